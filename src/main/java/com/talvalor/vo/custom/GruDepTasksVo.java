/*
 * Describes a task for a dependency listing: its id, the names of its process and environment, the
 * task name, a description, a collection of strings and a reassign flag. Both constructors set
 * every field through its setter; the empty one sets nulls and false. toString returns just the
 * task name, and getLblDeps supplies the fixed key "sbtDepTsk".
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;
import java.util.Collection;

public class GruDepTasksVo extends BasicVo implements Serializable{

	private static final long serialVersionUID = -3527515692111022763L;
	
	private Integer tskId;
	private String tskProName;
	private String tskEnvName;
	private String tskName;
	private String tskDesc;
	private Collection<String> tskNotType;
	private boolean tskReasign;
	
	public GruDepTasksVo(){
		setTskId(null);
		setTskProName(null);
		setTskEnvName(null);
		setTskName(null);
		setTskDesc(null);
		setTskNotType(null);
		setTskReasign(false);
	}
	
	/**
	 * The argument proName goes to tskProName, and name goes to tskName. The notType collection is
	 * kept by reference as passed.
	 */
	public GruDepTasksVo(Integer id,String proName,String envName, String name, String tskDesc, Collection<String> notType, boolean reasign){
		setTskId(id);
		setTskProName(proName);
		setTskEnvName(envName);
		setTskName(name);
		setTskDesc(tskDesc);
		setTskNotType(notType);
		setTskReasign(reasign);
	}
	
	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public String getTskProName() {
		return tskProName;
	}

	public void setTskProName(String tskProName) {
		this.tskProName = tskProName;
	}

	public String getTskEnvName() {
		return tskEnvName;
	}

	public void setTskEnvName(String tskEnvName) {
		this.tskEnvName = tskEnvName;
	}

	public String getTskName() {
		return tskName;
	}

	public void setTskName(String tskName) {
		this.tskName = tskName;
	}

	public String getTskDesc() {
		return tskDesc;
	}

	public void setTskDesc(String tskDesc) {
		this.tskDesc = tskDesc;
	}

	public Collection<String> getTskNotType() {
		return tskNotType;
	}

	public void setTskNotType(Collection<String> tskNotType) {
		this.tskNotType = tskNotType;
	}

	public boolean isTskReasign() {
		return tskReasign;
	}

	public void setTskReasign(boolean tskReasign) {
		this.tskReasign = tskReasign;
	}

	
	@Override
	public String toString() {
		// Returns only the task name, so it is null when unset.
		return getTskName();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepTsk";
	}
}
