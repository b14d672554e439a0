/*
 * Turns one administration request into a page. The "action" parameter picks a branch, the branch
 * calls methods on an AdministrationBean, and the returned ActionRouter names a JSP under
 * Parameters.WEB_ROOT_PATH. The bean lives across requests in two places: an entry in the session
 * map "beansHash", keyed by the "windowId" parameter, and the session attribute "dBean". "init"
 * always starts a fresh bean. Every other action first finds or creates a bean and clears its
 * messages and exception, so each request acts on state left by earlier ones.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.AdministrationBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdministrationAction extends AbstractAction {

  /**
   * Values compared with the "action" request parameter. "first", "prev", "next", "page" and
   * "last" are matched as literals further down, not through constants.
   */
  private static final String initAction = "init";
  private static final String newAction = "new";
  private static final String updateAction = "update";
  private static final String removeAction = "remove";
  private static final String searchAction = "search";
  private static final String cloneAction = "clone";
  private static final String viewDepAction = "viewDep";
  private static final String downDepsTxtAction = "downDepsTxt";
  private static final String regenerateAction = "regenerate";
  private static final String orderAction = "order";
  private static final String backToListAction = "backToList";
  private static final String testAction = "test";
  private static final String sourceAction = "source";
  private static final String checkViewAction = "checkView";
  private static final String checkBusClassAction = "checkBusClass";
  private static final String updateDataAction = "updateData";
  private static final String previousAction = "previous";
  private static final String confirmAction = "confirm";
  private static final String confCloneAction = "confClone";

  private static final String saveColForChartAction = "saveColForChart";
  private static final String openChartDesignAction = "openChartDesign";
  private static final String openChartPropsAction = "openChartProps";
  private static final String confChartDesignAction = "confChartDesign";
  private static final String confChartPropsAction = "confChartProps";
  private static final String addShowColumnAction = "addShowColumn";
  /**
   * Unlike the other page paths, the modal page paths sit outside the administration folder and
   * are declared among the action names.
   */
  private static final String viewColumnsPage = "/programs/modals/viewColumns.jsp";
  private static final String addAttColumnAction = "addAttColumn";
  private static final String dataDictionaryPage = "/programs/modals/dataDictionary.jsp";

  /**
   * Page paths are relative to the web root, and each route prepends Parameters.WEB_ROOT_PATH.
   */
  private String listPage = "/programs/query/administration/list.jsp";
  private String sourcePage = "/programs/query/administration/updateDbCon.jsp";
  private String updateDataPage = "/programs/query/administration/updateData.jsp";
  private String clonePage = "/programs/query/administration/clone.jsp";
  private String dependenciesPage = "/programs/query/administration/dependencies.jsp";
  private String downloadDepsTxtPage = "/programs/query/administration/downloadDepsTxt.jsp";

  private String openChartDesignPage = "/programs/query/administration/openChartDesign.jsp";
  private String errorChartDesignPage = "/programs/query/administration/errorChartDesign.jsp";
  private String chartDesignPage = "/programs/query/administration/chartDesign.jsp";
  private String chartPropsPage = "/programs/query/administration/chartProps.jsp";
  private String closeChartPropsModalPage = "/programs/query/administration/closeChartPropsModal.jsp";
  private String closeChartDesignModalPage = "/programs/query/administration/closeChartDesignModal.jsp";

  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    // A missing "action" matches no branch. The non-init path still finds or creates and stores a
    // bean, then routes to the noAction page.
    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");

    // beans stays null when no windowId is sent, and each later use of it is guarded by a windowId
    // check.
    HashMap beans = null;
    if (windowId != null) {
      // The other actions in this package use the same "beansHash" map, so a window entry may hold
      // a bean of another type; that is why the lookup below tests instanceof.
      if (request.getSession().getAttribute("beansHash") != null)
        beans = (HashMap) request.getSession().getAttribute("beansHash");
      else {
        beans = new HashMap();
        request.getSession().setAttribute("beansHash", beans);
      }
    }
    if (initAction.equals(action)) {
      AdministrationBean dBean = new AdministrationBean();
      dBean.initEnv(request);
      dBean.first(request);
      // Storing the bean under both keys lets later requests find it with or without a windowId.
      if (windowId != null)
        beans.put(windowId, dBean);
      request.getSession().setAttribute("dBean", dBean);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    else {
      AdministrationBean dBean = null;
      // The window's own bean takes precedence. A session "dBean" of the right type is used
      // when the window map holds none for this window.
      if (windowId != null && beans.get(windowId) instanceof AdministrationBean) {
        dBean = (AdministrationBean) beans.get(windowId);
        // Copying the window's bean to "dBean" makes the last window used the fallback for
        // requests that carry no windowId.
        request.getSession().setAttribute("dBean", dBean);
      }
      else if (request.getSession().getAttribute("dBean") instanceof AdministrationBean)
        dBean = (AdministrationBean) request.getSession().getAttribute("dBean");
      // A fallback bean gets initEnv but, unlike one built by init, is not put in the window map
      // and does not load the first page.
      if (dBean == null) {
        dBean = new AdministrationBean();
        dBean.initEnv(request);
        request.getSession().setAttribute("dBean", dBean);
      } else {
        // Messages and exception state from the previous request are dropped before this action's
        // calls add new ones.
        dBean.clearMessages();
        dBean.clearException();
      }
      // new clears the query held by the bean before calling setSource with true; previous keeps
      // the query and passes false.
      if (newAction.equals(action)) {
        dBean.clearQueryVo(request);
        dBean.setSource(request, true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
      }
      else if (previousAction.equals(action)) {
        dBean.setSource(request, false);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
      }
      else if (updateAction.equals(action)) {
        // getQuery loads the chosen query before the type check reads it. For example, qryType "A"
        // goes on to the data page, while any other type, null included, returns to the source
        // page.
        dBean.getQuery(request);
        dBean.setSource(request, false);
        dBean.checkPossibleQueryType(request);
        if ("A".equals(dBean.getQueryVo().getQryType()) || "Y".equals(dBean.getQueryVo().getQryType())) {
          dBean.setBusClassFilter(request);
          dBean.setBusEntities(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updateDataPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
        }
      }
      else if (viewDepAction.equals(action)) {
        dBean.calculateDependencies(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
      }
      else if (downDepsTxtAction.equals(action)) {
        // This action only routes; no bean method runs.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
      }
      else if (sourceAction.equals(action)) {
        dBean.setSource(request, true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
      }
      else if (checkViewAction.equals(action)) {
        // In both check branches checkPossibleQueryType runs last, after the bean has taken the
        // new view or business class.
        dBean.setViewName(request);
        dBean.setDatabase();
        dBean.checkPossibleQueryType(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
      }
      else if (checkBusClassAction.equals(action)) {
        dBean.setBusClass(request);
        dBean.checkPossibleQueryType(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
      }
      else if (updateDataAction.equals(action)) {
        // Only verified query data moves on to the data page, after filters, entities and
        // schedulers are loaded. On failure the source page is shown again.
        if (dBean.verifyQueryData(request)) {
          dBean.setBusClassFilter(request);
          dBean.setBusEntities(request);
          dBean.setSchedulers(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updateDataPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + sourcePage);
        }
      }

      else if (removeAction.equals(action)) {
        // refresh runs after the change and before the list route, as it also does in confClone,
        // confirm and backToList.
        dBean.remove(request);
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if (cloneAction.equals(action)) {
        // clone only loads the query and shows the clone form; the copy itself is made by
        // confClone.
        dBean.getQuery(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
      }
      else if (confCloneAction.equals(action)) {
        // A false result from clone keeps the user on the clone form, while true refreshes the
        // bean and returns to the list.
        if (dBean.clone(request)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
        }
      }
      else if (searchAction.equals(action)) {
        // setFilter comes before first, so the first page is loaded under the new filter; order
        // does the same with setOrderBy.
        dBean.setFilter(request);
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if (confirmAction.equals(action)) {
        // When confirm fails, business entities are reloaded before the data page is shown again.
        if (dBean.confirm(request)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }
        else {
          dBean.setBusEntities(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updateDataPage);
        }
      }
      else if (testAction.equals(action)) {
        dBean.testFreeSQL(request);
        dBean.setBusEntities(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updateDataPage);
      }
      else if (regenerateAction.equals(action)) {
        // Unlike remove and confirm, regenerate returns to the list without calling refresh.
        dBean.regenerateQuerys(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if (orderAction.equals(action)) {
        dBean.setOrderBy(request);
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if (saveColForChartAction.equals(action)) {
        // The chart is loaded with true after columns are saved and with false when properties are
        // opened. openChartDesign itself makes no bean call.
        dBean.saveColumnsForChartOpen(request);
        dBean.loadChart(request, true);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + openChartDesignPage);
      }
      else if (openChartDesignAction.equals(action)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + chartDesignPage);
      }
      else if (openChartPropsAction.equals(action)) {
        dBean.loadChart(request, false);
        dBean.loadChartProperties(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + chartPropsPage);
      }
      else if (confChartDesignAction.equals(action)) {
        dBean.saveChartDesign(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + closeChartDesignModalPage);
      }
      else if (confChartPropsAction.equals(action)) {
        dBean.saveChartProps(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + closeChartPropsModalPage);
      }

      else if (backToListAction.equals(action)) {
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if ("first".equals(action)) {
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if ("prev".equals(action)) {
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric "page" value,
        // and perform does not catch it.
        dBean.prev(request, Integer.parseInt(request.getParameter("page")));
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if ("next".equals(action)) {
        dBean.next(request, Integer.parseInt(request.getParameter("page")));
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if ("page".equals(action)) {
        // "goToPage" must hold an integer for the same reason.
        dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if ("last".equals(action)) {
        dBean.last(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else if (addShowColumnAction.equals(action)) {
        // Both column actions only route to modal pages.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + viewColumnsPage);
      }
      else if (addAttColumnAction.equals(action)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + dataDictionaryPage);
      }
    }
    // Reached when a non-init action matches no branch, including a null action.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
  }
}
