package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * Interface that gives up to a bean the ability to call autoComplete in various ways. 
 * 
 *
 */
public interface IAutoCompleteCaller {	
	
	/**
	 * Handles access to the clone auto complete object.
	 * 
	 * @param req The {@link HttpServletRequestResponse}
	 */
	public void allowCloneAutoCompleteObjectAccess(HttpServletRequestResponse req);
	
	/**
	 * Handles access to the auto complete object.
	 * 
	 * @param req the HttpServletRequestResponse
	 */	
	public void allowAutoCompleteObjectAccess(HttpServletRequestResponse req);
}
