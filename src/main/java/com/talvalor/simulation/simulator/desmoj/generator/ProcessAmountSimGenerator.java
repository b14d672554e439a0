/*
 * Simulated process that keeps the created instances of one flow process topped up to the
 * process's generator amount. Each cycle it compares getTotalCreatedAmount with getGeneratorAmount
 * and starts the missing instances. Each start element is activated and completed at the current
 * simulation time, and the result is passed to generateNewTasks. The process then holds for the
 * process start time. An engine exception sets the emergency stop, which ends the outer loop.
 */
package com.talvalor.simulation.simulator.desmoj.generator;

import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.GenericProcessSimGenerator;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimTime;

public class ProcessAmountSimGenerator extends GenericProcessSimGenerator {

    private com.talvalor.simulation.flow.elements.Process process;

    public ProcessAmountSimGenerator(SimulatorEngine engine, Calendar calendar, Model owner, com.talvalor.simulation.flow.elements.Process process, boolean showInTrace) {
        super(engine, calendar, owner, "Start of process: " + process.getName(), showInTrace);
        this.process = process;
    }

    @Override
    public void lifeCycle() {
        ProcessModel model = (ProcessModel) getModel();
        SimulatorEngine engine = model.getSimulation();
        while (hasNoEmergencyStop()) {
            verifyCurrentTime();

            // Example: a generator amount of 5 with 3 already created starts two instances this
            // cycle. At 5 or more, none are started.
            int remaningAmount = process.getTotalCreatedAmount();
            if (remaningAmount < process.getGeneratorAmount()) {
                for (int i = 0; i < process.getGeneratorAmount() - remaningAmount; i++) {
                    ElementInstance startElement = process.createNewInstnace(getSimulation().getEngine()).getStartElement();
                    try {
                        getSimulation().getEngine().activateElement(startElement, currentTime().getTimeValue());
                        generateNewTasks(model, this, engine.completeElement(startElement, currentTime().getTimeValue()));
                    } catch (Exception e) {
                        setEmergencyStop(e);
                        // This leaves only the for loop, so the hold below still runs once before
                        // the while condition sees the stop.
                        break;
                    }
                }
            }
            hold(new SimTime(process.getProcessStartTime()));
        }
    }
}
