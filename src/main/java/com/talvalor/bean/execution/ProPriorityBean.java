/*
 * Lists running process instances a page at a time, loads one chosen process and its instance, and
 * changes that instance's priority. initEnv prepares the shared filter, and gotoPage pages through
 * monitor results with it. getProcess fills proVo and proInstVo from request parameters. confirm
 * sends the priority for proInstVo's id, so getProcess must have run on an earlier request.
 * getCalendars and getSelectedCalendar supply the calendar list and the instance's current
 * calendar.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProPriorityService;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * A bean that handles instance modifications
 *
 */
public class ProPriorityBean extends DogmaAbstractNavigationBean {

  /**
   * Filter created once in the constructor and kept across requests; initEnv, setFilter,
   * setOrderBy and orderTasks all change this same object.
   */
  private MonitorProcessFilterVo filter;
  private ProcessVo proVo;
  private ProInstanceVo proInstVo;

  /**
   * Constructor
   */
  public ProPriorityBean() {
    filter = new MonitorProcessFilterVo();
  }

  public void setFilter(HttpServletRequest req) {
    this.filter.setFilter(req);
  }

  @Override
  public void initEnv(HttpServletRequest req) {
    super.initEnv(req);
    // The status is forced after init so the list is limited to running instances whatever the
    // request asked for.
    this.filter.init(req);
    //we just want to modify running process priority
    this.filter.setProInstStatus("R");
  }

  @Override
  public Collection gotoPage(int page, HttpServletRequest req) {
    try {
      // Filter by name

      this.rowsPerPage = Parameters.ROWS_PER_PAGE;
      // Rows are 1-based and inclusive; with 20 rows per page, page 3 gives maxRow 60 and minRow
      // 41.
      Integer maxRow = new Integer(page * rowsPerPage);
      Integer minRow = new Integer(maxRow.intValue() - rowsPerPage +
                                   1);

      Collection data = null;

      // Query
      NavigationVo navVo = CoreFacade.getInstance().getMonitorProcessesList(minRow, maxRow, this.filter);
      // totalRecords is the full match count, not the size of this page, so the navigation base
      // class can work out the page count.
      totalRecords = navVo.getMaxCount();

      data = (java.util.Collection)navVo.getData();
      fakedPage = false;
      return data;

    }
    catch (DogmaException e) {
      // On failure the message is recorded and an empty page is shown instead of an error.
      addMessage(e);
      return new ArrayList();
    }
  }

  /**
   * Order by
   */
  public void orderTasks(HttpServletRequest req) {this.filter.setShowTask(req);  }

  /**
   * Gets a process
   */
  public void getProcess(HttpServletRequest req){
    try{
      // Get the process id and version id
      String selectedProcess = getParStr(req,"txtProId");

      //get proid
      Integer proId = Integer.valueOf(StringUtil.split(selectedProcess,"\u00b7")[0]);

      // The version and instance ids come from their own parameters, while the process id is the
      // first segment of the separator-delimited txtProId value.
      Integer proVerId = getParInt(req,"txtProVerId");
      Integer proInstId = getParInt(req,"proInstId");

      //get the process value object
      this.proVo = CoreFacade.getInstance().getProcess(getEnvironmentId(), proId, proVerId);
      //get the process instance value object
      this.proInstVo = ProcessInstanceService.getInstance().getProInstance(getEnvironmentId(), proInstId);

    }catch(DogmaException e){
      addMessage(e);
    }
  }


  public void confirm(HttpServletRequest req) {
    try{
      //get the select priority
      Integer priority = getParInt(req,"cmbProPri");
      // The user id goes to the service together with the new priority.
      String userId = getUserId(req);

      //call the bussiness logic for update the process instance priority
      ProPriorityService.getInstance().changePriority(getEnvironmentId(),proInstVo.getProInstId(),priority,userId);

      //set operation finished correctly
      super.setOperationComplete();
    }catch (DogmaException ex) {
      addMessage(ex);
  }
  }

  public void setOrderBy(HttpServletRequest req) {
    this.filter.setOrderBy(req);
  }

  /**
   * @return MonitorProcessFilterVo
   */
  public MonitorProcessFilterVo getFilter() {return filter;}

  public ProInstanceVo getProInstVo() {return proInstVo;}

  /**
   * Does nothing; the flag is accepted and discarded.
   */
  public void setFormHasBeenDrawed(boolean parm) {}

  public void setProInstVo(ProInstanceVo proInstVo) {
    this.proInstVo = proInstVo;
  }

  public ProcessVo getProVo() {
    return proVo;
  }

  public void setProVo(ProcessVo proVo) {
    this.proVo = proVo;
  }

  public Collection<CalendarVo> getCalendars(){
    Collection calendars = new ArrayList();
    try {
      calendars = CoreFacade.getInstance().getAllCalendars();
    } catch (DogmaException ex) {
      // Only the exception text is recorded, and the empty list made above is returned.
      this.addMessage(ex.getMessage());
    }
    return calendars;
  }

  public Integer getSelectedCalendar(){
    // Returns null until getProcess has loaded an instance.
    if(proInstVo == null){
      return null;
    }else{
      return this.proInstVo.getCalId();
    }
  }
}
