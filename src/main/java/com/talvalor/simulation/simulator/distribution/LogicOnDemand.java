/*
 * Parameterless distribution descriptor. All four parameter getters return 0, so only its class
 * and fixed toString label set it apart from other descriptors.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class LogicOnDemand extends Distribution {

    @Override
    public String toString() {
        return "Distribución en demanda";
    }

    @Override
    public double getParam1Double() {
        return 0;
    }

    @Override
    public long getParam1Long() {
        return 0;
    }

    @Override
    public double getParam2Double() {
        return 0;
    }

    @Override
    public long getParam2Long() {
        return 0;
    }
}
