/*
 * Renders a button that sends the browser to LinkedIn's OAuth 2.0 authorization page so the user
 * can log in. init builds the authorization URL from the configured app id and a redirect to
 * loginResponse.jsp under the published URL. draw emits a button whose onclick calls
 * linkedinLogin(), and writeJS defines that function to navigate to the stored URL. init must
 * therefore run before writeJS, or the script would navigate to the text null. Refresh is switched
 * off, and the title is hidden both by the flag in init and by a CSS rule.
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

public class LinkedinLoginPanel extends PanelExecutionClass {

	private static final long serialVersionUID = 1740949068784048108L;
	
	/**
	 * Set only in init and read only by writeJS.
	 */
	private String authUrl;
	private String linkedinAppId = Configuration.LINKEDIN_APP_ID;
	/**
	 * Field initializers run at construction, so both values come from Configuration as it stands
	 * when the panel is created.
	 */
	private String redirectUri = Configuration.LINKEDIN_PUBLISHED_URL + "/page/linkedinLogin/loginResponse.jsp";

	@Override
	public void init() {
		this.setMustCallRefreshOnStartup(false);
		this.setMustCallRefreshOnDraw(false);
		
		this.setHiddeTitle(true);
		
		
		// The redirect URI is URL-encoded because it is a full URL nested inside a query string,
		// and %20 separates the two requested scopes.
		this.authUrl = "https://www.linkedin.com/uas/oauth2/authorization?"
				+ "response_type=code&"
				+ "client_id=" + this.linkedinAppId + "&"
				+ "redirect_uri=" + URLEncoder.encode(this.redirectUri) + "&"
				+ "state=987654321&"
				+ "scope=r_basicprofile%20r_emailaddress";

	}

	@Override
	public String draw() {
		StringBuilder cnt = new StringBuilder();
 		// The button caption is the "btnLog" label in the user's label set and language.
 		cnt.append("<button class='linkedinButton' type='button' onclick='linkedinLogin()'><div class='linkedin'></div><span>" + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "btnLog") + "</span></button>");
		return cnt.toString();
	}

	@Override
	public AjaxFunction refresh(boolean onDrawing) {
		AjaxFunction refreshFunction = null;

		return refreshFunction;
	}

	@Override
	public Result action(HashMap<String, String> parametersLoaded) {
		return null;
	}

	@Override
	public Result configurationApply() {
		Result result = Result.NOTHING_TO_DO;
		return result;
	}

	@Override
	public String writeJS() {
		StringBuilder cnt = new StringBuilder();

		// The draw onclick depends on this exact function name, and the URL is embedded between
		// single quotes.
		cnt.append("function linkedinLogin(){location.href='" + this.authUrl + "'}");


		return cnt.toString();
	}

	@Override
	public void configure() {

	}

	@Override
	public String writeCSS() {
		StringBuilder cnt = new StringBuilder();
		String uniqueId = getUniqueId();

		cnt.append(".linkedin {background-image: url('css/base/img/linkedin_icon.png'); background-repeat: no-repeat; width: 22px; height: 30px; display: inline-block;\tmargin-top: 2px;}\r\n");

		cnt.append(".linkedinButton {color: white; font-size: 18px; background-color: #036698; border: none; border-radius: 3px; cursor: pointer;}\r\n");

		cnt.append(".linkedinButton > span {line-height: 34px; vertical-align: top; margin-left: 5px;}\r\n");


		// Hides this panel's title block, which is selected by its unique-id class.
		cnt.append("div." + uniqueId + "Title {display: none;}"+"\r\n");

		return cnt.toString();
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
