/*
 * Extracts plain text from an RTF file with Swing's RTFEditorKit, reading the stream into a
 * default document and returning the whole document text. Read and position errors become
 * FileContentException. The input stream is closed whether or not the read succeeds, and close
 * errors are ignored.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public final class RtfExtractor implements FileContentExtractor {

	public static final String RTF_EXTENSION = ".rtf";

	private static RtfExtractor instance = new RtfExtractor();

	private RtfExtractor(){

	}

	public static RtfExtractor getInstance() {
		return instance;
	}

	@Override
	public String getContent(File f) throws FileContentException {
		String text = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			RTFEditorKit rtf = new RTFEditorKit();
			Document doc = rtf.createDefaultDocument();
			// Reads in at offset 0, so the document holds the whole file before getText copies its
			// full length.
			rtf.read(fis,doc,0);
			text = doc.getText(0, doc.getLength());
		} catch (FileNotFoundException e) {
			throw new FileContentException(e);
		} catch (IOException e) {
			throw new FileContentException(e);
		} catch (BadLocationException e) {
			throw new FileContentException(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return text;
	}

}
