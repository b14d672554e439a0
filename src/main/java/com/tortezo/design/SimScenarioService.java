package com.tortezo.design;

import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProEleDepScenarioDAO;
import com.talvalor.dao.ProElePoolScenarioDAO;
import com.talvalor.dao.ProEleRolScenarioDAO;
import com.talvalor.dao.ProEleSceMultDAO;
import com.talvalor.dao.ProEleScenarioDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.SimScePoolDAO;
import com.talvalor.dao.SimSceProcessDAO;
import com.talvalor.dao.SimScenarioDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleDepScenarioVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProElePoolScenarioVo;
import com.talvalor.vo.ProEleRolScenarioVo;
import com.talvalor.vo.ProEleSceMultVo;
import com.talvalor.vo.ProEleScenarioVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.SimScePoolVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class SimScenarioService {

	/**
	 * A single instance is created eagerly. The constructor is protected, so callers should use
	 * getInstance().
	 */
	private static SimScenarioService instance = new SimScenarioService();

	protected SimScenarioService() {
	}

	public static SimScenarioService getInstance() {
		return instance;
	}

	/**
	 * Agrega un proceso a un escenario de simulación, insertando sólo los elementos que existen en el proceso.
	 * El método INCLUYE la sincronización en cascada.
	 * @param con - Conexión en uso.
	 * @param envId - Ambiente.
	 * @param simSceId - Escenario de simulación.
	 * @param simSceProcess - Información asociada al proceso del escenario.
	 * @param data - Usuario que realiza la operación.
	 * @exception DogmaException
	 */
	private void syncProcess(DBConnection con, Integer envId, Integer simSceId, SimSceProcessVo simSceProcess, UserData data) throws DogmaException {
		try {
			simSceProcess.setEnvId(envId);
			simSceProcess.setSimSceId(simSceId);
			// A missing generation type defaults to -1 before the process row is inserted.
			if (simSceProcess.getSsproGenType() == null) simSceProcess.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
			simSceProcess.setEntitySyncType(1);
			SimSceProcessDAO.getInstance().synchronizeDB(con, simSceProcess, data.getUserId());

			//Agrego los elementos.
			if (simSceProcess.getProElements() != null)
				for (ProEleScenarioVo proElement : simSceProcess.getProElements()) {
					// Only elements that still exist in the process definition are inserted, along
					// with their children. Elements that are not found are skipped without error.
					if (ProElementDAO.getInstance().getProElementVo(con, envId, proElement.getProId(), proElement.getProVerId(), proElement.getProEleId()) != null) {
						proElement.setEntitySyncType(1);
						ProEleScenarioDAO.getInstance().synchronizeDB(con, proElement, data.getUserId());
						// Agrego las nuevas entidades de probabilidad a multi forma.
						if (proElement.getMultProbabilities() != null)
							for (ProEleSceMultVo multProbability : proElement.getMultProbabilities()) {
								multProbability.setEntitySyncType(1);
								ProEleSceMultDAO.getInstance().synchronizeDB(con, multProbability, data.getUserId());
							}
						// Agrego las nuevas entidades de probabilidades a roles.
						if (proElement.getRolProbabilities() != null)
							for (ProEleRolScenarioVo rolProbability : proElement.getRolProbabilities()) {
								rolProbability.setEntitySyncType(1);
								ProEleRolScenarioDAO.getInstance().synchronizeDB(con, rolProbability, data.getUserId());
							}
						// Agrego las nuevas entidades de carriles.
						if (proElement.getPools() != null)
							for (ProElePoolScenarioVo pool : proElement.getPools()) {
								pool.setEntitySyncType(1);
								ProElePoolScenarioDAO.getInstance().synchronizeDB(con, pool, data.getUserId());
							}
					}
				}

			//Agrego las dependencias.
			if (simSceProcess.getProElements() != null)
				for (ProEleScenarioVo proElement : simSceProcess.getProElements()) {
					if (ProElementDAO.getInstance().getProElementVo(con, envId, proElement.getProId(), proElement.getProVerId(), proElement.getProEleId()) != null) {
						//Se insertan las dependencias salientes cuyos elementos estén en el escenario.
						if (proElement.getOutDependencies() != null)
							for (ProEleDepScenarioVo dep : proElement.getOutDependencies()) {
								// Both lookups query the rows written in the first pass for this
								// simSceId. A dependency whose From or To element was skipped is
								// silently left out.
								if (
								//Valido que el elementos From este en el escenario.
								(ProEleScenarioDAO.getInstance().getProEleScenarioVo(con, envId, dep.getProId(), dep.getProVerId(), dep.getProEleIdFrom(), simSceId) != null
								//Valido que el elementos To este en el escenario.
										&& ProEleScenarioDAO.getInstance().getProEleScenarioVo(con, envId, dep.getProId(), dep.getProVerId(), dep.getProEleIdTo(), simSceId) != null)
										) {
											dep.setEntitySyncType(1);
											ProEleDepScenarioDAO.getInstance().synchronizeDB(con, dep, data.getUserId());
									}
							}
					}
				}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Este método actualiza por el ID del escenario de simulación.
	 * Para eso compara la información existente con el nuevo vo recibido.
	 * Los procesos nuevos se insertan con toda su información, los eliminados se borran junto con sus datos y el resto se sincroniza elemento a elemento.
	 * @param con - Conexión a la base de datos.
	 * @param simScen - Escenario de simulación a actualizar.
	 * @param permissions - Permisos del escenario.
	 * @param data - Usuario asociado para las validaciones.
	 */
	public void updateSimScenario(DBConnection con, SimScenarioVo simScen, Collection<ObjAccessVo> permissions, UserData data) throws DogmaException {
		try {
			//Validación de nombre usado (El nombre debe ser unico por ambiente).
			if (SimScenarioDAO.getInstance().existSimScenarioName(con, data.getEnvironmentId(), simScen.getSimSceName(), simScen.getSimSceId())) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(simScen.getSimSceName());
				throw new DogmaException("msgSimEscExi", params);
			}
			/**
			 * Se setean las relaciones a partir del objeto recibido.
			 */
			simScen.setFkToChilds();
			// Obtengo el escenario existente desde la base de datos.
			SimScenarioVo oldScenario = getSimScenario(con, simScen.getSimSceId(), simScen.getEnvId(), data);
			// The scenario row is updated, not inserted, with the end process cleared for now.
			simScen.setEntitySyncType(3);
			// The end process is cleared before the first write and restored only after processes
			// and pools exist, so the reference is written when its target rows are already in
			// place.
			Integer endIden = simScen.getSimSceEndProId();// Fuerzo la integracion después que se defina todo.
			simScen.setSimSceEndProId(null);
			SimScenarioDAO.getInstance().synchronizeDB(con, simScen, data.getUserId());
			
			// Válido y sincronizo los procesos.
			Collection<SimSceProcessVo> compleatesourceProcess = oldScenario.getProcesses();
			Collection<SimSceProcessVo> deletedOrInsertProcess = DogmaUtil.compareCollections(simScen.getProcesses(), compleatesourceProcess,
					2, 5);
			// In the diff, type 1 or 2 is handled as a new process, type 5 as a removed one, and
			// any other type as a change to an existing process.
			if (deletedOrInsertProcess != null && deletedOrInsertProcess.size() > 0)
				for (SimSceProcessVo diff : deletedOrInsertProcess) {
					//Se inserta un proceso nuevo.
					if (diff.getEntitySyncType() == 1
							|| diff.getEntitySyncType() == 2) {
						if (diff.getSsproGenType() == null) diff.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
						diff.setSimSceId(simScen.getSimSceId());
						syncProcess(con, simScen.getEnvId(), simScen.getSimSceId(), diff, data);
					}
					else {
						// Se elimina el proceso del escenario, se baja la información relacionada.
						if (diff.getEntitySyncType() == 5) {
							//Se eliminan todos los elementos del proceso que existen en el escenario.
							deleteScenarioData(con, diff.getEnvId(), diff.getProId(), diff.getSimSceId(), data.getUserId());
						}
						//Se hace update lógico al proceso la información que sigue hay que recorrerla también para estar informado el BD
						else {
							// The elements are synchronized before the process row itself is
							// written below with the diff's own type.
							syncProcessElements(con, diff, compleatesourceProcess, data.getUserId());
						}
						SimSceProcessDAO.getInstance().synchronizeDB(con, diff, data.getUserId());
					}
				}

			// Elimino los carriles existentes y agrego los nuevos.
			for (SimScePoolVo val : oldScenario.getPools()) {
				val.setEntitySyncType(5);
				SimScePoolDAO.getInstance().synchronizeDB(con, val, data.getUserId());
			}
			if (simScen.getPools() != null && simScen.getPools().size() > 0)
				for (SimScePoolVo val : simScen.getPools()) {
					val.setSimSceId(simScen.getSimSceId());
					val.setEntitySyncType(1);
					SimScePoolDAO.getInstance().synchronizeDB(con, val, data.getUserId());
				}

			//Fuerzo el conectador final, al final para ser integridad referencial.
			if (simScen.getSimSceEndProInsts() != null && endIden != null) {
				simScen.setSimSceEndProId(endIden);
				simScen.setEntitySyncType(3);
				SimScenarioDAO.getInstance().synchronizeDB(con, simScen, data.getUserId());
			}

			//Actualización de permisos.
			Collection<ObjAccessVo> oldPermissions = ObjAccessDAO.getInstance().getPermissions(con, simScen.getEnvId(), simScen.getSimSceId(), Integer.valueOf(15));
			Collection<ObjAccessVo> dif = DogmaUtil.compareCollections(permissions, oldPermissions, 2, 5);
			if (dif != null)
				for (ObjAccessVo diff : dif) {
					ObjAccessDAO.getInstance().synchronizeDB(con, diff, data.getUserId());
				}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Sincroniza el proceso especifico, se valida que el ID de proceso este relacionado en la lista de procesos existente, si no lo está se ignora la sincronización.
	 * Este es un método privado.
	 * @param con
	 * @param simSceProcess
	 * @param compleatesourceProcess
	 * @param document
	 * @throws DogmaException
	 */
	private void syncProcessElements(DBConnection con, SimSceProcessVo simSceProcess, Collection<SimSceProcessVo> compleatesourceProcess, String document) throws DogmaException {
		try {
			// Obtengo el proceso corecto.
			for (SimSceProcessVo databaseProce : compleatesourceProcess) {
				// The process is matched by proId only, and the loop stops at the first match. A
				// process with no match in the stored scenario is not synchronized here.
				if (databaseProce.getProId().equals(simSceProcess.getProId())) {
					Collection<ProEleScenarioVo> compleateOld = databaseProce.getProElements();
					// Se compara el elementos con el existente.
					Collection<ProEleScenarioVo> dif = DogmaUtil.compareCollections(simSceProcess.getProElements(), compleateOld, 2, 5);
					// Se separan los que se eliminan de los que se insertan.
					Collection<ProEleScenarioVo> changeOnly = new ArrayList<ProEleScenarioVo>();
					Collection<Integer> delete = new ArrayList<Integer>();
					if (dif != null && dif.size() > 0) {
						for (ProEleScenarioVo changed : dif) {
							if (changed.getEntitySyncType() == 5) {
								delete.add(changed.getProEleId());
							}
							//A los elementos insertados se les agrega el proceso al cual están asociados.
							if (changed.getEntitySyncType() == 1
									|| changed.getEntitySyncType() == 2) {
								changed.setEnvId(simSceProcess.getEnvId());
								changed.setProId(simSceProcess.getProId());
								// New elements are bound to the latest version of the process, not
								// to the version of the stored elements.
								changed.setProVerId(ProcessService.getInstance().getLastProVersion(con, simSceProcess.getEnvId(), simSceProcess.getProId()));
								changed.setSimSceId(simSceProcess.getSimSceId());
								changeOnly.add(changed);
							}
							// Every diff entry, whether removed, new or changed, is written first
							// with its own type. The children are handled in the passes below.
							ProEleScenarioDAO.getInstance().synchronizeDB(con, changed, document);
						}
						// Se eliminan los elementos marcados como delete.
						for (ProEleScenarioVo databaseEle : dif) {
							// Routing is by element ID, so any diff entry that shares an ID with a
							// removed element also goes to deleteElement.
							if (delete.contains(databaseEle.getProEleId())) {
								deleteElement(con, databaseEle, document);
							}
							// Se sincronizan las dependencias del elemento.
							else {
								// This is compared against the stored elements of the matched
								// process. An element with no stored counterpart gets no changes
								// here.
								syncElementDetails(con, databaseEle, databaseProce.getProElements(), document);
							}
						}
						// Se insertan los datos de los elementos nuevos.
						for (ProEleScenarioVo updateDep : changeOnly) {
							// The children of new elements are inserted only after the element
							// rows were written in the first loop.
							syncElementChildren(con, updateDep, document);
						}
					}
					//Encontre el proceso dejo de validar.
					break;
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Hace la actualización logica de los componentes de un elemento: probabilidades multi forma, probabilidades de rol, carriles y dependencias salientes.
	 * Este es un método privado.
	 * @param con
	 * @param element
	 * @param plantProcess
	 * @param document
	 * @throws DogmaException
	 */
	private void syncElementDetails(DBConnection con, ProEleScenarioVo element, Collection<ProEleScenarioVo> plantProcess, String document) throws DogmaException {
		try {
			for (ProEleScenarioVo databaseEle : plantProcess) {
				// Encuentro el elemento y válido contra él.
				if (databaseEle.getProEleId().equals(element.getProEleId())) {
					
					// Actualizo las probabilidades multi forma.
					Collection<ProEleSceMultVo> compleateOld = databaseEle.getMultProbabilities();
					Collection<ProEleSceMultVo> dif = DogmaUtil.compareCollections(element.getMultProbabilities(), compleateOld,
							2, 5);
					if (dif != null && dif.size() > 0) {
						for (ProEleSceMultVo updateDep : dif) {
							ProEleSceMultDAO.getInstance().synchronizeDB(con, updateDep, document);
						}
					}
					
					//Actualizo las probabilidades a roles.
					Collection<ProEleRolScenarioVo> compleateOldRol = databaseEle.getRolProbabilities();
					Collection<ProEleRolScenarioVo> difRol = DogmaUtil.compareCollections(element.getRolProbabilities(), compleateOldRol,
							2, 5);
					if (difRol != null && difRol.size() > 0) {
						for (ProEleRolScenarioVo updateDep : difRol) {
							ProEleRolScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
						}
					}
					
					//Actualizo las probabilidades a carriles.
					Collection<ProElePoolScenarioVo> compleateOldPool = databaseEle.getPools();
					Collection<ProElePoolScenarioVo> difPool = DogmaUtil.compareCollections(element.getPools(), compleateOldPool,
							2, 5);
					if (difPool != null && difPool.size() > 0) {
						for (ProElePoolScenarioVo updateDep : difPool) {
							ProElePoolScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
						}
					}
					
					//Actualizo las probabilidades a dependencias.
					Collection<ProEleDepScenarioVo> compleateOldDep = databaseEle.getOutDependencies();
					Collection<ProEleDepScenarioVo> difDep = DogmaUtil.compareCollections(element.getOutDependencies(), compleateOldDep,
							2, 5);
					if (difDep != null && difDep.size() > 0) {
						for (ProEleDepScenarioVo updateDep : difDep) {
							ProEleDepScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Inserta las probabilidades multi forma, de roles, de carriles y las dependencias salientes del elemento. No se sincroniza el elemento en sí.
	 * @param con
	 * @param element
	 * @param document
	 * @throws DogmaException
	 */
	private void syncElementChildren(DBConnection con, ProEleScenarioVo element, String document) throws DogmaException {
		try {
			// Inserto las probabilidades multi forma.
			if (element.getMultProbabilities() != null && element.getMultProbabilities().size() > 0) {
				for (ProEleSceMultVo updateDep : element.getMultProbabilities()) {
					updateDep.setProEleId(element.getProEleId());
					updateDep.setEntitySyncType(1);
					ProEleSceMultDAO.getInstance().synchronizeDB(con, updateDep, document);
				}
			}

			//Inserto las probabilidades a roles.
			if (element.getRolProbabilities() != null && element.getRolProbabilities().size() > 0) {
				for (ProEleRolScenarioVo updateDep : element.getRolProbabilities()) {
					updateDep.setProEleId(element.getProEleId());
					updateDep.setEntitySyncType(1);
					ProEleRolScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
				}
			}

			//Inserto las probabilidades a carriles.
			if (element.getPools() != null && element.getPools().size() > 0) {
				for (ProElePoolScenarioVo updateDep : element.getPools()) {
					updateDep.setProEleId(element.getProEleId());
					updateDep.setEntitySyncType(1);
					ProElePoolScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
				}
			}

			//Inserto las probabilidades a dependencias.
			if (element.getOutDependencies() != null && element.getOutDependencies().size() > 0) {
				for (ProEleDepScenarioVo updateDep : element.getOutDependencies()) {
					updateDep.setEntitySyncType(1);
					ProEleDepScenarioDAO.getInstance().synchronizeDB(con, updateDep, document);
				}
			}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina lógicamente los elementos recibidos.
	 * Este es un método privado.
	 * @param con
	 * @param elementsToDelete
	 * @param document
	 * @throws DogmaException
	 */
	private void deleteElements(DBConnection con, Collection<ProEleScenarioVo> elementsToDelete, String document) throws DogmaException {
		for (ProEleScenarioVo databaseEle : elementsToDelete) {
			deleteElement(con, databaseEle, document);
		}
	}
	
	/**
	 * Elimina lógicamente el elemento recibido así como todos sus relacionados.
	 * @param con
	 * @param element
	 * @param document
	 * @throws DogmaException
	 */
	private void deleteElement(DBConnection con, ProEleScenarioVo element, String document) throws DogmaException {
		try {
			// None of the child collections is checked for null here, so all five must be
			// non-null. Children are deleted before the element row.
			for (ProEleSceMultVo pro : element.getMultProbabilities()) {
				pro.setEntitySyncType(5);
				ProEleSceMultDAO.getInstance().synchronizeDB(con, pro, document);
			}
			for (ProEleRolScenarioVo pro : element.getRolProbabilities()) {
				pro.setEntitySyncType(5);
				ProEleRolScenarioDAO.getInstance().synchronizeDB(con, pro, document);
			}
			for (ProElePoolScenarioVo pro : element.getPools()) {
				pro.setEntitySyncType(5);
				ProElePoolScenarioDAO.getInstance().synchronizeDB(con, pro, document);
			}
			for (ProEleDepScenarioVo out : element.getOutDependencies()) {
				out.setEntitySyncType(5);
				ProEleDepScenarioDAO.getInstance().synchronizeDB(con, out, document);
			}
			for (ProEleDepScenarioVo in : element.getInDependencies()) {
				in.setEntitySyncType(5);
				ProEleDepScenarioDAO.getInstance().synchronizeDB(con, in, document);
			}
			//Al final elimino el elemento.
			element.setEntitySyncType(5);
			ProEleScenarioDAO.getInstance().synchronizeDB(con, element, document);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina todos los elementos de la base de datos que tiene relación con las llaves primarias recibidas por parámetro.
	 * No valida la estructura de arbol, se debe usar solo en cuado se quiere eliminar todo lo asociado.
	 * @param con
	 * @param envId
	 * @param proId
	 * @param simSceId
	 * @param document
	 * @throws DogmaException
	 */
	private void deleteScenarioData(DBConnection con, Integer envId, Integer proId, Integer simSceId, String document) throws DogmaException {
		try {
			// The order runs from the child tables to the element table last. Everything under
			// this process in the scenario is removed without looking at individual elements.
			ProEleSceMultDAO.getInstance().deleteAllProEleSceMult(con, envId, proId, simSceId, document);
			ProEleRolScenarioDAO.getInstance().deleteAllRolScenario(con, envId, proId, simSceId, document);
			ProElePoolScenarioDAO.getInstance().deleteAllRolScenario(con, envId, proId, simSceId, document);
			ProEleDepScenarioDAO.getInstance().deleteAllProEleDepScenario(con, envId, proId, simSceId, document);
			ProEleScenarioDAO.getInstance().deleteAllProEleScenario(con, envId, proId, simSceId, document);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Elimina de todos los escenarios de simulación en donde exista el proceso.
	 * @param con
	 * @param envId
	 * @param proId
	 * @throws DogmaException
	 */
	public void removeProcessOfScenarios(DBConnection con, Integer envId, Integer proId, UserData data) throws DogmaException {
		try {
			// Obtengo los escenarios en donde exista el proceso.
			Collection<SimScenarioVo> scenarios = SimScenarioDAO.getInstance().getSimScenariosFromProcess(con, envId, proId);
			for (SimScenarioVo scen : scenarios) {
				SimScenarioVo fullScenario = SimScenarioDAO.getInstance().getFullSimScenarioVo(con, scen.getEnvId(), scen.getSimSceId(), data.getLabelSetId(), data.getLangId(), false);
				Collection<SimSceProcessVo> scenProcess = fullScenario.getProcesses();
				if (scenProcess != null && scenProcess.size() > 0) {
					//Si sólo tiene el proceso a eliminar se debe eliminar el escenario.
					if (scenProcess.size() == 1) {
						deleteScenario(con, scen, data);
					}
					//Si tiene mas procesos solo se eliminan los datos de estos escenarios.
					// Se recorren los procesos en busca del proId
					else{
						for (SimSceProcessVo p : scenProcess) {
							// Both envId and proId must match. Other processes of the scenario
							// keep their data.
							if (p.getEnvId().equals(envId) && p.getProId().equals(proId)) {
								deleteProcess(con, p, data);
							}
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Elimina un escenario de simulación.
	 * @param con
	 * @param scen
	 * @param data
	 * @return
	 * @throws DogmaException
	 */
	private boolean deleteScenario(DBConnection con, SimScenarioVo scen, UserData data) throws DogmaException {
		try {
			SimScenarioVo fullScen = SimScenarioDAO.getInstance().getFullSimScenarioVo(con, scen.getEnvId(), scen.getSimSceId(), data.getLabelSetId(), data.getLangId(), false);
			// A scenario that cannot be found counts as deleted and returns true.
			if (fullScen == null) return true;
			
			Collection<SimScePoolVo> pools = fullScen.getPools();
			if (pools != null && pools.size() > 0) {
				for (SimScePoolVo p : pools) {
					p.setEntitySyncType(5);
					SimScePoolDAO.getInstance().synchronizeDB(con, p, data.getUserId());
				}
			}
			
			//Se quita la referencia al proceso final del escenario.
			if (fullScen.getSimSceEndProId() != null) {
				fullScen.setSimSceEndProId(null);
				fullScen.setEntitySyncType(3);
				SimScenarioDAO.getInstance().synchronizeDB(con, fullScen, data.getUserId());
			}
			
			Collection<SimSceProcessVo> scenProcess = fullScen.getProcesses();
			if (scenProcess != null && scenProcess.size() > 0) {
				for (SimSceProcessVo p : scenProcess) {
					deleteProcess(con, p, data);
				}
			}
			fullScen.setEntitySyncType(5);
			SimScenarioDAO.getInstance().synchronizeDB(con, fullScen, data.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return true;
	}

	/**
	 * Elimina todos los datos asociados al proceso.
	 * @param con
	 * @param p
	 * @param data
	 * @throws DogmaException
	 */
	private void deleteProcess(DBConnection con, SimSceProcessVo p, UserData data) throws DogmaException {
		try {
			Collection<ProEleScenarioVo> proEle = p.getProElements();
			if (proEle != null && proEle.size() > 0) {
				for (ProEleScenarioVo e : proEle) {
					// primero borro los relacionados y despues el elemento.
					Collection<ProElePoolScenarioVo> pools = e.getPools();
					if (pools != null && pools.size() > 0) {
						for (ProElePoolScenarioVo pool : pools) {
							pool.setEntitySyncType(5);
							ProElePoolScenarioDAO.getInstance().synchronizeDB(con, pool, data.getUserId());
						}
					}
					Collection<ProEleDepScenarioVo> deps = e.getDependencies();
					// Outgoing dependencies are also read from the database, so rows that are not
					// on the element's own collection are deleted too. addAll adds them into that
					// collection.
					Collection<ProEleDepScenarioVo> deps2 = ProEleDepScenarioDAO.getInstance()
							.getAllOutProEleDepScenarioVo(con, e.getEnvId(), e.getProId(), e.getProVerId(), e.getProEleId(), e.getSimSceId());
					if (deps == null) deps = deps2;
					else deps.addAll(deps2);
					if (deps != null && deps.size() > 0) {
						for (ProEleDepScenarioVo dep : deps) {
							dep.setEntitySyncType(5);
							ProEleDepScenarioDAO.getInstance().synchronizeDB(con, dep, data.getUserId());
						}
					}
					Collection<ProEleSceMultVo> multProb = e.getMultProbabilities();
					if (multProb != null && multProb.size() > 0) {
						for (ProEleSceMultVo mP : multProb) {
							mP.setEntitySyncType(5);
							ProEleSceMultDAO.getInstance().synchronizeDB(con, mP, data.getUserId());
						}
					}
					Collection<ProEleRolScenarioVo> rolProb = e.getRolProbabilities();
					if (rolProb != null && rolProb.size() > 0) {
						for (ProEleRolScenarioVo rP : rolProb) {
							rP.setEntitySyncType(5);
							ProEleRolScenarioDAO.getInstance().synchronizeDB(con, rP, data.getUserId());
						}
					}
					// The element row is deleted only after its pools, dependencies and
					// probabilities.
					e.setEntitySyncType(5);
					ProEleScenarioDAO.getInstance().synchronizeDB(con, e, data.getUserId());
				}
			}
			p.setEntitySyncType(5);
			SimSceProcessDAO.getInstance().synchronizeDB(con, p, data.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Este método recibe un proceso como parte de un escenario de simulación, si los elementos del proceso aún no están informados se completan con las dependencias de la definición del proceso.
	 * Este método es para ser usado solo por esta clase.
	 * @param simSceProcess
	 * @param proDefinition
	 */
	private void populateProcessElements(SimSceProcessVo simSceProcess, ProDefinitionVo proDefinition) {
		//Si ya existe el Collection no se hace lógica alguna.
		if (simSceProcess.getProElements() != null) return;

		if (proDefinition == null) return;
		if (proDefinition.getElements() == null) return;
		for (ProElementVo plantProcessEle : proDefinition.getElements()) {
			// Se incluyen sólo los elementos con operación 4.
			if (plantProcessEle.getOpeId() != null && plantProcessEle.getOpeId().intValue() == 4) {
				// Obtengo si el objeto existe, de no existir lo agrego.
				ProEleScenarioVo ele = simSceProcess.getProElement(plantProcessEle.getProEleId());
				if (ele == null) {
					ele = new ProEleScenarioVo();
					ele.setProEleId(plantProcessEle.getProEleId());
					simSceProcess.addProElement(ele);
				}
				// Se recorren las dependencias y se carga el collection.
				Collection<ProEleDepScenarioVo> dependencies = new ArrayList<ProEleDepScenarioVo>(plantProcessEle.getDependencies().size());
				for (ProEleDependencyVo dep : plantProcessEle.getDependenciesOut()) {
					ProEleDepScenarioVo newDep = new ProEleDepScenarioVo();
					newDep.setProEleIdFrom(dep.getProEleIdFrom());
					newDep.setProEleIdTo(dep.getProEleIdTo());
					// Integer division spreads the outgoing probability evenly and drops the
					// remainder. For example, 3 outgoing dependencies get 33 each, for a total of
					// 99, and 7 get 14 each, for 98. With no outgoing dependencies the loop body
					// never runs, so the divisor is never zero.
					newDep.setPedsProb(100 / plantProcessEle.getDependenciesOut().size());
					dependencies.add(newDep);
				}
				for (ProEleDependencyVo dep : plantProcessEle.getDependenciesIn()) {
					ProEleDepScenarioVo newDep = new ProEleDepScenarioVo();
					newDep.setProEleIdFrom(dep.getProEleIdFrom());
					newDep.setProEleIdTo(dep.getProEleIdTo());
					// Incoming dependencies always get 100, whatever their count, unlike the
					// outgoing ones above.
					newDep.setPedsProb(100);
					dependencies.add(newDep);
				}
				ele.setDependencies(dependencies);
			}
		}
	}

	/**
	 * Este método recibe el vo de un proceso de diseño y une las dependencias para que tengan punteros a los objetos del collection, asumiendo que todos los datos estan cargados.
	 * Este método carga cada una de las dependencias en cada uno de los elementos a los que referencia.
	 * Este método es un método privado.
	 * @param proDefinition
	 */
	private void linkDependencies(ProDefinitionVo proDefinition) {
		if (proDefinition == null) return;
		if (proDefinition.getElements() == null) return;
		if (proDefinition.getEleDependencies() == null) return;
		//Cargo en un Map los datos de los elementos.
		HashMap<Integer, ProElementVo> elements = new HashMap<Integer, ProElementVo>(proDefinition.getElements().size());
		// Elements are keyed by proEleId. A repeated ID keeps the last element.
		for (ProElementVo planElement : proDefinition.getElements()) {
			elements.put(planElement.getProEleId(), planElement);
		}
		//Recorro las dependencias cargando en cada uno de los elementos sus dependencias.
		for (ProEleDependencyVo dep : proDefinition.getEleDependencies()) {
			// Each dependency is attached to both of its ends. Both the From and To IDs must be
			// among the elements, because a missing one gives null here.
			ProElementVo from = elements.get(dep.getProEleIdFrom());
			from.addDependency(dep);
			ProElementVo to = elements.get(dep.getProEleIdTo());
			to.addDependency(dep);
		}
	}

	/**
	 * Obtiene la lista de barrido de escenarios de simulación en el ambiente que coincidan con el filtro recibido.
	 * @param con
	 * @param envId
	 * @param proId
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getSimScenarioList(DBConnection con, Integer envId, Integer proId, SimScenarioFilterVo filter) throws DogmaException {
		try {
			NavigationVo listNav = new NavigationVo();
			Integer cantReg = SimScenarioDAO.getInstance().getPagedListCount(con, envId, proId, filter);
			listNav.setMaxCount(cantReg);

			// The page is fetched only when the count reports data, which avoids a second query
			// for an empty result.
			if (listNav.hasDataInCount()) {
				listNav.setData(SimScenarioDAO.getInstance().getPagedList(con, envId, proId, filter));
			}
			return listNav;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/** 
	 * Inserta en la base de datos el escenario de simulación recibido por parámetro, todos los elementos se insertan.
	 * @param con
	 * @param simSec
	 * @param permissions
	 * @param data
	 * @throws DogmaException
	 */
	public void insertSimScenario(DBConnection con, SimScenarioVo simSec, Collection<ObjAccessVo> permissions, UserData data) throws DogmaException {
		try {
			if (SimScenarioDAO.getInstance().existSimScenarioName(con, data.getEnvironmentId(), simSec.getSimSceName(), null)) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(simSec.getSimSceName());
				throw new DogmaException("msgSimEscExi", params);
			}
			simSec.setEntitySyncType(1);
			Integer endIden = simSec.getSimSceEndProId();// Fuerzo la integracion después que se defina todo.
			simSec.setSimSceEndProId(null);
			SimScenarioDAO.getInstance().synchronizeDB(con, simSec, data.getUserId());
			// This runs only after the scenario row is written, and the pools and permissions
			// below also read the scenario ID after that write.
			simSec.setFkToChilds();
			// A scenario must have at least one process. The check comes after the scenario row
			// has already been written on this connection.
			if (simSec.getProcesses() == null || simSec.getProcesses().size() <= 0) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(simSec.getSimSceName());
				throw new DogmaException("msgSceMusHavOnePro", params);
			}
			for (SimSceProcessVo process : simSec.getProcesses()) {
				syncProcess(con, simSec.getEnvId(), simSec.getSimSceId(), process, data);
			}

			// Agrego los carriles.
			if (simSec.getPools() != null && simSec.getPools().size() > 0)
				for (SimScePoolVo val : simSec.getPools()) {
					val.setSimSceId(simSec.getSimSceId());
					val.setEnvId(simSec.getEnvId());
					val.setEntitySyncType(1);
					SimScePoolDAO.getInstance().synchronizeDB(con, val, data.getUserId());
				}
			//Fuerzo el conectador final, al final para ser integridad referencial.
			if (simSec.getSimSceEndProInsts() != null && endIden != null) {
				simSec.setSimSceEndProId(endIden);
				simSec.setEntitySyncType(3);
				SimScenarioDAO.getInstance().synchronizeDB(con, simSec, data.getUserId());
			}
			// Permissions are inserted only when some are given. Cloning passes null and copies
			// them separately.
			if (permissions != null && permissions.size() > 0)
				for (ObjAccessVo perm : permissions) {
					perm.setEntitySyncType(1);
					perm.setObjAccId(simSec.getSimSceId());
					ObjAccessDAO.getInstance().synchronizeDB(con, perm, data.getUserId());
				}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Inserta el escenario de simulación recibido como copia del escenario con el ID recibido, copiando sus permisos.
	 * Si ya existe un escenario con el mismo nombre se levanta una excepción.
	 * @param con
	 * @param simSceIdToClone
	 * @param simScen
	 * @param data
	 * @throws DogmaException
	 */
	public void cloneSimScenario(DBConnection con, Integer simSceIdToClone, SimScenarioVo simScen, UserData data) throws DogmaException {
		try {
			//Validación de nombre usado (El nombre debe ser unico por ambiente).
			if (SimScenarioDAO.getInstance().existSimScenarioName(con, data.getEnvironmentId(), simScen.getSimSceName(), null)) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(simScen.getSimSceName());
				throw new DogmaException("msgSimEscExi", params);
			}
			
			//Inserto el nuevo escenario.
			simScen.setEntitySyncType(1);
			// insertSimScenario checks the name again and inserts no permissions, because null is
			// passed.
			this.insertSimScenario(con, simScen, null, data);
			
			//Copio los permisos del original.
			Collection<ObjAccessVo> perm = DesignFacade.getInstance().getPermissions(con, simScen.getEnvId(), simSceIdToClone, 15);
			if (perm != null)
				for (ObjAccessVo per : perm) {
					per.setEntitySyncType(1);
					per.setObjIdCmp(simScen.getSimSceId());
					ObjAccessDAO.getInstance().synchronizeDB(con, per, data.getUserId());
				}
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		}
	}

	/**
	 * Obtiene el escenario de simulación completo totalmente informados desde la base de datos por el ID exacto, de no encontrarlo se retorna nulo.
	 * @param con
	 * @param simSceId
	 * @param envId
	 * @throws DogmaException
	 */
	public SimScenarioVo getSimScenario(DBConnection con, Integer simSceId, Integer envId, UserData data) throws DogmaException {
		try {
			SimScenarioVo scen = SimScenarioDAO.getInstance().getFullSimScenarioVo(con, envId, simSceId, data.getLabelSetId(), data.getLangId(), true);
			if (scen != null) {
				fillPoolNames(con, scen);
			}
			return scen;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Carga el nombre de los pools de las probabilidades a roles.
	 * Este método es privado.
	 * @param con
	 * @param scen
	 * @throws DogmaException
	 */
	private void fillPoolNames(DBConnection con, SimScenarioVo scen) throws DogmaException {
		if (scen.getProcesses() != null)
			for (SimSceProcessVo process : scen.getProcesses()) {
				if (process.getProElements() != null)
					for (ProEleScenarioVo ele : process.getProElements()) {
						if (ele.getRolProbabilities() != null)
							for (ProEleRolScenarioVo roleProba : ele.getRolProbabilities()) {
								// One pool lookup is made per role probability.
								roleProba.setPoolName(SecurityFacade.getInstance().getPool(con, roleProba.getPoolId()).getPoolName());
							}
					}
			}
	}

	/**
	 * Obtiene el proceso del escenario de simulación por todos los ID recibidos, método de utilidad, todos los parámetros son requeridos.
	 * @param con
	 * @param envId
	 * @param simSceId
	 * @param proId
	 * @param data
	 * @return
	 * @throws DogmaException
	 */
	public SimSceProcessVo getFullSimSceProcessVo(DBConnection con, Integer envId, Integer simSceId, Integer proId, UserData data) throws DogmaException {
		SimSceProcessVo scen = null;
		try {
			scen = new SimSceProcessVo();
			scen.setEnvId(envId);
			scen.setSimSceId(simSceId);
			scen.setProId(proId);
			SimSceProcessDAO.getInstance().populateForLastVersion(con, scen, data.getLabelSetId(), data.getLangId());
			// Dependencies must be linked before populateProcessElements, which reads each
			// element's outgoing and incoming dependencies.
			linkDependencies(scen.getProDefinitionVo());
			ArrayList xmls = BPMNService.getInstance().getBPMNXML(con, scen.getProDefinitionVo());
			// Only the first XML returned is kept.
			if (xmls != null && xmls.size() > 0)
				scen.getProDefinitionVo().setProDefinitionXml((String) xmls.get(0));
			// The process elements are filled in from the definition only when the loaded process
			// had none.
			populateProcessElements(scen, scen.getProDefinitionVo());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return scen;
	}

	/**
	 * Elimina los escenarios de simulación recibidos. verifica que tenga permisos de escritura y elimina todo los datos asociados al escenario.
	 * @param con
	 * @param scenToRemove
	 * @param data
	 * @return Un Collection con los nombres de los escenarios no eliminados, los nombres de los escenarios sin permiso de escritura y la cantidad de eliminados.
	 * @throws DogmaException
	 */
	public Collection<Object> removeSimScenario(DBConnection con, Collection<SimScenarioVo> scenToRemove, UserData data) throws DogmaException {
		Collection<Object> scens = new ArrayList<Object>();
		int cantDel = 0;
		Collection<String> noDeleted = new ArrayList<String>();
		Collection<String> error = new ArrayList<String>();
		try {
			for (SimScenarioVo v : scenToRemove) {
				// Only scenarios the user can write are deleted. The others are reported by name
				// and do not stop the loop.
				if (DesignFacade.getInstance().checkUsrCanWrite(con, v.getEnvId(), v.getSimSceId(), null, 15, data.getUserId())) {
					if (!deleteScenario(con, v, data)) {
						noDeleted.add(v.getSimSceName());
					}
					else {
						cantDel++;
					}
				}
				else {
					error.add(v.getSimSceName());
				}
			}
			// The result is read by position: first the names not deleted, then the names without
			// write permission, then the count deleted.
			scens.add(noDeleted);
			scens.add(error);
			scens.add(cantDel);
		} catch (DogmaException e) {
			throw e;
		}
		return scens;
	}

	/**
	 * Obtiene todos los escenarios relacionados con el proceso recibido.
	 * @param con
	 * @param envId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<SimScenarioVo> getScenariosProcess(DBConnection con, Integer envId, Integer proId) throws DogmaException {
		try {
			Collection<SimScenarioVo> sce = SimScenarioDAO.getInstance().getSimScenariosFromProcess(con, envId, proId);
			return sce;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
