package com.talvalor.parser;

/**
 * Lexical error of a token manager: a character that no token rule accepts, or a request for a
 * lexical state that does not exist. It keeps where the error happened, the character read and the
 * text of the token read up to it.
 */
public class ExpressionSyntaxException extends RuntimeException {

  /** The error comes from the characters read. */
  public static final int LEXICAL_ERROR = 0;
  /** An object that must be created once was created again. */
  public static final int STATIC_LEXER_ERROR = 1;
  /** An invalid lexical state was requested. */
  public static final int INVALID_LEXICAL_STATE = 2;
  /** A loop in the token manager matched an empty string. */
  public static final int LOOP_DETECTED = 3;

  /** One of the codes above. */
  protected int errorCode;
  private boolean eofSeen;
  private int lexState;
  private int line;
  private int column;
  private String precedingText = "";
  private char character;

  public ExpressionSyntaxException(String message, int reason) {
    super(message);
    errorCode = reason;
  }

  /**
   * Built by the token manager when no token matches at line and column: curChar is the character
   * read there (meaningless when eofSeen), errorAfter the text read before it.
   */
  public ExpressionSyntaxException(boolean eofSeen, int lexState, int line, int column,
      String errorAfter, char curChar, int reason) {
    this(lexicalError(eofSeen, lexState, line, column, errorAfter, curChar), reason);
    this.eofSeen = eofSeen;
    this.lexState = lexState;
    this.line = line;
    this.column = column;
    this.precedingText = errorAfter != null ? errorAfter : "";
    this.character = curChar;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public boolean isEofSeen() {
    return eofSeen;
  }

  public int getLexState() {
    return lexState;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public char getCharacter() {
    return character;
  }

  public String getPrecedingText() {
    return precedingText;
  }

  /**
   * The message for a lexical error, for example: Lexical error at line 1, column 5.
   * Encountered: "#" (35), after : "ab".
   */
  protected static String lexicalError(boolean eofSeen, int lexState, int line, int column,
      String errorAfter, char curChar) {
    return "Lexical error at line " + line + ", column " + column + ".  Encountered: "
        + (eofSeen ? "<EOF> " : "\"" + escape(String.valueOf(curChar)) + "\"" + " (" + (int) curChar + "), ")
        + "after : \"" + escape(errorAfter != null ? errorAfter : "") + "\"";
  }

  /**
   * Escapes the characters that cannot stand in a string literal.
   */
  protected static String escape(String str) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      switch (ch) {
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
        if (ch < 0x20 || ch > 0x7e) {
          String s = "0000" + Integer.toString(ch, 16);
          sb.append("\\u" + s.substring(s.length() - 4));
        } else {
          sb.append(ch);
        }
      }
    }
    return sb.toString();
  }
}
