/*
 * Keeps three integer ids and three reg fields on top of BasicVo state. Every field has a getter,
 * a plain setter that assigns unconditionally, and a Cmp setter that assigns and calls
 * setEntitySyncType(3) only on an actual change. The sync type is therefore set only through the
 * Cmp path and is never cleared here. equals and isSame both compare envId, prfId and fncId. They
 * ignore regUser, regStatus and regDate, so two instances differing only in those fields count as
 * equal and as the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractEnvPrfFunctionalityVo extends BasicVo {


    /**
     * This is one of the three ids read by both equals and isSame.
     */
    private Integer envId;
    private Integer prfId;
    private Integer fncId;
    /**
     * The reg fields are carried but never compared.
     */
    private String regUser; 
    private Integer regStatus; 
    private Date regDate; 
    

    public Integer getEnvId () {
        return envId;
    }

    public void setEnvId (Integer value) {
        this.envId = value;
    }
    
    /**
     * With current null and value 6, the field takes 6 and the sync type is marked. With current 6
     * and value 6, nothing happens. With current 6 and value null, the field is cleared and the
     * sync type is marked.
     */
    public void setEnvIdCmp (Integer value) {
        
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.envId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public Integer getPrfId () {
        return prfId;
    }

    public void setPrfId (Integer value) {
        this.prfId = value;
    }
    
    public void setPrfIdCmp (Integer value) {
        
        if (this.prfId != null) {
            if (!this.prfId.equals(value)) {
                this.prfId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.prfId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public Integer getFncId () {
        return fncId;
    }

    public void setFncId (Integer value) {
        this.fncId = value;
    }
    
    /**
     * The same change rule applies to fncId. Calling setFncId instead stores the value but leaves
     * the sync type as it was.
     */
    public void setFncIdCmp (Integer value) {
        
        if (this.fncId != null) {
            if (!this.fncId.equals(value)) {
                this.fncId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.fncId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public String getRegUser () {
        return regUser;
    }

    public void setRegUser (String value) {
        this.regUser = value;
    }
    
    public void setRegUserCmp (String value) {
        
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regUser = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    /**
     * This overrides the BasicVo getter, so BasicVo-level code reads this field.
     */
    @Override
    public Integer getRegStatus () {
        return regStatus;
    }

    public void setRegStatus (Integer value) {
        this.regStatus = value;
    }
    
    public void setRegStatusCmp (Integer value) {
        
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regStatus = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public Date getRegDate () {
        return regDate;
    }

    public void setRegDate (Date value) {
        this.regDate = value;
    }
    
    /**
     * Date.equals compares instants, so setting a new Date with the same time is not treated as a
     * change. The passed reference is stored as is.
     */
    public void setRegDateCmp (Date value) {
        
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regDate = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    

    /**
     * For each id, a reference match or two nulls passes. A null against a non-null fails, and
     * otherwise Integer.equals decides. For example, (1, 2, 3) equals (1, 2, 3) even when the
     * Integer objects are distinct, but (1, 2, 3) does not equal (1, null, 3).
     */
    @Override
    public boolean equals(Object o) {

        // A null argument yields false. Any subclass of this abstract class is compared on the
        // three ids alone.
        if (!(o instanceof AbstractEnvPrfFunctionalityVo)) {

            return false;
        }

        AbstractEnvPrfFunctionalityVo vo = (AbstractEnvPrfFunctionalityVo) o;

        // The getters are used rather than the fields, so subclass overrides of them take part.
        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }


        if (getFncId() != vo.getFncId() &&
                        (getFncId() == null || (getFncId() != null && !getFncId().equals(vo.getFncId())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This checks the same three ids as equals in the same order, so the two methods never
     * disagree for this class.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvPrfFunctionalityVo)) {

            return false;
        }

        AbstractEnvPrfFunctionalityVo vo = (AbstractEnvPrfFunctionalityVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }

        if (getFncId() != vo.getFncId() &&
                        (getFncId() == null || (getFncId() != null && !getFncId().equals(vo.getFncId())))) {
            return false;
        }

        
        // All three ids match or are null on both sides.
        return true;
    }
}
