/*
 * Node2 subtype that passes its id and optional parser to Node2.
 */
package com.talvalor.parser;

public class TermNode extends Node2
{

    public TermNode(int id)
    {
        super(id);
    }

    public TermNode(SimpleLangParser p, int id)
    {
        super(p, id);
    }
}
