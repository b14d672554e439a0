/*
 * Descriptor of a Poisson integer distribution. Its mean is a double and is read through
 * getParam1Double rather than a long getter. The other three getters return 0, and toString leaves
 * the mean out.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class IntDistPoisson extends Distribution {
    
    private double mean;

    public IntDistPoisson(double mean) {
        this.mean = mean;
    }

    @Override
    public String toString() {
        return "Distribución entera poisson";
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
