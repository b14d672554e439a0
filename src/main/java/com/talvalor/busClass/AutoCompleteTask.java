/*
 * Completes the current task as soon as the class runs, passing "busClass" to complete.
 */
package com.talvalor.busClass;

/**
 * AutoCompleteTask BusClass
 */
public class AutoCompleteTask extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		this.getCurrentTask().complete("busClass");
	}
}
