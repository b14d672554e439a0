package com.talvalor.condition.node;

/**
 * Node of a chain of arithmetic operands joined by + or - (ConditionParser.parseAdditive).
 */
public class MultiplicativeNode extends BaseFilterException
{

    public MultiplicativeNode(int id)
    {
        super(id);
    }

    public MultiplicativeNode(ConditionParser p, int id)
    {
        super(p, id);
    }
}
