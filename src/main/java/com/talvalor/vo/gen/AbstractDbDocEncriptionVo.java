/*
 * Holds an encryption key entry on top of BasicVo: environment id, auto id, key string, and
 * registration user, status and date. It is a plain abstract value object with getters and setters
 * only.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDbDocEncriptionVo extends BasicVo {
     private Integer envId;
     private Integer encIdAuto;
     private String keyStr;
     private String regUser;
     private Integer regStatus;
     private java.util.Date regDate;




   public AbstractDbDocEncriptionVo() {
   }


     public Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

     public java.util.Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(java.util.Date value) {
        this.regDate = value;
    }

     @Override
     public Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

     public String getRegUser() {
        return this.regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

     public Integer getEncIdAuto() {
        return this.encIdAuto;
    }

    public void setEncIdAuto(Integer value) {
        this.encIdAuto = value;
    }

     public String getKeyStr() {
        return this.keyStr;
    }

    /**
     * The key string is written through setKeystr and read through getKeyStr. This class has no
     * Cmp setters, equals or isSame, so its setters never call setEntitySyncType.
     */
    public void setKeystr(String value) {
        this.keyStr = value;
    }
}
