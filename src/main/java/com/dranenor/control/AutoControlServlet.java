/*
 * Answers HTTP requests that name a command, the requesting application and a parameter count. It
 * dispatches each command to LocalInfoController or AutoControlController and writes the returned
 * JSON as a UTF-8 response. Extra arguments arrive as param1 and param2, and cantParam decides
 * whether the optional ones are read. Missing required parameters produce a 400 response, while an
 * unknown command or a TransferException surfaces as ServletException. On startup the servlet also
 * asks MTransferService to publish channels.
 */
package com.dranenor.control;

import com.talvalor.busClass.BusClassException;
import com.talvalor.business.integration.MTransferService;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.st.util.log.Log;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AutoControlServlet extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	static int contadorDownload=0;
	public static final String PARAM_COMMAND="command";
	public static final String PARAM_REQUEST_APP="reqApp";
	public static final String PARAM_CANT_PARAM="cantParam";
	public static final String PARAM_PREFIX_CUSTOM_PARAM="param";
	
	public static final String CMD_GET_INFO_APP="getInfoApp";
	public static final String CMD_GET_INFO_REMOTE_APP="getInfoRemoteApp";
	public static final String CMD_GET_INFO_MESSAGE_MODEL="getInfoMessageModel";
	public static final String CMD_GET_INFO_TRANSFER="getInfoTransfer";
  
    @Override
    public void init(ServletConfig config) throws ServletException {
      super.init(config);
      try {
  		// A publishing failure is printed and ignored, so the servlet still starts.
  		MTransferService.getInstance().publishChannels(null,"mtransfer");
  	} catch (BusClassException e) {
  		e.printStackTrace();
  	}      
    }

	public void service(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
    	
    	//recuperar parametros
    	String command=req.getParameter(PARAM_COMMAND);
    	String reqApp=req.getParameter(PARAM_REQUEST_APP);
    	String cantParam=req.getParameter(PARAM_CANT_PARAM);
		int intCantParam=0;
    	// cantParam must be present even for commands that take no extra arguments, such as
    	// getInfoApp.
    	if (command==null || reqApp==null || cantParam==null) {
    		res.sendError(HttpServletResponse.SC_BAD_REQUEST);
    	}
    	else {
    		JSONObject retObject=null;
			// A blank count stays 0; a non-numeric value throws NumberFormatException, which is
			// not caught here, and a padded value such as " 2" passes the blank check yet fails to
			// parse.
			if (cantParam!=null && ! cantParam.trim().isEmpty()) {
				intCantParam=Integer.valueOf(cantParam);
			}
    		try {
    			if (command.equalsIgnoreCase(CMD_GET_INFO_APP)) {
    				retObject=getLocalAppInfo(reqApp);
    			}
    			else if (command.equalsIgnoreCase(CMD_GET_INFO_REMOTE_APP)) {
    				String nameRemoteApp=null;
    				// Without param1 the controller lists all remote applications except reqApp.
    				if (intCantParam>0) {
    					nameRemoteApp=req.getParameter(PARAM_PREFIX_CUSTOM_PARAM+"1");
    				}
    				retObject=getRemoteAppInfo(reqApp,nameRemoteApp);
    			}
    			else if (command.equalsIgnoreCase(CMD_GET_INFO_MESSAGE_MODEL)) {
    				// param1 is read whatever the count, so with a count of 0 or 1 the environment
    				// is still passed; param2 is read only when the count is 2 or more.
    				String environment=req.getParameter(PARAM_PREFIX_CUSTOM_PARAM+"1"); //se deberia validar que el env entre en esta app
    				String nameMessageModel=null;
    				if (intCantParam>1) {
    					nameMessageModel=req.getParameter(PARAM_PREFIX_CUSTOM_PARAM+"2");
    				}
    				retObject=getMessageModelInfo(reqApp,environment,nameMessageModel);
    			}
    			else if (command.equalsIgnoreCase(CMD_GET_INFO_TRANSFER)) {
    				// Unlike the other commands, a transfer lookup needs at least one extra
    				// parameter, and a count of 0 is reported as an error.
    				if (intCantParam>0) {
    					String idTransferOriginal=req.getParameter(PARAM_PREFIX_CUSTOM_PARAM+"1");
    					retObject=getTransferInfo(reqApp,idTransferOriginal);
    				}
    				else {
    					throw new TransferException("Error in "+CMD_GET_INFO_TRANSFER+" size parameter is "+intCantParam);
    				}
    			}
    			else {
    				// ServletException is not caught by the TransferException handler below, so it
    				// leaves service directly.
    				throw new ServletException("Error unknown command recieved: "+command);
    			}
    		} catch (TransferException e) {
    			e.printStackTrace();
    			Log.error("Error MTMP AutoControlServlet: "+e.getMessage());
    			throw new ServletException("Error MTMP AutoControlServlet: "+e.getMessage());
    		}
    		res.setContentType("application/json");
    		res.setCharacterEncoding("UTF-8");
            // Every branch that reaches this line has set retObject, since the others throw.
            res.getWriter().write(retObject.toString());
    	}
    }

	private JSONObject getLocalAppInfo(String reqApp) throws TransferException {
		return LocalInfoController.getMyAppInformation();		
	}
	
	private JSONObject getRemoteAppInfo(String reqApp, String nameRemoteApp) throws TransferException {
		return AutoControlController.getInfoRemoteApplication(reqApp, nameRemoteApp);		
	}
	
	private JSONObject getMessageModelInfo(String reqApp,String environment,String nameMessageModel) throws TransferException {
		return AutoControlController.getInfoMessageModel(reqApp, environment, nameMessageModel);
	}
	
	private JSONObject getTransferInfo(String reqApp,String idTransferOriginal) throws TransferException {
		return AutoControlController.getInfoTransfer(reqApp, idTransferOriginal);
	}	
}
