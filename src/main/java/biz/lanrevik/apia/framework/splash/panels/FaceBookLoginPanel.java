/*
 * Shows a localized button that sends the browser to the Facebook OAuth dialog, with no Ajax round
 * trips. init builds the login URL once from the configured app id and a redirect page under the
 * published URL. writeJS embeds that URL in a global fbLogin function, and draw renders the button
 * whose onclick calls it. writeCSS styles the button and hides the panel's title div.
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

public class FaceBookLoginPanel extends PanelExecutionClass {

	private static final long serialVersionUID = -1025138496219022715L;

	private String loginUrl;
	/**
	 * Read from Configuration when the panel object is created, before init composes the URL.
	 */
	private String appId = Configuration.FB_APP_ID;

	@Override
	public void init() {
		// Both refresh flags are off because refresh returns null and the button works purely in
		// the browser.
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		setHiddeTitle(true);

		// Only the redirect URI is URL-encoded, since it is a full URL nested inside a query
		// parameter. The app id is appended as is, and the email scope is requested.
		loginUrl = "https://www.facebook.com/dialog/oauth?client_id=" + appId + "&redirect_uri="
				+ URLEncoder.encode(Configuration.FB_PUBLISHED_URL + "/page/facebookLogin/fbLogin2Response.jsp") + "&scope=email";
	}

	@Override
	public String draw() {

		StringBuilder result = new StringBuilder();
		// The label comes from the user's label set and language under the key btnLog. The onclick
		// name must match the function written by writeJS.
		result.append("<button class='fbButton' type='button' onclick='fbLogin()'>" + "<div class='fb' ></div><span>"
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
		result.append("function fbLogin(){" + "location.href='" + loginUrl + "'}");
		return result.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder result = new StringBuilder();
		String id = getUniqueId();
		result.append(".fb {" + "background-image: url('css/base/img/fb_icon.png'); width: 22px; height: 30px;\t"
				+ "display: inline-block;\t}\r\n");
		result.append(".fbButton {" + "\tcolor: white;" + "\tfont-size: 18px;" + "\tbackground: linear-gradient( #5074af, #405786);"
				+ "\tborder: none;" + "\tborder-radius: 3px;" + "\tcursor: pointer;}\r\n");
		result.append(".fbButton > span {line-height: 34px; vertical-align: top;" + "\tmargin-left: 5px;}\r\n");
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
