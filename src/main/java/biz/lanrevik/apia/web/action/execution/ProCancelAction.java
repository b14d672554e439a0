/*
 * Struts action for listing processes to cancel, keeping a ProCancelBean under the shared
 * "adminBean" key. init rebuilds the bean and shows "list". create and goBack both send the user
 * to the "listCan" forward. listCancel re-initialises the processes to cancel. When the bean
 * carries a query, it loads that query into the separate ProcessCancelationBean and redirects to
 * the query listing, keeping the caller's tokenId and tabId.
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.query.ProcessCancelationAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.execution.ProCancelBean;
import biz.lanrevik.apia.web.bean.query.ProcessCancelationBean;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.custom.ProToCancelVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionRedirect;

public class ProCancelAction extends BasicLoggedAdminAction<ProToCancelVo> {
	private static final String FROM_QUERY_PARAMETER = "fromQuery";
	
	/**
	 * Public forward names: "listCan" is the plain cancellation list and "listCanQry" is the
	 * query-based listing used by listCancel's redirect.
	 */
	public static final String FORWARD_LIST_CAN="listCan";
	public static final String FORWARD_BACK_TO_QUERY = "backToQuery";
	public static final String FORWARD_LIST_CAN_QRY="listCanQry";	
	
	public static ProCancelBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
		return staticRetrieveBean(reqResp, false);
	}

	/**
	 * Convenience entry for callers that hold only the raw servlet request and response; it never
	 * forces a reload.
	 */
	public static ProCancelBean getBean(HttpServletRequest request,
			HttpServletResponse response) {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request,response);
		return ProCancelAction.staticRetrieveBean(reqResp, false);
	}

	/**
	 * A bean is replaced when reload is set, when nothing is stored, or when another type occupies
	 * the shared key. Messages are cleared only when a new bean is created, so a reused bean keeps
	 * its messages.
	 */
	public static ProCancelBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reload) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(reqResp, "adminBean");
		if (reload || basicBean == null || !(basicBean instanceof ProCancelBean)) {
			basicBean = new ProCancelBean("apia.execution.ProCancelAction");
			basicBean.init(reqResp);
			basicBean.clearMessages();
			BasicAction.staticSaveBean(reqResp, "adminBean", basicBean);
		}
		return (ProCancelBean) basicBean;
	}

	protected ProCancelBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected ProCancelBean retrieveBean(HttpServletRequestResponse reqResp, boolean reload) {
		return ProCancelAction.staticRetrieveBean(reqResp, reload);
	}

	/**
	 * True only when the "fromQuery" parameter reads as true according to BooleanUtils.isTrue.
	 */
	private boolean isFromQuery(HttpServletRequestResponse reqResp) {
		return BooleanUtils.isTrue(BasicBeanStatic.getStaticParameterAsString(reqResp, FROM_QUERY_PARAMETER));		
	}

	/**
	 * Both admin-bean hooks and the list hook resolve to the same stored ProCancelBean, so list
	 * and edit views share one state.
	 */
	@Override
	public ProCancelBean getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp,
			boolean reload) {
		return retrieveBean(reqResp, reload);
	}

	@Override
	public ProCancelBean getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ProCancelBean getListBean(ActionMapping mapping,
			HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The returned bean is ignored; the call matters only for storing a freshly initialised
		// bean before the list is shown.
		this.retrieveBean(new HttpServletRequestResponse(request, response), true);
		return (mapping.findForward("list"));
	}

	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Unlike init, this does not reload, so the list shows the current bean state.
		return (mapping.findForward("list"));
	}

	/**
	 * Declared final, so subclasses cannot change it; nothing is created, and the user goes
	 * straight to the cancellation list.
	 */
	@Override
	public final ActionForward create(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return (mapping.findForward(FORWARD_LIST_CAN));
	}
	
	@Override
	public ActionForward goBack(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return (mapping.findForward(FORWARD_LIST_CAN));
	}
	
	
	
	
	public ActionForward listCancel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// The bean is reused only when "fromTask" equals "true" exactly. For example, "TRUE" or a
		// missing parameter makes equals return false, which forces a reload.
		ProCancelBean proCancel = retrieveBean(reqResp,!"true".equals(ProCancelBean.getStaticParameterAsString(reqResp, "fromTask")));
		
		proCancel.initProToCancel(reqResp);
		if(proCancel.hasQry()){//Si viene de una Query
			// The query screen's bean is fetched through its own action without forcing a reload.
			ProcessCancelationBean qryCancel =ProcessCancelationAction.staticRetrieveBean(reqResp);
			// The query id is passed as a one-element String array in the "query" request
			// attribute; for example, id 42 becomes {"42"}.
			String[] qry={proCancel.getQryId().toString()};
			reqResp.getRequest().setAttribute("query", qry);
			// queryLoaded runs only when loadQuery reports success, but the redirect below happens
			// in either case.
			if(qryCancel.loadQuery(reqResp)){
				qryCancel.queryLoaded(reqResp);
			}
			ActionForward forward = mapping.findForward(FORWARD_LIST_CAN_QRY);
			// redirect to the query listing, keeping the token and tab
			ActionRedirect redirect = new ActionRedirect(forward);
			redirect.addParameter("tokenId", request.getParameter("tokenId"));
			redirect.addParameter("tabId", request.getParameter("tabId"));		
			return (redirect);
		}
		// Without a query, the user stays on the plain cancellation list.
		return (mapping.findForward(FORWARD_LIST_CAN));
	}
}
