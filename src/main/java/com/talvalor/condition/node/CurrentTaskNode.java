package com.talvalor.condition.node;

/**
 * Node of a date literal token (token kind 18, ConditionParser.parseIdentifier).
 */
public class CurrentTaskNode extends BaseFilterException
{

    public CurrentTaskNode(int id)
    {
        super(id);
    }

    public CurrentTaskNode(ConditionParser p, int id)
    {
        super(p, id);
    }
}
