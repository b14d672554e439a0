package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Session bean for BPMN processes.
 */
public class BPMNBean extends DogmaAbstractNavigationBean {
    // Collection
    private Collection createEventPools = new ArrayList();
    private Collection endEventPools = new ArrayList();
    private Collection alertEventPools = new ArrayList();
    private Collection attributeList = new ArrayList();
    private Collection procDependencies = null;
    private ProNotMessageVo createMessage = null;
    private ProNotMessageVo endMessage = null;
    private ProNotMessageVo alertMessage = null;
    private ProNotMessageVo notMessageFour = null;
    // CALENDAR ATTRIBUTES.
    private CalendarVo calendar = new CalendarVo();
    private Collection< CalendarLaboralDaysVo > laboralDays = new ArrayList< CalendarLaboralDaysVo >();
    private Collection< CalendarFreeDaysVo > freeDays = new ArrayList< CalendarFreeDaysVo >();
    private Collection<ObjAccessVo> objAccesses;

    /**
     * Set the notification pool data for events.
     *
     * @param request req
     */
    public void setNotificationPools(final HttpServletRequest request) {
        // Collection to save.
        final Collection cAux = new ArrayList();
        // Event.
        final String event = getParStr(request, "event");
        // Verify exist values.
        if (request.getParameter("txtPool") != null) {
            final String[] poolNames = request.getParameterValues("txtPool");
            final String[] poolIds = request.getParameterValues("idPool");
            // Each txtPool value pairs by index with an idPool value. The form must send both
            // lists in the same order, and idPool needs at least as many values as txtPool. A
            // non-numeric id throws NumberFormatException, which is not caught here.
            for (int i = 0; i < poolNames.length; i++) {
                final ProNotPoolVo pnpVo = new ProNotPoolVo();
                pnpVo.setEnvId(getEnvId(request));
                pnpVo.setProId(processDefinition.getProId());
                pnpVo.setProVerId(processDefinition.getProVerId());
                pnpVo.setPoolId(Integer.valueOf(poolIds[i]));
                pnpVo.setProNotEvent(event);
                pnpVo.setPoolName(poolNames[i]);
                pnpVo.setEntitySyncType(2);
                // Add to collection to save.
                cAux.add(pnpVo);
            }
        }

        // Set collection in session to save.
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            // The whole list for the event is replaced, not merged. A request without txtPool
            // therefore leaves that event with an empty list. For an unknown event the built list
            // is dropped.
            alertEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            createEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            endEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            // Overdue pools are kept in attributeList, and getProNotPools reads them from the same
            // field.
            attributeList = cAux;
        }

    }

    private String truncate(String s) {
        if (s != null && s.length() > 3000)
            s = s.substring(0, 3000 - 1);
        return s;
    }

    /**
     * Save notification message for events.
     *
     * @param request req
     */
    public void setNotificationMessage(final HttpServletRequest request) {
        // Verify exist values.
        if (request.getParameter("txtMes") != null) {
            // Event in request.
            final String event = getParStr(request, "event");
            // Get Message.
            final String notMessage = getParStr(request, "txtMes");
            // Subject for mail.
            String notSub = getParStr(request, "txtSub");
            // The subject is stored as an empty string, never null, when the request has no
            // txtSub.
            notSub = (notSub == null) ? "" : notSub;
            // Set in session.
            if (ProNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
                // The message objects start as null. clearProNotMessages or a process load must
                // run before this, or the event's branch throws NullPointerException.
                alertMessage.setProNotSubject(notSub);
                alertMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
                createMessage.setProNotSubject(notSub);
                createMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_END.equals(event)) {
                endMessage.setProNotSubject(notSub);
                endMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
                // Overdue messages are kept in notMessageFour, which is the field getProNotMessage
                // returns for that event.
                notMessageFour.setProNotSubject(notSub);
                notMessageFour.setProNotMessage(notMessage);
            }
        }
    }

    /**
     * Clean information in session.
     */
    public void clearProNotPools() {
        // Collection.
        createEventPools = new ArrayList();
        // New lists are assigned rather than clearing the current ones. Collections taken from a
        // loaded process definition are left as they were.
        endEventPools = new ArrayList();
        alertEventPools = new ArrayList();
        attributeList = new ArrayList();
    }


    /**
     * Clean information in session.
     */
    public void clearProNotMessages(final HttpServletRequest request) {
        // Messages.
        createMessage =
                new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, getEnvId(request),
                getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        // Every message gets its event key plus the current environment, label set and language.
        endMessage =
                new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END, getEnvId(request),
                getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        alertMessage =
                new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, getEnvId(request),
                getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        notMessageFour =
                new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, getEnvId(request),
                getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    }

    /**
     * Get pool for use in JSP.
     *
     * @param event Event to get.
     *
     * @return Collection with pools for event.
     */
    @SuppressWarnings("unchecked")
    public Collection getProNotPools(final String event) {
        // Collection to get.
        final Collection cAux;
        // Select.
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            cAux = alertEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            cAux = createEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            cAux = endEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            cAux = attributeList;
        } else {
            // Unknown or null events give null, so JSP callers must check before iterating.
            return null;
        }

        return cAux;
    }

    /**
     * Get message for use in JSP.
     *
     * @param event Event to get.
     *
     * @return Message for event.
     */
    public ProNotMessageVo getProNotMessage(final String event) {
        // Collection to get.
        final ProNotMessageVo pnmVo;
        // Select.
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            // The keys are ProNotPoolVo constants, while the messages are stored and loaded with
            // ProNotMessageVo constants. The two sets must hold equal values for a lookup to hit.
            pnmVo = alertMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            pnmVo = createMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            pnmVo = endMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            pnmVo = notMessageFour;
        } else {
            return null;
        }

        return pnmVo;
    }

    public Collection getProcDependencies(HttpServletRequest request) {
        return procDependencies;
    }

    public void calculateDependencies(HttpServletRequest request) {
        try {
            String[] proAndVerId = null;
            // Every row index of the current page is scanned, and each checked row overwrites the
            // previous one. The last checked row decides the dependencies and the id.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    proAndVerId = StringUtil.decodeString(request.getParameter("hidProId" + i));
                    // Only the first decoded element, the process id, is used. The version does
                    // not affect the dependencies.
                    procDependencies = CoreFacade.getInstance().getBpmnProcessDependencies(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]));
                    setId(request.getParameter("hidProId" + i));
                }
            }
        } catch (DogmaException ex) {
            // On failure the message is recorded and procDependencies keeps its previous value.
            addMessage(ex);
        }
    }

    private ProcessFilterVo processFilter = new ProcessFilterVo();
    /**
     * Stays null until one of the load methods succeeds. getVersions and refreshEmptyProcess read
     * from it and need a loaded process.
     */
    private ProDefinitionVo processDefinition;

    /**
     * Initialize selected environment, plus init which data to show.
     *
     * @param request to get environment id.
     */
    @Override
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        processFilter.init(request);
        // The BPMN flag is set after init, so the list stays restricted to BPMN processes whatever
        // init leaves in the filter.
        processFilter.setIsBpmn( 1 ); 
    }

    /**
     * Sets the filter parameters for the list.
     *
     * @param request to get environment id.
     */
    public void setFilter(HttpServletRequest request) {
        processFilter.setFilter(request);
        // Set again after the request's filter is applied, for the same reason as in initEnv.
        processFilter.setIsBpmn( 1 ); 
    }

    /**
     * The list may be filtered by column.
     *
     * @param request to get column order.
     */
    public void setOrderBy(HttpServletRequest request) {
        processFilter.setOrderBy(request);
    }

    /**
     * Get values for page specified, using the current process filter.
     *
     * @param request to get environment id.
     * @param page selected.
     *
     * @return a list with the page data.
     */
    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {
        try {
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Bounds are 1-based and inclusive. Example: page 3 with 20 rows per page gives
            // pageEnd 60 and pageStart 41.
            Integer pageEnd = page * rowsPerPage;
            Integer pageStart = pageEnd - rowsPerPage + 1;
            Collection pageData = null;
            NavigationVo aux = CoreFacade.getInstance().getBpmnProcessList(pageStart, pageEnd, processFilter);
            totalRecords = aux.getMaxCount();
            fakedPage = false;
            pageData = aux.getData();

            return pageData;
        } catch (DogmaException ex) {
            addMessage(ex);
            // An empty list rather than null, so the page can still be iterated after an error.
            return new ArrayList();
        }
    }
    
    public Collection getVersions(HttpServletRequest request) {
        try {
            return  CoreFacade.getInstance().getBpmnProcessVersions(processDefinition.getEnvId(), processDefinition.getProId(), getUserData(request));
        } catch (DogmaException ex) {
            addMessage(ex);
            return null;
        } 
    }

    /**
     * Loads an empty definition of the selected process version, for cloning.
     */
    public boolean loadProcessForClone(HttpServletRequest request) {
        try {
            // Populate the process definition from selected process version.
            String[] proAndVerId = null;
            // At least one row must be checked. With none, proAndVerId stays null and the parsing
            // below throws NullPointerException, which is not a DogmaException and leaves the
            // method. With several checked rows, the last one wins.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    proAndVerId = StringUtil.decodeString(request.getParameter("hidProId" + i));
                    setId(request.getParameter("hidProId" + i));
                }
            }            
            Integer labelSetId = getUserData(request).getLabelSetId();
            Integer langId = getUserData(request).getLangId();            
            Integer environmentId = getUserData(request).getEnvironmentId();            
            // Decoded element 0 is the process id and element 1 is the version id.
            Integer proId = Integer.valueOf(proAndVerId[ 0 ]);
            Integer proVerId = Integer.valueOf(proAndVerId[ 1 ]);
            processDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(environmentId, proId, proVerId, labelSetId, langId);
        } catch (DogmaException ex) {
            addMessage(ex);
            return false;
        }
        return true;
    }

    /**
     * Loads the selected process version with its maps, scenarios, notifications and permissions, for XPDL export.
     */
    public boolean loadProcessForXPDLExport(HttpServletRequest request) {
        
        try {
            // Populate the process definition from selected process version.
            String[] proAndVerId = null;
            // Same selection rule as in loadProcessForClone: the last checked row is used, and at
            // least one must be checked.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    proAndVerId = StringUtil.decodeString(request.getParameter("hidProId" + i));
                    setId(request.getParameter("hidProId" + i));
                }
            }            
            Integer labelSetId = getUserData(request).getLabelSetId();
            Integer langId = getUserData(request).getLangId();            
            Integer environmentId = getUserData(request).getEnvironmentId();            
            Integer proId = Integer.valueOf(proAndVerId[ 0 ]);
            Integer proVerId = Integer.valueOf(proAndVerId[ 1 ]);
            processDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(environmentId, proId, proVerId, labelSetId, langId);
            
        // No need reload map, only get XML from process definition object, and map infor from DB.    
        if (processDefinition != null) {
            // Get all process map types needed.
            ArrayList xmls = CoreFacade.getInstance().getBpmnXML(processDefinition);
            // Element 0 is stored as the definition XML and element 1 as the full XML.
            processDefinition.setProDefinitionXml((String) xmls.get(0));
            processDefinition.setProDefinitionXmlFull((String) xmls.get(1));           
            Collection scenarios = CoreFacade.getInstance().getScenariosProcess(processDefinition.getEnvId(), processDefinition.getProId());
            // A process counts as used in a scenario only when the scenario list is non-null and
            // non-empty.
            if (scenarios != null && scenarios.size() > 0) {
                processDefinition.setUsedInScenario(true);
                processDefinition.setScenarios(scenarios);
            } else {
                processDefinition.setUsedInScenario(false);
                processDefinition.setScenarios(null);
            } 
            // Notification pools.
            alertEventPools=processDefinition.getProNotPoolAlert();
            createEventPools=processDefinition.getProNotPoolCreate();
            endEventPools=processDefinition.getProNotPoolEnd();
            attributeList=processDefinition.getProNotPoolOverdue();
            // Notification messages.
            alertMessage = (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
            createMessage =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
            endMessage =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
            notMessageFour =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
            objAccesses = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]), 10);
            // Entities.
            loadCubeData(request);
            // The entity is set only when the process has one, so a process without an entity
            // keeps the bean's previous entity.
            if ( processDefinition.getEntityProcessVo() != null )
                setEntity(processDefinition.getEntityProcessVo().getBusEntId());
        }
        
            // Tray operation not allow when process non long exists.
            if (processDefinition == null) setOperationNotAllow();
        } catch (DogmaException ex) {
            addMessage(ex);
            return false;
        }

        // False both after an error and when the selected version no longer exists.
        return processDefinition != null;
    }
    
    /**
     * Loads the selected process version, reloading its map.
     *      
     * @param showReloadMessage shown a message if the process was reloaded, useful for get flash XML.
     */
    public boolean loadProcess(HttpServletRequest request, boolean showReloadMessage) {
        try {
            // Get from bpmn jsp page the entity and process ids.
            String[] proAndVerId = null;
            // Same selection rule as the other loaders: the last checked row is used, and at least
            // one must be checked.
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    proAndVerId = StringUtil.decodeString(request.getParameter("hidProId" + i));
                    setId(request.getParameter("hidProId" + i));
                }
            }
            
            // Get necessary ids to load from DB process definition.
            UserData ud = getUserData(request);
            Integer environmentId = ud.getEnvironmentId();
            Integer proId = Integer.valueOf(proAndVerId[ 0 ]);
            Integer proVerId = Integer.valueOf(proAndVerId[ 1 ]);
            Integer labelSetId = getUserData(request).getLabelSetId();
            Integer langId = getUserData(request).getLangId();            
            // Get process definition.     
            processDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(environmentId, proId, proVerId, labelSetId, langId, true);
            if (processDefinition != null) {
                // Reload used objects into the map, then get all process map types needed.
                ArrayList xmls= CoreFacade.getInstance().getBpmnXML(processDefinition);  
                // The reload reads the first XML element. Its result text is kept only to be shown
                // as a message.
                String res = CoreFacade.getInstance().reloadBPMNProcessMap(ud, (String)xmls.get(0), processDefinition);
                // The XML is fetched again after the reload, so the stored XML reflects what
                // reloadBPMNProcessMap did to the definition.
                xmls= CoreFacade.getInstance().getBpmnXML(processDefinition);                      
                processDefinition.setProDefinitionXml((String) xmls.get(0));
                processDefinition.setProDefinitionXmlFull((String) xmls.get(1));           
                Collection scenarios = CoreFacade.getInstance().getScenariosProcess(processDefinition.getEnvId(), processDefinition.getProId());
                if (scenarios != null && scenarios.size() > 0) {
                    processDefinition.setUsedInScenario(true);
                    processDefinition.setScenarios(scenarios);
                } else {
                    processDefinition.setUsedInScenario(false);
                    processDefinition.setScenarios(null);
                } 
                // Notification pools.
                alertEventPools=processDefinition.getProNotPoolAlert();
                createEventPools=processDefinition.getProNotPoolCreate();
                endEventPools=processDefinition.getProNotPoolEnd();
                // Overdue pools go to attributeList, to match getProNotPools.
                attributeList=processDefinition.getProNotPoolOverdue();
                // Notification messages.
                alertMessage = (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
                createMessage =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
                endMessage =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
                notMessageFour =  (ProNotMessageVo)processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE); 
                objAccesses = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]), 10);
                // Permissions: use the project's ones when the process takes them from its project.
                if (processDefinition.getPrjId() != null)
                    if (objAccesses.iterator().hasNext()){
                        // Only the first permission entry decides. When its objAccUsePrj is null
                        // or 1, the project's permissions replace the process's. With no entries,
                        // the process permissions stay.
                        ObjAccessVo vo = (ObjAccessVo) objAccesses.iterator().next();
                        if (vo.getObjAccUsePrj() == null || vo.getObjAccUsePrj()==1 )
                            objAccesses = CoreFacade.getInstance().getPermissions( getUserData(request).getEnvironmentId(), processDefinition.getPrjId(), 19 );
                    }

                // Entities.
                loadCubeData(request);
                if ( processDefinition.getEntityProcessVo() != null )
                    setEntity(processDefinition.getEntityProcessVo().getBusEntId());
                // The reload text is shown only when the caller asks for it and the reload
                // returned one.
                if (showReloadMessage && res!=null)
                    addMessage(res);
            }

            // Operation not allow when non long exists process.
            if (processDefinition == null) setOperationNotAllow();
        } catch (DogmaException ex) {
            addMessage(ex);
            return false;
        }

        // False both after an error and when the selected version no longer exists.
        return processDefinition != null;
    }

    /**
     * Show process info.
     */
    public static ProcessVo getProcessInfo(HttpServletRequest request) {        
        // Get user data.
        UserData ud = BasicBeanStatic.getUserDataStatic(request);
        // Static, so it reads its ids from objId and objId2 rather than from the bean's selection.
        try {
            Integer environmentId = ud.getEnvironmentId();
            Integer proId = Integer.valueOf(request.getParameter("objId"));
            Integer proVerId = Integer.valueOf(request.getParameter("objId2"));
            Integer labelSetId = ud.getLabelSetId();
            Integer langId = ud.getLangId();   
            return CoreFacade.getInstance().getBpmnEmptyProcessDefinition(environmentId, proId, proVerId, labelSetId, langId);
        } catch (Exception ex) {
            // Any failure yields an empty process.
        }
        
        // Any failure, including a missing or non-numeric objId or objId2, gives an empty
        // ProcessVo instead of null.
        return new ProcessVo();
    }
    
    /**
     * Reloads the empty process definition in the bean from DB, with its scenarios.
     */
    private void refreshEmptyProcess(HttpServletRequest request) {
        try {
            Integer labelSetId = getUserData(request).getLabelSetId();
            Integer langId = getUserData(request).getLangId();   
            // The ids come from the current definition, so a process must already be loaded. The
            // definition is then replaced by the freshly read one.
            processDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(processDefinition.getEnvId(), processDefinition.getProId(), processDefinition.getProVerId(), labelSetId, langId);
            Collection scenarios = CoreFacade.getInstance().getScenariosProcess(processDefinition.getEnvId(), processDefinition.getProId());
            if (scenarios != null && scenarios.size() > 0) {
                processDefinition.setUsedInScenario(true);
                processDefinition.setScenarios(scenarios);
            } else {
                processDefinition.setUsedInScenario(false);
                }
        } catch (DogmaException ex) {
            // On failure the error is recorded, and the definition keeps whatever was assigned
            // before the failing call.
            addMessage(ex);
        }
    }

    public Collection getBusEntities(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getBusEntityForProcess(getUserData(request).getEnvironmentId());
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }

    /**
     *
     * @param request
     * @return the collection of all the projects of the enviroment
     */
    public Collection<ProjectVo> getProjects(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }
    
    public Collection<PoolVo> getEnvPools(final HttpServletRequest request) {
        Collection<PoolVo> pools = null;
        try {
            // Global pools come first, then environment pools that are not already in the list.
            // Duplicates are detected through PoolVo.equals.
            Collection<PoolVo> globalPools = CoreFacade.getInstance().getGlobalPools(null);
            Collection<PoolVo> envPools =  CoreFacade.getInstance().getAllEnvPools(getEnvironmentId());
            for (PoolVo poolEnvVo : envPools) {
                if ( !globalPools.contains(poolEnvVo) )
                    globalPools.add(poolEnvVo);
            }
            pools = globalPools;
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        // Null after an error, because pools is set only once both lists are merged.
        return pools;
    }

    
    // Calendars.

    /**
     * @return All calendars without days.
     */
    public Collection getCalendars() {
        try {
            return CoreFacade.getInstance().getAllCalendars();
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }

    public CalendarVo getCalendar(Integer calendarId) {
        try {
            // Get calendar info.
            calendar = CoreFacade.getInstance().getCalendar(calendarId);
            freeDays = calendar.getFreeDaysCol();
            laboralDays = calendar.getLabDaysCol();

            return calendar;
        } catch (DogmaException ex) {
            // On failure the previously loaded calendar and days remain, and null is returned.
            addMessage(ex);
        }
        return null;
    }


    public Collection<CalendarFreeDaysVo> getFreeDays() {
        return freeDays;
    }
    
    public Collection<CalendarLaboralDaysVo> getLaboralDays() {
        return laboralDays;
    }
    

    /**
     * Query available for the loaded process definition.
     */
    public Collection getQuerys(final HttpServletRequest request) {
        String proAction=null;
        Integer busEntId=null;
        // Without a loaded process, both values stay null and the overload below returns null.
        if (processDefinition!=null) { 
            proAction=processDefinition.getProAction(); 
            if (processDefinition.getEntityProcessVo()!=null) 
                busEntId=processDefinition.getEntityProcessVo().getBusEntId();
        }
        return getQuerys(request, proAction, busEntId);
    }

    /**
     * Query available for given environment, business entity and process action type.
     */
    public Collection getQuerys(final HttpServletRequest request, String proAction, Integer busEntId) {
        try {
            // Both the action and the business entity are required. Without them the core is not
            // called and null is returned.
            if (proAction == null|| busEntId == null) return null;
            return CoreFacade.getInstance().getProcessQuerys(getEnvId(request), proAction, busEntId);
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }

    /**
     * Get querys as XML for the given process action and business entity.
     */
    public String getQuerysXML(final HttpServletRequest request, String proAction, String busEntId) {
        try {
            // A null or empty id is passed on as null. A non-numeric id throws
            // NumberFormatException, which is not caught here.
            Integer intBusEntId = (busEntId == null || busEntId.length() <= 0) ? null : Integer.valueOf(busEntId);
            return CoreFacade.getInstance().getProcessQuerysXML(getEnvId(request), proAction, intBusEntId);
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        // An empty string rather than null after an error, unlike the other XML getters.
        return "";
    }

    /**
     * Get the business class XML.
     */
    public String getBusClassXML(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlBusClass(getEnvId(request), getParStr(request, "name"), false);
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }

    /**
     * The forms are entity forms.
     * @param request req
     * @return XML with forms.
     */
    public String getBusEntFormsXML(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlBusEntForms(getEnvId(request), getParInt(request, "entId"), getParStr(request, "name"));
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return null;
    }

    /**
     * Give me the collection of attributes of the business class or shed.
     * It could be an entity or a query.
     */
    public String getAttributesXML(final HttpServletRequest request) {
        try {
            UserData ud = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlAttributes(getEnvId(request), getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId(), getParStr(request, "attType"));
        } catch (DogmaException ex) {
            addMessage(ex);
            return null;
        }
    }

    /**
     * Get the methods attributes using web service path of entity or query or class.
     * @param request select attributes.
     * @return XML with attributes.
     */
    public String getWSAttributesXML(final HttpServletRequest request) {
        try {
            UserData ud = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlWSAttributes(getEnvId(request), getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId());
        } catch (DogmaException ex) {
            addMessage(ex);
            return null;
        }
    }

    /**
     * Give me the collection of forms of the business entity.
     */
    public String getFormsXML(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlForms(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException ex) {
            addMessage(ex);
            return null;
        }
    }

}
