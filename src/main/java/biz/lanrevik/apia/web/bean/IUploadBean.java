package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

/**
 * Interface that defines that a {@link BasicBean} handles file upload.
 * 
 * 
 */
public interface IUploadBean {
	
	/** The ajax function that updates status. */
	public static final String AJAX_FUNCTION_UPDATE_STATUS = "ajaxUploadUpdateStatus";
	
	/** The ajax function that starts the status. */
	public static final String AJAX_FUNCTION_START_STATUS = "ajaxUploadCallStatusUrl()";
	
	/** The ajax function that clears the status. */
	public static final String AJAX_FUNCTION_CLEAR_STATUS = "ajaxUploadClearStatus()";	
	
	/**
	 * Start of uploading.<br>
	 * 
	 * This does not do the upload, simply configure bean to receive.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the ajax xml
	 */
	public BaseXml uploadStart(HttpServletRequestResponse req);
	
	/**
	 * Upload the files.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public void uploadFiles(HttpServletRequestResponse req);
	
	
	/**
	 * Start processing uploaded file.
	 * 
	 * In multiple file upload, this is the method that needs to wait for them to
	 * finish file uploads and start processing file.<br>
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the ajax xml
	 */
	public BaseXml uploadStatus(HttpServletRequestResponse req);	
	
	

	/**
	 * Start of save all files.<br>
	 * 
	 * This does not do the upload, simply save.
	 * 
	 * @param req the HttpServletRequestResponse
	 */
	public void saveDroppedFiles(HttpServletRequestResponse req);
	
	/**
	 * Start of process all files.<br>
	 * 
	 * This does not do the upload, simply save.
	 * 
	 * @param req the HttpServletRequestResponse
	 * 
	 * @return the the ajax xml
	 */
	public BaseXml processDroppedFiles(HttpServletRequestResponse req);
	
	/**
	 * Start of confirm dropped modal.<br>
	 * 
	 * @param req the HttpServletRequestResponse
	 * 
	 * @return the the ajax xml
	 */
	public BaseXml confirmDropModal(HttpServletRequestResponse req);
	
	
	
	/**
	 * Get doc type information to check if doc can have metadata.
	 * 
	 * @param req the HttpServletRequestResponse
	 * @return the the baseXml
	 */
	public BaseXml getDocTypeInformation(HttpServletRequestResponse req);
	
	/**
	 * Associate existing file
	 * 
	 * @param req the HttpServletRequestResponse
	 * @return the the baseXml
	 */
	public BaseXml associateExistingFile(HttpServletRequestResponse req);
	
	/**
	 * Load folder structure
	 * 
	 * @param req the HttpServletRequestResponse
	 * @return the the baseXml
	 */
	public BaseXml loadFolderStructure(HttpServletRequestResponse req);
}
