package com.talvalor.condition.node;

/**
 * Node of a primary optionally compared with another (ConditionParser.parseSuffixed).
 */
public class CompareExpr extends BaseFilterException
{

    public CompareExpr(int id)
    {
        super(id);
    }

    public CompareExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
