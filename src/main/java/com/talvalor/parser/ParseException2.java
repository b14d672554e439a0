package com.talvalor.parser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This exception is thrown when parse errors are encountered. You can
 * explicitly create objects of this exception type and use the public
 * constructors to generate customized parse error messages.
 */
public class ParseException2 extends com.talvalor.workflow.condition.parser.ExpressionParseException {

	/**
	 * This constructor is supplied by the parser.
	 * 
	 * @param currentTokenVal
	 *            The current token.
	 * @param expectedTokenSequencesVal
	 *            An array of arrays that describes
	 *            which token types are expected.
	 * @param tokenImageVal
	 *            An array of strings that describes the
	 *            actual token types.
	 */
	public ParseException2( Token2 currentTokenVal, int[][] expectedTokenSequencesVal,
			String[] tokenImageVal) {
		// The text passed here is never shown, because getMessage builds the text from the fields
		// below while specified is true.
		super("");
		// Makes getMessage build the "Encountered ... Was expecting" text, which dereferences
		// currentToken, its next token and both arrays.
		specified = true;
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}


    /**
     * Constructing the exception in this manner makes the exception
     * behave in the normal way - i.e., as documented in the class
     * "Throwable".  The fields "currentToken",
     * "expectedTokenSequences", and "tokenImage" do not contain
     * relevant information.
     */

    public ParseException2() {
      // With specified false, getMessage returns the plain Throwable message, which is null here.
      super();
      specified = false;
    }

    /** Constructor with message. */
    public ParseException2(String message) {
      super(message);
      specified = false;
    }


	/**
	 * This is the last token that has been consumed successfully. If this
	 * object has been created due to a parse error, the token followng this
	 * token will (therefore) be the first error token.
	 */
	public Token2 currentToken;

	/**
	 * Each entry in this array is an array of integers. Each array of integers
	 * represents a sequence of tokens (by their ordinal values) that is
	 * expected at this point of the parse.
	 */
	public int[][] expectedTokenSequences;

	/**
	 * This is a reference to the token image array of the parser
	 * within which the parse error occurred.
	 */
	public String[] tokenImage;

	/**
	 * This generates a string describing the problem. It describes what the
	 * parser was expecting and what it actually found.
	 */
	public String getMessage() {
		// Exceptions built without token data fall back to the plain message, so the fields below
		// are never read for them.
		if (!specified) {
			return super.getMessage();
		}
		String expected = "";
		int maxSize = 0;
		// Each sequence becomes one line. maxSize ends up as the longest sequence length, which
		// limits how many found tokens are echoed.
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				expected += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			// "..." means the sequence could go on. A sequence ending in kind 0 (end of input)
			// gets no dots.
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				expected += "...";
			}
			expected += lineSeparator + "    ";
		}
		String retval = "Encountered \"";
		// Echoing starts at the first token that was not consumed. With maxSize 1, only that token
		// is shown.
		Token2 tok = currentToken.next;
		for (int i = 0; i < maxSize; i++) {
			if (i != 0)
				retval += " ";
			// At end of input the image of kind 0 is printed instead, and the walk stops so it
			// never runs past the last linked token.
			if (tok.kind == 0) {
				retval += tokenImage[0];
				break;
			}
			retval += escape(tok.image);
			tok = tok.next;
		}
		// The position reported is that of the first unconsumed token, not the last consumed one.
		retval += "\" at line " + currentToken.next.beginLine + ", column "
				+ currentToken.next.beginColumn;
		retval += "." + lineSeparator;
		// Only the heading changes with the count; the list of expected tokens is the same either
		// way.
		if (expectedTokenSequences.length == 1) {
			retval += "Was expecting:" + lineSeparator + "    ";
		} else {
			retval += "Was expecting one of:" + lineSeparator + "    ";
		}
		retval += expected;
		return retval;
	}

	/**
	 * The end of line string for this machine.
	 */
	protected String lineSeparator = System.getProperty("line.separator",
			"\n");

	/**
	 * Used to convert raw characters to their escaped version when these raw
	 * version cannot be used as part of an ASCII string literal.
	 */
	protected String escape(String str) {
		
		StringBuffer sb = new StringBuffer();

		for ( int i=0;i < str.length();i++ ) {
			switch ( str.charAt( i ) ) {
			// NUL characters are dropped from the output.
			case 0:
				continue;
			case '\b':
				sb.append("\\b");
				continue;
			case '\t':
				sb.append("\\t");
				continue;
			case '\n':
				sb.append("\\n");
				continue;
			case '\f':
				sb.append("\\f");
				continue;
			case '\r':
				sb.append("\\r");
				continue;
			case '\"':
				sb.append("\\\"");
				continue;
			case '\'':
				sb.append("\\\'");
				continue;
			case '\\':
				sb.append("\\\\");
				continue;

			default:
				char ch = 0;
				// Printable ASCII, 0x20 to 0x7e, is copied as is.
				if((ch = str.charAt( i )) >= 0x20 && ch <= 0x7e ) {
					sb.append( ch );
				}
				else {
					String s = "0000" + Integer.toString(ch, 16);
					sb.append("\\u" + s.substring(s.length() - 4, s.length()));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Used to form a specific error so that error consumers can consume.
	 * 
	 * @return Collection<String> 
	 *     - [0] - encountered tokens
	 *     - [1] - line number
	 *     - [2] - column number
	 *     - [3] - expected token sequences
	 */
	public Collection getErrorInfo() {
		// The pieces match getMessage, in the order listed above. This always reads the
		// parser-supplied fields, whatever specified holds.
		Collection<String> retval = new ArrayList<String>();
		String expected = "";
		int maxSize = 0;
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				expected += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				expected += "...";
			}
			expected += lineSeparator + "    ";
		}
		String mesg = "";
		Token2 tok = currentToken.next;
		for (int i = 0; i < maxSize; i++) {
			if (i != 0)
				mesg += " ";
			if (tok.kind == 0) {
				mesg += tokenImage[0];
				break;
			}
			mesg += escape(tok.image);
			tok = tok.next;
		}
		retval.add( mesg );
		retval.add( Integer.toString(currentToken.next.beginLine) );
		retval.add( Integer.toString(currentToken.next.beginColumn) );
		retval.add(expected);
		return retval;
	}

	protected boolean specified;
}
