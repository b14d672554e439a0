/*
 * Renders a dashboard panel as an iframe whose src is the panel's executable URL, with the user's
 * saved parameter values appended as an encoded query string. init loads each parameter's stored
 * value and title into two maps keyed by parameter name, and buildIFrameHtml, configure and
 * configurationApply read those maps, so init must run before them. draw emits the container
 * markup. refresh wraps freshly built iframe markup and a formatted timestamp in an AjaxFunction,
 * and writeJS emits the browser function of the same name that swaps that markup into the
 * container. configure shows the map values as inputs, and configurationApply writes edited values
 * back into the maps and into the owner's parameter objects.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.log.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.jfree.chart.JFreeChart;

public class PanelExecutionIFrameClass extends PanelExecutionClass {
	private static final long serialVersionUID = -2358181690219767945L;
	/**
	 * Joined with getUniqueId() in both refresh and writeJS, so the server-side AjaxFunction name
	 * matches the generated JavaScript function; changing how one side builds the name breaks the
	 * reload.
	 */
	private static final String RELOAD_FUNCTION_PREFIX = "reloadIFramePage_";
	/**
	 * Parameter name mapped to its value as text, filled by init and updated by
	 * configurationApply; buildIFrameHtml turns each entry into a query pair. Stays unassigned
	 * when init finds no owner or panel.
	 */
	private HashMap<String, String> paramValues;
	/**
	 * Parameter name mapped to its display title, filled alongside paramValues and read only by
	 * configure for input labels.
	 */
	private HashMap<String, String> paramTitles;

	@Override
	public void init() {
		// Both flags are set before the owner check, so they apply even when no parameters are
		// loaded.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		
		if (getOwner() != null && getOwner().getDshPanelVo().getPanelVo() != null) {
			paramValues = new HashMap<String, String>();
			paramTitles = new HashMap<String, String>();

			if (CollectionUtil.notEmpty(getOwner().getParams())) {
				Set<String> params = getOwner().getParams().keySet();
				for (String key: params) {
					try {
						UsrDshPnlParameterVo param = getOwner().getParams().get(key);
						if (param != null) {
							// Fetches the parameter definition for its type, name and title; a
							// DogmaException skips only this parameter and the loop continues with
							// the next one.
							PnlParameterVo jspParam = CoreFacade.getInstance().getPanelParameter(param.getEnvId(), param.getPnlId(), param.getPnlParId());			
							Object value = null;

							if (jspParam !=null) {
								// The type code picks the stored field: T reads the text field, N
								// the numeric field and D the date field; B or an unknown type
								// leaves value null, and that null is still passed to
								// getParamValueToString and stored.
								if ("T".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlParValue();
								} else if ("N".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlVarValueNum();
								} else if ("D".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlParValueDte();
								} else if ("B".equals(jspParam.getPnlParType())) {
								}
								// Stored under the parameter's name rather than the owner's map
								// key, so two owner entries that share a name leave only the last
								// one; configurationApply maps names back to owner keys with
								// getPnlParamUniqueId.
								paramValues.put(jspParam.getPnlParName(), getParamValueToString(value));
								paramTitles.put(jspParam.getPnlParName(), jspParam.getPnlParTitle());
							}
						}
					} catch (DogmaException e) {
					}
				}
			}
		}
	}
	
	@Override
	public String draw() {
		StringBuilder result = new StringBuilder();
		result.append("<div>\r\n");
		// The iframe_ id is what the generated reload function looks up to replace the content,
		// and the date_ div below starts empty until that function fills it.
		result.append("	<div class='iframe_panel' id='iframe_" + getUniqueId() + "'>" + "\r\n");
		result.append(buildIFrameHtml());
		result.append("	</div>\r\n");
		result.append("</div>\r\n");
		
		result.append("<div class='optionsInner'>\r\n");
		result.append("	<div id='date_" + getUniqueId() + "' class='date'></div>" + "\r\n");
		result.append("</div>\r\n");
		
		return result.toString();
	}


	@Override
	public AjaxFunction refresh(boolean closeAll) {
		Object refreshDate = null;

		// Obtengo el formato en el que debo mostrar las fechas.
		String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate");
		// The date format and time format environment parameters are joined by a space and applied
		// to the current time; the result becomes the text of the date_ div.
		format += " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		refreshDate = ApiaTranslator.getDate(DateUtil.getCurrent(), format);

		AjaxFunction parentNode = new AjaxFunction(RELOAD_FUNCTION_PREFIX + getUniqueId());
		parentNode.addProperty("refreshDate", refreshDate);
		parentNode.addProperty("closeAll", Boolean.valueOf(closeAll));
		
		// The iframe markup is sent as non-XML content of an htmlCode child, which the generated
		// JavaScript reads back from that child's text nodes.
		Xml htmlCode = new Xml("htmlCode");
		htmlCode.setContent(buildIFrameHtml());
		htmlCode.setContentAsXml(false);
		parentNode.addChild(null, htmlCode);
		// The id attribute lets the client function find the date_ and iframe_ elements of this
		// panel.
		parentNode.addProperty("id", (Object) getUniqueId());
		return parentNode;
	}
	
	@Override
	public PanelExecutionClass.Result action(HashMap<String, String> params) {
		// Any panel action just asks for the content to be reloaded.
		return PanelExecutionClass.Result.RELOAD_CONTENT;
	}
	
	@Override
	public String writeJS() {
		StringBuilder result = new StringBuilder();
		String id = getUniqueId();
		// Client side of refresh: reads the id, refreshDate and closeAll attributes and joins the
		// data of every htmlCode child node, because the markup can arrive split over several
		// nodes, then writes the date and the markup into this panel's elements.
		result.append("function " + RELOAD_FUNCTION_PREFIX + id + "() {"+"\r\n");
		result.append("		var ajaxCallXml = getLastFunctionAjaxCall();"+"\r\n");
		result.append("		var id = ajaxCallXml.getAttribute(\"id\");"+"\r\n");
		result.append("		var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");"+"\r\n");
		// closeAll arrives as the string form of a Boolean, so only the exact text 'true' counts.
		result.append(" 	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');"+"\r\n");
		result.append("		var childNodes = ajaxCallXml.getElementsByTagName(\"htmlCode\")[0].childNodes;"+"\r\n");
		result.append("		var htmlCode = '';"+"\r\n");
		result.append("		if (childNodes != null){"+"\r\n");
		result.append("			for (var i = 0; i < childNodes.length; i++){"+"\r\n");
		result.append("				htmlCode += childNodes[i].data;"+"\r\n");
		result.append("			}"+"\r\n");
		result.append("		}"+"\r\n");
		
		result.append("		var htmlDate = $('date_' + id);"+"\r\n");
		result.append("		htmlDate.empty();"+"\r\n");
		result.append("		htmlDate.innerHTML = refreshDate;"+"\r\n");
        result.append("		if (htmlCode == null || htmlCode == undefined) htmlCode = '';"+"\r\n");
		result.append("		var htmlContent = $('iframe_' + id);"+"\r\n");
		result.append("		htmlContent.innerHTML = htmlCode;"+"\r\n");
		result.append(" 	if (closeAll) SYS_PANELS.closeAll();"+"\r\n");
		result.append("}"+"\r\n");
		return result.toString();
	}

	
	@Override
	public String writeCSS() {
		return "";
	}

	
	@Override
	public void configure() {
		PanelConfiguration configuration = getConfiguration();
		// Clears earlier inputs so that opening the configuration again does not add each input
		// twice; then adds one input per parameter with its title and current value.
		configuration.removeAll();
		if (CollectionUtil.notEmpty(paramValues)) {
			Set<String> paramNames = paramValues.keySet();
			for (String key: paramNames) {
				configuration.addInput(key, paramTitles.get(key), paramValues.get(key));
			}
		}
	}
	
	
	@Override
	public PanelExecutionClass.Result configurationApply() {
		PanelConfiguration configuration = getConfiguration();
		if (CollectionUtil.notEmpty(paramValues)) {
			Set<String> paramNames = paramValues.keySet();
			for (String key: paramNames) {
				// A missing input is stored as an empty string, so this path never puts null into
				// paramValues.
				String value = configuration.getValue(key);
				if (value == null) {
					value = "";
				}
				// The map is updated before the parameter lookup, so the next refresh uses the
				// edited value even when saving it to the parameter object fails.
				paramValues.put(key, value);
				// Owner params are keyed by unique id, so the name is mapped back with
				// getPnlParamUniqueId; with no match, only the map changes.
				UsrDshPnlParameterVo dshParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId(key));
				if (dshParam != null) {
					try {
						PnlParameterVo jspParam = CoreFacade.getInstance().getPanelParameter(dshParam.getEnvId(), dshParam.getPnlId(), dshParam.getPnlParId());			
						if (jspParam !=null) {
							if ("T".equals(jspParam.getPnlParType())) {
								dshParam.setUsrDshPnlParValue(value);
							} else if ("N".equals(jspParam.getPnlParType())) {
								// N values go through Integer.valueOf; any other input is logged and
								// the stored number is kept.
								dshParam.setUsrDshPnlVarValueNum(Integer.valueOf(value));
							} else if ("D".equals(jspParam.getPnlParType())) {
								dshParam.setUsrDshPnlParValueDte(DateUtil.stringToDate(value));
							} else if ("B".equals(jspParam.getPnlParType())) {
							}
						}
					} catch (DogmaException e) {
						// A failed definition lookup is logged and the loop moves on to the next
						// parameter.
						Log.error(StringUtil.toString(e));
						e.printStackTrace();
					} catch (NumberFormatException e) {
						Log.error("Invalid numeric value for parameter " + key + ": " + e.getMessage());
					}
				}
			}
		}
		// Returns REFRESH_CLOSE whatever happened to the individual values.
		return PanelExecutionClass.Result.REFRESH_CLOSE;
	}

	
	@Override
	public PanelExecutionClass.Result newLocation() {
		return PanelExecutionClass.Result.RELOAD_CONTENT;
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
	public String test() {
		// Returns only the iframe tag, without the container and date markup that draw adds.
		return buildIFrameHtml();
	}
	
	
	private String buildIFrameHtml() {
		// Requires an owner whose panel is set; this method does not check for them.
		PanelVo panelVo = getOwner().getDshPanelVo().getPanelVo();
		StringBuilder contentBuilder = new StringBuilder(panelVo.getPnlExecutable());
		String content = "";
		if (panelVo.getPnlId().equals(29)) {
			// Panel 29 shows the environment's help pages
			String environmentName = getUserData().getEnvironmentName();
			// An empty environment name in the user data is resolved from the environment record;
			// if that lookup fails or finds nothing, the name stays as it was.
			if (environmentName == null || "".equals(environmentName)) {
				try {
					EnvironmentVo vo = SecurityFacade.getInstance().getEnvironment(getConnectionApia(), getUserData().getEnvironmentId());
					if (vo != null) environmentName = vo.getEnvName();
				} catch (DogmaException e) {
					e.printStackTrace();
				}
			}
			String url = "helpHTML/" + environmentName + "/index.html";
			// Looks for the help index on disk under APP_PATH; if it is absent, the URL points to
			// error.jsp in the same folder. For example, helpHTML/X/index.html becomes
			// helpHTML/X/error.jsp?envName=X&langId=..&lblId=...
			if( !(new File( Configuration.APP_PATH + File.separator + url )).exists() ) {
				url = url.replace("index.html", "error.jsp?envName=" + environmentName + "&langId=" + getUserData().getLangId() + "&lblId=" + getUserData().getLabelSetId());
			}

			content = url;
		} else {	
			if (CollectionUtil.notEmpty(paramValues)) {
				Set<String> paramNames = paramValues.keySet();
				boolean hasParams = false;
	
				// With no '?' in the URL, one is added and the first pair gets no '&'; with an
				// existing query, every pair gets '&'. For example, page.jsp with a=1 and b=2
				// gives page.jsp?a=1&b=2, with pairs in HashMap iteration order.
				if (contentBuilder.toString().indexOf("?") < 0) {
					contentBuilder.append("?");
				} else {
					hasParams = true;
				}
	
				for (String key: paramNames) {
					contentBuilder.append( hasParams ? "&" : "");
					hasParams = true;
					contentBuilder.append(encodeQueryComponent(key) + "=" + encodeQueryComponent(paramValues.get(key)));
				}
			}
			content = contentBuilder.toString();
		}
		
		StringBuilder result = new StringBuilder();
		result.append("<iframe ");
		result.append("src=\"" + content + "\" ");
		result.append("width=\"100%\" frameborder=\"0\"");
		// Uses a fixed pixel height when the panel defines one, otherwise 100%.
		if (panelVo.getPnlHeight() != null) {
			result.append("height=\"" + panelVo.getPnlHeight() + "px\" ");
		} else {
			result.append("height=\"100%\" ");
		}
		result.append(">");
		result.append("</iframe>");

		return result.toString();
	}

	/**
	 * Form-encodes in UTF-8, so a space becomes '+' and '&' becomes %26; a null value is encoded
	 * as the text null through String.valueOf. UTF-8 is a standard charset, so the wrapped
	 * exception is not expected to occur.
	 */
	private static String encodeQueryComponent(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}


	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
