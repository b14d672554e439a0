package com.talvalor.condition.node;

/**
 * Node of a decimal number literal (token kind 14); its value is the Double read.
 */
public class DoubleScope extends BaseFilterException
{

    public DoubleScope(int id)
    {
        super(id);
    }

    public DoubleScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
