/*
 * Node type numbers from 0 to 15, each paired with a display name in nodeNames at the same index,
 * which Node2.toString reads; SimpleLangParser implements this interface and so inherits these
 * members.
 */
package com.talvalor.parser;

public interface SimpleLangConstants {

  int EOF = 0;

  int ExpressionKind = 1;
  int AdditiveExpressionKind = 2;
  int MultExpressionKind = 3;
  int AdditiveOperatorKind = 4;
  int MultOperatorKind = 5;
  int UnaryExpressionKind = 6;
  int StringLiteralKind = 7;
  int IntegerLiteralKind = 8;
  int NumberKind = 9;
  int ProAttributeKind = 10;
  int EntAttributeKind = 11;
  int ProAttributeIdxKind = 12;
  int EntAttributeIdxKind = 13;
  int SumEntAttKind = 14;
  int SumProAttKind = 15;

  /**
   * Order must match the numbers above, so nodeNames[ExpressionKind] is "Expression"; index 0 is
   * the one without a named node constant.
   */
  String[] nodeNames = {
    "SimpleLang",
    "Expression",
    "AdditiveExpression",
    "MultExpression",
    "AdditiveOperator",
    "MultOperator",
    "UnaryExpression",
    "StringLiteral",
    "IntegerLiteral",
    "Number",
    "ProAttribute",
    "EntAttribute",
    "ProAttributeIdx",
    "EntAttributeIdx",
    "SumEntAtt",
    "SumProAtt"
  };
}
