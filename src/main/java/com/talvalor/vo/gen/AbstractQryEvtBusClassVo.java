/*
 * Holds the link between a query event and a business class as nullable fields, each with a
 * getter, a plain setter and a change-tracking Cmp setter. The Cmp setters assign and call the
 * inherited setEntitySyncType only when the new value differs from the stored one. equals
 * identifies a row by envId, qryId, evtId and busClaId. isSame also compares busClaParBnd and
 * qryEvtBusClaExecOrder, and the registration fields take part in neither.
 */
package com.talvalor.vo.gen;

/**
 * Events Business classes
 */
public abstract class AbstractQryEvtBusClassVo extends BasicVo {

    //
    // Fields
    //

    private java.lang.Integer envId;
    private java.lang.Integer qryId;
    private java.lang.Integer evtId;
    /**
     * envId, qryId, evtId and busClaId together form the four-part key used by equals.
     */
    private java.lang.Integer busClaId;
    /**
     * busClaParBnd and qryEvtBusClaExecOrder are compared only by isSame, not by equals.
     */
    private java.lang.Integer busClaParBnd;
    private java.lang.Integer qryEvtBusClaExecOrder;
    /**
     * The registration fields regUser, regStatus and regDate are ignored by both equals and
     * isSame.
     */
    private java.lang.String regUser;
    private java.lang.Integer regStatus;
    private java.util.Date regDate;

    //
    // Getters & as-default setters
    // (the Cmp setters set entity sync type 3 when the value changes)
    //

    public java.lang.Integer getEnvId()
    {
        return this.envId;
    }

    public void setEnvId(java.lang.Integer envId)
    {
        this.envId = envId;
    }

    /**
     * A non-null old value is compared with Integer.equals, so the same number in a different
     * object is not a change. A null argument clears the field and marks the object. Null to null
     * does nothing.
     */
    public void setEnvIdCmp(java.lang.Integer envId)
    {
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

    public java.lang.Integer getQryId()
    {
        return this.qryId;
    }

    public void setQryId(java.lang.Integer qryId)
    {
        this.qryId = qryId;
    }

    public void setQryIdCmp(java.lang.Integer qryId)
    {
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

    public java.lang.Integer getEvtId()
    {
        return this.evtId;
    }

    public void setEvtId(java.lang.Integer evtId)
    {
        this.evtId = evtId;
    }

    public void setEvtIdCmp(java.lang.Integer evtId)
    {
        if (this.evtId != null) {
            if (!this.evtId.equals(evtId)) {
                this.evtId = evtId;
                this.setEntitySyncType(3);
            }
        }
        else if (evtId != null) {
            this.evtId = evtId;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getBusClaId()
    {
        return this.busClaId;
    }

    public void setBusClaId(java.lang.Integer busClaId)
    {
        this.busClaId = busClaId;
    }

    public void setBusClaIdCmp(java.lang.Integer busClaId)
    {
        if (this.busClaId != null) {
            if (!this.busClaId.equals(busClaId)) {
                this.busClaId = busClaId;
                this.setEntitySyncType(3);
            }
        }
        else if (busClaId != null) {
            this.busClaId = busClaId;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getBusClaParBnd()
    {
        return this.busClaParBnd;
    }

    public void setBusClaParBnd(java.lang.Integer busClaParBnd)
    {
        this.busClaParBnd = busClaParBnd;
    }

    public void setBusClaParBndCmp(java.lang.Integer busClaParBnd)
    {
        if (this.busClaParBnd != null) {
            if (!this.busClaParBnd.equals(busClaParBnd)) {
                this.busClaParBnd = busClaParBnd;
                this.setEntitySyncType(3);
            }
        }
        else if (busClaParBnd != null) {
            this.busClaParBnd = busClaParBnd;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryEvtBusClaExecOrder()
    {
        return this.qryEvtBusClaExecOrder;
    }

    public void setQryEvtBusClaExecOrder(java.lang.Integer qryEvtBusClaExecOrder)
    {
        this.qryEvtBusClaExecOrder = qryEvtBusClaExecOrder;
    }

    /**
     * Worked example: with the order at 2, passing 2 leaves the sync type alone, while passing 3
     * stores 3 and sets sync type 3.
     */
    public void setQryEvtBusClaExecOrderCmp(java.lang.Integer qryEvtBusClaExecOrder)
    {
        if (this.qryEvtBusClaExecOrder != null) {
            if (!this.qryEvtBusClaExecOrder.equals(qryEvtBusClaExecOrder)) {
                this.qryEvtBusClaExecOrder = qryEvtBusClaExecOrder;
                this.setEntitySyncType(3);
            }
        }
        else if (qryEvtBusClaExecOrder != null) {
            this.qryEvtBusClaExecOrder = qryEvtBusClaExecOrder;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getRegUser()
    {
        return this.regUser;
    }

    public void setRegUser(java.lang.String regUser)
    {
        this.regUser = regUser;
    }

    public void setRegUserCmp(java.lang.String regUser)
    {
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
	 * A supertype declares this getter, so code that works through the supertype gets this class's
	 * regStatus.
	 */
	@Override
    public java.lang.Integer getRegStatus()
    {
        return this.regStatus;
    }

    public void setRegStatus(java.lang.Integer regStatus)
    {
        this.regStatus = regStatus;
    }

    public void setRegStatusCmp(java.lang.Integer regStatus)
    {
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

    public java.util.Date getRegDate()
    {
        return this.regDate;
    }

    public void setRegDate(java.util.Date regDate)
    {
        this.regDate = regDate;
    }

    /**
     * Dates compare by millisecond instant, so only a different instant, or a switch between null
     * and non-null, marks the object.
     */
    public void setRegDateCmp(java.util.Date regDate)
    {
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

    //
    // Equals
    //

    @Override
    public boolean equals(Object obj)
    {
        // A null argument or a non-subclass object fails instanceof and makes the result false.
        if (!(obj instanceof AbstractQryEvtBusClassVo))
            return false;
        AbstractQryEvtBusClassVo p = (AbstractQryEvtBusClassVo) obj;
        // The reference test lets two nulls pass; otherwise a null on this side, or a failed
        // equals, means a mismatch.
        if (this.getEnvId() != p.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(p.getEnvId()))))
            return false;
        if (this.getQryId() != p.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(p.getQryId()))))
            return false;
        if (this.getEvtId() != p.getEvtId() && (this.getEvtId() == null || (this.getEvtId() != null && !this.getEvtId().equals(p.getEvtId()))))
            return false;
        if (this.getBusClaId() != p.getBusClaId() && (this.getBusClaId() == null || (this.getBusClaId() != null && !this.getBusClaId().equals(p.getBusClaId()))))
            return false;
        // Only the four key fields decide equality, so rows that differ only in binding or
        // execution order are equal.
        return true;
    }

    /**
     * isSame repeats the key checks and then compares the two descriptive fields, stopping at the
     * first difference.
     */
    @Override
    public boolean isSame(Object obj)
    {
        if (!(obj instanceof AbstractQryEvtBusClassVo))
            return false;
        AbstractQryEvtBusClassVo p = (AbstractQryEvtBusClassVo) obj;
        if (this.getEnvId() != p.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(p.getEnvId()))))
            return false;
        if (this.getQryId() != p.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(p.getQryId()))))
            return false;
        if (this.getEvtId() != p.getEvtId() && (this.getEvtId() == null || (this.getEvtId() != null && !this.getEvtId().equals(p.getEvtId()))))
            return false;
        if (this.getBusClaId() != p.getBusClaId() && (this.getBusClaId() == null || (this.getBusClaId() != null && !this.getBusClaId().equals(p.getBusClaId()))))
            return false;
        // Example: binding 1 against binding 2 returns false here even though equals would return
        // true for the same pair.
        if (this.getBusClaParBnd() != p.getBusClaParBnd() && (this.getBusClaParBnd() == null || (this.getBusClaParBnd() != null && !this.getBusClaParBnd().equals(p.getBusClaParBnd()))))
            return false;
        if (this.getQryEvtBusClaExecOrder() != p.getQryEvtBusClaExecOrder() && (this.getQryEvtBusClaExecOrder() == null || (this.getQryEvtBusClaExecOrder() != null && !this.getQryEvtBusClaExecOrder().equals(p.getQryEvtBusClaExecOrder()))))
            return false;
        // regUser, regStatus and regDate are not compared, so they never make isSame return false.
        return true;
    }

}
