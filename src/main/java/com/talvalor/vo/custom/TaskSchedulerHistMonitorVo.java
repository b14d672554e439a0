/*
 * Holds one row of schedule history for display. It stores the schedule date as ready-made text
 * and the registration time as a Date, alongside the operation, hour range, user and an integer
 * count.
 */
package com.talvalor.vo.custom;

import java.util.Date;

public class TaskSchedulerHistMonitorVo {
	private String schDate;
	private String op;
	private String rangoHor;
	private String user;
	private Integer disp;
	private Date regDate;

	public String getSchDate() {
		return schDate;
	}
	
	public void setSchDate(String schDate) {
		this.schDate = schDate;
	}
	
	public String getOp() {
		return op;
	}
	
	public void setOp(String op) {
		this.op = op;
	}
	
	public String getRangoHor() {
		return rangoHor;
	}
	
	public void setRangoHor(String rangoHor) {
		this.rangoHor = rangoHor;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public Integer getDisp() {
		return disp;
	}
	
	public void setDisp(Integer disp) {
		this.disp = disp;
	}
	
	public Date getRegDate() {
		return regDate;
	}
	
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	
}
