/*
 * Holds one record keyed by envId, tskSchId and attId, plus owner, flag and registration fields,
 * on top of BasicVo's sync state. Values go in through plain setters, which just assign, or
 * through Cmp setters. A Cmp setter assigns and calls the inherited setEntitySyncType(3) when the
 * new value differs from the stored one under a null-aware test. equals compares the key alone,
 * while isSame also demands a matching owner and flag. tskSchAttFlag has no Cmp setter, so it can
 * change without the object being marked.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, and both comparisons test with instanceof, so instances of different subclasses match
 * when their compared fields agree.
 */
public abstract class AbstractTskSchAttributeVo extends BasicVo {

    /**
     * Part of the key read by equals; a null here matches only another null.
     */
    private Integer envId;
    private Integer tskSchId;
    private Integer attId;
    private String tskSchAttOwner;
    /**
     * Read by isSame but absent from equals, so two objects that differ only in this flag are
     * equal yet not the same.
     */
    private String tskSchAttFlag;
    /**
     * regUser, regStatus and regDate take part in neither equals nor isSame.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    
    public Integer getEnvId() {
        return envId;
    }


    /**
     * Assigns without touching the sync state, so values set here are not flagged as changed.
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }


    /**
     * Marks the object only on a real change. Trace: stored 5, argument 5 → nothing happens;
     * stored 5, argument null → 5.equals(null) is false, so null is stored and the object marked;
     * stored null, argument null → nothing happens.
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

    
    public Integer getAttId() {
        return attId;
    }


    public void setAttId(Integer attId) {
        this.attId = attId;
    }


    public void setAttIdCmp(Integer attId) {
        if (this.attId != null) {
	        if (!this.attId.equals(attId)) {
	            this.attId = attId;
	            setEntitySyncType(3);
	          }
	    } else {
	        if (attId != null) {
	            this.attId = attId;
	            setEntitySyncType(3);
	        }
	    }
    }

    
    public String getTskSchAttOwner() {
        return tskSchAttOwner;
    }


    public void setTskSchAttOwner(String tskSchAttOwner) {
        this.tskSchAttOwner = tskSchAttOwner;
    }


    /**
     * String comparison is exact, so stored "a" and argument "A" count as a change and mark the
     * object.
     */
    public void setTskSchAttOwnerCmp(String tskSchAttOwner) {
        if (this.tskSchAttOwner != null) {
	        if (!this.tskSchAttOwner.equals(tskSchAttOwner)) {
	            this.tskSchAttOwner = tskSchAttOwner;
	            setEntitySyncType(3);
	          }
	    } else {
	        if (tskSchAttOwner != null) {
	            this.tskSchAttOwner = tskSchAttOwner;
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
     * Overrides a declaration in BasicVo or above, so code holding the supertype can read this
     * status.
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
     * Date.equals compares millisecond values, so a different Date object for the same instant is
     * not a change.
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
        if (!(o instanceof AbstractTskSchAttributeVo)) {
            return false;
        }
        AbstractTskSchAttributeVo that = (AbstractTskSchAttributeVo) o;
        // Passes when both sides are the same reference or both null. Otherwise it fails if this
        // side is null or equals() rejects the other value. Example: Integer 1000 held in two
        // separate objects differs by reference, but equals() holds, so the check passes.
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
                return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
                return false;
        }
        if ((this.getAttId() != that.getAttId()) && ((this.getAttId() == null) || (this.getAttId() != null && !this.getAttId().equals(that.getAttId())))) {
                return false;
        }
        return true;
    }

    /**
     * Runs the same three key checks as equals, then also requires a matching owner and flag,
     * using the same null-aware test.
     */
    @Override
    public boolean isSame(Object o) {
        if (!(o instanceof AbstractTskSchAttributeVo)) {
            return false;
        }
        AbstractTskSchAttributeVo that = (AbstractTskSchAttributeVo) o;
        if ((this.getEnvId() != that.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))) {
            return false;
        }
        if ((this.getTskSchId() != that.getTskSchId()) && ((this.getTskSchId() == null) || (this.getTskSchId() != null && !this.getTskSchId().equals(that.getTskSchId())))) {
            return false;
        }
        if ((this.getAttId() != that.getAttId()) && ((this.getAttId() == null) || (this.getAttId() != null && !this.getAttId().equals(that.getAttId())))) {
            return false;
        }
        if ((this.getTskSchAttOwner() != that.getTskSchAttOwner()) && ((this.getTskSchAttOwner() == null) || (this.getTskSchAttOwner() != null && !this.getTskSchAttOwner().equals(that.getTskSchAttOwner())))) {
            return false;
        }
        if ((this.getTskSchAttFlag() != that.getTskSchAttFlag()) && ((this.getTskSchAttFlag() == null) || (this.getTskSchAttFlag() != null && !this.getTskSchAttFlag().equals(that.getTskSchAttFlag())))) {
            return false;
        }
        return true;
    }

    /**
     * Read by isSame; in this class it is written only through this plain setter, never through a
     * marking one.
     */
    public String getTskSchAttFlag() {
        return tskSchAttFlag;
    }

    public void setTskSchAttFlag(String tskSchAttFlag) {
        this.tskSchAttFlag = tskSchAttFlag;
    }
}
