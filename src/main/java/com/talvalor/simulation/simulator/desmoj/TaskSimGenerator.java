package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.SimulationEngineUtil;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.SimulatorException;
import com.talvalor.simulation.simulator.desmoj.util.TimeUtil;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimProcess;
import desmoj.core.simulator.SimTime;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

/**
 * One task instance as a DESMO-J process. It queues itself, hands itself to an idle operator if
 * there is one, sleeps until worked, then completes the element and schedules the next tasks.
 */
public class TaskSimGenerator extends SimProcess {

	private ProcessModel model;
	private ElementInstance instance;
	private SimTime elapsedTime = null;		//time of waiting queue

	public TaskSimGenerator(ElementInstance instance, Model owner, String eventName, boolean showInTrace) {
		super(owner,eventName,showInTrace);
		model = (ProcessModel) owner;
		this.instance = instance;
	}

	@Override
	public void lifeCycle() {
		// Enqueue time, kept to compute the elapsed time after waking.
		elapsedTime = currentTime();

		//Insert the event into the queue 
		TaskSimQueue queue = model.getQueueTask(instance.getProEleId());
		// The task is queued even when an operator is free; the operator removes it from this
		// queue in its own lifeCycle.
		queue.getQueue().insert(this);
		sendTraceNote("TaskQueuelength: "+queue.getQueue().length());

		//Search a pool available for each task 
		//look for a pool queue, if its empty then place in its queue 
		PoolSimQueue pool =  model.getQueuePool().get(instance.getPool().getId());

		//Look for an operator available
		if(!pool.getQueue().isEmpty()){
			PoolSimOperator operator = pool.getQueue().first();
			//remove from the queue of the host and inject the event in the descriptor of the task  
			pool.getQueue().remove(operator);

			Date timeBase= SimulatorEngine.removeTimeZone(model.getExperiment().toTrueDate(model.currentTime()).getTime());

			//calculate the waiting time until the operator's calendar allows work
			SimTime tiempoCalendario = new SimTime(0); //first calculate time without calendar
			// If the calendar date cannot be parsed, the calendar wait stays 0 and acquisition is
			// recorded at the current time.
			try {
				Date dt = SimulationEngineUtil.getRealTimeOfWork(operator.getPoolCalendar(), model.getSimulation().getSimDateStart(), timeBase, null);
				tiempoCalendario = model.getExperiment().toSimTime(TimeUtil.dateFormatter.format(dt));
			} catch (ParseException e) {
				//not important but possible error
			}

			//acquire the element 
			model.getSimulation().getEngine().acquiereElement(instance, currentTime().getTimeValue() + tiempoCalendario.getTimeValue());

			//activar evento de realizacion de la tarea con el operador asociado 
			operator.activateAfter(this);
		}else{
			//no operator available: count the wait
			if(instance.isTask())
				instance.getTask().incAmountWaited();
		}

		//put to sleep this task until it is attended
		passivate();

		//update time of queue
		elapsedTime = new SimTime(currentTime().getTimeValue() - elapsedTime.getTimeValue());

		//task completed 
		try {
			// A completion failure sets the emergency stop instead of propagating; the stop
			// conditions then end the run.
			Collection<ElementInstance> col = model.getSimulation().completeElement(instance, currentTime().getTimeValue());
			GenericProcessSimGenerator.generateNewTasks(model, this, col);
		} catch (SimulatorException e) {
			model.getSimulation().setEmergencyStop(e);
		}

		sendTraceNote("Task was worked and completed. Next tasks activates");
	}

	public ElementInstance getElement() {
		return instance;
	}

}
