/*
 * Holds one shared formatter printing day.month.year hours:minutes:seconds:milliseconds.
 */
package com.talvalor.simulation.simulator.desmoj.util;

import java.text.SimpleDateFormat;

public class TimeUtil {
        public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS");
}
