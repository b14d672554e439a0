package com.talvalor.simulation.flow;

import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.MultiplyProbability;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.flow.elements.instance.DependencyInstance;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.simulation.flow.elements.instance.RoleInstance;
import com.talvalor.vo.custom.FrmFldValueVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Drives process instances through their element and dependency instances. Each step returns the
 * instances the caller must keep processing, and behaviour switches on the shared options.
 */
public class SimulationEngine
{
	/**
	 * Set by completeElement when a manual operator is held only by the forced-break option. Once
	 * true it stays true until the setter clears it.
	 */
	private boolean breakpointOperatorManualForced;
	
	private SimulationEngineOptions options;
	
	public SimulationEngine(SimulationEngineOptions options)
	{
		this.options = options;
	}
	
	/**
	 * Unrolls a taken loopback. dep runs from the loop end (getFrom, held as destinyI) back to the
	 * loop start (getTo, held as sourceI). The path between them is copied as fresh instances so
	 * the next lap has its own state.
	 */
	private void unrollDependency(DependencyInstance dep)
	{
		ProcessInstance proI = dep.getParent();
		ElementInstance sourceI = dep.getTo();
		ElementInstance destinyI = dep.getFrom();
		Element source = sourceI.getElement();
		Element destiny = destinyI.getElement();
		
		Collection<Element> originalElements = new ArrayList<Element>();
		originalElements.add(source);
		source.getNextElements(originalElements, destiny);
		// The loop end must be in the copy even when getNextElements does not reach it, since its
		// copy is looked up below as the new end.
		if (! originalElements.contains(destiny))
			originalElements.add(destiny);
		
		// creamos los elementos de instancia y mantenemos un hashmap para luego imitar las dependencias
		HashMap<Integer,ElementInstance> mapElements = new HashMap<Integer,ElementInstance>();
		for (Element element : originalElements)
		{
			ElementInstance eleI = new ElementInstance(proI.newEleInstId(),element);
			mapElements.put(element.getProEleId(),eleI);
			proI.addElement(eleI);
		}
		
		// recorremos las dependencias y creamos las intancias
		for (Element element : originalElements)
		{
			Collection<Dependency> deps = element.getOutgoingDependencies();
			if (deps != null)
			{
				for (Dependency dependency : deps)
				{
					// From the loop end only loopbacks are copied here; its forward exits are
					// taken from the live instance further down.
					if (! element.equals(destiny) || dependency.isLoopback())
					{
						ElementInstance f = mapElements.get(dependency.getFrom().getProEleId());
						ElementInstance t = mapElements.get(dependency.getTo().getProEleId());
						new DependencyInstance(f,t,dependency);
					}
				}
			}
		}
		
		// The taken dependency is detached first so it is not copied onto the new end with the
		// other exits.
		sourceI.clearIncomeingDependency(dep);
		destinyI.clearOutgoingDependency(dep);
		ElementInstance start = mapElements.get(source.getProEleId());
		ElementInstance end = mapElements.get(destiny.getProEleId());
		if (destinyI.getOutgoingDependencies() != null)
		{
			for (DependencyInstance d : destinyI.getOutgoingDependencies())
				new DependencyInstance(end,d.getTo(),d.getDependency());
		}
		
		// The taken dependency now points at the copied start, so the caller advances into the new
		// lap.
		dep.update(destinyI,start);
	}
	
	/**
	 * Si es un subproceso hay que expandirlo y agregar sus elementos a la misma instancia del proceso en el
	 * que se encuentra. 
	 * @param subPro
	 * @param time
	 * @return Una colección con los elementos siguientes para que la instancia que llamó al método continue
	 * el procesado. 
	 * @throws SimulationEngineException
	 */
	private Collection<ElementInstance> expandSubProcess(ElementInstance subPro, double time) throws SimulationEngineException
	{
		Collection<ElementInstance> result = new ArrayList<ElementInstance>();
		
		SubProcess subProcess = subPro.getSubProcess();
		ProcessInstance proI = subProcess.getProcess().createNewInstnace(this);
		
		// Types other than 0, 1 and 2 create nothing and return an empty collection.
		if (subProcess.getType() == 0)
		{
			// agregar los elementos, depedencias lógicas y no las dependencias iterativas
			subProcess.getProcess().removeInstace(proI);
			// Type 0 inlines the subprocess: the inner elements join the caller's process, and the
			// subprocess element points only at the inner start. Every inner end takes over the
			// subprocess's former exits.
			subPro.getParent().addElements(proI.getElementsNoStartNoEnd());
			ElementInstance start = proI.getStartElement();
			Collection<DependencyInstance> outDepSubPro = subPro.getOutgoingDependencies();
			subPro.clearOutgoingDependency();
			// Probability 1.0 keeps this generated link active in probability mode too.
			new DependencyInstance(subPro,start,new Dependency(subPro.getElement(),start.getElement(),null,"N")).getDependency().setProbActive(1.0);
			for (DependencyInstance dep : outDepSubPro)
				dep.getTo().clearIncomeingDependency(dep);
			for (ElementInstance end : proI.getEndElements())
			{
				for (DependencyInstance dep : outDepSubPro)
					new DependencyInstance(end,dep.getTo(),dep.getDependency());
			}
			// Completing the subprocess element evaluates its single new dependency and enters the
			// inner start.
			result.addAll(completeElement(subPro,time));
		}
		else if (subProcess.getType() == 2)
		{
			// ejecutar el start y completar el subproceso
			ElementInstance e = proI.getStartElement();
			// The child flow is started and the subprocess element is completed at once, so the
			// parent continues without waiting.
			activateElement(e,time);
			result.addAll(completeElement(e,time));
			result.addAll(completeElement(subPro,time));
		}
		else if (subProcess.getType() == 1)
		{
			ElementInstance e = proI.getStartElement();
			// The parent link is set before the start runs. evaluateOutDependencies uses it to
			// complete subPro when the child's end completes.
			proI.setParentInstance(subPro);
			subPro.setChild(proI);
			activateElement(e,time);
			result.addAll(completeElement(e,time));
		}
		return result;
	}
	
	/**
	 * Este método se encarga de multiplicar un elemento de acuerdo a la configuración del mismo y del proceso.
	 * Las nuevas instancias se crean en estado waiting. 
	 * @param elementInstance : la instancia a multiplicar
	 * @throws SimulationEngineException 
	 */
	private boolean multiplyElement(ElementInstance elementInstance, double time) throws SimulationEngineException
	{
		ProcessInstance proI = elementInstance.getParent();
		
		// Defaults to one instance, the original alone.
		int cantMult = 1;
		if (options.isUseProbability())
		{
			double d = Math.random();
			if (elementInstance.getTask().getProbMultiply() != null)
			{
				// The first entry whose probability is not above the draw wins, so list order
				// matters. With (0.7, 3) then (0.2, 2) and a draw of 0.5, the amount is 2; no
				// match keeps 1.
				for (MultiplyProbability m : elementInstance.getTask().getProbMultiply())
				{
					if (m.getProbability() <= d)
					{
						cantMult = m.getAmount();
						break;
					}
				}
			}
		}
		else
		{
			// el parámetro manda por sobre lo configurado en el elemento
			if (elementInstance.getAmounMultiply() != null)
			{
				cantMult = elementInstance.getAmounMultiply();
			}
			else
			{
				// Only a Double attribute value counts, truncated: 2.9 gives 2 instances. Other
				// types or a missing attribute keep 1.
				Integer attMultiplyId = elementInstance.getAttMultiply();
				HashMap<Integer,FrmFldValueVo> mapAttInst = elementInstance.getParent().getCompProcess().getAttributes();
				FrmFldValueVo att = mapAttInst != null ? mapAttInst.get(attMultiplyId) : null;
				if (att != null)
				{
					Object o = att.getValue();
					if (o != null)
					{
						if (o instanceof Double)
						{
							Double d = (Double)o;
							cantMult = d.intValue();
						}
					}
				}
			}
		}
		// Zero or negative amounts still keep the original instance.
		if (cantMult < 1) cantMult = 1;
		
		Collection<ElementInstance> eleInsts = new ArrayList<ElementInstance>(cantMult);
		eleInsts.add(elementInstance);
		if (options.isDoSystemOut())
			System.out.println("multiplicando " + elementInstance + " cantidad: " + cantMult);
		while (cantMult > 1)
		{
			// la instancia original ya está en la lista, creamos las adicionales
			ElementInstance newElement = new ElementInstance(proI.newEleInstId(),elementInstance.getElement());
			proI.addElement(newElement);
			// se asumen las dependencias
			for (DependencyInstance dep : elementInstance.getIncomeingDependencies())
			{
				// también se actualizan los estados de dependencias
				new DependencyInstance(dep.getFrom(),newElement,dep.getDependency()).updateStatus(dep.getStatus());
			}
			for (DependencyInstance dep : elementInstance.getOutgoingDependencies())
				new DependencyInstance(newElement,dep.getTo(),dep.getDependency());
			
			eleInsts.add(newElement);
			cantMult--;
		}
		
		// activar todas las instancias
		boolean resultado = true;
		
		for (ElementInstance e : eleInsts)
		{
			// el mecanismo de activación entra en loop con las multiplicaciones si no se estable este flag
			e.setAvoidMultiply(true);
			// False if any instance stopped at an activation breakpoint.
			resultado &= activateElement(e,time);
		}
		
		return resultado;
	}
	
	/**
	 * Este método lo usan skipElement y evaluateOutDependencies para avanzar al elemento siguiente. 
	 * @param elementInstance
	 */
	private Collection<ElementInstance> advanceElement(ElementInstance elementInstance, double time) throws SimulationEngineException
	{
		Collection<ElementInstance> newNexts = new ArrayList<ElementInstance>();
		// activateElement also returns true when nothing was activated (not waiting, or
		// predecessors pending), so the predecessor test is repeated below.
		if (activateElement(elementInstance,time))
		{
			if (elementInstance.isTask())
			{
				// estas tareas se ejecutan al acquired
				if (elementInstance.previousCompleted())
					newNexts.add(elementInstance);
			}
			else if (elementInstance.isSubProcess())
			{
				newNexts.addAll(createSubProcess(elementInstance,time));
			}
			else
			{
				// el resto se completa inmediatamente
				if (elementInstance.previousCompleted())
				{
					newNexts.addAll(completeElement(elementInstance,time));
				}
			}
		}
		else
		{
			// si la activación quedó detenida se suma a los ejecutados para que la técnica de pool tome las ready
			newNexts.add(elementInstance);
		}
		return newNexts;
	}
	
	/**
	 * Splits an iterable element's self-loop. The original keeps its other exits plus a forward
	 * link to a new copy, and the copy carries the self-loop and the same exits. The original is
	 * then held at its complete breakpoint.
	 */
	private void correctIteration(ElementInstance elementInstance) throws SimulationEngineException
	{
		if (! elementInstance.canBeIterater()) return;
		
		if (options.isDoSystemOut())
			System.out.println("corrección de iteración para " + elementInstance);
		
		// buscamos la recursividad del elemetno
		Collection<DependencyInstance> deps = elementInstance.getOutgoingDependencies();
		DependencyInstance depIt = null;
		for (DependencyInstance dep : deps)
		{
			if (dep.isSelfLoopback())
			{
				depIt = dep;
				break;
			}
		}
		elementInstance.clearIncomeingDependency(depIt);
		elementInstance.clearOutgoingDependency(depIt);
		ProcessInstance pro = elementInstance.getParent();
		ElementInstance newElement = new ElementInstance(pro.newEleInstId(),elementInstance.getElement());
		pro.addElement(newElement);
		
		// agregamos las dependencias a los siguientes de la original
		for (DependencyInstance dep : elementInstance.getOutgoingDependencies())
		{
			new DependencyInstance(newElement,dep.getTo(),dep.getDependency());
		}
		
		new DependencyInstance(newElement,newElement,depIt.getDependency());
		// Override FALSE keeps this link from being handled as a loopback when it is evaluated.
		new DependencyInstance(elementInstance,newElement,depIt.getDependency()).setOverrideLoopback(Boolean.FALSE);
		
		elementInstance.setOnBreakpointComplete(true);
	}
	
	/**
	 * Returns false only when an activation breakpoint stops the element. An instance that is not
	 * waiting, or has pending predecessors, is left unchanged and yields true.
	 */
	public boolean activateElement(ElementInstance elementInstance, double execDate) throws SimulationEngineException
	{
		if (! elementInstance.isWaiting())
			return true;
		
		if (!elementInstance.previousCompleted()) return true;
		
		// si hay una condición de multiplicación hay que volver a crear las instancias y conectarlas 
		if (elementInstance.mustMultiply())
		{
			// multiplyElement reactivates every copy, this one included, with multiplication
			// turned off.
			return multiplyElement(elementInstance,execDate);
		}
		
		elementInstance.activate(execDate);
		
		if (options.isDoSystemOut())
			System.out.println("activando " + elementInstance);
		
		// The activation time is already set when the breakpoint stops the element.
		if (elementInstance.hasBreakpointActive())
		{
			elementInstance.setOnBreakpointActive(true);
			return false;
		}
		
		// verificar el pool
		if (elementInstance.isTask())
		{
			// May throw when no pool can be found for the task.
			asignatePool(elementInstance);
		}
		
		return true;
	}
	
	/**
	 * Only waiting instances are acquired; any other state is ignored.
	 */
	public void acquiereElement(ElementInstance elementInstance, double execDate)
	{
		if (! elementInstance.isWaiting())
			return;
		elementInstance.acquired(execDate);
	}
	
	/**
	 * Picks a pool from the task's own options, otherwise from its role. Role instances are kept
	 * per process instance, so a role's pool is reused by its later tasks. Throws
	 * SimulationEngineExceptionNoPool when no pool results.
	 */
	public void asignatePool(ElementInstance elementInstance) throws SimulationEngineException
	{
		if (elementInstance.hasPossiblePools())
		{
			// Random pick in probability mode, condition evaluation against the process instance
			// otherwise.
			if (options.isUseProbability())
				elementInstance.setPool(SimulationEngineUtil.evaluatePoolProbability(elementInstance.getPossiblePools()));
			else
				elementInstance.setPool(SimulationEngineUtil.evaluatePoolCondition(elementInstance.getPossiblePools(),elementInstance.getParent()));
			
			if (elementInstance.getPool() != null)
			{
				if (options.isDoSystemOut())
					System.out.println("Asignando grupo " + elementInstance.getPool().toString() + " a " + elementInstance.toString());
			}
		}
		
		// verificar el rol
		if (elementInstance.getPool() == null && ! elementInstance.hasPossiblePools())
		{
			if (elementInstance.getRole() != null)
			{
				// seleccionar un pool activo del rol
				double d = Math.random();
				RoleInstance roI = elementInstance.getParent().getRole(elementInstance.getRole().getId());
				if (roI == null)
				{
					roI = new RoleInstance(elementInstance.getRole(),elementInstance.getRole().getActivePool(d));
					elementInstance.getParent().addRole(roI);
				}
				else if (roI.getPool() == null)
				{
					// An existing pool of the role is kept; a new one is drawn only while it is
					// null.
					roI.setPool(elementInstance.getRole().getActivePool(d));
				}
				elementInstance.setPool(roI.getPool());
				if (roI.getPool() != null)
				{
					if (options.isDoSystemOut())
						System.out.println("Asignando grupo " + roI.getPool().toString() + " a " + elementInstance.toString() + " por medio del role " + roI.toString());
				}
				// With the option off, this case still ends in SimulationEngineExceptionNoPool
				// below.
				if (elementInstance.getPool() == null && options.isThrowExceptionRoleNoPool())
					throw new SimulationEngineExceptionNoRolePool(roI.getRole());
			}
		}
		else if (elementInstance.getRole() != null)
		{
			RoleInstance roI = elementInstance.getParent().getRole(elementInstance.getRole().getId());
			if (roI == null)
			{
				roI = new RoleInstance(elementInstance.getRole(),elementInstance.getPool());
				elementInstance.getParent().addRole(roI);
				if (options.isDoSystemOut())
					System.out.println("Creando una nueva instancia de rol " + elementInstance.getRole().toString() + " para el grupo " + elementInstance.getPool().toString());
			}
			else
			{
				// A pool chosen directly for the task replaces the role's pool for later tasks of
				// the same role.
				roI.setPool(elementInstance.getPool());
				if (elementInstance.getPool() != null)
				{
					if (options.isDoSystemOut())
						System.out.println("Asociando al role " + roI.toString() + " el grupo " + elementInstance.getPool().toString());
				}
			}
		}
		
		if (elementInstance.getPool() == null)
		{
			// The cast assumes a task, the only kind activateElement passes in.
			throw new SimulationEngineExceptionNoPool((Task) elementInstance.getElement());
		}
		
	}
	
	/**
	 * Marks the element skipped and propagates. Successors whose incoming dependencies are all
	 * false are skipped too; others are advanced once their predecessors are done.
	 */
	public Collection<ElementInstance> skipElement(ElementInstance elementInstance, double execDate) throws SimulationEngineException
	{
		Collection<ElementInstance> newNexts = new ArrayList<ElementInstance>();
		// Re-entry guard, since skipped branches that rejoin reach the shared successor more than
		// once.
		if (elementInstance.isSkipped()) return newNexts;
		
		elementInstance.updateStatus(ElementInstance.STATUS_SKIPPED);
		if (elementInstance.isTask())
			elementInstance.getTask().incAmountSkipped();
		
		if (options.isDoSystemOut())
			System.out.println("salteando " + elementInstance);
		
		if (elementInstance.getOutgoingDependencies() != null)
		{
			for (DependencyInstance dep : elementInstance.getOutgoingDependencies())
			{
				// estos skips cuentan como false porque no se usó el resultado de la condición en el proceso
				dep.updateStatus(DependencyInstance.STATUS_EVAL_SKIPPED);
				ElementInstance next = dep.getTo();
				// si a este skip le salieron todos los caminos skip
				if (next.allIncomeDependencyInFalse(true))
				{
					// se puede skipear de una (esto va recursivo)
					newNexts.addAll(skipElement(next,execDate));
				}
				else if (next.previousCompleted())
				{
					newNexts.addAll(advanceElement(next, execDate));
				}
			}
		}
		return newNexts;
	}
	
	/**
	 * Completes a ready element (an acquired one for tasks), then holds it at a complete
	 * breakpoint or evaluates its exits. Any other state yields an empty collection.
	 */
	public Collection<ElementInstance> completeElement(ElementInstance elementInstance, double execDate) throws SimulationEngineException
	{
		Collection<ElementInstance> newNexts = new ArrayList<ElementInstance>();
		// si no estaba acquired no debería estar el elemento en completar
		if ((elementInstance.isTask() && !elementInstance.isAcquired()) || (!elementInstance.isTask() && !elementInstance.isReady())) return newNexts;
		
		// acá es donde los atributos, roles y demás parámetros se activan
		workElement(elementInstance);
		
		// poner la fecha y hora
		elementInstance.complete(execDate);
		
		// Copies of a multiplied element share one Element, so its status count grows with every
		// copy; such elements are exempt from the loop check.
		boolean multiply = false;
		if (elementInstance.isTask())
			multiply = elementInstance.getTask().mustMultiply();
		if (elementInstance.isSubProcessSync())
			multiply = elementInstance.getSubProcess().mustMultiply();
		// More than 10 status changes, e.g. an 11th, count as an endless loop when the option is
		// on.
		if (! multiply && elementInstance.getElement().getCurrentStatusChange() > 10 && options.isThrowExceptionInitieLoop())
			throw new SimulationEngineExceptionInfLoop();
		
		if (options.isDoSystemOut())
			System.out.println("completando " + elementInstance);
		
		// A manual operator is held only with the option on, no exit forced and not all exits
		// forced.
		boolean forceBreak = options.isForceBreakCompleteOnOperatorManual() && elementInstance.isOperatorManual() && elementInstance.noOutDependncyForced();
		if (forceBreak)
			forceBreak = !elementInstance.hasAllOutputForced();
		if (forceBreak || elementInstance.hasBreakpointComplete())
		{
			elementInstance.setOnBreakpointComplete(true);
			// Only raised here, never lowered, so one forced hold keeps the flag set for the run.
			if (! isBreakpointOperatorManualForced()) setBreakpointOperatorManualForced(forceBreak);
			newNexts.add(elementInstance);
		}
		else
		{
			newNexts.addAll(evaluateOutDependencies(elementInstance,execDate));
		}
		
		return newNexts;
	}
	
	public void workElement(ElementInstance elementInstance) throws SimulationEngineException
	{
		// && binds tighter than ||: a task must be acquired, an operator or subprocess must be
		// ready.
		if (elementInstance.isTask() && elementInstance.isAcquired() || ( (elementInstance.isOperator() || elementInstance.isSubProcess()) && elementInstance.isReady()))
		{
			// atributos propios
			elementInstance.workAttributes();
			
			// roles
			elementInstance.setRoles();
		}
	}
	
	/**
	 * Evaluates each outgoing dependency once. Active ones advance their target; for inactive ones
	 * the target is skipped or advanced. Throws SimulationEngineExceptionNoDependency if the
	 * process ends invalid.
	 */
	public Collection<ElementInstance> evaluateOutDependencies(ElementInstance elementInstance, double time) throws SimulationEngineException
	{
		Collection<ElementInstance> newNexts = new ArrayList<ElementInstance>();
		
		if (elementInstance.getOutgoingDependencies() != null)
		{		
			// se evalúan las dependencias salientes hasta que no quede ninguna nueva por evaluar
			boolean skipeando = false;
			
			// setea el factor random de las probabilidades para que sean todas en el mismo grupo
			double d = Math.random();
			
			int maxLoop = 0;
			// Dependencies already handled. Passes repeat until none is new, because unrolling and
			// multiplying can add outgoing dependencies meanwhile.
			Collection<DependencyInstance> calculadas = new ArrayList<DependencyInstance>();
			while (true)
			{
				boolean seEvaluo = false;
				Collection<DependencyInstance> ordenadaRatificar = new ArrayList<DependencyInstance>();
				
				// se ordenan primero por loopback y, si corresponde, por el orden propio de las dependencias
				ordenadaRatificar.addAll(elementInstance.getOutgoingDependencies());
				// The list is rebuilt as an ArrayList each pass, so the casts hold. The second
				// sort is stable and keeps loopback order among equal dependencies.
				Collections.sort((ArrayList<DependencyInstance>)ordenadaRatificar,new DependencyInstance.LoopbackSortComparator());
				if (elementInstance.hasSortedDependencies())
					Collections.sort((ArrayList<DependencyInstance>)ordenadaRatificar);
				
				int i = 0;
				for (DependencyInstance dep : ordenadaRatificar)
				{
					i++;
										
					if (calculadas.contains(dep)) continue;
					calculadas.add(dep);
					
					seEvaluo = true;
					boolean forzarActivacion = false;
					// Already evaluated dependencies keep their status.
					if (!dep.isEvaluated())
					{
						if (forzarActivacion)
							// se fuerza la activación y no se evalúan las condiciones ni se usa el resultado de la probabilidad
							dep.updateStatus(DependencyInstance.STATUS_EVAL_TRUE);
						else if (! skipeando)
						{
							if (options.isUseProbability())
								SimulationEngineUtil.evaluateDependencyProb(dep,d);
							else
								SimulationEngineUtil.evaluateDependencyCondition(dep);
						}
						else
							// al ya estar skipeando, todo el resto se salta con inactivo y no se evalúan las condiciones
							dep.updateStatus(DependencyInstance.STATUS_EVAL_FALSE);
					}
					
					if (options.isDoSystemOut())
						System.out.println("resultado de dependencia " + dep.toString() + " => " + (dep.isActive() ? "true" : "false") + " (forceEvalueTrue: " + forzarActivacion + " - skipRest: " + skipeando + ")");
						
					
					if (dep.isActive())
					{
						// For an operator with only1ConditionTrue, the first active dependency
						// makes the rest inactive without evaluation.
						skipeando = elementInstance.isOperator() && elementInstance.only1ConditionTrue();
						
						// Unroll before advancing: it redirects dep to the copied loop start,
						// which dep.getTo() then returns.
						if (dep.isLoopback())
							unrollDependency(dep);
						
						newNexts.addAll(advanceElement(dep.getTo(), time));
					}
					else
					{
						// en caso de que los anteriores sean skips hay que también hacer los skipp
						ElementInstance next = dep.getTo();
						// si a este skip le salieron todos los caminos skip
						if (next.allIncomeDependencyInFalse(true))
						{
							// se puede skipear de una (esto va recursivo)
							newNexts.addAll(skipElement(next, time));
						}
						else if (next.previousCompleted())
						{
							// si no todos los caminos fueron skipeados el resto se avanza
							newNexts.addAll(advanceElement(next, time));
						}
					}
				}
				
				if (! seEvaluo)
					break;
			}
		}
		
		// el end tiene un if especializado para subprocesos sincrónicos que simula un task al final
		ProcessInstance proI = elementInstance.getParent();
		// The waiting sync subprocess element is completed with the child's completion time.
		if (elementInstance.isEnd() && proI.getParentInstance() != null && proI.isCompleted() && proI.getParentInstance().isSubProcessSync())
		{
			ElementInstance parent = proI.getParentInstance();
			parent.worked(elementInstance.getParent().getCompleteTime(),null,null);
			newNexts.addAll(completeElement(parent, time));
		}
		
		// si el proceso quedó inválido se vuelca el grafo de dependencias y se lanza la excepción
		if (! proI.isValid())
		{
			if (options.isDoSystemOut())
			{
				System.out.println();
				// The dump is Graphviz digraph text.
				System.out.println("digraph abstract {");
				System.out.println("-Gcharset=latin1");
				System.out.println(proI.printDependencies());
				System.out.println("}");
				System.out.println();
			}
			throw new SimulationEngineExceptionNoDependency();
		}
		
		return newNexts;
	}
	
	/**
	 * Builds one instance per element and per dependency. Elements sharing a proEleId keep only
	 * the last instance.
	 */
	public ProcessInstance createProcess(Collection<Element> comp, Collection<Dependency> deps)
	{
		// asociamos a los elementos sus instancias y guardamos en un mapa el id para luego generar las depencias en forma directa
		HashMap<Integer,ElementInstance> mapElements = new HashMap<Integer,ElementInstance>();
		ProcessInstance proI = new ProcessInstance();
		for (Element element : comp)
		{
			ElementInstance eleI = new ElementInstance(proI.newEleInstId(),element);
			mapElements.put(element.getProEleId(),eleI);
			
			if (eleI.isTask())
				eleI.getTask().incAmountCreated();
		}

		// creamos las dependencias sin ninguna restricción y en función del mapa de elementos
		for (Dependency dep : deps)
		{
			ElementInstance f = mapElements.get(dep.getFrom().getProEleId());
			ElementInstance t = mapElements.get(dep.getTo().getProEleId());
			new DependencyInstance(f,t,dep);
		}
		
		// The process ends up holding exactly the mapped instances.
		proI.clearElements();
		proI.addElements(mapElements.values());
		
		return proI;
	}
	
	public Collection<ElementInstance> createSubProcess(ElementInstance element, double execDate) throws SimulationEngineException
	{
		// advanceElement calls this only for subprocesses, so null is never added there.
		if (! element.isSubProcess()) return null;
		
		// Runs first so the self-loop is split before the element is expanded or activated.
		correctIteration(element);
		
		if (options.isDoSystemOut())
			System.out.println("creando subproceso " + element);
		
		Collection<ElementInstance> nexts = new ArrayList<ElementInstance>();
		
		if (options.isCreatSubProcessInstances())
		{
			// ejecutar el subproceso
			nexts.addAll(expandSubProcess(element,execDate));
		}
		else
		{
			element.activate(execDate);
			
			// Set by correctIteration; attributes and roles are then worked at once.
			if (element.isOnBreakpointComplete())
				workElement(element);
			
			nexts.add(element);
		}
		
		return nexts;
	}
	
	public boolean isBreakpointOperatorManualForced()
	{
		return breakpointOperatorManualForced;
	}
	
	public void setBreakpointOperatorManualForced(boolean b)
	{
		breakpointOperatorManualForced = b;
	}

	public SimulationEngineOptions getOptions()
	{
		return options;
	}
}
