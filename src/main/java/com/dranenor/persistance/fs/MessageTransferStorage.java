/*
 * Keeps file-system backups of message zips and hands a backed-up received zip back as a temporary
 * copy. The private helpers build backup paths under BACKUP_DIR/sended or BACKUP_DIR/recieved and
 * reject any path that resolves outside its base directory. The public methods run that check,
 * then copy the zip. Backup methods copy the zip into the message's backup directory.
 * getRecievedMessage reverses a received backup by copying the stored zip into TMP_DIR.
 */
package com.dranenor.persistance.fs;

import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.info.message.MessageTransferController;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.RandomStringUtils;

public class MessageTransferStorage {

	private String getReceivedDir() {
		return com.dranenor.info.LocalInfoController.getLocalInfo().BACKUP_DIR + "/recieved";
	}

	private String getSentDir() {
		return com.dranenor.info.LocalInfoController.getLocalInfo().BACKUP_DIR + "/sended";
	}

	/**
	 * For example, with BACKUP_DIR "/bk", appOrigin "APP", envId 3 and idMessage "m1", this yields
	 * "/bk/recieved/APP/3/m1".
	 */
	private String getReceivedPath(Integer envId, String appOrigin, String idMessage) {
		return getReceivedDir() + "/" + appOrigin + "/" + envId + "/" + idMessage;
	}

	private String getSentPath(Integer envId, String appDest, String idMessage) {
		return getSentDir() + "/" + appDest + "/" + envId + "/" + idMessage;
	}

	/**
	 * Both paths are canonicalized first, so ".." segments and symbolic links are resolved before
	 * the comparison. Path.startsWith compares whole name elements, so "/bk/recieved2" is not
	 * inside "/bk/recieved".
	 */
	private void ensureInsideDir(String baseDirStr, String pathStr) throws IOException {
		File baseDir = new File(baseDirStr).getCanonicalFile();
		File target = new File(pathStr).getCanonicalFile();
		if (!target.toPath().startsWith(baseDir.toPath())) {
			throw new IOException("Path outside of directory " + baseDirStr + ": " + pathStr);
		}
	}

	/**
	 * The name is checked so it cannot lead out of the destination directory. The directory is
	 * created on demand, and FileUtils.copyFile replaces any file already at the target.
	 */
	private void copyFileToDir(String sourceStr, String name, String destDirStr) throws IOException {
		ensureInsideDir(destDirStr, destDirStr + "/" + name);
		File destDir = new File(destDirStr);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		FileUtils.copyFile(new File(sourceStr), new File(destDirStr + "/" + name));
	}

	/**
	 * Back up sent message. Copy the zip to the sent folder
	 */
	public void backupZipSendMessage(Integer envId, String idMessage, String appDest, Document doc) throws TransferException {
		try {
			String fs_dir = getSentPath(envId, appDest, idMessage);
			// The message directory is checked against the base here, and copyFileToDir then
			// checks the file name against that directory.
			ensureInsideDir(getSentDir(), fs_dir);
			copyFileToDir(doc.getPath(), doc.getName(), fs_dir);

		} catch (IOException e) {
			LogMT.logSendError("error en backup send " + idMessage, e);
			throw new TransferException(e);
		}
	}

	/*
	 * Back up the reception of a message Copy the zip file to the received directory
	 */
	public void backupZipRecievedMessage(Integer envId, String idMessage, String appDest, Document doc) throws TransferException {
		try {
			// appDest fills the origin segment of the received path, so received backups are
			// grouped under this app code.
			String fs_dir = getReceivedPath(envId, appDest, idMessage);
			ensureInsideDir(getReceivedDir(), fs_dir);
			copyFileToDir(doc.getPath(), doc.getName(), fs_dir);

		} catch (IOException e) {
			LogMT.logSendError("error en backup recieve " + idMessage, e);
			throw new TransferException(e);
		}
	}

	/**
	 * Obtains a message received from the backup, copies its zip to a temporary directory
	 */
	public Document getRecievedMessage(Integer envId, String appDest, final String idMessage) throws TransferException {

		String fs_dir = getReceivedPath(envId, appDest, idMessage);
		try {
			ensureInsideDir(getReceivedDir(), fs_dir);
		} catch (IOException e) {
			LogMT.logReceptionError("error en MessageTransferStorage getRecievedMessage " + idMessage, e);
			throw new TransferException(e);
		}
		// A missing directory ends in NOT_FOUND_ZIP, while an existing directory without the
		// expected zip ends in 2_NOT_FOUND_ZIP.
		File dir = new File(fs_dir);
		if (dir.exists() && dir.isDirectory()) {

			File[] listFiles = dir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File file, String name) {
					// Only the zip name derived from the message id and app code is accepted,
					// compared without regard to case.
					return name.equalsIgnoreCase(MessageTransferController.getNameZipForMsg(idMessage, appDest));
				}
			});

			// listFiles returns null when the directory cannot be read, which is treated like no
			// match. If several names match, the first listed is used.
			if (listFiles != null && listFiles.length >= 1) {

				// An 8-character random alphanumeric prefix keeps repeated retrievals of the same
				// message from overwriting each other in TMP_DIR.
				String identy = RandomStringUtils.randomAlphanumeric(8);
				String name = identy + listFiles[0].getName();

				try {
					copyFileToDir(listFiles[0].getPath(), name, LocalInfoController.getLocalInfo().TMP_DIR);
				} catch (IOException e) {
					LogMT.logReceptionError("error en MessageTransferStorage getRecievedMessage " + idMessage, e);
					throw new TransferException(e);
				}
				// The Document keeps the stored file name but points at the prefixed temporary
				// copy.
				return new Document(listFiles[0].getName(), LocalInfoController.getLocalInfo().TMP_DIR + "/" + name);
			} else {
				throw new TransferException("2_NOT_FOUND_ZIP: " + idMessage);
			}

		} else {
			throw new TransferException("NOT_FOUND_ZIP: " + idMessage);
		}

	}

}
