/*
 * Renders the panel as one empty div that only carries an id and CSS classes. Every other panel
 * hook either does nothing or returns null, so refresh, actions, scripts, styles, configuration,
 * XML, chart and RSS output add nothing of their own.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class AskUserPanel extends PanelExecutionClass {

    @Override
    public void init() {

    }

    @Override
    public String draw() {
	StringBuffer buffer = new StringBuffer("");

	String uniqueId = getUniqueId();

	getUserData();

	// The id joins the fixed prefix with getUniqueId(): a unique id of 7 gives askUser_7. In
	// mobile mode the class is "ask-panel mobile"; otherwise it is "ask-panel " with a trailing
	// space.
	buffer.append("<div id='askUser_" + uniqueId + "' "
		+ "class='ask-panel " + (isMobileMode() ? "mobile" : "") + "' >");
	buffer.append("</div>");

	return buffer.toString();
    }

    @Override
    public AjaxFunction refresh(boolean byTimer) {
	return null;
    }

    @Override
    public Result action(HashMap<String, String> actionData) {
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

}
