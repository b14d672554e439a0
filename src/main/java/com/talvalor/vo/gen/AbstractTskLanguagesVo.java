/*
 * Holds one link between a task and a language, keyed by envId, tskId and langId, together with
 * the registration fields regUser, regStatus and regDate. Each field has a plain setter and a Cmp
 * setter. The Cmp setter stores the value only when the null-aware comparison finds a difference,
 * and then calls the inherited setEntitySyncType(3). equals and isSame compare exactly the same
 * three key fields, so for any argument they give the same result.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for the languages of a task.
 */
public abstract class AbstractTskLanguagesVo extends BasicVo {

    /**
     * envId, tskId and langId form the key; regUser, regStatus and regDate are not compared by
     * either equals or isSame.
     */
    private Integer envId;
    private Integer tskId;
    private Integer langId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractTskLanguagesVo() {
    }

    public Integer getEnvId() {
        return envId;
    }
    public void setEnvId(Integer val) {
        this.envId = val;
    }
    /**
     * Null-aware change check: with envId 2, setEnvIdCmp(2) does nothing, while setEnvIdCmp(3) or
     * setEnvIdCmp(null) stores the value and calls setEntitySyncType(3). With envId null, only a
     * non-null value is stored. Every Cmp setter in this class works the same way.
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

    public Integer getLangId() {
        return langId;
    }
    public void setLangId(Integer val) {
        this.langId = val;
    }
    public void setLangIdCmp(Integer val){
        if(this.langId!=null) {
            if (!this.langId.equals(val)) {
                this.langId = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.langId = val;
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
    /**
     * String.equals is case-sensitive, so a value that differs only in letter case still counts as
     * a change.
     */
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
     * Date.equals compares millisecond values, so a different Date object for the same instant is
     * not a change.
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
        // instanceof rejects null and accepts any subclass, so equals(null) is false and two
        // different subclasses with the same key compare equal.
        if (obj instanceof AbstractTskLanguagesVo) {
            AbstractTskLanguagesVo objVo = (AbstractTskLanguagesVo) obj;
            // The == test covers the case where both are null or both are the same Integer object;
            // otherwise Integer.equals compares by value. A null on one side only gives false.
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
                return false;
            }
            if (!(this.getLangId()==objVo.getLangId() ||
                  this.getLangId()!=null && this.getLangId().equals(objVo.getLangId()))) {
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
        // With no content fields to add, isSame checks the same three keys as equals, so objects
        // differing only in registration fields are still the same.
        if (obj instanceof AbstractTskLanguagesVo) {
            AbstractTskLanguagesVo objVo = (AbstractTskLanguagesVo) obj;
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
                return false;
            }
            if (!(this.getLangId()==objVo.getLangId() ||
                  this.getLangId()!=null && this.getLangId().equals(objVo.getLangId()))) {
                return false;
            }

            return true;
        }
        return false;
    }

}
