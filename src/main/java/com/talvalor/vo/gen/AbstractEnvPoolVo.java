/*
 * Keeps poolId and envId plus three reg fields on top of BasicVo state. Each field has a getter, a
 * plain setter and a Cmp setter. The Cmp setter writes and calls setEntitySyncType(3) only when
 * the new value differs from the current one, null included. equals and isSame both decide on
 * poolId and envId alone. They check the two in opposite order but always give the same result, so
 * the reg fields never affect either.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractEnvPoolVo extends BasicVo {


    /**
     * This is one of the two fields that both comparisons read.
     */
    private Integer poolId;
    private Integer envId;
    private String regUser; 
    private Integer regStatus; 
    private Date regDate; 
    

    public Integer getPoolId () {
        return poolId;
    }

    public void setPoolId (Integer value) {
        this.poolId = value;
    }
    
    /**
     * Value 7 over current 7 is a no-op. Value 8 over 7, null over 7, or 7 over null assigns and
     * marks the sync type. Null over null does nothing.
     */
    public void setPoolIdCmp (Integer value) {
        
        if (this.poolId != null) {
            if (!this.poolId.equals(value)) {
                this.poolId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.poolId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public Integer getEnvId () {
        return envId;
    }

    public void setEnvId (Integer value) {
        this.envId = value;
    }
    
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
     * This implements the BasicVo getter, so callers typed as BasicVo see this field.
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
     * The setter stores the given Date reference itself. If the caller later mutates that object,
     * this field changes without the sync type being marked. An equal but distinct Date is not a
     * change.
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
     * Two instances with poolId 3 and envId 1 are equal whatever their reg fields hold. A null id
     * here equals only a null id there.
     */
    @Override
    public boolean equals(Object o) {

        // A null argument, or an object outside this class hierarchy, gives false.
        if (!(o instanceof AbstractEnvPoolVo)) {

            return false;
        }

        AbstractEnvPoolVo vo = (AbstractEnvPoolVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getPoolId() != vo.getPoolId() &&
                        (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(vo.getPoolId())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This checks the same two fields as equals, so for this class isSame and equals always agree.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvPoolVo)) {

            return false;
        }

        AbstractEnvPoolVo vo = (AbstractEnvPoolVo) o;

        if (getPoolId() != vo.getPoolId() &&
                        (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(vo.getPoolId())))) {
            return false;
        }

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        
        // Both ids either match or are null on both sides.
        return true;
    }
}
