/*
 * Dispatches list, edit, dependency and paging requests for artifacts on the "action" parameter,
 * keeping the working state in an ArtifactBean. When the request carries a windowId, beans are
 * kept per window id in the session map "beansHash", and the bean chosen for the request is also
 * stored as the session attribute "dBean". "init" always starts a fresh bean on its first page.
 * Every other action reuses the stored bean, clears its old messages and exception, and routes to
 * the list, update, dependencies or download page. Unknown actions go to noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.ArtifactBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ArtifactAction extends AbstractAction {

    /** The Constant INIT_ACTION. */
	private static final String INIT_ACTION = "init";

    /** The Constant NEW_ACTION. */
	private static final String NEW_ACTION = "new";

    /** The Constant UPDATE_ACTION. */
	private static final String UPDATE_ACTION = "update";

    /** The Constant REMOVE_ACTION. */
	private static final String REMOVE_ACTION = "remove";

    /** The Constant CONFIRM_ACTION. */
	private static final String CONFIRM_ACTION = "confirm";

    /** The Constant BACK_TO_LIST_ACTION. */
	private static final String BACK_TO_LIST_ACTION = "backToList";
	
	private static final String VIEW_DEPS_ACTION = "viewDeps";
	
	private static final String DOWN_DEPS_TXT_ACTION = "downDepsTxt";

    /** The Constant SEARCH_ACTION. */
	private static final String SEARCH_ACTION = "search";

    /** The Constant ORDER_ACTION. */
	private static final String ORDER_ACTION = "order";

    /** The list page. */
    private String listPage = "/programs/administration/artifact/list.jsp";

    /** The update page. */
    private String updatePage = "/programs/administration/artifact/update.jsp";
    
    private String dependenciesPage = "/programs/administration/artifact/dependencies.jsp";
    
    private String downloadDepsTxtPage = "/programs/administration/artifact/downloadDepsTxt.jsp";

    /**
     * Instantiates a new artifact action.
     */
    public ArtifactAction() {
        super();
    }

	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
        String elAction = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        // hashBeans stays null without a windowId, and every later use of it is guarded by the
        // same windowId check.
        @SuppressWarnings("unchecked")
		HashMap<String, ArtifactBean> hashBeans = null;
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
            	hashBeans = (HashMap<String, ArtifactBean>) request.getSession().getAttribute("beansHash");
            } else {
            	hashBeans = new HashMap<String, ArtifactBean>();
                request.getSession().setAttribute("beansHash", hashBeans);   
            }
        }
        if (INIT_ACTION.equals(elAction)){
        	ArtifactBean dBean = new ArtifactBean();
        	dBean.initEnv(request);
        	// The new bean is initialised and moved to its first page before it is registered for
        	// the window and made the current "dBean".
        	dBean.first(request);
            if (windowId != null) {
            	hashBeans.put(windowId, dBean);
            }
            request.getSession().setAttribute("dBean", dBean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }
        else {
        	ArtifactBean dBean = null;
            if (windowId != null) {
                // A windowId with no bean in the map yields null, so a new bean is made below and
                // set as "dBean" but is not added to the map; only init registers beans per
                // window.
                dBean = hashBeans.get(windowId);
                request.getSession().setAttribute("dBean", dBean);
            } else {
                if (request.getSession().getAttribute("dBean") instanceof ArtifactBean ) {
                	dBean = (ArtifactBean) request.getSession().getAttribute("dBean");
                }
            }
            if (dBean == null) {
                dBean = new ArtifactBean();
                request.getSession().setAttribute("dBean", dBean);
            } else {
            	dBean.clearMessages();
            	dBean.clearException();
            }
            //Actions
            if (NEW_ACTION.equals(elAction)) {
            	dBean.clearArtifactVo();
           		return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            } else if (UPDATE_ACTION.equals(elAction)) {
            	// getArtifact's boolean picks the page: true opens the edit form, false refreshes
            	// the list and returns to it.
            	if (dBean.getArtifact(request)) {
            		return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            	} else {
            		dBean.refresh(request);
            		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            	}
            } else if (VIEW_DEPS_ACTION.equals(elAction)) {
            	dBean.calculateDependencies(request);
            	return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
            } else if (DOWN_DEPS_TXT_ACTION.equals(elAction)) {
            	return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
            }  else if (REMOVE_ACTION.equals(elAction)) {
            	dBean.removeArtifact(request);
        		dBean.refresh(request);
            	return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if (SEARCH_ACTION.equals(elAction)) {
            	// Search and order change the bean's criteria and then call first, so results
            	// restart from the first page rather than staying on the current one.
            	dBean.setFilter(request);
            	dBean.first(request);
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if (CONFIRM_ACTION.equals(elAction)) {
            	// If confirm returns false, the update page is shown again with the bean's current
            	// state instead of refreshing the list.
            	if (dBean.confirm(request)) {
            		dBean.refresh(request);
            		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            	} else {
            		return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            	}
            //Goes to the list
            } else if (BACK_TO_LIST_ACTION.equals(elAction)) {
            	dBean.refresh(request);
            	return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if (ORDER_ACTION.equals(elAction)) {
            	dBean.setOrderBy(request);
            	dBean.first(request);
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("first".equals(elAction)) {
            	dBean.first(request);
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("prev".equals(elAction)) {
            	// page and goToPage are parsed with Integer.parseInt; a missing or non-numeric
            	// value throws NumberFormatException, which this method does not catch.
            	dBean.prev(request, Integer.parseInt(request.getParameter("page")));
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("next".equals(elAction)) {
            	dBean.next(request, Integer.parseInt(request.getParameter("page")));
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("page".equals(elAction)){
                dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("last".equals(elAction)) {
            	dBean.last(request);
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }
        }
		// Also reached by any action that matches no branch, including a null action, after the
		// bean has been found or created.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
