/*
 * Routes each request of the dashboard designer to a DashboardBean kept in the HTTP session, using
 * the "action" parameter, and returns an ActionRouter that names the JSP to show next. An init
 * action builds a fresh bean and loads its first list page. It stores the bean as the session
 * attribute "dBean" and, when a windowId is sent, also in the session map "beansHash" under that
 * id, so each browser window can keep its own bean. Every other action first finds that bean again
 * and clears its earlier messages and exception, then calls the bean methods it needs. If the BI
 * engine is not correctly installed, every request, init included, ends on the splash page with an
 * error message on the bean.
 */
package com.talvalor.action.biDesigner;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.DashboardBean;
import com.talvalor.bi.BIEngine;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DashboardAction extends AbstractAction {

  private static final String initAction = "init";
  private static final String initDashboardAction = "initDashboard";
  private static final String listAction = "list";
  private static final String updateAction = "update";
  private static final String backToListAction = "backToList";
  private static final String searchAction = "search";
  private static final String newAction = "new";
  private static final String confirmAction = "confirm";
  private static final String removeAction = "remove";
  private static final String viewDepsAction = "viewDeps";
  private static final String downDepsTxtAction = "downDepsTxt";
  private static final String cloneAction = "clone";
  private static final String confCloneAction = "confClone";
  private static final String orderAction = "order";
  private static final String splashUrl = "/FramesAction.do?action=splash";

  /**
   * Page paths are relative, and perform prefixes each one with Parameters.WEB_ROOT_PATH when it
   * builds the router.
   */
  private String listPage = "/programs/biDesigner/dashboards/list.jsp";
  private String updatePage = "/programs/biDesigner/dashboards/update.jsp";
  private String dependenciesPage = "/programs/biDesigner/dashboards/dependencies.jsp";
  private String clonePage = "/programs/biDesigner/dashboards/clone.jsp";
  private String downloadDepsTxtPage = "/programs/biDesigner/dashboards/downloadDepsTxt.jsp";
  private String errorPage = "/programs/biDesigner/errorBI.jsp";
  private String emptyPage = "/programs/execution/empty.jsp";

  @Override
  public ActionRouter perform(HttpServlet sc, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");
    HashMap beans = null;
    // The per-window map is only fetched or created when a windowId parameter is present, so beans
    // stays null otherwise; every later use of beans sits behind a non-null windowId check.
    if (windowId != null) {
      if (request.getSession().getAttribute("beansHash") != null) {
        beans = (HashMap) request.getSession().getAttribute("beansHash");
      } else {
        beans = new HashMap();
        request.getSession().setAttribute("beansHash", beans);
      }
    }
    // Check BI plug-in installed
    int biInstallErr = 0;
    // The install check runs on every request before any bean work, and the flag decides whether
    // init may build a bean at all.
    if (!BIEngine.biCorrectlyInstalled()) {
      biInstallErr = 1;
    }
    // Creo il bean (lo aggiungo alla collezione se mi e' stato passato un windowId)
    if (biInstallErr == 0 && ("init".equals(action) || initDashboardAction.equals(action))) {
      DashboardBean dBean = new DashboardBean();
      dBean.initEnv(request);
      dBean.first(request);
      if (windowId != null) {
        beans.put(windowId, dBean);
      }
      request.getSession().setAttribute("dBean", dBean);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    } else {
      DashboardBean dBean = null;
      // A windowId of "null" or "" counts as absent and falls back to the session's "dBean", which
      // is taken only if it is a DashboardBean, so a WidgetBean left there by the widget designer
      // is ignored; a known windowId with nothing stored in beansHash yields null and briefly sets
      // "dBean" to null.
      if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)) {
        dBean = (DashboardBean) beans.get(windowId);
        request.getSession().setAttribute("dBean", dBean);
      } else if (request.getSession().getAttribute("dBean") instanceof com.talvalor.bean.administration.DashboardBean) {
        dBean = (DashboardBean) request.getSession().getAttribute("dBean");
      }
      if (dBean == null) {
        // A bean created here is stored only as the session "dBean", not in beansHash, so a later
        // request with the same windowId will not find it.
        dBean = new DashboardBean();
        request.getSession().setAttribute("dBean", dBean);
      } else {
        // Azzero messagi ed eccezioni precedenti
        dBean.clearMessages();
        dBean.clearException();
      }
      // In caso di errori nel setup del plugin ....................................
      if (biInstallErr != 0) {
        // For the key "msgBiErrConBiDbWithPar" the result of checkBIConnection becomes the single
        // parameter of a DogmaException; any other key is added to the bean as a plain message.
        String biErrMsg = dBean.getBIErrMsg();
        if (biErrMsg.equals("msgBiErrConBiDbWithPar")) {
          Collection colErr = new ArrayList();
          colErr.add(BIEngine.checkBIConnection());
          dBean.addMessage(new DogmaException("msgBiErrConBiDbWithPar", colErr));
        } else {
          dBean.addMessage(biErrMsg);
        }
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp");
      }
      // ...........................................................................
      // LISTA
      if (listAction.equals(action)) {
        // The list action calls no bean method and shows the list as the bean last left it; an
        // action matching no branch ends on noAction.jsp.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (updateAction.equals(action)) {
        // UPDATE
        dBean.getDashboard(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
      } else if (newAction.equals(action)) {
        dBean.clearDashboardVo();
        DocumentBean docBs = new DocumentBean(dBean, request, null);
        dBean.setDocumentBean(docBs);
        // A new dashboard starts from a cleared value object and gets a fresh DocumentBean tied to
        // this bean and request.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
      } else if (viewDepsAction.equals(action)) {
        // DEPENDENCIES
        dBean.calculateDependencies(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
      } else if (downDepsTxtAction.equals(action)) {
        // DOWNLOAD DEPENDENCIES TXT
        return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
      } else if (removeAction.equals(action)) {
        // REMOVE
        dBean.remove(request);
        // refresh runs after remove so the returned list no longer shows the removed dashboard.
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (cloneAction.equals(action)) {
        // CLONE
        dBean.getDashboard(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
      } else if (confCloneAction.equals(action)) {
        // CONF CLONE
        if (dBean.clone(request)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
        }
      } else if (searchAction.equals(action)) {
        // FILTRA
        dBean.setFilter(request);
        // first runs after setFilter so the filtered list restarts at page one rather than at a
        // page that may no longer exist.
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (confirmAction.equals(action)) {
        // CONFIRM
        if (dBean.confirm(request)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        }
      } else if (backToListAction.equals(action)) {
        // BACK TO LIST
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (orderAction.equals(action)) {
        // ORDER
        dBean.setOrderBy(request);
        // Changing the sort order likewise returns to page one.
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if ("first".equals(action)) {
        // PAGINATION FIRST
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if ("prev".equals(action)) {
        // PAGINATION PREV
        dBean.prev(request, Integer.parseInt(request.getParameter("page")));
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if ("next".equals(action)) {
        // PAGINATION NEXT
        dBean.next(request, Integer.parseInt(request.getParameter("page")));
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if ("last".equals(action)) {
        // PAGINATION LAST
        dBean.last(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
      }
    }
  }
}
