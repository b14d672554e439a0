package com.talvalor.busClass;

import com.talvalor.busClass.object.Parameter;

import java.util.List;

/**
 * 
 * Class that converts data that can be understood by Apia Abstract Class to input of a rule engine.
 * 
 */
public abstract class RulesEngineSetInput {

	private ApiaAbstractClass apiaClass;


	/**
	 * Builds the list passed to the rule engine. It is called after binding, so the parameter
	 * helpers are usable here.
	 */
	abstract public List<?> createInputList();


	/**
	 * Package-private; RulesEngineClass binds the owning bus class here.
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
