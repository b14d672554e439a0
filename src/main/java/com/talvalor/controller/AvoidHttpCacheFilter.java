package com.talvalor.controller;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Avoid http cache filter.
 */
public class AvoidHttpCacheFilter implements Filter {
	/**
	 * Hours to live.
	 */
	private String hoursToLive = null;

	/**
	 * Init.
	 * 
	 * @param filterConfig
	 *            - Filter config
	 * @throws ServletException
	 *             - Servlet exception
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// Get the "hoursToLive" parameter from the filter descriptor in web.xml
		hoursToLive = filterConfig.getInitParameter("hoursToLive");
	}

	/**
	 * Filter all the files defined.
	 * 
	 * @param request
	 *            - Servlet request
	 * @param response
	 *            - Servlet response
	 * @param chain
	 *            - Filter chain
	 * @throws IOException
	 *             - Input output exception
	 * @throws ServletException
	 *             - Servlet exception
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// Non-HTTP responses pass through untouched. Headers are set before the chain runs so they
		// precede any body output. With no parameter, Expires is 1 ms after the epoch, a past
		// date.
		if (response instanceof HttpServletResponse) {
			if (hoursToLive == null) {// If no hoursToLive parameter presents, use no cache headers
				((HttpServletResponse) response).setHeader("Cache-Control", "no-store"); // HTTP 1.1
				((HttpServletResponse) response).setHeader("Pragma", "no-cache"); // HTTP 1.0
				((HttpServletResponse) response).setDateHeader("Expires", 1L);
			} else {// Otherwise - hoursToLive set, use Expires header
				try {
					// "2" gives Expires two hours ahead (2 * 3600000 ms), and a negative value
					// gives a past date. A non-numeric value gives one millisecond ahead, which
					// means immediate expiry.
					int hours = Integer.parseInt(hoursToLive);
					((HttpServletResponse) response).setDateHeader("Expires", System.currentTimeMillis() + hours * 3600000L);
				} catch (NumberFormatException e) {
					((HttpServletResponse) response).setDateHeader("Expires", System.currentTimeMillis() + 1L);
				}
			}
		}
		// Always reached, so this filter only adds headers and never stops a request.
		chain.doFilter(request, response);
	}

	/**
	 * Destroy all method.
	 */
	public void destroy() {
		// Nothing to destroy
	}
}
