/*
 * A DogmaException that carries a document message code, optionally with extra codes and a cause.
 * Every constructor that takes a cause prints the cause's stack trace into a byte buffer and
 * writes it to Log.error while the exception is being built. That logging happens even if the
 * exception is later caught and handled. The constants are the message codes that document
 * operations pass in.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.st.util.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Collection;

public class DocumentException extends DogmaException {

	/**
	 * Message-code keys passed to the DogmaException constructors; DBDocumentManager uses
	 * DOC_PER_CANT_DELETE_LOCK, DOC_NOT_EXISTS and FILE_MANAGER_GEN_ERROR.
	 */
	public static final String DOC_PER_MUST_ALLOW_MODIFY  = "msgDocPerMusAllMod";
	public static final String DOC_MUST_BE_LOCKED_FOR_UPDATE  = "msgDocMusBeLocForUpd";
	public static final String DOC_NO_PER  = "msgDocNoPer";
	public static final String DOC_PER_CANT_DELETE_LOCK  = "msgDocCantDelLock";
	public static final String DOC_NOT_EXISTS  = "msgDocNotExists";
	public static final String DOC_ALREADY_LOCKED  = "msgDocAlrLocked";
	public static final String DOC_LOCKED_OTHER_USER  = "msgDocLocOthUsr";	
	public static final String DOC_SAME_NAME  = "msgDocSamNam";
	public static final String DOC_MUST_BE_UNLOCKED  = "msgDocMusBeUnl";
	public static final String DOC_NAME_TOO_LONG  = "msgDocNameTooLong";
	public static final String FILE_MANAGER_GEN_ERROR = "msgFilManGenErr";
	public static final String FILE_MANAGER_DEST_DIR_NOT_FOUND  = "msgFilManDestDirNotFound";
	
	public static final String DOC_STORAGE_CON_REFUSED  = "msgFTPConnRefused";
	public static final String DOC_STORAGE_USR_PASS_INVALID  = "msgFTPUsrOrPassInvalid";
	public static final String DOC_STORAGE_DIR_INVALID  = "msgFTPDirInvalid";
	
	public static final String DOC_STORAGE_DELETE_ERROR  = "msgFTPDeleteError";
	public static final String DOC_STORAGE_MKDIR_ERROR  = "msgFTPMkdirError";
	public static final String DOC_STORAGE_UPLOAD_ERROR  = "msgFTPUploadError";
	public static final String DOC_STORAGE_DOWNLOAD_ERROR  = "msgFTPDownloadError";
	
	/**
	 * The cause must be non-null, because its stack trace is printed here.
	 */
	public DocumentException(Throwable cause, String code, Collection additionalCodes) {
		super(cause, code, additionalCodes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		cause.printStackTrace(printWriter);
		// The flush is required because PrintWriter buffers its output; without it the logged text
		// could be empty or cut short.
		printWriter.flush();
		Log.error(baos.toString());
	}

	public DocumentException(String code, Collection additionalCodes) {
		super(code, additionalCodes);
	}
	
	public DocumentException(Throwable cause, String code) {
		super(cause, code);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		cause.printStackTrace(printWriter);
		printWriter.flush();
		Log.error(baos.toString());
	}

	public DocumentException(String code) {
		super(code);
	}

	public DocumentException(Throwable cause) {
		super(cause);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		cause.printStackTrace(printWriter);
		printWriter.flush();
		Log.error(baos.toString());
	}
}
