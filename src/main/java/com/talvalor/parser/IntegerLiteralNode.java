/*
 * Node2 subclass with only constructors; entAttribute builds it for kind 11 tokens.
 */
package com.talvalor.parser;

public class IntegerLiteralNode extends Node2 {

  public IntegerLiteralNode(int i) {
    super(i);
  }

  public IntegerLiteralNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
