/*
 * Holds one chart definition attached to a query within an environment. It carries chart type,
 * subtype, titles, the X column id, an order, a column schema string and registration user, status
 * and date. Most fields have a getter, a plain setter and a "Cmp" setter that assigns only on
 * change and then calls setEntitySyncType(3) from BasicVo. qryChtColSchema has no Cmp setter, so
 * changes to it never set the sync type. equals keys on envId, qryId and qryChtId together. isSame
 * compares those plus the chart attributes but none of the three registration fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractQryChartVo extends BasicVo {

  private java.lang.Integer envId;
  private java.lang.Integer qryId;
  /**
   * Together with envId and qryId this forms the key checked by equals. A chart id repeated under
   * another query is a different chart.
   */
  private java.lang.Integer qryChtId;
  private java.lang.String qryChtType;
  private java.lang.String qryChtSubtype;
  private java.lang.String qryChtTitle;
  private java.lang.String qryChtTitleX;
  private java.lang.String qryChtTitleY;
  private java.lang.Integer qryColIdX;
  private java.lang.Integer qryChtOrder;
  /**
   * Compared by isSame but has only a plain setter, so altering it leaves the sync type unchanged.
   */
  private String qryChtColSchema;
  /**
   * The registration fields are compared by neither equals nor isSame, so two charts differing
   * only here are reported as the same.
   */
  private String regUser;
  private Integer regStatus;
  private java.util.Date regDate;


  public java.lang.Integer getEnvId() {
    return envId;
  }

  public void setEnvId(java.lang.Integer value) {
    this.envId = value;
  }

  /**
   * Assigns and calls setEntitySyncType(3) only when the value differs. For envId 2, passing 2
   * does nothing while passing 3 or null marks it. For null, only a non-null value marks. Calling
   * it twice with the same new value marks once, as the second call finds it equal.
   */
  public void setEnvIdCmp(java.lang.Integer value) {
    if (this.envId != null) {
      if (!this.envId.equals(value)) {
        this.envId = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.envId = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.Integer getQryId() {
    return qryId;
  }

  public void setQryId(java.lang.Integer value) {
    this.qryId = value;
  }

  public void setQryIdCmp(java.lang.Integer value) {
    if (this.qryId != null) {
      if (!this.qryId.equals(value)) {
        this.qryId = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryId = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.Integer getQryChtId() {
    return qryChtId;
  }

  public void setQryChtId(java.lang.Integer value) {
    this.qryChtId = value;
  }

  public void setQryChtIdCmp(java.lang.Integer value) {
    if (this.qryChtId != null) {
      if (!this.qryChtId.equals(value)) {
        this.qryChtId = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtId = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getQryChtType() {
    return qryChtType;
  }

  public void setQryChtType(java.lang.String value) {
    this.qryChtType = value;
  }

  public void setQryChtTypeCmp(java.lang.String value) {
    if (this.qryChtType != null) {
      if (!this.qryChtType.equals(value)) {
        this.qryChtType = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtType = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getQryChtSubtype() {
    return qryChtSubtype;
  }

  public void setQryChtSubtype(java.lang.String value) {
    this.qryChtSubtype = value;
  }

  public void setQryChtSubtypeCmp(java.lang.String value) {
    if (this.qryChtSubtype != null) {
      if (!this.qryChtSubtype.equals(value)) {
        this.qryChtSubtype = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtSubtype = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getQryChtTitle() {
    return qryChtTitle;
  }

  public void setQryChtTitle(java.lang.String value) {
    this.qryChtTitle = value;
  }

  public void setQryChtTitleCmp(java.lang.String value) {
    if (this.qryChtTitle != null) {
      if (!this.qryChtTitle.equals(value)) {
        this.qryChtTitle = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtTitle = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getQryChtTitleX() {
    return qryChtTitleX;
  }

  public void setQryChtTitleX(java.lang.String value) {
    this.qryChtTitleX = value;
  }

  public void setQryChtTitleXCmp(java.lang.String value) {
    if (this.qryChtTitleX != null) {
      if (!this.qryChtTitleX.equals(value)) {
        this.qryChtTitleX = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtTitleX = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getQryChtTitleY() {
    return qryChtTitleY;
  }

  public void setQryChtTitleY(java.lang.String value) {
    this.qryChtTitleY = value;
  }

  public void setQryChtTitleYCmp(java.lang.String value) {
    if (this.qryChtTitleY != null) {
      if (!this.qryChtTitleY.equals(value)) {
        this.qryChtTitleY = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtTitleY = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.Integer getQryColIdX() {
    return qryColIdX;
  }

  public void setQryColIdX(java.lang.Integer value) {
    this.qryColIdX = value;
  }

  /**
   * The X column id is an Integer compared by equals, so boxed values outside the cached range
   * still compare by value here.
   */
  public void setQryColIdXCmp(java.lang.Integer value) {
    if (this.qryColIdX != null) {
      if (!this.qryColIdX.equals(value)) {
        this.qryColIdX = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryColIdX = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.Integer getQryChtOrder() {
    return qryChtOrder;
  }

  public void setQryChtOrder(java.lang.Integer value) {
    this.qryChtOrder = value;
  }

  /**
   * The order can be set to null through this method; that counts as a change when an order was
   * present.
   */
  public void setQryChtOrderCmp(java.lang.Integer value) {
    if (this.qryChtOrder != null) {
      if (!this.qryChtOrder.equals(value)) {
        this.qryChtOrder = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.qryChtOrder = value;
      setEntitySyncType(3);
    }
  }

  public String getRegUser() {
    return regUser;
  }

  public void setRegUser(String regUser) {
    this.regUser = regUser;
  }

  public void setRegUserCmp(String value) {
    if (this.regUser != null) {
      if (!this.regUser.equals(value)) {
        this.regUser = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regUser = value;
      setEntitySyncType(3);
    }
  }

  @Override
  public Integer getRegStatus() {
    return regStatus;
  }

  public void setRegStatus(Integer regStatus) {
    this.regStatus = regStatus;
  }

  /**
   * Follows the same rule as the other Cmp setters; setRegStatus bypasses it and never changes the
   * sync type.
   */
  public void setRegStatusCmp(java.lang.Integer value) {
    if (this.regStatus != null) {
      if (!this.regStatus.equals(value)) {
        this.regStatus = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regStatus = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getRegDate() {
    return regDate;
  }

  public void setRegDate(java.util.Date value) {
    this.regDate = value;
  }

  /**
   * Uses Date.equals, so only a different millisecond instant, or a switch to or from null,
   * triggers the mark.
   */
  public void setRegDateCmp(java.util.Date value) {
    if (this.regDate != null) {
      if (!this.regDate.equals(value)) {
        this.regDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.regDate = value;
      setEntitySyncType(3);
    }
  }

  public String getQryChtColSchema() {
    return qryChtColSchema;
  }

  /**
   * The only setter for this field; no change detection takes place.
   */
  public void setQryChtColSchema(String qryChtColSchema) {
    this.qryChtColSchema = qryChtColSchema;
  }

  /**
   * compare AbstractQryChartVo with another object
   */
  @Override
  public boolean equals(Object obj) {
    // Any subclass instance can match, since the test is against this abstract type; a
    // non-matching type or null returns false.
    if (obj instanceof AbstractQryChartVo) {
      AbstractQryChartVo other = (AbstractQryChartVo) obj;
        // Each key check fails only when the values differ by value. For example, envId 1 and 1
        // passes, qryId 4 and null fails because equals(null) is false, and null with null passes
        // because the references match.
        if (this.getEnvId() != other.getEnvId()
                && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(other.getEnvId()))))
                return false;
        if (this.getQryId() != other.getQryId()
                && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(other.getQryId()))))
                return false;
        if (this.getQryChtId() != other.getQryChtId()
                && (this.getQryChtId() == null || (this.getQryChtId() != null && !this.getQryChtId().equals(other.getQryChtId()))))
                return false;
      // Reached only when all three key fields agree, so descriptive attributes play no part in
      // equality.
      return true;
    }
    return false;
  }

  /**
   * test for equality of elements with another object
   */
  @Override
  public boolean isSame(Object obj) {
    // Compares envId, qryId, qryChtId and eight chart attributes in order, returning false at the
    // first mismatch.
    if (obj instanceof AbstractQryChartVo) {
      AbstractQryChartVo other = (AbstractQryChartVo) obj;
      if (getEnvId() != other.getEnvId()
        && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(other.getEnvId()))))
        return false;
      if (getQryId() != other.getQryId()
        && (getQryId() == null || (getQryId() != null && !getQryId().equals(other.getQryId()))))
        return false;
      if (getQryChtId() != other.getQryChtId()
        && (getQryChtId() == null || (getQryChtId() != null && !getQryChtId().equals(other.getQryChtId()))))
        return false;
      // Type and subtype are separate string checks, so matching types with different subtypes
      // still fail.
      if (getQryChtType() != other.getQryChtType()
        && (getQryChtType() == null || (getQryChtType() != null && !getQryChtType().equals(other.getQryChtType()))))
        return false;
      if (getQryChtSubtype() != other.getQryChtSubtype()
        && (getQryChtSubtype() == null || (getQryChtSubtype() != null && !getQryChtSubtype().equals(other.getQryChtSubtype()))))
        return false;
      if (getQryChtTitle() != other.getQryChtTitle()
        && (getQryChtTitle() == null || (getQryChtTitle() != null && !getQryChtTitle().equals(other.getQryChtTitle()))))
        return false;
      if (getQryChtTitleX() != other.getQryChtTitleX()
        && (getQryChtTitleX() == null || (getQryChtTitleX() != null && !getQryChtTitleX().equals(other.getQryChtTitleX()))))
        return false;
      if (getQryChtTitleY() != other.getQryChtTitleY()
        && (getQryChtTitleY() == null || (getQryChtTitleY() != null && !getQryChtTitleY().equals(other.getQryChtTitleY()))))
        return false;
      if (getQryColIdX() != other.getQryColIdX()
        && (getQryColIdX() == null || (getQryColIdX() != null && !getQryColIdX().equals(other.getQryColIdX()))))
        return false;
      if (getQryChtOrder() != other.getQryChtOrder()
        && (getQryChtOrder() == null || (getQryChtOrder() != null && !getQryChtOrder().equals(other.getQryChtOrder()))))
        return false;
      // The last check; regUser, regStatus and regDate follow without comparison, so the method
      // returns true next.
      if (getQryChtColSchema() != other.getQryChtColSchema()
        && (getQryChtColSchema() == null || (getQryChtColSchema() != null && !getQryChtColSchema().equals(other.getQryChtColSchema()))))
        return false;
      return true;
    }
    return false;
  }
}
