/*
 * Routes each request of the widget designer to a WidgetBean kept in the HTTP session, using the
 * "action" parameter. It uses the same "dBean" attribute and "beansHash" map as the dashboard
 * designer, and an instanceof check keeps it from picking up the other designer's bean. Besides
 * the list, edit, clone, dependency and pagination flow, it answers small lookup actions by
 * appending a bean result to empty.jsp's "result" query parameter. It also runs a two-step KPI
 * edit and an SQL test, and opens modal pages for business class parameters and query filters.
 * Values passed to those modal pages and to the SQL test page are URL-encoded through encodeParam.
 * A missing or broken BI install sends every request to the splash page with an error message.
 */
package com.talvalor.action.biDesigner;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.WidgetBean;
import com.talvalor.bi.BIEngine;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WidgetAction extends AbstractAction {

  private static final String initAction = "init";
  private static final String initWidgetAction = "initWidget";
  private static final String listAction = "list";
  private static final String updateAction = "update";
  private static final String backToListAction = "backToList";
  private static final String backFirstAction = "backFirst";
  private static final String searchAction = "search";
  private static final String newAction = "new";
  private static final String confirmAction = "confirm";
  private static final String removeAction = "remove";
  private static final String viewDepsAction = "viewDeps";
  private static final String downDepsTxtAction = "downDepsTxt";
  private static final String cloneAction = "clone";
  private static final String confCloneAction = "confClone";
  private static final String orderAction = "order";
  private static final String getCbeViewsAction = "getCbeViews";
  private static final String getWidKpiZonesAction = "getWidKpiZones";
  private static final String addZoneAction = "addZone";
  private static final String addIndicatorAction = "addIndicator";
  private static final String checkWidgetBusClassParamsAction = "checkWidgetBusClassParams";
  private static final String checkWidgetQryFilterValuesAction = "checkWidgetQryFilterValues";
  private static final String kpiUpdateAction = "kpiUpdate";
  private static final String kpiConfirmAction = "kpiConfirm";
  private static final String checkWidgetViewsAction = "checkWidgetViews";
  private static final String addBusClaParamAction = "addBusClaParam";
  private static final String saveBusClaParAction = "saveBusClaPar";
  private static final String addQueryFiltersAction = "addQueryFilters";
  private static final String saveFilterValsAction = "saveFilterVals";
  private static final String sqlTestAction = "sqlTest";
  private static final String splashUrl = "/FramesAction.do?action=splash";

  /**
   * Each of these paths is relative to Parameters.WEB_ROOT_PATH, which perform prepends when
   * routing; emptyPage is used without that prefix.
   */
  private String listPage = "/programs/biDesigner/widgets/list.jsp";
  private String updatePage = "/programs/biDesigner/widgets/update.jsp";
  private String updateKpiNextPage = "/programs/biDesigner/widgets/updateKPINext.jsp";
  private String dependenciesPage = "/programs/biDesigner/widgets/dependencies.jsp";
  private String clonePage = "/programs/biDesigner/widgets/clone.jsp";
  private String downloadDepsTxtPage = "/programs/biDesigner/widgets/downloadDepsTxt.jsp";
  private String widgetBusClaParamSetPage = "/programs/modals/widgetBusClaParamSet.jsp";
  private String widgetQueryFilterSetPage = "/programs/modals/widgetQueryFilterSet.jsp";
  private String errorPage = "/programs/biDesigner/errorBI.jsp";
  private String emptyPage = "/programs/execution/empty.jsp";
  private String sqlTestPage = "/programs/biDesigner/widgets/sqlTest.jsp";

  @Override
  public ActionRouter perform(HttpServlet sc, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");
    HashMap beans = null;
    // The per-window bean map is only touched when windowId is sent, so beans is null for requests
    // without one.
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
    if (!BIEngine.biCorrectlyInstalled()) {
      biInstallErr = 1;
    }
    // A fresh widget bean is prepared and its first list page loaded before the list JSP is shown.
    if (biInstallErr == 0 && ("init".equals(action) || initWidgetAction.equals(action))) {
      WidgetBean dBean = new WidgetBean();
      dBean.initEnv(request);
      dBean.first(request);
      if (windowId != null) {
        beans.put(windowId, dBean);
      }
      request.getSession().setAttribute("dBean", dBean);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    } else {
      WidgetBean dBean = null;
      // A windowId of "null" or "" falls back to the session "dBean", accepted only when it is a
      // WidgetBean; a windowId with no stored bean gives null here, which the next check replaces
      // with a new bean.
      if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)) {
        dBean = (WidgetBean) beans.get(windowId);
        request.getSession().setAttribute("dBean", dBean);
      } else if (request.getSession().getAttribute("dBean") instanceof WidgetBean) {
        dBean = (WidgetBean) request.getSession().getAttribute("dBean");
      }
      if (dBean == null) {
        // This new bean goes only into the session attribute, not into beansHash.
        dBean = new WidgetBean();
        request.getSession().setAttribute("dBean", dBean);
      } else {
        // Azzero messagi ed eccezioni precedenti
        dBean.clearMessages();
        dBean.clearException();
      }
      // In caso di errori nel setup del plugin ....................................
      if (biInstallErr != 0) {
        // The key "msgBiErrConBiDbWithPar" is turned into a DogmaException carrying the
        // checkBIConnection result; any other key is added as a plain message.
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
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (updateAction.equals(action)) {
        // UPDATE
        dBean.getWidget(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
      } else if (newAction.equals(action)) {
        dBean.clearWidgetVo();
        DocumentBean docBs = new DocumentBean(dBean, request, null);
        dBean.setDocumentBean(docBs);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
      } else if (getCbeViewsAction.equals(action)) {
        // The getCbeViews result is appended to the query string as it is, with no URL encoding
        // and no WEB_ROOT_PATH prefix.
        return new ActionRouter(emptyPage + "?result=" + dBean.getCbeViews(request));
      } else if (viewDepsAction.equals(action)) {
        // DEPENDENCIES
        dBean.calculateDependencies(request);
        // calculateDependencies fills the bean before the dependencies page is rendered;
        // downDepsTxt calls no bean method.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
      } else if (downDepsTxtAction.equals(action)) {
        // DOWNLOAD DEPENDENCIES TXT
        return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
      } else if (removeAction.equals(action)) {
        // REMOVE
        dBean.remove(request);
        // The list is refreshed after removal so the removed widget no longer appears.
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (cloneAction.equals(action)) {
        // CLONE
        dBean.getWidget(request);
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
        dBean.first(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (confirmAction.equals(action)) {
        // CONFIRM
        if (dBean.confirm(request)) {
          // A failed confirm keeps the user on the update page rather than the list.
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        }
      } else if (kpiConfirmAction.equals(action)) {
        // KPI CONFIRM
        if (dBean.kpiConfirm(request)) {
          dBean.refresh(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        }
      } else if (kpiUpdateAction.equals(action)) {
        // KPI UPDATE
        if (dBean.next(request)) {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updateKpiNextPage);
        } else {
          return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        }
      } else if ("sqlTest".equals(action)) {
        String result = null;
        String after = request.getParameter("after");
        // The "from" parameter selects the testSQL flag: false for "btnTest", true for "btnNext";
        // any other value leaves result null.
        if ("btnTest".equals(request.getParameter("from"))) {
          result = dBean.testSQL(request, false);
        } else if ("btnNext".equals(request.getParameter("from"))) {
          result = dBean.testSQL(request, true);
        }
        if (result != null) {
          // The result is wrapped in a result element and encoded, so a result "abc" is sent as
          // "%3Cresult%3Eabc%3C%2Fresult%3E"; a missing "after" travels as the text "null".
          return new ActionRouter(Parameters.WEB_ROOT_PATH + sqlTestPage + "?result=" + encodeParam("<result>" + result + "</result>") + "&after=" + encodeParam(after));
        } else {
          // When no result was produced, the fixed text DATA NOT FOUND is sent in the same
          // wrapper.
          return new ActionRouter(Parameters.WEB_ROOT_PATH + sqlTestPage + "?result=" + encodeParam("<result>DATA NOT FOUND</result>") + "&after=" + encodeParam(after));
        }
      } else if (backToListAction.equals(action)) {
        // BACK TO LIST
        dBean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      } else if (backFirstAction.equals(action)) {
        // BACK FIRST
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
      } else if (orderAction.equals(action)) {
        // ORDER
        dBean.setOrderBy(request);
        // Re-sorting returns to page one.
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
      } else if (checkWidgetBusClassParamsAction.equals(action)) {
        String result = dBean.checkWidgetBusClaParams(request);
        // Both check results are appended as they are to empty.jsp's query string, without URL
        // encoding.
        return new ActionRouter(emptyPage + "?result=" + result);
      } else if (checkWidgetQryFilterValuesAction.equals(action)) {
        String result = dBean.checkWidgetQryFilterValues(request);
        return new ActionRouter(emptyPage + "?result=" + result);
      } else if (checkWidgetViewsAction.equals(action)) {
        // vwId is parsed with Integer.valueOf, and null is passed as the first argument to
        // getWidgetUsingView.
        return new ActionRouter(emptyPage + "?result=" + dBean.getWidgetUsingView(null, Integer.valueOf(request.getParameter("vwId"))));
      } else if (addBusClaParamAction.equals(action)) {
        // busClaId is expected on every such request, since its value is unboxed when the URL is
        // built.
        Integer busClaId = null;
        if (request.getParameter("busClaId") != null) {
          busClaId = Integer.valueOf(request.getParameter("busClaId"));
        }
        String notParType = null;
        // Empty strings are turned into null here, and encodeParam then sends null as the text
        // "null", so the modal page gets "null" for both empty and missing values.
        if (request.getParameter("notParType") != null && !"".equals(request.getParameter("notParType"))) {
          notParType = request.getParameter("notParType");
        }
        String busClaParValues = null;
        if (request.getParameter("busClaParValues") != null && !"".equals(request.getParameter("busClaParValues"))) {
          busClaParValues = request.getParameter("busClaParValues");
        }

        return new ActionRouter(Parameters.WEB_ROOT_PATH + widgetBusClaParamSetPage + "?busClaId=" + busClaId.intValue() + "&notParType=" + encodeParam(notParType) + "&busClaParValues=" + encodeParam(busClaParValues));
      } else if (saveBusClaParAction.equals(action)) {
        // save bus class params
        Object busClaParam = null;
        // An empty or missing value skips the save; in both cases this branch returns nothing
        // itself and the request ends on noAction.jsp.
        if (request.getParameter("busClaParValues") != null && !"".equals(request.getParameter("busClaParValues"))) {
          dBean.saveBusClaParam(request.getParameter("busClaParValues"));
        }
      } else if (addBusClaParamAction.equals(action)) {
        Integer busClaId = null;
        if (request.getParameter("busClaId") != null) {
          busClaId = Integer.valueOf(request.getParameter("busClaId"));
        }
        String notParType = null;
        if (request.getParameter("notParType") != null && !"".equals(request.getParameter("notParType"))) {
          notParType = request.getParameter("notParType");
        }
        String busClaParValues = null;
        if (request.getParameter("busClaParValues") != null && !"".equals(request.getParameter("busClaParValues"))) {
          busClaParValues = request.getParameter("busClaParValues");
        }

        return new ActionRouter(Parameters.WEB_ROOT_PATH + widgetBusClaParamSetPage + "?busClaId=" + busClaId.intValue() + "&notParType=" + encodeParam(notParType) + "&busClaParValues=" + encodeParam(busClaParValues));
      } else if (addQueryFiltersAction.equals(action)) {
        Integer qryId = null;
        if (request.getParameter("qryId") != null) {
          qryId = Integer.valueOf(request.getParameter("qryId"));
        }
        String filterParams = null;
        if (request.getParameter("filterParams") != null) {
          filterParams = request.getParameter("filterParams");
        }
        boolean isNew = true;
        // isNew is false only when the bean holds a widget value object whose widId is set, for
        // example after update has loaded an existing widget.
        if ((dBean.getWidgetVo() != null) && (dBean.getWidgetVo().getWidId() != null)) {
          isNew = false;
        }
        // qryId is unboxed here, so the request is expected to carry it.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + widgetQueryFilterSetPage + "?qryId=" + qryId.intValue() + "&filterParams=" + encodeParam(filterParams) + "&isNew=" + isNew);
      } else if (saveFilterValsAction.equals(action)) {
        // save filter values
        Object busClaParam = null;
        if (request.getParameter("filterValues") != null && !"".equals(request.getParameter("filterValues"))) {
          // Saving filter values follows the same pattern as saving business class parameters and
          // also ends on noAction.jsp.
          dBean.saveFilterValues(request.getParameter("filterValues"));
        }
      }
      // Reached by the two save actions and by any action no branch matched.
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    }
  }

  /**
   * String.valueOf turns null into "null" before UTF-8 form encoding, and spaces become '+', so "a
   * b&c" is encoded as "a+b%26c".
   */
  private static String encodeParam(String value) throws UnsupportedEncodingException {
    return URLEncoder.encode(String.valueOf(value), "UTF-8");
  }
}
