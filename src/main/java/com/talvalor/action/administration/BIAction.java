/*
 * Turns a business-intelligence request into the page the browser should go to next. It first
 * finds or creates a SchemaBean for the browser window and stores it in the session, so later
 * requests from the same window reuse it through the "beansHash" map keyed by windowId. It then
 * reads the cube parameters. When running locally, SchemaBean.checkBI returns an error number, and
 * that number together with the action picks the pivot container, the cube-reload page or the
 * error page. Otherwise it checks a configured remote server over HTTP and hands the browser that
 * server's executor URL through a redirect page.
 */
package com.talvalor.action.administration;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.SchemaBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One action object serves every BI request, so all per-request state lives in local variables and
 * in the session rather than in fields.
 */
public class BIAction extends AbstractAction {

    /**
     * The two plain modes show a cube only when checkBI returns 0. The force variants also accept
     * error 500 and skip the reload page.
     */
    private static final String VIEWER_MODE = "viewer";
    private static final String FORCE_VIEWER_MODE = "forceViewer";
    private static final String NAVIGATOR_MODE = "navigator";
    private static final String FORCE_NAVIGATOR_MODE = "forceNavigator";

    /**
     * Action values for refreshing entity-cube data and for saving a newly generated view before
     * reloading it.
     */
    private static final String UPDATE_ENTITY_CUBE_ACTION = "updateEntityCube";
    private static final String GENERATE_VIEW_AND_LOAD_ACTION = "generateViewAndLoad";


    /**
     * Page paths are relative and are always prefixed with Parameters.WEB_ROOT_PATH. Every
     * successful local branch builds its URL from PIVOT_CONTAINER_PAGE_2.
     */
    private static final String PIVOT_CONTAINER_PAGE = "/jpivot/pivotContainer.jsp";
    private static final String PIVOT_CONTAINER_PAGE_2 = "/jpivot/pivotContainer.jsp";
    private static final String ERROR_PAGE = "/jpivot/errorBI.jsp";
    private static final String ENTITY_CUBE_RELOAD_PAGE = "/jpivot/entityCubeReload.jsp";
    private static final String BI_REDIRECT_PAGE = "/jpivot/biRedirect.jsp";


    public BIAction() {
    }

    /**
     * Has no side effects beyond the session and the bean, and returns a router whose target is
     * the chosen page. It returns null only when execution is local and the action matches none of
     * the handled values. NumberFormatException from malformed numeric parameters is not caught
     * here.
     */
    @Override
    public ActionRouter perform(HttpServlet httpServlet, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws IOException, ServletException {

        // Missing parameters keep these defaults. Null Integers appear as the text "null" when
        // concatenated into urlParams.
        Integer schemaId = null;
        Integer cubeId = null;
        boolean entityCube = false;
        boolean processCube = false;
        boolean envApiaGenCube = false;
        boolean allEnvApiaGenCube = false;

        final int AYUDA_PREGUNTAS = 1;

        Integer viewId = null;

        SchemaBean schBean = null;

        Integer envId = null;

        // Selects the branch. A null action matches no constant, so the local path falls through
        // to the final return null.
        String action = httpServletRequest.getParameter("action");

        String jsp;

        // Para ayudar al usuario con la pestańa.
        String windowId = httpServletRequest.getParameter("windowId");

        // Only created when a usable windowId is present. The literal text "null" and the empty
        // string count as absent.
        HashMap beansHash = null;
        if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)){
            if (httpServletRequest.getSession().getAttribute("beansHash") != null){
                beansHash = (HashMap)httpServletRequest.getSession().getAttribute("beansHash");
            } else {
                beansHash = new HashMap();
                httpServletRequest.getSession().setAttribute("beansHash",beansHash);
            }

            // Looks up the bean for this window. When none is found, the null stored under
            // "schBean" here is replaced further down by a new bean.
            schBean = (SchemaBean)beansHash.get(windowId);
            httpServletRequest.getSession().setAttribute("schBean",schBean);
        }

        // A new bean is registered under the window id, so the next request from the same window
        // reuses it and its loader type.
        if (schBean == null){
            schBean = new SchemaBean();
            httpServletRequest.getSession().setAttribute("schBean", schBean);

            if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)){
                beansHash.put(windowId,schBean);
            }
        } else {
            // Si se saca el boton refrescar pantalla haria esto.
            schBean.clearMessages();
            // A reused bean keeps its state but loses the messages and exception from the previous
            // request before checkBI runs.
            schBean.clearException();
        }

        // The "toolbar01" attribute acts as the trigger: "savebrowser01" is removed only when
        // "toolbar01" is present.
        if (httpServletRequest.getSession().getAttribute("toolbar01") != null){
            httpServletRequest.getSession().removeAttribute("toolbar01");
            httpServletRequest.getSession().removeAttribute("savebrowser01");
        }

        // Cuando entra por primera vez.
        httpServletRequest.setAttribute("justLoaded","true");

        // Leeo los parametros enviados
        if (httpServletRequest.getParameter("schemaId") != null){
            // A non-numeric value, including the text "null", makes Integer.valueOf throw
            // NumberFormatException out of perform. The same applies to cubeId.
            schemaId = Integer.valueOf(httpServletRequest.getParameter("schemaId"));
        }
        if (httpServletRequest.getParameter("cubeId") != null){
            cubeId = Integer.valueOf(httpServletRequest.getParameter("cubeId"));
        }
        if (httpServletRequest.getParameter("entityCube") != null){
            // Only the exact text "true" sets the flag; "TRUE" or "1" give false. The other
            // boolean parameters follow the same rule.
            entityCube = "true".equals(httpServletRequest.getParameter("entityCube"));
        }
        if (httpServletRequest.getParameter("processCube") != null){
            processCube = "true".equals(httpServletRequest.getParameter("processCube"));
        }
        // Unlike schemaId and cubeId, the literal "null" is skipped here, so the value stays null.
        if (httpServletRequest.getParameter("viewId") != null && !"null".equals(httpServletRequest.getParameter("viewId"))){
            viewId = Integer.valueOf(httpServletRequest.getParameter("viewId"));
        }
        if (httpServletRequest.getParameter("envId") != null && !"null".equals(httpServletRequest.getParameter("envId"))){
            envId = Integer.valueOf(httpServletRequest.getParameter("envId"));
        }
        if (httpServletRequest.getParameter("envApiaGenCube") != null){
            envApiaGenCube = "true".equals(httpServletRequest.getParameter("envApiaGenCube"));
        }
        if (httpServletRequest.getParameter("allEnvApiaGenCube") != null){
            allEnvApiaGenCube = "true".equals(httpServletRequest.getParameter("allEnvApiaGenCube"));
        }



        /*
         * Se ejecuta en este servidor (Parameters.BI_EXEC_ANYWHERE a true) o en un servidor especifico (a false).
         */
        boolean executeHere = false;

        // The global setting decides first. The request parameter below can only switch local
        // execution on, never off.
        if (Parameters.BI_EXEC_ANYWHERE){
            executeHere = true;
        }

        // Si lo encuentra el executeHere forzamos.
        if (httpServletRequest.getParameter("executeHere") != null){
            if ("true".equals(httpServletRequest.getParameter("executeHere"))){
                executeHere = true;
            }
        }

        // Built from the parsed values rather than the raw parameters. For example, schemaId=3
        // with no cubeId gives "&schemaId=3&cubeId=null&entityCube=false&...". Error pages receive
        // this string.
        String urlParams = "&schemaId="+schemaId+"&cubeId="+cubeId+"&entityCube="+entityCube+"&processCube="+processCube+"&viewId="+viewId+"&envId="+envId+"&envApiaGenCube="+envApiaGenCube+"&allEnvApiaGenCube="+allEnvApiaGenCube;

        // Stays 0 on the remote path, which never calls checkBI.
        int errorNumber = 0;

        // Every action shares this single checkBI call. Its result is also used by the
        // generateViewAndLoad error page, even though that branch does not depend on it to
        // succeed.
        if (executeHere){
            // Seguimos con el proceso normal
            errorNumber = schBean.checkBI(schemaId, cubeId, viewId, envId, entityCube, processCube, envApiaGenCube, allEnvApiaGenCube, httpServletRequest);

            // Viewer and force-viewer also call setUsrProfiles; the navigator branches do not.
            if (VIEWER_MODE.equals(action)){
                // Se acaba de entrar en la pantalla de BI o bien se a refrescado la pantalla

                schBean.setLoaderType(VIEWER_MODE);
                schBean.setUsrProfiles(httpServletRequest);

                // Perfecto. nos vamos a la pantalla principal del JPivot
                if (errorNumber == 0) {
                    // The success URL echoes the raw request parameters, so an absent one appears
                    // as "null" and an unparsed value passes through unchanged.
                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");
                    return new ActionRouter(jsp);
                }

                // Error, el cubo esta siendo recargado en segundo plano
                if (errorNumber == 500){

                    // LLamamos ala jsp que informa de que hay que recargarlo y espere.
                    jsp = Parameters.WEB_ROOT_PATH + ENTITY_CUBE_RELOAD_PAGE +
                            "?mode="+VIEWER_MODE+
                            "&schemaId=" + httpServletRequest.getParameter("schemaId") +
                            "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                            "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                            "&processCube=" + httpServletRequest.getParameter("processCube")+
                            "&viewId=" + httpServletRequest.getParameter("viewId")+
                            "&envId=" + httpServletRequest.getParameter("envId");
                    // For error 500 the reload page gets the mode, so it can return to the same
                    // loader type.
                    return new ActionRouter(jsp);
                }

                // Error, no se tiene que ejecutar mas.
                jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                "?error="+errorNumber+
                "&errorMsg="+schBean.getErrorMsg()+
                "&mode="+VIEWER_MODE+urlParams;

                // Any error number other than 0 and 500 ends here. The bean's error message and
                // the parsed parameters are appended for the error page.
                return new ActionRouter(jsp);


            } else if (FORCE_VIEWER_MODE.equals(action)){
                schBean.setLoaderType(VIEWER_MODE);
                schBean.setUsrProfiles(httpServletRequest);

                // A forced load treats 500 like success and opens the pivot container directly.
                if (errorNumber == 0 || errorNumber == 500){
                    // La vista esta lista y validamos.
                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId") +
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");

                    return new ActionRouter(jsp);

                } else {
                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                        "?error="+errorNumber+
                        "&errorMsg="+schBean.getErrorMsg()+
                        "&mode="+VIEWER_MODE+urlParams;
                    return new ActionRouter(jsp);
                }

            } else if (NAVIGATOR_MODE.equals(action)){
                // Navigator follows the same three-way split as viewer: 0 goes to the container,
                // 500 to the reload page, anything else to the error page.
                schBean.setLoaderType(NAVIGATOR_MODE);
                if (errorNumber == 0) {

                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");

                    return new ActionRouter(jsp);
                }

                // Error, el cubo esta siendo recargado en segundo plano
                if (errorNumber == 500){

                    // LLamamos ala jsp que informa de que hay que recargarlo y espere.
                    jsp = jsp = Parameters.WEB_ROOT_PATH + ENTITY_CUBE_RELOAD_PAGE +
                            "?mode="+NAVIGATOR_MODE+
                            "&schemaId=" + httpServletRequest.getParameter("schemaId") +
                            "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                            "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                            "&processCube=" + httpServletRequest.getParameter("processCube")+
                            "&viewId=" + httpServletRequest.getParameter("viewId")+
                            "&envId=" + httpServletRequest.getParameter("envId");
                    return new ActionRouter(jsp);
                }


                jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                "?error="+errorNumber+
                "&errorMsg="+schBean.getErrorMsg()+
                "&mode="+NAVIGATOR_MODE+urlParams;

                return new ActionRouter(jsp);

            } else if (FORCE_NAVIGATOR_MODE.equals(action)){
                // The forced navigator mirrors the forced viewer, but without loading user
                // profiles.
                schBean.setLoaderType(NAVIGATOR_MODE);

                if (errorNumber == 0 || errorNumber == 500){

                    // Preparamos la pantalla
                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");

                    return new ActionRouter(jsp);

                } else {
                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                        "?error="+errorNumber+
                        "&errorMsg="+schBean.getErrorMsg()+
                        "&mode="+NAVIGATOR_MODE+urlParams;
                    return new ActionRouter(jsp);
                }

            } else if (UPDATE_ENTITY_CUBE_ACTION.equals(action)){

                // Refreshes the data first, then reopens the same cube so the container reads the
                // new data. Any mode other than "viewer" returns to the navigator.
                schBean.updateEntityCubeData(envId, cubeId, httpServletRequest);

                // Volvemos al PivotContainer de nuevo con el mismo cubo para coger los datos nuevos.
                if (VIEWER_MODE.equals(httpServletRequest.getParameter("mode"))) {
                    // Estamos en el viewer y volvemos al viewer.
                    schBean.setLoaderType(VIEWER_MODE);

                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId") +
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");

                } else {
                // Por defecto el navigator
                    schBean.setLoaderType(NAVIGATOR_MODE);

                    jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                        "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId") +
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");
                }

                return new ActionRouter(jsp);

            } else if (GENERATE_VIEW_AND_LOAD_ACTION.equals(action)){


                // The returned id replaces the request's viewId in the container URL. A null id
                // means no view is opened.
                Integer generatedViewId = schBean.generateView(httpServletRequest, true);

                if (generatedViewId != null){

                    // Only "navigator" and "viewer" are recognised. Any other mode, like a null
                    // id, falls through to the error page.
                    if (NAVIGATOR_MODE.equals(httpServletRequest.getParameter("mode"))){
                        // Estamos en el navigator y volvemos al navigator.
                        schBean.setLoaderType(NAVIGATOR_MODE);

                        jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                            "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                            "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                            "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                            "&processCube=" + httpServletRequest.getParameter("processCube")+
                            "&viewId=" + generatedViewId+
                            "&envId=" + httpServletRequest.getParameter("envId");

                        return new ActionRouter(jsp);
                    } else if (VIEWER_MODE.equals(httpServletRequest.getParameter("mode"))) {
                        // Estamos en el viewer y volvemos al viewer.
                        schBean.setLoaderType(VIEWER_MODE);

                        jsp = Parameters.WEB_ROOT_PATH + PIVOT_CONTAINER_PAGE_2 +
                            "?schemaId=" + httpServletRequest.getParameter("schemaId") +
                            "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                            "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                            "&processCube=" + httpServletRequest.getParameter("processCube")+
                            "&viewId=" + generatedViewId+
                            "&envId=" + httpServletRequest.getParameter("envId");

                        return new ActionRouter(jsp);
                    }
                }

                // This error page always reports navigator mode and the errorNumber from the
                // earlier checkBI call, whichever mode was requested.
                jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                "?error="+errorNumber+
                "&errorMsg="+schBean.getErrorMsg()+
                "&mode="+NAVIGATOR_MODE+urlParams;

                return new ActionRouter(jsp);

            } else if ("msg".equals(action)){
                // Shows the reload message page, passing the incoming mode through unchanged.
                jsp = Parameters.WEB_ROOT_PATH + "/jpivot/entityCubeReloadMsg.jsp" +
                        "?mode="+httpServletRequest.getParameter("mode")+
                        "&schemaId=" + httpServletRequest.getParameter("schemaId") +
                        "&cubeId=" + httpServletRequest.getParameter("cubeId")+
                        "&entityCube=" + httpServletRequest.getParameter("entityCube")+
                        "&processCube=" + httpServletRequest.getParameter("processCube")+
                        "&viewId=" + httpServletRequest.getParameter("viewId")+
                        "&envId=" + httpServletRequest.getParameter("envId");

                return new ActionRouter(jsp);
            }


        } else {
            // Ejecuta en un servidor
            String execServer = Parameters.BI_EXEC_SERVER;
            // Port, web name and credentials come from static configuration. The port is parsed
            // further down, so a non-numeric value ends in the generic catch.
            String execPort = Parameters.BI_EXEC_PORT;
            String execWebName = Parameters.BI_EXEC_WEB_NAME;

            String execUser = Parameters.BI_EXEC_USER;
            String execPass = Parameters.BI_EXEC_PASS;

            // Falls back to the bean's environment. If that is also null, intValue below throws
            // and the generic catch reports error 32.
            if (envId == null){
                envId = schBean.getEnvId(httpServletRequest);
            }

            // Primero comprobamos que el servidor esta activo
            try{

                // The probe always uses plain http, whatever Configuration.SSL says.
                // serverTest=true is sent with the configured user and environment.
                URL url = new URL("http",execServer,Integer.parseInt(execPort),"/"+execWebName+"/programs/login/security.LoginAction.do?action=redirectToBI&serverTest=true&txtUser="+execUser+"&txtPwd="+execPass+"&cmbEnv="+envId.intValue());

                HttpURLConnection connH = (HttpURLConnection)url.openConnection();

                // HttpURLConnection raises FileNotFoundException here when the server answers 404
                // or 410, which the catch below reports as error 31.
                BufferedReader readerServlet =  new BufferedReader(new InputStreamReader(connH.getInputStream()));
                String serverStringReady = "";
                String serverStringInfo = "nada";
                // "nada" is only a non-null starting value so the loop runs. Reading stops at an
                // "OK" line, a line starting with "NOK", or the end of the stream.
                while ( (serverStringInfo != null) && !"OK".equals(serverStringInfo) && !serverStringInfo.startsWith("NOK") ){
                    serverStringInfo = readerServlet.readLine();
                }

                // Only a "NOK" line reaches this block. Reaching the end of the stream (null)
                // continues exactly as if the server had answered OK.
                if (serverStringInfo != null && !"OK".equals(serverStringInfo)){
                    // Ha habido algun error, informamos i salimos del metodo.
                    serverStringReady = serverStringInfo;
                    if (serverStringInfo.startsWith("NOK")){
                        // Drops the first four characters. For example, "NOK:no license" gives "no
                        // license". A bare "NOK" makes substring throw, and the generic catch then
                        // reports error 32.
                        serverStringReady = serverStringInfo.substring(4,serverStringInfo.length());
                    }
                    // Probe failures always report viewer mode, whatever the action was.
                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                            "?error="+32+
                            "&errorMsg="+serverStringReady+
                            "&mode="+VIEWER_MODE+urlParams;

                    return new ActionRouter(jsp);
                }


            } catch (ConnectException ce){
                // Connection refused maps to error 30, a missing page to 31, and anything else to
                // 32. Each is logged to standard output first.
                System.out.println("EXCEPTIONC " + ce.getMessage());

                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                            "?error="+30+
                            "&errorMsg="+ce.getMessage()+
                            "&mode="+VIEWER_MODE+urlParams;

                return new ActionRouter(jsp);
            } catch (FileNotFoundException fe){
                System.out.println("EXCEPTIONC " + fe.getMessage());

                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                            "?error="+31+
                            "&errorMsg="+fe.getMessage()+
                            "&mode="+VIEWER_MODE+urlParams;

                return new ActionRouter(jsp);
            } catch (Exception e){
                System.out.println("EXCEPTIONC " + e.getMessage());

                    jsp = Parameters.WEB_ROOT_PATH + ERROR_PAGE +
                            "?error="+32+
                            "&errorMsg="+e.getMessage()+
                            "&mode="+VIEWER_MODE+urlParams;

                return new ActionRouter(jsp);
            }

            // el servidor esta activado, continuamos.

            String protocol = "http";
            // The browser is sent to the remote server by https when SSL is configured, even
            // though the probe above used http.
            if (Configuration.SSL){
                protocol = "https";
            }

            // An absolute URL on the remote server. Its query carries the action and raw cube
            // parameters, plus the environment and the configured credentials.
            jsp = protocol+"://"+execServer+":"+execPort+"/"+execWebName+"/programs/login/biRemoteExecuter.jsp";
            // La jsp a la que llaman los drills o cambios en el JPivot
            jsp += "?action="+action+"&from="+"cube"+"&schemaId="+httpServletRequest.getParameter("schemaId")+"&cubeId="+httpServletRequest.getParameter("cubeId")+"&entityCube="+httpServletRequest.getParameter("entityCube")+"&processCube="+httpServletRequest.getParameter("processCube")+"&viewId="+httpServletRequest.getParameter("viewId")+"&env="+envId+"&user="+execUser+"&pass="+execPass;

            final String URL_SALIDA = jsp;

            // The remote URL is passed as request attribute "biUrl" to the local redirect page
            // rather than returned as the router target.
            httpServletRequest.setAttribute("biUrl",URL_SALIDA);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + BI_REDIRECT_PAGE);

        }

        // Reached only on the local path when no action branch matched, including when action is
        // null.
        return null;
    }
}
