/*
 * Sets the current entity's TEST_RETORNO_OFICINA attribute to a fixed string whenever it executes.
 */
package com.dranenor.testconnectors.fs.test;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

public class MTProcessTest1OnComplete extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		
		this.getCurrentEntity().getAttribute("TEST_RETORNO_OFICINA").setValue("Lucas");
		
	}

}
