package com.talvalor.condition.node;

/**
 * Node of a chain of operands joined by and/or (ConditionParser.parseConcatenation).
 */
public class ConcatScope extends BaseFilterException
{

    public ConcatScope(int id)
    {
        super(id);
    }

    public ConcatScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
