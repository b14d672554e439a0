package com.talvalor.simulation.flow.elements;

/**
 * Conector que une dos actividades
 *
 */
public class Dependency {

	public static final String TYPE_NORMAL = "N";
	public static final String TYPE_LOOPBACK = "L";
	public static final String TYPE_WIZZARD = "W";
	/**
	 * This is a sentinel below any valid probability. validateProbablityData replaces it with 1.0
	 * when it is the only outgoing dependency and rejects it otherwise.
	 */
	public static final double PROB_DISABLED = -1.0d;
	
	/**
	 * Origen de la dependencia
	 */
	private Element from;
	
	/**
	 * Destino de la dependencia
	 */
	private Element to;
	
	/**
	 * Probabilidad de verificar la dependencia
	 */
	private double probActive = -1d;
	
	/**
	 * Condición para verificar la dependencia
	 */
	private String condActive;
	
	/**
	 * Obligatorio de activar
	 */
	private Boolean forceEvaluation;

	/**
	 * Orden de ejecución de la dependencia
	 */
	private Integer execOrder;
	
	/**
	 * Tipo
	 */
	private String type;
	
	/**
	 * Estado actual de la dependencia
	 */
	private int currentStatus;
	
	/**
	 * Crea una nueva dependencia en la simulación entre dos elementos
	 * @param from origen de la dependencia
	 * @param to destino de la dependencia
	 * @param execOrder orden de ejecución de la dependencia
	 * @param type tipo de la dependencia
	 */
	public Dependency(Element from, Element to, Integer execOrder, String type) {
		this.from = from;
		this.to = to;
		this.type = type;
		// Both elements are keyed by the other end's proEleId, so a second dependency between the
		// same two elements replaces the first in both maps. Neither element may be null.
		from.addOutgoingDependency(this);
		to.addIncomeingDependency(this);
		this.execOrder = execOrder;
		// The probability starts disabled. Only the probability constructor overrides it, so
		// condition-based dependencies keep -1.
		this.probActive = PROB_DISABLED;
	}
	
	/**
	 * Crea una nueva dependencia en la simulación entre dos elementos y con probabilidad
	 * @param from origen de la dependencia
	 * @param to destino de la dependencia
	 * @param probActive probabilidad
	 */
	public Dependency(Element from, Element to, double probActive, Integer execOrder, String type) {
		this(from, to, execOrder, type);
		this.probActive = probActive;
	}
	
	/**
	 * Crea una nueva dependencia en la simulación entre dos elementos y con condición
	 * @param from origen de la dependencia
	 * @param to destino de la dependencia
	 * @param condActive condición
	 */
	public Dependency(Element from, Element to, String condActive, Integer execOrder, String type) {
		this(from, to, execOrder, type);
		this.condActive = condActive;
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		// The output relies on the elements' toString, which is their name for plain elements.
		result.append(from.toString());
		result.append(" -> ");
		result.append(to.toString());
		return result.toString();		
	}
	
	/**
	 * Fuerza la evaluación de la dependencia sin tener en cuenta probabilidad ni condición
	 * @param newForceEvaluation true para obligar a activar, false al contrario
	 * @see Dependency#clearForceEvaluation()
	 */
	public void setForceEvaluationTo(boolean newForceEvaluation) {
		// While set, true or false takes precedence over probability and condition until it is
		// cleared back to null.
		this.forceEvaluation = newForceEvaluation;
	}

	/**
	 * Limpia la evaluación forzada teniendo de nuevo en cuenta para la simulación la probabilidad y la condición
	 */
	public void clearForceEvaluation() {
		this.forceEvaluation = null;
	}

	/**
	 * Dice si debe ser activada una dependencia con una probabilidad dada
	 * @param probability probabilidad
	 * @return true si se debe propagar estado
	 */
	public boolean mustActive(double probability) {
		// The dependency is active when the configured probability is at or above the drawn value.
		// With PROB_DISABLED that holds only for values at or below -1.
		return probActive >= probability;
	}
	
	/**
	 * Dice si la dependencia está marcada como loopback, o sea, que puede ser que suceda más de una vez
	 * @return true si está marcada como loopback
	 */
	public boolean isLoopback() {
		// The comparison is case-insensitive, so "l" also counts as loopback. searchLoopbacks may
		// switch the type to TYPE_LOOPBACK.
		return TYPE_LOOPBACK.equalsIgnoreCase(type);
	}
	
	/**
	 * Dice si la dependencia es una autodependencia marcada como loopback, o sea que viene de una tarea y va a
	 * esa misma
	 * @return true si está autodependencia marcada como loopback
	 */	
	public boolean isSelfLoopback() {
		// Equality is by proEleId, not by object identity.
		return isLoopback() && from.equals(to);
	}
	
	/**
	 * Obtiene origen de la dependencia
	 * @return origen de la dependencia
	 */
	public Element getFrom() {
		return from;
	}

	/** 
	 * Destino de la dependencia
	 * @return destino de la dependencia
	 */
	public Element getTo() {
		return to;
	}

	/**
	 * Condición que hay que cumplir en la dependencia
	 * @return condición que hay que cumplir en la dependencia
	 */
	public String getCondActive() {
		return condActive;
	}

	/**
	 * Cambia la condición que hay que cumplir en la dependencia
	 * @param condActive nueva condición que hay que cumplir en la dependencia
	 */
	public void setCondActive(String condActive) {
		this.condActive = condActive;
	}

	/**
	 * Probabilidad que hay que cumplir en la dependencia
	 * @return probabilidad que hay que cumplir en la dependencia
	 */
	public double getProbActive() {
		return probActive;
	}

	/**
	 * Cambia la probabilidad de la dependencia
	 * @param probActive nueva probabilidad que hay que cumplir en la dependencia
	 */
	public void setProbActive(double probActive) {
		this.probActive = probActive;
	}
	
	/**
	 * Obtiene la evaluación forzada de la dependencia
	 * @return evaluación forzada de la dependencia, null si se debe de respetar la probabilidad y el condActive
	 */
	public Boolean getForceEvaluationTo() {
		return forceEvaluation;
	}

	/**
	 * Obtiene el orden de ejecución de la dependencia
	 * @return orden de ejecución de la dependencia
	 */
	public Integer getExecOrder() {
		return execOrder;
	}

	/**
	 * Cambia el orden de ejecución de la dependencia
	 * @param execOrder nuevo orden de ejecución de la dependencia
	 */
	public void setExecOrder(Integer execOrder) {
		this.execOrder = execOrder;
	}

	/**
	 * Obtiene el tipo de la dependencia
	 * @return tipo de la dependencia
	 */
	public String getType() {
		return type;
	}

	/** 
	 * Cambia el tipo de la dependencia
	 * @param type nuevo tipo de la dependencia
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Obtiene el estado actual de la dependencia en la instancia
	 * @return estado actual de la dependencia en la instancia
	 */
	public int getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * Cambia el estado actual de la dependencia en la instancia
	 * @param currentStatus estado actual de la dependencia en la instancia
	 */	
	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
	
}
