/*
 * Holds one row as nullable fields, each with a getter, a plain setter and a "Cmp" setter. The Cmp
 * setter stores a value only when it differs from the current one, and on a change calls the
 * inherited setEntitySyncType(3). Callers load existing values with plain setters, then apply new
 * ones through Cmp setters so the inherited state records whether anything changed. equals matches
 * on six identifying fields. isSame adds the six descriptive fields, readonly, order, multiply,
 * evaluation condition, evaluation SQL and doc, and leaves out only the registration user, status
 * and date.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractProEleFormVo extends BasicVo {

  /**
   * The first of the six fields equals compares, read through its overridable getter.
   */
  private Integer envId;


  public Integer getEnvId() {
    return envId;
  }

  /**
   * Assigns without marking, so it suits loading values that should not count as edits.
   */
  public void setEnvId(Integer envId) {
    this.envId = envId;
  }

  /**
   * Stored non-null and new value not equal (null included): store and mark. Stored null and new
   * non-null: store and mark. Both null, or equal values: nothing happens, so repeating a call
   * with the same value marks nothing.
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
   * Part of the equals key, so two objects with different frmId are never equal.
   */
  private Integer frmId;


  public Integer getFrmId() {
    return frmId;
  }

  public void setFrmId(Integer frmId) {
    this.frmId = frmId;
  }

  public void setFrmIdCmp(Integer frmId) {
    if (this.frmId != null) {
      if (!this.frmId.equals(frmId)) {
        this.frmId = frmId;
        setEntitySyncType(3);
      }
    } else {
      if (frmId != null) {
        this.frmId = frmId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * The last of the six equals fields. Two objects that differ only in step are distinct under
   * equals.
   */
  private Integer proEleFrmStepId;


  public Integer getProEleFrmStepId() {
    return proEleFrmStepId;
  }

  public void setProEleFrmStepId(Integer proEleFrmStepId) {
    this.proEleFrmStepId = proEleFrmStepId;
  }

  public void setProEleFrmStepIdCmp(Integer proEleFrmStepId) {
    if (this.proEleFrmStepId != null) {
      if (!this.proEleFrmStepId.equals(proEleFrmStepId)) {
        this.proEleFrmStepId = proEleFrmStepId;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmStepId != null) {
        this.proEleFrmStepId = proEleFrmStepId;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Held as a nullable Integer. Null and 0 are different values, so setProEleFrmReadonlyCmp(0) on
   * a null field stores 0 and marks a change.
   */
  private Integer proEleFrmReadonly;


  public Integer getProEleFrmReadonly() {
    return proEleFrmReadonly;
  }

  public void setProEleFrmReadonly(Integer proEleFrmReadonly) {
    this.proEleFrmReadonly = proEleFrmReadonly;
  }

  public void setProEleFrmReadonlyCmp(Integer proEleFrmReadonly) {
    if (this.proEleFrmReadonly != null) {
      if (!this.proEleFrmReadonly.equals(proEleFrmReadonly)) {
        this.proEleFrmReadonly = proEleFrmReadonly;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmReadonly != null) {
        this.proEleFrmReadonly = proEleFrmReadonly;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Compared by isSame only, so reordering changes isSame but not equals.
   */
  private Integer proEleFrmOrder;


  public Integer getProEleFrmOrder() {
    return proEleFrmOrder;
  }

  public void setProEleFrmOrder(Integer proEleFrmOrder) {
    this.proEleFrmOrder = proEleFrmOrder;
  }

  public void setProEleFrmOrderCmp(Integer proEleFrmOrder) {
    if (this.proEleFrmOrder != null) {
      if (!this.proEleFrmOrder.equals(proEleFrmOrder)) {
        this.proEleFrmOrder = proEleFrmOrder;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmOrder != null) {
        this.proEleFrmOrder = proEleFrmOrder;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Stored as a String and compared with case-sensitive String.equals in both the Cmp setter and
   * isSame.
   */
  private String proEleFrmMultiply;


  public String getProEleFrmMultiply() {
    return proEleFrmMultiply;
  }

  public void setProEleFrmMultiply(String proEleFrmMultiply) {
    this.proEleFrmMultiply = proEleFrmMultiply;
  }

  public void setProEleFrmMultiplyCmp(String proEleFrmMultiply) {
    if (this.proEleFrmMultiply != null) {
      if (!this.proEleFrmMultiply.equals(proEleFrmMultiply)) {
        this.proEleFrmMultiply = proEleFrmMultiply;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmMultiply != null) {
        this.proEleFrmMultiply = proEleFrmMultiply;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Compared by isSame only. An empty string and null are different values here.
   */
  private String proEleFrmEvalCond;


  public String getProEleFrmEvalCond() {
    return proEleFrmEvalCond;
  }

  public void setProEleFrmEvalCond(String proEleFrmEvalCond) {
    this.proEleFrmEvalCond = proEleFrmEvalCond;
  }

  public void setProEleFrmEvalCondCmp(String proEleFrmEvalCond) {
    if (this.proEleFrmEvalCond != null) {
      if (!this.proEleFrmEvalCond.equals(proEleFrmEvalCond)) {
        this.proEleFrmEvalCond = proEleFrmEvalCond;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmEvalCond != null) {
        this.proEleFrmEvalCond = proEleFrmEvalCond;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Compared by isSame along with the condition text, so a change to either one breaks sameness.
   */
  private String proEleFrmEvalSql;


  public String getProEleFrmEvalSql() {
    return proEleFrmEvalSql;
  }

  public void setProEleFrmEvalSql(String proEleFrmEvalSql) {
    this.proEleFrmEvalSql = proEleFrmEvalSql;
  }

  public void setProEleFrmEvalSqlCmp(String proEleFrmEvalSql) {
    if (this.proEleFrmEvalSql != null) {
      if (!this.proEleFrmEvalSql.equals(proEleFrmEvalSql)) {
        this.proEleFrmEvalSql = proEleFrmEvalSql;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmEvalSql != null) {
        this.proEleFrmEvalSql = proEleFrmEvalSql;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Not read by equals or isSame.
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
   * Overrides the BasicVo getter, so inherited code sees this field's value.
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
   * Date.equals compares instants, so only a different time marks a change. A new object for the
   * same instant does not.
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

  /**
   * The last field isSame compares. A change to the doc alone makes isSame false while equals
   * stays true.
   */
  private String proEleFrmDoc;


  public String getProEleFrmDoc() {
    return proEleFrmDoc;
  }

  public void setProEleFrmDoc(String proEleFrmDoc) {
    this.proEleFrmDoc = proEleFrmDoc;
  }

  public void setProEleFrmDocCmp(String proEleFrmDoc) {
    if (this.proEleFrmDoc != null) {
      if (!this.proEleFrmDoc.equals(proEleFrmDoc)) {
        this.proEleFrmDoc = proEleFrmDoc;
        setEntitySyncType(3);
      }
    } else {
      if (proEleFrmDoc != null) {
        this.proEleFrmDoc = proEleFrmDoc;
        setEntitySyncType(3);
      }
    }
  }

  /**
   * Type check by instanceof, so subclass instances compare with one another, and a null argument
   * returns false.
   */
  @SuppressWarnings("Duplicates")
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AbstractProEleFormVo) {
      AbstractProEleFormVo vo = (AbstractProEleFormVo) obj;
      // Null-tolerant pattern used for every field: both null passes, only this null fails, and
      // otherwise the value's equals decides. For example, this proId 5 and other 5 passes, while
      // this null and other 5 returns false.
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
      if (this.getFrmId() != vo.getFrmId() && (this.getFrmId() == null || (this.getFrmId() != null && !this.getFrmId().equals(vo.getFrmId())))) {
        return false;
      }
      // If the step differs, the objects are unequal even when every other key field matches.
      if (this.getProEleFrmStepId() != vo.getProEleFrmStepId() && (this.getProEleFrmStepId() == null || (this.getProEleFrmStepId() != null && !this.getProEleFrmStepId().equals(vo.getProEleFrmStepId())))) {
        return false;
      }
      // Reached only when all six identifying fields match.
      return true;

    }

    return false;
  }

  /**
   * Checks twelve fields in order and returns false at the first difference.
   */
  @SuppressWarnings("Duplicates")
  @Override
  public boolean isSame(Object obj) {
    if (obj instanceof AbstractProEleFormVo) {
      AbstractProEleFormVo vo = (AbstractProEleFormVo) obj;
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
      if (this.getFrmId() != vo.getFrmId() && (this.getFrmId() == null || (this.getFrmId() != null && !this.getFrmId().equals(vo.getFrmId())))) {
        return false;
      }
      if (this.getProEleFrmStepId() != vo.getProEleFrmStepId() && (this.getProEleFrmStepId() == null || (this.getProEleFrmStepId() != null && !this.getProEleFrmStepId().equals(vo.getProEleFrmStepId())))) {
        return false;
      }
      // From here on, the descriptive fields that equals ignores.
      if (this.getProEleFrmReadonly() != vo.getProEleFrmReadonly() && (this.getProEleFrmReadonly() == null || (this.getProEleFrmReadonly() != null && !this.getProEleFrmReadonly().equals(vo.getProEleFrmReadonly())))) {
        return false;
      }
      if (this.getProEleFrmOrder() != vo.getProEleFrmOrder() && (this.getProEleFrmOrder() == null || (this.getProEleFrmOrder() != null && !this.getProEleFrmOrder().equals(vo.getProEleFrmOrder())))) {
        return false;
      }
      if (this.getProEleFrmMultiply() != vo.getProEleFrmMultiply() && (this.getProEleFrmMultiply() == null || (this.getProEleFrmMultiply() != null && !this.getProEleFrmMultiply().equals(vo.getProEleFrmMultiply())))) {
        return false;
      }
      if (this.getProEleFrmEvalCond() != vo.getProEleFrmEvalCond() && (this.getProEleFrmEvalCond() == null || (this.getProEleFrmEvalCond() != null && !this.getProEleFrmEvalCond().equals(vo.getProEleFrmEvalCond())))) {
        return false;
      }
      if (this.getProEleFrmEvalSql() != vo.getProEleFrmEvalSql() && (this.getProEleFrmEvalSql() == null || (this.getProEleFrmEvalSql() != null && !this.getProEleFrmEvalSql().equals(vo.getProEleFrmEvalSql())))) {
        return false;
      }
      // A null doc on both sides passes, because the two references are identical.
      if (this.getProEleFrmDoc() != vo.getProEleFrmDoc() && (this.getProEleFrmDoc() == null || (this.getProEleFrmDoc() != null && !this.getProEleFrmDoc().equals(vo.getProEleFrmDoc())))) {
        return false;
      }
      // All twelve compared fields match. regUser, regStatus and regDate can still differ.
      return true;

    }
    // Any argument that is not this type, including null, gives false.
    return false;
  }
}
