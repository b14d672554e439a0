package com.talvalor.workflow.condition.parser;

import java.util.Collection;

/**
 * Syntax error found while parsing an expression. getErrorInfo gives the message parameters: the
 * text found, its line, its column and the expected tokens.
 */
public abstract class ExpressionParseException extends Exception {

  public ExpressionParseException() {
    super();
  }

  public ExpressionParseException(String message) {
    super(message);
  }

  public abstract Collection getErrorInfo();
}
