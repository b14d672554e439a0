package com.talvalor.busClass;

import com.talvalor.busClass.object.Parameter;

import java.util.List;

/**
 * 
 * Class that converts output after executing a rule on the rule engine to data that can be understood by Apia Abstract Class.
 *
 */
public abstract class RulesEngineGetOutput {

	/**
	 * Set by RulesEngineClass before getOutput is called. The parameter helpers below delegate to
	 * it, so they throw NullPointerException if it was never set.
	 */
	private ApiaAbstractClass apiaClass;


	/**
	 * 
	 * Converts the output after executing a rule on the rule engine to data that can be understood by Apia Abstract Class.
	 * 
	 * @param output  output after executing a rule on the rule engine.
	 */
	abstract public void getOutput(List<?> output);

	
	/**
	 * Package-private so that only classes in this package bind the adapter.
	 */
	void setApiaAbstractClass(ApiaAbstractClass apiaClass) {
		this.apiaClass = apiaClass;
	}


	protected Parameter getParameter(String name) throws BusClassException {
		return apiaClass.getParameter(name);
	}

	
	protected Parameter getParameter(int i) throws BusClassException {
		return apiaClass.getParameter(i);
	}

	
	protected int getParameterCount() {
		return apiaClass.getParameterCount();
	}

}
