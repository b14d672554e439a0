/*
 * Extracts the text of an HTML file by parsing it with NekoHTML into a DOM fragment and walking
 * that tree. getContent drives the parse and wraps any parse or I/O failure in
 * FileContentException. appendText walks the tree recursively, depth first, collecting text nodes
 * in document order. One shared instance is used, since neither method keeps state between calls.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.html.dom.HTMLDocumentImpl;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class HtmlExtractor implements FileContentExtractor {

	public static final String HTML_EXTENSION = ".html";

	public static final String HTM_EXTENSION = ".htm";

	private static HtmlExtractor instance = new HtmlExtractor();

	private HtmlExtractor(){

	}

	public static HtmlExtractor getInstance() {
		return instance;
	}

	@Override
	public String getContent(File f) throws FileContentException {
		StringBuffer buffer = new StringBuffer();
		try {
			// Parse document, create DocumentFragment
			DOMFragmentParser parser = new DOMFragmentParser();
			// A DocumentFragment is created by a document, so an empty HTML document is made just
			// to own the fragment.
			DocumentFragment fragment = new HTMLDocumentImpl().createDocumentFragment();
			parser.parse(new InputSource(new FileInputStream(f)),fragment );
			// Render the documentfragment, passing the StringBuffer to
			// hold information.
			appendText(buffer, fragment);
		} catch (FileNotFoundException e) {
			throw new FileContentException(e);
		} catch (IOException e) {
			throw new FileContentException(e);
		} catch (SAXException e) {
			throw new FileContentException(e);
		}
		return buffer.toString();
	}

	
	/**
	 * Text is joined with no separator, so "<p>a</p><p>b</p>" yields "ab". Element names,
	 * attributes and comments are never emitted, because only TEXT_NODE values are appended.
	 */
	private void appendText(final StringBuffer buffer, Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			buffer.append(node.getNodeValue());
		}
		NodeList nl = node.getChildNodes();
		if (nl != null) {
			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				this.appendText(buffer, nl.item(i));
			}
		}
	}

}
