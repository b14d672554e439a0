/*
 * Turns stored process definition value objects into the simulator's Process, element, dependency,
 * role and pool objects. Roles and pools are gathered once across all definitions. Each definition
 * is then built into a Process with its elements and dependencies. Finally, each subprocess's
 * placeholder is replaced by the built process with the same id. processesPools also fills each
 * element's pools list, which buildTask later reads.
 */
package com.talvalor.simulation.flow.util;

import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.End;
import com.talvalor.simulation.flow.elements.Intermediate;
import com.talvalor.simulation.flow.elements.Operator;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Role;
import com.talvalor.simulation.flow.elements.Start;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ProDefinitionVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Clase utilitaria para convertir clases de paquetes speficicos a clases genericas que usa el motor del simulador
 * 
 */
public class Convert {

	/**
	 * Collects distinct roles by role id across all definitions. The first name seen for an id is
	 * kept, elements without a role id are skipped, and a null argument throws.
	 */
	public static Collection<Role> processesRoles(Collection<ProDefinitionVo> definiciones) {
		if (definiciones == null)
			throw new RuntimeException("falta enviar algo");

		HashMap<Integer, Role> roles = new HashMap<>();
		for (ProDefinitionVo pro : definiciones) {
			for (ProElementVo ele : pro.getElements()) {
				if (ele.getRolId() != null && !roles.containsKey(ele.getRolId())) {
					roles.put(ele.getRolId(), new Role(ele.getRolId(), ele.getRolName()));
				}
			}
		}
		return roles.values();
	}

	/**
	 * Besides gathering distinct pools by pool id, this replaces every element's pools list with a
	 * new one and fills it from the definition's element-pool rows, so calling it twice does not
	 * duplicate entries.
	 */
	public static Collection<Pool> processesPools(Collection<ProDefinitionVo> definiciones) {
		if (definiciones == null)
			throw new RuntimeException("falta enviar algo");

		HashMap<Integer, Pool> roles = new HashMap<>();
		for (ProDefinitionVo pro : definiciones) {
			HashMap<Integer, ProElementVo> elemns = new HashMap<>();
			for (ProElementVo ele : pro.getElements()) {
				ele.setPools(new ArrayList<ProElePoolVo>());
				elemns.put(ele.getProEleId(), ele);
			}
			if (pro.getElePools() != null) {
				for (ProElePoolVo elePool : pro.getElePools()) {
					elemns.get(elePool.getProEleId()).getPools().add(elePool);

					if (!roles.containsKey(elePool.getPoolId())) {
						roles.put(elePool.getPoolId(), new Pool(elePool.getPoolId(), elePool.getPoolName()));
					}
				}
			}
		}
		return roles.values();
	}

	public static Collection<Process> processes(Collection<ProDefinitionVo> definiciones) {
		if (definiciones == null)
			throw new RuntimeException("falta enviar algo");

		Collection<Role> lstRoles = processesRoles(definiciones);

		return processes(definiciones, processesPools(definiciones), lstRoles);
	}

	/**
	 * A null list is computed from the definitions. When lstPools is given, processesPools does
	 * not run here, so each element's pools list must already be filled for buildTask.
	 */
	public static Collection<Process> processes(Collection<ProDefinitionVo> definiciones, Collection<Pool> lstPools, Collection<Role> lstRoles) {
		HashMap<Integer, Pool> pools = new HashMap<>();
		HashMap<Integer, Role> roles = new HashMap<>();
		if (lstPools == null)
			lstPools = processesPools(definiciones);
		if (lstRoles == null)
			lstRoles = processesRoles(definiciones);
		if (lstPools != null) {
			for (Pool pool : lstPools) {
				pools.put(pool.getId(), pool);
			}
		}

		if (lstRoles != null) {
			for (Role role : lstRoles) {
				roles.put(role.getId(), role);
			}
		}

		return buildProcesses(definiciones, pools, roles);
	}

	private static Collection<Process> buildProcesses(Collection<ProDefinitionVo> definiciones, HashMap<Integer, Pool> pools, HashMap<Integer, Role> roles) {
		// Keyed by process id, so a later definition with the same id replaces the earlier one.
		HashMap<Integer, Process> processes = new HashMap<>();
		for (ProDefinitionVo def : definiciones) {
			Process pro = buildProcess(def, pools, roles);
			processes.put(pro.getId(), pro);
		}

		// Second pass, run after every process exists; a subprocess whose id matches no definition
		// gets null from the map.
		for (Process pro : processes.values()) {
			for (Element ele : pro.getAllElements()) {
				if (ele instanceof SubProcess) {
					SubProcess sp = (SubProcess) ele;
					sp.setProcess(processes.get(sp.getProcess().getId())); // substituyo el proceso no procesado por el ya procesado
				}
			}
		}

		// Copied into a new list, detached from the map.
		Collection<Process> ret = new ArrayList<>(processes.size());
		ret.addAll(processes.values());
		return ret;
	}

	private static Process buildProcess(ProDefinitionVo definicion, HashMap<Integer, Pool> pools, HashMap<Integer, Role> roles) {
		Process process = new Process(definicion.getProId(), definicion.getProName());
		process.setProDefinitionVo(definicion);
		// Elements are added before dependencies because buildDependency looks its endpoints up in
		// the process by element id.
		if (definicion.getElements() != null) {
			for (ProElementVo elemento : definicion.getElements()) {
				process.addElement(buildElement(elemento, pools, roles));
			}
		}
		if (definicion.getEleDependencies() != null) {
			for (ProEleDependencyVo dependencia : definicion.getEleDependencies()) {
				process.addDependency(buildDependency(process, dependencia));
			}
		}
		return process;
	}

	private static Dependency buildDependency(Process pro, ProEleDependencyVo dependencia) {
		Element from = pro.getElement(dependencia.getProEleIdFrom());
		Element to = pro.getElement(dependencia.getProEleIdTo());
		Dependency dep = new Dependency(from, to, dependencia.getProEleDepEvalCond(), dependencia.getProEleDepExecOrder(), dependencia.getProEleDepType());
		return dep;
	}

	private static Intermediate buildIntermediate(ProElementVo elemento) {
		return new Intermediate(elemento.getTskName(), elemento.getProEleId());
	}

	private static Task buildTask(ProElementVo elemento, HashMap<Integer, Pool> pools, HashMap<Integer, Role> roles) {
		Task itemTask = new Task(elemento.getProEleId(), elemento.getTskName(), elemento.getTskId());
		// Role and pools are looked up by id in the given maps; an id that is not present yields
		// null rather than an error.
		if (elemento.getRolId() != null) {
			itemTask.setRole(roles.get(elemento.getRolId()));
		}
		for (ProElePoolVo poolVo : elemento.getPools()) {
			PoolAsigment itemPoolAsigment = new PoolAsigment(pools.get(poolVo.getPoolId()), poolVo.getProElePoolEvalCond());
			itemTask.addPool(itemPoolAsigment);
		}

		// The multiplier attribute and value are copied as they are, in the same way as
		// buildSubProcess does.
		itemTask.setAttMultiply(elemento.getProEleMultiplier());
		itemTask.setAmountMultiply(elemento.getProEleMultValue());

		return itemTask;
	}

	private static Element buildSubProcess(ProElementVo elemento) {
		// A placeholder carrying only the process id and a null name; buildProcesses swaps it for
		// the built process.
		Process subProceso = new Process(elemento.getProEleProId(), null);
		int razonEje = 0;

		// Type code to execution value: M gives 0, K or A give 2, J or S give 1, and a null or
		// other code keeps the default 0.
		if ("M".equals(elemento.getProEleProType()))
			razonEje = 0;
		else if ("K".equals(elemento.getProEleProType()) || "A".equals(elemento.getProEleProType()))
			razonEje = 2;
		else if ("J".equals(elemento.getProEleProType()) || "S".equals(elemento.getProEleProType()))
			razonEje = 1;
		SubProcess sp = new SubProcess(elemento.getProEleId(), subProceso, razonEje);
		sp.setAttMultiply(elemento.getProEleMultiplier());
		sp.setAmountMultiply(elemento.getProEleMultValue());
		sp.setIterationFlag(elemento.getProEleIteration());
		return sp;
	}

	private static Element buildElement(ProElementVo elemento, HashMap<Integer, Pool> pools, HashMap<Integer, Role> roles) {
		// Fields are checked in a fixed order: task id, start, end, subprocess id, then operator
		// id. An element with several set takes the first match, and a task id of 1 makes an
		// Intermediate.
		if (elemento.getTskId() != null) {
			if (1 == elemento.getTskId().intValue()) { // intermediate
				return buildIntermediate(elemento);
			} else {
				return buildTask(elemento, pools, roles);
			}
		} else if (elemento.getProEleStart() != null) {
			return new Start(elemento.getProEleId());
		} else if (elemento.getProEleEnd() != null) {
			return new End(elemento.getProEleId());
		} else if (elemento.getProEleProId() != null) { // subproceso
			return buildSubProcess(elemento);
		} else if (elemento.getOpeId() != null) { // es operador
			// Operator ids map to kinds as 2 gives 0, 3 gives 1, 1 gives 2, 4 gives 3 and 5 gives
			// 4; any other id falls through to the exception below.
			if (2 == elemento.getOpeId().intValue()) {
				return new Operator(elemento.getProEleId(), 0);
			} else if (3 == elemento.getOpeId().intValue()) {
				return new Operator(elemento.getProEleId(), 1);
			} else if (1 == elemento.getOpeId().intValue()) {
				return new Operator(elemento.getProEleId(), 2);
			} else if (4 == elemento.getOpeId().intValue()) {
				return new Operator(elemento.getProEleId(), 3);
			} else if (5 == elemento.getOpeId().intValue()) {
				return new Operator(elemento.getProEleId(), 4);
			}
		}
		// Also reached by an element with none of the checked fields set.
		throw new RuntimeException("ups algo falto hacer aca");
	}
}
