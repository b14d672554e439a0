/*
 * Converts ROWSET XML of pool hierarchy rows into a list of PoolHierarchyVo using a SAX parser.
 * Each ROW start creates a VO and appends it at once. Text is collected into a buffer between
 * tags. At the end of an ID, FATHER, GLOBAL or ENVID element the buffered text is stored on the
 * current VO, and the buffer is cleared at every end tag. Parse errors are logged and rethrown,
 * and reach callers as a DogmaException with key msgSysErr. Expected input example: ROWSET
 * containing ROW with ID 5, FATHER 2, GLOBAL true, ENVID 1.
 */
package com.talvalor.business.labels;

import com.talvalor.DogmaException;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.PoolHierarchyVo;
import com.st.util.log.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PoolHierarchyParser extends DefaultHandler implements ContentHandler, ErrorHandler {

    /** Tag: {@value} */
    public static final String ROWSET_TAG = "ROWSET";
    /** Tag: {@value} */
    public static final String ROW_TAG = "ROW";
    /** Tag: {@value} */
    public static final String ID_TAG = "ID";
    /** Tag: {@value} */
    public static final String FATHER_TAG = "FATHER";
    /** Tag: {@value} */
    public static final String GLOBAL_TAG = "GLOBAL";
    /** Tag: {@value} */
    public static final String ENVID_TAG = "ENVID";

    /**
     * A new handler per call keeps each parse's state separate; the handler methods inherited by
     * this outer class are not used for parsing.
     */
    public Collection<PoolHierarchyVo> parsePoolHierarchy(String xmlString) throws DogmaException {
        PoolHierarchyHandler reader = new PoolHierarchyHandler();
        try {
            XMLReader parser = ParserFactory.createParser();
            // The handler is set as error handler as well, so its error and fatalError can log and
            // stop the parse.
            parser.setErrorHandler(reader);
            if (parser instanceof XMLReader) {
                XMLReader xr = parser;
                xr.setContentHandler(reader);
                StringReader stringReader = new StringReader(xmlString);
                xr.parse(new InputSource(stringReader));
            }
        } catch (Exception e) {
            throw new DogmaException(e, "msgSysErr");
        }
        // A ROW with no ID or FATHER still yields a VO whose fields stay null, because the VO is
        // added when ROW starts.
        return reader.getHierarchies();
    }

    /**
     * Holds the state of a single parse: the result list, the VO of the current ROW, and the text
     * buffer.
     */
    class PoolHierarchyHandler extends DefaultHandler implements ContentHandler, ErrorHandler {

        private Collection<PoolHierarchyVo> hierarchies;
        private PoolHierarchyVo hierarchy;
        /**
         * Null between elements; created on the first text chunk.
         */
        private StringBuffer buf;

        public PoolHierarchyHandler() {
            hierarchies = new ArrayList<PoolHierarchyVo>();
            hierarchy = null;
        }

        @Override
        public void startDocument() throws SAXException {
        }

        /**
         * SAX may deliver one element's text in several chunks, so each chunk is trimmed and
         * appended to the buffer rather than replacing it.
         */
        @Override
        public void characters(char[] text, int start, int length) throws SAXException {
            String parsedText = new String(text);
            if (parsedText != null) {
                parsedText = parsedText.substring(start, start + length).trim();
            }
            if (buf == null) {
                buf = new StringBuffer();
            }
            buf.append(parsedText);

        }

        @Override
        public void endDocument() throws SAXException {
        }

        /**
         * Matching uses localName, which SAX fills only when the parser is namespace-aware. Only
         * ROW triggers any action.
         */
        @Override
        public void startElement(String namespace, String localName, String qName, Attributes attrs)
                throws SAXException {
            if (localName.equals(ROWSET_TAG)) {
            } else if (localName.equals(ROW_TAG)) {
                hierarchy = new PoolHierarchyVo();
                hierarchies.add(hierarchy);
            } else if (localName.equals(ID_TAG)) {
            } else if (localName.equals(FATHER_TAG)) {
            }
        }

        @Override
        public void endElement(String namespace, String localName, String qName) throws SAXException {
            // Non-numeric text makes Integer.valueOf throw, which parsePoolHierarchy reports as
            // msgSysErr.
            if (localName.equals(ID_TAG) && (buf != null) && (buf.length() > 0)) {
                hierarchy.setPoolIdChild(Integer.valueOf(buf.toString()));
            } else if (localName.equals(FATHER_TAG) && (buf != null) && (buf.length() > 0)) {
                hierarchy.setPoolIdFather(Integer.valueOf(buf.toString()));
            } else if (localName.equals(GLOBAL_TAG) && (buf != null) && (buf.length() > 0)) {
                // Boolean.valueOf is true only for "true" in any case. Example: "TRUE" gives 1,
                // while "Y" or "1" gives 0.
                hierarchy.setPoolAllEnvs(Boolean.valueOf(buf.toString()).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0));
            } else if (localName.equals(ENVID_TAG) && (buf != null) && (buf.length() > 0)) {
                hierarchy.setEnvId(Integer.valueOf(buf.toString()));
            }
            // Cleared after every end tag, so text from one element never carries into the next
            // value.
            buf = null;
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        /**
         * Warnings are only logged and the parse continues.
         */
        @Override
        public void warning(SAXParseException exception) throws SAXException {
            Log.warning(exception.getMessage());
        }

        @Override
        public void error(SAXParseException exception) throws SAXException {
            Log.error(exception.getMessage());
            // Rethrowing stops the parse.
            throw exception;
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            Log.panic(exception.getMessage());
            throw exception;
        }

        public Collection<PoolHierarchyVo> getHierarchies() {
            return hierarchies;
        }
    }

}
