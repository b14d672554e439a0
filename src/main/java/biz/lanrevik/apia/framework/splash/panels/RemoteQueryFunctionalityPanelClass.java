/*
 * Shows a dashboard panel that lists queries fetched over HTTP from a remote server, and each
 * entry opens its query in a new tab when clicked. init loads the saved panel parameters into the
 * instance fields, and configure and configurationApply edit and persist those same fields.
 * refresh calls getRemoteQueries, which builds the request URL with buildRemoteUrl and parses the
 * plain-text reply into a status map. refresh then turns that map into an AjaxFunction holding one
 * row per query plus named properties. The client function that writeJS generates reads those
 * property names and row cells by position to rebuild the panel's HTML, while draw only renders a
 * placeholder message and the date.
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

import com.tortezo.core.PanelFacade;
import com.tortezo.execution.ExternalService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.QueryVo;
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

import org.jfree.chart.JFreeChart;

/**
 * Panel state lives in the instance fields below. init fills them from stored parameters and
 * configurationApply fills them from the configuration form, and every request and generated
 * script reads them.
 */
public class RemoteQueryFunctionalityPanelClass extends PanelExecutionClass {

	private static final long 			serialVersionUID	= -1654865188005958617L;
	
	/**
	 * Number of rows shown when no amount parameter is stored. configurationApply can replace it
	 * with null, which removes the cap.
	 */
	private static final int DEFAULT_AMOUNT = 5;
	
	/** Maximum length of title */
	private static final int MAX_TITLE_LENGTH = 17;
	/** Maximum number of lines it can occupy in the screen */
	private static final int MAX_TITLE_LINES = 3;
	
	private String title = "";
	private boolean sorted = true;
	private boolean showIcon = true;
	/**
	 * null means no cap: the request asks for Integer.MAX_VALUE rows, refresh never stops early
	 * and moreToShow is false.
	 */
	private Integer amount = DEFAULT_AMOUNT;
	/**
	 * Kept as a string, and only the exact value "true" switches to token login. In that mode the
	 * session user replaces user and the request carries a token.
	 */
	private String tokenLogin ="false";
	private String url = "";
	
	private String environment = "";
	private String user = "";
	/**
	 * After configurationApply this holds the password as encrypted by ExternalService. configure
	 * decrypts it for display, and it is sent unchanged to the remote server and to the client
	 * script.
	 */
	private String password = "";
	
	/** Indicates if amount is fixed or not. Always overwritten in configurationApply */
	protected boolean allowAll = false;
	
	/**
	 * Default status put in the map before the request. It remains when the reply is empty or its
	 * first token matches no known code, and refresh then adds no errorMessage.
	 */
	private static final Integer ERROR_UNKNOWN = -990;
	
	/**
	 * Codes -1, -2 and -5 come from the first '#'-separated token of the remote reply. -3 is set
	 * locally on IOException, and -6 when the reply is "0" with no query entries.
	 */
	private static final Integer STATUS_OK = 0;
	private static final Integer ERROR_LOGIN = -1;
	private static final Integer ERROR_ENV_NOT_FOUND = -2;
	private static final Integer ERROR_CONNECTION = -3;
	private static final Integer ERROR_NOT_ALLOWED = -5;
	private static final Integer ERROR_NO_QUERIES = -6;
	
	@Override
	public void init() {
		// The markup from draw holds only a placeholder and the date, and query rows come only
		// from refresh, so refresh is requested on startup and on draw.
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		this.setMustCallRefreshOnHome(false);
		title = "";
		// A missing or null parameter keeps the current field value, so the field initializers act
		// as defaults. Only title is reset here, and it also requires a non-empty stored value.
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo paramTitle = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_TITLE));
			if (paramTitle != null && paramTitle.getUsrDshPnlParValue()!=null && !"".equals(paramTitle.getUsrDshPnlParValue())) {
				title = paramTitle.getUsrDshPnlParValue();
			}
			UsrDshPnlParameterVo paramUrl = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_URL));
			if (paramUrl !=null && paramUrl.getUsrDshPnlParValue()!=null){
				url = paramUrl.getUsrDshPnlParValue();
			}
			UsrDshPnlParameterVo paramEnv = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_ENV));
			if (paramEnv != null && paramEnv.getUsrDshPnlParValue()!=null){
				environment = paramEnv.getUsrDshPnlParValue();
			}
			// This literal equals PANEL_PARAM_TOKEN, the key configurationApply writes, so the two
			// must stay the same.
			UsrDshPnlParameterVo paramToken=getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_REMOTE_TASKS_TOKEN"));
			if (paramToken!= null && paramToken.getUsrDshPnlParValue()!= null){
				tokenLogin = paramToken.getUsrDshPnlParValue();
			}
			
			UsrDshPnlParameterVo paramUser = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_USER));
			if (paramUser != null && paramUser.getUsrDshPnlParValue()!=null){
				user = paramUser.getUsrDshPnlParValue();
			}
			// With token login the stored user is ignored and the current session user is used,
			// matching what configurationApply stores in that mode.
			if ("true".equals(tokenLogin)){
				user = getUserData().getUserId();
			}
			UsrDshPnlParameterVo paramPass = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_PASS));
			if (paramPass != null && paramPass.getUsrDshPnlParValue()!=null){
				password = paramPass.getUsrDshPnlParValue();
			}
			UsrDshPnlParameterVo paramAmount = getOwner().getParams().get(	getOwner().getPnlParamUniqueId(PANEL_PARAM_AMOUNT));
			// Amount is read from the parameter's numeric value, not its string value, matching
			// setUsrDshPnlVarValueNum in configurationApply.
			if (paramAmount != null && paramAmount.getUsrDshPnlVarValueNum() != null) {
				amount = paramAmount.getUsrDshPnlVarValueNum();
			}
			
			UsrDshPnlParameterVo paramSorted = getOwner().getParams().get(	getOwner().getPnlParamUniqueId(PANEL_PARAM_SORTED));
			if (paramSorted != null && paramSorted.getUsrDshPnlParValue() != null) {
				// Any stored value other than "true" turns sorting off, and the same holds for
				// showIcon below.
				sorted = "true".equals(paramSorted.getUsrDshPnlParValue());
			}
			
			UsrDshPnlParameterVo paramShowIcon =getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_SHOW_ICON));
			if (paramShowIcon != null && paramShowIcon.getUsrDshPnlParValue() != null) {
				showIcon = "true".equals(paramShowIcon.getUsrDshPnlParValue());
			}
		}
	}
	
	@Override
	public String draw() {
		// Builds only the initial markup: an info box with the no-functionalities label and the
		// current date. The query list appears only after refresh.
		StringBuilder response = new StringBuilder();
		String uniqueId = getUniqueId();
		response.append("<div id='info_" + uniqueId + "' class='info'>" + getNoFunctionalitiesMessage() + "</div>");
		response.append("<div class='optionsInner'>");
		// The format is the environment's date pattern and time pattern joined by a space.
		String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		response.append("<div id='date_" + uniqueId + "' class='date'>" + ApiaTranslator.getDate(DateUtil.getCurrent(), format) + "</div>");
		response.append("</div>");
		return response.toString();
	}
	
	@Override
	public AjaxFunction refresh(boolean runningFromHome) {
		// The remote request runs synchronously on every refresh. The map always holds errorCode,
		// and holds queries only when errorCode is STATUS_OK.
		HashMap<String, Object> info = getRemoteQueries();

		UserData userData = getUserData();
		
		String uniqueId = getUniqueId();
				
		String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		Xml xmlRemoteQueries = new Xml("rows");
		
		// The name matches the client function writeJS generates, fnc<uniqueId>Refresh.
		AjaxFunction fnc = new AjaxFunction("fnc" + uniqueId + "Refresh");
		// The generated script looks up this 'rows' element by tag name to draw each query.
		fnc.addChild(null, xmlRemoteQueries);
		
		Integer status = (Integer) info.get("errorCode");
		
		if (STATUS_OK.equals(status)) {
			Collection<QueryVo> queries = (Collection<QueryVo>) info.get("queries");
			
			int i = 0;
			// Null entries are skipped and do not count toward amount.
			for (QueryVo query : queries) {
				if (query == null) continue;
				
				Collection<AjaxCell> ajaxCells = new ArrayList<AjaxCell>();
				// The tab name falls back to the query name when the title is null or empty.
				String qryTabName = (query.getQryTitle() != null && !"".equals(query.getQryTitle())) ? query.getQryTitle() : query.getQryName();
				// The generated script reads these cells by position: id, wrapped panel label, tab
				// name, image path. Changing the order breaks the client.
				ajaxCells.add(new AjaxCell(StringUtil.toString(query.getQryId())));
				ajaxCells.add(new AjaxCell(wrapTitle(qryTabName)));
				ajaxCells.add(new AjaxCell(qryTabName));
				ajaxCells.add(new AjaxCell(query.getImgPath()));
				
				AjaxRow ajaxRow = new AjaxRow(ajaxCells);
				xmlRemoteQueries.addChild(null, ajaxRow);

				i++;
				// i counts emitted rows, so with amount 5 the loop stops after the fifth row. An
				// amount of zero or below never equals i here, so all rows are shown.
				if (amount != null && amount.intValue() == i) break;
			}
			// buildRemoteUrl requests amount + 1 rows, so an extra row signals that more exist.
			// With amount 5 and six rows received, 5 < 6 gives true; with five or fewer rows it
			// gives false.
			fnc.addProperty("moreToShow", amount != null && amount < CollectionUtil.size(queries));
		} else if (ERROR_LOGIN.equals(status)) {
			String usrLogin = (String) info.get("usrLogin");
			String envName = (String) info.get("envName");
			// The login name and environment from the reply are HTML-escaped before they replace
			// <TOK1> and <TOK2> in the label.
			fnc.addProperty("errorMessage", LabelManager.getName(userData, "msgRemPanWrnLogin").replace("<TOK1>", escapeHtml(usrLogin)).replace("<TOK2>", escapeHtml(envName)));
		} else if (ERROR_ENV_NOT_FOUND.equals(status)) {
			String envName = (String) info.get("envName");
			fnc.addProperty("errorMessage", LabelManager.getName(userData, "msgRemPanEnvNoExist").replace("<TOK1>", escapeHtml(envName)));
		} else if (ERROR_CONNECTION.equals(status)) {
			fnc.addProperty("errorMessage", getLabelText("msgPnlConError"));
		} else if (ERROR_NOT_ALLOWED.equals(status)) {
			fnc.addProperty("errorMessage", getLabelText("msgPnlConNotAllowed"));
		} else if (ERROR_NO_QUERIES.equals(status)) {
			// An empty list uses the same label that draw shows as its placeholder.
			fnc.addProperty("errorMessage", getLabelText("pnl27RemQryFunctionality"));
		}

		// When the refresh comes from home, the generated script closes all panels after
		// redrawing.
		fnc.addProperty("closeAll", runningFromHome);		
		fnc.addProperty("title", title);
		
		fnc.addProperty("id", getUniqueId());
		fnc.addProperty("apiaUrl", url);
		fnc.addProperty("envName", environment);
		fnc.addProperty("date", ApiaTranslator.getDate(DateUtil.getCurrent(), format));
		fnc.addProperty("user", user);
		fnc.addProperty("showIcon", showIcon);
		// user and password go to the client so each row's click handler can put them in the query
		// URL. password is the stored encrypted form.
		fnc.addProperty("password", password);
		return fnc;
	}
	
	/**
	 * Returns a map with errorCode and, depending on the code, queries, usrLogin or envName. In
	 * the reply, '#' separates a status token from the entries, and ';' separates each entry's id,
	 * name, title and image name.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getRemoteQueries() {
		HashMap<String, Object> response = new HashMap<String, Object>();

		response.put("errorCode", ERROR_UNKNOWN);
		try {
			// A malformed URL throws MalformedURLException, which is an IOException, so an empty
			// or bad url setting ends as ERROR_CONNECTION.
			URL apiaUrl = new URL(buildRemoteUrl());
			URLConnection connection = apiaUrl.openConnection();
			// The reader uses the platform default charset, since none is given.
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// Lines are appended without separators, so line breaks in the reply are dropped
			// before splitting.
			StringBuilder content = new StringBuilder();
			String inputLine;
			while ((inputLine = in.readLine()) != null) content.append(inputLine);
			in.close();

			// An empty reply keeps ERROR_UNKNOWN.
			if (content.toString() != null && content.toString().length() > 0) {
				String[] contentSplitted = StringUtil.split(content.toString(), "#");
				// Example: the reply "0#12;Sales;Monthly sales;null" yields one QueryVo with id
				// 12, name Sales, title Monthly sales and the default image.
				if ("0".equals(contentSplitted[0])) {
					if (contentSplitted.length > 1) {
						response.put("errorCode", STATUS_OK);
						Collection<QueryVo> queries = new ArrayList<QueryVo>();
						for (int i = 1; i < contentSplitted.length; i++) {
							String[] queryInfo = StringUtil.split(contentSplitted[i], ";");
							
							QueryVo qry = new QueryVo();
							// Each entry needs at least four ';' fields, the first an integer.
							// Otherwise Integer.valueOf or the array index throws, and since only
							// IOException is caught here, that exception reaches the caller.
							qry.setQryId(Integer.valueOf(queryInfo[0]));
							qry.setQryName(queryInfo[1]);
							qry.setQryTitle(queryInfo[2]);
							String imgPath = "fncConsultas.gif";
							// The literal text "null" in the image field selects the default image
							// name.
							if (!"null".equals(queryInfo[3])) {								
								imgPath = queryInfo[3];								
							}
							qry.setImgPath(imgPath);							
							
							queries.add(qry);
						}
						
						response.put("queries", queries);
					} else {
						response.put("errorCode", ERROR_NO_QUERIES);
					}
				} else if ("-1".equals(contentSplitted[0])) {
					response.put("errorCode", ERROR_LOGIN);
					// A -1 reply is read as "-1#login#environment", and refresh shows both names
					// in its message.
					response.put("usrLogin", contentSplitted[1]);
					response.put("envName", contentSplitted[2]);
				} else if ("-2".equals(contentSplitted[0])) {
					response.put("errorCode", ERROR_ENV_NOT_FOUND);
					response.put("envName", contentSplitted[1]);
				} else if ("-5".equals(contentSplitted[0])) {
					response.put("errorCode", ERROR_NOT_ALLOWED);
				}
			}
			// A first token matching none of the branches arrives here with ERROR_UNKNOWN still
			// set.
			return response;
		} catch (IOException e) {

			// Connection, read and URL errors all map to ERROR_CONNECTION.
			response.put("errorCode", ERROR_CONNECTION);
			return response;
		}
	}
	
	/**
	 * Given a string, it formats it according to apia standards. The result will be a string
	 * with {@link #MAX_TITLE_LINES} lines and {@link #MAX_TITLE_LENGTH} characters in each line as maximum, 
	 * which is represented in the result string with <br> tags.
	 * 
	 * @param title Original title
	 * @return Formatted title
	 */
	private String wrapTitle(String title) {
		// A null or empty title gives an empty string. A title of up to 17 characters is returned
		// escaped on one line.
		if (StringUtil.isEmpty(title)) return "";
		if (title.length() <= MAX_TITLE_LENGTH) return escapeHtml(title); 
		
		String[] originalWords = StringUtil.split(title, " ");
		String[] wrappedTitle = new String[MAX_TITLE_LINES];
		for (int i = 0; i < MAX_TITLE_LINES; i++) {
			wrappedTitle[i] = "";
		}
		
		// If the first word alone exceeds the line length, only that word is returned and the rest
		// of the title is dropped.
		if (originalWords[0].length() > MAX_TITLE_LENGTH) {
			return escapeHtml(originalWords[0]);
		}
		
		// index is the 1-based current line. Each word is tried on that line, with a joining space
		// unless the line is still empty.
		int index = 1;
		for (int i = 0; i < originalWords.length; i++) {
			if ((wrappedTitle[index - 1] + (StringUtil.isEmpty(wrappedTitle[index - 1]) ? "" : " ") + originalWords[i]).length() > MAX_TITLE_LENGTH) {
				// A word longer than a whole line moves to the next line if one is left, then ends
				// wrapping. Any words after it are dropped.
				if (originalWords[i].length() > MAX_TITLE_LENGTH) {			
					if (index < MAX_TITLE_LINES) {
						index++;
						wrappedTitle[index - 1] += originalWords[i];
						break;
					} else {
						wrappedTitle[index - 1] += originalWords[i];
						break;
					}
				} else {
					// A word that fits on a fresh line starts the next line. On the last line it
					// ends wrapping instead, so any words after it are dropped.
					if (index < MAX_TITLE_LINES) {
						index++;
						wrappedTitle[index - 1] += originalWords[i];
					} else {
						wrappedTitle[index - 1] += originalWords[i];
						break;
					}
				}
			} else {
				wrappedTitle[index - 1] += (StringUtil.isEmpty(wrappedTitle[index - 1]) ? "" : " ") + originalWords[i];
			}
		}
		
		// Each line is escaped separately, and the <br> tags are added after escaping so they stay
		// markup.
		String wrappedWord = escapeHtml(wrappedTitle[0]);
		if (StringUtil.notEmpty(wrappedTitle[1])) {
			wrappedWord += "<br>" + escapeHtml(wrappedTitle[1]);
		}
		if (StringUtil.notEmpty(wrappedTitle[2])) {
			wrappedWord += "<br>" + escapeHtml(wrappedTitle[2]);
		}
		return wrappedWord;
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities, and returns null for null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
	 * Both variants send the same list parameters. Token login adds the token from
	 * getSecServerData and no encryptedPass flag, while the other marks the password as encrypted.
	 */
	private String buildRemoteUrl() {
		String retUrl ="";
		
		if ("true".equals(tokenLogin)){
			String tokenInfo = getSecServerData();
			// maxCant is amount + 1 so refresh can tell whether more rows exist, and a null amount
			// asks for Integer.MAX_VALUE. The timestamp is the current time in milliseconds, so
			// each URL differs.
			retUrl =url + "/page/externalAccess/remoteAccess.jsp?token=" + tokenInfo + "&userLogin=" + user + "&userPass=" + password + "&envName=" + environment  + "&maxCant=" + (amount != null ? amount +1 : Integer.MAX_VALUE)
			+ "&sortDesc=" +  sorted + "&action=QUERIES&timestamp=" + new GregorianCalendar().getTime().getTime();
		}else{						
			retUrl = 
					url + "/page/externalAccess/remoteAccess.jsp?userLogin=" + user + "&userPass=" + password + "&encryptedPass=true&envName=" + environment  + "&maxCant=" + (amount != null ? amount +1 : Integer.MAX_VALUE)
					+ "&sortDesc=" +  sorted + "&action=QUERIES&timestamp=" + new GregorianCalendar().getTime().getTime();
		}
		return retUrl;
	}
	
	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public String writeJS() {
		// Generates three client functions: the refresh handler that rebuilds the panel from
		// refresh's response, the opener a clicked row calls, and the handler the configuration
		// select calls. Attribute names read here must match the properties refresh sets.
		StringBuilder js = new StringBuilder();
		String uniqueId = getUniqueId();
		
		// Function to refresh the panel
		js.append("function fnc" + uniqueId + "Refresh() {" + "\r\n");
		js.append(" var ajaxCallXml = getLastFunctionAjaxCall();\r\n");		
		js.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		js.append(" var title = ajaxCallXml.getAttribute(\"title\");\r\n");
		js.append(" var apiaUrl = ajaxCallXml.getAttribute(\"apiaUrl\");\r\n");
		js.append(" var envName = ajaxCallXml.getAttribute(\"envName\");\r\n");
		js.append(" var showIcon = ajaxCallXml.getAttribute('showIcon');\r\n");
		js.append(" var user = ajaxCallXml.getAttribute(\"user\");\r\n");
		js.append(" var password = ajaxCallXml.getAttribute(\"password\");\r\n");
		js.append(" var errorMessage = ajaxCallXml.getAttribute(\"errorMessage\");\r\n");
		// The element with id <uniqueId>Content is emptied first, so each refresh replaces the
		// previous list rather than appending to it.
		js.append(" var htmlDiv = $('" + uniqueId + "Content');" + "\r\n");
		js.append(" htmlDiv.empty();\r\n");
		js.append("\r\n");
		
		js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		js.append(" var date = ajaxCallXml.getAttribute('date');\r\n");
		js.append(" var moreToShow = ajaxCallXml.getAttribute('moreToShow');\r\n");
		js.append(" var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];\r\n");
		js.append(" \r\n");
		js.append(" var rows = xmlRows.getElementsByTagName('row');\r\n");
		js.append(" \r\n");
		js.append(" if (rows != null) {\r\n");
		js.append("  for (var i = 0; i < rows.length; i++) {\r\n");
		js.append("		var aRow = rows[i];\r\n");
		js.append("		var xmlCells = aRow.getElementsByTagName('cell');\r\n");
		
		// Only the id cell is null-checked. The other cells are read by position, in the order
		// refresh writes them.
		js.append("		var qryId = (xmlCells.item(0).firstChild != null) ? xmlCells.item(0).firstChild.nodeValue : null;\r\n");
		js.append("		var qryPanName = xmlCells.item(1).firstChild.nodeValue;\r\n");
		js.append("		var qryTabName = xmlCells.item(2).firstChild.nodeValue;\r\n");
		js.append("		var imgPath = xmlCells.item(3).firstChild.nodeValue;\r\n");
			
		js.append("		var mainDiv = new Element('div');\r\n");
		js.append("		mainDiv.addClass('functionality');\r\n");
		js.append("		mainDiv.qryPanName = qryPanName;\r\n");
		js.append("		mainDiv.qryId = qryId;\r\n");
		js.append("		mainDiv.fncTooltip = qryTabName;\r\n");
		js.append("		mainDiv.title = qryTabName;\r\n");
		// Values are stored on each element so the click handler reads that row's own data through
		// this.get, not the loop variables shared by every iteration.
		js.append("		mainDiv.set('qryId', qryId);\r\n");
		js.append("		mainDiv.set('qryTabName', qryTabName);\r\n");

		js.append("		mainDiv.set('apiaUrl', apiaUrl);\r\n");
		js.append("		mainDiv.set('env', envName);\r\n");
		js.append("		mainDiv.set('user', user);\r\n");
		js.append("		mainDiv.set('pass', password);\r\n");
		
		js.append("		mainDiv.addEvent('click', function(evt) { fncOpen_" + uniqueId + "(this.get('apiaUrl'), this.get('env'), this.get('user'), this.get('pass'), this.get('qryTabName'), this.get('qryId')); });" + "\r\n");
		// The image is shown only when showIcon is 'true' and the image name is neither empty nor
		// 'null'. It is loaded from the remote server's uploaded images path.
		js.append("		if (showIcon == 'true' && imgPath != '' && imgPath != 'null') new Element('img', {src: apiaUrl + '/images/uploaded/' + imgPath, width: '32px'}).inject(mainDiv);\r\n");
		js.append("		new Element('div', {html: qryPanName, 'class': 'name'}).inject(mainDiv);\r\n");
		js.append("		mainDiv.inject(htmlDiv);\r\n");
		js.append("  }\r\n");
		js.append("}\r\n");

		// Write title
		js.append("	var htmlTitle = $(id + 'Title' );\r\n");		
		js.append(" if (title != '') {\r\n");
		// The original title markup is saved once, so an empty configured title restores it
		// instead of leaving the last custom title.
		js.append("		if (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;\r\n");
		js.append("		htmlTitle.innerHTML = title;\r\n");
		js.append(" } else if (htmlTitle.originalTitle) {\r\n");
		js.append("		htmlTitle.innerHTML = htmlTitle.originalTitle;\r\n");
		js.append(" }\r\n");
		
		js.append(" new Element('div', {'class': 'clear'}).inject(htmlDiv);\r\n");
		
		// The notice appears when refresh reported more rows than amount allows.
		js.append(" if (moreToShow == 'true') new Element('div', {'class': 'info', html: '" + getLabelText("pnl2RemQueryMoreFnc") + "'}).inject(htmlDiv);" + "\r\n");
		
		js.append(" new Element('div', {'class': 'date', html: date}).inject(new Element('div.optionsInner').inject(htmlDiv));\r\n");

		// getAttribute returns null when refresh set no errorMessage, as for STATUS_OK and
		// ERROR_UNKNOWN.
		js.append(" if (errorMessage!=null) {\r\n");
		js.append(" new Element('div', {'class': 'info', html: errorMessage}).inject(htmlDiv);\r\n");
		js.append(" } \r\n");
		
		js.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
		js.append("}\r\n");
		
		// Function to open query in another tab
		js.append("function fncOpen_" + uniqueId + "(apiaUrl, env, user, pass, qryTabName, qryId) {" + "\r\n");
		// The token URL or the plain URL is chosen when the script is written, by whether the
		// stored password is empty, not by tokenLogin. The token and timestamp are also fixed at
		// that moment.
		if ("".equals( password)){
			String tokenInfo = getSecServerData();
			js.append("	var url = apiaUrl + '/page/externalAccess/query.jsp?token=" + tokenInfo +"&env=' + env + '&user=' + user + '&pass=' + pass + '&qryId=' + qryId + '&encryptedPass=true&onFinish=4&timestamp=" + new GregorianCalendar().getTime().getTime() + "';"  + "\r\n");

		}else{
			js.append("	var url = apiaUrl + '/page/externalAccess/query.jsp?env=' + env + '&user=' + user + '&pass=' + pass + '&qryId=' + qryId + '&encryptedPass=true&onFinish=4&timestamp=" + new GregorianCalendar().getTime().getTime() + "';"  + "\r\n");
		}
		js.append("	TAB_CONTAINER.addNewTab(qryTabName, url);\r\n");
		js.append("}\r\n");
		
		//Function to change the requested credentials when selecting the token login
		js.append("function fnc_changeToken_" + getUniqueId() + "(){" + "\r\n");
		// When token login is 'true', user and password become read-only, user takes the session
		// user id and password is cleared, mirroring what configurationApply stores.
		js.append(" var tokenLogin = $('p_tokenLogin');\r\n");
		js.append(" var user = $('p_user');\r\n");
		js.append(" var password = $('p_password');\r\n");
		js.append(" if(tokenLogin.value =='true'){\r\n");
		js.append("   user.set('readonly',true);\r\n");
		js.append("   password.set('readonly',true);\r\n");
		js.append("   user.addClass('readonly');\r\n");
		js.append("   password.addClass('readonly');\r\n");
		js.append("   user.set('value','"+getUserData().getUserId()+"');" + "\r\n");
		js.append("   password.set('value','');\r\n");
		js.append(" } else {\r\n");
		js.append("   user.set('readonly',false);\r\n");
		js.append("   password.set('readonly',false);\r\n");
		js.append("   user.removeClass('readonly');\r\n");
		js.append("   password.removeClass('readonly');\r\n");
		js.append(" }\r\n");
		js.append("}");
		
		
		return js.toString();
	}

	@Override
	public String writeCSS() {
		return null;
	}

	@Override
	public void configure() {
		// The form is rebuilt from scratch from the current field values each time.
		PanelConfiguration panel = getConfiguration();
		panel.removeAll();
		panel.addInput("title", getLabelText("pnl3Title"), title);
		panel.addInput("url", getLabelText("pnl4UserRemoteWorkTaskURL"), url);
		panel.addInput("environment", getLabelText("pnl4UserRemoteWorkTaskEnvironment"), environment);
		PanelConfiguration.PanelConfigurationSelectOption yes = new PanelConfiguration.PanelConfigurationSelectOption("true", getLabelText("lblYes"));
		PanelConfiguration.PanelConfigurationSelectOption no = new PanelConfiguration.PanelConfigurationSelectOption("false", getLabelText("lblNo"));
		ArrayList<PanelConfiguration.PanelConfigurationSelectOption> toknOpts = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>();
		
		toknOpts.add(yes);
		toknOpts.add(no);
		// Changing this select runs fnc_changeToken_<uniqueId> from writeJS.
		panel.addSelect("tokenLogin", getLabelText("pnl4UserRemoteWorkTaskToken"), tokenLogin, toknOpts, "fnc_changeToken_" + getUniqueId() + "()");
		panel.addInput("user", getLabelText("pnl4UserRemoteWorkTaskUser"), user, "true".equals(tokenLogin));
		// The stored password is decrypted for display, and an empty value is shown as is. The
		// last argument passes whether token login is on.
		panel.addPassword("password", getLabelText("pnl4UserRemoteWorkTaskPassword"), ("".equals(password)?password:ExternalService.decryptApia(password)), "true".equals(tokenLogin));
		panel.addCheckbox("sorted", getLabelText("pnl4RemQueryCnfOrder"), sorted);
		panel.addCheckbox("showIcon", getLabelText("pnl3AbstractFunctionalityShowIcon"), showIcon);
		// A null amount, meaning no cap, shows as an empty input, which configurationApply turns
		// back into null.
		if (amount != null) {
			panel.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), amount.toString());
		} else {
			panel.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), "");
		}
	}
	
	@Override
	public Result configurationApply() {
		PanelConfiguration panel = getConfiguration();
		String title = panel.getValue("title");
		String url = panel.getValue("url");
		String environment = panel.getValue("environment");
		String tokenLogin=panel.getValue("tokenLogin");
		String user = panel.getValue("user");
		String password = panel.getValue("password");
		String amount = panel.getValue("amount");
		String sorted = panel.getValue("sorted");
		String showIcon= panel.getValue("showIcon");
		
		this.title = title;
		this.url = url;
		this.environment = environment;
		this.user=user;
		this.tokenLogin=tokenLogin;
		// Token login stores the session user id instead of the typed user.
		if ("true".equals(tokenLogin)){
			this.user = getUserData().getUserId();
		}
		// The form sends the password encrypted with the user's pass phrase. It is decrypted with
		// AES, then re-encrypted through ExternalService into the form that configure, the request
		// and the client URL use.
		this.password=ExternalService.encryptApia(AES.decrypt(password, getUserData().getPassPhrase()));
		this.sorted = "true".equals(sorted);
		this.showIcon="true".equals(showIcon);
		// An empty title is replaced by a default label, and that default is what gets persisted.
		if (StringUtil.isEmpty(this.title)) {
			this.title = getLabelText("titPnlMyRemoteTasks");
		}
		
		try {
			// For example, "10" gives 10, while "" or "ten" fails to parse and gives null with
			// allowAll set.
			this.amount = Integer.valueOf(amount);
			this.allowAll = false;
		} catch (Exception e) {
			this.allowAll = true;
			this.amount = null;
		}

		try {
			UsrDshPnlParameterVo p = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_TITLE));
			if (p != null) {
				p.setUsrDshPnlParValue(this.title);
			} else {
				// With no entry yet, the parameter definition is looked up by name. If none
				// exists, the value stays only in the field and is not persisted.
				PnlParameterVo pnlParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_TITLE, this);
				if (pnlParameter != null) {
					p = getOwner().addNewPnlParameter(pnlParameter.getPnlParId(), PANEL_PARAM_TITLE);
					p.setUsrDshPnlParValue(this.title);
				}
			}
			UsrDshPnlParameterVo pnlParParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_URL));
			if (pnlParParam != null) {
				pnlParParam.setUsrDshPnlParValue(url);
			} else {
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_URL, this);
				if (pnlPar != null) {
					pnlParParam = getOwner().addNewPnlParameter(pnlPar.getPnlParId(), PANEL_PARAM_URL);
					pnlParParam.setUsrDshPnlParValue(url);
				}
			}
			UsrDshPnlParameterVo envParParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_ENV));
			if (envParParam != null) {
				envParParam.setUsrDshPnlParValue(environment);
			} else {
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_ENV, this);
				if (pnlPar != null) {
					envParParam = getOwner().addNewPnlParameter(pnlPar.getPnlParId(), PANEL_PARAM_ENV);
					envParParam.setUsrDshPnlParValue(environment);
				}
			}
			// PANEL_PARAM_TOKEN is the same key that init reads as a literal string.
			UsrDshPnlParameterVo tokenLoginParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_TOKEN));
			if (tokenLoginParam != null) {
				tokenLoginParam.setUsrDshPnlParValue(tokenLogin);
			} else {
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_TOKEN, this);							
				if (pnlPar != null) {
					tokenLoginParam = getOwner().addNewPnlParameter(pnlPar.getPnlParId(), PANEL_PARAM_TOKEN);
					tokenLoginParam.setUsrDshPnlParValue(tokenLogin);
				}
			}
			UsrDshPnlParameterVo pnlParUsr = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_USER));
			if (pnlParUsr != null) {
				pnlParUsr.setUsrDshPnlParValue(this.user);
			} else {
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_USER, this);
				if (pnlPar != null) {
					pnlParUsr = getOwner().addNewPnlParameter(pnlPar.getPnlParId(), PANEL_PARAM_USER);
					pnlParUsr.setUsrDshPnlParValue(this.user);
				}
			}
			UsrDshPnlParameterVo pnlParPass = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_PASS));
			if (pnlParPass != null) {
				pnlParPass.setUsrDshPnlParValue(this.password);
			} else {
				PnlParameterVo pnlPar = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_PASS, this);
				if (pnlPar != null) {
					pnlParPass = getOwner().addNewPnlParameter(pnlPar.getPnlParId(), PANEL_PARAM_PASS);
					pnlParPass.setUsrDshPnlParValue(this.password);
				}
			}
			UsrDshPnlParameterVo p1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_AMOUNT));
			if (p1 != null) {
				// The amount goes into the numeric value, and null is stored as is to mean no cap.
				p1.setUsrDshPnlVarValueNum(this.amount);
			} else {
				PnlParameterVo pnlParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_AMOUNT, this);
				if (pnlParameter != null) {
					p1 = getOwner().addNewPnlParameter(pnlParameter.getPnlParId(), PANEL_PARAM_AMOUNT);
					p1.setUsrDshPnlVarValueNum(this.amount);
				}
			}

			UsrDshPnlParameterVo pnlParParamSorted = getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_SORTED));
			if (pnlParParamSorted != null) {
				// Booleans are stored as "true" or "false", the strings init compares against.
				pnlParParamSorted.setUsrDshPnlParValue("" + this.sorted);
			} else {
				PnlParameterVo pnlParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_SORTED, this);
				if (pnlParameter != null) {
					pnlParParamSorted = getOwner().addNewPnlParameter(pnlParameter.getPnlParId(), PANEL_PARAM_SORTED);
					pnlParParamSorted.setUsrDshPnlParValue("" + this.sorted);
				}
			}

			UsrDshPnlParameterVo pnlParParamShowIcon =getOwner().getParams().get(getOwner().getPnlParamUniqueId(PANEL_PARAM_SHOW_ICON));
			if (pnlParParamShowIcon != null) {
				pnlParParamShowIcon.setUsrDshPnlParValue("" + this.showIcon);
			} else {
				PnlParameterVo pnlParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), PANEL_PARAM_SHOW_ICON, this);
				if (pnlParameter != null) {
					pnlParParamShowIcon = getOwner().addNewPnlParameter(pnlParameter.getPnlParId(), PANEL_PARAM_SHOW_ICON);
					pnlParParamShowIcon.setUsrDshPnlParValue("" + this.showIcon);
				}
			}
		} catch (DogmaException e) {
			// A persistence failure is only logged. The fields already hold the new values, so
			// this instance keeps using them.
			Log.debug(StringUtil.toString(e));
			e.printStackTrace();
		}
		return Result.REFRESH_CLOSE;
	}
	
	/**
	 * Keys into the owner's parameter map and names for PanelFacade lookups. They must match the
	 * stored panel parameter definitions.
	 */
	static final private String PANEL_PARAM_TITLE		= "PARAM_MY_REMOTE_QUERIES_TITLE";
	static final private String PANEL_PARAM_URL			= "PNL_PARAM_MY_REMOTE_QUERIES_URL";
	static final private String PANEL_PARAM_ENV			= "PNL_PARAM_MY_REMOTE_QUERIES_ENV";
	static final private String PANEL_PARAM_TOKEN		="PARAM_MY_REMOTE_TASKS_TOKEN";
	static final private String PANEL_PARAM_USER		= "PNL_PARAM_MY_REMOTE_QUERIES_USR";
	static final private String PANEL_PARAM_PASS		= "PNL_PARAM_MY_REMOTE_QUERIES_PWD";
	static final private String PANEL_PARAM_AMOUNT		= "PNL_PARAM_MY_REMOTE_QUERIES_CANT";
	static final private String PANEL_PARAM_SORTED		= "PNL_PARAM_MY_REMOTE_QUERIES_ORD_BY_TITLE";
	static final private String PANEL_PARAM_SHOW_ICON	= "PNL_PARAM_MY_REMOTE_QUERIES_SHOW_ICON";
	
	/**
	 * This panel produces no chart, RSS or XML output, so these overrides return null.
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	/**
	 * draw shows this message until the first refresh replaces the content.
	 */
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl27RemQryFunctionality");
	}

	@Override
	public Xml generateXml() {
		return null;
	}
	
	@Override
	public Result newLocation() {
		return null;
	}
}
