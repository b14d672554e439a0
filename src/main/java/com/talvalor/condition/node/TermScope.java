package com.talvalor.condition.node;

/**
 * Node of one arithmetic term: a literal, a keyword or a parenthesized condition (ConditionParser.parseTerm).
 */
public class TermScope extends BaseFilterException
{

    public TermScope(int id)
    {
        super(id);
    }

    public TermScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
