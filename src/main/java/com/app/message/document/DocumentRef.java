package com.app.message.document;

import com.dranenor.object.Document;

/**
 * The  DocumentRef comprises 
 * <ul> 
 * <li>titulo</li>
 * <li>un codigo</li>
 * <li>una referencia a un Document</li>
 *   
 */

public interface DocumentRef {
	/**
	 * Each entry pairs a code and a description with the Document it refers to.
	 */
	String getCode();
	Document getDocument();
	String getDescription();
}
