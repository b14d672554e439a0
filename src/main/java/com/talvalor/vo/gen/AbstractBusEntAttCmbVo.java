package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract VO class for an entity table.
 *
 */
public abstract class AbstractBusEntAttCmbVo extends BasicVo
{


    
    /**
     * One row of the entity table. The key for equals is envId, busEntId and attId. busEntIdCmb is
     * data that isSame compares. regStatus, regUser and regDate are left out of both.
     */
    private Integer envId;
    
    private Integer busEntId;
    
    private Integer attId;
    
    private Integer busEntIdCmb;
    
    private Integer regStatus;
    
    private String regUser;
    
    private Date regDate;


    /**
     * Get the value of envId
     *
     * @return the value of envId
     */
    public Integer getEnvId() {
        return this.envId;
    }

    /**
     * Set the value of envId
     *
     * @param newVal new value of envId
     */
    public void setEnvId(Integer newVal) {
        this.envId = newVal;
    }

    /**
     * Set the Modified value of envId
     *
     * @param newVal new Modified value of envId
     */
    public void setEnvIdCmp(Integer newVal) {
        // Writes and calls setEntitySyncType(3) only when the value changes. Null replacing a
        // value is a change; null onto null is not.
        if (envId != null) {
            if (!envId.equals(newVal)) {
                envId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            envId = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of busEntId
     *
     * @return the value of busEntId
     */
    public Integer getBusEntId() {
        return this.busEntId;
    }

    /**
     * Set the value of busEntId
     *
     * @param newVal new value of busEntId
     */
    public void setBusEntId(Integer newVal) {
        this.busEntId = newVal;
    }

    /**
     * Set the Modified value of busEntId
     *
     * @param newVal new Modified value of busEntId
     */
    public void setBusEntIdCmp(Integer newVal) {
        if (busEntId != null) {
            if (!busEntId.equals(newVal)) {
                busEntId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            busEntId = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of attId
     *
     * @return the value of attId
     */
    public Integer getAttId() {
        return this.attId;
    }

    /**
     * Set the value of attId
     *
     * @param newVal new value of attId
     */
    public void setAttId(Integer newVal) {
        this.attId = newVal;
    }

    /**
     * Set the Modified value of attId
     *
     * @param newVal new Modified value of attId
     */
    public void setAttIdCmp(Integer newVal) {
        if (attId != null) {
            if (!attId.equals(newVal)) {
                attId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            attId = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of busEntIdCmb
     *
     * @return the value of busEntIdCmb
     */
    public Integer getBusEntIdCmb() {
        return this.busEntIdCmb;
    }

    /**
     * Set the value of busEntIdCmb
     *
     * @param newVal new value of busEntIdCmb
     */
    public void setBusEntIdCmb(Integer newVal) {
        this.busEntIdCmb = newVal;
    }

    /**
     * Set the Modified value of busEntIdCmb
     *
     * @param newVal new Modified value of busEntIdCmb
     */
    public void setBusEntIdCmbCmp(Integer newVal) {
        if (busEntIdCmb != null) {
            if (!busEntIdCmb.equals(newVal)) {
                busEntIdCmb = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            busEntIdCmb = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regStatus
     *
     * @return the value of regStatus
     */
    @Override
    public Integer getRegStatus() {
        return this.regStatus;
    }

    /**
     * Set the value of regStatus
     *
     * @param newVal new value of regStatus
     */
    public void setRegStatus(Integer newVal) {
        this.regStatus = newVal;
    }

    /**
     * Set the Modified value of regStatus
     *
     * @param newVal new Modified value of regStatus
     */
    public void setRegStatusCmp(Integer newVal) {
        // A regStatus change still flags the sync type, although isSame ignores this field.
        if (regStatus != null) {
            if (!regStatus.equals(newVal)) {
                regStatus = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regStatus = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regUser
     *
     * @return the value of regUser
     */
    public String getRegUser() {
        return this.regUser;
    }

    /**
     * Set the value of regUser
     *
     * @param newVal new value of regUser
     */
    public void setRegUser(String newVal) {
        this.regUser = newVal;
    }

    /**
     * Set the Modified value of regUser
     *
     * @param newVal new Modified value of regUser
     */
    public void setRegUserCmp(String newVal) {
        if (regUser != null) {
            if (!regUser.equals(newVal)) {
                regUser = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regUser = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regDate
     *
     * @return the value of regDate
     */
    public Date getRegDate() {
        return this.regDate;
    }

    /**
     * Set the value of regDate
     *
     * @param newVal new value of regDate
     */
    public void setRegDate(Date newVal) {
        this.regDate = newVal;
    }

    /**
     * Set the Modified value of regDate
     *
     * @param newVal new Modified value of regDate
     */
    public void setRegDateCmp(Date newVal) {
        if (regDate != null) {
            if (!regDate.equals(newVal)) {
                regDate = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regDate = newVal;
            this.setEntitySyncType(3);
        }
    }


    /**
     * The equals method to compare the unique keys to determine if the values of the unique fields are same.
     *
     */
    @Override
    public boolean equals(Object o) {
        
        // Equality uses envId, busEntId and attId only. Two rows that differ only in busEntIdCmb
        // are equal but not isSame.
        if(o instanceof AbstractBusEntAttCmbVo) {
        
        AbstractBusEntAttCmbVo rvo = (AbstractBusEntAttCmbVo) o;
            // A null-safe compare. Two nulls or the same reference pass; null against a value, or
            // unequal values, fail. Integer 7 against a separate Integer 7 passes through equals.
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            if ( this.getBusEntId() != rvo.getBusEntId() && (  this.getBusEntId() == null ||  this.getBusEntId() != null && !this.getBusEntId().equals(rvo.getBusEntId()) ) ) {
            return false;
        }
            if ( this.getAttId() != rvo.getAttId() && (  this.getAttId() == null ||  this.getAttId() != null && !this.getAttId().equals(rvo.getAttId()) ) ) {
            return false;
        }
        return true;
        }
        return false;
    }

    /**
     * The isSame method to compare the values of two objects, apart from the registration fields, and return boolean stating if they are same.
     *
     */
    @Override
    public boolean isSame(Object o) {
        
        // Null or an unrelated type gives false.
        if(!(o instanceof AbstractBusEntAttCmbVo)) {
            return false;
        }
        
        AbstractBusEntAttCmbVo rvo = (AbstractBusEntAttCmbVo) o;
        
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            if ( this.getBusEntId() != rvo.getBusEntId() && (  this.getBusEntId() == null ||  this.getBusEntId() != null && !this.getBusEntId().equals(rvo.getBusEntId()) ) ) {
            return false;
        }
            if ( this.getAttId() != rvo.getAttId() && (  this.getAttId() == null ||  this.getAttId() != null && !this.getAttId().equals(rvo.getAttId()) ) ) {
            return false;
        }
            // The only check beyond the key. isSame adds just busEntIdCmb to what equals tests,
            // and the registration fields are skipped.
            if ( this.getBusEntIdCmb() != rvo.getBusEntIdCmb() && (  this.getBusEntIdCmb() == null ||  this.getBusEntIdCmb() != null && !this.getBusEntIdCmb().equals(rvo.getBusEntIdCmb()) ) ) {
            return false;
        }
        return true;
    }

}
