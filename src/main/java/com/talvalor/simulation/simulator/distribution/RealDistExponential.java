/*
 * Descriptor of an exponential real distribution. Its mean is returned by getParam1Double and the
 * other three getters return 0. toString includes the mean, e.g. "(4.0)".
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class RealDistExponential extends Distribution {
    
    private double mean;

    public RealDistExponential(double mean) {
        this.mean = mean;
    }

    @Override
    public String toString() {
        return "Distribución exponencial real(" + mean + ")";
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
        return 0;
    }

    @Override
    public long getParam2Long() {
        return 0;
    }
}
