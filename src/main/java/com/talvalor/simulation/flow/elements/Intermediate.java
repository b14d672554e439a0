package com.talvalor.simulation.flow.elements;

/**
 * Clase que representa un elemento comun (tarea o evento)
 *
 */
public class Intermediate extends Element {

	/**
	 * Crea un element intermediate
	 * @param name nombre del elemento
	 * @param proEleId identificador del elemento
	 */
	public Intermediate(String name, Integer proEleId) {
		// Unlike End and Operator, here the caller supplies the name used by toString.
		super(name, proEleId);
	}
}
