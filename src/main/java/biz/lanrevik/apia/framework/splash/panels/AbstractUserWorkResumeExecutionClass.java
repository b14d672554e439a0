/*
 * Renders a dashboard panel that summarises the current user's tasks, either acquired or ready as
 * set by the constructor flag, as a list grouped by process or as a flat table. init reads the
 * stored row limit and grouping mode, and draw emits empty containers keyed by the panel's unique
 * id. refresh queries the task service, merges rows and returns an AjaxFunction whose name selects
 * one of the JavaScript functions produced by writeJS. Those functions fill the containers from
 * the response attributes, and clicks open a filtered task list in a new tab through fncOpen.
 * configure and configurationApply expose and persist the limit and grouping, returning a reload
 * result when the grouping changes.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jfree.chart.JFreeChart;

/**
 * Subclasses supply the acquired flag through the constructor; it fixes both the service query run
 * by refresh and the urlMode sent to the client.
 */
public abstract class AbstractUserWorkResumeExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = 6971282575186423557L;

	/**
	 * Fallback row limit, used when no stored parameter exists and when the configured value
	 * cannot be parsed as an integer.
	 */
	private static final int DEFAULT_AMOUNT = 5;

	/**
	 * These prefixes join refresh and writeJS: refresh names its AjaxFunction prefix plus the
	 * unique id, and writeJS defines JavaScript functions with exactly those names, so renaming
	 * one side alone breaks the client update.
	 */
	private static final String UL_FUNCTION_PREFIX = "populateUL_";
	private static final String TABLE_FUNCTION_PREFIX = "populateTable_";

	/**
	 * Grouped list when true, flat table when false; draw and refresh both branch on it, so the
	 * markup and the response must agree.
	 */
	private boolean groupBy = true;
	/**
	 * In grouped mode it caps the number of process entries, in table mode the number of rows;
	 * init and configurationApply may replace it.
	 */
	private Integer amount = DEFAULT_AMOUNT;

	/**
	 * True reads acquired tasks and sends urlMode I, false reads ready tasks and sends R.
	 */
	private boolean acquired;

	public AbstractUserWorkResumeExecutionClass(boolean acquired) {
		this.acquired = acquired;
	}

	@Override
	public void init() {

		// draw only emits empty containers, so rows appear once refresh's response is handled by
		// the JavaScript from writeJS.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);

		setFocusable(true);

		// Load the stored amount and group by parameters
		if (getOwner().getParams() != null) {

			// The stored number replaces the default only when both the parameter and its numeric
			// value are present; otherwise amount stays at DEFAULT_AMOUNT.
			UsrDshPnlParameterVo amountParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_TASKS_CANT_ID"));
			if (amountParam != null && amountParam.getUsrDshPnlVarValueNum() != null)
				amount = amountParam.getUsrDshPnlVarValueNum();

			UsrDshPnlParameterVo groupByParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_TASKS_GROUP_ID"));
			if (groupByParam != null && groupByParam.getUsrDshPnlParValue() != null) {
				// Only the exact string true enables grouping; any other stored text, including
				// TRUE, selects the table view, while a missing value keeps grouping on.
				groupBy = "true".equals(groupByParam.getUsrDshPnlParValue());
			}

		}

	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public String draw() {

		StringBuilder sb = new StringBuilder();

		if (groupBy) {
			// The ul and tbody ids end in the unique id so the generated JavaScript can find them
			// with $('ul_' + id) and $('table_' + id); both start empty.
			sb.append("<ul id='ul_" + getUniqueId() + "'>");
			sb.append("</ul>");
		} else {

			UserData userData = getUserData();

			sb.append("<table>");
			sb.append("<thead>");
			sb.append("<tr>");
			sb.append("<td>" + getLabelText("pnl3AbstractUserWorkResumeProcess") + "</td>");
			sb.append("<td>" + getLabelText("pnl3AbstractUserWorkResumeTarea") + "</td>");
			sb.append("<td>" + getLabelText("pnl3AbstractUserWorkResumeGroup") + "</td>");
			// The amount header gets a tooltip from a label because the cell below shows the count
			// and the high-priority count together.
			sb.append("<td title=\"" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titCantTskCantHighPri") + "\">" + getLabelText("pnl4AbstractUserWorkResumeAmount") + "</td>");
			sb.append("</tr>");
			sb.append("</thead>");
			sb.append("<tbody id='table_" + getUniqueId() + "'>");
			sb.append("</tbody>");
			sb.append("</table>");

		}

		// The info and date divs are shared by both layouts; each generated filler clears and
		// refills them on every response.
		sb.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
		sb.append("<div class='optionsInner'>");
		sb.append("<div id='date_" + getUniqueId() + "' class='date'></div>");
		sb.append("</div>");

		return sb.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closeAll) {

		UserData userData = getUserData();
		AjaxFunction ajax = null;

		try {

			// The acquired flag picks which service query runs; both take the connection,
			// environment and user.
			Collection<UserWorwResumeRowVo> data = acquired ? //
					TasksListService.getInstance().getUserResumeAcquired(getConnectionApia(), userData.getEnvironmentId(), userData.getUserId()) //
							: TasksListService.getInstance().getUserResumeReady(getConnectionApia(), userData.getEnvironmentId(), userData.getUserId()); //

			// LinkedHashMap keeps the first-seen order of keys, so the service order survives the
			// merge. Rows sharing process title, task title and group name collapse into the first
			// such row, whose counts are increased in place; rows A#T#G with counts 2 and 3 become
			// one row with count 5.
			HashMap<String, UserWorwResumeRowVo> dataAgroupated = new LinkedHashMap<String, UserWorwResumeRowVo>();
			if (CollectionUtil.notEmpty(data)) {
				for (UserWorwResumeRowVo row : data) {

					// The key uses titles, not names, and a null part concatenates as the text
					// null.
					String key = row.getProTitle() + "#" + row.getTskTitle() + "#" + row.getGrpName();

					if (dataAgroupated.containsKey(key)) {
						UserWorwResumeRowVo rowAux = dataAgroupated.get(key);
						rowAux.setCount(rowAux.getCount() + row.getCount());
						rowAux.setCountHighPriority(rowAux.getCountHighPriority() + row.getCountHighPriority());
					} else {
						dataAgroupated.put(key, row);
					}
				}

				// data is replaced only when non-empty; an empty or null result goes on unchanged.
				data = dataAgroupated.values();
			}

			// Sent as totalCount in string form; the JavaScript hides the count message when it is
			// 0.
			int totalTasks = 0;

			if (groupBy) {

				ajax = new AjaxFunction(UL_FUNCTION_PREFIX + getUniqueId());

				if (CollectionUtil.notEmpty(data)) {

					// processCount counts runs of equal process titles for hasMoreInformation,
					// while totalProcessTasks counts the process entries emitted so far and is
					// compared with amount.
					int processCount = 0;
					String currentProcessTitle = null;

					int totalProcess = 0;
					int totalProcessTasks = 0;
					int totalProcessHighPriority = 0;

					Xml xmlProcess = null;
					for (UserWorwResumeRowVo row : data) {

						// A row is taken while fewer than amount entries exist, or when it
						// continues the current process so a started entry gets all its
						// consecutive lines. With amount 2 and titles A, A, B, C, A: entries A and
						// B are built with their lines, while C and the later A are skipped.
						if (totalProcessTasks < amount || (currentProcessTitle != null && currentProcessTitle.equals(row.getProTitle()))) {

							// A new entry starts whenever the title differs from the previous
							// accepted row, so a title that reappears after another process opens
							// a second entry rather than joining the first.
							if (xmlProcess == null || currentProcessTitle == null || !currentProcessTitle.equals(row.getProTitle())) {

								// Before a new entry begins, the previous one receives its summed
								// count and high-priority count.
								if (xmlProcess != null) {
									xmlProcess.addProperty("count", Integer.valueOf(totalProcess));
									xmlProcess.addProperty("highPriority", Integer.valueOf(totalProcessHighPriority));
								}

								totalProcess = 0;
								totalProcessHighPriority = 0;

								if (totalProcessTasks >= amount)
									break;

								xmlProcess = new Xml("row");

								// The ProcessVo exists so TranslationManager can swap in the title
								// for the user's language; the translated title is HTML-escaped
								// before it enters the response.
								ProcessVo pro = new ProcessVo();
								pro.setEnvId(userData.getEnvironmentId());
								pro.setProName(row.getProName());
								pro.setProTitle(row.getProTitle());
								pro.setLanguage(userData.getLangId());
								TranslationManager.setTranslationByName(pro);
								xmlProcess.addProperty("process", (Object) StringUtil.escapeHTML(pro.getProTitle()));
								// The high-priority figure is the sum of the entry's lines and
								// is set when the entry is closed.

								currentProcessTitle = row.getProTitle();

								// The entry is attached to the response at once; its count
								// attributes are added later, when it is closed.
								ajax.addChild(xmlProcess);

								totalProcessTasks++;
							}

							// Each accepted row becomes a line under the current entry with the
							// translated task title, group and count, and its counts feed that
							// entry's totals.
							Xml xml = new Xml("line");

							TaskVo task = new TaskVo();
							task.setEnvId(userData.getEnvironmentId());
							task.setTskName(row.getTskName());
							task.setTskTitle(row.getTskTitle());
							task.setLanguage(userData.getLangId());
							TranslationManager.setTranslationByName(task);
							xml.addProperty("task", (Object) StringUtil.escapeHTML(task.getTskTitle()));

							xml.addProperty("group", (Object) StringUtil.escapeHTML(row.getGrpName()));
							xml.addProperty("count", row.getCount());

							xmlProcess.addChild(xml);

							totalProcess += row.getCount();
							totalProcessHighPriority += row.getCountHighPriority();

						}

						// the grouped view leaves the total task count at zero
						totalTasks += 0;
					}

					// The last open entry is closed here because the loop only closes an entry
					// when the next one starts.
					if (xmlProcess != null) {
						xmlProcess.addProperty("count", Integer.valueOf(totalProcess));
						xmlProcess.addProperty("highPriority", Integer.valueOf(totalProcessHighPriority));
					}

					// A second pass counts title changes over all merged rows, skipped ones
					// included; with titles A, A, B, C and amount 2 that gives 3, so
					// hasMoreInformation is true.
					String prevProcessTitle = null;
					for (UserWorwResumeRowVo row : data) {

						if (prevProcessTitle == null || !prevProcessTitle.equals(row.getProTitle()))
							processCount++;

						prevProcessTitle = row.getProTitle();
					}

					// Set only when there is data; otherwise the attribute is absent and the
					// JavaScript comparison with "true" fails, so no more-information text
					// appears.
					ajax.addProperty("hasMoreInformation", Boolean.valueOf(processCount > amount));
				}
			} else {

				ajax = new AjaxFunction(TABLE_FUNCTION_PREFIX + getUniqueId());

				int size = CollectionUtil.size(data);
				// Here the limit applies to merged rows: with 7 rows and amount 5 this is true and
				// only the first 5 are emitted.
				ajax.addProperty("hasMoreInformation", Boolean.valueOf(size > amount));

				if (CollectionUtil.notEmpty(data)) {

					int amountAux = 0;
					for (UserWorwResumeRowVo row : data) {

						// Rows past the limit are not emitted but still add to totalTasks, so
						// totalCount covers all rows; counts 1 to 7 give 28 even when five rows
						// show.
						if (amountAux < amount) {

							Xml xml = new Xml("row");

							ProcessVo pro = new ProcessVo();
							pro.setEnvId(userData.getEnvironmentId());
							pro.setProName(row.getProName());
							pro.setProTitle(row.getProTitle());
							pro.setLanguage(userData.getLangId());
							TranslationManager.setTranslationByName(pro);

							TaskVo task = new TaskVo();
							task.setEnvId(userData.getEnvironmentId());
							task.setTskName(row.getTskName());
							task.setTskTitle(row.getTskTitle());
							task.setLanguage(userData.getLangId());
							TranslationManager.setTranslationByName(task);

							xml.addProperty("process", (Object) StringUtil.escapeHTML(pro.getProTitle()));
							xml.addProperty("task", (Object) StringUtil.escapeHTML(task.getTskTitle()));
							xml.addProperty("group", (Object) StringUtil.escapeHTML(row.getGrpName()));
							xml.addProperty("count", row.getCount());
							xml.addProperty("highPriority", row.getCountHighPriority());

							ajax.addChild(xml);

							amountAux++;
						}

						totalTasks += row.getCount();
					}
				}
			}

			// The refresh timestamp uses the environment's date and time format parameters joined
			// by a space.
			String mask = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " "
					+ EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

			// urlMode travels to the client and reaches fncOpen as the last filter value.
			ajax.addProperty("urlMode", (Object) (acquired ? "I" : "R"));
			// An empty or null merged result makes the client show the no-information text.
			ajax.addProperty("hasInformation", Boolean.valueOf(CollectionUtil.notEmpty(data)));
			ajax.addProperty("totalCount", (Object) Integer.toString(totalTasks));
			ajax.addProperty("closeAll", Boolean.valueOf(closeAll));
			ajax.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), mask));

		} catch (DogmaException e) {
		}

		// If DogmaException is thrown before the AjaxFunction exists, ajax stays null and null is
		// returned; if it is thrown later, the function keeps only the properties set so far. The
		// id lets the JavaScript locate this panel's containers.
		if (ajax != null)
			ajax.addProperty("id", (Object) getUniqueId());

		return ajax;
	}

	@Override
	public Result action(HashMap<String, String> params) {

		return null;
	}

	@Override
	public String writeJS() {

		// Emits three functions suffixed with the unique id: the list filler, the table filler and
		// fncOpen, which both fillers call on click. Both fillers are written whatever groupBy is,
		// so either response name finds its function.
		StringBuilder sb = new StringBuilder();

		UserData userData = getUserData();

		String uniqueId = getUniqueId();



// UL FUNCTION

		sb.append("function " + UL_FUNCTION_PREFIX + uniqueId + "() {" + "\r\n");

		// getLastFunctionAjaxCall supplies the XML of the response built by refresh; attributes
		// come back as strings, hence the comparisons with "true", "false" and "0".
		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");

		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		sb.append("	var urlMode = ajaxCallXml.getAttribute(\"urlMode\");" + "\r\n");
		sb.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		sb.append("	var hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + "\r\n");
		sb.append("	var hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");" + "\r\n");
		sb.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		sb.append("	var totalCount = ajaxCallXml.getAttribute(\"totalCount\");" + "\r\n");
		sb.append("	var rows = ajaxCallXml.getElementsByTagName(\"row\");" + "\r\n");

		sb.append("	var htmlInfo = $('info_' + id);" + "\r\n");
		sb.append("	var htmlDate = $('date_' + id);" + "\r\n");
		sb.append("	htmlInfo.empty();" + "\r\n");
		sb.append("	htmlDate.empty();" + "\r\n");

		// The info div gathers up to three messages in order: no information, more information,
		// then the total count.
		sb.append("	if (hasInformation == \"false\") htmlInfo.innerHTML += \"" + getLabelText("pnl1AbstractUserWorkResumeNoInfo") + "\";" + "\r\n");
		sb.append("	if (hasMoreInformation == \"true\") htmlInfo.innerHTML += \"" + getLabelText("pnl1AbstractUserWorkResumeMoreInfo") + "\";" + "\r\n");
		sb.append("	if (totalCount != \"0\") htmlInfo.innerHTML += \"" + getLabelText("pnl4AbstractUserWorkResumeAmountTask1") + "\" + totalCount + \" "
				+ getLabelText("pnl1AbstractUserWorkResumeAmountTask2") + "\";" + "\r\n");
		sb.append("	htmlDate.innerHTML = refreshDate;" + "\r\n");

		sb.append("\tvar htmlUl = $('ul_' + id);" + "\r\n");
		sb.append("\thtmlUl.empty();" + "\r\n");

		sb.append("\tif (rows != null) {" + "\r\n");
		sb.append("		for (var i = 0; i < rows.length; i++) {" + "\r\n");
		sb.append( "			var aRow = rows[i];" + "\r\n" );
		// The tooltip label is embedded afresh for each row because replace below fills its <TOK1>
		// and <TOK2> placeholders with that row's count and high-priority count.
		sb.append( "			var titCantTskCantHighPriVal = '" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titCantTskCantHighPriVal")
				+ "';" + "\r\n" );

		sb.append("			var process = aRow.getAttribute(\"process\");" + "\r\n");
		sb.append("			var count = aRow.getAttribute(\"count\");" + "\r\n");
		sb.append("			var countHighPriority = aRow.getAttribute(\"highPriority\");" + "\r\n");

		sb.append("			var htmlLi = new Element('li', {});" + "\r\n");
		// The plus image toggles the hidden nested list of task lines and swaps between plus.gif
		// and minus.gif to match its state.
		sb.append("			var htmLiImg = new Element('img.focusable', {src: CONTEXT + \"/css/base/img/splash/plus.gif\", alt: '" + LabelManager.getName(getUserData(),
				"lblMore") + "'});" + "\r\n");
		sb.append("			htmLiImg.inject(htmlLi);" + "\r\n");

		sb.append( "			titCantTskCantHighPriVal = titCantTskCantHighPriVal.replace('<TOK1>',count).replace('<TOK2>',countHighPriority);" + "\r\n" );
		sb.append("			var htmlSpan = new Element('span.focusable', {html: process + \" - \" + count + \" - (\" + countHighPriority + \")\", title: titCantTskCantHighPriVal});" + "\r\n");
		sb.append("			htmlSpan.inject(htmlLi);" + "\r\n");

		sb.append("			htmlSpan.urlMode = urlMode;" + "\r\n");
		sb.append("			htmlSpan.proName = process;" + "\r\n");
		// Clicking the process text opens the task list filtered only by process, with task and
		// group passed as null.
		sb.append("			htmlSpan.addEvent('click', function(evt) {fncOpen_" + uniqueId + "(this.urlMode, this.proName, null, null);});" + "\r\n");

		sb.append("			htmlLi.inject(htmlUl);" + "\r\n");
		// Task lines start hidden under class dontShow until the image is clicked.
		sb.append("			var htmlLiUl = new Element('ul', {'class': 'dontShow'});" + "\r\n");
		sb.append("			htmlLiUl.inject(htmlLi);" + "\r\n");

		// Row data is stored as element properties so each click handler reads its own row through
		// this; the loop variables hold only the last row once the loop ends.
		sb.append("			htmLiImg.ul = htmlLiUl;" + "\r\n");
		sb.append("			htmLiImg.addEvent('click', function(evt){ " + "\r\n");
		sb.append("				this.ul.toggleClass('dontShow');" + "\r\n");
		sb.append("				this.src = CONTEXT + \"/css/base/img/splash/\" + (this.ul.hasClass('dontShow') ? \"plus\" : \"minus\") + \".gif\";" + "\r\n");
		sb.append("			});" + "\r\n");

		sb.append("			var lines = aRow.getElementsByTagName(\"line\");" + "\r\n");
		sb.append("			for (var j = 0; j < lines.length; j++) {" + "\r\n");
		sb.append("				var aLine = lines[j];" + "\r\n");

		sb.append("				var lineCount = aLine.getAttribute(\"count\");" + "\r\n");
		sb.append("				var task = aLine.getAttribute(\"task\");" + "\r\n");
		sb.append("				var group = aLine.getAttribute(\"group\");" + "\r\n");

		sb.append("				var htmlLiUlLi = new Element('li', {html: task + \" - \" + group + \" - \" + lineCount});" + "\r\n");
		sb.append("				htmlLiUlLi.inject(htmlLiUl);" + "\r\n");

		sb.append("				htmlLiUlLi.urlMode = urlMode;" + "\r\n");
		sb.append("				htmlLiUlLi.proName = process;" + "\r\n");
		sb.append("				htmlLiUlLi.tskName = task;" + "\r\n");
		sb.append("				htmlLiUlLi.grpName = group;" + "\r\n");
		// A task line opens the list filtered by process, task and group together.
		sb.append("				htmlLiUlLi.addEvent('click', function(evt) {fncOpen_" + uniqueId + "(this.urlMode, this.proName, this.tskName, this.grpName);});"
				+ "\r\n");
		sb.append("			}" + "\r\n");

		sb.append("		}" + "\r\n");
		sb.append("\t}" + "\r\n");

		// SYS_PANELS.closeAll runs only when refresh received closeAll true, after the list is
		// rebuilt.
		sb.append(" if (closeAll) SYS_PANELS.closeAll();" + "\r\n");

		sb.append("}" + "\r\n");
		sb.append("\r\n");



// TABLE FUNCTION
		sb.append("function " + TABLE_FUNCTION_PREFIX + uniqueId + "() {" + "\r\n");

		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");

		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		sb.append("	var urlMode = ajaxCallXml.getAttribute(\"urlMode\");" + "\r\n");
		sb.append("	var hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + "\r\n");
		sb.append("	var hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");" + "\r\n");
		sb.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		sb.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
		sb.append("	var totalCount = ajaxCallXml.getAttribute(\"totalCount\");" + "\r\n");
		sb.append("	var rows = ajaxCallXml.getElementsByTagName(\"row\");" + "\r\n");

		sb.append("	var htmlInfo = $('info_' + id);" + "\r\n");
		sb.append("	var htmlDate = $('date_' + id);" + "\r\n");
		sb.append("	htmlInfo.empty();" + "\r\n");
		sb.append("	htmlDate.empty();" + "\r\n");

		sb.append("	if (hasInformation == \"false\") htmlInfo.innerHTML += \"" + getLabelText("pnl4AbstractUserWorkResumeNoInfo") + "\";" + "\r\n");
		sb.append("	if (hasMoreInformation == \"true\") htmlInfo.innerHTML += \"" + getLabelText("pnl4AbstractUserWorkResumeMoreInfo") + "\";" + "\r\n");
		sb.append("	if (totalCount != \"0\") htmlInfo.innerHTML += \"" + getLabelText("pnl4AbstractUserWorkResumeAmountTasks") + ":\" + totalCount;" + "\r\n");
		sb.append("	htmlDate.innerHTML = refreshDate;" + "\r\n");

		sb.append("	var htmlTable = $('table_' + id);" + "\r\n");
		sb.append("	htmlTable.empty();" + "\r\n");

		sb.append("	if (rows != null) {" + "\r\n");
		// Rows alternate the trOdd class, starting with the first row.
		sb.append("		var isOdd = true;" + "\r\n");
		sb.append("		for (var i = 0; i < rows.length; i++) {" + "\r\n");
		sb.append("			var aRow = rows[i];" + "\r\n");
		sb.append("			var titCantTskCantHighPriVal = '" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titCantTskCantHighPriVal")
				+ "';" + "\r\n");
		sb.append("			var process = aRow.getAttribute(\"process\");" + "\r\n");
		sb.append("			var task = aRow.getAttribute(\"task\");" + "\r\n");
		sb.append("			var group = aRow.getAttribute(\"group\");" + "\r\n");
		sb.append("			var count = aRow.getAttribute(\"count\");" + "\r\n");
		sb.append("			var countHighPriority = aRow.getAttribute(\"highPriority\");" + "\r\n");

		sb.append("			var className = isOdd ? 'trOdd' : '';" + "\r\n");
		sb.append("			isOdd = ! isOdd;" + "\r\n");

		sb.append("			var htmlTr = new Element('tr', {'class': className});" + "\r\n");
		sb.append("			htmlTr.inject(htmlTable);" + "\r\n");
		sb.append("			htmlTr.urlMode = urlMode;" + "\r\n");
		sb.append("			htmlTr.proName = process;" + "\r\n");
		sb.append("			htmlTr.tskName = task;" + "\r\n");
		sb.append("			htmlTr.grpName = group;" + "\r\n");
		// The whole row is clickable and filters by process, task, group and urlMode.
		sb.append("			htmlTr.addEvent('click', function(evt) {fncOpen_" + uniqueId + "(this.urlMode, this.proName, this.tskName, this.grpName);});" + "\r\n");
		sb.append("			new Element('td', {html: process}).inject(htmlTr);" + "\r\n");
		sb.append("			new Element('td', {html: task}).inject(htmlTr);" + "\r\n");
		sb.append("			new Element('td', {html: group}).setStyle('word-break', 'break-all').inject(htmlTr);" + "\r\n");
		sb.append( "			titCantTskCantHighPriVal = titCantTskCantHighPriVal.replace('<TOK1>',count).replace('<TOK2>',countHighPriority);" + "\r\n" );
		sb.append("			new Element('td', {html: count + ' - (' + countHighPriority + ')', align: 'right', title: titCantTskCantHighPriVal, style: 'white-space: nowrap'}).inject(htmlTr);" + "\r\n");
		sb.append("		}" + "\r\n");
		sb.append("	}" + "\r\n");

		sb.append(" if (closeAll) SYS_PANELS.closeAll();" + "\r\n");

		sb.append("}" + "\r\n");



// FNC OPEN
		sb.append( "function fncOpen_" + uniqueId + "(urlMode, proName, tskName, grpName) {" + "\r\n" );
		// Missing values become empty strings so every colValue is still sent in its place.
		sb.append("	if (! proName) proName = '';" + "\r\n");
		sb.append("	if (! tskName) tskName = '';" + "\r\n");
		sb.append("	if (! grpName) grpName = '';" + "\r\n");
		sb.append("	var strFilter='&';" + "\r\n" );
		// Four column numbers are followed by four values appended in the order process, task,
		// group, urlMode.
		sb.append("	strFilter += '&colNum=51';" + "\r\n" );
		sb.append("	strFilter += '&colNum=50';" + "\r\n" );
		sb.append("	strFilter += '&colNum=3';" + "\r\n" );
		sb.append("	strFilter += '&colNum=55';" + "\r\n" );
		sb.append("	strFilter += '&colValue=' + proName;" + "\r\n" );
		sb.append("	strFilter += '&colValue=' + tskName;" + "\r\n" );
		sb.append("	strFilter += '&colValue=' + grpName;" + "\r\n" );
		sb.append("	strFilter += '&colValue=' + urlMode;" + "\r\n" );
		// The action URL from LinkFactory is embedded as a string literal with the filter
		// appended, and opens in a new tab titled by the mnuLisTar label, escaped for the quoted
		// literal.
		sb.append("	var url = '" + LinkFactory.createTasksListActionInitPreFilter() + "'+strFilter" + "\r\n");
		sb.append("	TAB_CONTAINER.addNewTab('" + StringUtil.escapeStr(getLabelText("mnuLisTar")) + "',url);" + "\r\n");
		sb.append("}");

		return sb.toString();
	}

	@Override
	public String writeCSS() {

		StringBuilder sb = new StringBuilder();

		String uniqueId = getUniqueId();

		// Every rule is scoped by a class built from the unique id, so several panels on one page
		// keep separate styles; the pointer cursor marks the clickable rows and list items created
		// by writeJS.
		sb.append("div." + uniqueId + "Action {cursor: pointer; font-weight: bold; }" + "\r\n");
		sb.append("div." + uniqueId + "Content table tbody tr { cursor: pointer; }" + "\r\n");
		sb.append("div." + uniqueId + "Content ul { list-style: none; margin: 0; padding-left: 15px; }" + "\r\n");
		sb.append("div." + uniqueId + "Content li { cursor: pointer; margin-bottom: 2px; }" + "\r\n");
		sb.append("div." + uniqueId + "Content li img { margin-right: 5px; }" + "\r\n");
		sb.append("div." + uniqueId + "Content li ul { margin-bottom: 5px; margin-top: 5px; }" + "\r\n");

		return sb.toString();
	}

	@Override
	public void configure() {

		PanelConfiguration panelConfig = getConfiguration();

		// Cleared first so repeated calls do not stack duplicate fields; the inputs show the
		// current amount and groupBy.
		panelConfig.removeAll();

		panelConfig.addInput("amount", getLabelText("pnl4AbstractUserWorkResumeAmountProcess"), amount.toString());
		panelConfig.addCheckbox("groupBy", getLabelText("pnl4AbstractUserWorkResumeGroupBy"), groupBy);

	}

	@Override
	public Result configurationApply() {

		PanelConfiguration panelConfig = getConfiguration();

		// The grouping before the change decides the result, since draw's markup differs between
		// the list and the table.
		boolean previousGroupBy = groupBy;

		try {

			String amountStr = panelConfig.getValue("amount");
			try {
				// Any parse failure, including a null or non-numeric value, falls back to
				// DEFAULT_AMOUNT; zero or negative numbers are kept as given.
				amount = Integer.valueOf(amountStr);
			} catch (Exception e) {
				amount = DEFAULT_AMOUNT;
			}

			// An existing stored parameter is updated in place; otherwise the panel's parameter
			// definition is looked up by name and a new user parameter is created from it. If no
			// definition exists, the value lives only in this instance.
			UsrDshPnlParameterVo parameter = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_TASKS_CANT_ID"));
			if (parameter != null) {
				parameter.setUsrDshPnlVarValueNum(amount);
			} else {
				PnlParameterVo pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),
						"PARAM_TASKS_CANT_ID", this);

				if (pnlParam != null)
					getOwner().addNewPnlParameter(pnlParam.getPnlParId(), "PARAM_TASKS_CANT_ID").setUsrDshPnlVarValueNum(amount);
			}

			String groupByStr = panelConfig.getValue("groupBy");
			groupBy = BooleanUtils.isTrue(groupByStr);

			UsrDshPnlParameterVo parameterByGroup = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_TASKS_GROUP_ID"));
			if (parameterByGroup != null) {
				parameterByGroup.setUsrDshPnlParValue(groupBy ? "true" : "false");
			} else {
				PnlParameterVo pnlParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_TASKS_GROUP_ID",
						this);

				if (pnlParam != null)
					getOwner().addNewPnlParameter(pnlParam.getPnlParId(), "PARAM_TASKS_GROUP_ID").setUsrDshPnlParValue(groupByStr);
			}
		} catch (DogmaException e) {
			// A DogmaException from either lookup is logged, and values assigned before it stay in
			// memory; if the amount lookup fails, groupBy keeps its old value.
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}

		// RELOAD_CONTENT when grouping changed, since the ul or table skeleton from draw no longer
		// matches the response; otherwise REFRESH_CLOSE.
		return previousGroupBy != groupBy ? Result.RELOAD_CONTENT : Result.REFRESH_CLOSE;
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
