/*
 * Struts dispatch action for translation administration that keeps one TranslationsBean in the
 * "adminBean" slot it shares with other admin actions. Unlike document handling in TasksAction,
 * uploads, downloads and recording are done by calling the bean directly. Most handlers call one
 * bean method that returns AjaxXml, store the generated text in the "ajaxXml" request attribute
 * and forward to "data". init starts over with a fresh bean, and translate checks update rights
 * before building its modal.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.IAutoCompleteCaller;
import biz.lanrevik.apia.web.bean.design.TranslationsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TranslationVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TranslationsAction extends BasicLoggedAdminAction<TranslationVo> implements IAjaxUploadAction  {
	private static String FORWARD_TRANSLATE = "translate";
	/**
	 * Forward name used by download.
	 */
	private static String FORWARD_DOWNLOAD = "download";
	
	/**
	 * Same as the two-argument form with forceNew false, so an existing TranslationsBean is
	 * reused.
	 */
	public static TranslationsBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	
	/**
	 * Replaces the slot's content when it is empty, holds another screen's bean or forceNew is
	 * true; the new bean is initialised before it is saved, and the final cast cannot fail.
	 */
	public static TranslationsBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");		
		if (forceNew || basicBean == null || !(basicBean instanceof TranslationsBean)) {
			basicBean = new TranslationsBean(TranslationsAction.class);
			basicBean.init(requestResponse);
			BasicAction.staticSaveBean(requestResponse, "adminBean", basicBean);
		}
						
		return (TranslationsBean) basicBean;
	}
	
	/**
	 * Plain pass-through that may return null or a bean of another type.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse requestResponse, String typeName) {
		return BasicAction.staticRetrieveBean(requestResponse, typeName);
	}
	
	protected TranslationsBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}
	
	protected TranslationsBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}
	
	/**
	 * newSearch is passed on as forceNew, so a new search discards the current TranslationsBean
	 * and its state.
	 */
	@Override
	public BasicAdminBean<TranslationVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean newSearch) {
		return retrieveBean(requestResponse, newSearch);
	}

	@Override
	public BasicAdminBean<TranslationVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * List and admin views share one bean, so list state set through either is the same.
	 */
	@Override
	public BasicListBean<TranslationVo> getListBean(ActionMapping mapping,
			HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	/**
	 * Forces a new bean before forwarding to "list", so no earlier translation state is shown.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
	
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse).uploadStart(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Sets no "ajaxXml" attribute, so the "data" response depends only on what uploadFiles writes.
	 */
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse).uploadFiles(requestResponse);
		return mapping.findForward("data");
	}

	/**
	 * Messages are added to the status XML before generate is called, so they appear in the text
	 * stored for the "data" view; generating first would leave them out.
	 */
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		TranslationsBean bean = retrieveBean(requestResponse);
		AjaxXml resultXml = bean.uploadStatus(requestResponse);
		bean.generateXmlMessages(requestResponse, resultXml);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * Only when the bean reports that the user may update is the translate modal built; otherwise
	 * the inherited refresh handler answers instead.
	 */
	public ActionForward translate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		TranslationsBean bean = retrieveBean(requestResponse);
		if (bean.canUpdate(requestResponse)) {
			AjaxXml resultXml = bean.prepareTranslateModal(requestResponse);
			requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
			// Auto-complete access is granted only when the bean implements IAutoCompleteCaller,
			// and only after the modal XML has been stored.
			if (bean instanceof IAutoCompleteCaller) {
				((IAutoCompleteCaller) bean).allowAutoCompleteObjectAccess(requestResponse);
			}
			return mapping.findForward("data");
		}
		return refresh(mapping, form, request, response);
	}
	
	/**
	 * Only makes sure a bean exists in the slot before forwarding to the "download" view, which
	 * reads it.
	 */
	public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		retrieveBean(new HttpServletRequestResponse(request, response));		
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	
	public ActionForward selectUpload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse).selectUpload(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Passing false reuses the stored bean, exactly as the one-argument retrieveBean does.
	 */
	public ActionForward prepareModalDownload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse, false).prepareModalDownload(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward startDownload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse, false).startDownload(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * startRecording and stopRecording work on the same stored bean, so whatever state the first
	 * leaves there is what the second finds.
	 */
	public ActionForward startRecording(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse, false).startRecording(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward stopRecording(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml resultXml = retrieveBean(requestResponse, false).stopRecording(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", resultXml.generate());
		return mapping.findForward("data");
	}

}
