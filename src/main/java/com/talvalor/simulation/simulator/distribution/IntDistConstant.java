/*
 * Descriptor of a constant integer distribution. Its value is exposed only through getParam1Long,
 * and the other three getters return 0. toString embeds the value, so a constant of 7 prints
 * ending in "(7)".
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class IntDistConstant extends Distribution {
    
    private long value;

    public IntDistConstant(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Distribución entera constante(" + value + ")";
    }

    @Override
    public double getParam1Double() {
        return 0;
    }

    @Override
    public long getParam1Long() {
        return value;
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
