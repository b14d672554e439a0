/*
 * Holds one row of envId, monBusId and busEntId, together with a flags text, registration user,
 * status and date, and six query id fields, as an abstract value object on BasicVo. Each field has
 * a plain setter that only stores and a Cmp setter that stores and calls setEntitySyncType(3) only
 * when the value really changes. Loading a fresh set of values through the Cmp setters therefore
 * leaves the sync marker alone when nothing differs. equals keys on the three ids, while isSame
 * also requires matching flags and all six query ids, and the reg fields take part in neither.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonBusBusEntityVo extends BasicVo {

   /**
    * envId, monBusId and busEntId are the three fields equals compares. All three must match under
    * the null-safe rule for two objects to be equal.
    */
   private Integer envId;
   private Integer monBusId;
   private Integer busEntId;
   private String monBusBusEntFlags;
   private String regUser;
   private Integer regStatus;
   private Date regDate;
   /**
    * The six qryId fields are compared only by isSame, never by equals. Two objects with the same
    * ids but different query ids are therefore equal yet not the same.
    */
   private Integer qryIdEleRelated;
   private Integer qryIdEleProperties;
   private Integer qryIdEleInstances;
   private Integer qryIdInstRelated;
   private Integer qryIdInstProperties;
   private Integer qryIdDepProperties;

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
      // A change is detected null-safely. A set current value is replaced whenever equals with the
      // new value fails, null included, and a null current value is replaced only by a non-null
      // one. Example: current 4 and value 4 stores nothing and leaves the marker, while current
      // null and value 4 stores 4 and calls setEntitySyncType(3).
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
    * @return monBusId
    * 
    */
   public Integer getMonBusId() {
      return monBusId;
   }

   /**
    * @param value
    */
   public void setMonBusId(Integer value) {
      this.monBusId = value;
   }

   /**
    * @param value
    */
   public void setMonBusIdCmp(Integer value) {
      if (this.monBusId != null) {
         if (!this.monBusId.equals(value)) {
            this.monBusId = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.monBusId = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return busEntId
    * 
    */
   public Integer getBusEntId() {
      return busEntId;
   }

   /**
    * @param value
    */
   public void setBusEntId(Integer value) {
      this.busEntId = value;
   }

   /**
    * @param value
    */
   public void setBusEntIdCmp(Integer value) {
      // busEntId is the last of the three equals key fields. A change through this setter marks
      // the sync type and also makes the object unequal to a copy that still holds the old id.
      if (this.busEntId != null) {
         if (!this.busEntId.equals(value)) {
            this.busEntId = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.busEntId = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return monBusBusEntFlags
    * 
    */
   public String getMonBusBusEntFlags() {
      return monBusBusEntFlags;
   }

   /**
    * @param value
    */
   public void setMonBusBusEntFlags(String value) {
      this.monBusBusEntFlags = value;
   }

   /**
    * @param value
    */
   public void setMonBusBusEntFlagsCmp(String value) {
      // Strings compare by content, so an equal string built elsewhere is no change. Passing null
      // over a non-null flags text is a change and marks the sync type.
      if (this.monBusBusEntFlags != null) {
         if (!this.monBusBusEntFlags.equals(value)) {
            this.monBusBusEntFlags = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.monBusBusEntFlags = value;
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
      // Unlike setRegStatusCmp, this stores without calling setEntitySyncType, so a regStatus
      // change made here is not reflected in the sync marker.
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
      // Date.equals compares millisecond values, so a new Date holding the same instant is not
      // treated as a change.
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
    * @return qryIdEleRelated
    * 
    */
   public Integer getQryIdEleRelated() {
      return qryIdEleRelated;
   }

   /**
    * @param value
    */
   public void setQryIdEleRelated(Integer value) {
      this.qryIdEleRelated = value;
   }

   /**
    * @param value
    */
   public void setQryIdEleRelatedCmp(Integer value) {
      // The change check matches the other Cmp setters. Because qryIdEleRelated only affects
      // isSame, a change here marks the sync type but leaves equals unaffected.
      if (this.qryIdEleRelated != null) {
         if (!this.qryIdEleRelated.equals(value)) {
            this.qryIdEleRelated = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdEleRelated = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return qryIdEleProperties
    * 
    */
   public Integer getQryIdEleProperties() {
      return qryIdEleProperties;
   }

   /**
    * @param value
    */
   public void setQryIdEleProperties(Integer value) {
      this.qryIdEleProperties = value;
   }

   /**
    * @param value
    */
   public void setQryIdElePropertiesCmp(Integer value) {
      if (this.qryIdEleProperties != null) {
         if (!this.qryIdEleProperties.equals(value)) {
            this.qryIdEleProperties = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdEleProperties = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return qryIdEleInstances
    * 
    */
   public Integer getQryIdEleInstances() {
      return qryIdEleInstances;
   }

   /**
    * @param value
    */
   public void setQryIdEleInstances(Integer value) {
      this.qryIdEleInstances = value;
   }

   /**
    * @param value
    */
   public void setQryIdEleInstancesCmp(Integer value) {
      if (this.qryIdEleInstances != null) {
         if (!this.qryIdEleInstances.equals(value)) {
            this.qryIdEleInstances = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdEleInstances = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return qryIdInstRelated
    * 
    */
   public Integer getQryIdInstRelated() {
      return qryIdInstRelated;
   }

   /**
    * @param value
    */
   public void setQryIdInstRelated(Integer value) {
      this.qryIdInstRelated = value;
   }

   /**
    * @param value
    */
   public void setQryIdInstRelatedCmp(Integer value) {
      if (this.qryIdInstRelated != null) {
         if (!this.qryIdInstRelated.equals(value)) {
            this.qryIdInstRelated = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdInstRelated = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return qryIdInstProperties
    * 
    */
   public Integer getQryIdInstProperties() {
      return qryIdInstProperties;
   }

   /**
    * @param value
    */
   public void setQryIdInstProperties(Integer value) {
      this.qryIdInstProperties = value;
   }

   /**
    * @param value
    */
   public void setQryIdInstPropertiesCmp(Integer value) {
      if (this.qryIdInstProperties != null) {
         if (!this.qryIdInstProperties.equals(value)) {
            this.qryIdInstProperties = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdInstProperties = value;
         setEntitySyncType(3);
      }
   }

   /**
    * @return qryIdDepProperties
    * 
    */
   public Integer getQryIdDepProperties() {
      return qryIdDepProperties;
   }

   /**
    * @param value
    */
   public void setQryIdDepProperties(Integer value) {
      this.qryIdDepProperties = value;
   }

   /**
    * @param value
    */
   public void setQryIdDepPropertiesCmp(Integer value) {
      // qryIdDepProperties is the last field isSame checks, so a mismatch here is found only after
      // the other nine compared fields matched.
      if (this.qryIdDepProperties != null) {
         if (!this.qryIdDepProperties.equals(value)) {
            this.qryIdDepProperties = value;
            setEntitySyncType(3);
         }
      } else if (value != null) {
         this.qryIdDepProperties = value;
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
      // instanceof returns false for null and other types and accepts any subclass, so equality
      // does not depend on the concrete class.
      if (obj instanceof AbstractMonBusBusEntityVo) {
         AbstractMonBusBusEntityVo o = (AbstractMonBusBusEntityVo) obj;
         // Identical references, including both null, count as a match; otherwise a null on this
         // side or a failed equals is a mismatch. Example: envId 2 and 2, monBusId null and null,
         // and busEntId 9 and 10. The first two pass and the third sets result to false.
         if (this.getEnvId() != o.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(o.getEnvId())))) {
            result = false;
         } else
            if (this.getMonBusId() != o.getMonBusId() && (this.getMonBusId() == null || (this.getMonBusId() != null && !this.getMonBusId().equals(o.getMonBusId())))) {
            result = false;
         } else
            if (this.getBusEntId() != o.getBusEntId() && (this.getBusEntId() == null || (this.getBusEntId() != null && !this.getBusEntId().equals(o.getBusEntId())))) {
            result = false;
         } else {
            // True here means only the three ids matched. Flags, query ids and reg fields may
            // still differ.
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
      if (obj instanceof AbstractMonBusBusEntityVo) {
         AbstractMonBusBusEntityVo o = (AbstractMonBusBusEntityVo) obj;
         // isSame repeats the three key checks, then compares the flags and the six query ids in
         // declaration order, returning false at the first mismatch. regUser, regStatus and
         // regDate are skipped.
         if (this.getEnvId() != o.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(o.getEnvId())))) {
            result = false;
         } else
            if (this.getMonBusId() != o.getMonBusId() && (this.getMonBusId() == null || (this.getMonBusId() != null && !this.getMonBusId().equals(o.getMonBusId())))) {
            result = false;
         } else
            if (this.getBusEntId() != o.getBusEntId() && (this.getBusEntId() == null || (this.getBusEntId() != null && !this.getBusEntId().equals(o.getBusEntId())))) {
            result = false;
         } else
            if (this.getMonBusBusEntFlags() != o.getMonBusBusEntFlags() && (this.getMonBusBusEntFlags() == null || (this.getMonBusBusEntFlags() != null && !this.getMonBusBusEntFlags().equals(o.getMonBusBusEntFlags())))) {
            result = false;
         } else
            if (this.getQryIdEleRelated() != o.getQryIdEleRelated() && (this.getQryIdEleRelated() == null || (this.getQryIdEleRelated() != null && !this.getQryIdEleRelated().equals(o.getQryIdEleRelated())))) {
            result = false;
         } else
            if (this.getQryIdEleProperties() != o.getQryIdEleProperties() && (this.getQryIdEleProperties() == null || (this.getQryIdEleProperties() != null && !this.getQryIdEleProperties().equals(o.getQryIdEleProperties())))) {
            result = false;
         } else
            if (this.getQryIdEleInstances() != o.getQryIdEleInstances() && (this.getQryIdEleInstances() == null || (this.getQryIdEleInstances() != null && !this.getQryIdEleInstances().equals(o.getQryIdEleInstances())))) {
            result = false;
         } else
            if (this.getQryIdInstRelated() != o.getQryIdInstRelated() && (this.getQryIdInstRelated() == null || (this.getQryIdInstRelated() != null && !this.getQryIdInstRelated().equals(o.getQryIdInstRelated())))) {
            result = false;
         } else
            if (this.getQryIdInstProperties() != o.getQryIdInstProperties() && (this.getQryIdInstProperties() == null || (this.getQryIdInstProperties() != null && !this.getQryIdInstProperties().equals(o.getQryIdInstProperties())))) {
            result = false;
         } else
            if (this.getQryIdDepProperties() != o.getQryIdDepProperties() && (this.getQryIdDepProperties() == null || (this.getQryIdDepProperties() != null && !this.getQryIdDepProperties().equals(o.getQryIdDepProperties())))) {
            result = false;
         } else {
            // result stays true only when all ten compared fields matched.
            result = true;
         }
      } else {
         result = false;
      }
      return result;
   }

}
