/*
 * Drives the business entity design screens. It reads the edit form into a BusEntityVo plus side
 * collections and an optional cube definition, then hands them to CoreFacade for insert or update.
 * Instance fields carry state between requests: canCreate or canUpdate set busEntity, loadCubeData
 * fills cube, schema, dwColumns and schemaInfo, and later Ajax calls change them before confirm
 * saves. Instance data is exported to XLS, delimited text or XML through one shared matrix
 * builder, and imported from uploaded files. A second flow loads table structures from a file or
 * database connection, keeps per-table choices in paramsMap and stateMap, and imports them as
 * entities.
 */
package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.action.design.BusinessEntitiesAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import com.tortezo.erd.Table;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.st.util.labels.LabelManager;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.BusEntAttCmbVo;
import java.util.ArrayList;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.StringUtil;
import com.talvalor.EnvParameters;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.st.util.ApiaTranslator;
import com.st.util.XMLUtils;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.Configuration;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateFormatException;
import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.erd.DataProcessor;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.tortezo.erd.Column;
import com.tortezo.erd.ForeignKey;
import biz.lanrevik.apia.web.bean.BasicAjaxBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileListener;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.util.FileUtil;
import java.io.FileNotFoundException;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.XMLTags;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.DogmaConstants;
import com.talvalor.vo.WidgetVo;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


/**
 * The generic argument fixes the edited object to BusEntityVo. The upload interface methods below
 * serve two jobs, chosen by docUpload: attaching documents through documentBean, or importing
 * instances from a file into the loaded entity.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

    /**
     * These codes equal the literals initEntity returns: 0 when the entity was initialised, 1 when
     * a confirmation form is needed, and 2 after an error or when related data blocks the init of
     * several entities.
     */
    public final static int	INIT_OK				 	 = 0;
    public final static int	INIT_REQ_CONFIRM			 = 1;
    public final static int	INIT_ERROR_RELATION			 = 2;

     /**
      * checkCubeViews sets BACK_OK when saving can go on and BACK_NOK when some cube view would be
      * affected. generateConfirmBack treats any value other than BACK_OK as the warning path.
      */
     public static int    ON_RETURN_NO_BACK                                        	 = 0;
     public static int    ON_RETURN_BACK_OK                                        	 = 1;
     public static int    ON_RETURN_BACK_NOK                                        	 = 2;


    /**
     * convertMerToEntities reads the chosen source from paramsMap and compares it with the
     * literals "F" and "D", which equal these two constants.
     */
    public final static String PARAM_LOAD_FROM                              = "loadFrom";
    public final static String LOAD_FROM_FILE                               = "F";
    public final static String LOAD_FROM_DB                                 = "D";
    /**
     * Starts as file loading until convertMerToEntities overwrites it with the posted loadFrom
     * value, which is null when the parameter was not sent.
     */
    private String loadFrom = LOAD_FROM_FILE;
    
    private static final String PARAM_FILE                                   = "file";
    /**
     * These three codes equal the option values of the parent administration combo that
     * buildModalRow renders for each foreign key: no, yes, and yes with administration.
     */
    public static final String BIND_NO                                        = "N";
    public static final String BIND_YES									   = "S";
    public static final String BIND_ADM									  = "A";
    private static final String PARAM_BUS_ENT_NAME                            = "busEntName";
    private static final String PARAM_CHK_CLONE_CBE                                 = "chkCloneCbe";
    

    private static final String PARAM_TXT_ALL_MEMB_NAME                                                  = "txtAllMembName";

    private static final String PARAM_COUNT                                   = "count";
    private static final String PARAM_IS_SAVE								       = "isSave";
    private static final String PARAM_STATUS                                                            = "status";
    private static final String PARAM_STATUSES                                                          = "statuses";
    
    private static final String PARAM_PROCESS                                                           = "process";
    private static final String PARAM_PROCESSES                                                         = "processes";
    private static final String PARAM_HID_PRO_VER_ID                                                    = "hidProVerId";
    private static final String PARAM_FORM                                                   = "form";
    private static final String PARAM_RELATION                                                          = "relation";
    private static final String PARAM_FORMS                                                  = "forms";
    private static final String PARAM_CHECKED                                                           = "checked";
    private static final String PARAM_FIXED_ENT                                                         = "fixed_ent";

    private static final String PARAM_TXT_ENT_NAME_CHILD                                                = "txtEntNameChild";
    private static final String PARAM_TXT_ENT_NAME_CHILD_REL                                                = "txtEntNameChildRel";
    private static final String PARAM_TXT_ENT_NAME_CHILD_REL_NAME_B                         = "txtEntNameChildRelNameB";
    private static final String PARAM_TXT_ENT_NAME_CHILD_REL_NAME_A                                     = "txtEntNameChildRelNameA";
    private static final String PARAM_DESC                                                              = "desc";
    private static final String PARAM_DESCS                                                             = "descs";
    private static final String PARAM_TXT_ENT_NAME_FATHER                                               = "txtEntNameFather";
    private static final String PARAM_TXT_ENT_NAME_FATHER_REL                                           = "txtEntNameFatherRel";
    private static final String PARAM_TXT_ENT_NAME_FATHER_REL_NAME_A                                    = "txtEntNameFatherRelNameA";    
    private static final String PARAM_TXT_ENT_NAME_FATHER_REL_NAME_B                                  	= "txtEntNameFatherRelNameB";


    private static final String PARAM_LI                                                             = "li";
    private static final String PARAM_LIS                                                               = "lis";
    private static final String PARAM_ACTION                                                            = "action";
    private static final String PARAM_TOOLTIP                                                           = "tooltip";
    private static final String PARAM_ATT_ID                                                    = "attId";
    private static final String PARAM_ATT_NAME                                   = "attName";
    private static final String PARAM_BUS_ENT_ID                                                        = "busEntId";
    private static final String PARAM_BUS_ENT_NAME_ALT                                   = "busEntName";
    private static final String PARAM_INSTANCED                                                         = "instanced";
    private static final String PARAM_DRAW_DIMENSION                                                    = "drawDimension";
    /**
     * Same function name that the confirm button of the dimProperties modal calls.
     */
    private static final String DO_SET_DIM_PROPERTIES                                                               = "setDimProperties()";
    private static final String PARAM_PROCESS_REMOVE_DW                                                 = "processRemoveDW";
    private static final String PARAM_PROCESS_LOAD_DIMENSION                                            = "processLoadDimension";
    private static final String PARAM_DRAW_MEASURE                                                      = "drawMeasure";
    private static final String PARAM_PROCESS_LOAD_MEASURE                                              = "processLoadMeasure";
    private static final String PARAM_PROCESS_REMOVE_MW                                                 = "processRemoveMW";
    /**
     * Same function name that fileUploadStatusMER returns as funCall and that the MER upload
     * button calls to poll progress.
     */
    private static final String AJAX_UPLOAD_CALL_STATUS_URL_MER										  = "ajaxUploadCallStatusUrlMER()";
    private static final String PARAM_PROCESS_MER_TABLE												  = "processMERTable";
    
    
    /**
     * Same text as the default column separator that convertMerToEntities uses when txtSep is
     * empty.
     */
    public final static String PARAM_SEP_SQL                                                         = ";";
    public final static String NOM_NAME				     							 = "NOM,NAME";
    

    /**
     * Version id for Java serialization of this bean, which canCreate and canUpdate keep in the
     * HTTP session.
     */
    private static final long serialVersionUID = -3565536536684373092L;

	public static final String DEFAULT_ROLE="DEFAULT_ROLE";
	public static final String DEFAULT_TASK="DEFAULT_TASK";

    public final static String 		ACTION_AJAX_UPLOAD_FILE_MER			= "ajaxUploadFileMER";
    public final static String		DO_SET_FILE_NAME							= "setFileName()";
    /**
     * Same value that loadFromMemory gives a table without a pool and that buildStateXml passes as
     * the pool name of rebuilt rows.
     */
    public final static String 		POOL_DEFAULT_NAME 				= "admin";
    public final static String XML_TAB = "\t";
    public final static String	XML_RET						= "\n";

	/**
	 * Server path of the last uploaded file, taken from the "file" parameter by uploadFiles or
	 * uploadFilesMER. uploadStatus imports instances from it, and convertMerToEntities reads table
	 * structures from it.
	 */
	private String filePath = null;
	/**
	 * Holds the "selectedLanguage" value posted with the import form (see uploadFiles). It is
	 * passed to importEntitiesFromFile together with filePath.
	 */
	private Integer relatedCubeId = null;
	/**
	 * The entity being edited. canCreate, canUpdate, canUpload, getFormsForExport and initEntity
	 * replace it. Most getters and Ajax handlers below dereference it directly, so they expect one
	 * of those calls to have run first in the same session.
	 */
	private BusEntityVo busEntity = null;
	/**
	 * Filled by the permission bean through setPermissions while the form is read. It is passed
	 * unchanged to insertBusEntity or updateBusEntity.
	 */
	private Collection<ObjAccessVo> objAccesses;
	
	
	/**
	 * Set to true by canCreate and to false by canUpdate. confirm picks include or update from it,
	 * and processDocument only keeps documents in memory while it is true.
	 */
	private boolean creating = true;
	/**
	 * Routes uploadStart, uploadFiles and uploadStatus. When true they go to documentBean;
	 * canCreate and canUpdate set it to true. When false they run the instance import; canUpload
	 * sets it to false.
	 */
	private boolean docUpload = false;
	/**
	 * Event definitions of the entity as XML text. They are generated from the entity's events
	 * when it is loaded, and replaced by the posted txtMap and txtEntityStateXML values each time
	 * the form is read.
	 */
	private String entDefinitionXml;
	private String entStaDefinitionXml;
	/**
	 * Entity name captured by canUpdate before the form can rename the entity. It is passed to
	 * updateBusEntity.
	 */
	private String cbeOwner = null;
	
	/**
	 * These six collections are rebuilt from scratch on every readEntityFromRequest call and
	 * passed to insert or update. They hold what the form posted, not the stored state of the
	 * entity.
	 */
	private Collection<BusEntProcessVo> processes;
	private Collection<BusEntFormVo> forms2;
	private Collection<MonBusEntFormVo> monEntityForms;
	private Collection<BusEntPanelFormVo> panelForms;
	
	private Collection<BusEntRelatedVo> relatedEntities;
	private Collection<BusEntStaRelationVo> staRelations;
	/**
	 * Set by init. Used by methods that receive no request or ignore it, such as unableUpload,
	 * getBiMessage and getGenerateBusEntityUrl.
	 */
	private UserData userData;

	/**
	 * Parsed cube schema layout, including the roles that carry per-profile dimension
	 * restrictions. clearCubeData sets it to an empty object rather than null, and
	 * buildCubeFromRequest, loadRestrictedProfiles and the grant methods rely on that when they
	 * call getRoles.
	 */
	private SchemaInfoVo schemaInfo = null;
	/**
	 * Both stay null while the entity has no cube. readEntityFromRequest takes a non-null cube
	 * together with an unchecked create box as the signal to delete the stored cube.
	 */
	private CubeVo cube = null;
	private SchemaVo schema = null;
	/**
	 * Profiles offered for the cube. loadCubeData loads them, and buildCubeFromRequest rebuilds
	 * them from the checked chkPrf boxes.
	 */
	private Collection<ProfileVo> profiles = null;
	/**
	 * Names of the roles in schemaInfo, which are the profiles that have dimension restrictions.
	 * Filled by loadRestrictedProfiles.
	 */
	private Collection<String> cubeAttNames = null;
	/**
	 * Working list of data-warehouse columns for the cube, one per dimension or measure. The Ajax
	 * add and remove handlers change it in memory, buildCubeFromRequest reconciles it with the
	 * posted rows, and update or insert stores it.
	 */
	private Collection<EntityDwColumnVo> dwColumns = null;
	/**
	 * Passed to the cube deletion and to updateBusEntity. This bean only ever sets it back to
	 * null.
	 */
	private SchBusClaActivityVo schBusClaActivity = null;
	/**
	 * Set to true when the "load in memory at start" box is checked, and passed to insert or
	 * update.
	 */
	private boolean cubeLoaded = false;
	/**
	 * False when the cube is scheduled with a valid start date. clearCubeData, and a missing or
	 * unparsable date, set it back to true.
	 */
	private boolean canEdit = true;
	/**
	 * Scheduled start of the cube load, built from the posted date and time in
	 * buildCubeFromRequest.
	 */
	private Date lastModified = null;
	/**
	 * Lookup caches that loadCubeData fills with the mapped entities and attributes of the cube's
	 * columns, keyed by id.
	 */
	private HashMap<Integer, BusEntityVo> busEntitiesById = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer,AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
	private DocumentBean documentBean;
	/**
	 * Documents of the entity. While creating, new ones live only here with negative temporary ids
	 * until insertBusEntity receives the list. While editing, each one is stored as soon as
	 * processDocument handles it.
	 */
	private Collection<DocumentVo> documents;
	/**
	 * Settings of the structure import. Global fields use their field name as key; per-table
	 * fields use the field name plus the row index, such as "selTypeAdm0". initParamsMER creates
	 * the map, so every MER method that reads it needs that call first.
	 */
	private HashMap<String, Object> paramsMap = null;
	/**
	 * Key-value pairs read back from the saved MER state file by buildStateXml. buildModalRow
	 * takes its shown values from here when isExport is true.
	 */
	private HashMap<String, String> stateMap = null;
	/**
	 * Tables loaded by DataProcessor.loadStructure, keyed by table name. Row numbers in the MER
	 * screens follow this map's iteration order.
	 */
	private HashMap<String,Table> tables = null;

	/**
	 * Temporary export path and download file name, set together by doExport. sourceName is null
	 * when writing the file failed.
	 */
	private String sourceName = null;

	private String fileName = null;
	/**
	 * Two filter slots for refreshAttributes: index 0 for the main attribute list, and index 1
	 * when the request says fromModal.
	 */
	private AttributeFilterVo attributeFilters[] = new AttributeFilterVo[ 2 ];

	private Collection<DocTypePermittedVo> docTypePermitted;
    /**
     * Counts polls that saw listener status 2. uploadStatus runs the import only on the poll after
     * the first such one.
     */
    int uploadDoneCount = 0;
    private Integer connectionId = null;
    /**
     * Set from the isSave parameter in showModalMER. It picks the modal title and is passed to the
     * form.
     */
    private boolean saving = false;
    public final static String 		AJAX_FUNCTION_UPDATE_STATUS_MER		= "ajaxUploadUpdateStatusMER";
    /**
     * One fixed file under document storage that saveMERState writes and readMERState reads. The
     * path does not depend on the user or the session.
     */
    public final static String 		pathFile		= Parameters.DOCUMENT_STORAGE+ File.separator +"MERDATA.txt";
    /**
     * Lazily filled caches for the tree XML methods. They map process id to process elements,
     * process id to subprocesses, form id to attribute infos, attribute id to attribute info, and
     * "env_process_element" keys to task forms. clearCubeData clears most of them.
     */
    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    /**
     * Caches for redundant attributes, entity forms and entity processes. Each tree method
     * refetches its list when the list is null or empty.
     */
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;
    
    
	/**
	 * Scratch strings returned by the radio and image getters; each getter overwrites its own
	 * field. cubeDescText also carries the image name from getTxtProImgName to getTxtProImgSrc.
	 */
	private String cubeDescText = "";
	private String cubeTitleText = "";
	private String entityTitle ="";
	private String entityDesc ="";
	private String entityNote ="";
	private String entityLabel ="";
	private String entityAlias ="";
	private String entityOwner ="";
	private String entityCode ="";
	private String entityGroup ="";
	private String entityRole ="";
	private String entityScope ="";
	private String entityPath ="";
	private String entityKey ="";
	private String entityRef ="";
	private String entityStatus ="";
	private String entityFilter ="";
	private String entityMode ="";
	private String entityTarget ="";
    /**
     * getBiMessage fills these display fields when BI is ready. hasCube is also set by canUpdate.
     */
    private String biMessage;
    String cubeName = "";
    String cubeTitle = "";
    String cubeDesc = "";
    boolean hasCube = false;
    Integer cubeId = null;
    
    /**
     * Comma-joined attribute id lists, recomputed and cached by their getters on each call.
     */
    private String attIdsStr;
    private String attMeasureIdsStr;

    private static final String PARAM_PROFILE                                                           = "profile";
    private static final String PARAM_PROFILES                                                          = "profiles";
    private static final String PARAM_CBE_NAME                                                          = "cbeName";


    /**
     * Creates the document helper bound to this bean and allows autocomplete for attributes and
     * entities for the user of the current thread. It therefore needs a request thread whose
     * ThreadData holds user data.
     */
    public BusEntitiesBean(String s) {
        super(s);
        this.documentBean = new DocumentBean(this);
        ThreadData.getUserData().addAutoCompleteAllowObject( "attribute" );
        ThreadData.getUserData().addAutoCompleteAllowObject( "bus_entity" );

    }


    /**
     * Same setup as the string constructor, for construction from the action class.
     */
    public BusEntitiesBean(Class<BusinessEntitiesAction> action) {
        super(action);
        this.documentBean = new DocumentBean(this);
        ThreadData.getUserData().addAutoCompleteAllowObject( "attribute" );
        ThreadData.getUserData().addAutoCompleteAllowObject( "bus_entity" );
    }

        /**
         * Yes with the cube title in parentheses when the entity has a cube id other than 0,
         * otherwise No. For example, cube 7 titled Sales gives "Yes (Sales)" in the user's
         * language.
         */
        private String cubeLabel(BusEntityVo b, UserData ud) {
        	String ret = "";
    		if(b.getCubeId()!=null && b.getCubeId()!=0)
    		    ret = LabelManager.getName(ud, "lblYes")+" ("+this.getCubeTitle(b.getCubeId())+")" ;
    		 else
                 ret = LabelManager.getName(ud, "lblNo");
    		return ret;
    	}


    /**
     * Maps the admin type code to a label: F, P and B each get their own label, and any other
     * value or null gives an empty string.
     */
    private String adminTypeLabel(BusEntityVo b, UserData ud) {
        String ret = "";
        if ("F".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmFun"); }
        if ("P".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmPro"); }
        if ("B".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmAmb"); }
        return ret;
    }

    /**
     * Copies the whole edit form into busEntity and rebuilds processes, forms2, monEntityForms,
     * panelForms, relatedEntities, staRelations, the attribute slots and, if the box is checked,
     * the cube. update, include and checkCubeViews call it before saving or checking. With
     * processPermissions true, the permission bean and the document type bean also read their
     * parts of the same request.
     */
    private void readEntityFromRequest(HttpServletRequestResponse response, boolean processPermissions) {
        UserData userData = getUserData(response);
        // The name is stored upper-cased, so "client" and "CLIENT" name the same entity. The
        // txtName parameter must be present.
        busEntity.setBusEntNameCmp(getParameterAsString(response, "txtName").toUpperCase());
        busEntity.setBusEntTitleCmp(getParameterAsString(response, "txtTitle"));
        busEntity.setBusEntDescCmp(getParameterAsString(response, "txtDesc"));
        // An empty image field is stored as null rather than as an empty path.
        busEntity.setImgPathCmp("".equals(getParameterAsString(response, "txtProjImg")) ? null
                : getParameterAsString(response, "txtProjImg"));
        // Each checkbox sets its numbered flag only when its posted value is "on". An unchecked
        // box is not posted, so its flag is cleared.
        busEntity.setFlagValue(4, "on".equals(getParameterAsString(response, "chkInit", false)));
        busEntity.setFlagValue(5, "on".equals(getParameterAsString(response, "chkGenMonEntFnc", false)));
        busEntity.setFlagValue(12, "on".equals(getParameterAsString(response, "flagShowFunc", false)));
        busEntity.setFlagValue(15, "on".equals(getParameterAsString(response, "chckShowMeta", false)));
        busEntity.setFlagValue(14, "on".equals(getParameterAsString(response, "chckShowPerm", false)));
        busEntity.setFlagValue(18, "on".equals(getParameterAsString(response, "chckShowColPerm", false)));
        busEntity.setFlagValue(20, "on".equals(getParameterAsString(response, "chckShowColMeta", false)));
        busEntity.setFlagValue(19, "on".equals(getParameterAsString(response, "chckShowColFldStrc", false)));
        boolean allowInstance = false;
        boolean allowInstanceAlter = false;
        boolean allowInstanceDelete = false;
        // A missing admin type falls back to "F". The instance checks and the process list below
        // depend on that code.
        if (getParameterAsString(response, "cmbType") == null) {
            busEntity.setBusEntAdminTypeCmp("F");
        } else {
            busEntity.setBusEntAdminTypeCmp(getParameterAsString(response, "cmbType"));
        }
        // Instance options only apply to entities administered through forms
        if (busEntity.getBusEntAdminType().equals("F")) {
            allowInstance = "on".equals(getParameterAsString(response, "chckInst", false));
            allowInstanceAlter = "on".equals(getParameterAsString(response, "chckInstAlt", false));
            allowInstanceDelete = "on".equals(getParameterAsString(response, "chckInstDel", false));
        }
        // For types P and B these three flags are always written as false, which clears any
        // earlier value.
        busEntity.setFlagValue(9, allowInstance);
        busEntity.setFlagValue(10, allowInstanceAlter);
        busEntity.setFlagValue(11, allowInstanceDelete);
        // These three flags store the posted string as it is, not a boolean.
        busEntity.setFlagStringValue(13, getParameterAsString(response, "showMonDoc", false));
        busEntity.setFlagStringValue(17, getParameterAsString(response, "showFldBttn", false));
        busEntity.setFlagStringValue(16, getParameterAsString(response, "showFldStrc", false));
        busEntity.setCusDocMonId(getParameterAsInteger(response, "cusMonSelect"));
        busEntity.setBusEntAllowUpdInstCmp(getParameterAsString(response, "cmbAllowUpd"));
        busEntity.setBusEntUserAdminType("on".equals(getParameterAsString(response, "txtUsrAdm")));
        busEntity.setFlagValue(6, "on".equals(getParameterAsString(response, "chkTreeEnt")));
        // When the allow-update combo was not posted, the entity is stored with "N".
        if (busEntity.getBusEntAllowUpdInst() == null) {
            busEntity.setBusEntAllowUpdInstCmp("N");
        }
        // Embedded signature: empty = off, "1" = flags 7 and 8, "2" = flag 7 only
        String embedSignature = getParameterAsString(response, "flagEmbedSignature");
        // A null value, meaning the parameter was not posted, matches none of the branches and
        // leaves flags 7 and 8 as they were.
        if ("".equals(embedSignature)) {
            busEntity.setFlagValue(7, false);
            busEntity.setFlagValue(8, false);
        } else if ("1".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, true);
        } else if ("2".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, false);
        }
        // A posted custom template wins over the standard one, even when it is empty.
        if (getParameterAsString(response, "txtCusTemplate") != null) {
            busEntity.setBusEntExeTemplateCmp(getParameterAsString(response, "txtCusTemplate"));
        } else {
            busEntity.setBusEntExeTemplateCmp(getParameterAsString(response, "txtTemplate"));
        }
        busEntity.setDshId(getParameterAsInteger(response, "dsh"));
        busEntity.setBusEntIdeNumCmp(getParameterAsString(response, "radIdeNum"));
        // Prefix and suffix of the identifier only change while the entity has no instances. This
        // matches the disabled radios that the getRadIde...Disabled getters render.
        if (!busEntity.getHasInstance()) {
            busEntity.setBusEntIdePreCmp(getParameterAsString(response, "radIdePre"));
            busEntity.setBusEntIdePreFixCmp(getParameterAsString(response, "txtIdePre"));
            busEntity.setBusEntIdePosCmp(getParameterAsString(response, "radIdePos"));
            busEntity.setBusEntIdePosFixCmp(getParameterAsString(response, "txtIdePos"));
        }
        processes = new ArrayList<>();
        // Processes are read only for types B and P; for F the list stays empty. chkProc and
        // hidProVerId are parallel arrays and must have the same length.
        if (busEntity.getBusEntAdminType().equals("B") || busEntity.getBusEntAdminType().equals("P")) {
            String[] procIds = getParameterAsArray(response, "chkProc");
            String[] proVerIds = getParameterAsArray(response, "hidProVerId");
            if (procIds != null) {
                for (int i = 0; i < procIds.length; i++) {
                    BusEntProcessVo vo = new BusEntProcessVo();
                    vo.setEnvId(userData.getEnvironmentId());
                    vo.setProId(Integer.valueOf(procIds[i]));
                    vo.setProVerId(Integer.valueOf(proVerIds[i]));
                    // The start and end status combos are named per process id, for example
                    // cmbIniSta12 and cmbEndSta12 for process 12.
                    vo.setBusEntProBeginEntStaId(getParameterAsInteger(response, "cmbIniSta" + vo.getProId().toString()));
                    vo.setBusEntProEndEntStaId(getParameterAsInteger(response, "cmbEndSta" + vo.getProId().toString()));
                    vo.setBusEntId(busEntity.getBusEntId());
                    processes.add(vo);
                }
            }
        }
        forms2 = new ArrayList<>();
        String[] formIds = getParameterAsArray(response, "chkForm");
        getParameterAsArray(response, "ordForm");
        // The order counts only visible forms. Checked forms A, B and C, with only A and C shown,
        // get orders 1, null and 2.
        int formOrder = 1;
        if (formIds != null) {
            for (int i = 0; i < formIds.length; i++) {
                BusEntFormVo vo = new BusEntFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(formIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                // Only visible forms get an order
                if (getParameterAsString(response, "showForm" + formIds[i]) != null) {
                    vo.setBusEntFrmOrder(formOrder);
                    formOrder++;
                } else {
                    vo.setBusEntFrmOrder(null);
                }
                forms2.add(vo);
            }
        }
        monEntityForms = new ArrayList<>();
        String[] monFormIds = getParameterAsArray(response, "chkMonForm");
        getParameterAsArray(response, "ordMonForm");
        // Every checked monitor form gets an order from 1 upward in posted order, with no
        // visibility check. Panel forms below follow the same rule.
        int monFormOrder = 1;
        if (monFormIds != null) {
            for (int i = 0; i < monFormIds.length; i++) {
                MonBusEntFormVo vo = new MonBusEntFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(monFormIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setBusEntFrmOrder(monFormOrder);
                monFormOrder++;
                monEntityForms.add(vo);
            }
        }
        panelForms = new ArrayList<>();
        String[] panelFormIds = getParameterAsArray(response, "chkPanelForm");
        getParameterAsArray(response, "ordPanelForm");
        int panelFormOrder = 1;
        if (panelFormIds != null) {
            for (int i = 0; i < panelFormIds.length; i++) {
                BusEntPanelFormVo vo = new BusEntPanelFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(panelFormIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setBusEntFrmOrder(panelFormOrder);
                panelFormOrder++;
                panelForms.add(vo);
            }
        }
        relatedEntities = new ArrayList<>();
        // Child relations: this entity is role A with cardinality "1", and the named child is role
        // B with the posted cardinality. The four arrays are parallel. A name that does not
        // resolve adds a message and its row is skipped.
        String[] childNames = getParameterAsArray(response, "txtEntNameChild");
        String[] childCardinalities = getParameterAsArray(response, "txtEntNameChildRel");
        String[] childRelNamesB = getParameterAsArray(response, "txtEntNameChildRelNameB");
        String[] childRelNamesA = getParameterAsArray(response, "txtEntNameChildRelNameA");
        if (childNames != null) {
            for (int i = 0; i < childNames.length; i++) {
                BusEntityVo vo = null;
                try {
                    // Names are looked up upper-cased in the user's environment, the same way
                    // entity names are stored.
                    vo = CoreFacade.getInstance()
                            .getBusEntity(userData.getEnvironmentId(), childNames[i].toUpperCase());
                } catch (DogmaException e) {
                    addMessage(e);
                }
                if (vo == null) {
                    addMessage("La entidad " + childNames[i].toUpperCase() + " no existe ");
                } else {
                    BusEntRelatedVo relation = new BusEntRelatedVo();
                    relation.setEnvId(userData.getEnvironmentId());
                    relation.setBusEntIdRoleA(busEntity.getBusEntId());
                    relation.setBusEntIdRoleB(vo.getBusEntId());
                    relation.setBusEntIdRoleACardinality("1");
                    relation.setBusEntIdRoleBCardinality(childCardinalities[i]);
                    relation.setBusEntRelNameRoleB(childRelNamesB[i]);
                    relation.setBusEntRelNameRoleA(childRelNamesA[i]);
                    relatedEntities.add(relation);
                }
            }
        }
        // Parent relations swap the roles: the named parent is role A and this entity role B, both
        // with cardinality "1". The two relation name arrays are optional.
        String[] fatherNames = getParameterAsArray(response, "txtEntNameFather");
        String[] fatherRelNamesA = getParameterAsArray(response, "txtEntNameFatherRelNameA");
        String[] fatherRelNamesB = getParameterAsArray(response, "txtEntNameFatherRelNameB");
        if (fatherNames != null) {
            for (int i = 0; i < fatherNames.length; i++) {
                BusEntityVo vo = null;
                try {
                    vo = CoreFacade.getInstance()
                            .getBusEntity(userData.getEnvironmentId(), fatherNames[i].toUpperCase());
                } catch (DogmaException e) {
                    addMessage(e);
                }
                if (vo == null) {
                    addMessage("La entidad " + fatherNames[i].toUpperCase() + " no existe ");
                } else {
                    BusEntRelatedVo relation = new BusEntRelatedVo();
                    relation.setEnvId(userData.getEnvironmentId());
                    relation.setBusEntIdRoleB(busEntity.getBusEntId());
                    relation.setBusEntIdRoleA(vo.getBusEntId());
                    relation.setBusEntIdRoleACardinality("1");
                    relation.setBusEntIdRoleBCardinality("1");
                    if (fatherRelNamesA != null) {
                        relation.setBusEntRelNameRoleA(fatherRelNamesA[i]);
                    }
                    if (fatherRelNamesB != null) {
                        relation.setBusEntRelNameRoleB(fatherRelNamesB[i]);
                    }
                    relatedEntities.add(relation);
                }
            }
        }
        // Twenty-six attribute slots: ten text, eight numeric, six date, plus title and
        // description. A missing hidden field leaves its slot null.
        busEntity.setAttId1Cmp(getParameterAsInteger(response, "hidAttId1"));
        busEntity.setAttId2Cmp(getParameterAsInteger(response, "hidAttId2"));
        busEntity.setAttId3Cmp(getParameterAsInteger(response, "hidAttId3"));
        busEntity.setAttId4Cmp(getParameterAsInteger(response, "hidAttId4"));
        busEntity.setAttId5Cmp(getParameterAsInteger(response, "hidAttId5"));
        busEntity.setAttId6Cmp(getParameterAsInteger(response, "hidAttId6"));
        busEntity.setAttId7Cmp(getParameterAsInteger(response, "hidAttId7"));
        busEntity.setAttId8Cmp(getParameterAsInteger(response, "hidAttId8"));
        busEntity.setAttId9Cmp(getParameterAsInteger(response, "hidAttId9"));
        busEntity.setAttId10Cmp(getParameterAsInteger(response, "hidAttId10"));
        busEntity.setAttIdNum1Cmp(getParameterAsInteger(response, "hidAttIdNum1"));
        busEntity.setAttIdNum2Cmp(getParameterAsInteger(response, "hidAttIdNum2"));
        busEntity.setAttIdNum3Cmp(getParameterAsInteger(response, "hidAttIdNum3"));
        busEntity.setAttIdNum4Cmp(getParameterAsInteger(response, "hidAttIdNum4"));
        busEntity.setAttIdNum5Cmp(getParameterAsInteger(response, "hidAttIdNum5"));
        busEntity.setAttIdNum6Cmp(getParameterAsInteger(response, "hidAttIdNum6"));
        busEntity.setAttIdNum7Cmp(getParameterAsInteger(response, "hidAttIdNum7"));
        busEntity.setAttIdNum8Cmp(getParameterAsInteger(response, "hidAttIdNum8"));
        busEntity.setAttIdDte1Cmp(getParameterAsInteger(response, "hidAttIdDte1"));
        busEntity.setAttIdDte2Cmp(getParameterAsInteger(response, "hidAttIdDte2"));
        busEntity.setAttIdDte3Cmp(getParameterAsInteger(response, "hidAttIdDte3"));
        busEntity.setAttIdDte4Cmp(getParameterAsInteger(response, "hidAttIdDte4"));
        busEntity.setAttIdDte5Cmp(getParameterAsInteger(response, "hidAttIdDte5"));
        busEntity.setAttIdDte6Cmp(getParameterAsInteger(response, "hidAttIdDte6"));
        busEntity.setAttItemTitleCmp(getParameterAsInteger(response, "hidAttIdTitle"));
        busEntity.setAttItemDescCmp(getParameterAsInteger(response, "hidAttIdDesc"));
        // Unique-constraint indexes follow the slot order: 0-9 text, 10-17 numeric, 18-23 date.
        // Title and description have none.
        busEntity.setUniqueConstraint(0, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId1")));
        busEntity.setUniqueConstraint(1, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId2")));
        busEntity.setUniqueConstraint(2, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId3")));
        busEntity.setUniqueConstraint(3, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId4")));
        busEntity.setUniqueConstraint(4, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId5")));
        busEntity.setUniqueConstraint(5, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId6")));
        busEntity.setUniqueConstraint(6, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId7")));
        busEntity.setUniqueConstraint(7, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId8")));
        busEntity.setUniqueConstraint(8, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId9")));
        busEntity.setUniqueConstraint(9, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId10")));
        busEntity.setUniqueConstraint(10, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum1")));
        busEntity.setUniqueConstraint(11, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum2")));
        busEntity.setUniqueConstraint(12, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum3")));
        busEntity.setUniqueConstraint(13, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum4")));
        busEntity.setUniqueConstraint(14, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum5")));
        busEntity.setUniqueConstraint(15, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum6")));
        busEntity.setUniqueConstraint(16, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum7")));
        busEntity.setUniqueConstraint(17, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum8")));
        busEntity.setUniqueConstraint(18, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte1")));
        busEntity.setUniqueConstraint(19, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte2")));
        busEntity.setUniqueConstraint(20, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte3")));
        busEntity.setUniqueConstraint(21, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte4")));
        busEntity.setUniqueConstraint(22, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte5")));
        busEntity.setUniqueConstraint(23, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte6")));
        // Null when the combo was not posted.
        if (getParameterAsInteger(response, "cmbAttText") != null) {
            busEntity.setBusEntAttCmb(getParameterAsInteger(response, "cmbAttText"));
        } else {
            busEntity.setBusEntAttCmb(null);
        }
        // Builds one AttributeVo per filled slot, in slot order, with name and label from the
        // matching txtAttName and hidAttLabel fields. This list replaces the entity's attributes.
        Collection collection = new ArrayList<>();
        Object o = null;
        if (busEntity.getAttId1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId1());
            vo.setAttName(getParameterAsString(response, "txtAttName1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel1"));
            collection.add(vo);
        }
        if (busEntity.getAttId2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId2());
            vo.setAttName(getParameterAsString(response, "txtAttName2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel2"));
            collection.add(vo);
        }
        if (busEntity.getAttId3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId3());
            vo.setAttName(getParameterAsString(response, "txtAttName3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel3"));
            collection.add(vo);
        }
        if (busEntity.getAttId4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId4());
            vo.setAttName(getParameterAsString(response, "txtAttName4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel4"));
            collection.add(vo);
        }
        if (busEntity.getAttId5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId5());
            vo.setAttName(getParameterAsString(response, "txtAttName5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel5"));
            collection.add(vo);
        }
        if (busEntity.getAttId6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId6());
            vo.setAttName(getParameterAsString(response, "txtAttName6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel6"));
            collection.add(vo);
        }
        if (busEntity.getAttId7() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId7());
            vo.setAttName(getParameterAsString(response, "txtAttName7"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel7"));
            collection.add(vo);
        }
        if (busEntity.getAttId8() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId8());
            vo.setAttName(getParameterAsString(response, "txtAttName8"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel8"));
            collection.add(vo);
        }
        if (busEntity.getAttId9() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId9());
            vo.setAttName(getParameterAsString(response, "txtAttName9"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel9"));
            collection.add(vo);
        }
        if (busEntity.getAttId10() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId10());
            vo.setAttName(getParameterAsString(response, "txtAttName10"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel10"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum1());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum1"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum2());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum2"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum3());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum3"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum4());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum4"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum5());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum5"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum6());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum6"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum7() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum7());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum7"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum7"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum8() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum8());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum8"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum8"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte1());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte1"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte2());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte2"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte3());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte3"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte4());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte4"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte5());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte5"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte6());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte6"));
            collection.add(vo);
        }
        if (busEntity.getAttItemTitle() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttItemTitle());
            vo.setAttName(getParameterAsString(response, "txtAttNameTitle"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelTitle"));
            collection.add(vo);
        }
        if (busEntity.getAttItemDesc() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttItemDesc());
            vo.setAttName(getParameterAsString(response, "txtAttNameDesc"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDesc"));
            collection.add(vo);
        }
        busEntity.setBusEntAttributes(collection);
        // Flag 0 follows the form only when the entity is not a modal dependency; otherwise its
        // stored value is kept.
        if (!busEntity.isModalDependency()) {
            busEntity.setFlagValue(0, "on".equals(getParameterAsString(response, "chkQryMod")));
        }
        busEntity.setFlagValue(2, "on".equals(getParameterAsString(response, "chkAutQry")));
        busEntity.setFlagValue(3, "on".equals(getParameterAsString(response, "chkCod")));
        staRelations = new ArrayList<>();
        // One status relation per checked status id; every posted id must be numeric.
        String[] statusIds = getParameterAsArray(response, "chkStatus");
        if (statusIds != null) {
            for (int i = 0; i < statusIds.length; i++) {
                BusEntStaRelationVo vo = new BusEntStaRelationVo();
                vo.setEntStaId(Integer.valueOf(statusIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setEnvId(userData.getEnvironmentId());
                staRelations.add(vo);
            }
        }
        // Attribute-to-entity combo links come from two parallel arrays. A pair whose ids do not
        // parse, or whose entity id is missing, is dropped without a message by the empty catch.
        String[] cmbAttIds = getParameterAsArray(response, "txtAttId");
        String[] cmbEntIds = getParameterAsArray(response, "txtEntId");
        busEntity.setColBusEntAttCmb(new ArrayList<>());
        if (cmbAttIds != null) {
            for (int i = 0; i < cmbAttIds.length; i++) {
                try {
                    BusEntAttCmbVo vo = new BusEntAttCmbVo();
                    vo.setEnvId(userData.getEnvironmentId());
                    vo.setBusEntId(busEntity.getBusEntId());
                    vo.setAttId(Integer.valueOf(cmbAttIds[i]));
                    vo.setBusEntIdCmb(Integer.valueOf(cmbEntIds[i]));
                    busEntity.getColBusEntAttCmb().add(vo);
                } catch (Exception e) {}
            }
        }
        // The hidden XML fields replace the definitions generated when the entity was loaded.
        entDefinitionXml = getParameterAsString(response, "txtMap");
        entStaDefinitionXml = getParameterAsString(response, "txtEntityStateXML");
        // Project "0", empty or missing all mean no project.
        if (getParameterAsString(response, "selPrj") != null && !getParameterAsString(response, "selPrj").equals("0")
                && !getParameterAsString(response, "selPrj").equals("")) {
            busEntity.setPrjIdCmp(Integer.valueOf(getParameterAsString(response, "selPrj")));
        } else {
            busEntity.setPrjIdCmp(null);
        }
        // A checked create box builds or updates the cube definition in memory from the form. The
        // cube itself is saved later by update or include.
        if (getParameterAsString(response, "chkCreateCbe") != null
                && "on".equals(getParameterAsString(response, "chkCreateCbe"))) {
            buildCubeFromRequest(response);
        } else if (cube != null) {
            // The cube was unchecked: drop the existing one
            if (deleteCubeData(userData.getUserId())) {
                // The deletion already ran in CoreFacade while the form was being read, before the
                // rest of the entity is saved. Only after it succeeds are the cube fields cleared;
                // on failure they stay set.
                busEntity.setCubeId(null);
                schema = null;
                cube = null;
                schBusClaActivity = null;
            } else {
                addMessage("Error al eliminar el cubo");
            }
        }
        // Combo value 0 means no cache; any other value stores the number posted in
        // txtBusEntCache.
        if (getParameterAsInt(response, "cmbUseCache") == 0) {
            busEntity.setBusEntCache(null);
        } else {
            busEntity.setBusEntCache(getParameterAsInt(response, "txtBusEntCache"));
        }
        // Only when asked do the permission bean and a new document type bean read their parts of
        // the same request into this bean.
        if (processPermissions) {
            PermissionBean.getInstance().processHttp(response, this);
            new DocTypePermittedBean().processHttp(response, this);
        }
    }

    /**
     * Asks CoreFacade to drop the cube, schema and activity of busEntity. A DogmaException becomes
     * a message and false, so the caller keeps its cube fields.
     */
    private boolean deleteCubeData(String userId) {
        try {
            return CoreFacade.getInstance()
                    .deleteSchemaProcessOrEntityCubeData(busEntity, busEntity.getEnvId(), schema, schBusClaActivity,
                            cube.getCubeName(), userId);
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * True when any entry parses to id. A null array gives false, and an entry that is not a
     * number throws NumberFormatException. For ids {"3","8"} and id 8 the result is true.
     */
    private boolean containsId(String[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int i = 0; i < ids.length; i++) {
            if (id == Integer.valueOf(ids[i]).intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the checked values (row indexes as text) hold the given row; a null array holds none.
     */
    private boolean containsValue(String[] checked, int row) {
        if (checked == null)
            return false;
        for (String value : checked) {
            // Each value is the row index that a checkbox posted, so {"0","2"} with row 2 gives
            // true. Non-numeric values throw.
            if (row == Integer.valueOf(value).intValue())
                return true;
        }
        return false;
    }

    /**
     * Builds a cubeinfovo from the request parameters
     * @param request
     */
    private void buildCubeFromRequest(HttpServletRequestResponse request) {
        UserData userData = getUserData(request);
        Collection<CubeInfoVo> cubes = new ArrayList<CubeInfoVo>();
        // First build for an entity without a cube: a new cube and schema are marked INSERT. Both
        // use the entity's environment, which is taken from the user when the entity has none yet.
        if (cube == null) {
            cube = new CubeVo();
            cube.setEntitySyncType(BasicVo.INSERT);
            schema = new SchemaVo();
            String name = "SCHEMA_ENTITY_" + busEntity.getBusEntName().toUpperCase();
            // The schema name is cut to 50 characters. With the 14-character prefix, entity names
            // longer than 36 characters are truncated.
            schema.setSchemaName(name.length() > 50 ? name.substring(0, 50) : name);
            schema.setSchemaDesc("Autogenerated schema for entity '" + busEntity.getBusEntName() + "'");
            if (busEntity.getEnvId() == null)
                busEntity.setEnvId(userData.getEnvironmentId());
            schema.setEnvId(busEntity.getEnvId());
            cube.setEnvId(busEntity.getEnvId());
            schema.setEntitySyncType(BasicVo.INSERT);
        }
        schema.setFlagType("E");
        // The roles are kept from the previous layout before it is replaced, so dimension
        // restrictions survive the rebuild. schemaInfo must not be null here.
        Collection roles = schemaInfo.getRoles();

        schemaInfo = new SchemaInfoVo();
        schemaInfo.setRoles(roles);
        // Unlike the schema name above, this name is neither truncated nor upper-cased.
        schemaInfo.setName("SCHEMA_ENTITY_" + busEntity.getBusEntName());
        CubeInfoVo cbeInfo = new CubeInfoVo();
        // txtCbeName must be posted; the cube and the cube info both use its upper-cased value.
        cbeInfo.setName(getParameterAsString(request,"txtCbeName").toUpperCase());
        cube.setCubeName(getParameterAsString(request,"txtCbeName").toUpperCase());
        cube.setCubeTitle(getParameterAsString(request,"txtCbeTitle"));
        schemaInfo.setActualCube(cube.getCubeName());
        // A missing description is stored as an empty string.
        if (getParameterAsString(request,"txtCbeDesc") != null)
            cube.setCubeDesc(getParameterAsString(request,"txtCbeDesc"));
        else
            cube.setCubeDesc("");

        if (busEntity.getEnvId() == null)
            busEntity.setEnvId(userData.getEnvironmentId());
        cube.setEnvId(busEntity.getEnvId());
        cbeInfo.setEnvId(busEntity.getEnvId());

        schemaInfo.setEnvId(busEntity.getEnvId());

        TableInfoVo tableInfo = new TableInfoVo();
        // The table name joins entity and environment ids, so entity 15 in environment 1 gives
        // DW_ENTITY_15_1. For an entity not yet saved, the id part is the text "null".
        tableInfo.setName("DW_ENTITY_" + busEntity.getBusEntId() + "_" + busEntity.getEnvId());

        cbeInfo.setTable(tableInfo);

        //Building the dimensions
        String[] hidAttName = null; //Attribute name
        String[] hidAttId = null;
        String[] hidAttType = null;
        String[] hidAttEntIdMapped = null;
        String[] hidDimEntDwColumnId = null;
        String[] txtMapEntityId = null; //Entity ID choosen from combobox
        String[] txtDimName = null; //Dimension Name chosen by the User
        String[] chkYear = null; //Year check
        String[] chkSem = null; //Semestre check
        String[] chkTrim = null; //Trimestre check
        String[] chkMonth = null; //Mes check
        String[] chkWeekDay = null; //Dia a la semana check
        String[] chkDay = null; //Dia del mes check
        String[] chkHour = null; //Hora check
        String[] chkMin = null; //Minuto check
        String[] chkSec = null; //Segundo check
        String[] hidAllMembName = null;
        // Each array is read only when posted. The dimension loop below still needs hidAttId,
        // txtDimName, hidAttType and hidDimEntDwColId, each with one entry per row.
        if (getParameterAsArray(request,"hidAttName") != null) { //Hays attributes for dimensions
            hidAttName = getParameterAsArray(request,"hidAttName");
        }
        if (getParameterAsArray(request,"hidAttId") != null) {
            hidAttId = getParameterAsArray(request,"hidAttId");
        }
        if (getParameterAsArray(request,"hidAttType") != null) {
            hidAttType = getParameterAsArray(request,"hidAttType");
        }
        if (getParameterAsArray(request,"hidAllMembName") != null) {
            hidAllMembName = getParameterAsArray(request,"hidAllMembName");
        }
        if (getParameterAsArray(request,"hidDimEntDwColId") != null) {
            hidDimEntDwColumnId = getParameterAsArray(request,"hidDimEntDwColId");
        }
        if (getParameterAsArray(request,"txtMapEntityId") != null) {
            txtMapEntityId = getParameterAsArray(request,"txtMapEntityId");
        }
        if (getParameterAsArray(request,"txtDimName") != null) {
            txtDimName = getParameterAsArray(request,"txtDimName");
        }
        if (getParameterAsArray(request,"chkYear") != null) {
            chkYear = getParameterAsArray(request,"chkYear");
        }
        if (getParameterAsArray(request,"chkSem") != null) {
            chkSem = getParameterAsArray(request,"chkSem");
        }
        if (getParameterAsArray(request,"chkTrim") != null) {
            chkTrim = getParameterAsArray(request,"chkTrim");
        }
        if (getParameterAsArray(request,"chkMonth") != null) {
            chkMonth = getParameterAsArray(request,"chkMonth");
        }
        if (getParameterAsArray(request,"chkWeekDay") != null) {
            chkWeekDay = getParameterAsArray(request,"chkWeekDay");
        }
        if (getParameterAsArray(request,"chkDay") != null) {
            chkDay = getParameterAsArray(request,"chkDay");
        }
        if (getParameterAsArray(request,"chkHour") != null) {
            chkHour = getParameterAsArray(request,"chkHour");
        }
        if (getParameterAsArray(request,"chkMin") != null) {
            chkMin = getParameterAsArray(request,"chkMin");
        }
        if (getParameterAsArray(request,"chkSec") != null) {
            chkSec = getParameterAsArray(request,"chkSec");
        }
        //
        //Now build the dimension info cube's part
        Collection<DimensionInfoVo> dims = new ArrayList<DimensionInfoVo>();
        /*Building the DW columns collection that associates the environment*/
        if(this.dwColumns == null){
            this.dwColumns = new ArrayList<EntityDwColumnVo>();
        }
        EntityDwColumnVo dwColumn;
        // One pass per posted dimension row. The row index i also identifies the row in the level
        // checkbox arrays, whose values are the row numbers that loadDimensions rendered.
        for (int i = 0 ; i < hidAttId.length;i++) {
            DimensionInfoVo dim = new DimensionInfoVo();
            dim.setName(txtDimName[i]);
            dim.setEnvId(cube.getEnvId());
            //Managing dwcolumns
            dwColumn = null;
            //try to find the entity dw column into the collection
            boolean founded = false;
            // A column matches by its stored id. When both the column and the posted row are
            // unsaved (null id, posted id 0), it matches by attribute, sync type 2 or INSERT, and
            // dimension kind, so posting a new dimension twice does not add a second column.
            Iterator<EntityDwColumnVo> iter = this.dwColumns.iterator();
            while (iter.hasNext() && !founded) {
                dwColumn = iter.next();
                //found the dw column
                if (dwColumn.getEntityDwColumnId() != null && dwColumn.getEntityDwColumnId().intValue() == Integer.valueOf(hidDimEntDwColumnId[i]).intValue())
                    founded = true;
                if(dwColumn.getEntityDwColumnId() == null && Integer.valueOf(hidDimEntDwColumnId[i]) == 0 && ( Integer.valueOf(hidAttId[i]).intValue() == dwColumn.getAttId().intValue() && (dwColumn.getEntitySyncType() == 2 || dwColumn.getEntitySyncType() == BasicVo.INSERT) && dwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_DIMENSION))  //If this flag is 0 is an entity for dw and the attribute is neccessary for dimension ,then is the same ( dimension specific for this type of ent sync
                    founded = true;
            }
            //If didnt found it then must create one
            if (!founded)
                dwColumn = new EntityDwColumnVo();
            // A matched column is edited in place; a new one is appended after its row is built.
            dwColumn.setEntityId(busEntity.getBusEntId());
            dwColumn.setEnvId(userData.getEnvironmentId());
            // Only a non-empty id other than "0" sets the mapped entity; otherwise both the mapped
            // id and the mapped name are cleared.
            if (txtMapEntityId != null && txtMapEntityId.length > i && (txtMapEntityId[i] != null && !"".equals(txtMapEntityId[i])) && (!"0".equals(txtMapEntityId[i])))
                dwColumn.setEntMapId(Integer.valueOf( txtMapEntityId[i]));
            else {
                dwColumn.setEntMapId(null);
                dwColumn.setAttMapEntName(null); 
            }
            dwColumn.setAttId(Integer.valueOf(hidAttId[i]));
            dwColumn.setAttType(hidAttType[i]);
            dwColumn.setDwType(EntityDwColumnVo.DW_TYPE_DIMENSION); //Dimensiones basicas
            dwColumn.setDwName(txtDimName[i]);
            //dw fields
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, false);

            // One hierarchy per dimension, named like it, with an all member. A custom all-member
            // name is used only when the row posted a non-empty one.
            HierarchyInfoVo h = new HierarchyInfoVo();
            h.setName(txtDimName[i]);
            h.setHasAll("true");
            if (hidAllMembName != null && !"".equals(hidAllMembName[i]))
                h.setAllMemberName(hidAllMembName[i]);
            Collection<LevelsInfoVo> col = new ArrayList<LevelsInfoVo>();
            Collection<HierarchyInfoVo> colh = new ArrayList<HierarchyInfoVo>();
            Integer idAtt = new Integer(hidAttId[i]);
            String nameCol;
            try {
                // On failure the build stops with a message. schemaInfo then holds only the roles,
                // and no cube info is attached to it.
                nameCol = CoreFacade.getInstance().getValidNameForEntityColumn(dwColumn.getEnvId(), idAtt);
            } catch (DogmaException de) {
                addMessage(de);
                return;
            }
            //Dimensional Regular only actuate over the complete attribute
            if (!"D".equals(hidAttType[i])) {
                // Non-date attributes get one level on the column name plus "_DIM", for example
                // CLIENT_DIM; numeric ones get the Numeric type.
                LevelsInfoVo l = new LevelsInfoVo();
                l.setUniqueMembers("true");
                l.setLevelType("Regular");
                l.setHideMemberIf("Never");
                l.setName(txtDimName[i]);
                l.setColumn(nameCol + "_DIM");
                //Numeric attributes get a numeric level type
                if ("N".equals(hidAttType[i]))
                    l.setType("Numeric");
               col.add(l);
                
            } else {
                //This for the levels, every time we found a check box, we add the level to the hierarchy
                //Verify if the year is present in the chkYear collection
                if (containsValue(chkYear, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Year");
                    l.setType("Integer");
                    l.setColumn(nameCol + "_YEAR");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR,true);
                }
                //Verify if the semestre is present
                if (containsValue(chkSem, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Semester");
                    l.setType("String");
                    l.setColumn(nameCol + "_SEM");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, true);
                }
                //Verify if the trimestre is present
                if (containsValue(chkTrim, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Trimester");
                    l.setType("String");
                    l.setColumn(nameCol + "_TRIM");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, true);
                }
                //Verify if the month is present
                if (containsValue(chkMonth, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Month");
                    l.setType("String");
                    l.setColumn(nameCol + "_MONTH");
                    // Month and weekday levels hold names, so a separate numeric column gives
                    // their sort order.
                    l.setOrdinalColumn(nameCol + "_MONTH_NUM");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, true);
                }
                //Verify if the day of the week is present
                if (containsValue(chkWeekDay, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("WeekDay");
                    l.setType("String");
                    l.setColumn(nameCol + "_WEEKDAY");
                    l.setOrdinalColumn(nameCol + "_WEEKDAY_NUM");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, true);
                }
                //Verify if the day of the month is present
                if (containsValue(chkDay, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    // Day of month is the only date level marked with unique members.
                    l.setUniqueMembers("true");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Day");
                    l.setType("Integer");
                    l.setColumn(nameCol + "_DAY");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, true);
                }
                //Verify if the hour is present
                if (containsValue(chkHour, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Hour");
                    l.setType("Integer");
                    l.setColumn(nameCol + "_HOUR");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, true);
                }
                //Verify if the minute is present
                if (containsValue(chkMin, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Minute");
                    l.setType("Integer");
                    l.setColumn(nameCol + "_MIN");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, true);
                }
                //Verify if the second is present
                if (containsValue(chkSec, i)) {
                    LevelsInfoVo l = new LevelsInfoVo();
                    l.setUniqueMembers("false");
                    l.setLevelType("Regular");
                    l.setHideMemberIf("Never");
                    l.setName("Second");
                    l.setType("Integer");
                    l.setColumn(nameCol + "_SEC");
                    col.add(l);
                    dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, true);
                }
            }
            h.setLevels(col);
            colh.add(h);
            dim.setHierarchies(colh);
            dims.add(dim);
            //
            //Adding/updating dwcolumn to the collection of dw columns only if this is a new column
            if(!founded){
                // Only new columns are appended; matched ones are already in the list.
                this.dwColumns.add(dwColumn);
            }

        }// end of for
        cbeInfo.setDimensions(dims);
        //
        //Building the measures / calculated members parts of the cube
        String[] hidAttMeasId = null; //the list of the Measures Attribute id
        String[] hidAttMeasName = null; //the list of Measures names
        String[] hidAttMeasType = null; //the list of the Measures Attribute type
        String[] hidMeasEntDwColumnId = null; //list of the dw column id of the measures
        String[] dispName = null; //The list of the alias of the measures choosen by the user
        String[] selTypeMeasure = null; //the type of the measure (0 = Regular , 1 = Calculated)
        String[] selAgregator = null; //The type of the function in the case of regular measure
        String[] format = null; //The format from the second part of the view
        String[] formula = null; //The formula to apply on the measure
        String[] visible = null; //The visible attribute associated to the measure
        if (getParameterAsArray(request,"hidAttMeasId") != null) {
            hidAttMeasId = getParameterAsArray(request,"hidAttMeasId");
        }
        if (getParameterAsArray(request,"hidAttMeasName") != null) {
            hidAttMeasName = getParameterAsArray(request,"hidAttMeasName");
        }
        if (getParameterAsArray(request,"hidAttMeasType") != null) {
            hidAttMeasType = getParameterAsArray(request,"hidAttMeasType");
        }
        if (getParameterAsArray(request,"hidMeasEntDwColId") != null) {
            hidMeasEntDwColumnId = getParameterAsArray(request,"hidMeasEntDwColId");
        }
        if (getParameterAsArray(request,"dispName") != null) {
            dispName = getParameterAsArray(request,"dispName");
        }
        if (getParameterAsArray(request,"selTypeMeasure") != null) {
            selTypeMeasure = getParameterAsArray(request,"selTypeMeasure");
        }
        if (getParameterAsArray(request,"selAgregator") != null) {
            selAgregator = getParameterAsArray(request,"selAgregator");
        }
        if (getParameterAsArray(request,"format") != null) {
            format = getParameterAsArray(request,"format");
        }
        if (getParameterAsArray(request,"formula") != null) {
            formula = getParameterAsArray(request,"formula");
        }
        if (getParameterAsArray(request,"visible") != null) {
            visible = getParameterAsArray(request,"visible");
        }
        //Now building the measure info object
        Collection<MeasureInfoVo> measures = new ArrayList<MeasureInfoVo>();
        Collection<CalculatedMemberInfoVo> calMeas = new ArrayList<CalculatedMemberInfoVo>();
        // One pass per posted measure row. hidAttMeasId, dispName, selTypeMeasure and
        // hidMeasEntDwColId need one entry per row; format, selAgregator and hidAttMeasType are
        // needed for regular rows, and formula for calculated ones. selTypeMeasure "0" means a
        // regular measure; any other value means a calculated member.
        for (int i = 0 ; i < hidAttMeasId.length;i++) {
            //Looking if already add a dwcolumn to the dw columns to the current environment
            dwColumn = null;
            //try to find the entity dw column into the collection
            boolean founded = false;
            Iterator<EntityDwColumnVo> iterat = dwColumns.iterator();
            while ( iterat.hasNext() && !founded) {
                dwColumn = iterat.next();
                //Founded the dw column associated
                if (dwColumn.getEntityDwColumnId() != null && !"0".equals(hidMeasEntDwColumnId[i])) {
                    // A stored column matches only when the row posted its non-zero id.
                    if (dwColumn.getEntityDwColumnId().intValue() == Integer.valueOf(hidMeasEntDwColumnId[i]).intValue())
                        founded = true;
                }
                //If the dwcolumn has no id but its synctype is 1 or 2 and measure and has no attribute associated then the one must be found. If it is a calculated measure must be also verified
                if (dwColumn.getEntityDwColumnId() == null && Integer.valueOf(hidMeasEntDwColumnId[i]) == 0 && ( dwColumn.getEntitySyncType() == 2 || dwColumn.getEntitySyncType() == BasicVo.INSERT) && dwColumn.getDwType() == EntityDwColumnVo.DW_TYPE_MEASURE && "0".equals(selTypeMeasure[i])) {
                    //If the calculated measure this verification must be do, because there may be two equal calculated measures
                    if (dwColumn.getAttId() != null) { //Watch for attid dif que null
                        if (Integer.valueOf(hidAttMeasId[i]).intValue() == dwColumn.getAttId().intValue())
                            founded = true;
                    } else {
                        // An unsaved measure column with no attribute is taken by the first
                        // regular row that reaches it.
                        founded = true;
                    }
                }
            }
            //If didnt found it then must create one
            if (!founded)
                dwColumn = new EntityDwColumnVo();
            // The column is forced to the measure kind and to the shown name, whether it was
            // matched or is new.
            dwColumn.setEntityId(busEntity.getBusEntId());
            dwColumn.setEnvId(userData.getEnvironmentId());
            dwColumn.setDwType(EntityDwColumnVo.DW_TYPE_MEASURE); //Measure
            dwColumn.setDwName(dispName[i]);
            //dw fields
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, false);
            dwColumn.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, false);
            if ("0".equals(selTypeMeasure[i])) { //If is regular measure
                // Regular measures are tied to their attribute id. Calculated ones keep whatever
                // attribute the matched column had, or none when the column is new.
                dwColumn.setAttId(Integer.valueOf(hidAttMeasId[i]));
                MeasureInfoVo ms = new MeasureInfoVo();
                ms.setName(dispName[i]);
                // Aggregator codes 0 to 5 map to sum, avg, count, min, max and distinct count,
                // lower-case for the schema and upper-case for the column. Any other code leaves
                // both unset.
                if ("0".equals(selAgregator[i])) {
                    ms.setAggregator("sum");
                    dwColumn.setAgregator("SUM");
                } else if ("1".equals(selAgregator[i])) {
                    ms.setAggregator("avg");
                    dwColumn.setAgregator("AVG");
                } else if ("2".equals(selAgregator[i])) {
                    ms.setAggregator("count");
                    dwColumn.setAgregator("COUNT");
                } else if ("3".equals(selAgregator[i])) {
                    ms.setAggregator("min");
                    dwColumn.setAgregator("MIN");
                } else if ("4".equals(selAgregator[i])) {
                    ms.setAggregator("max");
                    dwColumn.setAgregator("MAX");
                } else if ("5".equals(selAgregator[i])) {
                    ms.setAggregator("distinct count");
                    dwColumn.setAgregator("DISTINCT COUNT");
                }
                Integer idAttM = new Integer(hidAttMeasId[i]);
                String nameColM;
                try {
                    nameColM = CoreFacade.getInstance().getValidNameForEntityColumn(dwColumn.getEnvId(),idAttM);
                } catch (DogmaException ee) {
                    addMessage(ee);
                    return;
                }

                // The measure reads the column name plus "_MSR", for example AMOUNT_MSR.
                ms.setColumn(nameColM + "_MSR");
                ms.setFormatString(format[i]);
                dwColumn.setFormat(format[i]);
                boolean isVisible = false;
                for (int j = 0; !isVisible && visible != null && j < visible.length; j++) {
                    // A row is visible if its own index or any "on" was posted. A single "on"
                    // entry therefore makes every measure visible. An absent array leaves every
                    // row hidden.
                    if (Integer.valueOf(i).toString().equals(visible[j]) || "on".equals(visible[j]))
                        isVisible = true;
                }
                ms.setVisible(Boolean.valueOf(isVisible).toString());
                if (isVisible)
                    dwColumn.setVisibility(1);
                else
                    dwColumn.setVisibility(0);
                if ("D".equals(hidAttMeasType[i])) { //Dimensional
                    if (!("count".equals(ms.getAggregator())||"distinct count".equals(ms.getAggregator()))) {
                        ms.setDataType("Numeric");
                        dwColumn.setType("D");
                        dwColumn.setAttType(AttributeVo.TYPE_DATE);
                    } else {
                        ms.setDataType("Integer");
                        dwColumn.setType("D");
                        dwColumn.setAttType(AttributeVo.TYPE_DATE);
                    }
                } else if ("N".equals(hidAttMeasType[i])) { //numerico
                    if (!("count".equals(ms.getAggregator())||"distinct count".equals(ms.getAggregator())) ) {

                        ms.setDataType("Numeric");
                        dwColumn.setType("N");
                        dwColumn.setAttType(AttributeVo.TYPE_NUMERIC);
                    } else {
                        ms.setDataType("Integer");
                        dwColumn.setType("I");
                        dwColumn.setAttType(AttributeVo.TYPE_NUMERIC);
                    }
                } else { //This is the case of a String attribute
                    if (!("count".equals(ms.getAggregator())||"distinct count".equals(ms.getAggregator())) ) { //to verify this situation
                        ms.setDataType("Numeric");
                        dwColumn.setType("S");
                        dwColumn.setAttType(AttributeVo.TYPE_STRING);
                    } else {
                        ms.setDataType("Integer");
                        dwColumn.setType("S");
                        dwColumn.setAttType(AttributeVo.TYPE_STRING);
                    }
                }
                measures.add(ms);
            } else {
                //Creating a calculated measure info object
                CalculatedMemberInfoVo cm = new CalculatedMemberInfoVo();
                cm.setName(dispName[i]);
                // The formula must read "name operator operand", with single spaces and a
                // one-character operator. "SALES * 2" becomes "[Measures].[SALES] * 2", and "SALES
                // - COST" becomes "[Measures].[SALES] - [Measures].[COST]". A formula without a
                // space makes substring throw.
                String Form = formula[i];
                //Elfrmula tiene la forma 'nombre operador nombre'
                //Obtengo la posici?n del primer espacio
                int indiceEspacio = Form.indexOf(" ");
                //Obtengo el primer nombre
                String primerNombre = Form.substring(0, indiceEspacio);
                //Quito el primer nombre y el espacio en blanco
                Form = Form.substring(indiceEspacio + 1, Form.length());
                //Obtengo el operador
                String operador = Form.substring(0, 1);
                //Quito el operador y el espacio en blanco
                Form = Form.substring(2, Form.length());
                //Obtengo el segundo nombre
                String segundoNombre = Form;
                // A second operand that parses as a double stays a literal; anything else is
                // wrapped as a measure reference.
                boolean isNumber = true;
                try {
                    Double.parseDouble(segundoNombre);
                } catch (NumberFormatException n) {
                    isNumber = false;
                }
                if (isNumber) //Si el segundo nombre es un n?mero...
                    Form = "[Measures].[" + primerNombre + "]" + " " + operador + " " + segundoNombre;
                else
                    Form = "[Measures].[" + primerNombre + "]" + " " + operador + " " + "[Measures].[" + segundoNombre + "]";

                cm.setFormula(Form);
                cm.setDimension("Measures");
                // The column stores the formula as typed, not the converted form.
                dwColumn.setFormula(formula[i]);
                boolean isVisible = false;
                for (int j = 0; !isVisible && visible != null && j < visible.length; j++) {
                    if (Integer.valueOf(i).toString().equals(visible[j]) || "on".equals(visible[j]))
                        isVisible = true;
                }
                cm.setVisible(Boolean.valueOf(isVisible).toString());
                if (isVisible)
                    dwColumn.setVisibility(1);
                else
                    dwColumn.setVisibility(0);
                calMeas.add(cm);
            }
            if(!founded){
                this.dwColumns.add(dwColumn);
            }
        }
        cbeInfo.setMeasures(measures);
        cbeInfo.setCalculatedMembers(calMeas);
        cubes.add(cbeInfo);
        schemaInfo.setCubes(cubes);

        //Verify if exist column that do not correspond to dimensions nor measures and if that the case erase it
        //Remove the dwcolumns to the collection that has been deleted in the cube ,dont want to have it on the db
        Iterator<EntityDwColumnVo> iter = dwColumns.iterator();
        while (iter.hasNext()) {
            EntityDwColumnVo dwcol = iter.next();
            //Only check if have dwcolumn id if there never before will not be necessary the delete and now it will never need to remove the
            //column from the hibernate collection of the data warehouse column of the entity, so have not call to delete method
            if( dwcol.getEntityDwColumnId() != null && dwcol.getEntityDwColumnId() != 0 ){
                //Lookin for having the column in the dimension array or in the measures array
                boolean todelete = true;
                // Both posted id arrays must be present here. A stored column survives when either
                // list holds its id; unsaved columns with a null or 0 id are never removed.
                for (int i = 0; i < hidDimEntDwColumnId.length; i++) {
                    if (dwcol.getEntityDwColumnId().intValue() ==  Integer.valueOf(hidDimEntDwColumnId[i]).intValue() ){
                        todelete = false;
                    }
                }
                if (todelete) {
                    for (int i = 0; i < hidMeasEntDwColumnId.length; i++) {
                        if (dwcol.getEntityDwColumnId().intValue() == Integer.valueOf(hidMeasEntDwColumnId[i]).intValue()) {
                            todelete = false;
                        }
                    }
                }
                //If that not corresponds to the column list of the current cube then erase the dw column from the collection
                if (todelete) {
                    //Must be removed from the hibernate collection to delete on the database.
                    dwColumns.remove(dwcol);
                    // Removing through the list invalidates the running iterator, so a fresh one
                    // restarts the scan from the first column.
                    iter = dwColumns.iterator();
                }
            }
        }
        //Profiles
        String[] profilesStr = getParameterAsArray(request,"chkPrf");
        try {
            // Profiles are rebuilt from the checked chkPrf ids. If a lookup fails, a message is
            // added and the profiles read so far are kept.
            profiles = new ArrayList<ProfileVo>();
            if (profilesStr != null)
                for (int i = 0; i  < profilesStr.length; i++)
                    profiles.add(CoreFacade.getInstance().getProfile(Integer.valueOf(profilesStr[i])));
        } catch (DogmaException de) {
            addMessage(de);
        }
        //If the cube is scheduled then
        if ("2".equals(getParameterAsString(request,"radSelected"))) {
            // Option "2" means a scheduled cube. Editing is locked unless the date or time is
            // missing or the date does not parse, which unlocks it again.
            canEdit = false;
            //Building the tag <start date, start hour>
            //The start date
            String txtFchIni = getParameterAsString(request,"txtFchIni");
            String txtHorIni = getParameterAsString(request,"txtHorIni");
            //If the user has not enter some of the fields for time then cannot be updated and must show a message near the buttons that cannot * save until enter the data
            if (txtFchIni != null && txtHorIni != null) {
                // The hour text is split on Parameters.TIME_SEPARATOR; if that separator is ':'
                // then "14:30" gives hour 14 and minute 30. A text still holding "_" from an
                // unfilled mask keeps 00:00.
                String [] time = txtHorIni.split(String.valueOf(Parameters.TIME_SEPARATOR));
                //Transform it into a date object
                Date fchStr = DogmaUtil.stringToDate(userData.getEnvironmentId(), txtFchIni);
                //If has been set up a dif date format in the session scope then this wont cast.
                if (fchStr != null ) {
                    GregorianCalendar cal = new GregorianCalendar();
                    cal.setTime(fchStr);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DATE);
                    int hour = 0;
                    int minute = 0;
                    if (txtHorIni.indexOf("_") == -1) {
                        hour = Integer.parseInt(time[0]);
                        minute = Integer.parseInt(time[1]);
                    }

                    GregorianCalendar calend = new GregorianCalendar();
                    // Calendar months are zero-based both when read and when set, so the month
                    // read above is passed back unchanged. Seconds are always 0.
                    calend.set(year, month, day, hour, minute, 0);
                    lastModified = calend.getTime();
                } else {
                    canEdit = true;
                }
            } else {
                canEdit = true;
            }
        }
        
        // An unchecked box does not change the field.
        if(getParameterAsString(request,"chkLodInMemAtStart") != null && "on".equals(getParameterAsString(request,"chkLodInMemAtStart") )){
            cubeLoaded = true;
        }      
    }

	/**
	 * Creates confirm form for inicialization of Business Entity 
	 *
	 * @param response
	 * @return Ajax element representing this form
	 */
	private AjaxXml createInitConfirmXml(HttpServletRequestResponse response) {
		// The form posts back to the last called action with action=confirmInit. The counts it
		// shows come from loadInitConfirmValues, which must run first.
		UserData ud = getUserData(response);
		AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titEntNeg") + ": " + busEntity.getBusEntName(), "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + this.getTabId(response) + "&action=confirmInit&isAjax=true");
		form.setAjaxSumbit(true);
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEnt") + ":&nbsp;" + busEntity.getBusEntName()));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEntInitInstCount") + ":&nbsp;" + busEntity.getBusEntInstCount()));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEntInitInstRelCount") + ":&nbsp;" + busEntity.getBusEntInstRelCount()));		
		form.addButton(new AjaxButton(LabelManager.getName(ud, "btnCon")));
		return new AjaxXml(new AjaxLoad(form));
	}

	
	/**
	 * Adds <BINDING> tags to business entity instance XML
	 * @param bindingsList Bindings parameters list
	 * @param s String buffer containing XML
	 */
	private void appendBindingsXml (Collection<BusClaParBindingVo> bindingsList, StringBuffer s){
		// Appends one BINDING element per binding. Bindings to an attribute also carry its id,
		// name and binding type. Type "V" writes the value as element text and closes the tag;
		// other types are self-closing, as in <BINDING param_id="4" param_name="p" param_type="S"
		// />.
		if (bindingsList!=null && bindingsList.size()>0){
			BusClaParBindingVo binding = null;
			Collection<BusClaParBindingVo> col = bindingsList;
			for (BusClaParBindingVo elBinding : col) {
				binding = elBinding;
				s.append("\t\t<BINDING ");
				s.append("param_id=\"" + binding.getBusClaParId() + "\" ");
				s.append("param_name=\"" + binding.getBusClaParName() + "\" ");
				s.append("param_type=\"" + binding.getBusClaParType() + "\" ");
				if (binding != null && binding.getAttId() != null) {
					s.append("att_id=\"" + binding.getAttId() + "\" ");
					s.append("att_name=\"" + binding.getAttName() + "\" ");
					s.append("att_type=\"" + binding.getBusClaParBndType() + "\" ");
				}

				if (binding != null && "V".equals(binding.getBusClaParBndType())) {
					s.append(">"+ binding.getValueAsString() +"</" + "BINDING" + ">" + "\n");
				} else {
					s.append("/>\n");
				}
			}
		}
	}

	/**
	 * Returns if the uploaded file is CSV, XML or XLS 
	 * @param fileName Name of the uploaded file
	 * @return true if the file name ends with .csv, .xml or .xls
	 */
	private boolean isImportableFile(String fileName) {
		// Checks the extension case-sensitively, so callers pass a lower-cased name. Null or empty
		// gives false.
		if (StringUtil.notEmpty(fileName)){
			if(fileName.endsWith(".csv")||fileName.endsWith(".xml")||fileName.endsWith(".xls")) {
				return true;
			} else {
			    return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Build data matrix for exports
	 * @param response Report response
	 * @param additionalColumnPositions [0]: Visibility, [1]: Categories, [2]:Associations
	 * @return Map representing the matrix
	 * @throws DogmaException 
	 */
	private HashMap<Integer, HashMap<Integer, Collection<String>>> buildExportData(HttpServletRequestResponse response, Integer[] additionalColumnPositions) throws DogmaException {
		// Builds the export matrix shared by all three formats. Row 0 holds headers and each later
		// row one instance. Column 0 is the entity name or instance number, then one column per
		// attribute, then the optional visibility, categories and associations columns. Each cell
		// is a list of strings, and text values hold the value plus ten translations. The
		// positions of the optional columns are written into additionalColumnPositions.
		UserData ud = getUserData(response);
		HashMap<Integer, HashMap<Integer, Collection<String>>> map = new HashMap<Integer, HashMap<Integer, Collection<String>>>();
		
	 	// forms and atts are ';'-separated id lists.
	 	String formIdsAsString = getParameterAsString(response, "forms"); 
		String attIdsAsString = getParameterAsString(response, "atts");
		
		// The three checkboxes switch on the optional columns.
		boolean showVisibility = getParameterAsBoolean(response, "chkVis");
		boolean showCategories = getParameterAsBoolean(response, "chkCat");
		boolean showAssociations = getParameterAsBoolean(response, "chkAsoc");
		
		String [] formIdsArray = null;
		String [] attIdsArray = null;
		
		if (StringUtil.notEmpty(formIdsAsString)) {
			formIdsArray = StringUtil.split(formIdsAsString, ";");
		}
		if (StringUtil.notEmpty(attIdsAsString)) {
			attIdsArray = StringUtil.split(attIdsAsString, ";");
		}
				
		int rowIndex = 0;
		int colIndex = 0;
		
		HashMap<Integer, Integer> attColumnsIndex = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> instRowsIndex = new HashMap<Integer, Integer>();
		HashMap<Integer, Collection<String>> rowHeaders = new HashMap<Integer, Collection<String>>();
		
		Collection<Integer> attList = new ArrayList<Integer>();
		// Attributes come first from the listed forms and then from the explicit ids, each id
		// once. Forms 3;5 that share attribute 9 list it once.
		if (formIdsArray != null && formIdsArray.length > 0) {
			for (int i=0; i<formIdsArray.length; i++) {
				if(!"".equals(formIdsArray[i])) {
					Collection<AttributeVo> availableAttsCol = CoreFacade.getInstance().getFormAttributes(ud.getEnvironmentId(), Integer.valueOf(formIdsArray[i]));
					if (availableAttsCol!=null){
						for (AttributeVo att : availableAttsCol) {
							if (!attList.contains(att.getAttId())) {
								attList.add(att.getAttId());
							}
						}								
					}
				}
			}
		}
		if (attIdsArray != null && attIdsArray.length > 0) {
			for (int i=0; i<attIdsArray.length; i++) {
				if (!attList.contains(Integer.valueOf(attIdsArray[i])) && !"".equals(attIdsArray[i])) {
					attList.add(Integer.valueOf(attIdsArray[i]));
				}
			}
		}
		// Each record pairs an instance with one attribute value; records with the same instance
		// number fill the same row.
		Collection<BusEntInstExportVo> instancesList = CoreFacade.getInstance().getBusEntityInstances(ud.getEnvironmentId(), this.busEntity.getBusEntId(), attList);
		ArrayList<String> firstRowRowHeader = new ArrayList<String>();
		// Column 0 of the header row is the entity name, reloaded from CoreFacade.
		firstRowRowHeader.add(CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), this.busEntity.getBusEntId()).getBusEntName());
		rowHeaders.put(colIndex++, firstRowRowHeader);
		for (Integer attId:attList) {
			// Attribute columns start at 1 in list order, so attributes 9 and 4 get columns 1 and
			// 2.
			if (attColumnsIndex.get(attId) == null) {
				ArrayList<String> rowHeader = new ArrayList<String>();
				rowHeader.add(CoreFacade.getInstance().getAttributeByIdForBI(ud.getEnvironmentId(), attId).getAttName());
				rowHeaders.put(colIndex, rowHeader);
				attColumnsIndex.put(attId, colIndex++);
			}
		}
		
		// Optional columns follow the attributes. With two attributes and only categories and
		// associations checked, those get columns 3 and 4, and position 0 stays -1.
		if(showVisibility) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#VISIBILITY");
			additionalColumnPositions[0] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);
		}
		if(showCategories) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#CATEGORIES");
			additionalColumnPositions[1] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);
		}
		if(showAssociations) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#ASSOCIATIONS");
			additionalColumnPositions[2] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);				
		}
		map.put(rowIndex, rowHeaders);
		rowIndex++;
		
		if (instancesList!=null){
			for (BusEntInstExportVo inst:instancesList) {
				HashMap<Integer, Collection<String>> instRowMap;
				if (instRowsIndex.get(inst.getBusEntInstNameNum()) == null) {
					// A new instance gets the next row: the third distinct instance number goes to
					// row 3.
					rowIndex = instRowsIndex.keySet().size() + 1;
					instRowMap = new HashMap<Integer, Collection<String>>();
					ArrayList<String> firstColCell = new ArrayList<String>();
					firstColCell.add(inst.getBusEntInstNameNum().toString());
					instRowMap.put(0, firstColCell);
					instRowsIndex.put(inst.getBusEntInstNameNum(), rowIndex);
				} else {
					// A known instance reuses the row held in rowIndex, which is the last row
					// assigned, so records of one instance are expected to arrive together.
					instRowMap = map.get(rowIndex);
				}
				// Records without a positive attribute id only create the row.
				if (inst.getAttId() != null && inst.getAttId() > 0) { //Export attribute only if have any
					colIndex = attColumnsIndex.get(inst.getAttId());
					rowIndex =instRowsIndex.get(inst.getBusEntInstNameNum());
					ArrayList<String> colValues = new ArrayList<String>();
					// Text cells hold 11 entries: index 0 is the value and 1 to 10 are the
					// translations. Numeric and date cells hold one entry, and a record with no
					// value holds an empty string.
					if (inst.getAttStrValue() != null) {
						colValues.add(inst.getAttStrValue());
						colValues.add(inst.getAttTranslation1());
						colValues.add(inst.getAttTranslation2());
						colValues.add(inst.getAttTranslation3());
						colValues.add(inst.getAttTranslation4());
						colValues.add(inst.getAttTranslation5());
						colValues.add(inst.getAttTranslation6());
						colValues.add(inst.getAttTranslation7());
						colValues.add(inst.getAttTranslation8());
						colValues.add(inst.getAttTranslation9());
						colValues.add(inst.getAttTranslation10());
						instRowMap.put(colIndex, colValues);
					} else if (inst.getAttNumValue() != null) {
						colValues.add(inst.getAttNumValue().toString());
						instRowMap.put(colIndex, colValues);
					} else if (inst.getAttDteValue() != null) {
						// Dates are formatted with the environment's date format parameter.
						String envDateFmt = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate");
						colValues.add(ApiaTranslator.getDate(inst.getAttDteValue(), envDateFmt));
						instRowMap.put(colIndex, colValues);
					} else {
						colValues.add("");
						instRowMap.put(colIndex, colValues);
					}
				}
				// The optional columns are queried again for every record of the instance and
				// overwrite the previous list. Visibility entries read "pool#canUpdate".
				if(showVisibility) {
					Collection<BusEntInstVisibilityVo> visibilityList = CoreFacade.getInstance().getBusEntityInstanceVisibility(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> visibilityAsString = new ArrayList<String>();
					if (visibilityList!=null){
						for (BusEntInstVisibilityVo visibility:visibilityList) {
							visibilityAsString.add(visibility.getPoolName() + "#" + visibility.canUpdate());
						}
					}
					instRowMap.put(additionalColumnPositions[0], visibilityAsString);
				}
				if (showCategories) {
					Collection<BusEntInstCategoryVo> categoryList = CoreFacade.getInstance().getBusEntityInstanceCategories(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> categoryListAsString = new ArrayList<String>();
					if (categoryList!=null){
						for (BusEntInstCategoryVo category:categoryList) {
							categoryListAsString.add(category.getCategoryName());
						}
					}
					instRowMap.put(additionalColumnPositions[1], categoryListAsString);
				}
				if (showAssociations) {
					Collection<BusEntInstAsociationVo> associationList = CoreFacade.getInstance().getBusEntityInstanceAssociations(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> associationListAsString = new ArrayList<String>();
					if (associationList!=null){
						for (BusEntInstAsociationVo association:associationList) {
							// Each association reads "ENTITY#instanceNumber#associationName",
							// after loading the other instance and its entity.
							BusEntInstanceVo busEntityInstance = CoreFacade.getInstance().getBusEntInstance(ud.getEnvironmentId(), association.getBusEntInstIdB(), ud);
							BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), busEntityInstance.getBusEntId());
							associationListAsString.add(busEntityVo.getBusEntName() + "#" + busEntityInstance.getBusEntInstNameNum() + "#" + association.getBusEntInstAsocName());
						}
					}				
					instRowMap.put(additionalColumnPositions[2], associationListAsString);
				}				
				// Stores the row under the current row index; for a known instance this puts the
				// same map again.
				map.put(rowIndex, instRowMap);				
			}
		}
		return map;	
		
	}
	
	/**
	 * Write a excel file with dictionary data and formated colomns
	 * @param response Request response of dictionary to export
	 * @return Path to temporary file. 
	 */
	private String writeExcelFile(HttpServletRequestResponse response) {
		// Writes the matrix as an XLS sheet in temporary storage and returns its path, or null if
		// writing failed.
		UserData userData = getUserData(response);
		Integer labelSetId = userData.getLabelSetId();
		Integer langId = userData.getLangId();

		Integer translationLangId = getParameterAsInteger(response, "selectedLanguage");

		// One file per session id, so a second export in the same session overwrites the first.
		String path = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xls";
		int rowNumber = 0;
		try {			
			WritableCellFormat	cellFormat = new WritableCellFormat();			
		    cellFormat.setBackground(Colour.BLACK);
			WorkbookSettings settings = new WorkbookSettings();
			Locale locale = new Locale("en", "EN");
			settings.setLocale(locale);
		    File file = new File (path);
			String sheetName = "";
			// selectedLanguage must be posted. Above 0, the sheet name gets " - " and that
			// language's name.
			if (translationLangId > 0) {
				try {
					sheetName = " - " + CoreFacade.getInstance().getLanguage(translationLangId).getLangName(); 
					
				} catch (DogmaException e) {
					e.printStackTrace();
				}
			}
			
			WritableWorkbook workbook = Workbook.createWorkbook(file, settings);
			WritableSheet sheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, "sbtDatDic") + sheetName, 0);
			try {
				Integer [] additionalColumnPositions = {-1,-1,-1}; // [0]:Visibility, [1]:Categories, [2]:Associations
				HashMap<Integer, HashMap<Integer, Collection<String>>> matrix = this.buildExportData(response, additionalColumnPositions);
				for(rowNumber=0;rowNumber<matrix.size(); rowNumber++){
					HashMap<Integer, Collection<String>> rowMap = matrix.get(rowNumber);
					Iterator<Integer> colIt = rowMap.keySet().iterator();
					List<Integer> orderedKeySet = new ArrayList<Integer>();
					while (colIt.hasNext()) {
						orderedKeySet.add(colIt.next());
					}
					Collections.sort(orderedKeySet);
					for (Integer keyInt:orderedKeySet) {
						int columnIndex = keyInt.intValue();
						ArrayList<String> cell = (ArrayList<String>) rowMap.get(columnIndex);
						String cellContent = "";
						// The header row and column 0 show the first entry. Optional columns join
						// all entries with commas. Attribute cells show the entry at the language
						// index, so 0 picks the value and 3 the third translation. Numeric and
						// date cells have one entry, so any language above 0 leaves them empty.
						if (rowNumber == 0 || columnIndex == 0) { // In first  column or first row just write cell content which dont have any translations
							cellContent = cell.get(0);	
						} else if (columnIndex == additionalColumnPositions[0] || columnIndex == additionalColumnPositions[1] || columnIndex == additionalColumnPositions[2]) {
							for (int j=0;j<cell.size();j++){
								cellContent += cell.get(j);
								if (j < cell.size() - 1) cellContent += ",";
							}
						} else {
							if (translationLangId < cell.size()) {
								cellContent = cell.get(translationLangId);
							}
						}
						// Every cell, headers included, uses the same format with a black
						// background.
						Label cellHeader = new Label(columnIndex, rowNumber, cellContent, cellFormat);
						sheet.addCell(cellHeader);						
					}
				}
			} catch (DogmaException e) {
				// A data error still produces a workbook: the message is written in column 0 of
				// the row being filled.
				processException(response, e);				
				//Write error on excel file to make user aware in case of export dont see any error
				Label cell = new Label(0, rowNumber, "ERROR: " + e.getMessage());
				sheet.addCell(cell);
			}

			workbook.write();
			workbook.close();
		} catch (WriteException e) {
			processException(response, e);
			path = null;
		} catch (IOException e) {
			processException(response, e);
			path = null;
		}
		return path;
	}
	
	/**
	 * Write a XML file with dictionary instances data
	 * @param response Request response of dictionary to export
	 * @return Path to temporary file. 
	 */
	private String writeXmlFile(HttpServletRequestResponse response) {
		// Writes the matrix as XML into a session-named temporary file. An Entity element holds
		// the entity name, with one EntInstance element per row. Inside each, every column the row
		// holds besides column 0 becomes an element named after that column's header text.
		Integer translationLangId = getParameterAsInteger(response, "selectedLanguage");
		StringBuffer sb = new StringBuffer();
		sb.append(XMLUtils.getXmlDeclaration(getUserData(response).getEnvironmentId()));
		sb.append("\r\n");
		int rowNumber = 0;
		try {	
			Integer [] additionalColumnPositions = {-1,-1,-1}; // [0]:Visibility, [1]:Categories, [2]:Associations
			HashMap<Integer, HashMap<Integer, Collection<String>>> matrix = this.buildExportData(response, additionalColumnPositions);
			HashMap<Integer, Collection<String>> headerRow = matrix.get(0);
			// Header cell 0 is the entity name. The other header cells give the element names, so
			// every column a row uses must have a header.
			sb.append("<Entity entName='" + ((ArrayList<String>) headerRow.get(0)).get(0) + "'>");
			sb.append("\r\n");
			for(rowNumber=1;rowNumber<matrix.size(); rowNumber++){
				HashMap<Integer, Collection<String>> currentRow  = matrix.get(rowNumber);
				String entInstNum = ((ArrayList<String>) currentRow.get(0)).get(0);
				sb.append("   <EntInstance entNum='" + entInstNum + "'>");

				Iterator<Integer> colIt = currentRow.keySet().iterator();
				List<Integer> orderedKeySet = new ArrayList<Integer>();
				while (colIt.hasNext()) {
					orderedKeySet.add(colIt.next());
				}
				Collections.sort(orderedKeySet);
				// Columns are written in ascending order. rowNumber starts at 1, so only column 0
				// falls under the first-entry rule, and it is not written as an element.
				for (Integer keyInt:orderedKeySet) {
					int colNumber = keyInt.intValue();
					ArrayList<String> cell = (ArrayList<String>) currentRow.get(colNumber);
					ArrayList<String> headerCell = (ArrayList<String>) headerRow.get(colNumber);
					String cellContent = "";
					String tagName = headerCell.get(0);
					if (rowNumber == 0 || colNumber == 0) { // In first  column or first row just write cell content which dont have any translations
						cellContent = cell.get(0);	
					} else if (colNumber == additionalColumnPositions[0] || colNumber == additionalColumnPositions[1] || colNumber == additionalColumnPositions[2]) {
						for (int j=0;j<cell.size();j++){
							cellContent += cell.get(j);
							if (j < cell.size() - 1) cellContent += ",";
						}
					} else {
						// Same language rule as the spreadsheet: the entry at the selected index,
						// or empty when the cell is shorter.
						if (translationLangId < cell.size()) {
							cellContent = cell.get(translationLangId);
						}
					}
					if (colNumber != 0) {
						sb.append("\r\n");
						sb.append("\t     <" + tagName + ">");
						sb.append(cellContent);
						sb.append("</" + tagName + ">");
					}
				}
				sb.append("\r\n");
				sb.append("   </EntInstance>");
				sb.append("\r\n");
			}
			sb.append("</Entity>");
		} catch (DogmaException e) {
			processException(response, e);
			// On a data error the message is appended to the XML text, which is still written to
			// the file.
			sb.append(e.getMessage());
		}
		String path = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xml";
		FileWriter fstream = null;
		BufferedWriter out = null;
		PrintWriter writer = null;
		try {
			// The storage folder and the file are created when missing, before writing.
			File f = new File(Parameters.TMP_FILE_STORAGE);
		    if (!f.exists()) {
		    	f.mkdirs();
		    }
			File file = new File(path);
		    if (!file.exists()) {
		    	file.createNewFile();
		    }
			fstream = new FileWriter(file);
			out = new BufferedWriter(fstream);
			writer = new PrintWriter(out);
			writer.print(sb.toString());
		} catch (IOException e) {
			processException(response, e);
			path = null;
		} finally {
			// Streams are closed outermost first. Errors while closing are ignored and do not
			// change the returned path.
			if (writer != null) writer.close();
			try {
				if (out != null) out.close();
				if (fstream != null) fstream.close();
			} catch (IOException e) {

			}
		}
		return path;
	
	}
	
	/**
	 * Writes the matrix as "<;>"-delimited text, one line per row, into a session-named .txt file
	 * and returns its path, or null on failure.
	 */
	private String exportDataToTempFile(HttpServletRequestResponse response){
		Integer langId = getParameterAsInteger(response, "selectedLanguage");
		StringBuffer sbBusEntDefinition = new StringBuffer();
        
		String sep= "<;>";
		int index = 1;
		int lastLevel = 0;
					
		try{
        
			Integer auxObjType[] = {-1, -1, -1}; 
    
			HashMap<Integer, HashMap<Integer, Collection<String>>> busEntitiesData = buildExportData(response, auxObjType);        
			
			for (int level=0; level < busEntitiesData.size(); level++) {					
				HashMap<Integer, Collection<String>> objectData = busEntitiesData.get(level);
	
				Iterator<Integer> itrObjectData = objectData.keySet().iterator();
				
				List<Integer> list=new ArrayList();				
				while (itrObjectData.hasNext()){
					list.add(itrObjectData.next());						
				}
				
				//sort list:
				Collections.sort(list);
				
				// index tracks the next column to write, so gaps are padded with separators. A row
				// holding columns 0 and 3 becomes "v0<;><;><;>v3<;>".
				index = 0;
				for(Iterator<Integer> it= list.iterator();it.hasNext();){
					int levelOrder = it.next();	
										
					for(;index< levelOrder;index++){
						sbBusEntDefinition.append(sep);								
					}
					
					ArrayList objectInfo = (ArrayList)objectData.get(levelOrder);
					String strName="";
					// Same cell rules as the other exports: the header row and column 0 use the
					// first entry, optional columns join with commas, and attribute cells use the
					// language index.
					if(level==0 || levelOrder==0){
						strName=(String) objectInfo.get(0); 
					}else if(levelOrder== auxObjType[0] || levelOrder== auxObjType[1] || levelOrder== auxObjType[2]){ 
			 			for(int j=0;j< objectInfo.size();j++){
			 				strName +=(String) objectInfo.get(j); 
			 				if(j< objectInfo.size()- 1){
			 					strName +=",";
			 				}
			            }
					}else{
						if(langId < objectInfo.size() ){
							strName=(String) objectInfo.get(langId);
						}							
					}					
					sbBusEntDefinition.append(strName);
					sbBusEntDefinition.append(sep);
					index++;	
				} 
				
				lastLevel = level;
				sbBusEntDefinition.append("\r\n");
			}
		}catch(DogmaException e){
			processException(response, e);
			// A data error ends the text with the message; the file is still written.
			sbBusEntDefinition.append(e.getMessage());
		}
	
		String tmpFileName = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".txt";
		FileWriter fw = null;
		BufferedWriter bw = null;
		PrintWriter pw = null;
		try {
			File path = new File(Parameters.TMP_FILE_STORAGE);
			if (!path.exists()) {
				path.mkdirs();// Esto para crear las subcarpetas.
			}
			File file = new File(tmpFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			pw.print(sbBusEntDefinition.toString());
		} catch (IOException e) {
			processException(response, e);
			tmpFileName = null;
		} finally {
			//Close open streams.
			if(pw != null) {
				pw.close();
			}
			try{
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}				
			} catch (IOException e) {

			}
		}
		
		return tmpFileName;
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> objAccesses) {
		// Called with the accesses read from the form; passed to insert or update.
		this.objAccesses = objAccesses;
		
	}



	@Override
	public Integer getObjectId() {
		// Identifies the edited entity to the permission and document helpers.
		return busEntity.getBusEntId();
	}



	@Override
	public int getObjectFlag() {
		// Fixed object kind code sent with every ObjectPermissionVo built in this bean.
		return 5;
	}


	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.objAccesses;
	}


	@Override
	public void setDocTypePermitted(Collection<DocTypePermittedVo> documentType) {
		// Called with the document types read from the form; passed to insert or update.
		this.docTypePermitted=documentType;
		
	}
	

	@Override
	public String getObjectType() {
		// Fixed object type code reported for entities.
		return "E";
	}


	@Override
	public Collection<DocTypePermittedVo> getDocTypePermited() {
		return this.docTypePermitted;
	}
	
	
	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse response) 
	{
		// In document mode the document helper builds the dialog. Otherwise the import dialog
		// offers a language select whose first option is "0" with an empty label, followed by each
		// configured language.
		Collection<AjaxElement> fields = new ArrayList<AjaxElement>();

		if(docUpload)
		{
			return (AjaxXml) documentBean.uploadStart(response);
		}
		else
		{
			AjaxElement languages = AjaxElementFactory.select("selectedLanguage", LabelManager.getName(getUserData(response), "lblLan"));
			languages.addOption(new AjaxOption("0", ""));
	
			Collection<LanguageVo> langs = Parameters.getLanguages();
			if(CollectionUtil.notEmpty(langs))
			{
				for(LanguageVo lang: langs)
				{
					languages.addOption(new AjaxOption(lang.getLangId().toString(), lang.getLangName()));	
				}
			}
			
			fields.add(languages);
			// The dialog posts to the entity action with the file under "file".
			return BasicUploadBean.prepareModalForUpload(response, "/apia.design.BusinessEntitiesAction.run", "file", fields);
		}
	}

public AjaxXml unableUpload(HttpServletRequestResponse response){
		// Uses the userData field set by init rather than the request, so init must have run.
		String title = LabelManager.getName(userData, "lbl_atention");
		AjaxText messageTxt = new AjaxText(LabelManager.getName(userData,"errMsgEntProc"), true);
		messageTxt.setTitle(title);
		AjaxLoad load = new AjaxLoad(messageTxt, true);
		return new AjaxXml(load);

	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) 
	{
		try 
		{
			if(docUpload)
			{
				documentBean.uploadFiles(response);
			}
			else
			{
				// Wraps the request so the multipart upload is read into temporary storage with
				// the document service's size limit and validator. Progress is tracked under the
				// session attribute "sysListener".
				HttpServletRequestFile listener = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
				response.setRequest(listener);
	
				listener.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
				listener.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
				listener.startUploadOfFiles();
	
				// After the upload, the posted fields are read from the wrapped request: the
				// stored file path and the selected language.
				this.filePath = getParameterAsString(response, "file");    
				relatedCubeId = getParameterAsInteger(response,"selectedLanguage");
				
				BasicUploadBean.fileUploadEnded(response);
			}
		} 
		catch (HttpServletRequestFileException e) 
		{
			// Only exceptions that the upload helper reports as unhandled are added as messages.
			if(BasicUploadBean.processFileException(response, e)) {
				processException(response, e);
			}			
		}
	}

	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse response) 
	{	
		if(docUpload)
		{
			return (AjaxXml) documentBean.uploadStatus(response);
		}
		else
		{
			// The helper's status reply is returned unless the import below replaces it.
			AjaxXml uploadStatus = BasicUploadBean.fileUploadStatus(response);
			UserData userData = getUserData(response);
		
			//The file is processed on the poll after the first one that reports status 2.
			if(BasicUploadBean.retrieveListenerStatus(response) == 2 && uploadDoneCount > 0){
				// Pauses 200 ms before using the file.
				try{
					Thread.sleep(200);
				}catch (InterruptedException e) {
				}
		
				// The path is lower-cased only for the extension test; the import receives the
				// original path.
				if(!com.st.util.StringUtil.isEmpty(filePath) && isImportableFile(filePath.toLowerCase())){
		 
					uploadStatus = new AjaxXml();
					try {
						// Imports the file into this entity with the selected language; on success
						// the screen goes back to the list.
						EntityInstanceService.getInstance().importEntitiesFromFile(filePath, relatedCubeId, userData, busEntity.getBusEntId(), true);
						uploadStatus = generateResultGoBack(response);
					} catch (DogmaException e) {
						processException(response, e);
					} catch (DateFormatException e) {
						processException(response, e);
					}
				}
				else
				{
		 			// Any other file type re-renders the upload dialog with an error line, added
		 			// to the form of the first AjaxLoad child of the new dialog.
		 			uploadStatus = uploadStart(response);
		 			AjaxLoad uploadForm = (AjaxLoad) ((Collection<?>) uploadStatus.getChilds().get(null)).iterator().next();
		 			uploadForm.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgBusEntUplFileType")));
		 			uploadDoneCount = 0;
		 		}
				
				// The counter restarts and the listener is removed, so later polls do not import
				// the same file again.
				uploadDoneCount = 0;
				BasicUploadBean.removeListener(response);			 		
			}
		
			// Runs after the check above, so the poll that first sees status 2 only raises the
			// counter from 0 to 1.
			if(BasicUploadBean.retrieveListenerStatus(response) == 2){
		    	uploadDoneCount++;
			} 
				
			// Messages are attached to whichever reply is returned.
			generateXmlMessages(response, uploadStatus);
			return uploadStatus;
		}
	}
	
	@Override
	public boolean isForInformation()
	{
		return false;
	}
	
	@Override
	public BaseXml removeDocument(HttpServletRequestResponse response) 
	{
		// Removes the document from the in-memory list first. It is deleted from storage only when
		// its id is positive, which excludes temporary ids, and when it does not reuse another
		// document. The reply echoes the posted id to fncDocumentRemove.
		AjaxFunction fncDocumentRemove = new AjaxFunction("fncDocumentRemove");
		Xml documentElem = new Xml("general");
		
		try
		{
			DocumentVo document = null;
			Integer docId = getParameterAsInteger(response, "docId");
			Collection<DocumentVo> documents = getDocuments(response);
			if(CollectionUtil.notEmpty(documents))
			{
				for(DocumentVo doc: documents)
				{
					if(doc.getDocId().equals(docId))
					{
						document = doc;
						// The loop stops right after removing, so iteration does not go on over
						// the changed list.
						documents.remove(doc);
						break;
					}
				}
			}
			
			// docId must be posted, because unboxing a null id throws.
			if(docId > 0 && document != null && !document.isReusingDocument())
			{
				DocumentService.getInstance().deleteDocument(this.busEntity.getEnvId(), docId, this.busEntity, getUserData(response));
			}
			
			documentElem.addProperty("docId", getParameterAsInteger(response, "docId"));
			fncDocumentRemove.addChild(null, documentElem);
		}
		catch (DogmaException e) 
		{
			documentBean.processException(response, e);
		}
		
		// Messages are generated through the document helper, which collected any error above.
		AjaxXml xml = new AjaxXml(new AjaxLoad(fncDocumentRemove));
		documentBean.generateXmlMessages(response, xml);
		return xml;
	}

	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse response) 
	{	
		return documentBean.downloadDocument(response);
	}

	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse response) 
	{	
		return documentBean.getDocumentInfo(response);
	}

	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse response) 
	{
		return documentBean.checkLockDocument(response);
	}

	@Override
	public BaseXml lockDocument(HttpServletRequestResponse response) 
	{
		return documentBean.lockDocument(response);
	}
	
	@Override
	public void reloadMetadata(HttpServletRequestResponse response) 
	{
		documentBean.reloadMetadata(response);
	}

	@Override
	public BusEntityVo getEditionObject() {
		return busEntity;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean b) 
	{
		// Reads the dependencies of the posted id; null after an error.
		int id = getParameterAsInt(response, "id");
		UserData userData = this.getUserData(response);
		
		try 
		{
			return CoreFacade.getInstance().getBusEntityDependencies(userData.getEnvironmentId(), id);
		} 
		catch (DogmaException e) 
		{
			this.processException(response, e);
		}
		
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse response)
	{
		// These defaults are set on a new entity, but clearBusinessEntityVo below replaces
		// busEntity again with an empty one that only has the default icon.
		this.busEntity = new BusEntityVo();
		busEntity.setBusEntAdminType("F");
		busEntity.setImgPath("enticon.png");
		busEntity.setEnvId(getUserData(response).getEnvironmentId());
		// The clears also reset the definition XML, permissions, document types and all cube data
		// and caches.
		clearBusinessEntityVo();
		clearCubeData();
		
		documents = new ArrayList<DocumentVo>();

		documentBean = new DocumentBean(this);
		
		this.creating = true;
		// The bean is put in the session as "flashBean", and uploads switch to document mode.
		response.getRequest().getSession().setAttribute("flashBean", this);
		
		docUpload = true;
		
		return true;
	}
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse response)
	{
		UserData userData = getUserData(response);
		
		try 
		{
			Integer idBusEntity = getParameterAsInteger(response, "id");
			// Cube data and the selection are reset before loading, and the entity's id becomes
			// the only selected row.
			clearCubeData();
			resetSelected();
			addSelected(idBusEntity);
			creating = false;

		        //marks the current thread as doing entity design
		        ThreadData.set("ENTITY_DESIGN", "true");
		
			// Permissions are loaded before the null check below. An id that does not exist adds
			// msgRegNoExiNoPar and returns false.
			busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), idBusEntity);
						
			PermissionBean.getInstance().canUpdate(response, this);
			new DocTypePermittedBean().canUpdate(response, this);
			
			if(busEntity == null)
			{
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			// Stored documents are loaded once here; later changes go through processDocument and
			// removeDocument.
			this.documents = DocumentService.getInstance().getDocumentsForEntity(this.busEntity.getEnvId(), this.busEntity, this.getUserData(response));
			this.cbeOwner = this.busEntity.getBusEntName();
			// hasCube reflects whether the stored entity has a cube id.
			hasCube = this.busEntity.getCubeId() != null;
			
			// Loads cube data and the event definition XML; false keeps the edit screen closed
			// with a message.
			if(!getBusinessEntity(response)){
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			
			setDocumentBean(new DocumentBean(this));
			
			if(com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath()))
			this.busEntity.setImgPath("enticon.png");

			// Replaces any earlier "flashBean" in the session with this bean.
			response.getRequest().getSession().removeAttribute("flashBean");
			response.getRequest().getSession().setAttribute("flashBean", this);
			
			if(com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath()))
				this.busEntity.setImgPath("enticon.png");
			
			docUpload = true;
		} 
		catch (DogmaException e) 
		{
			processException(response, e);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse response)
	{
		try
		{
			// Loads the source entity as for editing, then loads its cube data and definition XML
			// again. The new name is only applied later in confirmClone.
			boolean retVal = canUpdate(response);
			
			if(retVal && busEntity != null)
			{
				loadCubeData(response);
				
				this.entDefinitionXml = generateEntDefinitionXML();
				this.entStaDefinitionXml = generateEntStaDefinitionXML();
			}
			else
			{
				return false;
			}
		}
		catch (DogmaException e) 
		{
			this.addMessage(e);
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public AjaxXml confirm(HttpServletRequestResponse response){
		// Saves the entity read from the form, inserting while creating and updating otherwise,
		// then selects it and goes back to the list. A DogmaException becomes messages on an empty
		// reply.
		UserData userData = getUserData(response);
		AjaxXml result = new AjaxXml();

		try {
			resetSelected();
			if(creating){
				include(response, userData);
			} else{
				update(response, userData);
			}

			addSelected(this.busEntity.getBusEntId());
			result = generateResultGoBack(response);
		} catch (DogmaException e) {
			processException(response, e);
		}

		generateXmlMessages(response, result);
		return result;
	}


	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		resetSelected();
		try {
			// ids are ';'-separated; each one is selected and loaded before the removal.
			String[] ids=com.st.util.StringUtil.split(this.getParameterAsString(response, "id"), ";");
			Collection<BusEntityVo> busEntities=new ArrayList<BusEntityVo>();
			for (int i = 0; i < ids.length; i++) {
				Integer idBusinessEntity=Integer.valueOf(ids[i]);
				addSelected(idBusinessEntity);
				busEntities.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), idBusinessEntity));
			}
		// The first three elements of the result are read in this order: entities kept because of
		// dependencies, entities kept because of access rights, and the number removed.
		Collection<?> dataRemove=CoreFacade.getInstance().removeBusEntity(busEntities, userData);
		DeleteResultVo result = new DeleteResultVo();
		if (CollectionUtil.notEmpty(dataRemove)){
	
			Iterator itD=dataRemove.iterator();
			Collection<BusEntityVo>  cantRemoveDep= (Collection<BusEntityVo>) itD.next();
			Collection<BusEntityVo>  cantRemoveAccess= (Collection<BusEntityVo>) itD.next();
			Integer amountDelete=(Integer) itD.next();
			if (CollectionUtil.notEmpty(cantRemoveDep)){
				result.addCantDeleteDeps(cantRemoveDep);
			}
			if (CollectionUtil.notEmpty(cantRemoveAccess)){
				result.addCantDeletePerm(cantRemoveAccess);
			}
			result.setAmountDeleted(amountDelete);
		}
		// doneOk is true even when some entities could not be removed; those are listed in the
		// result.
		result.setDoneOk(true);
		return result;

		} catch (DogmaException e) {
			processException(response, e);
			return new DeleteResultVo();
		}
	}
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) 
	{
		try
		{
			// Page numbers below 1 are treated as 1.
			if(this.currentPage <= 0) this.currentPage = 1; 
			
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Rows are 1-based and inclusive: page 3 with 20 rows per page asks for rows 41 to 60.
			Integer endRow = (this.currentPage * rowsPerPage);
			Integer startRow = (endRow - rowsPerPage) + 1;
			
			NavigationVo nav = CoreFacade.getInstance().getBusEntityList(startRow, endRow, (BusEntityFilterVo)this.filter);
			
			return nav;
		} 
		catch (DogmaException e) 
		{
			processException(response, e);
		}
		
		return new NavigationVo();
	}
	
	@Override
	public void init(HttpServletRequestResponse response){
		super.init(response);
		// Keeps the user data for methods that receive no request.
		this.userData=this.getUserData(response);

	}

	@Override
	public void initFilter(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		// The list filter is limited to the user's environment.
		BusEntityFilterVo filter = new BusEntityFilterVo();
		filter.setEnvId(userData.getEnvironmentId());
		this.filter = filter;
	}
	
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse response,
			AjaxTable table, Collection<? extends BasicVo> lists, int maxResults) {
		// lists must be an ArrayList of entities. At most maxResults of them are sent for
		// permission checks, and the i-th permission cell is paired with the i-th entity, so the
		// permission list must keep their order.
		ArrayList<BusEntityVo> entities=(ArrayList<BusEntityVo>) lists;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		   PermissionBean permission=PermissionBean.getInstance();
		   Collection<ObjectPermissionVo> permissionObjects= new ArrayList<ObjectPermissionVo>();				   

		     try {
				int counter = 0;
				for (BusEntityVo businessEntity : entities) {
				   // counter++ compares before it increments, so exactly maxResults entities pass
				   // when there are enough.
				   if(counter++ >= maxResults) {
			        break;
				   }
				   permissionObjects.add(new ObjectPermissionVo(businessEntity.getBusEntId(), getObjectFlag(),businessEntity.getPrjId()));
				}
				// Permission cells for the whole page are computed in one call.
				ArrayList<AjaxCell> listColumnPermission = (ArrayList<AjaxCell>) permission.generateListColumnPermission(permission.generatePermissionsList(response, permissionObjects));
				for (Integer i = 0; i <listColumnPermission.size(); i++) {
					Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
					cells.add(listColumnPermission.get(i));
					BusEntityVo businessEntity=entities.get(i);
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(businessEntity.getBusEntName())));
					// Name, title and description are HTML-escaped; the user is written as stored.
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(businessEntity.getBusEntTitle())));
					cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(businessEntity.getBusEntDesc())));
					cells.add(new AjaxCell(businessEntity.getRegUser()));
					cells.add(new AjaxCell(getDateAsString(response, businessEntity.getRegDate())));
					AjaxRow row = new AjaxRow(cells);
					row.addProperty("id", businessEntity.getBusEntId());
					row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(businessEntity.getBusEntId())));
					permission.generateListColumnRowPermissionProperties(row, listColumnPermission.get(i));
					rows.add(row);
				}

				for (AjaxRow row : rows) {
					table.addChild(null, row);
				}
				
			} catch (DogmaException e) {
				// A DogmaException is only printed, and the table is returned without the new
				// rows.
				e.printStackTrace();
			}
		return table;
	}
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqRes) {
		
		// columns
		BusEntityVo busEntityVo = (BusEntityVo) vo;
		// Same cells as generatePermissionTable for a single entity: permission, then name, title
		// and description HTML-escaped, then registration user and date.
		Collection<AjaxCell> actionsList = new ArrayList<>();
		
		//permission management
		PermissionBean permirssionBean = PermissionBean.getInstance();
		AjaxCell permissionCell = permirssionBean.generateListColumnCellPermission(reqRes, busEntityVo.getBusEntId(), busEntityVo.getPrjId(), getObjectFlag());
		actionsList.add(permissionCell);
		
		// name
		actionsList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(busEntityVo.getBusEntName())));
		// title
		actionsList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(busEntityVo.getBusEntTitle())));
		// description
		actionsList.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(busEntityVo.getBusEntDesc())));
		// registration user
		actionsList.add(new AjaxCell(busEntityVo.getRegUser()));
		// registration date
		actionsList.add(new AjaxCell(getDateAsString(reqRes, busEntityVo.getRegDate())));
		
		AjaxRow ajaxrow = new AjaxRow(actionsList);

		// row id
		ajaxrow.addProperty("id", busEntityVo.getBusEntId());
		ajaxrow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(busEntityVo.getBusEntId())));
		// Copies the permission state of the cell onto the row properties.
		permirssionBean.generateListColumnRowPermissionProperties(ajaxrow, permissionCell);
		return ajaxrow;
	}

	/**
	 * Return the additional info columns of the requested entity: project, admin type and cube.
	 * 
	 * @param reqRes
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqRes) {

		UserData userData = getUserData(reqRes);
		Integer id = getParameterAsInteger(reqRes, "id");
		try {
			// Loads the entity for the posted id and its project; a missing project gives an empty
			// project cell. Null is returned after an error.
			BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id);
			ProjectVo projectVo = CoreFacade.getInstance().getProject(busEntity.getPrjId(), busEntity.getEnvId());
			Collection<AjaxCell> actionsList = new ArrayList<>();
			// project
			if (projectVo !=null) {
				actionsList.add(new AjaxCell(projectVo.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
			} else {
				actionsList.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			}
			
			// admin type
			actionsList.add(new AjaxCell(adminTypeLabel(busEntity, userData)).addAProperty("name", LabelManager.getName(userData, "lblTipAdmEnt")));
			// cube
			actionsList.add(new AjaxCell(cubeLabel(busEntity, userData)).addAProperty("name", LabelManager.getName(userData, "lblCube")));
			// fill up detail
			return new AjaxRow(actionsList);
		} catch (DogmaException e) {
			processException(reqRes, e);
		}
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		// The form posts to action confirmClone. The name is required, at most 50 characters, and
		// checked as a valid name on the client.
		AjaxForm ajxForm = new AjaxForm(LabelManager.getName(userData, "titCloneBusEnt") + ": " + busEntity.getBusEntName(), "/" + BasicAction.getLastUrlCalled(reqRes) + ".run"
				+ "?tabId=" + getTabId(reqRes) + "&action=confirmClone&isAjax=true");
		ajxForm.setAjaxSumbit(true);
		AjaxElement elem = AjaxElementFactory.text("busEntName", LabelManager.getName(userData, "lblNom"));
		elem.addProperty("mandatory", "true");
		elem.addProperty("maxlength", "50");
		elem.addProperty("class", "validate['required','~validName']");
		ajxForm.addElement(elem);
		// The clone-cube box appears when the entity has a cube or BI is installed. It is
		// disabled, with the configuration error as tooltip, when BI is not correctly installed,
		// and disabled without text when the entity has no cube.
		if (busEntity.getCubeId() != null || Parameters.BI_INSTALLED) {
			elem = AjaxElementFactory.checkbox("chkCloneCbe", LabelManager.getName(userData, "lblCloneCube"), null, false);
			if (!BIEngine.biCorrectlyInstalled()) {
				elem.addProperty("title", BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId()));
				elem.addProperty("disabled", "true");
			} else if (busEntity.getCubeId() == null) {
				elem.addProperty("disabled", "true");
			}
			ajxForm.addElement(elem);
		}
		// Pending messages are shown inside the form as text rows.
		if (!getMessages().isEmpty()) {
			for (ErrMessageVo message : getMessages()) {
				elem = AjaxElementFactory.columnText(LabelManager.getName(message.getMsg()));
				ajxForm.addElement(elem);
			}
		}
		ajxForm.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));

		return new AjaxXml(new AjaxLoad(ajxForm));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = null;

		try {
			// The new name is written into the loaded entity, which is passed together with the
			// source id.
			busEntity.setBusEntName(getParameterAsString(reqRes, "busEntName").toUpperCase());
			boolean clonarCbe = false;
			// The cube is cloned only when the box was checked.
			if (getParameterAsString(reqRes, "chkCloneCbe") != null && "on".equals(getParameterAsString(reqRes, "chkCloneCbe")))
				clonarCbe = true;
			CoreFacade.getInstance().cloneBusEntity(busEntity.getBusEntId(), busEntity, userData, clonarCbe);

			resetSelected();
			addSelected(busEntity.getBusEntId());
			ajxXml = generateResultGoBack(reqRes);
		} catch (DogmaException e) {
			processException(reqRes, e);
			// On error the admin error confirmation is returned with the messages, instead of
			// going back.
			ajxXml = generateAdminErrorConfirm(reqRes);
			generateXmlMessages(reqRes, ajxXml);
		}
		
		return ajxXml;
	}
	
	public String getCubeTitle(Integer cubeId) {
		// Returns the cube title, "" when no cube has that id, or the msgBIErrEntHasCube label
		// text after an error.
		String cubeTitle = "";
		try {
			CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
			if (cube != null) {
				cubeTitle = cube.getCubeTitle();
			}					
		} catch (DogmaException e) {
			cubeTitle = LabelManager.getName("msgBIErrEntHasCube");
			addMessage(e);
		}
		return cubeTitle;
	}
	
	public void loadDwColumns() throws DogmaException {
		// Replaces dwColumns with the stored columns of the entity.
		dwColumns = BIEngine.getDwColumns(busEntity.getBusEntId(),busEntity.getEnvId());
	}
	
	public void loadRestrictedProfiles() {
		// Collects role names from schemaInfo, which must be set. An empty or missing role list
		// gives an empty list.
		cubeAttNames = new ArrayList<>();
		Collection<RoleInfoVo> cubeAtt = schemaInfo.getRoles();
		if (cubeAtt != null) {
			for (RoleInfoVo role : cubeAtt) {
				cubeAttNames.add(role.getName());
			}
		}
	}
		
	public AttributeVo getBasicEntDataAttVo(Integer idEnv, EntityDwColumnVo dwCol) {
		// Builds an attribute record for system columns with non-positive ids, using the column's
		// own name and type helpers for that id. Length, mask, pattern and registration fields
		// stay null.
		AttributeVo attVo = new AttributeVo();
		attVo.setEnvId(idEnv);
		attVo.setAttId(dwCol.getAttId());
		attVo.setAttName(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttDesc(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttLabel(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		attVo.setAttType(dwCol.getBasicEntDataColType(dwCol.getAttId()));
		attVo.setAttLength(null);
		attVo.setAttMask(null);
		attVo.setAttRegExp(null);
		attVo.setRegUser(null);
		attVo.setRegStatus(null);
		attVo.setRegDate(null);
		attVo.setPrjId(null);
		return attVo;
	}
	
	public void loadCubeData(HttpServletRequestResponse reqRes) throws DogmaException {
		try {
			// Does nothing when the entity has no cube. Otherwise BI must be installed and
			// correctly configured and the cube must exist; each failure adds its own message key.
			if (busEntity.getCubeId()!=null) {
				if (Parameters.BI_INSTALLED) {
					if (BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(busEntity.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(busEntity.getCubeId());
						if (cube!=null) {
							loadDwColumns();
					    	profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(busEntity.getCubeId());
							// For each stored column, fills the mapped entity name and the
							// attribute name and label, and caches the loaded entities and
							// attributes by id.
							for (EntityDwColumnVo dwCol:dwColumns) {
								if (dwCol.getEntMapId()!=null) {
									BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(busEntity.getEnvId(),dwCol.getEntMapId());
									if (busEnt!=null) {
										busEntitiesById.put(busEnt.getBusEntId(), busEnt);
									}
									dwCol.setAttMapEntName(busEnt.getBusEntName());
								}
								if (dwCol.getAttId()!=null) {
									AttributeVo att = null;
									// Positive ids are real attributes; zero or negative ids are
									// system columns described by getBasicEntDataAttVo.
									if (dwCol.getAttId().intValue()>0) {
										att = CoreFacade.getInstance().getAttributeByIdForBI(busEntity.getEnvId(),dwCol.getAttId());
									} else {
										att = getBasicEntDataAttVo(busEntity.getEnvId(),dwCol);
									}
									if (att!=null) {
										attributesById.put(att.getAttId(),att);
									}
									dwCol.setAttName(att.getAttName());
									dwCol.setAttLabel(att.getAttLabel());
								}
							}
							// The layout, roles included, is parsed from the schema's stored XML
							// definition; then the restricted profile names are taken from it.
							schemaInfo = new SchemaParser().parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							schemaInfo.setActualCube(cube.getCubeName());
							
							loadRestrictedProfiles();
						} else {
							addMessage("msgEntCbeNotFound");
						}
					} else {
						addMessage("msgEntCbeConfWrong");
					}
				} else {
					addMessage("msgEntCbeNotInstalled");
				}
			}
		} catch (DogmaException e) {
			// Errors become messages here, so callers see no exception.
			addMessage(e);
		}
	}
	
	public String generateEntDefinitionXML(){
		// Example output for one event with bindings: <ENTITY_DEFINITION>\t<EVENTS>, then <EVENT
		// event_id="3" class_id="8" class_name="C" event_name="E" order="1" >, the BINDING lines,
		// and \t</EVENT>. Events without a binding list are self-closing.
		StringBuffer res = new StringBuffer();
		res.append("<ENTITY_DEFINITION>");
		res.append("\t<EVENTS>\n");
		if (busEntity!=null) {
			if(busEntity.getBusEntEvents()!=null){
				BusEntEvtBusClassVo entEv = null;
				for(Iterator<BusEntEvtBusClassVo> it = busEntity.getBusEntEvents().iterator();it.hasNext();){
					entEv = it.next();
					res.append("\t\t<EVENT event_id=\""+entEv.getEvtId()+"\" ");
					// class id
					res.append("class_id=\""+entEv.getBusClaId()+"\" ");
					// class name
					res.append("class_name=\""+com.st.util.StringUtil.escapeXML(entEv.getBusClaName())+"\" ");
					// event name
					res.append("event_name=\""+com.st.util.StringUtil.escapeXML(entEv.getEvtName())+"\" ");
					// binding id
					if(entEv.getBusClaParBndId()!=null) {
						// The binding id and the skip condition are written only when set.
						res.append("bnd_id=\""+com.st.util.StringUtil.escapeXML(entEv.getBusClaParBndId().toString())+"\" ");
					}
					// order
					res.append("order=\""+entEv.getBusEntEvtBusClaExecOrder()+"\" ");
					// skip cond
					if(entEv.getBusEntEvtBusClaSkipCondition()!=null){
						res.append("skip_cond=\""+com.st.util.StringUtil.escapeXML(entEv.getBusEntEvtBusClaSkipCondition())+"\" ");
					}
					// A non-null binding list, even an empty one, makes the event an open element
					// with a closing tag.
					if(entEv.getBindings()!=null){
						res.append(">\n");
							appendBindingsXml(entEv.getBindings(),res);
						res.append("\t</EVENT>\n");
					}else{
						res.append("/>\n");						
					}
				}
			}
		}
		res.append("\t</EVENTS>\n");
		res.append("</ENTITY_DEFINITION>");
		return res.toString();
	}
	
	public String generateEntStaDefinitionXML(){
		// Same shape as generateEntDefinitionXML for status events. These are always self-closing
		// and carry status id and name instead of class data.
		StringBuffer res = new StringBuffer();
		res.append("<ENTITY_DEFINITION>");
		res.append("\t<EVENTS>\n");
		if (busEntity!=null) {
			if(busEntity.getBusEntEvtEntStatus()!=null){
				BusEntEvtEntStatusVo entEv = null;
				for(Iterator<BusEntEvtEntStatusVo> it = busEntity.getBusEntEvtEntStatus().iterator();it.hasNext();){
					entEv = it.next();
					res.append("\t\t<EVENT event_id=\""+entEv.getEvtId()+"\" ");
					// event name
					res.append("event_name=\""+com.st.util.StringUtil.escapeXML(entEv.getEvtName())+"\" ");
					// status id
					res.append("status_id=\""+entEv.getEntStaId()+"\" ");
					// status name
					res.append("status_name=\""+com.st.util.StringUtil.escapeXML(entEv.getEntStaName())+"\" ");
					// order
					res.append("order=\""+entEv.getExecOrder()+"\" ");
					// skip cond
					if(entEv.getSkipCond()!=null){
						res.append("skip_cond=\""+com.st.util.StringUtil.escapeXML(entEv.getSkipCond())+"\" ");
					}
					res.append("/>\n");
				}
			}
		}
		res.append("\t</EVENTS>\n");
		res.append("</ENTITY_DEFINITION>");
		return res.toString();
	}
	
	/**
	 * Init the {@link BusEntityVo} selected
	 * 
	 * @param reqRes
	 * @return 0 on immediate success, 1 if the init needs a confirm, 2 on error or if related data was found
	 */
	public int initEntity(HttpServletRequestResponse reqRes) {

		UserData userData = getUserData(reqRes);
		resetSelected();
		try {
			// ids of the selected entities, separated by ;
			
			String[] idStr = com.st.util.StringUtil.split(getParameterAsString(reqRes, "id"), ";");
			
			// The ids are ';'-separated, and every one is selected and loaded.
			Collection<BusEntityVo> ents = new ArrayList<>();
			for (int i = 0; i < idStr.length; i++) {
				Integer id = Integer.valueOf(idStr[i]);
				addSelected(id);
				ents.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id));					
			}
			// For one entity, a false result from initBusEntity falls through to return 1 and asks
			// for confirmation. For several entities, false returns 2 with the related-data
			// message.
			if (ents.size()==1) {
				busEntity = ents.iterator().next();
				if (CoreFacade.getInstance().initBusEntity(busEntity, userData)){
					return 0;
				} 
			} else{	
				if (CoreFacade.getInstance().initBusEntity(ents, userData)){
				return 0;
				}else{
					addMessage("lblBusEntInitRelFound");
					return 2;
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			return 2;
		}
		return 1;
	}

	/**
	 * Inits the selected entities and returns the confirm form if needed, or the Ok message in case of success.
	 * 
	 * @param reqRes
	 * @return the xml response
	 */
	public AjaxXml loadXmlInitEntity(HttpServletRequestResponse reqRes) {
		
		AjaxXml ajxXml = new AjaxXml();
		// Result 1 shows the confirmation form once the counts load, and 0 goes back to the list.
		// Result 2, or a failed count load, returns an empty reply carrying the messages.
		int result = initEntity(reqRes);
		switch (result) {
			case 1:
				if (loadInitConfirmValues(reqRes)) {
					ajxXml = createInitConfirmXml(reqRes);
				}
				break;
			case 0:
				ajxXml = generateResultGoBack(reqRes);
				break;
		}
		generateXmlMessages(reqRes, ajxXml);
		return ajxXml;
	}
	
	public boolean loadInitConfirmValues(HttpServletRequestResponse reqRes) {
		try {
			// Loads the instance and relation counts into busEntity for the confirmation form.
			CoreFacade.getInstance().loadBusEntityInitData(busEntity);			
			return true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	public AjaxXml forceInitEntity(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			// Initialises busEntity without the related-data check. Errors become messages on an
			// empty reply.
			CoreFacade.getInstance().forceBusEntityInit(busEntity, userData);
			ajxXml = generateResultGoBack(reqRes);			
		} catch (DogmaException e) {
			addMessage(e);
		}
		generateXmlMessages(reqRes, ajxXml);		
		return ajxXml;
	}
	
	public AjaxXml rebuildCubeTables(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			// The ids are ';'-separated; all entities are loaded and rebuilt in one call.
			String[] idStr = com.st.util.StringUtil.split(getParameterAsString(reqRes, "id"), ";");
			Collection<BusEntityVo> ents = new ArrayList<>();
			for (int i = 0; i < idStr.length; i++) {
				Integer id = Integer.valueOf(idStr[i]);
				ents.add(CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id));					
			}
			HashMap<?,Collection<String>> res = CoreFacade.getInstance().entityCubeRebuild(ents,userData.getEnvironmentId(),userData);
			// The result maps keys 0 to 5 to entity names in six outcome groups. Each non-empty
			// group becomes one message with the names joined by ", ", so A and B give "A, B".
			// Only an empty or null result goes back to the list, and all six keys must be present
			// when the map is not empty.
			if (res!=null && res.size()>0) {
				Collection<String> msgList = res.get(0);
				String cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegOk", params));
				}
				msgList = res.get(1);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegNoCbe", params));
				}
				msgList = res.get(2);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegErr", params));
				}
				msgList = res.get(3);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegNoNeed", params));
				}
				msgList = res.get(4);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegDatNoFound", params));
				}
				msgList = res.get(5);
				cad = "";
				if (msgList.size()>0) {
					for (String e:msgList) {
						if ("".equals(cad)) cad = e;
						else cad+=", "+e; 
					}
					Collection<String> params = new ArrayList<>();
					params.add(cad);
					addMessage(new DogmaException("msgEntNegCbeRegErr2", params));
				}
			} else {
				ajxXml = generateResultGoBack(reqRes);			
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		generateXmlMessages(reqRes, ajxXml);		
		return ajxXml;
	}
	
	public AjaxXml convertMerToEntities(HttpServletRequestResponse reqRes) {
		UserData userData = getUserData(reqRes);
		AjaxXml ajxXml = new AjaxXml();
		try {
			// initParamsMER must have run; the connection id and the source kind come from
			// paramsMap.
			connectionId = (Integer)paramsMap.get("connectionsCombo");
			loadFrom = (String)paramsMap.get("loadFrom");
			
			DataProcessor dp = DataProcessor.getInstance();
			
			if ("F".equals(loadFrom)) {
				File file = new File(filePath);
				// The separator is a semicolon unless one was given.
				String sep = ";";
				if ((String)paramsMap.get("txtSep")!=null && !"".equals((String)paramsMap.get("txtSep"))) {
					sep = (String)paramsMap.get("txtSep");
				}
				HashMap tables = dp.loadStructure(file, sep);
				// File loads get template names, the default task and role, and per-table defaults
				// from memory. Database loads keep the structure as read.
				applyTemplateNames(tables,(String)paramsMap.get("txtTemEnt"),(String)paramsMap.get("txtTemPro"),(String)paramsMap.get("txtNomTar"),(String)paramsMap.get("txtNomRol"));				
				this.setTables(tables);
			} else if ("D".equals(loadFrom) && connectionId!=null) {
				HashMap tables = dp.loadStructure(CoreFacade.getInstance().getDbConn(userData.getEnvironmentId(), connectionId));
				this.setTables(tables);
			}
			AjaxFunction ajxFunc = new AjaxFunction("processMERTable");
			// The summary table is sent to the client function processMERTable.
			ajxFunc.addMessage(new AjaxFunction.Message("result",buildTable(reqRes)));
			ajxXml = new AjaxXml(new AjaxLoad(ajxFunc));
		} catch (DogmaException e) {
			processException(reqRes, e);
			generateXmlMessages(reqRes, ajxXml);		
		}
		return ajxXml;
	}

	public AjaxXml reloadTable(HttpServletRequestResponse res)
	{
		AjaxFunction divContet = new AjaxFunction("processMERTable");		
		divContet.addMessage(new AjaxFunction.Message("result", buildTable(res)));
		AjaxXml result = new AjaxXml(new AjaxLoad(divContet));
		return result ;
	}
	
	private AjaxTable buildTable(HttpServletRequestResponse res)
	{
		// One summary row per loaded table, numbered in the map's iteration order; those numbers
		// also key the per-table values in paramsMap.
		int counter = 0;
		AjaxTable table = new AjaxTable();
		UserData data = this.getUserData(res);
		if(tables != null)
		{
			for(Table tbl : tables.values())
			{
				AjaxRow row = buildSummaryRow(res, tbl, data, counter);
				table.addChild(row);
				counter++;
			}
		}
		return table;
	}
	
	private AjaxRow buildSummaryRow(HttpServletRequestResponse res, Table tbl, UserData data, int counter)
	{
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		AjaxRow row = null;
		AjaxCell cell = null;
		cell = new AjaxCell(tbl.getName());
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		cell = new AjaxCell(tbl.getEntName());
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		String entPrefix = null;
		entPrefix = tbl.getEntPrefix();
		cell = new AjaxCell(entPrefix);
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		// The admin type cell reads "selTypeAdm" plus the row number from paramsMap.
		cell = new AjaxCell(this.getAdmTypeLabel((String)this.paramsMap.get("selTypeAdm" + String.valueOf(counter)), data ));
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		row = new AjaxRow(cells);
		row.addProperty("id", (Object) tbl.getName());
		return row;
	}
	
	private String getAdmTypeLabel(String type, UserData data)
	{
		// Any value other than B or P, including null and "", shows the function label.
		String lbl = "lblTipAdmFun";
		if("B".equals(type))
			lbl = "lblTipAdmAmb";
		else if("P".equals(type))
			lbl = "lblTipAdmPro";
		return LabelManager.getName(data, lbl);
	}
	
	/**
	 * Escapes the five markup characters for single-quoted attribute values, so "a'b" becomes
	 * "a&apos;b". value must not be null.
	 */
	private static String escapeAttribute(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&apos;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
		
	public AjaxXml showModalMER(HttpServletRequestResponse res)
	{
		AjaxTable table = new AjaxTable();
		UserData data = getUserData(res);
		// The pool name goes only into the first row, as a hidden input. Rows are numbered in the
		// tables' iteration order.
		String poolName = this.getParameterAsString(res, "pool");
		this.saving = this.getParameterAsBoolean(res, "isSave");
		AjaxXml result = new AjaxXml();
		int counter = 0;
		if(tables != null)
		{
			for(String key : tables.keySet())
			{				
				AjaxRow row = this.buildModalRow(res, tables.get(key), data, counter, (counter == 0)? poolName : null, false);
				table.addChild(row);
				counter++;
			}
			// isSave picks the modal title and is also passed to the form.
			AjaxForm form = new AjaxForm(LabelManager.getName(data, (this.saving)? "lblEdi" : "btnSaveState"), "both", this.saving);
			form.setTable(table);
			result = new AjaxXml(new AjaxLoad(form));
		}
		generateXmlMessages(res, result);
		return result;
	}
	
	// isExport takes the shown values from the saved state map instead of the table and the request parameters
	private AjaxRow buildModalRow(HttpServletRequestResponse res, Table tbl, UserData data, int counter, String poolName, boolean isExport)
	{
		// Each cell carries raw input markup plus type and state properties. Every control id and
		// name ends in the row index, so row 2 posts chkCreation2, selTypeAdm2 and so on.
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		AjaxCell cell = null;
		int index = counter;
		AjaxRow row = null;
		// The hidden pool field exists only when a pool name is given.
		if(poolName != null)
		{
			cell = new AjaxCell("<input id='txtPoolName' name='txtPoolName' value='" + escapeAttribute(poolName) + "'></input>");
			cell.addProperty("type", "input");
			cell.addProperty("isHidden", "true");			
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		// The entName inputs share one name, so the table names are posted as an array.
		cell = new AjaxCell("<input id='entName" + String.valueOf(index) + "' name='entName' value='" + tbl.getName() + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");			
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkCreation" + String.valueOf(index) + "' name='chkCreation" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("isRequired", "true");
		cell.addProperty("onclick", "setTableStatus(" + String.valueOf(index) + ")");
		// A table without a saved choice defaults to being created. strVal, the creation state
		// taken from the table, enables or disables every other control in the row.
		boolean savedVal = (tbl.getCreateEntity() == null)? true: tbl.getCreateEntity().booleanValue();
		String strVal = Boolean.toString(savedVal);
		// In export mode the shown value is the saved state text, which is null for keys the state
		// file lacks.
		cell.addProperty("selected", (isExport)? stateMap.get("chkCreation" + String.valueOf(index)) : strVal);
		cell.addProperty("title", LabelManager.getName(data, "lblCreateEnt"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		// String.valueOf turns a missing state entry into the text "null" before escaping.
		cell = new AjaxCell("<input id='entNewName" + String.valueOf(index) + "' name='entNewName" + String.valueOf(index) + "' value='" + escapeAttribute(String.valueOf((isExport) ? stateMap.get("entNewName" + String.valueOf(index)):tbl.getEntName())) + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isRequired", "true");
		cell.addProperty("title", LabelManager.getName(data, "titNomEnt"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='entPrefix" + String.valueOf(index) + "' name='entPrefix" + String.valueOf(index) + "' value='" + escapeAttribute(String.valueOf((isExport) ? stateMap.get("entPrefix" + String.valueOf(index)):tbl.getEntPrefix())) + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isRequired", "true");
		cell.addProperty("title", LabelManager.getName(data, "lblPrefix"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		Collection<AjaxOption> options = new ArrayList<AjaxOption>();
		options.add(new AjaxOption("F", LabelManager.getName(data, "lblTipAdmFun")));
		options.add(new AjaxOption("P", LabelManager.getName(data, "lblTipAdmPro")));
		options.add(new AjaxOption("B", LabelManager.getName(data, "lblTipAdmAmb")));
		AjaxXml xml = new AjaxXml();
		// Select of admin types F, P and B, with the selected value taken from saved state or from
		// paramsMap.
		AjaxElement select =  AjaxElementFactory.select(("selTypeAdm" + String.valueOf(index)), null, (isExport) ? stateMap.get("selTypeAdm" + String.valueOf(index)):(String)paramsMap.get("selTypeAdm" + String.valueOf(index)), options);
		
		select.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		// Changing the admin type calls the client bindingStatus function with the row's two
		// process checkbox names.
		select.addProperty("onchange", "bindingStatus(this, '" + String.valueOf(index) + "', 'F', 'chkProCre', 'chkProAlt')");
		xml.addChild(null, select);
		// extractAfterTag strips the generated wrapper up to the data element, leaving the select
		// markup to embed in the cell.
		String combo = extractAfterTag(xml.generate(), "<data", "</data>");
		cell = new AjaxCell(combo);
		cell.setContentAsXml(true);
		cell.addProperty("type", "combo");
		cell.addProperty("title", LabelManager.getName(data, "lblTipoAdm"));
		cells.add(cell);
		
		cell = new AjaxCell("<input id='hiddenAtts" + String.valueOf(index) + "' name='hiddenAtts" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");			
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkFrm" + String.valueOf(index) + "' name='chkFrm" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		// Initial form and ignoring numeric keys both default to checked when the table holds no
		// value.
		boolean savedForm = (tbl.hasInitialform() == null)? true: tbl.hasInitialform().booleanValue();
		cell.addProperty("selected", (isExport) ? stateMap.get("chkFrm" + String.valueOf(index)) : Boolean.toString(savedForm));
		cell.addProperty("title", LabelManager.getName(data, "lblFrm"));
		cell.setContentAsXml(true);
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkIgnoreNumPK" + String.valueOf(index) + "' name='chkIgnoreNumPK" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		boolean ignoredPK = (tbl.isIgnoreNumericPK() ==  null)? true : tbl.isIgnoreNumericPK().booleanValue();
		cell.addProperty("selected", (isExport) ? stateMap.get("chkIgnoreNumPK" + String.valueOf(index)):Boolean.toString(ignoredPK));
		cell.addProperty("title", LabelManager.getName(data, "lblIgnoreNumPK"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		xml = new AjaxXml();
		// Modal creation defaults to true. In export mode a missing state entry reads as false.
		Boolean createModal = (tbl.isCreateModal() == null)?true: tbl.isCreateModal();
		createModal = (isExport) ? Boolean.valueOf(stateMap.get("chkCreateModal" + String.valueOf(index))): createModal;
		AjaxElement check = AjaxElementFactory.checkbox("chkCreateModal" + String.valueOf(index), null, "on", createModal.booleanValue());
		check.setId("chkCreateModal" + String.valueOf(index));	
		check.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		check.addProperty("onclick", "enableCombo(this, '" + String.valueOf(index) + "', 'cmbFinder')");
		xml.addChild(null, check);
		String parent = null;
		options = new ArrayList<AjaxOption>();
		// the first column named in the finder parameter becomes the selected option
		String finder = "";		
		// Options are added only when cmbFinder plus the row index exists in paramsMap. The first
		// column, in column order, whose name appears inside any comma-separated finder name
		// becomes selected, as "type-name". Finder CLI_NAME with columns ID and NAME selects NAME.
		for(Column col : tbl.getColumns().values())
		{
			String fnd = (String)paramsMap.get("cmbFinder" + index);
			if(fnd != null)
			{
				String[] names = fnd.split(",");
				for(int i = 0; i < names.length; i++)
				{
					if(finder.equals(""))
						if(names[i].toUpperCase().contains(col.getName().toUpperCase()))
						{
							finder = col.getType() + "-" + col.getName();
							break;
						}
				}
				options.add(new AjaxOption(col.getType() + "-" + col.getName(), col.getName()));
			}
		}
		select = AjaxElementFactory.select("cmbFinder" + String.valueOf(index), null, (isExport) ? stateMap.get("cmbFinder" + String.valueOf(index)):finder, options);
		// The finder select is enabled only when modal creation and table creation are both on.
		select.addProperty("disabled", (createModal && strVal.equals("true"))? "false":"true");
		xml.addChild(null, select);
		parent = extractAfterTag(xml.generate(), "<data", "</data>");
		cell = new AjaxCell(parent);
		cell.setContentAsXml(true);
		cell.addProperty("type","both");
		cell.addProperty("isModal", "true");
		cell.addProperty("title", LabelManager.getName(data, "lblModalRetAtt"));
		cells.add(cell);
		
		boolean proCreate = false;
		boolean disPC = false;
		if(isExport)
			proCreate = Boolean.valueOf(stateMap.get("chkProCre" + String.valueOf(index)));
		else
		{
			proCreate = ("on".equals((String)paramsMap.get("chkProCre" + String.valueOf(index))))?true:false;
			// The process boxes are disabled while the admin type is empty or F. selTypeAdm for
			// the row must be in paramsMap; setParamsMER and updateFromMemory store "" rather than
			// null for missing values.
			disPC = (((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))).equals("") || "F".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))))? true: false;
		}	
		cell = new AjaxCell("<input id='chkProCre" + String.valueOf(index) + "' name='chkProCre" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(proCreate));
		cell.addProperty("title", LabelManager.getName(data, "lblEntProCre"));
		cell.addProperty("disabled", (disPC || strVal.equals("false"))? "true" : "false");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		boolean proUpdate = false;
		boolean disPU = false;
		if(isExport)
			proUpdate = Boolean.valueOf(stateMap.get("chkProAlt" + String.valueOf(index)));
		else
		{
			proUpdate = ("on".equals((String)paramsMap.get("chkProAlt" + String.valueOf(index))))?true:false;
			disPU = ("".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))) || "F".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))))? true: false;
		}	
		cell = new AjaxCell("<input id='chkProAlt" + String.valueOf(index) + "' name='chkProAlt" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(proUpdate));
		cell.addProperty("title", LabelManager.getName(data, "lblEntProAlt"));
		cell.addProperty("disabled", (disPU || strVal.equals("false"))? "true":"false");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		boolean qry = false;
		if(isExport)
			qry = Boolean.valueOf(stateMap.get("chkQry" + String.valueOf(index)));
		else
			qry = ("on".equals((String)paramsMap.get("chkQry" + String.valueOf(index))))?true:false;
		cell = new AjaxCell("<input id='chkQry" + String.valueOf(index) + "' name='chkQry" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(qry));
		cell.addProperty("title", LabelManager.getName(data, "lblQry"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		parent = null;
		// Foreign keys to parent tables. Each adds the parent name, a hidden father input numbered
		// per key, a combo with the N, S and A codes, and a relation name input. Control names
		// join table and parent, for example cmbAdmPadORDERS_CLIENT.
		Collection<ForeignKey> fks = tbl.getForeignKeys();
		int fkCounter = 0;	
		xml = new AjaxXml();
		if(fks != null)
		{
			xml = new AjaxXml();
			for(ForeignKey fk : fks)
			{
				cell = new AjaxCell(fk.getFather());
				cell.addProperty("type", "text");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='father" + String.valueOf(fkCounter) + "' name='father" + String.valueOf(fkCounter) + "' value='" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "input");
				cell.addProperty("isHidden", "true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				AjaxXml cardXml = new AjaxXml();
				Collection<AjaxOption> cardOptions = new ArrayList<AjaxOption>();
				cardOptions.add(new AjaxOption("N", LabelManager.getName(data, "lblNo")));
				cardOptions.add(new AjaxOption("S", LabelManager.getName(data, "lblYes")));
				cardOptions.add(new AjaxOption("A", LabelManager.getName(data, "lblYesAdm")));				
				String selectVal = (isExport)? this.stateMap.get("cmbAdmPad" + tbl.getName() + "_" +fk.getFather()):fk.getChildAdminType();
				AjaxElement  cardCombo = AjaxElementFactory.select("cmbAdmPad" + tbl.getName() + "_"+ fk.getFather(), null, selectVal, cardOptions);
				cardCombo.addProperty("disabled", (strVal.equals("true")? "false":"true"));
				cardXml.addChild(null, cardCombo);
				parent = extractAfterTag(cardXml.generate(), "<data", "</data>");
				cell = new AjaxCell(parent);
				cell.setContentAsXml(true);
				cell.addProperty("type", "combo");
				cell.addProperty("onchange", "bindingStatus(this, '" + tbl.getName() + "_" +fk.getFather() + "', 'N', 'txtRelNamePad')");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='txtRelNamePad" + tbl.getName() + "_" + fk.getFather() + "' name='txtRelNamePad" + tbl.getName() + "_" + fk.getFather() + "'  value='" + escapeAttribute(String.valueOf((isExport)? this.stateMap.get("txtRelNamePad" +tbl.getName() + "_"+ fk.getFather()):fk.getRelationName())) + "' ></input>");
				cell.addProperty("type", "input");
				// The relation name is editable only when the combo holds S or A and the table is
				// being created.
				cell.addProperty("disabled", (selectVal == null || "N".equals(selectVal) || strVal.equals("false"))? "true":"false");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				fkCounter++;
			}
			parent = extractAfterTag(xml.generate(), "<data", "</data>");
			cell = new AjaxCell(parent);
			cell.addProperty("type", "parent");
			cell.addProperty("isModal", "true");
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		xml = new AjaxXml();
		parent = null;
		// Keys from child tables. Each gets a checkbox, a cardinality combo offering 1, n and A,
		// and a relation name input; the combo and the name are enabled only when the box and
		// creation are both on.
		Collection<ForeignKey> sons = tbl.getExportedKeys();
		int skCounter = 0;
		if(sons != null)
		{
			xml = new AjaxXml();
			for(ForeignKey fk : sons)
			{
				cell = new AjaxCell(fk.getFather());
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='childAdm" + String.valueOf(skCounter) + "' name='childAdm" + String.valueOf(skCounter) + "' value='" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "input");
				cell.addProperty("isHidden", "true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='chkCard" + tbl.getName() + "_" + fk.getFather() + "' name='chkCard" + tbl.getName() + "_" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "checkbox");
				// The box state is the "true" or "false" text that setMerData stored in paramsMap,
				// or "false" when nothing is stored.
				String m = (this.paramsMap.get("chkCard" + tbl.getName() + "_" +fk.getFather()) == null)? "false" : paramsMap.get("chkCard" + tbl.getName() + "_" +fk.getFather()).toString();
				String cardVal = (isExport)? this.stateMap.get("chkCard" + tbl.getName() + "_" + fk.getFather()):m;
				cell.addProperty("selected", cardVal);
				String nf = tbl.getName() + "_" + fk.getFather();
				cell.addProperty("onclick", "enableCombo(this, '" + nf + "', 'cmbAdmHij', 'txtRelNameChild')");				
				cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				AjaxXml cardXml = new AjaxXml();
				Collection<AjaxOption> cardOptions = new ArrayList<AjaxOption>();
				cardOptions.add(new AjaxOption("1", "1-1"));
				cardOptions.add(new AjaxOption("n", "1-n"));
				cardOptions.add(new AjaxOption("A", LabelManager.getName(data, "lblYesAdm")));	
				
				// Outside export mode the selected cardinality is the one already on the key.
				String selectVal = (isExport)?this.stateMap.get("cmbAdmHij" +tbl.getName() + "_" + fk.getFather()) : fk.getCardinality();
				AjaxElement cardCombo = AjaxElementFactory.select("cmbAdmHij" +tbl.getName() + "_" + fk.getFather(), null, selectVal, cardOptions);
				cardCombo.setId("cmbAdmHij" +tbl.getName() + "_" + fk.getFather());
				cardCombo.addProperty("disabled", (cardVal.equals("true") && strVal.equals("true"))? "false":"true");
				cardXml.addChild(null, cardCombo);
				parent = extractAfterTag(cardXml.generate(), "<data", "</data>");

				cell = new AjaxCell(parent);
				cell.setContentAsXml(true);
				cell.addProperty("type", "combo");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='txtRelNameChild" + tbl.getName() + "_" + fk.getFather() + "' name='txtRelNameChild" + tbl.getName() + "_" + fk.getFather() + "'   value='" + escapeAttribute(String.valueOf((isExport)?stateMap.get("txtRelNameChild" +tbl.getName() + "_"+ fk.getFather()) : fk.getRelationName())) + "'></input>");
				cell.addProperty("type", "checkbox");
				cell.addProperty("selected", ((isExport)? this.stateMap.get("txtRelNameChild" +tbl.getName() + "_"+ fk.getFather() + String.valueOf(skCounter)) : "false"));
				cell.addProperty("disabled", (cardVal.equals("true") && strVal.equals("true"))? "false":"true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				skCounter++;
			}
			parent = extractAfterTag(xml.generate(), "<data", "</data>");
			cell = new AjaxCell(parent);
			cell.addProperty("type", "son");
			cell.addProperty("isModal", "true");
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		
		// Hidden id and count inputs post every row's table name and index as parallel arrays for
		// saveParams and saveMerStatus.
		cell = new AjaxCell("<input id='id" + String.valueOf(index) + "' name='id'  value='" + tbl.getName() + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='count" + String.valueOf(index) + "' name='count'  value='" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);		
		cells.add(cell);
		
		row = new AjaxRow(cells);
		row.addProperty("title", (Object) tbl.getName());
		return row;
	}
	
	/**
	 * Returns what follows the first '>' after tagS, with every tagE removed: "<root><data
	 * a='1'><x/></data></root>" gives "<x/></root>". Without tagS it returns "<empty></empty>";
	 * without a later '>' it returns str unchanged.
	 */
	private String extractAfterTag(String str, String tagS, String tagE){
		if (str.indexOf(tagS) == -1){
			return "<empty></empty>";
		}
		String temp = str;
		int posTS = temp.indexOf(tagS);
		if (posTS != -1){
			int posIO = posTS;
			boolean bFound = false;
			char[] value = temp.toCharArray();
			while ((posIO < temp.length()) && (!bFound)){
				if (value[posIO] == '>'){
					bFound = true;
				}
				posIO++;
			}
			if (bFound){
				temp = temp.substring(posIO);
				temp = temp.replace(tagE,"");
			}
		}
		return temp;
	}
	
	public void updateFromMemory(Table table, int index){
		// Copies the add-time defaults into the keys of row index and clears its finder choice.
		paramsMap.put("chkQry" + index,paramsMap.get("chkAddQry"));
		paramsMap.put("chkProCre" + index,paramsMap.get("chkAddCrePro"));
		paramsMap.put("chkProAlt" + index,paramsMap.get("chkAddAltPro"));
		paramsMap.put("selTypeAdm" + index,paramsMap.get("cmbTipAdmDef"));
		paramsMap.put("cmbFinder" + index,"");
	}
	
	/**
	 * email and client carry the entity and process template names (txtTemEnt and txtTemPro) and
	 * are applied only when non-empty, while the default task and role are always set. Rows are
	 * numbered in the tables' iteration order for updateFromMemory.
	 */
	private void applyTemplateNames(HashMap<String, Table> tables , String email, String client, String defTask, String defRole){
		if (tables.values() != null){
			int counter = 0;
			for (Table table:tables.values()){
				if ((email != null) && (email.length() > 0)){
					table.setTemplateEnt(email);
				}
				if ((client != null) && (client.length() > 0)){
					table.setTemplatePro(client);
				}
				table.setTaskName(defTask);
				table.setRoleName(defRole);
				updateFromMemory(table, counter);
				counter++;
			}
		}
	}
	
	public AjaxXml uploadStartMER(HttpServletRequestResponse response){
		// Builds the ER file upload form, posting to ajaxUploadFileMER on the current tab. The
		// button clears the client status and polls with ajaxUploadCallStatusUrlMER().
		List elements = new ArrayList();
		String action = "/apia.design.BusinessEntitiesAction.run";
		String contextPath = TagUtils.getContext(response);	
		if (!action.startsWith("/")){
			action = "/" + action;
		}
		String aud = contextPath + action ;
		aud += "?tabId=" + BasicBeanStatic.getTabIdStatic(response);
		aud += "&action=" + "ajaxUploadFileMER";
		aud += "&isAjax=" + "true";	
		AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(response), "lblUploadFile"), aud, true);
		form.setAutoExpand(true);
		form.setCloseAll(true);;
		form.setAjaxSumbit(false);
		form.addElement(AjaxElementFactory.file("file", LabelManager.getName(getUserData(response), "lblFile")));
		form.addElement(AjaxElementFactory.columnText("<div class='progressBarContainer' id='progressBarContainer'>" +
				"<div class='progressBar' id='progressBar'></div>" + 
				"</div>" + 
				"<div id='progressMessages'></div>", true));		
		form.addElements(elements);
		AjaxButton btnUpload = new AjaxButton("submit", LabelManager.getName(getUserData(response), "btnUp"), "ajaxUploadCallStatusUrlMER()");
		btnUpload.setOnClick("ajaxUploadClearStatus();" + StringUtil.noNull(btnUpload.getOnClick()));
		form.addButton(btnUpload);	
		return new AjaxXml(new AjaxLoad(form));
	}	

	public void uploadFilesMER(HttpServletRequestResponse response){
		try{
			// Same upload handling as uploadFiles, without the language value; only the stored
			// file path is kept.
			HttpServletRequestFile reqFile = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			response.setRequest(reqFile);
			reqFile.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			reqFile.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			reqFile.startUploadOfFiles();
			filePath = getParameterAsString(response, "file");
			BasicUploadBean.fileUploadEnded(response);
		}catch (HttpServletRequestFileException t){
			if (BasicUploadBean.processFileException(response, t)){
				processException(response, t);
			}
		}
	}

	
	/**
	 * Reports progress of the upload tracked in the session attribute "sysListener". Status is -1
	 * when no listener exists; totals are sent when one does. Status 3 sends the first stored
	 * exception message, and status 4 a fixed "File to big" text.
	 */
	public static AjaxXml fileUploadStatusMER(HttpServletRequestResponse response){
		BasicAjaxBean.getUserDataStatic(response);
		HttpServletRequestFileListener currentListener = (HttpServletRequestFileListener)response.getSession().getAttribute("sysListener");
		int listenerStatus = -1;
		if (currentListener != null){
			listenerStatus = currentListener.getStatus();
		}
		AjaxFunction fFlow = new AjaxFunction("ajaxUploadUpdateStatus");
		fFlow.addProperty("funCall", (Object) "ajaxUploadCallStatusUrlMER()");
		fFlow.addMessage(new AjaxFunction.Message("status", listenerStatus));
		if (currentListener != null){
			fFlow.addMessage(new AjaxFunction.Message("totalRead", currentListener.getTotalRead()));
			fFlow.addMessage(new AjaxFunction.Message("totalSize", currentListener.getTotalSize()));		
		}
		if (listenerStatus == 3){
			Exception exc = BasicBean.retrieveFirstExceptionStatic(response);
			if (exc != null){
				fFlow.addMessage(new AjaxFunction.Message("message", exc.getMessage()));
			}
		}else{
			if (listenerStatus == 4){
				List<String> params = new ArrayList<String>(1);
				Long maxSize = 10 * 1024L * 1024L;
				params.add(Long.toString(maxSize));
				fFlow.addMessage(new AjaxFunction.Message("message", "File to big"));
			}
		}
		return new AjaxXml(new AjaxLoad(fFlow));		
	}
	
	public AjaxXml uploadStatusMER(HttpServletRequestResponse response){
		AjaxXml xml = fileUploadStatusMER(response);
		int statusListener = BasicUploadBean.retrieveListenerStatus(response);
		// On status 2 it waits 200 ms, then sends setFileName() the part of the stored name after
		// its last "_", so .../123_model.txt gives model.txt. With no path, the upload dialog is
		// shown again with an error line.
		if (statusListener == 2){
			try { Thread.sleep(200);} catch(InterruptedException e) {} 
			if (!com.st.util.StringUtil.isEmpty(filePath)){
				String fileN = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
				String tmpfileN = fileN.substring(fileN.lastIndexOf("_")+1);
				AjaxFunction func = new AjaxFunction("setFileName()");
				func.addMessage(new AjaxFunction.Message("fileName",tmpfileN));
				xml = new AjaxXml(new AjaxLoad(func));
			}else {
				// uploadStart follows docUpload, so which dialog appears depends on the last mode
				// set.
				xml = this.uploadStart(response);
				Collection coll = (Collection) xml.getChilds().get(null);
				AjaxLoad ajaxl = (AjaxLoad)coll.iterator().next();
				ajaxl.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(response), "msgBusEntUplFileType")));
			}
			BasicUploadBean.removeListener(response);
		}
		generateXmlMessages(response, xml);
		return xml;
	}
	
	public void initParamsMER(HttpServletRequestResponse response){
		// A fresh map replaces earlier MER settings. Missing text parameters are stored as "", so
		// later equals and toString calls on them do not meet null; the connection id may be null.
		paramsMap 						= new HashMap<String, Object>();
		paramsMap.put("connectionsCombo",getParameterAsInteger(response, "connectionsCombo"));
		paramsMap.put("loadFrom",getParameterAsString(response, "loadFrom"));
		paramsMap.put("txtSep",getParameterAsString(response, "txtSep")!=null?getParameterAsString(response, "txtSep"):"");
		paramsMap.put("txtTemEnt",getParameterAsString(response, "txtTemEnt")!=null?getParameterAsString(response, "txtTemEnt"):"");
		paramsMap.put("txtTemPro",getParameterAsString(response, "txtTemPro")!=null?getParameterAsString(response, "txtTemPro"):"");
		paramsMap.put("txtNomTar",getParameterAsString(response, "txtNomTar")!=null?getParameterAsString(response, "txtNomTar"):"");
		paramsMap.put("txtNomRol",getParameterAsString(response, "txtNomRol")!=null?getParameterAsString(response, "txtNomRol"):"");
		paramsMap.put("txtAttPre",getParameterAsString(response, "txtAttPre")!=null?getParameterAsString(response, "txtAttPre"):"");
		paramsMap.put("chkAddCrePro",getParameterAsString(response, "chkAddCrePro")!=null?getParameterAsString(response, "chkAddCrePro"):"");
		paramsMap.put("chkAddAltPro",getParameterAsString(response, "chkAddAltPro")!=null?getParameterAsString(response, "chkAddAltPro"):"");
		paramsMap.put("chkAddQry",getParameterAsString(response, "chkAddQry")!=null?getParameterAsString(response, "chkAddQry"):"");
		paramsMap.put("cmbTipAdmDef",getParameterAsString(response, "cmbTipAdmDef")!=null?getParameterAsString(response, "cmbTipAdmDef"):"");
		paramsMap.put("cmbBindDefVal",getParameterAsString(response, "cmbBindDefVal")!=null?getParameterAsString(response, "cmbBindDefVal"):"");
	}
	
	public void setParamsMER(HttpServletRequestResponse response,int count){ 
		// Stores the row's posted choices under keys suffixed with the row number, or "" when a
		// choice is absent.
		paramsMap.put("chkQry" + count,getParameterAsString(response, "chkQry" + count)!=null?getParameterAsString(response, "chkQry" + count):"");
		paramsMap.put("chkProCre" + count,getParameterAsString(response, "chkProCre" + count)!=null?getParameterAsString(response, "chkProCre" + count):"");	
		paramsMap.put("selTypeAdm" + count,getParameterAsString(response, "selTypeAdm" + count)!=null?getParameterAsString(response, "selTypeAdm" + count):"");	
		paramsMap.put("chkProAlt" + count,getParameterAsString(response, "chkProAlt" + count)!=null?getParameterAsString(response, "chkProAlt" + count):"");	
		paramsMap.put("cmbFinder" + count,getParameterAsString(response, "cmbFinder" + count)!=null?getParameterAsString(response, "cmbFinder" + count):"");						
	}
	
	public void setParamMER(String key,Object param){ 
		paramsMap.put(key,param);						
	}
	
	public AjaxXml saveParams(HttpServletRequestResponse response) {
		UserData ud 		= getUserData(response);
		AjaxXml xml = new AjaxXml();
		// id and count are parallel arrays from the hidden row inputs. tables must be loaded;
		// setMerData skips names it does not find.
		String tableName[] = getParameterAsArray(response, "id");
		Integer counts[] = getParameterAsArrayInt(response, "count");
		try {
			int i = 0;
			for (String name: tableName ){
				setMerData(tables.get(name), counts[i], response, ud);
				i = i + 1;
			} 
			// Shows the OK text, hides dialogs after 2000 ms and calls reloadTable() after 1000
			// ms.
			xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
			AjaxAction act = new AjaxAction("ajaxHiddeAll");
			act.addParam(new AjaxParam("2000"));
			xml.addAction(act);						
			AjaxAction act2 = new AjaxAction("functionTimedCall");
			act2.addParam(new AjaxParam("1000"));
			act2.addParam(new AjaxParam("reloadTable()"));
			xml.addAction(act2);	
		}catch (DogmaException t) {
			processException(response, t);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}
	
	/** 
	 * Request to save the table settings defined in the MER modal popup and import the tables.
	 * 
	 * @param response to return back
	 * @return XML to be rendered
	 */
	public AjaxXml saveMerStatus(HttpServletRequestResponse response) {
		UserData ud 		= getUserData(response);
		AjaxXml xml = new AjaxXml();
		String tableName[] = getParameterAsArray(response, "id");
		Integer counts[] = getParameterAsArrayInt(response, "count");
		try {
			int i = 0;
			for (String name: tableName ){
				// obtengo objetos en memoria y actualizo desde pantalla
				Table table = tables.get(name);
				setMerData(table, counts[i], response, ud);							
				i = i + 1;
			} 
			if (!tables.isEmpty()) {
				// Every loaded table is passed to importERD, whatever its create flag.
				CoreFacade.getInstance().importERD(tables.values(), ud);
			}
			xml = generateResultGoBack(response);
		}catch (DogmaException t) {
			processException(response, t);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}
	
	public void setMerData(Table table, int i, HttpServletRequestResponse response, UserData ud) throws DogmaException{ 
		if (table!=null ) {										
			setParamsMER(response,i);
			// Copies one row of the modal into the table. Checkboxes count only when their value
			// is "on"; text fields are copied as posted.
			table.setCreateEntity("on".equals(getParameterAsString(response, "chkCreation" + i)));
			table.setAdminType(getParameterAsString(response, "selTypeAdm" + i));
			table.setIgnoreNumericPK("on".equals(getParameterAsString(response, "chkIgnoreNumPK" + i)));
			table.setCreateModal("on".equals(getParameterAsString(response, "chkCreateModal" + i)));
			table.setComboRedundantAtt(getParameterAsString(response, "cmbFinder" + i));
			table.setEntName(getParameterAsString(response, "entNewName" + i));							
			table.setEntPrefix(getParameterAsString(response, "entPrefix" + i));
			// txtPoolName exists only in the first row's markup, so every table receives that one
			// value.
			table.setPoolForProcesses(getParameterAsString(response, "txtPoolName"));
			table.setInitialform("on".equals(getParameterAsString(response, "chkFrm" + i)));
			table.setGenerateQuery("on".equals(getParameterAsString(response, "chkQry" + i)));
			table.setCreationProcess("on".equals(getParameterAsString(response, "chkProCre" + i)));
			table.setAlterProcess("on".equals(getParameterAsString(response, "chkProAlt" + i)));
												
			// Carga las cardinalidades
			if (table.getExportedKeys() != null) {
				for (ForeignKey foreign: table.getExportedKeys()) {
					// A posted cardinality marks the child key as administered by the parent
					// table. When the combo value is not posted, the key keeps its earlier
					// settings.
					String val = getParameterAsString(response, "cmbAdmHij" + table.getName() + "_" + foreign.getFather());
					if (val != null) {
						foreign.setAdministeredByFather(true);
						foreign.setCardinality(val);
					}
					
					// Guardo el nombre de la relación
					foreign.setRelationName(getParameterAsString(response,"txtRelNameChild" + table.getName() + "_" + foreign.getFather()));
					
					// Genero una asociación desde el hijo hacia el padre.
					Boolean val2 = "on".equals(getParameterAsString(response,"chkCard" + table.getName() + "_" + foreign.getFather()));
					// The child box state is kept in paramsMap as "true" or "false" text, which
					// buildModalRow and collectCheckedKeys read.
					setParamMER("chkCard" + table.getName() + "_" + foreign.getFather(),val2.toString());
				}
			}
			if (table.getForeignKeys() != null) {
				for (ForeignKey foreignKey: table.getForeignKeys()) {
					String val = getParameterAsString(response, "cmbAdmPad" + table.getName() + "_" + foreignKey.getFather());						
					if (val != null) {
						foreignKey.setAdministeredByChildren(true);
						foreignKey.setChildAdminType(val);
					}
					// Guardo el nombre de la relación hacia el padre
					String val2 = getParameterAsString(response,"txtRelNamePad" + table.getName() + "_" + foreignKey.getFather());
					// The parent relation name is stored on the key, and in paramsMap under a key
					// built from the key's own name.
					foreignKey.setRelationName(val2);
					setParamMER("txtRelNamePad" + table.getName() + "_" + foreignKey.getName(),val2);						
				} 
			}		
		}
	}
	
	/**
	 * Returns the exported keys of the table that are checked in memory, or null when none is.
	 * 
	 * @param table
	 * 
	 */
	private Collection<ForeignKey> collectCheckedKeys(Table table){
		// Returns null, not an empty list, when no key is checked. confirmMER stores the result as
		// the table's exported keys, so unchecked child links are dropped before the import.
		Collection<ForeignKey> aKeys = null;
		if (table.getExportedKeys() != null) {
			for (ForeignKey foreignKey: table.getExportedKeys()) { 
				if("true".equals(paramsMap.get("chkCard" + table.getName() + "_" + foreignKey.getFather()))){											
					if (aKeys == null){
						aKeys = new ArrayList<ForeignKey>(); 
					}						
					aKeys.add(foreignKey);						
				}							
			}
		}
		return aKeys;			
	}

	/**
	 * Fills in the table settings that are still unset from the values kept in memory
	 * 
	 * @param t
	 * @param i
	 * 
	 */
	public void loadFromMemory(Table t, int i){
		// Values already set on the table are kept, and only nulls are filled. selTypeAdm for row
		// i must exist in paramsMap, and processes without a pool go to "admin".
		if (t.getAdminType()==null) {
			t.setAdminType(paramsMap.get("selTypeAdm" + i).toString());
		}
		if (t.hasGenerateQuery()==null) {
			t.setGenerateQuery("on".equals(paramsMap.get("chkQry" + i)));
		}
		if (t.hasCreationProcess()==null) {
			t.setCreationProcess("on".equals(paramsMap.get("chkProCre" + i)));	
		}
		if (t.hasAlterProcess()==null) {
			t.setAlterProcess("on".equals(paramsMap.get("chkProAlt" + i)));
		}
		if (t.getPoolForProcesses() == null) {
			t.setPoolForProcesses("admin");
		}				
	}
	
	public AjaxXml confirmMER(HttpServletRequestResponse response){
			UserData ud 		= getUserData(response);
			AjaxXml xml = new AjaxXml();
			try {
				// Only tables marked for creation are imported. i counts every table, so it
				// matches the row numbers used when the settings were stored.
				List<Table> lista = new ArrayList<Table>();
				if (!tables.isEmpty()) {
					int i = 0;
					for (Table table: tables.values()) {
						// getCreateEntity must be set, which setMerData does.
						if (table.getCreateEntity()) {									
							table.setExportedKeys(collectCheckedKeys(table));
							loadFromMemory(table,i);
							lista.add(table);
						}
						i = i + 1;
					}
					// there are tables to import
					if (!lista.isEmpty()){
						// let'go to generate it!
						CoreFacade.getInstance().importERD(lista, ud);
					}
				}
				xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
				AjaxAction act = new AjaxAction("ajaxHiddeAll");
				act.addParam(new AjaxParam("1000"));
				xml.addAction(act);
				generateXmlMessages(response, xml);
				// The returned value is the go-back reply; the confirmation XML built just before
				// it only receives messages.
				xml = generateResultGoBack(response);
			} catch (DogmaException t) {
				processException(response, t);
			}			
			generateXmlMessages(response, xml);	
			return xml;
	};

	public AjaxXml testConnection(HttpServletRequestResponse response){
		UserData ud 		= getUserData(response);
		Integer id	= getParameterAsInteger(response, "id");
		AjaxXml xml = new AjaxXml();
		try {
			// Only tries to open the connection: success returns an empty reply and failure a
			// message.
			DBManagerUtil.getDbVoConnection(CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), id));
		} catch (DogmaException t1) {
			processException(response, t1);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}	
	
	public AjaxXml saveMERState(HttpServletRequestResponse response) {
		String strValue ="";
		AjaxXml xml = new AjaxXml();
		try{
			strValue = getParameterAsString(response, "str");
			// Writes the posted state text to the shared state file, replacing its content.
			FileUtil.saveFile(strValue, pathFile);
			xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
			AjaxAction act  = new AjaxAction("ajaxHidde");
			act.addParam(new AjaxParam("2000"));
			xml.addAction(act);
		} catch (FileNotFoundException e) {
			processException(response, e);
		} catch (IOException e) {
			processException(response, e);
		}
		generateXmlMessages(response, xml);	
		return xml;	
	}	
	
	public AjaxXml readMERState(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		AjaxXml xml = new AjaxXml();		
		try{
			File file = new File(pathFile);
			if (file.exists()){
				String  content = FileUtil.readFile(pathFile);
				xml = buildStateXml(response, content);
			}else{
				String msg = LabelManager.getName(ud, "msgFilNoEnc");
				// The not-found label is cut just before its <TOK1> placeholder, which must be
				// present.
				int ind = msg.indexOf("<TOK1>");
				addMessage(msg.substring(0,ind));
				generateXmlMessages(response, xml);
			}
		} catch (IOException e) {
			processException(response, e);
			generateXmlMessages(response, xml);
		}
		return xml;
	}		
	
	private AjaxXml buildStateXml(HttpServletRequestResponse response, String content){	
		UserData ud 			= getUserData(response);	
		AjaxXml xml = new AjaxXml();			
		AjaxTable table = new AjaxTable();	
		// The content is a list of "key|value" entries separated by "#". Keys containing "count"
		// get their value appended, so "count|2" is stored as count2 = 2 and row 2 is queued;
		// other entries are stored as they are, and entries without a value are skipped.
		String aValues[] = com.st.util.StringUtil.decodeString(content,"#");
		stateMap = new HashMap<String, String>();
		String kValues[];
		String key;
		boolean bOper = false;
		 ArrayList<Integer> list = new ArrayList<Integer>();
		for (String valueSt: aValues){
			kValues = com.st.util.StringUtil.decodeString(valueSt, "|");
			key = kValues[0];
			if (key.indexOf("count")!= -1){
				key = key + kValues[1];
				list.add(Integer.parseInt(kValues[1]));
			}
			if (kValues.length > 1){
				stateMap.put(key,kValues[1]);
			}
		}
		// A queued row is shown only when its saved entName names a loaded table. Rows use pool
		// "admin" and export mode, so their values come from stateMap.
		for (int count:list){
			String entryName = "entName".concat(String.valueOf(count));
			Table t = tables.get(stateMap.get(entryName));
			if (t != null){
				bOper = true;
				table.addChild(buildModalRow(response, t, ud, count,"admin", true));
			}								
		}
		if (bOper){							
			 AjaxForm form = new AjaxForm(LabelManager.getName(ud, "lblSta"), "both", true);
			 form.setTable(table);	
			 xml = new AjaxXml(new AjaxLoad(form));
		}else{
			// When no saved row matches a loaded table, only a message is returned.
			addMessage(LabelManager.getName(ud,"msgEntLoadStateNotMatch"));
		}
		generateXmlMessages(response, xml);			
		return xml;
	}		
	
	/**
	 * @return the entityDesc
	 */
	public String getRadIdePreNoChecked() {
		// Returns " checked " for the no-prefix radio when the prefix code is N or unset; the
		// field is written only in that case.
		if(busEntity.getBusEntIdePre() == null || "N".equals(busEntity.getBusEntIdePre())){
			entityDesc = " checked ";
		}
		return entityDesc;
	}

    public String getRadIdePreNoDisabled() {
        // Each radio getter returns markup text for the page. The Disabled getters lock the radios
        // while the entity has instances, matching readEntityFromRequest, which then ignores the
        // prefix and suffix fields.
        entityNote = "";
        if (busEntity.getHasInstance()) {
            entityNote = " disabled readonly ";
        }
        return entityNote;
    }

    public String getRadIdePreAllChecked() {
        entityLabel = "";
        // " checked " when the prefix code is W.
        if ("W".equals(busEntity.getBusEntIdePre())) {
            entityLabel = " checked ";
        }
        return entityLabel;
    }

    public String getRadIdePreAllDisabled() {
        entityAlias = "";
        if (busEntity.getHasInstance()) {
            entityAlias = " disabled readonly ";
        }
        return entityAlias;
    }

    public String getRadIdePreFixChecked() {
        entityOwner = "";
        // " checked " when the prefix code is F.
        if ("F".equals(busEntity.getBusEntIdePre())) {
            entityOwner = " checked ";
        }
        return entityOwner;
    }

    public String getRadIdePreFixDisabled() {
        entityCode = "";
        if (busEntity.getHasInstance()) {
            entityCode = " disabled readonly ";
        }
        return entityCode;
    }

    public String getTxtProImgName() {
        // An empty image path is replaced on the entity itself by the default icon. The value is
        // kept for getTxtProImgSrc, so this getter must be called first.
        if (com.st.util.StringUtil.isEmpty(busEntity.getImgPath())) {
            busEntity.setImgPath("enticon.png");
        }
        cubeDescText = busEntity.getImgPath();
        return cubeDescText;
    }

    public String getTxtProImgSrc() {
        // With image logo.png the result is ROOT_PATH + "/images/uploaded/logo.png"; before
        // getTxtProImgName runs, it gives the default icon.
        String strSrc = Parameters.ROOT_PATH + "/" + "images/uploaded/";
        if (!cubeDescText.equals("")) {
            strSrc += cubeDescText;
        } else {
            strSrc += "enticon.png";
        }

        cubeTitleText = strSrc;
        return cubeTitleText;
    }

    public String getRadIdeNumAuto() {
        entityGroup = "";
        // Automatic numbering is checked when the code is A or unset.
        if (busEntity.getBusEntIdeNum() == null || "A".equals(busEntity.getBusEntIdeNum())) {
            entityGroup = " checked ";
        }
        return entityGroup;
    }

    public String getRadIdeNumReq() {
        entityRole = "";
        // Checked when the numbering code is W.
        if ("W".equals(busEntity.getBusEntIdeNum())) {
            entityRole = " checked ";
        }
        return entityRole;
    }

    public String getRadIdeNumBoth() {
        entityScope = "";
        // Checked when the numbering code is B.
        if ("B".equals(busEntity.getBusEntIdeNum())) {
            entityScope = " checked ";
        }
        return entityScope;
    }

    public String getRadIdeNumSame() {
        entityPath = "";
        // Checked when the numbering code is P.
        if ("P".equals(busEntity.getBusEntIdeNum())) {
            entityPath = " checked ";
        }
        return entityPath;
    }

    public String getRadIdePosNoChecked() {
        entityKey = "";
        // The no-suffix radio is checked when the suffix code is N or unset.
        if (busEntity.getBusEntIdePos() == null || "N".equals(busEntity.getBusEntIdePos())) {
            entityKey = " checked ";
        }
        return entityKey;
    }

    public String getRadIdePosNoDisabled() {
        entityRef = "";
        // Unlike the prefix getters, the suffix getters return " disabled " without readonly.
        if (busEntity.getHasInstance()) {
            entityRef = " disabled ";
        }
        return entityRef;
    }

    public String getRadIdePosAllChecked() {
        entityStatus = "";
        // Checked when the suffix code is W.
        if ("W".equals(busEntity.getBusEntIdePos())) {
            entityStatus = " checked ";
        }
        return entityStatus;
    }

    public String getRadIdePosAllDisabled() {
        entityFilter = "";
        if (busEntity.getHasInstance()) {
            entityFilter = " disabled ";
        }
        return entityFilter;
    }

    public String getRadIdePosFixChecked() {
        entityMode = "";
        // Checked when the suffix code is F.
        if ("F".equals(busEntity.getBusEntIdePos())) {
            entityMode = " checked ";
        }
        return entityMode;
    }

    public String getRadIdePosFixDisabled() {
        entityTarget = "";
        if (busEntity.getHasInstance()) {
            entityTarget = " disabled ";
        }
        return entityTarget;
    }

    public String getGenerateBusEntityUrl() {
        // Uses the userData field, so init must have run.
        return ExternalGenerator.generateBusEntityUrl(userData, busEntity.getBusEntId());
    }

    public HashMap getHashFormAtts() {
        return hashFormAtts;
    }

    public void setHashFormAtts(HashMap hashFormAtts) {
        this.hashFormAtts = hashFormAtts;
    }

    public HashMap getHashProcessTask() {
        return hashProcessTask;
    }

    public void setHashProcessTask(HashMap hashProcessTask) {
        this.hashProcessTask = hashProcessTask;
    }

    public HashMap getHashAtts() {
        return hashAtts;
    }

    public void setHashAtts(HashMap hashAtts) {
        this.hashAtts = hashAtts;
    }

    public BusEntityVo getBusinessEntityVo() {
        return busEntity;
    }

    public void clearBusinessEntityVo() {
        // busEntity is replaced before the definitions are generated, so both come out with an
        // empty EVENTS element:
        // "<ENTITY_DEFINITION>\t<EVENTS>\n\t</EVENTS>\n</ENTITY_DEFINITION>".
        busEntity = new BusEntityVo();
        entDefinitionXml = generateEntDefinitionXML();
        objAccesses = new ArrayList<ObjAccessVo>();
        entStaDefinitionXml = generateEntStaDefinitionXML();
        docTypePermitted = new ArrayList<DocTypePermittedVo>();
        busEntity.setImgPath("enticon.png");
    }

    public void clearCubeData() {
        // schemaInfo becomes an empty object rather than null because buildCubeFromRequest and the
        // grant methods call getRoles on it. The tree caches are emptied so the next tree request
        // reloads them.
        schemaInfo = new SchemaInfoVo();
        cube = null;
        schema = null;
        profiles = null;
        cubeAttNames = null;
        dwColumns = null;
        schBusClaActivity = null;
        hashProcessTask = null;
        hashSubProcess = null;
        hashFormAtts = null;
        hashAtts = null;
        redundantAttributes = new ArrayList();
        entityForms = new ArrayList();
        entityProcess = new ArrayList();
        canEdit = true;
    }

    public Xml getStatuses(HttpServletRequestResponse response) {
        return buildStatusesXml(response);
    }

    private Xml buildStatusesXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        // One status node per entity status; statuses the entity reports as in use get fixed_ent.
        Collection<BusEntStatusVo> statuses = busEntity.getBusEntStatus();
        if (CollectionUtil.notEmpty(statuses)) {
            for (BusEntStatusVo beStatusVo : statuses) {
                Xml xml2 = new Xml("status");
                xml2.addProperty("text", (Object) beStatusVo.getEntStaName());
                // The id is sent as text.
                xml2.addProperty("id", (Object) String.valueOf(beStatusVo.getEntStaId().intValue()));
                if (busEntity.isStatusBeingUse(beStatusVo.getEntStaId())) {
                    xml2.addProperty("fixed_ent", (Object) "true");
                }
                xml.addChild("statuses", xml2);
            }
        }
        return xml;
    }

    public Xml getProcesses(HttpServletRequestResponse response) {
        return buildProcessesXml(response);
    }

    private Xml buildProcessesXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntProcessVo> processes = busEntity.getBusEntProcesses();
        boolean instanciaProceso;
        if (CollectionUtil.notEmpty(processes)) {
            for (BusEntProcessVo processVo : processes) {
                instanciaProceso = false;
                // A failed lookup counts as not instanced.
                try {
                    instanciaProceso = CoreFacade.getInstance().hasProcessInstanced(processVo.getEnvId(), processVo.getProId(), processVo.getProVerId());
                } catch (DogmaException ex) {
                    instanciaProceso = false;
                }
                Xml xml2 = new Xml("process");
                xml2.addProperty("text", (Object) processVo.getProName());
                xml2.addProperty("id", (Object) String.valueOf(processVo.getProId().intValue()));
                xml2.addProperty("hidProVerId", (Object) String.valueOf(processVo.getProVerId().intValue()));
                // instanced is sent as a boolean.
                xml2.addProperty("instanced", instanciaProceso);
                xml.addChild("processes", xml2);
            }
        }
        return xml;
    }

    public Xml getForms(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntFormVo> entityForms = busEntity.getBusEntForms();

        if (CollectionUtil.notEmpty(entityForms)) {
            for (BusEntFormVo formVo : entityForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) formVo.getFrmName());
                // checked is "true" only for forms with an order, which readEntityFromRequest
                // gives to shown forms. fixed_ent marks forms present in the entity's form-process
                // map.
                xml2.addProperty("checked", (Object) (formVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(formVo.getFrmId().intValue()));
                if (busEntity.getBusEntFormProcessMap().get(formVo.getFrmId()) != null) {
                    xml2.addProperty("fixed_ent", (Object) "true");
                }
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getFormsMon(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<MonBusEntFormVo> monBusEntForms = busEntity.getMonBusEntForms();

        if (CollectionUtil.notEmpty(monBusEntForms)) {
            for (MonBusEntFormVo monBusEntFormVo : monBusEntForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) monBusEntFormVo.getFrmName());
                // Monitor and panel forms have the same shape, without the fixed flag.
                xml2.addProperty("checked", (Object) (monBusEntFormVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(monBusEntFormVo.getFrmId().intValue()));
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getFormsPanel(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntPanelFormVo> panelBusEntForms = busEntity.getPanelBusEntForms();

        if (CollectionUtil.notEmpty(panelBusEntForms)) {
            for (BusEntPanelFormVo panelFormVo : panelBusEntForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) panelFormVo.getFrmName());
                xml2.addProperty("checked", (Object) (panelFormVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(panelFormVo.getFrmId().intValue()));
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getAttBusEntRelation(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntAttCmbVo> busenAttRel = busEntity.getColBusEntAttCmb();

        if (CollectionUtil.notEmpty(busenAttRel)) {
            for (BusEntAttCmbVo _busEntAttCmbVo : busenAttRel) {
                Xml xml2 = new Xml("relation");
                // Children go under the "forms" key, as in the form lists.
                xml2.addProperty("attId", _busEntAttCmbVo.getAttId());
                xml2.addProperty("attName", (Object) _busEntAttCmbVo.getAttName());
                xml2.addProperty("busEntId", _busEntAttCmbVo.getBusEntIdCmb());
                xml2.addProperty("busEntName", (Object) _busEntAttCmbVo.getRelatedEntName());
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    @Override
    public BaseXml loadCurrent(HttpServletRequestResponse response) {
        return documentBean.loadAll(response);
    }

    @Override
    public DocumentVo getDocument(HttpServletRequestResponse request, Integer docId) {
        // Linear search of the in-memory list; null for a null id, an empty list or no match.
        if (docId == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(documents)) {
            return null;
        }
        for (DocumentVo vo : documents) {
            if (vo.getDocId().equals(docId)) {
                return vo;
            }
        }
        return null;
    }

    @Override
    public boolean processDocument(DocumentVo doc, HttpServletRequestResponse req) {
        if (documents == null) {
            documents = new ArrayList<DocumentVo>(1);
        }
        // Duplicate names are refused only while the document helper is in create mode.
        if (documents != null && documentBean.isCreateMode()) {
            for (DocumentVo vo : documents) {
                if (vo.getDocName().equals(doc.getDocName())) {
                    documentBean.addMessage("msgDocNamAlrExists");
                    return false;
                }
            }
        }
        boolean newDoc = false;
        // A new document gets a temporary id one below the smallest id in the list, never above 0.
        // Ids 10, -1 and -3 give -4, and an empty list gives -1.
        if (doc.getDocId() == null) {
            int tempDocId = 0;
            for (DocumentVo vo : documents) {
                tempDocId = Math.min(tempDocId, vo.getDocId());
            }
            tempDocId--;
            doc.setDocId(tempDocId);
            newDoc = true;
        }
        // When editing, the document is stored at once and added to the list only if new. When
        // creating, it only goes into the list for insertBusEntity.
        if (!creating) {
            doc.setEnvId(busEntity.getEnvId());
            try {
                documentBean.insertDocument(req, doc, busEntity);
                if (newDoc) {
                    documents.add(doc);
                }
            } catch (DogmaException ex) {
                documentBean.processException(req, ex);
                return false;
            }
        } else {
            documents.add(doc);
        }
        return true;
    }

    @Override
    public Collection<DocumentVo> getDocuments(HttpServletRequestResponse req) {
        return documents;
    }

    public Collection<BusEntRelExtendedVo> getEntityRelations(boolean goDeeper) {
        try {
            // buildRelDescXml asks with goDeeper true and buildRelAncXml with false. With no saved
            // entity, or on error, an empty list is returned.
            if (busEntity != null && busEntity.getBusEntId() != null) {
                return CoreFacade.getInstance().getBusEntityRelations(busEntity.getEnvId(), busEntity.getBusEntId(), goDeeper);
            } else {
                return new ArrayList<BusEntRelExtendedVo>();
            }
        } catch (DogmaException ex) {
            addMessage(ex);
            return new ArrayList<BusEntRelExtendedVo>();
        }
    }

    public Xml getRelDesc(HttpServletRequestResponse response) {
        return buildRelDescXml(response);
    }

    private Xml buildRelDescXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntRelExtendedVo> relExtended = getEntityRelations(true);
        if (CollectionUtil.notEmpty(relExtended)) {
            Xml xml2;
            for (BusEntRelExtendedVo busEntRelExtendedVo : relExtended) {
                xml2 = new Xml("desc");
                // The property names equal the child fields that readEntityFromRequest reads back
                // when the form is posted.
                xml2.addProperty("txtEntNameChild", (Object) busEntRelExtendedVo.getEntityName());
                xml2.addProperty("txtEntNameChildRel", (Object) busEntRelExtendedVo.getBusEntIdRoleBCardinality());
                xml2.addProperty("txtEntNameChildRelNameB", (Object) busEntRelExtendedVo.getBusEntRelNameRoleB());
                xml2.addProperty("txtEntNameChildRelNameA", (Object) busEntRelExtendedVo.getBusEntRelNameRoleA());
                xml.addChild("descs", xml2);
            }

        }
        return xml;
    }

    public Xml getRelAnc(HttpServletRequestResponse response) {
        return buildRelAncXml(response);
    }

    private Xml buildRelAncXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntRelExtendedVo> relExtended = getEntityRelations(false);

        if (CollectionUtil.notEmpty(relExtended)) {
            Xml xml2;

            for (BusEntRelExtendedVo busEntRelExtendedVo : getEntityRelations(false)) {
                xml2 = new Xml("desc");
                // The property names equal the parent fields that readEntityFromRequest reads
                // back.
                xml2.addProperty("txtEntNameFather", (Object) busEntRelExtendedVo.getEntityName());
                xml2.addProperty("txtEntNameFatherRel", (Object) busEntRelExtendedVo.getBusEntIdRoleACardinality());
                xml2.addProperty("txtEntNameFatherRelNameA", (Object) busEntRelExtendedVo.getBusEntRelNameRoleA());
                xml2.addProperty("txtEntNameFatherRelNameB", (Object) busEntRelExtendedVo.getBusEntRelNameRoleB());
                xml.addChild("descs", xml2);
            }
        }
        return xml;
    }

    public String getBiMessage() {
        Integer entId = null;
        if (busEntity != null && busEntity.getBusEntId() != null) {
            entId = busEntity.getBusEntId();
        }
        // The checks run in order: BI installed but entity unsaved, cube id without BI, BI
        // misconfigured, cube id whose cube did not load, and finally "ok". Only the "ok" case
        // fills the cube display fields, and only for a saved entity with a cube id or a loaded
        // cube.
        if (Parameters.BI_INSTALLED && entId == null) {
            biMessage = LabelManager.getName("msgMustConfEntBefGenCube");
        } else if (!Parameters.BI_INSTALLED && this.getBusinessEntityVo().getCubeId() != null) {
            biMessage = LabelManager.getName("msgBINotInstalled");
        } else if (Parameters.BI_INSTALLED && !BIEngine.biCorrectlyInstalled()) {
            biMessage = BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId());
        } else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled() && this.getBusinessEntityVo().getCubeId() != null && this.getCubeVo() == null) {
            biMessage = LabelManager.getName("msgEntCbeNotFound");
        } else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled()) {
            biMessage = "ok";
            cubeId = busEntity != null ? busEntity.getCubeId() : null;
            if (((busEntity.getBusEntId() != null) && (cubeId != null)) || ((busEntity.getBusEntId() != null) && (this.getCubeVo() != null))) {
                hasCube = true;
                // getCubeVo is non-null here, since a cube id whose cube did not load is caught by
                // the branch above.
                cubeName = this.getCubeVo().getCubeName();
                cubeTitle = this.getCubeVo().getCubeTitle();
                if (this.getCubeVo().getCubeDesc() != null) {
                    cubeDesc = this.getCubeVo().getCubeDesc();
                }
            }
        }
        return biMessage;
    }

    public String getCubeName() {
        return cubeName;
    }

    public String getCubeTitle() {
        return cubeTitle;
    }

    public String getCubeDesc() {
        return cubeDesc;
    }

    public boolean isHasCube() {
        return hasCube;
    }

    public boolean getBusinessEntity(HttpServletRequestResponse response) {
        try {
            // A null entity gives false; otherwise cube data and both definition XML strings are
            // reloaded.
            if (busEntity == null) {
                return false;
            }
            loadCubeData(response);
            entDefinitionXml = generateEntDefinitionXML();
            entStaDefinitionXml = generateEntStaDefinitionXML();
            return busEntity != null;
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return false;
    }

    public void setDocumentBean(DocumentBean documentBean) {
        this.documentBean = documentBean;
    }

    public String getAttIdsStr() {
        // Comma-joined attribute ids of the dimension columns, recomputed on each call.
        attIdsStr = getSelDimAttIds();
        return attIdsStr;
    }

    public String getAttMeasureIdsStr() {
        // Measure columns on attributes 5, 7 and 5 give "5,7".
        String tempAttIds = "";
        if (dwColumns != null && dwColumns.size() > 0) {
            for (EntityDwColumnVo column : dwColumns) {
                if (column.getDwType() == EntityDwColumnVo.DW_TYPE_MEASURE && column.getAttId() != null) {
                    // The first id is taken as is. Later ids are appended only if the list does
                    // not hold them yet as a whole item.
                    if ("".equals(tempAttIds)) {
                        tempAttIds = column.getAttId().toString();
                    } else if (("," + tempAttIds + ",").indexOf("," + column.getAttId().toString() + ",") < 0) {
                        tempAttIds += "," + column.getAttId().toString();
                    }
                }
            }
        }
        attMeasureIdsStr = tempAttIds;
        return attMeasureIdsStr;
    }

    public Xml addAttDimension(HttpServletRequestResponse response) {
        return buildAttDimensionXml(response);
    }

    private Xml buildAttDimensionXml(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        Xml xml = new Xml("result");
        // Four fixed menu entries, each with a label, an action name and a tooltip from the user's
        // label set.
        for (int i = 1; i <= 4; i++) {
            String label = "";
            String action = "";
            switch (i) {
                case 1:
                    label = "sbtDatEntNeg";
                    action = "entityData";
                    break;
                case 2:
                    label = "sbtRedDatEntNeg";
                    action = "entityRedAtts";
                    break;
                case 3:
                    label = "sbtFrmDatEntNeg";
                    action = "actEntityForms";
                    break;
                case 4:
                    label = "sbtProFrmDatEntNegJer";
                    action = "entityProcessJer";
                    break;
            }

            Xml xml2 = new Xml("li");
            xml2.addProperty("text", (Object) LabelManager.getName(userData, label));
            xml2.addProperty("action", (Object) action);
            xml2.addProperty("tooltip", (Object) LabelManager.getToolTip(userData.getStrLabelSetId(), label));
            xml.addChild("lis", xml2);
        }
        xml.addProperty("title", (Object) LabelManager.getName(userData, "titVwEntAttsAsoc"));
        return xml;
    }

	/*
	 * 
	 * 
	 * ENTITY ATTRIBUTES BEANS CONFIGURATION
	 * 
	 * 
	 */

	/**
	 * Gets the xml data to fill entity attributes for adding document
	 * dimensions dialog
	 */
	public String getTreeXMLForAddAttDim(HttpServletRequestResponse request) {

		// Unknown opt values return "", and errors become messages.
		String retVal = "";
		try {

			String opt = getParameterAsString(request, "opt");

			// 1. redundant att - entity tree
			if ("1".equals(opt)) {

				retVal = getRedAttsForTreeXML(request);

			}
			// 2. attribute forms - entity tree
			else if ("2".equals(opt)) {

				retVal = getEntFormsForTreeXML(request);

			}
			// 3. task forms - entity tree
			else if ("3".equals(opt)) {

				Integer proId = getParameterAsInteger(request, "proId");
				Integer proEleId = getParameterAsInteger(request, "proEleId");

				retVal = getTskEntFormsForTreeXML(proId, proEleId, request);

			}
			// 6. attributes for form - entity tree
			else if ("6".equals(opt)) {

				Integer entFrmId = getParameterAsInteger(request, "frmId");

				retVal = getAttsForTreeXML(entFrmId, request);

			}
			// 7. attributes for entity form - entity tree
			else if ("7".equals(opt)) {

				Integer entFrmId = getParameterAsInteger(request, "frmId");

				retVal = getEntFormAttsForTreeXML(entFrmId, request);

			}
			// 8. processes without father - process tree
			else if ("8".equals(opt)) {

				retVal = getProFathersForTreeXML(request);

			}
			// 9. subprocesses + tasks for process - process tree
			else if ("9".equals(opt)) {

				Integer proId = getParameterAsInteger(request, "proId");

				retVal = getSubProAndTskForTreeXML(proId, request);

			}

		} catch (DogmaException e) {
			addMessage(e);
		}

		return retVal;

	}

	/**
	 * Gets entity redundant atts for tree xml
	 */
	public String getRedAttsForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// The list is reloaded whenever the cache is empty, so an entity without redundant
		// attributes asks again each time.
		if (redundantAttributes == null || redundantAttributes.size() == 0) {

			redundantAttributes = CoreFacade.getInstance().getBusEntityRedundantAttributes(busEntity.getEnvId(),
			        busEntity.getBusEntId());

		}

		if (redundantAttributes != null && redundantAttributes.size() > 0) {

			Iterator itRedAtts = redundantAttributes.iterator();

			while (itRedAtts.hasNext()) {

				AttributeVo att = (AttributeVo) itRedAtts.next();
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					// Redundant attributes are always sent as not obligatory and with no mapped
					// entity.
					retVal.append(false);
					retVal.append("</ATT_OBLIG>");
					retVal.append("<ATT_ENTMAPID>");
					retVal.append("</ATT_ENTMAPID>");
					retVal.append("</ROW>");
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets entity forms for tree xml
	 */
	public String getEntFormsForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		if (entityForms == null || entityForms.size() == 0) {

			entityForms = CoreFacade.getInstance()
			        .getBusEntityForms(busEntity.getEnvId(), busEntity.getBusEntId());
		}

		if (entityForms != null && entityForms.size() > 0) {

			Iterator itEntityForms = entityForms.iterator();

			while (itEntityForms.hasNext()) {

				BusEntFormVo entityForm = (BusEntFormVo) itEntityForms.next();

				// Forms that no longer load are skipped.
				FormVo frm = CoreFacade.getInstance().getForm(entityForm.getEnvId(), entityForm.getFrmId());
				if (frm != null) {
					retVal.append("<ROW>");
					retVal.append("<FORM_ID>");
					retVal.append(frm.getFrmId().intValue());
					retVal.append("</FORM_ID>");
					retVal.append("<FORM_NAME>");
					retVal.append(frm.getFrmName());
					retVal.append("</FORM_NAME>");
					retVal.append("<FORM_DESC>");
					retVal.append(frm.getFrmDesc());
					retVal.append("</FORM_DESC>");
					retVal.append("<FORM_TITLE>");
					retVal.append(frm.getFrmTitle());
					retVal.append("</FORM_TITLE>");
					retVal.append("</ROW>");
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets task entity forms for tree xml
	 */
	public String getTskEntFormsForTreeXML(Integer proId, Integer proEleId, HttpServletRequestResponse request)
	        throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with task - entity forms
		if (hashEntityForms == null) {

			hashEntityForms = new HashMap();
		}
		Collection auxEntForms = null;

		// Task forms are cached per "env_process_element" key, for example "1_7_12".
		if (hashEntityForms.get(busEntity.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString()) != null) {

			auxEntForms = (Collection) hashEntityForms.get(busEntity.getEnvId().toString() + "_" + proId.toString()
			        + "_" + proEleId.toString());

		} else {

			auxEntForms = CoreFacade.getInstance()
			        .getAllTaskEntityForms(busEntity.getEnvId(), proId, proEleId);

			// put to hashmap
			hashEntityForms.put(
			        busEntity.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString(), auxEntForms);

		}

		Collection cFormIds = new ArrayList();
		if (auxEntForms != null && auxEntForms.size() > 0) {

			Iterator itEntityForms = auxEntForms.iterator();

			// skip forms already added
			while (itEntityForms.hasNext()) {

				ProEleBusEntFormVo entityForm = (ProEleBusEntFormVo) itEntityForms.next();

				// add every form
				if (entityForm.getFrmId() != null) {
					FormVo frm = CoreFacade.getInstance().getForm(busEntity.getEnvId(), entityForm.getFrmId());
					// A form linked by several records is listed once.
					if (!cFormIds.contains(frm.getFrmId())) {

						cFormIds.add(frm.getFrmId());
						retVal.append("<ROW>");
						retVal.append("<FORM_ID>");
						retVal.append(frm.getFrmId().intValue());
						retVal.append("</FORM_ID>");
						retVal.append("<FORM_NAME>");
						retVal.append(frm.getFrmName());
						retVal.append("</FORM_NAME>");
						retVal.append("<FORM_DESC>");
						retVal.append(frm.getFrmDesc());
						retVal.append("</FORM_DESC>");
						retVal.append("<FORM_TITLE>");
						retVal.append(frm.getFrmTitle());
						retVal.append("</FORM_TITLE>");
						retVal.append("</ROW>");
					}
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets attributes for entityform for tree xml
	 */
	public String getAttsForTreeXML(Integer entFrmId, HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with form - attributes infos
		if (hashFormAtts == null) {

			hashFormAtts = new HashMap();
		}
		Collection auxAtts = null;

		// Attribute infos are cached per form id. Each attribute is also put in hashAtts, where
		// addAttToDwCols finds its name, label, type and mapped entity.
		if (hashFormAtts.get(entFrmId) != null) {

			auxAtts = (Collection) hashFormAtts.get(entFrmId);

		} else {

			auxAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), entFrmId);

			// put to hashmap
			hashFormAtts.put(entFrmId, auxAtts);

		}

		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itAtts = auxAtts.iterator();

			while (itAtts.hasNext()) {

				BusEntAttsInfoVo att = (BusEntAttsInfoVo) itAtts.next();

				// gets attributes infos for task - forms entity atts
				if (hashAtts == null) {

					hashAtts = new HashMap();
				}

				// The first info seen for an attribute id is kept.
				if (hashAtts.get(att.getAttId()) == null) {

					hashAtts.put(att.getAttId(), att);
				}

				// add attribute
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					retVal.append(att.isObligatory());
					retVal.append("</ATT_OBLIG>");
					// This method writes the mapped entity under ATT_ENTMAP;
					// getEntFormAttsForTreeXML is otherwise the same and uses ATT_ENTMAPID.
					retVal.append("<ATT_ENTMAP>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getMapEntity()));
					retVal.append("</ATT_ENTMAP>");
					retVal.append("</ROW>");
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets attributes for entityform for tree xml
	 */
	public String getEntFormAttsForTreeXML(Integer entFrmId, HttpServletRequestResponse request)
	        throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap with form - attributes infos
		if (hashFormAtts == null) {

			hashFormAtts = new HashMap();
		}
		Collection auxAtts = null;

		if (hashFormAtts.get(entFrmId) != null) {

			auxAtts = (Collection) hashFormAtts.get(entFrmId);

		} else {

			auxAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), entFrmId);

			// put to hashmap
			hashFormAtts.put(entFrmId, auxAtts);

		}

		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itAtts = auxAtts.iterator();

			while (itAtts.hasNext()) {

				BusEntAttsInfoVo att = (BusEntAttsInfoVo) itAtts.next();

				// gets attributes infos for task - forms entity atts
				if (hashAtts == null) {

					hashAtts = new HashMap();
				}

				if (hashAtts.get(att.getAttId()) == null) {

					hashAtts.put(att.getAttId(), att);
				}

				// add attribute
				if (att != null) {
					retVal.append("<ROW>");
					retVal.append("<ATT_ID>");
					retVal.append(att.getAttId().intValue());
					retVal.append("</ATT_ID>");
					retVal.append("<ATT_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttName()));
					retVal.append("</ATT_NAME>");
					retVal.append("<ATT_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttDesc()));
					retVal.append("</ATT_DESC>");
					retVal.append("<ATT_LABEL>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttLabel()));
					retVal.append("</ATT_LABEL>");
					retVal.append("<ATT_TYPE>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getAttType()));
					retVal.append("</ATT_TYPE>");
					retVal.append("<ATT_OBLIG>");
					retVal.append(att.isObligatory());
					retVal.append("</ATT_OBLIG>");
					retVal.append("<ATT_ENTMAPID>");
					retVal.append(com.st.util.StringUtil.escapeXML(att.getMapEntity()));
					retVal.append("</ATT_ENTMAPID>");
					retVal.append("</ROW>");
				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets processes without father for tree xml
	 */
	public String getProFathersForTreeXML(HttpServletRequestResponse request) throws DogmaException {

		// update user from session
		UserData userData = getUserData(request);
		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// The entity's processes are loaded into entityProcess, each once, and reused until the
		// cache is cleared.
		if (entityProcess == null || entityProcess.size() == 0) {

			// get entity processes
			Collection entPros = CoreFacade.getInstance().getBusEntityProcesses(busEntity.getEnvId(),
			        busEntity.getBusEntId());
			if (entPros != null && entPros.size() > 0) {

				Iterator itEntProcess = entPros.iterator();
				while (itEntProcess.hasNext()) {

					if (entityProcess == null) {

						entityProcess = new ArrayList();
					}

					// get process vo
					BusEntProcessVo entProcess = (BusEntProcessVo) itEntProcess.next();
					// Each process is loaded by id with a null version.
					ProcessVo pro = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(),
					        entProcess.getProId(), null);

					// add to map process list
					if (!entityProcess.contains(pro)) {

						entityProcess.add(pro);

					}
				}

			}

		}

		if (entityProcess != null && entityProcess.size() > 0) {

			Iterator itEntityProc = entityProcess.iterator();

			while (itEntityProc.hasNext()) {

				ProcessVo proc = (ProcessVo) itEntityProc.next();
				if (proc != null) {

					// Processes cached as a subprocess of another are left out, so the root list
					// can shrink after option 9 has filled hashSubProcess.
					if (!isSubProcess(proc.getProId())) {

						retVal.append("<ROW>");
						retVal.append("<PRO_ID>");
						retVal.append(proc.getProId().intValue());
						retVal.append("</PRO_ID>");
						retVal.append("<PRO_NAME>");
						retVal.append(proc.getProName());
						retVal.append("</PRO_NAME>");
						retVal.append("<PRO_DESC>");
						retVal.append(com.st.util.StringUtil.escapeHTML(proc.getProDesc()));
						retVal.append("</PRO_DESC>");
						retVal.append("<PRO_TITLE>");
						retVal.append(com.st.util.StringUtil.escapeHTML(proc.getProTitle()));
						retVal.append("</PRO_TITLE>");
						retVal.append("<PRO_SUBPRO>");
						retVal.append(false);
						retVal.append("</PRO_SUBPRO>");
						retVal.append("</ROW>");

					}
				}
			}

		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	private boolean isSubProcess(Integer proId) {

		boolean found = false;
		// Searches every cached subprocess collection for proId; false when nothing is cached.
		if (hashSubProcess != null && hashSubProcess.size() > 0) {

			Iterator itSubPro = hashSubProcess.keySet().iterator();

			while (!found && itSubPro.hasNext()) {

				Integer proIdAux = (Integer) itSubPro.next();

				// gets cached subprocesses
				Collection subprocesses = (Collection) hashSubProcess.get(proIdAux);
				if (subprocesses.contains(proId)) {

					found = true;
				}

			}

		}

		return found;
	}

	/**
	 * Gets subprocesses and tasks for process for tree xml
	 */
	public String getSubProAndTskForTreeXML(Integer proId, HttpServletRequestResponse request) throws DogmaException {

		StringBuffer retVal = new StringBuffer();
		retVal.append(XMLTags.XML_HEAD);
		retVal.append("<ROWSET>");

		// get hashmap subprocesses
		if (hashSubProcess == null) {

			hashSubProcess = new HashMap();
		}
		Collection auxAtts = null;

		// Subprocesses of proId are cached and listed with PRO_SUBPRO true. The process elements,
		// also cached, then add one row per element that has a task.
		if (hashSubProcess.get(proId) != null) {

			auxAtts = (Collection) hashSubProcess.get(proId);

		} else {

			auxAtts = CoreFacade.getInstance().getProcessLastVerSubProcessess(busEntity.getEnvId(), proId);

			// put to hashmap
			hashSubProcess.put(proId, auxAtts);

		}

		if (auxAtts != null && auxAtts.size() > 0) {

			Iterator itSubPro = auxAtts.iterator();

			while (itSubPro.hasNext()) {

				ProcessVo procAux = (ProcessVo) itSubPro.next();

				// add subpro
				if (procAux != null) {
					retVal.append("<ROW>");
					retVal.append("<PRO_ID>");
					retVal.append(procAux.getProId().intValue());
					retVal.append("</PRO_ID>");
					retVal.append("<PRO_NAME>");
					retVal.append(procAux.getProName());
					retVal.append("</PRO_NAME>");
					retVal.append("<PRO_DESC>");
					retVal.append(com.st.util.StringUtil.escapeHTML(procAux.getProDesc()));
					retVal.append("</PRO_DESC>");
					retVal.append("<PRO_TITLE>");
					retVal.append(com.st.util.StringUtil.escapeHTML(procAux.getProTitle()));
					retVal.append("</PRO_TITLE>");
					retVal.append("<PRO_SUBPRO>");
					retVal.append(true);
					retVal.append("</PRO_SUBPRO>");
					retVal.append("</ROW>");
				}
			}
		}

		// now get tasks for this process
		if (hashProcessTask == null) {

			hashProcessTask = new HashMap();
		}
		Collection proElements = null;

		if (hashProcessTask.get(proId) != null) {

			proElements = (Collection) hashProcessTask.get(proId);

		} else {

			proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);

			// put to hashmap
			hashProcessTask.put(proId, proElements);

		}
		if (proElements != null) {

			Iterator itTskEle = proElements.iterator();

			while (itTskEle.hasNext()) {

				ProElementVo proEleAux = (ProElementVo) itTskEle.next();

				// check if it is a task element!
				if (proEleAux.getTskId() != null) {

					// Each task is loaded from the task id of its element.
					TaskVo tskAux = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proEleAux.getTskId());

					retVal.append("<ROW>");
					retVal.append("<TASK_ID>");
					retVal.append(tskAux.getTskId().intValue());
					retVal.append("</TASK_ID>");
					retVal.append("<TASK_NAME>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskName()));
					retVal.append("</TASK_NAME>");
					retVal.append("<TASK_DESC>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskDesc()));
					retVal.append("</TASK_DESC>");
					retVal.append("<TASK_TITLE>");
					retVal.append(com.st.util.StringUtil.escapeXML(tskAux.getTskTitle()));
					retVal.append("</TASK_TITLE>");
					retVal.append("<PRO_ELE_ID>");
					retVal.append(proEleAux.getProEleId().intValue());
					retVal.append("</PRO_ELE_ID>");
					retVal.append("<PRO_ID>");
					retVal.append(proEleAux.getProId().intValue());
					retVal.append("</PRO_ID>");
					retVal.append("</ROW>");

				}
			}
		}

		retVal.append("</ROWSET>");

		return retVal.toString();
	}

	/**
	 * Gets a xml based layout for dimensions/measures
	 */
	public AjaxXml getAttsInfo(HttpServletRequestResponse request) {

		// forMeasures wins when both flags are true. One of them must be true, or addChild fails
		// on a null function.
		boolean forDimensions = "true".equals(getParameterAsString(request, "forDimensions"));
		boolean forMeasures = "true".equals(getParameterAsString(request, "forMeasures"));

		AjaxFunction ajxFn = null;
		if (forDimensions) ajxFn = new AjaxFunction("drawDimension");

		if (forMeasures) ajxFn = new AjaxFunction("drawMeasure");

		// get info for all parameters
		String attDesc = loadSelectedAttIds(request, forDimensions, forMeasures);

		// creating AjaxFunction
		ajxFn.addChild("html", attDesc);

		return new AjaxXml(new AjaxLoad(ajxFn));
	}

	/**
	 * Gets a string with the attributes information (for multiple attributes)
	 * with format [attId,attName,attLabel,attType,entMapId,attMapEntName].
	 * Depending on the boolean parameters each attribute is added as a
	 * dimension or as a measure.
	 */
	public String loadSelectedAttIds(HttpServletRequestResponse request, boolean forDimensions,
	        boolean forMeasures) {

		// Returns six comma-separated values per attribute, such as "12,NAME,Name,S,null,null", or
		// "12,CLIENT,Client,S,4,CUSTOMER" with a mapped entity. Each id is also added to dwColumns
		// when missing, and addAttToDwCols must return a column.
		String retVal = "";

		// update user from session
		UserData userData = getUserData(request);

		// get att data
		String[] atts = getParameterAsArray(request, "attId");
		if (atts != null) {

			for (int i = 0; i < atts.length; i++) {
				if (atts[i] != null) {

					Integer attId = Integer.valueOf(atts[i]);
					EntityDwColumnVo dwcol = null;
					if (forDimensions) {
						dwcol = addAttToDwCols(attId, true, false, userData.getEnvironmentId());
					} else if (forMeasures) {
						dwcol = addAttToDwCols(attId, false, true, userData.getEnvironmentId());
					}

					// Attributes are appended to the same flat list, so the client splits it into
					// groups of six.
					if ("".equals(retVal)) retVal = dwcol.getAttId().toString();
					else retVal += "," + dwcol.getAttId().toString();

					retVal += "," + dwcol.getAttName();

					// An empty label is sent as the text "null".
					if (!"".equals(dwcol.getAttLabel()))
						retVal += "," + dwcol.getAttLabel();
					else
						retVal += ",null";

					retVal += "," + dwcol.getAttType();

					// if it is an entity map data, add complementary info
					if (dwcol.getEntMapId() != null) {

						retVal += "," + dwcol.getEntMapId().toString();
						retVal += "," + dwcol.getAttMapEntName();
					} else
						retVal += ",null,null";

				} else {

					if ("".equals(retVal))
						retVal = "skip," + atts[i];
					else
						retVal += ",skip," + atts[i];
				}
			}
		}
		return retVal;
	}
  
   public EntityDwColumnVo addAttToDwCols(Integer idAtt, boolean isDim, boolean isMes, Integer idEnv) {
    EntityDwColumnVo entDwCol = null;
    try {
      if (idAtt != null) {
        // An existing column of the same kind and attribute is returned as it is; otherwise a new
        // one is appended to dwColumns.
        entDwCol = getEntDwCol(idAtt, isDim, isMes);
        if (entDwCol == null) {
          entDwCol = new EntityDwColumnVo();
          if (isDim) {
            entDwCol.setDwType(EntityDwColumnVo.DW_TYPE_DIMENSION);//valor estatico
          } else if (isMes) {
            entDwCol.setDwType(EntityDwColumnVo.DW_TYPE_MEASURE);//valor estatico
            entDwCol.setVisibility(1);//estatico para adicionar visibilidade
          }
          entDwCol.setAttId(idAtt);
          // New columns get sync type 2, the value buildCubeFromRequest matches for unsaved
          // columns.
          entDwCol.setEntitySyncType(2);
          entDwCol.setEnvId(idEnv);
          //adicionar datos do atributo
          if(idAtt > 0){
            // Positive ids take their data from hashAtts, filled by the form tree views, and then
            // from redundantAttributes. Ids -1 to -4 are the entity's system columns. If neither
            // cache knows a positive id, name, label and type stay unset.
            BusEntAttsInfoVo busEntAttInfo = null;
            if(this.hashAtts != null && this.hashAtts.size() > 0)
            {
              busEntAttInfo = (BusEntAttsInfoVo)this.hashAtts.get(idAtt);
            }
            if(busEntAttInfo != null){
              entDwCol.setAttName(busEntAttInfo.getAttName());
              entDwCol.setAttLabel(busEntAttInfo.getAttLabel());
              entDwCol.setAttType(busEntAttInfo.getAttType());
              if(busEntAttInfo.getMapEntity() != null){
                // The mapped entity is resolved by name in idEnv, and its id is also stored back
                // into the cached info.
                BusEntityVo busEntity = CoreFacade.getInstance().getBusEntityByName(busEntAttInfo.getMapEntity(), idEnv);
                if(busEntity != null){
                  busEntAttInfo.setMapEntityId(busEntity.getBusEntId());
                  entDwCol.setAttMapEntName(busEntity.getBusEntName());
                  entDwCol.setEntMapId(busEntity.getBusEntId());
                }
              }
            }else if(redundantAttributes != null && redundantAttributes.size() > 0){
              for (AttributeVo attVo : (Collection<AttributeVo>) redundantAttributes) { 
                if(attVo.getAttId().intValue() == idAtt.intValue()){
                  idAtt = attVo.getAttId();
                  entDwCol.setAttName(attVo.getAttName());
                  entDwCol.setAttLabel(attVo.getAttLabel());
                  entDwCol.setAttType(attVo.getAttType());
                }
              }
            }
          }else if(idAtt.intValue() == -1){//ENT_IDENT
            entDwCol.setAttName("ENT_IDENT");
            entDwCol.setAttLabel("ENT_IDENT");
            entDwCol.setAttType(AttributeVo.TYPE_NUMERIC);
          }else if(idAtt.intValue() == -2){//ENT_STATUS
            entDwCol.setAttName("ENT_STATUS");
            entDwCol.setAttLabel("ENT_STATUS");
            entDwCol.setAttType(AttributeVo.TYPE_STRING);
          }else if(idAtt.intValue() == -3){//ENT_CREATE_USER
            entDwCol.setAttName("ENT_CREATE_USER");
            entDwCol.setAttLabel("ENT_CREATE_USER");
            entDwCol.setAttType(AttributeVo.TYPE_STRING);
          }else if(idAtt.intValue() == -4){//ENT_CREATE_DATE
            entDwCol.setAttName("ENT_CREATE_DATE");
            entDwCol.setAttLabel("ENT_CREATE_DATE");
            entDwCol.setAttType(AttributeVo.TYPE_DATE);            
          }
          if (dwColumns == null) {
            dwColumns = new ArrayList();
          }
          dwColumns.add(entDwCol);                   
        }
      }
      return entDwCol;
    } catch (DogmaException dogmaEx) {
      addMessage(dogmaEx);
      return null;
    }
  }

  public EntityDwColumnVo getEntDwCol(Integer idAtt, boolean isDim, boolean isMes) {
    // Returns the first column with the attribute and the requested kind, or null when there is
    // none.
    if (dwColumns != null && dwColumns.size() > 0) {
      for (EntityDwColumnVo entDwCol : dwColumns) {
        if (entDwCol.getAttId() != null && entDwCol.getAttId().intValue() == idAtt.intValue()) {
          if (isDim && entDwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION) {//valor estatico
            return entDwCol;
          } else if (isMes && entDwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE) {//valor estatico
            return entDwCol;
          }
        }
      }
    }
    return null;
  }

  public String getSelDimAttIds() {
    // Every dimension column is included in list order, for example "3,-1,8".
    String selDimAttIds = "";
    if (dwColumns != null && dwColumns.size() > 0) {
      for (EntityDwColumnVo entDwCol : dwColumns) {
        if (entDwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION) {//valor estatico
          if ("".equals(selDimAttIds)) {
            selDimAttIds = entDwCol.getAttId().toString();
          } else {
            selDimAttIds = selDimAttIds + "," + entDwCol.getAttId().toString();
          }
        }
      }
    }
    return selDimAttIds;
  }

  public AjaxXml dimProperties(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    String  sTitle                 = LabelManager.getName(userData,"titProps");
    // Modal for a dimension's all-member name, prefilled from the request; the button calls
    // setDimProperties().
    AjaxForm frmDef                = new AjaxForm(sTitle,null,false);
    String sAllMemberName          = getParameterAsString(request,"txtAllMembName");
    AjaxElement    oText = AjaxElementFactory.text("txtAllMembName",LabelManager.getName(userData,"flaPropAllMemberName"),sAllMemberName);    
    oText.addProperty("mandatory","true");
    oText.addProperty("class","validate['required']");
    frmDef.addElement(oText);
    AjaxButton btnCon = new AjaxButton("button",LabelManager.getName(userData,"btnCon"),"setDimProperties()");
    frmDef.addButton(btnCon);  
    AjaxLoad oLoad = new AjaxLoad(frmDef);
    return new AjaxXml(oLoad);
  }
   
  public AjaxXml processRemoveDwCols(HttpServletRequestResponse request) {
    // Removes the column, then replies to processRemoveDW or processRemoveMW with the text from
    // removeFromDwCols.
    boolean isDim = "true".equals(getParameterAsString(request, "forDimension"));
    boolean isMes = "true".equals(getParameterAsString(request, "forMeasure"));
    String returnValue = "";
    Integer attId = getParameterAsInteger(request, "id");
    returnValue = removeFromDwCols(request, isDim, isMes, attId);
    AjaxFunction oFunc = new AjaxFunction((isDim ? "processRemoveDW" : isMes ? "processRemoveMW" : ""));       
    loadSelectedAttIds(request, isDim, isMes);   
    oFunc.addChild("html",returnValue);
    return new AjaxXml(new AjaxLoad(oFunc));
  }

  public String removeFromDwCols(HttpServletRequestResponse request, boolean isDim, boolean isMes, Integer idAtt) {
    // Removes the first matching column by index. Measures match by attribute id, or by the posted
    // dwName when no id was posted, which covers calculated measures. "NOK" comes back only when
    // neither kind was asked; every other path, found or not, returns "OK".
    if (dwColumns != null && dwColumns.size() > 0) {
      int dwColIndex = 0;      
      Iterator dwColIt = dwColumns.iterator();
      if (isDim) {
        while (dwColIt.hasNext()) {
          EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
          if ((dwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION) && (dwCol.getAttId() != null && dwCol.getAttId().intValue() == idAtt.intValue())) {
            ((ArrayList)dwColumns).remove(dwColIndex);
            return "OK";
          }
          dwColIndex++;
        }
      } else if (isMes) {
        String dwName = getParameterAsString(request,"dwName");
        if(idAtt == null){
          while (dwColIt.hasNext()) {
            EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
            if ((dwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE) && (dwName != null && dwName.equals(dwCol.getDwName()))) {
              ((ArrayList)dwColumns).remove(dwColIndex);
              return "OK";
            }
            dwColIndex++;
          }          
        }else{
          while (dwColIt.hasNext()) {
            EntityDwColumnVo dwCol = (EntityDwColumnVo) dwColIt.next();
            if ((dwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE) && (dwCol.getAttId() != null && dwCol.getAttId().intValue() == idAtt.intValue())) {
              ((ArrayList)dwColumns).remove(dwColIndex);
              return "OK";
            }
            dwColIndex++;
          }
        }
        return "OK";
      } else {
        return "NOK";
      }
      return "OK";
    }
    return "OK";
  }
  
  public String getAllMemberName(String dimName) {
    return schemaInfo.getAllMemberName(dimName);
  }

  public void setAllMemberName(String dimName, String allMemberName) {
    schemaInfo.setAllMemberName(dimName, allMemberName);
  }
  
  public AjaxXml loadDimensions(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    // getDwCols must not be null here. Rows are numbered by position among the dimension columns,
    // and that number becomes the value of the level checkboxes, which buildCubeFromRequest
    // compares with its row index.
    Iterator entDwColIt = getDwCols().iterator();
    //armar la tabla de los dimensiones
    int dimNumber = 0;
    AjaxTable oTab = new AjaxTable();
    while (entDwColIt.hasNext()) {
      EntityDwColumnVo entDwCol = (EntityDwColumnVo) entDwColIt.next();
      String nodeName = "";
      if (entDwCol != null && entDwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_DIMENSION) {
        oTab.addChild(createDimensionRow(request, entDwCol, dimNumber, userData));
        dimNumber++;
      }    
    }
    AjaxFunction oFunc = new AjaxFunction("processLoadDimension");
    oFunc.addChild(null,oTab);
    return new AjaxXml(new AjaxLoad(oFunc));
  }
  
  private AjaxRow createDimensionRow(HttpServletRequestResponse request, EntityDwColumnVo dwCol, int dimNumber, UserData userData) {
    Collection cols = new ArrayList();
    AjaxCell col = null;    
    String colData = null;
    AjaxXml dimData = null;
    AjaxXml attData = null;    
    dimData = new AjaxXml();
    // The first cell carries the hidden inputs that buildCubeFromRequest reads per row; an unsaved
    // column posts hidDimEntDwColId 0.
    col = new AjaxCell("<input id='attName' name='attName' value='" + escapeAttr(dwCol.getAttName()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("disabled", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttId' value='" + dwCol.getAttId() + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttName' value='" + escapeAttr(dwCol.getAttName()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidAttType' value='" + escapeAttr(dwCol.getAttType()) + "'></input>");
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    col = new AjaxCell("<input name='hidDimEntDwColId' value='" + ((dwCol != null && dwCol.getEntityDwColumnId() != null) ? dwCol.getEntityDwColumnId().intValue() : 0) + "'></input>");    
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    // The all-member name comes from schemaInfo for the dimension's name.
    col = new AjaxCell("<input name='hidAllMembName' value='" + escapeAttr(getAllMemberName(dwCol.getDwName())) + "'></input>");    
    col.addProperty("type", "input");
    col.addProperty("hidden", "true");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    colData = extractAfterTag(dimData.generate(), "<data", "</data>");
    col = new AjaxCell(colData);
    col.addProperty("type", "td");
    col.setContentAsXml(true);        
    cols.add(col);
    
    attData = new AjaxXml();
    col = new AjaxCell();
    // Type label: STRING, DATE, or NUMERIC for anything else.
    if (AttributeVo.TYPE_STRING.equals(dwCol.getAttType())) {
      col.addProperty("value", "STRING");
    } else if (AttributeVo.TYPE_DATE.equals(dwCol.getAttType())) {
      col.addProperty("value", "DATE");
    } else {
      col.addProperty("value", "NUMERIC");
    }
    col.addProperty("type", "span");
    attData.addChild(null, col);
    colData = extractAfterTag(attData.generate(), "<data", "</data>");
    col = new AjaxCell(colData);
    col.addProperty("type", "tdS");
    col.setContentAsXml(true);        
    cols.add(col);
    
    dimData = new AjaxXml();
    // The dimension name input posts txtDimName, read per row by buildCubeFromRequest.
    col = new AjaxCell("<input name='txtDimName' onclick=\"chkDimName(this)\" value='" + escapeAttr(dwCol.getDwName()) + "'></input>");
    col.addProperty("type", "input");
    col.setContentAsXml(true);
    dimData.addChild(null, col);
    // Date attributes get one checkbox per level, checked from the column's level flags and valued
    // with the row number. Other attributes get the mapped entity fields instead.
    if (AttributeVo.TYPE_DATE.equals(dwCol.getAttType())) {
      col = new AjaxCell("<input name='chkYear' id='chkYear" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblYear") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkSem' id='chkSem" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblSemester") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkTrim' id='chkTrim" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblTrimester") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkMonth' id='chkMonth" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblMonth") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkWeekDay' id='chkWeekDay" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblWeekDay") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkDay' id='chkDay" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblBIDay") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_DAY) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkHour' id='chkHour" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblBIHour") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkMin' id='chkMin" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblMinute") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_MIN) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);

      col = new AjaxCell("<input name='chkSec' id='chkSec" + dimNumber + "' value='" + dimNumber + "' label='" + LabelManager.getName(userData, "lblSecond") + "'></input>");
      col.addProperty("type", "checkbox");
      col.addProperty("onclick", "cubeChanged()");
      col.addProperty("checked", dwCol.getFlagValue(EntityDwColumnVo.FLAG_LVL_SEC) ? "true" : "false");
      col.setContentAsXml(true);
      dimData.addChild(null, col);
      colData = extractAfterTag(dimData.generate(), "<data", "</data>");
      col = new AjaxCell(colData);
      col.addProperty("type", "tdD");
      col.setContentAsXml(true);        
      cols.add(col);
    } else {
      col = new AjaxCell("<input name='txtMapEntityId' id='txtMapEntityId' value='" + ((dwCol.getEntMapId() != null) ? dwCol.getEntMapId().toString() : "") + "'></input>");
      col.addProperty("type", "input");
      col.addProperty("hidden", "true");
      col.setContentAsXml(true);
      dimData.addChild(null, col);
      if (dwCol.getAttId().intValue() > 0) {  //los atributos del sistema (id negativo) no llevan los controles de entidad mapeada
        col = new AjaxCell("<input name='txtMapEntityName' id='txtMapEntityName' value='" + escapeAttr((dwCol.getEntMapId() != null) ? dwCol.getAttMapEntName() : "") + "'></input>");
        col.addProperty("type", "input");
        col.addProperty("disabled", "true");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<img width='17' height='16' onclick='openEntModal(this)' src='modifier'></img>");
        col.addProperty("type", "img");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<span></span>");
        col.addProperty("type", "span");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
        col = new AjaxCell("<img width='17' height='16' onclick='btnRemMapEnt_click(this)' src='eraser'></img>");
        col.addProperty("type", "img");
        col.setContentAsXml(true);
        dimData.addChild(null, col);
      }
      colData = extractAfterTag(dimData.generate(), "<data", "</data>");
      col = new AjaxCell(colData);
      col.addProperty("type", "tdSN");
      col.setContentAsXml(true);        
      cols.add(col);
    }
    
    
    return new AjaxRow(cols);
  }

  /**
   * Escapes text for the single-quoted attribute values built above, for example a'b becomes
   * a&#39;b. A null value is rendered as the text "null" by String.valueOf.
   */
  private static String escapeAttr(Object value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Agrega un atributo como medida.
   * 
   * @param request HttpServletRequestResponse
   * @return Xml
   */
  public Xml addAttMeasure(HttpServletRequestResponse request) {
    return buildAttDimensionXml(request);
  }
  
  public AjaxXml loadMeasures(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    // Rows are numbered by position among the measure columns; that number is the value of the
    // visible checkbox, which buildCubeFromRequest compares with its row index. Columns with an
    // attribute are standard measures, the rest calculated.
    Iterator entDwColIt = getDwCols().iterator();
    //armar la tabla de las medidas
    int meaNumber = 0;
    AjaxTable oTab = new AjaxTable();
    while (entDwColIt.hasNext()) {
      EntityDwColumnVo entDwCol = (EntityDwColumnVo) entDwColIt.next();
      String nodeName = "";
      if (entDwCol != null && entDwCol.getDwType().intValue() == EntityDwColumnVo.DW_TYPE_MEASURE) {
        oTab.addChild(buildMeasureRow(request, entDwCol, meaNumber, userData, (entDwCol.getAttId() != null)));
        meaNumber++;
      }
    }
    AjaxFunction oFunc = new AjaxFunction("processLoadMeasure");
    oFunc.addChild(null,oTab);
    return new AjaxXml(new AjaxLoad(oFunc));
  }

	private AjaxRow buildMeasureRow(HttpServletRequestResponse request,
			EntityDwColumnVo entityDWColVo, int rowNumber, UserData userData, boolean isStandard) {

		Collection<AjaxCell> ajaxCells = new ArrayList<AjaxCell>();

		AjaxElement input = null;
		String value = null;
		String estilo = null;

		AjaxXml xml = new AjaxXml();

		// Celda de measure
		AjaxCell ajaxCellMeas = new AjaxCell("<input " + "id='attMeaName' name='attMeaName' value='"
				+ escapeMarkup((isStandard) ? entityDWColVo.getAttName() : "") + "'></input>");
		ajaxCellMeas.addProperty("type", "input");
		ajaxCellMeas.addProperty("disabled", "true");
		ajaxCellMeas.setContentAsXml(true);
		xml.addChild(null, ajaxCellMeas);

		// Calculated measures post empty attribute id, name and type; an unsaved column posts
		// hidMeasEntDwColId 0.
		AjaxCell hidCel = new AjaxCell("<input name='hidAttMeasId' value='"
				+ ((isStandard) ? entityDWColVo.getAttId() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		hidCel = new AjaxCell("<input name='hidAttMeasName' value='"
				+ escapeMarkup((isStandard) ? entityDWColVo.getAttName() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		hidCel = new AjaxCell("<input name='hidAttMeasType' value='"
				+ ((isStandard) ? entityDWColVo.getAttType() : "") + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		hidCel = new AjaxCell("<input name='hidMeasEntDwColId' value='"
				+ ((entityDWColVo != null && entityDWColVo.getEntityDwColumnId() != null) ? entityDWColVo
						.getEntityDwColumnId().intValue() : 0) + "'></input>");
		hidCel.addProperty("type", "input");
		hidCel.addProperty("hidden", "true");
		hidCel.setContentAsXml(true);
		xml.addChild(null, hidCel);

		value = extractAfterTag(xml.generate(), "<data", "</data>");

		ajaxCellMeas = new AjaxCell(value);
		ajaxCellMeas.addProperty("type", "td");
		ajaxCellMeas.setContentAsXml(true);

		ajaxCells.add(ajaxCellMeas);

		// Nombre mostrado
		value = "";
		xml = new AjaxXml();

		AjaxCell name = new AjaxCell("<input " + "name='dispName' value='" + escapeMarkup(entityDWColVo.getDwName())
				+ "' onchange=\"chkMeasName(this)\"></input>");
		name.addProperty("type", "input");
		name.setContentAsXml(true);
		xml.addChild(null, name);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Tipo de Measure
		xml = new AjaxXml();

		Collection<AjaxOption> vag = new ArrayList<AjaxOption>();
		// Calculated measures only get the calculated option in the type select.
		if (isStandard)
			vag.add(new AjaxOption("0", LabelManager.getName(userData, "lblMeasStandard")));

		vag.add(new AjaxOption("1", LabelManager.getName(userData, "lblMeasCalculated")));

		input = AjaxElementFactory.select("selTypeMeasure", null, "0", vag);
		input.setOnChange("changeMeasureType(this)");

		xml.addChild(null, input);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Agregador
		xml = new AjaxXml();

		vag = new ArrayList<AjaxOption>();
		String agre = "";

		// Reverse of the codes in buildCubeFromRequest, SUM as 0 up to DISTINCT COUNT as 5;
		// calculated measures show no selection.
		if ("SUM".equals(entityDWColVo.getAgregator())) {
			agre = "0";
		} else if ("AVG".equals(entityDWColVo.getAgregator())) {
			agre = "1";
		} else if ("COUNT".equals(entityDWColVo.getAgregator())) {
			agre = "2";
		} else if ("MIN".equals(entityDWColVo.getAgregator())) {
			agre = "3";
		} else if ("MAX".equals(entityDWColVo.getAgregator())) {
			agre = "4";
		} else if ("DISTINCT COUNT".equals(entityDWColVo.getAgregator())) {
			agre = "5";
		}

		vag.add(new AjaxOption("0", "SUM"));
		vag.add(new AjaxOption("1", "AVG"));
		vag.add(new AjaxOption("2", "COUNT"));
		vag.add(new AjaxOption("3", "MIN"));
		vag.add(new AjaxOption("4", "MAX"));
		vag.add(new AjaxOption("5", "DIST. COUNT"));

		input = AjaxElementFactory.select("selAgregator", null, ((isStandard) ? agre + "" : null), vag);

		xml.addChild(null, input);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Formato
		value = "";
		xml = new AjaxXml();

		// Format is hidden for calculated measures and formula for standard ones.
		estilo = (isStandard) ? "" : "display:none";
		AjaxCell text = new AjaxCell("<input " + "name='format' value='" + escapeMarkup(entityDWColVo.getFormat()) + "' ></input>");
		text.addProperty("type", "input");
		text.addProperty("style", estilo);
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// formula
		xml = new AjaxXml();

		text = new AjaxCell("<input " + "name='formula' value='"
				+ escapeMarkup((isStandard) ? "" : entityDWColVo.getFormula()) + "' ></input>");
		text.addProperty("type", "input");
		if (isStandard) {
			text.addProperty("style", "display:none");
		}
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		// Visible
		xml = new AjaxXml();

		text = new AjaxCell("<input " + "name='visible' value='" + (rowNumber) + "' ></input>");
		text.addProperty("type", "checkbox");
		// Every measure column must have its visibility set.
		text.addProperty("checked", ((entityDWColVo.getVisibility().intValue() == 1) ? "true" : "false"));
		text.setContentAsXml(true);
		xml.addChild(null, text);
		value = extractAfterTag(xml.generate(), "<data", "</data>");

		name = new AjaxCell(value);
		name.addProperty("type", "td");
		name.setContentAsXml(true);

		ajaxCells.add(name);

		return new AjaxRow(ajaxCells);
	}

	public Xml loadCubeProfiles(HttpServletRequestResponse request) {
		return buildCubeProfilesXml(request);
	}

	private Xml buildCubeProfilesXml(HttpServletRequestResponse request) {
		Xml root = new Xml("result");
		// One node per cube profile, with name and id.
		Collection<ProfileVo> profiles = getCubeProfiles();
		if (CollectionUtil.notEmpty(profiles)) {
			for (ProfileVo vo : profiles) {
				Xml node = new Xml("profile");
				node.addProperty("text", (Object) vo.getPrfName());
				node.addProperty("id", (Object) String.valueOf(vo.getPrfId().intValue()));
				root.addChild("profiles", node);
			}
		}
		return root;
	}

	public Xml loadCubeRestrictedProfiles(HttpServletRequestResponse request) {
		return buildCubeRestrictedProfilesXml(request);
	}

	private Xml buildCubeRestrictedProfilesXml(HttpServletRequestResponse request) {
		Xml root = new Xml("result");
		// One node per restricted profile name.
		Collection<String> profiles = getCubePrfRestricted();
		if (CollectionUtil.notEmpty(profiles)) {
			for (String name : profiles) {
				Xml node = new Xml("profile");
				node.addProperty("text", (Object) name);
				root.addChild("profiles", node);
			}
		}
		return root;
	}

	// AJAX DimRestr
	public AjaxXml loadDimNames(HttpServletRequestResponse request) {
		final UserData userData = getUserData(request);

		String prfName = getParameterAsString(request, "prfName");
		String cbeName = getParameterAsString(request, "cbeName");
		String hidDims = "";
		AjaxXml xml = null;
		String messages = "";
		// txtDimName holds ';'-separated dimension names. One checkbox named chk_ plus the escaped
		// name is shown per dimension, checked by isDimVisible. Hidden fields carry the list, cube
		// and profile to saveDimsRestrictions, so "Region;Year" posts hidDims "Region;Year;".
		String dimName = getParameterAsString(request, "txtDimName");
		String dims[] = dimName.split(";");
		xml = new AjaxXml();
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titPermAcc"), "/"
				+ BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request)
				+ "&action=saveDimsRestrictions&isAjax=true", true);

		AjaxElement e = AjaxElementFactory.columnText(LabelManager.getName(userData, "sbtPerAccCbe"));

		e.addProperty("class", "highlited");
		form.addElement(e);
		form.addElement(AjaxElementFactory.columnText("<tr><th>"
				+ LabelManager.getName(userData, "lblDwDimensions") + "</th><th>"
				+ LabelManager.getName(userData, "lblVisible") + "</th></tr>", true));
		messages += "";
		boolean isVisible = false;

		for (int i = 0; i < dims.length; i++) {
			isVisible = isDimVisible(prfName, dims[i]);
			String dimText = escapeMarkup(dims[i]);
			messages += "<tr>";
			messages += "    <td align='center'>" + dimText + "</td>";
			messages += "    <td align='center'>";
			messages += "       <input type=checkbox name='chk_" + dimText + "' id='chk_" + dimText + "' "
					+ (isVisible ? "checked='checked'" : "") + ">";
			messages += "    </td>";
			messages += "</tr>";

			hidDims += dims[i] + ";";
		}

		messages += "<tr><td colspan='2'>";
		messages += "<input type='hidden' value='" + escapeMarkup(hidDims) + "' name='hidDims'/>";
		messages += "<input type='hidden' value='" + escapeMarkup(cbeName) + "' name='cbeName'/>";
		messages += "<input type='hidden' value='" + escapeMarkup(prfName) + "' name='prfName'/>";
		messages += "</td></tr>";
		form.addElement(AjaxElementFactory.columnText(messages, true));

		form.addButton(new AjaxButton("submitAjax", LabelManager.getName(userData, "btnCon"), null));
		xml = new AjaxXml(new AjaxLoad(form));
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Escapes the five characters that would end or break a quoted attribute or element, e.g.
	 * O'Brien becomes O&#39;Brien. String.valueOf turns null into the text "null".
	 */
	private static String escapeMarkup(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean isDimVisible(String prfName, String dimName) {
		final String None = "none";

		Collection<RoleInfoVo> roles = null;
		Collection<SchemaGrantInfoVo> grantsSch = null;
		Collection<CubeGrantInfoVo> grantsCube = null;
		Collection<HierarchyGrantInfoVo> grantsHier = null;

		// Hierarchies are named with brackets, for example [Region]. The first grant for that
		// hierarchy under a role named prfName decides: "none" hides it, and without any grant the
		// dimension counts as visible.
		String hierFor = "[" + dimName + "]";

		if (schemaInfo != null) {
			roles = schemaInfo.getRoles();
		}
		if (roles != null) {
			for (RoleInfoVo role : roles) {
				if (prfName.equals(role.getName()) && role.getSchemasGrant() != null) {
					grantsSch = role.getSchemasGrant();
					for (SchemaGrantInfoVo schGr : grantsSch) {
						if (schGr.getCubesGrant() != null) {
							grantsCube = schGr.getCubesGrant();
							for (CubeGrantInfoVo cubGr : grantsCube) {
								if (cubGr.getHierarchiesGrant() != null) {
									grantsHier = cubGr.getHierarchiesGrant();
									for (HierarchyGrantInfoVo hierGr : grantsHier) {
										if (hierFor.equals(hierGr.getHierarchy())) {
											if (None.equals(hierGr.getAccess())) {
												return false;
											} else {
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
		return true;
	}

	public AjaxXml saveDimsRestrictions(HttpServletRequestResponse request) {

		String prfName = getParameterAsString(request, "prfName");
		String hidDims = getParameterAsString(request, "hidDims");
		String cbeName = getParameterAsString(request, "cbeName");
		// hidDims must be posted. split drops the trailing empty entry. Each checkbox posted "on"
		// grants "all"; anything else grants "none".
		String[] dims = hidDims.split(";");

		if (hidDims != null && !"".equals(hidDims)) {
			for (int i = 0; i < dims.length; i++) {
				if ("on".equals(getParameterAsString(request, "chk_" + dims[i]))) {
					grantHierarchyAccess(cbeName, prfName, dims[i], "all");
				} else {
					grantHierarchyAccess(cbeName, prfName, dims[i], "none");
				}
			}
		}
		final UserData userData = getUserData(request);

		// Shows OK and hides dialogs after 1000 ms. The grants change only schemaInfo in memory
		// until the entity is saved.
		AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData, "msgOpOk")), false));
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("1000"));
		xml.addAction(ajaxAction);

		return xml;
	}

	private void grantHierarchyAccess(final String cbeName, String prfName, String dimName, String access) {
		// Updates the schemaInfo roles. With no role list a new one is created, and with no role
		// for prfName a full role grant is added. With a matching role, only its first cube grant
		// changes: the hierarchy's access is replaced or a hierarchy grant is added. A role whose
		// schema grants have no cube list is left unchanged.
		Collection<RoleInfoVo> roles = schemaInfo.getRoles();
		if (roles != null) {
			if (roles.size() > 0) {
				boolean encontrado = false;
				for (RoleInfoVo role : roles) {
					if (prfName.equals(role.getName()) && role.getSchemasGrant() != null) {
						encontrado = true;
						for (SchemaGrantInfoVo schGr : role.getSchemasGrant()) {
							if (schGr.getCubesGrant() != null) {
								Collection<CubeGrantInfoVo> grantsCube = schGr.getCubesGrant();
								// lo añadimos a lo existente o no
								if (grantsCube.size() == 0) {
									schGr.getCubesGrant().add(newCubeGrant(cbeName, prfName, dimName, access));
								} else {
									// solo se trata el primer cubo
									for (CubeGrantInfoVo cubGr : grantsCube) {
										if (cubGr.getHierarchiesGrant() != null) {
											Collection<HierarchyGrantInfoVo> grantsHier = cubGr.getHierarchiesGrant();
											// si existe ya uno para la
											// dimension lo reemplazamos, sino lo
											// creamos
											if (grantsHier.size() > 0) {
												String hierFor = "[" + dimName + "]";
												for (HierarchyGrantInfoVo hierGr : grantsHier) {
													if (hierFor.equals(hierGr.getHierarchy())) {
														hierGr.setAccess(access);
														return;
													}
												}
												cubGr.getHierarchiesGrant().add(newHierarchyGrant(dimName, access));
												return;
											} else {
												grantsHier.add(newHierarchyGrant(dimName, access));
												return;
											}
										} else {
											Collection<HierarchyGrantInfoVo> hi = new ArrayList<>();
											hi.add(newHierarchyGrant(dimName, access));
											cubGr.setHierarchiesGrant(hi);
											return;
										}
									}
								}
							}
						}
					}
				}
				if (!encontrado) {
					// no existe el rol, hay que crear todo lo demás.
					schemaInfo.getRoles().add(newRoleGrant(cbeName, prfName, dimName, access));
				}
			} else {
				// no hay roles, hay que crear todo lo demás.
				schemaInfo.getRoles().add(newRoleGrant(cbeName, prfName, dimName, access));
			}
		} else {
			// dims nunca restringidas
			roles = new ArrayList<>();
			roles.add(newRoleGrant(cbeName, prfName, dimName, access));
			schemaInfo.setRoles(roles);
		}
	}

	private CubeGrantInfoVo newCubeGrant(final String cbeName, String prfName, String dimName, String access) {
		// New cube grant whose cube access equals the dimension's access.
		CubeGrantInfoVo cubGr = new CubeGrantInfoVo();
		cubGr.setAccess(access);
		cubGr.setCube(cbeName);
		Collection<HierarchyGrantInfoVo> hieIn = new ArrayList<>();
		hieIn.add(newHierarchyGrant(dimName, access));
		cubGr.setHierarchiesGrant(hieIn);
		return cubGr;
	}

	private RoleInfoVo newRoleGrant(final String cbeName, String prfName, String dimName, String access) {
		// A role built from scratch grants "all" on the schema, with one cube grant holding the
		// hierarchy rule.
		RoleInfoVo roleGr = new RoleInfoVo();
		roleGr.setName(prfName);
		SchemaGrantInfoVo schGr = new SchemaGrantInfoVo();
		schGr.setAccess("all");

		CubeGrantInfoVo cubGr = newCubeGrant(cbeName, prfName, dimName, access);
		Collection<CubeGrantInfoVo> cubIn = new ArrayList<>();
		cubIn.add(cubGr);
		schGr.setCubesGrant(cubIn);

		Collection<SchemaGrantInfoVo> schIn = new ArrayList<>();
		schIn.add(schGr);
		roleGr.setSchemasGrant(schIn);
		return roleGr;
	}

	private HierarchyGrantInfoVo newHierarchyGrant(String dimName, String access) {
		HierarchyGrantInfoVo hieGr = new HierarchyGrantInfoVo();
		hieGr.setAccess(access);
		hieGr.setHierarchy("[" + dimName + "]");
		return hieGr;
	}

	public AjaxXml checkExistCbeName(HttpServletRequestResponse request) {
		String cbeName = getParameterAsString(request, "cbeName");
		// Asks whether the posted cube name exists, passing the entity's current cube id, or null
		// when none. Answers "true" or "false" as text, or null after an error.
		boolean exists = true;
		try {
			Integer cubeId = null;

			if (busEntity != null && busEntity.getCubeId() != null) {
				cubeId = busEntity.getCubeId();
			}
			exists = CoreFacade.getInstance().existCubeName(cbeName, cubeId, busEntity.getEnvId());
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}

		AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(String.valueOf(exists))));

		return xml;
	}

	public boolean update(HttpServletRequestResponse request, UserData userData) throws DogmaException {
		readEntityFromRequest(request, true);

		// Captured after the form is read and before the update, so it is true only when the
		// entity had a cube id before saving. The view check runs only when the entity still has
		// one afterwards.
		boolean isCreateCube = busEntity.getCubeId() != null;
		CoreFacade.getInstance().updateBusEntity(busEntity, processes, forms2, monEntityForms, panelForms, relatedEntities, staRelations,
				entDefinitionXml, entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, schBusClaActivity, cubeLoaded, canEdit,
				lastModified, objAccesses, docTypePermitted, cbeOwner, userData);

		// Modificaciones en el cubo.
		if (busEntity.getCubeId() != null) {
			if (isCreateCube) {
				// Llamada para componer mensajes al usuario
				Collection<?> views = CoreFacade.getInstance().checkViewsConsistency(busEntity.getCubeId(),
						schemaInfo, userData);

				// The first two elements are texts: views deleted and widgets left inconsistent.
				// Each non-empty text becomes a message.
				if (views != null && views.size() > 0) {
					Iterator<?> it = views.iterator();
					String messViewsDeleted = (String) it.next();
					String messInconsistentViews = (String) it.next();

					if (messViewsDeleted != null && !"".equals(messViewsDeleted)) {
						Collection<Object> params = new ArrayList<>();
						params.add(messViewsDeleted);
						addMessage(new DogmaException("msgIncCbeVwDeleted", params));
					}

					if (messInconsistentViews != null && !"".equals(messInconsistentViews)) {
						Collection<Object> params = new ArrayList<>();
						params.add(messInconsistentViews);
						addMessage(new DogmaException("msgWidInconsistent", params));
					}
				}
			}
		}

		return true;
	}

	public boolean include(HttpServletRequestResponse request, UserData userData) throws DogmaException {

		AjaxXml ajaxXml = new AjaxXml();
		// Unlike update, the insert also receives the in-memory documents.
		readEntityFromRequest(request, true);
		CoreFacade.getInstance().insertBusEntity(busEntity, processes, forms2, monEntityForms, panelForms, relatedEntities, documents, staRelations,
				entDefinitionXml, entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, cubeLoaded, canEdit, lastModified, objAccesses,
				docTypePermitted, userData);
		return true;
	}
	
	
	public AjaxXml removeNoAccProfile(HttpServletRequestResponse r){
		String rolId = getParameterAsString(r, "prfName");		
		// Removes every role named after the posted profile from schemaInfo, which clears its
		// restrictions in memory.
		Collection rols = schemaInfo.getRoles();
		if (rols != null) {
			for (Iterator<RoleInfoVo> it = ((Collection<RoleInfoVo>)rols).iterator(); it.hasNext();){
				RoleInfoVo role = it.next();
				if (rolId.equals(role.getName())){
					it.remove();
				}
			}
		}
		
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(this.getUserData(r), "msgOpOk")), false));
		
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("1000"));
		ajaxXml.addAction(ajaxAction);
		return ajaxXml;
	}
	
	/*
	 * Estimates the cube load time for the selected attributes
	 */
	public AjaxXml estimateCubeLoadTime(HttpServletRequestResponse r){
		
		String ret;
		try {
			String[] attIds = getParameterAsArray(r, "attId");
			int mapAtts = 0;
			// mapAtts "" counts as 0. attId must be posted, and an empty list returns the
			// incomplete-definition label.
			if (!"".equals(getParameterAsString(r, "mapAtts"))) {
				mapAtts = Integer.valueOf(getParameterAsString(r, "mapAtts"));
			}
			if (attIds.length>0) {
				ret = CoreFacade.getInstance().estimateBusEntityCubeLoadTime(busEntity, attIds, mapAtts);
			} else {
				ret = LabelManager.getName(getUserData(r), "msgCubeDefNotComp");
			}
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Lists the widgets that use the entity's cube
	 */
	public AjaxXml getWidgetDeps(HttpServletRequestResponse r){
		
		String ret = "";
		try {
			// Widget names are joined by ", "; the reply is "" when the entity has no cube or no
			// widget uses it.
			if (busEntity.getCubeId() != null) {
				Collection widgets = CoreFacade.getInstance().getWidgetsUsingCube(busEntity.getCubeId());
				if (widgets != null && widgets.size() > 0) {
					for (WidgetVo widget : (Collection<WidgetVo>)widgets) {
						if (ret == null || "".equals(ret)) {
							ret = widget.getWidName();
						} else {
							ret += ", "+widget.getWidName();
						}
					}
				}
			}
			
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Lists the cubes that use the entity's cube
	 */
	public AjaxXml getCubeDeps(HttpServletRequestResponse r){
		
		// Cube names are joined by ", "; the text stays null when no cube uses it.
		String ret = null;
		try {
			if (busEntity.getCubeId() != null) {
				Collection cubes = CoreFacade.getInstance().getCubesUsingEntityCube(busEntity.getBusEntId(), busEntity.getEnvId(), busEntity.getCubeId());
				if (cubes != null && cubes.size() > 0) {
					for (CubeVo cube : (Collection<CubeVo>)cubes) {
						if (ret == null) {
							ret = cube.getCubeName();
						} else {
							ret += ", "+cube.getCubeName();
						}
					}
				}
			}
			
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Tells whether any of the given entities is used by a process
	 */
	public AjaxXml getProcessDeps(HttpServletRequestResponse r){
		
		UserData userData = getUserData(r);
		String ret = "";
		// "true" as soon as one of the ';'-separated entity ids has processes, otherwise "false";
		// errors return their message.
		ret = "false";
		try {
			String names = getParameterAsString(r, "id");
			String[] ents = com.st.util.StringUtil.split(names, ";");
			for(int idS = 0; idS < ents.length; idS++) {
				Collection procentities = CoreFacade.getInstance().getBusEntityProcesses(userData.getEnvironmentId(), Integer.valueOf(ents[idS]));
				if (procentities != null && procentities.size() > 0) {
					ret = "true";
					break;
				}
			}
		} catch (DogmaException e){
			ret = e.getMessage();
		}
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	/*
	 * Removes all the entity's data warehouse columns
	 */
	public AjaxXml removeAllEntDwCol(HttpServletRequestResponse r){
		String ret = "OK";
		// Empties dwColumns in memory; the stored columns change when the entity is saved.
		if (dwColumns != null && dwColumns.size() > 0) {
			while (dwColumns.size() > 0) {
				((ArrayList)dwColumns).remove(0);
			}
		}
		
		return new AjaxXml(new AjaxLoad(new AjaxText(ret), true));
	}
	
	public BaseXml checkCubeViews(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		try {
			int retBack = -1;
			String wName = "";
			// An entity without a cube skips reading the form.
			if (busEntity.getCubeId() == null) {
				// No cube defined. No need for any check, move on
				retBack = ON_RETURN_BACK_OK;
			} else {
				// Read the submitted data first
				readEntityFromRequest(r, true);
				wName = CoreFacade.getInstance().someViewWithError(busEntity.getCubeId(), schemaInfo, userData);
				if (wName != null) {
					retBack = ON_RETURN_BACK_NOK;
				} else {
					retBack = ON_RETURN_BACK_OK;
				}
			}
			
			// generateConfirmBack never returns null, so the final lines run only after an error.
			AjaxXml v = generateConfirmBack(r, wName, retBack);
			if (v != null) {
				return v;
			}
		} catch (DogmaException e) {
			processException(r, e);
		}
		generateXmlMessages(r, new AjaxXml());
		return null;
	}
	
	public AjaxXml generateConfirmBack(HttpServletRequestResponse r, String wName, int retBack) {
			
		AjaxXml xml = new AjaxXml();
		// Hides dialogs after 5 ms, then after 10 ms calls sendFormEnt or asks the user with the
		// label text, where <TOK1> becomes the view name. Single quotes become "-" so the text can
		// sit inside the quoted script argument.
		AjaxAction ajaxAction = new AjaxAction("ajaxHiddeAll");
		ajaxAction.addParam(new AjaxParam("5"));
		xml.addAction(ajaxAction);
		AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("10"));
		if (retBack == ON_RETURN_BACK_OK) {
			action.addParam(new AjaxParam("sendFormEnt"));
		} else {
			String msg =LabelManager.getName(this.getUserData(r).getStrLabelSetId(), "msgVwWillBeDeleted");
			msg = msg.replace("<TOK1>", wName);
			action.addParam(new AjaxParam("askUserToSubmit('"+msg.replace("'", "-")+"')"));
		}
		xml.addAction(action);
		return xml;
	}
	
	public boolean canUpload(HttpServletRequestResponse r) {
		// Switches uploads to instance import. Entities of type P cannot import and get false.
		docUpload = false;
		Integer id = getParameterAsInteger(r, "id");
		try {
			
			resetSelected();
			addSelected(id);
			busEntity = CoreFacade.getInstance().getBusEntity(getUserData(r).getEnvironmentId(), id);
			
			String entAdminType = busEntity.getBusEntAdminType();
			if ("P".equals(entAdminType)) {
				return false;
			}
			
			return busEntity != null;
		} catch (DogmaException e) {
			processException(r, e);
		}
		return false;
	}
	
	public void getFormsForExport(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
	
		Xml xml = new Xml();
		try {
			Integer id = getParameterAsInteger(r, "id");
			// Loads the entity and puts its forms XML, or an empty element, in the request
			// attribute "ajaxXml".
			busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), id);
			if (busEntity != null) {
				xml = getForms(r);
			}
			
			r.getRequest().setAttribute("ajaxXml", xml.generate());
		} catch (DogmaException e) {
			processException(r, e);
		}
	}
	
	public AjaxXml doExport(HttpServletRequestResponse r) {
		AjaxXml xml = new AjaxXml();
		
		// exportType must be posted: 1 is the spreadsheet, 2 the delimited text (downloaded as
		// entity.csv) and 3 XML. Any other value keeps the previous file and name. The reply calls
		// startDownload.
		int exportType = getParameterAsInteger(r, "exportType");
		switch (exportType) {
		case 1:
			sourceName = writeExcelFile(r);
			fileName = "entity.xls";
			break;
		case 2:
			sourceName = exportDataToTempFile(r);
			fileName = "entity.csv";
			break;
		case 3:
			sourceName = writeXmlFile(r);
			fileName = "entity.xml";
			break;
		}
		AjaxFunction ajaxF = new AjaxFunction("startDownload");
		
		xml = new AjaxXml(new AjaxLoad(ajaxF));
		generateXmlMessages(r, xml);
		return xml;
	}
	
	public boolean getShowTypeFuncionality() {
		// True when no entity is loaded or it has no instance process.
		return (this.busEntity == null || !this.busEntity.hasInstanceProcess()); 
	}
	
	/**
	 * Function executed when applying/removing attribute filters.
	 * 
	 * @param request the request
	 * @param response the response
	 * @return ajax xml with the list to refresh
	 */
	public AjaxXml refreshAttributes(HttpServletRequest request, HttpServletResponse response) {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		try {
			UserData userData = getUserData(request, response);
			Integer envId = userData.getEnvironmentId();
			boolean fromModal = this.getParameterAsBoolean(r, "fromModal");
			boolean resetFilter = this.getParameterAsBoolean(r, "resetFilter");
			
			String orderBy = getParameterAsString(r, "orderBy");
			// The modal list and the main list keep separate filters; resetFilter or a first call
			// creates a new one.
			int index = fromModal?1:0;
			AttributeFilterVo filter = this.attributeFilters[index];
			if (filter == null || resetFilter) {
				filter = new AttributeFilterVo();
				this.attributeFilters[index] = filter;
			}
			
			filter.setEnvId(envId);
			if (orderBy != null) {
				// orderBy is only checked for presence; the filter reads the order from the raw
				// request.
				filter.setOrderBy(request);
			}
			
			new FormsBean("");
			AjaxFunction ajaxFunction = FormsBean.refreshFilteredAttributes(r, filter, fromModal);
			AjaxXml xml = new AjaxXml(new AjaxLoad(ajaxFunction));
			generateXmlMessages(r, xml);

			String timestamp = getParameterAsString(r, "timestamp");
			if (com.st.util.StringUtil.isEmpty(timestamp)) {
				timestamp = "";
			}
			// Echo the request timestamp back to the client
			xml.addProperty("timestamp", timestamp);

			return xml;
			
		} catch (DogmaException e) {
			processException(r, e);
		}
		return null;
	}

	public String getEntDefinitionXML() {
		return entDefinitionXml;
	}

	public void setEntDefinitionXML(String entDefinitionXml) {
		this.entDefinitionXml = entDefinitionXml;
	}

	public String getEntStaDefinitionXML() {
		return entStaDefinitionXml;
	}

	public void setEntStaDefinitionXML(String entStaDefinitionXml) {
		this.entStaDefinitionXml = entStaDefinitionXml;
	}

	public CubeVo getCubeVo() {
		return cube;
	}

	public Collection getDwCols() {
		return dwColumns;
	}
	public Collection<ProfileVo> getCubeProfiles() {
		return profiles;
	}
	public Collection<String> getCubePrfRestricted() {
		return cubeAttNames;
	}
	
	public HashMap<String, Object> getMerMap() {
		return paramsMap;
	}
	
	public HashMap<String, String> getStateMap() {
		return stateMap;
	}
	
	public void setDocUpload(boolean docUpload) {
		this.docUpload = docUpload;
	}
	
	public void setLoadFrom(String loadFrom) {
		this.loadFrom = loadFrom;
	}

	public boolean isDocUpload() {
		return docUpload;
	}
	
	public void setTables(HashMap<String, Table> tables) {
		this.tables = tables;
	}

	public String getLoadFrom() {
		return this.loadFrom;
	}

	public Integer getDbConnId() {
		return this.connectionId;
	}
	
	public boolean getCustomTemplate() {
		// A template is custom when it matches no second entry of ENT_TEMPLATES. A null or empty
		// template matches an entry whose value is null.
		String[][] entTpls = DogmaConstants.ENT_TEMPLATES;
		boolean customJsp = true;
		for (int j = 0; j<entTpls.length ; j++) {
			if ((busEntity.getBusEntExeTemplate() != null && busEntity.getBusEntExeTemplate().equals(entTpls[j][1])) || ("".equals(busEntity.getBusEntExeTemplate()) && entTpls[j][1] == null) || (busEntity.getBusEntExeTemplate() == null && entTpls[j][1] == null)) {
				customJsp = false;
				break;
			}
		}
		return customJsp;
	}
	public String getBusClassXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			// Each of these XML getters returns the text from CoreFacade, or null after adding the
			// error as a message.
			return CoreFacade.getInstance().getFlashXmlBusClass(userData.getEnvironmentId(), getParameterAsString(r, "name"), false);
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getEntityEventsXML(HttpServletRequestResponse r) {
		try {
			return CoreFacade.getInstance().getFlashXmlEventsXML("E", getParameterAsString(r, "name"));
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getBindingsXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			return CoreFacade.getInstance().getFlashXmlBindingsXML(userData.getEnvironmentId(), getParameterAsInteger(r, "claId"), userData.getStrLabelSetId());
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String evalCondXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			// An empty MESSAGE element means the condition passed validation.
			CoreFacade.getInstance().validateBpmnCondition(userData.getEnvironmentId(), getParameterAsString(r, "value"));
			return XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";
			
		} catch(DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getAttributesXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			return CoreFacade.getInstance().getFlashXmlAttributes(userData.getEnvironmentId(), getParameterAsString(r, "name"), userData.getLabelSetId(), userData.getLangId(), null);
			
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getStatusXML(HttpServletRequestResponse r) {
		UserData userData = getUserData(r);
		
		try {
			if (busEntity == null) {return null;}
			Integer busEntId = busEntity.getBusEntId();
			
			return CoreFacade.getInstance().getFlashXmlStatus(userData.getEnvironmentId(), busEntId);
			
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getImgPath() {
		return "images/uploaded/";
	}
	
	public String getImgFullPath() {
		// "images/uploaded/" plus the image name, or "" when the entity has none.
		if (!com.st.util.StringUtil.isEmpty(this.busEntity.getImgPath())) {
			return "images/uploaded/" +this.busEntity.getImgPath();
		}
		
		return "";
	}

	public String getTmpFileName() {
		return sourceName;
	}

	public String getFileName() {
		return  fileName;
	}

	public boolean isModeCreate() {
		return creating;
	}
	
	public void setModeCreate(boolean bCreating) {
		creating = bCreating;
	}
	
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse r) {
		documentBean.saveDroppedFiles(r);
	}

	@Override
	public BaseXml processDroppedFiles (HttpServletRequestResponse r) {
		return documentBean.processDroppedFiles(r);
	}
	
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse r) {
		return documentBean.confirmDropModal(r);
	}
	
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse r) {
		return documentBean.getDocTypeInformation(r);
	}
	
	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse r) {
		return documentBean.associateExistingFile(r);
	}
	
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse r){
		return documentBean.loadFolderStructure(r);
	}
	
	@Override
	public Integer getObjectId(BasicVo vo) {
		return ((BusEntityVo)vo).getBusEntId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return ((BusEntityVo)vo).getBusEntName();
	}

	public String getFlagStringUseMonDoc() {
		// Flags 13, 17 and 16 are the string flags that readEntityFromRequest stores from
		// showMonDoc, showFldBttn and showFldStrc.
		return this.busEntity.getFlagStringValue(13);
	}

	public String getFlagStringFldBttn() {
		return this.busEntity.getFlagStringValue(17);
	}

	public String getFlagStringFldStrc() {
		return this.busEntity.getFlagStringValue(16);
	}
}
