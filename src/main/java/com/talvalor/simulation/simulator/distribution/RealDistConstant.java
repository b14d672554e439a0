/*
 * Descriptor of a constant real distribution. The value is read through getParam1Double and the
 * other getters return 0. Unlike the integer constant, toString does not include the value.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class RealDistConstant extends Distribution {
    
    private double value;

    public RealDistConstant(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Distribución real constante";
    }

    @Override
    public double getParam1Double() {
        return value;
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
