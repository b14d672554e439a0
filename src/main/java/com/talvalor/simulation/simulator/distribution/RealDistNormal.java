/*
 * Descriptor of a normal real distribution. The mean is returned by getParam1Double and the
 * standard deviation by getParam2Double, while both long getters return 0. No check prevents a
 * negative standard deviation.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class RealDistNormal extends Distribution {

    private double mean;
    private double stdDev;

    public RealDistNormal(double mean, double stdDev) {
        this.mean = mean;
        this.stdDev = stdDev;
    }

    @Override
    public String toString() {
        return "Distribución real normal(" + mean + "," + stdDev + ")";
    }

    @Override
    public double getParam1Double() {
        return mean;
    }

    @Override
    public long getParam1Long() {
        return 0;
    }

    @Override
    public double getParam2Double() {
        return stdDev;
    }

    @Override
    public long getParam2Long() {
        return 0;
    }
}
