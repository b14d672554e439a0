package com.talvalor.action.portlet;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.talvalor.DogmaException;
import com.talvalor.ExternalAccessLoader;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.security.LoginBean;
import com.talvalor.vo.EnvironmentVo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class contains common functionalities for all the portlets
 */
public abstract class BasePortletAction extends HttpServlet {
    private static final long serialVersionUID = -592852141713645804L;

    protected static final String URL_SHOW_NO_ENVIRONMENT = "/programs/portlet/common/errorEnv.jsp";
    protected static final String URL_SHOW_LOGIN_ERROR = "/programs/portlet/common/errorLogin.jsp";

    /** Retrieves the initial parameters for the portlet */
    public static HashMap<String, String> getInitialParams(HttpServletRequest request) {

        HashMap<String, String> apiaPortletInitialParams = (HashMap<String, String>) request.getSession().getAttribute(
                "apiaPortletInitialParams");

        if (apiaPortletInitialParams == null) {
            apiaPortletInitialParams = new HashMap<String, String>();
            request.getSession().setAttribute("apiaPortletInitialParams", apiaPortletInitialParams);
        }

        return apiaPortletInitialParams;
    }

    public static String getInitialParamsUrl(HttpServletRequest request) {

        StringBuffer urlParams = new StringBuffer();

        HashMap<String, String> initialParams = getInitialParams(request);

        for (String key : initialParams.keySet()) {

            String value = initialParams.get(key);
            if (value == null) {
                value = "";
            }

            if (urlParams.length() > 0) {
                urlParams.append("&");
            }

            urlParams.append(encodeParam(key));
            urlParams.append("=");
            urlParams.append(encodeParam(value));
        }

        return urlParams.toString();
    }

    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Retrieves the initial parameter for the portlet */
    protected String getInitialParameter(HttpServletRequest request, String paramName) {
        String paramValue = request.getParameter(paramName);
        getInitialParams(request).put(paramName, paramValue);

        return paramValue;
    }

    /**
     * Makes a call to the given page
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doCall(HttpServletRequest request, HttpServletResponse response, String nextPage)
            throws IOException, ServletException {

        String now = Long.toString(System.currentTimeMillis());

        request.getSession().setAttribute("apiaPortletLastActionExecutedTime", now);
        request.getSession().setAttribute("apiaPortletLastActionExecutedUrl", nextPage);

        getServletContext().getRequestDispatcher(response.encodeURL(nextPage)).forward(request, response);
    }

    /**
     * Makes a call to the last page
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doCallLast(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        doCall(request, response, (String) request.getSession().getAttribute("apiaPortletLastActionExecutedUrl"));
    }

    /**
     * Returns true if no action was executed yet, if the request carries no action time, or if the action time
     * sent matches the time of the last action executed.
     * 
     * The action time is sent in the request parameters with the key "apiaPortletActionTime"
     */
    protected boolean canExecuteAction(HttpServletRequest request) {

        String lastActionExecutedTime = (String) request.getSession().getAttribute(
                "apiaPortletLastActionExecutedTime");

        if (lastActionExecutedTime == null) {
            return true;
        }

        String now = request.getParameter("apiaPortletActionTime");
        if (now == null) {
            return true;
        }

        return now.equals(lastActionExecutedTime);
    }

    /**
     * @param request the current request
     * @param service the service bean
     * @return The current environment or null if there's no current environment set up or it's not among the allowed
     *         environments
     */
    protected EnvironmentVo retrieveEnvironment(HttpServletRequest request, LoginBean service, boolean lookInSession) {

        EnvironmentVo environment = null;

        if (lookInSession) {
            environment = (EnvironmentVo) request.getSession().getAttribute("apiaPortletEnvironment");
        }

        if (environment == null) {

            String currentEnvironment = getInitialParameter(request, "envName");
            Collection<EnvironmentVo> environments = service.getAllEnvs();

            if (environments != null && environments.size() > 0) {

                for (Iterator<EnvironmentVo> i = environments.iterator(); i.hasNext();) {

                    EnvironmentVo env = i.next();
                    if (env.getEnvName().equalsIgnoreCase(currentEnvironment)) {
                        environment = env;
                        break;
                    }
                }
            }

            if (!lookInSession) {
                request.getSession().setAttribute("apiaPortletEnvironment", environment);
            }
        }

        return environment;
    }

    /**
     * Makes the login.
     * 
     * @param request the current request
     * @param bean the user bean
     * @param environment the environment to log into
     * @param retellerId the id of the process or query
     * @param retellerType "P" for a process, "Q" for a query
     * @return true if the login worked
     */
    protected boolean doLogin(HttpServletRequest request, LoginBean bean, EnvironmentVo environment,
            Integer retellerId, String retellerType) {

        String userCode = getInitialParameter(request, "user");
        String userPass = request.getParameter("pass");
        String sLangId = getInitialParameter(request, "langId");
        String sLogFromFile = getInitialParameter(request, "logFromFile");
        boolean logFromFile = "true".equalsIgnoreCase(sLogFromFile);

        if ((userCode != null) && (userCode.length() == 0)) {
            userCode = null;
        }

        if ((userPass != null) && (userPass.length() == 0)) {
            userPass = null;
        }

        Integer langId = (sLangId == null) || (sLangId.length() == 0) ? Parameters.DEFAULT_LANG : Integer
                .valueOf(sLangId);

        try {

            if ((logFromFile && (userCode != null)) || (userCode == null)) {
                userCode = ExternalAccessLoader.getUser(environment.getEnvId(), retellerId, retellerType);
            }
        } catch (DogmaException e) {
            return false;
        }

        int result = bean.login(request, environment.getEnvId(), userCode, userCode, userPass, langId);

        boolean loggedIn = (result == 0);

        UserData userData = BasicBeanStatic.getUserDataStatic(request);
        if (userData == null) {
            userData = new UserData();
            request.getSession().setAttribute("sessionAttribute", userData);
        }

        return loggedIn;
    }
}
