/*
 * Keeps six nullable fields on top of the state inherited from BasicVo. Each field has a getter, a
 * plain setter that always assigns, and a Cmp setter that assigns only on a real change and then
 * calls setEntitySyncType(3). Only the Cmp setters touch the sync type, so callers who need
 * changes flagged must use them. equals decides on envId and envParName, while isSame also
 * requires envParValue to match. Neither comparison reads regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractEnvParameterVo extends BasicVo {


    /**
     * Together with envParName, this is the only state that equals reads.
     */
    private Integer envId;
    private String envParName; 
    /**
     * isSame compares this field, but equals does not.
     */
    private String envParValue; 
    /**
     * The three reg fields are never compared, so changing them alters neither equals nor isSame.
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
     * The check is null-aware. Current 5 with value 5 leaves the field and the sync type alone.
     * Current 5 with value null assigns null and marks the sync type, because 5.equals(null) is
     * false. Current null with value null does nothing.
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
    
    public String getEnvParName () {
        return envParName;
    }

    public void setEnvParName (String value) {
        this.envParName = value;
    }
    
    public void setEnvParNameCmp (String value) {
        
        if (this.envParName != null) {
            if (!this.envParName.equals(value)) {
                this.envParName = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.envParName = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public String getEnvParValue () {
        return envParValue;
    }

    public void setEnvParValue (String value) {
        this.envParValue = value;
    }
    
    public void setEnvParValueCmp (String value) {
        
        if (this.envParValue != null) {
            if (!this.envParValue.equals(value)) {
                this.envParValue = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.envParValue = value;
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
     * This overrides a BasicVo declaration, so code holding a BasicVo reference reads this field.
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
     * Date.equals compares millisecond instants, so a distinct Date holding the same instant is
     * not treated as a change.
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
     * Each field test first compares references, which lets two nulls or one shared object pass.
     * It falls back to equals only when the references differ, and a null on this side against a
     * non-null on the other fails. For example, two distinct Integer objects holding 1000 differ
     * by reference but pass through equals.
     */
    @Override
    public boolean equals(Object o) {

        // A null argument fails instanceof and yields false. Any subclass instance passes this
        // check, and from then on only the two fields below decide.
        if (!(o instanceof AbstractEnvParameterVo)) {

            return false;
        }

        AbstractEnvParameterVo vo = (AbstractEnvParameterVo) o;

        // The fields are read through their getters, so a subclass overriding getEnvId changes
        // what is compared here.
        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getEnvParName() != vo.getEnvParName() &&
                        (getEnvParName() == null || (getEnvParName() != null && !getEnvParName().equals(vo.getEnvParName())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This is stricter than equals because it adds envParValue. Two instances with the same envId
     * and envParName but values "a" and "b" are equal yet not the same.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvParameterVo)) {

            return false;
        }

        AbstractEnvParameterVo vo = (AbstractEnvParameterVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        if (getEnvParName() != vo.getEnvParName() &&
                        (getEnvParName() == null || (getEnvParName() != null && !getEnvParName().equals(vo.getEnvParName())))) {
            return false;
        }

        if (getEnvParValue() != vo.getEnvParValue() &&
                        (getEnvParValue() == null || (getEnvParValue() != null && !getEnvParValue().equals(vo.getEnvParValue())))) {
            return false;
        }

        
        // This is reached only when all three fields match or are both null.
        return true;
    }
}
