/*
 * Serves the custom-parameters administration screens as Struts dispatch handlers. All of them
 * share one CustomParametersBean stored under the "adminBean" key. Each handler wraps the request
 * and response, fetches that bean through staticRetrieveBean, and then does one of two things: it
 * picks a page forward from the bean's view mode, or it stores the bean's generated XML in the
 * "ajaxXml" request attribute and forwards to "data". init fetches with reset, which replaces any
 * stored bean with a fresh one. The later handlers fetch without reset and so keep working on the
 * state left by init and earlier calls.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.CustomParametersBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CustomParametersVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustomParametersAction extends BasicLoggedAdminAction<CustomParametersVo> {

	/**
	 * Forward name used whenever the bean reports view mode; every other mode goes to "list".
	 */
	public static final String FORWARD_VIEW = "view";


	/**
	 * Fetches without reset, so an existing bean of the right class is kept.
	 */
	public static CustomParametersBean staticRetrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return staticRetrieveBean(servletRequestResponse, false);
	}


	/**
	 * Returns the bean stored under "adminBean". A new one is created, initialised and stored when
	 * reset is asked for, when nothing is stored, or when the stored bean is of another class,
	 * since the other administration actions use the same key. A reset therefore discards the
	 * whole bean, not only its messages. Messages are cleared on every call, so anything the bean
	 * recorded is gone after the next fetch.
	 */
	public static CustomParametersBean staticRetrieveBean(HttpServletRequestResponse servletRequestResponse,
			boolean resetMessages) {
		BasicBean bb = BasicAction.staticRetrieveBean(servletRequestResponse, "adminBean");

		if (resetMessages || bb == null || !(bb instanceof CustomParametersBean)) {
			bb = new CustomParametersBean("apia.administration.CustomParametersBean");
			bb.init(servletRequestResponse);
			BasicAction.staticSaveBean(servletRequestResponse, "adminBean", bb);
		}

		bb.clearMessages();
		return (CustomParametersBean)bb;
	}

	protected CustomParametersBean retrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse, false);
	}

	protected CustomParametersBean retrieveBean(HttpServletRequestResponse servletRequestResponse,
			boolean resetMessages) {
		return staticRetrieveBean(servletRequestResponse, resetMessages);
	}


	/**
	 * Base-class hook; the same stored bean serves as both admin bean and list bean, so both views
	 * see one state.
	 */
	@Override
	public BasicAdminBean<CustomParametersVo> getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		return retrieveBean(servletRequestResponse, resetMessages);
	}

	@Override
	public BasicAdminBean<CustomParametersVo>
			getAdminBean(ActionMapping mapping, HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}

	@Override
	public BasicListBean<CustomParametersVo>
			getListBean(ActionMapping mapping, HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse);
	}


	/**
	 * Starts the screen with a fresh bean and sends the request to the view page or the list page
	 * by that bean's mode.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		if (retrieveBean(servletRequestResponse, true).isModeView()) {
			return mapping.findForward(FORWARD_VIEW);
		} else {
			return mapping.findForward("list");
		}
	}

	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		final CustomParametersBean bean = retrieveBean(servletRequestResponse, false);
		// goBack runs before the mode is read, so the forward reflects the mode after going back.
		bean.goBack(servletRequestResponse);

		if (bean.isModeView()) {
			return mapping.findForward(FORWARD_VIEW);
		} else {
			return mapping.findForward("list");
		}
	}

	public ActionForward loadParametersForView(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		// Asks the bean for the parameter data; the generated text reaches the "data" page through
		// the ajaxXml request attribute.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).loadParametersForView(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward goToViewMode(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);
		retrieveBean(servletRequestResponse).goToViewMode(servletRequestResponse);

		// Fetches again without reset, so the mode set by goToViewMode is read from the same
		// stored bean.
		if (retrieveBean(servletRequestResponse, false).isModeView()) {
			return mapping.findForward(FORWARD_VIEW);
		} else {
			return mapping.findForward("list");
		}
	}

	public ActionForward reloadParameters(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).reloadParameters(servletRequestResponse);

		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward reloadAfterReload(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Loads the same data as loadParametersForView, but returns to the view or list page with
		// the ajaxXml attribute already set, instead of forwarding to "data".
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).loadParametersForView(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		if (retrieveBean(servletRequestResponse, false).isModeView()) {
			return mapping.findForward(FORWARD_VIEW);

		} else {
			return mapping.findForward("list");
		}
	}

	public ActionForward getLastUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Stores the bean's last-update XML for the "data" page.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).getLastUpdate(servletRequestResponse);
		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

}
