/*
 * Holds a set of nullable ids, an execution order, two skip-condition strings, a flags string and
 * registration user, status and date on top of BasicVo. Each field has a plain getter and setter
 * plus a Cmp setter, and only the Cmp setters call setEntitySyncType(3), so a change flags the
 * object only when it goes through a Cmp setter. equals compares six id and order fields. isSame
 * compares those plus the binding id, both skip-condition strings and the flags, and ignores the
 * three registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Being abstract, the class is only created through subclasses. All fields are boxed types, so
 * each starts as null and can be set back to null.
 */
public abstract class AbstractFrmFldEvtBusClassVo extends BasicVo {
  /**
   * envId, frmFldId, frmId, evtId, busClaId and frmFldEvtBusClaExecOrder are the fields equals
   * compares; the rest take part only in isSame or in neither.
   */
  private Integer envId;
  private Integer frmId;
  private Integer evtId;
  private Integer busClaId;
  private Integer busClaParBndId;
  private Integer frmFldEvtBusClaExecOrder;
  private Integer frmFldId;
  private String  regUser;
  private Integer regStatus;
  private Date    regDate;
  private String  frmFldEvtBcSkipCond;
  private String  frmFldEvtBcSkipCondSql;
  private String  frmFldEvtBusClassFlags;

  /**
   * Only delegates to the BasicVo constructor; every field stays null until a setter runs.
   */
  public AbstractFrmFldEvtBusClassVo() {
    super();
  }

  public Integer getEnvId() {
    return this.envId;
  }

  /**
   * Plain setters assign without comparing and never call setEntitySyncType, so a value written
   * here leaves the sync type as it was.
   */
  public void setEnvId(Integer value) {
    this.envId = value;
  }

  /**
   * Writes and calls setEntitySyncType(3) only when the value really changes. Current 5, new 5:
   * nothing happens. Current 5, new 7 or null: the field takes the new value and the sync type is
   * set. Current null, new 4: same. Both null: nothing happens.
   */
  public void setEnvIdCmp(Integer value) {
    if (this.envId != null) {
      if (!this.envId.equals(value)) {
        this.envId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.envId = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getFrmId() {
    return this.frmId;
  }

  public void setFrmId(Integer value) {
    this.frmId = value;
  }

  public void setFrmIdCmp(Integer value) {
    if (this.frmId != null) {
      if (!this.frmId.equals(value)) {
        this.frmId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmId = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getEvtId() {
    return this.evtId;
  }

  public void setEvtId(Integer value) {
    this.evtId = value;
  }

  public void setEvtIdCmp(Integer value) {
    if (this.evtId != null) {
      if (!this.evtId.equals(value)) {
        this.evtId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.evtId = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getBusClaId() {
    return this.busClaId;
  }

  public void setBusClaId(Integer value) {
    this.busClaId = value;
  }

  public void setBusClaIdCmp(Integer value) {
    if (this.busClaId != null) {
      if (!this.busClaId.equals(value)) {
        this.busClaId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.busClaId = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getBusClaParBndId() {
    return this.busClaParBndId;
  }

  public void setBusClaParBndId(Integer value) {
    this.busClaParBndId = value;
  }

  /**
   * Same write-if-different rule; busClaParBndId is not compared by equals, so changing it keeps
   * two objects equal while isSame tells them apart.
   */
  public void setBusClaParBndIdCmp(Integer value) {
    if (this.busClaParBndId != null) {
      if (!this.busClaParBndId.equals(value)) {
        this.busClaParBndId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.busClaParBndId = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getFrmFldEvtBusClaExecOrder() {
    return this.frmFldEvtBusClaExecOrder;
  }

  public void setFrmFldEvtBusClaExecOrder(Integer value) {
    this.frmFldEvtBusClaExecOrder = value;
  }

  /**
   * Integer.equals compares values, so passing a different Integer object holding the same number
   * is not a change.
   */
  public void setFrmFldEvtBusClaExecOrderCmp(Integer value) {
    if (this.frmFldEvtBusClaExecOrder != null) {
      if (!this.frmFldEvtBusClaExecOrder.equals(value)) {
        this.frmFldEvtBusClaExecOrder = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldEvtBusClaExecOrder = value;
      this.setEntitySyncType(3);
    }
  }

  public Integer getFrmFldId() {
    return this.frmFldId;
  }

  public void setFrmFldId(Integer value) {
    this.frmFldId = value;
  }

  public void setFrmFldIdCmp(Integer value) {
    if (this.frmFldId != null) {
      if (!this.frmFldId.equals(value)) {
        this.frmFldId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldId = value;
      this.setEntitySyncType(3);
    }
  }

  public String getRegUser() {
    return this.regUser;
  }

  public void setRegUser(String value) {
    this.regUser = value;
  }

  /**
   * String.equals is case-sensitive: replacing "Abc" with "abc" counts as a change and sets the
   * sync type.
   */
  public void setRegUserCmp(String value) {
    if (this.regUser != null) {
      if (!this.regUser.equals(value)) {
        this.regUser = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regUser = value;
      this.setEntitySyncType(3);
    }
  }

  /**
   * Overrides a BasicVo method, so calls made through a BasicVo reference read this class's field.
   */
  @Override
  public Integer getRegStatus() {
    return this.regStatus;
  }

  public void setRegStatus(Integer value) {
    this.regStatus = value;
  }

  public void setRegStatusCmp(Integer value) {
    if (this.regStatus != null) {
      if (!this.regStatus.equals(value)) {
        this.regStatus = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regStatus = value;
      this.setEntitySyncType(3);
    }
  }

  public Date getRegDate() {
    return this.regDate;
  }

  public void setRegDate(Date value) {
    this.regDate = value;
  }

  /**
   * Date.equals compares the millisecond instant, so another Date holding the same time is not a
   * change; the argument is stored by reference, and later mutation of that Date changes this
   * field without setting the sync type.
   */
  public void setRegDateCmp(Date value) {
    if (this.regDate != null) {
      if (!this.regDate.equals(value)) {
        this.regDate = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regDate = value;
      this.setEntitySyncType(3);
    }
  }

  public String getFrmFldEvtBcSkipCond() {
    return this.frmFldEvtBcSkipCond;
  }

  public void setFrmFldEvtBcSkipCond(String value) {
    this.frmFldEvtBcSkipCond = value;
  }

  /**
   * The skip condition and its SQL form have separate setters and are compared separately, so
   * changing one does not touch the other.
   */
  public void setFrmFldEvtBcSkipCondCmp(String value) {
    if (this.frmFldEvtBcSkipCond != null) {
      if (!this.frmFldEvtBcSkipCond.equals(value)) {
        this.frmFldEvtBcSkipCond = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldEvtBcSkipCond = value;
      this.setEntitySyncType(3);
    }
  }

  public String getFrmFldEvtBcSkipCondSql() {
    return this.frmFldEvtBcSkipCondSql;
  }

  public void setFrmFldEvtBcSkipCondSql(String value) {
    this.frmFldEvtBcSkipCondSql = value;
  }

  public void setFrmFldEvtBcSkipCondSqlCmp(String value) {
    if (this.frmFldEvtBcSkipCondSql != null) {
      if (!this.frmFldEvtBcSkipCondSql.equals(value)) {
        this.frmFldEvtBcSkipCondSql = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldEvtBcSkipCondSql = value;
      this.setEntitySyncType(3);
    }
  }

  public String getFrmFldEvtBusClassFlags() {
    return this.frmFldEvtBusClassFlags;
  }

  public void setFrmFldEvtBusClassFlags(String value) {
    this.frmFldEvtBusClassFlags = value;
  }

  public void setFrmFldEvtBusClassFlagsCmp(String value) {
    if (this.frmFldEvtBusClassFlags != null) {
      if (!this.frmFldEvtBusClassFlags.equals(value)) {
        this.frmFldEvtBusClassFlags = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldEvtBusClassFlags = value;
      this.setEntitySyncType(3);
    }
  }

  /**
   * Each pair matches when both getters return the same reference (including both null) or when
   * the left value is non-null and equal to the right one. Checks stop at the first mismatch.
   * Example: envId 1 and 1, frmFldId null and 3: the first pair matches, the second fails both
   * tests, and the result is false.
   */
  @Override
  public boolean equals(Object otherObject) {
    if (otherObject instanceof AbstractFrmFldEvtBusClassVo) {
      AbstractFrmFldEvtBusClassVo castOther = (AbstractFrmFldEvtBusClassVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getEvtId() == castOther.getEvtId()) || (this.getEvtId() != null && this.getEvtId().equals(castOther.getEvtId()))) &&
        ((this.getBusClaId() == castOther.getBusClaId()) || (this.getBusClaId() != null && this.getBusClaId().equals(castOther.getBusClaId()))) &&
        ((this.getFrmFldEvtBusClaExecOrder() == castOther.getFrmFldEvtBusClaExecOrder()) || (this.getFrmFldEvtBusClaExecOrder() != null && this.getFrmFldEvtBusClaExecOrder().equals(castOther.getFrmFldEvtBusClaExecOrder())));

    }
    // Also reached for a null argument, since instanceof is false for null.
    return false;
  }

  /**
   * Uses the same null-safe pair test as equals over ten fields, adding busClaParBndId, both
   * skip-condition strings and the flags. regUser, regStatus and regDate are never compared, so
   * two objects differing only in those are the same.
   */
  @Override
  public boolean isSame(Object otherObject) {
    if (otherObject instanceof AbstractFrmFldEvtBusClassVo) {
      AbstractFrmFldEvtBusClassVo castOther = (AbstractFrmFldEvtBusClassVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getEvtId() == castOther.getEvtId()) || (this.getEvtId() != null && this.getEvtId().equals(castOther.getEvtId()))) &&
        ((this.getBusClaId() == castOther.getBusClaId()) || (this.getBusClaId() != null && this.getBusClaId().equals(castOther.getBusClaId()))) &&
        ((this.getBusClaParBndId() == castOther.getBusClaParBndId()) || (this.getBusClaParBndId() != null && this.getBusClaParBndId().equals(castOther.getBusClaParBndId()))) &&
        ((this.getFrmFldEvtBusClaExecOrder() == castOther.getFrmFldEvtBusClaExecOrder()) || (this.getFrmFldEvtBusClaExecOrder() != null && this.getFrmFldEvtBusClaExecOrder().equals(castOther.getFrmFldEvtBusClaExecOrder()))) &&
        ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId()))) &&
        ((this.getFrmFldEvtBcSkipCond() == castOther.getFrmFldEvtBcSkipCond()) || (this.getFrmFldEvtBcSkipCond() != null && this.getFrmFldEvtBcSkipCond().equals(castOther.getFrmFldEvtBcSkipCond()))) &&
        ((this.getFrmFldEvtBcSkipCondSql() == castOther.getFrmFldEvtBcSkipCondSql()) || (this.getFrmFldEvtBcSkipCondSql() != null && this.getFrmFldEvtBcSkipCondSql().equals(castOther.getFrmFldEvtBcSkipCondSql()))) &&
        ((this.getFrmFldEvtBusClassFlags() == castOther.getFrmFldEvtBusClassFlags()) || (this.getFrmFldEvtBusClassFlags() != null && this.getFrmFldEvtBusClassFlags().equals(castOther.getFrmFldEvtBusClassFlags())));

    }
    return false;
  }

}
