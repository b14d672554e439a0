/*
 * Routes each request for classification maintenance to a ClasificationBean and returns the JSP
 * page to forward to; the "action" parameter selects the work. The bean is stored in the session
 * as "dBean". When a "windowId" parameter is present, it is also kept in the per-window map
 * "beansHash", so each window keeps its own bean. "init" always starts with a new bean. Other
 * actions reuse the stored bean or create one, clear its messages and exception, call the bean
 * methods for the action and pick a page, with noAction.jsp for anything unmatched.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.ClasificationBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase de tipo controlador que agrupa las acciones para el mantenimiento de clasificaciones.
 * @see com.st.mvc.action.AbstractAction
 */
public class ClasificationsAction extends AbstractAction {

    /**
     * Values of the "action" parameter; the paging actions are literal strings in perform.
     */
    private static final String INIT_ACTION = "init";
    private static final String NEW_ACTION = "new";
    private static final String UPDATE_ACTION = "update";
    private static final String REMOVE_ACTION = "remove";
    private static final String CONFIRM_ACTION = "confirm";
    private static final String BACK_TO_LIST_ACTION = "backToList";
    private static final String VIEW_DEPS_ACTION = "viewDeps";
    private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
    private static final String SEARCH_ACTION = "search";
    private static final String CLONE_ACTION = "clone";
    private static final String CONF_CLONE_ACTION = "confClone";
    private static final String ORDER_ACTION = "order";
    /**
     * Paths appended to Parameters.WEB_ROOT_PATH for each route returned.
     */
    private String listPage = "/programs/administration/clasifications/list.jsp";
    private String updatePage = "/programs/administration/clasifications/update.jsp";
    private String dependenciesPage = "/programs/administration/clasifications/dependencies.jsp";
    private String clonePage = "/programs/administration/clasifications/clone.jsp";
    private String downloadDepsTxtPage = "/programs/administration/clasifications/downloadDepsTxt.jsp";

    /**
     * Métodos abstracto a implementar para gestionar las acciones de los controladores
     * @param servlet Servlet de controlador que recibe la petición para atender
     * @param request Objeto con los datos de la petición
     * @param response Objeto a ser devuelto al cliente
     * @return Objeto ActionRouter con el directorio y nombre para ser interpretado por el despachador RequestDispatcher
     * @throws java.io.IOException Cuando error E/S
     * @throws javax.servlet.ServletException Cuando error general
     */
    @Override
    public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws
            IOException, ServletException {
        // atributos
        String action, windowId;
        HashMap beansHash = null;
        ClasificationBean dBean;

        // obtiene los atributos de la petición
        action = request.getParameter("action");
        windowId = request.getParameter("windowId");

        // The map is fetched or created as soon as windowId is present, so it is non-null in both
        // the init branch and the lookup that follow.
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) { // existe
                beansHash = (HashMap) request.getSession().getAttribute("beansHash");
            } else { // no existe
                beansHash = new HashMap();
                request.getSession().setAttribute("beansHash", beansHash);
            }
        }

        // init discards any earlier bean, sets up the new bean's environment and loads the first
        // list page.
        if (INIT_ACTION.equals(action)) {
            dBean = new ClasificationBean();
            dBean.initEnv(request);
            dBean.first(request);

            if (windowId != null) { // Existe parametro.
                // Stored under windowId so later requests from the same window get this bean back.
                beansHash.put(windowId, dBean);
            }

            request.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        dBean = null;

        if (windowId != null) { //Existe parametro.
            // Any non-null windowId, even an empty one, is looked up in the map. A window never
            // initialised yields null, and setting null removes "dBean" from the session.
            dBean = (ClasificationBean) beansHash.get(windowId);
            request.getSession().setAttribute("dBean", dBean);
        } else { // No existe windowId
            if (request.getSession().getAttribute("dBean") instanceof ClasificationBean) {
                dBean = (ClasificationBean) request.getSession().getAttribute("dBean");
            }
        }

        // A replacement bean goes only into the session attribute, not the map; an existing bean
        // is cleared of messages and exception so they show only for the request that set them.
        if (dBean == null) {
            dBean = new ClasificationBean();
            request.getSession().setAttribute("dBean", dBean);
        } else { //no es nulo el dBean
            dBean.clearMessages();
            dBean.clearException();
        }

        if (NEW_ACTION.equals(action)) {
            // Only the value object is cleared for a new classification; no insert or update mode
            // is set here.
            dBean.clearClasificationsVo();

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (UPDATE_ACTION.equals(action)) {
            // Nothing is cleared before loading; getClasification decides the outcome, and on
            // false the list is refreshed and shown.
            if (dBean.getClasification(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            } else {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (VIEW_DEPS_ACTION.equals(action)) {
            dBean.calculateDependencies(request);
            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
        } else if (DOWN_DEPS_TXT_ACTION.equals(action)) {
            // Forwards to the download page with no bean call.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
        } else if (REMOVE_ACTION.equals(action)) {
            dBean.remove(request);
            // The list is refreshed after removing so it shows the current records.
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (CLONE_ACTION.equals(action)) {
            // Loads the classification to clone; failure goes back to a refreshed list.
            if (dBean.getClasification(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            } else {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (CONF_CLONE_ACTION.equals(action)) {
            // Success refreshes and shows the list; failure shows the clone form again.
            if (dBean.clone(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            }
        } else if (SEARCH_ACTION.equals(action)) {
            dBean.setFilter(request);
            // first restarts at page one because the filter changed the result set.
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (CONFIRM_ACTION.equals(action)) {
            // Success refreshes and shows the list; failure returns to the update form.
            if (dBean.confirm(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            }
        } else if (BACK_TO_LIST_ACTION.equals(action)) {
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (ORDER_ACTION.equals(action)) {
            // The new ordering is set before first, so page one is read in the new order.
            dBean.setOrderBy(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("first".equals(action)) {
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("prev".equals(action)) {
            // For example, page=2 passes 2 to prev; a missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            dBean.prev(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("next".equals(action)) {
            dBean.next(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("page".equals(action)) {
            // The jump target is read from "goToPage" and parsed the same way.
            dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("last".equals(action)) {
            // Moves to the last page and redisplays the list.
            dBean.last(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        // Si no se atiende ninguna acción.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    }

}//end ClasificationsAction
