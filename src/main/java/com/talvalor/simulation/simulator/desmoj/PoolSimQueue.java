/*
 * Holds the idle operators of one pool; a PoolSimOperator inserts itself here when no task for its
 * pool is waiting.
 */
package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.simulator.desmoj.queue.UnlimitedQueue;

import desmoj.core.simulator.ProcessQueue;

public class PoolSimQueue {

	private ProcessQueue<PoolSimOperator> queue;
	private Pool pool;

	public PoolSimQueue(ProcessModel model, Pool pPool, boolean showInTrace, boolean showInReport) {
		// A user count of -1 selects UnlimitedQueue; any other count gets a plain ProcessQueue
		// named after the pool.
		pool = pPool;
		//-1: unlimited users
		if(pool.getUsers() == -1)
			queue = new UnlimitedQueue<PoolSimOperator>(pool, model, showInTrace, showInReport);
		else	
			queue = new ProcessQueue<PoolSimOperator>(model, pool.getName(),showInTrace,showInReport);
		// Either queue type is ordered by the pool's own strategy.
		queue.setQueueStrategy(pPool.getSimQueueStrategy());
	}

	public ProcessQueue<PoolSimOperator> getQueue(){
		return queue;
	}

	public Pool getPool(){
		return pool;
	}

}
