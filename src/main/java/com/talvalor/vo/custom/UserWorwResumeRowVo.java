/*
 * Carries one summary row: project, task and group names, project and task titles, a count, a
 * priority and a count of high-priority items. Each field is read and written through plain
 * accessors with no checks or derived values, and the class adds only these fields to BasicVo.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

public class UserWorwResumeRowVo extends BasicVo {
	
	/**
	 * A fixed serial version keeps serialized instances compatible when the class changes in
	 * compatible ways.
	 */
	private static final long serialVersionUID = -2536062241264138736L;

	private String proName;
	private String tskName;
	private String proTitle;
	private String tskTitle;
	private String grpName;
	/**
	 * These are boxed Integers, so each may be null when unset, and unboxing a null one to int
	 * throws a NullPointerException.
	 */
	private Integer count;
	private Integer priority;
	private Integer countHighPriority;
	
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public String getGrpName() {
		return grpName;
	}
	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getTskName() {
		return tskName;
	}
	public void setTskName(String tskName) {
		this.tskName = tskName;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public Integer getCountHighPriority() {
		return countHighPriority;
	}
	public void setCountHighPriority(Integer countHighPriority) {
		this.countHighPriority = countHighPriority;
	}
	public String getProTitle() {
		return proTitle;
	}
	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}
	public String getTskTitle() {
		return tskTitle;
	}
	public void setTskTitle(String tskTitle) {
		this.tskTitle = tskTitle;
	}
}
