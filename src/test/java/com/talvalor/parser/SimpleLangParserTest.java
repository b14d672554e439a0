/*
 * Parses short expressions with SimpleLangParser and checks the shape of the tree it builds. The
 * root's first child is an expression node whose first child is the additive chain, in which
 * operands and operators alternate as children. The leaf helper follows single-child nodes down to
 * the node that carries the text. Two kinds of bad input are told apart by the exception type they
 * raise.
 */
package com.talvalor.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.talvalor.condition.eval.OperandType;
import com.talvalor.workflow.condition.parser.ExpressionParseException;
import com.talvalor.workflow.condition.parser.MultOperatorNode;

class SimpleLangParserTest {

	/**
	 * Reads the whole expression from a reader and returns the root, which sum and leaf then take
	 * apart.
	 */
	private static Node2 parse(String expression) throws ParseException2 {
		return new SimpleLangParser(new StringReader(expression)).parse();
	}

	/** The additive chain under the root and its expression node. */
	private static Node2 sum(Node2 root) {
		Node2 expression = (Node2) root.getChild(0);
		assertInstanceOf(ExpressionNode.class, expression);
		Node2 sum = (Node2) expression.getChild(0);
		assertInstanceOf(AdditiveExpressionNode.class, sum);
		return sum;
	}

	/**
	 * Descends while a node has exactly one child, stopping at the first node with none or
	 * several; a node that is already like that is returned as it is.
	 */
	private static Node2 leaf(Node2 n) {
		while (n.getChildCount() == 1) {
			n = (Node2) n.getChild(0);
		}
		return n;
	}

	@Test
	void sumOfAttributeAndProduct() throws Exception {
		Node2 sum = sum(parse("pro_att('x') + 2 * 3"));
		// Three children, with the operator node at index 1; the product 2 * 3 stays one child of
		// its own rather than being spread into the sum.
		assertEquals(3, sum.getChildCount());
		Node2 attribute = leaf((Node2) sum.getChild(0));
		assertEquals("pro_att('x')", attribute.getText());
		// The column of the attribute's leaf holds an operand type, not a character position.
		assertEquals(OperandType.DATE_TYPE, attribute.getColumn());
		assertEquals(OperandType.ADD, ((Node2) sum.getChild(1)).getValue());
		Node2 product = (Node2) sum.getChild(2);
		assertInstanceOf(MultExpressionNode.class, product);
		assertEquals(3, product.getChildCount());
		assertEquals(OperandType.MULTIPLY, ((Node2) product.getChild(1)).getValue());
		assertEquals("3", leaf((Node2) product.getChild(2)).getText());
	}

	@Test
	void sumOfEntityAttribute() throws Exception {
		Node2 sum = sum(parse("sum_ent_att('a') - 1.5"));
		// The left operand's single-child chain ends at a MultOperatorNode of the workflow
		// condition parser package.
		assertInstanceOf(MultOperatorNode.class, leaf((Node2) sum.getChild(0)));
		assertEquals(OperandType.SUBTRACT, ((Node2) sum.getChild(1)).getValue());
		assertEquals("1.5", leaf((Node2) sum.getChild(2)).getText());
	}

	@Test
	void missingOperandIsRejected() {
		ExpressionParseException e = assertThrows(ExpressionParseException.class, () -> parse("1 +"));
		// text found, line, column, expected tokens
		assertEquals("<EOF>", e.getErrorInfo().iterator().next());
	}

	@Test
	void unknownCharacterIsASyntaxError() {
		ExpressionSyntaxException e = assertThrows(ExpressionSyntaxException.class, () -> parse("1 + x"));
		assertEquals(1, e.getLine());
	}
}
