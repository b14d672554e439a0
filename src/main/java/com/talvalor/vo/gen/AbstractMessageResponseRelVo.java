/*
 * Holds one message-response relation row as an abstract value object on BasicVo. It carries an
 * envId, an initial text, a response text, and registration user, status and date. Each field
 * pairs a plain setter, which only stores, with a Cmp setter that stores and calls
 * setEntitySyncType(3) only when the value actually changes. Loading values through the Cmp
 * setters therefore leaves the sync marker alone when nothing differs. equals keys on the initial
 * text alone, while isSame also checks envId and the response text, and neither looks at the reg
 * fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMessageResponseRelVo extends BasicVo {

   private Integer envId;
   /**
    * messageResponseRelInitial is the only field equals compares, so changing it changes which
    * objects count as equal.
    */
   private String messageResponseRelInitial;
   private String messageResponseRelResponse;
   private String regUser;
   private Integer regStatus;
   private Date regDate;

   /**
    * @return envId
    * 
    */
   public Integer getEnvId() {
      return envId;
   }

   /**
    * @param value
    */
   public void setEnvId(Integer value) {
      this.envId = value;
   }

   /**
    * @param value
    */
   public void setEnvIdCmp(Integer value) {
      // The change check is null-safe. When the current value is null, only a non-null value
      // counts as a change; when it is set, any unequal value, null included, counts. Example:
      // current 5 and value 5 does nothing, while current 5 and value null stores null and calls
      // setEntitySyncType(3).
      if (this.envId != null) {
         if (!this.envId.equals(value)) {
            this.envId = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.envId = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return messageResponseRelInitial
    * 
    */
   public String getMessageResponseRelInitial() {
      return messageResponseRelInitial;
   }

   /**
    * @param value
    */
   public void setMessageResponseRelInitial(String value) {
      this.messageResponseRelInitial = value;
   }

   /**
    * @param value
    */
   public void setMessageResponseRelInitialCmp(String value) {
      if (this.messageResponseRelInitial != null) {
         if (!this.messageResponseRelInitial.equals(value)) {
            this.messageResponseRelInitial = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.messageResponseRelInitial = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return messageResponseRelResponse
    * 
    */
   public String getMessageResponseRelResponse() {
      return messageResponseRelResponse;
   }

   /**
    * @param value
    */
   public void setMessageResponseRelResponse(String value) {
      this.messageResponseRelResponse = value;
   }

   /**
    * @param value
    */
   public void setMessageResponseRelResponseCmp(String value) {
      if (this.messageResponseRelResponse != null) {
         if (!this.messageResponseRelResponse.equals(value)) {
            this.messageResponseRelResponse = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.messageResponseRelResponse = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return regUser
    * 
    */
   public String getRegUser() {
      return regUser;
   }

   /**
    * @param value
    */
   public void setRegUser(String value) {
      this.regUser = value;
   }

   /**
    * @param value
    */
   public void setRegUserCmp(String value) {
      if (this.regUser != null) {
         if (!this.regUser.equals(value)) {
            this.regUser = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.regUser = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return regStatus
    * 
    */
   @Override
   public Integer getRegStatus() {
      // The @Override means calls made through the parent type also return this field.
      return regStatus;
   }

   /**
    * @param value
    */
   public void setRegStatus(Integer value) {
      this.regStatus = value;
   }

   /**
    * @param value
    */
   public void setRegStatusCmp(Integer value) {
      if (this.regStatus != null) {
         if (!this.regStatus.equals(value)) {
            this.regStatus = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.regStatus = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return regDate
    * 
    */
   public Date getRegDate() {
      return regDate;
   }

   /**
    * @param value
    */
   public void setRegDate(Date value) {
      this.regDate = value;
   }

   /**
    * @param value
    */
   public void setRegDateCmp(Date value) {
      if (this.regDate != null) {
         if (!this.regDate.equals(value)) {
            this.regDate = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.regDate = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return boolean
    * @param obj
    */
   @Override
   public boolean equals(Object obj) {
      boolean result = true;
      // instanceof is false for a null obj, so equals(null) returns false. It also accepts any
      // subclass, so two different concrete subclasses with the same initial text compare equal.
      if (obj instanceof AbstractMessageResponseRelVo) {
         AbstractMessageResponseRelVo o = (AbstractMessageResponseRelVo) obj;
         // A field counts as different when the references differ and either this side is null or
         // equals fails. Both null: the references match, so the check passes. This "a" and other
         // null: the references differ and "a".equals(null) is false, so result becomes false.
         if (this.getMessageResponseRelInitial() != o.getMessageResponseRelInitial() && (this.getMessageResponseRelInitial() == null || (this.getMessageResponseRelInitial() != null && !this.getMessageResponseRelInitial().equals(o.getMessageResponseRelInitial())))) {
            result = false;
         } else {
            result = true;
         }

      } else {
         result = false;
      }
      return result;
   }

   /**
    * @return boolean
    * @param obj
    */
   @Override
   public boolean isSame(Object obj) {
      boolean result = true;
      if (obj instanceof AbstractMessageResponseRelVo) {
         AbstractMessageResponseRelVo o = (AbstractMessageResponseRelVo) obj;
         // isSame checks envId, then the initial text, then the response text, and stops at the
         // first mismatch. regUser, regStatus and regDate are ignored, so two rows that differ
         // only in registration data count as the same.
         if (this.getEnvId() != o.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(o.getEnvId())))) {
            result = false;
         } else
            if (this.getMessageResponseRelInitial() != o.getMessageResponseRelInitial() && (this.getMessageResponseRelInitial() == null || (this.getMessageResponseRelInitial() != null && !this.getMessageResponseRelInitial().equals(o.getMessageResponseRelInitial())))) {
            result = false;
         } else
            if (this.getMessageResponseRelResponse() != o.getMessageResponseRelResponse() && (this.getMessageResponseRelResponse() == null || (this.getMessageResponseRelResponse() != null && !this.getMessageResponseRelResponse().equals(o.getMessageResponseRelResponse())))) {
            result = false;
         } else {
            result = true;
         }
      } else {
         result = false;
      }
      return result;
   }

}
