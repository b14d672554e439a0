/*
 * Dispatches one request of the task administration screens on its action parameter, runs the
 * matching TaskBean operation and returns an ActionRouter to the JSP that renders the result. The
 * TaskBean carries the list, filter, paging and edited-task state between requests. It is kept in
 * the session attribute dBean and, when a windowId is sent, also in the session HashMap beansHash
 * under that id, so separate windows keep separate beans. Only init builds a bean with initEnv;
 * every other action reuses the stored bean, or a blank one when none is found, and list-returning
 * actions call refresh or first before routing.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.TaskBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This action manage the tasks.
 *
 */
public class TasksAction extends AbstractAction {
    
    /**
     * Values of the action request parameter, compared with equals so that a missing parameter
     * matches none of them and ends on noAction.jsp.
     */
    private static final String ACTION_INIT = "init";
    private static final String ACTION_NEW = "new";
    private static final String ACTION_UPDATE = "update";
    private static final String ACTION_REMOVE = "remove";    
    
    private static final String ACTION_CONFIRM = "confirm";
    private static final String ACTION_BACK_TO_LIST = "backToList";
    private static final String ACTION_VIEW_DEPS = "viewDeps";
    private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
    private static final String ACTION_SEARCH = "search";
    private static final String ACTION_CLONE = "clone";
    private static final String ACTION_CONF_CLONE = "confClone";
    private static final String ACTION_ORDER = "order";
    private static final String ACTION_ADD_POOLS = "addPools";
    private static final String ACTION_ALTER_MESSAGE = "alterMessage";
    
    private static final String ACTION_ALTER_POOLS = "alterPools";
    private static final String ACTION_ALERT_MESSAGE = "alertMessage";
    
    private static String MODAL_TARGET_CLOSE_PAGE = "/components/scripts/server/modalTargetClose.jsp";
    
    /**
     * Page paths relative to the web root, joined to Parameters.WEB_ROOT_PATH when a route is
     * built.
     */
    private String LIST_PAGE = "/programs/administration/tasks/list.jsp";
    private String UPDATE_PAGE = "/programs/administration/tasks/update.jsp";
    private String DEPENDENCIES_PAGE = "/programs/administration/tasks/dependencies.jsp";    
    private String CLONE_PAGE = "/programs/administration/tasks/clone.jsp";
    private String DOWNLOAD_DEPS_PAGE = "/programs/administration/tasks/downloadDepsTxt.jsp";
    private String POOLS_PAGE = "/programs/administration/tasks/pools.jsp";
    private String MESSAGE_PAGE = "/programs/administration/tasks/message.jsp";
    
    @Override
    public ActionRouter perform(HttpServlet servlet,
                                HttpServletRequest request,
                                HttpServletResponse response)
        throws IOException, ServletException {
        
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        TaskBean bean = null;
        HashMap map = null;

        // beansHash is created on first use and shared by every action that uses a windowId; map
        // stays null when no windowId is sent, so later code reads it only under a windowId check.
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
                map =
                        (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                map = new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }

        if (ACTION_INIT.equals(action)) {
            // initEnv
            bean = new TaskBean();
            // initEnv is called only on this path, before first; the new bean then replaces
            // whatever this window's entry and dBean held before.
            bean.initEnv(request);
            bean.first(request);

            if (windowId != null) {
                map.put(windowId, bean);
            }

            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else {
            bean = null;
            if (windowId != null) {
                // With a windowId the window's entry wins and is written to dBean even when it is
                // null; without one, dBean is reused only if it already holds a TaskBean, so a
                // bean of another type left there is ignored.
                bean = (TaskBean) map.get(windowId);
                request.getSession().setAttribute("dBean", bean);
            } else {
                if (request.getSession().getAttribute("dBean") instanceof TaskBean) {
                    bean =
                            (TaskBean) request.getSession().getAttribute("dBean");
                }
            }
            // A missing bean is replaced by a blank TaskBean without initEnv and stored in dBean
            // only, not in beansHash; a found bean has the messages and exception of earlier
            // requests cleared before the action runs.
            if (bean == null) {
                bean = new TaskBean();
                request.getSession().setAttribute("dBean", bean);
            } else {
                bean.clearMessages();
                bean.clearException();
            }
        }
        if (ACTION_NEW.equals(action)) {
            // A new task starts from cleared task data, notification messages and pools, and a
            // DocumentBean with no definition object, before the update form opens.
            bean.clearTaskVo(request);                        
            bean.clearTskNotMessages(request);
            bean.clearTskNotPools();
            bean.setDocumentBean(new DocumentBean(bean, request, null));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
        } else if (ACTION_UPDATE.equals(action)) {
            // getTask loads the selected task; on success the DocumentBean is built from its
            // definition, otherwise the list is refreshed and shown, so a failed load never opens
            // the form.
            if (bean.getTask(request)) {
                bean.setDocumentBean(new DocumentBean(bean, request,bean.getTskDefinitionVo()));
                return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
            }
            bean.refresh(request);            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                        
        } else if (ACTION_VIEW_DEPS.equals(action)) {
            bean.calculateDependencies(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_PAGE);
        } 
                    else if (ACTION_DOWN_DEPS_TXT.equals(action)) {            
                return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DEPS_PAGE);
            } 
            else if (ACTION_REMOVE.equals(action)) {
                // refresh follows the removal so the list page is reloaded after the change.
                bean.remove(request);            
                bean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
            } else if (ACTION_CLONE.equals(action)) {
                // Cloning first loads the source task with getTask; confClone then runs the clone
                // and, when it returns false, goes back to the clone page with the same bean.
                if (bean.getTask(request))
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE);
                else {
                    bean.refresh(request);

                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                }
            } else if (ACTION_CONF_CLONE.equals(action)) {
                if (bean.clone(request)) {
                    bean.refresh(request);            
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                }

                return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE);
                
            } else if (ACTION_SEARCH.equals(action)) {
                // A new filter, like a new sort order below, restarts paging with first so the
                // list starts again from its first page under the new criteria.
                bean.setFilter(request);
                bean.first(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                
                
            } 

            else if (ACTION_CONFIRM.equals(action)) {
                // When confirm returns false the form reopens with the same bean, so entered
                // values and any messages it recorded stay available to the page.
                if (bean.confirm(request)) {
                    // If the Task is saved, return the list
                    bean.refresh(request);

                    return new ActionRouter(Parameters.WEB_ROOT_PATH +   LIST_PAGE);
                }
                
                //If the Task is bad defined, return update
                return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);
                
                
                } else if(ACTION_ADD_POOLS.equals(action)) {
                // The pool and message editors update the bean's notification data and answer with
                // the modal target close page instead of a list or form.
                bean.setNotificationPools(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_PAGE);

            } else if(ACTION_ALTER_MESSAGE.equals(action)) {
                bean.setNotificationMessage(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_PAGE);

            } else if (ACTION_BACK_TO_LIST.equals(action)) {
                bean.refresh(request);            
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                
                
        } else if (ACTION_ORDER.equals(action)) {        
            bean.setOrderBy(request);
            bean.first(request);            
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
            
            
        } else if ("first".equals(action)) {
            bean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else if ("prev".equals(action)) {
            // prev and next take the current page number from the page parameter and page takes
            // its target from goToPage; Integer.parseInt throws NumberFormatException when that
            // parameter is missing or not a number.
            bean.prev(request, Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else if ("next".equals(action)) {
            bean.next(request, Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else if ("page".equals(action)) {
            bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else if ("last".equals(action)) {
            bean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);            
        } else if(ACTION_ALTER_POOLS.equals(action)) {
            // These two routes use the page path without the WEB_ROOT_PATH prefix that the other
            // routes add.
            return new ActionRouter(POOLS_PAGE);
            
        } else if(ACTION_ALERT_MESSAGE.equals(action)) {
            return new ActionRouter(MESSAGE_PAGE);
        } 
        else {
            // Reached for a missing or unknown action; the bean has still been looked up or
            // created and stored in dBean above.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
        }
    }
}
