/*
 * Backs the screen for changing process priority. The process list comes from
 * BasicLoggedListAction through getListBean, and two ajax calls prepare the change dialog and
 * apply the change. All of them use one ProcessesPriorityBean held in the shared adminBean slot.
 * init swaps in a fresh bean, while later calls reuse the stored one unless another screen's bean
 * has replaced it. Each ajax call stores the bean's generated XML as ajaxXml and forwards to data.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.ProcessesPriorityBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessesPriorityAction extends BasicLoggedListAction<ProcessVo> {

	/*
	 * ProcessesPriorityAction.java
	 */
	
	public static ProcessesPriorityBean staticRetrieveBean(HttpServletRequestResponse r) {
		// This overload keeps the stored bean when it fits.
		return staticRetrieveBean(r, false);		
	}

	public static ProcessesPriorityBean staticRetrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		BasicBean retValue = BasicAction.staticRetrieveBean(r, "adminBean");
		// The bean is rebuilt when forced, absent, or of another type, such as a
		// ProcessesSuspendBean from the suspend screen. It is then initialised with this class and
		// saved back.
		if(forceNew||(retValue==null)||(!(retValue instanceof ProcessesPriorityBean))) {
			retValue = new ProcessesPriorityBean(ProcessesPriorityAction.class);
			retValue.init(r);
			BasicAction.staticSaveBean(r, "adminBean", retValue);
		}
		// Reused beans get their messages cleared too, not only new ones.
		retValue.clearMessages();
		return (ProcessesPriorityBean) retValue;
	}
	
	protected ProcessesPriorityBean retrieveBean(HttpServletRequestResponse r) {
		return retrieveBean(r, false);
	}
	
	protected ProcessesPriorityBean retrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		return staticRetrieveBean(r, forceNew);
	}
	
	@Override
	public BasicListBean<ProcessVo> getListBean(ActionMapping mapping,HttpServletRequestResponse r) {
		// The base class's list handling works on this reused bean.
		return retrieveBean(r);
	}
	
	@Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		 // Opening the list always starts from a fresh bean.
		 this.retrieveBean(new HttpServletRequestResponse(request, response), true);
	     return mapping.findForward("list");
    }
	
	public ActionForward prepareChangePriorityModal(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesPriorityBean bean = retrieveBean(r);
		// Builds the dialog content in the stored bean. changePriority later runs on that same
		// bean.
		AjaxXml retValue = bean.prepareModalChangePriority(r, false);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward changePriority(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesPriorityBean bean = retrieveBean(r);
		// Any exception from the bean propagates, since the method declares throws Exception.
		AjaxXml retValue = bean.changePriority(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}
	
}
