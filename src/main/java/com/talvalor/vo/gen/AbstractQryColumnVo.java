/*
 * Holds one query column's settings as nullable fields, each with a getter, a plain setter and a
 * Cmp setter. The plain setters only store the value. The Cmp setters store it only when it
 * differs from the current one, and then mark the object through the inherited setEntitySyncType,
 * so applying unchanged values leaves the mark alone. Two comparisons build on the getters: equals
 * looks only at envId, qryId and qryColId, while isSame checks every field except regUser,
 * regStatus and regDate.
 */
package com.talvalor.vo.gen;

/**
 * Query Columns
 */
public abstract class AbstractQryColumnVo extends BasicVo {

    //
    // Fields
    //

    private java.lang.Integer envId;
    private java.lang.Integer qryId;
    /**
     * Together with envId and qryId this forms the three-part key that equals compares; every
     * other field matters only to isSame or to none of the comparisons.
     */
    private java.lang.Integer qryColId;
    private java.lang.String qryColName;
    private java.lang.String qryColHeadName;
    private java.lang.String qryColTooltip;
    private java.lang.String qryColType;
    private java.lang.String qryColTypeFilter;
    private java.lang.String qryColSort;
    private java.lang.String qryColValue;
    private java.lang.String qryColDataType;
    private java.lang.String qryColDbType;
    private java.lang.Integer qryColWidth;
    private java.lang.Integer qryColOrder;
    private java.lang.String qryColFlags;
    private java.lang.Integer qryColFunction;
    private java.lang.Integer qryColParStart;
    private java.lang.Integer qryColParEnd;
    /**
     * attId, busEntId and busClaParId are the last fields isSame compares; the three registration
     * fields after them are left out of both comparisons.
     */
    private java.lang.Integer attId;
    private java.lang.Integer busEntId;
    private java.lang.Integer busClaParId;
    /**
     * regUser, regStatus and regDate are not compared by equals or isSame, so two objects that
     * differ only here count as equal and as the same.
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

    /**
     * A value stored through a plain setter is never reported as a change, because the entity sync
     * type is not touched; only the Cmp variant marks the object.
     */
    public void setEnvId(java.lang.Integer envId)
    {
        this.envId = envId;
    }

    /**
     * All Cmp setters follow this pattern. If the old value is non-null, the new one is compared
     * with equals and assigned only on a difference. If the old value is null, any non-null
     * argument is a change. Example: old 4, new 4 leaves the object unmarked; old 4, new 7 stores
     * 7 and sets sync type 3; old null, new null does nothing.
     */
    public void setEnvIdCmp(java.lang.Integer envId)
    {
        // The non-null old value is the receiver of equals, so the comparison cannot fail on a
        // null argument.
        if (this.envId != null) {
            // Integer.equals compares numeric values rather than references, so a different
            // Integer object holding the same number is not a change. A null argument makes equals
            // false, so the field is cleared and the object is marked.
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

    public java.lang.Integer getQryColId()
    {
        return this.qryColId;
    }

    public void setQryColId(java.lang.Integer qryColId)
    {
        this.qryColId = qryColId;
    }

    /**
     * Changing qryColId through this setter also changes the key that equals uses, so the object
     * may stop being equal to one it matched before.
     */
    public void setQryColIdCmp(java.lang.Integer qryColId)
    {
        if (this.qryColId != null) {
            if (!this.qryColId.equals(qryColId)) {
                this.qryColId = qryColId;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColId != null) {
            this.qryColId = qryColId;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColName()
    {
        return this.qryColName;
    }

    public void setQryColName(java.lang.String qryColName)
    {
        this.qryColName = qryColName;
    }

    /**
     * String.equals is exact and case-sensitive, so replacing "Name" with "name", or with "Name "
     * carrying a trailing space, counts as a change and sets the sync type. An empty string and
     * null are also different.
     */
    public void setQryColNameCmp(java.lang.String qryColName)
    {
        if (this.qryColName != null) {
            if (!this.qryColName.equals(qryColName)) {
                this.qryColName = qryColName;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColName != null) {
            this.qryColName = qryColName;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColHeadName()
    {
        return this.qryColHeadName;
    }

    public void setQryColHeadName(java.lang.String qryColHeadName)
    {
        this.qryColHeadName = qryColHeadName;
    }

    public void setQryColHeadNameCmp(java.lang.String qryColHeadName)
    {
        if (this.qryColHeadName != null) {
            if (!this.qryColHeadName.equals(qryColHeadName)) {
                this.qryColHeadName = qryColHeadName;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColHeadName != null) {
            this.qryColHeadName = qryColHeadName;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColTooltip()
    {
        return this.qryColTooltip;
    }

    public void setQryColTooltip(java.lang.String qryColTooltip)
    {
        this.qryColTooltip = qryColTooltip;
    }

    public void setQryColTooltipCmp(java.lang.String qryColTooltip)
    {
        if (this.qryColTooltip != null) {
            if (!this.qryColTooltip.equals(qryColTooltip)) {
                this.qryColTooltip = qryColTooltip;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColTooltip != null) {
            this.qryColTooltip = qryColTooltip;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColType()
    {
        return this.qryColType;
    }

    public void setQryColType(java.lang.String qryColType)
    {
        this.qryColType = qryColType;
    }

    public void setQryColTypeCmp(java.lang.String qryColType)
    {
        if (this.qryColType != null) {
            if (!this.qryColType.equals(qryColType)) {
                this.qryColType = qryColType;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColType != null) {
            this.qryColType = qryColType;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColTypeFilter()
    {
        return this.qryColTypeFilter;
    }

    public void setQryColTypeFilter(java.lang.String qryColTypeFilter)
    {
        this.qryColTypeFilter = qryColTypeFilter;
    }

    public void setQryColTypeFilterCmp(java.lang.String qryColTypeFilter)
    {
        if (this.qryColTypeFilter != null) {
            if (!this.qryColTypeFilter.equals(qryColTypeFilter)) {
                this.qryColTypeFilter = qryColTypeFilter;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColTypeFilter != null) {
            this.qryColTypeFilter = qryColTypeFilter;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColSort()
    {
        return this.qryColSort;
    }

    public void setQryColSort(java.lang.String qryColSort)
    {
        this.qryColSort = qryColSort;
    }

    public void setQryColSortCmp(java.lang.String qryColSort)
    {
        if (this.qryColSort != null) {
            if (!this.qryColSort.equals(qryColSort)) {
                this.qryColSort = qryColSort;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColSort != null) {
            this.qryColSort = qryColSort;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColValue()
    {
        return this.qryColValue;
    }

    public void setQryColValue(java.lang.String qryColValue)
    {
        this.qryColValue = qryColValue;
    }

    public void setQryColValueCmp(java.lang.String qryColValue)
    {
        if (this.qryColValue != null) {
            if (!this.qryColValue.equals(qryColValue)) {
                this.qryColValue = qryColValue;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColValue != null) {
            this.qryColValue = qryColValue;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColDataType()
    {
        return this.qryColDataType;
    }

    public void setQryColDataType(java.lang.String qryColDataType)
    {
        this.qryColDataType = qryColDataType;
    }

    public void setQryColDataTypeCmp(java.lang.String qryColDataType)
    {
        if (this.qryColDataType != null) {
            if (!this.qryColDataType.equals(qryColDataType)) {
                this.qryColDataType = qryColDataType;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColDataType != null) {
            this.qryColDataType = qryColDataType;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColDbType()
    {
        return this.qryColDbType;
    }

    public void setQryColDbType(java.lang.String qryColDbType)
    {
        this.qryColDbType = qryColDbType;
    }

    public void setQryColDbTypeCmp(java.lang.String qryColDbType)
    {
        if (this.qryColDbType != null) {
            if (!this.qryColDbType.equals(qryColDbType)) {
                this.qryColDbType = qryColDbType;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColDbType != null) {
            this.qryColDbType = qryColDbType;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryColWidth()
    {
        return this.qryColWidth;
    }

    public void setQryColWidth(java.lang.Integer qryColWidth)
    {
        this.qryColWidth = qryColWidth;
    }

    /**
     * Worked example: with qryColWidth at 120, calling this with 120 returns without touching the
     * sync type, while calling it with 150 stores 150 and sets sync type 3.
     */
    public void setQryColWidthCmp(java.lang.Integer qryColWidth)
    {
        if (this.qryColWidth != null) {
            if (!this.qryColWidth.equals(qryColWidth)) {
                this.qryColWidth = qryColWidth;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColWidth != null) {
            this.qryColWidth = qryColWidth;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryColOrder()
    {
        return this.qryColOrder;
    }

    public void setQryColOrder(java.lang.Integer qryColOrder)
    {
        this.qryColOrder = qryColOrder;
    }

    public void setQryColOrderCmp(java.lang.Integer qryColOrder)
    {
        if (this.qryColOrder != null) {
            if (!this.qryColOrder.equals(qryColOrder)) {
                this.qryColOrder = qryColOrder;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColOrder != null) {
            this.qryColOrder = qryColOrder;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.String getQryColFlags()
    {
        return this.qryColFlags;
    }

    public void setQryColFlags(java.lang.String qryColFlags)
    {
        this.qryColFlags = qryColFlags;
    }

    public void setQryColFlagsCmp(java.lang.String qryColFlags)
    {
        if (this.qryColFlags != null) {
            if (!this.qryColFlags.equals(qryColFlags)) {
                this.qryColFlags = qryColFlags;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColFlags != null) {
            this.qryColFlags = qryColFlags;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryColFunction()
    {
        return this.qryColFunction;
    }

    public void setQryColFunction(java.lang.Integer qryColFunction)
    {
        this.qryColFunction = qryColFunction;
    }

    public void setQryColFunctionCmp(java.lang.Integer qryColFunction)
    {
        if (this.qryColFunction != null) {
            if (!this.qryColFunction.equals(qryColFunction)) {
                this.qryColFunction = qryColFunction;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColFunction != null) {
            this.qryColFunction = qryColFunction;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryColParStart()
    {
        return this.qryColParStart;
    }

    public void setQryColParStart(java.lang.Integer qryColParStart)
    {
        this.qryColParStart = qryColParStart;
    }

    /**
     * qryColParStart and qryColParEnd are set independently; nothing here checks how the two
     * values relate to each other.
     */
    public void setQryColParStartCmp(java.lang.Integer qryColParStart)
    {
        if (this.qryColParStart != null) {
            if (!this.qryColParStart.equals(qryColParStart)) {
                this.qryColParStart = qryColParStart;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColParStart != null) {
            this.qryColParStart = qryColParStart;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getQryColParEnd()
    {
        return this.qryColParEnd;
    }

    public void setQryColParEnd(java.lang.Integer qryColParEnd)
    {
        this.qryColParEnd = qryColParEnd;
    }

    public void setQryColParEndCmp(java.lang.Integer qryColParEnd)
    {
        if (this.qryColParEnd != null) {
            if (!this.qryColParEnd.equals(qryColParEnd)) {
                this.qryColParEnd = qryColParEnd;
                this.setEntitySyncType(3);
            }
        }
        else if (qryColParEnd != null) {
            this.qryColParEnd = qryColParEnd;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getAttId()
    {
        return this.attId;
    }

    public void setAttId(java.lang.Integer attId)
    {
        this.attId = attId;
    }

    public void setAttIdCmp(java.lang.Integer attId)
    {
        if (this.attId != null) {
            if (!this.attId.equals(attId)) {
                this.attId = attId;
                this.setEntitySyncType(3);
            }
        }
        else if (attId != null) {
            this.attId = attId;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getBusEntId()
    {
        return this.busEntId;
    }

    public void setBusEntId(java.lang.Integer busEntId)
    {
        this.busEntId = busEntId;
    }

    public void setBusEntIdCmp(java.lang.Integer busEntId)
    {
        if (this.busEntId != null) {
            if (!this.busEntId.equals(busEntId)) {
                this.busEntId = busEntId;
                this.setEntitySyncType(3);
            }
        }
        else if (busEntId != null) {
            this.busEntId = busEntId;
            this.setEntitySyncType(3);
        }
    }

    public java.lang.Integer getBusClaParId()
    {
        return this.busClaParId;
    }

    public void setBusClaParId(java.lang.Integer busClaParId)
    {
        this.busClaParId = busClaParId;
    }

    public void setBusClaParIdCmp(java.lang.Integer busClaParId)
    {
        if (this.busClaParId != null) {
            if (!this.busClaParId.equals(busClaParId)) {
                this.busClaParId = busClaParId;
                this.setEntitySyncType(3);
            }
        }
        else if (busClaParId != null) {
            this.busClaParId = busClaParId;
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
     * Date.equals compares the millisecond instants, so a different Date object for the same
     * instant is not a change, but one that is a single millisecond later is.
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
        // A null argument or an object of another class fails instanceof and gives false. Any
        // subclass instance passes, so subclasses are compared by these three keys alone unless
        // they override equals.
        if (!(obj instanceof AbstractQryColumnVo))
            return false;
        AbstractQryColumnVo p = (AbstractQryColumnVo) obj;
        // The reference test comes first, so two nulls or the same cached Integer skip the check.
        // Otherwise a null on this side means a mismatch, and a non-null value decides through
        // equals. Example: this envId 1000 and p envId 1000 in separate objects fail the != test,
        // then equals returns true, so checking continues.
        if (this.getEnvId() != p.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(p.getEnvId()))))
            return false;
        if (this.getQryId() != p.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(p.getQryId()))))
            return false;
        if (this.getQryColId() != p.getQryColId() && (this.getQryColId() == null || (this.getQryColId() != null && !this.getQryColId().equals(p.getQryColId()))))
            return false;
        // Only the three key fields are compared here. Two columns with the same envId, qryId and
        // qryColId but different names or widths are equal.
        return true;
    }

    /**
     * isSame uses the same null-aware pattern as equals, but continues past the key through
     * qryColName to busClaParId. It returns false at the first field that differs.
     */
    @Override
    public boolean isSame(Object obj)
    {
        if (!(obj instanceof AbstractQryColumnVo))
            return false;
        AbstractQryColumnVo p = (AbstractQryColumnVo) obj;
        if (this.getEnvId() != p.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(p.getEnvId()))))
            return false;
        if (this.getQryId() != p.getQryId() && (this.getQryId() == null || (this.getQryId() != null && !this.getQryId().equals(p.getQryId()))))
            return false;
        if (this.getQryColId() != p.getQryColId() && (this.getQryColId() == null || (this.getQryColId() != null && !this.getQryColId().equals(p.getQryColId()))))
            return false;
        // From here on the fields are descriptive, so two objects that are equal by key can still
        // fail isSame, for example when only qryColHeadName differs.
        if (this.getQryColName() != p.getQryColName() && (this.getQryColName() == null || (this.getQryColName() != null && !this.getQryColName().equals(p.getQryColName()))))
            return false;
        if (this.getQryColHeadName() != p.getQryColHeadName() && (this.getQryColHeadName() == null || (this.getQryColHeadName() != null && !this.getQryColHeadName().equals(p.getQryColHeadName()))))
            return false;
        if (this.getQryColTooltip() != p.getQryColTooltip() && (this.getQryColTooltip() == null || (this.getQryColTooltip() != null && !this.getQryColTooltip().equals(p.getQryColTooltip()))))
            return false;
        if (this.getQryColType() != p.getQryColType() && (this.getQryColType() == null || (this.getQryColType() != null && !this.getQryColType().equals(p.getQryColType()))))
            return false;
        if (this.getQryColTypeFilter() != p.getQryColTypeFilter() && (this.getQryColTypeFilter() == null || (this.getQryColTypeFilter() != null && !this.getQryColTypeFilter().equals(p.getQryColTypeFilter()))))
            return false;
        if (this.getQryColSort() != p.getQryColSort() && (this.getQryColSort() == null || (this.getQryColSort() != null && !this.getQryColSort().equals(p.getQryColSort()))))
            return false;
        if (this.getQryColValue() != p.getQryColValue() && (this.getQryColValue() == null || (this.getQryColValue() != null && !this.getQryColValue().equals(p.getQryColValue()))))
            return false;
        if (this.getQryColDataType() != p.getQryColDataType() && (this.getQryColDataType() == null || (this.getQryColDataType() != null && !this.getQryColDataType().equals(p.getQryColDataType()))))
            return false;
        if (this.getQryColDbType() != p.getQryColDbType() && (this.getQryColDbType() == null || (this.getQryColDbType() != null && !this.getQryColDbType().equals(p.getQryColDbType()))))
            return false;
        if (this.getQryColWidth() != p.getQryColWidth() && (this.getQryColWidth() == null || (this.getQryColWidth() != null && !this.getQryColWidth().equals(p.getQryColWidth()))))
            return false;
        if (this.getQryColOrder() != p.getQryColOrder() && (this.getQryColOrder() == null || (this.getQryColOrder() != null && !this.getQryColOrder().equals(p.getQryColOrder()))))
            return false;
        if (this.getQryColFlags() != p.getQryColFlags() && (this.getQryColFlags() == null || (this.getQryColFlags() != null && !this.getQryColFlags().equals(p.getQryColFlags()))))
            return false;
        if (this.getQryColFunction() != p.getQryColFunction() && (this.getQryColFunction() == null || (this.getQryColFunction() != null && !this.getQryColFunction().equals(p.getQryColFunction()))))
            return false;
        if (this.getQryColParStart() != p.getQryColParStart() && (this.getQryColParStart() == null || (this.getQryColParStart() != null && !this.getQryColParStart().equals(p.getQryColParStart()))))
            return false;
        // Example: if one object has qryColParEnd null and the other has 5, the null-on-this-side
        // branch returns false. With the sides reversed, 5.equals(null) also returns false.
        if (this.getQryColParEnd() != p.getQryColParEnd() && (this.getQryColParEnd() == null || (this.getQryColParEnd() != null && !this.getQryColParEnd().equals(p.getQryColParEnd()))))
            return false;
        if (this.getAttId() != p.getAttId() && (this.getAttId() == null || (this.getAttId() != null && !this.getAttId().equals(p.getAttId()))))
            return false;
        if (this.getBusEntId() != p.getBusEntId() && (this.getBusEntId() == null || (this.getBusEntId() != null && !this.getBusEntId().equals(p.getBusEntId()))))
            return false;
        if (this.getBusClaParId() != p.getBusClaParId() && (this.getBusClaParId() == null || (this.getBusClaParId() != null && !this.getBusClaParId().equals(p.getBusClaParId()))))
            return false;
        // Reaching this line means all compared fields matched; regUser, regStatus and regDate
        // were never looked at.
        return true;
    }

}
