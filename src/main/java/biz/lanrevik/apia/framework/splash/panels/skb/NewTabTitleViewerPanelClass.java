/*
 * Renders a heading panel for one business entity instance: the item id in brackets, then the
 * title, both HTML-escaped. draw reads the busEntInstId dashboard parameter and loads the instance
 * through getBusEntInstanceWithKBInfo. The other hooks return null or do nothing, so the panel has
 * no script, style or Ajax reply of its own.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntInstanceVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class NewTabTitleViewerPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 483082501430154524L;

	@Override
	public void init() {
		setHiddeEditOption(true);
		setHiddeRefreshOption(true);
		setAdditionalCSSClasses("no-margin");

	}

	@Override
	public boolean showTitle() {
		return false;
	}

	@Override
	public String draw() {
		StringBuilder html = new StringBuilder();
		html.append("<div  id='viewerPanel" + getUniqueId() + "'>");
		html.append("<div  class='itemTitle'>");
		try {
			ArrayList<String> param = (ArrayList<String>) getDashboardParameter("busEntInstId");
			// Without the parameter the whole panel is empty, wrapper divs included.
			if (param == null) {
				return "";
			}
			Integer busEntInstId = Integer.parseInt(param.get(0));
			UserData userData = getUserData();
			// Get the item that is being displayed
			BusEntInstanceVo busEntInstanceVo = ExecutionFacade.getInstance().getBusEntInstanceWithKBInfo(getConnectionApia(), userData.getEnvironmentId(), busEntInstId, getUserData().getUserId(), getUserData().getLangId());
			// If no instance is found, the title div is left empty.
			if (busEntInstanceVo != null) {
				String title = busEntInstanceVo.getTitle();
				// Example: an item id of 42 and the title "A & B" produce "[42] A &amp; B".
				html.append("[" + escapeHtml(String.valueOf(ItemHelper.getItemId(busEntInstanceVo))) + "]" + " " + escapeHtml(title));
			}
		} catch (DogmaException e) {
			// The exception is only logged; the wrapper divs are still closed below.
			e.printStackTrace();
		}
		html.append("</div>");
		html.append("</div>");
		return html.toString();
	}

	@Override
	public AjaxFunction refresh(boolean isRealRefresh) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public String writeCSS() {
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

	/**
	 * Same five-character HTML escaping as the files panel: &, <, >, double quote and single quote
	 * become entities; null stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
