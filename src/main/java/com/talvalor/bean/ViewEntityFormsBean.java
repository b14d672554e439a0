/*
 * Builds and holds the FormBean objects that display forms: all "ENT" forms of one business entity
 * instance, one grid form row fed from another bean in the session, or a form preview stripped of
 * events. Each loader replaces formBeans, and getFormBean, getRequestData, submitForm and
 * fireEvent then act on that list. Request and session are stored by getRequestData or the
 * setters. When a session is stored, getEventData rebuilds executionVo from the session's "dBean"
 * before an event runs; otherwise it keeps the one made by getEntityForms or setExecutionVo.
 * Loader errors are stored through addMessage rather than thrown from the try blocks.
 */
package com.talvalor.bean;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ViewEntityFormsBean extends DogmaAbstractBean implements EventExecuter{
	
	/**
	 * Forms built by the last loader; getEventData reads its first element.
	 */
	Collection<FormBean> formBeans = new ArrayList<FormBean>();
	/**
	 * Execution data handed to EventExecutor; set by getEntityForms, setExecutionVo or
	 * getEventData.
	 */
	ExecutionVo executionVo;
	boolean forPrint = false;
	/**
	 * Stored by getRequestData or the setters; a non-null session makes getEventData rebuild
	 * executionVo from "dBean".
	 */
	private HttpServletRequest request = null;
	private HttpSession session = null;
	/*-------------------------------------------------------------------------------------------------------------------*/
	public void getEntityForms(HttpServletRequest request, String entName, Integer BusEntId,Collection formNames,boolean isForPrinting) throws DogmaException {
		
		Collection<FormVo> forms = new ArrayList<FormVo>(); 
		formBeans = new ArrayList<FormBean>();
		FormBean formData = null;
		FormVo formVo;
		HashMap fieldsVals = new HashMap();
				
		try {	
			// An unknown entity name or an unresolved instance ends the method quietly with
			// formBeans left empty.
			BusEntityVo busEntity = CoreFacade.getInstance().getBusEntityByName(entName, getEnvironmentId());
			if (busEntity == null) return;
					
			Integer BusEntIdInt=busEntity.getBusEntId();
			// Resolves the instance id from the entity id and the caller's BusEntId, passing
			// isForPrinting through.
			Integer busEntityInstID=CoreFacade.getInstance().getBusEntityInstIdByDesig(getEnvironmentId(),BusEntIdInt,BusEntId,isForPrinting);
			if (busEntityInstID == null) return;
			//------------------------------------------------------------------------------------------------------
			Collection entityForms =  EntityFormService.getInstance().getCompleteForms2( getEnvironmentId(), BusEntIdInt, "ENT");
			// Forms are copied into a new list skipping any already contained, so a form returned
			// twice by the service appears once.
			if (entityForms!=null){
				Iterator forms_it = entityForms.iterator();
				while (forms_it.hasNext()){
					Object next = forms_it.next();
					if (!forms.contains(next))
						forms.add((FormVo) next);
				} 
			}
			//get all attributes values of the entity instance ------------------------------
			fieldsVals = EntityFormService.getInstance().getAttributeValues(getEnvironmentId(), busEntityInstID);
			if (forms!=null){
				for (Iterator i = forms.iterator(); i.hasNext();){
					formVo = (FormVo)i.next();
					
					// An empty formNames keeps every form; otherwise only the named ones. E.g.
					// formNames ["A"] with forms A and B builds a FormBean for A only.
					if(formNames.size()>0){
						if(!formNames.contains(formVo.getFrmName())){
							continue;
						}
					}
					
					// Every FormBean shares the one attribute map fieldsVals; the fourth argument
					// is false only when the request parameter allowEdit is exactly "true".
					formData = new FormBean(this,formVo,fieldsVals,!"true".equals(request.getParameter("allowEdit")),getUserData(request));
					formBeans.add(formData);
				}
			}
			
			//-----------------
			ExecutionVo ex = new ExecutionVo();
			// The new ExecutionVo carries the attributes, the instance, the filtered forms and the
			// entity; fireEvent uses it unless getEventData replaces it from the session.
			executionVo = ex;
			
			CompleteEntityVo completeEntVo = new CompleteEntityVo();
			completeEntVo.setAttributes(fieldsVals);
			completeEntVo.setBusEntInstId(busEntityInstID);
			completeEntVo.setEntInstanceVo(EntityInstanceService.getInstance().getEntInstance(getEnvironmentId(), busEntityInstID));
			
			// Only forms that passed the name filter are listed, in formBeans order.
			ArrayList<FormVo> frms=new ArrayList<FormVo>();
			Iterator<FormBean> it=formBeans.iterator();
			while(it.hasNext())
				frms.add(it.next().getFormDef());
			completeEntVo.setEntityFormsVo(frms);
			completeEntVo.setEntityVo(busEntity);
			ex.setEntityVo(completeEntVo);
			
		} catch ( DogmaException e ) {
			// Errors become bean messages, so callers get no exception from this body.
			this.addMessage(e);
		} catch ( Exception e ) { 
			this.addMessage(new DogmaException(e));
		}
	}
	/*-------------------------------------------------------------------------------------------------------------------*/
	//isEntityMode - "E" to use the entity attributes, any other value uses the process attributes
	public void getGridForm(HttpServletRequest request, String frmName, String isEntityMode, boolean allowEdit) throws DogmaException {
		
		HashMap entityAttributes = null; 
		HashMap documents = null;
		
		// Attributes and documents come from the bean under session key "dBean": for TaskBean and
		// MonitorProcessesBean the mode picks entity or process attributes, EntInstanceBean always
		// gives entity attributes, and any other value leaves both null.
		if (request.getSession().getAttribute("dBean") instanceof TaskBean){			
			TaskBean tBean = (TaskBean)request.getSession().getAttribute("dBean");
			if ("E".equals(isEntityMode) ){
				entityAttributes = tBean.getEntInstanceBean().getEntityAttributes();
				documents = tBean.getFormBean(request).getDocuments();
			}
			else {
				entityAttributes = tBean.getProInstanceBean().getProcessAttributes();
				documents = tBean.getFormBean(request).getDocuments();
			}
		}
		else if (request.getSession().getAttribute("dBean") instanceof EntInstanceBean){
			EntInstanceBean eBean = (EntInstanceBean)request.getSession().getAttribute("dBean");
			entityAttributes = eBean.getEntityAttributes();
			documents = eBean.getFormBean(request).getDocuments();
		}
	
		else if (request.getSession().getAttribute("dBean") instanceof MonitorProcessesBean){
			MonitorProcessesBean mBean = (MonitorProcessesBean)request.getSession().getAttribute("dBean");
			if ("E".equals(isEntityMode) ){
				entityAttributes = mBean.getEntInstanceBean().getEntityAttributes();
				// MonitorProcessesBean may hold no FormBean for this request, in which case an
				// empty document map is used.
				if (mBean.getFormBean(request)!=null)
					documents = mBean.getFormBean(request).getDocuments();
				else
					documents = new HashMap();
			}
			else {
				entityAttributes = mBean.getProInstanceBean().getProcessAttributes();
				if (mBean.getFormBean(request)!=null)
					documents = mBean.getFormBean(request).getDocuments();
				else
					documents = new HashMap();
			}
		}
				
		FormBean formData = null;
		
		formBeans = new ArrayList<FormBean>();
		
		try {
			// Only the first form returned for frmName is used; a null or empty result leaves
			// formBeans empty.
			Collection completeXMLForm = EntityFormService.getInstance().getCompleteFormsByName(getEnvironmentId(), frmName);
			if(completeXMLForm!=null && completeXMLForm.size()!=0){
			FormVo form = (FormVo)((ArrayList)completeXMLForm).get(0);
			
			formData = new FormBean(this,form,entityAttributes,allowEdit,getUserData(request),true);
			formData.setDocuments(documents);
			
			formData.setHasBeenMultiplied(true);
			// fldId is applied only when present and not the literal text "null".
			if(request.getParameter("fldId")!=null && !"null".equals(request.getParameter("fldId")))
				formData.setPopulatePagedGrid(Integer.valueOf(request.getParameter("fldId")));
			
			// A leading minus marks a row to insert: "-3" becomes 3, insertIndexForPopulate(3) is
			// called and the multiplied index is 4, while "3" just gives 4.
			String index = request.getParameter("rowIndex");
			if(index.startsWith("-")){
				index = index.substring(1);
				formData.insertIndexForPopulate(Integer.valueOf(index));
			}
			
			formData.setMultipliedIndex(Integer.parseInt(index)+1);
			
			formBeans.add(formData);
			}
		} catch ( DogmaException e ) {
			this.addMessage(e);
		} catch ( Exception e ) { 
			this.addMessage(new DogmaException(e));
		}
	}
	
	/**
	 * Returns the first FormBean whose form id equals the request's frmId, or null when none
	 * matches or formBeans is null.
	 */
	public FormBean getFormBean(HttpServletRequest req) {
		if (formBeans != null) {
			// frmId must be a numeric parameter; a missing or non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			Integer formId = Integer.valueOf (req.getParameter("frmId"));
			Iterator it = formBeans.iterator();
			while (it.hasNext()) {
				FormBean fb = (FormBean)it.next();
				if (fb.getFormId().equals(formId)) return fb;
			}
		}
		return null;
	}
	
	/**
	 * Stores request and session for getEventData, then lets every FormBean read its posted values
	 * from the request.
	 */
	public void getRequestData(HttpServletRequest request) {
		this.request = request;
		this.session = request.getSession();		
		if (formBeans != null) {			
			Iterator it = formBeans.iterator();			
			while (it.hasNext()) {				
				FormBean fb = (FormBean)it.next();				
				fb.setRequestData(request);			
			}		
		}	
	}
	
	/**
	 * getEventData runs first so executionVo reflects the session's bean and the current form
	 * before the event runs inside a transaction.
	 */
	public void fireEvent(EventVo event, com.talvalor.UserData userData) throws DogmaException {		
		getEventData();
		EventExecutor.getInstance().executeWithTransaction(event, executionVo, userData);
	}
	/*-------------------------------------------------------------------------------------------------------------------*/
	public void fireEvent(EventVo event, com.talvalor.UserData userData,HashMap innerHashMapOfGrid) throws DogmaException {		
		// Delegates to the two-argument form.
		fireEvent(event, userData);		
	}
	/*-------------------------------------------------------------------------------------------------------------------*/
	
	public BasicVo getEventData() {
		// TaskBean and MonitorProcessesBean supply a whole ExecutionVo; EntInstanceBean supplies
		// only entity data, which is wrapped in a new ExecutionVo; any other dBean keeps the
		// current executionVo.
		if (session != null) {
			if (session.getAttribute("dBean") instanceof TaskBean){
				executionVo = ((ExecutionVo)((TaskBean)session.getAttribute("dBean")).getEventData());
			} else if (session.getAttribute("dBean") instanceof EntInstanceBean){
				EntInstanceBean tBean = (EntInstanceBean)session.getAttribute("dBean");
				ExecutionVo ex = new ExecutionVo();
				ex.setEntityVo((CompleteEntityVo)tBean.getEventData());
				executionVo = ex;
			}
		
			else if (session.getAttribute("dBean") instanceof MonitorProcessesBean){
				executionVo = ((ExecutionVo)((MonitorProcessesBean)session.getAttribute("dBean")).getEventData());
			}
			
			// The first FormBean's form becomes the only form on the entity and, if present, the
			// process, so formBeans must hold at least one bean and executionVo must be set here.
			ArrayList<FormVo> frms=new ArrayList<FormVo>();
			frms.add(((FormBean)((ArrayList)formBeans).get(0)).getFormDef());
			
			executionVo.getEntityVo().setEntityFormsVo(frms);

			if(executionVo.getProcessVo()!=null){
				executionVo.getProcessVo().setProcessForms(frms);
			}
			
			return executionVo;
		}	
		
		// Without a session the stored executionVo is returned as is, which is null until a loader
		// or setExecutionVo has set it.
		if (session == null) {
			return executionVo;
		}
		
		if (forPrint == true) {
			return executionVo;
		}
		
		return new ExecutionVo();		
	}
	
	public Collection<FormBean> getFormBeans() {
		return formBeans;
	}
	
	public void setFormBeans(Collection formBeans) {
		this.formBeans = formBeans;
	}
	
	/**
	 * Each FormBean first reads the request, then their submit handlers run in list order; a
	 * DogmaException skips the remaining handlers and is stored as a message.
	 */
	public void submitForm(HttpServletRequest req) {
		if (formBeans != null) {
			Iterator it = formBeans.iterator();
			while (it.hasNext()) {
				FormBean fb = (FormBean)it.next();
				fb.setRequestData(req);
			}
		}
		try {
			if (formBeans != null && formBeans.size() > 0) {
				Iterator it = formBeans.iterator();
				FormBean fb = null;
				while (it.hasNext()) {
					fb = (FormBean)it.next();
					fb.fireOnSubmit(false,true,false,false);
				}
			}
		} catch (DogmaException de) {
			addMessage(de);
		}
	}

	public void setEventData(BasicVo eventData) {
		
	}
	
	public HttpServletRequest getXRequest() {
		return request;
	}

	public void setXRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpSession getXSession() {
		return session;
	}

	public void setXSession(HttpSession session) {
		this.session = session;
	}

	public void setFormPrint(boolean forPrint) {
		this.forPrint = forPrint;
	}
	
	/*-------------------------------------------------------------------------------------------------------------------*/
	public void setExecutionVo(ExecutionVo executionVo){
		this.executionVo = executionVo;
	}
	
	
	/*-------------------------------------------------------------------------------------------------------------------*/
	public void previewForm(HttpServletRequest request, Integer frmId) throws DogmaException {
		
		Collection<FormVo> forms = new ArrayList<FormVo>(); 
		// Afterwards formBeans holds only the preview form.
		formBeans = new ArrayList<FormBean>();
		FormBean formData = null;
		
		HashMap fieldsVals = new HashMap();	
		try {	
			// The form is looked up by id for its name, then reloaded by name to get its complete
			// definition.
			FormVo formDetails = CoreFacade.getInstance().getForm(getEnvironmentId(), frmId);
			Collection<String> formNames = new ArrayList<String>();
			
			formNames.add(formDetails.getFrmName());
			
			Collection formList = EntityFormService.getInstance().getCompleteFormsByNames(getEnvironmentId(), formNames);
			
			// the preview shows the form without any events or bindings
			FormVo form = ((ArrayList<FormVo>)formList).get(0);
			form.setEventsBnd(new ArrayList());
			form.setFormEvents(new ArrayList());
			form.setFormEventsClasses(new ArrayList());
			form.setFormFieldsEvents(new ArrayList());
			form.setFormFieldBinds(new ArrayList());
			
			forms.add(form);
			
			// The preview FormBean is built over an empty attribute map.
			formData = new FormBean(this,form,fieldsVals,true,getUserData(request));
			formBeans.add(formData);
			
		} catch ( DogmaException e ) {
			this.addMessage(e);
		} catch ( Exception e ) { 
			this.addMessage(new DogmaException(e));
		}
	}
	/*-------------------------------------------------------------------------------------------------------------------*/
}
