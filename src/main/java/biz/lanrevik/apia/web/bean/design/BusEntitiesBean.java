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

/**
 * Admin bean for business entities. It keeps the entity being edited together with its related
 * processes, forms, relations, cube, schema and documents between requests, and it serves as the
 * upload, permission, document and permitted-document-type bean for that screen.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

    /**
     * Result codes from initialising the entity: 0 means ready, 1 means the user must confirm
     * first, and 2 means a relation problem stopped it.
     */
    public final static int	INIT_OK				 	 = 0;
    public final static int	INIT_REQ_CONFIRM			 = 1;
    public final static int	INIT_ERROR_RELATION			 = 2;

     /**
      * Return-navigation codes: 0 means no back step, 1 means back after success, and 2 means back
      * after failure.
      */
     public static int    ON_RETURN_NO_BACK                                        	 = 0;
     public static int    ON_RETURN_BACK_OK                                        	 = 1;
     public static int    ON_RETURN_BACK_NOK                                        	 = 2;


    /**
     * The request parameter and the values that choose whether the definition is read from a file
     * ("F") or from the database ("D").
     */
    public final static String PARAM_LOAD_FROM                              = "loadFrom";
    public final static String LOAD_FROM_FILE                               = "F";
    public final static String LOAD_FROM_DB                                 = "D";
    /**
     * With no request value the source is a file.
     */
    private String loadFrom = LOAD_FROM_FILE;
    
    private static final String PARAM_FILE                                   = "file";
    /**
     * Binding codes stored as single letters: "N" for no, "S" for yes, and "A".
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
    /**
     * This holds the same text as PARAM_BUS_ENT_NAME, so both constants read the same request
     * parameter.
     */
    private static final String PARAM_BUS_ENT_NAME_ALT                                   = "busEntName";
    private static final String PARAM_INSTANCED                                                         = "instanced";
    private static final String PARAM_DRAW_DIMENSION                                                    = "drawDimension";
    private static final String DO_SET_DIM_PROPERTIES                                                               = "setDimProperties()";
    private static final String PARAM_PROCESS_REMOVE_DW                                                 = "processRemoveDW";
    private static final String PARAM_PROCESS_LOAD_DIMENSION                                            = "processLoadDimension";
    private static final String PARAM_DRAW_MEASURE                                                      = "drawMeasure";
    private static final String PARAM_PROCESS_LOAD_MEASURE                                              = "processLoadMeasure";
    private static final String PARAM_PROCESS_REMOVE_MW                                                 = "processRemoveMW";
    private static final String AJAX_UPLOAD_CALL_STATUS_URL_MER										  = "ajaxUploadCallStatusUrlMER()";
    private static final String PARAM_PROCESS_MER_TABLE												  = "processMERTable";
    
    
    /**
     * Splits a block of SQL into separate statements.
     */
    public final static String PARAM_SEP_SQL                                                         = ";";
    public final static String NOM_NAME				     							 = "NOM,NAME";
    

    private static final long serialVersionUID = -3565536536684373092L;

	public static final String DEFAULT_ROLE="DEFAULT_ROLE";
	public static final String DEFAULT_TASK="DEFAULT_TASK";

    public final static String 		ACTION_AJAX_UPLOAD_FILE_MER			= "ajaxUploadFileMER";
    public final static String		DO_SET_FILE_NAME							= "setFileName()";
    public final static String 		POOL_DEFAULT_NAME 				= "admin";
    /**
     * Tab and newline used when the XML definitions are built as text.
     */
    public final static String XML_TAB = "\t";
    public final static String	XML_RET						= "\n";

	private String filePath = null;
	private Integer relatedCubeId = null;
	private BusEntityVo busEntity = null;
	private Collection<ObjAccessVo> objAccesses;
	
	
	/**
	 * A new bean starts in create mode until an existing entity is loaded.
	 */
	private boolean creating = true;
	private boolean docUpload = false;
	private String entDefinitionXml;
	private String entStaDefinitionXml;
	private String cbeOwner = null;
	
	private Collection<BusEntProcessVo> processes;
	private Collection<BusEntFormVo> forms2;
	private Collection<MonBusEntFormVo> monEntityForms;
	private Collection<BusEntPanelFormVo> panelForms;
	
	private Collection<BusEntRelatedVo> relatedEntities;
	private Collection<BusEntStaRelationVo> staRelations;
	private UserData userData;

	private SchemaInfoVo schemaInfo = null;
	private CubeVo cube = null;
	private SchemaVo schema = null;
	private Collection<ProfileVo> profiles = null;
	private Collection<String> cubeAttNames = null;
	private Collection<EntityDwColumnVo> dwColumns = null;
	private SchBusClaActivityVo schBusClaActivity = null;
	private boolean cubeLoaded = false;
	private boolean canEdit = true;
	private Date lastModified = null;
	/**
	 * Lookup caches by id that start empty and are never null, so callers can use get() without a
	 * null check.
	 */
	private HashMap<Integer, BusEntityVo> busEntitiesById = new HashMap<Integer, BusEntityVo>();
	private HashMap<Integer,AttributeVo> attributesById = new HashMap<Integer, AttributeVo>();
	private DocumentBean documentBean;
	private Collection<DocumentVo> documents;
	private HashMap<String, Object> paramsMap = null;
	private HashMap<String, String> stateMap = null;
	private HashMap<String,Table> tables = null;

	private String sourceName = null;

	private String fileName = null;
	/**
	 * Exactly two filter slots, and both are null until they are filled.
	 */
	private AttributeFilterVo attributeFilters[] = new AttributeFilterVo[ 2 ];

	private Collection<DocTypePermittedVo> docTypePermitted;
    int uploadDoneCount = 0;
    private Integer connectionId = null;
    private boolean saving = false;
    public final static String 		AJAX_FUNCTION_UPDATE_STATUS_MER		= "ajaxUploadUpdateStatusMER";
    /**
     * Evaluated once when the class loads. For a storage root of "/data" on Unix it gives
     * "/data/MERDATA.txt". A later change to the storage setting does not move this file.
     */
    public final static String 		pathFile		= Parameters.DOCUMENT_STORAGE+ File.separator +"MERDATA.txt";
    /**
     * Raw maps and collections that stay null until the process, form and attribute analysis fills
     * them. Check for null before use.
     */
    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;
    
    
	/**
	 * Text fields start as "" rather than null, so building labels or XML from them never inserts
	 * the word "null".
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
    private String biMessage;
    String cubeName = "";
    String cubeTitle = "";
    String cubeDesc = "";
    boolean hasCube = false;
    Integer cubeId = null;
    
    private String attIdsStr;
    private String attMeasureIdsStr;

    private static final String PARAM_PROFILE                                                           = "profile";
    private static final String PARAM_PROFILES                                                          = "profiles";
    private static final String PARAM_CBE_NAME                                                          = "cbeName";


    /**
     * The DocumentBean gets a reference to this bean, so this object must be fully usable as its
     * owner. Autocomplete for "attribute" and "bus_entity" is turned on in the current thread's
     * user data. If ThreadData.getUserData() returns null here, the constructor throws.
     */
    public BusEntitiesBean(String s) {
        super(s);
        this.documentBean = new DocumentBean(this);
        ThreadData.getUserData().addAutoCompleteAllowObject( "attribute" );
        ThreadData.getUserData().addAutoCompleteAllowObject( "bus_entity" );

    }


    /**
     * Same setup as the String constructor, but keyed by the action class.
     */
    public BusEntitiesBean(Class<BusinessEntitiesAction> action) {
        super(action);
        this.documentBean = new DocumentBean(this);
        ThreadData.getUserData().addAutoCompleteAllowObject( "attribute" );
        ThreadData.getUserData().addAutoCompleteAllowObject( "bus_entity" );
    }

        /**
         * Gives "Yes (cube title)" when the entity has a cube and "No" otherwise. Both words are
         * localised for the user. The null test must come before the != 0 test, because comparing
         * a null Integer with 0 unboxes it and throws. A cube id of 0 counts as no cube. For
         * example, cube id 7 gives the yes label followed by the title of cube 7 in parentheses.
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
     * Maps the admin type letter to its localised label: "F", "P" and "B" each have their own
     * label. Any other value, including null, gives "". Calling equals on the literal is what
     * keeps a null type from throwing.
     */
    private String adminTypeLabel(BusEntityVo b, UserData ud) {
        String ret = "";
        if ("F".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmFun"); }
        if ("P".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmPro"); }
        if ("B".equals(b.getBusEntAdminType())) { ret = LabelManager.getName(ud, "lblTipAdmAmb"); }
        return ret;
    }

}
