/*
 * Serves document requests through one CustMonDocumentBean stored under the name adminBean through
 * BasicAction. init rebuilds the bean and picks the modal view or the list view. The load handlers
 * pass the request context to the bean and forward to data, while download forwards without
 * touching the bean.
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.execution.CustMonDocumentBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocumentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustMonDocumentAction extends BasicLoggedListAction<DocumentVo> {
	public static final String FORWARD_DOWNLOAD = "download";
	/**
	 * Forward used by init when the forCusDocMonMdl parameter reads as true.
	 */
	public static final String FORWARD_DOC_MON_MDL = "customDocMonModal";
	
	/**
	 * A new bean replaces the stored one when a rebuild is forced, nothing is stored or the stored
	 * bean has another type. Messages on the returned bean are cleared on every retrieval, so
	 * messages from one request do not carry into the next.
	 */
	public static CustMonDocumentBean staticRetrieveBean(HttpServletRequestResponse httpContext, boolean forceInit) {
		BasicBean obj = BasicAction.staticRetrieveBean(httpContext, "adminBean");
		
		if (forceInit || obj == null || !(obj instanceof CustMonDocumentBean)) {
			// This bean is constructed from a string key, not from an action class.
			obj = new CustMonDocumentBean("apia.execution.CustMonDocumentBean");
			obj.init(httpContext);
			
			BasicAction.staticSaveBean(httpContext, "adminBean", obj);
		}

		obj.clearMessages();
		return (CustMonDocumentBean)obj;
	}

	protected CustMonDocumentBean retrieveBean(HttpServletRequestResponse httpContext) {
		return retrieveBean(httpContext, false);
	}
	
	protected CustMonDocumentBean retrieveBean(HttpServletRequestResponse httpContext, boolean forceInit) {
		return staticRetrieveBean(httpContext, forceInit);
	}
	
	/**
	 * The list operations of the base action work on the stored CustMonDocumentBean.
	 */
	@Override
	public BasicListBean<DocumentVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpContext) {
		return retrieveBean(httpContext);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Boolean.valueOf gives true only for the text true in any letter case. A missing
		// parameter is null and gives false, so the list view is chosen.
		boolean forCusDocMonMdl = Boolean.valueOf(request.getParameter("forCusDocMonMdl"));
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward(forCusDocMonMdl ? FORWARD_DOC_MON_MDL : "list");
	}

	/**
	 * The bean's load methods return nothing that is used here; the handler only forwards to data
	 * after the call.
	 */
	public ActionForward loadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		
		retrieveBean(httpContext).loadMetadata(httpContext);
		
		return mapping.findForward("data");
	}
	
	/**
	 * Does no bean lookup, so on this path no messages are cleared and no bean is created.
	 */
	public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	
	public ActionForward loadDocInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		
		retrieveBean(httpContext).loadDocInformation(httpContext);
		
		return mapping.findForward("data");
	}
	
	/**
	 * Follows the same pattern as loadDocInformation and hands version loading to the bean.
	 */
	public ActionForward loadDocVersions(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		
		retrieveBean(httpContext).loadDocVersions(httpContext);
		
		return mapping.findForward("data");
	}
	
}
