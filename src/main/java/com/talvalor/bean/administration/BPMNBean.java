/*
 * Backs the administration pages for BPMN process definitions: listing, creating, editing,
 * versioning, cloning, importing and exporting processes, and the analysis cube built over each
 * process. Request fields are copied into the session-held ProDefinitionVo and side collections
 * such as notification pools and messages, monitor forms, permissions, DW columns and schema info.
 * Each action hands these to CoreFacade and turns any DogmaException into a page message.
 * currentMode selects the insert or update path in confirm, save and validate, so a page must set
 * the mode and load or clear the process before it submits. The cube designer shares schema, cube,
 * schemaInfo and dwColumns between loadCubeData, buildSchemaFromRequest and the restriction
 * editors, while the tree lookups cache their results in hash maps until clearCubeData resets
 * them; the remaining methods render small XML fragments for the design editor's pickers.
 */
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
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.DogmaConstants;
import com.talvalor.XMLTags;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import java.io.File;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.Configuration;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.tortezo.bi.parser.SchemaParser;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.IEvent;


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
    // Stack of process ids opened through viewProcess. The last entry is the one being shown,
    // backProcess pops it, and the list is cleared when the user leaves view mode.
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
    // Pools notified at process end, kept between requests and attached to the definition by
    // getRequestData. setNotificationPools replaces this list, and the lists of the other events,
    // one event at a time.
    private Collection endEventPools = new ArrayList();
    private Collection alertEventPools = new ArrayList();
    // Despite its name this collection holds the pools of the overdue notification event:
    // setNotificationPools, getProNotPools, getRequestData and both process loaders all route
    // NOTIFICATION_EVENT_OVERDUE to this field.
    private Collection attributeList = new ArrayList();
    // Filled by calculateDependencies and read by getProcDependencies and exportDepsTxt; it stays
    // null until the first calculation in the session.
    private Collection procDependencies = null;
    private ProNotMessageVo createMessage = null;
    private ProNotMessageVo endMessage = null;
    private ProNotMessageVo alertMessage = null;
    // Message of the overdue event, handled alongside createMessage, endMessage and alertMessage.
    // All four start null and can only receive text after clearProNotMessages or a process load
    // has assigned them.
    private ProNotMessageVo notMessageFour = null;

    // previousMode remembers the mode that was active when viewProcess first entered view mode, so
    // backProcess can restore it; currentMode decides which branch confirm, save and validate
    // take.
    private int previousMode = 0;
    private int currentMode = 0;

    // Values held in currentMode. viewProcess compares against the literals 0, 1 and 3,
    // viewVersion sets 2 and initDebugger sets 4, matching these constants, so renumbering them
    // would desynchronise those methods.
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

    // Replaced as a whole by getCalendar, which also refreshes freeDays and laboralDays from the
    // same calendar, so after that call the three fields describe the last calendar fetched.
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

    // Created by initDebugger. executeAction and getDebuggerXml dereference it directly, so they
    // depend on a successful initDebugger earlier in the session.
    private DebuggerBean debuggerBean;

    // Set by checkCubeViews when some cube view reports an error or the check itself fails, and
    // exposed through isViewsWithErrors; clearCubeData resets it to false.
    private boolean operationDone = false;

    private String processTitle = "";
    // Returned by getNextAction; within this class it is only reset to an empty string, by
    // clearCubeData.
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
    // Switched on by buildSchemaFromRequest when chkLodInMemAtStart is 'on' and passed to the
    // update and save calls; nothing in this class turns it back off.
    private boolean cbeEnabled = false;
    // Passed to the update and save calls. buildSchemaFromRequest sets it false when a scheduled
    // activation (radSelected 2) supplies a usable date and time, and back to true when that
    // branch finds no usable date.
    private boolean checkConsistency = true;
    // Activation moment built by buildSchemaFromRequest from the date and hour fields; it keeps
    // its previous value when no scheduled activation is requested.
    private Date activationDate = null;
    //Filter hashmap
    private HashMap mapEntities = new HashMap();
    // Both maps are filled by loadCubeData and read through getMapEntity and getCubeAttribute;
    // mapEntities is keyed by business entity id and cubeAttributes by attribute id. clearCubeData
    // does not empty them, so entries from earlier loads remain.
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

    // Raised by the getSel*AttIds methods when a DW column has no attFrom value;
    // isCubeInconsistency then removes the stored DW columns of the process.
    private boolean cubeInconsistency = false;
    // Read from the delScenarios request value in getRequestData and passed to updateBpmnProcess;
    // it is also exposed as isMustDeleteScenarios and setMustDeleteScenarios.
    private boolean bpmnFlagEnabled = false;
    // Business entity id linked to the loaded process, assigned through setEntity after
    // loadProcess or loadProcessForXPDLExport.
    public Integer currentEntity = null;

    // Created when handleImagePacket receives mode getImageHandle. The later packets, genDoc and
    // the image size getters all use this same instance, so they depend on that call having
    // happened first.
    private FlashImageParser imageParser;

    // Column names for the cube's process and entity date and user levels. getDateLevels and
    // buildSchemaFromRequest write the same strings as literals instead of using these constants,
    // so a rename has to be made in both places.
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
    // The table and alias values match the literals that buildSchemaFromRequest uses to join the
    // user table for the creator-user dimensions of processes and entities.
    public static final String USER_TABLE_NAME = "COD_USER";
    public static final String USER_ALIAS_NAME = "PROCREUSER";

    // Caches for the attribute selection tree, filled lazily by the get*ForTreeXML methods and
    // keyed by process id, form id or an env_task_object text. clearCubeData sets them back to
    // null; hashAtts also serves getAttsInfo.
    HashMap hashSubProcess = null;
    HashMap hashProcessTask = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    // Attributes listed by getRedAttsForTreeXML. They are fetched while the collection is empty
    // and then reused; getAttsInfo consults them for ids that hashAtts does not hold.
    Collection redundantAttributes = new ArrayList();

    /**
     * Confirms the process currently edited.
     *
     * @param request
     */
    public void confirm(HttpServletRequest request) {
        // Persists the edited process. Insert mode rebuilds the definition from an empty one and
        // update mode from a fresh copy read from the database; in both the request fields are
        // applied on top and the durations are checked before CoreFacade is called. Any
        // DogmaException, including the duration check, becomes a page message and nothing further
        // happens.
        try {
            // Insert path: the new definition is built solely from the request values.
            if (OP_TYPE_INSERT == currentMode) {

                // Starting from an empty definition keeps values from an earlier edit in this
                // session out of the new process.
                clearProcess(request);

                setRequestData(request);

                //Check duration and alarm duration
                checkDurations();

                Collection documents = this.getDocumentBean(request).getDocuments();
                // txtMap carries the diagram submitted by the editor; it is handed to the insert
                // call as a separate argument.
                String map = request.getParameter("txtMap");
                Integer busEntityId = null;
                // A missing or non-numeric txtBusEnt leaves busEntityId null, so the process is
                // inserted without a business entity link.
                try {
                    busEntityId = Integer.valueOf(request.getParameter("txtBusEnt"));
                } catch (NumberFormatException e) {
                    //no business entity given
                }

                // Process names are stored upper-case; for example a txtName of 'purchase order'
                // is saved as 'PURCHASE ORDER'.
                String proName = request.getParameter("txtName").toUpperCase();
                String title = request.getParameter("txtTitle");
                CoreFacade cf = CoreFacade.getInstance();
                // monProForms and objAccesses are passed as the last getRequestData call built
                // them, together with the definition and the documents held by the document bean.
                cf.insertBpmnXPDLProcess(
                        getUserData(request), map, busEntityId,
                        proName, title, true, false,
                        documents, this.monProForms, this.objAccesses, this.processDefinition
                );
                // No result dialog is needed after an insert, so getResultVo returns null
                // afterwards.
                admResult = null;

            } else if (OP_TYPE_UPDATE == currentMode) {

                // Reloading the stored version before applying the request means fields absent
                // from the form keep their stored values rather than whatever an earlier request
                // left in the session.
                reloadProcess(request);
                setRequestData(request);

                //Check duration and alarm duration
                checkDurations();

                Object procId = null;
                String comments = getParStr(request, "comment");

                // The version comment is applied only when checkComment equals 'true' in any
                // letter case; otherwise the comment text is ignored.
                if (getParStr(request, "checkComment") != null && getParStr(request, "checkComment").equalsIgnoreCase("true")) {
                    processDefinition.setProVerCommentCmp(comments);
                }

                Boolean generateFile = true;
                Collection documents = this.getDocumentBean(request).getDocuments();
                boolean isAdmin = false;
                boolean isConfigurationChange = processDefinition.getCubeId() != null;
                //Bpmn Processor
                this.processDefinition.setIsBpmn(1);

                // The returned ProAdmResultVo is kept for getResultVo to fill the result dialog.
                // The cube, schema, schema info, DW columns and profiles passed here are those
                // prepared by loadCubeData or buildSchemaFromRequest earlier in the session.
                admResult = CoreFacade.getInstance().updateBpmnProcess(
                        processDefinition, documents, this.monProForms,
                        objAccesses, generateFile, schema, cube, schemaInfo,
                        dwColumns, profiles, busClaActivity, cbeEnabled,
                        isAdmin, checkConsistency, activationDate,
                        this.cubeLoaded, this.bpmnFlagEnabled,
                        getUserData(request), true, null
                );

                // The four BI warning keys are cleared first so that a warning left on this thread
                // by an earlier request is not shown again.
                ThreadData.set("BIViewMsgWarning", null);
                ThreadData.set("BIViewListMsgWarning", null);
                ThreadData.set("BIWidMsgWarning", null);
                ThreadData.set("BIWidListMsgWarning", null);

                // Only a process that owns a cube has views and widgets to check.
                if (this.processDefinition.getCubeId() != null) {
                    Collection list = CoreFacade.getInstance().checkViewsConsistency(this.processDefinition.getCubeId(), this.schemaInfo, getUserData(request));
                    if (list != null && list.size() > 0) {
                        Iterator iterator = list.iterator();
                        // The consistency list is read by position: the first element is the text
                        // about affected cube views, the second the text about affected widgets.
                        // Each non-empty text sets its own message key and list in ThreadData.
                        String msgInconsistencyCube = (String) iterator.next();
                        String msgInconsistencyView = (String) iterator.next();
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
            // Every failure ends here as a page message; the method itself returns normally.
            addMessage(e);
        }

    }//confirm()

    // Stores the editor's XML into the session definition before asking CoreFacade whether some
    // users fall outside the process pools; the XML stays set even when the check fails. Returns
    // false on error after adding the message.
    public boolean checkWarnUserNotInPools(HttpServletRequest request, String generatedXml) {
        boolean result = false;
        try {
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
        // Both values are hour totals built by getRequestData. Equal values pass; for example a
        // maximum of 48 hours with an alert at 72 throws msgProMaxDur, which confirm turns into a
        // message.
        if (processDefinition.getProMaxDuration().intValue() < processDefinition.getProAlertDuration().intValue()) {
            throw new DogmaException("msgProMaxDur");
        }
    }//checkDurations

    // Stores the process through saveBpmnProcess. The insert path clears the definition and sends
    // the uploaded documents; the update path reloads the stored version first and sends no
    // documents.
    public void save(HttpServletRequest request) {

        try {

            if (OP_TYPE_INSERT == currentMode) {

                clearProcess(request);

                setRequestData(request);
                Collection documents = this.getDocumentBean(request).getDocuments();
                CoreFacade.getInstance().saveBpmnProcess(
                        this.processDefinition, documents, true, schema,
                        this.cube, schemaInfo, dwColumns, profiles, null,
                        cbeEnabled, checkConsistency, activationDate, getUserData(request)
                );

            } else if (OP_TYPE_UPDATE == currentMode) {

                reloadProcess(request);

                setRequestData(request);
                // Unlike the insert path, the update path passes busClaActivity, which
                // getRequestData sets to null when it deletes the cube.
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

    // Runs validation on the definition assembled from the request without storing it. The
    // composite-only flag stays false here, so the whole process is validated.
    public void validate(HttpServletRequest request) {

        try {

            boolean validateOnlyCompositeProcess = false;

            if (OP_TYPE_INSERT == currentMode) {

                clearProcess(request);

            } else if (OP_TYPE_UPDATE == currentMode) {

                reloadProcess(request);

            }
            // The request is applied in both modes, so validation sees the same definition a
            // confirm would send.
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

        // Deletes every process whose row checkbox chkSel<i> is 'on' on the current page, then
        // reports the facade's result through processMessages.
        try {

            Collection toDelete = new ArrayList();

            // Rows are numbered 0 to rowsPerPage-1; rows whose checkbox is absent or not 'on' are
            // skipped.
            for (int i = 0; i < this.rowsPerPage; i++) {

                String selected = request.getParameter("chkSel" + i);

                Integer envId = getEnvId(request);

                if (selected != null && selected.equals("on")) {

                    ProcessVo id = new ProcessVo();

                    // hidProId holds the process id and the version id encoded together;
                    // decodeString yields them as elements 0 and 1.
                    String[] srtPkey = StringUtil.decodeString(request.getParameter("hidProId" + i));

                    id.setProId(Integer.valueOf(srtPkey[0]));
                    id.setProVerId(Integer.valueOf(srtPkey[1]));

                    id.setEnvId(envId);

                    //use the listed process when it is found
                    Collection processList = getList();
                    // When the listed page holds a process with the same environment and process
                    // id, that full ProcessVo replaces the bare key; if several match, the last
                    // one in the list wins.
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

           // processMessages maps the facade's outcome onto the four message keys given here.
           processMessages(coreFacade.removeBpmnProcess(toDelete, this.getUserData(request)), "msgOpOk", "msgProListCantDeleted", "msgProLisNoBor", "msgProListNoBorNoPerms");

        } catch (DogmaException e) {
            addMessage(e);
        }

    }

    // Regenerates the conditions of the checked processes using bare id keys, without consulting
    // the listed page, and marks the operation complete on success.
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

        // Starts the checked processes through initBpmnProcess, marking each key as BPMN and
        // attaching its project when the row posts one.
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
                    
                    // A project id is set only when hidPrjId<i> exists and is not the literal text
                    // 'null'; any other value must parse as an integer.
                    if (request.getParameter("hidPrjId" + i)!=null){
                        if (!(request.getParameter("hidPrjId" + i)).equals("null")){
                            id.setPrjId(Integer.valueOf(request.getParameter("hidPrjId" + i)));
                        }
                    }

                    id.setEnvId(envId);
                    id.setIsBpmn(1);

                    toStart.add(id);
                    // setId keeps the encoded id of the last checked row, so with several rows
                    // checked the bean ends up pointing at the last one.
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

    // Clones the version selected in chkSel under the new name in txtName. Two independent copies
    // of the definition are read: one becomes the clone, the other only produces fresh XML and
    // donates its entity link and monitor forms. Returns true on success, or false after adding
    // the error message.
    public boolean clone(HttpServletRequest request) {

        try {
            Integer labelSetId = this.getUserData(request).getLabelSetId();
            Integer langId = this.getUserData(request).getLangId();
            // Here chkSel carries a single encoded id (process and version) instead of the per-row
            // chkSel<i> checkboxes used by the list actions.
            String[] srtPkey = StringUtil.decodeString(getParStr(request, "chkSel"));
            //Get original process
            ProDefinitionVo proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
                    getEnvId(request), Integer.valueOf(srtPkey[0]), Integer.valueOf(srtPkey[1]), labelSetId, langId
            );

            //Bpmn Processor
            proDefinition.setIsBpmn(1);

            ProDefinitionVo proDefinitionForXmlGeneration = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
                    getEnvId(request), Integer.valueOf(srtPkey[0]), Integer.valueOf(srtPkey[1]), labelSetId, langId);

            // Documents are read from the original definition before it is renamed.
            Collection documents = CoreFacade.getInstance().getBpmnProcessDocs(proDefinition);

            //Process Name
            proDefinition.setProName(request.getParameter("txtName").toUpperCase());
            // The unique document id is cleared so the clone does not share the source's
            // identifier.
            proDefinition.setProUniqueId(null);

            // Reset the definition file.
            proDefinitionForXmlGeneration.generateProDefinitionXmlWithoutWs();
            // getBpmnXML returns a list whose first element is the definition XML; only that
            // element is copied into the clone.
            Object processXML = CoreFacade.getInstance().getBpmnXML(proDefinitionForXmlGeneration).get(0);
            proDefinition.setProDefinitionXml((String) processXML);

            // Reset "syncro" data.
            proDefinition.setEntitySyncType(1);

            // Reset process entity manager.
            if (proDefinitionForXmlGeneration.getEntityProcessVo() != null) {
                // The borrowed entity link drops its process id and is given sync type 1, like the
                // process itself, before it is attached to the clone.
                proDefinitionForXmlGeneration.getEntityProcessVo().setProId(null);

                proDefinitionForXmlGeneration.getEntityProcessVo().setEntitySyncType(1);
                proDefinition.setEntityProcessVo(proDefinitionForXmlGeneration.getEntityProcessVo());
            }

            // Reset "syncro" data of the filled notifications.
            for (ProNotificationVo note : proDefinition.getProNotGeneric().values()) {
                // Only notifications that hold values get the new sync marker; empty ones are left
                // as loaded.
                if (!note.isEmpty()) {
                    note.setEntitySyncType(1);
                }
            }
            
            boolean isConfigurationChange = false;
            // The cube configuration is cloned only when the chkCloneCbe checkbox is exactly 'on'.
            if (request.getParameter("chkCloneCbe") != null && "on".equals(request.getParameter("chkCloneCbe"))) {
                isConfigurationChange = true;
            }

            // Monitor forms are taken from the second copy; the last flag tells the facade whether
            // the cube configuration is cloned too.
            CoreFacade.getInstance().cloneBpmnProcess(proDefinition, documents, proDefinitionForXmlGeneration.getMonProForms(), false, this.getUserData(request), isConfigurationChange);

            setOperationComplete();
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }

    }

	// Rebuilds the cube tables of the checked processes and reports the outcome per group. The
	// facade returns a map keyed 0 to 5 whose values list process codes; each non-empty group is
	// joined with ', ' and reported under its own message key. A null or empty map means there is
	// nothing to report, so the operation is just marked complete.
	public void rebuildCubeTables(HttpServletRequest request) {
		try {
			Collection selectedItems = new ArrayList();
			for (int i = 0; i < rowsPerPage; i++) {
				String selected = request.getParameter("chkSel" + i);
				Integer envId = getEnvId(request);
				if (selected != null && selected.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					String[] ids = StringUtil.decodeString(request.getParameter("hidProId" + i));
					processVo.setProId(Integer.valueOf(ids[0]));
					processVo.setProVerId(Integer.valueOf(ids[1]));
					processVo.setEnvId(envId);
					// As in remove, a matching listed ProcessVo replaces the bare key, the last
					// match winning.
					Collection processList = (Collection) getList();
					if (processList != null) {
						Iterator procIter = processList.iterator();
						while (procIter.hasNext()) {
							ProcessVo currentProcess = (ProcessVo) procIter.next();
							if (currentProcess.getEnvId().equals(processVo.getEnvId())
									&& currentProcess.getProId().equals(processVo.getProId()))
								processVo = currentProcess;
						}
					}
					selectedItems.add(processVo);
				}
			}
			// The map is read with Integer keys 0 to 5, and each group's size is read directly, so
			// the facade is expected to fill all six keys whenever it returns a non-empty map.
			HashMap cubeRecord = CoreFacade.getInstance().processCubeRebuild(selectedItems, getEnvId(request),getUserData(request));
			if (cubeRecord != null && cubeRecord.size() > 0) {
				//Procesos con cubo correctamente reconstruido.
				Collection c0 = (Collection)cubeRecord.get(0);
				if (c0.size() > 0) {
					String cd0 = "";
					// Codes are joined in iteration order; for example ['P1', 'P2', 'P3'] becomes
					// 'P1, P2, P3', passed as the single argument of the message.
					for (String code : (Collection<String>)c0) {
						if ("".equals(cd0))
							cd0 = code;
						else
							cd0 = cd0 + ", " + code;
					}
					Collection cols0 = new ArrayList();
					cols0.add(cd0);
					// Each non-empty group adds its own message, so one rebuild can show several
					// messages at once.
					this.addMessage(new DogmaException("msgProCbeRegOk", cols0));
				}
				//Procesos que habían sido registrados en registro de cambios pero su cubo ya no existe.
				Collection c1 = (Collection)cubeRecord.get(1);
				// Groups 1 to 5 repeat the same join-and-report steps, each with the key described
				// by the comment above it.
				if (c1.size() > 0) {
					String cd1 = "";
					for (String code : (Collection<String>)c1) {
						if ("".equals(cd1))
							cd1 = code;
						else
							cd1 = cd1 + ", " + code;
					}
					Collection cols1 = new ArrayList();
					cols1.add(cd1);
					this.addMessage(new DogmaException("msgProCbeRegNoCbe", cols1));
				}
				//Procesos con error al construir el cubo.				
				Collection c2 = (Collection)cubeRecord.get(2);
				if (c2.size() > 0) {
					String cd2 = "";
					for (String code : (Collection<String>)c2) {
						if ("".equals(cd2))
							cd2 = code;
						else
							cd2 = cd2 + ", " + code;
					}
					Collection cols2 = new ArrayList();
					cols2.add(cd2);
					this.addMessage(new DogmaException("msgProCbeRegErr", cols2));
				}				
				//Proceso cuyos datos no permiten crear cubo.				
				Collection c3 = (Collection)cubeRecord.get(3);
				if (c3.size() > 0) {
					String cd3 = "";
					for (String code : (Collection<String>)c3) {
						if ("".equals(cd3))
							cd3 = code;
						else
							cd3 = cd3 + ", " + code;
					}
					Collection cols3 = new ArrayList();
					cols3.add(cd3);
					this.addMessage(new DogmaException("msgProCbeRegNoNeed", cols3));
				}
				
				//Procesos cuyos datos no se encontraron.				
				Collection c4 = (Collection)cubeRecord.get(4);
				if (c4.size() > 0) {
					String cd4 = "";
					for (String code : (Collection<String>)c4) {
						if ("".equals(cd4))
							cd4 = code;
						else
							cd4 = cd4 + ", " + code;
					}
					Collection cols4 = new ArrayList();
					cols4.add(cd4);
					this.addMessage(new DogmaException("msgProCbeRegDatNoFound", cols4));
				}				
				//Proceso con error al iniciar la reconstrucción del cubo.			
				Collection c5 = (Collection)cubeRecord.get(5);
				if (c5.size() > 0) {
					String cd5 = "";
					for (String code : (Collection<String>)c5) {
						if ("".equals(cd5))
							cd5 = code;
						else
							cd5 = cd5 + ", " + code;
					}
					Collection cols5 = new ArrayList();
					cols5.add(cd5);
					this.addMessage(new DogmaException("msgProCbeRegErr2", cols5));
				}				
			} else {
				this.setOperationComplete();
			}
		} catch (DogmaException e) {
			this.addMessage(e);
		}
	}	
	// Opens a referenced process from the editor for viewing and records it in the history. On
	// first entry it saves the current mode, refreshes the edited definition from the request and
	// keeps it in entryProcess; later calls only push the new id. The viewed definition is
	// requested with a null version id.
	public void viewProcess(HttpServletRequest request) {		
		Integer proId = this.getParInt(request,"proId");
		//si no estamos ya en modo vista de proceso (3)
		if (3 != this.currentMode) {
			//entramos por primera vez en modo vista de proceso
			if (this.processHistory == null) {
				this.processHistory = new ArrayList();
			}			
			// The mode saved here is the one backProcess restores when the history runs out.
			this.previousMode = this.currentMode;
			if (0 == this.currentMode) {
				// Mode 0 starts from an empty definition and mode 1 from the stored one; the
				// request fields are then applied, so unsaved edits survive in entryProcess while
				// other processes are viewed.
				this.clearProcess(request);
			} else
				if (1 == this.currentMode) {
					this.reloadProcess(request);
				}
			this.currentMode = 3;
			this.setRequestData(request);
			// entryProcess keeps the process being edited while processDefinition is replaced by
			// the viewed ones.
			this.entryProcess = this.processDefinition;
		}	
		// The id is pushed before the load below, so it stays in the history whatever the outcome
		// of the load.
		this.processHistory.add(proId);
		Integer labelSetId = this.getUserData(request).getLabelSetId();
		Integer langId = this.getUserData(request).getLangId();		
		try {
			this.processDefinition =
				CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
					this.getUserData(request).getEnvironmentId(),
					proId,
					null, labelSetId, langId);
			this.processDefinition.generateProDefinitionXml();
		} catch (DogmaException de) {
			this.addMessage(de);
		}
	}
	
	// Steps back one level in the view history. With two or more entries it reloads the
	// second-to-last process and pops the top; otherwise it leaves view mode by restoring
	// previousMode and entryProcess and clearing the list. For example a history of [5, 7] reloads
	// 5 and becomes [5]; the next call returns to the edited process.
	public void backProcess (HttpServletRequest request) {
		if (this.processHistory != null && this.processHistory.size() > 1) {
			Integer proId = (Integer)(this.processHistory.get(this.processHistory.size() - 2));
			Integer labelSetId = this.getUserData(request).getLabelSetId();
			Integer langId = this.getUserData(request).getLangId();		
			try {
				this.processDefinition =
					CoreFacade.getInstance().getBpmnEmptyProcessDefinition(
						this.getUserData(request).getEnvironmentId(),
						proId,
						null, labelSetId, langId);
				this.processDefinition.generateProDefinitionXml();
				// The top entry is popped only after a successful load, so a failed load leaves
				// the history as it was.
				this.processHistory.remove(this.processHistory.size() - 1);
			} catch (DogmaException de) {
				this.addMessage(de);
			}
		} else {
			this.currentMode = this.previousMode;
			this.processDefinition = this.entryProcess;
			this.processHistory.clear();
		}
	}
		
	// Recovers an older version of the edited process, taking the version number from the checked
	// row's encoded id. Only the version part of that id is used; the environment and process id
	// come from processDefinition, and a row must be checked for the version to be read.
	public void recoverVersion(HttpServletRequest request) {
		String[] process = null;
		try {
			for (int i = 0; i < this.rowsPerPage; i++) {
				String selected = request.getParameter("chkSel" + i);
				if (selected != null && selected.equals("on")) {
					ProcessVo processVo = new ProcessVo();
					process = StringUtil.decodeString(request.getParameter("hidProId" + i));
				}
			}
			
			//Recuperamos la versión del BPMN.
			CoreFacade.getInstance().recoverBpmnVersion(
					this.processDefinition.getEnvId(), 
					this.processDefinition.getProId(), 
					Integer.valueOf(process[1]), 
					this.getUserData(request));

			// Sets the bean id to the process id, a middle dot and the current version plus one;
			// for process 12 at version 3 the id becomes 12·4.
			this.setId(this.processDefinition.getProId()+"\u00b7"+(this.processDefinition.getProVerId().intValue()+1));

		} catch (DogmaException e) {
			this.addMessage(e);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
	
	// Loads the checked version without the reload message and switches to mode 2, the value of
	// OP_TYPE_VERSION.
	public void viewVersion(HttpServletRequest request) {
		this.loadProcess(request, false);
		this.currentMode = 2;
	}
	
	/**
	 * Realiza obtenci&oacute;n de datos a partir de la vista (request).
	 *
	 * @param request El objeto de tipo HttpServletRequest que contiene la petici&oacute;n realizada por el cliente.
	 */	
	@Override
	public void getRequestData( HttpServletRequest request ){
		// Copies the editor form into processDefinition and into the session side collections.
		// Most Cmp setters take the raw value, and blank optional fields become null. The cube
		// section runs last because it either rebuilds the schema from the cube fields or, with
		// the cube checkbox off and a cube held, deletes that cube.
		processDefinition.setEnvId( getEnvId( request ) ) ;
		processDefinition.setProNameCmp(request.getParameter("txtName").toUpperCase());
		processDefinition.setProTitleCmp(request.getParameter("txtTitle"));
		processDefinition.setProDescCmp(request.getParameter("txtDesc"));
		// An empty image path is stored as null rather than as an empty string.
		processDefinition.setImgPathCmp("".equals( request.getParameter("txtProjImg") )?null:request.getParameter("txtProjImg") );
		if (request.getParameter("txtProAction") != null && request.getParameter("txtProAction").length() > 0)
			processDefinition.setProActionCmp(request.getParameter("txtProAction"));
		else
			processDefinition.setProActionCmp(null);
		if (request.getParameter("txtProType") != null && request.getParameter("txtProType").length() > 0)
			processDefinition.setProTypeCmp(request.getParameter("txtProType"));
		else
			processDefinition.setProTypeCmp(null);
		// chkCat carries a category tree id; when absent or blank the category is cleared.
		if (request.getParameter("chkCat") != null && request.getParameter("chkCat").length() > 0)
			processDefinition.setClaTreIdCmp(Integer.valueOf(request.getParameter("chkCat")));
		else
			processDefinition.setClaTreIdCmp(null);
		// Each flag is true when its field is present in the request at all, which is how an
		// unchecked checkbox is told apart from a checked one.
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_HIDDE_FUNCTIONALITY, request.getParameter("chkHidFun") != null ? true : false);
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_CREATE_FUNCTIONALITY, request.getParameter("chkCreateFun") != null ? true : false );
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_DELEGATE, request.getParameter("txtPerDel") != null ? true : false);
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_PROCESS_CREATED,request.getParameter("chkMsgProc") != null ? true : false );
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_ENTITY_CREATED , request.getParameter("chkMsgEnt") != null ? true : false);
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_MSG_CUSTOM_CREATED,request.getParameter("chkMsgCustom") != null ? true : false);
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_DONT_ALLOW_CALENDAR_CHANGE,request.getParameter("chkDontAllowCalChange") != null ? true : false);
		String cusMsg = request.getParameter("txtCustomMsg");

		// The custom message text is kept only when it is non-empty; otherwise it is stored as
		// null.
		processDefinition.setCustomMsgCmp(cusMsg != null && cusMsg.length() > 0 ?request.getParameter("txtCustomMsg"):null);

		BusEntProcessVo busEntProcessVo;
		// A blank or absent txtBusEnt leaves any existing entity link untouched; a value either
		// updates the current link or creates a new one.
		if (request.getParameter("txtBusEnt") != null &&  request.getParameter("txtBusEnt").length() > 0)
		{
			busEntProcessVo = processDefinition.getEntityProcessVo();
			if (busEntProcessVo != null )
			{
				// The stored link is updated only when the submitted id differs from its current
				// entity id. In that case the begin and end states are reset to null. The same id
				// leaves the existing link exactly as it was.
				if (!busEntProcessVo.getBusEntId().toString().equals(request.getParameter("txtBusEnt")) )
				{
					busEntProcessVo.setBusEntIdCmp(Integer.valueOf(request.getParameter("txtBusEnt")));
					busEntProcessVo.setBusEntProBeginEntStaId(null);
					busEntProcessVo.setBusEntProEndEntStaId(null);
				}
			}
			else
			{
				// A new link gets sync type 1, the same marker given to new definitions in
				// clearProcess, and is attached to the definition.
				busEntProcessVo = new BusEntProcessVo();
				busEntProcessVo.setEntitySyncType(1);
				busEntProcessVo.setEnvId( getEnvId( request ) );
				busEntProcessVo.setBusEntId(Integer.valueOf(request.getParameter("txtBusEnt")));
				processDefinition.setEntityProcessVo(busEntProcessVo);
			}
		}
		
		// qryId is read through getParInt and stored as returned.
		processDefinition.setQryIdCmp(getParInt(request, "qryId"));	
		
		// A custom template, when posted, takes precedence over the selected standard template.
		if (getParStr(request, "txtCusTemplate") != null)
			processDefinition.setProExeTemplateCmp(getParStr(request, "txtCusTemplate"));
		else
			processDefinition.setProExeTemplateCmp(getParStr(request, "txtTemplate"));
		
		// The literal text 'null' is treated as no selection and leaves the stored identifier
		// setting unchanged.
		if (!"null".equals(getParStr(request, "radIdeNum")))
			processDefinition.setProIdeNumCmp(getParStr(request, "radIdeNum"));
		if (!"null".equals(getParStr(request, "radIdePre")))
			processDefinition.setProIdePreCmp(getParStr(request, "radIdePre"));
		// The fixed prefix text is read when the prefix mode is 'F' or when txtIdePre carries
		// something other than 'null'; the suffix below follows the same rule with txtIdePos.
		if ("F".equals(processDefinition.getProIdePre()) || !"null".equals(getParStr(request, "txtIdePre")))
			processDefinition.setProIdePreFixCmp(getParStr(request, "txtIdePre"));
		if (!"null".equals(getParStr(request, "radIdePos")))
			processDefinition.setProIdePosCmp(getParStr(request, "radIdePos"));
		if ("F".equals(processDefinition.getProIdePos()) || !"null".equals(getParStr(request, "txtIdePos")))
			processDefinition.setProIdePosFixCmp(getParStr(request, "txtIdePos"));
		
		// Durations are combined into hours as days times 24 plus hours; for example 2 days and 5
		// hours give 53. Blank or absent fields count as 0.
		int maxDays = 0;
		int maxHours = 0;
		
		
		if(request.getParameter("txtProDurMaxD") != null && request.getParameter("txtProDurMaxD").length() > 0)
		{
			maxDays = getParInt(request, "txtProDurMaxD");
		}
		
		if(request.getParameter("txtProDurMaxH") != null && request.getParameter("txtProDurMaxH").length() > 0)
		{
			maxHours = getParInt(request, "txtProDurMaxH");
		}
		
		processDefinition.setProMaxDurationCmp( (maxDays *24) + maxHours);
		
		int alertDays = 0;
		int alertHours = 0;
		
		if(request.getParameter("txtProDurAleD") != null && request.getParameter("txtProDurAleD").length() > 0)
		{
			alertDays = getParInt(request, "txtProDurAleD");
		}
		
		if(request.getParameter("txtProDurAleH") != null && request.getParameter("txtProDurAleH").length() > 0)
		{
			alertHours = getParInt(request, "txtProDurAleH");
		}
		
		processDefinition.setProAlertDurationCmp( (alertDays *24) + alertHours);
		
		
		// Each generic notification reads its four event settings from fields named proCre,
		// proEnd, proAle and proOve followed by its recipient code. A value of 0 falls back to the
		// same field with an 'L' suffix; for a recipient code U, proCreU = 0 makes the code read
		// proCreUL instead.
		ProNotificationVo proNotification = null;
		boolean remindersFlag = false;
		Iterator iterator = processDefinition.getProNotGeneric().keySet().iterator();
		
		while(iterator.hasNext())
		{
			proNotification = processDefinition.getProNotGeneric().get(iterator.next());
			proNotification.setEnvId( getEnvId(request) );
			proNotification.setProNotOnCreateCmp(getParInt(request, "proCre" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnCreate() != null && proNotification.getProNotOnCreate() == 0  )
			{
				proNotification.setProNotOnCreateCmp(getParInt(request, "proCre" + proNotification.getProNotTo()  +"L"));
				
			}
			
			proNotification.setProNotOnEndCmp(getParInt(request, "proEnd" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnEnd() != null && proNotification.getProNotOnEnd() == 0  )
			{
				proNotification.setProNotOnEndCmp(getParInt(request, "proEnd" + proNotification.getProNotTo() +"L"));
				
			}
			
			proNotification.setProNotOnAlertCmp(getParInt(request, "proAle" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnAlert() != null && proNotification.getProNotOnAlert() == 0  )
			{
				proNotification.setProNotOnAlertCmp(getParInt(request, "proAle" + proNotification.getProNotTo() +"L"));
				
			}
			proNotification.setProNotOnOverdueCmp(getParInt(request, "proOve" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnOverdue() != null && proNotification.getProNotOnOverdue() == 0  )
			{
				proNotification.setProNotOnOverdueCmp(getParInt(request, "proOve" + proNotification.getProNotTo() +"L"));
				
			}
			
			// remindersFlag becomes true once any notification holds a non-empty setting and stays
			// true for the rest of the loop.
			if(!remindersFlag && !proNotification.isEmpty())
			{
				remindersFlag = true;
			}
			
		}
		
		// The alert type is derived from the presence of the e-mail, message and chat checkboxes.
		processDefinition.calculateProAlertType(request.getParameter("chkNotEma") != null, request.getParameter("chkNotMes") != null, request.getParameter("chkNotChat") != null );
		 
		// Pools de notificación
		boolean poolSelection = (createEventPools.size() > 0 || endEventPools.size() > 0 || alertEventPools.size() > 0 || attributeList.size() > 0 );
		// The has-notifications flag requires an alert type and either a selected pool for some
		// event or a notification with a non-empty setting.
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_HAS_NOTIFICATIONS, processDefinition.getProAlertType() != null && (poolSelection || remindersFlag) );
		// The pool lists built by setNotificationPools are attached as they stand; the overdue
		// pools come from attributeList.
		processDefinition.setProNotPoolCreate(createEventPools);
		processDefinition.setProNotPoolEnd(endEventPools);
		processDefinition.setProNotPoolAlert(alertEventPools);
		processDefinition.setProNotPoolOverdue(attributeList);
		processDefinition.setProNotMessage(createMessage);
		processDefinition.setProNotMessage(endMessage);
		processDefinition.setProNotMessage(alertMessage);
		processDefinition.setProNotMessage(notMessageFour);
		// The diagram XML posted in txtMap replaces the definition's XML.
		processDefinition.setProDefinitionXml(request.getParameter("txtMap"));
		
		// Recepción de atributos valor
		processDefinition.setAttId1Cmp(getParInt(request, "hidAttId1"));
		// Each hidAttId slot is read through getParInt, so an absent field gives whatever that
		// helper returns for a missing value.
		processDefinition.setAttId2Cmp(getParInt(request, "hidAttId2"));
		processDefinition.setAttId3Cmp(getParInt(request, "hidAttId3"));
		processDefinition.setAttId4Cmp(getParInt(request, "hidAttId4"));
		processDefinition.setAttId5Cmp(getParInt(request, "hidAttId5"));
		// Recepción de atributos numéricos
		processDefinition.setAttIdNum1Cmp(getParInt(request, "hidAttIdNum1"));
		processDefinition.setAttIdNum2Cmp(getParInt(request, "hidAttIdNum2"));
		processDefinition.setAttIdNum3Cmp(getParInt(request, "hidAttIdNum3"));
		// Recepción de atributos fecha
		processDefinition.setAttIdDte1Cmp(getParInt(request, "hidAttIdDte1"));
		processDefinition.setAttIdDte2Cmp(getParInt(request, "hidAttIdDte2"));
		processDefinition.setAttIdDte3Cmp(getParInt(request, "hidAttIdDte3"));
		
		// generación de la colección de atributos
		Collection proAttributes = new ArrayList();
		// One AttributeVo is built for each slot id that is set: five value slots, three numeric
		// and three date slots, each named from its matching txtAttName field. For example
		// hidAttId1 = 7 and hidAttIdNum2 = 9 give a collection of two entries, 7 then 9, in slot
		// order.
		AttributeVo attributeVo = null;
		
		// Atributos tipo valor
		if(processDefinition.getAttId1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId1());
			attributeVo.setAttName(getParStr(request, "txtAttName1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId2());
			attributeVo.setAttName(getParStr(request, "txtAttName2"));
			proAttributes.add(attributeVo);
		}

		if(processDefinition.getAttId3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId3());
			attributeVo.setAttName(getParStr(request, "txtAttName3"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId4() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId4());
			attributeVo.setAttName(getParStr(request, "txtAttName4"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId5() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId5());
			attributeVo.setAttName(getParStr(request, "txtAttName5"));
			proAttributes.add(attributeVo);
		}
		// Atributos tipo numérico
		
		if(processDefinition.getAttIdNum1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum1());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdNum2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum2());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum2"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdNum3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum3());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum3"));
			proAttributes.add(attributeVo);
		}
		// atributos tipo fecha

		if(processDefinition.getAttIdDte1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte1());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdDte2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte2());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte2"));
			proAttributes.add(attributeVo);
		}		
		
		if(processDefinition.getAttIdDte3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte3());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte3"));
			proAttributes.add(attributeVo);
		}
		// seteo de la colección en el vo
		processDefinition.setProAttributes(proAttributes);
		
		// A calendar value of 0 or an absent selCal means no calendar.
		if(request.getParameter("selCal") != null && !request.getParameter("selCal").equals("0"))
		{
			processDefinition.setCalendarIdCmp(Integer.valueOf(request.getParameter("selCal")));
		}else
			processDefinition.setCalendarIdCmp(null);
		
		// A project value of 0 or an absent selPrj means no project.
		if(request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0"))
		{
			processDefinition.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
		}
		else
		{
			processDefinition.setPrjIdCmp(null);
		}
		
		// The library-tasks flag is set when chkLibTas is present at all.
		processDefinition.setFlagValueCmp(ProcessVo.FLAG_LIB_TASKS, getParStr(request, "chkLibTas") != null);
		
		// The reassignment group is parsed only when chkReaGru is present; reaGroups must then
		// hold an integer.
		if(request.getParameter("chkReaGru") != null  )
		{
			processDefinition.setProGruReasignCmp(Integer.valueOf(request.getParameter("reaGroups")));
		}
		else
		{
			processDefinition.setProGruReasignCmp(null);
		}
		
		// Formularios de monitoreo
		monProForms = new ArrayList<>();
		// monProForms was replaced just above, so the list holds only the forms checked in this
		// request.
		String[] chkMonForm = request.getParameterValues("chkMonForm");
		String[] ordMonForm = request.getParameterValues("ordMonForm");
		// Order numbers start at 1 and follow the submitted order of the chkMonForm values; three
		// checked forms get 1, 2 and 3.
		int itemOrd = 1;
		MonProFormVo monProForm;
		if(chkMonForm != null)
		{
			for(int itemChk = 0; itemChk < chkMonForm.length; itemChk++)
			{
				monProForm = new MonProFormVo();
				monProForm.setEnvId(getEnvId(request));
				monProForm.setFrmId(Integer.valueOf(chkMonForm[itemChk]));
				monProForm.setProId(processDefinition.getProId());
				monProForm.setProVerId(processDefinition.getProVerId());
				monProForm.setProFrmOrder(itemOrd++);
				monProForms.add(monProForm);
			}
		}
		
		// Permissions either come from the project, as one entry with pool -1 and use-project 1,
		// or are listed per pool from the hidden fields.
		boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
		ObjAccessVo access;
		objAccesses = new ArrayList<>();
		
		if(!usePrjPerms)
		{
			String[] hidRep = request.getParameterValues("hidPoolId");
			String[] hidRead = request.getParameterValues("hidRead");
			String[] hidMod = request.getParameterValues("hidMod");
			
			if(hidRep != null)
			{
				// hidPoolId, hidRead and hidMod are parallel arrays; entry i of each describes the
				// same pool, so the page must post them with equal lengths.
				for(int itemChk = 0; itemChk < hidRep.length; itemChk++)
				{
					access = new ObjAccessVo();
					access.setEnvId(getEnvId(request));
					access.setObjAccId(processDefinition.getProId());
					access.setFlagValue(10, true);
					access.setEntitySyncType(2);
					access.setPoolId(Integer.valueOf(hidRep[itemChk]));
					access.setObjAccUsePrj(0);
					access.setObjAccReadOnly(Integer.valueOf(hidRead[itemChk]));
					access.setObjAccReadWrite(Integer.valueOf(hidMod[itemChk]));
					objAccesses.add(access);
				}
			}
		}
		else
		{
			// The single project entry carries no read or write values; only its pool -1 and
			// use-project 1 are set.
			access = new ObjAccessVo();
			access.setEnvId(getEnvId(request));
			access.setObjAccId(processDefinition.getProId());
			access.setFlagValue(10, true);
			access.setEntitySyncType(2);
			access.setPoolId(-1);
			access.setObjAccUsePrj(1);
			objAccesses.add(access);
		}
		
	    // Empty document id and image paths are stored as null.
	    processDefinition.setProUniqueId("".equals( request.getParameter("txtDocID") )?null:request.getParameter("txtDocID") );
	    processDefinition.setFlagValueCmp(ProcessVo.FLAG_DOC_INCLUDE_FRONT_IMG , request.getParameter("txtDocIncFront") != null);
	    processDefinition.setFlagValueCmp(ProcessVo.FLAG_DOC_INCLUDE_HEADER_IMG , request.getParameter("txtDocIncHead") != null);
	    processDefinition.setProHeaderImage("".equals( request.getParameter("txtProjHeadImg") )?null:request.getParameter("txtProjHeadImg"));
	    processDefinition.setProFrontImage("".equals( request.getParameter("txtProjFrontImg") )?null:request.getParameter("txtProjFrontImg"));
	    // The documentation fields object is created on first use so that the setters below always
	    // have a target.
	    if(processDefinition.getProDocFields() == null )
	    {
	    	processDefinition.setProDocFields(new ProDocFieldsVo());	    	
	    }
	    processDefinition.getProDocFields().setEnvId( getEnvId(request)); 
	    // The long documentation texts pass through truncate; the field descriptions that follow
	    // are stored without it.
	    processDefinition.getProDocFields().setProDocObjCmp(truncate(request.getParameter("areaObj")));  
	    processDefinition.getProDocFields().setProDocField1( truncate(request.getParameter("areaDoc1")) );  
	    processDefinition.getProDocFields().setProDocField2( truncate(request.getParameter("areaDoc2")) );  
	    processDefinition.getProDocFields().setProDocField3( truncate(request.getParameter("areaDoc3")) );  
	    processDefinition.getProDocFields().setProDocField4( truncate(request.getParameter("areaDoc4")) );  
	    processDefinition.getProDocFields().setProDocField5( truncate(request.getParameter("areaDoc5")) );  
	    processDefinition.getProDocFields().setProDocField6( truncate(request.getParameter("areaDoc6")) );  
	    processDefinition.getProDocFields().setProDocField7( truncate(request.getParameter("areaDoc7")) );  
	    processDefinition.getProDocFields().setProDocField8( truncate(request.getParameter("areaDoc8")) );  
	    processDefinition.getProDocFields().setProDocField9( truncate(request.getParameter("areaDoc9")) );  
	    processDefinition.getProDocFields().setProDocField10( truncate(request.getParameter("areaDoc10")) );  
	    processDefinition.getProDocFields().setProDocField11( truncate(request.getParameter("areaDoc11")) );  
	    processDefinition.getProDocFields().setProDocField12( truncate(request.getParameter("areaDoc12")) );  
	    processDefinition.getProDocFields().setProDocField13( truncate(request.getParameter("areaDoc13")) );  
	    processDefinition.getProDocFields().setProDocField14( truncate(request.getParameter("areaDoc14")) );  
	    processDefinition.getProDocFields().setProDocField15( truncate(request.getParameter("areaDoc15")) );
	    // aqui se almacenan los labels
	    processDefinition.getProDocFields().setProDocField1Desc( request.getParameter("txtDoc1") );  
	    // Descriptions 1 to 15 are copied as posted, so an absent field stores null.
	    processDefinition.getProDocFields().setProDocField2Desc( request.getParameter("txtDoc2") );  
	    processDefinition.getProDocFields().setProDocField3Desc( request.getParameter("txtDoc3") );  
	    processDefinition.getProDocFields().setProDocField4Desc( request.getParameter("txtDoc4") );  
	    processDefinition.getProDocFields().setProDocField5Desc( request.getParameter("txtDoc5") );  
	    processDefinition.getProDocFields().setProDocField6Desc( request.getParameter("txtDoc6") );  
	    processDefinition.getProDocFields().setProDocField7Desc( request.getParameter("txtDoc7") );  
	    processDefinition.getProDocFields().setProDocField8Desc( request.getParameter("txtDoc8") );  
	    processDefinition.getProDocFields().setProDocField9Desc( request.getParameter("txtDoc9") );  
	    processDefinition.getProDocFields().setProDocField10Desc( request.getParameter("txtDoc10") );
	    processDefinition.getProDocFields().setProDocField11Desc( request.getParameter("txtDoc11") );  
	    processDefinition.getProDocFields().setProDocField12Desc( request.getParameter("txtDoc12") );  
	    processDefinition.getProDocFields().setProDocField13Desc( request.getParameter("txtDoc13") );  
	    processDefinition.getProDocFields().setProDocField14Desc( request.getParameter("txtDoc14") );  
	    processDefinition.getProDocFields().setProDocField15Desc( request.getParameter("txtDoc15") );    
	    
	    ProDocEventsVo proDocnVo = null; 
    	// Document events are rebuilt from scratch: one ProDocEventsVo per non-empty event field,
    	// each tied to its IEvent constant.
    	processDefinition.setProDocEvents(new ArrayList());    	
    	if (request.getParameter("txtEvtCre") != null && request.getParameter("txtEvtCre").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_CREATE);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtCre"));
    		processDefinition.getProDocEvents().add(proDocnVo); 
    		
    	}
    	
    	if (request.getParameter("txtEvtFin") != null && request.getParameter("txtEvtFin").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_COMPLETE);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtFin"));
    		processDefinition.getProDocEvents().add(proDocnVo); 
    		
    	}
    	
    	if (request.getParameter("txtEvtCan") != null && request.getParameter("txtEvtCan").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_CANCEL);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtCan"));
    		processDefinition.getProDocEvents().add(proDocnVo);   		
    	}
    	
    	if (request.getParameter("txtEvtSus") != null && request.getParameter("txtEvtSus").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_SUSPEND);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtSus"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtRea") != null && request.getParameter("txtEvtRea").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_RESUME);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtRea"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtAtr") != null && request.getParameter("txtEvtAtr").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_ONWARNING);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtAtr"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtVen") != null && request.getParameter("txtEvtVen").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_ONOVERDUE);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtVen"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtRol") != null && request.getParameter("txtEvtRol").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_PRO_ROLLBACK);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtRol"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtDet") != null && request.getParameter("txtEvtDet").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(IEvent.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtDet"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
        // cubeLoaded is true only when firstConf equals 'true'; buildSchemaFromRequest reads it to
        // decide whether to start a new cube and whether to reset dwColumns.
        if(request.getParameter("firstConf") != null && "true".equals(request.getParameter("firstConf")) ){
        	cubeLoaded = true;
        }else{
        	cubeLoaded = false;
        }
        
        // bam        
        if(request.getParameter("chkCreateCbe") != null && "on".equals(request.getParameter("chkCreateCbe")) )
        {
        	// With the cube checkbox 'on', the schema, cube and DW columns are rebuilt from the
        	// cube fields of this request.
        	buildSchemaFromRequest(request);
        }
        else if(cube != null)
        {
        	// With the checkbox off and a cube held, the cube data is deleted. On success the
        	// definition and the bean drop every cube reference; otherwise an error message is
        	// added and the references are kept.
        	processDefinition.setCubeUpdate(true);
        	if(deleteProcessCubeData(getUserData(request).getUserId())) // elimina registros 
        	{
        		processDefinition.setCubeId(null);
        		schema = null;
        		cube = null;
                busClaActivity = null;
        	}
        	else
        		addMessage("Error al eliminar el cubo");        	
        }
        
        // Only the exact text 'true' enables the flag; any other value or an absent field disables
        // it.
        bpmnFlagEnabled = "true".equals( request.getParameter("delScenarios") );
        
	}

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
            // Replaces the pool list of the event posted in 'event' with the pools posted in
            // txtPool and idPool. Without txtPool the event's list becomes empty. Names and ids
            // are parallel arrays read at the same index, so idPool must have at least as many
            // entries as txtPool.
            final String[] poolNames = request.getParameterValues("txtPool");
            final String[] poolIds = request.getParameterValues("idPool");
            for (int i = 0; i < poolNames.length; i++) {
                final ProNotPoolVo pnpVo = new ProNotPoolVo();
                pnpVo.setEnvId(getEnvId(request));
                pnpVo.setProId(processDefinition.getProId());
                pnpVo.setProVerId(processDefinition.getProVerId());
                pnpVo.setPoolId(Integer.valueOf(poolIds[i]));
                pnpVo.setProNotEvent(event);
                pnpVo.setPoolName(poolNames[i]);
                // Entries are marked with sync type 2, the same marker getRequestData gives to
                // permission entries.
                pnpVo.setEntitySyncType(2);
                // Add to collection to save.
                cAux.add(pnpVo);
            }
        }

        // Set collection in session to save.
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            // An event name matching none of the four constants builds the list and then stores it
            // nowhere.
            alertEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            createEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            endEventPools = cAux;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            attributeList = cAux;
        }

    }

    private String truncate(String s) {
        // Texts longer than 3000 characters are cut to their first 2999; a 3500 character text
        // keeps 2999. Shorter texts and null pass through unchanged.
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
            // Updates the subject and body of the message for the posted event; a missing subject
            // becomes an empty string. Nothing happens without txtMes, and the target message
            // object must already exist, assigned by clearProNotMessages or a process load.
            notSub = (notSub == null) ? "" : notSub;
            // Set in session.
            if (ProNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
                // The message objects are changed in place, so a definition that shares them sees
                // the new text.
                alertMessage.setProNotSubject(notSub);
                alertMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
                createMessage.setProNotSubject(notSub);
                createMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_END.equals(event)) {
                endMessage.setProNotSubject(notSub);
                endMessage.setProNotMessage(notMessage);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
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
        // New empty lists are created instead of clearing the old ones, since after a load those
        // old lists are also referenced by the definition.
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
        // Creates the four empty messages for the current environment, label set and language;
        // setNotificationMessage needs these before it can store text.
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
            // Returns the live list rather than a copy, so changes made by a page affect the
            // session state; an unknown event gives null.
            cAux = alertEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            cAux = createEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            cAux = endEventPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            cAux = attributeList;
        } else {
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
            // Event names here are compared with the ProNotPoolVo constants, while
            // setNotificationMessage uses the ProNotMessageVo ones, so both sets must keep equal
            // values for the lookup to agree.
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

    // Returns the dependencies computed by the last calculateDependencies call; the request is not
    // used.
    public Collection getProcDependencies(HttpServletRequest request) {
        return procDependencies;
    }

    // Computes dependencies for the checked process. With several rows checked each overwrites the
    // previous one, so the dependencies and id of the last checked row remain.
    public void calculateDependencies(HttpServletRequest request) {
        try {
            String[] proAndVerId = null;
            for (int i = 0; i < rowsPerPage; i++) {
                String checked = request.getParameter("chkSel" + i);
                if (checked != null && checked.equals("on")) {
                    proAndVerId = StringUtil.decodeString(request.getParameter("hidProId" + i));
                    // Only the process id is used; the version part of the encoded id is ignored.
                    procDependencies = CoreFacade.getInstance().getBpmnProcessDependencies(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]));
                    setId(request.getParameter("hidProId" + i));
                }
            }
        } catch (DogmaException ex) {
            addMessage(ex);
        }
    }

    /**
     * Initialize selected environment, plus init which data to show.
     *
     * @param request to get environment id.
     */
    @Override
    public void initEnv(HttpServletRequest request) {
        // After the base initialisation the filter is reset from the request and restricted to
        // BPMN processes.
        super.initEnv(request);
        processFilter.init(request);
        processFilter.setIsBpmn( 1 ); 
    }

    /**
     * Sets the filter parameters for the list.
     *
     * @param request to get environment id.
     */
    public void setFilter(HttpServletRequest request) {
        // The BPMN marker is set again after reading the request so the list stays restricted to
        // BPMN processes.
        processFilter.setFilter(request);
        processFilter.setIsBpmn( 1 ); 
    }

    /**
     * The list may be filtered by column.
     *
     * @param request to get column order.
     */
    public void setOrderBy(HttpServletRequest request) {
        // Column order changes keep the current filter values.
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
        // Fetches one page of processes with the current filter. The page size is reset from
        // Parameters.ROWS_PER_PAGE on every call, which the row loops of the list actions rely on.
        try {
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Rows are numbered from 1: page 3 with 20 rows per page asks for rows 41 to 60.
            Integer pageEnd = page * rowsPerPage;
            Integer pageStart = pageEnd - rowsPerPage + 1;
            Collection pageData = null;
            NavigationVo aux = CoreFacade.getInstance().getBpmnProcessList(pageStart, pageEnd, processFilter);
            // totalRecords and fakedPage feed the base class paging; on failure an empty list is
            // returned and the error becomes a message.
            totalRecords = aux.getMaxCount();
            fakedPage = false;
            pageData = aux.getData();

            return pageData;
        } catch (DogmaException ex) {
            addMessage(ex);
            return new ArrayList();
        }
    }
    
    // Lists the versions of the edited process, or null after adding a message on failure.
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
        // Loads the checked version as an empty definition for the clone dialog. The last checked
        // row wins, and a row must be checked for the ids to be read.
        try {
            // Populate the process definition from selected process version.
            String[] proAndVerId = null;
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
        
        // Loads the full definition for XPDL export and fills the session notification, permission
        // and cube state from it, without reloading the map. Returns false on error, and also when
        // the process no longer exists, in which case the operation is flagged as not allowed.
        try {
            // Populate the process definition from selected process version.
            String[] proAndVerId = null;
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
            // Element 0 of getBpmnXML is the definition XML and element 1 the full XML.
            processDefinition.setProDefinitionXml((String) xmls.get(0));
            processDefinition.setProDefinitionXmlFull((String) xmls.get(1));           
            // Scenario usage is recorded on the definition; a null or empty list clears both the
            // flag and the list.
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
            // The session pools and messages now point at the loaded definition's own objects, so
            // edits through the notification dialogs change them directly.
            createEventPools=processDefinition.getProNotPoolCreate();
            endEventPools=processDefinition.getProNotPoolEnd();
            attributeList=processDefinition.getProNotPoolOverdue();
            // Notification messages.
            alertMessage = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
            createMessage =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
            endMessage =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
            notMessageFour =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
            // Permissions are read for the process id with the object code 10, the same code
            // hasReadPermission and hasWritePermission use.
            objAccesses = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]), 10);
            // Entities.
            loadCubeData(request);
            // loadCubeData above fills the cube state, and the linked entity id is kept through
            // setEntity when the process has an entity link.
            if ( processDefinition.getEntityProcessVo() != null )
                setEntity(processDefinition.getEntityProcessVo().getBusEntId());
        }
        
            // Tray operation not allow when process non long exists.
            if (processDefinition == null) setOperationNotAllow();
        } catch (DogmaException ex) {
            addMessage(ex);
            return false;
        }

        // True only when a definition was found.
        return processDefinition != null;
    }
    
    /**
     * Loads the selected process version, reloading its map.
     *      
     * @param showReloadMessage shown a message if the process was reloaded, useful for get flash XML.
     */
    public boolean loadProcess(HttpServletRequest request, boolean showReloadMessage) {
        // Loads the checked version for editing. It reloads the objects used in the map,
        // regenerates the XML, and sets the session notification, permission and cube state from
        // the definition. With showReloadMessage the facade's reload text is shown. Returns false
        // on error or when the process no longer exists.
        try {
            // Get from bpmn jsp page the entity and process ids.
            String[] proAndVerId = null;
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
                String res = CoreFacade.getInstance().reloadBPMNProcessMap(ud, (String)xmls.get(0), processDefinition);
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
                attributeList=processDefinition.getProNotPoolOverdue();
                // Notification messages.
                alertMessage = processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
                createMessage =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
                endMessage =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
                notMessageFour =  processDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE); 
                // Process permissions are read first; when the process belongs to a project and
                // its first entry has use-project null or 1, the project's permissions, read with
                // code 19, replace them.
                objAccesses = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(proAndVerId[ 0 ]), 10);
                // Permissions: use the project's ones when the process takes them from its project.
                if (processDefinition.getPrjId() != null)
                    if (objAccesses.iterator().hasNext()){
                        ObjAccessVo vo = objAccesses.iterator().next();
                        if (vo.getObjAccUsePrj() == null || vo.getObjAccUsePrj()==1 )
                            objAccesses = CoreFacade.getInstance().getPermissions( getUserData(request).getEnvironmentId(), processDefinition.getPrjId(), 19 );
                    }

                // Entities.
                loadCubeData(request);
                if ( processDefinition.getEntityProcessVo() != null )
                    setEntity(processDefinition.getEntityProcessVo().getBusEntId());
                // res is the facade's reload text; it is shown only when requested and non-null.
                if (showReloadMessage && res!=null)
                    addMessage(res);
            }

            // Operation not allow when non long exists process.
            if (processDefinition == null) setOperationNotAllow();
        } catch (DogmaException ex) {
            addMessage(ex);
            return false;
        }

        return processDefinition != null;
    }

    /**
     * Show process info.
     */
    public static ProcessVo getProcessInfo(HttpServletRequest request) {        
        // Get user data.
        UserData ud = BasicBeanStatic.getUserDataStatic(request);
        // Static helper usable without a bean instance: reads objId and objId2 as the process and
        // version ids. Any exception, including an unparsable number or missing parameter, yields
        // an empty ProcessVo instead of an error message.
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
        
        return new ProcessVo();
    }
    
    /**
     * Reloads the empty process definition in the bean from DB, with its scenarios.
     */
    private void reloadProcess(HttpServletRequest request) {
        // Replaces processDefinition with a fresh empty definition for the same environment,
        // process and version, then records scenario usage. The current definition must already
        // carry those ids. On failure a message is added and the old definition stays in place.
        try {
            Integer labelSetId = getUserData(request).getLabelSetId();
            Integer langId = getUserData(request).getLangId();   
            processDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(processDefinition.getEnvId(), processDefinition.getProId(), processDefinition.getProVerId(), labelSetId, langId);
            Collection scenarios = CoreFacade.getInstance().getScenariosProcess(processDefinition.getEnvId(), processDefinition.getProId());
            if (scenarios != null && scenarios.size() > 0) {
                processDefinition.setUsedInScenario(true);
                processDefinition.setScenarios(scenarios);
            } else {
                // Without scenarios only the flag is cleared; the scenario list on the fresh
                // definition is left as loaded.
                processDefinition.setUsedInScenario(false);
                }
        } catch (DogmaException ex) {
            addMessage(ex);
        }
    }

    // This and the project lookup below return null after adding a message when the facade fails,
    // so pages have to handle null.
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
    
    // Merges the global pools with the pools of the environment; an environment pool is appended
    // only when contains finds no equal entry in the global list. Returns null after adding a
    // message on error.
    public Collection<PoolVo> getEnvPools(final HttpServletRequest request) {
        Collection<PoolVo> pools = null;
        try {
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
            // The free and working days are cached for getFreeDays and getLaboralDays; null is
            // returned with a message on error.
            freeDays = calendar.getFreeDaysCol();
            laboralDays = calendar.getLabDaysCol();

            return calendar;
        } catch (DogmaException ex) {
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
        // Takes the action and linked entity from the edited definition; when either is unknown
        // the overload returns null.
        String proAction=null;
        Integer busEntId=null;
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
            // No query list is fetched without both the action and the entity.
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
            // A null or empty entity id is passed as null; any other text must parse as an
            // integer.
            Integer intBusEntId = (busEntId == null || busEntId.length() <= 0) ? null : Integer.valueOf(busEntId);
            return CoreFacade.getInstance().getProcessQuerysXML(getEnvId(request), proAction, intBusEntId);
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return "";
    }

    /**
     * Get the business class XML.
     */
    public String getBusClassXML(final HttpServletRequest request) {
        try {
            // This and the following lookups return XML for the design editor filtered by the
            // posted 'name'; on error they return null and add the message.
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
            // attType narrows the attributes returned; the label set and language localise them.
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

	// Same pattern as the lookups above, for pools; processes, roles and tasks below follow it
	// too.
	public String getPoolsXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlPools(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	// Returns the XML held in the session definition without contacting the facade.
	public String getProDefinitionXML(HttpServletRequest req) {
		return processDefinition.getProDefinitionXml();
	}

	// Returns printable definition XML. A process never stored, with no id, gets a minimal
	// definition with a start element at (150,150) and an end element at (250,150); stored
	// versions are rendered by the facade. An error yields an empty string and a message.
	public String getProDefinitionForPrintXML(HttpServletRequest req) {
		String result;
		try {
			processDefinition.setIsBpmn(1);
			if (processDefinition.getProId() == null) {
				StringBuffer xml = new StringBuffer();
				xml.append(XMLTags.XML_HEAD);
				xml.append("\n<PROCESS_DEFINITION>\n");
				xml.append("\t<ELEMENT");
				xml.append(" type=\"I\" ");
				xml.append(" id=\"1\">\n");
				xml.append("\t\t<INIT_MARK/>\n");
				xml.append("<DESIGN");
				xml.append(" x=\"150\" y=\"150\"/>\n");
				xml.append("\t</ELEMENT>\n");
				xml.append("\t<ELEMENT");
				xml.append(" type=\"E\" ");
				xml.append(" id=\"2\">\n");
				xml.append("\t\t<END_MARK/>\n");
				xml.append("\t\t<DESIGN");
				xml.append(" x=\"250\" y=\"150\"/>\n");
				xml.append("\t</ELEMENT>\n");
				xml.append("</PROCESS_DEFINITION>\n");
				result = xml.toString();
			} else {
				result = CoreFacade.getInstance()
						.getBpmnProcessDefinitionForPrint(
								getUserData(req).getEnvironmentId(),
								processDefinition.getProId(),
								processDefinition.getProVerId(),
								getUserData(req).getLabelSetId(),
								getUserData(req).getLangId());
			}
		} catch (DogmaException e) {
			addMessage(e);
			result = "";
		}
		return result;
	}

	public String getProcessesXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlProcesses(
					getEnvId(req), getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String getRolesXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlRoles(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	public String getTasksXML(HttpServletRequest req) {
		String result;
		try {
			result = CoreFacade.getInstance().getFlashXmlTasks(getEnvId(req),
					getParStr(req, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}
		return result;
	}

	// Validates the posted condition. Success returns an XML document holding an empty MESSAGE
	// element; failure returns null and adds the message.
	public String evalCondXML(HttpServletRequest req) {
		String result;
		try {
			CoreFacade.getInstance().validateBpmnCondition(getEnvId(req),
					getParStr(req, "value"));
			result = XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";
		} catch (DogmaException e) {
			addMessage(e);
			result = null;
		}

		return result;
	}

	// Lists the states of the posted business entity as status elements with id and name inside
	// data; without busEntId the result is only the declaration and an empty data element.
	public String getStatusXML(HttpServletRequest req) {
		StringBuffer xml = new StringBuffer();

		xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
		xml.append("<data>");

		if (req.getParameter("busEntId") != null) {
			Integer busEntId = Integer.valueOf(req.getParameter("busEntId"));
			try {
				Collection<CmbDataVo> status = null;
				status = CoreFacade.getInstance().getBpmnStatusXML(
						getEnvId(req), null, busEntId);

				if (status != null) {
					for (Iterator<?> i = status.iterator(); i.hasNext();) {
						CmbDataVo t = (CmbDataVo) i.next();
						xml.append("<status id=\""
								+ StringUtil.escapeXML(t.getValue())
								+ "\"  name=\""
								+ StringUtil.escapeXML(t.getText()) + "\" />");
					}
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
		xml.append("</data>");
		return xml.toString();
	}

	// The BPMN marker is forced on each read, so callers get a definition marked as BPMN whenever
	// one is held.
	public ProDefinitionVo getProcessVo() {
		if (this.processDefinition != null) {
			this.processDefinition.setIsBpmn(1);
		}
		return this.processDefinition;
	}

	// Resets the edited definition to a new BPMN process with empty generic notifications, empty
	// messages for the user's label set and language, sync type 1 and empty XML, and clears
	// permissions. Pools, session messages and cube state are not touched.
	public void clearProcess(HttpServletRequest req) {
		processDefinition = new ProDefinitionVo();
		processDefinition.setIsBpmn(1);
		processDefinition.setProNotGeneric(null, getEnvironmentId());
		processDefinition.setProNotMessages(null, getEnvId(req), getUserData(req)
				.getLabelSetId(), getUserData(req).getLangId());
		processDefinition.setEntitySyncType(1);
		processDefinition.setProDefinitionXml("");
		objAccesses = new ArrayList<ObjAccessVo>();
	}

	public int getOperationType() {
		return this.currentMode;
	}

	public void setOperationType(int mode) {
		this.currentMode = mode;
	}

	public ProcessFilterVo getFilter() {
		return processFilter;
	}

	public ProAdmResultVo getResultVo() {
		return admResult;
	}

	// Renders the computed dependencies as plain text with CRLF line ends. Items are written in
	// collection order, and each type's label heading is written once, before the first item of
	// that type. Processes show name and version, instances identification and process name,
	// entities name and id, and widgets, scenarios and cubes just their name.
	public String exportDepsTxt(HttpServletRequest req, String labelSetId) {
		StringBuffer txt = new StringBuffer();

		Collection<?> dependencies = getProcDependencies(req);
		if (dependencies != null && dependencies.size() > 0) {
			boolean firstProc = true;
			boolean firstIns = true;
			boolean firstEnt = true;
			boolean firstWid = true;
			boolean firstSce = true;
			boolean firstCub = true;
			// Types other than the six handled here are skipped without output.
			for (Object d : dependencies) {
				if (d instanceof ProcessVo) {
					if (firstProc) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepConPro") + ":");
						firstProc = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((ProcessVo) d).getProName()).append(" (").append(((ProcessVo) d).getProVerId()).append(")");
					txt.append("\r\n");
				} else if (d instanceof ProInstanceVo) {
					if (firstIns) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepInsPro") + ":");
						firstIns = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((ProInstanceVo) d).getIdentification()).append(" (").append(((ProInstanceVo) d).getProcess().getProName()).append(")");
					txt.append("\r\n");
				} else if (d instanceof BusEntProcessVo) {
					if (firstEnt) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "lblEntAso") + ":");
						firstEnt = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((BusEntProcessVo) d).getEntName()).append(" (").append(((BusEntProcessVo) d).getBusEntId()).append(")");
					txt.append("\r\n");
				} else if (d instanceof WidgetVo) {
					if (firstWid) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepWidgets") + ":");
						firstWid = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((WidgetVo) d).getWidName());
					txt.append("\r\n");
				} else if (d instanceof SimScenarioVo) {
					if (firstSce) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "lblEscAso") + ":");
						firstSce = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((SimScenarioVo) d).getSimSceName());
					txt.append("\r\n");
				} else if (d instanceof CubeVo) {
					if (firstCub) {
						txt.append("\r\n");
						txt.append(LabelManager.getName(labelSetId, "sbtDepCubes") + ":");
						firstCub = false;
						txt.append("\r\n");
					}
					txt.append(" - ").append(((CubeVo) d).getCubeName());
					txt.append("\r\n");
				}

			}
		}
		return txt.toString();
	}

	// Quick-create helpers used by addElement. Each uppercases the posted name and returns false
	// on a DogmaException without adding a message.
	public boolean newTask(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();
		String title = req.getParameter("title");
		// An empty title falls back to the uppercased name.
		if ("".equals(title))
			title = name;

		TskDefinitionVo tsk = new TskDefinitionVo();
		tsk.setEnvId(getEnvId(req));
		tsk.setTskName(name);
		tsk.setTskTitle(title);
		ArrayList noGen = new ArrayList();
		tsk.setTskNotGeneric(noGen, getEnvId(req));

		try {
			CoreFacade.getInstance().insertTask(tsk, null, null, null,
					getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	// Roles are created with only a name, through insertRole.
	public boolean newRole(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		RoleVo rol = new RoleVo();
		rol.setRolName(name);

		try {
			CoreFacade.getInstance().insertRole(rol, null, getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	public boolean newAttribute(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		AttributeVo attr = new AttributeVo();

		attr.setAttName(name);
		attr.setAttLabel(name);
		String attType = AttributeVo.TYPE_STRING;

		// Attributes are text unless attType equals the numeric type constant.
		if (AttributeVo.TYPE_NUMERIC.equals(req
				.getParameter("attType"))) {
			attType = AttributeVo.TYPE_NUMERIC;
		}

		attr.setAttType(attType);

		try {
			CoreFacade.getInstance().insertAttribute(attr, null,
					getUserData(req));

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	// Creates a subprocess stub named after the uppercased 'name', marked as BPMN, not temporary,
	// with the creation action, type 'A' and sync type 1.
	public boolean newProcess(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();
		String title = req.getParameter("title");

		ProDefinitionVo pro = new ProDefinitionVo();
		pro.setProName(name);
		pro.setIsBpmn(1);
		pro.setProTitle(title);
		pro.setEnvId(getEnvId(req));
		pro.setProTemporary(DogmaConstants.DB_FALSE_INT);
		// The starter XPDL package holds one pool, one start event, one end event and one
		// transition from the start to the end.
		pro
				.setProDefinitionXml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Package xmlns:xpdl=\"http://www.wfmc.org/2008/XPDL2.1\" ProcessType=\"Private\" xmlns=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:Pools><xpdl:Pool Process=\"4\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\" Orientation=\"HORIZONTAL\" BoundaryVisible=\"false\" Id=\"3\" MainPool=\"true\" apia:ProEleDesignXML=\"DESIGN y=0 x=0\"><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"0\" Width=\"0\"><xpdl:Coordinates XCoordinate=\"0\" YCoordinate=\"0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></xpdl:Pool></xpdl:Pools><WorkflowProcesses><WorkflowProcess Id=\"4\"><Activities><Activity Id=\"1\" apia:ProEleDesignXML=\"DESIGN y=88 x=88\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><StartEvent Trigger=\"None\" /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"88.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity><Activity Id=\"2\" apia:ProEleDesignXML=\"DESIGN y=88 x=220\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><EndEvent /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"220.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity></Activities><Transitions><Transition Id=\"5\" From=\"1\" To=\"2\"><xpdl:ConnectorGraphicsInfos><xpdl:ConnectorGraphicsInfo><Coordinates YCoordinate=\"106.25\" XCoordinate=\"106.25\" /><Coordinates YCoordinate=\"106.25\" XCoordinate=\"238.25\" /></xpdl:ConnectorGraphicsInfo></xpdl:ConnectorGraphicsInfos></Transition></Transitions></WorkflowProcess></WorkflowProcesses></Package>");
		pro.setProAction(ProcessVo.PROCESS_ACTION_CREATION);
		pro.setProType("A");
		pro.setEntitySyncType(1);

		try {
			CoreFacade.getInstance().insertBpmnProcess(pro, null, null, null, false, null,
					null, null, null, null, false, false, null,
					getUserData(req), false, false);

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	// Creates a form with an empty layout. When busEntId is posted and is not the text 'null', the
	// form is also linked to that entity by updating the entity with its current processes, forms,
	// states and permissions plus empty definition XML.
	public boolean newForm(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		try {
			/* create form */
			FormVo frm = new FormVo();
			frm.setFrmName(name);
			frm.setFrmTitle(name);
			CoreFacade.getInstance().includeForm(frm,
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>",
					null, null, getUserData(req));

			// The link is skipped for an absent busEntId and for the literal text 'null'.
			if (req.getParameter("busEntId") != null
					&& !"null".equals(req.getParameter("busEntId"))) {
				/* create an entity form relation */
				BusEntFormVo entForm = new BusEntFormVo();
				entForm.setFrmId(frm.getFrmId());
				Integer busEntId = Integer.valueOf(req.getParameter("busEntId")
						.toString());
				entForm.setBusEntId(busEntId);
				entForm.setEnvId(getEnvId(req));
				BusEntityVo busEnt = CoreFacade.getInstance()
						.getBusEntity(getEnvId(req), busEntId, false);

				if (busEnt.getBusEntForms() == null) {
					busEnt.setBusEntForms(new ArrayList<>());
				}

				// The new form is appended to the entity's form list before the update, so the
				// update keeps the earlier forms plus this one.
				busEnt.getBusEntForms().add(entForm);

				/* obtain states */
				Collection states = CoreFacade.getInstance()
						.getBusEntityStaRelations(getEnvId(req), busEntId);

				/* obtain permissions */
				Collection permissions = CoreFacade.getInstance().getPermissions(
						getEnvId(req), busEntId, 5);

				/* update VO */
				String mXML = XMLTags.XML_HEAD + "<"
						+ "ENTITY_DEFINITION" + "><" + "EVENTS"
						+ "/></" + "ENTITY_DEFINITION" + ">";
				// Both the main and the monitor XML are the same minimal entity definition with an
				// empty EVENTS element.
				String monXML = XMLTags.XML_HEAD + "<"
						+ "ENTITY_DEFINITION" + "><" + "EVENTS"
						+ "/></" + "ENTITY_DEFINITION" + ">";

				CoreFacade.getInstance().updateBusEntity(
						busEnt,
						busEnt.getBusEntProcesses(),
						busEnt.getBusEntForms(),
						busEnt.getMonBusEntForms(),
						busEnt.getPanelBusEntForms(),
						new ArrayList(), states, mXML, monXML,
						null, null, null, null, null, null, false, true, null,
						permissions, getUserData(req));

			}

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	// Creates a pool available in the current environment only.
	public boolean newGroup(HttpServletRequest req) {
		boolean result;
		String name = req.getParameter("name").toUpperCase();

		try {
			PoolVo pol = new PoolVo();
			pol.setPoolName(name);
			pol.setPoolGenerated("0");
			pol.setPoolAllEnvs(0);
			Collection<Integer> envIds = new ArrayList<Integer>();
			envIds.add(getEnvId(req));

			CoreFacade.getInstance().insertPool(pol, envIds, getUserData(req), false, false);

			result = true;
		} catch (DogmaException e) {
			result = false;
		}

		return result;
	}

	// Receives the diagram image in pieces. Mode getImageHandle creates the parser and a PNG
	// target under images/tmp named after the session id; mode default feeds one packet; save and
	// dropImageHandle only acknowledge. The reply goes to the request attribute 'msg', and
	// getImageHandle must come first because later modes use the parser it creates.
	public void handleImagePacket(HttpServletRequest req) {
		String retMsg = "";

		if ("getImageHandle".equals(req.getParameter("mode").toString())) {
			imageParser = new FlashImageParser();
			String uniqueID = req.getSession().getId();
			// One file per session: a second getImageHandle in the same session targets the same
			// path and replaces the parser.
			String fName = Parameters.APP_PATH + File.separator + "images"
					+ File.separator + "tmp" + File.separator + uniqueID
					+ ".png";

			new File(Parameters.APP_PATH + File.separator + "images"
					+ File.separator + "tmp").mkdirs();
			imageParser.init(Integer.parseInt(req.getParameter("width")
					.toString()), Integer.parseInt(req.getParameter("height")
					.toString()), fName);
			retMsg = "success=1&uniqueID=" + uniqueID;
		} else if ("default".equals(req.getParameter("mode").toString())) {
			String packet = req.getParameter("bitmapString");
			// The reply reports the packet length, e.g. 'success=1&sentBytes=4096' for a 4096
			// character packet.
			imageParser.handlePackage(packet);
			retMsg = "success=1&sentBytes=" + packet.length();
		} else if ("save".equals(req.getParameter("mode").toString())
				|| "dropImageHandle".equals(req.getParameter("mode").toString())) {
			retMsg = "success=1";
		} 

		// An unknown mode leaves the reply empty.
		req.setAttribute("msg", retMsg);
	}

	public int getImageHeight() {
		return imageParser.getHeight();
	}

	public int getImageWidth() {
		return imageParser.getWidth();
	}
	// Generates process documentation: rebuilds the definition from the request while keeping the
	// stored ids, sizes the diagram image and asks the facade for the document, returning its name
	// or null on error. It depends on the image parser set up by handleImagePacket.
	public String genDoc(HttpServletRequest req) {
		try {
			Integer proId = getProcessVo().getProId();
			Integer proVerId = getProcessVo().getProVerId();
			// clearProcess drops the ids, so they are saved above and restored once the request
			// has been applied.
			clearProcess(req);
			setRequestData(req);
			getProcessVo().setProId(proId);
			getProcessVo().setProVerId(proVerId);

			int hO = 0;
			int wO = 0;
			// Wide images, more than 600 wide and wider than tall, are rotated first. The sizes
			// are then capped so hO is at most 600, scaling wO by the same ratio: for width 700
			// and height 800 there is no rotation, hO starts at 700 and wO at 800, and the result
			// is 600 by 685.
			if (imageParser.getWidth() > 600
					&& imageParser.getWidth() > imageParser.getHeight()) {
				imageParser.rotateImage();
				hO = imageParser.getHeight();
				wO = imageParser.getWidth();
			} else {
				hO = imageParser.getWidth();
				wO = imageParser.getHeight();
			}

			if (hO > 600) {
				wO = wO * 600 / hO;
				hO = 600;
			}

			// Server name, port and session id are passed so the facade can reach resources of
			// this session.
			String fileUrl = req.getServerName();
			String fileUrlPort = String.valueOf(req.getServerPort());
			String sessionId = req.getSession().getId();

			String docName = CoreFacade.getInstance()
					.generateProcessDocumentation(getEnvId(req), proId, getUserData(req),
							fileUrl, fileUrlPort, sessionId, wO, hO);

			return docName;
		} catch (DogmaException e) {
			addMessage(e);
			e.printStackTrace();
			return null;
		}

	}

	// Creates a text attribute named and labelled with the uppercased 'name'; a failure is only
	// printed to the error stream.
	public void createAttribute(HttpServletRequest req) {
		AttributeVo attribute = new AttributeVo();
		UserData userData = getUserData(req);
		String attName = getParStr(req, "name");
		attribute.setAttLabel(attName.toUpperCase());
		attribute.setAttName(attName.toUpperCase());
		attribute.setAttType(AttributeVo.TYPE_STRING);
		try {
			CoreFacade.getInstance().insertAttribute(attribute, null, userData);
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

	// Tells whether the checkbox values contain the given index, parsing each value as an integer.
	// For example ['0', '2'] with level 2 gives true, and null gives false.
	public boolean levelSelected(String[] selectedLevels, int level) {
		if (selectedLevels == null) {
			return false;
		}
		for (int i = 0; i < selectedLevels.length; i++) {
			if (level == Integer.valueOf(selectedLevels[i]))
				return true;
		}
		return false;
	}
    // Result of the last checkCubeViews call, returned by getErrorViews and reset to empty by
    // clearCubeData.
    private String errorViews = "";

    // Builds the date levels of one date dimension, the entry x of menuDateBox. Each granularity
    // array from year to second selects its level when it contains x. Ids -4, -7 and -14 use fixed
    // columns; any other id uses the facade's valid column name plus a suffix, and that column
    // with its type (N or S) is also added to tables and tablesTypes for the view SQL. Flags 0 to
    // 8 on vo mark the chosen levels in the same order.
    public Collection getDateLevels(ProcessDwColumnVo vo,Collection tables, HashMap tablesTypes,String[] menuDateBox,String[] year,String[] semester,String[] trimester,String[] month,String[] weekDay,String[] day,String[] hour,String[] minute,String[] second,int x){
    	Collection dateLevels = new ArrayList();
    	Integer busEntId =new Integer(menuDateBox[x]);
    	String businnessEntityTableName="";
    	try{
    	// The column name is resolved first for every dimension; on failure an empty list is
    	// returned with a message.
    	businnessEntityTableName=CoreFacade.getInstance().getValidNameForProcessColumn(vo.getEnvId(),busEntId);
    	}catch(DogmaException ex ){
        	this.addMessage(ex);
    		return dateLevels;
    	}
    	// -4: process creation date, -7: process end date, -14: business entity creation date
    		 if (levelSelected(year, x)) {
    	           // Example: menuDateBox[0] = '-4' with year = ['0'] yields a Year level on
    	           // PRO_CREATE_YEAR and sets flag 0 on vo, adding nothing to tables.
    	           LevelsInfoVo lvo = new LevelsInfoVo();
    	           lvo.setUniqueMembers("false");
    	           lvo.setLevelType("Regular");
    	           lvo.setHideMemberIf("Never");
        	       lvo.setName("Year");
        	       lvo.setType("Integer");
        	       if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
        	    	   lvo.setColumn("PRO_CREATE_YEAR");
        	       }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
        	    	   lvo.setColumn("PRO_END_YEAR");
           	       }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("BUS_ENT_CREATE_YEAR");
              	   }else{
        	    	   // For a custom date with valid name V the column is V_YEAR, registered as
        	    	   // numeric.
        	    	   lvo.setColumn(businnessEntityTableName+"_YEAR");
        	           tables.add(businnessEntityTableName+"_YEAR");
        	           tablesTypes.put(businnessEntityTableName+"_YEAR","N");
        	       }
        	       dateLevels.add(lvo);
        	       vo.setFlagValue(0, true);
        	 }
        	 if (levelSelected(semester, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Semester");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_CREATE_SEM");
         	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_END_SEM");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("BUS_ENT_CREATE_SEM");
               	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_SEM");
        	         tables.add(businnessEntityTableName+"_SEM");
        	         tablesTypes.put(businnessEntityTableName+"_SEM","S");
            	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(1, true);
        	 }
        	 if (levelSelected(trimester, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Trimester");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_TRIM");
          	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_TRIM");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	   lvo.setColumn("BUS_ENT_CREATE_TRIM");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_TRIM");
        	         tables.add(businnessEntityTableName+"_TRIM");
        	         tablesTypes.put(businnessEntityTableName+"_TRIM","S");
             	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(2, true);
        	 }
        	 if (levelSelected(month, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Month");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   // Month levels also carry an ordinal column so months sort by number rather
           	    	   // than by name; a custom date adds both the name column (S) and the number
           	    	   // column (N).
           	    	   lvo.setColumn("PRO_CREATE_MONTH");
           	       	   lvo.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
           	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_END_MONTH");
           	    	   lvo.setOrdinalColumn("PRO_END_MONTH_NUM");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	lvo.setColumn("BUS_ENT_CREATE_MONTH");
             	    	lvo.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_MONTH");
        	    	 lvo.setOrdinalColumn(businnessEntityTableName+"_MONTH_NUM");
               		 tables.add(businnessEntityTableName+"_MONTH");
               		 tablesTypes.put(businnessEntityTableName+"_MONTH","S");
               		 tables.add(businnessEntityTableName+"_MONTH_NUM");
               		 tablesTypes.put(businnessEntityTableName+"_MONTH_NUM","N");
        	       }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(3, true);
        	 }
        	 if (levelSelected(weekDay, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("WeekDay");
        	     lvo.setType("String");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_WEEK_DAY");
          	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_WEEK_DAY");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	lvo.setColumn("BUS_ENT_CREATE_WEEK_DAY");
               	    }else{
        	    	 // For custom dates the week day level uses _WEEKDAY and _WEEKDAY_NUM, while
        	    	 // the fixed process and entity levels use _WEEK_DAY and no ordinal column.
        	    	 lvo.setColumn(businnessEntityTableName+"_WEEKDAY");
    	    	 	 lvo.setOrdinalColumn(businnessEntityTableName+"_WEEKDAY_NUM");
           	    	 tables.add(businnessEntityTableName+"_WEEKDAY");
           	    	 tablesTypes.put(businnessEntityTableName+"_WEEKDAY","S");
           		     tables.add(businnessEntityTableName+"_WEEKDAY_NUM");
           		     tablesTypes.put(businnessEntityTableName+"_WEEKDAY_NUM","N");
        	       }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(4, true);
        	 }
        			
        	 if (levelSelected(day, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Day");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_CREATE_DAY");
         	     }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
         	    	   lvo.setColumn("PRO_END_DAY");
           	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	lvo.setColumn("BUS_ENT_CREATE_DAY");
              	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_DAY");
        	    	 tables.add(businnessEntityTableName+"_DAY");
        	    	 tablesTypes.put(businnessEntityTableName+"_DAY","N");
             	    }
        	     dateLevels.add(lvo);
        	     vo.setFlagValue(5, true);
        	 }
        	 if (levelSelected(hour, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Hour");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_CREATE_HOUR");
          	     }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
          	    	   lvo.setColumn("PRO_END_HOUR");
            	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	lvo.setColumn("BUS_ENT_CREATE_HOUR");
               	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_HOUR");
        	    	 tables.add(businnessEntityTableName+"_HOUR");
        	    	 tablesTypes.put(businnessEntityTableName+"_HOUR","N");
               	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(6, true);
        	     
        	 }
        	 if (levelSelected(minute, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Minute");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_CREATE_MIN");
           	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
           	    	   lvo.setColumn("PRO_END_MIN");
             	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
             	    	lvo.setColumn("BUS_ENT_CREATE_MIN");
                	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_MIN");
        	    	 tables.add(businnessEntityTableName+"_MIN");
        	    	 tablesTypes.put(businnessEntityTableName+"_MIN","N");
             	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(7, true);
        	 }
        	 if (levelSelected(second, x)) {
        	     LevelsInfoVo lvo = new LevelsInfoVo();
        	     lvo.setUniqueMembers("false");
        	     lvo.setLevelType("Regular");
        	     lvo.setHideMemberIf("Never");
        	     lvo.setName("Second");
        	     lvo.setType("Integer");
        	     if(-4==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("PRO_CREATE_SEC");
            	    }else if(-7==Integer.valueOf(menuDateBox[x]).intValue()){
            	    	   lvo.setColumn("PRO_END_SEC");
              	    }else if(-14==Integer.valueOf(menuDateBox[x]).intValue()){
              	    	lvo.setColumn("BUS_ENT_CREATE_SEC");
                 	    }else{
        	    	 lvo.setColumn(businnessEntityTableName+"_SEC");
        	    	 tables.add(businnessEntityTableName+"_SEC");
        	    	 tablesTypes.put(businnessEntityTableName+"_SEC","N");
                 	    }

        	     dateLevels.add(lvo);
        	     vo.setFlagValue(8, true);
        	 }
        	 return dateLevels;
    }
    // Returns the id of the user of this request.
    public String getActualUser(final HttpServletRequest request){
		return getUserId(request);
	}
    
    
	// Fills the lock message label, replacing <TOK1> with the user and <TOK2> with the toString
	// text of the date.
	public String getProLockByMessage(String user, Date d){
		
		String tripMsg = LabelManager.getName("msgProLockBy");
    	
    	tripMsg = tripMsg.replace("<TOK1>", user);
    	tripMsg = tripMsg.replace("<TOK2>", d.toString());
		return tripMsg;
	}
	
	// Locks or unlocks the process in proId and returns a status text: 'true' when the lock was
	// taken or released, the current holder when a lock is refused, and 'false' when proId is
	// absent or the facade fails. lock = '1' requests a lock; any other value releases it.
	public String lockUnlockProcess(HttpServletRequest request){
		String key="false";
		if(request.getParameter("proId")!=null){
		try {
			Integer proId = Integer.valueOf(request.getParameter("proId"));
			String user = CoreFacade.getInstance().getBpmnProLockUser(getUserData(request).getEnvironmentId(), proId);
			boolean lock = "1".equals(request.getParameter("lock"))?true:false;
			// A lock is taken only when nobody holds one; a non-empty holder, even the caller,
			// makes the method return that holder's id.
			if(lock && (user ==null || "".equals(user))){
				key="true";
				CoreFacade.getInstance().lockBpmnUnlockProcess(getUserData(request).getEnvironmentId(),proId, getUserData(request),lock);
			}
			else{
				if(lock){
					key=user;
				}
				else{
					key="true";
					CoreFacade.getInstance().lockBpmnUnlockProcess(getUserData(request).getEnvironmentId(),proId, getUserData(request),lock);
				}
			}
		}catch (DogmaException ex) {
        	this.addMessage(ex);
        	key="false";
        }
		}
		return key;
	}

	// A process can be edited when it is new (no id), unlocked, or locked by the current user. A
	// failure while reading the lock also allows editing, after adding a message.
	public boolean canModifyProcess(HttpServletRequest  request){
		boolean key=false;
		Integer envId = getUserData(request).getEnvironmentId();
		Integer proId = getProcessVo().getProId();
		 if (proId == null) {//case when new process is created-always can modify
			 key=true;
			 return key;
		 }
		String userId= getUserData(request).getUserId();
		try{
				String  user=CoreFacade.getInstance().getBpmnProLockUser(envId, proId);
			
				// user equal to the current user id keeps editing open to the lock holder.
				if(user==null || (user!=null && user.equals(userId ))){
					key=true;
				}else{
					key=false;
				}
		 }catch (DogmaException ex) {
        	this.addMessage(ex);
        	key=true;
        }
		return key;
	}
	
	
	// Returns true as soon as one of the posted proId values is used by a scenario and false when
	// none is. A lookup failure returns true after adding a message, so callers treat an error as
	// in use.
	public boolean processUsedInScenario(HttpServletRequest  request){
		Integer envId = getEnvId(request);
		try{
			String[] proId = request.getParameterValues("proId");
			for(int i=0;i<proId.length;i++){
				Integer processId = Integer.valueOf(proId[i]);
				Collection scenario = CoreFacade.getInstance().getScenariosProcess(envId,processId );
				if(scenario!=null && scenario.size()>0){
					return true;
				}
			}
			return false;
		}catch (DogmaException ex) {
        	this.addMessage(ex);
        	return true;
        }
	}
 	// Checks read access with object code 10 for the given application, role and code; false with
 	// a message on error. hasWritePermission below does the same for write access.
 	public boolean hasReadPermission(final HttpServletRequest request, final Integer applicationId, final Integer userRoleId, final String entityFullCode ) {
        boolean value = false;
        Integer envId = getUserData(request).getEnvironmentId();
        try {
            value =CoreFacade.getInstance().checkUsrCanRead(envId, applicationId, userRoleId, 10, entityFullCode);
        } catch (final DogmaException ex) {
            addMessage(ex);
        }
        return value;
    }

 	public boolean hasWritePermission(final HttpServletRequest request, final Integer applicationId, final Integer userRoleId, final String entityFullCode ) {
        boolean value = false;
        Integer envId = getUserData(request).getEnvironmentId();
        try {
            value = CoreFacade.getInstance().checkUsrCanWrite(envId, applicationId, userRoleId, 10, entityFullCode);
        } catch (final DogmaException ex) {
            addMessage(ex);
        }
        return value;
    }

 	// Reads the lock holder from the latest version of the process; returns null with a message on
 	// error.
 	public String getUsrLockProcess(final HttpServletRequest request, final Integer proId){
 		 Integer envId = getUserData(request).getEnvironmentId();
 		 ProcessVo vo =null;
 		try {
 			Integer proVersion = CoreFacade.getInstance().getProcessLastVersion(envId,proId);
 			vo=CoreFacade.getInstance().getProcess(envId,proId, proVersion);
 		}catch(DogmaException ex) {
			addMessage(ex);
			return null;
        }
 		return vo.getProLockUser();
 	}


	/**
	 * borra todos los datos relacionados con schema, schemaInfo, cubo, etc
	 * borra el mensaje de error y poe la variable operationDone en false
	 */
	public void clearCubeData(){
		// Resets the cube designer state before another process or cube is handled. schemaInfo
		// becomes an empty SchemaInfoVo rather than null, because buildSchemaFromRequest and the
		// restriction editors read its roles.
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
        cubePrfRestricted = null;
		dwColumns = null;
		busClaActivity = null;
		attsInfo = null;
		operationDone = false;
		errorViews = "";
		cubeStatus = "";
        hashSubProcess = null;
        hashProcessTask = null;
        hashEntityForms = null;
        hashProcessForms = null;
        hashFormAtts = null;
        hashAtts = null;
        redundantAttributes = new ArrayList();
        cubeInconsistency = false;
	}

	/**
	 * Verifica las vistas y setea los valores correspondientes
	 */
	public void checkCubeViews(){
		// errorViews receives the facade's description of views with errors, or null, and
		// operationDone mirrors it; a failing check also sets operationDone. Without a cube,
		// errorViews keeps its previous value.
		try {
			if (processDefinition.getCubeId() != null) {
				this.errorViews = CoreFacade.getInstance().someViewWithError(processDefinition.getCubeId(), schemaInfo, null);
				if (errorViews != null) {
					this.operationDone = true;
				} else {
					this.operationDone = false;
				}
			} else {
				this.operationDone = false;
			}
		} catch(DogmaException ex) {
			this.addMessage(ex);
			this.operationDone = true;
		}
	}

	// True when the last checkCubeViews found views with errors or failed.
	public boolean isViewsWithErrors() {
		return this.operationDone;
	}
  
  
  /****************************************************************************
  *  Obtiene SchemaVo desde la request
  ****************************************************************************/
  private void buildSchemaFromRequest(HttpServletRequest request) {
    
    // Builds the cube, schema, SchemaInfoVo and DW column list from the cube designer fields.
    // Dimension rows arrive as parallel arrays (hidAttId, hidAttType, txtDimName,
    // hidDimEntDwColId, txtMapEntityId, hidAttFrom) and measures likewise (hidAttMeasId, dispName,
    // selTypeMeasure, selAgregator, format, formula), so every array needs one entry per row. It
    // also writes the view SQL, prunes DW columns no longer posted, reloads profiles and reads the
    // activation options; a failed column name lookup returns early with a message.
    String schemaName;
    String aux, aux2, aux3, aux4;
    int i, j, k;
    ProcessDwColumnVo pdcAux;
    byte shouldDeadDW;
    Collection<String> cols;
    HashMap<String, String> schemaColsType;
    
    
    cols = new ArrayList<String>();
    schemaColsType = new HashMap<String, String>();
    // For environment 3 and process 12 the name is SCHEMA_PROCESS_3_12.
    schemaName = "SCHEMA_PROCESS_" + getProcessVo().getEnvId() + "_" + getProcessVo().getProId();
    
    // Si el proceso no tiene cubo asignado y no existia un cube cargado, 
    // creamos cube y schema
    if ((cube == null || !cubeLoaded || processDefinition.getProId() == null) && processDefinition.getCubeId() == null) {
      
      // Cube
      cube = new CubeVo();
      // A new cube and schema are started when the process has no cube id and either no cube is
      // held, cubeLoaded is false, or the process has no id yet.
      cube.setEntitySyncType(1);
      // Schema
      schema = new SchemaVo();
      // nombre del schema
      schema.setSchemaName(schemaName.length()>50?schemaName.substring(0,50):schemaName);
      // descripcion del schema
      schema.setSchemaDesc("Autogenerated schema for process '" + getProcessVo().getProName() + "'");
      
      // id. del entorno
      if (getProcessVo().getEnvId() == null) getProcessVo().setEnvId(getEnvId(request));
      // The schema name was cut to 50 characters above, while schemaInfo keeps the full name.
      schema.setEnvId(getProcessVo().getEnvId());
      cube.setEnvId(getProcessVo().getEnvId());
      
      // tipo de sincronizacion
      schema.setEntitySyncType(1);
    }
    // Declaramos el schema como de tipo Proceso
    schema.setFlagType("P");
    
    //guardo roles temporalmente, volare el schema completo (cbe)
    Collection cRoles = schemaInfo.getRoles();
    // Creamos el SchemaInfo
    schemaInfo = new SchemaInfoVo();
    // Roles are carried over from the previous schema info because profile restrictions are edited
    // separately and must survive this rebuild.
    schemaInfo.setRoles(cRoles);
    // nombre del schema 
    schemaInfo.setName(schemaName);
    
    // Creamos el CubeInfo
    CubeInfoVo cubeinfo = new CubeInfoVo();
    // nombre del cubo
    cubeinfo.setName(request.getParameter("txtCbeName").toUpperCase());
    // The cube name is uppercased in both the cube and its info, and becomes the actual cube of
    // the schema info.
    cube.setCubeName(request.getParameter("txtCbeName").toUpperCase());
    // titulo del cubo
    cube.setCubeTitle(request.getParameter("txtCbeTitle"));
    // para el schemaInfo: actualCube
    schemaInfo.setActualCube(cube.getCubeName());
    // descripcion del cubo
    if (request.getParameter("txtCbeDesc") != null) cube.setCubeDesc(request.getParameter("txtCbeDesc"));
                                                  else cube.setCubeDesc("");
    
    // id. del entorno del cube
    if (getProcessVo().getEnvId() == null) getProcessVo().setEnvId(getEnvId(request));
    cube.setEnvId(getProcessVo().getEnvId());
    // id. del entorno del cubeinfo
    cubeinfo.setEnvId(getProcessVo().getEnvId());
    // id. del entorno del schema
    schemaInfo.setEnvId(getProcessVo().getEnvId());
    
    String[]  attId = null;
    String[]  attType = null;
    String[]  attFrom = null;
    String[]  dimDwColId = null;  // id del DW del cubo
    String[]  attName = null;
    String[]  mapEntityId = null;
    String[]  dimName = null;
    String[]  dimAllName = null;
    String[]  chkYear = null;
    String[]  chkSem = null;
    String[]  chkTrim = null;
    String[]  chkMonth = null;
    String[]  chkWeekDay = null;
    String[]  chkDay = null;
    String[]  chkHour = null;
    String[]  chkMin = null;
    String[]  chkSec = null;
    Iterator iter;
    
    // Arrays stay null when their parameter is absent; the loops below read hidAttId, hidAttMeasId
    // and both DW column id arrays, so the page has to post them.
    if (request.getParameterValues("hidAttName") != null) attName = request.getParameterValues("hidAttName");
    if (request.getParameterValues("hidAttId") != null) attId = request.getParameterValues("hidAttId");
    if (request.getParameterValues("hidAttType") != null) attType = request.getParameterValues("hidAttType");
    if (request.getParameterValues("hidAllMembName") != null) request.getParameterValues("hidAllMembName");
    if (request.getParameterValues("hidAttFrom") != null) attFrom  = request.getParameterValues("hidAttFrom");
    if (request.getParameterValues("hidDimEntDwColId") != null) dimDwColId = request.getParameterValues("hidDimEntDwColId");
    if (request.getParameterValues("txtMapEntityId") != null) mapEntityId = request.getParameterValues("txtMapEntityId");
    if (request.getParameterValues("txtDimName") != null) dimName = request.getParameterValues("txtDimName");
    if (request.getParameterValues("hidDimProp") != null) dimAllName = request.getParameterValues("hidDimProp");
    if (request.getParameterValues("chkYear") != null) chkYear = request.getParameterValues("chkYear");
    if (request.getParameterValues("chkSem") != null) chkSem = request.getParameterValues("chkSem");
    if (request.getParameterValues("chkTrim") != null) chkTrim = request.getParameterValues("chkTrim");
    if (request.getParameterValues("chkMonth") != null) chkMonth = request.getParameterValues("chkMonth");
    if (request.getParameterValues("chkWeekDay") != null) chkWeekDay = request.getParameterValues("chkWeekDay");
    if (request.getParameterValues("chkDay") != null) chkDay = request.getParameterValues("chkDay");
    if (request.getParameterValues("chkHour") != null) chkHour = request.getParameterValues("chkHour");
    if (request.getParameterValues("chkMin") != null) chkMin = request.getParameterValues("chkMin");
    if (request.getParameterValues("chkSec") != null) chkSec = request.getParameterValues("chkSec");
    
    // Dimensions
    Collection<DimensionInfoVo> dimensions = new ArrayList<DimensionInfoVo>();
    
    // si no hay columnas, o no se cargo el cubo y la definicion no tiene cubo
    if (dwColumns == null || (!cubeLoaded && processDefinition.getCubeId() == null)) {
      // primero inicializamos dwColumns
      dwColumns = new ArrayList<ProcessDwColumnVo>();
    }
    
    // rellenar los atributos que son dimensiones y niveles
    for (i = 0; i < attId.length; i++) {
      // One dimension is built per attribute row, named by txtDimName.
      DimensionInfoVo dim = new DimensionInfoVo();
      dim.setName(dimName[i]);
      dim.setEnvId(cube.getEnvId());
      
      // insertado para crear las columnas de los niveles, por si existiesen mas de una columna en cada nivel
      pdcAux = null;
      
      // flag verdadera si ya existe dimension en el processDWColumns
      boolean existDim = false;
      // An existing DW column is reused when its stored id equals the posted hidDimEntDwColId, or,
      // for a column without stored id, when the posted id is 0, the attribute id matches and its
      // sync type is 2. Reusing keeps the list from gaining a second entry for the same column.
      Iterator iterD = dwColumns.iterator();

      while (iterD.hasNext() && !existDim) {
        pdcAux = (ProcessDwColumnVo)iterD.next();

		if (pdcAux.getProcessDwColumnId() != null) {
          if (pdcAux.getProcessDwColumnId().intValue() == Integer.valueOf(dimDwColId[i]).intValue()) {
            existDim = true;
          }
        }

        // si no tiene una id de dimension/medida se realiza la comprobacion con el id del atributo
        if (pdcAux.getProcessDwColumnId() == null) {
          // Unsaved columns are matched by attribute id because they have no DW column id to
          // compare yet.
          if (Integer.valueOf(dimDwColId[i]).intValue() == 0 &&
              Integer.valueOf(attId[i]).intValue() == pdcAux.getAttId().intValue() &&
              pdcAux.getEntitySyncType() == 2) {
            existDim = true;
          }
        }
      }

      // No match means a new column, added to dwColumns after the dimension is built.
      if (!existDim) {
        pdcAux = new ProcessDwColumnVo();
      }
      // procesId
      pdcAux.setProcessId(processDefinition.getProId());
      // envId original de la dimension
      pdcAux.setEnvId(getEnvId(request));
      // id de mapeado
      if (mapEntityId[i] != null && !"".equals(mapEntityId[i])) {
        // Blank mapping and attFrom values are stored as null.
        pdcAux.setEntMapId(Integer.valueOf(mapEntityId[i]));
      } else {
        pdcAux.setEntMapId(null);
      }

      // atributo
      pdcAux.setAttId(Integer.valueOf(attId[i]));
      // tipo de dimension
      pdcAux.setAttType(attType[i]);
      // atributo from
      if (attFrom[i] != null && !"".equals(attFrom[i])) {
        pdcAux.setAttFrom(Integer.valueOf(attFrom[i]));
      } else {
        pdcAux.setAttFrom(null);
      }
      // tipo Dimension
      pdcAux.setDwType(1);
      // nombre de la dimension
      pdcAux.setDwName(dimName[i]);

      // establecemos anio, sem, trim, mes, semmes, dia, hora, min, sec
      pdcAux.setFlagValue(0, false);
      // Level flags 0 to 8 are cleared here; getDateLevels sets those of the levels chosen in this
      // request.
      pdcAux.setFlagValue(1, false);
      pdcAux.setFlagValue(2, false);
      pdcAux.setFlagValue(3, false);
      pdcAux.setFlagValue(4, false);
      pdcAux.setFlagValue(5, false);
      pdcAux.setFlagValue(6, false);
      pdcAux.setFlagValue(7, false);
      pdcAux.setFlagValue(8, false);

      // Hierarchies
      Collection<HierarchyInfoVo> collectionHierarchy = new ArrayList<HierarchyInfoVo>();
      // Each dimension has exactly one hierarchy with an all member.
      HierarchyInfoVo hierarchy = new HierarchyInfoVo();
      hierarchy.setName(dimName[i]);
      hierarchy.setHasAll("true");

      // nombre ALL
      if (dimAllName != null) {
		// The all-member name is segment 0 of hidDimProp, falling back to 'ALL' when that segment
		// is empty.
		hierarchy.setAllMemberName(pickSegment(dimAllName[i], 0));
        pdcAux.setAllMemberName(pickSegment(dimAllName[i], 0));
      } else {
        hierarchy.setAllMemberName("ALL");
        pdcAux.setAllMemberName("ALL");
      }

      // Levels
      Collection<LevelsInfoVo> collectionLevels = new ArrayList<LevelsInfoVo>();
      // Non-date attributes get a single level; date attributes ('D') get one level per ticked
      // granularity through getDateLevels, with the attribute id array passed as its per-row id
      // array.
      if (!"D".equals(attType[i])) {
        LevelsInfoVo levels = new LevelsInfoVo();
        levels.setUniqueMembers("true");
        levels.setLevelType("Regular");
        levels.setHideMemberIf("Never");
        levels.setName(dimName[i]);
        // Only numeric attributes get a level type here; other types keep the LevelsInfoVo
        // default.
        if ("N".equals(attType[i])) {
          levels.setType("Numeric");
        }
        
        // Negative ids name fixed columns of the process data. The creator-user ids -3 and -13
        // join the user table under alias PROCREUSER through the creator foreign key and show
        // USR_NAME.
        switch (Integer.valueOf(attId[i]).intValue()) {
          case -1:
            levels.setColumn("PRO_IDENT");
            break;
          case -2:
            levels.setColumn("PRO_STATUS");
            break;
          case -5:
            levels.setColumn("PRO_TYPE_ID");
            break;
          case -6:
            levels.setColumn("PRO_PRIORITY");
            break;
          case -3:
          	dim.setForeignKey("PRO_CREATE_USER");
          	hierarchy.setPrimaryKey("USR_LOGIN");
          	TableInfoVo procUserTIVo = new TableInfoVo();
          	procUserTIVo.setName("COD_USER");
          	procUserTIVo.setAlias("PROCREUSER");
          	hierarchy.setTable(procUserTIVo);
            levels.setColumn("USR_NAME");
            break;
          case -11:
            levels.setColumn("BUS_ENT_IDENT");
            break;
          case -12:
            levels.setColumn("BUS_ENT_STATUS");
            break;
          case -13:
          	dim.setForeignKey("BUS_ENT_CREATE_USER");
          	hierarchy.setPrimaryKey("USR_LOGIN");
          	TableInfoVo beUserTIVo = new TableInfoVo();
          	beUserTIVo.setName("COD_USER");
          	beUserTIVo.setAlias("PROCREUSER");
          	hierarchy.setTable(beUserTIVo);
            levels.setColumn("USR_NAME");
            break;
          default:
            // Custom attributes are resolved to a valid column name read with suffix _DIM; the
            // name and its type are queued for the SELECT built below.
            Integer attr = new Integer(attId[i]);
            String validValue = "";
            try {
              validValue = CoreFacade.getInstance().getValidNameForProcessColumn(pdcAux.getEnvId(), attr);
            } catch (DogmaException dexc) {
              addMessage(dexc);
              // The early return leaves schemaInfo, the cube info and dwColumns partly updated.
              return;
            }
            // para describir en orden todas las columnas a mostrar en la DW
            cols.add(validValue + "_DIM");
            // para describir el tipo de la columna
            schemaColsType.put(validValue + "_DIM", attType[i]);
            levels.setColumn(validValue + "_DIM");
            break;
        }
        collectionLevels.add(levels);
      } else {
        // si es tipo fecha
        collectionLevels = getDateLevels(pdcAux, cols, schemaColsType, attId,chkYear, chkSem, chkTrim, chkMonth, chkWeekDay, chkDay, chkHour, chkMin, chkSec, i);
      } // fin de sacar dimensiones con la fecha
      // Anado los levels a la hierarchy
      hierarchy.setLevels(collectionLevels);
      collectionHierarchy.add(hierarchy);
      // Anado las hierarchies al dimension
      dim.setHierarchies(collectionHierarchy);
      dimensions.add(dim);
      // The changed flag is reset from hidCbeChanged on every dimension row, so its value depends
      // only on that parameter.
      schema.setSchemaHasChanged("true".equals(request.getParameter("hidCbeChanged")));

      // si la dimension no existia se agrega al processDWColumns
      if (!existDim)
        dwColumns.add(pdcAux);
    }

    // Creamos el CubeInfo con la collection de dimensiones
    cubeinfo.setDimensions(dimensions);
    // Medidas **************************************
    String[]  attMeasId = null;
    String[]  attMeasType = null;
    String[]  measDwColId = null;  // id del DW del cubo
    String[]  measName = null;
    String[]  measFrom = null;
    String[]  selTypeMeasure = null;
    String[]  selAgregator = null;
    String[]  format = null;
    String[]  formula = null;
    String[]  visible = null;
    // The measure arrays follow the same null-when-absent rule as the dimension arrays.
    if (request.getParameterValues("hidAttMeasId") != null) attMeasId = request.getParameterValues("hidAttMeasId");
    if (request.getParameterValues("hidAttMeasName") != null) request.getParameterValues("hidAttMeasName");
    if (request.getParameterValues("hidAttMeasType") != null) attMeasType = request.getParameterValues("hidAttMeasType");
    if (request.getParameterValues("hidAttMeasFrom") != null) measFrom = request.getParameterValues("hidAttMeasFrom");
    if (request.getParameterValues("hidMeasEntDwColId") != null) measDwColId = request.getParameterValues("hidMeasEntDwColId");
    if (request.getParameterValues("dispName") != null) measName = request.getParameterValues("dispName");
    if (request.getParameterValues("selTypeMeasure") != null) selTypeMeasure = request.getParameterValues("selTypeMeasure");
    if (request.getParameterValues("selAgregator") != null) selAgregator = request.getParameterValues("selAgregator");
    if (request.getParameterValues("format") != null) format = request.getParameterValues("format");
    if (request.getParameterValues("formula") != null) formula = request.getParameterValues("formula");
    if (request.getParameterValues("visible") != null) visible = request.getParameterValues("visible");

    Collection<MeasureInfoVo> measures = new ArrayList<MeasureInfoVo>();
    Collection<CalculatedMemberInfoVo> calculatedCol = new ArrayList<CalculatedMemberInfoVo>();

    // rellenar las medidas
    for (i = 0; i < attMeasId.length; i++) {
      // Measures reuse a DW column by name when the posted id is 0 and the column is unsaved, or
      // by stored id otherwise.
      pdcAux = null;
      // flag verdadera si ya existe medida en el processDWColumns
      boolean existMeas = false;
      Iterator iterM = dwColumns.iterator();

      while (iterM.hasNext() && !existMeas) {
        pdcAux = (ProcessDwColumnVo)iterM.next();

        // si no tiene una id de medida se realiza la comprobacion por dwName
        if (pdcAux.getProcessDwColumnId() == null && "0".equals(measDwColId[i]) &&
            pdcAux.getDwName().equals(measName[i])) {
          // A name match ends the search, so the id comparison below is skipped for that column.
          existMeas = true;
        }
		if (!existMeas && pdcAux.getProcessDwColumnId() != null) {
          if (pdcAux.getProcessDwColumnId().intValue() == Integer.valueOf(measDwColId[i]).intValue()) {
            existMeas = true;
          }
        }
      }

      // Unmatched measures start as new columns and are appended after being filled.
      if (!existMeas)
        pdcAux = new ProcessDwColumnVo();

      // procesId
      pdcAux.setProcessId(processDefinition.getProId());

      // envId original de la medida
      pdcAux.setEnvId(getEnvId(request));
      // tipo Medida
      pdcAux.setDwType(2);
      // nombre de la medida
      pdcAux.setDwName(measName[i]);

      // establecemos anio, sem, trim, mes, semmes, dia, hora, min, sec
      pdcAux.setFlagValue(0, false);
      pdcAux.setFlagValue(1, false);
      pdcAux.setFlagValue(2, false);
      pdcAux.setFlagValue(3, false);
      pdcAux.setFlagValue(4, false);
      pdcAux.setFlagValue(5, false);
      pdcAux.setFlagValue(6, false);
      pdcAux.setFlagValue(7, false);
      pdcAux.setFlagValue(8, false);

      // Medida normal; en otro caso, calculated member
      if ("0".equals(selTypeMeasure[i])) {
        // atributo from, null si viene vacio
        if (measFrom[i] != null && !"".equals(measFrom[i])) {
          pdcAux.setAttFrom(Integer.valueOf(measFrom[i]));
        } else {
          pdcAux.setAttFrom(null);
        }
        // atributo
        pdcAux.setAttId(Integer.valueOf(attMeasId[i]));

        // Medida
        MeasureInfoVo measure = new MeasureInfoVo();
        // nombre de la medida
        measure.setName(measName[i]);
        // agregator
        if ("0".equals(selAgregator[i])) {
          // selAgregator codes: 0 sum, 1 avg, 2 count, 3 min, 4 max and 5 distinct count. The
          // schema gets the lower-case name and the DW column the upper-case one; any other code
          // leaves both unset.
          measure.setAggregator("sum");
          pdcAux.setAgregator("SUM");
        } else if ("1".equals(selAgregator[i])) {
          measure.setAggregator("avg");
          pdcAux.setAgregator("AVG");
        } else if ("2".equals(selAgregator[i])) {
          measure.setAggregator("count");
          pdcAux.setAgregator("COUNT");
        } else if ("3".equals(selAgregator[i])) {
          measure.setAggregator("min");
          pdcAux.setAgregator("MIN");
        } else if ("4".equals(selAgregator[i])) {
          measure.setAggregator("max");
          pdcAux.setAgregator("MAX");
        } else if ("5".equals(selAgregator[i])) {
          measure.setAggregator("distinct count");
          pdcAux.setAgregator("DISTINCT COUNT");
        }

        // column
        switch (Integer.valueOf(attMeasId[i]).intValue()) {
          // Fixed ids map to fixed process columns; unlike dimensions, the creator user is
          // measured on its raw column and the date ids -4, -7 and -14 have their own date
          // columns.
          case -1:
            measure.setColumn("PRO_IDENT");
            break;
          case -2:
            measure.setColumn("PRO_STATUS");
            break;
          case -5:
            measure.setColumn("PRO_TYPE_ID");
            break;
          case -6:
            measure.setColumn("PRO_PRIORITY");
            break;
          case -3:
            measure.setColumn("PRO_CREATE_USER");
            break;
          case -11:
            measure.setColumn("BUS_ENT_IDENT");
            break;
          case -12:
            measure.setColumn("BUS_ENT_STATUS");
            break;
          case -13:
            measure.setColumn("BUS_ENT_CREATE_USER");
            break;
          case -14:
            measure.setColumn("BUS_ENT_CREATE_DATE");
            break;
          case -7:
            measure.setColumn("PRO_END_DATE");
            break;
          case -4:
            measure.setColumn("PRO_CREATE_DATE");
            break;
          default:
            // Custom measures read the attribute column with suffix _MSR, queued for the SELECT
            // below.
            Integer attr = new Integer(attMeasId[i]);
            String validValue = "";
            try {
              validValue = CoreFacade.getInstance().getValidNameForProcessColumn(pdcAux.getEnvId(), attr);
            } catch (DogmaException dexc) {
              addMessage(dexc);
              return;
            }
            // para describir en orden todas las columnas a mostrar en la DW
            cols.add(validValue + "_MSR");
            // para describir el tipo de la columna
            schemaColsType.put(validValue + "_MSR", attMeasType[i]);
            measure.setColumn(validValue + "_MSR");
            break;
        }
        // format
        measure.setFormatString(format[i]);
        // anhadimos las columnas
        pdcAux.setFormat(format[i]);

        // visible
        boolean isSeleccionedMeasure = false;
        // A measure is visible when 'visible' holds its row index as text or any value 'on';
        // visible = ['0', '2'] shows rows 0 and 2.
        for (j = 0; !isSeleccionedMeasure && visible != null && j < visible.length; j++) {
          if (Integer.valueOf(i).toString().equals(visible[j])) isSeleccionedMeasure = true;
          if ("on".equals(visible[j])) isSeleccionedMeasure = true;
        }

        measure.setVisible((new Boolean(isSeleccionedMeasure)).toString());

        if (isSeleccionedMeasure)
          pdcAux.setVisibility(1);
        else
          pdcAux.setVisibility(0);

        // Grabamos el tipo de la columna a almacenar
        if ("D".equals(attMeasType[i])) {
          // count and distinct count give an Integer data type in the schema and any other
          // aggregator Numeric. The DW column type keeps D or S, while a counted numeric attribute
          // becomes type I.
          if ("count".equals(measure.getAggregator()) || "distinct count".equals(measure.getAggregator())) {
            measure.setDataType("Integer");
            pdcAux.setType("D");
            pdcAux.setAttType("D");
          } else {
            measure.setDataType("Numeric");
            pdcAux.setType("D");
            pdcAux.setAttType("D");
          }
        } else if ("N".equals(attMeasType[i])) {
          if ("count".equals(measure.getAggregator()) || "distinct count".equals(measure.getAggregator())) {
            measure.setDataType("Integer");
            // tipo modificado de N a I (type en pro_dw_columnas)
            pdcAux.setType("I");
            // The attribute type stays N even when the column type becomes I.
            pdcAux.setAttType("N");
          } else {
            measure.setDataType("Numeric");
            pdcAux.setType("N");
            pdcAux.setAttType("N");
          }
        } else {
          if ("count".equals(measure.getAggregator()) || "distinct count".equals(measure.getAggregator())) {
            measure.setDataType("Integer");
            pdcAux.setType("S");
            pdcAux.setAttType("S");
          } else {
            measure.setDataType("Numeric");
            pdcAux.setType("S");
            pdcAux.setAttType("S");
          }
        }

        measures.add(measure);
      } else {
        // Las medidas calculadas llevan attFrom -3
        pdcAux.setAttFrom(-3);

        // calculatedMember
        CalculatedMemberInfoVo calculatedMemberInfo = new CalculatedMemberInfoVo();
        // nombre del calculated member
        calculatedMemberInfo.setName(measName[i]);
        // formula
        // convertir formula (ejem) m2 * m1 en [Measures].[m2] * [Measures].[m1]
        String form = formula[i];
        // The formula must read 'left op right' with single spaces and a one-character operator.
        // 'm2 * m1' becomes '[Measures].[m2] * [Measures].[m1]'; when the right side parses as a
        // number, 'm2 * 100' becomes '[Measures].[m2] * 100'.
        int o;
        o = form.indexOf(" ");
        aux = form.substring(0, o);
        aux2 = form.substring(o + 1, form.length());
        aux3 = aux2.substring(0, 1);
        aux4 = aux2.substring(2, aux2.length());
        boolean number = true;
        try {
          // Double.parseDouble decides whether the right side is a constant or another measure.
          Double.parseDouble(aux4);
        } catch (NumberFormatException nfe) {
          number = false;
        }
        if (number)
          form = "[Measures].[" + aux + "] " + aux3 + " " + aux4;
        else
          form = "[Measures].[" + aux + "] " + aux3 + " [Measures].[" + aux4 + "]";

        calculatedMemberInfo.setFormula(form);
        // dimension
        calculatedMemberInfo.setDimension("Measures");

        // anhadimos las columnas
        pdcAux.setFormula(formula[i]);
        boolean isSeleccionedMeasure = false;
        for (j = 0; !isSeleccionedMeasure && visible != null && j < visible.length; j++) {
          if (Integer.valueOf(i).toString().equals(visible[j])) isSeleccionedMeasure = true;
          if ("on".equals(visible[j])) isSeleccionedMeasure = true;
        }

        calculatedMemberInfo.setVisible((new Boolean(isSeleccionedMeasure)).toString());
        if (isSeleccionedMeasure)
          pdcAux.setVisibility(1);
        else
          pdcAux.setVisibility(0);

        calculatedCol.add(calculatedMemberInfo);
      }

      // las medidas nuevas se agregan al processDWColumns
      if (!existMeas) {
        dwColumns.add(pdcAux);
      }
    }

    // anhadir medidas y calculated members
    cubeinfo.setMeasures(measures);
    cubeinfo.setCalculatedMembers(calculatedCol);

    // view
    String  cad = "";
    String ifnull = "";

    // The null-replacing function depends on the configured database implementation: nvl for the
    // implementation tested here and coalesce for any other.
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      ifnull = "nvl";
    } else {
      ifnull = "coalesce";
    }

    // Numeric attribute columns default to -1 and all others to 'null', so rows without attribute
    // values still yield a value for each column.
    cad = "SELECT DW.*";
    for (String col : cols) {
      if ("N".equals(schemaColsType.get(col))) {
        cad = cad + ", " + ifnull + "(DPA." + col + ", -1) as " + col;
      } else {
        cad = cad + ", " + ifnull + "(DPA." + col + ", 'null') as " + col;
      }
    }

    // ?1 = id del proceso, ?2 = id del entorno
    cad = cad + " FROM DW_PROCESS DW LEFT OUTER JOIN DW_PROCESS_ATTS_?1_?2 DPA ON DPA.PRO_ATTS_INST_ID = DW.PRO_INST_ID WHERE DW.PRO_ID = ?1";
    // ?1 and ?2 are filled with the process and environment ids only when the process has an id;
    // for process 12 in environment 3 the joined table is DW_PROCESS_ATTS_12_3 and the filter
    // DW.PRO_ID = 12. A process without id keeps the placeholders.
    if (processDefinition.getProId() != null) {
      cad = cad.replace("?1", processDefinition.getProId().toString()).replace("?2", processDefinition.getEnvId().toString());
    }
    // creamos view y sql
    ViewInfoVo viewInfoVo = new ViewInfoVo();
    // nombre del schema
    viewInfoVo.setName(schemaName);
    // The view is named after the full schema name and carries the SQL built above.
    SqlInfoVo sqlInfoVo = new SqlInfoVo();
    sqlInfoVo.setValue(cad);
    viewInfoVo.setSql(sqlInfoVo);
    cubeinfo.setView(viewInfoVo);

    // Cube
    // Creo una collection de cubos y le anado el cubeinfo
    Collection<CubeInfoVo> collectionCube = new ArrayList<CubeInfoVo>();
    collectionCube.add(cubeinfo);
    schemaInfo.setCubes(collectionCube);

    // borrar dims y meds que han sido deseleccionadas en dwColumns
    iter = dwColumns.iterator();

    // Removes stored DW columns whose id appears in neither the posted dimension ids nor the
    // posted measure ids. Columns without id, or with id 0, are always kept.
    while (iter.hasNext()) {
      pdcAux = (ProcessDwColumnVo)iter.next();

      // partir de la premisa de que se borrara
      shouldDeadDW = 1;
      // si no tiene id no se borra
      if (pdcAux.getProcessDwColumnId() == null || pdcAux.getProcessDwColumnId().intValue() == 0)
        continue;

      //investigamos si existen tanto en medida como dimension
      for (k = 0; k < dimDwColId.length; k++) {
        // Each posted id is parsed as an integer, so the id arrays must hold numbers only.
        if (pdcAux.getProcessDwColumnId().intValue() == Integer.valueOf(dimDwColId[k]).intValue())
          shouldDeadDW = 0;
      }

      if (shouldDeadDW == 1) {
        for (k = 0; k < measDwColId.length; k++) {
          if (pdcAux.getProcessDwColumnId().intValue() == Integer.valueOf(measDwColId[k]).intValue())
            shouldDeadDW = 0;
        }
      }

      if (shouldDeadDW == 1) {
        // Removing through the collection invalidates the iterator, so a new one restarts the scan
        // from the start; columns already kept are simply checked again.
        dwColumns.remove(pdcAux);
        iter = dwColumns.iterator();
      }
    } // FIN

    // profiles
    String[] prf = request.getParameterValues("chkPrf");
    try {
      // Profiles are rebuilt from the checked chkPrf ids; a failed lookup keeps the profiles
      // gathered before it and adds a message.
      profiles = new ArrayList<ProfileVo>();

      if (prf != null) {
        for (i = 0; i < prf.length; i++) {
          profiles.add(CoreFacade.getInstance().getProfile(Integer.valueOf(prf[i])));
        }
      }
    } catch (DogmaException dexc) {
      addMessage(dexc);
    }
    // obtenemos la fecha de activacion
    if ("2".equals(request.getParameter("radSelected"))) {
      // Scheduled activation: consistency checking is switched off only while a usable date is
      // found; a missing or unparsable date switches it back on.
      checkConsistency = false;
      String dateString = getParStr(request, "txtFchIni");
      String hourString = getParStr(request, "txtHorIni");

      if (dateString != null && hourString != null) {
        // Hay fecha y hora para la activacion, obtenemos el objeto Date
        aux3 = hourString;
        // The hour text is split on Parameters.TIME_SEPARATOR; with ':' as separator, '09:30'
        // gives hour 9 and minute 30.
        String[] hour = aux3.split(String.valueOf(Parameters.TIME_SEPARATOR));
        java.util.Date date = DogmaUtil.stringToDate(getEnvId(request),dateString);

        if (date != null) {
          GregorianCalendar calendar = new GregorianCalendar();
          calendar.setTime(date);

          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DATE);
          int iHour = 0;
          int min = 0;

          // An hour text containing '_' keeps 0:00.
          if (aux3.indexOf("_") == -1) {
            iHour = Integer.parseInt(hour[0]);
            min = Integer.parseInt(hour[1]);
          }

          calendar = new GregorianCalendar();
          // The date part comes from the parsed date and the time from the hour field, with
          // seconds set to 0.
          calendar.set(year, month, day, iHour, min, 0);
          activationDate = calendar.getTime();

        } else {
          checkConsistency = true;
        }
      } else {
        checkConsistency = true;
      }
    }

    // se prepara el cube en memoria 
    if (request.getParameter("chkLodInMemAtStart") != null) {
      // cbeEnabled is only switched on here, never off.
      if ("on".equals(request.getParameter("chkLodInMemAtStart"))) {
        cbeEnabled = true;
      }
    }
  }
	
	
	// Returns the given segment of a ';' separated text, or 'ALL' when the text is null or that
	// segment is empty. 'Total;x' gives 'Total' for segment 0, while ';x' and '' give 'ALL'. Only
	// segment 0 has a default.
	private String pickSegment(String in, int segu){
		String seg = "";
		
		switch(segu){
			case 0: seg = "ALL"; break;
		}
		
		if(in == null)
			return seg;
		
		// split drops trailing empty parts, so the segment index must be below the number of
		// non-trailing segments.
		String[] parts = in.split(";");
		
		if(parts[segu] == null ||"".equals(parts[segu]))
			return seg;
		
		return parts[segu];
	}
	
	
	// Loads the cube attached to the process into the designer state: schema, cube, DW columns,
	// profiles and the parsed schema layout, then the mapped entities and attribute descriptions
	// of each column, the restricted profiles and the view check. Nothing happens without a cube
	// id; a missing or wrongly configured BI installation and a missing cube each add their own
	// message.
	public void loadCubeData(HttpServletRequest request) throws DogmaException{
		try{
	        //carga los datos del cubo
			if(processDefinition.getCubeId()!=null){
				//carga el cubo asignado a la fase del proceso 
				if (Parameters.BI_INSTALLED) {
					// Both the installed flag and the engine check must pass before anything is
					// read.
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(processDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(processDefinition.getCubeId());
                        if (cube != null) {
                            // DW columns are loaded before the loop below, which walks them.
                            loadDwColumns();
                            profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(processDefinition.getCubeId());
                            SchemaParser scParse=new SchemaParser();
                            // The schema layout is parsed from the stored schema XML, replacing
                            // any schema info built in this session, roles included.
                            schemaInfo=scParse.parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(this.schema.getSchemaId()));
                            Iterator itcolumns = dwColumns.iterator();
                            while(itcolumns.hasNext()){
                            	ProcessDwColumnVo cubeColVo =(ProcessDwColumnVo) itcolumns.next();
                            	// Mapped entities are cached by entity id for getMapEntity.
                            	if (cubeColVo.getEntMapId()!=null){
                            		BusEntityVo entity = CoreFacade.getInstance().getBusEntity(processDefinition.getEnvId(),cubeColVo.getEntMapId());
                            		if (entity!=null)
                            			mapEntities.put(entity.getBusEntId(),entity);
                            	}
                            	//Si att_id > 1000 es un custom
                            	if (cubeColVo.getAttId()!=null&&cubeColVo.getAttId().intValue()>1000){
                            		// Attribute ids above 1000 are fetched from the facade as
                            		// custom attributes; the fixed negative ids get a name-only
                            		// AttributeVo carrying their column name.
                            		AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(processDefinition.getEnvId(), cubeColVo.getAttId());
                            		if (attVo!=null)
                            			cubeAttributes.put(attVo.getAttId(), attVo);
                            	}else if (cubeColVo.getAttId()!=null){
                            		AttributeVo attVo = null;
                            		switch(cubeColVo.getAttId().intValue()){
                            			case -14:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-14);
                            				attVo.setAttName("BUS_ENT_CREATE_DATE");
                            				break;
                            			case -13:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-13);
                            				attVo.setAttName("BUS_ENT_CREATE_USER");
                            				break;
                            			case -12:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-12);
                            				attVo.setAttName("BUS_ENT_STATUS");
                            				break;	
                            			case -11:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-11);
                            				attVo.setAttName("BUS_ENT_IDENT");
                            				break;	
                            			case -4:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-4);
                            				attVo.setAttName("PRO_CREATE_DATE");
                            				break;
                            			case -3:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-3);
                            				attVo.setAttName("PRO_CREATE_USER");
                            				break;
                            			case -2:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-2);
                            				attVo.setAttName("PRO_STATUS");
                            				break;	
                            			case -1:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-1);
                            				attVo.setAttName("PRO_IDENT");
                            				break;
                            			case -6:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-6);
                            				attVo.setAttName("PRO_PRIORITY");
                            				break;
                            			case -5:
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-5);
                            				attVo.setAttName("PRO_TYPE_ID");
                            				break;
                            			case -7: 
                            				attVo=new AttributeVo();
                            				attVo.setAttId(-7);
                            				attVo.setAttName("PRO_END_DATE");
                            				break;	                            				
                            		}	
                            		if (attVo!=null)
                        				cubeAttributes.put(attVo.getAttId(), attVo);
                            	}
                            	// Each column takes its all-member name from the parsed schema by
                            	// its DW name.
                            	cubeColVo.setAllMemberName(schemaInfo.getAllMembersName(cubeColVo.getDwName()));
                            }
                            schemaInfo.setActualCube(this.cube.getCubeName());
                            // Restricted profiles and the view check both use the schema info
                            // parsed above, so they run last.
                            loadRestrictedProfiles();
                            this.checkCubeViews();
                        }else {
                            addMessage("msgProCbeNotFound");
                        }
					}else {
						addMessage("msgProCbeConfWrong");
					}
				}else {
					addMessage("msgProCbeNotInstalled");
				}			
			}
		}catch(DogmaException e){
			addMessage(e);
		}
	}
	
	// Deletes the cube data of the edited process and reports success; the argument passed in
	// getRequestData is the user id. Errors become a message and false. A cube must be held
	// because its name is read.
	private boolean deleteProcessCubeData(String parameters) {
		try {
			return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(processDefinition, processDefinition.getEnvId(), schema, busClaActivity, cube.getCubeName(), parameters);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}
	
	// Looks up entities and attributes cached by loadCubeData; unknown ids give null.
	public BusEntityVo getMapEntity(Integer ident){
		return (BusEntityVo)mapEntities.get(ident);
	}
	
	public AttributeVo getCubeAttribute(Integer ident){
		return (AttributeVo)cubeAttributes.get(ident);
	}
	
	public Collection getCubeProfiles(){
		return profiles;
	}
	
	public CubeVo getCubeVo(){
		return cube;
	}
	
 
	public Collection getDwCols(){
		return dwColumns;
	}
	
	public SchBusClaActivityVo getSchedVo(){
		return busClaActivity;
	}

	// Replaces dwColumns with the stored columns of the edited process.
	public void loadDwColumns() throws DogmaException{
		dwColumns = CoreFacade.getInstance().getBpmnDwColumns(processDefinition.getProId(),processDefinition.getEnvId());
	}
	
	// Estimates the cube load time for the posted attId values and mapAtts count. Returns '-2'
	// when no attributes are posted and '-1' on error; an empty mapAtts counts as 0.
	public String estimateCubeLoadTime(HttpServletRequest request){
		try {
			String[] attributes;
			int mapAtts=0;
			attributes = request.getParameterValues("attId");
			if (!"".equals(request.getParameter("mapAtts")))
				mapAtts=Integer.valueOf(request.getParameter("mapAtts")).intValue();
			if (attributes.length>0)
				return CoreFacade.getInstance().estimateBpmnCubeLoadTime(processDefinition,attributes,mapAtts);
			else
				return "-2";
		} catch (DogmaException e) {
			return "-1";
		}
	}
	
	// Lists cube views, or an empty list when BI is not correctly installed or the lookup fails.
	public Collection getCubeViewsList(Integer cubeId) {
		try {
			if (BIEngine.biCorrectlyInstalled())
	        	return CoreFacade.getInstance().getCubeViewsList(cubeId);
	        else
	        	return new ArrayList();
        } catch (DogmaException e) {
	        addMessage(e);
	        return new ArrayList();
        }
	}
	
	/**
	 * Devuelve el XML con los atributos asociados a un proceso 
	 * o tarea en el arbol de selección de atributos.
	 * 
	 * @param proId
	 * @param tskId
	 * @param envId
	 * @param page
	 * @param request
	 * @return
	 */
	public String getXMLProAttInfo(Integer proId, Integer tskId, Integer envId, Integer page, HttpServletRequest request){
		
		// Pages the process and task attributes for the selection tree. The full list is loaded
		// once and kept in attsInfo until clearCubeData, so later calls ignore a different process
		// or task. Page counts round up: 45 rows with 20 per page give 3 pages, and page 2 shows
		// rows 21 to 40.
		Collection atts = new ArrayList();
		StringBuffer result = new StringBuffer();
		
		String attName="";
		String forms="";
		
		try {
		    if (attsInfo == null) {
    	        attsInfo = CoreFacade.getInstance().getBpmnProAttsInfo(envId, proId, tskId);
    			//carga el numero de maximo de paginas
    			this.attsInfoMaxRows = attsInfo.size();
    			// Integer division plus one more page when rows remain: 40 rows give 2 pages, 41
    			// give 3.
    			this.attsInfoMaxPages = (this.attsInfoMaxRows / Parameters.MAX_RESULT_MODAL);
    			if ((this.attsInfoMaxPages * Parameters.MAX_RESULT_MODAL) < this.attsInfoMaxRows)
    				this.attsInfoMaxPages++;
		    }
		    
		    Iterator it = attsInfo.iterator();
		    
	    	int i = 0;
	    	// Rows are counted from 1, so page p covers rows above (p-1) times the page size up to
	    	// p times it.
	    	int minResultPage = (Parameters.MAX_RESULT_MODAL * (page-1));
	    	int maxResultPage = (Parameters.MAX_RESULT_MODAL * page);
		    
			result.append(XMLTags.XML_HEAD);
			result.append("<ROWSET>");
			result.append("<ROW>");
  	        	result.append("<PAGES>");
				result.append(this.attsInfoMaxPages);
				result.append("</PAGES>");
  	        	result.append("<ROWS>");
				result.append(this.attsInfoMaxRows);
				result.append("</ROWS>");
		    result.append("</ROW>");	
			BusEntAttsInfoVo att; 
            while(it.hasNext()){
            	att = (BusEntAttsInfoVo)it.next();
    			i++;
    			if((att != null) &&(i > minResultPage) && (i <= maxResultPage)){
			    	result.append("<ROW>");
			    	result.append("<ATT_ID>");
    					result.append(att.getAttId());
			    	result.append("</ATT_ID>");
			    	result.append("<ATT_NAME>");
			    		result.append(StringUtil.escapeXML(att.getAttName()));
    				result.append("</ATT_NAME>");
				    result.append("<ATT_DESC>");
    					result.append(StringUtil.escapeXML(att.getAttDesc()));
    				result.append("</ATT_DESC>");
    				result.append("<ATT_TYPE>");
    					result.append(StringUtil.escapeXML(att.getAttType()));
    				result.append("</ATT_TYPE>");
			    	result.append("<ATT_FORMS>");
			    		result.append(StringUtil.escapeXML(att.getForm()));
			    	result.append("</ATT_FORMS>");
			    	result.append("<ATT_OBLIG>");
			    		result.append(att.isObligatory());
			    	result.append("</ATT_OBLIG>");		    	
			    	result.append("<ATT_ENTMAPID>");
    				BusEntityVo entity=null;
    			    // A mapped entity is looked up by name; an unknown name leaves both the entity
    			    // id and name elements empty.
    			    if (att.getMapEntity()!=null){
    			    	entity = CoreFacade.getInstance().getBusEntityByName(att.getMapEntity(),envId);
    			    	if (entity!=null)
    			    		result.append(entity.getBusEntId().intValue());
    			    	else
    			    		result.append("");
    			    }else{
    			    	result.append("");
    			    	entity=null;
    			    }
        			result.append("</ATT_ENTMAPID>");
			    	result.append("<ATT_ENTMAP>");
				    	if (entity!=null)
				    		result.append(StringUtil.escapeXML(entity.getBusEntName()));
				    	else	
				    		result.append("");
			    	result.append("</ATT_ENTMAP>");
			    	result.append("<ATT_PROTSK>");
			    		result.append(StringUtil.escapeXML(att.getProTskList()));
			    	result.append("</ATT_PROTSK>");
					
					result.append("</ROW>");
    			}
            }	
            result.append("</ROWSET>");

        } catch (DogmaException e) {
        	addMessage(e);	
        }
        
		return result.toString(); 
	}

	/**
	 * Devuelve el numero de atributos del tipo proceso, procedimiento y tarea asociados a un 
	 * proceso o a una tarea	
	 * @return
	 */
	public int getAttsInfoMaxRows() {
		return attsInfoMaxRows;
	}

	/**
	 * Devuelve la pagina maxima de resultados obtenidos
	 * de los atributos del tipo proceso, procedimiento y tarea 
	 * asociados a un proceso o a una tarea	
	 * 
	 * @return
	 */
	public int getAttsInfoMaxPages() {
		return attsInfoMaxPages;
	}

	// Collects attribute ids for BI from the posted attId values and from the fields of the posted
	// frmId forms, as a comma list in first-seen order, e.g. '12,15,30'. Attributes not found for
	// BI and fields without attribute are skipped. The result is empty when BI is not correctly
	// installed.
	public String getStrAttIds(HttpServletRequest request){
		String result="";
		if (BIEngine.biCorrectlyInstalled()){
			Collection atts = new ArrayList();
			try {
				String[] attIds = request.getParameterValues("attId");
				String[] frmIds = request.getParameterValues("frmId");
				if (attIds != null) {
					for (int i = 0; i < attIds.length; i++) {
						AttributeVo attV = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request),Integer.valueOf(attIds[i]));
						if (attV != null) {
							AttributeVo att = new AttributeVo();
							att.setAttId(attV.getAttId());
							// An entry is skipped when the collected list already contains an
							// equal AttributeVo holding the same id.
							if (!atts.contains(att)) {
								if ("".equals(result)) {
									result = attV.getAttId().toString();
								} else {
									result = result + "," + attV.getAttId();
								}
								atts.add(att);
							}
						}
					}
				}
				if (frmIds != null) {
					for (int i = 0; i < frmIds.length; i++) {
						// Form fields follow the same de-duplication against the ids collected so
						// far.
						Collection formAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request),Integer.valueOf(frmIds[i]));
						if (formAtts != null && formAtts.size() > 0) {
							Iterator itAtt = formAtts.iterator();
							while (itAtt.hasNext()) {
								FrmFieldVo frmAtt = (FrmFieldVo) itAtt.next();
								if (frmAtt.getAttId() != null) {
									AttributeVo att = new AttributeVo();
									att.setAttId(frmAtt.getAttId());
									if (!atts.contains(att)) {
										if ("".equals(result)) {
											result = frmAtt.getAttId().toString();
										} else {
											result = result + "," + frmAtt.getAttId();
										}
										atts.add(att);
									}
								}
							}
						}
					}
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
		return result;
	}
	
	
	/**
	 * Obtiene los nombres de los widgets que usan el cubo asociado al proceso
	 * @return
	 */
	public String getWidgetDependencies(){		
		// Returns the comma-separated names of widgets that use the process cube, or null when the
		// process has no cube or no widget uses it. Facade errors add a message; any other
		// throwable returns the names gathered so far.
		String result = null;
		try {
			try {
				if (processDefinition.getCubeId() != null) {
					Collection widgets =  CoreFacade.getInstance().getWidgetsUsingCube(processDefinition.getCubeId());
					if (widgets != null && widgets.size()>0) {
						for(Iterator itWidg=widgets.iterator(); itWidg.hasNext();){
							WidgetVo wid=(WidgetVo)itWidg.next();
							if (result==null) {
								result = wid.getWidName();
							} else {
								result = result + ", " + wid.getWidName();
							}
						}
					}
				}
			}catch(DogmaException e){
				addMessage(e);
			}
		} catch (Throwable e) {
			// any other failure returns the names gathered so far
		}
		
		return result; 
	}
	
    // Tests the posted SQL on connection dbConId, passing the cube's environment when a cube is
    // held. Returns 'NOK' for empty SQL or a facade error.
    public String testSQL(HttpServletRequest request) {
    	try {
    		String sql=request.getParameter("sql");
    		Integer dbConId=Integer.valueOf(request.getParameter("dbConId"));
    		Integer envId=null;
    		if (cube!=null)
    			envId=cube.getEnvId();
			if (sql==null||"".equals(sql)||dbConId==null)
				return "NOK";
    		return CoreFacade.getInstance().testCubeSql(dbConId, sql, envId);
    	} catch(DogmaException e){
    		addMessage(e);
    		return "NOK";
    	}
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de un proceso y que son de fecha o hora
	 * @return
	 */
    public String getSelDimAttIds(){
    	// This and the next five methods turn dwColumns into comma lists of attribute ids for the
    	// designer. Each stops at the first column without attFrom, sets cubeInconsistency and
    	// returns the ids gathered before it. Dimensions have dwType 1 and measures 2.
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom()==null) {
	    			cubeInconsistency = true;
	    			break;
	    		}
	    		// This one keeps dimensions whose attFrom is -1, -2 or 3.
	    		if (col.getDwType().intValue()==1&&(col.getAttFrom().intValue()==-1||col.getAttFrom().intValue()==-2||col.getAttFrom().intValue()==3)){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de una entidad y que son de fecha o hora
	 * @return
	 */
    public String getSelDimEntAttIds(){
    	// Keeps dimensions whose attFrom is 1, with the same stop on a missing attFrom.
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom()==null) {
	    			cubeInconsistency = true;
	    			break;
	    		}
	    		if (col.getDwType().intValue()==1&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==1){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como dimensiones de un proceso y que son de fecha o hora
	 * @return
	 */
    public String getSelDimProAttIds(){
    	// Keeps dimensions whose attFrom is 2 and that have an attribute id.
    	String result="";
    	
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==1&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==2){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else
	    				result=result+","+col.getAttId().toString();
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados
	 * (las check)
	 * @return
	 */
    public String getSelMsrAttIds(){
    	// Keeps measures whose attFrom is -1, -2 or 3. The same attribute can back several
    	// measures, so an id already listed is skipped.
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttFrom()!=null&&(col.getAttFrom().intValue()==-1||col.getAttFrom().intValue()==-2||col.getAttFrom().intValue()==3)){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				// An id is treated as listed when result equals it or contains it next to
	    				// a comma.
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }

    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados
	 * (las check)
	 * @return
	 */
    public String getSelEntMsrAttIds(){
    	// Keeps measures whose attFrom is 1, with the same repeat check.
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==1){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }
    
    /**
	 * Se obtienen todos los atributos seleccionados como medidas de un proceso, 
	 * excluyendo aquellas que son fecha y los atributos calculados de un proceso
	 * (las checks)
	 * @return
	 */
    public String getSelProMsrAttIds(){
    	// Keeps measures whose attFrom is 2, with the same repeat check.
    	String result="";
    	if (dwColumns!=null&&dwColumns.size()>0){
	    	for(Iterator itCols=dwColumns.iterator();itCols.hasNext();){
	    		ProcessDwColumnVo col=(ProcessDwColumnVo)itCols.next();
	    		if (col.getAttFrom() == null) {
	    			cubeInconsistency = true;
	    			break;
	    		}	    		
	    		if (col.getAttId()!=null&&col.getDwType().intValue()==2&&col.getAttId()!=null&&col.getAttFrom()!=null&&col.getAttFrom().intValue()==2){
	    			if ("".equals(result))
	    				result=col.getAttId().toString();
	    			else{
	    				if (!result.equals(col.getAttId().toString())&&result.indexOf(col.getAttId().toString()+",")<0&&result.indexOf(","+col.getAttId().toString())<0&&result.indexOf(","+col.getAttId().toString()+",")<0)
	    					result=result+","+col.getAttId().toString();    					
	    			}
	    		}
	    	}
    	}
    	return result;
    }
    
    // Lists the redundant attributes as tree rows. They are fetched when the cached collection is
    // null or empty and then kept in redundantAttributes, which getAttsInfo also reads.
    public String getRedAttsForTreeXML(HttpServletRequest request) throws DogmaException{
    	StringBuffer xml=new StringBuffer();
    	xml.append(XMLTags.XML_HEAD);
    	xml.append("<ROWSET>");
    	if (redundantAttributes==null||redundantAttributes.size()==0)
    		redundantAttributes = CoreFacade.getInstance().getBpmnRedundantAttributes(this.getProcessVo().getEnvId(), this.getProcessVo().getProId());
		if (redundantAttributes!=null&&redundantAttributes.size()>0){
			for (Iterator itRedAtts=redundantAttributes.iterator(); itRedAtts.hasNext();){
				AttributeVo att=(AttributeVo)itRedAtts.next();
				if (att!=null){
			    	xml.append("<ROW>");
					xml.append("<ATT_ID>");
						xml.append(att.getAttId().intValue());
					xml.append("</ATT_ID>");
			    	xml.append("<ATT_NAME>");
			    		xml.append(StringUtil.escapeXML(att.getAttName()));
			    	xml.append("</ATT_NAME>");
			    	xml.append("<ATT_DESC>");
			    		xml.append(StringUtil.escapeXML(att.getAttDesc()));
			    	xml.append("</ATT_DESC>");
			    	xml.append("<ATT_LABEL>");
		    			xml.append(StringUtil.escapeXML(att.getAttLabel()));
		        	xml.append("</ATT_LABEL>");
			    	xml.append("<ATT_TYPE>");
			    		xml.append(StringUtil.escapeXML(att.getAttType()));
			    	xml.append("</ATT_TYPE>");
			    	xml.append("<ATT_OBLIG>");
			    		// Redundant attributes are always written as not obligatory, with an empty
			    		// entity map element.
			    		xml.append(false);
			    	xml.append("</ATT_OBLIG>");		    	
			    	xml.append("<ATT_ENTMAPID>");
			    	xml.append("</ATT_ENTMAPID>");
				xml.append("</ROW>");
				}
			}
		}    	
		xml.append("</ROWSET>");
		return xml.toString();
    }

	// Builds tree rows for a parent process: its last-version subprocesses, then one row per
	// element that has a task. Both lists are cached per parent id, while the task of each row is
	// read from the facade on every call.
	public String getSubProAndTskForTreeXML(Integer parentProId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		TaskVo taskVo = null;

		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashSubProcess == null)
			hashSubProcess = new HashMap();

		Collection subProcessVos = null;
		// A cached null or empty result is looked up again, since only a non-null entry counts as
		// cached.
		if (hashSubProcess.get(parentProId) != null) {
			subProcessVos = (Collection) hashSubProcess.get(parentProId);
		} else {
			subProcessVos = (Collection) CoreFacade.getInstance().getBpmnLastVerSubProcessess(getProcessVo().getEnvId(), parentProId);
			hashSubProcess.put(parentProId, subProcessVos);
		}
		if (subProcessVos != null && subProcessVos.size() > 0) {
			for (Iterator iterator2 = subProcessVos.iterator(); iterator2.hasNext();) {
				ProcessVo subProcessVo = (ProcessVo) iterator2.next();
				if (subProcessVo != null) {
					reqst.append("<ROW>");
					reqst.append("<PRO_ID>");
					reqst.append(subProcessVo.getProId().intValue());
					reqst.append("</PRO_ID>");
					reqst.append("<PRO_NAME>");
					reqst.append(StringUtil.escapeXML(subProcessVo.getProName()));
					reqst.append("</PRO_NAME>");
					reqst.append("<PRO_DESC>");
					reqst.append(StringUtil.escapeXML(subProcessVo.getProDesc()));
					reqst.append("</PRO_DESC>");
					reqst.append("<PRO_TITLE>");
					reqst.append(StringUtil.escapeXML(subProcessVo.getProTitle()));
					reqst.append("</PRO_TITLE>");
					reqst.append("<PRO_SUBPRO>");
					reqst.append(true);
					reqst.append("</PRO_SUBPRO>");
					reqst.append("</ROW>");
				}
			}
		}

		if (hashProcessTask == null)
			hashProcessTask = new HashMap();

		Collection proElementsForTaskVos = null;
		if (hashProcessTask.get(parentProId) != null) {
			proElementsForTaskVos = (Collection) hashProcessTask.get(parentProId);
		} else {
			proElementsForTaskVos = (Collection) CoreFacade.getInstance().getBpmnProcessElements(getProcessVo().getEnvId(), parentProId);
			hashProcessTask.put(parentProId, proElementsForTaskVos);
		}
		if (proElementsForTaskVos != null) {
			for (Iterator iterator3 = proElementsForTaskVos.iterator(); iterator3.hasNext();) {
				ProElementVo proElementVo = (ProElementVo) iterator3.next();
				// Elements without task produce no row.
				if (proElementVo.getTskId() != null) {
					taskVo = CoreFacade.getInstance().getTask(getProcessVo().getEnvId(), proElementVo.getTskId());
					reqst.append("<ROW>");
					reqst.append("<TASK_ID>");
					reqst.append(taskVo.getTskId().intValue());
					reqst.append("</TASK_ID>");
					reqst.append("<TASK_NAME>");
					reqst.append(StringUtil.escapeXML(taskVo.getTskName()));
					reqst.append("</TASK_NAME>");
					reqst.append("<TASK_DESC>");
					reqst.append(StringUtil.escapeXML(taskVo.getTskDesc()));
					reqst.append("</TASK_DESC>");
					reqst.append("<TASK_TITLE>");
					reqst.append(StringUtil.escapeXML(taskVo.getTskTitle()));
					reqst.append("</TASK_TITLE>");
					reqst.append("<PRO_ELE_ID>");
					reqst.append(proElementVo.getProEleId().intValue());
					reqst.append("</PRO_ELE_ID>");
					reqst.append("<PRO_ID>");
					reqst.append(proElementVo.getProId().intValue());
					reqst.append("</PRO_ID>");
					reqst.append("</ROW>");
				}
			}
		}

		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	// Lists the entity forms used by a task as tree rows.
	public String getEntFormsForTreeXML(Integer taskId, Integer entityId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		FormVo formVo = null;
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashEntityForms == null)
			hashEntityForms = new HashMap();

		Collection entityFormsVos = null;
		// The form list is cached under env_task_entity, e.g. '3_15_40'.
		if (hashEntityForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString()) != null) {
			entityFormsVos = (Collection) hashEntityForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString());
		} else {
			entityFormsVos = (Collection) CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(), taskId, entityId);
			hashEntityForms.put(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + entityId.toString(), entityFormsVos);
		}

		Collection formsTmp = new ArrayList();

		if (entityFormsVos != null && entityFormsVos.size() > 0) {
			for (Iterator iterator4 = entityFormsVos.iterator(); iterator4.hasNext();) {
				ProEleBusEntFormVo proEleBusEntFormVo = (ProEleBusEntFormVo) iterator4.next();
				if (proEleBusEntFormVo.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleBusEntFormVo.getFrmId());
					// Each form appears once even when several elements use it.
					if (!formsTmp.contains(formVo.getFrmId())) {
						formsTmp.add(formVo.getFrmId());
						reqst.append("<ROW>");
						reqst.append("<FORM_ID>");
						reqst.append(formVo.getFrmId().intValue());
						reqst.append("</FORM_ID>");
						reqst.append("<FORM_NAME>");
						reqst.append(formVo.getFrmName());
						reqst.append("</FORM_NAME>");
						reqst.append("<FORM_DESC>");
						reqst.append(formVo.getFrmDesc());
						reqst.append("</FORM_DESC>");
						reqst.append("<FORM_TITLE>");
						reqst.append(formVo.getFrmTitle());
						reqst.append("</FORM_TITLE>");
						reqst.append("</ROW>");
					}
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	// Same as getEntFormsForTreeXML, for forms tied to a process, cached under env_task_process.
	public String getProFormsForTreeXML(Integer taskId, Integer processId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		FormVo formVo = null;
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashProcessForms == null)
			hashProcessForms = new HashMap();

		Collection processFormsVos = null;
		if (hashProcessForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString()) != null) {
			processFormsVos = (Collection) hashProcessForms.get(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString());
		} else {
			processFormsVos = (Collection) CoreFacade.getInstance().getAllTaskProcessForms(getProcessVo().getEnvId(), taskId, processId);
			hashProcessForms.put(getProcessVo().getEnvId().toString() + "_" + taskId.toString() + "_" + processId.toString(), processFormsVos);
		}

		Collection formsTmp = new ArrayList();

		if (processFormsVos != null && processFormsVos.size() > 0) {
			for (Iterator iterator5 = processFormsVos.iterator(); iterator5.hasNext();) {
				ProEleFormVo proEleFormVo = (ProEleFormVo) iterator5.next();
				if (proEleFormVo.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleFormVo.getFrmId());
					if (!formsTmp.contains(formVo.getFrmId())) {
						formsTmp.add(formVo.getFrmId());
						reqst.append("<ROW>");
						reqst.append("<FORM_ID>");
						reqst.append(formVo.getFrmId().intValue());
						reqst.append("</FORM_ID>");
						reqst.append("<FORM_NAME>");
						reqst.append(formVo.getFrmName());
						reqst.append("</FORM_NAME>");
						reqst.append("<FORM_DESC>");
						reqst.append(formVo.getFrmDesc());
						reqst.append("</FORM_DESC>");
						reqst.append("<FORM_TITLE>");
						reqst.append(formVo.getFrmTitle());
						reqst.append("</FORM_TITLE>");
						reqst.append("</ROW>");
					}
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	// Lists a form's attributes as tree rows, caching the list per form id, and records each
	// attribute in hashAtts for getAttsInfo.
	public String getAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException {
		StringBuffer reqst = new StringBuffer();
		reqst.append(XMLTags.XML_HEAD);
		reqst.append("<ROWSET>");

		if (hashFormAtts == null)
			hashFormAtts = new HashMap();

		Collection formAtts = null;
		if (hashFormAtts.get(formId) != null) {
			formAtts = (Collection) hashFormAtts.get(formId);
		} else {
			formAtts = (Collection) CoreFacade.getInstance().getFormAttsInfo(getProcessVo().getEnvId(), formId);
			hashFormAtts.put(formId, formAtts);
		}

		if (formAtts != null && formAtts.size() > 0) {
			for (Iterator iterator = formAtts.iterator(); iterator.hasNext();) {
				BusEntAttsInfoVo busEntAttributeInfoVo = (BusEntAttsInfoVo) iterator.next();
				if (hashAtts == null)
					hashAtts = new HashMap();
				// The first info seen for an attribute id is kept; later forms do not replace it.
				if (hashAtts.get(busEntAttributeInfoVo.getAttId()) == null)
					hashAtts.put(busEntAttributeInfoVo.getAttId(), busEntAttributeInfoVo);
				if (busEntAttributeInfoVo != null) {
					reqst.append("<ROW>");
					reqst.append("<ATT_ID>");
					reqst.append(busEntAttributeInfoVo.getAttId().intValue());
					reqst.append("</ATT_ID>");
					reqst.append("<ATT_NAME>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttName()));
					reqst.append("</ATT_NAME>");
					reqst.append("<ATT_DESC>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttDesc()));
					reqst.append("</ATT_DESC>");
					reqst.append("<ATT_LABEL>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttLabel()));
					reqst.append("</ATT_LABEL>");
					reqst.append("<ATT_TYPE>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getAttType()));
					reqst.append("</ATT_TYPE>");
					reqst.append("<ATT_OBLIG>");
					reqst.append(busEntAttributeInfoVo.isObligatory());
					reqst.append("</ATT_OBLIG>");
					reqst.append("<ATT_ENTMAP>");
					reqst.append(StringUtil.escapeXML(busEntAttributeInfoVo.getMapEntity()));
					reqst.append("</ATT_ENTMAP>");
					reqst.append("</ROW>");
				}
			}
		}
		reqst.append("</ROWSET>");
		return reqst.toString();
	}

	// Describes the posted attId values as one '-' separated text. A known attribute adds id,
	// name, label (or 'null'), type, and map entity id and name (or 'null-null'); an unknown one
	// adds 'skip' and the id. Attribute 7 named AMT, labelled Amount, type N, unmapped, followed
	// by unknown 9, gives '7-AMT-Amount-N-null-null-skip-9'.
	public String getAttsInfo(HttpServletRequest request) {
		String result = "";
		try {
			String[] attIds = request.getParameterValues("attId");
			if (attIds != null) {
				for (int i = 0; i < attIds.length; i++) {
					if (attIds[i] != null) {
						Integer attId = null;
						String attName = "";
						String attLabel = "";
						String attType = "";
						Integer attEnt = null;
						String attEntName = "";

						BusEntAttsInfoVo busEntAttributeInfoVo = null;

						// hashAtts is filled by getAttsForTreeXML, so attributes are only found
						// after the tree has shown their form.
						if (hashAtts != null && hashAtts.size() > 0)
							busEntAttributeInfoVo = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(attIds[i]));
						if (busEntAttributeInfoVo != null) {
							attId = busEntAttributeInfoVo.getAttId();
							attName = busEntAttributeInfoVo.getAttName();
							attLabel = busEntAttributeInfoVo.getAttLabel();
							attType = busEntAttributeInfoVo.getAttType();

							if (busEntAttributeInfoVo.getMapEntity() != null) {
								BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntityByName(busEntAttributeInfoVo.getMapEntity(), getProcessVo().getEnvId());
								if (busEntityVo != null) {
									// The resolved entity id is stored on the cached info, so
									// later calls find it there.
									busEntAttributeInfoVo.setMapEntityId(busEntityVo.getBusEntId());
								}
							}

							attEnt = busEntAttributeInfoVo.getMapEntityId();
							attEntName = busEntAttributeInfoVo.getMapEntity();
						} else {
							// Redundant attributes are searched only when hashAtts has no entry;
							// they carry no entity mapping.
							if (this.redundantAttributes != null && this.redundantAttributes.size() > 0) {
								for (Iterator iterator = this.redundantAttributes.iterator(); iterator.hasNext();) {
									AttributeVo attributeInfoVo = (AttributeVo) iterator.next();
									if (attributeInfoVo.getAttId().intValue() == Integer.valueOf(attIds[i]).intValue()) {
										attId = attributeInfoVo.getAttId();
										attName = attributeInfoVo.getAttName();
										attLabel = attributeInfoVo.getAttLabel();
										attType = attributeInfoVo.getAttType();

									}
								}
							}
						}
						// Every value is appended with '-' separators, so a name containing '-'
						// shifts the positions a reader splits on.
						if (attId != null) {
							if ("".equals(result))
								result = attId.toString();
							else
								result = result + "-" + attId.toString();
							result = result + "-" + attName;
							if (!"".equals(attLabel))
								result = result + "-" + attLabel;
							else
								result = result + "-" + "null";
							result = result + "-" + attType;
							if (attEnt != null) {
								result = result + "-" + attEnt.toString();
								result = result + "-" + attEntName;
							} else {
								result = result + "-" + "null" + "-" + "null";
							}
						} else {
							if ("".equals(result))
								result = "skip" + "-" + attIds[i];
							else
								result = result + "-" + "skip" + "-" + attIds[i];
						}
					}
				}
			}
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return result;
	}
	
	// Checks whether another cube already uses the name, ignoring the process's own cube; false
	// with a message on error.
	public boolean existCbeName(String cubeName) {
		try {
			Integer presentCubeId = null;
			if (processDefinition != null && processDefinition.getCubeId() != null) {
				presentCubeId = processDefinition.getCubeId();
			}
			return CoreFacade.getInstance().existCubeName(cubeName,presentCubeId,processDefinition.getEnvId());
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}
	}

	public Collection getRedundantAttributes() {
		return redundantAttributes;
	}

	public void setRedundantAttributes(Collection redundantAttributes) {
		this.redundantAttributes = redundantAttributes;
	}

	// Cache accessors; setting a map to null makes the next tree request reload from the facade.
	public HashMap getHashSubProcess() {
		return hashSubProcess;
	}

	public void setHashSubProcess(HashMap hashSubProcess) {
		this.hashSubProcess = hashSubProcess;
	}

	public HashMap getHashProcessTask() {
		return hashProcessTask;
	}

	public void setHashProcessTask(HashMap hashProcessTask) {
		this.hashProcessTask = hashProcessTask;
	}

	public HashMap getHashEntityForms() {
		return hashEntityForms;
	}

	public void setHashEntityForms(HashMap hashEntityForms) {
		this.hashEntityForms = hashEntityForms;
	}

	public HashMap getHashProcessForms() {
		return hashProcessForms;
	}

	public void setHashProcessForms(HashMap hashProcessForms) {
		this.hashProcessForms = hashProcessForms;
	}

	public HashMap getHashFormAtts() {
		return hashFormAtts;
	}

	public void setHashFormAtts(HashMap hashFormAtts) {
		this.hashFormAtts = hashFormAtts;
	}
	
	// Lists the names of the roles present in schemaInfo, that is the profiles with restrictions,
	// for getCubePrfRestricted.
	public void loadRestrictedProfiles(){
		this.cubePrfRestricted = new ArrayList<String>();
		Collection roles = schemaInfo.getRoles();
		if(roles != null){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				cubePrfRestricted.add(role.getName());
			}
		}
	}
	
	// Returns 'name;true;' or 'name;false;' for each posted txtDimName, telling whether profile
	// prfName may see that dimension, e.g. 'Status;true;Owner;false;'. saveDimsRestrictions reads
	// back pairs in the same shape.
	public String loadDimNames(HttpServletRequest request) {
		String prfName = request.getParameter("prfName");
		String retorn = "";

		String[] txtDimName = null;
		if (request.getParameterValues("txtDimName") != null) {
			txtDimName = request.getParameterValues("txtDimName");
		}
		for(int i=0;i<txtDimName.length;i++){
			if(isDimAllowed(prfName,txtDimName[i])){
				retorn +="" + txtDimName[i] + ";" + "true" + ";";
			}else{
				retorn +="" + txtDimName[i] + ";" + "false" + ";";
			}
		}
		return retorn;
	}
	
	// The first hierarchy grant named '[dimName]' under a role named roleName decides: access
	// 'none' denies and anything else allows. When no role, grant or hierarchy matches, the
	// dimension is allowed.
	private boolean isDimAllowed(String roleName, String dimName) {
		Collection roles = null;
		String hierarchy="["+dimName+"]";
		if (this.schemaInfo != null){
			roles = this.schemaInfo.getRoles();		
		}	
		if(CollectionUtil.notEmpty(roles)){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				// Roles without schema grants are passed over.
				if (roleName.equals(role.getName()) && role.getSchemasGrant()!=null) {						
					for(Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext(); ) {
						SchemaGrantInfoVo schema = (SchemaGrantInfoVo)iterator2.next();
						if (schema.getCubesGrant()!= null){
							for(Iterator iterator3 = schema.getCubesGrant().iterator(); iterator3.hasNext(); ) {
								CubeGrantInfoVo cube = (CubeGrantInfoVo)iterator3.next();
								if(cube.getHierarchiesGrant()!=null){
									for(Iterator iterator4 = cube.getHierarchiesGrant().iterator(); iterator4.hasNext(); ) {
										HierarchyGrantInfoVo dims = (HierarchyGrantInfoVo)iterator4.next();
										if (hierarchy.equals(dims.getHierarchy())){
											if("none".equals(dims.getAccess()))
												return false;
											else
												return true;
										}
									}
								}							
							}
						}
					}				
				}
		}
			
		}
		// Reached when no grant names the hierarchy.
		return true;
	}

	// Applies the checkbox chk_<name> for each dimension listed in hidDims: 'on' grants 'all',
	// anything else 'none'.
	public void saveDimsRestrictions(HttpServletRequest request){
		String prfName = request.getParameter("prfName");
		String hidDims = request.getParameter("hidDims");
		String cubeName = request.getParameter("cbeName");
		
		if(hidDims!=null && !"".equals(hidDims)){
			// hidDims holds pairs "name;value;"; only the name of each pair is used
			while(hidDims.indexOf(";")>0){
				// Each round takes the name before the first ';' and drops the name and its value;
				// 'A;true;B;false;' handles A, then B, then stops.
				String dimName = hidDims.substring(0,hidDims.indexOf(";"));
				hidDims = hidDims.substring(hidDims.indexOf(";")+1,hidDims.length());
				hidDims = hidDims.substring(hidDims.indexOf(";")+1,hidDims.length());
			
				if("on".equals(request.getParameter("chk_"+dimName))){
					grantHierarchyAccess(cubeName,prfName,dimName,"all");						
				}else{
					grantHierarchyAccess(cubeName,prfName,dimName,"none");
				}			
			}
		}
	}

	// Removes the first role named prfName from schemaInfo, dropping all its restrictions;
	// returning right after the removal ends the iteration.
	public void removePrfRestrictions(HttpServletRequest request){
		String prfName = request.getParameter("prfName");
		
		Collection roles = this.schemaInfo.getRoles();
		if(roles!=null){
			for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
				RoleInfoVo role = (RoleInfoVo) iterator.next();
				if(prfName.equals(role.getName())){
					roles.remove(role);
					return;
				}
			}
		}		
	}
	
	// Sets access for one hierarchy of the role in schemaInfo, creating what is missing. For a
	// role with schema grants, the first cube grant found is updated: an existing '[name]' grant
	// changes in place, otherwise one is added. A role not present gets a new role with one
	// schema, one cube and one hierarchy grant, and null roles start a new list.
	private void grantHierarchyAccess(String cubeName, String roleName, String hierarchyName, String access){
		Collection roles = this.schemaInfo.getRoles();
		if (roles != null){
			if(roles.size()>0){
				boolean profileWithSchema = false;
				for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
					RoleInfoVo role = (RoleInfoVo) iterator.next();
					// A role found without schema grants leaves profileWithSchema false, so a
					// second role with the same name is appended below.
					if (roleName.equals(role.getName())) {
						if (role.getSchemasGrant()!= null){
							profileWithSchema = true;
							for(Iterator iterator2 = role.getSchemasGrant().iterator(); iterator2.hasNext(); ) {
								SchemaGrantInfoVo schema = (SchemaGrantInfoVo)iterator2.next();
								if (schema.getCubesGrant()!= null){
									// only the first cube of the schema is updated
									for(Iterator iterator3 = schema.getCubesGrant().iterator(); iterator3.hasNext(); ) {
										CubeGrantInfoVo cube = (CubeGrantInfoVo)iterator3.next();
										if(cube.getHierarchiesGrant()!= null){
											Collection restrictions = (Collection)cube.getHierarchiesGrant();
											if(restrictions.size()>0){
												for (Iterator iterator5 = restrictions.iterator(); iterator5.hasNext();) {
													HierarchyGrantInfoVo hierarchy = (HierarchyGrantInfoVo) iterator5.next();
													// Hierarchy names are compared in their bracketed
													// form.
													if(("["+hierarchyName+"]").equals(hierarchy.getHierarchy())){
														hierarchy.setAccess(access);
														return;
													}
												}
												cube.getHierarchiesGrant().add(createHierarchyGrant(hierarchyName,access));
												return;
											}else{
												// An empty grant list receives the new hierarchy
												// grant directly.
												restrictions.add(createHierarchyGrant(hierarchyName,access));
												return;				
											}	
										}else{
											Collection hierarchyGrant = new ArrayList();
											hierarchyGrant.add(createHierarchyGrant(hierarchyName,access));
											cube.setHierarchiesGrant(hierarchyGrant);
											return;
										}										
									}									
									
								}
							}
						}
					}
				}
				// No role with schema grants matched the name, so a new role is added.
				if(!profileWithSchema){
					this.schemaInfo.getRoles().add(createRoleGrant(cubeName,roleName,hierarchyName,access));
					return;
				}
			}else{
				this.schemaInfo.getRoles().add(createRoleGrant(cubeName,roleName,hierarchyName,access));
				return;
			}			
		}else{
			// The new list is set on schemaInfo so later calls find the role.
			Collection newRoles = new ArrayList();
			newRoles.add(createRoleGrant(cubeName,roleName,hierarchyName,access));
			this.schemaInfo.setRoles(newRoles);
		}
	}
	
	// Schema and cube grants are 'all', so only the hierarchy grant restricts access.
	private RoleInfoVo createRoleGrant(String cubeName, String roleName, String hierarchyName, String access){
		RoleInfoVo role = new RoleInfoVo();			
		role.setName(roleName);
		SchemaGrantInfoVo schema = new SchemaGrantInfoVo();
		schema.setAccess("all");
		CubeGrantInfoVo cube = new CubeGrantInfoVo();
		cube.setAccess("all");
		cube.setCube(cubeName);
		HierarchyGrantInfoVo hierarchy = createHierarchyGrant(hierarchyName,access);
		Collection hierarchies = new ArrayList();
		hierarchies.add(hierarchy);
		cube.setHierarchiesGrant(hierarchies);
		Collection cubes = new ArrayList();
		cubes.add(cube);
		schema.setCubesGrant(cubes);
		Collection schemas = new ArrayList();		
		schemas.add(schema);
		role.setSchemasGrant(schemas);
		
		return role;
	}
	
	// Hierarchy names are stored in brackets, e.g. 'Status' becomes '[Status]', which isDimAllowed
	// and grantHierarchyAccess compare against.
	private HierarchyGrantInfoVo createHierarchyGrant(String hierarchyName, String access){
		HierarchyGrantInfoVo hierarchy = new HierarchyGrantInfoVo();	
		hierarchy.setAccess(access);
		hierarchy.setHierarchy("["+hierarchyName+"]");
		return hierarchy;
	}

    // Profile names with restrictions, as last listed by loadRestrictedProfiles.
    public Collection<String> getCubePrfRestricted() {
        return cubePrfRestricted;
    }

    /**
     * Gets header XML for forms and objects grid.
     * 
     * @param request
     *            http request
     * @return String header XML
     */
    public String getHeader(HttpServletRequest request) {
        // Grid columns: a hidden id, then the name at full width; for attributes the name and
        // label take 32% each, the type 22% and the size 12%.
        StringBuffer xml = new StringBuffer();

        xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        xml.append("<grid>");
        xml.append("<data>");
        xml.append("<level width=\"0\" name=\"id\" label=\"id\" type=\"label\"  />");
        xml.append("<level width=\""
                + ("attributes".equals(request.getParameter("objectType")) ? "32%"
                        : "100%") + "\" name=\"name\" label=\"Name\" type=\"label\" />");
        if ("attributes".equals(request.getParameter("objectType"))) {
            xml.append("<level width=\"32%\" name=\"label\" label=\"Label\" type=\"label\" />");
            xml.append("<level width=\"22%\" name=\"type\" label=\"Type\" type=\"label\" />");
            xml.append("<level width=\"12%\" name=\"max\" label=\"Size\" type=\"label\" />");
        }

        // For 'compensate' a hidden column carries the escaped filter text, or the text null when
        // no filter is posted.
        if ("compensate".equals(request.getParameter("objectType"))) {
            xml.append("<level width=\"0\" name=\"label\" label=\"type\" type=\"label\" value=\""
                    + (request.getParameter("filter") != null
                            ? StringUtil.escapeXML(request.getParameter("filter")) : null)
                    + "\" />");
        }

        xml.append("</data>");
        xml.append("</grid>");

        return xml.toString();
    }

    /**
     * Get data XML for forms and objects grid.
     * 
     * @param request
     *            http request
     * @return String data XML
     */
    @SuppressWarnings("unchecked")
    public String getData(HttpServletRequest request) {
        // Fetches the picker rows for objectType, filtered by objectName (uppercased for most
        // types), and writes an id and a name per row; attributes also get label, localised type
        // and size. busEntId narrows forms and states when posted.
        StringBuffer xml = new StringBuffer();
        Collection<CmbDataVo> data = null;
        Collection<AttributeVo> attData = null;
        String objectType = request.getParameter("objectType");
        String objectName = request.getParameter("objectName");

        xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        xml.append("<grid>");
        xml.append("<values>");

        try {
            if ("form".equals(objectType)) {
                Integer busEntId = null;
                if (request.getParameter("busEntId") != null) {
                    busEntId = Integer.valueOf(request.getParameter("busEntId"));
                }
                data = CoreFacade.getInstance().getBpmnFormsXML(
                        getEnvironmentId(), objectName.toUpperCase(), busEntId);
            } else if ("group".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnGroupsXML(
                        getEnvironmentId(), objectName);
            } else if ("roles".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnRolesXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("subProcess".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnProcessesXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("task".equals(objectType)) {
                data = CoreFacade.getInstance().getBmpnTasksXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("activities".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnActivitiesXML(
                        getEnvironmentId(), objectName);
            } else if ("status".equals(objectType)) {
                Integer busEntId = null;
                if (request.getParameter("busEntId") != null) {
                    busEntId = Integer.valueOf(request.getParameter("busEntId"));
                }
                data = CoreFacade.getInstance().getBpmnStatusXML(
                        getEnvironmentId(), objectName, busEntId);
            } else if ("entities".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnEntitiesXML(
                        getEnvironmentId(), objectName);
            } else if ("attributes".equals(objectType)) {
                String attType = request.getParameter("attType");
                // attType may list several types joined by '-', e.g. 'S-N', whose results are
                // concatenated in that order.
                if (attType.indexOf("-") > 0) {
                    String[] arr = attType.split("-");
                    attData = CoreFacade.getInstance().getBpmnAttributesXML(
                            getEnvironmentId(), objectName.toUpperCase(),
                            getUserData(request).getLabelSetId(),
                            getUserData(request).getLangId(), arr[0]);
                    for (int i = 1; i < arr.length; i++) {
                        attData.addAll(CoreFacade.getInstance()
                                .getBpmnAttributesXML(getEnvironmentId(),
                                        objectName.toUpperCase(),
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        arr[i]));
                    }
                } else {
                    attData = CoreFacade.getInstance().getBpmnAttributesXML(
                            getEnvironmentId(), objectName.toUpperCase(),
                            getUserData(request).getLabelSetId(),
                            getUserData(request).getLangId(), attType);
                }
            } else if ("compensate".equals(objectType)) {
                if ("subProcess".equals(request.getParameter("filter"))) {
                    data = CoreFacade.getInstance().getBpmnProcessesXML(
                            getEnvironmentId(), objectName.toUpperCase());
                } else {
                    data = CoreFacade.getInstance().getBpmnTasksXML(
                            getEnvironmentId(), objectName.toUpperCase());
                }
            }
            // Every type except attributes is written from the CmbDataVo rows.
            if (data != null && !"attributes".equals(objectType)) {
                CmbDataVo currentData = null;
                for (Iterator<CmbDataVo> it = data.iterator(); it.hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + StringUtil.escapeXML(currentData.getValue())
                            + "\"/>");

                    xml.append("<level name=\"name\" value=\""
                            + StringUtil.escapeXML(currentData.getText())
                            + "\"/>");
                    xml.append("</value>");
                }
            } else if ("attributes".equals(objectType)) {
                AttributeVo currentData = null;
                for (Iterator<AttributeVo> it = attData.iterator(); it
                        .hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + currentData.getAttId() + "\"/>");

                    xml.append("<level name=\"name\" value=\"" + (StringUtil
                            .escapeXML(currentData.getAttName())) + "\"/>");
                    xml.append("<level name=\"label\" value=\""
                            + StringUtil.escapeXML(currentData.getAttLabel())
                            + "\" />");

                    String type = "";
                    // The type label is localised; a type other than numeric, text or date leaves
                    // it empty.
                    if (AttributeVo.TYPE_NUMERIC.equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblNum"));
                    }
                    if (AttributeVo.TYPE_STRING.equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblStr"));
                    }
                    if (AttributeVo.TYPE_DATE.equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblFec"));
                    }

                    xml.append("<level name=\"type\" value=\"" + type + "\" />");
                    xml.append("<level name=\"max\" value=\""
                            + (currentData.getAttLength() != null ? currentData
                                    .getAttLength() : "") + "\" />");

                    xml.append("</value>");
                }
            } else if ("compensate".equals(objectType)) {
                AttributeVo currentData = null;
                String type = request.getParameter("filter");

                for (Iterator<AttributeVo> it = attData.iterator(); it
                        .hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + currentData.getAttId() + "\"/>");
                    xml.append("<level name=\"name\" value=\""
                            + StringUtil.escapeXML(currentData
                                    .getAttName()) + "\"/>");
                    xml.append("<level name=\"type\" value=\"" + type + "\" />");
                    xml.append("</value>");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }

        xml.append("</values>");
        xml.append("</grid>");

        return xml.toString();
    }

    /**
     * Gets Events XML for event selection.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getEventsXML(HttpServletRequest request) {
        // Lists events for the posted scope as event elements with id and name; an error leaves an
        // empty data element and adds a message.
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<data>");
        try {
            CmbDataVo currentEvent = null;
            String environment = request.getParameter("evtScope");
            Collection<CmbDataVo> events = CoreFacade.getInstance()
                    .getBpmnEventsXML(environment, null);
            if (events != null) {
                for (Iterator<CmbDataVo> it = events.iterator(); it.hasNext();) {
                    currentEvent = it.next();
                    buffer.append("<event id=\""
                            + StringUtil.escapeXML(currentEvent.getValue())
                            + "\"" + "  name=\""
                            + StringUtil.escapeXML(currentEvent.getText())
                            + "\" />");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</data>");
        return buffer.toString();
    }

    /**
     * Gets Java classes XML list for imported tasks.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getClassesXML(HttpServletRequest request) {
        // Lists web-service classes when wsClasses is present and plain classes otherwise, using
        // the same event element as getEventsXML.
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<data>");
        try {
            CmbDataVo currentCls = null;
            Collection<CmbDataVo> classes = null;
            if (request.getParameter("wsClasses") != null) {
                classes = CoreFacade.getInstance().getBpmnWSClassesXML(
                        getEnvironmentId());
            } else {
                classes = CoreFacade.getInstance().getBpmnClassesXML(
                        getEnvironmentId());
            }
            if (classes != null) {
                for (Iterator<CmbDataVo> it = classes.iterator(); it.hasNext();) {
                    currentCls = it.next();
                    buffer.append("<event id=\""
                            + StringUtil.escapeXML(currentCls.getValue())
                            + "\"" + "  name=\""
                            + StringUtil.escapeXML(currentCls.getText())
                            + "\" />");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</data>");
        return buffer.toString();
    }

    /**
     * Gets Bindings XML.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getBindingsXML(HttpServletRequest request) {
        // Lists the parameters of class clsId. Direction codes I, Z and O become input,
        // input-output and output; any other code writes an empty direction.
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<bindings>");
        buffer.append("<values>");
        try {
            BusClaParameterVo currentBind = null;
            Collection<BusClaParameterVo> bindings = CoreFacade.getInstance()
                    .getBpmnBindingsXML(getEnvironmentId(),
                            Integer.valueOf(request.getParameter("clsId")));
            if (bindings != null) {
                for (Iterator<BusClaParameterVo> it = bindings.iterator(); it
                        .hasNext();) {
                    currentBind = it.next();

                    buffer.append("<value>");
                    buffer.append("<level name=\"id\" value=\""
                            + currentBind.getBusClaParId() + "\" />");
                    buffer.append("<level name=\"param\" value=\""
                            + StringUtil.escapeXML(currentBind.getBusClaParName())
                            + "\" />");
                    buffer.append("<level name=\"type\" value=\""
                            + StringUtil.escapeXML(currentBind.getBusClaParType())
                            + "\" />");

                    String inout = "";
                    // The direction text is escaped like the other values even though it comes
                    // from the fixed set above.
                    if ("I".equals(currentBind.getBusClaParInOut())) {
                        inout = "input";
                    } else if ("Z".equals(currentBind.getBusClaParInOut())) {
                        inout = "input-output";
                    } else if ("O".equals(currentBind.getBusClaParInOut())) {
                        inout = "output";
                    }
                    buffer.append("<level name=\"inout\" value=\""
                            + StringUtil.escapeXML(inout) + "\" />");
                    buffer.append("</value>");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</values>");
        buffer.append("</bindings>");
        return buffer.toString();
    }

    /**
     * Add an element to the data structure.
     * 
     * @param request
     *            http request
     */
    public void addElement(HttpServletRequest request) {
        // A name posted but empty aborts; unknown types do nothing.
        if (request.getParameter("name") != null
                && "".equals(request.getParameter("name"))) {
            return;
        }
        String type = request.getParameter("type");
        if ("form".equals(type)) {
            newForm(request);
        } else if ("group".equals(type)) {
            newGroup(request);
        } else if ("roles".equals(type)) {
            newRole(request);
        } else if ("attributes".equals(type)) {
            newAttribute(request);
        } else if ("subProcess".equals(type)) {
            newProcess(request);
        } else if ("task".equals(type)) {
            newTask(request);
        }
    }

    /**
     * Do upload for a process definition file.
     * 
     * @param request
     *            http request
     * @return boolean if process definition upload is successful of not
     */
    public boolean doXPDLUpload(HttpServletRequest request) {
        // Uploads an XPDL file and imports it. cmbType and cmbEnt are compared, ignoring case,
        // with localised labels, so the form must post the label texts of the user's language. The
        // entity choice takes an existing entity id from busEnts or a new entity name from
        // entName, and either sets assignExistingEntity. Returns false when the upload or the
        // import fails.
        try {
            boolean isApiaProcess = false;
            boolean isWebServiceProcess = false;
            boolean assignExistingEntity = false;
            Integer defaultBusEntId = null;
            String defaultBusEntName = null;

            // Upload fields are read from the UploadDataX result rather than from request
            // parameters.
            UploadDataX xdata = uploadFile(request, request.getSession()
                    .getId());

            if (xdata != null && xdata.getFields().get("cmbType") != null) {
                if (xdata
                        .getFields()
                        .get("cmbType")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblXpdlApia"))) {
                    // XPDL from Apia
                    isApiaProcess = true;
                } else if (xdata
                        .getFields()
                        .get("cmbType")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblXpdlFacilis"))) {
                    isWebServiceProcess = true;
                }
            }

            if (xdata != null && xdata.getFields().get("cmbEnt") != null) {
                if (xdata
                        .getFields()
                        .get("cmbEnt")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblProExiEnt"))) {
                    // Import with existing entity
                    if (xdata.getFields().get("busEnts") != null
                            && xdata.getFields().get("busEnts").toString()
                                    .length() > 0) {
                        // busEnts must hold an integer when it is non-empty.
                        defaultBusEntId = Integer.valueOf(xdata.getFields()
                                .get("busEnts").toString());
                        assignExistingEntity = true;
                    }
                } else if (xdata
                        .getFields()
                        .get("cmbEnt")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblProNewEnt"))) {
                    if (xdata.getFields().get("entName") != null
                            && xdata.getFields().get("entName").toString()
                                    .length() > 0) {
                        // A new entity is requested by name only; its id stays null.
                        defaultBusEntName = xdata.getFields().get("entName")
                                .toString();
                        assignExistingEntity = true;
                    }
                }
            }

            if (xdata != null) {
                importXpdlFile(request, xdata, isApiaProcess,
                        isWebServiceProcess, assignExistingEntity,
                        defaultBusEntId, defaultBusEntName);
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                return false;
            }
            return true;
        } catch (DogmaException e2) {
            addMessage(e2);
            return false;
        }
    }

    /**
     * Upload a file.
     * 
     * @param request
     *            http request
     * @param sessionId
     *            session id
     * @return UploadDataX uploaded file
     */
    private UploadDataX uploadFile(HttpServletRequest request, String sessionId) {
        // Uses the non-multipart upload variant.
        return uploadFileWithRequest(request, sessionId, false);
    }

    private UploadDataX uploadFileWithRequest(HttpServletRequest request,
            String sessionId, boolean useMultipart) {
        // Stores uploads in Parameters.TMP_FILE_STORAGE with no size limit and an empty extension
        // list. An exception reported by the upload becomes a message while the data is still
        // returned; a null result or a thrown exception returns null.
        UploadDataX xdata = null;
        try {
            UploadBeanX upl = new UploadBeanX();
            xdata = new UploadDataX();
            String fileSdtorage = Parameters.TMP_FILE_STORAGE;
            upl.setFolderstore(fileSdtorage);

            // The storage folder is created when missing so the upload has somewhere to write.
            File temp = new File(fileSdtorage);
            if (!temp.exists()) {
                temp.mkdirs();
            }

            ArrayList<com.talvalor.vo.FileVo> fileExtensions = new ArrayList<com.talvalor.vo.FileVo>();
            upl.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);

            // Both variants read the file field txtUpload and use '$$' between the session id and
            // the file name.
            if (useMultipart) {
                xdata = upl.uploadWithRequest(request, "txtUpload", sessionId,
                        "$$", fileExtensions);
            } else {
                xdata = upl.upload(request, "txtUpload", sessionId, "$$",
                        fileExtensions);
            }
            if (xdata != null) {
                if (xdata.getException() != null) {
                    addMessage(xdata.getException());
                }
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                return null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
        return xdata;

    }

    /**
     * Import process definiton from XPDL file.
     * 
     * @param request
     *            http request
     * @param xdata
     *            uploaded file
     * @param isApiaProcess
     *            if XPDL file is from Apia
     * @param isWebServiceProcess
     *            is XPDL file is web service
     * @throws DogmaException
     *             dogma exception
     */
    private void importXpdlFile(HttpServletRequest request, UploadDataX xdata,
            boolean isApiaProcess, boolean isWebServiceProcess,
            boolean assignExistingEntity, Integer defaultBusEntId,
            String defaultBusEntName) throws DogmaException {
        String fileName = xdata.getFileName();
        // The stored path is rebuilt from the storage folder, the session id, the '$$' separator
        // given to the upload and the file name.
        String filePath = Parameters.TMP_FILE_STORAGE + File.separator
                + request.getSession().getId() + "$$" + fileName;
        try {
            String txtMap = request.getParameter("txtMap");

            importXpdlProcess(request, filePath, txtMap, isApiaProcess,
                    isWebServiceProcess, assignExistingEntity, defaultBusEntId,
                    defaultBusEntName);

            setOperationComplete();
        } catch (DogmaException e) {
            // A failure adds a generic conflicts message and is rethrown, so doXPDLUpload adds the
            // specific message as well.
            addMessage("msgImportConflicts");
            throw e;
        }
    }

    /**
     * Process definition from XDPL file.
     * 
     * @param request
     *            http request
     * @param filePath
     *            full path to XPDL file
     * @param mapName
     *            file to map BPMN elements
     * @param isApiaProcess
     *            if XPDL file is from Apia
     * @param isWebServiceProcess
     *            is XPDL file is web service
     * @throws DogmaException
     *             dogma exception
     */
    private void importXpdlProcess(HttpServletRequest request, String filePath,
            String mapName, boolean isApiaProcess, boolean isWebServiceProcess,
            boolean assignExistingEntity, Integer defaultBusEntId,
            String defaultBusEntName) throws DogmaException {
        try {
            UserData ud = getUserData(request);
            // The import fills a fresh definition, so the edited process is discarded first.
            clearProcess(request);
            String txtZipMsg = CoreFacade.getInstance()
                    .importBpmnXPDLProcess(ud, filePath, mapName, isApiaProcess,
                            isWebServiceProcess, assignExistingEntity,
                            defaultBusEntId, defaultBusEntName, processDefinition);

            // A non-null text returned by the import is shown as a message.
            if (txtZipMsg != null) {
                addMessage(txtZipMsg);
            }
        } catch (DogmaException e) {
            throw e;
        }
    }

    /**
     * Export process definition to XPDL format.
     * 
     * @param request
     *            http request
     * @throws DogmaException
     *             dogma exception
     */
    public void exportProcessXPDL(HttpServletRequest request)
            throws DogmaException {
        try {
            // Exports the edited process to a file named after the session id with extension .xpdl
            // in the temporary storage folder; errors propagate to the caller.
            String filename = Parameters.TMP_FILE_STORAGE + File.separator
                    + request.getSession().getId() + ".xpdl";
            UserData ud = getUserData(request);

            CoreFacade.getInstance().exportBpmnXPDLProcess(request,
                    getProcessVo(), ud, filename, true);
        } catch (DogmaException e) {
            throw e;
        }

    }

    /**
     * Gets the cube inconsistency flag; when it is set, the process DW
     * columns are removed first.
     * 
     * @return if the process cube is inconsistent
     */
    public boolean isCubeInconsistency(HttpServletRequest request) {
        // Reading the flag has a side effect: when it is set, the stored DW columns of the process
        // are removed before true is returned.
        if (cubeInconsistency) {
            try {
                CoreFacade.getInstance().removeSchemaProcessDwColumns(
                        getProcessVo().getProId(), getProcessVo().getEnvId(),
                        getUserData(request).getUserId());
            } catch (DogmaException e) {
                addMessage(e);
            }
        }
        return cubeInconsistency;
    }

    /**
     * Sets cube inconsistency flag.
     * 
     * @param cubeInc
     */
    public void setCubeInconsistency(boolean cubeInc) {
        // Lets pages reset the flag, which the getSel*AttIds methods only ever raise.
        this.cubeInconsistency = cubeInc;
    }

    /**
     * Inits process debugger.
     * 
     * @param request
     *            http request
     * @return if debugger was initied successfully
     */
    public boolean initDebugger(HttpServletRequest request) {
        // Switches to debug mode (4), drops the previous debugger and clears the cube state.
        setOperationType(4);
        debuggerBean = null;
        clearCubeData();

        // The debugger starts only when the checked process loads; otherwise debuggerBean stays
        // null.
        if (loadProcess(request, false)) {
            debuggerBean = new DebuggerBean();
            return debuggerBean.initDebugger(request, processDefinition);
        } else {
            return false;
        }

    }

    /**
     * Executes an action in the debugger.
     * 
     * @param request
     *            http request
     * @return if the action was executed or not
     */
    public boolean executeAction(HttpServletRequest request) {
        // Both this and getDebuggerXml delegate to the debugger created by initDebugger.
        return debuggerBean.executeAction(request);
    }

    /**
     * Gets debugger XML.
     * 
     * @return XML
     */
    public String getDebuggerXml() {
        return debuggerBean.getXmlResult();
    }

    /**
     * Compensation types XML; always empty.
     * 
     * @param request
     *            http request
     * @return String xml
     */
    public String generateCompTypesXml(HttpServletRequest request) {
        return "";
    }

    // Name of the given cube, empty when it is not found, or a localised error text when the
    // lookup fails; getCubeTitle below does the same for the title.
    public String getCubeName(Integer cubeId) {
        String cubeName = "";
        try {
            CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
            if (cube != null) {
                cubeName = cube.getCubeName();
            }

        } catch (DogmaException e) {
            cubeName = LabelManager.getName("msgBIErrProHasCube");
        }
        return cubeName;

    }

    // Returns the cube title with the same fallbacks as getCubeName.
    public String getCubeTitle(Integer cubeId) {
        String cubeTitle = "";
        try {
            CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
            if (cube != null) {
                cubeTitle = cube.getCubeTitle();
            }

        } catch (DogmaException e) {
            cubeTitle = LabelManager.getName("msgBIErrProHasCube");
        }
        return cubeTitle;

    }

    // Alias accessors for bpmnFlagEnabled.
    public boolean isMustDeleteScenarios() {
        return bpmnFlagEnabled;
    }

    public void setMustDeleteScenarios(boolean mustDeleteScenarios) {
        this.bpmnFlagEnabled = mustDeleteScenarios;
    }

    @SuppressWarnings("unchecked")
    public String getCubeDependencies() {

        // Returns a comma list of cubes that use the process cube, or null when there are none or
        // the process has no cube. Facade errors add a message; other throwables return the names
        // gathered so far.
        String dependencies = null;

        try {
            try {
                if (processDefinition.getCubeId() != null) {
                    Collection<CubeVo> cubes = CoreFacade.getInstance()
                            .getCubesUsingProcessCube(processDefinition.getProId(),
                                    processDefinition.getEnvId(),
                                    processDefinition.getCubeId());
                    if (cubes != null && cubes.size() > 0) {
                        for (CubeVo cube : cubes) {
                            if (dependencies == null) {
                                dependencies = cube.getCubeName();
                            } else {
                                dependencies += ", " + cube.getCubeName();
                            }
                        }
                    }
                }
            } catch (DogmaException e) {
                addMessage(e);
            }
        } catch (Throwable tr) {
            // any other failure returns the dependencies collected so far
        }

        return dependencies;
    }

    // All task schedulers of the environment; null with a message on error.
    public Collection getTaskSchedulers(HttpServletRequest request) {

        Integer envId = getEnvId(request);

        Collection result = null;

        try {
            result = CoreFacade.getInstance().getAllTaskSchedulers(envId, false);

        } catch (DogmaException e) {
            addMessage(e);
        }

        return result;
    }

    // Tasks of process proc_id; null when the parameter is absent or the lookup fails.
    public Collection getProcTasks(HttpServletRequest request) {

        Integer envId = getEnvId(request);

        Collection result = null;
        if (request.getParameter("proc_id") != null) {

            Integer procId = Integer.parseInt(request.getParameter("proc_id")
                    .toString());

            try {
                result = CoreFacade.getInstance().getAllProcTasks(envId,
                        procId);

            } catch (DogmaException e) {
                addMessage(e);
            }

        }

        return result;
    }

    // Permission entries built by getRequestData or loaded with the process.
    public Collection<ObjAccessVo> getColPermissions() {
        return objAccesses;
    }

    public void setColPermissions(Collection<ObjAccessVo> _objAccesses) {
        this.objAccesses = _objAccesses;
    }

    // Form documentation for task taskid in the edited version; an empty text when the process has
    // no id or version yet. taskid must hold an integer.
    public String getTaskFormDoc(HttpServletRequest request) {

        Integer envid = getEnvId(request);
        Integer procId = processDefinition.getProId();
        Integer proc_version_id = processDefinition.getProVerId();
        Integer taskId = new Integer(request.getParameter("taskid"));
        
        String result = "";

        try {
            if (procId != null && proc_version_id != null) {
                result = CoreFacade
                        .getInstance()
                        .getTaskFormDoc(envid, procId, proc_version_id, taskId);
            }
        } catch (DogmaException e) {
            addMessage(e);
        }

        return result;
    }

    public String getErrorViews() {
        return errorViews;
    }
    
    // Returns cubeStatus, which clearCubeData resets to empty.
    public String getNextAction(){
        return cubeStatus;
    }
}
