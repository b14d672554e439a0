/*
 * Holds one template token: a kind code and its text, with ENDED_TOKEN as the shared end marker.
 */
package biz.lanrevik.apia.framework.command.gramma.variable;

public class Token {
  public static final int TOKEN_ESCAPE = -1;
  public static final int TOKEN_VARIABLE = 0;
  public static final int TOKEN_VARIABLE_PRP = 1;
  public static final int TOKEN_TEXT = 2;
  public static final int TOKEN_ENDED = 99;
  public static final Token ENDED_TOKEN = new Token(TOKEN_ENDED, "");
  public int token;
  public String sequence;

  public Token(int type, String sequence) {
    this.token = type;
    this.sequence = sequence;
  }

  @Override
  public String toString() {
    // Used in the Parser's error messages.
    switch (token) {
      case Token.TOKEN_ESCAPE:
        return "escape";
      case Token.TOKEN_VARIABLE:
        return "variable";
      case Token.TOKEN_TEXT:
        return "text";
      default:
        return "n/a";
    }
  }

  /**
   * True for both the plain and the bracketed variable codes.
   */
  public boolean isVariable() {
    return ((this.token == Token.TOKEN_VARIABLE) ||
        (this.token == Token.TOKEN_VARIABLE_PRP));
  }
}
