/*
 * Shows a clickable row of the dashboards assigned to the current user and highlights the active
 * one. draw emits only an empty table, and init requests a refresh both on startup and on draw, so
 * the rows are filled by refresh. refresh loads the user's dashboard links, resolves each one to a
 * dashboard and sorts the results by name. It returns an AJAX response whose function name,
 * populateTable_ plus the unique id, matches the JavaScript function that writeJS defines. That
 * script rebuilds the table from the response's dashboard elements and, on click, switches the
 * home view and moves the highlight.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.SplashService;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.UsrDashboardVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.JFreeChart;

public class DashboardsMenuPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = -4341545285964075198L;

	/**
	 * Shared by refresh and writeJS, so the server response names the same client function that
	 * fills the table.
	 */
	private static final String populateTablePrefix = "populateTable_";

	public void init() {
		// The table from draw is empty, so refresh has to run at startup and on each draw to fill
		// it.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
	}

	public String draw() {
		StringBuilder sb = new StringBuilder();
		sb.append("<div>");
		// The id table_ plus the unique id is what the generated script finds, using the id
		// attribute of the response.
		sb.append("<table id='table_" + getUniqueId() + "' class = 'dshMenu'>");
		sb.append("</table></div>");
		return sb.toString();
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public void configure() {
		return;
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public AjaxFunction refresh(boolean showInOwnPanel) {
		AjaxFunction ajaxFunction = new AjaxFunction(populateTablePrefix + getUniqueId());
		// The id lets the client script locate this panel's table.
		ajaxFunction.addProperty("id", (Object) getUniqueId());
		// Gets usr dashboard vo based on user id and environment id

		UserData userData = getUserData();
		Collection prfUsrDashboardVos = null;
		DBConnection conn = getConnectionApia();
		try {
			// A facade error is logged and leaves the collection null.
			prfUsrDashboardVos = BIFacade.getInstance().getAllPrfUsrDashboards(
					conn, userData.getEnvironmentId(), userData.getUserId());
		} catch (DogmaException e) {
			Log.error(e.getMessage());
		}

		// Get dashboards
		List<DashboardVo> dashboardVos = new ArrayList<DashboardVo>();
		// Each user link is resolved to its dashboard. Links whose lookup throws or returns null
		// are skipped, so the list can be shorter than the links.
		for (Iterator iterator = prfUsrDashboardVos.iterator(); iterator
				.hasNext();) {
			UsrDashboardVo usrDashboardVo = (UsrDashboardVo) iterator.next();
			DashboardVo dashboardVo = null;
			try {
				dashboardVo = BIFacade.getInstance().getDashboard(conn,
						userData.getEnvironmentId(), usrDashboardVo.getDshId());
			} catch (DogmaException e) {
				Log.error(e.getMessage());
			}
			if (dashboardVo != null) {
				dashboardVos.add(dashboardVo);
			}
		}

		// Sorted by dashboard name with String.compareTo, which is case-sensitive, so "Zeta" comes
		// before "alpha".
		Collections.sort(dashboardVos, new Comparator<DashboardVo>() {
			public int compare(DashboardVo o1, DashboardVo o2) {
				return o1.getDashboardName().compareTo(o2.getDashboardName());
			}
		});

		for (Iterator iterator = dashboardVos.iterator(); iterator.hasNext();) {
			DashboardVo dashboardVo = (DashboardVo) iterator.next();

			Xml dashboardXml = new Xml("dashboard");

			// Translate title
			dashboardVo.setLanguage(getUserData().getLangId());
			TranslationManager.setTranslationByNumber(dashboardVo);
			dashboardXml.addProperty("title", (Object) dashboardVo.getDashboardTitle());

			String url = "";

			// Only dashboards with a functionality get url and dshId attributes. For the others,
			// the script reads null for both.
			Integer fncId = dashboardVo.getFncId();
			if(fncId != null){
			
				try {
					url = FunctionalityService.getInstance().getFunctionalityVo(conn, fncId).getFncUrl();
					// The stored functionality URL keeps '?' and '&' encoded. For example,
					// "a.jsp%3Fx=1&amp;y=2" becomes "a.jsp?x=1&y=2".
					url = url.replace("%3F", "?");
					url = url.replace("&amp;", "&");
				} catch (DAOException e) {
					e.printStackTrace();
				}
				
				dashboardXml.addProperty("url", (Object) url);
				dashboardXml.addProperty("dshId", dashboardVo.getDashboardId());
			}
			
			try {
				// current marks the user's default dashboard. If the lookup throws, the attribute
				// is left out and the script cannot match that dashboard through current.
				if (SplashService.getInstance().getDefaultDashboard(
						userData).intValue() != dashboardVo.getDashboardId().intValue()) {
					dashboardXml.addProperty("current", false);
				}else{
					dashboardXml.addProperty("current", true);
				}
				
			} catch (DogmaException e) {
				e.printStackTrace();
			}
			
			ajaxFunction.addChild(dashboardXml);

		}
		return ajaxFunction;
	}

	@Override
	public Result newLocation() {
		// Empty
		return null;
	}

	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		sb.append("\tvar currentDshId = '';" + "\r\n");
		sb.append("function " + populateTablePrefix + uniqueId + "() {" + "\r\n");
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		sb.append("\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		sb.append("\tvar htmlTable = $('table_' + id);" + "\r\n");
		// Clearing the table first keeps repeated refreshes from appending duplicate rows.
		sb.append("\t" + "htmlTable.empty();" + "\r\n");
		sb.append("\tvar dashboards = ajaxCallXml.getElementsByTagName(\"dashboard\");" + "\r\n");
		sb.append("\tif (dashboards != null) {" + "\r\n");
		// All dashboards go into one row, with one cell each.
		sb.append("\t\tvar htmlTr = new Element('tr').inject(htmlTable);" + "\r\n");
		sb.append("\t\tfor (var i = 0; i < dashboards.length; i++) {" + "\r\n");
		sb.append("\t\t\tvar dashboard = dashboards[i];" + "\r\n");
		sb.append("\t\t\tvar url = dashboard.getAttribute(\"url\");" + "\r\n");
		sb.append("\t\t\tvar title = dashboard.getAttribute(\"title\");" + "\r\n");
		sb.append("\t\t\tvar dshId = dashboard.getAttribute(\"dshId\");" + "\r\n");
		sb.append("\t\t\tvar current = dashboard.getAttribute(\"current\");" + "\r\n");
		// A cell gets class here when it matches the tab container's current dashboard, or, if
		// none is set yet, when the server flagged it current.
		sb.append("\t\t\tvar htmlTd = new Element('td', {html: title, class: (TAB_CONTAINER.getCurrentDsh() == undefined && current == 'true') || TAB_CONTAINER.getCurrentDsh() == dshId? 'here':'' }).inject(htmlTr);" + "\r\n");
		sb.append("\t\t\thtmlTd.dashboardURL = url;" + "\r\n");
		sb.append("\t\t\thtmlTd.dashboardId = dshId;" + "\r\n");
		// A click asks the tab container to load the stored dashboard URL and id, then moves the
		// highlight to the clicked cell.
		sb.append("\t\t\thtmlTd.addEvent( 'click', function(){ TAB_CONTAINER.changeHome(this.dashboardURL, this.dashboardId); selectDashboard" + uniqueId + "(this,htmlTr) });" + "\r\n");
		sb.append("\t\t}" + "\r\n");
		sb.append("\t}" + "\r\n");
		sb.append("}" + "\r\n");
		sb.append("function selectDashboard" + uniqueId + "(htmlTd,htmlTr) {" + "\r\n");
		sb.append("\tvar td = htmlTr.getElementsByClassName('here');" + "\r\n");
		// Clears the first highlighted cell in the row before marking the clicked one.
		sb.append("\ttd[0].className = ''; " + "\r\n");
		sb.append("\thtmlTd.className = 'here'; " + "\r\n");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		// The title bar is hidden, and table cells get a pointer cursor to show they are
		// clickable.
		sb.append("div." + uniqueId + "Title {display: none;}" + "\r\n" );
		sb.append("div." + uniqueId + "Content div table tr td{cursor: pointer;}" + "\r\n" );
		return sb.toString();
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
