/*
 * Checks that a template token list holds only escape, variable, variable-with-property and text
 * tokens up to its end, without building anything. Each parse method checks its kind, advances and
 * calls parseToken, which dispatches on the next kind, so the recursion goes one level deeper per
 * token. Any other kind stops the chain, and parse then requires the ENDED sentinel. Failures
 * reach the caller wrapped in CommandException.
 */
package biz.lanrevik.apia.framework.command.gramma.variable;

import biz.lanrevik.apia.framework.command.exception.CommandException;

import java.util.LinkedList;

public class Parser {

  private LinkedList<Token> tokens;
  private Token currentToken;

  /**
   * Comments are not skipped here; an empty queue switches to the shared ENDED_TOKEN.
   */
  private void advance() {
    this.tokens.pop();

    if (this.tokens.isEmpty()) {
      this.currentToken = Token.ENDED_TOKEN;
    } else {
      this.currentToken = this.tokens.getFirst();
    }
  }

  private void parseVariable()
      throws Parser.ParserException {
    if (this.currentToken.token != Token.TOKEN_VARIABLE) {
      throw new Parser.ParserException(
          "Variable expected, but found " + this.currentToken);
    }

    advance();

    parseToken();
  }

  private void parseVariableProperty()
      throws Parser.ParserException {
    if (this.currentToken.token != Token.TOKEN_VARIABLE_PRP) {
      throw new Parser.ParserException(
          "Variable with property expected, but found " + this.currentToken);
    }

    advance();

    parseToken();
  }

  private void parseEscape()
      throws Parser.ParserException {
    if (this.currentToken.token != Token.TOKEN_ESCAPE) {
      throw new Parser.ParserException(
          "Escape text expected, but found " + this.currentToken);
    }

    advance();

    parseToken();
  }

  private void parseText()
      throws Parser.ParserException {
    if (this.currentToken.token != Token.TOKEN_TEXT) {
      throw new Parser.ParserException(
          "Text expected, but found " + this.currentToken);
    }
    advance();

    parseToken();
  }

  /**
   * Returns without consuming when the current kind is none of the four, the end sentinel
   * included.
   */
  private void parseToken()
      throws Parser.ParserException {
    if (this.currentToken.token == Token.TOKEN_ESCAPE) {
      parseEscape();
    } else if (this.currentToken.token == Token.TOKEN_VARIABLE) {
      parseVariable();
    } else if (this.currentToken.token == Token.TOKEN_VARIABLE_PRP) {
      parseVariableProperty();
    } else if (this.currentToken.token == Token.TOKEN_TEXT) {
      parseText();
    }
  }

  /**
   * Works on a copy so the caller's list stays intact; the list must hold at least one token,
   * since getFirst runs before any check.
   */
  public void parse(LinkedList<Token> tokens)
      throws CommandException {
    this.tokens = ((LinkedList) tokens.clone());
    this.currentToken = this.tokens.getFirst();

    try {
      parseToken();

      if (this.currentToken.token != Token.TOKEN_ENDED) {
        throw new Parser.ParserException(
            "Unexpected symbol " + this.currentToken + " found but expected " +
                Token.ENDED_TOKEN + " token");
      }
    } catch (Parser.ParserException ie) {
      throw new CommandException(ie);
    }
  }

  public static class ParserException extends Exception {
    private static final long serialVersionUID = 9041815975296505739L;

    public ParserException(String message) {
      super(message);
    }
  }
}
