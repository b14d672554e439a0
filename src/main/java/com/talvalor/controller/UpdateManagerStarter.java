/*
 * Runs FixUpdateManager's updates once, when the servlet is initialised, and logs the start time
 * first.
 */
package com.talvalor.controller;

import biz.lanrevik.apia.customUpdates.FixUpdateManager;

import com.talvalor.Parameters;
import com.st.mvc.controller.ActionServlet;
import com.st.util.log.Log;

import java.util.Date;

import javax.servlet.ServletException;

public class UpdateManagerStarter extends ActionServlet {

	private static final long serialVersionUID206 = 7012882091676175286L;

	// SERVLET INTERFACE METHODS
    @Override
    public void init() throws ServletException {
       // When the parameters failed to load, both the updates and super.init are skipped.
       if(!Parameters.PARAMETERS_LOADED_CORRECTLY) return;
       try {
    	   Log.notice("UpdateManager started at "+(new Date()));
    	   FixUpdateManager.runUpdates();
       } catch(Exception e) {
          // Failures are only printed, so init still goes on to super.init.
          e.printStackTrace();
       }
       super.init();
    }
}
