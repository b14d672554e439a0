/*
 * Evaluates a boolean condition tree against an entity and process by checking its fields in a
 * fixed order. A nonzero negation inverts the left condition, a nonzero compareOp compares two
 * arithmetic operands through LiteralValue.compareValue, and a nonzero logicalOp combines the left
 * and right conditions. With none of these set, the node passes through its left condition, or is
 * false without one. Children are cast to ConditionExpression or ArithmeticOperation according to
 * that role.
 */
package com.talvalor.expression;

import com.talvalor.workflow.model.expression.Expression;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

public class ConditionExpression extends Expression {
	private Expression  left;
	private Expression  right;
	private int logicalOp;
	private	int	compareOp;
	private	int	negation;

	public boolean evaluate(DBConnection con, Integer entityId, Integer processId) throws DAOException {
		boolean l, r;


		// Negation takes precedence over every other field; only left is read.
		if (negation != 0){
			l = ((ConditionExpression) left).evaluate(con, entityId, processId);
			return !l;
		} else if (compareOp != 0){
			LiteralValue l1, l2;

			l1 = ((ArithmeticOperation) left).evaluate(con, entityId, processId);
			l2 = ((ArithmeticOperation) right).evaluate(con, entityId, processId);
			Log.debug("LIT1 "+l1.toString());
			Log.debug("LIT2 "+l2.toString());

			// Values that compareValue cannot compare make the condition false; a string on the
			// left that fails to parse against a date on the right returns -2, which counts as
			// LESS, LESS_EQUAL and NOT_EQUAL.
			try {
				switch (compareOp){
					case EQUAL:
						return l1.compareValue(l2) == 0 ? true : false;
					case NOT_EQUAL:
						return l1.compareValue(l2) != 0 ? true : false;
					case GREATER:
						return l1.compareValue(l2) > 0 ? true : false;
					case LESS:
						return l1.compareValue(l2) < 0 ? true : false;
					case GREATER_EQUAL:
						return l1.compareValue(l2) >= 0 ? true : false;
					case LESS_EQUAL:
						return l1.compareValue(l2) <= 0 ? true : false;
				}
			} catch (ClassCastException castCEx) {
				return false;
			}

		}
		// A compareOp that matches no case falls through to here. OR and AND skip the right side
		// when the left decides the result, while XOR always evaluates both.
		if (logicalOp != 0){
			switch (logicalOp) {
				case LOGIC_OR:
					l = ((ConditionExpression) left).evaluate(con, entityId, processId);

					return l || ((ConditionExpression) right).evaluate(con, entityId, processId);
				case LOGIC_AND:
					l = ((ConditionExpression) left).evaluate(con, entityId, processId);

					return l && ((ConditionExpression) right).evaluate(con, entityId, processId);
				case LOGIC_XOR:
					l = ((ConditionExpression) left).evaluate(con, entityId, processId);
					r = ((ConditionExpression) right).evaluate(con, entityId, processId);

					return l ^ r;
			}
		}

		if (left != null)
			return ((ConditionExpression) left).evaluate(con, entityId, processId);
		else
			return false;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public int getLogicalOp() {
		return logicalOp;
	}

	public int getCompareOp() {
		return compareOp;
	}

	public int getNegation() {
		return negation;
	}

	public void setLeft(Expression arg_left) {
		left = arg_left;
	}

	public void setRight(Expression arg_right) {
		right = arg_right;
	}

	public void setLogicalOp(int arg_logicalOp) {
		logicalOp = arg_logicalOp;
	}

	public void setCompareOp(int arg_compareOp) {
		compareOp = arg_compareOp;
	}

	public void setNegation(int arg_negation) {
		negation = arg_negation;
	}

}
