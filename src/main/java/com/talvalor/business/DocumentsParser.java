/*
 * Singleton holding image and archive extension lists, with a case-insensitive membership test.
 */
package com.talvalor.business;

public class DocumentsParser {

	private String imageExtensions[] = { "BMP", "JPG", "JPEG", "GIF", "PNG", "TIFF" };

	private String archiveExtensions[] = { "ZIP", "ARJ", "JAR", "TGZ" };

	private DocumentsParser() {
	}
	
	public static final DocumentsParser theInstance = new DocumentsParser();
	
	public static DocumentsParser getInstance() {
		return theInstance;
	}

	/**
	 * Returns true when any entry equals ext ignoring case, e.g. {"JPG","PNG"} with "jpg" gives
	 * true; a null array gives false.
	 */
	public boolean inExtension(String[] array, String ext) {

		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i].equalsIgnoreCase(ext)) {
					return true;
				}
			}
		}

		return false;
	}

}
