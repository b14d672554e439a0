/*
 * Lists monitored process instances and lets the user change one instance's priority through a
 * modal form. initFilter must run before the other methods: it builds the monitor filter from the
 * request and stores the label set id that every label helper reads. Each list row's id is the
 * instance's request string with '&' replaced by '·'. getAdditionalInfoColumns and
 * prepareModalChangePriority split that id back into key=value pieces to find the instance,
 * process and version ids. prepareModalChangePriority loads the instance and process into fields
 * and builds the form. Submitting it reaches changePriority, which calls ProPriorityService and
 * answers with a message and a timed link back to the list.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.control.ProcessesPriorityAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProPriorityService;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

public class ProcessesPriorityBean extends BasicListBean<ProcessVo> {

	private static final long serialVersionUID = -3565536536684373092L;
		
	/**
	 * Overwritten by each getListColumns call and again by prepareModalChangePriority; the modal
	 * reads the value set there.
	 */
	private ProcessVo process = null;
	/**
	 * Set only in prepareModalChangePriority, where it holds the one instance shown in the form.
	 */
	private ProInstanceVo instance = null;
	private MonitorProcessFilterVo monitorFilter;
	private String labelSetId = null;
	
	
	public ProcessesPriorityBean(String beanName) {
		super(beanName);
	}
	
	public  ProcessesPriorityBean(Class<ProcessesPriorityAction> aClass) {
		super(aClass);
	}
	
	/**
	 * "C" and "A" each get their own label; every other code gets lblMonProActCan. The caller
	 * guards against a null action.
	 */
	private String monitorActionLabel(MonitorProcessVo monitorProcessVo){
		String label = "lblMonProActCan";
		
		if(monitorProcessVo.getProAction().equals("C")){
			label = "lblMonProActCre";
		}
		else if(monitorProcessVo.getProAction().equals("A")){
			label = "lblMonProActAlt";
		}
		

 		return LabelManager.getName(labelSetId, label);
	}
	
	/**
	 * Only priorities 1 to 4 have labels. Any other value, such as 5, yields an empty string
	 * without a label lookup, so the cell stays blank.
	 */
	private String priorityLabel(MonitorProcessVo monitorProcessVo){
		String label = "";
		if(monitorProcessVo.getProPriority().equals(3)){
			label = "lblMonInstProPriAlt";
		}
		else if(monitorProcessVo.getProPriority().equals(1)){
			label = "lblMonInstProPriBaj";
		}
		else if(monitorProcessVo.getProPriority().equals(2)){
			label = "lblMonInstProPriNor";
		}
		else if(monitorProcessVo.getProPriority().equals(4)){
			label = "lblMonInstProPriUrg";
			
		}
		return (!label.equals(""))?LabelManager.getName(labelSetId, label):"";
	}
		
	/**
	 * The status is matched against the IProcess constants, and a status that matches none falls
	 * back to lblMonInstProStaCom. The caller checks for null first.
	 */
	private String instanceStatusLabel(ProInstanceVo proInstVo){
		String label = "lblMonInstProStaCom";
		if(proInstVo.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING)){
			label = "lblMonInstProStaRun";
		}		
		else if(proInstVo.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED)){
			label = "lblMonInstProStaSus";
		}
		else if(proInstVo.getProInstStatus().equals(IProcess.PROC_STATUS_CANCELLED)){
			label = "lblMonInstProStaCan";
		}
		else if(proInstVo.getProInstStatus().equals(IProcess.PROC_STATUS_FINALIZED)){
			label = "lblMonInstProStaFin";
		}
 		return LabelManager.getName(labelSetId, label);
	}
	
	/**
	 * Only the creation and alteration constants get their own labels; every other action falls
	 * back to lblMonProActCan.
	 */
	private String processActionLabel(ProcessVo processVo){
		String label = "lblMonProActCan";
		if(processVo.getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION)){
			label = "lblMonProActCre";
		}
		else if(processVo.getProAction().equals(ProcessVo.PROCESS_ACTION_ALTERATION)){
			label = "lblMonProActAlt";
		}
 		return LabelManager.getName(labelSetId, label);
	}
	
	@SuppressWarnings("unchecked")
	public NavigationVo getDataList(HttpServletRequestResponse __reqResp){
		
		try {
			
			// Pages are 1-based; a zero or negative page is clamped to page 1.
			if(currentPage<=0)currentPage=1;
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			
			// Inclusive bounds: with 20 rows per page, page 2 gives rows 21 to 40.
			Integer lastRow = (currentPage*rowsPerPage);
			Integer firstRow = lastRow-rowsPerPage+1;

			return CoreFacade.getInstance().getMonitorProcessesList(firstRow, lastRow, (MonitorProcessFilterVo)this.filter);
									
		}catch(DogmaException e){
			processException(__reqResp, e);
		}

		return(new NavigationVo());
	}
	
	@SuppressWarnings("unchecked")
	public void initFilter(HttpServletRequestResponse __reqResp){
		UserData userData = getUserData(__reqResp);

		
    	this.monitorFilter = new MonitorProcessFilterVo();    	
    	this.monitorFilter.init(__reqResp.getRequest());
    	this.monitorFilter.setTitleEqual(true);
    	// Beyond what init reads from the request, only the title-equal flag is set here.
    	this.filter = this.monitorFilter;
    	this.labelSetId = userData.getStrLabelSetId();
	}
	
	@SuppressWarnings("unchecked")
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse __reqResp) {
		MonitorProcessVo monitorProcessVo = (MonitorProcessVo)vo;
		AjaxCell ajaxCell = null;
		AjaxRow ajaxRow = null;
		UserData userData = getUserData(__reqResp);
		
		try{
			// Each row overwrites the shared process field, so after the list renders it holds the
			// last row's process.
			process = CoreFacade.getInstance().getProcess(monitorProcessVo.getEnvId(), monitorProcessVo.getProInstId(), monitorProcessVo.getProVerId());
		}catch(DogmaException e){
			// a failed lookup leaves the row without the cached process
		}
		
		
		TranslationVo translationVo = TranslationManager.getTranslation(true, userData.getEnvironmentId(),"P", String.valueOf(monitorProcessVo.getProId()),userData.getLangId());
		
		Collection cells = new ArrayList();

		ajaxCell = new AjaxCell(monitorProcessVo.getProcessIdentification());
		cells.add(ajaxCell);
		// Uses the translated name if one exists, otherwise the HTML-escaped title.
		ajaxCell = new AjaxCell((translationVo!=null)?translationVo.getTransName():StringUtil.escapeHTML(monitorProcessVo.getProTitle()));
		cells.add(ajaxCell);ajaxCell = new AjaxCell((monitorProcessVo.getProAction()!=null)?monitorActionLabel(monitorProcessVo):"");
		cells.add(ajaxCell);
		ajaxCell = new AjaxCell((monitorProcessVo.getProPriority()!=null)?priorityLabel(monitorProcessVo):"");
		cells.add(ajaxCell);
		
		
		ajaxRow = new AjaxRow(cells);	
		
		// Replacing '&' makes the whole request string one token. For example,
		// "proInstId=5&txtProId=7&txtProVerId=1" becomes "proInstId=5·txtProId=7·txtProVerId=1",
		// which the parsing code later splits on '·'.
		String id = monitorProcessVo.getReqString().replace('&', '·');
		ajaxRow.addProperty("id", (Object) id);
		// Selection is tracked under the same transformed id that prepareModalChangePriority
		// stores with addSelected, so the two stay in step.
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(id)));
		return ajaxRow;
	}
	
	@SuppressWarnings("unchecked")
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse __reqResp){	
		
		UserData userData = getUserData(__reqResp);
		
		String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate")+" "+EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtTime");
		Collection cells = new ArrayList();

		String parametros = getParameterAsString(__reqResp,"id");
		// Splits the row id back into its key=value pieces.
		String[] paramArray = parametros.split("·");
		// Stays 0 if no piece contains "proInstId=". A later matching piece overrides an earlier
		// one, and a non-numeric value makes parseInt throw NumberFormatException, which is not
		// caught here.
		Integer proInstId=0;
		Integer envId = userData.getEnvironmentId();
		for(String param : paramArray){
			if(param.indexOf("proInstId=") != -1){
				String valor = param.substring(param.indexOf('=')+1);
				proInstId = Integer.parseInt(valor);
			}
		}
		MonitorProcessVo monProcessVo;
		try {
			monProcessVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(envId, proInstId);
			// When no instance is found the row is returned empty; on a DogmaException the method
			// returns null after reporting it.
			if(monProcessVo != null){
				cells.add((new AjaxCell(monProcessVo.getProUserName())).addAProperty("name",LabelManager.getName(userData,"lblMonInstProCreUsu")));
				cells.add((new AjaxCell(getActivity(monProcessVo))).addAProperty("name",LabelManager.getName(userData,"lblMonInstProAct")));
				cells.add((new AjaxCell(ApiaTranslator.getDate(monProcessVo.getProInstCreateDate(), dateFormat))).addAProperty("name",LabelManager.getName(userData,"lblMonInstProCreDat")));
			}

		} catch (DogmaException e) {
			processException(__reqResp, e);				
			return(null);
		}
		return(new AjaxRow(cells));
	}
		
	
	/**
	 * Lateness takes precedence over alert; an instance that is neither gets
	 * lblMonInstProActEnFec.
	 */
	public String getActivity(MonitorProcessVo monitorProcessVo) {
		String label = "lblMonInstProActEnFec";
		if(monitorProcessVo.isLate()){
			label = "lblMonInstProActAtr";
		}
		else if(monitorProcessVo.isInAlert()){				
			label = "lblMonInstProActAla";
		}
		return LabelManager.getName(labelSetId, label);
	}
	
	public AjaxXml prepareModalChangePriority(HttpServletRequestResponse __reqResp, boolean isParent) {
		UserData userData = getUserData(__reqResp);		
		String parametros = getParameterAsString(__reqResp,"id");
		String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate")+" "+EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtTime");

		// Clearing first means only this row's id ends up selected.
		this.resetSelected();
		this.addSelected(parametros);
		
		String[] paramArray = parametros.split("·");
		
		Integer proInstId=0, proId=0, proVerId = 0;
		Integer envId = userData.getEnvironmentId();
		
		// Each piece is tested for "proInstId=" first, and its value is everything after the first
		// '='. For example, "proInstId=5·txtProId=7·txtProVerId=1" gives 5, 7 and 1. Missing keys
		// stay 0.
		for(String param : paramArray){
			if(param.indexOf("proInstId=") != -1){
				String valor = param.substring(param.indexOf('=')+1);
				proInstId = Integer.parseInt(valor);
			}
			else if(param.indexOf("txtProId=") != -1){
				String valor = param.substring(param.indexOf('=')+1);
				proId = Integer.parseInt(valor);
			}
			else if(param.indexOf("txtProVerId=") != -1){
				String valor = param.substring(param.indexOf('=')+1);
				proVerId = Integer.parseInt(valor); 
			}
		}
			
		try {
			// Both lookups must succeed; if either returns null, the user gets the msgIdNotValid
			// warning instead of the form.
			this.instance = ProcessInstanceService.getInstance().getProInstance(envId, proInstId);
			this.process = CoreFacade.getInstance().getProcess(envId, proId, proVerId);
			if(this.instance == null || this.process == null){
				AjaxText message = new AjaxText( LabelManager.getName(userData, "msgIdNotValid"),false);
				message.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));  
				message.setAddClass("modalWarning");
				
				AjaxLoad load = new AjaxLoad(message);
				return (new AjaxXml(load));
			}
			// The form posts back to the action URL last called, on the same tab, with
			// action=changePriority, and is submitted through Ajax.
			AjaxForm form = new AjaxForm( LabelManager.getName(userData,"titPriPro"), "/"+ BasicAction.getLastUrlCalled(__reqResp)+".run?tabId=" + getTabId(__reqResp)+"&action=changePriority&isAjax=true");
			form.setAjaxSumbit(true);
			form.addElement(AjaxElementFactory.title(LabelManager.getName(userData,"sbtEjeDatPro")));
			// Values are placed into HTML between bold tags; of these, only the process title goes
			// through escapeHTML.
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeIdePro") +":&nbsp;<b>"+ this.instance.getInstanceIdentification() +"</b>",true));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeStaPro") +":&nbsp;<b>"+ ((this.instance.getProInstStatus()!=null)?instanceStatusLabel(this.instance):"") +"</b>",true));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeNomPro") +":&nbsp;<b>"+ StringUtil.escapeHTML(this.process.getProTitle()) +"</b>",true));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeAccPro") +":&nbsp;<b>"+ ((this.process.getProAction()!=null)?processActionLabel(this.process):"") +"</b>",true));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeUsuCrePro") +":&nbsp;<b>"+ this.instance.getProInstCreateUser() +"</b>",true));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,"lblEjeFecCrePro") +":&nbsp;<b>"+ ApiaTranslator.getDate(this.instance.getProInstCreateDate(),dateFormat) +"</b>",true));

			
			Collection optionsLabels = new ArrayList(3);
			// Option values 2, 1, 3 and 4 are the same codes priorityLabel maps. The preselected
			// option is the instance's current priority as a string.
			optionsLabels.add(new AjaxOption(String.valueOf(2),LabelManager.getName(userData, "lblEjePriProNor")));
			optionsLabels.add(new AjaxOption(String.valueOf(1),LabelManager.getName(userData, "lblEjePriProBaj")));
			optionsLabels.add(new AjaxOption(String.valueOf(3),LabelManager.getName(userData, "lblEjePriProAlt")));
			optionsLabels.add(new AjaxOption(String.valueOf(4),LabelManager.getName(userData, "lblEjePriProUrg")));
			form.addElement(AjaxElementFactory.select("cmbProPri",LabelManager.getName(userData, "lblEjePriPro"),String.valueOf(instance.getProPriority()) , optionsLabels));
			form.addButton(new AjaxButton( LabelManager.getName(userData,"btnCon") ));
			// The hidden field carries the instance id under the name "proInstVo", which
			// changePriority reads back.
			form.addElement(AjaxElementFactory.hidden("proInstVo",String.valueOf(this.instance.getProInstId())));
			
			AjaxLoad load = new AjaxLoad(form);
			return (new AjaxXml(load));
		} catch (DogmaException e) {
			processException(__reqResp, e);
			// Reports the error and returns null, so the caller gets no modal.
			return null;
		}
	}
		
	/**
	 * Reads back the hidden instance id and the chosen priority. A DogmaException from the service
	 * propagates to the caller rather than being reported here.
	 */
	public AjaxXml changePriority(HttpServletRequestResponse __reqResp) throws DogmaException {
		UserData userData = getUserData(__reqResp);
		Integer envId = userData.getEnvironmentId();
		Integer proInsId = getParameterAsInteger(__reqResp, "proInstVo");
		Integer cmbProPri = getParameterAsInteger(__reqResp, "cmbProPri");
		
		
		ProPriorityService.getInstance().changePriority(envId, proInsId, cmbProPri, userData.getUserId());	
		
		return generateAdminResultGoBack(__reqResp);
	}
	
	public AjaxXml generateAdminResultGoBack(HttpServletRequestResponse __reqResp) {
		UserData userData = getUserData(__reqResp);
		// The return URL reloads the list on the same tab with reset=true.
		String retUrl = "/" + BasicAction.getLastUrlCalled(__reqResp)+".run?action="+"list"+"&"+"tabId"+"="+ getTabId(__reqResp)+"&reset=true";
		AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgOpCompList")),false));
		
		if(retUrl != null){
			// Adds to the confirmation response a linkTimed action whose two parameters are "1000"
			// and the return URL.
			AjaxAction action = new AjaxAction("linkTimed");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(retUrl));
			xml.addAction(action);
		}
		
		return xml;
	}
}
