/*
 * Holds the creation time of a process instance twice over: once as a Date, and once as separate
 * parts (year, proCreateSem, proCreateTrim, month number and month name, weekday, day, hour,
 * minute, second). It also holds two Integer ids and a registration Date, all on top of BasicVo.
 * Each field is set on its own; nothing here derives the parts from proCreateDate or checks that
 * they agree with it. Every property except proCreateMonthNum has a plain setter and a Cmp setter;
 * the Cmp setter stores a differing value and calls setEntitySyncType(3). isSame compares twelve
 * of the fourteen properties by value, leaving out regDate and proCreateMonthNum.
 */
package com.talvalor.automatic.export.vo.gen;

/**
 * Abstract, so only subclasses are created. Every Cmp setter below reports a change through
 * setEntitySyncType inherited from BasicVo; none keeps a flag of its own.
 */
public abstract class AbstractDwProCreateDateVo extends com.talvalor.vo.gen.BasicVo {

    // (프로세스 고유번호 속성)
    private java.lang.Integer proId;
    
    // (프로세스 인스턴스 고유번호 속성)
    private java.lang.Integer proInstId;
    
    // (프로세스 생성 일자 속성)
    private java.util.Date proCreateDate;
    
    // (프로세스 생성 년도 속성)
    private java.lang.Integer proCreateYear;
    
    // (프로세스 생성 학기 속성)
    private java.lang.String proCreateSem;
    
    // (프로세스 생성 분기 속성)
    private java.lang.String proCreateTrim;
    
    // (프로세스 생성 월 속성)
    private java.lang.Integer proCreateMonthNum;
    
    // (프로세스 생성 월 명 속성)
    private java.lang.String proCreateMonth;
    
    // (프로세스 생성 요일 속성)
    private java.lang.String proCreateWeekDay;
    
    // (프로세스 생성 일 속성)
    private java.lang.Integer proCreateDay;
    
    // (프로세스 생성 시 속성)
    private java.lang.Integer proCreateHour;
    
    // (프로세스 생성 분 속성)
    private java.lang.Integer proCreateMin;
    
    // (프로세스 생성 초)
    private java.lang.Integer proCreateSec;
    
    // (레코드 등록 일시 속성)
    private java.util.Date regDate;
    
    
    ///////////////////////////////////////////////////////
    // (프로세스 고유번호 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProId() {
        return this.proId;
    }
    
    public void setProId(java.lang.Integer pProId) {
        this.proId = pProId;
    }
    
    /**
     * With proId 7, passing 7 leaves both the field and the sync type alone. Passing 8 or null
     * stores the argument and sets sync type 3. With proId null, only a non-null argument is
     * stored and flagged.
     */
    public void setProIdCmp(java.lang.Integer pProId) {    
        if (this.proId != null) {    
            if ( ! this.proId.equals(pProId)) {    
                this.proId = pProId;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProId != null) {    
                this.proId = pProId;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 인스턴스 고유번호 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProInstId() {
        return this.proInstId;
    }
    
    public void setProInstId(java.lang.Integer pProInstId) {
        this.proInstId = pProInstId;
    }
    
    /**
     * Same steps as setProIdCmp. Integer values are compared with equals(), not by reference, so a
     * fresh Integer with the same value counts as unchanged.
     */
    public void setProInstIdCmp(java.lang.Integer pProInstId) {    
        if (this.proInstId != null) {    
            if ( ! this.proInstId.equals(pProInstId)) {    
                this.proInstId = pProInstId;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProInstId != null) {    
                this.proInstId = pProInstId;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 일자 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.util.Date getProCreateDate() {
        return this.proCreateDate;
    }
    
    /**
     * Keeps the caller's Date object itself, not a copy, so changes the caller later makes to that
     * object change proCreateDate too.
     */
    public void setProCreateDate(java.util.Date pProCreateDate) {
        this.proCreateDate = pProCreateDate;
    }
    
    public void setProCreateDateCmp(java.util.Date pProCreateDate) {    
        if (this.proCreateDate != null) {    
            // Date.equals compares millisecond times. Two Date objects for the same instant count
            // as no change, while a difference of one millisecond stores the new value and sets
            // sync type 3.
            if ( ! this.proCreateDate.equals(pProCreateDate)) {    
                this.proCreateDate = pProCreateDate;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateDate != null) {    
                this.proCreateDate = pProCreateDate;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 년도 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateYear() {
        return this.proCreateYear;
    }
    
    public void setProCreateYear(java.lang.Integer pProCreateYear) {
        this.proCreateYear = pProCreateYear;
    }
    
    /**
     * Any Integer is accepted as the year; no range is checked here or anywhere else in this
     * class.
     */
    public void setProCreateYearCmp(java.lang.Integer pProCreateYear) {    
        if (this.proCreateYear != null) {    
            if ( ! this.proCreateYear.equals(pProCreateYear)) {    
                this.proCreateYear = pProCreateYear;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateYear != null) {    
                this.proCreateYear = pProCreateYear;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 학기 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.String getProCreateSem() {
        return this.proCreateSem;
    }
    
    public void setProCreateSem(java.lang.String pProCreateSem) {
        this.proCreateSem = pProCreateSem;
    }
    
    /**
     * String values are compared with case-sensitive equals(). Replacing a non-null value with
     * null counts as a change and is flagged, while null over null is not.
     */
    public void setProCreateSemCmp(java.lang.String pProCreateSem) {    
        if (this.proCreateSem != null) {    
            if ( ! this.proCreateSem.equals(pProCreateSem)) {    
                this.proCreateSem = pProCreateSem;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateSem != null) {    
                this.proCreateSem = pProCreateSem;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 분기 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.String getProCreateTrim() {
        return this.proCreateTrim;
    }
    
    public void setProCreateTrim(java.lang.String pProCreateTrim) {
        this.proCreateTrim = pProCreateTrim;
    }
    
    /**
     * Same rule as setProCreateSemCmp: only a value that equals() rejects is stored and flagged.
     */
    public void setProCreateTrimCmp(java.lang.String pProCreateTrim) {    
        if (this.proCreateTrim != null) {    
            if ( ! this.proCreateTrim.equals(pProCreateTrim)) {    
                this.proCreateTrim = pProCreateTrim;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateTrim != null) {    
                this.proCreateTrim = pProCreateTrim;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 월 명 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.String getProCreateMonth() {
        return this.proCreateMonth;
    }
    
    public void setProCreateMonth(java.lang.String pProCreateMonth) {
        this.proCreateMonth = pProCreateMonth;
    }
    
    /**
     * Tracks only the string month field. proCreateMonthNum has no Cmp setter, so nothing ties the
     * two month fields together or flags a change made through setProCreateMonthNum.
     */
    public void setProCreateMonthCmp(java.lang.String pProCreateMonth) {    
        if (this.proCreateMonth != null) {    
            if ( ! this.proCreateMonth.equals(pProCreateMonth)) {    
                this.proCreateMonth = pProCreateMonth;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateMonth != null) {    
                this.proCreateMonth = pProCreateMonth;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 요일 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.String getProCreateWeekDay() {
        return this.proCreateWeekDay;
    }
    
    public void setProCreateWeekDay(java.lang.String pProCreateWeekDay) {
        this.proCreateWeekDay = pProCreateWeekDay;
    }
    
    /**
     * An equal weekday string in a different object is no change, but the same name in a different
     * letter case is stored and flagged.
     */
    public void setProCreateWeekDayCmp(java.lang.String pProCreateWeekDay) {    
        if (this.proCreateWeekDay != null) {    
            if ( ! this.proCreateWeekDay.equals(pProCreateWeekDay)) {    
                this.proCreateWeekDay = pProCreateWeekDay;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateWeekDay != null) {    
                this.proCreateWeekDay = pProCreateWeekDay;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 일 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateDay() {
        return this.proCreateDay;
    }
    
    public void setProCreateDay(java.lang.Integer pProCreateDay) {
        this.proCreateDay = pProCreateDay;
    }
    
    /**
     * The value is taken as given; nothing checks it against proCreateDate or against any month
     * length.
     */
    public void setProCreateDayCmp(java.lang.Integer pProCreateDay) {    
        if (this.proCreateDay != null) {    
            if ( ! this.proCreateDay.equals(pProCreateDay)) {    
                this.proCreateDay = pProCreateDay;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateDay != null) {    
                this.proCreateDay = pProCreateDay;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 시 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateHour() {
        return this.proCreateHour;
    }
    
    public void setProCreateHour(java.lang.Integer pProCreateHour) {
        this.proCreateHour = pProCreateHour;
    }
    
    /**
     * Same compare-then-flag steps as setProCreateDayCmp; no hour range is enforced.
     */
    public void setProCreateHourCmp(java.lang.Integer pProCreateHour) {    
        if (this.proCreateHour != null) {    
            if ( ! this.proCreateHour.equals(pProCreateHour)) {    
                this.proCreateHour = pProCreateHour;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateHour != null) {    
                this.proCreateHour = pProCreateHour;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 분 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateMin() {
        return this.proCreateMin;
    }
    
    public void setProCreateMin(java.lang.Integer pProCreateMin) {
        this.proCreateMin = pProCreateMin;
    }
    
    /**
     * Same compare-then-flag steps; no minute range is enforced.
     */
    public void setProCreateMinCmp(java.lang.Integer pProCreateMin) {    
        if (this.proCreateMin != null) {    
            if ( ! this.proCreateMin.equals(pProCreateMin)) {    
                this.proCreateMin = pProCreateMin;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateMin != null) {    
                this.proCreateMin = pProCreateMin;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (프로세스 생성 초 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateSec() {
        return this.proCreateSec;
    }
    
    public void setProCreateSec(java.lang.Integer pProCreateSec) {
        this.proCreateSec = pProCreateSec;
    }
    
    /**
     * Same compare-then-flag steps; no second range is enforced.
     */
    public void setProCreateSecCmp(java.lang.Integer pProCreateSec) {    
        if (this.proCreateSec != null) {    
            if ( ! this.proCreateSec.equals(pProCreateSec)) {    
                this.proCreateSec = pProCreateSec;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pProCreateSec != null) {    
                this.proCreateSec = pProCreateSec;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (레코드 등록 일시 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.util.Date getRegDate() {
        return this.regDate;
    }
    
    /**
     * Plain setter: stores the Date reference without comparing it and without touching the sync
     * type.
     */
    public void setRegDate(java.util.Date pRegDate) {
        this.regDate = pRegDate;
    }
    
    /**
     * Flags a change with sync type 3, yet isSame does not compare regDate. Two objects that
     * differ only in regDate are still the same to isSame, even though this setter marked one of
     * them.
     */
    public void setRegDateCmp(java.util.Date pRegDate) {    
        if (this.regDate != null) {    
            if ( ! this.regDate.equals(pRegDate)) {    
                this.regDate = pRegDate;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pRegDate != null) {    
                this.regDate = pRegDate;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    
    public boolean equals(Object pVo) {
        if (pVo instanceof AbstractDwProCreateDateVo) {
            AbstractDwProCreateDateVo compVo = (AbstractDwProCreateDateVo)pVo;
            return true;
        }
        return false;
    }
    
    /**
     * Returns false for null or for any object that is not an AbstractDwProCreateDateVo. Otherwise
     * it checks the twelve properties in declaration order, returns false at the first mismatch,
     * and returns true only when all twelve match.
     */
    public boolean isSame(Object pVo) {
        if (pVo instanceof AbstractDwProCreateDateVo) {
            AbstractDwProCreateDateVo compVo = (AbstractDwProCreateDateVo)pVo;
            // The != test lets equal references and both-null pass at once. Otherwise, if this
            // side is null, it returns false; if this side is non-null, equals() decides. For
            // example, this proId 5 against the other's null returns false, because
            // Integer.equals(null) is false.
            if (this.getProId() != compVo.getProId()) if (this.getProId() == null || (this.getProId() != null && ! this.getProId().equals(compVo.getProId()))) return false;
            if (this.getProInstId() != compVo.getProInstId()) if (this.getProInstId() == null || (this.getProInstId() != null && ! this.getProInstId().equals(compVo.getProInstId()))) return false;
            // Date objects match by millisecond time, so two separate Dates for the same instant
            // pass this check.
            if (this.getProCreateDate() != compVo.getProCreateDate()) if (this.getProCreateDate() == null || (this.getProCreateDate() != null && ! this.getProCreateDate().equals(compVo.getProCreateDate()))) return false;
            if (this.getProCreateYear() != compVo.getProCreateYear()) if (this.getProCreateYear() == null || (this.getProCreateYear() != null && ! this.getProCreateYear().equals(compVo.getProCreateYear()))) return false;
            // Strings need equals() here, because two equal strings built separately usually
            // differ by !=.
            if (this.getProCreateSem() != compVo.getProCreateSem()) if (this.getProCreateSem() == null || (this.getProCreateSem() != null && ! this.getProCreateSem().equals(compVo.getProCreateSem()))) return false;
            if (this.getProCreateTrim() != compVo.getProCreateTrim()) if (this.getProCreateTrim() == null || (this.getProCreateTrim() != null && ! this.getProCreateTrim().equals(compVo.getProCreateTrim()))) return false;
            if (this.getProCreateMonth() != compVo.getProCreateMonth()) if (this.getProCreateMonth() == null || (this.getProCreateMonth() != null && ! this.getProCreateMonth().equals(compVo.getProCreateMonth()))) return false;
            if (this.getProCreateWeekDay() != compVo.getProCreateWeekDay()) if (this.getProCreateWeekDay() == null || (this.getProCreateWeekDay() != null && ! this.getProCreateWeekDay().equals(compVo.getProCreateWeekDay()))) return false;
            if (this.getProCreateDay() != compVo.getProCreateDay()) if (this.getProCreateDay() == null || (this.getProCreateDay() != null && ! this.getProCreateDay().equals(compVo.getProCreateDay()))) return false;
            if (this.getProCreateHour() != compVo.getProCreateHour()) if (this.getProCreateHour() == null || (this.getProCreateHour() != null && ! this.getProCreateHour().equals(compVo.getProCreateHour()))) return false;
            if (this.getProCreateMin() != compVo.getProCreateMin()) if (this.getProCreateMin() == null || (this.getProCreateMin() != null && ! this.getProCreateMin().equals(compVo.getProCreateMin()))) return false;
            // This is the last property checked. proCreateMonthNum and regDate are never reached,
            // so differences in them do not affect the result.
            if (this.getProCreateSec() != compVo.getProCreateSec()) if (this.getProCreateSec() == null || (this.getProCreateSec() != null && ! this.getProCreateSec().equals(compVo.getProCreateSec()))) return false;
			return true;
        }
        return false;
    }
                            
    ///////////////////////////////////////////////////////
    // (프로세스 생성 월 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getProCreateMonthNum() {
        // Plain getter, placed after isSame and apart from the other accessors; it has no matching
        // Cmp setter.
        return this.proCreateMonthNum;
    }

    /**
     * Stores the value without calling setEntitySyncType, and isSame does not compare this field.
     * A change made here therefore shows up neither in change tracking nor in isSame.
     */
    public void setProCreateMonthNum(java.lang.Integer pProCreateMonthNum) {
        this.proCreateMonthNum = pProCreateMonthNum;
    }

                                    
}
