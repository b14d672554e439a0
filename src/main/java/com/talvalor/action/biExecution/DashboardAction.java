package com.talvalor.action.biExecution;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.administration.WidgetBean;
import com.talvalor.vo.WidgetVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;
import com.st.util.labels.LabelManager;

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
 * This class executes dashboards and loads their widgets, either locally
 * or by redirecting to a remote BI server.
 */
public class DashboardAction extends AbstractAction {
	
    /** action to init action */
    private static final String ACTION_INIT = "init";
    /** dashboard constant action */
    private static final String ACTION_DASHBOARD = "dashboard";
    /** loadWidget constant action */
    private static final String ACTION_LOAD_WIDGET = "loadWidget";
    /** loadWidgetHistory constant */
    private static final String ACTION_LOAD_WIDGET_HISTORY = "loadWidgetHistory";
    /** constant action. Recover comments of a widget */
    private static final String ACTION_GET_WID_COMMENTS = "getWidComments";
	/** action to save a new comment of a widget */
	private static final String ACTION_SAVE_NEW_COMMENT = "saveNewComment";
	/** action to delete all comments of a widget */
	private static final String ACTION_DELETE_ALL_COMMENTS = "deleteAllComments";
    
    /** path of error pivot page */
    private static final String ERROR_BI_PAGE = "/jpivot/errorBI.jsp";
    /** path of redirect bi page */
    private static final String BI_REDIRECT_PAGE = "/jpivot/biRedirect.jsp";
    /** path of error page at widget load */
    private static final String ERROR_WIDGET_PAGE = "/programs/biExecution/widgets/errorWidget.jsp";
    /** path of dashboard page */
    private static final String DASHBOARD_PAGE = "/programs/biExecution/dashboards/dashboard.jsp";
    /** path of gauge container page */
    private static final String GAUGE_CONTAINER_PAGE = "/programs/biExecution/widgets/kpi/gauge/gaugeContainer.jsp";
    /** path of traffic lights container page */
    private static final String TRAFFIC_LIGHTS_CONTAINER_PAGE = "/programs/biExecution/widgets/kpi/trafficLights/trafficLightsContainer.jsp";
    /** path of counter container page */
    private static final String COUNTER_CONTAINER_PAGE = "/programs/biExecution/widgets/kpi/counter/counterContainer.jsp";
    /** path of custom widget page */
    private static final String CUSTOM_WIDGET_PAGE = "/programs/biExecution/widgets/custom/customWidget.jsp";
    /** path of pivot widget page */
    private static final String CUBE_WIDGET_PAGE = "/programs/biExecution/widgets/cube/cubeWidget.jsp";
    /** path of query widget page */
    private static final String QUERY_WIDGET_PAGE = "/programs/biExecution/widgets/query/queryWidget.jsp";
    /** path of charts container page */
    private static final String CHARTS_CONTAINER_PAGE = "/programs/flex/charts/chartsContainer.jsp";
	    
    /**
     * This method calls a new page depending on the action parameter in the
     * request: it validates and shows a dashboard, loads a custom, query or
     * cube widget, loads the history chart of a widget, saves or deletes
     * widget comments, shows the entity cube reload message, or redirects
     * the execution to the remote BI server.
     * 
     * @param servlet servlet where this action is executed
     * @param request servlet request
     * @param response servlet response
     * @return action programed by request parameter or error page is an error occurs
     * @throws IOException is an I/O error occurs
     * @throws ServletException is an error occurs
     */
    @Override
    @SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) 
	        throws IOException, ServletException {

	    WidgetBean bean = null;
	    // identificador de dashboard
	    Integer dshId = null;
	    // accion
	    String action = request.getParameter("action");
		// identificador de ventana
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		
		// OBTENER IDENTIFICADOR DE DASHBOARD
		if(request.getParameter("dshId")!=null && !"null".equals(request.getParameter("dshId"))) {
		    dshId = Integer.valueOf(request.getParameter("dshId"));
		}
	    
		
		// VALORAR TABLA DE BEANS
		if(windowId!=null){
			// recover from session bean table
			if(request.getSession().getAttribute("beansHash")!=null){
				beansHash = (HashMap) request.getSession().getAttribute("beansHash");
			// create new bean table in session
			} else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}
		
		// OBTENER BEAN
		// this request comes from other action
		if(request.getSession().getAttribute("wBean")instanceof WidgetBean){
			bean = (WidgetBean) request.getSession().getAttribute("wBean");
		
		 // this request comes from dashboard page
		} else if(windowId!=null){
			// obtain the bean from bean table
			bean = (WidgetBean) beansHash.get(windowId);
			request.getSession().setAttribute("dBean", bean);
		}
		
		// CREAR BEAN SI NO EXISTE
		if(bean==null){
			bean = new WidgetBean();
			bean.initEnv(request);
			request.getSession().setAttribute("wBean", bean);
		// RESETEAR MENSAJES SI EXISTE
		} else {
			bean.clearMessages();
			bean.clearException();
		}
		
		// QUITAR BARRAS DE HERRAMIENTAS SI EXISTEN
		if(request.getSession().getAttribute("toolbar01")!=null){
			request.getSession().removeAttribute("toolbar01");
			request.getSession().removeAttribute("savebrowser01");
		}
		
		request.setAttribute("justLoaded", "true");
		
		// CHECK BI CONFIGURATION
        int checkBIConfiguration = bean.checkBIConfiguration(request);
        // ERROR
        if(checkBIConfiguration!=0){
        	return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=" + checkBIConfiguration);
        }
 	
		boolean anywhere=false;
		// parameter to know if execute the BI server 
		if(Parameters.BI_EXEC_ANYWHERE){
			anywhere=true;
		} else {
			// execute in local
			if(request.getParameter("executeHere")!=null && "true".equals(request.getParameter("executeHere"))) {
				anywhere=true;
				
			// execute in remote server
			} else {
				anywhere=false;
			}
			
		}
		
		// EXECUTE IN LOCAL
		if(anywhere){

		    // CHECK DASHBOARD VALIDATION
		    if("dashboard".equals(action)){
		        if(!bean.existDashboard(bean.getEnvId(request), dshId)) {
		            return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=50");
		        } else {
		            return new ActionRouter(Parameters.WEB_ROOT_PATH + DASHBOARD_PAGE);
		        }

            // LOAD WIDGET
		    } else if("loadWidget".equals(action)){
		        String strDshIdUrl = "";
		        if(dshId!=null){
		            strDshIdUrl = "&dshId=" + dshId;
		        }
                // get id of widget that is loaded
                Integer widId = Integer.valueOf(request.getParameter("widId"));
                WidgetVo widgetVo = bean.getWidgetVo(bean.getEnvId(request), widId);
                Integer widType = widgetVo.getWidType();
                widgetVo.getWidKpiType();
                String widName = widgetVo.getWidName();
                
                // not KPI
                if(widType.intValue() != WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
                    
                    // custom type
                    if(widType.intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()) {
                        return new ActionRouter(Parameters.WEB_ROOT_PATH + CUSTOM_WIDGET_PAGE + "?widId=" + widId + strDshIdUrl + "&widName=" + widName);
                    
                    // query type
                    } else if(widType.intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()) {
                        return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_WIDGET_PAGE + "?widId=" + widId + strDshIdUrl + "&widName=" + widName);
                    
                    // cube type
                    } else if(widType.intValue() == WidgetVo.WIDGET_TYPE_CUBE_ID.intValue()) {
                        String entityCube = "false";
                        String processCube = "false";
                        String envId = "";
                        Integer cubeId = widgetVo.getWidSrcId();
                        Integer schemaId = bean.getSchemaId(cubeId);
                        Integer viewId = widgetVo.getWidParId();
                        if(widgetVo.getEnvId()!=null){
                            envId = "&envId=" + widgetVo.getEnvId();
                        }
                        // CHECK CUBE
                        int checkBIForCube = bean.checkBIForCube(schemaId, cubeId, widgetVo.getEnvId(), false, false, false, false, request);
                        if(checkBIForCube==0){
                            // default action: execute cube
                            return new ActionRouter(Parameters.WEB_ROOT_PATH + CUBE_WIDGET_PAGE + "?schemaId=" + schemaId.intValue() + strDshIdUrl + "&widId=" + widId.intValue() + "&cubeId=" + cubeId.intValue() + "&entityCube=" + entityCube + "&processCube=" + processCube + "&viewId=" + viewId.intValue() + envId);
                        } else {
                                return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_WIDGET_PAGE + "?error=" + checkBIForCube);
                        }
                        
                    }
                    
                }
                
            // LOAD WIDGET HISTORY (Charts FLEX) in full screen 
            } else if("loadWidgetHistory".equals(action)){
                
                // get id of widget
                Integer widId = Integer.valueOf(request.getParameter("widId"));
                Double chartWidth = 700.0;
                Double chartHeight = 550.0;
                Integer refresh = Integer.valueOf(request.getParameter("refresh"));
                
                if (request.getParameter("width")!=null){
                		chartWidth = Double.valueOf(request.getParameter("width")) - 20.0;
                } 
                if (request.getParameter("height")!=null){
                		chartHeight = Double.valueOf(request.getParameter("height")) - 30.0;
                }   
                    
                // LOAD CONTENT
                int err = bean.setHistoryChartData(widId, chartWidth, chartHeight, refresh);
                
                if(err==0){
	                return new ActionRouter(Parameters.WEB_ROOT_PATH + CHARTS_CONTAINER_PAGE  + "?width=" + chartWidth.intValue() + "&height=" + chartHeight.intValue() + "&error=" + err);			
	            
	            } else if(err==-2) {
	                return new ActionRouter(Parameters.WEB_ROOT_PATH + CHARTS_CONTAINER_PAGE  + "?width=" + chartWidth.intValue() + "&height=" + chartHeight.intValue() + "&error=" + err);			
	            }
	            
            } else if(ACTION_SAVE_NEW_COMMENT.equals(action)){
            		String result = "";
					if(!bean.saveWidgetComment(request)){
						result = "NOK-" + LabelManager.getName("msgWidComAddErr");
					} else {
						result = bean.getGridOfComments(Integer.valueOf(request.getParameter("dshId")), Integer.valueOf(request.getParameter("widId"))); 
					}
					return new ActionRouter("/programs/biExecution/dashboards/afterAction.jsp?result=" + result);
					
			} else if(ACTION_DELETE_ALL_COMMENTS.equals(action)) {
				String result = "";
				if(!bean.deleteAllComments(request)){
					result = "NOK-" + LabelManager.getName("msgWidComDelErr");
				} else {
					result = bean.getGridOfComments(Integer.valueOf(request.getParameter("dshId")), Integer.valueOf(request.getParameter("widId"))); 
				}
				return new ActionRouter("/programs/biExecution/dashboards/afterAction.jsp?result=" + result);
				
			} else if("msg".equals(action)) {
				// show the entity cube reload message
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/jpivot/entityCubeReloadMsg.jsp?mode=" + request.getParameter("mode") + "&schemaId=" + request.getParameter("schemaId") + "&cubeId=" + request.getParameter("cubeId") + "&entityCube=" + request.getParameter("entityCube") + "&processCube=" + request.getParameter("processCube") + "&viewId=" + request.getParameter("viewId") + "&envId=" + request.getParameter("envId"));
			}
		    
		// EXECUTE IN REMOTE
		} else {
		    String server = Parameters.BI_EXEC_SERVER;
		    String port = Parameters.BI_EXEC_PORT;
		    String webName = Parameters.BI_EXEC_WEB_NAME;
		    String user = Parameters.BI_EXEC_USER;
		    String pass = Parameters.BI_EXEC_PASS;
		    Integer envId = bean.getEnvId(request);
		    
			// TEST EXECUTION IN BI AVAILABLE AND CONNECTIVITY
			try {
				// create connection
				URL url = new URL("http", server, Integer.parseInt(port), "/" + webName + "/programs/login/security.LoginAction.do?action=redirectToBI&serverTest=true&txtUser=" + user + "&txtPwd=" + pass + "&cmbEnv=" + envId.intValue());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String linea;
				linea = rd.readLine();
				while ((linea != null) && (!"OK".equals(linea)) && (!linea.startsWith("NOK"))) {
					linea = rd.readLine();
				}
				/* NOK */
				if(!"OK".equals(linea)){
					String errMsg = linea;
					if(linea.startsWith("NOK")){
						errMsg = linea.substring(4, linea.length());
					}
					return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=32&errorMsg=" + errMsg);
				}
					
			} catch(ConnectException e) {
				System.out.println("EXCEPTIONC " + e.getMessage());
				return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=30&errorMsg=" + e.getMessage());

			} catch(FileNotFoundException e) {
				System.out.println("EXCEPTIONC " + e.getMessage());
				return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=31&errorMsg=" + e.getMessage());
				
			} catch (Exception e) {
				System.out.println("EXCEPTIONC " + e.getMessage());
				return new ActionRouter(Parameters.WEB_ROOT_PATH + ERROR_BI_PAGE + "?error=32&errorMsg=" + e.getMessage());
			
			}
			
			String httpOrHttps = "http";
			if(Configuration.SSL){
				httpOrHttps = "https";
			}
			
			String url = httpOrHttps + "://" + server + ":" + port + "/" + webName + "/programs/login/biRemoteExecuter.jsp";
			request.setAttribute("biUrl",url + "?action=" + action + "&from=dashboard&dshId=" + dshId + "&env=" + envId.intValue() + "&user=" + user + "&pass=" + pass);
			
			return new ActionRouter(Parameters.WEB_ROOT_PATH + BI_REDIRECT_PAGE); 
			
		}

		
		// DEFAULT RETURN
		return null; 
	}

}
