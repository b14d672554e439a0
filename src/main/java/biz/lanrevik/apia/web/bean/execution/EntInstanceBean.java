/*
 * Holds one business entity instance while it is created, altered or viewed. An init method
 * (initCreation, initAlter or initView) must run first: it sets the mode and ids and calls
 * initData, which loads the instance, its categories, comments, pools, associations, documents,
 * attribute values and form beans into fields that the other methods read. The process methods
 * merge request parameters back into those collections and mark each child VO with a sync type.
 * getCompEntity assembles a CompleteEntityVo from the fields; fireEvent passes it to the event
 * engine and then applies the form changes the event asked for. Document work mostly goes to the
 * DocumentBean built in the constructor, and messages, exceptions and events go to parentBean when
 * there is one.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.BasicUploadImageBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.web.bean.IUploadImageBean;
import biz.lanrevik.apia.web.bean.monitor.BusinessBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.FieldToSignVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.lorvalio.WebDavInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * As an EventExecuter this bean runs events for the form beans it builds; the document interfaces
 * are mostly met by forwarding to documentBean.
 */
public class EntInstanceBean extends ExecutionBean implements EventExecuter, IDocumentBean, IDocumentWebDavBean, IUploadImageBean{
	
	private static final long serialVersionUID = 7150967615651661066L;
	
	/**
	 * Sent as the "prefix" property when removeDocument reports a language lock.
	 */
	public static final String BEAN_TYPE_ENTITY ="E";
	
	
	/**
	 * Request array listing every category shown; processCategories keeps a category only when
	 * "chkCat_<id>" is "on".
	 */
	private static final String catIdParam  		    = "catId";
	private static final String categoryCheckPrefix		= "chkCat_";
	
	
	/**
	 * Request array of pool ids; a pool's update flag becomes "1" when "chkVisPoolUpdate<id>" is
	 * present at all.
	 */
	private static final String poolIdParam  		    = "poolId";
	
	/**
	 * Parallel arrays read by the same index in processAsociations, so asocRelName needs at least
	 * as many entries as asocId.
	 */
	private static final String asocIdParam  		  	 = "asocId";
	private static final String asocRelNameParam  		 = "asocRelName";
	private static final String poolUpdateCheckPrefix	= "chkVisPoolUpdate";
	
	
	/**
	 * Tag and attribute names for the XML that loadCategories, loadPools and loadAsociations put
	 * into the "ajaxXml" request attribute.
	 */
	private static final String structureTag  	= "structure";
	private static final String categoryTag   	= "category";
	private static final String nameAttr 	  	= "name";
	private static final String checkedAttr 	= "checked";
	private static final String idFatherAttr 	= "idFather";
	private static final String envIdAttr 	= "envId";
	
	private static final String poolsTag   	        = "pools";
	private static final String poolTag   	        = "pool";
	private static final String poolNameAttr 	    = "poolName";
	private static final String poolIdAttr 	        = "poolId";
	private static final String canUpdateAttr 	    = "canUpdate";
	
	private static final String asociationsTag   	= "asociations";
	private static final String asociationTag   	= "asociation";
	private static final String asocRelNameAttr 	= "asocRelName";
	private static final String asocNameAttr 	    = "asocName";
	private static final String asocIdAttr 	        = "asocId";
	
	
	
	
	/**
	 * When non-null, fireEvent, addMessage and processException forward to it, and a BusinessBean
	 * parent makes initData build read-only embedded forms.
	 */
	private BasicBean 		     			  parentBean;
	/**
	 * Built lazily by getCompEntity and reset to null by initData; whether it exists changes how
	 * getDocuments(request), processDocument and isNewEntity behave.
	 */
	private CompleteEntityVo 	 			  compEntity;
	private BusEntInstanceVo 	 			  entity;
	/**
	 * Set by the init methods; initData builds a fresh INSERT VO when true and loads the stored
	 * instance when false.
	 */
	private boolean          	 			  creating;
	private boolean	                          forInformation = false;    
	private Integer 			 			  busEntId;
	private Integer 			 			  busEntInstId;
	/**
	 * Only cleared in initCreation and read in isNewEntity, where a non-null value makes the
	 * instance count as existing.
	 */
	private Integer 			 			  instIdHint;
	private BusEntityVo 	 			      entityType;
	private Collection<BusEntRelExtendedVo> 	   entityPossibleRelations;
	private Integer 			              envId;
	/**
	 * Attribute values keyed by attribute id; the same map is handed to every FormBean and becomes
	 * compEntity's attribute map, so edits through either are shared.
	 */
	private HashMap<Integer, FrmFldValueVo>       entityAttributes;
	/**
	 * Passed unchanged into the ExecutionVo when fireEvent runs an event locally.
	 */
	private Collection 						  parameters;
	/**
	 * Null for create and alter; initView sets it so attribute values are read as of that date.
	 */
	private Date                              viewDate;
	/**
	 * Form definitions behind the form beans; fireEvent keeps the two in step when an event adds
	 * or removes forms.
	 */
	private Collection<FormVo>                formVos;
	private DocumentBean					  documentBean;
    /**
     * Bean-side document list; documents not yet stored carry negative temporary ids taken from
     * currentDocId.
     */
    private Collection<DocumentVo> 	    	  documents;
    private Collection<BusEntInstCategoryVo>  entInstCategories;
    private Collection<BusEntInstCommentVo>   comments;
    private Collection<BusEntInstVisibilityVo>visibilities;
    private Collection<BusEntInstAsociationVo>asociations;
    /**
     * Environment categories, reordered by loadEnvCategories so each parent comes before its
     * children.
     */
    private Collection<CategoryVo>            categories=null;
    /**
     * Temporary path of the last uploaded image; uploadImageStatus clears it after a successful
     * upload and deleteEntInstanceImage clears it with the image.
     */
    private String						      uploadedImagePath = null;  
	/**
	 * embed a new entity
	 * @param bean owner bean
	 */
	public EntInstanceBean(BasicBean bean) {
		 // The DocumentBean is given this bean; the upload, download, lock, WebDav and drop
		 // methods below forward to it.
		 parentBean = bean;
		 documentBean = new DocumentBean(this);
	}
	
	/**
	 * intializes bean for creation
	 */
	public void initBeanProcessCreation(HttpServletRequestResponse req) {
		// Null makes initCreation read the entity type id from the "busEntId" request parameter.
		initCreation(req, null);
	}
	
	/**
	 * intializes bean for creation
	 */
	public void initCreation(HttpServletRequestResponse req, Integer busEntId) {
		entity        = null;
		// An explicit id wins; otherwise the request parameter is used, and it may be null.
		this.busEntId = busEntId == null ? getParameterAsInteger(req, "busEntId") : busEntId;
		// Clearing both ids makes isNewEntity report a new instance, since initData also drops
		// compEntity.
		busEntInstId  = null;		
		instIdHint    = null;
		creating      = true;
		viewDate      = null;
		initData(req);

	}
	/**
	 * initializes bean for modification
	 */
	public void initAlter(HttpServletRequestResponse req) {
		// The instance id comes from the "busEntInstId" request parameter.
		initAlter(req, getParameterAsInteger(req, "busEntInstId"));
	}
	
	/**
	 * initializes bean for modification
	 */
	public void initAlter(HttpServletRequestResponse req, Integer inInstId) {
		// The "busEntId" parameter is only provisional: initData replaces busEntId with the loaded
		// instance's own entity id.
		initAlter(req, inInstId,getParameterAsInteger(req, "busEntId"));
	}

	/**
	 * initializes bean for modification
	 */
	public void initAlter(HttpServletRequestResponse req, Integer inInstId, Integer inBusEntId) {
		// Not creating, so initData loads the stored instance by busEntInstId.
		creating = false;
		busEntId=inBusEntId;
		busEntInstId = inInstId;
		viewDate     = null;
		initData(req);
	}

	
	/**
	 * initializes bean for viewing the instance at a given date
	 */
	public void initView(HttpServletRequestResponse req, Integer inInstId, Date date) {
		// busEntId is left as is here because initData takes it from the loaded instance; the date
		// is later passed to getAttributeValuesAt.
		creating = false;
		busEntInstId = inInstId;
		viewDate     = date;
		initData(req);
	}
	
	/**
	 * Fills every per-instance field from the environment of the current user and then applies
	 * "attParams"; a DogmaException is routed through processException instead of being thrown.
	 */
	private void initData(HttpServletRequestResponse req) {
		UserData userData = getUserData(req);
		
		try{
			// envId is kept in a field because most later service calls use it.
			envId = userData.getEnvironmentId();
			// Drops the form beans of any earlier init so re-initialising does not stack forms.
			clearForms();
			// Forces getCompEntity to rebuild from the fresh fields on its next call.
			compEntity = null;
			if(creating){
				// A new instance is only a VO marked INSERT, tied to the environment and entity
				// type.
				entity = new BusEntInstanceVo();
				entity.setEntitySyncType(BasicVo.INSERT);
				entity.setEnvId(envId);
				entity.setBusEntId(busEntId);
			}else{
				entity= EntityInstanceService.getInstance().getEntInstance(envId, busEntInstId);
				// When the instance is missing the message carries "busEntId : busEntInstId", e.g.
				// "5 : 120", and the method returns before documents, type and forms are loaded,
				// so those fields keep their earlier values.
				if(entity==null){
					Collection args = new ArrayList();
					args.add((busEntId+" : "+busEntInstId));
					this.addMessage(new DogmaException("msgEleNotExist",args));
					return;
					
				}
				// Each child collection is kept in a field as well as on the VO, because
				// processCategories, processComments, processVisibilities and processAsociations
				// diff the request against these fields.
				entInstCategories=EntityInstanceService.getInstance().getEntInstCategories(envId, busEntInstId);
				entity.setBusEntInstCategories(entInstCategories);
				comments=EntityInstanceService.getInstance().getEntInstComments(envId, busEntInstId);
				entity.setBusEntInstComments(comments);
				visibilities=EntityInstanceService.getInstance().getEntInstVisibilities(envId, busEntInstId);
				entity.setBusEntInstVisibilities(visibilities);
				asociations=EntityInstanceService.getInstance().getEntInstAssociations(envId, busEntInstId);
				entity.setBusEntInstAsociations(asociations);
				// The entity type is taken from the stored instance, overriding whatever the
				// caller passed.
				busEntId=entity.getBusEntId();

			}
			
			// Documents are looked up for the instance VO; getEntity returns the entity set just
			// above.
			documents=DocumentService.getInstance().getDocumentsForEntity(envId, getEntity(), userData);		
			entityType             = CoreFacade.getInstance().getBusEntityLight(envId, busEntId);	
			entityPossibleRelations = CoreFacade.getInstance().getBusEntityRelations(envId, busEntId, true);
			
			
			// Only a stored instance has attribute values; a new one starts with an empty map that
			// forms and attParams fill.
			if(busEntInstId != null)	{			
				entityAttributes =  EntityFormService.getInstance().getAttributeValuesAt(envId, busEntInstId, viewDate);
			}else{
				entityAttributes =  new HashMap<Integer, FrmFldValueVo>();
			}
			
			// The "kb" flag selects the "PNL_BUS_ENT_FRM" form group instead of "ENT".
			if(this.getParameterAsBoolean(req, "kb")) {
				formVos           = EntityFormService.getInstance().getCompleteFormsCached(envId, busEntId, "PNL_BUS_ENT_FRM", false);
			} else {
				formVos           = EntityFormService.getInstance().getCompleteFormsCached(envId, busEntId, "ENT", false);
			}
			if(formVos != null)	{
				FormBean      formBean = null;			
				
				for(FormVo form: formVos)	{
					// The two scheduling form ids never get a form bean.
					if((form.getFrmId().intValue()!= FormVo.TSK_SCH_TAB_FORM_ID.intValue())&& (form.getFrmId().intValue()!= FormVo.TSK_SCH_FORM_ID.intValue())) { //don't show the scheduling form			
						boolean isReadOnly = false;
						
						// isReadOnly ends up true only when the parent is a BusinessBean.
						if(this.parentBean instanceof BusinessBean){
							isReadOnly= this.parentBean instanceof BusinessBean;
						}
						
						
						// A form is embedded when read-only or when the request carries the
						// "fromEntQuery" or "kb" flag.
						boolean isEmbedded =(isReadOnly ||
								this.getParameterAsBoolean(req, "fromEntQuery") ||
								this.getParameterAsBoolean(req, "kb")
								);
						// Each FormBean shares the entityAttributes map, so values it sets are the
						// ones getCompEntity later exposes.
						formBean = new FormBean(this, form, entityAttributes, isEmbedded, userData);
						
						this.addForm(formBean);
					}
				}
				
			}
			// Runs after the forms exist; through getCompEntity it writes into the same attribute
			// map the forms hold, so preset values show in them.
			this.applyAttributeParams(req.getRequest());
			
		}catch(DogmaException e){
			processException(req,e);
		}
	}
	
	
	
    /**
     * Sets all the forms it's fields to readonly
     */
    
    public void setFormsAsReadonly() {
        // Marks every current form bean read-only; forms added later by events are not affected.
        Collection forms = getForms();
        if (CollectionUtil.notEmpty(forms)) {
	        Iterator formIte = forms.iterator();
	        FormBean form = null;
	        while (formIte.hasNext()) {
	        	form = (FormBean) formIte.next();
	        	form.setReadonlyForm(true);
	        }
        }
    }

	/**
	 * Parses "attParams" as ";"-separated entries such as "eatt_STR_CLIENT=Ana": with prefix
	 * length 5, type is characters 5 to 8 ("STR"), name runs from 9 to "=" ("CLIENT"), value is
	 * everything after "=" ("Ana"). The offsets assume each entry starts with the prefix; entries
	 * without "eatt" count as "patt_" and are skipped.
	 */
	private void applyAttributeParams(HttpServletRequest request) {
		// Nothing happens when the parameter is absent, empty or the literal text "null".
		if (request.getParameter("attParams") != null
				&& request.getParameter("attParams").length() > 0 && !"null".equals(request.getParameter("attParams"))) {
			String[] paramaters = request.getParameter("attParams").split(";");
			for (int i = 0; i < paramaters.length; i++) {
				String parameter = paramaters[i];
				String symbol;
				if (parameter.indexOf("eatt") != -1)
					symbol = "eatt_";
				else
					symbol = "patt_";
				if (!symbol.equals("patt_")) {
					String attType = parameter.substring(symbol.length(),
							symbol.length() + 3).toUpperCase();
					String attName = parameter.substring(
							symbol.length() + 4, parameter.indexOf("=")).toUpperCase();
					String attValue = parameter.substring(
							parameter.indexOf("=") + 1, parameter.length());
					if (attName != null && attValue != null) {

						Integer attId = null;
						// The attribute is found by its uppercased name; a lookup failure is added
						// as a message and that entry is skipped, as is an unknown name.
						try {
							AttributeVo attribute = CoreFacade.getInstance()
									.getAttribute(envId, attName);
							if (attribute != null)
								attId = attribute.getAttId();
						} catch (DogmaException de) {
							this.addMessage(de);
						}
						if (attId != null) {
							// On the first call getCompEntity builds compEntity with
							// entityAttributes as its map, so writes here reach the forms; a null
							// map is replaced and stored back.
							HashMap<Integer, FrmFldValueVo> attMap = this.getCompEntity().getAttributes();
							if (attMap == null) {
								attMap = new HashMap<Integer, FrmFldValueVo>();
								this.getCompEntity().setAttributes(attMap);
							}
							FrmFldValueVo fieldVo = attMap.get(attId);
							// An attribute not yet in the map gets a new value object keyed by its
							// id.
							if (fieldVo == null) {
								fieldVo = new FrmFldValueVo();
								fieldVo.setAttId(attId);
								fieldVo.setAttName(attName);
								attMap.put(attId, fieldVo);
							}
							// The type code picks the conversion: STR keeps the text, NUM uses the
							// environment number parser and DTE the environment date format
							// "prmtEnvFmtDate". Any other code leaves the value object empty;
							// addValue appends, so a repeated entry adds a second value.
							if ("STR".equals(attType)) {
								fieldVo.addValue(attValue);
								fieldVo.setDirty(true);
								fieldVo.setAttType(AttributeVo.TYPE_STRING);
							} else if ("NUM".equals(attType)) {
								fieldVo.addValue(ApiaTranslator.strToDouble(ThreadData.getUserData().getEnvironmentId(), attValue));
								fieldVo.setDirty(true);
								fieldVo.setAttType(AttributeVo.TYPE_NUMERIC);
							} else if ("DTE".equals(attType)) {
								fieldVo.addValue(ApiaTranslator.strToDate(attValue, EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate")));
								fieldVo.setDirty(true);
								fieldVo.setAttType(AttributeVo.TYPE_DATE);
							}
						}
					}
				}
			}
		}
	}
	 
	 /**
	  * Makes sure entity exists: a new instance gets an INSERT VO, an existing VO of a new
	  * instance is re-marked INSERT, and a missing VO with a known id is loaded and supplies
	  * busEntId; a missing stored instance becomes the "msgEleNotExist" message.
	  */
	 protected void initializeBean() {
		 try {
			 if(isNewEntity() && entity == null) {
				 entity = new BusEntInstanceVo();
				 entity.setEntitySyncType(BasicVo.INSERT);
				 entity.setEnvId(envId);
				 entity.setBusEntId(busEntId);
			 }else{
				 if(this.isNewEntity()&&entity!=null){
					 entity.setEntitySyncType(BasicVo.INSERT);
				 }
				 if(entity == null && busEntInstId != null) {
					 entity = EntityInstanceService.getInstance().getEntInstance(envId, busEntInstId);
					 if(entity == null || entity.getBusEntId() == null){
						 throw new DogmaException("msgEleNotExist", (Collection) null);
					 }
					 busEntId = entity.getBusEntId();
				 }
			 }
		} catch (DogmaException de) {
			this.addMessage(de);
		}		 
	 }
	 
	 

	 /**
	  * Reads the entity name parts and status from the request
	  */
	 
	 public void getRequestData(HttpServletRequestResponse request, Integer assWithID){
		 
		 
		 // The number part is copied when the instance has no number yet or the request sends one,
		 // so a stored number is kept if "txtEntNum" is absent.
		 if(this.entity.getBusEntInstNameNum()==null	|| this.getParameterAsInteger(request, "txtEntNum")!=null){
			 this.entity.setBusEntInstNameNumCmp(this.getParameterAsInteger(request, "txtEntNum"));
		 }
		 
		 // The prefix and suffix comparison values change only when the request carries
		 // "txtEntPre" or "txtEntPos".
		 if(this.getParameterAsString(request, "txtEntPre")!=null	|| this.getParameterAsString(request, "txtEntPre")!=null){
			 this.entity.setBusEntInstNamePreCmp(this.getParameterAsString(request, "txtEntPre"));

		 }

		 if(this.getParameterAsString(request, "txtEntPos")!=null	|| this.getParameterAsString(request, "txtEntPos")!=null){
			 this.entity.setBusEntInstNamePosCmp(this.getParameterAsString(request, "txtEntPos"));

		 }

		 // With a status already on the instance only the comparison ids change; otherwise a new
		 // INSERT status VO for the user's environment is attached.
		 if(this.getParameterAsInteger(request, "busEntSta")!=null){

			if(this.entity.getEntityStatus()!=null){
				this.entity.setEntStaIdCmp(this.getParameterAsInteger(request, "busEntSta"));
				this.entity.getEntityStatus().setEntStaIdCmp(this.getParameterAsInteger(request, "busEntSta"));

			}else{
				BusEntStatusVo sta=new BusEntStatusVo();
				sta.setEntitySyncType(BasicVo.INSERT);
				sta.setEnvId(this.getUserData(request).getEnvironmentId());
				this.entity.setEntStaIdCmp(this.getParameterAsInteger(request, "busEntSta"));
				sta.setEntStaId(this.getParameterAsInteger(request, "busEntSta"));
				this.entity.setEntityStatus(sta);

			}
		}
		 
	 }
	 
		/**
		 * Returns null for a null entity type id or when the lookup fails, in which case the error
		 * is added as a message.
		 */
		public Collection<BusEntStatusVo> getStatusForEntity(Integer busEntId){
			try{
				if(busEntId==null) return null;
				return CoreFacade.getInstance().getStatusForEntity(envId, busEntId);
			}catch(DogmaException e){
				this.addMessage(e);
			}
			return null;
		}
		/**
		 * Rebuilds the instance categories from the form: ids in "catId" whose "chkCat_<id>" is
		 * "on" are selected, new selections become INSERT and are added, and stored categories no
		 * longer selected become DELETE. Only DogmaException is caught, so a non-numeric id
		 * escapes as NumberFormatException.
		 */
		public void processCategories(HttpServletRequestResponse request){
			try{
				Collection<BusEntInstCategoryVo> formCategories =null;
				String catIds[] = null;
				catIds = this.getParameterAsArray(request,catIdParam);
				if(catIds!=null){
					formCategories = new ArrayList<BusEntInstCategoryVo>();
					BusEntInstCategoryVo vo=null;
					for(String id: catIds){
						if ("on".equals(this.getParameterAsString(request,categoryCheckPrefix+id))) {
							vo= new BusEntInstCategoryVo();
							vo.setBusEntInstId(entity.getBusEntInstId());
							vo.setCatId(Integer.parseInt(id));
							vo.setEnvId(this.getUserData(request).getEnvironmentId());
							formCategories.add(vo);
						}
					}
				}
				if(formCategories!=null) {

					for(BusEntInstCategoryVo category:formCategories){
						// belongsTo compares against the categories loaded by initData plus any
						// added earlier.
						if(!category.belongsTo(this.entInstCategories)){							
							category.setEntitySyncType(BasicVo.INSERT);
							if(this.entInstCategories==null){
		           				this.entInstCategories = new ArrayList<BusEntInstCategoryVo>(); 
		           				
		           				
		           			}
		           			this.entInstCategories.add(category);
		           			// The instance is also added to, or below removed from, the category
		           			// object returned by CoreFacade, so both sides move together.
		           			CoreFacade.getInstance().getCategoryById(envId, category.getCatId()).addItem(CoreFacade.getInstance().getBusEntInstance(envId,category.getBusEntInstId(),null));

		           		}
		           			
					}
					
	           			
     				
	           		}
     			
           		// This pass also walks categories just added above; belongsTo decides which ones
           		// stay.
           		if((this.entInstCategories!=null)){
                    for(BusEntInstCategoryVo lCategory:this.entInstCategories) {
                       if(!lCategory.belongsTo(formCategories)) {
           					lCategory.setEntitySyncType(BasicVo.DELETE);
           					CoreFacade.getInstance().getCategoryById(envId, lCategory.getCatId()).removeItem(CoreFacade.getInstance().getBusEntInstance(envId,lCategory.getBusEntInstId(),null));
                       }
                   }
     			}
           		entity.setBusEntInstCategories(entInstCategories);
				
			}catch (DogmaException e) {
				// Only the exception's message text reaches the message list.
				this.addMessage(e.getMessage());
			}
			}

		/**
		 * Updates the alert flag of stored comments from their "chkComment<id>" boxes, adds the
		 * "txtComment" text as new INSERT comments, and then applies the mark-all or clear-all
		 * options.
		 */
		public void processComments(HttpServletRequestResponse request){

			if(this.comments!=null){
				for(BusEntInstCommentVo comment:this.comments){
					// Only stored comments have an id; a flag that already matches the box keeps
					// the comment's sync type unchanged.
					if(comment.getBusEntInstComId()!= null){
						if ("on".equals(this.getParameterAsString(request,"chkComment"+comment.getBusEntInstComId()))){
							if(comment.getBusEntInstCommFlag()== null || !"1".equals(comment.getBusEntInstCommFlag())){
								comment.setBusEntInstCommFlag("1");
								comment.setEntitySyncType(BasicVo.UPDATE);

							}

						}else{
							if(comment.getBusEntInstCommFlag()== null || !"0".equals(comment.getBusEntInstCommFlag())){
								comment.setBusEntInstCommFlag("0");
								comment.setEntitySyncType(BasicVo.UPDATE);

							}

						}
					}
				}
			}
			// An empty or missing text adds no comment.
			if((this.getParameterAsString(request,"txtComment")!=null) && !"".equals(this.getParameterAsString(request,"txtComment"))){
				if(this.comments==null){
					this.comments=new ArrayList<BusEntInstCommentVo>();	
				}
				boolean done = false;
				int c2=0,c3=0;
				String com =  this.getParameterAsString(request,"txtComment");
				while(!done){
			
					int beginIndex = 0;
					int endIndex =0;
					
					
				
					BusEntInstCommentVo comAux= new BusEntInstCommentVo();
					comAux.setEntitySyncType(BasicVo.INSERT);
					comAux.setBusEntInstComIdCmp(this.busEntInstId);
					comAux.setBusEntInstCommentCmp(getParameterAsString(request,"txtComment"));
					comAux.setUsrLogin(getUserData(request).getUserId());
					String tmp = null;
					
					// Text over 2000 characters is split into several comments cut at endIndex,
					// each later pass continuing after that index; text of at most 2000 characters
					// makes one comment and ends the loop.
					if(com.length()> 2000	){
						
						endIndex = 1999;
						tmp= com.substring(beginIndex,endIndex);
					}else{
						tmp=com;
						done =true;
						endIndex = tmp.length()-1;
					}
					comAux.setBusEntInstComment(tmp);
					comAux.setEnvId(this.envId);
					// "chkAddAlert" present marks each new chunk with flag "1", absent with "0".
					if(getParameterAsString(request, "chkAddAlert")!=null){
						
						comAux.setBusEntInstCommFlag("1");
						
					}else{
						comAux.setBusEntInstCommFlag("0");
						
					}
				
					c2++;
					c3++;
					((ArrayList<BusEntInstCommentVo>)this.comments).add(c3-1,comAux);
					if(com.substring(endIndex+1)!=null && !com.substring(endIndex+1).equals(" "))
					com=com.substring(endIndex+1);//new substring for the next string
					else done=true;
				}
			
			
				
				
			}
			// Clears the flag on every comment in the list, new ones included, and marks each
			// UPDATE.
			if((this.getParameterAsString(request,"chkRemAlert")!=null)){
				if(this.comments!=null){
					for(BusEntInstCommentVo comment:this.comments){
						comment.setBusEntInstCommFlag("0");
						comment.setEntitySyncType(BasicVo.UPDATE);


					}
				}
			}
			// Runs after the clear option, so when both boxes are sent every flag ends as "1".
			if((this.getParameterAsString(request,"chkAddAllAlert")!=null)){
				if(this.comments!=null){
					for(BusEntInstCommentVo comment:this.comments){
						comment.setBusEntInstCommFlag("1");
						comment.setEntitySyncType(BasicVo.UPDATE);
					}
				}
			}
			this.entity.setBusEntInstComments(this.comments);
			
		}
		
		/**
		 * Every pool listed in "poolId" is kept, its update flag taken from its checkbox; pools
		 * new to the instance get sync type 2 and stored pools missing from the request become
		 * DELETE.
		 */
		public void processVisibilities(HttpServletRequestResponse request){
			Collection<BusEntInstVisibilityVo> formVisibilities =null;		
			String poolIds[] = null;
			poolIds = this.getParameterAsArray(request,poolIdParam);
			if(poolIds!=null){
				formVisibilities = new ArrayList<BusEntInstVisibilityVo>();
				BusEntInstVisibilityVo vo=null;
				for(String id: poolIds){
					vo= new BusEntInstVisibilityVo();
					vo.setBusEntInstId(entity.getBusEntInstId());
					vo.setPoolId(Integer.parseInt(id));
					vo.setEnvId(this.getUserData(request).getEnvironmentId());
					vo.setBusEntInstVisFlags((this.getParameterAsString(request,poolUpdateCheckPrefix+id) == null)? "0" : "1");
					formVisibilities.add(vo);
				}
			}
			
			if(formVisibilities!=null) {

				for(BusEntInstVisibilityVo pool:formVisibilities){
					// Whether a pool whose flag changed counts as present depends on belongsTo.
					if(!pool.belongsTo(this.visibilities)){							
						pool.setEntitySyncType(2);
						if(this.visibilities==null){
	           				this.visibilities = new ArrayList<BusEntInstVisibilityVo>(); 		
	           			}
	           				this.visibilities.add(pool);
	           		}
	           			
				}
			}
	           		
     			
           	
     			
           	if((this.visibilities!=null)){
                for(BusEntInstVisibilityVo lPool:this.visibilities) {
                   if(!lPool.belongsTo(formVisibilities)) {
       					lPool.setEntitySyncType(BasicVo.DELETE);
                   }
               }
     		}
           	entity.setBusEntInstVisibilities(this.visibilities);
		}

		/**
		 * Builds associations from the paired "asocId" and "asocRelName" arrays; new ones get sync
		 * type 2 and stored ones missing from the request become DELETE.
		 */
		public void processAsociations(HttpServletRequestResponse request){
			Collection<BusEntInstAsociationVo> formAsociations =null;		
			String asocIds[] = null;
			String asocRels[] = null;
			asocIds = this.getParameterAsArray(request,asocIdParam);
			asocRels = this.getParameterAsArray(request,asocRelNameParam);

			
			if(asocIds!=null){
				formAsociations = new ArrayList<BusEntInstAsociationVo>();
				BusEntInstAsociationVo vo=null;
				for(int i=0; i<asocIds.length;i++){
					vo= new BusEntInstAsociationVo();
					vo.setBusEntInstIdA(entity.getBusEntInstId());
					vo.setEnvId(this.getUserData(request).getEnvironmentId());
					// The id is parsed with Integer.parseInt, so a non-numeric entry throws
					// NumberFormatException.
					vo.setBusEntInstIdB(Integer.parseInt(asocIds[i]));
					vo.setBusEntInstAsocName(asocRels[i]);
					formAsociations.add(vo);
				}
			}
			
			if(formAsociations!=null) {

				for(BusEntInstAsociationVo asociation:formAsociations){
					if(!asociation.belongsTo(this.asociations)){							
						asociation.setEntitySyncType(2);
						if(this.asociations==null){
	           				this.asociations = new ArrayList<BusEntInstAsociationVo>(); 		
	           			}
	           				this.asociations.add(asociation);
	           		}
	           			
				}
			}
	           		
     			
           	
     			
           	if((this.asociations!=null)){
                for(BusEntInstAsociationVo lAsociation:this.asociations) {
                   if(!lAsociation.belongsTo(formAsociations)) {
       					lAsociation.setEntitySyncType(BasicVo.DELETE);
                   }
               }
     		}

           	entity.setBusEntInstAsociations(this.asociations);
			
			
		}
		
		
		 /**
		  * Reorders the environment categories so each parent comes first: they are grouped by
		  * father id (-1 for roots), roots are emitted, then each pass emits one group whose
		  * father is already emitted. Example: A(1) root, B(2) under 1, C(3) under 2 gives A, B,
		  * C.
		  */
		 private void loadEnvCategories(HttpServletRequestResponse request){
		        try{
		        	UserData ud = this.getUserData(request);
		        	categories = CoreFacade.getInstance().getEnvCategories(ud.getEnvironmentId());
		        	if(CollectionUtil.notEmpty(categories)){
		        		HashMap<Integer,Collection<CategoryVo>> father= new HashMap<Integer,Collection<CategoryVo>>(); 
		        		Collection<CategoryVo> aux=null;

		        		// Seeding the -1 group keeps the root lookup below from returning null
		        		// when no category is a root.
		        		father.put(Integer.valueOf(-1), new ArrayList<CategoryVo>());
		        		for(CategoryVo category:categories){
		        			aux= father.get(category.getCatIdFather()==null? Integer.valueOf(-1): category.getCatIdFather());
		        			if(aux==null) aux  = new ArrayList<CategoryVo>();
		        			aux.add(category);
		        			father.put(category.getCatIdFather()==null? -1: category.getCatIdFather(), aux);
		        		}
		        		categories=new ArrayList<CategoryVo>();
		        		Collection<Integer> ids=new ArrayList<Integer>();

		        		for(CategoryVo category:father.get(Integer.valueOf(-1))){
		        			categories.add(category);
		        			ids.add(category.getCatId());
		        		}
		        		father.remove(Integer.valueOf(-1));
		        		while(CollectionUtil.notEmpty(father.keySet())){

		        			for(Integer id:father.keySet()){
		        				if(ids.contains(id)){
		        					for(CategoryVo categ:father.get(id)){
		        						categories.add(categ);
		        						ids.add(categ.getCatId());
		        					}
		        					father.remove(id);
		        					// Leaving the loop right after removing the key avoids a
		        					// ConcurrentModificationException from the keySet iterator;
		        					// the while loop starts a fresh pass.
		        					break;
		        				}
		        			}

		        			
		        		}
		        	}
					
				} catch (DogmaException de) {
					// On failure the exception is processed and the list is left empty.
					this.processException(request, de);
					categories=new ArrayList<CategoryVo>();
				}

		    }
		
		/**
		 * Compares ids as unboxed ints; a null list gives false.
		 */
		private boolean hasCategory(Collection<BusEntInstCategoryVo> list,Integer catId){
			 boolean toRet =false;
	    	 if(list!=null){
		    	 for(BusEntInstCategoryVo category: list ){
		    		 if(category.getCatId()==catId.intValue()){
		    			 toRet =true; break;
		    		 }
		    	 }
	    	 }
	    return toRet;
		 }
		
		
		/**
		 * Sends every environment category as XML, with father -1 for roots and "checked" set when
		 * the instance's category list holds that id.
		 */
		public void loadCategories(HttpServletRequestResponse request){
			this.loadEnvCategories(request);
	    	// Reads the categories on the instance VO, which processCategories also updates.
	    	Collection<BusEntInstCategoryVo> formInstCategories = this.getEntity().getBusEntInstCategories();
	    	Xml root =new Xml(structureTag);
	    	root.setMainTag(true);
	    	if(CollectionUtil.notEmpty(categories)){
	    		Xml cat =null;
	    		for(CategoryVo category:categories){
	    			cat = new Xml(categoryTag);
	    			cat.addProperty("id", category.getCatId());
	    			cat.addProperty(idFatherAttr, category.getCatIdFather() != null ? category.getCatIdFather() : "-1");
	    			// The name gets " - " and the HTML-escaped description appended when there is
	    			// one, e.g. "Sales - Regional".
	    			cat.addProperty(nameAttr, category.getCatName() + (StringUtil.notEmpty(category.getCatDescription())? " - " + com.st.util.StringUtil.escapeHTML(category.getCatDescription()) : ""));
	    			cat.addProperty(checkedAttr,hasCategory(formInstCategories,category.getCatId()) );
					cat.addProperty(envIdAttr, category.getEnvId().intValue());

	    			root.addChild(cat);
	    		}
	    	}
	    	
	    	HttpServletRequest request1 = request.getRequest();
	        request1.setAttribute("ajaxXml", root.generate());
		}
		
		/**
		 * Lists the instance's visibility pools, with canUpdate true only for flag "1".
		 */
		public void loadPools(HttpServletRequestResponse request){
			
			Xml root =new Xml(poolsTag);
	    	root.setMainTag(true);
	    	Xml pool =null;
	    	Collection<BusEntInstVisibilityVo> pools = this.getEntity().getBusEntInstVisibilities();
	    	
	    	if(CollectionUtil.notEmpty(pools)){
	    		for(BusEntInstVisibilityVo pool_:pools){
	    			pool = new Xml(poolTag);
	    			pool.addProperty(poolIdAttr, pool_.getPoolId());
	    			pool.addProperty(poolNameAttr, pool_.getPoolName());
	    			pool.addProperty(canUpdateAttr, ("1".equals(pool_.getBusEntInstVisFlags()))? true: false);
	    			root.addChild(pool);
	    		}
	    	}
	    	
	    	HttpServletRequest request1 = request.getRequest();
	        request1.setAttribute("ajaxXml", root.generate());
	    	
		}
		
	    /**
	     * Lists the instance's associations by target instance id, target name and relation name.
	     */
	    public void loadAsociations(HttpServletRequestResponse request){
			Xml root =new Xml(asociationsTag);
	    	root.setMainTag(true);
	    	Xml asociation =null;
	    	Collection<BusEntInstAsociationVo> asociations = this.getEntity().getBusEntInstAsociations();
	    	
	    	if(CollectionUtil.notEmpty(asociations)){
	    		for(BusEntInstAsociationVo asoc:asociations){
	    			asociation = new Xml(asociationTag);
	    			asociation.addProperty(asocIdAttr, asoc.getBusEntInstIdB());
	    			asociation.addProperty(asocNameAttr, asoc.getEntInstBName());
	    			asociation.addProperty(asocRelNameAttr, asoc.getBusEntInstAsocName());
	    			root.addChild(asociation);
	    		}
	    	}
	    	
	    	HttpServletRequest request1 = request.getRequest();
	        request1.setAttribute("ajaxXml", root.generate());
	    	
		}
	    
		/* (non-Javadoc)
		 * @see com.talvalor.bean.execution.EventExecuter#fireEvent(com.talvalor.vo.EventVo, com.talvalor.UserData)
		 */
		public void fireEvent(EventVo event, UserData userData) throws DogmaException {
			// check parent, if exists
			if(parentBean != null)	{
				((EventExecuter)parentBean).fireEvent(event, userData);
			} else	{
				// With no parent bean the event runs here: the context gets the complete entity
				// with the form definitions attached, plus parameters, and afterwards the form
				// additions, removals and signature marks the event left on the context entity are
				// applied, each list being set to null after use so it is not applied twice.
				ExecutionVo context = new ExecutionVo();
				
				// getEventData returns getCompEntity, which rebuilds the document list and other
				// links on each call.
				context.setEntityVo((CompleteEntityVo)getEventData());
				((CompleteEntityVo)getEventData()).setEntityFormsVo(formVos);
				
				context.setParameters(parameters);
				
				EventExecutor.getInstance().executeWithTransaction(event, context, userData);
				
				
				// Each added form becomes a bean that is read-only when its readonly flag equals
				// DB_TRUE_INT; formVos is then re-sorted by step and order, which assumes it is an
				// ArrayList.
				if((context.getEntityVo() != null) && (context.getEntityVo().getFrmToAdd() != null)) {
					Collection<FormVo> formsToAdd = context.getEntityVo().getFrmToAdd();
					for(FormVo formVo : formsToAdd) {
						FormBean formBean = null;
						formBean =  new FormBean(this,
								                 formVo, 
								                 getEntityAttributes(),  
								                 DogmaConstants.DB_TRUE_INT.equals(formVo.getProEleBusEntFrmReadonly()), 
								                 userData);
						this.addForm(formBean, formVo.getFrmOrder());
						formVos.add(formBean.getFormDefinition());
					}
					Collections.sort((ArrayList)formVos, new FormOrderComparator());
					context.getEntityVo().setFrmToAdd(null);
				}
				
				if((context.getEntityVo() != null) && 
				   (context.getEntityVo().getFrmToRemove() != null)) {
					// For each id the form's position is found first and the VO removed after the
					// loop, because removing inside the for-each would throw
					// ConcurrentModificationException; e.g. ids 10, 20, 30 with 20 to remove gives
					// position 1.
					Collection<Integer> formIdsToRemove = context.getEntityVo().getFrmToRemove();
					int cont = 0;
					boolean found = false;
					for(Integer formId : formIdsToRemove) {
						cont = 0;
						found = false;
						for(FormVo formVo : formVos) {
							if(formVo.getFrmId().equals(formId)) {
								found = true;
								removeForm(formVo.getFrmId());
								break;
							}
							cont++;
						}
						if(found) {
							((ArrayList<FormVo>)formVos).remove(cont);
						}
					}
					context.getEntityVo().setFrmToRemove(null); 
				}
				
				if((context.getEntityVo() != null) && 
				   (context.getEntityVo().getFrmToRemoveByIndex() != null)) {
					// Indexes refer to the forms of the current step (all forms when there is no
					// step), sorted by order; only user-added forms are removed, and each removal
					// shifts later entries down for the next index.
					Collection<FormVo> copyForms = new ArrayList<FormVo>();
					for(FormVo formVo : formVos) {
						if(context.getCurrentStep() != null &&
						   !formVo.getFrmStepId().equals(context.getCurrentStep())) {
							continue;
						}
						copyForms.add(formVo);
					}
					Collections.sort((ArrayList)copyForms, new FormOrderComparator());
					for(Integer index : context.getEntityVo().getFrmToRemoveByIndex()) {
						if(((ArrayList<FormVo>)copyForms).get(index).isUserAdded()) {
							removeForm(((ArrayList<FormVo>)copyForms).get(index).getFrmId());
							formVos.remove(((ArrayList<FormVo>)copyForms).get(index));
							((ArrayList<FormVo>)copyForms).remove(index.intValue());
						}
					}
					context.getEntityVo().setFrmToRemoveByIndex(null); 
				}
				
				
				// Each field to sign is marked on the first form bean whose id matches; a form id
				// with no bean is skipped.
				if((context.getEntityVo() != null) && 
				   (context.getEntityVo().getFieldsToSign() != null)) {
					Collection<FieldToSignVo> fields = context.getEntityVo().getFieldsToSign();
				   	for(FieldToSignVo fldToSig : fields) {
				   		for(FormBean formBean : getForms()) {
				   			if(formBean.getFormId().equals(fldToSig.frmId)) {
				   				formBean.markFieldToSign(fldToSig.fldId, fldToSig.index, fldToSig.sign);
				   				break;
				   			}
				   		}
				   	}
				   	context.getEntityVo().setFieldsToSign(null);
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see com.talvalor.bean.execution.EventExecuter#fireEvent(com.talvalor.vo.EventVo, com.talvalor.UserData, java.util.HashMap)
		 */
		public void fireEvent(EventVo event, UserData userData, HashMap<Integer, FrmFldValueVo> pageParams) throws DogmaException {
			// check parent, if exists
			
			if(parentBean != null)	{
				((EventExecuter)parentBean).fireEvent(event, userData, pageParams);
			} else	{
				// Same steps as the two-argument fireEvent; pageParams are only forwarded to the
				// parent.
				ExecutionVo context = new ExecutionVo();
				
				context.setEntityVo((CompleteEntityVo)getEventData());
				((CompleteEntityVo)getEventData()).setEntityFormsVo(formVos);
				
				
				context.setParameters(parameters);
				
				EventExecutor.getInstance().executeWithTransaction(event, context, userData);
				
				if((context.getEntityVo() != null) &&
				   (context.getEntityVo().getFrmToAdd() != null)) {
					Collection<FormVo> formsToAdd = context.getEntityVo().getFrmToAdd();
					for(FormVo formVo : formsToAdd) {
						FormBean formBean = null;
						formBean =  new FormBean(this,
								                 formVo, 
								                 getEntityAttributes(),  
								                 DogmaConstants.DB_TRUE_INT.equals(formVo.getProEleBusEntFrmReadonly()), 
								                 userData);
						this.addForm(formBean, formVo.getFrmOrder());
						formVos.add(formBean.getFormDefinition());
					}
					// Sorting keeps formVos in step and order after the new forms are appended.
					Collections.sort((ArrayList)formVos, new FormOrderComparator());
					context.getEntityVo().setFrmToAdd(null);
				}
				
				if((context.getEntityVo() != null) &&
				   (context.getEntityVo().getFrmToRemove() != null)) {
					Collection<Integer> formIdsToRemove = context.getEntityVo().getFrmToRemove();
					int cont = 0;
					boolean found = false;
					
					// Each removal rescans formVos from the start, since the previous removal
					// moved later positions.
					for(Integer formId : formIdsToRemove) {
						cont = 0;
						found = false;
						for(FormVo formVo : formVos) {
							if(formVo.getFrmId().equals(formId)) {
								removeForm(formVo.getFrmId());
								found = true;
								break;
							}
							cont++;
						}
						if(found) {
							((ArrayList<FormVo>)formVos).remove(cont);
						}
					}
					
					context.getEntityVo().setFrmToRemove(null);
				}
				
				if((context.getEntityVo() != null) &&
				   (context.getEntityVo().getFrmToRemoveByIndex() != null)) {		
					Collection<FormVo> copyForms = new ArrayList<FormVo>();
					for(FormVo formVo : formVos) {
						if(context.getCurrentStep() != null &&
						   !formVo.getFrmStepId().equals(context.getCurrentStep())) {
							continue;
						}
						copyForms.add(formVo);
					}
					Collections.sort((ArrayList)copyForms, new FormOrderComparator());
					// The index list is read against copyForms as it shrinks, not against formVos.
					for(Integer index : context.getEntityVo().getFrmToRemoveByIndex()) {
						if(((ArrayList<FormVo>)copyForms).get(index).isUserAdded()) {
							removeForm(((ArrayList<FormVo>)copyForms).get(index).getFrmId());
							formVos.remove(((ArrayList<FormVo>)copyForms).get(index));
							((ArrayList<FormVo>)copyForms).remove(index.intValue());
						}
					}
					context.getEntityVo().setFrmToRemoveByIndex(null);
				}
				
				if((context.getEntityVo() != null) && 
				   (context.getEntityVo().getFieldsToSign() != null)) {
					Collection<FieldToSignVo> fields = context.getEntityVo().getFieldsToSign();
				   	for(FieldToSignVo fldToSig : fields) {
				   		for(FormBean formBean : getForms()) {
				   			if(formBean.getFormId().equals(fldToSig.frmId)) {
				   				formBean.markFieldToSign(fldToSig.fldId, fldToSig.index, fldToSig.sign);
				   				break;
				   			}
				   		}
				   	}
				   	context.getEntityVo().setFieldsToSign(null);
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see com.talvalor.bean.execution.EventExecuter#getEventData()
		 */
		public BasicVo getEventData() {
			// Events see the complete entity built by getCompEntity, so calling this refreshes its
			// documents and links.
			return getCompEntity();
		}
		
		public void setEventData(BasicVo eventData)	{
		}
		
		
		/**
		 * Submits all the forms in this browser in order ot have their data accessible
		 * @throws DogmaException 
		 */
		public void submitForms(Integer stepId, boolean validateRequired,
								                boolean validateClaule, 
								                boolean executeForm,
								                boolean reActionControlsInError, 
								                UserData usrData)
		throws DogmaException {
			// Submits only form beans of the given step (all when stepId is null) that are already
			// loaded; with no forms nothing happens.
			Collection<FormBean> forms = getForms();
			if(forms == null || forms.size() <= 0) {
				return;
			}			 
			for(FormBean formBean : forms) {
	            if(stepId != null && !formBean.getFormStepId().equals(stepId)) {
	            	continue;
	            }
	            if(formBean.isFormLoaded()) {
	            	formBean.fireOnSubmit(validateRequired, 
	            			              validateClaule, 
	            			              executeForm, 
	            			              reActionControlsInError,
	            			              usrData);
	            }
			}
		}
		
		/**
		 * Clears the loaded mark on every form bean, so submitForms and verifyCaptcha skip them
		 * until they load again.
		 */
		public void resetFormLoadedStatus() {
			Collection<FormBean>forms = getForms();
			if(forms != null && forms.size() > 0) {
				for(FormBean formBean : forms) {
					formBean.resetFormLoaded();
				}
			} 
		}
		
		
		/**
		 * Messages go to the parent bean when there is one, so an embedded entity reports through
		 * its owner.
		 */
		public void addMessage(String errorKey) {
			if(parentBean==null)super.addMessage(errorKey);
			else parentBean.addMessage(errorKey);
		}
		
	    /**
	     * Agrega una firma a la lista de firmas del usuario logueado
	     * @param pSignatureVo firma
	     * @see UsrSignsVo
	     */
	    public void addUserSignature(UsrSignsVo pSignatureVo) {
	        // Adds a signature to the complete entity's list, creating it and storing it back when
	        // it is null.
	        Collection<UsrSignsVo> signatures = getCompEntity().getUserSignatures();
	        if (signatures == null) {
	            signatures = new ArrayList<UsrSignsVo>();
	        }
	        
	        signatures.add(pSignatureVo);
	        getCompEntity().setUserSignatures(signatures);
	    }
		
		/**
		 * Same routing as the string variant, for exceptions.
		 */
		public void addMessage(DogmaException d) {
			if(parentBean==null)super.addMessage(d);
			else {
				parentBean.addMessage(d);
			}
		}
		/**
		 * @return the entityPossibleRelations
		 */
		public Collection<BusEntRelExtendedVo> getEntityPossibleRelations() {
			return entityPossibleRelations;
		}

		
		/**
		 * @return the entity_type
		 */
		public BusEntityVo getEntityType() {
			return entityType;
		}
		
		/**
		 * gets entity attributes
		 * @return
		 */
		public HashMap<Integer, FrmFldValueVo> getEntityAttributes() {
			return entityAttributes;
		}

		/**
		 * Gets the entity instance vo
		 * @return
		 */
		public BusEntInstanceVo getEntity() {
			return entity;
		}
		
		
		/**
		 * An instance counts as existing when busEntInstId, instIdHint or compEntity's instance id
		 * is set, checked in that order.
		 */
		public boolean isNewEntity() {
			boolean toRet = true;
			if(this.busEntInstId != null){
				toRet = false;
			}else if(this.instIdHint != null){
				toRet = false;
			}else{
				if(compEntity !=null){ 
					if( compEntity.getBusEntInstId()!=null)toRet = false;
				}
			}
			return toRet;
		}
		
		/**
		 * @return the parentBean
		 */
		public BasicBean getParentBean() {
			return parentBean;
		}
		/**
		 * @return the parameters
		 */
		public Collection<BusClaParameterVo> getParameters() {
			return parameters;
		}
		/**
		 * @param parameters the parameters to set
		 */
		public void setParameters(Collection<BusClaParameterVo> parameters) {
			this.parameters = parameters;
		}
		
		/**
		 * Prefers the complete entity's pending comments; otherwise returns a copy of the comments
		 * field, or null when neither exists.
		 */
		public Collection<BusEntInstCommentVo> getComments(){
			Collection<BusEntInstCommentVo> toReturn=null;
			if(compEntity!= null) toReturn= compEntity.getPendingComments();
			
			if(toReturn == null && comments!=null){
				if(toReturn == null){
					toReturn=new ArrayList<BusEntInstCommentVo>();
				}
				Iterator ite=comments.iterator();

				while(ite.hasNext()){
					toReturn.add((BusEntInstCommentVo)ite.next());
				}
			}
			return toReturn;
		}
		/**
		 * @return the complex entity vo
		 */
		
		public CompleteEntityVo getCompEntity() {
			// Creates the complete entity on first use and on each call rebuilds its document list
			// as a union: bean documents, then pending documents, then its own documents, each
			// added only when no equal one is present. Example: bean [A,B], pending [B,C], own
			// [A,B,C] gives [A,B,C].
			if(compEntity == null)	{
				compEntity = new CompleteEntityVo();
				compEntity.setAttributes(entityAttributes);
			}
			Collection<DocumentVo> documents_=new ArrayList<DocumentVo>();
			if(getDocuments()!=null)documents_.addAll(getDocuments());
			if(CollectionUtil.notEmpty(compEntity.getPendingDocuments())) {
			
				if(CollectionUtil.notEmpty(documents_)){
					boolean isNotContained=true;
					Iterator ite1 =compEntity.getPendingDocuments().iterator();//para cada pendingDocument
					DocumentVo document1=null;
					while(ite1.hasNext()){
						document1=(DocumentVo)ite1.next();
						Iterator ite2 =documents_.iterator();
						DocumentVo document2 =null ;
			            isNotContained=true;

						while(ite2.hasNext()){
							document2 =(DocumentVo)ite2.next();
							if(document1.equals(document2)){
								isNotContained =false;
							}
						}
						if(isNotContained){
							documents_.add(document1);
						
						
						}
					}
					
				}else{
					// With no bean documents the pending ones are copied as they are, without the
					// equality check.
					documents_.addAll(compEntity.getPendingDocuments());
				}
					
			}
			if(CollectionUtil.notEmpty(compEntity.getDocuments())) {
			
				if(CollectionUtil.notEmpty(documents_)){
					boolean isNotContained=true;
					Iterator ite1 =compEntity.getDocuments().iterator();
					DocumentVo document1=null;
					while(ite1.hasNext()){
						document1=(DocumentVo)ite1.next();
						Iterator ite2 =documents_.iterator();
						DocumentVo document2 =null ;
			            isNotContained=true;

						while(ite2.hasNext()){
							document2 =(DocumentVo)ite2.next();
							if(document1.equals(document2)){
								isNotContained =false;
							}
						}
						if(isNotContained){
							documents_.add(document1);
						
						
						}
					}
					
				}else{
					documents_.addAll(compEntity.getDocuments());
				}
					
			}
			compEntity.setDocuments(documents_);
			// The required-signature ids come from getRequiredSignature, which
			// verifyRequiredSignature also reads.
			compEntity.setDocumentsWithRequiredSignature(getRequiredSignature());
			compEntity.setComments(comments);
			compEntity.setEntInstanceVo(entity);
			// Needs entity to be set, so an init method must have run before this.
			entity.setEntityType(entityType);
			compEntity.setEntityVo(entityType);
			return compEntity;
		}
		public BaseXml uploadStart(HttpServletRequestResponse req){ 
			
			
			return documentBean.uploadStart(req);
		}
		
		public void uploadFiles(HttpServletRequestResponse req) {
			documentBean.uploadFiles(req);
		}

		public BaseXml uploadStatus(HttpServletRequestResponse req) {
			return documentBean.uploadStatus(req);
		}
		
		/**
		 * retrieves current documents
		 * @param req
		 * @return
		 */
		public BaseXml loadCurrent(HttpServletRequestResponse req){
			return documentBean.loadAll(req);
		}
		
		/**
		 * Without a complete entity, returns the bean documents that have an id. With one, returns
		 * its documents that have an id plus pending documents whose id is not yet present, stores
		 * the result as the bean list, and lowers currentDocId below the smallest id.
		 */
		public Collection<DocumentVo> getDocuments(
				HttpServletRequestResponse request) {
			
        	Collection<DocumentVo> docsToReturn=new ArrayList<DocumentVo>();

			if(compEntity==null){
				if(CollectionUtil.notEmpty(documents)) {
					for(DocumentVo document:documents){
						if(document.getDocId()!=null){
							docsToReturn.add(document);//add document on fire collection
						}
					}
				}
			}else{
				if(CollectionUtil.notEmpty(compEntity.getDocuments())) {
					for(DocumentVo document:compEntity.getDocuments()){
						if(document.getDocId()!=null){
							docsToReturn.add(document);//add document on fire collection
						}
					}
				}
				Collection<DocumentVo> documents=compEntity.getPendingDocuments();
				
				
				ArrayList<Integer> docsIds=new ArrayList<Integer>();
				for(DocumentVo document:docsToReturn)docsIds.add(document.getDocId());
				if(documents!=null){
					for(DocumentVo document:documents) {
						if(document!=null && !(docsIds.contains(document.getDocId())) ){
							docsToReturn.add(document);//add document on fire collection
							docsIds.add(document.getDocId());
						}
					}
				}
				
			        /** Start new temp Id's from the smalles doc id on the collection **/
			        int temp = 0;
		            Iterator<Integer> ite =docsIds.iterator();
		            while(ite.hasNext())
		            {
		               Integer idAux =  ite.next();
		               if(idAux< temp) temp=idAux;
		            }
		            temp--;
		            if(super.currentDocId>temp){
		            	super.currentDocId=temp;
		            }
		      
				this.documents=docsToReturn;

				
			}
			
			// Documents without a language come first; the rest are ordered by language id,
			// highest first.
			Collections.sort((ArrayList)docsToReturn, new Comparator<DocumentVo>(){
				public int compare(DocumentVo inDoc, DocumentVo inDoc2) {		
					if(inDoc.getLangId()==null){
						if(inDoc2.getLangId()==null){
							return 0;
						}else{
							return -1;
						}					
					}else if(inDoc2.getLangId()==null){
						return 1;
					}
					return inDoc2.getLangId().compareTo(inDoc.getLangId());
				}
			});
			
			return docsToReturn;
		}
		
		/**
		 * Returns null for a null id or when no document matches; it searches the list
		 * getDocuments(request) builds.
		 */
		public DocumentVo getDocument(HttpServletRequestResponse request, Integer docId) {
        	Collection<DocumentVo> result = null;
        	if(docId == null) {
        		return null;
        	}
        	if((result = getDocuments(request)) == null || CollectionUtil.isEmpty(result)) {
        		return null;
        	}
        	for(DocumentVo elem : result) {
	        		if(elem.getDocId().equals(docId)) {
	        			return elem;
				}
			}			
			return null;
		}
		
		/**
		 * Adds an uploaded document to the bean and to the complete entity. In create mode a name
		 * already in the list is rejected with "msgDocNamAlrExists" and false.
		 */
		public boolean processDocument(DocumentVo document,
				HttpServletRequestResponse request) {
			
			if(documents==null)documents= new ArrayList<DocumentVo>(1);
			/** Agrego documento al bean**/
			if((documents != null)&&documentBean.isCreateMode()) {
                for(DocumentVo document_:documents){
           	          if(document_.getDocName().equals(document.getDocName())){//Verifica si ya existe como pendiente
                           this.documentBean.addMessage("msgDocNamAlrExists");
               
                           return false;
           	           }
                }
            }
			// A document without an id gets currentDocId as both id and temporary id, and the
			// counter then moves down, e.g. -4 and next -5.
			if((document.getDocId()==null)){
			
				document.setDocId(currentDocId);
		       	document.setTmpDocId(currentDocId);
				currentDocId--;
				documents.add(document);
				/** Agrego documento al compEntity **/
				if(compEntity!=null){
					Collection<DocumentVo>pendingDocuments=this.compEntity.getDocuments();   		
					if(pendingDocuments==null) {
						pendingDocuments=new ArrayList<DocumentVo>();    	
						this.compEntity.setDocuments(pendingDocuments);
					
					}
					pendingDocuments.add(document);
					
					
				}    	
			}
			// With "fromReuse" the document is appended to both lists as well, whether or not the
			// block above already added it.
			if(this.getParameterAsBoolean(request, "fromReuse")){//si viene desde reuse lo agrego en una segunda corrida a la lista
				documents.add(document);
				/** Agrego documento al compEntity **/
				if(compEntity!=null){
					Collection<DocumentVo>pendingDocuments=this.compEntity.getDocuments();   		
					if(pendingDocuments==null) {
						pendingDocuments=new ArrayList<DocumentVo>();    	
						this.compEntity.setDocuments(pendingDocuments);
					
					}
					pendingDocuments.add(document);
					
					
				}    	
			}
			// The environment id is set last, on every accepted document.
			document.setEnvId(this.getUserData(request).getEnvironmentId());
			
			return true;
		}
		

		
		/**
		 * Removes a document and answers with a "fncDocumentRemove" call. Removing a language
		 * template (group set, no language) takes every document in its group, but stops with a
		 * langLocked answer when a translation is locked by another user.
		 */
		public BaseXml removeDocument(HttpServletRequestResponse request) {
			Xml general= new Xml("general");
			AjaxFunction refreshFunction = new AjaxFunction("fncDocumentRemove");
			try{
				Integer docId = this.getParameterAsInteger(request, "docId");
				DocumentVo documentAux = new DocumentVo();
				documentAux.setEnvId(envId);
				documentAux.setDocId(docId);
				// The document is matched by environment and id among the bean documents.
				DocumentVo document = DogmaUtil.getObject(this.documents, documentAux);
				Collection<DocumentVo> docsToRemove = new ArrayList<DocumentVo>();
				if(document.getLangGroup()!= null && document.getLangId()== null ){//podemos borrar un documento template con los traducidos y viceversa
        			Integer langGroup = document.getLangGroup();
        			UserData ud = getUserData(request);
        			String userId = ud.getUserId();
        			for(DocumentVo document_ :this.documents){
        				if(langGroup.equals(document_.getLangGroup())){
        					if(document_.getLangId()!=null){
        						/* chequeamos que algun otro usuario no tenga tomado el documento */
        						DocLockVo docLockVo = CoreFacade.getInstance().getDocLockVo(document_.getEnvId(), document_.getDocId());
								if((docLockVo != null) && (!docLockVo.getUsrLogin().equals(userId))){
									general.addProperty("docId", StringUtil.toString(document_.getDocId()));
									general.addProperty("prefix", BEAN_TYPE_ENTITY);
									general.addProperty("success", "false");
									general.addProperty("langLocked", "true");
									general.addProperty("docLangId", docLockVo.getDocLangId());
									Collection block = new ArrayList();
									block.add(docLockVo.getUsrLogin());
									// The message "msgDocTraLocOthUsr" is filled with the login
									// holding the lock.
									general.addProperty("langLockedBy", StringUtil.parseMessage(LabelManager.getName(getUserData(request), "msgDocTraLocOthUsr"),block));
									
									refreshFunction.addChild(null, general);
									
									return new AjaxXml(new AjaxLoad(refreshFunction)); 
								}
        					}
        					docsToRemove.add(document_);
        				}
        			}
				}else{
					docsToRemove.add(document);
				}
        		
				/** Quitar de la tabla de bus_ent_inst_documento el documento**/                            
				for(DocumentVo vo: docsToRemove){
					// Only ids above 1000 that are not reused are deleted through DocumentService;
					// the rest only leave the lists below.
					if(vo.getDocId().intValue()>1000 && !vo.isReusingDocument()){
						DocumentService.getInstance().deleteDocument(getUserData(request).getEnvironmentId(),vo.getDocId(), this.getEntity(), this.getUserData(request));
					}
				}
				// getCompEntity creates the complete entity if needed, so the pending list exists
				// to be cleaned.
				Collection<DocumentVo> pendingDocuments=this.getCompEntity().getPendingDocuments();   		
				if(pendingDocuments!=null)pendingDocuments.removeAll(docsToRemove);
				this.documents.removeAll(docsToRemove);
				if(compEntity!=null){
					Collection<DocumentVo> documents = this.compEntity.getDocuments();
					if(documents!=null)documents.removeAll(docsToRemove);
				}
				
				general.addProperty("docId", StringUtil.toString(docId));
				general.addProperty("prefix", "E");
				refreshFunction.addChild(null, general);							       
					       
			}catch (DogmaException e) {
				// On failure the exception is processed and an XML of the collected messages is
				// returned instead.
				this.processException(request, e);
				AjaxXml xml = new AjaxXml();
				generateXmlMessages(request,xml);
				return xml;
				
			}
			return new AjaxXml(new AjaxLoad(refreshFunction));
			}
		
	
		public boolean isForInformation() {
			return this.forInformation;
		}
		
		public DocumentBean getDocumentBean(){
			return documentBean;
		}
		
		public Collection<DocumentVo> getDocuments(){
			return this.documents;
		}
		
		public void setDocuments(Collection<DocumentVo> documents){
			this.documents=documents;
		}
		
		/**
		 * True when any form has flag 0 or flag 1 set; hasRequiredSignableForms checks only flag
		 * 1, so it is true in fewer cases.
		 */
		public boolean hasSignableForms() {
			if(formVos != null) {
				for(FormVo form : formVos) {
					if(form.getFlagValue(0) || form.getFlagValue(1)) {
						return true;
					}						
				}
			}
			return false;
		}
		

		public boolean hasRequiredSignableForms() {
			if(formVos != null) {
				for(FormVo form : formVos) {
					if(form.getFlagValue(1)) {
						return true;
					}						
				}
			}
			return false;
		}
		
		/**
		 * Stores the signed file's temporary path and size on the matching document; a stored
		 * document (id not negative) also gets the path "PATH", today's registration date and a
		 * new-version mark. File.length gives 0 for a missing file.
		 */
		public void updateDocumentForSignature(Integer docId, String tmpFilePath){
			Iterator<DocumentVo> iteDocs = null;
			if(documents != null)	{
				iteDocs = documents.iterator();
				while(iteDocs.hasNext())	{
					DocumentVo document = iteDocs.next();
					if(document.getDocId().equals(docId)) {
						if(docId.intValue() < 0) {
							document.setTmpFilePath(tmpFilePath);
							File file = new File(tmpFilePath);
							document.setDocSize(file.length());
						} else {
							document.setDocPath("PATH");
							document.setTmpFilePath(tmpFilePath);
							File file = new File(tmpFilePath);
							document.setDocSize(file.length());
							document.setRegDate(new Date());
							document.setNewVersion(true);
						}
					}
				}
			}
		}
		
		/**
		 * Stops at the first form bean that reports it holds the document.
		 */
		public void updateFormDocumentForSignature(Integer docId, String tmpFilePath){
			Collection<FormBean> forms = getForms();

			if(forms != null) {
				for(FormBean formBean : forms) {
					if(formBean.updateDocumentForSignature(docId, tmpFilePath)) {
						break;
					}
				}
			}
		}
		
		/**
		 * Documents defined on the entity type; on failure the error is added as a message and an
		 * empty list returned.
		 */
		public Collection<DocumentVo> getEntityDocuments(HttpServletRequest req) {
			UserData ud = getUserData(req);
	    	try{
	    		return DocumentService.getInstance().getDocumentsForEntity(ud.getEnvironmentId(), entityType, ud);
	    	} catch (DogmaException e) {
	    		addMessage(e);
	    		return new ArrayList<DocumentVo>();
			}
		}
		
		/**
		 * Documents for a new, empty EnvironmentVo; failures give an empty list and a message.
		 */
		public Collection<DocumentVo> getEnvDocuments(HttpServletRequest req) {
			UserData ud = getUserData(req);
	    	try{
	    		return DocumentService.getInstance().getDocumentsForEntity(ud.getEnvironmentId(), new EnvironmentVo(), ud);
	    	} catch (DogmaException e) {
	    		addMessage(e);
	    		return new ArrayList<DocumentVo>();
			}
		}
		
		/**
		 * Collects documents of every form without repeats (by equals), skipping forms whose
		 * condition fails when the parent is a TaskBean.
		 */
		public Collection<DocumentVo> getFormDocuments(HttpServletRequest req) {
			try{
				Collection<FormBean> forms = getForms();
				UserData ud = getUserData(req);
				Integer envId = ud.getEnvironmentId();
				if(forms != null) {
					Collection<DocumentVo> allDocuments = new ArrayList<DocumentVo>();
					Collection<DocumentVo> formDocuments;
					for(FormBean formBean : forms) {
						FormVo formVo = formBean.getFormDefinition();
						if((getParentBean()!= null)&&(getParentBean() instanceof TaskBean)&&!((TaskBean) getParentBean()).evaluateFormCondition(formVo, ud)){
							continue;
						}
						formDocuments = DocumentService.getInstance().getDocumentsForEntity(envId, formVo, ud);
						if(formDocuments != null) {
							for(DocumentVo doc : formDocuments) {
								if(!allDocuments.contains(doc)) {
									allDocuments.add(doc);
								}
							}
						}
					}
					return allDocuments;
				}
				return new ArrayList<DocumentVo>();
	    	} catch (DogmaException e) {
	    		addMessage(e);
	    		return new ArrayList<DocumentVo>();
			}
		}
		
		/**
		 * Maps form name to title; forms sharing a name keep the last title. Any exception gives
		 * an empty map and a message.
		 */
		public HashMap<String, String> getFormNames(HttpServletRequest req) {
			try{
				HashMap<String,String> formNames = new HashMap<String,String>();
				Collection<FormBean> forms = getForms();
				if(forms != null) {
					FormVo formVo = null;
					for(FormBean formBean : forms) {
						formVo = formBean.getFormDefinition();
						formNames.put(formVo.getFrmName(), formVo.getFrmTitle());
					}
					return formNames;
				}
				return new HashMap<String,String>();
	    	} catch (Exception e) {
	    		addMessage(e.getMessage());
				return new HashMap<String,String>();
			}
		}
		
		public Integer getBusEntInstId(){
			return this.busEntInstId;
		}
		
		/**
		 * Exceptions are handled by the parent bean when there is one.
		 */
		public void processException(HttpServletRequestResponse request, DogmaException e){
			if(this.parentBean==null) super.processException(request, e);
			else parentBean.processException(request, e);
					
		}

		public void setForInformation(boolean forInformation) {
			this.forInformation = forInformation;
		}


	/**
	 * True only when every required id has a user signature whose form flag is "0" and whose
	 * object id matches. Example: required 7 and 9, signatures 7 with "0" and 9 with "1" gives
	 * false; no required ids gives true.
	 */
	public boolean verifyRequiredSignature() {
		Collection<UsrSignsVo> userSignatures = this.getCompEntity().getUserSignatures();
		ArrayList<Integer> req = getRequiredSignature();
		if (req != null) {
			for (Integer objId : req) {
				boolean found = false;
				if (userSignatures != null) {
					for (UsrSignsVo vo : userSignatures) {
						if ("0".equals(vo.getUsrSignIsForm())) {
							if (objId.equals(vo.getUsrSignObjId())) {
								found = true;
								break;
							}
						}
					}
				}
				if (!found) {
					return false;
				}
			}
		}
		return true;
	}

		/**
		 * Throws "msgLogFailedCaptcha" at the first loaded form of the step (all steps when stepId
		 * is null) whose captcha check fails.
		 */
		public void verifyCaptcha(HttpServletRequest reqst, Integer stepId,
								                UserData usrData)
		throws DogmaException {
		Collection<FormBean> forms = this.getForms();
		if(forms == null || forms.size() <= 0) {
			return;
			}
			for(FormBean formBean : forms) {
	            if(stepId != null && !formBean.getFormStepId().equals(stepId)) {
	            	continue;
	            }
	            if(formBean.isFormLoaded()) {
	            	if(!formBean.isCaptchaValid(reqst, usrData)) {
                		throw new DogmaException("msgLogFailedCaptcha");
	            	}
	            }
			}
		}
		
		public DocumentVo downloadDocument(HttpServletRequestResponse response) {
			return this.documentBean.downloadDocument(response);
		}

		public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse response) {
			return this.documentBean.downloadDocument(response, true);
		}

		public BaseXml getDocumentInfo(HttpServletRequestResponse response) {
			return this.documentBean.getDocumentInfo(response);
		}

		public BaseXml checkLockDocument(HttpServletRequestResponse response) {
			return this.documentBean.checkLockDocument(response);
		}

		/**
		 * Lock a document locally marking that this document should not be edited
		 */
		public BaseXml lockDocument(HttpServletRequestResponse response) {
			return this.documentBean.lockDocument(response);
		}

		/**
		 * Reloads the document metadata if modified by the user
		 */
		public void reloadMetadata(HttpServletRequestResponse response) {
			this.documentBean.reloadMetadata(response);
		}

		/* IDocumentWebDavBean interfaces */
		
		public BaseXml updateWebDavDocument(HttpServletRequestResponse request) {
			return this.documentBean.updateWebDavDocument(request);
		}

		public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse request) {
			return this.documentBean.isWebDavDocumentLocked(request);
		}
		
		/**
		 * Only the id is used to find the document; getDocuments does not read the request, so
		 * passing null works.
		 */
		public void updateDocumentWebDavTmpPath(Integer corporatedId, Integer areaId, Integer docId, String webDavTmpFilePath) {
			DocumentVo document = this.getDocument(null, docId);
			if(document!=null){
				document.setWebDavTmpFilePath(webDavTmpFilePath);
			}
		}
	
		/**
		 * Returns the bean documents that WebDavInfo reports locked for the user's session id.
		 */
		public Collection<DocumentVo> getWebDavDocumentsLocked(HttpServletRequestResponse request) {
			UserData ud  = this.getUserData(request);
			String sessionId = ud.getSessionId();
			Collection<DocumentVo> presentationDocuments = new ArrayList<DocumentVo>();
			if(CollectionUtil.notEmpty(this.documents)){
				for(DocumentVo doc:this.documents){
					if(WebDavInfo.isWebDavDocumentLocked(sessionId, doc.getDocId())){
						presentationDocuments.add(doc);
					}
				}
			}
			return presentationDocuments;
		}
		
		/**
		 * Removes the image from the instance VO and forgets the uploaded path.
		 */
		public void deleteEntInstanceImage(){
			this.getEntity().setBusEntInstImage(null);
			this.uploadedImagePath = null;
		}
		
		
		
		
		/**
		 * upload a image for business entity
		 * @param request HttpServletRequest
		 * @return xml for request page
		 */
		public BaseXml uploadImageStart(HttpServletRequestResponse request) {
			// The upload modal posts to "/apia.execution.TaskAction.run".
			return BasicUploadImageBean.prepareModalForUploadImage(request, "/apia.execution.TaskAction.run");
		}
				
		/**
		 * uploads file to server
		 * @param request
		 */
		public void uploadImageFile(HttpServletRequestResponse request) {
			// Receives the image upload into temporary storage with a 1048576-byte (1 MiB) limit
			// and the document validator, then reads the file named by the "file" parameter into
			// the instance's image bytes.
			try{
				HttpServletRequestFile fileUpload;
				fileUpload = new HttpServletRequestFile(request.getRequest(),Configuration.TMP_FILE_STORAGE, "sysListener");
				// The request is replaced by the upload wrapper so later parameter reads, such as
				// "file", go through it.
				request.setRequest(fileUpload);
				
				fileUpload.setMaxSizeSupported(1048576L);
				DocumentValidatorFactory documentValidatorFactory = new DocumentValidatorFactory();
				fileUpload.setValidation(documentValidatorFactory.getDocumentValidatorInstance());
				fileUpload.startUploadOfFiles();
				uploadedImagePath = this.getParameterAsString(request, "file", false);
				if(uploadedImagePath != null) {
					File tmpFile = new File(uploadedImagePath);
					
					// The buffer is sized from the temporary file's length, so the whole file is
					// read at once.
					byte[] imageByte = new byte[(int)tmpFile.length()];
					FileInputStream in = null;
					try {
						in = new FileInputStream(tmpFile);
						in.read(imageByte);
						in.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					} 
					this.getEntity().setBusEntInstImage(imageByte);	
				}
			
				// Reached only when the upload did not throw.
				BasicUploadImageBean.fileUploadEnded(request);
			} catch (HttpServletRequestFileException e) {
				// The exception is processed only when processFileException returns true.
				if(BasicUploadBean.processFileException(request, e)) {
					processException(request, e);
				}
			}
			
		}
		
		/**
		 * gets upload status
		 * @param request HttpServletRequest
		 * @return xml for page
		 */
	 	public BaseXml uploadImageStatus(HttpServletRequestResponse request) {
			// Status 2 returns the success XML and clears the path. Status 3 and above reopens the
			// upload modal with a message: 4 gives "errFileToBig" with "1048576", 5
			// "msgUplImgType", others "msgUplErr". Lower statuses return the plain status XML.
			AjaxXml xml = BasicUploadImageBean.fileUploadStatusImage(request);
			int status = -1;
			Object[] resultAux = BasicUploadImageBean.processUploadStatusImage(request, uploadedImagePath);
			status = (Integer)resultAux[0];
			if(status == 2) {
				xml = (AjaxXml)resultAux[1];
				uploadedImagePath = null;
			} else if(status >= 3) {
				Collection parameters = new ArrayList();
				String mesage = "";
				switch(status) {
					case 4 :
						mesage = "errFileToBig";
						parameters.add(Long.toString(1048576L));
						break;
					case 5 :
						mesage = "msgUplImgType";
						break;
					default :
						mesage = "msgUplErr";
				}
				xml = (AjaxXml)this.uploadImageStart(request);
				// The first child stored under the null key is the AjaxLoad that holds the modal
				// form.
				AjaxLoad loadElement = (AjaxLoad)((Collection)xml.getChilds().get(null)).iterator().next();
				
				loadElement.getForm().addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(getUserData(request), mesage),parameters)));
			}
			generateXmlMessages(request, xml);
			return xml;
		}
		
		/**
		 * Clears the instance id on the bean, the complete entity and its instance VO, so
		 * isNewEntity reports new unless instIdHint is set; the complete entity's instance VO must
		 * exist.
		 */
		public void initInstId(){
			this.busEntInstId=null;
			if(this.compEntity!=null){
				this.compEntity.setBusEntInstId(null);
				this.compEntity.getEntInstanceVo().setBusEntInstId(null);	
			}
			
		}

		public void saveDroppedFiles(HttpServletRequestResponse request) {
			documentBean.saveDroppedFiles(request);
		}
		
		public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
			return documentBean.processDroppedFiles(request);
		}
		
		public BaseXml confirmDropModal(HttpServletRequestResponse request) {
			return documentBean.confirmDropModal(request);
		}
		
		 public BaseXml getDocTypeInformation(HttpServletRequestResponse req) {
			return documentBean.getDocTypeInformation(req);
		}
		 
		 public BaseXml associateExistingFile(HttpServletRequestResponse req) {
			return documentBean.associateExistingFile(req);
		}

		@Override
		public BaseXml loadFolderStructure(HttpServletRequestResponse req) {
			return null;
		}
		
		/**
		 * Orders form definitions for fireEvent.
		 */
		public class FormOrderComparator implements Comparator<FormVo> {
	    	
			public int compare(FormVo form1, FormVo form2) {
	    		// Sorts by step id first and then by form order. A form with no step counts as
	    		// step 1. The smaller step, then the smaller order, sorts first.
	    		int step1 = form1.getFrmStepId() != null? Integer.valueOf(form1.getFrmStepId()) : 1;
				int step2 = form2.getFrmStepId() != null? Integer.valueOf(form2.getFrmStepId()) : 1;
				if(step1 != step2) return step1 < step2 ? -1 : 1;
				// getFrmOrder is parsed from its string form, so it must print as an integer; e.g.
				// in the same step orders 3 and 1 put the second form first.
				int order1 = Integer.valueOf("" + form1.getFrmOrder());
				int order2 = Integer.valueOf("" + form2.getFrmOrder());
				return order1 < order2 ? -1 : (order1 == order2 ? 0 : 1);
	    	}
			
			/**
			 * Comparators are equal only when they are the same object.
			 */
			public boolean equals (Object object) {
				return (this == object);
			}
			
		}

}
