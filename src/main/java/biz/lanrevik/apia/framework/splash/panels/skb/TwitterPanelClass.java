/*
 * Renders a link around a Twitter image, pointing to the PARAM_URL administration parameter. init
 * turns off refresh at startup and on draw because the markup does not change. writeCSS hides the
 * panel's title div, and every other hook except draw returns null.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Parameters;
import com.talvalor.vo.DshPnlParameterVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class TwitterPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 4476544575583021475L;
	/**
	 * Stays null when PARAM_URL is missing. escapeAttribute then returns null and the href renders
	 * as 'null'.
	 */
	protected String url;

	@Override
	public void init() {
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		DshPnlParameterVo wp = getAdminsitrationParameterValue("PARAM_URL");
		if (wp != null && wp.getDshPnlParValue() != null) {
			this.url = wp.getDshPnlParValue();
		}

	}

	@Override
	public String draw() {

		StringBuilder builder = new StringBuilder();
		// The image path includes getHtmlStyle, so the icon is taken from the current style's
		// folder under /css/.
		builder.append("<a href='" + escapeAttribute(url) + "'> <img class='social-button' id='twitterImg' src='"
				+ Parameters.ROOT_PATH + "/css/" + getHtmlStyle()
				+ "/img/twitter.png' />  </a>");

		return builder.toString();
	}

	/**
	 * Single quotes become &#39; because the href is quoted with '. A null input returns null.
	 */
	private static String escapeAttribute(String value) {
		if (value == null)
			return null;
		// Single quotes must be escaped because the href is wrapped in single quotes.
		return com.st.util.StringUtil.escapeHTML(value).replace("'", "&#39;");
	}

	@Override
	public AjaxFunction refresh(boolean getInfo) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		return null;
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	@Override
	public String writeJS() {
		// this is not usefull here
		return null;
	}

	@Override
	public String writeCSS() {
		// hide the panel title
		StringBuilder out = new StringBuilder();
		String uniqueId = getUniqueId();
		// The selector targets the panel's unique id plus "Title", so only this panel's title is
		// hidden.
		out.append("div." + uniqueId + "Title {display: none;}" + "\r\n");
		return out.toString();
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
