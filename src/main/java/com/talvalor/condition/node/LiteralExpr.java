/*
 * Parse-tree node type with no behaviour of its own; constructors pass through to
 * BaseFilterException.
 */
package com.talvalor.condition.node;

public class LiteralExpr extends BaseFilterException
{

    public LiteralExpr(int id)
    {
        super(id);
    }

    public LiteralExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
