/*
 * Node2 subtype whose two constructors forward the id and optional parser.
 */
package com.talvalor.parser;

public class RootNode extends Node2
{

    public RootNode(int id)
    {
        super(id);
    }

    public RootNode(SimpleLangParser p, int id)
    {
        super(p, id);
    }
}
