/*
 * Servlet that starts the dispatcher at startup and closes it at shutdown; its request handlers do
 * nothing. Init creates a DispatcherMain on the monitor XML directory, initializes Parameters and
 * loads translation mappings before opening it. Any exception is printed, and servlet init still
 * goes on.
 */
package com.talvalor.controller;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.Parameters;
import com.st.automatic.dispatcher.DispatcherMain;
import com.st.mvc.controller.ActionServlet;
import com.st.util.log.Log;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DispatcherStarter extends ActionServlet {
	private static final long serialVersionUID205 = -8899807483051014597L;
	/**
	 * Static and set in init, so the running dispatcher is reachable across the application.
	 */
	public static DispatcherMain dispatcher = null;

	@Override
	public void init() throws ServletException {
		try {
			Configuration.logDAOActivity("");
			dispatcher = new DispatcherMain(Parameters.MONITOR_XML_DIR);
			Parameters.init();
			Configuration.loadTranslationMappings();
			Log.debug("Startup at " + new Date());
			// A false result is only logged, and startup goes on without an open dispatcher.
			if (dispatcher.openDispatcher()) {
				Log.debug("Dispatcher started at " + new Date());
			} else {
				Log.debug("Dispatcher not started.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.init();
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {}

	@Override
	public void destroy() {
		Log.notice("System shutdown request received at: " + new Date());
		// The dispatcher is closed before Parameters is destroyed, the reverse of the startup
		// order.
		dispatcher.closeDispatcher();
		Parameters.destroy();
		System.out.println("System Apia " + DogmaConstants.APIA_VERSION + " (" + DogmaConstants.APIA_DATE + ") for shutdown at: " + new Date());
	}
}
