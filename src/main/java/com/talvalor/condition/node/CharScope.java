package com.talvalor.condition.node;

/**
 * Node of the currentpool keyword (token kind 10); it resolves to the current pool.
 */
public class CharScope extends BaseFilterException
{

    public CharScope(int id)
    {
        super(id);
    }

    public CharScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
