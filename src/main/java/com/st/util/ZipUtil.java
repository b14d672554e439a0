/*
 * unzip extracts a ZIP file into a target directory, making the directories it needs, and throws
 * an IOException for any entry whose canonical path falls outside that directory. zip writes a new
 * archive at the path given as its first argument, from the files found under the directory given
 * as its second. It walks that tree with addFilesRecursively and gives each file an entry named
 * relative to the directory. Empty directories produce no entries.
 */
package com.st.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	public static void unzip(String sourceName, String targetName) throws FileNotFoundException, IOException {
		
		// The same size is used for each read from the archive and for the output buffer.
		int bufferSize = 2048;
		
		File file = new File(targetName);
		// The target is created first so that checkInsideTarget compares canonical paths against a
		// directory that exists.
		file.mkdirs();

		BufferedInputStream buffIn = null;

		FileInputStream in = new FileInputStream(sourceName);
		ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(in));

		ZipEntry en = null;
		String uncompDir = null;
		while ((en = zipInput.getNextEntry()) != null) {

			byte[] buf = new byte[bufferSize];

			if (en.isDirectory()) {
				uncompDir = targetName + File.separator + en.getName();
				// The check runs before anything is created; for target /out, an entry "../x"
				// resolves to /x and is rejected.
				checkInsideTarget(file, uncompDir, en.getName());
				new File(uncompDir).mkdirs();
				continue;
			}

			uncompDir = targetName + File.separator + en.getName();
			checkInsideTarget(file, uncompDir, en.getName());
			// ZIP entry names use '/', so the parent directories are created here, since the
			// archive may not list them as entries of their own.
			if (en.getName().lastIndexOf("/") != -1) {
				// Create ZIP entries directories
				String auxFileName = en.getName().substring(0, en.getName().lastIndexOf("/"));
				new File(targetName + File.separator + auxFileName).mkdirs();
			}

			// An existing file at this path is overwritten.
			FileOutputStream out = new FileOutputStream(uncompDir);
			BufferedOutputStream buffOut = new BufferedOutputStream(out, bufferSize);

			int read = 0;

			while ((read = zipInput.read(buf, 0, bufferSize)) != -1)
				buffOut.write(buf, 0, read);

			buffOut.flush();
			buffOut.close();
		}

		zipInput.close();
	}

	/**
	 * A separator is added to the prefix so that /out2/x does not pass for the target /out; a path
	 * equal to the target itself is allowed.
	 */
	private static void checkInsideTarget(File targetDir, String path, String entryName) throws IOException {
		String targetPath = targetDir.getCanonicalPath();
		String entryPath = new File(path).getCanonicalPath();
		String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;
		if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPrefix))
			throw new IOException("Zip entry is outside the target directory: " + entryName);
	}

	/**
	 * The archive is created at sourceName, and the files come from targetName, which serves both
	 * as the starting directory and as the prefix removed from entry names.
	 */
	public static void zip(String sourceName, String targetName) throws FileNotFoundException, IOException {

		FileOutputStream fos = new FileOutputStream(sourceName);
		ZipOutputStream zos = new ZipOutputStream(fos);

		addFilesRecursively(zos, targetName, targetName);

		zos.flush();
		zos.close();

		fos.close();
	}

	private static void addFilesRecursively(ZipOutputStream zos, String prefix, String dirName) throws IOException {

		File dir = new File(dirName);
		File[] files = null;

		// A missing or non-directory path adds nothing, so zip then writes an archive with no
		// entries.
		if (!dir.exists() || !dir.isDirectory())
			return;

		files = dir.listFiles();

		for (int i = 0; i < files.length; i++) {

			if (files[i].isDirectory())
				addFilesRecursively(zos, prefix, files[i].getPath());
			else if (files[i].isFile())
				addFileEntry(zos, prefix, files[i].getPath());
		}
	}

	private static void addFileEntry(ZipOutputStream zos, String prefix, String fileName) throws IOException {

		ZipEntry ze = null;
		FileInputStream fin = null;
		BufferedInputStream buffin = null;

		fin = new FileInputStream(fileName);
		buffin = new BufferedInputStream(fin);

		// Backslashes become '/' and doubled slashes collapse, so Windows and Unix paths are
		// compared in the same form. The prefix gets a trailing separator first.
		fileName = StringUtil.replaceAll(StringUtil.replaceAll(fileName,"\\", "/"), "//", "/");
		prefix = StringUtil.replaceAll(StringUtil.replaceAll(prefix + File.separator,"\\", "/"), "//", "/");
		
		// Drop the leading slash before a drive letter ("/C:")
		if ((fileName.charAt(0) == '/') && (fileName.charAt(2) == ':')){
			fileName = fileName.substring(1).trim();
		}
		// As with the file name, a leading slash in front of a drive letter is dropped, so that
		// prefix and file name keep the same form.
		if ((prefix.charAt(0) == '/') && (prefix.charAt(2) == ':')){
			prefix = prefix.substring(1).trim();
		}
		
		// The entry name is the file path with the normalized prefix replaced by an empty string,
		// which names each file relative to the zipped directory.
		ze = new ZipEntry(StringUtil.replace(fileName,prefix, ""));
		zos.putNextEntry(ze);

		int read = 0;
		byte[] buffer = new byte[1024];
		// A read result of 0 or more is written; the loop ends only when read returns -1 at the
		// end of the file.
		while ((read = buffin.read(buffer, 0, buffer.length)) > -1)
			zos.write(buffer, 0, read);

		buffin.close();
		fin.close();
	}
}
