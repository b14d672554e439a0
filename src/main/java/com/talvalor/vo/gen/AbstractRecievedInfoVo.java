/*
 * Holds the columns of one record as eleven nullable fields, each with a getter, a plain setter
 * and a Cmp setter. A Cmp setter stores its argument only when it differs from the current value
 * by a null-aware equals test, and then calls setEntitySyncType(3) from a supertype. Plain setters
 * assign without that call. equals uses recInfoId as its sole key. isSame also compares envId,
 * remAppId, pubChaId and the four recInfo message, status, retry and receive-date fields, and
 * leaves out regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Both equals and isSame accept any subclass instance through instanceof, so objects of different
 * subclasses can match.
 */
public abstract class AbstractRecievedInfoVo extends BasicVo {
    /**
     * Not part of equals here, so two objects with the same recInfoId but different envId are
     * equal, though isSame tells them apart.
     */
    private Integer envId;
    /**
     * The only field equals compares.
     */
    private Integer recInfoId;
    private Integer remAppId;
    private Integer pubChaId;
    private String recInfoIdeMessage;
    private String recInfoInfoStatus;
    private Integer recInfoInfoRetry;
    private Date recInfoInfoDateRecieve;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    /**
    * 取得 envId
    */
    public Integer getEnvId() {
        return this.envId;
    }

    /**
    * 設定 envId
    */
    public void setEnvId(Integer envId) {
        // Direct assignment with no change test and no setEntitySyncType call.
        this.envId = envId;
    }

    /**
     * With envId 4, passing 4 does nothing, while passing 9 or null stores it and calls
     * setEntitySyncType(3). With envId null, only a non-null argument is stored and flagged.
     */
    public void setEnvIdCmp(Integer envId) {
        // Tested first because equals on a null current value would throw NullPointerException.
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

    /**
    * 取得 recInfoId
    */
    public Integer getRecInfoId() {
        return this.recInfoId;
    }

    /**
    * 設定 recInfoId
    */
    public void setRecInfoId(Integer recInfoId) {
        this.recInfoId = recInfoId;
    }

    /**
     * Changing this value changes the object's equals identity as well as flagging the sync type.
     */
    public void setRecInfoIdCmp(Integer recInfoId) {
        if (this.recInfoId != null) {
            if (!this.recInfoId.equals(recInfoId)) {
                this.recInfoId = recInfoId;
                setEntitySyncType(3);
            }
        } else {
            if (recInfoId != null) {
                this.recInfoId = recInfoId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 remAppId
    */
    public Integer getRemAppId() {
        return this.remAppId;
    }

    /**
    * 設定 remAppId
    */
    public void setRemAppId(Integer remAppId) {
        this.remAppId = remAppId;
    }

    public void setRemAppIdCmp(Integer remAppId) {
        if (this.remAppId != null) {
            if (!this.remAppId.equals(remAppId)) {
                this.remAppId = remAppId;
                setEntitySyncType(3);
            }
        } else {
            if (remAppId != null) {
                this.remAppId = remAppId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 pubChaId
    */
    public Integer getPubChaId() {
        return this.pubChaId;
    }

    /**
    * 設定 pubChaId
    */
    public void setPubChaId(Integer pubChaId) {
        this.pubChaId = pubChaId;
    }

    public void setPubChaIdCmp(Integer pubChaId) {
        if (this.pubChaId != null) {
            if (!this.pubChaId.equals(pubChaId)) {
                this.pubChaId = pubChaId;
                setEntitySyncType(3);
            }
        } else {
            if (pubChaId != null) {
                this.pubChaId = pubChaId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 recInfoIdeMessage
    */
    public String getRecInfoIdeMessage() {
        return this.recInfoIdeMessage;
    }

    /**
    * 設定 recInfoIdeMessage
    */
    public void setRecInfoIdeMessage(String recInfoIdeMessage) {
        this.recInfoIdeMessage = recInfoIdeMessage;
    }

    /**
     * Compared with String.equals, so any difference in characters or case stores the new text and
     * flags.
     */
    public void setRecInfoIdeMessageCmp(String recInfoIdeMessage) {
        if (this.recInfoIdeMessage != null) {
            if (!this.recInfoIdeMessage.equals(recInfoIdeMessage)) {
                this.recInfoIdeMessage = recInfoIdeMessage;
                setEntitySyncType(3);
            }
        } else {
            if (recInfoIdeMessage != null) {
                this.recInfoIdeMessage = recInfoIdeMessage;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 recInfoInfoStatus
    */
    public String getRecInfoInfoStatus() {
        return this.recInfoInfoStatus;
    }

    /**
    * 設定 recInfoInfoStatus
    */
    public void setRecInfoInfoStatus(String recInfoInfoStatus) {
        this.recInfoInfoStatus = recInfoInfoStatus;
    }

    public void setRecInfoInfoStatusCmp(String recInfoInfoStatus) {
        if (this.recInfoInfoStatus != null) {
            if (!this.recInfoInfoStatus.equals(recInfoInfoStatus)) {
                this.recInfoInfoStatus = recInfoInfoStatus;
                setEntitySyncType(3);
            }
        } else {
            if (recInfoInfoStatus != null) {
                this.recInfoInfoStatus = recInfoInfoStatus;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 recInfoInfoRetry
    */
    public Integer getRecInfoInfoRetry() {
        return this.recInfoInfoRetry;
    }

    /**
    * 設定 recInfoInfoRetry
    */
    public void setRecInfoInfoRetry(Integer recInfoInfoRetry) {
        this.recInfoInfoRetry = recInfoInfoRetry;
    }

    /**
     * With a retry count of 2, passing 2 is no change; passing 3 stores it and flags. Moving from
     * null to 0 also counts as a change, since only null over null is skipped.
     */
    public void setRecInfoInfoRetryCmp(Integer recInfoInfoRetry) {
        if (this.recInfoInfoRetry != null) {
            if (!this.recInfoInfoRetry.equals(recInfoInfoRetry)) {
                this.recInfoInfoRetry = recInfoInfoRetry;
                setEntitySyncType(3);
            }
        } else {
            if (recInfoInfoRetry != null) {
                this.recInfoInfoRetry = recInfoInfoRetry;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 recInfoInfoDateRecieve
    */
    public Date getRecInfoInfoDateRecieve() {
        return this.recInfoInfoDateRecieve;
    }

    /**
    * 設定 recInfoInfoDateRecieve
    */
    public void setRecInfoInfoDateRecieve(Date recInfoInfoDateRecieve) {
        this.recInfoInfoDateRecieve = recInfoInfoDateRecieve;
    }

    /**
     * Date.equals compares millisecond instants, so an equal instant held in a new Date object is
     * no change.
     */
    public void setRecInfoInfoDateRecieveCmp(Date recInfoInfoDateRecieve) {
        if (this.recInfoInfoDateRecieve != null) {
            if (!this.recInfoInfoDateRecieve.equals(recInfoInfoDateRecieve)) {
                this.recInfoInfoDateRecieve = recInfoInfoDateRecieve;
                setEntitySyncType(3);
            }
        } else {
            if (recInfoInfoDateRecieve != null) {
                this.recInfoInfoDateRecieve = recInfoInfoDateRecieve;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 regUser
    */
    public String getRegUser() {
        return this.regUser;
    }

    /**
    * 設定 regUser
    */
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

    /**
    * 取得 regStatus
    */
    @Override
    public Integer getRegStatus() {
        return this.regStatus;
    }

    /**
    * 設定 regStatus
    */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    /**
     * regStatus is outside isSame, but a change here still calls setEntitySyncType(3).
     */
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

    /**
    * 取得 regDate
    */
    public Date getRegDate() {
        return this.regDate;
    }

    /**
    * 設定 regDate
    */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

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
     * Keyed on recInfoId only, so all other fields, envId included, may differ between equal
     * objects.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractRecievedInfoVo) {
            AbstractRecievedInfoVo value = (AbstractRecievedInfoVo) object;
            // The reference shortcut lets null against null pass. Otherwise a null current value
            // fails, and a non-null one uses Integer.equals, so 10 against a separate Integer 10
            // matches while 10 against null returns false.
            if ((getRecInfoId() != value.getRecInfoId() && (getRecInfoId() == null || (getRecInfoId() != null && !getRecInfoId().equals(value.getRecInfoId())))))
            return false;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Checks eight fields in declaration order and stops at the first mismatch; regUser, regStatus
     * and regDate are not compared.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractRecievedInfoVo) {
            AbstractRecievedInfoVo value = (AbstractRecievedInfoVo) object;
            if ((getEnvId() != value.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(value.getEnvId())))))
                return false;
            if ((getRecInfoId() != value.getRecInfoId() && (getRecInfoId() == null || (getRecInfoId() != null && !getRecInfoId().equals(value.getRecInfoId())))))
            return false;
            if ((getRemAppId() != value.getRemAppId() && (getRemAppId() == null || (getRemAppId() != null && !getRemAppId().equals(value.getRemAppId())))))
            return false;
            if ((getPubChaId() != value.getPubChaId() && (getPubChaId() == null || (getPubChaId() != null && !getPubChaId().equals(value.getPubChaId())))))
            return false;
            if ((getRecInfoIdeMessage() != value.getRecInfoIdeMessage() && (getRecInfoIdeMessage() == null || (getRecInfoIdeMessage() != null && !getRecInfoIdeMessage().equals(value.getRecInfoIdeMessage())))))
            return false;
            if ((getRecInfoInfoStatus() != value.getRecInfoInfoStatus() && (getRecInfoInfoStatus() == null || (getRecInfoInfoStatus() != null && !getRecInfoInfoStatus().equals(value.getRecInfoInfoStatus())))))
            return false;
            // The Integer retry count is compared by value through equals once the references
            // differ.
            if ((getRecInfoInfoRetry() != value.getRecInfoInfoRetry() && (getRecInfoInfoRetry() == null || (getRecInfoInfoRetry() != null && !getRecInfoInfoRetry().equals(value.getRecInfoInfoRetry())))))
            return false;
            // Last field checked, so passing it means all eight compared fields matched.
            if ((getRecInfoInfoDateRecieve() != value.getRecInfoInfoDateRecieve() && (getRecInfoInfoDateRecieve() == null || (getRecInfoInfoDateRecieve() != null && !getRecInfoInfoDateRecieve().equals(value.getRecInfoInfoDateRecieve())))))
            return false;
            return true;
        }
        else {
            // Objects of other types, and null, are never the same.
            return false;
        }
    }
}
