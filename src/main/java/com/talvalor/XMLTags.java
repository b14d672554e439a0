package com.talvalor;

/**
 * Constants of the XML texts the application builds.
 */
public class XMLTags {

	/** Declaration that starts each XML document the beans answer (the application's default encoding). */
	public static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
}
