/*
 * Shows a dashboard panel that displays an image fetched from a remote server's remoteAccess.jsp
 * page and opens that remote environment when the image is clicked. init copies stored user-panel
 * parameters into the fields, and draw emits placeholder HTML. refresh calls getImgUrl, which
 * makes an HTTP GET and turns the '#'-separated reply into properties of an AjaxFunction; the
 * script from writeJS reads those properties in the browser. configure fills a settings form from
 * the same fields, and configurationApply writes the edited values back into the fields and the
 * owner's parameter map. The fields must be loaded by init or configurationApply before refresh,
 * because both getImgUrl and the reply handling read them.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.core.PanelFacade;
import com.tortezo.execution.ExternalService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class RemoteApiaPanelClass extends PanelExecutionClass{

	private static final long serialVersionUID = -1041056526903508419L;
	/**
	 * Header title. When it is empty, the generated script restores the header's original HTML
	 * instead of replacing it.
	 */
	private String apiaTitle = ""; 
	/**
	 * Base address of the remote server. Both getImgUrl and the generated script append
	 * "/page/externalAccess/remoteAccess.jsp" to it.
	 */
	private String apiaUrl = "";
	private String envName = "";
	private String userLogin = "";
	/**
	 * Holds the value produced by ExternalService.encryptApia in configurationApply. An empty
	 * value selects the token branch in getImgUrl and writeJS.
	 */
	private String password = "";
	/**
	 * Starts as true and changes only when init finds the parameter.
	 */
	private boolean openOthTab = true;
	/**
	 * Kept as a string because it is stored and compared as a parameter value. Only the exact text
	 * "true" turns on token mode.
	 */
	private String tokenLogin = "false";
	

	
	public RemoteApiaPanelClass() {
	}


	/**
	 * Sets the refresh flags, then loads each field from the owner's parameter map, keyed through
	 * getPnlParamUniqueId. Only apiaTitle is reset here; any other field whose parameter is
	 * missing keeps its current value.
	 */
	public void init() {
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		setMustCallRefreshOnHome(false);

		apiaTitle ="";
		if (getOwner().getParams()!=null)
		{
			UsrDshPnlParameterVo userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_APIA_TITLE"));
			// The title alone also rejects an empty value. The other parameters accept empty
			// strings.
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null) && (!"".equals(userPanelParameter.getUsrDshPnlParValue()))){
				apiaTitle = userPanelParameter.getUsrDshPnlParValue();
			}
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_URL"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				apiaUrl = userPanelParameter.getUsrDshPnlParValue();
			}
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_ENV"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				envName = userPanelParameter.getUsrDshPnlParValue();
			}
			
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_TASKS_TOKEN"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				tokenLogin = userPanelParameter.getUsrDshPnlParValue();
			}
			
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_USR"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				userLogin = userPanelParameter.getUsrDshPnlParValue();
			}
			// In token mode the session user's id replaces the stored login. This must run after
			// the user parameter is read, or the stored value would overwrite it.
			if ("true".equals(tokenLogin)){
				userLogin = getUserData().getUserId();
			}
			
			
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_PWD"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				password = userPanelParameter.getUsrDshPnlParValue();
			}
			
			userPanelParameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_OTH_TAB"));
			if ((userPanelParameter!=null) && (userPanelParameter.getUsrDshPnlParValue()!=null)) {
				// Any value other than exactly "true" disables the option, so "TRUE" gives false.
				openOthTab = "true".equals(userPanelParameter.getUsrDshPnlParValue()); 
			}
		}
	}
	
	
	/**
	 * Returns static placeholder markup: the image shows noimage.jpg until the refresh script sets
	 * its source. The info and date divs carry the panel id as a suffix so the script can find
	 * them, and the image uses the fixed id remoteEnvImg that the script looks up.
	 */
	public String draw(){
		
		String panelId = this.getUniqueId(); 
		StringBuilder sb = new StringBuilder();						
		
		sb.append("<div class='img' style='cursor:pointer;'>");
			sb.append("<img id='remoteEnvImg' src='");
			sb.append(Parameters.ROOT_PATH);
			sb.append("/images/noimage.jpg");
			sb.append("' onclick='fncOpen_" + panelId + "()' class='resizableOnResize' alt='Remote environment image'>");
		sb.append("</div>");
		sb.append("<div id='info_" +  panelId + "' class='info'></div>");
		sb.append("<div class='optionsInner'>");
		
		// Joins the environment's date format and time format with a single space.
		String formatDateTime = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") 
		+ " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		sb.append("<div id='date_" +  panelId + "' class='date'>" +ApiaTranslator.getDate(DateUtil.getCurrent(), formatDateTime) +"</div>");
		sb.append("</div>");
		return sb.toString();
	}
	
	/**
	 * Builds an AjaxFunction named "fnc<id>Refresh", the same name as the client function written
	 * by writeJS. That function reads each property added here as an attribute.
	 */
	public AjaxFunction refresh(boolean closeAll) {
		UserData userData = getUserData();
		String panelId = this.getUniqueId();
		String formatDateTime = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") 
		+ " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		AjaxFunction ajaxFunc = new AjaxFunction ("fnc" + panelId + "Refresh");					
				
		ajaxFunc.addProperty("closeAll", closeAll);	
		ajaxFunc.addProperty("title", (Object) apiaTitle);	
		ajaxFunc.addProperty("id", (Object) getUniqueId());
		ajaxFunc.addProperty("apiaUrl", (Object) apiaUrl);
		ajaxFunc.addProperty("envName", (Object) envName);
		try {
				// Looks up the environment by name. If the lookup throws, the exception is printed
				// and envId is left out, so the script reads null for it.
				ajaxFunc.addProperty("envId", CoreFacade.getInstance().getEnvironment(envName).getEnvId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ajaxFunc.addProperty("user", (Object) userLogin);
		// The stored password value goes to the client unchanged. In non-token mode the script
		// places it in the splash URL.
		ajaxFunc.addProperty("password", (Object) password);
		ajaxFunc.addProperty("date", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), formatDateTime));
		ajaxFunc.addProperty("openOthTab", openOthTab);
		
			// Each refresh makes a blocking HTTP request through getImgUrl. The reply has the form
			// code#token#token and is split on '#'.
			String imgUrl = this.getImgUrl();
			LabelManager.getName(userData, "msgRemPanLoginError");
			// Only a non-empty reply is examined. An empty reply adds neither imgUrl nor
			// errorMessage, so the image and the message area stay blank.
			boolean show = (imgUrl.toString() != null && imgUrl.toString().length() > 0);
			if(show){
				String[] msgSplit = StringUtil.split(imgUrl.toString(), "#");
				
				// Code "0" carries an image path that the script prefixes with apiaUrl; for
				// example, "0#/img/e.png" gives imgUrl "/img/e.png". Codes other than 0, -1, -2,
				// -3, -5, -6 and -7 set no property.
				if("0".equals(msgSplit[0]))
				{
					if (msgSplit.length>1)
					{
						ajaxFunc.addProperty("imgUrl", (Object) msgSplit[1]);
					}
				}
				else if("-1".equals(msgSplit[0]))
				{
					// The tokens are escaped because the script assigns errorMessage to innerHTML;
					// for example, "-1#a<b#x" gives tok1 "a&lt;b" and tok2 "x".
					String tok1 = escapeHtml(msgSplit[1]);
					String tok2 = escapeHtml(msgSplit[2]);
					String msgRemPanWrnLogin = LabelManager.getName(userData, "msgRemPanWrnLogin").replace("<TOK1>", tok1).replace("<TOK2>", tok2);
					ajaxFunc.addProperty("errorMessage", (Object) msgRemPanWrnLogin);
					
				}
				else if("-2".equals(msgSplit[0]))
				{
					String tok1 = escapeHtml(msgSplit[1]);
					String msgRemPanEnvNoExist = LabelManager.getName(userData, "msgRemPanEnvNoExist").replace("<TOK1>", tok1);
					ajaxFunc.addProperty("errorMessage", (Object) msgRemPanEnvNoExist);
				}
				else if("-3".equals(msgSplit[0]))
				{
					// getImgUrl itself returns "-3" when the connection or the read throws, so
					// network failures land here.
					ajaxFunc.addProperty("errorMessage", (Object) getLabelText("msgPnlConError"));
				}
				else if("-5".equals(msgSplit[0]))
				{
					ajaxFunc.addProperty("errorMessage", (Object) LabelManager.getName(userData, "msgPnlConNotAllowed"));
				}
				
				else if("-6".equals(msgSplit[0]))
				{
					ajaxFunc.addProperty("errorMessage", (Object) getLabelText("pnl27RemQryFunctionality"));
				}
				
				else if("-7".equals(msgSplit[0]))
				{
					ajaxFunc.addProperty("errorMessage", (Object) getLabelText("pnl2WrngApiaVersion"));
				}
			}
		return ajaxFunc;
	}
	
	/**
	 * Replaces the five characters < > & " and ' with their HTML entities and copies every other
	 * character. A null input returns null; for example, "Tom & 'Al'" becomes "Tom &amp;
	 * &#39;Al&#39;".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Builds a GET_IMG request to remoteAccess.jsp and returns the whole response body. With an
	 * empty password it sends the getSecServerData value as token; otherwise it sends the stored
	 * password with encryptedPass=true. The millisecond timestamp makes each request URL
	 * different.
	 */
	public String getImgUrl(){
		String getImgUrl = "";
		String urlLogin = "";
		if ("".equals(password)){
			String time = getSecServerData();
			urlLogin = apiaUrl + "/page/externalAccess/remoteAccess.jsp?token=" + time+ "&userLogin=" + userLogin
							+ "&userPass="+ password
							+ "&envName=" + envName 
							+ "&action=GET_IMG"
							+ "&timestamp="+ ((new GregorianCalendar()).getTime().getTime());		
		} else {
			urlLogin = apiaUrl + "/page/externalAccess/remoteAccess.jsp?userLogin=" + userLogin
									+ "&userPass="+ password 
									+ "&encryptedPass=true" 
									+ "&envName=" + envName 
									+ "&action=GET_IMG"
									+ "&timestamp="+ ((new GregorianCalendar()).getTime().getTime());
		}
		URL url = null;
		URLConnection con;
		try {
			url = new URL(urlLogin);
			con = url.openConnection();
			// Reads the body line by line and joins the lines with no separator, so a multi-line
			// reply becomes one string before refresh splits it.
			BufferedReader in =new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuilder StringBuffer = new StringBuilder();
			while ((inputLine = in.readLine()) != null) {
			  StringBuffer.append(inputLine);
			}
			in.close();
			getImgUrl = StringBuffer.toString();
		} catch (Exception e) {
			//Enviamos que hay que ponr la imagen por defecto.
			getImgUrl = "-3";
		}
		
		
		
		return getImgUrl;		
	}	
	
	/**
	 * Returns the default image path when apiaUrl is null or empty. Unlike getImgUrl, it picks the
	 * branch by tokenLogin rather than by an empty password, and it adds the getSecServerData
	 * value as a raw query fragment with no parameter name.
	 */
	private String buildImageUrl() {
		if (apiaUrl == null || "".equals(apiaUrl)){
			return Parameters.ROOT_PATH + "/images/noimage.jpg";
		}
		String urlLogin = "";
		if ("true".equals(tokenLogin)){
			String time = getSecServerData();
			urlLogin = apiaUrl + "/page/externalAccess/remoteAccess.jsp?" + time + "&userLogin=" + userLogin + "&userPass=" + password + "&envName=" + envName + "&action=GET_IMG"
				+ "&timestamp="+ ((new GregorianCalendar()).getTime().getTime());		
		}else {
			urlLogin = apiaUrl + "/page/externalAccess/remoteAccess.jsp?userLogin=" + userLogin + "&userPass=" + password + "&envName="+ envName +"&action=GET_IMG"
				+ "&timestamp="+ ((new GregorianCalendar()).getTime().getTime());
		}
		
		return urlLogin;
	}

	/**
	 * The panel has no actions. This method returns null, and the chart, RSS, XML and new-location
	 * methods below do the same.
	 */
	public Result action(HashMap<String, String> params) {
		return null;
	}

	public JFreeChart generateJFreeChart() {
		return null;
	}

	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	public Xml generateXml() {
		return null;
	}

	public Result newLocation() {
		return null;
	}

	/**
	 * Emits three client functions. The refresh handler applies the AjaxFunction attributes and
	 * stores the launch URL on the image with store(); fncOpen reads that URL back on click.
	 * fnc_changeToken toggles the user and password fields of the settings form.
	 */
	public String writeJS(){
		StringBuilder sb = new StringBuilder();
		String panelId = this.getUniqueId();
		sb.append("function fnc" + panelId + "Refresh() {" + "\r\n");
		sb.append(" var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append(" var title = ajaxCallXml.getAttribute(\"title\");\r\n"); 
		sb.append(" var apiaUrl = ajaxCallXml.getAttribute(\"apiaUrl\");\r\n");
		sb.append(" var imgUrl = ajaxCallXml.getAttribute(\"imgUrl\");\r\n");
		sb.append(" var envName = ajaxCallXml.getAttribute(\"envName\");\r\n");
		sb.append(" var envId = ajaxCallXml.getAttribute(\"envId\");\r\n");
		sb.append(" var user = ajaxCallXml.getAttribute(\"user\");\r\n");
		sb.append(" var password = ajaxCallXml.getAttribute(\"password\");\r\n");
		sb.append(" var openOthTab = ajaxCallXml.getAttribute(\"openOthTab\");\r\n");
		
		sb.append(" var img = $('remoteEnvImg');\r\n");
		// The launch URL branch is chosen on the server when this script is generated, using the
		// password at that moment, not on each refresh.
		if ("".equals(password)){
			String time = getSecServerData();
			// The getSecServerData value is written into the script as a literal when it is
			// generated. envId and user come from the refresh attributes.
			sb.append(" img.store('apiaUrl', apiaUrl + '/page/externalAccess/remoteAccess.jsp?action=SPLASH&token=" + time + "&logged=false&cmbEnv=' + envId + '&userLogin=' + user);" + "\r\n");
		}else {
			sb.append(" img.store('apiaUrl', apiaUrl + '/page/externalAccess/remoteAccess.jsp?action=SPLASH&logged=false&env=' + envName + '&txtUser=' + user + '&txtPwd=' + password);\r\n"); 
		}
		sb.append(" img.store('tabName', title);\r\n");
		sb.append(" img.store('openOthTab', openOthTab);\r\n");
		
		// If the remote image fails to load, the element falls back to the default image.
		sb.append(" img.addEvent('error', function() { $('remoteEnvImg').src = '" + Parameters.ROOT_PATH + "/images/noimage.jpg' });" + "\r\n");
		// The image source is set only when both values are non-empty, which happens only after a
		// "0" reply that carries a path.
		sb.append(" if (apiaUrl!=null && apiaUrl != '' && imgUrl!=null && imgUrl != '') img.src = apiaUrl + imgUrl;\r\n");
		
		
		sb.append(" var info_field = $('info_" + panelId + "');" +"\r\n");
		sb.append(" var date_field = $('date_" + panelId + "');" +"\r\n");
		// Clears the previous message and date before the new values are written.
		sb.append(" if (info_field) info_field.empty();\r\n");
		sb.append(" if (date_field) date_field.empty();\r\n");		
		
		sb.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");	
		sb.append(" var date = ajaxCallXml.getAttribute('date');\r\n");
		sb.append(" var errorMessage = ajaxCallXml.getAttribute(\"errorMessage\");\r\n");
		sb.append("	var htmlTitle = $(id + 'Title' );\r\n");
		// A custom title replaces the header text through textContent. The original HTML is saved
		// once in originalTitle, so clearing the title later restores it.
		sb.append(" if (title != '') {\r\n"); 
		sb.append(		"\t\tif (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;\r\n");
		sb.append(		"\t\thtmlTitle.textContent = title;\r\n");
		sb.append(" } else if (htmlTitle.originalTitle) {\r\n");
		sb.append(		"\t\thtmlTitle.innerHTML = htmlTitle.originalTitle;\r\n");
		sb.append(" }\r\n");
		sb.append(" date_field.innerHTML = date;\r\n");
		// errorMessage is inserted as HTML, which is why refresh escapes the tokens it puts into
		// the labels.
		sb.append(" if (errorMessage!=null) {\r\n");
		sb.append("  info_field.innerHTML= errorMessage;\r\n");	
		sb.append(" } \r\n");
		// closeAll arrives as an attribute and is compared with the string 'true'.
		sb.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");		
		sb.append("}\r\n");
		
		sb.append("function fncOpen_" + panelId + "() {" + "\r\n");
		sb.append("	var img = $('remoteEnvImg');\r\n");
		sb.append("	var openOthTab = img.retrieve('openOthTab');\r\n");
		sb.append("	var url = img.retrieve('apiaUrl');\r\n");
		sb.append("	var tabName =  img.retrieve('tabName');\r\n");		
		// The stored flag is a string. Only 'true' opens a browser window; any other value opens
		// an application tab named after the title.
		sb.append("	if (openOthTab == 'true') {\r\n");
		sb.append("		window.open(url, '_blank');\r\n");
		sb.append("	}else{\r\n");
		sb.append("		TAB_CONTAINER.addNewTab(tabName, url);\r\n");
		sb.append("	}\r\n");
		sb.append("}\r\n");
		
		
		// Wired as the change handler of the tokenLogin select in configure. In token mode it
		// locks the user and password inputs, fills in the session user's id and blanks the
		// password; otherwise it unlocks them and keeps their values.
		sb.append("function fnc_changeToken_" + this.getUniqueId() + "(){" + "\r\n");
		sb.append(" var tokenLogin = $('p_tokenLogin');\r\n");
		sb.append(" var user = $('p_user');\r\n");
		sb.append(" var password = $('p_password');\r\n");
		sb.append(" if(tokenLogin.value ==\'true\'){\r\n");
		sb.append("   user.set('readonly',true);\r\n");
		sb.append("   password.set('readonly',true);\r\n");
		sb.append("   user.addClass('readonly');\r\n");
		sb.append("   password.addClass('readonly');\r\n");
		// The user id is placed inside a single-quoted JavaScript string literal exactly as it is.
		sb.append("   user.set('value','" + getUserData().getUserId() + "');" + "\r\n");
		sb.append("   password.set('value','');\r\n");
		sb.append(" } else {\r\n");
		sb.append("   user.set('readonly',false);\r\n");
		sb.append("   password.set('readonly',false);\r\n");
		sb.append("   user.removeClass('readonly');\r\n");
		sb.append("   password.removeClass('readonly');\r\n");
		sb.append(" }\r\n");
		sb.append("}");
		
		return sb.toString();
	}

	/**
	 * Two rules scoped by the panel's "<id>Content" class: an 18px centered title and a centered
	 * image with a top margin.
	 */
	public String writeCSS(){	
		StringBuilder sb = new StringBuilder();
		String panelId = this.getUniqueId();
		sb.append("div." + panelId + "Content div.title {font-size: 18px; text-align: center;}" + "\r\n");
		sb.append("div." + panelId + "Content div.img { text-align: center; margin-top: 15px; }" + "\r\n");
	
		return sb.toString();
	}
	
	/**
	 * Rebuilds the form from scratch with removeAll and fills it from the current fields. In token
	 * mode the user and password inputs are passed a true flag, matching the locked state that
	 * fnc_changeToken sets. A non-empty stored password is shown after
	 * ExternalService.decryptApia.
	 */
	@Override
	public void configure() {
		//INPUTS.
		PanelConfiguration conf = getConfiguration();
		conf.removeAll();
		
		conf.addInput("title", getLabelText("pnl3Title"), apiaTitle);
		conf.addInput("url", getLabelText("pnl4UserRemoteWorkTaskURL"), apiaUrl);
		conf.addInput("environment",getLabelText("pnl4UserRemoteWorkTaskEnvironment"),envName);
		
		PanelConfiguration.PanelConfigurationSelectOption option1 = new PanelConfiguration.PanelConfigurationSelectOption("true", getLabelText("lblYes"));
		PanelConfiguration.PanelConfigurationSelectOption option2 = new PanelConfiguration.PanelConfigurationSelectOption("false", getLabelText("lblNo"));
		ArrayList<PanelConfiguration.PanelConfigurationSelectOption> options = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>();
		options.add(option1);
		options.add(option2);
		
		// The option keys "true" and "false" match the tokenLogin strings. The change handler is
		// the fnc_changeToken function that writeJS generates for this panel id.
		conf.addSelect("tokenLogin", getLabelText("pnl4UserRemoteWorkTaskToken"), this.tokenLogin, options, "fnc_changeToken_" + this.getUniqueId() + "()");
		conf.addInput("user", getLabelText("pnl4UserRemoteWorkTaskUser"),userLogin, "true".equals(tokenLogin));
		conf.addPassword("password", getLabelText("pnl4UserRemoteWorkTaskPassword"), (!"".equals(password))?ExternalService.decryptApia(password):password,  "true".equals(tokenLogin));
		conf.addCheckbox("openOthTab",getLabelText("pnl4MyOthEnvOpeOthTab"), this.openOthTab);
	}

	/**
	 * Copies the form values into the fields, then writes each one into the owner's parameter map.
	 * It returns REFRESH_CLOSE whether or not saving succeeds.
	 */
	@Override
	public Result configurationApply() {
		// getting inputs.
		PanelConfiguration conf = getConfiguration();
		String _title = conf.getValue("title");
		String _url= conf.getValue("url");
		String _env = conf.getValue("environment");
		String _tokenLogin = conf.getValue("tokenLogin");
		String _user = conf.getValue("user");
		String _password = conf.getValue("password");
		String _openOthTab = conf.getValue("openOthTab"); 	
		
		
		
		this.apiaTitle = _title;
		this.apiaUrl = _url;
		this.envName = _env;
		this.userLogin = _user;
		this.tokenLogin = _tokenLogin;
		// Applies the same override as init, so token mode always stores the session user's id.
		if ("true".equals(tokenLogin)){
			userLogin = getUserData().getUserId();
		}
		// The form password is decrypted with AES and the session pass phrase, then re-encrypted
		// with ExternalService.encryptApia. That result is what the password parameter holds, what
		// init loads and what configure decrypts.
		this.password = ExternalService.encryptApia(AES.decrypt(_password, getUserData().getPassPhrase()));
		// The checkbox string is converted through BooleanUtils.isTrue.
		this.openOthTab = BooleanUtils.isTrue(_openOthTab);
		
		try {
			
			// Each parameter follows the same pattern: update the existing entry, or look up the
			// panel's parameter definition by name and add a new entry. If no definition exists,
			// the value is kept in the field only and is not stored.
			UsrDshPnlParameterVo userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_APIA_TITLE"));
			if (userPanelParameter1!=null) {
				userPanelParameter1.setUsrDshPnlParValue(apiaTitle);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_MY_REMOTE_APIA_TITLE", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PARAM_MY_REMOTE_APIA_TITLE");
					addNewPnlParameter.setUsrDshPnlParValue(apiaTitle);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_URL"));
			if (userPanelParameter1 != null) {
				userPanelParameter1.setUsrDshPnlParValue(apiaUrl);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PNL_PARAM_MY_REMOTE_APIA_URL", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PNL_PARAM_MY_REMOTE_APIA_URL");
					addNewPnlParameter.setUsrDshPnlParValue(apiaUrl);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_ENV"));
			if (userPanelParameter1 != null) {
				userPanelParameter1.setUsrDshPnlParValue(envName);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PNL_PARAM_MY_REMOTE_APIA_ENV", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PNL_PARAM_MY_REMOTE_APIA_ENV");
					addNewPnlParameter.setUsrDshPnlParValue(envName);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_TASKS_TOKEN"));
			if (userPanelParameter1 != null) {
				userPanelParameter1.setUsrDshPnlParValue(tokenLogin);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PARAM_MY_REMOTE_TASKS_TOKEN", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PARAM_MY_REMOTE_TASKS_TOKEN");
					addNewPnlParameter.setUsrDshPnlParValue(tokenLogin);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_USR"));
			if (userPanelParameter1 != null) {
				userPanelParameter1.setUsrDshPnlParValue(userLogin);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PNL_PARAM_MY_REMOTE_APIA_USR", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PNL_PARAM_MY_REMOTE_APIA_USR");
					addNewPnlParameter.setUsrDshPnlParValue(userLogin);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_PWD"));
			if (userPanelParameter1 != null) {
				userPanelParameter1.setUsrDshPnlParValue(password);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PNL_PARAM_MY_REMOTE_APIA_PWD", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PNL_PARAM_MY_REMOTE_APIA_PWD");
					addNewPnlParameter.setUsrDshPnlParValue(password);
				}
			}
			
			userPanelParameter1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_MY_REMOTE_APIA_OTH_TAB"));
			if (userPanelParameter1 != null) {
				// Stores the raw checkbox string rather than the boolean. init treats only the
				// exact text "true" as enabled.
				userPanelParameter1.setUsrDshPnlParValue(_openOthTab);
			} else{
				PnlParameterVo newPnlParameterVo1 = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),"PNL_PARAM_MY_REMOTE_APIA_OTH_TAB", this);
				if (newPnlParameterVo1 != null) {
					UsrDshPnlParameterVo addNewPnlParameter = getOwner().addNewPnlParameter(newPnlParameterVo1.getPnlParId(), "PNL_PARAM_MY_REMOTE_APIA_OTH_TAB");
					addNewPnlParameter.setUsrDshPnlParValue(_openOthTab);
				}
			}
			
		} catch (DogmaException ex) {
			Log.debug(StringUtil.toString(ex));
			ex.printStackTrace();
		} 
		
		return Result.REFRESH_CLOSE;
	}

}
