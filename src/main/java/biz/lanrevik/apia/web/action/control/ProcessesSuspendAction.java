/*
 * Backs the control screen that suspends and restores processes. The list comes from
 * BasicLoggedListAction through getListBean, and the suspend and restore ajax calls change process
 * state. All of these use one ProcessesSuspendBean stored in the shared adminBean slot. init
 * replaces it, and later calls reuse it unless another control screen's bean has taken the slot.
 * Each ajax call stores the bean's XML as the ajaxXml request attribute and forwards to data.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.ProcessesSuspendBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessesSuspendAction extends BasicLoggedListAction<ProcessVo> {

	/*
	 * ProcessesSuspendAction.java
	 */
	
	public static ProcessesSuspendBean staticRetrieveBean(HttpServletRequestResponse r) {
		// This overload keeps a fitting stored bean.
		return staticRetrieveBean(r, false);		
	}

	public static ProcessesSuspendBean staticRetrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		BasicBean retValue = BasicAction.staticRetrieveBean(r, "adminBean");
		// The bean is rebuilt when forced, missing, or of another type, such as a finalize
		// screen's bean. It is then initialised with this class and saved under adminBean.
		if(forceNew||(retValue==null)||(!(retValue instanceof ProcessesSuspendBean))) {
			retValue = new ProcessesSuspendBean(ProcessesSuspendAction.class);
			retValue.init(r);
			BasicAction.staticSaveBean(r, "adminBean", retValue);
		}
		// Messages are cleared for reused beans as well as new ones.
		retValue.clearMessages();
		return (ProcessesSuspendBean) retValue;
	}
	
	protected ProcessesSuspendBean retrieveBean(HttpServletRequestResponse r) {
		return retrieveBean(r, false);
	}
	
	protected ProcessesSuspendBean retrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		return staticRetrieveBean(r, forceNew);
	}
	
	@Override
	public BasicListBean<ProcessVo> getListBean(ActionMapping mapping,HttpServletRequestResponse r) {
		// The inherited list logic works on the stored bean.
		return retrieveBean(r);
	}
	
	@Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		 // Opening the list always starts from a fresh bean.
		 this.retrieveBean(new HttpServletRequestResponse(request, response), true);
	     return mapping.findForward("list");
    }
	
	public ActionForward suspend(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesSuspendBean bean = retrieveBean(r);
		// The bean does the suspension and builds the answer XML.
		AjaxXml retValue = bean.suspend(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward restore(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesSuspendBean bean = retrieveBean(r);
		// Restore runs on the same stored bean as suspend.
		AjaxXml retValue = bean.restore(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	
}
