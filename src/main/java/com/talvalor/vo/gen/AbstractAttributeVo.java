/*
 * Holds one attribute record as nullable wrapper fields. Every field except prjName has both a
 * plain setter and a change-detecting Cmp setter. A caller that copies incoming values through the
 * Cmp setters leaves the entity's sync type untouched when nothing differs. On each differing
 * field it calls setEntitySyncType(3). equals and hashCode use only envId and attId, so two
 * objects with the same pair are interchangeable in hash-based collections even when other columns
 * differ. isSame widens the check to the descriptive columns, so it can tell whether two records
 * with the same key also carry the same content.
 */
package com.talvalor.vo.gen;

/**
 * The Cmp setters only store a value that differs from the current one and
 * then flag the entity with sync type 3.
 */
public abstract class AbstractAttributeVo extends com.talvalor.vo.gen.BasicVo {

   /**
    * Together with attId, this forms the identity that equals and hashCode use; a null here still
    * takes part and counts as 0 in the hash.
    */
   private Integer envId;

   private Integer attId;

   private String attName;

   private String attDesc;

   private String attLabel;

   private String attType;

   private Integer attLength;

   private String attMask;

   private String attRegExp;

   private String regUser;

   private Integer regStatus;

   private java.util.Date regDate;

   private Integer prjId;
   
   /**
    * prjName has only a plain getter and setter. It has no Cmp setter and is read by none of
    * equals, hashCode or isSame, so changing it never flags the entity or alters any comparison
    * result.
    */
   private String prjName;
   
   public String getPrjName() {
      return prjName;
   }
   
   public void setPrjName(String value) {
      this.prjName = value;
   }
   

   public Integer getEnvId() {
         return this.envId;
   }
   /**
    * Stores unconditionally without calling setEntitySyncType, so a value set here is never
    * reported as a change, even when it differs from the old one.
    */
   public void setEnvId(Integer value) {
         this.envId = value;
   }
   
   /**
    * Replacing a non-null value with null counts as a change: Integer.equals(null) is false, so
    * the field is cleared and sync type 3 is set. Null followed by null, or 7 followed by an equal
    * 7, leaves both the field and the sync type as they were.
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

   public Integer getAttId() {
         return this.attId;
   }
   
   public void setAttId(Integer value) {
         this.attId = value;
   }
   
   public void setAttIdCmp(Integer value) {
      if (this.attId != null ) {
         if (!this.attId.equals(value)) {
            this.attId = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attId = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttName(){
         return this.attName;
   }
   
   public void setAttName(String value) {
         this.attName = value; 
   }
   
   /**
    * The String comparison is exact and case-sensitive: replacing "Name" with "name" stores the
    * new text and sets sync type 3.
    */
   public void setAttNameCmp(String value) {
      if (this.attName != null ) {
         if (!this.attName.equals(value)) {
            this.attName = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attName = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttDesc(){
         return this.attDesc;
   }
   
   public void setAttDesc(String value) {
         this.attDesc = value; 
   }
   
   public void setAttDescCmp(String value) {
      if (this.attDesc != null ) {
         if (!this.attDesc.equals(value)) {
            this.attDesc = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attDesc = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttLabel(){
         return this.attLabel;
   }
   
   public void setAttLabel(String value) {
         this.attLabel = value; 
   }
   
   public void setAttLabelCmp(String value) {
      if (this.attLabel != null ) {
         if (!this.attLabel.equals(value)) {
            this.attLabel = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attLabel = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttType(){
         return this.attType;
   }
   
   public void setAttType(String value) {
         this.attType = value; 
   }
   
   public void setAttTypeCmp(String value) {
      if (this.attType != null ) {
         if (!this.attType.equals(value)) {
            this.attType = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attType = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public Integer getAttLength() {
         return this.attLength;
   }
   
   public void setAttLength(Integer value) {
         this.attLength = value;
   }
   
   /**
    * Integer.equals compares values, so a different Integer instance holding the same number is
    * not treated as a change and is not stored.
    */
   public void setAttLengthCmp(Integer value) {
      if (this.attLength != null ) {
         if (!this.attLength.equals(value)) {
            this.attLength = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attLength = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttMask(){
         return this.attMask;
   }
   
   public void setAttMask(String value) {
         this.attMask = value; 
   }
   
   public void setAttMaskCmp(String value) {
      if (this.attMask != null ) {
         if (!this.attMask.equals(value)) {
            this.attMask = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attMask = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getAttRegExp(){
         return this.attRegExp;
   }
   
   public void setAttRegExp(String value) {
         this.attRegExp = value; 
   }
   
   public void setAttRegExpCmp(String value) {
      if (this.attRegExp != null ) {
         if (!this.attRegExp.equals(value)) {
            this.attRegExp = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.attRegExp = value;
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
   
   /**
    * Date.equals compares millisecond instants, so a new Date object with the same time keeps the
    * existing reference and does not flag the entity.
    */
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

   public Integer getPrjId() {
         return this.prjId;
   }
   
   public void setPrjId(Integer value) {
         this.prjId = value;
   }
   
   public void setPrjIdCmp(Integer value) {
      if (this.prjId != null ) {
         if (!this.prjId.equals(value)) {
            this.prjId = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.prjId = value;
            this.setEntitySyncType(3);
         }
      }
   }

   /**
    * Each key check returns false only when the two values differ. The reference test lets two
    * nulls, or the same instance, pass; a null on this side against a non-null fails; otherwise
    * Integer.equals decides. Because the test uses instanceof, an instance of one subclass can
    * equal an instance of another subclass that has the same keys. Example: envId 1 and 1 with
    * attId null and null gives true.
    */
   public boolean equals(Object obj){
      if (obj instanceof AbstractAttributeVo) {
         AbstractAttributeVo dto = (AbstractAttributeVo) obj;
         if (this.getEnvId() != dto.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(dto.getEnvId())))) {
            return false;
         }
         if (this.getAttId() != dto.getAttId() && ( this.getAttId() == null || (this.getAttId() != null && !this.getAttId().equals(dto.getAttId())))) {
            return false;
         }
         return true;
      }
      // Null, or an object of any other type, is never equal.
      return false;
   }
   
   public int hashCode(){
      // Combines the two equals keys with the 17/31 scheme, counting null as 0, so objects that
      // equals accepts always hash alike. Example: envId null and attId 5 gives 31*(31*17+0)+5 =
      // 16342.
      int result = 17;
      result = 31 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
      result = 31 * result + (this.getAttId() == null ? 0 : this.getAttId().hashCode());
      return result;
   }
   
   /**
    * Applies the same null-safe check as equals to envId, attId, attName through attRegExp, and
    * prjId, returning false at the first difference. regUser, regStatus, regDate and prjName are
    * not compared, so records that differ only in those still count as the same.
    */
   public boolean isSame(Object obj){
      if (obj instanceof AbstractAttributeVo) {
         AbstractAttributeVo dto = (AbstractAttributeVo) obj;
         if (this.getEnvId() != dto.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(dto.getEnvId())))) {
            return false;
         }
         if (this.getAttId() != dto.getAttId() && ( this.getAttId() == null || (this.getAttId() != null && !this.getAttId().equals(dto.getAttId())))) {
            return false;
         }
         if (this.getAttName() != dto.getAttName() && ( this.getAttName() == null || (this.getAttName() != null && !this.getAttName().equals(dto.getAttName())))) {
            return false;
         }
         if (this.getAttDesc() != dto.getAttDesc() && ( this.getAttDesc() == null || (this.getAttDesc() != null && !this.getAttDesc().equals(dto.getAttDesc())))) {
            return false;
         }
         if (this.getAttLabel() != dto.getAttLabel() && ( this.getAttLabel() == null || (this.getAttLabel() != null && !this.getAttLabel().equals(dto.getAttLabel())))) {
            return false;
         }
         if (this.getAttType() != dto.getAttType() && ( this.getAttType() == null || (this.getAttType() != null && !this.getAttType().equals(dto.getAttType())))) {
            return false;
         }
         if (this.getAttLength() != dto.getAttLength() && ( this.getAttLength() == null || (this.getAttLength() != null && !this.getAttLength().equals(dto.getAttLength())))) {
            return false;
         }
         if (this.getAttMask() != dto.getAttMask() && ( this.getAttMask() == null || (this.getAttMask() != null && !this.getAttMask().equals(dto.getAttMask())))) {
            return false;
         }
         if (this.getAttRegExp() != dto.getAttRegExp() && ( this.getAttRegExp() == null || (this.getAttRegExp() != null && !this.getAttRegExp().equals(dto.getAttRegExp())))) {
            return false;
         }
         if (this.getPrjId() != dto.getPrjId() && ( this.getPrjId() == null || (this.getPrjId() != null && !this.getPrjId().equals(dto.getPrjId())))) {
            return false;
         }
         // Reached only when all ten compared fields match.
         return true;
      }
      return false;
   }

}
