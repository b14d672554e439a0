/*
 * Static helpers that return a Process's process id, process version id and process instance id by
 * calling the matching getter on it.
 */
package com.talvalor.busClass.object;

import com.talvalor.busClass.BusClassException;

public class DevelopmentApiaAbstractClassUtil {

	public static Integer getProId(Process process) throws BusClassException {
		return process.getProcessId();
	}

	public static Integer getProVerId(Process process) throws BusClassException {
		return process.getProVerId();
	}

	public static Integer getProInstId(Process process) throws BusClassException {
		return process.getProInstId();
	}

}
