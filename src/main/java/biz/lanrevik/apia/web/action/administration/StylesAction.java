/*
 * Struts action for style administration, kept as one StylesBean in the shared "adminBean" slot.
 * init rebuilds the bean, while list and downloadStyle only forward and never touch it. General
 * file upload is handled by wrapping the stored bean in a new DocumentAction for each request.
 * Image upload instead calls the bean's uploadImage methods: start and status write their XML to
 * "ajaxXml", and the file step writes nothing. The remaining handlers pass the request to the
 * stored bean and, except reloadStyles, forward to "data".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.StylesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.StyleVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StylesAction extends BasicLoggedAdminAction<StyleVo> implements IAjaxUploadAction {

	/**
	 * Forward names used by init, list and downloadStyle.
	 */
	public static final String FORWARD_LIST = "list";
	public static final String FORWARD_DOWNLOAD = "download";

	@Override
	public BasicListBean<StyleVo> getListBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	protected StylesBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	protected StylesBean retrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		return staticRetrieveBean(hsrr, recreate);
	}

	/**
	 * Returns whatever is stored under the given scope name, with no type check, no creation and
	 * no message clearing.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse hsrr, String scopeName) {
		return BasicAction.staticRetrieveBean(hsrr, scopeName);
	}

	/**
	 * editMode is ignored, so this overload also returns the stored bean and never rebuilds it.
	 */
	@Override
	public BasicAdminBean<StyleVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr,
			boolean editMode) {
		return retrieveBean(hsrr);
	}

	@Override
	public BasicAdminBean<StyleVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	/**
	 * Same rules as the other admin actions: a new bean is built when recreate is true, the slot
	 * is empty, or the slot holds a non-StylesBean. Messages are cleared on every call.
	 */
	public static StylesBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
		if (recreate || bean == null || !(bean instanceof StylesBean)) {
			bean = new StylesBean("apia.administration.StylesBean");
			bean.init(hsrr);
			BasicAction.staticSaveBean(hsrr, "adminBean", bean);
		}
		bean.clearMessages();
		return (StylesBean) bean;
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		retrieveBean(hsrr, true);
		return mapping.findForward(FORWARD_LIST);
	}

	/**
	 * Forwards only; the stored bean is neither fetched nor refreshed, and its messages are not
	 * cleared.
	 */
	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward(FORWARD_LIST);
	}

	public ActionForward downloadStyle(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Forwards to "download" without reading the request or the bean.
		return mapping.findForward(FORWARD_DOWNLOAD);
	}

	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// A new DocumentAction is built for every upload request, so state carries over between
		// the start, file and status calls only through the stored bean.
		return new DocumentAction(retrieveBean(hsrr)).ajaxUploadFile(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(hsrr)).ajaxUploadFileStatus(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(hsrr)).ajaxUploadStart(mapping, form, request, response);
	}

	public ActionForward confirmReplace(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Passing false matches the one-argument retrieveBean, so confirmReplace works on the bean
		// that holds the current upload.
		AjaxXml axml = retrieveBean(hsrr, false).confirmReplace(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadStartImage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The image start and status steps return a BaseXml rather than an AjaxXml, but it is
		// generated into the same "ajaxXml" attribute.
		BaseXml xml = retrieveBean(hsrr).uploadImageStart(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadImageFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The image file step sets no attribute; its outcome is read later through
		// ajaxUploadFileStatusImage.
		retrieveBean(hsrr).uploadImageFile(hsrr);
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadFileStatusImage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		BaseXml xml = retrieveBean(hsrr).uploadImageStatus(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward checkCreateStyFunc(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Same AjaxXml-to-"ajaxXml" pattern as confirmReplace.
		AjaxXml axml = retrieveBean(hsrr, false).checkCreateStyFunc(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Declared void, so this handler returns no ActionForward at all, unlike every other handler
	 * here.
	 */
	public void reloadStyles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		retrieveBean(hsrr, false).reloadStyles(hsrr);
	}

	public ActionForward synchronizeStyles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The synchronization result goes to the "data" view as AjaxXml text.
		AjaxXml axml = retrieveBean(hsrr, false).synchronizeStyles(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}
}
