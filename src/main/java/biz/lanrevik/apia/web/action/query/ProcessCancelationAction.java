/*
 * Cancels a process through a ProcessCancelationBean kept under the shared "queryBean" key,
 * creating that bean when it is missing, forced, or of another type. The bean's cancel call
 * returns a redirect suffix. An empty suffix returns to the "view" forward; any other text is
 * appended to the "viewTasks" forward path.
 */
package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.ProcessCancelationBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hsqldb.lib.StringUtil;

public class ProcessCancelationAction extends QueryExecutionAction<ProcessCancelationBean> {
	
	public static ProcessCancelationBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	/**
	 * A new initialized bean replaces the stored one when forceNew is set, nothing is stored, or
	 * the stored bean is of another type. The replacement is saved before the cast, so the cast
	 * cannot fail.
	 */
	public static ProcessCancelationBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(request, "queryBean");
		
		if (forceNew || (basicBean == null) || (!(basicBean instanceof ProcessCancelationBean))) {
			basicBean = new ProcessCancelationBean();
			
			basicBean.init(request);
			
			BasicAction.staticSaveBean(request, "queryBean", basicBean);
		}
		
		ProcessCancelationBean bean = (ProcessCancelationBean) basicBean;
		
		return bean;
	}
	
	protected ProcessCancelationBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	protected ProcessCancelationBean retrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		return staticRetrieveBean(request, forceNew);
	}
	
	/**
	 * Only its path is read, as the prefix for the suffix returned by cancel.
	 */
	private static final String FORWARD_VIEW_TASKS = "viewTasks";
	
	public ActionForward cancel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward actionForward;
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		String redirectUrl = retrieveBean(httpServletRequestResponse).cancel(httpServletRequestResponse);
		
		// The forward is built with redirect false, so the combined path, for example "/tasks.do"
		// plus "?id=7", is reached by a server-side forward.
		if (StringUtil.isEmpty(redirectUrl))
			actionForward = mapping.findForward(FORWARD_VIEW);
		else
			actionForward = new ActionForward(mapping.findForward(FORWARD_VIEW_TASKS).getPath() + redirectUrl, false);
		
		return actionForward;
	}
	
}
