/*
 * Converts between files and byte arrays for the SOAP transfer. The whole file is read into memory
 * in one array, and a byte array is written out as a complete file.
 */
package com.dranenor.testconnectors.ws.mtom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	public static byte[] generateBytesFile(String docPath) throws IOException {
		File file = new File(docPath);
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
		// The array is sized from the file length at this moment, so the method reads the whole
		// file in one buffer.
		byte[] bytes = new byte[(int) file.length()];
		bufferedInputStream.read(bytes);
		bufferedInputStream.close();
		return bytes;
	}
	
	public static void generateFileFromBytes(String docPath, byte[] bytes) throws IOException {
		// FileOutputStream creates the file or truncates an existing one, so an earlier file at
		// docPath is replaced.
		FileOutputStream fos = new FileOutputStream(docPath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(bytes);
        bos.close();
	}
}
