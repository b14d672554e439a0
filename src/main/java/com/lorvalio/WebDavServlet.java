/*
 * Handles WebDAV traffic by wrapping each HTTP request and response in the library's adapters and
 * handing them to one engine, and builds the disk paths where per-session document copies are
 * kept. init must run before service: it reads the license key file, creates the logger and
 * engine, and sets the static root path. The static path helpers join the configured repository
 * location, session id, document id and, for a full location, the document name with the platform
 * separator.
 */
package com.lorvalio;

import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.vo.DocumentVo;
import com.ithit.webdav.integration.servlet.HttpServletDavRequest;
import com.ithit.webdav.integration.servlet.HttpServletDavResponse;
import com.ithit.webdav.server.Logger;
import com.ithit.webdav.server.exceptions.DavException;
import com.ithit.webdav.server.exceptions.WebDavStatus;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavServlet extends HttpServlet {

	private static final long serialVersionUID = 4668224632937178086L;

	/**
	 * Static so the package-level getter can read it; it stays null until init runs and is
	 * overwritten by each init.
	 */
	private static String rootLocalPath = null;

	private Logger logger;
	private WebDavEngine engine;

	static String getRootLocalPath() {
		return rootLocalPath;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Starts empty so the engine is still built when the license file can't be read; that
		// IOException is only printed.
		String licenseKey = "";
		try {
			licenseKey = FileUtil.readFile(Configuration.APP_PATH + File.separator + "licenses" + File.separator + "IT_Hit_WebDAV_Server_Java_Redistribution_License.lic");
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger = new ApiaWebDavLogger(config.getServletContext(), false);
		rootLocalPath = Configuration.WEBDAV_REPOSITORY_LOCATION;
		engine = new WebDavEngine(logger, licenseKey);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			Log.debug("WEBDAV Service: " + request.getMethod() + "\t" +  request.getRequestURI());
			HttpServletDavRequest davRequest = new HttpServletDavRequest(request);
			HttpServletDavResponse davResponse = new HttpServletDavResponse(response);

			// All WebDAV methods go through this one engine instance created in init.
			engine.service(davRequest, davResponse);

		} catch (DavException e) {
			// Only internal errors write a stack trace, to the server's error output. Other DavException
			// statuses add nothing here.
			if (e.getStatus() == WebDavStatus.INTERNAL_ERROR) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds repository/sessionId/docId/docName, e.g. session "abc" and doc 7 named "a.txt" give
	 * repository/abc/7/a.txt with a slash separator. The parent directory is created when missing
	 * so callers can copy or write the file straight away; the result of mkdirs is not checked.
	 */
	public static String generateWebDavDocumentLocation(String sessionId, DocumentVo doc) {
		Object[] joinParms = new Object[] { Configuration.WEBDAV_REPOSITORY_LOCATION, sessionId, doc.getDocId(), doc.getDocName() };
		String location = StringUtil.join(File.separator, joinParms);

		File locationFile = new File(location);
		File dir = locationFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return location;
	}

	/**
	 * Gives the per-document directory, the location above without the name, and creates nothing
	 * on disk.
	 */
	public static String getWebDavDocumentPath(String sessionId, Integer docId) {
		Object[] joinParms = new Object[] { Configuration.WEBDAV_REPOSITORY_LOCATION, sessionId, docId };
		String location = StringUtil.join(File.separator, joinParms);
		return location;
	}

}
