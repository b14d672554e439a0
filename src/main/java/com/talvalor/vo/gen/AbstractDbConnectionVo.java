/*
 * Holds the settings of one database connection entry on top of BasicVo: environment and project
 * ids, connection id, name, description, type, connection string, user, password, pool sizes and
 * registration data. Each field has a plain setter and a Cmp setter. The Cmp setter writes only
 * when the new value differs from the current one and then calls the inherited
 * setEntitySyncType(3). A caller can therefore load stored values with the plain setters and apply
 * edits with the Cmp setters to learn whether anything changed. equals and hashCode rest on envId
 * and dbConId alone, while isSame compares the content fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are created; the constructor does nothing beyond calling the
 * BasicVo constructor.
 */
public abstract class AbstractDbConnectionVo extends BasicVo {
     /**
      * Together with dbConId, the only field read by equals and hashCode. Changing either one
      * while the object sits in a HashSet or serves as a HashMap key leaves it filed under its old
      * hash.
      */
     private Integer envId;
     private Integer dbConId;
     private String dbConName;
     private String dbConDesc;
     private String dbConType;
     private String dbConString;
     private String dbConUser;
     private String dbConPassword;
     private Integer dbConMaxCon;
     private Integer dbConMinCon;
     private Integer dbConIdleCon;
     private Integer dbConWaitCon;
     /**
      * regUser, regStatus and regDate are left out of both equals and isSame, so two objects that
      * differ only in these fields still compare as equal and as the same.
      */
     private String regUser;
     private Integer regStatus;
     private Date regDate;
     private Integer prjId;
     

    public AbstractDbConnectionVo() {
        super();
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * Writes envId and calls setEntitySyncType(3) only on a real change. 5 to 6 writes and flags,
     * 5 to 5 and null to null do nothing, and null to 5 writes and flags. 5 to null also writes
     * and flags, since 5.equals(null) is false. Values are compared with Integer.equals, so two
     * distinct Integer objects both holding 5 count as unchanged. Every other Cmp setter in this
     * class applies the same rule to its own field.
     */
    public void setEnvIdCmp(Integer envId) {
        // The current value is checked for null first because calling equals on a null field would
        // throw; when it is null, the else branch tests the argument instead.
        if (this.envId != null) { 
            if (!this.envId.equals(envId)) {
                  this.envId = envId;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (envId != null) {
                  this.envId = envId;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getDbConId() {
        return dbConId;
    }

    public void setDbConId(Integer value) {
        this.dbConId = value;
    }

    /**
     * Same change test as setEnvIdCmp. dbConId is the second identity field, so a change here also
     * changes the results of equals and hashCode.
     */
    public void setDbConIdCmp(Integer value) {
        if (this.dbConId != null) { 
            if (!this.dbConId.equals(value)) {
                  this.dbConId = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConId = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConName() {
        return dbConName;
    }

    public void setDbConName(String dbConName) {
        this.dbConName = dbConName;
    }

    public void setDbConNameCmp(String dbConName) {
        if (this.dbConName != null) { 
            if (!this.dbConName.equals(dbConName)) {
                  this.dbConName = dbConName;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (dbConName != null) {
                  this.dbConName = dbConName;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConDesc() {
        return dbConDesc;
    }

    public void setDbConDesc(String value) {
        this.dbConDesc = value;
    }

    public void setDbConDescCmp(String value) {
        if (this.dbConDesc != null) { 
            if (!this.dbConDesc.equals(value)) {
                  this.dbConDesc = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConDesc = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConType() {
        return dbConType;
    }

    public void setDbConType(String value) {
        this.dbConType = value;
    }

    public void setDbConTypeCmp(String value) {
        if (this.dbConType != null) { 
            if (!this.dbConType.equals(value)) {
                  this.dbConType = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConType = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConString() {
        return dbConString;
    }

    public void setDbConString(String dbConString) {
        this.dbConString = dbConString;
    }

    /**
     * Connection strings are compared with exact String.equals, so a difference only in letter
     * case or surrounding spaces still counts as a change and calls setEntitySyncType(3).
     */
    public void setDbConStringCmp(String dbConString) {
        if (this.dbConString != null) { 
            if (!this.dbConString.equals(dbConString)) {
                  this.dbConString = dbConString;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (dbConString != null) {
                  this.dbConString = dbConString;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConUser() {
        return dbConUser;
    }

    public void setDbConUser(String value) {
        this.dbConUser = value;
    }

    public void setDbConUserCmp(String value) {
        if (this.dbConUser != null) { 
            if (!this.dbConUser.equals(value)) {
                  this.dbConUser = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConUser = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getDbConPassword() {
        return dbConPassword;
    }

    public void setDbConPassword(String value) {
        this.dbConPassword = value;
    }

    /**
     * The password is compared as plain text with String.equals and is also one of the fields
     * isSame checks.
     */
    public void setDbConPasswordCmp(String value) {
        if (this.dbConPassword != null) { 
            if (!this.dbConPassword.equals(value)) {
                  this.dbConPassword = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConPassword = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getDbConMaxCon() {
        return dbConMaxCon;
    }

    public void setDbConMaxCon(Integer dbConMaxCon) {
        this.dbConMaxCon = dbConMaxCon;
    }

    /**
     * The pool-size Cmp setters compare only for equality and store any Integer given, including
     * zero, negative values or a minimum above the maximum.
     */
    public void setDbConMaxConCmp(Integer dbConMaxCon) {
        if (this.dbConMaxCon != null) { 
            if (!this.dbConMaxCon.equals(dbConMaxCon)) {
                  this.dbConMaxCon = dbConMaxCon;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (dbConMaxCon != null) {
                  this.dbConMaxCon = dbConMaxCon;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getDbConMinCon() {
        return dbConMinCon;
    }

    public void setDbConMinCon(Integer value) {
        this.dbConMinCon = value;
    }

    public void setDbConMinConCmp(Integer value) {
        if (this.dbConMinCon != null) { 
            if (!this.dbConMinCon.equals(value)) {
                  this.dbConMinCon = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConMinCon = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getDbConIdleCon() {
        return dbConIdleCon;
    }

    public void setDbConIdleCon(Integer dbConIdleCon) {
        this.dbConIdleCon = dbConIdleCon;
    }

    public void setDbConIdleConCmp(Integer dbConIdleCon) {
        if (this.dbConIdleCon != null) { 
            if (!this.dbConIdleCon.equals(dbConIdleCon)) {
                  this.dbConIdleCon = dbConIdleCon;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (dbConIdleCon != null) {
                  this.dbConIdleCon = dbConIdleCon;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getDbConWaitCon() {
        return dbConWaitCon;
    }

    public void setDbConWaitCon(Integer value) {
        this.dbConWaitCon = value;
    }

    public void setDbConWaitConCmp(Integer value) {
        if (this.dbConWaitCon != null) { 
            if (!this.dbConWaitCon.equals(value)) {
                  this.dbConWaitCon = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.dbConWaitCon = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public void setRegUserCmp(String regUser) {
        if (this.regUser != null) { 
            if (!this.regUser.equals(regUser)) {
                  this.regUser = regUser;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (regUser != null) {
                  this.regUser = regUser;
                   this.setEntitySyncType(3);
              }
         }
    }

    /**
     * Overrides the inherited getRegStatus to return this class's own regStatus field.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) { 
            if (!this.regStatus.equals(regStatus)) {
                  this.regStatus = regStatus;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (regStatus != null) {
                  this.regStatus = regStatus;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Date.equals matches on the millisecond time, so a different Date object holding the same
     * instant leaves the field and the sync type untouched.
     */
    public void setRegDateCmp(Date regDate) {
        if (this.regDate != null) { 
            if (!this.regDate.equals(regDate)) {
                  this.regDate = regDate;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (regDate != null) {
                  this.regDate = regDate;
                   this.setEntitySyncType(3);
              }
         }
    }

    public Integer getPrjId() {
        return prjId;
    }

    public void setPrjId(Integer value) {
        this.prjId = value;
    }

    public void setPrjIdCmp(Integer value) {
        if (this.prjId != null) { 
            if (!this.prjId.equals(value)) {
                  this.prjId = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.prjId = value;
                   this.setEntitySyncType(3);
              }
         }
    }

    private String idSepName;
    public static final String PRIMARY_SEPARATOR = "·";
    /**
     * Joins the id and the name with PRIMARY_SEPARATOR, so dbConId 7 and name main give 7·main. A
     * null id or name appears as the text null through string concatenation.
     */
    public String getIdSepName(){
      return dbConId+PRIMARY_SEPARATOR+getDbConName();
    }

    public void setIdSepName(String value){
        this.idSepName = value;
    }


    /**
     * Two objects are equal when both are AbstractDbConnectionVo instances of any subclass with
     * matching envId and dbConId. A null obj fails the instanceof test, so the method returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractDbConnectionVo) {
                AbstractDbConnectionVo tmp = (AbstractDbConnectionVo)obj;
                // The test a == b || (a != null && a.equals(b)) passes when both are null or the
                // same object, and otherwise when the values are equal. The equals part is needed
                // because == compares Integer references: two Integer objects holding 1000 can
                // differ under == yet match under equals.
                if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
                } else return false;
                if (((this.getDbConId()== tmp.getDbConId()) || (this.getDbConId()!= null && this.getDbConId().equals(tmp.getDbConId())))) {
                } else return false;
               return true;
        } else return false;
    }

    /**
     * Built from envId and dbConId only, matching equals.
     */
    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, so envId 2 and dbConId 7 give 31*2+7 = 69. A null
        // id adds 0, so envId null with dbConId 7 gives 7.
        int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
        return 31 * result + ((this.getDbConId() == null) ? 0 : this.getDbConId().hashCode());
    }
   /**
    * Compares content rather than identity: envId, dbConId, every connection setting and prjId
    * must all match under the same null-safe test as equals. It returns false at the first field
    * that differs.
    */
   @Override
   public boolean isSame(Object obj) {
      if (obj instanceof AbstractDbConnectionVo) {
         AbstractDbConnectionVo tmp = (AbstractDbConnectionVo)obj;
         if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
         } else return false;
         if (((this.getDbConId()== tmp.getDbConId()) || (this.getDbConId()!= null && this.getDbConId().equals(tmp.getDbConId())))) {
         } else return false;
        if (((this.getDbConName()== tmp.getDbConName()) || (this.getDbConName()!= null && this.getDbConName().equals(tmp.getDbConName())))) {
        } else return false;
        if (((this.getDbConDesc()== tmp.getDbConDesc()) || (this.getDbConDesc()!= null && this.getDbConDesc().equals(tmp.getDbConDesc())))) {
        } else return false;
        if (((this.getDbConType()== tmp.getDbConType()) || (this.getDbConType()!= null && this.getDbConType().equals(tmp.getDbConType())))) {
        } else return false;
        if (((this.getDbConString()== tmp.getDbConString()) || (this.getDbConString()!= null && this.getDbConString().equals(tmp.getDbConString())))) {
        } else return false;
        if (((this.getDbConUser()== tmp.getDbConUser()) || (this.getDbConUser()!= null && this.getDbConUser().equals(tmp.getDbConUser())))) {
        } else return false;
        if (((this.getDbConPassword()== tmp.getDbConPassword()) || (this.getDbConPassword()!= null && this.getDbConPassword().equals(tmp.getDbConPassword())))) {
        } else return false;
        if (((this.getDbConMaxCon()== tmp.getDbConMaxCon()) || (this.getDbConMaxCon()!= null && this.getDbConMaxCon().equals(tmp.getDbConMaxCon())))) {
        } else return false;
        if (((this.getDbConMinCon()== tmp.getDbConMinCon()) || (this.getDbConMinCon()!= null && this.getDbConMinCon().equals(tmp.getDbConMinCon())))) {
        } else return false;
        if (((this.getDbConIdleCon()== tmp.getDbConIdleCon()) || (this.getDbConIdleCon()!= null && this.getDbConIdleCon().equals(tmp.getDbConIdleCon())))) {
        } else return false;
        if (((this.getDbConWaitCon()== tmp.getDbConWaitCon()) || (this.getDbConWaitCon()!= null && this.getDbConWaitCon().equals(tmp.getDbConWaitCon())))) {
        } else return false;
        if (((this.getPrjId()== tmp.getPrjId()) || (this.getPrjId()!= null && this.getPrjId().equals(tmp.getPrjId())))) {
        } else return false;
        return true;
      } else return false;
   }
}
