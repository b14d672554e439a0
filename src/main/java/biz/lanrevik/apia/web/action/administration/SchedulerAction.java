/*
 * Struts action for scheduler administration, backed by one SchedulerBean kept in the "adminBean"
 * slot that other admin actions share. init and initGlobal rebuild the bean and forward to "list",
 * and initGlobal also marks the new bean as global. Every other handler reuses the stored bean,
 * which is created only when the slot is empty or holds another type, and passes the request to
 * it. runNow, enableDisable and the show and reload handlers put the bean's AjaxXml text into
 * "ajaxXml". loadParameters, loadPools, liveData, adtInformation and showBinding set nothing on
 * the request here. All handlers forward to "data", except liveView, which forwards to "liveView".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.SchedulerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.SchBusClaActivityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SchedulerAction extends BasicLoggedAdminAction<SchBusClaActivityVo> {

	private static final String FORWARD_LIVE_VIEW = "liveView";

	/**
	 * This overload never forces a rebuild, so it returns the stored scheduler bean whenever one
	 * is present.
	 */
	public static SchedulerBean staticRetrieveBean(HttpServletRequestResponse hsrr) {
		return staticRetrieveBean(hsrr, false);
	}

	/**
	 * The instanceof check makes arriving from another admin screen replace that screen's bean.
	 * For example, if a StylesBean sits in "adminBean", the first call here swaps in a new
	 * SchedulerBean. clearMessages runs on every call, not only when a bean is created.
	 */
	public static SchedulerBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
		if (recreate || bean == null || !(bean instanceof SchedulerBean)) {
			bean = new SchedulerBean("apia.administration.SchedulerAction");
			bean.init(hsrr);

			BasicAction.staticSaveBean(hsrr, "adminBean", bean);
		}
		bean.clearMessages();
		return (SchedulerBean) bean;
	}

	protected SchedulerBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	protected SchedulerBean retrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		return staticRetrieveBean(hsrr, recreate);
	}

	/**
	 * The recreate flag is passed straight through, so the base class can force a fresh bean
	 * through this overload.
	 */
	@Override
	public BasicAdminBean<SchBusClaActivityVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr,
			boolean recreate) {
		return retrieveBean(hsrr, recreate);
	}

	@Override
	public BasicAdminBean<SchBusClaActivityVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	/**
	 * The list view and the admin view get the same bean instance from the shared slot.
	 */
	@Override
	public BasicListBean<SchBusClaActivityVo> getListBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Builds a new bean and leaves the global flag untouched; only initGlobal calls setGlobal.
		retrieveBean(hsrr, true);
		return mapping.findForward("list");
	}

	public ActionForward initGlobal(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// setGlobal is called on the instance returned after the bean has been created and saved,
		// and it must follow the rebuild. If it ran before a recreating retrieve, the flag would
		// land on a bean that is then replaced.
		SchedulerBean schedulerBean = retrieveBean(hsrr, true);
		schedulerBean.setGlobal(true);
		return mapping.findForward("list");
	}

	public ActionForward runNow(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// runNow and enableDisable return AjaxXml, which is turned into text for the "data" view.
		AjaxXml axml = retrieveBean(hsrr).runNow(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward enableDisable(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml axml = retrieveBean(hsrr).enableDisable(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadParameters(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Unlike runNow, no "ajaxXml" attribute is set here, so the "data" view gets only what the
		// bean call itself produced. loadPools below follows the same pattern.
		retrieveBean(hsrr).loadParameters(hsrr);
		return mapping.findForward("data");
	}

	public ActionForward loadPools(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		retrieveBean(hsrr).loadPools(hsrr);
		return mapping.findForward("data");
	}

	// livedata
	public ActionForward liveView(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Prepares the stored bean, then forwards to its own "liveView" page rather than to
		// "data".
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		bean.prepareForLiveView(hsrr);
		return mapping.findForward(FORWARD_LIVE_VIEW);
	}

	public ActionForward liveData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Sets no request attribute, like loadParameters.
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		bean.liveData(hsrr);
		return mapping.findForward("data");
	}

	public ActionForward adtInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// adtInformation and showBinding below also set nothing on the request themselves.
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		bean.adtInformation(hsrr);
		return mapping.findForward("data");
	}

	public ActionForward showBinding(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		bean.showBinding(hsrr);
		return mapping.findForward("data");
	}

	public ActionForward showSchInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// showSchInfo, showWaitingSchedulers, reloadSchedulers, reloadSchWarning and getSchNode
		// all follow the AjaxXml-to-"ajaxXml" pattern and forward to "data".
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.showSchInfo(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward showWaitingSchedulers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.showWaitingSchedulers(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward reloadSchedulers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.reloadSchedulers(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward reloadSchWarning(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		AjaxXml axml = bean.reloadSchWarning(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getSchNode(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		SchedulerBean bean = retrieveBean(hsrr);
		// Uses the stored bean as it is, so no rebuild takes place even when a scheduler node is
		// requested.
		AjaxXml ajaxXml = bean.getSchNode(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
}
