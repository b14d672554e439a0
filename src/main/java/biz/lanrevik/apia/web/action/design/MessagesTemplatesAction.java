/*
 * Handles message-template administration around one MessagesTemplatesBean stored under the shared
 * "adminBean" key. Each handler fetches the bean through retrieveBean, which rebuilds it only when
 * forced, missing or of another type, and clears its messages every time. init and list both
 * forward to "list": init forces a fresh bean, and list keeps the existing one. The translation,
 * email and preview handlers let the bean build an AjaxXml reply, store its text as "ajaxXml" and
 * forward to "data".
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.MessagesTemplatesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.MessagesTemplatesVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessagesTemplatesAction extends BasicLoggedAdminAction<MessagesTemplatesVo> {

	public static MessagesTemplatesBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	public static MessagesTemplatesBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		BasicBean basicBean = staticRetrieveBean(request, "adminBean");
		MessagesTemplatesBean adminBean;

		// The slot is shared with the other design actions, so finding their bean here counts the
		// same as finding nothing.
		if(forceExecution || basicBean == null || !(basicBean instanceof MessagesTemplatesBean)) {
			adminBean = new MessagesTemplatesBean("apia.design.MessagesTemplatesBean");
			adminBean.init(request);
			staticSaveBean(request, "adminBean", adminBean);
		} else {
			adminBean = (MessagesTemplatesBean) basicBean;
		}
		
		// Clearing here, after either branch, means messages from one request never reach the
		// next, whether the bean is new or reused.
		adminBean.clearMessages();
		
		return adminBean;
	}

	protected MessagesTemplatesBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	protected MessagesTemplatesBean retrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		return staticRetrieveBean(request, forceExecution);
	}
	
	@Override
	public BasicAdminBean<MessagesTemplatesVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceExecution) {
		return retrieveBean(request, forceExecution);
	}

	@Override
	public BasicAdminBean<MessagesTemplatesVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public BasicListBean<MessagesTemplatesVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The result is discarded. The call is made only so that a freshly initialised bean
		// replaces the stored one before the list page is shown.
		retrieveBean(new HttpServletRequestResponse(request, response), true);

		return mapping.findForward("list");
	}

	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Unlike init, this does not force a rebuild, so the current templates state survives. It
		// still creates a bean if the slot is empty or foreign, and clears old messages.
		retrieveBean(new HttpServletRequestResponse(request, response));

		return mapping.findForward("list");
	}

	public ActionForward loadTranslations(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    	
    	// The action keeps no fields of its own. The stored bean is fetched anew and builds the
    	// reply from the wrapped request.
    	AjaxXml xml = retrieveBean(hsrr).loadTranslations(hsrr);
    	hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    	
		return mapping.findForward("data");
	}

	public ActionForward prepareEmailSending(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    	
    	// prepareEmailSending and confirmSend are separate requests, and the only object this
    	// class passes to both is the stored bean.
    	AjaxXml xml = retrieveBean(hsrr).prepareEmailSending(hsrr);
    	hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    	
		return mapping.findForward("data");
	}

	public ActionForward confirmSend(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    	
    	// retrieveBean does not force here, so confirmSend works on the same bean instance that
    	// the preparing request used, unless the slot was replaced in between.
    	AjaxXml xml = retrieveBean(hsrr).confirmSend(hsrr);
    	hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    	
		return mapping.findForward("data");
	}
	
	public ActionForward reloadPreviewMessage(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    	
    	// Same reply path as the other AJAX handlers: the generated XML text goes into "ajaxXml",
    	// and the "data" forward follows.
    	AjaxXml xml = retrieveBean(hsrr).reloadPreviewMessage(hsrr);
    	hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
    	
		return mapping.findForward("data");
	}

}
