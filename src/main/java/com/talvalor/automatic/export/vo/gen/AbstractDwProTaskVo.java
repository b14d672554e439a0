/*
 * Holds one flat record of a process task and its process: ids, status values, task creation and
 * end dates with each date part in its own field, durations, priority, and generic custom string
 * and number columns. Every field has a plain getter and setter. Most fields from dwProTskId
 * through proPriority, plus regDate, also have a "Cmp" setter that writes only when the incoming
 * value differs, and then calls setEntitySyncType(3) inherited from BasicVo. equals hands off to
 * isSame, which compares a fixed subset of the fields one at a time with null-aware equality. No
 * field is derived from another, so setting a date never fills its year, month or other parts.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * Abstract, so only subclasses are created. Unless a subclass overrides equals or isSame, two
 * instances compare only by the fields declared here, whatever the subclass adds. Each field is a
 * boxed type or a reference, so it starts as null and its getter returns null until a setter runs.
 */
public abstract class AbstractDwProTaskVo extends BasicVo{
	/**
	 * First field checked by isSame; because the && chain short-circuits, a mismatch here ends the
	 * comparison before any other field is read.
	 */
	private Integer dwProTskId;
	private String codProTskKey;
	private Integer envId;
	private Integer proId;
	private Integer tskId;
	private Integer proInstId;
	private Integer proTskId;
	private String proStatusId;
	private String tskDurStatus;
	private String tskStatus;
	/**
	 * tskCreateDate and the part fields below it are stored separately. Setting the date leaves
	 * tskCreateYear, tskCreateDay and the rest untouched, so they can disagree with the date
	 * unless the caller sets each one.
	 */
	private Date tskCreateDate;
	private Integer tskCreateYear;
	private String tskCreateSem;
	private String tskCreateTrim;
	/**
	 * Has only a plain setter and is not compared by isSame, so changing it never calls
	 * setEntitySyncType and never makes two objects unequal.
	 */
	private Integer tskCreateMonthNum;
	private String tskCreateMonth;
	private String tskCreateWeekDay;
	private Integer tskCreateDay;
	private Integer tskCreateHour;
	private Integer tskCreateMin;
	private Integer tskCreateSec;
	/**
	 * tskEndDate and its part fields follow the same rule as the creation fields: nothing here
	 * keeps them in step.
	 */
	private Date tskEndDate;
	private Integer tskEndYear;
	private String tskEndSem;
	/**
	 * Like tskCreateMonthNum, this has no Cmp setter and isSame ignores it.
	 */
	private Integer tskEndMonthNum;
	private String tskEndTrim;
	private String tskEndMonth;
	private String tskEndWeekDay;
	private Integer tskEndDay;
	private Integer tskEndHour;
	private Integer tskEndMin;
	private Integer tskEndSec;
	private Integer tskActiveId;
	private String tskActive;
	private Integer tskMaxDuration;
	private Integer tskAlertDuration;
	private String tskStatusId;
	private String tskDurStatusId;
	private String tskAcqUser;
	private Integer poolId;
	/**
	 * The four Double durations are compared with Double.equals in both the Cmp setters and
	 * isSame. That method compares bit patterns, so 0.0 and -0.0 count as different, while NaN
	 * counts as equal to NaN.
	 */
	private Double proTskTime;
	private Double proTskSpendTime;
	private Double proTskEfectiveTime;
	private Double proTskInactiveTime;
	private Integer proPriorityId;
	private String proPriority;
	/**
	 * The proCreate fields have plain setters only and are absent from isSame. Writing them never
	 * marks a sync change, and objects that differ only here compare equal.
	 */
	private Date proCreateDate;
	private Integer proCreateYear;
	private String proCreateSem;
	private String proCreateTrim;
	private Integer proCreateMonthNum;
	private String proCreateMonth;
	private String proCreateWeekDay;
	private Integer proCreateDay;
	private Integer proCreateHour;
	private Integer proCreateMin;
	private Integer proCreateSec;
	/**
	 * The custom string and number columns are likewise plain fields with no Cmp setter, and
	 * isSame does not compare them.
	 */
	private String custStrCol1;
	private String custStrCol2;
	private String custStrCol3;
	private String custStrCol4;
	private String custStrCol5;
	private String custStrCol6;
	private String custStrCol7;
	private String custStrCol8;
	private String custStrCol9;
	private String custStrCol10;
	private Integer custNumCol1;
	private Integer custNumCol2;
	private Integer custNumCol3;
	private Integer custNumCol4;
	private Integer custNumCol5;
	/**
	 * regDate has a Cmp setter, so changing it does call setEntitySyncType(3). isSame does not
	 * compare it, so two objects that differ only in regDate still compare equal.
	 */
	private Date regDate;
	
	
	public Integer getDwProTskId(){
		return dwProTskId;
	}
	
	public void setDwProTskId(Integer dwProTskId){
		this.dwProTskId = dwProTskId;
	}
	
	/**
	 * Change-detecting setter; every "Cmp" setter in this class follows the same steps. If the
	 * current value is non-null, it is compared with Integer.equals, and on inequality the
	 * argument is stored and setEntitySyncType(3) is called. If the current value is null, only a
	 * non-null argument is stored and marked. Example: current 10, argument 10, nothing happens;
	 * argument 11, stores 11 and marks; current null, argument null, nothing happens.
	 */
	public void setDwProTskIdCmp(Integer dwProTskId){
		// Calling equals on the stored value keeps a null argument from throwing. 10.equals(null)
		// is false, so passing null over a stored value clears the field and counts as a change.
		if(this.dwProTskId != null){				
			if(!this.dwProTskId.equals(dwProTskId)){		
				this.dwProTskId = dwProTskId;		
				setEntitySyncType(3);
			}
		}else{			
			// With both sides null there is nothing to change, so the sync type is left as it was.
			if(dwProTskId != null){	
				this.dwProTskId = dwProTskId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getCodProTskKey(){
		return codProTskKey;
	}
	
	public void setCodProTskKey(String codProTskKey){
		this.codProTskKey = codProTskKey;
	}
	
	/**
	 * String variant: String.equals is exact and case-sensitive, so "abc" to "ABC" marks a change,
	 * and "" differs from null in both directions. When the values are equal, the field keeps its
	 * old String reference rather than the argument.
	 */
	public void setCodProTskKeyCmp(String codProTskKey){
		if(this.codProTskKey != null){				
			if(!this.codProTskKey.equals(codProTskKey)){		
				this.codProTskKey = codProTskKey;		
				setEntitySyncType(3);
			}
		}else{			
			if(codProTskKey != null){	
				this.codProTskKey = codProTskKey;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getEnvId(){
		return envId;
	}
	
	public void setEnvId(Integer envId){
		this.envId = envId;
	}
	
	/**
	 * Example: envId 5 and setEnvIdCmp(7) stores 7 and calls setEntitySyncType(3). A later
	 * setEnvIdCmp(5) marks again, because nothing in this class resets the sync type once it is
	 * set.
	 */
	public void setEnvIdCmp(Integer envId){
		if(this.envId != null){				
			if(!this.envId.equals(envId)){		
				this.envId = envId;		
				setEntitySyncType(3);
			}
		}else{			
			if(envId != null){	
				this.envId = envId;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getProId(){
		return proId;
	}
	
	public void setProId(Integer proId){
		this.proId = proId;
	}
	
	/**
	 * Boxed Integers are compared by value through equals, not by reference. Two separately boxed
	 * 1000 values count as the same, even though == on them may be false.
	 */
	public void setProIdCmp(Integer proId){
		if(this.proId != null){				
			if(!this.proId.equals(proId)){		
				this.proId = proId;		
				setEntitySyncType(3);
			}
		}else{			
			if(proId != null){	
				this.proId = proId;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskId(){
		return tskId;
	}
	
	public void setTskId(Integer tskId){
		this.tskId = tskId;
	}
	
	public void setTskIdCmp(Integer tskId){
		if(this.tskId != null){				
			if(!this.tskId.equals(tskId)){		
				this.tskId = tskId;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskId != null){	
				this.tskId = tskId;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getProInstId(){
		return proInstId;
	}
	
	public void setProInstId(Integer proInstId){
		this.proInstId = proInstId;
	}
	
	/**
	 * Example: proInstId null and setProInstIdCmp(3) takes the else branch, stores 3 and marks; a
	 * second call with 3 then finds equal values and does nothing.
	 */
	public void setProInstIdCmp(Integer proInstId){
		if(this.proInstId != null){				
			if(!this.proInstId.equals(proInstId)){		
				this.proInstId = proInstId;		
				setEntitySyncType(3);
			}
		}else{			
			if(proInstId != null){	
				this.proInstId = proInstId;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getProTskId(){
		return proTskId;
	}
	
	public void setProTskId(Integer proTskId){
		this.proTskId = proTskId;
	}
	
	public void setProTskIdCmp(Integer proTskId){
		if(this.proTskId != null){				
			if(!this.proTskId.equals(proTskId)){		
				this.proTskId = proTskId;		
				setEntitySyncType(3);
			}
		}else{			
			if(proTskId != null){	
				this.proTskId = proTskId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getProStatusId(){
		return proStatusId;
	}
	
	public void setProStatusId(String proStatusId){
		this.proStatusId = proStatusId;
	}
	
	/**
	 * String id compared exactly. A value with trailing spaces, such as "A ", differs from "A" and
	 * is marked as a change.
	 */
	public void setProStatusIdCmp(String proStatusId){
		if(this.proStatusId != null){				
			if(!this.proStatusId.equals(proStatusId)){		
				this.proStatusId = proStatusId;		
				setEntitySyncType(3);
			}
		}else{			
			if(proStatusId != null){	
				this.proStatusId = proStatusId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskDurStatus(){
		return tskDurStatus;
	}
	
	public void setTskDurStatus(String tskDurStatus){
		this.tskDurStatus = tskDurStatus;
	}
	
	public void setTskDurStatusCmp(String tskDurStatus){
		if(this.tskDurStatus != null){				
			if(!this.tskDurStatus.equals(tskDurStatus)){		
				this.tskDurStatus = tskDurStatus;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskDurStatus != null){	
				this.tskDurStatus = tskDurStatus;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskStatus(){
		return tskStatus;
	}
	
	public void setTskStatus(String tskStatus){
		this.tskStatus = tskStatus;
	}
	
	public void setTskStatusCmp(String tskStatus){
		if(this.tskStatus != null){				
			if(!this.tskStatus.equals(tskStatus)){		
				this.tskStatus = tskStatus;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskStatus != null){	
				this.tskStatus = tskStatus;
				setEntitySyncType(3);
			}
		}
	}
	
	public Date getTskCreateDate(){
		return tskCreateDate;
	}
	
	public void setTskCreateDate(Date tskCreateDate){
		this.tskCreateDate = tskCreateDate;
	}
	
	/**
	 * Date.equals compares millisecond times, so a different Date object for the same instant
	 * counts as no change and the stored reference stays the old one. On a change the argument
	 * object itself is stored, so later changes made through the caller's reference show up here.
	 */
	public void setTskCreateDateCmp(Date tskCreateDate){
		if(this.tskCreateDate != null){				
			if(!this.tskCreateDate.equals(tskCreateDate)){		
				this.tskCreateDate = tskCreateDate;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateDate != null){	
				this.tskCreateDate = tskCreateDate;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskCreateYear(){
		return tskCreateYear;
	}
	
	public void setTskCreateYear(Integer tskCreateYear){
		this.tskCreateYear = tskCreateYear;
	}
	
	/**
	 * Example: tskCreateYear 2020 and argument 2021 marks a change. This does not touch
	 * tskCreateDate, which keeps whatever was set before.
	 */
	public void setTskCreateYearCmp(Integer tskCreateYear){
		if(this.tskCreateYear != null){				
			if(!this.tskCreateYear.equals(tskCreateYear)){		
				this.tskCreateYear = tskCreateYear;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateYear != null){	
				this.tskCreateYear = tskCreateYear;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskCreateSem(){
		return tskCreateSem;
	}
	
	public void setTskCreateSem(String tskCreateSem){
		this.tskCreateSem = tskCreateSem;
	}
	
	public void setTskCreateSemCmp(String tskCreateSem){
		if(this.tskCreateSem != null){				
			if(!this.tskCreateSem.equals(tskCreateSem)){		
				this.tskCreateSem = tskCreateSem;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateSem != null){	
				this.tskCreateSem = tskCreateSem;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskCreateTrim(){
		return tskCreateTrim;
	}
	
	public void setTskCreateTrim(String tskCreateTrim){
		this.tskCreateTrim = tskCreateTrim;
	}
	
	public void setTskCreateTrimCmp(String tskCreateTrim){
		if(this.tskCreateTrim != null){				
			if(!this.tskCreateTrim.equals(tskCreateTrim)){		
				this.tskCreateTrim = tskCreateTrim;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateTrim != null){	
				this.tskCreateTrim = tskCreateTrim;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskCreateMonth(){
		return tskCreateMonth;
	}
	
	public void setTskCreateMonth(String tskCreateMonth){
		this.tskCreateMonth = tskCreateMonth;
	}
	
	public void setTskCreateMonthCmp(String tskCreateMonth){
		if(this.tskCreateMonth != null){				
			if(!this.tskCreateMonth.equals(tskCreateMonth)){		
				this.tskCreateMonth = tskCreateMonth;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateMonth != null){	
				this.tskCreateMonth = tskCreateMonth;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskCreateWeekDay(){
		return tskCreateWeekDay;
	}
	
	public void setTskCreateWeekDay(String tskCreateWeekDay){
		this.tskCreateWeekDay = tskCreateWeekDay;
	}
	
	public void setTskCreateWeekDayCmp(String tskCreateWeekDay){
		if(this.tskCreateWeekDay != null){				
			if(!this.tskCreateWeekDay.equals(tskCreateWeekDay)){		
				this.tskCreateWeekDay = tskCreateWeekDay;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateWeekDay != null){	
				this.tskCreateWeekDay = tskCreateWeekDay;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskCreateDay(){
		return tskCreateDay;
	}
	
	public void setTskCreateDay(Integer tskCreateDay){
		this.tskCreateDay = tskCreateDay;
	}
	
	public void setTskCreateDayCmp(Integer tskCreateDay){
		if(this.tskCreateDay != null){				
			if(!this.tskCreateDay.equals(tskCreateDay)){		
				this.tskCreateDay = tskCreateDay;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateDay != null){	
				this.tskCreateDay = tskCreateDay;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskCreateHour(){
		return tskCreateHour;
	}
	
	public void setTskCreateHour(Integer tskCreateHour){
		this.tskCreateHour = tskCreateHour;
	}
	
	public void setTskCreateHourCmp(Integer tskCreateHour){
		if(this.tskCreateHour != null){				
			if(!this.tskCreateHour.equals(tskCreateHour)){		
				this.tskCreateHour = tskCreateHour;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateHour != null){	
				this.tskCreateHour = tskCreateHour;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskCreateMin(){
		return tskCreateMin;
	}
	
	public void setTskCreateMin(Integer tskCreateMin){
		this.tskCreateMin = tskCreateMin;
	}
	
	public void setTskCreateMinCmp(Integer tskCreateMin){
		if(this.tskCreateMin != null){				
			if(!this.tskCreateMin.equals(tskCreateMin)){		
				this.tskCreateMin = tskCreateMin;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateMin != null){	
				this.tskCreateMin = tskCreateMin;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskCreateSec(){
		return tskCreateSec;
	}
	
	public void setTskCreateSec(Integer tskCreateSec){
		this.tskCreateSec = tskCreateSec;
	}
	
	public void setTskCreateSecCmp(Integer tskCreateSec){
		if(this.tskCreateSec != null){				
			if(!this.tskCreateSec.equals(tskCreateSec)){		
				this.tskCreateSec = tskCreateSec;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskCreateSec != null){	
				this.tskCreateSec = tskCreateSec;
				setEntitySyncType(3);
			}
		}
	}
	
	public Date getTskEndDate(){
		return tskEndDate;
	}
	
	public void setTskEndDate(Date tskEndDate){
		this.tskEndDate = tskEndDate;
	}
	
	/**
	 * Same Date handling as setTskCreateDateCmp: equal instants are no change; null over a set
	 * date clears it and marks.
	 */
	public void setTskEndDateCmp(Date tskEndDate){
		if(this.tskEndDate != null){				
			if(!this.tskEndDate.equals(tskEndDate)){		
				this.tskEndDate = tskEndDate;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndDate != null){	
				this.tskEndDate = tskEndDate;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskEndYear(){
		return tskEndYear;
	}
	
	public void setTskEndYear(Integer tskEndYear){
		this.tskEndYear = tskEndYear;
	}
	
	/**
	 * Changing the end year through this setter marks the record, but the end date itself is not
	 * compared or altered here.
	 */
	public void setTskEndYearCmp(Integer tskEndYear){
		if(this.tskEndYear != null){				
			if(!this.tskEndYear.equals(tskEndYear)){		
				this.tskEndYear = tskEndYear;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndYear != null){	
				this.tskEndYear = tskEndYear;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskEndSem(){
		return tskEndSem;
	}
	
	public void setTskEndSem(String tskEndSem){
		this.tskEndSem = tskEndSem;
	}
	
	public void setTskEndSemCmp(String tskEndSem){
		if(this.tskEndSem != null){				
			if(!this.tskEndSem.equals(tskEndSem)){		
				this.tskEndSem = tskEndSem;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndSem != null){	
				this.tskEndSem = tskEndSem;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskEndTrim(){
		return tskEndTrim;
	}
	
	public void setTskEndTrim(String tskEndTrim){
		this.tskEndTrim = tskEndTrim;
	}
	
	public void setTskEndTrimCmp(String tskEndTrim){
		if(this.tskEndTrim != null){				
			if(!this.tskEndTrim.equals(tskEndTrim)){		
				this.tskEndTrim = tskEndTrim;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndTrim != null){	
				this.tskEndTrim = tskEndTrim;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskEndMonth(){
		return tskEndMonth;
	}
	
	public void setTskEndMonth(String tskEndMonth){
		this.tskEndMonth = tskEndMonth;
	}
	
	public void setTskEndMonthCmp(String tskEndMonth){
		if(this.tskEndMonth != null){				
			if(!this.tskEndMonth.equals(tskEndMonth)){		
				this.tskEndMonth = tskEndMonth;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndMonth != null){	
				this.tskEndMonth = tskEndMonth;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskEndWeekDay(){
		return tskEndWeekDay;
	}
	
	public void setTskEndWeekDay(String tskEndWeekDay){
		this.tskEndWeekDay = tskEndWeekDay;
	}
	
	public void setTskEndWeekDayCmp(String tskEndWeekDay){
		if(this.tskEndWeekDay != null){				
			if(!this.tskEndWeekDay.equals(tskEndWeekDay)){		
				this.tskEndWeekDay = tskEndWeekDay;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndWeekDay != null){	
				this.tskEndWeekDay = tskEndWeekDay;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskEndDay(){
		return tskEndDay;
	}
	
	public void setTskEndDay(Integer tskEndDay){
		this.tskEndDay = tskEndDay;
	}
	
	public void setTskEndDayCmp(Integer tskEndDay){
		if(this.tskEndDay != null){				
			if(!this.tskEndDay.equals(tskEndDay)){		
				this.tskEndDay = tskEndDay;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndDay != null){	
				this.tskEndDay = tskEndDay;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskEndHour(){
		return tskEndHour;
	}
	
	public void setTskEndHour(Integer tskEndHour){
		this.tskEndHour = tskEndHour;
	}
	
	public void setTskEndHourCmp(Integer tskEndHour){
		if(this.tskEndHour != null){				
			if(!this.tskEndHour.equals(tskEndHour)){		
				this.tskEndHour = tskEndHour;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndHour != null){	
				this.tskEndHour = tskEndHour;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskEndMin(){
		return tskEndMin;
	}
	
	public void setTskEndMin(Integer tskEndMin){
		this.tskEndMin = tskEndMin;
	}
	
	public void setTskEndMinCmp(Integer tskEndMin){
		if(this.tskEndMin != null){				
			if(!this.tskEndMin.equals(tskEndMin)){		
				this.tskEndMin = tskEndMin;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndMin != null){	
				this.tskEndMin = tskEndMin;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskEndSec(){
		return tskEndSec;
	}
	
	public void setTskEndSec(Integer tskEndSec){
		this.tskEndSec = tskEndSec;
	}
	
	public void setTskEndSecCmp(Integer tskEndSec){
		if(this.tskEndSec != null){				
			if(!this.tskEndSec.equals(tskEndSec)){		
				this.tskEndSec = tskEndSec;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskEndSec != null){	
				this.tskEndSec = tskEndSec;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskActiveId(){
		return tskActiveId;
	}
	
	public void setTskActiveId(Integer tskActiveId){
		this.tskActiveId = tskActiveId;
	}
	
	/**
	 * Integer id next to the String tskActive; each has its own Cmp setter and is compared
	 * separately, so nothing keeps the two in agreement.
	 */
	public void setTskActiveIdCmp(Integer tskActiveId){
		if(this.tskActiveId != null){				
			if(!this.tskActiveId.equals(tskActiveId)){		
				this.tskActiveId = tskActiveId;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskActiveId != null){	
				this.tskActiveId = tskActiveId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskActive(){
		return tskActive;
	}
	
	public void setTskActive(String tskActive){
		this.tskActive = tskActive;
	}
	
	public void setTskActiveCmp(String tskActive){
		if(this.tskActive != null){				
			if(!this.tskActive.equals(tskActive)){		
				this.tskActive = tskActive;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskActive != null){	
				this.tskActive = tskActive;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskMaxDuration(){
		return tskMaxDuration;
	}
	
	public void setTskMaxDuration(Integer tskMaxDuration){
		this.tskMaxDuration = tskMaxDuration;
	}
	
	/**
	 * Example: tskMaxDuration 60 and setTskMaxDurationCmp(60) does nothing;
	 * setTskMaxDurationCmp(null) clears it and marks.
	 */
	public void setTskMaxDurationCmp(Integer tskMaxDuration){
		if(this.tskMaxDuration != null){				
			if(!this.tskMaxDuration.equals(tskMaxDuration)){		
				this.tskMaxDuration = tskMaxDuration;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskMaxDuration != null){	
				this.tskMaxDuration = tskMaxDuration;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getTskAlertDuration(){
		return tskAlertDuration;
	}
	
	public void setTskAlertDuration(Integer tskAlertDuration){
		this.tskAlertDuration = tskAlertDuration;
	}
	
	public void setTskAlertDurationCmp(Integer tskAlertDuration){
		if(this.tskAlertDuration != null){				
			if(!this.tskAlertDuration.equals(tskAlertDuration)){		
				this.tskAlertDuration = tskAlertDuration;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskAlertDuration != null){	
				this.tskAlertDuration = tskAlertDuration;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskStatusId(){
		return tskStatusId;
	}
	
	public void setTskStatusId(String tskStatusId){
		this.tskStatusId = tskStatusId;
	}
	
	public void setTskStatusIdCmp(String tskStatusId){
		if(this.tskStatusId != null){				
			if(!this.tskStatusId.equals(tskStatusId)){		
				this.tskStatusId = tskStatusId;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskStatusId != null){	
				this.tskStatusId = tskStatusId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskDurStatusId(){
		return tskDurStatusId;
	}
	
	public void setTskDurStatusId(String tskDurStatusId){
		this.tskDurStatusId = tskDurStatusId;
	}
	
	public void setTskDurStatusIdCmp(String tskDurStatusId){
		if(this.tskDurStatusId != null){				
			if(!this.tskDurStatusId.equals(tskDurStatusId)){		
				this.tskDurStatusId = tskDurStatusId;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskDurStatusId != null){	
				this.tskDurStatusId = tskDurStatusId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getTskAcqUser(){
		return tskAcqUser;
	}
	
	public void setTskAcqUser(String tskAcqUser){
		this.tskAcqUser = tskAcqUser;
	}
	
	/**
	 * tskAcqUser is compared with String.equals; clearing it with null while it holds a name
	 * counts as a change and marks the record.
	 */
	public void setTskAcqUserCmp(String tskAcqUser){
		if(this.tskAcqUser != null){				
			if(!this.tskAcqUser.equals(tskAcqUser)){		
				this.tskAcqUser = tskAcqUser;		
				setEntitySyncType(3);
			}
		}else{			
			if(tskAcqUser != null){	
				this.tskAcqUser = tskAcqUser;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getPoolId(){
		return poolId;
	}
	
	public void setPoolId(Integer poolId){
		this.poolId = poolId;
	}
	
	public void setPoolIdCmp(Integer poolId){
		if(this.poolId != null){				
			if(!this.poolId.equals(poolId)){		
				this.poolId = poolId;		
				setEntitySyncType(3);
			}
		}else{			
			if(poolId != null){	
				this.poolId = poolId;
				setEntitySyncType(3);
			}
		}
	}
	
	public Double getProTskTime(){
		return proTskTime;
	}
	
	public void setProTskTime(Double proTskTime){
		this.proTskTime = proTskTime;
	}
	
	/**
	 * Double.equals decides change here. Example: stored 1.5 and argument 1.5 does nothing; stored
	 * 0.0 and argument -0.0 marks a change; stored NaN and argument NaN does nothing.
	 */
	public void setProTskTimeCmp(Double proTskTime){
		if(this.proTskTime != null){				
			if(!this.proTskTime.equals(proTskTime)){		
				this.proTskTime = proTskTime;		
				setEntitySyncType(3);
			}
		}else{			
			if(proTskTime != null){	
				this.proTskTime = proTskTime;
				setEntitySyncType(3);
			}
		}
	}
	
	public Double getProTskSpendTime(){
		return proTskSpendTime;
	}
	
	public void setProTskSpendTime(Double proTskSpendTime){
		this.proTskSpendTime = proTskSpendTime;
	}
	
	public void setProTskSpendTimeCmp(Double proTskSpendTime){
		if(this.proTskSpendTime != null){				
			if(!this.proTskSpendTime.equals(proTskSpendTime)){		
				this.proTskSpendTime = proTskSpendTime;		
				setEntitySyncType(3);
			}
		}else{			
			if(proTskSpendTime != null){	
				this.proTskSpendTime = proTskSpendTime;
				setEntitySyncType(3);
			}
		}
	}
	
	public Double getProTskEfectiveTime(){
		return proTskEfectiveTime;
	}
	
	public void setProTskEfectiveTime(Double proTskEfectiveTime){
		this.proTskEfectiveTime = proTskEfectiveTime;
	}
	
	public void setProTskEfectiveTimeCmp(Double proTskEfectiveTime){
		if(this.proTskEfectiveTime != null){				
			if(!this.proTskEfectiveTime.equals(proTskEfectiveTime)){		
				this.proTskEfectiveTime = proTskEfectiveTime;		
				setEntitySyncType(3);
			}
		}else{			
			if(proTskEfectiveTime != null){	
				this.proTskEfectiveTime = proTskEfectiveTime;
				setEntitySyncType(3);
			}
		}
	}
	
	public Double getProTskInactiveTime(){
		return proTskInactiveTime;
	}
	
	public void setProTskInactiveTime(Double proTskInactiveTime){
		this.proTskInactiveTime = proTskInactiveTime;
	}
	
	/**
	 * Same Double rules as setProTskTimeCmp. A value that differs only by rounding, such as
	 * 0.30000000000000004 against 0.3, counts as a change.
	 */
	public void setProTskInactiveTimeCmp(Double proTskInactiveTime){
		if(this.proTskInactiveTime != null){				
			if(!this.proTskInactiveTime.equals(proTskInactiveTime)){		
				this.proTskInactiveTime = proTskInactiveTime;		
				setEntitySyncType(3);
			}
		}else{			
			if(proTskInactiveTime != null){	
				this.proTskInactiveTime = proTskInactiveTime;
				setEntitySyncType(3);
			}
		}
	}
	
	public Integer getProPriorityId(){
		return proPriorityId;
	}
	
	public void setProPriorityId(Integer proPriorityId){
		this.proPriorityId = proPriorityId;
	}
	
	public void setProPriorityIdCmp(Integer proPriorityId){
		if(this.proPriorityId != null){				
			if(!this.proPriorityId.equals(proPriorityId)){		
				this.proPriorityId = proPriorityId;		
				setEntitySyncType(3);
			}
		}else{			
			if(proPriorityId != null){	
				this.proPriorityId = proPriorityId;
				setEntitySyncType(3);
			}
		}
	}
	
	public String getProPriority(){
		return proPriority;
	}
	
	public void setProPriority(String proPriority){
		this.proPriority = proPriority;
	}
	
	/**
	 * Compared independently of proPriorityId, so the text and the id can be updated in separate
	 * calls, and each call that changes a value marks on its own.
	 */
	public void setProPriorityCmp(String proPriority){
		if(this.proPriority != null){				
			if(!this.proPriority.equals(proPriority)){		
				this.proPriority = proPriority;		
				setEntitySyncType(3);
			}
		}else{			
			if(proPriority != null){	
				this.proPriority = proPriority;
				setEntitySyncType(3);
			}
		}
	}
	
	public Date getRegDate(){
		return regDate;
	}
	
	public void setRegDate(Date regDate){
		this.regDate = regDate;
	}
	
	/**
	 * The only Cmp setter whose field isSame skips. A change here is recorded through
	 * setEntitySyncType(3) but cannot be seen through equals.
	 */
	public void setRegDateCmp(Date regDate){
		if(this.regDate != null){				
			if(!this.regDate.equals(regDate)){		
				this.regDate = regDate;		
				setEntitySyncType(3);
			}
		}else{			
			if(regDate != null){	
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		}
	}
	
	/**
	 * instanceof is false for null and for any object outside this class hierarchy, so those
	 * return false without calling isSame.
	 */
	@Override
	public boolean equals(Object compara){
		if(compara instanceof AbstractDwProTaskVo){			
			AbstractDwProTaskVo vo = (AbstractDwProTaskVo)compara;
			return isSame(vo);
		}
		
		return false;
	}	
	
	/**
	 * Field-by-field comparison over the ids, statuses, task creation and end fields, durations
	 * and priority. For each field, == covers both-null and same-reference cases, and otherwise
	 * equals runs on this object's value when it is non-null. If this side is null and the other
	 * is not, the clause is false.
	 */
	@Override
	public boolean isSame(Object compara){			
		if(compara instanceof AbstractDwProTaskVo){			
			AbstractDwProTaskVo vo = (AbstractDwProTaskVo)compara;
				
			// Example: both envId null, then null == null passes; envId 5 against boxed 5 held in
			// a different object, == may fail but 5.equals(5) passes; this null against other 5
			// fails both tests, so the whole check returns false.
			if((this.getDwProTskId() == vo.getDwProTskId() || (this.getDwProTskId() != null && this.getDwProTskId().equals(vo.getDwProTskId())))
				&&
				(this.getCodProTskKey() == vo.getCodProTskKey() || (this.getCodProTskKey() != null && this.getCodProTskKey().equals(vo.getCodProTskKey())))
				&&
				(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))
				&&
				(this.getProId() == vo.getProId() || (this.getProId() != null && this.getProId().equals(vo.getProId())))
				&&
				(this.getTskId() == vo.getTskId() || (this.getTskId() != null && this.getTskId().equals(vo.getTskId())))
				&&
				(this.getProInstId() == vo.getProInstId() || (this.getProInstId() != null && this.getProInstId().equals(vo.getProInstId())))
				&&
				(this.getProTskId() == vo.getProTskId() || (this.getProTskId() != null && this.getProTskId().equals(vo.getProTskId())))
				&&
				(this.getProStatusId() == vo.getProStatusId() || (this.getProStatusId() != null && this.getProStatusId().equals(vo.getProStatusId())))
				&&
				(this.getTskDurStatus() == vo.getTskDurStatus() || (this.getTskDurStatus() != null && this.getTskDurStatus().equals(vo.getTskDurStatus())))
				&&
				(this.getTskStatus() == vo.getTskStatus() || (this.getTskStatus() != null && this.getTskStatus().equals(vo.getTskStatus())))
				&&
				(this.getTskCreateDate() == vo.getTskCreateDate() || (this.getTskCreateDate() != null && this.getTskCreateDate().equals(vo.getTskCreateDate())))
				&&
				(this.getTskCreateYear() == vo.getTskCreateYear() || (this.getTskCreateYear() != null && this.getTskCreateYear().equals(vo.getTskCreateYear())))
				&&
				(this.getTskCreateSem() == vo.getTskCreateSem() || (this.getTskCreateSem() != null && this.getTskCreateSem().equals(vo.getTskCreateSem())))
				&&
				(this.getTskCreateTrim() == vo.getTskCreateTrim() || (this.getTskCreateTrim() != null && this.getTskCreateTrim().equals(vo.getTskCreateTrim())))
				&&
				(this.getTskCreateMonth() == vo.getTskCreateMonth() || (this.getTskCreateMonth() != null && this.getTskCreateMonth().equals(vo.getTskCreateMonth())))
				&&
				(this.getTskCreateWeekDay() == vo.getTskCreateWeekDay() || (this.getTskCreateWeekDay() != null && this.getTskCreateWeekDay().equals(vo.getTskCreateWeekDay())))
				&&
				(this.getTskCreateDay() == vo.getTskCreateDay() || (this.getTskCreateDay() != null && this.getTskCreateDay().equals(vo.getTskCreateDay())))
				&&
				(this.getTskCreateHour() == vo.getTskCreateHour() || (this.getTskCreateHour() != null && this.getTskCreateHour().equals(vo.getTskCreateHour())))
				&&
				(this.getTskCreateMin() == vo.getTskCreateMin() || (this.getTskCreateMin() != null && this.getTskCreateMin().equals(vo.getTskCreateMin())))
				&&
				(this.getTskCreateSec() == vo.getTskCreateSec() || (this.getTskCreateSec() != null && this.getTskCreateSec().equals(vo.getTskCreateSec())))
				&&
				(this.getTskEndDate() == vo.getTskEndDate() || (this.getTskEndDate() != null && this.getTskEndDate().equals(vo.getTskEndDate())))
				&&
				(this.getTskEndYear() == vo.getTskEndYear() || (this.getTskEndYear() != null && this.getTskEndYear().equals(vo.getTskEndYear())))
				&&
				(this.getTskEndSem() == vo.getTskEndSem() || (this.getTskEndSem() != null && this.getTskEndSem().equals(vo.getTskEndSem())))
				&&
				(this.getTskEndTrim() == vo.getTskEndTrim() || (this.getTskEndTrim() != null && this.getTskEndTrim().equals(vo.getTskEndTrim())))
				&&
				(this.getTskEndMonth() == vo.getTskEndMonth() || (this.getTskEndMonth() != null && this.getTskEndMonth().equals(vo.getTskEndMonth())))
				&&
				(this.getTskEndWeekDay() == vo.getTskEndWeekDay() || (this.getTskEndWeekDay() != null && this.getTskEndWeekDay().equals(vo.getTskEndWeekDay())))
				&&
				(this.getTskEndDay() == vo.getTskEndDay() || (this.getTskEndDay() != null && this.getTskEndDay().equals(vo.getTskEndDay())))
				&&
				(this.getTskEndHour() == vo.getTskEndHour() || (this.getTskEndHour() != null && this.getTskEndHour().equals(vo.getTskEndHour())))
				&&
				(this.getTskEndMin() == vo.getTskEndMin() || (this.getTskEndMin() != null && this.getTskEndMin().equals(vo.getTskEndMin())))
				&&
				(this.getTskEndSec() == vo.getTskEndSec() || (this.getTskEndSec() != null && this.getTskEndSec().equals(vo.getTskEndSec())))
				&&
				(this.getTskActiveId() == vo.getTskActiveId() || (this.getTskActiveId() != null && this.getTskActiveId().equals(vo.getTskActiveId())))
				&&
				(this.getTskActive() == vo.getTskActive() || (this.getTskActive() != null && this.getTskActive().equals(vo.getTskActive())))
				&&
				(this.getTskMaxDuration() == vo.getTskMaxDuration() || (this.getTskMaxDuration() != null && this.getTskMaxDuration().equals(vo.getTskMaxDuration())))
				&&
				(this.getTskAlertDuration() == vo.getTskAlertDuration() || (this.getTskAlertDuration() != null && this.getTskAlertDuration().equals(vo.getTskAlertDuration())))
				&&
				(this.getTskStatusId() == vo.getTskStatusId() || (this.getTskStatusId() != null && this.getTskStatusId().equals(vo.getTskStatusId())))
				&&
				(this.getTskDurStatusId() == vo.getTskDurStatusId() || (this.getTskDurStatusId() != null && this.getTskDurStatusId().equals(vo.getTskDurStatusId())))
				&&
				(this.getTskAcqUser() == vo.getTskAcqUser() || (this.getTskAcqUser() != null && this.getTskAcqUser().equals(vo.getTskAcqUser())))
				&&
				(this.getPoolId() == vo.getPoolId() || (this.getPoolId() != null && this.getPoolId().equals(vo.getPoolId())))
				&&
				(this.getProTskTime() == vo.getProTskTime() || (this.getProTskTime() != null && this.getProTskTime().equals(vo.getProTskTime())))
				&&
				(this.getProTskSpendTime() == vo.getProTskSpendTime() || (this.getProTskSpendTime() != null && this.getProTskSpendTime().equals(vo.getProTskSpendTime())))
				&&
				(this.getProTskEfectiveTime() == vo.getProTskEfectiveTime() || (this.getProTskEfectiveTime() != null && this.getProTskEfectiveTime().equals(vo.getProTskEfectiveTime())))
				&&
				(this.getProTskInactiveTime() == vo.getProTskInactiveTime() || (this.getProTskInactiveTime() != null && this.getProTskInactiveTime().equals(vo.getProTskInactiveTime())))
				&&
				(this.getProPriorityId() == vo.getProPriorityId() || (this.getProPriorityId() != null && this.getProPriorityId().equals(vo.getProPriorityId())))
				&&
				(this.getProPriority() == vo.getProPriority() || (this.getProPriority() != null && this.getProPriority().equals(vo.getProPriority())))
				)			
				return true;		
		}		
			
		// Reached when the argument is not an instance of this class or when any compared field
		// differs.
		return false;
    
	}

	/**
	 * Plain accessor with no change tracking; callers that depend on setEntitySyncType must note
	 * changes to this field themselves.
	 */
	public Integer getTskCreateMonthNum() {
		return tskCreateMonthNum;
	}

	public void setTskCreateMonthNum(Integer tskCreateMonthNum) {
		this.tskCreateMonthNum = tskCreateMonthNum;
	}

	/**
	 * Plain accessor for the end month number, independent of tskEndDate and tskEndMonth.
	 */
	public Integer getTskEndMonthNum() {
		return tskEndMonthNum;
	}

	public void setTskEndMonthNum(Integer tskEndMonthNum) {
		this.tskEndMonthNum = tskEndMonthNum;
	}

	/**
	 * proCreateDate has no Cmp setter, so changing it never calls setEntitySyncType, and isSame
	 * ignores it.
	 */
	public Date getProCreateDate() {
		return proCreateDate;
	}

	public void setProCreateDate(Date proCreateDate) {
		this.proCreateDate = proCreateDate;
	}

	public Integer getProCreateDay() {
		return proCreateDay;
	}

	public void setProCreateDay(Integer proCreateDay) {
		this.proCreateDay = proCreateDay;
	}

	public Integer getProCreateHour() {
		return proCreateHour;
	}

	public void setProCreateHour(Integer proCreateHour) {
		this.proCreateHour = proCreateHour;
	}

	public Integer getProCreateMin() {
		return proCreateMin;
	}

	public void setProCreateMin(Integer proCreateMin) {
		this.proCreateMin = proCreateMin;
	}

	public String getProCreateMonth() {
		return proCreateMonth;
	}

	public void setProCreateMonth(String proCreateMonth) {
		this.proCreateMonth = proCreateMonth;
	}

	/**
	 * Stored separately from proCreateMonth and proCreateDate; nothing checks that the three
	 * agree.
	 */
	public Integer getProCreateMonthNum() {
		return proCreateMonthNum;
	}

	public void setProCreateMonthNum(Integer proCreateMonthNum) {
		this.proCreateMonthNum = proCreateMonthNum;
	}

	public Integer getProCreateSec() {
		return proCreateSec;
	}

	public void setProCreateSec(Integer proCreateSec) {
		this.proCreateSec = proCreateSec;
	}

	public String getProCreateSem() {
		return proCreateSem;
	}

	public void setProCreateSem(String proCreateSem) {
		this.proCreateSem = proCreateSem;
	}

	public String getProCreateTrim() {
		return proCreateTrim;
	}

	public void setProCreateTrim(String proCreateTrim) {
		this.proCreateTrim = proCreateTrim;
	}

	public String getProCreateWeekDay() {
		return proCreateWeekDay;
	}

	public void setProCreateWeekDay(String proCreateWeekDay) {
		this.proCreateWeekDay = proCreateWeekDay;
	}

	public Integer getProCreateYear() {
		return proCreateYear;
	}

	public void setProCreateYear(Integer proCreateYear) {
		this.proCreateYear = proCreateYear;
	}

	/**
	 * Custom numeric columns are plain Integer slots: they are not compared by isSame and have no
	 * change tracking.
	 */
	public Integer getCustNumCol1() {
		return custNumCol1;
	}

	public void setCustNumCol1(Integer custNumCol1) {
		this.custNumCol1 = custNumCol1;
	}

	public Integer getCustNumCol2() {
		return custNumCol2;
	}

	public void setCustNumCol2(Integer custNumCol2) {
		this.custNumCol2 = custNumCol2;
	}

	public Integer getCustNumCol3() {
		return custNumCol3;
	}

	public void setCustNumCol3(Integer custNumCol3) {
		this.custNumCol3 = custNumCol3;
	}

	public Integer getCustNumCol4() {
		return custNumCol4;
	}

	public void setCustNumCol4(Integer custNumCol4) {
		this.custNumCol4 = custNumCol4;
	}

	public Integer getCustNumCol5() {
		return custNumCol5;
	}

	public void setCustNumCol5(Integer custNumCol5) {
		this.custNumCol5 = custNumCol5;
	}

	public String getCustStrCol1() {
		return custStrCol1;
	}

	public void setCustStrCol1(String custStrCol1) {
		this.custStrCol1 = custStrCol1;
	}

	/**
	 * Placed between custStrCol1 and custStrCol2 here, but it behaves like the other custom string
	 * columns: a plain field with no comparison.
	 */
	public String getCustStrCol10() {
		return custStrCol10;
	}

	public void setCustStrCol10(String custStrCol10) {
		this.custStrCol10 = custStrCol10;
	}

	public String getCustStrCol2() {
		return custStrCol2;
	}

	public void setCustStrCol2(String custStrCol2) {
		this.custStrCol2 = custStrCol2;
	}

	public String getCustStrCol3() {
		return custStrCol3;
	}

	public void setCustStrCol3(String custStrCol3) {
		this.custStrCol3 = custStrCol3;
	}

	public String getCustStrCol4() {
		return custStrCol4;
	}

	public void setCustStrCol4(String custStrCol4) {
		this.custStrCol4 = custStrCol4;
	}

	public String getCustStrCol5() {
		return custStrCol5;
	}

	public void setCustStrCol5(String custStrCol5) {
		this.custStrCol5 = custStrCol5;
	}

	public String getCustStrCol6() {
		return custStrCol6;
	}

	public void setCustStrCol6(String custStrCol6) {
		this.custStrCol6 = custStrCol6;
	}

	public String getCustStrCol7() {
		return custStrCol7;
	}

	public void setCustStrCol7(String custStrCol7) {
		this.custStrCol7 = custStrCol7;
	}

	public String getCustStrCol8() {
		return custStrCol8;
	}

	public void setCustStrCol8(String custStrCol8) {
		this.custStrCol8 = custStrCol8;
	}

	public String getCustStrCol9() {
		return custStrCol9;
	}

	/**
	 * Last custom string accessor; like the others it assigns directly, so null or any string is
	 * accepted without checks.
	 */
	public void setCustStrCol9(String custStrCol9) {
		this.custStrCol9 = custStrCol9;
	}
}
