/*
 * Describes a process for a dependency listing: id, project name, process name, version,
 * environment name, two string collections and a reassign flag. Both constructors route each value
 * through its setter; the empty one leaves every object field null and the flag false. toString
 * returns only the process name, and getLblDeps supplies the fixed key "sbtDepConPro".
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;
import java.util.Collection;

public class GruDepProcessVo extends BasicVo implements Serializable{
	
	private static final long serialVersionUID = -7530886617059649652L;
	
	private Integer proId;
	private String prjName;
	private String proName;
	private Integer proVersion; 
	private Collection<String> proNotType;
	private Collection<String> proTskName;
	/**
	 * A primitive, so it reads false when unset, whereas the Integer and collection fields read
	 * null.
	 */
	private boolean proReasign;
	private String envName;
	
	public GruDepProcessVo(){
		setProId(null);
		setPrjName(null);
		setProName(null);
		setProNotType(null);
		setProTskName(null);
		setProVersion(null);
		setProReasign(false);
		setEnvName(null);
	}
	
	/**
	 * The parameter order differs from the field order: version is fourth and envName is last.
	 * Both collections are kept by reference as passed.
	 */
	public GruDepProcessVo(Integer id, String prjName, String proName,Integer version, Collection<String> notType,Collection<String> tskName, boolean reasign,String envName){
		setProId(id);
		setPrjName(prjName);
		setProName(proName);
		setProVersion(version);
		setProNotType(notType);
		setProTskName(tskName);
		setProReasign(reasign);
		setEnvName(envName);
	}
	
	public String getProName() {
		return proName;
	}


	public void setProName(String proName) {
		this.proName = proName;
	}


	public Integer getProVersion() {
		return proVersion;
	}


	public void setProVersion(Integer proVersion) {
		this.proVersion = proVersion;
	}


	public Collection<String> getProNotType() {
		return proNotType;
	}


	public void setProNotType(Collection<String> proNotType) {
		this.proNotType = proNotType;
	}


	public Collection<String> getProTskName() {
		return proTskName;
	}


	public void setProTskName(Collection<String> proTskName) {
		this.proTskName = proTskName;
	}


	public boolean isProReasign() {
		return proReasign;
	}


	public void setProReasign(boolean proReasign) {
		this.proReasign = proReasign;
	}

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	@Override
	public String toString() {
		// Returns the process name unchanged, so it is null when no name was set.
		return getProName();
	}
	
	@Override
	public String getLblDeps() {
		// Label key for process entries, distinct from the keys used by the task, instance and
		// user objects.
		return "sbtDepConPro";
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}
	
	
}
