/*
 * Backs the rollback control list of processes and its task view. List behaviour is inherited from
 * BasicLoggedListAction, which obtains its bean through getListBean. Every entry point takes the
 * ProcessesRollbackBean from the shared adminBean slot and delegates to it. That bean is created
 * fresh on init, or whenever the slot holds another screen's bean. task opens the task view only
 * when the bean returns a value object. The ajax entries load tasks, fill the lower grids and
 * confirm, each returning the bean's XML as the ajaxXml request attribute.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.IAutoCompleteCaller;
import biz.lanrevik.apia.web.bean.control.ProcessesRollbackBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessesRollbackAction extends BasicLoggedListAction<ProcessVo> {

	/*
	 * ProcessesRollbackAction.java
	 */
	
	public static final String				FORWARD_TASK						= "task";
	
	public static ProcessesRollbackBean staticRetrieveBean(HttpServletRequestResponse r) {
		// This overload never forces a new bean.
		return staticRetrieveBean(r, false);		
	}

	public static ProcessesRollbackBean staticRetrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		BasicBean retValue = BasicAction.staticRetrieveBean(r, "adminBean");
		// A new bean replaces the stored one when forced, when the slot is empty, or when it holds
		// another type. For example, an adhoc screen's ProcessesAdhocBean fails the instanceof
		// test, so a rollback bean is built with this class, initialised and saved.
		if(forceNew||(retValue==null)||(!(retValue instanceof ProcessesRollbackBean))) {
			retValue = new ProcessesRollbackBean(ProcessesRollbackAction.class);
			retValue.init(r);
			BasicAction.staticSaveBean(r, "adminBean", retValue);
		}
		// Clearing on every retrieval keeps messages from one request out of the next.
		retValue.clearMessages();
		return (ProcessesRollbackBean) retValue;
	}
	
	protected ProcessesRollbackBean retrieveBean(HttpServletRequestResponse r) {
		return retrieveBean(r, false);
	}
	
	protected ProcessesRollbackBean retrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		return staticRetrieveBean(r, forceNew);
	}
	
	@Override
	public BasicListBean<ProcessVo> getListBean(ActionMapping mapping,HttpServletRequestResponse r) {
		// Inherited list actions read and update this stored bean.
		return retrieveBean(r);
	}
	
	@Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		 // init is where state resets, because it alone forces a new bean.
		 this.retrieveBean(new HttpServletRequestResponse(request, response), true);
	     return mapping.findForward("list");
    }
	
	public ActionForward task(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesRollbackBean bean = retrieveBean(r);
		// When getVo returns null, the request goes through the inherited refresh action instead
		// of opening the task view.
		if(bean.getVo(r)!=null) {
        	// Autocomplete access is granted only when the bean implements IAutoCompleteCaller,
        	// and it is granted before forwarding.
        	if(bean instanceof IAutoCompleteCaller) {
        		((IAutoCompleteCaller)bean).allowAutoCompleteObjectAccess(r);
        	}
			return mapping.findForward(FORWARD_TASK);
		} else
			return this.refresh(mapping, form, request, response);
	}
	
	public ActionForward loadTasks(ActionMapping                mapping,
			 					 ActionForm                   form,
			 					 HttpServletRequest           request,
			 					 HttpServletResponse          response)
		throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesRollbackBean bean = retrieveBean(r);
		// Same order as the other ajax entries: reuse the bean, let it build AjaxXml, store the
		// generated text as ajaxXml, forward to data.
		AjaxXml retValue = bean.loadTasks(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadBottomGrids(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesRollbackBean bean = retrieveBean(r);
		// The lower grids are filled from the same stored bean.
		AjaxXml retValue = bean.loadBottomGrids(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}

	public ActionForward confirm(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		ProcessesRollbackBean bean = retrieveBean(r);
		// Confirmation acts on the state that earlier calls left in the stored bean.
		AjaxXml retValue = bean.confirm(r);
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}
	
}
