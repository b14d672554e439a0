/*
 * Holds one row of calendar working-day data on top of BasicVo: calendar id, day, start and end
 * time, hours, and registration user, status and date. Each field has a plain setter that only
 * assigns and a Cmp setter that assigns and calls setEntitySyncType(3) only when the value really
 * changes, so values can be loaded without being flagged and edits can be flagged. equals treats
 * calendarId plus day as the identity, while isSame also compares the time and hour fields, so
 * callers can tell a matching key from matching content.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so only subclasses are instantiated; BasicVo supplies setEntitySyncType and declares
 * the getRegStatus overridden below.
 */
public abstract class AbstractCalendarLaboralDaysVo extends BasicVo {
	/**
	 * With day, the only field equals reads; either may be null, and two nulls compare as equal.
	 */
	private java.lang.Integer calendarId;
	private java.lang.Integer day;
	private java.lang.Integer timeIni;
	private java.lang.Integer timeFin;
	private java.lang.Double cantHours;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;


	public java.lang.Integer getCalendarId(){
		return calendarId;
	}
	/**
	 * Assigns without touching the sync type, so even a different value set here is not flagged as
	 * a change.
	 */
	public void setCalendarId(java.lang.Integer _calendarId){
		calendarId = _calendarId;
	}
	/**
	 * Flags sync type 3 only on a real change, using the held value's equals: holding 4 and
	 * passing 4 does nothing; holding 4 and passing null clears the field and flags; holding null
	 * and passing null does nothing; holding null and passing 4 sets and flags.
	 */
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

	public java.lang.Integer getDay(){
		return day;
	}
	public void setDay(java.lang.Integer _day){
		day = _day;
	}
	public void setDayCmp(java.lang.Integer _day){
		if (this.day != null) {
			if (!this.day.equals(_day)) {
				this.day = _day;
				this.setEntitySyncType(3);
			}
		} else {
			if (_day != null) {
				this.day = _day;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getTimeIni(){
		return timeIni;
	}
	public void setTimeIni(java.lang.Integer _timeIni){
		timeIni = _timeIni;
	}
	public void setTimeIniCmp(java.lang.Integer _timeIni){
		if (this.timeIni != null) {
			if (!this.timeIni.equals(_timeIni)) {
				this.timeIni = _timeIni;
				this.setEntitySyncType(3);
			}
		} else {
			if (_timeIni != null) {
				this.timeIni = _timeIni;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getTimeFin(){
		return timeFin;
	}
	public void setTimeFin(java.lang.Integer _timeFin){
		timeFin = _timeFin;
	}
	public void setTimeFinCmp(java.lang.Integer _timeFin){
		if (this.timeFin != null) {
			if (!this.timeFin.equals(_timeFin)) {
				this.timeFin = _timeFin;
				this.setEntitySyncType(3);
			}
		} else {
			if (_timeFin != null) {
				this.timeFin = _timeFin;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.lang.Double getCantHours(){
		return cantHours;
	}
	public void setCantHours(java.lang.Double _cantHours){
		cantHours = _cantHours;
	}
	/**
	 * Double.equals compares bit patterns, so replacing 0.0 with -0.0 counts as a change and
	 * flags, while NaN replacing NaN does not.
	 */
	public void setCantHoursCmp(java.lang.Double _cantHours){
		if (this.cantHours != null) {
			if (!this.cantHours.equals(_cantHours)) {
				this.cantHours = _cantHours;
				this.setEntitySyncType(3);
			}
		} else {
			if (_cantHours != null) {
				this.cantHours = _cantHours;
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
	 * Date.equals compares millisecond instants, so a new Date object for the same instant leaves
	 * the field and sync type as they are.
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
	 * Identity by calendarId and day only; times, hours and registration fields never affect the
	 * result. The instanceof check accepts any subclass, so two different concrete subclasses with
	 * the same key compare equal, and a null argument returns false.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof AbstractCalendarLaboralDaysVo){
			AbstractCalendarLaboralDaysVo vo = (AbstractCalendarLaboralDaysVo)o;
			// The == test covers both-null and same-object; otherwise the non-null left side
			// decides through equals, so 1000 boxed in two distinct Integer objects still matches,
			// while null against 7 fails either way.
			if ((this.getCalendarId() == vo.getCalendarId()) || 
					(
						(this.getCalendarId() != null) && 
						(this.getCalendarId() != null && this.getCalendarId().equals(vo.getCalendarId())) 
					)
				){} else {
					return false;
				}if ((this.getDay() == vo.getDay()) || 
					(
						(this.getDay() != null) && 
						(this.getDay() != null && this.getDay().equals(vo.getDay())) 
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
	 * Compares calendarId, day, timeIni, timeFin and cantHours with the same null rule as equals,
	 * stopping at the first difference; registration fields are skipped, so rows differing only in
	 * those still count as the same.
	 */
	@Override
	public boolean isSame(Object o) {

		if(o instanceof AbstractCalendarLaboralDaysVo){
			AbstractCalendarLaboralDaysVo vo = (AbstractCalendarLaboralDaysVo)o;
			if ((this.getCalendarId() == vo.getCalendarId()) || 
					(
						(this.getCalendarId() != null) && 
						(this.getCalendarId() != null && this.getCalendarId().equals(vo.getCalendarId())) 
					)
				){} else {
					return false;
				}if ((this.getDay() == vo.getDay()) || 
					(
						(this.getDay() != null) && 
						(this.getDay() != null && this.getDay().equals(vo.getDay())) 
					)
				){} else {
					return false;
				}if ((this.getTimeIni() == vo.getTimeIni()) || 
					(
						(this.getTimeIni() != null) && 
						(this.getTimeIni() != null && this.getTimeIni().equals(vo.getTimeIni())) 
					)
				){} else {
					return false;
				}if ((this.getTimeFin() == vo.getTimeFin()) || 
					(
						(this.getTimeFin() != null) && 
						(this.getTimeFin() != null && this.getTimeFin().equals(vo.getTimeFin())) 
					)
				){} else {
					return false;
				}if ((this.getCantHours() == vo.getCantHours()) || 
					(
						(this.getCantHours() != null) && 
						(this.getCantHours() != null && this.getCantHours().equals(vo.getCantHours())) 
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
