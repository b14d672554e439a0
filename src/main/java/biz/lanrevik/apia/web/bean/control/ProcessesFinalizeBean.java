/*
 * Backs a paged list of monitored process instances and a password-confirmed step that runs one of
 * them through ProcessInstanceService. initFilter must run first: it builds the monitor filter
 * from the request, fixes its status value to "R-S", and stores the user's label set id that every
 * label helper reads. getDataList pages through CoreFacade with that filter, and getListColumns
 * and getAdditionalInfoColumns turn each MonitorProcessVo into Ajax rows. confirmFinalize returns
 * a password form whose submit URL carries the instance id. finalize checks that password before
 * running the instance and answers through generateResultGoBack.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.control.ProcessesFinalizeAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

public class ProcessesFinalizeBean extends BasicListBean<ProcessVo> {

	private static final long serialVersionUID = -3391480860684768991L;
		
	/**
	 * Holds the same object that initFilter assigns to the inherited filter, which getDataList
	 * casts back to MonitorProcessFilterVo.
	 */
	private MonitorProcessFilterVo monitorFilter;

	/**
	 * Request parameter name shared by the password field in confirmFinalize and the read in
	 * finalize, so both sides must use this same value.
	 */
	public static String LOGGED_IN_USR_PSSWD = "usrPassword";
	/**
	 * Stays null until initFilter runs; every label helper below reads it instead of the request.
	 */
	private String labelSetId = null;
	
	public ProcessesFinalizeBean(String beanName) {
		super(beanName);
	}
	
	public  ProcessesFinalizeBean(Class<ProcessesFinalizeAction> aClass) {
		super(aClass);
	}
	
	/**
	 * Any status other than "R" falls back to lblMonInstProStaCom. Callers check for a null status
	 * first, because equals on null would throw.
	 */
	private String instanceStatusLabel(MonitorProcessVo proInstVo){
		String label = "lblMonInstProStaCom";
		if(proInstVo.getProInstStatus().equals("R")){
			label = "lblMonInstProStaRun";
		}		
 		return LabelManager.getName(labelSetId, label);
	}
	
	/**
	 * "C" and "A" each pick their own label; every other code gets lblMonProActCan. The caller
	 * guards against a null action.
	 */
	private String actionLabel(MonitorProcessVo processVo){
		String label = "lblMonProActCan";
		
		if(processVo.getProAction().equals("C")){
			label = "lblMonProActCre";
		}
		else if(processVo.getProAction().equals("A")){
			label = "lblMonProActAlt";
		}

 		return LabelManager.getName(labelSetId, label);
	}

	@SuppressWarnings("unchecked")
	public NavigationVo getDataList(HttpServletRequestResponse __reqResp){
		
		try {
			
			// Pages are 1-based, so a zero or negative page is clamped to the first page before
			// the bounds are computed.
			if(currentPage<=0)currentPage=1;
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			
			// Bounds are inclusive and 1-based: with 20 rows per page, page 3 gives rows 41 to 60.
			Integer lastRow = (currentPage*rowsPerPage);
			Integer firstRow = lastRow-rowsPerPage+1;

			return CoreFacade.getInstance().getMonitorProcessesList(firstRow, lastRow, (MonitorProcessFilterVo)this.filter);
									
		}catch(DogmaException e){
			// The error is reported through processException, and the empty NavigationVo below
			// lets the list render with no rows.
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
    	this.monitorFilter.setProInstStatus("R-S");
    	this.filter = this.monitorFilter;
    	// Must be set here, because the label helpers use this field and do not receive the
    	// request.
    	this.labelSetId = userData.getStrLabelSetId();
	}
	
	@SuppressWarnings("unchecked")
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse __reqResp) {
		MonitorProcessVo processVo = (MonitorProcessVo)vo;
		AjaxCell ajaxCell = null;
		AjaxRow ajaxRow = null;
		UserData userData = getUserData(__reqResp);
		// The lookup is by environment, type "P", process id and language. If a translation
		// exists, its name is used as is; otherwise the raw title is HTML-escaped.
		TranslationVo translationVo = TranslationManager.getTranslation(true, userData.getEnvironmentId(),"P", String.valueOf(processVo.getProId()),userData.getLangId());
		
		Collection cells = new ArrayList();

		ajaxCell = new AjaxCell(processVo.getProcessIdentification());
		cells.add(ajaxCell);
		ajaxCell = new AjaxCell((translationVo!=null)?translationVo.getTransName():StringUtil.escapeHTML(processVo.getProTitle()));
		cells.add(ajaxCell);
		ajaxCell = new AjaxCell((processVo.getProInstStatus()!=null)?instanceStatusLabel(processVo):"");
		cells.add(ajaxCell);
		ajaxCell = new AjaxCell((processVo.getProAction()!=null)?actionLabel(processVo):"");
		cells.add(ajaxCell);

	
		
		ajaxRow = new AjaxRow(cells);	
		
		// Calling equals on the literal keeps a null status from throwing.
		if("S".equals(processVo.getProInstStatus())){
			ajaxRow.addProperty("classToAdd", (Object) "highlited");
		}
		// The row id is the instance id, which getAdditionalInfoColumns and confirmFinalize read
		// back as the "id" parameter.
		ajaxRow.addProperty("id", processVo.getProInstId());
		ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(processVo.getProInstId())));
		return ajaxRow;
	}
	
	@SuppressWarnings("unchecked")
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse __reqResp){	
		
		UserData userData = getUserData(__reqResp);
		
		// Joins the environment's date and time formats with a space into one pattern for the
		// creation date.
		String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate")+" "+EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtTime");
		Collection cells = new ArrayList();

		Integer proInstId=getParameterAsInteger(__reqResp,"id");
		Integer envId = userData.getEnvironmentId();
		MonitorProcessVo monProcessVo;
		try {
			monProcessVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(envId, proInstId);
			// When no instance is found the row is returned empty; on a DogmaException the method
			// reports it and returns null.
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
	 * Lateness is checked before alert, so an instance that is both gets the late label; one that
	 * is neither gets lblMonInstProActEnFec.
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
	
	/* Cancelar una instancia*/
	public AjaxXml confirmFinalize(HttpServletRequestResponse __reqResp) {
		UserData userData = getUserData(__reqResp);		
		String id = getParameterAsString(__reqResp,"id");
	    
  	    //Invocacion al popup
		AjaxForm form = new AjaxForm( LabelManager.getName(userData,"lblConfAct"), "/apia.control.ProcessesFinalizeAction.run?action=finalize&id=" + encodeUrlParam(id) + "&tabId=" + getTabId(__reqResp));
		form.addElement(AjaxElementFactory.password(LOGGED_IN_USR_PSSWD,LabelManager.getName(userData,"lblInsPsswd"),""));
		form.addButton(new AjaxButton( LabelManager.getName(userData,"btnCon"), "" ));
			
			
		AjaxLoad load = new AjaxLoad(form);
		return (new AjaxXml(load));
	}
		
	/**
	 * String.valueOf turns a null id into the text "null". UTF-8 support is required on every Java
	 * platform, so the empty-string fallback is not reached in practice.
	 */
	private static String encodeUrlParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
		
	public AjaxXml finalize(HttpServletRequestResponse __reqResp){
		AjaxXml xml = null;
		UserData userData = getUserData(__reqResp);
		String userPwd = getParameterAsString(__reqResp, LOGGED_IN_USR_PSSWD);


		String id = getParameterAsString(__reqResp,"id");
		try {
			UserVo userVo = CoreFacade.getInstance().getUser(userData.getUserId());
			// The instance runs only when the current user's own password validates; otherwise a
			// lblWrongPass warning is shown and nothing changes.
			if(SecurityFacade.getInstance().validateUsrPassword(userPwd, userVo)){

				ProInstanceVo proInstanceVo = new ProInstanceVo();
				proInstanceVo.setEnvId(userData.getEnvironmentId());
				// Integer.valueOf throws NumberFormatException for a non-numeric id, and the catch
				// below does not handle that exception.
				proInstanceVo.setProInstId(Integer.valueOf(id));
				ProcessInstanceService.getInstance().runProInstanceInTransaction(proInstanceVo,userData);
				xml = generateResultGoBack(__reqResp);
			}
			else{
				AjaxText message = new AjaxText( LabelManager.getName(userData, "lblWrongPass"),false);
				message.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));  
				message.setAddClass("modalError");
				
				AjaxLoad load = new AjaxLoad(message);
				xml = new AjaxXml(load);
			}
		} catch (DogmaException e) {
			// The exception message is used as a label key, and setCloseAll makes the form close
			// all open modals.
			AjaxForm form = new AjaxForm( LabelManager.getName(userData.getLabelSetId(),userData.getLangId(),"titMsgWarning" ));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData,e.getMessage())));
			form.setCloseAll(true);
			AjaxLoad load = new AjaxLoad(form);
			xml = new AjaxXml(load);
		}			       
		return(xml);
	}

	public AjaxXml generateResultGoBack(HttpServletRequestResponse __reqResp) {
 		UserData userData = getUserData(__reqResp);
		
		// The success text is wrapped in its own AjaxXml so it can travel as the "result" message
		// to the client function processModalRes.
		AjaxXml injectedRes = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgOpCompList")),false));
		
		AjaxFunction refreshPendingTasks = new AjaxFunction("processModalRes");
		AjaxFunction.Message resMessage = new AjaxFunction.Message("result",injectedRes);
		refreshPendingTasks.addMessage(resMessage);
		
		AjaxLoad refreshPendings = new AjaxLoad(refreshPendingTasks);
		AjaxXml xml = new AjaxXml(refreshPendings);
		generateXmlMessages(__reqResp,xml);
		return xml;
	}
}
