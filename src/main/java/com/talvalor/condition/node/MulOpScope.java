package com.talvalor.condition.node;

/**
 * Node of a chain of terms joined by * or / (ConditionParser.parseMultiplicative).
 */
public class MulOpScope extends BaseFilterException
{

    public MulOpScope(int id)
    {
        super(id);
    }

    public MulOpScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
