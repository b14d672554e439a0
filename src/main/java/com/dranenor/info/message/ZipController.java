/*
 * Packs documents into a zip file and extracts a zip into a folder, describing files on both sides
 * as Document name and path pairs. generateZip streams each document into its own entry.
 * unzipDocuments writes each file entry under a random prefix and refuses entries that would
 * resolve outside the target folder. Both methods wrap any IOException in TransferException.
 */
package com.dranenor.info.message;

import com.dranenor.exception.TransferException;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.RandomStringUtils;

public class ZipController {

	/**
	 * Write Document in Zip file
	 * 
	 * @param document
	 *            document to write
	 * @param zos
	 *            zip stream to write into
	 */
	private static void writeDocumentToZip(Document document, ZipOutputStream zos) throws FileNotFoundException, IOException {
		LogMT.logGeneralInfo("Writing '" + document.getName() + "' to zip file");
		File aFile = new File(document.getPath());
		// Each document becomes one entry named by Document.getName, so two documents with the
		// same name make ZipOutputStream throw a ZipException, which generateZip turns into a
		// TransferException.
		FileInputStream fis = new FileInputStream(aFile);
		ZipEntry ze = new ZipEntry(document.getName());
		zos.putNextEntry(ze);
		byte[] bytes = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of file.
		while ((length = fis.read(bytes)) >= 0) {
			zos.write(bytes, 0, length);
		}
		zos.closeEntry();
		fis.close();
	}

	public static Document generateZip(String path, String name, ArrayList<Document> files) throws TransferException {
		FileOutputStream fos = null;
		ZipOutputStream zipOut = null;
		// The Document is built before anything is written, and the zip is only complete once the
		// streams are closed in the finally block.
		Document docZip = new Document(name, path);

		try {
			fos = new FileOutputStream(path);
			zipOut = new ZipOutputStream(fos);
			for (Document file : files) {
				writeDocumentToZip(file, zipOut);
			}
		} catch (IOException e) {
			LogMT.logGeneralError("error in generateZip", e);
			throw new TransferException(e);
		} finally {
			try {
				if (zipOut != null) {
					// Closing the ZipOutputStream writes the archive's central directory and also
					// closes fos; close failures are only logged, so the Document is still
					// returned.
					zipOut.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				LogMT.logGeneralError("error in close elems generateZip", e);
			}
		}
		return docZip;
	}

	public static ArrayList<Document> unzipDocuments(String zipFile, String folderToExtract) throws TransferException {

		byte[] buffer = new byte[1024];
		ArrayList<Document> files = new ArrayList<Document>();
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			// create output directory is not exists
			File folder = new File(folderToExtract);
			if (!folder.exists()) {
				// mkdir creates only the last directory level.
				folder.mkdir();
			}
			String canonicalFolder = folder.getCanonicalPath() + File.separator;

			// get the zip file content
			zis = new ZipInputStream(new FileInputStream(zipFile));
			// get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {

				String fileName = ze.getName();

				// Directory entries produce no Document; folders needed by nested file entries are
				// created with mkdirs further down.
				if (ze.isDirectory()) {
					ze = zis.getNextEntry();
					continue;
				}

				// random prefix keeps extracted names unique in the folder
				String newPath = folderToExtract + File.separator + RandomStringUtils.randomAlphanumeric(8) + "_" + fileName;
				File newFile = new File(newPath);

				// Comparing canonical paths rejects entries such as "../../x" whose resolved
				// location leaves the folder; the extraction then ends in a TransferException, and
				// files already written stay on disk.
				if (!newFile.getCanonicalPath().startsWith(canonicalFolder)) {
					throw new IOException("Zip entry is outside of the target folder: " + fileName);
				}

				LogMT.logGeneralInfo("file unzip : " + newFile.getAbsoluteFile());

				// create all non exists folders
				// else you will hit FileNotFoundException for compressed
				// folder
				new File(newFile.getParent()).mkdirs();

				fos = new FileOutputStream(newFile);

				int len;
				while ((len = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}

				fos.close();

				// The Document keeps the entry name while its path carries the prefix, so an entry
				// "a.xml" is listed as "a.xml" but stored as "<folder>/<8 random chars>_a.xml".
				files.add(new Document(fileName, newPath));
				ze = zis.getNextEntry();

			}

			LogMT.logGeneralInfo("Done");

		} catch (IOException e) {
			LogMT.logGeneralError("error in unzipDocuments", e);
			throw new TransferException(e);
		} finally {
			if (zis != null) {
				try {
					zis.closeEntry();
					zis.close();
				} catch (IOException e) {
					LogMT.logGeneralError("error in close elems unzipDocuments", e);
				}
			}
		}
		// An archive with no file entries yields an empty list.
		return files;
	}

}
