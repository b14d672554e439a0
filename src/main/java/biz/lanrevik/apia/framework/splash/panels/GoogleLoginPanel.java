/*
 * Shows a localized button that sends the browser to the Google OAuth authorization endpoint, with
 * no Ajax round trips. init builds the login URL once from the configured client id and a redirect
 * page under the published URL. writeJS embeds that URL in a global googleLogin function, and draw
 * renders the button whose onclick calls it. writeCSS styles the button and hides the panel's
 * title div.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Configuration;
import com.st.util.labels.LabelManager;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class GoogleLoginPanel extends PanelExecutionClass {

	private static final long serialVersionUID = 1740949068784048108L;

	private String loginUrl;
	/**
	 * Both this id and the redirect page below are read from Configuration when the panel object
	 * is created, before init composes the URL.
	 */
	private String appId = Configuration.GOOGLE_APP_ID;
	private String redirectUri = Configuration.GOOGLE_PUBLISHED_URL + "/page/googleLogin/loginResponse.jsp";

	@Override
	public void init() {
		// Both refresh flags are off because refresh returns null and the button works purely in
		// the browser.
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		setHiddeTitle(true);

		// Asks for an authorization code with the email and profile scopes and online access. Only
		// the redirect URI is URL-encoded, since it is a full URL nested inside a query parameter.
		loginUrl = "https://accounts.google.com/o/oauth2/auth?client_id=" + appId + "&response_type=code"
				+ "&scope=email+profile&redirect_uri=" + URLEncoder.encode(redirectUri) + "&access_type=online";
	}

	@Override
	public String draw() {

		StringBuilder result = new StringBuilder();
		// The label comes from the user's label set and language under the key btnLog. The onclick
		// name must match the function written by writeJS.
		result.append("<button class='googleButton' type='button' onclick='googleLogin()'>" + "<div class='google' ></div><span>"
				+ LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "btnLog") + "</span></button>");
		return result.toString();
	}

	@Override
	public AjaxFunction refresh(boolean firstTime) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		return null;
	}

	@Override
	public String writeJS() {
		StringBuilder result = new StringBuilder();
		// The URL sits inside single quotes in the script, so init must have set loginUrl before
		// this runs.
		result.append("function googleLogin(){" + "location.href='" + loginUrl + "'}");
		return result.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder result = new StringBuilder();
		String id = getUniqueId();
		result.append(".google {" + "background-image: url('css/base/img/goo_icon.png'); width: 22px; height: 22px;\t"
				+ "display: inline-block;\t" + "margin-top:6px;}\r\n");
		result.append(".googleButton {" + "\tcolor: white;" + "\tfont-size: 18px;"
				+ "\tbackground-color: #df4a32;"
				+ " border: none;" + "\tborder-radius: 3px;" + "\tcursor: pointer;}\r\n");
		result.append(".googleButton > span {line-height: 34px; vertical-align: top;" + "\tmargin-left: 5px;}\r\n");
		// Hides this panel's title div, matching setHiddeTitle in init.
		result.append("div." + id + "Title {display: none;}" + "\r\n");
		return result.toString();
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		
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
