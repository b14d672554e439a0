/*
 * Embeds the update page of one business entity instance in an iframe. draw first loads the
 * instance through CoreFacade and checks ItemHelper.validateItemVisibility. If either step fails,
 * only the access-denied label is shown. Each draw that passes both checks also registers a view
 * of the instance. The remaining hooks return null or do nothing.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class NewTabViewerPanelClass extends PanelExecutionClass {

	private AjaxXml ajaxXml;

	/**
	 * Asks for a refresh at startup and on each draw, and hides the edit and refresh options.
	 */
	public void init() {
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		setHiddeEditOption(true);
		setHiddeRefreshOption(true);
	}

	public boolean showTitle() {
		return false;
	}

	public String draw() {
		StringBuilder html = new StringBuilder();

		try {
			ArrayList<String> param = (ArrayList<String>) getDashboardParameter("busEntInstId");
			// Without the busEntInstId parameter nothing is drawn; only its first value is used.
			if (param == null) {
				return "";
			}
			Integer busEntityInstanceId = Integer.parseInt(param.get(0));
			BusEntInstanceVo busEntInstance = CoreFacade.getInstance().getBusEntInstance(getUserData().getEnvironmentId(), busEntityInstanceId, getUserData());

			// A missing instance and a failed visibility check both produce the same access-denied
			// label.
			if (busEntInstance != null) {
				// The view is registered only after both checks pass, so every successful draw
				// adds one view.
				if (ItemHelper.validateItemVisibility(getUserData(), busEntityInstanceId)) {
					// Register one more view of the item
					EntityInstanceService.getInstance().registerView(getUserData().getEnvironmentId(), busEntityInstanceId);

					// Example: instance 7 gives
					// "...action=update&id=7&tabId=<tab>&tokenId=<token>&kb=true", tying the frame
					// to this tab and token.
					String src = "apia.execution.EntInstanceListAction.run?action=update&id=" + busEntityInstanceId + "&tabId=" + getTabId() + "&tokenId=" + getTokenId() + "&kb=true";
					// When the frame finishes loading, an element with id exec-blocker, if
					// present, fades to opacity 0 over 50 ms and is then removed.
					html.append("<iframe frameBorder=\"0\" style=\"border:none; width:100%; \" src=\"" + src + "\" " + "onload=\"");
					html.append("var execBlocker = $('exec-blocker');");
					html.append(" if(execBlocker) {");
					html.append(" var fx = new Fx.Morph(execBlocker, {");
					html.append("duration: 50");
					html.append("});");
					html.append(" fx.start({");
					html.append("opacity: 0");
					html.append("}).chain(function() {");
					html.append("execBlocker.destroy();");
					html.append("});");
					html.append("}");
					html.append("\"></iframe>");
				} else {
					html.append(LabelManager.getName(getUserData(), "lblAccessDenied"));
				}
			} else {
				html.append(LabelManager.getName(getUserData(), "lblAccessDenied"));
			}

		} catch (DogmaException e) {
			// The failure is only logged; whatever markup was built, possibly none, is returned.
			e.printStackTrace();
		}
		return html.toString();
	}

	public AjaxFunction refresh(boolean isRealRefresh) {
		return null;
	}

	public Result action(HashMap<String, String> params) {
		return null;
	}

	public String writeJS() {
		return null;
	}

	public String writeCSS() {
		return null;
	}

	public void configure() {

	}

	public Result configurationApply() {
		return null;
	}

	public Result newLocation() {
		return null;
	}

	public BaseXml generateXml() {
		return ajaxXml;
	}

	public JFreeChart generateJFreeChart() {
		return null;
	}

	public Collection<RssItem> generateRssInformation() {
		return null;
	}

}
