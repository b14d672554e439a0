package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;

import desmoj.core.simulator.Experiment;
import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimProcess;
import desmoj.core.simulator.SimTime;

import java.util.Collection;
import java.util.Date;

/**
 * Base for process-start generators; gives access to the simulator's emergency-stop state and can
 * delay itself until its calendar allows.
 */
public abstract class GenericProcessSimGenerator extends SimProcess {
	private SimulatorEngine simulator;
	private Calendar calendar ;

	public GenericProcessSimGenerator(SimulatorEngine simulator, Calendar pCalendar, Model owner, String pName, boolean showInTrace) {
		super(owner,pName,showInTrace);
		this.simulator = simulator;
		this.calendar  = pCalendar ;
	}

	public void verifyCurrentTime(){
		if(calendar == null)	//no calendar 
			return;

		//desmoj experiment
		Experiment experiment = getModel().getExperiment();

		//real date
		Date fecReal = new Date(simulator.getSimDateStart().getTime()+ experiment.toTrueDate(getModel().currentTime()).getTime());

		//verificar que es fecha dentro del calendario
		if(!calendar.isValidDate(fecReal)){
			// hold() suspends this process for the gap up to the next valid date; the date is not
			// checked again after waking.
			Date nextDate = calendar.getNextValidDate(fecReal);
			//activate this event again
			SimTime nextSimTime = experiment.toSimTime((nextDate.getTime() - fecReal.getTime()), 0);
			hold(nextSimTime);			
		}
	}

	//genera nuevas tareas para el estudio de tiempos
	public static void generateNewTasks(ProcessModel model, SimProcess event, Collection<ElementInstance> col){
		for (ElementInstance pei : col) {
			// Each instance is set to status 0 before its task process is scheduled right after
			// the given event, in the same instant.
			pei.updateStatus(ElementInstance.STATUS_WAITING);
			//no desactiva el proceso de creacion de tareas para que el mismo proceso continue, esta nueva tarea no pasa por la creacion de tareas
			new TaskSimGenerator(pei,model,"Process",true).activateAfter(event);
		}
	}

	public boolean hasNoEmergencyStop(){
		return simulator.hasNoEmergencyStop();
	}

	public void setEmergencyStop(Exception e){
		simulator.setEmergencyStop(e);
	}

	public SimulatorEngine getSimulation(){
		return simulator;
	}

}
