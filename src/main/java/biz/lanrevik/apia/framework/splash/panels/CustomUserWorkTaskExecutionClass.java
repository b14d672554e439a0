/*
 * Renders a dashboard panel that lists the current user's work tasks, narrowed and trimmed by
 * per-user settings, and lets the user open a task or expand a row for extra detail. The settings
 * live in the fields. init reads them from the owner's stored parameters through loadParameters,
 * configure and configurationApply edit them, and saveParameters writes them back. draw emits an
 * empty table skeleton, and writeJS emits browser functions whose names end in the panel's unique
 * id. refresh then sends the rows as an AjaxFunction named populateTable_ plus that id, which the
 * generated function of the same name renders. Expanding a row calls action, which records the
 * selected process and element instance ids, and generateXml builds the detail cells for that
 * pair.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration.PanelConfigurationSelectOption;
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
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel implementation driven through overridden hooks. Its state is the display settings plus the
 * ids of the row whose details were last requested. The settings fields are package-private and
 * mutable, and refresh, configure and generateXml read them directly, so a change made in
 * configurationApply shows up in the next refresh without any other step.
 */
public class CustomUserWorkTaskExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = 7470085165824610665L;
	
	/**
	 * Row limit used until a stored or configured amount replaces it. configurationApply falls
	 * back to the same number, written as the literal 10, when the typed amount does not parse.
	 */
	private static final int DEFAULT_AMOUNT = 10;
	
	/**
	 * refresh names its AjaxFunction with this prefix plus the unique id, and writeJS declares the
	 * JavaScript function under the same prefix and id, so the two names only line up while both
	 * use this constant.
	 */
	private static final String POPULATE_TABLE_PREFIX = "populateTable_";
	
	/**
	 * Filter modes. Only the filter argument matching filterMode is passed to the task query, and
	 * the matching column is hidden. Stored settings and the select options hold these exact
	 * strings.
	 */
	private static final String FILTER_NONE 	= "none";
	private static final String FILTER_PROCESS 	= "process";
	private static final String FILTER_TASK 	= "task";
	private static final String FILTER_GROUP 	= "group";
	/**
	 * Date modes. startedLast and moreThan both take dateValue, which refresh prints followed by
	 * the days label, while none sends neither date argument.
	 */
	private static final String DATE_NONE 		= "none";
	private static final String DATE_STARTED_LAST = "startedLast";
	private static final String DATE_MORE_THAN 	= "moreThan";
	
	/**
	 * Maximum rows sent per refresh. It is unboxed in amount + 1, in the loop limit and in the
	 * overflow test, so it must be non-null when refresh runs; the shown code only ever assigns
	 * parsed numbers or 10.
	 */
	Integer 	amount;
	/**
	 * Passed straight to the task query; saved as the string true or false.
	 */
	Boolean 	sortedByActivationDateDesc;
	/**
	 * A filter value is only meaningful together with its mode; configurationApply sets the mode
	 * back to none when the value is blank.
	 */
	String 		filterMode;
	String 		filterValue;
	/**
	 * dateValue may be null; configurationApply then resets dateMode to none.
	 */
	String 		dateMode;
	Integer 	dateValue;
	/**
	 * An empty string means keep the panel's own header text, because the generated script swaps
	 * the header only when the title it receives is not empty.
	 */
	String		title;
	/**
	 * Checkbox settings for the five data columns. refresh overrides the one matching the active
	 * filter, and generateXml puts each hidden column's value into the detail row instead.
	 */
	boolean 	showColumnProcess;
	boolean 	showColumnTask;
	boolean 	showColumnGroup;
	boolean 	showColumnTaskDate;
	boolean 	showColumnProcessDate;
	
	/**
	 * Set by action from the browser request and read by the following generateXml; both stay null
	 * until the first row is expanded.
	 */
	Integer 	selectedProInstId;
	Integer 	selectedProEleInstId;
	
	/**
	 * These defaults apply until init loads the stored parameters. Each load step only overwrites
	 * a field when a stored value exists, so a default survives for any parameter never saved.
	 */
	public CustomUserWorkTaskExecutionClass() {
		super();
		amount 					= DEFAULT_AMOUNT;
		sortedByActivationDateDesc = Boolean.TRUE;
		filterMode 				= FILTER_NONE;
		filterValue 			= null;
		dateMode 				= DATE_NONE;
		dateValue 				= null;
		title					= null;
		showColumnProcess 		= true;
		showColumnTask 			= true;
		showColumnGroup 		= true;
		showColumnTaskDate 		= true;
		showColumnProcessDate 	= true;
		selectedProInstId 		= null;
		selectedProEleInstId 	= null;
	}

	@Override
	public void init() {
		setFocusable(true);
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		
		// Reset to empty before loading, so that without a stored title refresh sends an empty
		// title and the header keeps its own text.
		this.title = "";
		
		loadParameters();
	}
	
	/**
	 * Reads each setting from the owner's parameter map, keyed by getPnlParamUniqueId of the
	 * parameter name, and keeps the current field value when the entry or its value is null. Text
	 * and flags come from UsrDshPnlParValue and numbers from UsrDshPnlVarValueNum, matching how
	 * saveParameters writes them.
	 */
	private void loadParameters() {
		// With no parameter map at all, every field keeps its constructor default.
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_TITLE_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.title = param.getUsrDshPnlParValue();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.filterMode = param.getUsrDshPnlParValue();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.filterValue = param.getUsrDshPnlParValue();
			
			// The date mode is kept under the SHOW_TSK name and its day count under SHOW_TSK_DAYS;
			// saveParameters uses the same pairing.
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.dateMode = param.getUsrDshPnlParValue();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID"));
			if (param != null  &&  param.getUsrDshPnlVarValueNum() != null)
				this.dateValue = param.getUsrDshPnlVarValueNum();
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID"));
			if (param != null  &&  param.getUsrDshPnlVarValueNum() != null)
				this.amount = param.getUsrDshPnlVarValueNum();
			
			// Flags are stored as text, and only the exact string true yields true, so a stored
			// TRUE or yes reads as false.
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.sortedByActivationDateDesc = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.showColumnProcess = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.showColumnTask = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.showColumnGroup = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.showColumnTaskDate = "true".equals(param.getUsrDshPnlParValue());
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID"));
			if (param != null  &&  param.getUsrDshPnlParValue() != null)
				this.showColumnProcessDate = "true".equals(param.getUsrDshPnlParValue());
		}
	}

	/**
	 * Returns null; this panel draws a table rather than a chart.
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public String draw() {
		StringBuilder js = new StringBuilder();
		
		String panelId = getUniqueId();
		
		js.append("<table>");
		js.append("<thead>");
		js.append("<tr>");
		// Blank narrow header over the expand toggle cell that each row gets first. With the five
		// data columns this makes six, the colspan used by the detail row.
		js.append("<td style='width: 20px;'></td>");
		js.append("<td id=\"columnProcess" + panelId + "\">" 		+ getLabelText("pnl3CustomUserWorkTaskProcess") 		+ "</td>");
		js.append("<td id=\"columnTask" + panelId + "\">" 			+ getLabelText("pnl3CustomUserWorkTaskTask") 			+ "</td>");
		js.append("<td id=\"columnGroup" + panelId + "\">" 			+ getLabelText("pnl3CustomUserWorkTaskGroup") 			+ "</td>");
		js.append("<td id=\"columnTaskDate" + panelId + "\" style='width: 150px;'>" 		+ getLabelText("pnl5CustomUserWorkTaskTaskActive") 	+ "</td>");
		js.append("<td id=\"columnProcessDate" + panelId + "\" style='width: 150px;'>" 	+ getLabelText("pnl5CustomUserWorkTaskProcessStart") 	+ "</td>");
		js.append("</tr>");
		js.append("</thead>");
		// Left empty; rows are inserted on the client on each refresh.
		js.append("<tbody id='table_" + getUniqueId() + "'>");
		js.append("</tbody>");
		js.append("</table>");

		js.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
		
		js.append("<div class='optionsInner'>");
		js.append("<div id='date_" + getUniqueId() + "' class='date'></div>");
		js.append("</div>");
		
		return js.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closeAll) {
		UserData ud	= getUserData();
		// The date and time formats come from environment parameters and are joined with a space.
		// The same pattern formats the refresh time and both row dates.
		String formatDate = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate");
		String formatTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		String fullFormatDateTime = formatDate + " " + formatTime;
		Date refreshDate = DateUtil.getCurrent();
		
		// ========================================================================
		// Ajax function creation to update table
		
		AjaxFunction ajaxFunction = new AjaxFunction(POPULATE_TABLE_PREFIX + getUniqueId());
		// Refresh time in the environment pattern; the script writes it into the date_ area.
		ajaxFunction.addProperty("refreshDate", ApiaTranslator.getDate(refreshDate, fullFormatDateTime));
		ajaxFunction.addProperty("closeAll", closeAll);
				
		try {
			// At most one of the three filter arguments is non-null, chosen by filterMode, and an
			// unrecognised mode string sends all three as null. The two date arguments follow
			// dateMode in the same way.
			String processFilter = FILTER_PROCESS.equals(filterMode) ? filterValue : null;
			String taskFilter = FILTER_TASK.equals(filterMode) ? filterValue : null;
			String groupFilter = FILTER_GROUP.equals(filterMode) ? filterValue : null;
			Integer startedLast = DATE_STARTED_LAST.equals(dateMode) ? dateValue : null;
			Integer moreThan = DATE_MORE_THAN.equals(dateMode) ? dateValue : null;
			
			// one more than shown, to know whether there are more tasks
			Collection<TasksListVo> tasks = TasksListService.getInstance().getUserTasks(
					ud.getEnvironmentId(), ud.getUserId(), amount + 1, sortedByActivationDateDesc,
					processFilter, taskFilter, groupFilter, startedLast, moreThan,
					ud);
			// A null or empty collection skips the loop; hasInformation is then false and the
			// script shows the no-information label.
			if (CollectionUtil.notEmpty(tasks)) {
				int i = 0;
	    	    for (TasksListVo t : tasks) {
	    	    	Xml row = new Xml("row");
	    	    	
	    	    	// Both instance ids travel with each row so the script can open the task or
	    	    	// request its details.
	    	    	row.addProperty("proInstId"		, t.getProcInstId());
	    	    	row.addProperty("proEleInstId"	, t.getTaskInstId());
	    	    	
	    	    	// Process and task titles are translated through temporary value objects
	    	    	// filled with the ids, names, titles and user language. The translated title
	    	    	// is read back after setTranslationByNumber and HTML-escaped, because the
	    	    	// script inserts it as html.
	    	    	ProcessVo pro = new ProcessVo();
		    	    	pro.setEnvId(ud.getEnvironmentId());
		    	    	pro.setProId(t.getProId());
		    	    	pro.setProName(t.getProcessName());
		    	    	pro.setProTitle(t.getProcessTitle());
		    	    	pro.setLanguage(ud.getLangId());
		    	    	TranslationManager.setTranslationByNumber(pro);
	    	    	row.addProperty("process", StringUtil.escapeHTML(pro.getProTitle()));
	    	    	
	    	    	TaskVo tsk = new TaskVo();
		    	    	tsk.setEnvId(ud.getEnvironmentId());
		    	    	tsk.setTskId(t.getTskId());
		    	    	tsk.setTskName(t.getTaskName());
		    	    	tsk.setTskTitle(t.getTaskTitle());
		    	    	tsk.setLanguage(ud.getLangId());
		    	    	TranslationManager.setTranslationByNumber(tsk);
	    	    	row.addProperty("task"			, StringUtil.escapeHTML(tsk.getTskTitle()));
	    	    	
	    	    	// The group name is escaped but not translated.
	    	    	row.addProperty("group"			, StringUtil.escapeHTML(t.getGroupName()));
	    	    	// Both dates use the shared pattern. The script colours the task date by the
	    	    	// task flags and the process date by the process flags.
	    	    	row.addProperty("taskDate" 		, ApiaTranslator.getDate(t.getTaskCreationDate(), fullFormatDateTime));
	    	    	row.addProperty("processDate" 	, ApiaTranslator.getDate(t.getProcCreationDate(), fullFormatDateTime));
	    	    	
	    	    	// A row counts as acquired when the task has any acquirer value at all; the
	    	    	// script then adds highlightText.
	    	    	row.addProperty("isAcquired" 		, t.getTaskAcquired() != null);
	    	    	row.addProperty("isProInOverdue" 	, t.isProInOverdue());
	    	    	row.addProperty("isProInWarning" 	, t.isProInWarning());
	    	    	row.addProperty("isTskInOverdue" 	, t.isTskInOverdue());
	    	    	row.addProperty("isTskInWarning" 	, t.isTskInWarning());
	    	    	
	    	    	// The priority becomes the class priority plus this value on the process cell.
	    	    	row.addProperty("proPriority" 	, t.getPriority());
	    	    	
	        	    ajaxFunction.addChild(row);
	        	    
	        	    // Stops after amount rows. With amount 10 and 11 tasks returned, rows 1 to 10
	        	    // are added and the eleventh only serves the hasMoreInformation test.
	        	    if (++i == amount.intValue()) break;
	    	    }
	    	}
			
			// Builds a readable summary of the active filters, each part ending in a period and a
			// space. For process filter X with startedLast 7 it reads: process label, ': X. ',
			// then started label, ': 7 ', days label, '. '.
			String additionalMessage = "";
	    	// Filter values are escaped because the script appends this message to innerHTML.
	    	if (FILTER_PROCESS.equals(filterMode)) additionalMessage += getLabelText("pnl3CustomUserWorkTaskShowProcess") + ": " + StringUtil.escapeHTML(filterValue) + ". ";
	    	if (FILTER_TASK.equals(filterMode)) additionalMessage += getLabelText("pnl3CustomUserWorkTaskShowTask") + ": " + StringUtil.escapeHTML(filterValue) + ". ";
	    	if (FILTER_GROUP.equals(filterMode)) additionalMessage += getLabelText("pnl3CustomUserWorkTaskShowGroup") + ": " + StringUtil.escapeHTML(filterValue) + ". ";
	    	if (DATE_STARTED_LAST.equals(dateMode)) additionalMessage += getLabelText("pnl3CustomUserWorkTaskDateStarted") + ": " + dateValue + " " + getLabelText("pnl3CustomUserWorkTaskDays") + ". ";
	    	if (DATE_MORE_THAN.equals(dateMode)) additionalMessage += getLabelText("pnl3CustomUserWorkTaskDateMore") + ": " + dateValue + " " + getLabelText("pnl3CustomUserWorkTaskDays") + ". ";
	    	
	        ajaxFunction.addProperty("title" 						, StringUtil.escapeHTML(title));
	        ajaxFunction.addProperty("hasInformation" 				, CollectionUtil.notEmpty(tasks));
	        // True only when the query returned more than amount tasks, which the amount + 1
	        // request makes possible. With amount 10, 11 returned gives true and 10 returned gives
	        // false.
	        ajaxFunction.addProperty("hasMoreInformation" 			, CollectionUtil.size(tasks) > amount);
	        // The column matching the active filter is forced hidden whatever the checkbox says;
	        // its value appears in additionalMessage instead.
	        ajaxFunction.addProperty("showColumnProcess" 			, FILTER_PROCESS.equals(filterMode) ? false : showColumnProcess);
	        ajaxFunction.addProperty("showColumnTask" 				, FILTER_TASK.equals(filterMode) ? false : showColumnTask);
	        ajaxFunction.addProperty("showColumnGroup" 				, FILTER_GROUP.equals(filterMode) ? false : showColumnGroup);
	        ajaxFunction.addProperty("showColumnTaskDate" 			, showColumnTaskDate);
	        ajaxFunction.addProperty("showColumnProcessDate" 		, showColumnProcessDate);
	        ajaxFunction.addProperty("additionalMessage" 			, additionalMessage);
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			// The reply still carries refreshDate and closeAll, and errorFound makes the script
			// append the error label to the info area.
			ajaxFunction.addProperty("errorFound" , "true");
		}

        // Added outside the try so that every reply, failed or not, names the panel whose elements
        // the script updates.
        ajaxFunction.addProperty("id", getUniqueId());
		
		return ajaxFunction;
	}
	
	@Override
	public Result action(HashMap<String, String> params) {
		selectedProInstId = Integer.valueOf(params.get("proInstId"));
		selectedProEleInstId = Integer.valueOf(params.get("proEleInstId"));
		
		// Returns SEND_XML; generateXml is the method that reads the ids stored just above.
		return Result.SEND_XML;
	}

	@Override
	public String writeJS() {
		StringBuilder js = new StringBuilder();
		
		String panelId = getUniqueId();
		
		// ========================================================================
		// Update Table
		
		js.append("function " + POPULATE_TABLE_PREFIX + panelId + "() {" + "\r\n");
    	// Reads the reply of the latest ajax call. Every value arrives as an attribute string, so
    	// flags are compared with the text true.
    	js.append("	var ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
    	js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
    	js.append("	var id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
    	js.append("	var title = ajaxCallXml.getAttribute(\"title\");" + "\r\n");
		js.append("	var hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + "\r\n");
		js.append("	var hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");" + "\r\n");
    	js.append("	var showColumnProcess = ajaxCallXml.getAttribute(\"showColumnProcess\") == \"true\";" + "\r\n");
    	js.append("	var showColumnTask = ajaxCallXml.getAttribute(\"showColumnTask\") == \"true\";" + "\r\n");
    	js.append("	var showColumnGroup = ajaxCallXml.getAttribute(\"showColumnGroup\") == \"true\";" + "\r\n");
    	js.append("	var showColumnTaskDate = ajaxCallXml.getAttribute(\"showColumnTaskDate\") == \"true\";" + "\r\n");
    	js.append("	var showColumnProcessDate = ajaxCallXml.getAttribute(\"showColumnProcessDate\") == \"true\";" + "\r\n");
		js.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
		js.append("	var errorFound = ajaxCallXml.getAttribute(\"errorFound\");" + "\r\n");
    	js.append("	var additionalMessage = ajaxCallXml.getAttribute(\"additionalMessage\");" + "\r\n");
		js.append("	var rows = ajaxCallXml.getElementsByTagName(\"row\");" + "\r\n");
		
		js.append("	var htmlTitle = $(id + 'Title' );" + "\r\n");
		js.append("	var htmlInfo = $('info_' + id);" + "\r\n");
		js.append("	var htmlDate = $('date_' + id);" + "\r\n");
		js.append("	var htmlColumnProcess = $('columnProcess' + id);" + "\r\n");
		js.append("	var htmlColumnTask = $('columnTask' + id);" + "\r\n");
		js.append("	var htmlColumnGroup = $('columnGroup' + id);" + "\r\n");
		js.append("	var htmlColumnTaskDate = $('columnTaskDate' + id);" + "\r\n");
		js.append("	var htmlColumnProcessDate = $('columnProcessDate' + id);" + "\r\n");
		
		// The first non-empty title saves the original header text on the element, so a later
		// empty title restores that text instead of leaving the custom one.
		js.append(" if (title != '') {" + "\r\n");
		js.append("		if (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;" + "\r\n");
		js.append("		htmlTitle.innerHTML = title;" + "\r\n");
		js.append(" } else if (htmlTitle.originalTitle) {" + "\r\n");
		js.append("		htmlTitle.innerHTML = htmlTitle.originalTitle;" + "\r\n");
		js.append(" }" + "\r\n");

		// The info and date areas are emptied before being rebuilt, so messages from the previous
		// refresh do not accumulate.
		js.append("	htmlInfo.empty();" + "\r\n");
		js.append("	htmlDate.empty();" + "\r\n");
		js.append("	if (additionalMessage != \"\")		htmlInfo.innerHTML += additionalMessage;" + "\r\n");
		// Messages are appended in a fixed order (filters, no information, more information,
		// error), so several can show at once.
		js.append("	if (hasInformation == \"false\")	htmlInfo.innerHTML += \"" + getLabelText("pnl2CustomUserWorkTaskNoInformation") + "\";" + "\r\n");
		js.append("	if (hasMoreInformation == \"true\")	htmlInfo.innerHTML += \"" + getLabelText("pnl2CustomUserWorkTaskMoreInformation") + "\";" + "\r\n");
		js.append("	if (errorFound == \"true\")			htmlInfo.innerHTML += \"" + getLabelText("pnl2CustomUserWorkTaskError") + "\";" + "\r\n");
    	js.append("	htmlDate.innerHTML = refreshDate;" + "\r\n");
		// Header cells are toggled with the same flags as the body cells below, which keeps header
		// and data columns aligned.
		js.append("	if (htmlColumnProcess)		htmlColumnProcess.setStyle('display', showColumnProcess ? '' : 'none');" + "\r\n");
		js.append("	if (htmlColumnTask)			htmlColumnTask.setStyle('display', showColumnTask ? '' : 'none');" + "\r\n");
		js.append("	if (htmlColumnGroup)		htmlColumnGroup.setStyle('display', showColumnGroup ? '' : 'none');" + "\r\n");
		js.append("	if (htmlColumnTaskDate)		htmlColumnTaskDate.setStyle('display', showColumnTaskDate ? '' : 'none');" + "\r\n");
		js.append("	if (htmlColumnProcessDate)	htmlColumnProcessDate.setStyle('display', showColumnProcessDate ? '' : 'none');" + "\r\n");
		
		js.append("	var htmlTable = $('table_' + id);" + "\r\n");
		// Every row is removed on each refresh, including opened detail rows, since those are
		// inserted into the same tbody.
		js.append("	if (htmlTable) htmlTable.empty();" + "\r\n");
		js.append("	if (rows != null) {" + "\r\n");
		js.append("		var isOdd = true;" + "\r\n");
		js.append("		for (var i = 0; i < rows.length; i++) {" + "\r\n");
		js.append("			var aRow = rows[i];" + "\r\n");
		js.append("			var proInstId = aRow.getAttribute(\"proInstId\");" + "\r\n");
		js.append("			var proEleInstId = aRow.getAttribute(\"proEleInstId\");" + "\r\n");
		js.append("			var process = aRow.getAttribute(\"process\");" + "\r\n");
		js.append("			var task = aRow.getAttribute(\"task\");" + "\r\n");
		js.append("			var group = aRow.getAttribute(\"group\");" + "\r\n");
		js.append("			var processDate = aRow.getAttribute(\"processDate\");" + "\r\n");
		js.append("			var taskDate = aRow.getAttribute(\"taskDate\");" + "\r\n");
		js.append("			var isAcquired = aRow.getAttribute(\"isAcquired\") == \"true\";" + "\r\n");
		js.append("			var isProInOverdue = aRow.getAttribute(\"isProInOverdue\") == \"true\";" + "\r\n");
		js.append("			var isProInWarning = aRow.getAttribute(\"isProInWarning\") == \"true\";" + "\r\n");
		js.append("			var isTskInOverdue = aRow.getAttribute(\"isTskInOverdue\") == \"true\";" + "\r\n");
		js.append("			var isTskInWarning = aRow.getAttribute(\"isTskInWarning\") == \"true\";" + "\r\n");
		js.append("			var proPriority = aRow.getAttribute(\"proPriority\");" + "\r\n");
			
		// Striping alternates per task row. Detail rows copy trOdd from their task row in
		// fncAdtXml, so each stripe stays paired with its details.
		js.append("			var className = isOdd ? 'trOdd' : '';" + "\r\n");
		js.append("			className += isAcquired ? ' highlightText' : '';" + "\r\n");
		js.append("			isOdd = ! isOdd;" + "\r\n");
		// The id custUsrWorkTask plus the element instance id is how fncAdtXml finds this row
		// again when the detail reply arrives.
		js.append("			var htmlTr = new Element('tr', {'class': className + ' focusable', 'id': 'custUsrWorkTask' + proEleInstId});" + "\r\n");
		js.append("			htmlTr.inject(htmlTable);" + "\r\n");
		// The ids and task title are kept as expando properties on the element and read back by
		// fncOpen_ and fncAdt_.
		js.append("			htmlTr.proInstId = proInstId;" + "\r\n");
		js.append("			htmlTr.proEleInstId = proEleInstId;" + "\r\n");
		js.append("			htmlTr.tskName = task;" + "\r\n");
		// Clicking anywhere on the row opens the task.
		js.append("			htmlTr.addEvent('click', function(evt) { fncOpen_" + panelId +"(this); });" + "\r\n");
			
		js.append("			var htmlTdAdtInfo = new Element('td', {'class': 'additionalInfo'});" + "\r\n");
		js.append("			htmlTdAdtInfo.inject(htmlTr);" + "\r\n");
		js.append("			htmlTdAdtInfo.proInstId = proInstId;" + "\r\n");
		js.append("			htmlTdAdtInfo.proEleInstId = proEleInstId;" + "\r\n");
		js.append("			htmlTdAdtInfo.tskName = task;" + "\r\n");
		// evt.stop keeps the toggle click from also reaching the row handler and opening the task.
		js.append("			htmlTdAdtInfo.addEvent('click', function(evt) { evt.stop(); fncAdt_" + panelId + "(this);});" + "\r\n");
			
		// Each body cell is hidden with the same flag as its header. The process cell carries the
		// priority class, and the date cells gain dateOverdue and dateWarning classes from the row
		// flags.
		js.append("			new Element('td', {html: process, 'class': 'priority' + proPriority}).setStyle('display', showColumnProcess ? '' : 'none').inject(htmlTr);" + "\r\n");
		js.append("			new Element('td', {html: task}).setStyle('display', showColumnTask ? '' : 'none').inject(htmlTr);" + "\r\n");
		js.append("			new Element('td', {html: group}).setStyle('display', showColumnGroup ? '' : 'none').inject(htmlTr);" + "\r\n");
		js.append("			new Element('td', {html: taskDate, 'class': '' + (isTskInOverdue ? 'dateOverdue ' : '') + (isTskInWarning ? 'dateWarning ' : '')}).setStyle('display', showColumnTaskDate ? '' : 'none').inject(htmlTr);" + "\r\n");
		js.append("			new Element('td', {html: processDate, 'class': '' + (isProInOverdue ? 'dateOverdue ' : '') + (isProInWarning ? 'dateWarning ' : '')}).setStyle('display', showColumnProcessDate ? '' : 'none').inject(htmlTr);" + "\r\n");
		js.append("		}" + "\r\n");
		js.append("	}" + "\r\n");
    	// Runs after the table is rebuilt, and only when refresh was called with closeAll true.
    	js.append(" if (closeAll) SYS_PANELS.closeAll();" + "\r\n");
		js.append("}\r\n");
		
		// ========================================================================
		// Open the task in a new tab
		
		js.append("function fncOpen_" + panelId + "(element) {" + "\r\n");

		// Builds the force-acquire execution URL from LinkFactory with the two ids appended as
		// query parameters, and opens it in a new tab titled with the task name.
		js.append("	var proInstId = element.proInstId;" + "\r\n");
		js.append("	var proEleInstId = element.proEleInstId;" + "\r\n");
		js.append("	var tskName = element.tskName;" + "\r\n");

		js.append("	var url = '" + LinkFactory.createExecutionTaskActionForceAcquire() + "&proInstId=' + proInstId + '&proEleInstId=' + proEleInstId;" + "\r\n");
		js.append("	TAB_CONTAINER.addNewTab(tskName,url);\r\n");
		js.append("}\r\n");
		
		// ========================================================================
		// Show additional information
		
		HashMap<String, String> htmlRequest = new HashMap<String, String>(2);
			// generateAction receives literal placeholders. The script later replaces <proInstId>
			// and <proEleInstId> in the resulting URL with the clicked row's ids, so one action
			// URL built on the server serves every row.
			htmlRequest.put("proInstId", "<proInstId>");
			htmlRequest.put("proEleInstId", "<proEleInstId>");
		String actionParams = generateAction(htmlRequest);
		
		// Toggles by the cell's class. Going from closed to open fetches the details on the first
		// opening and only unhides the cached row afterwards; going from open to closed hides it
		// with dontShow. The cache lives on the parent row as htmlTrAdditional, set by fncAdtXml.
		js.append("function fncAdt_" + panelId + "(element) {" + "\r\n");
		js.append("	var proInstId = element.proInstId;" + "\r\n");
		js.append("	var proEleInstId = element.proEleInstId;" + "\r\n");
		
		js.append("	if (element.hasClass('additionalInfo')) {" + "\r\n");
		js.append("		element.removeClass('additionalInfo');" + "\r\n");
		js.append("		element.addClass('additionalInfoOpen');" + "\r\n");
		js.append("		if (! element.parentNode.htmlTrAdditional) {" + "\r\n");
		js.append("			var url = '" + actionParams + "';" + "\r\n");
		js.append("			url = url.replace('<proInstId>',proInstId).replace('<proEleInstId>', proEleInstId);" + "\r\n");
		js.append("			callAjaxActionPanelWithMethod(url, fncAdtXml_" + panelId + ");" + "\r\n");
		js.append("		} else {" + "\r\n");
		js.append("			element.parentNode.htmlTrAdditional.removeClass('dontShow'); " + "\r\n");
		js.append("		}" + "\r\n");
		js.append("	} else {" + "\r\n");
		js.append("		element.addClass('additionalInfo');" + "\r\n");
		js.append("		element.removeClass('additionalInfoOpen');" + "\r\n");
		js.append("		if(element.parentNode.htmlTrAdditional) element.parentNode.htmlTrAdditional.addClass('dontShow'); " + "\r\n");
		js.append("	}" + "\r\n");
		js.append("}" + "\r\n");
		
		// Handles the detail reply: finds the cell named proEleInstId to learn which row asked,
		// inserts a detail row right after that row, and lays out every other cell as a name and
		// value pair.
		js.append("function fncAdtXml_" + panelId + "(xml) {" + "\r\n");
		js.append(" checkXmlResultCode(xml.getElementsByTagName('code'));" + "\r\n");
		
		js.append("	var cells = xml.getElementsByTagName('cell');" + "\r\n");
		js.append("	if (cells != null && cells.length > 0) {" + "\r\n");
		js.append("		var proEleInstId = null;" + "\r\n");
		js.append("		var posProEleInstId = -1;" + "\r\n");
		// The loop stops at the first proEleInstId cell, and its position is remembered so the
		// rendering loop skips it.
		js.append("		for (var i = 0; i < cells.length && proEleInstId == null; i++) {" + "\r\n");
		js.append("			var cell = cells[i];" + "\r\n");
		js.append("			if (cell.getAttribute('name') == 'proEleInstId') {" + "\r\n");
		js.append("				proEleInstId = cell.firstChild.nodeValue;" + "\r\n");
		js.append("				posProEleInstId = i;" + "\r\n");
		js.append("			}" + "\r\n");
		js.append("		}" + "\r\n");
		
		js.append("		var htmlCaller = $('custUsrWorkTask' + proEleInstId);" + "\r\n");
		js.append("		var htmlTr = new Element('tr', {'class': 'additionalInfo'});" + "\r\n");
		js.append("		if (htmlCaller.hasClass('trOdd')) htmlTr.addClass('trOdd');" + "\r\n");
		js.append("		htmlTr.inject(htmlCaller, 'after');" + "\r\n");
		js.append("		htmlCaller.htmlTrAdditional = htmlTr;" + "\r\n");
		// colspan 6 spans the toggle column plus the five data columns of the header.
		js.append("		var htmlTd = new Element('td', {'colspan': 6}).inject(htmlTr);" + "\r\n");
		js.append("		for (var i = 0; i < cells.length; i++) {" + "\r\n");
		js.append("			if (posProEleInstId == i) continue;" + "\r\n");
		js.append("			var cell = cells[i];" + "\r\n");
		js.append("			var cellName = cell.getAttribute('name');" + "\r\n");
		// Each cell needs a text child, since firstChild.nodeValue is read without a check. Values
		// that can hold free text were escaped on the server.
		js.append("			var cellValue = cell.firstChild.nodeValue;" + "\r\n");
		js.append("			var htmlDiv = new Element('div', {'class': 'container'}).inject(htmlTd);" + "\r\n");
		js.append("			new Element('div', {html: cellName + ':', 'class': 'field'}).inject(htmlDiv);" + "\r\n");
		js.append("			new Element('div', {html: cellValue, 'class': 'content'}).inject(htmlDiv);" + "\r\n");
		js.append("		}" + "\r\n");
		js.append("	}" + "\r\n");
		js.append("}" + "\r\n");
		
		return js.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		
		String panelId = getUniqueId();

		css.append("div." + panelId + "Content table tbody tr { cursor: pointer; }" + "\r\n");
		css.append("div." + panelId + "Content table tbody tr td.date{ text-align: left; }" + "\r\n");
		css.append("div." + panelId + "Content table tbody tr td.additionalInfo { " + "background-image: url(\"css/base/img/adtPlus.gif\"); " + "background-position: center center; " + "background-repeat: no-repeat; }" + "\r\n");
		css.append("div." + panelId + "Content table tbody tr td.additionalInfoOpen { " + "background-image: url(\"css/base/img/adtMinus.gif\"); " + "background-position: center center; " + "background-repeat: no-repeat; }" + "\r\n");
		// tr.additionalInfo is the detail row created by fncAdtXml. It drops the pointer cursor
		// because it has no click handler.
		css.append("div." + panelId + "Content table tbody tr.additionalInfo { cursor: default; }" + "\r\n");
		// Each name and value pair is a 250 pixel inline block with a 120 pixel right-aligned
		// name, so pairs flow side by side across the detail row.
		css.append("div." + panelId + "Content table tbody tr.additionalInfo div.container { display: inline-block; width: 250px; }" + "\r\n");
		css.append("div." + panelId + "Content table tbody tr.additionalInfo div.container div.field { display: inline-block; margin-right: 5px; text-align: right; width: 120px; }" + "\r\n");
		css.append("div." + panelId + "Content table tbody tr.additionalInfo div.container div.content { display: inline-block; }" + "\r\n");
		
		return css.toString();
	}

	@Override
	public void configure() {
		PanelConfiguration pc = getConfiguration();
		
		pc.removeAll();
		
		UserData ud = getUserData();
		
		// The select options use the same mode strings that saveParameters stores and
		// getPossibleValues lists.
		Collection<PanelConfigurationSelectOption> filterTypes = new ArrayList<PanelConfigurationSelectOption>(4); 
		filterTypes.add(new PanelConfigurationSelectOption(FILTER_NONE		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeNone")));
		filterTypes.add(new PanelConfigurationSelectOption(FILTER_PROCESS	, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeProcess")));
		filterTypes.add(new PanelConfigurationSelectOption(FILTER_TASK		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeTask")));
		filterTypes.add(new PanelConfigurationSelectOption(FILTER_GROUP		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeGroup")));

		Collection<PanelConfigurationSelectOption> dateTypes = new ArrayList<PanelConfigurationSelectOption>(3); 
		dateTypes.add(new PanelConfigurationSelectOption(DATE_NONE			, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateNone")));
		dateTypes.add(new PanelConfigurationSelectOption(DATE_STARTED_LAST	, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateStartedLast")));
		dateTypes.add(new PanelConfigurationSelectOption(DATE_MORE_THAN		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateMoreThan")));
		
		pc.addInput("title" 					, getLabelText("pnl3Title")												, title);
		pc.addEmpty("empty0");
		pc.addSelect("filterMode" 				, getLabelText("pnl3CustomUserWorkTaskFilType")							, filterMode 		, filterTypes);
		pc.addInput("filterValue" 				, getLabelText("pnl3CustomUserWorkTaskFilValue")						, filterValue);
		pc.addEmpty("empty1");
		pc.addSelect("dateMode" 				, getLabelText("pnl3CustomUserWorkTaskFilDateType")						, dateMode 			, dateTypes);
		// A null day count shows as an empty input.
		pc.addInput("dateValue" 				, getLabelText("pnl3CustomUserWorkTaskFilDateValue")					, dateValue==null?"":Integer.toString(dateValue));
		pc.addEmpty("empty2");
		// amount is turned into text with toString, so it must be non-null here, and no path in
		// this class assigns it null.
		pc.addInput("amount" 					, getLabelText("pnl3CustomUserWorkTaskCnfAmout")						, amount.toString());
		pc.addCheckbox("sortByDate" 			, getLabelText("pnl3CustomUserWorkTaskSort")							, sortedByActivationDateDesc);
		pc.addEmpty("empty3");
		pc.addCheckbox("showColumnProcess" 		, getLabelText("pnl3CustomUserWorkTaskShowProcess")						, showColumnProcess);
		pc.addCheckbox("showColumnTask" 		, getLabelText("pnl3CustomUserWorkTaskShowTask")						, showColumnTask);
		pc.addCheckbox("showColumnGroup" 		, getLabelText("pnl3CustomUserWorkTaskShowGroup")						, showColumnGroup);
		pc.addCheckbox("showColumnTaskDate" 	, getLabelText("pnl3CustomUserWorkTaskShowTaskDate")					, showColumnTaskDate);
		pc.addCheckbox("showColumnProcessDate" 	, getLabelText("pnl3CustomUserWorkTaskShowProcessDate")					, showColumnProcessDate);
	}

	@Override
	public Result configurationApply() {
		PanelConfiguration pc = getConfiguration();
		
		String titleValue				= pc.getValue("title");
		String filterModeValue			= pc.getValue("filterMode"); 
		String filterValueValue 		= pc.getValue("filterValue");
		String dateModeValue 			= pc.getValue("dateMode");
		String dateValueValue 			= pc.getValue("dateValue");
		String amountValue 				= pc.getValue("amount");
		String sortByDateValue 			= pc.getValue("sortByDate");
		String showColumnProcessValue 	= pc.getValue("showColumnProcess");
		String showColumnTaskValue 		= pc.getValue("showColumnTask");
		String showColumnGroupValue 	= pc.getValue("showColumnGroup");
		String showColumnTaskDateValue 		= pc.getValue("showColumnTaskDate");
		String showColumnProcessDateValue 	= pc.getValue("showColumnProcessDate");
		
		this.title 				= titleValue;
		this.filterMode 		= filterModeValue;
		this.filterValue 		= filterValueValue;
		this.dateMode 			= dateModeValue;
		// Integer.valueOf rejects blank or null text, so clearing the days input keeps the earlier
		// number. dateMode then falls back to none only if no number was ever set.
		try {
			this.dateValue 		= Integer.valueOf(dateValueValue);
		} catch (Throwable t) {
			// an invalid value keeps the previous one
		}
		// A blank or non-numeric amount becomes 10.
		try {
			this.amount 			= Integer.valueOf(amountValue);
		} catch (Exception e) {
			this.amount 		= 10;
		}
		// The five column flags are replaced outright, unlike dateValue, which keeps its old value
		// on bad input.
		this.showColumnProcess 		= BooleanUtils.isTrue(showColumnProcessValue);
		this.showColumnTask 		= BooleanUtils.isTrue(showColumnTaskValue);
		this.showColumnGroup 		= BooleanUtils.isTrue(showColumnGroupValue);
		this.showColumnTaskDate 	= BooleanUtils.isTrue(showColumnTaskDateValue);
		this.showColumnProcessDate 	= BooleanUtils.isTrue(showColumnProcessDateValue);
		
		// When the SDK check finds the title empty, the default title label replaces it. A title
		// saved from the form is therefore not blank, and the script shows it in place of the
		// original header text.
		if (biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { title })) title = getLabelText("pnl3CustomUserWorkTaskTitileDefault");
		// A blank filter value turns the filter off, so a mode is not stored without a value to
		// match.
		if (biz.lanrevik.sdk.util.StringUtil.isEmptyTrim(filterValue)) filterMode = FILTER_NONE;
		if (dateValue == null) dateMode = DATE_NONE;
		
		this.sortedByActivationDateDesc = BooleanUtils.isTrue(sortByDateValue) ? Boolean.TRUE : Boolean.FALSE;
		
		// Persisted before returning, so the next init, which reloads from the parameter map, sees
		// the same values the fields now hold.
		saveParameters();
		
		return Result.REFRESH_CLOSE;
	}
	
	/**
	 * For each setting, updates the existing entry in the owner's parameter map. When no entry
	 * exists, it looks up the parameter definition by name through PanelFacade and adds a new
	 * entry with that definition's id. If the lookup returns null, that setting is not stored. A
	 * DogmaException is logged and stops the remaining settings, while earlier ones stay updated.
	 */
	private void saveParameters() {
		try {
			UsrDshPnlParameterVo param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_TITLE_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.title);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_TITLE_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_TITLE_ID").setUsrDshPnlParValue(this.title);
			}
			
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.filterMode);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_FILTER_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_FILTER_ID").setUsrDshPnlParValue(this.filterMode);
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.filterValue);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID").setUsrDshPnlParValue(this.filterValue);
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.dateMode);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID").setUsrDshPnlParValue(this.dateMode);
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID"));
			// Numbers go to the numeric slot and text and flags to the text slot, mirroring
			// loadParameters.
			if (param != null)
				param.setUsrDshPnlVarValueNum(this.dateValue);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID").setUsrDshPnlVarValueNum(this.dateValue);
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID"));
			if (param != null)
				param.setUsrDshPnlVarValueNum(this.amount);
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID").setUsrDshPnlVarValueNum(this.amount);
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID"));
			// Flags are written as the strings true and false that loadParameters compares
			// against.
			if (param != null)
				param.setUsrDshPnlParValue(this.sortedByActivationDateDesc ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID").setUsrDshPnlParValue(this.sortedByActivationDateDesc ? "true" : "false");
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.showColumnProcess ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID").setUsrDshPnlParValue(this.showColumnProcess ? "true" : "false");
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.showColumnTask ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID").setUsrDshPnlParValue(this.showColumnTask ? "true" : "false");
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.showColumnGroup ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID").setUsrDshPnlParValue(this.showColumnGroup ? "true" : "false");
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.showColumnTaskDate ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID").setUsrDshPnlParValue(this.showColumnTaskDate ? "true" : "false");
			}
			param = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID"));
			if (param != null)
				param.setUsrDshPnlParValue(this.showColumnProcessDate ? "true" : "false");
			else {
				PnlParameterVo p = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID", this);
				if (p != null) getOwner().addNewPnlParameter(p.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID").setUsrDshPnlParValue(this.showColumnProcessDate ? "true" : "false");
			}
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}
	}
	
	@Override
	public BaseXml generateXml() {
		UserData ud = getUserData();
		
		String formatDate = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate");
		String formatTime = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		String fullFormatDateTime = formatDate + " " + formatTime;
		
		try {
			TasksListVo t = TasksListService.getInstance().getUserTask(
					ud.getEnvironmentId(), selectedProInstId, selectedProEleInstId,
					ud);

			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				// This must stay a cell named proEleInstId: the script uses it to find the row
				// that gets the details, and leaves it out of the displayed pairs.
				cells.add(new AjaxCell(selectedProEleInstId.toString()).addAProperty("name", "proEleInstId"));
				
				// Table columns hidden by their checkbox reappear here, except the one matching
				// the active filter, whose value the info area already states.
				if (!showColumnProcess && !FILTER_PROCESS.equals(filterMode)) {
					cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProcessTitle())).addAProperty("name", LabelManager.getName(ud, "lblProTit")));
				}
				if (!showColumnTask && !FILTER_TASK.equals(filterMode)) {
					cells.add(new AjaxCell(StringUtil.escapeHTML(t.getTaskTitle())).addAProperty("name", LabelManager.getName(ud, "lblTskTit")));
				}
				if (!showColumnGroup && !FILTER_GROUP.equals(filterMode)) {
					cells.add(new AjaxCell(StringUtil.escapeHTML(t.getGroupName())).addAProperty("name", LabelManager.getName(ud, "lblEjeGruTar")));
				}
				if (!showColumnProcessDate) {
					cells.add(new AjaxCell(ApiaTranslator.getDate(t.getProcCreationDate(), fullFormatDateTime)).addAProperty("name", LabelManager.getName(ud, "lblEjeFecCreProTar")));
				}
				if (!showColumnTaskDate) {
					cells.add(new AjaxCell(ApiaTranslator.getDate(t.getTaskCreationDate(), fullFormatDateTime)).addAProperty("name", LabelManager.getName(ud, "lblEjeFecCreTar")));
				}
				
				// Priority, process state and task state are always included. Each state cell
				// picks the overdue label first, then the warning label, then the on-time label.
				cells.add(new AjaxCell(t.getPriority().toString()).addAProperty("name", LabelManager.getName(ud, "lblProPriority")));
				
				cells.add(new AjaxCell(LabelManager.getName(ud, t.isProInOverdue() ? "lblMonInstProActAtr" : (t.isProInWarning() ? "lblMonInstProActAla" : "lblMonInstProActEnFec"))).addAProperty("name", LabelManager.getName(ud, "lblMonInstProAct")));
				cells.add(new AjaxCell(LabelManager.getName(ud, t.isTskInOverdue() ? "lblEjeTskAtrAle" : (t.isTskInWarning() ? "lblEjeTskAtrOve" : "lblEjeTskAtrNone"))).addAProperty("name", LabelManager.getName(ud, "lblMonInstProAct")));

				// Process and business entity instance identifications
				
				cells.add(new AjaxCell(ProInstanceVo.getEntityIdentification(t.getProcInstIdPre(), t.getProcInstIdNum(), t.getProcInstIdPos())).addAProperty("name", LabelManager.getName(ud, "lblEjeInsProNum")));
				// The entity identifier is composed from the three parts the task returns, in the
				// same way as the process identifier just above.
				cells.add(new AjaxCell(BusEntInstanceVo.getEntityIdentification(t.getEntInstIdPre(), t.getEntInstIdNum(), t.getEntInstIdPos())).addAProperty("name", LabelManager.getName(ud, "lblEjeInsEntNum")));
				
				// Process creator and business entity attributes
				
				cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProcCreateUser())).addAProperty("name", LabelManager.getName(ud, "lblEjeUsuCreProTar")));
				
				// Entity text attributes 1 to 10 pass indexes 0 to 9 to translateBusEntAttValue. A
				// null value skips the cell, and an empty label falls back to the numbered default
				// label.
				if (t.getEntInstAtt1Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt1Value(), Integer.valueOf(0))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel1() }) ? LabelManager.getName(ud, "lblAtt1EntNeg") : t.getEntAttLabel1()));
				if (t.getEntInstAtt2Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt2Value(), Integer.valueOf(1))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel2() }) ? LabelManager.getName(ud, "lblAtt2EntNeg") : t.getEntAttLabel2()));
				if (t.getEntInstAtt3Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt3Value(), Integer.valueOf(2))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel3() }) ? LabelManager.getName(ud, "lblAtt3EntNeg") : t.getEntAttLabel3()));
				if (t.getEntInstAtt4Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt4Value(), Integer.valueOf(3))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel4() }) ? LabelManager.getName(ud, "lblAtt4EntNeg") : t.getEntAttLabel4()));
				if (t.getEntInstAtt5Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt5Value(), Integer.valueOf(4))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel5() }) ? LabelManager.getName(ud, "lblAtt5EntNeg") : t.getEntAttLabel5()));
				if (t.getEntInstAtt6Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt6Value(), Integer.valueOf(5))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel6() }) ? LabelManager.getName(ud, "lblAtt6EntNeg") : t.getEntAttLabel6()));
				if (t.getEntInstAtt7Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt7Value(), Integer.valueOf(6))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel7() }) ? LabelManager.getName(ud, "lblAtt7EntNeg") : t.getEntAttLabel7()));
				if (t.getEntInstAtt8Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt8Value(), Integer.valueOf(7))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel8() }) ? LabelManager.getName(ud, "lblAtt8EntNeg") : t.getEntAttLabel8()));
				if (t.getEntInstAtt9Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt9Value(), Integer.valueOf(8))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel9() }) ? LabelManager.getName(ud, "lblAtt9EntNeg") : t.getEntAttLabel9()));
				if (t.getEntInstAtt10Value() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt10Value(), Integer.valueOf(9))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabel10() }) ? LabelManager.getName(ud, "lblAtt10EntNeg") : t.getEntAttLabel10()));
								
				// Numeric entity attributes continue the index sequence at 10, so numeric
				// attribute 3 passes index 12.
				if (t.getEntInstAtt1ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt1ValueNum(), Integer.valueOf(10))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum1() }) ? LabelManager.getName(ud, "lblAttNum1EntNeg") : t.getEntAttLabelNum1()));
				if (t.getEntInstAtt2ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt2ValueNum(), Integer.valueOf(11))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum2() }) ? LabelManager.getName(ud, "lblAttNum2EntNeg") : t.getEntAttLabelNum2()));
				if (t.getEntInstAtt3ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt3ValueNum(), Integer.valueOf(12))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum3() }) ? LabelManager.getName(ud, "lblAttNum3EntNeg") : t.getEntAttLabelNum3()));
				if (t.getEntInstAtt4ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt4ValueNum(), Integer.valueOf(13))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum4() }) ? LabelManager.getName(ud, "lblAttNum4EntNeg") : t.getEntAttLabelNum4()));
				if (t.getEntInstAtt5ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt5ValueNum(), Integer.valueOf(14))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum5() }) ? LabelManager.getName(ud, "lblAttNum5EntNeg") : t.getEntAttLabelNum5()));
				if (t.getEntInstAtt6ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt6ValueNum(), Integer.valueOf(15))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum6() }) ? LabelManager.getName(ud, "lblAttNum6EntNeg") : t.getEntAttLabelNum6()));
				if (t.getEntInstAtt7ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt7ValueNum(), Integer.valueOf(16))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum7() }) ? LabelManager.getName(ud, "lblAttNum7EntNeg") : t.getEntAttLabelNum7()));
				if (t.getEntInstAtt8ValueNum() != null) cells.add(new AjaxCell(translateBusEntAttValue(t.getBusEntName(), t.getEntInstAtt8ValueNum(), Integer.valueOf(17))).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelNum8() }) ? LabelManager.getName(ud, "lblAttNum8EntNeg") : t.getEntAttLabelNum8()));
				
				// Entity date attributes are only formatted, not translated, with the same
				// date-time pattern as the table.
				if (t.getEntInstAtt1ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt1ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte1() }) ? LabelManager.getName(ud, "lblAttDte1EntNeg") : t.getEntAttLabelDte1()));
				if (t.getEntInstAtt2ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt2ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte2() }) ? LabelManager.getName(ud, "lblAttDte2EntNeg") : t.getEntAttLabelDte2()));
				if (t.getEntInstAtt3ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt3ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte3() }) ? LabelManager.getName(ud, "lblAttDte3EntNeg") : t.getEntAttLabelDte3()));
				if (t.getEntInstAtt4ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt4ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte4() }) ? LabelManager.getName(ud, "lblAttDte4EntNeg") : t.getEntAttLabelDte4()));
				if (t.getEntInstAtt5ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt5ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte5() }) ? LabelManager.getName(ud, "lblAttDte5EntNeg") : t.getEntAttLabelDte5()));
				if (t.getEntInstAtt6ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getEntInstAtt6ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getEntAttLabelDte6() }) ? LabelManager.getName(ud, "lblAttDte6EntNeg") : t.getEntAttLabelDte6()));
				
				// Process instance attributes
				
				if (t.getProInstAtt1Value() != null) cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProInstAtt1Value())).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabel1() }) ? LabelManager.getName(ud, "lblAtt1Pro") : t.getProAttLabel1()));
				if (t.getProInstAtt2Value() != null) cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProInstAtt2Value())).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabel2() }) ? LabelManager.getName(ud, "lblAtt2Pro") : t.getProAttLabel2()));
				if (t.getProInstAtt3Value() != null) cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProInstAtt3Value())).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabel3() }) ? LabelManager.getName(ud, "lblAtt3Pro") : t.getProAttLabel3()));
				if (t.getProInstAtt4Value() != null) cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProInstAtt4Value())).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabel4() }) ? LabelManager.getName(ud, "lblAtt4Pro") : t.getProAttLabel4()));
				if (t.getProInstAtt5Value() != null) cells.add(new AjaxCell(StringUtil.escapeHTML(t.getProInstAtt5Value())).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabel5() }) ? LabelManager.getName(ud, "lblAtt5Pro") : t.getProAttLabel5()));
				
				// Numeric process attributes are shown with toString, without escaping or
				// translation, unlike the numeric entity attributes above.
				if (t.getProInstAtt1ValueNum() != null) cells.add(new AjaxCell(t.getProInstAtt1ValueNum().toString()).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelNum1() }) ? LabelManager.getName(ud, "lblAttNum1Pro") : t.getProAttLabelNum1()));
				if (t.getProInstAtt2ValueNum() != null) cells.add(new AjaxCell(t.getProInstAtt2ValueNum().toString()).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelNum2() }) ? LabelManager.getName(ud, "lblAttNum2Pro") : t.getProAttLabelNum2()));
				if (t.getProInstAtt3ValueNum() != null) cells.add(new AjaxCell(t.getProInstAtt3ValueNum().toString()).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelNum3() }) ? LabelManager.getName(ud, "lblAttNum3Pro") : t.getProAttLabelNum3()));
				
				// Process date attributes use the shared date-time pattern.
				if (t.getProInstAtt1ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getProInstAtt1ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelDte1() }) ? LabelManager.getName(ud, "lblAttDte1Pro") : t.getProAttLabelDte1()));
				if (t.getProInstAtt2ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getProInstAtt2ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelDte2() }) ? LabelManager.getName(ud, "lblAttDte2Pro") : t.getProAttLabelDte2()));
				if (t.getProInstAtt3ValueDte() != null) cells.add(new AjaxCell(ApiaTranslator.getDate(t.getProInstAtt3ValueDte(), fullFormatDateTime)).addAProperty("name", biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { t.getProAttLabelDte3() }) ? LabelManager.getName(ud, "lblAttDte3Pro") : t.getProAttLabelDte3()));
				
			// The row is returned inside the try, so the null below is reached only after a
			// DogmaException has been logged.
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}
	
	@Override
	public Collection<PossibleValue> getPossibleValues(UserData ud, String parameterName) {
		Collection<PossibleValue> values = null;

		if ("PNL_PARAM_CUST_TSK_LIST_FILTER_ID".equals(parameterName)) {
			values = new ArrayList<PossibleValue>(4); 
			values.add(new PossibleValue(FILTER_NONE		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeNone")));
			values.add(new PossibleValue(FILTER_PROCESS	, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeProcess")));
			values.add(new PossibleValue(FILTER_TASK		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeTask")));
			values.add(new PossibleValue(FILTER_GROUP		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilTypeGroup")));
		} else if ("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID".equals(parameterName)) {
			values = new ArrayList<PossibleValue>(3); 
			values.add(new PossibleValue(DATE_NONE			, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateNone")));
			values.add(new PossibleValue(DATE_STARTED_LAST	, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateStartedLast")));
			values.add(new PossibleValue(DATE_MORE_THAN		, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "pnl3CustomUserWorkTaskFilDateMoreThan")));
		}
		
		return values;
    }
	
	/**
	 * Delegates to TasksListBean with the current request and user data. index identifies the
	 * attribute slot: 0 to 9 for text attributes and 10 to 17 for numeric ones, as generateXml
	 * passes them.
	 */
	private String translateBusEntAttValue(String businessEntityName, Object value, Integer index) {
		return TasksListBean.traslateBusEntAttValue(getHttp(), getUserData(), businessEntityName, value, index);
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
