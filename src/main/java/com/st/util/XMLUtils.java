/*
 * Runs XSLT stylesheets over XML taken from a file, a DOM node, a string or a URL, and also turns
 * DOM nodes into strings or strings into a Document. Each method builds a fresh TransformerFactory
 * and Transformer, writes into a StringWriter and returns its text, so no state is shared between
 * calls. The file-based methods resolve names by prefixing Parameters.APP_PATH. Most of them set
 * the output encoding through setOutputEncoding. transformForBinder first adds the declaration
 * from getXmlDeclaration to a fragment and then passes it to a string transform.
 */
package com.st.util;

import com.talvalor.Parameters;
import com.st.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML utilities
 * 
 */
public class XMLUtils
{
	/**
	 * The encoding named here is Parameters.APP_ENCODING, the same value setOutputEncoding and the
	 * three-argument string transform use. That lets a prepended declaration agree with those
	 * methods.
	 */
	public static String getXmlDeclaration( Integer dbExport )
	{
		return "<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING + "\" ?>";
	}

	/**
	 * Both names are joined to Parameters.APP_PATH by plain concatenation, so "a.xml" becomes
	 * APP_PATH + "a.xml" and no separator is added.
	 */
	public static String transformFromFile( Integer dbExport, String xmlFileName, String xslFileName ) throws TransformerException, IOException
	{
		File xmlFile = new File( Parameters.APP_PATH + xmlFileName );
		File xslFile = new File( Parameters.APP_PATH + xslFileName );

		TransformerFactory transFactory = TransformerFactory.newInstance();

		StreamSource xslSrc = new StreamSource( xslFile );
		Transformer transformer = transFactory.newTransformer( xslSrc );

		StreamSource xmlSrc = new StreamSource( xmlFile );

		StringWriter resultXML = new StringWriter();
		StreamResult strResult = new StreamResult( resultXML );

		setOutputEncoding( dbExport, transformer );

		transformer.transform( xmlSrc, strResult );

		// A StreamSource built from a File has no stream of its own, so getInputStream returns
		// null here and these closes are skipped.
		if( xslSrc.getInputStream() != null )
			xslSrc.getInputStream().close();
		if( xmlSrc.getInputStream() != null )
			xmlSrc.getInputStream().close();

		String sResult = resultXML.toString();

		resultXML.close();

		return sResult;
	}

	/**
	 * Because the result goes to a StringWriter, this property only changes the encoding named in
	 * the emitted declaration; the returned value is still a Java String.
	 */
	private static void setOutputEncoding( Integer dbExport, Transformer transformer )
	{
		transformer.setOutputProperty( OutputKeys.ENCODING, Parameters.APP_ENCODING );
	}

	/**
	 * The input is already a DOM tree, so nothing is parsed; only the stylesheet is read from
	 * APP_PATH + xslFileName.
	 */
	public static String transform( Integer dbExport, Node doc, String xslFileName ) throws TransformerException, IOException
	{
		String xslFile = Parameters.APP_PATH + xslFileName;

		TransformerFactory transFactory = TransformerFactory.newInstance();

		File xslPath = new File( xslFile );

		StreamSource xslSrc = new StreamSource( xslPath );
		Transformer transformer = transFactory.newTransformer( xslSrc );

		DOMSource xmlSrc = new DOMSource( doc );

		StringWriter resultXML = new StringWriter();
		StreamResult strResult = new StreamResult( resultXML );

		setOutputEncoding( dbExport, transformer );

		transformer.transform( xmlSrc, strResult );

		if( xslSrc.getInputStream() != null )
			xslSrc.getInputStream().close();

		String sResult = resultXML.toString();

		resultXML.close();

		return sResult;
	}

	public static String transform( Integer dbExport, String xmlString, String xslFileName ) throws TransformerException, IOException
	{
		String xslFile = Parameters.APP_PATH + xslFileName;

		TransformerFactory transFactory = TransformerFactory.newInstance();

		File xslPath = new File( xslFile );

		StreamSource xslSrc = new StreamSource( xslPath );
		Transformer transformer = transFactory.newTransformer( xslSrc );

		String inputEncoding = Parameters.APP_ENCODING;
		// The string is turned into bytes with APP_ENCODING, so the parser reads them correctly
		// when the text's declaration names that same encoding, as the one from getXmlDeclaration
		// does.
		ByteArrayInputStream bais = new ByteArrayInputStream( xmlString.getBytes( inputEncoding ) );

		StreamSource xmlSrc = new StreamSource( bais );

		StringWriter resultXML = new StringWriter();
		StreamResult strResult = new StreamResult( resultXML );

		setOutputEncoding( dbExport, transformer );

		transformer.transform( xmlSrc, strResult );

		if( xslSrc.getInputStream() != null )
			xslSrc.getInputStream().close();

		String sResult = resultXML.toString();

		resultXML.close();

		return sResult;
	}

	public static String transform( String xmlString, URL xslFileURL ) throws TransformerException, IOException
	{
		TransformerFactory transFactory = TransformerFactory.newInstance();

		// The URL's external form is given as the system ID so that relative includes or imports
		// in the stylesheet resolve against the URL. This stream is not null, so it is closed at
		// the end of the method.
		StreamSource xslSrc = new StreamSource( xslFileURL.openStream( ), xslFileURL.toExternalForm( ) );
		Transformer transformer = transFactory.newTransformer( xslSrc );

		// getBytes() uses the platform default charset, and this overload sets no output encoding
		// on the transformer.
		ByteArrayInputStream bais = new ByteArrayInputStream( xmlString.getBytes() );

		StreamSource xmlSrc = new StreamSource( bais );

		StringWriter resultXML = new StringWriter();
		StreamResult strResult = new StreamResult( resultXML );
		transformer.transform( xmlSrc, strResult );

		if( xslSrc.getInputStream() != null )
			xslSrc.getInputStream().close();

		String sResult = resultXML.toString();

		resultXML.close();

		return sResult;
	}

	/**
	 * Adds the XML declaration in front of a fragment, then runs the parameterised string
	 * transform.
	 */
	public static String transformForBinder( Integer dbExport, String xmlString, String xslFileName, Map<String, String> p ) throws TransformerException, IOException
	{
		return transform( dbExport, getXmlDeclaration( dbExport ) + xmlString, xslFileName, p );
	}

	public static String transformForBinder( Integer dbExport, String xmlString, String xslFileName ) throws TransformerException, IOException
	{
		return transform( dbExport, getXmlDeclaration( dbExport ) + xmlString, xslFileName );
	}

	/**
	 * Every entry of p becomes a stylesheet parameter before the transform runs, so p must not be
	 * null; an empty map means no parameters are set.
	 */
	public static String transform( Integer dbExport, String xmlString, String xslFileName, Map<String, String> p ) throws TransformerException, IOException
	{
		String xslFile = Parameters.APP_PATH + xslFileName;

		TransformerFactory transFactory = TransformerFactory.newInstance();

		File xslPath = new File( xslFile );

		StreamSource xslSrc = new StreamSource( xslPath );
		Transformer transformer = transFactory.newTransformer( xslSrc );

		// Set params to the xsl file
		for( Map.Entry<String, String> entry : p.entrySet() )
			transformer.setParameter( entry.getKey(), entry.getValue() );

		// Encoded with Parameters.JAVA_ENCODING, not the APP_ENCODING used by the three-argument
		// string overload.
		String inputEncoding = Parameters.JAVA_ENCODING;
		ByteArrayInputStream bais = new ByteArrayInputStream( xmlString.getBytes( inputEncoding ) );

		StreamSource xmlSrc = new StreamSource( bais );

		StringWriter resultXML = new StringWriter();
		StreamResult strResult = new StreamResult( resultXML );

		setOutputEncoding( dbExport, transformer );

		transformer.transform( xmlSrc, strResult );

		if( xslSrc.getInputStream() != null )
			xslSrc.getInputStream().close();

		String sResult = resultXML.toString();

		resultXML.close();

		return sResult;
	}

	/**
	 * A Transformer made with no stylesheet is an identity transform, so the node is serialized as
	 * it is, with the encoding property set.
	 */
	public static String domToString( Integer dbExport, Node doc ) throws TransformerException, IOException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource dsource = new DOMSource( doc );
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult( sw );

		setOutputEncoding( dbExport, transformer );
		transformer.transform( dsource, result );

		String sResult = sw.toString();

		sw.close();

		return sResult;
	}

	/**
	 * Returns null after logging on any parse or configuration failure, so callers must check for
	 * null rather than catch an exception.
	 */
	public static Document xmlStringToDom( String xmlString )
	{
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No external entities or DTDs are resolved
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			doc = factory.newDocumentBuilder().parse( new InputSource( new StringReader( xmlString ) ) );
		} catch( Exception e ) {
			Log.error( e.getMessage() );
			e.printStackTrace();
		}

		return doc;
	}

	/**
	 * Same identity serialization as the overload above, but no encoding property is set, so the
	 * transformer's own default applies.
	 */
	public static String domToString( Node doc ) throws TransformerException, IOException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource dsource = new DOMSource( doc );
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult( sw );
		transformer.transform( dsource, result );

		String sResult = sw.toString();

		sw.close();

		return sResult;
	}

	/**
	 * A single DOMSource and StreamResult are reused, so each node in turn is appended to the same
	 * writer with two-space indentation. An empty list gives "", and any failure gives null.
	 */
	public static String domListToString( NodeList nodeList )
	{
		String output = null;

		try {
			DOMSource dsource = new DOMSource();
			StringWriter stringWriter = new StringWriter();
			StreamResult streamResult = new StreamResult( stringWriter );

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2" );
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );

			for( int i = 0; i < nodeList.getLength(); i++ ) {
				dsource.setNode( nodeList.item( i ) );
				transformer.transform( dsource, streamResult );
			}

			output = stringWriter.toString();
			stringWriter.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return output;
	}
}
