package com.talvalor.condition.node;

/**
 * Node of the currentuser keyword token (token kind 12, ConditionParser.parseLabel).
 */
public class CurrentTaskExpr extends BaseFilterException
{

    public CurrentTaskExpr(int id)
    {
        super(id);
    }

    public CurrentTaskExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
