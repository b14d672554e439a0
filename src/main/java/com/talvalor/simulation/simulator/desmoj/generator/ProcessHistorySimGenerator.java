/*
 * Simulated process that replays recorded arrivals from the process's History. Each cycle it takes
 * the next Sample, starts as many process instances as the sample's amount, then holds for the
 * sample's wait time. Because History wraps back to its first sample, the replay repeats until an
 * engine exception sets the emergency stop or the history is empty.
 */
package com.talvalor.simulation.simulator.desmoj.generator;

import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.GenericProcessSimGenerator;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;
import com.talvalor.simulation.simulator.desmoj.distribution.History;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimTime;

public class ProcessHistorySimGenerator extends GenericProcessSimGenerator {

    private com.talvalor.simulation.flow.elements.Process process;

    public ProcessHistorySimGenerator(SimulatorEngine engine, Calendar calendar, Model owner, com.talvalor.simulation.flow.elements.Process process, boolean showInTrace) {
        super(engine, calendar, owner, "Start of process: " + process.getName(), showInTrace);
        this.process = process;
    }

    @Override
    public void lifeCycle() {
        ProcessModel model = (ProcessModel) getModel();
        SimulatorEngine engine = model.getSimulation();
        while (hasNoEmergencyStop()) {
            verifyCurrentTime();
            // The cast requires the process's time sequence to be a desmoj History; any other type
            // throws ClassCastException.
            History.Sample s = ((History) process.getTimeSequenceStartProcess()).getNextSample();
            // An empty history ends the generator for good rather than waiting.
            if (s == null) {
                break;
            }
            // Example: a sample with amount 3 and wait 10.0 starts three instances at the current
            // time and then holds 10.0. An amount of 0 only waits.
            for (int i = 0; i < s.getAmount(); i++) {
                ElementInstance startElement = process.createNewInstnace(getSimulation().getEngine()).getStartElement();
                try {
                    getSimulation().getEngine().activateElement(startElement, currentTime().getTimeValue());
                    generateNewTasks(model, this, engine.completeElement(startElement, currentTime().getTimeValue()));
                } catch (Exception e) {
                    setEmergencyStop(e);
                    // This leaves only the for loop; the hold still runs once before the while
                    // condition ends the generator.
                    break;
                }
            }
            hold(new SimTime(s.getWaitTime()));
        }
    }
}
