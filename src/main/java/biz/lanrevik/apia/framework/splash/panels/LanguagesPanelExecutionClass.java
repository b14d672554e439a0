package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Parameters;
import com.talvalor.vo.LanguageVo;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/***************************************************************************************************
 *	This class represents the implementation of the Languages Panel
 *		Splash/Home panel to set the current user locale language.
 *
 **************************************************************************************************/
public class LanguagesPanelExecutionClass extends PanelExecutionClass {

	/**	Variable used to define the prefix of the reload function */
	private static final String RELOAD_FUNCTION_PREFIX = "reloadWithLang_";

	/**	Variable with the <code>CONSTANT</code> that define the action of change language*/
	private static final String CHANGE_LANGUAGE_ACTION = "changeLanguage";

	/**	Variable with the <code>CONSTANT</code> that define the action page parameter */
	private static final String ACTION_PARAM = "action";
	/**	Variable with the <code>CONSTANT</code> that define the new language page parameter */
	private static final String NEW_LANG_PARAM = "newLang";

	/**	Variable to store the current langId */
	private Integer currentLangId;

	@Override
	public void init() {
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);

		setHiddeTitle(true);

		//set the current user language (session)
		this.currentLangId = getUserData().getLangId();
	}

	@Override
	public String draw() {
		//if it's not on the LandingPage mode, the panel is not to be used
		if(!isLandingPageMode()) {
			return "";
		}

		StringBuilder content = new StringBuilder();

		String uniqueId = getUniqueId();

		//draw the panel
		content.append("<div id='languages_"+getUniqueId()+"' class='languages'"+(isMobileMode() ? " align='center' " : "")+">");

		//get the availale languages
		Collection<LanguageVo> languages = null;
		try {
			languages = CoreFacade.getInstance().getLabelSetLanguages(Parameters.DEFAULT_LABEL_SET);
		} catch(Exception e) {
			e.printStackTrace();
		}

		//write the languages to change
		if(CollectionUtil.notEmpty(languages)) {
			for (LanguageVo lang : languages) {
				content.append("<span class='language lang_"+lang.getLangName()+" "+(lang.getLangId().equals(currentLangId) ? " currentLanguage " : "" )+"'>");

				if(lang.getLangId().equals(currentLangId)) {			//write already selected
					content.append("<a href='#' onclick='event.preventDefault();'>");
					content.append(StringUtil.escapeHTML(lang.getLangTitle()));
					content.append("</a>");

				} else {												//write not selected
					//add the onclick to allow change language
					content.append("<a href='#' onclick='changeLanguage_"+uniqueId+"(event, \""+lang.getLangId()+"\");' >");
					//write the language title
					content.append(StringUtil.escapeHTML(lang.getLangTitle()));
					content.append("</a>");

				}

				//close language tag
				content.append("</span>");
			}
		}

		//close the div
		content.append("</div>");

		return content.toString();
	}

	@Override
	public AjaxFunction refresh(boolean forceRefreshOnDraw) {
		AjaxFunction ajaxFunction = null;
		if(isLandingPageMode()) {
			//create the function to call the ajax call
			ajaxFunction = new AjaxFunction(RELOAD_FUNCTION_PREFIX+getUniqueId());
			ajaxFunction.addProperty("langId", this.currentLangId);
		}

		return ajaxFunction;
	}

	@Override
	public Result action(HashMap<String, String> map) {
		// this method is called when, from the client side, the function callAjaxActionPanel(url)
		// is called to change the language

		//if it's not on the LandingPage mode, the panel is not to be used
		if(!isLandingPageMode() || !CollectionUtil.notEmpty(map)) {
			return Result.NOTHING_TO_DO;
		}

		//get the action
		String action = map.get(ACTION_PARAM);
		if(biz.lanrevik.sdk.util.StringUtil.notEmpty(action) && CHANGE_LANGUAGE_ACTION.equals(action)) {
			//get the new language to set
			String newLangId = map.get(NEW_LANG_PARAM);

			//if the new language is valid, set it
			if (biz.lanrevik.sdk.util.StringUtil.notEmpty(newLangId)){
				Integer newLanguage = Parameters.DEFAULT_LANG;
				try {
					newLanguage = Integer.valueOf(newLangId);
					LanguageVo lang = CoreFacade.getInstance().getLanguage(newLanguage);
					if(lang == null) {
						newLanguage = Parameters.DEFAULT_LANG;
					}
				} catch (Exception e) {
					//if anything wrong happens use the default language
					newLanguage = Parameters.DEFAULT_LANG;
				}

				//set the user language
				getUserData().setLangId(newLanguage);
				this.currentLangId = newLanguage;

				//mark the login panels to be initialized again
				Collection<PanelExecutionClass> dashPnls = getDashboardPanels();
				for(PanelExecutionClass dashPnl : dashPnls) {
					if(dashPnl instanceof LoginPanelExecutionClass) {
						((LoginPanelExecutionClass)dashPnl).panelInit = true;
					}
				}

				return Result.REFRESH_CLOSE;
			}
		}

		return Result.NOTHING_TO_DO;
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {
		//if it's not on the LandingPage mode, the panel is not to be used
		if(!isLandingPageMode()) {
			return "";
		}

		StringBuilder javascriptCode = new StringBuilder();

		String uniqueId = getUniqueId();

		//write the reload function
		javascriptCode.append("function "+RELOAD_FUNCTION_PREFIX+uniqueId+"(){"+"\r\n");

		//get the new language from the last ajax call
		javascriptCode.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		javascriptCode.append("\tvar langId = ajaxCallXml.getAttribute(\"langId\");\r\n");

		if(isLandingPageMode()) {
			//Portal Landing Page
			//create a form and submit it with the page information
			javascriptCode.append("\tvar form = new Element('form', {\r\n");
			if(isLandingPageMode()) {
				javascriptCode.append("\t\taction: CONTEXT + '/apia.portal.PortalAction.run',\r\n");
			} else {
				javascriptCode.append("\t\taction: CONTEXT + '/apia.splash.SplashAction.run',\r\n");
			}
			javascriptCode.append("\t\tmethod: 'post',\r\n");
			javascriptCode.append("\t\ttarget: '_self'\r\n");
			javascriptCode.append("\t});\r\n");

			//create the field with the portal token
			javascriptCode.append("\tnew Element('input', {name: 'tokenId',value: CURRENT_PORTAL_TOKEN_ID,type: 'hidden'}).inject(form);\r\n");
			//create the tab and language fields
			javascriptCode.append("\tnew Element('input', {name: 'tabId',value: TAB_ID,type: 'hidden'}).inject(form);\r\n");
			javascriptCode.append("\tnew Element('input', {name: 'langId',value: langId,type: 'hidden'}).inject(form);\r\n");
			//create a field with the information about the action to be performed
			javascriptCode.append("\tnew Element('input', {name: 'action',value: 'init',type: 'hidden'}).inject(form);\r\n");

			//inject and submit the form
			javascriptCode.append("\tform.inject(document.body);\r\n");
			javascriptCode.append("\tform.submit();\r\n");
		}

		//close the function
		javascriptCode.append("}\r\n");

		//write a function to be called from the client side
		HashMap<String, String> parameters = new HashMap<String, String>(2);
		parameters.put(ACTION_PARAM, CHANGE_LANGUAGE_ACTION);
		parameters.put(NEW_LANG_PARAM, "<langId>");
		String ajaxCall = "";
		if(isLandingPageMode()) {
			ajaxCall = generatePortalAction(parameters);
		} else {
			ajaxCall = generateAction(parameters);
		}
		javascriptCode.append("function changeLanguage_"+uniqueId+"(e, langId) {"+"\r\n");
		javascriptCode.append("\te.preventDefault();\r\n");
		javascriptCode.append("\tvar url = '"+ajaxCall+"';"+"\r\n");

		javascriptCode.append("\turl = url.replace('<langId>', langId);\r\n");

		//call the ajax action
		javascriptCode.append("\tcallAjaxActionPanel(url);\r\n");
		javascriptCode.append("}\r\n");

		return javascriptCode.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		if(isLandingPageMode()) {
			String uniqueId = getUniqueId();
			css.append("div."+uniqueId+"Title {display: none;}"+"\r\n");
			if (!isMobileMode()) {
				css.append("div."+uniqueId+"Content .languages { float: right; /*margin-right: 10px;*/ }"+"\r\n");
			}
			css.append("div."+uniqueId+"Content .languages .language { display: inline-block; text-align: center;}"+"\r\n");
			css.append("div."+uniqueId+"Content .languages .language.unselected { cursor: pointer; }"+"\r\n");
			css.append("div."+uniqueId+"Content .languages .language.unselected:hover { text-decoration: underline; }"+"\r\n");
			css.append("div."+uniqueId+"Content .languages .language.selected {  cursor: context-menu !important; color: #0679b8 }"+"\r\n");
		} else {
			css.append("div.pnl_"+getPanelName()+" {display: none !important;}"+"\r\n");
		}

		return css.toString();
	}

	@Override
	public BaseXml generateXml() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
