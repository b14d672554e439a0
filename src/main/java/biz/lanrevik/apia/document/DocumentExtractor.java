/*
 * Pulls plain text from a document's file for the given document record, reporting failures as
 * DogmaException.
 */
package biz.lanrevik.apia.document;

import biz.lanrevik.apia.docperm.Document2;

import com.talvalor.DogmaException;

import java.io.File;

public interface DocumentExtractor {

    String extractText(Document2 p_docInfo, File file) throws DogmaException;

}
