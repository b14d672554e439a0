/*
 * Replaces com.teldemex.wcf.controller.RequestContextFactoryFinder (WCF, the web component
 * framework of the OLAP view pages, served by no registry under this package). Part of a plain
 * stand-in.
 */
package com.teldemex.wcf.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes the context of a request.
 */
public final class RequestContextFactoryFinder {

	private RequestContextFactoryFinder() {
	}

	/** threadLocal asks for a context bound to the serving thread; each call makes a new one here. */
	public static RequestContext createContext(HttpServletRequest request, HttpServletResponse response, boolean threadLocal) {
		return new RequestContext(request, response);
	}
}
