/*
 * Holds a temporary document entry on top of BasicVo, with environment and document ids, the
 * document data as text, and registration fields. Each field has a plain setter and a Cmp setter;
 * the Cmp setter writes and calls setEntitySyncType(3) only when the new value differs from the
 * current one, including changes to or from null. equals treats envId and docId as identity, while
 * isSame also requires docData to match. A caller can thus tell the same document with changed
 * text apart from a different document.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDbDocumentTempVo extends BasicVo {
     private Integer envId;
     private Integer docId;
     private String docData;
     private String regUser;
     private Integer regStatus;
     private java.util.Date regDate;


    public Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(Integer Envid) {
        this.envId = Envid;
    }

    /**
     * If the current envId is non-null, any argument not equal to it, null included, is written
     * and flags sync type 3. If the current value is null, only a non-null argument is written.
     * For example, null to 4 flags, 4 to 4 does nothing and 4 to null flags. The other Cmp setters
     * here follow the same rule.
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

     public String getDocData() {
        return this.docData;
    }

    public void setDocData(String value) {
        this.docData = value;
    }

    /**
     * docData is compared with String.equals over the whole text, so on long documents of equal
     * length each call can scan every character before deciding nothing changed.
     */
    public void setDocDataCmp(String value) {
        if (this.docData != null) { 
            if (!this.docData.equals(value)) {
                  this.docData = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.docData = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public String getRegUser() {
        return this.regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    public void setRegUserCmp(String value) {
        if (this.regUser != null) { 
            if (!this.regUser.equals(value)) {
                  this.regUser = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.regUser = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     @Override
     public Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value) {
        if (this.regStatus != null) { 
            if (!this.regStatus.equals(value)) {
                  this.regStatus = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.regStatus = value;
                   this.setEntitySyncType(3);
              }
         }
    }

     public java.util.Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(java.util.Date value) {
        this.regDate = value;
    }

    /**
     * Two Date objects count as unchanged when their millisecond times match, even if they are
     * different objects.
     */
    public void setRegDateCmp(java.util.Date value) {
        if (this.regDate != null) { 
            if (!this.regDate.equals(value)) {
                  this.regDate = value;
                   this.setEntitySyncType(3);
              } 
          } else {
              if (value != null) {
                  this.regDate = value;
                   this.setEntitySyncType(3);
              }
         }
    }



    /**
     * Equal when both objects are AbstractDbDocumentTempVo instances with the same envId and
     * docId, using the null-safe test that also treats two nulls as a match. docData and the
     * registration fields play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractDbDocumentTempVo) {
                AbstractDbDocumentTempVo tmp = (AbstractDbDocumentTempVo)obj;
                if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
                } else return false;
                if (((this.getDocId()== tmp.getDocId()) || (this.getDocId()!= null && this.getDocId().equals(tmp.getDocId())))) {
                } else return false;
               return true;
        } else return false;
    }
   /**
    * Runs the same identity checks as equals and then also compares docData. regUser, regStatus
    * and regDate are not compared, so a change only in those fields still counts as the same.
    */
   @Override
   public boolean isSame(Object obj) {
      if (obj instanceof AbstractDbDocumentTempVo) {
         AbstractDbDocumentTempVo tmp = (AbstractDbDocumentTempVo)obj;
         if (((this.getEnvId()== tmp.getEnvId()) || (this.getEnvId()!= null && this.getEnvId().equals(tmp.getEnvId())))) {
         } else return false;
         if (((this.getDocId()== tmp.getDocId()) || (this.getDocId()!= null && this.getDocId().equals(tmp.getDocId())))) {
         } else return false;
        if (((this.getDocData()== tmp.getDocData()) || (this.getDocData()!= null && this.getDocData().equals(tmp.getDocData())))) {
        } else return false;
        return true;
      } else return false;
   }
}
