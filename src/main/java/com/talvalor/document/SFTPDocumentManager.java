/*
 * Keeps document files on a remote SFTP server and records each upload as a document version row
 * through DocVersionDAO. The public operations turn stored paths into '/' form and hand the
 * transfer to private helpers. Each helper builds an sftp URL from Parameters, opens a fresh
 * StandardFileSystemManager and closes it in finally. Downloads land in a temporary file under
 * Parameters.TMP_FILE_STORAGE, and that path is set back on the DocumentVo. Removal only registers
 * a RemoteFileDeleter through addActionOnCommit instead of deleting at once.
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

import java.io.IOException;
import java.util.Date;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.commons.vfs.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * Servicio para administrar documentos vía SFTP
 *
 */
public class SFTPDocumentManager extends AbstractDocumentManager {

	/**
	 * The connection goes into the inherited conn field, which uploadDocument uses for its version
	 * lookups and for the final synchronizeDB.
	 */
	public SFTPDocumentManager(DBConnection conn) {
		super();
		this.conn = conn;
	}

	/**
	 * Sube un documento al servidor SFTP
	 * 
	 * @param doc
	 * @param vo
	 * @param uData
	 * @throws DogmaException
	 */
	@Override
	public String uploadDocument(DocumentVo doc,BasicVo vo, UserData uData) throws DogmaException {
		String docDir = "";
		docDir = getDocumentPath(vo);
		// getDocumentPath may use the platform separator, while remote SFTP paths need '/', so it
		// is normalized before the destination is composed.
		docDir = docDir.replace(java.io.File.separator, "/");
		try {
			java.io.File file;
			// When the WebDAV temp path is set, it is used instead of the ordinary temp path.
			if (doc.getWebDavTmpFilePath() != null) {
				file = new java.io.File(doc.getWebDavTmpFilePath());
			} else
				file = new java.io.File(doc.getTmpFilePath());
			String fileNameExt = "";

			// The extension keeps its dot and is taken from the last dot, so "report.v2.pdf" gives
			// ".pdf", and a name with no dot gives an empty extension.
			if (file.getName().lastIndexOf(".") != -1) {
				fileNameExt = file.getName().substring(file.getName().lastIndexOf("."));
			}
			// The remote name drops the original base name: it is the hash of the local absolute
			// path, "--", the current millis, then the extension, e.g. hash 123 and millis 456
			// give "123--456.pdf".
			String baseName = file.getAbsolutePath().hashCode() + "--" + System.currentTimeMillis() + fileNameExt;
			String dstFileName = "";
			// With an empty document directory the file is placed directly under the storage root.
			if (!"".equals(docDir)) {
				dstFileName = docDir + "/" + baseName;
			} else
				dstFileName = baseName;
			uploadFile(file.getAbsolutePath(), dstFileName);
			// The local temp file is removed only after uploadFile returns without an exception,
			// since a failed upload throws past this line.
			file.delete();
			// Se establece la versión del documento
			DocVersionVo docVersion = new DocVersionVo();
			docVersion.setEnvId(doc.getEnvId());
			docVersion.setDocId(doc.getDocId());
			docVersion.setDocDate(new Date());
			docVersion.setDocPath(dstFileName);
			docVersion.setUsrLogin(uData.getUserId());
			docVersion.setEntitySyncType(1);
			try {
				// obtiene la versión del documento si ya existe
				
				boolean found = false;
				// A version is keyed by env id, doc id and date; on a clash it waits 500 ms and
				// retries with the current time truncated to seconds. At most five lookups run,
				// and after the fifth clash it throws DocumentException, which the outer catch
				// rethrows with the same message key.
				int tries = 0;
				do {
					found =(DocVersionDAO.getInstance().getDocVersionVo(conn, docVersion.getEnvId(),docVersion.getDocId(), docVersion.getDocDate()) != null) ;
					if (found){
						// Si ya existe una versión con esa fecha se pausa el
						// thread y se cambia la fecha
						try {
							Thread.sleep(500);
						} catch (Exception e) {

						}
						// Se cambia la fecha de la versión del documento
						docVersion.setDocDate(DateUtil.removeMilisecs(new Date(System.currentTimeMillis())));
					}
					tries++;
					if (tries == 5 && found)
						throw new DocumentException("msgFilManGenErr");

				} while (found);
				// The version is persisted only once its date is free, and the returned remote
				// path is what callers store as the document path.
				DocVersionDAO.getInstance().synchronizeDB(conn, docVersion, uData.getUserId());
				return docVersion.getDocPath();

			} catch (DAOException daoEx) {
				throw new DocumentException(daoEx, "msgFilManGenErr");
			}

		} catch (Exception e) {
			// Every failure, including the retry-loop exception and wrapped DAOExceptions, leaves
			// as a DocumentException with key "msgFilManGenErr".
			e.printStackTrace();
			throw new DocumentException(e, "msgFilManGenErr");
		}

	}

	@Override
	public void removeDocument(DocumentVo vo, UserData uData) throws DogmaException {
		// The path is normalized now, but the remote delete is only registered through
		// addActionOnCommit, so the file stays on the server until that action is run.
		String toDelete = vo.getDocPath().replace(java.io.File.separator, "/");
		RemoteFileDeleter deleter = new RemoteFileDeleter(this, toDelete);
		addActionOnCommit(deleter);
	}

	/**
	 * Carries the manager and the path to delete. execute logs an IOException instead of
	 * propagating it, so a failed remote delete does not raise out of the event.
	 */
	private static class RemoteFileDeleter implements DBConnection.IEvent {

		SFTPDocumentManager owner = null;
		String path = null;

		RemoteFileDeleter(SFTPDocumentManager ftp, String path) {
			this.owner = ftp;
			this.path = path;
		}

		@Override
		public void execute() {
			try {
				owner.deleteRemoteFile(path);
			} catch (IOException e) {
				Log.error(StringUtil.toString(new DogmaException(e)));
			}
		}
	}

	@Override
	public void downloadDocument(DocumentVo vo, UserData uData) throws DogmaException {

		try {
			// The temp name is the storage dir, the current millis and the user id hash, e.g.
			// millis 1000 and hash 42 give ".../100042", plus the document path's extension when
			// it is not already the suffix.
			String tmpFileName = Parameters.TMP_FILE_STORAGE + java.io.File.separator + System.currentTimeMillis() + uData.getUserId().hashCode();
			String fileNameExt = "";
			if (vo.getDocPath().lastIndexOf(".") != -1) {
				fileNameExt = vo.getDocPath().substring(vo.getDocPath().lastIndexOf("."));
				if (tmpFileName.endsWith(fileNameExt) == false)
					tmpFileName += fileNameExt;
			}
			// Fetches the document's current path; only on success is the temp path set on vo for
			// the caller to read.
			downloadFile(tmpFileName, vo.getDocPath().replace(java.io.File.separator, "/"));
			vo.setTmpFilePath(tmpFileName);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	@Override
	public void downloadDocumentVersion(DocumentVo vo, DocVersionVo dVersionVo, UserData uData) throws DogmaException {

		// Same temp naming, but the extension comes from the document's current path, not from the
		// version's path.
		String tmpFileName = Parameters.TMP_FILE_STORAGE + java.io.File.separator + System.currentTimeMillis() + uData.getUserId().hashCode();
		String fileNameExt = "";
		if (vo.getDocPath().lastIndexOf(".") != -1) {
			fileNameExt = vo.getDocPath().substring(vo.getDocPath().lastIndexOf("."));
			if (tmpFileName.endsWith(fileNameExt) == false)
				tmpFileName += fileNameExt;
		}

		// The file fetched is the version's own stored path.
		String src = dVersionVo.getDocPath().replace(java.io.File.separator, "/");
		try {
			downloadFile(tmpFileName, src);
			vo.setTmpFilePath(tmpFileName);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	@Override
	public String cloneDocument(DocumentVo vo, Integer toDocId, Integer userId, Integer envId) throws DogmaException {
		// Unlike the download methods, this temp name uses only the current millis, with no user
		// part.
		String tmpFileName = Parameters.TMP_FILE_STORAGE + java.io.File.separator + System.currentTimeMillis();
		String fileNameExt = "";
		if (vo.getDocPath().lastIndexOf(".") != -1) {
			fileNameExt = vo.getDocPath().substring(vo.getDocPath().lastIndexOf("."));
			if (tmpFileName.endsWith(fileNameExt) == false)
				tmpFileName += fileNameExt;
		}

		String src = vo.getDocPath();
		int slash1 = src.indexOf('/');
		int slash2 = src.substring(slash1 + 1).indexOf('/');
		String prefix = src.substring(0, slash1 + 1);
		String suffix = src.substring(slash1 + slash2 + +1, src.length());
		String dst = prefix + toDocId + "-" + envId + suffix;

		src = src.replace(java.io.File.separator, "/");
		dst = dst.replace(java.io.File.separator, "/");
		src = src.replace(java.io.File.separator, "/");
		try {
			// The copy goes through a local temp file: download the source, upload it to dst,
			// delete the temp file, then return the new path.
			downloadFile(tmpFileName, src);
			uploadFile(tmpFileName, dst);
			new java.io.File(tmpFileName).delete();
			return dst;
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	@Override
	public void checkoutCVS() throws DogmaException {

	}

	private void deleteRemoteFile(String path) throws IOException {
		StandardFileSystemManager manager = new StandardFileSystemManager();

		try {
			// The path is appended straight after the storage root with no '/' inserted, so one of
			// them must supply the separator.
			String sftpPath = "sftp://" + Parameters.FTP_USER + ":" + Parameters.FTP_PASSWORD + "@" + Parameters.FTP_HOST + ":" + Parameters.FTP_PORT + Parameters.FTP_DOCUMENT_STORAGE + path;
			String sftpLogPath = "sftp://" + Parameters.FTP_USER + ":" + "xxxxxxxxxxxxx" + "@" + Parameters.FTP_HOST + Parameters.FTP_DOCUMENT_STORAGE + path;

			FileSystemOptions opts = new FileSystemOptions();
			// Timeout is count by Milliseconds

			SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));
			// The connection times out after 2500 ms, and strict host key checking means an
			// unknown server key makes the connection fail instead of being accepted.
			SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(opts, "yes");
			manager.init();

			manager.resolveFile(sftpPath, opts).delete();

		} catch (IOException fe) {
			fe.printStackTrace();
			// Callers get only the message key "msgFTPDeleteError"; the original trace is printed
			// just before.
			throw new IOException("msgFTPDeleteError");
		} finally {
			// A new manager is built on every call, so it is closed here whether or not the delete
			// worked.
			manager.close();
		}
	}

	/**
	 * Sube un archivo de manera remota
	 * 
	 * @param localFileFullName
	 * @param ftpRemoteFileFullPath
	 * @throws IOException
	 */
	private void uploadFile(String localFileFullName, String ftpRemoteFileFullPath) throws IOException {
		StandardFileSystemManager manager = new StandardFileSystemManager();

		try {
			// Inicializa el recurso SFTP y especifica las opciones
			String sftpPath = "sftp://" + Parameters.FTP_USER + ":" + Parameters.FTP_PASSWORD + "@" + Parameters.FTP_HOST + ":" + Parameters.FTP_PORT;
			String sftpLogPath = "sftp://" + Parameters.FTP_USER + ":" + "xxxxxxxxxxxxx" + "@" + Parameters.FTP_HOST;

			// Concatena el archivo con la ubicación remota del archivo
			sftpPath += Parameters.FTP_DOCUMENT_STORAGE.replace(java.io.File.separator, "/");
			// The remote path is joined with exactly one '/', e.g. root "/docs" and "a/b.pdf" give
			// "/docs/a/b.pdf" whether or not the root ends in '/'.
			if (sftpPath.charAt(sftpPath.length() - 1) == '/') {
				sftpPath += ftpRemoteFileFullPath;
				sftpLogPath += ftpRemoteFileFullPath;

			} else {
				sftpPath += "/" + ftpRemoteFileFullPath;
				sftpLogPath += "/" + ftpRemoteFileFullPath;
			}

			FileSystemOptions opts = new FileSystemOptions();
			// Timeout is count by Milliseconds
			SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));
			SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(opts, "yes");

			manager.init();

			// Recurso remoto donde se depositará el archivo
			FileObject remoteFile = manager.resolveFile(sftpPath, opts);

			// Recurso local donde se lee el archivo
			FileObject localFile = manager.resolveFile(localFileFullName);

			// SELECT_SELF copies just this single file from the local resource to the remote one.
			remoteFile.copyFrom(localFile, Selectors.SELECT_SELF);

		} catch (IOException fe) {
			fe.printStackTrace();
			throw new IOException("msgFTPUploadError");
		} finally {
			manager.close();
		}
	}

	/**
	 * Descarga un documento
	 * 
	 * @param localFileFullName
	 * @param ftpRemoteFileFullPath
	 * @throws IOException
	 */
	private void downloadFile(String localFileFullName, String ftpRemoteFileFullPath) throws IOException {
		StandardFileSystemManager manager = new StandardFileSystemManager();

		try {
			// Inicializa el recurso SFTP y especifica las opciones
			String sftpPath = "sftp://" + Parameters.FTP_USER + ":" + Parameters.FTP_PASSWORD + "@" + Parameters.FTP_HOST + ":" + Parameters.FTP_PORT;
			String sftpLogPath = "sftp://" + Parameters.FTP_USER + ":" + "xxxxxxxxx" + "@" + Parameters.FTP_HOST + ":" + Parameters.FTP_PORT;

			// Concatena el archivo con la ubicación remota del archivo
			sftpPath += Parameters.FTP_DOCUMENT_STORAGE.replace(java.io.File.separator, "/");
			if (sftpPath.charAt(sftpPath.length() - 1) == '/') {
				sftpPath += ftpRemoteFileFullPath;
				sftpLogPath += ftpRemoteFileFullPath;

			} else {
				sftpPath += "/" + ftpRemoteFileFullPath;
				sftpLogPath += "/" + ftpRemoteFileFullPath;
			}
			FileSystemOptions opts = new FileSystemOptions();
			// Timeout is count by Milliseconds
			SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));
			SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(opts, "yes");

			manager.init();

			// Recurso remoto de donde el archivo será leído
			FileObject remoteFile = manager.resolveFile(sftpPath, opts);
			// Ubicación local donde se copiará el archivo
			FileObject localFile = manager.resolveFile(localFileFullName);

			// The direction is reversed from uploadFile: the remote file is copied into the local
			// temp path.
			localFile.copyFrom(remoteFile, Selectors.SELECT_SELF);

		} catch (IOException fe) {
			fe.printStackTrace();
			// Callers see only the message key "msgFTPDownloadError", which downloadDocument and
			// its siblings wrap in a DogmaException.
			throw new IOException("msgFTPDownloadError");
		} finally {
			manager.close();
		}
	}

}
