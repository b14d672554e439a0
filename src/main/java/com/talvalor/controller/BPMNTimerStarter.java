/*
 * Servlet that only starts and stops the BPMN timer thread; its request handlers do nothing. On
 * init, and whenever checkThread is called, it runs a new TimerThread in a fresh thread, unless
 * configuration disables the timer or a timer thread is still alive. destroy asks the timer to
 * shut down.
 */
package com.talvalor.controller;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.automatic.bpmn.TimerThread;
import com.st.mvc.controller.ActionServlet;
import com.st.util.log.Log;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BPMNTimerStarter extends ActionServlet {
	private static final long serialVersionUID204 = -1664735721717596600L;
	public static TimerThread twt = null;
	public static Thread th = null;

	@Override
	public void init() throws ServletException {
		checkThread();
		super.init();
	}
	
	public static void checkThread() {
		// Restarts the timer when either static is missing or the previous thread has died.
		if (!Configuration.disableBpmnTime && (twt == null || th == null || !th.isAlive())) {
			twt = new TimerThread();
			th = new Thread(twt,"BPMN Timer Thread");
			// Non-daemon, so the JVM does not exit while the timer is running.
			th.setDaemon(false);
			th.start();
		}
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {}

	@Override
	public void destroy() {
		Log.notice("(BPMN Timer Thread) - System shutdown request received at: " + new Date());
		// twt stays null when the timer is disabled or was never started.
		if (twt != null) {
			twt.shutdown();
		}
		System.out.println("System Apia " + DogmaConstants.APIA_VERSION + " (" + DogmaConstants.APIA_DATE + ") for shutdown at: " + new Date());
	}
}
