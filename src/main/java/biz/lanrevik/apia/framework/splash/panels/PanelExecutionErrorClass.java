/*
 * Takes the place of a panel whose creation failed. It renders an HTML message naming the panel's
 * title and executable class and, when an error was given, the error text. Every other hook does
 * nothing or returns null.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.UsrDshPanelVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class PanelExecutionErrorClass extends PanelExecutionClass  {
	private UsrDshPanelVo panelVo;
	private Throwable error;

	/**
	 * Both constructors store the same fields. An Exception argument selects this overload, and
	 * any other Throwable selects the next one.
	 */
	public PanelExecutionErrorClass(UsrDshPanelVo panelVo, Exception error) {
		this.panelVo = panelVo;
		this.error = error;
	}

	public PanelExecutionErrorClass(UsrDshPanelVo panelVo, Throwable error) {
		this.panelVo = panelVo;
		this.error = error;
	}

	@Override
	public void init() {
	}

	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		// The title and class come from the nested panel value objects, so panelVo and its nested
		// objects must be non-null when draw runs.
		sb.append("There was an error while creating the panel <b>" + this.panelVo.getDshPanelVo().getPanelVo().getPnlTitle() + "</b> with the class <b>" + this.panelVo.getDshPanelVo().getPanelVo().getPnlExecutable() + "</b>.<br>");
		// With a null error, only the first sentence naming the panel and class is returned.
		if (this.error != null) {
			sb.append("The error is:<br>");
			sb.append(StringUtil.toString(this.error, true));
		}
		return sb.toString();
	}

	@Override
	public AjaxFunction refresh(boolean forceCacheReparse) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> parameterMap) {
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

	/**
	 * Nothing can be configured, so configure does nothing and configurationApply returns null.
	 */
	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Xml generateXml() {
		return null;
	}

	@Override
	public Result newLocation() {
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
