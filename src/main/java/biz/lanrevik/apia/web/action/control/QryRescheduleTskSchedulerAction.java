/*
 * Handles the requests of a screen for querying and rescheduling task scheduler entries by
 * delegating each step to one QryRescheduleTskSchedulerBean stored under the name adminBean. init
 * replaces that bean with a fresh one and shows the query view. Most other handlers fetch the
 * stored bean, call its matching method, and pass the generated XML text to the data forward in
 * the ajaxXml request attribute. goToReschedulePage and goBack switch between the reschedule and
 * query views. If no suitable bean is stored yet, a handler gets a newly initialised one without
 * any earlier query state.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.control.QryRescheduleTskSchedulerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QryRescheduleTskSchedulerAction extends BasicFavoriteLoggedAction{
	
	/**
	 * Forward names resolved through the Struts mapping: query is the target of init and goBack,
	 * and reschedule is the target only of goToReschedulePage.
	 */
	private static String queryForward ="query";
	private static String rescheduleForward ="reschedule";
	
	public QryRescheduleTskSchedulerAction() {
	}
	
	/**
	 * Replaces the stored adminBean with a newly initialised bean when reload is set, when nothing
	 * is stored, or when the stored object has another type. The type check matters because every
	 * action in this package stores its bean under the same adminBean name. For example, after
	 * ReasignRolesAction has run, the stored object is a ReasignRolesBean, so the instanceof test
	 * fails and a new bean is built and saved, which keeps the final cast from failing.
	 */
	public static QryRescheduleTskSchedulerBean staticRetrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		BasicBean basicadmin = staticRetrieveBean(reqres, "adminBean");
		
		if(reload || basicadmin== null || !(basicadmin instanceof QryRescheduleTskSchedulerBean)) {
			basicadmin = new QryRescheduleTskSchedulerBean();
			basicadmin.init(reqres);
			staticSaveBean(reqres, "adminBean", basicadmin);
		}
		// Runs on every retrieval, whether the bean is reused or new, so messages from an earlier
		// request are cleared before this one adds its own.
		basicadmin.clearMessages();
	
		return (QryRescheduleTskSchedulerBean)basicadmin;
	}
	
	protected QryRescheduleTskSchedulerBean retrieveBean(HttpServletRequestResponse reqres) {
		return retrieveBean(reqres, false);
	}
	
	protected QryRescheduleTskSchedulerBean retrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		return staticRetrieveBean(reqres, reload);
	}
	
	/**
	 * Passing true forces a new bean even when one of the right type is already stored, so
	 * entering the screen drops any earlier query state.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres, true);
		return mapping.findForward(queryForward);
	}
	
	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse reqres){
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		return bean;
	}
	
	/**
	 * Like the other XML handlers, converts the bean's result to text and stores it in the ajaxXml
	 * request attribute, which is the value the data forward receives.
	 */
	public ActionForward loadTaskScheduler(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.loadTaskScheduler(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	
		return mapping.findForward("data");
	}
	
	public ActionForward searchQuery(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response)
	throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.searchQuery(reqres,false);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	
		return mapping.findForward("data");
	}
	
	/**
	 * Only passes reqres to the bean and sets no ajaxXml attribute itself before forwarding to
	 * data.
	 */
	public ActionForward loadAdditionalFilters(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		bean.loadAdditionalFilters(reqres);
		return mapping.findForward("data");
	}
	
	public ActionForward loadQuery(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		bean.loadQuery(reqres);
		return mapping.findForward("data");
	}
	
	public ActionForward canReschedule(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.canReschedule(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Switches to the reschedule view without retrieving or changing the bean.
	 */
	public ActionForward goToReschedulePage(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
	
		return mapping.findForward(rescheduleForward);
	}
	
	/**
	 * Lets the bean run its goBack step on the stored state before the query view is shown again.
	 */
	public ActionForward goBack(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		bean.goBack(reqres);
		return mapping.findForward(queryForward);
	}
	
	public ActionForward adtInfo(ActionMapping mapping, ActionForm lform,	HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		AjaxXml  ajaxXml = bean.loadAdditionalInformation(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * The bean method returns a BaseXml rather than an AjaxXml, but its generated text goes into
	 * the same ajaxXml attribute.
	 */
	public ActionForward getExecutionSchedulerWeek(ActionMapping mapping, ActionForm lform,	HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		BaseXml  xml = bean.getExectuionSchedulerWeek(reqres);
		reqres.getRequest().setAttribute("ajaxXml",xml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward confirmReschedule(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		QryRescheduleTskSchedulerBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml =  bean.confirmReschedule(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
}
