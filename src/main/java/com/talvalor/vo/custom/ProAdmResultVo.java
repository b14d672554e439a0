/*
 * Records which areas a change to a process touched, with one boolean flag per area: documents,
 * basic data, alerts, cube, dependency conditions, structure, forms, groups, events, states, web
 * services and their attributes. It also holds an action string, a flag for changed version
 * comments, and the simulation scenarios that use the process. All flags start as false. Callers
 * set the flags that apply, then call mustVersion or nothingChanged to choose the next step.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.SimScenarioVo;

import java.io.Serializable;
import java.util.Collection;

public class ProAdmResultVo implements Serializable {

	private static final long serialVersionUID = -2794971834395263037L;
	
	/**
	 * One-letter codes for the must-version and should-version cases, held as public constants.
	 */
	public static final String PRO_MUST_VERSION = "M";
	public static final String PRO_SHOULD_VERSION = "S";
	
	private String processAction;
	private boolean changeDocuments;
	private boolean changeBasicData;
	private boolean changeAlerts;
	private boolean changeCube;
	private boolean changeDependencyConditions;
	private boolean changeStructure;
	private boolean changeForms;
	private boolean changeGroups;
	private boolean changeEvents;
	private boolean changeStates;
	private boolean changeWS;
	private boolean changeWsAtts;
	/**
	 * usedInScenario and scenarios are set independently; nothing in the class keeps them
	 * consistent with each other.
	 */
	private boolean usedInScenario;
	private Collection<SimScenarioVo> scenarios;
	
	/**
	 * The explicit false equals the default value. This flag is left out of nothingChanged.
	 */
	private boolean changeVersionComments=false;
	
	/**
	 * Only the structure flag forces a new version. For example, a result with changeForms and
	 * changeAlerts true but changeStructure false returns false.
	 */
	public boolean mustVersion(){
		return changeStructure;
	}
		

	public boolean isChangeAlerts() {
		return changeAlerts;
	}

	public void setChangeAlerts(boolean changeAlerts) {
		this.changeAlerts = changeAlerts;
	}

	public boolean isChangeBasicData() {
		return changeBasicData;
	}

	public void setChangeBasicData(boolean changeBasicData) {
		this.changeBasicData = changeBasicData;
	}

	public boolean isChangeDependencyConditions() {
		return changeDependencyConditions;
	}

	public void setChangeDependencyConditions(boolean changeDependencyConditions) {
		this.changeDependencyConditions = changeDependencyConditions;
	}

	public boolean isChangeDocuments() {
		return changeDocuments;
	}

	public void setChangeDocuments(boolean changeDocuments) {
		this.changeDocuments = changeDocuments;
	}

	public boolean isChangeStates() {
		return changeStates;
	}

	public void setChangeStates(boolean changeStates) {
		this.changeStates = changeStates;
	}
	
	public boolean isChangeEvents() {
		return changeEvents;
	}

	public void setChangeEvents(boolean changeEvents) {
		this.changeEvents = changeEvents;
	}

	public boolean isChangeForms() {
		return changeForms;
	}

	public void setChangeForms(boolean changeForms) {
		this.changeForms = changeForms;
	}

	public boolean isChangeGroups() {
		return changeGroups;
	}

	public void setChangeGroups(boolean changeGroups) {
		this.changeGroups = changeGroups;
	}

	public boolean isChangeStructure() {
		return changeStructure;
	}

	public void setChangeStructure(boolean changeStructure) {
		this.changeStructure = changeStructure;
	}

	public boolean isChangeVersionComments() {
		return changeVersionComments;
	}

	public void setChangeVersionComments(boolean changeVersionComments) {
		this.changeVersionComments = changeVersionComments;
	}

	public String getProcessAction() {
		return processAction;
	}

	public void setProcessAction(String processAction) {
		this.processAction = processAction;
	}


	/**
	 * Returns true only when all twelve area flags are false. processAction,
	 * changeVersionComments, usedInScenario and scenarios are not checked, so a result where only
	 * the version comments changed still counts as nothing changed. A new area flag must be added
	 * to this expression to be counted.
	 */
	public boolean nothingChanged() {
		return !changeAlerts &&
			   !changeBasicData &&
			   !changeDependencyConditions &&
			   !changeDocuments &&
			   !changeEvents &&
			   !changeForms &&
			   !changeGroups &&
			   !changeStructure &&
			   !changeStates &&
			   !changeWS &&
			   !changeWsAtts &&
			   !changeCube;			
	}

	public void setChangeWS(boolean changeWS) {
		this.changeWS = changeWS;
	}

	public boolean isChangeWS() {
		return this.changeWS;
	}
	
	public void setChangeWsAtts(boolean changeWsAtts) {
		this.changeWsAtts = changeWsAtts;
	}

	public boolean isChangeWsAtts() {
		return changeWsAtts;
	}

	public boolean isChangeCube() {
		return changeCube;
	}


	public void setChangeCube(boolean changeCube) {
		this.changeCube = changeCube;
	}


	public boolean isUsedInScenario() {
		return usedInScenario;
	}


	public void setUsedInScenario(boolean usedInScenario) {
		this.usedInScenario = usedInScenario;
	}


	public Collection<SimScenarioVo> getScenarios() {
		return scenarios;
	}


	public void setScenarios(Collection<SimScenarioVo> scenarios) {
		this.scenarios = scenarios;
	}


}
