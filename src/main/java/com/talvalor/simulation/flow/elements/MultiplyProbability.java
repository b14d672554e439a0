package com.talvalor.simulation.flow.elements;

/**
 * Usado en la instanciación de una tarea para propagar estado y crear más
 *
 */
public class MultiplyProbability {
	
	/**
	 * Probabilidad
	 */
	private double probability;
	
	/**
	 * Cantidad de elementos con esta probabilidad
	 */
	private Integer amount;
	
	
	/**
	 * Crea una nueva probabilidad para multiplicar
	 * @param probability probabilidad de verificar la condición
	 * @param amount cantidad de elementos con esta probabilidad
	 */
	public MultiplyProbability(double probability, Integer amount) {
		// Neither field has a setter, so the pair is fixed after construction. amount is a boxed
		// Integer and may be null.
		this.probability = probability;
		this.amount = amount;
	}
	
	
	/**
	 * Probabilidad que hay que cumplir en la multiplicación de la instancia
	 * @return probabilidad que hay que cumplir en la multiplicación de la instancia
	 */
	public double getProbability() {
		return probability;
	}

	/**
	 * Cantidad de elementos con esta probabilidad
	 * @return cantidad de elementos con esta probabilidad
	 */
	public Integer getAmount() {
		return amount;
	}

}
