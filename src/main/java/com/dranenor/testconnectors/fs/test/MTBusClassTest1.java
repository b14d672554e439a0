/*
 * Reads param1 to param4 and builds a notification text from them, reading param4 with
 * getValuesAsString and the others with getValueAsString. It sends that text to the group
 * grupo_prueba. It then writes fixed strings into param10 and param11 as the response.
 */
package com.dranenor.testconnectors.fs.test;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;

import java.util.ArrayList;

public class MTBusClassTest1 extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		Parameter param1 = this.getParameter("param1");
		Parameter param2 = this.getParameter("param2");
		Parameter param3 = this.getParameter("param3");
		Parameter param4 = this.getParameter("param4");
		
		StringBuffer body = new StringBuffer("Ha llegado una invocación con los siguientes mensajes: ");
		body.append(param1.getValueAsString() + ", del expediente ");
		body.append(param2.getValueAsString());
		body.append(" tiene una deuda de " + param3.getValueAsString() + " dólares.");
		body.append(" Aclaraciones: " + param4.getValuesAsString() + "");
		
		ArrayList recipientList = new ArrayList<>();
		recipientList.add(this.getGroup("grupo_prueba"));
		// The notification goes out before param10 and param11 are set, so an exception here
		// leaves both unset.
		this.sendMessageNotification(recipientList, body.toString());
		
		// Se asigna en el response un valor.
		this.getParameter("param10").setValue("Lucas");
		this.getParameter("param11").setValue("ADDER");
		
	

	}

}
