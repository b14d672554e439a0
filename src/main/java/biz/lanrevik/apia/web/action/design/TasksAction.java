/*
 * Struts dispatch action for task administration that keeps one TasksBean in the bean slot named
 * "adminBean", which other admin actions also use. Nearly every handler wraps the request and
 * response, fetches that bean and passes it to a new DocumentAction, which does the document work
 * and picks the forward. The bean therefore carries all state between calls, while each
 * DocumentAction lives for one request only. init replaces the bean with a fresh one.
 * loadNotifications and getLanguages call the bean directly and answer through the "data" forward.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.TasksBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TaskVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TasksAction extends BasicLoggedAdminAction<TaskVo> implements IDocumentAction {
	/**
	 * Forward name returned by init to show the task list.
	 */
	public static final String FORWARD_LIST = "list";

	/**
	 * List and admin views get the same TasksBean from the "adminBean" slot, so paging or
	 * filtering in one is seen by the other.
	 */
	public BasicListBean<TaskVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * Reuses the stored bean and creates one only when the slot holds no TasksBean.
	 */
	protected TasksBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	protected TasksBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}

	/**
	 * Passes through to BasicAction with no type check and no creation, so the result may be null
	 * or a bean of any type.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse requestResponse, String typeName) {
		return BasicAction.staticRetrieveBean(requestResponse, typeName);
	}

	/**
	 * If the slot is empty or holds another screen's bean, for example a TranslationsBean, the
	 * instanceof test fails. A new TasksBean is then built, initialised and saved, replacing that
	 * bean, so the cast at the end cannot fail. With forceNew true, an existing TasksBean is
	 * discarded as well.
	 */
	public static TasksBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		if (forceNew || basicBean == null || !(basicBean instanceof TasksBean)) {
			basicBean = (BasicBean) new TasksBean("apia.design.TasksBean");
			// The bean is initialised before it is saved, so later requests never find an
			// uninitialised bean in the slot.
			basicBean.init(requestResponse);
			BasicAction.staticSaveBean(requestResponse, "adminBean", basicBean);
		}

		return (TasksBean) basicBean;
	}

	/**
	 * Each document handler below builds its DocumentAction around the TasksBean current for this
	 * request, so document state is read from and written to that bean. Which forward is returned
	 * is decided by DocumentAction, not here.
	 */
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.ajaxUploadStart(mapping, form, request, response);
	}

	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.ajaxUploadFile(mapping, form, request, response);
	}

	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.ajaxUploadFileStatus(mapping, form, request, response);
	}

	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.ajaxLoadCurrent(mapping, form, request, response);
	}

	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.ajaxRemoveDocument(mapping, form, request, response);
	}

	/**
	 * Delegates the download to DocumentAction, which receives the raw response.
	 */
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.downloadDocument(mapping, form, request, response);
	}

	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.getDocumentInfo(mapping, form, request, response);
	}

	/**
	 * Lock checking and locking both go through the same bean, so a lock taken by lockDocument is
	 * seen by later calls only through the state that DocumentAction keeps in it.
	 */
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.checkLockDocument(mapping, form, request, response);
	}

	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.lockDocument(mapping, form, request, response);
	}

	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.reloadMetadata(mapping, form, request, response);
	}

	/**
	 * forceNew is not passed on, so this returns the stored TasksBean whenever one exists, even
	 * when a new bean was asked for; only init or a bean of another type triggers a new one.
	 */
	public BasicAdminBean<TaskVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean forceNew) {
		return retrieveBean(requestResponse);
	}

	public BasicAdminBean<TaskVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * Calls retrieveBean with forceNew true to drop any earlier task state, then forwards to
	 * "list", which reads the new bean.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		this.retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward(FORWARD_LIST);
	}

	/**
	 * Sets no "ajaxXml" attribute here, so whatever the "data" view outputs depends on what
	 * bean.loadNotifications leaves in the request or response.
	 */
	public ActionForward loadNotifications(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		TasksBean bean = this.retrieveBean(requestResponse);
		bean.loadNotifications(requestResponse);
		return mapping.findForward("data");
	}

	/**
	 * The bean builds the language list as Xml, and the generated text is placed in the "ajaxXml"
	 * request attribute that the "data" view reads.
	 */
	public ActionForward getLanguages(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		TasksBean bean = this.retrieveBean(requestResponse);
		Xml resultXml = bean.getLanguages(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * processDroppedFiles, confirmDropModal and saveDroppedFiles all act on the same bean, so
	 * anything one of them stores there is visible to the next.
	 */
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.processDroppedFiles(mapping, form, request, response);
	}

	public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.confirmDropModal(mapping, form, request, response);
	}

	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.saveDroppedFiles(mapping, form, request, response);
	}

	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.getDocTypeInformation(mapping, form, request, response);
	}

	/**
	 * Hands the request to DocumentAction with the same bean, so the association is recorded in
	 * the state held by that bean.
	 */
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.associateExistingFile(mapping, form, request, response);
	}

	/**
	 * Folder structure loading is also delegated, and its forward comes from DocumentAction.
	 */
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action = new DocumentAction(this.retrieveBean(requestResponse));
		return action.loadFolderStructure(mapping, form, request, response);
	}
}
