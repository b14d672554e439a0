/*
 * Per-process settings inside a simulation scenario. Elements are kept in a map keyed by proEleId,
 * so each element id appears at most once. The ssproGenVal1 code decides which extra parameters a
 * form must ask for, and the ids of the parent process chain can be rendered as a comma-separated
 * string. setFkToChilds pushes the environment, process, version and scenario ids down into every
 * element and from there into their children.
 */
package com.talvalor.vo;

import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.gen.AbstractSimSceProcessVo;

import java.util.Collection;
import java.util.HashMap;

public class SimSceProcessVo extends AbstractSimSceProcessVo {
	
	public static final int GEN_DISABLED = -1;
	public static final int GEN_ON_DEMAND = 1;
	public static final int GEN_CANT_TRANS = 2;
	public static final int GEN_FRECUENCY = 0;
	
	public static final int GEN_HISTORY = 3;
	
	
	
	private static final long serialVersionUID = -4722364592027142462L;
	
	private ProDefinitionVo proDefinitionVo;
	private Integer proVerId;
	private HashMap<Integer, ProEleScenarioVo> proElements;
	private Collection<Integer> proFathers;
	

	
	//**************************************************************************

	public boolean isParam1Required(){
		// The switch unboxes the Integer, so a null value must return before it or it would throw.
		// Codes 1, 3, 4, 5, 7, 8, 9 and 10 need the first parameter.
		if(getSsproGenVal1() == null){
			return false;
		}
		
		switch (getSsproGenVal1()){
		
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
			
			return true;
			
		}
		
		return false;

	}
	
	public boolean isParam2Required(){
		// Codes 4, 7, 9 and 10 are a subset of the codes in isParam1Required, so any code needing
		// the second parameter also needs the first.
		if(getSsproGenVal1() == null){
			return false;
		}
		
		switch (getSsproGenVal1()){
		
		case 4:
		case 7:
		case 9:
		case 10:
		
			return true;
			
		}
		
		return false;

	}
	
	
	//**************************************************************************
	
	public String getStrProFathers(){
		// Same join as the pool ids: [5, 9] gives "5,9", and a null or empty proFathers gives "".
		String strFathers = "";
		if(proFathers != null && proFathers.size() > 0){
			for (Integer proFathId : proFathers) {
				if("".equals(strFathers)){
					strFathers = proFathId.intValue() + "";
				}else{
					strFathers += "," +  proFathId.intValue() + "";
				}
			}
		}
		return strFathers;
	}
	
	

	public void clearDependencies(){
		// Does nothing until elements have been set or added.
		if(proElements != null){
			for (ProEleScenarioVo proEleScenarioVo : proElements.values()) {
				proEleScenarioVo.clearOutDependencies();
			}
		}
	}
	
	/**
	 * The proVerId argument shadows the field, and the field is left as it is. Each element gets
	 * the four ids first and then passes the same values on to its own children.
	 */
	public void setFkToChilds(Integer envId, Integer proId, Integer proVerId, Integer simSceId) {
		if(proElements == null){
			return;
		}
		for (ProEleScenarioVo proEleScenarioVo : proElements.values()) {
			
			//Seteo mas campos en sus hijos
			proEleScenarioVo.setEnvId(envId);
			proEleScenarioVo.setProId(proId);
			proEleScenarioVo.setProVerId(proVerId);
			proEleScenarioVo.setSimSceId(simSceId);
			
			proEleScenarioVo.setFkToChilds(envId, proId, proVerId, simSceId);
		
		}
		
		
		
	}
	
	
	
	/**
	 * Merges into any existing map without clearing it. An element whose proEleId is already
	 * present replaces the earlier one. A null argument throws in the loop.
	 */
	public void setProElements(Collection<ProEleScenarioVo> elementsSce){
		if(proElements == null){
			proElements = new HashMap<Integer, ProEleScenarioVo>();
		}
		
		//Indexa los elementos por su proEleId
		for (ProEleScenarioVo proEleScenarioVo : elementsSce) {
			proElements.put(proEleScenarioVo.getProEleId(), proEleScenarioVo);
		}
	}
	
	/**
	 * Returns null both when no map exists yet and when the id is absent.
	 */
	public ProEleScenarioVo getProElement(Integer proEleId){
		return (proElements == null ? null : proElements.get(proEleId));
	}
	
	public void addProElement(ProEleScenarioVo proEleScenarioVo){
		// getProElements returns null exactly when the map has not been created, so this builds
		// the map lazily.
		if(getProElements() == null){
			proElements = new HashMap<Integer, ProEleScenarioVo>();
		}
		proElements.put(proEleScenarioVo.getProEleId(), proEleScenarioVo);
	}
	
	/**
	 * Leaves an empty map rather than null, so getProElements afterwards returns an empty
	 * collection.
	 */
	public void clearProElements(){
		proElements = new HashMap<Integer, ProEleScenarioVo>();
	}
	
	
	/**
	 * Returns the map's live values view, so removing from it also removes from the map.
	 */
	public Collection<ProEleScenarioVo> getProElements(){
		return (proElements == null ? null : proElements.values());
	}


	public ProDefinitionVo getProDefinitionVo() {
		return proDefinitionVo;
	}


	public void setProDefinitionVo(ProDefinitionVo proDefinitionVo) {
		this.proDefinitionVo = proDefinitionVo;
	}


	public Collection<Integer> getProFathers() {
		return proFathers;
	}


	public void setProFathers(Collection<Integer> proFathers) {
		this.proFathers = proFathers;
	}


	public Integer getProVerId() {
		return proVerId;
	}


	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;
	}


	
	
	
	
}//CLASS
