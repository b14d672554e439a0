/*
 * Stores a two-version document with prmtDocType 0 under a temporary storage folder and reads it
 * three ways: through the business-class Document's download, through its download link as served
 * by the precompiled downloadDocumentAnywhere page, and through the files-viewer home panel. The
 * page runs outside a servlet container. Its request, response, session, context and config are
 * interface proxies that answer only the few calls the page makes and null for all others. The
 * second test links the document to entity instance 9943 with plain SQL, downloads it twice
 * through the panel, and checks for one statistics row with a count of 2. Both tests replace
 * Parameters.DOCUMENT_STORAGE and restore it afterwards.
 */
package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspFactoryImpl;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.UsrDshPanelVo;

import biz.lanrevik.apia.framework.splash.SplashExecutionTime;
import biz.lanrevik.apia.framework.splash.panels.skb.NewTabFilesViewerPanelClass;
import biz.lanrevik.apia.utils.AES;

/**
 * prmtDocType 0: documents and their versions are files under prmtDocumentStorage; a business class
 * downloads the stored document, the link that it gives downloads it through the new UI's page, and the
 * files-viewer home panel counts its downloads. Skipped when the database of scripts/db.sh is not reachable.
 */
class FileDocumentStorageTest {

	/**
	 * Every call on the returned object goes to handler and returns whatever it answers, so a null
	 * answer for a method with a primitive return type fails when it is unboxed.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(FileDocumentStorageTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	@Test
	void storesVersionsAndReadsADocumentInTheStorageFolder(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		UserData admin = StoredDocument.admin();
		// DOCUMENT_STORAGE is static, so the old folder is kept and restored in finally, while the
		// temporary folder holds this test's files.
		String storage = Parameters.DOCUMENT_STORAGE;
		Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			// The download and the page are both expected to give back the stored document's
			// second version.
			Integer docId = StoredDocument.storeVersionAndRead("0", dir);
			com.talvalor.busClass.object.Document document = BusClaObjFactory.getDocument(conn, DocumentService.getInstance().getDocument(1, docId, admin), null, admin);
			String path = document.download();
			assertEquals("second version of the order", Files.readString(Paths.get(path)));
			// the link that the business class gives, served by the new UI's page as the build compiled it (target/jspc)
			String link = document.getUrlForDownload(0, "admin", false);
			assertTrue(link.startsWith(Parameters.ROOT_PATH + "/page/execution/downloadDocumentAnywhere.jsp?"), link);
			Map<String, String> parameters = new HashMap<String, String>();
			// Splits the query string on & and = and decodes each value, so the page gets the same
			// parameters a browser would send.
			for (String pair : link.substring(link.indexOf('?') + 1).split("&")) parameters.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
			// The generated page takes its JspFactory from this default, so the default must be
			// set before init and service run.
			JspFactory.setDefaultFactory(new JspFactoryImpl());
			// The loader's parent is the test's own loader, so the page sees the application
			// classes; target/jspc must already hold the compiled page from a build.
			HttpJspBase jsp = (HttpJspBase) new URLClassLoader(new URL[] { new File("target/jspc").toURI().toURL() }, getClass().getClassLoader()).loadClass("org.apache.jsp.page.execution.downloadDocumentAnywhere_jsp").getDeclaredConstructor().newInstance();
			// Jasper's generated init looks up the InstanceManager as a context attribute, and
			// every other context call answers null.
			ServletContext context = proxy(ServletContext.class, (p, m, a) -> "getAttribute".equals(m.getName()) && InstanceManager.class.getName().equals(a[0]) ? new SimpleInstanceManager() : null);
			// An empty enumeration of init parameter names keeps init from iterating over null.
			jsp.init(proxy(ServletConfig.class, (p, m, a) -> "getServletContext".equals(m.getName()) ? context : "getInitParameterNames".equals(m.getName()) ? Collections.emptyEnumeration() : null));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Collects every byte the page writes into out, which is compared with the file's text
			// below.
			ServletOutputStream stream = new ServletOutputStream() {
				public void write(int b) { out.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(WriteListener listener) { }
			};
			HttpSession session = proxy(HttpSession.class, (p, m, a) -> null);
			// Boolean methods of the response answer FALSE, because null cannot be unboxed for a
			// boolean return, while getParameter reads the parameters parsed from the link.
			jsp.service(proxy(HttpServletRequest.class, (p, m, a) -> "getParameter".equals(m.getName()) ? parameters.get(a[0]) : "getMethod".equals(m.getName()) ? "GET" : "getSession".equals(m.getName()) ? session : null),
					proxy(HttpServletResponse.class, (p, m, a) -> "getOutputStream".equals(m.getName()) ? stream : m.getReturnType() == boolean.class ? Boolean.FALSE : null));
			assertEquals("second version of the order", out.toString("UTF-8"));
		} finally {
			// The connection is closed before the storage folder is restored.
			DBManagerUtil.close(conn);
			Parameters.DOCUMENT_STORAGE = storage;
		}
	}

	/** The files-viewer home panel lists an entity instance's document; two downloads leave one statistics row counting two. */
	@Test
	void theFilesViewerPanelCountsTwoDownloadsOfADocumentInOneRow(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// The clean statements delete in dependency order: statistics, then instance links, then
		// the instance, then the entity. They run before the inserts, clearing leftovers of an
		// earlier run, and again in the inner finally.
		String storage = Parameters.DOCUMENT_STORAGE, clean = "DELETE FROM doc_statistics WHERE doc_id IN (SELECT doc_id FROM bus_ent_inst_document WHERE bus_ent_inst_id = 9943);"
				+ " DELETE FROM bus_ent_inst_document WHERE bus_ent_inst_id = 9943; DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto = 9943; DELETE FROM bus_entity WHERE bus_ent_id_auto = 9943";
		Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
		DBConnection conn = DBManagerUtil.getApiaConnection();
		// The setup rows go through their own connection rather than conn, so they are removed by
		// the clean statements and not by a rollback.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD); Statement st = c.createStatement()) {
			Integer docId = StoredDocument.storeVersionAndRead("0", dir);
			UserData admin = StoredDocument.admin();
			// The token id is the key that encrypts docId for the download action below, and both
			// places use "1".
			admin.setTokenId("1");
			st.execute(clean + "; INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, reg_status) VALUES (1, 9943, 'PANEL_DOCS_ENT', 'Panel documents', 0);"
					+ " INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status) VALUES (1, 9943, 9943, 1, 'admin', CURRENT_TIMESTAMP, 0);"
					+ " INSERT INTO bus_ent_inst_document (env_id, bus_ent_inst_id, doc_id, reg_user) VALUES (1, 9943, " + docId + ", 'admin')");
			try {
				UsrDshPanelVo owner = new UsrDshPanelVo();
				owner.setEnvId(1);
				NewTabFilesViewerPanelClass panel = new NewTabFilesViewerPanelClass();
				panel.setExecutionTime(new SplashExecutionTime(conn, null, owner, admin, null));
				HashMap<String, Collection<String>> parameters = new HashMap<>();
				// The panel lists the documents of the entity instance named by busEntInstId.
				parameters.put("busEntInstId", new ArrayList<>(List.of("9943")));
				panel.setDadhboardParameters(parameters);
				assertTrue(panel.draw().contains("order-0.txt"));
				HashMap<String, String> download = new HashMap<>(Map.of("action", "download", "docId", AES.encrypt(String.valueOf(docId), "1")));
				// The second download must raise the count on the existing row rather than add a
				// new row, giving one row with a maximum of 2.
				panel.action(download);
				panel.action(download);
				try (ResultSet rs = st.executeQuery("SELECT count(*), max(doc_disp_count) FROM doc_statistics WHERE env_id = 1 AND doc_id = " + docId)) {
					rs.next();
					assertEquals("1 2", rs.getInt(1) + " " + rs.getInt(2));
				}
				// the panel shows the count
				assertTrue(panel.draw().contains("'>2</span></span>"));
			} finally {
				st.execute(clean);
			}
		} finally {
			DBManagerUtil.close(conn);
			Parameters.DOCUMENT_STORAGE = storage;
		}
	}
}
