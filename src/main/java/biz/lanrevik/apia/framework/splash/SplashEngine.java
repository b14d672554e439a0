/*
 * Builds and drives the per-panel execution objects of a dashboard through one shared instance.
 * init picks an execution object from the panel type, wires it with a fresh configuration, flags,
 * parameters and the shared panel list, runs its init and stores it on the panel record, where all
 * later calls find it. So init must have run for a panel before any other method touches it. The
 * bulk writeCSS, writeJS and draw walk the visible panels, build a new SplashExecutionTime for
 * each one and pass it to the per-panel overloads, joining the output with CRLF. Every per-panel
 * call sets the execution time on the panel object first and clears it in a finally block.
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
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfigurationParameterVo;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.controller.ThreadData;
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

class SplashEngine {

	/**
	 * Private so that callers can only reach the engine through getInstance.
	 */
	private SplashEngine(){

	}

	//only one instance of the engine will be used
	private static SplashEngine instance = new SplashEngine();

	static SplashEngine getInstance(){
		return instance;
	}

	/**
	 * Resolves and prepares the execution object of the panel held by frameworkExecutionTime. The
	 * object is stored on the panel record only at the end, after its init has run.
	 */
	void init(SplashExecutionTime frameworkExecutionTime, boolean mobileMode, HashMap<String, Collection<String>> dashboardParameters, Integer currentDashboardId, Collection<PanelExecutionClass> dashboardPanels) throws DogmaException{
		UsrDshPanelVo dspVo = frameworkExecutionTime.getDshPanelVo();
		Collection<String> files = new ArrayList<String>();
		String classCanonicalName = dspVo.getDshPanelVo().getPanelVo().getPnlExecutable();
		if (classCanonicalName != null){
			if (classCanonicalName.contains(".")){
				classCanonicalName = classCanonicalName.substring(classCanonicalName.lastIndexOf(".") + 1);
			}
			files.add(classCanonicalName);
		}

		// the execution class is already initialized
		if (dspVo.getPanelExecutionClass() != null){
			// Returning here keeps the existing object and its state, and it is not added a second
			// time to dashboardPanels.
			return;
		}

		PanelExecutionClass panelExecutionClass = null;
		// The error panel is chosen only when no executable is set and the type is neither "1" nor
		// "2". An empty executable with type "1" or "2" still goes to the type switch below.
		if (StringUtil.isEmpty(dspVo.getDshPanelVo().getPanelVo().getPnlExecutable()) && !"1".equals(dspVo.getDshPanelVo().getPanelVo().getPnlType()) && !"2".equals(dspVo.getDshPanelVo().getPanelVo().getPnlType())){
			//there is no class defined for the current panel
			panelExecutionClass = new PanelExecutionErrorClass(dspVo, null);
		} else {
			// define proper execution class based on panel type
			PanelVo panelVo = dspVo.getDshPanelVo().getPanelVo();
			try {
				// standard panel types (classes)
				if (PanelVo.PNL_TYPE_JAVA.equals(panelVo.getPnlType()) || PanelVo.PNL_TYPE_WIDGET.equals(panelVo.getPnlType()) || PanelVo.PNL_TYPE_DOC_MONITOR.equals(panelVo.getPnlType()) || PanelVo.PNL_TYPE_QUERY.equals(panelVo.getPnlType())){
					// Loads the class named by the executable through BusClassFactory and creates
					// it with its no-argument constructor. A class that is not a
					// PanelExecutionClass fails the cast and is caught below as
					// ClassCastException.
					panelExecutionClass = (PanelExecutionClass)BusClassFactory.loadClass(panelVo.getPnlExecutable()).newInstance();

					// inline html
				} else if(PanelVo.PNL_TYPE_HTML.equals(panelVo.getPnlType())){
					panelExecutionClass = new PanelExecutionHtmlClass();

					// iframe
				} else if (PanelVo.PNL_TYPE_IFRAME.equals(panelVo.getPnlType())){
					panelExecutionClass = new PanelExecutionIFrameClass();

					// jsp file
				} else if (PanelVo.PNL_TYPE_JSP.equals(panelVo.getPnlType())){
					panelExecutionClass = new PanelExecutionJspClass();
				
					// http
				} else if (PanelVo.PNL_TYPE_HTTP.equals(panelVo.getPnlType())){
				
					panelExecutionClass = new PanelExecutionHttpClass();
				}

			} catch (InstantiationException e1) {
				// Each caught failure is printed and replaced by an error panel that carries the
				// exception, so the dashboard still gets an execution object for this panel.
				e1.printStackTrace();
				panelExecutionClass = new PanelExecutionErrorClass(dspVo, e1);
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
				panelExecutionClass = new PanelExecutionErrorClass(dspVo, e2);
			} catch (ClassNotFoundException e3) {
				e3.printStackTrace();
				panelExecutionClass = new PanelExecutionErrorClass(dspVo, e3);
			} catch(ClassCastException e4){
				e4.printStackTrace();
				panelExecutionClass = new PanelExecutionErrorClass(dspVo, e4);
			}
			// The name is set only in this branch, so the error panel from the first branch gets
			// no name here.
			panelExecutionClass.setPanelName(panelVo.getPnlName());
		}

		panelExecutionClass.setOwner(dspVo);
		panelExecutionClass.setConfiguration(new PanelConfiguration());
		// The execution time is only available during init and is cleared right after it.
		panelExecutionClass.setExecutionTime(frameworkExecutionTime);
		panelExecutionClass.setDadhboardParameters(dashboardParameters);
		panelExecutionClass.setLandingPageMode(frameworkExecutionTime.getUserData().isLandingPageMode());
		panelExecutionClass.setMobileMode(mobileMode);
		// The panel is added to the shared collection before the collection is handed over. Each
		// panel therefore sees itself and every panel initialized earlier with the same
		// collection.
		dashboardPanels.add(panelExecutionClass);
		panelExecutionClass.setDashboardPanels(dashboardPanels);
		panelExecutionClass.setCurrentDashboard(currentDashboardId);
		panelExecutionClass.init();
		panelExecutionClass.clearExecutionTime(frameworkExecutionTime);
		dspVo.setPanelExecutionClass(panelExecutionClass);
	}

	/**
	 * Gives each visible panel its own SplashExecutionTime, which reuses the connections and user
	 * data of executionTime. Panels that return empty CSS add nothing, and a null or empty
	 * collection gives "".
	 */
	String writeCSS(Collection<UsrDshPanelVo> dashboardPanels, FrameworkExecutionTime executionTime, HttpServletRequestResponse http) throws DogmaException {
		StringBuilder html = new StringBuilder();
		if(CollectionUtil.notEmpty(dashboardPanels)){
			for(UsrDshPanelVo frameworkPanelVo : dashboardPanels){
				if(!frameworkPanelVo.isVisible()) continue;

				SplashExecutionTime state = new SplashExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), frameworkPanelVo, executionTime.getUserData(), http);

				String css = writeCSS(state);
				if(StringUtil.notEmpty(css)){
					html.append(css + "\r\n");
				}
			}
		}
		return html.toString();
	}

	/**
	 * Works like the bulk writeCSS, but onLoad selects between the panel's on-load script and its
	 * regular script.
	 */
	String writeJS(Collection<UsrDshPanelVo> dashboardPanels, FrameworkExecutionTime executionTime, boolean onLoad, HttpServletRequestResponse http) throws DogmaException {
		StringBuilder html = new StringBuilder();
		if(CollectionUtil.notEmpty(dashboardPanels)){
			for(UsrDshPanelVo frameworkPanelVo : dashboardPanels){
				if(!frameworkPanelVo.isVisible()) continue;

				SplashExecutionTime state = new SplashExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), frameworkPanelVo, executionTime.getUserData(), http);

				String js = writeJS(state, onLoad);
				if(StringUtil.notEmpty(js)){
					html.append(js + "\r\n");
				}
			}
		}
		return html.toString();
	}

	/**
	 * Sorts the caller's collection in place by panel position, so the caller must pass an
	 * ArrayList; any other collection type fails the cast. A panel is also skipped when its
	 * execution object is in mobile mode and either the user panel or the dashboard panel is
	 * marked hidden on mobile.
	 */
	String draw(Collection<UsrDshPanelVo> dashboardPanels, FrameworkExecutionTime executionTime, HttpServletRequestResponse http) throws DogmaException {
		StringBuilder html = new StringBuilder();

		if(CollectionUtil.notEmpty(dashboardPanels)){
			Collections.sort((ArrayList<UsrDshPanelVo>)dashboardPanels,  new PanelSortPositionComparator());
			for(UsrDshPanelVo frameworkPanelVo : dashboardPanels){
				if(!frameworkPanelVo.isVisible()) continue;
				if(frameworkPanelVo.getPanelExecutionClass().isMobileMode() && (frameworkPanelVo.isMobileHidden() || frameworkPanelVo.getDshPanelVo().isMobileHidden())){
					continue;
				}
				SplashExecutionTime state = new SplashExecutionTime(executionTime.getConnection(), executionTime.getBIConnection(), frameworkPanelVo, executionTime.getUserData(), http);

				html.append("\t\t" + draw(state, http, executionTime.getUserData()) + "\r\n");
			}
		}

		return html.toString();
	}

	/**
	 * Builds the frame around one panel: the outer div, an optional header with icons and an
	 * options menu, and the content div. The content is filled by draw(PanelExecutionClass,
	 * SplashExecutionTime).
	 */
	String draw(SplashExecutionTime state, HttpServletRequestResponse Http, UserData userData) throws DogmaException {
		StringBuilder html = new StringBuilder();

		UsrDshPanelVo dspVo = state.getDshPanelVo();
		// panel execution
		PanelExecutionClass panelExecutionClass = dspVo.getPanelExecutionClass();
		panelExecutionClass.setUserData(userData);
		// The tab and token ids come from request parameters, so they differ from request to
		// request for the same stored object.
		panelExecutionClass.setTabId(Http.getRequest().getParameter("tabId"));
		panelExecutionClass.setTokenId(Http.getRequest().getParameter("tokenId"));
		// For a unique id of 42 this gives "pnlId_42". That value is the prefix of the title,
		// error icon, options and content element ids.
		String panelId = "pnlId_" + state.getDshPanelVo().getPnlUniqueId();
		PanelVo pVo = dspVo.getDshPanelVo().getPanelVo();
		if(pVo != null){
			// The language must be set before translation so that the panel texts are resolved for
			// the current user.
			pVo.setLanguage(state.getUserData().getLangId());
			TranslationManager.setTranslationByNumber(pVo);
		}

		String pTitle = null;
		String pTooltip = null;
	
		if(panelExecutionClass.getCustomTitle() != null){
			// A custom title serves as both title and tooltip and skips the label and environment
			// lookup.
			pTitle = panelExecutionClass.getCustomTitle();
			pTooltip = pTitle;
		}else{
			pTitle = SplashEngine.translateTitle(pVo.getPnlId(), pVo.getPnlTitle());
			pTooltip = SplashEngine.translateTooltip(pVo.getPnlId(), pVo.getPnlDesc());
		}
		// Escapes the text and then turns spaces into &nbsp; so the title does not wrap, e.g.
		// "Sales by month" becomes "Sales&nbsp;by&nbsp;month".
		pTitle = com.st.util.StringUtil.escapeHTML(pTitle).replaceAll(" ","&nbsp;");
		// The tooltip goes through the same escaping and &nbsp; replacement as the title.
		pTooltip = com.st.util.StringUtil.escapeHTML(pTooltip).replaceAll(" ","&nbsp;");
		String tabIndex = panelExecutionClass.isFocusable()? " tabIndex='0' ":"";
		html.append("<div class=\"panel pnl_" + dspVo.getDshPanelVo().getPanelVo().getPnlName() + " " + panelExecutionClass.getAdditionalCSSClasses() + "\" data-pnlId=\"" + panelId + "\" "+tabIndex+">" + "\r\n");

		// An option is offered only when the user record allows it and the panel does not hide it.
		boolean canEdit = dspVo.canEdit() && !panelExecutionClass.isHiddeEditOption();
		boolean canRefresh = dspVo.canRefresh() && !panelExecutionClass.isHiddeRefreshOption();

		// The header is written when a title is wanted or any option exists. Inside it,
		// isHiddeTitle can still leave out the title span.
		if(panelExecutionClass.showTitle() || canEdit || canRefresh){
			html.append("\t<div class=\"title "+panelId+"Title\">" + "\r\n");

			if(!panelExecutionClass.isHiddeTitle()){
				html.append("\t\t<span title='"+pTooltip+"' id=\""+panelId+"Title\">"+pTitle+"</span>" + "\r\n");
			}

			// error icon
			html.append("\t\t<div class=\"options sticky\">\r\n");
			html.append("\t\t\t<div id=\"" + panelId + "ErrorIcon\" class=\"panelErrorIcon\" >&nbsp;</div>" + "\r\n");
			html.append("\t\t</div>\r\n");

			// move panel
			html.append("\t\t<div class=\"options\">\r\n");
			html.append("\t\t\t<div class=\"panelMoveIcon\" >&nbsp;</div>\r\n");
			html.append("\t\t</div>\r\n");

			// The configuration menu exists only when refresh or edit is available, while the
			// error and move icons are written whenever there is a header.
			if(canEdit || canRefresh){

				html.append("\t\t<div class=\"options\">\r\n");
				html.append("\t\t\t<div class=\"panelConfigurationIcon\" data-pnlUniqueId=\"" + panelId + "\">&nbsp;</div>" + "\r\n");

				html.append("\t\t\t<div class=\"panelConfigurationOptions\" id=\"" + panelId + "Options\">" + "\r\n");

				if(canRefresh){
					html.append("\t\t\t\t<div class=\"panelConfigurationOption optionRefresh");

					// The tab-focus refresh marker needs both the user panel setting and the
					// panel's own consent.
					if(dspVo.mustRefreshOnTabFocus() && panelExecutionClass.mustCallRefreshOnHome()){
						html.append(" optionRefreshOnTabFocus");
					}

					if(panelExecutionClass.mustCallRefreshOnStartup()){
						html.append(" optionRefreshOnStartup");
					}

					html.append("\" data-pnlId=\"" + panelId + "\">" + LabelManager.getName(userData, "btnRef") + "</div>");

				}

				if(canEdit){
					html.append("\t\t\t\t<div class=\"panelConfigurationOption optionEdit\" data-pnlId=\"" + panelId + "\">" + LabelManager.getName(userData, "btnConfiguration") + "</div>");
				}

				HashMap<String, String> hash = panelExecutionClass.getOptions();
				if(CollectionUtil.notEmpty(hash)){
					for(Map.Entry<String, String> entry : hash.entrySet()){
						// Each extra option's id is its key followed by the panel id, for example
						// key "export" gives "exportpnlId_42". The value is inserted as HTML
						// without escaping.
						html.append("\t\t\t\t<div class=\"panelConfigurationOption\" data-pnlId=\"" + panelId + "\" id=\"" + entry.getKey() + panelId +"\">" + entry.getValue() + "</div>");
					}
				}

				html.append("\t\t\t</div>\r\n");
				html.append("\t\t</div>\r\n");

			}
			html.append("\t</div>\r\n");
		}
		html.append("\t<div class=\"content "+panelId+"Content\" id=\"" + panelId + "Content\">" + "\r\n");
		html.append("\t\t" + draw(panelExecutionClass, state) + "\r\n");
		html.append("\t</div>\r\n");
		html.append("</div>\r\n");
		return html.toString();
	}

	public static String translateTitle(Integer pType, String pTitle){
		return resolveText(pType, pTitle, true);
	}

	public static String translateTooltip(Integer pType, String pTooltip){
		return resolveText(pType, pTooltip, false);
	}

	/**
	 * Checks in this order: the environment parameter for pType 5, label lookup for prefixed text,
	 * the raw text, and finally "". The user data comes from the current thread.
	 */
	private static String resolveText(Integer pType, String pText, boolean isTitle){
		UserData userData = ThreadData.getUserData();

		// panel 5 takes its title from an environment parameter when one is set
		if(pType == 5){
			String envSplashTitle = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvSplashTitle");
			// An empty or unset environment parameter falls through to the normal text handling.
			if(StringUtil.notEmpty(envSplashTitle)){
				return envSplashTitle;
			}
		}
		// texts with a label prefix are translated via the labels file
		if(pText != null && (pText.startsWith("tit") || pText.startsWith("sbt"))){
			if(isTitle){
				return LabelManager.getName(userData, pText);
			}
			return LabelManager.getToolTip(userData, pText);
		} else if(pText != null){
			return pText;
		}
		return "";
	}

	/**
	 * Uses the execution object already stored on the panel record. CRLF is appended only to
	 * non-empty CSS, so a panel without CSS yields "".
	 */
	String writeCSS(SplashExecutionTime state) throws  DogmaException{
		StringBuilder html = new StringBuilder();
		String css = writeCSS(state.getDshPanelVo().getPanelExecutionClass(), state);
		if(StringUtil.notEmpty(css)){
			html.append(css + "\r\n");
		}

		return html.toString();
	}

	String writeJS(SplashExecutionTime state, boolean onLoad) throws  DogmaException{
		StringBuilder html = new StringBuilder();

		String js = writeJS(state.getDshPanelVo().getPanelExecutionClass(), state, onLoad);
		if(StringUtil.notEmpty(js)){
			html.append(js + "\r\n");
		}
		
		return html.toString();
	}

	/**
	 * Exceptions thrown by the panel's draw do not propagate. They become an HTML block with the
	 * panel class name and the stack trace, so one failing panel does not break the whole page.
	 */
	String draw(PanelExecutionClass panelExecutionClass, SplashExecutionTime executionTime){
		String pExecTimerId = Log.startTimer(301031, panelExecutionClass.getPanelName(), null);
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.draw();
		}catch (Exception e) {
			StringBuilder html = new StringBuilder();
			html.append("<b>Error found on panel:</b> "+ panelExecutionClass.getClass().getName() +"<br>");
			html.append("<b>Stacktrace:</b><br>");
			html.append("<div style='overflow: auto; white-space: nowrap;'>");
			html.append(StringUtil.toString(e, true));
			html.append("</div>");
			return html.toString();
		}finally{
			// Runs on success and on error, so the execution time is always cleared and the timer
			// always stopped.
			panelExecutionClass.clearExecutionTime(executionTime);
			Log.stopTimer(301031, pExecTimerId);
		}
	}

	/**
	 * Unlike draw, this has no catch, so exceptions from the panel propagate after the execution
	 * time is cleared.
	 */
	String writeCSS(PanelExecutionClass panelExecutionClass, SplashExecutionTime executionTime){
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.writeCSS();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	String writeJS(PanelExecutionClass panelExecutionClass, SplashExecutionTime executionTime, boolean onLoad){
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			// onLoad true picks writeJSOnLoad, false picks writeJS.
			return onLoad? panelExecutionClass.writeJSOnLoad(): panelExecutionClass.writeJS();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	/**
	 * Passes the request parameters to the panel's action and returns its result. The execution
	 * time is cleared even when the action throws.
	 */
	PanelExecutionClass.Result action(HashMap<String, String> parameters, PanelExecutionClass panelExecutionClass, SplashExecutionTime executionTime) throws DogmaException{
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.action(parameters);
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	/**
	 * onlyContent is passed unchanged to the panel's refresh.
	 */
	AjaxFunction refresh(PanelExecutionClass panelExecutionClass, SplashExecutionTime executionTime, boolean onlyContent) throws DogmaException{
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.refresh(onlyContent);
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	/** Runs the panel's configure step before the configuration dialog is opened.
	 * @param executionTime
	 * @throws DogmaException
	 */
	void panelEdit(SplashExecutionTime executionTime) throws DogmaException{
		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			panelExecutionClass.configure();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}
	
	/**
	 * The XML is generated by the panel under the same set-then-clear rule.
	 */
	BaseXml generateXml(SplashExecutionTime executionTime) throws DogmaException{
		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.generateXml();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}
	
	/**
	 * The chart is built by the panel under the same set-then-clear rule.
	 */
	JFreeChart generateJFreeChart(SplashExecutionTime executionTime) throws DogmaException{
		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.generateJFreeChart();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	/**
	 * Copies submitted values into the panel's configuration, then calls configurationApply.
	 */
	PanelExecutionClass.Result panelEditConfirm(HashMap<String, String> parameters, SplashExecutionTime executionTime) throws DogmaException{
		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		// reset checkbox parameters before the submitted values are applied
		if (CollectionUtil.notEmpty(panelExecutionClass.getConfiguration().getParameters())){
			Collection<PanelConfigurationParameterVo> panelConfigurationParameters = panelExecutionClass.getConfiguration().getParameters().values();
			for (PanelConfigurationParameterVo pcVo : panelConfigurationParameters){
				if ("checkbox".equals(pcVo.getType())){
					pcVo.setValue(null);
					pcVo.setSelected(false);
				}
			}

		}

		if(CollectionUtil.notEmpty(parameters)){
			PanelConfiguration panelConfiguration = executionTime.getDshPanelVo().getPanelExecutionClass().getConfiguration();
			for(Map.Entry<String, String> entry : parameters.entrySet()){
				// Keys without a matching configuration parameter are ignored. For example,
				// {"showAll":"true"} sets that parameter's value to "true" and selects it, and an
				// empty value deselects it.
				PanelConfigurationParameterVo parameter = panelConfiguration.getParameters().get(entry.getKey());
				if(parameter != null){
					parameter.setValue(entry.getValue());
					parameter.setSelected(StringUtil.notEmpty(entry.getValue()));
				}
			}
		}
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.configurationApply();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	PanelExecutionClass.Result newLocation(Integer locationId, SplashExecutionTime executionTime) throws DogmaException{
		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.newLocation();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

	String testPanel(SplashExecutionTime executionTime, boolean mobileMode) throws DogmaException{
		// Initializes the panel with no dashboard parameters, a new panel list and its own
		// dashboard id. If the panel was already initialized, init returns early and the existing
		// object is tested.
		init(executionTime, mobileMode, new HashMap<String, Collection<String>>(), executionTime.getDshPanelVo().getDshId(), new ArrayList<PanelExecutionClass>());

		PanelExecutionClass panelExecutionClass = executionTime.getDshPanelVo().getPanelExecutionClass();
		try{
			panelExecutionClass.setExecutionTime(executionTime);
			return panelExecutionClass.test();
		}finally{
			panelExecutionClass.clearExecutionTime(executionTime);
		}
	}

}
