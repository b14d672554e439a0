/*
 * Builds a language picker that lists every configured language and marks the current one, which
 * starts as the user's language in init(). Clicking an unselected language calls the generated
 * changeLanguage_<uniqueId> function. That function posts a portal action that action() handles:
 * it checks the requested id, falls back to the default language when the id is invalid, and
 * updates both the user's language and currentLangId. refresh() returns a
 * reloadWithLang_<uniqueId> function that carries currentLangId. On the landing page, the
 * JavaScript function of that name submits a form that reloads the portal in the chosen language.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Parameters;
import com.talvalor.vo.LanguageVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Keeps the selected language both in the user data and in currentLangId, which draw() and
 * refresh() read.
 */
public class LanguagesPanelExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = -7816519156423034774L;

	/**
	 * The prefix plus the unique id names the JavaScript reload function that refresh() targets.
	 */
	private static final String RELOAD_WITH_LANG_PREFIX = "reloadWithLang_";
	/**
	 * The action name and the two keys below are used both when building the URL in writeJS and
	 * when parsing it in action(), so both sides must agree.
	 */
	private static final String CHANGE_LANGUAGE_ACTION = "changeLanguage";
	private static final String ACTION_KEY = "action";
	private static final String NEW_LANG_KEY = "newLang";

	/** Current Language Id present within the context */
	private Integer currentLangId;

	@Override
	public void init() {
		//We will not perform refresh on create
		this.setMustCallRefreshOnStartup(false);
		// With both flags off, the reload function runs only after a refresh that follows an
		// action, not when the panel is first shown.
		this.setMustCallRefreshOnDraw(false);
		// The title is hidden here, and writeCSS also hides the title div with display:none.
		this.setHiddeTitle(true);

		//Let's initialize the current language
		this.currentLangId = this.getUserData().getLangId();
	}

	@Override
	public void configure() {

	}

	@Override
	public AjaxFunction refresh(boolean forceReload) {
		// After a language change this holds the new id set by action(), which the reload script
		// reads as the "langId" attribute.
		AjaxFunction refreshFunction = new AjaxFunction(RELOAD_WITH_LANG_PREFIX + this.getUniqueId());
		refreshFunction.addProperty("langId", this.currentLangId);
		return refreshFunction;
	}

	@Override
	public String draw() {
		StringBuilder html = new StringBuilder();
		String uniqueId = this.getUniqueId();

		// In mobile mode the list is centred; otherwise the CSS floats it to the right.
		html.append("<div id='languages_" + this.getUniqueId() + "' class='languages'" + (isMobileMode() ? " align='center' " : "") + ">");
		Collection<LanguageVo> languages = Parameters.getLanguages();
		if (CollectionUtil.notEmpty(languages)) {
			for (LanguageVo language : languages) {
				//We will draw each as a div that will contain the starting language property
				html.append("<div class='" + "language " + (language.getLangId().equals(this.currentLangId) ? " selected " : " unselected ") + "' langId='" + language.getLangId() + "' " );

				//If the current language is not selected within this div, then we will add the on click listener to it
				if (!language.getLangId().equals(this.currentLangId)) {
					// Only unselected entries get a click handler, which passes the entry's own
					// langId attribute to the changeLanguage function.
					html.append(" onclick='" + CHANGE_LANGUAGE_ACTION + "_" + uniqueId +"(this.getAttribute(\"langId\"));' " );
				}

				html.append(">");

				html.append(language.getLangDesc());
				html.append("</div>");
			}
		}

		html.append("</div>");

		return html.toString();
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		// A null or empty parameter map, another action name or an empty newLang all end in
		// NOTHING_TO_DO.
		if (CollectionUtil.notEmpty(parameters)) {
			String action = parameters.get(ACTION_KEY);

			if(StringUtil.notEmpty(action)
					&& CHANGE_LANGUAGE_ACTION.equals(action)) {
				String newLang = parameters.get(NEW_LANG_KEY);
				if (StringUtil.notEmpty(newLang)) {
					// Starts from the default so that any failure below leaves a valid language;
					// for example "abc" fails to parse and becomes DEFAULT_LANG, and "99" with no
					// matching language also falls back to it.
					Integer langId = Parameters.DEFAULT_LANG;
					try {
						langId = Integer.valueOf(newLang);

						//In case this language Id does not exist then use the default one
						LanguageVo language = CoreFacade.getInstance().getLanguage(langId);

						if (language == null) {
							langId = Parameters.DEFAULT_LANG;
						}
					} catch (Exception e) {
						//If the newLang parameter has any kind of issue, just let's keep our default = Parameters.DEFAULT_LANG
						langId = Parameters.DEFAULT_LANG;
					}

					// Both the session's user data and this panel's field are updated, so later
					// pages and the refresh reply use the new language.
					this.getUserData().setLangId(langId);
					this.currentLangId = langId;
					// REFRESH_CLOSE leads to the refresh whose reload function applies the change
					// in the browser.
					return Result.REFRESH_CLOSE;
				}
			}
		}

		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {
		StringBuilder js = new StringBuilder();
		String uniqueId = this.getUniqueId();

		js.append("function " + RELOAD_WITH_LANG_PREFIX + uniqueId + "(){" + "\r\n");

		//Let's retrieve the language ID from the xml
		js.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		// The langId attribute comes from the AjaxFunction that refresh() returns.
		js.append("\tvar langId = ajaxCallXml.getAttribute(\"langId\");" + "\r\n");

		//The page is only reloaded with the new language on the landing page
		if (this.isLandingPageMode()) {
			//Submit a form that reloads the portal with the new language
			js.append("\tvar form = new Element('form', {" + "\r\n");
			// The form carries the portal token, the tab id and the chosen langId, and posts to
			// the portal entry point to rebuild the page.
			js.append("\t\taction: CONTEXT + '/apia.portal.PortalAction.run'," + "\r\n");
			js.append("\t\tmethod: 'post'," + "\r\n");
			js.append("\t\ttarget: '_self'" + "\r\n");
			js.append("\t});" + "\r\n");
			js.append("\tnew Element('input', {name: 'tokenId',value: CURRENT_PORTAL_TOKEN_ID,type: 'hidden'}).inject(form);" + "\r\n");
			js.append("\tnew Element('input', {name: 'tabId',value: TAB_ID,type: 'hidden'}).inject(form);" + "\r\n");
			js.append("\tnew Element('input', {name: 'langId',value: langId,type: 'hidden'}).inject(form);" + "\r\n");
			// Mobile portals are restarted with the "initMobile" action and others with "init".
			if (this.isMobileMode()) {
				js.append("\tnew Element('input', {name: 'action',value: 'initMobile',type: 'hidden'}).inject(form);" + "\r\n");
			} else {
				js.append("\tnew Element('input', {name: 'action',value: 'init',type: 'hidden'}).inject(form);" + "\r\n");
			}

			js.append("\tform.inject(document.body);" + "\r\n");
			js.append("\tform.submit();" + "\r\n");
		}

		js.append("}" + "\r\n");

		// Unlike ItemStatisticsPanelClass, the URL is always built with generatePortalAction,
		// whether or not the panel is in landing-page mode.
		HashMap<String, String> parameters = new HashMap<String, String>(2);
		parameters.put(ACTION_KEY, CHANGE_LANGUAGE_ACTION);
		parameters.put(NEW_LANG_KEY, "<langId>");

		String url = null;

		//Since this on the landing, let's generate the portal action
		url = this.generatePortalAction(parameters);

		js.append("function " + CHANGE_LANGUAGE_ACTION + "_" + uniqueId + "(langId) {" + "\r\n");
		js.append("\tvar url = '" + url + "';" + "\r\n");
		// The literal <langId> placeholder is swapped for the id of the clicked entry before the
		// request is sent.
		js.append("\turl = url.replace('<langId>',langId);" + "\r\n");
		js.append("\tcallAjaxActionPanel(url);" + "\r\n");
		js.append("}" + "\r\n");

		return js.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		String uniqueId = this.getUniqueId();

		css.append("div."+uniqueId+"Title {display: none;}" + "\r\n");

		// Outside mobile mode the list gets a top margin and floats to the right; in mobile mode
		// it keeps the centred alignment from draw().
		if (!this.isMobileMode()) {
			css.append("div."+uniqueId+"Content { margin-top: 10px; }" + "\r\n");
			css.append("div."+uniqueId+"Content .languages { float: right; margin-right: 10px; }" + "\r\n");
		}
		css.append("div."+uniqueId+"Content .languages .language { display: inline; margin: 5px; }" + "\r\n");
		css.append("div."+uniqueId+"Content .languages .language.unselected { cursor: pointer; }" + "\r\n");
		css.append("div."+uniqueId+"Content .languages .language.unselected:hover { font-weight: bold; text-decoration: underline; }" + "\r\n");
		css.append("div."+uniqueId+"Content .languages .language.selected {  cursor: context-menu !important; color: #0679b8 }" + "\r\n");

		return css.toString();
	}

	@Override
	public Result configurationApply() {
		// There are no settings to apply, so configuration and location changes do nothing.
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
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
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

}
