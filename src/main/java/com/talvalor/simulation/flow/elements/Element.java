package com.talvalor.simulation.flow.elements;

import com.talvalor.simulation.flow.elements.instance.RoleInstance;
import com.talvalor.simulation.simulator.SimulatorException;
import com.talvalor.vo.custom.FrmFldValueVo;

import java.util.Collection;
import java.util.HashMap;

/**
 * Clase que representa un elemento en un proceso del simulador
 *
 */
public abstract class Element {
	
	/**
	 * Nombre del elemento
	 */
	private String name;

	/**
	 * Identificador en el modelo de datos 
	 */
	private Integer proEleId;
	
	/**
	 * Proceso padre del elemento
	 */
	private Process father;
	
	/**
	 * Dependencias salientes del elemento
	 */
	private HashMap<Integer, Dependency> outgoingDependencies;

	/**
	 * Dependencias entrantes del elemento
	 */
	private HashMap<Integer, Dependency> incomingDependencies;

	/**
	 * Datos de las entidades que se van a actulizar cuando se pasa por el elemento
	 */
	private Collection<FrmFldValueVo> entityAttributsToUpdate;

	/**
	 * Datos de los procesos que se van a actulizar cuando se pasa por el elemento
	 */
	private Collection<FrmFldValueVo> processAttributsToUpdate;

	/**
	 * Roles que se van a añadir cuando se pasa por el elemento
	 */
	private Collection<RoleInstance> rolesToSet;

	/**
	 * Estado actual del elemento
	 */
	private int currentStatus;

	/**
	 * Veces que se ha completado el elemento en la simulación
	 */
	private int currentStatusChange;
	
		
	/**
	 * Indica si en la búsqueda de loopbacks ya se ha pasado por el elemento
	 */	
	private boolean loopBackCheck;
	
	/**
	 * Punto de ruptura antes de comenzar el elemento
	 */
	private boolean breakpointActive = false;

	/**
	 * Punto de ruptura al completar el elemento
	 */
	private boolean breakpointComplete = false;

	/**
	 * Crea un nuevo elemento
	 * @param name nombre del elemento
	 * @param proEleId identificador del elemento
	 */
	public Element(String name, Integer proEleId) {
		super();
		this.name = name;
		this.proEleId = proEleId;
	}
	
	/**
	 * Añade una nueva dependencia saliente
	 * @param dependency dependencia a añadir
	 */
	public void addOutgoingDependency(Dependency dependency) {
		if (outgoingDependencies == null) {
			outgoingDependencies = new HashMap<Integer, Dependency>();
		}
		// Dependencies are keyed by the target's proEleId. The maps are created on first use, so
		// an element without dependencies keeps them null.
		outgoingDependencies.put(dependency.getTo().getProEleId(), dependency);
	}

	/**
	 * Añade una nueva dependencia entrante
	 * @param dependency dependencia a añadir
	 */
	public void addIncomeingDependency(Dependency dependency) {
		if (incomingDependencies == null) {
			incomingDependencies = new HashMap<Integer, Dependency>();
		}
		// Dependencies are keyed by the source's proEleId; a repeated source replaces the earlier
		// entry.
		incomingDependencies.put(dependency.getFrom().getProEleId(), dependency);
	}
	
	/**
	 * Obtiene una dependencia saliente
	 * @param id id del elemento destino
	 * @return dependencia saliente buscada
	 */
	public Dependency getOutgoinDependency(Integer id) {
		if (outgoingDependencies == null) {
			return null;
		}
		return outgoingDependencies.get(id);
	}
	
	/**
	 * Obtiene una dependencia entrante
	 * @param id id del elemento origen
	 * @return dependencia buscada
	 */
	public Dependency getIncomingDependency(Integer id) {
		if (incomingDependencies == null) {
			return null;
		}
		return incomingDependencies.get(id);
	}
	
	/**
	 * Dice si todas las salidas de la actividad han sido forzadas
	 * @return true si todos los Dependency han sido forzados, false otro caso
	 */
	public boolean hasAllOutputForced() {
		// Having no outgoing dependencies counts as all forced. Forced means any non-null value,
		// true or false.
		if (outgoingDependencies == null) {
			return true;
		}
		for (Dependency outgoingDependency : outgoingDependencies.values()) {
			if (outgoingDependency.getForceEvaluationTo() == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Comprueba que esta actividad tenga las probabilidades bien definidas
	 * @throws SimulatorException en caso de algún error
	 */
	public void validateProbablityData() throws SimulatorException {
		if (outgoingDependencies != null) {
			for (Dependency outgoingDependency: outgoingDependencies.values()) {
				// Every dependency still at PROB_DISABLED is checked. A lone one is promoted to
				// 1.0, which changes the model. With two or more outgoing dependencies, the first
				// one found raises error 7 naming the process, this element and the target, so
				// father must already be set.
				if (outgoingDependency.getProbActive() == Dependency.PROB_DISABLED) {
					if (outgoingDependencies.size() == 1) {
						// Solo hay un enlace saliente, se asume que será el 100%
						outgoingDependency.setProbActive(1d);
					}
					else {
						// No hay probabilidades definidas dejamos un error para que traten de 
						// corregir el diagrama
						throw new SimulatorException(7, 
								new String[] {father.getName(), name, outgoingDependency.getTo().getName()});
					}
				}
			}
		}
	}
	
	/**
	 * Genera el array de elementos alcanzables desde este
	 * @param elements elementos atravesados en llamadas anteriores
	 * @param except elemento con el que no seguir para poder detectar las autodependencias
	 */
	public void getNextElements(Collection<Element> elements, Element except) {
		// This is a depth-first walk, and elements doubles as the visited set, so cycles terminate
		// and each element is added once. except is neither added nor walked through.
		if (outgoingDependencies != null) {
			for (Dependency outgoingDependency : outgoingDependencies.values()) {
				// Si la actividad está en el array de propagación, se ha pasado por ella, así que aquí 
				// están todas las autopropagaciones
				if (!outgoingDependency.getTo().equals(except) && !elements.contains(outgoingDependency.getTo())) {
					elements.add(outgoingDependency.getTo());
					
					// Se sigue la búsqueda
					outgoingDependency.getTo().getNextElements(elements, except);
				}
			}
		}
	}
	

	/**
	 * Obtiene las dependencias salientes de un elemento
	 * @return dependencias salientes de un elemento
	 */
	public Collection<Dependency> getOutgoingDependencies() {
		// Returns null rather than an empty collection when nothing was added. Otherwise it
		// returns the map's live values view.
		if (outgoingDependencies == null) {
			return null;
		}
		return outgoingDependencies.values();
	}
	

	/**
	 * Obtiene las dependencias entrantes de un elemento
	 * @return dependencias entrantes de un elemento
	 */
	public Collection<Dependency> getIncomeingDependencies() {
		if (incomingDependencies == null) {
			return null;
		}
		return incomingDependencies.values();
	}

	/**
	 * Busca los loopbacks del proceso
	 */
	public void searchLoopbacks() {
		// loopBackCheck marks elements on the current path, not every visited element. It is
		// cleared on exit, so an element reached by another path is searched again.
		if (loopBackCheck) {
			// Ya se está recorriendo este elemento
			return;
		}
		loopBackCheck = true;
		if (outgoingDependencies != null && outgoingDependencies.size() > 0) {
			// An edge into an element on the current path closes a cycle and is retyped as
			// loopback. Loopbacks are never followed, which keeps the search finite.
			for (Dependency outgoingDependency : outgoingDependencies.values()) {
				// Si la dependencia ya es loopback o su destino está en el camino actual, es un loopback
				if (outgoingDependency.isLoopback() || outgoingDependency.getTo().isLoopBackCheck()) {
					// Marcamos como loopback en la simulación
					outgoingDependency.setType(Dependency.TYPE_LOOPBACK);
				}
				else {
					outgoingDependency.getTo().searchLoopbacks();
				}
			}
		}
		// Clearing the flag here lets other paths and later searches treat the element as
		// off-path.
		loopBackCheck = false;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof Element)) {
			return false;
		}
		// Elements with the same proEleId are equal whatever their name or subclass.
		return proEleId.equals(((Element)object).proEleId);
	}

	/** 
	 * Cambia el nombre del elemento
	 * @param name nuevo nombre del elemento
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Obtiene el nombre del elemento
	 * @return nombre del elemento
	 */
	public String getName() {
		return name;
	}

	/**
	 * Obtiene el identificador del elemento
	 * @return identificador del elemento
	 */
	public Integer getProEleId() {
		return proEleId;
	}

	/** 
	 * Cambia el identificador del elemento
	 * @param proEleId nuevo identificador del elemento
	 */
	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}
	
	/**
	 * Dice si la actividad tiene un punto de ruptura antes de comenzarla
	 * @return true Dice si la actividad tiene un punto de ruptura
	 */
	public boolean hasBreakpointActive() {
		return breakpointActive;
	}
	
	/**
	 * Cambia el hecho de que la actividad tenga un punto de ruptura antes de comenzarla
	 * @param breakpoint Dice si la actividad tiene un punto de ruptura
	 */
	public void setBreakpointActive(boolean breakpoint) {
		this.breakpointActive = breakpoint;
	}
	
	/**
	 * Dice si la actividad tiene un punto de ruptura al completarla
	 * @return true Dice si la actividad tiene un punto de ruptura
	 */
	public boolean hasBreakpointComplete() {
		return breakpointComplete;
	}
	
	/**
	 * Cambia el hecho de que la actividad tenga un punto de ruptura al completarla
	 * @param breakpoint Dice si la actividad tiene un punto de ruptura
	 */
	public void setBreakpointComplete(boolean breakpoint) {
		this.breakpointComplete = breakpoint;
	}
	
	/**
	 * Datos de las entities que se van a actulizar cuando se pasa por el elemento
	 * @return datos de las entities que se van a actulizar cuando se pasa por el elemento
	 */
	public Collection<FrmFldValueVo> getEntityAttributsToUpdate() {
		return entityAttributsToUpdate;
	}

	/**
	 * Cambia los Datos de las entities que se van a actulizar cuando se pasa por el elemento
	 * @param entityAttributsToUpdate Datos de las entities que se van a actulizar cuando se pasa por el elemento
	 */
	public void setEntityAttributsToUpdate(Collection<FrmFldValueVo> entityAttributsToUpdate) {
		this.entityAttributsToUpdate = entityAttributsToUpdate;
	}

	/**
	 * Datos de los procesos que se van a actulizar cuando se pasa por el elemento
	 * @return datos de los procesos que se van a actulizar cuando se pasa por el elemento
	 */
	public Collection<FrmFldValueVo> getProcessAttributsToUpdate() {
		return processAttributsToUpdate;
	}

	/**
	 * Cambia los Datos de los procesos que se van a actulizar cuando se pasa por el elemento
	 * @param processAttributsToUpdate Datos de los procesos que se van a actulizar cuando se pasa por el elemento
	 */
	public void setProcessAttributsToUpdate(Collection<FrmFldValueVo> processAttributsToUpdate) {
		this.processAttributsToUpdate = processAttributsToUpdate;
	}

	/**
	 * Proceso padre del elemento
	 * @return proceso padre del elemento
	 */
	public Process getFather() {
		return father;
	}

	/**
	 * Proceso padre del elemento
	 * @param father proceso padre del elemento
	 */	
	public void setFather(Process father) {
		this.father = father;
	}


	/**
	 * Obtiene el estado actual del elemento
	 * @return estado actual del elemento
	 */
	public int getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * Cambia el estado actual del elemento; al pasar al estado 3 se cuenta una vez más como completado
	 * @param currentStatus estado actual del elemento
	 */	
	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
		// Every call with 3 counts, even when the status was already 3, so the counter tracks
		// calls rather than transitions.
		if (this.currentStatus == 3) {
			currentStatusChange++;
		}
	}
	
	/**
	 * Indica si en la búsqueda de loopbacks ya se ha pasado por el elemento
	 * @return Indica si ya se ha pasado por el al buscar los loopbacks
	 */	
	public boolean isLoopBackCheck() {
		return loopBackCheck;
	}
	
	/**
	 * Indica si en la búsqueda de loopbacks ya se ha pasado por el elemento.<br>
	 * Por defecto es false
	 * @param loopbackCheck Indica si en la búsqueda de loopbacks ya se ha pasado por el
	 */
	public void setLoopBackCheck(boolean loopbackCheck) {
		this.loopBackCheck = loopbackCheck;
	}

	/**
	 * Indica las veces que se ha completado la tarea
	 * @return currentStatusChange Indica las veces que se ha completado la tarea
	 */
	public int getCurrentStatusChange() {
		return currentStatusChange;
	}

	/**
	 * Indica las veces que se ha completado la tarea
	 * @param currentStatusChange Indica las veces que se ha completado la tarea
	 */
	public void setCurrentStatusChange(int currentStatusChange) {
		// This overwrites the count kept by setCurrentStatus.
		this.currentStatusChange = currentStatusChange;
	}

	/**
	 * Roles que se van a añadir cuando se pasa por el elemento
	 * @return roles a a&ntilde;adir
	 */
	public Collection<RoleInstance> getRolesToSet() {
		return rolesToSet;
	}

	/**
	 * Roles que se van a añadir cuando se pasa por el elemento
	 * @param rolesToSet roles a a&ntilde;adir
	 */
	public void setRolesToSet(Collection<RoleInstance> rolesToSet) {
		this.rolesToSet = rolesToSet;
	}
}
