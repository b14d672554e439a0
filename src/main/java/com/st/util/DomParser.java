package com.st.util;

import com.talvalor.DogmaException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utility class for parsing an XML document or document fragment
 * into an <code>org.w3c.dom.Document</code> instance.  If the document is
 * invalid or some other error occurs, an exception will be thrown.
 * <p>
 * This class can also be used to create new XML DOM Document instances
 * for dynamically adding element hierarchies and other XML nodes.
 */
public final class DomParser {

	/**
	 * Stays null until init() runs, so newDocument and the parse methods throw
	 * NullPointerException if called first.
	 */
	private static DocumentBuilder documentBuilder;

	/**
	 * Static initializer for class.  Initialization must be explicitly
	 * invoked by calling <code>DomParser.init()</code>
	 */
	public static void init() throws DogmaException {
		try {
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Validation problems go to the error handler below, which only prints them. A
			// document that fails validation still parses; only well-formedness errors end the
			// parse.
			factory.setValidating(true);
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilder = factory.newDocumentBuilder();
			// Warnings and recoverable errors are printed to standard error and not rethrown.
			documentBuilder.setErrorHandler(
				new ErrorHandler() {
					public void warning(SAXParseException e) throws SAXException {
						System.err.println("[warning] " + e.getMessage());
					}
					public void error(SAXParseException e) throws SAXException {
						System.err.println("[error] " + e.getMessage());
					}
					public void fatalError(SAXParseException e) throws SAXException {
						System.err.println("[fatal error] " + e.getMessage());
					}
				}
			);
		} catch (ParserConfigurationException ex) {
			// Only a message is passed on; the underlying exception is not attached.
			throw new DogmaException("Unable to create XML DOM document parser");
		} catch (FactoryConfigurationError ex) {
			throw new DogmaException("Unable to create XML DOM document factory");
		}
	}

	/**
	 * Private constructor.  This class cannot be instantiated.
	 */
	private DomParser() {}

	/**
	 * Creates a new empty DOM document instance.
	 *
	 * @return a new empty DOM document instance
	 */
	public static final Document newDocument() {
		return documentBuilder.newDocument();
	}

	/**
	 * Returns a <code>org.w3c.dom.Document</code> instance for the
	 * specified XML Document String or <code>null</code> if the
	 * string is <code>null</code>.  This function is equivalent to
	 * parseDocument(), except that it takes a String instead of
	 * and <code>InputSource</code>.
	 *
	 * @param xmlDocString a valid String-based XML document fragment
	 * @return a DOM document instance
	 * @throws DogmaException in case of an I/O or parsing exception
	 * @see #parseDocument(org.xml.sax.InputSource)
	 */
	public static final Document parseDocumentString(String xmlDocString) throws DogmaException
	{
		if (xmlDocString == null)
		{
			return null;
		}

		// trim to a workable string
		xmlDocString = xmlDocString.trim();
		return parseDocument(new InputSource(new StringReader(xmlDocString)));
	}

	/**
	 * Returns a <code>org.w3c.dom.Document</code> instance for the
	 * specified XML input source.
	 *
	 * @param inputSource a valid InputSource-based XML document fragment
	 * @return a DOM document instance
	 * @throws DogmaException in case of an I/O or parsing exception
	 * @see org.xml.sax.InputSource
	 */
	public static final Document parseDocument(InputSource inputSource) throws DogmaException {
		try {
			return documentBuilder.parse(inputSource);
		} catch (SAXException ex) {
			// Any parse failure, including a fatal validation error, becomes this one message, and
			// the cause is dropped.
			throw new DogmaException("SAX exception during parsing.  Document is not well-formed or contains illegal characters");
		} catch (IOException ex) {
			throw new DogmaException("Encountered I/O exception during parsing");
		}
	}

}
