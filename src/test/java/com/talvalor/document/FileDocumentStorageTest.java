package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Parameters;

/**
 * prmtDocType 0: documents and their versions are files under prmtDocumentStorage. Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class FileDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentInTheStorageFolder(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		StoredDocument.admin();
		String storage = Parameters.DOCUMENT_STORAGE;
		Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
		try {
			assertNotNull(StoredDocument.storeVersionAndRead("0", dir));
		} finally {
			Parameters.DOCUMENT_STORAGE = storage;
		}
	}
}
