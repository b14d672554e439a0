package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.DocumentVo;

/**
 * Unlike IDocumentBean, this does not extend IUploadBean, so implementers take on only these
 * WebDav methods.
 */
public interface IDocumentWebDavBean {
	
	/**
	 * Update document.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link BaseXml}
	 */
	public BaseXml updateWebDavDocument(HttpServletRequestResponse req);
	
	/**
	 * Receives the ids and temporary path directly rather than reading them from a request.
	 */
	public void updateDocumentWebDavTmpPath(Integer documentId, Integer folderId, Integer rootDocumentId, String tmpPath);
	
	/**
	 * is document locked.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link BaseXml}
	 */
	public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse req);
	
	/**
	 * Download document for WebDav.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return the {@link DocumentVo}
	 */
	public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse req);
}
