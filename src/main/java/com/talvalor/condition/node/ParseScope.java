package com.talvalor.condition.node;

/**
 * Root node of a parsed condition (ConditionParser.parse).
 */
public class ParseScope extends BaseFilterException
{

    public ParseScope(int id)
    {
        super(id);
    }

    public ParseScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
