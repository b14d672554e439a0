/*
 * Holds a resource pool's identity, kind (human or automatic), size, queue strategy and cost
 * rates, plus counters filled in during a simulation run. The cost methods turn the hourly time
 * rate into a rate per millisecond and combine it with recorded times, simulated minutes or the
 * number of assignments. timeActive and timeAvailable start at -1 and count as zero cost until
 * they are set. Callers feed time values in through updateStatistic and count assignments with
 * incAmountAsigned, and getCostWork reads both back.
 */
package com.talvalor.simulation.flow.elements;

import com.talvalor.simulation.flow.Statistic;
import com.talvalor.simulation.simulator.SimulatorException;

import desmoj.core.simulator.Experiment;

public class Pool {
	
	/**
	 * Values for type; the two-argument constructor picks TYPE_AUTOMATIC, while the others store
	 * whatever int the caller passes without checking it against these.
	 */
	public static final int TYPE_HUMAN = 0;
	public static final int TYPE_AUTOMATIC = 1;
	
	private Integer poolId;
	private String name;
	private int type;
	private int users;
	private int simQueueStrategy = 0;
	
	private Calendar calendar;
	
	private Statistic statistics; 
	
	//counter of amount of times when pool has been asigned
	private int amountAsigned = 0;
	
	/**
	 * -1 means not yet set; getCostTotal treats it, and zero, as no cost, so a pool whose active
	 * time was never recorded adds 0.
	 */
	private long timeActive = -1;
	/**
	 * Same -1 sentinel as timeActive; setTimeAvailable never stores a negative, so after any call
	 * to it this is 0 or more.
	 */
	private double timeAvailable = -1;
	private long timeInactive;
	
	/**
	 * costFix is charged once per assignment in getCostWork and once per call in getCostOfWorking;
	 * costTime is a rate per hour that the cost methods convert to a rate per millisecond.
	 */
	private double costFix = 0d;
	private double costTime = 0d;
	
	/**
	 * Builds an automatic pool with users -1, queue strategy 0 and both costs at 0.
	 */
	public Pool(Integer poolId, String name){
		statistics = new Statistic(true);
		
		this.poolId = poolId;
		this.name = name;
		
		type = TYPE_AUTOMATIC;
		users = -1;
	}
	
	public Pool(Integer poolId, String name, int type, int users){
		statistics = new Statistic(true);
		
		this.poolId = poolId;
		this.name = name;
		this.type = type;
		this.users = users;
	}
	
	public Pool(Integer poolId, String name, int type, int users, int simQueueStrategy){
		statistics = new Statistic(true);
		
		this.poolId = poolId;
		this.name = name;
		this.type = type;
		this.users = users;
		this.simQueueStrategy = simQueueStrategy;
	}
	
	public Pool(Integer poolId, String name, int type, int users, int simQueueStrategy, double costFix, double costTime){
		statistics = new Statistic(true);
		
		this.poolId = poolId;
		this.name = name;
		this.type = type;
		this.users = users;
		this.simQueueStrategy = simQueueStrategy;
		
		this.costFix = costFix;
		this.costTime = costTime;
	}

	@Override
	public String toString() {
		return name;
	}
	/*************************************************************************************************************************************************************
	 * Metodos logicos
	 *************************************************************************************************************************************************************/
	
	public double getCostHourInMilisec(){
		// Divides by 3,600,000 milliseconds per hour; for example costTime 36 gives 0.00001 per
		// millisecond.
		return costTime / (1000d * 60d * 60d);
	}
	
	public void updateStatistic(double timeToSimulate){
		statistics.update(timeToSimulate);
	}
	
	public void incAmountAsigned(){
		amountAsigned++;
	}
	
	public double getCostWork(Experiment exp){
		// Adds the fixed cost once per recorded assignment to the time-based total from the
		// statistics; for example costFix 5 after three incAmountAsigned calls adds 15.
		return statistics.getCostTotal(costTime, exp) + costFix * amountAsigned;
	}
	
	public double getCostOfWorking(double timeToSimulate, Experiment exp){
		// Treats timeToSimulate as minutes: 60,000 ms per minute times the per-millisecond rate,
		// so 30 minutes at costTime 60 gives 30, plus one costFix.
		return (timeToSimulate * 60d * 1000d * getCostHourInMilisec()) + costFix;
	}
	
	public double getCostAvailable(){
		if (timeAvailable <= 0) return 0d;
		// timeAvailable is taken as milliseconds here, so 3,600,000 gives exactly costTime.
		return timeAvailable * getCostHourInMilisec();
	}
	
	public double getCostTotal(){
		if (timeActive <= 0) return 0d;
		// timeActive is taken as milliseconds; for example 7,200,000 ms at costTime 10 gives 20.
		return timeActive * getCostHourInMilisec();
	}
	
	public void setTimeAvailable(double timeAvailable){
		// Clamps negative input to 0, so the -1 unset state can only come from construction.
		if (timeAvailable < 0) timeAvailable = 0;
		
		this.timeAvailable = timeAvailable;
	}
	
	
	public void validateProbabilityData() throws SimulatorException{
		//TODO: implemenatr validaciones antes de arrancar el simulador
	}
	
	/*************************************************************************************************************************************************************
	 * Metodos para acceder a los datos
	 *************************************************************************************************************************************************************/
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public Integer getId() {
		return poolId;
	}

	public void setId(Integer id) {
		this.poolId = id;
	}

	public int getSimQueueStrategy() {
		return simQueueStrategy;
	}

	public void setSimQueueStrategy(int simQueueStrategy) {
		this.simQueueStrategy = simQueueStrategy;
	}

	public Statistic getStatistics() {
		return statistics;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimeActive() {
		return timeActive;
	}

	public void setTimeActive(long timeActive) {
		this.timeActive = timeActive;
	}

	public double getTimeAvailable() {
		return timeAvailable;
	}

	public long getTimeInactive() {
		return timeInactive;
	}

	public void setTimeInactive(long timeInactive) {
		this.timeInactive = timeInactive;
	}

	public double getCostTime() {
		return costTime;
	}

	public double getCostFix() {
		return costFix;
	}

	public void setCostFix(double costFix) {
		this.costFix = costFix;
	}

	public void setCostTime(double costTime) {
		this.costTime = costTime;
	}

	public int getAmountAsigned() {
		return amountAsigned;
	}

	public void setAmountAsigned(int amountAsigned) {
		this.amountAsigned = amountAsigned;
	}
	
}
