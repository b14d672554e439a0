/*
 * Renders a panel that shows a link to the full site, but only in mobile mode. init turns off
 * refresh on draw and on startup and hides the title, because the panel has no Ajax data. draw
 * returns the link markup in mobile mode and an empty string otherwise. writeCSS hides the title
 * bar and centres the link. The other callbacks return null or do nothing.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class MobileNavigatorPanelExecution extends PanelExecutionClass {

	@Override
	public void init() {
		// refresh returns null, so refreshing is switched off both on draw and on startup.
		super.setMustCallRefreshOnDraw(false);
		super.setMustCallRefreshOnStartup(false);
		super.setHiddeTitle(true);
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
	public String draw() {
		StringBuilder response = new StringBuilder("");

		// Outside mobile mode the panel draws nothing.
		if (isMobileMode()) {
			String uniqueId = getUniqueId();
			UserData userData = getUserData();
			response.append("<div id='mobile_" + uniqueId + "' class='mobileNav mobileNavMobile'>");
			// The link opens index.jsp in the same window with force=full, under the user's
			// "lblFullSite" label.
			response.append("<div class='changeVersion'><a target='_self' href='" + getHtmlContext() + "/index.jsp?force=full'>" + LabelManager.getName(userData,"lblFullSite") + "</a></div>");
			response.append("</div>");
		}
		return response.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closeAll) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> request) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();

		// The title div is hidden by CSS as well as by setHiddeTitle in init.
		sb.append("div." + uniqueId + "Title { display: none; }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav { }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav .mobile { display: inline; margin: 5px; cursor: pointer; }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav .mobile:hover { font-weight: bold; }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav.mobileNavMobile { text-align: center; }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav.mobileNavMobile .mobile { display: inline; margin: 5px; cursor: pointer; }").append("\r\n");
		sb.append("div." + uniqueId + "Content .mobileNav.mobileNavMobile .mobile:hover { font-weight: bold; }").append("\r\n");
		return sb.toString();
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}
}
