/*
 * Drives a modal list of TaskVo entries around a single TasksBean kept under the "modalBean" key
 * that every modal action in this package shares. The two-argument staticRetrieveBean decides
 * between reusing the stored bean and creating, initialising and saving a new one, and the other
 * retrieval methods delegate to it. init always resets before forwarding to "list", while
 * getListBean returns the current bean, unreset, to the inherited list handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.TasksBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TaskVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TasksAction extends BasicLoggedListAction<TaskVo> 
{

public static TasksBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static TasksBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// The shared key means this lookup may find nothing or a bean belonging to another modal.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// For example, a SchedulersBean left by the schedulers modal fails the instanceof test and
		// is replaced with a TasksBean, so the cast on return succeeds.
		if (forceReset || basicBean==null || !(basicBean instanceof TasksBean))
		{
			basicBean=new TasksBean("apia.administration.TasksAction");
			basicBean.init(httpServletRequestResponse);
			// Saving overwrites any other modal's bean held under the key.
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Clearing runs for both new and reused beans, removing messages carried from previous
		// requests.
		basicBean.clearMessages();
		return (TasksBean)basicBean;
	}
	
	protected TasksBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected TasksBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<TaskVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// Without a reset, the list works on the state already stored in the bean.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// A forced reset replaces the stored bean each time the modal view is initialised.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
