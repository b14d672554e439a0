/*
 * Holds the values of one property: envId, frmId, prpId and frmFldId as ids, the value in numeric,
 * string and date form, and registration data, all as nullable fields on top of BasicVo. Plain
 * setters assign directly, while Cmp setters assign and call setEntitySyncType(3) only when the
 * value differs. equals and hashCode both use the same four id fields, so equal objects hash
 * alike. isSame adds the three value fields and leaves out the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractFrmFldPropertyVo extends BasicVo {
  private Integer envId;
  private Integer frmId;
  private Integer prpId;
  private Long    frmFldPrpNumValue;
  private String  frmFldPrpStrValue;
  private Date    frmFldPrpDteValue;
  private String  regUser;
  private Integer regStatus;
  private Date    regDate;
  /**
   * Declared last but one of the four fields used by equals and hashCode.
   */
  private Integer frmFldId;

  public AbstractFrmFldPropertyVo() {
    super();
   }

  public Integer getEnvId() {
    return this.envId;
  }

  public void setEnvId(Integer value) {
    this.envId = value;
  }

  /**
   * Same write-if-different rule as the other Cmp setters: null to 2 or 2 to null flags the object
   * with setEntitySyncType(3); 2 to 2 or null to null leaves everything unchanged.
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

  public Long getFrmFldPrpNumValue() {
    return this.frmFldPrpNumValue;
  }

  public void setFrmFldPrpNumValue(Long value) {
    this.frmFldPrpNumValue = value;
  }

  /**
   * Long.equals compares values, so 10L replacing 10L is no change, while 10L replacing 11L sets
   * the sync type.
   */
  public void setFrmFldPrpNumValueCmp(Long value) {
    if (this.frmFldPrpNumValue != null) {
      if (!this.frmFldPrpNumValue.equals(value)) {
        this.frmFldPrpNumValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldPrpNumValue = value;
      this.setEntitySyncType(3);
    }
  }

  public String getFrmFldPrpStrValue() {
    return this.frmFldPrpStrValue;
  }

  public void setFrmFldPrpStrValue(String value) {
    this.frmFldPrpStrValue = value;
  }

  public void setFrmFldPrpStrValueCmp(String value) {
    if (this.frmFldPrpStrValue != null) {
      if (!this.frmFldPrpStrValue.equals(value)) {
        this.frmFldPrpStrValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldPrpStrValue = value;
      this.setEntitySyncType(3);
    }
  }

  public Date getFrmFldPrpDteValue() {
    return this.frmFldPrpDteValue;
  }

  public void setFrmFldPrpDteValue(Date value) {
    this.frmFldPrpDteValue = value;
  }

  /**
   * Compared by Date.equals on the millisecond instant; the passed Date is stored by reference,
   * not copied.
   */
  public void setFrmFldPrpDteValueCmp(Date value) {
    if (this.frmFldPrpDteValue != null) {
      if (!this.frmFldPrpDteValue.equals(value)) {
        this.frmFldPrpDteValue = value;
        this.setEntitySyncType(3);
      }
    } else if (value != null) {
      this.frmFldPrpDteValue = value;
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

  /**
   * Compares only the four id fields with the null-safe pair test; the three value fields and
   * registration data do not affect equality.
   */
  @Override
  public boolean equals(Object otherObject) {
    if (otherObject instanceof AbstractFrmFldPropertyVo) {
      AbstractFrmFldPropertyVo castOther = (AbstractFrmFldPropertyVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getPrpId() == castOther.getPrpId()) || (this.getPrpId() != null && this.getPrpId().equals(castOther.getPrpId()))) &&
        ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId())));

    }
    return false;
  }

  /**
   * Folds the same four fields as equals in a fixed order, using 0 for null and Integer.hashCode
   * (the value itself) otherwise. All null gives 17·37⁴ = 31,860,737; envId 1 with the others null
   * gives (17·37+1)·37³ = 630·50,653 = 31,911,390. The int arithmetic wraps silently on overflow.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
    result = 37 * result + (this.getFrmId() == null ? 0 : this.getFrmId().hashCode());
    result = 37 * result + (this.getPrpId() == null ? 0 : this.getPrpId().hashCode());
    result = 37 * result + (this.getFrmFldId() == null ? 0 : this.getFrmFldId().hashCode());
    return result;
  }

  /**
   * Extends the equals test with the numeric, string and date values, so two objects for the same
   * property with different values are equal but not the same. regUser, regStatus and regDate are
   * never compared.
   */
  @Override
  public boolean isSame(Object otherObject) {
    if (otherObject instanceof AbstractFrmFldPropertyVo) {
      AbstractFrmFldPropertyVo castOther = (AbstractFrmFldPropertyVo)otherObject;
      return 
        ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) &&
        ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) &&
        ((this.getPrpId() == castOther.getPrpId()) || (this.getPrpId() != null && this.getPrpId().equals(castOther.getPrpId()))) &&
        ((this.getFrmFldPrpNumValue() == castOther.getFrmFldPrpNumValue()) || (this.getFrmFldPrpNumValue() != null && this.getFrmFldPrpNumValue().equals(castOther.getFrmFldPrpNumValue()))) &&
        ((this.getFrmFldPrpStrValue() == castOther.getFrmFldPrpStrValue()) || (this.getFrmFldPrpStrValue() != null && this.getFrmFldPrpStrValue().equals(castOther.getFrmFldPrpStrValue()))) &&
        ((this.getFrmFldPrpDteValue() == castOther.getFrmFldPrpDteValue()) || (this.getFrmFldPrpDteValue() != null && this.getFrmFldPrpDteValue().equals(castOther.getFrmFldPrpDteValue()))) &&
        ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId())));

    }
    // Also returned for null, since instanceof is false for null.
    return false;
  }

}
