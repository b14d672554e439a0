/*
 * Descriptor of a uniform real distribution. min is returned by getParam1Double and max by
 * getParam2Double, and both long getters return 0. The bounds are stored as given, so min above
 * max is not rejected.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class RealDistUniform extends Distribution {
    
    private double min;
    private double max;

    public RealDistUniform(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return "Distribución real uniforme(" + min + "," + max + ")";
    }

    @Override
    public double getParam1Double() {
        return min;
    }

    @Override
    public long getParam1Long() {
        return 0;
    }

    @Override
    public double getParam2Double() {
        return max;
    }

    @Override
    public long getParam2Long() {
        return 0;
    }
}
