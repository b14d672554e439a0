/*
 * Models one process definition for the simulator: its elements keyed by element id, its
 * dependencies, how new instances are generated, and the instances created during a run. Setup
 * calls addElement and addDependency. calculateRequired then collects the pools of tasks right
 * after the Start element, which validateProbabilityData needs for demand-driven generation.
 * During the run, createNewInstnace asks the SimulationEngine to build an instance from these
 * elements and dependencies and keeps it here. At the end, calculateRequieredAtEnd folds the
 * completed instances into the work, cycle and cost statistics.
 */
package com.talvalor.simulation.flow.elements;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.simulation.flow.SimulationEngine;
import com.talvalor.simulation.flow.Statistic;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.simulation.simulator.Distribution;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.SimulatorException;
import com.talvalor.simulation.simulator.desmoj.distribution.History;
import com.talvalor.vo.custom.ProDefinitionVo;

import desmoj.core.dist.IntDist;
import desmoj.core.dist.RealDist;
import desmoj.core.simulator.Experiment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Process {
	
	/**
	 * Values of generatorType; only BY_DISTRIBUTION and BY_DEMAND get extra checks in
	 * validateProbabilityData, and calculateRequired skips start pools only for DISABLED.
	 */
	public static final int GENERATE_PROCESS_DISABLED = -1;
	public static final int GENERATE_PROCESS_BY_DISTRIBUTION = 0;
	public static final int GENERATE_PROCESS_BY_DEMAND = 1;
	public static final int GENERATE_PROCESS_BY_AMOUNT = 2;
	public static final int GENERATE_PROCESS_BY_HISTORY = 3;

	private SimulatorEngine parent;
	
	private Integer processId;
	private String name;
	
	private ProDefinitionVo proDefinitionVo;
	private boolean endControll;
	private boolean loopChecked;
	
	/**
	 * Keyed by element id, so adding a second element with the same id replaces the first; HashMap
	 * iteration order is unspecified, which decides the Start that calculateRequired picks when
	 * there are several.
	 */
	private HashMap<Integer, Element> elements;
	
	private Collection<Dependency> dependencies;
	
	//Probabilidad de generacion de procesos
	private Distribution proGenDistribution;
	private int generatorType;
	
	//If generation is by amount of processes
	private int generatorAmount;
	
	//If generation is by amount of process and times between generation of process are distributed
	private desmoj.core.dist.Distribution timeSequenceStartProcess;
	private Calendar generatorCalendar;
	
	//If generation is by history
	private Collection<History.Sample> histSamples;
	
	/**
	 * Pools assigned to tasks that directly follow the Start element; null until calculateRequired
	 * runs, and left untouched by it when generation is disabled.
	 */
	private Collection<Pool> startPools;
	
	/**
	 * Filled only from completed instances in calculateRequieredAtEnd: statWork with each
	 * timeline's calculated time, statCiclo with completion time and costWork with instance cost.
	 */
	private Statistic statWork = new Statistic();
	private Statistic statCiclo = new Statistic();
	
	private Statistic costWork = new Statistic();
	
	/**
	 * Every instance made by createNewInstnace that has not been passed to removeInstace; both
	 * completed and running ones stay here.
	 */
	private Collection<ProcessInstance> instances;
	
	public Process(SimulatorEngine parent, Integer processId, String name, int generatorType){
		this.parent = parent;
		
		this.processId = processId;
		this.name = name;
		
		elements = new HashMap<Integer, Element>();
		dependencies = new ArrayList<Dependency>();

		instances = new ArrayList<ProcessInstance>();
		
		this.generatorType = generatorType;
	}
	
	/**
	 * Leaves parent null and generatorType at its default 0, which equals
	 * GENERATE_PROCESS_BY_DISTRIBUTION, so validation then requires a generation distribution
	 * unless setGeneratorType is called.
	 */
	public Process(Integer processId, String name){
		this.processId = processId;
		this.name = name;
		
		elements = new HashMap<Integer, Element>();
		dependencies = new ArrayList<Dependency>();

		instances = new ArrayList<ProcessInstance>();
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/***********************************************************************************************************************************************************
	 * Methods to update statistics at the end
	 ***********************************************************************************************************************************************************/
	/**
	 * Calculate required pools 
	 */
	public void calculateRequired() {
		//search start element
		Element eleAux = null;
		for(Element ele : elements.values()){
			if(ele instanceof Start){				
				eleAux = ele;
				break;
			}
		}
		
		// For any enabled generator the list is rebuilt from scratch on each call; only Task
		// targets contribute, and a pool shared by two start tasks is added twice.
		if(generatorType != Process.GENERATE_PROCESS_DISABLED){
			startPools = new ArrayList<Pool>();
			for (Dependency dep : eleAux.getOutgoingDependencies()) {
				if(dep.getTo() instanceof Task){
					for (PoolAsigment pa : ((Task)dep.getTo()).getPools()) {
						startPools.add(pa.getPool());
					}
				}
			}
		}
	}

	/**
	 * Aggregate cost of work for this process.
	 * 
	 * @param exp
	 * @throws Exception 
	 */
	public void calculateRequieredAtEnd(Experiment exp) throws Exception{
		// Every instance finishes its own end calculation before the aggregation loop below reads
		// any of them.
		for(ProcessInstance pi : this.instances) {
			pi.calculateRequieredAtEnd(exp);
		}
		
		//update time of work and cicle of this process
		for(ProcessInstance pi : this.instances){
			
			// Instances still running are left out of the statistics; getActiveAmount counts them
			// instead.
			if(pi.isCompleted()){
				statWork.update(pi.getTimeLine().calculateTime());
				statCiclo.update(pi.getCompleteTime());
				
				costWork.update(pi.getCostWork());
			}
		}
	}
	
	/**
	 * Obtiene cantidad de procesos no completados
	 * @return
	 */
	public int getActiveAmount(){
		int count = 0;
		for(ProcessInstance pi : this.instances) {
			if(!pi.isCompleted()) count++;
		}
				
		return count;
	}
	
	/**
	 * Obtiene cantidad de procesos creados
	 * @return
	 */
	public int getTotalCreatedAmount(){
		// Counts the instances currently held, so ones taken out through removeInstace are not
		// included.
		return CollectionUtil.size(instances);
	}
	
	/*************************************************************************************************************************************************************
	 * Methods to navigate the object model
	 *************************************************************************************************************************************************************/
	public void addElement(Element ele){
		// The constructors already create the map; this branch makes a LinkedHashMap, which keeps
		// insertion order, only when the map is absent.
		if(elements == null){
			elements = new LinkedHashMap<Integer, Element>();
		}
		
		elements.put(ele.getProEleId(), ele);
		// The back-reference lets element validation name the owning process in its errors, as
		// Start does.
		ele.setFather(this);
	}
	
	public void addDependency(Dependency dependency){
		if(dependencies == null){
			dependencies = new ArrayList<Dependency>();
		}
		
		dependencies.add(dependency);
	}
	
	public Collection<Task> getElementsTask(){
		// Returns a fresh list on each call, so callers may change it without touching the element
		// map; the instanceof test also takes in subclasses, as in the getters below.
		Collection<Task> elementsDep = new ArrayList<Task>();
		
		for(Element ele : elements.values()){
			if(ele instanceof Task){
				elementsDep.add((Task)ele);
			}
		}
		
		return elementsDep;
	}
	
	public Collection<Start> getElementsStart(){
		Collection<Start> elementsDep = new ArrayList<Start>();
		
		for(Element ele : elements.values()){
			if(ele instanceof Start){
				elementsDep.add((Start)ele);
			}
		}
		
		return elementsDep;
	}
	
	public Collection<SubProcess> getElementsSubProcess(){
		Collection<SubProcess> elementsDep = new ArrayList<SubProcess>();
	
		for(Element ele : elements.values()){
			if(ele instanceof SubProcess){
				elementsDep.add((SubProcess)ele);
			}
		}
		
		return elementsDep;
	}
	
	public Collection<End> getElementsEnd(){
		Collection<End> elementsDep = new ArrayList<End>();
	
		for(Element ele : elements.values()){
			if(ele instanceof End){
				elementsDep.add((End)ele);
			}
		}
		
		return elementsDep;
	}
	
	public Collection<Element> getAllElements(){
		// Gives null, not an empty list, when the map is absent; otherwise a copy of the current
		// elements.
		if(elements == null) return null;
	
		Collection<Element> elementsDep = new ArrayList<Element>(elements.size());
		elementsDep.addAll(elements.values());
		
		return elementsDep;
	}
	
	public Element getElement(Integer elementId) {
		if(elements == null) return null;
			
		// Unknown ids give null rather than an exception.
		if(!elements.containsKey(elementId)) return null;
		
		return elements.get(elementId);
	}
	
	public ProcessInstance createNewInstnace(SimulationEngine engine){
		// The engine builds the instance from this process's element and dependency collections;
		// it is then registered here and pointed back at this process.
		ProcessInstance pi = engine.createProcess(elements.values(), dependencies);
		instances.add(pi);
		pi.setParent(this);
		
		return pi;
	}
	
	public void removeInstace(ProcessInstance inst){
		if(instances == null) return;
		
		instances.remove(inst);
	}
	
	public double getProcessStartTime(){
		// With no start-time distribution every gap is 1; an integer or real distribution is
		// sampled once per call, and any other distribution type yields 0.
		if(timeSequenceStartProcess == null){
			return 1d;
		}else{
			if((Object)timeSequenceStartProcess instanceof IntDist){
				return ((IntDist)(Object)timeSequenceStartProcess).sample();
			}else if(timeSequenceStartProcess instanceof RealDist){
				return ((RealDist)timeSequenceStartProcess).sample();
			}else{
				return 0d;
			}
		}
	}
	public boolean hasInstances(){
		return instances != null && instances.size() > 0;
	}
	
	/**
	 * Get all roles of this process
	 * @return Collection<Role>
	 */
	public Collection<Role> getRoles(){
		HashMap<Integer, Role> roles = new HashMap<Integer, Role>();
		
		for(Element ele : elements.values()){
			if(ele instanceof Task){
				Task task = (Task)ele;
				
				// Roles are deduplicated by id, keeping the first Role object met, and tasks
				// without a role are skipped; the result is the map's values view in unspecified
				// order.
				if(task.getRole() != null && !roles.containsKey(task.getRole().getId())){
					roles.put(task.getRole().getId(), task.getRole());
				}
			}
		}
		
		return roles.values();
	}
	/*************************************************************************************************************************************************************
	 * Methods to validate process data
	 *************************************************************************************************************************************************************/
	public void validateProbabilityData() throws SimulatorException{
		// Checks run in order: an empty process fails first, then the generator-specific
		// requirement, then each element. Demand generation relies on startPools, so
		// calculateRequired must have run before this.
		if(elements == null || elements.size() == 0) throw new SimulatorException(1, new String[]{name}); 
		
		if(generatorType == GENERATE_PROCESS_BY_DISTRIBUTION){
			if(proGenDistribution == null) throw new SimulatorException(2, new String[]{name});
		}else if(generatorType == GENERATE_PROCESS_BY_DEMAND){
			if(startPools == null || startPools.size() == 0) throw new SimulatorException(3, new String[]{name});
		}
		
		//Validate data on elements
		Collection<Element> eles = elements.values();
		for(Element ele : eles){
			// Element checks may also adjust data; a Task, for example, turns a lone unset pool
			// probability into 1.
			ele.validateProbablityData();
		}
	}
	
	
	/*************************************************************************************************************************************************************
	 * Methods to access data
	 *************************************************************************************************************************************************************/
	public Distribution getProGenDistribution() {
		return proGenDistribution;
	}

	public void setProGenDistribution(Distribution proGenDistribution) {
		this.proGenDistribution = proGenDistribution;
	}

	public Collection<ProcessInstance> getInstances() {
		return instances;
	}

	public Collection<Pool> getStartPools() {
		return startPools;
	}

	public Integer getId() {
		return processId;
	}

	public String getName() {
		return name;
	}

	
	public Statistic getStatWork() {
		return statWork;
	}

	public Statistic getStatCiclo() {
		return statCiclo;
	}

	public int getGeneratorType() {
		return generatorType;
	}

	public int getGeneratorAmount() {
		return generatorAmount;
	}

	public void setGeneratorAmount(int generatorAmount) {
		this.generatorAmount = generatorAmount;
	}

	public boolean isEndControll() {
		return endControll;
	}

	public void setEndControll(boolean endControll) {
		this.endControll = endControll;
	}

	public desmoj.core.dist.Distribution getTimeSequenceStartProcess() {
		return timeSequenceStartProcess;
	}

	public void setTimeSequenceStartProcess(
			desmoj.core.dist.Distribution timeSequenceStartProcess) {
		this.timeSequenceStartProcess = timeSequenceStartProcess;
	}
	
	public SimulatorEngine getParent() {
		return parent;
	}

	public void setParent(SimulatorEngine parent) {
		this.parent = parent;
	}


	public Statistic getCostWork() {
		return costWork;
	}

	public Calendar getGeneratorCalendar() {
		return generatorCalendar;
	}

	public void setGeneratorCalendar(Calendar generatorCalendar) {
		this.generatorCalendar = generatorCalendar;
	}
	
	public ProDefinitionVo getProDefinitionVo() {
		return proDefinitionVo;
	}

	public void setProDefinitionVo(ProDefinitionVo proDefinitionVo) {
		this.proDefinitionVo = proDefinitionVo;
	}

	public Collection<Dependency> getDependencies() {
		return dependencies;
	}
	
	public void setGeneratorType(int generatorType) {
		this.generatorType = generatorType;
	}

	public Collection<History.Sample> getHistSamples() {
		return histSamples;
	}

	public void setHistSamples(Collection<History.Sample> histSamples) {
		this.histSamples = histSamples;
	}

	public boolean isLoopChecked() {
		return loopChecked;
	}

	public void setLoopChecked(boolean loopChecked) {
		this.loopChecked = loopChecked;
	}
}
