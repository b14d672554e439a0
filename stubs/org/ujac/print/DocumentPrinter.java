/*
 * Replaces org.ujac.print.DocumentPrinter (UJAC, a PDF-from-XML-template printer served by no
 * registry). A plain printer: it reads the template's XML, puts the given values into ${name}
 * references, and writes each text block as a paragraph and each image element (attribute
 * "source" or "src") as an image of a PDF made with iText (com.lowagie). Other layout of the
 * template language is not applied.
 */
package org.ujac.print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.ujac.util.FileResourceLoader;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Prints a template with values to PDF.
 */
public class DocumentPrinter {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final InputStream template;
	private final Map<String, Object> values;
	private FileResourceLoader resourceLoader;
	private String xmlReaderClass;

	public DocumentPrinter(InputStream template, Map<String, Object> values) {
		this.template = template;
		this.values = values;
	}

	public void setResourceLoader(FileResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	/** The SAX reader class to parse the template with; the JDK's parser when not set. */
	public void setXmlReaderClass(String xmlReaderClass) {
		this.xmlReaderClass = xmlReaderClass;
	}

	public void printDocument(OutputStream out) throws DocumentHandlerException, IOException {
		final List<Object> blocks = new ArrayList<Object>();
		try {
			XMLReader reader;
			if (xmlReaderClass != null)
				reader = (XMLReader) Class.forName(xmlReaderClass).getDeclaredConstructor().newInstance();
			else {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				reader = factory.newSAXParser().getXMLReader();
			}
			reader.setContentHandler(new DefaultHandler() {
				private final StringBuilder text = new StringBuilder();

				public void startElement(String uri, String localName, String qName, Attributes atts) {
					flush();
					String source = atts.getValue("source") != null ? atts.getValue("source") : atts.getValue("src");
					String name = localName != null && localName.length() > 0 ? localName : qName;
					if (source != null && name.toLowerCase().contains("image"))
						blocks.add(new String[] { resolve(source) });
				}

				public void endElement(String uri, String localName, String qName) {
					flush();
				}

				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				private void flush() {
					String s = text.toString().trim();
					if (s.length() > 0)
						blocks.add(resolve(s));
					text.setLength(0);
				}
			});
			reader.parse(new InputSource(template));
		} catch (SAXException e) {
			throw new DocumentHandlerException("Cannot read template: " + e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new DocumentHandlerException("Cannot make XML reader " + xmlReaderClass, e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new DocumentHandlerException("Cannot make XML reader", e);
		}

		Document document = new Document();
		try {
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			PdfWriter.getInstance(document, pdf);
			document.open();
			for (Object block : blocks) {
				if (block instanceof String)
					document.add(new Paragraph((String) block));
				else if (resourceLoader != null)
					document.add(Image.getInstance(resourceLoader.loadResource(((String[]) block)[0])));
			}
			document.close();
			pdf.writeTo(out);
		} catch (DocumentException e) {
			throw new DocumentHandlerException("Cannot write PDF: " + e.getMessage(), e);
		}
	}

	/** Puts the values into the ${name} references; an unknown name gives an empty text. */
	private String resolve(String s) {
		Matcher m = REFERENCE.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object v = values != null ? values.get(m.group(1).trim()) : null;
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
