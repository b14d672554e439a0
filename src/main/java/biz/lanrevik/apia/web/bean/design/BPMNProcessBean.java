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

public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean,
        IDocTypePermittedBean {

    /**
     * Keep this value fixed so that bean instances serialized earlier can still be deserialized.
     * Changing it makes those instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3565536536684373092L;

    private static final String FILE_PARAM = "file";
    private static final String PRO_NAME_PARAM = "proName";
    private static final String CHK_CLONE_CBE_PARAM = "chkCloneCbe";
    private static final String VERSIONS_PARAM = "versions";
    private static final String VERSION_PARAM = "version";
    private static final String FORM_PARAM = "form";
    private static final String DATE_PARAM = "date";
    private static final String USER_PARAM = "user";
    private static final String COMMENT_PARAM = "comment";
    /**
     * Unlike the neighbouring constants, this holds a full call expression with its argument, not
     * a parameter name.
     */
    private static final String LOAD_TABLE_VERSIONS_CALL = "loadTableVersions(true)";
    /**
     * This is a call name without parentheses, unlike LOAD_TABLE_VERSIONS_CALL.
     */
    private static final String PROCESS_RET_XML_CHECK_DEPS_CALL = "processRetXmlCheckDepsCubeOnRemove";
    private static final String PROFILES_PARAM = "profiles";
    private static final String PROFILE_PARAM = "profile";
    private static final String CLASSIFICATIONS_PARAM = "classifications";
    private static final String CLASSIFICATION_PARAM = "classification";
    private static final String MONITOR_FORMS_PARAM = "monitorForms";
    private static final String PROCESS_QUERIES_PARAM = "processQueries";
    private static final String QUERY_PARAM = "query";
    private static final String NOTIFICATIONS_PARAM = "notifications";
    /**
     * This is a prefix, so it is meant to be joined to another string rather than used on its own.
     */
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
     * These codes are private and numbered 0 to 2. The public codes further down are separate
     * constants.
     */
    private static final int OP_TYPE_CREATE = 0;
    private static final int OP_TYPE_EDIT = 1;
    private static final int OP_TYPE_DELETE = 2;

    /**
     * These are public result codes for initialisation. Each value must stay distinct.
     */
    public static final int INIT_OK = 0;
    public static final int INIT_REQ_CONFIRM = 1;
    public static final int INIT_ERROR_RELATION = 2;

    /**
     * This is kept as a single literal value. Any code that compares against it must use the exact
     * same characters, including the separators.
     */
    public static final String DEFAULT_DATE_STR = "T·T·F·T·F·F·F·F·F";
    /**
     * This is resolved once, when the class is initialised, without any user data. It stays the
     * same for every user, unlike the labels in cubeLabel and proActionLabel, which take userData.
     */
    public static final String DEFAULT_ALLMEMBERNAME = LabelManager.getName("lblTod");
    /**
     * Read as a java.text.DecimalFormat pattern, this groups thousands and always keeps one
     * decimal. For example, 1234.56 becomes "1,234.6".
     */
    public static final String DEFAULT_FORMAT = "#,###.0";
    public static final String DEFAULT_FORMULA = "";
    /**
     * This is kept as text, not a number, so compare it as a string.
     */
    public static final String DEFAULT_AGREGATOR_IN_ADD = "2";
    public static final String MEASURE_STANDART = "MS"; // MS = Measure standard
    public static final String MEASURE_CALCULATED = "MC"; // MC = Measure calculated

    /**
     * The creator of a process and the creator of a business entity both resolve against
     * USER_TABLE_NAME, using the same key column and the same name column.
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
     * Each date group runs from year down to second through the same ten parts. The process
     * create, process end and entity create groups differ only in prefix, so any new part must be
     * added to all three.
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
     * This is built once, at class initialisation, from the storage directory and a fixed file
     * name. A later change to Parameters.DOCUMENT_STORAGE is not reflected here.
     */
    public final static String pathFile = Parameters.DOCUMENT_STORAGE + File.separator + "MERDATA.txt";

    public Integer currentEntity = null;

    private String selectedProName = null;
    private ProDefinitionVo proDefinition = null;
    private DocumentBean documentBean;
    private Collection<DocumentVo> documents;
    private Collection<ObjAccessVo> objAccesses;
    private Collection<MonProFormVo> monProForms;
    /**
     * The bean starts as a first load with editing allowed and creating not allowed. Code that
     * checks these flags sees those values until they are set.
     */
    private boolean firstLoad = true;
    private boolean delegateToDocument = false;
    private String proDefinitionXML;
    private ProAdmResultVo adminResult = null;
    private Collection<ProcessVo> processes = null;
    private boolean importMode = false;
    private Integer importType = null;
    private Integer proEntOption = null;
    private Integer existingEntityId = null;
    private String newEntityName = null;
    private Integer projectId = null;
    private boolean copyProjectPerms = false;
    private Integer currentVersionId = null;
    private String currentUser = null;
    private boolean readOnly = false;
    private boolean cubeChecked = false;
    private boolean canCreate = false;
    private boolean canEdit = true;
    private UserData userData;
    private Boolean bpmnCache = null;
    private boolean hasCube = false;
    private String biMessage;

    /**
     * The cube fields start as empty strings, not null, so string checks on them work before any
     * cube is loaded. cubeId starts as null.
     */
    String cubeName = "";
    String cubeTitle = "";
    String cubeDesc = "";
    Integer cubeId = null;

    String errorViews = null;
    boolean viewsWithErrors = false;

    private SchemaInfoVo schemaInfo = null;
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private Collection<ProfileVo> profiles = null;
    private Collection<String> cubeNames = null;

    private Collection<ProcessDwColumnVo> dwColumns = null;
    private SchBusClaActivityVo activity = null;
    private boolean busClaActivityChanged = false;
    private boolean checkDuplicates = true;
    private Date effectiveDate = null;
    private boolean forceUpdate = false;
    private boolean cubeReusable = true;
    private Boolean bpmnFlag = null;
    private String cubeWarning = null;

    /**
     * These two maps start empty, but the other lookup maps and collections start as null. Readers
     * of the others must handle null until they are filled.
     */
    private HashMap<Integer, BusEntityVo> busEntities = new HashMap<Integer, BusEntityVo>();
    private HashMap<Integer, AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
    private HashMap<Integer, Collection<ProElementVo>> proElementsByEntity = null;
    private HashMap<Integer, Collection<ProcessVo>> processesByEntity = null;
    private HashMap<Integer, Collection<BusEntAttsInfoVo>> attsInfoByFormId = null;
    private HashMap<Integer, BusEntAttsInfoVo> attsInfoById = null;
    private HashMap<String, Collection<ProEleBusEntFormVo>> entityFormsByName = null;
    private HashMap<String, Collection<ProEleFormVo>> formsByName = null;
    private Collection<AttributeVo> attributes = null;
    private Collection<ProEleBusEntFormVo> entityForms = null;
    private Collection<ProEleFormVo> proEleForms = null;
    private Collection<Integer> selectedIds = null;

    /**
     * These display fields all start as empty strings, so views can print them before anything is
     * set.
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

    private Collection<DocTypePermittedVo> docTypePermitted;

    private DebuggerBean debugger;
    /**
     * This counter starts at zero for each bean instance.
     */
    int uploadDoneCount = 0;

    public boolean buildProcessDocumentation;

    FlashImageParser processImageParser;

    String filePathToDownload;

    public static final int OP_TYPE_VERSION = 2;
    public static final int OP_TYPE_VIEW_PRO = 3;

    int operationType;

    Collection<Integer> processList;

    ProDefinitionVo oldProcess;

    int oldOpeType;

    /**
     * Both constructors must stay in step. Each wraps this bean in a new DocumentBean and allows
     * autocomplete of "attribute" for the user data of the calling thread.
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

    private String cubeLabel(ProcessVo vo, UserData userData) {
        String label = "";
        // A cube id of null or 0 both mean "no cube" and give the "No" label. Any other id gives
        // "Yes (title)", for example "Yes (Sales)" when the cube title is Sales. The labels follow
        // the user passed in, not a fixed locale.
        if (vo.getCubeId() == null || vo.getCubeId().equals(0)) {
            label = LabelManager.getName(userData, "lblNo");
        } else {
            label = LabelManager.getName(userData, "lblYes") + " (" + getCubeTitle(vo.getCubeId()) + ")";
        }
        return label;
    }

    /**
     * Gives an empty string for a null action or any code other than C, A and Z. The three checks
     * are separate ifs, but the codes differ, so at most one of them matches.
     */
    private String proActionLabel(ProcessVo vo, UserData userData) {
        String label = "";
        if ("C".equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProCre");
        }
        if ("A".equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProAlt");
        }
        if ("Z".equals(vo.getProAction())) {
            label = LabelManager.getName(userData, "lblAccProCan");
        }
        return label;
    }

    /**
     * Returns the first process in the loaded list whose id equals proId, or null when the list is
     * null, empty or has no match. A null proId never matches, because the comparison calls equals
     * on each element's id.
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
}
