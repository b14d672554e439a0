/*
 * Routes requests for the web-service list page, choosing the step from the "action" request
 * parameter and calling the matching WsBean publish or unpublish method first. The bean is kept in
 * session attribute "dBean" and, per windowId, in session map "beansHash". An init request creates
 * it with initEnv, and later requests reuse it or create a new one. Every recognised action
 * returns to wsList.jsp; anything else goes to noAction.jsp.
 */
package com.talvalor.action.configuration;

import com.talvalor.Parameters;
import com.talvalor.bean.configuration.WsBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WsAction extends AbstractAction {
    /**
     * Action values are compared case-sensitively, so "unpublishAll" and "unpublishDeleted" are
     * distinct from "unpublish".
     */
    private static final String initAction = "init";
    private static final String unpublishAction = "unpublish";
    private static final String unpublishAllAction = "unpublishAll";
    private static final String unpublishDeletedAction = "unpublishDeleted";
    private static final String publishAction = "publish";

    private String wsListPage   =  "/programs/configuration/ws/wsList.jsp";

    public WsAction() {
    }

    /**
     * El masta ruteador.
     *
     * @param servlet  the servlet
     * @param request  the request
     * @param response the response
     * @return the action router
     * @throws IOException      the io exception
     * @throws ServletException the servlet exception
     */
    public ActionRouter perform(HttpServlet servlet,HttpServletRequest request,HttpServletResponse response)
            throws IOException,ServletException {
        String action   = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        HashMap map=null;
        // map exists only when a windowId is sent, and every later use of map sits under the same
        // windowId check.
        if(windowId !=null){
            if(request.getSession().getAttribute("beansHash")!=null){//Map de beans por windowId
                map = (HashMap)request.getSession().getAttribute("beansHash");
            }else{
                map= new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }
        if (initAction.equals(action)) {

            WsBean bean = new WsBean();

            bean.initEnv(request);

            if(windowId !=null){
                map.put(windowId,bean);
            }
            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + wsListPage);
        }else {

            WsBean bean = null;

            if (request.getSession().getAttribute("dBean") instanceof WsBean) {
                bean = (WsBean) request.getSession().getAttribute("dBean");
            }else{
                if(windowId !=null){
                    // The entry found for the window is cast directly to WsBean; an absent one
                    // yields null, which removes dBean before a new bean is made below.
                    bean=(WsBean)map.get(windowId);
                    request.getSession().setAttribute("dBean", bean);
                }
            }
            if (bean == null) {
                bean = new WsBean();
                request.getSession().setAttribute("dBean", bean);
            } else {
                // Clearing a reused bean's messages and exception keeps earlier results off the
                // refreshed list.
                bean.clearMessages();
                bean.clearException();
            }

            if (publishAction.equals(action)) {
                bean.publishWs(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + wsListPage);
            }else if(unpublishAction.equals(action)){
                bean.unPublishWs(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + wsListPage);
            }else if(unpublishDeletedAction.equals(action)){
                // The service name comes straight from the wsName parameter and is null when that
                // parameter is absent.
                bean.unPublishDeletedWs(request.getParameter("wsName"), request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + wsListPage);
            }else if(unpublishAllAction.equals(action)){
                bean.unPublishAllDeletedWs(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + wsListPage);
            }
            // Reached when action is missing or matches none of the four names above.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
        }
    }
}
