/*
 * Struts action behind login, logout, password and language changes, and entry into the splash and
 * minisite pages. Each handler wraps the request and response in an HttpServletRequestResponse,
 * hands the work to a LoginBean and returns a forward, often after storing generated XML in the
 * "ajaxXml" request attribute. The bean is either the session-scoped one kept under "viewBean" or,
 * for logout, password and language changes, LoginBean.getInstance(). actionAllowed limits a user
 * who is not logged to the access actions. redirectToSplash logs in from a request token, typed
 * credentials or an existing session, and hasMatchingSession checks a token against SHA-256 hashes
 * of the user's active session ids.
 */
package biz.lanrevik.apia.web.action.security;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.tortezo.execution.ExternalService;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.vo.EnvironmentVo;
import com.st.db.dataAccess.DBConnection;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Set;
import java.util.HexFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controla el archivo de Login y el posterior inicio de sesiï¿½n
 *
 */
@SuppressWarnings("unchecked")
public class LoginAction extends BasicAction {
    
    // Static Constants
    /**
     * Accion por defecto
     */
    public static final String ACTION_HOME = "init";
    /**
     * Accion de validar Login
     */
    public static final String ACTION_LOGIN = "login";
    /**
     * Accion de salir
     */
    public static final String ACTION_LOGOUT = "logout";
    /**
     * Accion de cambiar password
     */
    public static final String ACTION_CHANGE = "change";
    /**
     * Accion de cambiar idioma
     */
    public static final String ACTION_LANGUAGE = "language";

    /**
     * Acciï¿½n que lleva a splash
     */
    public static final String ACTION_GOTOSPLASH = "gotoSplash";

    /**
     * Acciï¿½n que se usa para setear el Check... Remember me
     */
    public static final String ACTION_REMEMBER = "remember";

    /** Forward para forzar el login
     * 
     */
    public static final String FORWARD_LOGIN = "forceLogin";
    
    /**
     * El Forward del action que da el status del login en AJAX
     */
    public static final String FORWARD_AJAX_XML = "loginAjax";
    
    /**
     * El JSP de Inicio
     */
    public static final String FORWARD_SPLASH = "splash";
    
    /**
     * El JSP de ejecución de la interface de documentos
     */
    public static final String FORWARD_OPENJSP = "openjsp";
    
    /**
     * El JSP de ejecución de la interface de las consultas dinámicas
     */
    public static final String FORWARD_QUERYJSP = "queryjsp";

    
    /**
     * Forward used by redirectToSplash when the request carries no token, no credentials and no
     * session login flag.
     */
    public static final String FORWARD_GOTO_LOGIN = "gotoLogin";
    
    /**
     * Target of every error outcome of redirectToSplash, always followed by an error code and the
     * language in the query string.
     */
    public static final String FORWARD_WORKJSP = "workjsp"; 
    
    public static final String FORWARD_LOGIN_MINISITE = "loginMinisite";
    
    public static final String FORWARD_MINISITE = "minisite";
    
    /**
     * Minisite destinations; each is reached only after the matching gotoMinisite* handler has
     * confirmed the user is logged.
     */
    public static final String FORWARD_MINISITE_TASKS = "minisiteTasks";
    public static final String FORWARD_MINISITE_PROCCES = "minisiteProcesses";
    public static final String FORWARD_MINISITE_QUERIES = "minisiteQueries";

    public static final String FORWARD_INDEX = "index";

    /**
     * Forward for the password reset page, shared by languagePsswdChng and initExternal.
     */
    public static final String FORWARD_RESET_PWD = "reset";
    
    /**
     * <p>Recupera o crea el Bean que necesita este View</p>
     *
     * @return El Bean Correspondiente
     */
    public static LoginBean staticRetrieveBean(HttpServletRequestResponse hsrr)  {
        // Reuses the stored bean when there is one, so the bean survives across requests.
        return staticRetrieveBean(hsrr, false);
    }

    /**
     * <p>Recupera o crea el Bean que necesita este View</p>
     *
     * @param forceCreation Se obliga a la creaciï¿½n del Bean
     * @return El Bean Correspondiente
     */
    public static LoginBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean forceCreation) {

        // The bean lives in the store under the fixed key "viewBean", shared with any other view
        // that uses the same key; a bean of another type found there is replaced rather than cast.
        BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "viewBean");
        if (forceCreation || bean == null || !(bean instanceof LoginBean)) {
            bean = new LoginBean();
            bean.init(hsrr);
            BasicAction.staticSaveBean(hsrr, "viewBean", bean);
        }
        // Runs for reused and newly created beans alike, so each request starts with no error
        // messages left over from the previous one.
        bean.clearMessages();       // Quito los mensajes de errores
        return (LoginBean) bean;
    }


    /**
     * Instance overloads only forward to the static versions, which lets handlers here and static
     * callers share one lookup.
     */
    protected LoginBean retrieveBean(HttpServletRequestResponse hsrr) {
        return retrieveBean(hsrr, false);
    }

    protected LoginBean retrieveBean(HttpServletRequestResponse hsrr, boolean forceCreation) {
        return staticRetrieveBean(hsrr, forceCreation);
    }

    /**
     * Plain pass-through to the base lookup for any bean name, with no type check and no message
     * clearing.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse hsrr, String beanName)  {
        return BasicAction.staticRetrieveBean(hsrr, beanName);
    }

    /**
     * Inicializar el uso a travï¿½s del jsp de login...
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Forces a brand new LoginBean, discarding any earlier login state held in the stored
        // bean.
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        
    	UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));

    	// A "langId" request parameter overrides the stored language; if it does not parse as an
    	// integer the exception is swallowed and the stored value is kept.
    	Integer langId = userDataStatic.getLangId();
        if (request.getParameter("langId") != null) {
            try {
                langId = Integer.parseInt(request.getParameter("langId"));
                userDataStatic.setLangId(langId);
            } catch (Exception e) {
                //Nada que hacer, no pude setear el ID, lo dejo igual.
            }
        }

    	// Built only when a language is known, so a null langId adds nothing to the query string.
    	String langApp = "";
        if (langId != null) {
        	langApp += "&langId=" + langId;
        }
        
		// The tokenId parameter is echoed back when present, otherwise the current time in
		// milliseconds is used. With langId 3 and no tokenId this gives the login path followed by
		// "?&tabId=1&tokenId=<millis>&langId=3", returned as a forward, not a redirect.
		return new ActionForward(mapping.findForward(FORWARD_LOGIN).getPath() + "?&tabId=1&tokenId=" + (request.getParameter("tokenId") != null ? 
				request.getParameter("tokenId") : System.currentTimeMillis()) + langApp, false);
   }
    
    
    /**
     * <p>Control de seguridad: lo ejecuta el propio ActionServlet</p>
     */
    @Override
    protected boolean actionAllowed(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, String action) {
        // A logged user may run every action here; only a user who is not logged is filtered by
        // action name.
        UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
        if (!userDataStatic.isLogged()) {
            // Si no hay login solo se permiten las acciones de acceso
            return (action == null || ACTION_HOME.equals(action) || ACTION_LOGIN.equals(action) || ACTION_LOGOUT.equals(action) || ACTION_LANGUAGE.equals(action) || ACTION_REMEMBER.equals(action));

        }

        // Always true at this point, because the not-logged case returned above.
        return userDataStatic.isLogged();
    }

    /**
     * La acciï¿½n <b>login</b>
     */
    public ActionForward login(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The bean builds the login answer as XML, which the loginAjax forward renders from the
        // request attribute.
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        Xml xmlRet = retrieveBean(hsrr).doLogin(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xmlRet.generate());
        return mapping.findForward(FORWARD_AJAX_XML);
    }
    
    /**
     * <p>Redireccionador a la página de inicio</p>
     */
    public ActionForward redirectToSplash(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UserData userDataStatic = BasicBeanStatic.getUserDataStatic(hsrr);
        // Language precedence: the hidLangId parameter first, then the user's stored language,
        // then Parameters.DEFAULT_LANG. A non-numeric hidLangId makes Integer.valueOf throw
        // NumberFormatException.
        Integer lang = Parameters.DEFAULT_LANG;
        String value = "";
        
        if(request.getParameter("hidLangId") != null){
        	value = request.getParameter("hidLangId").toString();
        	lang = Integer.valueOf(value.toString());
        }else if (userDataStatic!=null && userDataStatic.getLangId()!=null) {
        	lang = userDataStatic.getLangId();
        }
        
        userDataStatic.setLangId(lang);
        
        // Both an absent parameter and the literal text "null" count as missing, so the early
        // return below fires only when there is no token, no user, no password and logFromSession
        // is not "true".
        if (request.getParameter("token") == null && (request.getParameter("txtUser") == null || "null".equals(request.getParameter("txtUser")))
			&& (request.getParameter("txtPwd") == null || "null".equals(request.getParameter("txtPwd")))
			&& !"true".equals(request.getParameter("logFromSession"))){
        	
        	// Sin token, credenciales ni sesion: se va al login
        	return new ActionForward(mapping.findForward(FORWARD_GOTO_LOGIN).getPath() + "?external=true&externalType=work&langId=" + request.getParameter("hidLangId") 
        			+ "&logFromSession=false&nomTsk=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("nomTsk")), java.nio.charset.StandardCharsets.UTF_8) + "&numInst=" + request.getParameter("numInst")
			        + "&sessionAtts=" + request.getParameter("sessionAtts"), false);
        }
                        
        // Starts at 1 so that a token matching no session ends in error=1.
        int result = 1;
        // A token that is the literal text "null" skips this branch and falls through to the
        // "logged" checks below.
        if (request.getParameter("token") != null && !"null".equals(request.getParameter("token"))) {
        	// Token login: the token must equal the SHA-256 hex of an active session id of the
        	// same userLogin, and the login call is then made with an empty password.
        	if (hasMatchingSession(request.getParameter("token"), request.getParameter("userLogin"))) {
        		// These thread flags are set only for the duration of the bean's login call and
        		// cleared right after it, on the token path and again on the credentials path.
        		ThreadData.set("loginFromFaceBook", "true");
	        	ThreadData.set("loginFromOpenJSP", "true");
        		
	        	// cmbEnv must be present and numeric here; Integer.valueOf throws otherwise.
	        	Integer idEnv = Integer.valueOf(request.getParameter("cmbEnv"));
	        	result = retrieveBean(hsrr).login(hsrr.getRequest(), idEnv, request.getParameter("userLogin"), request.getParameter("txtUser"), "", lang);
	        	
	        	ThreadData.set("loginFromOpenJSP", null);
	        	ThreadData.set("loginFromFaceBook", null);
        	}
        } else if ("false".equals(request.getParameter("logged"))) {
	    	// Session login: no new authentication is made, but the stored user data must hold a
	    	// user id, user name and environment, otherwise the user is sent to the work page with
	    	// error=6.
	    	if ("true".equals(request.getParameter("logFromSession"))) {
	    		if (userDataStatic == null || userDataStatic.getUserId() == null || userDataStatic.getUserName() == null || userDataStatic.getEnvironmentId() == null) {
	    			return new ActionForward(mapping.findForward(FORWARD_WORKJSP).getPath() + "?error=6&lang=" + lang, false);
	    		} else {
	    			result = 0;
	    		}
	    	} else {
	    		String argument = request.getParameter("txtUser");
	    		String user = request.getParameter("txtUser");
	    		String password = request.getParameter("txtPwd");
	    		
	    		// With external authentication the domain part is dropped from the user name while
	    		// the full text is still passed as the login argument. For "ana@corp", user
	    		// becomes "ana" and argument stays "ana@corp".
	    		if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && argument != null && argument.length() > 0 && argument.indexOf("@") != -1) {
	    			user = argument.substring(0, argument.indexOf("@"));
	    		}
	    		
	    		Integer idEnv;
	    	    // Without cmbEnv the environment is looked up by its name in "env"; an unknown or
	    	    // missing name falls back to environment id 1.
	    	    if (request.getParameter("cmbEnv") == null) {
	    	    	String environmentName = request.getParameter("env");
	    	        EnvironmentVo env = CoreFacade.getInstance(). getEnvironment(environmentName);
	    	        if (env != null) {
	    	            idEnv = env.getEnvId();
	    	        } else {
	    	            idEnv = new Integer(1);
	    	        }
	    	    } else {
	    	    	idEnv = Integer.valueOf(request.getParameter("cmbEnv"));	
	    	    }
	    	    
	    	    ThreadData.set("loginFromFaceBook", "true");
	    	  	ThreadData.set("loginFromOpenJSP", "true");
	    	  	
	    	  	// The password arrives encrypted and is decrypted with ExternalService.decryptApia
	    	  	// before it reaches the bean's login.
	    	  	result = retrieveBean(hsrr).login(hsrr.getRequest(), idEnv, user, argument, ExternalService.decryptApia(password), lang);
	    	    
	    	  	ThreadData.set("loginFromFaceBook", null);
	    	  	ThreadData.set("loginFromOpenJSP", null);
	    	}    	
        } else {
	    	// Any "logged" value other than "false" (including none) is treated as already logged,
	    	// and the flow goes straight to the splash.
	    	result = 0;
        }
        
       
        if (result == 0) {
            // The token id is appended with "&", not "?", and is read from the thread's user data
            // after login has run.
            return new ActionForward(mapping.findForward(FORWARD_SPLASH).getPath()+"&"+"tokenId"+"="+(ThreadData.getUserData().getTokenId()), false);
        } else if (result == 1) {
        	// Results 1 to 4 map one to one onto error codes for the work page.
        	return new ActionForward(mapping.findForward(FORWARD_WORKJSP).getPath() + "?error=1&lang=" + lang, false);
        } else if (result == 2) {
    		return new ActionForward(mapping.findForward(FORWARD_WORKJSP).getPath() + "?error=2&lang=" + lang, false);
    	} else if (result == 3) {
    		return new ActionForward(mapping.findForward(FORWARD_WORKJSP).getPath() + "?error=3&lang=" + lang, false);
		} else if (result == 4) {
			return new ActionForward(mapping.findForward(FORWARD_WORKJSP).getPath() + "?error=4&lang=" + lang, false);
		}
        
        // Any other result yields no forward at all.
        return null;
    }
    
    /**
     * La acciï¿½n <b>remember</b>
     */
    public ActionForward remember(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
         // Same pattern as login: the bean answers with XML that the loginAjax forward renders.
         Xml xmlRet = retrieveBean(hsrr).rememberPassword(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xmlRet.generate());
        return mapping.findForward(FORWARD_AJAX_XML);
    }

    public ActionForward logout(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Log-out
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        
        // Se cierra
        LoginBean.getInstance().doLogout(hsrr);
        
        // Logout goes through the shared LoginBean instance, not the session bean, and then
        // forwards to the index page.
        return mapping.findForward(FORWARD_INDEX);
    }
    
    /**
     * Acciï¿½n que cambia el password
     */
    public ActionForward changePwd(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // Password changes also use LoginBean.getInstance() rather than the session bean, and
        // answer through the AJAX XML forward.
        Xml xmlRet = LoginBean.getInstance().changePassword(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xmlRet.generate());
        return mapping.findForward(FORWARD_AJAX_XML);
    }
    
    /**
     * Accion que cambia el password desde la URL externa a APIA
     */
    public ActionForward changePasswordFromExternal(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // Variant of changePwd for requests coming from outside the application, with the same XML
        // response path.
        Xml xmlRet = LoginBean.getInstance().changePasswordFromExternal(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xmlRet.generate());
        return mapping.findForward(FORWARD_AJAX_XML);
    }
    
    /**
     * Accion que cambia el idioma
     */
    public ActionForward language(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // After the language change the login page is shown again.
        LoginBean.getInstance().changeLanguage(hsrr);
        return mapping.findForward(FORWARD_LOGIN);
    }
    
    /**
     * Accion que cambia el idioma de la seccion de Minisite
     */
    public ActionForward languageMinisite(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // Same language change as above, but the user returns to the minisite login.
        LoginBean.getInstance().changeLanguage(hsrr);
        return mapping.findForward(FORWARD_LOGIN_MINISITE);
    }
    
    public ActionForward languagePsswdChng(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    	// Uses the bean's separate language change for the password reset page and returns there.
    	LoginBean.getInstance().changeLanguagePsswd(hsrr);
    	return mapping.findForward(FORWARD_RESET_PWD);
    }

    /**
     * Ir al splash, registrando las acciones permitidas para la sesión
     */
    public ActionForward gotoSplash(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Both isLogged and isUserLoggedOK must hold; otherwise the user is sent back to the login
        // page.
        UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));

        if (userDataStatic.isLogged() && userDataStatic.isUserLoggedOK()) {
            // Starts from the actions the core grants this user and adds the basic ones every
            // logged user needs: menu, splash, modals and the monitoring document entry.
            Set actions = CoreFacade.getInstance().getActionsAllow(userDataStatic);

            // Y se añade el acceso a las acciones básicas
            actions.add("apia.splash.MenuAction");		// [MENU] Acción de carga del menú
            actions.add("apia.splash.SplashAction");	// [SPLASH] La home

            // Acceso al JSP de la interfaz de APIA
            actions.add("apia.modals");
            
            // Acceso al servicio (custom) para MONITORIZACIÓN
            actions.add("apia.execution.CustMonDocumentAction.run?action=init&monDocId=1");

            // Actualizar las acciones permitidas
            synchronized(request.getSession().getId()) {
                // Replaces the whole set of allowed actions for the session inside a synchronized
                // block.
                userDataStatic.setActionsAllow(actions);
            }

            // A configured initial-process JSP takes precedence over the splash, but only when
            // USE_INIT_PROCESS is on and the path is not empty.
            if (Parameters.USE_INIT_PROCESS && !"".equals(Parameters.INIT_PROCESS_JSP)) {
                return new ActionForward(Parameters.INIT_PROCESS_JSP, false);
            } else {
                return mapping.findForward(FORWARD_SPLASH);
            }
        } else {
            return mapping.findForward(FORWARD_LOGIN);
        }
    }
    
    public ActionForward gotoMinisite(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        UserData userDataStatic = BasicBeanStatic.getUserDataStatic(hsrr);
        
        // Forces a fresh LoginBean on every entry to the minisite, whether or not the user is
        // logged.
        retrieveBean(hsrr, true);         
        if (userDataStatic.isLogged()) {
        	// Logged users get the minisite path with their current token id in the query string.
        	return new ActionForward(mapping.findForward(FORWARD_MINISITE).getPath()+"?"+"tokenId"+"="+(ThreadData.getUserData().getTokenId()), false);
        }else{
        	return mapping.findForward(FORWARD_LOGIN_MINISITE);
        }
    }
    
	/**
	 * Each minisite handler below repeats the same guard: logged users get the bean's data, others
	 * go to the minisite login.
	 */
	public ActionForward getMinisiteTaskResume(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
		if(userDataStatic.isLogged()){
    		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    		// The task summary is returned as XML through the AJAX forward instead of a page.
    		Xml xmlRet = retrieveBean(hsrr).getTaskResumeFormMiniSite(hsrr);
    		hsrr.getRequest().setAttribute("ajaxXml", xmlRet.generate());
    		return mapping.findForward(FORWARD_AJAX_XML);
    	}else{
    		return mapping.findForward(FORWARD_LOGIN_MINISITE);
    	}
    }
    
    public ActionForward gotoMinisiteTasks(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
    	
    	if (userDataStatic.isLogged()) {
    		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    		// The bean prepares the task data before the forward, which carries the token id like
    		// gotoMinisite.
    		retrieveBean(hsrr).prepareTasksFormMiniSite(hsrr);
    		return new ActionForward(mapping.findForward(FORWARD_MINISITE_TASKS).getPath()+"?"+"tokenId"+"="+(ThreadData.getUserData().getTokenId()), false);	
    	}else{
    		return mapping.findForward(FORWARD_LOGIN_MINISITE);
    	}
    	
    }
    
    public ActionForward gotoMinisiteProcesses(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
    	
    	if(userDataStatic.isLogged()) {
    		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    		// Prepares the process data in the bean, then forwards without a token id.
    		retrieveBean(hsrr).prepareProcessesFormMiniSite(hsrr);
    		return mapping.findForward(FORWARD_MINISITE_PROCCES);    		
    	}else{
    		return mapping.findForward(FORWARD_LOGIN_MINISITE);
    	}
    	
    }
    
    public ActionForward gotoMinisiteQueries(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	UserData userDataStatic = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
    	
    	if(userDataStatic.isLogged()) {
    		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
    		// Prepares the query data in the bean, then forwards without a token id.
    		retrieveBean(hsrr).prepareQueriesForMiniSite(hsrr);
    		return mapping.findForward(FORWARD_MINISITE_QUERIES);    		
    	}else{
    		return mapping.findForward(FORWARD_LOGIN_MINISITE);
    	}
    	
    }
    
    public ActionForward initExternal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Reuses the stored bean if there is one, clearing its messages, before showing the reset
    	// page.
    	staticRetrieveBean(new HttpServletRequestResponse(request, response));    	    	
    	return mapping.findForward(FORWARD_RESET_PWD);
    }
	
	// page/externalAccess/remoteAccess.jsp: el token de un panel remoto, como lo comprueba redirectToSplash
	public static boolean isSessionToken(String tokenID, String user) {
		// Static entry point for the same check that redirectToSplash makes; a throwaway instance
		// is created only to reach the private method.
		return new LoginAction().hasMatchingSession(tokenID, user);
	}

	// Comprueba si el token coincide con el hash SHA-256 del id de alguna sesion activa del usuario
	private boolean hasMatchingSession(String tokenID, String user) {
		// Kept outside the try so the outer finally can close it even when the client setup fails.
		DBConnection connection = null;
		boolean validSession=false;
		
		try {
			connection = DBManagerUtil.getApiaConnection();
			SecurityClient sc = new SecurityClient();
			sc.setDBConnection(connection);
			
			try {
				// Fetches the "APIA" sessions, with the remaining filters left empty or -1, and
				// matches them by user in the loop below.
				Collection c = sc.getSessions("APIA", null, -1, null, null, null, null);
				
				if (c!=null) {
					for(SessionEntry sessionVo:(Collection<SessionEntry>) c) {
						// A null user never matches, since equals is called on the session's
						// login.
						if (sessionVo.getLogin().equals(user)) {
							// The session id's UTF-8 bytes are hashed with SHA-256 and written as
							// lowercase hex, so a valid token is exactly 64 lowercase hex
							// characters; the comparison is case sensitive.
							if(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sessionVo.getSessionid().getBytes("UTF-8"))).equals(tokenID)){
								// The loop does not stop at the first match; it goes on over the
								// remaining sessions.
								validSession=true;
							}
						}
					}						
				}
			} catch(Exception e) {
				// An error while reading or hashing sessions is only printed, and the method
				// returns whatever was found before it.
				e.printStackTrace();
			} finally {
				// Cleans the client's connection before the outer finally closes the connection
				// itself.
				sc.cleanConnection();
			}												
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			DBManagerUtil.close(connection);
		}
		
		// False when the connection, the session list or the user gives no match, and after any
		// error raised before a match.
		return validSession;
	}
}
