/*
 * Routes every form request by its "action" parameter to a session-held bean and then picks the
 * JSP that renders the result. perform first resolves the working DogmaAbstractBean: the
 * per-window entry in the session's "beansHash" map, then the session's "dBean", and finally the
 * "xBean" relation popup bean, which overrides both. Most actions get a FormBean from that bean
 * through getFormBean(request) and call one or two methods on it, often after setRequestData so
 * the values posted with the request are stored first. Actions that do not return early fall
 * through to one final routing step: the grid page when "xBean" is set, the entity update page for
 * an EntInstanceBean, and otherwise the task page.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.IProperty;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;
import com.st.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormAction extends AbstractAction {
	/**
	 * Values matched against the request's "action" parameter; perform tests them in sequence, so
	 * a request runs at most the branches whose constant equals its action.
	 */
	private static final String fireFieldEventAction = "fireFieldEvent";
	private static final String fireFormEventAction = "fireFormEvent";
	private static final String fireModalAction = "fireModal";
	private static final String checkModalValueAction = "checkModalValue";
	private static final String uploadFileAction = "uploadFile";
	private static final String updateFileAction = "updateFile";
	private static final String removeFileAction = "removeFile";
	private static final String confirmDocAction = "confirmDoc";
	private static final String downloadAction = "download";
	private static final String downloadTmpAction = "downloadTMP";
	private static final String refreshAction = "refresh";
	private static final String removeIndexesAction = "removeIndexes";
	private static final String submitDataAction = "submitData";
	private static final String submitFormDataAction = "submitFormData";
	private static final String downRowOrderAction = "downRowOrder";
	private static final String upRowOrderAction = "upRowOrder";
	private static final String downPageOrderAction = "downPageOrder";
	private static final String upPageOrderAction = "upPageOrder";
	private static final String historyAction = "history";
	private static final String lockFileAction = "lockFile";
	private static final String secretPhraseAction = "secretPhrase";
	private static final String signFormAction = "signForm";
	private static final String viewSignsAction = "viewSigns";
	private static final String viewFieldSignsAction = "viewFieldSigns";
	private static final String addNewRowAction = "addNewRow";
	private static final String columnSelectAction = "columnSelect";
	private static final String downloadPkcs7Action = "downloadPKCS7";
	private static final String verifySignatureAction = "verifySignature";
	private static final String verifyFieldSignatureAction = "verifyFieldSignature";
	private static final String signFieldAction = "signField";
	private static final String navFirstAction = "navFirst";
	private static final String navPrevAction = "navPrev";
	private static final String navNextAction = "navNext";
	private static final String navLastAction = "navLast";
	private static final String gotoPageAction = "gotoPage";
	private static final String onAddRowAction = "onAddRow";
	private static final String onRemRowAction = "onRemRow";
	private static final String onSortRowAction = "onSortRow";
	private static final String clearGridRowsAction = "clearGridRows";
	private static final String clearGridDataAction = "clearGridData";
	private static final String reloadEditableGridAction = "reloadEditableGrid";

	/**
	 * These view paths are relative and get Parameters.WEB_ROOT_PATH prepended where they are
	 * used, while the four paths from updateEntityPath down already include it.
	 */
	private static final String docHistoryModalPath = "/programs/documents/docHistoryModal.jsp";
	private static final String docUploadModalPath = "/programs/documents/frmDocUploadModal.jsp";
	private static final String modalTargetPath = "/components/scripts/server/modalTarget.jsp";
	private static final String downloadDocumentPath = "/programs/documents/frmDownloadDocument.jsp";
	private static final String downloadDocumentTmpPath = "/programs/documents/frmDownloadDocumentTmp.jsp";
	private static final String secretPhrasePath = "/programs/execution/secretPhrase.jsp";
	private static final String verifySignaturesPath = "/programs/execution/verifySignatures.jsp";
	private static final String verifyFieldSignaturesPath = "/programs/execution/verifyFieldSignatures.jsp";
	private static final String downloadPkcs7Path = "/programs/execution/downloadPKCS7.jsp";
	private static final String modalValueCheckPath = "/programs/execution/modalValueCheck.jsp";
	private static final String updateEntityPath = Parameters.WEB_ROOT_PATH + "/programs/execution/entities/update.jsp";
	private static final String taskPath =  Parameters.WEB_ROOT_PATH + "/programs/execution/tasks/task.jsp";
	private static final String populateGridPath =  Parameters.WEB_ROOT_PATH + "/programs/execution/populateGrid.jsp";
	private static final String emptyPath =  Parameters.WEB_ROOT_PATH + "/programs/execution/empty.jsp";
	
	/**
	 * Handles one request and returns the view to forward to; the bean and FormBean state it
	 * changes live in the HTTP session, so later requests from the same window see the result.
	 */
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
	
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash=null;
		// The per-window map is only needed when a windowId is sent; it is created on first use
		// and stored so later windows share the same map.
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash")!=null){
				beansHash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}
		DogmaAbstractBean bean;
		
		//Bean de formulario de registro de instancia
		if (windowId!=null){
			// A window without its own entry falls back to the session's current "dBean", and the
			// chosen bean is written back as "dBean" so requests that arrive without a windowId
			// use the same bean.
			bean = (DogmaAbstractBean)beansHash.get(windowId);
			if (bean == null){
				bean = (DogmaAbstractBean)request.getSession().getAttribute("dBean");
			}
			request.getSession().setAttribute("dBean", bean);
		}
		else{
			bean = (DogmaAbstractBean) request.getSession().getAttribute("dBean");
		}
		
		//Bean del popup de relacion 
		if (request.getSession().getAttribute("xBean")!=null){
			bean = (DogmaAbstractBean) request.getSession().getAttribute("xBean");
		}
		// Only stores the posted values on the parent bean; there is no early return, so the view
		// comes from the final routing step.
		if (reloadEditableGridAction.equals(action)) {
			bean.getFormBean(request).getParentBean().setRequestData(request);
		}
		// Field events and row add, remove, sort and column-select events share one path;
		// fireFormEvent is used only for the form-level action, and initEnv runs first in both
		// cases.
		if (fireFormEventAction.equals(action) || fireFieldEventAction.equals(action) || onAddRowAction.equals(action) || onRemRowAction.equals(action) || onSortRowAction.equals(action) || columnSelectAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean != null){
				formBean.initEnv(request);
				if (fireFieldEventAction.equals(action) || onAddRowAction.equals(action) || onRemRowAction.equals(action) || onSortRowAction.equals(action) || columnSelectAction.equals(action)){
					if ("true".equals(request.getParameter("removeIndexes"))){
						formBean.removeIndexes(request);
						// Indexes arrive one-based and joined by "-", so "2-5" removes the
						// documents at positions 1 and 4, in that order; a non-numeric part makes
						// Integer.parseInt throw.
						String[] index = StringUtil.split(request.getParameter("indexes"),"-");
						for (int i=0; i<index.length; i++){
							formBean.removeDocsByIndex(Integer.parseInt(index[i])-1);
						}
						
					}
					// The field event runs after any row removal, so it sees the reduced rows; the
					// optional row moves run after the event.
					formBean.fireFieldEvent(request);
					if ("true".equals(request.getParameter("upRowOrder"))){
						formBean.upRowOrder(request);
					}
					if ("true".equals(request.getParameter("downRowOrder"))){
						formBean.downRowOrder(request);
					}
				}
				else if (fireFormEventAction.equals(action)){
					formBean.fireFormEvent(request);
				}
			}
		}
		// These three view actions only clear the messages and exception left on the form by an
		// earlier request, then open their page, with no null check on the form bean.
		if (secretPhraseAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			formBean.clearMessages();
			formBean.clearException();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+secretPhrasePath);
		}
		if (viewSignsAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			formBean.clearMessages();
			formBean.clearException();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+verifySignaturesPath);
		}
		if (viewFieldSignsAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			formBean.clearMessages();
			formBean.clearException();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+verifyFieldSignaturesPath);
		}
		if (signFormAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean != null){
				formBean.clearMessages();
				formBean.clearException();

				//Esto quiere decir que se intentó firmar algo en el detalle de una tarea y entonces hay que guardar los comentarios que habían
				if (formBean.getParentBean() instanceof ProInstanceBean) {
					ProInstanceBean proInstanceBean = (ProInstanceBean) formBean.getParentBean();
					proInstanceBean.processComments(request);
				}

				formBean.setRequestData(request);
				formBean.signForm(request);
			}
		}
		if (signFieldAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean != null){
				formBean.setRequestData(request);
				formBean.signField(request);
			}
		}
		// If no form bean is found, no PKCS7 page is returned and the request falls through to the
		// final routing.
		if (downloadPkcs7Action.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.downloadPKCS7(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+downloadPkcs7Path);
			}
		}
		if (verifySignatureAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				int code = formBean.verifySignature(request);
				// The verification code is mapped onto the result parameter of the empty page: 1
				// gives OK, 3 gives OK_REV and every other value gives NOK.
				if (code==1){
					return new ActionRouter(emptyPath+"?result=OK");
				}
				else if (code==3){
					return new ActionRouter(emptyPath+"?result=OK_REV");	
				}
				else{
					return new ActionRouter(emptyPath+"?result=NOK");
				}
			}
		}
		if (verifyFieldSignatureAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				int code = formBean.verifyFieldSignature(request);
				if (code==1){
					return new ActionRouter(emptyPath+"?result=OK");
				}
				else if (code==3){
					return new ActionRouter(emptyPath+"?result=OK_REV");	
				}
				else{
					return new ActionRouter(emptyPath+"?result=NOK");
				}
			}
		}
		if (fireModalAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.fireModal(request);
			}
		}
		if (removeIndexesAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				boolean signedFieldProp = false;
				String fldId = request.getParameter("fldId"); 
				// A fldId that is not a number is ignored, which leaves signedFieldProp false.
				if (fldId!=null){
					try {
						FrmFieldVo fldVo = formBean.getFormFieldById(Integer.valueOf(fldId));
						// property 38: signed field
						if (fldVo!=null && fldVo.hasProperty(IProperty.PROPERTY_GRID_FORM)){
							signedFieldProp = true;
						}
					}
					catch (NumberFormatException e){
						
					}
				}
				// Grids with files, paged grids and fields with that property have their rows
				// removed on the form bean, followed by the field event when evtId is sent; every
				// other grid only has the posted data stored on the parent bean.
				if ("true".equals(request.getParameter("hasFiles")) || "true".equals(request.getParameter("pagedGrid")) || signedFieldProp){
					formBean.removeIndexes(request);
					if (request.getParameter("evtId")!=null){
						formBean.fireFieldEvent(request);
					}
					else {
						formBean.getParentBean().setRequestData(request);
					}
				}
				else {
					formBean.getParentBean().setRequestData(request);
				}
			}
		}
		if (addNewRowAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				// The posted values are stored before the new row is added, so values typed into
				// existing rows are kept.
				formBean.getParentBean().setRequestData(request);
				formBean.addNewIndex(request);
			}
		}
		if (submitDataAction.equals(action)){
			// Only the first form is used, cast to ArrayList, and its parent bean takes the data;
			// the response is OK even when there are no forms.
			Collection forms = bean.getForms();
			if (forms!=null && forms.size()>0){
				FormBean form = ((ArrayList<FormBean>)forms).get(0);
				DogmaAbstractBean abstractBean = form.getParentBean();
				abstractBean.setRequestData(request);
			}
			return new ActionRouter(emptyPath+"?result=OK");
		}
		if (submitFormDataAction.equals(action)){
			// Every form whose definition name equals frmName takes the data; a missing frmName
			// matches none and nothing is stored.
			String frmName = request.getParameter("frmName");
			Collection forms = bean.getForms();
			if (forms!=null && forms.size()>0){
				for (FormBean form: (Collection<FormBean>)forms ){
					if (form.getFormDef().getFrmName().equals(frmName)){
						form.setRequestData(request);
					}
				}
			}
			return new ActionRouter(emptyPath);
		}
		// For row and page reordering the posted values are stored first so the moved rows carry
		// their current edits.
		if (upRowOrderAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.setRequestData(request);
				formBean.upRowOrder(request);
			}
		}
		if (downRowOrderAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.setRequestData(request);
				formBean.downRowOrder(request);
			}
		}
		if (upPageOrderAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.setRequestData(request);
				formBean.upPageOrder(request);
			}
		}
		if (downPageOrderAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.setRequestData(request);
				formBean.downPageOrder(request);
			}
		}
		
		// Navigation between pages does not call setRequestData, so nothing posted with these
		// requests is stored.
		if (navFirstAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);			
			if (formBean!=null){
				formBean.navFirst(request);
			}
		}
		if (navPrevAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.navPrev(request);
			}
		}
		if (navNextAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.navNext(request);
			}
		}
		if (navLastAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.navLast(request);
			}
		}
		
		if (gotoPageAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			if (formBean!=null){
				formBean.gotoPage(request);
			}
		}
		// From here the file actions form one else-if chain, so only one of them runs; the upload
		// modal gets the row index, whether it shows in a modal (a populated grid or a form
		// already in a modal) and the parent bean description.
		if (uploadFileAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			formBean.initializeForInsertDoc();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+docUploadModalPath+"?index="+request.getParameter("index")+"&inModal="+(formBean.isPopulateGrid() || formBean.inModal)+"&frmParent="+formBean.getParentBeanDesc());
		}
		else if (updateFileAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			// The update modal opens only when the lock check passes; otherwise the request falls
			// through to the final routing.
			if (formBean.checkLockforUpdate(request)){
				formBean.initializeForUpdateDoc(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+docUploadModalPath);
			}
		}
		else if (confirmDocAction.equals(action)) {
			FormBean formBean = bean.getFormBean(request);
			formBean.synchronizeDocument(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+modalTargetPath);
		}
		else if (removeFileAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			// The file is refreshed before it is removed, and the request then falls through to
			// the final routing.
			formBean.refreshFile(request);
			formBean.removeDocument(request);
		}
		else if (lockFileAction.equals(action)){
			FormBean formBean = bean.getFormBean(request);
			formBean.lockFile(request);
			// After locking, the posted data is stored on the parent bean so the redrawn page
			// keeps the user's edits.
			formBean.getParentBean().setRequestData(request);
		}
		else if(historyAction.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+docHistoryModalPath);
		}
		else if(refreshAction.equals(action)) {
			bean.getFormBean(request).refreshFile(request);
		}else if(downloadAction.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+downloadDocumentPath+"?frmParent="+request.getParameter("frmParent"));
		}
		else if(downloadTmpAction.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+downloadDocumentTmpPath);
		}
		else if(checkModalValueAction.equals(action)) {
			FormBean fb = bean.getFormBean(request);
			// Without a form bean the check result stays empty and the check page receives an
			// empty check parameter.
			String error = "";
			if (fb!=null){
				error = fb.checkModalValue(request);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+modalValueCheckPath+"?check="+error);
		}
		/**
		 * Borra las filas de las grillas de documentos. 
		 */
		else if(clearGridRowsAction.equals(action)) {
			bean.getFormBean(request).clearGridDocuments(request);
		} else if(clearGridDataAction.equals(action)) {
			bean.getFormBean(request).clearGridData(request);
		}

		// Requests made while a relation popup bean is in the session always end on the grid page,
		// whatever bean type was resolved above.
		if (request.getSession().getAttribute("xBean")!=null){
			
			//HAY QUE PREGUNTAR SI EL PARAMETRO onbeforeunload EXISTE (SI VIENE CON VALOR FALSE)
			if(request.getParameter("onbeforeunload")!=null && request.getParameter("onbeforeunload").equals("false")) {	
				// onbeforeunload is passed on only when it is exactly "false"; any other value, or
				// none, gives the plain grid path.
				return new ActionRouter(populateGridPath+"?onbeforeunload=false");
			}else {
				return new ActionRouter(populateGridPath);
			}
			
		}
		// Entity instances go back to the entity update page; every other bean, including process
		// instances, goes to the task page.
		if (bean instanceof EntInstanceBean)
		   return new ActionRouter(updateEntityPath);
		
		return new ActionRouter(taskPath);
	}
}
