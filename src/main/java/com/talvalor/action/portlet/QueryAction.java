/*
 * Servlet that opens a named query for a portlet user and renders its results page by page. On
 * init, or when the action is empty, it resolves the environment and the query by name, logs in,
 * builds a new QueryBean and keeps it in the session as "apiaPortletBean". Later actions reuse
 * that bean when the session holds it. Each request then applies filter values from "fil_"
 * parameters where the action calls for it, runs any change event, regenerates the data, positions
 * the page and forwards to the query page.
 */
package com.talvalor.action.portlet;

import com.talvalor.bean.query.QueryBean;
import com.talvalor.bean.security.LoginBean;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Initializes a query and shows its data.
 * <ul>
 * <li><b>envName</b> <i>String</i> - Environment name</li>
 * <li><b>user</b> <i>String</i> - User name (ignored if <i>logFromFile</i> is <i>true</i>)</li>
 * <li><b>pass</b> <i>String</i> - Password</li>
 * <li><b>langId</b> <i>Integer</i> - Language id</li>
 * <li><b>logFromFile</b> <i>boolean</i> - If <i>true</i>, loads the user name through the ExternalAccessLoader</li>
 * <li><b>qryName</b> <i>String</i> - Query name</li>
 * </ul>
 */
public class QueryAction extends BasePortletAction {

    private static final long serialVersionUID = -8343765713801777101L;
    /**
     * Prefix of the request parameters that carry filter values; the filter id and an optional
     * suffix follow it.
     */
    public static final String FIL_PARAM_PREFIX = "fil_";

    private static final String PAGE_QUERY = "/programs/portlet/query/query.jsp";
    private static final String PAGE_ERROR = "/programs/portlet/query/error.jsp";

    private static final String ACTION_INIT = "init";
    private static final String ACTION_FILTER = "filter";
    private static final String ACTION_EVENT = "event";
    private static final String ACTION_PAGE = "page";

    public QueryAction() {
        super();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        this.doPost(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        LoginBean service = new LoginBean();

        // Only the first "action" value is read, as getParameter returns.
        String action = request.getParameter("action");

        if (action == null || action.length() == 0) {
            action = ACTION_INIT;
        }

        EnvironmentVo environment = this.retrieveEnvironment(request, service, !ACTION_INIT.equals(action));
        if (environment == null) {
            this.doCall(request, response, URL_SHOW_NO_ENVIRONMENT);
            return;
        }

        QueryVo query = this.findQuery(request, service, environment, !ACTION_INIT.equals(action));
        if (query == null) {
            this.doCall(request, response, PAGE_ERROR);
            return;
        }

        boolean loggedIn = true;

        if (ACTION_INIT.equals(action)) {
            loggedIn = this.doLogin(request, service, environment, query.getQryId(), "Q");
        }

        if (!loggedIn) {
            this.doCall(request, response, URL_SHOW_LOGIN_ERROR);
            return;
        }

        // Init always builds a new bean and ignores any bean already in the session. Other actions
        // build one only when the session holds none.
        QueryBean qryBean = ACTION_INIT.equals(action) ? null : (QueryBean) request.getSession().getAttribute(
                "apiaPortletBean");

        if (qryBean == null) {
            qryBean = new QueryBean();
            qryBean.initEnv(request);
            qryBean.getQueryForView(request, environment.getEnvId(), query.getQryId(), false);
        }

        QueryVo qry = qryBean.getQueryVo();

        // Si hay filtros, los seteo:
        if ((qry.getFilters() != null)
                && (ACTION_INIT.equals(action) || ACTION_EVENT.equals(action) || ACTION_FILTER.equals(action))) {

            // For filter id 7 the values come from fil_7, fil_7h, fil_7i and fil_7ih. When flag 10
            // of the filter's column is set, all values of fil_7 are taken as a list instead.
            Collection filters = qry.getFilters();

            for (Iterator i = filters.iterator(); i.hasNext();) {

                QryColumnFilterVo filter = (QryColumnFilterVo) i.next();

                String value = qryBean.getParStr(request, FIL_PARAM_PREFIX + filter.getFilterId());
                String valueHigh = qryBean.getParStr(request, FIL_PARAM_PREFIX + filter.getFilterId() + "h");

                String valueId = qryBean.getParStr(request, FIL_PARAM_PREFIX + filter.getFilterId() + "i");
                String valueIdHigh = qryBean.getParStr(request, FIL_PARAM_PREFIX + filter.getFilterId() + "ih");

                if (filter.getQryColumnVo().getFlagValue(10)) {

                    filter.setFilterValues(request.getParameterValues(FIL_PARAM_PREFIX + filter.getFilterId()));
                } else {

                    filter.setFilterValue(value, valueHigh, valueId, valueIdHigh, null);
                }
            }
        }

        boolean firstExec;

        // An event action runs the change handling before the data is regenerated.
        boolean isOnChange = ACTION_EVENT.equals(action);
        if (isOnChange) {
            qryBean.executeOnChange(request);
        }

        firstExec = qryBean.generateQueryData(request);

        String page = request.getParameter("qryPage");
        int iPage = 1;

        // A page number is honoured only for the page action and never during an event. An
        // unparsable qryPage leaves the page at 1.
        if (!isOnChange && (page != null && page.length() > 0) && ACTION_PAGE.equals(action)) {
            try {
                iPage = Integer.parseInt(page);
            } catch (Exception e) {
                // Si no viene la página, me quedo en la primera
            }
        }

        // Positioning happens only when generateQueryData reports a first execution. It moves to
        // the first page, then to iPage if that is above 1; for example, qryPage=3 ends on page 3.
        if (firstExec) {

            qryBean.first(request);
            if (iPage > 1) {
                qryBean.gotoPageNumber(iPage, request);
            }
        }
        // The bean is stored again on every request so that later actions find it.
        request.getSession().setAttribute("apiaPortletBean", qryBean);

        this.doCall(request, response, PAGE_QUERY);
    }

    /**
     * Takes the query from the session bean when lookInSession is true and a bean exists.
     * Otherwise it matches qryName case-insensitively among the environment's queries of type "Q".
     * Unlike findProcess it stores nothing in the session; the query survives only through the
     * bean that doPost saves.
     */
    private QueryVo findQuery(HttpServletRequest request, LoginBean service, EnvironmentVo environment,
            boolean lookInSession) {

        QueryVo qry = null;

        if (lookInSession) {
            QueryBean sessionBean = (QueryBean) request.getSession().getAttribute("apiaPortletBean");
            if (sessionBean != null) {
                qry = sessionBean.getQueryVo();
            }
        }

        if (qry == null) {
            String qryName = getInitialParameter(request, "qryName");

            if ((qryName != null) && (qryName.length() == 0)) {
                qryName = null;
            }

            if (qryName != null) {
                Collection querys = service.getAllQuerys(environment.getEnvId());

                if (querys != null && querys.size() > 0) {

                    for (Iterator i = querys.iterator(); i.hasNext();) {
                        QueryVo thisQry = (QueryVo) i.next();

                        if ("Q".equals(thisQry.getQryType())
                                && thisQry.getQryName().equalsIgnoreCase(qryName)) {

                            qry = thisQry;
                            break;
                        }
                    }
                }
            }
        }
        return qry;
    }

}
