/*
 * Picks a text extractor by file extension and returns a file's plain text, optionally turning
 * line breaks into <br> tags and capping the length. The static EXTRACTORS map, filled once at
 * class load, is the only registry consulted. The public convenience methods all funnel into
 * extractTextWithOptions, passing a null length where none is given and a normalize flag. Files
 * that are missing, unreadable or not regular files, or whose extension has no extractor, give an
 * empty string rather than an error.
 */
package biz.lanrevik.apia.file;

import biz.lanrevik.apia.file.extractor.DocExtractor;
import biz.lanrevik.apia.file.extractor.HtmlExtractor;
import biz.lanrevik.apia.file.extractor.PdfExtractor;
import biz.lanrevik.apia.file.extractor.PptExtractor;
import biz.lanrevik.apia.file.extractor.RtfExtractor;
import biz.lanrevik.apia.file.extractor.TextExtractor;
import biz.lanrevik.apia.file.extractor.XlsExtractor;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;

import java.io.File;
import java.util.HashMap;

public final class FileContentReader {

	/**
	 * Keys are the extension constants with their leading dot, such as ".pdf", and lookups are
	 * exact, case-sensitive string matches. Because the map is public and mutable, other code can
	 * register further extensions.
	 */
	public static final HashMap<String, FileContentExtractor> EXTRACTORS = new HashMap<String, FileContentExtractor>();

	static{
		EXTRACTORS.put(XlsExtractor.XLS_EXTENSION, XlsExtractor.getInstance());
		EXTRACTORS.put(HtmlExtractor.HTML_EXTENSION, HtmlExtractor.getInstance());
		EXTRACTORS.put(HtmlExtractor.HTM_EXTENSION, HtmlExtractor.getInstance());
		EXTRACTORS.put(PdfExtractor.PDF_EXTENSION, PdfExtractor.getInstance());
		// Each PptExtractor.getInstance call returns a new object, so .ppt and .pps map to two
		// separate instances.
		EXTRACTORS.put(PptExtractor.FILE_EXTENSION1, PptExtractor.getInstance());
		EXTRACTORS.put(PptExtractor.FILE_EXTENSION2, PptExtractor.getInstance());
		EXTRACTORS.put(RtfExtractor.RTF_EXTENSION, RtfExtractor.getInstance());
		EXTRACTORS.put(TextExtractor.TXT_EXTENSION, TextExtractor.getInstance());
		EXTRACTORS.put(TextExtractor.LOG_EXTENSION, TextExtractor.getInstance());
		EXTRACTORS.put(TextExtractor.PROPERTIES_EXTENSION, TextExtractor.getInstance());
		EXTRACTORS.put(TextExtractor.XML_EXTENSION, TextExtractor.getInstance());
		EXTRACTORS.put(DocExtractor.DOC_EXTENSION, DocExtractor.getInstance());
	}

	private FileContentReader(){
		
	}

	public static String extractText(String filePath, UserData ud) throws FileContentException {
		return extractText(filePath, null, ud);
	}

	public static String extractNormalizedText(String filePath, UserData ud) throws FileContentException {
		return extractNormalizedText(filePath, null, ud);
	}

	public static String extractNormalizedText(String filePath, Integer maxLength, UserData ud) throws FileContentException {
		return extractTextWithOptions(filePath, maxLength, true, ud);
	}

	public static String extractText(String filePath, Integer maxLength, UserData ud) throws FileContentException {
		return extractTextWithOptions(filePath, maxLength, false, ud);
	}

	public static String extractTextWithOptions(String filePath, Integer maxLength, boolean normalize, UserData ud) throws FileContentException {
		File f = new File(filePath);
		String text = "";
		if (f.exists() && f.isFile() && f.canRead()) {
			String extension = FileUtil.getExtension(f.getName());
			if (EXTRACTORS.containsKey(extension)) {
				text = EXTRACTORS.get(extension).getContent(f);
				if (normalize) {
					//reemplazo los saltos de linea por <br>
					text = StringUtil.replace(text, "\r\n", "<br>");
					text = StringUtil.replace(text, "\r", "<br>");
					text = StringUtil.replace(text, "\n", "<br>");
					// Repeats until no three breaks in a row remain, so longer runs shrink to two;
					// for example, four breaks become three, then two.
					while (text.indexOf("<br><br><br>") != -1) {
						text = StringUtil.replace(text, "<br><br><br>", "<br><br>");
					}
				}
			}
		}
		// A null maxLength means no cap. With maxLength 10, a 25-character text becomes its first
		// 10 characters plus "...", 13 characters in all.
		if (maxLength != null && text.length() > maxLength) {
			String aux = text.substring(0, maxLength);
			text = aux + "...";
		}
		return text;
	}

}
