/*
 * Holds one timer entry as nullable wrapper fields: its schedule dates and cycle, registration
 * data, and two prefix, number and posfix triples. Every field has a plain setter that only stores
 * the value, and a Cmp setter that stores it and calls setEntitySyncType(3) when it differs, null
 * included. equals treats envId, bpmnTimerProId and bpmnTimerProVerId as the key, so two objects
 * with the same three values are equal regardless of dates or cycle. isSame adds the schedule and
 * naming fields, so it can tell a changed timer from an unchanged one with the same key.
 */
package com.talvalor.vo.gen;

/**
 * The Cmp setters only store a value that differs from the current one and
 * then flag the entity with sync type 3.
 */
public abstract class AbstractBpmnTimerProcessVo extends com.talvalor.vo.gen.BasicVo {

   /**
    * This is the first of the three key fields that equals checks, followed by bpmnTimerProId and
    * bpmnTimerProVerId.
    */
   private Integer envId;

   private Integer bpmnTimerProId;

   private Integer bpmnTimerProVerId;

   /**
    * isSame compares this and bpmnTimerLastExec with Date.equals, so only the millisecond instant
    * matters, not the object identity.
    */
   private java.util.Date bpmnTimerFirstExec;

   private Long bpmnTimerCycle;

   private java.util.Date bpmnTimerLastExec;

   /**
    * regUser, regStatus and regDate have Cmp setters that can flag the entity, yet isSame skips
    * them. A change in these alone therefore sets sync type 3 while isSame still returns true.
    */
   private String regUser;

   private Integer regStatus;

   private java.util.Date regDate;

   /**
    * These form two parallel prefix, number and posfix triples, the second with Target in its
    * names. Each field has its own Cmp setter, and isSame compares all six.
    */
   private String bpmnTimerPrefix;

   private Integer bpmnTimerNumber;

   private String bpmnTimerPosfix;

   private String bpmnTimerTargetPrefix;

   private Integer bpmnTimerTargetNumber;

   private String bpmnTimerTargetPosfix;


   public Integer getEnvId() {
         return this.envId;
   }
   
   public void setEnvId(Integer value) {
         this.envId = value;
   }
   
   /**
    * Example: with envId 2, passing 2 makes Integer.equals true and nothing happens. Passing 3
    * stores 3 and sets sync type 3. Passing null then stores null and sets sync type 3 again.
    */
   public void setEnvIdCmp(Integer value) {
      if (this.envId != null ) {
         if (!this.envId.equals(value)) {
            this.envId = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.envId = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getBpmnTimerProId() {
         return this.bpmnTimerProId;
   }
   
   public void setBpmnTimerProId(Integer value) {
         this.bpmnTimerProId = value;
   }
   
   public void setBpmnTimerProIdCmp(Integer value) {
      if (this.bpmnTimerProId != null ) {
         if (!this.bpmnTimerProId.equals(value)) {
            this.bpmnTimerProId = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerProId = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getBpmnTimerProVerId() {
         return this.bpmnTimerProVerId;
   }
   
   public void setBpmnTimerProVerId(Integer value) {
         this.bpmnTimerProVerId = value;
   }
   
   /**
    * Changing this through either setter alters one of the equals keys, so the object stops
    * equaling a copy that still holds the previous version id.
    */
   public void setBpmnTimerProVerIdCmp(Integer value) {
      if (this.bpmnTimerProVerId != null ) {
         if (!this.bpmnTimerProVerId.equals(value)) {
            this.bpmnTimerProVerId = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerProVerId = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public java.util.Date getBpmnTimerFirstExec() {
         return this.bpmnTimerFirstExec;
   }
   
   public void setBpmnTimerFirstExec(java.util.Date value) {
         this.bpmnTimerFirstExec = value;
   }
   
   /**
    * Date.equals compares millisecond instants, so a new Date with the same time is not stored and
    * does not flag the entity.
    */
   public void setBpmnTimerFirstExecCmp(java.util.Date value) {
      if (this.bpmnTimerFirstExec != null ) {
         if (!this.bpmnTimerFirstExec.equals(value)) {
            this.bpmnTimerFirstExec = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerFirstExec = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Long getBpmnTimerCycle() {
         return this.bpmnTimerCycle;
   }
   
   public void setBpmnTimerCycle(Long value) {
         this.bpmnTimerCycle = value;
   }
   
   /**
    * Long.equals compares the long value, so passing a new Long equal to the current one, such as
    * 60000 against 60000, neither replaces the field nor sets the sync type.
    */
   public void setBpmnTimerCycleCmp(Long value) {
      if (this.bpmnTimerCycle != null ) {
         if (!this.bpmnTimerCycle.equals(value)) {
            this.bpmnTimerCycle = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerCycle = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public java.util.Date getBpmnTimerLastExec() {
         return this.bpmnTimerLastExec;
   }
   
   public void setBpmnTimerLastExec(java.util.Date value) {
         this.bpmnTimerLastExec = value;
   }
   
   /**
    * Each Date passed here that differs from the stored instant replaces it and sets sync type 3,
    * so repeated writes with new times flag the entity every time.
    */
   public void setBpmnTimerLastExecCmp(java.util.Date value) {
      if (this.bpmnTimerLastExec != null ) {
         if (!this.bpmnTimerLastExec.equals(value)) {
            this.bpmnTimerLastExec = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerLastExec = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getRegUser(){
         return this.regUser;
   }
   
   public void setRegUser(String value) {
         this.regUser = value; 
   }
   
   public void setRegUserCmp(String value) {
      if (this.regUser != null ) {
         if (!this.regUser.equals(value)) {
            this.regUser = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.regUser = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getRegStatus() {
         return this.regStatus;
   }
   
   public void setRegStatus(Integer value) {
         this.regStatus = value;
   }
   
   public void setRegStatusCmp(Integer value) {
      if (this.regStatus != null ) {
         if (!this.regStatus.equals(value)) {
            this.regStatus = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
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
   
   public void setRegDateCmp(java.util.Date value) {
      if (this.regDate != null ) {
         if (!this.regDate.equals(value)) {
            this.regDate = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.regDate = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getBpmnTimerPrefix(){
         return this.bpmnTimerPrefix;
   }
   
   public void setBpmnTimerPrefix(String value) {
         this.bpmnTimerPrefix = value; 
   }
   
   public void setBpmnTimerPrefixCmp(String value) {
      if (this.bpmnTimerPrefix != null ) {
         if (!this.bpmnTimerPrefix.equals(value)) {
            this.bpmnTimerPrefix = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerPrefix = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getBpmnTimerNumber() {
         return this.bpmnTimerNumber;
   }
   
   public void setBpmnTimerNumber(Integer value) {
         this.bpmnTimerNumber = value;
   }
   
   /**
    * The comparison is by value: 5 after 5 is no change, while 6 after 5 stores 6 and sets sync
    * type 3.
    */
   public void setBpmnTimerNumberCmp(Integer value) {
      if (this.bpmnTimerNumber != null ) {
         if (!this.bpmnTimerNumber.equals(value)) {
            this.bpmnTimerNumber = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerNumber = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getBpmnTimerPosfix(){
         return this.bpmnTimerPosfix;
   }
   
   public void setBpmnTimerPosfix(String value) {
         this.bpmnTimerPosfix = value; 
   }
   
   public void setBpmnTimerPosfixCmp(String value) {
      if (this.bpmnTimerPosfix != null ) {
         if (!this.bpmnTimerPosfix.equals(value)) {
            this.bpmnTimerPosfix = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerPosfix = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getBpmnTimerTargetPrefix(){
         return this.bpmnTimerTargetPrefix;
   }
   
   public void setBpmnTimerTargetPrefix(String value) {
         this.bpmnTimerTargetPrefix = value; 
   }
   
   public void setBpmnTimerTargetPrefixCmp(String value) {
      if (this.bpmnTimerTargetPrefix != null ) {
         if (!this.bpmnTimerTargetPrefix.equals(value)) {
            this.bpmnTimerTargetPrefix = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerTargetPrefix = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getBpmnTimerTargetNumber() {
         return this.bpmnTimerTargetNumber;
   }
   
   public void setBpmnTimerTargetNumber(Integer value) {
         this.bpmnTimerTargetNumber = value;
   }
   
   /**
    * This follows the same rule as setBpmnTimerNumberCmp. It is independent of that setter, so the
    * two numbers can change separately and each change flags the entity on its own.
    */
   public void setBpmnTimerTargetNumberCmp(Integer value) {
      if (this.bpmnTimerTargetNumber != null ) {
         if (!this.bpmnTimerTargetNumber.equals(value)) {
            this.bpmnTimerTargetNumber = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerTargetNumber = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getBpmnTimerTargetPosfix(){
         return this.bpmnTimerTargetPosfix;
   }
   
   public void setBpmnTimerTargetPosfix(String value) {
         this.bpmnTimerTargetPosfix = value; 
   }
   
   public void setBpmnTimerTargetPosfixCmp(String value) {
      if (this.bpmnTimerTargetPosfix != null ) {
         if (!this.bpmnTimerTargetPosfix.equals(value)) {
            this.bpmnTimerTargetPosfix = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.bpmnTimerTargetPosfix = value;
            this.setEntitySyncType(3);
         }
      }
   }

   /**
    * Checks envId, then bpmnTimerProId, then bpmnTimerProVerId, and returns false at the first one
    * that differs. Null on both sides passes a check, and null on only one side fails it. Anything
    * that is not an AbstractBpmnTimerProcessVo, null included, gives false.
    */
   public boolean equals(Object obj){
      if (obj instanceof AbstractBpmnTimerProcessVo) {
         AbstractBpmnTimerProcessVo dto = (AbstractBpmnTimerProcessVo) obj;
         if (this.getEnvId() != dto.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(dto.getEnvId())))) {
            return false;
         }
         if (this.getBpmnTimerProId() != dto.getBpmnTimerProId() && ( this.getBpmnTimerProId() == null || (this.getBpmnTimerProId() != null && !this.getBpmnTimerProId().equals(dto.getBpmnTimerProId())))) {
            return false;
         }
         if (this.getBpmnTimerProVerId() != dto.getBpmnTimerProVerId() && ( this.getBpmnTimerProVerId() == null || (this.getBpmnTimerProVerId() != null && !this.getBpmnTimerProVerId().equals(dto.getBpmnTimerProVerId())))) {
            return false;
         }
         return true;
      }
      return false;
   }
   
   /**
    * Runs the three key checks that equals uses. It then compares the first execution date, the
    * cycle, the last execution date, the first naming triple and the Target triple, in that order,
    * and stops at the first difference.
    */
   public boolean isSame(Object obj){
      if (obj instanceof AbstractBpmnTimerProcessVo) {
         AbstractBpmnTimerProcessVo dto = (AbstractBpmnTimerProcessVo) obj;
         if (this.getEnvId() != dto.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(dto.getEnvId())))) {
            return false;
         }
         if (this.getBpmnTimerProId() != dto.getBpmnTimerProId() && ( this.getBpmnTimerProId() == null || (this.getBpmnTimerProId() != null && !this.getBpmnTimerProId().equals(dto.getBpmnTimerProId())))) {
            return false;
         }
         if (this.getBpmnTimerProVerId() != dto.getBpmnTimerProVerId() && ( this.getBpmnTimerProVerId() == null || (this.getBpmnTimerProVerId() != null && !this.getBpmnTimerProVerId().equals(dto.getBpmnTimerProVerId())))) {
            return false;
         }
         // Two Date objects at the same millisecond pass this check even when they are different
         // instances.
         if (this.getBpmnTimerFirstExec() != dto.getBpmnTimerFirstExec() && ( this.getBpmnTimerFirstExec() == null || (this.getBpmnTimerFirstExec() != null && !this.getBpmnTimerFirstExec().equals(dto.getBpmnTimerFirstExec())))) {
            return false;
         }
         if (this.getBpmnTimerCycle() != dto.getBpmnTimerCycle() && ( this.getBpmnTimerCycle() == null || (this.getBpmnTimerCycle() != null && !this.getBpmnTimerCycle().equals(dto.getBpmnTimerCycle())))) {
            return false;
         }
         if (this.getBpmnTimerLastExec() != dto.getBpmnTimerLastExec() && ( this.getBpmnTimerLastExec() == null || (this.getBpmnTimerLastExec() != null && !this.getBpmnTimerLastExec().equals(dto.getBpmnTimerLastExec())))) {
            return false;
         }
         if (this.getBpmnTimerPrefix() != dto.getBpmnTimerPrefix() && ( this.getBpmnTimerPrefix() == null || (this.getBpmnTimerPrefix() != null && !this.getBpmnTimerPrefix().equals(dto.getBpmnTimerPrefix())))) {
            return false;
         }
         if (this.getBpmnTimerNumber() != dto.getBpmnTimerNumber() && ( this.getBpmnTimerNumber() == null || (this.getBpmnTimerNumber() != null && !this.getBpmnTimerNumber().equals(dto.getBpmnTimerNumber())))) {
            return false;
         }
         if (this.getBpmnTimerPosfix() != dto.getBpmnTimerPosfix() && ( this.getBpmnTimerPosfix() == null || (this.getBpmnTimerPosfix() != null && !this.getBpmnTimerPosfix().equals(dto.getBpmnTimerPosfix())))) {
            return false;
         }
         if (this.getBpmnTimerTargetPrefix() != dto.getBpmnTimerTargetPrefix() && ( this.getBpmnTimerTargetPrefix() == null || (this.getBpmnTimerTargetPrefix() != null && !this.getBpmnTimerTargetPrefix().equals(dto.getBpmnTimerTargetPrefix())))) {
            return false;
         }
         if (this.getBpmnTimerTargetNumber() != dto.getBpmnTimerTargetNumber() && ( this.getBpmnTimerTargetNumber() == null || (this.getBpmnTimerTargetNumber() != null && !this.getBpmnTimerTargetNumber().equals(dto.getBpmnTimerTargetNumber())))) {
            return false;
         }
         if (this.getBpmnTimerTargetPosfix() != dto.getBpmnTimerTargetPosfix() && ( this.getBpmnTimerTargetPosfix() == null || (this.getBpmnTimerTargetPosfix() != null && !this.getBpmnTimerTargetPosfix().equals(dto.getBpmnTimerTargetPosfix())))) {
            return false;
         }
         // Reached only when all twelve compared fields match.
         return true;
      }
      return false;
   }

}
