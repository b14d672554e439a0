/*
 * Holds one shell token: a kind code and the matched text, both public and changed in place by the
 * Tokenizer.
 */
package biz.lanrevik.apia.framework.command.gramma.shell;

public class Token {
  public static final int TOKEN_COMMENT = -2;
  /**
   * Tokenizer.tokenize turns this code and TOKEN_COMMAND_COMPONENT into TOKEN_COMMAND through
   * normalizeToken.
   */
  public static final int TOKEN_COMMAND_LOWER = -1;
  public static final int TOKEN_COMMAND = 1;
  public static final int TOKEN_PARAMETER = 2;
  public static final int TOKEN_PROPERTY = 3;
  public static final int TOKEN_OPEN_BRACKET = 4;
  public static final int TOKEN_CLOSE_BRACKET = 5;
  public static final int TOKEN_COMMAND_COMPONENT = 6;
  public static final int TOKEN_EXECUTE = 99;
  /**
   * Shared end-of-input marker that the Parser switches to once its queue is empty.
   */
  public static final Token EXECUTE_TOKEN = new Token(TOKEN_EXECUTE, "");
  public int token;
  public String sequence;

  public Token(int type, String sequence) {
    this.token = type;
    this.sequence = sequence;
  }

  @Override
  public String toString() {
    // Names the kind rather than the text for error messages; all three command codes read
    // 'command'.
    switch (token) {
      case Token.TOKEN_COMMAND_LOWER:
      case Token.TOKEN_COMMAND:
      case Token.TOKEN_COMMAND_COMPONENT:
        return "command";
      case Token.TOKEN_PARAMETER:
        return "parameter";
      case Token.TOKEN_PROPERTY:
        return "property";
      case Token.TOKEN_OPEN_BRACKET:
        return "open bracket";
      case Token.TOKEN_CLOSE_BRACKET:
        return "close bracket";
      case Token.TOKEN_EXECUTE:
        return "execute";
      default:
        return "n/a";
    }
  }
}
