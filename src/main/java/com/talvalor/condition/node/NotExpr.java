package com.talvalor.condition.node;

/**
 * Node of "not ( condition )" (ConditionParser.parseParenthesized); it negates its condition.
 */
public class NotExpr extends BaseFilterException
{

    public NotExpr(int id)
    {
        super(id);
    }

    public NotExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
