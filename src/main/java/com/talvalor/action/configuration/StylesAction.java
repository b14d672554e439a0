/*
 * Routes requests for managing style files to list, update, download and user-style JSP pages,
 * choosing the step from the "action" request parameter. Uploads, removals and user style changes
 * are handed to a StylesBean. The bean lives in session attribute "dBean" and, per windowId, in
 * session map "beansHash"; an init request creates it, and later requests reuse it or create an
 * empty one. Upload confirmation can loop back to the update page, either to report messages or to
 * ask about replacing the style named by getStyleToReplace.
 */
package com.talvalor.action.configuration;

import com.talvalor.Parameters;
import com.talvalor.bean.configuration.StylesBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StylesAction extends AbstractAction {
    /**
     * Case-sensitive values of the "action" parameter; each one selects a single branch in
     * perform.
     */
    private static final String initAction = "init";
    private static final String createAction = "create";
    private static final String confirmAction = "confirm";
    private static final String removeAction = "remove";
    private static final String replaceAction = "replace";
    private static final String downloadAction = "download";
    private static final String changeUsrStyleAction = "changeUsrStyle";
    private static final String confirmUsrStyleAction = "confirmUsrStyle";

    private String listPage = "/programs/configuration/styles/list.jsp";
    private String updatePage = "/programs/configuration/styles/update.jsp";
    private String downloadPage = "/programs/configuration/styles/frmDownloadStyle.jsp";
    private static final String changeUsrStylePage = "/programs/configuration/styles/chgUsrStyle.jsp";


    /**
     * El masta ruteador, como si fuera un ActionMapping.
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
        // map is created or fetched only when a windowId is sent, and later code reads it only
        // under that same check.
        if(windowId !=null){
            if(request.getSession().getAttribute("beansHash")!=null){//Map de beans por windowId
                map = (HashMap)request.getSession().getAttribute("beansHash");
            }else{
                map= new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }
        if (initAction.equals(action)) {
            StylesBean bean = new StylesBean();
            bean.initEnv(request);
            if(windowId !=null){
                map.put(windowId,bean);
            }
            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }else {
            StylesBean bean = null;
            // A dBean of another type sends the lookup to the window map, whose entry is cast
            // straight to StylesBean; an absent entry stores null, which removes dBean until it is
            // set again below.
            if (request.getSession().getAttribute("dBean") instanceof StylesBean) {
                bean = (StylesBean) request.getSession().getAttribute("dBean");
            }else{
                if(windowId !=null){
                    bean=(StylesBean)map.get(windowId);
                    request.getSession().setAttribute("dBean", bean);
                }
            }
            if (bean == null) {
                bean = new StylesBean();
                request.getSession().setAttribute("dBean", bean);
            } else {
                bean.clearMessages();
                bean.clearException();
            }
            if (createAction.equals(action)) {
                return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
            }else if (confirmAction.equals(action)) {
                // uploadFile true with messages shows the update page again, true without messages
                // returns to the list, and false asks about replacement.
                if (bean.uploadFile(request)) {
                    if (bean.hasMessages()) {
                        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
                    } else {
                        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
                    }
                } else {
                    // For example, if getStyleToReplace returns "blue", the route ends in
                    // update.jsp?replace=true&style=blue, with the name appended as returned.
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage + "?replace=true&style=" + bean.getStyleToReplace());
                }
            }else if (removeAction.equals(action)) {
                if (bean.remove(request)) {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
                } else {
                    // A false result from remove still shows the list, flagged with
                    // notDeleteMsg=true for the page.
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage + "?notDeleteMsg=true");
                }
            }else if(replaceAction.equals(action)){
                // Replace ignores the result of remove and returns to the list without any flag.
                bean.remove(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            }else if(downloadAction.equals(action)){
                return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadPage);
            }else if(changeUsrStyleAction.equals(action)){
                        // The reused bean's environment is reloaded from this request before the
                        // user-style page is shown.
                        bean.initEnv(request);
                        request.getSession().setAttribute("dBean", bean);
                        return new ActionRouter(Parameters.WEB_ROOT_PATH + changeUsrStylePage);
            }else if(confirmUsrStyleAction.equals(action)){
                // Confirming a user style returns to the same user-style page.
                bean.changeUsrStyle(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + changeUsrStylePage);
            }
        }
        // Reached when action is missing or unknown; unlike EnvParametersAction, ParametersAction
        // and WsAction, this returns null rather than a noAction.jsp route.
        return null;
    }
}
