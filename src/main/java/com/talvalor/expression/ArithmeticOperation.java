/*
 * Represents a binary arithmetic node whose children, evaluated left then right, are arithmetic
 * nodes down to LiteralValue leaves, which extend this class. The operator code picks which
 * LiteralValue method combines them; those methods change and return the left result, so the node
 * yields the left literal object itself.
 */
package com.talvalor.expression;

import com.talvalor.workflow.model.expression.Expression;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class ArithmeticOperation extends Expression {

	private ArithmeticOperation 	left;
	private ArithmeticOperation  	right;
	private int 									operator;

	public LiteralValue evaluate(DBConnection con, Integer entityId, Integer processId) throws DAOException {
		LiteralValue l = left.evaluate(con, entityId, processId);
		LiteralValue r = right.evaluate(con, entityId, processId);

		switch (operator){
			case ADD:
				return l.add(r);
			case SUBTRACT:
				return l.subtract(r);
			case MULTIPLY:
				return l.multiply(r);
			case DIVIDE:
				return l.divide(r);
		}
		// Reached for an operator code outside the four cases, giving null.
		return null;
	}

	public ArithmeticOperation getLeft() {
		return left;
	}

	public ArithmeticOperation getRight() {
		return right;
	}

	public int getOperator() {
		return operator;
	}

	public void setLeft(ArithmeticOperation arg_left) {
		left = arg_left;
	}

	public void setRight(ArithmeticOperation arg_right) {
		right = arg_right;
	}

	public void setOperator(int arg_operator) {
		operator = arg_operator;
	}

}
