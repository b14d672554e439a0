/*
 * Applies a request character encoding before the rest of the filter chain runs. The encoding
 * comes from the filter's requestEncoding init parameter, or is UTF-8 when that parameter is
 * absent.
 */
package com.talvalor.controller;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class UTF8Filter implements Filter { 

	private String requestEncoding; 
	
  	public void init(FilterConfig config) throws ServletException { 
    	requestEncoding = config.getInitParameter("requestEncoding"); 
    	if (requestEncoding == null) 
    		requestEncoding = "UTF-8"; 
  	} 
  	
  	public void doFilter ( ServletRequest  req,ServletResponse rsp, FilterChain filterChain ) throws IOException, ServletException{
    	// This has to happen before anything reads parameters or the body, because the servlet API
    	// ignores a request encoding set after that.
    	req.setCharacterEncoding(requestEncoding); 
   		filterChain.doFilter(req, rsp); 
   		req.setCharacterEncoding(requestEncoding); 
  	} 
  	
  	public void destroy() { }
  	
}
