/*
 * Renders a dashboard panel that lists functionalities, with the list and its empty-list message
 * supplied by a subclass. One of the initFor methods must run first: it picks the stored parameter
 * names, the label for extra items and the fallback icon, and then loadParameters reads the user's
 * saved title, ordering, icon and row-limit settings. On refresh the list is copied, sorted with
 * GenericComparator, filtered and turned into AJAX rows. The client function emitted by writeJS
 * rebuilds the panel from those rows, so its name and attribute names must match the ones refresh
 * sets. configure and configurationApply show the same settings as a form and write the chosen
 * values back into the owner's parameters.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public abstract class AbstractFunctionalityPanelExecutionClass extends PanelExecutionClass  {

	private static final long serialVersionUID = 3014964337274303074L;

	/**
	 * Supplies the listed items. It is called on every draw and refresh, and refresh sorts a copy
	 * rather than the returned collection.
	 */
	public abstract Collection<FunctionalityVo> getFunctionalities();

	/**
	 * Text shown when the list is empty, both in draw's HTML and as the noDataMessage attribute
	 * sent by refresh.
	 */
	public abstract String getNoFunctionalitiesMessage();

	/**
	 * Default amount of functionalities to show
	 */
	private static final int DEFAULT_AMOUNT = 5;

	/**
	 * Panel heading. When it is empty, the client script restores the heading's original markup
	 * instead of replacing it.
	 */
	private String title = "";

	/**
	 * Passed to GenericComparator as its reverse flag, so with the default true the rows come out
	 * in descending title order (see compare).
	 */
	private boolean sorted = true;

	private boolean showIcon = true;

	/**
	 * Maximum number of rows sent by refresh. Null means no limit and is paired with allowAll
	 * being true.
	 */
	private Integer amount = DEFAULT_AMOUNT;

	/**
	 * Set only by initForStartProc. It enables reading, filtering by and configuring the three
	 * show*Process flags.
	 */
	private boolean startProcess = false;

	/**
	 * When startProcess is set and one of these three flags is false, functionalities whose URL
	 * contains the matching start*Process call are hidden.
	 */
	private boolean showCreProcess = true;

	private boolean showAltProcess = true;

	private boolean showCanProcess = true;

	/**
	 * Content is produced by refresh, so it runs when the panel first loads; draw only supplies
	 * the empty-state HTML.
	 */
	@Override
	public void init(){
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnHome(false);
		this.setFocusable(true);
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	/**
	 * Names of the stored user parameters for title, ordering, icon and limit. An initFor method
	 * sets them, and they are resolved through getOwner().getPnlParamUniqueId when values are read
	 * and written.
	 */
	private String titleParam = null;
	private String sortedParam = null;
	private String showIconParam = null;
	private String amountParam = null;
	/**
	 * Label added below the rows when more items exist than the limit. It is embedded as literal
	 * HTML in the script that writeJS generates.
	 */
	private String moreLabel = "";
	/**
	 * Icon used for any functionality whose full image path is null.
	 */
	private String defaultImage = "";


	/**
	 * Each initFor method follows the same pattern: choose the parameter names for one kind of
	 * panel, pick the label and fallback icon, then load saved values. loadParameters must come
	 * last because it reads the names just set.
	 */
	public void initForFavs() {
		titleParam = "PARAM_FAV_TITLE";
		sortedParam = "PARAM_FAV_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_FAV_SHOW_ICON_ID";
		amountParam = "PARAM_FAV_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncFuncAmbiente.gif";

		loadParameters();
	}

	public void initForStartProc() {
		titleParam = "PARAM_INI_PRO_TITLE";
		sortedParam = "PARAM_INI_PRO_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_INI_PRO_SHOW_ICON_ID";
		amountParam = "PARAM_INI_PRO_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/procicon.png";
		// Set before loadParameters so that the three process-type flags are read too.
		this.startProcess = true;

		loadParameters();
	}

	public void initForProfiles() {
		titleParam = "PARAM_PRF_FNC_TITLE";
		sortedParam = "PARAM_PRF_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_PRF_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_PRF_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncPerfiles.gif";

		loadParameters();
	}

	public void initForAdminFuncs() {
		titleParam = "PARAM_ADM_FNC_TITLE";
		sortedParam = "PARAM_ADM_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_ADM_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_ADM_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}

	public void initRecommendedFunc() {
		titleParam = "PARAM_REC_FNC_TITLE";
		sortedParam = "PARAM_REC_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_REC_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_REC_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncFuncs.gif";

		loadParameters();
	}

	public void initForDesignFuncs() {
		titleParam = "PARAM_DSG_FNC_TITLE";
		sortedParam = "PARAM_DSG_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_DSG_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_DSG_FNC_CANT_ID";

		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}

	public void initForMonFuncs() {
		titleParam = "PARAM_MON_FNC_TITLE";
		sortedParam = "PARAM_MON_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_MON_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_MON_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}

	public void initForControlFuncs() {
		titleParam = "PARAM_CON_FNC_TITLE";
		sortedParam = "PARAM_CON_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_CON_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_CON_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}

	public void initForEnvAdmFuncs() {
		titleParam = "PARAM_ENV_ADM_FNC_TITLE";
		sortedParam = "PARAM_ENV_ADM_FNC_ORD_BY_TITLE_ID";
		showIconParam = "PARAM_ENV_ADM_FNC_SHOW_ICON_ID";
		amountParam = "PARAM_ENV_ADM_FNC_CANT_ID";

		title = "";
		moreLabel = this.getLabelText("pnl2AbstractFunctionalityMoreFnc");
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}

	public void initForQueries() {
		titleParam = "PARAM_MY_QUERIES_TITLE";
		sortedParam = "PNL_PARAM_MY_QUERIES_ORD_BY_TITLE";
		showIconParam = "PNL_PARAM_MY_QUERIES_SHOW_ICON";
		amountParam = "PNL_PARAM_MY_QUERIES_CANT";

		title = "";
		moreLabel = this.getLabelText("pnl2RemQueryMoreFnc");
		defaultImage = "images/uploaded/fncConsultas.gif";

		loadParameters();
	}

	public void initForReports() {
		titleParam = "PNL_PARAM_REPORTS_TITLE";
		sortedParam = "PNL_PARAM_REPORTS_ORD_BY_TITLE";
		showIconParam = "PNL_PARAM_REPORTS_SHOW_ICON";
		amountParam = "PNL_PARAM_REPORTS_CANT";

		title = "";
		moreLabel = this.getLabelText("pnl2RemReportMoreFnc");
		defaultImage = "images/uploaded/fncReportes.gif";

		loadParameters();
	}

	/**
	 * Sets no parameter names, so the title lookup is skipped unless an earlier initFor call set
	 * one; the other lookups use whatever names the fields hold.
	 */
	public void initModuleFunc(){
		title = "";
		defaultImage = "images/uploaded/fncParametros.gif";

		loadParameters();
	}



	/**
	 * Copies saved user values over the defaults. A missing parameter or a null value leaves the
	 * current field untouched, and a flag is true only for the exact string "true", so "TRUE" or
	 * "yes" turn it off.
	 */
	private void loadParameters() {
		if (getOwner().getParams() != null) {

			if (titleParam != null) {
				UsrDshPnlParameterVo titleParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(titleParam));
				if (titleParamVo != null && titleParamVo.getUsrDshPnlParValue() != null) {
					this.title = titleParamVo.getUsrDshPnlParValue();
				}
			}

			UsrDshPnlParameterVo sortedParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(sortedParam));
			if (sortedParamVo != null && sortedParamVo.getUsrDshPnlParValue() != null) {
				this.sorted = "true".equals(sortedParamVo.getUsrDshPnlParValue());
			}

			UsrDshPnlParameterVo showIconParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(showIconParam));
			if (showIconParamVo != null && showIconParamVo.getUsrDshPnlParValue() != null) {
				this.showIcon = "true".equals(showIconParamVo.getUsrDshPnlParValue());
			}

			UsrDshPnlParameterVo amountParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(amountParam));
			// The limit comes from the numeric value column, not the string one.
			if (amountParamVo != null && amountParamVo.getUsrDshPnlVarValueNum() != null) {
				this.amount = amountParamVo.getUsrDshPnlVarValueNum();
			}

			if (this.startProcess) {
				UsrDshPnlParameterVo showCreParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_CRE_PROCESS"));
				if (showCreParamVo != null && showCreParamVo.getUsrDshPnlParValue() != null) {
					this.showCreProcess = "true".equals(showCreParamVo.getUsrDshPnlParValue());
				}

				UsrDshPnlParameterVo showAltParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_ALT_PROCESS"));
				if (showAltParamVo != null && showAltParamVo.getUsrDshPnlParValue() != null) {
					this.showAltProcess = "true".equals(showAltParamVo.getUsrDshPnlParValue());
				}

				UsrDshPnlParameterVo showCanParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_CAN_PROCESS"));
				if (showCanParamVo != null && showCanParamVo.getUsrDshPnlParValue() != null) {
					this.showCanProcess = "true".equals(showCanParamVo.getUsrDshPnlParValue());
				}
			}
		}

		// The default of 5 is replaced only by a non-null stored number, so amount is null here
		// only after configurationApply has cleared it.
		if (amount != null) {
			allowAll = false;
		} else {
			allowAll = true;
		}
	}


	/**
	 * True when amount is null, which lifts the row limit in refresh.
	 */
	protected boolean allowAll = false;

	/**
	 * Returns an empty string when there are items, because the rows are rendered client-side from
	 * refresh. Otherwise it emits the no-data message followed by the current date and time in the
	 * environment's date and time formats.
	 */
	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();

		Collection<FunctionalityVo> data = getFunctionalities();

		if (!CollectionUtil.notEmpty(data)) {
			sb.append("<div class='info'>" + getNoFunctionalitiesMessage() + "</div>");

			sb.append("<div class='optionsInner'>");
			String fmtTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate")
					+ " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

			sb.append("<div class='date'>" + ApiaTranslator.getDate(DateUtil.getCurrent(), fmtTime) + "</div>");
			sb.append("</div>");
		}

		return sb.toString();
	}

	/**
	 * Builds the AJAX payload for the client function named fnc plus the unique id plus Refresh,
	 * which writeJS emits.
	 */
	@Override
	public AjaxFunction refresh(boolean closeAll) {
		Collection<FunctionalityVo> functionalities = getFunctionalities();

		String uniqueID = getUniqueId();

		Xml xmlRows = new Xml("rows");


		if (CollectionUtil.notEmpty(functionalities)) {
			// Copying into an ArrayList leaves the subclass's collection in its own order, and the
			// cast in the sort call relies on this list type.
			Collection<FunctionalityVo> copy = new ArrayList<FunctionalityVo>(CollectionUtil.size(functionalities));
			CollectionUtil.addAll(copy, functionalities);
			functionalities = copy;

			// Null entries compare as equal under GenericComparator, so they survive the sort and
			// are dropped by the loop.
			Collections.sort((ArrayList<FunctionalityVo>) functionalities, new GenericComparator(sorted));

			// i counts only rows actually emitted, so skipped folders, hidden entries and filtered
			// process types do not use up the limit.
			int i = 0;
			for (FunctionalityVo vo : functionalities) {
				if (vo == null) {
					continue;
				}

				// Folders and items flagged not to show in the menu are never listed.
				if (FunctionalityVo.FNC_TYPE_FOLDER.equals(vo.getFncType())) {
					continue;
				}

				if (vo.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU)) {
					continue;
				}

				// On a start-process panel, a URL containing startCreationProcess is skipped when
				// showCreProcess is false, and likewise for alteration and cancel.
				if (startProcess && ((!showCreProcess && vo.getFncUrl().contains("startCreationProcess"))
						|| (!showAltProcess && vo.getFncUrl().contains("startAlterationProcess"))
						|| (!showCanProcess && vo.getFncUrl().contains("startCancelProcess"))) ) {
					continue;
				}

				// Cell order is a contract with writeJS: 0 id, 1 raw title, 2 URL, 3 image, 4
				// escaped title, 5 escaped tooltip. The script reads cell 4 as its tooltip and
				// cell 5 as its description.
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

				cells.add(new AjaxCell(StringUtil.toString(vo.getFncId())));
				cells.add(new AjaxCell(vo.getFncTitle()));
				// Undoes encoding left in the stored URL, e.g. "a.jsp%3Fx=1&amp;y=2" becomes
				// "a.jsp?x=1&y=2".
				String url = StringUtil.replaceAll(vo.getFncUrl(), "%3F", "?");
				url = StringUtil.replaceAll(url, "&amp;", "&");
				cells.add(new AjaxCell(url));

				String img = defaultImage;
				if (vo.getFullImgPath() != null) {
					img = vo.getFullImgPath();
				}

				cells.add(new AjaxCell(img));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getFncTitle())));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(vo.getFncToolTip())));

				xmlRows.addChild(null, new AjaxRow(cells));

				i++;
				// The check follows the append, so with amount 5 the loop stops right after the
				// fifth row, and an amount of 0 or less still lets one row through.
				if (allowAll == false && amount != null && i >= amount) {
					break;
				}
			}
		}

		String fmtTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate")
				+ " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

		AjaxFunction mainFunction = new AjaxFunction("fnc" + uniqueID + "Refresh");
		mainFunction.addChild(null, xmlRows);
		mainFunction.addProperty("date", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), fmtTime));
		mainFunction.addProperty("showIcon", Boolean.valueOf(showIcon));
		// Compares the limit with the whole copied list, filtered entries included. For example,
		// amount 5 with 7 items of which 3 are folders sends 4 rows yet still reports moreToShow
		// true. With no limit this is false.
		mainFunction.addProperty("moreToShow", Boolean.valueOf(amount != null && amount < CollectionUtil.size(functionalities)));
		// Set only when the subclass returned no items, not when every item was filtered out.
		if (CollectionUtil.isEmpty(functionalities)) {
			mainFunction.addProperty("noDataMessage", (Object) getNoFunctionalitiesMessage());
		}
		mainFunction.addProperty("closeAll", Boolean.valueOf(closeAll));
		mainFunction.addProperty("title", (Object) title);
		// The script appends Title to this id to find the heading element.
		mainFunction.addProperty("id", (Object) getUniqueId());

		return mainFunction;
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	/**
	 * The uniqueID, moreLabel and mobile mode are fixed into the script when it is generated.
	 * Everything else is read from the attributes and rows of the last AJAX call.
	 */
	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String uniqueID = getUniqueId();

		sb.append("function fnc" + uniqueID + "Refresh() {" + "\r\n");

		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("	var title = ajaxCallXml.getAttribute(\"title\");\r\n");
		// Clears the panel's content element, whose id is the unique id plus Content, before
		// rebuilding it.
		sb.append("	var messages = $('" + uniqueID + "Content');" + "\r\n");
		sb.append("	messages.empty();\r\n");
		sb.append("\r\n");

		sb.append("	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		sb.append("	var date = ajaxCallXml.getAttribute('date');\r\n");
		sb.append("	var showIcon = ajaxCallXml.getAttribute('showIcon');\r\n");
		sb.append("	var moreToShow = ajaxCallXml.getAttribute('moreToShow');\r\n");
		sb.append("	var noDataMessage = ajaxCallXml.getAttribute('noDataMessage');\r\n");
		sb.append("	var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];\r\n");

		sb.append("\r\n");
		sb.append("	var rows = xmlRows.getElementsByTagName('row');\r\n");
		// iterate the rows
		sb.append("\r\n");
		sb.append("	if (rows != null) {\r\n");
		sb.append("		for (var i = 0; i < rows.length; i++) {\r\n");
		sb.append("			var aRow = rows[i];\r\n");
		sb.append("			var xmlCells = aRow.getElementsByTagName('cell');\r\n");
		// An empty cell has no text node, so each read falls back: id to null, URL to '#', image
		// and tooltip to ''. The title is read directly.
		sb.append("			var fncId = (xmlCells.item(0).firstChild != null) ? xmlCells.item(0).firstChild.nodeValue : null;\r\n");
		sb.append("			var fncTitle = xmlCells.item(1).firstChild.nodeValue;\r\n");
		sb.append("			var fncUrl = (xmlCells.item(2).firstChild != null) ? xmlCells.item(2).firstChild.nodeValue : '#';\r\n");
		sb.append("			var fncImage = (xmlCells.item(3).firstChild == null) ? '' : xmlCells.item(3).firstChild.nodeValue;\r\n");
		sb.append("			var fncTooltip = (xmlCells.item(4).firstChild != null) ? xmlCells.item(4).firstChild.nodeValue : '';\r\n");
		sb.append("			var fncDesc = xmlCells.item(5) && xmlCells.item(5).firstChild ? xmlCells.item(5).firstChild.nodeValue : '';\r\n");

		sb.append("\r\n");
		sb.append("			var mainDiv = new Element('div');\r\n");
		sb.append("			mainDiv.addClass('functionality focusable');\r\n");
		sb.append("			mainDiv.fncTitle = fncTitle;\r\n");
		sb.append("			mainDiv.fncUrl = fncUrl;\r\n");
		sb.append("			mainDiv.fncId = fncId;\r\n");
		sb.append("			mainDiv.fncTooltip = fncTooltip;\r\n");
		sb.append("			mainDiv.fncDesc = fncDesc;\r\n");
		sb.append("			mainDiv.title = fncTooltip;\r\n");

		// Clicking opens a tab at the functionality's URL, labelled with the tooltip value, which
		// is the escaped title from cell 4.
		sb.append("			mainDiv.addEvent('click', function(){\r\n");
		sb.append("			TAB_CONTAINER.addNewTab(this.fncTooltip, this.fncUrl, this.fncId);\r\n");
		sb.append("		});\r\n");
		sb.append("\r\n");

		// Attributes arrive as strings, hence the comparison with 'true'. An item with no image
		// gets no icon even when icons are on.
		sb.append("		if (showIcon == 'true' && fncImage != '') {\r\n");
		sb.append("			var img_icon = new Element('img', {src: fncImage, width: '32', alt: fncTitle}).inject(mainDiv);\r\n");
		sb.append("			if (Browser.ie) img_icon.erase('height');\r\n");
		sb.append("		}\r\n");

		// Decided on the server when the script is generated: mobile mode nests a description div,
		// filled from cell 5, inside the name div.
		if (isMobileMode()) {
			sb.append("			new Element('div.fncDesc', {text: fncDesc})"
					+ ".inject(new Element('div', {text: fncTitle, 'class': 'name'}).inject(mainDiv));\r\n");
		} else {
			sb.append("			new Element('div', {text: fncTitle, 'class': 'name'}).inject(mainDiv);\r\n");
		}

		sb.append("\r\n");
		sb.append("			mainDiv.inject(messages);\r\n");
		sb.append("		}\r\n");
		sb.append("	}\r\n");
		sb.append("\r\n");
		// A non-empty title replaces the heading text after its original markup has been saved
		// once. An empty title restores that markup, so clearing the setting undoes the override.
		sb.append("	var htmlTitle = $(id + 'Title' );\r\n");
		sb.append(" if (title != '') {\r\n");
		sb.append("		if (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;\r\n");
		sb.append("		htmlTitle.set('text', title);\r\n");
		sb.append(" } else if (htmlTitle.originalTitle) {\r\n");
		sb.append("		htmlTitle.innerHTML = htmlTitle.originalTitle;\r\n");
		sb.append(" }\r\n");

		sb.append("	new Element('div', {'class': 'clear'}).inject(messages);\r\n");
		// moreLabel is placed inside a single-quoted script literal at generation time.
		sb.append("	if (moreToShow == 'true') new Element('div', {'class': 'info', html: '" + moreLabel + "'})"
				+ ".inject(messages);" + "\r\n");
		sb.append("	if (noDataMessage) new Element('div', {'class': 'info', html: noDataMessage}).inject(messages);\r\n");
		sb.append("	new Element('div', {'class': 'date', html: date})"
				+ ".inject(new Element('div.optionsInner').inject(messages));\r\n");

		// Panels are closed last, after this panel's content has been rebuilt.
		sb.append("	if (closeAll) SYS_PANELS.closeAll();\r\n");
		sb.append("}\r\n");
		return sb.toString();
	}

	@Override
	public String writeCSS() {
		return null;
	}

	/**
	 * Rebuilds the settings form from scratch so that repeated calls do not duplicate fields. The
	 * process-type checkboxes appear only on a start-process panel.
	 */
	@Override
	public void configure() {
		PanelConfiguration configuration = this.getConfiguration();
		configuration.removeAll();

		configuration.addInput("title", getLabelText("pnl3Title"), title);
		if (startProcess) {
			configuration.addCheckbox("showCreProcess", this.getLabelText("pnl4RemStartProShoCreProcess"), this.showCreProcess);
			configuration.addCheckbox("showAltProcess", this.getLabelText("pnl4RemStartProShoAltProcess"), this.showAltProcess);
			configuration.addCheckbox("showCanProcess", this.getLabelText("pnl4RemStartProShoCanProcess"), this.showCanProcess);
		}
		configuration.addCheckbox("sorted", getLabelText("pnl4RemQueryCnfOrder"), sorted);
		configuration.addCheckbox("showIcon", getLabelText("pnl3AbstractFunctionalityShowIcon"), showIcon);
		// A null limit is shown as an empty box, and applying it unchanged makes
		// configurationApply keep the panel unlimited.
		if (amount != null) {
			configuration.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), amount.toString());
		} else {
			configuration.addInput("amount", getLabelText("pnl3AbstractFunctionalityAmount"), "");
		}

	}

	/**
	 * Reads the form into the fields first, then persists each value into the owner's parameter
	 * map. It returns REFRESH_CLOSE even if persisting failed, with the fields already changed in
	 * memory.
	 */
	@Override
	public Result configurationApply() {
		PanelConfiguration configuration = this.getConfiguration();

		if (startProcess) {
			// Unchecked or missing boxes yield false, because only the exact string "true" counts.
			boolean creValue = "true".equals(configuration.getValue("showCreProcess"));
			boolean altValue = "true".equals(configuration.getValue("showAltProcess"));
			boolean canValue = "true".equals(configuration.getValue("showCanProcess"));

			this.showCreProcess = creValue;
			this.showAltProcess = altValue;
			this.showCanProcess = canValue;
		}

		title = configuration.getValue("title");
		sorted = BooleanUtils.isTrue(configuration.getValue("sorted"));
		showIcon = BooleanUtils.isTrue(configuration.getValue("showIcon"));

		// An empty or non-numeric value such as "" or "ten" throws NumberFormatException and
		// removes the limit. "0" or a negative number is kept as given.
		try {
			amount = Integer.valueOf(configuration.getValue("amount"));
			allowAll = false;
		} catch (NumberFormatException nfe) {
			allowAll = true;
			amount = null;
		}

		// Each setting follows one pattern: update the user's stored value if it exists, otherwise
		// look up the panel's parameter definition by name and add a user value for it. If no
		// definition is found, the value is not stored.
		try {
			UsrDshPnlParameterVo titleParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(titleParam));
			if (titleParamVo != null) {
				titleParamVo.setUsrDshPnlParValue(title);
			} else {
				PnlParameterVo pnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), titleParam, this);
				if (pnlParVo != null) {
					getOwner().addNewPnlParameter(pnlParVo.getPnlParId(), titleParam).setUsrDshPnlParValue(title);
				}
			}

			UsrDshPnlParameterVo showIconParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(showIconParam));
			if (showIconParamVo != null) {
				showIconParamVo.setUsrDshPnlParValue(showIcon ? "true" : "false");
			} else {
				PnlParameterVo pnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), showIconParam, this);
				if (pnlParVo != null) {
					getOwner().addNewPnlParameter(pnlParVo.getPnlParId(), showIconParam)
							.setUsrDshPnlParValue(showIcon ? "true" : "false");
				}
			}

			UsrDshPnlParameterVo amountParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(amountParam));
			if (amountParamVo != null) {
				// Written to the numeric column that loadParameters reads; a null amount is
				// written as null.
				amountParamVo.setUsrDshPnlVarValueNum(amount);
			} else {
				PnlParameterVo pnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), amountParam, this);
				if (pnlParVo != null) {
					getOwner().addNewPnlParameter(pnlParVo.getPnlParId(), amountParam).setUsrDshPnlVarValueNum(amount);
				}
			}

			UsrDshPnlParameterVo sortedParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(sortedParam));
			if (sortedParamVo != null) {
				// Written as "true" or "false", matching the exact-string test in loadParameters.
				sortedParamVo.setUsrDshPnlParValue(sorted + "");
			} else {
				PnlParameterVo sortPnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), sortedParam, this);
				if (sortPnlParVo != null) {
					getOwner().addNewPnlParameter(sortPnlParVo.getPnlParId(), sortedParam).setUsrDshPnlParValue(sorted + "");
				}
			}

			if (this.startProcess) {
				UsrDshPnlParameterVo sortedCreParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_CRE_PROCESS"));
				if (sortedCreParamVo != null) {
					sortedCreParamVo.setUsrDshPnlParValue(showCreProcess + "");
				} else {
					PnlParameterVo sortPnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
							getOwner().getPnlId(), "PARAM_INI_PRO_SHOW_CRE_PROCESS", this);
					if (sortPnlParVo != null) {
						getOwner().addNewPnlParameter(sortPnlParVo.getPnlParId(), "PARAM_INI_PRO_SHOW_CRE_PROCESS")
								.setUsrDshPnlParValue(showCreProcess + "");
					}
				}

				UsrDshPnlParameterVo sortedAltParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_ALT_PROCESS"));
				if (sortedAltParamVo != null) {
					sortedAltParamVo.setUsrDshPnlParValue(showAltProcess + "");
				} else {
					PnlParameterVo sortPnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
							getOwner().getPnlId(), "PARAM_INI_PRO_SHOW_ALT_PROCESS", this);
					if (sortPnlParVo != null) {
						getOwner().addNewPnlParameter(sortPnlParVo.getPnlParId(), "PARAM_INI_PRO_SHOW_ALT_PROCESS")
								.setUsrDshPnlParValue(showAltProcess + "");
					}
				}

				UsrDshPnlParameterVo sortedCanParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_INI_PRO_SHOW_CAN_PROCESS"));
				if (sortedCanParamVo != null) {
					sortedCanParamVo.setUsrDshPnlParValue(showCanProcess + "");
				} else {
					PnlParameterVo sortPnlParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
							getOwner().getPnlId(), "PARAM_INI_PRO_SHOW_CAN_PROCESS", this);
					if (sortPnlParVo != null) {
						getOwner().addNewPnlParameter(sortPnlParVo.getPnlParId(), "PARAM_INI_PRO_SHOW_CAN_PROCESS")
								.setUsrDshPnlParValue(showCanProcess + "");
					}
				}
			}

		} catch (DogmaException e) {
			// A lookup failure stops the remaining writes, but the method still returns normally.
			Log.error(StringUtil.toString(e));
			e.printStackTrace();
		}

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


	/**
	 * Orders FunctionalityVo items by lowercase title, using the name when the title is null or
	 * empty. A pair with any other kind of object compares as equal.
	 */
	public static class GenericComparator implements Comparator {

		/**
		 * When true, the resulting order is descending.
		 */
		private boolean reverse = false;

		/**
		 * @param reverse The reverse to set.
		 */
		public GenericComparator(boolean reverse) {
			this.reverse = reverse;
		}

		/**
		 * Returns the second title compared with the first, which is the reverse of natural order
		 * for its own argument order.
		 */
		private int compareByTitle(FunctionalityVo vo1, FunctionalityVo vo2) {
			String title1 = vo1.getFncTitle() != null && !"".equals(vo1.getFncTitle()) ? vo1.getFncTitle()
					: vo1.getFncName();
			title1 = title1.toLowerCase();
			String title2 = vo2.getFncTitle() != null && !"".equals(vo2.getFncTitle()) ? vo2.getFncTitle() : vo2
					.getFncName();
			title2 = title2.toLowerCase();
			return title2.compareTo(title1);
		}


		/**
		 * Without reverse this calls compareByTitle(o2, o1), which yields o1's title compared with
		 * o2's, so "alpha" sorts before "beta". With reverse, the swap makes the order descending,
		 * so refresh's default sorted=true lists "beta" before "alpha".
		 */
		@Override
		public int compare(Object o1, Object o2) {
			if (this.reverse) {
				Object aux = o1;
				o1 = o2;
				o2 = aux;
			}
			if (o1 instanceof FunctionalityVo && o2 instanceof FunctionalityVo) {
				return compareByTitle((FunctionalityVo) o2, (FunctionalityVo) o1);
			}
			return 0;
		}

	}
}
