/*
 * Maintains one business monitor definition and a paged list of such monitors, doing all reads and
 * writes through CoreFacade. The listing side works through gotoPage with the shared filter, and
 * its page size bounds the checkbox rows that remove, calculateDependencies and getMonitorBusiness
 * scan. getMonitorBusiness loads the chosen row into monBusiness and permissions. confirm then
 * sends the form to include or update, both of which rebuild those two fields from the request in
 * fillFromRequest before saving and running checkQueriesDefined. Failures from the facade are
 * turned into messages on the bean instead of being thrown.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.MonBusBusEntityVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.MonBusProcessVo;
import com.talvalor.vo.MonBusProjectVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class MonitorBusinessBean extends DogmaAbstractNavigationBean {

  private static final long serialVersionUID = 1661939670930720319L;
  /**
   * Filled only by calculateDependencies and read by getDependencies and exportDepsTxt; it stays
   * null until a dependency calculation runs.
   */
  private Collection<BasicVo> dependencies = null;
  /**
   * Monitor being edited. It starts without an id, so confirm inserts it; getMonitorBusiness
   * replaces it and clearMonBusinessVo resets it.
   */
  private MonBusinessVo monBusiness = new MonBusinessVo();
  /**
   * Access rows saved together with the monitor. fillFromRequest rebuilds them on every insert or
   * update, and getMonitorBusiness reloads them; they stay null until one of these or
   * clearMonBusinessVo runs.
   */
  private Collection<ObjAccessVo> permissions;
  /**
   * List filter passed to getMonitorBusinessList. It is set up in initEnv and changed by setFilter
   * and setOrderBy, and it keeps its state between page requests.
   */
  private MonitorBusinessFilterVo filter = new MonitorBusinessFilterVo();

  /**
   * The base environment is set up first, and only then is the filter initialised from the same
   * request.
   */
  @Override
  public void initEnv(HttpServletRequest request) {
    super.initEnv(request);
    filter.init(request);
  }

  /**
   * Copies the whole form into monBusiness, with the name upper-cased. Each flag is set only when
   * its parameter is exactly "true"; a missing or different value clears it. After the scalar
   * fields, the project, entity, process and filter collections are rebuilt from parallel request
   * arrays, and then the permission list is rebuilt.
   */
  private void fillFromRequest(HttpServletRequest request) {
    //Monitor de Negocio
    monBusiness.setMonBusName(this.getParameter(request, "txtName").toUpperCase());
    monBusiness.setMonBusDescription(this.getParameter(request, "txtDesc"));
    monBusiness.setMonBusTitle(this.getParameter(request, "txtTitle"));
    monBusiness.setPrjIdCmp(this.getParInt(request, "selPrj"));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_ELEMENTS, "true".equals(this.getParameter(request, "selAllowEle")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_ENT_INSTANCES, "true".equals(this.getParameter(request, "selAllowEntInst")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_PRO_INSTANCE, "true".equals(this.getParameter(request, "selAllowProInst")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_SHOW_AS_TREE, "true".equals(this.getParameter(request, "selShowAsTree")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_ENT_RELATED, "true".equals(this.getParameter(request, "selNotCheckedShowEntRel")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_PRO_RELATED, "true".equals(this.getParameter(request, "selNotCheckedShowProRel")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_TSK_RELATED, "true".equals(this.getParameter(request, "selNotCheckedShowTskRel")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_GROUP_ENT_INST, "true".equals(this.getParameter(request, "selNotCheckedGroupEntInst")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_GROUP_PRO_INST, "true".equals(this.getParameter(request, "selNotCheckedGroupProInst")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_VISUALIZATION, "true".equals(this.getParameter(request, "selDontShowVis")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_HISTORY, "true".equals(this.getParameter(request, "selDontShowHis")));
    monBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_INSTANCES, "true".equals(this.getParameter(request, "selDontShowInst")));
    
    //Root
    String[] eleTypes = request.getParameterValues("eleType");
    String[] eleNames = request.getParameterValues("eleName");
    String[] eleIds = request.getParameterValues("eleId");
    MonBusBusEntityVo busEntity;
    MonBusProcessVo process;
    
    //Se vacian las colecciones antes de cargarlas de nuevo
    monBusiness.clearProjects();
    monBusiness.clearEntities();
    monBusiness.clearProcesses();
    monBusiness.clearFilters();
    
    // Root elements come in three parallel arrays read at the same index. eleName and eleId must
    // each have at least as many values as eleType.
    if(eleTypes!=null){
      for(int i=0 ; i<eleTypes.length ; i++){
        String eleType = eleTypes[i];
        String eleName = eleNames[i];
        String eleId = eleIds[i];
        Integer eleIdInt = null;
        try{
          // A blank or non-numeric id makes Integer.valueOf throw, which is caught, so the element
          // is kept with a null id.
          eleIdInt = Integer.valueOf(eleId);
        }catch(NumberFormatException ex){
          //Se queda a null
        }
        // Type code "J" adds a project, "E" an entity and "P" a process. Any other code is
        // skipped. Projects are added without first looking up an existing one.
        if("J".equals(eleType)){
          MonBusProjectVo project = new MonBusProjectVo(monBusiness.getMonBusId(), eleIdInt, eleName);
          monBusiness.addProject(project);
        }
        else if("E".equals(eleType)){
          // An existing entity is looked up before a new one is made, so an id that shows up in
          // several sections shares one object and gathers all its flags. For example, entity 7
          // sent both as eleId and as busEntId ends up with both the element-exception and the
          // instance-exception flags set.
          busEntity = monBusiness.getBusEntity(eleIdInt);
          if(busEntity==null){
            busEntity = new MonBusBusEntityVo(monBusiness.getMonBusId(), eleIdInt, eleName);
            monBusiness.addBusEntity(busEntity);
          }
          busEntity.setFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION, true);
        }
        else if("P".equals(eleType)){
          process = monBusiness.getProcess(eleIdInt);
          if(process==null){
            process = new MonBusProcessVo(monBusiness.getMonBusId(), eleIdInt, eleName);
            monBusiness.addProcess(process);
          }
          process.setFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION, true);
        }
      }
    }
    
    //No root
    String[] busEntIds = request.getParameterValues("busEntId");
    String[] busEntNames = request.getParameterValues("busEntName");
    // Entities for instance exceptions. busEntName must be at least as long as busEntId, and the
    // same find-or-create rule applies as for root entities.
    if(busEntIds!=null){
      for(int i=0 ; i<busEntIds.length ; i++){
        String busEntId = busEntIds[i];
        String busEntName = busEntNames[i];
        Integer eleIdInt = null;
        try{
          eleIdInt = Integer.valueOf(busEntId);
        }catch(NumberFormatException ex){
          //Se queda a null
        }
        busEntity = monBusiness.getBusEntity(eleIdInt);
        if(busEntity==null){
          busEntity = new MonBusBusEntityVo(monBusiness.getMonBusId(), eleIdInt, busEntName);
          monBusiness.addBusEntity(busEntity);
        }
        busEntity.setFlagValue(MonBusBusEntityVo.FLAG_IS_INSTANCE_EXCEPTION, true);
      }
    }
    
    //No root
    String[] proIds = request.getParameterValues("proId");
    String[] proNames = request.getParameterValues("proName");
    // Processes for instance exceptions, following the same parallel-array and find-or-create
    // rules as the entity loop above.
    if(proIds!=null){
      for(int i=0 ; i<proIds.length ; i++){
        String processId = proIds[i];
        String processName = proNames[i];
        Integer eleIdInt = null;
        try{
          eleIdInt = Integer.valueOf(processId);
        }catch(NumberFormatException ex){
          //Se queda a null
        }
        process = monBusiness.getProcess(eleIdInt);
        if(process==null){
          process = new MonBusProcessVo(monBusiness.getMonBusId(), eleIdInt, processName);
          monBusiness.addProcess(process);
        }
        process.setFlagValue(MonBusProcessVo.FLAG_IS_INSTANCE_EXCEPTION, true);
      }
    }
    
    String[] eleViewTypes = request.getParameterValues("eleViewType");
    String[] eleViewNames = request.getParameterValues("eleViewName");
    String[] eleViewIds = request.getParameterValues("eleViewId");
    
    String[] qryNameRelated = request.getParameterValues("qryNameRelated");
    String[] qryNameProperties = request.getParameterValues("qryNameProperties");
    String[] qryNameInstnaces = request.getParameterValues("qryNameInstnaces");
    String[] qryNameInstRelated = request.getParameterValues("qryNameInstRelated");
    String[] qryNameInstProperties = request.getParameterValues("qryNameInstProperties");
    String[] qryNameDepProperties = request.getParameterValues("qryNameDepProperties");
    
    String[] qryIdRelated = request.getParameterValues("qryIdRelated");
    String[] qryIdProperties = request.getParameterValues("qryIdProperties");
    String[] qryIdInstnaces = request.getParameterValues("qryIdInstnaces");
    String[] qryIdInstRelated = request.getParameterValues("qryIdInstRelated");
    String[] qryIdInstProperties = request.getParameterValues("qryIdInstProperties");
    String[] qryIdDepProperties = request.getParameterValues("qryIdDepProperties");
    
    // Each view row reads its type, name and id plus twelve query arrays at the same index. Every
    // one of those arrays must have at least as many values as eleViewType.
    if(eleViewTypes!=null){
      for(int i=0 ; i<eleViewTypes.length ; i++){
        String eleViewType = eleViewTypes[i];
        String eleViewName = eleViewNames[i];
        String eleViewId = eleViewIds[i];
        
        String qryNmRelated = qryNameRelated[i];
        String qryNmProperties = qryNameProperties[i];
        String qryNmInstnaces = qryNameInstnaces[i];
        String qryNmInstRelated = qryNameInstRelated[i];
        String qryNmInstProperties = qryNameInstProperties[i];
        String qryNmDepProperties = qryNameDepProperties[i];
        
        String qryIdRel = qryIdRelated[i];
        String qryIdProperties0 = qryIdProperties[i];
        String qryIdInstnaces0 = qryIdInstnaces[i];
        String qryIdInstRelated0 = qryIdInstRelated[i];
        String qryIdInstProperties0 = qryIdInstProperties[i];
        String qryIdDepProperties0 = qryIdDepProperties[i];
        
        // An empty query id is turned into null, so that the Integer.valueOf calls below are
        // skipped for it.
        if(qryIdRel!=null && qryIdRel.length()==0) qryIdRel = null;
        if(qryIdProperties0!=null && qryIdProperties0.length()==0) qryIdProperties0 = null;
        if(qryIdInstnaces0!=null && qryIdInstnaces0.length()==0) qryIdInstnaces0 = null;
        if(qryIdInstRelated0!=null && qryIdInstRelated0.length()==0) qryIdInstRelated0 = null;
        if(qryIdInstProperties0!=null && qryIdInstProperties0.length()==0) qryIdInstProperties0 = null;
        if(qryIdDepProperties0!=null && qryIdDepProperties0.length()==0) qryIdDepProperties0 = null;
        
        // A query name is dropped whenever its id is null, so a name is never stored without an
        // id. For example, qryIdRelated "" with qryNameRelated "X" leaves both null.
        if(qryIdRel==null) qryNmRelated = null;
        if(qryIdProperties0==null) qryNmProperties = null;
        if(qryIdInstnaces0==null) qryNmInstnaces = null;
        if(qryIdInstRelated0==null) qryNmInstRelated = null;
        if(qryIdInstProperties0==null) qryNmInstProperties = null;
        if(qryIdDepProperties0==null) qryNmDepProperties = null;
        
        Integer eleIdInt = null;
        try{
          eleIdInt = Integer.valueOf(eleViewId);
        }catch(NumberFormatException ex){
          //Se queda a null
        }
        
        // Only "E" and "P" rows are applied. Entities and processes are found or created as above
        // and then marked as views.
        if("E".equals(eleViewType)){
          MonBusBusEntityVo entity = monBusiness.getBusEntity(eleIdInt);
          if(entity==null){
            entity = new MonBusBusEntityVo(monBusiness.getMonBusId(), eleIdInt, eleViewName);
            monBusiness.addBusEntity(entity);
          }
          entity.setFlagValue(MonBusBusEntityVo.FLAG_IS_VIEW, true);
          // A query id that is not blank and not numeric throws NumberFormatException here. That
          // exception is not caught in this method, and include and update catch only
          // DogmaException.
          entity.setQryIdEleRelated((qryIdRel==null)?null:Integer.valueOf(qryIdRel));
          entity.setQryIdEleProperties((qryIdProperties0==null)?null:Integer.valueOf(qryIdProperties0));
          entity.setQryIdEleInstances((qryIdInstnaces0==null)?null:Integer.valueOf(qryIdInstnaces0));
          entity.setQryIdInstRelated((qryIdInstRelated0==null)?null:Integer.valueOf(qryIdInstRelated0));
          entity.setQryIdInstProperties((qryIdInstProperties0==null)?null:Integer.valueOf(qryIdInstProperties0));
          entity.setQryIdDepProperties((qryIdDepProperties0==null)?null:Integer.valueOf(qryIdDepProperties0));
          entity.setQryNameEleRelated(qryNmRelated);
          entity.setQryNameEleProperties(qryNmProperties);
          entity.setQryNameEleInstances(qryNmInstnaces);
          entity.setQryNameInstRelated(qryNmInstRelated);
          entity.setQryNameInstProperties(qryNmInstProperties);
          entity.setQryNameDepProperties(qryNmDepProperties);
        }
        else if("P".equals(eleViewType)){
          MonBusProcessVo process2 = monBusiness.getProcess(eleIdInt);
          if(process2==null){
            process2 = new MonBusProcessVo(monBusiness.getMonBusId(), eleIdInt, eleViewName);
            monBusiness.addProcess(process2);
          }
          process2.setFlagValue(MonBusProcessVo.FLAG_IS_VIEW, true);
          process2.setQryIdEleRelated((qryIdRel==null)?null:Integer.valueOf(qryIdRel));
          process2.setQryIdEleProperties((qryIdProperties0==null)?null:Integer.valueOf(qryIdProperties0));
          process2.setQryIdEleInstances((qryIdInstnaces0==null)?null:Integer.valueOf(qryIdInstnaces0));
          process2.setQryIdInstRelated((qryIdInstRelated0==null)?null:Integer.valueOf(qryIdInstRelated0));
          process2.setQryIdInstProperties((qryIdInstProperties0==null)?null:Integer.valueOf(qryIdInstProperties0));
          process2.setQryIdDepProperties((qryIdDepProperties0==null)?null:Integer.valueOf(qryIdDepProperties0));
          process2.setQryNameEleRelated(qryNmRelated);
          process2.setQryNameEleProperties(qryNmProperties);
          process2.setQryNameEleInstances(qryNmInstnaces);
          process2.setQryNameInstRelated(qryNmInstRelated);
          process2.setQryNameInstProperties(qryNmInstProperties);
          process2.setQryNameDepProperties(qryNmDepProperties);
        }
      }
    }
    
    String[] filIds = request.getParameterValues("monBusFilId");
    String[] filNames = request.getParameterValues("monBusFilName");
    String[] filTitles = request.getParameterValues("monBusFilTitle");
    String[] filTypes = request.getParameterValues("monBusFilType");
    String[] filValues = request.getParameterValues("monBusFilValue");
    String[] filFlags0 = request.getParameterValues("monBusFilFlag0");
    String[] filFlags1 = request.getParameterValues("monBusFilFlag1");
    // Every filter row adds a new MonBusFilterVo with no lookup for an existing one. The name,
    // title, type, value and both flag arrays must be at least as long as monBusFilId.
    if(filIds!=null){
      for(int i=0 ; i<filIds.length ; i++){
        Integer filId0 = null;
        // A blank filter id stays null. A non-blank, non-numeric one throws NumberFormatException,
        // which is not caught here.
        if(filIds[i]!=null && filIds[i].length()!=0) filId0 =  Integer.valueOf(filIds[i]);
        String filName0 = filNames[i];
        String filTitle0 = filTitles[i];
        String filType0 = filTypes[i];
        String filValue0 = filValues[i];
        // Only the value "1" sets the required or hidden flag; any other value clears it.
        boolean flag0 = ("1".equals(filFlags0[i]))?true:false;
        boolean flag1 = ("1".equals(filFlags1[i]))?true:false;
        
        MonBusFilterVo filter0 = new MonBusFilterVo();
        filter0.setMonBusFilId(filId0);
        filter0.setMonBusFilName(filName0);
        filter0.setMonBusFilTitle(filTitle0);
        filter0.setMonBusFilType(filType0);
        filter0.setMonBusFilValue(filValue0);
        filter0.setFlagValue(MonBusFilterVo.FLAG_REQUIRED, flag0);
        filter0.setFlagValue(MonBusFilterVo.FLAG_HIDDEN, flag1);
        monBusiness.addFilter(filter0);
      }
    }
    
    //Permisos
    boolean usePrjPerm = "on".equals(request.getParameter("usePrjPerms"));
    // The list is replaced outright, so permissions loaded earlier by getMonitorBusiness or set
    // through setColPermissions never reach the save.
    permissions = new ArrayList<ObjAccessVo>();
    // When the "usePrjPerms" checkbox is not "on", one row is built per hidPoolId, taking its read
    // and modify values from hidRead and hidMod at the same index. No pool ids gives an empty
    // list. objAccId is null while the monitor has no id yet.
    if(!usePrjPerm){
      String[] poolIds = request.getParameterValues("hidPoolId");
      String[] reads = request.getParameterValues("hidRead");
      String[] mods = request.getParameterValues("hidMod");
      ObjAccessVo vo;
      for (int i = 0; poolIds != null && i < poolIds.length; i++) {
        vo = new ObjAccessVo();
        vo.setEnvId(this.getEnvId(request));
        vo.setObjAccId(monBusiness.getMonBusId());
        vo.setFlagValue(ObjAccessVo.FLAG_BUS_MONITOR, true);
        vo.setEntitySyncType(2);
        vo.setPoolId(Integer.valueOf(poolIds[i]));
        vo.setObjAccUsePrj(0);
        vo.setObjAccReadOnly(Integer.valueOf(reads[i]));
        vo.setObjAccReadWrite(Integer.valueOf(mods[i]));
        permissions.add(vo);
      }
    }
    else{
      // When project permissions are chosen, a single row with pool -1 and objAccUsePrj 1 replaces
      // all per-pool rows.
      ObjAccessVo vo;
      vo = new ObjAccessVo();
      vo.setEnvId(this.getEnvId(request));
      vo.setObjAccId(monBusiness.getMonBusId());
      vo.setFlagValue(ObjAccessVo.FLAG_BUS_MONITOR, true);
      vo.setEntitySyncType(2);
      vo.setPoolId(-1);
      vo.setObjAccUsePrj(1);
      permissions.add(vo);
    }
  }
  
  /**
   * Runs after a successful save and reloads the stored monitor by monBusiness's environment and
   * id. Any DogmaException becomes a message and does not undo the save.
   */
  private void checkQueriesDefined(HttpServletRequest request){
    MonBusinessVo bus;
    try {
      bus = CoreFacade.getInstance().getMonitorBusiness(monBusiness.getEnvId(), monBusiness.getMonBusId(), false);
      // Warns when the monitor has initial filters but no queries defined. The save has already
      // succeeded and the method's result is not changed.
      if(!bus.hasQuerysDefined() && bus.hasInitFilters()){
        this.addMessage(new DogmaException("msgMonBusNoQryWithInitFil"));
      }
    } catch (DogmaException e) {
      this.addMessage(e);
    }
  }
  
  /**
   * A missing monitor, or one without an id, is inserted; otherwise it is updated.
   */
  public boolean confirm(HttpServletRequest request) {
    if (monBusiness == null || monBusiness.getMonBusId() == null)
      return include(request);
    else
      return update(request);
  }
  
  /**
   * The bean is marked complete and the result set to true only after the facade insert returns.
   * Any warning from checkQueriesDefined is added after that.
   */
  public boolean include(HttpServletRequest request) {
    boolean ret = false;
    try {
      fillFromRequest(request);
      CoreFacade.getInstance().insertMonitorBusiness(monBusiness, permissions, getUserData(request));
      this.setOperationComplete();
      ret = true;
      checkQueriesDefined(request);
    } catch (DogmaException e) {
      // The id is cleared on failure, so the next confirm tries an insert again instead of an
      // update.
      monBusiness.setMonBusId(null);
      this.addMessage(e);
      ret = false;
    }
    return ret;
  }
  
  /**
   * Returns null when the facade fails, after adding the message.
   */
  public Collection<ProjectVo> getProjects(HttpServletRequest request){
    Collection<ProjectVo> col = null;
    try{
      col = CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
    }catch(DogmaException ex){
      this.addMessage(ex);
    }
    return col;
  }
  
  /**
   * Unlike include, a failure here keeps the id, so a later confirm updates again.
   */
  public boolean update(HttpServletRequest request) {
    boolean ret = false;
    try {
      fillFromRequest(request);
      CoreFacade.getInstance().updateMonitorBusiness(monBusiness, permissions, getUserData(request));
      this.setOperationComplete();
      ret = true;
      checkQueriesDefined(request);
    } catch (DogmaException e) {
      this.addMessage(e);
      ret = false;
    }
    return ret;
  }
  
  /**
   * Scans rows 0 to rowsPerPage-1 for "chkSel"+i equal to "on" and takes each id from
   * "hidStatusId"+i. The facade is called even when no row is checked, with an empty collection.
   */
  public void remove(HttpServletRequest request) {
    try {
      Collection<MonBusinessVo> col = new ArrayList<MonBusinessVo>();
      MonBusinessVo monVo;
      DeleteResultVo ret;
      for (int i = 0; i < this.rowsPerPage; i++) {
        String parameter = request.getParameter("chkSel" + i);
        if ((parameter != null) && (parameter.equals("on"))) {
          monVo = new MonBusinessVo();
          monVo.setMonBusId(Integer.valueOf(request.getParameter("hidStatusId" + i)));
          
          // The bare id-only object is swapped for the matching object from the current page list,
          // so the facade gets full data. If several list entries match, the last one is used.
          Collection busis = this.getList();
          if(busis!=null){
            for(Iterator it=busis.iterator() ; it.hasNext() ; ){
              MonBusinessVo vo0 = (MonBusinessVo)it.next();
              if(vo0.getMonBusId().equals(monVo.getMonBusId())){
                monVo = vo0;
              }
            }
          }
          
          col.add(monVo);
        }
      }
      // processDeleteResult always receives the result, but the bean is marked complete only when
      // isDoneOk is true.
      ret = CoreFacade.getInstance().removeMonitorBusiness(col, this.getUserId(request));
      processDeleteResult(ret);
      if(ret.isDoneOk()){
        this.setOperationComplete();
      }
    } catch (DogmaException e) {
      this.addMessage(e);
    }
  }
  
  /**
   * Calcular Dependencias
   */
  public void calculateDependencies(HttpServletRequest request) {
    // Each checked row overwrites both dependencies and the id, so only the last checked row
    // counts. For example, with rows 0 and 3 checked, row 3's dependencies remain.
    try {
      for (int i = 0; i < this.rowsPerPage; i++) {
        String parameter = request.getParameter("chkSel" + i);
        if ((parameter != null) && (parameter.equals("on"))) {
          // Environment and id come from "hidEnvId"+i and "hidStatusId"+i. A non-numeric value
          // throws NumberFormatException, which this catch does not handle.
          dependencies = CoreFacade.getInstance().getMonitorBusinessDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)), Integer.valueOf(request.getParameter("hidStatusId" + i)));
          setId(request.getParameter("hidStatusId" + i));
        }
      }
    } catch (DogmaException e) {
      this.addMessage(e);
    }
  }
  
  public Collection<BasicVo> getDependencies() {
    return dependencies;
  }
  
  /**
   * Obtiene un monitor de negocio dado su identificador.
   * */
  public boolean getMonitorBusiness(HttpServletRequest request) {
    // As in calculateDependencies, the last checked row wins. If no row is checked, the facade
    // gets a null environment and a null id.
    try {
      MonBusinessVo monVo = new MonBusinessVo();
      for (int i = 0; i < this.rowsPerPage; i++) {
        String parameter = request.getParameter("chkSel" + i);
        if ((parameter != null) && (parameter.equals("on"))) {
          monVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
          monVo.setMonBusId(Integer.valueOf(request.getParameter("hidStatusId" + i)));
          setId(request.getParameter("hidStatusId" + i));
        }
      }
      // monBusiness is replaced even when the facade returns null. In that case the bean reports
      // not allowed and the method returns false.
      monBusiness = CoreFacade.getInstance().getMonitorBusiness(monVo.getEnvId(), monVo.getMonBusId(), false);
      if (monBusiness != null){
        // Permissions are first loaded for the monitor's own id with code 18.
        permissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),monBusiness.getMonBusId(),18);
        // If the monitor has a project and its first permission row has objAccUsePrj null or 1,
        // the list is replaced by the project's permissions, loaded with code 19.
        if(monBusiness.getPrjId()!=null && permissions.iterator().hasNext()){
          //Si se usan los permisos del proyecto se cargan esos
          ObjAccessVo perm0 = permissions.iterator().next();
          if(perm0.getObjAccUsePrj()==null || perm0.getObjAccUsePrj().intValue()==1){
            permissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),monBusiness.getPrjId(),19);
          }
        }
      }
      else{
        this.setOperationNotAllow();
      }
      return (monBusiness != null);
    } catch (DogmaException e) {
      this.addMessage(e);
      return false;
    }
  }
  
  public void setFilter(HttpServletRequest request){
    this.filter.setFilter(request);
  }
  
  public void setOrderBy(HttpServletRequest request){
    this.filter.setOrderBy(request);
  }
  
  /**
   * Loads one page of monitors and records the total count for navigation. A facade failure adds a
   * message and returns an empty list, and in that case neither totalRecords nor fakedPage is
   * updated.
   */
  @Override
  public Collection<? extends BasicVo> gotoPage(int page, HttpServletRequest request) {
    try{
      this.rowsPerPage = Parameters.ROWS_PER_PAGE;
      // Row bounds are inclusive and start at 1. For example, page 3 with 10 rows per page gives
      // maxRow 30 and minRow 21.
      Integer maxRow = Integer.valueOf(page * this.rowsPerPage);
      Integer minRow = Integer.valueOf(maxRow.intValue() - this.rowsPerPage + 1);
      Collection<? extends BasicVo> col = null;
      NavigationVo vo = CoreFacade.getInstance().getMonitorBusinessList(minRow, maxRow, this.filter);
      this.totalRecords = vo.getMaxCount();
      col = vo.getData();
      this.fakedPage = false;
      return col;
    }catch(DogmaException ex){
      this.addMessage(ex);
    }
    return new ArrayList();
  }
  
  public MonitorBusinessFilterVo getFilter(){
    return this.filter;
  }
  
  /**
   * Builds plain text with CRLF line breaks. A heading taken from the label "sbtDepProTsk" in the
   * given language comes before the first ProfileVo, then each profile follows as " - name". Other
   * dependency types are skipped, and null, empty or profile-less dependencies give an empty
   * string.
   */
  public String exportDepsTxt(HttpServletRequest request, String sLanguage) {
    StringBuffer sb = new StringBuffer();

    Collection<BasicVo> dep = this.getDependencies();
    // Perfiles
    if ((dep != null) && (dep.size() > 0)) {
      boolean first = true;
      for (Iterator<?> i = dep.iterator(); i.hasNext();) {
        Object obj = i.next();
        if (obj instanceof ProfileVo) {
          if (first) {
            // tipo
            sb.append("\r\n");
            sb.append(LabelManager.getName(sLanguage, "sbtDepProTsk") + ":");
            first = false;
            sb.append("\r\n");

          }
          sb.append(" - " + ((ProfileVo) obj).getPrfName());
          sb.append("\r\n");
        }
      }
    }
    return sb.toString();
  }
  
  /**
   * Asks the facade with code 18, the same code getMonitorBusiness uses for the monitor's
   * permissions, in the environment of the request's user. A DogmaException adds a message and
   * answers false.
   */
  public boolean hasReadPermission(HttpServletRequest request, Integer monBusId, Integer prjId, String userId) {
    Integer envId = this.getUserData(request).getEnvironmentId();
    try {
      return CoreFacade.getInstance().checkUsrCanRead(envId, monBusId, prjId, 18, userId);
    } catch (DogmaException ex) {
      this.addMessage(ex);
    }
    return false;
  }
  
  /**
   * Same as hasReadPermission, but checks write access; a failure likewise adds a message and
   * answers false.
   */
  public boolean hasWritePermission(HttpServletRequest request, Integer monBusId, Integer prjId, String userId) {
    Integer envId = this.getUserData(request).getEnvironmentId();
    try {
      return CoreFacade.getInstance().checkUsrCanWrite(envId, monBusId, prjId, 18, userId);
    } catch (DogmaException ex) {
      this.addMessage(ex);
    }
    return false;
  }
  
  /**
   * Returns the field itself, so changes made by the caller affect what the next insert or update
   * sends.
   */
  public MonBusinessVo getMonBusinessVo() {
    return this.monBusiness;
  }
  
  /**
   * After this call, confirm performs an insert, because the new object has no id.
   */
  public void clearMonBusinessVo(){
    this.monBusiness=new MonBusinessVo();
    this.permissions = new ArrayList<ObjAccessVo>();
  }
  
  public Collection<ObjAccessVo> getColPermissions() {
    return this.permissions;
  }
  
  /**
   * The list set here is used by getColPermissions but is overwritten by fillFromRequest before
   * any insert or update.
   */
  public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
    this.permissions = colPermissions;
  }
  
  /**
   * Exposes the base class's user id for the request.
   */
  public String getActualUser(HttpServletRequest request){
    return this.getUserId(request);
  }
  
}
