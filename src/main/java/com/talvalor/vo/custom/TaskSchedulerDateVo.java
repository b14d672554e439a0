/*
 * Holds one scheduled date of a task schedule together with task, process and environment
 * identifiers. It also carries a database connection and user data for code that processes the
 * entry. incNumbers keeps a running count that starts from null.
 */
package com.talvalor.vo.custom;

import com.talvalor.UserData;
import com.st.db.dataAccess.DBConnection;

import java.util.Date;

public class TaskSchedulerDateVo {
	private Integer tskSchId;
	private Date schedDate;
	private Integer startHour;

	 // custom fields
	private Integer numbers;

	 /**
	  * Held by reference only; this class neither opens nor closes the connection.
	  */
	 private DBConnection conn;
	 private Integer envId;
	 private String proName;
	 private UserData userData;

	private Integer tskId;
	private Integer proNumber;
	private String tskName;
	private String tskSchName;

	/**
	 * A null counter is first set to 0 and then incremented, so the first call leaves it at 1 and
	 * each later call adds one.
	 */
	public void incNumbers() {
		if (numbers == null) {
			numbers = new Integer(0);
		}
		numbers++;
	}

	public Integer getNumbers() {
		return numbers;
	}

	public void setNumbers(Integer numbers) {
		this.numbers = numbers;
	}

	public Date getSchedDate() {
		return schedDate;
	}

	public void setSchedDate(Date schedDate) {
		this.schedDate = schedDate;
	}

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getTskSchId() {
		return tskSchId;
	}

	public void setTskSchId(Integer tskSchId) {
		this.tskSchId = tskSchId;
	}

	public DBConnection getConn() {
		return conn;
	}

	public void setConn(DBConnection conn) {
		this.conn = conn;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public Integer getProNumber() {
		return proNumber;
	}

	public void setProNumber(Integer proNumber) {
		this.proNumber = proNumber;
	}

	public String getTskName() {
		return tskName;
	}

	public void setTskName(String tskName) {
		this.tskName = tskName;
	}

	public String getTskSchName() {
		return tskSchName;
	}

	public void setTskSchName(String tskSchName) {
		this.tskSchName = tskSchName;
	}
	
	
}
