package com.talvalor.parser;

/**
 * Token kinds of the arithmetic expression language, as ExprTokenManager returns them, and their
 * images for error messages (indexed by kind). End of input is kind 0 (SimpleLangConstants.EOF).
 */
public interface Grammar {

  /** pro_att('NAME'): a process attribute. */
  int PRO_ATT = 5;
  /** ent_att('NAME'): an entity attribute. */
  int ENT_ATT = 6;
  /** pro_att('NAME',index): one value of a process attribute. */
  int PRO_ATT_IDX = 7;
  /** ent_att('NAME',index): one value of an entity attribute. */
  int ENT_ATT_IDX = 8;
  /** sum_pro_att('NAME'): the sum of the values of a process attribute. */
  int SUM_PRO_ATT = 9;
  /** sum_ent_att('NAME'): the sum of the values of an entity attribute. */
  int SUM_ENT_ATT = 10;
  int INTEGER = 11;
  /** A text between single quotes. */
  int STRING = 12;
  int DECIMAL = 13;
  int DIGIT = 14;
  int LETTER = 15;
  int LPAREN = 16;
  int RPAREN = 17;
  int MULT = 18;
  int DIV = 19;
  int PLUS = 20;
  int MINUS = 21;
  int OPERATOR = 22;

  /** The only lexical state. */
  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<PRO_ATT>",
    "<ENT_ATT>",
    "<PRO_ATT_IDX>",
    "<ENT_ATT_IDX>",
    "<SUM_PRO_ATT>",
    "<SUM_ENT_ATT>",
    "<INTEGER>",
    "<STRING>",
    "<DECIMAL>",
    "<DIGIT>",
    "<LETTER>",
    "\"(\"",
    "\")\"",
    "\"*\"",
    "\"/\"",
    "\"+\"",
    "\"-\"",
    "<OPERATOR>",
  };
}
