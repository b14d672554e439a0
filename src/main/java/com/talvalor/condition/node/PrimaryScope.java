package com.talvalor.condition.node;

/**
 * Node of one operand of a comparison (ConditionParser.parsePrimary).
 */
public class PrimaryScope extends BaseFilterException
{

    public PrimaryScope(int id)
    {
        super(id);
    }

    public PrimaryScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
