/*
 * Holds the descriptive document fields of one task as a mutable value object, keyed by envId and
 * tskId, with seven text fields and the registration fields regUser, regStatus and regDate. Each
 * field has a plain setter that always writes. Each also has a Cmp setter that writes only when
 * the null-aware comparison finds a difference, and only then calls the inherited
 * setEntitySyncType(3). equals looks at the two key fields, so it identifies the row. isSame
 * additionally compares the seven text fields, so it detects a change in content. Neither method
 * compares the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for the document fields of a task.
 */
public abstract class AbstractTskDocFieldsVo extends BasicVo {

    /**
     * envId and tskId form the key that equals compares; there is no third key field, so each
     * object stands for one task within one env.
     */
    private Integer envId;
    private Integer tskId;
    /**
     * The seven text fields from tskDocDesc to tskDocActManPosAlt are the content that isSame
     * compares after the key.
     */
    private String tskDocDesc;
    private String tskDocActMan;
    private String tskDocActTar;
    private String tskDocActManPos;
    private String tskDocActManAnt;
    private String tskDocActTarAlt;
    private String tskDocActManPosAlt;
    /**
     * regUser, regStatus and regDate are left out of both equals and isSame, so changing them
     * never makes two objects unequal or not the same.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractTskDocFieldsVo() {
    }

    public Integer getEnvId() {
        return envId;
    }
    public void setEnvId(Integer val) {
        this.envId = val;
    }
    /**
     * Null-aware change check: with envId 5, setEnvIdCmp(5) does nothing, while setEnvIdCmp(7) or
     * setEnvIdCmp(null) stores the value and calls setEntitySyncType(3). With envId null, only a
     * non-null value is stored and flagged. Every Cmp setter below repeats this logic for its own
     * field.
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

    public String getTskDocDesc() {
        return tskDocDesc;
    }
    public void setTskDocDesc(String val) {
        this.tskDocDesc = val;
    }
    /**
     * String.equals is case-sensitive and counts every character, so "Abc" to "abc" or a trailing
     * space counts as a change and calls setEntitySyncType(3).
     */
    public void setTskDocDescCmp(String val){
        if(this.tskDocDesc!=null) {
            if (!this.tskDocDesc.equals(val)) {
                this.tskDocDesc = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocDesc = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActMan() {
        return tskDocActMan;
    }
    public void setTskDocActMan(String val) {
        this.tskDocActMan = val;
    }
    /**
     * Changing a text field through this Cmp setter also changes the result of isSame against an
     * unchanged copy, because isSame compares this field.
     */
    public void setTskDocActManCmp(String val){
        if(this.tskDocActMan!=null) {
            if (!this.tskDocActMan.equals(val)) {
                this.tskDocActMan = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActMan = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActTar() {
        return tskDocActTar;
    }
    public void setTskDocActTar(String val) {
        this.tskDocActTar = val;
    }
    public void setTskDocActTarCmp(String val){
        if(this.tskDocActTar!=null) {
            if (!this.tskDocActTar.equals(val)) {
                this.tskDocActTar = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActTar = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActManPos() {
        return tskDocActManPos;
    }
    public void setTskDocActManPos(String val) {
        this.tskDocActManPos = val;
    }
    public void setTskDocActManPosCmp(String val){
        if(this.tskDocActManPos!=null) {
            if (!this.tskDocActManPos.equals(val)) {
                this.tskDocActManPos = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActManPos = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActManAnt() {
        return tskDocActManAnt;
    }
    public void setTskDocActManAnt(String val) {
        this.tskDocActManAnt = val;
    }
    public void setTskDocActManAntCmp(String val){
        if(this.tskDocActManAnt!=null) {
            if (!this.tskDocActManAnt.equals(val)) {
                this.tskDocActManAnt = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActManAnt = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActTarAlt() {
        return tskDocActTarAlt;
    }
    public void setTskDocActTarAlt(String val) {
        this.tskDocActTarAlt = val;
    }
    public void setTskDocActTarAltCmp(String val){
        if(this.tskDocActTarAlt!=null) {
            if (!this.tskDocActTarAlt.equals(val)) {
                this.tskDocActTarAlt = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActTarAlt = val;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getTskDocActManPosAlt() {
        return tskDocActManPosAlt;
    }
    public void setTskDocActManPosAlt(String val) {
        this.tskDocActManPosAlt = val;
    }
    public void setTskDocActManPosAltCmp(String val){
        if(this.tskDocActManPosAlt!=null) {
            if (!this.tskDocActManPosAlt.equals(val)) {
                this.tskDocActManPosAlt = val;
                this.setEntitySyncType(3);
            }
        }else {
            if(val!=null){
                this.tskDocActManPosAlt = val;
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
     * Although this Cmp setter flags a change just like the content setters do, regUser plays no
     * part in equals or isSame.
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
        // different subclasses with the same envId and tskId compare equal.
        if (obj instanceof AbstractTskDocFieldsVo) {
            AbstractTskDocFieldsVo objVo = (AbstractTskDocFieldsVo) obj;
            // The == test covers the case where both are null or both are the same Integer object;
            // otherwise Integer.equals compares by value. A null on one side only gives false,
            // because the null check skips the equals call.
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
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
        // Runs the same key checks as equals, then compares each of the seven text fields in
        // declaration order and returns false at the first difference. For example, two objects
        // that share envId 1 and tskId 2 but differ only in tskDocActTar are equal but not the
        // same.
        if (obj instanceof AbstractTskDocFieldsVo) {
            AbstractTskDocFieldsVo objVo = (AbstractTskDocFieldsVo) obj;
            if (!(this.getEnvId()==objVo.getEnvId() ||
                  this.getEnvId()!=null && this.getEnvId().equals(objVo.getEnvId()))) {
                return false;
            }
            if (!(this.getTskId()==objVo.getTskId() ||
                  this.getTskId()!=null && this.getTskId().equals(objVo.getTskId()))) {
                return false;
            }
            // Each text comparison uses the same null-aware form as the key checks, so two null
            // values match and a null against a non-null value does not.
            if (!(this.getTskDocDesc()==objVo.getTskDocDesc() ||
                  this.getTskDocDesc()!=null && this.getTskDocDesc().equals(objVo.getTskDocDesc()))) {
                return false;
            }
            if (!(this.getTskDocActMan()==objVo.getTskDocActMan() ||
                  this.getTskDocActMan()!=null && this.getTskDocActMan().equals(objVo.getTskDocActMan()))) {
                return false;
            }
            if (!(this.getTskDocActTar()==objVo.getTskDocActTar() ||
                  this.getTskDocActTar()!=null && this.getTskDocActTar().equals(objVo.getTskDocActTar()))) {
                return false;
            }
            if (!(this.getTskDocActManPos()==objVo.getTskDocActManPos() ||
                  this.getTskDocActManPos()!=null && this.getTskDocActManPos().equals(objVo.getTskDocActManPos()))) {
                return false;
            }
            if (!(this.getTskDocActManAnt()==objVo.getTskDocActManAnt() ||
                  this.getTskDocActManAnt()!=null && this.getTskDocActManAnt().equals(objVo.getTskDocActManAnt()))) {
                return false;
            }
            if (!(this.getTskDocActTarAlt()==objVo.getTskDocActTarAlt() ||
                  this.getTskDocActTarAlt()!=null && this.getTskDocActTarAlt().equals(objVo.getTskDocActTarAlt()))) {
                return false;
            }
            if (!(this.getTskDocActManPosAlt()==objVo.getTskDocActManPosAlt() ||
                  this.getTskDocActManPosAlt()!=null && this.getTskDocActManPosAlt().equals(objVo.getTskDocActManPosAlt()))) {
                return false;
            }

            // This point is reached only when the key and all seven text fields match; the
            // registration fields may still differ.
            return true;
        }
        return false;
    }

}
