/*
 * Keeps envId and prfId plus three reg fields on top of BasicVo state. Each field has a getter, a
 * plain setter and a Cmp setter. The Cmp setter assigns and calls setEntitySyncType(3) only when
 * the new value differs, with null handled on both sides. equals and isSame both compare just
 * envId and prfId, so they agree for every pair. The reg fields affect neither comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractEnvProfileVo extends BasicVo {


    /**
     * Together with prfId, this is the only state that equals and isSame read.
     */
    private Integer envId;
    private Integer prfId;
    /**
     * Changing any reg field leaves both comparison results as they were.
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
     * Null is handled on both sides. Current 4 with value 4 does nothing. Current 4 with value
     * null clears the field and marks the sync type. Current null with value null does nothing.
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
     * This overrides the BasicVo getter, so it is visible through BasicVo references.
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
     * Only the Date instant is compared. The given reference is stored directly, so later mutation
     * of that object changes this field without marking the sync type.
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
     * An instance with envId 1 and prfId 2 equals any other instance with those ids, whatever its
     * reg fields hold. A null id equals only another null id.
     */
    @Override
    public boolean equals(Object o) {

        // A null argument fails instanceof and returns false.
        if (!(o instanceof AbstractEnvProfileVo)) {

            return false;
        }

        AbstractEnvProfileVo vo = (AbstractEnvProfileVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This uses the same two fields as equals, in the same order.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvProfileVo)) {

            return false;
        }

        AbstractEnvProfileVo vo = (AbstractEnvProfileVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }

        
        // Both ids matched.
        return true;
    }
}
