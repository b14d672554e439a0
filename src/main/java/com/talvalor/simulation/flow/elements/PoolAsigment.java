/*
 * Pairs a Pool with the rule for using it: a probability, a condition string, or neither.
 */
package com.talvalor.simulation.flow.elements;

public class PoolAsigment {

	/**
	 * No probability given; the condition constructor keeps it, and Task validation turns it into
	 * 1 for a lone pool.
	 */
	public static final double PROB_DISABLED = -1d;	
	
	private Pool pool;
	private String condActive;
	
	private double probActive = PROB_DISABLED;
	
	public PoolAsigment(Pool pool){
		this.pool = pool;
		
		probActive = 1d;
	}
	
	public PoolAsigment(Pool pool, double probActive){
		this.pool = pool;
		this.probActive = probActive;
	}
	
	public PoolAsigment(Pool pool, String condActive){
		this.pool = pool;
		this.condActive = condActive;
	}
	
	
	public Pool getPool() {
		return pool;
	}

	public double getProbActive() {
		return probActive;
	}
	
	public String getCondActive() {
		return condActive;
	}
	

	public void setCondActive(String condActive) {
		this.condActive = condActive;
	}

	public void setProbActive(double probActive) {
		this.probActive = probActive;
	}
}
