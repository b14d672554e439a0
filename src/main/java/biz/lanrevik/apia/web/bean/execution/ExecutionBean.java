/*
 * Holds the form beans of an execution screen and renders them as HTML, script and Ajax XML for
 * the task, entity-instance, process-instance and monitor beans that extend it, each picked out by
 * instanceof checks rather than overrides. processForm repeatedly calls getNextUnprocessedForm,
 * which sorts the forms and flags the first unprocessed one. It then calls clearProcessedForms, so
 * the processed flag on each FormBean is shared state that must be reset after every pass.
 * getFormBean locates the form named by a request, and in edition mode returns the bean that
 * prepareEditForm stored. getAjaxUpdatedValues turns changed field values, dirty comments and
 * messages into one XML reply.
 */
package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BeanUtils;
import biz.lanrevik.apia.web.bean.monitor.BusinessBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.apia.web.bean.monitor.ProcessesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.ProInstCommentVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Subclasses are told apart with instanceof throughout, so a new subclass gets no forms until it
 * is added to those checks.
 */
public class ExecutionBean extends BasicBean {
	
	private static final long serialVersionUID = 2991603726463281272L;
	
	public int currentDocId = -1;

	/**
	 * Null until the first addForm and again after clearForms; several methods cast it to
	 * ArrayList, so it must stay an ArrayList.
	 */
	private Collection<FormBean> forms;
	
	/**
	 * Set by prepareEditForm and returned by getFormBean whenever the request has
	 * editionMode=true.
	 */
	FormBean currentEditionBean;
	
	/**
	 * Maps a form id to a document title; put replaces any earlier title for the same id.
	 */
	private HashMap<Integer, String> frmTitlesByDocSigned = new HashMap<Integer, String>();
	/**
	 * Form ids, kept free of duplicates by addRequiredSignature.
	 */
	private ArrayList<Integer> requiredSignatures  = new ArrayList<Integer>();	

	/**
	 * After this, getForms() returns null until addForm creates a new list.
	 */
	public void clearForms(){
		forms = null;
	}
	
	/**
	 * A task reads the request into both its process and its entity bean, and a child entity or
	 * process bean whose parent is a task redirects to that parent's two beans, so both sides are
	 * read together. A child whose parent is not a task reads nothing.
	 */
	public void getRequestData(HttpServletRequestResponse reqres) {

		if(this instanceof TaskBean) { // parallel
			((TaskBean)this).getProInstanceBean().getRequestData(reqres, null);
			((TaskBean)this).getEntInstanceBean().getRequestData(reqres, null);
		}
		else {
			if(this instanceof EntInstanceBean) {
				if(((EntInstanceBean)this).getParentBean() != null) {
					if(((EntInstanceBean)this).getParentBean() instanceof TaskBean) {
						((TaskBean)((EntInstanceBean)this).getParentBean()).getProInstanceBean().getRequestData(reqres, null);
						((TaskBean)((EntInstanceBean)this).getParentBean()).getEntInstanceBean().getRequestData(reqres, null);
					}
				} else
					((EntInstanceBean)this).getRequestData(reqres, null);				
			} else if(this instanceof ProInstanceBean) {
				if(((ProInstanceBean)this).getParentBean() != null) {
					if(((ProInstanceBean)this).getParentBean() instanceof TaskBean) {
						((TaskBean)((ProInstanceBean)this).getParentBean()).getProInstanceBean().getRequestData(reqres, null);
						((TaskBean)((ProInstanceBean)this).getParentBean()).getEntInstanceBean().getRequestData(reqres, null);
					}
				} else
					((ProInstanceBean)this).getRequestData(reqres, null);
			}
		}		
	}
	
	public Collection<FormBean> getForms(HttpServletRequest arg) {
		return getForms(arg, null, null);
	}	

	/**
	 * fS and tS take precedence over the frmParent and frmSource request parameters. A form source
	 * of "E" selects entity forms; any other value selects process forms.
	 */
	public Collection<FormBean> getForms(HttpServletRequest arg, String fS, String tS) {
		String formSource = fS;
		String tabSource = tS;
		if(formSource == null)
			formSource = arg.getParameter("frmParent");
		if(tabSource == null)
			tabSource = arg.getParameter("frmSource");

		// For task, business and processes beans, formSource is dereferenced, so frmParent must be
		// present when fS is null.
		if(this instanceof TaskBean)
			if(formSource.equals("E"))
				return ((TaskBean)this).getEntInstanceBean().getForms();
			else				
				return ((TaskBean)this).getProInstanceBean().getForms();
		else if(this instanceof EntInstanceBean || this instanceof ProInstanceBean)
			return getForms();
		else if(this instanceof EntitiesBean) {
			// "before" selects the before-forms and sets the event flag; any other value, null
			// included, selects the after-forms and clears it.
			if("before".equals(tabSource))
			{
				((EntitiesBean)this).setEventExecuterBefore(true);
				return ((EntitiesBean)this).getFormsBefore();
			}
			else {
				((EntitiesBean)this).setEventExecuterBefore(false);
				return ((EntitiesBean)this).getFormsAfter();
			}
		}
		else if(this instanceof BusinessBean)
			if(formSource.equals("E")) {
				if(((BusinessBean)this).getEntInstanceBean() != null)
					return ((BusinessBean)this).getEntInstanceBean().getForms();
				else
					return ((BusinessBean)this).getMonitorProcessesBean().getEntInstanceBean().getForms();
			} else
				return ((BusinessBean)this).getMonitorProcessesBean().getProInstanceBean().getForms();
		else if(this instanceof ProcessesBean)
			if(formSource.equals("E"))
				return ((ProcessesBean)this).getEntInstanceBean().getForms();
			else
				return ((ProcessesBean)this).getProInstanceBean().getForms();
		// Other bean types get a new empty list each time, so anything added to it is lost.
		return new ArrayList<FormBean>();
	}

	/**
	 * Returns an XML string with root result: one a element per visible form holding its updated
	 * values, then a p element with priority and new comments for tasks, an e element with the
	 * entity status, a z element echoing the triggering field, and the message data.
	 */
	public String getAjaxUpdatedValues(HttpServletRequestResponse reqres) {

		String result = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?><result ";
		Collection<FormBean> forms;
		FormBean currentForm = getFormBean(reqres.getRequest());

		// obtenemos el listado de forms en función del tipo de bean
		if(currentForm.isEditionForm()) {
			// An edition form is not in the normal list, so it is answered alone.
			forms = new ArrayList<>();
			forms.add(currentForm);
		}
		else {
			// A task answers for the forms of both its entity and process beans. Beans that are
			// neither tasks nor entity instances get success="false" and no body.
			if(this instanceof TaskBean) { // parallel
				forms = new ArrayList<FormBean>();
				if(((TaskBean)this).getEntInstanceBean().getForms() != null)
					forms.addAll(((TaskBean)this).getEntInstanceBean().getForms());
				if(((TaskBean)this).getProInstanceBean().getForms() != null)
					forms.addAll(((TaskBean)this).getProInstanceBean().getForms());
			} else if (this instanceof EntInstanceBean)
				forms = this.getForms();
			else
				return result + "success=\"false\"/>";
		}

		result = result + "success=\"true\">";

		Collection updatedValues;
		String formResult;
		String valueResult;
		Integer environmentId = getUserData(reqres).getEnvironmentId();
		FormBean form;
		for(Iterator it = forms.iterator(); it.hasNext();) {
			
			form = ((FormBean)it.next());

			// A task skips forms whose condition fails for this user or that belong to another
			// step, matching the filter processForm applies.
			if(this instanceof TaskBean) {
				if(!((TaskBean)this).evaluateFormCondition(form.getFormDefinition(), getUserData(reqres)) ||
						form.getFormStepId().intValue() != ((TaskBean)this).getCurrentStep().intValue())
					continue;
			}

			if(form.hasProperty(IProperty.PROPERTY_FORM_INVISIBLE))
				continue;
			
			updatedValues = form.getAjaxUpdatedValues(reqres, environmentId);

			// A parent description X and form id 12 give i="X_12", followed by the form's Ajax
			// properties.
			formResult = "<a i=\"" + form.getParentBeanDesc() + "_" + form.getFormId() + "\"" + form.getFormPropertiesForAjax() + ">";
			// Each updated value is already an XML fragment and is appended unchanged.
			if(updatedValues.size() > 0)
				for(Iterator iu = updatedValues.iterator(); iu.hasNext();) {
					valueResult = (String)iu.next();
					formResult = formResult + valueResult;
				}
			result = result + formResult + "</a>";
		}

		// si es tarea se añade información de respuesta de etapa, si no el inst de la entidad
		if(this instanceof TaskBean) {
			ProInstanceBean proBean = ((TaskBean)this).getProInstanceBean();
			result = result + "<p ";

			result = result + "p=\"" + proBean.getProcInstance().getProPriority() + "\" ";
			result = result + ">";

			Collection allComments = proBean.getComments(); 
			ProInstCommentVo comment;
			if(allComments != null) {
				for(Iterator it = allComments.iterator(); it.hasNext();) {
					comment = (ProInstCommentVo)it.next();
					// Only comments flagged dirty are sent, and the flag is cleared once sent, so
					// each comment reaches the client once. The date, user, pool, task and text go
					// through fmtHTML; the comment id and registering user do not. c="true" is
					// written only when the comment flag equals 1.
					if(comment.isAjaxDirty()) {
						result = result + "<o i=\"" +
								comment.getProInstComId() + "\" " +
								(comment.getProInstCommFlag().equals(Integer.valueOf(1)) ? "c=\"true\"" : "") + " " +
										"d=\"" + BeanUtils.fmtHTMLAMPM(comment.getRegDate()) + "\" " +
										"u=\"" + BeanUtils.fmtHTML(comment.getUserName()) + "\" " +
										"r=\"" + comment.getRegUser() + "\" " +
										"g=\"" + BeanUtils.fmtHTML(comment.getPoolName()) + "\" " +
										"t=\"" + BeanUtils.fmtHTML(comment.getTskName()) + "\">" +
										BeanUtils.fmtHTML(comment.getProInstComment()) + "</o>";
						comment.setAjaxDirty(false);
					}
				}
			}
			result = result + "</p>";
			// s carries the entity status id of the task's entity instance.
			result = result +  "<e s=\"" + ((TaskBean)this).getEntInstanceBean().getEntity().getEntStaId() + "\"/>";
		}
		else if(this instanceof EntInstanceBean)
			result = result + "<e s=\"" + ((EntInstanceBean)this).getEntity().getEntStaId() + "\"/>";

		// A missing parameter is rendered as "null" by String.valueOf, and every value is
		// XML-escaped.
		result = result + "<z id=\"" + xmlParam(reqres, "frmParent") + "_" + xmlParam(reqres, "frmId") + "_" + xmlParam(reqres, "fldId") + "\"" +
				"  idx=\"" + xmlParam(reqres, "index") + "\" />";

		AjaxXml xml = new AjaxXml();
		generateXmlMessages(reqres, xml);

		String aux = xml.generate();
		// Keeps the generated message XML from "<data" onward, dropping its prologue; the text
		// must contain "<data", otherwise indexOf returns -1 and substring throws.
		result = result + aux.substring(aux.indexOf("<data"), aux.length());
		
		return result + "</result>";
	}

	private String xmlParam(HttpServletRequestResponse reqres, String name) {
		return StringUtil.escapeXML(String.valueOf(reqres.getRequest().getParameter(name)));
	}

	/**
	 * @return Returns the forms.
	 */
	public Collection<FormBean> getForms() {
		return forms;
	}

	/**
	 * @param newForm The form to add, unless a matching one is already present.
	 */
	public void addForm(FormBean newForm) {
		// Forms match when both the form id and the step id agree, as hasMatchingForm decides; a
		// matching form leaves the list unchanged.
		if (forms==null) forms=new ArrayList<FormBean>();
		if ( ! hasMatchingForm(forms,newForm)) forms.add(newForm);
	}

	/**
	 * @param newForm The form to add, replacing a matching one.
	 * @param newFormIndex The position to insert it at, or null to append it.
	 */
	public void addForm(FormBean newForm,Integer newFormIndex) {
		// Unlike the one-argument overload, a matching form is replaced rather than kept.
		if (forms==null) forms=new ArrayList<FormBean>();
		if (hasMatchingForm(forms,newForm)) {
			removeMatchingForm(forms,newForm);
		}
		// The index is checked after removal: with 3 forms left, index 1 inserts at position 1 and
		// shifts the rest, while index 3 or null appends.
		if (newFormIndex!=null&&newFormIndex.intValue()<forms.size()) {
			//If we have an index, we put it in the desired index position.
			((ArrayList)forms).add(newFormIndex.intValue(), newForm);
		} else {
			forms.add(newForm);
		}
	}

	/**
	 * A null existing entry or one without a step id never matches; the new form's step id is
	 * unboxed, so it must not be null when compared.
	 */
	private boolean hasMatchingForm(Collection<FormBean> newFormsList,FormBean newForm) {
		if (newFormsList!=null) {
			for (FormBean existingForm:newFormsList) {
				if (existingForm!=null
						&& existingForm.getFormId().intValue()==newForm.getFormId().intValue()
						&& existingForm.getFormDefinition().getFrmStepId()!=null
						&& existingForm.getFormDefinition().getFrmStepId().intValue()==newForm.getFormDefinition().getFrmStepId().intValue()
						) return true;
			}
		}
		return false;
	}
	
	private void removeMatchingForm(Collection<FormBean> newFormsList,FormBean newForm) {
		ArrayList<FormBean> listCasted = (ArrayList<FormBean>)newFormsList;
		//se mantiene el índice del último form coincidente
		int removeIndex = -1;
		for (int index=0; index<listCasted.size(); index++) {
			FormBean existingForm = listCasted.get(index); 
			if (existingForm!=null
				&& existingForm.getFormId().intValue()==newForm.getFormId().intValue()
				&& existingForm.getFormDefinition().getFrmStepId()!=null
				&& existingForm.getFormDefinition().getFrmStepId().intValue()==newForm.getFormDefinition().getFrmStepId().intValue()
				) removeIndex=index;
		}
		// Only the last match is removed even if several forms match.
		if (removeIndex!=-1) {
			((ArrayList)forms).remove(removeIndex);
		}
	}

    
	/**
	 * Matches on the definition's frmId alone, ignoring the step, and removes only the first
	 * match. With 3 forms and no match, index ends at 3 and nothing is removed.
	 */
	public void removeForm(Integer removeFormId) {
		if (forms!=null) {
			int index = 0;
			for (Iterator<FormBean> itForms=forms.iterator(); itForms.hasNext();) {
				FormBean innerForm = itForms.next();
				if (innerForm.getFormDefinition().getFrmId().equals(removeFormId)) break;
				index++;
			}
			if (index<forms.size()) ((ArrayList)forms).remove(index);
		}
	}

	
	public void processForm(HttpServletRequest request,HttpServletResponse response,String tabCounter, String tabSource){
		
		// Beans other than tasks use step 1, so their forms with a non-null step other than 1 are
		// skipped.
		Integer currentStep = new Integer(1);
		TaskBean taskBeanAux = null;
		if (this instanceof TaskBean) { // parallel
			taskBeanAux = ((TaskBean)this);
			currentStep = taskBeanAux.getCurrentStep();
		}
		
		boolean isFinished = false;
		FormBean aux = null;

		UserData uData = this.getUserData(request);

		StringBuilder html = new StringBuilder();
		StringBuilder script = new StringBuilder();
		boolean mandatorySignature = false;
		String onLoad = "";
		String onSubmit = "";
		String onBeforePrint = "";
		String onAfterPrint = "";
		Collection trTexts = null;

		if (this instanceof EntInstanceBean || this instanceof TaskBean) {
			Object aux2 = request.getAttribute("tskTradLang");
			if (aux2!=null)
				trTexts = (Collection)aux2;
		}

		// The frmSource parameter overrides tabSource only for the container ids written below.
		String frmSource = tabSource;
		if (request.getParameter("frmSource")!=null) {
			frmSource = request.getParameter("frmSource");
		}

		// Each call marks the returned form processed, so the loop ends once every form has been
		// visited, skipped ones included; the flags are reset after the loop.
		while(!isFinished){
			aux = getNextUnprocessedForm(request, tabCounter, tabSource);

			if(aux == null) {
				isFinished = true;
				continue;
			}

			if( (currentStep != null && aux.getFormStepId() != null && !currentStep.equals(aux.getFormStepId()))
					|| (taskBeanAux != null && !taskBeanAux.evaluateFormCondition(aux.getFormDefinition(), uData)))  // parallel
				continue;

			// Invisible forms produce no markup, but their events still run unless the form
			// forbids it.
			if(aux.hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
				if(!aux.hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE))
					aux.handleFormEvents(request, response);
				continue;
			}

			// Definition flag 1 makes the signature check mandatory unless the form only verifies
			// a signature.
			if(aux.getFormDefinition().getFlagValue(1) && !aux.onlyVerifySignature())
				mandatorySignature = true;

			// frmSource "E", tabCounter "2" and form id 7 give the container id "E2_7".
			html.append("<div id=\"" + frmSource + tabCounter + "_" + aux.getFormDefinition().getFrmId() +"\" class=\"formContainer\" data-xml=\"" + aux.getFullXML(request, response, trTexts) + "\"></div>\n");

			// The onload handler runs the first time a form is shown and the reload handler on
			// every later pass.
			if(aux.hasOnload && aux.firstLoad) onLoad += aux.getOnLoadName() + ";\n";
			if(aux.hasOnReload && aux.firstLoad == false) onLoad += aux.getOnReloadName() + ";\n";
			// Handlers are combined with & rather than &&, so every handler still runs and a
			// single false makes the whole result false.
			if(aux.hasOnSubmit) onSubmit += "boolContinue = boolContinue & " + aux.getOnSubmitName() + ";\n";
			if(aux.hasOnBeforePrint) onBeforePrint += "boolContinue = boolContinue & " + aux.getOnBeforePrintName() + ";\n";
			if(aux.hasOnAfterPrint) onAfterPrint += "boolContinue = boolContinue & " + aux.getOnAfterPrintName() + ";\n";

			// Marks the form as loaded so the next pass calls its reload handler.
			aux.firstLoad = false;
			script.append(aux.getScript());
		}
		this.clearProcessedForms(request, tabCounter, tabSource);

		// FRM_SCRIPT accumulates across calls within one request, so each tab's script is appended
		// to the previous ones.
		String scriptAux = (String)request.getAttribute("FRM_SCRIPT");
		if (scriptAux==null) scriptAux="";
		StringBuilder scriptPreviousAndPresent = new StringBuilder(scriptAux);
		scriptPreviousAndPresent.append(script);

		scriptPreviousAndPresent.append("\n<script>\n");
		scriptPreviousAndPresent.append("\nvar saving = false;\n");
		// Function names end with tabCounter so several tabs on one page do not overwrite each
		// other.
		scriptPreviousAndPresent.append("function frmOnload" + tabCounter + "() {\n");
		scriptPreviousAndPresent.append(onLoad);
		scriptPreviousAndPresent.append("}\n");
		scriptPreviousAndPresent.append("function submitFormsData_" + tabCounter + "() {\n");
		// While saving is set, submit returns true at once without running the form handlers.
		scriptPreviousAndPresent.append("if(saving){return true;}");
		scriptPreviousAndPresent.append("var boolContinue = true;\n");
		scriptPreviousAndPresent.append(onSubmit);
		scriptPreviousAndPresent.append("return !!(boolContinue);\n");
		scriptPreviousAndPresent.append("}\n");
		scriptPreviousAndPresent.append("function beforePrintFormsData_" + tabCounter + "() {\n");
		scriptPreviousAndPresent.append("var boolContinue = true;\n");
		scriptPreviousAndPresent.append(onBeforePrint);
		scriptPreviousAndPresent.append("return !!(boolContinue);\n");
		scriptPreviousAndPresent.append("}\n");
		scriptPreviousAndPresent.append("function afterPrintFormsData_" + tabCounter + "() {\n");
		scriptPreviousAndPresent.append("var boolContinue = true;\n");
		scriptPreviousAndPresent.append(onAfterPrint);
		scriptPreviousAndPresent.append("return !!(boolContinue);\n");
		scriptPreviousAndPresent.append("}\n");
		scriptPreviousAndPresent.append("function getRequiredToSignFields_" + tabCounter + "() {\n");
		if(mandatorySignature) scriptPreviousAndPresent.append("if(signedOK!='true'){ showMessage(MSG_REQ_SIGNATURE_FORM, GNR_TIT_WARNING, 'modalWarning'); return false;} else { return true; }");
		else scriptPreviousAndPresent.append("return true;");
		scriptPreviousAndPresent.append("}\n");
		scriptPreviousAndPresent.append("</script>\n");

		request.setAttribute("FRM_SCRIPT", scriptPreviousAndPresent.toString());
		// The HTML is stored per tab, unlike the script, which is shared.
		request.setAttribute("FRM_HTML_" + tabCounter, html.toString());
	}
	
	/**
	 * Sorts the collection in place using FormBean's ordering, so it must be a List. It returns
	 * the first unprocessed form and marks it processed, or null when all have been returned.
	 */
	public FormBean getNextUnprocessedForm(HttpServletRequest arg0, String formSource, String tabSource) {
		Collection all = this.getForms(arg0,formSource, tabSource);
		if (all!=null) {
			Collections.sort((List)all);
			for(Iterator it = all.iterator(); it.hasNext(); ) {
				FormBean item = (FormBean)it.next();
				if(!item.isProcessed()) {
					item.setProcessed(true);
					return item;
				}
			}
		}
		return null;
	}

	public void clearProcessedForms(HttpServletRequest arg0) {
		this.clearProcessedForms(arg0, null, null);
	}

	/**
	 * Must run after a processForm pass, or later calls to getNextUnprocessedForm would return
	 * nothing.
	 */
	public void clearProcessedForms(HttpServletRequest arg0, String formSource, String tabSource) {
		Collection all = this.getForms(arg0, formSource, tabSource);
		if (all!=null) {
			for(Iterator it = all.iterator(); it.hasNext(); ) {
				FormBean item = (FormBean)it.next();
				if(item.isProcessed())
					item.setProcessed(false);
			}
		}
	}

	public FormBean getFormBean(HttpServletRequest arg0) {

		Collection all;

		//Si estamos haciendo solo una carga de un editor uno no estará en toda la lista.
		if("true".equals(arg0.getParameter("editionMode")))
			return currentEditionBean;
		else
			all = this.getForms(arg0);

		if (all!=null) {
			// frmId must be a numeric parameter, or Integer.valueOf throws.
			int frmId = Integer.valueOf(arg0.getParameter("frmId"));	
			for(Iterator it = all.iterator(); it.hasNext(); ) {
				FormBean currentForm = (FormBean)it.next();
				if( currentForm.getFormDefinition().getFrmId().equals(frmId) ) { 
					// Several task forms can share a frmId across steps; only the one of the
					// current step is returned.
					if(this instanceof TaskBean){ // parallel si este formulario no es de la etapa en la que estamos no es el correcto
						if(currentForm.getFormStepId().intValue() == ((TaskBean)this).getCurrentStep().intValue()) {			
							// Messages from a previous request are cleared before the form is
							// handed back.
							currentForm.clearMessages();
							return currentForm;
						}
					} else {
						currentForm.clearMessages();
						return currentForm;
					}
				}
			}
		}
		return null;
	}	

	/**
	 * Returns the message and exception XML escaped as a whole, so it can be embedded as text in a
	 * page.
	 */
	public String getExecutionExceptions(HttpServletRequest request, HttpServletResponse response) {

		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);

		AjaxXml xml = new AjaxXml();
		generateXmlMessages(reqres, xml);
		generateXmlExceptionStatic(reqres, xml);

		return StringUtil.escapeXML(xml.generate());
	}	

	/**
	 * Store in the Execution Bean the data of the form that will be edited
	 * @param reqres
	 */
	public void prepareEditForm(HttpServletRequestResponse reqres){
		// Any failure, including an unknown bean type or frmParent, is printed and swallowed,
		// leaving currentEditionBean unchanged.
		try {
			String formName = getParameterAsString(reqres, "frmName");
			String formSource = getParameterAsString(reqres, "frmParent");
			String readonly = getParameterAsString(reqres, "ro");
			boolean isReadonly = "true".equals(readonly);
			HashMap attributes = null;
			// The owner handed to the new FormBean; for tasks it becomes the entity or process
			// bean chosen by frmParent.
			ExecutionBean bean =  this;

			if (this instanceof EntInstanceBean) {
				attributes = ((EntInstanceBean)this).getEntityAttributes();
			} else if (this instanceof TaskBean) {
				if("E".equals(formSource)){
					attributes = ((TaskBean)this).getEntInstanceBean().getEntityAttributes();
					bean = ((TaskBean)this).getEntInstanceBean();
				}else if("P".equals(formSource)){
					attributes = ((TaskBean)this).getProInstanceBean().getProcessAttributes();
					bean = ((TaskBean)this).getProInstanceBean();
				}else{
					throw new Exception("frmParent not in request");
				}
			}else if(this instanceof ProInstanceBean){
				attributes = ((ProInstanceBean)this).getProcessAttributes();
			}
			else{
				throw new Exception("error retrieving bean type");
			}
			//Recuperar un formulario completo por nombre
			Collection formsCollection = EntityFormService.getInstance().getCompleteFormsByName(getUserData(reqres).getEnvironmentId(), formName);
			// Only the first form returned for the name is used; an empty result leaves
			// currentEditionBean unchanged.
			if(formsCollection != null && formsCollection.size()!=0){
				FormVo frmVo =  (FormVo)((ArrayList)formsCollection).get(0);
				FormBean formBean = new FormBean(bean,frmVo,attributes, false, getUserData(reqres));
				formBean.setHasBeenMultiplied(true);
				// The index parameter is zero-based, so index 0 gives multiplied index 1.
				formBean.setMultipliedIndex(getParameterAsInt(reqres, "index")+1);
				formBean.setEditionForm(true);
				if(isReadonly)
					formBean.setReadonlyForm(true);

				currentEditionBean = formBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FormBean getCurrentEditionBean(){
		return currentEditionBean;	
	}
	
	public HashMap<Integer, String> getFrmsTitleByDocSigned(){
		return frmTitlesByDocSigned;
	}

	public void addFrmTitleByDocSigned(Integer frmId, String docTitle){
		frmTitlesByDocSigned.put(frmId, docTitle);
	}

	public void removeFrmTitleByDocSigned(Integer frmId){
		frmTitlesByDocSigned.remove(frmId);
	}

	public void addRequiredSignature(Integer frmId){
		if(!requiredSignatures.contains(frmId)){
			requiredSignatures.add(frmId);
		}
	}

	public ArrayList<Integer> getRequiredSignature(){
		return requiredSignatures;
	}

	public void removeRequiredSignature(Integer frmId){
		// The argument is an Integer, so remove(Object) is chosen and the id is removed by value,
		// not by position.
		requiredSignatures.remove(frmId);
	}

}
