/*
 * Holds one record keyed by the pair envId and monBusId, carrying a name, title, description,
 * flags string, fncId and prjId as business data, plus registration user, status and date. Each
 * field has a plain setter that only assigns, and a Cmp setter that assigns only when the new
 * value differs and then calls the inherited setEntitySyncType(3). A caller can therefore push a
 * full set of values through the Cmp setters and find the object marked only if at least one field
 * really changed. equals compares the key pair only. isSame compares the key pair plus the six
 * business fields. Neither method reads the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so only subclasses are created; BasicVo's hierarchy supplies setEntitySyncType and
 * declares the getRegStatus and isSame methods overridden below.
 */
public  abstract class AbstractMonBusinessVo
    extends    com.talvalor.vo.gen.BasicVo
    {
    
    /*
    *   数据属性字段
    */
    
    private    java.lang.Integer    envId;               
    /**
     * envId and monBusId together are the key tested by equals; every field starts as null because
     * the constructor assigns none.
     */
    private    java.lang.Integer    monBusId;            
    /**
     * monBusName through prjId are business fields: isSame compares them but equals does not.
     */
    private    java.lang.String    monBusName;          
    private    java.lang.String    monBusTitle;         
    private    java.lang.String    monBusDescription;   
    private    java.lang.String    monBusFlags;
    private    java.lang.Integer    fncId;               
    private    java.lang.Integer    prjId;               
    /**
     * regUser, regStatus and regDate are registration fields, left out of both equals and isSame.
     */
    private    java.lang.String    regUser;             
    private    java.lang.Integer    regStatus;           
    private    java.util.Date    regDate;             
    
    public AbstractMonBusinessVo() {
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
     * Marks the object only on a real change. Current 3 with value 4 stores 4 and calls
     * setEntitySyncType(3). Current 3 with value 3 does nothing. Current 3 with value null clears
     * the field and marks it, since 3.equals(null) is false. Current null with value null does
     * nothing. setEnvId, by contrast, never marks.
     */
    public void setEnvIdCmp(java.lang.Integer value) {
        // The branch on null exists because equals can only be invoked on the current value when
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
     * Same change rule as setEnvIdCmp, applied to the second key field.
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
    *   属性：monBusName 的访问器。 
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getMonBusName() {
        return this.monBusName;
    }
    
    public void setMonBusName(java.lang.String value) {
        this.monBusName = value;
    }
    
    /**
     * Strings compare by content, so an equal but distinct String instance leaves the sync type
     * untouched; a case change such as "abc" to "ABC" does count as a change.
     */
    public void setMonBusNameCmp(java.lang.String value) {
        if (this.monBusName != null) {
            if (!this.monBusName.equals(value)) {
                this.monBusName = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusName = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：monBusTitle 的访问器。 
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getMonBusTitle() {
        return this.monBusTitle;
    }
    
    public void setMonBusTitle(java.lang.String value) {
        this.monBusTitle = value;
    }
    
    public void setMonBusTitleCmp(java.lang.String value) {
        if (this.monBusTitle != null) {
            if (!this.monBusTitle.equals(value)) {
                this.monBusTitle = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusTitle = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：monBusDescription 的访问器。 
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getMonBusDescription() {
        return this.monBusDescription;
    }
    
    public void setMonBusDescription(java.lang.String value) {
        this.monBusDescription = value;
    }
    
    /**
     * Same rule; an empty string and null are treated as different, so moving between them marks
     * the object.
     */
    public void setMonBusDescriptionCmp(java.lang.String value) {
        if (this.monBusDescription != null) {
            if (!this.monBusDescription.equals(value)) {
                this.monBusDescription = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusDescription = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：monBusFlags 的访问器。
    *   @see 数据类型：java.lang.String
    */
    
    public java.lang.String getMonBusFlags() {
        return this.monBusFlags;
    }
    
    public void setMonBusFlags(java.lang.String value) {
        this.monBusFlags = value;
    }
    
    /**
     * Same change rule for the flags string, which isSame compares character for character.
     */
    public void setMonBusFlagsCmp(java.lang.String value) {
        if (this.monBusFlags != null) {
            if (!this.monBusFlags.equals(value)) {
                this.monBusFlags = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monBusFlags = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：fncId 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getFncId() {
        return this.fncId;
    }
    
    public void setFncId(java.lang.Integer value) {
        this.fncId = value;
    }
    
    /**
     * Same change rule for fncId, a business field compared by isSame only.
     */
    public void setFncIdCmp(java.lang.Integer value) {
        if (this.fncId != null) {
            if (!this.fncId.equals(value)) {
                this.fncId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.fncId = value;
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
     * prjId is not part of this type's key, so a change here marks the sync type while leaving
     * equals true.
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
     * Date equality compares the millisecond instant, so a new Date object for the same instant
     * counts as unchanged.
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
        // Equality uses only envId and monBusId, so two objects with different names, flags or
        // project ids still compare equal. Objects of different subclasses of this type can also
        // be equal. A null or foreign obj fails instanceof and yields false.
        AbstractMonBusinessVo c;
        if (obj instanceof AbstractMonBusinessVo) {
            c = (AbstractMonBusinessVo)obj;
            // == is true when both sides are null or are the same Integer object; otherwise equals
            // decides. With monBusId 500 held in two separate Integer objects, == is false but
            // equals is true. A null on only one side gives false.
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonBusId() == c.getMonBusId())||(this.getMonBusId() != null && this.getMonBusId().equals(c.getMonBusId()))) {
                    return true;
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
        // Compares the key pair and then the six business fields in declaration order, stopping at
        // the first mismatch. Each test uses the same ==-then-equals pattern, so null matches only
        // null. For example, two objects equal in every field except monBusTitle, "A" against "B",
        // fail at the title test and return false. Registration fields are never read.
        AbstractMonBusinessVo c;
        if (obj instanceof AbstractMonBusinessVo) {
            c = (AbstractMonBusinessVo)obj;
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonBusId() == c.getMonBusId())||(this.getMonBusId() != null && this.getMonBusId().equals(c.getMonBusId()))) {
                    if ((this.getMonBusName() == c.getMonBusName())||(this.getMonBusName() != null && this.getMonBusName().equals(c.getMonBusName()))) {
                        if ((this.getMonBusTitle() == c.getMonBusTitle())||(this.getMonBusTitle() != null && this.getMonBusTitle().equals(c.getMonBusTitle()))) {
                            if ((this.getMonBusDescription() == c.getMonBusDescription())||(this.getMonBusDescription() != null && this.getMonBusDescription().equals(c.getMonBusDescription()))) {
                                if ((this.getMonBusFlags() == c.getMonBusFlags())||(this.getMonBusFlags() != null && this.getMonBusFlags().equals(c.getMonBusFlags()))) {
                                    if ((this.getFncId() == c.getFncId())||(this.getFncId() != null && this.getFncId().equals(c.getFncId()))) {
                                        if ((this.getPrjId() == c.getPrjId())||(this.getPrjId() != null && this.getPrjId().equals(c.getPrjId()))) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when obj is not of this type or when any of the eight compared fields differs.
        return false;
    }
}
