package com.talvalor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Parameters;
import com.talvalor.business.DocumentIndexerFactory;
import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocumentFilter;

/**
 * prmtDocIndexSelected 1: a document that DocumentService stores is indexed by Lucene under
 * prmtDocIndexPath at once (prmtDocIndexBatch false), and a search by a word of its content finds
 * it. Skipped when the database of scripts/db.sh is not reachable.
 */
class LuceneDocumentIndexTest {

	@Test
	void storedDocumentIsFoundByAWordOfItsContent(@TempDir File dir) throws Exception {
		assumeTrue(StoredDocument.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		StoredDocument.admin();
		String storage = Parameters.DOCUMENT_STORAGE, path = Parameters.DOC_INDEX_PATH, extensions = Parameters.DOC_INDEX_EXTENSIONS;
		Integer selected = Parameters.DOC_INDEX_SELECTED;
		boolean batch = Parameters.DOC_INDEX_BATCH;
		try {
			Parameters.DOCUMENT_STORAGE = new File(dir, "docs").getAbsolutePath();
			Parameters.DOC_INDEX_PATH = new File(dir, "index").getAbsolutePath();
			Parameters.DOC_INDEX_SELECTED = DocumentIndexerFactory.INDEX_DEFAULT_LUCENE;
			Parameters.DOC_INDEX_BATCH = false;
			Parameters.DOC_INDEX_EXTENSIONS = "";
			Integer docId = StoredDocument.storeVersionAndRead("0", dir);

			DocumentFilter filter = new DocumentFilter();
			filter.setEnvId(1);
			filter.setDocContent("second");
			Collection<Document2> found = DocumentIndexerFactory.getInstance().getDocumentIndexerInstance().findDocuments(filter);
			assertEquals(1, found.size());
			assertEquals(docId, found.iterator().next().getDocId());
		} finally {
			Parameters.DOCUMENT_STORAGE = storage;
			Parameters.DOC_INDEX_PATH = path;
			Parameters.DOC_INDEX_SELECTED = selected;
			Parameters.DOC_INDEX_BATCH = batch;
			Parameters.DOC_INDEX_EXTENSIONS = extensions;
		}
	}
}
