/*
 * Serves the documentation screen. init builds a fresh DocumentationBean in the shared "adminBean"
 * slot and shows the "doc" view. generateDocumentation has that bean produce an AjaxXml result,
 * which is rendered into the "ajaxXml" request attribute for the "data" view.
 * downloadDocumentation only forwards to "download", and the favourites hook returns the same
 * stored bean.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.design.DocumentationBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentationAction extends BasicFavoriteLoggedAction {
	/**
	 * These forward names must exist in the action mapping, because findForward looks them up by
	 * name.
	 */
	private static String docForward = "doc";

	private static String downloadForward = "download";

	/**
	 * Uses the same lookup as the dashboards action but does not clear messages, so messages
	 * already on a reused bean stay in place. A bean of another type found under "adminBean" is
	 * replaced by a new DocumentationBean.
	 */
	public static DocumentationBean staticRetrieveBean(HttpServletRequestResponse response, boolean reload) {
		BasicBean bean = BasicAction.staticRetrieveBean(response, "adminBean");
		if (reload || bean == null || !(bean instanceof DocumentationBean)) {
			bean = new DocumentationBean();
			bean.init(response);
			BasicAction.staticSaveBean(response, "adminBean", bean);
		}
		return (DocumentationBean) bean;
	}

	protected DocumentationBean retrieveBean(HttpServletRequestResponse response) {
		return this.retrieveBean(response, false);
	}

	protected DocumentationBean retrieveBean(HttpServletRequestResponse response, boolean reload) {
		return DocumentationAction.staticRetrieveBean(response, reload);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// reload true discards any bean left by a previous screen or an earlier visit.
		this.retrieveBean(httpServletRequestResponse, true);
		return mapping.findForward(DocumentationAction.docForward);
	}

	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse response) {
		// Uses the same slot as the other handlers, so favourites logic acts on the bean that
		// generateDocumentation uses.
		return this.retrieveBean(response, false);
	}

	/**
	 * @param mapping
	 *        The ActionMapping used to select this instance
	 * @param form
	 *        ActionForm (optional) bean for this request (if any)
	 * @param request
	 *        HttpServletRequest
	 * @param response
	 *        HttpServletResponse
	 * @throws Exception
	 */
	public ActionForward generateDocumentation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		// Reuses the bean built by init. If the slot holds no DocumentationBean, a new one is
		// created and saved on the spot.
		DocumentationBean documentationBean = this.retrieveBean(httpServletRequestResponse);
		AjaxXml ajaxXml = documentationBean.generateDocumentation(httpServletRequestResponse);
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward downloadDocumentation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Reads no bean and sets no attribute, and only selects the download forward.
		return mapping.findForward(DocumentationAction.downloadForward);
	}
}
