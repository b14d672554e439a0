/*
 * Node2 subtype adding nothing beyond constructors that forward to Node2.
 */
package com.talvalor.parser;

public class ListNode extends Node2
{

    public ListNode(int id)
    {
        super(id);
    }

    public ListNode(SimpleLangParser p, int id)
    {
        super(p, id);
    }
}
