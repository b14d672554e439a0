package com.talvalor.workflow.condition.parser;

/**
 * Marks the expression node of a sum over all values of an entity attribute; the evaluator adds
 * the values of the entity attribute it names.
 */
public interface MultOperatorNode extends ExpressionNode {
}
