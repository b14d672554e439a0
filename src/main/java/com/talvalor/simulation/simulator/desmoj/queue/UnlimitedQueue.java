/*
 * Process queue for a pool that never reports itself empty. Whenever a lookup finds no suitable
 * process, it creates a PoolSimOperator for the pool, activates it at time 0.0, stores it through
 * the parent insert and returns it. The public insert, insertAfter and insertBefore accept and
 * discard their argument, so the stored processes come only from these operators.
 */
package com.talvalor.simulation.simulator.desmoj.queue;

import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.simulator.desmoj.PoolSimOperator;

import desmoj.core.simulator.Condition;
import desmoj.core.simulator.Model;
import desmoj.core.simulator.ProcessQueue;
import desmoj.core.simulator.SimProcess;
import desmoj.core.simulator.SimTime;

public class UnlimitedQueue<P extends SimProcess> extends ProcessQueue<P> {

    private Pool pool;

    public UnlimitedQueue(Pool pool, Model owner, boolean showInReport, boolean showInTrace) {
        super(owner, pool.getName(), showInReport, showInTrace);
        this.pool = pool;
    }
    
    private SimProcess createPoolOperator() {
        PoolSimOperator operator = new PoolSimOperator(pool, currentModel(), true);
        operator.activate(new SimTime(0.0));
        // super.insert is used because this class's insert discards its argument, and the operator
        // would otherwise never be stored.
        super.insert((P) operator);
        return operator;
    }
    
    @Override
    public boolean isEmpty() {
        // Always false, so callers that test for emptiness before taking a process go on to
        // first(), which creates an operator when needed.
        return false;
    }
    
    @Override
    public P first() {
        if(super.isEmpty()) {
            createPoolOperator();
        }
        return super.first();
    }
    
    @Override
    public P first(Condition condition) {
        // If no queued process meets the condition, a new operator is created and returned without
        // the condition being tested against it.
        P p = super.first(condition);
        if(p == null) {
            p = (P)createPoolOperator();
        }
        return p;
    }
    
    @Override
    public P last(Condition condition){
        // Unlike first(condition), this adds an operator only when the queue is empty, so a
        // non-empty queue with no match returns whatever super.last gives.
        if(super.isEmpty()) {
            createPoolOperator();
        }
        return super.last(condition);
    }
    
    @Override
    public boolean insert(P element) {
        //Insertion is ignored; operators are created on demand for the pool
        return true;
    }
    
    public boolean insertAfter(P procToInsert, P proc) {
        //Insertion is ignored; operators are created on demand for the pool
        return true;
    }
    
    public boolean insertBefore(P procToInsert, P proc) {
        //Insertion is ignored; operators are created on demand for the pool
        return true;
    }
}
