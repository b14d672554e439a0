/*
 * Writes one of two sentences about NAME into the ESDEUDOR parameter, chosen from the CI
 * parameter.
 */
package com.app.busclass;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;

public class DebtorCheckClass extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		
		  String name = getParameter("NAME").getValueAsString();

	
		  String cI = getParameter("CI").getValueAsString();
		 
		  // Only the parity of CI's length matters: "1234567" has 7 characters, odd, so the second
		  // sentence is written.
		  if(cI.length()%2==0) {
			  getParameter("ESDEUDOR").setValue(name+" es deudor."); 
		  }else {
			  getParameter("ESDEUDOR").setValue(name+" no es deudor."); 
		  }
	}}
