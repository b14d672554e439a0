/*
 * Routes each request for business class maintenance to a BusinessClassesBean and returns the JSP
 * page to forward to; the "action" parameter selects the work. The bean lives in the session as
 * the "dBean" attribute. When a "windowId" parameter is sent, the bean is also kept in a
 * per-window map stored as "beansHash", so separate browser windows can each keep their own bean.
 * "init" always builds a fresh bean. Every other action first looks up the stored bean, or creates
 * one if none is found, and clears its messages and exception. It then calls the bean methods for
 * that action before choosing a page.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.BusinessClassesBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase de tipo controlador que agrupa las acciones para mantenimiento de classes de negocio
 * @see com.st.mvc.action.AbstractAction
 */
public class BusinessClassesAction extends AbstractAction {

    /**
     * Values of the "action" request parameter that this controller recognises; the paging actions
     * "first", "prev", "next", "page" and "last" are compared as literals in perform instead.
     */
    private static final String INIT_ACTION = "init";
    private static final String NEW_ACTION = "new";
    private static final String NEXT_UPDATE_ACTION = "nextUpdate";
    private static final String UPDATE_ACTION = "update";
    private static final String REMOVE_ACTION = "remove";
    private static final String CONFIRM_ACTION = "confirm";
    private static final String TEST_ACTION = "test";
    private static final String TEST_LIST_ACTION = "testList";
    private static final String BACK_TO_LIST_ACTION = "backToList";
    private static final String BACK_FIRST_ACTION = "backFirst";
    private static final String VIEW_DEPS_ACTION = "viewDeps";
    private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";
    private static final String SEARCH_ACTION = "search";
    private static final String CLONE_ACTION = "clone";
    private static final String CONF_CLONE_ACTION = "confClone";
    private static final String VIEWS_ACTION = "views";
    private static final String EXPLORE_WSDL_ACTION = "exploreWsdl";
    private static final String REFRESH_WSDL_ACTION = "refreshWsdl";
    private static final String LOAD_WS_PARAMS_ACTION = "loadWsParams";
    private static final String ENABLE_ACTION = "enable";
    private static final String ORDER_ACTION = "order";
    private static final String UPLOAD_CLASS_ACTION = "uploadClass";
    private static final String CONFIRM_UPLOAD_ACTION = "confirmUpload";
    /**
     * Page paths relative to Parameters.WEB_ROOT_PATH; every route returned by perform is that
     * root followed by one of these paths, sometimes with a query string.
     */
    private String listPage = "/programs/administration/businessClasses/list.jsp";
    private String updatePage = "/programs/administration/businessClasses/update.jsp";
    private String updateNextPage = "/programs/administration/businessClasses/updateNext.jsp";
    private String dependenciesPage = "/programs/administration/businessClasses/dependencies.jsp";
    private String clonePage = "/programs/administration/businessClasses/clone.jsp";
    private String downloadDepsTxtPage = "/programs/administration/businessClasses/downloadDepsTxt.jsp";
    private String classUploadModalPage = "/programs/administration/businessClasses/classUploadModal.jsp";
    private String closeUploadModalPage = "/programs/administration/businessClasses/closeUploadModal.jsp";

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
        //atributos
        BusinessClassesBean dBean;
        // A missing "action" parameter gives null, which matches no branch below, so the request
        // still resolves a bean and then falls through to noAction.jsp.
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        HashMap beansHash = null;

        // The window map is fetched or created whenever windowId is present, before the action is
        // known, so both the init branch and the lookup below can use it without a null check.
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) { //existe
                beansHash = (HashMap) request.getSession().getAttribute("beansHash");
            } else { //no existe
                beansHash = new HashMap();
                request.getSession().setAttribute("beansHash", beansHash);
            }
        }

        // init skips the lookup: it discards any earlier bean for this window, initialises the new
        // bean's environment and loads the first list page.
        if (INIT_ACTION.equals(action)) { //init
            dBean = new BusinessClassesBean();
            dBean.initEnv(request);
            dBean.first(request);

            if (windowId != null) { //Existe parametro.
                // Registering under windowId lets later requests from the same window, for example
                // windowId "w1", get this exact bean back from the map.
                beansHash.put(windowId, dBean);
            }

            // Also published as "dBean", which is the attribute read when a later request carries
            // no windowId.
            request.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        dBean = null;

        if (windowId != null) { //Existe parametro.
            // If this window was never initialised, the map yields null; setting a null attribute
            // removes "dBean" from the session, and the null is handled just below.
            dBean = (BusinessClassesBean) beansHash.get(windowId);
            request.getSession().setAttribute("dBean", dBean);
        } else { //No existe windowId
            if (request.getSession().getAttribute("dBean") instanceof BusinessClassesBean) {
                dBean = (BusinessClassesBean) request.getSession().getAttribute("dBean");
            }
        }

        // A replacement bean is stored only as the session "dBean" attribute, not in the window
        // map. An existing bean has its messages and exception cleared so results from the
        // previous request are not shown again.
        if (dBean == null) {
            dBean = new BusinessClassesBean();
            request.getSession().setAttribute("dBean", dBean);
        } else { //no es nulo el dBean
            dBean.clearMessages();
            dBean.clearException();
        }

        if (NEW_ACTION.equals(action)) {
            // Marks the bean for insertion and empties its value object so the form opens blank.
            dBean.setOpeToInsert();
            dBean.clearBusClassVo();

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (NEXT_UPDATE_ACTION.equals(action)) {
            // The one-argument next advances the two-step edit form, unlike the paged
            // next(request, page) used below; true shows the second step, false stays on the first
            // step.
            if (dBean.next(request)) {
                String usePrjPerms = request.getParameter("usePrjPerms");

                // String concatenation turns a missing usePrjPerms parameter into the text "null"
                // in the query string.
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage + "?usePrjPerms=" + usePrjPerms);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            }
        } else if (UPDATE_ACTION.equals(action)) {
            // The operation flag and the emptied value object are set before loading, so the form
            // holds only what getBusinessClass reads. When loading fails, the list is refreshed
            // and shown instead.
            dBean.setOpeToUpdate();
            dBean.clearBusClassVo();

            if (dBean.getBusinessClass(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            } else {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }

        } else if (VIEW_DEPS_ACTION.equals(action)) {
            dBean.calculateDependencies(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
        } else if (DOWN_DEPS_TXT_ACTION.equals(action)) {
            // Forwards straight to the text download page without calling the bean.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
        } else if (VIEWS_ACTION.equals(action)) {
            // Copies the submitted form fields into the bean and redisplays the first form page.
            dBean.getRequestData(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (REMOVE_ACTION.equals(action)) {
            // The list is refreshed after removal so the page shows the current records.
            dBean.remove(request);

            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (CLONE_ACTION.equals(action)) {
            // Loads the selected class into the bean before showing the clone form; if it cannot
            // be loaded, the list is refreshed and shown.
            if (dBean.getBusinessClass(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            } else {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (CONF_CLONE_ACTION.equals(action)) {
            // A successful clone refreshes and shows the list; on failure the clone form is shown
            // again.
            if (dBean.clone(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            }
        } else if (SEARCH_ACTION.equals(action)) {
            // A new filter changes the result set, so first restarts paging at page one.
            dBean.setFilter(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (CONFIRM_ACTION.equals(action)) {
            // On success the list is refreshed and shown; otherwise the second form page is shown
            // again with the bean as it stands.
            if (dBean.confirm(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage);
            }
        } else if (EXPLORE_WSDL_ACTION.equals(action)) {
            // Form data is read into the bean before exploreWSDL, so values typed on the page are
            // in the bean when exploring runs.
            dBean.getRequestData(request);
            dBean.exploreWSDL(request);
            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage);
        } else if (REFRESH_WSDL_ACTION.equals(action)) {
            dBean.getRequestData(request);
            // refreshWsdl and loadWsParams differ only in the boolean passed to setWsParams, false
            // here and true for loadWsParams; both read the form first and stay on the second form
            // page.
            dBean.setWsParams(request, false);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage);
        } else if (LOAD_WS_PARAMS_ACTION.equals(action)) {
            dBean.getRequestData(request);
            dBean.setWsParams(request, true);
            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage);
        } else if (TEST_ACTION.equals(action)) {
            // Runs test and keeps the second form page, passing usePrjPerms on in the query string
            // as nextUpdate does.
            dBean.test(request);
            String usePrjPerms = request.getParameter("usePrjPerms");
            return new ActionRouter(Parameters.WEB_ROOT_PATH + updateNextPage + "?usePrjPerms=" + usePrjPerms);
        } else if (TEST_LIST_ACTION.equals(action)) {
            // Runs testList and redisplays the list.
            dBean.testList(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (BACK_TO_LIST_ACTION.equals(action)) {
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (BACK_FIRST_ACTION.equals(action)) {
            // Returns from the second form step to the first, carrying usePrjPerms in the query
            // string.
            dBean.backToFirstPage(request);
            String usePrjPerms = request.getParameter("usePrjPerms");
            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage + "?usePrjPerms=" + usePrjPerms);
        } else if (ORDER_ACTION.equals(action)) {
            // A new ordering is applied, then paging restarts at page one.
            dBean.setOrderBy(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("first".equals(action)) {
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("prev".equals(action)) {
            // Integer.parseInt throws NumberFormatException when "page" is missing or not a
            // number; for example, page=3 passes 3 to prev.
            dBean.prev(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("next".equals(action)) {
            dBean.next(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("page".equals(action)) {
            // The target page number comes from "goToPage" rather than "page".
            dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("last".equals(action)) {
            dBean.last(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (ENABLE_ACTION.equals(action)) {
            // Enables or disables the selected rows, then refreshes so the list shows the new
            // state.
            dBean.enableDisableSelected(request);
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (UPLOAD_CLASS_ACTION.equals(action)) {

            // Only opens the upload modal page; no bean method is called.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + classUploadModalPage);

        } else if (CONFIRM_UPLOAD_ACTION.equals(action)) {

            // Processes the uploaded class file and forwards to the page that closes the modal.
            dBean.uploadClassFile(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + closeUploadModalPage);
        }

        // Si no se atiende ninguna acción.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");

    }

}//end BusinessClassesAction
