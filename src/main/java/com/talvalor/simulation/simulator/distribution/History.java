/*
 * Distribution descriptor holding an integer type code and one real parameter. The three constants
 * name the type values offered, but the constructor accepts any int unchecked. Apart from
 * getParam1Double, the parameter getters always return 0.
 */
package com.talvalor.simulation.simulator.distribution;

import com.talvalor.simulation.simulator.Distribution;

public class History extends Distribution {

    public static final int TYPE_MIN = 0;
    public static final int TYPE_MAX = 1;
    public static final int TYPE_AVG = 2;
    
    private int type;
    private double param1Value;

    public History(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Distribución por histórico";
    }

    @Override
    public double getParam1Double() {
        // This stays 0.0 until setParam1Double is called, because nothing else writes the field.
        return this.param1Value;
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
    
    public int getType() {
        return type;
    }

    public void setParam1Double(double param1Value) {
        this.param1Value = param1Value;
    }
    
}
