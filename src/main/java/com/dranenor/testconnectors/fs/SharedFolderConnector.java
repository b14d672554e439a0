/*
 * Uses a folder under the configured baseFolder as a channel transport. publish creates the tmp,
 * recieved and error subfolders, send copies a document into tmp, and recieve returns a zip found
 * there. onAfterRecieve then moves that file from tmp to recieved or error by status, so it must
 * be given the document that recieve returned. With no reply channel, onAfterSend does nothing.
 */
package com.dranenor.testconnectors.fs;

import com.talvalor.busClass.object.ConnectionInfo;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.RemoteConnectionInfo;
import com.dranenor.exception.TransferException;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Implementación del conector para simular una conexion contra el file system.
 * En este caso se definen los siguientes directorios:
 * 	-	/tmp 		Path donde se dejan los archivos comprimidos a enviar al otro ambiente
 * 	-	/recieved	Path donde se almacenan los archivos recibidos desde el otro ambiente y que se llevaron
 * 					a un óptimo proceso. 
 * 	-	/error		Path donde se almacenan los archivos recibidos cuyo proceso falló.
 */
public class SharedFolderConnector implements IChannelConnector {

	/**
	 * These paths are appended straight to baseFolder, so a baseFolder of /data gives /data/tmp,
	 * /data/recieved and /data/error.
	 */
	static final String PATH_TMP = "/tmp";
	static final String PATH_RECIEVED_OK = "/recieved";
	static final String PATH_RECIEVED_ERROR = "/error";

	/**
	 * Connection parameter key whose value is the root that every method builds its paths from.
	 */
	static final String PARAM_BASE_FOLDER = "baseFolder";

	@Override
	public StatusPublish publish(String oidPubChannel, Integer oidIstanciaNegocio, Integer oidRecurso, Integer oidServer,
			ConnectionInfo publishInfoSol) throws TransferException {
		String baseFolder = publishInfoSol.getParameterConnectionValue(PARAM_BASE_FOLDER);
		// A missing or blank baseFolder stops publishing before any folder is touched.
		if (baseFolder == null || baseFolder.trim().isEmpty()) {
			return StatusPublish.NOT_PUBLISHED_BAD_PARAMETER;
		}

		try {			
			File dirTmp = new File(baseFolder + PATH_TMP);
			if (!dirTmp.exists()) {
				// mkdir creates only the last directory level, so baseFolder itself must already
				// exist.
				dirTmp.mkdir();
			}
			
			File dirRecievedOK = new File(baseFolder + PATH_RECIEVED_OK);
			if (!dirRecievedOK.exists()) {
				dirRecievedOK.mkdir();
			}
			
			File dirRecievedError = new File(baseFolder + PATH_RECIEVED_ERROR);
			if (!dirRecievedError.exists()) {
				dirRecievedError.mkdir();
			}

			return StatusPublish.PUBLISHED;
		} catch (Exception e) {
			return StatusPublish.NOT_PUBLISHED_ERROR;
		}

	}

	private static void copyFile(File source, File target) throws IOException {
		// REPLACE_EXISTING lets a file with the same name overwrite an earlier one in the target.
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static boolean isInsideFolder(String folder, File file) throws IOException {
		// Canonical paths resolve .. segments. The trailing separator stops a sibling such as
		// /data/tmpX from matching the base /data/tmp.
		String base = new File(folder).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public ResultTransfer send(Document document, RemoteConnectionInfo reqConnectionInfo) throws TransferException {
		String baseFolder = reqConnectionInfo.getParameterConnectionValue(PARAM_BASE_FOLDER);

		ResultTransfer rlt = new ResultTransfer();
		rlt.setDocZipResponse(null);

		// Solo se copia el archivo a la carpeta . Donde es recibido
		try {
			// The copy lands in baseFolder/tmp under the document's name, the folder that recieve
			// scans.
			copyFile(new File(document.getPath()), new File(baseFolder + PATH_TMP + "/" + document.getName()));

			rlt.setStatusSendTransfer(StatusSendTransfer.SEND_OK);
			rlt.setStatusProcess("-2");
			rlt.setDescStatusProcess("");
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is printed and reported as SEND_ERROR_CONNECTION with process code
			// -1 rather than thrown, so callers must check the status.
			rlt.setStatusSendTransfer(StatusSendTransfer.SEND_ERROR_CONNECTION);
			rlt.setStatusProcess("-1");
			rlt.setDescStatusProcess("");
		}

		return rlt;
	}

	@Override
	public void onAfterSend(Document document, StatusSendTransfer status)  throws TransferException {
			// No hacemos nada en este caso. En este caso por sistema de archivos
			// no recibimos la respuesta.
	}

	@Override
	public Document recieve(ConnectionInfo publishInfoSol) throws TransferException {
		String strPathTmp = publishInfoSol.getParameterConnectionValue(PARAM_BASE_FOLDER);
		File directoryTmp = new File(strPathTmp + PATH_TMP);
		// Matches names ending in .zip in any letter case. A missing tmp folder makes listFiles
		// return null.
		File[] lstTmp = directoryTmp.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".zip");
			}
		});

		if (lstTmp != null && lstTmp.length != 0) {
			// Each call returns at most one file, and listFiles guarantees no order. The file
			// stays in tmp until onAfterRecieve moves it.
			return new Document(lstTmp[0].getName(), lstTmp[0].getPath());
		} else {
			return null;
		}
	}

	@Override
	public void onAfterRecieve(Document document, StatusRecieveTransfer status, ConnectionInfo publishInfoSol) 
		throws TransferException {
		String baseFolder = publishInfoSol.getParameterConnectionValue(PARAM_BASE_FOLDER);

		String fromPath = baseFolder + PATH_TMP + "/" + document.getName();
		String toPath = "";
		if (status.equals(StatusRecieveTransfer.RECIEVE_OK)) {
			toPath = baseFolder + PATH_RECIEVED_OK + "/" + document.getName();
		} else {
			toPath = baseFolder + PATH_RECIEVED_ERROR + "/" + document.getName();
		}

		try { 
			File oldFile = new File(fromPath);
			File newFile = new File(toPath);
			String targetFolder = status.equals(StatusRecieveTransfer.RECIEVE_OK)
					? baseFolder + PATH_RECIEVED_OK : baseFolder + PATH_RECIEVED_ERROR;
			// Rejects names that resolve outside their folder, such as ../x.zip, before anything
			// is copied.
			if (!isInsideFolder(baseFolder + PATH_TMP, oldFile) || !isInsideFolder(targetFolder, newFile)) {
				throw new IOException("Invalid document name: " + document.getName());
			}
			// Copying before deleting leaves the original in tmp if the copy throws.
			copyFile(oldFile, newFile);
			oldFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
			throw new TransferException(e);
		}
	}

	@Override
	public Document recieve(String fileName, ConnectionInfo publishInfoSol) throws TransferException {
		String baseFolder = publishInfoSol.getParameterConnectionValue(PARAM_BASE_FOLDER);
		// Looks up one named file instead of scanning. It returns null when the name escapes tmp,
		// does not exist or is a directory.
		String pathSt = baseFolder + PATH_TMP + "/" + fileName;
		
		File myFile = new File(pathSt);
		try {
			if (!isInsideFolder(baseFolder + PATH_TMP, myFile)) {
				return null;
			}
		} catch (IOException e) {
			throw new TransferException(e);
		}
		if (myFile.exists() && myFile.isFile()) {
			Document myDoc = new Document(fileName, pathSt);
			return myDoc;
		}
		
		return null;
		
	}

}
