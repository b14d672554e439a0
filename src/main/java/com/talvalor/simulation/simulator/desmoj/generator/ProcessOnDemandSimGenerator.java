/*
 * Simulated process that starts flow process instances according to how much is waiting in the
 * process's start pools. Each cycle it sums the lengths of those pools' queues, looked up in the
 * model's queue pool by pool id, and starts that many instances at the current time. It then holds
 * for the process start time. The loop ends when the generator type becomes the disabled value or
 * an emergency stop is set.
 */
package com.talvalor.simulation.simulator.desmoj.generator;

import com.talvalor.simulation.flow.elements.Calendar;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.GenericProcessSimGenerator;
import com.talvalor.simulation.simulator.desmoj.PoolSimQueue;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.ProcessQueue;
import desmoj.core.simulator.SimProcess;
import desmoj.core.simulator.SimTime;

import java.util.Collection;

public class ProcessOnDemandSimGenerator extends GenericProcessSimGenerator {

    private com.talvalor.simulation.flow.elements.Process process;

    public ProcessOnDemandSimGenerator(SimulatorEngine engine, Calendar calendar, Model owner, com.talvalor.simulation.flow.elements.Process process, boolean showInTrace) {
        super(engine, calendar, owner, "Start of process: " + process.getName(), showInTrace);
        this.process = process;
    }

    @Override
    public void lifeCycle() {
        ProcessModel model = (ProcessModel) getModel();
        SimulatorEngine engine = model.getSimulation();
        // The generator type is checked every cycle, so switching it to disabled stops generation
        // at the next wake-up.
        while (process.getGeneratorType() != com.talvalor.simulation.flow.elements.Process.GENERATE_PROCESS_DISABLED && hasNoEmergencyStop()) {
            verifyCurrentTime();

            Collection<Pool> startPools = process.getStartPools();
            // With no start pools, nothing is started, but the generator still holds and checks
            // again next cycle.
            if (startPools != null) {
                int remaningAmount = 0;
                for (Pool p : startPools) {
                    // Example: two start pools whose queues hold 2 and 0 processes give
                    // remaningAmount 2, so two instances start.
                    ProcessQueue<? extends SimProcess> qq = model.getQueuePool().get(p.getId()).getQueue();
                    if (!qq.isEmpty()) {
                        remaningAmount += qq.length();
                    }
                }
                // The post-decrement runs the body exactly remaningAmount times; with a sum of 0
                // it never runs.
                for (; remaningAmount-- > 0;) {
                    ElementInstance startElement = process.createNewInstnace(getSimulation().getEngine()).getStartElement();
                    try {
                        getSimulation().getEngine().activateElement(startElement, currentTime().getTimeValue());
                        generateNewTasks(model, this, engine.completeElement(startElement, currentTime().getTimeValue()));
                    } catch (Exception e) {
                        setEmergencyStop(e);
                        // This exits only the for loop; the hold runs once more before the while
                        // condition ends the generator.
                        break;
                    }
                }
            }
            hold(new SimTime(process.getProcessStartTime()));
        }
    }
}
