/*
 * Wraps the DESMO-J queue in which task processes wait for one task node, named after the task and
 * ordered by the task's queue strategy.
 */
package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.ProcessQueue;

public class TaskSimQueue {

	private ProcessQueue<TaskSimGenerator> queue;
	private Task task;
	/**
	 * ProcessModel.init passes null here, so getElement returns null for queues built there.
	 */
	private ElementInstance element;

	public TaskSimQueue(ElementInstance elemento, Model owner, Task estado, boolean showInTrace, boolean showInReport) {
		task = estado;
		element = elemento;
		queue = new ProcessQueue<TaskSimGenerator>(owner, task.getName(),showInTrace,showInReport);
		queue.setQueueStrategy(task.getSimQueueStrategy());
	}

	public ProcessQueue<TaskSimGenerator> getQueue(){
		return queue;
	}

	public ElementInstance getElement(){
		return element;
	}

	public Task getTask(){
		return task;
	}

}
