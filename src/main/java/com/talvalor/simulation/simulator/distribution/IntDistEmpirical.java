/*
 * Descriptor of an empirical integer distribution with no parameters. All four getters return 0
 * and toString gives a fixed label, so no sample data is stored here.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class IntDistEmpirical extends Distribution {

    @Override
    public String toString() {
        return "Distribución entera empírica";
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
