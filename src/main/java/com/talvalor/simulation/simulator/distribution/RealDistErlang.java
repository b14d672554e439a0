/*
 * Descriptor of an Erlang real distribution that mixes slots. The long stages count is returned by
 * getParam1Long and the mean by getParam2Double, while getParam1Double and getParam2Long return 0.
 * toString shows both, e.g. "(3,2.5)".
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class RealDistErlang extends Distribution {

    private long stages;
    private double mean;

    public RealDistErlang(long stages, double mean) {
        this.stages = stages;
        this.mean = mean;
    }

    @Override
    public String toString() {
        return "Distribución real erlang(" + stages + "," + mean + ")";
    }

    @Override
    public double getParam1Double() {
        return 0;
    }

    @Override
    public long getParam1Long() {
        return stages;
    }

    @Override
    public double getParam2Double() {
        return mean;
    }

    @Override
    public long getParam2Long() {
        return 0;
    }

}
