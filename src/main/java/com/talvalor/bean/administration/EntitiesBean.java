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

/** Page bean to list and update business entities */
public class EntitiesBean extends DogmaAbstractNavigationBean {
    
    /**
     * Return codes: 0 stays on the page; 1 and 2 go back, after success or failure.
     */
    public static int ON_RETURN_NO_BACK = 0;
    public static int ON_RETURN_BACK_OK = 1;
    public static int ON_RETURN_BACK_NOK = 2;
    
    public static String LOAD_FROM_FILE = "File";
    public static String LOAD_FROM_DB = "Db";
    
    /**
     * Defaults to loading from a file; LOAD_FROM_DB is the other value.
     */
    private String loadFrom = LOAD_FROM_FILE;
    
    private Integer dbConId = null;
    
    private Collection busEntities = null;
    private HashMap<String,Table> tables = null;
    private BusEntityFilterVo busEntityFilter = new BusEntityFilterVo();
    private BusEntityVo busEntity = new BusEntityVo();
    private Collection dependencies = null;
    private String entDefinitionXml;
    private String entStaDefinitionXml;    

    private Integer entityId;
    private boolean coder;
    
    private SchemaInfoVo schemaInfo = null;
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private Collection<ProfileVo> profiles = null;
    private Collection<String> cubeNames = null;
    private Collection dwColumns = null;
    private SchBusClaActivityVo schBusClaActivity = null;
    private boolean forceSave = false;
    private boolean checkDuplicates = true;
    
    private Date lastModified = null;
    private HashMap attributesCache = new HashMap();
    private HashMap cubeAttributes = new HashMap();
    private Collection relatedEntities = null;
    
    private int attsInfoMaxRows = 0;
    private int attributeCount = 0;
    private Collection<ObjAccessVo> objAccesses;
    
    private boolean viewsWithErrors=false;
    private String errorViews = "";

    private HashMap<String, Object> merMap;
    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    HashMap hashEntityForms = null;
    HashMap hashProcessForms = null;
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;

    private Collection busEntRelations;
    private Collection attributes;
    private Collection indexes;
    private Collection subEntities;
    private Collection<BusEntRelatedVo> relatedEntities2;
    private Collection securityGroups;

    /**
     * Result codes for an initialization: ok, needs confirmation, or a relation error.
     */
    public static final int INIT_OK = 0;
    public static final int INIT_REQ_CONFIRM = 1;
    public static final int INIT_ERROR_RELATION = 2;

    private Collection initResults = null;

    public static final String XML_TAB = "\t";
    public static final String XML_RET = "\n";
    /**
     * Resolved once when the class loads, from the document storage root.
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
        // The base environment is set up before the filter reads its own parameters from the same
        // request.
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
        busEntity = new BusEntityVo(); 
        // Both definition XMLs are regenerated after the VO is replaced, so they reflect the
        // cleared entity rather than the previous one.
        entDefinitionXml = this.generateEntDefinitionXML();
        objAccesses = new ArrayList<ObjAccessVo>();
        entStaDefinitionXml = this.generateEntStaDefinitionXML();
    } 
    
    /** Clear data cube vos */
    public void clearCubeData() {
        // A fresh SchemaInfoVo replaces the old one, so later calls receive an empty object, not
        // null.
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
        // These three become empty lists rather than null, unlike the hash maps above, so they can
        // be iterated straight after a clear.
        redundantAttributes = new ArrayList();
        entityForms = new ArrayList();
        entityProcess = new ArrayList();
    }
    
    /** Insert or update a business entity.
      * @param request servlet request
      * @return true if could insert or update, false otherwise */
    public boolean confirm(HttpServletRequest request) {
        // A null VO or a null id means the entity was never stored, so it is inserted; any
        // assigned id routes to update.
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
            // Only the first rowsPerPage rows are scanned. If several are checked, the last one
            // checked sets both the dependencies and the id.
            for (int i=0; i<rowsPerPage; i++) {
                String parameter = request.getParameter("chkSel" + i);
                if (parameter != null && parameter.equals("on")) {
                    // A missing or non-numeric hidden id throws NumberFormatException, which is
                    // not caught here.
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
            // Documents are read before setRequestData runs and are passed only on insert; update
            // takes none.
            Collection documents = getDocumentBean(request).getDocuments();
            setRequestData(request);
            CoreFacade.getInstance().insertBusEntity(busEntity, busEntRelations, attributes, 
                    indexes, subEntities, relatedEntities2, documents, securityGroups, entDefinitionXml, 
                    entStaDefinitionXml, schema, cube, schemaInfo, dwColumns, profiles, forceSave, 
                    checkDuplicates, lastModified, objAccesses, null, getUserData(request));
            setOperationComplete();            
            return true;
        } catch (DogmaException e) {
            // The id is cleared so that the next confirm retries as an insert rather than updating
            // a row that was never committed.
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
            // Captured before updateBusEntity, because the update may set or clear the cube id.
            boolean wasCube = busEntity.getCubeId()!=null?true:false;
            CoreFacade.getInstance().updateBusEntity(busEntity, busEntRelations, attributes, indexes,
                    subEntities, relatedEntities2, securityGroups, entDefinitionXml, entStaDefinitionXml, 
                    schema, cube, schemaInfo, dwColumns, profiles, schBusClaActivity, forceSave, 
                    checkDuplicates, lastModified, objAccesses, getUserData(request));
            setOperationComplete();
            // Views are checked only when the entity had a cube both before and after the update.
            if(busEntity.getCubeId()!=null && wasCube) {
                Collection collection = CoreFacade.getInstance().checkViewsConsistency(busEntity.getCubeId(), schemaInfo, getUserData(request));
                if(collection != null && collection.size() > 0) {
                    Iterator iterator = collection.iterator();
                    // A non-empty result is read as two strings: the deleted view ids, then the
                    // inconsistent widgets. A single-element result would throw
                    // NoSuchElementException, which this method does not catch.
                    String deletedId = (String) iterator.next();
                    String widIncosistent = (String) iterator.next();
                    // Null or empty entries add no message; the update still returns true, and
                    // these messages follow setOperationComplete.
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
            // Without a cube the flag is cleared, but errorViews keeps its previous value.
            if (busEntity.getCubeId() == null) {
                viewsWithErrors = false;
            } else {
                errorViews = CoreFacade.getInstance().someViewWithError(busEntity.getCubeId(), schemaInfo, null);
                // Any non-null result, even an empty string, counts as having views with errors.
                if (errorViews != null) 
                    viewsWithErrors=true;
                else 
                    viewsWithErrors=false;
            }            
        } catch (DogmaException e) {
            // A failed check is treated as errors present.
            addMessage(e);
            viewsWithErrors = true;
        } 
    } 
    
    /** Tells if there one or more views with errors
      * @return flag indicating if there one or more views with errors */
    public boolean isViewsWithErrors() {
        return viewsWithErrors;
    }    
}
