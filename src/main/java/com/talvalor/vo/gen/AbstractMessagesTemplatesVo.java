/*
 * Holds one message template row as an abstract value object on BasicVo. Its fields are envId,
 * mesTemId, prjId, a name, a description, mesTemDefLang, a flags text, and registration user,
 * status and date. Each field pairs a plain setter, which only stores, with a Cmp setter that
 * stores and calls setEntitySyncType(3) only when the value changes. A caller can therefore apply
 * a whole set of incoming values and tell from the sync marker whether anything differed. equals
 * treats envId plus mesTemId as the key, and isSame extends that to every descriptive field except
 * the reg fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMessagesTemplatesVo extends BasicVo {

   /**
    * envId and mesTemId together form the key that equals compares. Setting either through its
    * plain setter changes equality without touching the sync marker.
    */
   private Integer envId;
   private Integer mesTemId;
   private Integer prjId;
   private String mesTemName;
   private String mesTemDesc;
   private Integer mesTemDefLang;
   private String mesTemFlags;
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
      // Every Cmp setter in this class uses this change test. A non-null current value is replaced
      // only if equals with the new value fails, and a null current value only if the new value is
      // non-null. Example: current null and value null does nothing, while current 7 and value 8
      // stores 8 and calls setEntitySyncType(3).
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
    * @return mesTemId
    * 
    */
   public Integer getMesTemId() {
      return mesTemId;
   }

   /**
    * @param value
    */
   public void setMesTemId(Integer value) {
      this.mesTemId = value;
   }

   /**
    * @param value
    */
   public void setMesTemIdCmp(Integer value) {
      // Because mesTemId is part of the equals key, a real change here both marks the sync type
      // and makes the object unequal to a copy that still holds the old id.
      if (this.mesTemId != null) {
         if (!this.mesTemId.equals(value)) {
            this.mesTemId = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.mesTemId = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return prjId
    * 
    */
   public Integer getPrjId() {
      return prjId;
   }

   /**
    * @param value
    */
   public void setPrjId(Integer value) {
      this.prjId = value;
   }

   /**
    * @param value
    */
   public void setPrjIdCmp(Integer value) {
      if (this.prjId != null) {
         if (!this.prjId.equals(value)) {
            this.prjId = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.prjId = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return mesTemName
    * 
    */
   public String getMesTemName() {
      return mesTemName;
   }

   /**
    * @param value
    */
   public void setMesTemName(String value) {
      this.mesTemName = value;
   }

   /**
    * @param value
    */
   public void setMesTemNameCmp(String value) {
      if (this.mesTemName != null) {
         if (!this.mesTemName.equals(value)) {
            this.mesTemName = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.mesTemName = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return mesTemDesc
    * 
    */
   public String getMesTemDesc() {
      return mesTemDesc;
   }

   /**
    * @param value
    */
   public void setMesTemDesc(String value) {
      this.mesTemDesc = value;
   }

   /**
    * @param value
    */
   public void setMesTemDescCmp(String value) {
      if (this.mesTemDesc != null) {
         if (!this.mesTemDesc.equals(value)) {
            this.mesTemDesc = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.mesTemDesc = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return mesTemDefLang
    * 
    */
   public Integer getMesTemDefLang() {
      return mesTemDefLang;
   }

   /**
    * @param value
    */
   public void setMesTemDefLang(Integer value) {
      this.mesTemDefLang = value;
   }

   /**
    * @param value
    */
   public void setMesTemDefLangCmp(Integer value) {
      if (this.mesTemDefLang != null) {
         if (!this.mesTemDefLang.equals(value)) {
            this.mesTemDefLang = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.mesTemDefLang = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return mesTemFlags
    * 
    */
   public String getMesTemFlags() {
      return mesTemFlags;
   }

   /**
    * @param value
    */
   public void setMesTemFlags(String value) {
      this.mesTemFlags = value;
   }

   /**
    * @param value
    */
   public void setMesTemFlagsCmp(String value) {
      if (this.mesTemFlags != null) {
         if (!this.mesTemFlags.equals(value)) {
            this.mesTemFlags = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.mesTemFlags = value;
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
      return regStatus;
   }

   /**
    * @param value
    */
   public void setRegStatus(Integer value) {
      // Unlike setRegStatusCmp, this stores without marking. regStatus takes part in neither
      // equals nor isSame.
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
      // Date.equals compares millisecond time values, so a different Date instance holding the
      // same instant leaves the sync marker unchanged.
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
      // instanceof rejects null and objects of other types, and accepts any subclass. Objects of
      // different concrete subclasses with the same key therefore compare equal.
      if (obj instanceof AbstractMessagesTemplatesVo) {
         AbstractMessagesTemplatesVo o = (AbstractMessagesTemplatesVo) obj;
         // Each comparison treats identical references, both null included, as a match; otherwise
         // a null on this side or a failed equals is a mismatch. Example: envId 1 on both sides
         // passes, then mesTemId 3 against null fails, so the result is false.
         if (this.getEnvId() != o.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(o.getEnvId())))) {
            result = false;
         } else
            if (this.getMesTemId() != o.getMesTemId() && (this.getMesTemId() == null || (this.getMesTemId() != null && !this.getMesTemId().equals(o.getMesTemId())))) {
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
      if (obj instanceof AbstractMessagesTemplatesVo) {
         AbstractMessagesTemplatesVo o = (AbstractMessagesTemplatesVo) obj;
         // isSame walks envId, mesTemId, prjId, name, description, default language and flags in
         // order, returning false at the first mismatch. regUser, regStatus and regDate are not
         // compared, so two rows that differ only in registration data are the same.
         if (this.getEnvId() != o.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(o.getEnvId())))) {
            result = false;
         } else
            if (this.getMesTemId() != o.getMesTemId() && (this.getMesTemId() == null || (this.getMesTemId() != null && !this.getMesTemId().equals(o.getMesTemId())))) {
            result = false;
         } else
            if (this.getPrjId() != o.getPrjId() && (this.getPrjId() == null || (this.getPrjId() != null && !this.getPrjId().equals(o.getPrjId())))) {
            result = false;
         } else
            if (this.getMesTemName() != o.getMesTemName() && (this.getMesTemName() == null || (this.getMesTemName() != null && !this.getMesTemName().equals(o.getMesTemName())))) {
            result = false;
         } else
            if (this.getMesTemDesc() != o.getMesTemDesc() && (this.getMesTemDesc() == null || (this.getMesTemDesc() != null && !this.getMesTemDesc().equals(o.getMesTemDesc())))) {
            result = false;
         } else
            if (this.getMesTemDefLang() != o.getMesTemDefLang() && (this.getMesTemDefLang() == null || (this.getMesTemDefLang() != null && !this.getMesTemDefLang().equals(o.getMesTemDefLang())))) {
            result = false;
         } else
            if (this.getMesTemFlags() != o.getMesTemFlags() && (this.getMesTemFlags() == null || (this.getMesTemFlags() != null && !this.getMesTemFlags().equals(o.getMesTemFlags())))) {
            result = false;
         } else {
            // Reached only when all seven fields matched under the null-safe rule.
            result = true;
         }
      } else {
         result = false;
      }
      return result;
   }

}
