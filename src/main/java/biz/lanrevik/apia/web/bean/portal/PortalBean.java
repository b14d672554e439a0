package biz.lanrevik.apia.web.bean.portal;

import biz.lanrevik.apia.framework.splash.PortalService;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssChannel;
import biz.lanrevik.apia.xml.rss.RssXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

public class PortalBean extends BasicBean {

	public static final String PARAM_PNL_ID = "pnlId";
	public static final String PARAM_CONTAINER_ID = "containerId";
	public static final String PARAM_NEW_POSITION = "newPosition";

	// TODO Reorganizar mas estas variables
	public static final String AJAX_FUNCTION_CALL_REFRESH = "callAjaxRefreshPanel";
	public static final String AJAX_FUNCTION_CALL_REDRAW = "callAjaxRedrawPanel";
	public static final String AJAX_FUNCTION_CALL_REWRITE = "callAjaxRewritePanel";
	public static final String AJAX_FUNCTION_CALL_REFRESH_PAGE = "callAjaxRefreshSplashPage";
	public static final String AJAX_FUNCTION_CALL_REFRESH_PAGE2 = "callAjaxRefreshSplashPage2";

	private static final long serialVersionUID183 = -2994263497415261780L;

	private Collection<UsrDshPanelVo> panels;

	private Integer dashboardId;
	private String dashboardName;

	private HomePageTemplateVo homePageTemplate;

	HashMap<String, Collection<String>> dshParams = null;

	/** Is the mobile version requested */
	private boolean modeMobile = false;

	private String pageTitle;

	private String pageDescription;

	@Override
	public void init(HttpServletRequestResponse response) {
		super.init(response);
		UserData data = getUserData(response);
		// A missing user or the "busClass" user is turned into the anonymous dashboard user. Only
		// in that case are the request-derived fields filled in.
		if (data.getUserId() == null || Parameters.LOGIN_DASHBOARD_USER.equals(data.getUserId()) || "busClass".equals(data.getUserId())) {
			// Sets a default user
			data.setUserId(Parameters.LOGIN_DASHBOARD_USER);
			// TODO Keep the same object for faster operations!!!!
			data.setUserFullId(Parameters.LOGIN_DASHBOARD_USER);
			data.setUserName(Parameters.LOGIN_DASHBOARD_USER);
			data.setLandingPageMode(true);
			data.setLangId(getRequestLangId(response));
			data.setEnvironmentId(Parameters.LOGIN_DASHBOARD_ENVIRONMENT);
			// TODO Keep the same object for faster operations!!!!
			data.setRemoteIp(response.getRequest().getRemoteAddr());
			data.setLocalAddr(response.getRequest().getLocalAddr());
			data.setLocalPort(response.getRequest().getLocalPort());
			data.setContextPath(response.getRequest().getContextPath());
			data.setUserStyle(EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvStyle", true));
			data.setUserAgent(response.getRequest().getHeader("user-agent"));
			data.setApia3Mode(true);
			data.setTokenId(response.getRequest().getParameter("tokenId"));
			data.setExternalMode(BooleanUtils.isTrue(response.getRequest().getParameter("external")));
			data.setFromMinisite(BooleanUtils.isTrue(response.getRequest().getParameter("fromMinisite")));
		}
		try {
			// TODO Cache them under the user data
			data.setPoolsAndProfiles(CoreFacade.getInstance().getUserEnvGlobalPools(data.getUserId(), data.getEnvironmentId(), data), CoreFacade.getInstance()
					.getUserEnvGlobalProfiles(data.getUserId(), data.getEnvironmentId(), data));
			data.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(data));
			data.setActionsAllow(CoreFacade.getInstance().getActionsAllow(data));
			data.loadFavoriteFunctionalities(CoreFacade.getInstance().getUserFavorites(data.getUserId()));
		} catch (DogmaException e) {
			e.printStackTrace();
			// On failure the functionalities become an empty map, so later checks find nothing
			// allowed instead of a null. Pools, profiles and actions are left as they were.
			data.setFunctionalities(new HashMap<>());
		}
		// Stored on the request and on the current thread, so later calls in this request see the
		// same user data.
		BasicBeanStatic.saveUserDataStatic(response.getRequest(), data);
		// Saves the user data for the current thread
		ThreadData.setUserData(data);
	}

	public void initDashboard(HttpServletRequestResponse response) {

		UserData data = getUserData(response);

		// TODO Find and put it to a better place and improve how it detects!
		modeMobile = "true".equals(response.getSession().getAttribute("mobile"));

		try {
			// A missing dshId, or the literal text "null", keeps the dashboard already loaded in
			// this bean and returns before anything is reloaded. Only when no dashboard was chosen
			// yet does loading go on with a null id.
			if (getParameterAsString(response, "dshId") == null || "null".equals(getParameterAsString(response, "dshId")))
				if (dashboardId != null)
					return;
				else
					// Nothing
					;

			else {
				try {
					// A non-numeric dshId is looked up through getDashboard instead. If that finds
					// nothing, dashboardId keeps its previous value.
					dashboardId = Integer.valueOf(getParameterAsString(response, "dshId"));
				} catch (Exception e) {
					DashboardVo dashboard = CoreFacade.getInstance().getDashboard(data.getEnvironmentId(), getParameterAsString(response, "dshId", false));
					if (dashboard != null)
						dashboardId = dashboard.getDashboardId();
				}
			}
			if (!data.isUserLoggedOK()) {
				data.setUserId(Parameters.LOGIN_DASHBOARD_USER);
				data.setLandingPageMode(true);
				if (getParameterAsInteger(response, "langId") != null) {
					data.setLangId(getParameterAsInteger(response, "langId"));
				}
				// The style is read from a fixed environment before environmentId is reassigned
				// below.
				if (Parameters.LOGIN_USE_DASHBOARD) {
					data.setUserStyle(EnvParameters.getEnvParameter(Parameters.LOGIN_DASHBOARD_ENVIRONMENT, "prmtEnvStyle", true));
				} else {
					data.setUserStyle(EnvParameters.getEnvParameter(1, "prmtEnvStyle"));
				}
				data.setEnvironmentId(Parameters.LOGIN_DASHBOARD_ENVIRONMENT);
			}

			// Para que si el viewItem es para mostrar todo el
			// BusEntInstance, use el dashboard por defecto, si no lo hace mediante el definido en la BusEnt
			if (getParameterAsString(response, "viewItem", false) != null) {
				// viewItem replaces any requested dashboard with the default view-item one. The
				// business entity's own dashboard, when it defines one, wins over both.
				dashboardId = DashboardVo.VIEW_ITEM_DEFAULT_ID;
				// Si corresponde, le pone el titulo y la descripción al HTML.
				BusEntInstanceVo busEntInstanceVo = CoreFacade.getInstance().getBusEntInstanceWithKBInfo(data.getEnvironmentId(),
						getParameterAsInteger(response, "busEntInstId"), data.getUserId(), data.getLangId());
				if (busEntInstanceVo != null) {
					if (busEntInstanceVo.getTitle() != null) {
						pageTitle = busEntInstanceVo.getTitle();
					}
					if (busEntInstanceVo.getDescription() != null) {
						pageDescription = busEntInstanceVo.getDescription();
					}

					// If have an specific "View item" dashboard di it.
					BusEntityVo busEnt = CoreFacade.getInstance().getBusEntity(data.getEnvironmentId(), busEntInstanceVo.getBusEntId());
					if (busEnt != null && busEnt.getDshId() != null) {
						dashboardId = busEnt.getDshId();
					}
				}
			}
			panels = PortalService.getInstance().loadPanels(data, dashboardId, modeMobile);
			UserData data2 = getUserData(response);
			if (panels != null && panels.size() > 0) {
				// The id is taken back from the first loaded panel, so it names the dashboard
				// actually loaded, even when the requested id was null or overridden. With no
				// panels, the template and id from an earlier call stay as they were.
				dashboardId = panels.iterator().next().getDshId();
				if (modeMobile) {
					// Mobile mode always uses this fixed template, whatever the dashboard.
					homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(10);
				} else {
					homePageTemplate = PortalService.getInstance().loadTemplate(data2.getEnvironmentId(), dashboardId);
				}
			}

			DashboardVo dsh = CoreFacade.getInstance().getDashboard(data2.getEnvironmentId(), dashboardId);
			// An empty name is used when the dashboard is not found. The name labels the drawHTML
			// timer.
			dashboardName = dsh != null ? dsh.getDashboardName() : ""; // TODO
			// Saca el nombre
			// del
			// Dashboard
			// si
			// esta.

			// TODO Probar si viene del minisite y si viene del minisite
			// le
			// cargo solo los paneles que corresponden.
			boolean fromMinisite = dsh != null && dsh.getFlagValue(DashboardVo.FLAG_LANDING_PAGE) && dsh.getFlagValue(DashboardVo.FLAG_RESPONSIVE);

			// Carga los parametros recibidos del dashboard para pasarlos a los
			// paneles y que ellos vean cuales les sirven y las manejen
			dshParams = new HashMap<String, Collection<String>>();
			// Every request parameter, dshId included, is copied with all its values in request
			// order, so panels can pick the ones they use. The map is rebuilt on each call.
			Enumeration<String> params = response.getRequest().getParameterNames();
			for (; params.hasMoreElements();) {
				String keyParam = params.nextElement();
				Collection<String> values = new ArrayList<String>();
				String[] valuesStr = response.getRequest().getParameterValues(keyParam);
				for (int i = 0; i < valuesStr.length; i++) {
					values.add(valuesStr[i]);
				}
				dshParams.put(keyParam, values);
			}
			PortalService.getInstance().initPanels(panels, data2, response, true, modeMobile, fromMinisite, dashboardId, dshParams);
			// Se deberia lanzar por thread y hacer un wait - noti up para esperar todos los threads?
		} catch (DogmaException e) {
			processException(response, e);
			e.printStackTrace();
		}
	}

	private UsrDshPanelVo findRequestedPanel(HttpServletRequestResponse response) {
		String paramPnlId = getParameterAsString(response, PARAM_PNL_ID);

		// A veces nos pasan el id con el prefijo, otras sin. Mejor buscarlo sin prefijo. Ej: [pnlId_ptxLastMine]
		if (StringUtil.notEmpty(paramPnlId) && paramPnlId.startsWith("pnlId_")) {
			// The prefix is optional in requests, so it is stripped before comparing. Example:
			// "pnlId_ptxLastMine" becomes "ptxLastMine".
			paramPnlId = paramPnlId.substring("pnlId_".length());
		}

		if (CollectionUtil.notEmpty(this.panels) && paramPnlId != null) {
			for (UsrDshPanelVo panel : panels) {
				if (paramPnlId.equals(panel.getPnlUniqueId())) {
					return panel;
				}
			}
		}

		// Also reached when the parameter is absent or no panels are loaded.
		return null;
	}

	private Integer getRequestLangId(HttpServletRequestResponse response) {
		if (getParameterAsInteger(response, "langId") != null) {
			return getParameterAsInteger(response, "langId");
		} else {
			// Falls back to the default language when langId is absent or not an integer.
			return Parameters.DEFAULT_LANG;
		}
	}

	/**
	 * Refreshes the requested panel and stores the resulting ajax information in the request.
	 * 
	 * @param response
	 */
	public void panelRefresh(HttpServletRequestResponse response) {
		UsrDshPanelVo panel = findRequestedPanel(response);
		UserData data = getUserData(response);
		AjaxXml ajaxXml = null;
		try {
			// An unknown panel yields a close-all response instead of an error. A failed refresh
			// yields an empty AjaxXml after processException.
			ajaxXml = panel != null ? PortalService.getInstance().panelRefresh(panel, response, false, data) : AjaxXml.getJustCloseAllAjaxXml();
		} catch (DogmaException e) {
			processException(response, e);
			ajaxXml = new AjaxXml();
		}
		generateXmlMessages(response, ajaxXml);
		response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	}

	/**
	 * Executes and action, and says if the process returns ajax information.
	 * 
	 * @param response
	 * @return
	 */
	public boolean panelAction(HttpServletRequestResponse response) {
		UsrDshPanelVo panel = findRequestedPanel(response);
		UserData data = getUserData(response);
		Object actionResponse = null;
		try {
			actionResponse = panel != null ? PortalService.getInstance().panelAction(panel, response, data) : AjaxXml.getJustCloseAllAjaxXml();
		} catch (DogmaException e) {
			processException(response, e);
			actionResponse = new AjaxXml();
		}

		// Only XML results go to "ajaxXml" and return true. Any other result, null included, is
		// stored as "jfreeChart" and returns false. Messages are added only for AjaxXml.
		if (actionResponse instanceof BaseXml) {
			if (actionResponse instanceof AjaxXml) {
				generateXmlMessages(response, (AjaxXml) actionResponse);
			}
			BaseXml baseXml = (BaseXml) actionResponse;
			response.getRequest().setAttribute("ajaxXml", baseXml.generate());
			return true;
		} else {
			response.getRequest().setAttribute("jfreeChart", actionResponse);
			return false;
		}
	}

	/**
	 * Generates the HTML for each section of the dashboard. The control section for dashboard starts with the text
	 * "[section_" and finishes with "]". The text is the identification of the section and defines which panels will
	 * appear there.
	 * 
	 * @param response
	 * @return
	 */
	public String drawHTML(HttpServletRequestResponse response) {
		String timerId = Log.startTimer(301030, dashboardName, null);// TODO Later indentificar cual
		try {
			StringBuffer result = new StringBuffer();
			UsrDshPanelVo panel = null;
			if (homePageTemplate != null && homePageTemplate.getHomePageHtml() != null) {
				// Example: "<a>[section_3]<b>" splits into "<a>" and "3]<b>". Section 3 is drawn,
				// then "<b>" is appended. The text before the first "]" must parse as an integer.
				// Without a template the result is empty.
				String[] sections = StringUtil.split(homePageTemplate.getHomePageHtml(), "[section_");
				result.append(sections[0]);
				for (int i = 1; i < sections.length; i++) {
					String section = sections[i];
					int sectionId = section.indexOf("]");
					String sectionHtml = drawSection(response, Integer.valueOf(section.substring(0, sectionId)));
					result.append(sectionHtml + section.substring(sectionId + 1));
				}
			}
			return result.toString();
		} finally {
			// The timer is stopped even when drawing throws.
			Log.stopTimer(301030, timerId);
		}
	}

	/**
	 * Draws the panels assigned to a section that is identified by sectionId parameter.
	 * 
	 * @param response
	 * @param sectionId
	 * @return
	 */
	public String drawSection(HttpServletRequestResponse response, int sectionId) {
		// TODO Sacar el Data de un lado.
		UserData data = getUserData(response);
		try {
			return PortalService.getInstance().drawSection(panels, sectionId, response, data);
		} catch (DogmaException e) {
			processException(response, e);
			// Errors are written into the page text instead of being thrown, so the rest of the
			// dashboard still renders.
			return "Error found while drawing: " + e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			return "Error " + e.getMessage();
		}
	}

	/**
	 * Writes the CSS information for all the panels of the dashboard.
	 * 
	 * @param response
	 * @return
	 */
	public String writeCSS(HttpServletRequestResponse response) {
		// TODO Sacar el Data de un lado.
		UserData data = getUserData(response);
		try {
			return PortalService.getInstance().writeCSS(panels, response, data);
		} catch (DogmaException e) {
			processException(response, e);
			// Wrapped in a comment so the output stays valid CSS.
			return "/* Error found while drawing: " + e.getMessage() + " */ ";
		}
	}

	/**
	 * Writes all the JavaScript code required for the panels and the dashboard.
	 * 
	 * @param response
	 * @param addScriptTag
	 * @return
	 */
	public String writeJS(HttpServletRequestResponse response, boolean addScriptTag) {
		// TODO Sacar el Data de un lado.
		UserData data = getUserData(response);
		try {
			return PortalService.getInstance().writeJS(panels, response, addScriptTag, data);
		} catch (DogmaException e) {
			processException(response, e);
			// Wrapped in a comment so the output stays valid JavaScript.
			return "/* Error found while drawing: " + e.getMessage() + " */ ";
		}
	}

	public boolean isModeMobile() {
		return modeMobile;
	}

	public void setModeMobile(boolean modeMobile) {
		this.modeMobile = modeMobile;
	}

	public void generatePanelRss(HttpServletRequestResponse response) {
		try {
			RssChannel channel = this.generateRssContent(response, getUserData(response));
			RssXml xml = new RssXml();
			xml.addChannel(channel);
			response.getRequest().setAttribute("ajaxXml", xml.generate());
		} catch (Exception e) {
			// On any failure the "ajaxXml" attribute is not set.
			e.getMessage();
		}
	}

	public RssChannel generateRssContent(HttpServletRequestResponse response, UserData data) throws Exception {
		// REQUIRED PARAMETERS
		String descriptionTooltip = getParameterAsString(response, "pnlTooltip");
		String title = getParameterAsString(response, "pnlTitle");
		String externalUrl = Parameters.EXTERNAL_URL;
		// Title and tooltip come straight from the request parameters.
		RssChannel channel = new RssChannel(title, externalUrl, descriptionTooltip);
		UsrDshPanelVo panel = findRequestedPanel(response);
		channel.addItems(PortalService.getInstance().panelGenerateRssInformation(panel, response, data));
		return channel;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getPageDescription() {
		return pageDescription;
	}
}
