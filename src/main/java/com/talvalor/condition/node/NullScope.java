package com.talvalor.condition.node;

/**
 * Node of a process attribute reference (token kind 6); its text holds the quoted attribute name.
 */
public class NullScope extends BaseFilterException
{

    public NullScope(int id)
    {
        super(id);
    }

    public NullScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
