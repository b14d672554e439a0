package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.SimulationEngineUtil;
import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.condition.TaskPoolSearchCondition;
import com.talvalor.simulation.simulator.desmoj.util.TimeUtil;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimProcess;
import desmoj.core.simulator.SimTime;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

/**
 * One operator of a pool. It loops forever: takes the first task of its pool, works it, then wakes
 * the task. With no task it waits in the pool's idle queue.
 */
public class PoolSimOperator extends SimProcess {

	private ProcessModel model;
	private Pool pool;

	public PoolSimOperator(Pool pPool, Model owner, boolean showInTrace) {
		super(owner,pPool.getName(),showInTrace);
		model = (ProcessModel) owner;
		pool = pPool;
	}

	@Override
	public void lifeCycle() {
		SimTime tiempo; 

		while(true){
			//look for a task to serve
			TaskSimQueue cola = model.getTaskPoolQueue(pool.getId());
			// getTaskPoolQueue returns null when no queue holds a task of this pool; the operator
			// then stays passive until a TaskSimGenerator takes it from the idle queue and
			// activates it.
			if(cola == null || cola.getQueue().isEmpty()){
				//no se encontro otra tarea para ser atendida
				PoolSimQueue qp = model.getQueuePool().get(pool.getId());

				qp.getQueue().insert(this);
				passivate();
			}else{
				//se busca la primera tarea que se encuentre bajo el operador
				TaskSimGenerator obj = cola.getQueue().first(
						new TaskPoolSearchCondition(model.getSimulation(), pool.getId(), getModel(), "PoolSearchCondition", true));
				cola.getQueue().remove(obj);
				//acquire the element 
				model.getSimulation().getEngine().acquiereElement(obj.getElement(), currentTime().getTimeValue());
				// Math.abs turns a negative sampled service time into a positive one, e.g. -3
				// becomes 3, so the hold is never negative.
				tiempo = new SimTime(Math.abs(model.getTaskServiceTime(obj.getElement().getProEleId()))); 
				//simulation can not control completion of a process only with process waiting (no minimum work time)
				if(tiempo.getTimeValue() == 0 && model.getSimulation().getEngine().getOptions().mustAvoidZeroTaskWorkTime())
					tiempo = new SimTime(1);
				// Current time and work time as dates without time zone; the pool calendar uses
				// them to find when the work really ends.
				Date greenwichTimeZone = SimulatorEngine.removeTimeZone(model.getExperiment().toTrueDate(model.currentTime()).getTime());
				Date completeCalendarTime = SimulatorEngine.removeTimeZone(model.getExperiment().toTrueDate(tiempo).getTime());
				//activate task end with calendar
				SimTime tiempoRegistro = tiempo;
				try {
					Date dateActivateTask = SimulationEngineUtil.getRealTimeOfWork(pool.getCalendar(), model.getSimulation().getSimDateStart(), greenwichTimeZone, completeCalendarTime);
					// On a parse error the operator holds for the raw work time. worked() always
					// gets the raw time, while the hold uses the calendar-adjusted one.
					tiempoRegistro = model.getExperiment().toSimTime(TimeUtil.dateFormatter.format(dateActivateTask));
				} catch (ParseException e) {
					//keep the uncalendared work time
				}
				//complete 
				Collection periods = SimulationEngineUtil.getRealTimePeriods(pool.getCalendar(), model.getSimulation().getSimDateStart(), greenwichTimeZone, completeCalendarTime);
				obj.getElement().worked(tiempo.getTimeValue(), periods, getModel().getExperiment());
				hold(tiempoRegistro);

				// Once the hold is over the task is woken at once to complete, and the operator
				// looks for the next task.
				obj.activate(new SimTime(0));	//activate end task event
			}
		}
	}

	public Calendar getPoolCalendar(){
		return pool.getCalendar();
	}

}
