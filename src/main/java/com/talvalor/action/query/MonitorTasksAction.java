/*
 * Routes task-monitor requests, chosen by "action", to a MonitorTasksBean and returns the
 * ActionRouter for the next page. The entry actions init, viewDetQMon and viewHisQMon each create
 * a bean, call initEnv and store it as the session's "dBean". Other actions reuse dBean when it
 * holds a MonitorTasksBean, else the window's entry in "beansHash", else a blank new bean, and
 * clear its messages and exception first. MonitorProcessesAction returns here through backToList
 * after its backTask restores this bean, or after tasksTask fails and leaves it in place.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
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
 * Holds only path and action-name strings; request state lives in locals and the session.
 */
public class MonitorTasksAction extends AbstractAction
{
  /**
   * Public action names that outside pages can send to open a task's details or history directly.
   */
  public static final String ACTION_INIT_QUERY = "viewDetQMon";
  public static final String ACTION_INIT_HISTORY_QTASK = "viewHisQMon";
  private static final String initAction = "init";
  private static final String filterAction = "filter";
  private static final String searchAction = "search";
  private static final String orderAction = "order";
  private static final String historyAction = "history";
  private static final String backToListAction = "backToList";
  private static final String generatePdfAction = "generatePdf";
  private static final String generateCsvAction = "generateCsv";
  private static final String generateExcelAction = "generateExcel";
  private static final String generateTaskPdfAction = "generateTaskPdf";
  private static final String generateTaskCsvAction = "generateTaskCsv";
  private static final String generateTaskExcelAction = "generateTaskExcel";
  private static final String detailsAction = "details";
  private static final String detailsHisAction = "detailsHis";
  private static final String backToHistoryAction = "backToHistory";
  private static final String listPageUrl = "/programs/query/monitor/task/list.jsp";
  public static final String detailsUrl = "/programs/query/monitor/task/details.jsp?readOnly=true";
  private static final String historyPageUrl = "/programs/query/monitor/task/history.jsp";
  /**
   * Export page paths read by the export branches; task PDF and Excel exports reuse the list
   * pages, and task CSV uses the history CSV page.
   */
  private String generateCsvPageUrl = "/programs/query/monitor/task/generateCsv.jsp";
  private String generatePdfPageUrl = "/programs/query/monitor/task/generatePdf.jsp";
  private String generateExcelPageUrl = "/programs/query/monitor/task/generateExcel.jsp";
  private String generateHistoryCsvPageUrl = "/programs/query/monitor/task/generateHistoryCsv.jsp";
  private final String backToListTaskUrl = "/programs/query.TaskMonitorAction.do?action=backToList";

  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
    throws IOException, ServletException
  {
    // A null action matches nothing and ends at noAction.jsp once a bean is resolved.
    String action = req.getParameter("action");
    String windowId = req.getParameter("windowId");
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

    Object bean = null;
    // Unlike the process monitor's init, no first call is made, so list.jsp renders the bean as
    // initEnv left it.
    if ("init".equals(action))
    {
      bean = new MonitorTasksBean();
      ((MonitorTasksBean)bean).initEnv(req);
      if (windowId != null)
        beansHash.put(windowId, bean);
      req.getSession().setAttribute("dBean", bean);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("viewDetQMon".equals(action))
    {
      // dBean is replaced before prepareTask runs, so the new bean stays in the session even when
      // preparation fails and control returns to the task monitor's backToList.
      bean = new MonitorTasksBean();
      ((MonitorTasksBean)bean).initEnv(req);
      ((MonitorTasksBean)bean).setFromQueryTaskMonitor(true);
      req.getSession().setAttribute("dBean", bean);
      if (((MonitorTasksBean)bean).prepareTask(req))
      {
        ((MonitorTasksBean)bean).setFromHistory(false);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/details.jsp?readOnly=true");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.TaskMonitorAction.do?action=backToList");
    }if ("viewHisQMon".equals(action))
    {
      // getDetails must succeed for the history page; otherwise control returns to the task
      // monitor's backToList.
      bean = new MonitorTasksBean();
      ((MonitorTasksBean)bean).initEnv(req);
      ((MonitorTasksBean)bean).setFromQueryTaskMonitor(true);
      req.getSession().setAttribute("dBean", bean);
      if (((MonitorTasksBean)bean).getDetails(req))
      {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/history.jsp");
      }
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query.TaskMonitorAction.do?action=backToList");
    }int page;
    // A window without an entry leaves bean null; that null is written to dBean and then replaced
    // by the fallback below.
    if (req.getSession().getAttribute("dBean") instanceof MonitorTasksBean)
      bean = (MonitorTasksBean)req.getSession().getAttribute("dBean");
    else
    {
      if (windowId != null)
      {
        bean = (MonitorTasksBean)beansHash.get(windowId);
        req.getSession().setAttribute("dBean", bean);
      }
    }
    if (bean == null)
    {
      bean = new MonitorTasksBean();
      req.getSession().setAttribute("dBean", bean);
    }
    else
    {
      ((MonitorTasksBean)bean).clearMessages();
      ((MonitorTasksBean)bean).clearException();
    }

    // setFilter reads the criteria and first reloads from the start; order does the same with
    // setOrderBy.
    if ("filter".equals(action))
    {
      ((MonitorTasksBean)bean).setFilter(req);
      ((MonitorTasksBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("search".equals(action))
    {
      ((MonitorTasksBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("order".equals(action))
    {
      ((MonitorTasksBean)bean).setOrderBy(req);
      ((MonitorTasksBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("history".equals(action))
    {
      // getDetails loads the history view; on failure the list is shown again.
      if (((MonitorTasksBean)bean).getDetails(req))
      {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/history.jsp");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("backToHistory".equals(action))
    {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/history.jsp");
    }if ("details".equals(action))
    {
      if (((MonitorTasksBean)bean).prepareTask(req))
      {
        ((MonitorTasksBean)bean).setFromHistory(false);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/details.jsp?readOnly=true");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("detailsHis".equals(action))
    {
      if (((MonitorTasksBean)bean).prepareTask(req))
      {
        ((MonitorTasksBean)bean).setFromHistory(true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/details.jsp?readOnly=true");
      }

      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/history.jsp");
    }if ("generatePdf".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(true);
      ((MonitorTasksBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generatePdfPageUrl);
    }if ("generateCsv".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(true);
      ((MonitorTasksBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateCsvPageUrl);
    }if ("generateExcel".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(true);
      ((MonitorTasksBean)bean).setExportCount(req);
      ((MonitorTasksBean)bean).verifyDirectory();
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateExcelPageUrl);
    }if ("generateTaskPdf".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(false);
      ((MonitorTasksBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generatePdfPageUrl);
    }if ("generateTaskCsv".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(false);
      ((MonitorTasksBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateHistoryCsvPageUrl);
    }if ("generateTaskExcel".equals(action))
    {
      ((MonitorTasksBean)bean).setFromList(false);
      ((MonitorTasksBean)bean).setExportCount(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateExcelPageUrl);
    }if ("backToList".equals(action))
    {
      ((MonitorTasksBean)bean).refresh(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("first".equals(action))
    {
      ((MonitorTasksBean)bean).first(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("prev".equals(action))
    {
      // parseInt throws NumberFormatException on a missing or non-numeric "page", and that
      // exception leaves perform here.
      page = Integer.parseInt(req.getParameter("page"));
      ((MonitorTasksBean)bean).prev(req, page);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("next".equals(action))
    {
      page = Integer.parseInt(req.getParameter("page"));

      ((MonitorTasksBean)bean).next(req, page);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("page".equals(action))
    {
      // A non-numeric or missing goToPage re-renders the list on its current page.
      try
      {
        page = Integer.parseInt(req.getParameter("goToPage"));
      }
      catch (NumberFormatException e)
      {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
      }
      ((MonitorTasksBean)bean).gotoPageNumber(page, req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }if ("last".equals(action))
    {
      ((MonitorTasksBean)bean).last(req);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/query/monitor/task/list.jsp");
    }
    // Reached for any unmatched or null action.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
  }
}
