/*
 * Holds one push-notification history record as a value object: its message id, the user login,
 * the message text fields, flags and the send, receive, read and delete dates. Each field has a
 * getter, a plain setter, and a "Cmp" setter that assigns only when the value changes and then
 * calls setEntitySyncType(3) from BasicVo. The plain setters never touch that sync state, so code
 * that needs the entity marked as changed must use the Cmp variants. equals identifies records by
 * msgId alone, while isSame compares every field.
 */
package com.talvalor.vo.gen;

public abstract class AbstractPushNotificationHistoryVo extends BasicVo {

  /**
   * The only field equals looks at, so two records with the same msgId are equal even when all
   * other fields differ.
   */
  private java.lang.Integer msgId;
  private java.lang.String usrLogin;
  private java.util.Date msgDate;
  private java.lang.String msgTitle;
  private java.lang.String msgMessage;
  private java.lang.String msgUrl;
  private java.lang.String msgFlags;
  private java.util.Date sendDate;
  private java.util.Date receiveDate;
  private java.util.Date readDate;
  private java.util.Date deleteDate;


  public java.lang.Integer getMsgId() {
    return msgId;
  }

  /**
   * Plain setters assign unconditionally and leave the sync type alone, which suits filling the
   * object from a fresh load.
   */
  public void setMsgId(java.lang.Integer value) {
    this.msgId = value;
  }

  /**
   * Null-safe change detection: with msgId 5, passing 5 does nothing, passing 7 or null assigns
   * and calls setEntitySyncType(3); with msgId null, only a non-null value assigns and marks, so
   * null to null is never a change.
   */
  public void setMsgIdCmp(java.lang.Integer value) {
    if (this.msgId != null) {
      if (!this.msgId.equals(value)) {
        this.msgId = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgId = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getUsrLogin() {
    return usrLogin;
  }

  public void setUsrLogin(java.lang.String value) {
    this.usrLogin = value;
  }

  public void setUsrLoginCmp(java.lang.String value) {
    if (this.usrLogin != null) {
      if (!this.usrLogin.equals(value)) {
        this.usrLogin = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.usrLogin = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getMsgDate() {
    return msgDate;
  }

  public void setMsgDate(java.util.Date value) {
    this.msgDate = value;
  }

  /**
   * Date.equals compares the millisecond instant, so a different Date object holding the same time
   * is not treated as a change and leaves the sync type untouched.
   */
  public void setMsgDateCmp(java.util.Date value) {
    if (this.msgDate != null) {
      if (!this.msgDate.equals(value)) {
        this.msgDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgDate = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getMsgTitle() {
    return msgTitle;
  }

  public void setMsgTitle(java.lang.String value) {
    this.msgTitle = value;
  }

  public void setMsgTitleCmp(java.lang.String value) {
    if (this.msgTitle != null) {
      if (!this.msgTitle.equals(value)) {
        this.msgTitle = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgTitle = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getMsgMessage() {
    return msgMessage;
  }

  public void setMsgMessage(java.lang.String value) {
    this.msgMessage = value;
  }

  public void setMsgMessageCmp(java.lang.String value) {
    if (this.msgMessage != null) {
      if (!this.msgMessage.equals(value)) {
        this.msgMessage = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgMessage = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getMsgUrl() {
    return msgUrl;
  }

  public void setMsgUrl(java.lang.String value) {
    this.msgUrl = value;
  }

  public void setMsgUrlCmp(java.lang.String value) {
    if (this.msgUrl != null) {
      if (!this.msgUrl.equals(value)) {
        this.msgUrl = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgUrl = value;
      setEntitySyncType(3);
    }
  }

  public java.lang.String getMsgFlags() {
    return msgFlags;
  }

  public void setMsgFlags(java.lang.String value) {
    this.msgFlags = value;
  }

  /**
   * The flags are compared as whole strings with String.equals, so any difference in content or
   * case counts as a change.
   */
  public void setMsgFlagsCmp(java.lang.String value) {
    if (this.msgFlags != null) {
      if (!this.msgFlags.equals(value)) {
        this.msgFlags = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.msgFlags = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getSendDate() {
    return sendDate;
  }

  public void setSendDate(java.util.Date value) {
    this.sendDate = value;
  }

  public void setSendDateCmp(java.util.Date value) {
    if (this.sendDate != null) {
      if (!this.sendDate.equals(value)) {
        this.sendDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.sendDate = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getReceiveDate() {
    return receiveDate;
  }

  public void setReceiveDate(java.util.Date value) {
    this.receiveDate = value;
  }

  public void setReceiveDateCmp(java.util.Date value) {
    if (this.receiveDate != null) {
      if (!this.receiveDate.equals(value)) {
        this.receiveDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.receiveDate = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getReadDate() {
    return readDate;
  }

  public void setReadDate(java.util.Date value) {
    this.readDate = value;
  }

  public void setReadDateCmp(java.util.Date value) {
    if (this.readDate != null) {
      if (!this.readDate.equals(value)) {
        this.readDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.readDate = value;
      setEntitySyncType(3);
    }
  }

  public java.util.Date getDeleteDate() {
    return deleteDate;
  }

  public void setDeleteDate(java.util.Date value) {
    this.deleteDate = value;
  }

  /**
   * Same pattern as every other Cmp setter here; setting deleteDate from a date to null also marks
   * the entity.
   */
  public void setDeleteDateCmp(java.util.Date value) {
    if (this.deleteDate != null) {
      if (!this.deleteDate.equals(value)) {
        this.deleteDate = value;
        setEntitySyncType(3);
      }
    } else if (value != null) {
      this.deleteDate = value;
      setEntitySyncType(3);
    }
  }


  /**
   * compare AbstractPushNotificationHistoryVo with another object
   */
  @Override
  public boolean equals(Object obj) {
    // instanceof accepts any subclass and returns false for null, so a null argument never reaches
    // the field comparison.
    if (obj instanceof AbstractPushNotificationHistoryVo) {
      AbstractPushNotificationHistoryVo other = (AbstractPushNotificationHistoryVo) obj;
        // Returns false only when the ids differ. If both are null, the references match and the
        // check passes. If only this id is null, the second clause is true. If this id is set,
        // Integer.equals decides, so 1000 and another Integer holding 1000 are equal despite
        // different references.
        if (this.getMsgId() != other.getMsgId()
                && (this.getMsgId() == null || (this.getMsgId() != null && !this.getMsgId().equals(other.getMsgId()))))
                return false;
      return true;
    }
    return false;
  }

  /**
   * test for equality of elements with another object
   */
  @Override
  public boolean isSame(Object obj) {
    // Field-by-field comparison of all eleven properties, stopping at the first mismatch. Each
    // check uses the same null-safe pattern as equals.
    if (obj instanceof AbstractPushNotificationHistoryVo) {
      AbstractPushNotificationHistoryVo other = (AbstractPushNotificationHistoryVo) obj;
      if (getMsgId() != other.getMsgId()
        && (getMsgId() == null || (getMsgId() != null && !getMsgId().equals(other.getMsgId()))))
        return false;
      if (getUsrLogin() != other.getUsrLogin()
        && (getUsrLogin() == null || (getUsrLogin() != null && !getUsrLogin().equals(other.getUsrLogin()))))
        return false;
      // The three message date fields and the four lifecycle dates all compare by instant through
      // Date.equals.
      if (getMsgDate() != other.getMsgDate()
        && (getMsgDate() == null || (getMsgDate() != null && !getMsgDate().equals(other.getMsgDate()))))
        return false;
      if (getMsgTitle() != other.getMsgTitle()
        && (getMsgTitle() == null || (getMsgTitle() != null && !getMsgTitle().equals(other.getMsgTitle()))))
        return false;
      if (getMsgMessage() != other.getMsgMessage()
        && (getMsgMessage() == null || (getMsgMessage() != null && !getMsgMessage().equals(other.getMsgMessage()))))
        return false;
      if (getMsgUrl() != other.getMsgUrl()
        && (getMsgUrl() == null || (getMsgUrl() != null && !getMsgUrl().equals(other.getMsgUrl()))))
        return false;
      if (getMsgFlags() != other.getMsgFlags()
        && (getMsgFlags() == null || (getMsgFlags() != null && !getMsgFlags().equals(other.getMsgFlags()))))
        return false;
      if (getSendDate() != other.getSendDate()
        && (getSendDate() == null || (getSendDate() != null && !getSendDate().equals(other.getSendDate()))))
        return false;
      if (getReceiveDate() != other.getReceiveDate()
        && (getReceiveDate() == null || (getReceiveDate() != null && !getReceiveDate().equals(other.getReceiveDate()))))
        return false;
      if (getReadDate() != other.getReadDate()
        && (getReadDate() == null || (getReadDate() != null && !getReadDate().equals(other.getReadDate()))))
        return false;
      // A record whose delete date is set never matches one where it is still null, even if every
      // other field agrees.
      if (getDeleteDate() != other.getDeleteDate()
        && (getDeleteDate() == null || (getDeleteDate() != null && !getDeleteDate().equals(other.getDeleteDate()))))
        return false;
      // Reached only when every field is null on both sides or equal by value.
      return true;
    }
    return false;
  }


}
