/*
 * Backs the user's home dashboard page for one session. init loads the dashboard's panels and page
 * template. drawHTML, writeCSS and writeJS render the page from them, and the panel and splash
 * handlers answer AJAX calls by storing generated XML in the request attribute "ajaxXml". Most
 * work is handed to SplashService and CoreFacade, while this bean keeps the panel collection,
 * dashboard id, template and mobile flag between requests, so init must run before any panel,
 * drawing or save handler reads them. Further handler pairs first build a modal form and then, on
 * confirm, update UserData or stored records for the environment, password, language, style and
 * start dashboard.
 */
package biz.lanrevik.apia.web.bean.splash;

import biz.lanrevik.apia.framework.splash.SplashService;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.comparators.CmpAjaxOptionComparator;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.CryptUtils;
import com.st.util.DateUtil;
import com.st.util.FlagUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Session-held state for one user's dashboard; the panel handlers look panels up in the collection
 * loaded by init, so a fresh instance without init finds no panel.
 */
public class SplashBean extends BasicBean {
	/**
	 * Request parameter names; findPanel accepts the panel id with or without a "pnlId_" prefix,
	 * and panelMove needs both container and position.
	 */
	public static final String PARAM_PNL_ID = "pnlId";
	public static final String PARAM_CONTAINER_ID = "containerId";
	public static final String PARAM_NEW_POSITION = "newPosition";
	
	/**
	 * Client-side function names sent back in responses; within this class RELOAD_HOME is used as
	 * a button handler and timed call, and REFRESH_PAGE2 as the timed call after a reset.
	 */
	public static final String AJAX_FUNCTION_CALL_REFRESH = "callAjaxRefreshPanel";
	public static final String AJAX_FUNCTION_CALL_REDRAW = "callAjaxRedrawPanel";
	public static final String AJAX_FUNCTION_CALL_REWRITE = "callAjaxRewritePanel";
	public static final String AJAX_FUNCTION_CALL_REFRESH_PAGE = "callAjaxRefreshSplashPage";
	public static final String AJAX_FUNCTION_CALL_REFRESH_PAGE2 = "callAjaxRefreshSplashPage2";
	public static final String AJAX_FUNCTION_CALL_RELOAD_HOME = "reloadHome";
	
	/** SUID */
	private static final long serialVersionUID = -2994263497415261780L;

	/**
	 * Panels of the current dashboard, set by init and replaced by splashResetHome; a null or
	 * empty collection makes every findPanel lookup return null.
	 */
	private Collection<UsrDshPanelVo> panels;
	
	/**
	 * Dashboard id taken from the first loaded panel rather than from the request, so it stays
	 * null when init loaded no panels; splashResetHome reuses it.
	 */
	private Integer dshId;
	
	/**
	 * Template that drawHTML splits into sections; it is only loaded when panels exist, so with no
	 * panels drawHTML returns an empty string.
	 */
	private HomePageTemplateVo homeTemplate;
	
	/**
	 * Copied from the session attribute "mobile"; only the exact String "true" turns it on.
	 */
	private boolean mobile = false;
	
	@Override
	public void init(HttpServletRequestResponse requestResponse) {
		// Base initialisation runs first so getUserData and parameter helpers can be used below.
		super.init(requestResponse);
		
		UserData userData = this.getUserData(requestResponse);
		Integer dshId = null;
		// Read before loading panels because both panel loading and template choice depend on it.
		mobile = "true".equals(requestResponse.getSession().getAttribute("mobile"));
		try {
			//Para saber el dashboard que estamos cargando. Se puede indicar por parametro 
			//o desde el Item View.
			try {
				// A non-numeric dshId such as "abc" throws inside this inner try and leaves dshId
				// null, so loadUserPanels is then called with null instead of the request failing.
				if(this.getParameterAsString(requestResponse, "dshId") != null) {
					dshId = Integer.valueOf(this.getParameterAsString(requestResponse, "dshId"));
				}
			} catch (Exception e) {
				dshId = null;
			}
			// The item view overrides any dshId parameter: the instance's business entity supplies
			// its own dashboard, else DashboardVo.VIEW_ITEM_DEFAULT_ID is used.
			if(getParameterAsBoolean(requestResponse, "viewItem")) {
				//Se recibe el busEntInstanceVo y comprobamos si tienen asignado un dashboard concreto
				BusEntInstanceVo entVo = CoreFacade.getInstance().getBusEntInstance(
						userData.getEnvironmentId(), 
						this.getParameterAsInteger(requestResponse, "busEntInstId"), userData);
				BusEntityVo busEntVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), entVo.getBusEntId());
				if(busEntVo.getDshId() != null) {
					dshId = busEntVo.getDshId();
				} else {
					dshId = DashboardVo.VIEW_ITEM_DEFAULT_ID;
				}
			}
			
			// The service decides which panels come back for the given id and mobile flag; the
			// bean only keeps the collection.
			this.panels = SplashService.getInstance().loadUserPanels(userData, dshId, mobile);
						
			if(this.panels != null && this.panels.size() > 0) {
				// The stored id comes from the panels actually loaded, so when the requested id
				// was null or replaced by the service, the field still matches what is drawn.
				this.dshId = this.panels.iterator().next().getDshId();
				if(mobile) {
					//Hardcoding the mobile template props
					homeTemplate = CoreFacade.getInstance().getHomePageTemplateVo(10);
				} else {
					homeTemplate = SplashService.getInstance().loadTemplate(userData.getEnvironmentId(), this.dshId);
				}
			}

			// Copies every request parameter into name to list of values, e.g. "?a=1&a=2&b=3"
			// gives a -> [1, 2] and b -> [3], so initPanels sees repeated parameters too.
			HashMap<String, Collection<String>> params = new HashMap<String, Collection<String>>();
			@SuppressWarnings("unchecked") Enumeration<String> paramEnum = requestResponse.getRequest().getParameterNames();
			while(paramEnum.hasMoreElements()){
				String param = paramEnum.nextElement();
				Collection<String> values = new ArrayList<String>();
				String[] arrayValues = requestResponse.getRequest().getParameterValues(param);
				for (int i = 0; i < arrayValues.length; i++) {
					values.add(arrayValues[i]);
				}
				params.put(param, values);
			}
			
			// Runs after panels and dshId are set, because initPanels receives both.
			SplashService.getInstance().initPanels(this.panels, params, mobile, userData, requestResponse, this.dshId);
		} catch(DogmaException exc) {
			// A DogmaException at any step is recorded for the response; fields already assigned
			// before the failure keep their values.
			this.processException(requestResponse, exc);
		}
	}
	
	/**
	 * Obtiene un panel a partir de un UsrDshPnlId del request (parameter "pnlId")
	 * @param requestResponse
	 */
	private UsrDshPanelVo findPanel(HttpServletRequestResponse requestResponse) {
		// Example: "pnlId_7" and "7" both match a panel whose unique id is "7"; a missing
		// parameter, empty panels or no match all return null.
		String pnlId = this.getParameterAsString(requestResponse, PARAM_PNL_ID);
		if(StringUtil.notEmpty(pnlId) && pnlId.startsWith("pnlId_")) {
			pnlId = pnlId.substring("pnlId_".length());
		}
		
		UsrDshPanelVo vo = null;
		if(CollectionUtil.notEmpty(this.panels) && pnlId != null) {
			for(UsrDshPanelVo pnl : this.panels) {
				if(pnlId.equals(pnl.getPnlUniqueId())) {
					vo = pnl;
					break;
				}
			}
		}
		return vo;
	}
	
	/**
	 * Anhadir contenido al panel
	 * @param requestResponse
	 */
	public void panelRefresh(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		UsrDshPanelVo pnl = this.findPanel(requestResponse);
		
		AjaxXml xml = null;
		try {
			// A panel that is not found gets a just-close-all response instead of an error, so the
			// client simply closes its dialog.
			if(pnl != null) {
				xml = SplashService.getInstance().panelRefresh(pnl, requestResponse, false, userData);
			} else {
				xml = AjaxXml.getJustCloseAllAjaxXml();
			}
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
			// After a failure an empty AjaxXml still goes out, so the client gets a response
			// carrying the recorded messages.
			xml = new AjaxXml();
		}
		
		// Messages are added before generate, so they appear in the XML stored under "ajaxXml".
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Ejecutar accion sobre el panel (eliminar, recargar, etc...)
	 * @param requestResponse
	 * @return
	 */
	public boolean panelAction(HttpServletRequestResponse requestResponse) {
		UsrDshPanelVo pnl = this.findPanel(requestResponse);

		UserData userData = this.getUserData(requestResponse);
		Object result = null;
		try {
			if(pnl != null) {
				// The service may return XML or some other object, so the result is kept as Object
				// and sorted out below.
				result = SplashService.getInstance().panelAction(pnl, requestResponse, userData);
			} else {
				result = AjaxXml.getJustCloseAllAjaxXml();
			}
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
			result = new AjaxXml();
		}
		
		// XML results go to "ajaxXml" and return true; any other object is placed in "jfreeChart"
		// and returns false, letting the caller pick how to render the reply.
		if(result instanceof BaseXml) {
			if(result instanceof AjaxXml) {
				this.generateXmlMessages(requestResponse, (AjaxXml) result);
			}
			BaseXml xml = (BaseXml) result;
			requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
			return true;
		} else {
			requestResponse.getRequest().setAttribute("jfreeChart", result);
			return false;
		}
	}
	
	/**
	 * Modificar panel
	 * @param requestResponse
	 */
	public void panelEdit(HttpServletRequestResponse requestResponse) {
		UsrDshPanelVo pnl = this.findPanel(requestResponse);

		UserData userData = this.getUserData(requestResponse);
		
		AjaxXml xml = null;
		try {
			if(pnl != null) {
				xml = SplashService.getInstance().panelEdit(pnl, requestResponse, userData);
			} else {
				xml = AjaxXml.getJustCloseAllAjaxXml();
			}
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
			xml = new AjaxXml();
		}
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Mover panel
	 * @param requestResponse
	 * @return
	 */
	public boolean panelMove(HttpServletRequestResponse requestResponse) {
		UsrDshPanelVo pnl = this.findPanel(requestResponse);

		UserData userData = this.getUserData(requestResponse);
		
		// Both the target container and position must be present; if either is missing the move is
		// not attempted at all.
		Integer newContainerId = this.getParameterAsInteger(requestResponse, PARAM_CONTAINER_ID);
		Integer newPosition = this.getParameterAsInteger(requestResponse, PARAM_NEW_POSITION);
		
		Object result = null;
		if(newContainerId != null && newPosition != null) {
			try {
				if(pnl != null) {
					// The whole panel collection is passed so the service can reorder the other
					// panels around the moved one.
					result = SplashService.getInstance().panelMove(this.panels, pnl, newContainerId, newPosition, requestResponse, userData);
				} else {
					result = AjaxXml.getJustCloseAllAjaxXml();
				}
				// The layout is saved even when the panel was not found, persisting the collection
				// as it currently stands.
				SplashService.getInstance().saveUserHome(this.panels, userData, requestResponse);
			} catch(DogmaException e) {
				this.processException(requestResponse, e);
				result = new AjaxXml();
			}
		} else {
			// Missing parameters yield an AjaxXml with a "sysExceptions" child labelled by
			// "errPnlMove", instead of an exception.
			result = new AjaxXml();
			Xml msgEl = new Xml("exception");
			msgEl.addProperty("text", (Object) LabelManager.getName(userData, "errPnlMove"));
			((AjaxXml) result).addChild("sysExceptions", msgEl);
		}
		
		// Same XML-or-chart dispatch as panelAction, returning true only when an XML document was
		// produced.
		if(result instanceof BaseXml) {
			if(result instanceof AjaxXml) {
				this.generateXmlMessages(requestResponse, (AjaxXml) result);
			}
			BaseXml xml = (BaseXml) result;
			requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
			return true;
		} else {
			requestResponse.getRequest().setAttribute("jfreeChart", result);
			return false;
		}
	}
	
	/**
	 * Confirmar modificaciones sobre el panel
	 * @param requestResponse
	 * @return
	 */
	public boolean panelEditConfirm(HttpServletRequestResponse requestResponse) {
		UsrDshPanelVo pnl = this.findPanel(requestResponse);
		
		UserData userData = this.getUserData(requestResponse);
		Object result = null;
		try {
			if(pnl != null) {
				// The service applies the submitted edit values to the panel before its parameters
				// are saved below.
				result = SplashService.getInstance().panelEditConfirm(pnl, requestResponse, userData);
			} else {
				result = AjaxXml.getJustCloseAllAjaxXml();
			}
			
			//Guarda si han habido cambios
			if(pnl != null) {
				// Only a found panel's parameter values are saved; a failure here also replaces
				// the result with an empty AjaxXml even when the confirm step succeeded.
				SplashService.getInstance().savePanelParams(pnl.getParams().values(), userData, requestResponse);
			}
			
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
			result = new AjaxXml();
		}
		if(result instanceof BaseXml) {
			if(result instanceof AjaxXml) {
				this.generateXmlMessages(requestResponse, (AjaxXml) result);
			}
			BaseXml xml = (BaseXml) result;
			requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
			return true;
		} else {
			requestResponse.getRequest().setAttribute("jfreeChart", result);
			return false;
		}
	}
	
	/**
	 * Escribe el HTML de la pantalla a partir de la template definida previamente
	 * @param requestResponse
	 * @return
	 */
	public String drawHTML(HttpServletRequestResponse requestResponse) {
		StringBuilder sb = new StringBuilder();
		
		if(this.homeTemplate != null && this.homeTemplate.getHomePageHtml() != null) {
			// Example: "<div>[section_1]</div><p>[section_2]</p>" splits into "<div>",
			// "1]</div><p>" and "2]</p>". The first piece is written as is, and each later piece
			// adds the drawn section 1 or 2 followed by the text after its "]".
			String[] html = StringUtil.split(this.homeTemplate.getHomePageHtml(), "[section_");
			sb.append(html[0] + "\r\n");//Trozo del inicio
			
			for(int i = 1; i < html.length; i++) {
				String section = html[i];
				int pt = section.indexOf("]");
				// The text between "[section_" and the next "]" must be an integer, since it is
				// parsed with Integer.valueOf.
				int pos = Integer.valueOf(section.substring(0, pt));
				String panelHtml = this.drawSection(requestResponse, pos);
				sb.append(panelHtml + "\r\n" + section.substring(pt + 1));
			}
		}

		return sb.toString();
	}
	
	/**
	 * Dibuja el contenido de una seccion
	 * @param response
	 * @return HTML de la seccion
	 */
	public String drawSection(HttpServletRequestResponse response, int sectionId) {
		UserData userData = this.getUserData(response);
		try {
			// Drawing for a section id uses the panels loaded by init; the service decides which
			// panels belong to that section.
			return SplashService.getInstance().drawSection(this.panels, sectionId, response, userData);
		} catch (DogmaException e) {
			this.processException(response, e);
			// On failure the error text is returned as the section's HTML, so the page still
			// renders and shows the message in place.
			return "Error found while drawing: "+e.getMessage();
		}
	}
	
	/**
	 * Recoge todos los css necesarios para los elementos de la pagina
	 * @param requestResponse
	 * @return
	 */
	public String writeCSS(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		String result = null;
		try {
			result = SplashService.getInstance().writeCSS(this.panels, requestResponse, userData);
		} catch(DogmaException exc) {
			this.processException(requestResponse, exc);
			// Errors are returned inside a CSS comment so the surrounding stylesheet text keeps
			// parsing.
			result = "/* Error found while drawing: "+exc.getMessage()+" */ ";
		}
		return result;
	}
	
	/**
	 * Genera todos los componentes de JS necesarios
	 * @param requestResponse
	 * @return
	 */
	public String writeJS(HttpServletRequestResponse requestResponse, boolean header) {
		UserData userData = this.getUserData(requestResponse);
		String result = null;
		try {
			// The header flag is passed through unchanged; the service chooses which script parts
			// to emit for it.
			result = SplashService.getInstance().writeJS(this.panels, requestResponse, header, userData);
		} catch(DogmaException exc) {
			this.processException(requestResponse, exc);
			// Errors are wrapped in a JavaScript block comment so the emitted script still parses.
			result = "/* Error found while drawing: "+exc.getMessage()+" */ ";
		}
		return result;
	}
	
	/**
	 * Entrar a editar el splash o guardar los cambios
	 */
	public void splashEdit(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		// No DogmaException is handled here; the service returns the AjaxXml directly.
		AjaxXml xml = SplashService.getInstance().splashEdit(this.panels, requestResponse, userData);
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Cambiar entorno del homePage
	 * @param requestResponse
	 */
	public void splashEditEnv(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		AjaxXml xml = null;
		try{
			xml = SplashService.getInstance().splashEditEnv(requestResponse, userData);
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
			xml = new AjaxXml();
		}
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Confirmar cambios en el Splash
	 * @param requestResponse
	 */
	public void splashEditConfirm(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		// Re-reads the mobile flag from the session rather than using the field, so a change made
		// since init is honoured.
		boolean mobile = "true".equals(requestResponse.getSession().getAttribute("mobile"));

		// The confirm response is built first; the re-initialisation and save below do not alter
		// this XML except for the messages added later.
		AjaxXml xml = SplashService.getInstance().splashEditConfirm(this.panels, requestResponse, userData, mobile);
		
		try {
			Integer dshId = null;
			if(this.panels != null && this.panels.size() > 0) {
				// Assumes the panel collection is an ArrayList, and takes the dashboard id from
				// its first element; it stays null when there are no panels.
				dshId = ((ArrayList<UsrDshPanelVo>) this.panels).get(0).getDshId();
			}
			// Passes null parameters because this re-initialisation is not driven by request
			// values.
			SplashService.getInstance().initPanels(this.panels, null, mobile, userData, requestResponse, dshId);
			
			//Guardar cambios
			SplashService.getInstance().saveUserHome(this.panels, userData, requestResponse);
		} catch(DogmaException exc) {
			this.processException(requestResponse, exc);
		}
		
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Confirmar cambio de entorno
	 * @param requestResponse
	 */
	public void splashEditEnvConfirm(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		// The target environment id comes from the "userEnvs" parameter.
		Integer newEnvId = this.getParameterAsInteger(requestResponse, "userEnvs");
		AjaxXml xml = null;
		try {
			// Revisar si se puede cambiar el environment 
			String userLogin = userData.getUserId();
			// The user record is loaded fresh to check allowed environments and styles, instead of
			// relying on UserData.
			UserVo user = CoreFacade.getInstance().getUser(userLogin);
			EnvironmentVo newEnv = CoreFacade.getInstance().getEnvironment(newEnvId);
			Collection<EnvironmentVo> environmentsAllow;
			if(user.getFlagValue(UserVo.FLAG_ALL_ENV)) {
				//Si es admin puede acceder a todos los entornos previamente desbloqueados (se carga la 
				//lista completa y luego en el paso de mas abajo se ira validando uno a uno)
				environmentsAllow = CoreFacade.getInstance().getAllEnvironments();
			} else {
				//Si no es admin solo se debe poder cambiar a entornos previamente asignados
				environmentsAllow = user.getUserEnvironments();
			}
			
			// The switch is refused with "msgLogFailed" unless the requested environment is in the
			// allowed list; the match depends on how EnvironmentVo defines equality.
			if(!environmentsAllow.contains(newEnv)) {
				throw new DogmaException("msgLogFailed");
			}

			//Valida entorno desbloqueado
			if(newEnv.getFlagValue(EnvironmentVo.FLAG_LOCK)) {
				// Even an allowed environment is refused with "msgEnvLocked" while its lock flag
				// is set.
				throw new DogmaException("msgEnvLocked");
			}
			
			// Actualiza datos del usuario del nuevo usuario y entorno
	        userData.setEnvironmentId(newEnvId);
			userData.setEnvironmentName(newEnv.getEnvName());
			userData.setEnvironmentTitle(newEnv.getEnvTitle());
			
			// Pools are loaded through getEnvironmentId, which already returns newEnvId after the
			// update above, so pools and profiles both use the new environment.
			userData.setPoolsAndProfiles(CoreFacade.getInstance().getUserEnvGlobalPools(userData.getUserId(), userData.getEnvironmentId(), userData),
					CoreFacade.getInstance().getUserEnvGlobalProfiles(userData.getUserId(),newEnvId, userData));
			
			//Se obtiene el estilo que tenga el usuario dentro del nuevo entorno. Si no tiene definido uno se usa 
		    //el definido para el entorno.
			String style = "";
		    // The user's own style for the new environment wins; otherwise the environment
		    // parameter "prmtEnvStyle" is used.
		    if(user.getEnvUserStyles(newEnvId) != null) {
		    	style = user.getEnvUserStyles(newEnvId).getStyleName();
		    } else {
		    	style = EnvParameters.getEnvParameter(newEnvId, "prmtEnvStyle", true);
		    }
		    userData.setUserStyle(style);
	    	
		    // Translations are reloaded for the new environment before functionalities and
		    // favourites are recomputed.
		    TranslationManager.reloadStructure(newEnvId); 
			
			userData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(userData));
			
			userData.loadFavoriteFunctionalities(CoreFacade.getInstance().getUserFavorites(userData.getUserId()));
			
			// The updated UserData is stored back so later requests see the new environment.
			saveUserDataStatic(requestResponse.getRequest(), userData);
			
			AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtChangeEnv"));
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSplashChangeEnvOk")));
			form.setAutoExpand(true);
			form.setCloseAll(true);
			form.setShowErrors(false);						
			AjaxLoad ajaxLoad = new AjaxLoad(form, false);
			
			xml = new AjaxXml(ajaxLoad);
			//Se usa un timer para cerrar el panel y luego recargar el home.
			
			AjaxAction action = new AjaxAction("functionTimedCall");
			AjaxParam a1 = new AjaxParam("100");
			AjaxParam a2 = new AjaxParam(AJAX_FUNCTION_CALL_RELOAD_HOME);
			
			action.addParam(a1);
			action.addParam(a2);
					
			xml.addAction(action);
		} catch(DogmaException e) {
			// On failure the response carries only the recorded messages; UserData changes made
			// before the failing step are kept.
			xml = new AjaxXml();	
			this.processException(requestResponse, e);
		}
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Handles the submitted password change form and answers with a message form.
	 */
	public void splashPassConfirm(HttpServletRequestResponse requestResponse) {
		
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titResPas"));
		AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));	

		// SSO logins, and the LDAP method, get an access-denied message unless the user id is
		// "admin"; nothing is validated for them.
		if(userData.isSSOLogin() || Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP)) {
			if(!userData.getUserId().equals("admin")){//Excepcion al login administrador:
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblAccessDenied")));
				this.generateXmlMessages(requestResponse, xml);
				requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
				return;
			}
		} 

		// The three fields arrive encrypted and are decrypted with AES using the user's pass
		// phrase.
		String passOld = AES.decrypt(BasicBeanStatic.getStaticParameterAsString(requestResponse, "txtOldPass"), userData.getPassPhrase());
		String passNew = AES.decrypt(BasicBeanStatic.getStaticParameterAsString(requestResponse, "txtNewPass"), userData.getPassPhrase());
		String passVerify = AES.decrypt(BasicBeanStatic.getStaticParameterAsString(requestResponse, "txtNewPass2"), userData.getPassPhrase());

		// A null result means the change was stored; any other value is the message to show.
		String errorString = validatePasswordChange(userData, passOld, passNew, passVerify);

		if(errorString == null) {
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblResPwdBod1")));
		} else {
			form.addElement(AjaxElementFactory.columnText(errorString));
		}
		form.setAutoExpand(true);
		// Close-all is set only on success, so after an error the user stays in the dialog and can
		// try again.
		form.setCloseAll(errorString == null);
		form.setShowErrors(false);
		
		// The response is rebuilt around the same form, now holding the result message.
		xml = new AjaxXml(new AjaxLoad(form, true));
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/**
	 * Shows a language choice; when tabs are open the form posts to warningOpenTabs first,
	 * otherwise straight to splashLangConfirm.
	 */
	public void splashChangeLang(HttpServletRequestResponse requestResponse) throws DogmaException {
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;
		AjaxXml xml = null;
		String jspAction = "splashLangConfirm";
		
		if(getParameterAsBoolean(requestResponse, "openTabs")) {
			jspAction = "warningOpenTabs";
		}
	
		// tabsId is URL-encoded and carried along so the confirm step knows which tabs to remove.
		form = new AjaxForm(LabelManager.getName(userData, "titLen"),
				"apia.splash.SplashAction.run?action=" + jspAction + "&fromAction=changeLang" + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		// The session token travels as a hidden field with the form submission.
		form.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		
		// Only languages of the user's label set are offered, with the current language
		// preselected below.
		Collection<LanguageVo> languagesAll = CoreFacade.getInstance().getLabelSetLanguages(getUserData(requestResponse).getLabelSetId());
		Collection<AjaxOption> options = new ArrayList<AjaxOption>(CollectionUtil.size(languagesAll)); 
		for(LanguageVo language : languagesAll) {
			options.add(new AjaxOption(language.getLangId().toString(), language.getLangTitle()));
		}
		
		form.addElement(AjaxElementFactory.select("selLanguage", LabelManager.getName(userData, "lblSelLanguage"), 
				userData.getLangId().toString(), options));
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
		
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		xml = new AjaxXml(new AjaxLoad(form, true));
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	

	public void splashLangConfirm(HttpServletRequestResponse requestResponse){
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;

		// Tabs listed in "tabsId" are dropped before the language changes; a missing or
		// non-numeric "selLanguage" is read as null.
		Integer selectedLanguageId = BasicBeanStatic.getStaticParameterAsInteger(requestResponse, "selLanguage", null);
		removeTabsFromContainer(requestResponse);
		
		AjaxXml xml = null;
		if(selectedLanguageId != null){
			try{
				// An unknown language id, or a DogmaException while looking it up, leaves the
				// current language unchanged without any message.
				LanguageVo language = CoreFacade.getInstance().getLanguage(selectedLanguageId);
				if(language != null){
					userData.setLangId(selectedLanguageId);
				}
			} catch(DogmaException e){ }
		}
		
		// Labels are read after setLangId, so the confirmation already appears in the new
		// language.
		String title = LabelManager.getName(userData, "titChgLanguage");
		String msg = LabelManager.getName(userData, "msgChgLangOk");
		
		form = new AjaxForm(title);
		xml = new AjaxXml(new AjaxLoad(form, false));
		form.addElement(AjaxElementFactory.columnText(msg));
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		try {
			// Functionalities are reloaded for the new language; on failure an extra message is
			// added but the language change stays.
			userData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(userData));
		} catch (DogmaException exception) {
			msg = LabelManager.getName(userData, "msgChgLangCantRealodFncs");
			form.addElement(AjaxElementFactory.columnText(msg));
		}
		
		// Boton que recarga el home
		AjaxButton button = new AjaxButton("button",  LabelManager.getName(userData, "btnCon"), AJAX_FUNCTION_CALL_RELOAD_HOME + "()");
		form.addButton(button);
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	

	/**
	 * Shows the user's styles for the current environment; the form posts to warningOpenTabs first
	 * when tabs are open.
	 */
	public void splashChangeStyle(HttpServletRequestResponse requestResponse) {
		
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;
		AjaxXml xml = null;
		Collection<AjaxOption> options = null;

		String jspAction = "splashStyleConfirm";
		
		if(getParameterAsBoolean(requestResponse, "openTabs")) {
			jspAction = "warningOpenTabs";
		}
		
		form = new AjaxForm(LabelManager.getName(userData, "titSty"),
				"apia.splash.SplashAction.run?action=" + jspAction + "&fromAction=changeStyle" + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		form.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		try {
			UserVo user = CoreFacade.getInstance().getUserEnv(userData.getEnvironmentId(), userData.getUserId());
			Collection<UsrStylesVo> styles = user.getUserStyles();
			
			options = new ArrayList<AjaxOption>(styles.size());
			// The first option has an empty value and stands for the environment's default style.
			options.add(new AjaxOption("", LabelManager.getName(userData, "lblEnvStyle")));
			for(UsrStylesVo style : styles) {
				// Styles from other environments are skipped, since the user's style list can span
				// environments.
				if(style.getEnvId().equals(userData.getEnvironmentId())) {
					options.add(new AjaxOption(style.getStyleName(), style.getStyleName()));
				}
			}
			UsrStylesVo userStyle = user.getEnvUserStyles(userData.getEnvironmentId());
			
			// Preselects the user's own style for this environment, or the empty default option
			// when there is none.
			form.addElement(AjaxElementFactory.select("selStyle", LabelManager.getName(userData, "lblSelStyle"), userStyle == null ? "" : userStyle.getStyleName(), options));
			form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
			
			form.setAutoExpand(true);
			form.setCloseAll(false);
			form.setShowErrors(false);
		} catch(DogmaException exc) {
			// On failure the form is still sent, but without the select and button, which are
			// added only after the lookup succeeds.
			this.processException(requestResponse, exc);
		}
		
		xml = new AjaxXml(new AjaxLoad(form, true));
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	

	public void splashStyleConfirm(HttpServletRequestResponse requestResponse){
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;

		String title = LabelManager.getName(userData, "titChgStyle");
		
		form = new AjaxForm(title);
		
		// A non-empty style is kept only if it belongs to the user in the current environment;
		// otherwise, or on lookup error, it becomes null.
		String selectedStyle = BasicBeanStatic.getStaticParameterAsString(requestResponse, "selStyle");
		if(StringUtil.notEmpty(selectedStyle)) {
			try {
				if(!isUserStyle(userData, selectedStyle)) {
					selectedStyle = null;
				}
			} catch(DogmaException e) {
				this.processException(requestResponse, e);
				selectedStyle = null;
			}
		}
		removeTabsFromContainer(requestResponse);
		
		AjaxXml xml = null;
		xml = new AjaxXml(new AjaxLoad(form, false));
		
		// An empty or rejected choice falls back to the environment's "prmtEnvStyle" parameter.
		if(StringUtil.isEmpty(selectedStyle)){
			userData.setUserStyle(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvStyle", true));
		} else {
			userData.setUserStyle(selectedStyle);
		}
		
		String msg = LabelManager.getName(userData, "msgChgStyleOk");
		try {
			// The stored choice may be null, which the user keeps when falling back to the
			// environment style; failures are recorded but the success message is still shown.
			CoreFacade.getInstance().updateUsrStyle(selectedStyle, userData);
		} catch(Exception e) {
			this.processException(requestResponse, e);
		}
		
		form.addElement(AjaxElementFactory.columnText(msg));
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		// Boton que recarga el home
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnCon"), AJAX_FUNCTION_CALL_RELOAD_HOME + "()"));
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	

	/**
	 * Offers the dashboards the user can start with, sorted with CmpAjaxOptionComparator and with
	 * the current default preselected.
	 */
	public void splashStartDash(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;
		AjaxXml xml = null;
		
		String jspAction = "splashStartDashConfirm";
		
		if(getParameterAsBoolean(requestResponse, "openTabs")) {
			jspAction = "warningOpenTabs";
		}
		
		form = new AjaxForm(LabelManager.getName(userData, "titChgStaDashboard"),
				"apia.splash.SplashAction.run?action=" + jspAction + "&fromAction=changeDashboard" + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		form.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		
		Collection<AjaxOption> options = null;
		Collection<Integer> dashboardsIdFinal = new ArrayList<Integer>();
		
		// Only the size of this collection is used, as the initial capacity of the options list.
		Collection<?> styles = getStyles(requestResponse);
		options = new ArrayList<AjaxOption>(styles.size());
		
		try {
			// The current default dashboard is translated into the user's language so its title
			// can fill "<TOK1>" in the "lblActDash" label.
			Integer dashId = SplashService.getInstance().getDefaultDashboard(userData);
			DashboardVo defaultDashboard = CoreFacade.getInstance().getDashboard(userData.getEnvironmentId(), dashId);
			defaultDashboard.setLanguage(userData.getLangId());
			TranslationManager.setTranslationByNumber(defaultDashboard);
			
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblActDash").replace("<TOK1>", defaultDashboard.getDashboardTitle())));
			
			// A dashboard not flagged as the default is itself added as an option, with an empty
			// label.
			if(!defaultDashboard.getFlagValue(DashboardVo.FLAG_IS_DEFAULT)) {
				options.add(new AjaxOption(dashId.toString(), ""));
				dashboardsIdFinal.add(dashId);
			}
			
			// Busco los datos en la bbdd para saber cuales son los dashboards cargados.
			Collection<UsrDashboardVo> usrDashboards = CoreFacade.getInstance().getAllPrfUsrDashboards(userData.getEnvironmentId(), 
					userData.getUserId());
	
			for(UsrDashboardVo usrDashboard : usrDashboards) {
				// The current default is skipped here since it was already handled above, and
				// already-added ids are skipped as duplicates.
				if(dashId.intValue() != usrDashboard.getDshId().intValue()) {
					DashboardVo dashboard = CoreFacade.getInstance().getDashboard(userData.getEnvironmentId(), usrDashboard.getDshId());
					
					if(!dashboardsIdFinal.contains(dashboard.getDashboardId())) {
						// When nothing has been added yet, the current default is added first with
						// an empty label so it stays selectable.
						if(dashboardsIdFinal.size() == 0) {
							options.add(new AjaxOption(dashId.toString(), ""));
						}
						dashboard.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(dashboard);
						options.add(new AjaxOption(usrDashboard.getDshId().toString(), com.st.util.StringUtil.escapeHTML(dashboard.getDashboardTitle())));
						dashboardsIdFinal.add(dashboard.getDashboardId());
					} 
				}
			} 
			
			// The options list is an ArrayList, created above, so this cast holds.
			Collections.sort((ArrayList<AjaxOption>) options, new CmpAjaxOptionComparator());
			
			// Guarantees at least one option by falling back to the current default.
			if(CollectionUtil.isEmpty(options)) {
				options.add(new AjaxOption(dashId.toString(), ""));
			}
			
			form.addElement(AjaxElementFactory.select("selDash", LabelManager.getName(userData, "lblSelDashboard"), dashId.toString(), options));
			form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
			
			form.setAutoExpand(true);
			form.setCloseAll(false);
			form.setShowErrors(false);
			
			xml = new AjaxXml(new AjaxLoad(form, true));
			this.generateXmlMessages(requestResponse, xml);
			requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		} catch(Exception e) {
			// On any failure the error is recorded and no "ajaxXml" attribute is set by this
			// method.
			this.processException(requestResponse, e);
		}
	}
	

	public void splashStartDashConfirm(HttpServletRequestResponse requestResponse){
		UserData userData = this.getUserData(requestResponse);
		AjaxForm form = null;
		
		String title = LabelManager.getName(userData, "titChgStaDashboard");
		form = new AjaxForm(title);
		
		// The chosen dashboard id comes from "selDash"; open tabs listed in "tabsId" are removed
		// before the change.
		Integer selectedDashboard = BasicBeanStatic.getStaticParameterAsInteger(requestResponse, "selDash", null);
		removeTabsFromContainer(requestResponse);
		
		AjaxXml xml = null;
		xml = new AjaxXml(new AjaxLoad(form, false));
		
		String msg = LabelManager.getName(userData, "msgChgDashOk");
		
		try {
			// Recorre todos los dashboards del usuario
			boolean flagStartDash = false;
			Collection<UsrDashboardVo> usrDashboards = CoreFacade.getInstance().getUsrDashboards(userData.getEnvironmentId(), userData.getUserId());
			if(!CollectionUtil.isEmpty(usrDashboards)) {
				// Every stored user dashboard is rewritten: only the one matching the selection
				// gets the selected flag set, and all others have it cleared.
				for(UsrDashboardVo dashVo : usrDashboards) {
					// Recoge cual es el dashboard por defecto y cambia el dato.
					if(dashVo.getDshId().intValue() == selectedDashboard.intValue()) {
						dashVo.setUsrDshFlags(FlagUtil.setFlagValue(dashVo.getUsrDshFlags(), UsrDashboardVo.FLAG_IS_SELECTED, true));
						flagStartDash = true;
					} else {
						dashVo.setUsrDshFlags(FlagUtil.setFlagValue(dashVo.getUsrDshFlags(), UsrDashboardVo.FLAG_IS_SELECTED, false));
					}
					dashVo.setEntitySyncType(BasicVo.UPDATE);
					CoreFacade.getInstance().updateUsrDashboard(dashVo, userData.getUserId());
				}
			}
	
			// En caso de no cargarse el flag de dashboard default en el bucle anterior y por lo tanto 
			// se quiera fijar el default con un dashboard no asignado se cargan estos datos en el vo y 
			// en la bbdd.
			if(!flagStartDash) {
				// When the selection matched none of the user's dashboards, a new user-dashboard
				// row is inserted with the selected flag set.
				UsrDashboardVo dashVo = new UsrDashboardVo();
				dashVo.setUsrLogin(userData.getUserId());
				dashVo.setEnvId(userData.getEnvironmentId());
				dashVo.setDshId(selectedDashboard);
				dashVo.setUsrDshFlags(FlagUtil.setFlagValue(dashVo.getUsrDshFlags(), UsrDashboardVo.FLAG_IS_SELECTED, true));
				dashVo.setEntitySyncType(BasicVo.INSERT);
	
				CoreFacade.getInstance().updateUsrDashboard(dashVo, userData.getUserId());
			} 
		} catch(Exception e) {
			// Failures are recorded, but the same success message and reload button are still
			// sent.
			this.processException(requestResponse, e);
		}
		
		form.addElement(AjaxElementFactory.columnText(msg));
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		// Boton que recarga el home
		form.addButton(new AjaxButton("button",  LabelManager.getName(userData, "btnCon"), AJAX_FUNCTION_CALL_RELOAD_HOME + "()"));
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	public void splashSaveUserHome(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		try {
			// Persists the panel layout held in this bean; a save error is recorded and the
			// success message is still returned.
			SplashService.getInstance().saveUserHome(this.panels, userData, requestResponse);
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
		}
		
		//Enviar resultado:
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtConfig"));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSplashSavedOk")));
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		AjaxLoad ajaxLoad = new AjaxLoad(form, true);
		
		AjaxXml xml = new AjaxXml(ajaxLoad);
		this.generateXmlMessages(requestResponse, xml);
		
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	public void splashResetHome(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		try {
			//Borrar todos los parameters relacionados con el dashboard y con el id de usuario
			CoreFacade.getInstance().removeUsrDshPnlParameters(userData.getUserId(), userData.getEnvironmentId(), this.dshId);
			
			//Recargar estados de las posiciones de los paneles
			this.panels = SplashService.getInstance().getPanels(userData, this.dshId, mobile);
			if(CollectionUtil.notEmpty(this.panels)) {
				HashMap<String, DshPanelVo> dshPanels = SplashService.getInstance().getDshPanels(userData.getEnvironmentId(), dshId);
				for(UsrDshPanelVo panel : this.panels) {
					if(dshPanels != null) {
						DshPanelVo aux = dshPanels.get(panel.getPnlUniqueId());
						// Assumes every user panel's unique id has an entry in the dashboard's
						// default map.
						panel.setUsrDshPnlFlags(aux.getDshPnlFlags());
						panel.setUsrDshPnlSection(aux.getDshPnlSection());
						panel.setUsrDshPnlPosition(aux.getDshPnlPosition());
					}
				}
				//Guardar cambios
				SplashService.getInstance().saveUserHome(this.panels, userData, requestResponse);
			}
			
			//Reinicializar los paneles
			boolean mobile = "true".equals(requestResponse.getSession().getAttribute("mobile"));
			// Re-reads the mobile flag from the session for the re-initialisation; the field
			// itself still comes from init.
			SplashService.getInstance().initPanels(this.panels, null, mobile, userData, requestResponse, this.dshId);
			
		} catch(DogmaException e) {
			this.processException(requestResponse, e);
		}
		
		//Enviar resultado:
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtConfig"));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSplashResetOk")));
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		AjaxLoad ajaxLoad = new AjaxLoad(form, true);
		
		AjaxXml xml = new AjaxXml(ajaxLoad);
		
		// A timed call with "1" and callAjaxRefreshSplashPage2 makes the client refresh the page
		// after the message is shown.
		AjaxAction action = new AjaxAction("functionTimedCall");
		AjaxParam a1 = new AjaxParam("1");
		AjaxParam a2 = new AjaxParam(AJAX_FUNCTION_CALL_REFRESH_PAGE2);
		
		action.addParam(a1);
		action.addParam(a2);
					
		xml.addAction(action);
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	public void warningOpenTabs(HttpServletRequestResponse requestResponse) {
		UserData userData = this.getUserData(requestResponse);
		
		AjaxForm form = null;
		AjaxXml xml = null;

		// Maps the originating action to its confirm action: changeLang to splashLangConfirm,
		// changeStyle to splashStyleConfirm, changeDashboard to splashStartDashConfirm.
		String fromAction = getParameterAsString(requestResponse, "fromAction");
		String jspAction = null;
		
		if(fromAction.equals("changeLang")) {
			jspAction = "splashLangConfirm";
		} else if(fromAction.equals("changeStyle")){
			jspAction = "splashStyleConfirm";
		} else if(fromAction.equals("changeDashboard")) {
			jspAction = "splashStartDashConfirm";
		}
		
		if(jspAction.equals("splashLangConfirm")) {
			// The chosen value and tabsId are copied into the confirm URL, so the confirm step
			// receives the same parameters as a direct submission.
			form = new AjaxForm(LabelManager.getName(userData, "titLen"), "modalWarningHeader",
					"apia.splash.SplashAction.run?action=splashLangConfirm&selLanguage=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "selLanguage")) + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		} else if(jspAction.equals("splashStyleConfirm")) {
			form = new AjaxForm(LabelManager.getName(userData, "titSty"), "modalWarningHeader",
					"apia.splash.SplashAction.run?action=splashStyleConfirm&selStyle=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "selStyle")) + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		} else {
			// The dashboard id is appended as an Integer without URL-encoding; the other two
			// branches encode their string values.
			form = new AjaxForm(LabelManager.getName(userData, "titChgStaDashboard"), "modalWarningHeader",
					"apia.splash.SplashAction.run?action=splashStartDashConfirm&selDash=" + BasicBeanStatic.getStaticParameterAsInteger(requestResponse, "selDash", null) + "&tabsId=" + urlParam(BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId")));
		}
		
		form.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		// The form warns about open tabs, which the confirm step will then remove from the
		// container.
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgAreOpTabs")));
		
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
		
		xml = new AjaxXml(new AjaxLoad(form, true));
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	/** Borra del contenedor los tabs abiertos indicados en el parametro "tabsId" 
	 * (ids numericos separados por '-').
	 * 
	 * @param requestResponse petition.
	 */
	private void removeTabsFromContainer(HttpServletRequestResponse requestResponse) {
		String strFncsOpenTabs = BasicBeanStatic.getStaticParameterAsString(requestResponse, "tabsId");//Tabs abiertas:
		HashMap<String, HashMap<String, BasicBean>> contentTabContainer = BasicAction.getTabContainer(requestResponse);
		
		if(strFncsOpenTabs != null && strFncsOpenTabs.length() > 0) {
			// Example: "12-x-15" removes tabs "12" and "15"; "x" fails the numeric check and is
			// skipped, and ids not in the container are ignored.
			String[] openTabIs = strFncsOpenTabs.split("-"); 
			for(String openTabId : openTabIs) {
				try {
					Integer.valueOf(openTabId);
					if(contentTabContainer.containsKey(openTabId)) {
						contentTabContainer.remove(openTabId);
					}
				} catch (NumberFormatException exception) {}
			}
		}
	}
	
	private boolean isUserStyle(UserData userData, String styleName) throws DogmaException {
		// A null user or style list counts as not owning the style.
		UserVo user = CoreFacade.getInstance().getUserEnv(userData.getEnvironmentId(), userData.getUserId());
		Collection<UsrStylesVo> styles = user == null ? null : user.getUserStyles();
		if(styles != null) {
			for(UsrStylesVo style : styles) {
				// The style must match by name and belong to the current environment.
				if(style.getEnvId().equals(userData.getEnvironmentId()) && styleName.equals(style.getStyleName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private String urlParam(Object value) {
		try {
			// String.valueOf turns a null value into "null" before encoding; the empty-string
			// fallback only applies if UTF-8 is unsupported.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			return "";
		}
	}
	
	private String passwordField(String id, String validate) {
		// Used for fields with no regular-expression check; the name attribute equals the id.
		return this.passwordInput(id, null, validate, null);
	}
	
	private String passwordInput(String id, String name, String validate, String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("<input type='password' style='margin-left: 10%'");
		// The id and name values are written without quotes, while class, regExp and regExpMessage
		// are quoted.
		sb.append(" id=" + id);
		sb.append(" name=" + (name == null ? id : name));
		if(validate != null) {
			sb.append(" class=\"" + validate + "\"");
		}
		if(msg != null) {
			// A message enables client-side checking against the configured password expression,
			// showing msg when it fails.
			sb.append(" regExp=\"" + Parameters.PWD_REG_EXP + "\"");
			sb.append(" regExpMessage=\"" + msg + "\"");
		}
		sb.append("/>");
		return sb.toString();
	}
	
	public void splashResetPass(HttpServletRequestResponse requestResponse) {
		
		UserData userData = this.getUserData(requestResponse);
		
		AjaxXml xml = null;	
		// The form posts to splashPassConfirm, which decrypts and validates the three fields.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titResPas"), "apia.splash.SplashAction.run?action=splashPassConfirm");
		form.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		
		form.addElement(AjaxElementFactory.fixed(LabelManager.getName(userData, "lblPwd"), 
				passwordField("txtOldPass", "validate['required']"), true));
		
		form.addElement(AjaxElementFactory.fixed(LabelManager.getName(userData, "lblPwdNew"), 
				passwordInput("password", "txtNewPass", "validate['required','~fieldRegExp']", LabelManager.getName(userData, "msgInvRegExpPwd")), true));
		
		form.addElement(AjaxElementFactory.fixed(LabelManager.getName(userData, "lblConPwd"),
				passwordField("txtNewPass2", "validate['confirm:password']"), true));
			
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
		
		form.setAutoExpand(true);
		form.setCloseAll(true);
		form.setShowErrors(false);
		xml = new AjaxXml(new AjaxLoad(form, true));
		// removeModalFormErrors runs when the dialog closes.
		xml.setOnClose("removeModalFormErrors");
		
		this.generateXmlMessages(requestResponse, xml);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}
	
	
	/**
	@return mensaje de error o  <code>null</code> si ha ido todo OK. 
	 */
	private String validatePasswordChange(UserData userData, String passOld, String passNew, String passVerify) {
		try {
			// When a minimum number of days between changes is set, a change is refused until the
			// last-change date plus that many days. Example: with 3 days, a change three days or
			// more after the last one passes.
			if(!(Parameters.CHANGE_PASSWORD_DENY_DAYS == 0)) {
				UserVo myUserVo = CoreFacade.getInstance().getUser(userData.getUserId());
				Date checkDate = DateUtil.addDay(myUserVo.getUsrLastPwdChange(), Parameters.CHANGE_PASSWORD_DENY_DAYS);
				Date today = new Date();

				if(checkDate.after(today)) {
					ArrayList<String> params = new ArrayList<String>();
					String dateStr = DogmaUtil.datetimeToString(userData.getEnvironmentId(), checkDate);
					params.add(dateStr);
					return StringUtil.parseMessage(LabelManager.getName("msgInvCamPassDias"), params);
				}
			}
			
			// find() accepts a match anywhere in the new password, unless the expression itself is
			// anchored.
			Pattern pattern = Pattern.compile(Parameters.PWD_REG_EXP);
			Matcher matcher = pattern.matcher(passNew);
			if(!matcher.find()) {
				return LabelManager.getName("msgInvRegExpPwd");
			}
			
			// Checks run in order: old password (a result of 1 means it was wrong), confirmation
			// equal to the new one, new digest not in the stored history, then the optional
			// plugin.
			if(CoreFacade.getInstance().checkLogin(userData.getUserId(), userData.getUserFullId(), passOld) == 1) {
				return LabelManager.getName("msgConActInc");
			} else if(!passNew.equals(passVerify)) {
				return LabelManager.getName("msgPwdDebSerIgu");
			} else if(CoreFacade.getInstance().checkPasswordInRange(userData.getUserId(), CryptUtils.makePasswordDigest(userData.getUserId(), passNew))) {
				return LabelManager.getName("msgPwdAlreadyUsed");
			} else {
				if(Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {
					// The plugin signals rejection by throwing DogmaException, whose message the
					// outer catch returns.
					this.validatePasswordPlugin(userData.getUserId(), passNew);
				}
				// A result of 0 when checking the new password means it equals the current one,
				// which is refused.
				if(CoreFacade.getInstance().checkLogin(userData.getUserId(), userData.getUserFullId(), passNew, false) == 0) {
					return LabelManager.getName("msgPwdDebSerDifAct");
				}
				// Where the password is stored depends on the authentication method; "admin"
				// always gets a stored digest, whatever the method.
				if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA)
						|| "admin".equals(userData.getUserId())) {
					String aux = CryptUtils.makePasswordDigest(userData.getUserId(), passNew);
					CoreFacade.getInstance().changeUserPwd(userData.getUserId(), aux);
				} else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)
						|| (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL)) {
					LDAPAccessor ldap = new LDAPAccessor();
					ldap.changeUserPass(userData.getUserId(), passNew);
				} else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) || (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL)) {
					ApiaUserValidation validations = null;
					try {
						// External authentication loads the configured class by name and lets it
						// change the password; any failure becomes a DogmaException.
						validations = (ApiaUserValidation) BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
						validations.changePassword(userData.getUserId(), passNew);
					} catch(IllegalAccessException e2) {
						e2.printStackTrace();
						throw new DogmaException(e2);
					} catch(InstantiationException e2) {
						e2.printStackTrace();
						throw new DogmaException(e2);
					} catch(ClassNotFoundException e2) {
						e2.printStackTrace();
						throw new DogmaException(e2);
					} catch(Exception e2) {
						e2.printStackTrace();
						throw new DogmaException(e2);
					} catch(Throwable e2) {
						e2.printStackTrace();
						throw new DogmaException(e2);
					}
				} else {
					// With any other method the password is not stored and this message is
					// returned.
					return "Error changing pass";
				}
			}
		} catch(DogmaException exc) {
			// Every DogmaException from the checks or the storage step ends here, and its message
			// becomes the text shown to the user.
			return exc.getMessage();
		}
		return null;
	}
	
	/** 
	 * Valida la contrasenha con la clase de validacion configurada.
	 * @throws DogmaException */
	private void validatePasswordPlugin(String userName, String password) throws DogmaException {
		// Loads and instantiates the configured validation class on each call; every failure,
		// including the validator's own rejection, is rethrown as DogmaException.
		ApiaPasswordValidation pwdValidations = null;
		try {
			pwdValidations = (ApiaPasswordValidation) BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS).newInstance();
			pwdValidations.validatePassword(userName, password);
		} catch(ApiaPasswordValidationException e) {
			throw new DogmaException(e);
		} catch(IllegalAccessException e2) {
			e2.printStackTrace();
			throw new DogmaException(e2);
		} catch(InstantiationException e2) {
			e2.printStackTrace();
			throw new DogmaException(e2);
		} catch(ClassNotFoundException e2) {
			e2.printStackTrace();
			throw new DogmaException(e2);
		} catch(Exception e2) {
			e2.printStackTrace();
			throw new DogmaException(e2);
		} catch(Throwable e2) {
			e2.printStackTrace();
			throw new DogmaException(e2);
		}
		
	}
	
	/**
	 * True when any loaded panel has panel id 56; false when panels are null or none match.
	 */
	public boolean hasKBItemPanel(){
		if(this.panels != null){
			for(UsrDshPanelVo panelVo : this.panels){
				if(panelVo.getPnlId().equals(56)) return true;
			}
		}
		return false;
	}
}
