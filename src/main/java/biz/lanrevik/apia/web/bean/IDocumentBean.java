package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.DocumentVo;

import java.util.Collection;

/**
 * This interface specify that this bean has a grid and/or view document implementation.<br>
 * 
 * 
 */
public interface IDocumentBean extends IUploadBean {
	
	/**
	 * Get document based on document id.
	 *
	 * @param req the HttpServletRequestResponse
	 * @param id the id
	 * @return the document
	 */
	public DocumentVo getDocument(HttpServletRequestResponse req, Integer id);
	
	/**
	 * Process the document before the file starts uploading.<br>
	 * 
	 * This will allow special bean to change the object document before the
	 * file upload starts.
	 * 
	 * @param doc the Document
	 * @param req the HttpServletRequestResponse
	 * 
	 * @return true, if need {@link DocumentVo} for upload OR 
	 * 					<code>false</code> otherwise
	 */
	public boolean processDocument(DocumentVo doc, HttpServletRequestResponse req);
	
	/**
	 * Get document list so that the grid viewer display.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the document array
	 */
	public Collection<DocumentVo> getDocuments(HttpServletRequestResponse req);
	
	/**
	 * Load document in viewer.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return {@link BaseXml}
	 */
	public BaseXml loadCurrent(HttpServletRequestResponse req);	
	
	/**
	 * Remove document.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return {@link BaseXml}
	 */
	public BaseXml removeDocument(HttpServletRequestResponse req);
	
	/**
	 * Is in information mode.
	 * 
	 * @return <code>true</code> if is in info mode, <code>false</code> otherwise
	 */
	public boolean isForInformation();
		
	/**
	 * Download document.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link DocumentVo}
	 */
	public DocumentVo downloadDocument(HttpServletRequestResponse req);
	
	/**
	 * get document filename, extension and date.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link BaseXml}
	 */
	public BaseXml getDocumentInfo(HttpServletRequestResponse req);
	
	/**
	 * Locks or unlocks the document.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link BaseXml}
	 */
	public BaseXml lockDocument(HttpServletRequestResponse req);
	
	/**
	 * Checks the lock of the document.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link BaseXml}
	 */
	public BaseXml checkLockDocument(HttpServletRequestResponse req);
	
	/**
	 * Returns nothing, unlike the other request methods here. Implementations of this interface
	 * must also provide every IUploadBean method.
	 */
	public void reloadMetadata(HttpServletRequestResponse req);
}
