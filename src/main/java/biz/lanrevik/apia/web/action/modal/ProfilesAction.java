/*
 * Serves a modal list of ProfileVo entries by keeping one ProfilesBean under the shared
 * "modalBean" key and handing it to the inherited list handling. The forceReset overload of
 * staticRetrieveBean is the one place that creates, initialises and stores the bean, and every
 * other retrieval path leads into it. init forces a fresh bean and forwards to "list", while
 * getListBean reuses whatever bean is already stored.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.ProfilesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProfileVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProfilesAction extends BasicLoggedListAction<ProfileVo>
{
	
public static ProfilesBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static ProfilesBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// Every action in this package stores its bean under this same "modalBean" key, so the
		// value found here may belong to another modal or be absent.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// A new bean is built when a reset is requested, nothing is stored, or the stored bean has
		// another type, such as a ProjectBean left by the projects modal; this test also
		// guarantees the cast on return succeeds.
		if (forceReset || basicBean==null || !(basicBean instanceof ProfilesBean))
		{
			basicBean=new ProfilesBean("apia.administration.EnvironmentsAction");
			// The bean is initialised before it is saved, so it is already initialised when it is
			// stored under the key.
			basicBean.init(httpServletRequestResponse);
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Runs for both new and reused beans, so messages held by a reused bean are dropped before
		// it is returned.
		basicBean.clearMessages();
		return (ProfilesBean)basicBean;
	}

	protected ProfilesBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected ProfilesBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<ProfileVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// No reset here, so whatever state the stored bean holds carries over between requests.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Passing true always replaces the stored bean, so opening the modal starts from a freshly
		// initialised state.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
