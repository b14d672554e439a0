/*
 * Servlet filter that prepares shared context before passing each request down the chain. On first
 * use it records the context path in Configuration and Parameters. On every request it stores the
 * session's user data, the HTTP session and the tabId parameter in ThreadData for code later on
 * the same thread.
 */
package com.talvalor.controller;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.UrlParser;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public final class InjectionFilter implements Filter {
	private FilterConfig filterConfig = null;

	public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain)
    throws IOException, ServletException {
			
			// ROOT_PATH is filled only while null, so later requests reuse the first request's
			// context path. UrlParser.updateContext runs after both fields are set.
			if (Configuration.ROOT_PATH == null)
			{
				Configuration.ROOT_PATH = ((HttpServletRequest)request).getContextPath();
				Parameters.ROOT_PATH = Configuration.ROOT_PATH; 
				UrlParser.updateContext();		
			}

			UserData uData = BasicBeanStatic.getUserDataStatic((HttpServletRequest)request);
			ThreadData.set("uData", uData);
			// getSession() creates a session when the request has none.
			ThreadData.set("http_session", (((HttpServletRequest)request).getSession()));
			
			
			ThreadData.set("tabId", (((HttpServletRequest)request).getParameter("tabId")));

			chain.doFilter(request, response);
    }
	
	
	public void destroy() {
	}

	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

}
