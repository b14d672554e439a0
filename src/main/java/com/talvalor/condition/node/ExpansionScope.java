package com.talvalor.condition.node;

/**
 * Node of a whole condition or of a parenthesized one (ConditionParser.parseExpansion).
 */
public class ExpansionScope extends BaseFilterException
{

    public ExpansionScope(int id)
    {
        super(id);
    }

    public ExpansionScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
