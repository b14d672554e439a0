/*
 * Node2 subclass with only constructors; stringLiteral builds it for kind 6 tokens.
 */
package com.talvalor.parser;

public class ProAttributeNode extends Node2 {

  public ProAttributeNode(int i) {
    super(i);
  }

  public ProAttributeNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
