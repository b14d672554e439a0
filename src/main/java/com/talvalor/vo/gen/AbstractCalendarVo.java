/*
 * Holds calendar header data on top of BasicVo: id, name, description, and registration user,
 * status and date. Plain setters only assign, while Cmp setters also call setEntitySyncType(3)
 * when the stored value changes. equals identifies a calendar by calendarId alone, and isSame
 * additionally requires the same name and description.
 */
package com.talvalor.vo.gen;

public abstract class AbstractCalendarVo extends BasicVo {
	/**
	 * The single key equals uses; two calendars both holding a null id compare as equal.
	 */
	private java.lang.Integer calendarId;
	private java.lang.String calendarName;
	private java.lang.String calendarDesc;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;


	public java.lang.Integer getCalendarId(){
		return calendarId;
	}
	public void setCalendarId(java.lang.Integer _calendarId){
		calendarId = _calendarId;
	}
	public void setCalendarIdCmp(java.lang.Integer _calendarId){
		if (this.calendarId != null) {
			if (!this.calendarId.equals(_calendarId)) {
				this.calendarId = _calendarId;
				this.setEntitySyncType(3);
			}
		} else {
			if (_calendarId != null) {
				this.calendarId = _calendarId;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCalendarName(){
		return calendarName;
	}
	public void setCalendarName(java.lang.String _calendarName){
		calendarName = _calendarName;
	}
	/**
	 * String.equals is case-sensitive, so changing "Main" to "main" replaces the name and flags
	 * sync type 3, while passing the same text in another String object changes nothing.
	 */
	public void setCalendarNameCmp(java.lang.String _calendarName){
		if (this.calendarName != null) {
			if (!this.calendarName.equals(_calendarName)) {
				this.calendarName = _calendarName;
				this.setEntitySyncType(3);
			}
		} else {
			if (_calendarName != null) {
				this.calendarName = _calendarName;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getCalendarDesc(){
		return calendarDesc;
	}
	public void setCalendarDesc(java.lang.String _calendarDesc){
		calendarDesc = _calendarDesc;
	}
	public void setCalendarDescCmp(java.lang.String _calendarDesc){
		if (this.calendarDesc != null) {
			if (!this.calendarDesc.equals(_calendarDesc)) {
				this.calendarDesc = _calendarDesc;
				this.setEntitySyncType(3);
			}
		} else {
			if (_calendarDesc != null) {
				this.calendarDesc = _calendarDesc;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getRegUser(){
		return regUser;
	}
	public void setRegUser(java.lang.String _regUser){
		regUser = _regUser;
	}
	public void setRegUserCmp(java.lang.String _regUser){
		if (this.regUser != null) {
			if (!this.regUser.equals(_regUser)) {
				this.regUser = _regUser;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regUser != null) {
				this.regUser = _regUser;
				this.setEntitySyncType(3);
			}
		}
	}

	@Override
	public java.lang.Integer getRegStatus(){
		return regStatus;
	}
	public void setRegStatus(java.lang.Integer _regStatus){
		regStatus = _regStatus;
	}
	/**
	 * Behaves like the other Cmp setters; a status change flags sync type 3 yet never influences
	 * equals or isSame.
	 */
	public void setRegStatusCmp(java.lang.Integer _regStatus){
		if (this.regStatus != null) {
			if (!this.regStatus.equals(_regStatus)) {
				this.regStatus = _regStatus;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regStatus != null) {
				this.regStatus = _regStatus;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate(){
		return regDate;
	}
	public void setRegDate(java.util.Date _regDate){
		regDate = _regDate;
	}
	/**
	 * Only a different millisecond instant, or a switch between null and a date, counts as a
	 * change here.
	 */
	public void setRegDateCmp(java.util.Date _regDate){
		if (this.regDate != null) {
			if (!this.regDate.equals(_regDate)) {
				this.regDate = _regDate;
				this.setEntitySyncType(3);
			}
		} else {
			if (_regDate != null) {
				this.regDate = _regDate;
				this.setEntitySyncType(3);
			}
		}
	}


	/**
	 * Only calendarId decides; a null or non-AbstractCalendarVo argument fails the instanceof test
	 * and returns false, while different subclasses with equal ids match.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof AbstractCalendarVo){
			AbstractCalendarVo vo = (AbstractCalendarVo)o;
			if ((this.getCalendarId() == vo.getCalendarId()) || 
					(
						(this.getCalendarId() != null) && 
						(this.getCalendarId() != null && this.getCalendarId().equals(vo.getCalendarId())) 
					)
				){} else {
					return false;
				}
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Compares calendarId, calendarName and calendarDesc with null-safe equality, returning false
	 * at the first difference; registration fields are not compared, and since calendarId is
	 * checked with the same rule, isSame true implies equals true.
	 */
	@Override
	public boolean isSame(Object o) {

		if(o instanceof AbstractCalendarVo){
			AbstractCalendarVo vo = (AbstractCalendarVo)o;
			if ((this.getCalendarId() == vo.getCalendarId()) || 
					(
						(this.getCalendarId() != null) && 
						(this.getCalendarId() != null && this.getCalendarId().equals(vo.getCalendarId())) 
					)
				){} else {
					return false;
				}if ((this.getCalendarName() == vo.getCalendarName()) || 
					(
						(this.getCalendarName() != null) && 
						(this.getCalendarName() != null && this.getCalendarName().equals(vo.getCalendarName())) 
					)
				){} else {
					return false;
				}if ((this.getCalendarDesc() == vo.getCalendarDesc()) || 
					(
						(this.getCalendarDesc() != null) && 
						(this.getCalendarDesc() != null && this.getCalendarDesc().equals(vo.getCalendarDesc())) 
					)
				){} else {
					return false;
				}
			return true;
		} else {
			return false;
		}
		
	}
}
