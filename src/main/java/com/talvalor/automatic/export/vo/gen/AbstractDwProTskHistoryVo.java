/*
 * Holds one history record as nullable boxed fields, each with a getter, a plain setter and a
 * change-detecting Cmp setter. The plain setters only assign. The Cmp setters compare the new
 * value with the stored one and, on a real difference, assign it and call the inherited
 * setEntitySyncType with 3. A caller that fills the object and then applies new values through the
 * Cmp setters leaves it marked only if some value differed. The equals method rests on
 * dwProTskHisId alone, while isSame compares every field except regDate.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * Base para a utilização da entidade na aplicação.
 * Os setters terminados em Cmp só alteram o valor quando ele muda e,
 * nesse caso, marcam a entidade com o tipo de sincronização 3.
 */
public abstract class AbstractDwProTskHistoryVo extends BasicVo {
	
	/**
	 * This key field is the only value equals looks at, so two objects with the same dwProTskHisId
	 * are equal whatever their other fields hold.
	 */
	private Integer dwProTskHisId;
	private Integer envId;
	private Integer proInstId;
	private Integer proTskId;
	private String proStatusId;
	private String tskActId;
	private String actUser;
	/**
	 * Holds the full timestamp of the action; the actYear through actSec fields below are stored
	 * separately, and nothing in this class keeps them consistent with it.
	 */
	private Date actDate;
	private Integer actYear;
	private String actSem;
	private String actTrim;
	private String actMonth;
	private String actWeekDay;
	private Integer actDay;
	private Integer actHour;
	private Integer actMin;
	private Integer actSec;
	/**
	 * Both time fields are Double, so their Cmp setters compare with Double.equals: 0.0 and -0.0
	 * count as different, and NaN counts as equal to NaN.
	 */
	private Double proTskSpendTime;
	private Double proTskEfectiveTime;
	private Integer tskActiveId;
	private String tskActive;
	private Integer tskHisLast;
	private Integer proPriorityId;
	private String proPriority;
	/**
	 * regDate has the same getter and setters as the rest but takes no part in isSame.
	 */
	private Date regDate;
	
	/**
	 * Construtor Padrão
	 */
	public AbstractDwProTskHistoryVo() {
		// Delegates to BasicVo; every field here starts as null, which the Cmp setters treat as
		// having no value yet.
		super();
	}
	
	public Integer getDwProTskHisId() {
		return(this.dwProTskHisId);
	}

	/**
	 * Plain assignment with no comparison and no call to setEntitySyncType, so values written
	 * here, for example when first filling the object, leave the sync type untouched.
	 */
	public void setDwProTskHisId(Integer dwProTskHisId) {
		this.dwProTskHisId = dwProTskHisId;
	}

	/**
	 * The same pattern repeats for every field below. Stored 5 and new 5 leaves everything as is.
	 * Stored 5 and new 6 assigns 6 and marks. Stored 5 and new null assigns null and marks,
	 * because equals(null) is false. Stored null and new 5 assigns and marks. When both are null,
	 * nothing happens.
	 */
	public void setDwProTskHisIdCmp(Integer dwProTskHisId) {
		// The stored value is tested for null first because calling equals on a null field would
		// throw NullPointerException.
		if(this.dwProTskHisId != null) {
			if(!this.dwProTskHisId.equals(dwProTskHisId)) {
				this.dwProTskHisId = dwProTskHisId;
				setEntitySyncType(3);
			}
		} else {
			// The stored value is null in this branch, so only a non-null argument counts as a
			// change; clearing a field that is already empty does not mark the entity.
			if(dwProTskHisId != null) {
				this.dwProTskHisId = dwProTskHisId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getEnvId() {
		return(this.envId);
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Only calls that change the value reach setEntitySyncType; repeating the same value
	 * afterwards leaves both the field and the sync type alone.
	 */
	public void setEnvIdCmp(Integer envId) {
		if(this.envId != null) {
			if(!this.envId.equals(envId)) {
				this.envId = envId;
				setEntitySyncType(3);
			}
		} else {
			if(envId != null) {
				this.envId = envId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getProInstId() {
		return(this.proInstId);
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public void setProInstIdCmp(Integer proInstId) {
		if(this.proInstId != null) {
			if(!this.proInstId.equals(proInstId)) {
				this.proInstId = proInstId;
				setEntitySyncType(3);
			}
		} else {
			if(proInstId != null) {
				this.proInstId = proInstId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getProTskId() {
		return(this.proTskId);
	}

	public void setProTskId(Integer proTskId) {
		this.proTskId = proTskId;
	}

	public void setProTskIdCmp(Integer proTskId) {
		if(this.proTskId != null) {
			if(!this.proTskId.equals(proTskId)) {
				this.proTskId = proTskId;
				setEntitySyncType(3);
			}
		} else {
			if(proTskId != null) {
				this.proTskId = proTskId;
				setEntitySyncType(3);
			}
		}
	}

	public String getProStatusId() {
		return(this.proStatusId);
	}

	public void setProStatusId(String proStatusId) {
		this.proStatusId = proStatusId;
	}

	/**
	 * Strings compare by content with String.equals, so "A" against "a" or "A " counts as a
	 * change, while a different String object with the same characters does not.
	 */
	public void setProStatusIdCmp(String proStatusId) {
		if(this.proStatusId != null) {
			if(!this.proStatusId.equals(proStatusId)) {
				this.proStatusId = proStatusId;
				setEntitySyncType(3);
			}
		} else {
			if(proStatusId != null) {
				this.proStatusId = proStatusId;
				setEntitySyncType(3);
			}
		}
	}

	public String getTskActId() {
		return(this.tskActId);
	}

	public void setTskActId(String tskActId) {
		this.tskActId = tskActId;
	}

	public void setTskActIdCmp(String tskActId) {
		if(this.tskActId != null) {
			if(!this.tskActId.equals(tskActId)) {
				this.tskActId = tskActId;
				setEntitySyncType(3);
			}
		} else {
			if(tskActId != null) {
				this.tskActId = tskActId;
				setEntitySyncType(3);
			}
		}
	}

	public String getActUser() {
		return(this.actUser);
	}

	public void setActUser(String actUser) {
		this.actUser = actUser;
	}

	public void setActUserCmp(String actUser) {
		if(this.actUser != null) {
			if(!this.actUser.equals(actUser)) {
				this.actUser = actUser;
				setEntitySyncType(3);
			}
		} else {
			if(actUser != null) {
				this.actUser = actUser;
				setEntitySyncType(3);
			}
		}
	}

	public Date getActDate() {
		return(this.actDate);
	}

	public void setActDate(Date actDate) {
		this.actDate = actDate;
	}

	/**
	 * Date.equals compares the millisecond time value, so another Date object for the same instant
	 * is not a change, while a difference of one millisecond is.
	 */
	public void setActDateCmp(Date actDate) {
		if(this.actDate != null) {
			if(!this.actDate.equals(actDate)) {
				this.actDate = actDate;
				setEntitySyncType(3);
			}
		} else {
			if(actDate != null) {
				this.actDate = actDate;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getActYear() {
		return(this.actYear);
	}

	public void setActYear(Integer actYear) {
		this.actYear = actYear;
	}

	/**
	 * Integer.equals compares by value, so a different Integer object holding the same number does
	 * not mark the entity.
	 */
	public void setActYearCmp(Integer actYear) {
		if(this.actYear != null) {
			if(!this.actYear.equals(actYear)) {
				this.actYear = actYear;
				setEntitySyncType(3);
			}
		} else {
			if(actYear != null) {
				this.actYear = actYear;
				setEntitySyncType(3);
			}
		}
	}

	public String getActSem() {
		return(this.actSem);
	}

	public void setActSem(String actSem) {
		this.actSem = actSem;
	}

	public void setActSemCmp(String actSem) {
		if(this.actSem != null) {
			if(!this.actSem.equals(actSem)) {
				this.actSem = actSem;
				setEntitySyncType(3);
			}
		} else {
			if(actSem != null) {
				this.actSem = actSem;
				setEntitySyncType(3);
			}
		}
	}

	public String getActTrim() {
		return(this.actTrim);
	}

	public void setActTrim(String actTrim) {
		this.actTrim = actTrim;
	}

	public void setActTrimCmp(String actTrim) {
		if(this.actTrim != null) {
			if(!this.actTrim.equals(actTrim)) {
				this.actTrim = actTrim;
				setEntitySyncType(3);
			}
		} else {
			if(actTrim != null) {
				this.actTrim = actTrim;
				setEntitySyncType(3);
			}
		}
	}

	public String getActMonth() {
		return(this.actMonth);
	}

	public void setActMonth(String actMonth) {
		this.actMonth = actMonth;
	}

	public void setActMonthCmp(String actMonth) {
		if(this.actMonth != null) {
			if(!this.actMonth.equals(actMonth)) {
				this.actMonth = actMonth;
				setEntitySyncType(3);
			}
		} else {
			if(actMonth != null) {
				this.actMonth = actMonth;
				setEntitySyncType(3);
			}
		}
	}

	public String getActWeekDay() {
		return(this.actWeekDay);
	}

	public void setActWeekDay(String actWeekDay) {
		this.actWeekDay = actWeekDay;
	}

	public void setActWeekDayCmp(String actWeekDay) {
		if(this.actWeekDay != null) {
			if(!this.actWeekDay.equals(actWeekDay)) {
				this.actWeekDay = actWeekDay;
				setEntitySyncType(3);
			}
		} else {
			if(actWeekDay != null) {
				this.actWeekDay = actWeekDay;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getActDay() {
		return(this.actDay);
	}

	public void setActDay(Integer actDay) {
		this.actDay = actDay;
	}

	public void setActDayCmp(Integer actDay) {
		if(this.actDay != null) {
			if(!this.actDay.equals(actDay)) {
				this.actDay = actDay;
				setEntitySyncType(3);
			}
		} else {
			if(actDay != null) {
				this.actDay = actDay;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getActHour() {
		return(this.actHour);
	}

	public void setActHour(Integer actHour) {
		this.actHour = actHour;
	}

	public void setActHourCmp(Integer actHour) {
		if(this.actHour != null) {
			if(!this.actHour.equals(actHour)) {
				this.actHour = actHour;
				setEntitySyncType(3);
			}
		} else {
			if(actHour != null) {
				this.actHour = actHour;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getActMin() {
		return(this.actMin);
	}

	public void setActMin(Integer actMin) {
		this.actMin = actMin;
	}

	public void setActMinCmp(Integer actMin) {
		if(this.actMin != null) {
			if(!this.actMin.equals(actMin)) {
				this.actMin = actMin;
				setEntitySyncType(3);
			}
		} else {
			if(actMin != null) {
				this.actMin = actMin;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getActSec() {
		return(this.actSec);
	}

	public void setActSec(Integer actSec) {
		this.actSec = actSec;
	}

	public void setActSecCmp(Integer actSec) {
		if(this.actSec != null) {
			if(!this.actSec.equals(actSec)) {
				this.actSec = actSec;
				setEntitySyncType(3);
			}
		} else {
			if(actSec != null) {
				this.actSec = actSec;
				setEntitySyncType(3);
			}
		}
	}

	public Double getProTskSpendTime() {
		return(this.proTskSpendTime);
	}

	public void setProTskSpendTime(Double proTskSpendTime) {
		this.proTskSpendTime = proTskSpendTime;
	}

	/**
	 * Passing a value equal under Double.equals, such as 2.5 against a stored 2.5, leaves the
	 * field and sync type as they were.
	 */
	public void setProTskSpendTimeCmp(Double proTskSpendTime) {
		if(this.proTskSpendTime != null) {
			if(!this.proTskSpendTime.equals(proTskSpendTime)) {
				this.proTskSpendTime = proTskSpendTime;
				setEntitySyncType(3);
			}
		} else {
			if(proTskSpendTime != null) {
				this.proTskSpendTime = proTskSpendTime;
				setEntitySyncType(3);
			}
		}
	}

	public Double getProTskEfectiveTime() {
		return(this.proTskEfectiveTime);
	}

	public void setProTskEfectiveTime(Double proTskEfectiveTime) {
		this.proTskEfectiveTime = proTskEfectiveTime;
	}

	public void setProTskEfectiveTimeCmp(Double proTskEfectiveTime) {
		if(this.proTskEfectiveTime != null) {
			if(!this.proTskEfectiveTime.equals(proTskEfectiveTime)) {
				this.proTskEfectiveTime = proTskEfectiveTime;
				setEntitySyncType(3);
			}
		} else {
			if(proTskEfectiveTime != null) {
				this.proTskEfectiveTime = proTskEfectiveTime;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskActiveId() {
		return(this.tskActiveId);
	}

	public void setTskActiveId(Integer tskActiveId) {
		this.tskActiveId = tskActiveId;
	}

	public void setTskActiveIdCmp(Integer tskActiveId) {
		if(this.tskActiveId != null) {
			if(!this.tskActiveId.equals(tskActiveId)) {
				this.tskActiveId = tskActiveId;
				setEntitySyncType(3);
			}
		} else {
			if(tskActiveId != null) {
				this.tskActiveId = tskActiveId;
				setEntitySyncType(3);
			}
		}
	}

	public String getTskActive() {
		return(this.tskActive);
	}

	public void setTskActive(String tskActive) {
		this.tskActive = tskActive;
	}

	public void setTskActiveCmp(String tskActive) {
		if(this.tskActive != null) {
			if(!this.tskActive.equals(tskActive)) {
				this.tskActive = tskActive;
				setEntitySyncType(3);
			}
		} else {
			if(tskActive != null) {
				this.tskActive = tskActive;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskHisLast() {
		return(this.tskHisLast);
	}

	public void setTskHisLast(Integer tskHisLast) {
		this.tskHisLast = tskHisLast;
	}

	/**
	 * Any Integer is accepted here, negatives included; the setter only compares and assigns.
	 */
	public void setTskHisLastCmp(Integer tskHisLast) {
		if(this.tskHisLast != null) {
			if(!this.tskHisLast.equals(tskHisLast)) {
				this.tskHisLast = tskHisLast;
				setEntitySyncType(3);
			}
		} else {
			if(tskHisLast != null) {
				this.tskHisLast = tskHisLast;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getProPriorityId() {
		return(this.proPriorityId);
	}

	public void setProPriorityId(Integer proPriorityId) {
		this.proPriorityId = proPriorityId;
	}

	public void setProPriorityIdCmp(Integer proPriorityId) {
		if(this.proPriorityId != null) {
			if(!this.proPriorityId.equals(proPriorityId)) {
				this.proPriorityId = proPriorityId;
				setEntitySyncType(3);
			}
		} else {
			if(proPriorityId != null) {
				this.proPriorityId = proPriorityId;
				setEntitySyncType(3);
			}
		}
	}

	public String getProPriority() {
		return(this.proPriority);
	}

	public void setProPriority(String proPriority) {
		this.proPriority = proPriority;
	}

	public void setProPriorityCmp(String proPriority) {
		if(this.proPriority != null) {
			if(!this.proPriority.equals(proPriority)) {
				this.proPriority = proPriority;
				setEntitySyncType(3);
			}
		} else {
			if(proPriority != null) {
				this.proPriority = proPriority;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return(this.regDate);
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * A change made here still marks the entity even though isSame ignores regDate, so an object
	 * can be marked while isSame against its earlier copy returns true.
	 */
	public void setRegDateCmp(Date regDate) {
		if(this.regDate != null) {
			if(!this.regDate.equals(regDate)) {
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		} else {
			if(regDate != null) {
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		}
	}

 
	/*****************************************************
	 * Verifica igualdade do objeto sem considerar o seu valor 
	 * de hashCode
	 ****************************************************/
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false; it also accepts any
		// subclass, so instances of two different subclasses with the same id compare equal.
		if ( obj instanceof AbstractDwProTskHistoryVo ) {
			AbstractDwProTskHistoryVo vo = (AbstractDwProTskHistoryVo)obj;
			// The == test is true when both ids are null or are the same Integer object; otherwise
			// equals decides by value. For example, ids 7 and 7 give true, null and null give
			// true, and null against 7 gives false because the second half needs this id to be
			// non-null.
			return ((this.getDwProTskHisId()==vo.getDwProTskHisId()) || (this.getDwProTskHisId()!=null && this.getDwProTskHisId().equals(vo.getDwProTskHisId())));
		}
		return false;
	}
 
	/*****************************************************
	 * Verifica igualdade do objeto comparando os valores
	 * dos seus campos
	 ****************************************************/
	@Override
	public boolean isSame(Object obj) {
		// Uses the same type check as equals, so null or an object of another type falls through
		// to the final return false.
		if ( obj instanceof AbstractDwProTskHistoryVo ) {
			AbstractDwProTskHistoryVo vo = (AbstractDwProTskHistoryVo)obj;
			// Each term uses the same null-tolerant pattern as equals. The && chain stops at the
			// first differing field, and regDate is not part of the chain.
			if (
				((this.getDwProTskHisId()==vo.getDwProTskHisId()) || (this.getDwProTskHisId()!=null && this.getDwProTskHisId().equals(vo.getDwProTskHisId())))  && 
				((this.getEnvId()==vo.getEnvId()) || (this.getEnvId()!=null && this.getEnvId().equals(vo.getEnvId())))  && 
				((this.getProInstId()==vo.getProInstId()) || (this.getProInstId()!=null && this.getProInstId().equals(vo.getProInstId())))  && 
				((this.getProTskId()==vo.getProTskId()) || (this.getProTskId()!=null && this.getProTskId().equals(vo.getProTskId())))  && 
				((this.getProStatusId()==vo.getProStatusId()) || (this.getProStatusId()!=null && this.getProStatusId().equals(vo.getProStatusId())))  && 
				((this.getTskActId()==vo.getTskActId()) || (this.getTskActId()!=null && this.getTskActId().equals(vo.getTskActId())))  && 
				((this.getActUser()==vo.getActUser()) || (this.getActUser()!=null && this.getActUser().equals(vo.getActUser())))  && 
				((this.getActDate()==vo.getActDate()) || (this.getActDate()!=null && this.getActDate().equals(vo.getActDate())))  && 
				((this.getActYear()==vo.getActYear()) || (this.getActYear()!=null && this.getActYear().equals(vo.getActYear())))  && 
				((this.getActSem()==vo.getActSem()) || (this.getActSem()!=null && this.getActSem().equals(vo.getActSem())))  && 
				((this.getActTrim()==vo.getActTrim()) || (this.getActTrim()!=null && this.getActTrim().equals(vo.getActTrim())))  && 
				((this.getActMonth()==vo.getActMonth()) || (this.getActMonth()!=null && this.getActMonth().equals(vo.getActMonth())))  && 
				((this.getActWeekDay()==vo.getActWeekDay()) || (this.getActWeekDay()!=null && this.getActWeekDay().equals(vo.getActWeekDay())))  && 
				((this.getActDay()==vo.getActDay()) || (this.getActDay()!=null && this.getActDay().equals(vo.getActDay())))  && 
				((this.getActHour()==vo.getActHour()) || (this.getActHour()!=null && this.getActHour().equals(vo.getActHour())))  && 
				((this.getActMin()==vo.getActMin()) || (this.getActMin()!=null && this.getActMin().equals(vo.getActMin())))  && 
				((this.getActSec()==vo.getActSec()) || (this.getActSec()!=null && this.getActSec().equals(vo.getActSec())))  && 
				((this.getProTskSpendTime()==vo.getProTskSpendTime()) || (this.getProTskSpendTime()!=null && this.getProTskSpendTime().equals(vo.getProTskSpendTime())))  && 
				((this.getProTskEfectiveTime()==vo.getProTskEfectiveTime()) || (this.getProTskEfectiveTime()!=null && this.getProTskEfectiveTime().equals(vo.getProTskEfectiveTime())))  && 
				((this.getTskActiveId()==vo.getTskActiveId()) || (this.getTskActiveId()!=null && this.getTskActiveId().equals(vo.getTskActiveId())))  && 
				((this.getTskActive()==vo.getTskActive()) || (this.getTskActive()!=null && this.getTskActive().equals(vo.getTskActive())))  && 
				((this.getTskHisLast()==vo.getTskHisLast()) || (this.getTskHisLast()!=null && this.getTskHisLast().equals(vo.getTskHisLast())))  && 
				((this.getProPriorityId()==vo.getProPriorityId()) || (this.getProPriorityId()!=null && this.getProPriorityId().equals(vo.getProPriorityId())))  && 
				((this.getProPriority()==vo.getProPriority()) || (this.getProPriority()!=null && this.getProPriority().equals(vo.getProPriority())))
			) {
				return true;
			}
			// Reached when at least one compared field differs, for example equal ids but envId 1
			// against envId 2.
			return false;
		}
		return false;
	}	
	
	
}
