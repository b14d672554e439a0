/*
 * Keeps three integer ids on top of BasicVo state, each with a getter, a plain setter and a
 * change-detecting Cmp setter. A Cmp setter assigns and calls setEntitySyncType(3) only when the
 * value differs from the current one. Repeated writes of the same id therefore leave the sync
 * state alone. equals and isSame test the same three ids in the same order, so they return the
 * same answer for any pair.
 */
package com.talvalor.vo.gen;

public abstract class AbstractEnvPrfDashboardVo extends BasicVo {


    /**
     * This class has only these three fields, and all of them take part in both comparisons.
     */
    private Integer envId;
    private Integer prfId;
    private Integer dshId;
    

    public Integer getEnvId () {
        return envId;
    }

    public void setEnvId (Integer value) {
        this.envId = value;
    }
    
    /**
     * Writing 2 over 2 is skipped entirely, while 3 over 2 both assigns and marks the sync type.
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
    
    public Integer getDshId () {
        return dshId;
    }

    public void setDshId (Integer value) {
        this.dshId = value;
    }
    
    /**
     * Null over 4 counts as a change and clears the field, but null over null does not.
     */
    public void setDshIdCmp (Integer value) {
        
        if (this.dshId != null) {
            if (!this.dshId.equals(value)) {
                this.dshId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.dshId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    

    /**
     * An id fails when this side is null and the other is not, or when both are non-null and
     * different; two nulls pass. For example, (1, 2, null) equals (1, 2, null) but not (1, 2, 9).
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof AbstractEnvPrfDashboardVo)) {

            return false;
        }

        AbstractEnvPrfDashboardVo vo = (AbstractEnvPrfDashboardVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }


        if (getDshId() != vo.getDshId() &&
                        (getDshId() == null || (getDshId() != null && !getDshId().equals(vo.getDshId())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This is identical in effect to equals, field for field.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvPrfDashboardVo)) {

            return false;
        }

        AbstractEnvPrfDashboardVo vo = (AbstractEnvPrfDashboardVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        if (getPrfId() != vo.getPrfId() &&
                        (getPrfId() == null || (getPrfId() != null && !getPrfId().equals(vo.getPrfId())))) {
            return false;
        }

        if (getDshId() != vo.getDshId() &&
                        (getDshId() == null || (getDshId() != null && !getDshId().equals(vo.getDshId())))) {
            return false;
        }

        
        // All three ids matched.
        return true;
    }
}
