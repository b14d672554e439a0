/*
 * Backs a modal list of BusEntStatusVo entries with a single StatusBean stored under the
 * "modalBean" key shared by all modal actions in this package. The two-argument staticRetrieveBean
 * is the only place that creates, initialises and saves the bean, and the other retrieval methods
 * delegate to it. init resets the bean and forwards to "list", and getListBean returns the stored
 * bean to the inherited list handling, keeping its state.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.StatusBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusEntStatusVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StatusAction extends BasicLoggedListAction<BusEntStatusVo> 
{
	public static StatusBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static StatusBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// Since the key is shared, the value found here may be absent or belong to a different
		// modal.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// Rebuilds on a forced reset, an empty key, or a foreign bean such as a UsersBean; only a
		// StatusBean survives, which is why the cast at the end succeeds.
		if (forceReset || basicBean==null || !(basicBean instanceof StatusBean))
		{
			basicBean=new StatusBean("apia.modals.StatusAction");
			basicBean.init(httpServletRequestResponse);
			// Saving after initialisation means the bean stored under the key is already
			// initialised.
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Applies to new and reused beans, so messages from previous requests are removed before
		// return.
		basicBean.clearMessages();
		return (StatusBean)basicBean;
	}

	protected StatusBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected StatusBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<BusEntStatusVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// Reuses the stored bean without a reset, so its state carries over between requests.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Forcing a reset replaces the previous bean, so opening the modal always starts fresh.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
