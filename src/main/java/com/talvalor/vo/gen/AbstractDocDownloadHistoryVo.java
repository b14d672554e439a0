/*
 * Records one document download on top of BasicVo: environment id, document id, document date, the
 * downloading user and the download date. Each field has a plain setter and a Cmp setter; the Cmp
 * setter writes and calls setEntitySyncType(3) only when the value actually changes. Unlike the
 * other value objects in this package, equals compares all five fields. Two download records for
 * the same document are therefore unequal when the user or either date differs, and isSame runs
 * exactly the same checks.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDocDownloadHistoryVo extends BasicVo {
     private Integer envId;
     private Integer docId;
     private java.util.Date docDate;
     private String downloadUser;
     private java.util.Date downloadDate;



    public Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * If the current envId is non-null, a differing argument, null included, is written and flags
     * sync type 3. Otherwise only a non-null argument is written. For example, 3 to 3 does
     * nothing, 3 to 8 flags, and null to null does nothing.
     */
    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) { 
            if (!this.envId.equals(value)) {
                  this.envId = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.envId = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public Integer getDocId() {
        return this.docId;
    }

    public void setDocId(Integer value) {
        this.docId = value;
    }

    public void setDocIdCmp(Integer value) {
        if (this.docId != null) { 
            if (!this.docId.equals(value)) {
                  this.docId = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.docId = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public java.util.Date getDocDate() {
        return this.docDate;
    }

    public void setDocDate(java.util.Date value) {
        this.docDate = value;
    }

    /**
     * docDate and downloadDate are compared with Date.equals, which matches on millisecond time,
     * so a date rebuilt from the same instant does not count as a change.
     */
    public void setDocDateCmp(java.util.Date value) {
        if (this.docDate != null) { 
            if (!this.docDate.equals(value)) {
                  this.docDate = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.docDate = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public String getDownloadUser() {
        return this.downloadUser;
    }

    public void setDownloadUser(String value) {
        this.downloadUser = value;
    }

    /**
     * The user is compared with exact String.equals, so a difference only in case or whitespace
     * counts as a change and calls setEntitySyncType(3).
     */
    public void setDownloadUserCmp(String value) {
        if (this.downloadUser != null) { 
            if (!this.downloadUser.equals(value)) {
                  this.downloadUser = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.downloadUser = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public java.util.Date getDownloadDate() {
        return this.downloadDate;
    }

    public void setDownloadDate(java.util.Date value) {
        this.downloadDate = value;
    }

    public void setDownloadDateCmp(java.util.Date value) {
        if (this.downloadDate != null) { 
            if (!this.downloadDate.equals(value)) {
                  this.downloadDate = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.downloadDate = value;
                   this.setEntitySyncType(3);
              }
         }
    }



    /**
     * Every field is compared with the null-safe test a == b || (a != null && a.equals(b)): two
     * nulls match, while null against a value fails. For example, records with the same ids but
     * download dates one second apart are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractDocDownloadHistoryVo) {
                AbstractDocDownloadHistoryVo tmp = (AbstractDocDownloadHistoryVo)obj;
                if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
                } else return false;
                if (((this.getDocId()== tmp.getDocId()) || (this.getDocId()!= null && this.getDocId().equals(tmp.getDocId())))) {
                } else return false;
                if (((this.getDocDate()== tmp.getDocDate()) || (this.getDocDate()!= null && this.getDocDate().equals(tmp.getDocDate())))) {
                } else return false;
                if (((this.getDownloadUser()== tmp.getDownloadUser()) || (this.getDownloadUser()!= null && this.getDownloadUser().equals(tmp.getDownloadUser())))) {
                } else return false;
                if (((this.getDownloadDate()== tmp.getDownloadDate()) || (this.getDownloadDate()!= null && this.getDownloadDate().equals(tmp.getDownloadDate())))) {
                } else return false;
               return true;
        } else return false;
    }
   /**
    * Runs the same five checks in the same order as equals, so in this class the two methods give
    * the same answer for any argument.
    */
   @Override
   public boolean isSame(Object obj) {
      if (obj instanceof AbstractDocDownloadHistoryVo) {
         AbstractDocDownloadHistoryVo tmp = (AbstractDocDownloadHistoryVo)obj;
         if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
         } else return false;
         if (((this.getDocId()== tmp.getDocId()) || (this.getDocId()!= null && this.getDocId().equals(tmp.getDocId())))) {
         } else return false;
        if (((this.getDocDate()== tmp.getDocDate()) || (this.getDocDate()!= null && this.getDocDate().equals(tmp.getDocDate())))) {
        } else return false;
        if (((this.getDownloadUser()== tmp.getDownloadUser()) || (this.getDownloadUser()!= null && this.getDownloadUser().equals(tmp.getDownloadUser())))) {
        } else return false;
        if (((this.getDownloadDate()== tmp.getDownloadDate()) || (this.getDownloadDate()!= null && this.getDownloadDate().equals(tmp.getDownloadDate())))) {
        } else return false;
        return true;
      } else return false;
   }
}
