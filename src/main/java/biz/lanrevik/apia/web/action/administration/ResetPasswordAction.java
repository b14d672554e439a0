/*
 * Struts action behind the password-reset admin screen. It keeps one ResetPasswordBean in the
 * "adminBean" slot through BasicAction's retrieve and save helpers, and other admin actions in
 * this package use that same slot. init always builds a new bean and then chooses one of three
 * data forwards based on request parameters. The confirm, userSelected and resetPasswordWthMail
 * handlers reuse the stored bean and pass the request to it. Each of them then puts the generated
 * AjaxXml text into the "ajaxXml" request attribute and forwards to "xml".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.ResetPasswordBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ResetPasswordAction extends BasicFavoriteLoggedAction {
	private static final String FORWARD_DATA_DEFAULT = "dataDefault";
	private static final String FORWARD_DATA_AUTO = "dataAuto";
	private static final String FORWARD_DATA_SELF = "dataSelf";
	private static final String FORWARD_XML = "xml";

	/**
	 * A new bean is built, initialised and saved in three cases: recreate is true, the slot is
	 * empty, or the slot holds another screen's bean. Otherwise the stored bean is returned as it
	 * is. Messages are cleared on every call, whether the bean is new or reused.
	 */
	public static ResetPasswordBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
		if (recreate || bean == null || !(bean instanceof ResetPasswordBean)) {
			bean = new ResetPasswordBean();
			bean.init(hsrr);
			BasicAction.staticSaveBean(hsrr, "adminBean", bean);
		}
		bean.clearMessages();
		return (ResetPasswordBean) bean;
	}

	private ResetPasswordBean retrieveBean(HttpServletRequestResponse hsrr, boolean recreate) {
		return staticRetrieveBean(hsrr, recreate);
	}

	private ResetPasswordBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	/**
	 * The favorite bean is the stored reset bean and is never recreated here.
	 */
	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The bean is rebuilt on every init, so nothing left from an earlier visit to this screen
		// survives.
		retrieveBean(hsrr, true);
		// Only the presence of a parameter matters, so an empty value still counts. "autogenerate"
		// wins over "self": with both present the result is dataAuto, and with neither it is
		// dataDefault.
		if (hsrr.getRequest().getParameter("autogenerate") != null) {
			return mapping.findForward(FORWARD_DATA_AUTO);
		} else if (hsrr.getRequest().getParameter("self") != null) {
			return mapping.findForward(FORWARD_DATA_SELF);
		}

		return mapping.findForward(FORWARD_DATA_DEFAULT);
	}

	public ActionForward confirm(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The XML is turned into a string before forwarding, because the "xml" view reads the
		// "ajaxXml" attribute.
		AjaxXml axml = retrieveBean(hsrr).resetPassword(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward(FORWARD_XML);
	}

	public ActionForward userSelected(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml axml = retrieveBean(hsrr).userSelected(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward(FORWARD_XML);
	}

	/**
	 * Same pattern as confirm, but the bean's mail-sending variant of the reset is called.
	 */
	public ActionForward resetPasswordWthMail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml axml = retrieveBean(hsrr).resetPasswordWthMail(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward(FORWARD_XML);
	}

}
