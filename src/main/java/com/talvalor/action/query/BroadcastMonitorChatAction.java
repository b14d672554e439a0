/*
 * Shows the broadcast history list and single broadcasts. "splashRead" is handled first with a
 * throwaway BroadcastMonitorChatBean: its view call runs, then the request goes to the frames
 * splash action, skipping all session bookkeeping. Other actions use the shared "beansHash" window
 * map and the session "dBean". "init" builds a bean and loads its first page, later actions reuse
 * it, and each matched action routes to the history list or view page.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.BroadcastMonitorChatBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BroadcastMonitorChatAction extends AbstractAction {

  private static final String initAction = "init";
  private static final String removeAction = "remove";
  private static final String viewAction = "view";
  private static final String backToListAction = "backToList";
  private static final String searchAction = "search";
  private static final String orderAction = "order";
  private static final String splashReadAction = "splashRead";

  private String historyListPage = "/programs/query/monitor/chat/broadcast/history/list.jsp";
  private String historyViewPage = "/programs/query/monitor/chat/broadcast/history/view.jsp";
  /**
   * splashUrl names an action path rather than a JSP, so splashRead ends by handing off to the
   * frames action.
   */
  private final String splashUrl = "/FramesAction.do?action=splash";

  public BroadcastMonitorChatAction() {
    super();
  }

  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws
      IOException, ServletException {

    String action = request.getParameter("action");
    if (splashReadAction.equals(action)) {
      // This bean is never stored, so it lasts only for this request and leaves the window's list
      // bean untouched.
      BroadcastMonitorChatBean dBean = new BroadcastMonitorChatBean();
      dBean.initEnv(request, response);
      dBean.view(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + splashUrl);
    } else {

      String windowId = request.getParameter("windowId");
      HashMap beans = null;
      if (windowId != null) {
        if (request.getSession().getAttribute("beansHash") != null)
          beans = (HashMap) request.getSession().getAttribute("beansHash");
        else {
          beans = new HashMap();
          request.getSession().setAttribute("beansHash", beans);
        }
      }
      if (initAction.equals(action)) {
        BroadcastMonitorChatBean dBean = new BroadcastMonitorChatBean();
        dBean.initEnv(request, response);
        dBean.first(request);
        if (windowId != null)
          beans.put(windowId, dBean);
        request.getSession().setAttribute("dBean", dBean);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
      } else {
        BroadcastMonitorChatBean dBean = null;
        // When a windowId is sent, the window map decides alone. A missing entry gives null, which
        // is written to "dBean" and then replaced by a new bean below. The session attribute is
        // consulted only when no windowId is sent.
        if (windowId != null) {
          dBean = (BroadcastMonitorChatBean) beans.get(windowId);
          request.getSession().setAttribute("dBean", dBean);
        } else if (request.getSession().getAttribute("dBean") instanceof BroadcastMonitorChatBean) {
          dBean = (BroadcastMonitorChatBean) request.getSession().getAttribute("dBean");
        }
        // A bean created here is stored only as "dBean" and is not added to the window map.
        if (dBean == null) {
          dBean = new BroadcastMonitorChatBean();
          request.getSession().setAttribute("dBean", dBean);
        } else {
          dBean.clearMessages();
          dBean.clearException();
        }
        // A false view result refreshes the list and returns to it instead of the view page.
        if (viewAction.equals(action)) {
          if (dBean.view(request))
            return new ActionRouter(Parameters.WEB_ROOT_PATH + historyViewPage);
          else {
            dBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
          }
        }
        // The remaining checks are separate ifs, each of which returns, so at most one runs and an
        // unmatched action reaches the noAction page.
        if (removeAction.equals(action)) {
          dBean.remove(request);
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }

        // setFilter, like setOrderBy below, runs before first, so the first page is loaded under
        // the new settings.
        if (searchAction.equals(action)) {
          dBean.setFilter(request);
          dBean.first(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if (backToListAction.equals(action)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if (orderAction.equals(action)) {
          dBean.setOrderBy(request);
          dBean.first(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if ("first".equals(action)) {
          dBean.first(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if ("prev".equals(action)) {
          // "page" and "goToPage" go through Integer.parseInt, so a missing or non-numeric value
          // throws NumberFormatException out of perform.
          dBean.prev(request, Integer.parseInt(request.getParameter("page")));
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if ("next".equals(action)) {
          dBean.next(request, Integer.parseInt(request.getParameter("page")));
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if ("page".equals(action)) {
          dBean.gotoPageNumber(Integer.parseInt(request.getParameter(
              "goToPage")),
              request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
        if ("last".equals(action)) {
          dBean.last(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + historyListPage);
        }
      }
    }
    // Reached by any action other than splashRead or init that matches none of the checks,
    // including a null action.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
  }
}
