/*
 * Drives a modal list of QueryVo entries around one QueryBean kept under the shared "modalBean"
 * key. The forceReset overload of staticRetrieveBean decides whether to reuse the stored bean or
 * create, initialise and save a new one, and every other retrieval path delegates to it. init
 * starts the modal with a forced reset and forwards to "list", and getListBean later returns the
 * same stored bean to the inherited list handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.QueryBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.QueryVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QueryAction extends BasicLoggedListAction<QueryVo> 
{
	
	public static QueryBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static QueryBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// The "modalBean" key is shared by all modal actions here, so this lookup can return null
		// or another modal's bean.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// Any of three cases triggers a rebuild: a forced reset, an empty key, or a bean of
		// another type; because only a QueryBean passes, the cast on return cannot fail.
		if (forceReset || basicBean==null || !(basicBean instanceof QueryBean))
		{
			basicBean=new QueryBean("apia.modals.QueryAction");
			// Initialisation happens before saving, so the bean is stored already initialised.
			basicBean.init(httpServletRequestResponse);
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Applied to new and reused beans alike, so no messages from a previous request remain on
		// the returned bean.
		basicBean.clearMessages();
		return (QueryBean)basicBean;
	}

	protected QueryBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected QueryBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<QueryVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// Called without a reset, so the list keeps the state held by the stored bean.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// A forced reset replaces any bean under the key, so the modal opens with fresh state.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
