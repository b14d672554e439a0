/*
 * Answers each WebDAV request by its HTTP method, over files under the root given by
 * WebDavServlet.getRootLocalPath(). The path info is split into segments, each decoded and joined
 * beneath that root, and a path whose canonical form leaves the root gets 403. Only a
 * three-segment path with a numeric id counts as a document, and only a document can be locked,
 * unlocked or written. Edit state lives in WebDavInfo: a PUT is accepted only after a LOCK for the
 * same session and document id.
 */
package com.lorvalio;

import com.ithit.webdav.integration.servlet.HttpServletDavRequest;
import com.ithit.webdav.integration.servlet.HttpServletDavResponse;
import com.ithit.webdav.server.Logger;
import com.ithit.webdav.server.exceptions.DavException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

/**
 * WebDAV engine of the documents opened for editing: serves the repository
 * (root/sessionId/docId/docName) to the editor. GET reads a document; LOCK and UNLOCK mark it
 * being edited (WebDavInfo); PUT writes it and keeps the new content as the document's temporary
 * version; OPTIONS and PROPFIND describe it.
 */
public class WebDavEngine {

	private static final String ALLOW = "OPTIONS, GET, HEAD, PUT, PROPFIND, LOCK, UNLOCK";

	private final Logger logger;
	private final String license;

	public WebDavEngine(Logger logger, String license) {
		this.logger = logger;
		this.license = license;
	}

	public Logger getLogger() {
		return logger;
	}

	public String getLicense() {
		return license;
	}

	public void service(HttpServletDavRequest request, HttpServletDavResponse response) throws DavException {
		String method = request.getMethod();
		// A missing path info becomes empty, which resolves to the root itself with no segments.
		String pathInfo = request.getPathInfo() == null ? "" : request.getPathInfo();
		logger.logDebug(method + " " + pathInfo);
		try {
			// OPTIONS is answered before the path is resolved, so it succeeds for any path.
			if ("OPTIONS".equals(method)) {
				response.setHeader("DAV", "1, 2");
				response.setHeader("Allow", ALLOW);
				response.setHeader("MS-Author-Via", "DAV");
				response.setStatus(HttpServletResponse.SC_OK);
				return;
			}

			String[] segments = segments(pathInfo);
			File root = new File(WebDavServlet.getRootLocalPath());
			File file = resolve(root, segments);
			if (file == null) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// root/sessionId/docId/docName
			String sessionId = segments.length > 0 ? HierarchyItemImpl.decode(segments[0]) : null;
			// A non-numeric id becomes null, so the path is not a document: "/abc/12/a.docx" gives
			// docId 12 and document true, while "/abc/x/a.docx" gives false.
			Integer docId = segments.length > 1 ? toInteger(HierarchyItemImpl.decode(segments[1])) : null;
			String docName = segments.length > 2 ? segments[2] : null;
			boolean document = segments.length == 3 && docId != null;

			if ("GET".equals(method) || "HEAD".equals(method)) {
				if (!file.isFile()) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				response.setContentType("application/octet-stream");
				// HEAD gets the same headers as GET but no body.
				response.setContentLength((int) file.length());
				response.setStatus(HttpServletResponse.SC_OK);
				if ("GET".equals(method)) {
					OutputStream out = response.getOutputStream();
					Files.copy(file.toPath(), out);
					out.flush();
				}
			} else if ("PUT".equals(method)) {
				if (!document || !WebDavInfo.isWebDavDocumentLocked(sessionId, docId)) {
					// Only a document open for editing (locked) may be written
					response.sendError(423);
					return;
				}
				// Read before the copy, which creates the file: a new file answers 201, a replaced
				// one 204.
				boolean existed = file.exists();
				InputStream in = request.getInputStream();
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				// Reached only when the copy succeeded; an IOException from the copy skips it and
				// ends in the catch.
				WebDavInfo.storeTempWebDavDocument(sessionId, docId, docName);
				response.setStatus(existed ? HttpServletResponse.SC_NO_CONTENT : HttpServletResponse.SC_CREATED);
			} else if ("LOCK".equals(method)) {
				if (!document || !file.isFile()) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				WebDavInfo.lockWebDavDocument(sessionId, docId, docName);
				// The token is random and is only sent back; UNLOCK goes by session and document,
				// not by token.
				String token = "opaquelocktoken:" + UUID.randomUUID();
				response.setHeader("Lock-Token", "<" + token + ">");
				response.setContentType("text/xml; charset=UTF-8");
				response.setStatus(HttpServletResponse.SC_OK);
				response.getWriter().write("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock>"
						+ "<D:locktype><D:write/></D:locktype><D:lockscope><D:exclusive/></D:lockscope><D:depth>0</D:depth>"
						+ "<D:timeout>Infinite</D:timeout><D:locktoken><D:href>" + token + "</D:href></D:locktoken>"
						+ "</D:activelock></D:lockdiscovery></D:prop>");
			} else if ("UNLOCK".equals(method)) {
				if (document) {
					WebDavInfo.unlockWebDavDocument(sessionId, docId, docName);
				}
				// Answers 204 even when the path is not a document, in which case nothing is
				// unlocked.
				response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			} else if ("PROPFIND".equals(method)) {
				if (!file.exists()) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				// The item's href is its request URL path; each child gets that path, one slash
				// and its encoded name, e.g. "/app/dav/abc/12" and "a b.docx" give
				// "/app/dav/abc/12/a%20b.docx".
				String base = request.getContextPath() + request.getServletPath() + pathInfo;
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">");
				sb.append(new HierarchyItemImpl(file, base).toPropfindResponse());
				// Depth "0" reports only the item; any other value, or none, adds its direct
				// children, one level only.
				File[] children = file.isDirectory() && !"0".equals(request.getHeader("Depth")) ? file.listFiles() : null;
				if (children != null) {
					String parent = base.endsWith("/") ? base : base + "/";
					for (File child : children) {
						sb.append(new HierarchyItemImpl(child, parent + HierarchyItemImpl.encode(child.getName())).toPropfindResponse());
					}
				}
				sb.append("</D:multistatus>");
				response.setContentType("text/xml; charset=UTF-8");
				response.setStatus(207);
				response.getWriter().write(sb.toString());
			} else {
				response.setHeader("Allow", ALLOW);
				response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			}
		} catch (IOException e) {
			// Any IOException, including one from the canonical paths in resolve, is logged and
			// rethrown as an internal error.
			logger.logError(method + " " + pathInfo, e);
			throw new DavException(e.getMessage(), e, WebDavStatus.INTERNAL_ERROR);
		}
	}

	/**
	 * Leading and trailing slashes are stripped, but empty inner segments remain: "/a//b/" gives
	 * "a", "" and "b".
	 */
	private static String[] segments(String pathInfo) {
		String path = pathInfo;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path.length() == 0 ? new String[0] : path.split("/");
	}

	/** The file of the path inside the repository; null when the path would leave it. */
	private static File resolve(File root, String[] segments) throws IOException {
		File file = root;
		for (String segment : segments) {
			file = new File(file, HierarchyItemImpl.decode(segment));
		}
		// Canonical paths resolve ".." and links, so "abc/../../x" fails the check; the separator
		// keeps a sibling such as "rootX" from passing as inside "root".
		String base = root.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator) ? file : null;
	}

	/**
	 * Values outside the int range also end in null, e.g. "99999999999".
	 */
	private static Integer toInteger(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
