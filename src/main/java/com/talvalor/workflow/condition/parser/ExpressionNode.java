package com.talvalor.workflow.condition.parser;

import com.talvalor.parser.TreeNode;

/**
 * Node of the tree that SimpleLangParser builds for an arithmetic expression: besides its place in
 * the tree it carries the text read, an int code (the column, used for the operand type), an int
 * value (the operator code) and a payload (the value computed for it).
 */
public interface ExpressionNode extends TreeNode {

  String getText();

  void setText(String text);

  int getColumn();

  void setColumn(int column);

  int getValue();

  void setValue(int value);

  Object getPayload();

  void setPayload(Object payload);
}
