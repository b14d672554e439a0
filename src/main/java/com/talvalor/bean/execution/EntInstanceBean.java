/*
 * Drives the editing, querying and removal of one business entity instance from HTTP requests. It
 * works out the entity type and instance from request parameters, such as row checkboxes named
 * chkSel plus a row index and hidden id fields. It loads the instance, its attribute values and
 * its form definitions through the core facade and service singletons, and wraps each definition
 * in a FormBean that shares one attribute map. Edits flow from getRequestData into the forms,
 * through submitForms, into the CompleteEntityVo built by getCompleteEntity, and finally to the
 * save or confirm call in confirm; fireEvent runs events and may add or drop forms afterwards.
 * When built with a parent bean, messages, request data and events go to that parent, and because
 * the shared fields entity, busEntId, busEntInstId, entityAttributes and forms3 are set through
 * loadEntityAndForms and initializeBean, one init method must run before confirm, signing or event
 * calls.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.KeyAndSign;
import com.talvalor.vo.custom.UrlDataVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Controller class holding information related to Entity instances. This class 
 * control specific Entity instances, with their attributes and relations to other 
 * entities.
 * This class behaves as a super bean that contains one or more form beans which 
 * hold information related to a group of attributes (represented by a
 * form).
 */
public class EntInstanceBean extends DogmaAbstractNavigationBean implements EventExecuter
{
	/** Constant defining the Type of Bean for eventing. */
	public static final String BEAN_TYPE_ENTITY = "E";
	
    /** The type of entity to display. This is NOT the same as the BUS_ENT_INST_ID. */
    private Integer entType;
    
    /** The type of entity to display. This is used to further filter the instances. */
    private Integer filterEntType;  
    
    /** Specific entity ID to display involved entities and/or processes. */
    private Integer specificEntity;
    
    /** Specific entity adminType to display involved entities and/or processes. */    
    private String specificEntityType;
    
    /** Specific entity ID to display involved entities and/or processes. */    
    private Integer specificEntityInst;
    
    /** Indicates whether the entity instance has been loaded or not */
    private boolean entityInstLoaded;

    /** Filtering values for the search results by paramenters. */
    private BusEntInstFilterVo filter = new BusEntInstFilterVo();

    /** Process vo to alter. */
    private ProcessVo processVo;
    
    private boolean proAlter = false;

    /**Used to have reference to parent bean*/
    private DogmaAbstractBean parentBean;
    /**
     * Aggregate handed to the entity service on save and to the event executor; loadEntityAndForms
     * resets it to null and getCompleteEntity rebuilds it lazily from the fields below.
     */
    private CompleteEntityVo completeEntity;
    /**
     * Type definition of the instance; loaded in light form by loadEntityAndForms and in full by
     * loadBusEntity and the setSpecificEntity overloads.
     */
    private BusEntityVo entityType;
    /**
     * Instance being edited. It is an empty instance for new entities; otherwise initializeBean
     * fetches it by id or by designation number. getRequestData writes the typed number, prefix,
     * suffix and status into it.
     */
    private BusEntInstanceVo entity;
    private Collection entityRelations;
    private Collection entityPossibleRelations;
    private Collection processHistory;
    /**
     * Form definitions, loaded only when the bean has no parent. fireEvent adds and removes
     * definitions here in step with the FormBean list kept through addForm and removeForm, and the
     * signable-form checks read it.
     */
    private Collection<FormVo> forms3;
    /**
     * Filled by calculateDependencies and read by exportDepsTxt.
     */
    private Collection dependencies;
    /**
     * Passed unchanged into every execution built by fireEvent.
     */
    private Collection parameters; 
    /**
     * True when neither busEntInstId nor busEntInstNum is set at load time. It decides whether
     * initializeBean builds an empty instance, which DocumentBean is created, and whether confirm
     * may call saveEntity.
     */
    private boolean newEntity;
    private Integer busEntId;
    /**
     * Database id of the instance. When it is null but busEntInstNum is set, initializeBean looks
     * the instance up by designation number and fills this field from the result.
     */
    private Integer busEntInstId;
    private Integer busEntInstNum;
    private Integer envId;
    /**
     * Combines the service's canUpdateEntity answer with the read-only request flag; it is true
     * for new instances.
     */
    private boolean canConfirmUpdate;
    private boolean canPrint;
    
    /** Process action: new, clone, modify ... */
    private String proAction;

    /** Whether this bean works as a query administration. */
    private boolean queryAdministration = false;
    private boolean globalAdministration = false;
    /**
     * While true, setSpecificEntity and the editable init paths re-read the target type and
     * instance from the request; setSpecificEntity recomputes it as "no specific entity known yet"
     * on its query and already-set paths.
     */
    private boolean mustSetSpecificEntity=true;
    public boolean userConfirm = false;
    /**
     * Attribute values of the instance, keyed by attribute id with FrmFldValueVo values. Every
     * FormBean created here receives this same map, so form input and initBeanFromUrl both write
     * into it.
     */
    private HashMap entityAttributes;
    private Collection entitySpecificAttributes;
    /**
     * Filled by setUrlData from the request fields.
     */
    private UrlDataVo urlDataVo;
    private boolean formHasBeenDrawed = false;
    
    /** Instances selected in the last removal request. */
    Collection lastRemove = null;
    
    /**
     * @return Returns the proAlter.
     */
    public boolean isProAlter() {
        return proAlter;
    }
    /**
     * @param proAlter The proAlter to set.
     */
    public void setProAlter(boolean proAlter) {
        this.proAlter = proAlter;
    }
  
    public Integer getBusEntId()
    {
        return busEntId;
    }
    
    /**
     * Information constructor.
     */
    public EntInstanceBean(DogmaAbstractBean parentBean)
    {
    	// With a parent, addMessage, setRequestData and fireEvent go to the parent.
    	// loadEntityAndForms also loads no form definitions, because it reads them only when
    	// parentBean is null.
    	this.parentBean = parentBean;
    }
    
    
    /**
     * This constructor is called directly and not within another bean.
     */
    public EntInstanceBean()
    {    	
    	// Standalone use: messages stay in this bean and forms come from the form service cache.
    	this.parentBean = null;
    }
    
    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter.
     */
    public void initBean(HttpServletRequest request, boolean readOnly)
    {
    	// A null instance id lets the four-argument initializer take the id from the checked list
    	// row. Each of the three navigation flags below changes only when its parameter is
    	// present, so an absent parameter keeps the previous value, and any value other than
    	// "true" sets the flag false.
    	initBean(request, null, readOnly, null);
		String param = getParStr(request, "goQueryBack");
		if(param != null)
			setQueryGoBack("true".equals(param));
		param = getParStr(request, "qryProCancel");
		if(param != null)
			setQryProCancel("true".equals(param));		
		param = getParStr(request, "qryProAlter");
		if(param != null)
			setQryProAlter("true".equals(param));
    }   
    
    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter.
     */    
    public void initBean(HttpServletRequest request, Integer busEntInstId, boolean readOnly)
    {
    	// Lets the caller name the instance directly; the id then overrides any checked row in the
    	// four-argument initializer.
    	initBean(request, busEntInstId, readOnly, null);
    }
    
    public void initBeanFromUrl(HttpServletRequest request)
    {
        // attParams carries entries separated by semicolons, each shaped like eatt_STR_NAME=abc.
        // Tracing that entry: the prefix is five characters, so the value type is the next three
        // (STR), the name runs from the tenth character to the equals sign (NAME), and the value
        // follows it. All three are upper-cased, giving ABC. The literal text "null" counts as
        // absent.
        String s = request.getParameter("attParams");
        if (s != null && s.length() > 0 && !"null".equals(s)) {
            String[] atts = s.split(";");
            for (int i = 0; i < atts.length; i++) {
                String att = atts[i];
                String prefix;
                // An entry without eatt is treated as a process attribute and skipped by the check
                // below, so only entity attributes reach the map.
                if (att.indexOf("eatt") != -1) {
                    //entity property
                    prefix = "eatt_";
                } else {
                    //process property
                    prefix = "patt_";
                }
                if (!prefix.equals("patt_")) {
                    String valueType = att.substring(prefix.length(), prefix.length() + 3).toUpperCase();
                    String name = att.substring(prefix.length() + 4, att.indexOf("=")).toUpperCase();
                    String value = att.substring(att.indexOf("=") + 1, att.length()).toUpperCase();
                    if (name != null & value != null) {
                        Integer id = null;
                        try {
                            // The attribute is resolved by name within envId, so envId must
                            // already be set by an earlier init call. A lookup failure is recorded
                            // as a message and the entry is skipped.
                            AttributeVo pa = CoreFacade.getInstance().getAttribute(envId, name);
                            if (pa != null) {
                                id = pa.getAttId();
                            }
                        } catch (DogmaException e) {
                            addMessage(e);
                        }
                        if (id != null) {
                            // Values go into the map of the complete entity, which
                            // getCompleteEntity creates on first use from entityAttributes.
                            HashMap atMap = this.getCompleteEntity().getAttributes();
                            if (atMap == null) {
                                atMap = new HashMap();
                                this.getCompleteEntity().setAttributes(atMap);
                            }
                            FrmFldValueVo fval = (FrmFldValueVo) atMap.get(id);
                            // The value holder is added before the type is checked, so an unknown
                            // type leaves an empty holder for the attribute. Repeated entries for
                            // one attribute append further values to the same holder.
                            if (fval == null) {
                                fval = new FrmFldValueVo();
                                atMap.put(id, fval);
                            }
                            if ("STR".equals(valueType)) {
                                fval.addValue(value);
                            } else if ("NUM".equals(valueType)) {
                                // NUM values are parsed with the Double string constructor, which
                                // throws NumberFormatException on non-numeric text. DTE values go
                                // through the java.util.Date string constructor, which throws
                                // IllegalArgumentException on text it cannot parse.
                                fval.addValue(new Double(value));
                            } else if ("DTE".equals(valueType)) {
                                fval.addValue(new Date(value));
                            }
                        }
                    }                    
                }
            }
        }
    }

    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter. This method is launched when the query 
     * is executed.
     */    
    public void initBeanFromQuery(HttpServletRequest request, boolean readOnly)
    {
        try{
            clearForms();
            // Both ids come straight from request parameters. A null busEntInstId makes the load
            // fall back to busEntInstNum, and with both null the entity is treated as new.
            busEntInstId = getParInt(request, "busEntInstId");
            busEntId = getParInt(request, "busEntId");
            // loadEntityAndForms recomputes canConfirmUpdate once the instance loads, while
            // readOnly still governs the forms.
            canConfirmUpdate = !readOnly;
            loadEntityAndForms(request, readOnly, null, null);                        
        }catch(DogmaException exc)
        {
        	addMessage(exc);
        }
    }
    
    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter. This method is launched when the query 
     * is executed from a monBusiness Component.
     */    
    public void initBeanFromMonBusiness(HttpServletRequest request)
    {
        try{
            clearForms();
            // envId is set first because the lookups below read it back through getEnvId().
            envId = getEnvId(request);
            busEntInstId = getParInt(request, "busEntInstId") ;            
            // The instance is fetched only to learn its entity type. That type's admin type
            // becomes specificEntityType, which initializeBean uses if it has to look an instance
            // up by designation.
            BusEntInstanceVo eiv= CoreFacade.getInstance().getBusEntInstance(getEnvId(), busEntInstId,getUserData(request) ); 
            BusEntityVo be=CoreFacade.getInstance().getBusEntity(getEnvId(),eiv.getBusEntId());
            
            queryAdministration = false;
            
            this.specificEntity    = eiv.getBusEntId();
            this.specificEntityType = be.getBusEntAdminType();
            this.specificEntityInst =busEntInstId;
            // Loads the type definition from specificEntity. The setSpecificEntity call after it
            // re-reads type and instance from the hidden request fields while
            // mustSetSpecificEntity is true.
            loadBusEntityFromRequest(request);
            setSpecificEntity(request);

            // A missing busEntId parameter is tolerated because loadEntityAndForms falls back to
            // specificEntity.
            busEntId = getParInt(request, "busEntId");
            canConfirmUpdate = false;
            
            // Forms are built read-only; canConfirmUpdate is recomputed inside the load.
            loadEntityAndForms(request, true , null, null);
            
        }catch(DogmaException exc)
        {
        	addMessage(exc);
        }
    }    
    
    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter.
     */
    public void initBean(HttpServletRequest request, Integer busEntInstId, boolean readOnly,  Date historyDate)
    {
        try{
            clearForms();
            // Clearing entity and entityInstLoaded forces initializeBean to fetch or build the
            // instance again instead of reusing the one from a previous request.
            this.entity = null;
            this.entityInstLoaded = false;
            // In read-only mode both ids are cleared, so the load treats the entity as new and
            // builds an empty instance of the type given by txtBusEntId.
            if(readOnly)
            {
                this.busEntInstId = null;
                this.busEntInstNum = null;
                this.busEntId = getParInt(request, "txtBusEntId");
            }else if(mustSetSpecificEntity)
            {
                // Rows are scanned with the configured page size, and the last checked row wins;
                // if rows 1 and 4 are checked, row 4 supplies the ids. A non-null busEntInstId
                // argument takes precedence over any row and also serves as the designation
                // number.
                rowsPerPage = com.talvalor.Parameters.ROWS_PER_PAGE;
                this.busEntInstId = busEntInstId;
                this.busEntInstNum = busEntInstId;
                
                for(int i = 0; i < rowsPerPage; i ++){
                    String str = request.getParameter("chkSel" + i);
                    if(str != null && str.equals("on"))
                    {
                        this.busEntInstId = (busEntInstId == null) ? this.getParInt(request, "txtEntId" + i) : busEntInstId;
                        this.busEntInstNum = (busEntInstId == null) ? this.getParInt(request, "txtBusEntInstNum" + i) : busEntInstId;
                    }
                }
                this.busEntId = getParInt(request, "txtBusEntId");
            }
	        
            Collection formNames = null;
            // formNames is a comma-separated list of form names. When it is given, only forms with
            // those names are built; when it is absent or splits to nothing, no filter applies.
            String fns = this.getParameter(request, "formNames");
            if(fns != null){
                String[] formNamesArr = StringUtil.split(fns, ",");
                if(formNamesArr != null && formNamesArr.length > 0){
                	formNames = new ArrayList();
                	for (int i = 0; i < formNamesArr.length; i++) 
                		formNames.add(formNamesArr[i]);
                }                      
            }
	 	        
            // The readOnly argument only chose how the ids were resolved above. The forms follow
            // the readOnly request parameter, which counts as false unless it reads exactly
            // "true".
            readOnly = "true".equals(request.getParameter("readOnly")) ? true: false;
            
            loadEntityAndForms(request, readOnly, formNames, historyDate);  
            
            // Keeps the service's update permission only when the forms are editable.
            canConfirmUpdate = canConfirmUpdate && !readOnly;
            
        }catch(DogmaException exc)
        {
        	addMessage(exc);
        }
    }
    
    /**
     * Initializes an Entity Instance Bean as a part of another bean. If the instance isn't the one
     * being filtered, an ID must be passed as a parameter.
     */
    public void initBeanFromUrl(HttpServletRequest request, TasksListVo tl, Integer busEntInstId, boolean readOnly, Date historyDate)
    {
        try{
            clearForms();
            
            // Ids are reset only while the specific entity is still being chosen. In read-only
            // mode the instance id is cleared; otherwise the given id serves as both id and
            // designation number.
            if(mustSetSpecificEntity)
            {
                if(readOnly)
                {
                    this.busEntInstId = null;
                }
                else
                {
                    rowsPerPage = com.talvalor.Parameters.ROWS_PER_PAGE;
                    this.busEntInstId = busEntInstId;
                    this.busEntInstNum = busEntInstId;
                }
                // Clearing busEntId makes loadEntityAndForms use specificEntity as the type.
                this.busEntId = null;
            }
            // Forms are built editable here, whatever readOnly was.
            loadEntityAndForms(request, false, null, historyDate);
            
        }catch(DogmaException exc)
        {
        	addMessage(exc);
        }
    }
    
    /**
     * Loads the entity and its forms.
     */
    private void loadEntityAndForms(HttpServletRequest request, boolean readOnly, Collection formNames, Date historyDate) throws DogmaException
    {
        
        // Without an explicit type, the type chosen through setSpecificEntity is used.
        if(this.busEntId == null)
        {
            this.busEntId = specificEntity;
        }

        // envId must be set before initializeBean, which reads this.envId for its lookups; initEnv
        // also refreshes the list filter from the request.
        this.envId = getEnvId(request);
        initEnv(request);
        // Dropping the previous aggregate makes getCompleteEntity assemble a fresh one from the
        // data loaded now.
        this.completeEntity = null;
        this.newEntity = (busEntInstId == null && busEntInstNum == null);        
        // May replace busEntId and busEntInstId with the values of the loaded instance. It may
        // also throw msgEleNotExist, which ends the load before any form is built.
        initializeBean();
        if(this.isNewEntity()){
            // A new instance gets a document bean with no owner instance; an existing one passes
            // the loaded instance.
            setDocumentBean(new DocumentBean(this, request, null));
        }else{
            setDocumentBean(new DocumentBean(this, request, this.entity));
        }
        

        // Fetched after initializeBean because busEntId may only be known once the instance is
        // loaded by designation.
        this.entityType = CoreFacade.getInstance().getBusEntityLight(envId, busEntId);
        
        this.entityPossibleRelations = CoreFacade.getInstance().getBusEntityRelations(envId, busEntId, true);
        
	    // Existing instances ask the service whether they may be updated; new ones may always be
	    // confirmed.
	    if(busEntInstId != null)
	    	this.canConfirmUpdate = EntityInstanceService.getInstance().canUpdateEntity(entityType, busEntInstId);
	    else
	    	this.canConfirmUpdate = true;
    
        if(this.busEntInstId != null)
        {
        	// historyDate is passed through unchanged and is null on every init path that is not
        	// given a date. A new instance starts with an empty map.
        	this.entityAttributes = EntityFormService.getInstance().getAttributeValuesAt(this.envId, this.busEntInstId, historyDate);
        }else
        	this.entityAttributes = new HashMap();
        
        forms3 = null;
        if(this.parentBean == null){
        		// Only standalone beans load definitions. The last flag tells the service whether
        		// a form-name filter is in use.
        		forms3 = EntityFormService.getInstance().getCompleteFormsCached(getEnvironmentId(), busEntId, "ENT", formNames != null && formNames.size() > 0);
        }
        
        
        FormBean form = null;
        FormVo formDef = null;
        if(forms3 != null)
        {
            Iterator i = forms3.iterator();
            while(i.hasNext())
            {
                formDef=(FormVo)i.next();
                // The two task schedule forms are skipped, and with a name filter only the listed
                // forms are built.
                if(formDef.getFrmId().intValue()!= FormVo.TSK_SCH_TAB_FORM_ID.intValue() && 
                		formDef.getFrmId().intValue()!= FormVo.TSK_SCH_FORM_ID.intValue() && 
                        		(formNames == null || formNames.contains(formDef.getFrmName()))){
                    // Each FormBean gets the same entityAttributes map, so values typed in one
                    // form are visible to the other forms and to getCompleteEntity.
                    form=new FormBean(this, formDef, this.entityAttributes, readOnly, getUserData(request));
                    
                    String inModal = request.getParameter("inModal");
                    // The modal flag accepts either T or true; any other value, including absence,
                    // turns it off.
                    if("T".equals(inModal) || "true".equals(inModal)){
                    	form.inModal = true;
                    }else{
                    	form.inModal = false;
                    }
                    addForm(form);                    
                }
            }
    	}   
    }
    
    public void setUrlData(HttpServletRequest request) throws DogmaException
    {
        // cmbEnv, hidLangId and onFinish are parsed unconditionally, so each must be present and
        // numeric or Integer.valueOf throws NumberFormatException. The other four fields are
        // skipped when absent or equal to the text "null".
        urlDataVo = new UrlDataVo();
        urlDataVo.setUser(request.getParameter("txtUser"));
        urlDataVo.setPass(request.getParameter("txtPwd"));
        urlDataVo.setEnv(Integer.valueOf(request.getParameter("cmbEnv")));
        urlDataVo.setLang(Integer.valueOf(request.getParameter("hidLangId")));
        if(request.getParameter("txtBusEntAdm") != null && !request.getParameter("txtBusEntAdm").equals("null"))
            urlDataVo.setType(request.getParameter("txtBusEntAdm"));
        if(request.getParameter("txtBusEntId") != null && !request.getParameter("txtBusEntId").equals("null"))
            urlDataVo.setEntCode(Integer.valueOf(request.getParameter("txtBusEntId")));
        if(request.getParameter("txtProId") != null && !request.getParameter("txtProId").equals("null"))
            urlDataVo.setProCode(Integer.valueOf(request.getParameter("txtProId")));
        if(request.getParameter("proInstCancelId") != null && !request.getParameter("proInstCancelId").equals("null"))
            urlDataVo.setProCancelCode(Integer.valueOf(request.getParameter("proInstCancelId")));        
        urlDataVo.setOnFinish(Integer.valueOf(request.getParameter("onFinish")));
    }
 
    /**
     * @return true if validation pass
     */
    public boolean initProToAlter(HttpServletRequest request)
    {
        try{
            // Loads the process named by txtProId into processVo. The return value only reports
            // whether one was found, and a lookup failure is recorded as a message and reported as
            // false.
            Integer proId = getParInt(request, "txtProId");
            this.processVo=CoreFacade.getInstance().getProcess(getEnvId(request), proId, null);
            if(this.processVo != null)
                return true;
            else                
                return false;
        }catch(DogmaException exc)
        {
        	addMessage(exc);
            return false;
        }
    }
    
    /**
     * Sets on runtime the ID of the entity bean.
     */
    protected void initializeBean() throws DogmaException
    {
        // There are three cases. A new entity with no instance yet gets an empty one for busEntId.
        // A new entity that already has one only gets its sync type set. An existing entity is
        // fetched once per load, guarded by entityInstLoaded.
        if(this.isNewEntity() && this.entity == null)
        {
            this.entity = new BusEntInstanceVo();
            this.entity.setEntitySyncType(1);
            this.entity.setEnvId(this.envId);
            this.entity.setBusEntId(busEntId);
            // The empty instance is assigned before this check, so a failure still leaves it in
            // entity; the message names specificEntityType.
            if (busEntId == null) {
            	Collection p = new ArrayList();
            	p.add(specificEntityType);
            	throw new DogmaException("msgEleNotExist", p);
            }
        }else
        {
            //Caso seja uma entidade nova, agregar a informação da sincronização
            if(isNewEntity() && this.entity != null)
            {
                this.entity.setEntitySyncType(1);
            }
            // Skips the fetch when an instance is already loaded for this cycle, which lets
            // confirm call this method again without another service call.
            if((this.entity == null || !this.entityInstLoaded))
            {			
		        if(busEntInstId != null)
		        {
			   		// Looks the instance up by id. A missing instance, or one without a type,
			   		// raises msgEleNotExist naming the admin type and designation number.
			   		this.entity = EntityInstanceService.getInstance().getEntInstance(this.envId, busEntInstId);
			   		if (this.entity == null || this.entity.getBusEntId() == null) {
		            	Collection p = new ArrayList();
		            	p.add(specificEntityType + " : " + busEntInstNum);
		            	throw new DogmaException("msgEleNotExist", p);
			   		}
			   		// The loaded instance's type overrides whatever busEntId the request supplied.
			   		this.busEntId = this.entity.getBusEntId();
		        }else
		        {
		        	//load the instance to get the ID
		        	BusEntInstanceVo buscaInst = EntityInstanceService.getInstance().getEntInstByDesignation(this.envId, this.specificEntityType, this.busEntInstNum);
		        	// Looks the instance up by designation number within the admin type. A miss
		        	// keeps any earlier entity, which the check below then judges.
		        	if(buscaInst != null){
		        		this.entity =  buscaInst;		        		
		        	}
		        	if (this.entity == null || this.entity.getBusEntId() == null) {
		            	Collection p = new ArrayList();
		            	p.add(specificEntityType + " : " + busEntInstNum);
		            	throw new DogmaException("msgEleNotExist", p);
			   		}
		        	this.busEntId = this.entity.getBusEntId();
		        	// Fills in the real id so later calls, such as canUpdateEntity and the
		        	// attribute read in loadEntityAndForms, work by id.
		        	this.busEntInstId = this.entity.getBusEntInstId();
		        	
		        	
		        }
            }
            // Set on both paths that reach here, including a new entity that already had an
            // instance.
            this.entityInstLoaded = true;
        }
    }
 
    /**
     * Submits the form and confirms it.
     */
    public boolean confirm(HttpServletRequest request)
    {
    	CompleteEntityVo completeEntity = null;
        boolean isNew = false;
    	try{
            // The order of steps matters. The instance must exist before getRequestData writes
            // into it, and the forms must read the request before submitForms runs their submit
            // handlers. The aggregate is taken only afterwards, so it holds the submitted values.
            initializeBean();
            getRequestData(request, null);            
            
            // All executed forms are submitted without validation and with forced execution; a
            // null step id selects every step.
            submitForms(null, false, true, false, false);
            completeEntity = getCompleteEntity();
            
            if(Parameters.DIGITAL_SIGN_IN_CLIENT){
                // SIGNED_DATA maps codes to KeyAndSign objects. Each code is split on underscores
                // into kind, instance type and object id: FRM_E_12 gives kind FRM, type E and id
                // 12. Only kind FRM marks the signature as a form signature.
                HashMap signedData = (HashMap)request.getSession().getAttribute("SIGNED_DATA");
                if(signedData != null && signedData.keySet() != null){
                    Iterator it = signedData.keySet().iterator();
                    while(it.hasNext()){
                        String code = (String)it.next();
                        String[] codeParts = code.split("_");
                        KeyAndSign value = (KeyAndSign)signedData.get(code);
                        UsrSignsVo sign = new UsrSignsVo();
                        sign.setEnvId(getEnvironmentId());
                        // Each signature is stored with certificate id -1, the current user and
                        // the current time.
                        sign.setUsrCertId(-1);
                        sign.setUsrSignLogin(getUserId(request));
                        sign.setUsrSignDate(new Date());
                        sign.setUsrSignSignature(value.getSign());
                        sign.setUsrSignPublicKey(value.getPublicKey()); 
                        sign.setUsrSignInstanceType(codeParts[1]);
                        sign.setUsrSignObjId(Integer.valueOf(codeParts[2]));
                        sign.setUsrSignSerialNumber(value.getSerialNumber());
                        sign.setUsrSignPkcs7(value.getPkcs7());
                        if("FRM".equals(codeParts[0])){
                            sign.setUsrSignIsForm("1");
                        }else{
                            sign.setUsrSignIsForm("0");
                        }
                        addUserSignature(sign);                        
                    }
                }
                // Removed after use so a later confirm in the same session does not attach the
                // same signatures again.
                request.getSession().removeAttribute("SIGNED_DATA");
            }
    		
            if(this.isNewEntity()){
                // isNew is kept for the error path. Only a new entity whose aggregate is also new
                // is inserted; any other case is confirmed as an update.
                isNew = completeEntity.isNew();
                if(completeEntity != null && isNew)
                    EntityInstanceService.getInstance().saveEntity(completeEntity, getUserData(request));
                else
                    EntityInstanceService.getInstance().confirmEntity(completeEntity, getUserData(request));
            }else
                EntityInstanceService.getInstance().confirmEntity(completeEntity, getUserData(request));
            setOperationComplete();
            return true;
            
    	}catch(DogmaException exc){      
        
            // if number was automatic, remove the name num , so that it can be generated
    		if(completeEntity != null){
    			// On failure, an automatically assigned number is cleared so the next attempt can
    			// generate it again. A new entity also loses any id set during the failed attempt,
    			// so a retry is again an insert.
    			if(completeEntity.isNumSetAuto())
                    {
                       completeEntity.getEntInstanceVo().setBusEntInstNameNum(null);
                       completeEntity.setNumSetAuto(false);
                    }    				
                    if(isNew)
                    {                     
                        completeEntity.setBusEntInstId(null);
                        completeEntity.getEntInstanceVo().setBusEntInstId(null);                      
                    }
                }
            
           // The error is reported through addMessage, which goes to the parent bean when there is
           // one, and the method returns false.
           addMessage(exc);
            return false;
        }
    }
    
    /**
     * Executes a cloning operation over the selected entity. 
     *
     */
    public void clone(HttpServletRequest request)
    {
    	try{
	        // The last checked row supplies the instance. In query administration each row carries
	        // its own type in txtBusEntId plus the row index; otherwise the type field is keyed by
	        // instance id, so instance 57 reads txtBusEntId57. With no row checked, both ids stay
	        // null and are still sent to the service.
	        Integer selectedInstanceId = null;
	        Integer selectedEntityId = null;
	        
	        for(int i = 0; i < rowsPerPage; i ++){
	            String str = request.getParameter("chkSel" + i);
	            if(str != null && str.equals("on")){
	                selectedInstanceId = this.getParInt(request, "txtEntId" + i);	                
		            if(queryAdministration)
		                selectedEntityId = this.getParInt(request, "txtBusEntId" + i);
	            }
	        }
	        if(selectedInstanceId != null && !queryAdministration)
	            selectedEntityId = this.getParInt(request, "txtBusEntId" + selectedInstanceId.toString());
            EntityInstanceService.getInstance().cloneEntInstance(getEnvId(request), selectedEntityId,selectedInstanceId);
            setOperationComplete();
        }catch(DogmaException exc)
        {
        	addMessage(exc);
        }
    }

    /**
     * Calculates the entity's dependencies.
     */
    public void calculateDependencies(HttpServletRequest request)
    {
    	try{
	        // Each checked row replaces the previous result, so only the last checked row's
	        // dependencies remain for getDependencies and exportDepsTxt.
	        for(int i = 0; i < rowsPerPage; i ++){
	            String str = request.getParameter("chkSel" + i);
	            if(str != null && str.equals("on"))
	        		this.dependencies = EntityInstanceService.getInstance().getAllEntInstDependencies(this.getEnvId(request), Integer.valueOf(request.getParameter("txtEntId" + i)));        		
	        }
    	}catch(DogmaException e)
    	{
    		addMessage(e);
    	}
    }
    
    /**
     * Recovers the user inputed information for all entity forms.
     */
    @Override
    public void setRequestData(HttpServletRequest request)
    {
    	// A child bean lets its parent read the request, so the whole composite page is collected
    	// in one pass.
    	if(this.parentBean != null)
    		this.parentBean.setRequestData(request);
        else
            getRequestData(request, null);
    }
   
    /**
     * Recovers the user inputed information for all entity forms.
     */    
    public void getRequestData(HttpServletRequest request, Integer formStepId)
    {
        //Load the entity general data       
         if(entity.getBusEntInstNameNum() == null)
        	entity.setBusEntInstNameNumCmp(this.getParInt(request, "txtEntNum"));
        // The typed number is applied only while the instance has no number. Prefix and suffix
        // change only when their fields were posted, so absent fields keep their values.
        if(request.getParameter("txtEntPre") != null)
        	entity.setBusEntInstNamePreCmp(this.getParStr(request, "txtEntPre"));
        if(request.getParameter("txtEntPos") != null)
            entity.setBusEntInstNamePosCmp(this.getParStr(request, "txtEntPos"));
        // An existing status object is updated alongside the instance. Otherwise a new status with
        // sync type 1 is attached, carrying the chosen id.
        if(this.getParInt(request, "busEntSta")!= null)
        {	  	
		   	if(entity.getEntityStatus()!= null)
		   	{
		   		entity.setEntStaIdCmp(this.getParInt(request, "busEntSta"));
		   		entity.getEntityStatus().setEntStaIdCmp(this.getParInt(request, "busEntSta"));
		   	}
		   	else
		   	{
		   		BusEntStatusVo bsvo = new BusEntStatusVo();
		   		bsvo.setEntitySyncType(1);
		   		bsvo.setEnvId(this.getEnvironmentId());
		   		entity.setEntStaIdCmp(this.getParInt(request, "busEntSta"));
		   		bsvo.setEntStaId(this.getParInt(request, "busEntSta"));
		   		entity.setEntityStatus(bsvo);
		   	}		   	
        }
        //Load the attribute information       
        Collection forms=this.getForms();
        if(forms != null)
        {
	        Iterator i = forms.iterator();
	        FormBean form = null;
	        while(i.hasNext())
	        {
	            form=(FormBean)i.next();
	            // With a step id, forms of other steps are skipped, while forms without a step are
	            // still read.
	            if(formStepId != null && form.getFormStepId() != null && !formStepId.equals(form.getFormStepId()))
	            	continue;
	            form.setRequestData(request);	            
	        }
        }
        
        // Records in the session attribute fromApi that this request had hidFromApi set to 1; the
        // attribute is not cleared here.
        if(request.getParameter("hidFromApi") != null && "1".equals(request.getParameter("hidFromApi")))
            request.getSession().setAttribute("fromApi", "true");
    }
    
    /**
     * Removes the selected entities.
     */
    public void remove(HttpServletRequest request)
    {
    	try{
		    // Collects one instance stub per checked row. The service may refuse because of
		    // relations. A follow-up request with overrideRelations set to true then deletes the
		    // selection stored in lastRemove by the earlier request, not the current checkboxes,
		    // while any other request stores its own selection there.
		    Collection removed = new ArrayList();
		    String str = null;
			for(int i = 0; i < rowsPerPage; i ++)
		    {
		        str = request.getParameter("chkSel" + i);
		        if(str != null && str.equals("on"))
		        {
		            BusEntInstanceVo current = new BusEntInstanceVo();
		            current.setEnvId(this.getEnvId(request));
		            current.setBusEntInstId(this.getParInt(request, "txtEntId" + i));
		            removed.add(current);
		        }
		    }
			boolean overrideAll = "true".equals(request.getParameter("overrideRelations"));		
			if(overrideAll)
				removed = lastRemove;
			else
				lastRemove = removed;
			EntityInstanceService.getInstance().deleteEntInstances(removed, overrideAll, this.getUserData(request));
	        setOperationComplete();
    	}catch(DogmaException exc)
    	{
    		addMessage(exc);
    	}        
    }
    
    /**
     * Removes the selected entities. This method must be called from the Entity Ordering Dialog.
     */
    public void remove(HttpServletRequest request, boolean overrideRelations, boolean keepDialog)
    {
    	try{
    		// Works like the one-argument remove, with an extra argument. If overrideRelations is
    		// true, the checked rows are deleted with override. If only the request flag is true,
    		// lastRemove is deleted with override. If both are false, the checked rows are deleted
    		// without override and stored in lastRemove.
    		Collection removed = new ArrayList();
			for(int i = 0; i < this.getRowsPerPage(); i ++)
			{
			    String str = request.getParameter("chkSel" + i);
			    String entId = request.getParameter("txtEntId" + i);
			    if(str != null && (str.equals("on")))
			    {
			    	BusEntInstanceVo current = new BusEntInstanceVo();
			    	current.setEnvId(this.getEnvId(request));
		            current.setBusEntInstId(Integer.valueOf(entId));
		            removed.add(current);
			    }
			}
			boolean overrideAll = "true".equals(request.getParameter("overrideRelations"));
			if(overrideRelations)
				overrideAll = true;
			if(overrideAll && !overrideRelations)
				removed = lastRemove;
			else
				lastRemove = removed;
			EntityInstanceService.getInstance().deleteEntInstances(removed, overrideAll, this.getUserData(request));
			setOperationComplete();
    	}catch(DogmaException exc)
    	{
    		// Only this message key, compared with getMessage, switches to userConfirm; with
    		// keepDialog true or any other error, the message is recorded.
    		if("msgBusEntInstCantDelRel".equals(exc.getMessage()) && !keepDialog)
            {
	            /* if this exception is thrown it means that it was necessary to ask
	             * the user if all the associated relationships must be removed as well.
	             * If the user already answered this question, an exception must not be 
	             * thrown because the selected entities must be deleted. */
                userConfirm = true;
            }else
            	addMessage(exc);
    	}        
    }    
    
    /**
     * Recovers all existing entities.
     */
    public Collection getBusEntities(HttpServletRequest request)
    {
    	try{
    		// Returns null, not an empty collection, after recording a failure.
    		return CoreFacade.getInstance().getBusEntityAll(this.getUserData(request).getEnvironmentId());
    			
    	}catch(DogmaException exc)
    	{
    		addMessage(exc);
    	}
        return null;
    }
    
    /**
     * Gets the processes that affect the current instance type. 
     */
    public Collection getProcessesForEntity(HttpServletRequest request, boolean start)
    {
        // Uses the bean's specific entity and process action rather than request parameters.
        return this.getProcessesForEntity(request, false, start);
    }				
    
    /**
     * Gets the processes that affect the current instance type. 
     */
     public Collection getProcessesForEntity(HttpServletRequest request, boolean fromParams, boolean start)
    {
    	try{
    		// fromParams takes the type and action from the busEntId and proAct parameters instead
    		// of from specificEntity and proAction. Failures are recorded and yield null.
    		return EntityInstanceService.getInstance().getExecutableProcesses(this.getUserData(request).getEnvironmentId(), fromParams ? this.getParInt(request, "busEntId") : this.getSpecificEntity(), fromParams ? this.getParStr(request, "proAct") : this.proAction,start , this.getUserData(request));
	    	
    	}catch(DogmaException exc)
    	{
    		addMessage(exc);
    	}
        return null;
    }
     
     /**
      * Gets the processes that affect the current entity instance. 
      */
     public Collection getProcessesForSpecificEntity(HttpServletRequest request, boolean start)
     {
    	 try{
    		 // Without a specific entity, no service call is made.
    		 if(getSpecificEntity() == null)
    			 return null;
    		
			return EntityInstanceService.getInstance().getExecutableProcesses(this.getUserData(request).getEnvironmentId(), this.getSpecificEntity(), this.getProAction(),start , this.getUserData(request));
    	}catch(DogmaException exc)
    	{
    		addMessage(exc);
		}
		return null;
     }
    
    /**
     * Recovers all the defied process status of the environemnt. This is used in the filter
     * that is applied when the filtered entities are displayed.
     */
    public Collection<BusEntStatusVo> getAllStatus(HttpServletRequest request)
    {
    	try{
	        // Yields null on failure after recording the message.
	        return CoreFacade.getInstance().getAllStatus(this.getUserData(request).getEnvironmentId());
    	}catch(DogmaException exc)
    	{
    		addMessage(exc);
    	}
        return null;
    }
    
    /**
     * Recovers the status defined for the given entity type.
     */
	public Collection<BusEntStatusVo> getStatusForEntity(HttpServletRequest request,Integer busEntId)
	{
	   try{
		   // A null type short-circuits to null without a lookup.
		   if(busEntId==null)
			   return null;
		   return CoreFacade.getInstance().getStatusForEntity(this.getUserData(request).getEnvironmentId(),busEntId);
	    }catch(DogmaException exc)
	    {
		   addMessage(exc);
	    }
	   return null;		
	}  	      
	
	/**  
	 * Adds a new message to the dogmaMsg collection.
	 * If this beans has no parent bean, then add the message to the this bean collection.
	 * Otherwise add the message to the parent beand collection.
	 */
	@Override
	public void addMessage(String msg)
	{
		// Messages go up to the parent, so a bean nested in another writes into the parent's
		// single message list.
		if(this.parentBean != null)
			this.parentBean.addMessage(msg);
		else
			super.addMessage(msg);
	}
	
	/**  
	 * Adds a new message to the dogmaMsg collection.
	 * If this beans has no parent bean, then add the message to the this bean collection.
	 * Otherwise add the message to the parent beand collection.
	 */	
	@Override
	public void addMessage(DogmaException de)
	{
		// Exceptions follow the same routing as text messages.
		if(this.parentBean != null)
			this.parentBean.addMessage(de);
		else
			super.addMessage(de);
	}
	
	public void setCompleteEntity(CompleteEntityVo entityVo)
	{
		// A null argument is ignored. Otherwise the aggregate's parts are copied into the bean's
		// own fields, because getCompleteEntity rebuilds from those fields on every call and would
		// otherwise overwrite them.
		if(entityVo != null)
		{
            this.completeEntity = entityVo;
			this.entityAttributes = this.completeEntity.getAttributes();
			this.entity = this.completeEntity.getEntInstanceVo();		
			this.entityType = this.completeEntity.getEntityVo();
			this.entityRelations = this.completeEntity.getRelations();
			
			//documents
			if(this.isNewEntity()){
            	// Documents are taken over only for new entities, matching getCompleteEntity,
            	// which sends documents only for them.
            	getDocumentBean(null).setDocuments(this.completeEntity.getDocuments());
			}
		}
	}
	
	public CompleteEntityVo getCompleteEntity()
	{
		// The aggregate keeps the attribute map that was current when it was created; a later
		// setEntityAttributes reaches it only after loadEntityAndForms resets the aggregate.
		if(this.completeEntity == null){
			this.completeEntity = new CompleteEntityVo();
			this.completeEntity.setAttributes(this.entityAttributes);
		}
        
        // Only a new entity carries its documents in the aggregate; for an existing one the
        // documents are set to null.
        if (isNewEntity()){
            this.completeEntity.setDocuments(getDocumentBean(null).getDocuments());
        }else{
            this.completeEntity.setDocuments(null);
        }
                
		// Instance, type and relations are reassigned on every call, so changes to these fields
		// made after an earlier call are picked up.
		this.completeEntity.setEntInstanceVo(this.entity);
		this.completeEntity.setEntityVo(this.entityType);
		this.completeEntity.setRelations(this.entityRelations);
		
		return this.completeEntity;
	}

    /**
     * Returns the complete entity object as it is, without refreshing it.
     */
    public CompleteEntityVo getCompEntityVo(){
        // May return null when nothing has built the aggregate yet.
        return completeEntity;
    }
	
    public void submitForms(Integer formStepId, boolean validate, boolean forceExecute, boolean fullRemove, boolean migrateAttributes) throws DogmaException{
        // Runs the submit handler of each form that has been executed and belongs to the given
        // step, or of every executed form when formStepId is null. Forms not yet executed are
        // passed over, and the flags go through to each form unchanged.
        Collection forms = getForms();
		if(forms != null && forms.size() > 0)
		{
	        Iterator i = forms.iterator();
	        FormBean form = null;
	        while(i.hasNext())
	        {
	            form=(FormBean)i.next();
                        if((formStepId == null || form.getFormStepId().equals(formStepId)) && form.formExecuted)
                            form.fireOnSubmit(validate, forceExecute, fullRemove, migrateAttributes);                   
            }			
		}
    }
    
    @Override
    public void fireEvent(EventVo ev, UserData usrData,HashMap attributes) throws DogmaException{
    	// A child bean hands the event to its parent, which must implement EventExecuter.
    	if(this.parentBean != null)
    		((EventExecuter)this.parentBean).fireEvent(ev, usrData, attributes);
    	else{
    		// getEventData returns the same cached aggregate on both calls, so the form
    		// definitions set on it travel with the execution together with the parameters.
    		ExecutionVo toExecute = new ExecutionVo();
    		//carrega as informações da entidade    	
    		toExecute.setEntityVo((CompleteEntityVo)getEventData());
    		//carrega os formulários da entidade
    		((CompleteEntityVo)getEventData()).setEntityFormsVo(this.forms3);
    		//carrega os parametros
    		toExecute.setParameters(this.parameters);
    		
    		// After the event, the aggregate may list forms to add, forms to remove by id and
    		// forms to remove by position. Each list is applied to both the FormBean list and
    		// forms3, then set to null so it is not applied again.
    		EventExecutor.getInstance().executeWithTransaction(ev, toExecute, usrData);
    		if(toExecute.getEntityVo() != null && (toExecute.getEntityVo()).getFrmToAdd()!= null){
                FormBean formBean;
                Collection frmToAdd = toExecute.getEntityVo().getFrmToAdd();
                Iterator i = frmToAdd.iterator();
                FormVo newFormVo = null;                
                while(i.hasNext()){
                	newFormVo = (FormVo)i.next();                	
                    // A new form is read-only when its definition's flag equals DB_TRUE_INT. It
                    // shares the entity attribute map and is placed by its frmOrder.
                    formBean = new FormBean(this, newFormVo, getEntityAttributes(), DogmaConstants.DB_TRUE_INT.equals(newFormVo.getProEleBusEntFrmReadonly()), usrData);
                    this.addForm(formBean,newFormVo.getFrmOrder());
                    // Add the form definition to the forms list
                    this.forms3.add(formBean.getFormDef());
                }
            	// forms3 is re-sorted by step and frmOrder after additions.
            	Collections.sort((ArrayList)this.forms3,new FormOrderComparator());
    			toExecute.getEntityVo().setFrmToAdd(null);
    		}

            if(toExecute.getEntityVo() != null && toExecute.getEntityVo().getFrmToRemove() != null){
            	int index;
            	boolean achou;
            	Iterator i = toExecute.getEntityVo().getFrmToRemove().iterator();
            	while (i.hasNext()){
            		// The position of the matching definition is counted while scanning, so the
            		// same entry can be dropped from forms3 after removeForm takes the FormBean
            		// away; ids with no match are ignored.
            		Integer remId = (Integer) i.next();
            		index = 0;
            		achou = false;
            		Iterator formVoIt = this.forms3.iterator();
            		while (formVoIt.hasNext()){
            			FormVo formToRemove = (FormVo) formVoIt.next();
            			if(formToRemove.getFrmId().equals(remId)){
            				this.removeForm(formToRemove.getFrmId());
            				achou = true;
            				break;
            			}
            			index ++;
            		}
            		if(achou){
            			((ArrayList)this.forms3).remove(index);
            		}
            	}
            	toExecute.getEntityVo().setFrmToRemove(null);
            }            

            if(toExecute.getEntityVo() != null && toExecute.getEntityVo().getFrmToRemoveByIndex() != null){
            	// Positions refer to the forms of the current step only, or to all forms when no
            	// step is set, sorted by step and order. Only forms flagged as user-added are
            	// removed; others at a given position stay.
            	Collection frmByStepId = new ArrayList();
            	Iterator formIt = this.forms3.iterator();
				while (formIt.hasNext()) {
					FormVo form = (FormVo)formIt.next();
					if(toExecute.getCurrentStep() == null || form.getFrmStepId().equals(toExecute.getCurrentStep())){
						 frmByStepId.add(form);
					}
				}
				// the sort must be done after selecting the forms of the step
            	Collections.sort((ArrayList)frmByStepId,new FormOrderComparator());
            	ArrayList formByStepIdArrList = (ArrayList)frmByStepId;
            	Iterator i = toExecute.getEntityVo().getFrmToRemoveByIndex().iterator();            	            	
            	while (i.hasNext()){
            		Integer index = (Integer) i.next();
            		if(((FormVo)formByStepIdArrList.get(index.intValue())).isUserAdded()){
            			this.removeForm(((FormVo)formByStepIdArrList.get(index.intValue())).getFrmId());
            			this.forms3.remove(formByStepIdArrList.remove(index.intValue()));
            		}
            	}

            	toExecute.getEntityVo().setFrmToRemoveByIndex(null);
            }
    	}
    }
    
    @Override
    public void fireEvent(EventVo ev, UserData usrData) throws DogmaException {
        if(this.parentBean != null)
            ((EventExecuter)this.parentBean).fireEvent(ev, usrData);
        else{
            ExecutionVo toExecute = new ExecutionVo();
            //carrega as informações da entidade    	
            toExecute.setEntityVo((CompleteEntityVo)getEventData());
            //carrega os formulários da entidade
            ((CompleteEntityVo)getEventData()).setEntityFormsVo(this.forms3);
            //carrega os parametros
            toExecute.setParameters(this.parameters);
            
            EventExecutor.getInstance().executeWithTransaction(ev, toExecute, usrData);
            if(toExecute.getEntityVo() != null && (toExecute.getEntityVo()).getFrmToAdd()!= null){
                FormBean formBean;
                Collection frmToAdd = toExecute.getEntityVo().getFrmToAdd();
                Iterator i = frmToAdd.iterator();
                FormVo newFormVo = null;                
                while(i.hasNext()){
                    newFormVo = (FormVo)i.next();                	
                    formBean = new FormBean(this, newFormVo, getEntityAttributes(), DogmaConstants.DB_TRUE_INT.equals(newFormVo.getProEleBusEntFrmReadonly()), usrData);
                    this.addForm(formBean,newFormVo.getFrmOrder());
                    // Add the form definition to the forms list
                    this.forms3.add(formBean.getFormDef());
                }
                Collections.sort((ArrayList)this.forms3,new FormOrderComparator());
                toExecute.getEntityVo().setFrmToAdd(null);
            }

            if(toExecute.getEntityVo() != null && toExecute.getEntityVo().getFrmToRemove() != null){
                int index;
                boolean achou;
                Iterator i = toExecute.getEntityVo().getFrmToRemove().iterator();
                while (i.hasNext()){
                    Integer remId = (Integer) i.next();
                    index = 0;
                    achou = false;
                    Iterator formVoIt = this.forms3.iterator();
                    while (formVoIt.hasNext()){
                        FormVo formToRemove = (FormVo) formVoIt.next();
                        if(formToRemove.getFrmId().equals(remId)){
                            achou = true;
                            this.removeForm(formToRemove.getFrmId());
                            break;
                        }
                        index ++;
                    }
                    if(achou){
                        ((ArrayList)this.forms3).remove(index);
                    }
                }
                toExecute.getEntityVo().setFrmToRemove(null);
            }            

            if(toExecute.getEntityVo() != null && toExecute.getEntityVo().getFrmToRemoveByIndex() != null){
            	Collection frmByStepId = new ArrayList();
            	Iterator formIt = this.forms3.iterator();
				while (formIt.hasNext()) {
					FormVo form = (FormVo)formIt.next();
					if(toExecute.getCurrentStep() == null || form.getFrmStepId().equals(toExecute.getCurrentStep())){
						 frmByStepId.add(form);
					}
				}
				Collections.sort((ArrayList)frmByStepId,new FormOrderComparator());
				// the sort must be done after selecting the forms of the step
            	ArrayList formByStepIdArrList = (ArrayList)frmByStepId;
            	Iterator i = toExecute.getEntityVo().getFrmToRemoveByIndex().iterator();            	            	
            	while (i.hasNext()){
            		Integer index = (Integer) i.next();
            		if(((FormVo)formByStepIdArrList.get(index.intValue())).isUserAdded()){
                        this.removeForm(((FormVo)formByStepIdArrList.get(index.intValue())).getFrmId());
            			this.forms3.remove(formByStepIdArrList.remove(index.intValue()));
            		}
            	}

            	toExecute.getEntityVo().setFrmToRemoveByIndex(null);
            }
        }
    }    
    
    @Override
    public BasicVo getEventData(){
		// Returns the refreshed aggregate, so event data reflects the current fields.
		return this.getCompleteEntity();
	}
	
    @Override
    public void setEventData(BasicVo anEvent){
    }
    
    public int setSpecificEntity(HttpServletRequest request){
        // Shows relationships by default.
        return setSpecificEntity(request, true);
    }    

    public void setFormReadOnly(){
        // Sets both read-only flags of every current form definition to 1.
        Collection forms = getForms();
        if(forms != null)
        {
            Iterator i = forms.iterator();
            FormBean form = null;
            while(i.hasNext()){
                form = (FormBean)i.next();
                form.getFormDef().setProEleBusEntFrmReadonly(1);
                form.getFormDef().setProEleFrmReadonly(1);
            }
        }
    }
    
    /**
     * Sets the Entity Type Bean for the entity instance management. If a query administration is
     * used, it is set through the record checkbox. Else, it is set as a hidden field.
     */
    public int setSpecificEntity(HttpServletRequest request, boolean showRelationships)
    {
    	if(mustSetSpecificEntity){
			// In query administration, the first checked row supplies the type id, admin type and
			// instance, and the instance becomes both id and designation number. Otherwise, type
			// and admin type come from hidden fields and the last checked row gives the instance.
			if(isQueryAdministration())
			{
	            for(int i = 0; i < rowsPerPage; i ++)
	            {
	                String str = request.getParameter("chkSel" + i);
	                if(str != null && str.equals("on"))
	                {
	                	specificEntity = getParInt(request, "txtBusEntId" + i);
	                	specificEntityType = this.getParString(request, "txtBusEntAdm" + i);
	                	specificEntityInst  = this.getParInt(request,"txtEntId" + i);
	                	busEntInstId = specificEntityInst;
                		busEntInstNum = specificEntityInst;
	                	break;
	                }
	            }    
	        }else
	        {
	        	specificEntity = getParInt(request, "txtBusEntId");
	        	specificEntityType = this.getParStr(request, "txtBusEntAdm");
	            for(int i = 0; i < rowsPerPage; i ++){
	                String str = request.getParameter("chkSel" + i);
	                if(str != null && str.equals("on"))
	                    specificEntityInst  = this.getParInt(request,"txtEntId" + i);
	            }
	        }
	        // When only the instance is known, the type fields keyed by the instance id are read,
	        // for example txtBusEntId57 for instance 57.
	        if(specificEntityInst != null && specificEntity == null){
	        	specificEntity = getParInt(request, "txtBusEntId" + specificEntityInst.toString());
		        specificEntityType = this.getParStr(request, "txtBusEntAdm" + specificEntityInst.toString());
	        }
	        // The non-query path returns loadBusEntity's result directly and leaves
	        // mustSetSpecificEntity unchanged. The query path and the path with nothing to set
	        // fall through, set the flag to whether no type is known yet, and return 1.
	        if(!isQueryAdministration()){
	        	return loadBusEntity(request, showRelationships);
	        }
    	}
    	
    	this.mustSetSpecificEntity = specificEntity == null;
    	return 1;
    }
    
    private int loadBusEntityFromRequest(HttpServletRequest request){
        return loadBusEntity(request, true);
    }
    
    private int loadBusEntity(HttpServletRequest request, boolean showRelationships){
		// Result codes differ by branch. By type id: 1 when found, -1 when not found, 0 on a
		// lookup error. By admin type: 1 when found, 0 when not found, -1 on a lookup error. With
		// neither set, the result is 1.
		this.entType = specificEntity;
    	if(this.entType != null){
        	try{
        		this.entityType = CoreFacade.getInstance().getBusEntity(this.getEnvId(request), this.entType);
        		if(this.entityType != null && this.entityType.getBusEntId() != null){
        			// entitySpecificAttributes is filled only once, from the first type loaded.
        			if(this.entitySpecificAttributes == null)
        				this.entitySpecificAttributes = this.entityType.getBusEntAttributes();
        			return 1;
        		}
        		return -1;
        	}catch(DogmaException exc){
        		addMessage(exc);
        		return 0;
        	}
    	}	    
	    else if(specificEntityType != null){
	    	try{
	    		this.entityType = CoreFacade.getInstance().getBusEntity(this.getEnvId(request), this.specificEntityType);
    			if(this.entityType != null && this.entityType.getBusEntId() != null){
    				// A type found by admin type also sets entType, busEntId and specificEntity to
    				// its id.
    				this.entType = this.entityType.getBusEntId();
    				this.busEntId = this.entityType.getBusEntId();
    				this.specificEntity = this.entityType.getBusEntId();
    				if(this.entitySpecificAttributes == null)
    					this.entitySpecificAttributes = this.entityType.getBusEntAttributes();
    				return 1;
    			}
    			return 0;
	    	}catch(DogmaException exc){
	    		addMessage(exc);
	    		return -1;
	    	}
	    }
	    return 1;
    }

    public int setSpecificEntityFromQuery(HttpServletRequest request)
    {
	    // Takes type, admin type and instance from the query parameters and loads the type, with
	    // query administration switched off.
	    this.queryAdministration = false;
	    this.specificEntity = this.getParInt(request, "busEntId");
	    this.specificEntityType = this.getParStr(request, "busEntAdminType");
        specificEntityInst = this.getParInt(request, "busEntInstId");    
        return loadBusEntityFromRequest(request);
    }
    
    /**
     * Sets the specific entity type and loads its definition.
     */
    public void setSpecificEntity(Integer environmentId, Integer specificEntityId, String adminType)
    {
    	// The definition is loaded only for a non-null id; otherwise entityType keeps its previous
    	// value. Errors are recorded as messages.
    	this.specificEntity = specificEntityId;
    	this.specificEntityType = adminType;
		this.entType = this.specificEntity;
    	if(this.entType != null)
        	try{
        		this.entityType = CoreFacade.getInstance().getBusEntity(environmentId, this.entType);
        	}catch(DogmaException exc)
        	{
				addMessage(exc);
        	}
    }
    
    /**
     * Initializes the environment and the filter.
     */
    @Override
    public void initEnv(HttpServletRequest request)
    {
    	super.initEnv(request);
    	// The list filter is reinitialised from the request on every environment setup, including
    	// each loadEntityAndForms.
    	this.filter.init(request);
    }  
    
    public void setOrderBy(HttpServletRequest request)
    {
    	this.filter.setOrderBy(request);
    }
    
    public void setFilter(HttpServletRequest request){
    	this.filter.setFilter(request);
        // The filTipEnt type filter applies only when no specific entity is set. It becomes
        // entType, which gotoPage passes to the paging query.
        if(specificEntity == null){
            this.entType = this.getParInt(request, "filTipEnt");
            this.setFilterEntType(this.getParInt(request, "filTipEnt"));
        }   
    }
    
    public String exportDepsTxt(HttpServletRequest request, String language)
    {
		// Builds plain text with CRLF line ends. A localized heading goes before the first entity
		// instance and before the first process instance, then each dependency gets its own " - "
		// line. Entity lines show identification and type name; process lines add the attribute
		// name when there is one. Other object types are skipped, and empty or null dependencies
		// give an empty string.
		StringBuffer toAdd = new StringBuffer();        
//		Dependencies Treatment        
		Collection deps = this.getDependencies();
		if(deps != null && deps.size() > 0)
		{
			Iterator i = deps.iterator();
		    boolean first = true;
		    boolean firstPro = true;
		    Object current;
		    while(i.hasNext())
		    {
		    	current = i.next();
		        if(current instanceof BusEntInstanceVo)
		        {
		        	if(first)
		        	{
		        		toAdd.append("\r\n");	        		
		        		toAdd.append(LabelManager.getName(language, "sbtDepEntInstAtt") + ":");
		            	first = false;
		            	toAdd.append("\r\n");
		        	}
		            toAdd.append(" - " + ((BusEntInstanceVo)current).getEntityIdentification() + " (" + ((BusEntInstanceVo)current).getEntityType().getBusEntName() + ")");
		            toAdd.append("\r\n");
		        }else if(current instanceof ProInstanceVo)
		        {
		        	if(firstPro)
		        	{
		        		toAdd.append("\r\n");
		        		toAdd.append(LabelManager.getName(language, "sbtDepProInstAtt") + ":");
		            	firstPro = false;
		            	toAdd.append("\r\n");
		        	}
		        	if(((ProInstanceVo)current).getAttName() == null){
		            	toAdd.append(" - " + ((ProInstanceVo)current).getIdentification());
		        	}else
		        		toAdd.append(" - " + ((ProInstanceVo)current).getIdentification() + " - " + ((ProInstanceVo)current).getAttName());
		        	toAdd.append("\r\n");
		        }
			}
		}
		return toAdd.toString();        
    }
    
    
    /**
     * Recovers the desired page.
     */
    @Override
    public Collection gotoPage(int pageNr, HttpServletRequest request)
    {
        try{
	        // Sets up the start and end records numbers
	        rowsPerPage = com.talvalor.Parameters.ROWS_PER_PAGE;
	        // Pages are counted from 1: with 20 rows per page, page 3 asks for records 41 to 60.
	        Integer endNr = pageNr * rowsPerPage;
	        Integer startNr = endNr.intValue() - rowsPerPage + 1;
            NavigationVo nav = null;
            nav = EntityInstanceService.getInstance().getPagedEntInstances(startNr, endNr, this.entType,this.filter);
            
            // Paging state comes from the navigation result. On error, the page is an empty list
            // and the paging fields keep their values.
            this.setReachedMax(nav.hasReachedMax());
        	this.totalRecords = nav.getMaxCount();	
        	this.fakedPage = false;
            return nav.getData();
        }
        catch(DogmaException exc){
        	addMessage(exc);
        	return new ArrayList();
        }
    }

     /**
     * Gets the documents for the entity type....
     */
    public Collection getEntityDocuments(HttpServletRequest request)
    {    	    	
		try
		{
			// Uses the envId field from the last load, not the request.
			return DocumentService.getInstance().getDocumentsForEntity(this.getEnvId(), this.entityType, getUserData(request));
		}catch(DogmaException exc)
		{
			addMessage(exc);
		}
		
    	return new ArrayList();
    }
        
     /**
     * Gets the documents for the environment....
     */
    public Collection getEnvDocuments(HttpServletRequest request)
    {    	    	
		try
		{
			UserData ud = getUserData(request);
			
			// A new EnvironmentVo is passed in place of an entity type.
			return DocumentService.getInstance().getDocumentsForEntity(getEnvId(request), new EnvironmentVo(), ud);
		}catch(DogmaException exc)
		{
			addMessage(exc);
		}
		
    	return new ArrayList();
    }	

    /**
     * Gets the documents for the fomrs of entity
     */
    public Collection getFormDocuments(HttpServletRequest request)
    {    	    	
    	try{
            // Collects the documents of every form into one list without duplicates, judged by
            // DocumentVo equality through contains. With no forms or on error, an empty list is
            // returned.
            Collection forms = getForms();
            if(forms != null){
            	
            	Collection toRet = new ArrayList(); 
            	Iterator it = forms.iterator();
                FormBean form = null;
                Integer envId = this.getEnvId(request);
        		UserData ud = getUserData(request);
                Collection aux = null;
                
                
                while(it.hasNext()){
                    form = (FormBean)it.next();
                    FormVo fv = form.getFormDef();
                    
                    aux = DocumentService.getInstance().getDocumentsForEntity(envId, fv, ud);
                    
                    if(aux != null){
                    	Iterator it2 = aux.iterator();
                    	DocumentVo doc = null;
                    	while(it2.hasNext()){
                    		doc = (DocumentVo)it2.next();
                    		if(!toRet.contains(doc))
                    			toRet.add(doc);
                    	}
                    }
                }
                
                return toRet;
            }
        }catch(DogmaException exc){
            addMessage(exc);
        }
        
        return new ArrayList();
    }
    
    /**
     * Gets entity type identification.
     */
    public Integer getEntType()
    {
        return entType;
    }
    
    /**
     * Sets entity type identification if the instance identificator isn't passed as a parameter.
     */    
    public void setEntType(Integer entType)
    {
        this.entType = entType;
    }
    
    
    /**
     * Checks if the entity is new.
     */
    public boolean isNewEntity()
    {
        return newEntity;
    }

    /**
     * Flags the entity as new or old.
     */
    public void setNewEntity(boolean newEntity)
    {
        this.newEntity = newEntity;
    }	
    
    public BusEntInstanceVo getEntity(){
    	return this.entity;
    }    

    public BusEntityVo getEntityType(){
    	return this.entityType;
    }
    
    public Collection getEntityRelations(){
    	return this.entityRelations;
    }
    
    /**
     * Returns the envId field set during loading, not a value read from a request.
     */
    public Integer getEnvId(){
    	return this.envId;
    }	    
    
    public Collection getProcessHistory(){
    	return this.processHistory;
    }
    
    public Collection getEntityPossibleRelations(){
    	return this.entityPossibleRelations;
    }

    public void setEntityPossibleRelations(Collection entityPossibleRelations){
        this.entityPossibleRelations = entityPossibleRelations;
    }    

    /**
     * This is the same map that the FormBeans built by this bean were given.
     */
    public HashMap getEntityAttributes(){
    	return this.entityAttributes;
    }
    
    public void setEntityAttributes(HashMap entityAttributes){
    	this.entityAttributes = entityAttributes;
    }    
    
    /**
     * Gets the entity identifier if used without filtering.
     */
    public Integer getSpecificEntity()
    {
        return specificEntity;
    }
    
    /**
     * Sets the entity identifier if used without filtering.
     */    
    public void setSpecificEntity(Integer specificEntity)
    {
        this.specificEntity = specificEntity;
    }
    /**
     * Gets the Entity Type if used with filtering.
     */    
    public String getSpecificEntityType()
    {
        return specificEntityType;
    }
    
    /**
     * Sets the Entity type if used as without filtering.
     */
    public void setSpecificEntityType(String specificEntityType)
    {
        this.specificEntityType = specificEntityType;
    }
    
    /**
     * Says if the update is possible.
     */
    public boolean getCanConfirmUpdate()
    {
        return canConfirmUpdate;
    }
    
    /**
     * says if the update is possible.
     */
    public void setCanConfirmUpdate(boolean valid)
    {
        canConfirmUpdate = valid;
    }

    /**
     * Says if this bean has been defined as a query administration.
     */
    public boolean isQueryAdministration()
    {
        return queryAdministration;
    }

    /**
     * Defines the form as a query administration.
     */
    public void setQueryAdministration(boolean queryAdministration)
    {
        this.queryAdministration = queryAdministration;
    }
    
    /**
     * Recovers all the instances that depend on this entity.
     */
    public Collection getDependencies()
    {
        return dependencies;
    }

    /**
     * Sets the dependencies collection.
     */
    public void setDependencies(Collection dependencies)
    {
        this.dependencies = dependencies;
    }

    /**
     * @return Returns the proAction.
     */
    public String getProAction() {
        return proAction;
    }
    /**
     * @param proAction The proAction to set.
     */
    public void setProAction(String proAction) {
        this.proAction = proAction;
    }
	/**
	 * @return Returns the specificEntityInst.
	 */
	public Integer getSpecificEntityInst() {
		return specificEntityInst;
	}
	/**
	 * @param specificEntityInst The specificEntityInst to set.
	 */
	public void setSpecificEntityInst(Integer specificEntityInst) {
		this.specificEntityInst = specificEntityInst;
	}
	
	public BusEntInstFilterVo getFilter(){
		return this.filter;
	}
	
	public Collection getEntitySpecificAttributes()
	{
		return entitySpecificAttributes;
	}
	
	public boolean isGlobalAdministration() {
		return this.globalAdministration;
	}
	public void setGlobalAdministration(boolean globalAdministration) {
		this.globalAdministration = globalAdministration;
	}

	public boolean mustSetSpecificEntity(){
		return this.mustSetSpecificEntity;
	}
	public void mustSetSpecificEntity(boolean mustSetSpecificEntity){
		this.mustSetSpecificEntity = mustSetSpecificEntity;
	}
	/**
	 * @return Returns the parameters.
	 */
	public Collection getParameters() {
		return parameters;
	}
	/**
	 * @param parameters The parameters to set.
	 */
	public void setParameters(Collection parameters) {
		this.parameters = parameters;
	}
	public void setProcessVo(ProcessVo vo){
		processVo=vo;
	}
	public ProcessVo getProcessVo(){
		return processVo;
	}
    public UrlDataVo getUrlDataVo(){
    	return urlDataVo;
    }
    
    /**
     * Gets the ID of the instance being managed by the bean.
     */
	public Integer getBusEntInstId() {
		return busEntInstId;
	}
    public void addUserSignature(UsrSignsVo sign){
        // getCompleteEntity is called both to read and to store the list, refreshing the aggregate
        // each time. A null list is replaced by a new one before adding.
        Collection signs = getCompleteEntity().getUserSignatures();
        if(signs == null)
            signs = new ArrayList();
        signs.add(sign);
        getCompleteEntity().setUserSignatures(signs);
    }
    
    /**
     * This method recovers the rows per page number and sets it into the property
     * rowsPerPage of the navigation superclass.
     */
    public void setRowsPerPage(){
    	// Resets the page size to the configured value used by the row scans.
    	this.rowsPerPage = com.talvalor.Parameters.ROWS_PER_PAGE;
    }
    
    /**
     * Returns the entity attributes.
     */
    public HashMap getAttributes(){
        return this.getEntityAttributes();
    }

	public DogmaAbstractBean getParentBean() {
		return parentBean;
	}
	
	public void setCanPrint(boolean canPrint){
		this.canPrint = canPrint;
	}
	
	public boolean getCanPrint(){
		return this.canPrint;
	}

	public boolean isFormHasBeenDrawed() {
		return formHasBeenDrawed;
	}

	public void setFormHasBeenDrawed(boolean formHasBeenDrawed) {
		this.formHasBeenDrawed = formHasBeenDrawed;
	}
    
    public void setFilterEntType(Integer sourceEntityId){
        this.filterEntType = sourceEntityId;
    }
    
    public Integer getFilterEntType(){
        return this.filterEntType;
    }
    
	public void signData(HttpServletRequest request){
	    // Any earlier hash map is removed first. Request data is gathered, through the parent if
	    // there is one, so the signed content matches what was just typed.
	    request.getSession().removeAttribute("HASH_TO_SIGN");
	    setRequestData(request);
	    HashMap signedData = new HashMap();
	    boolean markedToSign = false;
	    if(getForms() != null){
	        for(FormBean form : getForms()){
	            // A form is included when its hidden field hid_E_ plus form id plus _DigitalSign
	            // reads true. Its prepared data goes under FRM_E_ plus the form id, and the form
	            // is marked signed.
	            String mts = request.getParameter("hid_E_" + form.getFormId() + "_DigitalSign");
	            if(mts != null && "true".equals(mts)){
	                signedData.put("FRM_E_" + form.getFormId(), form.prepareFormDataToSign());
	                form.setSigned(true);
	                markedToSign = true;
	            }
	        }
	    }
	    if(getDocumentBean(request) != null){
	        Collection docs = getDocumentBean(request).getDocuments();
	        if(docs != null){
	            for(DocumentVo doc: (Collection<DocumentVo>)docs){
	                if(doc.isMarkedToSign()){
	                    // Documents of the document bean that are marked for signing go under
	                    // DOC_E_ plus the document id, with their hash.
	                    signedData.put("DOC_E_" + doc.getDocId(), doc.getHashData());
	                    markedToSign = true;
	                }
	            }
	        }
	    }
	    // Attribute values whose first value is a document are also checked. The key uses getDocId
	    // when it is 1000 or more, and getTmpDocId otherwise, including when the document id is
	    // null.
	    for (Map.Entry<Integer, FrmFldValueVo> entry : (Set<Map.Entry<Integer, FrmFldValueVo>>)getAttributes().entrySet()){
	        FrmFldValueVo value = entry.getValue();
	        if(value.isDocument()){
	            if(value.getValue(0) instanceof DocumentVo){
	                DocumentVo doc = (DocumentVo)value.getValue(0);
	                if(doc.isMarkedToSign()){
    	                Integer key = null;
    	                if(doc.getDocId() != null && doc.getDocId().intValue() >= 1000){
    	                    key = doc.getDocId();
    	                }else{
    	                    key = doc.getTmpDocId();
    	                }
    	                signedData.put("ATTDOC_E_" + key, doc.getHashData());
    	                markedToSign = true;
	                }
	            }
	        }
	    }
	    // The map is stored even when empty, and msgFormMarkedSign is added when nothing was
	    // marked.
	    request.getSession().setAttribute("HASH_TO_SIGN", signedData);
	    if(!markedToSign){
	        addMessage("msgFormMarkedSign");
	    }
	}
	
	public boolean hasSignableForms(){
        // Reads forms3, so a bean with a parent, which loads no definitions, reports false.
        if(forms3 != null){
            FormVo fv = null;
            Iterator i = forms3.iterator();
            while(i.hasNext()){
                fv = (FormVo)i.next();
                if(fv.getFlagValue(FormVo.FLAG_SIGNABLE) || fv.getFlagValue(FormVo.FLAG_SIGNABLE_REQ)){
                    return true;
                }
            }
        }	    
	    return false;
	}
	
    public boolean hasRequiredSignableForms(){
        if(forms3 != null){
            FormVo fv = null;
            Iterator i = forms3.iterator();
            while(i.hasNext()){
                fv = (FormVo)i.next();
                // Only the required-signature flag counts here.
                if(fv.getFlagValue(FormVo.FLAG_SIGNABLE_REQ)){
                    return true;
                }
            }
        }       
        return false;
    }
    
    public Boolean getFirstFocus(){
    	// Yields null until an aggregate has been built.
    	if(this.completeEntity == null){
    		return null;
    	}
    	return this.completeEntity.getFirstFocus();
    }
    
    /**
     * Orders form definitions by step id, counting a null step as step 1, then by frmOrder. For
     * example, a form with no step and order 5 sorts before one in step 2 with order 1, and after
     * one in step 1 with order 3. Equality is identity only.
     */
    public class FormOrderComparator implements Comparator<FormVo>{
    	public FormOrderComparator(){}
    	
        @Override
        public int compare(FormVo fv1, FormVo fv2) {
        	int val1, val2;

        	val1 = fv1.getFrmStepId() != null ? fv1.getFrmStepId().intValue() : 1;
            val2 = fv2.getFrmStepId() != null ? fv2.getFrmStepId().intValue() : 1;
            
            return val1 != val2 ? (val1 < val2 ? -1 : 1) : fv1.getFrmOrder().compareTo(fv2.getFrmOrder());
		}
        
        @Override
        public boolean equals(Object obj) {
    		return this == obj;
    	}
    }
}
