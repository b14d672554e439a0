/*
 * Keeps documents as files under DOCUMENT_STORAGE and records uploads and clones as version rows
 * through DocVersionDAO. Uploads copy the temp file into a folder derived from the entity, check
 * the copy by existence, readability and length, then pick a version date not yet used. Removal
 * checks the document lock and deletes lock and version rows at once, but queues the file deletion
 * as a LocalDeleteEvent through addActionOnCommit, which also drops the parent folder when it ends
 * up empty. Downloads copy the stored file into TMP_FILE_STORAGE and set that path on the
 * DocumentVo.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.FileUtil;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementation of the IDocumentManager using local files.
 * 
 * @see IDocumentManager
 */
public class FileDocumentManager extends AbstractDocumentManager {
	/**
	 * Simple constructor
	 */
	public FileDocumentManager(DBConnection conn) {
		// conn is the inherited connection used by every DAO call here.
		this.conn = conn;
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#uploadDocument(DocumentVo,
	 *      BasicVo, UserData)
	 */
	@Override
	public String uploadDocument(DocumentVo documentVo, BasicVo entityJoinVO, UserData userData) throws DogmaException {
		String msgErrorCode = "";

		String documentPath = getDocumentPath(entityJoinVO);
		// The version row stores only the relative documentPath; DOCUMENT_STORAGE is prefixed just
		// for disk access.
		String targetDocumentPath = Parameters.DOCUMENT_STORAGE + File.separator + documentPath;

		try {
			File fileDirTest = new File(targetDocumentPath);

			// mkdirs fails, for example, when a plain file already holds that name, which yields
			// msgFilManDestDirNotFound.
			if (!fileDirTest.exists() || !fileDirTest.isDirectory()) {
				boolean destDirFound = fileDirTest.mkdirs();
				if (!destDirFound) {
					msgErrorCode = "msgFilManDestDirNotFound";
					throw new DocumentException(msgErrorCode);
				}
			}
			File file = null;

			File tmpFile = null;

			if (documentVo.getWebDavTmpFilePath() != null) {
				tmpFile = new File(documentVo.getWebDavTmpFilePath());
			} else {
				tmpFile = new File(documentVo.getTmpFilePath());
			}

			String extension = "";
			if (tmpFile.getName().lastIndexOf(".") != -1) {
				extension = tmpFile.getName().substring(tmpFile.getName().lastIndexOf("."));
			}

			// Same naming as the FTP manager: a path hash of 42, a clock of 1000 and .pdf give
			// 42--1000.pdf.
			String fileNameDef = tmpFile.getAbsolutePath().hashCode() + "--" + System.currentTimeMillis() + extension;
			file = new File(targetDocumentPath + File.separator + fileNameDef);

			FileUtil.copyFile(tmpFile.getAbsolutePath(), file.getAbsolutePath());

			file = new File(file.getAbsolutePath());
			// Verifies that it was copied.
			if (!file.exists() || !file.canRead() || (file.length() != tmpFile.length())) {
				Log.error("*** ERROR: " + file.getAbsolutePath() + " is not accessible.");
				msgErrorCode = "msgFilManGenErr";
				throw new DocumentException(msgErrorCode);
			}

			Log.notice("Document (" + documentVo.getDocId() + ") saved at: " + file.getAbsolutePath());

			DocVersionDAO dao = DocVersionDAO.getInstance();

			DocVersionVo docVersion = new DocVersionVo();
			docVersion.setEnvId(documentVo.getEnvId());
			docVersion.setDocId(documentVo.getDocId());
			docVersion.setDocDate(new Date());
			// The stored path uses the platform separator, so it is only portable where that
			// separator matches.
			docVersion.setDocPath(documentPath + File.separator + fileNameDef);
			docVersion.setUsrLogin(userData.getUserId());
			docVersion.setEntitySyncType(1);

			try {
				// Looking for a new docVersion.
				int count = 0;
				boolean versionNotFound;
				// Retries up to five times, sleeping half a second and using the current time
				// without milliseconds, until no version row exists for that env, doc and date.
				do {
					if (dao.getDocVersionVo(conn, docVersion.getEnvId(), docVersion.getDocId(), docVersion.getDocDate()) == null) {
						versionNotFound = true;
					} else
						versionNotFound = false;

					if (!versionNotFound) {
						try { // Waiting 0.5 seconds.
							java.lang.Thread.sleep(500);
						} catch (Exception ex) {
						}
						docVersion.setDocDate(DateUtil.removeMilisecs(new java.util.Date(System.currentTimeMillis())));
					}
					// Limited to 5 tries.
					count++;
					if (count == 5 && !versionNotFound)
						throw new DocumentException("msgFilManGenErr");
				} while (!versionNotFound);

				// Doc version is saved.
				dao.synchronizeDB(conn, docVersion, userData.getUserId());

				return docVersion.getDocPath();
			} catch (DAOException e) {
				msgErrorCode = "msgFilManGenErr";
				throw new DocumentException(e, msgErrorCode);
			}
		} catch (DocumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			msgErrorCode = "msgFilManGenErr";

			throw new DocumentException(e, msgErrorCode);
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#removeDocument(DocumentVo,
	 *      UserData)
	 */
	@Override
	public void removeDocument(DocumentVo documentVo, UserData userData) throws DogmaException {
		try {
			// Tries to retrieve lock for document.
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn, documentVo.getEnvId(), documentVo.getDocId());

			// By-pass if the user is the current document locker.
			if ((docLockVo != null) && (!docLockVo.getUsrLogin().equals(userData.getUserId()))) {
				// Only a lock held by another user blocks removal; no lock or the caller's own
				// lock lets it proceed.
				throw new DocumentException("msgDocCantDelLock");
			}

			// Removes the remaining locks on the document.
			DocLockDAO.getInstance().removeAllLocks(conn, documentVo.getEnvId(), documentVo.getDocId(), userData.getUserId());

			// Removes document version.
			DocVersionDAO.getInstance().removeAllVersions(conn, documentVo.getEnvId(), documentVo.getDocId(), userData.getUserId());

			// Removing file.
			File file = new File(Parameters.DOCUMENT_STORAGE + File.separator + documentVo.getDocPath());
			// The file path is resolved now, but deletion waits for the queued event.
			addActionOnCommit(new LocalDeleteEvent(this, file));
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}

	}

	/**
	 * Delete results are ignored; the parent folder is removed only when it lists no entries, and
	 * any exception, such as a missing parent, is swallowed.
	 */
	private void removeFileAndEmptyParent(File file) {
		// Deleting the file.
		file.delete();

		try {
			// Empty folders should be deleted.
			File parentDirectory = file.getParentFile();

			if (parentDirectory.isDirectory()) {
				String[] fileList = parentDirectory.list();

				if (fileList == null || fileList.length == 0) {
					parentDirectory.delete();
				}
			}
		} catch (Exception e) {
			// This can't break the execution.
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#downloadDocument(DocumentVo,
	 *      UserData)
	 */
	@Override
	public void downloadDocument(DocumentVo documentVo, UserData userData) throws DogmaException {
		String absolutPath = "";
		try {
			String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + userData.getUserId().hashCode();
			String extension = "";

			// Here the extension comes from the document name, not the stored path.
			if (documentVo.getDocName().lastIndexOf(".") != -1) {
				extension = documentVo.getDocName().substring(documentVo.getDocName().lastIndexOf("."));
				if (!tmpFilePath.endsWith(extension)) {
					tmpFilePath += extension;
				}
			}

			absolutPath = Parameters.DOCUMENT_STORAGE + File.separator + documentVo.getDocPath();
			FileUtil.copyFile(absolutPath, tmpFilePath);
			documentVo.setTmpFilePath(tmpFilePath);
		} catch (FileNotFoundException e) {
			ArrayList paramDocumentList = new ArrayList();
			paramDocumentList.add(absolutPath);
			throw new DogmaException("msgFilNoEnc", paramDocumentList);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#downloadDocumentVersion(DocumentVo,
	 *      DocVersionVo, UserData)
	 */
	@Override
	public void downloadDocumentVersion(DocumentVo documentVo, DocVersionVo docVersionVo, UserData userData) throws DogmaException {
		String absolutPath = "";
		try {
			String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + userData.getUserId().hashCode();
			String extension = "";

			// The extension comes from the document name while the bytes come from the version's
			// path.
			if (documentVo.getDocName().lastIndexOf(".") != -1) {
				extension = documentVo.getDocName().substring(documentVo.getDocName().lastIndexOf("."));

				if (!tmpFilePath.endsWith(extension)) {
					tmpFilePath += extension;
				}
			}

			absolutPath = Parameters.DOCUMENT_STORAGE + File.separator + docVersionVo.getDocPath();
			FileUtil.copyFile(absolutPath, tmpFilePath);
			documentVo.setTmpFilePath(tmpFilePath);
		} catch (FileNotFoundException e) {
			ArrayList paramDocumentList = new ArrayList();
			paramDocumentList.add(absolutPath);

			throw new DogmaException("msgFilNoEnc", paramDocumentList);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#cloneDocument(DocumentVo,
	 *      Integer, Integer, Integer)
	 */
	@Override
	public String cloneDocument(DocumentVo orignalDocumentVO, Integer docEnvId, Integer docId, Integer cloneEnvId) throws DogmaException {
		// Creating new document with new name.
		String documentPath = orignalDocumentVO.getDocPath();
		// Same second-segment rewrite as the FTP manager but split on File.separator: with / as
		// separator, a/b/c.pdf and ids 5 and 9 give a/5-9/c.pdf.
		int index1 = documentPath.indexOf(File.separator);
		int index2 = documentPath.substring(index1 + 1).indexOf(File.separator);
		String path1 = documentPath.substring(0, index1 + 1);
		String path2 = documentPath.substring(index1 + index2 + 1, documentPath.length());
		String finalDocumentPath = path1 + docEnvId + "-" + cloneEnvId + path2;

		try {
			FileUtil.copyFile(Parameters.DOCUMENT_STORAGE + File.separator + documentPath, Parameters.DOCUMENT_STORAGE + File.separator + finalDocumentPath, true);
		} catch (IOException e) {
			throw new DogmaException(e);
		}

		try {
			DocVersionDAO dao = DocVersionDAO.getInstance();

			DocVersionVo docVersion = new DocVersionVo();
			docVersion.setEnvId(orignalDocumentVO.getEnvId());
			docVersion.setDocId(orignalDocumentVO.getDocId());
			// The version date is the original's registration date without milliseconds, and no
			// duplicate-date retry is made.
			docVersion.setDocDate(DateUtil.removeMilisecs(orignalDocumentVO.getRegDate()));
			docVersion.setDocPath(finalDocumentPath);
			docVersion.setUsrLogin(orignalDocumentVO.getRegUser());
			docVersion.setEntitySyncType(1);

			dao.synchronizeDB(conn, docVersion, orignalDocumentVO.getRegUser());
			return finalDocumentPath;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#checkoutCVS()
	 */
	@Override
	public void checkoutCVS() throws DogmaException {
	}

	// *********************************************************************
	//
	// INNER CLASS
	//
	// *********************************************************************

	private static class LocalDeleteEvent implements DBConnection.IEvent {
		/**
		 * Holds the manager so execute can call its private removeFileAndEmptyParent on the
		 * resolved file.
		 */
		FileDocumentManager manager = null;
		File file = null;

		LocalDeleteEvent(FileDocumentManager manager, File file) {
			this.manager = manager;
			this.file = file;
		}

		@Override
		public void execute() {
			manager.removeFileAndEmptyParent(file);
		}
	}
}
