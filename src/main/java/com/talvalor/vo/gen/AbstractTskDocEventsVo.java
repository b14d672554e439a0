/*
 * Holds one task document event row as a mutable value object: the key fields envId, tskId and
 * evtId, the event text evtDoc, and the registration fields regUser, regStatus and regDate. Each
 * field has a plain setter and a Cmp setter. The Cmp setter stores a value only when it differs
 * from the current one, with nulls taken into account, and then calls the inherited
 * setEntitySyncType(3), so that marker is set only by a real change. equals compares only the
 * three key fields, while isSame compares those three plus evtDoc, so two objects can be equal
 * without being the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for the events of a task document.
 */
public abstract class AbstractTskDocEventsVo extends BasicVo {

    /**
     * envId, tskId and evtId are the fields that equals compares, and isSame also compares evtDoc;
     * regUser, regStatus and regDate are compared by neither method.
     */
    private Integer envId;
    private Integer tskId;
    private Integer evtId;
    private String evtDoc;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractTskDocEventsVo() {
    }

    public Integer getEnvId() {
        return envId;
    }
    public void setEnvId(Integer val) {
        this.envId = val;
    }
    /**
     * Null-aware change check: with envId 5, setEnvIdCmp(5) does nothing, while setEnvIdCmp(6) or
     * setEnvIdCmp(null) stores the new value and calls setEntitySyncType(3). With envId null, only
     * a non-null value is stored. Every Cmp setter in this class follows this pattern.
     */
    public void setEnvIdCmp(Integer val){
        if(this.envId!=null) {
            if (!this.envId.equals(val)) {
                this.envId = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.envId = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getTskId() {
        return tskId;
    }
    public void setTskId(Integer val) {
        this.tskId = val;
    }
    public void setTskIdCmp(Integer val){
        if(this.tskId!=null) {
            if (!this.tskId.equals(val)) {
                this.tskId = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskId = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getEvtId() {
        return evtId;
    }
    public void setEvtId(Integer val) {
        this.evtId = val;
    }
    public void setEvtIdCmp(Integer val){
        if(this.evtId!=null) {
            if (!this.evtId.equals(val)) {
                this.evtId = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.evtId = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEvtDoc() {
        return evtDoc;
    }
    public void setEvtDoc(String val) {
        this.evtDoc = val;
    }
    /**
     * String.equals is case-sensitive, so a value that differs only in letter case still counts as
     * a change and sets the sync type.
     */
    public void setEvtDocCmp(String val){
        if(this.evtDoc!=null) {
            if (!this.evtDoc.equals(val)) {
                this.evtDoc = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.evtDoc = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }
    public void setRegUser(String val) {
        this.regUser = val;
    }
    public void setRegUserCmp(String val){
        if(this.regUser!=null) {
            if (!this.regUser.equals(val)) {
                this.regUser = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.regUser = val;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a getter declared higher in the hierarchy, so code holding a BasicVo reference
     * reads this field through it.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }
    public void setRegStatus(Integer val) {
        this.regStatus = val;
    }
    public void setRegStatusCmp(Integer val){
        if(this.regStatus!=null) {
            if (!this.regStatus.equals(val)) {
                this.regStatus = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.regStatus = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }
    public void setRegDate(Date val) {
        this.regDate = val;
    }
    /**
     * Date.equals compares millisecond values, so passing a different Date object for the same
     * instant is not treated as a change.
     */
    public void setRegDateCmp(Date val){
        if(this.regDate!=null) {
            if (!this.regDate.equals(val)) {
                this.regDate = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.regDate = val;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Verify primary key values.
     * @return true if primary key values are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and accepts any subclass, so equals(null) is false and instances
        // of two different subclasses with the same key compare equal.
        if (obj instanceof AbstractTskDocEventsVo) {
            AbstractTskDocEventsVo objVo = (AbstractTskDocEventsVo) obj;
            // The == test covers the case where both are null or both are the same Integer object;
            // otherwise equals decides by value. A null on one side only therefore gives false,
            // because the null check stops the call to equals.
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
                return false;
            }
            if (!(this.getEvtId()==objVo.getEvtId() ||
                  this.getEvtId()!=null && this.getEvtId().equals(objVo.getEvtId()))) {
                return false;
            }

            return true;
        }
        return false;
    }

    /*
     * Checks whether has the same values: the primary key and the other compared fields.
     * @return true if all values are equal.
     */
    @Override
    public boolean isSame(Object obj) {
        // Runs the same three key checks as equals, then compares evtDoc. A difference in regUser,
        // regStatus or regDate does not make the result false.
        if (obj instanceof AbstractTskDocEventsVo) {
            AbstractTskDocEventsVo objVo = (AbstractTskDocEventsVo) obj;
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
                return false;
            }
            if (!(this.getEvtId()==objVo.getEvtId() ||
                  this.getEvtId()!=null && this.getEvtId().equals(objVo.getEvtId()))) {
                return false;
            }
            if (!(this.getEvtDoc()==objVo.getEvtDoc() ||
                  this.getEvtDoc()!=null && this.getEvtDoc().equals(objVo.getEvtDoc()))) {
                return false;
            }

            return true;
        }
        return false;
    }
}
