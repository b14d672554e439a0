/*
 * Reads a multipart request and writes the file part whose field name matches uploadFieldName into
 * basePath. It rejects bodies over MAX_UPLOAD_SIZE bytes and file names that resolve outside that
 * folder. Failures surface as an Exception with a code message such as UPLOAD_SIZELIMIT_EXCEDED.
 */
package com.st.util;

import com.talvalor.Parameters;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class Upload {

	private static final int MAX_UPLOAD_SIZE = 100000000;

	public Upload() {
		super();
	}
	
	public String upload(HttpServletRequest request, String uploadFieldName, String basePath, int fileNumber) throws Exception {

		String uploadFileName = "";
		Part part;

		if (request.getContentLength() > MAX_UPLOAD_SIZE) {
			throw new Exception("UPLOAD_SIZELIMIT_EXCEDED");
		}

		MultipartParser parser = null;

		try {
			String encoding = Parameters.JAVA_ENCODING;
			//parse the request for file upload
			parser = new MultipartParser(request, MAX_UPLOAD_SIZE, true, true, encoding);
		} catch (IOException ioe) {
			// The parser's size error is recognised only by this text in its message, and it maps
			// to the same code as the Content-Length check above.
			if (ioe.getMessage().toLowerCase().indexOf("posted content length") >= 0) {
				throw new Exception("UPLOAD_SIZELIMIT_EXCEDED");
			}
			throw new Exception("UNABLE_TO_UPLOAD_FILE");
		}

		while ((part = parser.readNextPart()) != null) {
			String parameterName = part.getName();

			if (part.isFile() && parameterName.equalsIgnoreCase(uploadFieldName)) {
				FilePart filePart = (FilePart) part;
				// Each matching part overwrites uploadFileName, so the last one is returned; ""
				// means no part matched.
				uploadFileName = filePart.getFileName();

				if (uploadFileName != null) {
					try {
						filePart.writeTo(resolveInFolder(basePath, uploadFileName));
					} catch (IOException ioe) {
						throw new Exception("UPLOADX_ERROR_WRITING_TO_DISK");
					}
				}
			}
		}
		return uploadFileName;
	}

	private static File resolveInFolder(String folder, String fileName) throws IOException {
		File base = new File(folder + File.separator).getCanonicalFile();
		File target = new File(folder + File.separator + fileName).getCanonicalFile();
		// Both paths are canonical, so "../x", or a name that resolves to the folder itself, is
		// rejected.
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}
}
