/*
 * Struts action for managing shortened URLs, kept as one UrlShortenerBean in the shared
 * "adminBean" slot. init rebuilds the bean and forwards to "list", and list forwards without
 * touching it. Create and update are each split into a start request and a confirm request, and
 * delete is a single request. All of them go through the same stored bean and put its AjaxXml text
 * into "ajaxXml" before forwarding to "data".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.UrlShortenerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ShortenedUrlsVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UrlShortenerAction extends BasicLoggedAdminAction<ShortenedUrlsVo> {

	public static final String FORWARD_LIST = "list";

	@Override
	public BasicListBean<ShortenedUrlsVo> getListBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	protected UrlShortenerBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	protected UrlShortenerBean retrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		return staticRetrieveBean(hsrr, recreate);
	}

	/**
	 * Raw access to any named slot, with no type check, no creation and no clearing of messages.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse hsrr, String scopeName) {
		return BasicAction.staticRetrieveBean(hsrr, scopeName);
	}

	/**
	 * editMode is ignored, so the stored bean is returned and never rebuilt.
	 */
	@Override
	public BasicAdminBean<ShortenedUrlsVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr,
			boolean editMode) {
		return retrieveBean(hsrr);
	}

	@Override
	public BasicAdminBean<ShortenedUrlsVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	/**
	 * A bean is built, initialised and saved when recreate is true, the slot is empty, or it holds
	 * another screen's bean. After visiting styles, for example, the first call here replaces the
	 * StylesBean.
	 */
	public static UrlShortenerBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
		if (recreate || bean == null || !(bean instanceof UrlShortenerBean)) {
			bean = new UrlShortenerBean("apia.administration.UrlShortenerBean");
			bean.init(hsrr);
			BasicAction.staticSaveBean(hsrr, "adminBean", bean);
		}
		bean.clearMessages();
		return (UrlShortenerBean) bean;
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Rebuilding on init resets any filter and page the previous bean held.
		retrieveBean(hsrr, true);
		return mapping.findForward(FORWARD_LIST);
	}

	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward(FORWARD_LIST);
	}

	public ActionForward startCreateURL(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Create, update and delete reuse the stored bean, so the list keeps its filter and page.
		UrlShortenerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.startCreateURL(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward confirmCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The confirm step reads the same stored bean that the start step used.
		UrlShortenerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.confirmCreate(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward startUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		UrlShortenerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.startUpdate(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward confirmUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Update follows the same two-step pattern as create, through startUpdate and then
		// confirmUpdate.
		UrlShortenerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.confirmUpdate(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deleteUrl(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Deletion is one request with no separate start step, and it calls the bean's deleteURL.
		UrlShortenerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.deleteURL(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}
}
