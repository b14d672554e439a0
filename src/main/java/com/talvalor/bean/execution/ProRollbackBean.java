/*
 * Rolls back, or reruns ad hoc, elements of a running process instance. initEnv and gotoPage list
 * running instances. getTasks loads the chosen instance's tasks into proInstTasks. firstRequest
 * decides between ad hoc and rollback and records the selected element. confirm sends that choice
 * to ProRollbackService, and rollback does a direct rollback from a single parameter. proInstId,
 * rollbackType and selectedElementId persist across requests. For that reason confirm,
 * getEndPoints and getTaskFrom depend on getTasks and firstRequest having run first.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.ProRollbackService;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * A bean that handles instance modifications
 *
 */
public class ProRollbackBean extends DogmaAbstractNavigationBean {

  /**
   * Values for rollbackType; firstRequest only ever sets TYPE_ADHOC or TYPE_ROLLBACK.
   */
  public static String TYPE_ADHOC = "1";
  public static String TYPE_LOOPBACK = "2";
  public static String TYPE_ROLLBACK = "3";

  /**
   * Values of the radType parameter; confirm treats ADHOC_SEQ as sequential and any other value as
   * parallel.
   */
  public static String ADHOC_SEQ = "1";
  public static String ADHOC_PAR = "2";


  private MonitorProcessFilterVo filter;
  private String proNameDetails;
  /**
   * Filled by getTasks and read by getTasksForAdhoc, which casts it to ArrayList, and by
   * getTaskFrom.
   */
  private java.util.Collection proInstTasks; // Vecias tareas
  private Integer proInstId;
  // Type
  private String rollbackType;
  /**
   * Element chosen by the user; getTaskFrom matches it against both a task's own element instance
   * id and its father id.
   */
  private Integer selectedElementId;

  /**
   * Constructor
   */
  public ProRollbackBean() {
    filter = new MonitorProcessFilterVo();
  }

  /**
   * First request
   * @param req HttpServletRequest
   * @return boolean
   */
  public boolean firstRequest(HttpServletRequest req) {
    try{
      // Any parameter named "adhoc", whatever its value, selects the ad hoc path.
      rollbackType =
        getParStr(req, "adhoc") != null ? TYPE_ADHOC : TYPE_ROLLBACK;
        this.selectedElementId = getParInt(req,this.selectedCheckboxName(req));
      return true;
    }catch(Exception e){
      // Any exception, including parse errors, is wrapped so it is reported as a message and the
      // method returns false.
      addMessage(new DogmaException(e));
      return false;
    }
  }

  private String selectedCheckboxName(HttpServletRequest req){

    int i = 0;
    String name = null;

    // Scans selected0, selected1, and so on until the first missing index, and the last "on" wins.
    // With selected0=off, selected1=on, selected2=on and selected3 absent, it returns "chkSel2".
    // If none are "on", it returns null.
    while(req.getParameter("selected" + i) != null){
      if(req.getParameter("selected" + i).equals("on")){
        name = "chkSel" + i;
      }
      i++;
    }

    return name;
  }

  /**
   * Confirms the requested action
   * @param req HttpServletRequest
   * @return boolean
   */
  public boolean confirm(HttpServletRequest req) {
    try {
      if (rollbackType.equals(TYPE_ADHOC)) {

        // gridRowCant is the number of grid rows; each row i has a chkSel i flag and a chkSelValue
        // i element id.
        int rowsPerPage = Integer.parseInt(req.getParameter("gridRowCant").toString());

        Collection proEleToWork = new ArrayList();
        Integer i = null;

        for (i = 0; i < rowsPerPage; i++) {
          if (req.getParameter("chkSel" + i).toString().equals("on")) {
            // If rows 0 and 2 are checked with values 7 and 9, proEleToWork becomes [7, 9].
            proEleToWork.add(Integer.valueOf(req.getParameter("chkSelValue" + i).toString()));
          }
        }


        Boolean isSequential = null;
        String type = req.getParameter("radType");
        isSequential = (type.equals(ProRollbackBean.ADHOC_SEQ))?true:false;

        // The selected element is the starting point, and proEleToWork lists the elements to run
        // after it.
        ProRollbackService.getInstance().adhoc(getEnvId(req), this.proInstId,
            this.selectedElementId, proEleToWork, isSequential, getUserData(req));

      } else {
        ProRollbackService.getInstance().rollback(getEnvId(req), proInstId,
                                                  selectedElementId,
                                                  getUserData(req));
      }
      setOperationComplete();
      return true;
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }

  /**
   * Rollback
   * @param req HttpServletRequest
   * @return boolean
   */
  public boolean rollback(HttpServletRequest req) {
    try {
      // Reads the element id straight from "chkSel", so this path does not need firstRequest.
      selectedElementId = getParInt(req, "chkSel");
      ProRollbackService.getInstance().rollback(getEnvId(req), proInstId,
                                                selectedElementId, getUserData(req));
      setOperationComplete();
      return true;
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }

  /**
   * Gets the tasks
   * @param req HttpServletRequest
   * @param first boolean
   */
  public void getTasks(HttpServletRequest req,
                        boolean first) {
    try {
      // Gets the proInstId
      Integer aproId = getParInt(req, "proInstId");
      // A missing proInstId keeps the value from the previous request, so later pages of the same
      // instance still work.
      if (aproId != null) {
        proInstId = aproId;
      }
      if (first) {
        // The first call resets the filter's show-task setting to 0.
        filter.setShowTask(0);
      }
      // Gets the tasks of the process instance
      proInstTasks = ProRollbackService.getInstance().getTasks(
        getEnvId(req), proInstId, TYPE_ADHOC.equals(rollbackType));
    } catch (DogmaException e) {
      addMessage(e);
    }
  }

  /**
   * Gets the enpoints
   * @param req HttpServletRequest
   * @return Collection
   */
  public Collection getEndPoints(HttpServletRequest req) {
    try {
      return ProRollbackService.getInstance().
          getRollbackEndpoints(getEnvId(req), proInstId,
                                 selectedElementId, getUserData(req));
    } catch (DogmaException e) {
      addMessage(e);
    }
    return new ArrayList();
  }


  /**
   * Gets the validated tasks for the adhoc rollback
   *
   */
  public Collection getTasksForAdhoc(HttpServletRequest req) {

    Collection proInstTasksToReturnTemp = new ArrayList();
    Collection proInstTasksToReturnFinal = new ArrayList();

    ArrayList proInstTasksArray = (ArrayList)this.proInstTasks;


    // Walks the list from the end, so for each element id and task name pair only the last
    // occurrence is kept. Live tasks and those already in rollback status are skipped. Given [A,
    // B] where both are ele 5 "Review" and finished, only B is returned.
    int i = proInstTasksArray.size(); // Para comprobar lo q ya está


    while(i > 0){

      MonitorTaskVo item = (MonitorTaskVo) proInstTasksArray.get(i - 1);

      if(!proInstTasksToReturnTemp.contains(item.getProEleId() + "-" + item.getTskName()) &&
         (!item.isAlive() && !item.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ROLLBACK))){
        proInstTasksToReturnFinal.add(item);
        // Keys are stored as "eleId-taskName" strings, so contains on the temp list compares the
        // strings.
        proInstTasksToReturnTemp.add(item.getProEleId() + "-" + item.getTskName());
      }

      i--;

    }

    return proInstTasksToReturnFinal;
  }

  /**
   *
   * @param req
   */
  public void setFilter(HttpServletRequest req) {
    this.filter.setFilter(req);
  }

  @Override
  public void initEnv(HttpServletRequest req) {
    super.initEnv(req);
    this.filter.init(req);
    //only running processes
    this.filter.setProInstStatus("R");
  }



  @Override
  public Collection gotoPage(int page, HttpServletRequest req) {
    try {
      // Filter by name

      this.rowsPerPage = Parameters.ROWS_PER_PAGE;
      // Same inclusive 1-based window as elsewhere: page 2 at 20 rows gives rows 21 to 40.
      Integer maxRow = new Integer(page * rowsPerPage);
      Integer minRow = new Integer(maxRow.intValue() - rowsPerPage +
                                   1);

      Collection data = null;

      // Query
      NavigationVo navVo = CoreFacade.getInstance().getMonitorProcessesList(minRow, maxRow, this.filter);
      // totalRecords is the full match count, not the size of this page.
      totalRecords = navVo.getMaxCount();

      data = (java.util.Collection)navVo.getData();
      fakedPage = false;
      return data;

    }
    catch (DogmaException e) {
      addMessage(e);
      return new ArrayList();
    }
  }


  /**
   * Order by
   */
  public void orderTasks(HttpServletRequest req) {this.filter.setShowTask(req);  }



  public void setOrderBy(HttpServletRequest req) {
    this.filter.setOrderBy(req);
  }

  /**
   * Returns the process instance identifier.
   * @return Integer
   */
  public Integer getProInstId() {
    return proInstId;
  }

  /**
   * Gets the name and descriptions of the current process
   * @return String
   */
  public String getProNameDetails() {
    return proNameDetails;
  }

  /**
   * Sets the name and descriptions of the current process
   * @param proNameDetails String
   */
  public void setProNameDetails(String proNameDetails) {
    this.proNameDetails = proNameDetails;
  }

  public Collection getProInstTasks() {return proInstTasks;}

  public MonitorProcessFilterVo getFilter() {return filter;}

  public String getRollbackType() {
    return rollbackType;
  }

  public void setRollbackType(String rollbackType) {
    this.rollbackType = rollbackType;
  }

  public MonitorTaskVo getTaskFrom(){
    MonitorTaskVo from = null;
    if(proInstTasks != null){
      Iterator itFrom = proInstTasks.iterator();
      while(itFrom.hasNext()){
        MonitorTaskVo proInstEle = (MonitorTaskVo)itFrom.next();
        // Returns the first task whose father id or own element instance id equals
        // selectedElementId, or null when there is none or no tasks are loaded.
        if((proInstEle.getProInstEleIdFather() != null && proInstEle.getProInstEleIdFather().equals(selectedElementId)) || (proInstEle.getProEleInstId() != null && proInstEle.getProEleInstId().equals(selectedElementId))){
          return proInstEle;
        }
      }
    }

    return from;
  }

}
