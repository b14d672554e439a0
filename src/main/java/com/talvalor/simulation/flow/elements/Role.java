package com.talvalor.simulation.flow.elements;

import java.util.ArrayList;
import java.util.Collection;

public class Role {
	private Integer roleId;
	private String name;
	private String desc;
	
	private Collection<PoolAsigment> pools;
	
	public Role(Integer roleId, String name){
		this.roleId = roleId;
		this.name = name;
		
		pools = null;
	}
	
	public Role(Integer roleId, String name, Collection<PoolAsigment> pools){
		this.roleId = roleId;
		this.name = name;
		this.pools = pools;
	}
	
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Elimina pools del rol.
	 */
	public void clearPools(){
		if(this.pools != null){
			pools.clear();
		}
	}
	/**
	 * Obtiene un pool en base a probabilidad
	 * @param probability
	 * @return Pool
	 */
	public Pool getActivePool(double probability){
		// Roulette selection over cumulative probabilities, in collection order. With
		// probabilities 0.3 and 0.7, a draw of 0.5 picks the second pool.
		if(pools == null) return null;
		
		double probabAux = 0d;
		for(PoolAsigment pa : pools){
			probabAux += pa.getProbActive();
			
			if(probability <= probabAux) return pa.getPool();
		}
		
		return null;
	}
	
	/**
	 * Agrega una asignacion de pool al rol
	 * @param pool
	 */
	public void addPool(PoolAsigment pool){
		if(pools == null){
			pools = new ArrayList<PoolAsigment>();
		}
		
		pools.add(pool);
	}
	
	/**
	 * Obtiene la asignacion de un pool en base a su identificador
	 * @param poolId
	 * @return PoolAsigment
	 */
	public PoolAsigment getPool(Integer poolId){
		if(pools == null) return null;
		
		for(PoolAsigment pool : pools){
			// Compared with equals, so a null poolId never matches.
			if(pool.getPool().getId().equals(poolId)) return pool;
		}
		
		return null;
	}

	public Integer getId() {
		return roleId;
	}

	public String getName() {
		return name;
	}

	public Collection<PoolAsigment> getPools() {
		return pools;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
