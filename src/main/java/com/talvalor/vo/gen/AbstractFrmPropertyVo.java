/*
 * Holds envId, frmId and prpId as ids, a value in numeric, string and date form, and registration
 * data, as nullable fields on top of BasicVo. Each field has a plain setter that only assigns and
 * a Cmp setter that assigns and calls setEntitySyncType(3) only when the new value differs. equals
 * compares the three ids; isSame also compares the three value fields. Neither looks at regUser,
 * regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are instantiated; every field is boxed and starts as null.
 */
public abstract class AbstractFrmPropertyVo extends BasicVo {
  private Integer envId;
  private Integer frmId;
  private Integer prpId;
  private Long    frmPrpNumValue;
  private String  frmPrpStrValue;
  private Date    frmPrpDteValue;
  private String  regUser;
  private Integer regStatus;
  private Date    regDate;

  public AbstractFrmPropertyVo() {
    super();
   }

  public Integer getEnvId() {
    return this.envId;
  }

  public void setEnvId(Integer value) {
    this.envId = value;
  }

  /**
   * Writes only on a real change: 3 to 4, 3 to null or null to 3 assigns and calls
   * setEntitySyncType(3); 3 to 3 or null to null does nothing.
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

  public Integer getPrpId() {
    return this.prpId;
  }

  public void setPrpId(Integer value) {
    this.prpId = value;
  }

  public void setPrpIdCmp(Integer value) {
    if (this.prpId != null) {
      if (!this.prpId.equals(value)) {
        this.prpId = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.prpId = value;
      this.setEntitySyncType(3);
    }
  }

  public Long getFrmPrpNumValue() {
    return this.frmPrpNumValue;
  }

  public void setFrmPrpNumValue(Long value) {
    this.frmPrpNumValue = value;
  }

  /**
   * The numeric, string and date value fields are independent; setting one through its Cmp setter
   * leaves the other two as they are.
   */
  public void setFrmPrpNumValueCmp(Long value) {
    if (this.frmPrpNumValue != null) {
      if (!this.frmPrpNumValue.equals(value)) {
        this.frmPrpNumValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmPrpNumValue = value;
      this.setEntitySyncType(3);
    }
  }

  public String getFrmPrpStrValue() {
    return this.frmPrpStrValue;
  }

  public void setFrmPrpStrValue(String value) {
    this.frmPrpStrValue = value;
  }

  public void setFrmPrpStrValueCmp(String value) {
    if (this.frmPrpStrValue != null) {
      if (!this.frmPrpStrValue.equals(value)) {
        this.frmPrpStrValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmPrpStrValue = value;
      this.setEntitySyncType(3);
    }
  }

  public Date getFrmPrpDteValue() {
    return this.frmPrpDteValue;
  }

  public void setFrmPrpDteValue(Date value) {
    this.frmPrpDteValue = value;
  }

  /**
   * Date.equals compares the millisecond instant, and the argument is kept by reference rather
   * than copied.
   */
  public void setFrmPrpDteValueCmp(Date value) {
    if (this.frmPrpDteValue != null) {
      if (!this.frmPrpDteValue.equals(value)) {
        this.frmPrpDteValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmPrpDteValue = value;
      this.setEntitySyncType(3);
    }
  }

  public String getRegUser() {
    return this.regUser;
  }

  public void setRegUser(String value) {
    this.regUser = value;
  }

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

  /**
   * Two objects are equal when envId, frmId and prpId each match under the null-safe test: same
   * reference, including both null, or non-null and equals.
   */
  @Override
  public boolean equals(Object otherObject) {
    if (otherObject instanceof AbstractFrmPropertyVo) {
      AbstractFrmPropertyVo castOther = (AbstractFrmPropertyVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getPrpId() == castOther.getPrpId()) || (this.getPrpId() != null && this.getPrpId().equals(castOther.getPrpId())));

    }
    return false;
  }

  /**
   * Adds the three value fields to the equals test, so an object whose string value changed from
   * "a" to "b" stays equal to its earlier copy but is no longer the same.
   */
  @Override
  public boolean isSame(Object otherObject) {
    if (otherObject instanceof AbstractFrmPropertyVo) {
      AbstractFrmPropertyVo castOther = (AbstractFrmPropertyVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getPrpId() == castOther.getPrpId()) || (this.getPrpId() != null && this.getPrpId().equals(castOther.getPrpId()))) &&
        ((this.getFrmPrpNumValue() == castOther.getFrmPrpNumValue()) || (this.getFrmPrpNumValue() != null && this.getFrmPrpNumValue().equals(castOther.getFrmPrpNumValue()))) &&
        ((this.getFrmPrpStrValue() == castOther.getFrmPrpStrValue()) || (this.getFrmPrpStrValue() != null && this.getFrmPrpStrValue().equals(castOther.getFrmPrpStrValue()))) &&
        ((this.getFrmPrpDteValue() == castOther.getFrmPrpDteValue()) || (this.getFrmPrpDteValue() != null && this.getFrmPrpDteValue().equals(castOther.getFrmPrpDteValue())));

    }
    // Also returned for null, since instanceof is false for null.
    return false;
  }
}
