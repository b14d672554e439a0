/*
 * Node2 subclass with only constructors; dateExpression builds it for kind 5 tokens.
 */
package com.talvalor.parser;

public class AdditiveOperatorNode extends Node2 {

  public AdditiveOperatorNode(int i) {
    super(i);
  }

  public AdditiveOperatorNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
