package com.talvalor.condition.node;

/**
 * Node of an integer literal (token kind 15); it resolves to its Double value.
 */
public class IntScope extends BaseFilterException
{

    public IntScope(int id)
    {
        super(id);
    }

    public IntScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
