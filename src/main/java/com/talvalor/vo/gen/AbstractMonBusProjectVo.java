/*
 * Holds one record keyed by the triple envId, monBusId and prjId, with a flags string and three
 * registration fields: user, status and date. Each field has a plain setter that only assigns, and
 * a Cmp setter that assigns only on a real change and then calls the inherited
 * setEntitySyncType(3). Callers that copy values in through the Cmp setters therefore leave the
 * object marked only when some field actually changed. equals compares the three key fields only,
 * isSame adds the flags, and neither looks at the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so only subclasses are created; it extends BasicVo, whose hierarchy supplies
 * setEntitySyncType and declares the getRegStatus and isSame methods that are overridden here.
 */
public  abstract class AbstractMonBusProjectVo
    extends    com.talvalor.vo.gen.BasicVo
    {
    
    /*
    *   数据属性字段
    */
    
    private    java.lang.Integer    envId;               
    /**
     * envId, monBusId and prjId together are the key tested by equals; every field starts as null
     * because the constructor assigns none.
     */
    private    java.lang.Integer    monBusId;            
    private    java.lang.Integer    prjId;               
    /**
     * Compared by isSame but not by equals, so two objects that differ only here are equal yet not
     * the same.
     */
    private    java.lang.String    monBusPrjFlags;
    /**
     * regUser, regStatus and regDate are the registration fields, ignored by both equals and
     * isSame.
     */
    private    java.lang.String    regUser;             
    private    java.lang.Integer    regStatus;           
    private    java.util.Date    regDate;             
    
    public AbstractMonBusProjectVo() {
        super();
    }

    /*
    *   访问器方法
    */

    /**
    *   属性：envId 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getEnvId() {
        return this.envId;
    }
    
    public void setEnvId(java.lang.Integer value) {
        this.envId = value;
    }
    
    /**
     * Marks the object only on a real change. Current 5 with value 7 stores 7 and calls
     * setEntitySyncType(3). Current 5 with value 5 does nothing. Current 5 with value null clears
     * the field and marks it, because 5.equals(null) is false. Current null with value null does
     * nothing. setEnvId, by contrast, never marks.
     */
    public void setEnvIdCmp(java.lang.Integer value) {
        // The branch on null is needed because equals can only be called on the current value when
        // it is non-null.
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：monBusId 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getMonBusId() {
        return this.monBusId;
    }
    
    public void setMonBusId(java.lang.Integer value) {
        this.monBusId = value;
    }
    
    /**
     * Same change rule as setEnvIdCmp, applied to monBusId.
     */
    public void setMonBusIdCmp(java.lang.Integer value) {
        if (this.monBusId != null) {
            if (!this.monBusId.equals(value)) {
                this.monBusId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusId = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：prjId 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getPrjId() {
        return this.prjId;
    }
    
    public void setPrjId(java.lang.Integer value) {
        this.prjId = value;
    }
    
    /**
     * Same change rule, applied to prjId, the third key field.
     */
    public void setPrjIdCmp(java.lang.Integer value) {
        if (this.prjId != null) {
            if (!this.prjId.equals(value)) {
                this.prjId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.prjId = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：monBusPrjFlags 的访问器。
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getMonBusPrjFlags() {
        return this.monBusPrjFlags;
    }
    
    public void setMonBusPrjFlags(java.lang.String value) {
        this.monBusPrjFlags = value;
    }
    
    /**
     * Strings compare by content, so passing an equal but distinct String instance leaves both the
     * field and the sync type untouched.
     */
    public void setMonBusPrjFlagsCmp(java.lang.String value) {
        if (this.monBusPrjFlags != null) {
            if (!this.monBusPrjFlags.equals(value)) {
                this.monBusPrjFlags = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusPrjFlags = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：regUser 的访问器。 
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getRegUser() {
        return this.regUser;
    }
    
    public void setRegUser(java.lang.String value) {
        this.regUser = value;
    }
    
    public void setRegUserCmp(java.lang.String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regUser = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：regStatus 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    @Override
    public java.lang.Integer getRegStatus() {
        // Overrides a getter declared higher in the hierarchy, so code holding only the base type
        // can read this status.
        return this.regStatus;
    }
    
    public void setRegStatus(java.lang.Integer value) {
        this.regStatus = value;
    }
    
    public void setRegStatusCmp(java.lang.Integer value) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regStatus = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：regDate 的访问器。 
    *   @see 数据类型：java.util.Date
    */
    
    public java.util.Date getRegDate() {
        return this.regDate;
    }
    
    public void setRegDate(java.util.Date value) {
        this.regDate = value;
    }
    
    /**
     * Date equality compares the millisecond instant, so a different Date object for the same
     * instant counts as unchanged and does not mark the object.
     */
    public void setRegDateCmp(java.util.Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regDate = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   重载equals方法，比较主键字段
    */
    
    @Override
    public boolean equals(Object obj) {
        // Equality rests on the key triple alone, so rows with different flags or registration
        // data still compare equal. Objects of different subclasses of this type can also be
        // equal. Each test first uses ==, which is true when both sides are null or are the same
        // Integer object, and otherwise falls back to equals. With envId 1000 held in two separate
        // Integer objects, == is false but equals is true. A null on one side only gives false,
        // and a null or foreign obj fails instanceof.
        AbstractMonBusProjectVo c;
        if (obj instanceof AbstractMonBusProjectVo) {
            c = (AbstractMonBusProjectVo)obj;
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonBusId() == c.getMonBusId())||(this.getMonBusId() != null && this.getMonBusId().equals(c.getMonBusId()))) {
                    if ((this.getPrjId() == c.getPrjId())||(this.getPrjId() != null && this.getPrjId().equals(c.getPrjId()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
    *   比较两个实体的主键及业务属性，不包括登记信息字段
    */
    
    @Override
    public boolean isSame(Object obj) {
        // Adds monBusPrjFlags to the key checks of equals, with the same ==-then-equals pattern.
        // Registration fields are skipped, so two objects differing only in regDate still return
        // true.
        AbstractMonBusProjectVo c;
        if (obj instanceof AbstractMonBusProjectVo) {
            c = (AbstractMonBusProjectVo)obj;
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonBusId() == c.getMonBusId())||(this.getMonBusId() != null && this.getMonBusId().equals(c.getMonBusId()))) {
                    if ((this.getPrjId() == c.getPrjId())||(this.getPrjId() != null && this.getPrjId().equals(c.getPrjId()))) {
                        if ((this.getMonBusPrjFlags() == c.getMonBusPrjFlags())||(this.getMonBusPrjFlags() != null && this.getMonBusPrjFlags().equals(c.getMonBusPrjFlags()))) {
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when obj is not of this type or when any of the four compared fields differs.
        return false;
    }
}
