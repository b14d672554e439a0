package com.talvalor.simulation.flow.elements;

/**
 * Operador de flujo de proceso
 *
 */
public class Operator extends Element {

	/**
	 * Constantes al estilo enum con 5 valores:
	 * -<b>TYPE_AND:</b> Para hacer un AND
	 * -<b>TYPE_OR:</b> Para hacer un OR
	 * -<b>TYPE_XOR:</b> Para hacer un XOR
	 * -<b>TYPE_XOR_TRUE:</b> Para hacer un XOR por condición verdadera
	 * -<b>TYPE_OR_TRUE:</b> Para hacer un OR por condición verdadera
	 */
	public static final int TYPE_AND = 0;
	public static final int TYPE_OR = 1;
	public static final int TYPE_XOR = 2;	
	public static final int TYPE_XOR_TRUE = 3;	
	public static final int TYPE_OR_TRUE = 4;
	
	/**
	 * Tipo de operador
	 */
	private int type;
	
	/**
	 * Crea un nuevo operador
	 * @param proEleId identificador del elemento
	 * @param type típo de elemento para usar por el motor de simulación
	 */
	public Operator(Integer proEleId, int type) {
		// The name is always "Operator"; the type shows only through toString and the predicates
		// below.
		super("Operator", proEleId);
		this.type = type;
	}
	
	/**
	 * Dice si sólo puede haber una condición true
	 * @return true si sólo puede haber una condición a true en el operador en caso de tener varias salidas
	 */
	public boolean only1ConditionTrue() {
		// XOR and XOR_TRUE allow just one true outgoing condition. AND, OR and OR_TRUE return
		// false.
		return type == TYPE_XOR || type == TYPE_XOR_TRUE;
	}
	
	/**
	 * Dice si el operador debe de seguir un orden para las dependencias
	 * @return true si el operador debe de seguir un orden para las dependencias
	 */
	public boolean hasSortedDependencies() {
		// Only XOR_TRUE asks for ordered dependencies.
		return type == TYPE_XOR_TRUE;
	}

	
	/**
	 * Dice si el operador requiere de inicio manual
	 * @return true si el operador requiere de inicio manual
	 */
	public boolean isManual() {
		// OR and XOR are the manual types; the other three return false.
		return type == TYPE_OR || type == TYPE_XOR;
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(super.toString());
		// An unknown type adds no suffix, leaving just the name. The case labels require these
		// type values to stay compile-time constants.
		switch (type) {
		case TYPE_AND: 
			result.append(" AND"); 
			break;
		case TYPE_OR: 
			result.append(" OR"); 
			break;
		case TYPE_XOR: 
			result.append(" XOR"); 
			break;
		case TYPE_XOR_TRUE: 
			result.append(" XOR TRUE"); 
			break;
		case TYPE_OR_TRUE: 
			result.append(" OR TRUE"); 
			break;
		}
		return result.toString();
	}
	
	/**
	 * Obtiene el tipo de operador de flujo
	 * @return tipo de operador de flujo
	 */
	public int getType() {
		return type;
	}
}
