/*
 * Holds an id, a name and registration user and date as nullable fields. Each field has a plain
 * setter and a Cmp setter, and the Cmp setter calls setEntitySyncType(3) only when the new value
 * differs. Identity rests on id alone: equals and hashCode ignore the other fields, while isSame
 * also compares name.
 */
package com.talvalor.vo.gen;

/**
 * The Cmp setters only store a value that differs from the current one and
 * then flag the entity with sync type 3.
 */
public abstract class AbstractBiTablesVo extends com.talvalor.vo.gen.BasicVo {

   private Integer id;

   private String name;

   private String regUser;

   private java.util.Date regDate;


   public Integer getId() {
         return this.id;
   }
   
   public void setId(Integer value) {
         this.id = value;
   }
   
   /**
    * A non-null id replaced by null, or a null id given a value, both count as a change and set
    * sync type 3; two nulls in a row do not.
    */
   public void setIdCmp(Integer value) {
      if (this.id != null ) {
         if (!this.id.equals(value)) {
            this.id = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.id = value;
            this.setEntitySyncType(3);
         }
      }
   }

   public String getName(){
         return this.name;
   }
   
   public void setName(String value) {
         this.name = value; 
   }
   
   public void setNameCmp(String value) {
      if (this.name != null ) {
         if (!this.name.equals(value)) {
            this.name = value;
            this.setEntitySyncType(3);
         }
      } else {
         if (value != null ) {
            this.name = value;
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

   public java.util.Date getRegDate() {
         return this.regDate;
   }
   
   public void setRegDate(java.util.Date value) {
         this.regDate = value;
   }
   
   /**
    * The Date comparison is by millisecond instant, so an equal but separate Date object leaves
    * the field and the sync type untouched.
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

   /**
    * Two objects whose ids are both null are equal, because the reference test lets null against
    * null pass; a null id against a set one is not equal.
    */
   public boolean equals(Object obj){
      if (obj instanceof AbstractBiTablesVo) {
         AbstractBiTablesVo dto = (AbstractBiTablesVo) obj;
         if (this.getId() != dto.getId() && ( this.getId() == null || (this.getId() != null && !this.getId().equals(dto.getId())))) {
            return false;
         }
         return true;
      }
      return false;
   }
   
   public int hashCode(){
      // Integer.hashCode is the int value itself, so id 42 hashes to 42 and a null id to 0, which
      // is consistent with equals using only id.
      return this.getId() == null ? 0 : this.getId().hashCode();
   }

   /**
    * regUser and regDate are left out, so records that differ only in registration data still
    * count as the same; an object of any other type gives false.
    */
   public boolean isSame(Object obj){
      if (obj instanceof AbstractBiTablesVo) {
         AbstractBiTablesVo dto = (AbstractBiTablesVo) obj;
         if (this.getId() != dto.getId() && ( this.getId() == null || (this.getId() != null && !this.getId().equals(dto.getId())))) {
            return false;
         }
         if (this.getName() != dto.getName() && ( this.getName() == null || (this.getName() != null && !this.getName().equals(dto.getName())))) {
            return false;
         }
         return true;
      }
      return false;
   }

}
