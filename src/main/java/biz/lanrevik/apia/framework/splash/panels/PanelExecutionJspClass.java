/*
 * Renders a dashboard panel by running a JSP on the server and embedding its output as HTML. init
 * loads parameter values and titles into maps keyed by parameter name. renderJspContent appends
 * these values as an encoded query string to the panel's executable path, then includes that path
 * through the servlet context's request dispatcher into a wrapping response. draw and refresh both
 * call renderJspContent, so the JSP runs again each time, and writeJS emits the browser function,
 * named by the reload prefix and the unique id, that puts refreshed output into the jsp_
 * container. configure and configurationApply edit the same maps and the owner's parameter
 * objects.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.ReplacementHttpServletResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.servlet.ServletException;

import org.jfree.chart.JFreeChart;

public class PanelExecutionJspClass extends PanelExecutionClass {
	private static final long serialVersionUID = 1582649064831396426L;
	/**
	 * Used by both refresh and writeJS to form the same function name, so the Ajax reply reaches
	 * the function generated for this panel.
	 */
	private static final String RELOAD_FUNCTION_PREFIX = "reloadJsp_";
	/**
	 * Returned instead of the JSP output whenever rendering throws, so the panel shows this text
	 * rather than failing.
	 */
	private static final String ERROR_MESSAGE = "Error while getting jsp";
	/**
	 * Parameter name mapped to its value as text; init fills it and configurationApply updates it,
	 * and renderJspContent sends each entry as a query pair to the JSP.
	 */
	private HashMap<String, String> paramValues;
	/**
	 * Parameter name mapped to its title, used only for configuration input labels.
	 */
	private HashMap<String, String> paramTitles;

	@Override
	public void init() {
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
							// A DogmaException from this lookup drops just this parameter from the
							// maps.
							PnlParameterVo jspParam = CoreFacade.getInstance().getPanelParameter(param.getEnvId(), param.getPnlId(), param.getPnlParId());			
							Object value = null;
							if (jspParam !=null) {
								// T, N and D read the text, numeric and date fields respectively;
								// any other type stores the string form of null.
								if ("T".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlParValue();
								} else if ("N".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlVarValueNum();
								} else if ("D".equals(jspParam.getPnlParType())) {
									value = param.getUsrDshPnlParValueDte();
								} else if ("B".equals(jspParam.getPnlParType())) {
								}
								// Keyed by parameter name, so entries with equal names collapse
								// into one.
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
		// The jsp_ id is the element the reload function fills with refreshed output.
		result.append("	<div class='jsp_panel' id='jsp_" + getUniqueId() + "'>" + "\r\n");
		result.append(renderJspContent());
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
		format += " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		// Date and time formats come from two environment parameters joined by a space.
		refreshDate = ApiaTranslator.getDate(DateUtil.getCurrent(), format);

		AjaxFunction parentNode = new AjaxFunction(RELOAD_FUNCTION_PREFIX + getUniqueId());
		parentNode.addProperty("refreshDate", refreshDate);
		parentNode.addProperty("closeAll", Boolean.valueOf(closeAll));

		// Runs the JSP again and sends its output as text content inside htmlCode.
		Xml htmlCode = new Xml("htmlCode");
		htmlCode.setContent(renderJspContent());
		htmlCode.setContentAsXml(false);
		parentNode.addChild(null, htmlCode);
		parentNode.addProperty("id", (Object) getUniqueId());
		return parentNode;
	}
	
	
	@Override
	public PanelExecutionClass.Result action(HashMap<String, String> params) {
		return PanelExecutionClass.Result.RELOAD_CONTENT;
	}
	
	
	@Override
	public String writeJS() {
		StringBuilder result = new StringBuilder();
		String id = getUniqueId();
		// Reads the reply attributes and concatenates all htmlCode text nodes, since the JSP
		// output can be split across nodes, then writes the date and the markup into this panel's
		// date_ and jsp_ elements.
		result.append("function " + RELOAD_FUNCTION_PREFIX + id + "() {"+"\r\n");
		result.append("		var ajaxCallXml = getLastFunctionAjaxCall();"+"\r\n");
		result.append("		var id = ajaxCallXml.getAttribute(\"id\");"+"\r\n");
		result.append("		var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");"+"\r\n");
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
		result.append("		var htmlContent = $('jsp_' + id);"+"\r\n");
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
		// Removing existing inputs first keeps each parameter from appearing twice when the
		// configuration is reopened.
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
				// A blank or missing input becomes an empty string before it is stored.
				String value = configuration.getValue(key);
				if (value == null) {
					value = "";
				}
				paramValues.put(key, value);
				// Finds the owner's parameter object through its unique id; when none matches,
				// only the map holds the new value.
				UsrDshPnlParameterVo dshParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId(key));
				if (dshParam != null) {
					try {
						PnlParameterVo jspParam = CoreFacade.getInstance().getPanelParameter(dshParam.getEnvId(), dshParam.getPnlId(), dshParam.getPnlParId());			
						if (jspParam !=null) {
							if ("T".equals(jspParam.getPnlParType())) {
								dshParam.setUsrDshPnlParValue(value);
							} else if ("N".equals(jspParam.getPnlParType())) {
								// For example, an input of 12 stores 12, while an input of abc or
								// an empty string throws NumberFormatException, which is logged
								// below.
								dshParam.setUsrDshPnlVarValueNum(Integer.valueOf(value));
							} else if ("D".equals(jspParam.getPnlParType())) {
								dshParam.setUsrDshPnlParValueDte(DateUtil.stringToDate(value));
							} else if ("B".equals(jspParam.getPnlParType())) {
							}
						}
					} catch (DogmaException e) {
						Log.error(StringUtil.toString(e));
						e.printStackTrace();
					} catch (NumberFormatException e) {
						Log.error("Invalid numeric value for parameter " + key + ": " + e.getMessage());
					}
				}
			}
		}
		// The panel is refreshed and closed regardless of per-parameter errors.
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
		// Returns the full draw markup, so calling it runs the JSP.
		return draw();
	}
	
	
	private String renderJspContent() {
		String content = "";
		try {
			HttpServletRequestResponse requestResponse = this.getHttp();
			// The current response is wrapped, and the included JSP's output is read back later
			// with response.toString().
			ReplacementHttpServletResponse response = new ReplacementHttpServletResponse(requestResponse.getResponse());

			// ServletContext.getRequestDispatcher takes a path starting with '/' relative to the
			// context root, so the executable must be such a path.
			StringBuilder contentBuilder = new StringBuilder(getOwner().getDshPanelVo().getPanelVo().getPnlExecutable());

			if (CollectionUtil.notEmpty(paramValues)) {
				Set<String> paramNames = paramValues.keySet();
				boolean hasParams = false;

				// Adds '?' only when the path has no query; otherwise each pair is joined with
				// '&'. For example, /p.jsp?x=1 with a=2 gives /p.jsp?x=1&a=2.
				if (contentBuilder.toString().indexOf("?") < 0) {
					contentBuilder.append("?");
				} else {
					hasParams = true;
				}

				for (String key: paramNames) {
					contentBuilder.append(hasParams ? "&" : "");
					hasParams = true;
					contentBuilder.append(encodeQueryComponent(key) + "=" + encodeQueryComponent(paramValues.get(key)));
				}
			}

			// Includes the JSP output into the replacement response to capture it as text
			requestResponse.getSession().getServletContext().getRequestDispatcher(contentBuilder.toString()).include(requestResponse.getRequest(), response);

			// The captured output replaces the empty default only when the include completes.
			content = response.toString();
		} catch (ServletException e) {
			e.printStackTrace();
			content = ERROR_MESSAGE;
		} catch (IOException e) {
			e.printStackTrace();
			content = ERROR_MESSAGE;
		} catch (Exception e) {
			e.printStackTrace();
			content = ERROR_MESSAGE;
		}
		return content;
	}

	/**
	 * Form-encodes in UTF-8, turning null into the text null; a thrown exception is caught in
	 * renderJspContent.
	 */
	private static String encodeQueryComponent(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}


	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
