package com.talvalor.condition.node;

/**
 * Node of an arithmetic sum; the resolvers fold its operands with their operators as numbers.
 */
public class AdditiveNode extends BaseFilterException
{

    public AdditiveNode(int id)
    {
        super(id);
    }

    public AdditiveNode(ConditionParser p, int id)
    {
        super(p, id);
    }
}
