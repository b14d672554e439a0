/*
 * Node2 subtype whose constructors pass the id and optional parser up.
 */
package com.talvalor.parser;

public class GroupNode extends Node2
{

    public GroupNode(int id)
    {
        super(id);
    }

    public GroupNode(SimpleLangParser p, int id)
    {
        super(p, id);
    }
}
