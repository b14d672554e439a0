package biz.lanrevik.apia.web.action.splash;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.splash.SplashBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * \class SplashAction
 * \brief Main generator action container.
 * 
 * Provides central "reference point" for all actions within the main application page.
 */
public class SplashAction extends BasicLoggedAction {
	
	/** Forward to the initial screen. */
	public static final String FORWARD_INIT = "init";
	
	/** Forward to the XML Processor. */
	public static final String FORWARD_XML = "xml";
	
	/** Forward to the JFChart procesor. */
	public static final String FORWARD_JFREECHART = "jfreechart";
	
	/** Forwards to the about splash page. */
	public static final String FORWARD_ABOUT = "about";
	
	/** Action to confirm splash changes. */
	public static final String ACTION_SPLASH_EDIT_CONFIRM = "splashEditConfirm";
	/** Action name: confirm environment change. */
	public static final String ACTION_SPLASH_EDIT_ENV_CONFIRM = "splashEditEnvConfirm";
	/** Action name: refresh. */
	public static final String ACTION_REFRESH = "refresh";
	/** Action name: panel action. */
	public static final String ACTION_PANEL_ACTION = "panelAction";
	/** Action name: confirm panel changes. */
	public static final String ACTION_PANEL_EDIT_CONFIRM = "panelEditConfirm";
	/** Action name: password change confirm. */
	public static final String ACTION_SPLASH_PASS_CONFIRM = "splashPassConfirm";
	/** Action name: language change confirm. */
	public static final String ACTION_SPLASH_LANG_CONFIRM = "splashLangConfirm";
	/** Action name: style change confirm. */
	public static final String ACTION_SPLASH_STYLE_CONFIRM = "splashStyleConfirm";
	/** Action name: new tab confirm. */
	public static final String ACTION_SPLASH_START_DASH_CONFIRM = "splashStartDashConfirm";
	
	/** Message to ask the user about the oppened tabs.*/
	public static final String MESSAGE_OPEN_TABS_ALERT = "warningOpenTabs";
	/** Resource key prefix used to translate the pages. */
	public static final String URL_PREFIX = "apia.splash.";
	
	/**
	 * Generate a Splash Bean instance.
	 * 
	 * @param requestResponse RequestResponse object reference. Will be used to obtain session / request objects.
	 * 
	 * @return A Splash Bean instance obtained from the SessionManager.
	 */
	public static SplashBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		// Defaults to reusing the session bean. Only init and splashEditEnvConfirm force a new
		// one.
		return staticRetrieveBean(requestResponse, false);
	}

	/**
	 * Generate a Splash Bean instance.
	 * 
	 * @param requestResponse RequestResponse object reference. Will be used to obtain session / request objects.
	 * @param forceNew Force creation of a new instance bean.
	 * 
	 * @return A Splash Bean instance obtained from the SessionManager.
	 */
	public static SplashBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		// The bean lives in the session under the key "splashBean", so every Splash action in one
		// session shares the same instance.
		BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "splashBean");
	    // A new bean is made when it is forced, when none is stored, or when the stored object is
	    // not a SplashBean. In that last case the object of the other type is overwritten and its
	    // state is lost.
	    if ( forceNew		||
	    	 bean == null  	|| 
	    	 !(bean instanceof SplashBean)) {
	        bean = new SplashBean();
	        // init runs before saving, so the session never holds an uninitialized bean.
	        bean.init(requestResponse);
	        BasicAction.staticSaveBean(requestResponse, "splashBean", bean);
	    }
	    // Messages are cleared on every retrieval, new or reused. This stops messages from an
	    // earlier request showing up in this response. Anything the caller then adds belongs to
	    // the current request only.
	    bean.clearMessages();
	    // The cast always succeeds: the bean is either a newly made SplashBean or passed the
	    // instanceof check.
	    return (SplashBean)bean;
	}


	/**
	 * Method to initialize.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Entering the module always discards the previous session bean and rebuilds it from this
		// request.
		staticRetrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward(FORWARD_INIT);
	}
	
	/**
	 * Forwards to the initial screen. 
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward refresh(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Unlike init, this keeps the existing session bean and only re-renders the initial page.
		return mapping.findForward(FORWARD_INIT);
	}
	
	/**
	 * Refresh the current Dashboard panel.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward panelRefresh(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Reuses the session bean. Its messages were already cleared by staticRetrieveBean before
		// panelRefresh runs.
		staticRetrieveBean(requestResponse).panelRefresh(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Make a new requests to do some panel action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward panelAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
	   	// The bean's boolean result picks the view: true renders the "xml" forward, false the
	   	// "jfreechart" forward. Swapping the branches would send chart output to the XML view.
	   	return mapping.findForward(staticRetrieveBean(requestResponse).panelAction(requestResponse)?FORWARD_XML:FORWARD_JFREECHART);
	}
	
	/**
	 * Panel change order function.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward panelMove(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
	   	// Same rule as panelAction: true gives "xml", false gives "jfreechart".
	   	return mapping.findForward(staticRetrieveBean(requestResponse).panelMove(requestResponse)?FORWARD_XML:FORWARD_JFREECHART);
	}
	
	/**
	 * Accesses the panel edit mode.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward panelEdit(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).panelEdit(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Panel edition action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward panelEditConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
	   	// Same rule as panelAction: true gives "xml", false gives "jfreechart".
	   	return mapping.findForward(staticRetrieveBean(requestResponse).panelEditConfirm(requestResponse)?FORWARD_XML:FORWARD_JFREECHART);
	}

	/**
	 * Init Splash edition.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashEdit(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashEdit(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Edit Splash intance.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashEditEnv(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashEditEnv(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Edit Splash confirm action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashEditConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashEditConfirm(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Edit Splash environment confirm action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashEditEnvConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The confirm runs on the current bean first. The reset below must come after it, or the
		// confirm would act on a freshly built bean instead of the one that held the edit.
		staticRetrieveBean(requestResponse).splashEditEnvConfirm(requestResponse);
		// Replaces the session bean after the environment change, so later requests use a bean
		// initialized from the new environment. The new bean's messages are also cleared here.
		staticRetrieveBean(requestResponse, true); //Reset bean
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Save my user home updates.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashSaveUserHome(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashSaveUserHome(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/**
	 * Refresh user home panel.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashResetHome(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashResetHome(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}

	/**
	 * Forwards to reset user password GUI.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashResetPass(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashResetPass(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * Confirm pss reset.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashPassConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashPassConfirm(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * Enter language change window.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashChangeLang(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashChangeLang(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * Language change confirm action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashLangConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashLangConfirm(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * Style change panel.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashChangeStyle(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashChangeStyle(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * Style change confirm action.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashStyleConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashStyleConfirm(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * New dashboard creation panel.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashStartDash(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashStartDash(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * New Dashboard creation confirm.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashStartDashConfirm(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		staticRetrieveBean(requestResponse).splashStartDashConfirm(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}
	
	/** 
	 * About panel functionality.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward splashAbout(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	   	// Needs no bean; it only forwards to the about page.
	   	return mapping.findForward(FORWARD_ABOUT);
	}

	/**
	 * Message to ask the user about the oppened tabs.
	 * 
	 * @param mapping Mapping.
	 * @param form Form bean.
	 * @param request Petición recibida por doGet y doPost.
	 * @param response Respuesta.
	 */
	public ActionForward warningOpenTabs(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The bean call builds the open-tabs warning shown through the "xml" forward. This action
		// adds no attribute of its own.
		staticRetrieveBean(requestResponse).warningOpenTabs(requestResponse);
	   	return mapping.findForward(FORWARD_XML);
	}

}
