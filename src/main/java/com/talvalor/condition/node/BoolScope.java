package com.talvalor.condition.node;

/**
 * Node of an entity attribute reference (token kind 7); its text holds the quoted attribute name.
 */
public class BoolScope extends BaseFilterException
{

    public BoolScope(int id)
    {
        super(id);
    }

    public BoolScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
