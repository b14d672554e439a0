package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Holds one row keyed by seven ids, envId through evtId, which are the only fields equals
 * compares. isSame compares those ids plus the order, the two eval strings and the doc. The
 * regUser, regStatus and regDate fields are left out of both checks. Plain setters only store the
 * value; only the Cmp setters call setEntitySyncType.
 */
public abstract class AbstractProEleBusEntStatusVo extends BasicVo {

    private Integer envId;
    private Integer proId;
    private Integer proVerId;
    private Integer proEleId;
    private Integer busEntId;
    private Integer entStaId;
    private Integer evtId;
    private Integer proEleBusEntStaOrder;
    private String proEleBusEntStaEvalCond;
    private String proEleBusEntStaEvalSql;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String proEleBusEntStaDoc;

    /** Return value of 'EnvId'. */
    public Integer getEnvId()
    {
        return envId;
    }

    /** Set value of 'EnvId'. */
    public void setEnvId(Integer value)
    {
        envId = value;
    }

    /** Set value of 'EnvId', if the two values differ, and mark the entity as updated. */
    public void setEnvIdCmp(Integer value)
    {
        // The null case is split off so that equals is never called on a null field. Setting null
        // onto null counts as no change and leaves the sync type alone.
        if (this.envId != null)
        {
            // Integers are compared by value, not by reference, so a separately boxed 500
            // replacing 500 does not mark the entity. Setting null over a non-null value does mark
            // it, because equals(null) is false.
            if (!this.envId.equals(value))
            {
                this.envId = value;
                // The sync type is set only on a real change, so calling the Cmp setter again with
                // the same value has no effect.
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            // Going from null to any value, including 0, counts as a change.
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProId'. */
    public Integer getProId()
    {
        return proId;
    }

    /** Set value of 'ProId'. */
    public void setProId(Integer value)
    {
        proId = value;
    }

    /** Set value of 'ProId', if the two values differ, and mark the entity as updated. */
    public void setProIdCmp(Integer value)
    {
        if (this.proId != null)
        {
            if (!this.proId.equals(value))
            {
                this.proId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProVerId'. */
    public Integer getProVerId()
    {
        return proVerId;
    }

    /** Set value of 'ProVerId'. */
    public void setProVerId(Integer value)
    {
        proVerId = value;
    }

    /** Set value of 'ProVerId', if the two values differ, and mark the entity as updated. */
    public void setProVerIdCmp(Integer value)
    {
        if (this.proVerId != null)
        {
            if (!this.proVerId.equals(value))
            {
                this.proVerId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proVerId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleId'. */
    public Integer getProEleId()
    {
        return proEleId;
    }

    /** Set value of 'ProEleId'. */
    public void setProEleId(Integer value)
    {
        proEleId = value;
    }

    /** Set value of 'ProEleId', if the two values differ, and mark the entity as updated. */
    public void setProEleIdCmp(Integer value)
    {
        if (this.proEleId != null)
        {
            if (!this.proEleId.equals(value))
            {
                this.proEleId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'BusEntId'. */
    public Integer getBusEntId()
    {
        return busEntId;
    }

    /** Set value of 'BusEntId'. */
    public void setBusEntId(Integer value)
    {
        busEntId = value;    }

    /** Set value of 'BusEntId', if the two values differ, and mark the entity as updated. */
    public void setBusEntIdCmp(Integer value)
    {
        if (this.busEntId != null)
        {
            if (!this.busEntId.equals(value))
            {
                this.busEntId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.busEntId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'EntStaId'. */
    public Integer getEntStaId()
    {
        return entStaId;
    }

    /** Set value of 'EntStaId'. */
    public void setEntStaId(Integer value)
    {
        entStaId = value;
    }

    /** Set value of 'EntStaId', if the two values differ, and mark the entity as updated. */
    public void setEntStaIdCmp(Integer value)
    {
        if (this.entStaId != null)
        {
            if (!this.entStaId.equals(value))
            {
                this.entStaId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.entStaId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'EvtId'. */
    public Integer getEvtId()
    {
        return evtId;
    }

    /** Set value of 'EvtId'. */
    public void setEvtId(Integer value)
    {
        evtId = value;
    }

    /** Set value of 'EvtId', if the two values differ, and mark the entity as updated. */
    public void setEvtIdCmp(Integer value)
    {
        if (this.evtId != null)
        {
            if (!this.evtId.equals(value))
            {
                this.evtId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.evtId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleBusEntStaOrder'. */
    public Integer getProEleBusEntStaOrder()
    {
        return proEleBusEntStaOrder;
    }

    /** Set value of 'ProEleBusEntStaOrder'. */
    public void setProEleBusEntStaOrder(Integer value)
    {
        proEleBusEntStaOrder = value;
    }

    /** Set value of 'ProEleBusEntStaOrder', if the two values differ, and mark the entity as updated. */
    public void setProEleBusEntStaOrderCmp(Integer value)
    {
        if (this.proEleBusEntStaOrder != null)
        {
            if (!this.proEleBusEntStaOrder.equals(value))
            {
                this.proEleBusEntStaOrder = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleBusEntStaOrder = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleBusEntStaEvalCond'. */
    public String getProEleBusEntStaEvalCond()
    {
        return proEleBusEntStaEvalCond;
    }

    /** Set value of 'ProEleBusEntStaEvalCond'. */
    public void setProEleBusEntStaEvalCond(String value)
    {
        proEleBusEntStaEvalCond = value;
    }

    /** Set value of 'ProEleBusEntStaEvalCond', if the two values differ, and mark the entity as updated. */
    public void setProEleBusEntStaEvalCondCmp(String value)
    {
        if (this.proEleBusEntStaEvalCond != null)
        {
            // String equals is case-sensitive and exact, so "abc" to "ABC" is a change. An empty
            // string replacing null is also a change.
            if (!this.proEleBusEntStaEvalCond.equals(value))
            {
                this.proEleBusEntStaEvalCond = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleBusEntStaEvalCond = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleBusEntStaEvalSql'. */
    public String getProEleBusEntStaEvalSql()
    {
        return proEleBusEntStaEvalSql;
    }

    /** Set value of 'ProEleBusEntStaEvalSql'. */
    public void setProEleBusEntStaEvalSql(String value)
    {
        proEleBusEntStaEvalSql = value;
    }

    /** Set value of 'ProEleBusEntStaEvalSql', if the two values differ, and mark the entity as updated. */
    public void setProEleBusEntStaEvalSqlCmp(String value)
    {
        if (this.proEleBusEntStaEvalSql != null)
        {
            // The same exact, case-sensitive comparison as the condition text applies here.
            if (!this.proEleBusEntStaEvalSql.equals(value))
            {
                this.proEleBusEntStaEvalSql = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleBusEntStaEvalSql = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegUser'. */
    public String getRegUser()
    {
        return regUser;
    }

    /** Set value of 'RegUser'. */
    public void setRegUser(String value)
    {
        regUser = value;
    }

    /** Set value of 'RegUser', if the two values differ, and mark the entity as updated. */
    public void setRegUserCmp(String value)
    {
        if (this.regUser != null)
        {
            if (!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegStatus'. */
    @Override
    public Integer getRegStatus()
    {
        // This overrides the BasicVo getter, so BasicVo code reading the status gets this field.
        return regStatus;
    }

    /** Set value of 'RegStatus'. */
    public void setRegStatus(Integer value)
    {
        regStatus = value;
    }

    /** Set value of 'RegStatus', if the two values differ, and mark the entity as updated. */
    public void setRegStatusCmp(Integer value)
    {
        if (this.regStatus != null)
        {
            if (!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regStatus = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegDate'. */
    public Date getRegDate()
    {
        return regDate;
    }

    /** Set value of 'RegDate'. */
    public void setRegDate(Date value)
    {
        regDate = value;
    }

    /** Set value of 'RegDate', if the two values differ, and mark the entity as updated. */
    public void setRegDateCmp(Date value)
    {
        if (this.regDate != null)
        {
            // Date.equals compares millisecond instants. A new Date holding the same time is no
            // change, while one that differs by 1 ms is.
            if (!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleBusEntStaDoc'. */
    public String getProEleBusEntStaDoc()
    {
        return proEleBusEntStaDoc;
    }

    /** Set value of 'ProEleBusEntStaDoc'. */
    public void setProEleBusEntStaDoc(String value)
    {
        proEleBusEntStaDoc = value;
    }

    /** Set value of 'ProEleBusEntStaDoc', if the two values differ, and mark the entity as updated. */
    public void setProEleBusEntStaDocCmp(String value)
    {
        if (this.proEleBusEntStaDoc != null)
        {
            if (!this.proEleBusEntStaDoc.equals(value))
            {
                this.proEleBusEntStaDoc = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleBusEntStaDoc = value;
            setEntitySyncType(3);
        }
    }


    /** Compare this with another object. Only compares the id attributes, and *not* the other attributes. */
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false without a
        // NullPointerException. Any subclass passes this check, so two different concrete
        // subclasses with the same seven ids compare equal.
        if (!(obj instanceof AbstractProEleBusEntStatusVo)) return false;

        AbstractProEleBusEntStatusVo that=(AbstractProEleBusEntStatusVo) obj;


        // Compare integers, envId
        if (this.getEnvId() != that.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))
        {
            return false;
        }
        // Compare integers, proId
        if (this.getProId() != that.getProId() && (this.getProId() == null || this.getProId() != null && !this.getProId().equals(that.getProId())))
        {
            return false;
        }
        // Compare integers, proVerId
        if (this.getProVerId() != that.getProVerId() && (this.getProVerId() == null || this.getProVerId() != null && !this.getProVerId().equals(that.getProVerId())))
        {
            return false;
        }
        // Compare integers, proEleId
        if (this.getProEleId() != that.getProEleId() && (this.getProEleId() == null || this.getProEleId() != null && !this.getProEleId().equals(that.getProEleId())))
        {
            return false;
        }
        // Compare integers, busEntId
        if (this.getBusEntId() != that.getBusEntId() && (this.getBusEntId() == null || this.getBusEntId() != null && !this.getBusEntId().equals(that.getBusEntId())))
        {
            return false;
        }
        // Compare integers, entStaId
        if (this.getEntStaId() != that.getEntStaId() && (this.getEntStaId() == null || this.getEntStaId() != null && !this.getEntStaId().equals(that.getEntStaId())))
        {
            return false;
        }
        // Compare integers, evtId
        if (this.getEvtId() != that.getEvtId() && (this.getEvtId() == null || this.getEvtId() != null && !this.getEvtId().equals(that.getEvtId())))
        {
            return false;
        }

        // Only the ids decide equality. Two objects that differ only in order, eval text or doc
        // are equal here.
        return true;
    }

    /** Check whether two objects are the same. Checks the id attributes and the other data attributes, but not the registration attributes. */
    @Override
    public boolean isSame(Object obj)
    {
        // This is a stricter check than equals, with the same ids plus the data fields.
        // Registration fields are skipped, so a row re-registered with the same content still
        // counts as the same.
        if (!(obj instanceof AbstractProEleBusEntStatusVo)) return false;

        AbstractProEleBusEntStatusVo that=(AbstractProEleBusEntStatusVo) obj;


        // Check integers, envId
        if (this.getEnvId() != that.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))
        {
            return false;
        }

        // Check integers, proId
        if (this.getProId() != that.getProId() && (this.getProId() == null || this.getProId() != null && !this.getProId().equals(that.getProId())))
        {
            return false;
        }

        // Check integers, proVerId
        if (this.getProVerId() != that.getProVerId() && (this.getProVerId() == null || this.getProVerId() != null && !this.getProVerId().equals(that.getProVerId())))
        {
            return false;
        }

        // Check integers, proEleId
        if (this.getProEleId() != that.getProEleId() && (this.getProEleId() == null || this.getProEleId() != null && !this.getProEleId().equals(that.getProEleId())))
        {
            return false;
        }

        // Check integers, busEntId
        if (this.getBusEntId() != that.getBusEntId() && (this.getBusEntId() == null || this.getBusEntId() != null && !this.getBusEntId().equals(that.getBusEntId())))
        {
            return false;
        }

        // Check integers, entStaId
        if (this.getEntStaId() != that.getEntStaId() && (this.getEntStaId() == null || this.getEntStaId() != null && !this.getEntStaId().equals(that.getEntStaId())))
        {
            return false;
        }

        // Check integers, evtId
        if (this.getEvtId() != that.getEvtId() && (this.getEvtId() == null || this.getEvtId() != null && !this.getEvtId().equals(that.getEvtId())))
        {
            return false;
        }

        // Check integers, proEleBusEntStaOrder
        if (this.getProEleBusEntStaOrder() != that.getProEleBusEntStaOrder() && (this.getProEleBusEntStaOrder() == null || this.getProEleBusEntStaOrder() != null && !this.getProEleBusEntStaOrder().equals(that.getProEleBusEntStaOrder())))
        {
            return false;
        }

        // Check strings, proEleBusEntStaEvalCond
        if (this.getProEleBusEntStaEvalCond() != that.getProEleBusEntStaEvalCond() && (this.getProEleBusEntStaEvalCond() == null || this.getProEleBusEntStaEvalCond() != null && !this.getProEleBusEntStaEvalCond().equals(that.getProEleBusEntStaEvalCond())))
        {
            return false;
        }

        // Check strings, proEleBusEntStaEvalSql
        if (this.getProEleBusEntStaEvalSql() != that.getProEleBusEntStaEvalSql() && (this.getProEleBusEntStaEvalSql() == null || this.getProEleBusEntStaEvalSql() != null && !this.getProEleBusEntStaEvalSql().equals(that.getProEleBusEntStaEvalSql())))
        {
            return false;
        }

        // Check strings, proEleBusEntStaDoc
        if (this.getProEleBusEntStaDoc() != that.getProEleBusEntStaDoc() && (this.getProEleBusEntStaDoc() == null || this.getProEleBusEntStaDoc() != null && !this.getProEleBusEntStaDoc().equals(that.getProEleBusEntStaDoc())))
        {
            return false;
        }

        // regUser, regStatus and regDate are never reached, so differences in them cannot make
        // this false.
        return true;
    }

}
