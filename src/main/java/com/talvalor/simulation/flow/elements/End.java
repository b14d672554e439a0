package com.talvalor.simulation.flow.elements;

import com.talvalor.simulation.simulator.SimulatorException;

/**
 * Clase que representa un fin
 *
 */
public class End extends Element {
	
	/**
	 * Crea un end
	 * @param proEleId identificador del elemento
	 */
	public End(Integer proEleId) {
		super("End", proEleId);
	}
	
	/**
	 * An end is never checked, so missing probabilities on its outgoing dependencies raise no
	 * error.
	 */
	@Override
	public void validateProbablityData() throws SimulatorException {
		// No hay que validar ninguna probabilidad
	}

}
