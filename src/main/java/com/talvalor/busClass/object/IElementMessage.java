/*
 * Read access to a message element: its parameter ids, plus single or multiple text or document
 * values looked up by code.
 */
package com.talvalor.busClass.object;

import java.util.ArrayList;

public interface IElementMessage {

	ArrayList<String> getIdParams();

	String getValue(String code);

	ArrayList<String> getValues(String code);

	com.dranenor.object.Document getDocumentValue(String code);

	ArrayList<com.dranenor.object.Document> getDocumentValues(String code);
}
