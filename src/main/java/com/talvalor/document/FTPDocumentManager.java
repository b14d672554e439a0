/*
 * Keeps documents on an FTP server and records each upload as a version row through DocVersionDAO.
 * Every transfer opens its own connection with openFtpClient, which connects, logs in, changes to
 * the storage folder and sets binary type; the transfer helper then quits and disconnects in a
 * finally block. Uploads create any missing folders and write under a name built from the temp
 * path's hash and the current millis, then delete the local temp file. Removal only queues a
 * RemoteDeleteEvent through addActionOnCommit, whose execute deletes over FTP later and logs
 * failures. Downloads copy the remote file into TMP_FILE_STORAGE and set that path on the
 * DocumentVo.
 */
package com.talvalor.document;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCommand;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Implementation of the IDocumentManager using an FTP server.
 * 
 * @see IDocumentManager
 */
public class FTPDocumentManager extends AbstractDocumentManager {
	/**
	 * Simple constructor
	 */
	public FTPDocumentManager(DBConnection conn) {
		// conn is the inherited connection used for the version lookups and synchronizeDB in
		// uploadDocument.
		this.conn = conn;
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#uploadDocument(DocumentVo,
	 *      BasicVo, UserData)
	 */
	@Override
	public String uploadDocument(DocumentVo documentVo, BasicVo entityJoinVO, UserData userData) throws DogmaException {

		String documentPath = getDocumentPath(entityJoinVO);
		// Remote paths must use forward slashes whatever the local separator, so a Windows path
		// a\b becomes a/b.
		String documentPathDef = documentPath.replace(File.separator, "/");

		try {
			File tmpFile = null;
			// A WebDAV temp path, when present, takes precedence over the plain temp path.
			if (documentVo.getWebDavTmpFilePath() != null) {
				tmpFile = new File(documentVo.getWebDavTmpFilePath());
			} else {
				tmpFile = new File(documentVo.getTmpFilePath());
			}

			String extension = "";
			// The extension keeps its dot: report.pdf gives .pdf, and a name without a dot gives
			// an empty extension.
			if (tmpFile.getName().lastIndexOf(".") != -1) {
				extension = tmpFile.getName().substring(tmpFile.getName().lastIndexOf("."));
			}

			// For example a path hash of 42, a clock of 1000 and .pdf give the name 42--1000.pdf.
			String fileName = tmpFile.getAbsolutePath().hashCode() + "--" + System.currentTimeMillis() + extension;
			String remotePath = null;

			// An empty folder path puts the file directly in the FTP storage folder.
			if (!"".equals(documentPathDef))
				remotePath = documentPathDef + "/" + fileName;
			else
				remotePath = fileName;

			// Upload file.
			uploadFile(tmpFile.getAbsolutePath(), remotePath);

			// Removing tmp file.
			tmpFile.delete();

			DocVersionDAO dao = DocVersionDAO.getInstance();

			DocVersionVo docVersion = new DocVersionVo();
			docVersion.setEnvId(documentVo.getEnvId());
			docVersion.setDocId(documentVo.getDocId());
			docVersion.setDocDate(new Date());
			docVersion.setDocPath(remotePath);
			docVersion.setUsrLogin(userData.getUserId());
			docVersion.setEntitySyncType(1);

			try {
				// Looking for a new docVersion.
				int count = 0;
				boolean versionNotFound;
				// Tries to find a version date not yet used for this env and doc: if a row already
				// exists for the date, it sleeps half a second and retries with the current time
				// stripped of milliseconds, giving up after the fifth attempt. The
				// DocumentException thrown there is not a DAOException, so the outer catch wraps
				// it again as msgFilManGenErr.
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

				// The returned path is relative to the FTP storage folder and uses forward
				// slashes.
				return docVersion.getDocPath();
			} catch (DAOException e) {
				throw new DocumentException(e, "msgFilManGenErr");
			}
		} catch (Exception e) {
			// Any failure, including an IOException from the transfer, is reported as
			// msgFilManGenErr.
			e.printStackTrace();

			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#removeDocument(DocumentVo,
	 *      UserData)
	 */
	@Override
	public void removeDocument(DocumentVo documentVo, UserData userData) throws DogmaException {
		String path = documentVo.getDocPath();
		// The path must contain forward slashes only.
		path = path.replace(File.separator, "/");
		// Nothing is deleted here; the remote delete runs when the queued event executes.
		addActionOnCommit(new RemoteDeleteEvent(this, path));
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#downloadDocument(DocumentVo,
	 *      UserData)
	 */
	@Override
	public void downloadDocument(DocumentVo documentVo, UserData userData) throws DogmaException {
		try {
			// The temp name joins current millis and the user id hash, so 1000 and 7 give 10007;
			// the stored path's extension is then appended unless the name already ends with it.
			String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + userData.getUserId().hashCode();
			String extension = "";

			if (documentVo.getDocPath().lastIndexOf(".") != -1) {
				extension = documentVo.getDocPath().substring(documentVo.getDocPath().lastIndexOf("."));
				if (!tmpFilePath.endsWith(extension)) {
					tmpFilePath += extension;
				}
			}

			String remotePath = documentVo.getDocPath().replace(File.separator, "/");
			// The path must contain forward slashes only.
			downloadFile(tmpFilePath, remotePath);
			documentVo.setTmpFilePath(tmpFilePath);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#downloadDocumentVersion(DocumentVo,
	 *      DocVersionVo, UserData)
	 */
	@Override
	public void downloadDocumentVersion(DocumentVo documentVo, DocVersionVo docVersionVo, UserData userData) throws DogmaException {
		// The extension comes from the document's current path while the bytes fetched come from
		// the version's path.
		String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + userData.getUserId().hashCode();
		String extension = "";

		if (documentVo.getDocPath().lastIndexOf(".") != -1) {
			extension = documentVo.getDocPath().substring(documentVo.getDocPath().lastIndexOf("."));
			if (!tmpFilePath.endsWith(extension)) {
				tmpFilePath += extension;
			}
		}

		String remotePath = docVersionVo.getDocPath().replace(File.separator, "/");
		// The path must contain forward slashes only.

		try {
			downloadFile(tmpFilePath, remotePath);
			documentVo.setTmpFilePath(tmpFilePath);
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
		String tmpFilePath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis();
		// Unlike the download methods, this temp name carries no user hash.
		String extension = "";

		if (orignalDocumentVO.getDocPath().lastIndexOf(".") != -1) {
			extension = orignalDocumentVO.getDocPath().substring(orignalDocumentVO.getDocPath().lastIndexOf("."));
			if (!tmpFilePath.endsWith(extension)) {
				tmpFilePath += extension;
			}
		}

		String documentPath = orignalDocumentVO.getDocPath();
		// Replaces the second path segment with docEnvId-cloneEnvId: for a/b/c.pdf, index1 is 1,
		// index2 is 1, path1 is a/ and path2 is /c.pdf, so ids 5 and 9 give a/5-9/c.pdf.
		int index1 = documentPath.indexOf('/');
		int index2 = documentPath.substring(index1 + 1).indexOf('/');
		String path1 = documentPath.substring(0, index1 + 1);
		String path2 = documentPath.substring(index1 + index2 + 1, documentPath.length());
		String finalDocumentPath = path1 + docEnvId + "-" + cloneEnvId + path2;
		String newRemoteFile = finalDocumentPath.replace(File.separator, "/");
		finalDocumentPath = finalDocumentPath.replace(File.separator, "/");
		String remoteFile = documentPath.replace(File.separator, "/");

		// Download and upload each open a separate connection; the temp file is deleted only when
		// both succeed, and no version row is written here.
		try {
			// Download file.
			downloadFile(tmpFilePath, remoteFile);

			// Upload file to a new name.
			uploadFile(tmpFilePath, newRemoteFile);

			// Removes tmp file.
			new File(tmpFilePath).delete();
		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return finalDocumentPath;
	}

	/**
	 * @see com.talvalor.document.IDocumentManager#checkoutCVS()
	 */
	@Override
	public void checkoutCVS() throws DogmaException {
	}

	/** Opens a FTP connection to send/receive file. */
	private static FTPClient openFtpClient() throws IOException {
		// Each step checks the reply code; on refusal, bad login or an unreachable storage folder
		// it quits, disconnects and throws an IOException whose message is a key such as
		// msgFTPConnRefused. On success the caller owns the open client and must quit and
		// disconnect it.
		FTPClient ftpClient = new FTPClient();

		// Trying to connect.
		ftpClient.connect(Parameters.FTP_HOST, Parameters.FTP_PORT);
		// Checking connection status.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			// Server did not accept the connection request.
			try {
				if (ftpClient != null)
					ftpClient.quit();
			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}

			throw new IOException("msgFTPConnRefused");
		}

		// Login.
		if (!ftpClient.login(Parameters.FTP_USER, Parameters.FTP_PASSWORD)) {
			try {
				if (ftpClient != null)
					ftpClient.quit();
			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}
			throw new IOException("msgFTPUsrOrPassInvalid");
		}

		// Sending the working dir as param for the change dir command.
		ftpClient.sendCommand(FTPCommand.CWD, Parameters.FTP_DOCUMENT_STORAGE);
		// Checking connection status.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			// Server did not accept the change dir request.
			try {
				if (ftpClient != null)
					ftpClient.quit();

			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}

			throw new IOException("msgFTPDirInvalid");
		}

		// Binary Mode.
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		ftpClient.setFileTransferMode(FTPClient.BINARY_FILE_TYPE);

		return ftpClient;
	}

	/**
	 * Opens a fresh connection, deletes the path relative to the storage folder and turns a
	 * non-positive reply into msgFTPDeleteError; the connection is always quit and disconnected.
	 */
	private void deleteRemoteFile(String remotePath) throws IOException {
		FTPClient ftpClient = null;

		try {
			ftpClient = openFtpClient();
			ftpClient.deleteFile(remotePath);
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				throw new IOException("msgFTPDeleteError");
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (ftpClient != null)
					ftpClient.quit();
			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}
		}
	}

	/** Upload file into defined folder. */
	private void uploadFile(String localPath, String remotePath) throws IOException {
		// Creates each folder prefix of the remote path before storing, one connection per call.
		FTPClient ftpClient = null;

		try {
			ftpClient = openFtpClient();
			String[] folders = remotePath.split("/");

			// A path with at least one slash has folders to create: a/b/f.pdf creates a, then a/b,
			// and the last element is the file name. A 550 reply, which a server gives when the
			// folder already exists, is accepted so existing folders do not abort the upload.
			if (folders.length > 1) {
				String currentFolder = folders[0]; // current folder
				if (!"".equals(currentFolder)) {
					ftpClient.makeDirectory(currentFolder);
					if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || 550 == ftpClient.getReplyCode())
						;
					else
						throw new IOException("msgFTPMkdirError");
				}

				for (int i = 1; i < folders.length - 1; i++) { // each sub-folder
					// When the path starts with a slash the first element is empty, so no folders
					// are created.
					if (!"".equals(currentFolder)) {
						currentFolder = currentFolder + "/" + folders[i];

						ftpClient.makeDirectory(currentFolder);

						if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || 550 == ftpClient.getReplyCode())
							;
						else
							throw new IOException("msgFTPMkdirError");
					}
				}
			}

			// Passive mode and a 60-second data timeout apply to the store; the reply is checked
			// only after the input stream is closed.
			InputStream input = new FileInputStream(localPath);
			// Upload the input stream.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setDataTimeout(60000);
			ftpClient.storeFile(remotePath, input);
			// Closing input stream.
			input.close();

			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				throw new IOException("msgFTPUploadError");
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (ftpClient != null)
					ftpClient.quit();
			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}
		}
	}

	/** Download file from the folder. */
	private void downloadFile(String localPath, String remotePath) throws IOException {
		FTPClient ftpClient = null;

		try {
			ftpClient = openFtpClient();

			// The local file is created before the transfer starts, and the reply code is checked
			// only after the stream is closed.
			OutputStream output = new FileOutputStream(localPath);
			ftpClient.enterLocalPassiveMode();
			ftpClient.setDataTimeout(60000);
			// Get the file from the FTP server.
			ftpClient.retrieveFile(remotePath, output);
			// Closing output stream.
			output.close();
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				throw new IOException("msgFTPDownloadError");
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (ftpClient != null)
					ftpClient.quit();
			} catch (IOException e) {
				throw e;
			} finally {
				if (ftpClient != null)
					ftpClient.disconnect();
			}
		}
	}

	// *********************************************************************
	//
	// INNER CLASS
	//
	// *********************************************************************

	private static class RemoteDeleteEvent implements DBConnection.IEvent {
		/**
		 * Holds the manager and the forward-slash path so the delete can run once the event
		 * executes.
		 */
		FTPDocumentManager manager = null;
		String path = null;

		RemoteDeleteEvent(FTPDocumentManager manager, String path) {
			this.manager = manager;
			this.path = path;
		}

		/**
		 * Failures are logged rather than thrown, so a missing remote file never propagates out of
		 * execute.
		 */
		@Override
		public void execute() {
			try {
				manager.deleteRemoteFile(path);
			} catch (IOException e) {
				Log.error(StringUtil.toString(new DogmaException(e)));
			}
		}
	}
}
