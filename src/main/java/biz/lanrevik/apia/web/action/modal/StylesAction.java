/*
 * Supplies a modal list of UsrStylesVo entries through one StylesBean held under the shared
 * "modalBean" key. All retrieval methods lead to the forceReset overload of staticRetrieveBean,
 * which keeps the stored bean when it is a StylesBean and otherwise creates, initialises and saves
 * a new one. init forces that rebuild and forwards to "list", and getListBean returns the stored
 * bean, without a reset, to the inherited list handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.StylesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.UsrStylesVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StylesAction extends BasicLoggedListAction<UsrStylesVo>
{
	
public static StylesBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static StylesBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// Each modal action in this package uses this same key, so the lookup may return null or
		// another modal's bean.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// A bean of another type, for example a ReportsBean left by the reports modal, fails the
		// instanceof test and is replaced, which also makes the final cast succeed.
		if (forceReset || basicBean==null || !(basicBean instanceof StylesBean))
		{
			basicBean=new StylesBean("apia.modals.StylesAction");
			// The bean is initialised before it is stored, so the saved bean is ready for use.
			basicBean.init(httpServletRequestResponse);
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Called on every path, so a reused bean loses messages from earlier requests before it is
		// returned.
		basicBean.clearMessages();
		return (StylesBean)basicBean;
	}

	protected StylesBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected StylesBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<UsrStylesVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// No reset is asked for here, so the stored bean keeps its state across requests.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// With true the stored bean is always replaced, giving each opening of the modal a fresh
		// state.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
