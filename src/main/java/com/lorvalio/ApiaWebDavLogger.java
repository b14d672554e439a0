package com.lorvalio;

import com.ithit.webdav.server.Logger;
import com.st.util.log.Log;

import javax.servlet.ServletContext;

/**
 * Log of the WebDAV engine: into the application's log and the servlet context's; debug messages
 * only when asked for.
 */
public class ApiaWebDavLogger implements Logger {

	private final ServletContext context;
	private final boolean debug;

	public ApiaWebDavLogger(ServletContext context, boolean debug) {
		this.context = context;
		this.debug = debug;
	}

	@Override
	public void logDebug(String message) {
		if (debug) {
			Log.debug("WEBDAV: " + message);
			if (context != null) {
				context.log("WEBDAV: " + message);
			}
		}
	}

	@Override
	public void logError(String message, Throwable error) {
		Log.error("WEBDAV: " + message);
		if (context != null) {
			context.log("WEBDAV: " + message, error);
		}
	}
}
