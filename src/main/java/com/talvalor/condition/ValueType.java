/*
 * Integer codes for expression value kinds, which resolveNode compares when type-checking,
 * together with logic, arithmetic and comparison operator codes.
 */
package com.talvalor.condition;

public class ValueType {

	/**
	 * NULL marks a null literal, which relaxes type matching in comparisons.
	 */
	public static int STRING = 1;
	public static int NUMBER = 2;
	public static int DATE = 3;
	public static int BOOLEAN = 4;
	public static int NULL = 7;
	public static final int OP_UNARY = 1;
	public static final int LOGIC_AND = 1;
	public static final int LOGIC_OR = 2;
	public static final int LOGIC_NOT = 3;
	public static final int ARITH_ADD = 1;
	public static final int ARITH_SUB = 2;
	public static final int ARITH_MUL = 3;
	public static final int ARITH_DIV = 4;
	/**
	 * resolveNode tests CMP_EQ and CMP_NE by value on comparison operators.
	 */
	public static final int CMP_EQ = 1;
	public static final int CMP_NE = 2;
	public static final int CMP_LT = 3;
	public static final int CMP_GT = 4;
	public static final int CMP_LE = 5;
	public static final int CMP_GE = 6;

	public ValueType() {
	}
}
