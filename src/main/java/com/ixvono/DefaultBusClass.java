/*
 * Business class whose executeClass step does nothing when run.
 */
package com.ixvono;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

public class DefaultBusClass extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
	}
}
