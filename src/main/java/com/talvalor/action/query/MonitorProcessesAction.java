/*
 * Routes each process-monitor request, chosen by its "action" parameter, to operations on a
 * MonitorProcessesBean and returns an ActionRouter naming the JSP or action that renders next. The
 * entry actions (init, initQuery, initTaskProcess, initTaskProcessFromEntMon, initTaskQTask,
 * tasksTask) each build a fresh bean and call initEnv on it. All but tasksTask publish that bean
 * at once as the session attribute "dBean". tasksTask first reads the current dBean as the new
 * bean's parent and replaces dBean only when getTasks succeeds. Every other action reuses the bean
 * in dBean, or the one kept for the request's windowId in the session map "beansHash", or a blank
 * new one, and clears its messages and exception before acting. Failed bean steps route to the
 * list or task page or to another monitor's backToList, and unmatched actions go to noAction.jsp.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.bean.query.MonitorTasksBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds only string constants, so everything a request changes lives in locals and the HTTP
 * session.
 */
public class MonitorProcessesAction extends AbstractAction
{
  /**
   * Public action names other code can send to reach one of the entry points; each value equals a
   * literal that perform matches.
   */
  public static final String ACTOIN_INIT_QUERY = "initQuery";
  public static final String ACTION_INIT_TASKS_QPROCESS = "initTaskProcess";
  public static final String ACTION_INIT_TASKS_EPROCESS = "initTaskProcessFromEntMon";
  public static final String ACTION_INIT_TASKS_QTASK = "initTaskQTask";
  private static final String initAction = "init";
  private static final String filterAction = "filter";
  private static final String searchAction = "search";
  private static final String orderAction = "order";
  private static final String detailAction = "detail";
  private static final String tasksAction = "tasks";
  private static final String showTasksAction = "showTasks";
  private static final String backToListAction = "backToList";
  private static final String detailTaskAction = "detailTask";
  private static final String backToTaskAction = "backToTask";
  private static final String detailSubAction = "detailSub";
  private static final String tasksSubAction = "tasksSub";
  private static final String backTasksAction = "backTasks";
  private static final String getLabelsAction = "getLabels";
  private static final String xmlProDefinitionAction = "xmlProDefinition";
  private static final String generatePdfAction = "generatePdf";
  private static final String generateCsvAction = "generateCsv";
  private static final String generateExcelAction = "generateExcel";
  private static final String generateTaskPdfAction = "generateTaskPdf";
  private static final String generateTaskCsvAction = "generateTaskCsv";
  private static final String generateTaskExcelAction = "generateTaskExcel";
  private static final String tasksTaskAction = "tasksTask";
  private static final String backTaskAction = "backTask";
  /**
   * Page and action paths; each route built in perform appends such a path to
   * Parameters.WEB_ROOT_PATH.
   */
  private static final String listPageUrl = "/programs/query/monitor/process/list.jsp";
  private static final String xmlProDefinitionPageUrl = "/programs/query/monitor/process/xmlProDefinition.jsp";
  private static final String getProLabelsPageUrl = "/programs/administration/flashXML/getProLabels.jsp";
  /**
   * Carries the query string readOnly=true, which goes with every route to the details page.
   */
  public static final String detailsUrl = "/programs/query/monitor/process/details.jsp?readOnly=true";
  private static final String tasksPageUrl = "/programs/query/monitor/process/tasks.jsp";
  private final String generateCsvPageUrl = "/programs/query/monitor/process/generateCsv.jsp";
  private final String generatePdfPageUrl = "/programs/query/monitor/process/generatePdf.jsp";
  private final String generateExcelPageUrl = "/programs/query/monitor/process/generateExcel.jsp";
  private final String generateTasksCsvPageUrl = "/programs/query/monitor/process/generateTasksCsv.jsp";
  private final String backToListTasksUrl = "/programs/query.MonitorTasksAction.do?action=backToList";
  private final String backToListProcessUrl = "/programs/query.ProcessMonitorAction.do?action=backToList";
  private final String backFromProTasksUrl = "query.MonitorEntityAction.do?action=backFromProTasks";
  private final String backToListTaskUrl = "/programs/query.TaskMonitorAction.do?action=backToList";

  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
  {
    // A missing action is null, which matches no branch, so the request still resolves or creates
    // a bean below and then ends at noAction.jsp.
    String action = req.getParameter("action");
    String windowId = req.getParameter("windowId");
    // Stays null when the request has no windowId; every later use of it sits under a windowId
    // check.
    HashMap beansHash = null;

    // Per-window bean store kept in the session
    if (windowId != null)
    {
      if (req.getSession().getAttribute("beansHash") != null)
        beansHash = (HashMap)req.getSession().getAttribute("beansHash");
      else
      {
        beansHash = new HashMap();
        req.getSession().setAttribute("beansHash", beansHash);
      }
    }

    // Typed as Object and cast to MonitorProcessesBean at each use.
    Object bean = null;
    if ("init".equals(action))
    {
      // Loads the first page right after initEnv and registers the bean under the window, so a
      // later request from that window can recover it when dBean holds a bean of another type.
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      ((MonitorProcessesBean)bean).first(req);
      if (windowId != null)
        beansHash.put(windowId, bean);
      // dBean is the slot every follow-up action reads first.
      req.getSession().setAttribute("dBean", bean);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("initQuery".equals(action))
    {
      // Marks the bean as opened from the query process monitor; if prepareProcess fails, control
      // returns to that monitor's backToList instead of this action's list.
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      req.getSession().setAttribute("dBean", bean);

      ((MonitorProcessesBean)bean).setFromQueryProcessMonitor(true);
      if (((MonitorProcessesBean)bean).prepareProcess(req, true))
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/details.jsp?readOnly=true");
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.ProcessMonitorAction.do?action=backToList");
    }
    // Calls showTask before getTasks with all three flags false; on failure it returns to the
    // query process monitor's list.
    if ("initTaskProcess".equals(action))
    {
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      req.getSession().setAttribute("dBean", bean);

      ((MonitorProcessesBean)bean).setFromQueryProcessMonitor(true);
      ((MonitorProcessesBean)bean).showTask(req);
      if (((MonitorProcessesBean)bean).getTasks(req, false, false, false))
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.ProcessMonitorAction.do?action=backToList");
    }
    // Same sequence as initTaskProcess but flagged as coming from the entity monitor, so a failure
    // routes to MonitorEntityAction's backFromProTasks.
    if ("initTaskProcessFromEntMon".equals(action))
    {
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      req.getSession().setAttribute("dBean", bean);

      ((MonitorProcessesBean)bean).setFromEntityMonitor(true);
      ((MonitorProcessesBean)bean).showTask(req);
      if (((MonitorProcessesBean)bean).getTasks(req, false, false, false))
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "query.MonitorEntityAction.do?action=backFromProTasks");
    }
    // Uses the getTasks flags (true, false, true), the same ones as the tasks action, and falls
    // back to the task monitor's backToList.
    if ("initTaskQTask".equals(action))
    {
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      req.getSession().setAttribute("dBean", bean);

      ((MonitorProcessesBean)bean).setFromQueryTaskMonitor(true);
      if (((MonitorProcessesBean)bean).getTasks(req, true, false, true))
      {
        req.getSession().setAttribute("dBean", bean);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
      }
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.TaskMonitorAction.do?action=backToList");
    }if ("tasksTask".equals(action))
    {
      // The dBean read here is taken as a MonitorTasksBean and kept as the parent, so backTask can
      // restore it. On failure dBean still holds that tasks bean, and MonitorTasksAction's
      // backToList finds it there.
      bean = new MonitorProcessesBean();
      ((MonitorProcessesBean)bean).initEnv(req);
      ((MonitorProcessesBean)bean).setParent((MonitorTasksBean)req.getSession().getAttribute("dBean"));
      if (((MonitorProcessesBean)bean).getTasks(req, true, false, true))
      {
        req.getSession().setAttribute("dBean", bean);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
      }
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.MonitorTasksAction.do?action=backToList");
    }
    // Assigned only in the prev, next and page branches.
    int page;
    // Resolution order is dBean if it is a MonitorProcessesBean, then the window's entry, then a
    // new bean.
    if (req.getSession().getAttribute("dBean") instanceof MonitorProcessesBean)
      bean = (MonitorProcessesBean)req.getSession().getAttribute("dBean");
    else
    {
      if (windowId != null)
      {
        // A window with no entry of this type leaves bean null here, and that null is written to
        // dBean before the fallback below replaces it.
        if (beansHash.get(windowId) instanceof MonitorProcessesBean)
          bean = (MonitorProcessesBean)beansHash.get(windowId);

        req.getSession().setAttribute("dBean", bean);
      }
    }
    // This fallback bean gets neither initEnv nor first here, so the action that follows works on
    // a blank bean.
    if (bean == null)
    {
      bean = new MonitorProcessesBean();
      req.getSession().setAttribute("dBean", bean);
    }
    else
    {
      ((MonitorProcessesBean)bean).clearMessages();
      ((MonitorProcessesBean)bean).clearException();
    }

    // Hands dBean back to the parent saved by tasksTask, so the task monitor's backToList resumes
    // on its own bean.
    if ("backTask".equals(action))
    {
      req.getSession().setAttribute("dBean", ((MonitorProcessesBean)bean).getParent());

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.MonitorTasksAction.do?action=backToList");
    }
    // setFilter reads the new criteria and first reloads from the start. The order action pairs
    // setOrderBy with first in the same way.
    if ("filter".equals(action))
    {
      ((MonitorProcessesBean)bean).setFilter(req);
      ((MonitorProcessesBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("search".equals(action))
    {
      ((MonitorProcessesBean)bean).refresh(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("order".equals(action))
    {
      ((MonitorProcessesBean)bean).setOrderBy(req);
      ((MonitorProcessesBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }
    // Calls prepareProcess with true, as detailSub does, while detailTask passes false.
    // setFromTask records where the details page was opened from, and each fallback returns to
    // that origin: the list here, tasks.jsp for detailTask.
    if ("detail".equals(action))
    {
      if (((MonitorProcessesBean)bean).prepareProcess(req, true))
      {
        ((MonitorProcessesBean)bean).setFromTask(false);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/details.jsp?readOnly=true");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }
    if ("detailTask".equals(action))
    {
      if (((MonitorProcessesBean)bean).prepareProcess(req, false))
      {
        ((MonitorProcessesBean)bean).setFromTask(true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/details.jsp?readOnly=true");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("backToTask".equals(action))
    {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("generatePdf".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(true);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generatePdf.jsp");
    }if ("generateCsv".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(true);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generateCsv.jsp");
    }if ("generateExcel".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(true);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generateExcel.jsp");
    }if ("generateTaskPdf".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(false);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generatePdf.jsp");
    }if ("generateTaskCsv".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(false);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generateTasksCsv.jsp");
    }if ("generateTaskExcel".equals(action))
    {
      ((MonitorProcessesBean)bean).setFromList(false);
      ((MonitorProcessesBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/generateExcel.jsp");
    }if ("tasks".equals(action))
    {
      if (((MonitorProcessesBean)bean).getTasks(req, true, false, true))
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("tasksSub".equals(action))
    {
      ((MonitorProcessesBean)bean).getTasks(req, false, false, true);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("detailSub".equals(action))
    {
      if (((MonitorProcessesBean)bean).prepareProcess(req, true))
      {
        ((MonitorProcessesBean)bean).setFromTask(true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/details.jsp?readOnly=true");
      }

      ((MonitorProcessesBean)bean).getTasks(req, false, true, false);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("backTasks".equals(action))
    {
      ((MonitorProcessesBean)bean).getTasks(req, false, true, true);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("showTasks".equals(action))
    {
      ((MonitorProcessesBean)bean).showTask(req);
      if (((MonitorProcessesBean)bean).getFilter().getShowTask() != 4)
      {
        ((MonitorProcessesBean)bean).getTasks(req, false, false, false);
      }
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/tasks.jsp");
    }if ("xmlProDefinition".equals(action))
    {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/xmlProDefinition.jsp");
    }if ("getLabels".equals(action))
    {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/administration/flashXML/getProLabels.jsp");
    }if ("backToList".equals(action))
    {
      ((MonitorProcessesBean)bean).refresh(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("first".equals(action))
    {
      ((MonitorProcessesBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("prev".equals(action))
    {
      // parseInt throws NumberFormatException for a missing or non-numeric "page", and that
      // exception leaves perform; only the page action catches it.
      page = Integer.parseInt(req.getParameter("page"));
      ((MonitorProcessesBean)bean).prev(req, page);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("next".equals(action))
    {
      page = Integer.parseInt(req.getParameter("page"));
      ((MonitorProcessesBean)bean).next(req, page);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("page".equals(action))
    {
      // A goToPage of "abc" or a missing one (parseInt(null) also throws NumberFormatException)
      // just re-renders the list without moving.
      try
      {
        page = Integer.parseInt(req.getParameter("goToPage"));
      }
      catch (NumberFormatException e)
      {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
      }
      ((MonitorProcessesBean)bean).gotoPageNumber(page, req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }if ("last".equals(action))
    {
      ((MonitorProcessesBean)bean).last(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/process/list.jsp");
    }
    // Also reached for a null or unknown action, after the bean has been resolved or created.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
  }
}
