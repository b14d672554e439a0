/*
 * Provides a modal list of ReportVo entries backed by one ReportsBean stored under the "modalBean"
 * key that all modal actions in this package share. Each retrieval method funnels into the
 * two-argument staticRetrieveBean, which either reuses the stored bean or creates, initialises and
 * saves a replacement. init always resets before forwarding to "list", and getListBean hands the
 * current bean, unreset, to the inherited list handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.ReportsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ReportVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReportsAction extends BasicLoggedListAction<ReportVo> 
{
	
	public static ReportsBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return staticRetrieveBean(httpServletRequestResponse,false);
	}
	
	public static ReportsBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		// Because the key is shared across modal actions, the stored value may be missing or of
		// another bean class.
		BasicBean basicBean=BasicAction.staticRetrieveBean(httpServletRequestResponse,"modalBean");
		// A bean left by, say, the styles modal fails the instanceof test and is replaced here;
		// that test is also why the cast on return succeeds.
		if (forceReset || basicBean==null || !(basicBean instanceof ReportsBean))
		{
			basicBean=new ReportsBean("apia.modals.ReportsAction");
			basicBean.init(httpServletRequestResponse);
			// Saving overwrites whatever bean another modal had stored under the key.
			BasicAction.staticSaveBean(httpServletRequestResponse,"modalBean",basicBean);
		}
		// Clearing runs on every retrieval, so a reused bean is returned without messages from
		// earlier requests.
		basicBean.clearMessages();
		return (ReportsBean)basicBean;
	}

	protected ReportsBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse)
	{
		return retrieveBean(httpServletRequestResponse,false);
	}
	
	protected ReportsBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean forceReset)
	{
		return staticRetrieveBean(httpServletRequestResponse,forceReset);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName)
	{
		return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
	}
	
	public BasicListBean<ReportVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpServletRequestResponse)
	{
		// No reset is requested, so the stored bean and its state are reused across requests.
		return retrieveBean(httpServletRequestResponse);
	}

	/**
	 * Inicjalizacja widoku.
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// True forces a new bean, replacing any earlier one, each time the modal view is
		// initialised.
		retrieveBean(new HttpServletRequestResponse(request, response),true);
		return mapping.findForward("list");
	}

}
