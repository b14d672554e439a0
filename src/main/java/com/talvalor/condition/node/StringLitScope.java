package com.talvalor.condition.node;

/**
 * Node of a quoted string literal (token kind 17); its name and value hold the lowercased text.
 */
public class StringLitScope extends BaseFilterException
{

    public StringLitScope(int id)
    {
        super(id);
    }

    public StringLitScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
