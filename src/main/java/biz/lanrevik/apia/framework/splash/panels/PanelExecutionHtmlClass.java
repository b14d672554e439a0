/*
 * Renders a dashboard panel whose body is the panel VO's stored code string, and supplies the
 * client-side reload path for it. draw emits the containers with that code already inside. refresh
 * sends the same code, the current formatted time and the closeAll flag in an AjaxFunction.
 * writeJS defines the browser function that reads that call and replaces the container and date
 * contents. The element ids 'html_' and 'date_' plus the unique id link draw's markup to the
 * script, so these three methods must stay in step. The remaining hooks do nothing, or return a
 * fixed result or null.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.EnvParameters;
import com.st.util.ApiaTranslator;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Class for handling a 'html' type panels
 */
public class PanelExecutionHtmlClass extends PanelExecutionClass {

	/**
	 * Id for serialization
	 */
	private static final long serialVersionUID = 2833267264883720355L;
	
	/**
	 * Prefix for html elements
	 */
	private static final String reloadHtmlPrefix = "reloadHtml_";
	
	/**
	 * Both refresh flags are set before the owner check, so refresh is requested at startup and on
	 * every draw even when there is no owner or panel VO.
	 */
	public void init() {
		// all usage calls refresh function
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		if (this.getOwner() == null || this.getOwner().getDshPanelVo().getPanelVo() == null) return;
	}
	
	public String draw() {
		StringBuilder sb = new StringBuilder();
		sb.append("<div>\r\n");
		sb.append("	<div class='html_panel' id='html_" + this.getUniqueId() + "'>" + "\r\n");
		// The stored code is appended verbatim, so the first render already shows it before any
		// refresh response arrives; unlike init, this assumes the owner and panel VO are present.
		sb.append(this.getOwner().getDshPanelVo().getPanelVo().getPnlCode());
		sb.append("	</div>\r\n");
		sb.append("</div>\r\n");
		sb.append("<div class='optionsInner'>\r\n");
		sb.append("	<div id='date_" + this.getUniqueId() + "' class='date'></div>" + "\r\n");
		sb.append("</div>\r\n");
		return sb.toString();
	}
	
	public String writeCSS() {
		return "";
	}
	
	public String writeJS() {
		// client function that shows the content returned by refresh
		StringBuilder sb = new StringBuilder();
		String id = this.getUniqueId();
		
		// The function name must equal the AjaxFunction name built in refresh; for unique id 7
		// both are reloadHtml_7.
		sb.append("function " + reloadHtmlPrefix + id + "() {" + "\r\n");
		
		sb.append("		var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		
		sb.append("		var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("		var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		sb.append(" 	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		// The code arrives as the child nodes of the htmlCode element, so the data of every node
		// is concatenated to rebuild text that may be split across several nodes.
		sb.append("		var childNodes = ajaxCallXml.getElementsByTagName(\"htmlCode\")[0].childNodes;\r\n");
		sb.append("		var htmlCode = '';\r\n");
		sb.append("		if (childNodes != null){\r\n");
		sb.append("			for (var i = 0; i < childNodes.length; i++){\r\n");
		sb.append("				htmlCode += childNodes[i].data;\r\n");
		sb.append("			}\r\n");
		sb.append("		}\r\n");
		
		sb.append("		var htmlDate = $('date_' + id);\r\n");
		sb.append("		htmlDate.empty();\r\n");		
		sb.append("		htmlDate.innerHTML = refreshDate;\r\n");
		sb.append("		if (htmlCode == null || htmlCode == undefined) htmlCode = '';\r\n");
		sb.append("		var htmlContent = $('html_' + id);\r\n");
		sb.append("		htmlContent.innerHTML = htmlCode;\r\n");
		// closeAll is compared with the string 'true', which is how refresh's Boolean property is
		// read back as an attribute.
		sb.append(" 	if (closeAll) SYS_PANELS.closeAll();\r\n");
		sb.append("}\r\n");
		return sb.toString();
	
	}

	public AjaxFunction refresh(boolean closeAll){
		// The display pattern is the environment's date format, a space, then its time format,
		// both looked up by the user's environment id.
		String pattern = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate");
		pattern += " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		
		AjaxFunction funct = new AjaxFunction(reloadHtmlPrefix + this.getUniqueId());
		funct.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), pattern));
		funct.addProperty("closeAll", Boolean.valueOf(closeAll));
		Xml htmlXml = new Xml("htmlCode");
		
		htmlXml.setContent(this.getOwner().getDshPanelVo().getPanelVo().getPnlCode());
		// Marks the content as not XML, which matches the script reading it as node data rather
		// than as child elements.
		htmlXml.setContentAsXml(false);
		
		funct.addChild(null, htmlXml);
		funct.addProperty("id", (Object) this.getUniqueId());
		return funct;
	}
	
	public Result action(HashMap<String, String> requestParams) {
		// nothing happens
		return Result.RELOAD_CONTENT;
	}
	
	public BaseXml generateXml() {
		// no xml
		return null;
	}
	
	public JFreeChart generateJFreeChart() {
		// no chart
		return null;
	}
	
	public Collection<RssItem> generateRssInformation() {
		// no rss
		return null;
	}
	
	public void configure() {
		// no configuration
	}
	
	/**
	 * Returns null, while action and newLocation return RELOAD_CONTENT.
	 */
	public Result configurationApply(){
		// nothing happens
		return null;
	}
	
	public Result newLocation() {
		// nothing happens
		return Result.RELOAD_CONTENT;
	}
	
	public String test() {
		return draw();
	}
}
