/*
 * Node2 subclass with only constructors; expression wraps each parsed expression in it.
 */
package com.talvalor.parser;

public class ExpressionNode extends Node2 {

  public ExpressionNode(int i) {
    super(i);
  }

  public ExpressionNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
