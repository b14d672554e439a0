/*
 * Handles the digital certificate screen with a DigitalCertificatesBean stored under the shared
 * "adminBean" key. init replaces that bean with a fresh one, has it check the certificate and
 * forwards to "data". confirm then uses the same stored bean to ask for or revoke a certificate,
 * and returns the XML text through the "ajaxXml" attribute on the "xml" forward. It extends
 * BasicLoggedAction, so it has no getAdminBean or getListBean overrides.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.administration.DigitalCertificatesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DigitalCertificatesAction extends BasicLoggedAction {

	private static final String FORWARD_DATA = "data";
	private static final String FORWARD_XML	 = "xml";


	/**
	 * The stored bean is replaced on reset, when none is stored, or when a bean of another class
	 * holds the key; messages are cleared on every fetch.
	 */
	public static DigitalCertificatesBean
			staticRetrieveBean(HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		BasicBean bb = BasicAction.staticRetrieveBean(servletRequestResponse, "adminBean");

		if (resetMessages || bb == null || !(bb instanceof DigitalCertificatesBean)) {
			bb = new DigitalCertificatesBean();
			bb.init(servletRequestResponse);
			BasicAction.staticSaveBean(servletRequestResponse, "adminBean", bb);
		}

		bb.clearMessages();
		return (DigitalCertificatesBean)bb;
	}

	private DigitalCertificatesBean
			retrieveBean(HttpServletRequestResponse servletRequestResponse, boolean resetMessages) {
		return staticRetrieveBean(servletRequestResponse, resetMessages);
	}

	private DigitalCertificatesBean retrieveBean(HttpServletRequestResponse servletRequestResponse) {
		return retrieveBean(servletRequestResponse, false);
	}


	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// The reset means each visit checks the certificate on a fresh bean.
		retrieveBean(servletRequestResponse, true).checkCertificate(servletRequestResponse);

		return mapping.findForward(FORWARD_DATA);
	}

	public ActionForward confirm(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		final HttpServletRequestResponse servletRequestResponse
				= new HttpServletRequestResponse(request, response);

		// Fetches without reset, so askOrRevoke works on the bean that init prepared.
		final AjaxXml ajaxXml = retrieveBean(servletRequestResponse).askOrRevoke(servletRequestResponse);

		servletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_XML);
	}

}
