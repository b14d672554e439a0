package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract VO class for an entity table.
 *
 */
public abstract class AbstractBusEntDocumentVo extends BasicVo
{


    
    /**
     * One row of the entity table. The key is envId, busEntId and docId. regUser, regStatus and
     * regDate are left out of both equals and isSame.
     */
    private Integer envId;
    
    private Integer busEntId;
    
    private Integer docId;
    
    private String regUser;
    
    private Integer regStatus;
    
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
        // Writes and calls setEntitySyncType(3) only on a real change. An equal value or null onto
        // null does nothing, while clearing a set value counts as a change.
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
     * Get the value of docId
     *
     * @return the value of docId
     */
    public Integer getDocId() {
        return this.docId;
    }

    /**
     * Set the value of docId
     *
     * @param newVal new value of docId
     */
    public void setDocId(Integer newVal) {
        this.docId = newVal;
    }

    /**
     * Set the Modified value of docId
     *
     * @param newVal new Modified value of docId
     */
    public void setDocIdCmp(Integer newVal) {
        if (docId != null) {
            if (!docId.equals(newVal)) {
                docId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            docId = newVal;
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
     * Get the value of regDate
     *
     * @return the value of regDate
     */
    public Date getRegDate() {
        // Returns the stored Date object itself. Editing it in place bypasses setRegDateCmp and
        // does not flag the sync type.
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
        
        // Equality uses the three key fields only. Any subclass instance can pass the type test;
        // null or other types give false.
        if(o instanceof AbstractBusEntDocumentVo) {
        
        AbstractBusEntDocumentVo rvo = (AbstractBusEntDocumentVo) o;
            // A null-safe compare. Two nulls or the same reference pass; null against a value, or
            // a failed equals, returns false.
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            if ( this.getBusEntId() != rvo.getBusEntId() && (  this.getBusEntId() == null ||  this.getBusEntId() != null && !this.getBusEntId().equals(rvo.getBusEntId()) ) ) {
            return false;
        }
            if ( this.getDocId() != rvo.getDocId() && (  this.getDocId() == null ||  this.getDocId() != null && !this.getDocId().equals(rvo.getDocId()) ) ) {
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
        
        if(!(o instanceof AbstractBusEntDocumentVo)) {
            return false;
        }
        
        AbstractBusEntDocumentVo rvo = (AbstractBusEntDocumentVo) o;
        
            // isSame checks exactly the fields that equals checks. For this class the two methods
            // give the same answer for any argument.
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            if ( this.getBusEntId() != rvo.getBusEntId() && (  this.getBusEntId() == null ||  this.getBusEntId() != null && !this.getBusEntId().equals(rvo.getBusEntId()) ) ) {
            return false;
        }
            if ( this.getDocId() != rvo.getDocId() && (  this.getDocId() == null ||  this.getDocId() != null && !this.getDocId().equals(rvo.getDocId()) ) ) {
            return false;
        }
        return true;
    }

}
