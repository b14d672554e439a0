/*
 * Edits the element and dependency graph of running process instances. It loads element instances
 * and their dependency instances into HashMaps of MapElementVo, walks those maps recursively using
 * flags on each node (marked, marked to cancel, end point, cancel point, possible retry), and
 * writes the result back through the DAO singletons with synchronizeDB calls. The public
 * operations duplicate or clone task instances, insert or reroute tasks, place a scheduler
 * instance in front of a task or remove it, roll an element back, and advance an instance past a
 * point; most of them end by handing one chosen element to WorkflowEngine.activateElement. The
 * walks keep their state in flags on the nodes, so advanceProcessInstance and
 * findAffectedInstanceIds load a second map for collectActiveElements instead of reusing the one
 * that retagLoopBack and collectWaitingEndpoints have already changed.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.dao.BpmnTimerDAO;
import com.talvalor.dao.ExtProEleDepInstanceDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.ProEleDepInstanceDAO;
import com.talvalor.dao.ProEleDependencyDAO;
import com.talvalor.dao.ProEleInstHistoryDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.UsrNotReadDAO;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.MapElementVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CloneObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no instance fields, so all graph state lives in the HashMaps that its methods build and
 * pass to one another.
 */
public class ProcessInstanceService {

	/**
	 * Created eagerly once and returned by getInstance; because the class has no fields, every
	 * caller that shares it shares no state.
	 */
	private static final ProcessInstanceService instance = new ProcessInstanceService();	

	/**
	 * @return the shared instance
	 */
	public static ProcessInstanceService getInstance() {
		return instance;
	}
	
	/**
	 * Generates a map of elements and dependencies from a given process instance.
	 * 
	 * @param con
	 * @param iEnvId
	 * @param iProInstId
	 * 
	 * @return HashMap
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public HashMap loadElementMap(DBConnection con, Integer iEnvId, Integer iProInstId) throws DogmaException, DAOException {
		
		// Stays null when the DAO returns no element collection. Otherwise each node is keyed by
		// its element instance id (proEleInstId), which lets the dependency loop find both ends of
		// a link by instance id.
		HashMap map = null;		
		MapElementVo elementVo = null;
		
		// get elements
		Collection elements = ProEleInstanceDAO.getInstance().getProEleInstances(con, iEnvId, iProInstId);
		if (elements != null) {
			map = new HashMap();
			for (Iterator i = elements.iterator(); i.hasNext(); ) {
				ProEleInstanceVo eleInstVo = (ProEleInstanceVo) i.next();
				elementVo = new MapElementVo(eleInstVo);				
				map.put(eleInstVo.getProEleInstId(), elementVo);
			}
		}
		
		// get dependencies
		Collection dependencies = ExtProEleDepInstanceDAO.getInstance().getProDependencies(con, iEnvId, iProInstId);
		// Each dependency is recorded at both ends: an outgoing entry on the source node and an
		// incoming entry on the target node. Each entry carries the other end's instance id, that
		// end's process element id, the loop-back flag, the status and the tag. Both endpoint ids
		// must already be keys in the map.
		if (dependencies != null) {
			for (Iterator i = dependencies.iterator(); i.hasNext(); ) {
				ExtProEleDepInstanceVo depVo = (ExtProEleDepInstanceVo) i.next();
				
				// a dependency to itself is a loop back
				if (depVo.getProEleInstIdFrom().equals(depVo.getProEleInstIdTo()) ){
					// A dependency from an instance to itself, for example from 17 to 17, is given
					// the loop-back type on its nested definition before the loop-back flag is
					// computed for the two entries below.
					depVo.getProEleDependency().setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
				}
				((MapElementVo) map.get(depVo.getProEleInstIdFrom())).addOutDep(
					depVo.getProEleInstIdTo(),
					depVo.getProEleIdTo(),
					ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depVo.getProEleDepType()),
					depVo.getProEleDepInstStatus(),
					depVo.getProEleDepInstTag());
				((MapElementVo) map.get(depVo.getProEleInstIdTo())).addIncDep(
					depVo.getProEleInstIdFrom(),
					depVo.getProEleIdFrom(),
					ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depVo.getProEleDepType()),
					depVo.getProEleDepInstStatus(),
					depVo.getProEleDepInstTag());
			}
		}
		
		return map;
	}
	
	/**
	 * Generates a map of elements and dependencies from a given process.
	 * 
	 * @param con
	 * @param iEnvId
	 * @param iProId
	 * @param iProVerId
	 * 
	 * @return HashMap
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public HashMap loadProcessMap(DBConnection con, Integer iEnvId, Integer iProId, Integer iProVerId) throws DogmaException, DAOException {
		
		// Builds the same node-and-edge shape as loadElementMap, but from the process definition
		// of one version. Nodes are keyed by process element id and hold ProElementVo rather than
		// instances, so the edges carry no status or tag.
		HashMap map = null;		
		MapElementVo elementVo = null;
		
		// get elements
		Collection elements = ProElementDAO.getInstance().getProcessElements(con, iEnvId, iProId, iProVerId);
		if (elements != null) {
			map = new HashMap();
			for (Iterator i = elements.iterator(); i.hasNext(); ) {
				ProElementVo eleVo = (ProElementVo) i.next();
				elementVo = new MapElementVo(eleVo);
				map.put(eleVo.getProEleId(), elementVo);
			}
		}
		
		// get dependencies
		Collection dependencies = ProEleDependencyDAO.getInstance().getProcessDependencies(con, iEnvId, iProId, iProVerId);
		if (dependencies != null) {
			for (Iterator i = dependencies.iterator(); i.hasNext(); ) {
				// Definition edges record only the other end's element id and the loop-back flag.
				// Self references are not rewritten to loop-back here.
				ProEleDependencyVo depVo = (ProEleDependencyVo) i.next();
				((MapElementVo) map.get(depVo.getProEleIdFrom())).addOutDep(
					depVo.getProEleIdTo(),
					ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depVo.getProEleDepType()));
				((MapElementVo) map.get(depVo.getProEleIdTo())).addIncDep(
					depVo.getProEleIdFrom(),
					ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depVo.getProEleDepType()));
			}
		}
		
		return map;
	}
	
	/**
	 * Given an instance and two elements to connect, generates a copy of the reachable
	 * elements from origin and link them to the selected destination element.
	 * 
	 * @param con0
	 * @param con1
	 * @param envId
	 * @param proInstId
	 * @param fromInstId
	 * @param toInstId
	 * @param depVo
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void duplicateTaskInstance(
		DBConnection con0,
		DBConnection con1,
		Integer envId,
		Integer proInstId,
		Integer fromInstId,
		Integer toInstId,
		ExtProEleDepInstanceVo depVo,
		UserData data) throws DogmaException, DAOException {
			
		// Loads the instance graph and marks everything reachable forward from fromInstId up to
		// toInstId, skipping loop-back edges.
		HashMap map = loadElementMap(con0, envId, proInstId);
		markUpTo(map, fromInstId, toInstId);
		
		ProEleInstanceVo eleInst = null;
		ProEleInstanceVo eleInstEnd = null;
		// Scans every node to pick up the instance records of both ends. Both ids must be in this
		// instance, because the definition lookup below reads from the records found here.
		for (Iterator i = map.values().iterator(); i.hasNext(); ) {
			ProEleInstanceVo currentInst = ((MapElementVo) i.next()).getEleInstVo();
			if (currentInst.getProEleInstId().equals(fromInstId)) {
				eleInst = currentInst;
			}
			if (currentInst.getProEleInstId().equals(toInstId)) {
				eleInstEnd = currentInst;
			}
		}
		
		// load new map
		HashMap newMap = loadProcessMap(con0, envId, eleInst.getProId(), eleInst.getProVerId());
		// Marks the same path in the process definition graph, which is keyed by process element
		// id. The copies therefore follow the model of the process version rather than the
		// instance's current wiring.
		markUpTo(newMap, eleInst.getProEleId(), eleInstEnd.getProEleId());
		
		// Create a new instance for each marked element of the new map
		// and maintain a table that relates the new elements with the
		// corresponding old ones.
		Integer idFrom = null;
		Integer idTo = null;
		MapElementVo oldInst = null;
		// One vo is reused for every insert: only the process element id changes between calls.
		// The new proEleInstId is read back from the same vo after each synchronizeDB call. Every
		// copy shares eleInst's father and starts in waiting status.
		ProEleInstanceVo newInst = new ProEleInstanceVo();
		newInst.setEnvId(envId);
		newInst.setProId(eleInst.getProId());
		newInst.setProVerId(eleInst.getProVerId());
		newInst.setProInstId(proInstId);
		newInst.setProEleInstFather(eleInst.getProEleInstFather());
		newInst.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		for (Iterator i = newMap.values().iterator(); i.hasNext(); ) {
			MapElementVo newElement = (MapElementVo) i.next();
			if (newElement.isMarked()) {
				ProElementVo newEleVo = newElement.getEleVo();
				newInst.setEntitySyncType(1);
				newInst.setProEleId(newEleVo.getProEleId());
				ProEleInstanceDAO.getInstance().synchronizeDB(con0, newInst, data.getUserId());
				// Each copied definition node gets a minimal instance record that holds only the
				// new ids. The dependency loop below reads these records to wire links between the
				// new copies.
				newElement.setEleInstVo(new ProEleInstanceVo());
				newElement.getEleInstVo().setProEleInstId(newInst.getProEleInstId());
				newElement.getEleInstVo().setProEleId(newInst.getProEleId());
				// Records the copies of the start and end elements. For a model path A->B->C,
				// where A is the origin and C is the target, idFrom becomes the new A and idTo
				// becomes the new C.
				if (eleInst.getProEleId().equals(newEleVo.getProEleId())) {
					idFrom = newInst.getProEleInstId();
				}
				if (eleInstEnd.getProEleId().equals(newEleVo.getProEleId())) {
					idTo = newInst.getProEleInstId();
				}
			}
		}
		
		// Create an instance of each marked dependency taking into account
		// the mapping of elements
		ProEleDepInstanceVo newDepInst = new ProEleDepInstanceVo();
		// This second pass over the marked definition nodes writes every outgoing edge as a
		// dependency instance between the new copies. Each one starts in waiting status, because
		// the vo is set up once with that status.
		newDepInst.setEnvId(envId);
		newDepInst.setProInstId(proInstId);
		newDepInst.setProId(eleInst.getProId());
		newDepInst.setProVerId(eleInst.getProVerId());
		newDepInst.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
		for (Iterator i = newMap.values().iterator(); i.hasNext(); ) {
			MapElementVo newElement = (MapElementVo) i.next();
			if (newElement.isMarked() && newElement.hasOutDeps()) {
				for (Iterator j = newElement.getOutDeps().iterator(); j.hasNext(); ) {
					newElement.getEleVo();
					newDepInst.setEntitySyncType(1);
					MapElementVo newNext = null;
					MapElementVo.MapDependencyVo depVoNew = (MapElementVo.MapDependencyVo) j.next();
					// A loop-back edge first tries the definition node named by defId. When that
					// node has no new instance, the original instance map is searched for a node
					// with the same process element id under the same father as the origin, so the
					// loop-back points at an existing instance instead.
					if (depVoNew.isLoopBack) {
						newNext = (MapElementVo) newMap.get(depVoNew.defId);
						if(newNext==null || newNext.getEleInstVo()==null || newNext.getEleInstVo().getProEleInstId()==null){
							oldInst = (MapElementVo) map.get(fromInstId);
							newNext = findEquivalentElement(map, depVoNew.getNextId(), oldInst);
						}
					} else {
						// A normal edge leads to another definition node. If that node was not
						// marked, it has no instance record, and the ternaries below fall back to
						// its process element id with a null instance id.
						newNext = (MapElementVo) newMap.get(depVoNew.getNextId());
					}
					newDepInst.setProEleIdFrom(newElement.getEleVo().getProEleId());
					newDepInst.setProEleInstIdFrom(newElement.getEleInstVo().getProEleInstId());
					newDepInst.setProEleIdTo(newNext.getEleInstVo() != null ? newNext.getEleInstVo().getProEleId() : newNext.getEleVo().getProEleId());
					newDepInst.setProEleInstIdTo(newNext.getEleInstVo() != null ? newNext.getEleInstVo().getProEleInstId() : null);
					// only store dependencies inside the paths that were created
					if (!newDepInst.getProEleInstIdFrom().equals(idTo) || idFrom.equals(newDepInst.getProEleInstIdTo())) {
						// Edges that leave the new end copy are stored only when they return to
						// the new start copy. With idTo 42 and idFrom 40, an edge 42->50 is
						// skipped while 42->40 is kept. Edges from every other copy are always
						// stored.
						ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, newDepInst, data.getUserId());
					}
				}
			}
		}

		// tie up to elements new stuff
		ProEleDepInstanceDAO.getInstance().tieElement(con0, envId, proInstId, toInstId, idTo, null, fromInstId);
		
		// link the target to the first new element
		newDepInst.setEntitySyncType(1);
		// By this point the DAO's tieElement has been given the original target, the new end copy
		// and the original origin. This link from the original target to the new start copy is
		// written as already evaluated true, so the activation at the end can proceed from it.
		newDepInst.setProEleIdFrom(eleInstEnd.getProEleId());
		newDepInst.setProEleIdTo(eleInst.getProEleId());
		newDepInst.setProEleInstIdFrom(toInstId);
		newDepInst.setProEleInstIdTo(idFrom);
		newDepInst.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, newDepInst, data.getUserId());
					
		// remove the dependency from the target to the first original
		newDepInst.setEntitySyncType(5);
		// Reuses the same vo and changes only the sync type and the target instance. The pair of
		// writes therefore swaps toInstId->fromInstId for toInstId->idFrom, moving the target's
		// onward edge onto the copied path.
		newDepInst.setProEleIdFrom(eleInstEnd.getProEleId());
		newDepInst.setProEleIdTo(eleInst.getProEleId());
		newDepInst.setProEleInstIdFrom(toInstId);
		newDepInst.setProEleInstIdTo(fromInstId);
		newDepInst.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, newDepInst, data.getUserId());
			
		// activate
		ExtProEleInstanceVo targetVo = new ExtProEleInstanceVo(null);
		// Builds a key-only vo for the new start copy and fills it through getCompleteElement, so
		// the engine receives the stored state of the copy rather than the partial vo used during
		// the inserts.
		targetVo.setEnvId(envId);
		targetVo.setProInstId(proInstId);
		targetVo.setProEleInstId(idFrom);
		
		targetVo = ExtProEleInstanceDAO.getInstance().getCompleteElement(con0, targetVo);
		
		// Runs before activation, so the dependency tree passed to activateElement carries waiting
		// statuses all the way down.
		resetDependencyStatus(depVo);
		
		// When depVo is given, its target element is passed as the second engine argument;
		// otherwise null is passed.
		WorkflowEngine.getInstance().activateElement(con0, con1, targetVo,depVo!=null?depVo.getToElement():null, data);
	}
	
	/**
	 * Sets depVo back to waiting, then does the same recursively for every dependency held by its
	 * target element. It changes only objects in memory and writes nothing. There is no visited
	 * set, so the dependency tree it follows must not form a cycle.
	 */
	private void resetDependencyStatus(ExtProEleDepInstanceVo depVo){
		
		if(depVo!=null){
			depVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
		}
		
		if(depVo!=null && depVo.getToElement()!=null && depVo.getToElement().getDependencies()!=null){
			for (ExtProEleDepInstanceVo depVo2:depVo.getToElement().getDependencies()){
				resetDependencyStatus(depVo2);
			}
		}
		
	}
	
	/**
	 * Clones the task.
	 * 
	 * @param con0
	 * @param con1
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * @param depIds
	 * @param parallel
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void cloneTaskInstances(DBConnection con0, DBConnection con1, Integer envId, Integer proInstId,
		Integer instId, Collection<Integer> depIds, boolean parallel, UserData data) throws DogmaException, DAOException {
			
		// get instance
		ExtProEleInstanceVo origPeviousVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con0, envId, proInstId, instId);
			
		// get dependency
		ArrayList<ExtProEleDepInstanceVo> outgoingDeps = (ArrayList) ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con0,origPeviousVo);		

		// 3. create a new waiting copy of the previous instance
		origPeviousVo.setProEleInstId(null);
		// Clearing the id and sending the vo with sync type 1 writes a waiting copy of instId. The
		// id read back from it later becomes nextId, the point where every cloned path ends.
		origPeviousVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		origPeviousVo.setEntitySyncType(1);
		ProEleInstanceDAO.getInstance().synchronizeDB(con0, origPeviousVo, data.getUserId());
						
		// 4. relink process elements		
		ExtProEleDepInstanceVo nextOutDepVo = outgoingDeps.get(0);		
		nextOutDepVo.setEntitySyncType(5);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());		
		nextOutDepVo.setProEleInstIdFrom(origPeviousVo.getProEleInstId());
		nextOutDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());
			
		
		// 5. clone elements to be cloned
		Integer previousId = instId;
		Integer nextId = origPeviousVo.getProEleInstId();
		
		// process dep		
		Collection dependencies = ProEleDependencyDAO.getInstance().getProcessDependencies(con0, envId, origPeviousVo.getProId(), origPeviousVo.getProVerId());
		// The first normal dependency with an empty condition in the definition supplies the
		// element ids written into nextOutDepVo's nested definition for every link created below.
		if (dependencies != null) {
			for (Iterator i = dependencies.iterator(); i.hasNext(); ) {
				ProEleDependencyVo dependencyVo = (ProEleDependencyVo) i.next();
				if(ProEleDependencyVo.DEP_TYPE_NORMAL.equals(dependencyVo.getProEleDepType()) && (dependencyVo.getProEleDepEvalCond()==null || dependencyVo.getProEleDepEvalCond().length()==0)){
					nextOutDepVo.getProEleDependency().setProEleIdFrom(dependencyVo.getProEleIdFrom());
					nextOutDepVo.getProEleDependency().setProEleIdTo(dependencyVo.getProEleIdTo());
					break;
				}
			}
		}
		
		// Each id in depIds is copied as a fresh, waiting, unacquired instance. With parallel
		// true, the copies form one chain instId->c1->c2->...->copy. With parallel false, each
		// copy gets its own pair of links, ci->copy and instId->ci. For depIds [7,8] with parallel
		// false, four links are written: c7->copy, instId->c7, c8->copy and instId->c8.
		for (Iterator i = depIds.iterator(); i.hasNext(); ) {
			Integer ii = (Integer) i.next();
			// 5.1 get instance
			ExtProEleInstanceVo pEleInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con0, envId, proInstId, ii);

			// 5.2. create another instance
			pEleInstVo.setProEleInstId(null);
			pEleInstVo.setEntitySyncType(1);
			pEleInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);

			// 5.3 Unacquire
			pEleInstVo.setProEleInstDateAcquired(null);
			pEleInstVo.setProEleInstDateReady(null);
			pEleInstVo.setProEleInstDateEnd(null);
			pEleInstVo.setProEleInstDateRelease(null);
			pEleInstVo.setProEleInstUserAcquired(null);
			
			
			ProEleInstanceDAO.getInstance().synchronizeDB(con0, pEleInstVo, data.getUserId());
			
			if(parallel){
				// 5.4. create new dependency from previous instance to cloned instance
				nextOutDepVo.setProEleInstIdFrom(previousId);
				nextOutDepVo.setProEleInstIdTo(pEleInstVo.getProEleInstId());
				nextOutDepVo.setEntitySyncType(1);				
				ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());
				// if it is the last, link it to next
				if(!i.hasNext()){
					nextOutDepVo.setProEleInstIdFrom(pEleInstVo.getProEleInstId());
					nextOutDepVo.setProEleInstIdTo(nextId);
					nextOutDepVo.setEntitySyncType(1);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());
				}
				
				
				// 5.4.1 set previous					
				previousId = pEleInstVo.getProEleInstId();
			}else {
				// 5.4. create new dependency from this one to next
				nextOutDepVo.setProEleInstIdFrom(pEleInstVo.getProEleInstId());
				nextOutDepVo.setProEleInstIdTo(nextId);
				nextOutDepVo.setEntitySyncType(1);
				ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());
				
				// 5.5 create new dependency from previous instance to this one				
				nextOutDepVo.setProEleInstIdFrom(previousId);
				nextOutDepVo.setProEleInstIdTo(pEleInstVo.getProEleInstId());
				nextOutDepVo.setEntitySyncType(1);
				ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, nextOutDepVo, data.getUserId());
			}
		}
		
		//6. close the original instance
		ExtProEleInstanceVo lastOriginalVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con0, envId, proInstId, instId);	
		// Reloads instId after all the writes and closes it through closeTaskUnchecked with the
		// last flag set to true. The engine call comes last, so the new links already exist when
		// it runs.
		WorkflowEngine.getInstance().closeTaskUnchecked(con0, con1, lastOriginalVo, null, data, true);
		
	}
	
	/**
	 * Inserts a copy of a task instance right after a given instance.
	 * 
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param fromInstId
	 * @param pEleInstId
	 * @param newPoolId
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void rerouteTaskDependencies(DBConnection con, Integer envId, Integer proInstId,
			Integer fromInstId, Integer pEleInstId, Integer newPoolId, UserData data)
			throws DogmaException, DAOException {
				
		// get previous instance
		ExtProEleInstanceVo previousVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, fromInstId);
			
		// get dependency
		ArrayList outgoingDeps = (ArrayList) ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con, previousVo);
			
		// get outdependencies but avoid loopback:
		Collection outgoingDependencies = ProEleDependencyDAO.getInstance().getOutgoingDependencies(con, envId, previousVo.getProId(), previousVo.getProVerId(), previousVo.getProEleId());
		
		// Refuses the insertion when any definition dependency leaving the previous element is a
		// loop-back. In that case it throws with the message key msgDepTypNotValForAddTask before
		// anything is written.
		if (outgoingDependencies != null) {
			for (Iterator i = outgoingDependencies.iterator(); i.hasNext(); ) {
				ProEleDependencyVo proEleDepVo = (ProEleDependencyVo) i.next();
				if(ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(proEleDepVo.getProEleDepType())){
					throw new DogmaException("msgDepTypNotValForAddTask");
				}				
			}
		}
			
		// get instance
		ExtProEleInstanceVo pEleInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, pEleInstId);
			
		// unacquire & pool assign
		pEleInstVo.setProEleInstId(null);
		// pEleInstId serves as a template. Clearing the id, status, dates and acquiring user, and
		// setting newPoolId, turns the loaded record into a new waiting instance in the new pool.
		pEleInstVo.setEntitySyncType(1);
		pEleInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		pEleInstVo.setProEleInstDateAcquired(null);
		pEleInstVo.setProEleInstDateReady(null);
		pEleInstVo.setProEleInstDateEnd(null);
		pEleInstVo.setProEleInstDateRelease(null);
		pEleInstVo.setProEleInstUserAcquired(null);
		pEleInstVo.setPoolId(newPoolId);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, pEleInstVo, data.getUserId());

		ProEleDepInstanceVo tmpOutDepVo = null;
		ProEleDepInstanceVo outDepVo = null;

		// change links of previous instance to the new one
		tmpOutDepVo = (ProEleDepInstanceVo) outgoingDeps.get(0);
		// The original target's ids are saved before the vo is changed, because the same object is
		// later rewired to lead from the copy back to that target.
		Integer origToId = tmpOutDepVo.getProEleInstIdTo();
		Integer origToProEleId = tmpOutDepVo.getProEleIdTo();
		// The link is sent with sync type 5 under its old keys, then with sync type 1 from
		// previous to the copy. Both element ids are set explicitly because the target is now a
		// different element.
		tmpOutDepVo.setEntitySyncType(5);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpOutDepVo, data.getUserId());
		tmpOutDepVo.setProEleIdFrom(previousVo.getProEleId());
		tmpOutDepVo.setProEleInstIdFrom(previousVo.getProEleInstId());
		tmpOutDepVo.setProEleIdTo(pEleInstVo.getProEleId());
		tmpOutDepVo.setProEleInstIdTo(pEleInstVo.getProEleInstId());
		tmpOutDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpOutDepVo, data.getUserId());
			
		// create dependency from this instance to the original next
		outDepVo = (ProEleDepInstanceVo) outgoingDeps.get(0);
		// outgoingDeps.get(0) is the same object as tmpOutDepVo, so this is a third write of one
		// vo, this time copy -> original target. For previous P, original next N and copy C, the
		// links P->C and C->N replace P->N.
		outDepVo.setProEleIdFrom(pEleInstVo.getProEleId());
		outDepVo.setProEleInstIdFrom(pEleInstVo.getProEleInstId());
		outDepVo.setProEleIdTo(origToProEleId);
		outDepVo.setProEleInstIdTo(origToId);
		outDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
	}
	
	/**
	 * Returns <code>true</code> if the task can be scheduled. The task cannot be
	 * completed and cannot have a scheduler parent.
	 * 
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * 
	 * @return boolean
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public boolean canBeScheduled(DBConnection con, Integer envId, Integer proInstId, Integer instId) throws DogmaException, DAOException {
		// An id of 0 raises an exception instead of returning false.
		if (instId.intValue() == 0) {
			throw new DogmaException("Task instance doesn't exist yet. Verify the task you want to schedule is not the actual task.");
		}
		
		ExtProEleInstanceVo origInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, instId);
		// A completed task can never be scheduled.
		if (origInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED))
		{
			return false;
		}
		
		ArrayList<ProEleDepInstanceVo> incomingDeps = (ArrayList) ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con, origInstVo);		
		
		ProEleDepInstanceVo tmpInDepVo = null;
		ArrayList parents = new ArrayList();
		
		// look for a scheduler among the sources of the incoming dependencies
		if (incomingDeps == null) return true;
		// With no incoming dependencies there can be no scheduler parent, so the method returns
		// true.
		for (int i = 0; i < incomingDeps.size(); i++) {
			tmpInDepVo = incomingDeps.get(i);
			if (tmpInDepVo != null){
				ExtProEleDepInstanceVo extDep = (ExtProEleDepInstanceVo) incomingDeps.get(i);
				// Loop-back links are ignored, as are links with no source instance. The cast
				// assumes every list item is an ExtProEleDepInstanceVo.
				if (extDep!=null && ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(extDep.getProEleDependency().getProEleDepType())){
					continue;
				}
				Integer originalId = tmpInDepVo.getProEleInstIdFrom();
				if(originalId==null) continue;
				ExtProEleInstanceVo originalInstance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, originalId);
				// Any remaining source whose pool equals POOL_TASK_SCHEDULER blocks scheduling,
				// because the task already has a scheduler in front of it.
				if (originalInstance!=null && originalInstance.getPoolId()!=null && originalInstance.getPoolId().intValue() == PoolVo.POOL_TASK_SCHEDULER.intValue()){
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Schedules the task by inserting before it a new instance assigned to the given pool.
	 * 
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * @param newPoolId
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void scheduleTask(DBConnection con, Integer envId, Integer proInstId, Integer instId, Integer newPoolId, UserData data)
		throws DogmaException, DAOException
	{
		// Returns without writing when canBeScheduled says no. The id and status checks below
		// repeat its tests on a fresh load of the same instance.
		if (!canBeScheduled(con, envId, proInstId, instId)) {
			return;
		}
		
		if (instId.intValue() == 0) {
			throw new DogmaException("Task instance doesn't exist yet. Verify the task you want to schedule is not the actual task.");
		}
		
		ExtProEleInstanceVo origInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, instId);
		if (origInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED))
		{
			return;
		}
		
		ArrayList<ProEleDepInstanceVo> incomingDeps = (ArrayList) ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con, origInstVo);		
		if (incomingDeps == null) {
			return;
		}
		
		ProEleDepInstanceVo tmpInDepVo = null;
		Collection parents = new ArrayList();
		
		// A second load of the task becomes the new scheduler instance: it keeps the copied fields
		// but gets a new id, waiting status, cleared dates and user, and pool newPoolId.
		ExtProEleInstanceVo targetInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, instId);
		targetInstVo.setProEleInstId(null);
		targetInstVo.setEntitySyncType(1);
		targetInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		targetInstVo.setProEleInstDateAcquired(null);
		targetInstVo.setProEleInstDateReady(null);
		targetInstVo.setProEleInstDateEnd(null);
		targetInstVo.setProEleInstDateRelease(null);
		targetInstVo.setProEleInstUserAcquired(null);
		targetInstVo.setPoolId(newPoolId);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, targetInstVo, data.getUserId());
		
		// change indepenencies to point to the new element
		for (int i = 0; i < incomingDeps.size(); i++) {
			// Every incoming link that is not a loop-back is moved to the new instance and kept in
			// parents. It is sent with sync type 5, then with the same source and the new target
			// with sync type 1.
			tmpInDepVo = incomingDeps.get(i);
			if(ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(((ExtProEleDepInstanceVo) incomingDeps.get(i)).getProEleDependency().getProEleDepType())){
				continue;
			}
			
			parents.add(tmpInDepVo);
			
			Integer fromInstId = tmpInDepVo.getProEleInstIdFrom();
			Integer fromEleId = tmpInDepVo.getProEleIdFrom();
			tmpInDepVo.setEntitySyncType(5);
			ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpInDepVo, data.getUserId());
			tmpInDepVo.setProEleIdFrom(fromEleId);
			tmpInDepVo.setProEleInstIdFrom(fromInstId);
			tmpInDepVo.setProEleIdTo(targetInstVo.getProEleId());
			tmpInDepVo.setProEleInstIdTo(targetInstVo.getProEleInstId());
			tmpInDepVo.setEntitySyncType(1);
			ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpInDepVo, data.getUserId());
		}
		
		// create dependency from the new element to the original
		tmpInDepVo = (ProEleDepInstanceVo) ((ArrayList) parents).get(0);
		// The first moved link object is reused once more, as scheduler -> original task in
		// waiting status. parents must hold at least one link here; when every incoming link is a
		// loop-back, get(0) throws IndexOutOfBoundsException.
		tmpInDepVo.setProEleInstIdFrom(targetInstVo.getProEleInstId());
		tmpInDepVo.setProEleInstIdTo(origInstVo.getProEleInstId());
		tmpInDepVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
		tmpInDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpInDepVo, data.getUserId());
		
		// When the task was already ready, readiness moves to the scheduler instance. The task
		// goes back to waiting without a ready date, the new instance becomes ready now, the
		// task's history row moves to the new instance and pool, and the task's incoming links are
		// reset to waiting.
		if(origInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY)) {
			
			// change status of the original to waiting
			origInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
			origInstVo.setProEleInstDateReady(null);
			origInstVo.setEntitySyncType(3);
			ProEleInstanceDAO.getInstance().synchronizeDB(con, origInstVo, data.getUserId());
			
			targetInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_READY);
			targetInstVo.setProEleInstDateReady(new Date());
			targetInstVo.setEntitySyncType(3);
			ProEleInstanceDAO.getInstance().synchronizeDB(con, targetInstVo, data.getUserId());
			
			//remove old history
			ProEleInstHistoryVo tmpHistVo = ProEleInstHistoryDAO.getInstance().getProEleInstHistoryVo(con, envId, origInstVo.getProInstId(), origInstVo.getProEleInstId());
			// The history row is sent with sync type 5 under the task's id. The same vo is then
			// sent again with the new instance id and pool and sync type 1.
			tmpHistVo.setEntitySyncType(5);			
			ProEleInstHistoryDAO.getInstance().synchronizeDB(con,tmpHistVo,data.getUserId());
			
			//add new history here:
			tmpHistVo.setPoolId(newPoolId);
			tmpHistVo.setProEleInstId(targetInstVo.getProEleInstId());
			tmpHistVo.setEntitySyncType(1);			
			ProEleInstHistoryDAO.getInstance().synchronizeDB(con,tmpHistVo,data.getUserId());
			
			// Reloaded after the relinking, so this includes the scheduler link just written and
			// any loop-back links left in place.
			Collection deps = ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con, origInstVo);
			
			for (Iterator i = deps.iterator();i.hasNext();){
				ProEleDepInstanceVo depVo = (ProEleDepInstanceVo)i.next();
				depVo.setEntitySyncType(3);
				depVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
				ProEleDepInstanceDAO.getInstance().synchronizeDB(con, depVo, data.getUserId());
			}
				
		}
	}
	
	/**
	 * Removes the scheduler instance placed before the given task and links its
	 * incoming dependencies back to the task.
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * @param data
	 * @return boolean
	 * @throws DogmaException
	 * @throws DAOException
	 */
	
	public boolean releaseSchedulerLink(DBConnection con, Integer envId, Integer proInstId, Integer instId, UserData data) 
		throws DogmaException, DAOException 
	{
		ExtProEleInstanceVo fatherOrigVo, schedulerVo = null;	
		ProEleDepInstanceVo incomingToSchedulerVo = null, dependencyVo = null;
		Collection incomingFatherDependencies;
		
		// Returns false without writing unless the instance exists and has exactly one incoming
		// link whose source lies in the scheduler pool.
		fatherOrigVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, instId);
		if (fatherOrigVo == null) 
			return false;
		
		incomingFatherDependencies = ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con, fatherOrigVo);
		if (incomingFatherDependencies.size() != 1)
			return false;
		
		for (Iterator i = incomingFatherDependencies.iterator(); i.hasNext(); ) {
			dependencyVo = (ProEleDepInstanceVo) i.next();
			if (dependencyVo == null)
				return false;
			
			schedulerVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, dependencyVo.getProEleInstIdFrom());
			if (schedulerVo == null)
				return false;			
			
			// The pool is read from a fresh ProEleInstanceVo load rather than from the extended
			// record.
			if (!PoolVo.POOL_TASK_SCHEDULER.equals(ProEleInstanceDAO.getInstance().getProEleInstanceVo(con, envId, proInstId,
				schedulerVo.getProEleInstId()).getPoolId()))
			{
				return false;
			}
				
			// With exactly one dependency the loop runs once, leaving schedulerVo and
			// incomingToSchedulerVo set for the steps below.
			incomingToSchedulerVo = dependencyVo;
		}	
		
		Collection incomingSchedulerDependencies = ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con, schedulerVo);		
		
		// change incoming dependencies to point to the original element
		ProEleDepInstanceVo tmpInDepVo = null;
		// Each link that enters the scheduler is moved to point at the task while keeping its
		// source, so S1->Sch->T becomes S1->T. The cast assumes the DAO returns an ArrayList.
		for (int i = 0; i < incomingSchedulerDependencies.size(); i++) {
			tmpInDepVo = (ProEleDepInstanceVo) ((ArrayList) incomingSchedulerDependencies).get(i);
			
			Integer fromInstId = tmpInDepVo.getProEleInstIdFrom();
			Integer fromEleId = tmpInDepVo.getProEleIdFrom();
			tmpInDepVo.setEntitySyncType(5);
			ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpInDepVo, data.getUserId());			
			tmpInDepVo.setProEleIdFrom(fromEleId);
			tmpInDepVo.setProEleInstIdFrom(fromInstId);
			tmpInDepVo.setProEleIdTo(fatherOrigVo.getProEleId());
			tmpInDepVo.setProEleInstIdTo(fatherOrigVo.getProEleInstId());
			tmpInDepVo.setEntitySyncType(1);
			ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpInDepVo, data.getUserId());					
		}
		
		// Only after the scheduler's incoming links have moved are the link scheduler->task and
		// then the scheduler instance itself sent with sync type 5.
		incomingToSchedulerVo.setEntitySyncType(5);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, incomingToSchedulerVo, data.getUserId());
		
		schedulerVo.setEntitySyncType(5);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, schedulerVo, data.getUserId());
		
		return true;
	}
	
	/**
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param fromInstId
	 * @param pEleInstId
	 * @param newPoolId
	 * @param data
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void insertTaskBetween(DBConnection con, Integer envId, Integer proInstId,
			Integer fromInstId, Integer pEleInstId, Integer newPoolId, UserData data)
			throws DogmaException, DAOException {
				
		// get previous instance 
		ExtProEleInstanceVo previousVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, fromInstId);
			
		// get dependency
		ArrayList<ExtProEleDepInstanceVo> outgoingDeps = (ArrayList) ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con, previousVo);
		
		// unacquire
		previousVo.setProEleInstId(null);
		// fromInstId is turned into a new waiting, unacquired copy of itself. The copy's id is
		// read back below into origToId.
		previousVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		previousVo.setProEleInstDateAcquired(null);
		previousVo.setProEleInstDateReady(null);
		previousVo.setProEleInstDateEnd(null);
		previousVo.setProEleInstDateRelease(null);
		previousVo.setProEleInstUserAcquired(null);
		previousVo.setEntitySyncType(1);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, previousVo, data.getUserId());

		ExtProEleDepInstanceVo tmpOutDepVo = null;
		ProEleDepInstanceVo outDepVo = null;

		// change links of previous instance
		tmpOutDepVo = outgoingDeps.get(0);
		// The first outgoing link of fromInstId is sent with sync type 5 and then re-sent starting
		// from the copy, so the copy takes over the original onward link.
		tmpOutDepVo.setEntitySyncType(5);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpOutDepVo, data.getUserId());
		tmpOutDepVo.setProEleInstIdFrom(previousVo.getProEleInstId());
		tmpOutDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, tmpOutDepVo, data.getUserId());
			
		// create dependencies
		Integer origToId = previousVo.getProEleInstId();
		
		// origToId is the id of the copy of fromInstId. pEleInstId is loaded as the template for
		// the inserted task, which is reset and placed in newPoolId.
		ExtProEleInstanceVo pEleInstVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, pEleInstId);
			
		// unacquire
		pEleInstVo.setProEleInstId(null);
		pEleInstVo.setEntitySyncType(1);
		pEleInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		pEleInstVo.setProEleInstDateAcquired(null);
		pEleInstVo.setProEleInstDateReady(null);
		pEleInstVo.setProEleInstDateEnd(null);
		pEleInstVo.setProEleInstDateRelease(null);
		pEleInstVo.setProEleInstUserAcquired(null);
		pEleInstVo.setPoolId(newPoolId);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, pEleInstVo, data.getUserId());
				
		// take the first normal dependency without condition of the process
		Collection outgoingDependencies = ProEleDependencyDAO.getInstance().getProcessDependencies(con, envId, pEleInstVo.getProId(), pEleInstVo.getProVerId());
		
		// The first normal dependency with an empty condition in the process definition gives the
		// element ids written into the nested definition of the link vo reused below.
		if (outgoingDependencies != null) {
			for (Iterator i = outgoingDependencies.iterator(); i.hasNext(); ) {
				ProEleDependencyVo proEleDepVo = (ProEleDependencyVo) i.next();
				if(ProEleDependencyVo.DEP_TYPE_NORMAL.equals(proEleDepVo.getProEleDepType()) && (proEleDepVo.getProEleDepEvalCond()==null || proEleDepVo.getProEleDepEvalCond().length()==0)){
					tmpOutDepVo.getProEleDependency().setProEleIdFrom(proEleDepVo.getProEleIdFrom());
					tmpOutDepVo.getProEleDependency().setProEleIdTo(proEleDepVo.getProEleIdTo());
					break;
				}
			}
		}
			
		// This is the same object as tmpOutDepVo, written twice more: fromInstId -> new task, then
		// new task -> copy of fromInstId. For F with next N, copy F' and task T, the result is
		// F->T->F'->N.
		outDepVo = (ProEleDepInstanceVo) outgoingDeps.get(0);
		outDepVo.setProEleInstIdFrom(fromInstId);
		outDepVo.setProEleInstIdTo(pEleInstVo.getProEleInstId());
		outDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
		outDepVo.setProEleInstIdFrom(pEleInstVo.getProEleInstId());
		outDepVo.setProEleInstIdTo(origToId);
		outDepVo.setEntitySyncType(1);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
	}
	
	/**
	 * Adds an AND/END gate pair after the given instance.
	 * 
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void resolveAndGate(DBConnection con, Integer envId, Integer proInstId,
		Integer instId, UserData data) throws DogmaException, DAOException {
		// an 'and' gate must already exist in the instance
		Collection andMarks = ProEleInstanceDAO.getInstance().getANDMarks(con, envId, proInstId, null);
		// The instance must already hold an AND mark; otherwise a WorkflowException is thrown
		// before any write.
		if(andMarks==null || andMarks.size()==0){
			throw new WorkflowException("debe tener un and");
		}
			
		// The first AND mark and the first END mark found serve as templates. Clearing the id,
		// status dates and user before sync type 1 turns each of them into a new waiting instance.
		ProEleInstanceVo mainAnd = (ProEleInstanceVo)((ArrayList)andMarks).get(0);			

		ProEleInstanceVo mainEnd = (ProEleInstanceVo)((ArrayList)ProEleInstanceDAO.getInstance().getEndMarks(con, envId, proInstId, null)).get(0);
		
		ExtProEleInstanceVo fatherOrigVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(con, envId, proInstId, instId);			
		// Only the first outgoing link of instId is rewired. toInstId keeps that link's old
		// target.
		ExtProEleDepInstanceVo outDepVo = (ExtProEleDepInstanceVo)((ArrayList)ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con, fatherOrigVo)).get(0);
			
		Integer toInstId = outDepVo.getProEleInstIdTo();
		
		//create new copies of the gates
		mainAnd.setProEleInstId(null);
		mainAnd.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		mainAnd.setProEleInstDateAcquired(null);
		mainAnd.setProEleInstDateReady(null);
		mainAnd.setProEleInstDateEnd(null);
		mainAnd.setProEleInstDateRelease(null);
		mainAnd.setProEleInstUserAcquired(null);
		mainAnd.setEntitySyncType(1);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, mainAnd, data.getUserId());
			
		mainEnd.setProEleInstId(null);
		mainEnd.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		mainEnd.setProEleInstDateAcquired(null);
		mainEnd.setProEleInstDateReady(null);
		mainEnd.setProEleInstDateEnd(null);
		mainEnd.setProEleInstDateRelease(null);
		mainEnd.setProEleInstUserAcquired(null);
		mainEnd.setEntitySyncType(1);
		ProEleInstanceDAO.getInstance().synchronizeDB(con, mainEnd, data.getUserId());
			
		//delete old dependency
		outDepVo.setEntitySyncType(5);
		// After the old link is sent with sync type 5, the same vo writes three links: AND -> old
		// target as evaluated false, AND -> END as waiting, and original -> AND as waiting. For
		// I->X this gives I->AND, AND->X and AND->END.
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
				
		//create new out dependency from the 'and' to the 'toElement
		outDepVo.setEntitySyncType(1);
		outDepVo.setProEleInstIdFrom(mainAnd.getProEleInstId());
		outDepVo.setProEleInstIdTo(toInstId);
		outDepVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
		//from the 'and' to the 'end'
		outDepVo.setEntitySyncType(1);
		outDepVo.setProEleInstIdFrom(mainAnd.getProEleInstId());
		outDepVo.setProEleInstIdTo(mainEnd.getProEleInstId());
		outDepVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
		//from the original to the 'and'
		outDepVo.setEntitySyncType(1);
		outDepVo.setProEleInstIdFrom(fatherOrigVo.getProEleInstId());
		outDepVo.setProEleInstIdTo(mainAnd.getProEleInstId());
		outDepVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
		ProEleDepInstanceDAO.getInstance().synchronizeDB(con, outDepVo, data.getUserId());
					
	}
	
	/**
	 * Returns an equivalent element in same-level (inside a subprocess). Elements are 
	 * equivalent when they have the same father and the process element is the same.
	 * 
	 * @param map
	 * @param idElement
	 * @param dest
	 * @return the equivalent element or <code>null</code>
	 */
	private MapElementVo findEquivalentElement(HashMap map, Integer idElement, MapElementVo dest) {
		// Returns the first node whose process element id equals idElement and whose father
		// matches dest's father. Two null fathers count as a match, while one null and one
		// non-null father do not. When several nodes qualify, the HashMap's iteration order
		// decides which one is returned. Every node visited must carry an instance record.
		MapElementVo source = null;
		for (Iterator i = map.values().iterator(); i.hasNext(); ) {
			source = (MapElementVo) i.next();
			if (dest.getEleInstVo().getProEleInstFather() != null || source.getEleInstVo().getProEleInstFather() != null) {
				if (dest.getEleInstVo().getProEleInstFather() == null || source.getEleInstVo().getProEleInstFather() == null) continue;
				if (!dest.getEleInstVo().getProEleInstFather().equals(source.getEleInstVo().getProEleInstFather())) continue;
			}
			if (idElement.equals(source.getEleInstVo().getProEleId())) return source;
		}
		return null;
	}

	/**
	 * Recursively marks all elements that are reachable from the selected one.
	 * Loop-back dependencies are only followed if they have been activated.
	 * 
	 * @param map
	 * @param instId
	 */
	protected void markReachable(HashMap map, Integer instId) {
		// Marks instId, then follows outgoing edges depth first, skipping self edges and
		// loop-backs that have not been activated. Marked nodes are walked again when reached
		// twice, so the normal edges must form no cycle.
		MapElementVo elementVo = (MapElementVo) map.get(instId);
		elementVo.mark();
		if (elementVo.hasOutDeps()) {
			for (Iterator i = elementVo.getOutDeps().iterator(); i.hasNext(); ) {
				MapElementVo.MapDependencyVo depVo = (MapElementVo.MapDependencyVo) i.next();
				if ((depVo.isLoopBack && !depVo.hasBeenActivated()) || instId.equals(depVo.getNextId())) continue;
				markReachable(map, depVo.getNextId());
			}
		}
	}
	
	/**
	 * Marks all the elements that are reachable from the given one up 
	 * to a specific element.
	 * 
	 * @param map
	 * @param instId
	 * @param destId
	 */
	private void markUpTo(HashMap map, Integer instId, Integer destId) {
		// Marks instId and recurses down edges that are not loop-backs until it reaches destId,
		// which is marked but not expanded. Branches that never reach destId are marked down to
		// their ends: for A->B->D and A->C->E with destId D, all five nodes are marked.
		MapElementVo elementVo = (MapElementVo) map.get(instId);
		elementVo.mark();
		if (!instId.equals(destId) && elementVo.hasOutDeps()) {
			for (Iterator i = elementVo.getOutDeps().iterator(); i.hasNext(); ) {
				MapElementVo.MapDependencyVo depVo = (MapElementVo.MapDependencyVo) i.next();
				if (depVo.isLoopBack == true || depVo.getNextId().equals(instId)) continue;
				markUpTo(map, depVo.getNextId(), destId);
			}
		}
	}
	
	/**
	 * Unmarks all elements in the map.
	 * 
	 * @param map
	 */
	private void unmarkAll(HashMap map) {
		// Clears only the mark flag; the cancel, end-point, cancel-point and retry flags are left
		// as they are.
		for (Iterator i = map.values().iterator(); i.hasNext(); ) {
			MapElementVo mapElementVo = (MapElementVo) i.next();
			mapElementVo.unmark();
		}
	}
	
	
	/**
	 * Generates an instance per each multiplier element. The multiplicity value
	 * is taken from the process instance attribute or the default multiplier value.
	 * It creates the elements, copies the incoming and outgoing dependencies 
	 * and finally activates them.
	 * 
	 * @param con0
	 * @param con1
	 * @param ownerVo
	 * @param instVo
	 * @param data
	 * @return the created instances
	 * @throws DogmaException
	 * @throws DAOException
	 */
	Collection<ExtProEleInstanceVo> createMultiplierInstances (DBConnection con0, DBConnection con1, ExtProEleInstanceVo ownerVo, 
			ExtProEleInstanceVo instVo, UserData data) throws DogmaException, DAOException{
		
		// The owner is the first entry in the result; extra instances are appended in index order.
		Collection multipleInstances = new ArrayList();
		
		// When getProEleMultiplier is set, the multiplier comes from the process instance
		// attribute it names, staying 1 if that attribute or its number is missing. Otherwise it
		// comes from getProEleMultValue, also defaulting to 1.
		int multiplier = 1;
		
		if(ownerVo.getProEleMultiplier()!=null){
			ProInstAttributeVo attribVo = ProInstAttributeDAO.getInstance().getProInstAttributeVo(con0, ownerVo.getEnvId(), ownerVo.getProInstId(), ownerVo.getProEleMultiplier());
			if(attribVo!=null && attribVo.getProInstAttNumValue()!=null){
				multiplier= attribVo.getProInstAttNumValue().intValue();
			}
		}else{
			multiplier = ownerVo.getProEleMultValue()==null?1:ownerVo.getProEleMultValue().intValue();
		}		
		
		
		// The owner is set to index 1 before the deep copy, so each clone starts from that state
		// and only its id and index are changed.
		ownerVo.setProEleInstIndex(new Integer(1));//this is the first. 
		
		ExtProEleInstanceVo clonedVo =null;
		try{
			clonedVo = CloneObject.deepCopy(ownerVo);
		} catch (Exception e){
			
		}
		
		multipleInstances.add(ownerVo);
		
		if(multiplier>1){
			//create as many as multiplier demand here:
			ProEleDepInstanceVo fromDepVo = null;
			ProEleDepInstanceVo toDepVo = null;
			Collection properFromDeps = null;
			Collection properToDeps = null;			
				
			// The owner's incoming and outgoing links are read once. For each extra instance, the
			// same vos are re-pointed at it and sent with sync type 1, so instance i gets a copy
			// of every link the owner has.
			properFromDeps = (Collection)ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(con0, ownerVo);
			properToDeps = (Collection)ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con0, ownerVo);			
			
			// For multiplier 3 the loop writes indexes 2 and 3, and the result holds three
			// instances: the owner, then 2, then 3. A multiplier of 1 or less writes nothing here.
			for(int i=2;i<=multiplier;i++){
				try{
					ownerVo = CloneObject.deepCopy(clonedVo);
				} catch (Exception e){
				
				}
				
				ownerVo.setProEleInstId(null);
				ownerVo.setEntitySyncType(1);
				ownerVo.setProEleInstIndex(new Integer(i));
				ProEleInstanceDAO.getInstance().synchronizeDB(con0, ownerVo, data.getUserId());
				
				//any incoming link here.
				for(Iterator fidi=properFromDeps.iterator();fidi.hasNext();){
					fromDepVo = (ProEleDepInstanceVo)fidi.next();
					fromDepVo.setProEleInstIdTo(ownerVo.getProEleInstId());
					fromDepVo.setEntitySyncType(1);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, fromDepVo, data.getUserId());
				}
					
				for(Iterator tidi=properToDeps.iterator();tidi.hasNext();){
					toDepVo = (ProEleDepInstanceVo)tidi.next();
					toDepVo.setProEleInstIdFrom(ownerVo.getProEleInstId());
					toDepVo.setEntitySyncType(1);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, toDepVo, data.getUserId());
				}
				
				multipleInstances.add(ownerVo);
			}
		}
		
		//activate
		for (Iterator im=multipleInstances.iterator();im.hasNext();){
			// The instances, owner included, are activated only after all of them and their links
			// are written. Each one is passed with instVo as the second engine argument.
			WorkflowEngine.getInstance().activateElement(con0, con1, (ExtProEleInstanceVo)im.next(), instVo, data);
		}
		
		return multipleInstances;
	}
	
	/**
	 * Resets an instance.
	 * 
	 * @param conn
	 * @param secConn
	 * @param envId
	 * @param proInstId
	 * @param eleInstId
	 * @param data
	 * 
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void rollbackElement(DBConnection conn, DBConnection secConn, Integer envId, Integer proInstId, Integer eleInstId, 
			UserData data) throws DogmaException, DAOException {
		
		// get elements and dependencies instances
		HashMap map = loadElementMap(conn, envId, proInstId);
		
		// Collects undo history rows from the walks below. They are written only after all
		// instance and dependency updates.
		Collection histories = new ArrayList();

		// set the current date
		Date nowDate = new Date(System.currentTimeMillis());
		
		// change status of this and update downstream
		// call recursive function
		reactivateElement(conn, secConn, histories, map, eleInstId, nowDate, false, data);
		
		// set the target element to active
		MapElementVo mapElementVo = (MapElementVo) map.get(eleInstId);
		// reactivateElement has already made the target waiting and chosen a sync type. Here it is
		// overridden to ready with sync type 3, with dates and pool cleared, so the target ends up
		// ready while its downstream stays waiting.
		ProEleInstanceVo targetElementVo = mapElementVo.getEleInstVo();
		targetElementVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_READY);
		targetElementVo.setProEleInstDateEnd(null);
		targetElementVo.setProEleInstDateReady(null);
		targetElementVo.setPoolId(null);
		targetElementVo.setEntitySyncType(3);
		mapElementVo.mark();
		
		// change status of father and upstream		
		if ((targetElementVo.getProEleInstFather() != null)) {

			// get parent instance
			MapElementVo mapElementVo2 = (MapElementVo) map.get(targetElementVo.getProEleInstFather());
			// A target inside a sub-process also reopens its father shell as ready and walks the
			// shell's downstream. isParent is true so that each next element sitting in a
			// sub-process reopens its own father as well.
			ProEleInstanceVo parentInstanceVo = mapElementVo2.getEleInstVo();
			parentInstanceVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_READY);
			parentInstanceVo.setProEleInstDateEnd(null);
			parentInstanceVo.setEntitySyncType(3);
			mapElementVo2.mark();			
			
			if (mapElementVo2.getOutDeps()!= null) {
				// update downstream
				for (Iterator j = mapElementVo2.getOutDeps().iterator(); j.hasNext(); ) {
					MapElementVo.MapDependencyVo dependencyVo = (MapElementVo.MapDependencyVo) j.next();
					// skip loop-back and waiting dependencies
					if (dependencyVo.isLoopBack || dependencyVo.isWaiting()) continue;
					
					// call recursive function
					reactivateElement(conn, secConn, histories, map, dependencyVo.getNextId(), nowDate, true, data);
				}
			}
		}
		
		// cancel the downstream of the elements marked to cancel
		Collection markedEl = new ArrayList();
		// Each pass cancels the children of every node marked to cancel and clears that node's
		// flag. The loop ends after a pass that finds none, so it always runs one more pass after
		// the last cancellation.
		boolean hasBeenMarkedToCancel = false;
		do{
			hasBeenMarkedToCancel = false;
			for (Iterator i = map.values().iterator(); i.hasNext(); ) {
				mapElementVo = (MapElementVo) i.next();
				ProEleInstanceVo proEleInstVo = mapElementVo.getEleInstVo();
				if (mapElementVo.isMarkedToCancel()) {
					cancelDownstream(conn, histories, markedEl, map, proEleInstVo.getProEleInstId(), nowDate, data);
					hasBeenMarkedToCancel = true;
					mapElementVo.unmarkToCancel();
				}
			}
			
		} while (hasBeenMarkedToCancel);
		
		// store results
		for (Iterator i = map.values().iterator(); i.hasNext(); ) {
			MapElementVo elementVo = (MapElementVo) i.next();
			ProEleInstanceVo proEleInstVo = elementVo.getEleInstVo();
			if (elementVo.isMarked()) {
				// Only marked nodes are written. Nodes with sync type 5 or 6 first lose their
				// first outgoing and first incoming dependency instances, so they must have at
				// least one of each. Type 5 nodes are then collected for cancelChildInstances;
				// every other marked node is written directly.
				if (5 == proEleInstVo.getEntitySyncType() || 6 == proEleInstVo.getEntitySyncType()){
					MapElementVo.MapDependencyVo depOutVo = elementVo.getOutDeps().iterator().next();
					ProEleDepInstanceVo depInstOutVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId(), proEleInstVo.getProEleInstId(), depOutVo.getNextId());
					depInstOutVo.setEntitySyncType(5);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(conn, depInstOutVo, data.getUserId());
					
					MapElementVo.MapDependencyVo depInVo = elementVo.getIncDeps().iterator().next();
					ProEleDepInstanceVo depInstInVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId(), depInVo.getNextId(), proEleInstVo.getProEleInstId());
					depInstInVo.setEntitySyncType(5);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(conn, depInstInVo, data.getUserId());
				}
				if (5 == proEleInstVo.getEntitySyncType()){
					markedEl.add(proEleInstVo);
				} else {
					ProEleInstanceDAO.getInstance().synchronizeDB(conn, proEleInstVo, data.getUserId());
				}

				// Every outgoing link of a marked node that still exists goes back to waiting with
				// sync type 3. Links already removed above are returned as null and skipped.
				if (elementVo.getOutDeps() != null) {
					// update outgoing dependencies				
					for (Iterator j = elementVo.getOutDeps().iterator(); j.hasNext(); ) {
						MapElementVo.MapDependencyVo depInstanceVo = (MapElementVo.MapDependencyVo) j.next();
						
						ProEleDepInstanceVo proDepInsVo;
						proDepInsVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId(), proEleInstVo.getProEleInstId(), depInstanceVo.getNextId());
						if (proDepInsVo != null) {
							// change status
							proDepInsVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
							proDepInsVo.setEntitySyncType(3);				
							ProEleDepInstanceDAO.getInstance().synchronizeDB(conn, proDepInsVo, data.getUserId());
						}
					}
				}
			}
		}
		
		// clean out instances and dependencies for subprocesses
		cancelChildInstances(conn, map, markedEl, new ArrayList(), data);
		
		// update histories
		for (Iterator i = histories.iterator(); i.hasNext(); ) {
			// History rows are written last, after cancelChildInstances has processed the
			// collected type 5 nodes together with their children, links and notifications.
			ProEleInstHistoryVo proEleInstHistoryVo = (ProEleInstHistoryVo) i.next();
			ProEleInstHistoryDAO.getInstance().synchronizeDB(conn, proEleInstHistoryVo, data.getUserId());
		}
		
		// get the process instance
		ProInstanceVo procInstVO = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, proInstId);
		
		//enqueue all message about the update
		EventVo eventVo = new EventVo();
		// Fires EVENT_PRO_ROLLBACK with the process instance as its source before the target is
		// activated.
		eventVo.setEvtId(EventVo.EVENT_PRO_ROLLBACK);
		eventVo.setEvtSource(procInstVO);    
        EventExecutor.getInstance().execute(conn, secConn, eventVo, data);
        
        // this is the second step, activate the task even if not waiting...
		ExtProEleInstanceVo eleInstVo = new ExtProEleInstanceVo(null);			
		// The element is reloaded from the store before activation, so the engine sees the state
		// written above rather than the map copy.
		eleInstVo.setEnvId(envId);
		eleInstVo.setProInstId(proInstId);
		eleInstVo.setProEleInstId(eleInstId);
		eleInstVo = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn, eleInstVo);
		WorkflowEngine.getInstance().activateElement(conn, secConn, eleInstVo, null, data);//second step
		
	}
	
	/**
	 * Works depth first over children fetched from the store by father id, handling children
	 * before their parent. For each instance it sends the dependency instances, the notifications
	 * with their pool and read records, and finally the instance itself, each with sync type 5.
	 * handledIDs keeps an id from being processed twice when it is reached both as a child and
	 * from the caller's list.
	 */
	private void cancelChildInstances (DBConnection con, HashMap map, Collection parentElementVos, Collection handledIDs, UserData data) throws DAOException{
		
		if(parentElementVos!=null && parentElementVos.size()>0){
			for (Iterator i=parentElementVos.iterator();i.hasNext();){
				ProEleInstanceVo tmpInstVo = (ProEleInstanceVo)i.next();
				if(handledIDs.contains(tmpInstVo.getProEleInstId())) continue;
				Collection children = ProEleInstanceDAO.getInstance().getProEleInstanceByFather(con, tmpInstVo.getEnvId(), tmpInstVo.getProInstId(), tmpInstVo.getProEleInstId());
				
				if(children!=null && children.size()!=0){
					cancelChildInstances(con, map, children, handledIDs, data);
				}
				
				// Checked a second time after the children have been processed, before any of this
				// instance's own rows are touched.
				if(handledIDs.contains(tmpInstVo.getProEleInstId())) continue;
				Collection depInsts = ProEleDepInstanceDAO.getInstance().getProEleDependencies(con, tmpInstVo.getEnvId(), tmpInstVo.getProInstId(), tmpInstVo.getProEleInstId());
				if(depInsts!=null){
					ProEleDepInstanceVo depInstVo = null;
					for (Iterator di=depInsts.iterator();di.hasNext();){
						depInstVo = (ProEleDepInstanceVo)di.next();
						depInstVo.setEntitySyncType(5);
						ProEleDepInstanceDAO.getInstance().synchronizeDB(con, depInstVo, data.getUserId());
					}
				}
				
				//as well as any notifications.
				Collection notifications = NotificationDAO.getInstance().getNotificationsForProEleInstance(con, tmpInstVo.getEnvId(), tmpInstVo.getProInstId(), tmpInstVo.getProEleInstId()); 
				if(notifications!=null){
					for (Iterator ni=notifications.iterator();ni.hasNext();){
						NotificationVo notVo = (NotificationVo)ni.next();
						//delete notifications pools
						NotPoolDAO.getInstance().deleteForNotification(con, notVo.getEnvId(), notVo.getNotId());
						UsrNotReadDAO.getInstance().deleteForNotification(con, notVo.getEnvId(), notVo.getNotId());
						notVo.setEntitySyncType(5);
						NotificationDAO.getInstance().synchronizeDB(con, notVo, data.getUserId());
					}
				}
				
				tmpInstVo.setEntitySyncType(5);
				ProEleInstanceDAO.getInstance().synchronizeDB(con, tmpInstVo, data.getUserId());
				handledIDs.add(tmpInstVo.getProEleInstId());
			}
		}
	}
	
	/**
	 * Returns true when some element in the collection names pEleInstVO as its father, and false
	 * for a null collection.
	 */
	private boolean hasChildInstance(Collection allElements, ProEleInstanceVo pEleInstVO){
		if(allElements==null) return false;
		for (Iterator i=allElements.iterator();i.hasNext();){
			ProEleInstanceVo tmpVo = (ProEleInstanceVo)i.next();
			if((tmpVo.getProEleInstFather()!=null) && tmpVo.getProEleInstFather().equals(pEleInstVO.getProEleInstId())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the instance vos, not the map nodes, whose father is the given instance, in map
	 * order.
	 */
	private Collection collectChildren (HashMap map, ProEleInstanceVo pEleInstVO){
		ProEleInstanceVo tmpVo = null;
		Collection ids = new ArrayList();
		for(Iterator i=map.values().iterator();i.hasNext();){
			tmpVo = ((MapElementVo)i.next()).getEleInstVo();
			if(tmpVo.getProEleInstFather()!=null && tmpVo.getProEleInstFather().equals(pEleInstVO.getProEleInstId())){
				ids.add(tmpVo);
			}
		}
		return ids;
	}
	
	void resumeSubProcess(DBConnection conn, DBConnection secConn, ProEleInstanceVo proEleInstVO, UserData data) throws DogmaException, DAOException{
		ExtProEleInstanceVo extProEleInstanceVo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, proEleInstVO.getEnvId(), proEleInstVO.getProInstId(), proEleInstVO.getProEleInstId());
		// Acts only on elements whose definition points to a process of type S or J. Other
		// elements are left alone. reactivateElement calls this for every element that is not a
		// type M shell.
		if(extProEleInstanceVo.getProEleProId()!=null && ("S".equals(extProEleInstanceVo.getProEleProType()) || "J".equals(extProEleInstanceVo.getProEleProType()))){
			// get the sub-process instance and cancel it if running
			ProInstanceVo subProcessVo = ProInstanceDAO.getInstance().getSyncProcess(conn, proEleInstVO.getEnvId(), proEleInstVO.getProInstId(), proEleInstVO.getProEleInstId());
			
			// The sub-process is cancelled only while its status is running; the false argument is
			// passed through to the engine unchanged.
			if(subProcessVo!=null && IProcess.PROC_STATUS_RUNNING.equals(subProcessVo.getProInstStatus())){
				WorkflowEngine.getInstance().cancelProcess(conn, secConn, subProcessVo, false,data);//this closes the sub-machine.
			}
		}
	}
	
	/**
	 * Disables the direct children of a shell. Each child becomes skipped with its dates and pool
	 * cleared, and type M children are first handled the same way recursively.
	 */
	private void cancelDownstream (DBConnection con, Collection histories, Collection activeEl, HashMap map, Integer proEleInstId, Date nowDate, UserData data) throws DAOException {
		Collection childrenIDs = collectChildElements(map, proEleInstId);
		MapElementVo mapChild = null;
		ProEleInstanceVo parentState = ((MapElementVo) map.get(proEleInstId)).getEleInstVo();
		// Children of a shell that is itself an extra multiplier instance (index other than 1) are
		// removed rather than reset.
		boolean isActivityInMultipleBranch = parentState.getProEleInstIndex()!=null && parentState.getProEleInstIndex().intValue() != 1;
		// disable downstream
		if (childrenIDs != null) {		
			for (Iterator l = childrenIDs.iterator(); l.hasNext(); ) {
				mapChild = (MapElementVo) l.next();				
				ProElementVo proEleVo = ProElementDAO.getInstance().getProElementVo(con, mapChild.getEleInstVo().getEnvId(),
						mapChild.getEleInstVo().getProId(), mapChild.getEleInstVo().getProVerId(), mapChild.getEleInstVo().getProEleId());
				
				// The element counts as a task when its definition has a task id, and only tasks
				// get an undo history row.
				boolean isDurative = proEleVo != null && proEleVo.getTskId() != null;
				boolean isSynchSubProcess = proEleVo != null && (proEleVo.getProEleProType() != null && proEleVo.getProEleProType().equals("M"));

				if(isSynchSubProcess){
					cancelDownstream(con, histories, activeEl, map, mapChild.getEleInstVo().getProEleInstId(), nowDate, data);
				}
				
				ProEleInstanceVo originalElemState = mapChild.getEleInstVo();

				mapChild.getEleInstVo().setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_SKIPPED);
				mapChild.getEleInstVo().setProEleInstDateEnd(null);
				mapChild.getEleInstVo().setProEleInstDateReady(null);
				mapChild.getEleInstVo().setPoolId(null);

				// When the child's index or the shell's index is other than 1, the child gets sync
				// type 5 and its first links are dropped. Otherwise its index is cleared, sync
				// type 3 is used and every outgoing link becomes evaluated false. For example, a
				// child with index 2 is removed, while one with index 1 under an index-1 shell
				// stays as skipped.
				if(originalElemState.getProEleInstIndex()!=null && originalElemState.getProEleInstIndex().intValue() != 1 || isActivityInMultipleBranch){
				
					mapChild.getEleInstVo().setEntitySyncType(5);
					
					if(isDurative){
						//history insert
						ProEleInstHistoryVo tmpHistVo = new ProEleInstHistoryVo();
		                // The history vo is only collected here; rollbackElement writes the whole
		                // collection after all instance updates.
		                tmpHistVo.setHtyDate(nowDate);
		                tmpHistVo.setHtyEvent(ProEleInstHistoryVo.HTY_EVENT_UNDO);
		                tmpHistVo.setUsrLogin(data.getUserId());
		                tmpHistVo.setEnvId(mapChild.getEleInstVo().getEnvId());
		                tmpHistVo.setProInstId(mapChild.getEleInstVo().getProInstId());
		                tmpHistVo.setProEleInstId(mapChild.getEleInstVo().getProEleInstId());
		                tmpHistVo.setProId(mapChild.getEleInstVo().getProId());
		                tmpHistVo.setProVerId(mapChild.getEleInstVo().getProVerId());
		                tmpHistVo.setProEleId(mapChild.getEleInstVo().getProEleId());
		                tmpHistVo.setPoolId(mapChild.getEleInstVo().getPoolId());
		                tmpHistVo.setProEleInstIndex(mapChild.getEleInstVo().getProEleInstIndex()) ;
		                tmpHistVo.setEntitySyncType(1);
		                histories.add(tmpHistVo);
					}
				} else {
					mapChild.getEleInstVo().setProEleInstIndex(null);
					mapChild.getEleInstVo().setEntitySyncType(3);
					if(isDurative){						
						ProEleInstHistoryVo tmpHistVo = new ProEleInstHistoryVo();
		                tmpHistVo.setHtyDate(nowDate);
		                tmpHistVo.setHtyEvent(ProEleInstHistoryVo.HTY_EVENT_UNDO);
		                tmpHistVo.setUsrLogin(data.getUserId());
		                tmpHistVo.setEnvId(mapChild.getEleInstVo().getEnvId());
		                tmpHistVo.setProInstId(mapChild.getEleInstVo().getProInstId());
		                tmpHistVo.setProEleInstId(mapChild.getEleInstVo().getProEleInstId());
		                tmpHistVo.setProId(mapChild.getEleInstVo().getProId());
		                tmpHistVo.setProVerId(mapChild.getEleInstVo().getProVerId());
		                tmpHistVo.setProEleId(mapChild.getEleInstVo().getProEleId());
		                tmpHistVo.setPoolId(mapChild.getEleInstVo().getPoolId());   
		                tmpHistVo.setProEleInstIndex(mapChild.getEleInstVo().getProEleInstIndex()) ;
		                tmpHistVo.setEntitySyncType(1);
		                histories.add(tmpHistVo);	
					}
				}
				
				ProEleDepInstanceVo proEleDepInstVo;
				
				// Only the first outgoing and the first incoming link are looked up, each by its
				// two instance ids, and sent with sync type 5 when found.
				if (5 == mapChild.getEleInstVo().getEntitySyncType()){
					if(mapChild.getOutDeps()!=null){
						MapElementVo.MapDependencyVo firstOutDepVo = mapChild.getOutDeps().iterator().next();
						ProEleDepInstanceVo depOutInslVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(con, mapChild.getEleInstVo().getEnvId(), mapChild.getEleInstVo().getProInstId(), mapChild.getEleInstVo().getProEleInstId(), firstOutDepVo.getNextId());
						if(depOutInslVo!=null){
							depOutInslVo.setEntitySyncType(5);
							ProEleDepInstanceDAO.getInstance().synchronizeDB(con, depOutInslVo, data.getUserId());
						}
					}
					
					if(mapChild.getIncDeps()!=null){
						MapElementVo.MapDependencyVo firstIncDepVo = mapChild.getIncDeps().iterator().next();
						ProEleDepInstanceVo depIncInslVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(con, mapChild.getEleInstVo().getEnvId(), mapChild.getEleInstVo().getProInstId(), firstIncDepVo.getNextId(), mapChild.getEleInstVo().getProEleInstId());
						if(depIncInslVo!=null){
							depIncInslVo.setEntitySyncType(5);
							ProEleDepInstanceDAO.getInstance().synchronizeDB(con, depIncInslVo, data.getUserId());
						}
					}
				} else if(mapChild.getOutDeps()!=null) {
					// reset depend (set status = cancelled)
					for (Iterator m = mapChild.getOutDeps().iterator(); m.hasNext(); ) {
						MapElementVo.MapDependencyVo depVo = (MapElementVo.MapDependencyVo) m.next();
						proEleDepInstVo = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(con, 
								mapChild.getEleInstVo().getEnvId(), 
								mapChild.getEleInstVo().getProInstId(), 
								mapChild.getEleInstVo().getProEleInstId(), 
								depVo.getNextId());
						if(proEleDepInstVo!=null){
							proEleDepInstVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
							proEleDepInstVo.setEntitySyncType(3);				
							ProEleDepInstanceDAO.getInstance().synchronizeDB(con, proEleDepInstVo, data.getUserId());
						}
					}
				}
				
				// update
				if (5 == mapChild.getEleInstVo().getEntitySyncType()){
					// Children with sync type 5 go into activeEl so cancelChildInstances can
					// remove them later with their own children; every other child is written now.
					activeEl.add(mapChild.getEleInstVo());
				} else {
					ProEleInstanceDAO.getInstance().synchronizeDB(con, mapChild.getEleInstVo(), data.getUserId());
				}
			}
		}
	}
			
	/**
	 * @param conn
	 * @param secConn
	 * @param histories
	 * @param map
	 * @param eleInstId
	 * @param nowDate
	 * @param isParent
	 * @param data
	 * @throws DAOException
	 * @throws DogmaException
	 */
	private void reactivateElement (DBConnection conn, DBConnection secConn, Collection histories, HashMap map, Integer eleInstId, Date nowDate, boolean isParent, UserData data) throws DAOException, DogmaException {
		// Returns at once for an element that is already waiting. This also stops the recursion
		// when a path over normal edges comes back to an element already reset.
		MapElementVo mapElementVo = (MapElementVo) map.get(eleInstId);
		if(mapElementVo.getEleInstVo().isWaiting()) return;
		ProEleInstanceVo targetElementVo = mapElementVo.getEleInstVo();
		
		// The element returns to waiting with its dates and pool cleared, and any timer stored for
		// it is sent with sync type 5.
		targetElementVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		targetElementVo.setProEleInstDateEnd(null);
		targetElementVo.setProEleInstDateReady(null);
		targetElementVo.setPoolId(null);
		

		//try to find a timer here:
		BpmnTimerVo bpmnTimerVo = BpmnTimerDAO.getInstance().getBpmnTimerVo(conn, mapElementVo.getEleInstVo().getEnvId(), mapElementVo.getEleInstVo().getProInstId(), mapElementVo.getEleInstVo().getProEleInstId());
		
		if(bpmnTimerVo!=null){
			bpmnTimerVo.setEntitySyncType(5);
			BpmnTimerDAO.getInstance().synchronizeDB(conn, bpmnTimerVo, data.getUserId());
		}
		
		MapElementVo mapElementVo2 = null;
		
		if ((targetElementVo.getProEleInstFather() != null) && (isParent)) {

			// get parent instance
			mapElementVo2 = (MapElementVo) map.get(targetElementVo.getProEleInstFather());
			// With isParent set, the father shell is reopened as ready and marked, and its
			// downstream is walked with isParent still set.
			ProEleInstanceVo parentInstanceVo = mapElementVo2.getEleInstVo();
			parentInstanceVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_READY);
			parentInstanceVo.setProEleInstDateEnd(null);
			parentInstanceVo.setEntitySyncType(3);
			mapElementVo2.mark();
			
			if (mapElementVo2.getOutDeps()!= null) {
				// update downstream
				for (Iterator j = mapElementVo2.getOutDeps().iterator(); j.hasNext(); ) {
					MapElementVo.MapDependencyVo dependencyVo = (MapElementVo.MapDependencyVo) j.next();
					// skip loop-back and waiting dependencies
					if (dependencyVo.isLoopBack || dependencyVo.isWaiting()) continue;
					
					// call recursive function
					reactivateElement(conn, secConn, histories, map, dependencyVo.getNextId(), nowDate, true, data);
				}
			}
		}
		
		/*
		 * check if the process element is the shell of a sub-process and if it is,
		 * mark it to cancel
		 */		
		ProElementVo proEleVo = ProElementDAO.getInstance().getProElementVo(conn, mapElementVo.getEleInstVo().getEnvId(),
				mapElementVo.getEleInstVo().getProId(), mapElementVo.getEleInstVo().getProVerId(), mapElementVo.getEleInstVo().getProEleId());
		
		boolean isDurative = proEleVo != null && proEleVo.getTskId() != null;
		// Type M shells are flagged for cancelDownstream, which rollbackElement runs afterwards.
		// Other elements may own a running S or J sub-process, which resumeSubProcess cancels.
		boolean isSynchSubProcess = proEleVo != null && (proEleVo.getProEleProType() != null && proEleVo.getProEleProType().equals("M"));
		if(isSynchSubProcess){
			mapElementVo.markToCancel();
		} else {
			this.resumeSubProcess(conn, secConn, targetElementVo, data);	
		}		
		// An index other than 1 marks an extra multiplier instance: tasks and M shells get sync
		// type 5, and other elements get 6. Index 1 or none clears the index and uses sync type 3.
		// rollbackElement treats 5 and 6 alike when dropping links but collects only 5 for child
		// cleanup.
		if(targetElementVo.getProEleInstIndex()!=null && targetElementVo.getProEleInstIndex().intValue()!=1){
			if(isDurative || isSynchSubProcess){
				targetElementVo.setEntitySyncType(5);
			}else{
				targetElementVo.setEntitySyncType(6);
			}
		}else{
			targetElementVo.setProEleInstIndex(null);
			targetElementVo.setEntitySyncType(3);
		}		
		
		mapElementVo.mark();
		
		// The history row is built after the pool was cleared above, so it records the element's
		// new, empty pool.
		if(isDurative){
				// insert history
                ProEleInstHistoryVo tmpHistVo = new ProEleInstHistoryVo();
                tmpHistVo.setHtyDate(nowDate);
                tmpHistVo.setHtyEvent(ProEleInstHistoryVo.HTY_EVENT_UNDO);
                tmpHistVo.setUsrLogin(data.getUserId());
                tmpHistVo.setEnvId(targetElementVo.getEnvId());
                tmpHistVo.setProInstId(targetElementVo.getProInstId());
                tmpHistVo.setProEleInstId(targetElementVo.getProEleInstId());
                tmpHistVo.setProId(targetElementVo.getProId());
                tmpHistVo.setProVerId(targetElementVo.getProVerId());
                tmpHistVo.setProEleId(targetElementVo.getProEleId());
                tmpHistVo.setPoolId(targetElementVo.getPoolId());   
                tmpHistVo.setProEleInstIndex(targetElementVo.getProEleInstIndex()) ;
                tmpHistVo.setEntitySyncType(1);
                histories.add(tmpHistVo);
		}
		
		// update downstream
		if (mapElementVo.getOutDeps() != null) {
			// Only edges that are neither loop-back nor waiting are followed, with isParent false,
			// so fathers are reopened only along the parent walk.
			for (Iterator j = mapElementVo.getOutDeps().iterator(); j.hasNext(); ) {
				MapElementVo.MapDependencyVo dependencyVo = (MapElementVo.MapDependencyVo) j.next();
				// skip loop-back and waiting dependencies
				if (dependencyVo.isLoopBack || dependencyVo.isWaiting()) continue;
				
				// call recursive function
				reactivateElement(conn, secConn, histories, map, dependencyVo.getNextId(), nowDate, false, data);
			}
		}
	}
	
	/**
	 * Returns the id of the child of the given parent that has no incoming dependencies.
	 * @param map
	 * @param parentId
	 * @return the child id or <code>null</code>
	 */
	public Integer findFirstChildId (HashMap map, Integer parentId){
		// Returns the first child, in map order, with no incoming edges, or null when the parent
		// has none. A parent with several such children yields whichever one the HashMap lists
		// first.
		for (Iterator i=map.values().iterator();i.hasNext();){
			MapElementVo mapVo = (MapElementVo)i.next();
			if(mapVo.getIncDeps()!=null && mapVo.getIncDeps().size()!=0) continue;
			if (parentId.equals(mapVo.getEleInstVo().getProEleInstFather())){
				return mapVo.getEleInstVo().getProEleInstId();
			}
		}
		return null;
	}
	
	/**
	 * Mirrors findFirstChildId by looking for a child with no outgoing edges. collectPredecessors
	 * uses it to step from a type M shell into the shell's last child.
	 */
	public Integer findLastChildId (HashMap map, Integer parentId){
		for (Iterator i=map.values().iterator();i.hasNext();){
			MapElementVo mapVo = (MapElementVo)i.next();
			if(mapVo.getOutDeps()!=null && mapVo.getOutDeps().size()!=0) continue;
			if (parentId.equals(mapVo.getEleInstVo().getProEleInstFather())){
				return mapVo.getEleInstVo().getProEleInstId();
			}
		}
		return null;
	}
	
	/**
	 * Returns the MapElementVo nodes, not their ids, whose father is eleInstId; cancelDownstream
	 * reads each node's instance and edges.
	 */
	public Collection collectChildElements (HashMap map, Integer eleInstId){
		MapElementVo mapElemelnVo = null;
		Collection ids = new ArrayList();
		for(Iterator i=map.values().iterator();i.hasNext();){
			mapElemelnVo = (MapElementVo)i.next();
			if (eleInstId.equals(mapElemelnVo.getEleInstVo().getProEleInstFather())){
				ids.add(mapElemelnVo);
			}
		}
		
		return ids;
	}
	
	/**
	 * @param con0
	 * @param con1
	 * @param envId
	 * @param proInstId
	 * @param fromEleInstId
	 * @param data
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void advanceProcessInstance(DBConnection con0, DBConnection con1, Integer envId, Integer proInstId, Integer fromEleInstId, UserData data) throws DogmaException, DAOException {	
		// mapOne is the instance map with sub-process shells spliced out. retagLoopBack first
		// relinks tagged paths starting at fromEleInstId, and then collectWaitingEndpoints gathers
		// the first waiting elements reachable from it.
		HashMap mapOne = loadInstanceMap(con0, envId, proInstId);		
		retagLoopBack(mapOne, fromEleInstId,null,null,null,null);
		Collection pectedCancelPointsIds = collectWaitingEndpoints(mapOne,fromEleInstId,new ArrayList());
		
		// add the elements following the fathers of the end points
		Collection nextIds = null;
		// Widens the endpoint set: for each endpoint inside a shell, the target of the shell's
		// first outgoing edge is added, and passes repeat until none adds a new id. For endpoint
		// 12 with father 10 and edge 10->15, 15 is added; if 15 sits in shell 20 with 20->25, the
		// next pass adds 25.
		do {
			nextIds = new ArrayList();
			for (Iterator i = pectedCancelPointsIds.iterator(); i.hasNext(); ) {
				Integer pointId = (Integer) i.next();
				Integer fatherId = ((MapElementVo) mapOne.get(pointId)).getEleInstVo().getProEleInstFather();
				if (fatherId != null) {
					Integer nextId = (((MapElementVo) mapOne.get(fatherId)).getOutDeps().iterator().next()).getNextId();
					if (nextId != null && !pectedCancelPointsIds.contains(nextId) && !nextIds.contains(nextId)) {
						nextIds.add(nextId);
					}
				}
			}
			pectedCancelPointsIds.addAll(nextIds);
		} while (nextIds.size() != 0);
		
		// Active elements are collected on a freshly loaded map, stopping at the endpoints found
		// above.
		Collection activeElements = collectActiveElements(loadInstanceMap(con0, envId, proInstId),fromEleInstId,pectedCancelPointsIds,new ArrayList());
		// Order matters here. cancelFromElement writes the skipped states, rewireLoopDependencies
		// edits mapOne and writes father links, and removeMarkedDependencies drops the edges
		// flagged during rewiring. Only then does cloneAndLinkElements write the new instances
		// from mapOne.
		cancelFromElement(con0, envId, proInstId, fromEleInstId, activeElements, pectedCancelPointsIds);
		rewireLoopDependencies(con0, mapOne, fromEleInstId);		
		removeMarkedDependencies(con0, mapOne, fromEleInstId);
		
		// The returned id is the new copy that takes the place of fromEleInstId, and it is the one
		// activated at the end.
		Integer newFromEleInstId =  cloneAndLinkElements(con0, con1,  mapOne, fromEleInstId, pectedCancelPointsIds, activeElements, data);
		
		// get the process instance
		ProInstanceVo procInstVO = ProInstanceDAO.getInstance().getProInstanceVo(con0, envId, proInstId);
		
		//enqueue all message about the update
		EventVo eventVo = new EventVo();
		// As in rollbackElement, the rollback event is fired before the new copy is reloaded and
		// activated.
		eventVo.setEvtId(EventVo.EVENT_PRO_ROLLBACK);
		eventVo.setEvtSource(procInstVO);    
        EventExecutor.getInstance().execute(con0, con1, eventVo, data);
        
        // this is the second step, activate the task even if not waiting...
		ExtProEleInstanceVo eleInstVo = new ExtProEleInstanceVo(null);			
		eleInstVo.setEnvId(envId);
		eleInstVo.setProInstId(proInstId);
		eleInstVo.setProEleInstId(newFromEleInstId);
		eleInstVo = ExtProEleInstanceDAO.getInstance().getCompleteElement(con0, eleInstVo);
		WorkflowEngine.getInstance().activateElement(con0, con1, eleInstVo, null, data);//second step
	}
	
	/**
	 * Returns the elements to be advanced to, without making any modification to the 
	 * model or instance.
	 * @param con0
	 * @param envId
	 * @param proInstId
	 * @param fromEleInstId
	 * @param data
	 * @return Collection of Integer (eleInstId)s representing the touched elements.
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public Collection<Integer> findAffectedInstanceIds(DBConnection con0, Integer envId, Integer proInstId, Integer fromEleInstId, UserData data) throws DogmaException, DAOException {	
		// Runs the same read steps as advanceProcessInstance, up to collecting the active
		// elements, and returns those instance ids. Nothing is written to the store, and the maps
		// it changes are discarded afterwards.
		HashMap mapOne = loadInstanceMap(con0, envId, proInstId);		
		retagLoopBack(mapOne, fromEleInstId,null,null,null,null);
		Collection pectedCancelPointsIds = collectWaitingEndpoints(mapOne,fromEleInstId,new ArrayList());
		Collection activeElements = collectActiveElements(loadInstanceMap(con0, envId, proInstId),fromEleInstId,pectedCancelPointsIds,new ArrayList());
		
		return activeElements;
	}
	
	
	/**
	 * Find elements to close and retry in a top-down approach.
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param data
	 * @return The process element ids of the elements that are in the direct line of active/running elements
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public Collection<Integer> findRunningElementKeys(DBConnection con, Integer envId, Integer proInstId, UserData data) throws DogmaException, DAOException{		
		// The start node is the first node in map order that has no incoming edges and no father.
		HashMap mapOne = loadInstanceMap(con, envId, proInstId);
		MapElementVo startNode = null;
		
		Integer keyOfTheStartNode = null;
		for(Iterator i=mapOne.values().iterator();i.hasNext();){
			startNode = (MapElementVo)i.next();
			if(startNode.getIncDeps()==null && startNode.getEleInstVo().getProEleInstFather()==null){
				keyOfTheStartNode = startNode.getEleInstVo().getProEleInstId();
				break;
			}
		}
		

		Collection pectedCancelPointsIds = collectWaitingEndpoints(mapOne,startNode.getEleInstVo().getProEleInstId(),new ArrayList());
		Collection activeElements = collectActiveElements(loadInstanceMap(con, envId, proInstId),keyOfTheStartNode,pectedCancelPointsIds,new ArrayList());
		Collection uniqueActive = new ArrayList();
		
		for(Iterator i=activeElements.iterator();i.hasNext();){
			Object key = i.next();
			startNode = (MapElementVo)mapOne.get(key);
			if(startNode.getEleInstVo().isRunning()){
				// Running elements are keyed as "processElementId-fatherInstanceId", for example
				// "34-null" at top level or "34-88" inside shell 88, so instances of the same
				// element under different fathers stay distinct.
				uniqueActive.add(startNode.getEleInstVo().getProEleId()+"-"+startNode.getEleInstVo().getProEleInstFather());
			}
		}
		
		// collectRetryCandidates then walks from the start node and stops at those keys. It
		// returns the process element ids met on the way, that is, the elements lying on the
		// direct line to the running work.
		retagLoopBack(mapOne, keyOfTheStartNode,null,null,null,null);
		return collectRetryCandidates(mapOne, keyOfTheStartNode, uniqueActive, new ArrayList());
	}
	

	/**
	 * Loads the element map of an instance, bypassing the first and last children
	 * of the sub-processes.
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @return the map
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private HashMap loadInstanceMap(DBConnection con, Integer envId, Integer proInstId) throws DogmaException, DAOException {
		// get elements
		HashMap map = loadElementMap(con, envId, proInstId);
		// Splices sub-process shells out of the element map, so that walks pass from the element
		// in front of a shell straight into its children and out again.
		MapElementVo originalNode = null;//the father
		MapElementVo tmpVo = null;
		Object tmpO = null;
		MapElementVo.MapDependencyVo firstOutChild = null;
		MapElementVo.MapDependencyVo tmpO2 = null;
		MapElementVo.MapDependencyVo firstIncChild = null;
		MapElementVo.MapDependencyVo depInB = null;
		ProEleInstanceVo originalNodeVo = null;
			
		for (Iterator i=map.values().iterator();i.hasNext();){
			tmpVo = (MapElementVo)i.next();//the child.
			Integer tmpChildId = tmpVo.getEleInstVo().getProEleInstId();//id of the child.
			
			//first child of a sub-process: link the father's source to the child's next
			if(tmpVo.getIncDeps()==null && tmpVo.getEleInstVo().getProEleInstFather()!=null){
				// This branch handles the first child of a shell: it has no incoming edges, has a
				// father and is not skipped. The edge from the shell's first source into the shell
				// is redirected to the child's first successor, and that successor takes the
				// shell's incoming list. For S->Sh with child chain c1->c2, the map gets S->c2,
				// and c2's incoming list becomes Sh's.
				if(ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(tmpVo.getEleInstVo().getProEleInstStatus())){
					continue;
				}
				
				Integer tmpChildIncOrig = tmpVo.getEleInstVo().getProEleInstId();//id of the child.
				originalNode = (MapElementVo)map.get(tmpVo.getEleInstVo().getProEleInstFather());
				depInB = originalNode.getIncDeps().get(0);
				MapElementVo sub3 = (MapElementVo)map.get(depInB.getNextId());
								
				int depsIdx = 0;
				for (Iterator tmO2i=sub3.getOutDeps().iterator();tmO2i.hasNext();depsIdx++){
					tmO2i.next();
					if(originalNode.getEleInstVo().getProEleInstId().equals(sub3.getOutDeps().get(depsIdx).getNextId())){//only this one takes in count.
						firstOutChild = ((MapElementVo)map.get(tmpChildIncOrig)).getOutDeps().get(0);
						sub3.getOutDeps().get(depsIdx).setNextId(firstOutChild.getNextId());
						break;
					}
				}				

				//replace the incoming of the child's next.
				((MapElementVo)map.get(tmpVo.getOutDeps().get(0).getNextId())).setIncDeps(originalNode.getIncDeps());			
				continue;
			}
			//last child of a sub-process: link its sources to the father's next
			if(tmpVo.getOutDeps()==null && tmpVo.getEleInstVo().getProEleInstFather()!=null){
				// This branch handles the last child of a shell: it has no outgoing edges but has
				// a father. Each source of the child gets the shell's outgoing edges appended, and
				// then one edge is removed: the first whose instId equals the child or, failing
				// that, the last edge in the list.
				Integer tmpChildFinIncOrig = tmpVo.getEleInstVo().getProEleInstId();//id of the child.				
				originalNode = (MapElementVo)map.get(tmpVo.getEleInstVo().getProEleInstFather());								
				MapElementVo tmpJoiner = (MapElementVo)map.get(originalNode.getOutDeps().get(0).getNextId());
				
				for(Iterator ink=tmpVo.getIncDeps().iterator();ink.hasNext();){
					MapElementVo tmpSource = (MapElementVo)map.get(((MapElementVo.MapDependencyVo)ink.next()).getNextId());
					// addAll shares the shell's edge objects, so a later edit through one list is
					// seen through the other.
					tmpSource.getOutDeps().addAll(originalNode.getOutDeps());
					MapElementVo.MapDependencyVo tmpOut = null;
					for(Iterator ito=tmpSource.getOutDeps().iterator();ito.hasNext();){
						tmpOut = (MapElementVo.MapDependencyVo)ito.next();
						if(tmpOut.instId.equals(tmpChildId)){
							break;
						}
					}
					if(tmpOut!=null){
						tmpSource.getOutDeps().remove(tmpOut);
					}
				}
			}
		}
			
		return map;
	}
	/**
	 * Removes the outgoing dependencies marked to delete.
	 * @param con
	 * @param map
	 * @param fromEleInstId
	 * @throws DAOException
	 */
	private void removeMarkedDependencies(DBConnection con, HashMap map, Integer fromEleInstId) throws DAOException {
		// Drops, in memory only, every outgoing edge flagged by markToDelete, which
		// rewireLoopDependencies sets. Flagged edges are collected first so the list is not
		// changed while it is being iterated.
		Iterator iterKeysMap  = map.keySet().iterator();				
		
		ArrayList itemsToRemove;
		
		if (iterKeysMap != null){
			while (iterKeysMap.hasNext()){
				MapElementVo elementVo = (MapElementVo)map.get((Integer)iterKeysMap.next());
				itemsToRemove = new ArrayList();
				if (elementVo.getOutDeps() != null){
					MapElementVo.MapDependencyVo depVo = null;
					for (Iterator i = elementVo.getOutDeps().iterator(); i.hasNext(); ) {
						depVo = (MapElementVo.MapDependencyVo) i.next();
						if (depVo.isMarkedToDelete()) {
							itemsToRemove.add(depVo);
						}
					}
					
					for (int i = 0; i < itemsToRemove.size(); i++)										
							elementVo.getOutDeps().remove(itemsToRemove.get(i));
					
				}
			}
		}
	}
	
	/**
	 * Skips the elements marked to cancel starting from the active elements of other processes
	 * and walking up their fathers.
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param fromEleInstId
	 * @param activeElements
	 * @param pectedCancelPoints
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void cancelFromElement(DBConnection con, Integer envId, Integer proInstId, Integer fromEleInstId ,Collection activeElements, Collection pectedCancelPoints) throws DogmaException, DAOException{
		
		
		// Loads its own unspliced map. Starting from the active ids, it handles each element of a
		// process other than that of fromEleInstId: its reachable end elements are marked to
		// cancel, and its father shell is marked and queued. Each pass climbs one father level,
		// until no queued element has a father.
		HashMap map = loadElementMap(con, envId, proInstId);		
		
		MapElementVo cancelPointVo = (MapElementVo)map.get(fromEleInstId);
		MapElementVo tmpElementVo;
		
		if(activeElements!=null){
			//iteration over the clean active set.
			Collection nextActiveElements = new ArrayList();
			Integer tmpFatherId = null;
			while(!activeElements.isEmpty()){
				Iterator iterator = activeElements.iterator();
				nextActiveElements = new ArrayList();
				while(iterator.hasNext()){
					tmpElementVo =  (MapElementVo)map.get((Integer)iterator.next());
					// Elements in the same process as the cancel point are left as they are.
					if(cancelPointVo.getEleInstVo().getProId().intValue()== tmpElementVo.getEleInstVo().getProId().intValue()){
						continue;
					}

					markCancelUpstream(map,tmpElementVo.getEleInstVo().getProEleInstId());
					if(tmpElementVo.getEleInstVo().getProEleInstFather()!=null){
						tmpFatherId = tmpElementVo.getEleInstVo().getProEleInstFather();
						tmpElementVo = (MapElementVo)map.get(tmpFatherId);
						tmpElementVo.markToCancel();						
						//now process the father.
						if(!activeElements.contains(tmpElementVo)){
							nextActiveElements.add(tmpElementVo.getEleInstVo().getProEleInstId());
						}						
					}
				}
				activeElements = new ArrayList();
				activeElements.addAll(nextActiveElements); 
			}
		}		
		
		// skip every element marked to cancel, its children and its first outgoing dependency
		for(Iterator iterKeysMap  = map.keySet().iterator();iterKeysMap.hasNext();){
			// Every element marked to cancel is set to skipped, and its children and their links
			// are skipped through skipChildsForRollback. Its first outgoing link, if any, is set
			// to evaluated false. These writes pass the string busClass as the user id.
			MapElementVo elementVo = (MapElementVo)map.get((Integer)iterKeysMap.next());
			
			if(elementVo.isMarkedToCancel()){
				ProEleInstanceVo fullEleInst = ProEleInstanceDAO.getInstance().getProEleInstanceVo(con, envId, proInstId, elementVo.getEleInstVo().getProEleInstId());
				fullEleInst.setEntitySyncType(3);
				fullEleInst.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_SKIPPED);
				ProEleInstanceDAO.getInstance().synchronizeDB(con, fullEleInst, "busClass");
				
				Collection deps = (Collection) ProEleDepInstanceDAO.getInstance().getOutgoingDependencies(con, envId, proInstId, fullEleInst.getProEleInstId());
				ProEleDepInstanceVo depVo2 = null;
				
				ProEleInstanceDAO.getInstance().skipChildsForRollback(con, envId, fullEleInst.getProEleInstId());
				ProEleDepInstanceDAO.getInstance().skipChildsForRollback(con, envId, fullEleInst.getProEleInstId());
				
				if(deps!=null){
					Iterator di=deps.iterator();
					if(di.hasNext()){
						depVo2 = (ProEleDepInstanceVo)di.next();
						depVo2.setEntitySyncType(3);
						depVo2.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
						ProEleDepInstanceDAO.getInstance().synchronizeDB(con, depVo2, "busClass");
					}
				}
			}
		}
	}

	/**
	 * Marks to cancel every end element reachable from the given one, loop-back dependencies excluded.
	 * @param map
	 * @param cancelPointInstanceId
	 */
	public void markCancelUpstream(HashMap map, Integer cancelPointInstanceId){
		
		// Follows edges that are not loop-backs to the ends of the graph and marks only nodes
		// without outgoing edges; for A->B->C, only C is marked. The normal edges must form no
		// cycle, because no visited set is kept.
		MapElementVo targetVo = (MapElementVo)map.get(cancelPointInstanceId);
		if(targetVo.hasOutDeps()){
			MapElementVo.MapDependencyVo incidentVo = null;
			
			for(Iterator i=targetVo.getOutDeps().iterator();i.hasNext();){
				incidentVo = (MapElementVo.MapDependencyVo)i.next();
				if(!incidentVo.isLoopBack) markCancelUpstream(map,incidentVo.getNextId());
			}
		} else {
			targetVo.markToCancel();
		}
		
	}

	/**
	 * @param con
	 * @param map
	 * @param proEleInstId
	 * @throws DAOException
	 */
	private void rewireLoopDependencies(DBConnection con, HashMap map, Integer proEleInstId) throws DAOException {
		// When the element sits in a shell whose definition has both a multiplier and a
		// sub-process, the outgoing edges of the element's first source are repointed. Otherwise
		// the method walks forward over unflagged edges that are not loop-backs, running the same
		// check at each element it reaches.
		MapElementVo targetVo  = (MapElementVo)map.get(proEleInstId);
		MapElementVo.MapDependencyVo incidentVo = null;
		MapElementVo fatherVo = (MapElementVo)map.get(targetVo.getEleInstVo().getProEleInstFather());
		
		boolean isWithinAMultiplier = false;
		
		if(fatherVo!=null){
			ProElementVo fatherEleVo = ProElementDAO.getInstance().getProElementVo(con, fatherVo.getEleInstVo().getEnvId(), fatherVo.getEleInstVo().getProId(), fatherVo.getEleInstVo().getProVerId(), fatherVo.getEleInstVo().getProEleId());
			if(fatherEleVo.getProEleMultiplier()!=null &&fatherEleVo.getProEleProId()!=null) isWithinAMultiplier = true;			
		}		
		
		
		if (!isWithinAMultiplier){
			if(targetVo.hasOutDeps()){
				for(Iterator i=targetVo.getOutDeps().iterator();i.hasNext();){
					incidentVo = (MapElementVo.MapDependencyVo)i.next();
					if(!incidentVo.isLoopBack && !incidentVo.isMarkedToDelete()) rewireLoopDependencies(con, map, incidentVo.getNextId());
				}
			}			
		}else{
			//check all the out dependencies of the originator of the chain
			
			MapElementVo sourceVo = (MapElementVo)map.get(targetVo.getIncDeps().get(0).getNextId());//getting the single level originator of the chain
			
			// The first incoming edge names the element in front of the multiplied chain, and its
			// outgoing edges lead into every copy.
			if(sourceVo.hasOutDeps()){
				MapElementVo tmpDepEleVo = null;
				for (Iterator i=sourceVo.getOutDeps().iterator();i.hasNext();){
					MapElementVo.MapDependencyVo outVo = (MapElementVo.MapDependencyVo)i.next();
					tmpDepEleVo = (MapElementVo)map.get(outVo.instId);
					MapElementVo tmpDepEleFatherVo = (MapElementVo)map.get(tmpDepEleVo.getEleInstVo().getProEleInstFather());
					
					if(tmpDepEleVo.getEleInstVo().getProId().intValue()==targetVo.getEleInstVo().getProId().intValue()
							&& tmpDepEleFatherVo!=null
							&& tmpDepEleFatherVo.getEleInstVo()!=null
							&& tmpDepEleFatherVo.getEleInstVo().getProEleInstIndex()!=null){
						// For a source feeding copies whose shells have indexes 1, 2 and 3, only
						// the edge into the index-1 copy survives, now aimed at fatherVo. The
						// other edges are flagged and later dropped by removeMarkedDependencies.
						if(tmpDepEleFatherVo.getEleInstVo().getProEleInstIndex().intValue()==1){
							sourceVo.getOutDep(tmpDepEleVo.getEleInstVo().getProEleInstId()).setNextId(fatherVo.getEleInstVo().getProEleInstId());//conected dependencies to father						
						} else {
							sourceVo.getOutDep(tmpDepEleVo.getEleInstVo().getProEleInstId()).markToDelete();//only the very first instance will be linked
						}
						
						// Each outgoing link of the copy's shell is loaded by its two instance ids
						// and written as evaluated true with sync type 3, using the user id string
						// busClass.
						ArrayList deps = tmpDepEleFatherVo.getOutDeps();
						for (int ii=0;ii<deps.size();ii++){
							//set the father's outgoing dependencies to passed
							ProEleDepInstanceVo depVoTemp = ProEleDepInstanceDAO.getInstance().getProEleDepInstanceVo(con,tmpDepEleFatherVo.getEleInstVo().getEnvId(),tmpDepEleFatherVo.getEleInstVo().getProInstId(),tmpDepEleFatherVo.getEleInstVo().getProEleInstId(),((MapElementVo.MapDependencyVo)deps.get(ii)).instId);
							depVoTemp.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
							depVoTemp.setEntitySyncType(3);
							ProEleDepInstanceDAO.getInstance().synchronizeDB(con,depVoTemp,"busClass");
						}
					}					
				}
			}
		}
	}

	/**
	 * Relinks the sources of a tagged target to the element that holds the tagged dependency.
	 * @param map
	 * @param sourceIdToLink
	 * @param tagValue
	 * @param targetIdToLink
	 * @param referenceProEleIdSource
	 * @param referenceProEleId
	 */
	private void retagLoopBack(HashMap map, Integer sourceIdToLink, Integer tagValue, Integer targetIdToLink, Integer referenceProEleIdSource, Integer referenceProEleId){
		
		// Walks forward from sourceIdToLink. On meeting a tagged edge, it starts a nested walk
		// from that edge's target, carrying the tag, the current element as the target to link,
		// and that element's process element id. When the nested walk reaches a later element with
		// the same process element id and a tagged edge, every source that pointed at the target
		// is redirected to this element, and this element takes the target's incoming list. Tags
		// are cleared as they are used.
		MapElementVo targetVo = (MapElementVo)map.get(sourceIdToLink);
		
		MapElementVo.MapDependencyVo incidentVo = null;
		
		if(targetVo!=null && targetVo.hasOutDeps()){
			for (Iterator i=targetVo.getOutDeps().iterator();i.hasNext();){
				incidentVo = (MapElementVo.MapDependencyVo)i.next();
				
				Integer orTg = incidentVo.tag;
				
				// The condition requires three things: a tag on this edge, an active tagged walk,
				// and the same process element as the one where the tag was found.
				if(incidentVo.tag!=null && tagValue != null && targetVo.getEleInstVo().getProEleId().equals(referenceProEleId)){
					MapElementVo targetVo2 = (MapElementVo)map.get(targetIdToLink);
					
					for (Iterator j = targetVo2.getIncDeps().iterator(); j.hasNext(); ) {
						MapElementVo sourceVo = (MapElementVo)map.get(((MapElementVo.MapDependencyVo)j.next()).getNextId());
						
						Iterator sourceIt = sourceVo.getOutDeps().iterator();
						while(sourceIt.hasNext()){
							MapElementVo.MapDependencyVo nextSource = (MapElementVo.MapDependencyVo)sourceIt.next();
							if(nextSource.getNextId().equals(targetIdToLink)){
								nextSource.setNextId(sourceIdToLink);
								sourceVo.getEleInstVo().getProEleId();
								break;
							}
						}
					}
						
					//now we may assign the incoming dependencies
					targetVo.setIncDeps(targetVo2.getIncDeps());
					
					// A matching tag ends this call for the element, so its remaining edges are
					// not visited.
					if(tagValue.equals(incidentVo.tag)){
						incidentVo.tag = null;
						return;
					}
				}

				// A tag on the edge starts a nested walk carrying that tag. The tag is cleared
				// afterwards so the same path is not relinked twice.
				if(incidentVo.tag!=null){					
					targetIdToLink = sourceIdToLink;
					tagValue = orTg;
					referenceProEleId = targetVo.getEleInstVo().getProEleId();
					retagLoopBack(map,incidentVo.getNextId(),tagValue,targetIdToLink, referenceProEleIdSource, referenceProEleId);
					incidentVo.tag = null;
				}
				
				// Edges that are neither loop-backs nor self edges continue the walk, carrying the
				// current tag state.
				if(!incidentVo.isLoopBack && !sourceIdToLink.equals(incidentVo.getNextId())) retagLoopBack(map,incidentVo.getNextId(),tagValue,targetIdToLink, referenceProEleIdSource, referenceProEleId);
			}
		}
	}	
	

	/**
	 * This function collects all the waiting enpoints in the map, it marks the end point as well as it does so.
	 * @param map
	 * @param pectedPointId
	 * @param p_colPectedCancelPoints
	 * @return the collected end points
	 */
	private Collection collectWaitingEndpoints(HashMap map, Integer pectedPointId, Collection p_colPectedCancelPoints){
		// Walks depth first from pectedPointId. A waiting element is collected and not expanded.
		// Other elements are expanded over their edges, skipping unactivated loop-backs, self
		// edges and nodes already visited, which markEndPoint records. For A (done) -> B (waiting)
		// -> C, the result is [B] and C is never reached.
		MapElementVo originalTarget = (MapElementVo) map.get(pectedPointId);
		MapElementVo.MapDependencyVo incidentVo = null;
		originalTarget.setMarkEndPoint(true);
		
		if(originalTarget.getEleInstVo().isWaiting()){
			if(!p_colPectedCancelPoints.contains(pectedPointId)) p_colPectedCancelPoints.add(pectedPointId);			
		} else {
			if(originalTarget.hasOutDeps()){
				for (Iterator i=originalTarget.getOutDeps().iterator();i.hasNext();){
					incidentVo = (MapElementVo.MapDependencyVo)i.next();
					if((incidentVo.isLoopBack && !incidentVo.hasBeenActivated()) || pectedPointId.equals(incidentVo.getNextId()) || ((MapElementVo) map.get(incidentVo.getNextId())).isMarkEndPoint()) continue;
					collectWaitingEndpoints(map,incidentVo.getNextId(), p_colPectedCancelPoints);
				}
			}
		}
		return p_colPectedCancelPoints;
	}

	/**
	 * This function collects the active elements (waiting and running) reachable from 
	 * the given one. It stops on any endpoint.
	 * @param map
	 * @param activePointId
	 * @param p_endPoints
	 * @param p_mappedActivePoints
	 * @return the collected active elements
	 */
	private Collection<Integer> collectActiveElements(HashMap map, Integer activePointId, Collection p_endPoints, Collection p_mappedActivePoints){
		// An endpoint ends the branch. A node visited before returns p_endPoints rather than the
		// active list; recursive callers ignore the return value, so this affects only the
		// top-level call.
		if(p_endPoints.contains(activePointId)){
			return p_mappedActivePoints;
		}else{
			MapElementVo mapActive = (MapElementVo)map.get(activePointId);
			if(mapActive.isMarkCancelPoint()){
				return p_endPoints;
			}else{
				mapActive.setMarkCancelPoint(true);
			}
		}
		
		MapElementVo originalTarget = (MapElementVo) map.get(activePointId);
		MapElementVo.MapDependencyVo incidentVo = null;
		
		// Waiting and running nodes are collected, but unlike collectWaitingEndpoints the walk
		// carries on past them. Endpoints themselves are never collected because of the check
		// above.
		if(originalTarget.getEleInstVo().isWaiting() || originalTarget.getEleInstVo().isRunning()){
			
			if(!p_mappedActivePoints.contains(activePointId)){
				p_mappedActivePoints.add(activePointId);
			}
		}
		
			if(originalTarget.hasOutDeps()){
				for (Iterator i=originalTarget.getOutDeps().iterator();i.hasNext();){
					incidentVo = (MapElementVo.MapDependencyVo)i.next();
					if((incidentVo.isLoopBack && !incidentVo.hasBeenActivated()) || activePointId.equals(incidentVo.getNextId())) continue;
					collectActiveElements(map, incidentVo.getNextId(), p_endPoints, p_mappedActivePoints);
				}
			}
		
		return p_mappedActivePoints;
	}
	
	
	/**
	 * This function collects the process element ids reachable from the retry point,
	 * stopping on the running elements.
	 * @param map
	 * @param retryPoint
	 * @param p_retryPointIds
	 * @param p_retryIds
	 * @return the collected process element ids
	 */
	private Collection<Integer> collectRetryCandidates(HashMap map, Integer retryPoint, Collection p_retryPointIds, Collection p_retryIds){
		
		// Uses the same key format as findRunningElementKeys. A node whose key belongs to a
		// running element stops the walk and is not collected, and visited nodes (markPossibleRet)
		// are not walked again.
		MapElementVo mapActive = (MapElementVo)map.get(retryPoint);
		
		if(p_retryPointIds.contains(mapActive.getEleInstVo().getProEleId()+"-"+mapActive.getEleInstVo().getProEleInstFather())){
			return p_retryIds;
		}else{
			
			if(mapActive.isMarkPossibleRet()){
				return p_retryPointIds;
			}else{
				mapActive.setMarkPossibleRet(true);
			}
		}
		
		MapElementVo.MapDependencyVo incidentVo = null;
		
		// Process element ids are added once each, so two instances of the same element give one
		// entry.
		if(!p_retryIds.contains(mapActive.getEleInstVo().getProEleId())){
			p_retryIds.add(mapActive.getEleInstVo().getProEleId());
		}
		
		if(mapActive.hasOutDeps()){
			for (Iterator i=mapActive.getOutDeps().iterator();i.hasNext();){
				incidentVo = (MapElementVo.MapDependencyVo)i.next();
				if((incidentVo.isLoopBack && !incidentVo.hasBeenActivated()) || retryPoint.equals(incidentVo.getNextId())) continue;
				collectRetryCandidates(map, incidentVo.getNextId(), p_retryPointIds, p_retryIds);
			}
		}
		
		return p_retryIds;
	}
	
	/**
	 * @param con
	 * @param map
	 * @param procEleInstVo
	 * @param data
	 * @throws DAOException
	 */
	private void resetElementInstance (DBConnection con, HashMap map, ProEleInstanceVo procEleInstVo, UserData data) throws DAOException {
		// set the current date
		Date nowDate = new Date(System.currentTimeMillis());
		
		// The definition is read to decide two things: whether the instance is a task, and whether
		// it is a type M shell with children to reset.
		ProElementVo proEleVo = ProElementDAO.getInstance().getProElementVo(con, procEleInstVo.getEnvId(),
				procEleInstVo.getProId(), procEleInstVo.getProVerId(), procEleInstVo.getProEleId());

		// A completed task instance becomes UNDO with sync type 3, and it is written together with
		// a new undo history row right away.
		if (proEleVo.getTskId() != null && ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(procEleInstVo.getProEleInstStatus())) {
				
				// mark to be uncompleted
				procEleInstVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_UNDO);
				procEleInstVo.setEntitySyncType(3);

				// insert history
				ProEleInstHistoryVo tmpHistVo = new ProEleInstHistoryVo();
				tmpHistVo.setHtyDate(nowDate);
				tmpHistVo.setHtyEvent(ProEleInstHistoryVo.HTY_EVENT_UNDO);
				tmpHistVo.setUsrLogin(data.getUserId());
				tmpHistVo.setEnvId(proEleVo.getEnvId());
				tmpHistVo.setProInstId(procEleInstVo.getProInstId());
				tmpHistVo.setProEleInstId(procEleInstVo.getProEleInstId());
				tmpHistVo.setProId(procEleInstVo.getProId());
				tmpHistVo.setProVerId(procEleInstVo.getProVerId());
				tmpHistVo.setProEleId(procEleInstVo.getProEleId());
				tmpHistVo.setPoolId(procEleInstVo.getPoolId());   
                tmpHistVo.setProEleInstIndex(procEleInstVo.getProEleInstIndex());
                tmpHistVo.setEntitySyncType(1);
				
				// update the database
				ProEleInstanceDAO.getInstance().synchronizeDB(con, procEleInstVo, data.getUserId());
				ProEleInstHistoryDAO.getInstance().synchronizeDB(con, tmpHistVo, data.getUserId());
		}
		
		// reset the children of a sub-process shell
		if (proEleVo.getProEleProId() != null && "M".equals(proEleVo.getProEleProType())) {
				// get children
				Collection childrenIDs = collectChildrenById(map, procEleInstVo.getProEleInstId());
				
				// Each child of a type M shell found in the map is reset the same way,
				// recursively, so nested shells reset their own children too.
				if (childrenIDs != null) {
					for (Iterator i = childrenIDs.iterator(); i.hasNext(); ) {
						MapElementVo mapElementVo = (MapElementVo) i.next();					
						// call recursive function
						resetElementInstance(con, map, mapElementVo.getEleInstVo(), data);					
					}
				}
		}
	}

	/**
	 * @param map
	 * @param parentId
	 * @return the children of the given parent or <code>null</code>
	 */
	private Collection collectChildrenById(HashMap map, Integer parentId){
		
		// Returns null for a null map or parent; otherwise returns a list of child nodes, which
		// may be empty.
		if(map==null || parentId==null) return null;
		
		MapElementVo mapElementVo = null;
		Collection ids = new ArrayList();
		for(Iterator i=map.keySet().iterator();i.hasNext();){
			mapElementVo = (MapElementVo)map.get((Integer)i.next());
			if (parentId.equals(mapElementVo.getEleInstVo().getProEleInstFather()))
				ids.add(mapElementVo);
		}
		
		return ids;
	}

	/**
	 * Closes the active elements, creates new instances of the marked elements and links them.
	 * @param con0
	 * @param con1
	 * @param mapOne
	 * @param fromEleInstId
	 * @param pectedCancelElements
	 * @param activeElements
	 * @param data
	 * @return the id of the new instance to activate
	 * @throws DogmaException 
	 * @throws DAOException
	 */
	private Integer cloneAndLinkElements(DBConnection con0, DBConnection con1, HashMap mapOne, Integer fromEleInstId,
			Collection pectedCancelElements, Collection activeElements, UserData data) throws DogmaException, DAOException{
		MapElementVo mapElementVo = null;
		ProEleInstanceVo fromInstanceVo = null;
		ProEleInstanceVo newInst = null;
		
		int nextGroupSequence = 0;
		
		// First closes the current work: running active elements are concluded through the engine,
		// and waiting ones are written as skipped with an end date of now.
		for (Iterator ii=activeElements.iterator();ii.hasNext();){
			Object o = ii.next();			
			mapElementVo = (MapElementVo) mapOne.get(o);
			fromInstanceVo = mapElementVo.getEleInstVo();
			if(fromInstanceVo.isRunning()){
				WorkflowEngine.getInstance().concludeElement(con0, con1, fromInstanceVo, data);
			} else if (fromInstanceVo.isWaiting()){
				fromInstanceVo.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_SKIPPED);
				fromInstanceVo.setProEleInstDateEnd(new Date());
				ProEleInstanceDAO.getInstance().synchronizeDB(con0, fromInstanceVo,data.getUserId());
				
			}
			nextGroupSequence ++;
		}
		
		ProEleInstanceVo fromEleInstVo = ((MapElementVo)mapOne.get(fromEleInstId)).getEleInstVo();
		
		Collection cloneIds = (Collection)new ArrayList();
		// multiIds receives the extra multiplier instances found while marking. Edges into those
		// ids are not copied below.
		Collection multiIds = (Collection)new ArrayList();
		
		linkMultiplierDependencies(con0, new ArrayList(), multiIds, mapOne, fromEleInstId, pectedCancelElements,cloneIds);
		
		boolean canBeCloned = false;
		// Every node is passed to isMarkedInChain, which unmarks a node when a marked node appears
		// in its father chain.
		for (Iterator i=mapOne.keySet().iterator();i.hasNext();){			
			Integer originalKey = (Integer)i.next();			
			canBeCloned = isMarkedInChain(mapOne, originalKey);			
		}	
		
		ProEleDepInstanceVo depVo = null;

		Integer newFromInstId = null;
		Integer lastNewInstId = null;
		//clone all marked elements
		newInst = new ProEleInstanceVo();
		// One vo is reused for every new instance: its process, version, element and father are
		// taken from each marked node, and the new id is read back after each insert. Each
		// original instance is then reset through resetElementInstance.
		newInst.setEnvId(fromEleInstVo.getEnvId());
		newInst.setProId(fromEleInstVo.getProId());
		newInst.setProVerId(fromEleInstVo.getProVerId());
		newInst.setProInstId(fromEleInstVo.getProInstId());
		newInst.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
		
		//now we synchronize them singly.
		for (Iterator ik = mapOne.values().iterator(); ik.hasNext() ;){			
			mapElementVo = (MapElementVo) ik.next();
			if(mapElementVo.isMarked()){
				fromInstanceVo = mapElementVo.getEleInstVo();
				newInst.setProId(fromInstanceVo.getProId());
				newInst.setProVerId(fromInstanceVo.getProVerId());
				newInst.setEntitySyncType(1);
				newInst.setProEleId(fromInstanceVo.getProEleId());
				newInst.setProEleInstFather(fromInstanceVo.getProEleInstFather());
				ProEleInstanceDAO.getInstance().synchronizeDB(con0, newInst, data.getUserId());
				resetElementInstance(con0, mapOne, fromInstanceVo, data);
				
				// The node keeps its old instance id in oldId and gets a minimal new instance
				// record. Later edge lookups therefore see the copy, while the relink step can
				// still address the original.
				mapElementVo.setOldId(mapElementVo.getEleInstVo().getProEleInstId());
				mapElementVo.setEleInstVo(new ProEleInstanceVo());
				mapElementVo.getEleInstVo().setProEleInstId(newInst.getProEleInstId());
				mapElementVo.getEleInstVo().setProEleId(newInst.getProEleId());
				// newFromInstId is the copy of the element with fromEleInstId's process element
				// id. lastNewInstId, the last copy written, is used below as the fallback when no
				// such copy exists.
				if(fromEleInstVo.getProEleId().equals(fromInstanceVo.getProEleId())){
					newFromInstId = newInst.getProEleInstId();
				}
				lastNewInstId = newInst.getProEleInstId();
			}
		}
		
		//dependencies 
		depVo = new ProEleDepInstanceVo();
		depVo.setEnvId(fromEleInstVo.getEnvId());
		depVo.setProInstId(fromEleInstVo.getProInstId());
		depVo.setProId(fromEleInstVo.getProId());
		depVo.setProVerId(fromEleInstVo.getProVerId());
		depVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);		
		//tag
		Integer gid = (int)(System.currentTimeMillis()%1000000000);

		// The tag is the current time in milliseconds modulo 10^9, which keeps it within an int;
		// for example, 5000000012 ms gives 12. It groups the links written into the endpoints in
		// this call.
		for(Iterator i=mapOne.values().iterator();i.hasNext();){
			mapElementVo = (MapElementVo)i.next();
			
			if(mapElementVo.isMarked() && mapElementVo.hasOutDeps()){
				for (Iterator j = mapElementVo.getOutDeps().iterator();j.hasNext();){
					MapElementVo mapElementVoTarget = null;
					fromInstanceVo = mapElementVo.getEleInstVo();
					depVo.setEntitySyncType(1);
					
					MapElementVo.MapDependencyVo splitedDependencyVo = (MapElementVo.MapDependencyVo) j.next();
					
					// skip dependencies to the collected multiplier instances
					if(multiIds.contains(splitedDependencyVo.getNextId())) continue;
					
					// Loop-back targets are searched among nodes with the same father as
					// fromEleInstId's node. The search tries the edge's next id first and then its
					// defId, each compared against process element ids.
					if(splitedDependencyVo.isLoopBack){
							MapElementVo mapElementVoOrignalTarget = (MapElementVo)mapOne.get(fromEleInstId);
							mapElementVoTarget = findEquivalentElement(mapOne, splitedDependencyVo.getNextId(), mapElementVoOrignalTarget);

							if(mapElementVoTarget==null){
								mapElementVoTarget = findEquivalentElement(mapOne, splitedDependencyVo.defId, mapElementVoOrignalTarget);
							}
					}else{
						mapElementVoTarget = (MapElementVo)mapOne.get(splitedDependencyVo.getNextId());
					}
					
					// The source's process and version are read fresh for each link, so links from
					// elements inside sub-processes carry their own process and version.
					ProEleInstanceVo sourceInstVo = ProEleInstanceDAO.getInstance().getProEleInstanceVo(con0, depVo.getEnvId(), fromEleInstVo.getProInstId(), mapElementVo.getEleInstVo().getProEleInstId());
					depVo.setProId(sourceInstVo.getProId());
					depVo.setProVerId(sourceInstVo.getProVerId());
					depVo.setProEleIdFrom(mapElementVo.getEleInstVo().getProEleId());
					depVo.setProEleInstIdFrom(mapElementVo.getEleInstVo().getProEleInstId());
					depVo.setProEleIdTo(mapElementVoTarget.getEleInstVo()!=null?mapElementVoTarget.getEleInstVo().getProEleId():mapElementVoTarget.getEleVo().getProEleId());
					depVo.setProEleInstIdTo(mapElementVoTarget.getEleInstVo()!=null?mapElementVoTarget.getEleInstVo().getProEleInstId():null);
					
					// The vo is shared across iterations, so the tag must be set or cleared on
					// every link. Links into an endpoint get the tag; all others get null.
					if(pectedCancelElements.contains(depVo.getProEleInstIdTo())){
						depVo.setProEleDepInstTag(gid);
					}else{
						depVo.setProEleDepInstTag(null);
					}
						
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0,  depVo, data.getUserId());
				}
			}
		}

		
		//tag it finally:
		depVo.setProEleDepInstTag(gid);
		
		//now relink every dependency from the active elements to the end points to the new instance
		for (Iterator j=activeElements.iterator();j.hasNext();){
			// For each active element, every edge into an endpoint is removed from the original
			// (oldId) and replaced by an evaluated-true, tagged link to the new copy of the from
			// element.
			Object oTmp = j.next();
			mapElementVo = (MapElementVo)mapOne.get(oTmp);
			
			for(Iterator k=mapElementVo.getOutDeps().iterator();k.hasNext();){
				MapElementVo.MapDependencyVo ou = (MapElementVo.MapDependencyVo)k.next();	
				if(pectedCancelElements.contains(ou.getNextId())){
					
					depVo.setEntitySyncType(5);
					depVo.setProEleIdFrom(mapElementVo.getEleInstVo().getProEleId());
					depVo.setProEleInstIdFrom(mapElementVo.getOldId());
					depVo.setProEleInstIdTo(ou.getNextId());
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, depVo, data.getUserId());
					
					depVo.setEntitySyncType(1);
					depVo.setProEleIdTo(fromEleInstVo.getProEleId());
					if(newFromInstId!=null){
						depVo.setProEleInstIdTo(newFromInstId);
					}else{
						newFromInstId = lastNewInstId;
						depVo.setProEleInstIdTo(newFromInstId);
					}
					
					depVo.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(con0, depVo, data.getUserId());
				}
			}
		}
		
		return newFromInstId;
	}

	/**
	 * @param elToCompare
	 * @param map
	 * @return <code>true</code> if the array contains the value
	 */
	private boolean containsId(Integer elToCompare, Integer[] map){
		// Performs a linear scan over the array, comparing each entry with equals.
		for (int i=0;i<map.length;i++){
			if(map[i].equals(elToCompare)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the elements to be cloned starting from the given one. The first instance of each
	 * multiplier is marked and the further ones are collected; dependencies entering a
	 * sub-process shell are linked to the shell. Returns <code>true</code> if the element
	 * is one of the expected cancel points.
	 * @param con
	 * @param linkedMultipliers
	 * @param collectedMultIds
	 * @param mapOne
	 * @param eleInstanceId
	 * @param pectedCancelElements
	 * @param processedElements
	 * @return boolean
	 * @throws DogmaException
	 * @throws DAOException 
	 */
	private boolean linkMultiplierDependencies(DBConnection con, Collection linkedMultipliers, Collection collectedMultIds, HashMap mapOne, Integer eleInstanceId, Collection pectedCancelElements, Collection processedElements) throws DogmaException, DAOException{
		
		// Endpoints end the walk and return true. A caller that receives true adds its own id to
		// processedElements, recording that one of its paths led to an endpoint.
		if(pectedCancelElements.contains(eleInstanceId)) return true;
		
		MapElementVo targetElementVo = (MapElementVo)mapOne.get(eleInstanceId);
		ProElementVo proTargetEleVo = ProElementDAO.getInstance().getProElementVo(con, targetElementVo.getEleInstVo().getEnvId(), targetElementVo.getEleInstVo().getProId(), targetElementVo.getEleInstVo().getProVerId(), targetElementVo.getEleInstVo().getProEleId());
		// For a multiplier element, the first instance met for each process element id is marked,
		// and later instances that are not yet marked go to collectedMultIds. Other elements are
		// marked only when they have outgoing edges, so end elements are not copied.
		if(proTargetEleVo.getProEleMultiplier()!=null){				
			if(!linkedMultipliers.contains(proTargetEleVo.getProEleId())){
				linkedMultipliers.add(proTargetEleVo.getProEleId());
				targetElementVo.mark();
			}else{
				if(!targetElementVo.isMarked()){//and it is not yet marked
					collectedMultIds.add(targetElementVo.getEleInstVo().getProEleInstId());
				}
			}			
		} else if (targetElementVo.hasOutDeps()){
			targetElementVo.mark();
		}
		
		if(!pectedCancelElements.contains(eleInstanceId)){
			if(targetElementVo.hasOutDeps()){
				for (Iterator iter2 = targetElementVo.getOutDeps().iterator();iter2.hasNext();){
					MapElementVo.MapDependencyVo targetNextDepVo = (MapElementVo.MapDependencyVo)iter2.next();
					if(targetNextDepVo.isLoopBack){
						continue;
					}
					
					if(targetNextDepVo.getNextId().equals(eleInstanceId)) continue;
					
					Integer fatherTargetNextId = ((MapElementVo)mapOne.get(targetNextDepVo.getNextId())).getEleInstVo().getProEleInstFather();
					Integer fatherTarget = targetElementVo.getEleInstVo().getProEleInstFather();
					MapElementVo fatherTargetVo = null;
					fatherTargetVo = (MapElementVo)mapOne.get(fatherTargetNextId);
					ProElementVo proEleFathers = null;
					if(fatherTargetVo!=null){
						proEleFathers= ProElementDAO.getInstance().getProElementVo(con, fatherTargetVo.getEleInstVo().getEnvId(), fatherTargetVo.getEleInstVo().getProId(), fatherTargetVo.getEleInstVo().getProVerId(), fatherTargetVo.getEleInstVo().getProEleId());		
					}
					
					boolean insideMultiplier = false;
					if (proEleFathers != null) {
						insideMultiplier = proEleFathers.getProEleProType().equals("M");
					}
										
					// The walk carries on normally when both elements are top level, when they
					// share a father, or when the next element's father is not a type M shell.
					// Otherwise the edge is redirected in memory to that shell, the shell is
					// marked, and the walk continues from the shell; for example, A (top level) ->
					// c1 inside M shell 30 becomes A -> 30.
					if((fatherTargetNextId==null && fatherTarget == null) || (fatherTargetNextId!=null && fatherTargetNextId.equals(fatherTarget)) || !insideMultiplier){
						boolean createdOrLinkedTp = linkMultiplierDependencies(con, linkedMultipliers, collectedMultIds, mapOne, targetNextDepVo.getNextId(), pectedCancelElements, processedElements);
						if(createdOrLinkedTp && !processedElements.contains(eleInstanceId)){
							processedElements.add(eleInstanceId);
						}
					}else{
						// link the dependency to the shell
						targetNextDepVo.setNextId(fatherTargetNextId);						
						if(fatherTargetVo!=null){
							fatherTargetVo.mark();
						}
						
						boolean createdOrLinkedTp = linkMultiplierDependencies(con, linkedMultipliers, collectedMultIds, mapOne, targetNextDepVo.getNextId(), pectedCancelElements, processedElements);
						if(createdOrLinkedTp && !processedElements.contains(eleInstanceId)){
							processedElements.add(eleInstanceId);
						}
					}
				}
			}
		}		
		
		return false;
	}
	
	/**
	 * Returns <code>true</code> if the element or any of its ancestors is marked. Elements
	 * with a marked ancestor are unmarked.
	 * @param map
	 * @param fatherId
	 * @return boolean
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private boolean isMarkedInChain(HashMap map, Integer fatherId) throws DogmaException, DAOException{
		// Recursion climbs the father links, using each parent's oldId as the key for the next
		// level up. A marked ancestor unmarks the child, and true is then returned for it.
		MapElementVo childVo = (MapElementVo)map.get(fatherId);
		
		//dive into the parent
		MapElementVo parentVo = (MapElementVo)map.get(childVo.getEleInstVo().getProEleInstFather());
		if(parentVo!=null){
			boolean imparent = isMarkedInChain(map, parentVo.getOldId());
			if(imparent){
				childVo.unmark();
			}
			return imparent || childVo.isMarked();
		}else{
			return childVo.isMarked();
		}		
	}
	
	/**
	 * Gets the elements that are connectedInstances to a given element.
	 * 
	 * @param con0
	 * @param envId
	 * @param proInstId
	 * @param instId
	 * @return the connected instances
	 * @throws WorkflowException
	 */
	public Collection<ExtProEleInstanceVo> getConnectedInstances(
			DBConnection con0, Integer envId, Integer proInstId, Integer instId)
			throws WorkflowException {
		try {
			// A null process instance id yields null. DAO and Dogma errors are wrapped in
			// WorkflowException. The spliced map is used so that predecessors across shell
			// boundaries are found.
			if (proInstId == null) {
				return null;
			}
			HashMap map = loadInstanceMap(con0, envId, proInstId);
			MapElementVo elementVo = (MapElementVo) map.get(instId);
			return collectPredecessors(con0, elementVo, map);

		}
		catch (DAOException e) {
			throw new WorkflowException(e);
		}
		catch (DogmaException e) {
			throw new WorkflowException(e);
		}
	}

	/**
	 * 
	 * @param con
	 * @param originalTarget
	 * @param map
	 * @return the predecessor instances
	 * @throws DAOException
	 */
	private Collection<ExtProEleInstanceVo> collectPredecessors(DBConnection con, MapElementVo originalTarget, HashMap map)
			throws DAOException {
		// For each incoming edge, the source's definition is loaded. Plain elements (no start,
		// end, operation or sub-process) are collected. Type M shells continue from their last
		// child, while other shells and operation elements pass through to their own predecessors.
		// Start and end elements without an operation add nothing; for example, T <- op <- A
		// yields A.
		Collection<ExtProEleInstanceVo> predecessors = new ArrayList<ExtProEleInstanceVo>();
		ArrayList<MapElementVo.MapDependencyVo> incDeps = originalTarget
				.getIncDeps();

		if (incDeps != null) {
			for (MapElementVo.MapDependencyVo tmpDep : incDeps) {
				MapElementVo parentElement = (MapElementVo) map.get(tmpDep
						.getNextId());
				parentElement.setEleVo(ProElementDAO.getInstance().getProElementVo(con,
						parentElement.getEleInstVo().getEnvId(), parentElement.getEleInstVo().getProId(),
						parentElement.getEleInstVo().getProVerId(), parentElement.getEleInstVo().getProEleId()));
				if (parentElement.getEleVo().getProEleStart() == null
						&& parentElement.getEleVo().getProEleEnd() == null
						&& parentElement.getEleVo().getOpeId() == null
						&& parentElement.getEleVo().getProEleProId() == null) {

					predecessors.add(ExtProEleInstanceDAO.getInstance()
							.getExtProEleInstanceVo(con,
									parentElement.getEleVo().getEnvId(), parentElement.getEleInstVo().getProInstId(),
									parentElement.getEleInstVo().getProEleInstId()));
				} else if (parentElement.getEleVo().getProEleProId() != null) {
					// this is a shell
					if (parentElement.getEleVo().getProEleProType().equals(
							"M")) {
						// The last child is the one with no outgoing edges. Its predecessors stand
						// in for the shell's, since control leaves the shell through it.
						Integer iLast = findLastChildId(map, parentElement
								.getEleInstVo().getProEleInstId());
						MapElementVo lastChild = (MapElementVo) map.get(iLast);

						predecessors.addAll(collectPredecessors(con, lastChild,
								map));

					} else {
						predecessors
								.addAll(collectPredecessors(con, parentElement, map));
					}
				} else if (parentElement.getEleVo().getOpeId() != null) {
					predecessors
							.addAll(collectPredecessors(con, parentElement, map));
				}
			}
		}
		return predecessors;
	}

}
