/*
 * Shows a dashboard panel that lists related item instances in a table beside a chart image, and
 * opens an item or a preview popup when a row is clicked. init reads the colour scheme, chart type
 * and item count from administration parameters and then lets the user's own parameters override
 * them. draw emits empty containers whose ids carry the panel's unique id, and writeJS emits
 * client functions that fill them. The refresh overload taking a collection builds an AjaxFunction
 * named after the client loader function, so its attributes and data or message children are what
 * that script reads. configure and configurationApply round-trip the same three settings through
 * the panel configuration form into user parameters.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.PanelFacade;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.EntInstanceStatisticsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.text.AttributedString;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.data.general.PieDataset;

/**
 * The fields amount, colorScheme and chartType are shared state: init sets them, configure shows
 * them, configurationApply overwrites them, and refresh sends the scheme and type to the client.
 */
public class GenericItemsChartPanel extends PanelExecutionClass {

	private static final long serialVersionUID = -126864020883338937L;
	/**
	 * Prefix of a generated global JavaScript function; the panel's unique id is appended, so two
	 * panels on one page get distinct function names.
	 */
	private static final String viewElementPrefix = "view_Element_";
	/**
	 * Dashboard name looked up while generating the script to find the URL of the functionality
	 * that opens a single item.
	 */
	private static final String defaultDashboardItemViewer = "DEFAULT_DASHBOARD_ITEM_VIEWER";
	/**
	 * Default colour scheme, matching the "orange_kb" option offered in configure and
	 * getPossibleValues; replaced in init when a parameter supplies a value.
	 */
	private String colorScheme = "orange_kb";
	/**
	 * Default chart type, sent to the client as the "view" attribute and appended to the chart URL
	 * as "&v=".
	 */
	private String chartType = "pie3D";
	private static final String previewElementPrefix = "preview_Element_";
	private static final String loadContentPrefix = "loadContent_";
	/**
	 * An Integer rather than an int, because configurationApply sets it to null when the form
	 * input is not a whole number.
	 */
	protected Integer amount = 5;
	protected String category;
	protected String template;

	@Override
	public void init() {
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);

		// Parámetro de Administración: PRMT_SHOW_CANT - Number of elements to
		// show in grouped section.
		DshPnlParameterVo par;
		// Administration parameters are read first and user parameters afterwards, so a user value
		// replaces the administration value for the same setting.
		par = this.getAdminsitrationParameterValue("PRMT_SHOW_CANT");
		// A missing parameter or a null value leaves the field at its current value.
		if ((par != null) && (par.getDshPnlParValue() != null))
			this.amount = par.getDshPnlVarValueNum();

		// Parámetro de Administración: PRMT_CHART_COLOR - Color scheme for the chart.
		par = this.getAdminsitrationParameterValue("PRMT_CHART_COLOR");
		if ((par != null) && (par.getDshPnlParValue() != null))
			this.colorScheme = par.getDshPnlParValue();

		// Parámetro de Administración: PRMT_CHART_TYPE - Chart type (3D pie, vertical
		// bar, horizontal bar, etc.)
		par = this.getAdminsitrationParameterValue("PRMT_CHART_TYPE");
		if ((par != null) && (par.getDshPnlParValue() != null))
			this.chartType = par.getDshPnlParValue();

		// Parámetro de Administración: category - item list category to consider
		par = this.getAdminsitrationParameterValue("PARAM_CATEGORY");
		// Category and template come only from administration parameters; the user block below has
		// no override for them.
		if ((par != null) && (par.getDshPnlParValue() != null))
			this.category = par.getDshPnlParValue();

		// Parámetro de Administración: template - item list template to consider
		par = this.getAdminsitrationParameterValue("PARAM_TEMPLATE");
		if ((par != null) && (par.getDshPnlParValue() != null))
			this.template = par.getDshPnlParValue();

		// Parámetro de Usuario: PRMT_SHOW_CANT - Number of elements to show in grouped
		// section.
		if (this.getOwner().getParams() != null) {
			UsrDshPnlParameterVo usrPar;
			// User parameters are keyed by the owner's unique id for the parameter name, not by
			// the plain name.
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_SHOW_CANT"));
			if ((usrPar != null) && (usrPar.getUsrDshPnlVarValueNum() != null))
				this.amount = usrPar.getUsrDshPnlVarValueNum();

			// Parámetro de Usuario: PRMT_CHART_COLOR - Color scheme for the chart.
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_COLOR"));
			if ((usrPar != null) && (usrPar.getUsrDshPnlParValue() != null))
				this.colorScheme = usrPar.getUsrDshPnlParValue();

			// Parámetro de Usuario: PRMT_CHART_TYPE - Chart type (3D pie, vertical bar,
			// horizontal bar, etc.)
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_TYPE"));
			if ((usrPar != null) && (usrPar.getUsrDshPnlParValue() != null))
				this.chartType = usrPar.getUsrDshPnlParValue();
		}

	}

	/**
	 * Draws the containers for the chart, the item table and the refresh date.
	 */
	@Override
	public String draw() {

		// Every container id is this unique id plus a prefix (chartImg_, table_, date_), and the
		// generated script finds the containers with the same prefixes.
		String pnlId = getUniqueId();

		// Content.
		StringBuilder html = new StringBuilder();
		// The left cell holds the chart image and the right cell holds the item table body, both
		// filled by the loadContent function.
		html.append("<table class='kbTable'><tbody><tr>");
		html.append("<td id = 'chartImg_" + pnlId + "'></td>");
		html.append("<td><table class='itemsTable' >");
		html.append("<tbody id='table_" + getUniqueId() + "'></tbody></table></td>");
		html.append("</tr></tbody></table>");

		html.append("<div class='optionsInner'>");

		// The display pattern is the environment's date format, a space, then its time format;
		// refresh builds the item dates from the same pattern.
		String fullDateTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		// The date div first shows the time of drawing; the loader script later overwrites it with
		// the refreshDate attribute of the response.
		html.append("<div id='date_" + pnlId + "' class='date'>" + ApiaTranslator.getDate(DateUtil.getCurrent(), fullDateTime) + "</div>");
		html.append("</div>");
		return html.toString();
	}

	@Override
	public AjaxFunction refresh(boolean forceLoadChild) {

		return null;
	}

	@Override
	public PanelExecutionClass.Result action(HashMap<String, String> params) {

		return null;
	}

	@Override
	public String writeJS() {
		// Generates three client functions: the loader that consumes the refresh response, the
		// viewer that opens an item, and the previewer that shows item details in a popup.
		StringBuilder js = new StringBuilder();

		String pnlId = getUniqueId();

		// The loader reads the last AJAX call's XML; its id, schema, view and vertical attributes
		// and its data children match the properties that refresh sets.
		js.append("function " + loadContentPrefix + pnlId + "() {" + "\r\n");
		js.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		js.append("\tvar id = ajaxCallXml.getAttribute(\"id\");\r\n");
		js.append("   var htmlTable = $('table_' + id );\r\n");
		// The table is emptied before rows are added, so repeated refreshes replace the rows
		// instead of appending to them.
		js.append("   if (htmlTable) htmlTable.empty();\r\n");
		js.append("\tvar schema = ajaxCallXml.getAttribute(\"schema\");\r\n");
		js.append("\tvar view = ajaxCallXml.getAttribute(\"view\");\r\n");
		js.append("\tvar vertical = ajaxCallXml.getAttribute(\"vertical\") == \"true\";\r\n");
		js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		js.append("\tvar datas = ajaxCallXml.getElementsByTagName(\"data\");\r\n");
		js.append("\tvar messages = ajaxCallXml.getElementsByTagName(\"message\");\r\n");
		js.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		js.append("\tvar htmlDate = $('date_' + id);\r\n");
		// The date cell and the chart cell are both cleared on every call, so a response with no
		// data leaves an empty chart area apart from any messages.
		js.append("\thtmlDate.empty();\r\n");
		js.append("\thtmlDate.innerHTML = refreshDate;\r\n");
		js.append(" var chartTd = $('chartImg_" + pnlId + "');" + "\r\n");

		js.append("\tchartTd.empty();\r\n");
		js.append("\tif (datas != null && datas.length > 0) {\r\n");
		js.append("\t\tvar url = CONTEXT + \"/page/splash/pie.jsp\";\r\n");
		js.append("\t\tvar params = \"\";\r\n");
		// More than 5 items hides the slice labels and more than 10 hides the legend; for example
		// 7 items gives avoidLabels true and avoidLegend false.
		js.append("\t\tvar avoidLabels = datas.length > 5;\r\n");
		js.append("\t\tvar avoidLegend = datas.length > 10;\r\n");
		// refresh always sends vertical as true, so width is 450; height is 500 only when view is
		// "column", and 200 for the pie3D, barV3D and barH3D options.
		js.append("\t\tvar width = vertical ? 450 : 900;\r\n");
		js.append("\t\tvar height = vertical ? view == \"column\" ? 500 : 200 : 200;\r\n");
		js.append("\t\tvar widthM = 900;\r\n");
		js.append("\t\tvar heightM = 500;\r\n");
		js.append("\t\tfor (var i = 0; i < datas.length; i++) {\r\n");
		js.append("\t\t\tvar data = datas[i];\r\n");
		js.append("\t\t\tvar eleId = data.getAttribute(\"eleId\");\r\n");
		js.append("\t\t\tvar amount = data.getAttribute(\"amount\");\r\n");
		js.append("\t        var itemViewsValue = data.getAttribute(\"itemViewsValue\");\r\n");
		// Each item adds its id as "&n=" and its amount as "&c=" to the chart query string, in row
		// order, so the n and c pairs line up.
		js.append("\t\t\tparams += \"&n=\" + eleId;\r\n");
		js.append("\t\t\tparams += \"&c=\" + amount;\r\n");
		js.append("\t       \tvar eleTitle = data.getAttribute(\"eleTitle\");\r\n");

		// One row per item: the id opens the item, the title (with its views) opens a preview
		js.append("\t       \t\tvar htmlTr = new Element('tr');\r\n");
		js.append("\t        \thtmlTr.inject(htmlTable);\r\n");
		js.append("         \tvar htmlTdId = new Element('td', {'class': 'itemId', html: \"[\" + eleId + \"]\"} ).inject(htmlTr);\r\n");
		// The data element is stored on the cell so the click handlers can later read its
		// attributes through retrieve('aRow').
		js.append("         \thtmlTdId.store('aRow', data);\r\n");
		js.append("\t\t\t\thtmlTdId.addEvent('click', function(evt) { " + viewElementPrefix + pnlId + "(this); });" + "\r\n");
		js.append("         \tvar htmlTd = new Element('td', {'class': 'itemPreview', 'id': eleId, text: eleTitle + ' (' + itemViewsValue + ')'}).inject(htmlTr);\r\n");
		js.append("         \thtmlTd.store('aRow', data);\r\n");
		js.append("\t\t\t\thtmlTd.addEvent('click', function(evt) { " + previewElementPrefix + pnlId + "(this); });" + "\r\n");
		js.append("\t\t}\r\n");

		// Schema and view are appended once, after all the item pairs.
		js.append("\t\tparams += \"&s=\" + schema;\r\n");
		js.append("\t\tparams += \"&v=\" + view;\r\n");
		String chartTltle = getOwner().getDshPanelVo().getPanelVo().getPnlTitle();
		// A title starting with "tit" is treated as a label key and resolved for the current user;
		// any other title is used as written.
		if (chartTltle.startsWith("tit")) {
			chartTltle = LabelManager.getName(getUserData(), chartTltle);
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of a
		// quote is not doubled again; for example O'Neil becomes O\'Neil inside the single-quoted
		// alt text.
		chartTltle = chartTltle.replace("\\", "\\\\").replace("'", "\\'");
		// The small image URL carries a timestamp to avoid cached images, the computed size, the
		// legend and label flags, then the per-item parameters.
		js.append("\t\tvar img = new Element('img', {'class': 'resizableOnResize', alt: '" + chartTltle + "', id: '" + pnlId
				+ "Image', src: url + \"?avoidCache=\" + new Date().getTime() + \"&w=\" + width + \"&h=\" + height + \"&a=\" + avoidLegend + \"&avoidLabels=\" + avoidLabels + params});"
				+ "\r\n");
		// URL and parameters are kept on the image so the click handler can build the enlarged
		// version without recomputing them.
		js.append("\t\timg.set(\"data-bigParams\", params);\r\n");
		js.append("\t\timg.set(\"data-bigUrl\", url);\r\n");
		js.append("\t\timg.set(\"data-hasZoom\", false);\r\n");
		js.append("\t\timg.addEvent('click', function(evt) {\r\n");
		// The zoom is created only on the first click; after that, data-hasZoom is 'true' and
		// later clicks return at once.
		js.append("\t\t\tif (this.get('data-hasZoom') == 'true') return;\r\n");
		js.append("\t\t\tthis.set('data-hasZoom', 'true');\r\n");
		js.append("\t\t\tvar url = this.get(\"data-bigUrl\");\r\n");
		js.append("\t\t\tvar params = this.get(\"data-bigParams\");\r\n");
		// The enlarged image is always 900 by 500 with the legend flag forced to false and no
		// avoidLabels parameter.
		js.append("\t\t\tnew Zoomer(this, {big: url + \"?avoidCache=\" + new Date().getTime() + \"&w=\" + widthM + \"&h=\" + heightM + \"&a=false\" + params});\r\n");
		js.append("\t\t});\r\n");
		js.append("     img.inject(chartTd);\r\n");

		js.append("\t}\r\n");

		// Each message element's text becomes a div in the chart cell; refresh sends one no-data
		// message when there are no related instances.
		js.append("\tif (messages != null) {\r\n");
		js.append("\t\tfor (var i = 0; i < messages.length; i++) {\r\n");
		js.append("\t\t\tvar message = messages[i];\r\n");
		js.append("\t\t\tnew Element('div', {html: message.firstChild.nodeValue}).inject(chartTd);\r\n");
		js.append("\t\t}\r\n");
		js.append("\t}\r\n");

		// Open popup panels are closed only when the response's closeAll attribute is the string
		// 'true'.
		js.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");

		js.append("}\r\n");

		js.append("function " + viewElementPrefix + pnlId + "(element) {" + "\r\n");
		js.append("         var aRow = element.retrieve('aRow');\r\n");
		js.append("\t        var id = aRow.getAttribute(\"eleId\");\r\n");
		js.append("\t        var busEntInstId = aRow.getAttribute(\"busEntInstId\");\r\n");

		// URL of the functionality behind the default item viewer dashboard
		String kbViewElementUrl = "";
		// The viewer URL is resolved on the server while the script is generated and written into
		// it as a literal.
		DBConnection apiaConn = getConnectionApia();
		try {
			// The dashboard is looked up by name only after it is confirmed to exist; otherwise,
			// or when either lookup throws, the URL stays empty and the error is only logged.
			if (BIFacade.getInstance().existDashboardName(apiaConn, getUserData().getEnvironmentId(), defaultDashboardItemViewer, null)) {
				int fncId = BIFacade.getInstance().getDashboardByName(apiaConn, defaultDashboardItemViewer).getFncId();
				kbViewElementUrl = FunctionalityService.getInstance().getFunctionalityVo(apiaConn, fncId).getFncUrl();
			}
		} catch (DAOException e) {
			Log.error(StringUtil.toString(e));
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
		}
		// In landing page mode the item is opened through the portal action
		if (isLandingPageMode()) {
			// In landing page mode, the splash action in the URL is swapped for the portal action,
			// since the item opens by navigating the page.
			kbViewElementUrl = kbViewElementUrl.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		}

		// The instance id and viewItem=true are added on the client from the stored row data.
		js.append("   \t\tvar url = '" + kbViewElementUrl + "&busEntInstId=' + busEntInstId + '&viewItem=true'" + "\r\n");

		// Landing page mode navigates the whole page and appends TAB_ID_REQUEST; otherwise the
		// item opens in a new tab keyed by its display id.
		if (isLandingPageMode()) {
			js.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;\r\n");
		} else {
			js.append("\t\t\tTAB_CONTAINER.addNewTab(id,url);\r\n");
		}
		js.append(" \t\tSYS_PANELS.closeAll();\r\n");
		js.append("}\r\n");

		// The previewer builds a popup panel from the stored row attributes; the field captions
		// are resolved into literals when the script is generated.
		js.append("function " + previewElementPrefix + pnlId + "(element) {" + "\r\n");
		js.append("         var aRow = element.retrieve('aRow');\r\n");
		js.append("\t        var eleId = \"[\" + aRow.getAttribute(\"eleId\") + \"]\";\r\n");
		js.append("\t        var eleTitle = aRow.getAttribute(\"eleTitle\");\r\n");
		js.append("\t        var eleCreationDte = aRow.getAttribute(\"eleCreationDte\");\r\n");
		js.append("\t        var eleUpdateDte = aRow.getAttribute(\"eleUpdateDte\");\r\n");
		js.append("\t        var eleSummary = aRow.getAttribute(\"eleSummary\");\r\n");
		js.append("\t        var eleKeyWords = aRow.getAttribute(\"eleKeyWords\");\r\n");
		js.append("\t        var eleCreationDteName = '" + getLabelText("pnl3GenericItemsCreationDte") + "';" + "\r\n");
		js.append("\t        var eleUpdateDteName = '" + getLabelText("pnl3GenericItemsUpdateDte") + "';" + "\r\n");
		js.append("\t        var eleSummaryName = '" + getLabelText("pnl3GenericItemsSummary") + "';" + "\r\n");
		js.append("\t        var itemViewsName = '" + getLabelText("pnl3GenericItemsViews") + "';" + "\r\n");
		js.append("\t        var itemClaAvgName = '" + getLabelText("pnl3GenericItemsRate") + "';" + "\r\n");
		js.append("\t        var itemClaCountName = '" + getLabelText("pnl3GenericItemsRateBy") + "';" + "\r\n");
		js.append("\t        var itemViewsValue = aRow.getAttribute(\"itemViewsValue\");\r\n");
		js.append("\t        var itemClaAvgValue = aRow.getAttribute(\"itemClaAvgValue\");\r\n");
		js.append("\t        var itemClaCountValue = aRow.getAttribute(\"itemClaCountValue\");\r\n");
		js.append("\t\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
		js.append("\t\t\tpanel.header.innerHTML = '';\r\n");
		// The header is built with a text node, so the title is shown as text and not parsed as
		// markup.
		js.append("\t\t\tpanel.header.appendChild(document.createTextNode(eleId + \" \" + eleTitle));\r\n");

		js.append("\t\t    var htmlTable = new Element('table');\r\n");
		js.append("\t\t    var htmlTrCreationDte = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: eleCreationDteName}).inject(htmlTrCreationDte);\r\n");
		js.append("\t\t    new Element('td', {html: eleCreationDte }).inject(htmlTrCreationDte);\r\n");
		js.append("\t\t    var htmlTrUpdateDte = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: eleUpdateDteName}).inject(htmlTrUpdateDte);\r\n");
		js.append("\t\t    new Element('td', {html: eleUpdateDte }).inject(htmlTrUpdateDte);\r\n");
		js.append("\t\t    var htmlTrSummary = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: eleSummaryName}).inject(htmlTrSummary);\r\n");
		// The summary uses text rather than html, so item descriptions are not rendered as markup.
		js.append("\t\t    new Element('td', {text: eleSummary }).inject(htmlTrSummary);\r\n");

		js.append("\t\t    var htmlTrLanguages = new Element('tr').inject(htmlTable);\r\n");

		js.append("\t\t    var htmlTrViews = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: itemViewsName + ':'}).inject(htmlTrViews);\r\n");
		js.append("\t\t    new Element('td', {html: itemViewsValue }).inject(htmlTrViews);\r\n");

		js.append("\t\t    var htmlTrClaAvg = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: itemClaAvgName + ':'}).inject(htmlTrClaAvg);\r\n");
		// The rating value holds an img tag built in refresh, so it is inserted as html to show
		// the image.
		js.append("\t\t    new Element('td', {html: itemClaAvgValue }).inject(htmlTrClaAvg);\r\n");

		js.append("\t\t    var htmlTrClaCount = new Element('tr').inject(htmlTable);\r\n");
		js.append("\t\t    new Element('td', {html: itemClaCountName + ':'}).inject(htmlTrClaCount);\r\n");
		js.append("\t\t    new Element('td', {html: itemClaCountValue }).inject(htmlTrClaCount);\r\n");

		js.append("\t\t\thtmlTable.inject(panel.content);\r\n");
		js.append("\t\t\tSYS_PANELS.addClose(panel, true);\r\n");
		// The footer button stores the same row data and calls the viewer, so it opens the item
		// just like a click on the id cell.
		js.append("\t\t\tvar sector = new Element(\"div\", {'class': 'button', html: '" + getLabelText("btnVer") + "'});" + "\r\n");
		js.append("         sector.store('aRow', aRow);\r\n");
		js.append("\t\t\tsector.addEvent('click', function(evt) { " + viewElementPrefix + pnlId + "(this); });" + "\r\n");
		js.append("\t\t\tsector.inject(panel.footer);\r\n");
		js.append("\t\t\tSYS_PANELS.refresh(true);\r\n");
		js.append("}\r\n");

		return js.toString();
	}

	@Override
	public String writeCSS() {

		StringBuilder css = new StringBuilder();
		String pnlId = getUniqueId();

		// Each rule is scoped by the panel's unique id plus "Content", so these styles affect only
		// this panel's tables.
		css.append("div." + pnlId + "Content table tbody tr td.itemId { cursor: pointer; }" + "\r\n");
		css.append("div." + pnlId + "Content table tbody tr td.itemPreview { cursor: pointer; }" + "\r\n");
		css.append("div." + pnlId + "Content table tbody tr td.otherItems { cursor: normal; }" + "\r\n");
		css.append("div." + pnlId + "Content table.kbTable { width: auto; }" + "\r\n");
		// This general rule gives every cell a text cursor; the more specific itemId and
		// itemPreview rules above keep the pointer cursor on clickable cells.
		css.append("div." + pnlId + "Content table tbody tr td { cursor: text; }" + "\r\n");
		return css.toString();
	}

	@Override
	public void configure() {
		// Configuration is cleared first, so calling this again rebuilds the form instead of
		// adding duplicate fields.
		UserData userData = getUserData();
		PanelConfiguration conf = getConfiguration();
		conf.removeAll();

		// These eight scheme values and the three view values below are the same values that
		// getPossibleValues returns for the matching parameter keys.
		Collection<PanelConfiguration.PanelConfigurationSelectOption> schemas = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(8);
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("turquoise", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaT")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("blue", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaB")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("red", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaR")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("green", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaG")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("violet", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaV")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("orange_kb", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaO")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("grey", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaE")));
		schemas.add(new PanelConfiguration.PanelConfigurationSelectOption("vivid", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeSchemaI")));

		Collection<PanelConfiguration.PanelConfigurationSelectOption> views = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>(3);
		views.add(new PanelConfiguration.PanelConfigurationSelectOption("pie3D", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeViewP")));
		views.add(new PanelConfiguration.PanelConfigurationSelectOption("barV3D", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeViewB")));
		views.add(new PanelConfiguration.PanelConfigurationSelectOption("barH3D", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3AbstractUserWorkResumeViewH")));

		// A null item count is shown as an empty input.
		conf.addInput("groupFirstElements", getLabelText("pnl3AbstractUserWorkResumeChartGroupFirst"), this.amount == null ? "" : String.valueOf(this.amount));
		conf.addSelect("schema", getLabelText("pnl3AbstractUserWorkResumeSchema"), this.colorScheme, schemas);
		conf.addSelect("view", getLabelText("pnl3AbstractUserWorkResumeView"), this.chartType, views);
	}

	@Override
	public PanelExecutionClass.Result configurationApply() {
		PanelConfiguration conf = getConfiguration();
		try {
			try {
				// An empty or non-numeric entry sets the count to null, and that null is what gets
				// stored in the user parameter.
				this.amount = Integer.parseInt(conf.getValue("groupFirstElements"));
			} catch (Exception e) {
				this.amount = null;
			}
			UsrDshPnlParameterVo usrPar;
			// For each setting, an existing user parameter is updated; otherwise a user parameter
			// is created only if an administration parameter of that name exists, and if none
			// exists the new value is kept only in the field.
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_SHOW_CANT"));
			if (usrPar != null)
				usrPar.setUsrDshPnlVarValueNum(this.amount);
			else {
				PnlParameterVo admPar = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_SHOW_CANT", this);
				if (admPar != null)
					this.getOwner().addNewPnlParameter(admPar.getPnlParId(), "PRMT_SHOW_CANT").setUsrDshPnlVarValueNum(this.amount);
			}
			this.colorScheme = conf.getValue("schema");
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_COLOR"));
			if (usrPar != null)
				usrPar.setUsrDshPnlParValue(this.colorScheme);
			else {
				PnlParameterVo admPar = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_CHART_COLOR", this);
				if (admPar != null)
					this.getOwner().addNewPnlParameter(admPar.getPnlParId(), "PRMT_CHART_COLOR").setUsrDshPnlParValue(this.colorScheme);
			}
			this.chartType = conf.getValue("view");
			usrPar = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PRMT_CHART_TYPE"));
			if (usrPar != null)
				usrPar.setUsrDshPnlParValue(this.chartType);
			else {
				PnlParameterVo admPar = PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(), "PRMT_CHART_TYPE", this);
				if (admPar != null)
					this.getOwner().addNewPnlParameter(admPar.getPnlParId(), "PRMT_CHART_TYPE").setUsrDshPnlParValue(this.chartType);
			}

		} catch (DogmaException de) {
			Log.error(StringUtil.toString(de));
			de.printStackTrace();
		}
		return PanelExecutionClass.Result.RELOAD_CONTENT;
	}

	@Override
	public PanelExecutionClass.Result newLocation() {

		// A change of location only asks for a content refresh, not a full reload.
		return PanelExecutionClass.Result.REFRESH_CONTENT;
	}

	@Override
	public BaseXml generateXml() {
		return null;
	}

	/**
	 * Builds pie slice labels of the form "key = value"; a null dataset yields a null label.
	 */
	public static class MyLabelGenerator implements PieSectionLabelGenerator {

		/**
		 * The pattern groups thousands and always prints two decimals, but forces no integer
		 * digit; for example 1234.5 becomes "1,234.50" and 0.5 becomes ".50".
		 */
		private static DecimalFormat decimalFormat = new DecimalFormat("#,###,###.00");

		@Override
		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {

			return null;
		}

		@Override
		public String generateSectionLabel(PieDataset pieDataSet, Comparable pieSectionValue) {
			String label = null;

			if (pieDataSet != null) {
				label = pieSectionValue.toString() + " = " + decimalFormat.format(pieDataSet.getValue(pieSectionValue));
			}
			return label;
		}
	}

	@Override
	public Collection<PossibleValue> getPossibleValues(UserData usrData, String key) {
		// Returns the allowed values for the colour and chart type parameters, eight and three
		// options respectively; any other key returns null.
		Collection<PossibleValue> vos = null;
		if ("PRMT_CHART_COLOR".equals(key)) {
			vos = new ArrayList<PossibleValue>(8);
			vos.add(new PossibleValue("turquoise", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaT")));
			vos.add(new PossibleValue("blue", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaB")));
			vos.add(new PossibleValue("red", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaR")));
			vos.add(new PossibleValue("green", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaG")));
			vos.add(new PossibleValue("violet", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaV")));
			vos.add(new PossibleValue("orange_kb", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaO")));
			vos.add(new PossibleValue("grey", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaE")));
			vos.add(new PossibleValue("vivid", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeSchemaI")));
		} else if ("PRMT_CHART_TYPE".equals(key)) {
			vos = new ArrayList<PossibleValue>(3);
			vos.add(new PossibleValue("pie3D", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeViewP")));
			vos.add(new PossibleValue("barV3D", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeViewB")));
			vos.add(new PossibleValue("barH3D", LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "pnl3AbstractUserWorkResumeViewH")));

		}
		return vos;
	}

	/**
	 * Builds the response consumed by loadContent_ plus the unique id: panel-level attributes,
	 * then one data child per related instance, or one message child when there are none.
	 */
	public AjaxFunction refresh(Collection<BusEntInstanceVo> relatedInstances) {

		DBConnection apiaConn = getConnectionApia();

		AjaxFunction aF = new AjaxFunction(loadContentPrefix + getUniqueId());
		aF.addProperty("id", (Object) getUniqueId());
		aF.addProperty("schema", (Object) this.colorScheme);
		aF.addProperty("view", (Object) this.chartType);
		// Vertical is always true, which makes the client use the narrower 450-pixel chart width.
		aF.addProperty("vertical", Boolean.valueOf(true));

		// A null or empty collection takes the else branch and sends the no-data message instead
		// of data rows.
		if (CollectionUtil.notEmpty(relatedInstances)) {

			@SuppressWarnings("unused")
			int environmentId = getUserData().getEnvironmentId();
			ArrayList<Xml> children = new ArrayList<Xml>();
			Xml child;

			EntInstanceStatisticsVo kbItemStatisticsVo;

			for (BusEntInstanceVo ibbBusEntInstanceVo : relatedInstances) {
				child = new Xml("data");
				child.addProperty("busEntInstId", ibbBusEntInstanceVo.getBusEntInstId());
				child.addProperty("eleId", (Object) ItemHelper.getItemId(ibbBusEntInstanceVo));
				child.addProperty("amount", Integer.valueOf((int) (Math.random() * 100)));
				try {

					String eleTitleVal = ibbBusEntInstanceVo.getTitle();

					// Titles of 70 characters or fewer are kept whole; longer ones are cut by
					// truncate and get "..." appended.
					if (eleTitleVal != null && (eleTitleVal.length() > 70)) {
						eleTitleVal = com.st.util.StringUtil.truncate(eleTitleVal, 70) + "...";
					}

					// The date-time pattern is rebuilt for each item from the environment
					// parameters, the same way as in draw.
					String fullDateTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

					child.addProperty("eleTitle", (Object) eleTitleVal);
					child.addProperty("eleCreationDte", (Object) ApiaTranslator.getDate(ibbBusEntInstanceVo.getBusEntInstCreateData(), fullDateTime));
					child.addProperty("eleUpdateDte", (Object) ApiaTranslator.getDate(ibbBusEntInstanceVo.getRegDate(), fullDateTime));
					child.addProperty("eleSummary", (Object) ibbBusEntInstanceVo.getDescription());

					// Statistics are loaded with one service call per instance, using the panel's
					// connection.
					kbItemStatisticsVo = EntityInstanceService.getInstance().loadEntInstStatistics(apiaConn, getUserData().getEnvironmentId(), ibbBusEntInstanceVo.getBusEntInstId());

					// The evaluation average is used in an image file name; for example an average
					// of 3 gives itemEvaluate3.gif.
					child.addProperty("itemClaAvgValue", (Object) ("<img src=\"css/base/img/kb/evaluate/itemEvaluate" + kbItemStatisticsVo.getEvaluationAverage() + ".gif\">"));

					child.addProperty("itemViewsValue", Integer.valueOf(kbItemStatisticsVo.getVisits()));

					child.addProperty("itemClaCountValue", Integer.valueOf(kbItemStatisticsVo.getEvaluationsCount()));

				} catch (DogmaException e) {

					e.printStackTrace();
				}

				children.add(child);
			}
			aF.addChild(children);
		} else {
			Xml xml = new Xml("message");
			xml.addProperty("error", (Object) "false");
			xml.setContent(getLabelText("pnl3AbstractUserWorkResumeNoData"));
			ArrayList<Xml> children = new ArrayList<Xml>(1);
			children.add(xml);
			aF.addChild(children);
		}
		return aF;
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
