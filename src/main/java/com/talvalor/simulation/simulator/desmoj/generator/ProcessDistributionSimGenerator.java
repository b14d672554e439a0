/*
 * Simulated process that starts exactly one new instance of a flow process per cycle and then
 * waits the process start time before the next one. The start element is activated and completed
 * at the current simulation time, and the tasks that the completion returns go to
 * generateNewTasks. An engine exception sets the emergency stop.
 */
package com.talvalor.simulation.simulator.desmoj.generator;

import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.GenericProcessSimGenerator;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimTime;

public class ProcessDistributionSimGenerator extends GenericProcessSimGenerator {

    private com.talvalor.simulation.flow.elements.Process process;

    public ProcessDistributionSimGenerator(SimulatorEngine engine, Calendar calendar, Model owner, com.talvalor.simulation.flow.elements.Process process, boolean showInTrace) {
        super(engine, calendar, owner, "Start of process: " + process.getName(), showInTrace);
        this.process = process;
    }

    @Override
    public void lifeCycle() {
        ProcessModel model = (ProcessModel) getModel();
        SimulatorEngine engine = model.getSimulation();
        while (hasNoEmergencyStop()) {
            verifyCurrentTime();
            
            ElementInstance startElement = process.createNewInstnace(getSimulation().getEngine()).getStartElement();
            try {
                getSimulation().getEngine().activateElement(startElement, currentTime().getTimeValue());
                generateNewTasks(model, this, engine.completeElement(startElement, currentTime().getTimeValue()));
            } catch (Exception e) {
                setEmergencyStop(e);
                // With no inner loop, this break leaves the while loop directly and skips the
                // hold.
                break;
            }
            // getProcessStartTime is read again each cycle, so the interval follows whatever value
            // it returns at that moment.
            hold(new SimTime(process.getProcessStartTime()));
        }
    }
}
