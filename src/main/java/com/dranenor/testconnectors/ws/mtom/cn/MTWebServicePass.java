/*
 * Extends ApiaAbstractClass with an executeClass that does nothing.
 */
package com.dranenor.testconnectors.ws.mtom.cn;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

public class MTWebServicePass extends ApiaAbstractClass{

	@Override
	protected void executeClass() throws BusClassException {
	}



	
}
