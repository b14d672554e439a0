/*
 * Builds a dashboard panel that lists the current user's pending tasks, shown either as a table or
 * as a list of clickable blocks. init loads three saved settings (how many tasks, grouping,
 * display mode) from the owner's panel parameters, and draw emits only an empty HTML shell.
 * refresh queries the task service and returns an AJAX payload that the generated populateTable_
 * JavaScript function reads to fill that shell. The expander on a row calls the action URL; action
 * stores the process and task instance ids, and generateXml later reads them to build the
 * label/value cells shown as extra detail. configure and configurationApply move the three
 * settings through the configuration form and back into the owner's parameter objects.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.web.bean.taskslist.TasksListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Implementacion de la clase de ejecucion del panel de execusion de tareas
 */
public class UserWorkTaskExecutionClass extends PanelExecutionClass implements Serializable {

	private static final long serialVersionUID = 6213859339569775401L;
	/**
	 * Task count used when no saved parameter exists, and when configurationApply cannot parse the
	 * amount typed into the form.
	 */
	private static final int DEFAULT_AMOUNT = 5;
	/**
	 * refresh and writeJS both append getUniqueId to this prefix. The AJAX function name in the
	 * payload therefore matches the client function it drives, for example "populateTable_" plus
	 * the id. Changing the prefix in only one of the two places breaks that link.
	 */
	private static final String POPULATE_TABLE_PREFIX = "populateTable_";
	/**
	 * True renders a table whose tbody receives rows. False renders a plain div that receives
	 * clickable blocks. The mode also travels in the refresh payload and in the detail cells, so
	 * the client can choose the same layout.
	 */
	private boolean tableMode = true;
	/**
	 * Snapshot of the display mode, taken when the form is built in configure. configurationApply
	 * compares it with the applied value to decide between a refresh and a full reload. Field
	 * initializers run in order, so it starts out as true, like tableMode.
	 */
	private boolean initialTableMode = this.tableMode;
	/**
	 * Maximum number of task rows shown. refresh asks the service for one more than this to detect
	 * overflow.
	 */
	private Integer amount = DEFAULT_AMOUNT;
	/**
	 * Passed unchanged to the task service query as its grouping flag.
	 */
	private boolean groupBy = true;
	/**
	 * Process instance id stored by action and read by generateXml. generateXml depends on action
	 * having run first for the current request.
	 */
	private Integer procInstId = null;
	/**
	 * Task instance id stored by action. generateXml calls toString on it, so it must be set
	 * before generateXml runs.
	 */
	private Integer taskInstId = null;

	@Override
	public void init() {
		// draw writes no rows at all; rows only appear when the client function runs on refresh
		// data, so refresh is requested both at startup and after every draw.
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		this.setFocusable(true);
		// Each setting is looked up by the unique id the owner derives from the parameter name.
		// When the parameter or its value is missing, the field keeps its default: 5 tasks,
		// grouped, table mode.
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo param1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_CANT_ID"));
			if ((param1 != null) && (param1.getUsrDshPnlVarValueNum() != null)) {
				this.amount = param1.getUsrDshPnlVarValueNum();
			}
			UsrDshPnlParameterVo param2 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_ORDER_ID"));
			if ((param2 != null) && (param2.getUsrDshPnlParValue() != null)) {
				// Only the exact string "true" gives true. Any other non-null value, such as
				// "TRUE" or "1", sets grouping off. configurationApply writes this value as
				// ""+groupBy, so it round-trips.
				this.groupBy = "true".equals(param2.getUsrDshPnlParValue());
			}
			UsrDshPnlParameterVo param3 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_AS_TABLE"));
			if ((param3 != null) && (param3.getUsrDshPnlParValue() != null)) {
				// Same exact-"true" rule as grouping. A stored value of "false" switches the panel
				// to list mode.
				this.tableMode = "true".equals(param3.getUsrDshPnlParValue());
			}
		}
	}

	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		// The markup differs by mode. That is why configurationApply asks for a full content
		// reload when the mode changes.
		if (this.tableMode) {
			String title = this.getOwner().getDshPanelVo().getPanelVo().getPnlTitle();
			// A title beginning with "tit" is treated as a label key and resolved for the user's
			// language. Any other title is used literally.
			if (title.startsWith("tit")) {
				title = LabelManager.getName(this.getUserData(), title);
			}
			sb.append("<table title='" + title + "'>");
				sb.append("<thead>");
					sb.append("<tr>");
						// Blank first column for the expander cell that the client adds to each
						// row. It brings the header to six columns, which matches the colspan of 6
						// used for the detail row in fncAdtXml.
						sb.append("<td style='width: 20px'></td>");
						sb.append("<td>" + this.getLabelText("pnl4UserWorkTaskProcess") + "</td>");
						sb.append("<td>" + this.getLabelText("pnl4UserWorkTaskTask") + "</td>");
						sb.append("<td>" + this.getLabelText("pnl4UserWorkTaskGroup") + "</td>");
						sb.append("<td style='width:130px'>" + this.getLabelText("pnl4UserWorkTaskTaskActive") + "</td>");
						sb.append("<td style='width:130px'>" + this.getLabelText("pnl4UserWorkTaskProcessStart") + "</td>");
					sb.append("</tr>");
				sb.append("</thead>");
				// The populate function finds this body as 'table_' + id, empties it and appends
				// rows. The id must keep exactly this form.
				sb.append("<tbody id='table_" + this.getUniqueId() + "'>");
				sb.append("</tbody>");
			sb.append("</table>");
		} else {
			// List mode reuses the same 'table_' id on a div, so the same client code finds its
			// container in both modes.
			sb.append("<div id='table_" + this.getUniqueId() + "'></div>");
		}
		// The info div gets the no-information, more-information, error or must-be-horizontal
		// messages. The date div inside the options area gets the last refresh time.
		sb.append("<div id='info_" + this.getUniqueId() + "' class='info'></div>");
		sb.append("<div class='optionsInner'>");
			sb.append("<div id='date_" + this.getUniqueId() + "' class='date'></div>");
		sb.append("</div>");
		return sb.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closePanel) {
		UserData userData = this.getUserData();
		String format;
		{
			// Timestamps are formatted as the environment's date pattern, a space, and its time
			// pattern. generateXml builds the same combined format.
			String datePhrase = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
			String hourPhrase = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
			format = datePhrase + " " + hourPhrase;
		}
		Collection<TasksListVo> tasks = null;
		// The name targets the client function written by writeJS. Properties and child rows added
		// here become attributes and "row" elements that the function reads.
		AjaxFunction fncPopulateTable = new AjaxFunction(POPULATE_TABLE_PREFIX + this.getUniqueId());
			fncPopulateTable.addProperty("refreshDate", ApiaTranslator.getDate(DateUtil.getCurrent(), format));
			fncPopulateTable.addProperty("tableMode", BooleanUtils.toString(this.tableMode));
			// When set, the client calls SYS_PANELS.closeAll after repopulating the rows.
			fncPopulateTable.addProperty("closeAll", closePanel);
			try {
				// one more than shown, to know whether there is more information
				tasks = TasksListService.getInstance().getUserTasks(this.getConnectionApia(),
																	userData.getEnvironmentId(),
																	userData.getUserId(),
																	this.amount + 1,
																	this.groupBy,
																	userData);
				// Rows are added in the order the service returns them. The client stripes them
				// alternately in that same order.
				if (CollectionUtil.notEmpty(tasks)) {
					int visible = 0;
					for(TasksListVo task : tasks) {
						// The language is set before translation, so process and task titles come
						// out in the user's language.
						task.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(task);
						Xml xml = new Xml("row");
						xml.addProperty("proInstId", task.getProcInstId());
						xml.addProperty("proEleInstId", task.getTaskInstId());
						// Titles and group names are HTML-escaped because the client inserts them
						// as element html.
						xml.addProperty("process", StringUtil.escapeHTML(task.getProcessTitle()));
						xml.addProperty("task", StringUtil.escapeHTML(task.getTaskTitle()));
						xml.addProperty("group", StringUtil.escapeHTML(task.getGroupName()));
						xml.addProperty("processDate", ApiaTranslator.getDate(task.getProcCreationDate(), format));
						xml.addProperty("taskDate", ApiaTranslator.getDate(task.getTaskCreationDate(), format));
						// A task counts as acquired when its acquired value is non-null. The
						// client then adds the highlightText class to its row.
						xml.addProperty("isAcquired", task.getTaskAcquired() != null);
						xml.addProperty("proImage", task.getProImage());
						xml.addProperty("tskImage", task.getTskImage());
						xml.addProperty("isProInOverdue", task.isProInOverdue());
						xml.addProperty("isProInWarning", task.isProInWarning());
						xml.addProperty("isTskInOverdue", task.isTskInOverdue());
						xml.addProperty("isTskInWarning", task.isTskInWarning());
						xml.addProperty("proPriority", task.getPriority());
						fncPopulateTable.addChild(xml);
						visible++;
						// This stops after amount rows. For example, with amount 5 the service is
						// asked for 6. If it returns 6, five rows are emitted and
						// hasMoreInformation below is true because 6 > 5. If it returns 4, all
						// four are emitted and the flag is false.
						if (visible == this.amount) {
							break;
						}
					}
				}
				// False when the service returns no tasks. The client then shows the
				// no-information label in the info div.
				fncPopulateTable.addProperty("hasInformation", CollectionUtil.notEmpty(tasks));
				// When true, the client adds a clickable "more information" span that opens the
				// full task list in a new tab.
				fncPopulateTable.addProperty("hasMoreInformation", CollectionUtil.size(tasks) > this.amount);
			} catch(DogmaException e) {
				Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
				fncPopulateTable.addProperty("errorFound", "true");
			}
			// The client reads this id to find the info_, date_ and table_ elements of this panel
			// instance.
			fncPopulateTable.addProperty("id", this.getUniqueId());
		return fncPopulateTable;
	}

	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		// Suffix that keeps every generated JavaScript function name unique per panel instance, so
		// several panels can share a page.
		String id = "_" + this.getUniqueId();
		// Placeholder tokens put into the action URL by generateAction. fncAdt swaps them for the
		// clicked row's ids with string replace before calling the server. action reads the same
		// two keys.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("proInstId", "<proInstId>");
		params.put("proEleInstId", "<proEleInstId>");
		String action = this.generateAction(params);

		// Expander toggle. On the first open it fetches the detail through the action URL. In
		// table mode, later opens only unhide the detail row cached on the parent as
		// htmlTrAdditional, and closing hides it with dontShow. In list mode nothing is cached, so
		// each open fetches again.
		sb.append("function fncAdt" + id + "(element) {\r\n");
		sb.append("\tvar proInstId = element.proInstId;\r\n");
		sb.append("\tvar proEleInstId = element.proEleInstId;\r\n");
		sb.append("\tif (element.hasClass('additionalInfo')) {\r\n");
		sb.append("\t\telement.removeClass('additionalInfo');\r\n");
		sb.append("\t\telement.addClass('additionalInfoOpen');\r\n");
		sb.append("\t\tif (! element.parentNode.htmlTrAdditional) {\r\n");
		sb.append("\t\t\tvar url = '" + action + "';\r\n");
		sb.append("\t\t\turl = url.replace('<proInstId>',proInstId).replace('<proEleInstId>', proEleInstId);\r\n");
		sb.append("\t\t\tcallAjaxActionPanelWithMethod(url, fncAdtXml" + id + ");\r\n");
		sb.append("\t\t} else {\r\n");
		sb.append("\t\t\telement.parentNode.htmlTrAdditional.removeClass('dontShow'); \r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t} else {\r\n");
		sb.append("\t\telement.addClass('additionalInfo');\r\n");
		sb.append("\t\telement.removeClass('additionalInfoOpen');\r\n");
		sb.append("\t\tif(element.parentNode.htmlTrAdditional) element.parentNode.htmlTrAdditional.addClass('dontShow'); \r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");
		// Handles the detail response. It scans for the cell named proEleInstId, which generateXml
		// always emits first, to learn the layout mode and the id of the row to attach to. It
		// skips that cell when listing the remaining name/value cells.
		sb.append("function fncAdtXml" + id + "(xml) {\r\n");
		sb.append(" checkXmlResultCode(xml.getElementsByTagName('code'));\r\n");
		sb.append("\tvar cells = xml.getElementsByTagName('cell');\r\n");
		sb.append("\tif (cells != null && cells.length > 0) {\r\n");
		sb.append("\t\tvar proEleInstId = null;\r\n");
		sb.append("\t\tvar tableMode = false;\r\n");
		sb.append("\t\tvar posProEleInstId = -1;\r\n");
		sb.append("\t\tfor (var i = 0; i < cells.length && proEleInstId == null; i++) {\r\n");
		sb.append("\t\t\tvar cell = cells[i];\r\n");
		sb.append("\t\t\tif (cell.getAttribute('name') == 'proEleInstId') {\r\n");
		sb.append("\t\t\t\ttableMode = cell.getAttribute('tableMode') == 'true';\r\n");
		sb.append("\t\t\t\tproEleInstId = cell.firstChild.nodeValue;\r\n");
		sb.append("\t\t\t\tposProEleInstId = i;\r\n");
		sb.append("\t\t\t}\r\n");
		sb.append("\t\t}\r\n");
		// The target row is found by the 'usrWorkTask' + id value that the populate function gives
		// each table row.
		sb.append("\t\tvar htmlCaller = $('usrWorkTask' + proEleInstId);\r\n");
		sb.append("\t\tvar htmlTr = new Element(tableMode ? 'tr' : 'div', {'class': tableMode ? 'additionalInfo': ''});\r\n");
		sb.append("\t\tif (tableMode) {\r\n");
		sb.append("\t\t\tif (htmlCaller.hasClass('trOdd')) htmlTr.addClass('trOdd');\r\n");
		sb.append("\t\t\thtmlTr.inject(htmlCaller, 'after');\r\n");
		sb.append("\t\t\thtmlCaller.htmlTrAdditional = htmlTr;\r\n");
		// The colspan of 6 makes the single detail cell span all six columns of the header written
		// by draw.
		sb.append("\t\t\tvar htmlTd = tableMode ? new Element('td', {'colspan': 6}).inject(htmlTr) : htmlTr;\r\n");
		sb.append("\t\t\tfor (var i = 0; i < cells.length; i++) {\r\n");
		sb.append("\t\t\t\tif (posProEleInstId == i) continue;\r\n");
		sb.append("\t\t\t\tvar cell = cells[i];\r\n");
		sb.append("\t\t\t\tvar cellName = cell.getAttribute('name');\r\n");
		sb.append("\t\t\t\tvar cellValue = cell.firstChild.nodeValue;\r\n");
		sb.append("\t\t\t\tvar htmlDiv = new Element('div', {'class': 'container'}).inject(htmlTd);\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: cellName + ':', 'class': 'field'}).inject(htmlDiv);\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: cellValue, 'class': 'content'}).inject(htmlDiv);\r\n");
		sb.append("\t\t\t}\r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t\tif (! tableMode) {\r\n");
		sb.append("\t\t\tvar htmlTd = htmlTr;\r\n");
		sb.append("\t\t\tfor (var i = 0; i < cells.length; i++) {\r\n");
		sb.append("\t\t\t\tif (posProEleInstId == i) continue;\r\n");
		sb.append("\t\t\t\tvar cell = cells[i];\r\n");
		sb.append("\t\t\t\tvar cellName = cell.getAttribute('name');\r\n");
		sb.append("\t\t\t\tvar cellValue = cell.firstChild.nodeValue;\r\n");
		sb.append("\t\t\t\tvar htmlDiv = new Element('p', {'html': cellName + ': ' + cellValue}).inject(htmlTd);\r\n");
		sb.append("\t\t\t}\r\n");
		// List mode has no table row to insert after, so the detail paragraphs open in a modal
		// panel with a close control instead.
		sb.append("\t\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
		sb.append("\t\t\tpanel.content.addClass('modalAdditionalInfo');\r\n");
		sb.append("\t\t\thtmlTr.inject(panel.content);\r\n");
		sb.append("\t\t\tSYS_PANELS.addClose(panel, true);\r\n");
		sb.append("\t\t\tSYS_PANELS.refresh(true);\r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");
		// Reads the attributes set by refresh. It clears and refills the info text, the date and
		// the row container, then builds one table row or one block per "row" element.
		sb.append("function " + POPULATE_TABLE_PREFIX + this.getUniqueId() + "() {\r\n");
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tvar id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("\tvar hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");\r\n");
		sb.append("\tvar hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");\r\n");
		sb.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		sb.append("\tvar tableMode = ajaxCallXml.getAttribute(\"tableMode\") == 'true';\r\n");
		sb.append("\tvar errorFound = ajaxCallXml.getAttribute(\"errorFound\");\r\n");
		sb.append("\tvar notHorizontal = ajaxCallXml.getAttribute(\"notHorizontal\");\r\n");
		sb.append("\tvar rows = ajaxCallXml.getElementsByTagName(\"row\");\r\n");
		sb.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		sb.append("\tvar htmlInfo = $('info_' + id);\r\n");
		sb.append("\tvar htmlDate = $('date_' + id);\r\n");
		// Clearing first means a repeated refresh replaces messages rather than adding to them.
		sb.append("\thtmlInfo.empty();\r\n");
		sb.append("\thtmlDate.empty();\r\n");
		sb.append("\tif (hasInformation == \"false\") htmlInfo.innerHTML = \"" + this.getLabelText("pnl4UserWorkTaskNoInformation") + "\";\r\n");
		sb.append("\tif (hasMoreInformation == \"true\") new Element('span', { 'class': 'pointer', 'html': \"" + this.getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo).addEvent('click', fncOpenTaskList" + id + ");\r\n");
		// The error label is written after the more-information link, so on a failure the error
		// text replaces anything placed earlier.
		sb.append("\tif (errorFound == \"true\") htmlInfo.innerHTML = \"" + this.getLabelText("pnl4UserWorkTaskError") + "\";\r\n");
		sb.append("\tif (notHorizontal == \"true\") htmlInfo.innerHTML = \"" + this.getLabelText("pnl4UserWorkTaskMustBeHorizontal") + "\";\r\n");
		sb.append("\thtmlDate.innerHTML = refreshDate;\r\n");
		sb.append("\tvar htmlTable = $('table_' + id);\r\n");
		// Emptying the container before appending keeps repeated refreshes from duplicating rows.
		sb.append("\tif (htmlTable) htmlTable.empty();\r\n");
		sb.append("\tvar GROUP_TITLE = '" + this.getLabelText("pnl4UserWorkTaskGroup") + "'\r\n");
		sb.append("\tvar TASK_DATE_TITLE = '" + this.getLabelText("pnl4UserWorkTaskTaskActive") + "'\r\n");
		sb.append("\tvar PRO_DATE_TITLE = '" + this.getLabelText("pnl4UserWorkTaskProcessStart") + "'\r\n");
		sb.append("\tif (rows != null) {\r\n");
		sb.append("\t\tvar isOdd = true;\r\n");
		sb.append("\t\tfor (var i = 0; i < rows.length; i++) {\r\n");
		sb.append("\t\t\tvar aRow = rows[i];\r\n");
		sb.append("\t\t\tvar proInstId = aRow.getAttribute(\"proInstId\");\r\n");
		sb.append("\t\t\tvar proEleInstId = aRow.getAttribute(\"proEleInstId\");\r\n");
		sb.append("\t\t\tvar process = aRow.getAttribute(\"process\");\r\n");
		sb.append("\t\t\tvar task = aRow.getAttribute(\"task\");\r\n");
		sb.append("\t\t\tvar group = aRow.getAttribute(\"group\");\r\n");
		sb.append("\t\t\tvar processDate = aRow.getAttribute(\"processDate\");\r\n");
		sb.append("\t\t\tvar taskDate = aRow.getAttribute(\"taskDate\");\r\n");
		sb.append("\t\t\tvar isAcquired = aRow.getAttribute(\"isAcquired\") == \"true\";\r\n");
		sb.append("\t\t\tvar tskImage = aRow.getAttribute(\"tskImage\") == \"true\";\r\n");
		sb.append("\t\t\tvar proImage = aRow.getAttribute(\"proImage\") == \"true\";\r\n");
		sb.append("\t\t\tvar isProInOverdue = aRow.getAttribute(\"isProInOverdue\") == \"true\";\r\n");
		sb.append("\t\t\tvar isProInWarning = aRow.getAttribute(\"isProInWarning\") == \"true\";\r\n");
		sb.append("\t\t\tvar isTskInOverdue = aRow.getAttribute(\"isTskInOverdue\") == \"true\";\r\n");
		sb.append("\t\t\tvar isTskInWarning = aRow.getAttribute(\"isTskInWarning\") == \"true\";\r\n");
		sb.append("\t\t\tvar proPriority = aRow.getAttribute(\"proPriority\");\r\n");
		// isOdd alternates for each row, giving the first row trOdd, the second none, and so on.
		// fncAdtXml copies that class onto the detail row so it matches its parent.
		sb.append("\t\t\tif (tableMode) {\r\n");
		sb.append("\t\t\t\tvar className = isOdd ? 'trOdd' : '';\r\n");
		sb.append("\t\t\t\tclassName += isAcquired ? ' highlightText' : '';\r\n");
		sb.append("\t\t\t\tisOdd = ! isOdd;\r\n");
		sb.append("\t\t\t\tvar htmlTr = new Element('tr', {'class': className + ' focusable', 'id': 'usrWorkTask' + proEleInstId});\r\n");
		sb.append("\t\t\t\thtmlTr.inject(htmlTable);\r\n");
		sb.append("\t\t\t\thtmlTr.proInstId = proInstId;\r\n");
		sb.append("\t\t\t\thtmlTr.proEleInstId = proEleInstId;\r\n");
		sb.append("\t\t\t\thtmlTr.tskName = task;\r\n");
		// A click anywhere on the row opens the task. The ids and the name are stored on the
		// element because the handler reads them through this.
		sb.append("\t\t\t\thtmlTr.addEvent('click', function(evt) { fncOpen" + id + "(this.proInstId, this.proEleInstId, this.tskName); });\r\n");
		sb.append("\t\t\t\tvar htmlTdAdtInfo = new Element('td', {'class': 'additionalInfo'});\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.inject(htmlTr);\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.proInstId = proInstId;\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.proEleInstId = proEleInstId;\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.tskName = task;\r\n");
		// evt.stop keeps the expander click from also reaching the row handler, which would open
		// the task.
		sb.append("\t\t\t\thtmlTdAdtInfo.addEvent('click', function(evt) { evt.stop(); fncAdt" + id + "(this);});\r\n");
		// The process cell's class is 'priority' followed by the numeric priority, for example
		// priority1. This lets styles colour it by priority.
		sb.append("\t\t\t\tnew Element('td', {html: process, 'class': 'priority' + proPriority}).inject(htmlTr);\r\n");
		sb.append("\t\t\t\tnew Element('td', {html: task}).inject(htmlTr);\r\n");
		sb.append("\t\t\t\tnew Element('td', {html: group}).inject(htmlTr);\r\n");
		// Overdue and warning flags add dateOverdue and dateWarning classes to the task date. The
		// next cell does the same with the process flags for the process date.
		sb.append("\t\t\t\tnew Element('td', {html: taskDate, 'class': '' + (isTskInOverdue ? 'dateOverdue ' : '') + (isTskInWarning ? 'dateWarning ' : '')}).inject(htmlTr);\r\n");
		sb.append("\t\t\t\tnew Element('td', {html: processDate, 'class': '' + (isProInOverdue ? 'dateOverdue ' : '') + (isProInWarning ? 'dateWarning ' : '')}).inject(htmlTr);\r\n");
		sb.append("\t\t\t} else {\r\n");
		// List mode renders one clickable block per task, with the expander span, the process and
		// task title, and a tooltip holding group and dates.
		sb.append("\t\t\t\tvar htmlDiv = new Element('div', {'class': 'functionality'});\r\n");
		sb.append("\t\t\t\thtmlDiv.proInstId = proInstId;\r\n");
		sb.append("\t\t\t\thtmlDiv.proEleInstId = proEleInstId;\r\n");
		sb.append("\t\t\t\thtmlDiv.tskName = task;\r\n");
		sb.append("\t\t\t\thtmlDiv.addEvent('click', function(evt) { fncOpen" + id + "(this.proInstId, this.proEleInstId, this.tskName); });\r\n");
		sb.append("\t\t\t\tvar htmlTdAdtInfo = new Element('span', {html: '&nbsp;&nbsp;', 'class': 'additionalInfo'});\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.inject(htmlDiv);\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.proInstId = proInstId;\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.proEleInstId = proEleInstId;\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.tskName = task;\r\n");
		sb.append("\t\t\t\thtmlTdAdtInfo.addEvent('click', function(evt) { evt.stop(); fncAdt" + id + "(this);});\r\n");
		sb.append("\t\t\t\tif (tskImage != null && tskImage != '') new Element('img', {width: '32px', src: tskImage}).inject(htmlDiv);\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: process + ' - ' + task, 'class': 'name'}).inject(htmlDiv);\r\n");
		sb.append("\t\t\t\thtmlDiv.inject(htmlTable);\r\n");
		sb.append("\t\t\t\tvar htmlTooltip = new Element('div');\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: GROUP_TITLE + ': ' + group}).inject(htmlTooltip);\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: TASK_DATE_TITLE + ': ' + taskDate}).inject(htmlTooltip);\r\n");
		sb.append("\t\t\t\tnew Element('div', {html: PRO_DATE_TITLE + ': ' + processDate}).inject(htmlTooltip);\r\n");
		sb.append("\t\t\t\thtmlDiv.set('title', htmlTooltip);\r\n");
		sb.append("\t\t\t}\r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		// Runs after the rows are rebuilt, when refresh was called with closePanel true.
		sb.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
		sb.append("}\r\n");
		sb.append("function fncOpen" + id + "(proInstId, proEleInstId, tskName) {\r\n");
		// Opens the task in a new tab through the force-acquire execution link, with the row's
		// process and task instance ids appended as query parameters.
		sb.append("\tvar url = '" + LinkFactory.createExecutionTaskActionForceAcquire() + "&proInstId=' + proInstId + '&proEleInstId=' + proEleInstId;\r\n");
		sb.append("\tTAB_CONTAINER.addNewTab(tskName,url);\r\n");
		sb.append("}");

		// Target of the more-information link. It opens the full task list in a new tab.
		sb.append("function fncOpenTaskList" + id + "() {\r\n");
		sb.append("\tvar url = '" + LinkFactory.createTasksListAction() + "';\r\n");
		// escapeStr is applied because the label is embedded inside a single-quoted JavaScript
		// string.
		sb.append("\tTAB_CONTAINER.addNewTab('" + StringUtil.escapeStr(this.getLabelText("mnuLisTar")) + "',url);\r\n");
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String id = this.getUniqueId();
		// Each rule is prefixed with a class built from the unique id plus "Content", so the
		// styles only reach elements under that class. Several panels on one page therefore do not
		// clash.
		sb.append("div." + id + "Content .pointer { cursor: pointer; }\r\n");
		sb.append("div." + id + "Content table tbody tr { cursor: pointer; }\r\n");
		sb.append("div." + id + "Content table tbody tr td.date{ text-align: left; }\r\n");
		// Detail rows reset the pointer cursor that ordinary body rows get, since clicking them
		// does nothing.
		sb.append("div." + id + "Content table tbody tr.additionalInfo { cursor: default; }\r\n");
		sb.append("div." + id + "Content table tbody tr.additionalInfo div.container { display: inline-block; width: 250px; }\r\n");
		sb.append("div." + id + "Content table tbody tr.additionalInfo div.container div.field { display: inline-block; margin-right: 5px; text-align: right; width: 120px; }\r\n");
		sb.append("div." + id + "Content table tbody tr.additionalInfo div.container div.content { display: inline-block; }\r\n");
		// Shows a plus image on a closed expander and a minus image on an open one. fncAdt swaps
		// the additionalInfo and additionalInfoOpen classes that select these rules. The span
		// rules below do the same in list mode.
		sb.append("div." + id + "Content table tbody tr td.additionalInfo { background-image: url(\"css/base/img/adtPlus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");
		sb.append("div." + id + "Content table tbody tr td.additionalInfoOpen { background-image: url(\"css/base/img/adtMinus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");
		sb.append("div." + id + "Content span.additionalInfo { background-image: url(\"css/base/img/adtPlus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");
		sb.append("div." + id + "Content span.additionalInfoOpen { background-image: url(\"css/base/img/adtMinus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");

		return sb.toString();
	}

	@Override
	public void configure() {
		PanelConfiguration configuration = this.getConfiguration();
		// Clearing first keeps repeated configure calls from stacking duplicate inputs.
		configuration.removeAll();
		configuration.addInput("amount", this.getLabelText("pnl4UserWorkTaskCnfAmout"), this.amount.toString());
		configuration.addCheckbox("groupBy", this.getLabelText("pnl4UserWorkTaskCnfGroup"), this.groupBy);
		configuration.addCheckbox("tableMode", this.getLabelText("pnl4UserWorkTaskCnfMode"), this.tableMode);
		// The snapshot taken here is what configurationApply compares against. configure must
		// therefore run before configurationApply for the result to reflect a real change.
		this.initialTableMode = this.tableMode;
	}

	@Override
	public Result configurationApply() {
		PanelConfiguration configuration = this.getConfiguration();
		String amout = configuration.getValue("amount");
		String group = configuration.getValue("groupBy");
		String mode = configuration.getValue("tableMode");
		try {
			// Non-numeric input, such as "abc" or an empty field, fails to parse and resets the
			// amount to 5 instead of keeping the previous value.
			this.amount = Integer.valueOf(amout);
		} catch(Exception e) {
			this.amount = DEFAULT_AMOUNT;
		}
		this.groupBy = BooleanUtils.isTrue(group); 
		this.tableMode = BooleanUtils.isTrue(mode); 

		try {
			// Each setting is handled the same way. If the owner already holds the parameter, it
			// is updated in place. Otherwise the parameter type is looked up by name and a new
			// parameter is added to the owner. If no type is found, only the field keeps the new
			// value.
			UsrDshPnlParameterVo param1 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_CANT_ID"));
			if (param1 != null) {
				param1.setUsrDshPnlVarValueNum(amount);
			} else {
				PnlParameterVo parameterType = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), "PARAM_MY_TASKS_CANT_ID", this);
				if (parameterType != null) {
					UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(parameterType.getPnlParId(), "PARAM_MY_TASKS_CANT_ID");
					param.setUsrDshPnlVarValueNum(amount);
				}
			}
			UsrDshPnlParameterVo param2 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_ORDER_ID"));
			if (param2 != null) {
				// Stored as "true" or "false", matching the exact-"true" check in init.
				param2.setUsrDshPnlParValue(""+groupBy);
			} else {
				PnlParameterVo parameterType = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), "PARAM_MY_TASKS_ORDER_ID", this);
				if (parameterType != null) {
					UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(parameterType.getPnlParId(), "PARAM_MY_TASKS_ORDER_ID");
					param.setUsrDshPnlParValue(""+groupBy);
				}
			}
			UsrDshPnlParameterVo param3 = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MY_TASKS_AS_TABLE"));
			if (param3 != null) {
				// The raw form value is stored, not the parsed boolean, so what init reads back
				// depends on the text the form returns.
				param3.setUsrDshPnlParValue(mode);
			} else {
				PnlParameterVo parameterType = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
						getOwner().getPnlId(), "PARAM_MY_TASKS_AS_TABLE", this);
				if (parameterType != null) {
					UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(parameterType.getPnlParId(), "PARAM_MY_TASKS_AS_TABLE");
					param.setUsrDshPnlParValue(mode);
				}
			}
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}
		// An unchanged mode needs only a data refresh. A changed mode needs a reload because
		// draw's shell differs. For example, if table mode was true at configure time and the box
		// is unchecked, false differs from true and RELOAD_CONTENT is returned.
		return initialTableMode == tableMode ? Result.REFRESH_CLOSE : Result.RELOAD_CONTENT; 
	}

	@Override
	public Result newLocation() {
		// A move to a new location always reloads the whole content, which redraws the shell and
		// triggers a refresh.
		return Result.RELOAD_CONTENT;
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		// Both values come from the placeholders fncAdt fills in. Text that is not a number makes
		// Integer.valueOf throw instead of storing an id.
		this.procInstId = Integer.valueOf(parameters.get("proInstId"));
		this.taskInstId = Integer.valueOf(parameters.get("proEleInstId"));
		return Result.SEND_XML;
	}

	/**
	 * Builds the detail cells for the task chosen in action. Each cell carries a translated field
	 * caption in its name attribute, and the client shows it as "name: value". Optional attributes
	 * are added only when their value is non-null.
	 */
	@Override
	public BaseXml generateXml() {
		UserData userData = this.getUserData();
		String format;
		{
			// Same combined date and time format as refresh, used for all date attributes below.
			String datePhrase = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
			String hourPhrase = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
			format = datePhrase + " " + hourPhrase;
		}
		try {
			TasksListVo task = TasksListService.getInstance().getUserTask(userData.getEnvironmentId(), this.procInstId, this.taskInstId, userData);
			{
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				AjaxCell cell;

				// proEleInstId
				cell = new AjaxCell(this.taskInstId.toString());
				// This cell must stay first and keep the name proEleInstId. fncAdtXml finds it to
				// learn the row id and layout mode, then leaves it out of the displayed fields.
				cell.addAProperty("name", "proEleInstId");
				cell.addAProperty("tableMode", BooleanUtils.toString(this.tableMode));
				cells.add(cell);

				// proPriority
				String priority = "";
				// Priorities 1 to 4 map to the low, normal, high and urgent labels in that order.
				// Any other value leaves the cell text empty.
				switch (task.getPriority()) {
					case 1: 
						priority = LabelManager.getName(this.getUserData(), "lblEjePriProBaj"); 
						break;
					case 2: 
						priority = LabelManager.getName(this.getUserData(), "lblEjePriProNor"); 
						break;
					case 3: 
						priority = LabelManager.getName(this.getUserData(), "lblEjePriProAlt"); 
						break;
					case 4: 
						priority = LabelManager.getName(this.getUserData(), "lblEjePriProUrg"); 
						break;
				}
				cell = new AjaxCell(priority);
				// Captions are resolved through LabelManager, so the detail shows them in the
				// user's language.
				cell.addAProperty("name", LabelManager.getName(userData, "lblProPriority"));
				cells.add(cell);

				// proDate
				cell = new AjaxCell(LabelManager.getName(userData, task.isProInOverdue() ? "lblMonInstProActAtr" :
																	task.isProInWarning() ? "lblMonInstProActAla" :
																							"lblMonInstProActEnFec"));
				// The overdue check comes before the warning check, so a process in both states
				// shows the overdue label. The task date cell below uses the same order.
				cell.addAProperty("name", LabelManager.getName(userData, "lblMonInstProAct"));
				cells.add(cell);

				// tskDate
				cell = new AjaxCell(LabelManager.getName(userData, task.isTskInOverdue() ? "lblEjeTskAtrAle" :
																					 task.isTskInWarning() ? "lblEjeTskAtrOve" :
																											 "lblEjeTskAtrNone"));
				cell.addAProperty("name", LabelManager.getName(userData, "lblMonInstTskAct"));
				cells.add(cell);

				// proNumber
				cell = new AjaxCell(ProInstanceVo.getEntityIdentification(task.getProcInstIdPre(), task.getProcInstIdNum(), task.getProcInstIdPos()));
				// The process number is composed from its prefix, number and suffix parts. The
				// business entity number cell uses the same method on its own type.
				cell.addAProperty("name", LabelManager.getName(userData, "lblEjeInsProNum"));
				cells.add(cell);

				// entNumber
				cell = new AjaxCell(BusEntInstanceVo.getEntityIdentification(task.getEntInstIdPre(), task.getEntInstIdNum(), task.getEntInstIdPos()));
				cell.addAProperty("name", LabelManager.getName(userData, "lblEjeInsEntNum"));
				cells.add(cell);

				// proCreatedBy
				cell = new AjaxCell(StringUtil.escapeHTML(task.getProcCreateUser()));
				cell.addAProperty("name", LabelManager.getName(userData, "lblEjeUsuCreProTar"));
				cells.add(cell);

				// entAttXX
				if (task.getEntInstAtt1Value() != null) {
					// The ten text attributes pass positions 0 to 9 to translateAttValue. The
					// numeric ones continue at 10 to 17. Each caption is the entity's own label
					// when it is non-empty, otherwise the default attribute label.
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt1Value(),0));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel1()) ? LabelManager.getName(userData, "lblAtt1EntNeg") :
																									   task.getEntAttLabel1());
					cells.add(cell);
				}
				if (task.getEntInstAtt2Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt2Value(),1));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel2()) ? LabelManager.getName(userData, "lblAtt2EntNeg") :
																									   task.getEntAttLabel2());
					cells.add(cell);
				}
				if (task.getEntInstAtt3Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt3Value(),2));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel3()) ? LabelManager.getName(userData, "lblAtt3EntNeg") :
																									   task.getEntAttLabel3());
					cells.add(cell);
				}
				if (task.getEntInstAtt4Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt4Value(),3));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel4()) ? LabelManager.getName(userData, "lblAtt4EntNeg") :
																									   task.getEntAttLabel4());
					cells.add(cell);
				}
				if (task.getEntInstAtt5Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt5Value(),4));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel5()) ? LabelManager.getName(userData, "lblAtt5EntNeg") :
																									   task.getEntAttLabel5());
					cells.add(cell);
				}
				if (task.getEntInstAtt6Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt6Value(),5));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel6()) ? LabelManager.getName(userData, "lblAtt6EntNeg") :
																									   task.getEntAttLabel6());
					cells.add(cell);
				}
				if (task.getEntInstAtt7Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt7Value(),6));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel7()) ? LabelManager.getName(userData, "lblAtt7EntNeg") :
																									   task.getEntAttLabel7());
					cells.add(cell);
				}
				if (task.getEntInstAtt8Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt8Value(),7));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel8()) ? LabelManager.getName(userData, "lblAtt8EntNeg") :
																									   task.getEntAttLabel8());
					cells.add(cell);
				}
				if (task.getEntInstAtt9Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt9Value(),8));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel9()) ? LabelManager.getName(userData, "lblAtt9EntNeg") :
																									   task.getEntAttLabel9());
					cells.add(cell);
				}
				if (task.getEntInstAtt10Value() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt10Value(),9));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabel10()) ? LabelManager.getName(userData, "lblAtt10EntNeg") :
																										task.getEntAttLabel10());
					cells.add(cell);
				}

				// entAttXXNum
				if (task.getEntInstAtt1ValueNum() != null) {
					// Numeric entity attributes go through the same translation as text ones, at
					// positions 10 to 17.
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt1ValueNum(),10));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum1()) ? LabelManager.getName(userData, "lblAttNum1EntNeg") :
																										task.getEntAttLabelNum1());
					cells.add(cell);
				}
				if (task.getEntInstAtt2ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt2ValueNum(),11));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum2()) ? LabelManager.getName(userData, "lblAttNum2EntNeg") :
																										task.getEntAttLabelNum2());
					cells.add(cell);
				}
				if (task.getEntInstAtt3ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt3ValueNum(),12));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum3()) ? LabelManager.getName(userData, "lblAttNum3EntNeg") :
																										task.getEntAttLabelNum3());
					cells.add(cell);
				}
				if (task.getEntInstAtt4ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt4ValueNum(),13));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum4()) ? LabelManager.getName(userData, "lblAttNum4EntNeg") :
																										task.getEntAttLabelNum4());
					cells.add(cell);
				}
				if (task.getEntInstAtt5ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt5ValueNum(),14));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum5()) ? LabelManager.getName(userData, "lblAttNum5EntNeg") :
																										task.getEntAttLabelNum5());
					cells.add(cell);
				}
				if (task.getEntInstAtt6ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt6ValueNum(),15));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum6()) ? LabelManager.getName(userData, "lblAttNum6EntNeg") :
																										task.getEntAttLabelNum6());
					cells.add(cell);
				}
				if (task.getEntInstAtt7ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt7ValueNum(),16));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum7()) ? LabelManager.getName(userData, "lblAttNum7EntNeg") :
																										task.getEntAttLabelNum7());
					cells.add(cell);
				}
				if (task.getEntInstAtt8ValueNum() != null) {
					cell = new AjaxCell(this.translateAttValue(task.getBusEntName(), task.getEntInstAtt8ValueNum(),17));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelNum8()) ? LabelManager.getName(userData, "lblAttNum8EntNeg") :
																										task.getEntAttLabelNum8());
					cells.add(cell);
				}

				// entAttXXDte
				if (task.getEntInstAtt1ValueDte() != null) {
					// Date attributes are only formatted, not translated, using the environment's
					// date and time pattern.
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt1ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte1()) ? LabelManager.getName(userData, "lblAttDte1EntNeg") :
																										task.getEntAttLabelDte1());
					cells.add(cell);
				}
				if (task.getEntInstAtt2ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt2ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte2()) ? LabelManager.getName(userData, "lblAttDte2EntNeg") :
																										task.getEntAttLabelDte2());
					cells.add(cell);
				}
				if (task.getEntInstAtt3ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt3ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte3()) ? LabelManager.getName(userData, "lblAttDte3EntNeg") :
																										task.getEntAttLabelDte3());
					cells.add(cell);
				}
				if (task.getEntInstAtt4ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt4ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte4()) ? LabelManager.getName(userData, "lblAttDte4EntNeg") :
																										task.getEntAttLabelDte4());
					cells.add(cell);
				}
				if (task.getEntInstAtt5ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt5ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte5()) ? LabelManager.getName(userData, "lblAttDte5EntNeg") :
																										task.getEntAttLabelDte5());
					cells.add(cell);
				}
				if (task.getEntInstAtt6ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getEntInstAtt6ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getEntAttLabelDte6()) ? LabelManager.getName(userData, "lblAttDte6EntNeg") :
																										task.getEntAttLabelDte6());
					cells.add(cell);
				}

				// proInstAttX
				if (task.getProInstAtt1Value() != null) {
					// Process text attributes are HTML-escaped directly, without the translation
					// applied to entity attributes, because the client inserts cell values as
					// html.
					cell = new AjaxCell(StringUtil.escapeHTML(task.getProInstAtt1Value()));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabel1()) ? LabelManager.getName(userData, "lblAtt1Pro") :
																									  task.getProAttLabel1());
					cells.add(cell);
				}
				if (task.getProInstAtt2Value() != null) {
					cell = new AjaxCell(StringUtil.escapeHTML(task.getProInstAtt2Value()));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabel2()) ? LabelManager.getName(userData, "lblAtt2Pro") :
																									  task.getProAttLabel2());
					cells.add(cell);
				}
				if (task.getProInstAtt3Value() != null) {
					cell = new AjaxCell(StringUtil.escapeHTML(task.getProInstAtt3Value()));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabel3()) ? LabelManager.getName(userData, "lblAtt3Pro") :
																									  task.getProAttLabel3());
					cells.add(cell);
				}
				if (task.getProInstAtt4Value() != null) {
					cell = new AjaxCell(StringUtil.escapeHTML(task.getProInstAtt4Value()));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabel4()) ? LabelManager.getName(userData, "lblAtt4Pro") :
																									  task.getProAttLabel4());
					cells.add(cell);
				}
				if (task.getProInstAtt5Value() != null) {
					cell = new AjaxCell(StringUtil.escapeHTML(task.getProInstAtt5Value()));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabel5()) ? LabelManager.getName(userData, "lblAtt5Pro") :
																									  task.getProAttLabel5());
					cells.add(cell);
				}

				// proInstAttXNum
				if (task.getProInstAtt1ValueNum() != null) {
					// Numeric process attributes are shown with their plain toString form.
					cell = new AjaxCell(task.getProInstAtt1ValueNum().toString());
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelNum1()) ? LabelManager.getName(userData, "lblAttNum1Pro") :
																										 task.getProAttLabelNum1());
					cells.add(cell);
				}
				if (task.getProInstAtt2ValueNum() != null) {
					cell = new AjaxCell(task.getProInstAtt2ValueNum().toString());
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelNum2()) ? LabelManager.getName(userData, "lblAttNum2Pro") :
																										 task.getProAttLabelNum2());
					cells.add(cell);
				}
				if (task.getProInstAtt3ValueNum() != null) {
					cell = new AjaxCell(task.getProInstAtt3ValueNum().toString());
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelNum3()) ? LabelManager.getName(userData, "lblAttNum3Pro") :
																										 task.getProAttLabelNum3());
					cells.add(cell);
				}

				// proInstAttXDte
				if (task.getProInstAtt1ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getProInstAtt1ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelDte1()) ? LabelManager.getName(userData, "lblAttDte1Pro") :
																										 task.getProAttLabelDte1());
					cells.add(cell);
				}
				if (task.getProInstAtt2ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getProInstAtt2ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelDte2()) ? LabelManager.getName(userData, "lblAttDte2Pro") :
																										 task.getProAttLabelDte2());
					cells.add(cell);
				}
				if (task.getProInstAtt3ValueDte() != null) {
					cell = new AjaxCell(ApiaTranslator.getDate(task.getProInstAtt3ValueDte(), format));
					cell.addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(task.getProAttLabelDte3()) ? LabelManager.getName(userData, "lblAttDte3Pro") :
																										 task.getProAttLabelDte3());
					cells.add(cell);
				}

				// prepared final row
				AjaxRow row = new AjaxRow(cells);
				// The row repeats the layout mode alongside the mode already carried on the first
				// cell.
				row.addProperty("tableMode", BooleanUtils.toString(this.tableMode));
				return row;
			}
		} catch(DogmaException e) {
			// A service failure yields no detail row.
			return null;
		}
	}

	@Override
	public JFreeChart generateJFreeChart() {
		// The panel produces no chart.
		return null;
	}

	/**
	 * Converts a stored entity attribute value through TasksListBean, using the current HTTP
	 * context, the user and the entity name. The pos argument picks the attribute slot: 0 to 9 for
	 * text and 10 to 17 for numeric at the call sites. The result is HTML-escaped for insertion
	 * into the detail view.
	 */
	private String translateAttValue(String busEntName, Object value, Integer pos) {
		return StringUtil.escapeHTML(TasksListBean.traslateBusEntAttValue(this.getHttp(), this.getUserData(), busEntName, value, pos));
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		// The panel produces no RSS items.
		return null;
	}

}
