/*
 * Accumulates the count, minimum, maximum and sum of numeric samples per integer key, and at the
 * same time under the null key as a global aggregate, then derives averages, totals and costs from
 * them. Every update with a non-null key also feeds the null key, so the global figures cover all
 * keyed samples plus those recorded through update(double). Getters on an unseen key return 0 for
 * amount and total but null for average, minimum and maximum; the cost getters turn those nulls
 * into 0.0. The realTime flag changes only the result of getTotalRealTime.
 */
package com.talvalor.simulation.flow;

import desmoj.core.simulator.Experiment;

import java.util.HashMap;

public class Statistic {

	/**
	 * The four maps always gain a key together in update; the null key, which HashMap accepts,
	 * holds the global figures.
	 */
	private HashMap<Integer, Integer> amounts;
	private HashMap<Integer, Double> mins;
	private HashMap<Integer, Double> maxes;
	private HashMap<Integer, Double> totals;
	private boolean realTime;
	
	public Statistic() {
		realTime = false;
		amounts = new HashMap<Integer, Integer>();
		mins = new HashMap<Integer, Double>();
		maxes = new HashMap<Integer, Double>();
		totals = new HashMap<Integer, Double>();
	}
	
	public Statistic(boolean realTime) {
		this.realTime = realTime;
		amounts = new HashMap<Integer, Integer>();
		mins = new HashMap<Integer, Double>();
		maxes = new HashMap<Integer, Double>();
		totals = new HashMap<Integer, Double>();
	}
	
	
	/**
	 * The divisor is 3,600,000, so for example 5,400,000 ms gives 1.5.
	 */
	private static double millisToHours(double millis) {
		return millis/(1000 * 60 * 60);
	}
	
	
	/**
	 * The realTime argument does not enter the formula; the result is minuteCost * 60000 * hours,
	 * e.g. minuteCost 2 and 1,800,000 ms give 2 * 60000 * 0.5 = 60000, and a null minuteCost
	 * yields 0.0.
	 */
	private static Double computeCost(boolean realTime, double millis, Double minuteCost) {
		if (minuteCost == null) {
			return 0.0d;
		}
		return minuteCost * 60 * 1000 * millisToHours(millis);
	}

	/**
	 * Calcula el coste de una actividad
	 * @param millis periodo de tiempo de la actividad
	 * @param costPerHour coste por hora proporcionado
	 * @return coste de la actividad
	 */
	public static Double calculateCost(double millis, Double costPerHour) {
		return computeCost(false, millis, costPerHour);
	}
	
	/**
	 * Actualiza los datos de un apartado en la estadística y los actualiza para el total de la misma
	 */
	public void update(Integer id, double value) {
		// The first sample for a key seeds min with Double.MAX_VALUE so Math.min takes that
		// sample, while max starts at 0.
		if (!amounts.containsKey(id)) {
			amounts.put(id, 0);
			mins.put(id, Double.MAX_VALUE);
			maxes.put(id, 0d);
			totals.put(id, 0d);
		}
		amounts.put(id, amounts.get(id) + 1);
		mins.put(id, Math.min(mins.get(id), value));
		maxes.put(id, Math.max(maxes.get(id), value));
		totals.put(id, totals.get(id) + value);
		
		// Si no era nula la id se actualiza además el global
		if (id != null) {
			// The recursion stops after one level because the global call passes a null key.
			update(value);
		}
	}
	
	/**
	 * Actualiza los datos globales
	 */
	public void update(double value) {
		update(null, value);
	}

	public boolean hasInformation() {
		return hasInformation(null);
	}
	
	public boolean hasInformation(Integer id) {
		Integer amount = getAmount(id);
		
		// True only after at least one update for the key; for the null key, after any update at
		// all.
		return amount != null && amount > 0;
	}
	
	public Double getAvg(Integer id) {
		if (!amounts.containsKey(id)) {
			return null;
		}
		if (amounts.get(id) == 0) {
			return null;
		}
		// Example: a total of 9 over 3 samples gives 3.0; the zero-count check above keeps this
		// from dividing by zero.
		return Double.valueOf(totals.get(id))/amounts.get(id);
	}
	
	/**
	 * Unseen keys read as 0 rather than null, which hasInformation relies on.
	 */
	public Integer getAmount(Integer id) {
		Integer amount = amounts.get(id);
		if (amount == null) {
			amount = 0;
		}
		return amount;
	}
	
	public Double getMin(Integer id) {
		return mins.get(id);
	}

	public Double getMax(Integer id) {
		return maxes.get(id);
	}

	public Double getTotal(Integer id) {
		Double total = totals.get(id);
		if (total == null) {
			total = 0d;
		}
		return total;
	}
	
	public Double getTotalRealTime(Integer id) {
		// With realTime set the stored total is scaled by 60,000, e.g. 2.5 becomes 150,000;
		// otherwise it matches getTotal.
		if (!realTime) {
			return getTotal(id);
		}
		else {
			Double total = totals.get(id);
			if (total == null) {
				total = 0d;
			}
			if (total != null) {
				total = total * 60 * 1000;
			}
			return total;
		}
	}
	
	public Double getAvg() {
		return getAvg(null);
	}
	
	public Integer getAmount() {
		return getAmount(null);
	}
	
	public Double getMin() {
		return getMin(null);
	}

	public Double getMax() {
		return getMax(null);
	}

	public Double getTotal() {
		return getTotal(null);
	}	

	public Double getTotalRealTime() {
		return getTotalRealTime(null);
	}	
	
	/**
	 * Calcula el coste de las estadísticas
	 */
	
	public Double getCostAvg(Integer id, double costPerHour, Experiment experiment) {
		// The statistic goes into computeCost's third argument, so an id without samples (null
		// average) costs 0.0; getTotal never returns null, so getCostTotal always goes through the
		// formula.
		return computeCost(realTime, costPerHour, getAvg(id));
	}
	
	public Double getCostMin(Integer id, double costPerHour, Experiment experiment) {
		return computeCost(realTime, costPerHour, getMin(id));
	}

	public Double getCostMax(Integer id, double costPerHour, Experiment experiment) {
		return computeCost(realTime, costPerHour, getMax(id));
	}

	public Double getCostTotal(Integer id, double costPerHour, Experiment experiment) {
		return computeCost(realTime, costPerHour, getTotal(id));
	}	

	public Double getCostAvg(Integer id, double minuteCost) {
		return getCostAvg(id, minuteCost, null);
	}
	
	public Double getCostMin(Integer id, double minuteCost) {
		return getCostMin(id, minuteCost, null);
	}

	public Double getCostMax(Integer id, double minuteCost) {
		return getCostMax(id, minuteCost, null);
	}

	public Double getCostTotal(Integer id, double minuteCost) {
		return getCostTotal(id, minuteCost, null);
	}
	
	public Double getCostAvg(double minuteCost) {
		return getCostAvg(null, minuteCost, null);
	}
	
	public Double getCostMin(double minuteCost) {
		return getCostMin(null, minuteCost, null);
	}

	public Double getCostMax(double minuteCost) {
		return getCostMax(null, minuteCost, null);
	}

	public Double getCostTotal(double minuteCost) {
		return getCostTotal(null, minuteCost, null);
	}
	
	public Double getCostAvg(double minuteCost, Experiment experiment) {
		return getCostAvg(null, minuteCost, experiment);
	}
	
	public Double getCostMin(double minuteCost, Experiment experiment) {
		return getCostMin(null, minuteCost, null);
	}

	public Double getCostMax(double minuteCost, Experiment experiment) {
		return getCostMax(null, minuteCost, experiment);
	}

	public Double getCostTotal(double minuteCost, Experiment experiment) {
		return getCostTotal(null, minuteCost, experiment);
	}
	
}
