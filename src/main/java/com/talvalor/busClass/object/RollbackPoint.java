/*
 * Plain data holder with twelve fields, each exposed through one getter and one setter and no
 * other logic. Fields start null, since only the default constructor exists, and setters accept
 * any value, null included.
 */
package com.talvalor.busClass.object;

import java.util.Date;

public class RollbackPoint {

	private Integer proEleInstId;
	private String proEleInstStatus;
	/**
	 * Setters store the caller's Date object itself, so changing that Date afterwards also changes
	 * what this object returns.
	 */
	private Date proEleInstDateReady;
	private Date proEleInstDateEnd;
	private String proEleInstUserAcquired;
	private Integer proEleId;
	private String tskName;
	private String proName;
	private String poolName;
	private Integer proInstId;
	private String tskTitle;
	private String usrCompleted;
		
	/**
	 * Getters and setters follow in pairs, in an order unrelated to the field declarations; for
	 * example poolName comes first here but ninth above.
	 */
	public String getPoolName() {
		return poolName;
	}
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	public Integer getProEleId() {
		return proEleId;
	}
	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}
	public Date getProEleInstDateEnd() {
		return proEleInstDateEnd;
	}
	/**
	 * The end date is not compared with the ready date; either may be set on its own.
	 */
	public void setProEleInstDateEnd(Date proEleInstDateEnd) {
		this.proEleInstDateEnd = proEleInstDateEnd;
	}
	public Date getProEleInstDateReady() {
		return proEleInstDateReady;
	}
	public void setProEleInstDateReady(Date proEleInstDateReady) {
		this.proEleInstDateReady = proEleInstDateReady;
	}
	public Integer getProEleInstId() {
		return proEleInstId;
	}
	public void setProEleInstId(Integer proEleInstId) {
		this.proEleInstId = proEleInstId;
	}
	public String getProEleInstStatus() {
		return proEleInstStatus;
	}
	public void setProEleInstStatus(String proEleInstStatus) {
		this.proEleInstStatus = proEleInstStatus;
	}
	public String getProEleInstUserAcquired() {
		return proEleInstUserAcquired;
	}
	public void setProEleInstUserAcquired(String proEleInstUserAcquired) {
		this.proEleInstUserAcquired = proEleInstUserAcquired;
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
	public String getTskTitle() {
		return tskTitle;
	}
	public void setTskTitle(String tskTitle) {
		this.tskTitle = tskTitle;
	}
	public String getUsrCompleted() {
		return usrCompleted;
	}
	public void setUsrCompleted(String usrCompleted) {
		this.usrCompleted = usrCompleted;
	}
	public Integer getProInstId() {
		return proInstId;
	}
	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}
}
