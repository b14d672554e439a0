package com.talvalor.condition.node;

/**
 * Node of a date literal written between delimiters; it resolves to a date in the environment format.
 */
public class DateLiteralExpr extends BaseFilterException
{

    public DateLiteralExpr(int id)
    {
        super(id);
    }

    public DateLiteralExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
