/*
 * Parse-tree node whose text resolveNode replaces with the current step and whose SQL it replaces
 * with <<CURRSTEP>>.
 */
package com.talvalor.condition.node;

public class CurrentStepExpr extends BaseFilterException
{

    public CurrentStepExpr(int id)
    {
        super(id);
    }

    public CurrentStepExpr(ConditionParser p, int id)
    {
        super(p, id);
    }
}
