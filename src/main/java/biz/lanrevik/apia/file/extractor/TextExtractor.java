/*
 * Returns the raw contents of text-like files (.txt, .log, .properties, .xml) as one string.
 * getContent opens the file and closes it in a finally block. readStream copies the stream in
 * 512-byte chunks into an in-memory buffer. I/O failures, including those while closing, surface
 * as FileContentException.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextExtractor implements FileContentExtractor {

	public static final String TXT_EXTENSION = ".txt";

	public static final String LOG_EXTENSION = ".log";

	public static final String PROPERTIES_EXTENSION = ".properties";

	public static final String XML_EXTENSION = ".xml";

	private static TextExtractor instance = new TextExtractor();

	private TextExtractor(){

	}

	public static TextExtractor getInstance() {
		return instance;
	}

	@Override
	public String getContent(File f) throws FileContentException {
		String text = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			text = readStream(fis);
		} catch (FileNotFoundException e) {
			throw new FileContentException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// This throw sits in a finally block, so a close failure replaces any
					// exception already on its way out.
					throw new FileContentException(e);
				}
			}
		}
		return text;
	}

	private String readStream(InputStream is) throws FileContentException {
		int bufferSize = 512;
		byte[] b = new byte[bufferSize];
		int size = 0;
		OutputStream os = new ByteArrayOutputStream(bufferSize);
		try {
			while ((size = is.read(b)) != -1) {
				os.write(b, 0, size);
			}
			// Bytes are decoded with the platform default charset, so how non-ASCII text comes out
			// depends on the JVM setting.
			return os.toString();
		} catch (IOException e) {
			throw new FileContentException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					throw new FileContentException(e);
				}
			}
		}
	}

}
