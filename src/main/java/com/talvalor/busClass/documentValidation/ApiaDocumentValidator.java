package com.talvalor.busClass.documentValidation;

import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.http.upload.IHttpServletRequestFileValidation;

import com.talvalor.Configuration;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The validator applied to uploaded files when no other is configured. As the options say, it
 * runs the virus check command on the file (virusCheckCommand, the file path appended as its last
 * argument) and refuses the file when the command's output matches virusCheckPattern, and it
 * refuses a file whose first bytes do not fit its extension (magicBytesCheck).
 */
public class ApiaDocumentValidator implements IHttpServletRequestFileValidation {

	public static final String VIRUS_FOUND = "VIRUS_FOUND";
	public static final String MAGIC_BYTES_CHECK_FAILED = "MAGIC_BYTES_CHECK_FAILED";

	/** Signatures that a file of each extension may start with. */
	private static final Map<String, byte[][]> MAGIC_BYTES = new HashMap<String, byte[][]>();

	static {
		byte[] ole = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
		byte[] zip = {0x50, 0x4B, 0x03, 0x04};
		byte[] emptyZip = {0x50, 0x4B, 0x05, 0x06};
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
		MAGIC_BYTES.put("pdf", new byte[][] {{0x25, 0x50, 0x44, 0x46}});
		MAGIC_BYTES.put("png", new byte[][] {{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}});
		MAGIC_BYTES.put("jpg", new byte[][] {jpeg});
		MAGIC_BYTES.put("jpeg", new byte[][] {jpeg});
		MAGIC_BYTES.put("gif", new byte[][] {{0x47, 0x49, 0x46, 0x38}});
		MAGIC_BYTES.put("bmp", new byte[][] {{0x42, 0x4D}});
		MAGIC_BYTES.put("tif", new byte[][] {{0x49, 0x49, 0x2A, 0x00}, {0x4D, 0x4D, 0x00, 0x2A}});
		MAGIC_BYTES.put("tiff", MAGIC_BYTES.get("tif"));
		MAGIC_BYTES.put("doc", new byte[][] {ole});
		MAGIC_BYTES.put("xls", new byte[][] {ole});
		MAGIC_BYTES.put("ppt", new byte[][] {ole});
		MAGIC_BYTES.put("msg", new byte[][] {ole});
		MAGIC_BYTES.put("docx", new byte[][] {zip});
		MAGIC_BYTES.put("xlsx", new byte[][] {zip});
		MAGIC_BYTES.put("pptx", new byte[][] {zip});
		MAGIC_BYTES.put("odt", new byte[][] {zip});
		MAGIC_BYTES.put("ods", new byte[][] {zip});
		MAGIC_BYTES.put("odp", new byte[][] {zip});
		MAGIC_BYTES.put("jar", new byte[][] {zip});
		MAGIC_BYTES.put("zip", new byte[][] {zip, emptyZip});
		MAGIC_BYTES.put("rar", new byte[][] {{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07}});
		MAGIC_BYTES.put("7z", new byte[][] {{0x37, 0x7A, (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C}});
		MAGIC_BYTES.put("gz", new byte[][] {{0x1F, (byte) 0x8B}});
		MAGIC_BYTES.put("rtf", new byte[][] {{0x7B, 0x5C, 0x72, 0x74, 0x66}});
	}

	public void validate(String fileName, File file) throws HttpServletRequestFileException {
		if (Configuration.VIRUS_CHECK_COMMAND != null && Configuration.VIRUS_CHECK_COMMAND.trim().length() > 0) {
			checkVirus(file);
		}
		if (Configuration.MAGIC_BYTES_CHECK && !hasExpectedMagicBytes(fileName, file)) {
			throw new CustomHttpServletRequestFileException(MAGIC_BYTES_CHECK_FAILED);
		}
	}

	/**
	 * Runs the virus check command on the file; its output matching the pattern means a virus.
	 */
	private void checkVirus(File file) throws HttpServletRequestFileException {
		List<String> command = new ArrayList<String>();
		for (String part : Configuration.VIRUS_CHECK_COMMAND.trim().split("\\s+")) {
			command.add(part);
		}
		command.add(file.getAbsolutePath());
		StringBuilder output = new StringBuilder();
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
			process.waitFor();
		} catch (IOException e) {
			Log.error("Virus check command failed: " + e.getMessage());
			throw new HttpServletRequestFileException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new HttpServletRequestFileException(e);
		}
		String pattern = Configuration.VIRUS_CHECK_PATTERN;
		if (pattern != null && pattern.length() > 0 && Pattern.compile(pattern).matcher(output).find()) {
			throw new CustomHttpServletRequestFileException(VIRUS_FOUND);
		}
	}

	/**
	 * True when the extension of the file name has no known signature, or the file starts with
	 * one of its signatures.
	 */
	static boolean hasExpectedMagicBytes(String fileName, File file) throws HttpServletRequestFileException {
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return true;
		}
		byte[][] signatures = MAGIC_BYTES.get(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
		if (signatures == null) {
			return true;
		}
		byte[] head = new byte[8];
		int read = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
					read += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpServletRequestFileException(e);
		}
		for (byte[] signature : signatures) {
			if (read >= signature.length) {
				boolean match = true;
				for (int i = 0; i < signature.length && match; i++) {
					match = head[i] == signature[i];
				}
				if (match) {
					return true;
				}
			}
		}
		return false;
	}
}
