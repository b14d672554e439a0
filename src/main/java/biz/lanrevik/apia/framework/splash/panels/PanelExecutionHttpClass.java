/*
 * Shows a panel whose body is the response to an HTTP POST to the panel's executable URL, with the
 * user's panel parameters sent as form fields. init loads each parameter's value and title into
 * two maps keyed by parameter name. configure shows those maps as inputs, configurationApply
 * writes edited values back to the maps and the user VOs, and fetchPageContent posts the value
 * map. draw and refresh both call fetchPageContent: draw inlines an error text on failure, and
 * refresh reports it as attributes to the script from writeJS. That script fills the 'http_',
 * 'info_' and 'date_' elements that draw emits. init must run first, since it creates the maps the
 * other methods read.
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
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Class for handling a 'http' type panels
 */
public class PanelExecutionHttpClass extends PanelExecutionClass {

	/**
	 * Id for serialization
	 */
	private static final long serialVersionUID = -245603573120609255L;
	
	/**
	 * Prefix for html elements
	 */
	private static final String reloadHttpPrefix = "reloadHttpPage_";
	
	/**
	 * Text display when error occurs while getting connection
	 */
	private static final String connectionErrorText = "Error while getting connection";
	
	/**
	 * Parameter values for panel. Key - parameter name, value - parameter value
	 */
	private HashMap<String, String> paramValues;
	
	/**
	 * Parameter display titles
	 * Key - parameter name, value - parameter description
	 */
	private HashMap<String, String> paramTitles;
	
	public void init() {
		// all usage calls refresh function
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		// Returning here leaves both parameter maps null.
		if (this.getOwner() == null || this.getOwner().getDshPanelVo().getPanelVo() == null) return;
		
		this.paramValues = new HashMap<String, String>();
		this.paramTitles = new HashMap<String, String>();
		// The owner's parameter map is keyed by a unique id, not the parameter name;
		// configurationApply uses getPnlParamUniqueId to get back from a name to that key.
		if (CollectionUtil.notEmpty(this.getOwner().getParams())) {
			for (String name : this.getOwner().getParams().keySet()) {
				try {
					// A DogmaException anywhere in this body skips only this parameter, with
					// nothing logged.
					UsrDshPnlParameterVo paramVo = this.getOwner().getParams().get(name);
					if (paramVo == null) continue;
					// Looks up the parameter definition to learn its type, name and title.
					PnlParameterVo parVo = CoreFacade.getInstance().getPanelParameter(paramVo.getEnvId(), paramVo.getPnlId(), paramVo.getPnlParId());
					
					// initialize parameter
					Object value = null;
					
					if (parVo != null) {
						// The type picks which stored field is read: T the text value, N the
						// numeric one, D the date one. B, any other type, or a missing definition
						// leaves value null.
						if ("T".equals(parVo.getPnlParType())) {
							value = paramVo.getUsrDshPnlParValue();
						} else if ("N".equals(parVo.getPnlParType())) {
							value = paramVo.getUsrDshPnlVarValueNum();
						} else if ("D".equals(parVo.getPnlParType())) {
							value = paramVo.getUsrDshPnlParValueDte();
						} else if ("B".equals(parVo.getPnlParType())) {
							
						}
					}
					
					if (parVo == null) continue;
					// Entries are keyed by parameter name, so two parameters sharing a name keep
					// only the last one read.
					this.paramValues.put(parVo.getPnlParName(), getParamValueToString(value));
					this.paramTitles.put(parVo.getPnlParName(), parVo.getPnlParTitle());
					
				} catch (DogmaException e) {
				}
			}
		}
	}
	
	public String draw() {
		StringBuilder sb = new StringBuilder();
		sb.append("<div>\r\n");
		sb.append("	<div class='http_panel' id='http_" + this.getUniqueId() + "'>" + "\r\n");
		String data;
		try {
			// The remote page is fetched synchronously while drawing; on failure the fixed error
			// text becomes the panel body.
			data = fetchPageContent();
		} catch (DogmaException e) {
			data = connectionErrorText;
		}
		sb.append(data);
		sb.append("	</div>\r\n");
		sb.append("</div>\r\n");
		// The info element stays empty at draw time; only the refresh script writes the error text
		// into it.
		sb.append("<div id='info_" + this.getUniqueId() + "' class='info'></div>");
		sb.append("<div class='optionsInner'>\r\n");
		sb.append("	<div id='date_" + this.getUniqueId() + "' class='date'></div>" + "\r\n");
		sb.append("</div>\r\n");
		return sb.toString();
	}
	
	
	
	public AjaxFunction refresh(boolean closeAll){
		String pattern = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate");
		pattern += " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		
		AjaxFunction funct = new AjaxFunction(reloadHttpPrefix + this.getUniqueId());
		funct.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), pattern));
		funct.addProperty("closeAll", Boolean.valueOf(closeAll));
		
		// data stays empty on failure so the htmlCode element is still sent, because the script
		// reads element [0] unconditionally.
		String data = ""; 
		String error = null;
		try {
			data = fetchPageContent();
		} catch (DogmaException e) {
			error = connectionErrorText;
		}
		Xml htmlXml = new Xml("htmlCode");
		htmlXml.setContent(data);
		htmlXml.setContentAsXml(false);
		funct.addChild(null, htmlXml);
			
		if (error != null) {
			// errorText is sent only on failure, while errorFound is always sent so the script can
			// test it against the string "true".
			funct.addProperty("errorText", (Object) error);
		}
		
		funct.addProperty("id", (Object) this.getUniqueId());
		funct.addProperty("errorFound", Boolean.valueOf(error != null));

		return funct;
	}
	
	public Result action(HashMap<String, String> requestParams) {
		// nothing happens
		return Result.RELOAD_CONTENT;
	}

	public String writeJS() {
		// client function that shows the content returned by refresh
		StringBuilder sb = new StringBuilder();
		String id = this.getUniqueId();
		
		// The function name must equal the AjaxFunction name built in refresh, e.g.
		// reloadHttpPage_7 for unique id 7.
		sb.append("function " + reloadHttpPrefix + id + "() {" + "\r\n");
		sb.append("		var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		
		sb.append("		var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("		var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		sb.append("		var errorFound = ajaxCallXml.getAttribute(\"errorFound\");\r\n");
		sb.append("		var errorText = ajaxCallXml.getAttribute(\"errorText\");\r\n");
		sb.append(" 	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		
		sb.append("		var childNodes = ajaxCallXml.getElementsByTagName(\"htmlCode\")[0].childNodes;\r\n");
		sb.append("		var htmlCode = '';\r\n");
		sb.append("		if (childNodes != null){\r\n");
		sb.append("			for (var i = 0; i < childNodes.length; i++){\r\n");
		sb.append("				htmlCode += childNodes[i].data;\r\n");
		sb.append("			}\r\n");
		sb.append("		}\r\n");
		
		sb.append("		var htmlInfo = $('info_' + id);\r\n");
		sb.append("		var htmlDate = $('date_' + id);\r\n");
		// Info is cleared on every refresh, so an earlier error message disappears after a
		// successful fetch.
		sb.append("		htmlInfo.empty();\r\n");
		sb.append("		htmlDate.empty();\r\n");
		sb.append("		if (errorFound == \"true\") htmlInfo.innerHTML = errorText;\r\n");
		sb.append("		htmlDate.innerHTML = refreshDate;\r\n");
		sb.append("		if (htmlCode == null || htmlCode == undefined) htmlCode = '';\r\n");
		sb.append("		var htmlContent = $('http_' + id);\r\n");
		sb.append("		htmlContent.innerHTML = htmlCode;\r\n");
		sb.append(" 	if (closeAll) SYS_PANELS.closeAll();\r\n");
		sb.append("}\r\n");
		return sb.toString();
	}

	public String writeCSS() {
		return "";
	}
	
	public Result configurationApply(){
		PanelConfiguration configuration = this.getConfiguration();
		// Only names loaded by init are updated, and the form is read under those same names.
		if (CollectionUtil.notEmpty(this.paramValues)) {
			for (String paramName : this.paramValues.keySet()) {
				String newValue = configuration.getValue(paramName);
				// An input with no submitted value is stored as an empty string.
				if (newValue == null) newValue = "";
				this.paramValues.put(paramName, newValue);
				
				// set the parameter value to user VO
				UsrDshPnlParameterVo paramVo = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(paramName));
				// If no user VO matches, the map still holds the new value, so the next fetch uses
				// it, but nothing is written to the VO.
				if (paramVo == null) continue;
				try {
					PnlParameterVo parVo = CoreFacade.getInstance().getPanelParameter(paramVo.getEnvId(), paramVo.getPnlId(), paramVo.getPnlParId());
					if (parVo != null) {
						if ("T".equals(parVo.getPnlParType())) {
							paramVo.setUsrDshPnlParValue(newValue);
						} else if ("N".equals(parVo.getPnlParType())) {
							// An empty or non-numeric value makes Integer.valueOf throw
							// NumberFormatException, which the DogmaException handler does not
							// catch. That exception leaves the method, and map entries already
							// updated in earlier iterations stay changed.
							paramVo.setUsrDshPnlVarValueNum(Integer.valueOf(newValue));
						} else if ("D".equals(parVo.getPnlParType())) {
							paramVo.setUsrDshPnlParValueDte(DateUtil.stringToDate(newValue));
						} else if ("B".equals(parVo.getPnlParType())) {
							
						}
					}
				} catch (DogmaException e) {
					// The failure is logged and the loop carries on with the next parameter.
					Log.error(StringUtil.toString(e));
					e.printStackTrace();
				}
				
			}
		}
		
		// Returns REFRESH_CLOSE, while action and newLocation return RELOAD_CONTENT.
		return Result.REFRESH_CLOSE;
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
		PanelConfiguration configuration = this.getConfiguration();
		// Clears earlier inputs so that reopening the configuration does not add duplicates.
		configuration.removeAll();
		
		if (CollectionUtil.notEmpty(this.paramValues)) {
			for (String name : this.paramValues.keySet()) {
				// Each input is named by the parameter name, which is the key configurationApply
				// passes to getValue.
				configuration.addInput(name, this.paramTitles.get(name), this.paramValues.get(name));
			}
		}
	}
	
	public Result newLocation() {
		// nothing happens
		return Result.RELOAD_CONTENT;
	}
	
	public String test() {
		return draw();
	}
	
	/**
	 * Posts the panel parameters to the panel's executable URL and gets the page content
	 * @return Page content in HTML format
	 * @throws DogmaException if the page cannot be read
	 */
	private String fetchPageContent() throws DogmaException {
		StringBuilder resultHtml = null;
        HttpURLConnection connection= null;
        try {
        	// get the page to open
        	String pageToOpen = this.getOwner().getDshPanelVo().getPanelVo().getPnlExecutable();
                
            //Create connection
        	
            URL url = new URL(pageToOpen);
            
            // get parameters
            StringBuilder paramsString = new StringBuilder();
            // firstParam puts '&' only between pairs. For a=1 and b="x y" the body is a=1&b=x+y,
            // since URLEncoder turns a space into '+'. Pair order follows HashMap iteration.
            boolean firstParam = true;
            if (CollectionUtil.notEmpty(this.paramValues)) {
            	for (String paramName : this.paramValues.keySet()) {
            		paramsString.append(firstParam?"":"&");
            		firstParam = false;
            		// String.valueOf turns a null map value into the text "null".
            		paramsString.append(URLEncoder.encode(paramName, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.paramValues.get(paramName)), "UTF-8"));
            	}
            }
            
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The encoded body is pure ASCII, so its byte count equals its character count and
            // matches what writeBytes sends, one byte per character.
            connection.setRequestProperty("Content-Length", Integer.toString(paramsString.toString().getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            
            connection.setUseCaches (false);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or the request body cannot
            // be written.
            connection.setDoOutput(true);
            
            //Send request
            DataOutputStream wr = new DataOutputStream (connection.getOutputStream ());
            wr.writeBytes(paramsString.toString());
            wr.flush();
            wr.close ();

            //Get Response 
            InputStream is = connection.getInputStream();
            // readLine drops line terminators, so lines are joined with no separator: "<p>a" and
            // "</p>" become "<p>a</p>". The reader decodes with the platform default charset.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            resultHtml = new StringBuilder();
            while((line = rd.readLine()) != null) {
                resultHtml.append(line);
            }
            
            rd.close();
            is.close();
            if (connection.getErrorStream () != null) {
            	connection.getErrorStream().close();
            }
            return resultHtml.toString();
        } catch (IOException e) {
            // Every IOException is wrapped as DogmaException: a malformed URL, an encoding
            // failure, or getInputStream failing on an error status. draw and refresh catch it to
            // show the error text.
            throw new DogmaException(e);
        } finally {
            if(connection != null) {
                // Runs on both success and failure, so the connection is always released.
                connection.disconnect(); 
            }
        }
	}
}
