/*
 * Struts dispatch-style actions for the users-substitute admin screens. Each action wraps the
 * request and response, fetches the UsersSubstituteBean kept under the shared name "adminBean",
 * and then does one of two things: it forwards to a list or edit view, or it asks the bean for an
 * AjaxXml reply whose generated text is stored as the "ajaxXml" request attribute before
 * forwarding to "data". The bean carries state from one request to the next, including a
 * hierarchy-mode flag that the "hierarchy" request parameter switches on. init is the only action
 * that forces a fresh bean; the others reuse the stored bean and build one only when none of the
 * right type is found.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.UsersSubstituteBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.UsersSubstitutesVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersSubstituteAction extends BasicLoggedAdminAction<UsersSubstitutesVo> {
	/**
	 * Forward names looked up in the Struts mapping; the plain list view is named by the literal
	 * "list" below rather than by a constant.
	 */
	public static final String FORWARD_LIST_HIERARCHY = "list_hierarchy";
	public static final String FORWARD_DATA = "data";
	public static final String FORWARD_EDIT = "edit";
	public static final String FORWARD_EDIT_HIERARCHY = "edit_hierarchy";

	public UsersSubstituteBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	protected UsersSubstituteBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse requestResponse, String sessionName) {
		return BasicAction.staticRetrieveBean(requestResponse, sessionName);
	}

	/**
	 * Returns the bean stored under "adminBean" and replaces it when forceNew is set, when nothing
	 * is stored, or when the stored object is of another type, as happens when another admin
	 * screen left its own bean under the same name. A replacement is built, initialised from the
	 * request and saved; an existing bean is returned without being saved again.
	 */
	public static UsersSubstituteBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		String adminBeanName = "adminBean";
		boolean instantiate = false;

		BasicBean bean = staticRetrieveBean(requestResponse, adminBeanName);

		if (forceNew || bean == null || !(bean instanceof UsersSubstituteBean)) {
			bean = new UsersSubstituteBean("apia.control.UsersSubstituteBean");
			bean.init(requestResponse);
			instantiate = true;
		}

		if (instantiate) {
			BasicAction.staticSaveBean(requestResponse, adminBeanName, bean);
		}
		// Runs on every retrieval, whether the bean is new or reused, so each request starts from
		// cleared messages.
		bean.clearMessages();
		UsersSubstituteBean retVal = (UsersSubstituteBean) bean;

		/*validamos si el listado va a trabajar por jerarquias o asignaciones individuales*/
		HttpServletRequest request = requestResponse.getRequest();
		// This only switches hierarchy mode on. A request without the parameter leaves the flag as
		// it was, so on a reused bean the mode stays set until a new bean is built, for example by
		// init.
		if (request.getParameter("hierarchy") != null) {
			retVal.setMode_hierarchy(true);
		}

		return retVal;
	}

	/**
	 * List and admin lookups all return the same stored bean, so list and edit actions share its
	 * state.
	 */
	public BasicListBean<UsersSubstitutesVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * Forces a fresh bean, then picks the view from the raw request parameter rather than from the
	 * bean flag; when the parameter is present, the retrieval above has also put the new bean into
	 * hierarchy mode.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse, true);

		if (request.getParameter("hierarchy") == null)
			return mapping.findForward("list");
		else
			return mapping.findForward(FORWARD_LIST_HIERARCHY);
	}

	/**
	 * singleAdd is not used here; unlike the design-screen actions, this never forces a new bean.
	 */
	public BasicAdminBean<UsersSubstitutesVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean singleAdd) {
		return retrieveBean(requestResponse);
	}

	public BasicAdminBean<UsersSubstitutesVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * Unlike init, the view follows the flag stored in the bean. A list request without the
	 * parameter still shows the hierarchy list if the bean was put in that mode earlier.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);

		UsersSubstituteBean thisBean = retrieveBean(requestResponse);

		if (thisBean.isMode_hierarchy())
			return mapping.findForward(FORWARD_LIST_HIERARCHY);
		else
			return mapping.findForward("list");
	}

	/**
	 * The Ajax actions from here on share one pattern: the bean builds an AjaxXml reply, its
	 * generated text is stored under "ajaxXml", and the "data" forward is returned.
	 */
	public ActionForward confirm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean thisBean = retrieveBean(requestResponse);
		AjaxXml xmlAjax = thisBean.confirm(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	public ActionForward showHistory(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean thisBean = retrieveBean(requestResponse);
		AjaxXml xmlAjax = thisBean.history(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	public ActionForward startRemoveSub(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean thisBean = retrieveBean(requestResponse);
		AjaxXml xmlAjax = thisBean.startRemoveSub(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	public ActionForward confirmRemoveSub(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean thisBean = retrieveBean(requestResponse);
		AjaxXml xmlAjax = thisBean.confirmRemoveSub(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	/**
	 * Goes through getAdminBean and casts back. The cast holds because getAdminBean returns the
	 * UsersSubstituteBean from retrieveBean; true is passed on to getDataGrid.
	 */
	public ActionForward getUserGroups(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BasicAdminBean<UsersSubstitutesVo> thisBean = getAdminBean(mapping, requestResponse);
		AjaxXml xmlAjax = ((UsersSubstituteBean) thisBean).getDataGrid(requestResponse, true);
		requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	/**
	 * canCreate and checkOnlyView both run on the bean before the view is chosen, and the choice
	 * between the two edit views depends only on hierarchy mode.
	 */
	public ActionForward startCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean bean = (UsersSubstituteBean) getAdminBean(mapping, requestResponse, false);
		bean.canCreate(requestResponse);
		bean.checkOnlyView(requestResponse);

		if (bean.isMode_hierarchy())
			return mapping.findForward(FORWARD_EDIT_HIERARCHY);
		else
			return mapping.findForward(FORWARD_EDIT);
	}

	public ActionForward verifyUser(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean bean = (UsersSubstituteBean) getAdminBean(mapping, requestResponse, false);
		AjaxXml xml = bean.existSubUser(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward(FORWARD_DATA);
	}

	/**
	 * Opens an edit view only when canUpdate returns true; otherwise control passes to the
	 * inherited refresh action with the same arguments.
	 */
	public ActionForward startUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean bean = (UsersSubstituteBean) getAdminBean(mapping, requestResponse, false);
		if (bean.canUpdate(requestResponse)) {
			bean.checkOnlyView(requestResponse);
			if (bean.isMode_hierarchy())
				return mapping.findForward(FORWARD_EDIT_HIERARCHY);
			else
				return mapping.findForward(FORWARD_EDIT);
		}
		else
			return refresh(mapping, form, request, response);
	}

	/**
	 * Uses retrieveBean directly rather than getAdminBean; both return the same stored bean.
	 */
	public ActionForward userSelected(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		UsersSubstituteBean bean = retrieveBean(requestResponse);
		AjaxXml xml = bean.userSelected(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward(FORWARD_DATA);
	}
}
