/*
 * Picks the document index manager from the configured code in Parameters.DOC_INDEX_SELECTED: a
 * DocumentIndex, a SolrDocumentIndex, or an instance of the class named in
 * Parameters.DOC_INDEX_CLASS, built through BusClassFactory. Each getInstance call makes a new
 * factory, and each getDocumentIndexerInstance call builds a new manager.
 */
package com.talvalor.business;

import biz.lanrevik.apia.document.DocumentIndex;
import biz.lanrevik.apia.document.DocumentManager2;
import biz.lanrevik.apia.document.SolrDocumentIndex;

import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassFactory;

public class DocumentIndexerFactory {
	
	public static Integer INDEX_NO_USE = 0;
	public static Integer INDEX_DEFAULT_LUCENE = 1;
	public static Integer INDEX_DEFAULT_SOLR_STANDALONE = 2;
	public static Integer INDEX_DEFAULT_SOLR_CLOUD = 3;
	public static Integer INDEX_CUSTOM = 4;


	private DocumentIndexerFactory() {
	}

	public static DocumentIndexerFactory getInstance() {
		return new DocumentIndexerFactory();
	}

	public DocumentManager2 getDocumentIndexerInstance() {
		// Stays null, and null is returned, when the code matches no branch, INDEX_NO_USE
		// included, or when creating the custom class throws.
		DocumentManager2 documentManager = null;
		if (Parameters.DOC_INDEX_SELECTED != INDEX_NO_USE) {
			if (Parameters.DOC_INDEX_SELECTED.intValue() == INDEX_DEFAULT_LUCENE.intValue()) {
				documentManager = new DocumentIndex();
			} else {
				// The Solr cloud and Solr standalone codes both yield a SolrDocumentIndex.
				if (Parameters.DOC_INDEX_SELECTED.intValue() == INDEX_DEFAULT_SOLR_CLOUD.intValue()) {
					documentManager = new SolrDocumentIndex();
				} else {
					if (Parameters.DOC_INDEX_SELECTED.intValue() == INDEX_DEFAULT_SOLR_STANDALONE.intValue()) {
						documentManager = new SolrDocumentIndex();
					} else {
						if (Parameters.DOC_INDEX_SELECTED.intValue() == INDEX_CUSTOM.intValue()) {
							try {
								documentManager = (DocumentManager2) BusClassFactory.createClass(Parameters.DOC_INDEX_CLASS);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return documentManager;
	}
}
