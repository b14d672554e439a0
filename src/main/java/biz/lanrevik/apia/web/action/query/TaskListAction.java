/*
 * Drives the task list screen with a TaskListContainerBean kept under the shared "queryBean" key.
 * Besides the inherited query actions, it lets the user acquire and release tasks, switch the task
 * view, start work on a task, and load or save modal column settings. acquire, release and
 * changeTaskView each call the bean and then the inherited refresh, which fetches the same stored
 * bean and reloads the list. QueryExecutionAction's static lookup also calls this class's
 * staticRetrieveBean when a working mode parameter is present.
 */
package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.TaskListContainerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TaskListAction extends QueryExecutionAction<TaskListContainerBean> {
	
	public static TaskListContainerBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	/**
	 * Replaces the stored bean with a new initialized container when forceNew is set, nothing is
	 * stored, or another bean type is stored. A working-mode lookup from QueryExecutionAction can
	 * therefore replace another query's bean under "queryBean".
	 */
	public static TaskListContainerBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(request, "queryBean");
		
		if (forceNew || (basicBean == null) || (!(basicBean instanceof TaskListContainerBean))) {
			basicBean = new TaskListContainerBean();
			
			basicBean.init(request);
			
			BasicAction.staticSaveBean(request, "queryBean", basicBean);
		}
		
		TaskListContainerBean bean = (TaskListContainerBean) basicBean;
		
		return bean;
	}
	
	protected TaskListContainerBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	protected TaskListContainerBean retrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		return staticRetrieveBean(request, forceNew);
	}
	
	/**
	 * Overrides the inherited doExport with the same marker cookie. The name is "userQry" plus the
	 * "tabId" parameter, the lifetime is 1000 seconds, and the cookie is secure only with SSL.
	 */
	public ActionForward doExport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(httpServletRequestResponse).doExport(httpServletRequestResponse);
		
		Cookie cookie = new Cookie("userQry" + request.getParameter("tabId"), null);
		cookie.setValue("true");
		cookie.setPath(Parameters.ROOT_PATH);
		cookie.setMaxAge(1 * 1000);
		if (Configuration.SSL)
			cookie.setSecure(true);
		response.addCookie(cookie);
		
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	
	/**
	 * The two forwards viewList chooses between, depending on whether the bean is in ready mode.
	 */
	public static final String FORWARD_VIEW_READY = "viewReady";
	
	public static final String FORWARD_VIEW_ACQUIRED = "viewAcquired";
	
	public ActionForward viewList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// True selects "viewReady"; false selects "viewAcquired".
		boolean isReadyMode = retrieveBean(httpServletRequestResponse).isReadyMode(httpServletRequestResponse);
		
		return mapping.findForward(isReadyMode ? FORWARD_VIEW_READY : FORWARD_VIEW_ACQUIRED);
	}
	
	public ActionForward acquire(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// The bean changes task ownership first, so the following refresh reloads a list that
		// already reflects the acquisition.
		retrieveBean(httpServletRequestResponse).acquire(httpServletRequestResponse);
		
		return refresh(mapping, form, request, response);
	}
	
	public ActionForward release(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Same order as acquire: release on the bean, then refresh the list through "data".
		retrieveBean(httpServletRequestResponse).release(httpServletRequestResponse);
		
		return refresh(mapping, form, request, response);
	}
	
	public ActionForward work(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Unlike acquire and release, no refresh follows; the response goes straight to "data".
		retrieveBean(httpServletRequestResponse).work(httpServletRequestResponse);
		
		return mapping.findForward("data");
	}
	
	public ActionForward changeTaskView(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// The view change is stored on the bean before refresh, so the reloaded list uses the new
		// view.
		retrieveBean(httpServletRequestResponse).changeTaskView(httpServletRequestResponse);
		
		return refresh(mapping, form, request, response);
	}
	
	public ActionForward loadModalCookieColumns(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		
		// Unlike setModalCookieColumns, this action sets no "ajaxXml" attribute; it only calls the
		// bean and forwards to "data".
		retrieveBean(httpServletRequestResponse).loadModalCookieColumns(httpServletRequestResponse);
		
		return mapping.findForward("data");
	}
	
	public ActionForward setModalCookieColumns(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		
		// The bean returns AjaxXml, whose generated text is placed in the "ajaxXml" request
		// attribute for the "data" forward.
		AjaxXml ajaxXml = retrieveBean(httpServletRequestResponse).setModalCookieColumns(httpServletRequestResponse);
		
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		
		return mapping.findForward("data");
	}
	
}
