/*
 * DESMO-J real distribution whose sample() always returns 1 and which holds no parameters or state
 * of its own.
 */
package com.talvalor.simulation.simulator.desmoj.distribution;

import desmoj.core.dist.RealDist;
import desmoj.core.simulator.Model;

public class LogicOnDemand extends RealDist {

    public LogicOnDemand(Model owner, String name, boolean showInReport, boolean showInTrace) {
        super(owner, name, showInReport, showInTrace);
    }

    @Override
    public double sample() {
        return 1;
    }
}
