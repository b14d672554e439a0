package com.talvalor.condition.node;

/**
 * Node of a multiplicative operator, * or / (ConditionParser.parseMulOp); its operator code is 3 or 4.
 */
public class ComparisonScope extends BaseFilterException
{

    public ComparisonScope(int id)
    {
        super(id);
    }

    public ComparisonScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
