/*
 * Keeps the browser page tied to a live security session. On each refresh the server lists
 * sessions from the security client and reports whether any of them belongs to the current user.
 * The generated script sends the page to logout when that report is false. refresh builds one row
 * holding the logged flag and a panel action. The script fnc<id>Refresh reads that row, stores the
 * action in <id>_action, hides the panel, and a minute later fnc<id>ReCheck passes the action back
 * to the server.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class CheckSecurityServerPanelExecutionClass extends PanelExecutionClass {

	@Override
	public void init() {
		// Refresh must run at startup because the check and its re-check timer start only from the
		// refresh response, and draw emits nothing.
		setMustCallRefreshOnStartup(true);
		setHiddeEditOption(true);
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public String draw() {
		StringBuffer result = new StringBuffer();

		return result.toString();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public AjaxFunction refresh(boolean firstTime) {
		UserData uData = getUserData();
		String id = getUniqueId();
		Xml xmlRows = new Xml("rows");

		boolean isLogged = false;
		try {
			// Every filter argument is left open. The loop marks the user as logged when any
			// session login matches the user id, ignoring case.
			Collection<SessionEntry> sessions = DogmaUtil.getSecurityClient(getConnectionApia(), uData.getSession())
					.getSessions(null, null, -1, null, null, null, null);
			// A null or empty session list leaves isLogged false, so the client script will send
			// the browser to logout.
			if (CollectionUtil.notEmpty(sessions)) {
				for (SessionEntry session : sessions) {
					if (session.getLogin().equalsIgnoreCase(uData.getUserId())) {
						isLogged = true;
					}
				}
			}
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			AjaxCell cellError = new AjaxCell();
			cellError.addAProperty("logged", String.valueOf(isLogged));
			// The action string travels to the client, where fnc<id>ReCheck replays it a minute
			// later.
			cellError.addAProperty("action", generateAction(null));
			cells.add(cellError);
			AjaxRow row = new AjaxRow(cells);
			xmlRows.addChild(null, row);
		} catch (SecurityServerException e) {
			// a failed session check sends no row
		} catch (DogmaException e) {
			// a failed session check sends no row
		}

		// The name must equal the script function from writeJS, fnc<id>Refresh. When either catch
		// fired, the rows element goes out empty, so the script finds no row, keeps its previously
		// stored action and does not log out.
		AjaxFunction ajaxMethod = new AjaxFunction("fnc" + id + "Refresh");
		ajaxMethod.addChild(null, xmlRows);
		// Carries the firstTime flag, and the script calls SYS_PANELS.closeAll only when it reads
		// 'true'.
		ajaxMethod.addProperty("closeAll", firstTime);
		return ajaxMethod;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		// Every action call, including the replay from fnc<id>ReCheck, answers REFRESH_CONTENT.
		return Result.REFRESH_CONTENT;
	}

	@Override
	public String writeJS() {
		StringBuffer result = new StringBuffer();
		String id = getUniqueId();
		// Page-level holder for the last action received. It stays null until the first row
		// arrives.
		result.append("var " + id + "_action = null;" + "\r\n");
		result.append("function fnc" + id + "Refresh() {" + "\r\n");
		result.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		result.append("	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");

		result.append("	var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];\r\n");
		result.append("	var rows = xmlRows.getElementsByTagName('row');\r\n");
		result.append("	if (rows != null) {\r\n");
		result.append("		for (var i = 0; i < rows.length; i++) {\r\n");
		result.append("			var aRow = rows[i];\r\n");
		result.append("			var xmlCells = aRow.getElementsByTagName('cell').item(0);\r\n");
		result.append("			var logged = xmlCells.getAttribute('logged');\r\n");
		result.append("			var action = xmlCells.getAttribute('action');\r\n");
		result.append("			" + id + "_action = action;" + "\r\n");
		// Only the exact string 'false' triggers logout, so a missing attribute does nothing.
		result.append("			 if('false'=="+"logged){\r\n");
		result.append("				 window.location = CONTEXT + '/apia.security.LoginAction.run?action=logout' + TAB_ID_REQUEST;\r\n");
		result.append("			 }\r\n");
		result.append("		}\r\n");
		result.append("	}\r\n");
	
		result.append("	\r\n");

		result.append("	if (closeAll) SYS_PANELS.closeAll();\r\n");
		result.append("	var myPanel = $('" + id + "Content');" + "\r\n");
		// The panel's container is hidden on every refresh, so the check shows nothing on screen.
		result.append("	myPanel.getParent().style.display='none';\r\n");
		// 60000 ms is one minute, and each refresh response schedules one re-check.
		result.append("	 setTimeout(fnc"+ id +"ReCheck,60000);"+"\r\n");
		result.append("}\r\n");

		result.append("function fnc"+ id +"ReCheck() {"+"\r\n");
		// Sends the stored action through callAjaxActionPanel. If no row has ever arrived, this
		// passes null.
		result.append("	callAjaxActionPanel(" + id + "_action);" + "\r\n");
		result.append("}\r\n");
		return result.toString();
	}

	@Override
	public String writeCSS() {
		StringBuffer result = new StringBuffer();
		return result.toString();
	}

	@Override
	public void configure() {

	}

	@Override
	public Result configurationApply() {
		return Result.REFRESH_CLOSE;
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
	public Collection<RssItem> generateRssInformation() {
	
		return null;
	}
}
