/*
 * Implements a panel that lists the processes a user may start on a remote web engine and opens a
 * chosen one in a new browser tab. init copies saved owner parameters into the fields. configure
 * shows those fields in a form, and configurationApply reads the form back, re-encrypts the
 * password and writes every setting to the owner's parameters. refresh calls getUserInitProcesses,
 * which queries the URL built by buildRemoteAccessUrl and turns the '#'-separated reply into a
 * list headed by a status code. refresh then turns that list into XML rows or an error message for
 * the browser function emitted by writeJS, so attribute names and cell order must match between
 * the two.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.PanelFacade;
import com.tortezo.execution.ExternalService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

/**
 * Panel that connects to a remote web engine and retrieves the initial
 * processes of the selected types C,A,Z.
 *
 * In this panel the remote access URL is used with the "INIT_PROCESS" action, retrieving a string separated by "#".
 * The first position of that string is one of the codes below
 * If 0: user has credentials and has processes to show, then the rest of the string have to be shown. ej: "0#24;xxx;vvv;null#25;zzz;aaa;img.png"
 * If -1: user has not the credentials necessaries to enter to the remote environment. ej: "-1#DogmaException#1234"
 * If -2: user has specified a remote environment which does not exist
 * If -5: the connection to the remote environment is not allowed
 */
public class RemoteStartProcessPanelClass extends PanelExecutionClass {
  private static final long serialVersionUID = -6124158460198796724L;

  /**
   * Number of processes shown until a saved PARAM_REMOTE_START_PROCESS_CANT value replaces it in
   * init.
   */
  private static final int DEFAULT_AMOUNT = 5;
  /**
   * Widest line, in characters, that wrapTitle builds; titles no longer than this are only
   * escaped, not wrapped.
   */
  private static final int MAX_LINE_LENGTH = 17;
  /**
   * Most lines wrapTitle fills; once the third line overflows, the overflowing word is joined to
   * it and any later words are dropped.
   */
  private static final int MAX_LINES = 3;

  /**
   * When true, the remote query sends sortDesc=true.
   */
  private boolean sorted = false;
  /**
   * Amount of processes to be shown.
   */
  private Integer amount = DEFAULT_AMOUNT;
  /**
   * Each of the three type flags adds one letter (C, A or Z) to the processAction argument of the
   * remote query, while showIcon only decides whether the browser draws each process image.
   */
  private boolean showCreProcess = true;
  private boolean showAltProcess = true;
  private boolean showCanProcess = true;
  private boolean showIcon = true;
  /**
   * Title sent to the browser; an empty string makes the script restore the header text it saved
   * earlier.
   */
  private String title = null;
  private String remoteUrl = "";
  private String envName = "";
  private String userLogin = "";
  /**
   * Password in the encrypted form produced by ExternalService, stored and sent as is; only
   * configure decrypts it, for display.
   */
  private String encryptedPassword = "";
  /**
   * Held as the text 'true' or 'false' because it is saved and compared as text; when 'true', the
   * login becomes the current user's id and buildRemoteAccessUrl adds a security token.
   */
  private String useToken = "false";
  /**
   * Set to true by configurationApply when the amount field cannot be parsed, at the same moment
   * amount becomes null.
   */
  protected boolean allowAll = false;

  @Override
  public void init() {
    // Refresh runs at startup and on every draw, so draw only renders a placeholder and date, and
    // the process list arrives through refresh; going home does not refresh.
    setMustCallRefreshOnStartup(true);
    setMustCallRefreshOnDraw(true);
    setMustCallRefreshOnHome(false);
    // DEFAULTS
    title= "";

    // Each setting is looked up by parameter name, and a missing parameter or null value keeps the
    // field default, so a fresh panel shows five processes, all three types and icons.
    if (getOwner().getParams() != null) {
		      UsrDshPnlParameterVo param;
		param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_PNL_TITLE"));
		// An empty saved title is skipped, so title keeps the empty string set just above.
		if (param != null && param.getUsrDshPnlParValue() != null && !"".equals(param.getUsrDshPnlParValue())) title = param.getUsrDshPnlParValue();

			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_URL"));
			if (param != null && param.getUsrDshPnlParValue() != null) remoteUrl = param.getUsrDshPnlParValue();
			
			 param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_ENV"));
			if (param != null && param.getUsrDshPnlParValue() != null) envName = param.getUsrDshPnlParValue();
		
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_TASKS_TOKEN"));
			if (param != null && param.getUsrDshPnlParValue() != null) useToken = param.getUsrDshPnlParValue();
			

			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_USR"));
			if (param != null && param.getUsrDshPnlParValue() != null) userLogin = param.getUsrDshPnlParValue();
			// Must run after the token setting is read: in token mode the saved user is discarded
			// and the current user's id is used instead.
			if ("true".equals(useToken)) userLogin = getUserData().getUserId();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_PWD"));
			if (param != null && param.getUsrDshPnlParValue() != null) encryptedPassword =  param.getUsrDshPnlParValue();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_CANT"));
			// The count lives in the numeric value slot rather than the text slot used by the
			// other settings; configurationApply writes it back there, possibly as null.
			if (param != null && param.getUsrDshPnlVarValueNum() != null) amount=param.getUsrDshPnlVarValueNum();
			
			 param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_ORDER"));
			// Flags become true only for the exact text 'true'; any other saved text, such as
			// 'TRUE', turns the option off.
			if (param != null && param.getUsrDshPnlParValue() != null) sorted = "true".equals(param.getUsrDshPnlParValue());
			 
			 param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS"));
			if (param != null && param.getUsrDshPnlParValue() != null) showCreProcess = "true".equals(param.getUsrDshPnlParValue());
			 
			 param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS"));
			if (param != null && param.getUsrDshPnlParValue() != null) showAltProcess = "true".equals(param.getUsrDshPnlParValue());
	
			 param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS"));
			if (param != null && param.getUsrDshPnlParValue() != null) showCanProcess = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_ICON"));
			if (param != null && param.getUsrDshPnlParValue() != null) showIcon = "true".equals(param.getUsrDshPnlParValue());
    }
  }
  
  @Override
  public String draw() {
    // Initial markup holds only the no-functionalities label and a date line; the script from
    // writeJS later fills the list from refresh's reply.
    StringBuilder html = new StringBuilder();
    String id = getUniqueId();
    html.append("<div id='info_" + id + "' class='info'>" + getNoFunctionalitiesMessage() + "</div>");
    html.append("<div class='optionsInner'>");
    // The date pattern is the environment's date format and time format joined by a space.
    String fmtDate = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
    html.append("<div id='date_" + id + "' class='date'>" + ApiaTranslator.getDate(DateUtil.getCurrent(), fmtDate) + "</div>");
    html.append("</div>");
    return html.toString();
  }

  @SuppressWarnings("unchecked")
  @Override
  public AjaxFunction refresh(boolean closeAll) {
    // The first element is an Integer status and the remaining elements depend on it; an empty
    // list leaves rows empty and sets no errorMessage.
    Collection results = getUserInitProcesses();
    UserData userData = getUserData();

    String id = getUniqueId();
    String fmtDate = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
    // The rows element is attached before it is filled; the browser function fnc<id>Refresh finds
    // it by the tag name 'rows'.
    Xml rows = new Xml("rows");
    AjaxFunction ajReferralRefresh = new AjaxFunction("fnc" + id + "Refresh");
    ajReferralRefresh.addChild(null, rows);
    if (CollectionUtil.notEmpty(results)) {
      // The status is taken from the front and removed so only payload remains; remove(Object)
      // deletes the first equal element, which is that leading code.
      Integer code = (Integer)results.iterator().next();
      results.remove(code);
      // Status 0 means the remaining elements are ProcessVo objects to turn into rows.
      if (code != null && code == 0) {
        int count = 0;
        for (Iterator iterator = results.iterator(); iterator.hasNext();) {
          ProcessVo initProcess = (ProcessVo) iterator.next();
          if (initProcess == null) continue;
          // Five cells in the order the script reads them by position: id, wrapped HTML title,
          // plain title used as tooltip, description (read by the script into entId), image file
          // name.
          Collection cells = new ArrayList();
          cells.add(new AjaxCell(StringUtil.toString(initProcess.getProId())));
          cells.add(new AjaxCell(wrapTitle(initProcess.getProTitle())));
          cells.add(new AjaxCell(initProcess.getProTitle()));
          cells.add(new AjaxCell(initProcess.getProDesc()));
          cells.add(new AjaxCell(initProcess.getImgPath()));
          rows.addChild(null, new AjaxRow(cells));

          count++;
          // Stops after amount rows; with amount null, every process becomes a row. Example:
          // amount 5 and eight processes give five rows.
          if (amount!=null && amount==count) {
            break;
          }
        }
        // The remote query asks for amount+1 processes, so receiving more than amount shows that
        // more exist. Example: amount 5 and six processes returned gives 5 < 6, so moreToShow is
        // true; exactly five gives false.
        ajReferralRefresh.addProperty("moreToShow", amount!=null && amount<CollectionUtil.size(results));
      }  else {
    	  
		// Payload strings are HTML-escaped before going into the label, because the script inserts
		// errorMessage as HTML.
		Iterator it= results.iterator();
		if (code==-1){
		
          // Code -1 carries the two strings that followed it in the reply, and they fill <TOK1>
          // and <TOK2> of the login warning label.
          String user = escapeHtml((String) it.next());
          String pass = escapeHtml((String) it.next());
      	ajReferralRefresh.addProperty("errorMessage", (Object) LabelManager.getName(userData,"msgRemPanWrnLogin").replace("<TOK1>", String.valueOf(user)).replace("<TOK2>", String.valueOf(pass)));
		}else if (code==-2){
			// Code -2 carries one string, which fills <TOK1> of the missing-environment label.
			String processCode = escapeHtml((String) it.next());
		 	ajReferralRefresh.addProperty("errorMessage", (Object) LabelManager.getName(userData,"msgRemPanEnvNoExist").replace("<TOK1>", String.valueOf(processCode)));
		}else if (code==-3){
		  	// Code -3 comes from a failed connection, -5 from the remote side refusing it and -6
		  	// from a success reply with no processes; none carries payload, and any other code
		  	// adds no message.
		  	ajReferralRefresh.addProperty("errorMessage", (Object) getLabelText("msgPnlConError"));
		}else if (code==-5){
		  	ajReferralRefresh.addProperty("errorMessage", (Object) getLabelText("msgPnlConNotAllowed"));
		}else if (code==-6){
		  	ajReferralRefresh.addProperty("errorMessage", (Object) getLabelText("pnl27StartProcessFunctionality"));
		}
      }
    }

    // These attributes are sent for every status; the script reads them from the call element by
    // these exact names.
    ajReferralRefresh.addProperty("closeAll", closeAll);
    ajReferralRefresh.addProperty("title", (Object) title);
    ajReferralRefresh.addProperty("id", (Object) getUniqueId());
    ajReferralRefresh.addProperty("apiaUrl", (Object) remoteUrl);
    ajReferralRefresh.addProperty("envName", (Object) envName);
    ajReferralRefresh.addProperty("showIcon", showIcon);
    ajReferralRefresh.addProperty("date", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), fmtDate));
    // The login and the still-encrypted password go to the browser so each process link can pass
    // them on to open.jsp.
    ajReferralRefresh.addProperty("user", (Object) userLogin);
    ajReferralRefresh.addProperty("password", (Object) encryptedPassword);
    return ajReferralRefresh;
  }
  
  

  /**
   * Retrieves the user's Initial Process that can been started in the specified remote environment (by the user credentials).
   * In case of not user authorization for the remote environment, retrieves for its first position the value -1.
   * In case of a non-existant remote environment retrieves for its first position the value -2.
   * In case of no response from the remote environment retrieves for its first position the value -3.
   * @return The first position in the collection indicates if there is an error with the remote connection, it can has the value <b> 0=Ok, -1=DogmaException, -2=Non-existent environment, -3=Connection Error, -5=Connection not allowed, -6=No processes</b>
   */
  public Collection getUserInitProcesses() {
    // taskType: C:Initial- A:Alternative- Z:Cancel
    Collection results  = new ArrayList();
	// A URL that is empty or malformed throws MalformedURLException, which is an IOException, so
	// it also ends as status -3 below.
	try {
		// buildRemoteAccessUrl reads the current fields, so settings set by configurationApply
		// apply to the next query.
		URL queryUrl = new URL(buildRemoteAccessUrl());
	    URLConnection yc = queryUrl.openConnection();
	    BufferedReader in = new BufferedReader( new InputStreamReader(  yc.getInputStream()));
	    String inputLine;
	    StringBuilder responseBuffer = new StringBuilder();
	    while ((inputLine = in.readLine()) != null) responseBuffer.append(inputLine);
	    in.close();
	    
	    /* RESPONSE: 0#24;xxx;vvv;null#25;zzz;aaa;img.png */
	    String[] response = StringUtil.split(responseBuffer.toString(), "#");
        // Example: '0#24;xxx;vvv;null' gives [0, process 24 with image procicon.png], while a bare
        // '0' gives [-6].
        if ("0".equals(response[0])) {
          if (response.length>1) { // There is inputProcess
        	results.add(0);
        	for (int i = 1; i < response.length; i++) {
	        	 // ID, TITLE, DESCRIPTION, IMAGE
		           String[] data = StringUtil.split(response[i], ";");
		           ProcessVo initProcess=new ProcessVo();
		           // The first ';' field must be numeric; otherwise Integer.valueOf throws
		           // NumberFormatException, which the IOException handler below does not catch.
		           initProcess.setProId(Integer.valueOf(data[0]));
		           initProcess.setProTitle(data[1]);
		           initProcess.setProDesc(data[2]);
		           String imgPath = "procicon.png";
		           // The literal text 'null' marks a process with no image of its own, which then
		           // falls back to procicon.png.
		           if (!"null".equals(data[3])) imgPath = data[3];
		           initProcess.setImgPath(imgPath);
		           results.add(initProcess);
			}
          } else {
        	  // User has no Initial inputProcess to start
        	  results.add(-6);
          }
        } else if ("-1".equals(response[0])) {
      	  // DogmaException
      	  results.add(-1);
      	  // A -1 reply is read as having two more '#' fields, copied as strings for refresh's
      	  // login warning.
      	  results.add(response[1]);
      	  results.add(response[2]);
        } else if ("-2".equals(response[0])) {
      	  results.add(-2);
      	  results.add(response[1]);
        } else if ("-5".equals(response[0])) {
      	  // Any other leading value adds nothing, so refresh gets an empty list and shows neither
      	  // rows nor a message.
      	  results.add(-5);
        }
        return results;
		
	} catch (IOException e) {
		// Any connection or reading failure yields a list holding only -3.
		results.add(-3);
		return results;
	}

  }

  /**
   * Splits a title into at most three lines of up to 17 characters joined by <br>, escaping each
   * line. Example: 'Purchase order approval flow' (28 chars) gives 'Purchase order' (14); adding
   * 'approval' would make 23, so it starts line two, and 'approval flow' (13) still fits.
   */
  private String wrapTitle(String title) {
    if (StringUtil.isEmpty(title)) return "";
    if (title.length() <= MAX_LINE_LENGTH) return escapeHtml(title);

    String[] words = StringUtil.split(title, " ");
    String[] lines = new String[MAX_LINES];
    // Initialize lines
    for (int i = 0; i < MAX_LINES; i++)
      lines[i] = "";
    // If first word is too big return it
    if (words[0].length() > MAX_LINE_LENGTH) {
      // A first word longer than a line is returned alone, so the rest of the title is dropped.
      return escapeHtml(words[0]);
    }
    // lineIndex counts from 1, and lines[lineIndex - 1] is the line being filled.
    int lineIndex = 1;
    for (int i = 0; i < words.length; i++) {
      // A separating space is counted only when the current line already has text.
      if ((lines[lineIndex - 1] + (StringUtil.isEmpty(lines[lineIndex - 1]) ? "" : " ") + words[i]).length() <= MAX_LINE_LENGTH) {
        // Fits in the line - Just add the word
        lines[lineIndex - 1] = lines[lineIndex - 1] + (StringUtil.isEmpty(lines[lineIndex - 1]) ? "" : " ") + words[i];
      } else if (words[i].length() > MAX_LINE_LENGTH) {
        // Does not fit - Go to next line
        if (lineIndex < MAX_LINES) {
          // A word longer than a line goes alone onto the next line, or is joined to the third,
          // and wrapping stops there.
          lineIndex++;
          lines[lineIndex - 1] = lines[lineIndex - 1] + words[i];
          break;
        } else {
          lines[lineIndex - 1] = lines[lineIndex - 1] + words[i];
          break;
        }
      } else {
        // Does not fit - Add it to next line
        if (lineIndex < MAX_LINES) {
          // An ordinary word that does not fit starts the next line; on the third line it is
          // joined on directly and wrapping stops, so that line can pass 17 characters.
          lineIndex++;
          lines[lineIndex - 1] = lines[lineIndex - 1] + words[i];
        } else {
          lines[lineIndex - 1] = lines[lineIndex - 1] + words[i];
          break;
        }
      }
    }

    // Empty second and third lines are left out, so no trailing <br> appears.
    String result = escapeHtml(lines[0]);
    if (StringUtil.notEmpty(lines[1])) result += "<br>" + escapeHtml(lines[1]);
    if (StringUtil.notEmpty(lines[2])) result += "<br>" + escapeHtml(lines[2]);
    return result;
  }

  /**
   * Replaces the five HTML-special characters &, <, >, double and single quote with entities; null
   * input returns null.
   */
  private static String escapeHtml(String text) {
    if (text == null) return null;
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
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

  /**
   * Label for draw's placeholder; refresh uses the same label key as its -6 message.
   */
  public String getNoFunctionalitiesMessage() {
    return getLabelText("pnl27StartProcessFunctionality");
  }

  /**
   * Builds the GET URL for the INIT_PROCESS query; processAction joins the letters of the enabled
   * types, so all three give 'CAZ', only alternative and cancel give 'AZ', and none gives an empty
   * value.
   */
  private String buildRemoteAccessUrl() {
	String txActions ="";
	if (showCreProcess)  txActions="C";
	if (showAltProcess)  txActions+="A";
    if (showCanProcess)  txActions+="Z";
		  	
	  	String urlService ="";
	  	
		// Token mode adds the key from getSecServerData and omits encryptedPass=true, while the
		// other branch marks the password as encrypted.
		if ("true".equals(useToken)){
			String secKey = getSecServerData();
			 // maxCant asks for one more than amount so refresh can detect more processes, or
			 // Integer.MAX_VALUE when amount is null; the trailing millisecond timestamp makes
			 // each request URL differ.
			 urlService = remoteUrl + "/page/externalAccess/remoteAccess.jsp?token="+secKey+"&userLogin=" + userLogin + "&userPass=" + encryptedPassword + "&envName=" + envName
	            + "&maxCant="+(amount != null ? amount+1 : Integer.MAX_VALUE) + "&sortDesc="+sorted + "&action=INIT_PROCESS&processAction="+txActions+"&timestamp=" + new GregorianCalendar().getTime().getTime();
			
		}else{
			 urlService = remoteUrl + "/page/externalAccess/remoteAccess.jsp?"+ "userLogin=" + userLogin + "&userPass=" + encryptedPassword
			 	+"&encryptedPass=true&envName=" + envName + "&maxCant="+(amount != null ? amount+1 : Integer.MAX_VALUE) +"&sortDesc="+ sorted + "&action=INIT_PROCESS&processAction="+txActions+"&timestamp=" + new GregorianCalendar().getTime().getTime();
		}
		return urlService;
	
  }
  
  /**
   * The panel produces no RSS items, XML, chart or extra CSS, so these hooks return null.
   */
  @Override
  public Collection<RssItem> generateRssInformation() {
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
  public String writeCSS() {
    return null;
  }

  @Override
  public String writeJS() {
    // Returns three browser functions named with the panel's unique id: fnc<id>Refresh renders
    // refresh's reply, fncOpen_<id> opens one process, and fnc_changeToken_<id> is the form
    // handler that configure registers.
    StringBuilder code = new StringBuilder();
    String id = getUniqueId();

    code.append("function fnc" + id + "Refresh() {" + "\r\n");
    code.append(" var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
    code.append("\tvar id = ajaxCallXml.getAttribute(\"id\");\r\n");
    code.append(" var title = ajaxCallXml.getAttribute(\"title\");\r\n");
    code.append(" var apiaUrl = ajaxCallXml.getAttribute(\"apiaUrl\");\r\n");
    code.append(" var envName = ajaxCallXml.getAttribute(\"envName\");\r\n");
    code.append(" var user = ajaxCallXml.getAttribute(\"user\");\r\n");
    code.append(" var password = ajaxCallXml.getAttribute(\"password\");\r\n");
    code.append(" var errorMessage = ajaxCallXml.getAttribute(\"errorMessage\");\r\n");
    code.append(" var htmlDiv = $('" + id + "Content');"+ "\r\n");
    // The content div is cleared first, so repeated refreshes replace the list instead of stacking
    // rows.
    code.append(" htmlDiv.empty();\r\n");
    code.append("\r\n");
    code.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
    code.append(" var date = ajaxCallXml.getAttribute('date');\r\n");
    code.append(" var showIcon = ajaxCallXml.getAttribute('showIcon');\r\n");
    code.append(" var moreToShow = ajaxCallXml.getAttribute('moreToShow');\r\n");
    code.append(" var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];\r\n");
    code.append(" \r\n");
    code.append(" var rows = xmlRows.getElementsByTagName('row');\r\n");
    code.append(" \r\n");
    code.append(" if (rows != null) {\r\n");
    code.append("  for (var i = 0; i < rows.length; i++) {\r\n");
    code.append("\t\tvar aRow = rows[i];\r\n");
    // Cells are read by position, so the order set in refresh must stay the same.
    code.append("\t\tvar xmlCells = aRow.getElementsByTagName('cell');\r\n");
    code.append("\t\tvar proId = (xmlCells.item(0).firstChild != null) ? xmlCells.item(0).firstChild.nodeValue : null;\r\n");
    code.append("\t\tvar proTitle = xmlCells.item(1).firstChild.nodeValue;\r\n");
    code.append("\t\tvar proTooltip = xmlCells.item(2).firstChild.nodeValue;\r\n");
    code.append("\t\tvar entId = xmlCells.item(3).firstChild.nodeValue;\r\n");
    code.append("\t\tvar imgPath = xmlCells.item(4).firstChild.nodeValue;\r\n");
    code.append("\t\tvar mainDiv = new Element('div');\r\n");
    code.append("\t\tmainDiv.addClass('functionality');\r\n");
    code.append("\t\tmainDiv.proTitle = proTitle;\r\n");
    code.append("\t\tmainDiv.proId = proId;\r\n");
    code.append("\t\tmainDiv.fncTooltip = proTooltip;\r\n");
    code.append("\t\tmainDiv.title = proTooltip;\r\n");
    code.append("\t\tmainDiv.set('proId', proId);\r\n");
    code.append("\t\tmainDiv.set('entId', entId);\r\n");
    code.append("\t\tmainDiv.set('proTitle', proTooltip);\r\n");
    code.append("\t\tmainDiv.set('apiaUrl', apiaUrl);\r\n");
    code.append("\t\tmainDiv.set('env', envName);\r\n");
    code.append("\t\tmainDiv.set('user', user);\r\n");
    code.append("\t\tmainDiv.set('pass', password);\r\n");
    // The click handler reads its values back from the element itself, so each row opens its own
    // process with the panel's connection data.
    code.append("\t\tmainDiv.addEvent('click', function(evt) { fncOpen_" + id + "(this.get('apiaUrl'), this.get('env'), this.get('user'), this.get('pass'), this.get('proTitle'), this.get('proId'), this.get('entId')); });" + "\r\n");
    // Images load from the remote engine's uploaded-images path; no image is drawn when showIcon
    // is not 'true' or the path is empty or 'null'.
    code.append("\t\tif (showIcon == 'true' && imgPath != '' && imgPath != 'null') new Element('img', {src: apiaUrl + '/images/uploaded/' + imgPath, width: '32px'}).inject(mainDiv);\r\n");
    code.append("\t\tnew Element('div', {html: proTitle, 'class': 'name'}).inject(mainDiv);\r\n");
    code.append("\t\tmainDiv.inject(htmlDiv);\r\n");
    code.append("  }\r\n");
    code.append("}\r\n");
    // When a title arrives, the header's first text is kept once in originalTitle before being
    // replaced, so a later empty title restores it.
    code.append("\tvar htmlTitle = $(id + 'Title' );\r\n");
    code.append(" if (title != '') {\r\n");
    code.append("\t\tif (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;\r\n");
    code.append("\t\thtmlTitle.innerHTML = title;\r\n");
    code.append(" } else if (htmlTitle.originalTitle) {\r\n");
    code.append("\t\thtmlTitle.innerHTML = htmlTitle.originalTitle;\r\n");
    code.append(" }\r\n");
    code.append(" new Element('div', {'class': 'clear'}).inject(htmlDiv);\r\n");
    // The more-processes label is written into the script when writeJS runs rather than sent with
    // each refresh.
    code.append(" if (moreToShow == 'true') new Element('div', {'class': 'info', html: '" +  getLabelText("pnl2AbstractFunctionalityMoreFnc") +"'}).inject(htmlDiv);" + "\r\n");
    code.append(" new Element('div', {'class': 'date', html: date}).inject(new Element('div.optionsInner').inject(htmlDiv));\r\n");
    
    // errorMessage is null when refresh set no message, since getAttribute returns null for a
    // missing attribute.
    code.append(" if (errorMessage!=null) {\r\n");
    code.append(" new Element('div', {'class': 'info', html: errorMessage}).inject(htmlDiv);\r\n");
    code.append(" } \r\n");

    // closeAll comes from refresh's argument and was turned into a boolean by comparing with
    // 'true'.
    code.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
    code.append("}\r\n");
    code.append("function fncOpen_" + id + "(apiaUrl, env, user, pass, proTitle, proId, entId) {" + "\r\n");
	// With no stored password the link also carries the security key; in both branches the session
	// token id and the timestamp are fixed into the script text when writeJS runs.
	if ("".equals(encryptedPassword)){
		String secKey = getSecServerData();
		code.append("\tvar url = apiaUrl + '/page/externalAccess/open.jsp?token="+secKey+"&env=' + env + '&user=' + user + '&pass=' + pass + '&type=P&entCode=' + entId + '&proCode=' + proId + '&encryptedPass=true&onFinish=101&tokenId="+getUserData().getTokenId()+"&timestamp=" + new GregorianCalendar().getTime().getTime()+"';" + "\r\n");

	}else
		code.append("\tvar url = apiaUrl + '/page/externalAccess/open.jsp?env=' + env + '&user=' + user + '&pass=' + pass + '&type=P&entCode=' + entId + '&proCode=' + proId + '&encryptedPass=true&onFinish=101&tokenId="+getUserData().getTokenId()+"&timestamp=" + new GregorianCalendar().getTime().getTime()+"';" + "\r\n");
	// Opens the remote page in a new tab labelled with the plain, unwrapped process title.
	code.append("\tTAB_CONTAINER.addNewTab(proTitle, url);\r\n");
    code.append("}\r\n");
    // In token mode it locks the user and password inputs, fills the user with the current user's
    // id and clears the password; otherwise it unlocks both, matching what configurationApply does
    // with useToken.
    code.append("function fnc_changeToken_" + getUniqueId() + "(){" + "\r\n");
    code.append(" var tokenLogin = $('p_tokenLogin');\r\n");
    code.append(" var user = $('p_user');\r\n");
    code.append(" var password = $('p_password');\r\n");
    code.append(" if(tokenLogin.value =='true'){\r\n");
    code.append("   user.set('readonly',true);\r\n");
    code.append("   password.set('readonly',true);\r\n");
    code.append("   user.addClass('readonly');\r\n");
    code.append("   password.addClass('readonly');\r\n");
    code.append("   user.set('value','"+getUserData().getUserId()+"');" + "\r\n");
    code.append("   password.set('value','');\r\n");
    code.append(" } else {\r\n");
    code.append("   user.set('readonly',false);\r\n");
    code.append("   password.set('readonly',false);\r\n");
    code.append("   user.removeClass('readonly');\r\n");
    code.append("   password.removeClass('readonly');\r\n");
    code.append(" }\r\n");
    code.append("}");
    return code.toString();
  }

  @Override
  public void configure() {
    // Rebuilds the form from the current fields; removeAll drops inputs left by an earlier call.
    PanelConfiguration pc = getConfiguration();
    pc.removeAll();

    pc.addInput("title", getLabelText("pnl3Title"), title);
    pc.addInput("url", getLabelText("pnl4UserRemoteWorkTaskURL"), remoteUrl);
    pc.addInput("environment", getLabelText("pnl4UserRemoteWorkTaskEnvironment"), envName);
    
    final PanelConfiguration.PanelConfigurationSelectOption yesSelectOption = new PanelConfiguration.PanelConfigurationSelectOption("true",  getLabelText("lblYes"));
	final PanelConfiguration.PanelConfigurationSelectOption noSelectOption =  new PanelConfiguration.PanelConfigurationSelectOption("false", getLabelText("lblNo"));
	ArrayList optionList = new ArrayList();
	optionList.add(yesSelectOption);
	optionList.add(noSelectOption);           
    // Changing this select runs fnc_changeToken_<id> from writeJS, and the options carry the same
    // 'true' and 'false' text that useToken holds.
    pc.addSelect("tokenLogin", getLabelText("pnl4UserRemoteWorkTaskToken"), useToken, optionList, "fnc_changeToken_" + getUniqueId() + "()" ); 
    // The extra flag is true only in token mode, matching the read-only state that the change
    // handler sets on the user input.
    pc.addInput("user", getLabelText("pnl4UserRemoteWorkTaskUser"), userLogin, "true".equals(useToken));
    
    // A stored password is decrypted for display; an empty one is passed through without
    // decrypting.
    pc.addPassword("password", getLabelText("pnl4UserRemoteWorkTaskPassword"), !"".equals(encryptedPassword) ? ExternalService.decryptApia(encryptedPassword) : encryptedPassword, "true".equals(useToken));
    pc.addCheckbox("showCreProcess", getLabelText("pnl4RemStartProShoCreProcess"), showCreProcess);
    pc.addCheckbox("showAltProcess", getLabelText("pnl4RemStartProShoAltProcess"), showAltProcess);
    pc.addCheckbox("showCanProcess", getLabelText("pnl4RemStartProShoCanProcess"), showCanProcess);
    pc.addCheckbox("sorted", getLabelText("pnl4RemStartProCnfOrder"), sorted);
    pc.addCheckbox("showIcon", getLabelText("pnl3AbstractFunctionalityShowIcon"), showIcon);
    
    // A null amount, meaning no limit, shows as an empty field.
    if (amount!=null) pc.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), amount.toString());
    else pc.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), "");
  }

  @SuppressWarnings("deprecation")
  @Override
  public Result configurationApply() {
    // Reads every form field into the fields, saves each one to the owner's parameters and asks
    // for a content reload, which triggers refresh with the new settings.
    PanelConfiguration pc = getConfiguration();
    String newTitle = pc.getValue("title");
    String newUrl = pc.getValue("url");
    String newEnvironment = pc.getValue("environment");
    String newUseToken = pc.getValue("tokenLogin");
    String newUser = pc.getValue("user");
    String newPassword = pc.getValue("password");
    String newSorted = pc.getValue("sorted");
    String newAmount = pc.getValue("amount");
    String newSCP = pc.getValue("showCreProcess");
    String newSAP = pc.getValue("showAltProcess");
    String newSCAP = pc.getValue("showCanProcess");
    String newSI = pc.getValue("showIcon");
    
    this.title = newTitle;
    this.remoteUrl= newUrl;
    this.envName= newEnvironment;
    this.userLogin = newUser;
    this.useToken= newUseToken;
    // Token mode replaces whatever user was typed, as init does.
    if ("true".equals( useToken)) this.userLogin =getUserData().getUserId();
    // The form password arrives AES-encrypted with the user's pass phrase; it is decrypted with
    // that phrase, then re-encrypted with ExternalService into the form that init loads and
    // buildRemoteAccessUrl sends.
    this.encryptedPassword = ExternalService.encryptApia(AES.decrypt(newPassword, getUserData().getPassPhrase()));
    this.sorted = "true".equals(newSorted);
    this.showCreProcess = "true".equals(newSCP);
    this.showAltProcess = "true".equals(newSAP);
    this.showCanProcess = "true".equals(newSCAP);
    this.showIcon = "true".equals(newSI);
    // An empty title is replaced by a label text before saving, unlike init, which keeps it empty.
    if (StringUtil.isEmpty(title)) {
      title = getLabelText("titPnlMyRemoteTasks");
    }
    try {
      // Text that is not a number, including an empty field, leaves amount null, meaning every row
      // is shown. Example: '10' gives 10, 'abc' gives null and sets allowAll.
      amount = Integer.valueOf(newAmount);
      allowAll=false;
    } catch (Exception e) {
      allowAll = true;
      amount = null;
    }
    
    try {
      UsrDshPnlParameterVo param;
      // Each setting is saved the same way: update the user's existing parameter, or else look up
      // the panel parameter definition by name and add a user parameter for it; with no definition
      // the setting is not saved.
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_PNL_TITLE"));
      if (param != null) {
        param.setUsrDshPnlParValue(title);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_PNL_TITLE", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_PNL_TITLE");
          param.setUsrDshPnlParValue(title);
        }
      }

      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_URL"));
      if (param != null) {
        param.setUsrDshPnlParValue(remoteUrl);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_URL", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_URL");
          param.setUsrDshPnlParValue(remoteUrl);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_ENV"));
      if (param != null) {
        param.setUsrDshPnlParValue(envName);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_ENV", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_ENV");
          param.setUsrDshPnlParValue(envName);
        }
      }

      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_TASKS_TOKEN"));
      if (param != null) {
        param.setUsrDshPnlParValue(useToken);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_MY_REMOTE_TASKS_TOKEN", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_MY_REMOTE_TASKS_TOKEN");
          param.setUsrDshPnlParValue(useToken);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_USR"));
      if (param != null) {
        param.setUsrDshPnlParValue(userLogin);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_USR", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_USR");
          param.setUsrDshPnlParValue(userLogin);
        }
      }

      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_PWD"));
      if (param != null) {
        param.setUsrDshPnlParValue(encryptedPassword);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_PWD", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_PWD");
          param.setUsrDshPnlParValue(encryptedPassword);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_CANT"));
      if (param != null) {
        // The count goes in the numeric slot that init reads, and null is stored when there is no
        // limit.
        param.setUsrDshPnlVarValueNum(amount);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_CANT", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_CANT");
          param.setUsrDshPnlVarValueNum(amount);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_ORDER"));
      if (param != null) {
        // Flags are saved as 'true' or 'false', the exact text that init compares with.
        param.setUsrDshPnlParValue(""+sorted);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_ORDER", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_ORDER");
          param.setUsrDshPnlParValue(""+sorted);
        }
      }

      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS"));
      if (param != null) {
        param.setUsrDshPnlParValue(""+showCreProcess);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS");
          param.setUsrDshPnlParValue(""+showCreProcess);
        }
      }

      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS"));
      if (param != null) {
        param.setUsrDshPnlParValue(""+showAltProcess);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS");
          param.setUsrDshPnlParValue(""+showAltProcess);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS"));
      if (param != null) {
        param.setUsrDshPnlParValue(""+showCanProcess);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS");
          param.setUsrDshPnlParValue(""+showCanProcess);
        }
      }
      
      param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_REMOTE_START_PROCESS_SHOW_ICON"));
      if (param != null) {
        param.setUsrDshPnlParValue(""+showIcon);
      } else {
        PnlParameterVo paramVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_REMOTE_START_PROCESS_SHOW_ICON", this);
        if (paramVo != null) {
          param = getOwner().addNewPnlParameter(paramVo.getPnlParId(), "PARAM_REMOTE_START_PROCESS_SHOW_ICON");
          param.setUsrDshPnlParValue(""+showIcon);
        }
      }
    } catch (DogmaException e) {
      // A DogmaException is logged and skips the remaining settings; the fields already hold the
      // new values and RELOAD_CONTENT is still returned.
      Log.debug(StringUtil.toString(e));
      e.printStackTrace();
    }
    return Result.RELOAD_CONTENT;
  }

  @Override
  public Result newLocation() {
    // Moving the panel only reloads its content.
    return Result.RELOAD_CONTENT;
  }

  @Override
  public Result action(HashMap<String, String> params) {
    // The panel handles no custom actions and returns null for any parameters.
    return null;
  }

}
