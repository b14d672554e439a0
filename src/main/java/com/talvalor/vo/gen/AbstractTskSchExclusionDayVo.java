/*
 * Holds one record keyed by envId, tskSchId, tskSchWeekDte and tskSchWeekDay, with registration
 * fields alongside, on top of BasicVo's sync state. Every field has a plain setter that only
 * assigns. It also has a Cmp setter that assigns and calls the inherited setEntitySyncType(3) when
 * the value changes under a null-aware test. equals and isSame run the same four key checks in the
 * same order, so they agree for any pair of objects. The registration fields are ignored by both.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Because the comparisons use instanceof, a subclass instance can compare equal to an instance of
 * another subclass when the four keys match.
 */
public abstract class AbstractTskSchExclusionDayVo extends BasicVo {

    private Integer envId;
    private Integer tskSchId;
    /**
     * A String key, so the comparisons match it as exact text; differences in case or spacing make
     * two objects unequal.
     */
    private String tskSchWeekDte;
    /**
     * Boxed, so it may be null; null matches only null in the comparisons.
     */
    private Integer tskSchWeekDay;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    
    public Integer getEnvId() {
        return envId;
    }


    /**
     * Plain assignment; unlike setEnvIdCmp, it leaves the sync state as it was.
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }


    /**
     * Trace: stored 4, argument 4 → equals holds and nothing changes; stored 4, argument 9 → 9 is
     * stored and marked; stored null, argument 9 → 9 is stored and marked; stored null, argument
     * null → untouched.
     */
    public void setEnvIdCmp(Integer envId) {
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                setEntitySyncType(3);
              }
        } else {
            if (envId != null) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getTskSchId() {
        return tskSchId;
    }


    public void setTskSchId(Integer tskSchId) {
        this.tskSchId = tskSchId;
    }


    public void setTskSchIdCmp(Integer tskSchId) {
        if (this.tskSchId != null) {
            if (!this.tskSchId.equals(tskSchId)) {
                this.tskSchId = tskSchId;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchId != null) {
                this.tskSchId = tskSchId;
                setEntitySyncType(3);
            }
        }
    }

    
    public String getTskSchWeekDte() {
        return tskSchWeekDte;
    }


    public void setTskSchWeekDte(String tskSchWeekDte) {
        this.tskSchWeekDte = tskSchWeekDte;
    }


    /**
     * Clearing counts as a change: with non-null text stored and a null argument,
     * String.equals(null) is false, so null is stored and the object marked.
     */
    public void setTskSchWeekDteCmp(String tskSchWeekDte) {
        if (this.tskSchWeekDte != null) {
            if (!this.tskSchWeekDte.equals(tskSchWeekDte)) {
                this.tskSchWeekDte = tskSchWeekDte;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchWeekDte != null) {
                this.tskSchWeekDte = tskSchWeekDte;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getTskSchWeekDay() {
        return tskSchWeekDay;
    }


    public void setTskSchWeekDay(Integer tskSchWeekDay) {
        this.tskSchWeekDay = tskSchWeekDay;
    }


    /**
     * equals, not reference comparison, decides here, so a new Integer holding the stored value
     * leaves both the field and the sync state alone.
     */
    public void setTskSchWeekDayCmp(Integer tskSchWeekDay) {
        if (this.tskSchWeekDay != null) {
            if (!this.tskSchWeekDay.equals(tskSchWeekDay)) {
                this.tskSchWeekDay = tskSchWeekDay;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchWeekDay != null) {
                this.tskSchWeekDay = tskSchWeekDay;
                setEntitySyncType(3);
            }
        }
    }

    
    public String getRegUser() {
        return regUser;
    }


    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }


    public void setRegUserCmp(String regUser) {
        if (this.regUser != null) {
            if (!this.regUser.equals(regUser)) {
                this.regUser = regUser;
                setEntitySyncType(3);
              }
        } else {
            if (regUser != null) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a declaration from BasicVo or above, letting shared code read the status of any
     * subclass.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }


    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }


    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
              }
        } else {
            if (regStatus != null) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        }
    }

    
    public Date getRegDate() {
        return regDate;
    }


    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }


    /**
     * Date.equals compares millisecond values, so another Date at the same instant is no change. A
     * different instant is stored and marked.
     */
    public void setRegDateCmp(Date regDate) {
        if (this.regDate != null) {
            if (!this.regDate.equals(regDate)) {
                this.regDate = regDate;
                setEntitySyncType(3);
              }
        } else {
            if (regDate != null) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AbstractTskSchExclusionDayVo)) {
            return false;
        }
        AbstractTskSchExclusionDayVo that = (AbstractTskSchExclusionDayVo) o;
        // The same reference or two nulls pass. A null on this side, or a value whose equals()
        // rejects the other, returns false. Example: envId 1000 here and a separate Integer 1000
        // there differ by reference, but equals holds, so checking goes on.
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
                return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
                return false;
        }
        // Example: this side "x" and that side null → the references differ, this side is
        // non-null, and "x".equals(null) is false → false.
        if ((this.getTskSchWeekDte() != that.getTskSchWeekDte()) && ((this.getTskSchWeekDte() == null) || (this.getTskSchWeekDte() != null && !this.getTskSchWeekDte().equals(that.getTskSchWeekDte())))) {
                return false;
        }
        if ((this.getTskSchWeekDay() != that.getTskSchWeekDay()) && ((this.getTskSchWeekDay() == null) || (this.getTskSchWeekDay() != null && !this.getTskSchWeekDay().equals(that.getTskSchWeekDay())))) {
                return false;
        }
        return true;
    }

    /**
     * Overrides isSame from a supertype with the same body as equals; editing one comparison
     * without the other makes the two disagree.
     */
    @Override
    public boolean isSame(Object o) {
        if (!(o instanceof AbstractTskSchExclusionDayVo)) {
            return false;
        }
        AbstractTskSchExclusionDayVo that = (AbstractTskSchExclusionDayVo) o;
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
            return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
            return false;
        }
        if ((this.getTskSchWeekDte() != that.getTskSchWeekDte()) && ((this.getTskSchWeekDte() == null) || (this.getTskSchWeekDte() != null && !this.getTskSchWeekDte().equals(that.getTskSchWeekDte())))) {
            return false;
        }
        if ((this.getTskSchWeekDay() != that.getTskSchWeekDay()) && ((this.getTskSchWeekDay() == null) || (this.getTskSchWeekDay() != null && !this.getTskSchWeekDay().equals(that.getTskSchWeekDay())))) {
            return false;
        }
        return true;
    }

}
