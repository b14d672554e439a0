/*
 * Parse-tree node type with no behaviour of its own; both constructors only forward the id, and
 * the parser when given, to Node2.
 */
package com.talvalor.parser;

public class ASTProduct extends Node2 {
  public ASTProduct(int id) {
    super(id);
  }

  public ASTProduct(SimpleLangParser p, int id) {
    super(p, id);
  }
}
