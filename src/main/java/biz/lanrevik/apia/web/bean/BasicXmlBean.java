package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * This class is a simple bean that generates and exception treatment for a simple bean.
 * 
 *
 */
public class BasicXmlBean extends BasicBean {		

	////////////////
	//STATIC
	////////////////
	/** The serialVersionUID. */
	private static final long serialVersionUID = 8196787541577595355L;
	
	////////////////
	//PRINCIPAL METHODS//
	/////////////////////		
	/**
	 * Process all exceptions.
	 * 
	 * @param req the HttpServletRequestResponse
	 * @param exception the exception
	 */
	@Override
	public void processException(HttpServletRequestResponse req, ApiaException exception) {
		// Same as the three-argument form with processToDisplay set to false.
		processExceptionStatic(req, exception, false);		
	}	
	
	/**
	 * Process all exceptions.
	 * 
	 * @param req the HttpServletRequestResponse
	 * @param exception the exception
	 * @param processToDisplay the process to display if <code>true</code> has to process for ajax else
	 * 			<code>false</code>
	 */
	@Override
	public void processException(HttpServletRequestResponse req, ApiaException exception, boolean processToDisplay) {
		processExceptionStatic(req, exception, processToDisplay);				
	}
}
