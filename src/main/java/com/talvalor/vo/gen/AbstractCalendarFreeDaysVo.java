/*
 * Holds one free-day entry of a calendar: a calendarId and a day kept as a String, plus
 * registration user, status and date. Each field has a plain setter that always assigns and a Cmp
 * setter that assigns and calls setEntitySyncType(3) only when the value changes. equals and
 * isSame both compare just calendarId and day, so they give the same answer for any pair of
 * objects.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCalendarFreeDaysVo extends BasicVo {

	private Integer calendarId;
	private String day;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getCalendarId(){
		return calendarId;
	}
	
	public void setCalendarId(Integer value){
		this.calendarId = value;
	}

	/**
	 * With calendarId 3, passing 3 does nothing, while passing 8 or null assigns and marks type 3.
	 * Starting from null, only a non-null value assigns and marks.
	 */
	public void setCalendarIdCmp(Integer value){
		if (calendarId != null) {
			if (!calendarId.equals(value)) {
				calendarId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			calendarId = value;
			setEntitySyncType(3);
		}
	}

	public String getDay(){
		return day;
	}
	
	public void setDay(String value){
		this.day = value;
	}

	/**
	 * day is compared as text, so the same date written in two different formats counts as a
	 * change.
	 */
	public void setDayCmp(String value){
		if (day!= null) {
			if (!day.equals(value)) {
				day = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			day = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser(){
		return regUser;
	}
	
	public void setRegUser(String value){
		this.regUser = value;
	}

	public void setRegUserCmp(String value){
		if (regUser!= null) {
			if (!regUser.equals(value)) {
				regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regUser = value;
			setEntitySyncType(3);
		}
	}

	@Override
	public Integer getRegStatus(){
		return regStatus;
	}
	
	public void setRegStatus(Integer value){
		this.regStatus = value;
	}

	public void setRegStatusCmp(Integer value){
		if (regStatus != null) {
			if (!regStatus.equals(value)) {
				regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regStatus = value;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate(){
		return regDate;
	}
	
	public void setRegDate(Date value){
		this.regDate = value;
	}

	public void setRegDateCmp(Date value){
		if (regDate!= null) {
			if (!regDate.equals(value)) {
				regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regDate = value;
			setEntitySyncType(3);
		}
	}


	/************************************************************
	 * JAVA SPECIFIC CODE BLOCK
	 ***********************************************************/

	/**
	 * Java equals()
	 * Generates an equals object on uniqueid.
	 */
	@Override
	public boolean equals(Object obj) {

		// Two entries match when both calendarId and day match. Each field matches by same
		// reference, which covers two nulls, or by equals on a non-null value. Registration fields
		// are ignored.
		if (obj instanceof AbstractCalendarFreeDaysVo) {
			AbstractCalendarFreeDaysVo that = (AbstractCalendarFreeDaysVo)obj;
			if (!(this.getCalendarId() == that.getCalendarId() || (this.getCalendarId()!= null && this.getCalendarId().equals(that.getCalendarId())))) {
				return false;
			}
			if (!(this.getDay()== that.getDay() || (this.getDay()!= null && this.getDay().equals(that.getDay())))) {
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Java isSame()
	 * Check the fields other than the registration data to determine the object equal.
	 */
	@Override
	public boolean isSame(Object obj) {

		// There are no content fields beyond the key, so this repeats the checks of equals.
		if (obj instanceof AbstractCalendarFreeDaysVo) {
			AbstractCalendarFreeDaysVo that = (AbstractCalendarFreeDaysVo)obj;
			if (!(this.getCalendarId() == that.getCalendarId() || (this.getCalendarId()!= null && this.getCalendarId().equals(that.getCalendarId())))) {
				return false;
			}
			if (!(this.getDay()== that.getDay() || (this.getDay()!= null && this.getDay().equals(that.getDay())))) {
				return false;
			}
			return true;
		}
		return false;
	}

}
