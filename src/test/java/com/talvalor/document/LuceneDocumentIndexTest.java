package com.talvalor.document;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Parameters;

/**
 * prmtDocIndexSelected 1: a document that DocumentService stores is indexed by Lucene under
 * prmtDocIndexPath at once (prmtDocIndexBatch false), and a search by a word of its content finds
 * it (the FTP and SFTP tests store theirs so too). Skipped when the database of scripts/db.sh is
 * not reachable.
 */
class LuceneDocumentIndexTest {

	@Test
	void storedDocumentIsFoundByAWordOfItsContent(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		StoredDocument.admin();
		String storage = Parameters.DOCUMENT_STORAGE;
		try {
			Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
			StoredDocument.storeIndexedAndFind("0", dir);
		} finally {
			Parameters.DOCUMENT_STORAGE = storage;
		}
	}
}
