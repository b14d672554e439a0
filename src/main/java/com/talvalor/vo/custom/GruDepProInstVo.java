/*
 * Carries one process instance for a dependency listing: its project, environment and process
 * names, a name in three parts (prefix, number, suffix), the task it relates to and a collection
 * of roles. Both constructors pass every value through the setters, so any setter override also
 * runs during construction. getIdentification builds the instance identifier by handing the three
 * name parts to a static helper in ProInstanceVo. toString shows the number with the process and
 * task names, and getLblDeps returns the label key for this kind of entry.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;
import java.util.Collection;

public class GruDepProInstVo extends BasicVo implements Serializable{

	private static final long serialVersionUID = -7304345349718295572L;
	
	
	private Integer proInstId;
	private String proInstPrjName;
	private String proInstEnvName;
	private String proInstProName;
	private String proInstNamePre;
	private Integer proInstNameNum;
	private String proInstNamePos;
	private Integer tskId;
	private String tskName;
	private Collection<RoleVo> proInstRoles;
	
	/**
	 * Explicitly nulls the fields it lists; tskId and tskName are not set here but also start as
	 * null by Java default.
	 */
	public GruDepProInstVo(){
		setProInstId(null);
		setProInstPrjName(null);
		setProInstEnvName(null);
		setProInstProName(null);
		setProInstNamePre(null);
		setProInstNameNum(null);
		setProInstNamePos(null);
		setProInstRoles(null);
	}

	/**
	 * Arguments are stored in order, one per field; the roles collection is kept by reference as
	 * passed, not copied.
	 */
	public GruDepProInstVo(Integer id, String prjName,String envName, String proName, String proNamePre,Integer proNameNum, String proNamePos,Integer tskId, String tskName,Collection<RoleVo> roles){
		setProInstId(id);
		setProInstPrjName(prjName);
		setProInstEnvName(envName);
		setProInstProName(proName);
		setProInstNamePre(proNamePre);
		setProInstNameNum(proNameNum);
		setProInstNamePos(proNamePos);
		setTskId(tskId);
		setTskName(tskName);
		setProInstRoles(roles);
	}
	
	
	/**
	 * The format comes from ProInstanceVo.getEntityIdentification; any of the three parts may be
	 * null here, so that helper decides how a missing part is rendered.
	 */
	public String getIdentification(){
		return ProInstanceVo.getEntityIdentification(getProInstNamePre(), getProInstNameNum(), getProInstNamePos());
	}
	
	public String getProInstPrjName() {
		return proInstPrjName;
	}

	public void setProInstPrjName(String proInstPrjName) {
		this.proInstPrjName = proInstPrjName;
	}
	public String getProInstEnvName() {
		return proInstEnvName;
	}

	public void setProInstEnvName(String proInstEnvName) {
		this.proInstEnvName = proInstEnvName;
	}

	public String getProInstProName() {
		return proInstProName;
	}

	public void setProInstProName(String proInstProName) {
		this.proInstProName = proInstProName;
	}

	public String getProInstNamePre() {
		return proInstNamePre;
	}

	public void setProInstNamePre(String proInstNamePre) {
		this.proInstNamePre = proInstNamePre;
	}

	public Integer getProInstNameNum() {
		return proInstNameNum;
	}

	public void setProInstNameNum(Integer proInstNameNum) {
		this.proInstNameNum = proInstNameNum;
	}

	public String getProInstNamePos() {
		return proInstNamePos;
	}

	public void setProInstNamePos(String proInstNamePos) {
		this.proInstNamePos = proInstNamePos;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public Integer getTskId() {
		return tskId;
	}

	public void setTskName(String tskName) {
		this.tskName = tskName;
	}

	public String getTskName() {
		return tskName;
	}

	public Collection<RoleVo> getProInstRoles() {
		return proInstRoles;
	}

	public void setProInstRoles(Collection<RoleVo> proInstRoles) {
		this.proInstRoles = proInstRoles;
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	@Override
	public String toString() {
		// For example, number 7, process "Billing" and task "Review" give "7 (Billing - Review)";
		// a null part prints as "null" through string concatenation.
		return getProInstNameNum()+" ("+getProInstProName()+" - "+getTskName()+")";
	}
	

	/**
	 * Fixed label key for instance entries; each GruDep value object here returns a different key
	 * from this override.
	 */
	@Override
	public String getLblDeps() {
		return "sbtDepInsPro";
	}
	
	
}
