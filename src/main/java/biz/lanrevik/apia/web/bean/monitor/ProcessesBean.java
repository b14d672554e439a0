/*
 * Backs the process monitor screen. It lists process instances page by page through CoreFacade,
 * using a filter built from the request. For one selected instance it loads the tasks and shows
 * them as Ajax table rows, JFreeChart Gantt charts, timeline XML, or CSV, jxl Excel and PDF
 * exports. It also builds read-only process and task detail views with forms, documents and
 * signatures. The methods share state through monitorFilter, proInstTasks, monProInstanceVo,
 * proInstId/proMaxDur, the two navigation stacks and the instance beans. So initFilter must run
 * before list or export calls, setVo before getTasks, getTasks before task exports, charts or
 * setTimeBorders, and a prepare*Details call before the form, document or signature methods.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.vo.TimeLineVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.monitor.ProcessesAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.DownloadUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.awt.Color;
import java.awt.FontFormatException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.SimpleTimePeriod;

/**
 * Basic bean for process monitor.
 */
@SuppressWarnings("unchecked")
public class ProcessesBean extends BasicListBean<MonitorProcessVo> implements EventExecuter {

  /** Gantt type with real and hoped times. */
  public static final String GANTT_REAL_HOPED = "RH";

  /** Gantt type with real times. */
  public static final String GANTT_REAL = "R";

  /** Export list with all elements. */
  private static final String EXPORT_COUNT_ALL = "all";

  /** Export list with current elements. */
  public static final String EXPORT_COUNT_ACTUAL = "actual";

  /** The parameter to download a file. */
  public static final String PARAMETER_DOWNLOAD_TASK = "task";

  /** The parameter to sort process monitor. */
  private static final String PARAMETER_VIS_MON_ORDER = "visMonOrder";

  /** The parameter to shuffle process monitor. */
  private static final String PARAMETER_VIS_MON_SHUFFLE = "visMonShuffle";

  /** The parameter to debug process monitor. */
  private static final String PARAMETER_VIS_MON_DEBUG = "visMonDebug";

  /**
   * Request flag read by initFromExternal; when true, setVo gets the process instance id from
   * TasksBean.getProInstIdFromId instead of taking the first "_" part of the id.
   */
  private static final String PARAMETER_FROM_TASK_MONITOR = "fromTaskMonitor";

  /**
   * Request flag read by initFromExternal into fromQueryProcessMonitor; this class only stores it
   * and exposes it through its getter and setter.
   */
  private static final String PARAMETER_FROM_QUERY_PROCESS_MONITOR = "fromQueryProcessMonitor";

  /**
   * Request flag read by initFromExternal into fromQueryTaskMonitor; this class only stores it and
   * exposes it through its getter and setter.
   */
  private static final String PARAMETER_FROM_QUERY_TASK_MONITOR = "fromQueryTaskMonitor";

  /** Process monitor vo. */
  private MonitorProcessVo monitorProcessVo = null;

  /**
   * String form of the user's label set, cached by initFilter; the single-argument label helpers
   * (history event, status, action, priority, activity) read it, so they give right labels only
   * after initFilter has run.
   */
  private String strLabelSetId = null;

  /** Export count option. */
  private String exportCount;

  /**
   * Heading for the process details view, set by prepareProcessDetails as the translated process
   * title, " - ", and the instance identification.
   */
  private String proNameDetails;

  /** If navigating from user list. */
  private boolean fromList = true;

  /** If navigating from a subprocess. */
  private boolean fromSub = true;

  /** If navigating from back. */
  private boolean back = false;

  /** New process instance. */
  private boolean add = true;

  /**
   * Recomputed by getTasks as "processes has at least one entry" and passed as the first argument
   * of the client setBack/loadTableState call.
   */
  private boolean showBackButton = false;

  private static final long serialVersionUID = -3565536536684373092L;

  /**
   * Set true only when prepareTaksDetails finishes; reset to false when it fails, so views can
   * tell whether task detail data is loaded.
   */
  private boolean fromViewTaskDetails = false;

  /**
   * Filter built from the request by initFilter and also stored in the inherited filter field; its
   * showTask value picks the column set of the task exports, and getTasks sets it to 0 on a first
   * load.
   */
  private MonitorProcessFilterVo monitorFilter;

  /**
   * Drill-down history of {proInstId, proMaxDur} pairs: getTasks appends the current pair when
   * opening a subprocess and removes the last pair when going back, so its size says whether a
   * back step exists.
   */
  private LinkedList<Object[]> processes; // Lista que lleva el histórico de árbol

  /**
   * Instance whose tasks getTasks loaded last; set going forward from monitorProcessVo, and going
   * back from processes or, failing that, from navigationStack.
   */
  private Integer proInstId; // PRO_INST_ID

  /**
   * Maximum process duration in hours, taken from the "proMaxDur" request parameter; the real
   * Gantt, the timeline and the mode-3 exports add it to the first task's ready time to get the
   * planned process end.
   */
  private Integer proMaxDur; // PRO_MAX_DURATION

  /**
   * Tasks of proInstId as returned by the service; their order matters, because findPreviousTask
   * only looks at tasks before the current one and the Gantt code writes expected dates back into
   * these objects.
   */
  private Collection<MonitorTaskVo> proInstTasks;

  /**
   * Instance data reloaded by getTasks; the task sheet header and the mode-3 summary rows of the
   * CSV and Excel exports read it.
   */
  private MonitorProcessVo monProInstanceVo = null;

  /**
   * Display mode. -1 is the process list, 0 a plain task table, 1 a history table, 2 a history
   * table with separators, 3 the Gantt, 4 the visual view; 6 loads tasks like 0 but sends no
   * client call.
   */
  private int show = -1;

  /**
   * Element instance of the last row seen by buildSeparatorRow; buildTasksXml clears it after each
   * table so the next table starts without a leading separator.
   */
  private Integer lastProEleInstId = null;

  /**
   * Debug flag set by organize from "visMonDebug" and passed by getJson to the task row export.
   */
  private boolean visMonDebug;

  /**
   * Shuffle flag set by organize from "visMonShuffle" and passed by getJson to the task row
   * export.
   */
  private boolean visMonShuffle;

  /**
   * Order flag set by organize from "visMonOrder" and passed by getJson to the task row export.
   */
  private boolean visMonOrder;

  /**
   * Set by initFromExternal; setVo reads it to choose how the "id" parameter is parsed.
   */
  private boolean fromTaskMonitor;

  private boolean fromQueryProcessMonitor;

  private boolean fromQueryTaskMonitor;

  /**
   * Earliest task ready time, set by setTimeBorders.
   */
  private Date startTimeline;

  /**
   * Latest planned or real end of the non-asynchronous tasks, possibly pushed out to the planned
   * process end; set by setTimeBorders.
   */
  private Date endTimeline;

  /**
   * startTimeline written as "MMM dd yyyy HH:mm:ss" in GMT with a trailing " GMT", the same text
   * form getTimelineEvents uses for event bounds.
   */
  private String strStartTimeline;

  /**
   * Timeline bars rebuilt by setTimeBorders and read by getTimelineEvents, so setTimeBorders must
   * run first for fresh data.
   */
  private ArrayList<TimeLineVo> timeLineEvents = new ArrayList<TimeLineVo>();

  /**
   * Holder passed to the event executor; getEventData creates it lazily and refills it from the
   * beans, and prepareProcessDetails sets it to null so each details view starts with a new one.
   */
  ExecutionVo executionVo;

  /**
   * Element instance shown by the task details view; prepareProcessDetails sets it to null. Null
   * makes the form loaders use monitor forms per process instead of forms attached to one element.
   */
  ExtProEleInstanceVo currentElement;

  /**
   * Entity instance bean, recreated in information mode by each prepare*Details call; its forms
   * hold the "E" prefix forms.
   */
  EntInstanceBean entInstanceBean;

  /**
   * Process instance bean, recreated in information mode by each prepare*Details call; its forms
   * serve every prefix other than "E".
   */
  ProInstanceBean proInstanceBean;

  /**
   * Task definition of currentElement, loaded by prepareTaksDetails; downloadPKCS7 names the
   * signature file after this task when it is set.
   */
  TaskVo taskVo;
  
  /**
   * Entity form definitions found by the last form load; getEventData hands them to the entity
   * event data.
   */
  Collection<FormVo> completeEntityForms;

  /**
   * Process form definitions found by the last form load; getEventData hands them on, and
   * getFormDocuments collects documents from them.
   */
  Collection<FormVo> completeProcessForms;

  /**
   * Raw "id" parameter kept by initFromExternal for the caller through getLastId.
   */
  private String lastId;

  /**
   * Set from the "fromEntity" parameter by loadTask and forced to false by the explicit overload.
   */
  private boolean fromEntity = false;

  /**
   * True when the request asks for the change-dates list; read in init. It keeps the previous
   * filter, swaps the list's date columns and shortens the additional info.
   */
  private boolean modeChangeDates = false;
  
  /** Temporal date storage */
  HashMap<Integer, MonitorProcessVo> hashTempDatesToUpdate;

  /** Stack for navigation between processes.
   * First item is selected one. */
  private ArrayList<Integer> navigationStack = new ArrayList<Integer>();

  /**
   * Exposed flag only stored here; it defaults to true and only its setter changes it.
   */
  private boolean canShowOptions = true;

  /**
   * Set by prepareProcessDetails to its fromList argument on success, false on failure.
   */
  private boolean fromProcessDetails;

  /**
   * Set by prepareProcessDetails to the opposite of its fromList argument on success, false on
   * failure.
   */
  private boolean fromSubProcessDetails;

  /**
   * Constructor.
   *
   * @param pageName where title is defined
   */
  public ProcessesBean(String pageName) {
    super(pageName);
  }

  /**
   * Constructor.
   *
   * @param pClass class for action mapping
   */
  public ProcessesBean(Class<ProcessesAction> pClass) {
    super(pClass);
  }

  /**
   * Generate label for HTY event.
   *
   * @param mPITVo visual data
   * @return label for HTY event
   */
  private String getHtyEventLabel(MonitorTaskVo mPITVo) {
    // Maps the one-letter history event code to a label key; codes not listed keep the first key
    // as fallback. "U" and "V" share a label. The code is read with equals on the value, so it
    // must be non-null; the row builders check that before calling.
    String evtStr = "lblMonProEleInstHtyEveDea";
    if (mPITVo.getHtyEvent().equals("T")) {
      evtStr = "lblMonProEleInstHtyEveCre";
    } else if (mPITVo.getHtyEvent().equals("W")) {
      evtStr = "lblMonProEleInstHtyEveWai";
    } else if (mPITVo.getHtyEvent().equals("R")) {
      evtStr = "lblMonProEleInstHtyEveRea";
    } else if (mPITVo.getHtyEvent().equals("A")) {
      evtStr = "lblMonProEleInstHtyEveAcq";
    } else if (mPITVo.getHtyEvent().equals("C")) {
      evtStr = "lblMonProEleInstHtyEveCom";
    } else if (mPITVo.getHtyEvent().equals("U")) {
      evtStr = "lblMonProEleInstHtyEveRol";
    } else if (mPITVo.getHtyEvent().equals("Z")) {
      evtStr = "lblMonProEleInstHtyEveCan";
    } else if (mPITVo.getHtyEvent().equals("P")) {
      evtStr = "lblMonProEleInstHtyEveSus";
    } else if (mPITVo.getHtyEvent().equals("Q")) {
      evtStr = "lblMonProEleInstHtyEveRes";
    } else if (mPITVo.getHtyEvent().equals("E")) {
      evtStr = "lblMonProEleInstHtyEveRel";
    } else if (mPITVo.getHtyEvent().equals("S")) {
      evtStr = "lblMonProEleInstHtyEveSki";
    } else if (mPITVo.getHtyEvent().equals("I")) {
      evtStr = "lblMonProEleInstHtyEveReg";
    } else if (mPITVo.getHtyEvent().equals("X")) {
      evtStr = "lblMonProEleInstHtyEveEle";
    } else if (mPITVo.getHtyEvent().equals("Y")) {
      evtStr = "lblMonProEleInstHtyEveDel";
    } else if (mPITVo.getHtyEvent().equals("V")) {
      evtStr = "lblMonProEleInstHtyEveRol";
    } else if (mPITVo.getHtyEvent().equals("K")) {
      evtStr = "lblMonProEleInstHtyEveCondSki";
    }
    return LabelManager.getName(strLabelSetId, evtStr);
  }

  /**
   * Generate status label for process instance.
   *
   * @param proVo visual information
   * @return status label for process
   */
  private String getProInstStatusLabel(MonitorProcessVo proVo) {
    // The first key is the fallback, so "C" and any code not listed show the same label. The
    // status must be non-null, which getAdditionalInfoColumns checks.
    String staStr = "lblMonInstProStaCom";
    if (proVo.getProInstStatus().equals("R")) {
      staStr = "lblMonInstProStaRun";
    } else if (proVo.getProInstStatus().equals("S")) {
      staStr = "lblMonInstProStaSus";
    } else if (proVo.getProInstStatus().equals("N")) {
      staStr = "lblMonInstProStaCan";
    } else if (proVo.getProInstStatus().equals("F")) {
      staStr = "lblMonInstProStaFin";
    }
    return LabelManager.getName(strLabelSetId, staStr);
  }

  /**
   * Get specific CSS for process status.
   *
   * @param proVo visual data
   * @return class to add to tr
   */
  private String getProStatusStyleClass(MonitorProcessVo proVo) {
    // Constant-first equals makes a null status give an empty class, as does any code not listed,
    // so the row then gets no status styling.
    String result = "";
    if ("R".equals(proVo.getProInstStatus())) {
      result = "proRunning";
    } else if ("S".equals(proVo.getProInstStatus())) {
      result = "proSuspended";
    } else if ("N".equals(proVo.getProInstStatus())) {
      result = "proCancelled";
    } else if ("C".equals(proVo.getProInstStatus())) {
      result = "proCompleted";
    } else if ("F".equals(proVo.getProInstStatus())) {
      result = "proFinalized";
    }
    return result;
  }

  /**
   * Get label for process action.
   *
   * @param mPITVo visual data
   * @return label for process action
   */
  private String getProActionLabel(MonitorProcessVo mPITVo) {
    // Only "C" and "A" have their own keys; every other non-null action gets the first key.
    String actionStr = "lblMonProActCan";
    if (mPITVo.getProAction().equals("C")) {
      actionStr = "lblMonProActCre";
    } else if (mPITVo.getProAction().equals("A")) {
      actionStr = "lblMonProActAlt";
    }
    return LabelManager.getName(strLabelSetId, actionStr);
  }

  /**
   * Get priority label.
   *
   * @param mPITVo visual data
   * @return label for priority
   */
  private String getPriorityLabel(MonitorProcessVo mPITVo) {
    // Priorities 1 to 4 map to label keys; any other value leaves the key empty, and the return
    // line then gives "" without a label lookup.
    String prioStr = "";
    if (mPITVo.getProPriority().equals(3)) {
      prioStr = "lblMonInstProPriAlt";
    } else if (mPITVo.getProPriority().equals(1)) {
      prioStr = "lblMonInstProPriBaj";
    } else if (mPITVo.getProPriority().equals(2)) {
      prioStr = "lblMonInstProPriNor";
    } else if (mPITVo.getProPriority().equals(4)) {
      prioStr = "lblMonInstProPriUrg";
    }
    return !prioStr.equals("") ? LabelManager.getName(strLabelSetId, prioStr) : "";
  }

  /**
   * Base line for table.
   *
   * @param mPITVo MonitorProcessInstanceTaskVo
   * @param uData {@link HttpServletRequestResponse}
   * @return table
   */
  private Object buildTaskRow(MonitorTaskVo mPITVo, HttpServletRequestResponse uData) {
    // Builds the five-cell row of the plain task table: translated title, pool, status label,
    // ready date and end date, with dates formatted by the environment's date pattern, a space and
    // its time pattern.
    Collection<AjaxCell> elements = new ArrayList<AjaxCell>();
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    // A throwaway TaskVo is filled only so TranslationManager can replace the title with the
    // user's language version by task name.
    TaskVo task = new TaskVo();
    task.setEnvId(getUserData(uData).getEnvironmentId());
    task.setTskName(mPITVo.getTskName());
    task.setTskTitle(mPITVo.getTskTitle());
    task.setLanguage(getUserData(uData).getLangId());
    TranslationManager.setTranslationByName(task);
    elements.add(new AjaxCell(task.getTskTitle()));
    elements.add(new AjaxCell(mPITVo.getPoolName()));
    elements.add(new AjaxCell(mPITVo.getProEleInstStatus() != null ? getTaskStatusLabel(mPITVo) : ""));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITVo.getProEleInstDateReady(), format)));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITVo.getProEleInstDateEnd(), format)));
    AjaxRow row = new AjaxRow(elements);
    if (mPITVo.isForSubProcess()) {
      // Subprocess rows get an extra CSS class so the client can style them apart from plain
      // tasks.
      row.addProperty("classToAdd", (Object) "isSubProcess");
    }
    // The row id is the one prepareTaksDetails and isSubProcessSelected later split on "_" when
    // this row is clicked.
    row.addProperty("id", (Object) buildRowId(mPITVo, false));
    return row;
  }

  private String buildRowId(MonitorTaskVo mPITVo, boolean hasIndex) {
    // Joins with "_" the element instance id, instance id, process id, version id and monitor
    // kind, adding the end time in milliseconds only for ended elements. With ids 15, 8, 3 and 1
    // the id is "15_8_3_1_" followed by the kind, giving five parts, or six parts once the element
    // has ended.
    return mPITVo.getProEleInstDateEnd() != null ? StringUtil.join("_", mPITVo.getProEleInstId(), mPITVo.getProInstId(), mPITVo.getProId(),
        mPITVo.getProVerId(), mPITVo.getMonFor(), mPITVo.getProEleInstDateEnd().getTime()) : StringUtil.join("_", mPITVo.getProEleInstId(),
        mPITVo.getProInstId(), mPITVo.getProId(), mPITVo.getProVerId(), mPITVo.getMonFor());
  }

  /**
   * Break row.
   *
   * @param mPITVo MonitorProcessInstanceTaskVo
   * @param uData {@link HttpServletRequestResponse}
   * @return table
   */
  private Object buildSeparatorRow(MonitorTaskVo mPITVo, HttpServletRequestResponse uData) {
    // Returns a blank row to put before the given row whenever the element instance changes or the
    // row is a relation or subprocess row. Before the first row lastProEleInstId is null, so only
    // the tracking field is updated and null is returned.
    AjaxRow row = null;
    Collection<AjaxCell> elements = new ArrayList<AjaxCell>();
    if (MonitorTaskVo.FOR_REL_A.equals(mPITVo.getMonFor()) || MonitorTaskVo.FOR_REL_B.equals(mPITVo.getMonFor())
        || MonitorTaskVo.FOR_PROCESS_ASYNC.equals(mPITVo.getMonFor()) || MonitorTaskVo.FOR_PROCESS_SYNC.equals(mPITVo.getMonFor())
        || !mPITVo.getProEleInstId().equals(lastProEleInstId)) {
      if (lastProEleInstId != null) {
        elements.add(new AjaxCell("&nbsp;"));
        elements.add(new AjaxCell("&nbsp;"));
        elements.add(new AjaxCell("&nbsp;"));
        elements.add(new AjaxCell("&nbsp;"));
        elements.add(new AjaxCell("&nbsp;"));
        row = new AjaxRow(elements);
        // These flags keep the spacer row from being selected or asking for additional
        // information.
        row.addProperty("unselectableTR", (Object) "true");
        row.addProperty("additional_info_in_table_data", (Object) "false");
      }
      lastProEleInstId = mPITVo.getProEleInstId();
    }
    return row;
  }

  /**
   * Base line for table with history information.
   *
   * @param mPITraVo MonitorProcessInstanceTaskVo
   * @param uData {@link HttpServletRequestResponse}
   * @return table
   */
  private Object buildTaskHistoryRow(MonitorTaskVo mPITraVo, HttpServletRequestResponse uData, int index) {
    // Builds the eight-cell history row: the five plain columns followed by history event label,
    // history date and login of the user; subprocess rows get the "noTask" class.
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    Collection<AjaxCell> elements = new ArrayList<AjaxCell>();
    AjaxRow row = null;
    TaskVo task = new TaskVo();
    task.setEnvId(getUserData(uData).getEnvironmentId());
    task.setTskName(mPITraVo.getTskName());
    task.setTskTitle(mPITraVo.getTskTitle());
    task.setLanguage(getUserData(uData).getLangId());
    TranslationManager.setTranslationByName(task);
    elements.add(new AjaxCell(task.getTskTitle()));
    elements.add(new AjaxCell(mPITraVo.getPoolName()));
    elements.add(new AjaxCell(mPITraVo.getProEleInstStatus() != null ? getTaskStatusLabel(mPITraVo) : ""));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getProEleInstDateReady(), format)));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getProEleInstDateEnd(), format)));
    elements.add(new AjaxCell(mPITraVo.getHtyEvent() != null ? getHtyEventLabel(mPITraVo) : ""));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getHtyDate(), format)));
    elements.add(new AjaxCell(mPITraVo.getUsrLogin()));
    row = new AjaxRow(elements);
    if (mPITraVo.isForSubProcess()) {
      row.addProperty("classToAdd", (Object) "noTask");
    }
    row.addProperty("id", (Object) buildRowId(mPITraVo, false));
    return row;
  }

  /**
   * Base line for table with indexed history information.
   *
   * @param mPITraVo MonitorProcessInstanceTaskVo
   * @param uData {@link HttpServletRequestResponse}
   * @return table
   */
  private Object buildTaskHistoryRowIndexed(MonitorTaskVo mPITraVo, HttpServletRequestResponse uData, int index) {
    // Used in mode 2 together with buildSeparatorRow; it gives the same eight cells, class and id
    // as buildTaskHistoryRow.
    Collection<AjaxCell> elements = new ArrayList<AjaxCell>();
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    TaskVo task = new TaskVo();
    task.setEnvId(getUserData(uData).getEnvironmentId());
    task.setTskName(mPITraVo.getTskName());
    task.setTskTitle(mPITraVo.getTskTitle());
    task.setLanguage(getUserData(uData).getLangId());
    TranslationManager.setTranslationByName(task);
    elements.add(new AjaxCell(task.getTskTitle()));
    elements.add(new AjaxCell(mPITraVo.getPoolName()));
    elements.add(new AjaxCell(mPITraVo.getProEleInstStatus() != null ? getTaskStatusLabel(mPITraVo) : ""));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getProEleInstDateReady(), format)));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getProEleInstDateEnd(), format)));
    elements.add(new AjaxCell(mPITraVo.getHtyEvent() != null ? getHtyEventLabel(mPITraVo) : ""));
    elements.add(new AjaxCell(ApiaTranslator.getDate(mPITraVo.getHtyDate(), format)));
    elements.add(new AjaxCell(mPITraVo.getUsrLogin()));
    AjaxRow row = new AjaxRow(elements);
    if (mPITraVo.isForSubProcess()) {
      row.addProperty("classToAdd", (Object) "noTask");
    }
    row.addProperty("id", (Object) buildRowId(mPITraVo, false));
    return row;
  }

  /**
   * Generate status label for a task.
   *
   * @param mPITraVo with status
   * @return status label
   */
  private String getTaskStatusLabel(MonitorTaskVo mPITraVo) {
    // Maps element status codes to label keys. The UNDO and ROLLBACK constants share a label, "N"
    // reuses the cancelled label, and "D" and "E" reuse the ready label. Unlisted codes give "".
    // The status must be non-null, which every caller checks first.
    String statusLabel = "";
    if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_WAITING)) {
      statusLabel = "lblMonProEleInstStaWai";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY)) {
      statusLabel = "lblMonProEleInstStaRea";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
      statusLabel = "lblMonProEleInstStaAcq";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED)) {
      statusLabel = "lblMonProEleInstStaCom";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_UNDO)) {
      statusLabel = "lblMonProEleInstStaRol";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CANCELLED)) {
      statusLabel = "lblMonProEleInstStaCan";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SUSPENDED)) {
      statusLabel = "lblMonProEleInstStaSus";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ROLLBACK)) {
      statusLabel = "lblMonProEleInstStaRol";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SKIPPED)) {
      statusLabel = "lblMonProEleInstStaSki";
    } else if (mPITraVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CONDITIONAL_SKIPPED)) {
      statusLabel = "lblMonProEleInstStaCondSki";
    } else if (mPITraVo.getProEleInstStatus().equals("N")) {
      statusLabel = "lblMonProEleInstStaCan";
    } else if (mPITraVo.getProEleInstStatus().equals("F")) {
      statusLabel = "lblMonProEleInstStaFin";
    } else if (mPITraVo.getProEleInstStatus().equals("D")) {
      statusLabel = "lblMonProEleInstStaRea";
    } else if (mPITraVo.getProEleInstStatus().equals("E")) {
      statusLabel = "lblMonProEleInstStaRea";
    }
    return !statusLabel.equals("") ? LabelManager.getName(strLabelSetId, statusLabel) : "";
  }

  /**
   * Returns an empty Xml whatever the request holds.
   */
  public BaseXml setCantDeleteDocumentMessage(HttpServletRequestResponse uData) {
    return new Xml();
  }

  /**
   * Generate Xml for child window.
   *
   * @param uData {@link HttpServletRequestResponse}
   * @param proInstTasks tasks to display
   * @param monitorProcessVo process instance of the tasks
   * @return XML
   */
  private Xml buildTasksXml(HttpServletRequestResponse uData, Collection<MonitorTaskVo> proInstTasks, MonitorProcessVo monitorProcessVo) {
    // Wraps the task rows in a "result" element without a main tag; with no tasks it returns the
    // bare element. The show field, not an argument, picks the row builder, and any mode besides 1
    // and 2 falls back to the plain row.
    Xml profXml = new Xml("result");
    profXml.setMainTag(false);
    if (CollectionUtil.notEmpty(proInstTasks)) {
      AjaxTable table = new AjaxTable();
      Object row = null;
      int index = 0;
      for (MonitorTaskVo mTraVo : proInstTasks) {
        Object rowSeparator = null;
        switch (show) {
          case 0:
            row = buildTaskRow(mTraVo, uData);
            break;
          case 1:
            row = buildTaskHistoryRow(mTraVo, uData, index);
            break;
          case 2:
            rowSeparator = buildSeparatorRow(mTraVo, uData);
            row = buildTaskHistoryRowIndexed(mTraVo, uData, index);
            break;
          default:
            row = buildTaskRow(mTraVo, uData);
            break;
        }
        // The spacer goes in first so it sits between the previous element's rows and this one.
        if (rowSeparator != null) {
          table.addChild(null, rowSeparator);
        }
        table.addChild(null, row);
        // Por cada fila
        index++;
      }
      // Clearing the tracker makes the next table start without a spacer above its first row.
      lastProEleInstId = null;
      profXml.addChild(null, table);
    }
    return profXml;
  }

  /**
   * Write the first rows of table for process.
   *
   * @param uData to get environment information
   * @param labelSetId in Label Set format
   * @param langId to translate
   * @param headerFormat to use
   * @param titleFormat to use
   * @param columnFormat to use
   * @param startRow rows already generated
   * @param sheet to generate
   */
  private int writeProcessSheetHeader(HttpServletRequestResponse uData, Integer labelSetId, Integer langId, WritableCellFormat headerFormat,
      WritableCellFormat titleFormat, WritableCellFormat columnFormat, int startRow, WritableSheet sheet) throws WriteException,
      RowsExceededException {
    // Header information
    int rowIndex = startRow;
    // Writes the header of a process list sheet and returns the row of the column titles; the
    // caller adds one to get its first data row. With startRow 0 and the eight filter entries:
    // heading at row 0, entries at rows 1 to 8, blank row 9, results heading at 10, column titles
    // at 11, so it returns 11.
    UserData userData = getUserData(uData);
    // Search criteria
    Label labelTSearchCriteria = new Label(0, rowIndex, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "sbtFil"),
        headerFormat);
    sheet.addCell(labelTSearchCriteria);
    rowIndex++;
    // The criteria heading uses the user's own label set and language, while the rest of this
    // sheet uses the labelSetId and langId arguments.
    Collection<Map<String, Object>> filterSummary = buildFilterSummary(userData.getLabelSetId(), userData.getLangId());
    for (Map<String, Object> filterElement : filterSummary) {
      Label labelCriteria = new Label(1, rowIndex, (String) filterElement.get("nombre") + ":", titleFormat);
      sheet.addCell(labelCriteria);
      // Strings go in as text cells and Dates as date cells; a value of any other type leaves
      // column 2 of that row empty.
      if (filterElement.get("valor") instanceof String) {
        Label labelValor = new Label(2, rowIndex, (String) filterElement.get("valor"));
        sheet.addCell(labelValor);
      } else if (filterElement.get("valor") instanceof Date) {
        DateTime labelValor = new DateTime(2, rowIndex, (Date) filterElement.get("valor"));
        sheet.addCell(labelValor);
      }
      rowIndex++;
    }
    rowIndex++;
    // Results
    Label labelTitle = new Label(0, rowIndex, LabelManager.getName(labelSetId, langId, "sbtRes"), headerFormat);
    sheet.addCell(labelTitle);
    rowIndex++;
    // Columns
    Label labelProInst = new Label(0, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"), columnFormat);
    sheet.addCell(labelProInst);
    Label labelProTitle = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblProTit"), columnFormat);
    sheet.addCell(labelProTitle);
    Label labelProAct = new Label(2, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProAct"), columnFormat);
    sheet.addCell(labelProAct);
    Label labelProInstSta = new Label(3, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProSta"), columnFormat);
    sheet.addCell(labelProInstSta);
    Label labelProUser = new Label(4, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProCreUsu"), columnFormat);
    sheet.addCell(labelProUser);
    Label labelProInstCreDat = new Label(5, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"), columnFormat);
    sheet.addCell(labelProInstCreDat);
    Label labelProInstEndDat = new Label(6, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"), columnFormat);
    sheet.addCell(labelProInstEndDat);
    return rowIndex;
  }

  /**
   * Adjust the width of generated columns.
   *
   * @param columnsView to update
   * @param sheet generated
   * @param displayedRow in iteration
   * @return columns with correct length for text
   */
  private int[] updateColumnWidths(int[] columnsView, WritableSheet sheet, int displayedRow) {
    // Grows each tracked width to the text length of the cell in the given row, so widths only
    // ever grow. The same array is changed and returned. Example: a tracked width of 5 and a cell
    // reading "Running process" makes it 15.
    for (int column = 0; column < columnsView.length; column++) {
      if (sheet.getCell(column, displayedRow) != null && sheet.getCell(column, displayedRow).getContents() != null
          && sheet.getCell(column, displayedRow).getContents().length() > columnsView[column]) {
        columnsView[column] = sheet.getCell(column, displayedRow).getContents().length();
      }
    }
    return columnsView;
  }

  /**
   * Get filter information.
   *
   * @param labelSetId to translate
   * @param langId to translate
   */
  private Collection<Map<String, Object>> buildFilterSummary(Integer labelSetId, Integer langId) {
    // Array con el nombre del campo de búsqueda y el valor
    // Cargo la información para el formulario
    Collection<Map<String, Object>> rTable = new ArrayList<Map<String, Object>>();
    // Reads monitorFilter, so initFilter must have run. It always returns eight entries in a fixed
    // order, and a criterion that is not set shows as an empty value.
    String element = null;
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblProTit"), monitorFilter.getProTitle()));
    // Only action codes C, A and Z and status codes R, N and C get names here; any other code
    // leaves element null, which buildFilterSummaryEntry turns into "".
    if ("C".equals(monitorFilter.getProAction())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonProActCre");
    } else if ("A".equals(monitorFilter.getProAction())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonProActAlt");
    } else if ("Z".equals(monitorFilter.getProAction())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonProActCan");
    }
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonProAct"), element));
    element = null;
    if ("R".equals(monitorFilter.getProInstStatus())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun");
    } else if ("N".equals(monitorFilter.getProInstStatus())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan");
    } else if ("C".equals(monitorFilter.getProInstStatus())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom");
    }
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProSta"), element));
    element = null;
    if (MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO.equals(monitorFilter.getProInstBackLog())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProActAtr");
    } else if (MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA.equals(monitorFilter.getProInstBackLog())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProActAla");
    } else if (MonitorProcessFilterVo.ESTADO_ACTIVIDAD_EN_FECHA.equals(monitorFilter.getProInstBackLog())) {
      element = LabelManager.getName(labelSetId, langId, "lblMonInstProActEnFec");
    }
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProAct"), element));
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"),
        ProInstanceVo.getEntityIdentification(monitorFilter.getProInstNamePre(), monitorFilter.getProInstNameNum(), monitorFilter
            .getProInstNamePos())));
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProCreUsu"), monitorFilter.getProUser()));
    Object dateElement;
    // A full range becomes one "from - to" string built from the two values' text forms; one bound
    // alone keeps its own value and type; no bounds give "".
    if (monitorFilter.getDateStartFrom() != null) {
      if (monitorFilter.getDateStartTo() == null) {
        dateElement = monitorFilter.getDateStartFrom();
      } else {
        dateElement = monitorFilter.getDateStartFrom() + " - " + monitorFilter.getDateStartTo();
      }
    } else {
      if (monitorFilter.getDateStartTo() != null) {
        dateElement = monitorFilter.getDateStartTo();
      } else {
        dateElement = "";
      }
    }
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProCreDatEnt"), dateElement));
    if (monitorFilter.getDateEndFrom() != null) {
      if (monitorFilter.getDateEndTo() == null) {
        dateElement = monitorFilter.getDateEndFrom();
      } else {
        dateElement = monitorFilter.getDateEndFrom() + " - " + monitorFilter.getDateEndTo();
      }
    } else {
      if (monitorFilter.getDateEndTo() != null) {
        dateElement = monitorFilter.getDateEndTo();
      } else {
        dateElement = "";
      }
    }
    rTable.add(buildFilterSummaryEntry(LabelManager.getName(labelSetId, langId, "lblMonInstProEndDatEnt"), dateElement));
    // Returns the table
    return rTable;
  }

  /**
   * Builds one summary entry under the keys "nombre" and "valor" that writeProcessSheetHeader
   * reads; a null value is stored as "" so the sheet writes an empty text cell.
   */
  private Map<String, Object> buildFilterSummaryEntry(Object name, Object value) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("nombre", name);
    if (value == null) {
      map.put("valor", "");
    } else {
      map.put("valor", value);
    }
    return map;
  }

  /**
   * Find the finished task that ended closest before the given task became ready.
   *
   * @param current task
   * @return previous task, or null if there is none
   */
  private MonitorTaskVo findPreviousTask(MonitorTaskVo current) {
    // Scans proInstTasks up to the current task. The first ended task seeds the answer. Each later
    // ended, non-asynchronous task replaces it if it ended after the answer did but still before
    // the current task became ready. Example: current ready at 10:00, A ended 08:00 (seed), B
    // ended 09:30, C ended 10:30. B wins with 30 minutes against 2 hours, and C is skipped because
    // its gap is negative.
    MonitorTaskVo previous = null;
    long depRemaining = 0;
    long remaining = 0;
    for (MonitorTaskVo candidate : proInstTasks) {
      // Matching uses MonitorTaskVo.equals; if the current task is not found, every task in the
      // list is a candidate.
      if (current.equals(candidate)) {
        break;
      }
      // The seed is taken without the async and before-ready checks the later candidates must
      // pass.
      if (previous == null && candidate.getProEleInstDateEnd() != null) {
        previous = candidate;
        continue;
      }
      if (candidate.getProEleInstDateEnd() != null && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(candidate.getMonFor())) {
        Date candidateEnd = candidate.getProEleInstDateEnd();
        Date previousEnd = previous.getProEleInstDateEnd();
        // Both gaps are measured back from the current task's ready time, so that date must be set
        // whenever a second ended candidate is reached.
        remaining = current.getProEleInstDateReady().getTime() - candidateEnd.getTime();
        depRemaining = current.getProEleInstDateReady().getTime() - previousEnd.getTime();
        if (remaining > 0 && depRemaining > 0 && remaining < depRemaining) {
          previous = candidate;
        }
      }
    }
    return previous;
  }

  /**
   * Write the first rows of table for task and calculate the column width.
   *
   * @param labelSetId in Label Set format
   * @param langId to translate
   * @param startRow rows already generated
   * @param sheet to fill
   * @param columensFormat font for values
   * @param headerFormat for h1 elements
   * @param titleFormat for h2 elements
   * @param columnFormat for column names
   */
  private int writeTasksSheetHeader(Integer labelSetId, Integer langId, int startRow, WritableSheet sheet, WritableFont columensFormat,
      WritableCellFormat headerFormat, WritableCellFormat titleFormat, WritableCellFormat columnFormat) throws WriteException,
      RowsExceededException {
    // Header information
    int rowIndex = startRow;
    // General information
    if (monProInstanceVo != null) {
      // General information
      Label labelSInfo = new Label(0, rowIndex, LabelManager.getName(labelSetId, langId, "sbtInfo"), headerFormat);
      // With instance data loaded, this block takes a heading row, eight label/value rows and one
      // blank row. From startRow 0 the results heading lands on row 10 and the column titles on
      // row 11, which is the returned value.
      sheet.addCell(labelSInfo);
      rowIndex++;
      Label labelProReg = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"),
          new WritableCellFormat(titleFormat));
      sheet.addCell(labelProReg);
      Label labelProInstIdentification = new Label(2, rowIndex, monProInstanceVo.getProcessIdentification(), new WritableCellFormat(
          columensFormat));
      sheet.addCell(labelProInstIdentification);
      rowIndex++;
      Label labelProTit = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblProTit"), new WritableCellFormat(titleFormat));
      sheet.addCell(labelProTit);
      Label labelProTitle = new Label(2, rowIndex, monProInstanceVo.getProTitle(), new WritableCellFormat(columensFormat));
      sheet.addCell(labelProTitle);
      rowIndex++;
      Label labelProInstCreDat = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"), new WritableCellFormat(
          titleFormat));
      sheet.addCell(labelProInstCreDat);
      DateTime labelProInstCreationDate = new DateTime(2, rowIndex, monProInstanceVo.getProInstCreateDate(), new WritableCellFormat(
          DateFormats.FORMAT9));
      sheet.addCell(labelProInstCreationDate);
      rowIndex++;
      Label labelProInstEndIncDat = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"), new WritableCellFormat(
          titleFormat));
      sheet.addCell(labelProInstEndIncDat);
      // Date and duration values are written only when present, leaving the value cell empty
      // otherwise while the label row is still used.
      if (monProInstanceVo.getProInstEndDate() != null) {
        DateTime labelProEndDate = new DateTime(2, rowIndex, monProInstanceVo.getProInstEndDate(), new WritableCellFormat(DateFormats.FORMAT9));
        sheet.addCell(labelProEndDate);
      }
      rowIndex++;
      Label labelProInstDur = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDur"), new WritableCellFormat(titleFormat));
      sheet.addCell(labelProInstDur);
      Label labelProDuration = new Label(2, rowIndex, monProInstanceVo.getDuration(), new WritableCellFormat(columensFormat));
      sheet.addCell(labelProDuration);
      rowIndex++;
      Label labelProDurEst = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDurEst"), new WritableCellFormat(titleFormat));
      sheet.addCell(labelProDurEst);
      if (monProInstanceVo.getProMaxDuration() != null && monProInstanceVo.getProMaxDuration() > 0) {
        Label labelProExpectedEndDat = new Label(2, rowIndex, monProInstanceVo.getDurationExpected(), new WritableCellFormat(columensFormat));
        sheet.addCell(labelProExpectedEndDat);
      }
      rowIndex++;
      Label labelProEndDatEst = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"), new WritableCellFormat(
          titleFormat));
      sheet.addCell(labelProEndDatEst);
      if (monProInstanceVo.getProInstEndDateExpected() != null) {
        DateTime labelDate = new DateTime(2, rowIndex, monProInstanceVo.getProInstEndDateExpected(), new WritableCellFormat(DateFormats.FORMAT9));
        sheet.addCell(labelDate);
      }
      rowIndex++;
      Label labelProDurDev = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesEje"), new WritableCellFormat(
          titleFormat));
      sheet.addCell(labelProDurDev);
      Label labelProDurationEst = new Label(2, rowIndex, monProInstanceVo.getDesvio(), new WritableCellFormat(columensFormat));
      sheet.addCell(labelProDurationEst);
      rowIndex++;
      rowIndex++;
    }

    // Results
    Label labelSRes = new Label(0, rowIndex, LabelManager.getName(labelSetId, langId, "sbtRes"), headerFormat);
    sheet.addCell(labelSRes);
    rowIndex++;
    // Columns
    Label labelTskTit = new Label(0, rowIndex, LabelManager.getName(labelSetId, langId, "lblTskTit"), columnFormat);
    sheet.addCell(labelTskTit);
    Label labelTskPoolNom = new Label(1, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonPoolNom"), columnFormat);
    sheet.addCell(labelTskPoolNom);
    Label labelTskRateState = new Label(2, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstSta"), columnFormat);
    sheet.addCell(labelTskRateState);
    Label labelTskDatStart = new Label(3, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatRea"), columnFormat);
    sheet.addCell(labelTskDatStart);
    Label labelTskDatEnd = new Label(4, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatEnd"), columnFormat);
    sheet.addCell(labelTskDatEnd);
    // Custom option
    if (monitorFilter.getShowTask() != 3) {
      if (monitorFilter.getShowTask() != 0) {
        // Evento
        Label labelTskHtyEve = new Label(5, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEve"), columnFormat);
        sheet.addCell(labelTskHtyEve);
        // Fecha de hito
        Label labelTskHtyDat = new Label(6, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyDay"), columnFormat);
        sheet.addCell(labelTskHtyDat);
        // Usuario que ejecuto
        Label labelTskUsrLog = new Label(7, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonUsrLog"), columnFormat);
        sheet.addCell(labelTskUsrLog);
      } else {
        // Usuario que ejecuto
        Label labelTskUsrLog = new Label(5, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonUsrLog"), columnFormat);
        sheet.addCell(labelTskUsrLog);
      }
    } else {
      // Duración del proceso
      Label labelProDur = new Label(5, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDur"), columnFormat);
      sheet.addCell(labelProDur);
      // Duración estimada del proceso
      Label labelProDurEst = new Label(6, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDurEst"), columnFormat);
      sheet.addCell(labelProDurEst);
      // Desvío en ejecución
      Label labelProSer = new Label(7, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesEje"), columnFormat);
      sheet.addCell(labelProSer);
      // Fecha de inicio esperada
      Label labelTskExpectedInitDate = new Label(8, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProFecIniEsp"), columnFormat);
      sheet.addCell(labelTskExpectedInitDate);
      // Desvio inicial
      Label labelTskPostponedInit = new Label(9, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesIni"), columnFormat);
      sheet.addCell(labelTskPostponedInit);
      // Fecha final esperada
      Label labelTskExpectedEndDate = new Label(10, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"), columnFormat);
      sheet.addCell(labelTskExpectedEndDate);
      // Desvio total
      Label labelTskPostponedEnd = new Label(11, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesTot"), columnFormat);
      sheet.addCell(labelTskPostponedEnd);
    }
    return rowIndex;
  }

  /**
   * Generate the Gantt.
   *
   * @param uData to get information
   * @throws FontFormatException
   * @throws IOException
   */
  private Object[] buildGanttChart(HttpServletRequestResponse uData) throws IOException, FontFormatException {
    // Builds a two-series Gantt: planned bars and real bars. A task's planned start is the
    // expected end of its previous task, else that task's real end, else its own ready time. Its
    // planned end is start plus its maximum hours, else now while running, else start plus its
    // real length. A final process row is added to both series. The result is {chart, dfDay,
    // maxLength, task count}.
    int maxLength = 0;
    int countAllSubTask = 0;
    Integer langId = Parameters.DEFAULT_LANG;
    Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
    UserData userData = getUserData(uData);
    if (userData != null) {
      labelSetId = userData.getLabelSetId();
      langId = userData.getLangId();
    }
    TaskSeries expectedTime = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblSchTime"));
    TaskSeries elapsedTime = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblActTime"));
    Date dateExpectedEnd = null;
    Date dateExpectedStart = null;
    Date dINI = null;
    Date dFIN = null;
    if (CollectionUtil.notEmpty(proInstTasks)) {
      countAllSubTask = CollectionUtil.size(proInstTasks);
      Iterator<MonitorTaskVo> itera = proInstTasks.iterator();
      MonitorTaskVo aux = null;
      MonitorTaskVo previous = null;
      while (itera.hasNext()) {
        aux = itera.next();
        // findPreviousTask reads expectedEnd values this loop writes into earlier tasks, so
        // planned bars chain forward in list order.
        previous = this.findPreviousTask(aux);
        // dINI and dFIN are only set when at least one task is loaded, so tasks must be loaded
        // before this method is called.
        if (dINI == null) {
          dINI = aux.getProEleInstDateReady();
          dFIN = dINI;
        }
        if (previous != null) {
          if (previous.getExpectedEnd() != null) {
            dateExpectedStart = previous.getExpectedEnd();
            aux.setExpectedStart(dateExpectedStart);
          } else {
            dateExpectedStart = previous.getProEleInstDateEnd();
            aux.setExpectedStart(dateExpectedStart);
          }
        } else {
          dateExpectedStart = aux.getProEleInstDateReady();
          aux.setExpectedStart(dateExpectedStart);
        }
        // Example: previous planned end 10:00 and a 2-hour maximum gives a planned bar from 10:00
        // to 12:00, even if the task actually ran from 10:30 to 13:00.
        if (aux.getTskMaxDuration() != null && aux.getTskMaxDuration() != 0) {
          aux.setExpectedEnd(DateUtil.addHour(dateExpectedStart, aux.getTskMaxDuration()));
          dateExpectedEnd = aux.getExpectedEnd();
        } else {
          if (aux.getProEleInstDateEnd() == null) {
            aux.setExpectedEnd(new Date());
            dateExpectedEnd = aux.getExpectedEnd();
          } else {
            // With no maximum, the planned bar keeps the real length but is moved to the planned
            // start: ready 09:00, end 10:30, planned start 10:00 gives 10:00 to 11:30.
            dateExpectedEnd = new Date(dateExpectedStart.getTime() + aux.getProEleInstDateEnd().getTime() - aux.getProEleInstDateReady().getTime());
            aux.setExpectedEnd(dateExpectedEnd);
          }
        }
        Date dEnd = null;
        if (aux.getProEleInstDateEnd() != null) {
          dEnd = aux.getProEleInstDateEnd();
        } else {
          dEnd = new Date();
        }
        // Asynchronous subprocess tasks do not stretch the process end, so a long background
        // branch does not lengthen the process bar.
        if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(aux.getMonFor())) {
          if (dFIN.before(dEnd)) {
            dFIN = dEnd;
          }
        }
        expectedTime.add(new Task(aux.getTskTitle(), new SimpleTimePeriod(dateExpectedStart, dateExpectedEnd)));
        elapsedTime.add(new Task(aux.getTskTitle(), new SimpleTimePeriod(aux.getProEleInstDateReady(), dEnd)));
        if (maxLength < aux.getTskTitle().length()) {
          maxLength = aux.getTskTitle().length();
        }
      }
      // aux is the last task; the planned process bar runs from the first ready time for that
      // task's process maximum hours, or has zero length when no maximum is set.
      if (aux != null) {
        if (aux.getProMaxDuration() != null && aux.getProMaxDuration() > 0) {
          expectedTime.add(new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(dINI, DateUtil.addHour(dINI,
              aux.getProMaxDuration()))));
        } else {
          expectedTime.add(new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(dINI, dINI)));
        }
        elapsedTime.add(new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(dINI, dFIN)));
      }
    }
    final TaskSeriesCollection collection = new TaskSeriesCollection();
    collection.add(expectedTime);
    collection.add(elapsedTime);
    // Get size height
    GregorianCalendar cal = new GregorianCalendar();
    // dfDay reads the span as a Date and takes its day of year in the default time zone; in a zone
    // at UTC a 36-hour span gives 2, and spans longer than a year start over.
    Date dResDif = new Date(dFIN.getTime() - dINI.getTime());
    cal.setTime(dResDif);
    int dfDay = cal.get(Calendar.DAY_OF_YEAR);

    final JFreeChart chart = ChartFactory.createGanttChart("", "", LabelManager.getName(labelSetId, langId,
        "lblDate"), collection, true, true, false);
    chart.setBackgroundPaint(new Color(255, 255, 255));
    chart.setBorderPaint(Color.gray);

    final CategoryPlot plot = chart.getCategoryPlot();
    plot.setDomainGridlinesVisible(true);
    final GanttRenderer rendererGantt = (GanttRenderer) plot.getRenderer();
    if (Configuration.APIA_TTF_FONT != null) {
      rendererGantt.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
    }
    // Series 0, the planned times, is drawn blue and series 1, the real times, red.
    rendererGantt.setSeriesPaint(0, new Color(54, 105, 204));
    rendererGantt.setSeriesPaint(1, new Color(255, 0, 0));
    rendererGantt.setOutlinePaint(new Color(255, 255, 255));

    // Fixed layout for the caller: index 0 the chart, 1 the day count of the span, 2 the longest
    // task title length, 3 the number of tasks.
    Object[] result = new Object[4];
    result[0] = chart;
    result[1] = dfDay;
    result[2] = maxLength;
    result[3] = countAllSubTask;
    return result;
  }

  /**
   * Generate the Gantt.
   *
   * @param uData to get information
   * @throws FontFormatException
   * @throws IOException
   */
  private Object[] buildRealGanttChart(HttpServletRequestResponse uData) throws IOException, FontFormatException {
    // Builds a single-series Gantt in which each bar runs from ready time to planned end and its
    // filled share is the time used so far against that plan. Example: ready 08:00, 4-hour
    // maximum, still running at 11:00 gives a bar from 08:00 to 12:00 that is 0.75 complete, and 6
    // hours of work would give 1.5.
    int maxLength = 0;
    int countAllSubTask = 0;
    Integer langId = Parameters.DEFAULT_LANG;
    Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
    UserData userData = getUserData(uData);
    if (userData != null) {
      labelSetId = userData.getLabelSetId();
      langId = userData.getLangId();
    }
    TaskSeries expectedTime = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblSchTime"));
    Date dINI = null;
    Date dFIN = null;
    Date forReadyDate = null;
    long totalRunGantt = 0;
    if (CollectionUtil.notEmpty(proInstTasks)) {
      countAllSubTask = CollectionUtil.size(proInstTasks);

      for (MonitorTaskVo monTraVo : proInstTasks) {
        forReadyDate = monTraVo.getProEleInstDateReady();
        if (dINI == null) {
          dINI = forReadyDate;
          dFIN = dINI;
        }
        Date dEnd = null;
        // The planned end is ready plus maximum hours, else now for a running task, else the real
        // end; the elapsed end is the real end, or now while running.
        if (monTraVo.getTskMaxDuration() != null && monTraVo.getTskMaxDuration() != 0) {
          dEnd = DateUtil.addHour(forReadyDate, monTraVo.getTskMaxDuration());
        } else if (monTraVo.getProEleInstDateEnd() == null) {

          dEnd = new Date();
        } else {
          dEnd = monTraVo.getProEleInstDateEnd();
        }
        Date dEndElapsedToDate = null;
        if (monTraVo.getProEleInstDateEnd() != null) {
          dEndElapsedToDate = monTraVo.getProEleInstDateEnd();
        } else {
          dEndElapsedToDate = new Date();
        }

        // For non-asynchronous tasks dFIN takes the later of the planned and elapsed ends, so
        // overrun tasks still fit inside the chart span.
        if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(monTraVo.getMonFor())) {
          if (dFIN.before(dEnd)) {
            dFIN = dEnd;
          }
          if (dFIN.before(dEndElapsedToDate)) {
            dFIN = dEndElapsedToDate;
          }
        }
        Task task = new Task(monTraVo.getTskTitle(), new SimpleTimePeriod(forReadyDate, dEnd));
        double dVal =
            (dEndElapsedToDate.getTime() - monTraVo.getProEleInstDateReady().getTime()) * 1.0 / ((dEnd.getTime() - forReadyDate.getTime()) * 1.0);
        task.setPercentComplete(dVal);
        if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(monTraVo.getMonFor())) {
          // Only non-asynchronous elapsed times add to the process total; overlapping tasks are
          // each counted in full.
          totalRunGantt = totalRunGantt + (dEndElapsedToDate.getTime() - monTraVo.getProEleInstDateReady().getTime());
        }
        expectedTime.add(task);

        if (monTraVo.getTskTitle().length() > maxLength) {
          maxLength = monTraVo.getTskTitle().length();
        }
      }
      Date processEnd;
      // The process bar ends at the first ready time plus proMaxDur hours, or at dFIN when no
      // positive maximum is known. Its filled share is the summed task time over that span: tasks
      // of 2 h and 3 h against a 10-hour process give 0.5.
      if (getProMaxDur() != null && getProMaxDur() > 0) {
        // El alcance maximo es el maximo entre esto y el ultimo fin de hecho
        processEnd = DateUtil.addHour(dINI, getProMaxDur());
      } else {
        processEnd = dFIN;
      }
      if (dFIN.before(processEnd)) {
        dFIN = processEnd;
      }
      Task aux = new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(dINI, processEnd));
      // Percent complete
      double dVal = totalRunGantt * 1.0 / ((processEnd.getTime() - dINI.getTime()) * 1.0);
      aux.setPercentComplete(dVal);
      expectedTime.add(aux);
    }
    final TaskSeriesCollection collection = new TaskSeriesCollection();
    collection.add(expectedTime);
    // Get size height
    GregorianCalendar cal = new GregorianCalendar();
    Date dResDif = new Date(dFIN.getTime() - dINI.getTime());
    cal.setTime(dResDif);
    int dfDay = cal.get(Calendar.DAY_OF_YEAR);

    final JFreeChart chart = ChartFactory.createGanttChart("", "", LabelManager.getName(labelSetId, langId,
        "lblDate"), collection, true, true, false);
    chart.setBackgroundPaint(new Color(255, 255, 255));

    final CategoryPlot plot = chart.getCategoryPlot();
    plot.setDomainGridlinesVisible(true);
    final GanttRenderer rendererGantt = (GanttRenderer) plot.getRenderer();
    if (Configuration.APIA_TTF_FONT != null) {
      rendererGantt.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
    }
    rendererGantt.setSeriesPaint(0, new Color(54, 105, 204));
    // The completed part of each bar is red and the remaining part green, on top of the blue
    // series colour.
    rendererGantt.setCompletePaint(new Color(255, 0, 0));
    rendererGantt.setIncompletePaint(new Color(0, 255, 0));
    rendererGantt.setOutlinePaint(new Color(255, 255, 255));

    Object[] result = new Object[4];
    result[0] = chart;
    result[1] = dfDay;
    result[2] = maxLength;
    result[3] = countAllSubTask;
    return result;
  }

  /**
   * Loads the entity forms attached to currentElement for the task details view; currentElement,
   * entInstanceBean and proInstanceBean must all be set first. Each form gets a read-only FormBean
   * and is added only if it has no condition SQL or its condition holds.
   */
  private void loadEntityFormBeans(UserData aData) throws DogmaException {
    entInstanceBean.clearForms();
    completeEntityForms =
        EntityFormService.getInstance().getCompleteFormsByIds(aData.getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(),
            currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(), "ENT_ELE");
      
    int currentStep = 1;
    if (completeEntityForms != null) {
      for (FormVo form : completeEntityForms) {
        if(form.getFrmStepId() > currentStep){
          currentStep = form.getFrmStepId();
        }        
        FormBean formBean = new FormBean(entInstanceBean, form, entInstanceBean.getEntityAttributes(), true, aData);
        
        // The multiplied index comes from the element's own index, else the parent element's
        // index, else 1 for a multiplied form. So rows of a repeated step show the values of their
        // own iteration.
        if(this.getCurrentElement() != null && this.getCurrentElement().getProEleInstIndex() != null){
          formBean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
        }else if(this.getCurrentElement() != null && this.getCurrentElement().getProEleInstFather() != null){
          ExtProEleInstanceVo parent = ProcessExecutionService.getInstance().findExtProEleInstance(this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(), this.getCurrentElement().getProEleInstFather());
          if(parent != null && parent.getProEleInstIndex() != null){
            formBean.setMultipliedIndex(parent.getProEleInstIndex());
          }else if(parent != null && parent.getProEleInstIndex() == null && form.isMultiplied()){
            formBean.setMultipliedIndex(1);
          }
        }else if(form.isMultiplied()){
          formBean.setMultipliedIndex(1);
        }
        formBean.setHasBeenMultiplied(form.isMultiplied());
                
        // The condition is evaluated for the element's process instance and the current user, with
        // both complete entity and process data in hand.
        if(form.getFrmCondSql() == null || CoreFacade.getInstance().executeCondition(aData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(),
            currentElement.getProInstId(), aData.getUserId(), "", "", entInstanceBean.getCompEntity(),
            proInstanceBean.getCompProcess())){
          entInstanceBean.addForm(formBean);
        }
      }
    }
  }

  /**
   * Same steps as loadEntityFormBeans for the process forms of currentElement, read through the
   * cached service call and added to proInstanceBean.
   */
  private void loadProcessFormBeans(UserData aData) throws DogmaException {
    proInstanceBean.clearForms();
    completeProcessForms =
        EntityFormService.getInstance().getCompleteFormsByIdsCached(aData.getEnvironmentId(), currentElement.getProId(), currentElement.getProVerId(),
            currentElement.getProEleId(), "PRO_ELE");
    
    int currentStep = 1;
    if (completeProcessForms != null) {
      for (FormVo form : completeProcessForms) {
        if(form.getFrmStepId() > currentStep){
          currentStep = form.getFrmStepId();
        }
        FormBean formBean = new FormBean(proInstanceBean, form, proInstanceBean.getProcessAttributes(), true, aData);
        if(this.getCurrentElement() != null && this.getCurrentElement().getProEleInstIndex() != null){
          formBean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
        }else if(this.getCurrentElement() != null && this.getCurrentElement().getProEleInstFather() != null){
          ExtProEleInstanceVo parent = ProcessExecutionService.getInstance().findExtProEleInstance(this.getCurrentElement().getEnvId(), this.getCurrentElement().getProInstId(), this.getCurrentElement().getProEleInstFather());
          if(parent != null && parent.getProEleInstIndex() != null){
            formBean.setMultipliedIndex(parent.getProEleInstIndex());
          }else if(parent != null && parent.getProEleInstIndex() == null && form.isMultiplied()){
            formBean.setMultipliedIndex(1);
          }
        }else if(form.isMultiplied()){
          formBean.setMultipliedIndex(1);
        }
        formBean.setHasBeenMultiplied(form.isMultiplied());
        
        if(form.getFrmCondSql() == null || CoreFacade.getInstance().executeCondition(aData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(),
            currentElement.getProInstId(), aData.getUserId(), "", "", entInstanceBean.getCompEntity(),
            proInstanceBean.getCompProcess())){
          proInstanceBean.addForm(formBean);
        }

      }
    }
  }

  /**
   * Sets the entity forms
   */
  protected void setEntityForms(Collection<ProcessVo> subProcesses, UserData aData) throws DogmaException {
    // Gathers the entity forms for the process details view across the process and all its
    // subprocesses, then keeps those whose condition holds. With no currentElement each subprocess
    // adds its monitor entity forms; otherwise every pass asks for the element's forms.
    entInstanceBean.clearForms();
    completeEntityForms = new LinkedList<FormVo>();
    if (subProcesses != null) {
      for (ProcessVo subPro : subProcesses) {
        Collection<FormVo> auxForms = null;
        if (currentElement == null) {
          auxForms =
              EntityFormService.getInstance().getCompleteFormsByIds(aData.getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(),
                  subPro.getProId(), subPro.getProVerId(), entInstanceBean.getEntityType().getBusEntId(), "MON_BUS_ENT_FRM");
        } else {
          auxForms =
              EntityFormService.getInstance().getCompleteFormsByIds(aData.getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(),
                  currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(),
                  "ENT_ELE");
        }
        if (auxForms != null && auxForms.size() > 0) {
          for (FormVo frmVo : auxForms) {
            // contains relies on FormVo.equals, so a form shared by several subprocesses is kept
            // once, at the place it was first found.
            if (!completeEntityForms.contains(frmVo)) {
              completeEntityForms.add(frmVo);
            }
          }
        }
      }
    }
    // Form bean
    entInstanceBean.clearForms();
    if (completeEntityForms != null) {
      for (FormVo form : completeEntityForms) {
        boolean canAdd = true;
        if (canAdd && form.getFrmCondSql() != null) {
          // The condition runs for the element's instance when an element is selected, else for
          // the instance held by proInstanceBean.
          canAdd =
              CoreFacade.getInstance().executeCondition(aData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(),
                  currentElement != null ? currentElement.getProInstId() : proInstanceBean.getProInstId(), aData.getUserId(), "", "", entInstanceBean.getCompEntity(),
                  proInstanceBean.getCompProcess());
        }
        if (canAdd) {
          FormBean formBean = new FormBean(entInstanceBean, form, entInstanceBean.getEntityAttributes(), true, aData);
          entInstanceBean.addForm(formBean);
          // The bean is added before its index is set; it is the same object, so the index still
          // applies to the added form.
          if (form.isMultiplied() && currentElement != null && currentElement.getProEleInstIndex() != null) {
            formBean.setMultipliedIndex(this.getCurrentElement().getProEleInstIndex());
          } else if (currentElement != null && currentElement.getProEleInstFather() != null) {
            ExtProEleInstanceVo parent =
                ProcessExecutionService.getInstance().findExtProEleInstance(this.getCurrentElement().getEnvId(),
                    this.getCurrentElement().getProInstId(), this.getCurrentElement().getProEleInstFather());
            if (parent != null && parent.getProEleInstIndex() != null) {
              formBean.setMultipliedIndex(parent.getProEleInstIndex());
            }
          }
          formBean.setHasBeenMultiplied(form.isMultiplied());
        }
      }
    }
  }

  /**
   * Sets the process forms
   */
  protected void setProcessForms(Collection<ProcessVo> subProcesses, UserData aData) throws DogmaException {
    // Same steps as setEntityForms for process forms: monitor process forms per subprocess when no
    // element is selected, else the element's cached process forms, deduplicated and then filtered
    // by condition.
    this.proInstanceBean.clearForms();
    this.completeProcessForms = new ArrayList<FormVo>();
    if (subProcesses != null) {
      for (ProcessVo subPro : subProcesses) {
        Collection<FormVo> auxForms = null;
        if (currentElement == null) {
          auxForms =
              EntityFormService.getInstance().getCompleteFormsByEntity(aData.getEnvironmentId(), subPro.getProId(), subPro.getProVerId(),
                  "MON_PRO_FRM");
        } else {
          auxForms =
              EntityFormService.getInstance().getCompleteFormsByIdsCached(aData.getEnvironmentId(), currentElement.getProId(),
                  currentElement.getProVerId(), currentElement.getProEleId(), "PRO_ELE");
        }
        if (auxForms != null) {
          for (FormVo frmVo : auxForms) {
            if (!completeProcessForms.contains(frmVo)) {
              completeProcessForms.add(frmVo);
            }
          }
        }
      }
    }
    // Form beans
    this.proInstanceBean.clearForms();
    if (completeProcessForms != null) {
      for (FormVo form : completeProcessForms) {
        boolean canAdd = true;
        if (canAdd && form.getFrmCondSql() != null) {
          canAdd =
              CoreFacade.getInstance().executeCondition(aData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(),
                  currentElement != null ? currentElement.getProInstId() : proInstanceBean.getProInstId(), aData.getUserId(), "", "", entInstanceBean.getCompEntity(),
                  proInstanceBean.getCompProcess());
        }
        if (canAdd) {
          FormBean formBean = new FormBean(proInstanceBean, form, proInstanceBean.getProcessAttributes(), true, aData);
          proInstanceBean.addForm(formBean);
          if (form.isMultiplied() && currentElement != null && currentElement.getProEleInstIndex() != null) {
            formBean.setMultipliedIndex(currentElement.getProEleInstIndex());
          } else if (currentElement != null && currentElement.getProEleInstFather() != null) {
            ExtProEleInstanceVo parent =
                ProcessExecutionService.getInstance().findExtProEleInstance(this.getCurrentElement().getEnvId(),
                    this.getCurrentElement().getProInstId(), this.getCurrentElement().getProEleInstFather());
            if (parent != null && parent.getProEleInstIndex() != null) {
              formBean.setMultipliedIndex(parent.getProEleInstIndex());
            }
          }
          formBean.setHasBeenMultiplied(form.isMultiplied());
        }
      }
    }
  }

  /**
   * Breadth-first walk: the list grows while it is read by index, so subprocesses of subprocesses
   * are reached too. contains stops repeats and cycles. Example: A calls B and C, and B calls C
   * and D, which gives [A, B, C, D].
   */
  @SuppressWarnings("rawtypes")
  private Collection<ProcessVo> collectSubProcesses(HttpServletRequestResponse uData, ProcessVo process) throws DogmaException {
    List<ProcessVo> proList = new ArrayList<ProcessVo>();
    proList.add(process);
    // recorre todos los subprocesos
    for (int i = 0; i < proList.size(); i++) {
      ProcessVo inPro = proList.get(i);
      Collection subPros =
          CoreFacade.getInstance().getProcessSubProcesses(getUserData(uData).getEnvironmentId(), inPro.getProId(), inPro.getProVerId());
      if (subPros != null) {
        for (Object object : subPros) {
          ProcessVo subPro = (ProcessVo) object;
          if (!proList.contains(subPro)) {
            proList.add(subPro);
          }
        }
      }
    }
    return proList;
  }

  /**
   * Index 0 is the top. An id equal to the current top is not pushed again, so reloading one
   * instance keeps one entry: [7] plus 7 stays [7], and plus 9 gives [9, 7]. The id must be
   * non-null because it is unboxed.
   */
  private void pushBackStack(Integer proInstId) {
    // If needed create navigation stack
    if (navigationStack == null) {
      navigationStack = new ArrayList<Integer>();
    }
    // Add item to navigationStack
    if (navigationStack.size() > 0 && navigationStack.get(0).intValue() == proInstId.intValue()) {
      // Do nothing - already at top of stack
    } else {
      // Otherwise put new item in stack
      navigationStack.add(0, proInstId);
    }
  }

  /**
   * Drops the top and returns the new top, or null if nothing is left: [9, 7] returns 7 and leaves
   * [7]; [7] returns null and leaves [].
   */
  private Integer popBackStack() {
    Integer backNavigationProcess = null;
    if (CollectionUtil.notEmpty(navigationStack)) {
      // Remove last process instance viewed
      navigationStack.remove(0);
      // Check if new process instance is available
      if (!navigationStack.isEmpty()) {
        backNavigationProcess = navigationStack.get(0);
      }
    }
    return backNavigationProcess;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(HttpServletRequestResponse uData) {
    // The change-dates flag is read after the base init, and initFilter and the list builders read
    // it.
    super.init(uData);
    modeChangeDates = getParameterAsBoolean(uData, "changeDates");
  }

  /**
   * Get list of process instances.
   *
   * {@inheritDoc}
   */
  @Override
  public NavigationVo getDataList(HttpServletRequestResponse uData) {
    // Turns the 1-based page into an inclusive row range: page 3 with 20 rows per page asks for
    // rows 41 to 60. A non-positive page is stored back as 1. On a service error the error is
    // recorded and an empty NavigationVo is returned.
    NavigationVo uPVo;
    try {
      if (currentPage <= 0) {
        currentPage = 1;
      }
      Integer numRows = Parameters.ROWS_PER_PAGE;
      Integer upperRow = currentPage * numRows;
      Integer lowerRow = upperRow - numRows + 1;
      uPVo =CoreFacade.getInstance().getMonitorProcessesList(lowerRow, upperRow, (MonitorProcessFilterVo) filter);
    } catch (DogmaException e) {
      processException(uData, e);
      uPVo = new NavigationVo();
    }
    return uPVo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void initFilter(HttpServletRequestResponse uData) {
    // A new filter is built from the request except when going back or in change-dates mode, where
    // the previous filter and its criteria are kept. In change-dates mode the kept filter is also
    // flagged for the service.
    UserData ua = this.getUserData(uData);
    if (!back && !modeChangeDates) {
      monitorFilter = new MonitorProcessFilterVo();
      monitorFilter.init(uData.getRequest());
      filter = monitorFilter;
    }
    if (modeChangeDates) {
      ((MonitorProcessFilterVo) filter).setFromChangeDates(true);
    }
    strLabelSetId = ua.getStrLabelSetId();
  }

  @Override
  public MonitorProcessFilterVo getFilter() {
    return (MonitorProcessFilterVo) filter;
  }

  @Override
  public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse uData) {
    // The first cell is HTML for the priority icon, named after the priority value or 0 when
    // unset. The last three cells are creator and create/end dates normally, or create, warning
    // and overdue dates in change-dates mode.
    MonitorProcessVo uV = (MonitorProcessVo) vo;
    AjaxRow row;
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    Collection<AjaxCell> elements = new ArrayList<AjaxCell>();
    AjaxCell ajaxCell =
        new AjaxCell("<img style=\"position:static;\" src=\"" + Parameters.ROOT_PATH + "/css/base/img/priority"
            + (uV.getProPriority() != null ? uV.getProPriority() : "0") + ".gif\">");
    ajaxCell.addProperty("isHTML", "true");
    elements.add(ajaxCell);
    elements.add(new AjaxCell(uV.getProcessIdentification()));
    ProcessVo proVo = new ProcessVo();
    proVo.setEnvId(getUserData(uData).getEnvironmentId());
    proVo.setProId(uV.getProId());
    proVo.setProTitle(uV.getProTitle());
    proVo.setLanguage(getUserData(uData).getLangId());
    TranslationManager.setTranslationByNumber(proVo);
    elements.add(new AjaxCell(proVo.getProTitle()));
    if (!modeChangeDates) {
      elements.add(new AjaxCell(uV.getProUserName()));
      elements.add(new AjaxCell(ApiaTranslator.getDate(uV.getProInstCreateDate(), format)));
      elements.add(new AjaxCell(ApiaTranslator.getDate(uV.getProInstEndDate(), format)));
    } else {
      elements.add(new AjaxCell(ApiaTranslator.getDate(uV.getProInstCreateDate(), format)));
      elements.add(new AjaxCell(ApiaTranslator.getDate(uV.getProInstWarnDate(), format)));
      elements.add(new AjaxCell(ApiaTranslator.getDate(uV.getProInstOverdueDate(), format)));
    }
    row = new AjaxRow(elements);
    // The row id is "proInstId_proMaxDuration", for example "42_24"; setVo,
    // getAdditionalInfoColumns and prepareProcessDetails read the instance id from its first part.
    String id = StringUtil.join("_", uV.getProInstId(), uV.getProMaxDuration());
    row.addProperty("id", (Object) id);
    row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));
    // Status colouring is added only when the filter does not limit the status, since a filtered
    // list would all have one colour.
    if (StringUtil.isEmpty(this.getFilter().getProInstStatus())) {
      row.addProperty("classToAdd", (Object) getProStatusStyleClass(uV));
    }
    return row;
  }

  /** {@inheritDoc} */
  @Override
  public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse uData) {
    // The details asked for depend on show. At -1 the id is a list row and six process cells are
    // returned, or three in change-dates mode. At 0 the id is a task row and only the executing
    // user's login is returned. Other modes return an empty row. A service error gives null after
    // being recorded.
    UserData uD = getUserData(uData);
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
    String strId = getParameterAsString(uData, "id");
    String[] ids = StringUtil.split(strId, "_");
    MonitorTaskVo mPITraVo = null;
    MonitorProcessVo mPVo = null;
    if (show == -1) {
      Integer proInstId = Integer.valueOf(ids[0]);
      try {
        mPVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(uD.getEnvironmentId(), proInstId);
        if (mPVo != null) {
          if (!this.modeChangeDates) {
            // Activity
            cells.add(new AjaxCell(this.getActivity(mPVo)).addAProperty("name", LabelManager.getName(uD, "lblMonInstProAct")));
            // Action
            cells.add(new AjaxCell(mPVo.getProAction() != null ? this.getProActionLabel(mPVo) : "").addAProperty("name",
                LabelManager.getName(uD, "lblMonProAct")));
            // Status
            cells.add(new AjaxCell(mPVo.getProInstStatus() != null ? this.getProInstStatusLabel(mPVo) : "").addAProperty("name",
                LabelManager.getName(uD, "lblMonInstProSta")));
            // Priority
            cells.add(new AjaxCell(mPVo.getProPriority() != null ? this.getPriorityLabel(mPVo) : "").addAProperty("name",
                LabelManager.getName(uD, "lblMonProPriority")));
            // WarningDate
            cells.add(new AjaxCell(ApiaTranslator.getDate(mPVo.getProInstWarnDate(), format)).addAProperty("name",
                LabelManager.getName(uD, "lblMonInstProWarnDat")));
            // OverdueDate
            cells.add(new AjaxCell(ApiaTranslator.getDate(mPVo.getProInstOverdueDate(), format)).addAProperty("name",
                LabelManager.getName(uD, "lblMonInstProOverDat")));
          } else {
            // Activity
            cells.add(new AjaxCell(this.getActivity(mPVo)).addAProperty("name", LabelManager.getName(uD, "lblMonInstProAct")));
            // Action
            cells.add(new AjaxCell(mPVo.getProAction() != null ? this.getProActionLabel(mPVo) : "").addAProperty("name",
                LabelManager.getName(uD, "lblMonProAct")));
            // Priority
            cells.add(new AjaxCell(mPVo.getProPriority() != null ? this.getPriorityLabel(mPVo) : "").addAProperty("name",
                LabelManager.getName(uD, "lblMonProPriority")));
          }
        }
      } catch (DogmaException e) {
        processException(uData, e);
        return null;
      }
    } else if (show == 0) {
      if (CollectionUtil.notEmpty(proInstTasks)) {
        // In task mode the first id part is the element instance id from buildRowId, matched
        // against the loaded tasks.
        Integer proEleInstId = Integer.valueOf(ids[0]);
        for (MonitorTaskVo aux : proInstTasks) {
          if (aux.getProEleInstId().equals(proEleInstId)) {
            mPITraVo = aux;
            break;
          }
        }
      }
      if (mPITraVo != null) {
        // User
        cells.add(new AjaxCell(mPITraVo.getUsrLogin()).addAProperty("name", LabelManager.getName(uD, "lblMonUsrLog")));
      }
    }
    return new AjaxRow(cells);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fireEvent(EventVo event, UserData data) throws DogmaException {
    // Refreshes executionVo from both beans, marks the event as coming from the monitor and runs
    // it in a transaction with the thread flag "OnEntityDetail" set to "true" for the call.
    this.getEventData();

    event.setFromMonitor(true);
    ThreadData.set("OnEntityDetail", "true");
    EventExecutor.getInstance().executeWithTransaction(event, executionVo, data);
    ThreadData.set("OnEntityDetail", "false");

    // Forms that event handlers queued are sorted by step and order, then added both to this bean
    // and to the entity bean at their order position. The casts require the queued collections to
    // be ArrayLists.
    if (executionVo.getEntityVo() != null && executionVo.getEntityVo().getFrmToAdd() != null) {
      Collection<FormVo> frmToAdd = executionVo.getEntityVo().getFrmToAdd();
      Collections.sort((ArrayList<FormVo>) frmToAdd, new FormOrderComparator());
      FormBean form = null;
      for (FormVo formVo : frmToAdd) {
        form =
            new FormBean(entInstanceBean, formVo, entInstanceBean.getEntityAttributes(), DogmaConstants.DB_TRUE_INT.equals(formVo
                .getProEleBusEntFrmReadonly()), data);
        if (currentElement != null && currentElement.getProEleInstIndex() != null) {
          form.setMultipliedIndex(currentElement.getProEleInstIndex());
        }
        addForm(form, formVo.getFrmOrder());
        entInstanceBean.addForm(form, formVo.getFrmOrder());
      }
      // Clearing the queue stops a later event on the same executionVo from adding these forms
      // again.
      executionVo.getEntityVo().setFrmToAdd(null);
    }

    // Queued process forms are appended after sorting, not inserted at their order, unlike the
    // entity forms above.
    if (executionVo.getProcessVo() != null && executionVo.getProcessVo().getFrmToAdd() != null) {
      Collection<FormVo> frmToAdd = executionVo.getProcessVo().getFrmToAdd();
      Collections.sort((ArrayList<FormVo>) frmToAdd, new FormOrderComparator());
      FormBean form = null;
      for (FormVo formVo : frmToAdd) {
        form =
            new FormBean(proInstanceBean, formVo, proInstanceBean.getProcessAttributes(), DogmaConstants.DB_TRUE_INT.equals(formVo
                .getProEleFrmReadonly()), data);
        if (currentElement != null && currentElement.getProEleInstIndex() != null) {
          form.setMultipliedIndex(currentElement.getProEleInstIndex());
        }
        addForm(form);
        proInstanceBean.addForm(form);
      }
      executionVo.getProcessVo().setFrmToAdd(null);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void fireEvent(EventVo event, UserData data, HashMap<Integer, FrmFldValueVo> formsValuesVO) throws DogmaException {
    // Posted form values are ignored; the event runs exactly as in the two-argument fireEvent.
    fireEvent(event, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BasicVo getEventData() {
    // Initialize vos
    if (executionVo == null) {
      // Both beans must exist before this runs; prepareProcessDetails and prepareTaksDetails
      // create them first.
      executionVo = new ExecutionVo();
    }
    executionVo.setEntityVo((CompleteEntityVo) entInstanceBean.getEventData());
    executionVo.setProcessVo((CompleteProcessVo) proInstanceBean.getEventData());
    // With no current element the element data already in executionVo is left in place;
    // prepareProcessDetails sets executionVo to null first, so it has none.
    if (currentElement != null) {
      executionVo.setExtProEleInstVo(currentElement);
    }
    ((CompleteEntityVo) entInstanceBean.getEventData()).setEntityFormsVo(completeEntityForms);
    ((CompleteProcessVo) proInstanceBean.getEventData()).setProcessForms(completeProcessForms);
    return executionVo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setEventData(BasicVo aData) {
    // Nothing to do
  }

  // *********************
  // PROPERTIES FROM OUTSIDE
  // *********************
  public void initFromExternal(HttpServletRequestResponse uData) {
    // Each flag is true only when the parameter reads as true; missing parameters give false.
    fromTaskMonitor = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_FROM_TASK_MONITOR));

    fromQueryProcessMonitor = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_FROM_QUERY_PROCESS_MONITOR));

    fromQueryTaskMonitor = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_FROM_QUERY_TASK_MONITOR));

    lastId = getParameterAsString(uData, "id");
  }

  public void organize(HttpServletRequestResponse uData) {
    visMonOrder = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_VIS_MON_ORDER));
    visMonShuffle = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_VIS_MON_SHUFFLE));
    visMonDebug = BooleanUtils.isTrue(getParameterAsBoolean(uData, PARAMETER_VIS_MON_DEBUG));
  }

  // *********************
  // TASKS PROGRESS
  // *********************
  /**
   * Prepare tasks.
   *
   * @param uData {@link HttpServletRequestResponse}
   */
  public int loadTask(HttpServletRequestResponse uData) {
    // Reads the navigation flags and display mode from the request, resolves the instance with
    // setVo and returns the mode so the caller can choose a view.
    fromSub = BooleanUtils.isTrue(getParameterAsBoolean(uData, "sub"));
    back = BooleanUtils.isTrue(getParameterAsBoolean(uData, "back"));
    this.show = getParameterAsInt(uData, "show");
    this.add = BooleanUtils.isTrue(getParameterAsBoolean(uData, "add"));
    this.fromEntity = getParameterAsBoolean(uData, "fromEntity");
    setVo(uData);
    return show;
  }

  /**
   * Prepare tasks.
   *
   * @param uData {@link HttpServletRequestResponse}
   */
  public int loadTask(HttpServletRequestResponse uData, boolean sub, boolean back, int show, boolean add) {
    // Same as the request-based loadTask but with the flags given directly; fromEntity is always
    // false here.
    this.fromSub = sub;
    this.back = back;
    this.show = show;
    this.add = add;
    this.fromEntity = false;
    setVo(uData);
    return this.show;
  }

  /**
   * Resolves the instance id from "id", optionally marks that row selected, loads the instance
   * into monitorProcessVo with its title translated and pushes the id on navigationStack. On a
   * service error the error is recorded and monitorProcessVo keeps its previous value.
   */
  public void setVo(HttpServletRequestResponse uData) {
    try {
      String strId = getParameterAsString(uData, "id");
      String[] ids = null;
      Integer proInstIdAux = null;
      // Si viene de la otra pantalla
      if (fromTaskMonitor) {
        // Obtengo el proInstId desde el ajaxTree
        proInstIdAux = TasksBean.getProInstIdFromId(strId);
      } else {
        // Obtengo el proInstId desde la lista
        ids = StringUtil.split(strId, "_");
        // List row ids look like "42_24"; the first part is the instance id.
        proInstIdAux = Integer.valueOf(ids[0]);
      }
      // Si tengo que marcar como seleccionado
      if (BooleanUtils.isTrue(getParameterAsBoolean(uData, "markSelected"))) {
        resetSelected();
        addSelected(strId);
      }
      UserData uD = getUserData(uData);
      if (proInstIdAux != null) {
        monitorProcessVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(uD.getEnvironmentId(), proInstIdAux);

        ProcessVo proVo = new ProcessVo();
        proVo.setEnvId(getUserData(uData).getEnvironmentId());
        proVo.setProId(monitorProcessVo.getProId());
        proVo.setLanguage(getUserData(uData).getLangId());
        TranslationManager.setTranslationByNumber(proVo);
        monitorProcessVo.setProTitle(proVo.getProTitle());

        pushBackStack(proInstIdAux);
      }
    } catch (DogmaException e) {
      processException(uData, e);
    }
  }

  /**
   * Loads the tasks of one instance and queues the client call for the view. A first load resets
   * the task mode, the history and proInstId. Going forward into a subprocess pushes the current
   * pair before switching. Going back pops the last pair, or the navigation stack when the history
   * is empty. Example: viewing 10 and opening 20 with sub set gives processes [[10, d]]; going
   * back returns to 10 with an empty history.
   */
  public boolean getTasks(HttpServletRequestResponse uData, boolean first, boolean back, boolean sub) {
    UserData uD = getUserData(uData);
    try {
      if (first) {
        this.monitorFilter.setShowTask(0);
        this.processes = new LinkedList<Object[]>();
        this.proInstId = null;
      }
      if (!back) {
        if (this.proInstId != null && sub) {
          Object[] vals = { this.proInstId, this.proMaxDur };
          if (this.processes == null) {
            this.processes = new LinkedList<Object[]>();
          }
          this.processes.add(vals);
        }
        // monitorProcessVo comes from setVo, so setVo or loadTask must run before a forward call.
        Integer proInstIdAux = monitorProcessVo.getProInstId();
        if (proInstIdAux != null) {
          this.proInstId = proInstIdAux;
        }
        // Obtengo la duración máxima
        Integer proMaxDur = getParameterAsInteger(uData, "proMaxDur");
        if (proMaxDur != null) {
          this.proMaxDur = proMaxDur;
        }
      } else {
        // Going back needs processes to be non-null, which a first load guarantees.
        if (processes.size() > 0) {
          Object[] vals = processes.removeLast();
          this.proInstId = (Integer) vals[0];
          this.proMaxDur = (Integer) vals[1];
        }
        if (this.proInstId == null) {
          // Obtengo el anterior
          this.proInstId = popBackStack();
        }
      }
      this.monProInstanceVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(uD.getEnvironmentId(), this.proInstId);

      // Mode 6 asks the service for the same data as mode 0.
      this.proInstTasks =
          CoreFacade.getInstance().getMonitorTasksProcessInstanceTasks(uD.getEnvironmentId(), this.proInstId, (show == 6 ? 0 : show));
      showBackButton = CollectionUtil.size(processes) > 0;
      AjaxFunction func = null;
      // Mode 3 calls the client gantt view, mode 4 the visual view, and any other mode except 6
      // sends the task table XML to loadTableState.
      if (show == 3) {
        func = new AjaxFunction("setBack(" + showBackButton + "," + this.proInstId + ");gantt()");
      } else if (show == 4) {
        func = new AjaxFunction("setBack(" + showBackButton + "," + this.proInstId + ");visual()");
      } else if (show != 6) {
        func = new AjaxFunction("loadTableState(" + showBackButton + "," + this.proInstId + ")");
        func.addMessage(new AjaxFunction.Message("result", buildTasksXml(uData, this.proInstTasks, this.monProInstanceVo)));
      }
      if (func != null) {
        AjaxXml ajaxSrc = new AjaxXml(new AjaxLoad(func));
        this.generateXmlMessages(uData, ajaxSrc);
        uData.getRequest().setAttribute("ajaxXml", ajaxSrc.generate());
      }
    } catch (DogmaException e) {
      this.addMessage(e);
      return false;
    }
    return true;
  }

  /**
   * Late takes precedence over alert; an instance that is neither shows the on-date label.
   */
  public String getActivity(MonitorProcessVo mPVo) {
    String retStr = "lblMonInstProActEnFec";
    if (mPVo.isLate()) {
      retStr = "lblMonInstProActAtr";
    } else if (mPVo.isInAlert()) {
      retStr = "lblMonInstProActAla";
    }
    return LabelManager.getName(strLabelSetId, retStr);
  }

  /**
   * Generate XML with a form to choose format options.
   *
   * @param uData {@link HttpServletRequestResponse}
   * @return XML with the form
   */
  public AjaxXml prepareModalDownload(HttpServletRequestResponse uData, boolean hideCount) {
    // Builds the export dialog that posts to the last called action with action=download. The
    // format choice defaults to csv. The amount choice, "all" or "actual" with "actual"
    // preselected, appears only when hideCount is false.
    UserData uD = getUserData(uData);
    Collection<AjaxOption> optionList = null;
    AjaxForm ajaxForm =
        new AjaxForm(LabelManager.getName(uD, "titExport"), "/" + BasicAction.getLastUrlCalled(uData) + ".run?tabId="
            + getTabId(uData) + "&action=download&isAjax=true");
    ajaxForm.setAjaxSumbit(true);
    optionList = new ArrayList<AjaxOption>(3);
    optionList.add(new AjaxOption("pdf", LabelManager.getName(uD, "lblPdf")));
    optionList.add(new AjaxOption("excel", LabelManager.getName(uD, "lblExcel")));
    optionList.add(new AjaxOption("csv", LabelManager.getName(uD, "lblCsv")));
    ajaxForm.addElement(AjaxElementFactory.title(LabelManager.getName(uD, "lblFormat")));
    ajaxForm.addElement(AjaxElementFactory.radio("format", "csv", optionList));
    if (!hideCount) {
      optionList = new ArrayList<AjaxOption>(3);
      ajaxForm.addElement(AjaxElementFactory.title(LabelManager.getName(uD, "lblAmount")));
      optionList.add(new AjaxOption(EXPORT_COUNT_ALL, LabelManager.getName(uD, "lblExpAll")));
      optionList.add(new AjaxOption(ProcessesBean.EXPORT_COUNT_ACTUAL, LabelManager.getName(uD, "lblExpAct")));
      ajaxForm.addElement(AjaxElementFactory.radio("count", ProcessesBean.EXPORT_COUNT_ACTUAL, optionList));
    }
    ajaxForm.addButton(new AjaxButton("button", LabelManager.getName(uD, "btnCon"), "download()"));
    return new AjaxXml(new AjaxLoad(ajaxForm));
  }

  /**
   * Get {@link ProcessVo} list to export.
   *
   * @param uData {@link HttpServletRequestResponse}
   * @return {@link ProcessVo}
   */
  public Collection<MonitorProcessVo> getListToExport(HttpServletRequestResponse uData) throws DogmaException {
    // "all" asks for rows 1 to the export maximum; anything else asks for the current page, e.g.
    // page 2 with 20 rows per page gives rows 21 to 40. Both use monitorFilter.
    Collection<MonitorProcessVo> proList = null;
    // Exporta todos
    if (EXPORT_COUNT_ALL.equals(exportCount)) {
      proList =
          (Collection<MonitorProcessVo>) CoreFacade.getInstance().getMonitorProcessesList(1, Parameters.MAX_EXPORT_QUERY, monitorFilter).getData();

      // Exporta los actuales
    } else {
      if (currentPage <= 0) {
        currentPage = 1;
      }
      Integer nRows = Parameters.ROWS_PER_PAGE;
      Integer upperRow = currentPage * nRows;
      Integer lowerRow = upperRow - nRows + 1;
      // The span is the page size minus one, so the cap only applies when a page is larger than
      // the export maximum; the range is then cut to exactly that maximum.
      if ((upperRow - lowerRow) > Parameters.MAX_EXPORT_QUERY) {
        upperRow = lowerRow + Integer.valueOf(Parameters.MAX_EXPORT_QUERY) - 1;
      }
      proList = (Collection<MonitorProcessVo>) CoreFacade.getInstance().getMonitorProcessesList(lowerRow, upperRow, monitorFilter).getData();
    }
    return proList;
  }

  /**
   * Generate the XML expected by AjaxFormFiller.
   *
   * @param req HttpServletRequest
   * @param resp HttpServletResponse
   * @param prefix id prefix
   */
  public void processForm(HttpServletRequest req, HttpServletResponse resp, String prefix) {
    // Renders every form of the prefix in sorted order as a container div carrying the form XML,
    // and collects their scripts and the names of their onload, reload and print handlers. It then
    // appends prefix-named JavaScript functions to the FRM_SCRIPT request attribute and stores the
    // HTML as FRM_HTML_<prefix>.
    HttpServletRequestResponse uData = new HttpServletRequestResponse(req, resp);
    String onLoadScript = "";
    String onBeforePrintScript = "";
    String onAfterPrintScript = "";
    boolean needsSignature = false;
    FormBean form = null;
    boolean processed = false;
    Collection<String> formIds = new ArrayList<String>();
    Object tradLang = req.getAttribute("tskTradLang");
    Collection langList = null;
    if (tradLang != null) {
      langList = (Collection) tradLang;
    }
    StringBuffer container = new StringBuffer();
    StringBuffer script = new StringBuffer();
    // Each getNextUnprocessedForm call marks one form processed, so the loop ends once every form
    // is taken and the call returns null.
    while (!processed) {
      form = getNextUnprocessedForm(uData, prefix);
      if (form == null) {
        processed = true;
      } else {
        // Definition flag 1 marks a form whose fields need signing; a form that only verifies
        // signatures does not count.
        if (form.getFormDefinition().getFlagValue(1) && !form.onlyVerifySignature()) {
          needsSignature = true;
        }
        String frmId = prefix + "_" + form.getFormDefinition().getFrmId();
        // A form id seen twice is skipped, so each container div appears once per prefix.
        if (formIds.contains(frmId)) {
          // Form already processed
          continue;
        }
        formIds.add(frmId);
        container.append("<div id=\"" + frmId + "\" class=\"formContainer\" data-xml=\"" + form.getFullXML(req, resp, langList) + "\"></div>");
        // The onload handler runs only on the first render and the reload handler on later ones;
        // firstLoad is cleared after rendering so the next call picks the reload path.
        if (form.hasOnload && form.firstLoad) {
          onLoadScript += form.getOnLoadName() + ";\n";
        }
        if (form.hasOnReload && !form.firstLoad) {
          onLoadScript += form.getOnReloadName() + ";\n";
        }
        if (form.hasOnBeforePrint) {
          // Each print handler is chained with "&", so any false result makes the combined value
          // false: true & false gives 0, and !!0 is false.
          onBeforePrintScript += "boolContinue = boolContinue & " + form.getOnBeforePrintName() + ";\n";
        }
        if (form.hasOnAfterPrint) {
          onAfterPrintScript += "boolContinue = boolContinue & " + form.getOnAfterPrintName() + ";\n";
        }
        form.firstLoad = false;
        script.append(form.getScript());
      }
    }
    // Resetting the processed flags lets the next render go through all the forms again.
    clearProcessedForms(uData, prefix);
    String FRM_SCRIPT = (String) req.getAttribute("FRM_SCRIPT");
    if (FRM_SCRIPT == null) {
      FRM_SCRIPT = "";
    }
    // Script already in the request comes first, so rendering the "E" and process prefixes one
    // after the other keeps both sets of functions.
    StringBuffer proyected = new StringBuffer(FRM_SCRIPT);
    proyected.append(script);
    proyected.append("\n<script language=\"javascript\">\n");
    proyected.append("\nvar saving = false;\n");
    proyected.append("function frmOnload" + prefix + "() {\n");
    proyected.append(onLoadScript);
    proyected.append("}\n");
    // Llamada a las funciones de submit
    proyected.append("function submitFormsData_" + prefix + "() {\n");
    // The submit function returns true at once while saving and otherwise only performs the
    // signature check.
    proyected.append("if(saving) { return true; }");
    proyected.append("if(!getRequiredToSignFields_" + prefix + "()) { return false; }\n");
    proyected.append("var boolContinue = true;\n");
    proyected.append("return !!(boolContinue);\n");
    proyected.append("}\n");
    // Llamada a las funciones del OnBeforePrint
    proyected.append("function beforePrintFormsData_" + prefix + "() {\n");
    proyected.append("var boolContinue = true;\n");
    proyected.append(onBeforePrintScript);
    proyected.append("return !!(boolContinue);\n");
    proyected.append("}\n");
    // Llamada a las funciones del OnAfterPrint
    proyected.append("function afterPrintFormsData_" + prefix + "() {\n");
    proyected.append("var boolContinue = true;\n");
    proyected.append(onAfterPrintScript);
    proyected.append("return !!(boolContinue);\n");
    proyected.append("}\n");
    // Llamada a las funciones de firma
    proyected.append("function getRequiredToSignFields_" + prefix + "() {\n");
    if (needsSignature) {
      proyected
          .append("if(signedOK!='true'){showMessage(MSG_REQ_SIGNATURE_FORM, GNR_TIT_WARNING, 'modalWarning'); return false;} else {return true;}");
    } else {
      proyected.append("return true;");
    }
    proyected.append("}\n");
    proyected.append("</script>\n");
    req.setAttribute("FRM_SCRIPT", proyected.toString());
    req.setAttribute("FRM_HTML_" + prefix, container.toString());
  }

  /**
   * Sorts the live form list in place by FormBean's natural order (the cast needs a List), then
   * returns the first form not yet processed after marking it processed; null means all are done.
   */
  public FormBean getNextUnprocessedForm(HttpServletRequestResponse uData, String prefix) {
    FormBean form = null;
    Collection<FormBean> forms = getForms(uData, prefix);
    if (forms != null) {
      Collections.sort((List<FormBean>) forms);
      for (FormBean aux : forms) {
        if (!aux.isProcessed()) {
          aux.setProcessed(true);
          form = aux;
          break;
        }
      }
    }
    return form;
  }

  public void clearProcessedForms(HttpServletRequestResponse uData, String prefix) {
    Collection<FormBean> forms = getForms(uData, prefix);
    if (forms != null) {
      for (FormBean aux : forms) {
        if (aux.isProcessed()) {
          aux.setProcessed(false);
        }
      }
    }
  }

  /**
   * The messages and static exception XML are escaped so the result can be embedded in a page as
   * text.
   */
  public String getExecutionExceptions(HttpServletRequestResponse uData) {
    AjaxXml ajaxXml = new AjaxXml();
    generateXmlMessages(uData, ajaxXml);
    generateXmlExceptionStatic(uData, ajaxXml);
    return com.st.util.StringUtil.escapeXML(ajaxXml.generate());
  }

  /**
   * A null prefix falls back to the "frmParent" parameter; "E" selects the entity forms, and every
   * other value selects the process forms.
   */
  public Collection<FormBean> getForms(HttpServletRequestResponse uData, String prefix) {
    if (prefix == null) {
      prefix = getParameterAsString(uData, "frmParent");
    }
    if ("E".equals(prefix)) {
      return entInstanceBean.getForms();
    }
    return proInstanceBean.getForms();
  }

  /**
   * Export the process list to Excel.
   *
   * @param uData
   * @throws DogmaException
   */
  public void generateListExcel(HttpServletRequestResponse uData, final WritableWorkbook cWB) throws DogmaException {
    // Writes the exported process list into the workbook, one row per instance, in red bold when
    // late, orange when in alert, otherwise plain. A new sheet named "title", "title_1" and so on
    // is started whenever the row index passes 65000, under the 65536-row limit of the xls format.
    // Each sheet repeats the header and freezes the rows above the data.
    UserData usrData = this.getUserData(uData);
    try {
      Integer labelSetId = usrData.getLabelSetId();
      Integer langId = usrData.getLangId();
      // Font para hacer el label de un color
      WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
      // Font para poner las conclusiones
      WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 10);
      titleFont.setBoldStyle(WritableFont.BOLD);
      titleFont.setUnderlineStyle(UnderlineStyle.SINGLE);
      WritableCellFormat headerFormat = new WritableCellFormat(titleFont);
      // Fuente para los títulos de resultado o resumen de búsqueda
      WritableFont fontSituation = new WritableFont(WritableFont.ARIAL, 10);
      WritableCellFormat fontResumenF = new WritableCellFormat(fontSituation);
      fontResumenF.setAlignment(Alignment.RIGHT);
      // Fuente para la fila con la información de los títulos de las columnas
      WritableFont headerCols = new WritableFont(WritableFont.ARIAL, 10);
      headerCols.setBoldStyle(WritableFont.BOLD);
      headerCols.setColour(Colour.RED);
      WritableFont fontOurg = new WritableFont(WritableFont.ARIAL, 10);
      fontOurg.setColour(Colour.ORANGE);
      // Formato para la fila con la información de los títulos de las columnas
      final WritableCellFormat fontResumenC = new WritableCellFormat();
      fontResumenC.setBackground(Colour.BLACK);
      // Housekeeping
      Collection<MonitorProcessVo> proList = getListToExport(uData);
      // An empty export still gets one sheet holding only the header.
      if (CollectionUtil.notEmpty(proList)) {
        WritableSheet sheet = null;
        int index = 0;
        int col = 0;
        int[] columnsView = new int[10];
        // Cols contains the length of every columns
        int row = 0;
        DateFormat hrFmtWhite = new DateFormat("dd/MM/yyyy HH:mm:ss.000");
        for (MonitorProcessVo uV : proList) {
          Label label = null;
          // True on the first row and after every 65000 data rows; the header is rewritten on each
          // new sheet.
          if (sheet == null || row > 65000) {
            row = 0;
            String titulo = LabelManager.getName(labelSetId, langId, "titMonTsk");
            if (index != 0) {
              titulo = titulo + "_" + Integer.toString(index);
            }
            sheet = cWB.createSheet(titulo, index);
            row = writeProcessSheetHeader(uData, labelSetId, langId, headerFormat, fontResumenF, fontResumenC, row, sheet);
            columnsView = updateColumnWidths(columnsView, sheet, row);
            row++;
            // Freezes everything above the first data row so the header stays visible while
            // scrolling.
            sheet.getSettings().setVerticalFreeze(row);
            index++;
          }
          // Fila activa
          col = 0;
          WritableFont fontRes = null;
          if (uV.isLate()) {
            fontRes = headerCols;
          } else if (uV.isInAlert()) {
            fontRes = fontOurg;
          } else {
            fontRes = font;
          }
          // ProInstance Register Number
          label = new Label(col++, row, uV.getProcessIdentification(), new WritableCellFormat(fontRes));
          sheet.addCell(label);
          // Process name
          label = new Label(col++, row, uV.getProTitle(), new WritableCellFormat(fontRes));
          sheet.addCell(label);
          // Process action
          String strPro = "";
          // Only action codes C, A and Z and status codes R, N and C get text in this sheet; other
          // codes leave the cell empty.
          if ("C".equals(uV.getProAction())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonProActCre");
          } else if ("A".equals(uV.getProAction())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonProActAlt");
          } else if ("Z".equals(uV.getProAction())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonProActCan");
          }
          label = new Label(col++, row, strPro, new WritableCellFormat(fontRes));
          sheet.addCell(label);
          // Process Status
          strPro = "";
          if ("R".equals(uV.getProInstStatus())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun");
          } else if ("N".equals(uV.getProInstStatus())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan");
          } else if ("C".equals(uV.getProInstStatus())) {
            strPro = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom");
          }
          label = new Label(col++, row, strPro, new WritableCellFormat(fontRes));
          sheet.addCell(label);
          // Process user name
          label = new Label(col++, row, uV.getProUserName(), new WritableCellFormat(fontRes));
          sheet.addCell(label);
          DateTime dateTime = new DateTime(col++, row, uV.getProInstCreateDate(), new WritableCellFormat(fontRes, hrFmtWhite));
          sheet.addCell(dateTime);
          // The end date cell is written only for finished instances, leaving column 6 empty for
          // running ones.
          if (uV.getProInstEndDate() != null) {
            // ProInst end date
            dateTime = new DateTime(col++, row, uV.getProInstEndDate(), new WritableCellFormat(fontRes, hrFmtWhite));
            sheet.addCell(dateTime);
          }
          columnsView = updateColumnWidths(columnsView, sheet, row);
          row++;
        }
        // Adjust column view
        for (col = 0; col < columnsView.length; col++) {
          sheet.setColumnView(col, columnsView[col]);
        }
      } else {
        WritableSheet sheet = cWB.createSheet(LabelManager.getName(labelSetId, langId, "titMonTsk"), 0);
        int row = writeProcessSheetHeader(uData, labelSetId, langId, headerFormat, fontResumenF, fontResumenC, 0, sheet);
        int[] columnsView = new int[10];
        // Cols contains the length of every columns
        columnsView = updateColumnWidths(columnsView, sheet, row);
      }
    } catch (WriteException e) {
      // jxl write errors are rethrown as DogmaException for the caller.
      throw new DogmaException(e);
    }
  }

  /**
   * Uses the default label set and language when there is no user. If the list query fails the
   * error is added as a message and null is returned.
   */
  public ByteArrayOutputStream generateMonitorProcessesPdf(HttpServletRequestResponse uData) {
    UserData usrData = this.getUserData(uData);
    Integer labelSetIdPDF = Parameters.DEFAULT_LABEL_SET;
    Integer languageIdPDF = Parameters.DEFAULT_LANG;
    if (usrData != null) {
      labelSetIdPDF = usrData.getLabelSetId();
      languageIdPDF = usrData.getLangId();
    }
    MonitorPDFGenerator pG = new MonitorPDFGenerator(labelSetIdPDF, languageIdPDF);
    ByteArrayOutputStream stream = null;
    try {
      stream = pG.generatePDFMonitorProcesses(getListToExport(uData), monitorFilter, true);
    } catch (DogmaException e) {
      addMessage(e.toString());
    }
    return stream;
  }

  /**
   * Builds the task export as CSV. The header and the fields follow the filter's showTask: 3 gives
   * twelve timing fields plus a closing process row, 0 gives the basic fields and the user, and
   * other values add event and event date. Every field, the last included, is followed by the
   * separator, and lines end with CRLF.
   */
  public StringBuffer generateTasksCsv(HttpServletRequestResponse uData) throws DogmaException {
    String separator = Parameters.CSV_FIELD_SEPARATOR;
    String END_OF_LINE = "\r\n";
    Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
    Integer langId = Parameters.DEFAULT_LANG;
    UserData usrData = this.getUserData(uData);
    if (usrData != null) {
      labelSetId = usrData.getLabelSetId();
      langId = usrData.getLangId();
    }
    StringBuffer reportRV = new StringBuffer();
    reportRV.append(LabelManager.getName(labelSetId, langId, "lblTskTit"));
    reportRV.append(separator);
    reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonPoolNom"));
    reportRV.append(separator);
    reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstSta"));
    reportRV.append(separator);
    reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatRea"));
    reportRV.append(separator);
    reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatEnd"));
    reportRV.append(separator);
    if (monitorFilter.getShowTask() != 3) {
      if (monitorFilter.getShowTask() != 0) {
        // Evento
        reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEve"));
        reportRV.append(separator);
        // Fecha
        reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyDay"));
        reportRV.append(separator);
      }
      // Usuario que ejecuta la acción
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonUsrLog"));
      reportRV.append(separator);
    } else {
      // Duración del proceso
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProDur"));
      reportRV.append(separator);
      // Duración estimada del proceso
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProDurEst"));
      reportRV.append(separator);
      // Desvío en la ejecución
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProDesEje"));
      reportRV.append(separator);
      // Fecha de inicio esperada
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProFecIniEsp"));
      reportRV.append(separator);
      // Desvio inicial
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProDesIni"));
      reportRV.append(separator);
      // Fecha final esperada
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"));
      reportRV.append(separator);
      // Desvio total
      reportRV.append(LabelManager.getName(labelSetId, langId, "lblMonProDesTot"));
      reportRV.append(separator);
    }
    reportRV.append(END_OF_LINE);

    if (CollectionUtil.notEmpty(proInstTasks)) {
      Date dateExpectedEnd;
      Date dINI = null;
      Date dFIN = null;
      Date previousEnd = null;
      Date dExpectedEnd = null;
      long totalRunGantt = 0;
      for (MonitorTaskVo monTraVo : proInstTasks) {
        // The previous task is looked up for every row, but only the mode-3 branch uses it.
        MonitorTaskVo mPITraRateVo = this.findPreviousTask(monTraVo);
        if (monitorFilter.getShowTask() == 3) {
          if (dINI == null) {
            dINI = monTraVo.getProEleInstDateReady();
            dFIN = dINI;
          }
          // Same chaining as buildGanttChart: expected start is the previous task's expected end,
          // else its real end, else this task's ready time; the values are written back so later
          // rows can chain on them.
          if (mPITraRateVo != null) {
            // Puede tener una fecha de finalización esperada
            if (mPITraRateVo.getExpectedEnd() != null) {
              previousEnd = mPITraRateVo.getExpectedEnd();
              monTraVo.setExpectedStart(previousEnd);
            } else {
              previousEnd = mPITraRateVo.getProEleInstDateEnd();
              monTraVo.setExpectedStart(previousEnd);
            }
          } else {
            previousEnd = monTraVo.getProEleInstDateReady();
            monTraVo.setExpectedStart(previousEnd);
          }
          // Calculo la fecha de fin esperada
          if (monTraVo.getTskMaxDuration() != null && monTraVo.getTskMaxDuration() != 0) {
            // Calculo el mínimo de duración para un ajuste correcto con la RAW Chart
            dExpectedEnd = DateUtil.addHour(previousEnd, monTraVo.getTskMaxDuration());
            monTraVo.setExpectedEnd(dExpectedEnd);
          } else {
            if (monTraVo.getProEleInstDateEnd() == null) {
              // Si no tiene aún terminado, el máximo es la fecha actual
              dExpectedEnd = new Date();
              monTraVo.setExpectedEnd(dExpectedEnd);
            } else {
              dExpectedEnd =
                  new Date(previousEnd.getTime() + (monTraVo.getProEleInstDateEnd().getTime() - monTraVo.getProEleInstDateReady().getTime()));
              monTraVo.setExpectedEnd(dExpectedEnd);
            }
          }
          // El máximo de gantt es el máximo devuelto y el finalizado real
          // Inicio elapsed
          Date dEnd = null;
          if (monTraVo.getProEleInstDateEnd() != null) {
            dEnd = monTraVo.getProEleInstDateEnd();
          } else {
            dEnd = new Date();
          }
          if (dFIN.before(dEnd)) {
            if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(monTraVo.getMonFor())) {
              dFIN = dEnd;
            }
          }
          // Tarea
          reportRV.append(DownloadUtil.fmtStr(monTraVo.getTskTitle()));
          reportRV.append(separator);
          // Grupo
          reportRV.append(DownloadUtil.fmtStr(monTraVo.getPoolName()));
          reportRV.append(separator);
          // Estado
          reportRV.append(DownloadUtil.fmtStr(LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom")));
          reportRV.append(separator);
          // Fecha de inicio
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getProEleInstDateReady()));
          reportRV.append(separator);
          // Fecha fin
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getProEleInstDateEnd()));
          reportRV.append(separator);
          // Duración
          reportRV.append(DownloadUtil.fmtStr((monTraVo.getDuration()).toString()));
          reportRV.append(separator);
          // Duración estimada
          reportRV.append(DownloadUtil.fmtStr(monTraVo.hourToString(monTraVo.getTskMaxDuration())));
          reportRV.append(separator);
          // Desvío en la ejecución
          reportRV.append(DownloadUtil.fmtStr((monTraVo.getDesvioEjecucion())));
          reportRV.append(separator);
          // Inicio esperado
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getExpectedStart()));
          reportRV.append(separator);
          // Desvío inicial
          reportRV.append(DownloadUtil.fmtStr((monTraVo.getDesvioInicial())));
          reportRV.append(separator);
          // Fin esperado
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getExpectedEnd()));
          reportRV.append(separator);
          // Desvío total
          reportRV.append(DownloadUtil.fmtStr((monTraVo.getDesvioTotal())));
          reportRV.append(separator);
        } else {
          // Tarea
          reportRV
              .append(DownloadUtil.fmtStr(monitorFilter.getShowTask() == 3 ? "" : monTraVo
                  .getTskTitle()));
          reportRV.append(separator);
          // Grupo
          reportRV.append(DownloadUtil.fmtStr(monTraVo.getPoolName()));
          reportRV.append(separator);
          // Estado
          reportRV.append(DownloadUtil.fmtStr(ProEleInstanceVo.ELE_STATUS_WAITING.equals(monTraVo.getProEleInstStatus())
              ? LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaWai") : ProEleInstanceVo.ELE_STATUS_READY.equals(monTraVo
              .getProEleInstStatus()) ? LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaRea") : ProEleInstanceVo.ELE_STATUS_ACQUIRED
              .equals(monTraVo.getProEleInstStatus()) ? LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaAcq")
              : ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(monTraVo.getProEleInstStatus()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstStaCom") : ProEleInstanceVo.ELE_STATUS_UNDO.equals(monTraVo.getProEleInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonProEleInstStaCom") : ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(monTraVo.getProEleInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonProEleInstStaCan") : ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(monTraVo.getProEleInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonProEleInstStaSki") : ""));
          reportRV.append(separator);

          // Fecha de inicio
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getProEleInstDateReady()));
          reportRV.append(separator);
          // Fecha fin
          reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getProEleInstDateEnd()));
          reportRV.append(separator);
          if (monitorFilter.getShowTask() != 3) {
            if (monitorFilter.getShowTask() != 0) {
              // Evento
              reportRV.append(DownloadUtil.fmtStr("T".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveCre") : "W".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveWai") : "R".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveRea") : "A".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveAcq") : "C".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveCom") : "U".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveCom") : "Z".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveCan") : "E".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveRel") : "S".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveSki") : "I".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveReg") : "X".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveEle") : "Y".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveDel") : "D".equals(monTraVo.getHtyEvent()) ? LabelManager.getName(labelSetId, langId,
                  "lblMonProEleInstHtyEveDea") : ""));
              reportRV.append(separator);
              // Fecha
              reportRV.append(DownloadUtil.fmtDateAMPM(monTraVo.getHtyDate()));
              reportRV.append(separator);
            }
            // Usuario que ejecuto
            reportRV.append(DownloadUtil.fmtStr((monTraVo.getUsrLogin())));
            reportRV.append(separator);
          }
        }
        reportRV.append(END_OF_LINE);
      }
      // The closing process row ends at the first ready time plus proMaxDur hours; when that is
      // zero or less it ends at the first ready time plus totalRunGantt, which this method never
      // increases.
      if (monitorFilter.getShowTask() == 3) {
        // Proceso
        if (getProMaxDur() != null && getProMaxDur() <= 0) {
          dateExpectedEnd = new Date(dINI.getTime() + totalRunGantt);
        } else {
          dateExpectedEnd = DateUtil.addHour(dINI, getProMaxDur());
        }
        // Tarea
        reportRV.append(DownloadUtil.fmtStr(LabelManager.getName(labelSetId, langId, "lblPro")));
        reportRV.append(separator);
        // Grupo
        reportRV.append(DownloadUtil.fmtStr(""));
        reportRV.append(separator);
        // Estado
        reportRV.append(DownloadUtil.fmtStr("R".equals(monProInstanceVo.getProInstStatus()) ? LabelManager.getName(
            labelSetId, langId, "lblMonInstProStaRun") : "N".equals(monProInstanceVo.getProInstStatus()) ? LabelManager
            .getName(labelSetId, langId, "lblMonInstProStaCan") : "C"
            .equals(monProInstanceVo.getProInstStatus()) ? LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom") : ""));
        reportRV.append(separator);
        // Fecha de inicio
        reportRV.append(DownloadUtil.fmtDateAMPM(dINI));
        reportRV.append(separator);
        // Fecha fin
        reportRV.append(DownloadUtil.fmtDateAMPM(dateExpectedEnd));
        reportRV.append(separator);
        // Duración
        reportRV.append(DownloadUtil.fmtStr(monProInstanceVo.getDuration()));
        reportRV.append(separator);
        // Duración estimada
        if (monProInstanceVo.getProMaxDuration() != null && monProInstanceVo.getProMaxDuration() > 0) {
          reportRV.append(DownloadUtil.fmtStr(monProInstanceVo.getDurationExpected()));
          reportRV.append(separator);
        } else {
          reportRV.append(DownloadUtil.fmtStr(""));
          reportRV.append(separator);
        }
        // Desvío en la ejecución
        reportRV.append(DownloadUtil.fmtStr((monProInstanceVo.getDesvio())));
        reportRV.append(separator);
        // Inicio esperado
        reportRV.append(DownloadUtil.fmtDateAMPM(dINI));
        reportRV.append(separator);
        // Desvío inicial
        reportRV.append(DownloadUtil.fmtStr(""));
        reportRV.append(separator);
        // Fin esperado
        reportRV.append(DownloadUtil.fmtDateAMPM(monProInstanceVo.getProInstEndDateExpected()));
        reportRV.append(separator);
        // Desvío total
        reportRV.append(DownloadUtil.fmtStr(""));
        reportRV.append(separator);
        reportRV.append(END_OF_LINE);
      }
    }
    return reportRV;
  }

  /**
   * Writes the loaded tasks into the workbook with the column set of the filter's showTask. It
   * splits sheets past 65000 rows and repeats the header on each, like generateListExcel. In mode
   * 3 a closing process row is added, and then column widths are set from the longest texts.
   */
  public void generateTasksExcel(HttpServletRequestResponse uData, final WritableWorkbook cWB) throws DogmaException {
    UserData usrData = this.getUserData(uData);
    try {
      Integer labelSetId = usrData.getLabelSetId();
      Integer langId = usrData.getLangId();
      // Font para hacer el label de un color
      WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
      // Font para poner las conclusiones
      WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 10);
      titleFont.setBoldStyle(WritableFont.BOLD);
      titleFont.setUnderlineStyle(UnderlineStyle.SINGLE);
      WritableCellFormat headerFormat = new WritableCellFormat(titleFont);
      // Fuente para los títulos de resultado o resumen de búsqueda
      WritableFont fontSituation = new WritableFont(WritableFont.ARIAL, 10);
      WritableCellFormat fontResumenF = new WritableCellFormat(fontSituation);
      fontResumenF.setAlignment(Alignment.RIGHT);
      // Fuente para la fila con la información de los títulos de las columnas
      WritableFont headerCols = new WritableFont(WritableFont.ARIAL, 10);
      headerCols.setBoldStyle(WritableFont.BOLD);
      headerCols.setColour(Colour.RED);
      WritableFont fontOurg = new WritableFont(WritableFont.ARIAL, 10);
      fontOurg.setColour(Colour.ORANGE);
      // Formato para la fila con la información de los títulos de las columnas
      WritableCellFormat fontResumenC = new WritableCellFormat();
      fontResumenC.setBackground(Colour.BLACK);
      // Housekeeping
      Collection<MonitorTaskVo> proInstSubTasks = this.getProInstTasks();
      MonitorProcessVo mPVo = this.getMonProInstanceVo();
      if (CollectionUtil.notEmpty(proInstSubTasks)) {
        WritableSheet sheet = null;
        int index = 0;
        int col = 0;
        int columnsView[] = null;
        // The tracked width array matches the column count of the mode: 8 with history, 6 plain,
        // 12 for timing.
        if (monitorFilter.getShowTask() != 3) {
          if (monitorFilter.getShowTask() != 0) {
            columnsView = new int[8];
          } else {
            columnsView = new int[6];
          }
        } else {
          columnsView = new int[12];
        }
        Date dateExpectedEnd;
        Date dateExpectedStart = null;
        Date dINI = null;
        Date dFIN = null;
        long totalRunGantt = 0;
        int row = 0;
        DateFormat hrFmtWhite = new DateFormat("dd/MM/yyyy HH:mm:ss.000");
        // Iterator to write data
        for (MonitorTaskVo mTraVo : proInstSubTasks) {
          MonitorTaskVo mPITraRateVo = this.findPreviousTask(mTraVo);
          if (sheet == null || row > 65000) {
            row = 0;
            String titulo = LabelManager.getName(labelSetId, langId, "titMonTsk");
            if (index != 0) {
              titulo = titulo + "_" + Integer.toString(index);
            }
            sheet = cWB.createSheet(titulo, index);
            row = writeTasksSheetHeader(labelSetId, langId, row, sheet, font, headerFormat, fontResumenF, fontResumenC);
            columnsView = updateColumnWidths(columnsView, sheet, row);
            row++;
            sheet.getSettings().setVerticalFreeze(row);
            index++;
          }
          // Fila activa
          Date dEnd = null;
          // Mode 3 repeats the expected start and end chain of buildGanttChart and writes all
          // twelve timing columns in the plain font.
          if (monitorFilter.getShowTask() == 3) {
            if (dINI == null) {
              dINI = mTraVo.getProEleInstDateReady();
              dFIN = dINI;
            }
            if (mPITraRateVo != null) {
              // Puede tener una fecha de finalización esperada
              if (mPITraRateVo.getExpectedEnd() != null) {
                dateExpectedStart = mPITraRateVo.getExpectedEnd();
                mTraVo.setExpectedStart(dateExpectedStart);
              } else {
                dateExpectedStart = mPITraRateVo.getProEleInstDateEnd();
                mTraVo.setExpectedStart(dateExpectedStart);
              }
            } else {
              dateExpectedStart = mTraVo.getProEleInstDateReady();
              mTraVo.setExpectedStart(dateExpectedStart);
            }

            // Calculo la fecha de fin esperada
            if (mTraVo.getTskMaxDuration() != null && mTraVo.getTskMaxDuration() != 0) {
              // Calculo el mínimo de duración para un ajuste correcto con la
              // RAW Chart
              dateExpectedEnd = DateUtil.addHour(dateExpectedStart, mTraVo.getTskMaxDuration());
              mTraVo.setExpectedEnd(dateExpectedEnd);
            } else {
              if (mTraVo.getProEleInstDateEnd() == null) {
                // Si no tiene aún terminado, el máximo es la fecha actual
                dateExpectedEnd = new Date();
                mTraVo.setExpectedEnd(dateExpectedEnd);
              } else {
                dateExpectedEnd =
                    new Date(dateExpectedStart.getTime()
                        + (mTraVo.getProEleInstDateEnd().getTime() - mTraVo.getProEleInstDateReady().getTime()));
                mTraVo.setExpectedEnd(dateExpectedEnd);
              }
            }
            // El máximo de gantt es el máximo devuelto y el finalizado real
            // Inicio elapsed
            if (mTraVo.getProEleInstDateEnd() != null) {
              dEnd = mTraVo.getProEleInstDateEnd();
            } else {
              dEnd = new Date();
            }
            if (dFIN.before(dEnd)) {
              if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(mTraVo.getMonFor())) {
                dFIN = dEnd;
              }
            }
            // Tarea
            Label label = new Label(0, row, mTraVo.getTskTitle(), new WritableCellFormat(font));
            sheet.addCell(label);
            // Grupo
            label = new Label(1, row, mTraVo.getPoolName(), new WritableCellFormat(font));
            sheet.addCell(label);
            // Estado
            label = new Label(2, row, LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"), new WritableCellFormat(font));
            sheet.addCell(label);
            // Fecha de inicio
            DateTime dateTime = new DateTime(3, row, mTraVo.getProEleInstDateReady(), new WritableCellFormat(DateFormats.FORMAT9));
            sheet.addCell(dateTime);
            // Fecha fin
            if (mTraVo.getProEleInstDateEnd() != null) {
              dateTime = new DateTime(4, row, mTraVo.getProEleInstDateEnd(), new WritableCellFormat(DateFormats.FORMAT9));
              sheet.addCell(dateTime);
            }
            // Duración
            label = new Label(5, row, mTraVo.getDuration().toString(), new WritableCellFormat(font));
            sheet.addCell(label);
            // Duración estimada
            label = new Label(6, row, mTraVo.hourToString(mTraVo.getTskMaxDuration()), new WritableCellFormat(font));
            sheet.addCell(label);
            // Desvío en la ejecución
            label =
                new Label(7, row, mTraVo.getDesvioEjecucion().toString(), new WritableCellFormat(font));
            sheet.addCell(label);
            // Inicio esperado
            dateTime = new DateTime(8, row, mTraVo.getExpectedStart(), new WritableCellFormat(DateFormats.FORMAT9));
            sheet.addCell(dateTime);
            // Desvío inicial
            label = new Label(9, row, mTraVo.getDesvioInicial().toString(), new WritableCellFormat(font));
            sheet.addCell(label);
            // Fin esperado
            dateTime = new DateTime(10, row, mTraVo.getExpectedEnd(), new WritableCellFormat(DateFormats.FORMAT9));
            sheet.addCell(dateTime);
            // Desvío total
            label = new Label(11, row, mTraVo.getDesvioTotal().toString(), new WritableCellFormat(font));
            sheet.addCell(label);

            columnsView = updateColumnWidths(columnsView, sheet, row);
          } else {
            // Fila activa
            WritableFont fontRes = null;
            // Outside mode 3, late tasks are written red bold and tasks in alert orange, as in the
            // process list sheet.
            if (mTraVo.isLate()) {
              fontRes = headerCols;
            } else if (mTraVo.isInAlert()) {
              fontRes = fontOurg;
            } else {
              fontRes = font;
            }
            // Tarea
            Label label = new Label(0, row, monitorFilter.getShowTask() == 3 ? "" : mTraVo
                .getTskTitle(), new WritableCellFormat(fontRes));
            sheet.addCell(label);
            // Grupo
            label = new Label(1, row, mTraVo.getPoolName(), new WritableCellFormat(fontRes));
            sheet.addCell(label);
            // Estado
            String strPro = "";
            if (ProEleInstanceVo.ELE_STATUS_WAITING.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaWai");
            } else if (ProEleInstanceVo.ELE_STATUS_READY.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaRea");
            } else if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaAcq");
            } else if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom");
            } else if (ProEleInstanceVo.ELE_STATUS_UNDO.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom");
            } else if (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCan");
            } else if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mTraVo.getProEleInstStatus())) {
              strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaSki");
            }
            label = new Label(2, row, strPro, new WritableCellFormat(fontRes));
            sheet.addCell(label);
            // Fecha de inicio
            DateTime dateTime = new DateTime(3, row, mTraVo.getProEleInstDateReady(), new WritableCellFormat(hrFmtWhite));
            sheet.addCell(dateTime);
            // Fecha fin
            if (mTraVo.getProEleInstDateEnd() != null) {
              dateTime = new DateTime(4, row, mTraVo.getProEleInstDateEnd(), new WritableCellFormat(hrFmtWhite));
              sheet.addCell(dateTime);
            }
            // The history columns are written when showTask is not 0, so events, event dates and
            // users fill columns 5 to 7; otherwise the user goes to column 5.
            if (monitorFilter.getShowTask() != 0) {
              strPro = "";
              if ("T".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCre");
              } else if ("W".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveWai");
              } else if ("R".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRea");
              } else if ("A".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveAcq");
              } else if ("C".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom");
              } else if ("U".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom");
              } else if ("Z".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCan");
              } else if ("E".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRel");
              } else if ("S".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveSki");
              } else if ("I".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveReg");
              } else if ("X".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveEle");
              } else if ("Y".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDel");
              } else if ("D".equals(mTraVo.getHtyEvent())) {
                strPro = LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDea");
              }
              label = new Label(5, row, strPro, new WritableCellFormat(fontRes));
              sheet.addCell(label);
              if (mTraVo.getHtyDate() != null) {
                dateTime = new DateTime(6, row, mTraVo.getHtyDate(), new WritableCellFormat(DateFormats.FORMAT9));
                sheet.addCell(dateTime);
              }
              label = new Label(7, row, (mTraVo.getUsrLogin()), new WritableCellFormat(fontRes));
              sheet.addCell(label);
            } else {
              label = new Label(5, row, (mTraVo.getUsrLogin()), new WritableCellFormat(fontRes));
              sheet.addCell(label);
            }
          }
          columnsView = updateColumnWidths(columnsView, sheet, row);
          row++;
        }
        if (monitorFilter.getShowTask() == 3) {
          // Proceso
          if (getProMaxDur() != null && getProMaxDur() <= 0) {
            dateExpectedEnd = new Date(dINI.getTime() + totalRunGantt);
          } else {
            dateExpectedEnd = DateUtil.addHour(dINI, getProMaxDur());
          }
          Label label = new Label(0, row, LabelManager.getName(labelSetId, langId, "lblPro"), new WritableCellFormat(font));
          sheet.addCell(label);
          // Grupo
          label = new Label(1, row, "", new WritableCellFormat(font));
          sheet.addCell(label);
          // Estado
          String proceStatus =
              "R".equals(mPVo.getProInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonInstProStaRun") : "N".equals(mPVo.getProInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonInstProStaCan") : "C".equals(mPVo.getProInstStatus()) ? LabelManager
                  .getName(labelSetId, langId, "lblMonInstProStaCom") : "";
          label = new Label(2, row, proceStatus, new WritableCellFormat(font));
          sheet.addCell(label);
          // Fecha de inicio
          DateTime dateTime = new DateTime(3, row, dINI, new WritableCellFormat(DateFormats.FORMAT9));
          sheet.addCell(dateTime);
          // Fecha fin
          dateTime = new DateTime(4, row, dateExpectedEnd, new WritableCellFormat(DateFormats.FORMAT9));
          sheet.addCell(dateTime);
          // Duración
          label = new Label(5, row, mPVo.getDuration(), new WritableCellFormat(font));
          sheet.addCell(label);
          // Duración estimada
          if (mPVo.getProMaxDuration() != null && mPVo.getProMaxDuration() > 0) {
            label = new Label(6, row, mPVo.getDurationExpected(), new WritableCellFormat(font));
            sheet.addCell(label);
          } else {
            label = new Label(6, row, "", new WritableCellFormat(font));
            sheet.addCell(label);
          }
          // Desvío en la ejecución
          label = new Label(7, row, mPVo.getDesvio(), new WritableCellFormat(font));
          sheet.addCell(label);
          // Inicio esperado
          dateTime = new DateTime(8, row, dINI, new WritableCellFormat(DateFormats.FORMAT9));
          sheet.addCell(dateTime);
          // Desvío inicial
          label = new Label(9, row, "", new WritableCellFormat(font));
          sheet.addCell(label);
          // Fin esperado
          if (mPVo.getProInstEndDateExpected() != null) {
            dateTime = new DateTime(10, row, mPVo.getProInstEndDateExpected(), new WritableCellFormat(DateFormats.FORMAT9));
            sheet.addCell(dateTime);
          }
          // Desvío total
          label = new Label(11, row, "", new WritableCellFormat(font));
          sheet.addCell(label);
          columnsView = updateColumnWidths(columnsView, sheet, row);
          row++;
        }
        // The status column starts at width 16, and a column is widened only where the tracked
        // text length is larger than its current width.
        sheet.setColumnView(2, 16);
        for (col = 0; col < columnsView.length; col++) {
          if (sheet.getColumnView(col).getSize() < columnsView[col]) {
            sheet.setColumnView(col, columnsView[col]);
          }
        }
      } else {
        // Without tasks the sheet holds only the header block.
        WritableSheet sheet = cWB.createSheet(LabelManager.getName(labelSetId, langId, "titMonTsk"), 0);
        int row = writeTasksSheetHeader(labelSetId, langId, 0, sheet, font, headerFormat, fontResumenF, fontResumenC);
        int[] columnsView = new int[10];
        // Cols contains the length of every columns
        columnsView = updateColumnWidths(columnsView, sheet, row);
      }
    } catch (WriteException e) {
      throw new DogmaException(e);
    }
  }

  /**
   * Builds the task PDF from the loaded tasks and instance data, using the default label set and
   * language when there is no user.
   */
  public ByteArrayOutputStream generateMonitorTaskPdf(HttpServletRequestResponse uData) {
    Integer labelSetIdPDF = Parameters.DEFAULT_LABEL_SET;
    Integer languageIdPDF = Parameters.DEFAULT_LANG;
    UserData usrData = this.getUserData(uData);
    if (usrData != null) {
      labelSetIdPDF = usrData.getLabelSetId();
      languageIdPDF = usrData.getLangId();
    }
    MonitorPDFGenerator pG = new MonitorPDFGenerator(labelSetIdPDF, languageIdPDF);
    ByteArrayOutputStream stream =
        pG.generatePDFProcessTasks(getProInstTasks(), getMonProInstanceVo(), monitorFilter, true);
    return stream;
  }

  public Object[] generateGantt(HttpServletRequestResponse uData) throws IOException, FontFormatException {
    // Type "R" selects the single-series real chart; any other value, "RH" or none included,
    // selects the planned-versus-real chart.
    if (ProcessesBean.GANTT_REAL.equals(getParameterAsString(uData, "type"))) {
      return buildRealGanttChart(uData);
    }
    return buildGanttChart(uData);
  }

  /**
   * Returns null whatever the state.
   */
  public Collection<CalendarVo> getCalendars() {
    return null;
  }

  public Integer getSelectedCalendar() {
    return null;
  }

  /**
   * Maps each form name to its title over the inherited form list; with duplicate names the last
   * form wins. Any exception is added as a message and an empty map is returned.
   */
  public HashMap<String, String> getFormNames(HttpServletRequest uDada) {
    try {
      HashMap<String, String> hash = new HashMap<String, String>();
      Collection<FormBean> form = this.getForms();
      if (form != null) {
        for (FormBean bean : form) {
          FormVo vo = bean.getFormDefinition();
          hash.put(vo.getFrmName(), vo.getFrmTitle());
        }
        return hash;
      }
      return new HashMap<String, String>();
    } catch (Exception e) {
      this.addMessage(e.getMessage());
      return new HashMap<String, String>();
    }
  }

  public String getJson() {
    // User data comes from the thread, not from a request argument, so this must run on a request
    // thread that has set it.
    UserData userData = ThreadData.getUserData();
    Integer environmentId = userData.getEnvironmentId();
    String labelSetId = userData.getStrLabelSetId();
    String jsonContent = null;
    try {
      jsonContent =
          getProInstJson(environmentId, getProInstId(), labelSetId, getProInstTasks(), isVisMonOrder(), isVisMonShuffle(), isVisMonDebug());
      // Every run of whitespace is removed from the text, including any inside values. On a
      // service error the stack trace is printed and null is returned.
      jsonContent = jsonContent.replaceAll("\\s+", "");
    } catch (DogmaException ex) {
      ex.printStackTrace();
    }
    return jsonContent;
  }

  public String getProInstJson(Integer envId, Integer proInstId, String labelSetId, Collection<MonitorTaskVo> mPITravoList, boolean order,
      boolean shuffle, boolean debug) throws DogmaException {
    return ProcessInstanceService.getInstance().exportMonitorTaskRows(envId, proInstId, labelSetId, mPITravoList, order, shuffle, debug);
  }

  public String getProInstXML(Integer envId, Integer proInstId, String labelSetId, Collection<MonitorTaskVo> mPITravoList, boolean order,
      boolean shuffle, boolean debug) throws DogmaException {
    return ProcessInstanceService.getInstance().exportMonitorTasks(envId, proInstId, labelSetId, mPITravoList, order, shuffle, debug);
  }

  /**
   * Computes the same bars as buildRealGanttChart, but keeps them as timeline events (title, ready
   * time, planned end) and stores the overall window. The window end is pushed out to the first
   * ready time plus proMaxDur hours when that is later. Tasks must be loaded, since the start text
   * is formatted from the first ready time.
   */
  public void setTimeBorders(HttpServletRequestResponse uData) {
    Date dINI = null;
    Date dFIN = null;
    Date forReadyDate = null;
    this.timeLineEvents = new ArrayList<TimeLineVo>();
    if (CollectionUtil.notEmpty(proInstTasks)) {
      for (MonitorTaskVo monTraVo : proInstTasks) {
        forReadyDate = monTraVo.getProEleInstDateReady();
        if (dINI == null) {
          dINI = forReadyDate;
          dFIN = dINI;
        }
        Date dEnd = null;
        if (monTraVo.getTskMaxDuration() != null && monTraVo.getTskMaxDuration() != 0) {
          dEnd = DateUtil.addHour(forReadyDate, monTraVo.getTskMaxDuration());
        } else if (monTraVo.getProEleInstDateEnd() == null) {
          dEnd = new Date();
        } else {
          dEnd = monTraVo.getProEleInstDateEnd();
        }
        Date dEndElapsedToDate = null;
        if (monTraVo.getProEleInstDateEnd() != null) {
          dEndElapsedToDate = monTraVo.getProEleInstDateEnd();
        } else {
          dEndElapsedToDate = new Date();
        }
        if (!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(monTraVo.getMonFor())) {
          if (dFIN.before(dEnd)) {
            dFIN = dEnd;
          }
          if (dFIN.before(dEndElapsedToDate)) {
            dFIN = dEndElapsedToDate;
          }
        }
        Task task = new Task(monTraVo.getTskTitle(), new SimpleTimePeriod(forReadyDate, dEnd));
        double dVal =
            (dEndElapsedToDate.getTime() - monTraVo.getProEleInstDateReady().getTime()) * 1.0 / ((dEnd.getTime() - forReadyDate.getTime()) * 1.0);
        task.setPercentComplete(dVal);
        this.timeLineEvents.add(new TimeLineVo(monTraVo, monTraVo.getTskTitle(), forReadyDate, dEnd));
      }
      if (getProMaxDur() != null && getProMaxDur() > 0) {
        // El alcance maximo es el maximo entre esto y el ultimo fin de hecho
        Date svdEnd = DateUtil.addHour(dINI, getProMaxDur());
        if (dFIN.before(svdEnd)) {
          dFIN = svdEnd;
        }
      }
    }
    this.startTimeline = dINI;
    this.endTimeline = dFIN;

    // The pattern uses GMT plus a literal " GMT" suffix, so the client can parse the text as a
    // fixed-zone time.
    final SimpleDateFormat sdfAM_PM = new SimpleDateFormat();
    sdfAM_PM.setTimeZone(new SimpleTimeZone(0, "GMT"));
    sdfAM_PM.applyPattern("MMM dd yyyy HH:mm:ss");

    this.strStartTimeline = sdfAM_PM.format(startTimeline) + " GMT";

  }

  /**
   * Emits one "event" element per timeline entry with GMT start and end texts and the title.
   * isDuration is false when both texts match to the second. Entries that are not subprocesses
   * carry a taskInfo link with their element instance id as content, so the client can open their
   * details.
   */
  public void getTimelineEvents(HttpServletRequestResponse uData) {
    final SimpleDateFormat sdfAM_PM = new SimpleDateFormat();
    sdfAM_PM.setTimeZone(new SimpleTimeZone(0, "GMT"));
    sdfAM_PM.applyPattern("MMM dd yyyy HH:mm:ss");

    final String baseUrl =
        "/" + BasicAction.getLastUrlCalled(uData) + ".run?action=taskInfo&tabId=" + getTabId(uData);

    Xml uTA = new Xml("data");
    Xml aux = null;
    String start, end, title, src;
    for (TimeLineVo tLVo : this.timeLineEvents) {
      aux = new Xml("event");
      start = sdfAM_PM.format(tLVo.getStart()) + " GMT";
      end = sdfAM_PM.format(tLVo.getEnd()) + " GMT";
      title = tLVo.getTitle();
      aux.addProperty("start", (Object) start);
      aux.addProperty("end", (Object) end);
      aux.addProperty("title", (Object) title);
      aux.addProperty("isDuration", Boolean.valueOf(!start.equals(end)));
      if (!tLVo.getmPITVo().isForSubProcess()) {
        src = baseUrl + "&proEleInstId=" + tLVo.getmPITVo().getProEleInstId();
        aux.setContent(src);
      }
      uTA.addChild(null, aux);
    }
    String auxStr = uTA.generate();
    // Everything before "<data>" in the generated text is cut, so the attribute holds only the
    // data element.
    auxStr = auxStr.substring(auxStr.indexOf("<data>"), auxStr.length());
    uData.getRequest().setAttribute("ajaxXml", auxStr);
  }

  /**
   * Prepare content for task info window in timeline.
   *
   * @param uData HttpServletRequestResponse
   * @throws DogmaException
   */
  public void taskInfo(HttpServletRequestResponse uData) throws DogmaException {
    // Loads one task by the "proEleInstId" parameter and shows pool, status, ready and end dates
    // and executing user as lines of a form. If no task is found the load is built with a null
    // form.
    UserData uD = getUserData(uData);
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
        + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    Integer proEleInstId = getParameterAsInteger(uData, "proEleInstId");
    MonitorTaskVo mPITraVo = null;
    mPITraVo = CoreFacade.getInstance().getMonitorTasksTask(uD.getEnvironmentId(), proEleInstId);
    AjaxForm aForm = null;
    if (mPITraVo != null) {
      aForm = new AjaxForm(mPITraVo.getTskTitle());
      // Group
      aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uD.getStrLabelSetId(), "lblMonPoolNom") + ": "
          + mPITraVo.getPoolName()));
      // State
      if (mPITraVo.getProEleInstStatus() != null) {
        aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uD.getStrLabelSetId(), "lblMonProEleInstSta") + ": "
            + this.getTaskStatusLabel(mPITraVo)));
      }
      // Ready Date
      aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uD.getStrLabelSetId(), "lblMonProEleInstDatRea") + ": "
          + ApiaTranslator.getDate(mPITraVo.getProEleInstDateReady(), format)));
      // End Date
      aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uD.getStrLabelSetId(), "lblMonProEleInstDatEnd") + ": "
          + ApiaTranslator.getDate(mPITraVo.getProEleInstDateEnd(), format)));
      // User that has executed task
      aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(uD.getStrLabelSetId(), "lblMonUsrLog") + ": "
          + (mPITraVo.getUsrLogin() != null ? mPITraVo.getUsrLogin() : "")));
    }
    AjaxXml aXml = new AjaxXml(new AjaxLoad(aForm, true));
    uData.getRequest().setAttribute("ajaxXml", aXml.generate());
  }

  /**
   * Prepera data to display in process details.
   *
   * @param uData HttpServletRequestResponse
   * @param fromList if called from the list
   * @return code
   */
  public boolean prepareProcessDetails(HttpServletRequestResponse uData, boolean fromList) {
    // Opens the read-only details of a process instance taken from the first id part. It builds
    // both beans in information mode, loads the forms of the process and all its subprocesses,
    // then fires the process and the entity monitor events. It returns false when the instance is
    // not found or a service call fails.
    UserData uD = getUserData(uData);
    String strId = getParameterAsString(uData, "id");
    String[] ids = StringUtil.split(strId, "_");
    Integer proInstId = null;
    // Marca el elemento como seleccionado si me viene de tareas monitor
    if (BooleanUtils.isTrue(getParameterAsBoolean(uData, "markSelected"))) {
      resetSelected();
      addSelected(strId);
    }
    proInstId = Integer.valueOf(ids[0]).intValue();
    try {
      // Dropping the old executionVo makes getEventData build a fresh one for this view.
      this.executionVo = null;
      this.proInstanceBean = new ProInstanceBean(this);
      this.proInstanceBean.initBean(uData, null, null, proInstId, null);
      this.proInstanceBean.setForInformation(true);
      if (proInstanceBean.getProcInstance() == null) {
        return false;
      }
      // Initialize entity instance
      this.entInstanceBean = new EntInstanceBean(this);
      this.entInstanceBean.setForInformation(true);
      this.entInstanceBean.initView(uData, this.proInstanceBean.getProcInstance().getBusEntInstId(), null);
      this.proInstanceBean.setForInformation(true);
    
      // currentElement must be null before the form loaders run, so they use the per-subprocess
      // monitor forms.
      currentElement = null;
      // load forms
      Collection<ProcessVo> subProcesses = collectSubProcesses(uData, this.proInstanceBean.getProcess());
      this.setEntityForms(subProcesses, uD);
      this.setProcessForms(subProcesses, uD);

      EventVo event = new EventVo();
      event.setEvtId(EventVo.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
      event.setEvtSource(this.proInstanceBean.getProcInstance());
      // The events fire after the forms are loaded, so forms they queue are added on top of the
      // standard ones.
      fireEvent(event, uD);

      event.setEvtId(EventVo.EVENT_MONITOR_VIEW_ENTITY_DETAILS);
      event.setEvtSource(this.entInstanceBean.getCompEntity().getEntInstanceVo());
      fireEvent(event, uD);
      // Set position and navigation vars
      proInstanceBean.getProcess().setLanguage(uD.getLangId());
      TranslationManager.setTranslationByNumber(proInstanceBean.getProcess());
      // The heading is built after translating the process definition into the user's language.
      proNameDetails = proInstanceBean.getProcess().getProTitle() + " - " + proInstanceBean.getProcInstance().getIdentification();
      this.fromProcessDetails = fromList;
      this.fromSubProcessDetails = !fromList;
      return true;
    } catch (DogmaException e) {
      this.fromProcessDetails = false;
      this.fromSubProcessDetails = false;
      addMessage(e);
      return false;
    }
  }

  /**
   * Prepera data to display in task details.
   *
   * @param uData HttpServletRequestResponse
   * @return code
   */
  public boolean prepareTaksDetails(HttpServletRequestResponse uData) {
    // Opens the details of one task from a task row id made by buildRowId: element instance,
    // instance, process and version ids, and the end time when there are six parts. A -1 end time
    // means no date. The row is always marked selected, and both beans get the date as
    // monitoringDate.
    UserData uD = getUserData(uData);
    String strId = getParameterAsString(uData, "id");
    String[] ids = StringUtil.split(strId, "_");
    Integer proEleInstId = null;
    Integer proInstId = null;
    Integer proId = null;
    Integer proVerId = null;
    // Marca el elemento como seleccionado si me viene de tareas monitor
    resetSelected();
    addSelected(strId);
    proEleInstId = Integer.valueOf(ids[0]).intValue();
    proInstId = Integer.valueOf(ids[1]).intValue();
    proId = Integer.valueOf(ids[2]).intValue();
    proVerId = Integer.valueOf(ids[3]).intValue();
    Date monitoringDate = null;
    if (ids.length == 6) {
      Long time = Long.valueOf(ids[5]);
      if (time != -1) {
        monitoringDate = new Date(time);
      }
    }

    try {
      // Initialize process instance
      this.proInstanceBean = new ProInstanceBean(this);
      this.proInstanceBean.initBean(uData, proId, proVerId, proInstId, monitoringDate);
      // Hago esto para que no se vea lo que se cargó antes; porque se
      // está en monitoreo
      this.proInstanceBean.setForInformation(true);
      // initialize entity instance
      this.entInstanceBean = new EntInstanceBean(this);
      this.entInstanceBean.initView(uData, this.proInstanceBean.getProcInstance().getBusEntInstId(), monitoringDate);
      this.entInstanceBean.setForInformation(true);

      // load forms
      this.currentElement =
          ProcessExecutionService.getInstance().findExtProEleInstance(uD.getEnvironmentId(), proInstId, proEleInstId);
      // currentElement is read here without a null check, so the element must exist for the given
      // ids.
      taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());
      taskVo.setCustomCSSPath(uD.getUserStyle());
      // The element-specific loaders are used because currentElement is set, unlike the process
      // details view.
      this.loadEntityFormBeans(uD);
      this.loadProcessFormBeans(uD);
      this.fromViewTaskDetails = true;
      
      EventVo event = new EventVo();
      event.setEvtId(EventVo.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
      event.setEvtSource(this.proInstanceBean.getProcInstance());
      fireEvent(event, uD);

      event.setEvtId(EventVo.EVENT_MONITOR_VIEW_ENTITY_DETAILS);
      event.setEvtSource(this.entInstanceBean.getCompEntity().getEntInstanceVo());
      fireEvent(event, uD);
    } catch (DogmaException e) {
      addMessage(e);
      this.fromViewTaskDetails = false;
      return false;
    }
    return true;
  }

  /**
   * Check if it is a subprocess.
   * @param uData HttpServletRequestResponse
   */
  public boolean isSubProcessSelected(HttpServletRequestResponse uData) {
    // The fifth id part is the monitor kind written by buildRowId, so this expects a task row id.
    String strId = getParameterAsString(uData, "id");
    String[] ids = StringUtil.split(strId, "_");
    String forStr = null;
    forStr = ids[4];
    return MonitorTaskVo.isForSubProcess(forStr);
  }

  /**
   * Collects process title, instance number, entity title and entity number, and returns a client
   * call openMonDocument with the four values as quoted JavaScript strings. On a service error
   * only the messages are returned.
   */
  public AjaxXml getProcessInfoForMonDocument(HttpServletRequestResponse uData) {
    AjaxXml aXml = new AjaxXml();
    try {
      UserData uD = getUserData(uData);
      String strId = getParameterAsString(uData, "id");
      String[] ids = StringUtil.split(strId, "_");
      Integer proInstId = Integer.valueOf(ids[0]);
      MonitorProcessVo mPVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(uD.getEnvironmentId(), proInstId);
      // Process Title
      String proTitle = mPVo.getProTitle();
      // Process Instance Number
      String proInstNumber = mPVo.getProcessIdentification();
      // Entity Title
      BusEntInstanceVo entInstVo = CoreFacade.getInstance().getBusEntInstance(uD.getEnvironmentId(), mPVo.getBusEntInstId(), uD);
      Integer busEntId = entInstVo.getBusEntId();
      String strBusEntTitle = CoreFacade.getInstance().getBusEntity(uD.getEnvironmentId(), busEntId).getBusEntTitle();
      // Entity Number
      String strBusEntIdentification =
          BusEntInstanceVo.getEntityIdentification(entInstVo.getBusEntInstNamePre(), entInstVo.getBusEntInstNameNum(), entInstVo
              .getBusEntInstNamePos());

      AjaxFunction aFun =
          new AjaxFunction("openMonDocument(" + "\'" + toJsStringContent(proTitle) + "\'" + "," + "\'" + toJsStringContent(proInstNumber) + "\'"
              + "," + "\'" + toJsStringContent(strBusEntTitle) + "\'" + "," + "\'" + toJsStringContent(strBusEntIdentification) + "\'" + ")");

      aXml = new AjaxXml(new AjaxLoad(aFun));
    } catch (DogmaException e) {
      processException(uData, e);
    }
    generateXmlMessages(uData, aXml);
    return aXml;
  }

  private static String toJsStringContent(String value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\':
          sb.append("\\\\");
          break;
        case '\'':
          sb.append("\\'");
          break;
        case '"':
          sb.append("\\\"");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '<':
        case '>':
        case '&':
          sb.append(String.format("\\x%02X", (int) c));
          break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04X", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  // Getters and setters.
  public String getCount() {
    // Export amount chosen in the download dialog; "all" exports every row, any other value
    // exports the current page.
    return exportCount;
  }

  public void setCount(String count) {
    exportCount = count;
  }

  public boolean getFromList() {
    return fromList;
  }

  public void setFromList(boolean fromList) {
    this.fromList = fromList;
  }

  public boolean isFromSub() {
    return fromSub;
  }

  public void setFromSub(boolean fromSub) {
    this.fromSub = fromSub;
  }

  public LinkedList<Object[]> getProcesses() {
    return processes;
  }

  public boolean isBack() {
    return back;
  }

  public void setBack(boolean back) {
    this.back = back;
  }

  public Integer getProInstId() {
    return proInstId;
  }

  public Integer getProMaxDur() {
    return proMaxDur;
  }

  public Collection<MonitorTaskVo> getProInstTasks() {
    return proInstTasks;
  }

  /**
   * Cargo el listado de tareas
   *
   * @param request
   */
  public Collection<MonitorTaskVo> getProInstTasks(HttpServletRequest request) {
    // Asks for the plain task list (mode 0) of the instance held by proInstanceBean, ignoring the
    // showTask value in the request. It returns null when that bean has no instance id or the
    // service fails.
    Collection<MonitorTaskVo> proInstSubTasks = null;
    try {
      if (this.proInstanceBean.getProInstId() != null) {
        MonitorProcessFilterVo ufAux = new MonitorProcessFilterVo();
        ufAux.init(request);
        ufAux.setShowTask(0);
        proInstSubTasks =
            CoreFacade.getInstance().getMonitorTasksProcessInstanceTasks(getUserData(request).getEnvironmentId(),
                this.proInstanceBean.getProInstId(), ufAux.getShowTask());
      }
    } catch (DogmaException e) {
      this.addMessage(e);
    }
    return proInstSubTasks;
  }

  public MonitorProcessVo getMonProInstanceVo() {
    return monProInstanceVo;
  }

  public int getShow() {
    return show;
  }

  public void setShow(int show) {
    this.show = show;
  }

  public MonitorProcessFilterVo getuFilter() {
    return monitorFilter;
  }

  public boolean isAdd() {
    return add;
  }

  public void setAdd(boolean add) {
    this.add = add;
  }

  public MonitorProcessVo getVo() {
    return monitorProcessVo;
  }

  public void setVo(MonitorProcessVo vo) {
    this.monitorProcessVo = vo;
  }

  public boolean isShowBackButton() {
    return showBackButton;
  }

  public boolean isVisMonDebug() {
    return visMonDebug;
  }

  public boolean isVisMonShuffle() {
    return visMonShuffle;
  }

  public boolean isVisMonOrder() {
    return visMonOrder;
  }

  public void setVisMonDebug(boolean visMonDebug) {
    this.visMonDebug = visMonDebug;
  }

  public void setVisMonShuffle(boolean visMonShuffle) {
    this.visMonShuffle = visMonShuffle;
  }

  public void setVisMonOrder(boolean visMonOrder) {
    this.visMonOrder = visMonOrder;
  }

  public Date getStartTimeline() {
    return startTimeline;
  }

  public Date getEndTimeline() {
    return endTimeline;
  }

  public String getStrStartTimeline() {
    return strStartTimeline;
  }

  public boolean isFromQueryProcessMonitor() {
    return fromQueryProcessMonitor;
  }

  public void setFromQueryProcessMonitor(boolean fromQueryProcessMonitor) {
    this.fromQueryProcessMonitor = fromQueryProcessMonitor;
  }

  public boolean isFromQueryTaskMonitor() {
    return fromQueryTaskMonitor;
  }

  public void setFromQueryTaskMonitor(boolean fromQueryTaskMonitor) {
    this.fromQueryTaskMonitor = fromQueryTaskMonitor;
  }
  
  public boolean getCanShowOptions() {
    return canShowOptions;
  }
  
  public void setCanShowOptions(boolean canShowOptions) {
    this.canShowOptions = canShowOptions;
  }
  
  public boolean isFromTaskMonitor() {
    return fromTaskMonitor;
  }

  public EntInstanceBean getEntInstanceBean() {
    return entInstanceBean;
  }

  public ProInstanceBean getProInstanceBean() {
    return proInstanceBean;
  }

  public ExtProEleInstanceVo getCurrentElement() {
    return currentElement;
  }

  public boolean isFromViewTaskDetails() {
    return fromViewTaskDetails;
  }

  public void setFromViewTaskDetails(boolean fromViewTaskDetails) {
    this.fromViewTaskDetails = fromViewTaskDetails;
  }

  public String getProNameDetails() {
    return proNameDetails;
  }

  public boolean isFromProcessDetails() {
    return fromProcessDetails;
  }

  public boolean isFromSubProcessDetails() {
    return fromSubProcessDetails;
  }

  public void setFromSubProcessDetails(boolean fromSubProcessDetails) {
    this.fromSubProcessDetails = fromSubProcessDetails;
  }

  public String getLastId() {
    return lastId;
  }

  public void setLastId(String lastId) {
    this.lastId = lastId;
  }

  public TaskVo getTaskVo() {
    return taskVo;
  }
  
  /**
   * Returns the documents of the process definition held by proInstanceBean; on a service error
   * the error is recorded and an empty list is returned.
   */
  public Collection<DocumentVo> getProcessDocuments(HttpServletRequest aData) {
    UserData uD = getUserData(aData);
    Integer envId = uD.getEnvironmentId();
    try {
      return DocumentService.getInstance().getDocumentsForEntity(envId, proInstanceBean.getProcess(), uD);
    } catch (DogmaException e) {
      addMessage(e);
    }
    return new ArrayList<DocumentVo>();
    
  }
  
  /**
   * With no current element, as in the process details view, the list is empty; otherwise the task
   * definition is loaded again and its documents returned.
   */
  public Collection<DocumentVo> getTaskDocuments(HttpServletRequest aData) {
    UserData uD = getUserData(aData);
    Integer envId = uD.getEnvironmentId();
    try {
      if (currentElement == null) {
        return new ArrayList<DocumentVo>();
      }
      TaskVo taskVo = CoreFacade.getInstance().getTask(envId, currentElement.getTskId());
      return DocumentService.getInstance().getDocumentsForEntity(envId, taskVo, uD);
    } catch (DogmaException e) {
      addMessage(e);
    }
    return new ArrayList<DocumentVo>();
    
  }
  
  /**
   * Collects documents from the process forms whose condition still holds, keeping the first
   * document seen per document id. The result is a map's values, so no order is kept.
   */
  public Collection<DocumentVo> getFormDocuments(HttpServletRequest request) {
    try {
      Collection<FormVo> forms = this.completeProcessForms;
      UserData aData = getUserData(request);
      Integer envId = aData.getEnvironmentId();
      if (forms != null) {
        HashMap<Integer, DocumentVo> hash = new HashMap<Integer, DocumentVo>();
        Collection<DocumentVo> formDocuments;
        for (FormVo form : forms) {
          // Verifico que se cumpla la condición antes de ponerlo en el grid
          if (form.getFrmCondSql() == null
              || CoreFacade.getInstance().executeCondition(aData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(),
                  currentElement != null ? currentElement.getProInstId() : proInstanceBean.getProInstId(), aData.getUserId(), "", "", entInstanceBean.getCompEntity(),
                  proInstanceBean.getCompProcess())) {
            formDocuments = DocumentService.getInstance().getDocumentsForEntity(envId, form, aData);
            if (formDocuments != null) {
              for (DocumentVo document : formDocuments) {
                if(hash.get(document.getDocId()) == null) {
                  hash.put(document.getDocId(), document);
                }
              }
            }
          }
        }
        return hash.values();
      } else {
        return new ArrayList<DocumentVo>();
      }
    } catch (DogmaException e) {
      this.addMessage(e);
    }
    return new ArrayList<DocumentVo>();
    
  }
  
  /**
   * Opens the change-dates dialog for the ";"-separated row ids in "id": each row is marked
   * selected and its instance loaded and grouped by process id. The XML lists every process title
   * and, per instance, its number, creation date and warning and overdue dates split into date and
   * hour:minute fields. The loaded instances are kept in hashTempDatesToUpdate for
   * confirmChangeDateModal.
   */
  public void startChangeDateModal(HttpServletRequestResponse uData) {
    String format = EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtDate")
                    + " " + EnvParameters.getEnvParameter(getUserData(uData).getEnvironmentId(), "prmtEnvFmtTime");
    UserData uD = getUserData(uData);
    String[] ids = StringUtil.split(getParameterAsString(uData, "id"), ";");
    Xml xml = new Xml("result");
    xml.setMainTag(true);
    HashMap<Integer, HashMap<Integer, MonitorProcessVo>> hashMonProToUpdate = new HashMap<Integer, HashMap<Integer, MonitorProcessVo>>();
    hashTempDatesToUpdate = new HashMap<Integer, MonitorProcessVo>();
    resetSelected();
    
    String sHr = null;
    sHr = String.valueOf(Parameters.TIME_SEPARATOR);
    if (sHr == null) {
      sHr = ":";
    }
    try {
      Integer key = null, proInstId;
      HashMap<Integer, MonitorProcessVo> hInst;
      String[] sInstIds;
      MonitorProcessVo mPVo;
      for (String instIds : ids) {
        addSelected(instIds);
        sInstIds = StringUtil.split(instIds, "_");
        proInstId = Integer.valueOf(sInstIds[0]);
        mPVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(uD.getEnvironmentId(), proInstId);
        if (mPVo != null) {
          key = mPVo.getProId();
          hInst = hashMonProToUpdate.get(key);
          if (hInst == null) {
            hInst = new HashMap<Integer, MonitorProcessVo>();
          }
          hInst.put(proInstId, mPVo);
          hashMonProToUpdate.put(key, hInst);
        }
      }
      ProcessVo proVo;
      if (CollectionUtil.notEmpty(hashMonProToUpdate)) {
        for (Integer mKey : hashMonProToUpdate.keySet()) {
          Xml xmlXX = new Xml("process");
          MonitorProcessVo mPInstVo;
          proVo = CoreFacade.getInstance().getProcess(uD.getEnvironmentId(), mKey, null);
          xmlXX.addProperty("title", (Object) com.st.util.StringUtil.escapeHTML(proVo.getProTitle()));
          xml.addChild(xmlXX);
          for (Integer proIns : hashMonProToUpdate.get(mKey).keySet()) {
            mPInstVo = hashMonProToUpdate.get(mKey).get(proIns);
            hashTempDatesToUpdate.put(proIns, mPInstVo);
            Xml xml1 = new Xml("instance");
            xml1.addProperty("proInstId", mPInstVo.getProInstId());
            xml1.addProperty("regNumber", (Object) mPInstVo.getProcessIdentification());
            xml1.addProperty("create", (Object) ApiaTranslator.getDate(mPInstVo.getProInstCreateDate(), format));
            String[] dateCal = null;
            if (mPInstVo.getProInstWarnDate() != null) {
              try {
                // The date text is split at the space into date and time parts; the time is then
                // split on the separator and only hour and minute are sent back, so seconds are
                // dropped.
                dateCal = StringUtil.split(DateUtil.dateToString(mPInstVo.getProInstWarnDate(), '/', true), " ");
              } catch (DateFormatException e) {
                dateCal = null;
              }
            }
            xml1.addProperty("warnDte", dateCal != null ? (Object) dateCal[0] : "");
            // Split the time part into hour and minutes
            if (dateCal != null && dateCal[1] != null) {
              dateCal = StringUtil.split(dateCal[1], sHr);
            }
            xml1.addProperty("warnHr", dateCal != null ? (Object) (dateCal[0] + sHr + dateCal[1]) : "");
            dateCal = null;
            if (mPInstVo.getProInstOverdueDate() != null) {
              try {
                dateCal = StringUtil.split(DateUtil.dateToString(mPInstVo.getProInstOverdueDate(), '/', true), " ");
              } catch (DateFormatException e) {
                dateCal = null;
              }
            }

            xml1.addProperty("overDte", dateCal != null ? (Object) dateCal[0] : "");
            if (dateCal != null && dateCal[1] != null) {
              dateCal = StringUtil.split(dateCal[1], sHr);
            }
            xml1.addProperty("overHr", dateCal != null ? (Object) (dateCal[0] + sHr + dateCal[1]) : "");
            xmlXX.addChild(xml1);
          }
        }
      }
      uData.getRequest().setAttribute("ajaxXml", xml.generate());
    } catch (DogmaException e) {
      processException(uData, e);
    }
  }

  /**
   * Applies the posted dates to each instance from startChangeDateModal and saves them all in one
   * call. "wd_<id>"/"wh_<id>" give the warning date and clock, and "od_<id>"/"oh_<id>" the overdue
   * ones. An empty clock means 00:00, and a missing date sets that date to null. Example: "wh_42"
   * = "9:30" sets 09:30 on the posted warning day.
   */
  public AjaxXml confirmChangeDateModal(HttpServletRequestResponse uData) {
    UserData uD = getUserData(uData);
    Date dt;
    String[] clk;
    MonitorProcessVo mPVo;
    AjaxXml aXml = new AjaxXml();
    String sHr = null;
    sHr = String.valueOf(Parameters.TIME_SEPARATOR);
    if (sHr == null) {
      sHr = ":";
    }
    try {
      // With nothing loaded by startChangeDateModal no update runs and only messages are returned.
      if (CollectionUtil.notEmpty(hashTempDatesToUpdate)) {
        for (Integer keyI : hashTempDatesToUpdate.keySet()) {
          mPVo = hashTempDatesToUpdate.get(keyI);
          mPVo.setEnvId(uD.getEnvironmentId());
          String keyStr = String.valueOf(keyI);
          dt = getParameterAsFormatedDate(uData, "wd_" + keyStr);
          if (dt != null) {
            String clockStr = getParameterAsString(uData, "wh_" + keyStr);
            if (StringUtil.isEmpty(clockStr)) {
              clockStr = "00" + sHr + "00";
            }
            clk = StringUtil.split(clockStr, sHr);
            Calendar cal = new GregorianCalendar();
            cal.setTime(dt);
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clk[0]));
            cal.set(Calendar.MINUTE, Integer.valueOf((clk[1])));
            dt = cal.getTime();
          }
          mPVo.setProInstWarnDate(dt);
          dt = getParameterAsFormatedDate(uData, "od_" + keyStr);
          if (dt != null) {
            String clockStr = getParameterAsString(uData, "oh_" + keyStr);
            if (StringUtil.isEmpty(clockStr)) {
              clockStr = "00" + sHr + "00";
            }
            clk = StringUtil.split(clockStr, sHr);
            Calendar cal = new GregorianCalendar();
            cal.setTime(dt);
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(clk[0]));
            cal.set(Calendar.MINUTE, Integer.valueOf((clk[1])));
            dt = cal.getTime();
          }
          mPVo.setProInstOverdueDate(dt);
        }
        CoreFacade.getInstance().updateProInstancesDates(hashTempDatesToUpdate.values(), uD.getUserId());
        aXml = new AjaxXml(new AjaxLoad(new AjaxFunction("updateDatesOk")));
      }
    } catch (DogmaException e) {
      processException(uData, e);
    }
    generateXmlMessages(uData, aXml);
    return aXml;
  }
  
  public boolean isBackFromTask(HttpServletRequestResponse uData) {
    // Coming back from a task sets back, so the next initFilter keeps the current filter.
    boolean fTask = getParameterAsBoolean(uData, "fromTask");
    if (fTask) {
      this.back = true;      
    }
    return fTask;
  }
  
  public boolean isBackToList() {
    // BackToList means that navigation stack has just one element
    boolean rv = CollectionUtil.notEmpty(navigationStack) && navigationStack.size() == 1;
    if(rv) {
      navigationStack = new ArrayList<Integer>();
    }
    return rv;
  }

  public boolean getFromEntity() {
    return this.fromEntity;
  }

  public boolean isModeChangeDates() {
    return modeChangeDates;
  }

  /**
   * Get signatures for current document.
   * @param request http request
   * @param userData general information
   * @return signatures
   */
  public Collection<UsrSignsVo> getDocSignatures(HttpServletRequestResponse request, UserData userData) {
    // With prefix "E" the signatures are looked up for the entity instance under type "E",
    // otherwise for the process instance under type "P". A missing docId gives an empty list, as
    // does a service error after it is recorded.
    try {
      Integer docId = getParameterAsInteger(request, "docId");
      Collection<UsrSignsVo> docSignatures;
      Integer matchedEntityID;
      if(docId != null){
        if ("E".equals(getParameterAsString(request, "prefix"))) {
          matchedEntityID = getEntInstanceBean().getBusEntInstId();
          docSignatures = SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), matchedEntityID, docId, "E");
        } else {
          matchedEntityID = getProInstanceBean().getProInstId();
          docSignatures =  SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), matchedEntityID, docId, "P");
        }
      } else {
        docSignatures = new ArrayList<UsrSignsVo>();        
      }
      return docSignatures;
    } catch (DogmaException e) {
      addMessage(e);
    }
    return new ArrayList<UsrSignsVo>();
  }
  
  public void downloadPKCS7(HttpServletRequestResponse uData){
    byte[] pkcs7Content;
    try {
      // Puts the signature bytes in the session under "PKCS7", with a file name taken from the
      // task when task details are loaded, else from the process. Errors are only logged.
      pkcs7Content = SignServices.getInstance().downloadPKCS7(getUserData(uData).getEnvironmentId(),  getParameterAsInteger(uData, "signId")) ;
      HttpSession session = uData.getSession();
      session.setAttribute("PKCS7", pkcs7Content);
      if (getTaskVo() != null) {
        session.setAttribute("PKCS7_FORM_NAME", getTaskVo().getTskName());
      } else {
        session.setAttribute("PKCS7_FORM_NAME", getProInstanceBean().getProcess().getProName());
      }
    } catch (DogmaException e) {
      Log.error(e.getMessage());
    }
  }
  
  /**
   * Checks one signature of a document found through the entity bean for prefix "E", else through
   * the process bean, falling back to the document service when the bean has none. A service error
   * gives a single SIGNATURE_NOT_VERIFIED result, so the reply is always built.
   */
  public AjaxXml verifySignature(HttpServletRequestResponse uData){
    List<IApiaSignature.VerificationResult> result;
    DocumentVo docVo;
    
    UserData userData = getUserData(uData);
    try {
      Integer docId = getParameterAsInteger(uData, "docId");
      Document.DocumentOrigin origin = Document.DocumentOrigin.ENTITY;
      if ("E".equals(getParameterAsString(uData, "prefix"))) {
        docVo  = getEntInstanceBean().getDocument(uData, docId);
      } else {
        docVo = getProInstanceBean().getDocument(uData, docId);
        origin = Document.DocumentOrigin.PROCESS;
      }
      if(docVo == null) {
        docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
      }
      result = SignServices.getInstance().verifiySignature(docVo, origin, getParameterAsInteger(uData, "signId"), userData);
    } catch (DogmaException e) {
      addMessage(e);
      result = new ArrayList<IApiaSignature.VerificationResult>();
      result.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
    }
    AjaxText ajaxText = processSignatureVerificationResult(result, userData);
    return new AjaxXml(new AjaxLoad(ajaxText, true));
  }
  
  /**
   * Ordering used by fireEvent to sort the forms that events queue before they are added.
   */
  public class FormOrderComparator implements Comparator<FormVo> {

    /** {@inheritDoc} */
    @Override
    public int compare(FormVo form1, FormVo form2) {
      // Sorts by step id (1 when null), then by order: step 1 with order 12 comes before step 2
      // with order 5.
      int step1 = form1.getFrmStepId()!= null ? form1.getFrmStepId() : 1;
      int step2 = form2.getFrmStepId()!= null ? form2.getFrmStepId() : 1;
      // Order values are compared with compareTo, so forms that reach this line must have a
      // non-null order.
      return step1 != step2 ? (step1 < step2 ? -1 : 1) : form1.getFrmOrder().compareTo(form2.getFrmOrder());
    }
  }

}
