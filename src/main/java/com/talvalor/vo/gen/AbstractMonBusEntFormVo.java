/*
 * Holds one record of seven fields as a value object built on BasicVo, with a plain setter and a
 * change-tracking "Cmp" setter for each field. Plain setters only assign. Cmp setters assign only
 * when the new value differs from the stored one, and then pass 3 to the inherited
 * setEntitySyncType, so loading values through them marks the object only on a real change. equals
 * compares envId, busEntId and frmId. isSame also compares busEntFrmOrder, and neither one looks
 * at regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonBusEntFormVo extends BasicVo {
    /**
     * Every field starts null and stays null until set; the comparisons below treat null as a
     * value of its own, so two nulls match.
     */
    private Integer envId;
    private Integer busEntId;
    private Integer busEntFrmOrder;
    private Integer frmId;
    private Integer regStatus;
    private String regUser;
    private Date regDate;

    public AbstractMonBusEntFormVo() {
        super();
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer param) {
        this.envId = param;
    }
    
    /**
     * Null-aware change check. With envId 4, passing 4 does nothing, while passing 9 or null
     * stores it and flags. With envId null, only a non-null argument stores and flags. A second
     * call with the same value sees no difference and does not flag again.
     */
    public void setEnvIdCmp(Integer param) {
        if (this.envId != null) {
            if(!this.envId.equals(param)) {
                this.envId = param;
                // Runs only after the field has changed; the plain setEnvId never reaches this
                // call.
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.envId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getBusEntId() {
        return busEntId;
    }

    public void setBusEntId(Integer param) {
        this.busEntId = param;
    }
    
    public void setBusEntIdCmp(Integer param) {
        if (this.busEntId != null) {
            if(!this.busEntId.equals(param)) {
                this.busEntId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.busEntId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getBusEntFrmOrder() {
        return busEntFrmOrder;
    }

    public void setBusEntFrmOrder(Integer param) {
        this.busEntFrmOrder = param;
    }
    
    /**
     * Passing null over a stored order clears it and still flags, because Integer.equals(null)
     * returns false.
     */
    public void setBusEntFrmOrderCmp(Integer param) {
        if (this.busEntFrmOrder != null) {
            if(!this.busEntFrmOrder.equals(param)) {
                this.busEntFrmOrder = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.busEntFrmOrder = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getFrmId() {
        return frmId;
    }

    public void setFrmId(Integer param) {
        this.frmId = param;
    }
    
    public void setFrmIdCmp(Integer param) {
        if (this.frmId != null) {
            if(!this.frmId.equals(param)) {
                this.frmId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.frmId = param;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a supertype accessor, so code that holds the object as BasicVo reads this field.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer param) {
        this.regStatus = param;
    }
    
    public void setRegStatusCmp(Integer param) {
        if (this.regStatus != null) {
            if(!this.regStatus.equals(param)) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String param) {
        this.regUser = param;
    }
    
    /**
     * String.equals is case-sensitive, so replacing "Admin" with "admin" counts as a change and
     * flags.
     */
    public void setRegUserCmp(String param) {
        if (this.regUser != null) {
            if(!this.regUser.equals(param)) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date param) {
        this.regDate = param;
    }
    
    /**
     * Date.equals compares millisecond instants, so a different Date object for the same instant
     * counts as unchanged and is not stored.
     */
    public void setRegDateCmp(Date param) {
        if (this.regDate != null) {
            if(!this.regDate.equals(param)) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        }
    }
    
    /**
     * Each key check has the same three cases. The == branch passes when both values are null or
     * are the same object. A null on this side against a non-null on the other fails. Otherwise
     * Integer.equals decides, so two separate Integer objects holding 12 still match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMonBusEntFormVo) {
            AbstractMonBusEntFormVo vo = (AbstractMonBusEntFormVo) o;

            // The empty branch means a match falls through to the next key.
            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getBusEntId() == vo.getBusEntId()) {
            } else if ((this.getBusEntId() == null) || ((this.getBusEntId() != null) && !this.getBusEntId().equals(vo.getBusEntId()))) {
                return false;
            }
            if (this.getFrmId() == vo.getFrmId()) {
            } else if ((this.getFrmId() == null) || ((this.getFrmId() != null) && !this.getFrmId().equals(vo.getFrmId()))) {
                return false;
            }
            

            return true;
        } else {
            return false;
        }
    }

    /**
     * Stricter than equals because it adds busEntFrmOrder, so records with order 1 and order 2 are
     * equal but not the same.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMonBusEntFormVo) {
            AbstractMonBusEntFormVo vo = (AbstractMonBusEntFormVo) o;

            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getBusEntId() == vo.getBusEntId()) {
            } else if ((this.getBusEntId() == null) || ((this.getBusEntId() != null) && !this.getBusEntId().equals(vo.getBusEntId()))) {
                return false;
            }
            if (this.getBusEntFrmOrder() == vo.getBusEntFrmOrder()) {
            } else if ((this.getBusEntFrmOrder() == null) || ((this.getBusEntFrmOrder() != null) && !this.getBusEntFrmOrder().equals(vo.getBusEntFrmOrder()))) {
                return false;
            }
            if (this.getFrmId() == vo.getFrmId()) {
            } else if ((this.getFrmId() == null) || ((this.getFrmId() != null) && !this.getFrmId().equals(vo.getFrmId()))) {
                return false;
            }
            

            return true;
        } else {
            return false;
        }
    }
}
