package com.talvalor.condition.node;

/**
 * Node of the currenttask keyword token (token kind 11, ConditionParser.parseSymbolLiteral).
 */
public class SymbolScope extends BaseFilterException
{

    public SymbolScope(int id)
    {
        super(id);
    }

    public SymbolScope(ConditionParser p, int id)
    {
        super(p, id);
    }
}
