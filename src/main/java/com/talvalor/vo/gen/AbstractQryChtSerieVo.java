/*
 * Holds one chart-series row: four Integer keys (environment, query, chart and column ids), a
 * colour string and registration fields. Each field has a plain setter that only assigns and a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only when the value differs,
 * treating null against non-null as a change. equals identifies a series by the four keys, and
 * isSame adds the colour.
 */
package com.talvalor.vo.gen;

public abstract class AbstractQryChtSerieVo  extends BasicVo {
  
  
  private Integer envId;
  
  private Integer qryId;
  
  private Integer qryChtId;
  
  private Integer qryColId;
  
  /**
   * Colour is compared only by isSame, never by equals.
   */
  private String qryChtSerColor;
  
  /**
   * Registration fields are ignored by both equals and isSame.
   */
  private String regUser;
  
  private Integer regStatus;
  
  private java.util.Date regDate;


  
  public Integer getEnvId() {
    return this.envId;
  }

  /**
   * Plain setter: assigns without touching the sync type, unlike setEnvIdCmp.
   */
  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  /**
   * Same pattern as every Cmp setter here. Example: current 2 and argument 2 does nothing; current
   * 2 and argument 9 or null assigns and marks; null to null does nothing.
   */
  public void setEnvIdCmp(Integer envId) {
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

  
  public Integer getQryColId() {
    return this.qryColId;
  }

  public void setQryColId(Integer qryColId) {
    this.qryColId = qryColId;
  }

  /**
   * qryColId is one of the keys, so changing it through this setter both marks the object and
   * changes the result of equals against other rows.
   */
  public void setQryColIdCmp(Integer qryColId) {
      if (this.qryColId != null) {
          if (!this.qryColId.equals(qryColId)) {
              this.qryColId = qryColId;
              this.setEntitySyncType(3);
          }
      }
      else if (qryColId != null) {
          this.qryColId = qryColId;
          this.setEntitySyncType(3);
      }
  }

  
  public String getQryChtSerColor() {
    return this.qryChtSerColor;
  }

  public void setQryChtSerColor(String qryChtSerColor) {
    this.qryChtSerColor = qryChtSerColor;
  }

  /**
   * Content comparison by String.equals is case-sensitive, so "red" replaced by "Red" marks the
   * object.
   */
  public void setQryChtSerColorCmp(String qryChtSerColor) {
      if (this.qryChtSerColor != null) {
          if (!this.qryChtSerColor.equals(qryChtSerColor)) {
              this.qryChtSerColor = qryChtSerColor;
              this.setEntitySyncType(3);
          }
      }
      else if (qryChtSerColor != null) {
          this.qryChtSerColor = qryChtSerColor;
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
   * Identity is the four key ids only; a null obj or a non-matching type fails the instanceof
   * check and returns false.
   */
  @Override
  public boolean equals(Object obj) {

    if (obj instanceof AbstractQryChtSerieVo) {
      AbstractQryChtSerieVo vo = (AbstractQryChtSerieVo) obj;
      // Returns false on a mismatch: identical references pass (both null included), null against
      // non-null fails, and otherwise Integer.equals decides, so 4 against null or 4 against 5
      // returns false.
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getQryId() != vo.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(vo.getQryId())))) {
        return false;
      }
      if (this.getQryChtId() != vo.getQryChtId() && (this.getQryChtId() == null || (this.getQryChtId() != null && !this.getQryChtId().equals(vo.getQryChtId())))) {
        return false;
      }
      if (this.getQryColId() != vo.getQryColId() && (this.getQryColId() == null || (this.getQryColId() != null && !this.getQryColId().equals(vo.getQryColId())))) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Stricter than equals: it adds the colour but still ignores regUser, regStatus and regDate.
   */
  @Override
  public boolean isSame(Object obj) {
    if (obj instanceof AbstractQryChtSerieVo) {
      AbstractQryChtSerieVo vo = (AbstractQryChtSerieVo) obj;
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getQryId() != vo.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(vo.getQryId())))) {
        return false;
      }
      if (this.getQryChtId() != vo.getQryChtId() && (this.getQryChtId() == null || (this.getQryChtId() != null && !this.getQryChtId().equals(vo.getQryChtId())))) {
        return false;
      }
      if (this.getQryColId() != vo.getQryColId() && (this.getQryColId() == null || (this.getQryColId() != null && !this.getQryColId().equals(vo.getQryColId())))) {
        return false;
      }
      // Colour mismatch, null-aware like the id checks: null against "red" returns false, and null
      // against null passes.
      if (this.getQryChtSerColor() != vo.getQryChtSerColor() && (this.getQryChtSerColor() == null || (this.getQryChtSerColor() != null && !this.getQryChtSerColor().equals(vo.getQryChtSerColor())))) {
        return false;
      }
      return true;
    }
    return false;
  }
}
