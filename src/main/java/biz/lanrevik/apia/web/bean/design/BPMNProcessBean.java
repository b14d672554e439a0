/*
 * Backs process design administration: it pages through processes, loads one into proDefinition,
 * applies the posted form to it, and saves, clones, deletes, locks, initiates, imports from XPDL
 * or recovers versions through CoreFacade. canCreate and canUpdate choose the mode (firstLoad is
 * true for a new process and false after a load), and confirm routes to saveBpmnProcess or
 * saveProcess, which run fillFromRequest, check durations and persist. The process's BI cube lives
 * in dwColumns, cube, schema and schemaInfo: loadCubeData fills them, the dimension popup and
 * grant editors change them, and buildCubeFromRequest rebuilds them from posted strings. Most Ajax
 * helpers leave their XML in the request attribute ajaxXml.
 */
package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.action.design.BPMNProcessAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.simulation.DebuggerBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.FlashImageParser;
import com.st.util.labels.LabelManager;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import java.util.GregorianCalendar;
import java.util.Iterator;
import biz.lanrevik.apia.xml.Xml;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import com.talvalor.vo.WidgetVo;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.vo.ProjectVo;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.sdk.util.BooleanUtils;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import com.tortezo.bi.parser.SchemaParser;
import com.talvalor.bean.ExternalGenerator;
import biz.lanrevik.apia.vo.comparators.CmpClaTreeVoComparator;
import com.talvalor.DogmaConstants;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.QueryVo;
import java.util.Collections;
import java.util.List;
import com.talvalor.XMLTags;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.util.XMLUtils;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.st.util.labels.Label;


/**
 * Implements the upload, permission, document and allowed-document-type adapter interfaces. The
 * shared PermissionBean, DocTypePermittedBean, DocumentBean and upload helpers therefore read and
 * write this bean's collections, and the save methods later hand those same collections to
 * CoreFacade.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean,
        IDocTypePermittedBean {

    private static final long serialVersionUID = -3565536536684373092L;

    /**
     * Request parameter and XML tag names. Most methods below spell the same names as string
     * literals, so renaming a screen field means changing both the constant and those literals.
     */
    private static final String FILE_PARAM = "file";
    private static final String PRO_NAME_PARAM = "proName";
    private static final String CHK_CLONE_CBE_PARAM = "chkCloneCbe";
    private static final String VERSIONS_PARAM = "versions";
    private static final String VERSION_PARAM = "version";
    private static final String FORM_PARAM = "form";
    private static final String DATE_PARAM = "date";
    private static final String USER_PARAM = "user";
    private static final String COMMENT_PARAM = "comment";
    private static final String LOAD_TABLE_VERSIONS_CALL = "loadTableVersions(true)";
    private static final String PROCESS_RET_XML_CHECK_DEPS_CALL = "processRetXmlCheckDepsCubeOnRemove";
    private static final String PROFILES_PARAM = "profiles";
    private static final String PROFILE_PARAM = "profile";
    private static final String CLASSIFICATIONS_PARAM = "classifications";
    private static final String CLASSIFICATION_PARAM = "classification";
    private static final String MONITOR_FORMS_PARAM = "monitorForms";
    private static final String PROCESS_QUERIES_PARAM = "processQueries";
    private static final String QUERY_PARAM = "query";
    private static final String NOTIFICATIONS_PARAM = "notifications";
    private static final String NOTIFY_PREFIX = "notify_";
    private static final String POOLS_PARAM = "pools";
    private static final String POOL_PARAM = "pool";
    private static final String MESSAGES_PARAM = "messages";
    private static final String MESSAGE_PARAM = "message";
    private static final String INFO_UPDATE_PARAM = "infoUpdate";
    private static final String DIMENSIONS_PARAM = "dimensions";
    private static final String DIMENSION_PARAM = "dimension";
    private static final String NAVEGADOR_PARAM = "navegador";
    private static final String RESTRICTED_PARAM = "restricted";
    private static final String MEASURES_PARAM = "measures";
    private static final String MEASURE_PARAM = "measure";
    private static final String TITLE_PARAM = "title";
    private static final String LI_PARAM = "li";
    private static final String NAME_PARAM = "name";
    private static final String DESCRIPTION_PARAM = "description";
    private static final String FATHER_ID_PARAM = "fatherId";
    private static final String SELECTED_PARAM = "selected";
    private static final String CREATE_PARAM = "create";
    private static final String END_PARAM = "end";
    private static final String ALERT_PARAM = "alert";
    private static final String OVERDUE_PARAM = "overdue";
    private static final String EVENT_PARAM = "event";
    private static final String MODE_PARAM = "mode";
    private static final String ATT_ID_PARAM = "attId";
    private static final String ATT_TYPE_PARAM = "attType";
    private static final String ATT_NAME_PARAM = "attName";
    private static final String DW_NAME_PARAM = "dwName";
    private static final String ALL_MEMBER_NAME_PARAM = "allMemberName";
    private static final String DIM_PRO_DW_COL_ID_PARAM = "dimProDwColId";
    private static final String ATT_FROM_PARAM = "attFrom";
    private static final String MAP_ENTITY_ID_PARAM = "mapEntityId";
    private static final String MAP_ENTITY_NAME_PARAM = "mapEntityName";
    private static final String ALL_ENV_PARAM = "allEnv";
    private static final String AGREGATOR_PARAM = "agregator";
    private static final String TYPE_PARAM = "type";
    private static final String FORMAT_PARAM = "format";
    private static final String FORMULA_PARAM = "formula";
    private static final String VISIBILITY_PARAM = "visibility";
    private static final String RESTRICTED_FLAG_PARAM = "restricted";
    private static final String ACTION_PARAM = "action";
    private static final String TOOLTIP_PARAM = "tooltip";
    private static final String LABEL_PARAM = "label";
    private static final String IS_TITLE_PARAM = "isTitle";
    private static final String PRO_ID_PARAM = "proId";
    private static final String PRO_ELE_ID_PARAM = "proEleId";
    private static final String FROM_PRO_ID_PARAM = "fromProId";
    private static final String FROM_PRO_ELE_ID_PARAM = "fromProEleId";
    private static final String FROM_OBJ_ID_PARAM = "fromObjId";
    private static final String PRF_NAME_PARAM = "prfName";
    private static final String CBE_NAME_PARAM = "cbeName";
    private static final String SUBJECT_PARAM = "subject";

    /**
     * Operation codes. viewProcess compares operationType with the plain numbers 2 and 3, which
     * equal OP_TYPE_VERSION and OP_TYPE_VIEW_PRO declared further down; OP_TYPE_DELETE shares the
     * value 2.
     */
    private static final int OP_TYPE_CREATE = 0;
    private static final int OP_TYPE_EDIT = 1;
    private static final int OP_TYPE_DELETE = 2;

    public static final int INIT_OK = 0;
    public static final int INIT_REQ_CONFIRM = 1;
    public static final int INIT_ERROR_RELATION = 2;

    /**
     * Nine T or F entries joined by middle dots. This is the same shape loadDimensions builds from
     * flags 0 to 8 of a date column, and endAddDimension uses an identical literal for new date
     * dimensions.
     */
    public static final String DEFAULT_DATE_STR = "T·T·F·T·F·F·F·F·F";
    /**
     * Resolved once when the class loads, without any user's label set, so every user gets the
     * same text. endAddDimension puts it on new dimensions as the all-member name.
     */
    public static final String DEFAULT_ALLMEMBERNAME = LabelManager.getName("lblTod");
    /**
     * Defaults for new measures. endAddDimension passes the same format and the aggregator "2" as
     * literals, and buildCubeFromRequest reads aggregator code 2 as count.
     */
    public static final String DEFAULT_FORMAT = "#,###.0";
    public static final String DEFAULT_FORMULA = "";
    public static final String DEFAULT_AGREGATOR_IN_ADD = "2";
    /**
     * Measure kind markers written by buildMeasureXml: MS when the measure has an attribute id, MC
     * when it is a calculated member. buildCubeFromRequest treats MS as a stored measure and any
     * other value as an arithmetic step.
     */
    public static final String MEASURE_STANDART = "MS"; // MS = Measure standard
    public static final String MEASURE_CALCULATED = "MC"; // MC = Measure calculated

    /**
     * Table and column names of the warehouse views. buildCubeFromRequest and createLevels write
     * the same names as literals, so a rename must touch those methods too.
     */
    public static final String PRO_CREATE_USER_FRGN_KEY_COLUMN = "PRO_CREATE_USER";
    public static final String PRO_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";
    public static final String PRO_CREATE_USER_COD_USER_COLUMN = "USR_NAME";

    public static final String USER_TABLE_NAME = "COD_USER";
    public static final String USER_ALIAS_NAME = "PROCREUSER";

    public static final String PRO_ENTITY_CREATE_USER_FRGN_KEY_COLUMN = "BUS_ENT_CREATE_USER";
    public static final String PRO_ENTITY_CREATE_USER_PRI_KEY_COLUMN = "USR_LOGIN";
    public static final String PRO_ENTITY_CREATE_USER_COD_USER_COLUMN = "USR_NAME";

    /**
     * Date level columns for the three fixed date sources that createLevels recognises: process
     * creation (-4), process end (-7) and entity creation (-14).
     */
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

    /**
     * Built once at class load from the document storage path and a fixed file name.
     */
    public final static String pathFile = Parameters.DOCUMENT_STORAGE + File.separator + "MERDATA.txt";

    public Integer currentEntity = null;

    /**
     * Value of the upload's file parameter, captured in uploadFiles. uploadStatus imports only
     * when it ends in .xpdl, compared without regard to case.
     */
    private String selectedProName = null;
    /**
     * The process being edited. The load methods, clearProcessVo, canClone, checkLockProcess and
     * viewProcess replace it as a whole. Most getters dereference it without a null check, so
     * canCreate or a load must run before the page renders.
     */
    private ProDefinitionVo proDefinition = null;
    /**
     * Handles the document tab. It is recreated on create and on load so that it points at the
     * current process.
     */
    private DocumentBean documentBean;
    /**
     * Documents of the process, passed to the save and clone calls. New documents that are not yet
     * stored carry temporary negative ids assigned by processDocument.
     */
    private Collection<DocumentVo> documents;
    private Collection<ObjAccessVo> objAccesses;
    private Collection<MonProFormVo> monProForms;
    /**
     * Create mode flag: canCreate sets it true, while loadBpmnProcess and loadProcess set it
     * false. confirm, processDocument, viewProcess and the cube step of fillFromRequest branch on
     * it.
     */
    private boolean firstLoad = true;
    /**
     * When true, the upload adapter methods hand over to documentBean instead of running the XPDL
     * import.
     */
    private boolean delegateToDocument = false;
    private String proDefinitionXML;
    /**
     * Result of the last update call; an insert clears it.
     */
    private ProAdmResultVo adminResult = null;
    /**
     * Rows of the list page last returned by getDataList. findProcessById searches only these
     * rows, so bulk actions resolve ids against the page being shown.
     */
    private Collection<ProcessVo> processes = null;
    /**
     * Import mode: set by importXPDL or setXPDLUpload, it makes uploadStart show the import fields
     * and uploadStatus run the import.
     */
    private boolean importMode = false;
    /**
     * Import choices read by uploadFiles from the upload form and consumed by uploadStatus.
     */
    private Integer importType = null;
    private Integer proEntOption = null;
    private Integer existingEntityId = null;
    private String newEntityName = null;
    /**
     * Project for an imported process. Project permissions are copied only when a project was
     * chosen and its checkbox was ticked.
     */
    private Integer projectId = null;
    private boolean copyProjectPerms = false;
    /**
     * Set by loadVersions to the process id part of the selected key, then used by recoverVersion.
     */
    private Integer currentVersionId = null;
    /**
     * Holds the full proId_verId key taken by loadVersions; recoverVersion passes it to
     * isBpmnProcess.
     */
    private String currentUser = null;
    /**
     * Screen modes read from request flags at load time: readOnly from readOnly, cubeChecked from
     * disabled, and canCreate from debug. They are exposed as isModeReadOnly, isModeDisabled and
     * isModeDebug.
     */
    private boolean readOnly = false;
    private boolean cubeChecked = false;
    private boolean canCreate = false;
    /**
     * True for BPMN processes and false for classic ones after canUpdate; isModeBPMN returns it.
     */
    private boolean canEdit = true;
    /**
     * User data cached by init. getBiMessage, getProcessUrl, getErrMsgCubePage and isBothProcesses
     * read it instead of the request.
     */
    private UserData userData;
    /**
     * Cached answer of isExistCalendars. Null means not yet computed; the loads and canCreate
     * reset it.
     */
    private Boolean bpmnCache = null;
    private boolean hasCube = false;
    private String biMessage;

    /**
     * Cube texts refreshed by getBiMessage and by the cube getters.
     */
    String cubeName = "";
    String cubeTitle = "";
    String cubeDesc = "";
    Integer cubeId = null;

    /**
     * Outcome of checkViewErrors: the facade's error text, and whether any view has errors.
     */
    String errorViews = null;
    boolean viewsWithErrors = false;

    /**
     * Parsed schema layout of the cube, including role grants. clearCubeData sets an empty object
     * rather than null, because buildCubeFromRequest, grantHierarchyAccess and loadSchemaRoleNames
     * call getRoles on it.
     */
    private SchemaInfoVo schemaInfo = null;
    /**
     * Cube and schema rows of the process. buildCubeFromRequest creates them for a new cube and
     * edits them in place otherwise.
     */
    private CubeVo cube = null;
    private SchemaVo schema = null;
    /**
     * Navigator profiles of the cube, reloaded by buildCubeFromRequest from txtProfCube.
     */
    private Collection<ProfileVo> profiles = null;
    /**
     * Names of the schema roles, filled by loadSchemaRoleNames. Null means not loaded yet, and
     * loadProfiles then loads them on demand.
     */
    private Collection<String> cubeNames = null;

    /**
     * Warehouse columns of the process, both dimensions and measures. loadDwColumns reads them,
     * buildCubeFromRequest merges posted entries into this list, and the update calls persist it.
     */
    private Collection<ProcessDwColumnVo> dwColumns = null;
    /**
     * The activity, its change flag, the duplicate check and the effective date travel to the
     * update calls. buildCubeFromRequest sets the last three from the load type options.
     */
    private SchBusClaActivityVo activity = null;
    private boolean busClaActivityChanged = false;
    private boolean checkDuplicates = true;
    private Date effectiveDate = null;
    private boolean forceUpdate = false;
    /**
     * When false and the process has no cube id, buildCubeFromRequest starts a new cube, schema
     * and column list instead of reusing the ones held here. Both save paths set it true first.
     */
    private boolean cubeReusable = true;
    /**
     * Set true by both save paths and passed on as the BPMN flag.
     */
    private Boolean bpmnFlag = null;
    private String cubeWarning = null;

    /**
     * Lookups filled by loadCubeData for the dimension and measure XML: mapped entities by entity
     * id, and cube attributes by attribute id.
     */
    private HashMap<Integer, BusEntityVo> busEntities = new HashMap<Integer, BusEntityVo>();
    private HashMap<Integer, AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
    /**
     * Caches for the dimension popup that live as long as the bean: process elements and
     * subprocesses by process id, form attributes by form id, attributes by id, and entity and
     * process forms by env_proId_proEleId keys. clearCubeData drops the first four declared here.
     */
    private HashMap<Integer, Collection<ProElementVo>> proElementsByEntity = null;
    private HashMap<Integer, Collection<ProcessVo>> processesByEntity = null;
    private HashMap<Integer, Collection<BusEntAttsInfoVo>> attsInfoByFormId = null;
    private HashMap<Integer, BusEntAttsInfoVo> attsInfoById = null;
    private HashMap<String, Collection<ProEleBusEntFormVo>> entityFormsByName = null;
    private HashMap<String, Collection<ProEleFormVo>> formsByName = null;
    /**
     * Redundant process attributes, loaded lazily by renderRedundantAttributes and also searched
     * by getAttDefinition.
     */
    private Collection<AttributeVo> attributes = null;
    private Collection<ProEleBusEntFormVo> entityForms = null;
    private Collection<ProEleFormVo> proEleForms = null;
    /**
     * Attribute ids already picked, parsed by startAddDimension. buildAttsXml marks them as
     * selected and calls contains on them, so startAddDimension must run before it.
     */
    private Collection<Integer> selectedIds = null;

    /**
     * Scratch strings for the HTML attribute getters further down. Several getters write into a
     * field with an unrelated name, for example getRadIdePreNoChecked into fatherIdText and
     * getRadIdeNumReq into proIdText, so read these values through the getters rather than the
     * fields.
     */
    private String imgName = "";

    private String formulaText = "";

    private String generatedProcessUrl = "";

    private String formatText = "";

    private String radIdePreNoDisabled = "";

    private String radIdePreAllChecked = "";

    private String agregatorText = "";

    private String radIdePreFixChecked = "";

    private String fatherIdText = "";

    private String radIdeNumAutoChecked = "";

    private String proIdText = "";

    private String actionText = "";

    private String fromText = "";

    private String cbeText = "";

    private String prfText = "";

    private String objText = "";

    private String measureText = "";

    private String dimText = "";

    private String attText = "";

    private String mapText = "";

    private String radIdePosFixDisabled = "";

    /**
     * Allowed document types, written by DocTypePermittedBean through setDocTypePermitted and
     * passed to the save calls.
     */
    private Collection<DocTypePermittedVo> docTypePermitted;

    /**
     * Created by initDebugger; getDebuggerXml and executeAction dereference it.
     */
    private DebuggerBean debugger;
    /**
     * Counts upload status polls that saw listener status 2. The import runs on a poll that sees
     * status 2 while the count is already above zero, so the first such poll only raises the count
     * to 1.
     */
    int uploadDoneCount = 0;

    /**
     * Outcome flag of the last documentation run, passed to the client's startDownload call.
     */
    public boolean buildProcessDocumentation;

    /**
     * Receives the diagram image in packets. handleImagePacket creates it in getImageHandle mode,
     * and both its default mode and genDoc use it.
     */
    FlashImageParser processImageParser;

    /**
     * Path of the generated documentation, set by genDoc.
     */
    String filePathToDownload;

    /**
     * viewProcess stores 3 in operationType on its first call, and skips fillFromRequest while
     * operationType is 2.
     */
    public static final int OP_TYPE_VERSION = 2;
    public static final int OP_TYPE_VIEW_PRO = 3;

    /**
     * State of the nested process viewer: the mode before viewing started, the ids viewed so far,
     * and the definition that was being edited when viewing began.
     */
    int operationType;

    Collection<Integer> processList;

    ProDefinitionVo oldProcess;

    int oldOpeType;

    /**
     * Both constructors bind a fresh DocumentBean to this bean and allow autocomplete of attribute
     * on the current thread's user data, so ThreadData must hold a user when the bean is built.
     */
    public BPMNProcessBean(String objName) {
        super(objName);
        this.documentBean = new DocumentBean(this);

        ThreadData.getUserData().addAutoCompleteAllowObject("attribute");
    }

    public BPMNProcessBean(Class<BPMNProcessAction> actionClass) {
        super(actionClass);
        this.documentBean = new DocumentBean(this);

        ThreadData.getUserData().addAutoCompleteAllowObject("attribute");
    }

    /**
     * Shows No when the process has no cube (null or 0). Otherwise it shows Yes followed by the
     * cube title in brackets, fetched through getCubeTitle; a failed lookup puts an error label
     * inside the brackets.
     */
    private String cubeLabel(ProcessVo vo, UserData userData) {
        String label = "";
        if (vo.getCubeId() == null || vo.getCubeId().equals(0)) {
            label = LabelManager.getName(userData, "lblNo");
        } else {
            label = LabelManager.getName(userData, "lblYes") + " (" + getCubeTitle(vo.getCubeId()) + ")";
        }
        return label;
    }

    /**
     * Maps the process action to its label; any other action value gives an empty string.
     */
    private String proActionLabel(ProcessVo vo, UserData userData) {
        String label = "";
        if (ProcessVo.PROCESS_ACTION_CREATION.equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProCre");
        }
        if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProAlt");
        }
        if (ProcessVo.PROCESS_ACTION_CANCEL.equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProCan");
        }
        return label;
    }

    /**
     * Linear search of the current list page. Returns null when the id is not on that page or when
     * no page has been loaded.
     */
    private ProcessVo findProcessById(Integer proId) {
        if (CollectionUtil.notEmpty(processes)) {
            for (ProcessVo vo : processes) {
                if (vo.getProId().equals(proId)) {
                    return vo;
                }
            }
        }
        return null;
    }

	/**
	 * Copies the edit form into proDefinition, mostly through the *Cmp setters, in this order:
	 * basic fields, entity link, flags, identifier format, custom attributes, durations,
	 * notifications, pools, messages, documentation flags, monitor forms, permissions, cube, then
	 * allowed document types. The save paths call it after loadBpmnDefinition, so form values land
	 * on a freshly loaded definition; proDefinition must not be null.
	 */
	private void fillFromRequest(HttpServletRequestResponse request, boolean filterTree) {
		UserData user = getUserData(request);
		// The environment comes from the user, not from the form.
		proDefinition.setEnvId(user.getEnvironmentId());
		proDefinition.setPrjIdCmp(getParameterAsInteger(request, "cmbProject"));
		// Process names are stored in upper case.
		proDefinition.setProNameCmp(getParameterAsString(request, "txtName").toUpperCase());
		proDefinition.setProTitleCmp(getParameterAsString(request, "txtTitle"));
		proDefinition.setProDescCmp(getParameterAsString(request, "txtDesc"));

		// An entity chosen in cmbEntAsoc either replaces the entity of the existing link or
		// creates a new link marked for insert. An empty choice leaves the link as it is.
		if (!StringUtil.isEmpty(getParameterAsString(request, "cmbEntAsoc"))) {

			BusEntProcessVo busEntProPivot = proDefinition.getEntityProcessVo();
			if (busEntProPivot != null) {
				// The comparison is by text: a linked entity 12 and a posted "12" match and keep
				// their states. A different entity also clears the link's begin and end state ids.
				if (!busEntProPivot.getBusEntId().toString().equals(getParameterAsString(request, "cmbEntAsoc"))) {
					busEntProPivot.setBusEntIdCmp(Integer.valueOf(getParameterAsString(request, "cmbEntAsoc")));
					busEntProPivot.setBusEntProBeginEntStaId(null);
					busEntProPivot.setBusEntProEndEntStaId(null);

				}
			} else {
				BusEntProcessVo currentBusEntPro = new BusEntProcessVo();
				currentBusEntPro.setEntitySyncType(BasicVo.INSERT);
				currentBusEntPro.setEnvId(user.getEnvironmentId());
				currentBusEntPro.setBusEntId(Integer.valueOf(getParameterAsString(request, "cmbEntAsoc")));
				proDefinition.setEntityProcessVo(currentBusEntPro);
			}

		}

		proDefinition.setQryIdCmp(getParameterAsInteger(request, "cmbQryAsoc"));
		proDefinition.setClaTreIdCmp(getParameterAsInteger(request, "txtCla"));
		proDefinition.setProActionCmp(getParameterAsString(request, "cmbAction"));

		proDefinition.setCalendarIdCmp(getParameterAsInteger(request, "cmbCalendar"));
		// A typed template name in txtTemplate takes precedence over the template picked in
		// cmbTemplate.
		if (!StringUtil.isEmpty(getParameterAsString(request, "txtTemplate"))) {
			proDefinition.setProExeTemplateCmp(getParameterAsString(request, "txtTemplate"));
		} else {
			proDefinition.setProExeTemplateCmp(getParameterAsString(request, "cmbTemplate"));
		}
		proDefinition.setImgPathCmp(getParameterAsString(request, "txtPathImg"));
		// Numbered flags are set from checkboxes. The pairing of flag index and parameter here
		// must agree with ProDefinitionVo and the screen.
		proDefinition.setFlagValueCmp(13, getParameterAsBoolean(request, "flagNotAllowCal"));
		proDefinition.setFlagValueCmp(3, getParameterAsBoolean(request, "flagNotShowMenu"));
		proDefinition.setFlagValueCmp(4, getParameterAsBoolean(request, "flagAllowDel"));
		proDefinition.setFlagValueCmp(12, getParameterAsBoolean(request, "chkCreFnc"));
		proDefinition.setFlagValueCmp(9, getParameterAsBoolean(request, "flagMsgProCre"));
		proDefinition.setFlagValueCmp(10, getParameterAsBoolean(request, "flagMsgEntCre"));
		proDefinition.setFlagValueCmp(11, getParameterAsBoolean(request, "flagMsgCustCre"));

		proDefinition.setFlagValueCmp(14, getParameterAsBoolean(request, "flagPubRSS"));
		// The signature option sets two flags. Empty gives 15 and 16 false, "1" gives both true,
		// and "2" gives 15 true and 16 false. Any other value leaves both flags as they were.
		String embedSig = getParameterAsString(request, "flagEmbedSignature");
		if ("".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, false);
			proDefinition.setFlagValueCmp(16, false);
		} else if ("1".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, true);
			proDefinition.setFlagValueCmp(16, true);
		} else if ("2".equals(embedSig)) {
			proDefinition.setFlagValueCmp(15, true);
			proDefinition.setFlagValueCmp(16, false);
		}

		// Flag 17 stores the opposite of the checkbox, so ticking flagEnableSocial clears it.
		proDefinition.setFlagValueCmp(17, !getParameterAsBoolean(request, "flagEnableSocial"));
		proDefinition.setCustomMsgCmp(getParameterAsString(request, "flagMsgCustCreTxt"));
		proDefinition.setFlagValueCmp(14, getParameterAsBoolean(request, "flagPubRSS"));
		// The identifier prefix and suffix can change only while the process has no instances; the
		// numbering mode is updated in every case.
		if (!proDefinition.getHasInstance()) {
			proDefinition.setProIdePreCmp(getParameterAsString(request, "radIdePre"));
			proDefinition.setProIdePreFixCmp(getParameterAsString(request, "txtIdePre"));
			proDefinition.setProIdePosCmp(getParameterAsString(request, "radIdePos"));
			proDefinition.setProIdePosFixCmp(getParameterAsString(request, "txtIdePos"));
		}
		proDefinition.setProIdeNumCmp(getParameterAsString(request, "radIdeNum"));

		// Up to eleven custom attribute slots: five general, three numeric and three date. Each
		// slot is posted as a hidden id.
		proDefinition.setAttId1Cmp(getParameterAsInteger(request, "hidAttId1"));
		proDefinition.setAttId2Cmp(getParameterAsInteger(request, "hidAttId2"));
		proDefinition.setAttId3Cmp(getParameterAsInteger(request, "hidAttId3"));
		proDefinition.setAttId4Cmp(getParameterAsInteger(request, "hidAttId4"));
		proDefinition.setAttId5Cmp(getParameterAsInteger(request, "hidAttId5"));

		proDefinition.setAttIdNum1Cmp(getParameterAsInteger(request, "hidAttIdNum1"));
		proDefinition.setAttIdNum2Cmp(getParameterAsInteger(request, "hidAttIdNum2"));
		proDefinition.setAttIdNum3Cmp(getParameterAsInteger(request, "hidAttIdNum3"));

		proDefinition.setAttIdDte1Cmp(getParameterAsInteger(request, "hidAttIdDte1"));
		proDefinition.setAttIdDte2Cmp(getParameterAsInteger(request, "hidAttIdDte2"));
		proDefinition.setAttIdDte3Cmp(getParameterAsInteger(request, "hidAttIdDte3"));

		// Builds the attribute list from the slots that hold an id, in slot order, taking name and
		// label from the matching txtAttName* and hidAttLabel* fields. An empty slot adds nothing.
		Collection<AttributeVo> customAttrs = new ArrayList<AttributeVo>();
		AttributeVo att = null;

		if (proDefinition.getAttId1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId1());
			att.setAttName(getParameterAsString(request, "txtAttName1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId2());
			att.setAttName(getParameterAsString(request, "txtAttName2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId3());
			att.setAttName(getParameterAsString(request, "txtAttName3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel3"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId4() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId4());
			att.setAttName(getParameterAsString(request, "txtAttName4"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel4"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttId5() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttId5());
			att.setAttName(getParameterAsString(request, "txtAttName5"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabel5"));
			customAttrs.add(att);
		} 
		if (proDefinition.getAttIdNum1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum1());
			att.setAttName(getParameterAsString(request, "txtAttNameNum1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdNum2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum2());
			att.setAttName(getParameterAsString(request, "txtAttNameNum2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdNum3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdNum3());
			att.setAttName(getParameterAsString(request, "txtAttNameNum3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelNum3"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte1() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte1());
			att.setAttName(getParameterAsString(request, "txtAttNameDte1"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte1"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte2() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte2());
			att.setAttName(getParameterAsString(request, "txtAttNameDte2"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte2"));
			customAttrs.add(att);
		}
		if (proDefinition.getAttIdDte3() != null) {
			att = new AttributeVo();
			att.setAttId(proDefinition.getAttIdDte3());
			att.setAttName(getParameterAsString(request, "txtAttNameDte3"));
			att.setAttLabel(getParameterAsString(request, "hidAttLabelDte3"));
			customAttrs.add(att);
		}
		proDefinition.setProAttributes(customAttrs);
		// txtMap carries the diagram definition posted by the designer.
		proDefinition.setProDefinitionXml(getParameterAsString(request, "txtMap"));

		// Durations are stored in hours: days times 24 plus hours, with a missing value counting
		// as 0. For example, 2 days and 5 hours give 53. isDurationValid later requires the
		// maximum to be at least the alert duration.
		Integer days = getParameterAsInteger(request, "iniAtrDay");
		if (days == null) {
			days = 0;
		}
		Integer hours = getParameterAsInteger(request, "iniAtrHour");
		if (hours == null) {
			hours = 0;
		}
		proDefinition.setProMaxDurationCmp((days * 24) + hours);
		days = getParameterAsInteger(request, "iniAlertDay");
		if (days == null) {
			days = 0;
		}
		hours = getParameterAsInteger(request, "iniAlertHour");
		if (hours == null) {
			hours = 0;
		}
		proDefinition.setProAlertDurationCmp((days * 24) + hours);

		boolean notifMail = getParameterAsBoolean(request, "chkNotifEmail");
		boolean notifMsg = getParameterAsBoolean(request, "chkNotifMsg");
		boolean notifChat = getParameterAsBoolean(request, "chkNotifChat");

		// The alert type is derived from the three delivery channels by the value object.
		proDefinition.calculateProAlertType(notifMail, notifMsg, notifChat);
		proDefinition.setFlagValueCmp(6, getParameterAsBoolean(request, "chkRelTsk"));
		// A reassignment pool is kept only while chkReaPool is ticked; otherwise null is stored.
		proDefinition.setProGruReasignCmp(getParameterAsBoolean(request, "chkReaPool") ? getParameterAsInteger(request,
				"cmbReaPool") : null);

		// Generic notifications live in a map keyed by recipient code U, P, E, A and T. A missing
		// entry is created with its code and the environment. Checkbox events are stored as -2
		// when ticked and -1 when not.
		boolean proNotAdd = false;
		ProNotificationVo proNot = proDefinition.getProNotGeneric().get("U");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("U", proNot);
			proNot.setProNotTo("U");
			proNot.setEnvId(user.getEnvironmentId());
		}

		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		proNot.setProNotOnEnd(getParameterAsBoolean(request, "chkUE") ? -2 : -1);
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkUA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkUO") ? -2 : -1);
		// proNotAdd turns true once one of the U, P, E or A entries is not empty; the T entry is
		// not checked. Together with the pools it decides flag 5 below.
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = proDefinition.getProNotGeneric().get("P");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("P", proNot);
			proNot.setProNotTo("P");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// For combo-driven events, a value of 0 means take the level from the companion levX
		// field. For example, cmbPE 0 with levXcmbPE 3 stores 3, while cmbPE 7 stores 7. equals is
		// called on the parsed combo value, so these parameters must be posted.
		proNot.setProNotOnEnd(getParameterAsInteger(request, "cmbPE").equals(0) ? getParameterAsInteger(request,
				"levXcmbPE") : getParameterAsInteger(request, "cmbPE"));
		proNot.setProNotOnAlert(getParameterAsInteger(request, "cmbPA").equals(0) ? getParameterAsInteger(request,
				"levXcmbPA") : getParameterAsInteger(request, "cmbPA"));
		proNot.setProNotOnOverdue(getParameterAsInteger(request, "cmbPO").equals(0) ? getParameterAsInteger(request,
				"levXcmbPO") : getParameterAsInteger(request, "cmbPO"));
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = proDefinition.getProNotGeneric().get("E");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("E", proNot);
			proNot.setProNotTo("E");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// Only the E entry records an event on creation.
		proNot.setProNotOnCreate(getParameterAsBoolean(request, "chkEC") ? -2 : -1);
		proNot.setProNotOnEnd(getParameterAsBoolean(request, "chkEE") ? -2 : -1);
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkEA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkEO") ? -2 : -1);
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = proDefinition.getProNotGeneric().get("A");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("A", proNot);
			proNot.setProNotTo("A");
			proNot.setEnvId(user.getEnvironmentId());

		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());
		proNot.setProNotOnAlert(getParameterAsBoolean(request, "chkAA") ? -2 : -1);
		proNot.setProNotOnOverdue(getParameterAsBoolean(request, "chkAO") ? -2 : -1);
		if (!proNotAdd && !proNot.isEmpty()) {
			proNotAdd = true;
		}

		proNot = proDefinition.getProNotGeneric().get("T");
		if (proNot == null) {
			proNot = new ProNotificationVo();
			proDefinition.getProNotGeneric().put("T", proNot);
			proNot.setProNotTo("T");
			proNot.setEnvId(user.getEnvironmentId());
		}
		proNot.setProId(proDefinition.getProId());
		proNot.setProVerId(proDefinition.getProVerId());

		// The T entry uses the same combo-or-level rule for alert and overdue.
		proNot.setProNotOnAlert(getParameterAsInteger(request, "cmbTA").equals(0) ? getParameterAsInteger(request,
				"levXcmbTA") : getParameterAsInteger(request, "cmbTA"));
		proNot.setProNotOnOverdue(getParameterAsInteger(request, "cmbTO").equals(0) ? getParameterAsInteger(request,
				"levXcmbTO") : getParameterAsInteger(request, "cmbTO"));

		// Pool lists arrive as id·name pairs separated by semicolons, so "4·SALES;9·ADMIN" gives
		// pools 4 and 9. Create-event pools also carry the process id, version and sync type 2;
		// the other three lists set only environment, pool, name and event.
		boolean checkedPoolAdd = false;
		Collection<ProNotPoolVo> proNotPool = new ArrayList<ProNotPoolVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdC"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdC"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_CREATE);
					pool.setProId(proDefinition.getProId());
					pool.setProVerId(proDefinition.getProVerId());
					pool.setEntitySyncType(2);
					proNotPool.add(pool);
				}
			}
		}

		// checkedPoolAdd becomes true once any of the four pool lists is non-empty, and then stays
		// true.
		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolCreate(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();
		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdE"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdE"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_END);
					proNotPool.add(pool);
				}
			}
		}
		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolEnd(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdA"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdA"), ";");
			if (pools != null) {
				String[] poolPara = null;
				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					poolPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(poolPara[0]));
					pool.setPoolName(poolPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_ALERT);
					proNotPool.add(pool);
				}
			}
		}

		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolAlert(proNotPool);

		proNotPool = new ArrayList<ProNotPoolVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "poolsIdO"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "poolsIdO"), ";");
			if (pools != null) {
				String[] pholPara = null;

				ProNotPoolVo pool = null;
				for (String varPool : pools) {
					pholPara = StringUtil.split(varPool, "·");
					pool = new ProNotPoolVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setPoolId(Integer.valueOf(pholPara[0]));
					pool.setPoolName(pholPara[1]);
					pool.setProNotEvent(ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE);
					proNotPool.add(pool);
				}
			}
		}

		if (checkedPoolAdd || CollectionUtil.notEmpty(proNotPool)) {
			checkedPoolAdd = true;
		}
		proDefinition.setProNotPoolOverdue(proNotPool);

		// Flag 5 is set when an alert type exists and at least one notification or pool was added.
		proDefinition.setFlagValueCmp(5, proDefinition.getProAlertType() != null
				&& ((checkedPoolAdd || proNotAdd) ? true : false));

		// Notification messages are keyed by event, and the map is created when missing. Each
		// event entry is created with the user's environment, language and label set before its
		// text and subject are overwritten from the form.
		HashMap<String, ProNotMessageVo> proNotMes = proDefinition.getProNotMessages();
		if (proNotMes == null) {
			proDefinition.setProNotMessages(new ArrayList<ProNotMessageVo>(), user.getEnvironmentId(),
					user.getLabelSetId(), user.getLangId());
			proNotMes = proDefinition.getProNotMessages();
		}
		ProNotMessageVo proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());

		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextC"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubC"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_END);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_END, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextE"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubE"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextA"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubA"));

		proNotMe = proDefinition.getProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
		if (proNotMe == null) {
			proNotMe = new ProNotMessageVo();
			proNotMe.setEnvIdCmp(user.getEnvironmentId());
			proNotMe.setLangId(user.getLangId());
			proNotMe.setLblSet(user.getLabelSetId());
			proNotMe.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
			proNotMes.put(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, proNotMe);
		}
		proNotMe.setProId(proDefinition.getProId());
		proNotMe.setProVerId(proDefinition.getProVerId());
		proNotMe.setProNotMessage(getParameterAsString(request, "msgTextO"));
		proNotMe.setProNotSubject(getParameterAsString(request, "msgSubO"));

		// These flags use setFlagValue rather than the *Cmp form. An unticked checkbox posts
		// nothing and therefore stores false.
		proDefinition.setFlagValue(20, ("on").equals(getParameterAsString(request, "chckShowMeta", false)));
		proDefinition.setFlagValue(19, ("on").equals(getParameterAsString(request, "chckShowPerm", false)));
		proDefinition.setFlagValue(23, ("on").equals(getParameterAsString(request, "chckShowColPerm", false)));
		proDefinition.setFlagValue(25, ("on").equals(getParameterAsString(request, "chckShowColMeta", false)));
		proDefinition.setFlagValue(24, ("on").equals(getParameterAsString(request, "chckShowColFldStrc", false)));
		// String flags 22, 21 and 18 hold the options that getFlagStringFldBttn,
		// getFlagStringFldStrc and getFlagStringUseMonDoc return.
		proDefinition.setFlagStringValue(22, getParameterAsString(request, "showFldBttn", false));
		proDefinition.setFlagStringValue(21, getParameterAsString(request, "showFldStrc", false));
		proDefinition.setFlagStringValue(18, getParameterAsString(request, "showMonDoc", false));
		proDefinition.setCusDocMonId(getParameterAsInteger(request, "cusMonSelect"));

		// Monitor forms use the same id·name list format, and their order follows the list from 1:
		// "7·A;9·B" gives form 7 order 1 and form 9 order 2. The list is also kept in monProForms
		// for the save calls.
		Collection<MonProFormVo> proMonForm = new ArrayList<MonProFormVo>();

		if (!StringUtil.isEmpty(getParameterAsString(request, "txtFormsId"))) {
			String[] pools = StringUtil.split(getParameterAsString(request, "txtFormsId"), ";");
			if (pools != null) {
				String[] pholPara = null;
				int posicion = 1;
				MonProFormVo pool = null;
				for (String varPool : pools) {
					pholPara = StringUtil.split(varPool, "·");
					pool = new MonProFormVo();
					pool.setEnvId(user.getEnvironmentId());
					pool.setFrmId(Integer.valueOf(pholPara[0]));
					pool.setFrmName(pholPara[1]);
					pool.setProId(proDefinition.getProId());
					pool.setProVerId(proDefinition.getProVerId());
					pool.setProFrmOrder(posicion);
					posicion++;
					proMonForm.add(pool);
				}
			}
		}
		proDefinition.setMonProForms(proMonForm);
		this.monProForms = proMonForm;
		// PermissionBean reads the permission rows from the request and stores them through
		// setPermissions.
		boolean canBeDeleted = Integer.valueOf(1).equals(proDefinition.getIsBpmn());
		Integer supportedObjects = resolveFlag(canBeDeleted);
		PermissionBean.getInstance().processHttp(request, this, supportedObjects);

		// The cube is touched only after a process was loaded, and only when the screen reports
		// cubeChanged. If chkCreCube is set the cube is rebuilt from the request; otherwise an
		// existing cube's data is deleted and the cube unlinked.
		if (!firstLoad) {
			boolean cubeChanged = getParameterAsBoolean(request, "cubeChanged");
			if (cubeChanged) {
				boolean createNewCube = getParameterAsBoolean(request, "chkCreCube");
				if (createNewCube) {
					buildCubeFromRequest(request);
				} else if (this.cube != null) {
					// The user id is passed as the tableName argument. On success every cube
					// reference held here is cleared; on failure a message is added and the cube
					// stays.
					if (deleteSchemaData(request, user.getUserId())) {
						proDefinition.setCubeId(null);
						schema = null;
						cube = null;
						activity = null;
					} else {
						addMessage("Error al eliminar el cubo");
					}
				}
			}
		}

		// Allowed document types are read last and stored through setDocTypePermitted.
		new DocTypePermittedBean().processHttp(request, this);
	}

	/**
	 * Builds the Cube model from the request data.
	 */
	private void buildCubeFromRequest(final HttpServletRequestResponse response)
	{

		// Rebuilds schemaInfo, the cube row and dwColumns from the posted retDimensions and
		// retMeasures strings. It then builds the source SQL, removes saved columns no longer
		// posted, reloads profiles and reads the load type. A lookup failure returns early and
		// leaves the cube half built.
		String dimensions = "";
		String dimensionElements = "";
		String[] dimensionList = null;
		String[] dimension = null;
		String measures = "";
		String measureElements = "";
		String[] measureList = null;
		String[] measure = null;
		UserData objUsrDta = this.getUserData(response);
		Collection<CubeInfoVo> cubeCollection = new ArrayList<CubeInfoVo>();
		Collection<DimensionInfoVo> dimensionCollection = new ArrayList<DimensionInfoVo>();
		Collection<MeasureInfoVo> measureCollection = new ArrayList<MeasureInfoVo>();
		Collection<String> colDimensions = new ArrayList<String>();
		HashMap<String, String> mapDimensions = new HashMap<String, String>();

		// Schema name built from environment and process ids, so env 1 and process 25 give
		// SCHEMA_PROCESS_1_25. The schema row gets at most 50 characters of it, while schemaInfo
		// and the view use the full name.
		String schemaName = "SCHEMA_PROCESS_" + this.proDefinition.getEnvId() + "_" + this.proDefinition.getProId();

		// A new cube and schema marked for insert are created only when the process has no cube id
		// and one of these holds: no cube is held, reuse is off, or the process is new. Otherwise
		// the held cube and schema are edited in place.
		if ((this.cube == null || !this.cubeReusable || this.proDefinition.getProId() == null) && this.proDefinition.getCubeId() == null)
		{
			this.cube = new CubeVo();
			this.cube.setEntitySyncType(BasicVo.INSERT);

			this.schema = new SchemaVo();
			this.schema.setSchemaName(schemaName.length() > 50 ? schemaName.substring(0, 50) : schemaName);
			this.schema.setSchemaDesc("Autogenerated schema for process '" + this.getProcessVo().getProName() + "'");
			if (this.proDefinition.getEnvId() == null)
			{
				this.proDefinition.setEnvId(objUsrDta.getEnvironmentId());
			}
			this.schema.setEnvId(this.proDefinition.getEnvId());

			this.cube.setEnvId(this.proDefinition.getEnvId());
			this.schema.setEntitySyncType(BasicVo.INSERT);
		}

		this.schema.setFlagType("P");

		// Role grants survive the rebuild: they are taken from the old schemaInfo, which must not
		// be null here, and set on the new one.
		Collection roles = this.schemaInfo.getRoles();
		this.schemaInfo = new SchemaInfoVo();

		this.schemaInfo.setRoles(roles);
		this.schemaInfo.setName(schemaName);
		CubeInfoVo cubeInfoVo = new CubeInfoVo();

		// Cube names are stored in upper case in both the schema definition and the cube row.
		cubeInfoVo.setName(this.getParameterAsString(response, "cubeName").toUpperCase());
		this.cube.setCubeName(this.getParameterAsString(response, "cubeName").toUpperCase());
		this.cube.setCubeTitle(this.getParameterAsString(response, "cubeTitle"));
		this.schemaInfo.setActualCube(this.cube.getCubeName());

		if (!StringUtil.isEmpty(this.getParameterAsString(response, "cubeDesc")))
		{
			this.cube.setCubeDesc(this.getParameterAsString(response, "cubeDesc"));
		}
		else
		{
			this.cube.setCubeDesc("");
		}

		if (this.proDefinition.getEnvId() == null)
		{
			this.proDefinition.setEnvId(objUsrDta.getEnvironmentId());
		}
		this.cube.setEnvId(this.proDefinition.getEnvId());
		cubeInfoVo.setEnvId(this.proDefinition.getEnvId());
		this.schemaInfo.setEnvId(this.proDefinition.getEnvId());

		//Store the dimensions set into new dimensions array
		dimensions = this.getParameterAsString(response, "retDimensions");
		// retDimensions holds one entry per dimension separated by semicolons, each split on
		// middle dots. The code reads positions 0, 1, 2, 4, 5, 6, 8 and, for date types, 9.
		dimensionList = StringUtil.split(dimensions, ";");

		//create the dimensions
		DimensionInfoVo dimensionInfoVo = null;
		// Each posted dimension either updates a column already in dwColumns or appends a new one.
		ProcessDwColumnVo dwColumn = null;
		Collection<HierarchyInfoVo> hierarchyCollection = new ArrayList<HierarchyInfoVo>();
		Collection<LevelsInfoVo> levelsCollection = new ArrayList<LevelsInfoVo>();

		// && binds tighter than ||, so the list is replaced when it is null, or when reuse is off
		// and the process has no cube.
		if (this.dwColumns == null || !this.cubeReusable && this.proDefinition.getCubeId() == null)
		{
			this.dwColumns = new ArrayList<ProcessDwColumnVo>();
		}

		for (int i = 0; i < dimensionList.length; i++)
		{
			dimensionElements = dimensionList[i];
			dimension = StringUtil.split(dimensionElements, "\u00b7");

			dimensionInfoVo = new DimensionInfoVo();

		    /*
		     * 0.- column id 1.- attribute id 2.- attribute type 4.- attribute from 5.- filter 6.- map id 8.- dw name 9.- level data for date dimensions
		     */

			dimensionInfoVo.setName(dimension[8]);
			dimensionInfoVo.setEnvId(this.cube.getEnvId());

			dwColumn = null;
			boolean found = false;

			//Search within dwColumns collection
			for (Iterator<ProcessDwColumnVo> iterator = this.dwColumns.iterator(); iterator.hasNext() && !found; )
			{
				// A posted dimension reuses a held column when their stored ids match. It also
				// reuses one when the posted id is 0, the held column has no id yet, the attribute
				// ids match and the held sync type is 2. Otherwise a new column is made.
				dwColumn = iterator.next();

				if (dwColumn.getProcessDwColumnId() != null && !dimension[0].equals("null"))
				{ //If the process has data warehouse column

					//Verify that actual collection doesn't have it.
					if (dwColumn.getProcessDwColumnId().intValue() == Integer.valueOf(dimension[0]).intValue())
					{
						found = true;
					}
				}

				if ((dwColumn.getProcessDwColumnId() == null) && (!dimension[0].equals("null"))
					&& (Integer.valueOf(dimension[0]).intValue() == 0) && (Integer.valueOf(dimension[1]).intValue() == dwColumn.getAttId().intValue())
					&& dwColumn.getEntitySyncType() == 2)
				{
					found = true;
				}
			}

			if (!found)
			{ //If there's no column in the actual collection
				dwColumn = new ProcessDwColumnVo();
			}

			// Process id, environment, map entity, attribute id, type and source are rewritten on
			// the matched or new column alike.
			dwColumn.setProcessId(this.proDefinition.getProId());
			dwColumn.setEnvId(objUsrDta.getEnvironmentId());

			// The literal text null and the empty string both mean no value for the map entity and
			// for the source.
			if ((dimension[6] != null) && !"".equals(dimension[6]) && !"null".equals(dimension[6]))
			{
				dwColumn.setEntMapId(Integer.valueOf(dimension[6]));
			}
			else
			{
				dwColumn.setEntMapId(null);
			}
			dwColumn.setAttId(Integer.valueOf(dimension[1]));
			dwColumn.setAttType(dimension[2]);
			if ((dimension[4] != null) && !"".equals(dimension[4]) && !"null".equals(dimension[4]))
			{
				dwColumn.setAttFrom(Integer.valueOf(dimension[4]));
			}
			else
			{
				dwColumn.setAttFrom(null);
			}
			// Every level flag starts false here; createLevels switches on the ones requested for
			// a date dimension.
			dwColumn.setDwType(ProcessDwColumnVo.DW_TYPE_DIMENSION);
			dwColumn.setDwName(dimension[8]);

		    /*-- Flags de la tabla   DW_PROCESS_COLUMN      --*/
			dwColumn.setFlagValue(0, false);
			dwColumn.setFlagValue(1, false);
			dwColumn.setFlagValue(2, false);
			dwColumn.setFlagValue(3, false);
			dwColumn.setFlagValue(4, false);
			dwColumn.setFlagValue(5, false);
			dwColumn.setFlagValue(6, false);
			dwColumn.setFlagValue(7, false);
			dwColumn.setFlagValue(8, false);

			HierarchyInfoVo hierarchyInfoVo = new HierarchyInfoVo();

			hierarchyInfoVo.setName(dimension[8]);
			hierarchyInfoVo.setHasAll("true");
			// The all-member name is the first semicolon part of the filter at position 5,
			// defaulting to ALL; the same value goes to the hierarchy and the column.
			if (dimension[5] != null)
			{
				hierarchyInfoVo.setAllMemberName(this.getFilterPart(dimension[5], 0));
				dwColumn.setAllMemberName(this.getFilterPart(dimension[5], 0));
			}
			else
			{
				hierarchyInfoVo.setAllMemberName("ALL");
				dwColumn.setAllMemberName("ALL");
			}

			// Level and hierarchy lists are fresh for each dimension, and each dimension ends up
			// with one hierarchy named after it.
			levelsCollection = new ArrayList<LevelsInfoVo>();

			hierarchyCollection = new ArrayList<HierarchyInfoVo>();

			// Date dimensions get one level per requested date part from createLevels; other types
			// get a single level.
			if ("D".equals(dimension[2]))
			{
				levelsCollection = this.createLevels(dwColumn, colDimensions, mapDimensions, Integer.valueOf(dimension[1]), dimension[9]);
			}
			else
			{
				//Create the levels
				LevelsInfoVo levelInfoVo = new LevelsInfoVo();
				levelInfoVo.setUniqueMembers("true");
				levelInfoVo.setLevelType("Regular");
				levelInfoVo.setHideMemberIf("Never");
				levelInfoVo.setName(dimension[8]);
				if ("N".equals(dimension[2]))
				{
					levelInfoVo.setType("Numeric");
				}

				//Negative ids are fixed process and business entity columns
				switch (Integer.valueOf(dimension[1]))
				{
					// Negative ids are fixed columns. -3 and -13 join COD_USER aliased PROCREUSER
					// through their creator column and show USR_NAME. Other ids are attributes
					// whose column is the facade's valid name plus _DIM, recorded with their type
					// for the SQL built below.
					case -6:
						levelInfoVo.setColumn("PRO_PRIORITY");
						break;
					case -5:
						levelInfoVo.setColumn("PRO_TYPE_ID");
						break;
					case -3:
						dimensionInfoVo.setForeignKey("PRO_CREATE_USER");
						hierarchyInfoVo.setPrimaryKey("USR_LOGIN");
						TableInfoVo tableInfoVo = new TableInfoVo();
						tableInfoVo.setName("COD_USER");
						tableInfoVo.setAlias("PROCREUSER");
						hierarchyInfoVo.setTable(tableInfoVo);
						levelInfoVo.setColumn("USR_NAME");
						break;
					case -13:
						dimensionInfoVo.setForeignKey("BUS_ENT_CREATE_USER");
						hierarchyInfoVo.setPrimaryKey("USR_LOGIN");
						tableInfoVo = new TableInfoVo();
						tableInfoVo.setName("COD_USER");
						tableInfoVo.setAlias("PROCREUSER");
						hierarchyInfoVo.setTable(tableInfoVo);
						levelInfoVo.setColumn("USR_NAME");
						break;
					case -2:
						levelInfoVo.setColumn("PRO_STATUS");
						break;
					case -1:
						levelInfoVo.setColumn("PRO_IDENT");
						break;
					case -11:
						levelInfoVo.setColumn("BUS_ENT_IDENT");
						break;
					case -12:
						levelInfoVo.setColumn("BUS_ENT_STATUS");
						break;
					default:
						Integer idAttribute = new Integer(dimension[1]);
						String attName = "";

						try
						{
							attName = CoreFacade.getInstance().getValidNameForProcessColumn(dwColumn.getEnvId(), idAttribute);
						}
						catch (DogmaException e)
						{
							// A failed name lookup ends the rebuild at this point.
							this.processException(response, e);
							return;
						}
						levelInfoVo.setColumn(attName + "_DIM");
						colDimensions.add(attName + "_DIM");
						mapDimensions.put(attName + "_DIM", dimension[2]);

						break;
				}
				levelsCollection.add(levelInfoVo);
			}
			hierarchyInfoVo.setLevels(levelsCollection);
			hierarchyCollection.add(hierarchyInfoVo);
			dimensionInfoVo.setHierarchies(hierarchyCollection);

			dimensionCollection.add(dimensionInfoVo);

			// Set on every dimension pass with the same posted value.
			this.schema.setSchemaHasChanged(this.getParameterAsBoolean(response, "cubeChanged"));
			// Only newly created columns are appended; reused ones are already in the list.
			if (!found)
			{
				this.dwColumns.add(dwColumn);
			}
		}
		cubeInfoVo.setDimensions(dimensionCollection);

		//----------------------------------------------------------------------
		// Create the measures
		//----------------------------------------------------------------------
        /*
         * 0.- column id 1.- attribute id 2.- attribute type 4.- attribute from 5.- dw name 6.- result type (MS: measure, else arithmetic step) 7.- aggregator 8.-
         * format 9.- formula to calculated member 10.- visibility
         */
		measures = this.getParameterAsString(response, "retMeasures");
		// Measure entries use positions 0, 1, 2, 4, 5, 6, 7, 8, 9 and 10 as listed above; position
		// 6 decides between a stored measure and a calculated one.
		measureCollection = new ArrayList<MeasureInfoVo>();

		Collection<CalculatedMemberInfoVo> colCalculateMembers = new ArrayList<CalculatedMemberInfoVo>();

		measureList = StringUtil.split(measures, ";");
		dwColumn = null;
		for (int i = 0; i < measureList.length; i++)
		{
			measureElements = measureList[i];
			measure = measureElements.split("\u00b7");

			dwColumn = null;
			boolean isNew = true;

			// A held column without an id matches when the posted id is null or 0 and the dw names
			// are equal. A held column with an id matches by id. The loop stops at the first
			// match.
			for (Iterator<?> iterator = this.dwColumns.iterator(); iterator.hasNext() && isNew; )
			{
				dwColumn = (ProcessDwColumnVo) iterator.next();
				if (dwColumn.getProcessDwColumnId() == null && ("null".equals(measure[0]) || "0".equals(measure[0])))
				{
					if (dwColumn.getDwName().equals(measure[5]))
					{ //the process already has columns but that collection doesn't have measure or calculated member loaded in the UI.
						isNew = false;
					}
				}
				if (isNew)
				{
					if (dwColumn.getProcessDwColumnId() != null && !"null".equals(measure[0]))
					{
						if (dwColumn.getProcessDwColumnId().intValue() == Integer.valueOf(measure[0]).intValue())
						{
							isNew = false;
						}
					}
				}
			}

			if (isNew)
			{
				dwColumn = new ProcessDwColumnVo();
			}

			dwColumn.setProcessId(this.proDefinition.getProId());
			dwColumn.setEnvId(objUsrDta.getEnvironmentId());
			// Measure columns get the measure type and the posted dw name whether they are new or
			// reused.
			dwColumn.setDwType(ProcessDwColumnVo.DW_TYPE_MEASURE);
			dwColumn.setDwName(measure[5]);

			//-- Flags of DW_PROCESS_COLUMN
			dwColumn.setFlagValue(0, false);
			dwColumn.setFlagValue(1, false);
			dwColumn.setFlagValue(2, false);
			dwColumn.setFlagValue(3, false);
			dwColumn.setFlagValue(4, false);
			dwColumn.setFlagValue(5, false);
			dwColumn.setFlagValue(6, false);
			dwColumn.setFlagValue(7, false);
			dwColumn.setFlagValue(8, false);

			// MS entries become measures. Aggregator codes 0 to 5 map to sum, avg, count, min, max
			// and distinct count, in lower case for the schema and upper case for the column. Any
			// other code leaves the aggregator unset.
			if ("MS".equals(measure[6]))
			{
				if ((measure[4] != null) && !"".equals(measure[4]) && !"null".equals(measure[4]))
				{
					dwColumn.setAttFrom(Integer.valueOf(measure[4]));
				}
				else
				{
					dwColumn.setAttFrom(null);
				}
				// Only stored measures keep an attribute id and source.
				dwColumn.setAttId(Integer.valueOf(measure[1]));

				MeasureInfoVo measureInfoVo = new MeasureInfoVo();
				measureInfoVo.setName(measure[5]);

				//--- Measure aggregator
				if ("0".equals(measure[7]))
				{
					measureInfoVo.setAggregator("sum");
					dwColumn.setAgregator("SUM");
				}
				else if ("1".equals(measure[7]))
				{
					measureInfoVo.setAggregator("avg");
					dwColumn.setAgregator("AVG");
				}
				else if ("2".equals(measure[7]))
				{
					measureInfoVo.setAggregator("count");
					dwColumn.setAgregator("COUNT");
				}
				else if ("3".equals(measure[7]))
				{
					measureInfoVo.setAggregator("min");
					dwColumn.setAgregator("MIN");
				}
				else if ("4".equals(measure[7]))
				{
					measureInfoVo.setAggregator("max");
					dwColumn.setAgregator("MAX");
				}
				else if ("5".equals(measure[7]))
				{
					measureInfoVo.setAggregator("distinct count"); //--- 5 -> distinct count
					dwColumn.setAgregator("DISTINCT COUNT");
				}

				//Negative ids are fixed process and business entity columns
				switch (Integer.valueOf(measure[1]))
				{
					// Fixed negative ids map to process or entity columns, including the raw date
					// columns -4, -7 and -14. Other ids use the valid name plus _MSR, recorded for
					// the SQL with the posted type.
					case -6:
						measureInfoVo.setColumn("PRO_PRIORITY");
						break;
					case -5:
						measureInfoVo.setColumn("PRO_TYPE_ID");
						break;
					case -2:
						measureInfoVo.setColumn("PRO_STATUS");
						break;
					case -1:
						measureInfoVo.setColumn("PRO_IDENT");
						break;
					case -7:
						measureInfoVo.setColumn("PRO_END_DATE");
						break;
					case -4:
						measureInfoVo.setColumn("PRO_CREATE_DATE");
						break;
					case -3:
						measureInfoVo.setColumn("PRO_CREATE_USER");
						break;
					case -13:
						measureInfoVo.setColumn("BUS_ENT_CREATE_USER");
						break;
					case -14:
						measureInfoVo.setColumn("BUS_ENT_CREATE_DATE");
						break;
					case -11:
						measureInfoVo.setColumn("BUS_ENT_IDENT");
						break;
					case -12:
						measureInfoVo.setColumn("BUS_ENT_STATUS");
						break;
					default:
						Integer idAttribute = new Integer(measure[1]);
						String attName = "";
						try
						{
							attName = CoreFacade.getInstance().getValidNameForProcessColumn(dwColumn.getEnvId(), idAttribute);
						}
						catch (DogmaException e)
						{
							// Here a lookup failure only adds a message before ending the rebuild.
							this.addMessage(e);
							return;
						}
						measureInfoVo.setColumn(attName + "_MSR");
						colDimensions.add(attName + "_MSR");
						mapDimensions.put(attName + "_MSR", measure[2]);
						break;
				}

				measureInfoVo.setFormatString(measure[8]);
				dwColumn.setFormat(measure[8]);
				// Position 10 equal to 1 makes the measure visible; any other value hides it.
				boolean visibility = ("1".equals(measure[10]));

				measureInfoVo.setVisible(Boolean.valueOf(visibility).toString());
				if (visibility)
				{
					dwColumn.setVisibility(1);
				}
				else
				{
					dwColumn.setVisibility(0);
				}

				//---- Find out the measure type.
				if ("D".equals(measure[2]))
				{
					if ("count".equals(measureInfoVo.getAggregator()) || "distinct count".equals(measureInfoVo.getAggregator()))
					{
						measureInfoVo.setDataType("Integer");
						dwColumn.setType("D");
						dwColumn.setAttType(AttributeVo.TYPE_DATE);
					}
					else
					{
						measureInfoVo.setDataType("Numeric");
						dwColumn.setType("D");
						dwColumn.setAttType(AttributeVo.TYPE_DATE);
					}
				}
				else if ("N".equals(measure[2]))
				{
					if ("count".equals(measureInfoVo.getAggregator()) || "distinct count".equals(measureInfoVo.getAggregator()))
					{
						measureInfoVo.setDataType("Integer");
						dwColumn.setType("I");
						dwColumn.setAttType(AttributeVo.TYPE_NUMERIC);
					}
					else
					{
						measureInfoVo.setDataType("Numeric");
						dwColumn.setType("N");
						dwColumn.setAttType(AttributeVo.TYPE_NUMERIC);
					}
				}
				else
				{ //Other types
					if ("count".equals(measureInfoVo.getAggregator()) || "distinct count".equals(measureInfoVo.getAggregator()))
					{
						measureInfoVo.setDataType("Integer");
						dwColumn.setType("S");
						dwColumn.setAttType(AttributeVo.TYPE_STRING);
					}
					else
					{
						measureInfoVo.setDataType("Numeric");
						dwColumn.setType("S");
						dwColumn.setAttType(AttributeVo.TYPE_STRING);
					}
				}

				measureCollection.add(measureInfoVo);
			}
			else
			{
				//An Arithmetic Step have been created

				dwColumn.setAttFrom(-3);

				// Any kind other than MS is an arithmetic step: a calculated member in the
				// Measures dimension, with its source marked as -3.
				CalculatedMemberInfoVo calculatedMemberInfoVo = new CalculatedMemberInfoVo();
				calculatedMemberInfoVo.setName(measure[5]);

				// The formula is read as left operand, one space, a one-character operator, one
				// space, right operand. "SALES * 1.5" gives [Measures].[SALES] * 1.5, and "SALES /
				// COST" gives [Measures].[SALES] / [Measures].[COST]. A formula without a space
				// makes substring throw.
				String formula = measure[9];
				int spaceIndex = formula.indexOf(" ");
				String leftMeasureName = formula.substring(0, spaceIndex);
				String rightPart = formula.substring(spaceIndex + 1, formula.length());

				String operator = rightPart.substring(0, 1);
				String rightElement = rightPart.substring(2, rightPart.length());

				String finalFormula = "";
				boolean pattern = true;

				// The right side counts as a number when Double.parseDouble accepts it; otherwise
				// it is taken as another measure name.
				try
				{
					Double.parseDouble(rightElement);
				}
				catch (NumberFormatException nfe)
				{
					pattern = false;
				}

				if (pattern)
				{ //Right element is a numeric value
					finalFormula = "[Measures].[" + leftMeasureName + "] " + operator + " " + rightElement;
				}
				else
				{ //Right element is a measure object
					finalFormula = "[Measures].[" + leftMeasureName + "] " + operator + " [Measures].[" + rightElement + "]";
				}

				calculatedMemberInfoVo.setFormula(finalFormula);
				calculatedMemberInfoVo.setDimension("Measures");

				// The column keeps the posted formula text, not the bracketed form given to the
				// schema.
				dwColumn.setFormula(measure[9]); //formula

				boolean visibility = ("1".equals(measure[10]));

				calculatedMemberInfoVo.setVisible(Boolean.valueOf(visibility).toString());
				if (visibility)
				{
					dwColumn.setVisibility(1);
				}
				else
				{
					dwColumn.setVisibility(0);
				}

				colCalculateMembers.add(calculatedMemberInfoVo);
			}

			//--- measure doesn't exists then will be stored in the save.
			if (isNew && dwColumn.getProcessDwColumnId() == null)
			{
				// New measure columns have no id, so every newly made one is appended; reused ones
				// are already listed.
				this.dwColumns.add(dwColumn);
			}
		}
		cubeInfoVo.setMeasures(measureCollection);
		cubeInfoVo.setCalculatedMembers(colCalculateMembers);

		//Construct SQL sentence
		String columns = "";
		String value = "";
		// The view SQL selects every DW_PROCESS column plus each attribute column collected above.
		// Nulls are replaced using nvl on Oracle or coalesce elsewhere, with -1 for numeric
		// columns and the text null for others.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
		{
			value = "nvl";
		}
		else
		{
			value = "coalesce";
		}
		// For one numeric column X_DIM on Oracle the select list reads SELECT DW.*, nvl(DPA.X_DIM,
		// -1) as X_DIM.
		String query = "SELECT DW.*";
		for (Iterator<String> iterator = colDimensions.iterator(); iterator.hasNext(); )
		{
			String dimRef = iterator.next();

			if ("N".equals(mapDimensions.get(dimRef)))
			{
				query += ", " + value + "(DPA." + dimRef + ", -1) as " + dimRef;
			}
			else
			{
				query += ", " + value + "(DPA." + dimRef + ", 'null') as " + dimRef;
			}
		}
		// ?1 and ?2 become the process and environment ids. For example, process 25 in environment
		// 1 joins DW_PROCESS_ATTS_25_1 with DW.PRO_ID = 25. For a process without an id the
		// placeholders stay in the text.
		query += " FROM DW_PROCESS DW LEFT OUTER JOIN DW_PROCESS_ATTS_?1_?2 DPA ON DPA.PRO_ATTS_INST_ID = DW.PRO_INST_ID WHERE DW.PRO_ID = ?1";

		if (this.proDefinition.getProId() != null)
		{
			query = query.replace("?1", this.proDefinition.getProId().toString()).replace("?2", this.proDefinition.getEnvId().toString());
		}

		// The view is named with the full, untruncated schema name.
		ViewInfoVo viewInfoVo = new ViewInfoVo();
		viewInfoVo.setName(schemaName);

		SqlInfoVo sqlInfoVo = new SqlInfoVo();
		sqlInfoVo.setValue(query);

		viewInfoVo.setSql(sqlInfoVo);

		cubeInfoVo.setView(viewInfoVo);
		cubeCollection.add(cubeInfoVo);
		this.schemaInfo.setCubes(cubeCollection);

        /*
         * Load the new values for process dw columns
         */
		String[] arrDims = StringUtil.split(this.getParameterAsString(response, "retDimensionsLoaded"), ";");
		// The loaded lists hold the ids still on screen. A saved column (id other than null or 0)
		// found in neither list is dropped.
		String[] arrMsr = StringUtil.split(this.getParameterAsString(response, "retMeasuresLoaded"), ";");

		Iterator<ProcessDwColumnVo> iterator = this.dwColumns.iterator();

		while (iterator.hasNext())
		{
			ProcessDwColumnVo dwColumnVo = iterator.next();
			if (dwColumnVo.getProcessDwColumnId() != null && dwColumnVo.getProcessDwColumnId().intValue() != 0)
			{ //The measure or dimension
				//is
				//already stored therefore
				//it won't be delete.
				boolean destroy = true;
				if (arrDims != null)
				{
					for (int j = 0; j < arrDims.length; j++)
					{
						if (dwColumnVo.getProcessDwColumnId().intValue() == Integer.valueOf(arrDims[j]).intValue())
						{
							destroy = false;
						}
					}
				}
				// Measure ids are checked only when the dimension list did not already keep the
				// column.
				if ((arrMsr != null) && destroy)
				{
					for (int j = 0; j < arrMsr.length; j++)
					{
						if (dwColumnVo.getProcessDwColumnId().intValue() == Integer.valueOf(arrMsr[j]).intValue())
						{
							destroy = false;
						}
					}
				}

				if (destroy)
				{
					// After a removal the scan restarts with a fresh iterator, which avoids a
					// ConcurrentModificationException; columns kept earlier are simply checked
					// again.
					this.dwColumns.remove(dwColumnVo); //Delete the element from the
					//collection
					iterator = this.dwColumns.iterator();
				}
			}
		}

        /*
         * Begin Profiles definition
         */
		String[] arrProfile = StringUtil.split(this.getParameterAsString(response, "txtProfCube"), ";");

		// Profiles are re-read by id from txtProfCube. A failed lookup stops the loop, keeping the
		// profiles read before it.
		try
		{

			this.profiles = new ArrayList<ProfileVo>();

			if (arrProfile != null)
			{
				for (int i = 0; i < arrProfile.length; i++)
				{
					ProfileVo profileCube = CoreFacade.getInstance().getProfile(Integer.valueOf(arrProfile[i]));
					this.profiles.add(profileCube);
				}
			}
		}
		catch (DogmaException e)
		{
			this.processException(response, e);
		}

        /*
         * Select the LoadType
         */
		if ("2".equals(this.getParameterAsString(response, "radLoad")))
		{

			// Load type 2 means load from a given date: duplicate checking is turned off and
			// effectiveDate is built from iniDteLoad and iniHrLoad. A missing value or an
			// unparsable date switches duplicate checking back on.
			this.checkDuplicates = false;

			String year = this.getParameterAsString(response, "iniDteLoad");
			String time = this.getParameterAsString(response, "iniHrLoad");

			if ((year == null) || (time == null))
			{
				this.checkDuplicates = true;
			}
			else
			{

				// The time is split on the configured separator into hour and minute. A time
				// containing an underscore keeps 0:00, and seconds are set to 0.
				String[] sTime = time.split(String.valueOf(Parameters.TIME_SEPARATOR));

				// The date is parsed with the environment's date handling in DogmaUtil.
				Date auxD = DogmaUtil.stringToDate(objUsrDta.getEnvironmentId(), year);
				if (auxD != null)
				{
					GregorianCalendar calendarAux = new GregorianCalendar();
					calendarAux.setTime(auxD);

					int iYear = calendarAux.get(GregorianCalendar.YEAR);
					int iMonth = calendarAux.get(GregorianCalendar.MONTH);
					int iDay = calendarAux.get(GregorianCalendar.DATE);

					//-- Prepare the hour and minutes
					int iHour = 0;
					int iMinute = 0;

					if (time.indexOf("_") == -1)
					{
						iHour = Integer.parseInt(sTime[0]);
						iMinute = Integer.parseInt(sTime[1]);
					}

					// GregorianCalendar.set leaves the current milliseconds in place, so
					// effectiveDate is exact only to the second.
					GregorianCalendar calendar = new GregorianCalendar();
					calendar.set(iYear, iMonth, iDay, iHour, iMinute, 0);
					this.effectiveDate = calendar.getTime();

				}
				else
				{
					this.checkDuplicates = true;
				}

			}
		}

		// Marks the activity as changed for the update calls.
		this.busClaActivityChanged = true;
	}

	/**
	 * The same object that getBusinessEntityVo and getEditionObject return.
	 */
	public ProDefinitionVo getProcessVo()
	{

		return this.proDefinition;
	}

    /*-------------------------------------------------------------------------
    /                             Metodos Auxiliares
    /-------------------------------------------------------------------------*/

	/**
	 * Deletes the records inserted in the Schema Cube Data
	 *
	 * @param response
	 * @param tableName
	 * @return the result of the deletion, false on error
	 */
	private boolean deleteSchemaData(final HttpServletRequestResponse response, final String tableName)
	{

		try
		{
			// Delegates the deletion of the cube data; fillFromRequest passes the user id as
			// tableName. An exception is reported and reads as false.
			return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(this.proDefinition, this.proDefinition.getEnvId(),
				this.schema, this.activity, this.cube.getCubeName(), tableName);
		}
		catch (DogmaException e)
		{
			this.processException(response, e);
		}

		return false;
	}

	/**
	 * Returns the names of the dimension columns.
	 *
	 * @return the dimension column names
	 */
	private Collection<String> getDimensionColumnNames()
	{

		// Names of the columns whose dwType is 1, in list order. loadProfiles numbers them from 1
		// when listing a role's accessible hierarchies.
		Collection<String> columnNames = new ArrayList<String>();
		if (CollectionUtil.notEmpty(this.dwColumns))
		{
			for (ProcessDwColumnVo dw : this.dwColumns)
			{
				if (1 == dw.getDwType().intValue())
				{
					columnNames.add(dw.getDwName());
				}
			}
		}
		return columnNames;
	}
	private SchemaInfoVo parser = null;
	/**
	 * Subprocesses by process id for renderProcessTasks; clearCubeData does not reset this cache.
	 */
	private HashMap<Integer,Collection<ProcessVo>> subProcByEntity = null;
	/**
	 * Ids chosen in the dimension popup. startAddDimension sets them, and the render methods call
	 * contains on them, so startAddDimension must come first.
	 */
	private Collection<Integer> usedData = null;
	
	//Comprobamos si el rol tiene acceso a la jerarquia indicada
	private boolean checkHierarchyAccess(String role, String hierarchy){
		Collection<RoleInfoVo> roleInfoVos = null;
		// Grants name hierarchies in brackets, the same form createHierarchyGrant writes.
		String checkHierarchy = "[" + hierarchy + "]";
		
		if (schemaInfo != null) {
			roleInfoVos = schemaInfo.getRoles();
		}
		
		if (roleInfoVos != null) {
			for (RoleInfoVo roleInfoVo : roleInfoVos) {
				if (role.equals(roleInfoVo.getName())) {
					if (roleInfoVo.getSchemasGrant() != null) {
						for (SchemaGrantInfoVo schemaGrantInfoVo : roleInfoVo.getSchemasGrant()) {
							if (schemaGrantInfoVo.getCubesGrant() != null) {
								for (CubeGrantInfoVo cubeGrantInfoVo : schemaGrantInfoVo.getCubesGrant()) {
									if (cubeGrantInfoVo.getHierarchiesGrant() != null) {
										for (HierarchyGrantInfoVo hieraGrantVo : cubeGrantInfoVo.getHierarchiesGrant()) {
											// The first matching grant of the named role decides:
											// access none denies, and any other access allows.
											if (checkHierarchy.equals(hieraGrantVo.getHierarchy())) {
												if ("none".equals(hieraGrantVo.getAccess()) ) {
													return false;
												}else {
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
			}
		}
		// Access is allowed when there is no schema info, no role of that name, or no grant for the
		// hierarchy.
		return true;
	}
	
	//Generamos la información para una dimension
	private Xml buildDimensionXml(Integer dimProDwColId, Integer attFrom, Integer attId, String attType,
			String dwName, String allMemberName, String date, Integer mapEntId, String attName) {
		// Dimension XML for the client. A missing column id becomes 0, and the attribute name
		// comes from the argument, then from the cached cube attribute, then defaults to empty.
		Xml dimensionXml = new Xml("dimension");
		dimensionXml.addProperty("dimProDwColId", dimProDwColId != null?dimProDwColId:0);
		dimensionXml.addProperty("attFrom", attFrom);
		dimensionXml.addProperty("attId", attId);
		dimensionXml.addProperty("attType", attType);
		AttributeVo attributeVo = getCubeAttribute(attId);
		dimensionXml.addProperty("attName", attName!=null?attName:(attributeVo!=null?attributeVo.getAttName():""));
		dimensionXml.addProperty("dwName", dwName);
		dimensionXml.addProperty("allMemberName", allMemberName);
		// Date dimensions carry their level flags. Other dimensions carry the mapped entity id
		// and, for attribute ids of 1000 and up, the cached entity name.
		if("D".equals(attType)) {
			dimensionXml.addProperty("date", date);
		} else {
			dimensionXml.addProperty("mapEntityId", mapEntId!=null?mapEntId:"");
			if(attId!=null && attId.intValue()>=1000){
				BusEntityVo busEnt = busEntities.get(mapEntId);
				dimensionXml.addProperty("mapEntityName", busEnt != null ? busEnt.getBusEntName():"");
			}
		}
		
		return dimensionXml;
	}
	
	//Generamos la información para una medida
	private Xml buildMeasureXml(Integer attId, Integer attFrom, Integer dimProDwColId, String dwName, String attType,
			String agregator, String format, String formula, Integer visibility, String attName) {
		// Stored measures (those with an attribute id) are typed MS and keep name and source;
		// calculated ones are typed MC with both blank. Null column id, aggregator, format and
		// formula become empty strings.
		Xml measureXml = new Xml("measure");
		if(attId!=null){
			measureXml.addProperty("type", "MS");
			AttributeVo attributeVo = getCubeAttribute(attId);
			measureXml.addProperty("attName", attName!=null?attName:(attributeVo!=null?attributeVo.getAttName():""));
			measureXml.addProperty("attFrom", attFrom!=null?attFrom:"");
		} else {
			measureXml.addProperty("type", "MC");
			measureXml.addProperty("attName", "");
			measureXml.addProperty("attFrom", "");
		}
		measureXml.addProperty("dimProDwColId", dimProDwColId!=null?dimProDwColId:"");
		measureXml.addProperty("dwName", dwName);
		measureXml.addProperty("attId", attId!=null?attId:"");
		measureXml.addProperty("attType", attType);
		measureXml.addProperty("agregator", agregator!=null?agregator:"");
		measureXml.addProperty("format", format!=null?format:"");
		measureXml.addProperty("formula", formula!=null?formula:"");
		measureXml.addProperty("visibility", visibility);
		
		return measureXml;
	}
	
	//Cargar campos del proceso en el padre
	private void renderProcessFields(HttpServletRequestResponse response) {
		// Lists the seven fixed process columns with ids -1 to -7. These are the same ids that
		// buildCubeFromRequest, getAttDefinition and loadCubeData map to columns. An id already in
		// usedData is flagged as selected.
		UserData userData = getUserData(response);
		
		Xml xmlResult = new Xml("result");
		// attFrom tells the client which section of the popup this list fills.
		xmlResult.addProperty("attFrom", "processData");
		xmlResult.setMainTag(true);
		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeIdePro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -1);
		xmlItem.addProperty("name", "PRO_IDENT");
		xmlItem.addProperty("selected", usedData.contains(-1) );
		xmlItem.addProperty("isTitle", "false");

		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeStaPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -2);
		xmlItem.addProperty("name", "PRO_STATUS");
		xmlItem.addProperty("selected", usedData.contains(-2) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCrePro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -3);
		xmlItem.addProperty("name", "PRO_CREATE_USER");
		xmlItem.addProperty("selected", usedData.contains(-3) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCrePro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -4);
		xmlItem.addProperty("name", "PRO_CREATE_DATE");
		xmlItem.addProperty("selected", usedData.contains(-4) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAccPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -5);
		xmlItem.addProperty("name", "PRO_TYPE_ID");
		xmlItem.addProperty("selected", usedData.contains(-5) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProPriority");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -6);
		xmlItem.addProperty("name", "PRO_PRIORITY");
		xmlItem.addProperty("selected", usedData.contains(-6) );
		xmlItem.addProperty("isTitle", "false");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecEndPro");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -7);
		xmlItem.addProperty("name", "PRO_END_DATE");
		xmlItem.addProperty("selected", usedData.contains(-7) );
		xmlItem.addProperty("isTitle", "false");
		
		// The XML goes back through the ajaxXml request attribute rather than as a return value.
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	//Cargamos la entidad de las tareas en el padre
	private void renderEntityFields(HttpServletRequestResponse response) {
		// Same as renderProcessFields, but for the four entity columns with ids -11 to -14.
		UserData userData = getUserData(response);
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "entityProAtts");
		xmlResult.setMainTag(true);
		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeIdeEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -11);
		xmlItem.addProperty("name", "BUS_ENT_IDENT");
		xmlItem.addProperty("selected", usedData.contains(-11) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeStaEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -12);
		xmlItem.addProperty("name", "BUS_ENT_STATUS");
		xmlItem.addProperty("selected", usedData.contains(-12) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCreEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -13);
		xmlItem.addProperty("name", "BUS_ENT_CREATE_USER");
		xmlItem.addProperty("selected", usedData.contains(-13) );
		xmlItem.addProperty("isTitle", "false");
	
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCreEnt");
		xmlItem.addProperty("label", name.toUpperCase());
		xmlItem.addProperty("id", -14);
		xmlItem.addProperty("name", "BUS_ENT_CREATE_DATE");
		xmlItem.addProperty("selected", usedData.contains(-14) );
		xmlItem.addProperty("isTitle", "false");
	
	
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	//Cargamos atributos replicados del proceso en el padre
	private void renderRedundantAttributes(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "proRedAtts");
		xmlResult.setMainTag(true);

		// Loads the redundant attributes the first time they are empty. An error leaves null, so
		// the next call tries again.
		if (CollectionUtil.isEmpty(attributes)){
			try {
				attributes = CoreFacade.getInstance().getBpmnRedundantAttributes(proDefinition.getEnvId(), proDefinition.getProId());
			} catch (DogmaException e) {
				this.processException(response, e);
				attributes = null;
			}
		}
		
		if (CollectionUtil.notEmpty(attributes)){
			Xml xmlItem;
			String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAtt");
			for (AttributeVo attribute : attributes){
				xmlItem = new Xml("li");
				xmlResult.addChild(xmlItem);
				// Labels read Att: NAME (LABEL - DESC), with the description part only when
				// present and all texts XML-escaped.
				String label = name + ": " + StringUtil.escapeXML(attribute.getAttName()) + " (" + StringUtil.escapeXML(attribute.getAttLabel());
				if (!StringUtil.isEmpty(attribute.getAttDesc()))
					label += " - " + StringUtil.escapeXML(attribute.getAttDesc()); 
				xmlItem.addProperty("label", label + ")");				
				xmlItem.addProperty("id", attribute.getAttId());
				xmlItem.addProperty("name", StringUtil.escapeXML(attribute.getAttName()));
				xmlItem.addProperty("description", StringUtil.escapeXML(attribute.getAttDesc()));
				xmlItem.addProperty("type", attribute.getAttType());
				xmlItem.addProperty("selected", usedData.contains(attribute.getAttId()) );
				xmlItem.addProperty("isTitle", "false");
			}
		}
		
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Cargamos las tareas de los procesos en el padre
	private void renderProcessTasks(HttpServletRequestResponse response) {
		// objId is the process whose subprocesses and tasks are listed. Subprocess items carry
		// action processTasks so the client can drill into them. Task items carry action tasks
		// plus the process and element ids that renderTaskDetails needs.
		UserData userData = getUserData(response);
		Integer objId = this.getParameterAsInteger(response, "objId");
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "processTasks");
		xmlResult.setMainTag(true);

		if (subProcByEntity == null){
			subProcByEntity = new HashMap<Integer, Collection<ProcessVo>>();
		}
		// Both lookups are cached by process id. An empty result counts as not cached and is
		// fetched again on the next call.
		Collection<ProcessVo> proceses = subProcByEntity.get(objId); 
		if (CollectionUtil.isEmpty(proceses)){
			try {
				proceses = CoreFacade.getInstance().getBpmnLastVerSubProcessess(proDefinition.getEnvId(), objId);
				subProcByEntity.put(objId, proceses);
			} catch (DogmaException e) {
				this.processException(response, e);
				proceses = null;
			}
		}
		
		String name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSubPro") + ": ";
		if (CollectionUtil.notEmpty(proceses)){
			Xml xmlItem;
			for (ProcessVo subproceso : proceses){
				xmlItem = new Xml("li");
				xmlResult.addChild(xmlItem);
				String label = name + subproceso.getProName() + " (" + subproceso.getProTitle();
				if (!StringUtil.isEmpty(subproceso.getProDesc()))
					label += " - " + subproceso.getProDesc(); 
				xmlItem.addProperty("label", label + ")");				
				xmlItem.addProperty("id", subproceso.getProId());
				xmlItem.addProperty("name", subproceso.getProName());
				xmlItem.addProperty("description", subproceso.getProDesc());
				xmlItem.addProperty("isTitle", "true");
				xmlItem.addProperty("action", "processTasks");
			}
		}
		
		if (proElementsByEntity==null){
			proElementsByEntity = new HashMap<Integer, Collection<ProElementVo>>();
		}
		
		Collection<ProElementVo> elementos = proElementsByEntity.get(objId);
		if (CollectionUtil.isEmpty(elementos)){
			try {
				
				elementos = CoreFacade.getInstance().getBpmnProcessElements(getProcessVo().getEnvId(), objId);
				proElementsByEntity.put(objId, elementos);
			} catch (DogmaException e) {
				this.processException(response, e);
				elementos = null;
			}
		}

		name = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTask") + ": ";
		if (CollectionUtil.notEmpty(elementos)){
			Xml xmlItem = null;
			TaskVo taskVo = null;
			// Each element's task is fetched separately; a failed fetch reports the error and
			// skips that element.
			for (ProElementVo proElemento : elementos){
				try {
					taskVo = CoreFacade.getInstance().getTask(proDefinition.getEnvId(), proElemento.getTskId());
				} catch (DogmaException e) {
					this.processException(response, e);
					taskVo = null;
				}
				if (taskVo!=null){
					xmlItem = new Xml("li");
					xmlResult.addChild(xmlItem);
					String label = name + StringUtil.escapeXML(taskVo.getTskName()) + " (" + StringUtil.escapeXML(taskVo.getTskTitle());
					if (!StringUtil.isEmpty(taskVo.getTskDesc()))
						label += " - " + StringUtil.escapeXML(taskVo.getTskDesc()); 
					xmlItem.addProperty("label", label + ")");				
					xmlItem.addProperty("id", taskVo.getTskId());
					xmlItem.addProperty("name", StringUtil.escapeXML(taskVo.getTskName()));
					xmlItem.addProperty("description", StringUtil.escapeXML(taskVo.getTskDesc()));
					xmlItem.addProperty("isTitle", "true");
					xmlItem.addProperty("proId",proElemento.getProId());
					xmlItem.addProperty("proEleId",proElemento.getProEleId());
					xmlItem.addProperty("action", "tasks");
				}
			}
		}
		
		

		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Opciones de formularios de entidad y de proceso de la tarea
	private void renderTaskDetails(HttpServletRequestResponse response) {
		// Offers two entries for a task, entity forms and process forms, echoing the object,
		// process and element ids so the follow-up call can find them.
		UserData userData = getUserData(response);
		Integer objId = getParameterAsInteger(response, "objId");
		Integer proId = getParameterAsInteger(response, "proId");
		Integer proEleId = getParameterAsInteger(response, "proEleId");
		
		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "tasks");
		xmlResult.addProperty("fromObjId", objId);
		xmlResult.addProperty("fromProId", proId);
		xmlResult.addProperty("fromProEleId", proEleId);
		xmlResult.setMainTag(true);

		Xml xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		xmlItem.addProperty("label", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProEntFor"));
		xmlItem.addProperty("id", objId);
		xmlItem.addProperty("proId", proId);
		xmlItem.addProperty("proEleId", proEleId);
		xmlItem.addProperty("isTitle", "true");
		xmlItem.addProperty("action", "entityForms");
		
		xmlItem = new Xml("li");
		xmlResult.addChild(xmlItem);
		xmlItem.addProperty("label", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblProProFor"));
		xmlItem.addProperty("id", objId);
		xmlItem.addProperty("proId", proId);
		xmlItem.addProperty("proEleId", proEleId);
		xmlItem.addProperty("isTitle", "true");
		xmlItem.addProperty("action", "processForms");

		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	//Cargamos los formularios de entidad de la tarea, sin repetidos
	private void renderEntityForms(HttpServletRequestResponse response) {
		// Lists the entity forms of one task element, cached under env_proId_proEleId (for example
		// 1_25_4). proId and proEleId must be posted because toString is called on them.
		UserData userData = getUserData(response);
		Integer objId = this.getParameterAsInteger(response, "objId");
		Integer proId = this.getParameterAsInteger(response, "proId");
		Integer proEleId = this.getParameterAsInteger(response, "proEleId");

		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", "entityForms");
		xmlResult.addProperty("fromObjId", objId);
		xmlResult.addProperty("fromProId", proId);
		xmlResult.addProperty("fromProEleId", proEleId);
		xmlResult.setMainTag(true);

		if (entityFormsByName == null) {
			entityFormsByName = new HashMap<String, Collection<ProEleBusEntFormVo>>();
		}

		entityForms = entityFormsByName.get(proDefinition.getEnvId().toString() + "_" + proId.toString() + "_"
				+ proEleId.toString());
		if (CollectionUtil.isEmpty(entityForms)) {
			try {
				entityForms = CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(), proId,
						proEleId);
				entityFormsByName.put(proDefinition.getEnvId().toString() + "_" + proId.toString() + "_"
						+ proEleId.toString(), entityForms);
			} catch (DogmaException e) {
				processException(response, e);
				entityForms = null;
			}
		}

		if (CollectionUtil.notEmpty(entityForms)) {
			FormVo formVo;
			// Form ids already listed are skipped, so a form used by several entries appears once;
			// a failed form fetch skips that entry.
			ArrayList<Integer> procesedForms = new ArrayList<Integer>();
			String prefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblForm") + ": ";
			for (ProEleBusEntFormVo entityFormVo : this.entityForms) {
				if (entityFormVo.getFrmId() != null) {
					try {
						formVo = CoreFacade.getInstance().getForm(proDefinition.getEnvId(), entityFormVo.getFrmId());
					} catch (DogmaException e) {
						formVo = null;
						processException(response, e);
					}
					if (formVo != null && procesedForms.contains(formVo.getFrmId()) == false) {
						procesedForms.add(formVo.getFrmId());
						String label = prefix + formVo.getFrmName() + " (" + formVo.getFrmTitle();
						if (!StringUtil.isEmpty(formVo.getFrmDesc())) {
							label += " - " + formVo.getFrmDesc();
						}
						
						label+=")";
						Xml xmlItem = new Xml("li");
						xmlResult.addChild(xmlItem);
						xmlItem.addProperty("label", label);
						xmlItem.addProperty("id", formVo.getFrmId());
						xmlItem.addProperty("name", formVo.getFrmName());
						xmlItem.addProperty("description", formVo.getFrmDesc());
						xmlItem.addProperty("isTitle", "true");
						xmlItem.addProperty("action", "entityForm");
					}
				}
			}
		}
		response.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

    /**
     * Carga los formularios del proceso.
     * 
     * @param response  El HttpServletRequestResponse con la informacion necesaria
     *                  para cargar los formularios del proceso.
     */
    private void buildProcessFormsXml(HttpServletRequestResponse response)
    {
        // Same as renderEntityForms, but for the process forms of a task element and with its own
        // cache.
        UserData userData = this.getUserData(response);
        Integer objId = this.getParameterAsInteger(response, "objId");
        Integer proId = this.getParameterAsInteger(response, "proId");
        Integer proEleId = this.getParameterAsInteger(response, "proEleId");
        Collection forms = null;
        Xml xml = new Xml("result");
        xml.addProperty("attFrom", (Object) "processForms"); //$NON-NLS-1$
        xml.addProperty("fromObjId", objId); //$NON-NLS-1$
        xml.addProperty("fromProId",  proId); //$NON-NLS-1$
        xml.addProperty("fromProEleId",  proEleId); //$NON-NLS-1$
        xml.setMainTag(true);

        if(this.formsByName == null)
        {
            this.formsByName = new HashMap();
        }
        this.proEleForms = this.formsByName.get(this.proDefinition.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(CollectionUtil.isEmpty(this.proEleForms))
        {
            // sino esta en sesion buscarlo desde un requerimiento Ajax
            try
            {
                this.proEleForms = CoreFacade.getInstance().getAllTaskProcessForms(this.getProcessVo().getEnvId(), proId, proEleId);
                this.formsByName.put(this.proDefinition.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString(), this.proEleForms); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            catch(DogmaException e)
            {
                processException(response, e);
                this.proEleForms = null;
            }
        }
        if(CollectionUtil.notEmpty(this.proEleForms))
        {
            forms = new ArrayList();
            String formLabelPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblForm") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String label = ""; //$NON-NLS-1$
            for(ProEleFormVo proEleForm : this.proEleForms)
            {
                if(proEleForm.getFrmId() != null)
                {
                    FormVo form;
                    try
                    {
                        form = CoreFacade.getInstance().getForm(this.proDefinition.getEnvId(), proEleForm.getFrmId());
                        // The forms list holds the ids already shown, so duplicates are dropped;
                        // an error on one form skips only that form.
                        if(form != null && !forms.contains(form.getFrmId()))
                        {
                            forms.add(form.getFrmId());
                            label = formLabelPrefix + form.getFrmName() + " (" + form.getFrmTitle(); //$NON-NLS-1$
                            if(!StringUtil.isEmpty(form.getFrmDesc()))
                            {
                                label += " - " + form.getFrmDesc(); //$NON-NLS-1$
                            }
                            label += ")"; //$NON-NLS-1$
                            
                            Xml formXml = new Xml("li"); //$NON-NLS-1$
                            xml.addChild(formXml);
                            formXml.addProperty("label", (Object) label); //$NON-NLS-1$
                            formXml.addProperty("id", form.getFrmId()); //$NON-NLS-1$
                            formXml.addProperty("name", (Object) form.getFrmName()); //$NON-NLS-1$
                            formXml.addProperty("description", (Object) form.getFrmDesc()); //$NON-NLS-1$
                            formXml.addProperty("isTitle", (Object) "true"); //$NON-NLS-1$ //$NON-NLS-2$
                            formXml.addProperty("action", (Object) "processForm"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                    catch(DogmaException e)
                    {
                        processException(response, e);
                    }
                }
            }
        }
        
        response.getRequest().setAttribute("ajaxXml", xml.generate()); //$NON-NLS-1$
    }

    /**
     * Popula la lista de nodos que contienen los atributos del formulario y la deja
     * como XML en el requerimiento.
     * 
     * @param response  El HttpServletRequestResponse con la informacion necesaria
     *                  para cargar la lista de atributos relacionados a los formularios como XML.
     */
    private void buildAttsXml(HttpServletRequestResponse response)
    {
        // Lists the attributes of one form (objId). info is entityForm or processForm when reached
        // through getInfoModal, and comes back as attFrom.
        UserData userData = this.getUserData(response);
        String info = this.getParameterAsString(response, "info"); //$NON-NLS-1$
        Integer objId = this.getParameterAsInteger(response, "objId"); //$NON-NLS-1$
        Integer proId = this.getParameterAsInteger(response, "proId"); //$NON-NLS-1$
        Integer proEleId = this.getParameterAsInteger(response, "proEleId"); //$NON-NLS-1$
        Collection atts = null;
        Xml xml = new Xml("result"); //$NON-NLS-1$
        xml.addProperty("attFrom", (Object) info); //$NON-NLS-1$
        xml.addProperty("fromObjId",  objId); //$NON-NLS-1$
        xml.addProperty("fromProId",  proId); //$NON-NLS-1$
        xml.addProperty("fromProEleId",  proEleId); //$NON-NLS-1$
        xml.setMainTag(true);

        if(this.attsInfoByFormId == null)
        {
            this.attsInfoByFormId = new HashMap();
        }
        atts = this.attsInfoByFormId.get(objId);
        if(CollectionUtil.isEmpty(atts))
        {
            // sino esta en sesion buscarlo desde un requerimiento Ajax
            try
            {
                atts = CoreFacade.getInstance().getFormAttsInfo(this.getProcessVo().getEnvId(), objId);
                this.attsInfoByFormId.put(objId, atts);
            }
            catch(DogmaException e)
            {
                processException(response, e);
                atts = null;
            }
        }
        if(CollectionUtil.notEmpty(atts))
        {
            String attPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAtt") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String tipPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTip") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String obligatoryPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titObligatory") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String entityPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMapEntity") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String dateLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDate"); //$NON-NLS-1$
            String numLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNum"); //$NON-NLS-1$
            String strLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblStr"); //$NON-NLS-1$
            String label = ""; //$NON-NLS-1$
            String tooltip = ""; //$NON-NLS-1$

            for(Object element : atts)
            {
                BusEntAttsInfoVo att = (BusEntAttsInfoVo) element;
                
                if(att != null)
                {
                    // Every attribute seen is kept by id, first occurrence winning, so
                    // getAttDefinition can resolve it later.
                    if(this.attsInfoById == null)
                    {
                        this.attsInfoById = new HashMap();
                    }
                    if(!this.attsInfoById.containsKey(att.getAttId()))
                    {
                        this.attsInfoById.put(att.getAttId(), att);
                    }
                    
                    Xml attXml = new Xml("li"); //$NON-NLS-1$
                    xml.addChild(attXml);
                    label = attPrefix + StringUtil.escapeXML(att.getAttName()) + " (" + StringUtil.escapeXML(att.getAttLabel()); //$NON-NLS-1$
                    if(!StringUtil.isEmpty(att.getAttDesc()))
                    {
                        label += " - " + StringUtil.escapeXML(att.getAttDesc()); //$NON-NLS-1$
                    }
                    attXml.addProperty("label", (Object) (label + ")")); //$NON-NLS-1$ //$NON-NLS-2$
                    attXml.addProperty("id", att.getAttId()); //$NON-NLS-1$
                    attXml.addProperty("name", (Object) StringUtil.escapeXML(att.getAttName())); //$NON-NLS-1$
                    attXml.addProperty("description", (Object) StringUtil.escapeXML(att.getAttDesc())); //$NON-NLS-1$
                    attXml.addProperty("isTitle", (Object) "false"); //$NON-NLS-1$ //$NON-NLS-2$
                    // The tooltip lists type, obligation and mapped entity. A mandatory date
                    // attribute mapped to CUSTOMER gives (Tip: Date, Obligatory: true, Entity:
                    // CUSTOMER) in the user's labels. Without a type the tooltip starts at the
                    // obligation part.
                    if(att.getAttType() != null)
                    {
                        if(AttributeVo.TYPE_DATE.equals(att.getAttType())) //$NON-NLS-1$
                        {
                            tooltip +=  "(" + tipPrefix + dateLabel; //$NON-NLS-1$
                        }
                        else if(AttributeVo.TYPE_STRING.equals(att.getAttType())) //$NON-NLS-1$
                        {
                            tooltip +=  "(" + tipPrefix + strLabel; //$NON-NLS-1$
                        }
                        else
                        {
                            tooltip += "(" + tipPrefix + numLabel; //$NON-NLS-1$
                        }
                    }
                    tooltip = StringUtil.isEmpty(tooltip) ? "(" : tooltip + ", "; //$NON-NLS-1$ //$NON-NLS-2$
                    tooltip += obligatoryPrefix + att.isObligatory();
                    if(!StringUtil.isEmpty(att.getMapEntity()))
                    {
                        tooltip += ", "; //$NON-NLS-1$
                        tooltip += entityPrefix + StringUtil.escapeXML(att.getMapEntity());
                    }
                    attXml.addProperty("tooltip", (Object) (tooltip + ")")); //$NON-NLS-1$ //$NON-NLS-2$
                    // selectedIds must already be set, which startAddDimension does.
                    attXml.addProperty("selected", Boolean.valueOf(this.selectedIds.contains(att.getAttId())));
                    
                    // The tooltip is reset after each attribute because it is built by appending.
                    tooltip = ""; //$NON-NLS-1$
                }
            }
        }
        
        response.getRequest().setAttribute("ajaxXml", xml.generate()); //$NON-NLS-1$
    }
    
    /**
     * Devuelve un vector con la informacion requerida para inicializar un atributo del negocio.
     * 
     * @param attId
     *            El identificador del atributo del negocio.
     * @return El vector con la informacion requerida para inicializar un atributo del negocio.
     */
    private String[] getAttDefinition(Integer attId)
    {
        // Describes a picked attribute for endAddDimension. Fixed ids -1 to -7 and -11 to -14 give
        // seven strings: id, column name twice, type S or D, map id 0, empty map name, and origin
        // -1 for process or -2 for entity columns. Other ids give six strings from the form
        // attribute cache or, failing that, the redundant attribute list. An unknown id or an
        // error gives null.
        String[] def = null;

        if(attId != null)
        {
            switch(attId)
            {
                case -1:
                    def = new String[7];
                    def[0] = String.valueOf(-1);
                    def[1] = "PRO_IDENT"; //$NON-NLS-1$
                    def[2] = "PRO_IDENT"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -2:
                    def = new String[7];
                    def[0] = String.valueOf(-2);
                    def[1] = "PRO_STATUS"; //$NON-NLS-1$
                    def[2] = "PRO_STATUS"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -3:
                    def = new String[7];
                    def[0] = String.valueOf(-3);
                    def[1] = "PRO_CREATE_USER"; //$NON-NLS-1$
                    def[2] = "PRO_CREATE_USER"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -4:
                    def = new String[7];
                    def[0] = String.valueOf(-4);
                    def[1] = "PRO_CREATE_DATE"; //$NON-NLS-1$
                    def[2] = "PRO_CREATE_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -5:
                    def = new String[7];
                    def[0] = String.valueOf(-5);
                    def[1] = "PRO_TYPE_ID"; //$NON-NLS-1$
                    def[2] = "PRO_TYPE_ID"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -6:
                    def = new String[7];
                    def[0] = String.valueOf(-6);
                    def[1] = "PRO_PRIORITY"; //$NON-NLS-1$
                    def[2] = "PRO_PRIORITY"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -7:
                    def = new String[7];
                    def[0] = String.valueOf(-7);
                    def[1] = "PRO_END_DATE"; //$NON-NLS-1$
                    def[2] = "PRO_END_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -11:
                    def = new String[7];
                    def[0] = String.valueOf(-11);
                    def[1] = "BUS_ENT_IDENT"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_IDENT"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -12:
                    def = new String[7];
                    def[0] = String.valueOf(-12);
                    def[1] = "BUS_ENT_STATUS"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_STATUS"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -13:
                    def = new String[7];
                    def[0] = String.valueOf(-13);
                    def[1] = "BUS_ENT_CREATE_USER"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_CREATE_USER"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -14:
                    def = new String[7];
                    def[0] = String.valueOf(-14);
                    def[1] = "BUS_ENT_CREATE_DATE"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_CREATE_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                default:
                    try
                    {
                        Integer attIdValue = null;
                        String attName = "";
                        String attLabel = "";
                        String attType = "";
                        Integer mapEntityId = null;
                        String mapEntity = "";
                        BusEntAttsInfoVo attInfo = null;

                        // The form attribute cache filled by buildAttsXml is tried first.
                        if(this.attsInfoById != null && this.attsInfoById.size() > 0)
                        {
                            attInfo = this.attsInfoById.get(attId);
                        }
                        if(attInfo != null)
                        {
                            attIdValue = attInfo.getAttId();
                            attName = attInfo.getAttName();
                            attLabel = attInfo.getAttLabel();
                            attType = attInfo.getAttType();
                            // A mapped entity name is resolved to its id through the facade and
                            // stored back on the cached attribute.
                            if(attInfo.getMapEntity() != null)
                            {
                                BusEntityVo busEntityByName = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), this.getProcessVo().getEnvId());
                                if(busEntityByName != null)
                                {
                                    attInfo.setMapEntityId(busEntityByName.getBusEntId());
                                }
                            }
                            
                            mapEntityId = attInfo.getMapEntityId();
                            mapEntity = attInfo.getMapEntity();
                        }
                        else if(CollectionUtil.notEmpty(this.attributes))
                        {
                            // When several entries match, the last one in the list wins.
                            for(AttributeVo attribute : this.attributes)
                            {
                                if(attribute.getAttId().intValue() == attId.intValue())
                                {
                                    attIdValue = attribute.getAttId();
                                    attName = attribute.getAttName();
                                    attLabel = attribute.getAttLabel();
                                    attType = attribute.getAttType();
                                }
                            }
                        }
                        if(attIdValue != null)
                        {
                            def = new String[6];
                            def[0] = String.valueOf(attIdValue);
                            def[1] = attName;
                            def[2] = attLabel;
                            def[3] = attType;
                            // When there is no mapped entity, positions 4 and 5 hold empty
                            // strings.
                            def[4] = mapEntityId != null ? String.valueOf(mapEntityId.intValue()): ""; //$NON-NLS-1$
                            def[5] = mapEntity != null ? mapEntity : "";
                        }
                    }
                    catch(DogmaException e)
                    {
                        this.addMessage(e);
                        def = null;
                    }
                    break;
            }
        }

        return def;
    }

    /**
     * Indica si los tiempos del proceso son validos o no.
     * 
     * @return true si los tiempos del proceso son validos, false en caso contrario.
     */
    private boolean isDurationValid()
    {
        // Both values are hours from fillFromRequest, and equal values pass: a maximum of 48 with
        // an alert of 72 fails, while 72 with 72 passes. Both values must be set.
        if(this.proDefinition.getProMaxDuration().intValue() < this.proDefinition.getProAlertDuration().intValue())
        {
            return false;
        }
        return true;
    }
    
    /**
     * Indica si ya existe un cubo con el nombre pasado por parametro.
     * 
     * @return True si ya existe un cubo con el nombre pasado por parametro, false en
     *         caso contrario.
     */
    private boolean existsCubeName(HttpServletRequestResponse response, String cubeName)
    {
        // Asks the facade whether the name is taken, passing the process's own cube id when it has
        // one. An error is reported and reads as not taken.
        boolean bStatus = false;
        // validar si ya existe el cubo con el nombre ingresado
        try
        {
            Integer cubeId = null;
            if(this.proDefinition != null && this.proDefinition.getCubeId() != null)
            {
                cubeId = this.proDefinition.getCubeId();
            }
            bStatus = CoreFacade.getInstance().existCubeName(cubeName, cubeId, this.proDefinition.getEnvId());
        }
        catch(DogmaException e)
        {
            this.processException(response, e);
        }
        
        return bStatus;
    }

    /**
     * Returns the part at index in a semicolon list. When that part is missing or empty it returns
     * ALL for index 0 and the empty string for other indexes. For example, "Total;x" gives Total
     * at 0, ";x" gives ALL, and null gives ALL.
     */
    private String getFilterPart(String filter, int index)
    {
        String value = ""; //$NON-NLS-1$
        if(index == 0)
        {
            value = "ALL"; //$NON-NLS-1$
        }
        
        if(filter == null)
        {
            return value;
        }
        
        String[] pieces = filter.split(";"); //$NON-NLS-1$
        
        // split descarta las partes vacias del final
        if(index < pieces.length && pieces[index] != null && !"".equals(pieces[index]))
        {
            value = pieces[index];
        }
        
        return value;
    }


	/**
	 * Builds the date levels of a dimension, one level for each position 0 to 8 whose character in
	 * levFlag is T: Year, Semester, Trimester, Month, WeekDay, Day, Hour, Minute, Second. Sources
	 * -4, -7 and -14 use fixed columns. Other attributes use the valid name plus a suffix and
	 * record each column and its type in changedLevels and changedTypes for the view SQL. Each
	 * level added also sets the matching column flag.
	 */
	private Collection<LevelsInfoVo> createLevels(ProcessDwColumnVo dwColumn, Collection<String> changedLevels, HashMap<String, String> changedTypes, Integer defCol, String levFlag ) {
		Collection<LevelsInfoVo> levels = new ArrayList<LevelsInfoVo>();
			
		String validColumnName = "";
		// The valid name is fetched even for the fixed sources; if that lookup fails, no level is
		// built.
		try {
			validColumnName = CoreFacade.getInstance().getValidNameForProcessColumn(dwColumn.getEnvId(), defCol);
		} catch (DogmaException e) {
			addMessage(e);
			return levels;
		}
		// Year, Day, Hour, Minute and Second are Integer levels; Semester, Trimester, Month and
		// WeekDay are String levels.
		if ( isFlagSet(levFlag,0) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Year");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_YEAR");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_YEAR");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_YEAR");
			}else {
				level.setColumn(validColumnName + "_YEAR");
				changedLevels.add(validColumnName + "_YEAR");
				changedTypes.put(validColumnName + "_YEAR", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(0, true);
		}
		if ( isFlagSet(levFlag,1) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Semester");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_SEM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_SEM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_SEM");
			}else {
				level.setColumn(validColumnName + "_SEM");
				changedLevels.add(validColumnName + "_SEM");
				changedTypes.put(validColumnName + "_SEM", "S");
			}
			levels.add(level);
			dwColumn.setFlagValue(1, true);
		}
		if ( isFlagSet(levFlag,2) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Trimester");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_TRIM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_TRIM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_TRIM");
			}else {
				level.setColumn(validColumnName + "_TRIM");
				changedLevels.add(validColumnName + "_TRIM");
				changedTypes.put(validColumnName + "_TRIM", "S");
			}
			levels.add(level);
			dwColumn.setFlagValue(2, true);
		}
		if ( isFlagSet(levFlag,3) == true ){
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Month");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				// Month levels sort by an ordinal month number column.
				level.setColumn("PRO_CREATE_MONTH");
				level.setOrdinalColumn("PRO_CREATE_MONTH_NUM");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_MONTH");
				level.setOrdinalColumn("PRO_END_MONTH_NUM");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_MONTH");
				level.setOrdinalColumn("BUS_ENT_CREATE_MONTH_NUM");
			}else {
				level.setColumn(validColumnName + "_MONTH");
				level.setOrdinalColumn(validColumnName + "_MONTH_NUM");
				changedLevels.add(validColumnName + "_MONTH");
				changedTypes.put(validColumnName + "_MONTH", "S");
				changedLevels.add(validColumnName + "_MONTH_NUM");
				changedTypes.put(validColumnName + "_MONTH_NUM", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(3, true);
		}
		if ( isFlagSet(levFlag,4) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("WeekDay");
			level.setType("String");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_WEEK_DAY");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_WEEK_DAY");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_WEEK_DAY");
			}else {
				// Only attribute week days get an ordinal column; the fixed sources do not.
				level.setColumn(validColumnName + "_WEEKDAY");
				level.setOrdinalColumn(validColumnName + "_WEEKDAY_NUM");
				changedLevels.add(validColumnName + "_WEEKDAY");
				changedTypes.put(validColumnName + "_WEEKDAY", "S");
				changedLevels.add(validColumnName + "_WEEKDAY_NUM");
				changedTypes.put(validColumnName + "_WEEKDAY_NUM", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(4, true);
		}
		if ( isFlagSet(levFlag,5) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Day");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_DAY");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_DAY");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_DAY");
			}else {
				level.setColumn(validColumnName + "_DAY");
				changedLevels.add(validColumnName + "_DAY");
				changedTypes.put(validColumnName + "_DAY", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(5, true);
		}
		if ( isFlagSet(levFlag,6) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Hour");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_HOUR");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_HOUR");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_HOUR");
			}else {
				level.setColumn(validColumnName + "_HOUR");
				changedLevels.add(validColumnName + "_HOUR");
				changedTypes.put(validColumnName + "_HOUR", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(6, true);
		}
		if ( isFlagSet(levFlag,7) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Minute");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_MIN");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_MIN");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_MIN");
			}else {
				level.setColumn(validColumnName + "_MIN");
				changedLevels.add(validColumnName + "_MIN");
				changedTypes.put(validColumnName + "_MIN", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(7, true);
		}
		if ( isFlagSet(levFlag,8) == true ){						
			LevelsInfoVo level = new LevelsInfoVo();
			level.setUniqueMembers("false");
			level.setLevelType("Regular");
			level.setHideMemberIf("Never");
			level.setName("Second");
			level.setType("Integer");
			if ( -4 == defCol.intValue() ) {
				level.setColumn("PRO_CREATE_SEC");
			} else if ( -7 == defCol.intValue() ) {
				level.setColumn("PRO_END_SEC");
			} else if ( -14 == defCol.intValue() ) {
				level.setColumn("BUS_ENT_CREATE_SEC");
			}else {
				level.setColumn(validColumnName + "_SEC");
				changedLevels.add(validColumnName + "_SEC");
				changedTypes.put(validColumnName + "_SEC", "N");
			}
			levels.add(level);
			dwColumn.setFlagValue(8, true);
		}
		return levels;
	}

	/**
	 * True only when the character at index i is T. A shorter string throws
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	private boolean isFlagSet(String levFlag, int i) {
		boolean isSet = false;
		if ( levFlag.charAt(i) == 'T' ) {
			isSet = true;
		}
		return isSet;
	}

	/**
	 * Sets a role's access to one hierarchy in schemaInfo. With no role list, a new list with a
	 * new role is created. With an empty list, or when the role is not found, a new role is added.
	 * For a found role, the first cube grant under the first schema grant that has cube grants
	 * gets the hierarchy updated or added, and the method returns.
	 */
	private void grantHierarchyAccess(String cubeName, String roleName, String proColumn, String granted) {
		boolean foundRole = false;
		Collection roles = schemaInfo.getRoles();
		if ( roles == null ) {
			roles = new ArrayList<RoleInfoVo>();
			roles.add(createRoleInfo(cubeName, roleName, proColumn, granted));
			schemaInfo.setRoles(roles);
		} else if ( roles.size() > 0 ){
			Iterator itRoles = roles.iterator();
			while ( itRoles.hasNext() ) {
				RoleInfoVo role = (RoleInfoVo) itRoles.next();
				// A role of that name without schema grants is passed over, and a new role with
				// the same name is then added.
				if ( roleName.equals(role.getName()) && role.getSchemasGrant() != null ) {
					foundRole = true;
					Iterator itSchemaGrants = role.getSchemasGrant().iterator();
					while ( itSchemaGrants.hasNext() ) {
						SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemaGrants.next();
						Collection cubesGrants = schemaGrant.getCubesGrant();
						if ( cubesGrants != null ) {
							Iterator itCubeGrants = cubesGrants.iterator();
							// only the first cube grant of the schema grant is updated
							if ( itCubeGrants.hasNext() ) {
								CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubeGrants.next();
								Collection hierarchiesGrants = cubeGrant.getHierarchiesGrant();
								if ( hierarchiesGrants == null ) {
									hierarchiesGrants = new ArrayList<HierarchyGrantInfoVo>();
									hierarchiesGrants.add(createHierarchyGrant(proColumn, granted));
									cubeGrant.setHierarchiesGrant(hierarchiesGrants);
									return;
								} else {
									// An existing bracketed hierarchy entry has its access
									// replaced; otherwise a new entry is appended.
									if ( hierarchiesGrants.size() > 0 ) {
										Iterator itHierarchiesGrants = hierarchiesGrants.iterator();
										while ( itHierarchiesGrants.hasNext() ) {
											HierarchyGrantInfoVo hierarchy = (HierarchyGrantInfoVo) itHierarchiesGrants.next();
											if ( ("["+proColumn+"]").equals(hierarchy.getHierarchy()) ) {
												hierarchy.setAccess(granted);
												return;
											}
										}
										cubeGrant.getHierarchiesGrant().add(createHierarchyGrant(proColumn, granted));
										return;
									} else {
										hierarchiesGrants.add(createHierarchyGrant(proColumn, granted));
										return;
									}
								}
							}
						}
					}
				}
			}
			// A found role whose schema grants hold no cube grants gets nothing added.
			if ( !foundRole ) {
				schemaInfo.getRoles().add(createRoleInfo(cubeName, roleName, proColumn, granted));
			}
		}else{
			schemaInfo.getRoles().add(createRoleInfo(cubeName, roleName, proColumn, granted));
		}

	}

	/**
	 * New role granting all on the schema and on the named cube, with a single hierarchy entry.
	 */
	private RoleInfoVo createRoleInfo(String cubeName, String roleName, String proColumn, String granted) {
		RoleInfoVo newRole = new RoleInfoVo();
		newRole.setName(roleName);
		SchemaGrantInfoVo schemaGrant = new SchemaGrantInfoVo();
		schemaGrant.setAccess("all");
		CubeGrantInfoVo cubeGrant = new CubeGrantInfoVo();
		cubeGrant.setAccess("all");
		cubeGrant.setCube(cubeName);
		HierarchyGrantInfoVo hierarchy = createHierarchyGrant(proColumn, granted);
		Collection hierarchyGrants = new ArrayList<HierarchyGrantInfoVo>();
		hierarchyGrants.add(hierarchy);
		cubeGrant.setHierarchiesGrant(hierarchyGrants);
		Collection cubeGrants = new ArrayList<CubeGrantInfoVo>();
		cubeGrants.add(cubeGrant);
		schemaGrant.setCubesGrant(cubeGrants);
		Collection schemasGrants = new ArrayList<SchemaGrantInfoVo>();
		schemasGrants.add(schemaGrant);
		newRole.setSchemasGrant(schemasGrants);
		return newRole;
	}

	/**
	 * The access values passed in are all or none, coming from saveDimsRestrictions.
	 */
	private HierarchyGrantInfoVo createHierarchyGrant(String proColumn, String granted) {
		HierarchyGrantInfoVo hierarchyGrant = new HierarchyGrantInfoVo();
		hierarchyGrant.setAccess(granted);
		hierarchyGrant.setHierarchy("["+proColumn+"]");
		return hierarchyGrant;
	}

	/**
	 * Row key proId_verId: 25 and 3 give 25_3. The key is empty when the process or either id is
	 * missing, and splitKey reverses it.
	 */
	private String getProcessKey(ProcessVo process) {
		String key = "";
		if ( process != null ) {
			key = formatProcessKey(process.getProId(), process.getProVerId());
		}
		return key;
	}


	private String formatProcessKey(Integer pid, Integer pVid) {
		String key = "";
		if ( pid != null && pVid != null ) {
			key = pid.toString()+"_"+pVid.toString();			
		}
		return key;
	}
	

	private String[] splitKey(String keyEntity) {
		return StringUtil.split(keyEntity, "_");
	}

	private void loadBpmnDefinition(HttpServletRequestResponse request){
		try {
			UserData uData = this.getUserData(request);			
			// Replaces proDefinition with the stored definition of the same process and version,
			// so the current object must hold both ids. On error the old object stays.
			proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(proDefinition.getEnvId(), proDefinition.getProId(), proDefinition.getProVerId(), uData.getLabelSetId(), uData.getLangId());
			// A process used in any scenario is flagged and keeps the scenario list.
			Collection scenarios = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());
			if(CollectionUtil.notEmpty(scenarios)) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(scenarios);
			} else { 
				proDefinition.setUsedInScenario(false);
			}
		} catch (DogmaException e) {
			processException(request, e);
		}
	}
	
	/**
	 * A process without an id gets an empty list instead of a lookup.
	 */
	public void loadDwColumns() throws DogmaException {
		if(proDefinition.getProId()!=null){
			dwColumns = CoreFacade.getInstance().getBpmnDwColumns(proDefinition.getProId(), proDefinition.getEnvId());
		}else{
			dwColumns = new ArrayList<ProcessDwColumnVo>();
		}
	}


	/**
	 * Comma-separated names of widgets using the process's cube, for example W1, W2. Returns null
	 * when there is no cube or no widget.
	 */
	private String describeWidgetsUsingCube(HttpServletRequestResponse request) throws DogmaException {
		String cubesStr = null;
		if(proDefinition.getCubeId() != null ) {
			Collection<WidgetVo> widgets = CoreFacade.getInstance().getWidgetsUsingCube(proDefinition.getCubeId());
			if(CollectionUtil.notEmpty(widgets)) {
				for(WidgetVo widget: widgets) {
					if(cubesStr == null) {
						cubesStr = widget.getWidName();
					} else {
						cubesStr += ", "+widget.getWidName();
					}
				}
			}
		}
		return cubesStr;
	}


	/**
	 * Same as above, for other cubes built on this process's cube.
	 */
	private String getCubeNamesUsingProcess() throws DogmaException {
		String cubesStr = null;
		if(proDefinition.getCubeId() != null ) {
			Collection <CubeVo> cubes = CoreFacade.getInstance().getCubesUsingProcessCube(proDefinition.getProId(), proDefinition.getEnvId(), proDefinition.getCubeId());
			if(CollectionUtil.notEmpty(cubes)) {
				for(CubeVo cube: cubes) {
					if(cubesStr == null) {
						cubesStr = cube.getCubeName();
					} else {
						cubesStr += ", "+cube.getCubeName();
					}
				}
			}
		}
		return cubesStr;
	}


	/**
	 * Any facade error counts as views with errors.
	 */
	private void checkViewErrors(HttpServletRequestResponse request) {
		try {
			if(proDefinition.getCubeId() != null ) {
				errorViews = CoreFacade.getInstance().someViewWithError(proDefinition.getCubeId(), schemaInfo, null);
				if(errorViews != null) {
					viewsWithErrors = true;
				} else {
					viewsWithErrors = false;
				}
			} else {
				viewsWithErrors = false;
			}
		} catch (DogmaException e) {
			processException(request, e);
			viewsWithErrors = true;
		}		
	}
	
	
	/**
	 * Saves from the edit screen. A requested new cube name is checked first. In create mode the
	 * form is applied to the held definition and inserted through the XPDL path; otherwise the
	 * stored definition is reloaded, the form applied and the update call made. Invalid durations
	 * give a warning modal, and a failure puts the previous definition back.
	 */
	private AjaxXml saveBpmnProcess(HttpServletRequestResponse request){
		AjaxXml axml = new AjaxXml();
		UserData uData =  getUserData(request);
		ProDefinitionVo backupDef = null;
		boolean createProcess = getParameterAsBoolean(request, "chkCreCube");
		boolean cubeChanged = getParameterAsBoolean(request, "cubeChanged");
		String processCubeName = null;
		// Only a newly requested cube whose settings changed has its name checked.
		if(createProcess && cubeChanged) {
			processCubeName = getParameterAsString(request, "cubeName");
		}
		
		if(processCubeName != null && existsCubeName(request, processCubeName)) {
			String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgCubExi");
			AjaxText validateText = new AjaxText(validateMsg, false);
			validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
			validateText.setAddClass("modalWarning");
			axml = new AjaxXml(new AjaxLoad(validateText));
			return axml;
		}
		
		try {
			// firstLoad true means the process has never been stored.
			boolean insert = firstLoad;
			if(insert) {
				cubeReusable = true;	
				backupDef = this.proDefinition;
				fillFromRequest(request, true);
				if( !isDurationValid() ) { 
					String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgProMaxDur");
					AjaxText validateText = new AjaxText(validateMsg, false);
					validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
					validateText.setAddClass("modalWarning");
					axml = new AjaxXml(new AjaxLoad(validateText));
					return axml;
				}
				// The posted design XML is kept in proDefinitionXML, which getProDefinitionXML
				// returns.
				proDefinitionXML = proDefinition.getProDefinitionXml();
				Integer busEntId =  ( (proDefinition.getEntityProcessVo() != null)  ?  proDefinition.getEntityProcessVo().getBusEntId() : null);
				// The name goes in upper case. The insert receives the documents, monitor forms,
				// permissions and document types collected while the form was open.
				String proName = proDefinition.getProName().toUpperCase();
				String proTitle = proDefinition.getProTitle();
				CoreFacade.getInstance().insertBpmnXPDLProcess(uData, proDefinitionXML, busEntId, proName, proTitle, true, false, this.documents, this.monProForms, this.objAccesses, docTypePermitted, this.proDefinition);
				adminResult = null;
				// The saved process is preselected in the list by its key.
				resetSelected();
				addSelected(this.getProcessKey(proDefinition));
				axml = generateResultGoBack(request);
			} else { 
				cubeReusable = true;	
				backupDef = this.proDefinition;
				loadBpmnDefinition(request);
				fillFromRequest(request, true);
				if( !isDurationValid() ) { 
					String validateMsg = LabelManager.getName(uData.getLabelSetId(),uData.getLangId(),"msgProMaxDur");
					AjaxText validateText = new AjaxText(validateMsg, false);
					validateText.setTitle(LabelManager.getName(uData.getLabelSetId(),uData.getLangId(), "titMsgWarning"));
					validateText.setAddClass("modalWarning");
					axml = new AjaxXml(new AjaxLoad(validateText));
					return axml;
				}
				this.cubeWarning = null;
				this.bpmnFlag = true;
				this.proDefinition.setIsBpmn(1);
				// The update also carries the cube state built by fillFromRequest: schema, cube,
				// layout, columns, profiles, activity and the load options.
				adminResult = CoreFacade.getInstance().updateBpmnProcess(proDefinition, documents, monProForms, 
						objAccesses, bpmnFlag, schema, cube, schemaInfo, dwColumns, profiles, 
						activity, busClaActivityChanged, false, checkDuplicates, 
						effectiveDate, cubeReusable, forceUpdate, uData, true, docTypePermitted);
				resetSelected();
				addSelected(this.getProcessKey(proDefinition));
				
				// Warnings from the last save are cleared before they are recomputed.
				ThreadData.set("BIViewMsgWarning", null);
				ThreadData.set("BIViewListMsgWarning", null);
				ThreadData.set("BIWidMsgWarning", null);
				ThreadData.set("BIWidListMsgWarning", null);
				
				if(proDefinition.getCubeId() != null) {
					// The consistency check returns the cube view warning first and the widget
					// warning second. A non-empty result must hold both, because next is called
					// twice.
					Collection<String> msgWarnings = CoreFacade.getInstance().checkViewsConsistency(proDefinition.getCubeId(), schemaInfo, uData);
					if(msgWarnings != null && msgWarnings.size() > 0) {
						Iterator<String> itMsgs = msgWarnings.iterator();
						String cubeViewWarning = itMsgs.next();
						String widViewWarning = itMsgs.next();
						if(cubeViewWarning != null && !("".equals(cubeViewWarning))) {
							ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
							ThreadData.set("BIViewListMsgWarning", cubeViewWarning);
						}
						if(widViewWarning != null && !("".equals(widViewWarning))) {
							ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
							ThreadData.set("BIWidListMsgWarning", widViewWarning);
						}
					}					
				}
				axml = generateResultGoBack(request);				
			}
		} catch (DogmaException e) {
			processException(request, e);
			// On failure the definition held before the save is put back.
			if(backupDef != null) {
				this.proDefinition = backupDef;
			}
		}
		generateXmlMessages(request, axml);
		return axml;
	}
	
	/**
	 * Classic process save: the same steps as the update path of saveBpmnProcess, but through
	 * updateProcess and with the cube association change passed as false.
	 */
	private AjaxXml saveProcess(HttpServletRequestResponse req) {
        AjaxXml ajax = new AjaxXml();
        UserData ud = getUserData(req);
        ProDefinitionVo currentProcess = null;
        try {
        	boolean cubeInCube = getParameterAsBoolean(req, "chkCreCube");
			boolean cubeChanged = getParameterAsBoolean(req,
					"cubeChanged");
			String newCubeName = null;
			if ( cubeInCube && cubeChanged ) {
				newCubeName = getParameterAsString(req, "cubeName");
			}
			
			if (newCubeName != null && existsCubeName(req, newCubeName)) {
            	String text = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgCubExi");
                AjaxText ajaxText = new AjaxText(text, false);
                ajaxText.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
                ajaxText.setAddClass("modalWarning");
                return new AjaxXml(new AjaxLoad(ajaxText));
            }

			this.cubeReusable = true;

			currentProcess = this.proDefinition;
			loadBpmnDefinition(req);
			fillFromRequest(req, true);
			
			if (!isDurationValid()) {
				String text = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgProMaxDur");
                AjaxText ajaxText = new AjaxText(text, false);
                ajaxText.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
                ajaxText.setAddClass("modalWarning");
                return new AjaxXml(new AjaxLoad(ajaxText));
			}
			
			this.bpmnFlag = Boolean.valueOf(true);
			this.cubeWarning = null;
			boolean cubeAssociationChanged = false;
			// Read after fillFromRequest, so it reflects a cube removed by the form. The
			// consistency check runs only when a cube was linked both before and after the update.
			int cubeBefore = proDefinition.getCubeId() != null ? 1 : 0;
			this.adminResult = CoreFacade.getInstance().updateProcess(this.proDefinition, this.documents, this.monProForms, this.objAccesses, this.bpmnFlag, this.schema, this.cube, this.schemaInfo, this.dwColumns, this.profiles, this.activity, this.busClaActivityChanged, cubeAssociationChanged, this.checkDuplicates, this.effectiveDate, this.cubeReusable, ud, this.docTypePermitted);
			resetSelected();
			addSelected(getProcessKey(this.proDefinition));
			ThreadData.set("BIViewMsgWarning", null);
			ThreadData.set("BIViewListMsgWarning", null);
			ThreadData.set("BIWidMsgWarning", null);
			ThreadData.set("BIWidListMsgWarning", null);
			if ((this.proDefinition.getCubeId() != null) && (cubeBefore != 0)) {
				Collection dataList = CoreFacade.getInstance().checkViewsConsistency(this.proDefinition.getCubeId(), this.schemaInfo, ud);
				if ((dataList != null) && (dataList.size() > 0)) {
					Iterator itrDataList = dataList.iterator();
					String msgViewInTabUsed = (String)itrDataList.next();
					String msgWidInTabUsed = (String)itrDataList.next();
					if ((msgViewInTabUsed != null) && (!"".equals(msgViewInTabUsed))) {
						ThreadData.set("BIViewMsgWarning", "msgIncCbeVwDeleted");
						ThreadData.set("BIViewListMsgWarning", msgViewInTabUsed);
					}
					if ((msgWidInTabUsed != null) && (!"".equals(msgWidInTabUsed))) {
						ThreadData.set("BIWidMsgWarning", "msgWidInconsistent");
						ThreadData.set("BIWidListMsgWarning", msgWidInTabUsed);
					}
				}
			}
			ajax = generateResultGoBack(req);
		} catch (DogmaException e) {
			processException(req, e);
			if (currentProcess != null)
				this.proDefinition = currentProcess;
		}
		generateXmlMessages(req, ajax);
		return ajax;
	}
	
	/**
	 * Loads a BPMN process for editing from the id parameter proId_verId. Cube data is cleared
	 * before the load; then the stored definition, documents, scenarios and permissions are read
	 * and the design XML is rebuilt. Returns false when the process is missing or any facade call
	 * fails.
	 */
	private boolean loadBpmnProcess(HttpServletRequestResponse req) {
		bpmnCache = null;
		firstLoad = false;
		UserData userData = getUserData(req);
		// Mode flags come from the request: readOnly, disabled into cubeChecked, and debug into
		// canCreate.
		readOnly = getParameterAsBoolean(req, "readOnly");
		cubeChecked = getParameterAsBoolean(req, "disabled");
		canCreate = getParameterAsBoolean(req, "debug");
		try {
			String idProcess = getParameterAsString(req, "id");
			String[] idVersion = splitKey(idProcess);					
			Integer id = Integer.valueOf(idVersion[0]);
			Integer version = Integer.valueOf(idVersion[1]);						
			// clearCubeData also clears the cube id on the previous definition before that
			// definition is replaced.
			clearCubeData();
			resetSelected();
			addSelected(idProcess);		
			proDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(
					userData.getEnvironmentId(), id, version,
					userData.getLabelSetId(), userData.getLangId());
			if (proDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			// Documents of a BPMN process come from DocumentService.
			documents = DocumentService.getInstance().getDocumentsForEntity(proDefinition.getEnvId(),
					proDefinition, getUserData(req));

			monProForms = proDefinition.getMonProForms();
			Collection dataList = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());

			if(dataList != null && dataList.size()>0) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(dataList);
			}else {
				proDefinition.setUsedInScenario(false);
			}
			// Fills permissions and allowed document types through the adapter setters.
			PermissionBean.getInstance().canUpdate(req, this, resolveFlag(true));
			new DocTypePermittedBean().canUpdate(req, this);
			
			// A process without an icon gets procicon.png.
			if( StringUtil.isEmpty(proDefinition.getImgPath()) )
	        	proDefinition.setImgPath("procicon.png");
			
			setDocumentBean(new DocumentBean(this));
			
			// archivo XML BPMN
			ArrayList lstL = CoreFacade.getInstance().getBpmnXML(proDefinition);			
			// The stored XML is fed back into the facade's BPMN map and then read again; element 0
			// is the design XML and element 1 the full one.
			CoreFacade.getInstance().reloadBPMNProcessMap(userData, (String) lstL.get(0), proDefinition);			
		    lstL = CoreFacade.getInstance().getBpmnXML(proDefinition);
			proDefinition.setProDefinitionXml((String) lstL.get(0));
			proDefinition.setProDefinitionXmlFull((String) lstL.get(1));
			
			// The session attribute flashBean is pointed at this bean.
			if ((BasicAdminBean<?>)req.getRequest().getSession().getAttribute("flashBean") != null) {
				req.getRequest().getSession().removeAttribute("flashBean");
			}
			req.getRequest().getSession().setAttribute("flashBean", this);
			// Cube data is loaded last, and problems with it end up as messages, not as a false
			// result.
			loadCubeData(req);
			this.hasCube = (proDefinition.getCubeId() != null);
		} catch (DogmaException e) {
			processException(req, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Same load for a classic process: documents come from getProcessDocs, the XML is generated
	 * from the definition, no flashBean is set, and errors become messages.
	 */
	private boolean loadProcess(HttpServletRequestResponse req) {
		bpmnCache = null;
		firstLoad = false;
		UserData userData = getUserData(req);
		readOnly = getParameterAsBoolean(req, "readOnly");
		cubeChecked = getParameterAsBoolean(req, "disabled");
		canCreate = getParameterAsBoolean(req, "debug");
		try {
			String idProcess = getParameterAsString(req, "id");
			String[] idVersion = splitKey(idProcess);					
			Integer id = Integer.valueOf(idVersion[0]);
			Integer version = Integer.valueOf(idVersion[1]);						
			clearCubeData();
			resetSelected();
			addSelected(idProcess);		
			proDefinition = CoreFacade.getInstance()
					.getProcessDefinition(userData.getEnvironmentId(),
											id, version,								
										userData.getLabelSetId(),
										userData.getLangId(),
										true);

			if (proDefinition == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			documents = CoreFacade.getInstance().getProcessDocs(proDefinition);

			monProForms = proDefinition.getMonProForms();
			Collection dataList = CoreFacade.getInstance().getScenariosProcess(proDefinition.getEnvId(), proDefinition.getProId());

			if(dataList != null && dataList.size()>0) {
				proDefinition.setUsedInScenario(true);
				proDefinition.setScenarios(dataList);
			}else {
				proDefinition.setUsedInScenario(false);
			}
			PermissionBean.getInstance().canUpdate(req, this, resolveFlag(false));
			new DocTypePermittedBean().canUpdate(req, this);
			
			if( StringUtil.isEmpty(proDefinition.getImgPath()) )
	        	proDefinition.setImgPath("procicon.png");
			
			setDocumentBean(new DocumentBean(this));
			
			// archivo XML BPMN
			proDefinition.generateProDefinitionXml();
			
			loadCubeData(req);
			this.hasCube = (proDefinition.getCubeId() != null);
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}	
	}
	
	/**
	 * Gives the object flag 10 for either argument; getObjectFlag, the permission calls and the
	 * list permission cells all use this value.
	 */
	private int  resolveFlag(boolean isBpmnProcess) {		
		int val = 10;
		return val;
	}
	
	/**
	 * Tells whether key pix, or the id parameter when pix is empty, names a BPMN process (isBpmn
	 * equal to 1). A missing process is reported as msgRegNoExiNoPar and, like any facade error,
	 * gives false.
	 */
	private boolean isBpmnProcess(final HttpServletRequestResponse req, final String pix) {
		String idProcess = (StringUtil.isEmpty(pix)?getParameterAsString(req, "id"):pix);
        Integer id = null;
        Integer ver = null;
        
        try {
            String[] idVersion = splitKey(idProcess);
            id = Integer.valueOf(idVersion[0]);
            ver = Integer.valueOf(idVersion[1]);
            
            UserData ud = getUserData(req);
            //si no se encuentra un proceso con esos parametros.
            ProcessVo vo =  CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), id, ver);            
            if (vo == null) {
                throw new DogmaException("msgRegNoExiNoPar");
            } 
            return Integer.valueOf(1).equals(vo.getIsBpmn());
        } catch (DogmaException ex) {
            processException(req, ex);
            return false;
        }					
	}
	
	//ADAPTER feature PermissionBean
    @Override
    public void setPermissions(Collection<ObjAccessVo> perms) {
        objAccesses = perms;
    }
    
    //ADAPTER feature PermissionBean
    @Override
    public Integer getObjectId() {
        return proDefinition.getProId();
    }

    //ADAPTER feature PermissionBean
    @Override
    public int getObjectFlag() {
        return resolveFlag(true);
    }

    //ADAPTER feature PermissionBean
    @Override
    public Collection<ObjAccessVo> getPermissions() {
        return objAccesses;
    }
    
    
    //ADAPTER feature DocTypePermittedBean 
    @Override
    public void setDocTypePermitted(Collection<DocTypePermittedVo> permits) {
        this.docTypePermitted = permits;
    }
    
    //ADAPTER feature DocTypePermittedBean
    @Override
    public String getObjectType() {
        return "P";
    }

    //ADAPTER feature DocTypePermittedBean
    @Override
    public Collection<DocTypePermittedVo> getDocTypePermited() {
        return docTypePermitted;
    }
    
    //ADAPTER feature UploadBean
    @Override
    public AjaxXml uploadStart(HttpServletRequestResponse req) {
        AjaxElement elemImportType;
        AjaxElement proEnt;
        AjaxElement entName1;
        AjaxElement entName2;
        AjaxElement project;
        AjaxElement permsProject;
        
        Collection<AjaxElement> fields = new ArrayList<AjaxElement>();
        String jsFuncOnLoad = null;
        if (delegateToDocument)
            return (AjaxXml)documentBean.uploadStart(req);
        if (importMode) {
            UserData ud = getUserData(req);

            // importType
            Collection<AjaxOption> importTypeOpts = new ArrayList<AjaxOption>(3);
            importTypeOpts.add(new AjaxOption("1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblXpdlFacilis")));
            elemImportType = AjaxElementFactory.select("importType", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTipImp"), "1", importTypeOpts);
            elemImportType.addProperty("mandatory", "true");
            elemImportType.addProperty("class", "selectMidle validate['required']");
            fields.add(elemImportType);
            
            // proEnt: Tipo entidad
            Collection<AjaxOption> optEntidades = new ArrayList<AjaxOption>(3);
            optEntidades.add(new AjaxOption("1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProNewEnt")));
            optEntidades.add(new AjaxOption("2", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProExiEnt")));
            optEntidades.add(new AjaxOption("3", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProNoEnt")));
            proEnt = AjaxElementFactory.select("proEnt", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEntRel"),
                    "1", optEntidades);
            proEnt.setOnChange("changeCmbImportXPDL(this)");
            proEnt.addProperty("mandatory", "true");
            proEnt.addProperty("class", "selectMidle validate['required']");
            fields.add(proEnt);
            
            // entName1: Definir nombre de la nueva Entidad
            entName1 = AjaxElementFactory.text("entName1", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEnt"), "");
            entName1.addProperty("mandatory", "true");
            entName1.addProperty("class", "inputMidle validate['required']");
            fields.add(entName1);
            
            // entName2: Definir entidad existente
            Collection<BusEntityVo> entidades = null;
            try {
                entidades = CoreFacade.getInstance().getBusEntityForProcess(ud.getEnvironmentId());
            } catch (DogmaException ex) {
                processException(req, ex);
            }
            Collection<AjaxOption> buss = new ArrayList<AjaxOption>();
            String selected = null;
            if (CollectionUtil.notEmpty(entidades)) {
                // The first entity returned is preselected; an empty list leaves no selection.
                selected = entidades.iterator().next().getBusEntId().toString();
                for (BusEntityVo ent : entidades) {
                    buss.add(new AjaxOption(ent.getBusEntId().toString(), ent.getBusEntName()));
                }
            }
            entName2 = AjaxElementFactory.select("entName2", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblProEnt"), selected, buss);
            entName2.addProperty("mandatory", "true");
            entName2.addProperty("class", "selectMidle validate['~requiredEnt']");
            fields.add(entName2);
            
            // project: Proyecto
            Collection<ProjectVo> projects = null;
            try {
                projects = CoreFacade.getInstance().getAllProjects(ud.getEnvironmentId());
            } catch (DogmaException ex) {
                processException(req, ex);
            }
            Collection<AjaxOption> projectsAjax = new ArrayList<AjaxOption>();
            // An empty first option allows choosing no project.
            projectsAjax.add(new AjaxOption("", ""));
            if (CollectionUtil.notEmpty(projects)) {
                for (ProjectVo prj : projects) {
                    projectsAjax.add(new AjaxOption(prj.getPrjId().toString(), prj.getPrjName()));
                }
            }
            project = AjaxElementFactory.select("project", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titPrj"), "", projectsAjax);
            project.addProperty("class", "selectMidle");
            project.setOnChange("cmbProjectOnChange(this)");
            fields.add(project);
            
            // permsProject: Heredar permisos de proyecto
            permsProject = AjaxElementFactory.checkbox("permsProject", "permsProject", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblUsePrjPerm"), "", false);
            fields.add(permsProject);
            
            jsFuncOnLoad = "onLoadImportXPDL";
        }
        return BasicUploadBean.prepareModalForUpload(req, "/apia.design.BPMNProcessAction.run", "file", fields, jsFuncOnLoad);
    }
    
    //ADAPTER feature UploadBean
    @Override
    public void uploadFiles(HttpServletRequestResponse req) {
        HttpServletRequestFile uploader = null;
        try {
        	if (this.delegateToDocument) {
        		this.documentBean.uploadFiles(req);
        	} else {
        		uploader = new HttpServletRequestFile(req.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
                req.setRequest(uploader);
                uploader.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
                uploader.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
                uploader.startUploadOfFiles();
                this.selectedProName = getParameterAsString(req, "file");
                if (this.importMode) {
                    this.importType = getParameterAsInteger(req, "importType");
                    this.proEntOption = getParameterAsInteger(req, "proEnt");
                    // Option 1 keeps a new entity name, option 2 an existing entity id, and any
                    // other value keeps neither.
                    if (this.proEntOption.intValue() == 1) {
                        this.newEntityName = getParameterAsString(req, "entName1");
                        this.existingEntityId = null;
                    } else {
                        if (this.proEntOption.intValue() == 2) {
                            this.existingEntityId = getParameterAsInteger(req, "entName2");
                            this.newEntityName = null;
                        } else {
                            this.existingEntityId = null;
                            this.newEntityName = null;
                        }
                    }
                    this.projectId = getParameterAsInteger(req, "project");
                    this.copyProjectPerms = (this.projectId != null) && (getParameterAsBoolean(req, "permsProject"));
                }
                BasicUploadBean.fileUploadEnded(req);
                }
        } catch (HttpServletRequestFileException ex) {
        	// processFileException decides whether the error is also reported here.
        	if (BasicUploadBean.processFileException(req, ex))
                    processException(req, ex);
        }
    }

    //ADAPTER feature UploadBean
    @Override
    public AjaxXml uploadStatus(HttpServletRequestResponse req) {
    	if (this.delegateToDocument) {
            return (AjaxXml)this.documentBean.uploadStatus(req);
        }
        AjaxXml ajax;
        if (this.importMode) {
            ajax = BasicUploadBean.fileUploadStatus(req);
            if ((BasicUploadBean.retrieveListenerStatus(req) == 2) && (this.uploadDoneCount > 0)) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {}
                UserData ud = getUserData(req);

                if ((StringUtil.isEmpty(this.selectedProName) == false) && (this.selectedProName.toLowerCase().endsWith(".xpdl"))) {
                    try {
                        // Import type 3 marks a technical process and type 1 a new entity; proEnt
                        // 3 means do not connect to an entity.
                        boolean techProcess = this.importType == 3;
                        boolean newEntity = this.importType == 1;
                        boolean connect = this.proEntOption != 3;
                        // The import fills a fresh BPMN definition in the user's environment and
                        // chosen project.
                        clearProcessVo(req);
                        this.proDefinition.setIsBpmn(1);
                        this.proDefinition.setImgPath("procicon.png"); //Imagen por default al importar procesos
                        this.proDefinition.setEnvId(ud.getEnvironmentId());
                        this.proDefinition.setPrjId(this.projectId);
                        // The thread's permsProjVo entry is reset to an empty list before the
                        // import.
                        ThreadData.set("permsProjVo", new ArrayList<Object>());
                        String importWarnings = CoreFacade.getInstance().importBpmnXPDLProcess(ud, this.selectedProName, null, techProcess, newEntity, connect, 
                                this.existingEntityId, this.newEntityName, this.proDefinition, this.copyProjectPerms);
                        if (importWarnings == null)
                        	importWarnings = "";
                        String msg = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgProImpOk");
                        // The success message is followed by any import warnings.
                        ajax = generateResultGoBack(req, msg + " " + importWarnings, true, false);
                    } catch (DogmaException ex) {
                        processException(req, ex);
                    }
                    this.uploadDoneCount = 0;
                    BasicUploadBean.removeListener(req);
                } else {
                    // The first load element returned by uploadStart holds the form that receives
                    // the extension message.
                    ajax = uploadStart(req);
                    ((AjaxLoad) ((Collection) ajax.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgExtXPDL")));
                    this.uploadDoneCount = 0;
                }
            }
            // The count rises on each poll at status 2 and is reset after an import attempt.
            if (BasicUploadBean.retrieveListenerStatus(req) == 2) {
                this.uploadDoneCount += 1;
            }
            generateXmlMessages(req, ajax);
            return ajax;
        }
        return null;
    }
  
	
	//ADAPTER feature DocumentBean
    @Override
    public boolean isForInformation() {
        return false;
    }

    //ADAPTER feature DocumentBean
    @Override
    public BaseXml removeDocument(HttpServletRequestResponse req) {
        DocumentVo urlRemove = null;
        AjaxFunction ajaxFunction = new AjaxFunction("fncDocumentRemove");
        Xml general = new Xml("general");
        try {
            Integer docId = getParameterAsInteger(req, "docId");
            Collection<DocumentVo> data = getDocuments(req);
            if (CollectionUtil.notEmpty(data)) {
                for (DocumentVo item : data) {
                    if (item.getDocId().equals(docId)) {
                        urlRemove = item;
                        data.remove(urlRemove);
                        break;
                    }
                }
            }
            // docId must be posted, because intValue is called on it.
            if (docId.intValue() > 0) {
                if (urlRemove != null) {
                    if (!urlRemove.isReusingDocument()) {
                        DocumentService.getInstance().deleteDocument(this.proDefinition.getEnvId(), docId, this.proDefinition, getUserData(req));
                   }
                }
            }
            general.addProperty("docId", docId);
            ajaxFunction.addChild(null, general);
        } catch (DogmaException ex) {
            this.documentBean.processException(req, ex);
        }
        AjaxXml ajax = new AjaxXml(new AjaxLoad(ajaxFunction));
        this.documentBean.generateXmlMessages(req, ajax);
        return ajax;
    }

    //ADAPTER feature DocumentBean
    @Override
    public ProcessVo getEditionObject() {
        return this.proDefinition;
    }
	private Collection<String> roleNames = null;
	
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean externalUse) {
		
		// Only the process id part of the key is used for the dependency lookup.
		String id = splitKey(getParameterAsString(request, "id"))[0];
		
		UserData userData = getUserData(request);
		resetSelected();
		addSelected(getParameterAsString(request, "id"));
		try {
			if (isBpmnProcess(request, null)) {
				return CoreFacade.getInstance().getBpmnProcessDependencies(userData.getEnvironmentId(), Integer.valueOf(id));	
			} else {
				return CoreFacade.getInstance().getProcessDependencies(userData.getEnvironmentId(), Integer.valueOf(id));
			}			
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		return null;
	}
	
	/**
	 * Puts the bean into create mode with an empty BPMN definition, new documents and no cube, and
	 * registers it as the session's flashBean.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {

		canEdit = true;		
		firstLoad = true;
		canCreate = false;
		cubeChecked = false;
		readOnly = false;
		bpmnCache = null;
		clearProcessVo(request);	
		proDefinition.setIsBpmn(1);
		proDefinition.setImgPath("procicon.png");
		documents = new ArrayList<DocumentVo>();
		documentBean = new DocumentBean((IDocumentBean)this);
		hasCube = false;
		clearCubeData();
		if (((BasicAdminBean)request.getRequest().getSession().getAttribute("flashBean")) != null){
			request.getRequest().getSession().removeAttribute("flashBean");
		}
		request.getRequest().getSession().setAttribute("flashBean", this);
		return true;
	}	
	
	/**
	 * BPMN processes open as editable and classic ones with canEdit false; either way the result
	 * is that of the load.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
	  if (isBpmnProcess(request, null)) { 
		  canEdit = true;
		  return loadBpmnProcess(request);
	  } else {
		  canEdit = false;
		  return loadProcess(request);
	  }
	}
	
	/**
	 * Loads the source definition into proDefinition, and allows cloning only when the user may
	 * write the process.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		
		canEdit = true;
		
		UserData userData = getUserData(request);
				
		String[] key = splitKey(getParameterAsString(request, "id"));				
		Integer id = Integer.valueOf(key[0]);
		Integer version = Integer.valueOf(key[1]);
		
		try {
			
			proDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),id,version,userData.getLabelSetId(),userData.getLangId());
			
			boolean canWriteProcess = CoreFacade.getInstance().checkProcessUsrCanWriteProcess(userData.getEnvironmentId(), id, userData.getUserId());
			
			return canWriteProcess;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		
		return false;
		
	}		
	
	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		
		// On first load (insert), or for BPMN definitions, saveBpmnProcess saves it. Only a non-BPMN
		// definition past its first load goes through saveProcess.
		if (firstLoad || Integer.valueOf(1).equals(proDefinition.getIsBpmn())) {
			return saveBpmnProcess(request);
		} else {
			return saveProcess(request);
		}
		
	}

	/**
	 * Deletes the processes whose keys arrive separated by semicolons. A process locked by another
	 * user is skipped and named in the result, unless the current user is admin. removeProcess
	 * returns two collections of dependency names followed by the count deleted.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		
		UserData userData = getUserData(request);
		this.resetSelected();
		try {

			Integer procId = null;
			
			String selected = getParameterAsString(request, "id");
			String selectedArr [] = StringUtil.split(selected, ";");
			Collection<ProcessVo> procesesToDelete = new ArrayList<ProcessVo>();
			Collection<String> lockOtherName = new ArrayList<String>();
			ProcessVo act = null;					
			for (int i = 0; i< selectedArr.length; i++) {
				procId = Integer.valueOf(splitKey(selectedArr[i])[0]);
				this.addSelected(selectedArr[i]);
				
				act = this.findProcessById(procId);
				//Verificar el bloqueo de este proceso y que no este bloqueado por otro usuario:
				String proLockUser = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), procId);
				// An empty lock user means unlocked; a lock held by the current user, or a request
				// from the admin user, passes.
				if (!StringUtil.isEmpty(proLockUser) && !userData.getUserId().equals(proLockUser) && !userData.getUserId().equals("admin")) {
					//Lo añado para informar después
					lockOtherName.add(act.getProName());
					continue;
				}
				procesesToDelete.add(act);
			}					
			
			DeleteResultVo deleteResultVo = new DeleteResultVo();
			
			Collection<Object> colDep = CoreFacade.getInstance().removeProcess(procesesToDelete, userData);
			if (CollectionUtil.notEmpty(colDep)) {
				Iterator<Object> itArr = colDep.iterator();
				// Both name collections feed the list of processes that could not be deleted.
				deleteResultVo.addCantDeleteDeps((Collection<String>)itArr.next());
				deleteResultVo.addCantDeleteDeps((Collection<String>)itArr.next());
				deleteResultVo.incAmountDeleted((Integer)itArr.next());
			}
			//Si hay procesos bloqueados por otro usuario informo:
			if (CollectionUtil.notEmpty(lockOtherName)) {
				StringBuffer cantDeleteMsgException = new StringBuffer();
				Iterator<String> it = lockOtherName.iterator();
				String name = "";
				while (it.hasNext()) {
					name = it.next();
					if (cantDeleteMsgException.length()>0)
						cantDeleteMsgException.append(", ");
					cantDeleteMsgException.append(name);
				}
				deleteResultVo.addCantDeleteOtherMsgException(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblLockOtherUsr")+": "+cantDeleteMsgException.toString());
			}			
			deleteResultVo.setDoneOk(true);
			return deleteResultVo;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		
		// After an error a fresh result is returned without setDoneOk.
		return new DeleteResultVo();
	}	
	
	/**
	 * Rows are numbered from 1, so page 3 with 20 rows per page asks for rows 41 to 60. A page
	 * below 1 is reset to 1. The returned rows are kept for findProcessById.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try{
			if (currentPage.intValue()<=0) 
				currentPage= Integer.valueOf(1);
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer endIndex = currentPage.intValue()*rowsPerPage;
			Integer start = endIndex - rowsPerPage + 1;
			NavigationVo nav = CoreFacade.getInstance().getBpmnProcessList(start,endIndex, (ProcessFilterVo)filter);
			this.processes = (Collection<ProcessVo>)nav.getData();
			return nav;
		} catch (DogmaException e) {
			this.processException(request,e);
		}
		return new NavigationVo();
	}	
	
	/**
	 * Caches the user data for the getters that have no request.
	 */
	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
		userData = getUserData(request);
	}	
	
	/**
	 * The list filter starts with the user's environment and user id.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		ProcessFilterVo flrPro = new ProcessFilterVo();		
		flrPro.setEnvId(userData.getEnvironmentId());
		flrPro.setCurrentUsr(userData.getUserId());
		filter = flrPro;			
	}	
	
	/**
	 * Builds list rows with lock, permission and data cells. Permission data is computed for the
	 * first rowsPerPage processes, and a row is made for each permission entry returned, paired
	 * with the process at the same position; listData must be an ArrayList. Errors are only
	 * printed.
	 */
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable ajaxDummie, Collection<? extends BasicVo> listData, int rowsPerPage) {
		
		ArrayList<ProcessVo> listProcess = (ArrayList<ProcessVo>)listData;
		UserData userData = this.getUserData(request);		
		
		Collection<AjaxRow> listRow = new ArrayList<AjaxRow>(); 
		AjaxRow rowAux = null;
		Collection<AjaxCell> cells = null;
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		try {
			// 1. Generate Permission List Map	
			Collection<ObjectPermissionVo> list = new ArrayList<ObjectPermissionVo>();
			int j = 0;
			for(ProcessVo vo : listProcess) {
				// j limits the permission lookup to rowsPerPage processes.
				if (j++ >= rowsPerPage) break;
				
				list.add(new ObjectPermissionVo(vo.getProId(), this.getObjectFlag(), vo.getPrjId()));				
			}
			
			// 2. Generate Permission List Column
			ArrayList<?> listColumnPermissionType = (ArrayList<?>)permissionBean.generateListColumnPermission(permissionBean.generatePermissionsList(request, list));
			
			// 3. Generate Main Fields Info
			for(int i = 0; i < listColumnPermissionType.size(); i++) {
				
				cells = new ArrayList<AjaxCell>();
				
				ProcessVo vo = listProcess.get(i);
				
				//--1. Display proLock column:
				boolean proLck = vo.getProLockUser() != null;
				// The lock icon is gray when another user holds the lock, plain when the current
				// user does, and absent when unlocked. Only a lock by another user gets the
				// tooltip.
				boolean thisUsrProLck = proLck && vo.getProLockUser().equals(this.getUserData(request).getUserId());
				AjaxCell proLckColumn = new AjaxCell(!proLck?"":"<img style=\"position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/"+
						                             "lock"+(!thisUsrProLck?"_gray":"")+".png\">");
				
				String title = "";
				if (vo.getProLockUser()!=null) {
					// <TOK1> and <TOK2> in the label become the lock user and the lock date.
					title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"msgProLockBy");
					title = title.replaceAll("<TOK1>", vo.getProLockUser());
					title = title.replaceAll("<TOK2>", vo.getProLockDate().toString());
				}
				
				proLckColumn.addAProperty("title", proLck && !thisUsrProLck?title:"");
				proLckColumn.addAProperty("withoutTitiled","true");		
				proLckColumn.addProperty("isHTML","true");
				cells.add(proLckColumn);			
				
				//--2. Generate permission column:
				AjaxCell permissionColumn = permissionBean.generateListColumnCellPermission(request, vo.getProId(), vo.getPrjId(), this.resolveFlag(Integer.valueOf(1).equals(vo.getIsBpmn())));
				cells.add(permissionColumn);
				
				//--3.	Add Info (Fields)
				cells.add(new AjaxCell(StringUtil.escapeHTML(vo.getProName())));				
				cells.add(new AjaxCell(StringUtil.escapeHTML(vo.getProTitle())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(vo.getProDesc())));
				cells.add(new AjaxCell(vo.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(request,vo.getRegDate())));
				
				rowAux = new AjaxRow(cells);
				
				String key = getProcessKey(vo);
				rowAux.addProperty("id",key);	
				rowAux.addProperty("selected",BooleanUtils.toString(isSelected(key)));
				// BPMN rows get the isBpmn class.
				rowAux.addProperty("classToAdd", Integer.valueOf(1).equals(vo.getIsBpmn())?"isBpmn":"");
				
				permissionBean.generateListColumnRowPermissionProperties(rowAux, permissionColumn);
				
				//4. Add new Row Info:
				listRow.add(rowAux);
			}
			
			for(AjaxRow row : listRow) {
				ajaxDummie.addChild((String) null, row);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return ajaxDummie;
	}
	
	/**
	 * Single-row version of generatePermissionTable, with the same cells and properties.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		
		UserData userData = this.getUserData(request);
		
		ProcessVo obj = (ProcessVo)vo;
		
		boolean proLck = obj.getProLockUser() != null;
		boolean thisUsrProLck = proLck && obj.getProLockUser().equals(this.getUserData(request).getUserId());	
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();		
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		//1. Display proLock column:
		AjaxCell proLckColumn = new AjaxCell(!proLck?"":"<img style=\"position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/"+
                                          "lock"+(!thisUsrProLck?"_gray":"")+".png\">");
		
		String title = "";
		if (obj.getProLockUser()!=null) {
			title = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"msgProLockBy");
			title = title.replaceAll("<TOK1>", obj.getProLockUser());
			title = title.replaceAll("<TOK2>", obj.getProLockDate().toString());
		}
		
		proLckColumn.addAProperty("title", proLck && !thisUsrProLck?title:"");
		proLckColumn.addAProperty("withoutTitiled","true");		
		proLckColumn.addProperty("isHTML","true");
		cells.add(proLckColumn);			
		
		//2. Generate permission column:
		AjaxCell permissionColumn = permissionBean.generateListColumnCellPermission(request, obj.getProId(), obj.getPrjId(), this.resolveFlag(Integer.valueOf(1).equals(obj.getIsBpmn())));
		cells.add(permissionColumn);
		
		//3.	Add Info (Fields)
		cells.add(new AjaxCell((obj.getProName())));				
		cells.add(new AjaxCell((StringUtil.escapeHTML(obj.getProTitle()))));
		cells.add(new AjaxCell((StringUtil.escapeHTML(obj.getProDesc()))));
		cells.add(new AjaxCell((obj.getRegUser())));
		cells.add(new AjaxCell((getDateAsString(request,obj.getRegDate()))));
		
		AjaxRow  rowAux = new AjaxRow(cells);
		
		String key = getProcessKey(obj);
		rowAux.addProperty("id",key);	
		rowAux.addProperty("selected",BooleanUtils.toString(isSelected(key)));
		rowAux.addProperty("classToAdd", Integer.valueOf(1).equals(obj.getIsBpmn())?"isBpmn":"");
		
		permissionBean.generateListColumnRowPermissionProperties(rowAux, permissionColumn);
		
		return rowAux;
	}
	
	/**
	 * Extra info for the selected row: project name (blank when there is none), process action
	 * label and cube label.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		
		String[] key = splitKey(getParameterAsString(request, "id"));				
		Integer id = Integer.valueOf(key[0]);
		Integer version = Integer.valueOf(key[1]);
		
		try {
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			AjaxCell c;
			
			ProcessVo processVo = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(),id,version);
			// The process must exist; its project may be missing.
			ProjectVo projectVo = CoreFacade.getInstance().getProject(processVo.getPrjId(),processVo.getEnvId());
			
			if(projectVo!=null){
				cells.add(new AjaxCell(projectVo.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}else{
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}			
			c = new AjaxCell( proActionLabel(processVo, userData) );
			c.addAProperty("name", LabelManager.getName(userData, "lblAccPro"));
			cells.add(c);
			c = new AjaxCell( this.cubeLabel(processVo, userData) );
			c.addAProperty("name", LabelManager.getName(userData, "lblCube"));
			cells.add(c);
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			this.processException(request,e);
		}		
		return null;
	}
	
	/**
	 * Clone dialog with a mandatory name of at most 50 characters. The clone-cube box appears when
	 * the process has a cube or BI is installed. It is disabled, with the configuration error as
	 * tooltip, when BI is not working, and disabled when there is no cube. Pending messages are
	 * shown in the form.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getStrLabelSetId(), "titCloProBPMN")
				, "/"+BasicAction.getLastUrlCalled(request)+".run?tabId="+getTabId(request)+"&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);
		
		AjaxElement element = AjaxElementFactory.text("proName", LabelManager.getName(userData.getStrLabelSetId(), "lblNom"));
		element.addProperty("mandatory", "true");
		element.addProperty("class","validate['required','~validName']");
		element.addProperty("maxlength", "50"); // Do not retrieve bigger names.
		form.addElement(element);
		
		if (proDefinition.getCubeId() != null || Parameters.BI_INSTALLED) {
			// SI TIENE CUBO O LA EMPRESA DISPONE OPCIONES BI
			element = AjaxElementFactory.checkbox("chkCloneCbe", LabelManager.getName(userData.getStrLabelSetId(), "lblCloneCube"), null, false);
			if (!BIEngine.biCorrectlyInstalled()) {
				// BI not available: show why and disable the option
				element.addProperty("title", BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId()));
				element.addProperty("disabled", "true");
			} else if (proDefinition.getCubeId() == null) {
				// No cube to clone: "Clone Cube" disabled
				element.addProperty("disabled", "true");
			} 
			form.addElement(element);
		}
		
		if (!this.getMessages().isEmpty()) {
			for (ErrMessageVo err : this.getMessages()) {
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(err.getMsg())));
			}
		}
		
		AjaxButton cloneBtn = new AjaxButton(LabelManager.getName(userData.getStrLabelSetId(),"btnClo"));
		form.addButton(cloneBtn);
		
		AjaxXml xmlOut = new AjaxXml(new AjaxLoad(form));
		
		return xmlOut;
	}
	
	/**
	 * Clones the process loaded by canClone. Two copies of the stored definition are read: one
	 * becomes the new process, and the other supplies XML without web services, the entity link
	 * and the monitor forms. Everything copied is marked for insert, the name comes from the form
	 * in upper case, and the unique id is cleared.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		AjaxXml xmlOut = new AjaxXml();
		
		try {
			// CLONE
			Integer proIdToClone = proDefinition.getProId();
			Integer proVerIdToClone = proDefinition.getProVerId();
			
			//Aquí siempre interesa el proceso BPMN:
			ProDefinitionVo newProDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),proIdToClone, proVerIdToClone,userData.getLabelSetId(),userData.getLangId());
			// The copy is stored as a BPMN process regardless of the source.
			newProDefinition.setIsBpmn(1);
					
			ProDefinitionVo cloneProDefinition = CoreFacade.getInstance().getBpmnEmptyProcessDefinition(userData.getEnvironmentId(),proIdToClone, proVerIdToClone,userData.getLabelSetId(),userData.getLangId());
			
			// Documents of the source are attached to the clone.
			documents = CoreFacade.getInstance().getBpmnProcessDocs(newProDefinition);
			
			newProDefinition.setProName(getParameterAsString(request, "proName").toUpperCase());
			newProDefinition.setProUniqueId(null);
			
			cloneProDefinition.generateProDefinitionXmlWithoutWs();
			newProDefinition.setProDefinitionXml(CoreFacade.getInstance().getBpmnXML(cloneProDefinition).get(0));
			
			// Todo lo que sale de un proceso clonado se marca como nuevo:
			newProDefinition.setEntitySyncType(BasicVo.INSERT);
			if (cloneProDefinition.getEntityProcessVo() != null) {
				cloneProDefinition.getEntityProcessVo().setProId(null);
				cloneProDefinition.getEntityProcessVo().setEntitySyncType(BasicVo.INSERT);
				newProDefinition.setEntityProcessVo(cloneProDefinition.getEntityProcessVo());
			}
			// Only non-empty notifications are marked for insert.
			for (ProNotificationVo processNotificationVo : newProDefinition.getProNotGeneric().values())
				if (!processNotificationVo.isEmpty())
					processNotificationVo.setEntitySyncType(BasicVo.INSERT);
			
			// BI clonado
			boolean cloneCube = getParameterAsBoolean(request,"chkCloneCbe");
			
			// chkCloneCbe from the dialog decides whether the cube is copied as well.
			CoreFacade.getInstance().cloneBpmnProcess(newProDefinition,documents,cloneProDefinition.getMonProForms(),false,userData, cloneCube);
			
			this.resetSelected();
			this.addSelected(getProcessKey(newProDefinition));						
			xmlOut = this.generateResultGoBack(request);
		} catch (DogmaException e) {
			this.processException(request,e);
			xmlOut = this.generateAdminErrorConfirm(request);
		}
		
		generateXmlMessages(request, xmlOut);
		
		return xmlOut;
	}
	
	/**
	 * Verifica si el cubo está disponible y devuelve su título
	 * 
	 * @param cubeId Integer
	 * @return String
	 */
	public String getCubeTitle(Integer cubeId) {
		String cubeTitle = "";
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);

			if (cube != null) {			
				cubeTitle = cube.getCubeTitle();
			}
		}
		catch (DogmaException ex) {
			cubeTitle =	LabelManager.getName("msgBIErrEntHasCube");
			addMessage(ex);
		}
		return cubeTitle;
	}

	// Collects the names of the roles defined in the BI schema
	private void loadSchemaRoleNames() {
		cubeNames = new ArrayList<String>();
		// A schema without roles leaves cubeNames empty rather than null. schemaInfo must already
		// be set when this is called.
		Collection roles = schemaInfo.getRoles();
		if (roles != null) {
			for (RoleInfoVo role : (Collection<RoleInfoVo>) roles) {
				cubeNames.add(role.getName());
			}
		}
	}

	/**
	 * Loads the cube of the current process when it has one and BI is installed and working; each
	 * missing condition adds a message instead. It reads schema, cube, columns and profiles,
	 * parses the schema layout, caches mapped entities and attributes, and sets each column's
	 * all-member name from the layout.
	 */
	public void loadCubeData(HttpServletRequestResponse response) throws DogmaException {
		try {
			if (proDefinition.getCubeId() != null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						// Schema and cube are both looked up by the process's cube id.
						schema = CoreFacade.getInstance().getSchemaByCubeId(proDefinition.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(proDefinition.getCubeId());
						if (cube != null) {
							loadDwColumns();
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(proDefinition.getCubeId());
							schemaInfo = new SchemaParser().parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							for (ProcessDwColumnVo dwc : dwColumns) {
								if (dwc.getEntMapId() != null) {
									BusEntityVo be = CoreFacade.getInstance().getBusEntity(proDefinition.getEnvId(), dwc.getEntMapId());
									if (be != null) {
										busEntities.put(be.getBusEntId(), be);
									}
								}
								// Ids above 1000 are fetched as BI attributes.
								if (dwc.getAttId() != null && dwc.getAttId() > 1000) {
									AttributeVo a = CoreFacade.getInstance().getAttributeByIdForBI(proDefinition.getEnvId(), dwc.getAttId());
									if (a != null) {
										attributesById.put(a.getAttId(), a);
									}
								} else if (dwc.getAttId() != null) {
									// non-positive ids stand for the built-in process and entity columns
									AttributeVo a = null;
									switch (dwc.getAttId()) {
									case -1:
										a = new AttributeVo();
										a.setAttId(-1);
										a.setAttName("PRO_IDENT");
										break;
									case -2:
										a = new AttributeVo();
										a.setAttId(-2);
										a.setAttName("PRO_STATUS");
										break;
									case -3:
										a = new AttributeVo();
										a.setAttId(-3);
										a.setAttName("PRO_CREATE_USER");
										break;
									case -4:
										a = new AttributeVo();
										a.setAttId(-4);
										a.setAttName("PRO_CREATE_DATE");
										break;
									case -5:
										a = new AttributeVo();
										a.setAttId(-5);
										a.setAttName("PRO_TYPE_ID");
										break;
									case -6:
										a = new AttributeVo();
										a.setAttId(-6);
										a.setAttName("PRO_PRIORITY");
										break;
									case -7:
										a = new AttributeVo();
										a.setAttId(-7);
										a.setAttName("PRO_END_DATE");
										break;
									case -11:
										a = new AttributeVo();
										a.setAttId(-11);
										a.setAttName("BUS_ENT_IDENT");
										break;
									case -12:
										a = new AttributeVo();
										a.setAttId(-12);
										a.setAttName("BUS_ENT_STATUS");
										break;
									case -13:
										a = new AttributeVo();
										a.setAttId(-13);
										a.setAttName("BUS_ENT_CREATE_USER");
										break;
									case -14:
										a = new AttributeVo();
										a.setAttId(-14);
										a.setAttName("BUS_ENT_CREATE_DATE");
										break;
									}
									if (a != null) {
										attributesById.put(a.getAttId(), a);
									}
								}
								// The all-member name is read from the parsed layout by dw name.
								dwc.setAllMemberName(schemaInfo.getAllMembersName(dwc.getDwName()));
							}
							schemaInfo.setActualCube(cube.getCubeName());
							// Role names and view errors are computed once the layout is set.
							loadSchemaRoleNames();
							checkViewErrors(response);
						} else {
							addMessage("msgProCbeNotFound");
						}
					} else {
						addMessage("msgProCbeConfWrong");
					}
				} else {
					addMessage("msgProCbeNotInstalled");
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	}

	/**
	 * Answers whether the selected process can be edited: mode 0 when unlocked (the user must lock
	 * it first), 1 when locked by another user, 2 when locked by the current user, with a message
	 * for modes 0 and 1. It replaces proDefinition with the loaded process.
	 */
	public void checkLockProcess(HttpServletRequestResponse response) {
		// Check the process and if is locked and by who
		UserData userData = getUserData(response);
		String arrayId = getParameterAsString(response, "id");
		String[] ids = splitKey(arrayId);
		Integer fId = Integer.valueOf(ids[0]);
		Integer fVersion = Integer.valueOf(ids[1]);
		Xml xmlElement = new Xml("infoUpdate");
		xmlElement.setMainTag(true);
		try {
			proDefinition = CoreFacade.getInstance().getBpmnProcessDefinition(userData.getEnvironmentId(), fId, fVersion, userData.getLabelSetId(), userData.getLangId());
			int mode;
			String userId = userData.getUserId();
			String message = "";
			// A lock counts only when both the lock date and the lock user are set.
			if (proDefinition.getProLockDate() != null && proDefinition.getProLockUser() != null) {
				if (!proDefinition.getProLockUser().equals(userId)) {
					mode = 1;
					message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgProLockedCont");
				} else {
					mode = 2;
				}
			} else {
				mode = 0;
				message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMustLockProcess");
			}
			Xml xmlResult = new Xml("result");
			xmlElement.addChild(xmlResult);
			xmlResult.addProperty("mode", Integer.valueOf(mode));
			xmlResult.addProperty("message", (Object) message);
			xmlResult.addProperty("name", (Object) proDefinition.getProName());

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		response.getRequest().setAttribute("ajaxXml", xmlElement.generate());
	}

	/**
	 * Initiates the selected processes not locked by another user. It reports initiated and locked
	 * names in a form, with a blank element between the sections, and refreshes the list after
	 * 1000 ms when anything was initiated.
	 */
	public AjaxXml initProcess(HttpServletRequestResponse response) {
		AjaxXml xml = new AjaxXml();
		try {
			UserData userData = getUserData(response);
			AjaxForm form = null;

			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo s;
			Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
			Collection<String> processesInit = new ArrayList<String>();
			Collection<String> processesLock = new ArrayList<String>();
			String procLockedUsername = null;

			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				// Both the posted key and the key for version 1 stay selected.
				addSelected(formatProcessKey(fId, 1));
				s = findProcessById(fId);
				procLockedUsername = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), fId);
				if (!StringUtil.isEmpty(procLockedUsername) && !(userData.getUserId().equals(procLockedUsername)) && !(userData.getUserId().equals("admin"))) {
					processesLock.add(s.getProName());
				} else {
					processes.add(s);
					processesInit.add(s.getProName());
				}
			}

			boolean firstSection = false;
			form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(),userData.getLangId(), "btnIni"));
			if (CollectionUtil.notEmpty(processes)) {
				Boolean optional = getParameterAsBoolean(response, "optional");
				// The optional flag is taken from the request and passed to the facade.
				CoreFacade.getInstance().initProcess(processes, userData, optional);
				StringBuffer nameBuffer = new StringBuffer();
				for (String r : processesInit) {
					if (nameBuffer.length() > 0) {
						nameBuffer.append(", ");
					}
					nameBuffer.append(r);
				}
				if (firstSection) {
					form.addElement(AjaxElementFactory.empty());
				}
				firstSection = true;
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
						userData.getLangId(), "lblInitPro") + ": " + nameBuffer.toString()));
			}

			if (CollectionUtil.notEmpty(processesLock)) {
				StringBuffer nameBuffer = new StringBuffer();
				for (String excl : processesLock) {
					if (nameBuffer.length() > 0) {
						nameBuffer.append(", ");
					}
					nameBuffer.append(excl);
				}
				if (firstSection) {
					form.addElement(AjaxElementFactory.empty());
				}
				firstSection = true;
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
						userData.getLangId(), "lblLockOtherUsr") + ": " + nameBuffer.toString()));
			}

			xml = new AjaxXml(new AjaxLoad(form, true));

			if (CollectionUtil.notEmpty(processes)) {
				AjaxAction action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("1000"));
				action.addParam(new AjaxParam("callNavigateRefresh"));
				xml.addAction(action);
			}

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Regenerates the conditions of the selected processes, resolved against the current page.
	 */
	public AjaxXml regenCond(HttpServletRequestResponse response) {
		AjaxXml xml = new AjaxXml();
		try {
			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo v;
			Collection<ProcessVo> vos = new ArrayList<ProcessVo>();
			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				v = findProcessById(fId);
				vos.add(v);
			}

			CoreFacade.getInstance().regenerateConditionProcess(vos, getUserData(response));
			xml = generateResultGoBack(response);

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Rebuilds cube tables. The result map holds name collections under keys 0 to 5, and each
	 * non-empty one becomes a message with comma-joined names (A and B give A, B). Keys 0 to 5
	 * pair with msgEntNegCbeRegOk, msgEntNegCbeRegNoCbe, msgEntNegCbeRegErr,
	 * msgEntNegCbeRegNoNeed, msgEntNegCbeRegDatNoFound and msgEntNegCbeRegErr2. An empty or null
	 * map goes back to the list.
	 */
	public AjaxXml rebuildCubeTables(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AjaxXml xml = new AjaxXml();
		try {
			String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");

			ProcessVo v;
			Collection<ProcessVo> vos = new ArrayList<ProcessVo>();
			resetSelected();
			for (String id : ids) {
				Integer fId = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				v = findProcessById(fId);
				vos.add(v);
			}
			HashMap ok = CoreFacade.getInstance().processCubeRebuild(vos, userData.getEnvironmentId(), userData);
			if (ok != null && ok.size() > 0) {
				// A non-empty map must hold all six keys, because size is called on each.
				Collection okVec = (Collection) ok.get(0);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegOk", aux));
				}

				okVec = (Collection) ok.get(1);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegNoCbe", aux));
				}

				okVec = (Collection) ok.get(2);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegErr", aux));
				}

				okVec = (Collection) ok.get(3);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegNoNeed", aux));
				}

				okVec = (Collection) ok.get(4);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegDatNoFound", aux));
				}

				okVec = (Collection) ok.get(5);
				if (okVec.size() > 0) {
					String names = "";
					for (Object object : okVec) {
						if ("".equals(names)) {
							names = (String) object;
						} else {
							names += ", " + (String) object;
						}
					}
					Collection aux = new ArrayList();
					aux.add(names);
					addMessage(new DogmaException("msgEntNegCbeRegErr2", aux));
				}
			} else {
				xml = generateResultGoBack(response);
			}

		} catch (DogmaException ex) {
			processException(response, ex);
		}
		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * Toggles the lock of each selected process the user may write. An unlocked process becomes
	 * locked, one locked by the user or requested by admin becomes unlocked, and one locked by
	 * someone else is reported. BPMN and classic processes use separate lock calls, and the list
	 * refreshes after 1000 ms when any lock changed.
	 */
	public AjaxXml lockUnlockProc(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AjaxXml xml = new AjaxXml();

		Collection<String> lockPro = new ArrayList<String>();
		Collection<String> unLockPro = new ArrayList<String>();
		Collection<String> unLockProUser = new ArrayList<String>();
		String procLockedUsername;

		String[] ids = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(response, "id"), ";");
		
		resetSelected();
		ProcessVo s = null;
		for (String id : ids) {
			try {
				Integer idObjeto = Integer.valueOf(splitKey(id)[0]);
				addSelected(id);
				s = findProcessById(idObjeto);

				// Without write permission the process fails with lblAccessDenied.
				if (CoreFacade.getInstance().checkProcessUsrCanWriteProcess(userData.getEnvironmentId(), idObjeto, userData.getUserId())) {
					if(isBpmnProcess(response, id)){
						procLockedUsername = CoreFacade.getInstance().getBpmnProLockUser(userData.getEnvironmentId(), idObjeto);
						if (StringUtil.isEmpty(procLockedUsername)) {
							CoreFacade.getInstance().lockBpmnUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, true);
							lockPro.add(s.getProName());

						} else if (userData.getUserId().equals(procLockedUsername) || userData.getUserId().equals("admin")) {
							CoreFacade.getInstance().lockBpmnUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, false);
							unLockPro.add(s.getProName());
							
						} else {
							unLockProUser.add(s.getProName());
						}
					}else{
						procLockedUsername = CoreFacade.getInstance().getProcessLockUser(userData.getEnvironmentId(), idObjeto);
						if (StringUtil.isEmpty(procLockedUsername)) {
							CoreFacade.getInstance().lockUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, true);
							lockPro.add(s.getProName());
	
						} else if (userData.getUserId().equals(procLockedUsername) || userData.getUserId().equals("admin")) {
							CoreFacade.getInstance().lockUnlockProcess(userData.getEnvironmentId(), idObjeto, userData, false);
							unLockPro.add(s.getProName());
	
						} else {
							unLockProUser.add(s.getProName());
						}
					}
				} else {
					throw new DogmaException("lblAccessDenied");
				}
			} catch (DogmaException ex) {
				// An error also lists the process among those locked by others.
				processException(response, ex);
				unLockProUser.add(s.getProName());
			}
		}

		boolean firstSection = false;
		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLocProc"));
		if (CollectionUtil.notEmpty(lockPro)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : lockPro) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblLockPro") + ": " + nameBuffer.toString()));
			firstSection = true;
		}

		if (CollectionUtil.notEmpty(unLockPro)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : unLockPro) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			if (firstSection) {
				form.addElement(AjaxElementFactory.empty());
			}
			firstSection = true;
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblUnlockPro") + ": " + nameBuffer.toString()));
		}

		if (CollectionUtil.notEmpty(unLockProUser)) {
			StringBuffer nameBuffer = new StringBuffer();
			for (String l : unLockProUser) {
				if (nameBuffer.length() > 0) {
					nameBuffer.append(", ");
				}
				nameBuffer.append(l);
			}
			if (firstSection) {
				form.addElement(AjaxElementFactory.empty());
			}
			firstSection = true;
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "lblLockOtherUsr") + ": " + nameBuffer.toString()));
		}

		xml = new AjaxXml(new AjaxLoad(form, true));
		if (CollectionUtil.notEmpty(lockPro) || CollectionUtil.notEmpty(unLockPro)) {
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateRefresh"));
			xml.addAction(action);
		}

		generateXmlMessages(response, xml);
		return xml;
	}

	/**
	 * External URL of the process, including the linked entity when there is one; empty when no
	 * process is held.
	 */
	public String getGenerateProcessUrl(HttpServletRequestResponse response) {
		if (proDefinition != null) {
			generatedProcessUrl =  ExternalGenerator.generateProcessUrl(response.getRequest(), proDefinition.getProId(), proDefinition.getEntityProcessVo() != null ? proDefinition.getEntityProcessVo().getBusEntId() : null);
			return generatedProcessUrl;
		} else {
			return "";
		}
	}
	
	/**
	 * Fresh empty BPMN definition with empty notification, pool and message structures, insert
	 * sync type and the default icon. Permissions, documents, monitor forms and document types are
	 * emptied too.
	 */
	public void clearProcessVo(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);		
		proDefinition = new ProDefinitionVo();
		proDefinition.setProNotMessages(new ArrayList<>(), userData.getEnvironmentId(), userData.getLabelSetId(),userData.getLangId());
		proDefinition.setProNotPools(new ArrayList<>());
		proDefinition.setProNotGeneric(new ArrayList<>(), userData.getEnvironmentId());
		proDefinition.setEntitySyncType(BasicVo.INSERT);
		
		proDefinition.setProDefinitionXml("");
		objAccesses = new ArrayList<ObjAccessVo>();
		documents = new ArrayList<DocumentVo>();
		monProForms = new ArrayList<MonProFormVo>();
		proDefinition.setImgPath("procicon.png");
		proDefinition.setIsBpmn(1);
		this.docTypePermitted = new ArrayList<DocTypePermittedVo>();
	}

	/**
	 * Resets all cube state and the popup caches, and unlinks the cube from the held definition.
	 */
	public void clearCubeData() {
		schemaInfo = new SchemaInfoVo();
		cube = null;
		schema = null;
		profiles = null;
		cubeNames = null;
		dwColumns = null;
		activity = null;
		proElementsByEntity = null;
		processesByEntity = null;
		attsInfoByFormId = null;
		attsInfoById = null;
		attributes = new ArrayList<AttributeVo>();
		entityForms = new ArrayList<>();
		proEleForms = new ArrayList<>();
		hasCube = false;
		if (this.proDefinition != null) {
			this.proDefinition.setCubeId(null);
		}
	}

	@Override
	public BaseXml loadCurrent(HttpServletRequestResponse requestResponse) {
		return documentBean.loadAll(requestResponse);
	}

	/**
	 * Looks up a held document by id; returns null for a null id, no documents, or no match.
	 */
	@Override
	public DocumentVo getDocument(
			HttpServletRequestResponse requestResponse, Integer docId) {
		if (docId == null) {
			return null;
		}

		if (CollectionUtil.isEmpty(documents)) {
			return null;
		}

		for (DocumentVo document: documents) {
			if (document.getDocId().equals(docId)) {
				return document;
			}
		}

		return null;
	}

	/**
	 * Adds or updates a document. In create mode a new name must be unique. A document without an
	 * id gets a temporary negative id one below the smallest of the held ids and 0: held ids 5, -1
	 * and -2 give -3, and none gives -1. After a load the document is stored at once; in create
	 * mode it waits in the list for the insert.
	 */
	@Override
	public boolean processDocument(DocumentVo document, HttpServletRequestResponse requestResponse) {

		// Si la colección no existe, se crea.
		if (documents == null) {
			documents = new ArrayList<DocumentVo>(1);
		}

		// Para los documentos existentes se compara sólo por el nombre como valor inicial.
		if (documents != null && documentBean.isCreateMode() ) {
			for (DocumentVo doc: documents) {
				if (doc.getDocName().equals(document.getDocName())) {
					documentBean.addMessage("msgDocNamAlrExists");
					return false;
				}
			}
		}

		// Un documento nuevo recibe un id negativo temporal.
		boolean isNew = false;
		if (document.getDocId() == null) {
			int minId = 0;
			for (DocumentVo doc: documents) {
				minId = Math.min(minId, doc.getDocId().intValue());
			}
			minId--;

			document.setDocId(minId);
			isNew = true;
		}

		// firstLoad false means the process already exists, so the document can be stored against
		// it immediately.
		if (!firstLoad) {
			document.setEnvId(proDefinition.getEnvId());
			try {
				documentBean.insertDocument(requestResponse, document, proDefinition);
				if (isNew) {
					documents.add(document);
				}
			} catch (DogmaException e) {
				documentBean.processException(requestResponse, e);
				return false;
			}
		} else {
			documents.add(document);
		}
		return true;
	}

	@Override
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse requestResponse) {
		return this.documents;
	}

	/**
	 * Obtiene el mensaje de estado del BI para el cubo ("ok" si está correcto).
	 * @return
	 */
	public String getBiMessage() {
		Integer proId = null;
		if (proDefinition!=null&&proDefinition.getProId()!=null) {
			proId=proDefinition.getProId();
		}

		if (Parameters.BI_INSTALLED && proId == null) {
			biMessage = LabelManager.getName("msgMustConfEntBefGenCube");
		} else if (!Parameters.BI_INSTALLED && getBusinessEntityVo().getCubeId() != null) {
			biMessage = LabelManager.getName("msgBINotInstalled");
		} else if (Parameters.BI_INSTALLED && !BIEngine.biCorrectlyInstalled()) {
			biMessage = BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId());
		} else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled() && getBusinessEntityVo().getCubeId() != null && getCubeVo() == null) {
			biMessage = LabelManager.getName("msgEntCbeNotFound");
		} else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled()) {
			biMessage = "ok";

			cubeId = proDefinition!=null?proDefinition.getCubeId():null;
			if (proDefinition.getProId()!=null && cubeId!=null || proDefinition.getProId()!=null && getCubeVo()!=null) {
				hasCube = true;
				cubeName = getCubeVo().getCubeName();
				cubeTitle = getCubeVo().getCubeTitle();
				if (getCubeVo().getCubeDesc() != null) {
					cubeDesc = getCubeVo().getCubeDesc();
				}
			}
		}
		return biMessage;
	}

	/**
	 * Genera el XML de definición del proceso (etiqueta PROCESS_DEFINITION vacía).
	 * @return XML de definición.
	 */
	public String generateProDefinitionXML() {
		StringBuffer result = new StringBuffer();
		result.append("<PROCESS_DEFINITION>");
		result.append("</PROCESS_DEFINITION>");
		return result.toString();
	}

	/**
	 * Obtiene la definición del proceso.
	 * @return
	 */
	public String getProDefinitionXML() {
		return proDefinitionXML;
	}

	/**
	 * Establece la definición del proceso.
	 * @param proDefinitionXML
	 */
	public void setProDefinitionXML(String proDefinitionXML) {
		this.proDefinitionXML = proDefinitionXML;
	}

	public CubeVo getCubeVo() {
		return this.cube;
	}

	public Collection<ProcessDwColumnVo> getDwCols() {
		return this.dwColumns;
	}

	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}

	public Collection<String> getCubePrfRestricted() {
		return this.cubeNames;
	}

	public void setDocUpload(
			boolean docUpload) {
		delegateToDocument = docUpload;
	}
	public boolean isDocUpload() {
		return delegateToDocument;
	}

	/**
	 * A template is custom when it is set and does not appear in the second column of
	 * DogmaConstants.PRO_TEMPLATES.
	 */
	public boolean isCustomTemplate() {
		if (proDefinition.getProExeTemplate() == null || "".equals(proDefinition.getProExeTemplate())) {
			// undefined? No is custom
			return false;
		}

		boolean customTemplate = true;

		// Is in the Dogma templates list?

		for (int index = 0; index < DogmaConstants.PRO_TEMPLATES.length; index++) {
			if (proDefinition.getProExeTemplate().equals(DogmaConstants.PRO_TEMPLATES[index][1])) {
				customTemplate = false; // Is dogma template (current)
			}
		}

		return customTemplate;
	}

	/**
	 * Obtiene una referencia de un objeto de negocio en formato FLASH XML.
	 */
	public String getBusClassXML(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		try {
			return CoreFacade.getInstance().getFlashXmlBusClass(userData.getEnvironmentId(),
			        getParameterAsString(requestResponse, "name"),
			        false);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Obtiene los eventos de una entidad en formato FLASH XML.
	 */
	public String getEntityEventsXML(HttpServletRequestResponse requestResponse) {
		try {
			return CoreFacade.getInstance().getFlashXmlEventsXML("E",
					                                     getParameterAsString(requestResponse, "name"));
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * True after canCreate, canClone, canDebug or a BPMN canUpdate; false after a classic
	 * canUpdate.
	 */
	public boolean isModeBPMN() {
		return canEdit;
	}

	@Override
	public DocumentVo downloadDocument(
			HttpServletRequestResponse requestResponse) {
		return documentBean.downloadDocument(requestResponse);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse requestResponse) {
		return documentBean.getDocumentInfo(requestResponse);
	}

	@Override
	public BaseXml checkLockDocument(
			HttpServletRequestResponse requestResponse) {
		return documentBean.checkLockDocument(requestResponse);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse requestResponse) {
		return documentBean.lockDocument(requestResponse);
	}

	@Override
	public void reloadMetadata(HttpServletRequestResponse requestResponse) {
		documentBean.reloadMetadata(requestResponse);
	}

	/**
	 * Switches on import mode so the upload adapters run the XPDL import.
	 */
	public AjaxXml importXPDL(HttpServletRequestResponse requestResponse) {
		importMode = true;
		return uploadStart(requestResponse);
	}

	/**
	 * Lists the versions of the selected process into ajaxXml. canUpdate runs first, so the
	 * process is loaded as for editing. The posted key is kept in currentUser and its process id
	 * in currentVersionId for recoverVersion.
	 */
	public void loadVersions(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		AjaxXml xml = new AjaxXml();
		this.canUpdate(requestResponse);

		currentUser = getParameterAsString(requestResponse, "id");

		String[] currentpkvalues = splitKey(currentUser);
		currentVersionId = Integer.valueOf(currentpkvalues[0]);

		Xml mainTag = new Xml("versions");
		mainTag.setMainTag(true);
		try {
			// Each version goes out with its version id, registration date in the environment's
			// format, and user.
			Collection<ProcessVo> versions = CoreFacade.getInstance().getProcessVersions(userData.getEnvironmentId(), this.currentVersionId, userData);
			if (CollectionUtil.notEmpty(versions)) {
				for(ProcessVo pro: versions) {
					Xml property = new Xml("version");
					property.addProperty("id",pro.getProVerId());
					property.addProperty("date",DogmaUtil.datetimeToString(userData.getEnvironmentId(), pro.getRegDate()));
					property.addProperty("user", pro.getRegUser());
					mainTag.addChild(property);
				}
			}

		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", mainTag.generate());
	}

	/**
	 * Restores the version given by id for the process remembered by loadVersions, choosing the
	 * BPMN or classic call. It then selects the key of the version after the one held: process 25
	 * held at version 3 gives 25_4. The version table reloads after 1000 ms.
	 */
	public AjaxXml recoverVersion(HttpServletRequestResponse requestResponse){
		UserData userData = getUserData(requestResponse);
		AjaxXml xml = new AjaxXml();

		Integer recoverVersion = getParameterAsInteger(requestResponse, "id");
		try {
			if (isBpmnProcess(requestResponse, this.currentUser)) {
				// Version BMPN recovery
				CoreFacade.getInstance().recoverBpmnVersion(userData.getEnvironmentId(), currentVersionId, recoverVersion, userData);
			} else {
				// Version from object.
				CoreFacade.getInstance().recoverProcessVersion(userData.getEnvironmentId(), currentVersionId, recoverVersion, userData);
			}

			xml = new AjaxXml(
					new AjaxLoad(
							new AjaxText(LabelManager.getName(getUserData(requestResponse), "msgOpCompList"))));

			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("loadTableVersions(true)"));
			xml.addAction(action);
			String proSelected = currentVersionId.toString() + "_" + String.valueOf(proDefinition.getProVerId().intValue()+1);
			resetSelected();
			addSelected(proSelected);
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	// Generar la URL para mostrar el proceso.
	public String getProcessUrl() {
		return ExternalGenerator.generateProcessUrl(userData,
				                                    proDefinition.getProId(),
				                                    proDefinition.getEntityProcessVo() != null ? proDefinition.getEntityProcessVo().getBusEntId() : null);
	}

	/**
	 * Lists classifications as a two-level tree: each root followed by its direct children, both
	 * sorted by the comparator. Deeper descendants, and entries whose father is not in the list,
	 * do not appear. The classification of the current process is flagged as selected.
	 */
	public void loadClassifications(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("classifications");
		xml.setMainTag(true);
		UserData userData = getUserData(requestResponse);

		try {
			Collection<ClaTreeVo> classfications = CoreFacade.getInstance().getEnvClasifications(getUserData(requestResponse).getEnvironmentId());
			HashMap<Integer, ClaTreeVo> hmClassifications = new HashMap<Integer, ClaTreeVo>();
			if (CollectionUtil.notEmpty(classfications)) {
				for (ClaTreeVo vo: classfications) {
					hmClassifications.put(vo.getClaTreId(), vo);
				}
				for (ClaTreeVo vo: classfications) {
					// Children are linked to their fathers through the id map before sorting.
					if (vo.getClaTreIdFather()!=null&&hmClassifications.containsKey(vo.getClaTreIdFather()))
						hmClassifications.get(vo.getClaTreIdFather()).addChild(vo);
				}
				// The facade result must be a List for this cast to succeed.
				Collections.sort((List<ClaTreeVo>)classfications, new CmpClaTreeVoComparator());

				Collection<ClaTreeVo> filteredClass = new ArrayList<ClaTreeVo>();
				for(ClaTreeVo ctv: classfications) {
					if (ctv.getClaTreIdFather() == null) {
						filteredClass.add(ctv);

						Collection<ClaTreeVo> childs = ctv.getClaTreeChilds();
						if (CollectionUtil.notEmpty(childs)) {
							Collections.sort((List<ClaTreeVo>)childs, new CmpClaTreeVoComparator());
							CollectionUtil.addAll(filteredClass, childs);
						}
					}
				}

				for (ClaTreeVo vo: filteredClass) {
					Xml xInfo = new Xml("classification");
					xInfo.addProperty("id", vo.getClaTreId());
					xInfo.addProperty("name", vo.getClaTreTitle());
					xInfo.addProperty("description", vo.getClaTreDesc());
					xInfo.addProperty("fatherId",vo.getClaTreIdFather()!=null?vo.getClaTreIdFather():"");
					xInfo.addProperty("selected", vo.getClaTreId().equals(proDefinition.getClaTreId()));
					xml.addChild(xInfo);
				}
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}

		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadProcessQueries(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("processQueries");
		xml.setMainTag(true);
		String proAction = getParameterAsString(requestResponse, "proAction");
		Integer busEntId = getParameterAsInteger(requestResponse, "busEntId");
		try {
			Collection<QueryVo> queries = CoreFacade.getInstance().getProcessQuerys(getUserData(requestResponse).getEnvironmentId(),proAction,busEntId);
			if (CollectionUtil.notEmpty(queries)) {
				for (QueryVo vo: queries) {
					Xml xInfo = new Xml("query");
					xInfo.addProperty("id", vo.getQryId());
					xInfo.addProperty("name", vo.getQryName());
					xml.addChild(xInfo);
				}
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void loadMonitorForms(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("monitorForms");
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(monProForms)) {
			for (MonProFormVo vo: this.monProForms) {
				Xml xInfo = new Xml("form");
				xInfo.addProperty("id", vo.getFrmId());
				xInfo.addProperty("name", vo.getFrmName());
				xml.addChild(xInfo);
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Sends the five generic notifications, all notification pools and the four event messages. A
	 * notification map with fewer than five entries, or a message map with fewer than four, is
	 * rebuilt and loses what it held. Missing event values go out as -1, and an empty message or
	 * subject as the default text.
	 */
	public void loadNotifications(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml("notifications");
		xml.setMainTag(true);
		HashMap<String,ProNotificationVo> notifications = proDefinition.getProNotGeneric();
		if (notifications == null || notifications.size() < 5) {
			proDefinition.setProNotGeneric(new ArrayList<>(), getUserData(requestResponse).getEnvironmentId());
			notifications = proDefinition.getProNotGeneric();
		}

		String[] events = {"U", "P", "E", "A", "T"};

		for (String event: events) {
			ProNotificationVo notification = notifications.get(event);
			Xml xInfo = new Xml("notify_" + event);
			xInfo.addProperty("create", 	notification.getProNotOnCreate()!=null?notification.getProNotOnCreate():-1);
			xInfo.addProperty("end", 		notification.getProNotOnEnd()!=null?notification.getProNotOnEnd():-1);
			xInfo.addProperty("alert", 	notification.getProNotOnAlert()!=null?notification.getProNotOnAlert():-1);
			xInfo.addProperty("overdue", 	notification.getProNotOnOverdue()!=null?notification.getProNotOnOverdue():-1);
			xml.addChild(xInfo);
		}

		// Pools associated for rules
		Xml xMsgPools = new Xml("pools");
		xml.addChild(xMsgPools);
		Collection<ProNotPoolVo> pools = new ArrayList<ProNotPoolVo>();
		// The four pool lists must be non-null, because addAll is called on them.
		pools.addAll(proDefinition.getProNotPoolCreate());
		pools.addAll(proDefinition.getProNotPoolEnd());
		pools.addAll(proDefinition.getProNotPoolAlert());
		pools.addAll(proDefinition.getProNotPoolOverdue());
		if (CollectionUtil.notEmpty(pools)) {
			for (ProNotPoolVo pool: pools) {
				Xml xPool = new Xml("pool");
				xPool.addProperty("id", pool.getPoolId());
				xPool.addProperty("name", pool.getPoolName());
				xPool.addProperty("event", pool.getProNotEvent());
				xMsgPools.addChild(xPool);
			}
		}

		// Messages associated for rules

		Xml xMessages = new Xml("messages");
		xml.addChild(xMessages);
		UserData userData = getUserData(requestResponse);
		HashMap<String,ProNotMessageVo> messages = proDefinition.getProNotMessages();
		if (messages == null || messages.size() < 4) {
			proDefinition.setProNotMessages(
							new ArrayList<>(),
							userData.getEnvironmentId(),
							userData.getLabelSetId(),
							userData.getLangId());
			messages = proDefinition.getProNotMessages();
		}
		String[] msgEvents = {ProNotMessageVo.NOTIFICATION_EVENT_CREATE,
				ProNotMessageVo.NOTIFICATION_EVENT_END,
				ProNotMessageVo.NOTIFICATION_EVENT_ALERT,
				ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE};

		for (String event: msgEvents) {
			ProNotMessageVo notification = messages.get(event);
			Xml xInfo = new Xml("message");
			xInfo.addProperty("event", event);
			// An empty message is replaced by the default text for the user's labels.
			xInfo.addProperty("text", notification.isEmpty()?notification.getDefaultMessage(userData.getLabelSetId(),userData.getLangId()):notification.getProNotMessage());
			xInfo.addProperty("subject", StringUtil.isEmpty(notification.getProNotSubject())?notification.getDefaultSubject(userData.getLabelSetId(),userData.getLangId()):notification.getProNotSubject());
			xMessages.addChild(xInfo);
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Estimates the cube load time for the attribute ids (a semicolon list) and the mapAtts count.
	 * With no ids the returned AjaxXml has no load element.
	 */
	public AjaxXml estimateCubeLoadTime(HttpServletRequestResponse requestResponse) {
		AjaxXml xml = new AjaxXml();
		String cubeLoadTime = "";
		try {
			String[] numbers = StringUtil.split(getParameterAsString(requestResponse, "attId"), ";");
			int atts = 0;
			if (!StringUtil.isEmpty(getParameterAsString(requestResponse, "mapAtts"))) {
				atts = Integer.valueOf(getParameterAsString(requestResponse, "mapAtts"));
			}
			if (numbers.length > 0) {
				cubeLoadTime = CoreFacade.getInstance().estimateBpmnCubeLoadTime(proDefinition, numbers, atts);
				xml = new AjaxXml( new AjaxLoad( new AjaxText( cubeLoadTime ) ) );
			} else {
				cubeLoadTime = "-2";
			}
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	/**
	 * Lists dimension names for a profile's restriction dialog, marking those the role may access.
	 */
	public void startMdlDimensionRestricted(HttpServletRequestResponse requestResponse) {
		String prfName = getParameterAsString(requestResponse, "prfName");
		String cbeName= getParameterAsString(requestResponse, "cbeName");

		Xml xml = new Xml("result");
		xml.addProperty("prfName", prfName);
		xml.addProperty("cbeName", cbeName);
		xml.setMainTag(true);
		Collection<String> dimList = StringUtil.splitToCol(getParameterAsString(requestResponse, "dimNames"), ";");
		if(CollectionUtil.notEmpty(dimList)){
			for(String dimName : dimList){
				Xml property = new Xml("dimension");
				property.addProperty("name", dimName);
				property.addProperty("selected", checkHierarchyAccess(prfName,dimName));
				xml.addChild(property);
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Dimension list for the cube editor. Date columns send their nine level flags as T or F
	 * joined by middle dots, so Year and Month on gives T·F·F·T·F·F·F·F·F. Other columns send
	 * their mapped entity id.
	 */
	public void loadDimensions(HttpServletRequestResponse requestResponse){
		Xml xml = new Xml("dimensions");
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(dwColumns)) {
			for (ProcessDwColumnVo column : dwColumns) {
				if (column.getDwType() == ProcessDwColumnVo.DW_TYPE_DIMENSION) {
					Integer processDwColumnId = column.getProcessDwColumnId();
				    Integer attFrom = column.getAttFrom();
					Integer attId = column.getAttId();
					String attType = column.getAttType();
					String dwName = column.getDwName();
					String allMemberName = column.getAllMemberName();
					String flags = "";
					Integer entMapId = null;
					if (AttributeVo.TYPE_DATE.equals(column.getAttType())) {
						// Flags de fecha 0 a 8, separados por "·"
						flags += (column.getFlagValue(0)?"T":"F") + "·";
						flags += (column.getFlagValue(1)?"T":"F") + "·";
						flags += (column.getFlagValue(2)?"T":"F") + "·";
						flags += (column.getFlagValue(3)?"T":"F") + "·";
						flags += (column.getFlagValue(4)?"T":"F") + "·";
						flags += (column.getFlagValue(5)?"T":"F") + "·";
						flags += (column.getFlagValue(6)?"T":"F") + "·";
						flags += (column.getFlagValue(7)?"T":"F") + "·";
						flags += (column.getFlagValue(8)?"T":"F");
					} else {
						entMapId = column.getEntMapId() != null ? column.getEntMapId() : null;
					}

					Xml dimXml = buildDimensionXml(processDwColumnId, attFrom, attId, attType, dwName,
							allMemberName, flags, entMapId, null);
					xml.addChild(dimXml);
				}
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}	
	private String radIdePreFixDisabled = "";

	/**
	 * Measure list for the cube editor, one entry per measure column.
	 */
	public void loadMeasures(HttpServletRequestResponse resp) {
		Xml xmlResult = new Xml("measures");
		xmlResult.setMainTag(true);			
		if(CollectionUtil.notEmpty(dwColumns)) {
			for (ProcessDwColumnVo vo : dwColumns) {				
				if(vo.getDwType() == ProcessDwColumnVo.DW_TYPE_MEASURE) {	//Si la columna es una medida
					xmlResult.addChild(buildMeasureXml(vo.getAttId(), vo.getAttFrom(), vo.getProcessDwColumnId(), vo.getDwName(), vo.getAttType(), vo.getAgregator(), vo.getFormat(), vo.getFormula(), vo.getVisibility(), null));
				}
			}
		}			
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	/**
	 * Sends the navigator profiles, with allEnv T for profiles valid in all environments. For each
	 * schema role it also sends the accessible dimensions as 1-based positions among the dimension
	 * columns: dimensions A, B, C with B denied give 1;3.
	 */
	public void loadProfiles(HttpServletRequestResponse resp){
		Xml xmlResult = new Xml("profiles");
		xmlResult.setMainTag(true);		
		
		/**************************/
		/* Generamos el navegador */
		/**************************/
		Xml parent = new Xml("navegador");
		xmlResult.addChild(parent);
		if(CollectionUtil.notEmpty(profiles)) {
			for (ProfileVo vo : profiles) {
				Xml xmlTemp = new Xml("profile");
				xmlTemp.addProperty("id", vo.getPrfId());
				xmlTemp.addProperty("name", vo.getPrfName());
				xmlTemp.addProperty("description", vo.getPrfDesc());
				xmlTemp.addProperty("allEnv", vo.getPrfAllEnv().intValue() == ProfileVo.ALL_ENVIRONMENTS ? "T" : "F");
				parent.addChild(xmlTemp);				
			}				
		}

		/****************************/
		/* Generamos los accesos */
		/****************************/
		parent = new Xml("restricted");
		xmlResult.addChild(parent);

		if(cubeNames == null) {
			loadSchemaRoleNames();
		}
		
		if(CollectionUtil.notEmpty(cubeNames)) {
			Collection<String> measures = getDimensionColumnNames();
			
			for(String roleName : cubeNames) {
				Xml xmlTemp = new Xml("profile");
				xmlTemp.addProperty("name", roleName);

				// Positions count every dimension column, whether accessible or not.
				int idMeasure = 1; 
				String restricted = "";  
				for(String measure : measures) {
					if(checkHierarchyAccess(roleName, measure)) {
						if(!"".equals(restricted)) {
							restricted += ";";
						}
						restricted += String.valueOf(idMeasure);
					}
					
					idMeasure++;
				}
				
				xmlTemp.addProperty("restricted", restricted);
				
				parent.addChild(xmlTemp);	
			}
		}		
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}
	
	/**
	 * Opens the add dimension popup. It stores the already chosen ids in both selectedIds and
	 * usedData and sends the four section titles. The task section id is the process id, or -1 for
	 * a new process.
	 */
	public void startAddDimension(HttpServletRequestResponse resp) {
		UserData userData = getUserData(resp);
		String selectedText = getParameterAsString(resp, "selected");
		selectedIds = StringUtil.splitToColInt(selectedText, ";");
		usedData = selectedIds;
		Xml xmlResult = new Xml("result");
		xmlResult.setMainTag(true);		
		xmlResult.addProperty("selected",  selectedText);	
		
		//Enviar las opciones al titulo del popup
		Xml title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtDatPro"));
		title.addProperty("id", "1");
		title.addProperty("action", "processData");
		xmlResult.addChild(title);	
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtDatEntAsocProc"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtDatEntAsocProc"));
		title.addProperty("id", "2");
		title.addProperty("action", "entityProAtts");
		xmlResult.addChild(title);
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtRedDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtRedDatPro"));
		title.addProperty("id", "3");
		title.addProperty("action", "proRedAtts");
		xmlResult.addChild(title);
		
		title = new Xml("title");
		title.addProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtTskFrmDatPro"));
		title.addProperty("tooltip", LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "sbtTskFrmDatPro"));
		// For a new process, -1 as id means no tasks can be listed.
		title.addProperty("id", proDefinition != null && proDefinition.getProId() != null?proDefinition.getProId():Integer.valueOf(-1));
		title.addProperty("action", "processTasks");
		xmlResult.addChild(title);	                  
		
		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());
	}

	/******************************************************************************************/
	/* Generación de los botones de la ventana modal en función del botón de activación		  */
	/******************************************************************************************/
	public void getInfoModal(HttpServletRequestResponse resp) {
		String action = getParameterAsString(resp, "info");
		if("processData".equals(action)) {
			renderProcessFields(resp);
		} else if("entityProAtts".equals(action)) {
			renderEntityFields(resp);
		} else if("proRedAtts".equals(action)) {
			renderRedundantAttributes(resp);
		} else if("processTasks".equals(action)) {
			renderProcessTasks(resp);
		} else if("tasks".equals(action)) {
			renderTaskDetails(resp);	
		} else if("entityForms".equals(action)) {
			renderEntityForms(resp);
		} else if("processForms".equals(action)) {
			buildProcessFormsXml(resp);
		} else if("entityForm".equals(action) || "processForm".equals(action)) {
			buildAttsXml(resp);
		}
	}

	/**
	 * Turns the chosen ids into new dimensions or measures. nextName is a prefix plus a one-digit
	 * index: DIMENSION3 gives prefix DIMENSION and index 3, and later items are numbered 4, 5 and
	 * so on. Lists are read in the order basicData, redAttribute, entAttribute, proAttribute, and
	 * ids without a definition are skipped.
	 */
	public void endAddDimension(HttpServletRequestResponse resp) {
		String nextName = getParameterAsString(resp, "nextName");
		// Only the last character is the index, so DIMENSION12 reads as prefix DIMENSION1 and
		// index 2.
		Integer curDimIdx = Integer.valueOf(nextName.substring(nextName.length() - 1));
		String dimPrefix = nextName.substring(0, nextName.length() - 1);
		boolean isDimension = "DIMENSION".equals(dimPrefix);

		Xml xmlResult = new Xml("result");
		xmlResult.addProperty("attFrom", isDimension ?  "addDimension" : "addMeasure");
		xmlResult.setMainTag(true);					
				
		String referencedBy;
		String[] listOrder = new String[]{"basicData", "redAttribute", "entAttribute", "proAttribute"};
		String ids;
		Xml child = null;
		
		for(int i = 0; i < listOrder.length; i++) {
			referencedBy = listOrder[i];
			ids = getParameterAsString(resp, referencedBy);
			Collection<Integer> listIds = StringUtil.splitToColInt(ids, ";");
			for (Integer id : listIds) {
				String[] attDef = getAttDefinition(id);
				if(attDef != null) {
					//Obtenemos el tipo del atributo, por referenciado
					Integer attType2 = null;
					// A fixed column brings its origin in position 6. Otherwise the list decides:
					// redundant 3, entity 1, process 2, basic data none. The value is passed on as
					// attFrom.
					if(attDef.length == 7) {
						attType2 = Integer.valueOf(attDef[6]);
					} else {
						//Si la definicion no trae el tipo, se deduce de la lista de origen;
						//para los datos basicos queda sin tipo
						switch (i) {
							case 1: attType2 = 3; break;
							case 2: attType2 = 1; break;
							case 3: attType2 = 2; break;
						}						
					}
					String dimName = dimPrefix + curDimIdx;
					
					// New dimensions get the default date flags and the all-member label; new
					// measures get aggregator 2, format #,###.0 and visibility 1.
					if(isDimension) {
						String visibility = "T·T·F·T·F·F·F·F·F"; 
						String allMemberName = DEFAULT_ALLMEMBERNAME;
						child = buildDimensionXml(null, attType2, Integer.valueOf(attDef[0]), attDef[3], dimName, allMemberName, visibility, biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[]{attDef[4]})?Integer.valueOf(attDef[4]):null, attDef[1]);
					} else {
						child = buildMeasureXml(Integer.valueOf(attDef[0]), attType2, null, dimName, attDef[3], "2", "#,###.0", "" ,1, attDef[1]);
					}
					curDimIdx++;
					xmlResult.addChild(child);		
				}
			}
		}

		resp.getRequest().setAttribute("ajaxXml", xmlResult.generate());				
	}
	
	/**
	 * Drops the first role with the given profile name from the schema layout.
	 */
	public AjaxXml removeNoAccProfile(HttpServletRequestResponse resp) {
		String prfName = getParameterAsString(resp, "prfName");
		Collection<RoleInfoVo> roles = schemaInfo.getRoles();
		if(CollectionUtil.notEmpty(roles)) {
			for (RoleInfoVo vo : roles) {
				if(prfName.equals(vo.getName())) {
					roles.remove(vo);
					break;
				}
			}
		}
		
		return AjaxXml.getJustCloseAllAjaxXml();
	}
	
	/**
	 * Applies posted restrictions, entries NAME·T or NAME·F separated by semicolons. T grants all
	 * and any other value none, so REGION·F denies REGION.
	 */
	public AjaxXml saveDimsRestrictions(HttpServletRequestResponse resp) {
		String prfName = getParameterAsString(resp, "prfName");
		String cbeName = getParameterAsString(resp, "cbeName");
		String restricted = getParameterAsString(resp, "result");
		Collection<String> dimsInfo = StringUtil.splitToCol(restricted, ";");
		if(CollectionUtil.notEmpty(dimsInfo)) {
			String[] infoDim = null;			
			for (String measureInfo : dimsInfo) {
				infoDim = StringUtil.split(measureInfo, "·");
				grantHierarchyAccess(cbeName, prfName, infoDim[0], "T".equals(infoDim[1]) ? "all" : "none");
			}
		}
		
		return AjaxXml.getJustCloseAllAjaxXml();
	}
	
	public BusEntityVo getMapEntity(Integer idEntity) {
		if(idEntity != null) {
			return busEntities.get(idEntity);
		}
		return null;
	}
	
	public AttributeVo getCubeAttribute(Integer idAttribute) {
		if(idAttribute != null) {
			return attributesById.get(idAttribute);
		}
		return null;
	}
	
	public String getAllMemberName(String nameHierarchy) {
		return schemaInfo.getAllMemberName(nameHierarchy);
	}

	public void setAllMemberName(String nameHierarchy, String allMemberName) {
		schemaInfo.setAllMemberName(nameHierarchy, allMemberName);
	}

	/**
	 * Debugging opens the process as editable through canUpdate.
	 */
	public boolean canDebug(HttpServletRequestResponse resp) {
		canEdit = true;
		return canUpdate(resp);
	}
	
	public boolean isBothProcesses() {
		boolean result = true;
		try {
			result = CoreFacade.getInstance().existProcessAndBPMNProcess(userData.getEnvironmentId());
		}
		catch (DogmaException e) {
			// ante un error se asume que existen ambos
			result = true;
		}
		return result;
	}
	
	public boolean isXPDLUpload() {
		return importMode;
	}

	public void setXPDLUpload(boolean XPDLUpload) {
		importMode = XPDLUpload;
	}
	
	public boolean isModeReadOnly() {
		return readOnly;
	}

	public void setModeReadOnly(boolean modeReadOnly) {
		readOnly = modeReadOnly;
	}
	
	public boolean getCustomTemplate() {
		return isCustomTemplate();
	}

	public void setModeCreate(boolean modeCreate) {
		firstLoad = modeCreate;
	}

	public boolean isModeCreate() {
		return firstLoad;
	}


	public boolean isModeDisabled() {
		return cubeChecked;
	}

	public void setModeDisabled(boolean modeDisabled) {
		cubeChecked = modeDisabled;
	}

	public boolean isModeDebug() {
		return canCreate;
	}

	public void setModeDebug(boolean modeDebug) {
		canCreate = modeDebug;
	}

	/**
	 * The radio getters return an HTML fragment, checked or disabled, for the identifier options.
	 * Prefix and suffix choices are N (or unset), W and F; numbering choices are A (or unset), W
	 * and B. Options are disabled once the process has ever had an instance.
	 */
	public String getRadIdePreNoChecked() {
		if(proDefinition.getProIdePre()==null
			|| "N".equals(proDefinition.getProIdePre())) {
				fatherIdText =" checked=\"true\" ";
		}
		
		return fatherIdText;
	}

	public String getRadIdePreNoDisabled() {
		radIdePreNoDisabled = "";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePreNoDisabled = " disabled=\"true\" readonly=\"true\" ";
		}
		return radIdePreNoDisabled;
	}

	public String getRadIdePreAllChecked() {
		radIdePreAllChecked= "";
		if("W".equals(proDefinition.getProIdePre())) {
			radIdePreAllChecked = " checked=\"true\" ";
		}
		
		return radIdePreAllChecked;
	}

	public String getRadIdePreAllDisabled() {
		agregatorText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			agregatorText = " disabled=\"true\" readonly=\"true\" ";
		}
		return agregatorText;
	}

	public String getRadIdePreFixChecked() {
		radIdePreFixChecked ="";
		if("F".equals(proDefinition.getProIdePre())) {
			radIdePreFixChecked = " checked=\"true\" ";
		}
		
		return radIdePreFixChecked;
	}

	public String getRadIdePreFixDisabled() {
		radIdePreFixDisabled = "";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePreFixDisabled = " disabled=\"true\" readonly=\"true\" ";
		}
		return radIdePreFixDisabled;
	}

	/**
	 * getTxtProImgSrc uses the name stored here, so this getter must run first.
	 */
	public String getTxtProImgName() {
		imgName =proDefinition.getImgPath()!=null && !proDefinition.getImgPath().equals("")?proDefinition.getImgPath():"";
		
		return imgName;
	}

	/**
	 * Falls back to procicon.png when no image name is set.
	 */
	public String getTxtProImgSrc() {		
		String src = Parameters.ROOT_PATH+"/"+"images/uploaded/";
		if (!imgName.equals("")) {
			src += imgName;
		}
		else {
			// si no hay una imagen se utilizara por defecto la imagen de proceso
			src += "procicon.png";			
		}
		formulaText=src;
		
		return formulaText;
	}

	public String getRadIdeNumAuto() {
		radIdeNumAutoChecked = "";
		if (proDefinition.getProIdeNum() == null || "A".equals(proDefinition.getProIdeNum())) {
			radIdeNumAutoChecked = " checked=\"true\" ";
		}
		
		return radIdeNumAutoChecked;
	}

	public String getRadIdeNumReq() {
		proIdText ="";
		if("W".equals(proDefinition.getProIdeNum())) {
			proIdText = " checked=\"true\" ";
		}
		
		return proIdText;
	}

	public String getRadIdeNumBoth() {
		actionText="";
		if("B".equals(proDefinition.getProIdeNum())) {
			actionText = " checked=\"true\" ";
		}
		
		return actionText;
	}

	public String getRadIdePosNoChecked() {
		objText="";
		if (proDefinition.getProIdePos() == null || "N".equals(proDefinition.getProIdePos())) {
			objText = " checked=\"true\" ";
		}
		
		return objText;
	}

	public String getRadIdePosNoDisabled() {
		measureText="";
		if (proDefinition.hasEverBeenInstanced() ) {
			measureText = " disabled=\"true\" ";
		}
		
		return measureText;
	}

	public String getRadIdePosAllChecked() {
		dimText ="";
		if("W".equals(proDefinition.getProIdePos())) {
			dimText = " checked=\"true\" ";
		}
		
		return dimText;
	}

	public String getRadIdePosAllDisabled() {
		attText ="";
		if (proDefinition.hasEverBeenInstanced()) {
			attText = " disabled=\"true\" ";
		}
		
		return attText;
	}

	public String getRadIdePosFixChecked() {
		mapText="";
		if ("F".equals(proDefinition.getProIdePos())) {
			mapText = " checked=\"true\" ";
		}
		
		return mapText;
	}

	public String getRadIdePosFixDisabled() {
		radIdePosFixDisabled="";
		if (proDefinition.hasEverBeenInstanced()) {
			radIdePosFixDisabled = " disabled=\"true\" ";
		}
		
		return radIdePosFixDisabled;
	}

	public void setRadIdeNumAutoDisabled(String radIdeNumAutoDisabled) {
		fromText = radIdeNumAutoDisabled;
	}

	public void setRadIdeNumReqDisabled(String radIdeNumReqDisabled) {
		cbeText = radIdeNumReqDisabled;
	}

	public void setRadIdeNumBothDisabled(String radIdeNumBothDisabled) {
		prfText = radIdeNumBothDisabled;
	}

	public HashMap<Integer, Collection<BusEntAttsInfoVo>> getHashFormAtts() {
		return attsInfoByFormId;
	}

	public void setHashFormAtts(HashMap<Integer, Collection<BusEntAttsInfoVo>> hashFormAtts) {
		attsInfoByFormId = hashFormAtts;
	}

	public HashMap<Integer, Collection<ProElementVo>> getHashProcessTask() {
		return proElementsByEntity;
	}
	
	public void setHashProcessTask(HashMap<Integer, Collection<ProElementVo>> hashProcessTasks) {
		proElementsByEntity = hashProcessTasks;
	}
	
	public HashMap<Integer, BusEntAttsInfoVo> getHashAtts() {
		return attsInfoById;
	}
	
	public void setHashAtts(HashMap<Integer, BusEntAttsInfoVo> hashAttsById) {
		attsInfoById = hashAttsById;
	}

	public ProcessVo getBusinessEntityVo() {		
		return proDefinition;
	}
	
	public String getRadIdeNumAutoDisabled() {
		fromText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			fromText = " disabled=\"true\" ";
		}
		
		return fromText;
	}
	
	public String getRadIdeNumReqDisabled() {
		cbeText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			cbeText = " disabled=\"true\" ";
		}
		
		return cbeText ;
	}
	
	public String getRadIdeNumBothDisabled() {
		prfText = "";
		if (proDefinition.hasEverBeenInstanced()) {
			prfText = " disabled=\"true\" ";
		}
		
		return prfText ;
	}

	
	public void setDocumentBean(DocumentBean documentBean) {
		this.documentBean = documentBean;
	}
	
	/**
	 * Cube texts are given only when the process links a cube and that cube is loaded; otherwise
	 * they are empty.
	 */
	public String getCubeName(){
		cubeName = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeName = cube.getCubeName();
		}
		return cubeName;
	}
	
	public String getCubeTitle(){
		cubeTitle = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeTitle = cube.getCubeTitle();
		}
		return cubeTitle;
	}
	
	public String getCubeDesc(){
		cubeDesc = "";
		if(proDefinition != null && proDefinition.getCubeId() != null && cube != null){
			cubeDesc = cube.getCubeDesc();
		}
		return cubeDesc;
	}
	
	public boolean isHasCube(){
		return hasCube;
	}
	
	/**
	 * isShowCubePage and getErrMsgCubePage test the same cases in the same order. The page shows
	 * only when BI works, the process has an id, and any linked cube was found.
	 */
	public boolean isShowCubePage(){		
		if(!BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null)
			return false;
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getProId() == null)
			return false;
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null && cube == null)
			return false;
		else if(BIEngine.biCorrectlyInstalled())
			return true;
		else
			return false;
	}
	
	public String getErrMsgCubePage(){
		if(!BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null)
			return BIEngine.getBIConfErrorMsg("0001"+Parameters.DEFAULT_LABEL_SET);
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getProId() == null)
			return LabelManager.getName(userData,"msgMustConfProBefGenCube");
		else if(BIEngine.biCorrectlyInstalled() && proDefinition.getCubeId() != null && cube == null)
			return LabelManager.getName(userData,"msgProCbeNotFound");
		else if(BIEngine.biCorrectlyInstalled())
			return "";
		else
			return "Error";
	}

	public boolean isExistCalendars(){
		//se evalua solo la primera vez y se guarda el resultado
		if(bpmnCache == null){
			try{
				bpmnCache =  CollectionUtil.notEmpty(CoreFacade.getInstance().getAllCalendars());
			}catch(DogmaException e){
				addMessage(e);
				// A failure is not cached, so the next call asks the facade again.
				bpmnCache = null;
				return false;
			}
		}
		return bpmnCache.booleanValue();
	}
	
	// -------------------------------------------------------------------------
	// AJAX
	// -------------------------------------------------------------------------
	public AjaxXml getCubeDependenciesOnRemove(HttpServletRequestResponse response) {
		AjaxXml ajaxXml = new AjaxXml();
		UserData uData = this.getUserData(response);

		try {
			String strCases = null;
			String strDep = null;

			strCases = describeWidgetsUsingCube(response);
			if (!StringUtil.isEmpty(strCases)) {
				strDep = LabelManager.getName(uData.getLabelSetId(), uData.getLangId(),
						"msgCbeInUseByWidget");
			} else {
				strCases = getCubeNamesUsingProcess();
				if (!StringUtil.isEmpty(strCases)) {
					strDep = LabelManager.getName(uData.getLabelSetId(), uData.getLangId(),
							"msgCbeInUseByCube");
				}
			}

			boolean noHayDependencias = true;
			if (!StringUtil.isEmpty(strCases) && strDep != null) {
				noHayDependencias = false;
				strDep = strDep.replaceAll("<TOK1>", strCases);
			}
			AjaxFunction ajaxFn = new AjaxFunction(
					"processRetXmlCheckDepsCubeOnRemove(" + noHayDependencias + "," + "'" + strDep + "'" + ")");
			ajaxXml = new AjaxXml(new AjaxLoad(ajaxFn));

		} catch (DogmaException e) {
			this.processException(response, e);
		}
		this.generateXmlMessages(response, ajaxXml);
		return ajaxXml;
	}
	
	public String getImgPath() {
		return "images/uploaded/";
	}

	public String getImgFullPath() {
		if (!StringUtil.isEmpty(proDefinition.getImgPath()))
			return "images/uploaded/" + proDefinition.getImgPath();
		return "";
	}

	/**
	 * Returns the text true or false for the page.
	 */
	public String getHasPermissions() {
		if (CollectionUtil.isEmpty(objAccesses))
			return "false";
		return "true";
	}
	
	/**
	 * Creates a design element from the designer's quick-add. An empty name does nothing, and the
	 * type selects the creator.
	 */
	public void addElement(HttpServletRequest request) {
		if (request.getParameter("name") != null && "".equals(request.getParameter("name"))) {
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
	 * Creates a form with an empty layout. When busEntId is given and is not the text null, it
	 * adds the form to the entity and saves the entity with its processes, forms, state relations,
	 * permissions and allowed document types. Any error gives false without a message.
	 */
	public boolean newForm(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();

		boolean n = false;

		try {
			FormVo f = new FormVo();
			f.setFrmName(name);
			f.setFrmTitle(name);

			UserData uData = getUserData(request);

			CoreFacade.getInstance().includeForm(f,
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null, null,
					uData);

			// Añadimos el formulario a la entidad
			if (request.getParameter("busEntId") != null && !"null".equals(request.getParameter("busEntId"))) {
				BusEntFormVo vo = new BusEntFormVo();
				vo.setFrmId(f.getFrmId());
				Integer busEntId = Integer.valueOf(request.getParameter("busEntId").toString());
				vo.setBusEntId(busEntId);
				vo.setEnvId(uData.getEnvironmentId());

				BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(uData.getEnvironmentId(), busEntId, false);
				// TIPOS DE DOCUMENTOS RESTRINGIDOS
				Collection coll = CoreFacade.getInstance().getDocTypePermitted(uData.getEnvironmentId(), busEntId, "E");
				
				// The entity's form list is created if missing before the new form is added.
				if (busEnt.getBusEntForms() == null) {
					busEnt.setBusEntForms(new ArrayList<BusEntFormVo>());
				}
				busEnt.getBusEntForms().add(vo);
				Collection busEntityStaRelations = CoreFacade.getInstance()
						.getBusEntityStaRelations(uData.getEnvironmentId(), busEntId);
				Collection<ObjAccessVo> objAccesses = CoreFacade.getInstance().getPermissions(uData.getEnvironmentId(),
						busEntId, 5);

				// Both entity definition texts are a minimal ENTITY_DEFINITION with an empty
				// EVENTS element.
				String xmlDesing = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><"
						+ "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";

				String xmlDesingAlt = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><"
						+ "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";

				CoreFacade.getInstance().updateBusEntity(busEnt, busEnt.getBusEntProcesses(), busEnt.getBusEntForms(),
						busEnt.getMonBusEntForms(), busEnt.getPanelBusEntForms(), new ArrayList(),
						busEntityStaRelations, xmlDesing, xmlDesingAlt, null, null, null, null, null, null, false, true,
						null, objAccesses, coll, null, uData);

			}
			n = true;

		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	/**
	 * Creates a pool for the current environment only; errors give false.
	 */
	public boolean newGroup(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();

		boolean n = false;

		UserData uData = getUserData(request);
		try {
			PoolVo p = new PoolVo();
			p.setPoolName(name);
			p.setPoolGenerated("0");
			p.setPoolAllEnvs(PoolVo.POOL_NOT_ALL_ENVS);
			Collection envIds = new ArrayList();
			envIds.add(uData.getEnvironmentId());
			CoreFacade.getInstance().insertPool(p, envIds, uData, false, false);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newRole(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();
		RoleVo r = new RoleVo();
		r.setRolName(name);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertRole(r, null, getUserData(request));
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public boolean newAttribute(HttpServletRequest request) {
		String name = request.getParameter("name").toUpperCase();
		AttributeVo a = new AttributeVo();
		a.setAttName(name);
		a.setAttLabel(name);
		String attType = AttributeVo.TYPE_STRING;
		// The attribute is numeric only when attType equals the numeric code; any other value
		// gives a string attribute.
		if (AttributeVo.TYPE_NUMERIC.equals(request.getParameter("attType"))) {
			attType = AttributeVo.TYPE_NUMERIC;
		}
		a.setAttType(attType);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertAttribute(a, null, getUserData(request));
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	/**
	 * Creates a BPMN process with a starter diagram of one start event, one end event and a
	 * transition between them. It also adds a read-write permission row for pool -1 with flag 10.
	 */
	public boolean newProcess(HttpServletRequest request) {
		UserData uData = getUserData(request);
		String name = request.getParameter("name").toUpperCase();
		String title = request.getParameter("title");
		ProDefinitionVo p = new ProDefinitionVo();
		p.setProName(name);
		p.setIsBpmn(1);
		p.setProTitle(title);
		p.setEnvId(uData.getEnvironmentId());
		p.setProTemporary(DogmaConstants.DB_FALSE_INT);
		p.setProDefinitionXml(
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Package xmlns:xpdl=\"http://www.wfmc.org/2008/XPDL2.1\" ProcessType=\"Private\" xmlns=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:Pools><xpdl:Pool Process=\"4\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\" Orientation=\"HORIZONTAL\" BoundaryVisible=\"false\" Id=\"3\" MainPool=\"true\" apia:ProEleDesignXML=\"DESIGN y=0 x=0\"><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"0\" Width=\"0\"><xpdl:Coordinates XCoordinate=\"0\" YCoordinate=\"0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></xpdl:Pool></xpdl:Pools><WorkflowProcesses><WorkflowProcess Id=\"4\"><Activities><Activity Id=\"1\" apia:ProEleDesignXML=\"DESIGN y=88 x=88\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><StartEvent Trigger=\"None\" /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"88.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity><Activity Id=\"2\" apia:ProEleDesignXML=\"DESIGN y=88 x=220\" xmlns:apia=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><Event><EndEvent /></Event><xpdl:NodeGraphicsInfos xmlns:xpdl=\"http://www.vendor.example/2009/APIA.XPDL2.1\"><xpdl:NodeGraphicsInfo Height=\"36.5\" Width=\"36.5\"><xpdl:Coordinates XCoordinate=\"220.0\" YCoordinate=\"88.0\" /></xpdl:NodeGraphicsInfo></xpdl:NodeGraphicsInfos></Activity></Activities><Transitions><Transition Id=\"5\" From=\"1\" To=\"2\"><xpdl:ConnectorGraphicsInfos><xpdl:ConnectorGraphicsInfo><Coordinates YCoordinate=\"106.25\" XCoordinate=\"106.25\" /><Coordinates YCoordinate=\"106.25\" XCoordinate=\"238.25\" /></xpdl:ConnectorGraphicsInfo></xpdl:ConnectorGraphicsInfos></Transition></Transitions></WorkflowProcess></WorkflowProcesses></Package>");
		p.setProAction(ProcessVo.PROCESS_ACTION_CREATION);
		p.setProType("A");
		p.setEntitySyncType(BasicVo.INSERT);
		Collection objAccesses = new ArrayList();
		ObjAccessVo vo = new ObjAccessVo();
		vo.setEnvId(uData.getEnvironmentId());
		vo.setObjAccId(p.getProId());
		vo.setFlagValue(10, true);
		vo.setEntitySyncType(2);
		vo.setPoolId(-1);
		vo.setObjAccUsePrj(0);
		vo.setObjAccReadOnly(0);
		vo.setObjAccReadWrite(1);
		objAccesses.add(vo);
		boolean n = false;
		try {
			CoreFacade.getInstance().insertBpmnProcess(p, null, null, objAccesses, false, null, null, null, null, null,
					false, false, null, uData, false, false);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}

	/**
	 * Creates a task; an empty title is replaced by the name.
	 */
	public boolean newTask(HttpServletRequest request) {
		UserData uData = getUserData(request);
		String name = request.getParameter("name").toUpperCase();
		String title = request.getParameter("title");
		if ("".equals(title))
			title = name;
		TskDefinitionVo t = new TskDefinitionVo();
		t.setEnvId(uData.getEnvironmentId());
		t.setTskName(name);
		t.setTskTitle(title);
		t.setTskNotGeneric(new ArrayList(), uData.getEnvironmentId());
		boolean n = false;
		try {
			CoreFacade.getInstance().insertTask(t, null, null, null, uData);
			n = true;
		} catch (DogmaException e) {
			n = false;
		}
		return n;
	}
	
	public void setEntity(Integer entityId) {
		currentEntity = entityId;
	}

	public String generateCompTypesXml(HttpServletRequest request) {
		String xml = "";
		return xml;
	}
	
	/**
	 * Grid header for the lookup popup. Attributes get name 36, label 36, type 15 and max 13
	 * percent; tasks get name 36 and title 64; other types get name 100. Compensate adds a hidden
	 * level carrying the filter.
	 */
	public String getHeader(HttpServletRequest request) {
		StringBuffer xml = new StringBuffer();

		UserData uData = getUserData(request);
		xml.append(XMLUtils.getXmlDeclaration(getUserData(request).getEnvironmentId()));
		xml.append("<grid>");
		xml.append("<data>");
		// ID
		xml.append("<level width=\"0\" name=\"id\" label=\"id\" type=\"label\"  />");
		// NAME
		xml.append("<level width=\""
				+ (("attributes".equals(request.getParameter("type")) || "task".equals(request.getParameter("type"))) ? "36%" : "100%")
				+ "\" name=\"name\" label=\""
				+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaNom")
				+ "\" type=\"label\" />");
		if ("attributes".equals(request.getParameter("type"))) {
			// ETIQUETA
			xml.append("<level width=\"36%\" name=\"label\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaEti")
					+ "\" type=\"label\" />");
			// TYPE
			xml.append("<level width=\"15%\" name=\"type\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaTip")
					+ "\" type=\"label\" />");
			// MAX
			xml.append("<level width=\"13%\" name=\"max\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblTam")
					+ "\" type=\"label\" />");
		}
		if ("compensate".equals(request.getParameter("type"))) {
			// TIPO
			xml.append(
					"<level width=\"0\" name=\"label\" label=\"type\" type=\"label\" value=\""
							+ StringUtil.escapeXML(String.valueOf(request.getParameter("filter"))) + "\" />");
		}
		if ("task".equals(request.getParameter("type"))) {
			// TITLE
			xml.append("<level width=\"64%\" name=\"label\" label=\""
					+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblTit")
					+ "\" type=\"label\" />");
		}
		xml.append("</data>");
		xml.append("</grid>");
		return xml.toString();
	}
	
	/**
	 * Grid rows for the lookup popup, where name is the search filter and type selects the lookup.
	 * Attribute rows add label, localized type and maximum length, task rows add the title, and
	 * other rows have id and name.
	 */
	public String getData(HttpServletRequest request, HttpServletResponse response) {
		UserData uData = this.getUserData(request, response);
		Integer envId = uData.getEnvironmentId();
		Integer labelSetId = uData.getLabelSetId();
		Integer langId = uData.getLangId();

		StringBuffer xml = new StringBuffer();

		String type = request.getParameter("type");
		String filter = request.getParameter("name");

		xml.append(XMLUtils.getXmlDeclaration(envId));
		xml.append("<grid>");

		xml.append("<values>");
		try {
			Collection<CmbDataVo> collection = null;
			Collection<AttributeVo> collAtt = null;
			Collection<TaskVo> tasks = null;
			if ("form".equals(type)) {
				Integer busEntId = null;
				// busEntId narrows forms to one entity when posted.
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				collection = CoreFacade.getInstance().getBpmnFormsXML(envId, filter.toUpperCase(), busEntId);
			} else if ("group".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnGroupsXML(envId, filter);
			} else if ("roles".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnRolesXML(envId, filter.toUpperCase());
			} else if ("subProcess".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnProcessesXML(envId, filter.toUpperCase());
			} else if ("task".equals(type)) {
				tasks = CoreFacade.getInstance().getBpmnCompleteTasksXML(envId, filter.toUpperCase());
			} else if ("activities".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnActivitiesXML(envId, filter);
			} else if ("status".equals(type)) {
				Integer busEntId = null;
				if (request.getParameter("busEntId") != null) {
					busEntId = Integer.valueOf(request.getParameter("busEntId"));
				}
				collection = CoreFacade.getInstance().getBpmnStatusXML(envId, filter, busEntId);
			} else if ("entities".equals(type)) {
				collection = CoreFacade.getInstance().getBpmnEntitiesXML(envId, filter);
			} else if ("attributes".equals(type)) {
				String attType = request.getParameter("attType");
				// Several attribute types can be requested at once, separated by dashes: S-N runs
				// two lookups and joins them. A leading dash is not split.
				if (attType != null && attType.indexOf("-") > 0) {
					String[] attTypes = attType.split("-");
					collAtt = CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(), labelSetId,
							langId, attTypes[0]);
					for (int i = 1; i < attTypes.length; i++) {
						collAtt.addAll(CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(),
								labelSetId, langId, attTypes[i]));
					}
				} else {
					collAtt = CoreFacade.getInstance().getBpmnAttributesXML(envId, filter.toUpperCase(), labelSetId,
							langId, attType);
				}
			} else if ("compensate".equals(type)) {
				if ("subProcess".equals(request.getParameter("filter"))) {
					collection = CoreFacade.getInstance().getBpmnProcessesXML(envId, filter.toUpperCase());
				} else {
					collection = CoreFacade.getInstance().getBpmnTasksXML(envId, filter.toUpperCase());
				}
			}

			// Tasks arrive in a separate list and take their own branch below.
			if (collection != null && !"attributes".equals(type)) {
				CmbDataVo s = null;
				for (Iterator<CmbDataVo> iter = collection.iterator(); iter.hasNext();) {
					s = iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + StringUtil.escapeXML(s.getValue()) + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(s.getText()) + "\"/>");
					xml.append("</value>");
				}
			} else if ("attributes".equals(type)) {
				AttributeVo v = null;
				for (Iterator<AttributeVo> iter = collAtt.iterator(); iter.hasNext();) {
					v = iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getAttName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + StringUtil.escapeXML(v.getAttLabel()) + "\" />");
					String type2 = "";
					if (AttributeVo.TYPE_NUMERIC.equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblNum"));
					}
					if (AttributeVo.TYPE_STRING.equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblStr"));
					}
					if (AttributeVo.TYPE_DATE.equals(v.getAttType())) {
						type2 = StringUtil.escapeXML(LabelManager.getName(labelSetId, langId, "lblFec"));
					}
					xml.append("<level name=\"type\" value=\"" + type2 + "\" />");
					xml.append("<level name=\"max\" value=\"" + (v.getAttLength() != null ? v.getAttLength() : "")
							+ "\" />");
					xml.append("</value>");
				}
			} else if ("compensate".equals(type)) {
				String t = request.getParameter("filter");
				for (Iterator<AttributeVo> iter = collAtt.iterator(); iter.hasNext();) {
					AttributeVo v = iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getAttId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getAttName()) + "\"/>");
					xml.append("<level name=\"type\" value=\"" + StringUtil.escapeXML(String.valueOf(t)) + "\" />");
					xml.append("</value>");
				}
			} else if ("task".equals(type)) {
				for (Iterator<TaskVo> iter = tasks.iterator(); iter.hasNext();) {
					TaskVo v = iter.next();
					xml.append("<value>");
					xml.append("<level name=\"id\" value=\"" + v.getTskId() + "\"/>");
					xml.append("<level name=\"name\" value=\"" + StringUtil.escapeXML(v.getTskName()) + "\"/>");
					xml.append("<level name=\"label\" value=\"" + StringUtil.escapeXML(v.getTskTitle()) + "\" />");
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
	 * Obtiene documento XML de los atributos.
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	public String getAttributesXML(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			UserData uData = this.getUserData(request, response);

			xml = CoreFacade.getInstance().getFlashXmlAttributes(uData.getEnvironmentId(), this.getParStr(request, "name"),
					uData.getLabelSetId(), uData.getLangId(), this.getParStr(request, "attType"));

		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return xml;
	}
    
    /**
     * Parameters of a business class. Direction I, Z and O become input, input-output and output;
     * anything else becomes empty.
     */
    public String getBindingsXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<bindings>");
        tempXml.append("<values>");
        try {
            Collection<BusClaParameterVo> collection = null;
            // clsId must be posted and numeric.
            collection = CoreFacade.getInstance().getBpmnBindingsXML(environmentId, Integer.valueOf(request.getParameter("clsId")));
            if (collection != null) {
                BusClaParameterVo par = null;
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    par = (BusClaParameterVo)it.next();
                    tempXml.append("<value>");
                     tempXml.append("<level name=\"id\" value=\"" + par.getBusClaParId() + "\" />");
                    tempXml.append("<level name=\"param\" value=\"" +  StringUtil.escapeXML(par.getBusClaParName()) + "\" />");
                    tempXml.append("<level name=\"type\" value=\"" + StringUtil.escapeXML(par.getBusClaParType()) + "\" />");
                    String inout = "";
                    if("I".equals(par.getBusClaParInOut()))
                        inout = "input";
                    else if("Z".equals(par.getBusClaParInOut()))
                        inout = "input-output";
                    else if("O".equals(par.getBusClaParInOut()))
                        inout = "output";
                    tempXml.append("<level name=\"inout\" value=\"" + StringUtil.escapeXML(inout) + "\" />");
                    tempXml.append("</value>");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</values>");
        tempXml.append("</bindings>");
        return tempXml.toString();
    }

    public String getEventsXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<CmbDataVo> collection = null;
            String scope = request.getParameter("evtScope");
            collection = CoreFacade.getInstance().getBpmnEventsXML(scope, null);
            if (collection != null) {
                CmbDataVo itemSource = null;
                Iterator<CmbDataVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = it.next();
                    tempXml.append("<event id=\"" + StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                   StringUtil.escapeXML(itemSource.getText()) + "\" />");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public String getClassesXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<CmbDataVo> collection = null;
            // The presence of wsClasses, whatever its value, switches to web service classes.
            if (request.getParameter("wsClasses") != null)
                collection = CoreFacade.getInstance().getBpmnWSClassesXML(environmentId);
            else {
                collection = CoreFacade.getInstance().getBpmnClassesXML(environmentId);
            }
            if (collection != null) {
                CmbDataVo itemSource = null;
                Iterator<CmbDataVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = it.next();
                    tempXml.append("<event id=\"" + StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                    StringUtil.escapeXML(itemSource.getText()) + "\" />");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public String getClassesDescriptionXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<BusClassVo> collection = null;
            collection = CoreFacade.getInstance().getBpmnClassesDescriptionXML(environmentId);
            if (collection != null) {
                BusClassVo itemSource = null;
                Iterator<BusClassVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = it.next();
                    tempXml.append("<event id=\"" + itemSource.getBusClaId() + "\"  name=\"" +
                                    StringUtil.escapeXML(itemSource.getBusClaName()) + "\" desc=\"" +
                                    StringUtil.escapeXML(itemSource.getBusClaDesc()) + "\"/>");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }


    public String getStatusXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        // Without busEntId the list is empty.
        if (request.getParameter("busEntId") != null) {
            Integer busENtid = Integer.valueOf(request.getParameter("busEntId"));
            try {
                Collection<CmbDataVo> collection = null;
                collection = CoreFacade.getInstance().getBpmnStatusXML(environmentId, null, busENtid);
                if (collection != null) {
                    CmbDataVo itemSource = null;
                    Iterator<CmbDataVo> it = collection.iterator();
                    while (it.hasNext()) {
                        itemSource = it.next();
                        tempXml.append("<status id=\"" +StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                        StringUtil.escapeXML(itemSource.getText()) + "\" />");
                    }
                }
            } catch(DogmaException e) {
                addMessage(e);
            }
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public Collection<TaskSchedulerVo> getTaskSchedulers(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        Collection<TaskSchedulerVo> collection = null;
        try {
            collection = CoreFacade.getInstance().getAllTaskSchedulers(environmentId,false);
        } catch(DogmaException e) {
            addMessage(e);
        }
        return collection;
    }

    /**
     * Returns an empty MESSAGE document when the condition validates, and null with a message when
     * it does not.
     */
    public String evalCondXML(HttpServletRequest request, HttpServletResponse response) {
        try {

            UserData uData = getUserData(request, response);
            Integer environmentId = uData.getEnvironmentId();
            String value = getParStr(request, "value");
            CoreFacade.getInstance().validateBpmnCondition(environmentId, value);
            StringBuilder sb = new StringBuilder("");
            sb.append(XMLTags.XML_HEAD);
            sb.append("<MESSAGE>");
            sb.append("</MESSAGE>");

            return sb.toString();
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public Collection<ProElementVo> getProcTasks(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        Collection<ProElementVo> collection = null;
        if ( request.getParameter("proc_id") != null) {
            Integer procId = Integer.parseInt(request.getParameter("proc_id").toString());
            try {
                collection = CoreFacade.getInstance().getAllProcTasks(environmentId, procId);
            } catch(DogmaException e) {
                addMessage(e);
            }
        }
        return collection;
    }

    /**
     * Missing or empty parameters give null; getParInt throws NumberFormatException for
     * non-numeric values.
     */
    public String getParStr(HttpServletRequest request, String key) {
        return request.getParameter(key) != null ? request.getParameter(key).equals("") ? null : request.getParameter(key) : null;
    }

    public Integer getParInt(HttpServletRequest request, String key) {
        return request.getParameter(key) != null ? request.getParameter(key).equals("") ? null : Integer.valueOf(request.getParameter(key)) : null;
    }

    /**
     * Receives the diagram image in steps. getImageHandle starts a parser writing a PNG named
     * after the session under images/tmp, default adds a bitmap packet, and save and
     * dropImageHandle only acknowledge. The reply is a query-style string in the msg attribute.
     */
    public void handleImagePacket(HttpServletRequestResponse cntx) {
        String message="";
        String mode = getParameterAsString(cntx, "mode");
        if ("getImageHandle".equals(mode)) {
            this.processImageParser = new FlashImageParser();
            String fileHandle = cntx.getSession().getId();
            String fileName = Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp" + File.separator + fileHandle+".png";
            new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp").mkdirs();
            int width = getParameterAsInt(cntx, "width");
            int height = getParameterAsInt(cntx, "height");
            this.processImageParser.init(width, height, fileName);
            message += "success=1&uniqueID="+fileHandle;
        } else if ("default".equals(mode)) {
            String bitmapString = getParameterAsString(cntx, "bitmapString");
            this.processImageParser.handlePackage(bitmapString);
            message += "success=1&sentBytes="+bitmapString.length();
        } else if ("save".equals(mode)) {
            message += "success=1";
        } else if ("dropImageHandle".equals(mode)) {
            message += "success=1";
        }
        cntx.getRequest().setAttribute("msg",message);
    }

    /**
     * Generates documentation for the process held, applying the form first while keeping its ids.
     * The image is rotated when wider than 600 and landscape, then scaled to at most width 600 and
     * height 800 with integer maths: 1200 by 900 rotates to 900 by 1200 and becomes 600 by 800,
     * while 500 by 1000 becomes 400 by 800. Any error sets the flag false before startDownload is
     * called.
     */
    public AjaxXml genDoc(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        try {
            this.buildProcessDocumentation = Boolean.TRUE;
            Integer proId = proDefinition.getProId();
            Integer proVerId = proDefinition.getProVerId();
            fillFromRequest(cntx, true);
            proDefinition.setProId(proId);
            proDefinition.setProVerId(proVerId);
            // Dimensions start from the parser, so getImageHandle must have run in this session.
            int domWidth=0;
            int domHeight=0;
            //image
            if (processImageParser.getWidth()>600 && processImageParser.getWidth()>processImageParser.getHeight()) {
                processImageParser.rotateImage();
                domWidth = processImageParser.getHeight();
                domHeight = processImageParser.getWidth();
            } else {
                domHeight = processImageParser.getHeight();
                domWidth = processImageParser.getWidth();
            }
            
            if (domWidth>600) {
                domHeight = domHeight*600/domWidth;
                domWidth = 600;
            }
            
            if (domHeight>800) {
                domWidth = domWidth*800/domHeight;
                domHeight = 800;
            }
            String serverName = cntx.getRequest().getServerName();
            String serverPort = String.valueOf(cntx.getRequest().getServerPort());
            UserData uSer = getUserData(cntx);
            // The server name, port and session id are passed along with the computed size.
            filePathToDownload = CoreFacade.getInstance().generateProcessDocumentation(uSer.getEnvironmentId(), proId, uSer, serverName, serverPort, cntx.getRequest().getSession().getId(), domHeight, domWidth);
        } catch (DogmaException e) {
            processException(cntx, e);
            this.buildProcessDocumentation = false;
        } catch (Exception e) {
            processException(cntx, e);
            this.buildProcessDocumentation = false;
        } catch (Throwable e) {
            processException(cntx, new DogmaException(e));
            this.buildProcessDocumentation = false;
        }
        AjaxFunction f = new AjaxFunction("startDownload("+ this.buildProcessDocumentation +")");
        AjaxLoad l = new AjaxLoad(f);
        xml = new AjaxXml(l);
        generateXmlMessages(cntx,xml);
        return xml;
    }

    public AjaxXml genDocStatusStart(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        this.buildProcessDocumentation = true;
        xml = AjaxXml.getJustCloseAllAjaxXml();
        generateXmlMessages(cntx,xml);
        return xml;
    }

    /**
     * Opens a process in the nested viewer. The first call keeps the editing state: it clears or
     * reloads the definition, applies the form unless operationType is 2, stores the result in
     * oldProcess and sets operationType to 3. Later calls only add ids. The viewed definition then
     * replaces proDefinition.
     */
    public AjaxXml viewProcess(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        Integer proId = getParameterAsInteger(cntx, "proId");
        if (operationType != 3) {
            if (processList == null)
                processList = new ArrayList<Integer>();
            oldOpeType = operationType;
            if (firstLoad) {
                clearProcessVo(cntx);
            } else if (!firstLoad && !readOnly && !canCreate){
                loadBpmnDefinition(cntx);
            }
            if(operationType!=2) fillFromRequest(cntx,true);
            oldProcess = this.proDefinition;
            operationType = 3;
        }
        processList.add(proId);
        UserData uData = getUserData(cntx);
        Integer langId = uData.getLangId();
        Integer labelSetId = uData.getLabelSetId();
        try {
            // The version argument is passed as null.
            proDefinition = CoreFacade.getInstance().getProcessDefinition(uData.getEnvironmentId(), proId, null, labelSetId, langId);
            proDefinition.generateProDefinitionXml();
            xml = AjaxXml.getJustCloseAllAjaxXml();
        } catch (DogmaException e) {
            processException(cntx, e);
        }
        generateXmlMessages(cntx,xml);
        return xml;
    }

    public String getFilePathToDownload() {
        return this.filePathToDownload;
    }

    public void setBuildProcessDocumentation(boolean flag) {
        this.buildProcessDocumentation = flag;
    }

    public boolean hasMessages() {
        return (this.getMessages() != null && this.getMessages().size() > 0);
    }

    public String getBindingsXML(HttpServletRequestResponse cntx) {
        try {
            UserData uData = getUserData(cntx);
            return CoreFacade.getInstance().getFlashXmlBindingsXML(uData.getEnvironmentId(), getParameterAsInteger(cntx, "claId"), uData.getStrLabelSetId());
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    /**
     * Message document for the designer: EXCEPTION when an exception was recorded, MESSAGE
     * otherwise. Each message becomes an escaped (*) line, with Label parameters translated.
     * Without user data the default label set and language are used. When the message list is null
     * the first exception's text is used, and with neither only the XML head is returned.
     */
    public String getMessagesAsXml(HttpServletRequestResponse cntx) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLTags.XML_HEAD);
        boolean hasException = CollectionUtil.notEmpty(BasicBeanStatic.getExceptions(cntx, true));
        if (this.getMessages() != null || hasException) {
            UserData uSer = getUserData(cntx);
            if (uSer == null) {
                uSer = new UserData();
                uSer.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
                uSer.setLangId(Parameters.DEFAULT_LANG);
            }
            if (hasException)
                sb.append("<EXCEPTION>");
            else
                sb.append("<MESSAGE>");

            if (this.getMessages() != null) {
                for (ErrMessageVo msg : this.getMessages()) {
                    Collection<Object> params = new ArrayList<Object>();
                    if (msg.getParams() != null)
                        for (Object param : msg.getParams()) {
                            if (param instanceof Label) {
                                Label label = (Label) param;
                                params.add(com.st.util.labels.LabelManager.getName(uSer.getLabelSetId(), uSer.getLangId(), label.getId()));
                            } else
                                params.add(param);
                        }
                    // The message key is resolved with its parameters and then parsed again with
                    // them for the final text.
                    String errMessage = com.st.util.labels.LabelManager.getName(uSer.getLabelSetId(), uSer.getLangId(), StringUtil.parseMessage(msg.getMsg(), params));
                    sb.append(StringUtil.escapeHTML("(*) " + StringUtil.parseMessage(errMessage, params) + "\n"));
                }
            } else {
                if (hasException) {
                    DogmaException e = new DogmaException((Throwable) ((ArrayList) BasicBeanStatic.getExceptions(cntx, true)).get(0));
                    sb.append(e.getMessage());
                } else
                    sb.append("No exception message");
            }

            if (hasException)
                sb.append("</EXCEPTION>");
            else
                sb.append("</MESSAGE>");
        }
        return sb.toString();
    }

    public String getCustomTasksXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlCustomTasks(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getBusEntFormsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlBusEntForms(uSer.getEnvironmentId(), getParInt(request, "entId"), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getEventsXML(HttpServletRequest request) {
        try {
            String type = request.getParameter("type");
            // Type 1 asks for process events; any other type asks for task events.
            if("1".equals(type))
                return CoreFacade.getInstance().getFlashXmlEventsXML("P", getParStr(request, "name"));
            else
                return CoreFacade.getInstance().getFlashXmlEventsXML("T", getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getPoolsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlPools(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getProcessesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlProcesses(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getProDefinitionXMLProVo() {
         if (this.proDefinition != null) {
             return this.proDefinition.getProDefinitionXml();
         }
         return null;
    }

    public String getFormsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlForms(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getWSAttributesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlWSAttributes(uSer.getEnvironmentId(), getParStr(request, "name"), uSer.getLabelSetId(), uSer.getLangId());
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getRolesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlRoles(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getStatusXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlStatus(uSer.getEnvironmentId(), getParInt(request, "entId"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getTasksXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlTasks(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    /**
     * Returns empty when no process ids are held.
     */
    public String getTaskFormDoc(HttpServletRequestResponse cntx) {
    	Integer proId = proDefinition.getProId();
    	Integer proVerId = proDefinition.getProVerId();
    	String docId = "";
    	try {
    		if (proId!=null && proVerId!=null) {
    			UserData uSer = getUserData(cntx);
    			docId = CoreFacade.getInstance().getTaskFormDoc(uSer.getEnvironmentId(), proId, proVerId, this.getParameterAsInteger(cntx, "taskid"));
    		}
    	} catch(DogmaException e){
    		addMessage(e);
    	}
    	return docId;
    }

    /**
     * Clears cube data, which also unlinks the cube on the held definition, then starts a debugger
     * for it. Returns false when no process is held.
     */
    public boolean initDebugger(HttpServletRequestResponse cntx) {
        boolean out = false;
        debugger = null;
        this.clearCubeData();
        if (this.proDefinition != null) {
            debugger = new DebuggerBean();
            out = debugger.initDebugger(cntx,proDefinition);
        }

        return out;
    }

    public String getDebuggerXml() {
        return debugger.getXmlResult();
    }

    public boolean executeAction(HttpServletRequestResponse cntx) {
        return debugger.executeAction(cntx);
    }

    @Override
    public void saveDroppedFiles(HttpServletRequestResponse cntx) {
        documentBean.saveDroppedFiles(cntx);
    }

    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse cntx){
        return documentBean.processDroppedFiles(cntx);
    }

    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse cntx){
        return documentBean.confirmDropModal(cntx);
    }

    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse cntx) {
        return documentBean.getDocTypeInformation(cntx);
    }

    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse cntx) {
        return documentBean.associateExistingFile(cntx);
    }

    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse cntx) {
        return documentBean.loadFolderStructure(cntx);
    }

    @Override
    public Integer getObjectId(BasicVo vo) {
        ProcessVo procesVo = (ProcessVo) vo;
        return procesVo.getProId();
    }

    @Override
    public String getObjectName(BasicVo vo) {
        ProcessVo procesVo = (ProcessVo) vo;
        return procesVo.getProName();
    }

    /**
     * Flag strings 18, 22 and 21 are the ones fillFromRequest stores from showMonDoc, showFldBttn
     * and showFldStrc.
     */
    public String getFlagStringUseMonDoc() {
        return this.proDefinition.getFlagStringValue(18);
    }

    public String getFlagStringFldBttn() {
        return this.proDefinition.getFlagStringValue(22);
    }

    public String getFlagStringFldStrc() {
        return this.proDefinition.getFlagStringValue(21);
    }
}
