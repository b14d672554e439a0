package com.lorvalio;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.DbDocumentTempVo;
import com.talvalor.vo.DocumentVo;
import com.st.util.FileUtil;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-session registry of documents served over WebDAV. Every public method is synchronized on the
 * class, and that is the only guard on the shared static map.
 */
public class WebDavInfo {

	/**
	 * Metadata of the documents that are in the WebDav Servlet
	 * 
	 * Map<SessionId: String, Map<DocId: Integer, Object[]<DocName: String, isLocked: Boolean, EnvId: Integer>>>
	 */
	private static Map<String, Map<Integer, Object[]>> info = new HashMap<String, Map<Integer, Object[]>>();

	/**
	 * Returns null if the session or document is unknown, because the NullPointerException is
	 * swallowed. It also returns null when a name is given and, once decoded, differs from the
	 * stored name. A null name skips the name check.
	 */
	private static Object[] getDocumentEntry(String sessionId, Integer docId, String docName) {
		try {
			Object[] entry = info.get(sessionId).get(docId);
			// entry[0] holds the name as stored by addWebDavDocument. The name passed in is
			// decoded before the two are compared.
			if (docName == null || HierarchyItemImpl.decode(docName).equals((String) entry[0])) {
				return entry;
			}
		} catch (NullPointerException e) {
		}
		return null;
	}

	/**
	 * Registers the document as unlocked, replacing any unlocked entry for the same id. Returns
	 * the repository path of the copied file. Returns null when the document is locked, has no
	 * temp file, or the copy fails.
	 */
	public static synchronized String addWebDavDocument(String sessionId, DocumentVo doc) {
		// if the doc is already opened for edit do nothing
		if (isWebDavDocumentLocked(sessionId, doc.getDocId())) {
			return null;
		}
		// prepare the data for the map with the other doc's references
		Object[] entry = new Object[] { doc.getDocName(), Boolean.FALSE, doc.getEnvId() };

		Map<Integer, Object[]> docs;
		if (!info.containsKey(sessionId)) {
			docs = new HashMap<Integer, Object[]>();
			info.put(sessionId, docs);
		} else {
			docs = info.get(sessionId);
		}

		// The entry is stored before the copy, so it stays registered even when the copy fails.
		docs.put(doc.getDocId(), entry);

		// copy doc's tmp file from server's file system to the WebDav Repository in order to be downloaded
		if (doc.getTmpFilePath() != null) {
			String location = WebDavServlet.generateWebDavDocumentLocation(sessionId, doc);
			try {
				FileUtil.copyFile(doc.getTmpFilePath(), location);
				return location;
			} catch (IOException e) {
				Log.error("WEBDAV: could not copy resource to repository");
				Log.error(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * locks the specified webDavDocument (prevents new downloads)
	 * 
	 * @param sessionId
	 * @param docId
	 * @param authenticatedUser
	 */
	public static synchronized void lockWebDavDocument(String sessionId, Integer docId, String authenticatedUser) {
		// The third argument is compared with the stored document name. If it does not match, the
		// lock state is left unchanged.
		Object[] entry = getDocumentEntry(sessionId, docId, authenticatedUser);
		if (entry != null) {
			entry[1] = true;
			Log.debug(String.format("WEBDAV: resource locked - docId: %s, sessionId: %s", docId, sessionId));
		}
	}

	/**
	 * unlock the specified webDavDocument (allows new downloads)
	 * 
	 * @param sessionId
	 * @param docId
	 */
	public static synchronized void unlockWebDavDocument(String sessionId, Integer docId, String authenticatedUser) {
		Object[] entry = getDocumentEntry(sessionId, docId, authenticatedUser);
		if (entry != null) {
			entry[1] = false;
			Log.debug(String.format("WEBDAV: resource unlocked - docId: %s, sessionId: %s", docId, sessionId));
		}
	}

	/**
	 * An unknown session or document counts as unlocked.
	 */
	public static synchronized boolean isWebDavDocumentLocked(String sessionId, Integer docId) {
		Object[] entry = getDocumentEntry(sessionId, docId, null);
		if (entry != null) {
			return (Boolean) entry[1];
		}
		return false;
	}

	/**
	 * remove document entry from existing documents in WebDAV
	 * 
	 * @param sessionId
	 * @param docId
	 */
	public static synchronized boolean removeWebDavDocument(String sessionId, Integer docId) {
		boolean success = false;
		try {
			// The entry is removed before the directory is deleted, so a failed delete still drops
			// the entry. An unknown session gives false.
			info.get(sessionId).remove(docId);
			success = biz.lanrevik.sdk.util.FileUtil.deleteDirectory(WebDavServlet.getWebDavDocumentPath(sessionId, docId));
		} catch (NullPointerException e) {
		}
		return success;
	}

	public static synchronized void storeTempWebDavDocument(String sessionId, Integer docId, String authenticatedUser) {
		// doc must be locked before commiting
		if (!isWebDavDocumentLocked(sessionId, docId)) {
			return;
		}

		// get name of doc as it was requested
		String docName = HierarchyItemImpl.decode(authenticatedUser);

		// get stored information about the doc
		Object[] entry = getDocumentEntry(sessionId, docId, docName);
		if (entry == null) {
			return;
		}

		Log.debug(String.format("WEBDAV: resource updated - doc: %s (%s), sessionId: %s", docName, docId, sessionId));
		
		String docPath = WebDavServlet.getWebDavDocumentPath(sessionId, docId);
		// Resolves both paths canonically and rejects any name that escapes the document directory
		// through ".." or separators. This happens before the path is stored in the database.
		if (!isInsideDirectory(new File(docPath), new File(docPath, docName))) {
			Log.error("WEBDAV: resource path outside of repository - docId: " + docId);
			return;
		}
		String tmpFilePath = docPath + File.separator + docName;
		try {
			// Going through toString accepts envId stored as any Integer or numeric string.
			Integer envId = Integer.valueOf(entry[2].toString());
			CoreFacade.getInstance().insertOrUpdateDocumentTemp(tmpFilePath, envId, docId);
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The separator is appended so that a sibling sharing the prefix (".../12" against
			// ".../123") fails. The directory itself also fails.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the stored temp content to the repository and points doc at it. Returns false when
	 * there is no temp record or when any exception occurs.
	 */
	public static synchronized boolean updateWithStoredTempWebDavDocument(String sessionId, DocumentVo doc) {
		try {
			DbDocumentTempVo dbDocumentTempVo = CoreFacade.getInstance().getDbDocumentTempVo(doc.getEnvId(), doc.getDocId());
			if (dbDocumentTempVo == null) {
				return false;
			}
			
			String location = WebDavServlet.generateWebDavDocumentLocation(sessionId, doc);
			File fileOut = new File(location);
			FileOutputStream fileOutputStream = new FileOutputStream(fileOut);
			
			byte[] bytes = dbDocumentTempVo.getDocData();
			// Missing or empty content produces a zero-length file.
			if(bytes == null || bytes.length <= 0) {
				bytes = (new String("").getBytes());
			}
			fileOutputStream.write(bytes, 0, bytes != null ? bytes.length : 0);
			fileOutputStream.close();
			
			doc.setWebDavTmpFilePath(location);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
