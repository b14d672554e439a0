/*
 * Parse-tree node type with no behaviour of its own; both constructors pass through to
 * BaseFilterException.
 */
package com.talvalor.condition.node;

public class ComparisonOpExpr extends BaseFilterException
{

    public ComparisonOpExpr(int id)
    {
        super(id);
    }

    public ComparisonOpExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
