/*
 * Simulation scenario settings for one process element, collecting its pools, outgoing and
 * incoming dependencies, multiplier probabilities and role probabilities. Pools and dependencies
 * live in maps keyed by pool id or by the other element's id, so a later entry with the same key
 * replaces the earlier one. setFkToChilds pushes the parent keys down to every child set except
 * the incoming dependencies. The clear methods either null out probabilities or empty the lists
 * before they are refilled.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleScenarioVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ProEleScenarioVo extends AbstractProEleScenarioVo {
	private static final long serialVersionUID = -8813568571640373480L;

	/**
	 * Keyed by pool id, so two entries for the same pool keep only the last one.
	 */
	private HashMap<Integer,ProElePoolScenarioVo> pools;
	/**
	 * Keyed by the target element id, while inDependencies below is keyed by the source element
	 * id.
	 */
	private HashMap<Integer,ProEleDepScenarioVo> outDependencies;
	private HashMap<Integer,ProEleDepScenarioVo> inDependencies;
	private Collection<ProEleSceMultVo> multProbabilities;
	private Collection<ProEleRolScenarioVo> rolProbabilities;

	/**
	 * Creates both maps if absent, even for a null argument, then sorts each dependency by
	 * comparing its source with this element's id. Existing entries stay, and only entries with
	 * the same key are replaced. For example, with element id 5, a dependency from 5 to 8 goes to
	 * outDependencies under 8, and one from 3 to 5 goes to inDependencies under 3.
	 */
	public void setDependencies(Collection<ProEleDepScenarioVo> dependencies) {
		if(outDependencies==null){
			outDependencies= new HashMap<Integer,ProEleDepScenarioVo>();
		};
		if(inDependencies==null){
			inDependencies= new HashMap<Integer,ProEleDepScenarioVo>();
		};
		if(dependencies==null)return;
		for(ProEleDepScenarioVo vo : dependencies) {
			// The source id must be non-null because equals is called on it; any dependency whose
			// source is not this element is filed as incoming under its source id.
			if(vo.getProEleIdFrom().equals(this.getProEleId())) { 
				outDependencies.put(vo.getProEleIdTo(), vo);
			} else {
				inDependencies.put(vo.getProEleIdFrom(), vo);
			}
			// A missing probability becomes 0 after the object is already in a map, and the map
			// holds the same object, so the stored entry sees the change.
			if(vo.getPedsProb()==null) vo.setPedsProb(0);
		}
	};

	/**
	 * Builds a new list on each call, outgoing entries first, then incoming; it is empty when
	 * neither map exists, and changing it does not touch the maps.
	 */
	public Collection<ProEleDepScenarioVo> getDependencies() {
		Collection<ProEleDepScenarioVo> all = new ArrayList<ProEleDepScenarioVo>();
		if(outDependencies!=null) all.addAll(outDependencies.values());
		if(inDependencies!=null) all.addAll(inDependencies.values());
		return all;
	};
	
	public void setCompleteType(Integer taskCompType,Double compVal1,Double compVal2) {
		this.setPesTaskCompType(taskCompType);;
		this.setPesTaskCompVal1(compVal1);;
		this.setPesTaskCompVal2(compVal2);;
	};
	
	/**
	 * Creates the list when missing, so getMultProbabilities then returns an empty list instead of
	 * null; a list given through setMultProbabilities is emptied in place.
	 */
	public void clearMultipliersProbabilities() {
		if(multProbabilities == null) multProbabilities = new ArrayList<ProEleSceMultVo>();
		multProbabilities.clear();
	};

	public void clearRolProbabilities() {
		if(rolProbabilities == null) rolProbabilities = new ArrayList<ProEleRolScenarioVo>();
		rolProbabilities.clear();
	};
	
	/**
	 * Keeps every pool entry but sets its probability to null, so the pools stay listed with no
	 * value.
	 */
	public void clearPoolProbabilities() {
		if(pools==null) pools=new HashMap<Integer,ProElePoolScenarioVo>();
		for(ProElePoolScenarioVo sce : pools.values()) {
			sce.setPepsProb(null);
		};
	};

	/**
	 * Unlike the pool version, does nothing when the map is missing, and incoming dependencies are
	 * not touched.
	 */
	public void clearOutDependencies() {
		if(outDependencies==null) return;
		for(ProEleDepScenarioVo sce : outDependencies.values()) {
			sce.setPedsProb(null);
		};
	};

	/*
	 * Pools adding.
	 */
	
	public void setPools(Collection<ProElePoolScenarioVo> dependencies) {
		// Merges into the existing map by pool id instead of replacing it; a null argument only
		// makes sure the map exists.
		if(pools==null){
			pools= new HashMap<Integer,ProElePoolScenarioVo>();
		};

		if(dependencies==null)return;
		
		for(ProElePoolScenarioVo vo : dependencies){	
			pools.put(vo.getPoolId(),vo);;
		};
		
	};

	
	/**
	 * Creates the map on first use and stores the pool under its pool id, replacing any earlier
	 * pool with that id.
	 */
	public void addPool(ProElePoolScenarioVo pool){
		if(pools==null){
			pools= new HashMap<Integer,ProElePoolScenarioVo>();
		}
		if(pools==null) return;
		pools.put(pool.getPoolId(),pool);;
	};
	
	/**
	 * Returns null both when no pool map exists yet and when the id is unknown.
	 */
	public ProElePoolScenarioVo getPool(Integer poolId) {
		return pools==null?null:pools.get(poolId);
	}
	
	/**
	 * Looks up an outgoing dependency by its target element id and returns null when none is
	 * stored.
	 */
	public ProEleDepScenarioVo getOutDependency(Integer from2) {
		return outDependencies==null?null:outDependencies.get(from2);
	}
	
	/**
	 * getOutDependencies is null only when the map is, so the map is created here on first use;
	 * the dependency is stored under its target id.
	 */
	public void addOutDependency(ProEleDepScenarioVo dep){
		if(this.getOutDependencies() == null) {
			this.outDependencies = new HashMap<Integer,ProEleDepScenarioVo>();
		}
		this.outDependencies.put(dep.getProEleIdTo(),dep);;
	};
	
	/**
	 * Copies the environment, process, version and scenario keys to every multiplier, role, pool
	 * and outgoing dependency entry, while incoming dependencies keep their own keys. Call it
	 * after the child collections are filled, because entries added later get no keys.
	 */
	public void setFkToChilds(Integer envId,Integer proId,Integer proVerId,Integer simSceId) {
		
		if((multProbabilities != null) && (multProbabilities.size()>0)) {
			for(ProEleSceMultVo a: multProbabilities){
				a.setFkToChilds(envId, proId, proVerId, simSceId);
			}
		};
		
		if((rolProbabilities != null) && (rolProbabilities.size()>0)) {
			for(ProEleRolScenarioVo a: rolProbabilities){
				a.setFkToChilds(envId, proId, proVerId, simSceId);
			}
		};

		if((pools != null) && (pools.size()>0)) {
			for(ProElePoolScenarioVo a: pools.values()){
				a.setFkToChilds(envId, proId, proVerId, simSceId);
			}
		};
		
		if((outDependencies != null) && (outDependencies.size()>0)) {
			for(ProEleDepScenarioVo a: outDependencies.values()){
				a.setFkToChilds(envId, proId, proVerId, simSceId);
			}
		};
	};

	
	/**
	 * Returns the map's live values view, so removing from it removes pools here; it is null until
	 * a pool method has created the map.
	 */
	public Collection<ProElePoolScenarioVo> getPools() {
		return pools==null?null:pools.values();
	};

	public Collection<ProEleDepScenarioVo> getOutDependencies() {
		return outDependencies==null?null:outDependencies.values();
	};

	public Collection<ProEleDepScenarioVo> getInDependencies() {
		return inDependencies==null?null:inDependencies.values();
	};

	/**
	 * Returns the stored collection itself, which is null until it is set or cleared.
	 */
	public Collection<ProEleSceMultVo> getMultProbabilities() {
		return multProbabilities;
	};

	public void setMultProbabilities(Collection<ProEleSceMultVo> props) {
		multProbabilities=props;
	};

	public Collection<ProEleRolScenarioVo> getRolProbabilities() {
		return rolProbabilities;
	};

	public void setRolProbabilities(Collection<ProEleRolScenarioVo> props2) {
		rolProbabilities=props2;
	};
	
};
