/*
 * Extracts the text of every page of a PDF with PDFBox. The file is opened read-only, parsed into
 * a PDDocument and run through PDFTextStripper. I/O failures become FileContentException. Once the
 * document has been obtained, it is closed whether or not the extraction succeeds.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public final class PdfExtractor implements FileContentExtractor {

	public static final String PDF_EXTENSION = ".pdf";

	private static PdfExtractor instance = new PdfExtractor();

	private PdfExtractor(){

	}

	public static PdfExtractor getInstance() {
		return instance;
	}

	@Override
	public String getContent(File f) throws FileContentException {
		StringBuffer text = new StringBuffer();
		PDDocument document = null;
		try {
			PDFParser parser = new PDFParser(new RandomAccessFile(f,"r"));
			parser.parse();
			document = parser.getPDDocument();
	        PDFTextStripper stripper = new PDFTextStripper();
	        text.append(stripper.getText(document));
	    } catch (FileNotFoundException e) {
			throw new FileContentException(e);
		} catch (IOException e) {
			throw new FileContentException(e);
		} finally {
			if (document != null) {
				try {
					document.close();
				} catch (IOException e) {
				}
			}
		}
		return text.toString();
	}

}
