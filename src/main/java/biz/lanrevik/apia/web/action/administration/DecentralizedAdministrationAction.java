/*
 * Serves the decentralized user administration screens as Struts dispatch handlers built around
 * one DecentralizedAdministrationBean stored under the shared "adminBean" key. init replaces any
 * stored bean with a fresh one and turns global mode off. Every later handler fetches that bean
 * without reset and calls one bean method; most then put the returned XML text in the "ajaxXml"
 * request attribute and forward to "data". Generic document uploads go to a DocumentAction built
 * around the same bean, while image uploads use the bean's own start, file and status methods.
 * downloadExcel only writes the waiting cookie and forwards to "downloadExcel".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.DecentralizedAdministrationBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.UserVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DecentralizedAdministrationAction extends BasicLoggedAdminAction<UserVo>
		implements IAjaxUploadAction {


	/**
	 * Fetches without reset, keeping the stored bean.
	 */
	public static DecentralizedAdministrationBean staticRetrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return staticRetrieveBean(servletRequestResponse, false);
	}

	/**
	 * The stored bean is replaced on reset, when none is stored, or when the stored one is of
	 * another class, because other administration actions reuse "adminBean". Messages are cleared
	 * on every fetch, so messages from an earlier handler do not survive the next retrieve.
	 */
	public static DecentralizedAdministrationBean staticRetrieveBean(HttpServletRequestResponse servletRequestResponse,
			boolean resetMessages) {
		BasicBean bb = BasicAction.staticRetrieveBean(servletRequestResponse, "adminBean");

		if (resetMessages || bb == null || !(bb instanceof DecentralizedAdministrationBean)) {
			// The bean is built from this action's class rather than from a name string.
			bb = new DecentralizedAdministrationBean(DecentralizedAdministrationAction.class);
			bb.init(servletRequestResponse);
			BasicAction.staticSaveBean(servletRequestResponse, "adminBean", bb);
		}

		bb.clearMessages();
		return (DecentralizedAdministrationBean)bb;
	}

	/**
	 * Instance wrappers over staticRetrieveBean; the one-argument form never resets.
	 */
	protected DecentralizedAdministrationBean retrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse, false);
	}

	protected DecentralizedAdministrationBean retrieveBean(HttpServletRequestResponse servletRequestResponse,
			boolean resetMessages) {
		return staticRetrieveBean(servletRequestResponse, resetMessages);
	}


	/**
	 * Base-class hooks: admin bean and list bean are the same stored object, so the list and edit
	 * views share state.
	 */
	@Override
	public BasicAdminBean<UserVo> getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		return retrieveBean(servletRequestResponse, resetMessages);
	}

	@Override
	public BasicAdminBean<UserVo>
			getAdminBean(ActionMapping mapping, HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}

	@Override
	public BasicListBean<UserVo>
			getListBean(ActionMapping mapping, HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}


	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// The reset gives each new visit a fresh bean, and global mode is switched off before the
		// list page renders.
		retrieveBean(servletRequestResponse, true).setModeGlobal(false);
		return mapping.findForward("list");
	}

	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Each upload step builds a new DocumentAction around the stored bean. A new wrapper is
		// made per request, so whatever must carry over from the start step to the file and status
		// steps cannot live in the wrapper itself; it can only be kept in the bean or somewhere
		// the wrapper does not own.
		return (new DocumentAction(this.retrieveBean(servletRequestResponse)))
				.ajaxUploadStart(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		return (new DocumentAction(this.retrieveBean(servletRequestResponse)))
				.ajaxUploadFile(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		return (new DocumentAction(this.retrieveBean(servletRequestResponse)))
				.ajaxUploadFileStatus(mapping, form, request, response);
	}

	public ActionForward reactivateUser(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Reactivates users through the bean and returns its XML result to the "data" page.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).reactivateUser(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward confClone(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// This is the bean's own clone taking the request wrapper, not Object.clone; the XML
		// result goes to "data".
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).clone(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward confReactivateClone(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Same as confClone but through the bean's cloneReactivate.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).cloneReactivate(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward lockUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Lock and unlock mirror each other: each hands the request wrapper to the bean and
		// returns its XML to "data".
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).lockUsers(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward unlockUsers(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).unlockUsers(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserEnvironments(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// The user lookups return a plain Xml rather than an AjaxXml, but the generated text goes
		// into the same ajaxXml attribute, so the "data" page receives both the same way.
		final Xml xml = retrieveBean(servletRequestResponse).getUserEnvironments(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserPools(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final Xml xml = retrieveBean(servletRequestResponse).getUserPools(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserGenPools(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final Xml xml = retrieveBean(servletRequestResponse).getUserGenPools(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserProfiles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final Xml xml = retrieveBean(servletRequestResponse).getUserProfiles(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserOrgRoles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final Xml xml = retrieveBean(servletRequestResponse).getUserOrgRoles(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getUserStyles(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final Xml xml = retrieveBean(servletRequestResponse).getUserStyles(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward startUserLock(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Returns the bean's startUserLock result as XML on the "data" page.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).startUserLock(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward downloadExcel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// The waiting cookie is written before forwarding, so it is on the response that the
		// "downloadExcel" forward produces.
		writeWaitingCookie(servletRequestResponse);
		return mapping.findForward("downloadExcel");
	}

	public ActionForward ajaxUploadStartImage(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// First of the three image upload steps; its BaseXml answer is put in the ajaxXml
		// attribute.
		final BaseXml xml = retrieveBean(servletRequestResponse).uploadImageStart(servletRequestResponse);

		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadImageFile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// This step sets no ajaxXml attribute; the bean call is the only work done on the request
		// here.
		retrieveBean(servletRequestResponse).uploadImageFile(servletRequestResponse);
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadFileStatusImage(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Status step, read from the same stored bean that the start and file steps used.
		final BaseXml xml = retrieveBean(servletRequestResponse).uploadImageStatus(servletRequestResponse);

		servletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward checkUserPermits(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Checks user permissions through the bean and returns its XML to "data".
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).checkUserPermits(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

}
