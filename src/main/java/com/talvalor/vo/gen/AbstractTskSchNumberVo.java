/*
 * Holds one record with ids envId, tskSchId, proId, proVerId, tskId, subProId and proInstId, plus
 * tskSchNumHor, tskSchNumDay, a date string, a Date field, a processed value and registration
 * fields, on top of BasicVo's sync state. Most fields have a plain setter that assigns and a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only on a null-aware change.
 * subProId and tskSchNumActDte have plain setters alone. equals treats nine fields as identity,
 * while isSame checks a different set of ten, so the two can disagree. The registration fields
 * feed neither comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract with instanceof comparisons, so any two subclass instances can be compared field by
 * field.
 */
public abstract class AbstractTskSchNumberVo extends BasicVo {

    /**
     * First of the fields that both equals and isSame compare.
     */
    private Integer envId;
    private Integer tskSchId;
    private Integer proId;
    private Integer proVerId;
    private Integer tskId;
    /**
     * Compared by equals but not by isSame, and with no Cmp setter its changes are never flagged
     * in this class.
     */
    private Integer subProId;
    /**
     * Compared by both equals and isSame.
     */
    private Integer proInstId;
    /**
     * tskSchNumHor and tskSchNumDay are the last two fields equals checks; isSame checks them too.
     */
    private Integer tskSchNumHor;
    private Integer tskSchNumDay;
    /**
     * isSame compares this text field but equals does not, so two objects that are equal by key
     * can still differ here.
     */
    private String tskSchNumDte;
    /**
     * Read by neither comparison and set only through a plain setter, so it changes no comparison
     * result and marks nothing.
     */
    private Date tskSchNumActDte;
    /**
     * Like tskSchNumDte, compared by isSame only.
     */
    private Integer tskSchNumProcessed;
    /**
     * regUser, regStatus and regDate are ignored by both equals and isSame.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    
    public Integer getEnvId() {
        return envId;
    }


    /**
     * Plain assignment that leaves the sync state untouched; the Cmp variant below is the one that
     * marks.
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }


    /**
     * Trace: stored 3, argument 3 → no change; stored 3, argument 8 → 8 is stored and marked;
     * stored 3, argument null → 3.equals(null) is false, so null is stored and marked; stored
     * null, argument null → untouched.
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

    
    public Integer getProId() {
        return proId;
    }


    public void setProId(Integer proId) {
        this.proId = proId;
    }


    /**
     * Same null-aware test as setEnvIdCmp; a repeated call with the stored value leaves the sync
     * state as it was.
     */
    public void setProIdCmp(Integer proId) {
        if (this.proId != null) {
            if (!this.proId.equals(proId)) {
                this.proId = proId;
                setEntitySyncType(3);
              }
        } else {
            if (proId != null) {
                this.proId = proId;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getProVerId() {
        return proVerId;
    }


    public void setProVerId(Integer proVerId) {
        this.proVerId = proVerId;
    }


    public void setProVerIdCmp(Integer proVerId) {
        if (this.proVerId != null) {
            if (!this.proVerId.equals(proVerId)) {
                this.proVerId = proVerId;
                setEntitySyncType(3);
              }
        } else {
            if (proVerId != null) {
                this.proVerId = proVerId;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getTskId() {
        return tskId;
    }


    public void setTskId(Integer tskId) {
        this.tskId = tskId;
    }


    /**
     * Same rule for tskId: stored 10, argument 11 → 11 is stored and the object marked.
     */
    public void setTskIdCmp(Integer tskId) {
        if (this.tskId != null) {
	        if (!this.tskId.equals(tskId)) {
	            this.tskId = tskId;
	            setEntitySyncType(3);
	          }
	    } else {
	        if (tskId != null) {
	            this.tskId = tskId;
	            setEntitySyncType(3);
	        }
	    }
    }

    
    public Integer getProInstId() {
        return proInstId;
    }


    public void setProInstId(Integer proInstId) {
        this.proInstId = proInstId;
    }


    /**
     * Changing proInstId from null to any non-null value, 0 included, counts as a change.
     */
    public void setProInstIdCmp(Integer proInstId) {
        if (this.proInstId != null) {
	        if (!this.proInstId.equals(proInstId)) {
	            this.proInstId = proInstId;
	            setEntitySyncType(3);
	          }
	    } else {
	        if (proInstId != null) {
	            this.proInstId = proInstId;
	            setEntitySyncType(3);
	        }
	    }
    }

    
    public Integer getTskSchNumHor() {
        return tskSchNumHor;
    }


    public void setTskSchNumHor(Integer tskSchNumHor) {
        this.tskSchNumHor = tskSchNumHor;
    }


    /**
     * Uses equals, so a stored 200 and a separately boxed 200 are the same value: nothing is
     * stored or marked.
     */
    public void setTskSchNumHorCmp(Integer tskSchNumHor) {
        if (this.tskSchNumHor != null) {
            if (!this.tskSchNumHor.equals(tskSchNumHor)) {
                this.tskSchNumHor = tskSchNumHor;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchNumHor != null) {
                this.tskSchNumHor = tskSchNumHor;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getTskSchNumDay() {
        return tskSchNumDay;
    }


    public void setTskSchNumDay(Integer tskSchNumDay) {
        this.tskSchNumDay = tskSchNumDay;
    }


    public void setTskSchNumDayCmp(Integer tskSchNumDay) {
        if (this.tskSchNumDay != null) {
            if (!this.tskSchNumDay.equals(tskSchNumDay)) {
                this.tskSchNumDay = tskSchNumDay;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchNumDay != null) {
                this.tskSchNumDay = tskSchNumDay;
                setEntitySyncType(3);
            }
        }
    }

    
    public String getTskSchNumDte() {
        return tskSchNumDte;
    }


    public void setTskSchNumDte(String tskSchNumDte) {
        this.tskSchNumDte = tskSchNumDte;
    }


    /**
     * Exact text comparison: stored "a" and argument "a " differ, so the trailing space is stored
     * and the object marked.
     */
    public void setTskSchNumDteCmp(String tskSchNumDte) {
        if (this.tskSchNumDte != null) {
            if (!this.tskSchNumDte.equals(tskSchNumDte)) {
                this.tskSchNumDte = tskSchNumDte;
                setEntitySyncType(3);
              }
        } else {
            if (tskSchNumDte != null) {
                this.tskSchNumDte = tskSchNumDte;
                setEntitySyncType(3);
            }
        }
    }

    
    public Integer getTskSchNumProcessed() {
        return tskSchNumProcessed;
    }


    public void setTskSchNumProcessed(Integer tskSchNumProcessed) {
        this.tskSchNumProcessed = tskSchNumProcessed;
    }


    /**
     * Example: stored null, argument 0 → the argument is non-null, so 0 is stored and marked. A
     * second call with 0 then finds 0.equals(0) true and does nothing.
     */
    public void setTskSchNumProcessedCmp(Integer tskSchNumProcessed) {
        if (this.tskSchNumProcessed != null) {
	        if (!this.tskSchNumProcessed.equals(tskSchNumProcessed)) {
	            this.tskSchNumProcessed = tskSchNumProcessed;
	            setEntitySyncType(3);
	          }
	    } else {
	        if (tskSchNumProcessed != null) {
	            this.tskSchNumProcessed = tskSchNumProcessed;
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
     * Overrides a supertype declaration, so BasicVo-level code can read this status without
     * knowing the subclass.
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
     * Date.equals compares millisecond values, so a distinct Date at the same instant is not
     * treated as a change.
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

    /**
     * Identity is envId, tskSchId, proId, proVerId, tskId, subProId, proInstId, tskSchNumHor and
     * tskSchNumDay, checked in that order; the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AbstractTskSchNumberVo)) {
            return false;
        }
        AbstractTskSchNumberVo that = (AbstractTskSchNumberVo) o;
        // The same reference or two nulls pass. Otherwise, a null on this side, or equals()
        // rejecting the other value, fails. Example: envId 2000 in two separate Integer objects
        // differs by !=, but equals holds, so checking continues.
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
                return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
                return false;
        }
        if ((this.getProId() != that.getProId()) && ((this.getProId() == null) || (this.getProId() != null && !this.getProId().equals(that.getProId())))) {
                return false;
        }
        if ((this.getProVerId() != that.getProVerId()) && ((this.getProVerId() == null) || (this.getProVerId() != null && !this.getProVerId().equals(that.getProVerId())))) {
                return false;
        }
        if ((this.getTskId() != that.getTskId()) && ((this.getTskId() == null) || (this.getTskId() != null && !this.getTskId().equals(that.getTskId())))) {
                return false;
        }
        // Example: this subProId 12, that subProId null → 12 != null and 12.equals(null) is false,
        // so equals returns false.
        if ((this.getSubProId() != that.getSubProId()) && ((this.getSubProId() == null) || (this.getSubProId() != null && !this.getSubProId().equals(that.getSubProId())))) {
                return false;
        }
        if ((this.getProInstId() != that.getProInstId()) && ((this.getProInstId() == null) || (this.getProInstId() != null && !this.getProInstId().equals(that.getProInstId())))) {
                return false;
        }
        if ((this.getTskSchNumHor() != that.getTskSchNumHor()) && ((this.getTskSchNumHor() == null) || (this.getTskSchNumHor() != null && !this.getTskSchNumHor().equals(that.getTskSchNumHor())))) {
                return false;
        }
        if ((this.getTskSchNumDay() != that.getTskSchNumDay()) && ((this.getTskSchNumDay() == null) || (this.getTskSchNumDay() != null && !this.getTskSchNumDay().equals(that.getTskSchNumDay())))) {
                return false;
        }
        return true;
    }

    /**
     * Checks envId, tskSchId, proId, proVerId, tskId, proInstId, tskSchNumHor, tskSchNumDay,
     * tskSchNumDte and tskSchNumProcessed, with the same null-aware test as equals.
     */
    @Override
    public boolean isSame(Object o) {
        if (!(o instanceof AbstractTskSchNumberVo)) {
            return false;
        }
        AbstractTskSchNumberVo that = (AbstractTskSchNumberVo) o;
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
            return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
            return false;
        }
        if ((this.getProId() != that.getProId()) && ((this.getProId() == null) || (this.getProId() != null && !this.getProId().equals(that.getProId())))) {
            return false;
        }
        if ((this.getProVerId() != that.getProVerId()) && ((this.getProVerId() == null) || (this.getProVerId() != null && !this.getProVerId().equals(that.getProVerId())))) {
            return false;
        }
        if ((this.getTskId() != that.getTskId()) && ((this.getTskId() == null) || (this.getTskId() != null && !this.getTskId().equals(that.getTskId())))) {
            return false;
        }
        if ((this.getProInstId() != that.getProInstId()) && ((this.getProInstId() == null) || (this.getProInstId() != null && !this.getProInstId().equals(that.getProInstId())))) {
            return false;
        }
        if ((this.getTskSchNumHor() != that.getTskSchNumHor()) && ((this.getTskSchNumHor() == null) || (this.getTskSchNumHor() != null && !this.getTskSchNumHor().equals(that.getTskSchNumHor())))) {
            return false;
        }
        if ((this.getTskSchNumDay() != that.getTskSchNumDay()) && ((this.getTskSchNumDay() == null) || (this.getTskSchNumDay() != null && !this.getTskSchNumDay().equals(that.getTskSchNumDay())))) {
            return false;
        }
        // Example: all earlier fields match, this side holds "d" and that side null →
        // "d".equals(null) is false, so isSame returns false, while equals, which skips this
        // field, would return true.
        if ((this.getTskSchNumDte() != that.getTskSchNumDte()) && ((this.getTskSchNumDte() == null) || (this.getTskSchNumDte() != null && !this.getTskSchNumDte().equals(that.getTskSchNumDte())))) {
            return false;
        }
        // The last check; getting past it means all ten fields matched.
        if ((this.getTskSchNumProcessed() != that.getTskSchNumProcessed()) && ((this.getTskSchNumProcessed() == null) || (this.getTskSchNumProcessed() != null && !this.getTskSchNumProcessed().equals(that.getTskSchNumProcessed())))) {
            return false;
        }
        return true;
    }

    /**
     * Getter and setter for the field that no comparison reads; the setter assigns without
     * marking.
     */
    public Date getTskSchNumActDte() {
        return tskSchNumActDte;
    }

    public void setTskSchNumActDte(Date tskSchNumActDte) {
        this.tskSchNumActDte = tskSchNumActDte;
    }

    /**
     * subProId has only this plain pair: equals reads the getter, and the setter assigns without
     * marking.
     */
    public Integer getSubProId() {
        return subProId;
    }

    public void setSubProId(Integer subProId) {
        this.subProId = subProId;
    }
}
