/*
 * Replaces com.ithit.webdav.integration.servlet.HttpServletDavResponse (IT Hit WebDAV Server for
 * Java, a licensed library served by no public registry). Wraps the servlet response.
 */
package com.ithit.webdav.integration.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A servlet response written by the WebDAV engine.
 */
public class HttpServletDavResponse extends HttpServletResponseWrapper {

	public HttpServletDavResponse(HttpServletResponse response) {
		super(response);
	}
}
