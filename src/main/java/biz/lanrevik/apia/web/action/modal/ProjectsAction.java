/*
 * Backs a modal list of ProjectVo entries with a single ProjectBean kept under the "modalBean"
 * key, which every modal action in this package shares. All retrieval methods end in the
 * two-argument staticRetrieveBean, which reuses the stored bean or builds, initialises and saves a
 * new one. init is the entry point that always resets the bean before forwarding to "list", and
 * getListBean returns the current bean to the inherited list handling without a reset.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.ProjectBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProjectVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProjectsAction extends BasicLoggedListAction<ProjectVo> 
{
	
	public static ProjectBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static ProjectBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// The result may be null, or a bean of another modal type, because the key is not specific
		// to this action.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// For example, after the query modal has stored a QueryBean here, the instanceof test
		// fails and a ProjectBean replaces it; the same test makes the cast at the end succeed.
		if (forceReset || basicBean==null || !(basicBean instanceof ProjectBean))
		{
			basicBean=new ProjectBean("apia.modals.ProjectsAction");
			basicBean.init(httpServletRequestResponse);
			// Saving replaces any previous value under the key, including a bean owned by another
			// modal action.
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Messages are cleared on every retrieval, whether the bean was just created or reused.
		basicBean.clearMessages();
		return (ProjectBean)basicBean;
	}

	protected ProjectBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected ProjectBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<ProjectVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// Reuses the stored bean, so its state from earlier requests is kept.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Forcing the reset discards the previous bean so each opening of the modal begins freshly
		// initialised.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
