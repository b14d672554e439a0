package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.simulation.DebuggerBean;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.FlashImageParser;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Administration bean for BPMN processes. Confirm, save and validate act on currentMode: insert
 * resets the edited definition first, update reloads it first, and confirm and save do nothing in
 * any other mode. Every DogmaException is turned into a page message instead of being rethrown.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BPMNBean extends DogmaAbstractNavigationBean {

    private static final long serialVersionUID = -8166285714600026279L;

    public static int ON_RETURN_NO_BACK = 0;
    public static int ON_RETURN_BACK_OK = 1;
    public static int ON_RETURN_BACK_NOK = 2;

    public static String DO_ACTION_CONFIRM = "confirm";
    public static String DO_ACTION_SAVE = "save";

    /**
     * Process filter
     */
    private ProcessFilterVo processFilter = new ProcessFilterVo();
    private ArrayList processHistory = new ArrayList();

    /**
     * Entry process.
     */
    private ProDefinitionVo entryProcess;

    /**
     * ProcessVo currently edited
     */
    private ProDefinitionVo processDefinition;

    /**
     * Result object to fill modal dialog
     */
    private ProAdmResultVo admResult;

    /**
     * Process notifications
     */
    private Collection createEventPools = new ArrayList();
    private Collection endEventPools = new ArrayList();
    private Collection alertEventPools = new ArrayList();
    private Collection attributeList = new ArrayList();
    private Collection procDependencies = null;
    private ProNotMessageVo createMessage = null;
    private ProNotMessageVo endMessage = null;
    private ProNotMessageVo alertMessage = null;
    private ProNotMessageVo notMessageFour = null;

    private int previousMode = 0;
    private int currentMode = 0;

    public static final int OP_TYPE_INSERT = 0;
    public static final int OP_TYPE_UPDATE = 1;
    public static final int OP_TYPE_VERSION = 2;
    public static final int OP_TYPE_VIEW_PRO = 3;
    public static final int OP_TYPE_DEBUG_PRO = 4;
    public static final int RP_TYPE_OK = 0;
    public static final int RP_TYPE_ASK = 1;
    /**
     * State variable to define the currently bean page.
     */
    private int pageState = OP_TYPE_INSERT;

    private CalendarVo calendar = new CalendarVo();
    private Collection<CalendarLaboralDaysVo> laboralDays = new ArrayList<CalendarLaboralDaysVo>();
    private Collection<CalendarFreeDaysVo> freeDays = new ArrayList<CalendarFreeDaysVo>();
    /**
     * Collection with MonProFormVo.
     */
    private Collection<MonProFormVo> monProForms;
    /**
     * Collection with ObjAccessVo.
     */
    private Collection<ObjAccessVo> objAccesses;

    private DebuggerBean debuggerBean;

    private boolean operationDone = false;

    private String processTitle = "";
    private String cubeStatus = "";

    /**
     * Result of parse schema
     */
    private SchemaInfoVo schemaInfo = null;
    /**
     * Cube
     */
    private CubeVo cube = null;
    /**
     * Scheme
     */
    private SchemaVo schema = null;
    /**
     * Collection profiles
     */
    private Collection<ProfileVo> profiles = null;
    /**
     * Collection with profile restricted
     */
    private Collection<String> cubePrfRestricted = null;
    /**
     * Collection dwColumns
     */
    private Collection<ProcessDwColumnVo> dwColumns = null;
    /**
     * BusClaActivityVo
     */
    private SchBusClaActivityVo busClaActivity = null;
    private boolean cbeEnabled = false;
    private boolean checkConsistency = true;
    private Date activationDate = null;
    //Filter hashmap
    private HashMap mapEntities = new HashMap();
    private HashMap cubeAttributes = new HashMap();
    /**
     * BI
     */
    private boolean cubeLoaded;
    /**
     * Attribute info.
     */
    private Collection attsInfo = null;
    /**
     * Attribute info max rows.
     */
    private int attsInfoMaxRows = 0;
    /**
     * Attribute info max pages.
     */
    private int attsInfoMaxPages = 0;

    private boolean cubeInconsistency = false;
    private boolean bpmnFlagEnabled = false;
    public Integer currentEntity = null;

    private FlashImageParser imageParser;

    public static final String PRO_CREATE_USER_FRGN_KEY_COLUMN = "PRO_CREATE_USER";
    public static final String PRO_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";
    public static final String PRO_CREATE_USER_COD_USER_COLUMN = "USR_NAME";
    public static final String PRO_CREATE_DATE_YEAR_COLUMN = "PRO_CREATE_YEAR";
    public static final String PRO_CREATE_DATE_SEM_COLUMN = "PRO_CREATE_SEM";
    public static final String PRO_CREATE_DATE_TRIM_COLUMN = "PRO_CREATE_TRIM";
    public static final String PRO_CREATE_DATE_MONTH_COLUMN = "PRO_CREATE_MONTH";
    public static final String PRO_CREATE_DATE_MONTHNUM_COLUMN = "PRO_CREATE_MONTH_NUM";
    public static final String PRO_CREATE_DATE_WEEKDAY_COLUMN = "PRO_CREATE_WEEK_DAY";
    public static final String PRO_CREATE_DATE_DAY_COLUMN = "PRO_CREATE_DAY";
    public static final String PRO_CREATE_DATE_HOUR_COLUMN = "PRO_CREATE_HOUR";
    public static final String PRO_CREATE_DATE_MIN_COLUMN = "PRO_CREATE_MIN";
    public static final String PRO_CREATE_DATE_SEC_COLUMN = "PRO_CREATE_SEC";
    public static final String PRO_ACTION_COLUMN = "PRO_TYPE_ID";
    public static final String PRO_PRIORITY_COLUMN = "PRO_PRIORITY";
    public static final String PRO_END_DATE_YEAR_COLUMN = "PRO_END_YEAR";
    public static final String PRO_END_DATE_SEM_COLUMN = "PRO_END_SEM";
    public static final String PRO_END_DATE_TRIM_COLUMN = "PRO_END_TRIM";
    public static final String PRO_END_DATE_MONTH_COLUMN = "PRO_END_MONTH";
    public static final String PRO_END_DATE_MONTHNUM_COLUMN = "PRO_END_MONTH_NUM";
    public static final String PRO_END_DATE_WEEKDAY_COLUMN = "PRO_END_WEEK_DAY";
    public static final String PRO_END_DATE_DAY_COLUMN = "PRO_END_DAY";
    public static final String PRO_END_DATE_HOUR_COLUMN = "PRO_END_HOUR";
    public static final String PRO_END_DATE_MIN_COLUMN = "PRO_END_MIN";
    public static final String PRO_END_DATE_SEC_COLUMN = "PRO_END_SEC";
    public static final String PRO_ENTITY_CREATE_USER_FRGN_KEY_COLUMN = "BUS_ENT_CREATE_USER";
    public static final String PRO_ENTITY_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";
    public static final String PRO_ENTITY_CREATE_USER_COD_USER_COLUMN = "USR_NAME";
    public static final String PRO_ENTITY_CREATE_DATE_YEAR_COLUMN = "BUS_ENT_CREATE_YEAR";
    public static final String PRO_ENTITY_CREATE_DATE_SEM_COLUMN = "BUS_ENT_CREATE_SEM";
    public static final String PRO_ENTITY_CREATE_DATE_TRIM_COLUMN = "BUS_ENT_CREATE_TRIM";
    public static final String PRO_ENTITY_CREATE_DATE_MONTH_COLUMN = "BUS_ENT_CREATE_MONTH";
    public static final String PRO_ENTITY_CREATE_DATE_MONTHNUM_COLUMN = "BUS_ENT_CREATE_MONTH_NUM";
    public static final String PRO_ENTITY_CREATE_DATE_WEEKDAY_COLUMN = "BUS_ENT_CREATE_WEEK_DAY";
    public static final String PRO_ENTITY_CREATE_DATE_DAY_COLUMN = "BUS_ENT_CREATE_DAY";
    public static final String PRO_ENTITY_CREATE_DATE_HOUR_COLUMN = "BUS_ENT_CREATE_HOUR";
    public static final String PRO_ENTITY_CREATE_DATE_MIN_COLUMN = "BUS_ENT_CREATE_MIN";
    public static final String PRO_ENTITY_CREATE_DATE_SEC_COLUMN = "BUS_ENT_CREATE_SEC";

    public static final String POOL_VIEW_SQL = "SELECT * FROM COD_POOL WHERE ENV_ID =";
    public static final String POOL_VIEW_ALIAS = "COD_POOL";
    public static final String USER_TABLE_NAME = "COD_USER";
    public static final String USER_ALIAS_NAME = "PROCREUSER";

    HashMap hashSubProcess = null;
    HashMap hashProcessTask = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    Collection redundantAttributes = new ArrayList();

    /**
     * Confirms the process currently edited.
     *
     * @param request
     */
    public void confirm(HttpServletRequest request) {
        try {
            if (OP_TYPE_INSERT == currentMode) {

                // The definition is reset before the request data is applied, so values from a
                // previously edited process cannot leak into the new insert.
                clearProcess(request);

                setRequestData(request);

                //Check duration and alarm duration
                checkDurations();

                Collection documents = this.getDocumentBean(request).getDocuments();
                String map = request.getParameter("txtMap");
                Integer busEntityId = null;
                try {
                    // A missing or non-numeric txtBusEnt leaves busEntityId null, and the process
                    // is inserted without a business entity.
                    busEntityId = Integer.valueOf(request.getParameter("txtBusEnt"));
                } catch (NumberFormatException e) {
                    //no business entity given
                }

                // txtName must be present. The process name is always stored upper-cased.
                String proName = ((String) request.getParameter("txtName")).toUpperCase();
                String title = request.getParameter("txtTitle");
                CoreFacade cf = CoreFacade.getInstance();
                cf.insertBpmnXPDLProcess(
                        getUserData(request), map, busEntityId,
                        proName, title, true, false,
                        documents, this.monProForms, this.objAccesses, this.processDefinition
                );
                // An insert yields no result object, so any result from an earlier operation is
                // cleared and not shown again.
                admResult = null;

            } else if (OP_TYPE_UPDATE == currentMode) {

                reloadProcess(request);
                setRequestData(request);

                //Check duration and alarm duration
                checkDurations();

                Object procId = null;
                String comments = getParStr(request, "comment");

                if (getParStr(request, "checkComment") != null && getParStr(request, "checkComment").equalsIgnoreCase("true")) {
                    processDefinition.setProVerCommentCmp(comments);
                }

                Boolean generateFile = true;
                Collection documents = this.getDocumentBean(request).getDocuments();
                boolean isAdmin = false;
                boolean isConfigurationChange = processDefinition.getCubeId() != null;
                //Bpmn Processor
                this.processDefinition.setIsBpmn(1);

                admResult = CoreFacade.getInstance().updateBpmnProcess(
                        processDefinition, documents, this.monProForms,
                        objAccesses, generateFile, schema, cube, schemaInfo,
                        dwColumns, profiles, busClaActivity, cbeEnabled,
                        isAdmin, checkConsistency, activationDate,
                        this.cubeLoaded, this.bpmnFlagEnabled,
                        getUserData(request), true, null
                );

                // Warnings are cleared first so that only this confirm's consistency results
                // remain set.
                ThreadData.set("BIViewMsgWarning", null);
                ThreadData.set("BIViewListMsgWarning", null);
                ThreadData.set("BIWidMsgWarning", null);
                ThreadData.set("BIWidListMsgWarning", null);

                if (this.processDefinition.getCubeId() != null) {
                    Collection list = CoreFacade.getInstance().checkViewsConsistency(this.processDefinition.getCubeId(), this.schemaInfo, getUserData(request));
                    // A non-empty list must hold at least two entries. The first lists cube view
                    // inconsistencies, the second widget inconsistencies.
                    if (list != null && list.size() > 0) {
                        Iterator iterator = list.iterator();
                        String msgInconsistencyCube = (String) iterator.next();
                        String msgInconsistencyView = (String) iterator.next();
                        // A null or empty message means nothing was found for that category, so no
                        // warning is set.
                        if (msgInconsistencyCube != null && !"".equals(msgInconsistencyCube)) {
                            ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
                            ThreadData.set("BIViewListMsgWarning", msgInconsistencyCube);
                        }
                        if (msgInconsistencyView != null && !"".equals(msgInconsistencyView)) {
                            ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
                            ThreadData.set("BIWidListMsgWarning", msgInconsistencyView);
                        }
                    }
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }

    }//confirm()

    public boolean checkWarnUserNotInPools(HttpServletRequest request, String generatedXml) {
        boolean result = false;
        try {
            // The generated XML stays on the edited definition after the check. False is returned
            // when the check itself fails.
            processDefinition.setProDefinitionXml(generatedXml);
            result = CoreFacade.getInstance().warnBpmnUserNotInPools(processDefinition, getUserData(request));
        } catch (DogmaException ex) {
            this.addMessage(ex);
        }
        return result;
    }

    public void setEntity(Integer entityId) {
        currentEntity = entityId;
    }

    /**
     * Method to check max duration and alarm duration.
     *
     * @throws DogmaException
     */
    private void checkDurations() throws DogmaException {
        // Max duration may equal the alert duration but not be below it. For example, max 10 with
        // alert 12 throws msgProMaxDur, which the calling action turns into a message, and nothing
        // is inserted or updated. Both durations must be non-null here.
        if (processDefinition.getProMaxDuration().intValue() < processDefinition.getProAlertDuration().intValue()) {
            throw new DogmaException("msgProMaxDur");
        }
    }//checkDurations

    public void save(HttpServletRequest request) {

        try {

            if (OP_TYPE_INSERT == currentMode) {

                clearProcess(request);

                setRequestData(request);
                Collection documents = this.getDocumentBean(request).getDocuments();
                // An insert passes the documents with the flag true and no business class
                // activity. An update below passes no documents, the flag false, and the current
                // busClaActivity.
                CoreFacade.getInstance().saveBpmnProcess(
                        this.processDefinition, documents, true, schema,
                        this.cube, schemaInfo, dwColumns, profiles, null,
                        cbeEnabled, checkConsistency, activationDate, getUserData(request)
                );

            } else if (OP_TYPE_UPDATE == currentMode) {

                reloadProcess(request);

                setRequestData(request);
                CoreFacade.getInstance().saveBpmnProcess(
                        this.processDefinition, null, false, schema,
                        this.cube, schemaInfo, dwColumns, profiles, busClaActivity,
                        cbeEnabled, checkConsistency, activationDate,
                        getUserData(request)
                );

            }
        } catch (DogmaException e) {
            addMessage(e);
        }

    }//save()

    public void validate(HttpServletRequest request) {

        try {

            // Always false here, so the full process is validated.
            boolean validateOnlyCompositeProcess = false;

            // In any mode other than insert or update, the current definition is neither reset nor
            // reloaded before the request data is applied.
            if (OP_TYPE_INSERT == currentMode) {

                clearProcess(request);

            } else if (OP_TYPE_UPDATE == currentMode) {

                reloadProcess(request);

            }
            setRequestData(request);

            CoreFacade.getInstance().validateBpmnProcess(this.processDefinition, this.getUserData(request), validateOnlyCompositeProcess);

        } catch (DogmaException e) {
            this.addMessage(e);
        }
    }//validate()

    /**
     *
     * @param request
     */
    public void remove(HttpServletRequest request) {

        try {

            Collection toDelete = new ArrayList();

            // Rows are read as indexed parameters chkSel0 to chkSel(rowsPerPage-1). Only a
            // checkbox value of "on" selects a row.
            for (int i = 0; i < this.rowsPerPage; i++) {

                String selected = request.getParameter("chkSel" + i);

                Integer envId = getEnvId(request);

                if (selected != null && selected.equals("on")) {

                    ProcessVo id = new ProcessVo();

                    // The decoded key holds the process id at index 0 and the version id at index
                    // 1. A non-numeric part throws NumberFormatException, which is not caught
                    // here.
                    String[] srtPkey = StringUtil.decodeString(request.getParameter("hidProId" + i));

                    id.setProId(Integer.valueOf(srtPkey[0]));
                    id.setProVerId(Integer.valueOf(srtPkey[1]));

                    id.setEnvId(envId);

                    //use the listed process when it is found
                    Collection processList = getList();
                    // The match compares environment and process id only, not version. When
                    // several listed entries match, the last one replaces the built key.
                    if (processList != null) {
                        for (ProcessVo currentPro : (Collection<ProcessVo>) processList) {
                            if (currentPro.getEnvId().equals(id.getEnvId()) && currentPro.getProId().equals(id.getProId())) {
                                id = currentPro;
                            }
                        }
                    }

                    toDelete.add(id);
                }
            }

            Object proId = null;

            CoreFacade coreFacade = CoreFacade.getInstance();

           // The four keys are the messages for success and for the failure cases reported by the
           // removal result.
           processMessages(coreFacade.removeBpmnProcess(toDelete, this.getUserData(request)), "msgOpOk", "msgProListCantDeleted", "msgProLisNoBor", "msgProListNoBorNoPerms");

        } catch (DogmaException e) {
            addMessage(e);
        }

    }

    public void regenCond(HttpServletRequest request) {

        try {

            Collection toRegen = new ArrayList();

            for (int i = 0; i < this.rowsPerPage; i++) {

                String selected = request.getParameter("chkSel" + i);

                Integer envId = getEnvId(request);

                if (selected != null && selected.equals("on")) {

                    ProcessVo id = new ProcessVo();

                    String[] srtPkey = StringUtil.decodeString(request.getParameter("hidProId" + i));

                    id.setProId(Integer.valueOf(srtPkey[0]));
                    id.setProVerId(Integer.valueOf(srtPkey[1]));

                    id.setEnvId(envId);

                    toRegen.add(id);
                }
            }
            CoreFacade coreFacade = CoreFacade.getInstance();
            coreFacade.regenerateConditionBpmnProcess(toRegen, this.getUserData(request));

            // Only reached when regeneration did not throw, so the operation is marked complete
            // only on success.
            setOperationComplete();

        } catch (DogmaException e) {
            addMessage(e);
        }

    }

    /**
     *
     * @param request
     */
    public void initProcess(HttpServletRequest request) {

        try {

            Collection toStart = new ArrayList();

            for (int i = 0; i < this.rowsPerPage; i++) {

                String selected = request.getParameter("chkSel" + i);

                Integer envId = getEnvId(request);

                if (selected != null && selected.equals("on")) {

                    ProcessVo id = new ProcessVo();

                    String[] srtPkey = StringUtil.decodeString(request.getParameter("hidProId" + i));

                    id.setProId(Integer.valueOf(srtPkey[0]));
                    id.setProVerId(Integer.valueOf(srtPkey[1]));
                    
                    // The project id is set only when hidPrjId is present and is not the literal
                    // text "null". Otherwise it stays unset.
                    if (request.getParameter("hidPrjId" + i)!=null){
                        if (!(request.getParameter("hidPrjId" + i)).equals("null")){
                            id.setPrjId(Integer.valueOf(request.getParameter("hidPrjId" + i)));
                        }
                    }

                    id.setEnvId(envId);
                    id.setIsBpmn(1);

                    toStart.add(id);
                    // Called for every selected row, so the key of the last selected row is the
                    // one left set.
                    setId(request.getParameter("hidProId" + i));

                }
            }

            CoreFacade coreFacade = CoreFacade.getInstance();
            coreFacade.initBpmnProcess(toStart, this.getUserData(request));

            setOperationComplete();

        } catch (DogmaException e) {
            addMessage(e);
        }

    }//initProcess()

    public boolean clone(HttpServletRequest request) {

        try {
            Integer labelSetId = this.getUserData(request).getLabelSetId();
            Integer langId = this.getUserData(request).getLangId();
            // Unlike the list actions, clone reads a single non-indexed chkSel value holding the
            // encoded process id and version.
            String[] srtPkey = StringUtil.decodeString(getParStr(request, "chkSel"));
            //Get original process
            ProDefinitionVo proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
                    getEnvId(request), Integer.valueOf(srtPkey[0]), Integer.valueOf(srtPkey[1]), labelSetId, langId
            );

            //Bpmn Processor
            proDefinition.setIsBpmn(1);

            // A second, independent copy of the same source is loaded. Its XML is regenerated and
            // its entity process and monitoring forms are reused, so the definition being cloned
            // is not altered by that generation.
            ProDefinitionVo proDefinitionForXmlGeneration = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
                    getEnvId(request), Integer.valueOf(srtPkey[0]), Integer.valueOf(srtPkey[1]), labelSetId, langId);

            Collection documents = CoreFacade.getInstance().getBpmnProcessDocs(proDefinition);

            //Process Name
            proDefinition.setProName(((String) request.getParameter("txtName")).toUpperCase());
            // Cleared so the clone does not carry the source's unique id.
            proDefinition.setProUniqueId(null);

            // Reset the definition file.
            proDefinitionForXmlGeneration.generateProDefinitionXmlWithoutWs();
            // The first element of the result is taken as the XML text of the regenerated
            // definition.
            Object processXML = CoreFacade.getInstance().getBpmnXML(proDefinitionForXmlGeneration).get(0);
            proDefinition.setProDefinitionXml((String) processXML);

            // Reset "syncro" data.
            proDefinition.setEntitySyncType(1);

            // Reset process entity manager.
            if (proDefinitionForXmlGeneration.getEntityProcessVo() != null) {
                // The entity process is detached from the source process id before it is moved
                // onto the clone.
                proDefinitionForXmlGeneration.getEntityProcessVo().setProId(null);

                proDefinitionForXmlGeneration.getEntityProcessVo().setEntitySyncType(1);
                proDefinition.setEntityProcessVo(proDefinitionForXmlGeneration.getEntityProcessVo());
            }

            // Reset "syncro" data of the filled notifications.
            for (ProNotificationVo note : proDefinition.getProNotGeneric().values()) {
                // Only filled notifications get the sync type 1 that was also set on the
                // definition and its entity process. Empty ones keep their own.
                if (!note.isEmpty()) {
                    note.setEntitySyncType(1);
                }
            }
            
            boolean isConfigurationChange = false;
            // Cloning counts as a configuration change only when the chkCloneCbe checkbox is sent
            // as "on".
            if (request.getParameter("chkCloneCbe") != null && "on".equals(request.getParameter("chkCloneCbe"))) {
                isConfigurationChange = true;
            }

            CoreFacade.getInstance().cloneBpmnProcess(proDefinition, documents, proDefinitionForXmlGeneration.getMonProForms(), false, this.getUserData(request), isConfigurationChange);

            setOperationComplete();
            // True only when the clone succeeded. On failure the message is added and false is
            // returned.
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }

    }

    
}
