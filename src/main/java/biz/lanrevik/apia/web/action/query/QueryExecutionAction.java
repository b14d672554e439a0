/*
 * Base for query screens whose bean extends QueryExecutionBean; subclasses supply retrieveBean,
 * which decides where the bean lives. Every action wraps the request and response, fetches the
 * bean, calls one bean operation, and maps the outcome to "view", "error", "list", "data",
 * "download" or "downloadDocument". init forces a new bean and loads its query. The other actions
 * reuse the stored bean, so they expect init to have run first. A static lookup lets code with no
 * action instance find the current bean, including one held by a task list container in working
 * mode.
 */
package biz.lanrevik.apia.web.action.query;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.query.QueryExecutionBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class QueryExecutionAction<T extends QueryExecutionBean> extends BasicFavoriteLoggedAction {
	
	protected abstract T retrieveBean(HttpServletRequestResponse request);
	
	protected abstract T retrieveBean(HttpServletRequestResponse request, boolean forceNew);
	
	public static QueryExecutionBean getBean(final HttpServletRequest request, final HttpServletResponse response) {
		return staticRetrieveQueryExecutionBean(new HttpServletRequestResponse(request, response));
	}
	
	/**
	 * With a non-empty "workingMode" parameter, the bean comes from the task list container, which
	 * that lookup creates if absent. Otherwise "queryBean" is used, falling back to
	 * "queryModalBean". Any result that is not a QueryExecutionBean, including a missing one,
	 * becomes null, so callers must handle null.
	 */
	public static QueryExecutionBean staticRetrieveQueryExecutionBean(HttpServletRequestResponse request) {
		BasicBean basicBean = null;
		
		if (StringUtil.notEmpty(new String[] { BasicBean.getStaticParameterAsString(request, "workingMode") }))
			basicBean = TaskListAction.staticRetrieveBean(request).getTaskListBean(request);
		else {
			basicBean = BasicAction.staticRetrieveBean(request, "queryBean");
			
			if (basicBean == null)
				basicBean = BasicListAction.staticRetrieveBean(request, "queryModalBean");
		}
		
		if (!(basicBean instanceof QueryExecutionBean))
			basicBean = null;
		
		QueryExecutionBean bean = (QueryExecutionBean) basicBean;
		
		return bean;
	}
	
	/**
	 * Favorites use the same static lookup as other callers, so this can return null when no query
	 * bean is stored.
	 */
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return staticRetrieveQueryExecutionBean(request);
	}
	
	public static final String FORWARD_VIEW = "view";
	
	public static final String FORWARD_ERROR = "error";
	
	/**
	 * Always starts from a new bean. queryLoaded runs only after a successful loadQuery. On
	 * failure, the bean receives the user data before the "error" forward. It is final, so
	 * subclasses cannot change this sequence.
	 */
	public final ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse, true);
		
		boolean success = bean.loadQuery(httpServletRequestResponse);
		if (success)
			bean.queryLoaded(httpServletRequestResponse);
		
		if (!success)
			bean.setUserData(BasicBeanStatic.getUserDataStatic(httpServletRequestResponse));
		
		return mapping.findForward(success? FORWARD_VIEW : FORWARD_ERROR);
	}
	
	public final ActionForward goBack(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// The false argument matches page, while refresh, clearFilter and filterQuery pass true.
		// When the bean reports no columns, stored exceptions are turned into messages for the
		// "list" page.
		bean.getList(httpServletRequestResponse, false);
		
		if (!bean.getHasColumns())
			bean.convertExceptionsToMessages(httpServletRequestResponse);
		
		return mapping.findForward("list");
	}
	
	public final ActionForward filter(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Filters are stored on the bean before updateColumns runs. A true result shows "view";
		// false falls back to "list".
		bean.setFilters(httpServletRequestResponse);
		
		boolean success = bean.updateColumns(httpServletRequestResponse);
		
		return mapping.findForward(success ? FORWARD_VIEW : "list");
	}
	
	public final ActionForward sort(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Same pattern as filter: sort settings are stored first, then updateColumns decides
		// between "view" and "list".
		bean.setSort(httpServletRequestResponse);
		
		boolean success = bean.updateColumns(httpServletRequestResponse);
		
		return mapping.findForward(success ? FORWARD_VIEW : "list");
	}
	
	public final ActionForward page(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// The requested page is set before getList, so the list fetched is for the new page.
		bean.setPage(httpServletRequestResponse);
		
		bean.getList(httpServletRequestResponse, false);
		
		return mapping.findForward("data");
	}
	
	public final ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Reloads the list with the flag set to true, unlike page and goBack, and answers through
		// "data".
		bean.getList(httpServletRequestResponse, true);
		
		return mapping.findForward("data");
	}
	
	/**
	 * Not final, so subclasses may override it. It converts exceptions to messages only when the
	 * bean has no columns.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		if (!bean.getHasColumns())
			bean.convertExceptionsToMessages(httpServletRequestResponse);
		
		return mapping.findForward("list");
	}
	
	public final ActionForward filterOptions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Both filter option actions leave the answer to the bean and forward to "data".
		bean.filterOptions(httpServletRequestResponse);
		
		return mapping.findForward("data");
	}
	
	public final ActionForward setFilterOptions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		bean.setFilterOptions(httpServletRequestResponse);
		
		return mapping.findForward("data");
	}
	
	public final ActionForward export(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// export answers through "data", while doExport below produces the download and sets the
		// marker cookie.
		bean.export(httpServletRequestResponse);
		
		return mapping.findForward("data");
	}
	
	public static final String FORWARD_DOWNLOAD = "download";
	
	public ActionForward doExport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		bean.doExport(httpServletRequestResponse);
		
		// Names the cookie after the "tabId" parameter, giving for example "userQry3". Without
		// that parameter, getParameter returns null and the name becomes "userQrynull".
		Cookie cookie = new Cookie("userQry" + request.getParameter("tabId"), null);
		cookie.setValue("true");
		cookie.setPath(Parameters.ROOT_PATH);
		// setMaxAge takes seconds, so 1 * 1000 keeps the cookie for 1000 seconds, about 16.7
		// minutes.
		cookie.setMaxAge(1 * 1000);
		// The cookie is marked secure only when the configuration enables SSL. Its path is the
		// application root.
		if (Configuration.SSL)
			cookie.setSecure(true);
		response.addCookie(cookie);
		
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	
	public static final String FORWARD_DOWNLOAD_DOCUMENT = "downloadDocument";
	
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// The bean handles the document, and the action only selects the "downloadDocument"
		// forward.
		bean.downloadDocument(httpServletRequestResponse);
		
		return mapping.findForward(FORWARD_DOWNLOAD_DOCUMENT);
	}
	
	public final ActionForward eventOnChange(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Filters must be stored before executeOnChange runs, so the change event sees the current
		// filter values. The answer goes to "list".
		bean.setFilters(httpServletRequestResponse);
		bean.executeOnChange(httpServletRequestResponse);
		
		return mapping.findForward("list");
	}
	
	public final ActionForward clearFilter(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		// Filters are cleared and the list reloaded with the flag true, so "data" reflects the
		// unfiltered list.
		bean.clearFilters(httpServletRequestResponse);
		bean.getList(httpServletRequestResponse, true);
		
		return mapping.findForward("data");
	}
	
	/**
	 * Not final. It stores the posted filters, then reloads with the flag true, as refresh does.
	 */
	public ActionForward filterQuery(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		QueryExecutionBean bean = retrieveBean(httpServletRequestResponse);
		
		bean.setFilters(httpServletRequestResponse);
		bean.getList(httpServletRequestResponse, true);
		
		return mapping.findForward("data");
	}
	
}
