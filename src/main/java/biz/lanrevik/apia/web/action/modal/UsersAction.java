/*
 * Serves a modal list of UserVo entries by keeping one UsersBean under the "modalBean" key shared
 * by all modal actions in this package. Every retrieval method ends in the forceReset overload of
 * staticRetrieveBean, which reuses a stored UsersBean or else creates, initialises and saves a new
 * one. init forces a fresh bean and forwards to "list", and getListBean later returns the stored
 * bean to the inherited list handling without a reset.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.UsersBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.UserVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersAction extends BasicLoggedListAction<UserVo>
{
	
public static UsersBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static UsersBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// Because every modal action stores under this key, the value here may be null or another
		// modal's bean.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// A forced reset, an empty key or a foreign bean such as a ProfilesBean all lead to a new
		// UsersBean; only a UsersBean is kept, so the final cast succeeds.
		if (forceReset || basicBean==null || !(basicBean instanceof UsersBean))
		{
			basicBean=new UsersBean("apia.administration.EnvironmentsAction");
			// Initialisation precedes saving, so the bean is already initialised when it is
			// stored.
			basicBean.init(httpServletRequestResponse);
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Runs on every retrieval, so messages left on a reused bean from earlier requests are
		// dropped.
		basicBean.clearMessages();
		return (UsersBean)basicBean;
	}

	protected UsersBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected UsersBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<UserVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// Reuses the stored bean without a reset, preserving its state between requests.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Passing true always replaces the stored bean, so the modal opens with freshly
		// initialised state.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
