/*
 * Node2 subclass with only constructors; additiveExpression builds it with node type 2.
 */
package com.talvalor.parser;

public class AdditiveExpressionNode extends Node2 {

  public AdditiveExpressionNode(int i) {
    super(i);
  }

  public AdditiveExpressionNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
