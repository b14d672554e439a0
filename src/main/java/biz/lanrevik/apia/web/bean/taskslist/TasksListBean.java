/*
 * Session-held bean behind the task list screen. It pages tasks from TasksListService into a grid
 * and renders each cell according to the configured columns. It keeps each user's column layout
 * and filter values in two browser cookies; init restores the columns before the filters, because
 * a filter entry is applied only when its column number is already in the columns collection. The
 * user can replace the layout from a modal dialog. Actions acquire, release or start work on tasks
 * identified by "procInstId·proEleInstId" ids. Exports to PDF, Excel or CSV write one file per
 * session into temporary storage and record its path and extension for a later download.
 */
package biz.lanrevik.apia.web.bean.taskslist;

import biz.lanrevik.apia.vo.TasksListColumnVo;
import biz.lanrevik.apia.vo.filter.TaskListFilterVo;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.DownloadUtil;
import com.talvalor.util.PdfPageEventHandler;
import com.talvalor.util.Serializer;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.gen.BasicVo;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The unchecked suppression covers the casts of NavigationVo data to task collections. filter,
 * currentPage, the selection helpers and the parameter readers used throughout come from
 * BasicListBean.
 */
@SuppressWarnings("unchecked")
public class TasksListBean extends BasicListBean<TasksListVo> {

	private static final long serialVersionUID = -3565536536684373192L;

	/**
	 * Middle dot that joins the process instance id and the element instance id into one row id,
	 * for example "12·3". It also separates column items in the modal's "columns" parameter.
	 */
	private static final String ITEM_SEPARATOR = "\u00b7";
	/**
	 * Both cookie names are filled in once by the static block below, which is why they are not
	 * final.
	 */
	private static String columnsCookieName = "";
	private static String filtersCookieName = "";

	/**
	 * Cookie values hold entries ended by "#", with the fields inside an entry split by "^". For
	 * example, "7^1^S^120#3^0^N^80#" holds two column entries.
	 */
	private static final String ENTRY_SEPARATOR = "#";
	private static final String VALUE_SEPARATOR = "^";

	/**
	 * Values of the fileType radio in the export form; doExport treats any value other than pdf or
	 * excel as csv.
	 */
	private static final String FILE_TYPE_EXCEL = "excel";
	private static final String FILE_TYPE_CSV = "csv";
	private static final String FILE_TYPE_PDF = "pdf";

	private static final String FILE_TYPE_PARAM = "fileType";

	/**
	 * Client-side function that doExport asks the page to run once the export file has been
	 * written.
	 */
	private static final String START_DOWNLOAD_FUNCTION = "startDownload";

	/**
	 * Tag and attribute names used in the XML that loadColumnsForModal, getNotVisibleFiltersXml
	 * and startWorkTasks place in the "ajaxXml" request attribute.
	 */
	private static final String COLUMNS_TAG = "columns";
	private static final String COLUMN_TAG = "column";
	private static final String FILTERS_TAG = "filters";
	private static final String FILTER_TAG = "filter";

	private static final String TASKS_TAG = "tasks";
	private static final String TASK_TAG = "task";

	private static final String LABEL_ATTR = "label";
	private static final String SHOW_ATTR = "show";
	private static final String FILTER_ATTR = "filter";
	private static final String VALUE_ATTR = "value";
	private static final String TYPE_ATTR = "type";
	private static final String TITLE_ATTR = "title";
	private static final String PRO_INST_ID_ATTR = "proInstId";
	private static final String PRO_ELE_INST_ID_ATTR = "proEleInstId";
	private static final String WIDTH_ATTR = "width";
	private static final String DEFAULT_ATTR = "default";

	/**
	 * Starting capacity for rebuilt column lists; the lists grow past it when needed.
	 */
	private static final int INITIAL_CAPACITY = 50;

	static {
		// Prefixes both cookie names with the application root path so that applications under
		// different roots do not share cookies.
		String rootPath = Parameters.ROOT_PATH;
		// A root longer than one character loses its first character and all spaces. For example,
		// "/my app" becomes "myapp", giving "myappTskListColumns_v3.0". A one-character root is
		// used unchanged.
		if (rootPath.length() > 1) {
			rootPath = Parameters.ROOT_PATH.substring(1).replace(" ", "");
		}
		columnsCookieName = rootPath + "TskListColumns_v3.0";
		filtersCookieName = rootPath + "TskListFilters_v3.0";
	}

	/**
	 * Ordered column configuration that drives display, filters, cookies and exports. Each entry
	 * has a column number, a show mode and a filter flag. Show modes are compared both with
	 * TasksListColumnVo constants and with the raw values 0, 1 and 2.
	 */
	private Collection<TasksListColumnVo> columns = null;
	/**
	 * Tasks of the page last fetched by getDataList. findTask searches only this page, so ids of
	 * tasks on other pages are not found.
	 */
	private Collection<TasksListVo> tasks = null;
	/**
	 * Path and extension of the last export file. Both are set only after an export succeeds and
	 * are reset by doExport when it fails.
	 */
	private String tmpFile = null;
	private String fileExtension = null;
	/**
	 * True when some column in additional-info mode (0 or 2) is also a filter. It is recomputed
	 * whenever the columns are loaded or parsed.
	 */
	private boolean hasAdditionalFilters = false;
	/**
	 * Cached by init; getUserData() with no arguments returns it.
	 */
	private UserData userData = null;

	public TasksListBean(String beanName) {
		super(beanName);
	}

	/**
	 * Linear search of the current page for the task matching both ids. Returns null when the page
	 * is empty or the pair is not on it. Each task's process instance id must be non-null for the
	 * equals call.
	 */
	private TasksListVo findTask(Integer proInstId, Integer proEleInstId) {
		if (CollectionUtil.notEmpty(tasks)) {
			for (TasksListVo task : tasks) {
				if (task.getProcInstId().equals(proInstId) && task.getProEleInstId().equals(proEleInstId)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * Translates every task of the current page in place, using the user's environment and
	 * language. getDataList calls it right after each fetch so grid cells show translated text.
	 */
	private void translateTasks(HttpServletRequestResponse requestResponse) {
		if (CollectionUtil.notEmpty(tasks)) {
			UserData userData = getUserData(requestResponse);
			for (TasksListVo vo : tasks) {
				TranslationManager.setTaskListsVoTranslation(vo, userData.getEnvironmentId(), userData.getLangId());
			}
		}
	}

	/**
	 * Produces one cell's text for a task. With forExport false the grid gets HTML, such as image
	 * tags for priority, statuses and work mode. With forExport true it gets plain labels for PDF,
	 * Excel and CSV. Entries that break out of the switch fall through to the task name; unknown
	 * column numbers give "".
	 */
	private String getColumnValue(HttpServletRequestResponse requestResponse, Integer colNum, TasksListVo task, boolean forExport) {
		UserData userData = getUserData(requestResponse);
		// Date format and time format of the environment joined by a space, so task and process
		// creation dates show both date and time.
		String fmtDate = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate")
				+ " "
				+ EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
		int priority = 0;
		switch (colNum) {
		// break rather than return, so this column falls through to the task name at the end of
		// the method.
		case TasksListColumnVo.NUM_COL_TASK_NAME:
			break;
		case TasksListColumnVo.NUM_COL_PROC_NAME:
			return task.getProcessName();
		case TasksListColumnVo.NUM_COL_PROC_TYPE:
			// Each of the process type codes "C", "A" and "Z" maps to its own label. Any other
			// code, including null, gives an empty cell.
			if ("C".equals(task.getProcessType())) {
				return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeActCre");
			} else if ("A".equals(task.getProcessType())) {
				return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeActAlt");
			} else if ("Z".equals(task.getProcessType())) {
				return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeActCan");
			}
			return "";
		case TasksListColumnVo.NUM_COL_TASK_GROUP:
			return task.getGroupName();
		case TasksListColumnVo.NUM_COL_TASK_DATE:
			return ApiaTranslator.getDate(task.getTaskCreationDate(), fmtDate);
		case TasksListColumnVo.NUM_COL_PROC_DATE:
			return ApiaTranslator.getDate(task.getProcCreationDate(), fmtDate);
		case TasksListColumnVo.NUM_COL_PROC_ID_NUM:
			// Builds the identification from prefix, number and suffix; the entity identification
			// below works the same way.
			return ProInstanceVo.getEntityIdentification(task.getProcInstIdPre(), task.getProcInstIdNum(), task.getProcInstIdPos());
		case TasksListColumnVo.NUM_COL_ENT_ID_NUM:
			return ProInstanceVo.getEntityIdentification(task.getEntInstIdPre(), task.getEntInstIdNum(), task.getEntInstIdPos());
		case TasksListColumnVo.NUM_COL_PROC_USER:
			return task.getProcCreateUser();
		case TasksListColumnVo.NUM_COL_ENT_STATUS:
			return TranslationManager.getStatusTitle(task.getEntStatus(), userData.getEnvironmentId(), userData.getLangId());
		case TasksListColumnVo.NUM_COL_USER_LOGIN:
			// The login shows only while the task is acquired; a free task gets an empty cell.
			return task.getTaskAcquired() != null ? task.getUserLogin() : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_1:
			// Text process attributes are HTML-escaped; a null value gives "".
			return task.getProInstAtt1Value() != null ? StringUtil.escapeHTML(task.getProInstAtt1Value()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_2:
			return task.getProInstAtt2Value() != null ? StringUtil.escapeHTML(task.getProInstAtt2Value()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_3:
			return task.getProInstAtt3Value() != null ? StringUtil.escapeHTML(task.getProInstAtt3Value()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_4:
			return task.getProInstAtt4Value() != null ? StringUtil.escapeHTML(task.getProInstAtt4Value()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_5:
			return task.getProInstAtt5Value() != null ? StringUtil.escapeHTML(task.getProInstAtt5Value()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_1:
			// Numeric and date process attributes are formatted with the environment's settings.
			return DogmaUtil.doubleToString(userData.getEnvironmentId(), task.getProInstAtt1ValueNum());
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_2:
			return DogmaUtil.doubleToString(userData.getEnvironmentId(), task.getProInstAtt2ValueNum());
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_3:
			return DogmaUtil.doubleToString(userData.getEnvironmentId(), task.getProInstAtt3ValueNum());
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_1:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getProInstAtt1ValueDte());
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_2:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getProInstAtt2ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_1:
			// Entity attributes pass their position to traslateBusEntAttValue: 0 to 9 for the ten
			// text attributes and 10 to 17 for the eight numeric ones. That method may replace a
			// linked value with the display value of the linked entity instance.
			return task.getEntInstAtt1Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt1Value(), Integer.valueOf(0)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_2:
			return task.getEntInstAtt2Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt2Value(), Integer.valueOf(1)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_3:
			return task.getEntInstAtt3Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt3Value(), Integer.valueOf(2)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_4:
			return task.getEntInstAtt4Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt4Value(), Integer.valueOf(3)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_5:
			return task.getEntInstAtt5Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt5Value(), Integer.valueOf(4)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_6:
			return task.getEntInstAtt6Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt6Value(), Integer.valueOf(5)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_7:
			return task.getEntInstAtt7Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt7Value(), Integer.valueOf(6)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_8:
			return task.getEntInstAtt8Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt8Value(), Integer.valueOf(7)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_9:
			return task.getEntInstAtt9Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt9Value(), Integer.valueOf(8)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_10:
			return task.getEntInstAtt10Value() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt10Value(), Integer.valueOf(9)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_1:
			return task.getEntInstAtt1ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt1ValueNum(), Integer.valueOf(10)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_2:
			return task.getEntInstAtt2ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt2ValueNum(), Integer.valueOf(11)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_3:
			return task.getEntInstAtt3ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt3ValueNum(), Integer.valueOf(12)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_4:
			return task.getEntInstAtt4ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt4ValueNum(), Integer.valueOf(13)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_5:
			return task.getEntInstAtt5ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt5ValueNum(), Integer.valueOf(14)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_6:
			return task.getEntInstAtt6ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt6ValueNum(), Integer.valueOf(15)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_7:
			return task.getEntInstAtt7ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt7ValueNum(), Integer.valueOf(16)) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_8:
			return task.getEntInstAtt8ValueNum() != null ? traslateBusEntAttValue(requestResponse, userData, task.getBusEntName(), task.getEntInstAtt8ValueNum(), Integer.valueOf(17)) : "";
		// Entity date attributes are formatted directly and skip the linked-entity lookup.
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_1:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt1ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_2:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt2ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_3:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt3ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_4:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt4ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_5:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt5ValueDte());
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_6:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getEntInstAtt6ValueDte());
		// The third process date attribute sits after the entity dates; the order of cases in a
		// switch has no effect.
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_3:
			return DogmaUtil.dateToString(userData.getEnvironmentId(), task.getProInstAtt3ValueDte());
		case TasksListColumnVo.NUM_COL_TASK_TITLE:
			return task.getTaskTitle();
		case TasksListColumnVo.NUM_COL_PROC_TITLE:
			return task.getProcessTitle();
		case TasksListColumnVo.NUM_COL_PRIORITY:
			// Grid form: an image named after the priority number, with a null priority treated as
			// 0. For example, priority 3 gives priority3.gif with the "lblEjeTitPriPro3" name as
			// alt text.
			if (!forExport) {
				priority = task.getPriority() != null ? task.getPriority() : 0;
				return "<img style=\"position:static;\" src=\"" + Parameters.ROOT_PATH + "/css/base/img/priority" + priority + ".gif\" alt='" + LabelManager.getName("lblEjeTitPriPro" + priority) + "'>";
			} else {
				// Export form: null or 0 gives an empty cell, and the four known priority
				// constants give tooltip labels. Any other value leaves the if-chain and ends at
				// the task name.
				if (task.getPriority() == null || task.getPriority() == 0) {
					return "";
				} else if (task.getPriority() == ProInstanceVo.PRO_PRIORITY_NORMAL) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjePriProNor");
				} else if (task.getPriority() == ProInstanceVo.PRO_PRIORITY_LOW) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjePriProBaj");
				} else if (task.getPriority() == ProInstanceVo.PRO_PRIORITY_HIGH) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjePriProAlt");
				} else if (task.getPriority() == ProInstanceVo.PRO_PRIORITY_URGENT) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjePriProUrg");
				}
			}
			break;
		case TasksListColumnVo.NUM_COL_PRO_STATUS:
			// Grid form: an image from the loadImage action, with the task's process image, or
			// "procicon.png" when absent, and a status footer. For example, status 2 requests
			// footer=proStatus2.gif. The alt text is a label for statuses 1 and 2 and the literal
			// "status" otherwise.
			if (!forExport) {
				String toolTip = "status";
				if (task.getProStatus() == 1) {
					toolTip = LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrAle");
				}
				if (task.getProStatus() == 2) {
					toolTip = LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrOve");
				}
				StringBuilder ret = new StringBuilder();
				ret.append("<img alt='");
				ret.append(toolTip);
				ret.append("' style=\"width:20px;height:20px;position:static;\" src=\"");
				ret.append(requestResponse.getContextPath());
				ret.append("/apia.taskslist.TasksListAction.run?action=loadImage&image=");
				ret.append(task.getProImage() != null ? task.getProImage() : "procicon.png");
				ret.append("&footer=proStatus");
				ret.append(task.getProStatus());
				ret.append(".gif&");
				ret.append("tabId");
				ret.append("=");
				// tabId ties the image request to the browser tab that owns this bean.
				ret.append(getTabId(requestResponse));
				ret.append("\"");
				ret.append(">");
				return ret.toString();
			} else {
				// Export form: statuses 1 and 2 have their own labels, and every other status gets
				// the "none" label.
				if (task.getProStatus() == 1) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrAle");
				}
				if (task.getProStatus() == 2) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrOve");
				}
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrNone");
			}
		case TasksListColumnVo.NUM_COL_TSK_STATUS:
			// Same scheme as the process status, using the task image, "taskicon.png" as the
			// fallback and tskStatus footers.
			if (!forExport) {
				String toolTip = "status";
				if (task.getTskStatus() == 1) {
					toolTip = LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrAle");
				}
				if (task.getTskStatus() == 2) {
					toolTip = LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrOve");
				}
				StringBuilder ret = new StringBuilder();
				ret.append("<img alt='");
				ret.append(toolTip);
				ret.append("' style=\"width:20px;height:20px;position:static;\" src=\"");
				ret.append(requestResponse.getContextPath());
				ret.append("/apia.taskslist.TasksListAction.run?action=loadImage&image=");
				ret.append(task.getTskImage() != null ? task.getTskImage() : "taskicon.png");
				ret.append("&footer=tskStatus");
				ret.append(task.getTskStatus());
				ret.append(".gif&");
				ret.append("tabId");
				ret.append("=");
				ret.append(getTabId(requestResponse));
				ret.append("\"");
				ret.append(">");
				return ret.toString();
			} else {
				if (task.getTskStatus() == 1) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrAle");
				}
				if (task.getTskStatus() == 2) {
					return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrOve");
				}
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrNone");
			}
		case TasksListColumnVo.NUM_COL_WORK_MODE:
			// Acquired tasks show a lock icon in the grid and the acquired label in exports. Free
			// tasks show nothing in the grid and the "lblFree" label in exports.
			if (task.isAdquired()) {
				if (!forExport) {
					return "<img style=\"position:static;\" src=\"" + Parameters.ROOT_PATH + "/css/base/img/lock.png\" alt='" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMonProEleInstStaAcq") + "'>";
				} else {
					return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMonProEleInstStaAcq");
				}
			} else {
				if (!forExport) {
					return "";
				} else {
					return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblFree");
				}
			}
		default:
			return "";
		}
		// Column 0 and exported priorities without a known label show the task name
		return task.getTaskName();
	}

	/**
	 * Tooltip text for a grid cell. Columns that getColumnLabel does not cover yield "", and
	 * getListColumns then sets no title.
	 */
	private String getColumnTitle(HttpServletRequestResponse requestResponse, Integer colNum, TasksListVo vo) {
		return getColumnLabel(requestResponse, colNum, vo, "");
	}

	/**
	 * Label for a column as it applies to one task. Attribute columns return the task's own
	 * HTML-escaped attribute label, or "" when it is null. Priority, status and work-mode columns
	 * return a text for the task's current state. Every other column returns defaultValue.
	 */
	private String getColumnLabel(HttpServletRequestResponse requestResponse, Integer colNum, TasksListVo vo, String defaultValue) {
		UserData userData = getUserData(requestResponse);
		switch (colNum) {
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_1:
			return vo.getProAttLabel1() != null ? StringUtil.escapeHTML(vo.getProAttLabel1()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_2:
			return vo.getProAttLabel2() != null ? StringUtil.escapeHTML(vo.getProAttLabel2()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_3:
			return vo.getProAttLabel3() != null ? StringUtil.escapeHTML(vo.getProAttLabel3()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_4:
			return vo.getProAttLabel4() != null ? StringUtil.escapeHTML(vo.getProAttLabel4()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_5:
			return vo.getProAttLabel5() != null ? StringUtil.escapeHTML(vo.getProAttLabel5()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_1:
			return vo.getProAttLabelNum1() != null ? StringUtil.escapeHTML(vo.getProAttLabelNum1()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_2:
			return vo.getProAttLabelNum2() != null ? StringUtil.escapeHTML(vo.getProAttLabelNum2()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_3:
			return vo.getProAttLabelNum3() != null ? StringUtil.escapeHTML(vo.getProAttLabelNum3()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_1:
			return vo.getProAttLabelDte1() != null ? StringUtil.escapeHTML(vo.getProAttLabelDte1()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_2:
			return vo.getProAttLabelDte2() != null ? StringUtil.escapeHTML(vo.getProAttLabelDte2()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_1:
			return vo.getEntAttLabel1() != null ? StringUtil.escapeHTML(vo.getEntAttLabel1()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_2:
			return vo.getEntAttLabel2() != null ? StringUtil.escapeHTML(vo.getEntAttLabel2()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_3:
			return vo.getEntAttLabel3() != null ? StringUtil.escapeHTML(vo.getEntAttLabel3()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_4:
			return vo.getEntAttLabel4() != null ? StringUtil.escapeHTML(vo.getEntAttLabel4()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_5:
			return vo.getEntAttLabel5() != null ? StringUtil.escapeHTML(vo.getEntAttLabel5()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_6:
			return vo.getEntAttLabel6() != null ? StringUtil.escapeHTML(vo.getEntAttLabel6()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_7:
			return vo.getEntAttLabel7() != null ? StringUtil.escapeHTML(vo.getEntAttLabel7()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_8:
			return vo.getEntAttLabel8() != null ? StringUtil.escapeHTML(vo.getEntAttLabel8()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_9:
			return vo.getEntAttLabel9() != null ? StringUtil.escapeHTML(vo.getEntAttLabel9()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_10:
			return vo.getEntAttLabel10() != null ? StringUtil.escapeHTML(vo.getEntAttLabel10()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_1:
			return vo.getEntAttLabelNum1() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum1()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_2:
			return vo.getEntAttLabelNum2() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum2()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_3:
			return vo.getEntAttLabelNum3() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum3()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_4:
			return vo.getEntAttLabelNum4() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum4()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_5:
			return vo.getEntAttLabelNum5() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum5()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_6:
			return vo.getEntAttLabelNum6() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum6()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_7:
			return vo.getEntAttLabelNum7() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum7()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_8:
			return vo.getEntAttLabelNum8() != null ? StringUtil.escapeHTML(vo.getEntAttLabelNum8()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_1:
			return vo.getEntAttLabelDte1() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte1()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_2:
			return vo.getEntAttLabelDte2() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte2()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_3:
			return vo.getEntAttLabelDte3() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte3()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_4:
			return vo.getEntAttLabelDte4() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte4()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_5:
			return vo.getEntAttLabelDte5() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte5()) : "";
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_6:
			return vo.getEntAttLabelDte6() != null ? StringUtil.escapeHTML(vo.getEntAttLabelDte6()) : "";
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_3:
			return vo.getProAttLabelDte3() != null ? StringUtil.escapeHTML(vo.getProAttLabelDte3()) : "";
		case TasksListColumnVo.NUM_COL_PRIORITY:
			// Priorities LOW, NORMAL, HIGH and URGENT map to the keys ending in 1, 2, 3 and 4; any
			// other priority gives "".
			if (vo.getPriority() == ProInstanceVo.PRO_PRIORITY_LOW) {
				return LabelManager.getName("lblEjeTitPriPro1");
			} else if (vo.getPriority() == ProInstanceVo.PRO_PRIORITY_NORMAL) {
				return LabelManager.getName("lblEjeTitPriPro2");
			} else if (vo.getPriority() == ProInstanceVo.PRO_PRIORITY_HIGH) {
				return LabelManager.getName("lblEjeTitPriPro3");
			} else if (vo.getPriority() == ProInstanceVo.PRO_PRIORITY_URGENT) {
				return LabelManager.getName("lblEjeTitPriPro4");
			}
			return "";
		case TasksListColumnVo.NUM_COL_PRO_STATUS:
			// Status 1 and status 2 have their own tooltips; any other value gets the "none"
			// tooltip. The task status below follows the same pattern.
			if (vo.getProStatus() == 1) {
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrAle");
			}
			if (vo.getProStatus() == 2) {
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrOve");
			}
			return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeProAtrNone");
		case TasksListColumnVo.NUM_COL_TSK_STATUS:
			if (vo.getTskStatus() == 1) {
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrAle");
			}
			if (vo.getTskStatus() == 2) {
				return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrOve");
			}
			return LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblEjeTskAtrNone");
		case TasksListColumnVo.NUM_COL_WORK_MODE:
			// Text for the work mode: the acquired label or the "lblFree" label.
			if (vo.isAdquired()) {
				return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMonProEleInstStaAcq");
			} else {
				return LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblFree");
			}
		}
		return defaultValue;
	}

	/**
	 * For attribute columns, tells whether the task carries a label for that attribute.
	 * getAdditionalInfoColumns uses it to drop attributes the task has no label for. Every
	 * non-attribute column returns true.
	 */
	private boolean hasColumnLabel(Integer colNum, TasksListVo vo) {
		switch (colNum) {
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_1:
			return vo.getProAttLabel1() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_2:
			return vo.getProAttLabel2() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_3:
			return vo.getProAttLabel3() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_4:
			return vo.getProAttLabel4() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_5:
			return vo.getProAttLabel5() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_1:
			return vo.getProAttLabelNum1() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_2:
			return vo.getProAttLabelNum2() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_NUM_3:
			return vo.getProAttLabelNum3() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_1:
			return vo.getProAttLabelDte1() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_2:
			return vo.getProAttLabelDte2() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_1:
			return vo.getEntAttLabel1() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_2:
			return vo.getEntAttLabel2() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_3:
			return vo.getEntAttLabel3() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_4:
			return vo.getEntAttLabel4() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_5:
			return vo.getEntAttLabel5() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_6:
			return vo.getEntAttLabel6() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_7:
			return vo.getEntAttLabel7() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_8:
			return vo.getEntAttLabel8() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_9:
			return vo.getEntAttLabel9() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_10:
			return vo.getEntAttLabel10() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_1:
			return vo.getEntAttLabelNum1() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_2:
			return vo.getEntAttLabelNum2() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_3:
			return vo.getEntAttLabelNum3() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_4:
			return vo.getEntAttLabelNum4() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_5:
			return vo.getEntAttLabelNum5() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_6:
			return vo.getEntAttLabelNum6() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_7:
			return vo.getEntAttLabelNum7() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_NUM_8:
			return vo.getEntAttLabelNum8() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_1:
			return vo.getEntAttLabelDte1() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_2:
			return vo.getEntAttLabelDte2() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_3:
			return vo.getEntAttLabelDte3() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_4:
			return vo.getEntAttLabelDte4() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_5:
			return vo.getEntAttLabelDte5() != null;
		case TasksListColumnVo.NUM_COL_ENT_INST_ATT_DTE_6:
			return vo.getEntAttLabelDte6() != null;
		case TasksListColumnVo.NUM_COL_PRO_INST_ATT_DTE_3:
			return vo.getProAttLabelDte3() != null;
		}
		return true;
	}

	/**
	 * Applies filters passed in the request as two parallel arrays, so colValue must have at least
	 * as many entries as colNum. For example, colNum=[7] with colValue=["15"] sets the filter of
	 * column 7 to "15". Column numbers missing from this.columns are ignored.
	 */
	private void applyRequestFilters(HttpServletRequestResponse requestResponse) {
		Integer[] colNums = getParameterAsArrayInt(requestResponse, "colNum");
		String[] colValues = getParameterAsArray(requestResponse, "colValue");
		if (colNums != null && colNums.length > 0) {
			Integer environmentId = getUserData(requestResponse).getEnvironmentId();
			TaskListFilterVo filter = (TaskListFilterVo) this.filter;
			for (int i = 0; i < colNums.length; i++) {
				Integer colNum = colNums[i];
				String colValue = colValues[i];
				for (TasksListColumnVo vo : this.columns) {
					if (vo.getColNum().equals(colNum)) {
						filter.setFilterValue(colNum, colValue, environmentId);
						break;
					}
				}
			}
		}
	}

	/**
	 * Restores either the columns cookie or the filters cookie, chosen by cookieName. Returns true
	 * only if the cookie was found and read. On false, defaults are installed, which affects only
	 * the columns cookie, and init then rewrites the cookie. Filters need this.columns, so the
	 * columns cookie must be loaded first.
	 */
	private boolean loadColumnsFromCookie(HttpServletRequestResponse requestResponse, String cookieName) {
		boolean load = true;
		Cookie[] cookies = requestResponse.getCookies();
		String cookieValue = null;
		// With no cookies on the request at all, the load counts as failed.
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName)) {
					try {
						// Values are URL-decoded with the application encoding, matching the
						// encoding saveCookie applies. A decoding failure is logged and the load
						// counts as failed.
						cookieValue = URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING);
					} catch (UnsupportedEncodingException e) {
						Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
						cookieValue = null;
						load = false;
					}
					// Only the first cookie with the matching name is read.
					break;
				}
			}
		} else {
			load = false;
		}
		if (cookieValue != null) {
			String[] entries = biz.lanrevik.sdk.util.StringUtil.split(cookieValue, ENTRY_SEPARATOR);
			// The columns branch replaces the whole list. If the split yields no entries, the list
			// stays empty and the load still returns true.
			if (columnsCookieName.equals(cookieName)) {
				this.columns = new ArrayList<TasksListColumnVo>(INITIAL_CAPACITY);
				if (entries != null && entries.length > 0) {
					try {
						String[] tmpColumnFields = null;
						String width = null;
						for (String entry : entries) {
							tmpColumnFields = biz.lanrevik.sdk.util.StringUtil.split(entry, VALUE_SEPARATOR);
							// Entry fields are column number, show mode, filter flag and an
							// optional width, to which "px" is appended. For example, "7^1^S^120"
							// gives column 7, show 1, filter "S" and width "120px"; "3^0^N" gives
							// no width.
							width = tmpColumnFields.length > 3 ? tmpColumnFields[3] + "px" : null;
							TasksListColumnVo vo = new TasksListColumnVo(Integer.valueOf(tmpColumnFields[0]), Integer.valueOf(tmpColumnFields[1]),
									tmpColumnFields[2], width);
							vo.setBean(this);
							this.columns.add(vo);
						}
					} catch (NumberFormatException e) {
						processException(requestResponse, e);
						load = false;
					}
				}
			} else {
				// Filter entries are applied only when columns already exist, and only for column
				// numbers present in them.
				if (entries != null && entries.length > 0 && CollectionUtil.notEmpty(this.columns)) {
					TaskListFilterVo filter = (TaskListFilterVo) this.filter;
					String[] tmpFilterFields = null;
					Integer colNum = null;
					String value = null;
					Integer environmentId = getUserData(requestResponse).getEnvironmentId();
					for (String entry : entries) {
						tmpFilterFields = biz.lanrevik.sdk.util.StringUtil.split(entry, VALUE_SEPARATOR);
						colNum = Integer.valueOf(tmpFilterFields[0]);
						for (TasksListColumnVo column : this.columns) {
							if (column.getColNum().equals(colNum)) {
								// The value field is deserialized with Serializer.SToO, the
								// inverse of the OToS call in saveCookie. An entry with only a
								// column number clears that column's filter.
								value = tmpFilterFields.length == 1 ? null : (String) Serializer.SToO(tmpFilterFields[1]);
								filter.setFilterValue(colNum, value, environmentId);
								break;
							}
						}
					}
				}
			}
		} else {
			load = false;
		}
		// Defaults are installed only for the columns cookie; initDefaultColumns does nothing for
		// the filters name.
		if (!load) {
			initDefaultColumns(cookieName);
		}
		// Loading the columns cookie may change which columns are additional filters, so the flag
		// is recomputed even after a failed load.
		if(columnsCookieName.equals(cookieName)) {
			updateAdditionalFiltersFlag();
		}
		return load;
	}

	/**
	 * Serializes the current columns into the named cookie. The columns cookie gets
	 * "colNum^show^S|N^width#" per column. The filters cookie gets "colNum^serializedFilterValue#"
	 * for every column, including ones with no filter value. With no columns, an empty value is
	 * still written.
	 */
	private void saveCookie(HttpServletRequestResponse requestResponse, String cookieName) {
		StringBuffer cookieValue = new StringBuffer();
		if (CollectionUtil.notEmpty(this.columns)) {
			if (columnsCookieName.equals(cookieName)) {
				for (TasksListColumnVo column : this.columns) {
					cookieValue.append(column.getColNum().toString());
					cookieValue.append(VALUE_SEPARATOR);
					cookieValue.append(column.getColShow().toString());
					cookieValue.append(VALUE_SEPARATOR);
					cookieValue.append(column.isColFilter() ? "S" : "N");
					cookieValue.append(VALUE_SEPARATOR);
					cookieValue.append(column.getColWidthNumber());
					cookieValue.append(ENTRY_SEPARATOR);
				}
			} else {
				for (TasksListColumnVo column : this.columns) {
					cookieValue.append(column.getColNum().toString());
					cookieValue.append(VALUE_SEPARATOR);
					cookieValue.append(Serializer.OToS(column.getFilterValue()));
					cookieValue.append(ENTRY_SEPARATOR);
				}
			}
		}
		// The value is URL-encoded with the application encoding so the "#", "^" and serialized
		// characters survive in a cookie. The cookie is scoped to the root path and lives 9999999
		// seconds, about 115 days.
		Cookie cookie = new Cookie(cookieName, null);
		try {
			cookie.setValue(URLEncoder.encode(cookieValue.toString(), Parameters.APP_ENCODING));
			cookie.setPath(Parameters.ROOT_PATH);
			cookie.setMaxAge(9999999);
			// Marked secure only when the application runs under SSL.
			if (Configuration.SSL) {
				cookie.setSecure(true);
			}
			requestResponse.addCookie(cookie);
		} catch (UnsupportedEncodingException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
		}
	}

	/**
	 * Rebuilds the columns from the modal's string. Items are split by the middle dot and fields
	 * by "_": number, show mode, filter flag and optional width. For example, "7_1_S_120·3_0_N"
	 * gives column 7 shown with a filter and width 120px, and column 3 in mode 0 without a filter.
	 * An empty string falls back to the defaults.
	 */
	private void parseColumnsConfig(String columnsWithValues) {
		this.columns = new ArrayList<TasksListColumnVo>(INITIAL_CAPACITY);
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(columnsWithValues)) {
			String[] fixedColumns = biz.lanrevik.sdk.util.StringUtil.split(columnsWithValues, ITEM_SEPARATOR);
			String[] columnArr = null;
			String width = null;
			for (String str : fixedColumns) {
				columnArr = biz.lanrevik.sdk.util.StringUtil.split(str, "_");
				width = columnArr.length > 3 ? columnArr[3] + "px" : null;
				TasksListColumnVo vo = new TasksListColumnVo(Integer.valueOf(columnArr[0]), Integer.valueOf(columnArr[1]),
						columnArr[2], width);
				// Each column gets a reference back to this bean, as in every other place that
				// builds columns.
				vo.setBean(this);
				this.columns.add(vo);
			}
		}
		if (CollectionUtil.isEmpty(this.columns)) {
			initDefaultColumns(columnsCookieName);
		}
		updateAdditionalFiltersFlag();
	}

	/**
	 * Sets the flag when any column in additional-info mode 0 or 2 is also a filter. The result is
	 * exposed through isHasAdditionallFilters.
	 */
	private void updateAdditionalFiltersFlag() {
		this.hasAdditionalFilters = false;
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo vo : this.columns) {
				if ((0 == vo.getColShow().intValue() || 2 == vo.getColShow().intValue()) && vo.isColFilter()) {
					this.hasAdditionalFilters = true;
					break;
				}
			}
		}
	}

	/**
	 * Installs the built-in layout, but only when called with the columns cookie name; with the
	 * filters name it leaves everything unchanged. Every default column has a null width. "S"
	 * marks a filter column and "N" a column without a filter.
	 */
	private void initDefaultColumns(String cookieName) {
		if (columnsCookieName.equals(cookieName)) {
			String ln = "S";
			String n = "N";
			Integer show = 1;
			Integer hide = 0;
			Integer hidden = -1;
			String width = null;
			// Default layout: column number, visibility (1 listed, 0 additional info, -1 hidden) and filter flag
			this.columns = new ArrayList<TasksListColumnVo>(INITIAL_CAPACITY);
			this.columns.add(new TasksListColumnVo(Integer.valueOf(55), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(52), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(53), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(54), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(50), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(10), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(7), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(3), hide, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(51), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(2), hide, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(4), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(5), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(12), hide, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(13), hide, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(14), hide, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(15), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(16), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(17), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(18), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(19), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(20), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(21), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(22), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(23), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(24), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(49), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(25), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(26), show, ln, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(27), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(28), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(29), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(30), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(31), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(32), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(33), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(34), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(35), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(36), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(37), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(38), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(39), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(40), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(41), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(42), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(43), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(44), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(45), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(46), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(47), hidden, n, width));
			this.columns.add(new TasksListColumnVo(Integer.valueOf(48), hidden, n, width));
			// The constructor calls above do not set the bean, so it is attached afterwards to
			// every default column.
			for (TasksListColumnVo vo : this.columns) {
				vo.setBean(this);
			}
		}
	}

	/**
	 * Fetches rows 1 to 3000 with the bean's current filter and order for the exports, so an
	 * export holds at most 3000 tasks. On a service error the error is reported and null is
	 * returned; the exporters then write headers only.
	 */
	private Collection<TasksListVo> fetchAllTasks(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		Integer firstRow = 1;
		Integer lastRow = 3000;
		try {
			NavigationVo ajaxData = TasksListService.getInstance().getAllTasksListPaged(firstRow, lastRow, userData.getUserId(), userData.getEnvironmentId(),
					(TaskListFilterVo) this.filter);
			return (Collection<TasksListVo>) ajaxData.getData();
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
		return null;
	}

	/**
	 * Writes an .xls workbook with one sheet named by a label. Row 0 holds the title, row 1 the
	 * headers of every column not in NOT_SHOW_COLUMN mode, and each task takes a row from row 2
	 * on. Additional-info columns are included, not only list columns.
	 */
	private void exportExcel(HttpServletRequestResponse requestResponse) throws DogmaException, IOException {
		try {
			UserData userData = getUserData(requestResponse);
			int currRow = 0;
			WritableFont arialBoldUnderline10ptFont = new WritableFont(WritableFont.ARIAL, 10);
			arialBoldUnderline10ptFont.setBoldStyle(WritableFont.BOLD);
			arialBoldUnderline10ptFont.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat arialBoldUnderline10Format = new WritableCellFormat(arialBoldUnderline10ptFont);
			WritableFont arial10ptFont = new WritableFont(WritableFont.ARIAL, 10);
			WritableCellFormat arial10format = new WritableCellFormat(arial10ptFont);
			arial10format.setAlignment(Alignment.RIGHT);
			WritableCellFormat headerFormat = new WritableCellFormat();
			headerFormat.setBackground(Colour.BLACK);
			WritableCellFormat format = new WritableCellFormat();
			// The file is named after the session id, so each new Excel export in a session
			// overwrites the previous one.
			String sheetPath = Parameters.TMP_FILE_STORAGE + "/" + requestResponse.getSession().getId() + ".xls";
			File folder = new File(Parameters.TMP_FILE_STORAGE);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File sheetFile = new File(sheetPath);
			if (!sheetFile.exists()) {
				sheetFile.createNewFile();
			}
			WorkbookSettings settings = new WorkbookSettings();
			// Fixed workbook locale, independent of the user's language.
			settings.setLocale(new Locale("en", "EN"));
			WritableWorkbook document = Workbook.createWorkbook(sheetFile, settings);
			WritableSheet sheet = document.createSheet(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblQryTypTas"), 0);
			sheet.addCell(new Label(0, currRow, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtRes"), arialBoldUnderline10Format));
			currRow++;
			int currColumn = 0;
			if (CollectionUtil.notEmpty(this.columns)) {
				for (TasksListColumnVo col : this.columns) {
					if (col.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
						sheet.addCell(new Label(currColumn++, currRow, col.getColLabelComplete(), headerFormat));
					}
				}
			}
			// Tracks the longest text seen in each of the first 50 columns; columns beyond index
			// 49 keep jxl's default width.
			int maxStringSize[] = new int[50], colSize = 0;
			for (int i = 0; i < maxStringSize.length; i++) {
				colSize = 0;
				if (sheet.getCell(i, currRow) != null && sheet.getCell(i, currRow).getContents() != null && (colSize = sheet.getCell(i, currRow).getContents().length()) > maxStringSize[i]) {
					maxStringSize[i] = colSize;
				}
			}
			// The headers occupy row 1, so freezing at row 2 keeps the title and headers visible
			// while scrolling.
			currRow++;
			sheet.getSettings().setVerticalFreeze(currRow);
			if (CollectionUtil.notEmpty(this.columns)) {
				Collection<TasksListVo> tasks = fetchAllTasks(requestResponse);
				if (CollectionUtil.notEmpty(tasks)) {
					for (TasksListVo task : tasks) {
						int col = 0;
						for (TasksListColumnVo colVo : this.columns) {
							if (colVo.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
								// Every exported value passes through fixFormulaInjection before
								// it becomes a label cell.
								sheet.addCell(new Label(col++, currRow, StringUtil.fixFormulaInjection(getColumnValue(requestResponse, colVo.getColNum(), task, true)), format));
							}
						}
						for (int i = 0; i < maxStringSize.length; i++) {
							colSize = 0;
							if (sheet.getCell(i, currRow) != null && sheet.getCell(i, currRow).getContents() != null && (colSize = sheet.getCell(i, currRow).getContents().length()) > maxStringSize[i]) {
								maxStringSize[i] = colSize;
							}
						}
						currRow++;
					}
				}
			}
			// Each column's width in characters equals its longest content. For example, header
			// "Task" (4) and value "Approve invoice" (15) give a width of 15.
			for (int i = 0; i < maxStringSize.length; i++) {
				sheet.setColumnView(i, maxStringSize[i]);
			}
			// The workbook must be written and then closed before the file is complete. The path
			// and extension are recorded only after that, and jxl write errors are wrapped in
			// DogmaException.
			document.write();
			document.close();
			this.tmpFile = sheetPath;
			this.fileExtension = ".xls";
		} catch (WriteException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Writes a landscape A4 PDF named after the session id. It holds one table with a column for
	 * each column not in NOT_SHOW_COLUMN mode, a borderless title row spanning the table, gray
	 * header cells and one row per task. A page event handler adds page text built from the
	 * "lblPage" label. Any exception is wrapped in DogmaException.
	 */
	private void exportPdf(HttpServletRequestResponse requestResponse) throws DogmaException {
		try {
			UserData userData = getUserData(requestResponse);
			String docPath = Parameters.TMP_FILE_STORAGE + "/" + requestResponse.getSession().getId() + ".pdf";
			File folder = new File(Parameters.TMP_FILE_STORAGE);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File docFile = new File(docPath);
			if (!docFile.exists()) {
				docFile.createNewFile();
			}
			Document doc = new Document(PageSize.A4.rotate());
			PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(docPath));
			Font font = new Font(Configuration.APIA_TTF_BASE_FONT, 6f);
			Font pageFont = new Font(Configuration.APIA_TTF_BASE_FONT, 9f);
			Font headerFont = new Font(Configuration.APIA_TTF_BASE_FONT, 10f);
			headerFont.setStyle(Font.BOLD);
			headerFont.setStyle(Font.UNDERLINE);
			Font labelFont = new Font(Configuration.APIA_TTF_BASE_FONT, 7f);
			PdfPageEventHandler event = new PdfPageEventHandler(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPage"), pageFont);
			writer.setPageEvent(event);
			doc.open();
			int numColumns = 0;
			if (CollectionUtil.notEmpty(this.columns)) {
				for (TasksListColumnVo col : this.columns) {
					if (col.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
						numColumns++;
					}
				}
			}
			// With no exported columns, a single blank paragraph is added so the document has
			// content when it is closed.
			if (numColumns > 0) {
				PdfPTable dataTable = new PdfPTable(numColumns);
				PdfPCell headerCell = new PdfPCell(new Paragraph(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtRes"), headerFont));
				headerCell.setColspan(numColumns);
				headerCell.setPaddingLeft(0f);
				headerCell.setPaddingBottom(10f);
				headerCell.setBorder(PdfPCell.NO_BORDER);
				dataTable.addCell(headerCell);
				// One template cell is reused for every header; its phrase is replaced before each
				// addCell. The data cells below reuse one cell the same way.
				PdfPCell labelCell = new PdfPCell();
				labelCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				labelCell.setGrayFill(.7f);
				labelCell.setPadding(3f);
				int colNum = 0;
				for (TasksListColumnVo col : this.columns) {
					if (col.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
						labelCell.setPhrase(new Phrase(col.getColLabelComplete(), labelFont));
						dataTable.addCell(labelCell);
						colNum++;
					}
				}
				PdfPCell cell = new PdfPCell();
				cell.setPadding(5f);
				Collection<TasksListVo> tasks = fetchAllTasks(requestResponse);
				if (CollectionUtil.notEmpty(tasks)) {
					for (TasksListVo task : tasks) {
						for (TasksListColumnVo colVo : this.columns) {
							if (colVo.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
								cell.setPhrase(new Phrase(getColumnValue(requestResponse, colVo.getColNum(), task, true), font));
								dataTable.addCell(cell);
								colNum++;
							}
						}
					}
				}
				doc.add(dataTable);
			} else {
				doc.add(new Paragraph(" "));
			}
			doc.close();
			this.tmpFile = docPath;
			this.fileExtension = ".pdf";
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Writes a CSV file named after the session id. Every header and every value is followed by
	 * Parameters.CSV_FIELD_SEPARATOR, and rows end with CRLF. For example, with ";" two columns
	 * give "Task;Process;\r\n". FileWriter uses the platform's default charset.
	 */
	private void exportCsv(HttpServletRequestResponse requestResponse) throws DogmaException {
		try {
			String documentPath = Parameters.TMP_FILE_STORAGE + "/" + requestResponse.getSession().getId() + ".csv";
			File folder = new File(Parameters.TMP_FILE_STORAGE);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File documentFile = new File(documentPath);
			if (!documentFile.exists()) {
				documentFile.createNewFile();
			}
			FileWriter fw = new FileWriter(documentFile);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter out = new PrintWriter(bw);
			String columnSeparator = Parameters.CSV_FIELD_SEPARATOR;
			String rowSeparator = "\r\n";
			if (CollectionUtil.notEmpty(this.columns)) {
				for (TasksListColumnVo col : this.columns) {
					if (col.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
						out.print(col.getColLabelComplete());
						out.print(columnSeparator);
					}
				}
				out.print(rowSeparator);
				Collection<TasksListVo> tasks = fetchAllTasks(requestResponse);
				if (CollectionUtil.notEmpty(tasks)) {
					for (TasksListVo task : tasks) {
						for (TasksListColumnVo colVo : this.columns) {
							if (colVo.getColShow() != TasksListColumnVo.NOT_SHOW_COLUMN) {
								// Values pass through DownloadUtil.fmtStr before they are written.
								out.print(DownloadUtil.fmtStr(getColumnValue(requestResponse, colVo.getColNum(), task, true)));
								out.print(columnSeparator);
							}
						}
						out.print(rowSeparator);
					}
				}
			}
			// Closing the PrintWriter flushes the buffered chain into the file before the path is
			// recorded.
			out.close();
			this.tmpFile = documentPath;
			this.fileExtension = ".csv";
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Acquires each "procInstId·proEleInstId" id for the current user. The selection is reset
	 * first and each id is marked selected, so the rows stay selected after the list refreshes. A
	 * failure on one id is reported, and the remaining ids are still processed.
	 */
	private void acquireTasks(HttpServletRequestResponse requestResponse, String[] idArr) {
		UserData userData = getUserData(requestResponse);
		resetSelected();
		for (String id : idArr) {
			try {
				addSelected(id);
				String[] proInstAndProEleInst = biz.lanrevik.sdk.util.StringUtil.split(id, ITEM_SEPARATOR);
				TasksListService.getInstance().acquireTask(userData.getEnvironmentId(), Integer.valueOf(proInstAndProEleInst[0]),
						Integer.valueOf(proInstAndProEleInst[1]), userData, false);
			} catch (DogmaException e) {
				processException(requestResponse, e);
			}
		}
	}

	/**
	 * Turns an entity attribute value into display text. Doubles and dates are formatted for the
	 * environment, strings are kept and any other type gives "". If the attribute at attIndex is
	 * linked to another entity, the value is read as that entity's number and replaced with the
	 * linked instance's display value. For example, "42" may become the display value of entity
	 * instance 42. Any DogmaException keeps the plain text.
	 */
	public static String traslateBusEntAttValue(HttpServletRequestResponse requestResponse, UserData userData, String busEntName, Object attValue, Integer attIndex) {
		String strAttValue = "";
		Integer entNum = null;
		try {
			if (attValue instanceof Double) {
				strAttValue = DogmaUtil.doubleToString(userData.getEnvironmentId(), (Double) attValue);
			} else if (attValue instanceof String) {
				strAttValue = (String) attValue;
			} else if (attValue instanceof Date) {
				strAttValue = DogmaUtil.dateToString(userData.getEnvironmentId(), (Date) attValue);
				// Dates return at once, skipping both the linked-entity lookup and HTML escaping.
				return strAttValue;
			}

			BusEntityVo busEntity = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), busEntName);
			if (busEntity != null) {
				Integer attNum = busEntity.getAttByIndex(attIndex);
				if (attNum != null) {
					BusEntAttCmbVo busEntAttCmbVo = CoreFacade.getInstance().getBusEntAttCmbVo(userData.getEnvironmentId(), busEntity.getBusEntId(), attNum);
					if (busEntAttCmbVo != null) {
						Integer busEntIdCmb = busEntAttCmbVo.getBusEntIdCmb();
						if (attValue instanceof Double) {
							// Doubles are truncated to an entity number, so 42.0 becomes 42.
							entNum = ((Double) attValue).intValue();
						} else if (attValue instanceof String) {
							try {
								entNum = Integer.valueOf((String) attValue);
							} catch (NumberFormatException e) {
								// A non-numeric string becomes a DogmaException, so the outer
								// catch keeps the plain string.
								throw new DogmaException(e);
							}
						}
						BusEntInstanceVo busEntInstanceVo = CoreFacade.getInstance().getBusEntInstanceByEntNum(userData.getEnvironmentId(), busEntIdCmb, entNum);
						if (busEntInstanceVo != null && busEntInstanceVo.getAttValueCmb() != null) {
							strAttValue = busEntInstanceVo.getAttValueCmb();
						}
					}
				}
			}
		} catch (DogmaException e) {
		}
		// Every path except the date path returns HTML-escaped text.
		return StringUtil.escapeHTML(strAttValue);
	}

	/**
	 * The single-argument form always restores the cookie state.
	 */
	@Override
	public void init(HttpServletRequestResponse requestResponse) {
		init(requestResponse, true);
	}

	/**
	 * Initializes the base bean and caches the user. With restoreState, the columns cookie is
	 * loaded first, because filters apply only to known columns, and an unreadable cookie is
	 * replaced by the defaults. Filters then come from the request when preFilter is true.
	 * Otherwise they come from the filters cookie, unless FORGET_TASK_LIST_COOKIE_FILTERS is set.
	 * Without restoreState the columns keep their previous value, possibly null.
	 */
	public void init(HttpServletRequestResponse requestResponse, boolean restoreState) {
		super.init(requestResponse);
		this.userData = getUserData(requestResponse);
		boolean preFilter = BooleanUtils.isTrue(getParameterAsBoolean(requestResponse, "preFilter"));
		if (restoreState) {
			if (!loadColumnsFromCookie(requestResponse, columnsCookieName)) {
				saveCookie(requestResponse, columnsCookieName);
			}
			if (preFilter) {
				applyRequestFilters(requestResponse);
			} else {
				if (!Parameters.FORGET_TASK_LIST_COOKIE_FILTERS) {
					if (!loadColumnsFromCookie(requestResponse, filtersCookieName)) {
						// A missing filters cookie is recreated from the current columns' filter
						// values.
						saveCookie(requestResponse, filtersCookieName);
					}
				}
			}
		}
	}

	/**
	 * Fetches one page and keeps it in tasks for findTask and the additional-info view. Pages at
	 * or below zero are clamped to 1. For example, page 3 with 20 rows per page gives rows 41 to
	 * 60. On a service error the error is reported and an empty NavigationVo is returned.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse requestResponse) {
		try {
			if (currentPage.intValue() <= 0) {
				currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE_TSK_LIST;
			Integer lastRow = currentPage.intValue() * rowsPerPage;
			Integer firstRow = lastRow.intValue() - rowsPerPage + 1;
			UserData userData = getUserData(requestResponse);
			NavigationVo ajaxData = TasksListService.getInstance().getAllTasksListPaged(firstRow, lastRow, userData.getUserId(), userData.getEnvironmentId(),
					(TaskListFilterVo) this.filter);
			this.tasks = (Collection<TasksListVo>) ajaxData.getData();
			translateTasks(requestResponse);
			return ajaxData;
		} catch (DogmaException e) {
			processException(requestResponse, e);
			return new NavigationVo();
		}
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.ROWS_PER_PAGE_TSK_LIST;
	}

	/**
	 * Looks up a single task using a fresh filter, leaving the bean's filter untouched. The filter
	 * uses the initial order and sets values on column numbers 0 and 7 from whichever arguments
	 * are non-null. Returns null after reporting a service error.
	 */
	public TasksListVo getTaskForUrl(HttpServletRequestResponse requestResponse, String entityIdAndProcess, String proEleInstId, UserData userData) {
		try {
			TaskListFilterVo filter = new TaskListFilterVo();
			filter.setOrderByGlobalParameter(TasksListColumnVo.getColOrder(Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).intValue()));
			if (entityIdAndProcess != null) {
				filter.setFilterValue(0, entityIdAndProcess, userData.getEnvironmentId());
			}
			if (proEleInstId != null) {
				filter.setFilterValue(7, proEleInstId, userData.getEnvironmentId());
			}
			return TasksListService.getInstance().getTaskListForWorkTaskJSP(filter, userData);
		} catch (DogmaException e) {
			processException(requestResponse, e);
			return null;
		}
	}

	/**
	 * Acquires one task directly, without changing the row selection.
	 */
	public void aquireTaskForUrl(HttpServletRequestResponse requestResponse, Integer procInstId, Integer procEleInstId) {
		try {
			UserData userData = getUserData(requestResponse);
			TasksListService.getInstance().acquireTask(userData.getEnvironmentId(), procInstId, procEleInstId, userData, false);
		} catch (DogmaException e) {
			processException(requestResponse, e);
		}
	}

	/**
	 * Creates an empty filter ordered by the column given in TASK_LIST_INITIAL_ORDER; cookie or
	 * request filters are applied onto it later in init.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse requestResponse) {
		TaskListFilterVo filter = new TaskListFilterVo();
		filter.setOrderByGlobalParameter(TasksListColumnVo.getColOrder(Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).intValue()));
		this.filter = filter;
	}

	/**
	 * Builds one grid row with a cell for each column in SHOW_LIST_COLUMN mode. The row carries
	 * its id and selection flag, plus CSS classes. For example, a task acquired by another user
	 * and past its alert date gets "tdDisable isAdquired inWarning" and cannot be selected.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		TasksListVo task = (TasksListVo) basicVo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// A task counts as held by someone else when it is acquired and its login differs from the
		// current user's id.
		boolean otherAcquire = task.isAdquired() && !task.getUserLogin().equals(userData.getUserId());
		// Warning and overdue states compare the current time with the alert and end dates; a null
		// date never triggers either.
		boolean isInWarning = task.getProEleInstAlertDate() != null && new Date().after(task.getProEleInstAlertDate());
		boolean isInOverdue = task.getProEleInstEndDate() != null && new Date().after(task.getProEleInstEndDate());
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo col : this.columns) {
				if (col.getColShow() == TasksListColumnVo.SHOW_LIST_COLUMN) {
					AjaxCell cell = new AjaxCell(getColumnValue(requestResponse, col.getColNum(), task, false));
					if (TasksListColumnVo.isColAlignCenter(col.getColNum())) {
						cell.addProperty("align", "center");
					}
					String title = getColumnTitle(requestResponse, col.getColNum(), task);
					if (!biz.lanrevik.sdk.util.StringUtil.isEmpty(title)) {
						cell.addAProperty("title", title);
					}
					// Image columns carry HTML that the client must render rather than show as
					// text, and they get no automatic title.
					if (TasksListColumnVo.isImgCol(col.getColNum())) {
						cell.addAProperty("withoutTitiled", "true");
						cell.addProperty("isHTML", "true");
					}
					cells.add(cell);
				}
			}
		}
		AjaxRow row = new AjaxRow(cells);
		Collection<String> rowInfo = new ArrayList<String>(3);
		rowInfo.add(task.getProcInstId().toString());
		rowInfo.add(task.getProEleInstId().toString());
		// Row id is "procInstId·proEleInstId", the format that the acquire, release and start
		// actions split again.
		String id = biz.lanrevik.sdk.util.StringUtil.join(ITEM_SEPARATOR, rowInfo);
		row.addProperty("id", (Object) id);
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));
		List<String> classes = new ArrayList<String>();
		if (otherAcquire) {
			row.addProperty("unselectableTR", (Object) "true");
			classes.add("tdDisable");
		}
		if (task.isAdquired()) {
			classes.add("isAdquired");
		} else {
			classes.add("isReady");
		}
		if (isInWarning) {
			classes.add("inWarning");
		}
		if (isInOverdue) {
			classes.add("inOverdue");
		}
		row.addProperty("classToAdd", (Object) biz.lanrevik.sdk.util.StringUtil.join(" ", classes.toArray()));
		// The row is flagged for double-click handling only when DBLCLICK_TASK_LISTS is set.
		if (Parameters.DBLCLICK_TASK_LISTS) {
			row.addProperty("dblclic", (Object) "true");
		}
		return row;
	}

	/**
	 * Builds the additional-info row for the task whose id is in the "id" parameter. The task must
	 * be on the current page; otherwise the row is empty. It includes columns in either
	 * additional-info mode, but skips the user login column while the task is free and attribute
	 * columns the task has no label for.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse requestResponse) {
		String[] proInstAndProEleInst = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(requestResponse, "id"), ITEM_SEPARATOR);
		TasksListVo task = findTask(Integer.valueOf(proInstAndProEleInst[0]), Integer.valueOf(proInstAndProEleInst[1]));
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		if (task != null) {
			if (CollectionUtil.notEmpty(this.columns)) {
				for (TasksListColumnVo col : this.columns) {
					if ((col.getColShow() == TasksListColumnVo.SHOW_ADD_INFO_COLUMN || col.getColShow() == TasksListColumnVo.SHOW_ADD_INFO_COLUMN_NL) && !(col.getColNum() == TasksListColumnVo.NUM_COL_USER_LOGIN && task.getTaskAcquired() == null) && hasColumnLabel(col.getColNum(), task)) {
						AjaxCell cell = new AjaxCell(getColumnValue(requestResponse, col.getColNum(), task, false));
						// The cell name is the task-specific label, falling back to the column's
						// complete label. newline is true only for the SHOW_ADD_INFO_COLUMN_NL
						// mode.
						cell.addAProperty("name", getColumnLabel(requestResponse, col.getColNum(), task, col.getColLabelComplete()));
						cell.addProperty("newline", BooleanUtils.toString(col.getColShow() == TasksListColumnVo.SHOW_ADD_INFO_COLUMN_NL));
						cells.add(cell);
					}
				}
			}
		}
		return new AjaxRow(cells);
	}

	/**
	 * Releases every ";"-separated id, with the same selection handling and per-id error reporting
	 * as acquireTasks. The response navigates back through generateResultGoBack, with any messages
	 * appended.
	 */
	public AjaxXml releaseTasks(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		AjaxXml xml = new AjaxXml();
		String[] idArr = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(requestResponse, "id"), ";");
		resetSelected();
		for (String id : idArr) {
			try {
				addSelected(id);
				String[] proInstAndProEleInst = biz.lanrevik.sdk.util.StringUtil.split(id, ITEM_SEPARATOR);
				TasksListService.getInstance().releaseTask(userData.getEnvironmentId(), Integer.valueOf(proInstAndProEleInst[0]),
						Integer.valueOf(proInstAndProEleInst[1]), userData, false);
			} catch (DogmaException e) {
				processException(requestResponse, e);
			}
		}
		// The AjaxXml created at the start is replaced here, so only the go-back result is
		// returned.
		xml = generateResultGoBack(requestResponse);
		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	/**
	 * Same flow as releaseTasks, but each id is acquired.
	 */
	public AjaxXml adquireTasks(HttpServletRequestResponse requestResponse) {
		AjaxXml xml = new AjaxXml();
		String[] idArr = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(requestResponse, "id"), ";");
		acquireTasks(requestResponse, idArr);
		xml = generateResultGoBack(requestResponse);
		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	/**
	 * Acquires the requested tasks and returns XML with the ids and title of each one. Task
	 * details are looked up on the current page before acquiring. An id not on that page is still
	 * acquired but has no entry in the XML.
	 */
	public void startWorkTasks(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml(TASKS_TAG);
		xml.setMainTag(true);
		String[] idArr = biz.lanrevik.sdk.util.StringUtil.split(getParameterAsString(requestResponse, "id"), ";");
		Collection<TasksListVo> tasks = new ArrayList<TasksListVo>(idArr.length);
		for (String id : idArr) {
			String proInstAndProEleInst[] = biz.lanrevik.sdk.util.StringUtil.split(id, ITEM_SEPARATOR);
			TasksListVo task = findTask(Integer.valueOf(proInstAndProEleInst[0]), Integer.valueOf(proInstAndProEleInst[1]));
			if (task != null) {
				tasks.add(task);
			}
		}
		acquireTasks(requestResponse, idArr);
		for (TasksListVo task : tasks) {
			Xml taskXml = new Xml(TASK_TAG);
			taskXml.addProperty(PRO_INST_ID_ATTR, task.getProcInstId());
			taskXml.addProperty(PRO_ELE_INST_ID_ATTR, task.getProEleInstId());
			taskXml.addProperty(TITLE_ATTR, (Object) task.getTaskTitle());
			xml.addChild(taskXml);
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Describes every column for the configuration modal: id, label, show mode, filter flag "S" or
	 * "N", current width and default width. The default width has "px" stripped, so "120px"
	 * becomes "120".
	 */
	public void loadColumnsForModal(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml(COLUMNS_TAG);
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo vo : this.columns) {
				Xml columnXml = new Xml(COLUMN_TAG);
				columnXml.addProperty("id", vo.getColNum());
				columnXml.addProperty(LABEL_ATTR, (Object) vo.getColLabelComplete());
				columnXml.addProperty(SHOW_ATTR, vo.getColShow());
				columnXml.addProperty(FILTER_ATTR, (Object) (vo.isColFilter() ? "S" : "N"));
				columnXml.addProperty(WIDTH_ATTR, (Object) vo.getColWidthNumber());
				columnXml.addProperty(DEFAULT_ATTR, (Object) TasksListColumnVo.getColWidth(vo.getColNum().intValue()).replaceAll("px", ""));
				xml.addChild(columnXml);
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Replaces the columns with the modal's choices and saves only the columns cookie; the filters
	 * cookie is left as it was.
	 */
	public void confirmModalColumns(HttpServletRequestResponse requestResponse) {
		String columnsWithValues = getParameterAsString(requestResponse, "columns");
		parseColumnsConfig(columnsWithValues);
		saveCookie(requestResponse, columnsCookieName);
	}

	/**
	 * Export dialog with a radio for PDF, Excel or CSV, defaulting to CSV. It submits by Ajax to
	 * doExport on this bean's tab.
	 */
	public AjaxXml createModalExport(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		AjaxForm form = new AjaxForm(LabelManager.getName(userData.getStrLabelSetId(), "titExport"),
				"/apia.taskslist.TasksListAction.run?tabId=" + getTabId(requestResponse) + "&action=doExport&isAjax=true");
		form.setAjaxSumbit(true);
		Collection<AjaxOption> fileTypes = new ArrayList<AjaxOption>(3);
		fileTypes.add(new AjaxOption(FILE_TYPE_PDF, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPdf")));
		fileTypes.add(new AjaxOption(FILE_TYPE_EXCEL, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblExcel")));
		fileTypes.add(new AjaxOption(FILE_TYPE_CSV, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblCsv")));
		form.addElement(AjaxElementFactory.radio(FILE_TYPE_PARAM, FILE_TYPE_CSV, fileTypes));
		form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnCon"), ""));
		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * Writes the chosen format; a missing or unknown type exports CSV. On success the response
	 * asks the page to run startDownload. On any exception, the path and extension are cleared so
	 * no stale file is offered. Messages are appended in both cases.
	 */
	public AjaxXml doExport(HttpServletRequestResponse requestResponse) {
		AjaxXml xml = new AjaxXml();
		String type = getParameterAsString(requestResponse, FILE_TYPE_PARAM);
		try {
			if (FILE_TYPE_PDF.equals(type)) {
				exportPdf(requestResponse);
			} else if (FILE_TYPE_EXCEL.equals(type)) {
				exportExcel(requestResponse);
			} else {
				exportCsv(requestResponse);
			}
			AjaxFunction function = new AjaxFunction(START_DOWNLOAD_FUNCTION);
			xml = new AjaxXml(new AjaxLoad(function));
		} catch (Exception e) {
			processException(requestResponse, e);
			this.tmpFile = null;
			this.fileExtension = null;
		}
		generateXmlMessages(requestResponse, xml);
		return xml;
	}

	/**
	 * Stores every column's current filter value in the filters cookie, ready for the next init.
	 */
	public void processCurrentFilters(HttpServletRequestResponse requestResponse) {
		saveCookie(requestResponse, filtersCookieName);
	}

	/**
	 * Lists the columns that have a non-empty filter value but are not offered as filters, so the
	 * page can show filters that are active but otherwise invisible.
	 */
	public void getNotVisibleFiltersXml(HttpServletRequestResponse requestResponse) {
		Xml xml = new Xml(FILTERS_TAG);
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo column : this.columns) {
				if (!column.isColFilter() && biz.lanrevik.sdk.util.StringUtil.notEmpty(column.getFilterValue())) {
					Xml filterXml = new Xml(FILTER_TAG);
					filterXml.addProperty("id", (Object) column.getColFilterName());
					filterXml.addProperty(LABEL_ATTR, (Object) column.getColLabelComplete());
					filterXml.addProperty(VALUE_ATTR, (Object) column.getFilterValue());
					filterXml.addProperty(TYPE_ATTR, (Object) column.getFilterType());
					xml.addChild(filterXml);
				}
			}
		}
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public Collection<TasksListColumnVo> getColumns() {
		return this.columns;
	}

	public String getTmpFile() {
		return this.tmpFile;
	}

	/**
	 * Name for the download, built from a label and the extension of the last successful export,
	 * for example the label followed by ".pdf".
	 */
	public String getFileName() {
		return LabelManager.getName("lblQryTypTas") + this.fileExtension;
	}

	/**
	 * Accessor pair for the flag, named with the double "l" as they stand.
	 */
	public boolean isHasAdditionallFilters() {
		return this.hasAdditionalFilters;
	}

	public void setHasAdditionallFilters(boolean hasAdditionalFilters) {
		this.hasAdditionalFilters = hasAdditionalFilters;
	}

	/**
	 * Columns with show mode 1, in configured order.
	 */
	public Collection<TasksListColumnVo> getColumnsToShow() {
		Collection<TasksListColumnVo> columns = new ArrayList<TasksListColumnVo>();
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo col : this.columns) {
				if (1 == col.getColShow().intValue()) {
					columns.add(col);
				}
			}
		}
		return columns;
	}

	/**
	 * Filter-enabled columns shown as additional filters: those in mode 0 or 2, plus mode-1 list
	 * columns that TasksListColumnVo.isSpecialFilter accepts.
	 */
	public Collection<TasksListColumnVo> getAdditionalFiltersToShow() {
		Collection<TasksListColumnVo> columns = new ArrayList<TasksListColumnVo>();
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo col : this.columns) {
				if (col.isColFilter() && (0 == col.getColShow().intValue() || 2 == col.getColShow().intValue() || (1 == col.getColShow().intValue() && TasksListColumnVo.isSpecialFilter(col.getColNum())))) {
					columns.add(col);
				}
			}
		}
		return columns;
	}

	/**
	 * Columns whose filter flag is off, whatever their show mode.
	 */
	public Collection<TasksListColumnVo> getHiddenFilters() {
		Collection<TasksListColumnVo> columns = new ArrayList<TasksListColumnVo>();
		if (CollectionUtil.notEmpty(this.columns)) {
			for (TasksListColumnVo col : this.columns) {
				if (!col.isColFilter()) {
					columns.add(col);
				}
			}
		}
		return columns;
	}

	/**
	 * User cached by init; null until init has run.
	 */
	public UserData getUserData() {
		return userData;
	}

}
