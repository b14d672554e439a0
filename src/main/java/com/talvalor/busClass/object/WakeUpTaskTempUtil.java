/*
 * Static pass-through helpers that return a Process's process, version and instance IDs and a
 * Task's element-instance ID. They add no checks, so a null argument throws NullPointerException.
 */
package com.talvalor.busClass.object;

import com.talvalor.busClass.BusClassException;

public class WakeUpTaskTempUtil {

	public static Integer getProId(Process process) throws BusClassException {
        return process.getProcessId();
    }

   public static Integer getProVerId(Process process) throws BusClassException {
    	return process.getProVerId();
    }

    public static Integer getProInstId(Process process)
        throws BusClassException {

    	return process.getProInstId();
    }

    public static Integer getProEleInstId(Task task) throws BusClassException {
        return task.getProEleInstId();
    }
}
