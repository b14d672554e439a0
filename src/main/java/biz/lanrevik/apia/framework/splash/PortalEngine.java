/*
 * Builds and drives the panel objects of a portal dashboard page. init creates one
 * PanelExecutionClass per UsrDshPanelVo, chosen by panel type, configures it and caches it on the
 * value object, where every later call finds it. The list-level writeCSS, writeJS and draw walk
 * the visible panels. They give each panel a fresh PortalExecutionTime built from the shared
 * connections and user data, then join the per-panel output. Every call into a panel object sits
 * between setExecutionTime and a clearExecutionTime in a finally block, so the cached object holds
 * a context only while one call runs.
 */
package biz.lanrevik.apia.framework.splash;

import biz.lanrevik.apia.framework.FrameworkExecutionTime;
import biz.lanrevik.apia.framework.splash.objects.PanelSortPositionComparator;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionErrorClass;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionHtmlClass;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionHttpClass;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionIFrameClass;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionJspClass;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.JFreeChart;

class PortalEngine {

	/**
	 * Created eagerly as the single instance. The engine keeps no other fields, so all per-request
	 * data travels through method parameters.
	 */
	private static PortalEngine instance = new PortalEngine();

	private PortalEngine() {}
	
	static PortalEngine getInstance() {
		return instance;
	}

	void init(PortalExecutionTime executionTime, boolean landingPageMode, boolean mobileMode, boolean responsiveMode, 
				Integer currentDashboard, HashMap<String, Collection<String>> dashboardParameters, Collection<PanelExecutionClass> panels) throws com.talvalor.DogmaException {
		
		UsrDshPanelVo dshPanelVo = executionTime.getDshPanelVo();
		
		// If a panel object is already cached on the value object, init ran before. Returning here
		// keeps that object's state and stops it being added to panels twice.
		if (dshPanelVo.getPanelExecutionClass() != null) {
			return;
		}
		
		PanelExecutionClass pec = null;
		try {
			
			// A panel with no executable name becomes an error panel. The exceptions are type "1"
			// and panel id 29, which go on to the type dispatch below.
			if (StringUtil.isEmpty(dshPanelVo.getDshPanelVo().getPanelVo().getPnlExecutable())
					&& !"1".equals(dshPanelVo.getDshPanelVo().getPanelVo().getPnlType())
					&& !new Integer(29).equals(dshPanelVo.getDshPanelVo().getPanelVo().getPnlId())) {
				pec = new PanelExecutionErrorClass(dshPanelVo, null);
			} else {
				
				PanelVo panelVo = dshPanelVo.getDshPanelVo().getPanelVo();
				
				if (PanelVo.PNL_TYPE_JAVA.equals(panelVo.getPnlType())
						|| PanelVo.PNL_TYPE_WIDGET.equals(panelVo.getPnlType())
						|| PanelVo.PNL_TYPE_DOC_MONITOR.equals(panelVo.getPnlType())
						|| PanelVo.PNL_TYPE_QUERY.equals(panelVo.getPnlType())) {
				
					// Java, widget, document-monitor and query panels are loaded by class name
					// from pnlExecutable through BusClassFactory, which needs a public no-arg
					// constructor. Loading and instantiation failures land in the catch clauses
					// below.
					pec = (PanelExecutionClass)BusClassFactory.loadClass(panelVo.getPnlExecutable()).newInstance();
					
				} else if (PanelVo.PNL_TYPE_HTML.equals(panelVo.getPnlType())) {
					pec = new PanelExecutionHtmlClass();
				} else if (PanelVo.PNL_TYPE_IFRAME.equals(panelVo.getPnlType())) {
					pec = new PanelExecutionIFrameClass();
				} else if (PanelVo.PNL_TYPE_JSP.equals(panelVo.getPnlType())) {
					pec = new PanelExecutionJspClass();
				} else if (PanelVo.PNL_TYPE_HTTP.equals(panelVo.getPnlType())) {
					pec = new PanelExecutionHttpClass();
				}
				
				pec.setPanelName(panelVo.getPnlName());
			}
			
			pec.setOwner(dshPanelVo);
			pec.setConfiguration(new PanelConfiguration());
			pec.setExecutionTime(executionTime);
			pec.setLandingPageMode(landingPageMode);
			pec.setMobileMode(mobileMode);
			pec.setResponsiveMode(responsiveMode);
			pec.setCurrentDashboard(currentDashboard);
			pec.setDadhboardParameters(dashboardParameters);
			
			// The panel is added before init and then handed the same live collection. When its
			// init runs, the collection holds this panel and every panel initialised earlier.
			panels.add(pec);
			
			pec.setDashboardPanels(panels);
			pec.init();

		} catch (InstantiationException e) {			
			// A failure replaces pec with an error panel. That replacement is not added to panels,
			// while a failed object that was already added stays in the collection.
			pec = new PanelExecutionErrorClass(dshPanelVo, e);
		} catch (IllegalAccessException e) {
			pec = new PanelExecutionErrorClass(dshPanelVo, e);
		} catch (ClassNotFoundException e) {
			pec = new PanelExecutionErrorClass(dshPanelVo, e);
		} catch (Throwable e) {
			// Unexpected throwables are printed to standard error before being wrapped, unlike the
			// three reflection failures above.
			e.printStackTrace();
			pec = new PanelExecutionErrorClass(dshPanelVo, e);
		} finally {
			// This runs on success and on failure. The context is cleared, and whatever object
			// ended up in pec, real or error panel, is cached for draw and the other calls.
			pec.clearExecutionTime(executionTime);
			dshPanelVo.setPanelExecutionClass(pec);
		}
		
	}
	
	String writeCSS(Collection<UsrDshPanelVo> list, FrameworkExecutionTime executionTime, HttpServletRequestResponse hsrr) throws com.talvalor.DogmaException {

		StringBuilder sb = new StringBuilder();
		
		if (CollectionUtil.notEmpty(list)) {
			for (UsrDshPanelVo usrDshPanelVo : list) {

				if (!usrDshPanelVo.isVisible()) {
					continue;
				}
				
				// Each visible panel gets its own PortalExecutionTime that shares the caller's
				// database connections and user data. The per-panel writeCSS already appends a
				// line break, so non-empty output ends with two: "a{}" becomes "a{}\r\n\r\n".
				String css = writeCSS(new PortalExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), usrDshPanelVo, executionTime.getUserData(), hsrr));
				
				if (StringUtil.notEmpty(css)) {
					sb.append(css + "\r\n");
				}
				
			}
		}
				
		return sb.toString();
		
	}
	
	String writeJS(Collection<UsrDshPanelVo> list, FrameworkExecutionTime executionTime, boolean onLoad, HttpServletRequestResponse hsrr) throws com.talvalor.DogmaException {
		
		StringBuilder sb = new StringBuilder();
		
		if (CollectionUtil.notEmpty(list)) {
			for (UsrDshPanelVo usrDshPanelVo : list) {

				if (!usrDshPanelVo.isVisible()) {
					continue;
				}
				
				// Uses the same per-panel context and the same double line break as writeCSS.
				// onLoad is passed through to choose writeJSOnLoad or writeJS.
				String js = writeJS(new PortalExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), usrDshPanelVo, executionTime.getUserData(), hsrr), onLoad);
				
				if (StringUtil.notEmpty(js)) {
					sb.append(js + "\r\n");
				}
				
			}
		}
				
		return sb.toString();
		
	}
	
	String draw(Collection<UsrDshPanelVo> list, FrameworkExecutionTime executionTime, HttpServletRequestResponse hsrr) throws com.talvalor.DogmaException {

		StringBuilder sb = new StringBuilder();
		
		if (CollectionUtil.notEmpty(list)) {
			
			// Sorts the caller's collection in place by panel position. Because of the cast, list
			// must be an ArrayList, or this throws ClassCastException.
			Collections.sort((ArrayList<UsrDshPanelVo>)list, new PanelSortPositionComparator());
			
			for (UsrDshPanelVo usrDshPanelVo : list) {

				// Skips hidden panels, and in mobile mode also panels hidden for mobile at either
				// the user or the dashboard level. This needs init to have cached a panel object,
				// because getPanelExecutionClass is dereferenced here.
				if (!usrDshPanelVo.isVisible() || (usrDshPanelVo.getPanelExecutionClass().isMobileMode() && (usrDshPanelVo.isMobileHidden() || usrDshPanelVo.getDshPanelVo().isMobileHidden()))) {
					continue;
				}
								
				sb.append(draw(new PortalExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), usrDshPanelVo, executionTime.getUserData(), hsrr), hsrr, executionTime.getUserData()));
				
			}
		}

		return sb.toString();
		
	}
		
	String draw(PortalExecutionTime executionTime, HttpServletRequestResponse hsrr, UserData usrData) throws com.talvalor.DogmaException {

		StringBuilder sb = new StringBuilder();
		
		UsrDshPanelVo dshPanelVo = executionTime.getDshPanelVo();
		PanelExecutionClass pec = dshPanelVo.getPanelExecutionClass();
		pec.setUserData(usrData);
		// tabId and tokenId come straight from request parameters and are null when absent.
		pec.setTabId(hsrr.getRequest().getParameter("tabId"));
		pec.setTokenId(hsrr.getRequest().getParameter("tokenId"));
		// The prefix plus the unique id forms the panel's id: unique id 12 gives "pnlId_12". Every
		// element id and data attribute below is built from it.
		String pnlId = "pnlId_" + executionTime.getDshPanelVo().getPnlUniqueId();
		
		PanelVo panelVo = dshPanelVo.getDshPanelVo().getPanelVo();
		if (panelVo != null) {
			panelVo.setLanguage(executionTime.getUserData().getLangId());
			TranslationManager.setTranslationByNumber(panelVo);
		}
		
		String title = null;
		String tooltip = null;
		// A custom title from the panel object also serves as the tooltip. Otherwise both come
		// from translations keyed by the panel id.
		if (pec.getCustomTitle() != null) {
			title = pec.getCustomTitle();
			tooltip = title;
		} else {
			title = SplashEngine.translateTitle(panelVo.getPnlId(), panelVo.getPnlTitle());
			tooltip = SplashEngine.translateTooltip(panelVo.getPnlId(), panelVo.getPnlDesc());
		}

		// Spaces become &nbsp; after escaping so the title is not broken across lines.
		title = com.st.util.StringUtil.escapeHTML(title).replaceAll(" ", "&nbsp;");
		tooltip = com.st.util.StringUtil.escapeHTML(tooltip).replaceAll(" ", "&nbsp;");
		
		String tabIndex = pec.isFocusable() ? " tabIndex='0' " : "";
		
		sb.append("<div class=\"panel pnl_" + dshPanelVo.getDshPanelVo().getPanelVo().getPnlName() + "\" data-pnlId=\"" + pnlId + "\" " + tabIndex + ">" + "\r\n");
		
		// Each option needs both the user's permission on dshPanelVo and a panel object that does
		// not hide it.
		boolean configuration = (dshPanelVo.canEdit() && !pec.isHiddeEditOption()); 
		boolean refresh = (dshPanelVo.canRefresh() && !pec.isHiddeRefreshOption());
		
		// The whole title bar, with title, RSS icon and options menu, is written only when refresh
		// is allowed. Without it the panel shows just its content block.
		if (refresh) {

			sb.append( "	" + "<div class=\"title " + pnlId + "Title\">" + "\r\n");
			
			if (!pec.isHiddeTitle()) {
				if (pec.enableRss()) {
					sb.append("<div class=\"panelRssIcon\" data-pnlId=\"" + pnlId + "\" pnlTitle=\"" + com.st.util.StringUtil.escapeHTML(title) + "\" pnlTooltip=\"" + com.st.util.StringUtil.escapeHTML(tooltip) + "\">");
					sb.append("&nbsp;</div>");
				}
				sb.append( "		" + "<span title='" + tooltip + "' id=\"" + pnlId + "Title\">" + title + "</span>" + "\r\n");
			}
			
			sb.append( "		" + "<div class=\"options\">" + "\r\n");
			
			sb.append( "		" + "</div>" + "\r\n");
			
			if (configuration || refresh) {
			
				sb.append( "		" + "<div class=\"options\">" + "\r\n");
				sb.append( "			" + "<div class=\"panelConfigurationIcon\" data-pnlUniqueId=\"" + pnlId + "\">&nbsp;</div>" + "\r\n");
				sb.append( "			" + "<div class=\"panelConfigurationOptions\" id=\"" + pnlId + "Options\">" + "\r\n");
	
				if (refresh) {
					sb.append( "				" + "<div class=\"panelConfigurationOption optionRefresh");
						
					// Extra CSS classes flag the refresh behaviour for the client. With both flags
					// set the class becomes "panelConfigurationOption optionRefresh
					// optionRefreshOnTabFocus optionRefreshOnStartup".
					if (dshPanelVo.mustRefreshOnTabFocus()) {
						sb.append(" optionRefreshOnTabFocus");
					}
					
					if (pec.mustCallRefreshOnStartup()) {
						sb.append(" optionRefreshOnStartup");
					}
					
					sb.append("\" data-pnlId=\"" + pnlId + "\">" + LabelManager.getName(usrData, "btnRef") + "</div>");
				}
				
				HashMap<String, String> options = pec.getOptions();
				
				if (CollectionUtil.notEmpty(options)) {
					for (Map.Entry<String, String> entry : options.entrySet()) {						
						// Each custom option's id is its key followed by pnlId: key "exp" on
						// "pnlId_12" gives "exppnlId_12". The map value is the visible label.
						sb.append( "				" + "<div class=\"panelConfigurationOption\" data-pnlId=\"" + pnlId + "\" id=\"" + entry.getKey() + pnlId + "\">" + entry.getValue() + "</div>");
					}
				}
				
				sb.append( "			" + "</div>" + "\r\n");
				sb.append( "		" + "</div>" + "\r\n");
			}
			
			sb.append( "	" + "</div>" + "\r\n");
			
		}
		
		sb.append( "	" + "<div class=\"content " + pnlId + "Content\" id=\"" + pnlId + "Content\">" + "\r\n");
		// The panel HTML comes from the timed draw below, which turns exceptions into an inline
		// error block rather than failing the whole page.
		sb.append( "		" + draw(pec, executionTime) + "\r\n");
		sb.append( "	" + "</div>");
		sb.append( "" + "</div>");
		
		return sb.toString();
		
	}

	String writeCSS(PortalExecutionTime executionTime) throws com.talvalor.DogmaException {
		
		StringBuilder sb = new StringBuilder();

		// Appends one line break when StringUtil.notEmpty accepts the panel's CSS. Otherwise it
		// returns an empty string.
		String css = writeCSS(executionTime.getDshPanelVo().getPanelExecutionClass(), executionTime);
		
		if (StringUtil.notEmpty(css)) {
			sb.append(css + "\r\n");
		}
				
		return sb.toString();
		
	}
	
	String writeJS(PortalExecutionTime executionTime, boolean onLoad) throws com.talvalor.DogmaException {
		
		StringBuilder sb = new StringBuilder();
		
		String js = writeJS(executionTime.getDshPanelVo().getPanelExecutionClass(), executionTime, onLoad);
		
		if (StringUtil.notEmpty(js)) {
			sb.append(js + "\r\n");
		}
				
		return sb.toString();
		
	}

	String draw(PanelExecutionClass pec, PortalExecutionTime executionTime) {
				
		// Starts a log timer with id 301031 and the panel name. The finally block stops it however
		// draw ends.
		String logId = Log.startTimer(301031, pec.getPanelName(), null);
		
		try {
			
			pec.setExecutionTime(executionTime);
			return pec.draw();

		} catch(Exception e) {
			
			// Any Exception from draw is rendered as HTML naming the panel class, with its stack
			// trace, so the other panels still render. Errors are not caught here and propagate.
			StringBuilder sb = new StringBuilder();
			
			sb.append( "<b>Error found on panel:</b> " + pec.getClass().getName() + "<br>");
			sb.append( "<b>Stacktrace:</b><br>");
			sb.append( "<div style='overflow: auto; white-space: nowrap;'>");
			sb.append( StringUtil.toString(e, true));
			sb.append( "</div>");
			
			return sb.toString();
			
		} finally {
			
			// Cleared here as well, so the cached panel object does not keep this request's
			// context after the call.
			pec.clearExecutionTime(executionTime);
			
			Log.stopTimer(301031, logId);
		}
		
	}
	
	String writeCSS(PanelExecutionClass pec, PortalExecutionTime executionTime) {
		try {
			// Follows the same bracket as draw but catches nothing: exceptions propagate after the
			// context is cleared.
			pec.setExecutionTime(executionTime);
			return pec.writeCSS();
		} finally {
			pec.clearExecutionTime(executionTime);
		}
	}

	String writeJS(PanelExecutionClass pec, PortalExecutionTime executionTime, boolean onLoad) {
		try {
			pec.setExecutionTime(executionTime);
			
			if (onLoad) {
				return pec.writeJSOnLoad();
			} else {
				return pec.writeJS();
			}
			
		} finally {
			pec.clearExecutionTime(executionTime);
		}
	}

	PanelExecutionClass.Result action(HashMap<String, String> parameterValue, PanelExecutionClass pec, PortalExecutionTime executionTime) throws DogmaException {
		try {	
			pec.setExecutionTime(executionTime);
			return pec.action(parameterValue);
			
		} finally { 
			pec.clearExecutionTime(executionTime);
		}
	}
	
	AjaxFunction refresh(PanelExecutionClass pec, PortalExecutionTime executionTime, boolean isEnabled) throws DogmaException {
		try {
			pec.setExecutionTime(executionTime);
			return pec.refresh(isEnabled);
		} finally {
			pec.clearExecutionTime(executionTime);
		}
	}

	BaseXml generateXml(PortalExecutionTime executionTime) throws DogmaException {
		// Uses the panel object cached on the value object, so init must already have run for this
		// panel.
		PanelExecutionClass pec = executionTime.getDshPanelVo().getPanelExecutionClass();
		try {	
			pec.setExecutionTime(executionTime);
			return pec.generateXml();
			
		} finally { 
			pec.clearExecutionTime(executionTime);
		}
	}
	
	JFreeChart generateJFreeChart(PortalExecutionTime executionTime) throws DogmaException {
		PanelExecutionClass pec = executionTime.getDshPanelVo().getPanelExecutionClass();
		try {	
			pec.setExecutionTime(executionTime);
			return pec.generateJFreeChart();
			
		} finally { 
			pec.clearExecutionTime(executionTime);
		}
	}
	
	PanelExecutionClass.Result newLocation(Integer newDashboardId, PortalExecutionTime executionTime) throws DogmaException {		
		PanelExecutionClass pec = executionTime.getDshPanelVo().getPanelExecutionClass();
		try {	
			pec.setExecutionTime(executionTime);
			return pec.newLocation();
			
		} finally {
			pec.clearExecutionTime(executionTime);
		}
	}

	/**
	 * Accepts the base SplashExecutionTime, so callers need not build a PortalExecutionTime to
	 * generate RSS.
	 */
	Collection<RssItem> generateRssInformation(PanelExecutionClass pec, SplashExecutionTime executionTime) throws DogmaException {
		try {
			pec.setExecutionTime(executionTime);
			return pec.generateRssInformation();
		} finally {
			pec.clearExecutionTime(executionTime);
		}
	}

}
