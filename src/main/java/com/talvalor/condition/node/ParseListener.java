/*
 * Gives each token kind of the condition language a number, and gives in tokenImage the text that
 * error messages show for each kind.
 */
package com.talvalor.condition.node;

/**
 * Token kinds of the condition language, as FilterTokenManager returns them, and their images
 * for error messages (indexed by kind).
 */
public interface ParseListener
{

    int EOF = 0;
    int AND = 5;
    int PRO_ATT = 6;
    int ENT_ATT = 7;
    int OR = 8;
    int NOT = 9;
    int CURRENT_POOL = 10;
    int CURRENT_TASK = 11;
    int CURRENT_USER = 12;
    int CURRENT_STEP = 13;
    int INTEGER = 14;
    int DECIMAL = 15;
    int STRING = 17;
    int DATE = 18;
    int NULL = 19;
    int IDENTIFIER = 20;
    int LE = 23;
    int LT = 24;
    int GE = 25;
    int GT = 26;
    int NE = 27;
    int EQ = 28;
    /**
     * NE and NE2 are the two spellings of inequality, != and <>, and each has its own kind.
     */
    int NE2 = 29;
    int LPAREN = 30;
    int RPAREN = 31;
    int MULT = 32;
    int DIV = 33;
    int PLUS = 34;
    int MINUS = 35;

    int DEFAULT = 0;

    /**
     * Indexed by kind, so tokenImage[EQ] is the quoted = at index 28. Indexes 1 to 4 (whitespace)
     * and 16, 21, 22 and 36 have images but no constant.
     */
    String tokenImage[] = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"and\"", "<PRO_ATT>", "<ENT_ATT>", "\"or\"", "\"not\"",
        "\"currentpool\"", "\"currenttask\"", "\"currentuser\"", "\"currentstep\"", "<INTEGER>", "<DECIMAL>", "<DIGIT>",
        "<STRING>", "<DATE>", "\"null\"", "<IDENTIFIER>", "<LETTER>", "<CHAR>", "\"<=\"", "\"<\"", "\">=\"", "\">\"",
        "\"!=\"", "\"=\"", "\"<>\"", "\"(\"", "\")\"", "\"*\"", "\"/\"", "\"+\"", "\"-\"", "<OPERATOR>"
    };
}
