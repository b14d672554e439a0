/*
 * Replaces com.teldemex.wcf.controller.RequestContext (WCF, the web component framework of the
 * OLAP view pages, served by no registry under this package). Part of a plain stand-in.
 */
package com.teldemex.wcf.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request being served and its response, for the components of one request.
 */
public class RequestContext {

	private HttpServletRequest request;
	private HttpServletResponse response;

	RequestContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	/** Ends the context once the request is served; it gives access to nothing after. */
	public void invalidate() {
		request = null;
		response = null;
	}
}
