/*
 * Numbers the kinds of node that ConditionParser builds, and gives the name of each kind in
 * nodeNames.
 */
package com.talvalor.condition.node;

/**
 * Node ids that ConditionParser gives the nodes it builds, and their names (indexed by id).
 */
public interface ParserConstants
{

    /**
     * Ids run from 0 to 23 without gaps, so each id is used directly as an index into nodeNames.
     */
    int NODE_CONDITION = 0;
    int NODE_EXPANSION = 1;
    int NODE_NOT = 2;
    int NODE_LOGICAL = 3;
    int NODE_LOGICAL_OP = 4;
    int NODE_COMPARISON = 5;
    int NODE_COMPARISON_OP = 6;
    int NODE_PRIMARY = 7;
    int NODE_ADDITIVE = 8;
    int NODE_MULTIPLICATIVE = 9;
    int NODE_ADD_OP = 10;
    int NODE_MUL_OP = 11;
    int NODE_TERM = 12;
    int NODE_STRING_LITERAL = 13;
    int NODE_DATE_LITERAL = 14;
    int NODE_NULL_LITERAL = 15;
    int NODE_DECIMAL_LITERAL = 16;
    int NODE_INTEGER_LITERAL = 17;
    int NODE_PRO_ATTRIBUTE = 18;
    int NODE_ENT_ATTRIBUTE = 19;
    int NODE_CURRENT_POOL = 20;
    int NODE_CURRENT_TASK = 21;
    int NODE_CURRENT_USER = 22;
    int NODE_CURRENT_STEP = 23;

    /**
     * Holds 24 names, one per id in the same order; for example, nodeNames[NODE_ADD_OP] is AddOp
     * at index 10. A new id needs its name at the matching position.
     */
    String nodeNames[] = {
        "Condition", "Expansion", "Not", "Logical", "LogicalOp", "Comparison", "ComparisonOp", "Primary",
        "Additive", "Multiplicative", "AddOp", "MulOp", "Term", "StringLiteral", "DateLiteral", "NullLiteral",
        "DecimalLiteral", "IntegerLiteral", "ProAttribute", "EntAttribute", "CurrentPool", "CurrentTask",
        "CurrentUser", "CurrentStep"
    };
}
