package biz.lanrevik.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers of the SDK: reading, copying and deleting files and folders, and telling file
 * kinds apart by their extension.
 */
public class FileUtil {

	private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "svg", "ico", "webp"));

	private static final Set<String> TEXT_EXTENSIONS = new HashSet<String>(Arrays.asList(
			"txt", "csv", "xml", "html", "htm", "json", "log", "properties", "sql", "js", "css", "md"));

	private static final Set<String> OFFICE_EXTENSIONS = new HashSet<String>(Arrays.asList(
			"doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "rtf", "pdf"));

	/**
	 * The extension of a file name with its dot, e.g. ".pdf"; "" when the name has none.
	 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return dot > sep ? fileName.substring(dot) : "";
	}

	/**
	 * The extension of a file name without its dot, e.g. "pdf"; "" when the name has none.
	 */
	public static String getExtensionNoDot(String fileName) {
		String ext = getExtension(fileName);
		return ext.length() > 0 ? ext.substring(1) : ext;
	}

	/**
	 * True for image extensions (with or without the dot, any case).
	 */
	public static boolean isImage(String extension) {
		return IMAGE_EXTENSIONS.contains(normalize(extension));
	}

	/**
	 * True for plain text extensions such as txt, csv, xml or html.
	 */
	public static boolean isText(String extension) {
		return TEXT_EXTENSIONS.contains(normalize(extension));
	}

	/**
	 * True for office document extensions (word processor, spreadsheet, slides, rtf, pdf).
	 */
	public static boolean isOffice(String extension) {
		return OFFICE_EXTENSIONS.contains(normalize(extension));
	}

	private static String normalize(String extension) {
		String ext = StringUtil.noNull(extension).trim().toLowerCase();
		return ext.startsWith(".") ? ext.substring(1) : ext;
	}

	/**
	 * The whole content of the file, read with the platform encoding.
	 */
	public static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}

	public static String readFile(String path) throws IOException {
		return readFile(new File(path));
	}

	/**
	 * The whole content of the stream, read with the platform encoding; the stream is closed.
	 */
	public static String readFile(InputStream in) throws IOException {
		try {
			return IOUtils.toString(in, Charset.defaultCharset());
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Copies a file over the target (replacing it), creating the target's folders.
	 */
	public static void copy(File source, File target) throws IOException {
		createPath(target.getAbsoluteFile().getParentFile());
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copyFile(File source, File target) throws IOException {
		copy(source, target);
	}

	public static void copyFile(String source, String target) throws IOException {
		copy(new File(source), new File(target));
	}

	/**
	 * Creates the folder and the missing folders above it; true when it exists afterwards.
	 */
	public static boolean createPath(File folder) {
		return folder == null || folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Deletes the file; true when it is gone afterwards (also when it did not exist).
	 */
	public static boolean deleteFile(File file) {
		return file == null || !file.exists() || file.delete();
	}

	public static boolean deleteFile(String path) {
		return path == null || deleteFile(new File(path));
	}

	/**
	 * Deletes the folder with everything in it; true when it is gone afterwards (also when it
	 * did not exist).
	 */
	public static boolean deleteDirectory(File folder) {
		if (folder == null || !folder.exists()) {
			return true;
		}
		try {
			FileUtils.deleteDirectory(folder);
			return true;
		} catch (IOException e) {
			return !folder.exists();
		}
	}

	public static boolean deleteDirectory(String path) {
		return path == null || deleteDirectory(new File(path));
	}
}
