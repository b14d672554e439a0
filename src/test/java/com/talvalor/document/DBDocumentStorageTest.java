package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * prmtDocType 2: documents and their versions are stored in the database (db_document). Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class DBDocumentStorageTest {

	@Test
	void storesVersionsAndReadsADocumentInTheDatabase(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		assertNotNull(StoredDocument.storeVersionAndRead("2", dir));
	}
}
