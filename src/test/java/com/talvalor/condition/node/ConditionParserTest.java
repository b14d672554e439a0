/*
 * Parses condition strings with ConditionParser and checks the shape of the tree it builds. A
 * parsed condition is a root scope over an expansion over an and/or chain, whose children
 * alternate operand, operator, operand. Comparison operands sit below chains of single-child
 * nodes, which leaf skips. Two tests pin the error types: a ParameterException for input that ends
 * too early and a LexicalError for an unknown character.
 */
package com.talvalor.condition.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.talvalor.condition.ValueType;

class ConditionParserTest {

	/**
	 * Reads the whole condition from a StringReader and returns the root node of the tree.
	 */
	private static BaseFilterException parse(String condition) throws ParameterException {
		return new ConditionParser(new StringReader(condition)).parse();
	}

	/** Root, expansion and the and/or chain of a condition. */
	private static BaseFilterException chain(BaseFilterException root) {
		assertInstanceOf(ParseScope.class, root);
		BaseFilterException expansion = root.getChild(0);
		assertInstanceOf(ExpansionScope.class, expansion);
		BaseFilterException chain = expansion.getChild(0);
		assertInstanceOf(ConcatScope.class, chain);
		return chain;
	}

	/** Descends through the single-child nodes down to the first node with several or none. */
	private static BaseFilterException leaf(BaseFilterException n) {
		// Stops at the first node with no child or with two or more, so it returns a literal or an
		// operator node.
		while (n.getChildCount() == 1) {
			n = n.getChild(0);
		}
		return n;
	}

	@Test
	void comparisonsJoinedByAnd() throws Exception {
		BaseFilterException chain = chain(parse("pro_att('x') = 3 and ent_att('y') > 'abc'"));
		// Three children: the left comparison, the and operator, and the right comparison.
		assertEquals(3, chain.getChildCount());
		BaseFilterException left = chain.getChild(0);
		assertInstanceOf(CompareExpr.class, left);
		assertInstanceOf(NullScope.class, leaf(left.getChild(0)));
		assertEquals("pro_att('x')", leaf(left.getChild(0)).getText());
		assertEquals(ValueType.CMP_EQ, left.getChild(1).getOperator());
		BaseFilterException three = leaf(left.getChild(2));
		assertInstanceOf(DoubleScope.class, three);
		// The number literal 3 is read as a Double.
		assertEquals(Double.valueOf(3), three.getValue());
		assertEquals(ValueType.LOGIC_AND, chain.getChild(1).getOperator());
		BaseFilterException right = chain.getChild(2);
		assertInstanceOf(BoolScope.class, leaf(right.getChild(0)));
		BaseFilterException abc = leaf(right.getChild(2));
		assertInstanceOf(StringLitScope.class, abc);
		assertEquals(ValueType.STRING, abc.getValueType());
	}

	@Test
	void notAndArithmetic() throws Exception {
		BaseFilterException chain = chain(parse("not (pro_att('a') + 2 * 3 <= 7) or currentpool = 'p'"));
		assertEquals(3, chain.getChildCount());
		BaseFilterException not = chain.getChild(0);
		// Walks down the single-child wrappers above the not expression until it reaches NotExpr.
		while (!(not instanceof NotExpr) && not.getChildCount() == 1) {
			not = not.getChild(0);
		}
		assertInstanceOf(NotExpr.class, not);
		assertInstanceOf(ExpansionScope.class, not.getChild(0));
		// Under not, the parenthesis gives an expansion over a chain whose only child is the
		// comparison.
		BaseFilterException inner = not.getChild(0).getChild(0).getChild(0);
		assertInstanceOf(CompareExpr.class, inner);
		BaseFilterException sum = leaf(inner.getChild(0));
		// The left side of <= is an addition node with children 'a', +, and the product, so 2 * 3
		// binds tighter than +.
		assertInstanceOf(MultiplicativeNode.class, sum);
		assertEquals(3, sum.getChildCount());
		assertEquals(ValueType.ARITH_ADD, sum.getChild(1).getOperator());
		BaseFilterException product = sum.getChild(2);
		assertInstanceOf(MulOpScope.class, product);
		assertEquals(ValueType.ARITH_MUL, product.getChild(1).getOperator());
		assertEquals(ValueType.LOGIC_OR, chain.getChild(1).getOperator());
		assertInstanceOf(CharScope.class, leaf(chain.getChild(2).getChild(0)));
	}

	@Test
	void incompleteComparisonIsRejected() {
		ParameterException e = assertThrows(ParameterException.class, () -> parse("pro_att('x') = "));
		// text found, line, column, expected tokens
		assertEquals("<EOF>", e.getParameters().iterator().next());
		assertTrue(e.getMessage().contains("<PRO_ATT>"));
	}

	@Test
	void unknownCharacterIsALexicalError() {
		LexicalError e = assertThrows(LexicalError.class, () -> parse("pro_att('x') # 1"));
		assertEquals('#', e.getCurrentChar());
		assertEquals(1, e.getErrorLine());
		assertEquals(14, e.getErrorColumn());
	}
}
