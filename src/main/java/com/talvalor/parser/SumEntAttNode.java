/*
 * Node2 subclass with only constructors that also implements MultOperatorNode; sumEntAtt builds it
 * for kind 10 tokens.
 */
package com.talvalor.parser;

public class SumEntAttNode extends Node2 implements com.talvalor.workflow.condition.parser.MultOperatorNode {

  public SumEntAttNode(int i) {
    super(i);
  }

  public SumEntAttNode(SimpleLangParser p, int i) {
    super(p, i);
  }

}
