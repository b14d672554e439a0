/*
 * Mutable carrier for one BI action: the action name, source and target environment ids, a
 * business entity and its instance, attribute values keyed by integer, the user data and two
 * flags. Values are stored and returned unchanged by plain setters and getters, and no method
 * checks that a required field was set.
 */
package com.talvalor.bi.biObjects;

import com.talvalor.UserData;
import com.talvalor.vo.custom.FrmFldValueVo;

import java.util.HashMap;

public class BIActionObject {

	private String biAction;
	private Integer oriEnvId;
	private Integer destEnvId;
	private UserData userData;
	private HashMap<Integer, FrmFldValueVo> attributes;
	private Integer busEntId;
	private Integer busEntInstId;
	private Integer envId;
	/**
	 * Starts false. doEventCreate also starts false as a primitive default, while every Integer
	 * field stays null until it is set.
	 */
	private boolean flagExecuted = false;
	private boolean doEventCreate;
	
	public boolean isDoEventCreate() {
		return doEventCreate;
	}

	public void setDoEventCreate(boolean doEventCreate) {
		this.doEventCreate = doEventCreate;
	}

		public String getBiAction() {
		return biAction;
	}

	public void setBiAction(String biAction) {
		this.biAction = biAction;
	}

	public Integer getOriEnvId() {
		return oriEnvId;
	}

	public void setOriEnvId(Integer oriEnvId) {
		this.oriEnvId = oriEnvId;
	}

	public Integer getDestEnvId() {
		return destEnvId;
	}

	public void setDestEnvId(Integer destEnvId) {
		this.destEnvId = destEnvId;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up in this object.
	 */
	public HashMap<Integer, FrmFldValueVo> getAttributes() {
		return attributes;
	}

	public void setAttributes(HashMap<Integer, FrmFldValueVo> attributes) {
		this.attributes = attributes;
	}

	public Integer getBusEntId() {
		return busEntId;
	}

	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}

	public Integer getBusEntInstId() {
		return busEntInstId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public boolean isFlagExecuted() {
		return flagExecuted;
	}

	public void setFlagExecuted(boolean flagExecuted) {
		this.flagExecuted = flagExecuted;
	}
	
	
	
}
