/*
 * Descriptor of a uniform integer distribution. min is returned by getParam1Long and max by
 * getParam2Long, while both double getters return 0. Nothing checks the order, so (5, 2) is stored
 * as given.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class IntDistUniform extends Distribution {

    private long min;
    private long max;

    public IntDistUniform(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return "Distribución entera uniforme(" + min + "," + max + ")";
    }

    @Override
    public double getParam1Double() {
        return 0;
    }

    @Override
    public long getParam1Long() {
        return min;
    }

    @Override
    public double getParam2Double() {
        return 0;
    }

    @Override
    public long getParam2Long() {
        return max;
    }

}
