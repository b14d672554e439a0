package biz.lanrevik.apia.web.action.splash;

import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.splash.MenuBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * \class MenuAction
 * \brief Main menu action.
 * 
 * Generates the menu tree structure that will be used within the generator main menu.
 * 
 */
public class MenuAction extends BasicLoggedAction {

	/** Forward to the initial page of the Splash module. */
	public static final String FORWARD_INIT = "init";

	/** Forward to the XML processor. */
	public static final String FORWARD_XML = "xml";

	/**
	 * Forward method. Simply executes the forward to the initial page.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(FORWARD_INIT);
	}

	/**
	 * Search for functionality
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward filterFunctionality(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A new MenuBean is built on every call and never stored in the session, so filtering
		// keeps no state between requests. The result goes under the "ajaxXml" request attribute,
		// which the "xml" forward renders.
		request.setAttribute("ajaxXml", new MenuBean().filterFunctionality(new HttpServletRequestResponse(request, response)));
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Search for options menu
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward filterMenu(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Works the same way as filterFunctionality: a throwaway MenuBean, with its result
		// published as "ajaxXml" for the "xml" forward.
		request.setAttribute("ajaxXml", new MenuBean().filterMenu(new HttpServletRequestResponse(request, response)));
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Removes a tab from the editor.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward removeTab(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// This calls the inherited overload that takes an HttpServletRequestResponse, not this
		// method again. If it throws, the exception propagates and no "OK" result is set.
		removeTab(new HttpServletRequestResponse(request, response));
		// The reply is the fixed "<result>OK</result>" whenever removeTab returns normally. It
		// does not depend on what was removed.
		request.setAttribute("ajaxXml","<result>OK</result>");
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Toogle favorite function
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward toggleFavorite(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// This action sets no "ajaxXml" attribute itself. Whatever the "xml" forward renders must
		// come from the bean call.
		new MenuBean().toggleFavFunctionality(new HttpServletRequestResponse(request, response));
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Forward to this action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward gotoSplash(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	   	// This goes to the same forward as init but keeps the existing session state.
	   	return mapping.findForward(FORWARD_INIT);
	}

}
