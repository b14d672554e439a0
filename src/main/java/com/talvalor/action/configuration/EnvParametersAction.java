/*
 * Routes requests for the environment-parameters screen to a JSP page, choosing the step from the
 * "action" request parameter and running the matching EnvParametersBean operation first. Session
 * attribute "dBean" holds the current bean. Session map "beansHash" maps each windowId to the bean
 * built by that window's last init, so a window can get its bean back when dBean holds a bean of
 * another type. An init request builds a fully initialised bean; a later request that finds no
 * bean gets a new one on which init and initEnv were never called.
 */
package com.talvalor.action.configuration;

import com.talvalor.Parameters;
import com.talvalor.bean.configuration.EnvParametersBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnvParametersAction extends AbstractAction {
    /**
     * Values of the "action" request parameter, compared with equals, so the case must match
     * exactly.
     */
    private static final String initAction = "init";
    private static final String changeAction = "change";
    private static final String removeSplashImgAction = "removeSplashImg";
    private static final String addSplashImgAction = "addSplashImg";
    private static final String splashImgListAction = "splashImgList";
    private static final String imgListModalAction = "imgListModal";

    /**
     * These paths are relative and are always prefixed with Parameters.WEB_ROOT_PATH when routed.
     */
    private String parametersPage   =  "/programs/configuration/envParameters/parameters.jsp";
    private String imgModalPage     =  "/programs/configuration/envParameters/imgModal.jsp";
    private String imgListXmlPage   =  "/programs/configuration/envParameters/imgListXML.jsp";
    private String resultXmlPage    =  "/programs/configuration/envParameters/resultXML.jsp";




    public EnvParametersAction() {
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
        // The window map is fetched or created only when a windowId is sent; otherwise map stays
        // null, and every later use of map sits under the same check.
        if(windowId !=null){
            if(request.getSession().getAttribute("beansHash")!=null){//Map de beans por windowId
                map = (HashMap)request.getSession().getAttribute("beansHash");
            }else{
                map= new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }

        if (initAction.equals(action)) {

            EnvParametersBean bean = new EnvParametersBean();
            // Both init and initEnv read the request, and the bean is stored in the map and
            // session only after both return.
            bean.init(request);
            bean.initEnv(request);
            if(windowId !=null){
                map.put(windowId,bean);
            }
            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
        }else {

            EnvParametersBean bean = null;

            // A dBean of any other type, such as one left by a different action in this package,
            // is ignored here and the window map is tried instead.
            if (request.getSession().getAttribute("dBean") instanceof EnvParametersBean) {
                bean = (EnvParametersBean) request.getSession().getAttribute("dBean");
            }else{
                if(windowId !=null){
                    // A missing entry, or one of a different bean type, stores null, which
                    // removes "dBean".
                    Object windowBean = map.get(windowId);
                    if (windowBean instanceof EnvParametersBean) {
                        bean = (EnvParametersBean) windowBean;
                    }
                    request.getSession().setAttribute("dBean", bean);
                }
            }
            // Only a reused bean has its messages and exception cleared, so results from the
            // previous request do not show on this page.
            if (bean == null) {
                bean = new EnvParametersBean();
                request.getSession().setAttribute("dBean", bean);
            } else {
                bean.clearMessages();
                bean.clearException();
            }

            if (changeAction.equals(action)) {
                bean.updateParameters(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(removeSplashImgAction.equals(action)){
                // When remove returns false, no route is returned here and control falls through
                // to noAction.jsp; a false result from uploadImage does the same.
                if(bean.remove(request)){
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + resultXmlPage);
                }
            }else if(addSplashImgAction.equals(action)){
                if(bean.uploadImage(request)){
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + resultXmlPage);
                }
            }else if(splashImgListAction.equals(action)){
                return new ActionRouter(Parameters.WEB_ROOT_PATH + imgListXmlPage);
            }else if(imgListModalAction.equals(action)){
                return new ActionRouter(Parameters.WEB_ROOT_PATH + imgModalPage);
            }
            // Reached by a missing or unknown action, and by a failed remove or upload.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");


        }

    }
}
