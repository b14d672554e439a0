/*
 * Backs the administration pages for business entities. It pages through entities with a filter
 * and loads one entity into busEntity. It copies the edit form into busEntity and several side
 * collections, then hands them all to CoreFacade to insert or update. It also keeps an optional
 * OLAP cube for the entity: populateFromRequest turns dimension and measure rows into a
 * SchemaInfoVo tree and a dwColumns list, and the role methods edit dimension access on schemaInfo
 * in memory. Further methods export instance data as Excel, delimited text or XML, import
 * instances from uploaded files, and turn an uploaded or database-read model into Table objects
 * for import. The tree-XML methods cache lookups in hash fields that clearCubeData resets, and
 * addAttToDwCols and getAttsInfo read what those methods cached.
 */
package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.Table;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import javax.servlet.http.HttpServletRequest;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.biSchemaDef.CalculatedMemberInfoVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyInfoVo;
import com.talvalor.vo.biSchemaDef.LevelsInfoVo;
import com.talvalor.vo.biSchemaDef.MeasureInfoVo;
import com.talvalor.vo.biSchemaDef.TableInfoVo;
import java.util.Calendar;
import java.util.GregorianCalendar;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import com.tortezo.bi.parser.SchemaParser;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProjectVo;
import com.st.util.StringUtil;
import com.talvalor.EnvParameters;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;
import java.io.IOException;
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
import com.talvalor.XMLTags;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import java.util.Set;
import com.tortezo.erd.DataProcessor;
import com.tortezo.erd.ForeignKey;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.biSchemaDef.CubeGrantInfoVo;
import com.talvalor.vo.biSchemaDef.HierarchyGrantInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.st.util.FileUtil;


/** Page bean to list and update business entities */
public class EntitiesBean extends DogmaAbstractNavigationBean {
    
    public static int ON_RETURN_NO_BACK = 0;
    public static int ON_RETURN_BACK_OK = 1;
    public static int ON_RETURN_BACK_NOK = 2;
    
    /**
     * Values of the loadFrom form field. changeDb stores one of them, and convertMerToEntities
     * compares against them to decide whether the model structure is read from an uploaded
     * delimited file or from a database connection.
     */
    public static String LOAD_FROM_FILE = "File";
    public static String LOAD_FROM_DB = "Db";
    
    /**
     * Defaults to file loading; changeDb also falls back to LOAD_FROM_FILE whenever no loadFrom
     * value arrives, so this field is never left null by the shown code.
     */
    private String loadFrom = LOAD_FROM_FILE;
    
    /**
     * Id of the database connection chosen on the model-import page. changeDb sets it, and the
     * database branch of convertMerToEntities resolves it through getDbConnection against the
     * loaded connection list.
     */
    private Integer dbConId = null;
    
    /**
     * Holds the DbConnectionVo list loaded by getDbConnections(request). getDbConnection casts
     * each element to DbConnectionVo when searching by id, so only that list should be stored
     * here.
     */
    private Collection busEntities = null;
    /**
     * Model tables produced by DataProcessor.loadStructure, keyed by the entity name that
     * getMerData later reads from the entName<i> parameters; impactMER imports its values.
     */
    private HashMap<String,Table> tables = null;
    /**
     * Listing filter handed to CoreFacade by gotoPage; initEnv, setFilter and setOrderBy fill it
     * from the request.
     */
    private BusEntityFilterVo busEntityFilter = new BusEntityFilterVo();
    /**
     * Entity being viewed or edited. getRequestData writes into it, include and update persist it,
     * and many cube and tree methods read its env and entity ids, so it must be loaded or cleared
     * before those run.
     */
    private BusEntityVo busEntity = new BusEntityVo();
    /**
     * Dependencies of the last entity checked in calculateDependencies; exportDepsTxt renders this
     * collection as text.
     */
    private Collection dependencies = null;
    /**
     * Event-to-class definition of the entity as XML. It is generated from busEntity when an
     * entity is loaded or cleared, replaced by the txtMap parameter in getRequestData, and passed
     * to insert and update.
     */
    private String entDefinitionXml;
    /**
     * Event-to-status definition XML; same life cycle as entDefinitionXml but generated by
     * generateEntStaDefinitionXML and replaced by txtEntityStateXML.
     */
    private String entStaDefinitionXml;    

    /**
     * Target entity for instance import; setEntityId fills it from the selected parameter and
     * doUploadFile passes it to importEntities.
     */
    private Integer entityId;
    private boolean coder;
    
    /**
     * Parsed cube schema layout. Role restrictions edited by saveDimsRestrictions live in its
     * roles, and populateFromRequest rebuilds it while carrying those roles over, so it must not
     * be null when those methods run.
     */
    private SchemaInfoVo schemaInfo = null;
    /**
     * Cube and schema of the entity; both null while the entity has no cube. populateFromRequest
     * creates them the first time a cube is enabled, and getRequestData clears them after deleting
     * cube data.
     */
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private Collection<ProfileVo> profiles = null;
    private Collection<String> cubeNames = null;
    /**
     * EntityDwColumnVo items describing the cube's warehouse columns; dwType 1 marks a dimension
     * column and dwType 2 a measure column throughout this class.
     */
    private Collection dwColumns = null;
    private SchBusClaActivityVo schBusClaActivity = null;
    /**
     * Both flags are set by populateFromRequest and sent with insert and update; checkDuplicates
     * goes false only when a duplicate-cube start date was chosen.
     */
    private boolean forceSave = false;
    private boolean checkDuplicates = true;
    
    /**
     * Start date and time built from txtFchIni and txtHorIni when the duplicate option is chosen;
     * sent with insert and update.
     */
    private Date lastModified = null;
    /**
     * Business entities mapped by dimension columns, keyed by the mapped entity's id; loadCubeData
     * fills it and getMapEntity reads it.
     */
    private HashMap attributesCache = new HashMap();
    /**
     * Attribute VOs of the cube's dw columns keyed by attribute id, filled by loadCubeData and
     * read by getCubeAttribute.
     */
    private HashMap cubeAttributes = new HashMap();
    private Collection relatedEntities = null;
    
    private int attsInfoMaxRows = 0;
    private int attributeCount = 0;
    /**
     * Access rows for the entity. getRequestData builds them from the permission grid, and
     * getBusinessEntity loads them from storage, possibly replaced by project permissions.
     */
    private Collection<ObjAccessVo> objAccesses;
    
    /**
     * Set by checkCubeViews; errorViews holds whatever someViewWithError returned.
     */
    private boolean viewsWithErrors=false;
    private String errorViews = "";

    /**
     * Form fields of the last upload read by convertMerToEntities.
     */
    private HashMap<String, Object> merMap;
    /**
     * Lazily filled caches for the process trees: hashProcessTask maps a process id to its
     * elements and hashSubProcess maps a process id to its sub-processes. hashFormAtts maps a form
     * id to its attribute info, and hashAtts maps an attribute id to the first BusEntAttsInfoVo
     * seen for it. clearCubeData nulls the first four.
     */
    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    /**
     * Keyed by strings of the form env_arg1_arg2, built from the two ids passed to
     * getAllTaskEntityForms.
     */
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    /**
     * Lazily loaded lists; the tree methods reload them whenever they are null or empty, which is
     * why clearCubeData resets them to empty lists rather than null.
     */
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;

    /**
     * Filled by getRequestData and passed to insert and update. busEntRelations holds
     * BusEntProcessVo process links and attributes holds BusEntFormVo form links. indexes holds
     * MonBusEntFormVo monitoring-form links, relatedEntities2 holds BusEntRelatedVo parent and
     * child links, and securityGroups holds BusEntStaRelationVo status assignments.
     */
    private Collection busEntRelations;
    private Collection attributes;
    private Collection indexes;
    private Collection subEntities;
    private Collection<BusEntRelatedVo> relatedEntities2;
    private Collection securityGroups;

    /**
     * These three values are the ones initEntity returns: 0 after a successful start, 1 when a
     * single entity needs confirmation, and 2 for a relation problem or an error.
     */
    public static final int INIT_OK = 0;
    public static final int INIT_REQ_CONFIRM = 1;
    public static final int INIT_ERROR_RELATION = 2;

    private Collection initResults = null;

    public static final String XML_TAB = "\t";
    public static final String XML_RET = "\n";
    /**
     * Computed once when the class loads; saveMERStatus writes and readMERStatus reads this single
     * file, so the saved state is shared by every user of the class.
     */
    public static final String pathFile = Parameters.DOCUMENT_STORAGE + File.separator + "MERDATA.txt";

    public HashMap<String, Object> getMerMap() {
		return merMap;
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

	// METHODS

    /** Initialize the session environment from the request parameters.
      * @param request servlet request object */
    @Override
    public void initEnv(HttpServletRequest request) {
        // The base class prepares the session first; the filter then reads its own values from the
        // same request.
        super.initEnv(request);
        busEntityFilter.init(request);
    }

    /** Get the busEntity VO.
      * @return busEntity VO */
    public BusEntityVo getBusinessEntityVo() { 
        return busEntity; 
    }
    
    /** Clear the busEntity VO. */
    public void clearBusinessEntityVo() { 
        // A fresh VO has no events, so both regenerated XML strings are empty ENTITY_DEFINITION
        // skeletons. Cube fields are left as they are; clearCubeData resets those.
        busEntity = new BusEntityVo(); 
        entDefinitionXml = this.generateEntDefinitionXML();
        objAccesses = new ArrayList<ObjAccessVo>();
        entStaDefinitionXml = this.generateEntStaDefinitionXML();
    } 
    
    /** Clear data cube vos */
    public void clearCubeData() {
        // schemaInfo gets an empty VO instead of null because populateFromRequest and the role
        // methods call getRoles on it. The three lists become empty, which the tree methods treat
        // like null and reload.
        schemaInfo  = new SchemaInfoVo();
        cube = null;
        schema = null;
        profiles = null;
        cubeNames = null;
        dwColumns = null;
        schBusClaActivity = null;
        viewsWithErrors = false;
        errorViews = "";
        hashProcessTask = null;
        hashSubProcess = null;
        hashFormAtts = null;
        hashAtts = null;
        redundantAttributes = new ArrayList();
        entityForms = new ArrayList();
        entityProcess = new ArrayList();
    }
    
    /** Insert or update a business entity.
      * @param request servlet request
      * @return true if could insert or update, false otherwise */
    public boolean confirm(HttpServletRequest request) {
        // An entity without an id has never been stored, so it is inserted; any entity with an id
        // is updated.
        if (busEntity == null || busEntity.getBusEntId() == null)
            return include(request);
        else
            return update(request);
    } 
    
    /** Calculate a entity dependencies
      * @param request servlet request
      * @return true if ok, false otherwise */
    public boolean calculateDependencies(HttpServletRequest request) {
        
        try {
            // Walks the row checkboxes chkSel0 to chkSel(rowsPerPage-1). Each checked row replaces
            // dependencies and the id, so with several rows checked only the last one's
            // dependencies remain.
            for (int i=0; i<rowsPerPage; i++) {
                String parameter = request.getParameter("chkSel" + i);
                if (parameter != null && parameter.equals("on")) {
                    dependencies = CoreFacade.getInstance()
                            .getBusEntityDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)),Integer.valueOf(request.getParameter("hidBusEntId" + i)));
                    setId(request.getParameter("hidBusEntId" + i));
                }   
            }
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }  
    } 
    
    /** Get the dependencies list.
      * @return dependencies collection */
    public Collection getDependencies() {
        return dependencies;
    } 
    
    /** Insert a new business entity in the persistence layer.
      * @param request servlet request
      * @return true if could insert, false otherwise */
    public boolean include(HttpServletRequest request) {
        
        try {
            // The attached documents are read before the form is copied and go only to insert;
            // update receives no document list.
            Collection documents = getDocumentBean(request).getDocuments();
            // The relation collections passed below are the ones getRequestData last filled from
            // the request.
            setRequestData(request);
            CoreFacade.getInstance().insertBusEntity(busEntity, busEntRelations, attributes, 
                    indexes, subEntities, relatedEntities2, documents, securityGroups, entDefinitionXml, 
                    entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, forceSave, 
                    checkDuplicates, lastModified, objAccesses, null, getUserData(request));
            setOperationComplete();            
            return true;
        } catch (DogmaException e) {
            // Clearing the id after a failed insert keeps confirm routing the next attempt to
            // include instead of update.
            busEntity.setBusEntId(null);
            addMessage(e);
            return false;
        }
    } 
    
    /** Update a business entity to the persistence layer.
      * @param request servlet request
      * @return true if could update, false otherwise */
    public boolean update(HttpServletRequest request) {        
        try {
            setRequestData(request);
            // Measured after the form is copied but before the update call, so the consistency
            // check below runs only when the entity had a cube before the call and still has one
            // afterwards; a cube created by this update is not checked.
            boolean wasCube = busEntity.getCubeId()!=null?true:false;
            CoreFacade.getInstance().updateBusEntity(busEntity, busEntRelations, attributes, indexes,
                    subEntities, relatedEntities2, securityGroups, entDefinitionXml, entStaDefinitionXml, 
                    schema, cube, schemaInfo, dwColumns, profiles, schBusClaActivity, forceSave, 
                    checkDuplicates, lastModified, objAccesses, getUserData(request));
            setOperationComplete();
            if(busEntity.getCubeId()!=null && wasCube) {
                // The result holds two strings in order: the ids of deleted views, then the
                // inconsistent widgets. Each non-empty string becomes a message with that string
                // as its parameter.
                Collection collection = CoreFacade.getInstance().checkViewsConsistency(busEntity.getCubeId(), schemaInfo, getUserData(request));
                if(collection != null && collection.size() > 0) {
                    Iterator iterator = collection.iterator();
                    String deletedId = (String) iterator.next();
                    String widIncosistent = (String) iterator.next();
                    if(deletedId != null && !"".equals(deletedId)) {
                        Collection param = new ArrayList();
                        param.add(deletedId);
                        addMessage(new DogmaException("msgIncCbeVwDeleted", param));
                    }
                    if(widIncosistent != null && !"".equals(widIncosistent)) {
                        Collection param = new ArrayList();
                        param.add(widIncosistent);
                        addMessage(new DogmaException("msgWidInconsistent", param));
                    }
                }
            }                
            
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    } 
    
    /** Check if there are views with errors. */
    public void checkCubeViews() {
        try {
            // Any non-null result counts as an error, even an empty string. An exception also sets
            // the flag, so the page shows a warning state whenever the check cannot finish.
            if (busEntity.getCubeId() == null) {
                viewsWithErrors = false;
            } else {
                errorViews = CoreFacade.getInstance().someViewWithError(busEntity.getCubeId(), schemaInfo, null);
                if (errorViews != null) 
                    viewsWithErrors=true;
                else 
                    viewsWithErrors=false;
            }            
        } catch (DogmaException e) {
            addMessage(e);
            viewsWithErrors = true;
        } 
    } 
    
    /** Tells if there one or more views with errors
      * @return flag indicating if there one or more views with errors */
    public boolean isViewsWithErrors() {
        return viewsWithErrors;
    }
	/**
	 * Copies the whole entity edit form into busEntity and rebuilds every relation collection as a
	 * new list on each call, so relations not resubmitted are dropped. It also enables or drops
	 * the cube and builds the permission rows. Parallel request arrays such as chkProc and
	 * hidProVerId are read by the same index and must arrive in the same order.
	 */
	@Override
	public void getRequestData(HttpServletRequest request) {		
		// Entity names are stored upper-case; the related-entity lookups below also upper-case
		// typed names before searching.
		this.busEntity.setBusEntNameCmp(request.getParameter("txtName").toUpperCase());
		this.busEntity.setBusEntTitleCmp(request.getParameter("txtTitle"));
		this.busEntity.setBusEntDescCmp(request.getParameter("txtDesc"));
		// An empty image path is stored as null rather than as an empty string.
		this.busEntity.setImgPathCmp("".equals(request.getParameter("txtProjImg"))?null:request.getParameter("txtProjImg"));
		// Entity options live in numbered flags; a checkbox sends "on" only when ticked, so an
		// absent parameter clears the flag.
		this.busEntity.setFlagValue(4, "on".equals(request.getParameter("chkInit")));
        this.busEntity.setFlagValue(5, "on".equals(request.getParameter("chkGenMonEntFnc")));
		
		// When no type arrives, the entity is stored with type F.
		if (request.getParameter("cmbType") == null) {
			busEntity.setBusEntAdminTypeCmp("F");
		}
		else {
			busEntity.setBusEntAdminTypeCmp(request.getParameter("cmbType"));
		}
		
		busEntity.setBusEntAllowUpdInstCmp(request.getParameter("cmbAllowUpd"));
		busEntity.setBusEntUserAdminType("on".equals(request.getParameter("txtUsrAdm")));
		busEntity.setFlagValue(6, "on".equals(request.getParameter("chkTreeEnt")));
        // When no update-permission value arrives, N is stored.
        if (this.busEntity.getBusEntAllowUpdInst() == null) {
            this.busEntity.setBusEntAllowUpdInstCmp("N");
        }

        String embedSignature = request.getParameter("flagEmbedSignature");
        
        // Maps the signature option to flags 7 and 8: an empty value clears both, "1" sets both,
        // and "2" sets 7 and clears 8. A null or any other value leaves both flags as they were.
        if ("".equals(embedSignature)) {
            busEntity.setFlagValue(7, false);
            busEntity.setFlagValue(8, false);
        }
        else if ("1".equals(embedSignature)) {
        	
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, true);
        }
        else if ("2".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, false);
        }

        //Plantilla de ejecución: la personalizada tiene prioridad sobre la estándar
        if (getParStr(request, "txtCusTemplate") != null) 
        {
            busEntity.setBusEntExeTemplateCmp(getParStr(request, "txtCusTemplate"));
        } 
        else 
        {
            busEntity.setBusEntExeTemplateCmp(getParStr(request, "txtTemplate"));
        }
		
		// The numbering choice is always taken, but prefix and postfix settings are read only
		// while the entity has no instances; once instances exist, the stored values are kept.
		busEntity.setBusEntIdeNumCmp(getParStr(request, "radIdeNum"));

        if (!busEntity.getHasInstance()) 
        {
            busEntity.setBusEntIdePreCmp(getParStr(request, "radIdePre"));
            busEntity.setBusEntIdePreFixCmp(getParStr(request, "txtIdePre"));
            busEntity.setBusEntIdePosCmp(getParStr(request, "radIdePos"));
            busEntity.setBusEntIdePosFixCmp(getParStr(request, "txtIdePos"));
        }
		
        //Relaciones con Procesos
        this.busEntRelations = new ArrayList();

        // Process links are collected only for types B and P; for every other type the list stays
        // empty and is sent empty. Begin and end statuses come from cmbIniSta<proId> and
        // cmbEndSta<proId>.
        if (this.busEntity.getBusEntAdminType().equals("B") || this.busEntity.getBusEntAdminType().equals("P")) {
            String selecteds[] = request.getParameterValues("chkProc");
            String verSel[] = request.getParameterValues("hidProVerId");

            if (selecteds != null) {
                for (int iter = 0; iter < selecteds.length; iter++) {
                    BusEntProcessVo value = new BusEntProcessVo();
                    value.setEnvId(getEnvId(request));
                    value.setProId(Integer.valueOf(selecteds[iter]));
                    value.setProVerId(Integer.valueOf(verSel[iter]));
                    
                    //Se obtienen los estados inicial y final para la entidad en el proceso según el id del estado
                    value.setBusEntProBeginEntStaId(getParInt(request, "cmbIniSta" + value.getProId().toString()));
                    value.setBusEntProEndEntStaId(getParInt(request, "cmbEndSta" + value.getProId().toString()));
                    value.setBusEntId(this.busEntity.getBusEntId());
                    this.busEntRelations.add(value);
                }
            }
        }
		
		//Relaciones con Formularios
		this.attributes = new ArrayList();
		// Obtiene los formularios seleccionados y su orden
		String selecteds[] = request.getParameterValues("chkForm");
		String ordSel[] = request.getParameterValues("ordForm");
		if (selecteds != null) {
			int ord = 1;
			for (int iter = 0; iter < selecteds.length; iter++){
				//Construye el vo
				BusEntFormVo value = new BusEntFormVo();				
				value.setEnvId(getEnvId(request));
				value.setFrmId(Integer.valueOf(selecteds[iter]));
				value.setBusEntId(this.busEntity.getBusEntId());
				
				//Se obtiene el orden
				if(request.getParameter("showForm" + selecteds[iter]) != null){
                    value.setBusEntFrmOrder(ord);
                    ord++;
                } else {
                    value.setBusEntFrmOrder(null);
                }
				this.attributes.add(value);
			}
		}

        //Relaciones con formularios de seguimiento
        this.indexes = new ArrayList();
        // Obtiene los formularios seleccionados y su orden
        selecteds = request.getParameterValues("chkMonForm");
        ordSel = request.getParameterValues("ordMonForm");
        if (selecteds != null) {
            int ord = 1;
            for (int iter = 0; iter < selecteds.length; iter++){
            	MonBusEntFormVo value = new MonBusEntFormVo();
				value.setEnvId(getEnvId(request));
				value.setFrmId(Integer.valueOf(selecteds[iter]));
				value.setBusEntId(this.busEntity.getBusEntId());
				
				//Se obtiene el orden
				value.setBusEntFrmOrder(ord);
                ord++;
                indexes.add(value);
            }
        }

        // One list collects both child and parent links; it is created once here and both loops
        // below add to it.
        this.relatedEntities2 = new ArrayList();

        //Relaciones con entidades hijas
        selecteds = request.getParameterValues("txtEntNameChild");
        ordSel = request.getParameterValues("txtEntNameChildRel");
        String ordSel1[] = request.getParameterValues("txtEntNameChildRelNameB");
        String ordSel2[] = request.getParameterValues("txtEntNameChildRelNameA");

        if (selecteds != null) {
            BusEntityVo ent = null;

            for (int iter = 0; iter < selecteds.length; iter++) {
                ent = null;
                // A lookup failure only adds a message; ent then stays null, so the row is also
                // reported as missing and skipped.
                try {
                    ent = CoreFacade.getInstance().getBusEntity(getEnvId(request),selecteds[iter].toUpperCase());
                } catch (DogmaException dE) {
                    this.addMessage(dE);
                }

                if (ent == null) {
                    this.addMessage("La entidad " + selecteds[iter].toUpperCase() + " no existe ");
                    continue;
                }

                // In a child link this entity is role A with cardinality 1, and the child is role
                // B with the cardinality from txtEntNameChildRel.
                BusEntRelatedVo value = new BusEntRelatedVo();
                value.setEnvId(getEnvId(request));
                value.setBusEntIdRoleA(this.busEntity.getBusEntId());
                value.setBusEntIdRoleB(ent.getBusEntId());
                value.setBusEntIdRoleACardinality("1");
                value.setBusEntIdRoleBCardinality(ordSel[iter]);
                value.setBusEntRelNameRoleB(ordSel1[iter]);
                value.setBusEntRelNameRoleA(ordSel2[iter]);
                this.relatedEntities2.add(value);
            }
        }

        //Relaciones con entidades padre
        selecteds = request.getParameterValues("txtEntNameFather");
        ordSel2 = request.getParameterValues("txtEntNameFatherRelNameA");
        ordSel1 = request.getParameterValues("txtEntNameFatherRelNameB");

        if (selecteds != null) {
            BusEntityVo ent = null;

            for (int iter = 0; iter < selecteds.length; iter++) {
                ent = null;
                try {
                    ent = CoreFacade.getInstance().getBusEntity(getEnvId(request),selecteds[iter].toUpperCase());
                } catch (DogmaException dE) {
                    this.addMessage(dE);
                }

                if (ent == null) {
                    this.addMessage("La entidad " + selecteds[iter].toUpperCase() + " no existe ");
                    continue;
                }
                BusEntRelatedVo value = new BusEntRelatedVo();
                value.setEnvId(getEnvId(request));
                value.setBusEntIdRoleB(this.busEntity.getBusEntId());
                value.setBusEntIdRoleA(ent.getBusEntId());
                value.setBusEntIdRoleACardinality("1");
                value.setBusEntIdRoleBCardinality("1");
                value.setBusEntRelNameRoleA(ordSel2[iter]);
                value.setBusEntRelNameRoleB(ordSel1[iter]);
                this.relatedEntities2.add(value);
            }
        }

        // Twenty-four key attribute slots: ten in AttId1 to AttId10, eight numeric in AttIdNum1 to
        // 8 and six date in AttIdDte1 to 6. Each slot takes its id from the matching hidden field.
        this.busEntity.setAttId1Cmp(getParInt(request,"hidAttId1"));
        this.busEntity.setAttId2Cmp(getParInt(request,"hidAttId2"));
        this.busEntity.setAttId3Cmp(getParInt(request,"hidAttId3"));
        this.busEntity.setAttId4Cmp(getParInt(request,"hidAttId4"));
        this.busEntity.setAttId5Cmp(getParInt(request,"hidAttId5"));
        this.busEntity.setAttId6Cmp(getParInt(request,"hidAttId6"));
        this.busEntity.setAttId7Cmp(getParInt(request,"hidAttId7"));
        this.busEntity.setAttId8Cmp(getParInt(request,"hidAttId8"));
        this.busEntity.setAttId9Cmp(getParInt(request,"hidAttId9"));
        this.busEntity.setAttId10Cmp(getParInt(request,"hidAttId10"));

        this.busEntity.setAttIdNum1Cmp(getParInt(request,"hidAttIdNum1"));
        this.busEntity.setAttIdNum2Cmp(getParInt(request,"hidAttIdNum2"));
        this.busEntity.setAttIdNum3Cmp(getParInt(request,"hidAttIdNum3"));
        this.busEntity.setAttIdNum4Cmp(getParInt(request,"hidAttIdNum4"));
        this.busEntity.setAttIdNum5Cmp(getParInt(request,"hidAttIdNum5"));
        this.busEntity.setAttIdNum6Cmp(getParInt(request,"hidAttIdNum6"));
        this.busEntity.setAttIdNum7Cmp(getParInt(request,"hidAttIdNum7"));
        this.busEntity.setAttIdNum8Cmp(getParInt(request,"hidAttIdNum8"));

        this.busEntity.setAttIdDte1Cmp(getParInt(request,"hidAttIdDte1"));
        this.busEntity.setAttIdDte2Cmp(getParInt(request,"hidAttIdDte2"));
        this.busEntity.setAttIdDte3Cmp(getParInt(request,"hidAttIdDte3"));
        this.busEntity.setAttIdDte4Cmp(getParInt(request,"hidAttIdDte4"));
        this.busEntity.setAttIdDte5Cmp(getParInt(request,"hidAttIdDte5"));
        this.busEntity.setAttIdDte6Cmp(getParInt(request,"hidAttIdDte6"));

        // Unique flags are indexed by slot: 0 to 9 for AttId1 to 10, 10 to 17 for AttIdNum1 to 8
        // and 18 to 23 for AttIdDte1 to 6. Only the value 1 sets a flag, so chkAttIdNum3=1 sets
        // index 12 and an absent box clears it.
        if (getParInt(request,"chkAttId1") != null) {
            busEntity.setUniqueConstraint(0, getParInt(request,"chkAttId1").intValue()==1);
        } else {
            busEntity.setUniqueConstraint(0, false);
        }
        if (getParInt(request,"chkAttId2") != null) {
            busEntity.setUniqueConstraint(1, getParInt(request,"chkAttId2").intValue()==1);
        } else {
            busEntity.setUniqueConstraint(1, false);
        }
        if (getParInt(request,"chkAttId3") != null) {
            busEntity.setUniqueConstraint(2, getParInt(request,"chkAttId3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(2, false);
        }
        if (getParInt(request,"chkAttId4") != null) {
        	busEntity.setUniqueConstraint(3, getParInt(request,"chkAttId4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(3, false);
        }
        if (getParInt(request,"chkAttId5") != null) {
        	busEntity.setUniqueConstraint(4, getParInt(request,"chkAttId5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(4, false);
        }
        if (getParInt(request,"chkAttId6") != null) {
        	busEntity.setUniqueConstraint(5, getParInt(request,"chkAttId6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(5, false);
        }
        if (getParInt(request,"chkAttId7") != null) {
        	busEntity.setUniqueConstraint(6, getParInt(request,"chkAttId7").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(6, false);
        }
        if (getParInt(request,"chkAttId8") != null) {
        	busEntity.setUniqueConstraint(7, getParInt(request,"chkAttId8").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(7, false);
        }
        if (getParInt(request,"chkAttId9") != null) {
        	busEntity.setUniqueConstraint(8, getParInt(request,"chkAttId9").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(8, false);
        }
        if (getParInt(request,"chkAttId10") != null) {
        	busEntity.setUniqueConstraint(9, getParInt(request,"chkAttId10").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(9, false);
        }

        if (getParInt(request,"chkAttIdNum1") != null) {
        	busEntity.setUniqueConstraint(10, getParInt(request,"chkAttIdNum1").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(10, false);
        }
        if (getParInt(request,"chkAttIdNum2") != null) {
        	busEntity.setUniqueConstraint(11, getParInt(request,"chkAttIdNum2").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(11, false);
        }
        if (getParInt(request,"chkAttIdNum3") != null) {
        	busEntity.setUniqueConstraint(12, getParInt(request,"chkAttIdNum3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(12, false);
        }
        if (getParInt(request,"chkAttIdNum4") != null) {
        	busEntity.setUniqueConstraint(13, getParInt(request,"chkAttIdNum4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(13, false);
        }
        if (getParInt(request,"chkAttIdNum5") != null) {
        	busEntity.setUniqueConstraint(14, getParInt(request,"chkAttIdNum5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(14, false);
        }
        if (getParInt(request,"chkAttIdNum6") != null) {
        	busEntity.setUniqueConstraint(15, getParInt(request,"chkAttIdNum6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(15, false);
        }
        if (getParInt(request,"chkAttIdNum7") != null) {
        	busEntity.setUniqueConstraint(16, getParInt(request,"chkAttIdNum7").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(16, false);
        }
        if (getParInt(request,"chkAttIdNum8") != null) {
        	busEntity.setUniqueConstraint(17, getParInt(request,"chkAttIdNum8").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(17, false);
        }

        if (getParInt(request,"chkAttIdDte1") != null) {
        	busEntity.setUniqueConstraint(18, getParInt(request,"chkAttIdDte1").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(18, false);
        }
        if (getParInt(request,"chkAttIdDte2") != null) {
        	busEntity.setUniqueConstraint(19, getParInt(request,"chkAttIdDte2").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(19, false);
        }
        if (getParInt(request,"chkAttIdDte3") != null) {
        	busEntity.setUniqueConstraint(20, getParInt(request,"chkAttIdDte3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(20, false);
        }
        if (getParInt(request,"chkAttIdDte4") != null) {
        	busEntity.setUniqueConstraint(21, getParInt(request,"chkAttIdDte4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(21, false);
        }
        if (getParInt(request,"chkAttIdDte5") != null) {
        	busEntity.setUniqueConstraint(22, getParInt(request,"chkAttIdDte5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(22, false);
        }
        if (getParInt(request,"chkAttIdDte6") != null) {
        	busEntity.setUniqueConstraint(23, getParInt(request,"chkAttIdDte6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(23, false);
        }
        if (getParInt(request,"cmbAttText") != null) {
            this.busEntity.setBusEntAttCmb(getParInt(request,"cmbAttText"));
        } else {
            this.busEntity.setBusEntAttCmb(null);
        }

        // One AttributeVo per filled slot, in slot order: text slots, then numeric, then date. The
        // name comes from txtAttName<slot> and the label from hidAttLabel<slot>.
        Collection atts = new ArrayList();
        Collection attsAtt = null;

        if (this.busEntity.getAttId1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId1());
            att.setAttName(getParStr(request,"txtAttName1"));
            att.setAttLabel(getParStr(request,"hidAttLabel1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId2());
            att.setAttName(getParStr(request,"txtAttName2"));
            att.setAttLabel(getParStr(request,"hidAttLabel2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId3());
            att.setAttName(getParStr(request,"txtAttName3"));
            att.setAttLabel(getParStr(request,"hidAttLabel3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId4());
            att.setAttName(getParStr(request,"txtAttName4"));
            att.setAttLabel(getParStr(request,"hidAttLabel4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId5());
            att.setAttName(getParStr(request,"txtAttName5"));
            att.setAttLabel(getParStr(request,"hidAttLabel5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId6());
            att.setAttName(getParStr(request,"txtAttName6"));
            att.setAttLabel(getParStr(request,"hidAttLabel6"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId7() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId7());
            att.setAttName(getParStr(request,"txtAttName7"));
            att.setAttLabel(getParStr(request,"hidAttLabel7"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId8() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId8());
            att.setAttName(getParStr(request,"txtAttName8"));
            att.setAttLabel(getParStr(request,"hidAttLabel8"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId9() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId9());
            att.setAttName(getParStr(request,"txtAttName9"));
            att.setAttLabel(getParStr(request,"hidAttLabel9"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId10() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId10());
            att.setAttName(getParStr(request,"txtAttName10"));
            att.setAttLabel(getParStr(request,"hidAttLabel10"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum1());
            att.setAttName(getParStr(request,"txtAttNameNum1"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum2());
            att.setAttName(getParStr(request,"txtAttNameNum2"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum3());
            att.setAttName(getParStr(request,"txtAttNameNum3"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum4());
            att.setAttName(getParStr(request,"txtAttNameNum4"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum5());
            att.setAttName(getParStr(request,"txtAttNameNum5"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum6());
            att.setAttName(getParStr(request,"txtAttNameNum6"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum6"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum7() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum7());
            att.setAttName(getParStr(request,"txtAttNameNum7"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum7"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum8() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum8());
            att.setAttName(getParStr(request,"txtAttNameNum8"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum8"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte1());
            att.setAttName(getParStr(request,"txtAttNameDte1"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte2());
            att.setAttName(getParStr(request,"txtAttNameDte2"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte3());
            att.setAttName(getParStr(request,"txtAttNameDte3"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte4());
            att.setAttName(getParStr(request,"txtAttNameDte4"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte5());
            att.setAttName(getParStr(request,"txtAttNameDte5"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte6());
            att.setAttName(getParStr(request,"txtAttNameDte6"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte6"));
        	atts.add(att);
        }

        busEntity.setBusEntAttributes(atts);

        // Flag 0 follows chkQryMod only while the entity is not a modal dependency; otherwise the
        // stored value is kept.
        if(!busEntity.isModalDependency()) {
        	busEntity.setFlagValue(0, "on".equals(getParStr(request,"chkQryMod")));
        }

        busEntity.setFlagValue(2, "on".equals(getParStr(request,"chkAutQry")));
        busEntity.setFlagValue(3, "on".equals(getParStr(request,"chkCod")));
        
        
        //Se obtienen los estados asignados a la entidad de negocio
        securityGroups= new ArrayList();        
        selecteds = request.getParameterValues("chkStatus");
        
        if (selecteds != null) {
            for (int iter = 0; iter < selecteds.length; iter++) {
            	BusEntStaRelationVo value = new BusEntStaRelationVo();
                value.setEntStaId(Integer.valueOf(selecteds[iter]));
                value.setBusEntId(busEntity.getBusEntId());
                value.setEnvId(getEnvId(request));
                securityGroups.add(value);
            }
        }
        
        //Atributos combo
    	selecteds = request.getParameterValues("txtAttId");
    	ordSel = request.getParameterValues("txtEntId");     
    	busEntity.setColBusEntAttCmb(new ArrayList<BusEntAttCmbVo>());
        if (selecteds != null) {
        	 for (int iter = 0; iter < selecteds.length; iter++) {
        		BusEntAttCmbVo value= new BusEntAttCmbVo();
        		value.setEnvId(getEnvironmentId());
        		value.setBusEntId(busEntity.getBusEntId());
        		value.setAttId(Integer.valueOf(selecteds[iter]));
        		value.setBusEntIdCmb(Integer.valueOf(ordSel[iter]));
        		busEntity.getColBusEntAttCmb().add(value);        		
        	}
        }
      //Datos para la configuración de procesos de la entidad
        entDefinitionXml = getParStr(request, "txtMap");
        entStaDefinitionXml = getParStr(request, "txtEntityStateXML");
        
    
    //Se evalua el id del proyecto
    if((request.getParameter("selPrj")!=null)&&!request.getParameter("selPrj").equals("0")){
    	this.busEntity.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
    }else{
    	this.busEntity.setPrjIdCmp(null);
    }
    //Cube administration
    if(request.getParameter("chkCreateCbe")!=null &&
    		"on".equals(request.getParameter("chkCreateCbe"))
    		){
    	this.populateFromRequest(request);
    }else {
    	if(this.cube!=null){
    		boolean st = this.deleteCubeData(this.getUserData(request).getUserId());
    		if(st){
    			this.busEntity.setCubeId(null);
    			this.schema = null;
    			this.cube = null;
    			schBusClaActivity = null;
    		}else 
    			this.addMessage("Error al eliminar el cubo");
    	}
    		
    }
     //Se crea la colección de permisos de acceso a la entidad
        //Se determina si se utilizan los permisos de proyecto
        final boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
        this.objAccesses = new ArrayList<ObjAccessVo>();

        if(!usePrjPerms) {
            //Se crea la colección de permisos de acceso a la entidad
            String readPermatts[] = request.getParameterValues("hidPoolId");
            String readOnly[] = request.getParameterValues("hidRead");
            String readRW[] = request.getParameterValues("hidMod");

            for (int iter = 0; readPermatts != null && iter < readPermatts.length; iter++) {
            	//Genera el vo de acceso al objeto
            	ObjAccessVo obj = new ObjAccessVo();
            	obj.setEnvId(getEnvId(request));
            	obj.setObjAccId(busEntity.getBusEntId());
            	obj.setFlagValue(ObjAccessVo.FLAG_ENTITY,true);
                obj.setEntitySyncType(2);
                obj.setPoolId(Integer.valueOf(readPermatts[iter]));                
                obj.setObjAccUsePrj(0);
                obj.setObjAccReadOnly(Integer.valueOf(readOnly[iter]));
                obj.setObjAccReadWrite(Integer.valueOf(readRW[iter]));
                this.objAccesses.add(obj);
            }
        }else {
        	ObjAccessVo obj = new ObjAccessVo();
        	obj.setEnvId(getEnvId(request));
        	obj.setObjAccId(busEntity.getBusEntId());
        	obj.setFlagValue(ObjAccessVo.FLAG_ENTITY,true);
        	obj.setEntitySyncType(2);
        	obj.setPoolId(-1);                
        	obj.setObjAccUsePrj(1);
        	this.objAccesses.add(obj);
        	
        } 
	}
/**
 * Función auxiliar que regresa verdadero si el entero se encuentra en la
 * cadena de enteros. Si se envía un arreglo de cadenas nulo se regresa falso.
 * @param intSt arreglo de enteros en forma de cadena
 * @param i entero a buscar
 * @return verdadero si el entero está en el arreglo
 */
private boolean containsInt(String[]intSt,int i){		
	// Each element is parsed with Integer.valueOf, so a non-numeric element throws
	// NumberFormatException. For example, {"0","3"} with i=3 returns true and with i=1 returns
	// false.
	if(intSt==null)
		return false;
	for(int iter=0;iter<intSt.length;iter++){
		if(i == Integer.valueOf(intSt[iter]).intValue())
			return true;
	}
	return false;
    }

	/**
	 * Fills the entity values using the request object.
	 * 
	 * @param request
	 *            request object
	 */
	private void populateFromRequest(HttpServletRequest request)
	{
		// Entity Data Warehouse
		// Per Schema (Entity)
		Collection cubes = new ArrayList();
		// The first time a cube is enabled, new cube and schema VOs are created with sync type 1.
		// The schema name SCHEMA_ENTITY_<NAME> is cut to 50 characters; the 14-character prefix
		// leaves room for 36 name characters.
		if (this.cube == null)
		{
			this.cube = new CubeVo();
			this.cube.setEntitySyncType(1);
			this.schema = new SchemaVo();
			String schemaName = "SCHEMA_ENTITY_"
					+ this.busEntity.getBusEntName().toUpperCase();
			this.schema
					.setSchemaName(schemaName.length() > 50 ? schemaName
							.substring(0, 50) : schemaName);
			this.schema.setSchemaDesc("Autogenerated schema for entity '"
					+ this.busEntity.getBusEntName() + "'");
			if (this.busEntity.getEnvId() == null)
			{
				this.busEntity.setEnvId(getEnvId(request));
			}
			this.schema.setEnvId(this.busEntity.getEnvId());
			this.cube.setEnvId(this.busEntity.getEnvId());
			this.schema.setEntitySyncType(1);
		}
		// From here on the cube is rebuilt on every call, whether the cube was just created or
		// already loaded.
		this.schema.setFlagType("E");
		// The schema tree is rebuilt from scratch, but the roles edited through
		// saveDimsRestrictions are moved to the new tree so restrictions survive a save.
		Collection roles = this.schemaInfo.getRoles();
		this.schemaInfo = new SchemaInfoVo();
		this.schemaInfo.setRoles(roles);
		this.schemaInfo
				.setName("SCHEMA_ENTITY_" + this.busEntity.getBusEntName());
		// Per Cube
		CubeInfoVo cubeInfo = new CubeInfoVo();
		
		// The cube name is stored upper-case and set both on the cube VO and on its schema-tree
		// entry, and it becomes the schema's current cube.
		cubeInfo.setName(request.getParameter("txtCbeName").toUpperCase());
		this.cube.setCubeName(request.getParameter("txtCbeName").toUpperCase());
		this.cube.setCubeTitle(request.getParameter("txtCbeTitle"));
		this.schemaInfo.setActualCube(this.cube.getCubeName());
		if (request.getParameter("txtCbeDesc") != null)
		{
			this.cube.setCubeDesc(request.getParameter("txtCbeDesc"));
		}
		else
		{
			this.cube.setCubeDesc("");
		}
		// An entity that has no environment yet takes the request's, and cube, cube entry and
		// schema tree all use that same environment id.
		if (this.busEntity.getEnvId() == null)
		{
			this.busEntity.setEnvId(getEnvId(request));
		}
		this.cube.setEnvId(this.busEntity.getEnvId());
		cubeInfo.setEnvId(this.busEntity.getEnvId());
		this.schemaInfo.setEnvId(this.busEntity.getEnvId());
		// Per Table
		TableInfoVo table = new TableInfoVo();
		// Fact table named after entity and environment; entity 42 in environment 1 gives
		// DW_ENTITY_42_1.
		table.setName("DW_ENTITY_" + this.busEntity.getBusEntId() + "_"
				+ this.busEntity.getEnvId());
		cubeInfo.setTable(table);
		// Per Dimension
		String[] attIds = null;
		String[] attTypes = null;
		String[] dwColIds = null;
		String[] mapEntityIds = null;
		String[] dimName = null;
		String[] dimProp = null;
		String[] checkYearArr = null;
		String[] checkSemArr = null;
		String[] checkTrimArr = null;
		String[] checkMonArr = null;
		String[] checkWeekDayArr = null;
		String[] checkDayArr = null;
		String[] checkHourArr = null;
		String[] checkMinArr = null;
		String[] checkSecArr = null;
		
		if (request.getParameterValues("hidAttName") != null)
			request.getParameterValues("hidAttName");
		// Each array is taken only when present and otherwise stays null; containsInt answers
		// false for a null array. The date-part arrays hold the row indexes of ticked boxes, so
		// containsInt(checkYearArr, i) asks whether row i ticked Year.
		if (request.getParameterValues("hidAttId") != null)
			attIds = request.getParameterValues("hidAttId");
		if (request.getParameterValues("hidAttType") != null)
			attTypes = request.getParameterValues("hidAttType");
		if (request.getParameterValues("hidDimEntDwColId") != null)
			dwColIds = request.getParameterValues("hidDimEntDwColId");
		if (request.getParameterValues("txtMapEntityId") != null)
			mapEntityIds = request.getParameterValues("txtMapEntityId");
		if (request.getParameterValues("txtDimName") != null)
			dimName = request.getParameterValues("txtDimName");
		if (request.getParameterValues("hidDimProp") != null)
			dimProp = request.getParameterValues("hidDimProp");
		if (request.getParameterValues("chkYear") != null)
			checkYearArr = request.getParameterValues("chkYear");
		if (request.getParameterValues("chkSem") != null)
			checkSemArr = request.getParameterValues("chkSem");
		if (request.getParameterValues("chkTrim") != null)
			checkTrimArr = request.getParameterValues("chkTrim");
		if (request.getParameterValues("chkMonth") != null)
			checkMonArr = request.getParameterValues("chkMonth");
		if (request.getParameterValues("chkWeekDay") != null)
			checkWeekDayArr = request.getParameterValues("chkWeekDay");
		if (request.getParameterValues("chkDay") != null)
			checkDayArr = request.getParameterValues("chkDay");
		if (request.getParameterValues("chkHour") != null)
			checkHourArr = request.getParameterValues("chkHour");
		if (request.getParameterValues("chkMin") != null)
			checkMinArr = request.getParameterValues("chkMin");
		if (request.getParameterValues("chkSec") != null)
			checkSecArr = request.getParameterValues("chkSec");
		
		Collection dimensions = new ArrayList();
		// Loaded columns are reused when present; otherwise an empty list collects the new ones.
		if (this.dwColumns == null)
		{
			this.dwColumns = new ArrayList();
		}
		// Builds one dimension per submitted row. Columns are matched first so saved ones keep
		// their ids instead of being duplicated.
		for (int i = 0; i < attIds.length; i++)
		{
			DimensionInfoVo dimension = new DimensionInfoVo();
			dimension.setName(dimName[i]);
			dimension.setEnvId(this.cube.getEnvId());
			// Looks for an existing dw column for this dimension
			EntityDwColumnVo entityDwColumnVo = null;
			boolean isOnDwColumns = false;
			// A column matches when its stored id equals the row's hidDimEntDwColId. An unsaved
			// column also matches when the row's id is 0 and it is a dimension, sync type 1 or 2,
			// for the same attribute. The loop stops on the first match, leaving entityDwColumnVo
			// pointing at it.
			for (Iterator it = this.dwColumns.iterator(); it.hasNext()
					&& !isOnDwColumns;)
			{
				entityDwColumnVo = (EntityDwColumnVo) it.next();
				if (entityDwColumnVo.getEntityDwColumnId() != null
						&& entityDwColumnVo.getEntityDwColumnId().intValue() == Integer
								.valueOf(dwColIds[i]).intValue())
				{
					isOnDwColumns = true;
				}
				if (entityDwColumnVo.getEntityDwColumnId() == null
						&& Integer.valueOf(dwColIds[i]).intValue() == 0
						//The Attribute is the same from the entityColumnDw
						&& Integer.valueOf(attIds[i]).intValue() == entityDwColumnVo
								.getAttId().intValue()
						&& (entityDwColumnVo.getEntitySyncType() == 2 || entityDwColumnVo
								.getEntitySyncType() == 1)
						&& entityDwColumnVo.getDwType().intValue() == 1)
				{
					isOnDwColumns = true;
				}
			}
			// Without a match the variable still points at the last column examined, so a new VO
			// replaces it before any field is written.
			if (!isOnDwColumns)
			{
				entityDwColumnVo = new EntityDwColumnVo();
			}
			// Matched and new columns alike are rewritten. All nine date-level flags are cleared
			// here and set again below only for the ticked parts, so unticking a part clears its
			// flag.
			entityDwColumnVo.setEntityId(this.busEntity.getBusEntId());
			entityDwColumnVo.setEnvId(getEnvId(request));
			// An empty value, "0" or null means the dimension maps no other entity, and the mapped
			// entity name is cleared too.
			if ((mapEntityIds[i] == null || "".equals(mapEntityIds[i]) || "0"
					.equals(mapEntityIds[i])))
			{
				entityDwColumnVo.setEntMapId(null);
				entityDwColumnVo.setAttMapEntName(null);
			}
			else
			{
				entityDwColumnVo.setEntMapId(Integer.valueOf(mapEntityIds[i]));
			}					
			entityDwColumnVo.setAttId(Integer.valueOf(attIds[i]));
			entityDwColumnVo.setAttType(attTypes[i]);			
			entityDwColumnVo.setDwType(1);
			entityDwColumnVo.setDwName(dimName[i]);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, false);
			

			// Each dimension gets one hierarchy with an All member. The All member's name is the
			// first ;-separated part of hidDimProp, or ALL when that part is empty or the array is
			// missing.
			HierarchyInfoVo hierarchy = new HierarchyInfoVo();
			hierarchy.setName(dimName[i]);
			hierarchy.setHasAll("true");
			// Default value:
			if (dimProp != null)
			{
				hierarchy
						.setAllMemberName(getDelimitedPart(dimProp[i], 0));
				entityDwColumnVo
						.setAllMemberName(getDelimitedPart(dimProp[i], 0));
			}
			else
			{
				hierarchy.setAllMemberName("ALL");
				entityDwColumnVo.setAllMemberName("ALL");
			}
			Collection levels = new ArrayList();
			Collection hierarchies = new ArrayList();
			Integer attId = new Integer(attIds[i]);
			String attDSName = null;
			try
			{
				// The attribute's column base name drives all level column names. On failure a
				// message is added and the method returns at once, so later rows, measures,
				// pruning, profiles and the duplicate and force-save flags are skipped in this
				// call.
				attDSName = CoreFacade.getInstance().getValidNameForEntityColumn(
						entityDwColumnVo.getEnvId(), attId);
			}
			catch (DogmaException e)
			{
				this.addMessage(e);
				return;
			}

			// A non-date attribute gets one level named like the dimension that reads <base>_DIM.
			// Type N marks it Numeric; other types set no level type.
			if (!"D".equals(attTypes[i]))
			{
				LevelsInfoVo level = new LevelsInfoVo();
				level.setUniqueMembers("true");
				level.setLevelType("Regular");
				level.setHideMemberIf("Never");
				level.setName(dimName[i]);
				level.setColumn(attDSName + "_DIM");
				if ("N".equals(attTypes[i]))
				{
					level.setType("Numeric");
				}
				levels.add(level);
			}
			else
			{
				// Date attribute: one level per selected date part
				if (containsInt(checkYearArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Year");
					level.setType("Integer");
					level.setColumn(attDSName + "_YEAR");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR, true);
				}
				if (containsInt(checkSemArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Semester");
					level.setType("String");
					level.setColumn(attDSName + "_SEM");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, true);
				}
				if (containsInt(checkTrimArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Trimester");
					level.setType("String");
					level.setColumn(attDSName + "_TRIM");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, true);
				}
				if (containsInt(checkMonArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Month");
					level.setType("String");
					level.setColumn(attDSName + "_MONTH");
					// Month and WeekDay levels also name an ordinal column, the _NUM variant of
					// the same base.
					level.setOrdinalColumn(attDSName + "_MONTH_NUM");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, true);
				}

				if (containsInt(checkWeekDayArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("WeekDay");
					level.setType("String");
					level.setColumn(attDSName + "_WEEKDAY");
					level.setOrdinalColumn(attDSName + "_WEEKDAY_NUM");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, true);
				}

				if (containsInt(checkDayArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					// Day is the only date level declared with unique members true; every other
					// date level uses false.
					level.setUniqueMembers("true");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Day");
					level.setType("Integer");
					level.setColumn(attDSName + "_DAY");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, true);
				}

				if (containsInt(checkHourArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Hour");
					level.setType("Integer");
					level.setColumn(attDSName + "_HOUR");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, true);
				}

				if (containsInt(checkMinArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Minute");
					level.setType("Integer");
					level.setColumn(attDSName + "_MIN");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, true);
				}

				if (containsInt(checkSecArr, i))
				{
					LevelsInfoVo level = new LevelsInfoVo();
					level.setUniqueMembers("false");
					level.setLevelType("Regular");
					level.setHideMemberIf("Never");
					level.setName("Second");
					level.setType("Integer");
					level.setColumn(attDSName + "_SEC");
					levels.add(level);
					entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, true);
				}
			}
			hierarchy.setLevels(levels);
			hierarchies.add(hierarchy);
			dimension.setHierarchies(hierarchies);
			dimensions.add(dimension);
			
			// A matched column is already in the list; only a new one is appended, so saved
			// columns are never added twice.
			if(!isOnDwColumns) //If it doesn't exist in dwColums then add it 
				this.dwColumns.add(entityDwColumnVo);
		}
		cubeInfo.setDimensions(dimensions);

		String[] hidAttMeasIds = null;
		String[] hidAttMeasTypes = null;
		String[] hidMeasEntDwColId = null;
		String[] dispName = null;
		String[] typeMeasures = null;
		String[] hidAgregator = null;
		String[] hidFormat = null;
		String[] hidFormula = null;
		String[] hidVisible = null;

		// Measure arrays follow the same present-or-null rule. All of them are read by the same
		// row index i, and selTypeMeasure decides each row's kind.
		if (request.getParameterValues("hidAttMeasId") != null)
			hidAttMeasIds = request.getParameterValues("hidAttMeasId");
		if (request.getParameterValues("hidAttMeasName") != null)
			request.getParameterValues("hidAttMeasName");
		if (request.getParameterValues("hidAttMeasType") != null)
			hidAttMeasTypes = request.getParameterValues("hidAttMeasType");
		if (request.getParameterValues("hidMeasEntDwColId") != null)
			hidMeasEntDwColId = request.getParameterValues("hidMeasEntDwColId");
		if (request.getParameterValues("dispName") != null)
			dispName = request.getParameterValues("dispName");
		if (request.getParameterValues("selTypeMeasure") != null)
			typeMeasures = request.getParameterValues("selTypeMeasure");
		if (request.getParameterValues("selAgregator") != null)
			hidAgregator = request.getParameterValues("selAgregator");
		if (request.getParameterValues("format") != null)
			hidFormat = request.getParameterValues("format");
		if (request.getParameterValues("formula") != null)
			hidFormula = request.getParameterValues("formula");
		if (request.getParameterValues("visible") != null)
			hidVisible = request.getParameterValues("visible");
		Collection measures = new ArrayList();

		Collection calculatedMembers = new ArrayList();
		// Builds one measure or calculated member per row and matches existing measure columns the
		// same way as dimensions.
		for (int i = 0; i < hidAttMeasIds.length; i++)
		{
			// Looks for an existing dw column for this measure
			EntityDwColumnVo entityDwColumnVo = null;
			boolean isOnDwColumns = false;
			for (Iterator it = this.dwColumns.iterator(); it.hasNext()
					&& !isOnDwColumns;)
			{
				entityDwColumnVo = (EntityDwColumnVo) it.next();
				// A saved column matches when its id equals a non-zero hidMeasEntDwColId. An
				// unsaved measure column, sync type 1 or 2, also matches a plain-measure row whose
				// id is 0, if the column has no attribute or the same one.
				if (entityDwColumnVo.getEntityDwColumnId() != null
						&& hidMeasEntDwColId != null
						&& !"0".equals(hidMeasEntDwColId[i])
						&& entityDwColumnVo.getEntityDwColumnId().intValue() == Integer
								.valueOf(hidMeasEntDwColId[i]).intValue())
				{
					isOnDwColumns = true;
				}
				if (entityDwColumnVo.getEntityDwColumnId() == null
						&& hidMeasEntDwColId != null
						&& Integer.valueOf(hidMeasEntDwColId[i]).intValue() == 0
						&& (entityDwColumnVo.getEntitySyncType() == 2 || entityDwColumnVo
								.getEntitySyncType() == 1)
						&& entityDwColumnVo.getDwType().intValue() == 2
						&& "0".equals(typeMeasures[i]))
				{
					if (entityDwColumnVo.getAttId() != null)
					{
						if (Integer.valueOf(hidAttMeasIds[i]).intValue() == entityDwColumnVo
								.getAttId().intValue())
						{
							isOnDwColumns = true;
						}
					}
					else
					{
						isOnDwColumns = true;
					}
				}
			}
			if (!isOnDwColumns)
			{
				entityDwColumnVo = new EntityDwColumnVo();
			}
			// Matched or new, the column is rewritten as a measure named by its display name, and
			// every date-level flag is cleared because measures have no levels.
			entityDwColumnVo.setEntityId(this.busEntity.getBusEntId());
			entityDwColumnVo.setEnvId(getEnvId(request));
			entityDwColumnVo.setDwType(2);
			entityDwColumnVo.setDwName(dispName[i]);

			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_YEAR, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEMESTER, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_TRIMESTER, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MONTH, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_WEEKDAY, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_DAY, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_HOUR, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_MIN, false);
			entityDwColumnVo.setFlagValue(EntityDwColumnVo.FLAG_LVL_SEC, false);
			
			// Type 0 is a plain measure over an attribute; any other type is a calculated member
			// built from a formula.
			if ("0".equals(typeMeasures[i]))
			{
			entityDwColumnVo.setAttId(Integer.valueOf(hidAttMeasIds[i]));

				MeasureInfoVo measure = new MeasureInfoVo();
					measure.setName(dispName[i]);
				// Aggregator codes map to a lower-case schema name and an upper-case column value:
				// 0 sum, 1 avg, 2 count, 3 min, 4 max, 5 distinct count. Any other code leaves
				// both unset.
				if ("0".equals(hidAgregator[i]))
				{
					measure.setAggregator("sum");
					entityDwColumnVo.setAgregator("SUM");
					
				}
				else if ("1".equals(hidAgregator[i]))
				{
					measure.setAggregator("avg");
					entityDwColumnVo.setAgregator("AVG");
					
				}
				else if ("2".equals(hidAgregator[i]))
				{
					measure.setAggregator("count");
					entityDwColumnVo.setAgregator("COUNT");
					
				}
				else if ("3".equals(hidAgregator[i]))
				{
					measure.setAggregator("min");
					entityDwColumnVo.setAgregator("MIN");
					
				}
				else if ("4".equals(hidAgregator[i]))
				{
					measure.setAggregator("max");
					entityDwColumnVo.setAgregator("MAX");
					
				}
				else if ("5".equals(hidAgregator[i]))
				{
					measure.setAggregator("distinct count");
					entityDwColumnVo.setAgregator("DISTINCT COUNT");					
				}
			// The measure column is <base>_MSR. The same failure rule as for dimensions applies:
			// one message, then the whole method returns.
			Integer attId = new Integer(hidAttMeasIds[i]);
				String attDSName = null;
				try
				{
					attDSName = CoreFacade.getInstance()
							.getValidNameForEntityColumn(entityDwColumnVo.getEnvId(),
									attId);
				}
				catch (DogmaException e)
				{
					this.addMessage(e);
					return;
				}
					measure.setColumn(attDSName + "_MSR");
					// Extended properties
					measure.setFormatString(hidFormat[i]);
					entityDwColumnVo.setFormat(hidFormat[i]);					
			
				boolean saveVisible = false;
				// hidVisible holds row indexes of checked boxes or "on". A single "on" makes every
				// row visible. For example, {"0","2"} makes rows 0 and 2 visible. An absent array
				// leaves every row hidden.
				for (int k = 0; !saveVisible && hidVisible != null && k < hidVisible.length; k++)
				{
					if ((Integer.valueOf(i).toString()).equals(hidVisible[k])
							|| "on".equals(hidVisible[k]))
					{
						saveVisible = true;
					}
				}
				measure.setVisible(Boolean.valueOf(saveVisible).toString());
				if (saveVisible)
				{
					entityDwColumnVo.setVisibility(1);
				}
				else
				{
					entityDwColumnVo.setVisibility(0);
				}
				if ("D".equals(hidAttMeasTypes[i]))
				{
					if ("count".equals(measure.getAggregator())
								|| "distinct count".equals(measure.getAggregator()))
					{
						measure.setDataType("Integer");
						entityDwColumnVo.setType("D");
						entityDwColumnVo.setAttType("D");
					}
					else
					{
						measure.setDataType("Numeric");
						entityDwColumnVo.setType("D");
						entityDwColumnVo.setAttType("D");
					}
				}
				else if ("N".equals(hidAttMeasTypes[i]))
				{
					if ("count".equals(measure.getAggregator())
								|| "distinct count".equals(measure.getAggregator()))
					{
						measure.setDataType("Integer");
						entityDwColumnVo.setType("I");
						entityDwColumnVo.setAttType("N");
					}
					else
					{
						measure.setDataType("Numeric");
						entityDwColumnVo.setType("N");
						entityDwColumnVo.setAttType("N");
					}
				}
				else
				{
					if ("count".equals(measure.getAggregator())
								|| "distinct count".equals(measure.getAggregator()))
					{
						measure.setDataType("Integer");
						entityDwColumnVo.setType("S");
						entityDwColumnVo.setAttType("S");
					}
					else
					{
						measure.setDataType("Numeric");
						entityDwColumnVo.setType("S");
						entityDwColumnVo.setAttType("S");
					}
				}
				measures.add(measure);
			}
			else
			{
				// Calculated Measure
				
				CalculatedMemberInfoVo calculatedMember = new CalculatedMemberInfoVo();
				// The formula must read "<measure> <op> <operand>". The first space ends the
				// measure name, the operator is the next character, and the operand starts two
				// characters later. Both "SALES * 2" and "SALES / COST" follow this pattern.
				calculatedMember.setName(dispName[i]);
				String formula = hidFormula[i];
					int posSpace = formula.indexOf(" ");
				String memberName = formula.substring(0, posSpace);
				String formulaAux = formula.substring(posSpace + 1, formula
						.length());
				String operator = formulaAux.substring(0, 1);
				String number = formulaAux.substring(2, formulaAux.length());
				boolean isNumber = true;
					try
					{
						Double.parseDouble(number);
					}
					catch (NumberFormatException ex)
					{
						isNumber = false;
					}
					// A numeric operand stays literal and a name is bracketed as a measure, so
					// "SALES * 2" becomes "[Measures].[SALES] * 2" and "SALES / COST" becomes
					// "[Measures].[SALES] / [Measures].[COST]". The column keeps the raw formula
					// text.
					if (isNumber)
					{
						formula = "[Measures].[" + memberName + "] " + operator
								+ " " + number;
					}
					else
					{
						formula = "[Measures].[" + memberName + "] " + operator
								+ " [Measures].[" + number + "]";
					}
				calculatedMember.setFormula(formula);
				calculatedMember.setDimension("Measures");
				entityDwColumnVo.setFormula(hidFormula[i]);
					
				// Visibility of a calculated member follows the same index-or-"on" rule as plain
				// measures above.
				boolean saveVisible = false;
				for (int k = 0; !saveVisible && hidVisible != null && k < hidVisible.length; k++)
				{
					if ((Integer.valueOf(i).toString()).equals(hidVisible[k])
							|| "on".equals(hidVisible[k]))
					{
						saveVisible = true;
					}
				}
				calculatedMember.setVisible(Boolean.valueOf(saveVisible)
						.toString());
				if (saveVisible)
				{
					entityDwColumnVo.setVisibility(1);
				}
				else
				{
					entityDwColumnVo.setVisibility(0);
				}
				calculatedMembers.add(calculatedMember);
			}
			if(!isOnDwColumns) //If it doesn't exist in dwColums then add it 
				this.dwColumns.add(entityDwColumnVo);
		}
		// Plain and calculated measures go into one cube entry, which becomes the only cube of the
		// rebuilt schema tree.
		cubeInfo.setMeasures(measures);
		cubeInfo.setCalculatedMembers(calculatedMembers);
		cubes.add(cubeInfo);
		this.schemaInfo.setCubes(cubes);
		// Removes dwColums that are not necessary
		for (Iterator it = this.dwColumns.iterator(); it.hasNext();)
		{
			EntityDwColumnVo entityDwColumnVo = (EntityDwColumnVo) it.next();

			if (!(entityDwColumnVo.getEntityDwColumnId() == null || entityDwColumnVo.getEntityDwColumnId().intValue() == 0))
			{
				// Here isOnDwColumns starts true and turns false once the id is found among the
				// submitted rows, so true means remove.
				boolean isOnDwColumns = true;
				for (int i = 0; i < dwColIds.length; i++)
				{
					if (entityDwColumnVo.getEntityDwColumnId().intValue() == Integer.valueOf(dwColIds[i]).intValue())
						isOnDwColumns = false;
				}
				if(isOnDwColumns)
					for (int i = 0; i < hidMeasEntDwColId.length; i++)
					{
						if (entityDwColumnVo.getEntityDwColumnId().intValue() == Integer.valueOf(hidMeasEntDwColId[i]).intValue())
							isOnDwColumns = false;
					}
				if (isOnDwColumns)
				{
					// The scan then restarts from the head, where kept columns simply pass the
					// test again. Continuing a fail-fast iterator, such as an ArrayList's, after
					// remove would throw ConcurrentModificationException.
					this.dwColumns.remove(entityDwColumnVo);
					// Iterator must be updated after remove element.					
					it = dwColumns.iterator();
				}
			}
		}
		// Profiles
		String[] profilesId = request.getParameterValues("chkPrf");
		try
		{
			this.profiles = new ArrayList<ProfileVo>();
			if (profilesId != null)
			{
				for (int i = 0; i < profilesId.length; i++)
				{
					this.profiles.add(CoreFacade.getInstance().getProfile(
							Integer.valueOf(profilesId[i])));
				}
			}
		}
		catch (DogmaException e)
		{
			this.addMessage(e);
		}
		// Duplicate Cube
		if ("2".equals(request.getParameter("radSelected")))
		{
			this.checkDuplicates = false;
			String date = getParStr(request, "txtFchIni");
			String hour = getParStr(request, "txtHorIni");
			if (date != null && hour != null)
			{
				// The hour is split at TIME_SEPARATOR into hours and minutes; if that separator is
				// ':' then "09:45" gives 9 and 45. An hour containing "_" keeps 00:00.
				String[] arrHour = hour
						.split(String.valueOf(Parameters.TIME_SEPARATOR));
				Date newDate = DogmaUtil.stringToDate(getEnvId(request), date);
				if (newDate != null)
				{
					GregorianCalendar calendar = new GregorianCalendar();
					calendar.setTime(newDate);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int hours = 0;
					int minutes = 0;
					if ((hour.indexOf("_") == -1))
					{
						hours = Integer.parseInt(arrHour[0]);
						minutes = Integer.parseInt(arrHour[1]);
					}
					GregorianCalendar calendarFin = new GregorianCalendar();
					// Year, month and day come from the parsed date with Calendar's zero-based
					// month, which set expects too, and seconds are forced to 0.
					calendarFin.set(year, month, day, hours, minutes, 0);
					lastModified = calendarFin.getTime();
				}
				else
				{
					this.checkDuplicates = true;
				}
			}
			else
			{
				this.checkDuplicates = true;
			}
		}
		// ForceSave.
		if (request.getParameter("chkLodInMemAtStart") != null
				&& "on".equals((request.getParameter("chkLodInMemAtStart"))))
		{
			// Force-save is only ever switched on here; nothing in this method clears it.
			forceSave = true;
		}
	}	// Field that keeps the permissions of the current object.
	/**
	 * Filled by getAllStatus the first time it runs and reused for the rest of this bean's life,
	 * so statuses added later are not listed until a new bean is created.
	 */
	private Collection allStatus = null;

	// ---------------------------------------------------- 
    //          	    LOGIC METHODS                        
    // ----------------------------------------------------
    
    /**
     * Returns the position in the schema definition delimited with ; for the desired filed 
     * @param scheduleFormat
     * @param position
     * @return
     */
    private String getDelimitedPart(String scheduleFormat, int position) {
    	
    	// Position 0 defaults to ALL and other positions to "". A null format returns the default,
    	// and an empty part also keeps it. For example, "TOTAL;x" gives TOTAL for position 0,
    	// while ";x" gives ALL.
    	String result = "";
    	// We set the default value taking into account the field that we want to show.
    	switch (position) {
    		case 0  : result = "ALL"; 		break; // ALL case is by default.
    	}
    	
    	// If the cube config format was not introduced we return the default value.
    	if (scheduleFormat == null) return result;

    	// We retrieve the field.
    	String [] data = scheduleFormat.split(";");
    	if (data[position] != null && !"".equals(data[position]))
    		result = data[position];
    	return result;
    }
	
    /**
     * Deletes the olap data corresponding to the business entity and the combination
     * with processes received. 
     * @param processes
     */
    private boolean deleteCubeData (String processes) {
    	try {
    		// Deletes the warehouse data of the loaded cube through CoreFacade; a failure becomes
    		// a message and false, which getRequestData uses to keep the cube attached.
    		return CoreFacade.getInstance().deleteSchemaProcessOrEntityCubeData(
    				this.busEntity, this.busEntity.getEnvId(), this.schema,
    				this.schBusClaActivity, this.cube.getCubeName(), processes);
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}	  
    }
	  
	// ----------------------------------------------------------
	//						 GENERAL LOGIC METHODS
	// ----------------------------------------------------------
  
    public Collection<ProjectVo> getProjects(HttpServletRequest request) {
    	try {
    		// Projects come from the user's environment rather than from the loaded entity; null
    		// signals an error after a message is added.
    		Integer environmentId = getUserData(request).getEnvironmentId();
    		return CoreFacade.getInstance().getAllProjects(environmentId);
    	} catch (DogmaException e) {
    		addMessage (e);
    		return null;
    	}  
    }
    
    public boolean clone (HttpServletRequest request) {
    	try {
    		// The new name, upper-cased, is written into the loaded VO, which then serves as the
    		// template while the current id names the source entity. chkCloneCbe asks to clone the
    		// business classes too.
    		busEntity.setBusEntName(request.getParameter("txtName").toUpperCase());
    		boolean cloneBusinessClasses = false;
    		if(request.getParameter("chkCloneCbe")!=null && "on".equals(request.getParameter("chkCloneCbe"))){
    			cloneBusinessClasses = true;
    		}
    		CoreFacade.getInstance().cloneBusEntity(busEntity.getBusEntId(), busEntity, getUserData(request), cloneBusinessClasses);
    		setOperationComplete();
    		return true;
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}  
    }
    
    /**
     * Rebuild cube data for the selected business entities.
     * @param request
     */
    public void rebuildCubeTables(HttpServletRequest request) {
    	// Gathers the checked rows. Each row keeps the full VO from the current page list when env
    	// and id match, or otherwise a stub with just those ids.
    	try{
    		// Retrieves the selected business entities.
    		Collection cols=new ArrayList();
    		for(int i=0;i<rowsPerPage;i++) {
    			String chkVal=request.getParameter("chkSel"+i);
    			if(chkVal!=null && chkVal.equals("on")) {
    				BusEntityVo obj = new BusEntityVo();
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				Collection cursor = getList();
    				if (cursor != null) {
    					Iterator iterator = cursor.iterator();
    					while (iterator.hasNext()) {
    						BusEntityVo item = (BusEntityVo)iterator.next();
    						if (item.getEnvId().equals(obj.getEnvId()) &&
    								item.getBusEntId().equals(obj.getBusEntId())) {
    							obj = item;
    						}
    					}
    				}
    				cols.add(obj);
    			}
    		}
    		// The result maps the keys 0 to 5 to name lists: rebuilt, no cube, error, no rebuild
    		// needed, no data, and error while creating. Each non-empty list becomes one message
    		// with the names joined by ", ", so {"A","B"} gives "A, B".
    		HashMap results = CoreFacade.getInstance().entityCubeRebuild(cols, getEnvId(request), getUserData(request));
    		if(results!=null && results.size()>0){
    			// negociosOk
    			Collection messageEntries = null; 
    			Collection toShow = null;
    			String issueContent = "";
    			messageEntries = (Collection)results.get(0);
    			if(messageEntries.size()>0){
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegOk",toShow));
    			}
    			// negociosNocbe
    			messageEntries = (Collection)results.get(1);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegNoCbe",toShow));
    			}
    			// negociosError
    			messageEntries = (Collection)results.get(2);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegErr",toShow));
    			}
    			// negociosNorebuild
    			messageEntries = (Collection)results.get(3);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegNoNeed",toShow));
    			}
    			//negociosNodata
    			messageEntries = (Collection)results.get(4);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegDatNoFound",toShow));
    			}
    			//negociosErrorCreating
    			messageEntries = (Collection)results.get(5);
    			if(messageEntries.size()>0){
    				issueContent = "";
    				for(Iterator j=messageEntries.iterator(); j.hasNext(); ){
    					String entityName = (String)j.next();
    					if ("".equals(issueContent))
    						issueContent = entityName;
    					else
    						issueContent += ", " + entityName;
    				}
    				toShow = new ArrayList();
    				toShow.add(issueContent);
    				addMessage(new DogmaException("msgEntNegCbeRegErr2",toShow));
    			}
    		} else {
    			setOperationComplete();
    		}
    	} catch(DogmaException e) {
    		addMessage(e);
    	}
    }

    /**
	 * Remove bus entities selected
	 * @param request
	 */
	public void remove(HttpServletRequest request) {
		// Collects the checked rows the same way as rebuildCubeTables. processMessages turns the
		// removal results into messages under the four given keys.
		try {
			Collection cols=new ArrayList();
			for(int i=0;i<rowsPerPage;i++) {
				String chkVal=request.getParameter("chkSel"+i);
				if(chkVal!=null && chkVal.equals("on")) {
					BusEntityVo obj = new BusEntityVo();
					obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
					Collection cursor = getList();
					if (cursor != null) {
						Iterator iterator = cursor.iterator();
						while (iterator.hasNext()) {
							BusEntityVo item = (BusEntityVo)iterator.next();
							if (item.getEnvId().equals(obj.getEnvId()) &&
									item.getBusEntId().equals(obj.getBusEntId())) {
								obj = item;
							}
						}
					}
					cols.add(obj);
				}
			}
			// RemovedBusEntity
			Object [] errorFields = null;
			Collection<Object> messages = CoreFacade.getInstance().removeBusEntity(cols, getUserData(request));
			processMessages(messages, "msgOpOk", "msgBusEntListCantDeleted", "msgEntNegListNoBor", "msgBusEntListNoBorNoPerms");
		}catch(DogmaException e) {
			addMessage(e);
		}
	}
    
	public void forceInitEntity(HttpServletRequest request) {
		try {
			// Starts initialization of the loaded entity directly, without the selection and
			// confirmation flow of initEntity.
			CoreFacade.getInstance().forceBusEntityInit(busEntity, getUserData(request));
			setOperationComplete();
		} catch (DogmaException e) {
    		addMessage (e);
    	}
	}
	
	public boolean loadInitConfirmValues(HttpServletRequest request) {
		try {
			// Loads the data shown on the init confirmation step into busEntity.
			CoreFacade.getInstance().loadBusEntityInitData(busEntity);
			return true;
		} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}
	}
	
    /**
     * Returns 0 on success, 1 when a single entity's start returns false and needs confirmation,
     * and 2 when several entities fail on relations or on any error. With no row checked, the
     * multi-entity call runs with an empty list.
     */
    public int initEntity(HttpServletRequest request) {
    	try {
    		Collection cols = new ArrayList();
    		for(int i=0; i< rowsPerPage; i++) {
    			String chkVal = request.getParameter("chkSel"+i);
    			if(chkVal != null && chkVal.equals("on")) {
    				BusEntityVo obj = new BusEntityVo();
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				setId (request.getParameter("hidBusEntId" + i));
    				// Looks for the business entity.
    				Collection cursor = getList();
    				if (cursor != null) {
    					Iterator iterator = cursor.iterator();
    					while (iterator.hasNext()) {
    						BusEntityVo item = (BusEntityVo)iterator.next();
    						if (item.getEnvId().equals(obj.getEnvId()) &&
    								item.getBusEntId().equals(obj.getBusEntId())) {
    							obj = item;
    							break;
    						}
    					}
    				}
    				// Add the element to the collection.
    				cols.add(obj);
    			}
    		}
    		UserData userData = getUserData(request);
    		// Launch the initEntity logic
    		if(cols.size() == 1) {
    			// Only one entity selected, so we obtain the related business entity.
    			busEntity = (BusEntityVo)cols.iterator().next();
    			boolean init = CoreFacade.getInstance().initBusEntity(busEntity, userData);
    			if(init) {
    				setOperationComplete();
    				return 0;
    			} else {
    				return 1;
    			}
    		} else {
    			boolean init = CoreFacade.getInstance().initBusEntity(cols, userData);
    			if(init) {
    				setOperationComplete();
    				return 0;
    			} else {
    				addMessage("lblBusEntInitRelFound");
    				return 2;
    			}
    		}
    	} catch(DogmaException e) {
    		addMessage (e);
    		return 2;
    	}
    }
    
    public void setFilter (HttpServletRequest request) {
    	busEntityFilter.setFilter(request);
    }
    
    public void setOrderBy (HttpServletRequest request) {
    	busEntityFilter.setOrderBy(request);
    }
    
    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {
 	    try {
     	    // Page numbers start at 1. With 20 rows per page, page 3 asks for rows 41 to 60. The
     	    // page size is re-read from Parameters on every call, and the navigation total is kept
     	    // for the pager.
     	    rowsPerPage = Parameters.ROWS_PER_PAGE;
     	    Integer maxRow = page * rowsPerPage;
     	    Integer minRow = maxRow - rowsPerPage + 1;
     	    Object [] errorFields = null;
    	    NavigationVo navigation = CoreFacade.getInstance().getBusEntityList (minRow, maxRow, busEntityFilter);
     	    totalRecords = navigation.getMaxCount();
     	    fakedPage = false;
    	    return navigation.getData();
    	} catch (DogmaException e) {
    		addMessage (e);
    		return new ArrayList();
    	}
    }
    
    public Collection getAllBusEntities(HttpServletRequest request) {
    	try {
  		    // On error a message is added and an empty list is returned instead of null.
  		    return CoreFacade.getInstance().getBusEntityAll(getEnvId(request));
    	} catch (DogmaException e) {
    		addMessage (e);
    		return new ArrayList();
    	}
    }
    
    /**
     * Look for all availabe forms for business entities.
     */
    public String getEntityForms(HttpServletRequest request) {
    	// A stored entity passes its id; a new one passes null and receives the forms for an
    	// entity without id.
    	try {
    		String xml = "";
    		if (busEntity != null && busEntity.getBusEntId() != null){
    			xml = CoreFacade.getInstance().getBusEntityAllFormsXML (getEnvId(request), busEntity.getBusEntId());
    		} else {
    			xml = CoreFacade.getInstance().getBusEntityAllFormsXML (getEnvId(request), null);
    		}
    		return xml;
    	} catch (DogmaException e) {
    		addMessage (e);
    		return "";
    	}
    }
    
    public Collection getEntityRelations(boolean foreign) {
    	try {
    		// Without a stored entity there are no relations, so an empty list is returned;
    		// foreign is passed through to choose the direction.
    		if (busEntity != null && busEntity.getBusEntId() != null)
    			return CoreFacade.getInstance().getBusEntityRelations(busEntity.getEnvId(), busEntity.getBusEntId(), foreign);
    		else return new ArrayList();
		} catch (DogmaException e) {
			addMessage (e);
			return new ArrayList();
		}
    }
    
    /**
     * Retrieves a business entity.  
     * @param request
     * @return
     */
    public boolean getBusinessEntity(HttpServletRequest request) {
    	// The last checked row wins. The entity is then loaded fully: cube data first, then both
    	// definition XMLs, then access rows.
    	try {
    		BusEntityVo obj = new BusEntityVo();
    		for(int i=0; i<rowsPerPage; i++) { 
    			String chkVal = request.getParameter("chkSel"+i);
    			if (chkVal!=null && chkVal.equals("on")) {
    				obj.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
    				obj.setBusEntId(Integer.valueOf(request.getParameter("hidBusEntId" + i)));
    				setId (request.getParameter("hidBusEntId" + i));
    			}
    		}
    		busEntity = CoreFacade.getInstance().getBusEntity(
    				obj.getEnvId(), obj.getBusEntId());
    		if (busEntity != null) {
    			// We load the attriubute cube related to the entity.
    			this.loadCubeData (request);
    			// We generate the xml data definiton both entity and status.
    			entDefinitionXml = generateEntDefinitionXML();
    			entStaDefinitionXml = generateEntStaDefinitionXML();
    			// We retrieve the permissions of the entity.
    			objAccesses = CoreFacade.getInstance().getPermissions (busEntity.getEnvId(), busEntity.getBusEntId(), 5);
    			// If the entity lives under a project we check the 
    			// permissions inheritances configuration.
    			if (busEntity.getPrjId() != null && objAccesses.iterator().hasNext()) {
    				ObjAccessVo tmpObjAcc = objAccesses.iterator().next();
					if (tmpObjAcc.getObjAccUsePrj() == null || tmpObjAcc.getObjAccUsePrj().intValue() == 1) {
						objAccesses = CoreFacade.getInstance().getPermissions (getUserData(request).getEnvironmentId(), 
								busEntity.getPrjId(), 19);
					}
    			}	
    		} else {
    			// A missing entity marks the operation as not allowed and the method returns
    			// false.
    			setOperationNotAllow();
    		}
    		return (busEntity != null);
    	} catch (DogmaException e) {
    		addMessage (e);
    		return false;
    	}
    }
    
    /**
     * Retrieves a business entity.  
     * @param envId
     * @param busEntId
     */
    public void loadBusinessEntity(Integer envId, Integer busEntId) {
    	// Loads an entity by explicit ids for callers without a selection grid. It skips the
    	// permission loading that getBusinessEntity does and passes no request to loadCubeData.
    	try {
    		BusEntityVo obj = new BusEntityVo();
    		obj.setEnvId(envId);
    		obj.setBusEntId(busEntId);
    		busEntity = CoreFacade.getInstance().getBusEntity(
    				obj.getEnvId(), obj.getBusEntId());
    		if (busEntity != null){
    			// We load the attriubute cube related to the entity.
    			this.loadCubeData (null);
    			// We generate the xm data definiton both entity and status.
    			entDefinitionXml = generateEntDefinitionXML();
    			entStaDefinitionXml = generateEntStaDefinitionXML();
    		}
    	} catch (DogmaException e) {
    		addMessage (e);
    	}
    }
    
    /**
     * Retrieves entity's business forms.
     * @return
     */
    public Collection getBusEntForms () {
    	// Reads the entity again from storage so the forms reflect what is saved, not the
    	// in-memory edits.
    	try {
    		BusEntityVo busEntVo = CoreFacade.getInstance().getBusEntity (busEntity.getEnvId(), busEntity.getBusEntId());
    		if (busEntVo == null)
    			return null;
    		else return busEntVo.getBusEntForms();
    	} catch (DogmaException e) {
    		addMessage (e);
    		return null;
    	}
    	
    }

    /**
     * This function load the cube definition in case the entity has related cube.
     */
    public void loadCubeData (HttpServletRequest request) throws DogmaException {
    	// Loads cube data only when the entity has a cube, BI is installed and its configuration
    	// checks out; each failed condition adds its own message. Order matters: dw columns load
    	// first because the loop reads them, and the schema is parsed before getAllMembersName,
    	// loadRestrictedProfiles and checkCubeViews use it.
    	try {
			// We validate that the entity has associated cube.
			if (busEntity.getCubeId() != null) {
				// In this case we check if the BI module is installed.
				if (Parameters.BI_INSTALLED) {
					// In order to load the cube tree definition we validate OLAP settings files
					if(BIEngine.biCorrectlyInstalled()) {
						schema = CoreFacade.getInstance().getSchemaByCubeId(busEntity.getCubeId());
						cube = CoreFacade.getInstance().getCubeById(busEntity.getCubeId());

						// In case it is not possible get cube error.
						if (cube != null) {
							
							// We load the dw columns definition related to the cube.
							this.loadDwColumns();

							// We load all cube profiles.
							profiles = CoreFacade.getInstance().getCubeNavigatorAllProfiles(busEntity.getCubeId());

							// We parse the xml related to cube dw layout columns definition.
							schemaInfo = new SchemaParser().parseSchemaLayout(
									CoreFacade.getInstance().getSchemaXmlDef(schema.getSchemaId()));
							
							BusEntityVo entMap2 = null;
							AttributeVo attMap2 = null;
							for (Iterator i = dwColumns.iterator(); i.hasNext(); ) {
								EntityDwColumnVo dwCol = (EntityDwColumnVo)i.next();
								// Each column that maps an entity gets that entity's name and
								// caches the entity. Attribute ids above 0 are real attributes,
								// and ids of 0 or below are basic entity columns described by
								// getBasicEntDataAttVo.
								if (dwCol.getEntMapId() != null) {
									entMap2 = CoreFacade.getInstance().getBusEntity (this.busEntity.getEnvId(), dwCol.getEntMapId());
									if (entMap2 != null) {
										attributesCache.put(entMap2.getBusEntId(), entMap2);
										dwCol.setAttMapEntName(entMap2.getBusEntName());
									}
								}
								if (dwCol.getAttId() != null) {
									if (dwCol.getAttId().intValue() > 0)
										attMap2 = CoreFacade.getInstance().getAttributeByIdForBI(busEntity.getEnvId(), dwCol.getAttId());
									else attMap2 = getBasicEntDataAttVo (busEntity.getEnvId(), dwCol);
									if (attMap2 != null) {
										cubeAttributes.put(attMap2.getAttId(), attMap2);
										dwCol.setAttName(attMap2.getAttName());
  								    dwCol.setAttLabel(attMap2.getAttLabel());
									}
								}
								dwCol.setAllMemberName(schemaInfo.getAllMembersName (dwCol.getDwName()));
							}
							// We load restricted profiles.
							this.loadRestrictedProfiles();
							this.checkCubeViews();
						} else {
							addMessage ("msgEntCbeNotFound");
						}
					} else addMessage ("msgEntCbeConfWrong");
				} else addMessage ("msgEntCbeNotInstalled");
			}
    	} catch (DogmaException e) {
    		addMessage (e);
    	}
    }
    
    /**
     * Return a attribute vo construct to fit the basicentdata cols.
     * @param dwCol
     * @return
     */
    public AttributeVo getBasicEntDataAttVo (Integer envId, EntityDwColumnVo dwCol) {
		AttributeVo tmpAtt = new AttributeVo();
		tmpAtt.setEnvId(envId);
		tmpAtt.setAttId(dwCol.getAttId());
		tmpAtt.setAttName(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttDesc(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttLabel(dwCol.getBasicEntDataColName(dwCol.getAttId()));
		tmpAtt.setAttType(dwCol.getBasicEntDataColType(dwCol.getAttId()));
		tmpAtt.setAttLength(null);
		tmpAtt.setAttMask(null);
		tmpAtt.setAttRegExp(null);
  		tmpAtt.setRegUser(null);
		tmpAtt.setRegStatus(null);
		tmpAtt.setRegDate(null);
		tmpAtt.setPrjId(null);
    	return tmpAtt;
    }
    
    /**
     * Return a map entity found for the entity id.
     * @param attid
     * @return
     */
    public BusEntityVo getMapEntity (Integer attid) {
    	// Keys are business entity ids, as loadCubeData stores them, so the argument must be a
    	// mapped entity's id.
    	return (BusEntityVo)this.attributesCache.get(attid);
    }

    /**
     * Return a cube attribute found for the attribute id.
     * @param attid
     * @return
     */
    public AttributeVo getCubeAttribute (Integer attid) {
    	return (AttributeVo)this.cubeAttributes.get(attid);
    }
    
    public static BusEntityVo getBusinessEntityInfo(HttpServletRequest request) {
    	try {
    		// Static entry point used without a bean instance. Any exception, including a missing
    		// or non-numeric objId, yields an empty VO rather than null.
    		Integer environmentId = BasicBeanStatic.getUserDataStatic(request).getEnvironmentId();
    		Integer busEntId = Integer.valueOf(request.getParameter("objId"));
    		return CoreFacade.getInstance().getBusEntity (environmentId, busEntId);
    	} catch (Exception e) {
    		return new BusEntityVo();
    	}
    }
    
    /**
      *   STATES CONFIGURATION SECTION 
      */   
     public Collection getAllStatus(HttpServletRequest request) {
         try {
        	 // Loaded on the first call for the request's environment and returned from the field
        	 // afterwards.
        	 if (this.allStatus == null) {
        		 this.allStatus = CoreFacade.getInstance().getAllStatus(getEnvId(request));
        	 }
        	 return this.allStatus;
         } catch (DogmaException e) {
     		addMessage (e);
     		return new ArrayList();
         }
     }
     
     /**
      *   RELATED PROCESSES AREA   
      */
     
     public Collection getAllProcesses(HttpServletRequest request) {
    	 try {
    		 return CoreFacade.getInstance().getAllProcesses(getEnvId(request));
    		 } catch (DogmaException e) {
    		 addMessage (e);
    		 return new ArrayList();
    	 }
     }
     
     public Collection getEntityProcesses(HttpServletRequest request) {
     	 try {
	     	 // A new entity has no processes, so an empty list is returned before any lookup.
	     	 if (busEntity != null && busEntity.getBusEntId() != null)
	    		 return CoreFacade.getInstance().getBusEntityProcesses(getEnvId(request), busEntity.getBusEntId());
	    	 return new ArrayList();
     	 } catch (DogmaException e) {
     		addMessage (e);
     		return new ArrayList();
     	 }
      }
     
    /*****************************************************************************
     * Method to generate the XML definition of the loaded entity.
     * @return
     *****************************************************************************/
    public String generateEntDefinitionXML () {
    	// Emits ENTITY_DEFINITION wrapping EVENTS, with one EVENT per bound class carrying ids,
    	// escaped names and order. bnd_id and skip_cond appear only when set. Events with bindings
    	// get nested BINDING elements, others close themselves; with no entity or no events only
    	// the skeleton is returned.
    	StringBuffer xml = new StringBuffer();
		xml.append("<ENTITY_DEFINITION>");    	
		xml.append("\t<EVENTS>\n");
		if (busEntity != null && busEntity.getBusEntEvents() != null) {
			BusEntEvtBusClassVo event = null;
			for (Iterator i = busEntity.getBusEntEvents().iterator(); i.hasNext(); ) {
				event = (BusEntEvtBusClassVo)i.next();
	    		xml.append("\t\t<EVENT event_id=\""+ event.getEvtId() +"\" ");
	    		xml.append("class_id=\"" + event.getBusClaId() + "\" ");
	    		xml.append("class_name=\"" + StringUtil.escapeXML(event.getBusClaName()) + "\" ");
	    		xml.append("event_name=\"" + StringUtil.escapeXML(event.getEvtName()) + "\" ");
	    		if(event.getBusClaParBndId() != null )
	    			xml.append("bnd_id=\"" + StringUtil.escapeXML(event.getBusClaParBndId().toString()) + "\" ");
	    		xml.append("order=\"" + event.getBusEntEvtBusClaExecOrder() + "\" ");
	    		if (event.getBusEntEvtBusClaSkipCondition() != null)
	    			xml.append("skip_cond=\"" + StringUtil.escapeXML(event.getBusEntEvtBusClaSkipCondition()) + "\" ");
	    		if (event.getBindings() != null) {
	    			xml.append(">\n");
	    			this.appendBindingsXml (event.getBindings(), xml);
	    			xml.append("\t</EVENT>\n");
	    		} else xml.append("/>\n");
	    	}
		}
		xml.append("\t</EVENTS>\n");    	
		xml.append("</ENTITY_DEFINITION>");
    	return xml.toString();	
    }

  public String generateEntStaDefinitionXML() {
      // Same skeleton as generateEntDefinitionXML, but each EVENT links an event to an entity
      // status and is always self-closing.
      StringBuffer entDef = new StringBuffer();
      entDef.append("<ENTITY_DEFINITION>");
       entDef.append("\t<EVENTS>"+"\n");
      if(busEntity != null && busEntity.getBusEntEvtEntStatus() != null){
	      Iterator iter = null;
	      for (BusEntEvtEntStatusVo evtSta : busEntity.getBusEntEvtEntStatus()) {
	      	  entDef.append("\t\t<EVENT event_id=\""+ evtSta.getEvtId()+"\" ");
	          entDef.append("event_name=\""+ StringUtil.escapeXML((evtSta.getEvtName())) +"\" ");
	          entDef.append("status_id=\""+ evtSta.getEntStaId() +"\" ");
	          entDef.append("status_name=\""+ StringUtil.escapeXML((evtSta.getEntStaName())) +"\" ");
	          entDef.append("order=\""+ evtSta.getExecOrder() +"\" ");
	          if(evtSta.getSkipCond()!=null){
	             entDef.append("skip_cond=\""+ StringUtil.escapeXML(evtSta.getSkipCond()) +"\" ");
	          }
	          entDef.append("/>\n");
	      }
      }
      entDef.append("\t</EVENTS>"+"\n");
      entDef.append("</ENTITY_DEFINITION>");
      return entDef.toString();
  }
  
 
  public String getBusClassXML(HttpServletRequest request) {
      String flashXml = null;
      try {
          CoreFacade coreFacade = CoreFacade.getInstance();
          // Returns the class XML for the name parameter, or null after adding a message.
          flashXml = coreFacade.getFlashXmlBusClass(getEnvId(request), getParStr(request, "name"),false);
      } catch (DogmaException e) {
          addMessage(e);
          flashXml = null;
      }
      return flashXml;
  }
  
  public String getEntityEventsXML(HttpServletRequest request) {
      String flashXml = null;
      CoreFacade coreFacade;
      try {
          coreFacade = CoreFacade.getInstance();
          // Asks for the events XML of kind E for the named object; null after an error.
          flashXml = coreFacade.getFlashXmlEventsXML("E", getParStr(request, "name"));
      } catch (DogmaException e) {
          addMessage(e);
          flashXml = null;
      }
      return flashXml;
  }
  
  private void appendBindingsXml(Collection bindings, StringBuffer sb) {
	// One BINDING per entry with parameter id, name and type. att_id, att_name and att_type appear
	// only when the parameter is bound to an attribute. Type V carries its value as element text,
	// and every other binding closes itself.
	if (bindings != null && bindings.size() > 0) {
	  Iterator iter = null;
	  BusClaParBindingVo bindingVo = null;
	  for(Iterator iter2 = bindings.iterator(); iter2.hasNext();) {
	    bindingVo = (BusClaParBindingVo) iter2.next();
        sb.append("\t\t<BINDING ");
 	    sb.append("param_id=\"" + bindingVo.getBusClaParId() + "\" ");          
 	    sb.append("param_name=\"" +  bindingVo.getBusClaParName() + "\" ");  
 	    sb.append("param_type=\"" + bindingVo.getBusClaParType() + "\" ");
 	    if ((bindingVo != null) && (bindingVo.getAttId() != null)) {
 	  	  sb.append("att_id=\"" + bindingVo.getAttId() + "\" ");          
	  	  sb.append("att_name=\"" +  bindingVo.getAttName() + "\" ");  
		  sb.append("att_type=\"" + bindingVo.getBusClaParBndType() + "\" ");
 	    }
 	    if ((bindingVo != null) && ("V".equals(bindingVo.getBusClaParBndType()))) {
 	      sb.append(">" + bindingVo.getValueAsString() + "</" + "BINDING" + ">" + "\n");
 	    } else {
  		  sb.append("/>\n");              		              	
		}
	  }
	}
  }
  
  public String getAttributesXML(HttpServletRequest request) {
	String flashXml = null;
    try {
  	  UserData ud = getUserData(request);
      // The attribute XML uses the user's label set and language.
      flashXml = CoreFacade.getInstance().getFlashXmlAttributes(getEnvId(request),getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId(),null);
    } catch (DogmaException e) {
      addMessage(e);
      flashXml = null;
    }
    return flashXml;
  }

  public String getBindingsXML(HttpServletRequest request) {
    String flashXml = null;
    try {
      UserData ud = getUserData(request);
      // Binding XML for the class id in claId, labelled with the user's label set.
      flashXml = CoreFacade.getInstance().getFlashXmlBindingsXML(getEnvId(request) ,getParInt(request, "claId"), ud.getStrLabelSetId());
    } catch (DogmaException e) {
        addMessage(e);
        flashXml = null;
    }
    return flashXml;
  }
  
  public BusEntityFilterVo getFilter() {
      return busEntityFilter;
  }


  public String getEntDefinitionXML() {
      return entDefinitionXml;
  }
  
  public void setEntDefinitionXML(String formsDefinition) {
      this.entDefinitionXml = formsDefinition;
  }

  public String getEntStaDefinitionXML() {
	return entStaDefinitionXml;
  }
  
  public void setEntStaDefinitionXML(String formsDefinition) {
	this.entStaDefinitionXml = formsDefinition;
  }
  
  public String exportDepsTxt(HttpServletRequest request, String labelSet){
	  
	  // Groups dependencies by type under a translated heading, one line per item, with CRLF line
	  // ends. Each heading is written once, before the first item of its type. Processes print as
	  // " - <version> (<name>)", and form fields share the attribute heading used for forms.
	  StringBuffer depsExport = new StringBuffer();
	 	
		  Collection deps = this.getDependencies();
		  if (deps != null && deps.size()>0){
		    boolean insPro			= true;
		    boolean profile			= true;
		    boolean confAtt			= true;
		    boolean confQry			= true;
		    boolean formField		= true;
		    boolean permission		= true;
		    boolean busInstDep		= true;
		    boolean widgetDep		= true;
		    boolean cubeDep			= true;
		    
		    //Generamos los datos de las dependencias.
		    for(Iterator iter = deps.iterator(); iter.hasNext();) {
		     Object dependency = iter.next();
		     if (dependency instanceof ProcessVo){
		    	 if (insPro){
		    		 depsExport.append("\r\n");
		    		 depsExport.append(LabelManager.getName(labelSet, "sbtDepInsPro") + ":");
		    		 insPro = false;
		    		 depsExport.append("\r\n");
		    	 }
		    	 depsExport.append(" - " + ((ProcessVo)dependency).getProVerId() + " (" +((ProcessVo) dependency).getProName()+")");
		    	 depsExport.append("\r\n");
		     }else if (dependency instanceof ProfileVo){
		       if (profile){
		         depsExport.append("\r\n");
		         depsExport.append(LabelManager.getName(labelSet, "sbtDepPrf") + ":");
			     profile = false;
			     depsExport.append("\r\n");
			   }
			   depsExport.append(" - " + ((ProfileVo)dependency).getPrfName());
			   depsExport.append("\r\n");
		     }else if (dependency instanceof FormVo){
		       if (confAtt){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConAtt") + ":");
			     confAtt = false;
		       	 depsExport.append("\r\n");
		       }
		       depsExport.append(" - " + ((FormVo)dependency).getFrmName() + " - " + ((FormVo)dependency).getAttName());
		       depsExport.append("\r\n");		    	   
		     }else if (dependency instanceof QueryVo){
		       if (confQry){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConQry") + ":");
		    	 confQry = false;
		       	 depsExport.append("\r\n");
		    	}
			    depsExport.append(" - " + ((QueryVo)dependency).getQryName());
			    depsExport.append("\r\n");
		     }else if (dependency instanceof FrmFldPropertyVo){
		       if (formField){
		       	 depsExport.append("\r\n");
		       	 depsExport.append(LabelManager.getName(labelSet, "sbtDepConAtt") + ":");
			     formField = false;
			     depsExport.append("\r\n");
			   }
		       if (((FrmFldPropertyVo)dependency).getFrmFieldVo() != null){
		         depsExport.append(" - " + ((FrmFldPropertyVo) dependency).getFormVo().getFrmTitle() + " - " + ((FrmFldPropertyVo) dependency).getFrmFieldVo().getLabel());
			   }else{
			     depsExport.append(" - " + ((FrmFldPropertyVo) dependency).getFormVo().getFrmTitle());
			   }
		       depsExport.append("\r\n");
		     }else if (dependency instanceof ProfileVo){
		    	if (permission){
		       	  depsExport.append("\r\n");
		       	  depsExport.append(LabelManager.getName(labelSet, "sbtDepPer") + ":");
		     	  permission = false;
		       	  depsExport.append("\r\n");
		    	}
		    	depsExport.append(" - " + ((ProfileVo)dependency).getPrfName());
		    	depsExport.append("\r\n");
		  	}else if (dependency instanceof BusEntInstanceVo){
			   if (busInstDep){
				 depsExport.append("\r\n"); 
				 depsExport.append(LabelManager.getName(labelSet, "lblBusEntInstDep") + ":");
				 busInstDep = false;
				 depsExport.append("\r\n");
			   }
			   depsExport.append(" - " + ((BusEntInstanceVo)dependency).getEntityIdentification() + " (" + ((BusEntInstanceVo)dependency).getEntityType().getBusEntName() + ")");
			   depsExport.append("\r\n");
			}else if (dependency instanceof WidgetVo){
				if (widgetDep){
		  		  depsExport.append("\r\n");
		  		  depsExport.append(LabelManager.getName(labelSet, "sbtDepWidgets") + ":");
		  		  widgetDep = false;
		  		  depsExport.append("\r\n");
				}
				depsExport.append(" - " + ((WidgetVo)dependency).getWidName());
				depsExport.append("\r\n");
			}else if (dependency instanceof CubeVo){
				if (cubeDep){
			   	  depsExport.append("\r\n");
			   	  depsExport.append(LabelManager.getName(labelSet, "sbtDepCubes") + ":");
			   	  cubeDep = false;
			   	  depsExport.append("\r\n");
			    }
				depsExport.append(" - " + ((CubeVo)dependency).getCubeName());
				depsExport.append("\r\n");
			}
		  }
	    }
    return depsExport.toString();
  }
  
  public String getCodigueraAttLabel(Integer labelSetId, Integer langId) {
	// Translated description of the A_CODIGUERA_VALUE attribute for the label set and language,
	// with a built-in fallback text.
	return TranslationManager.getAttDesc("A_CODIGUERA_VALUE","Descripci\u00ef\u00bf\u00bdn",labelSetId,langId);
  }
  
  public String getCodigueraFrmLabel(Integer labelSetId, Integer langId) {	
	  // Translated title of the CARGA_AUTOMATICA form, with a built-in fallback text.
	  return TranslationManager.getFrmTitle("CARGA_AUTOMATICA",
			  "Formulario autogenerado para carga de c\u00ef\u00bf\u00bddigos", 
			  labelSetId, langId);	
  }

  public boolean doUpload(HttpServletRequest request){
	  
	  try{
		  // Stores the upload under the session id, then imports it; a failed upload reports a
		  // message and returns false without importing.
		  UploadDataX uploadData = uploadDocument(request,request.getSession().getId());
		  if(uploadData!=null){
			  return doUploadFile(request, uploadData);
		  }
		  addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
		  return false;
	  } catch (DogmaException e) {
	      addMessage(e);
	      return false;    
	  }
  }
    
  protected UploadDataX uploadDocument(HttpServletRequest request,String sessionId){
	// Plain uploads read from the request with upload rather than uploadWithRequest.
	return uploadDocument(request,sessionId,false);
  }
  
  protected UploadDataX uploadDocument(HttpServletRequest request,String sessionId,boolean moduleUpload){
	  
	  // Files go to TMP_FILE_STORAGE, created when missing, with no size limit, from the txtUpload
	  // field. They are named <sessionId>$$<fileName>, the same name doUploadFile and
	  // convertMerToEntities rebuild. An error recorded in the upload data becomes a message but
	  // the data is still returned; thrown exceptions are logged and give null.
	  UploadDataX uploadData = null;
	  try{
		  uploadData = null;
	      UploadBeanX uploadBean = new UploadBeanX();
	      uploadData = new UploadDataX();
	      String storageFolder = Parameters.TMP_FILE_STORAGE;
	      uploadBean.setFolderstore(storageFolder);
	      File dir = new File(storageFolder);
	      if(!dir.exists())
	    	  dir.mkdirs();
	      ArrayList inputTagsExceptUpload = new ArrayList();
	      uploadBean.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);
	      if(moduleUpload){
	    	  uploadData = uploadBean.uploadWithRequest(request, "txtUpload", sessionId, "$$", inputTagsExceptUpload);
	      }else{
	    	  uploadData = uploadBean.upload(request, "txtUpload", sessionId, "$$", inputTagsExceptUpload);
	      }
	      if(uploadData!=null){
	    	  if (uploadData.getException() != null){
	    		  addMessage(uploadData.getException());
	    	  }
	    	  return uploadData;
	      }else{
	    	  addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
	    	  return null;
	      }
	  }catch(Exception e){
		  Log.error("Error found: " + StringUtil.toString(e));
		  return null;
	  }
  } 
  
  protected boolean doUploadFile(HttpServletRequest request, UploadDataX uploadData) throws DogmaException {
	  try{
		  
		  String fileName = uploadData.getFileName();
		  // Rebuilds the stored name used by uploadDocument so the importer can find the file.
		  String realFileName = request.getSession().getId() + "$$" + fileName;
		  Collection result = EntityInstanceService.getInstance().importEntities(realFileName, getUserData(request),this.entityId);
		  // The operation is marked complete before checking results, so a partial import still
		  // counts as done. Each returned line describes a row that could not be added, and the
		  // lines are joined with <br> into one message while the method returns false.
		  this.setOperationComplete();
		  if (result != null && result.size() > 0){
			  Collection msgParams = new ArrayList();
			  StringBuffer sb = new StringBuffer();
		      Object message=null;
		      for (Iterator iter = result.iterator(); iter.hasNext();) {
		    	  message=iter.next();
		    	  sb.append((String)message + "<br>");
		      }
		      msgParams.add(sb.toString());
		      this.addMessage("msgEntityCantAdd",msgParams);
			  return false;
		  }
		  
	  }catch (DogmaException ex) {
		  throw ex;
	  } catch (DateFormatException e) {
		  throw new DogmaException(e);
	  }
	  return true;
  }
  
  public void setEntityId(HttpServletRequest request){
	  // The selected parameter must be a number; otherwise Integer.valueOf throws.
	  this.entityId = Integer.valueOf(this.getParameter(request, "selected"));
  }
  
  /**
   * Builds a grid of strings: the result maps row index to a map of column index to string. Row 0
   * is the header, with the entity name in column 0 and attribute names from column 1. The
   * attributes are those of the chosen forms first and then the ones picked one by one, each id
   * once.
   */
  public HashMap buildHashExportValues(HttpServletRequest request) throws DogmaException{
	  //Primero carga los formularios seleccionados o atributos
	  HashMap dataExport = new HashMap();
	  String[] frmIds = request.getParameterValues("frmId");
	  String[] attIds = request.getParameterValues("attId");
	  int row = 0;
	  int col = 0;
	  HashMap colIndexByAtt = new HashMap();
	  HashMap rowIndexByInstNum = new HashMap();
	  //Objeto que contendrala primera fila de la planilla
	  HashMap values = new HashMap();
	  //Lista de attributos que tienen valores para las instancias
	  Collection attIdsCol = new ArrayList();
	  if (frmIds != null && frmIds.length>0){
		   for (int x=0;x<frmIds.length;x++){
			   if (!"".equals(frmIds[x])){
		           Collection attribs = CoreFacade.getInstance().getFormAttributes(this.getEnvId(request), Integer.valueOf(frmIds[x]));
		           if (attribs != null){
		        	  for (Iterator attIt = attribs.iterator();attIt.hasNext();){
		        		  AttributeVo attr = (AttributeVo)attIt.next();
		        		  if (!attIdsCol.contains(attr.getAttId())){
		        		      attIdsCol.add(attr.getAttId());
		        		  }
		        	  }
		           }
			   }
		   }
	  }
	  
	  if (attIds != null && attIds.length>0){
		  for (int x=0;x<attIds.length;x++){
			  if (!"".equals(attIds[x])){
				if (!attIdsCol.contains(Integer.valueOf(attIds[x]))){
				   attIdsCol.add(Integer.valueOf(attIds[x]));
				}
			  }
		  }
	  }
	  
	  // Instances of the selected entity, limited to the collected attributes; each item carries
	  // one attribute value of one instance.
	  Collection instances = CoreFacade.getInstance().getBusEntityInstances(this.getEnvId(request), Integer.valueOf(this.getParameter(request, "selected")),attIdsCol);
	  values.put(col,CoreFacade.getInstance().getBusEntity(this.getEnvId(request), Integer.valueOf(this.getParameter(request, "selected"))).getBusEntName());
	  col++;
	  //Ahora agrego los valores al encabezado
	  for (Iterator it = attIdsCol.iterator();it.hasNext();){
		  Integer att = (Integer)it.next();
		  if (colIndexByAtt.get(att) == null){
		      values.put(col,CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), att).getAttName());
		      colIndexByAtt.put(att, col);
		      col ++;
		  }
	  }
	  dataExport.put(row, values);
	  col = 1;
	  row = 1;
	  if (instances != null){
		  for (Iterator it = instances.iterator();it.hasNext();){
			  BusEntInstExportVo valueObj = (BusEntInstExportVo)it.next();
			  HashMap instance = null;
			  // A new instance number opens the next row, numbered as known instances plus one,
			  // with the instance number in column 0. Consecutive items with the same number fill
			  // the same row; for instance 100 with values for 7 and 9, row 1 becomes
			  // {0:"100",1:x,2:y}.
			  if (rowIndexByInstNum.get(valueObj.getBusEntInstNameNum()) == null){
			      row = rowIndexByInstNum.keySet().size() + 1;
			      instance = new HashMap();
			      instance.put(0, valueObj.getBusEntInstNameNum().toString());
			      rowIndexByInstNum.put(valueObj.getBusEntInstNameNum(), row);
			  }else{
				  instance = (HashMap)dataExport.get(row);
			  }
			  if (valueObj.getAttId() != null && valueObj.getAttId().intValue()>0){
			      int colAux = ((Integer)colIndexByAtt.get(valueObj.getAttId())).intValue();
			      row = ((Integer)rowIndexByInstNum.get(valueObj.getBusEntInstNameNum())).intValue();
				  String valueFmt = null;
				  // A string value is used as is, a number through toString, and a date in the
				  // environment's prmtEnvFmtDate format; an item with no value gives an empty
				  // cell.
				  if (valueObj.getAttStrValue()!=null){
					  instance.put(colAux, valueObj.getAttStrValue());
				  }else if(valueObj.getAttNumValue() != null){
					  instance.put(colAux, valueObj.getAttNumValue().toString());
				  }else if(valueObj.getAttDteValue() != null){
					  valueFmt = EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate");
		              instance.put(colAux, ApiaTranslator.getDate(valueObj.getAttDteValue(), valueFmt ));
				  }else{
					  instance.put(colAux, ""); 
				  }
			  }
			  dataExport.put(row, instance);
		  }
	  }
	  return dataExport;
  }
  
  public String exportCodeEntitiesExcel(HttpServletRequest request){
	  
	  String fileName;
	  Integer labelSetId = this.getUserData(request).getLabelSetId();
	 	   
	  // The workbook is written to <temp storage>/<sessionId>.xls and that path is returned even
	  // when writing fails, with the error added as a message.
	  fileName = Parameters.TMP_FILE_STORAGE + "/" + request.getSession().getId() + ".xls";
	  int currentRow = 0;
	  try{
		  	WritableCellFormat cellFormat = new WritableCellFormat();
		  	cellFormat.setBackground(Colour.BLACK);
	    	WorkbookSettings settings = new WorkbookSettings();
	    	settings.setLocale(new Locale("en", "EN"));
	    	WritableWorkbook workbook = Workbook.createWorkbook(new File(fileName), settings);
	    	
	    	WritableSheet ws = workbook.createSheet(LabelManager.getName(labelSetId, this.getUserData(request).getLangId(), "sbtDatDic"), 0);
	    	
	    	try{
	          HashMap cellValues = this.buildHashExportValues(request);
	          
	          // Rows are contiguous from 0, as buildHashExportValues numbers them. Columns are
	          // sorted so cells are written left to right, and each Label takes the column, row,
	          // text and the shared cell format.
	          for (currentRow = 0;currentRow < cellValues.size();currentRow ++){
	        	  HashMap cellRow = (HashMap)cellValues.get(currentRow);
	        	  Iterator colIterator = cellRow.keySet().iterator();
	        	  List cols = new ArrayList();
	        	  while (colIterator.hasNext()){
	        		  cols.add((Integer)colIterator.next());
	        	  }
	        	  Collections.sort(cols);
	        	  Integer i;
	        	  for (Iterator it=cols.iterator();it.hasNext();){
	        		i=(Integer)it.next();
	        	    ws.addCell(new Label(i,currentRow,(String)cellRow.get(i),cellFormat));
	        	  }
	          }
	    	}catch(DogmaException e){
	    		this.addMessage(e);
	    		// If the grid cannot be built, the error text goes into column 0 of the row
	    		// reached so far, and the workbook is still written and closed.
	    		ws.addCell(new Label(0,currentRow,"ERROR: "+e.getMessage()));
	    	}
	      
	    	workbook.write();
	    	workbook.close();
	  	  
	 }catch(WriteException e){
		 this.addMessage(new DogmaException(e));
	 }catch(IOException e){
		 this.addMessage(new DogmaException(e));
	 }
	 return fileName;
  }
  
  public String exportCodeEntitiesTxt(HttpServletRequest request){
	  
	  StringBuffer buffer = new StringBuffer();
	  int line = 0;
	  int col = 0;
	  // Every cell is followed by the <;> delimiter. Missing columns still get their delimiter so
	  // positions stay aligned: row {0:"100",2:"5"} becomes "100<;><;>5<;>". Rows end with CRLF.
	  String delim = "<;>";
	  try{
	     HashMap cellValues = this.buildHashExportValues(request);
	     //Coloca todas las filas
	     for (line = 0;line < cellValues.size();line ++){
	    	 HashMap cellRow = (HashMap)cellValues.get(line);
       	     Iterator colIterator = cellRow.keySet().iterator();
      	     List cols = new ArrayList();
       	     while (colIterator.hasNext()){
       		   cols.add((Integer)colIterator.next());
       	     }
       	     Collections.sort(cols);
       	     col = 0;
       	     for (Iterator it=cols.iterator();it.hasNext();){
       		   int i=((Integer)it.next()).intValue();
       		   for (;col<i;col++){
       			 buffer.append(delim);   
       		   }
       		   buffer.append((String)cellRow.get(i));
       		   buffer.append(delim);
       		   col++;
       	     }
       	     buffer.append("\r\n");
	     }
	  }catch(DogmaException e){
		  this.addMessage(e);
		  buffer.append(e.getMessage());
	  }
	  return buffer.toString();
  }
  
  
  public String exportCodeEntitiesXml(HttpServletRequest request){
	  
	  StringBuffer buffer = new StringBuffer();
	  // Writes the environment's XML declaration, then an Entity element named from header cell 0.
	  // Each data row becomes an EntInstance with entNum from column 0, and each other column
	  // becomes an element named after its header attribute, holding the escaped value.
	  buffer.append(XMLUtils.getXmlDeclaration(this.getEnvId(request)));
	  int line = 0;
	  int col = 0;
	  try{
	     HashMap cellValues = this.buildHashExportValues(request);
	     //Coloca el nombre de la entidad
	     buffer.append("<Entity " + "entName='" + ((HashMap)cellValues.get(Integer.valueOf(0))).get(Integer.valueOf(0)) + "'>");
	     buffer.append("\r\n");
	     HashMap cellRow = null;
	     //Coloca todas las filas
	     HashMap headerLine = (HashMap)cellValues.get(0);
	     //Recorre cada linea
	     for (line = 1;line < cellValues.size();line ++){
	    	 cellRow = (HashMap)cellValues.get(line);
	    	 //Numero de instancia
	    	 buffer.append("   <" + "EntInstance " + "entNum='" + cellRow.get(0) + "'>");
	    	 Iterator colIterator = cellRow.keySet().iterator();
        	 List cols = new ArrayList();
        	 while (colIterator.hasNext()){
           		   cols.add((Integer)colIterator.next());
        	 }
        	 Collections.sort(cols);
        	 for (Iterator it=cols.iterator();it.hasNext();){
           		 int cellCol=((Integer)it.next()).intValue();
           		 if (cellCol != 0){
  	    	         buffer.append("\r\n");
       		         buffer.append("\t     " + "<" + headerLine.get(Integer.valueOf(cellCol)) + ">");
       		         buffer.append(StringUtil.escapeXML((String)cellRow.get(Integer.valueOf(cellCol))));
       		         buffer.append("</" + headerLine.get(Integer.valueOf(cellCol)) + ">");
           		 }
           	}
        	buffer.append("\r\n");
            buffer.append("   </" + "EntInstance" + ">"); 
            buffer.append("\r\n");
                
	     }
	     buffer.append("</" + "Entity" + ">");
	  }catch(DogmaException e){
		  this.addMessage(e);
		  buffer.append(e.getMessage());
	  }
	  return buffer.toString();
  }



    public String getXMLAttIds(String searchCriterea, HttpServletRequest request) {

        Collection attIds = new ArrayList();
        StringBuffer returnXML = new StringBuffer();
        String attributesId = "";
        String formsId = "";

        try {

            String strAttRandFrmId = request.getParameter("str");

            // The str parameter reads "<attribute ids>·<form ids>", each part joined by "-";
            // "4-7·12" means attributes 4 and 7 and form 12. Without the separator only attributes
            // are read.
            attributesId = strAttRandFrmId.split("·")[0];

            if(strAttRandFrmId.indexOf("·")>=0)
                 formsId = strAttRandFrmId.split("·")[1];

            String[] attId = null;
            String[] frmId = null;

            if(!"".equals(attributesId))
                 attId = attributesId.split("-");

            if(!"".equals(formsId))
                 frmId = formsId.split("-");

            returnXML.append(XMLTags.XML_HEAD);
            returnXML.append("<ROWSET>");

            if (attId != null) {

                for (int iAtt = 0; iAtt < attId.length; iAtt++) {

                    AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(getEnvId(request), new Integer(attId[iAtt]));

                    if (attVo != null) {

                        AttributeVo auxAttVo = new AttributeVo();

                        auxAttVo.setAttId(attVo.getAttId());

                        // A row is emitted only when the attribute name contains the search text
                        // upper-cased, so names are compared in upper case. attIds records an
                        // id-only AttributeVo for every emitted row and is checked before the next
                        // one is emitted.
                        if (!attIds.contains(auxAttVo) && attVo.getAttName().indexOf(searchCriterea.toUpperCase())>=0) {

                            returnXML.append("<ROW>");

                            returnXML.append("<ATT_ID>");
                            returnXML.append(attVo.getAttId());
                            returnXML.append("</ATT_ID>");

                            returnXML.append("<ATT_NAME>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttName()));
                            returnXML.append("</ATT_NAME>");

                            returnXML.append("<ATT_LABEL>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttLabel()));
                            returnXML.append("</ATT_LABEL>");

                            returnXML.append("<ATT_TYPE>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttType()));
                            returnXML.append("</ATT_TYPE>");

                            returnXML.append("</ROW>");

                            attIds.add(auxAttVo);

                        }
                    }
                }
            }

            if (frmId != null) {

                for (int iFrmAtt = 0; iFrmAtt < frmId.length; iFrmAtt++) {

                    // Form fields without an attribute are skipped. A field's label falls back to
                    // its attribute name when no label is set.
                    Collection frmFields = CoreFacade.getInstance().getFormAttributesForBI(getEnvId(request), new Integer(frmId[iFrmAtt]));

                    if (frmFields != null && frmFields.size() > 0) {

                        for (Iterator it = frmFields.iterator(); it.hasNext();) {
                            FrmFieldVo frmField = (FrmFieldVo)it.next();

                            if(frmField.getAttId() != null){
                                AttributeVo auxAttVo = new AttributeVo();
                                auxAttVo.setAttId(frmField.getAttId());

                                if (!attIds.contains(auxAttVo) && frmField.getAttName().indexOf(searchCriterea.toUpperCase())>=0) {
                                    AttributeVo attVo = new AttributeVo();
                                    attVo.setAttId(frmField.getAttId());
                                    attVo.setAttType(frmField.getAttType());
                                    attVo.setAttName(frmField.getAttName());

                                    if( frmField.getLabel()==null){
                                        attVo.setAttLabel(frmField.getAttName());
                                    } else {
                                        attVo.setAttLabel(frmField.getLabel());
                                    }

                                    attIds.add(auxAttVo);

                                    returnXML.append("<ROW>");

                                    returnXML.append("<ATT_ID>");
                                    returnXML.append(attVo.getAttId());
                                    returnXML.append("</ATT_ID>");

                                    returnXML.append("<ATT_NAME>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttName()));
                                    returnXML.append("</ATT_NAME>");

                                    returnXML.append("<ATT_LABEL>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttLabel()));
                                    returnXML.append("</ATT_LABEL>");

                                    returnXML.append("<ATT_TYPE>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttType()));
                                    returnXML.append("</ATT_TYPE>");

                                    returnXML.append("</ROW>");


                                }
                            }
                        }
                    }
                }
            }

            returnXML.append("</ROWSET>");



        } catch (DogmaException e) {
            this.addMessage(e);

        }

        return returnXML.toString();
    }

    public String getProTasksForTreeXML(Integer proId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // Elements of a process are fetched once per bean and shared with
        // getSubProAndTskForTreeXML, while each task is looked up again on every call. Only
        // elements that carry a task produce a row.
        if(hashProcessTask==null) hashProcessTask = new HashMap();

        Collection proElements = null;

        if (hashProcessTask.get(proId)!=null) {
            proElements = (Collection)hashProcessTask.get(proId);
        }
        else {
            proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }

        if(proElements!=null) {
            for(Iterator it = proElements.iterator(); it.hasNext(); ){
                ProElementVo proElement = (ProElementVo)it.next();

                if(proElement.getTskId()!=null) {
                    TaskVo task = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proElement.getTskId());

                    returnXML.append("<ROW>");

                    returnXML.append("<TASK_ID>");
                    returnXML.append(task.getTskId().intValue());
                    returnXML.append("</TASK_ID>");

                    returnXML.append("<TASK_NAME>");
                    returnXML.append(StringUtil.escapeXML(task.getTskName()));
                    returnXML.append("</TASK_NAME>");

                    returnXML.append("<TASK_DESC>");
                    returnXML.append(StringUtil.escapeXML(task.getTskDesc()));
                    returnXML.append("</TASK_DESC>");

                    returnXML.append("<TASK_TITLE>");
                    returnXML.append(StringUtil.escapeXML(task.getTskTitle()));
                    returnXML.append("</TASK_TITLE>");

                    returnXML.append("<PRO_ELE_ID>");
                    returnXML.append(proElement.getProEleId().intValue());
                    returnXML.append("</PRO_ELE_ID>");

                    returnXML.append("<PRO_ID>");
                    returnXML.append(proElement.getProId().intValue());
                    returnXML.append("</PRO_ID>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    private boolean isSubProcess(Integer proId) {

        // Consults only the sub-process collections cached by getSubProAndTskForTreeXML, so
        // processes that were never expanded there are not recognised.
        if (hashSubProcess!=null && hashSubProcess.size()>0) {
            Set set = hashSubProcess.keySet();
            for (Iterator it = set.iterator();it.hasNext();) {

                Integer key = (Integer)it.next();
                Collection subProcess = (Collection)hashSubProcess.get(key);
                if (subProcess.contains(proId))  {
                    return true;
                }

            }
        }

        return false;
    }

    public String getProFathersForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The entity's processes are loaded only while the list is null or empty, each resolved by
        // id with a null version, and a process already in the list is not added again. Rows are
        // marked PRO_SUBPRO false and leave out processes known as sub-processes.
        if (entityProcess==null || entityProcess.size()==0) {
            Collection entProcess = CoreFacade.getInstance().getBusEntityProcesses(busEntity.getEnvId(), busEntity.getBusEntId());
            Iterator itr;
            if (entProcess!=null && entProcess.size()>0) {
                 itr = entProcess.iterator();
                 while (itr.hasNext()) {
                     if (entityProcess==null) {
                         entityProcess= new ArrayList();
                     }
                     BusEntProcessVo busEntProcess =  (BusEntProcessVo)itr.next();
                     ProcessVo process = CoreFacade.getInstance().getProcess(getEnvId(request), busEntProcess.getProId(),null);
                     if (!entityProcess.contains(process)) {
                         entityProcess.add(process);
                     }

                 }
            }
        }

        if(entityProcess!=null && entityProcess.size()>0) {
            for(Iterator it = entityProcess.iterator(); it.hasNext(); ){
                ProcessVo process = (ProcessVo)it.next();

                if (process!=null && !isSubProcess(process.getProId())) {
                    returnXML.append("<ROW>");
                    returnXML.append("<PRO_ID>");
                    returnXML.append(process.getProId().intValue());
                    returnXML.append("</PRO_ID>");
                    returnXML.append("<PRO_NAME>");
                    returnXML.append(StringUtil.escapeXML(process.getProName()));
                    returnXML.append("</PRO_NAME>");
                    returnXML.append("<PRO_DESC>");
                    returnXML.append(StringUtil.escapeXML(process.getProDesc()));
                    returnXML.append("</PRO_DESC>");
                    returnXML.append("<PRO_TITLE>");
                    returnXML.append(StringUtil.escapeXML(process.getProTitle()));
                    returnXML.append("</PRO_TITLE>");
                    returnXML.append("<PRO_SUBPRO>");
                    returnXML.append(false);
                    returnXML.append("</PRO_SUBPRO>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");
        return returnXML.toString();
    }

    public String getSubProAndTskForTreeXML(Integer proId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);

        returnXML.append("<ROWSET>");

        // Lists the sub-processes of a process, marked PRO_SUBPRO true, followed by its tasks.
        // Both lists are cached per process id, and the task cache is shared with
        // getProTasksForTreeXML.
        if(hashSubProcess==null) hashSubProcess = new HashMap();

        Collection subProcess = null;

        if (hashSubProcess.get(proId)!=null) {
            subProcess = (Collection)hashSubProcess.get(proId);
        }
        else {
            subProcess = CoreFacade.getInstance().getProcessLastVerSubProcessess(busEntity.getEnvId(), proId);
            hashSubProcess.put(proId, subProcess);
        }

        if(subProcess!=null && subProcess.size()>0) {
            for(Iterator it = subProcess.iterator(); it.hasNext(); ){
                ProcessVo process = (ProcessVo)it.next();
                 if (process!=null) {
                     returnXML.append("<ROW>");
                          returnXML.append("<PRO_ID>");
                          returnXML.append(process.getProId().intValue());
                          returnXML.append("</PRO_ID>");
                          returnXML.append("<PRO_NAME>");
                          returnXML.append(StringUtil.escapeXML(process.getProName()));
                          returnXML.append("</PRO_NAME>");
                          returnXML.append("<PRO_DESC>");
                          returnXML.append(StringUtil.escapeXML(process.getProDesc()));
                          returnXML.append("</PRO_DESC>");
                          returnXML.append("<PRO_TITLE>");
                          returnXML.append(StringUtil.escapeXML(process.getProTitle()));
                          returnXML.append("</PRO_TITLE>");
                          returnXML.append("<PRO_SUBPRO>");
                          returnXML.append(true);
                          returnXML.append("</PRO_SUBPRO>");
                     returnXML.append("</ROW>");
                 }
            }
        }

        if(hashProcessTask==null) hashProcessTask = new HashMap();

        Collection proElements = null;

        if (hashProcessTask.get(proId)!=null) {
            proElements = (Collection)hashProcessTask.get(proId);
        }
        else {
            proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }

        if(proElements!=null) {
            for(Iterator it = proElements.iterator(); it.hasNext(); ){

                ProElementVo proElement = (ProElementVo)it.next();

                if(proElement.getTskId()!=null) {

                    TaskVo task = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proElement.getTskId());

                    returnXML.append("<ROW>");

                    returnXML.append("<TASK_ID>");
                    returnXML.append(task.getTskId().intValue());
                    returnXML.append("</TASK_ID>");

                    returnXML.append("<TASK_NAME>");
                    returnXML.append(StringUtil.escapeXML(task.getTskName()));
                    returnXML.append("</TASK_NAME>");

                    returnXML.append("<TASK_DESC>");
                    returnXML.append(StringUtil.escapeXML(task.getTskDesc()));
                    returnXML.append("</TASK_DESC>");

                    returnXML.append("<TASK_TITLE>");
                    returnXML.append(StringUtil.escapeXML(task.getTskTitle()));
                    returnXML.append("</TASK_TITLE>");

                    returnXML.append("<PRO_ELE_ID>");
                    returnXML.append(proElement.getProEleId().intValue());
                    returnXML.append("</PRO_ELE_ID>");

                    returnXML.append("<PRO_ID>");
                    returnXML.append(proElement.getProId().intValue());
                    returnXML.append("</PRO_ID>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    public String getFormsForTreeXML(Integer taskId, Integer proEleId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        if(hashEntityForms==null) hashEntityForms = new HashMap();

        Collection entityForms = null;

        // The cache key joins environment, task and element ids, so 1, 15 and 203 give "1_15_203".
        // getTskEntFormsForTreeXML shares the map and builds its key from the same two arguments
        // it passes to getAllTaskEntityForms, so equal arguments reuse one entry. A form is listed
        // once even when several links point to it.
        if (hashEntityForms.get(busEntity.getEnvId().toString()+"_"+taskId.toString() +"_"+proEleId.toString())!=null) {
            entityForms = (Collection)hashEntityForms.get(busEntity.getEnvId().toString()+"_"+taskId.toString() +"_"+proEleId.toString());
        }
        else {
            entityForms = CoreFacade.getInstance().getAllTaskEntityForms(busEntity.getEnvId(), taskId, proEleId);
            hashEntityForms.put(busEntity.getEnvId().toString()+"_"+taskId.toString() + "_"+proEleId.toString(), entityForms);
        }

        Collection formsId = new ArrayList();

        if(entityForms!=null && entityForms.size()>0) {
            for(Iterator it = entityForms.iterator(); it.hasNext(); ){
                ProEleBusEntFormVo proEleEntityForm = (ProEleBusEntFormVo)it.next();
                if(proEleEntityForm.getFrmId()!=null) {
                    FormVo form = CoreFacade.getInstance().getForm(busEntity.getEnvId(), proEleEntityForm.getFrmId());

                    if (!formsId.contains(form.getFrmId())) {
                        formsId.add(form.getFrmId());

                        returnXML.append("<ROW>");

                        returnXML.append("<FORM_ID>");
                        returnXML.append(form.getFrmId().intValue());
                        returnXML.append("</FORM_ID>");

                        returnXML.append("<FORM_NAME>");
                        returnXML.append(form.getFrmName());
                        returnXML.append("</FORM_NAME>");

                        returnXML.append("<FORM_DESC>");
                        returnXML.append(form.getFrmDesc());
                        returnXML.append("</FORM_DESC>");

                        returnXML.append("<FORM_TITLE>");
                        returnXML.append(form.getFrmTitle());
                        returnXML.append("</FORM_TITLE>");

                        returnXML.append("</ROW>");
                    }
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }


    public String getAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // Attribute info of a form is fetched once per form. Every attribute also goes into
        // hashAtts, first entry kept, which addAttToDwCols and getAttsInfo use later, so a form
        // must be expanded here before those methods can describe its attributes.
        if (hashFormAtts==null) hashFormAtts = new HashMap();

        Collection formAtts = null;

        if (hashFormAtts.get(formId)!=null) {
            formAtts = (Collection)hashFormAtts.get(formId);
        }
        else {
            formAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), formId);
            hashFormAtts.put(formId, formAtts);
        }

        if(formAtts!=null && formAtts.size()>0) {
            for(Iterator it = formAtts.iterator(); it.hasNext(); ){
                BusEntAttsInfoVo formAtt = (BusEntAttsInfoVo)it.next();
                if (hashAtts==null) hashAtts = new HashMap();
                if (hashAtts.get(formAtt.getAttId())==null) hashAtts.put(formAtt.getAttId(), formAtt);
                if(formAtt!=null) {
                    returnXML.append("<ROW>");
                        returnXML.append("<ATT_ID>");
                        returnXML.append(formAtt.getAttId().intValue());
                        returnXML.append("</ATT_ID>");
                        returnXML.append("<ATT_NAME>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttName()));
                        returnXML.append("</ATT_NAME>");
                        returnXML.append("<ATT_DESC>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttDesc()));
                        returnXML.append("</ATT_DESC>");
                        returnXML.append("<ATT_LABEL>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttLabel()));
                        returnXML.append("</ATT_LABEL>");
                        returnXML.append("<ATT_TYPE>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttType()));
                        returnXML.append("</ATT_TYPE>");
                        returnXML.append("<ATT_OBLIG>");
                        returnXML.append(formAtt.isObligatory());
                        returnXML.append("</ATT_OBLIG>");
                        returnXML.append("<ATT_ENTMAP>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getMapEntity()));
                        returnXML.append("</ATT_ENTMAP>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    public String getRedAttsForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // Redundant attributes are loaded once and also serve as the fallback source in
        // addAttToDwCols and getAttsInfo. Their rows always report ATT_OBLIG false and an empty
        // map entity element.
        if (redundantAttributes==null || redundantAttributes.size()==0 ) {
            redundantAttributes = CoreFacade.getInstance().getBusEntityRedundantAttributes(busEntity.getEnvId(), busEntity.getBusEntId());
        }

        if(redundantAttributes!=null && redundantAttributes.size()>0) {
            for(Iterator it = redundantAttributes.iterator(); it.hasNext(); ){
                AttributeVo formAtt = (AttributeVo)it.next();
                if(formAtt!=null) {
                    returnXML.append("<ROW>");
                        returnXML.append("<ATT_ID>");
                        returnXML.append(formAtt.getAttId().intValue());
                        returnXML.append("</ATT_ID>");
                        returnXML.append("<ATT_NAME>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttName()));
                        returnXML.append("</ATT_NAME>");
                        returnXML.append("<ATT_DESC>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttDesc()));
                        returnXML.append("</ATT_DESC>");
                        returnXML.append("<ATT_LABEL>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttLabel()));
                        returnXML.append("</ATT_LABEL>");
                        returnXML.append("<ATT_TYPE>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttType()));
                        returnXML.append("</ATT_TYPE>");
                        returnXML.append("<ATT_OBLIG>");
                        returnXML.append(false);
                        returnXML.append("</ATT_OBLIG>");
                        returnXML.append("<ATT_ENTMAPID>");
                        returnXML.append("</ATT_ENTMAPID>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    public String getEntFormsForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The entity's form links are loaded once while the list is empty, and each linked form is
        // read to fill the row.
        if (entityForms==null || entityForms.size()==0 ) {
            entityForms = CoreFacade.getInstance().getBusEntityForms(busEntity.getEnvId(), busEntity.getBusEntId());
        }

        if(entityForms!=null && entityForms.size()>0) {
            for(Iterator it = entityForms.iterator(); it.hasNext(); ){
                BusEntFormVo entForm = (BusEntFormVo)it.next();
                FormVo form = CoreFacade.getInstance().getForm(entForm.getEnvId(), entForm.getFrmId());
                if(form!=null) {
                    returnXML.append("<ROW>");

                    returnXML.append("<FORM_ID>");
                    returnXML.append(form.getFrmId().intValue());
                    returnXML.append("</FORM_ID>");

                    returnXML.append("<FORM_NAME>");
                    returnXML.append(form.getFrmName());
                    returnXML.append("</FORM_NAME>");

                    returnXML.append("<FORM_DESC>");
                    returnXML.append(form.getFrmDesc());
                    returnXML.append("</FORM_DESC>");

                    returnXML.append("<FORM_TITLE>");
                    returnXML.append(form.getFrmTitle());
                    returnXML.append("</FORM_TITLE>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

	/** Gets the XML file with the tasks forms for an entity for fill task entity forms tree part.
	 * @param request - The HTTP Request to retrieve all the parameters
	 * @return String - The generated XML
	 * @throws DogmaException */
	public String getTskEntFormsForTreeXML(Integer processId, Integer taskEntityId, HttpServletRequest request) throws DogmaException {
		Collection taskEntFormsList = null;
		StringBuffer vXML = new StringBuffer();
		FormVo formVo = null;
		if (hashEntityForms == null) {
			hashEntityForms = new HashMap();
		}
		
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		// Same cache map and key scheme as getFormsForTreeXML, so both methods reuse each other's
		// entries for equal arguments; forms are deduplicated by id within one call.
		if (hashEntityForms.get(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString()) != null) {
			taskEntFormsList = (Collection) hashEntityForms.get(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString());
		} else {
			taskEntFormsList = CoreFacade.getInstance().getAllTaskEntityForms(this.busEntity.getEnvId(), processId, taskEntityId);
			hashEntityForms.put(this.busEntity.getEnvId().toString() + "_" + processId.toString() + "_" + taskEntityId.toString(), taskEntFormsList);
		}
		Collection processed = new ArrayList();
		if (taskEntFormsList != null && taskEntFormsList.size() > 0) {
			for (Iterator it = taskEntFormsList.iterator(); it.hasNext();) {
				ProEleBusEntFormVo proEntForm = (ProEleBusEntFormVo)it.next();
				if (proEntForm.getFrmId() != null) {
					formVo = CoreFacade.getInstance().getForm(this.busEntity.getEnvId(), proEntForm.getFrmId());
					if(!processed.contains(formVo.getFrmId())){
						processed.add(formVo.getFrmId());
						vXML.append("<ROW>");
						vXML.append("<FORM_ID>").append(formVo.getFrmId().intValue()).append("</FORM_ID>");
						vXML.append("<FORM_NAME>").append(formVo.getFrmName()).append("</FORM_NAME>");
						vXML.append("<FORM_DESC>").append(formVo.getFrmDesc()).append("</FORM_DESC>");
						vXML.append("<FORM_TITLE>").append(formVo.getFrmTitle()).append("</FORM_TITLE>");
						vXML.append("</ROW>");
					}
				}
			}
		}
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	/** Gets the XML file with the entity form attributes for fill task entity forms tree part.
	 * @param request - The HTTP Request to retrieve all the parameters
	 * @return String - The generated XML
	 * @throws DogmaException */
	public String getEntFormAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException {
		StringBuffer vXML = new StringBuffer();
		BusEntAttsInfoVo attInfo = null;
		Collection formAtts = null;
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		
		// Shares hashFormAtts and hashAtts with getAttsForTreeXML, so either tree fills the
		// attribute info later used by addAttToDwCols. Rows differ only in naming the map entity
		// element ATT_ENTMAPID.
		if (hashFormAtts == null) {
			hashFormAtts = new HashMap();
		}
		
		if (hashFormAtts.get(formId) != null) {
			formAtts = (Collection) hashFormAtts.get(formId);
		} else {
			formAtts = CoreFacade.getInstance().getFormAttsInfo(this.busEntity.getEnvId(), formId);
			hashFormAtts.put(formId, formAtts);
		}
		if (formAtts != null && formAtts.size() > 0) {
			for (Iterator it = formAtts.iterator(); it.hasNext();) {
				BusEntAttsInfoVo infoVo = (BusEntAttsInfoVo)it.next();
				if (hashAtts == null) {
					hashAtts = new HashMap();
				}
				if (hashAtts.get(infoVo.getAttId()) == null) {
					hashAtts.put(infoVo.getAttId(),infoVo);
				}
				attInfo = infoVo;
				if (attInfo != null) {
					vXML.append("<ROW>");
					vXML.append("<ATT_ID>").append(attInfo.getAttId().intValue()).append("</ATT_ID>");
					vXML.append("<ATT_NAME>").append(StringUtil.escapeXML(attInfo.getAttName())).append("</ATT_NAME>");
					vXML.append("<ATT_DESC>").append(StringUtil.escapeXML(attInfo.getAttDesc())).append("</ATT_DESC>");
					vXML.append("<ATT_LABEL>").append(StringUtil.escapeXML(attInfo.getAttLabel())).append("</ATT_LABEL>");
					vXML.append("<ATT_TYPE>").append(StringUtil.escapeXML(attInfo.getAttType())).append("</ATT_TYPE>");
					vXML.append("<ATT_OBLIG>").append(attInfo.isObligatory()).append("</ATT_OBLIG>");
					vXML.append("<ATT_ENTMAPID>").append(StringUtil.escapeXML(attInfo.getMapEntity())).append("</ATT_ENTMAPID>");
					vXML.append("</ROW>");
				}
			}
		}
		
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	public String getProcessForTreeXML(HttpServletRequest request) throws DogmaException {
		StringBuffer vXML = new StringBuffer();
		ProcessVo proVo = null;
		
		vXML.append(XMLTags.XML_HEAD);
		vXML.append("<ROWSET>");
		// Loads the entity's processes the same way as getProFathersForTreeXML, but lists every
		// one of them, marked PRO_SUBPRO true, without the sub-process filter.
		if (this.entityProcess == null || this.entityProcess.size() == 0) {
			Collection entProArray = CoreFacade.getInstance().getBusEntityProcesses(this.busEntity.getEnvId(), this.busEntity.getBusEntId());
			if (entProArray != null && entProArray.size() > 0) {
				Iterator it = entProArray.iterator();
				while (it.hasNext()) {
					if (this.entityProcess == null) {
						this.entityProcess = new ArrayList();
					}
					BusEntProcessVo vo = (BusEntProcessVo)it.next();
					proVo = CoreFacade.getInstance().getProcess(this.getEnvId(request), vo.getProId(), null);
					if (!this.entityProcess.contains(proVo)) {
						this.entityProcess.add(proVo);
					}
				}
			}
		}

		if (this.entityProcess != null && this.entityProcess.size() > 0) {
			for (Iterator it = entityProcess.iterator(); it.hasNext();) {
				ProcessVo proVo2 = (ProcessVo)it.next();
				if (proVo2 != null) {
					vXML.append("<ROW>");
					vXML.append("<PRO_ID>").append(proVo2.getProId().intValue()).append("</PRO_ID>");
					vXML.append("<PRO_NAME>").append(proVo2.getProName()).append("</PRO_NAME>");
					vXML.append("<PRO_DESC>").append(proVo2.getProDesc()).append("</PRO_DESC>");
					vXML.append("<PRO_TITLE>").append(proVo2.getProTitle()).append("</PRO_TITLE>");
					vXML.append("<PRO_SUBPRO>").append(true).append("</PRO_SUBPRO>");
					vXML.append("</ROW>");
				}
			}
		}
		vXML.append("</ROWSET>");
		return vXML.toString();
	}
	
	public String getStrAttIds(HttpServletRequest request) {
		String attIds = "";
		// Outside a correctly installed BI module the result is empty. Otherwise the ids of the
		// picked attributes come first, then the attribute ids of the picked forms, comma-joined;
		// attributes {4} and a form holding 9 give "4,9".
		if (BIEngine.biCorrectlyInstalled()) {
			Collection processed = new ArrayList();
			try {
				String[] selAttributes = request.getParameterValues("attId");
				String[] selForms = request.getParameterValues("frmId");
				
				if (selAttributes != null) {
					for (int i=0; i<selAttributes.length; i++) {
						AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(this.getEnvId(request), Integer.valueOf(selAttributes[i]));
						if (attVo != null) {
							AttributeVo vo = new AttributeVo();
							vo.setAttId(attVo.getAttId());
							if (!processed.contains(vo)) {	
								if ("".equals(attIds)) {
									attIds = attVo.getAttId().toString();
								} else {
									attIds = attIds + "," + attVo.getAttId();
								}
								processed.add(vo);
							}
						}
					}
				}
				
				if (selForms != null) {
					for (int f=0; f<selForms.length; f++) {
						Collection formAtts = CoreFacade.getInstance().getFormAttributesForBI(this.getEnvId(request), Integer.valueOf(selForms[f]));	
						if (formAtts != null && formAtts.size() > 0) {
							for (Iterator z = formAtts.iterator(); z.hasNext();) {
								FrmFieldVo frmAtt = (FrmFieldVo)z.next();
								if (frmAtt.getAttId() != null) {
									AttributeVo vo = new AttributeVo();
									vo.setAttId(frmAtt.getAttId());
									if (!processed.contains(vo)) {
										if ("".equals(attIds)) {
											attIds = frmAtt.getAttId().toString();
										} else {
											attIds = attIds + "," + frmAtt.getAttId();
										}
										processed.add(vo);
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
		return attIds;
	}

	public Collection<ProfileVo> getCubeProfiles() {
		return this.profiles;
	}
	
	public CubeVo getCubeVo() {
		return this.cube;
	}

	public void loadDwColumns() throws DogmaException {
		// Replaces the column list with the stored definition, discarding unsaved edits made
		// through addAttToDwCols or removeFromDwCols.
		this.dwColumns = BIEngine.getDwColumns(this.busEntity.getBusEntId(), this.busEntity.getEnvId());
	}
	
	public Collection getDwCols() {
		return this.dwColumns;
	}
	
	/**
	 * Comma-joined attribute ids of all dimension columns in list order, such as "4,7"; each
	 * dimension column is expected to carry an attribute id.
	 */
	public String getSelDimAttIds() {
		String attIds = "";
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwColVo = (EntityDwColumnVo)it.next();
				if (entDwColVo.getDwType().intValue() == 1) {
					if ("".equals(attIds)) {
						attIds = entDwColVo.getAttId().toString();
					} else {
						attIds = attIds + "," + entDwColVo.getAttId().toString();
					}
				}
			}
		}
		return attIds;
	}
	
	/**
	 * Comma-joined attribute ids of measure columns; calculated measures carry no attribute id and
	 * are skipped, and each id appears once.
	 */
	public String getSelMeasureAttIds() {
		String attIds = "";
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwColVo = (EntityDwColumnVo)it.next();
				if (entDwColVo.getDwType().intValue() == 2 && entDwColVo.getAttId() != null) {
					if ("".equals(attIds)) {
						attIds = entDwColVo.getAttId().toString();
					} else {
						// The string checks keep an id from being listed twice. For example, with
						// "4,7" a second 7 is found through ",7," and is skipped.
						if (("," + attIds + ",").indexOf("," + entDwColVo.getAttId().toString() + ",") < 0) {
							attIds = attIds + "," + entDwColVo.getAttId().toString();
						}
					}
				}
			}
		}
		return attIds;
	}

	// Sch Bus Cla
	public SchBusClaActivityVo getSchedVo() {
		return this.schBusClaActivity;
	}

	public String estimateCubeLoadTime(HttpServletRequest request) {
		try {
			String[] selAttributes = request.getParameterValues("attId");
			int mapAtts = 0;
			// An empty mapAtts counts as 0. With attributes picked the facade's estimate is
			// returned; "-2" means none were picked and "-1" that the estimate failed.
			if (!"".equals(request.getParameter("mapAtts"))) {
				mapAtts = Integer.valueOf(request.getParameter("mapAtts")); 
			}
			if (selAttributes.length > 0) {
				return CoreFacade.getInstance().estimateBusEntityCubeLoadTime(this.busEntity, selAttributes, mapAtts);
			} else {
				return "-2"; //No attributes selected.
			}
		} catch (DogmaException e) {
			return "-1"; //An error occurred.
		}
	}
	
	/**
	 * The entity's own cube id, or null when it has none, is passed with the name and environment.
	 */
	public boolean existCbeName(String cubeName) {
		try {
			Integer cubeId = null;
			if (this.busEntity != null && this.busEntity.getCubeId() != null) {
				cubeId = this.busEntity.getCubeId();
			}
			return CoreFacade.getInstance().existCubeName(cubeName, cubeId, this.busEntity.getEnvId());
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	public void setCoder(HttpServletRequest request)
	{
		// Boolean.valueOf treats only "true", in any letter case, as true; any other value or a
		// missing parameter gives false.
		this.coder = Boolean.valueOf(getParameter(request, "isCoder"));
	}

	/**
	 * Without a correctly installed BI module an empty list is returned; null means an error was
	 * reported.
	 */
	public Collection getCubeViewsList(Integer cubeId) {
		 try {
			 if (BIEngine.biCorrectlyInstalled()) {
				 return CoreFacade.getInstance().getCubeViewsList(cubeId);
			 } else {
				 return new ArrayList();
			 }
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		} 
	}

	public int getAttsInfoMaxRows() {
		return attsInfoMaxRows;
	}

	public int getAttsInfoMaxPages() {
		return attributeCount;
	}


	/**
	 * Names of widgets using the entity's cube, joined by ", "; null when the entity has no cube
	 * or no widget uses it.
	 */
	public String getWidgetDependencies() {
		String usedWidgets = null;
		try {
			if (this.busEntity.getCubeId() != null) {
				Collection usingWidgets = CoreFacade.getInstance().getWidgetsUsingCube(this.busEntity.getCubeId());
				if (usingWidgets != null && usingWidgets.size() > 0) {
					for (Iterator i = usingWidgets.iterator(); i.hasNext();) {
						WidgetVo wVo = (WidgetVo)i.next();
						if (usedWidgets == null) {
							usedWidgets = wVo.getWidName();
						} else {
							usedWidgets = usedWidgets + ", " + wVo.getWidName();
						}
					}
				}
			}
		} catch (DogmaException e) { 
			addMessage(e);
		} finally {
			// Whatever happens, the names collected so far are returned
			return usedWidgets;
		}
	}
	
	/**
	 * For each picked attribute, the matching dimension or measure column is found or added, as
	 * chosen by forDimensions or forMeasures. Six comma fields are then appended: id, name, label,
	 * type, map entity id and map entity name. An empty label gives "null" and an unmapped column
	 * gives "null,null", so attribute 7 gives "7,AMOUNT,Amount,N,null,null".
	 */
	public String loadSelectedAttIds(HttpServletRequest request) {
		String selectedAttIds = "";
		boolean isDimensions = false;
		boolean isMeasures = false;
		EntityDwColumnVo vo = null;

		String[] selAttributes = request.getParameterValues("attId");
		if ("true".equals(request.getParameter("forDimensions"))) {
			isDimensions = true;
		}
		if ("true".equals(request.getParameter("forMeasures"))) {
			isMeasures = true;
		}

		if (selAttributes != null) {
			for (int a=0; a<selAttributes.length; a++) {
				if (selAttributes[a] != null) {
					Integer attId = Integer.valueOf(selAttributes[a]);
					vo = null;
					if (isDimensions) {
						vo = this.addAttToDwCols(attId, true, false, this.getEnvId(request));	
					} else if (isMeasures) {
						vo = this.addAttToDwCols(attId, false, true, this.getEnvId(request));
					}
					if ("".equals(selectedAttIds)) {
						selectedAttIds = vo.getAttId().toString();
					} else {
						selectedAttIds = selectedAttIds + "," + vo.getAttId().toString();
					}
					selectedAttIds = selectedAttIds + "," + vo.getAttName();
					if (!"".equals(vo.getAttLabel())) {
						selectedAttIds = selectedAttIds + "," + vo.getAttLabel();
					} else {
						selectedAttIds = selectedAttIds + ",null";
					}
					selectedAttIds = selectedAttIds + "," + vo.getAttType();
					if (vo.getEntMapId()!=null) {
						selectedAttIds = selectedAttIds + "," + vo.getEntMapId().toString();
						selectedAttIds = selectedAttIds + "," + vo.getAttMapEntName();
					} else {
						selectedAttIds = selectedAttIds + ",null,null";
					}
				} else {
					if ("".equals(selectedAttIds)) {
						selectedAttIds = "skip,"+selAttributes[a];
					} else {
						selectedAttIds = selectedAttIds + ",skip,"+selAttributes[a];
					}
				}
			}
		}

		return selectedAttIds;
	}


	/**
	 * Returns the existing column of the requested kind for the attribute, or creates one with
	 * sync type 2: dimensions get dwType 1, and measures dwType 2 with visibility 1. A new column
	 * is appended to dwColumns, so the same id asked twice returns the same column.
	 */
	public EntityDwColumnVo addAttToDwCols(Integer attId, boolean isDimension, boolean isMeasure, Integer envId) {
		EntityDwColumnVo entDwColVo = null;
		try {
			BusEntAttsInfoVo attInfo = null;
			if (attId != null) {
				entDwColVo = getEntDwCol(attId, isDimension, isMeasure);
				if (entDwColVo == null) {
					entDwColVo = new EntityDwColumnVo();
					if (isDimension) {
						entDwColVo.setDwType(Integer.valueOf(1));
					} else if (isMeasure) {
						entDwColVo.setDwType(Integer.valueOf(2));
						entDwColVo.setVisibility(Integer.valueOf(1));
					}
					entDwColVo.setAttId(attId);
					entDwColVo.setEntitySyncType(Integer.valueOf(2));
					entDwColVo.setEnvId(envId);							
					
					// Positive ids take their description from hashAtts, filled by the
					// form-attribute trees, and otherwise from redundantAttributes. A mapped
					// entity is resolved by name; the local busEntity here is that mapped entity,
					// not the field.
					if (attId.intValue() > 0) {
						if (hashAtts != null && hashAtts.size() > 0) {
							attInfo = (BusEntAttsInfoVo) hashAtts.get(attId);
						}
						if (attInfo != null) {
							entDwColVo.setAttName(attInfo.getAttName());
							entDwColVo.setAttLabel(attInfo.getAttLabel());
							entDwColVo.setAttType(attInfo.getAttType());
							if (attInfo.getMapEntity()!=null) {
								BusEntityVo busEntity = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), envId);
								if(busEntity != null) {
									attInfo.setMapEntityId(busEntity.getBusEntId());
									entDwColVo.setAttMapEntName(busEntity.getBusEntName());
									entDwColVo.setEntMapId(busEntity.getBusEntId()); 
								}
							}
						} else if (redundantAttributes != null && redundantAttributes.size() > 0){
							for(Iterator it = redundantAttributes.iterator(); it.hasNext();) {
								AttributeVo attVo = (AttributeVo)it.next();
								if (attVo.getAttId().intValue() == attId.intValue()) {
									attId = attVo.getAttId();
									entDwColVo.setAttName(attVo.getAttName());
									entDwColVo.setAttLabel(attVo.getAttLabel());
									entDwColVo.setAttType(attVo.getAttType());
								}
							}
						}
					} else if (attId.intValue() == -1) {
						entDwColVo.setAttName("ENT_IDENT");
						entDwColVo.setAttLabel("ENT_IDENT");
						entDwColVo.setAttType("N");
					} else if (attId.intValue() == -2) {
						entDwColVo.setAttName("ENT_STATUS");
						entDwColVo.setAttLabel("ENT_STATUS");
						entDwColVo.setAttType("S");
					} else if (attId.intValue() == -3) {
						entDwColVo.setAttName("ENT_CREATE_USER");
						entDwColVo.setAttLabel("ENT_CREATE_USER");
						entDwColVo.setAttType("S");
					} else if (attId.intValue() == -4) {
						entDwColVo.setAttName("ENT_CREATE_DATE");
						entDwColVo.setAttLabel("ENT_CREATE_DATE");
						entDwColVo.setAttType("D");
					}
					if (this.dwColumns == null) {
						this.dwColumns = new ArrayList();
					}
					this.dwColumns.add(entDwColVo);
				}
			}
			return entDwColVo;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Removes the first column of the requested kind with the given attribute id. The index is
	 * counted next to the iterator, and the method returns right after removing, so the iterator
	 * is never advanced after the list changes. Nothing found still gives "OK", an empty list
	 * gives "OK", and a request without a kind or attribute gives "NOK".
	 */
	public String removeFromDwCols(HttpServletRequest request) {
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			EntityDwColumnVo entDwColVo = null;
			Iterator it = this.dwColumns.iterator();
			String dwName = null;
			Integer attId = null;
			int i = 0;
			boolean isDimension = false;
			boolean isMeasure = false;
			if ("true".equals(request.getParameter("forDimension"))) {
				isDimension = true;
			}
			if ("true".equals(request.getParameter("forMeasure"))) {
				isMeasure = true;
			}
			if (isDimension && request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
				attId = Integer.valueOf(request.getParameter("attId"));
				while(it.hasNext()) {
					entDwColVo = (EntityDwColumnVo)it.next();
					if (entDwColVo.getDwType().intValue() == 1	&&			
						entDwColVo.getAttId() != null && 
						entDwColVo.getAttId().intValue() == attId.intValue()) {
						((ArrayList) this.dwColumns).remove(i);
						return "OK";
					}
					i++;
				}
				return "OK";
			} else if (isMeasure && request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
				dwName = request.getParameter("dwName");
				attId = null;
				i = 0;
				if (request.getParameter("attId") != null && !"".equals(request.getParameter("attId"))) {
					attId = Integer.valueOf(request.getParameter("attId"));
					
					while(it.hasNext()) {
						entDwColVo = (EntityDwColumnVo)it.next();
						if (entDwColVo.getDwType().intValue() == 2 && 
								entDwColVo.getAttId() != null && entDwColVo.getAttId().intValue() == attId.intValue()) {
							((ArrayList) this.dwColumns).remove(i);
							return "OK";
						}
						i++;
					}
				} else {					
					while(it.hasNext()) {
						entDwColVo = (EntityDwColumnVo)it.next();
						if (entDwColVo.getDwType().intValue() == 2 && dwName != null && dwName.equals(entDwColVo.getDwName())) {
							((ArrayList) this.dwColumns).remove(i);
							return "OK";
						}
						i++;
					}
				}
				return "OK";
			} else {
				// Something went wrong!!				
				return "NOK";
			}
		}else{
			return "OK";
		}
	}
	
	/**
	 * Empties the list in place, so any caller holding the same list object sees it empty too.
	 */
	public String removeAllFromDwCols(HttpServletRequest request) {
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			while (this.dwColumns.size() > 0) {
				((ArrayList) this.dwColumns).remove(0);
			}
		}
		return "OK";
	}

	/**
	 * Returns the first column with the same attribute id whose kind matches the flag that is set;
	 * with both flags false nothing matches and null is returned.
	 */
	public EntityDwColumnVo getEntDwCol (Integer attId, boolean isDimension, boolean isMeasure) {
		EntityDwColumnVo entDwCol = null;
		if (this.dwColumns != null && this.dwColumns.size() > 0) {
			for (Iterator it = this.dwColumns.iterator(); it.hasNext();) {
				entDwCol = (EntityDwColumnVo)it.next();
				if (entDwCol.getAttId() != null && 
					entDwCol.getAttId().intValue() == attId.intValue()) {
					if (isDimension && entDwCol.getDwType().intValue() == 1) {
						return entDwCol;
					} else if (isMeasure && entDwCol.getDwType().intValue() == 2) {
						return entDwCol;
					}
				}
			}
		}
		return null;
	}

  /**
   * Names of other cubes built on this entity's cube, joined by ", "; null when the entity has no
   * cube or none use it.
   */
  public String getCubeDependencies() {
    String deps = null;
    try {
      if (busEntity.getCubeId() != null) {
        Collection cubes = CoreFacade.getInstance()
            .getCubesUsingEntityCube(busEntity.getBusEntId(), busEntity.getEnvId(), busEntity.getCubeId());
        if (cubes != null && cubes.size() > 0) {
          Iterator itCubes = cubes.iterator();
          while (itCubes.hasNext()) {
            CubeVo cube = (CubeVo) itCubes.next();
            if (deps == null)
              deps = cube.getCubeName();
            else
              deps += ", " + cube.getCubeName();
          }
        }
      }

    }
    catch (DogmaException de) {
      addMessage(de);
    }
    finally {
      return deps;
    }
  }

  /**
   * Describes picked attributes with the same six fields as loadSelectedAttIds, joined by "-",
   * taking data from hashAtts and then redundantAttributes; "7-AMOUNT-Amount-N-null-null" is a
   * typical entry. An id found in neither becomes "skip-<id>". Resolving a map entity also stores
   * its id on the cached info.
   */
  public String getAttsInfo(HttpServletRequest request) {
    String[] checked = request.getParameterValues("attId");
    String med = "";

    try {
      if (checked != null) {
        for (int i = 0; i < checked.length; i++) {

          if (checked[i] != null) {
            Integer attId = null;
            String attName = "";
            String attLabel = "";
            String objType = "";
            Integer mapId = null;
            String mapName = "";

            BusEntAttsInfoVo attAux = null;

            if ( (hashAtts != null) && (hashAtts.size() > 0)) {
              attAux = (BusEntAttsInfoVo) hashAtts.get(Integer.valueOf(checked[i]));
            }

            if (attAux != null) {
              attId = attAux.getAttId();
              attName = attAux.getAttName();
              attLabel = attAux.getAttLabel();
              objType = attAux.getAttType();

              if (attAux.getMapEntity() != null) {
                BusEntityVo mapEntityId = CoreFacade.getInstance().getBusEntityByName(attAux.getMapEntity(), getEnvId(request));
                if (mapEntityId != null) {
                  attAux.setMapEntityId(mapEntityId.getBusEntId());
                }
              }

              mapId = attAux.getMapEntityId();
              mapName = attAux.getMapEntity();
            }
            else if ( (redundantAttributes != null) && (redundantAttributes.size() > 0)) {
              Iterator itAtts = redundantAttributes.iterator();
              while (itAtts.hasNext()) {
                AttributeVo atributo = (AttributeVo) itAtts.next();
                if (atributo.getAttId().intValue() == Integer.valueOf(checked[i]).intValue()) {
                  attId = atributo.getAttId();
                  attName = atributo.getAttName();
                  attLabel = atributo.getAttLabel();
                  objType = atributo.getAttType();
                }
              }
            }

            if (attId != null) {

              if ("".equals(med)) {
                med = attId.toString();
              }
              else {
                med += "-" + attId.toString();
              }

              med += "-" + attName;
              if (!"".equals(attLabel)) {
                med += "-" + attLabel;
              }
              else {
                med += "-" + "null";
              }

              med += "-" + objType;
              if (mapId != null) {
                med += "-" + mapId.toString();
                med += "-" + mapName;
              }
              else {
                med += "-" + "null" + "-" + "null";
              }
            }
            else {
              if ("".equals(med)) {
                med = "skip-" + checked[i];
              }
              else {
                med += "-" + "skip-" + checked[i];
              }
            }

          }
        }
      }

    }
    catch (DogmaException de) {
      this.addMessage(de);
    }
    return med;
  }

  public Collection getEntityForms() {
    return entityForms;
  }

  public void setEntityForms(Collection entityForms) {
    this.entityForms = entityForms;
  }

  /**
   * Unlike getSelDimAttIds, dimension columns without an attribute id are skipped rather than
   * converted.
   */
  public String getDimAttIdsAsString() {

    String dims = "";
    if ( (this.dwColumns != null) && (this.dwColumns.size() > 0)) {

      Iterator itDims = this.dwColumns.iterator();

      while (itDims.hasNext()) {
        EntityDwColumnVo dim = (EntityDwColumnVo) itDims.next();
        if (dim.getDwType().intValue() == 1) {
          if (dim.getAttId() != null) {
            if ("".equals(dims)) {
              dims = dim.getAttId().toString();
            }
            else {
              dims += "," + dim.getAttId().toString();
            }
          }
        }
      }
    }

    return dims;
  }

  /**
   * Measure ids in list order without removing repeats; getSelMeasureAttIds lists each id once.
   */
  public String getMsrAttIdsAsString() {

    String measures = "";
    if ( (this.dwColumns != null) && (this.dwColumns.size() > 0)) {

      Iterator itMeasures = this.dwColumns.iterator();

      while (itMeasures.hasNext()) {
        EntityDwColumnVo measure = (EntityDwColumnVo) itMeasures.next();
        if (measure.getDwType().intValue() == 2) {
          if (measure.getAttId() != null) {
            if ("".equals(measures)) {
              measures = measure.getAttId().toString();
            }
            else {
              measures += "," + measure.getAttId().toString();
            }
          }
        }
      }
    }

    return measures;
  }

  /**
   * Returns "" when the cube is not found and the msgBIErrEntHasCube label text when the lookup
   * fails; getCubeTitle follows the same rule for the title.
   */
  public String getCubeName(Integer cubeId) {
    String cubeName = "";
    try {
      CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
      if (cube != null) {
        cubeName = cube.getCubeName();
      }

    }
    catch (DogmaException de) {
      cubeName = LabelManager.getName("msgBIErrEntHasCube");
    }
    return cubeName;
  }

  public String getCubeTitle(Integer cubeId) {
    String cubeTitle = "";
    try {
      CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
      if (cube != null) {
        cubeTitle = cube.getCubeTitle();
      }

    }
    catch (DogmaException de) {
      cubeTitle = LabelManager.getName("msgBIErrEntHasCube");
    }
    return cubeTitle;
  }

  public String getLoadFrom() {
    return loadFrom;
  }

  public Integer getDbConId() {
    return dbConId;
  }

  public void getDbConnections(HttpServletRequest request) {
    try {
      // Stores the environment's connection list in busEntities, where getDbConnection searches
      // it.
      busEntities = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
    }
    catch (DogmaException de) {
      addMessage(de);
    }
  }

  public Collection getDbConnections() {
    return busEntities;
  }

  protected DbConnectionVo getDbConnection(Integer dbConId) {
    // Linear search by id through the loaded connections; null when the list was never loaded, the
    // id is null or nothing matches.
    if (busEntities != null && dbConId != null) {
      Iterator it = busEntities.iterator();
      boolean find = false;
      DbConnectionVo voSel = null;
      while (it.hasNext() && find == false) {
        voSel = (DbConnectionVo) it.next();
        if (dbConId.equals(voSel.getDbConId())) {
          find = true;
        }
        else {
          voSel = null;
        }
      }
      return voSel;
    }
    else {
      return null;
    }
  }

  public void changeDb(HttpServletRequest request, boolean fromParameters) {
    // A multipart form does not expose its fields through getParameter, so the upload branch reads
    // loadFrom and cmbDbConId from the parsed upload fields instead. A missing loadFrom always
    // falls back to file loading.
    if (fromParameters) {
      loadFrom = getParStr(request, "loadFrom");
      dbConId = getParInt(request, "cmbDbConId");
    }
    else {
      UploadDataX uploadX = uploadDocument(request, request.getSession().getId());
      if (uploadX != null) {
        HashMap fields = uploadX.getFields();
        loadFrom = (String) fields.get("loadFrom");
        String dbConIdStr = (String) fields.get("cmbDbConId");
        if (dbConIdStr != null) {
          dbConId = Integer.valueOf(dbConIdStr);
        }
      }
    }
    if (loadFrom == null) {
      loadFrom = LOAD_FROM_FILE;
    }
    if (dbConId != null) {
      getDbConnection(dbConId);
    }
  }

  public Collection<Table> convertMerToEntities(HttpServletRequest request) {
    HashMap mers;
    File f;
    try {
      UploadDataX uploadX = uploadDocument(request, request.getSession().getId());
      DataProcessor dp = DataProcessor.getInstance();

      // Every upload's fields are kept in merMap. A file load parses the stored
      // <sessionId>$$<name> file with the txtSep delimiter, ";" when empty, and applies the
      // template settings. A database load reads the connection chosen by changeDb without
      // template settings. Either way tables is replaced and its values are returned; any other
      // mode returns null.
      if (uploadX != null) {
        merMap = uploadX.getFields();
        if (LOAD_FROM_FILE.equals( (String) uploadX.getFields().get("loadFrom"))) {
          String name = uploadX.getFileName();
          String merId = request.getSession().getId() + "$$" + name;

          String path = Parameters.TMP_FILE_STORAGE + File.separator + merId;

          f = new File(path);

          // The stored path must resolve inside TMP_FILE_STORAGE; a file name that resolves
          // elsewhere, for instance through ".." segments, is refused with the upload error
          // message.
          if (!isInsideFolder(new File(Parameters.TMP_FILE_STORAGE + File.separator), f)) {
            this.addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return null;
          }

          String delim = ";";

          if (uploadX.getFields().get("txtSep") != null &&
              !"".equals(uploadX.getFields().get("txtSep"))) {
            delim = (String) uploadX.getFields().get("txtSep");
          }

          mers = dp.loadStructure(f, delim);

          this.applyTemplateSettings(mers, (String) uploadX.getFields().get("txtTemEnt"), (String) uploadX.getFields().get("txtTemPro"), (String) uploadX.getFields().get("txtNomTar"), (String) uploadX.getFields().get("txtNomRol"));

          this.setTables(mers);
          return this.tables.values();
        }
        else if (LOAD_FROM_DB.equals( (String) uploadX.getFields().get("loadFrom"))) {
          mers = dp.loadStructure(getDbConnection(dbConId));
          this.setTables(mers);
          return this.tables.values();
        }
      }
      else {
        this.addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
        return null;
      }

    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return null;
  }

  private static boolean isInsideFolder(File base, File file) {
    try {
      // The separator is appended so a base of /tmp/a does not accept /tmp/ab/x; only paths below
      // the base's own folder start with "/tmp/a/". Canonical paths also resolve "..", and an
      // IOException counts as outside.
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath += File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    }
    catch (IOException ex) {
      return false;
    }
  }

  private void applyTemplateSettings(HashMap<String, Table> tables, String templateEnt, String templatePro, String userTask, String rol) {
    if (tables.values() != null) {
      Iterator tablesIt = tables.values().iterator();
      while (tablesIt.hasNext()) {
         Table table = (Table) tablesIt.next();
         // Templates are overwritten only by non-empty values, while task and role names are
         // always set, even to null.
         if(templateEnt != null && templateEnt.length()>0)
            table.setTemplateEnt(templateEnt);
         if(templatePro != null && templatePro.length()>0)
            table.setTemplatePro(templatePro);
          table.setTaskName(userTask);
          table.setRoleName(rol);
      }
    }
  }

  public HashMap<String, Table> getTables() {
    return tables;
  }

  public void setTables(HashMap<String, Table> tables) {
    this.tables = tables;
  }

  public void impactMER(HttpServletRequest request) {

    // Form choices must be copied onto the tables before they are imported, so getMerData always
    // runs first.
    getMerData(request);

    try {
      CoreFacade.getInstance().importERD(this.tables.values(), getUserData(request));
      this.setOperationComplete();
    }
    catch (DogmaException de) {
      this.addMessage(de);
    }
  }

  public void saveMERStatus(String xml) {

    // Writes the model page state to the shared pathFile; an IOException only prints its stack
    // trace.
    try {
      FileUtil.saveFile(xml, pathFile);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  public String readMERStatus() {

    // Returns "" when the file cannot be read.
    String xml = "";
    try {
      xml = FileUtil.readFile(pathFile);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    return xml;

  }

  public void getMerData(HttpServletRequest request) {

    Table tabAux = null;

    // Row i of the page is matched to a table through entName<i>; a name not in tables is skipped.
    // The option checkboxes only switch settings on, so a table keeps an earlier true. txtPoolName
    // has no row index and applies to every table.
    for (int i = 0; i < this.tables.size(); i++) {
      String admType = request.getParameter("selTypeAdm" + i);
      String entName = request.getParameter("entName" + i);

      tabAux = this.tables.get(entName);

      if (tabAux != null) {
        tabAux.setAdminType(admType);
        if ("on".equals( request.getParameter("chkIgnoreNumPK" + i))) {
          tabAux.setIgnoreNumericPK(true);
        }

        if ("on".equals( request.getParameter("chkCreateModal" + i))) {
          tabAux.setCreateModal(true);
        }

        String cmbDiscrAtt = request.getParameter("cmbFinder" + i);
        tabAux.setComboRedundantAtt(cmbDiscrAtt);

        String newName = request.getParameter("entNewName" + i);
        tabAux.setEntName(newName);

        String entPrefix = request.getParameter("entPrefix" + i);
        tabAux.setEntPrefix(entPrefix);

        String txtPoolName = request.getParameter("txtPoolName");
        tabAux.setPoolForProcesses(txtPoolName);

        String genForm = request.getParameter("chkFrm" + i);
        boolean generate = false;
        if ("on".equals(genForm)) {
          generate = true;
        }
        tabAux.setInitialform(generate);

        String genQuery = request.getParameter("chkQry" + i);
        generate = false;
        if ("on".equals(genQuery)) {
          generate = true;
        }
        tabAux.setGenerateQuery(generate);

        String genCrePro = request.getParameter("chkProCre" + i);
        generate = false;
        if ("on".equals(genCrePro)) {
          generate = true;
        }
        tabAux.setCreationProcess(generate);

        String genAltPro = request.getParameter("chkProAlt" + i);
        generate = false;
        if ("on".equals(genAltPro)) {
          generate = true;
        }
        tabAux.setAlterProcess(generate);

        if (tabAux.getExportedKeys() != null) {
          Iterator itExKe = tabAux.getExportedKeys().iterator();

          while (itExKe.hasNext()) {
            ForeignKey fk = (ForeignKey) itExKe.next();
            // A child key with a cmbAdmHij<table>_<father> value is administered by the father
            // with that cardinality. The relation name is always taken, even when absent.
            String admValue = request.getParameter("cmbAdmHij" + tabAux.getName() + "_" + fk.getFather());
            if (admValue != null) {
              fk.setAdministeredByFather(true);
              fk.setCardinality(admValue);

            }
            fk.setRelationName(request.getParameter("txtRelNameChild" + tabAux.getName() + "_" + fk.getFather()));
          }
        }

        if (tabAux.getForeignKeys() != null) {
          Iterator itForKe = tabAux.getForeignKeys().iterator();
          while (itForKe.hasNext()) {
            ForeignKey fk = (ForeignKey) itForKe.next();

            // Any value other than N marks the key as administered by the children with that admin
            // type. A missing combo gives null, which also differs from N.
            String admValue = request.getParameter("cmbAdmPad" + tabAux.getName() + "_" + fk.getName());
            if (!"N".equals(admValue)) {
              fk.setAdministeredByChildren(true);
              fk.setChildAdminType(admValue);

            }
            fk.setRelationName(request.getParameter("txtRelNamePad" + tabAux.getName() + "_" + fk.getName()));
          }
        }
      }
    }
  }

  public Collection<ObjAccessVo> getColPermissions() {
    return objAccesses;
  }

  public void setColPermissions(Collection<ObjAccessVo> objAccesses) {
    this.objAccesses = objAccesses;
  }

  public String getActualUser(HttpServletRequest request) {
    return this.getUserId(request);
  }

  public boolean hasReadPermission(HttpServletRequest request, Integer busEntId,
                                   Integer rowId, String colId) {
    // Checks read access for the user's environment under object type 5; false when the check
    // fails, with a message added. hasWritePermission does the same for write access.
    Integer environmentId = getUserData(request).getEnvironmentId();
    boolean hasPermission = false;
    try {
      hasPermission = CoreFacade.getInstance().checkUsrCanRead(environmentId, busEntId, rowId,
          5, colId);
    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return hasPermission;
  }

  public boolean hasWritePermission(HttpServletRequest request, Integer busEntId,
                                    Integer rowId, String colId) {
    Integer environmentId = getUserData(request).getEnvironmentId();
    boolean hasPermission = false;
    try {
      hasPermission = CoreFacade.getInstance().checkUsrCanWrite(environmentId, busEntId, rowId,
          5, colId);
    }
    catch (DogmaException de) {
      addMessage(de);
    }
    return hasPermission;
  }

  public void loadRestrictedProfiles() {
    // cubeNames receives the role names of the schema tree, which are profile names, replacing any
    // earlier list.
    cubeNames = new ArrayList<String>();
    Collection roles = this.schemaInfo.getRoles();
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      while (itRoles.hasNext()) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        cubeNames.add(role.getName());
      }
    }
  }

  public String loadDimNames(HttpServletRequest request) {
    // Returns "<dim>;true;" or "<dim>;false;" for each submitted dimension, such as
    // "TIME;true;REGION;false;", the format saveDimsRestrictions parses back.
    String profileName = request.getParameter("prfName");
    String mat = "";
    String[] checked = null;
    if (request.getParameterValues("txtDimName") != null) {
      checked = request.getParameterValues("txtDimName");
    }

    for (int i = 0; i < checked.length; i++) {
      if (hasDimAccess(profileName, checked[i])) {
        mat += checked[i] + ";true;";
      }
      else {
        mat += checked[i] + ";false;";
      }
    }

    return mat;
  }

  private boolean hasDimAccess(String profileName, String dimName) {
    Collection roles = null;
    // Access is granted unless the profile's role has a hierarchy grant for "[dim]" with access
    // none; the first such grant found decides, and no grant means access.
    boolean access = true;
    String dimString = "[" + dimName + "]";

    if (this.schemaInfo != null) {
      roles = this.schemaInfo.getRoles();
    }
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      while (itRoles.hasNext()) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        if (profileName.equals(role.getName())) {

          if (role.getSchemasGrant() != null) {
            Iterator itSchemas = role.getSchemasGrant().iterator();
            while (itSchemas.hasNext()) {
              SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemas.next();
              if (schemaGrant.getCubesGrant() != null) {
                Iterator itCubes = schemaGrant.getCubesGrant().iterator();
                while (itCubes.hasNext()) {
                  CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubes.next();
                  if (cubeGrant.getHierarchiesGrant() != null) {
                    Iterator itHierarchies = cubeGrant.getHierarchiesGrant().iterator();
                    while (itHierarchies.hasNext()) {
                      HierarchyGrantInfoVo hierarchyGrant = (HierarchyGrantInfoVo) itHierarchies.next();
                      if (dimString.equals(hierarchyGrant.getHierarchy())) {
                        if ("none".equals(hierarchyGrant.getAccess())) {
                          access = false;
                        }
                        else {
                          access = true;
                        }
                        return access;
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

    return access;
  }

  public void saveDimsRestrictions(HttpServletRequest request) {

    String profileName = request.getParameter("prfName");
    String dimString = request.getParameter("hidDims");
    String cubeName = request.getParameter("cbeName");

    // Reads entries of two ;-terminated tokens, uses the first as the dimension name and skips the
    // second. For "TIME;true;REGION;false;" it restricts TIME and then REGION, as all when
    // chk_<dim> is "on" and as none otherwise. The loop stops on an empty name.
    if (dimString != null && !"".equals(dimString)) {
      String actualDimName = null;
      String restDimString = null;
      // each entry is two ';'-terminated tokens; the first one is the dimension name
      while (dimString.indexOf(";") > 0) {
        actualDimName = dimString.substring(0, dimString.indexOf(";"));
        restDimString = dimString.substring(dimString.indexOf(";") + 1, dimString.length());
        dimString = restDimString.substring(restDimString.indexOf(";") + 1, restDimString.length());

        if ("on".equals(request.getParameter("chk_" + actualDimName))) {
          restrictDimension(cubeName, profileName, actualDimName, "all");
        }
        else {
          restrictDimension(cubeName, profileName, actualDimName, "none");
        }
      }
    }

  }

  public void removePrfRestrictions(HttpServletRequest request) {

    String profileName = request.getParameter("prfName");

    // The loop stops as soon as the role is removed, so the iterator is never advanced after the
    // collection changes.
    Collection roles = this.schemaInfo.getRoles();
    if (roles != null) {
      Iterator itRoles = roles.iterator();
      boolean roleFound = false;
      while (itRoles.hasNext() && !roleFound) {
        RoleInfoVo role = (RoleInfoVo) itRoles.next();
        if (profileName.equals(role.getName())) {
          roleFound = true;
          roles.remove(role);
        }
      }
    }

  }

  private void restrictDimension(String cubeName, String profileName, String dimName,
                                 String access) {

    // Finds the profile's role. In each schema grant, an empty cube list gets a new cube grant;
    // otherwise only the first cube grant is looked at, where an existing "[dim]" grant gets the
    // new access or a new hierarchy grant is added. A profile without a matching role, or one
    // without schema grants, gets a new role.
    Collection roles = this.schemaInfo.getRoles();

    if (roles != null) {
      if (roles.size() > 0) {

        boolean roleFound = false;

        Iterator itRoles = roles.iterator();

        while (itRoles.hasNext()) {
          RoleInfoVo role = (RoleInfoVo) itRoles.next();
          if (profileName.equals(role.getName())) {

            if (role.getSchemasGrant() != null) {
              roleFound = true;

              Iterator itSchemas = role.getSchemasGrant().iterator();
              while (itSchemas.hasNext()) {
                SchemaGrantInfoVo schemaGrant = (SchemaGrantInfoVo) itSchemas.next();
                if (schemaGrant.getCubesGrant() != null) {
                  Collection cubesGrant = schemaGrant.getCubesGrant();
                  if (cubesGrant.size() == 0) {
                    schemaGrant.getCubesGrant().add(this.createCubeGrant(cubeName, profileName, dimName, access));
                  }
                  else {
                    Iterator itCubes = cubesGrant.iterator();
                    while (itCubes.hasNext()) {
                      CubeGrantInfoVo cubeGrant = (CubeGrantInfoVo) itCubes.next();
                      if (cubeGrant.getHierarchiesGrant() != null) {
                        Collection hierarchiesGrant = cubeGrant.getHierarchiesGrant();
                        if (hierarchiesGrant.size() > 0) {
                          Iterator itHierarchies = hierarchiesGrant.iterator();
                          boolean dimExists = false;
                          while (itHierarchies.hasNext() && !dimExists) {
                            HierarchyGrantInfoVo hierarchyGrant = (HierarchyGrantInfoVo) itHierarchies.next();
                            if (("[" + dimName + "]").equals(hierarchyGrant.getHierarchy())) {
                              dimExists = true;
                              hierarchyGrant.setAccess(access);
                              return;
                            }
                          }
                          if (!dimExists) {
                            cubeGrant.getHierarchiesGrant().add(this.createHierarchyGrant(dimName, access));
                            return;
                          }
                        }
                        else {
                          hierarchiesGrant.add(this.createHierarchyGrant(dimName, access));
                          return;
                        }
                      }
                      else {
                        Collection hierarchies = new ArrayList();
                        hierarchies.add(this.createHierarchyGrant(dimName, access));
                        cubeGrant.setHierarchiesGrant(hierarchies);
                        return;
                      }
                      break;
                    }
                  }
                }
              }
            }
          }
        }

        if (!roleFound) { //es nuevo rol con esta dimension
          this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, profileName, dimName,
              access));
        }
      }
      else { //Agregamos el rol nuevo directamente
        this.schemaInfo.getRoles().add(this.createRoleGrant(cubeName, profileName, dimName, access));
      }
    }
    else {
      Collection newRoles = new ArrayList();
      newRoles.add(this.createRoleGrant(cubeName, profileName, dimName, access));
      this.schemaInfo.setRoles(newRoles);
    }
  }

  private RoleInfoVo createRoleGrant(String cubeName, String profileName, String dimName,
                                     String access) {

    // Builds the whole path role, schema grant with access all, cube grant and hierarchy grant,
    // with the cube grant carrying the same access as the dimension.
    RoleInfoVo role = new RoleInfoVo();
    role.setName(profileName);

    SchemaGrantInfoVo schemaGrant = new SchemaGrantInfoVo();
    schemaGrant.setAccess("all");

    CubeGrantInfoVo cubeGrant = this.createCubeGrant(cubeName, profileName, dimName, access);
    Collection cubesGrant = new ArrayList();
    cubesGrant.add(cubeGrant);
    schemaGrant.setCubesGrant(cubesGrant);

    Collection schemasGrant = new ArrayList();
    schemasGrant.add(schemaGrant);
    role.setSchemasGrant(schemasGrant);

    return role;
  }

  private CubeGrantInfoVo createCubeGrant(String cubeName, String profileName, String dimName,
                                          String access) {
    CubeGrantInfoVo cubeGrant = new CubeGrantInfoVo();
    cubeGrant.setAccess(access);
    cubeGrant.setCube(cubeName);
    Collection hierarchiesGrant = new ArrayList();
    hierarchiesGrant.add(this.createHierarchyGrant(dimName, access));
    cubeGrant.setHierarchiesGrant(hierarchiesGrant);

    return cubeGrant;
  }

  private HierarchyGrantInfoVo createHierarchyGrant(String dimName, String access) {
    HierarchyGrantInfoVo hierarchyGrant = new HierarchyGrantInfoVo();
    hierarchyGrant.setAccess(access);
    // The dimension is wrapped in brackets, such as "[REGION]", the form hasDimAccess and
    // restrictDimension compare against.
    hierarchyGrant.setHierarchy("[" + dimName + "]");
    return hierarchyGrant;
  }

  public Collection<String> getCubePrfRestricted() {
    return this.cubeNames;
  }

  public String getErrorViews() {
    return this.errorViews;
  }

  public String evalCondXML( HttpServletRequest request) {
    try {
      // A valid condition returns the XML head with an empty MESSAGE element; an invalid one adds
      // the error as a message and returns null.
      CoreFacade.getInstance().validateBpmnCondition( getEnvId( request ), getParStr( request, "value" ) );
      return XMLTags.XML_HEAD +
          "<MESSAGE>" +  "</MESSAGE>"; 
    }
    catch( DogmaException de ) {
      addMessage( de ); 
    }
    return null; 
  }
  
  public String getStatusXML(HttpServletRequest request) {
    try {
      // Without a loaded entity the result is null; otherwise the status XML for the entity id in
      // the request's environment.
      if( busEntity == null )
        return null; 
      
      Integer entityId = busEntity.getBusEntId();
      return CoreFacade.getInstance().getFlashXmlStatus(getEnvId( request ), entityId);
    }
    catch(DogmaException e) {
      addMessage(e);
    }
    return null;
  }
}
