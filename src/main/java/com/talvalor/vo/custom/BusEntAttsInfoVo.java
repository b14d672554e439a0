/*
 * Carries descriptive data about one business entity attribute: its name, description, type,
 * label, the form it belongs to with that form's id, whether it is obligatory, a mapped entity, a
 * process and a task, and a process-task list string. Holds only getters and setters, with no
 * validation or derived values.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class BusEntAttsInfoVo implements Serializable 
{
	private static final long serialVersionUID = -3603212247596595728L;
	private Integer attId;
	private String attName;
	private String attDesc;
	private String attType;
	private String attLabel;
	private Integer frmId;
	private String form;
	/**
	 * A primitive boolean, so it defaults to false and cannot be null, unlike the Integer ids.
	 */
	private boolean obligatory;
	
	/**
	 * The mapped entity's id and name are set independently, so mapEntity can be filled while
	 * mapEntityId stays null.
	 */
	private Integer mapEntityId;
	private String mapEntity;
	
	/**
	 * The task and process ids and names come in pairs, but only the ids are constructor
	 * arguments.
	 */
	private Integer taskId;
	private String taskName; 
	
	private Integer proId;
	private String proName; 	
	
	/**
	 * Kept as a single String and never parsed here.
	 */
	private String proTskList;
	
	/**
	 * Leaves every reference field null and obligatory false, to be filled later through the
	 * setters.
	 */
	public BusEntAttsInfoVo(){
		super();
	}
	
	/**
	 * Routes every argument through its setter. It does not set mapEntityId, taskName or proName,
	 * so those stay null until set separately.
	 */
	public BusEntAttsInfoVo(Integer attId, String attName, String attDesc, String attType, String attLabel, Integer frmId,
							String form, boolean obligatory, String mapEntity, String proTskList, Integer taskId, Integer proId){
		super();
		setAttId(attId);
		setAttName(attName);
		setAttDesc(attDesc);
		setAttType(attType);
		setAttLabel(attLabel);
		setFrmId(frmId);
		setForm(form);
		setObligatory(obligatory);
		setMapEntity(mapEntity);
		setProTskList(proTskList);
		setTaskId(taskId);
		setProId(proId);
	}
	
	public String getAttDesc() {
		return attDesc;
	}
	
	public void setAttDesc(String attDesc) {
		this.attDesc = attDesc;
	}
	
	public String getAttLabel() {
		return attLabel;
	}
	
	public void setAttLabel(String attLabel) {
		this.attLabel = attLabel;
	}
	
	public String getAttName() {
		return attName;
	}
	
	public void setAttName(String attName) {
		this.attName = attName;
	}
	
	public String getAttType() {
		return attType;
	}
	
	public void setAttType(String attType) {
		this.attType = attType;
	}
	
	public String getForm() {
		return form;
	}
	
	public void setForm(String form) {
		this.form = form;
	}
	
	public String getMapEntity() {
		return mapEntity;
	}
	
	public void setMapEntity(String mapEntity) {
		this.mapEntity = mapEntity;
	}
	
	public boolean isObligatory() {
		return obligatory;
	}
	
	public void setObligatory(boolean obligatory) {
		this.obligatory = obligatory;
	}
	
	public String getProTskList() {
		return proTskList;
	}
	
	public void setProTskList(String proTskList) {
		this.proTskList = proTskList;
	}

	public Integer getFrmId() {
		return frmId;
	}

	public void setFrmId(Integer frmId) {
		this.frmId = frmId;
	}

	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Integer getMapEntityId() {
		return mapEntityId;
	}

	public void setMapEntityId(Integer mapEntityId) {
		this.mapEntityId = mapEntityId;
	}
}
