/*
 * Starts the security server when a request carries action=start, and only if queryServer returns
 * null, so a server that is already running is left alone.
 */
package com.talvalor.controller;

import com.talvalor.DogmaException;
import com.talvalor.business.SecurityServerService;
import com.st.mvc.controller.ActionServlet;
import com.st.util.log.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityActionServlet extends ActionServlet {
   
   @Override
public void service( HttpServletRequest request, HttpServletResponse response ) 
         throws IOException, ServletException {
      String action = request.getParameter( "action" );
      // abilita servizio securityServer.
      if((action!=null)&&("start".equals(action))){
         try {
            SecurityServerService server = SecurityServerService.getInstance();
            // A non-null answer from queryServer is taken to mean the server is already running.
            // Any other action, or none, does nothing. A DogmaException is logged with its full
            // stack trace and is not rethrown.
            if(server.queryServer()==null){
               server.startServer();
            }
         } catch ( DogmaException e ) {
            Log.error(e.getCompleteStackTrace());
         }
      }
   }
   
}
