/*
 * Serves Struts dispatch requests for a query result list, keeping one OffLineBean stored under
 * the shared "queryBean" key. Each action wraps the servlet request and response, fetches the
 * bean, and asks it for the list, a result, or a page of a result. The bean's boolean answer then
 * picks a named forward, with "view" as the fallback. The two panel entry points first replace the
 * stored bean with a new one and load its query. They then reuse downloadResult or openResult, so
 * a failed load ends with a null forward.
 */
package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.OffLineBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OffLineAction extends QueryExecutionAction<OffLineBean> {
	
	public static OffLineBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	/**
	 * Returns the bean under "queryBean", replacing it with a new initialized OffLineBean when
	 * forceNew is true, when nothing is stored, or when another bean type sits under the shared
	 * key. The replacement is saved back before the cast, so the cast below always sees an
	 * OffLineBean.
	 */
	public static OffLineBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(request, "queryBean");
		
		if (forceNew || (basicBean == null) || (!(basicBean instanceof OffLineBean))) {
			basicBean = new OffLineBean();
			
			basicBean.init(request);
			
			BasicAction.staticSaveBean(request, "queryBean", basicBean);
		}
		
		OffLineBean bean = (OffLineBean) basicBean;
		
		return bean;
	}
	
	protected OffLineBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	/**
	 * Implements the abstract lookup from QueryExecutionAction by delegating to the static method,
	 * so the inherited actions and the static callers share the same stored bean.
	 */
	protected OffLineBean retrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		return staticRetrieveBean(request, forceNew);
	}
	
	public static final String FORWARD_DOWNLOAD = "download";
	
	public static final String FORWARD_OPEN = "open";
	
	public ActionForward getList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// The list comes back as AjaxXml; its generated text goes into the "ajaxXml" request
		// attribute, which the "data" forward renders.
		AjaxXml ajaxXml = retrieveBean(httpServletRequestResponse).getOffLineList(httpServletRequestResponse);
		
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		
		return mapping.findForward("data");
	}
	
	public ActionForward openResult(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// The false argument marks opening; downloadResult passes true for the same lookup. When
		// no result is found, the user goes back to the "view" forward.
		boolean result = retrieveBean(httpServletRequestResponse).findResult(httpServletRequestResponse, false);
		
		return mapping.findForward(result ? FORWARD_OPEN : FORWARD_VIEW);
	}
	
	public ActionForward openResultPage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Same outcome rule as openResult, using the paged lookup: true opens, false returns to
		// "view".
		boolean result = retrieveBean(httpServletRequestResponse).findResultPage(httpServletRequestResponse);
		
		return mapping.findForward(result ? FORWARD_OPEN : FORWARD_VIEW);
	}
	
	public ActionForward downloadResult(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		boolean result = retrieveBean(httpServletRequestResponse).findResult(httpServletRequestResponse, true);
		
		return mapping.findForward(result ? FORWARD_DOWNLOAD : FORWARD_VIEW);
	}
	
	public ActionForward back(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Leaves the stored bean untouched and only returns to the list view.
		return mapping.findForward(FORWARD_VIEW);
	}
	
	public ActionForward downloadFromPanel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward actionForward = null;
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Forces a new bean, so any earlier query state under "queryBean" is dropped. If loadQuery
		// fails, null is returned. On success, downloadResult fetches the bean saved here again.
		OffLineBean bean = retrieveBean(httpServletRequestResponse, true);
		if (bean.loadQuery(httpServletRequestResponse))
			actionForward = downloadResult(mapping, form, request, response);
		return actionForward;
	}
	
	public ActionForward viewFromPanel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward actionForward = null;
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Same flow as downloadFromPanel, but it ends in openResult, so the result is opened
		// instead of downloaded.
		OffLineBean bean = retrieveBean(httpServletRequestResponse, true);
		if (bean.loadQuery(httpServletRequestResponse))
			actionForward = openResult(mapping, form, request, response);
		return actionForward;
	}
	
}
