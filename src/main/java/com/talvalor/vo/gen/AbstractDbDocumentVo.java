/*
 * Holds a stored document on top of BasicVo: its raw bytes, its document, encryption, environment
 * and row ids, a separate length field and registration data. It is a plain abstract value object
 * with getters and setters only.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDbDocumentVo extends BasicVo {
     private byte[] docData;
     private Integer docId;
     private Integer encId;
     private Integer envId;
     private java.util.Date regDate;
     private Integer regStatus;
     private String regUser;
     private Integer dbDocumentId;
     private Integer docDataLength;




   public AbstractDbDocumentVo() {
   }


     /**
      * Returns the array held in the field itself, so a caller that changes its bytes also changes
      * this object's content.
      */
     public byte[] getDocData() {
        return this.docData;
    }

    public void setDocData(byte[] value) {
        this.docData = value;
    }

     public Integer getDocId() {
        return this.docId;
    }

    public void setDocId(Integer value) {
        this.docId = value;
    }

     public Integer getEncId() {
        return this.encId;
    }

    public void setEncId(Integer value) {
        this.encId = value;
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

     public Integer getDbDocumentId() {
        return this.dbDocumentId;
    }

    public void setDbDocumentId(Integer value) {
        this.dbDocumentId = value;
    }

     public Integer getDocDataLength() {
        return this.docDataLength;
    }

    /**
     * docDataLength is stored separately and setDocData does not update it. A caller must set
     * both, for example length 1024 alongside a 1024-byte array.
     */
    public void setDocDataLength(Integer value) {
        this.docDataLength = value;
    }
}
