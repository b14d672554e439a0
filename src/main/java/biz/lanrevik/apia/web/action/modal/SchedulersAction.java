/*
 * Runs a modal list of SchBusClaActivityVo entries through one SchedulersBean kept under the
 * shared "modalBean" key. Control from every retrieval method reaches the forceReset overload of
 * staticRetrieveBean, which reuses the stored bean when it is a SchedulersBean and otherwise
 * creates, initialises and saves a new one. init opens the modal with a forced reset and forwards
 * to "list", while getListBean returns the stored bean, without a reset, to the inherited list
 * handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.SchedulersBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.SchBusClaActivityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SchedulersAction extends BasicLoggedListAction<SchBusClaActivityVo> 
{

		public static SchedulersBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
		{
			return staticRetrieveBean(httpServletRequestResponse,false);
		}
		
		public static SchedulersBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
		{
			// Every modal action in this package writes to this same key, so the lookup may yield
			// null or another modal's bean.
			BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
			// For example, a TasksBean stored by the tasks modal fails the instanceof test and is
			// replaced; a stored SchedulersBean is kept unless forceReset is true, and either way
			// the final cast succeeds.
			if (forceReset || basicBean==null || !(basicBean instanceof SchedulersBean))
			{
				basicBean=new SchedulersBean("apia.administration.TasksAction");
				// The new bean is initialised first and only then saved under the key.
				basicBean.init(httpServletRequestResponse);
				BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
			}
			// Runs whether the bean was reused or rebuilt, dropping messages it carried from
			// earlier requests.
			basicBean.clearMessages();
			return (SchedulersBean)basicBean;
		}
		
		protected SchedulersBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
		{
			return retrieveBean(httpServletRequestResponse,false);
		}
		
		protected SchedulersBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
		{
			return staticRetrieveBean(httpServletRequestResponse,forceReset);
		}
		
		public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
		{
			return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
		}
		
		public BasicListBean<SchBusClaActivityVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
		{
			// Without a reset, any state already held by the stored bean is preserved for the
			// list.
			return retrieveBean(httpServletRequestResponse);
		}

		/**
		 * Inicjalizacja widoku.
		 */
		public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
		{
			// Passing true guarantees a freshly initialised bean each time the modal is opened.
			retrieveBean(new HttpServletRequestResponse(request, response),true);
			return mapping.findForward("list");
		}

}
