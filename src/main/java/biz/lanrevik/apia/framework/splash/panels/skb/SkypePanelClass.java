/*
 * Renders a link to the address from the administration parameter PARAM_URL, wrapping an image
 * taken from the current style's img folder under the application root path. init clears both
 * refresh flags before reading the parameter, and refresh returns null, so the panel's content is
 * what draw emits. writeCSS hides the title div keyed by the panel's unique id, and the other
 * callbacks return null or do nothing.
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

public class SkypePanelClass extends PanelExecutionClass {
	/**
	 * Null until init finds a PARAM_URL value; draw then inserts it as the link target.
	 */
	protected String url;

	private static final long serialVersionUID = -5384767221641838730L;

	@Override
	public void init() {
		// Both flags are cleared since refresh here returns null and has nothing to update.
		this.setMustCallRefreshOnStartup(false);
		this.setMustCallRefreshOnDraw(false);


		final DshPnlParameterVo pathParam = getAdminsitrationParameterValue("PARAM_URL");
		if (pathParam != null && pathParam.getDshPnlParValue() != null)
			url = pathParam.getDshPnlParValue();
	}
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}
	@Override
	public BaseXml generateXml() {
		return null;
	}
	@Override
	public Result newLocation() {
		return null;
	}
	@Override
	public Result configurationApply() {
		return null;
	}
	@Override
	public void configure() {
	}
	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder ();
		String site = getUniqueId();
		//Quito el div del titulo
		sb.append("div." + site + "Title {display: none;}" + "\r\n");

		return sb.toString();
	}
	@Override
	public String writeJS() {
		return null;
	}
	@Override
	public Result action(HashMap<String, String> params) {
		return null;
	}
	@Override
	public AjaxFunction refresh(boolean initialLoad) {
		return null;
	}
	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder ();
		// The image path is ROOT_PATH + "/css/" + style + "/img/skype.png", so a style named
		// "blue" resolves to <ROOT_PATH>/css/blue/img/skype.png.
		sb.append("<a href='"+ url +"'> <img class='social-button' id='skypeImg' src='"+Parameters.ROOT_PATH+"/css/"+getHtmlStyle()+"/img/skype.png' />  </a>");
		return sb.toString();
	}
}
