/*
 * Abstract base of workflow expression nodes, each holding a link to its parent, plus int operator
 * codes grouped by kind.
 */
package com.talvalor.workflow.model.expression;

public abstract class Expression {
	/**
	 * Codes restart at 1 in each group (logic, arithmetic, comparison), so LOGIC_AND, NEGATE, ADD
	 * and EQUAL all equal 1.
	 */
	public static final int LOGIC_AND = 1;
	public static final int NEGATE = 1;
	public static final int LOGIC_OR = 2;
	public static final int LOGIC_XOR = 3;
	public static final int ADD = 1;
	public static final int SUBTRACT = 2;
	public static final int MULTIPLY = 3;
	public static final int DIVIDE = 4;
	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int GREATER = 3;
	public static final int LESS = 4;
	public static final int GREATER_EQUAL = 5;
	public static final int LESS_EQUAL = 6;

	private Expression 	parent;

	public Expression getParent() {
		return parent;
	}

	public void setParent(Expression arg_parent) {
		parent = arg_parent;
	}

}
