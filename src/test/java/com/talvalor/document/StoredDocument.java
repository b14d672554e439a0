package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocumentFilter;

/**
 * What the document screens do with the storage that prmtDocType selects, through DocumentService
 * as DocumentBean calls it: a new document and a second version of it are stored, the history
 * lists both versions, and the document and its first version are read back.
 */
class StoredDocument {

	static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** The seeded administrator in environment 1, the user of this thread's request. */
	static UserData admin() {
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserData userData = new UserData();
		userData.setUserId("admin");
		userData.setEnvironmentId(Integer.valueOf(1));
		userData.setLangId(Integer.valueOf(3));
		// what InjectionFilter leaves for the request's thread
		ThreadData.set("uData", userData);
		// the document type of the documents stored here
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.execute("DELETE FROM doc_type WHERE doc_type_id_auto = 990001; INSERT INTO doc_type (doc_type_id_auto, doc_type_name, "
					+ "doc_type_title, doc_type_extensions, doc_type_flags, reg_user) VALUES (990001, 'ORDER', 'Order', 'txt', '0000000000', 'admin')");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return userData;
	}

	/** Stores, versions and reads back a document with the back-end of docType; its id. */
	static Integer storeVersionAndRead(String docType, File dir) throws Exception {
		UserData admin = admin();
		String type = Parameters.DOC_TYPE;
		Parameters.DOC_TYPE = docType;
		new File(Parameters.TMP_FILE_STORAGE).mkdirs();
		try {
			DocumentVo doc = new DocumentVo();
			doc.setEntitySyncType(1);
			doc.setDocName("order-" + docType + ".txt");
			doc.setDocPath("PATH");
			doc.setTmpFilePath(write(dir, "first.txt", "first version of the order."));
			doc.setDocSize(new File(doc.getTmpFilePath()).length());
			doc.setNewVersion(true);
			doc.setEnvId(1);
			doc.setDocAllowAll("M");
			doc.setDocTypeId(990001);
			doc.setDocPermissions(new ArrayList<>());
			Integer docId = DocumentService.getInstance().saveDocument(doc, new DocumentVo(), admin);

			DocumentVo second = DocumentService.getInstance().getDocument(1, docId, admin);
			second.setEntitySyncType(2);
			second.setDocFreeMetadata(null);
			second.setDocMetadata(null);
			second.setDocPath("PATH");
			second.setTmpFilePath(write(dir, "second.txt", "second version of the order"));
			second.setDocSize(new File(second.getTmpFilePath()).length());
			second.setNewVersion(true);
			second.setDocPermissions(null);
			// the store names a version by its date to the second
			Thread.sleep(1100);
			assertEquals(docId, DocumentService.getInstance().saveDocument(second, new DocumentVo(), admin));

			List<DocVersionVo> versions = new ArrayList<>(DocumentService.getInstance().getDocumentHistory2(1, docId, admin).getDocVersions());
			assertEquals(2, versions.size());
			DocumentVo read = DocumentService.getInstance().loadDocument(1, docId, admin, true);
			assertEquals("second version of the order", Files.readString(new File(read.getTmpFilePath()).toPath(), StandardCharsets.UTF_8));
			DocVersionVo first = versions.get(0).getDocDate().before(versions.get(1).getDocDate()) ? versions.get(0) : versions.get(1);
			DocumentVo old = DocumentService.getInstance().downloadDocumentVersion2(1, docId, first, admin);
			assertEquals("first version of the order.", Files.readString(new File(old.getTmpFilePath()).toPath(), StandardCharsets.UTF_8));
			return docId;
		} finally {
			Parameters.DOC_TYPE = type;
		}
	}

	/**
	 * storeVersionAndRead with prmtDocIndexSelected 1 (Lucene under prmtDocIndexPath, at once): a
	 * search by a word of the content finds the document, a search by two words of which one is
	 * not in it does not.
	 */
	static void storeIndexedAndFind(String docType, File dir) throws Exception {
		String path = Parameters.DOC_INDEX_PATH, extensions = Parameters.DOC_INDEX_EXTENSIONS;
		Integer selected = Parameters.DOC_INDEX_SELECTED;
		boolean batch = Parameters.DOC_INDEX_BATCH;
		try {
			Parameters.DOC_INDEX_PATH = new File(dir, "index").getAbsolutePath();
			Parameters.DOC_INDEX_SELECTED = DocumentIndexerFactory.INDEX_DEFAULT_LUCENE;
			Parameters.DOC_INDEX_BATCH = false;
			Parameters.DOC_INDEX_EXTENSIONS = "";
			Integer docId = storeVersionAndRead(docType, dir);

			DocumentFilter filter = new DocumentFilter();
			filter.setEnvId(1);
			filter.setDocContent("second");
			Collection<Document2> found = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance().findDocuments(filter);
			assertEquals(1, found.size());
			assertEquals(docId, found.iterator().next().getDocId());
			// every word of a search of several words must be in the content
			filter.setDocContent("version first");
			assertEquals(0, DocumentIndexerFactory.getInstance().getDocumentIndexerInstance().findDocuments(filter).size());
		} finally {
			Parameters.DOC_INDEX_PATH = path;
			Parameters.DOC_INDEX_SELECTED = selected;
			Parameters.DOC_INDEX_BATCH = batch;
			Parameters.DOC_INDEX_EXTENSIONS = extensions;
		}
	}

	/**
	 * Texts of 27 bytes: OpenCMIS 1.1.0's AtomPub writer reads a file's stream again after its end
	 * when the size is not a multiple of three, and fails ("Stream is already closed").
	 */
	private static String write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text, StandardCharsets.UTF_8);
		return f.getAbsolutePath();
	}
}
