/*
 * Holds one chart-property row: four Integer keys (environment, property, query and chart ids), a
 * value kept in one of three typed slots (string, integer, date), and registration fields. Each
 * field has a plain setter that only assigns, and a Cmp setter that assigns and calls the
 * inherited setEntitySyncType(3) only when the new value really differs, null-aware. Filling
 * fields through plain setters therefore leaves the sync type as it was, while Cmp setters mark
 * the object only on a real change. equals identifies rows by the four keys alone; isSame also
 * compares the three value slots.
 */
package com.talvalor.vo.gen;

public abstract class AbstractQryChtPropertyVo  extends BasicVo {
  
  
  private Integer envId;
  
  private Integer prpId;
  
  private Integer qryId;
  
  private Integer qryChtId;
  
  /**
   * First of the three typed value slots; isSame compares all three, while equals ignores them.
   */
  private String qryChtPrpStrValue;
  
  private Integer qryChtPrpNumValue;
  
  private java.util.Date qryChtPrpDteValue;
  
  /**
   * Registration fields take part in neither equals nor isSame, so changing them never alters
   * either comparison.
   */
  private String regUser;
  
  private Integer regStatus;
  
  private java.util.Date regDate;


  
  public Integer getEnvId() {
    return this.envId;
  }

  /**
   * Plain setter: assigns without touching the sync type, unlike setEnvIdCmp below.
   */
  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  /**
   * Same pattern as every Cmp setter in this class: assign and call setEntitySyncType(3) only on a
   * change. Example: current 5 and argument 5 leaves everything alone; current 5 and argument 7 or
   * null assigns and marks; current null and argument null does nothing.
   */
  public void setEnvIdCmp(Integer envId) {
      // With a non-null current value, Integer.equals returns false for a null argument, so
      // clearing the field to null counts as a change.
      if (this.envId != null) {
          if (!this.envId.equals(envId)) {
              this.envId = envId;
              this.setEntitySyncType(3);
          }
      }
      else if (envId != null) {
          this.envId = envId;
          this.setEntitySyncType(3);
      }
  }

  
  public Integer getPrpId() {
    return this.prpId;
  }

  public void setPrpId(Integer prpId) {
    this.prpId = prpId;
  }

  public void setPrpIdCmp(Integer prpId) {
      if (this.prpId != null) {
          if (!this.prpId.equals(prpId)) {
              this.prpId = prpId;
              this.setEntitySyncType(3);
          }
      }
      else if (prpId != null) {
          this.prpId = prpId;
          this.setEntitySyncType(3);
      }
  }

  
  public Integer getQryId() {
    return this.qryId;
  }

  public void setQryId(Integer qryId) {
    this.qryId = qryId;
  }

  public void setQryIdCmp(Integer qryId) {
      if (this.qryId != null) {
          if (!this.qryId.equals(qryId)) {
              this.qryId = qryId;
              this.setEntitySyncType(3);
          }
      }
      else if (qryId != null) {
          this.qryId = qryId;
          this.setEntitySyncType(3);
      }
  }

  
  public Integer getQryChtId() {
    return this.qryChtId;
  }

  public void setQryChtId(Integer qryChtId) {
    this.qryChtId = qryChtId;
  }

  public void setQryChtIdCmp(Integer qryChtId) {
      if (this.qryChtId != null) {
          if (!this.qryChtId.equals(qryChtId)) {
              this.qryChtId = qryChtId;
              this.setEntitySyncType(3);
          }
      }
      else if (qryChtId != null) {
          this.qryChtId = qryChtId;
          this.setEntitySyncType(3);
      }
  }

  
  public String getQryChtPrpStrValue() {
    return this.qryChtPrpStrValue;
  }

  public void setQryChtPrpStrValue(String qryChtPrpStrValue) {
    this.qryChtPrpStrValue = qryChtPrpStrValue;
  }

  /**
   * Strings are compared by content with String.equals, so a difference only in letter case or
   * whitespace still counts as a change and marks the object.
   */
  public void setQryChtPrpStrValueCmp(String qryChtPrpStrValue) {
      if (this.qryChtPrpStrValue != null) {
          if (!this.qryChtPrpStrValue.equals(qryChtPrpStrValue)) {
              this.qryChtPrpStrValue = qryChtPrpStrValue;
              this.setEntitySyncType(3);
          }
      }
      else if (qryChtPrpStrValue != null) {
          this.qryChtPrpStrValue = qryChtPrpStrValue;
          this.setEntitySyncType(3);
      }
  }

  
  public Integer getQryChtPrpNumValue() {
    return this.qryChtPrpNumValue;
  }

  public void setQryChtPrpNumValue(Integer qryChtPrpNumValue) {
    this.qryChtPrpNumValue = qryChtPrpNumValue;
  }

  public void setQryChtPrpNumValueCmp(Integer qryChtPrpNumValue) {
      if (this.qryChtPrpNumValue != null) {
          if (!this.qryChtPrpNumValue.equals(qryChtPrpNumValue)) {
              this.qryChtPrpNumValue = qryChtPrpNumValue;
              this.setEntitySyncType(3);
          }
      }
      else if (qryChtPrpNumValue != null) {
          this.qryChtPrpNumValue = qryChtPrpNumValue;
          this.setEntitySyncType(3);
      }
  }

  
  public java.util.Date getQryChtPrpDteValue() {
    return this.qryChtPrpDteValue;
  }

  public void setQryChtPrpDteValue(java.util.Date qryChtPrpDteValue) {
    this.qryChtPrpDteValue = qryChtPrpDteValue;
  }

  /**
   * Date.equals compares millisecond instants, so passing a different Date object that holds the
   * same instant does not mark the object.
   */
  public void setQryChtPrpDteValueCmp(java.util.Date qryChtPrpDteValue) {
      if (this.qryChtPrpDteValue != null) {
          if (!this.qryChtPrpDteValue.equals(qryChtPrpDteValue)) {
              this.qryChtPrpDteValue = qryChtPrpDteValue;
              this.setEntitySyncType(3);
          }
      }
      else if (qryChtPrpDteValue != null) {
          this.qryChtPrpDteValue = qryChtPrpDteValue;
          this.setEntitySyncType(3);
      }
  }

  
  public String getRegUser() {
    return this.regUser;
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
      }
      else if (regUser != null) {
          this.regUser = regUser;
          this.setEntitySyncType(3);
      }
  }

  
  /**
   * Overrides a getter declared in BasicVo, so code typed against BasicVo reads this field through
   * it.
   */
  @Override
  public Integer getRegStatus() {
    return this.regStatus;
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
      }
      else if (regStatus != null) {
          this.regStatus = regStatus;
          this.setEntitySyncType(3);
      }
  }

  
  public java.util.Date getRegDate() {
    return this.regDate;
  }

  public void setRegDate(java.util.Date regDate) {
    this.regDate = regDate;
  }

  public void setRegDateCmp(java.util.Date regDate) {
      if (this.regDate != null) {
          if (!this.regDate.equals(regDate)) {
              this.regDate = regDate;
              this.setEntitySyncType(3);
          }
      }
      else if (regDate != null) {
          this.regDate = regDate;
          this.setEntitySyncType(3);
      }
  }


  /**
   * Identity is the four key ids only, so two rows that differ just in value or registration
   * fields are equal. Any subclass instance passes the instanceof check, and a null obj fails it
   * and returns false.
   */
  @Override
  public boolean equals(Object obj) {

    if (obj instanceof AbstractQryChtPropertyVo) {
      AbstractQryChtPropertyVo vo = (AbstractQryChtPropertyVo) obj;
      // A mismatch returns false: the != test lets identical references through (both null
      // included), this null against non-null fails, and otherwise Integer.equals decides.
      // Example: 3 against null or 3 against 4 returns false, while two separate Integer objects
      // holding 300 pass through equals.
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getPrpId() != vo.getPrpId() && (this.getPrpId() == null || (this.getPrpId() != null && !this.getPrpId().equals(vo.getPrpId())))) {
        return false;
      }
      if (this.getQryId() != vo.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(vo.getQryId())))) {
        return false;
      }
      if (this.getQryChtId() != vo.getQryChtId() && (this.getQryChtId() == null || (this.getQryChtId() != null && !this.getQryChtId().equals(vo.getQryChtId())))) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Stricter than equals: it adds the string, integer and date value slots but still ignores
   * regUser, regStatus and regDate.
   */
  @Override
  public boolean isSame(Object obj) {
    if (obj instanceof AbstractQryChtPropertyVo) {
      AbstractQryChtPropertyVo vo = (AbstractQryChtPropertyVo) obj;
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getPrpId() != vo.getPrpId() && (this.getPrpId() == null || (this.getPrpId() != null && !this.getPrpId().equals(vo.getPrpId())))) {
        return false;
      }
      if (this.getQryId() != vo.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(vo.getQryId())))) {
        return false;
      }
      if (this.getQryChtId() != vo.getQryChtId() && (this.getQryChtId() == null || (this.getQryChtId() != null && !this.getQryChtId().equals(vo.getQryChtId())))) {
        return false;
      }
      if (this.getQryChtPrpStrValue() != vo.getQryChtPrpStrValue() && (this.getQryChtPrpStrValue() == null || (this.getQryChtPrpStrValue() != null && !this.getQryChtPrpStrValue().equals(vo.getQryChtPrpStrValue())))) {
        return false;
      }
      if (this.getQryChtPrpNumValue() != vo.getQryChtPrpNumValue() && (this.getQryChtPrpNumValue() == null || (this.getQryChtPrpNumValue() != null && !this.getQryChtPrpNumValue().equals(vo.getQryChtPrpNumValue())))) {
        return false;
      }
      // Dates match when they hold the same millisecond instant, even if they are distinct
      // objects.
      if (this.getQryChtPrpDteValue() != vo.getQryChtPrpDteValue() && (this.getQryChtPrpDteValue() == null || (this.getQryChtPrpDteValue() != null && !this.getQryChtPrpDteValue().equals(vo.getQryChtPrpDteValue())))) {
        return false;
      }
      return true;
    }
    return false;
  }
}
