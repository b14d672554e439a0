package com.talvalor.condition.node;

/**
 * Node of a logical operator, and or or (ConditionParser.parseOperator); its operator code is 1 or 2.
 */
public class OperatorScope extends BaseFilterException
{

    public OperatorScope(int id)
    {
        super(id);
    }

    public OperatorScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
