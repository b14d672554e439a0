/*
 * Integer codes shared by the condition validator and evaluator. The validator stores the type
 * codes in a node's column field, and applyArithmetic matches the operator codes against an
 * operator node's value. No number appears in both groups.
 */
package com.talvalor.condition.eval;

public class OperandType {
    public static int STRING_TYPE = 1;
    public static int NUMERIC_TYPE = 2;
    public static int DATE_TYPE = 3;
    public static int CHAR_TYPE = 4;
    public static int LIST_TYPE = 5;
    public static int NULL_TYPE = 6;
    public static int ENTITY_TYPE = 7; 
    public static int PROCESS_TYPE = 8;
    public static int BOOLEAN_TYPE = 14;

    // arithmetic operators
    public static final int ADD = 9;                                                                              
    public static final int SUBTRACT = 10;                                                                        
    public static final int MULTIPLY = 11; 
    public static final int DIVIDE = 12;   
    public static final int MODULO = 13;   
}
