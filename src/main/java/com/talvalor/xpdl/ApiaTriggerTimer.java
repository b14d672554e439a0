package com.talvalor.xpdl;

/**
 * A timer event attached to a task: fired at a date, every cycle (milliseconds), or at the date
 * held by an attribute.
 */
public class ApiaTriggerTimer extends ApiaIntermediateEvent {

	private String attId;
	private String attName;
	private String attType;
	private String timeUnit;
	private Long cycle;
	private String startDate;

	public void setAttId(String attId) {
		this.attId = attId;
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

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public Long getCycle() {
		return cycle;
	}

	public void setCycle(Long cycle) {
		this.cycle = cycle;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
