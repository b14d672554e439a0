/*
 * Handles the dashboard design screen by routing each request to one DashboardsBean stored under
 * the "adminBean" key through BasicAction's retrieve and save helpers. init rebuilds that bean and
 * forwards to the list view. Every other handler reuses the stored bean, calls one bean method
 * with the wrapped request and response, and forwards to "data". When the bean method returns an
 * AjaxXml, the handler renders it with generate() into the request attribute "ajaxXml". The
 * base-class hooks getAdminBean and getListBean return the same stored bean, so base-class list
 * and admin logic work on the state these handlers change.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.DashboardsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DashboardVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Dashboards action
 */
public class DashboardsAction extends BasicLoggedAdminAction<DashboardVo> {
	/**
	 * Shortcut for the two-argument form with reload false, so an existing dashboards bean is
	 * reused rather than rebuilt.
	 */
	public static DashboardsBean staticRetrieveBean(HttpServletRequestResponse response) {
		return DashboardsAction.staticRetrieveBean(response, false);
	}

	/**
	 * Returns the dashboards bean for this request and creates one only when needed. The
	 * "adminBean" key is also used by DocumentationAction, so the slot may hold another bean type,
	 * and the instanceof test then replaces it. Example: on a first visit the slot is null, so a
	 * new bean is built, initialised and saved. A second call with reload false finds the
	 * DashboardsBean and returns it with only its messages cleared.
	 */
	public static DashboardsBean staticRetrieveBean(HttpServletRequestResponse response, boolean reload) {
		BasicBean bean = BasicAction.staticRetrieveBean(response, "adminBean");
		if (reload || bean == null || !(bean instanceof DashboardsBean)) {
			bean = new DashboardsBean("apia.administration.DashboardsAction");
			// init runs before the bean is saved, so later requests that read the key get an
			// initialised bean.
			bean.init(response);
			BasicAction.staticSaveBean(response, "adminBean", bean);
		}
		// Runs on every retrieval, for a new or a reused bean, so messages set during an earlier
		// request do not carry into this one.
		bean.clearMessages();
		return (DashboardsBean) bean;
	}

	protected DashboardsBean retrieveBean(HttpServletRequestResponse response) {
		return this.retrieveBean(response, false);
	}

	/**
	 * The instance methods and the base-class hooks all go through this one static lookup, so they
	 * always see the same stored object.
	 */
	protected DashboardsBean retrieveBean(HttpServletRequestResponse response, boolean reload) {
		return DashboardsAction.staticRetrieveBean(response, reload);
	}

	/**
	 * Base-class hook that passes reload straight through, so a true value discards the stored
	 * bean and builds a new one.
	 */
	@Override
	public BasicAdminBean<DashboardVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response,
			boolean reload) {
		return retrieveBean(response, reload);
	}

	@Override
	public BasicAdminBean<DashboardVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response) {
		return retrieveBean(response);
	}

	/**
	 * The list bean is the same DashboardsBean object as the admin bean, because both come from
	 * the same "adminBean" slot.
	 */
	@Override
	public BasicListBean<DashboardVo> getListBean(ActionMapping mapping, HttpServletRequestResponse response) {
		return retrieveBean(response);
	}

	/**
	 * Entry point that forces reload, so every visit to the screen starts from a freshly built
	 * bean before the list view is shown.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		this.retrieveBean(httpServletRequestResponse, true);
		return mapping.findForward("list");
	}

	/**
	 * Unlike the AjaxXml handlers, the action sets no ajaxXml attribute here, so what the data
	 * view receives depends on the bean call alone.
	 */
	public ActionForward loadXmlHomePageTemplate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean dashboardsBean = this.retrieveBean(httpServletRequestResponse);
		dashboardsBean.loadXmlHomePageTemplate(httpServletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward loadPanels(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		adminBean.loadPanels(httpServletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward addPanels(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		adminBean.addPanels(httpServletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward getTemplateHtml(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		// generate() is applied before storing, so the attribute holds the rendered result rather
		// than the AjaxXml object.
		AjaxXml ajaxXml = adminBean.getTemplateHtml(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward removePanel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.removePanel(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward updatePanel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.updatePanel(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Leaves the stored bean as it is and only selects the list view; only init rebuilds the bean.
	 */
	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("list");
	}

	/**
	 * This handler and setDefaultDashboard share the stored bean, so state the first call leaves
	 * in it is still there when the second request arrives.
	 */
	public ActionForward startSetDefaultDashboard(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.startSetDefaultDashboard(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward setDefaultDashboard(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.setDefaultDashboard(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Like loadPanels, the action stores no ajaxXml attribute for this call.
	 */
	public ActionForward loadDshPanelsResponsive(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		adminBean.loadDshPanelsResponsive(httpServletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward checkDefaultDashboards(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.checkDefaultDashboards(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward setAllDefaultDashboard(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.setAllDefaultDashboard(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Retrieved without reload, so the bean carries whatever state earlier handlers in the same
	 * slot left behind.
	 */
	public ActionForward reloadDashboardForUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DashboardsBean adminBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = adminBean.reloadDashboardForUsers(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
}
