/*
 * Routes requests for the general parameters screen to a JSP page, choosing the step from the
 * "action" request parameter and calling the matching ParametersBean method first. Most steps are
 * configuration tests such as email, FTP or authentication. The bean is shared through session
 * attribute "dBean" and, per windowId, through session map "beansHash", the same attribute names
 * the other actions in this package use. An init request builds and publishes the bean; later
 * requests reuse it or make a new, uninitialised one when none is found. getApia3RedirectUrl
 * separately builds a route to another administration action, carrying tabId and tokenId along.
 */
package com.talvalor.action.configuration;

import com.talvalor.Parameters;
import com.talvalor.bean.configuration.ParametersBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ParametersAction.
 * Acciones posibles con parametros:
 *              modificar
 *              pruebas de configuracion (email, ftp, autenticacion, etc.)
 */
public class ParametersAction extends AbstractAction {
    /**
     * Action names are matched with case-sensitive equals, so for example "testCVS" and "testFTP"
     * must arrive in exactly that casing.
     */
    private static final String initAction = "init";
    private static final String changeAction = "change";
    private static final String testEmailAction = "testEmail";
    private static final String testParametersAction = "testParameters";
    private static final String testGenLocAction = "testGenLoc";
    private static final String testCvsAction = "testCVS";
    private static final String testFtpAction = "testFTP";
    private static final String testIndexDocAction = "testIndexDoc";
    private static final String testAuthenticationAction = "testAuthentication";
    private static final String chatActivateAction = "chatActivate";

    private String parametersPage = "/programs/configuration/parameters/parameters.jsp";
    private static final String splashPage = "/FramesAction.do?action=splash";

    public ParametersAction() {
    }

    /**
     * Gets the apia3 redirect url.
     * 
     * @return the apia3 redirect url
     */
    public ActionRouter getApia3RedirectUrl(HttpServletRequest request){
        
        String newUrl = "";        
        // A missing tabId or tokenId is appended as the text "null" by string concatenation; with
        // tabId=3 and tokenId=abc the suffix is "&tabId=3&tokenId=abc", placed after action=init.
        newUrl+="&tabId="+request.getParameter("tabId");
        newUrl+="&tokenId="+request.getParameter("tokenId");
        
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/apia.administration.GlobalParametersAction.run?action=init" + newUrl);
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
        // The window map is fetched or created only when a windowId is present, so map is null
        // otherwise and is read only under the same check.
        if(windowId !=null){
            if(request.getSession().getAttribute("beansHash")!=null){//Map de beans por windowId
                map = (HashMap)request.getSession().getAttribute("beansHash");
            }else{
                map= new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }
        if (initAction.equals(action)) {

            ParametersBean bean = new ParametersBean();
            // The init path runs both init() and initEnv(request) before the bean is stored; the
            // new bean made on the reuse path below gets neither call.
            bean.init();
            bean.initEnv(request);
            if(windowId !=null){
                map.put(windowId,bean);
            }
            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
        }else {

            ParametersBean bean = null;

            if (request.getSession().getAttribute("dBean") instanceof ParametersBean) {
                bean = (ParametersBean) request.getSession().getAttribute("dBean");
            }else{
                if(windowId !=null){
                    // The window's entry is cast straight to ParametersBean; an absent entry gives
                    // null, and storing null removes dBean until the new-bean step below sets it
                    // again.
                    bean=(ParametersBean)map.get(windowId);
                    request.getSession().setAttribute("dBean", bean);
                }
            }
            if (bean == null) {
                bean = new ParametersBean();
                request.getSession().setAttribute("dBean", bean);
            } else {
                // A reused bean has its messages and exception cleared, so the page shows only
                // this request's results.
                bean.clearMessages();
                bean.clearException();
            }

            if (changeAction.equals(action)) {
                // A false result from updateParameters sends the user to the splash page instead
                // of back to the parameters form.
                if (bean.updateParameters(request)) {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
                } else {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp");
                }
            }else if(testEmailAction.equals(action)){
                // Each test branch calls one bean method and returns to the parameters page,
                // whatever the test's result.
                bean.testEmail(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testParametersAction.equals(action)){
                bean.testParameters(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testGenLocAction.equals(action)){
                bean.testGenericDoc(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testCvsAction.equals(action)){
                bean.testCVS(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testIndexDocAction.equals(action)){
                bean.testIndexDoc(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testAuthenticationAction.equals(action)){
                bean.testAuthentication(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(chatActivateAction.equals(action)){
                bean.chatActiviate(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }else if(testFtpAction.equals(action)){
                bean.testFTP(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
            }
            // Reached only when action is missing or matches none of the names above.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");


        }

    }
}
