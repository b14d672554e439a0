/*
 * Represents an activity in a process flow: which role or pools do the work, how long it takes,
 * whether it repeats or multiplies, and the counters and statistics gathered while it runs.
 * Validation checks that the work can be assigned, and it fills in a missing probability when only
 * one pool is listed. Callers increment the created, skipped and waited counts, and the active and
 * pending amounts derive from these and from the number of values in statWorked.
 */
package com.talvalor.simulation.flow.elements;

import com.talvalor.simulation.flow.Statistic;
import com.talvalor.simulation.simulator.Distribution;
import com.talvalor.simulation.simulator.SimulatorException;

import java.util.ArrayList;
import java.util.Collection;

public class Task extends Element {

	private Integer taskId;
	
	private Collection<PoolAsigment> pools;
	private Role role;
	
	private Integer attMultiply;
	private Integer amountMultiply;
	private Collection<MultiplyProbability> probMultiply;
	
	private double probIterate;
	
	private Distribution completeDistTime;
	
	private int simQueueStrategy = 0;
	
	/**
	 * statAcquired and statWorked are updated per pool id; the other statistics take a single
	 * value.
	 */
	private Statistic statWait = new Statistic(true);
	private Statistic statService = new Statistic(true);
	private Statistic statAcquired = new Statistic();
	private Statistic statWorked = new Statistic(true);
	private Statistic costWork = new Statistic();
	
	private int amountCreated = 0;
	private int amountWaited = 0;
	private int amountSkipped = 0;
	
	public Task(Integer proEleId, String name, Integer taskId) {
		super(name, proEleId);
		
		this.taskId = taskId;
		
		role = null;
	}

	public Task(Integer proEleId, String name, Integer taskId, Distribution completeDistTime) {
		super(name, proEleId);
		
		this.completeDistTime = completeDistTime;
		this.taskId = taskId;
		
		role = null;
	}
	
	public Task(Integer proEleId, String name, Integer taskId, Role role) {
		super(name, proEleId);
		
		this.taskId = taskId;
		this.role = role;
	}
	
	public Task(Integer proEleId, String name, Integer taskId, Distribution completeDistTime, Role role) {
		super(name, proEleId);
		
		this.completeDistTime = completeDistTime;
		this.taskId = taskId;
		this.role = role;
	}
	
	
	/**
	 * Runs the shared element checks first, then requires either a role or at least one pool
	 * assignment. Each assigned pool validates itself. An assignment left at PROB_DISABLED is set
	 * to 1 when it is the only one and rejected when there are several, since the split among the
	 * pools would be undefined.
	 */
	@Override
	public void validateProbablityData() throws SimulatorException {
		//Validate data of element (Father element - antecesor)
		super.validateProbablityData();
		
		//Validate pools data
		if(role == null && (pools == null || pools.size() == 0)) throw new SimulatorException(5, new String[]{getName(), getFather().getName()});
		if(pools != null){
			for(PoolAsigment poolAsig : pools){
				poolAsig.getPool().validateProbabilityData();
				
				//Si la actividad no tiene valor, me van a tocar todas
				if(poolAsig.getProbActive() == PoolAsigment.PROB_DISABLED){
					// A single pool gets every occurrence, so its probability becomes 1; this
					// changes the PoolAsigment object itself.
					if(pools.size() == 1){
						poolAsig.setProbActive(1d);
					}else{
						throw new SimulatorException(6, new String[]{getName(), getFather().getName(), poolAsig.getPool().getName()});
					}
				}
			}
		}
	}

	public void addMultiplyProbability(MultiplyProbability prob){
		if(probMultiply == null){
			probMultiply = new ArrayList<MultiplyProbability>();
		}
		
		probMultiply.add(prob);
	}
	
	public void addPool(PoolAsigment pool){
		if(pools == null){
			pools = new ArrayList<PoolAsigment>();
		}
		
		pools.add(pool);
	}
	/**
	 * Obtiene pool asignado a dicha matriz de activiadad
	 * @param poolId
	 * @return
	 */
	public PoolAsigment getPool(Integer poolId){
		// Matches on the pool id with equals and returns the first match, or null when there is
		// none or no pools are set.
		if(pools == null) return null;
		
		for(PoolAsigment pool : pools){
			if(pool.getPool().getId().equals(poolId)) return pool;
		}
		
		return null;
	}
	
	public int getAmountActive(){
		// Occurrences created minus those skipped; for example 10 created and 2 skipped gives 8.
		return amountCreated - amountSkipped;
	}
	
	public int getAmountPending(){
		// Subtracts the number of values recorded in statWorked; with 8 active and 5 worked this
		// gives 3.
		return getAmountActive() - getStatWorked().getAmount().intValue();
	}
	
	public Double getPorcentajePending(){
		// Uses double division, so 3 pending of 8 active gives 37.5, and with no active
		// occurrences the result is NaN or an infinity instead of an exception.
		return getAmountPending() / Double.valueOf(getAmountActive()) * 100d; 
	}
	public boolean mustMultiply(){
		// True when either a multiplying attribute or a fixed amount is set; probMultiply does not
		// affect this.
		return attMultiply != null || amountMultiply != null;
	}
	
	public void updateWaitStatistic(double timeToSimulate) {
		statWait.update(timeToSimulate);
	}
	
	public void updateServiceStatistic(double timeToSimulate) {
		statService.update(timeToSimulate);
	}

	public void updateAcquiredStatistic(Integer poolId, double time){
		statAcquired.update(poolId, time);
	}
	
	public void updateWorkedStatistic(Integer poolId, double time){
		statWorked.update(poolId, time);
	}

	/**
	 * Counters take a count so several occurrences can be recorded at once; the no-argument forms
	 * add 1.
	 */
	public void incAmountCreated(int cant){
		amountCreated += cant;
	}
	
	public void incAmountSkipped(int cant){
		amountSkipped += cant;
	}
	
	public void incAmountCreated(){
		incAmountCreated(1);
	}
	
	public void incAmountSkipped(){
		incAmountSkipped(1);
	}
	
	public void incAmountWaited(int cant){
		amountWaited += cant;
	}
	
	public void incAmountWaited(){
		incAmountWaited(1);
	}
	
	public void updateWorkedCost(double costTimeToWork){
		costWork.update(costTimeToWork);
	}
	
	public Distribution getCompleteDistTime() {
		return completeDistTime;
	}

	public Collection<PoolAsigment> getPools() {
		return pools;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public int getSimQueueStrategy() {
		return simQueueStrategy;
	}

	public void setSimQueueStrategy(int simQueueStrategy) {
		this.simQueueStrategy = simQueueStrategy;
	}

	public Statistic getStatWait() {
		return statWait;
	}

	public Statistic getStatAcquired() {
		return statAcquired;
	}

	public Statistic getStatWorked() {
		return statWorked;
	}

	public Statistic getStatService() {
		return statService;
	}

	public int getAmountCreated() {
		return amountCreated;
	}

	public int getAmountWaited() {
		return amountWaited;
	}

	public Statistic getCostWork() {
		return costWork;
	}
	
	
	public Integer getAttMultiply() {
		return attMultiply;
	}

	public void setAttMultiply(Integer attMultiply) {
		this.attMultiply = attMultiply;
	}

	public double getProbIterate() {
		return probIterate;
	}

	public void setProbIterate(double probIterate) {
		this.probIterate = probIterate;
	}

	public Collection<MultiplyProbability> getProbMultiply() {
		return probMultiply;
	}

	public void setProbMultiply(Collection<MultiplyProbability> probMultiply) {
		this.probMultiply = probMultiply;
	}

	public void setCompleteDistTime(Distribution completeDistTime) {
		this.completeDistTime = completeDistTime;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public Integer getAmountMultiply() {
		return amountMultiply;
	}

	public void setAmountMultiply(Integer amountMultiply) {
		this.amountMultiply = amountMultiply;
	}
}
