/*
 * Node2 subtype that only forwards its id and optional parser to Node2.
 */
package com.talvalor.parser;

public class DateExpressionNode extends Node2
{

    public DateExpressionNode(int id)
    {
        super(id);
    }

    public DateExpressionNode(SimpleLangParser p, int id)
    {
        super(p, id);
    }
}
