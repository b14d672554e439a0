/*
 * Dispatches requests for the data dictionary administration screens. It reads the action and
 * windowId parameters, finds or creates a DataDictionaryBean in the HTTP session, calls the bean
 * for that action and returns an ActionRouter naming the next JSP. With a windowId, one bean per
 * window is kept in the session map beansHash, and the bean in use is also set as the session
 * attribute dBean. Init is the only path that runs initEnv and registers the bean, so later
 * actions depend on it having run. Beyond the list, edit, clone and dependency actions, it handles
 * an upload flow and text and Excel downloads.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.DataDictionaryBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataDictionaryAction extends AbstractAction {
    /**
     * Action names are compared with equals against the action parameter, so they are
     * case-sensitive and a null action matches none of them.
     */
    private static final String initAction = "init";
    private static final String newAction = "new";
    private static final String updateAction = "update";
    private static final String removeAction = "remove";
    private static final String confirmAction = "confirm";
    private static final String backToListAction = "backToList";
    private static final String viewDepsAction = "viewDeps";
    private static final String downDepsTxtAction = "downDepsTxt";
    private static final String searchAction = "search";
    private static final String cloneAction = "clone";
    private static final String confCloneAction = "confClone";
    private static final String orderAction = "order";
    private static final String uploadAction = "upload";
    private static final String doUploadAction = "doUpload";
    private static final String changeDbAction = "changeDb";
    private static final String downloadExcelAction = "downloadExcel";
    private static final String downloadTxtAction = "downloadTxt";

    /**
     * Every path here is appended to Parameters.WEB_ROOT_PATH before routing.
     */
    private String listPage = "/programs/administration/dataDictionary/list.jsp";
    private String updatePage = "/programs/administration/dataDictionary/update.jsp";
    private String dependenciesPage = "/programs/administration/dataDictionary/dependencies.jsp";
    private String clonePage = "/programs/administration/dataDictionary/clone.jsp";

    private String uploadPage = "/programs/administration/dataDictionary/upload.jsp";

    private String downloadDepsTxtPage = "/programs/administration/dataDictionary/downloadDepsTxt.jsp";
    private String downloadTxtPage = "/programs/administration/dataDictionary/downloadTxt.jsp";
    private String downloadXlsPage = "/programs/administration/dataDictionary/downloadXls.jsp";

    @Override
    public ActionRouter perform(
            HttpServlet servlet, HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException {
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");

        // The map stays null without a windowId; each use of it below is guarded by the same
        // check.
        HashMap map = null;

        if (windowId != null) {
            // The per-window map is created on first need and is shared, under the key beansHash,
            // with the other action classes that use it.
            if (request.getSession().getAttribute("beansHash") != null) {
                map = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                map = new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }

        // Init logic
        if (initAction.equals(action)) {
            // Init always replaces any bean already held for this window, calling initEnv and then
            // first in that order.
            DataDictionaryBean dBean = new DataDictionaryBean();
            dBean.initEnv(request);
            dBean.first(request);

            if (windowId != null)
                map.put(windowId, dBean);

            request.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        DataDictionaryBean dBean = null;

        // A windowId with no map entry yields null, which is briefly stored as dBean. Without a
        // windowId, the session dBean is reused only if it is a DataDictionaryBean, since other
        // actions put different bean types under that key.
        if (windowId != null) {
            dBean = (DataDictionaryBean) map.get(windowId);
            request.getSession().setAttribute("dBean", dBean);
        } else if (request.getSession().getAttribute("dBean") instanceof DataDictionaryBean) {
            dBean = (DataDictionaryBean) request.getSession().getAttribute("dBean");
        }

        // A fallback bean has not run initEnv and is not added to beansHash. A reused bean has its
        // messages and exception from the previous request cleared.
        if (dBean == null) {
            dBean = new DataDictionaryBean();
            request.getSession().setAttribute("dBean", dBean);
        } else {
            dBean.clearMessages();
            dBean.clearException();
        }

        if (newAction.equals(action)) {
            dBean.clearDataDictionaryVo();

            return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
        } else if (updateAction.equals(action)) {
            // Unlike new, update does not clear the value object before calling getDataDictionary.
            // A false result refreshes the list and shows it instead of the edit page.
            if (dBean.getDataDictionary(request))
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            else {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (viewDepsAction.equals(action)) {
            dBean.calculateDependencies(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
        } else if (downDepsTxtAction.equals(action)) {
            // No bean call is made here, so the page relies on state left by an earlier viewDeps.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
        } else if (removeAction.equals(action)) {
            dBean.remove(request);
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (cloneAction.equals(action)) {
            if (dBean.getDataDictionary(request)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            } else {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        } else if (confCloneAction.equals(action)) {
            // When clone returns false, the clone page is redisplayed without a refresh; a true
            // result refreshes and returns to the list.
            if (dBean.clone(request)) {
                dBean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
            }
        } else if (searchAction.equals(action)) {
            dBean.setFilter(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (confirmAction.equals(action)) {
            if (dBean.confirm(request)) {
                dBean.refresh(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            }
        } else if (backToListAction.equals(action)) {
            dBean.refresh(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if (downloadTxtAction.equals(action)) {
            // Both downloads forward straight to their JSPs without calling the bean, so they
            // render whatever the bean currently holds.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadTxtPage);
        } else if (downloadExcelAction.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadXlsPage);
        } else if (uploadAction.equals(action)) {
            // Opening the upload page calls getDbConnections and then changeDb with true. The
            // changeDb action below calls the same method with false and also stays on the upload
            // page.
            dBean.getDbConnections(request);
            dBean.changeDb(request, true);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPage);
        } else if (doUploadAction.equals(action)) {
             // Only a true result from doUpload refreshes and moves to the list; otherwise the
             // upload page is shown again.
             if(dBean.doUpload(request)) {
                 dBean.refresh(request);

                 return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
             }
            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPage);
        } else if (changeDbAction.equals(action)) {
            dBean.changeDb(request, false);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPage);
        } else if (orderAction.equals(action)) {
            // A new sort order is followed by first, just as search calls first after setFilter.
            dBean.setOrderBy(request);
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("first".equals(action)) {
            dBean.first(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("prev".equals(action)) {
            // A missing or non-numeric page parameter makes parseInt throw NumberFormatException
            // out of perform; next and the goToPage parameter behave the same way.
            dBean.prev(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("next".equals(action)) {
            dBean.next(request, Integer.parseInt(request.getParameter("page")));

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("page".equals(action)) {
            dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if ("last".equals(action)) {
            dBean.last(request);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }

        // A null or unknown action ends here, after the bean has already been looked up and its
        // messages cleared.
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    }
}
