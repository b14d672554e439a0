/*
 * Holds one row of data as nullable fields, each with a getter, a plain setter and a "Cmp" setter.
 * The plain setter assigns without side effects. The Cmp setter assigns only when the new value
 * differs from the stored one, and on a change calls the inherited setEntitySyncType(3). That lets
 * a caller load a row with plain setters, apply incoming values with Cmp setters, and learn from
 * the inherited state whether anything changed. equals compares six key fields, while isSame
 * compares those plus the descriptive fields, so two objects can be equal without being the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractProEleEvtBusClassVo extends BasicVo {

  /**
   * One of the six fields equals compares. equals reads it through getEnvId(), so a subclass that
   * overrides the getter changes the comparison too.
   */
  private Integer envId;


  public Integer getEnvId() {
    return envId;
  }

  /**
   * Plain assignment: setEntitySyncType is not touched, so values loaded this way never count as a
   * change.
   */
  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  /**
   * Compares with equals, not ==, so boxed values with different identities but the same number
   * count as unchanged. For example, stored 7 and new 7 leaves everything alone; stored 7 and new
   * null stores null and marks; stored null and new null does nothing.
   */
  public void setEnvIdCmp(Integer envId) {
    if (this.envId != null) {
      if (!this.envId.equals(envId)) {
        this.envId = envId;
        setEntitySyncType(3);
      }
    } else {
      if (envId != null) {
        this.envId = envId;
        setEntitySyncType(3);
      }
    }
  }

  private Integer proId;


  public Integer getProId() {
    return proId;
  }

  public void setProId(Integer proId) {
    this.proId = proId;
  }

  /**
   * Same compare-then-mark rule as setEnvIdCmp, applied to proId.
   */
  public void setProIdCmp(Integer proId) {
    if (this.proId != null) {
      if (!this.proId.equals(proId)) {
        this.proId = proId;
        setEntitySyncType(3);
      }
    } else {
      if (proId != null) {
        this.proId = proId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Part of the equals key, alongside envId, proId, proVerId, proEleId and busClaId.
   */
  private Integer evtId;


  public Integer getEvtId() {
    return evtId;
  }

  public void setEvtId(Integer evtId) {
    this.evtId = evtId;
  }

  public void setEvtIdCmp(Integer evtId) {
    if (this.evtId != null) {
      if (!this.evtId.equals(evtId)) {
        this.evtId = evtId;
        setEntitySyncType(3);
      }
    } else {
      if (evtId != null) {
        this.evtId = evtId;
        setEntitySyncType(3);
      }
    }
  }

  private Integer busClaId;


  public Integer getBusClaId() {
    return busClaId;
  }

  public void setBusClaId(Integer busClaId) {
    this.busClaId = busClaId;
  }

  public void setBusClaIdCmp(Integer busClaId) {
    if (this.busClaId != null) {
      if (!this.busClaId.equals(busClaId)) {
        this.busClaId = busClaId;
        setEntitySyncType(3);
      }
    } else {
      if (busClaId != null) {
        this.busClaId = busClaId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * isSame compares this field but equals does not, so two objects that differ only in this order
   * are equal yet not the same.
   */
  private Integer proEleEvtBusClaExeOrder;


  public Integer getProEleEvtBusClaExeOrder() {
    return proEleEvtBusClaExeOrder;
  }

  public void setProEleEvtBusClaExeOrder(Integer proEleEvtBusClaExeOrder) {
    this.proEleEvtBusClaExeOrder = proEleEvtBusClaExeOrder;
  }

  public void setProEleEvtBusClaExeOrderCmp(Integer proEleEvtBusClaExeOrder) {
    if (this.proEleEvtBusClaExeOrder != null) {
      if (!this.proEleEvtBusClaExeOrder.equals(proEleEvtBusClaExeOrder)) {
        this.proEleEvtBusClaExeOrder = proEleEvtBusClaExeOrder;
        setEntitySyncType(3);
      }
    } else {
      if (proEleEvtBusClaExeOrder != null) {
        this.proEleEvtBusClaExeOrder = proEleEvtBusClaExeOrder;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Neither equals nor isSame reads this field, so a change here shows up only through the sync
   * type set by setRegUserCmp.
   */
  private String regUser;


  public String getRegUser() {
    return regUser;
  }

  public void setRegUser(String regUser) {
    this.regUser = regUser;
  }

  public void setRegUserCmp(String regUser) {
    if (this.regUser != null) {
      if (!this.regUser.equals(regUser)) {
        this.regUser = regUser;
        setEntitySyncType(3);
      }
    } else {
      if (regUser != null) {
        this.regUser = regUser;
        setEntitySyncType(3);
      }
    }
  }

  private Integer regStatus;


  /**
   * Overrides a BasicVo declaration, so code holding a BasicVo reads this subclass field.
   */
  @Override
  public Integer getRegStatus() {
    return regStatus;
  }

  public void setRegStatus(Integer regStatus) {
    this.regStatus = regStatus;
  }

  public void setRegStatusCmp(Integer regStatus) {
    if (this.regStatus != null) {
      if (!this.regStatus.equals(regStatus)) {
        this.regStatus = regStatus;
        setEntitySyncType(3);
      }
    } else {
      if (regStatus != null) {
        this.regStatus = regStatus;
        setEntitySyncType(3);
      }
    }
  }

  private Date regDate;


  public Date getRegDate() {
    return regDate;
  }

  public void setRegDate(Date regDate) {
    this.regDate = regDate;
  }

  /**
   * Date.equals compares the millisecond instant, so a different Date object for the same instant
   * leaves the field and the sync type untouched.
   */
  public void setRegDateCmp(Date regDate) {
    if (this.regDate != null) {
      if (!this.regDate.equals(regDate)) {
        this.regDate = regDate;
        setEntitySyncType(3);
      }
    } else {
      if (regDate != null) {
        this.regDate = regDate;
        setEntitySyncType(3);
      }
    }
  }

  private Integer proVerId;


  public Integer getProVerId() {
    return proVerId;
  }

  public void setProVerId(Integer proVerId) {
    this.proVerId = proVerId;
  }

  public void setProVerIdCmp(Integer proVerId) {
    if (this.proVerId != null) {
      if (!this.proVerId.equals(proVerId)) {
        this.proVerId = proVerId;
        setEntitySyncType(3);
      }
    } else {
      if (proVerId != null) {
        this.proVerId = proVerId;
        setEntitySyncType(3);
      }
    }
  }

  private Integer proEleId;


  public Integer getProEleId() {
    return proEleId;
  }

  public void setProEleId(Integer proEleId) {
    this.proEleId = proEleId;
  }

  public void setProEleIdCmp(Integer proEleId) {
    if (this.proEleId != null) {
      if (!this.proEleId.equals(proEleId)) {
        this.proEleId = proEleId;
        setEntitySyncType(3);
      }
    } else {
      if (proEleId != null) {
        this.proEleId = proEleId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Compared by isSame only, not by equals.
   */
  private Integer busClaParBndId;


  public Integer getBusClaParBndId() {
    return busClaParBndId;
  }

  public void setBusClaParBndId(Integer busClaParBndId) {
    this.busClaParBndId = busClaParBndId;
  }

  public void setBusClaParBndIdCmp(Integer busClaParBndId) {
    if (this.busClaParBndId != null) {
      if (!this.busClaParBndId.equals(busClaParBndId)) {
        this.busClaParBndId = busClaParBndId;
        setEntitySyncType(3);
      }
    } else {
      if (busClaParBndId != null) {
        this.busClaParBndId = busClaParBndId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Compared by isSame with case-sensitive String.equals, so "a" and "A" are treated as different
   * conditions.
   */
  private String proEleEvtBusClaSkipCondition;


  public String getProEleEvtBusClaSkipCondition() {
    return proEleEvtBusClaSkipCondition;
  }

  public void setProEleEvtBusClaSkipCondition(String proEleEvtBusClaSkipCondition) {
    this.proEleEvtBusClaSkipCondition = proEleEvtBusClaSkipCondition;
  }

  public void setProEleEvtBusClaSkipConditionCmp(String proEleEvtBusClaSkipCondition) {
    if (this.proEleEvtBusClaSkipCondition != null) {
      if (!this.proEleEvtBusClaSkipCondition.equals(proEleEvtBusClaSkipCondition)) {
        this.proEleEvtBusClaSkipCondition = proEleEvtBusClaSkipCondition;
        setEntitySyncType(3);
      }
    } else {
      if (proEleEvtBusClaSkipCondition != null) {
        this.proEleEvtBusClaSkipCondition = proEleEvtBusClaSkipCondition;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Not compared by isSame, so objects that differ only here still count as the same.
   * setProEleEvtBusClaSkipConditionSqlCmp still marks the change.
   */
  private String proEleEvtBusClaSkipConditionSql;


  public String getProEleEvtBusClaSkipConditionSql() {
    return proEleEvtBusClaSkipConditionSql;
  }

  public void setProEleEvtBusClaSkipConditionSql(String proEleEvtBusClaSkipConditionSql) {
    this.proEleEvtBusClaSkipConditionSql = proEleEvtBusClaSkipConditionSql;
  }

  public void setProEleEvtBusClaSkipConditionSqlCmp(String proEleEvtBusClaSkipConditionSql) {
    if (this.proEleEvtBusClaSkipConditionSql != null) {
      if (!this.proEleEvtBusClaSkipConditionSql.equals(proEleEvtBusClaSkipConditionSql)) {
        this.proEleEvtBusClaSkipConditionSql = proEleEvtBusClaSkipConditionSql;
        setEntitySyncType(3);
      }
    } else {
      if (proEleEvtBusClaSkipConditionSql != null) {
        this.proEleEvtBusClaSkipConditionSql = proEleEvtBusClaSkipConditionSql;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Any instance of this class or a subclass can match, because the check is instanceof and not an
   * exact class comparison.
   */
  @SuppressWarnings("Duplicates")
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AbstractProEleEvtBusClassVo) {
      AbstractProEleEvtBusClassVo vo = (AbstractProEleEvtBusClassVo) obj;
      // If both values are null, the != test is false and the check passes. If only this value is
      // null, the method returns false. Otherwise Integer.equals decides: for example, two
      // distinct Integer objects holding 200 fail the != test but pass equals, so comparison
      // continues.
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getProId() != vo.getProId() && (this.getProId() == null || (this.getProId() != null && !this.getProId().equals(vo.getProId())))) {
        return false;
      }
      if (this.getProVerId() != vo.getProVerId() && (this.getProVerId() == null || (this.getProVerId() != null && !this.getProVerId().equals(vo.getProVerId())))) {
        return false;
      }
      if (this.getProEleId() != vo.getProEleId() && (this.getProEleId() == null || (this.getProEleId() != null && !this.getProEleId().equals(vo.getProEleId())))) {
        return false;
      }
      if (this.getEvtId() != vo.getEvtId() && (this.getEvtId() == null || (this.getEvtId() != null && !this.getEvtId().equals(vo.getEvtId())))) {
        return false;
      }
      if (this.getBusClaId() != vo.getBusClaId() && (this.getBusClaId() == null || (this.getBusClaId() != null && !this.getBusClaId().equals(vo.getBusClaId())))) {
        return false;
      }
      // Reached only when all six key fields match, whatever the descriptive fields hold.
      return true;

    }

    // Also reached for a null argument, since null instanceof anything is false.
    return false;
  }

  /**
   * Checks nine fields in turn and returns on the first mismatch. regUser, regStatus, regDate and
   * the skip-condition SQL are left out.
   */
  @SuppressWarnings("Duplicates")
  @Override
  public boolean isSame(Object obj) {
    if (obj instanceof AbstractProEleEvtBusClassVo) {
      AbstractProEleEvtBusClassVo vo = (AbstractProEleEvtBusClassVo) obj;
      if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
        return false;
      }
      if (this.getProId() != vo.getProId() && (this.getProId() == null || (this.getProId() != null && !this.getProId().equals(vo.getProId())))) {
        return false;
      }
      if (this.getEvtId() != vo.getEvtId() && (this.getEvtId() == null || (this.getEvtId() != null && !this.getEvtId().equals(vo.getEvtId())))) {
        return false;
      }
      if (this.getBusClaId() != vo.getBusClaId() && (this.getBusClaId() == null || (this.getBusClaId() != null && !this.getBusClaId().equals(vo.getBusClaId())))) {
        return false;
      }
      // The first field here that equals does not check.
      if (this.getProEleEvtBusClaExeOrder() != vo.getProEleEvtBusClaExeOrder() && (this.getProEleEvtBusClaExeOrder() == null || (this.getProEleEvtBusClaExeOrder() != null && !this.getProEleEvtBusClaExeOrder().equals(vo.getProEleEvtBusClaExeOrder())))) {
        return false;
      }
      if (this.getProVerId() != vo.getProVerId() && (this.getProVerId() == null || (this.getProVerId() != null && !this.getProVerId().equals(vo.getProVerId())))) {
        return false;
      }
      if (this.getProEleId() != vo.getProEleId() && (this.getProEleId() == null || (this.getProEleId() != null && !this.getProEleId().equals(vo.getProEleId())))) {
        return false;
      }
      if (this.getBusClaParBndId() != vo.getBusClaParBndId() && (this.getBusClaParBndId() == null || (this.getBusClaParBndId() != null && !this.getBusClaParBndId().equals(vo.getBusClaParBndId())))) {
        return false;
      }
      // Last field checked; matching here means all nine compared fields agree.
      if (this.getProEleEvtBusClaSkipCondition() != vo.getProEleEvtBusClaSkipCondition() && (this.getProEleEvtBusClaSkipCondition() == null || (this.getProEleEvtBusClaSkipCondition() != null && !this.getProEleEvtBusClaSkipCondition().equals(vo.getProEleEvtBusClaSkipCondition())))) {
        return false;
      }
      return true;

    }
    // A null argument or a non-matching type gives false.
    return false;
  }
}
