package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.dataAccess.DBManagerUtil;

/**
 * prmtDocType 0: documents and their versions are files under prmtDocumentStorage; a business class
 * downloads the stored document. Skipped when the database of scripts/db.sh is not reachable.
 */
class FileDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentInTheStorageFolder(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		UserData admin = StoredDocument.admin();
		String storage = Parameters.DOCUMENT_STORAGE;
		Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			Integer docId = StoredDocument.storeVersionAndRead("0", dir);
			String path = BusClaObjFactory.getDocument(conn, DocumentService.getInstance().getDocument(1, docId, admin), null, admin).download();
			assertEquals("second version of the order", Files.readString(Paths.get(path)));
		} finally {
			DBManagerUtil.close(conn);
			Parameters.DOCUMENT_STORAGE = storage;
		}
	}
}
