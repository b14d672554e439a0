package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class ApiaInfoPanelExecution extends PanelExecutionClass{

	private static final long serialVersionUID = 1178664704590460137L;
	private String nodeLabel;
	private String copyrightNotice;
	
	public void init() {

		// The content is built in draw, so no refresh round trip is requested on startup or on
		// draw, and the title bar is hidden.
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		setHiddeTitle(true);
		// When a node name is configured it gets a " | " separator, so "NODE1" becomes "NODE1 | ".
		// Otherwise the label is empty and draw prints just the notice.
		nodeLabel = StringUtil.notEmpty(Configuration.NODE_NAME) ? Configuration.NODE_NAME + " | " : "";
		copyrightNotice = DogmaConstants.COPYRIGHT_NOTICE;
	}
	
	@Override
	public void configure() {
	}
	
	@Override
	public AjaxFunction refresh(boolean showInOwnPanel) {
		return null;
	}

	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		// The outer div always has class apia-info and adds mobile only in mobile mode, which the
		// last rule in writeCSS uses to shrink the text.
		sb.append("<div id='ApiaInfo_" + getUniqueId() + "' class='apia-info " + (isMobileMode() ? "mobile" : "") + "'>");
		// In mobile mode the label and the notice go in separate spans. Otherwise they are joined
		// in one span, for example "NODE1 | " directly followed by the notice.
		if (isMobileMode()) {
			sb.append("<span class='text-apia-info'>" + nodeLabel + "</span>");
			sb.append("<span class='text-apia-info'>" + copyrightNotice + "</span>");
		} else {
			sb.append("<span class='text-apia-info'>" + nodeLabel + copyrightNotice + "</span>");
		}
		sb.append("</div>");
		return sb.toString();
	}

	@Override
	public Result configurationApply() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	@Override
	public String writeCSS() {

		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		// The selectors are built from the unique id, so they only reach this panel's title and
		// content containers. The title container is hidden.
		sb.append("div." + uniqueId + "Title {display: none;}" + "\r\n" );
		sb.append("div." + uniqueId + "Content { padding-top: 4px; padding-bottom:4px; text-align: center; background-color: #ced6dc; }" + "\r\n" );
		sb.append("div." + uniqueId + "Content .apia-info .text-apia-info { color: #ffffff }" + "\r\n" );
		sb.append("div." + uniqueId + "Content .apia-info.mobile .text-apia-info { font-size: 7pt !important; }" + "\r\n" );
		return sb.toString();
	}
	
	@Override
	public BaseXml generateXml() {
		return null;
	}

	/**
	 * Generates JFreeChart dynamically based on panel information
	 * @return JFreeChart generated JFreeChart
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}
	
	/**
	 * * Generates a collection of rss items to be displayed in connection with a panel. If panel
	 * does not need to generate rss information have to be null.
	 * @return Collection<RssItem> the collection of RssItem
	 */
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
	
	
}
