/*
 * Replaces com.ithit.webdav.integration.servlet.HttpServletDavRequest (IT Hit WebDAV Server for
 * Java, a licensed library served by no public registry). Wraps the servlet request.
 */
package com.ithit.webdav.integration.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A servlet request seen by the WebDAV engine.
 */
public class HttpServletDavRequest extends HttpServletRequestWrapper {

	public HttpServletDavRequest(HttpServletRequest request) {
		super(request);
	}
}
