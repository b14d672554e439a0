/*
 * Builds a condition tree from an XML string with SAX. The inner handler keeps a current pointer
 * to the innermost open BOOL_EXP or MATH_EXP. Each new expression or LITERAL fills that node's
 * left slot, or its right slot once the left is taken, and closing an expression moves current
 * back to its parent. Operator elements set a code from their type attribute on the current node.
 * Literal text is buffered between LITERAL start and end and stored by type; the first BOOL_EXP
 * opened becomes the root that parse returns.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.expression.ArithmeticOperation;
import com.talvalor.expression.ConditionExpression;
import com.talvalor.workflow.model.expression.Expression;
import com.talvalor.expression.LiteralValue;
import com.talvalor.util.ParserFactory;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.log.Log;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML condition documents and builds the corresponding expression objects.
 */
public class ConditionXmlParser extends DefaultHandler implements ContentHandler, ErrorHandler {
    /**
     * A new handler per call keeps tree state from leaking between documents. Every failure,
     * including errors rethrown by the handler and runtime exceptions from its callbacks, becomes
     * a DogmaException with msgSysErr. A document with no recognised expression elements returns
     * null.
     */
    public ConditionExpression parse(String expression) throws DogmaException {
        ConditionXmlHandler handler = new ConditionXmlHandler();
        try {
            XMLReader parser = ParserFactory.createParser();
            // The handler's error and fatalError rethrow, so either one aborts the parse.
            parser.setErrorHandler(handler);
            
            if (parser instanceof XMLReader) {
                parser.setContentHandler(handler);    
                
                StringReader reader = new StringReader(expression);
                parser.parse(new InputSource(reader));
            }          
        } catch (Exception e) {
            throw new DogmaException(e, "msgSysErr");
        }
        
        return handler.getRoot();
    }
    
    
    class ConditionXmlHandler extends DefaultHandler implements ContentHandler, ErrorHandler {        
        private Integer index;
        private String text;
        
        private ConditionExpression root;
        /**
         * boolExp and math only hold the latest cast of current while a child is attached.
         */
        private ConditionExpression boolExp;
        /**
         * Innermost open expression; null before the first BOOL_EXP and again after it closes.
         */
        private Expression current;
        private ArithmeticOperation math;
        /**
         * Literal opened last; its value is filled in when its LITERAL element ends.
         */
        private LiteralValue attribute;
        
        /**
         * Type attribute of the literal being read; endElement uses it to choose how to convert
         * the text.
         */
        private String type;
        
        private boolean pendingText;
        
        /**
         * Reused buffer, cleared at each LITERAL start so texts of successive literals do not
         * merge.
         */
        private StringBuffer literalText = new StringBuffer();
        
        private static final String TAG_BOOL_EXP = "BOOL_EXP";
        private static final String TAG_MATH_EXP = "MATH_EXP";
        
        private static final String TAG_LOG_OPE = "LOG_OPE";
        private static final String TAG_CMP_OPE = "CMP_OPE";
        private static final String TAG_ART_OPE = "ART_OPE";
        private static final String TAG_UNA_OPE = "UNA_OPE";
        
        private static final String TAG_LITERAL = "LITERAL";
        
        private static final String ATTR_ID = "att_id";
        private static final String ATTR_INDEX_ID = "att_index_id";
        private static final String ATTR_TYPE = "type";
        
        private static final String TYPE_DATE = "DATE";
        private static final String TYPE_NUMERIC = "NUMERIC";
        private static final String TYPE_STRING = "STRING";
        
        private static final String TYPE_PRO_ATTR = "PRO_ATTR";
        private static final String TYPE_ENT_ATTR = "ENT_ATTR";
        
        public ConditionXmlHandler() {
        }
        
        
        public void startDocument() throws SAXException {
        }
        
        /**
         * Text after a LITERAL opens is collected until the LITERAL closes, where the value is set.
         * Clearing pendingText then stops whitespace between later tags from being taken as a value.
         * PRO_ATTR and ENT_ATTR literals match no branch there, so their text is ignored.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            
            if (pendingText) {
                literalText.append(ch, start, length);
            }
        }
        
        public void endDocument() throws SAXException {
        }
        
        /**
         * Matches on localName with case-sensitive tag names, so recognition depends on the reader
         * reporting local names.
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (localName.equals(TAG_BOOL_EXP)) {
                openBoolExp(attributes);                    
            } else if (localName.equals(TAG_MATH_EXP)) {
                openMathExp(attributes);            
            } else if (localName.equals(TAG_UNA_OPE)) {
                setUnaryOperator(attributes);
            } else if (localName.equals(TAG_ART_OPE)) {
                setArithmeticOperator(attributes);
            } else if (localName.equals(TAG_CMP_OPE)) {
                setComparisonOperator(attributes);
            } else if (localName.equals(TAG_LOG_OPE)) {
                setLogicalOperator(attributes);
            } else if (localName.equals(TAG_LITERAL)) {
                openLiteral(attributes);
            }            
        }

        /**
         * Closing an expression steps current back to the parent set when it was opened; operator
         * elements need no work at their end.
         */
        public void endElement(String uri, String localName, String qName) {  
            if (localName.equals(TAG_BOOL_EXP)) {
                current = current.getParent();
            } else if (localName.equals(TAG_MATH_EXP)) {
                current = current.getParent();
            } else if (localName.equals(TAG_UNA_OPE)) {
            } else if (localName.equals(TAG_CMP_OPE)) {
            } else if (localName.equals(TAG_LOG_OPE)) {
            } else if (localName.equals(TAG_LITERAL)) {
                // An empty LITERAL keeps no value. Text is trimmed, so layout whitespace is
                // dropped; whitespace-only text is stored as an empty string for STRING and makes
                // new Double fail for NUMERIC.
                if (pendingText && literalText.length() > 0) {
                    String s = literalText.toString().trim();
                    
                    if (type.equals(TYPE_DATE)) {
                        try {
                            attribute.setDateValue(DateUtil.stringToDate(s, Parameters.DATE_SEPARATOR, 
                                    Parameters.TIME_SEPARATOR, false));
                        } catch (DateFormatException e) { // an unparsable date leaves the value unset
                        }
                    } else if (type.equals(TYPE_STRING)) {
                        attribute.setStrValue(s);
                    } else if (type.equals(TYPE_NUMERIC)) {
                        // Non-numeric text throws NumberFormatException out of this callback,
                        // which parse reports as a DogmaException.
                        attribute.setNumValue(new Double(s));
                    }
                }
                
                pendingText = false;
            }
        }
        
        public void skippedEntity(String name) throws SAXException {
        }        
        
        /**
         * With no open parent the expression becomes the root; a nested one must sit inside
         * another BOOL_EXP because current is cast to ConditionExpression. Children fill left,
         * then right, and a third replaces the right: in BOOL_EXP(BOOL_EXP, LOG_OPE, BOOL_EXP) the
         * inner expressions become left and right.
         */
        private void openBoolExp(Attributes attributes) {
            ConditionExpression c = new ConditionExpression();
            c.setParent(current);
                                
            if (current == null) {
                root = c;
            } else {
                boolExp = (ConditionExpression)current;
                
                if (boolExp.getLeft() == null) {
                    boolExp.setLeft(c);
                } else {
                    boolExp.setRight(c);
                }
            }

            current = c;                    
        }
        
        /**
         * MATH_EXP attaches under a BOOL_EXP or another MATH_EXP; with no open expression, or
         * under any other node kind, the parse fails.
         */
        private void openMathExp(Attributes attributes) {
            ArithmeticOperation b = new ArithmeticOperation();
            
            b.setParent(current);
                                
            if (current instanceof ConditionExpression) {
                boolExp = (ConditionExpression)current;

                if (boolExp.getLeft() == null) {
                    boolExp.setLeft(b);
                } else {
                    boolExp.setRight(b);
                }                
            } else {
                math = (ArithmeticOperation)current;
                
                if (math.getLeft() == null) {
                    math.setLeft(b);
                } else {
                    math.setRight(b);
                }
            }
            
            current = b;                    
        }
        
        /**
         * Operator elements store the integer from their type attribute on the current node, so
         * each must appear directly inside its expression: UNA_OPE, CMP_OPE and LOG_OPE in
         * BOOL_EXP, ART_OPE in MATH_EXP. A non-integer type throws NumberFormatException.
         */
        private void setUnaryOperator(Attributes attributes) {
            ((ConditionExpression)current).setNegation(Integer.parseInt(attributes.getValue(ATTR_TYPE)));
        }        

        private void setComparisonOperator(Attributes attributes) {
            ((ConditionExpression)current).setCompareOp(Integer.parseInt(attributes.getValue(ATTR_TYPE)));
        }
        
        private void setLogicalOperator(Attributes attributes) {
            ((ConditionExpression)current).setLogicalOp(Integer.parseInt(attributes.getValue(ATTR_TYPE)));
        }
        
        private void setArithmeticOperator(Attributes attributes) {
            ((ArithmeticOperation)current).setOperator(Integer.parseInt(attributes.getValue(ATTR_TYPE)));
        }        
        
        /**
         * ENT_ATTR and PRO_ATTR literals record the entity-or-process flag, the attribute id and
         * the att_index_id value, with 1 as the default. DATE, NUMERIC and STRING literals get
         * their value from the element text in endElement. The literal attaches like a
         * sub-expression.
         */
        private void openLiteral(Attributes attributes) {
            LiteralValue literal = new LiteralValue();
            type = attributes.getValue(ATTR_TYPE);
            pendingText = true;
            literalText.setLength(0);
            
            if (type.equals(TYPE_ENT_ATTR)) {
                literal.setBusinessEntity(true);
                literal.setAttributeId(new Integer(attributes.getValue(ATTR_ID)));
                if (attributes.getValue(ATTR_INDEX_ID) != null) {
                    literal.setInstanceId(new Integer(attributes.getValue(ATTR_INDEX_ID)));    
                } else {
                    literal.setInstanceId(new Integer(1));
                }                
            } else if (type.equals(TYPE_PRO_ATTR)) {
                literal.setBusinessEntity(false);
                literal.setAttributeId(new Integer(attributes.getValue(ATTR_ID)));
                if (attributes.getValue(ATTR_INDEX_ID) != null) {
                    literal.setInstanceId(new Integer(attributes.getValue(ATTR_INDEX_ID)));    
                } else {
                    literal.setInstanceId(new Integer(1));
                }
            }
            
            attribute = literal;
            
            if (current instanceof ConditionExpression) {
                boolExp = (ConditionExpression)current;

                if (boolExp.getLeft() == null) {
                    boolExp.setLeft(literal);
                } else {
                    boolExp.setRight(literal);
                }                
            } else {
                math = (ArithmeticOperation)current;
                
                if (math.getLeft() == null) {
                    math.setLeft(literal);
                } else {
                    math.setRight(literal);
                }
            }
        }
        
        // ERROR HANDLER IMPLEMENTATION
        public void warning (SAXParseException exception) throws SAXException {
            // Warnings are only logged and parsing continues.
            Log.warning(exception.getMessage());
        }
        
        public void error(SAXParseException exception) throws SAXException {
            Log.error(exception.getMessage());
            // Rethrowing stops the parse, which parse then reports as a DogmaException.
            throw exception;
        }
        
        public void fatalError(SAXParseException exception) throws SAXException {
            Log.panic(exception.getMessage());
            throw exception;
        }
                

        public Integer getIndex() {
            return index;
        }
        
        public String getText() {
            return text;
        }
        
        public void setIndex(Integer integer) {
            index = integer;
        }
        
        public void setText(String string) {
            text = string;
        }
        
        /**
         * Null until a top-level BOOL_EXP has been opened.
         */
        public ConditionExpression getRoot() {
            return root;
        }
    }
    
    
}
