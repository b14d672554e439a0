/*
 * Serves the task scheduler audit screen through Struts. init builds a fresh
 * AuditTskSchedulerBean, and each ajax entry point fetches that bean and hands the request to it.
 * Every path goes through staticRetrieveBean, which keeps one bean in the slot named adminBean.
 * The other control actions write to that same slot, so opening another control screen replaces
 * this bean. Calls other than init reuse the stored bean as long as it is still an
 * AuditTskSchedulerBean.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.control.AuditTskSchedulerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AuditTskSchedulerAction extends BasicFavoriteLoggedAction {

	/*
	 * AuditTskSchedulerAction.java
	 */
	
	private static String	auditForward						= "audit";
	
	public static AuditTskSchedulerBean staticRetrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		BasicBean retValue = BasicAction.staticRetrieveBean(r, "adminBean");
		// A new bean is built when forced, when the slot is empty, or when it holds another
		// screen's bean. For example, after the log analyzer screen stored a LogAnalyzerBean, the
		// instanceof test fails and an audit bean replaces it. init(r) runs before the save, so
		// the stored bean is already set up.
		if(forceNew||(retValue==null)||(!(retValue instanceof AuditTskSchedulerBean))) {
			retValue = new AuditTskSchedulerBean();
			retValue.init(r);
			BasicAction.staticSaveBean(r, "adminBean", retValue);
		}
		// Runs for reused and new beans alike, so messages left by an earlier request are dropped.
		retValue.clearMessages();
		return (AuditTskSchedulerBean) retValue;
	}
	
	protected AuditTskSchedulerBean retrieveBean(HttpServletRequestResponse r) {
		return retrieveBean(r, false);
	}
	
	protected AuditTskSchedulerBean retrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		return staticRetrieveBean(r, forceNew);
	}
	
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Forcing a new bean discards state from an earlier visit. The returned bean is ignored
		// because later requests fetch it again.
		this.retrieveBean(new HttpServletRequestResponse(request, response), true);;
		return mapping.findForward(auditForward);
	}

	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse r) {
		// Favorite handling gets the stored bean, never a forced new one.
		return retrieveBean(r, false);
	}
	
	public ActionForward loadTaskScheduler(ActionMapping                mapping,
											 ActionForm                   form,
											 HttpServletRequest           request,
											 HttpServletResponse          response)
		throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		AuditTskSchedulerBean bean = retrieveBean(r);
		AjaxXml retValue = bean.loadTaskScheduler(r);
		// The bean builds the answer, and its generated XML travels to the data forward as the
		// request attribute ajaxXml.
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward searchHistory(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		AuditTskSchedulerBean bean = retrieveBean(r);
		AjaxXml retValue = bean.searchHistory(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadHistory(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		AuditTskSchedulerBean bean = retrieveBean(r);
		// The bean call's result is not captured and no ajaxXml attribute is set here. The forward
		// to data follows whatever loadHistory did to the request.
		bean.loadHistory(r);
		return mapping.findForward("data");
	}
	
}
