/*
 * Sends stylesheet requests from mobile clients to a mobile variant. When the user agent contains
 * MOBILE, the request is forwarded to the same path with Mobile.css in place of .css. The request
 * is then passed down the chain whether or not it was forwarded.
 */
package biz.lanrevik.apia.web.controller;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Filtro y reescritura Url para mobile.
 * No usado en el futuro.
 */
@Deprecated
public class UrlRewriteFilter  {

	public UrlRewriteFilter() {
	}
	
	
	public void init(FilterConfig arg0) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		String userAgent = (String)request.getAttribute("user-agent");
		// The test ignores case, and a match only counts when it starts after the first character.
		Boolean loadMobile = userAgent.toUpperCase().indexOf("MOBILE") > 0;
		if (loadMobile) {
			// Busco el cssName
			String uri = request.getRequestURI();
			int indexCssName = uri.indexOf(".css");
			// For /css/main.css the name is /css/main, and the forward goes to
			// /css/mainMobile.css.
			String cssName = uri.substring(0, indexCssName);
			RequestDispatcher dispatcher = request.getRequestDispatcher(cssName + "Mobile.css");
			dispatcher.forward(servletRequest, response);
		}
		chain.doFilter(servletRequest, response);
	}

}
