/*
 * Extractor registered for .doc files that returns an empty string for any file without reading
 * it, so such files yield no text.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.File;

public final class DocExtractor implements FileContentExtractor {

	public static final String DOC_EXTENSION = ".doc";
	
	private static DocExtractor instance = new DocExtractor();
	
	private DocExtractor() {
	}
	
	public static DocExtractor getInstance() {
		return instance;
	}
	
	public String getContent(File f) throws FileContentException {
		String text="";
		return text;
	}

}
