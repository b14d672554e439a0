package com.lorvalio;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A file or folder of the WebDAV repository (root/sessionId/docId/docName), as the engine shows
 * it: its path in the URL and its properties.
 */
public class HierarchyItemImpl {

	private final File file;
	private final String path;

	public HierarchyItemImpl(File file, String path) {
		this.file = file;
		this.path = path;
	}

	/** A segment of a URL path decoded (UTF-8); a segment that cannot be decoded comes back as is. */
	public static String decode(String segment) {
		if (segment == null) {
			return null;
		}
		try {
			return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return segment;
		} catch (IllegalArgumentException e) {
			return segment;
		}
	}

	/** A name encoded for a URL path segment (UTF-8, blanks as %20). */
	public static String encode(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return path;
	}

	public boolean isFolder() {
		return file.isDirectory();
	}

	/**
	 * The DAV:response element of the item for a PROPFIND.
	 */
	public String toPropfindResponse() {
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder sb = new StringBuilder();
		sb.append("<D:response><D:href>").append(escape(path)).append("</D:href><D:propstat><D:prop>");
		sb.append("<D:displayname>").append(escape(file.getName())).append("</D:displayname>");
		sb.append("<D:getlastmodified>").append(httpDate.format(new Date(file.lastModified()))).append("</D:getlastmodified>");
		if (isFolder()) {
			sb.append("<D:resourcetype><D:collection/></D:resourcetype>");
		} else {
			sb.append("<D:resourcetype/>");
			sb.append("<D:getcontentlength>").append(file.length()).append("</D:getcontentlength>");
			sb.append("<D:supportedlock><D:lockentry><D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype></D:lockentry></D:supportedlock>");
		}
		sb.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
