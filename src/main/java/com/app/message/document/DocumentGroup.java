package com.app.message.document;

/**
 * The  DocumentGroup comprises 
 * <ul> 
 * <li>un titulo</li>
 * <li>un identificador</li>
 * <li>un DocumentRef[]</li>
 *   
 */

public interface DocumentGroup {
	
	 /**
	  * Entries of this group; the group itself is named by getTitle and identified by
	  * getIdentifier.
	  */
	 DocumentRef[] getItems();
	 String getTitle();
	 String getIdentifier();

}
