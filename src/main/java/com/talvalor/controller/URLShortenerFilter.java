/*
 * Turns incoming short paths into HTTP redirects. A servlet path containing "/doc" is read as
 * /doc/<envId>/<docId> and redirected to the downloadDocumentAnywhere.jsp page under
 * Parameters.EXTERNAL_URL. Any other path has its last segment resolved through
 * URLShortenerServices. The request continues down the filter chain only when sendRedirect throws
 * IOException or the lookup throws DogmaException.
 */
package com.talvalor.controller;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.business.URLShortenerServices;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class URLShortenerFilter implements Filter {

	private static String docPathMarker = "/doc";
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		String servletPath = ((HttpServletRequest)request).getServletPath();
		String redirectLink = "";
		try{
			if(servletPath.contains(docPathMarker)){
				// The +1 skips the slash after the marker. For the path "/doc/7/a b.pdf", docPath
				// is "7/a b.pdf", envId is "7" and docId is "a b.pdf".
				String docPath = servletPath.substring(servletPath.indexOf(docPathMarker)+docPathMarker.length()+1);
				String envId = docPath.substring(0, docPath.indexOf("/"));
				String docId = docPath.substring(docPath.indexOf("/")+1);
				// Exactly one slash ends up between EXTERNAL_URL and "page/", whether or not the
				// URL already ends in one. URLEncoder turns docId "a b.pdf" into "a+b.pdf", while
				// envId is appended as it is.
				redirectLink = Parameters.EXTERNAL_URL + (Parameters.EXTERNAL_URL.endsWith("/") ? "" : "/") + "page/execution/downloadDocumentAnywhere.jsp?docId=" + 
							URLEncoder.encode(docId, Configuration.JAVA_ENCODING) + "&envId=" + envId;
				
			}else{
				// For "/s/abc123" the key is "abc123". A path with no slash passes through whole,
				// because lastIndexOf returns -1 and adding 1 gives 0.
				String stringToShorten = servletPath.substring(servletPath.lastIndexOf("/")+1);//elimino la parte iniziale del percorso cosi da rimanere solo la 
																							  //stringà da accorciare
				redirectLink = URLShortenerServices.getInstance().getURL(stringToShorten);
			}
		
			if (response instanceof HttpServletResponse) {
				HttpServletResponse httpResponse = (HttpServletResponse)response;
	
				try {
					httpResponse.sendRedirect(redirectLink);
				
				}
				catch (IOException ex) {
					ex.printStackTrace();
					chain.doFilter(request, response);
				} 
			}
			
		}catch (DogmaException ex) {
			ex.printStackTrace();
			chain.doFilter(request, response);
		} 
		
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		
	}
	
}
