/*
 * Adds the string value of the first parameter as a message, and does nothing when there is no
 * such parameter.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.Parameter;

public class AddMessage extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		String logFlowId = "";
		Parameter paramVo = this.getParameter(0);
		if (paramVo != null) {
			this.addMessage(paramVo.getValueAsString());
		}
	}
}
