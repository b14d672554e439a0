/*
 * Node2 subclass with only constructors; multExpression builds it with node type 3.
 */
package com.talvalor.parser;

public class MultExpressionNode extends Node2 {

  public MultExpressionNode(int i) {
    super(i);
  }

  public MultExpressionNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
