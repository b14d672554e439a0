/*
 * Backs the task administration screens. It pages and filters the task list, loads a selected task
 * definition into the bean's fields, collects form input into that definition, and saves it
 * through CoreFacade as a new task, an update or a clone. Notification pools and messages for each
 * event are kept in separate fields so they can be edited one event at a time. getRequestData
 * copies them all into the definition before saving, and getTask copies them back out after
 * loading. Row actions read checkbox and hidden fields numbered from 0 up to rowsPerPage, the
 * value gotoPage sets. Core errors become bean messages and are not thrown.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBean;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocEventsVo;
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.IEvent;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Task Administration Bean
 */
public class TaskBean extends DogmaAbstractNavigationBean {
  /**
   * Holds the list's filter and ordering. It is filled from the request by initEnv, setFilter and
   * setOrderBy, and gotoPage reads it for every page query.
   */
  private TaskFilterVo filter = new TaskFilterVo();
  /**
   * The task definition being edited or viewed. clearTaskVo replaces it, getTask reloads it, and
   * getRequestData writes form input into it. A non-null task id here is what makes confirm choose
   * update over include.
   */
  private TskDefinitionVo taskDefinition = new TskDefinitionVo();
  /**
   * Stays null until calculateDependencies runs. After that it holds the core's dependency list
   * for the last checked row, which exportDepsTxt formats.
   */
  private Collection dependencies = null;
  /**
   * One collection per notification event, each holding TskNotPoolVo entries. setNotificationPools
   * replaces the collection for one event, getTask fills them from a loaded definition, and
   * getRequestData writes all of them back into taskDefinition.
   */
  private Collection assignPools = new ArrayList();
  private Collection completePools = new ArrayList();
  private Collection alertPools = new ArrayList();
  private Collection overduePools = new ArrayList();
  private Collection releasePools = new ArrayList();
  private Collection acquiredPools = new ArrayList();
  private Collection reassignPools = new ArrayList();
  private Collection elevatePools = new ArrayList();
  private Collection delegatePools = new ArrayList();
  /**
   * Permission entries saved with the task. getRequestData rebuilds this list from the form,
   * getTask loads it from the core, and include and update pass it to the core.
   */
  private Collection<ObjAccessVo> colPermissions;
  /**
   * One message object per event. They are null until clearTskNotMessages or getTask sets them.
   * setNotificationMessage edits them in place, and getRequestData hands all of them to the
   * definition.
   */
  private TskNotMessageVo assignMessage = null;
  private TskNotMessageVo completeMessage = null;
  private TskNotMessageVo alertMessage = null;
  private TskNotMessageVo overdueMessage = null;
  private TskNotMessageVo releaseMessage = null;
  private TskNotMessageVo acquiredMessage = null;
  private TskNotMessageVo reassignMessage = null;
  private TskNotMessageVo elevateMessage = null;
  private TskNotMessageVo delegateMessage = null;

  /**
   * Initializes environment variables.
   * @param request HttpServletRequest
   */
  @Override
  public void initEnv(HttpServletRequest request) { 
    // The superclass setup runs first so the filter is initialised against an environment that is
    // already prepared.
    super.initEnv(request);
    filter.init(request);
  }

  /**
   * Sets default filter.
   * @param request HttpServletRequest
   */
  public void setFilter(HttpServletRequest request) { 
    filter.setFilter(request);
  }

  /**
   * Sets the ordering.
   * @param request HttpServletRequest
   */
  public void setOrderBy(HttpServletRequest request) { 
     filter.setOrderBy(request);
  }

  /**
   * Returns 'startPage' page.
   * @param startPage int
   * @param request HttpServletRequest
   * @return tasks
   */
  @Override
  public Collection gotoPage(int startPage, HttpServletRequest request) { 
    try {
      // Page bounds are 1-based and inclusive. The last index is startPage times the page size,
      // and the first is that value minus the page size plus one. For example, with a page size of
      // 20, page 3 asks for rows 41 to 60.
      rowsPerPage = Parameters.ROWS_PER_PAGE;
      Integer nowIdxStr = new Integer((startPage * rowsPerPage));
      Integer nowIdxEnd = new Integer(nowIdxStr.intValue() - rowsPerPage + 1);
      Collection taskList = null;
      // The lower bound is passed first and the upper bound second. The NavigationVo returned
      // carries both the rows for this page and the total count used by the pager.
      NavigationVo beans = CoreFacade.getInstance().getTasksList(nowIdxEnd, nowIdxStr, filter);
      totalRecords = beans.getMaxCount();
      fakedPage = false;
      return beans.getData();
    } catch (DogmaException e) {
      addMessage(e);
      return new ArrayList();
    }
  }

  /**
   * Sets the notification pools of an event.
   * @param request HttpServletRequest
   */
  public void setNotificationPools(HttpServletRequest request) {
    // Builds a fresh collection for the event named by the "event" parameter. If the form posts no
    // txtPool values, the empty collection is still assigned, which clears the pools of that
    // event.
    Collection colTskNotPools = new ArrayList();
    String type = getParStr(request, "event");
    if (request.getParameter("txtPool") != null) {
      // txtPool and idPool are parallel arrays. The pool name at index i goes with the pool id at
      // the same index, and idPool values must parse as integers.
      String[] txtPools = request.getParameterValues("txtPool");
      String[] idPools = request.getParameterValues("idPool");    
      TskNotPoolVo pool = null;
      for (int i = 0; i < txtPools.length; i++) {
        pool = new TskNotPoolVo();
        pool.setEnvId(getEnvId(request));
        // The task id comes from the definition being edited. For a task not yet saved it is
        // whatever taskDefinition holds, typically none.
        pool.setTskId(taskDefinition.getTskId());
        pool.setPoolId(Integer.valueOf(idPools[i]));
        pool.setTskNotEvent(type);
        pool.setPoolName(txtPools[i]);
        pool.setEntitySyncType(2);
        colTskNotPools.add(pool);
      }
    }
    // Only the event constant that matches replaces its field. If the type matches none of the
    // nine events, the collection built above is dropped and no field changes.
    if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(type))
      acquiredPools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(type))
      alertPools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(type))
      assignPools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(type))
      completePools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(type))
      overduePools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(type))
      releasePools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(type))
      reassignPools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(type))
      elevatePools = colTskNotPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(type))
      delegatePools = colTskNotPools;
  }

  /**
   * Set the message notifications.
   * @param request HttpServletRequest
   */
  public void setNotificationMessage(HttpServletRequest request) {
    // Runs only when the form posted a txtMes parameter. Otherwise every stored message is left
    // untouched.
    if (request.getParameter("txtMes") != null) {
      String type = getParStr(request, "event");
      String message = getParStr(request, "txtMes");
      String subject = getParStr(request, "txtSub");
      // A missing subject or body is stored as an empty string, not null.
      if (message == null) message = "";
      if (subject == null) subject = "";
      TskNotMessageVo messageVo = null;
      if (TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED.equals(type))
        messageVo = acquiredMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(type))
        messageVo = alertMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_ASIGN.equals(type))
        messageVo = assignMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT.equals(type))
        messageVo = completeMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(type))
        messageVo = overdueMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_RELEASE.equals(type))
        messageVo = releaseMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_REASIGN.equals(type))
        messageVo = reassignMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE.equals(type))
        messageVo = elevateMessage;
      else if (TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE.equals(type))
        messageVo = delegateMessage;
      // The selected per-event object is changed in place. The field therefore keeps the new text,
      // and getRequestData registers the same object again when the task is saved.
      messageVo.setTskNotSubject(subject);
      messageVo.setTskNotMessage(message);
      taskDefinition.setTskNotMessage(messageVo);
    }
  }

  /**
   * Clears the pool notifications.
   */
  public void clearTskNotPools() {
    // Gives every event a new empty collection, so no pools carry over from a previously edited
    // task.
    assignPools = new ArrayList();
    alertPools = new ArrayList();
    acquiredPools = new ArrayList();
    completePools = new ArrayList();
    overduePools = new ArrayList();
    releasePools = new ArrayList();
    reassignPools = new ArrayList();
    elevatePools = new ArrayList();
    delegatePools = new ArrayList();
  }

  /**
   * Clears the message notifications.
   * @param request HttpServletRequest
   */
  public void clearTskNotMessages(HttpServletRequest request) {
    // Creates a blank message for each of the nine events, bound to the request's environment and
    // to the user's label set and language. Call this before setNotificationMessage edits a new
    // task, since that method writes into these objects.
    acquiredMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    alertMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ALERT, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    assignMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    completeMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    overdueMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    releaseMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    reassignMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    elevateMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    delegateMessage = new TskNotMessageVo(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
  }

  /**
   * Returns the pool notifications of an event.
   * @param type of notification event
   * @return pool notifications
   */  
  public Collection getTskNotPools(String type) {
    // Maps an event type to its pool collection. An unknown type, or null, yields null and not an
    // empty collection.
    if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(type))
      return acquiredPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(type))
      return alertPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(type))
      return assignPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(type))
      return completePools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(type))
      return overduePools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(type))
      return releasePools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(type))
      return reassignPools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(type))
      return elevatePools;
    else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(type))
      return delegatePools;
    else return null;  
  }

  /**
   * Returns message notification.
   * @param type of notification event
   * @return message notification
   */  
  public TskNotMessageVo getTskNotMessage(String type) {
    // Same mapping as getTskNotPools, but for message objects. It returns null for an unknown
    // type, and a field may itself still be null before clearTskNotMessages or getTask has run.
    if (TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED.equals(type))
      return acquiredMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(type))
      return alertMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_ASIGN.equals(type))
      return assignMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT.equals(type))
      return completeMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(type))
      return overdueMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_RELEASE.equals(type))
      return releaseMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_REASIGN.equals(type))
      return reassignMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE.equals(type))
      return elevateMessage;
    else if (TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE.equals(type))
      return delegateMessage;
    else return null;  
  }

  /**
   * Obtains the dependencies of the selected task. 
   * @param request HttpServletRequest
   */
  public void calculateDependencies(HttpServletRequest request) {
     try {
       // Scans the row checkboxes chkSel0 to chkSel(rowsPerPage - 1). Each checked row overwrites
       // the previous result, so only the last checked row's dependencies and id are kept.
       for (int i = 0; i < rowsPerPage; i++) {
         String selected = request.getParameter("chkSel" + i);
         if (selected != null && selected.equals("on")) {
           // The environment id and task id of a row come from the hidden fields that share its
           // index.
           dependencies = CoreFacade.getInstance().getTaskDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)),
           Integer.valueOf(request.getParameter("hidTskId" + i)));  
           setId(request.getParameter("hidTskId" + i));  
         }
      }
    } catch (DogmaException e) {
      addMessage(e);
    }
  }
   
  /**
   * Returns the collection of tasks dependencies. 
   * @return collection
   */
  public Collection getDependencies() { 
    return dependencies;
  }


  /**
   * Returns task definition. 
   * @return task definition
   */
  public TskDefinitionVo getTskDefinitionVo() { 
    return taskDefinition;
  }


  /**
   * Resets the task definition being edited. 
   * @param request HttpServletRequest
   */
  public void clearTaskVo(HttpServletRequest request) {
    // Starts an empty definition and has it build its generic notification settings and per-event
    // messages for the request's environment, label set and language. The permission list is reset
    // with it.
    taskDefinition = new TskDefinitionVo();
    taskDefinition.setTskNotGeneric(null, getEnvId(request));
    taskDefinition.setTskNotMessages(null, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    colPermissions = new ArrayList<ObjAccessVo>();
  }

  /**
   * Places data to be confirmed. 
   * @param request HttpServletRequest
   * @return boolean
   */
  public boolean confirm(HttpServletRequest request) {
    // An existing task id means the definition was loaded by getTask, so it is updated. Otherwise
    // it is inserted as new.
    if (taskDefinition != null && taskDefinition.getTskId() != null) 
      return update(request);
    else 
      return include(request);
  }

  /**
   * Changes the task definition with the data entered. 
   * @param request HttpServletRequest
   */
  @Override
  public void getRequestData(HttpServletRequest request) {  
    // The task name is stored in upper case with surrounding spaces trimmed. A missing txtName
    // parameter is not tolerated here.
    taskDefinition.setTskName(request.getParameter("txtName").toUpperCase().trim());
    taskDefinition.setTskTitle(request.getParameter("txtTitle"));
    taskDefinition.setTskDesc(request.getParameter("txtDesc"));
    // An empty image path is stored as null, while an absent parameter stays null.
    taskDefinition.setImgPath(("".equals(request.getParameter("txtTaskImg")) ? null : request.getParameter("txtTaskImg")));
    // Flag 3 is set only when a txtPerDel value was posted.
    taskDefinition.setFlagValue(3, (getParStr(request, "txtPerDel") != null));
    if (request.getParameter("cmbType") != null)
      taskDefinition.setTskAlertType(request.getParameter("cmbType"));
    // A custom template, when present, takes precedence over the template picked from the list.
    if (getParStr(request, "txtCusTemplate") != null)
      taskDefinition.setTskExeTemplateCmp(getParStr(request, "txtCusTemplate"));
    else
      taskDefinition.setTskExeTemplateCmp(getParStr(request, "txtTemplate"));
    // Durations are stored in hours: days times 24 plus hours. For example, 2 days and 5 hours
    // gives 53. Blank fields add nothing, so both blank gives 0.
    int durMax = 0;
    int durAle = 0;
    if (request.getParameter("txtTskDurMaxD") != null && request.getParameter("txtTskDurMaxD").length() > 0)
      durMax = getParInt(request, "txtTskDurMaxD") * 24;
    if (request.getParameter("txtTskDurMaxH") != null && request.getParameter("txtTskDurMaxH").length() > 0)        
      durMax += getParInt(request, "txtTskDurMaxH");
    taskDefinition.setTskMaxDurationCmp(durMax);

    if (request.getParameter("txtTskDurAleD") != null && request.getParameter("txtTskDurAleD").length() > 0)
      durAle = getParInt(request, "txtTskDurAleD") * 24;
    if (request.getParameter("txtTskDurAleH") != null && request.getParameter("txtTskDurAleH").length() > 0)
      durAle += getParInt(request, "txtTskDurAleH");
    taskDefinition.setTskAlertDurationCmp(durAle);

    // The three notification checkboxes are only tested for presence, and the definition combines
    // them into its alert type.
    taskDefinition.calculateProAlertType((request.getParameter("chkNotEma") != null), (request.getParameter("chkNotMes") != null), (request.getParameter("chkNotChat") != null));

    TskNotificationVo notificationVo = null;      
    // For each recipient entry in the generic notification map, every event reads a parameter
    // named by an event prefix plus the entry's recipient. When that yields 0, the same name with
    // an "L" suffix is read and its value replaces it.
    for (Iterator it = taskDefinition.getTskNotGeneric().keySet().iterator(); it.hasNext();) {
      notificationVo = taskDefinition.getTskNotGeneric().get(it.next());
      notificationVo.setEnvId(getEnvId(request));
      notificationVo.setTskNotOnAcquiredCmp(getParInt(request, "tskAcq" + notificationVo.getTskNotTo())); 
      if (notificationVo.getTskNotOnAcquired() != null && notificationVo.getTskNotOnAcquired().intValue() == 0)
        notificationVo.setTskNotOnAcquiredCmp(getParInt(request, "tskAcq" + notificationVo.getTskNotTo() + "L"));
      notificationVo.setTskNotOnAlarmCmp(getParInt(request, "tskAla" + notificationVo.getTskNotTo())); 
      if (notificationVo.getTskNotOnAlarm() != null && notificationVo.getTskNotOnAlarm().intValue() == 0)
        notificationVo.setTskNotOnAlarmCmp(getParInt(request, "tskAla" + notificationVo.getTskNotTo() + "L")); 
      notificationVo.setTskNotOnAsignedCmp(getParInt(request, "tskAsi" + notificationVo.getTskNotTo())); 
      if (notificationVo.getTskNotOnAsigned() != null && notificationVo.getTskNotOnAsigned().intValue() == 0)
        notificationVo.setTskNotOnAsignedCmp(getParInt(request, "tskAsi" + notificationVo.getTskNotTo() + "L")); 
      notificationVo.setTskNotOnCompleteCmp(getParInt(request, "tskCom" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnComplete() != null && notificationVo.getTskNotOnComplete().intValue() == 0)
        notificationVo.setTskNotOnCompleteCmp(getParInt(request, "tskCom" + notificationVo.getTskNotTo() + "L")); 
      notificationVo.setTskNotOnOverdueCmp(getParInt(request, "tskOver" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnOverdue() != null && notificationVo.getTskNotOnOverdue().intValue() == 0)
        notificationVo.setTskNotOnOverdueCmp(getParInt(request, "tskOver" + notificationVo.getTskNotTo() + "L"));
      notificationVo.setTskNotOnReleaseCmp(getParInt(request, "tskRel" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnRelease() != null && notificationVo.getTskNotOnRelease().intValue() == 0)
        notificationVo.setTskNotOnReleaseCmp(getParInt(request, "tskRel" + notificationVo.getTskNotTo() + "L"));
      notificationVo.setTskNotOnReasignCmp(getParInt(request, "tskRea" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnReasign() != null && notificationVo.getTskNotOnReasign().intValue() == 0)
        notificationVo.setTskNotOnReasignCmp(getParInt(request, "tskRea" + notificationVo.getTskNotTo() + "L"));
      notificationVo.setTskNotOnElevateCmp(getParInt(request, "tskEle" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnElevate() != null && notificationVo.getTskNotOnElevate().intValue() == 0)
        notificationVo.setTskNotOnElevateCmp(getParInt(request, "tskEle" + notificationVo.getTskNotTo() + "L"));
      notificationVo.setTskNotOnDelegateCmp(getParInt(request, "tskDele" + notificationVo.getTskNotTo()));
      if (notificationVo.getTskNotOnDelegate() != null && notificationVo.getTskNotOnDelegate().intValue() == 0)
        notificationVo.setTskNotOnDelegateCmp(getParInt(request, "tskDele" + notificationVo.getTskNotTo() + "L"));
    }
    // The pool collections edited separately per event are attached to the definition here, so
    // whatever the dialogs last set is what gets saved.
    taskDefinition.setTskNotPoolAsign(assignPools);
    taskDefinition.setTskNotPoolCompleat(completePools);
    taskDefinition.setTskNotPoolAlert(alertPools);
    taskDefinition.setTskNotPoolOverdue(overduePools);
    taskDefinition.setTskNotPoolRelease(releasePools);
    taskDefinition.setTskNotPoolAcquired(acquiredPools);
    taskDefinition.setTskNotPoolReasign(reassignPools);
    taskDefinition.setTskNotPoolElevate(elevatePools);
    taskDefinition.setTskNotPoolDelegate(delegatePools);
    // Each call registers one message object. The nine calls pass every event's message so the
    // definition holds the current text for all of them.
    taskDefinition.setTskNotMessage(assignMessage);
    taskDefinition.setTskNotMessage(completeMessage);
    taskDefinition.setTskNotMessage(alertMessage);
    taskDefinition.setTskNotMessage(overdueMessage);
    taskDefinition.setTskNotMessage(releaseMessage);
    taskDefinition.setTskNotMessage(acquiredMessage);
    taskDefinition.setTskNotMessage(reassignMessage);
    taskDefinition.setTskNotMessage(elevateMessage);
    taskDefinition.setTskNotMessage(delegateMessage);
    // A project selection of "0", or no selection, leaves the task without a project.
    if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0"))
      taskDefinition.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
    else 
      taskDefinition.setPrjIdCmp(null);
    taskDefinition.setFlagValue(5, (getParStr(request, "chkLibTas") != null));
    // reaGroups is read only when the chkReaGru checkbox is present, and it must then parse as an
    // integer. Otherwise the reassign group is cleared.
    if (request.getParameter("chkReaGru") != null) {
      taskDefinition.setTskGruReasignCmp(Integer.valueOf(request.getParameter("reaGroups")));
    } else {
      taskDefinition.setTskGruReasignCmp(null);
    }
    // An empty document id is stored as null.
    taskDefinition.setTskUniqueId(("".equals(request.getParameter("txtDocID")) ? null : request.getParameter("txtDocID")));
    // The documentation fields object is created only when the definition lacks one, then stamped
    // with the current environment and task id before the text areas are copied in.
    if (taskDefinition.getTskDocFields() == null) 
      taskDefinition.setTskDocFields(new TskDocFieldsVo());
    taskDefinition.getTskDocFields().setEnvId(getEnvId(request));
    taskDefinition.getTskDocFields().setTskId(taskDefinition.getTskId());
    taskDefinition.getTskDocFields().setTskDocDescCmp(request.getParameter("areaDescGen"));
    taskDefinition.getTskDocFields().setTskDocActManCmp(request.getParameter("areaActMan"));
    taskDefinition.getTskDocFields().setTskDocActManAntCmp(request.getParameter("areaActManAnt"));
    taskDefinition.getTskDocFields().setTskDocActManPosCmp(request.getParameter("areaActManPos"));
    taskDefinition.getTskDocFields().setTskDocActManPosAltCmp(request.getParameter("areaActManPosAlt"));
    taskDefinition.getTskDocFields().setTskDocActTarCmp(request.getParameter("areaActTar"));
    taskDefinition.getTskDocFields().setTskDocActTarAltCmp(request.getParameter("areaActTarAlt"));
    // The event documentation list is rebuilt from scratch on each call. Only text fields that are
    // non-empty produce an entry, each tagged with its IEvent constant.
    taskDefinition.setTskDocEvents(new ArrayList());
    if (request.getParameter("txtEvtAsi") != null && request.getParameter("txtEvtAsi").length() > 0) { 
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_REASIGN);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtAsi"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtTra") != null && request.getParameter("txtEvtTra").length() > 0) { 
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_WORK);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtTra"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtAdq") != null && request.getParameter("txtEvtAdq").length() > 0) {  
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_ACQUIRE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtAdq"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtLib") != null && request.getParameter("txtEvtLib").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_RELEASE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtLib"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtCom") != null && request.getParameter("txtEvtCom").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_COMPLETE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtCom"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtAtr") != null && request.getParameter("txtEvtAtr").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_ONWARNING);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtAtr"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtVen") != null && request.getParameter("txtEvtVen").length() > 0) { 
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_ONOVERDUE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtVen"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtSav") != null && request.getParameter("txtEvtSav").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_SAVE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtSav"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtStep") != null && request.getParameter("txtEvtStep").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_STEPCHG);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtStep"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtEle") != null && request.getParameter("txtEvtEle").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_ELEVATE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtEle"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }
    if (request.getParameter("txtEvtDel") != null && request.getParameter("txtEvtDel").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_DELEGATE);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtDel"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }     
    if (request.getParameter("txtEvtRol") != null && request.getParameter("txtEvtRol").length() > 0) {
      TskDocEventsVo taskDocEventVo = new TskDocEventsVo();
      taskDocEventVo.setEnvId(getEnvId(request));
      taskDocEventVo.setEvtId(IEvent.EVENT_TSK_ROLLBACK);
      taskDocEventVo.setEvtDoc(request.getParameter("txtEvtRol"));
      taskDefinition.getTskDocEvents().add(taskDocEventVo);
    }      

    // With "usePrjPerms" checked, a single entry marks the task as taking its permissions from the
    // project, with pool id -1. Otherwise one entry is built per pool row.
    boolean usePrjPermissions = "on".equals(request.getParameter("usePrjPerms"));
    colPermissions = new ArrayList<ObjAccessVo>();
    if (usePrjPermissions) {
      ObjAccessVo officeAccess = new ObjAccessVo();
      officeAccess.setEnvId(getEnvId(request));
      officeAccess.setObjAccId(taskDefinition.getTskId());
      officeAccess.setFlagValue(ObjAccessVo.FLAG_TASK, true);
      officeAccess.setEntitySyncType(2);
      officeAccess.setPoolId(-1);
      officeAccess.setObjAccUsePrj(1);

      colPermissions.add(officeAccess);
    } else {
      // hidPoolId, hidRead and hidMod are parallel arrays indexed by pool row, and every value
      // must parse as an integer.
      String[] vecCods = request.getParameterValues("hidPoolId");
      String[] vecRead = request.getParameterValues("hidRead");
      String[] vecWrite = request.getParameterValues("hidMod");

      for (int i = 0; i < vecCods.length; i++) {
        ObjAccessVo officeAccess = new ObjAccessVo();
        officeAccess.setEnvId(getEnvId(request));
        officeAccess.setObjAccId(taskDefinition.getTskId());
        officeAccess.setFlagValue(ObjAccessVo.FLAG_TASK, true);
        officeAccess.setEntitySyncType(2);
        officeAccess.setPoolId(Integer.valueOf(vecCods[i]));
        officeAccess.setObjAccUsePrj(0);
        officeAccess.setObjAccReadOnly(Integer.valueOf(vecRead[i]));
        officeAccess.setObjAccReadWrite(Integer.valueOf(vecWrite[i]));

        colPermissions.add(officeAccess);
      }
    }
  }

  /**
   * Includes the task definition. 
   * @param request HttpServletRequest
   * @return boolean
   */
  public boolean include(HttpServletRequest request) { 
    try {
      // Resets the definition and permissions before reading the form, so nothing left from a
      // previously viewed task leaks into the new one. The documents currently held by the
      // document bean are saved along with it.
      clearTaskVo(request);
      Collection documents = getDocumentBean(request).getDocuments();
      setRequestData(request);
      // Validation runs after the form data is applied and before the insert, so an invalid
      // duration pair never reaches the core.
      checkDurations();
      CoreFacade.getInstance().insertTask(taskDefinition, documents, null, colPermissions, getUserData(request));
      setOperationComplete();
      return true;
    } catch (DogmaException e) {
      // The task id is cleared on failure so that the next confirm still treats this definition as
      // new and calls include again.
      taskDefinition.setTskId(null);
      addMessage(e);
      return false;
    }
  }

  /**
   * Obtains the list of projects.
   * @param request HttpServletRequest
   * @return collection
   */
  public Collection<ProjectVo> getProjects(HttpServletRequest request) {
    try {
      // Returns null, not an empty list, when the core fails. Callers must handle null.
      return CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
    } catch (DogmaException e) {
      addMessage(e);
      return null;
    }
  }

  /**
   * Obtains the list of pools of the environment.
   * @param request HttpServletRequest
   * @return collection
   */
  public Collection<PoolVo> getEnvPools(HttpServletRequest request) {
    try {
      // Like getProjects, this returns null after recording the error.
      return CoreFacade.getInstance().getAllEnvPools(getUserData(request).getEnvironmentId());
    } catch (DogmaException e) {
      addMessage(e);
      return null;
    }
  }

  /**
   * Updates the task definition. 
   * @param request HttpServletRequest
   * @return boolean
   */
  public boolean update(HttpServletRequest request) {
    try {
      // Unlike include, the loaded definition is not reset, so the form data is applied on top of
      // what getTask loaded.
      setRequestData(request);
      checkDurations();
      CoreFacade.getInstance().updateTask(taskDefinition, null, colPermissions, getUserData(request));
      setOperationComplete();
      return true;
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }

  /**
   * Removes the task list. 
   * @param request HttpServletRequest
   */
  public void remove(HttpServletRequest request) { 
    try {
      // Collects a TaskVo for each checked row. When the current list holds a task with the same
      // environment and task id, that fuller object replaces the bare one.
      Collection tasks = new ArrayList();
      for (int i = 0; i < rowsPerPage; i++) {
        String selected = request.getParameter("chkSel" + i);
        if (selected != null && selected.equals("on")) {
          TaskVo taskVo = new TaskVo();
          taskVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
          taskVo.setTskId(Integer.valueOf(request.getParameter("hidTskId" + i)));
          Collection list = getList();
          if (list != null) {
            Iterator iter = list.iterator();
            for (; iter.hasNext();) {
              TaskVo t = (TaskVo) iter.next();
              if (t.getEnvId().equals(taskVo.getEnvId())
              && t.getTskId().equals(taskVo.getTskId()))
                taskVo = t;  
            }
          } 
          tasks.add(taskVo); 
        }
      }

      Collection hshFalDel = null;
      // The core returns details on tasks that could not be removed. processMessages turns them
      // into the success message or one of the failure message keys.
      hshFalDel = CoreFacade.getInstance().removeTasks(tasks, getUserData(request));
      processMessages(hshFalDel, "msgOpOk", "msgTskListCantDeleted", "msgTarLisUsa", "msgTskListNoBorNoPerms");  
    } catch (DogmaException e) {
      addMessage(e);  
    }
  }

  /**
   * Loads the definition of the selected task. 
   * @param request HttpServletRequest
   * @return boolean
   */
  public boolean getTask(HttpServletRequest request) {
    try {
      TaskVo taskData = new TaskVo();
      // As in calculateDependencies, the last checked row wins. If no row is checked, the lookup
      // runs with null environment and task ids.
      for (int i = 0; i < rowsPerPage; i++) {
        String selected = request.getParameter("chkSel" + i);
        if (selected != null && selected.equals("on")) {
          taskData.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
          taskData.setTskId(Integer.valueOf(request.getParameter("hidTskId" + i)));
          setId(request.getParameter("hidTskId" + i));
        }
      }  
      taskDefinition = CoreFacade.getInstance().getTaskDefinition(taskData.getEnvId(), taskData.getTskId(), getUserData(request));
      // After loading, the per-event pool collections and messages are copied out of the
      // definition into the fields the notification dialogs edit.
      if (taskDefinition != null) {
        assignPools  = taskDefinition.getTskNotPoolAsign();
        completePools = taskDefinition.getTskNotPoolCompleat();
        alertPools = taskDefinition.getTskNotPoolAlert();
        overduePools = taskDefinition.getTskNotPoolOverdue();
        releasePools = taskDefinition.getTskNotPoolRelease();
        acquiredPools = taskDefinition.getTskNotPoolAcquired();
        reassignPools = taskDefinition.getTskNotPoolReasign();
        elevatePools = taskDefinition.getTskNotPoolElevate();  
        delegatePools = taskDefinition.getTskNotPoolDelegate();  
        assignMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN);
        completeMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT);
        alertMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ALERT);
        overdueMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
        releaseMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE);
        acquiredMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED);
        reassignMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN);
        elevateMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE);
        delegateMessage = taskDefinition.getTskNotMessages().get(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE);
      }

      if (taskDefinition != null) {
        // Loads the task's own permission entries, where 7 is the object kind passed for tasks
        // here.
        colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), taskData.getTskId(), 7);

        // If the task belongs to a project and its first entry says to use project permissions,
        // either by flag 1 or by an unset flag, the project's permissions (kind 19) are shown
        // instead.
        if (taskDefinition.getPrjId() != null && colPermissions.iterator().hasNext()) {
          ObjAccessVo tempVo = colPermissions.iterator().next();
          if (tempVo.getObjAccUsePrj() == null || tempVo.getObjAccUsePrj() == 1) {
            colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), taskDefinition.getPrjId(), 19);
          }
        }
      } else {
        // A null definition means the task could not be loaded for this user, and it is reported
        // as a not-allowed operation.
        setOperationNotAllow();
      }
      return (taskDefinition != null);
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }

  /**
   * Clones the task definition with the name entered. 
   * @param request HttpServletRequest
   * @return boolean
   */
  public boolean clone(HttpServletRequest request) {
    try {
      // The clone name is upper-cased but, unlike getRequestData, not trimmed. The core copies
      // from the loaded task id under the definition that now carries the new name.
      taskDefinition.setTskName(request.getParameter("txtName").toUpperCase());
      CoreFacade.getInstance().cloneTask(taskDefinition.getTskId(), taskDefinition, getUserData(request));
      setOperationComplete();
      return true;
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }

  /**
   * Returns filter.
   * @return filter
   */
  public TaskFilterVo getFilter() { 
    return filter;
  }

  /**
   * Checks that the maximum duration is not lower than the alert duration.
   * @throws DogmaException error
   */
  private void checkDurations() throws DogmaException {
    // Rejects a maximum duration shorter than the alert duration. For example, a maximum of 53
    // hours with an alert at 60 throws msgTarMaxDur, while equal values or both 0 pass.
    if (taskDefinition.getTskMaxDuration().intValue() < taskDefinition.getTskAlertDuration().intValue()) 
      throw new DogmaException("msgTarMaxDur");
  }

  /**
   * Returns a text with the list of process dependent. 
   * @param request HttpServletRequest
   * @param labelSetId String
   * @return String
   */
  public String exportDepsTxt(HttpServletRequest request, String labelSetId) {
    StringBuffer depString = new StringBuffer();
    Collection deps = getDependencies();
    // Only ProcessVo entries are listed, and other dependency kinds are skipped. A localized
    // heading is written once, before the first process. Each process then goes on its own
    // CRLF-terminated line as " - name (version)". With no processes the result is an empty
    // string.
    if (deps != null && deps.size() > 0) {
      boolean isFirst = true;
      for (Iterator it = deps.iterator(); it.hasNext();) {
        Object object = it.next();
        if (object instanceof ProcessVo) {
          if (isFirst) {
            isFirst = false;
            depString.append("\r\n");    
            depString.append(LabelManager.getName(labelSetId, "sbtDepPro") + ":");
            depString.append("\r\n");    
          } 
          depString.append(" - " + ((ProcessVo) object).getProName() + " (" + ((ProcessVo) object).getProVerId() + ")");
          depString.append("\r\n");  
        }
      }
    }
    return depString.toString();         
  }
    
  /**
   * Returns the definition of the task given by the request's object id. 
   * @param request HttpServletRequest
   * @return TaskVo
   */
  public static TaskVo getProcessInfo(HttpServletRequest request) {
    try {
      // Static helper that does not rely on bean state. Any failure, such as a missing or
      // non-numeric objId, yields an empty TaskVo instead of an exception.
      UserData user = BasicBean.getUserDataStatic(request);
      Integer envId = user.getEnvironmentId();
      Integer objId = Integer.valueOf(request.getParameter("objId"));
      return CoreFacade.getInstance().getTaskDefinition(envId, objId, user);
    } catch (Exception e) {
      return new TaskVo();
    }
  }

  /**
   * Returns the list of permissions of the task.
   * @return collection
   */
  public Collection<ObjAccessVo> getColPermissions() {
    return colPermissions;
  }

  /**
   * Changes the objects list with permissions on the task.
   * @param colPermissions collection
   */
  public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
    this.colPermissions = colPermissions;
  }
  
  /**
   * Returns the ID of the user.
   * @param request HttpServletRequest
   * @return id
   */
  public String getActualUser(HttpServletRequest request) {    
    return getUserId(request);
  }

  /**
   * Checks read permission.
   * @param request HttpServletRequest
   * @param envId Integer
   * @param objId Integer
   * @param tskId String
   * @return boolean
   */
  public boolean hasReadPermission(HttpServletRequest request, Integer envId, Integer objId, String tskId) {
    Integer envIdSession = getUserData(request).getEnvironmentId();
    try {
      // The session environment is passed along with the object's environment, object id, kind 7
      // and task id. A core error counts as no permission.
      return CoreFacade.getInstance().checkUsrCanRead(envIdSession, envId, objId, 7, tskId);
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }
  
  /**
   * Checks write permission.
   * @param request HttpServletRequest
   * @param envId Integer
   * @param objId Integer
   * @param tskId String
   * @return boolean
   */
  public boolean hasWritePermission(HttpServletRequest request, Integer envId, Integer objId, String tskId) {
    Integer envIdSession = getUserData(request).getEnvironmentId();
    try {
      // Mirrors hasReadPermission for write access. A core error is recorded and the method
      // answers false.
      return CoreFacade.getInstance().checkUsrCanWrite(envIdSession, envId, objId, 7, tskId);
    } catch (DogmaException e) {
      addMessage(e);
      return false;
    }
  }
}
