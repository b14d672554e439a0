/*
 * Handles the document type administration screens with a DocumentTypeBean stored under the shared
 * "adminBean" key. That bean also serves as both admin bean and list bean for the base class. init
 * replaces the stored bean with a fresh one and always goes to the list page. loadExtensions and
 * loadMetadata reuse that bean without reset, call the bean method of the same name and forward to
 * "data". Unlike the data handlers of the other administration actions, neither load handler sets
 * the ajaxXml attribute itself.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.DocumentTypeBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocTypeVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentTypeAction extends BasicLoggedAdminAction<DocTypeVo> {

	public static DocumentTypeBean staticRetrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return staticRetrieveBean(servletRequestResponse, false);
	}

	/**
	 * A new bean is created, initialised and stored on reset, when the key is empty, or when it
	 * holds a bean of another class; messages are cleared on every call.
	 */
	public static DocumentTypeBean
			staticRetrieveBean(HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		BasicBean bb = BasicAction.staticRetrieveBean(servletRequestResponse, "adminBean");

		if (resetMessages || bb == null || !(bb instanceof DocumentTypeBean)) {
			bb = new DocumentTypeBean("apia.administration.DocumentTypeBean");
			bb.init(servletRequestResponse);
			BasicAction.staticSaveBean(servletRequestResponse, "adminBean", bb);
		}

		bb.clearMessages();
		return (DocumentTypeBean)bb;
	}

	protected DocumentTypeBean retrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse, false);
	}

	protected DocumentTypeBean retrieveBean(HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		return staticRetrieveBean(servletRequestResponse, resetMessages);
	}


	/**
	 * Base-class hooks; all three return the one stored bean.
	 */
	@Override
	public BasicAdminBean<DocTypeVo>
			getAdminBean(ActionMapping mapping, HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		return retrieveBean(servletRequestResponse, resetMessages);
	}

	@Override
	public BasicAdminBean<DocTypeVo> getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}

	@Override
	public BasicListBean<DocTypeVo> getListBean(ActionMapping mapping,
			HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}


	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// The fetch is done only for its reset effect; the returned bean is not used here.
		retrieveBean(servletRequestResponse, true);
		return mapping.findForward("list");
	}


	public ActionForward loadExtensions(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Fetches without reset, so the extensions are loaded into the bean that init created.
		retrieveBean(servletRequestResponse).loadExtensions(servletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward loadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Same pattern as loadExtensions, calling the bean's loadMetadata instead.
		retrieveBean(servletRequestResponse).loadMetadata(servletRequestResponse);
		return mapping.findForward("data");
	}

}
