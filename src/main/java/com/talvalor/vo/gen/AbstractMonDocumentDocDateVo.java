/*
 * Holds one record keyed by envId, monDocId and docOrder, carrying a docDateFrom and docDateTo
 * pair plus registration user, status and date. Each field has a plain setter that only assigns,
 * and a Cmp setter that assigns only on a real change and then calls the inherited
 * setEntitySyncType(3). Callers that copy values through the Cmp setters thus see the object
 * marked only when something changed. equals compares the three key fields. isSame also compares
 * both dates. Neither method reads the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so only subclasses are created; BasicVo's hierarchy supplies setEntitySyncType and
 * declares the overridden getRegStatus and isSame.
 */
public  abstract class AbstractMonDocumentDocDateVo
    extends    com.talvalor.vo.gen.BasicVo
    {
    
    /*
    *   数据属性字段
    */
    
    private    java.lang.Integer    envId;               
    /**
     * Together with envId and docOrder, declared last, this forms the key tested by equals; every
     * field starts as null.
     */
    private    java.lang.Integer    monDocId;            
    /**
     * docDateFrom and docDateTo are compared by isSame only; no setter relates one to the other,
     * and either may be null on its own.
     */
    private    java.util.Date    docDateFrom;         
    private    java.util.Date    docDateTo;           
    /**
     * regUser, regStatus and regDate are registration fields, ignored by both equals and isSame.
     */
    private    java.lang.String    regUser;             
    private    java.lang.Integer    regStatus;           
    private    java.util.Date    regDate;             
    /**
     * Declared after the registration fields but still the third key field, compared by both
     * equals and isSame.
     */
    private    java.lang.Integer    docOrder;            
    
    public AbstractMonDocumentDocDateVo() {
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
     * Marks the object only on a real change. Current 2 with value 9 stores 9 and calls
     * setEntitySyncType(3). Current 2 with value 2 does nothing. Current 2 with value null clears
     * the field and marks it. Current null with value null does nothing. setEnvId never marks.
     */
    public void setEnvIdCmp(java.lang.Integer value) {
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
    *   属性：monDocId 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getMonDocId() {
        return this.monDocId;
    }
    
    public void setMonDocId(java.lang.Integer value) {
        this.monDocId = value;
    }
    
    /**
     * Same change rule as setEnvIdCmp, applied to monDocId.
     */
    public void setMonDocIdCmp(java.lang.Integer value) {
        if (this.monDocId != null) {
            if (!this.monDocId.equals(value)) {
                this.monDocId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monDocId = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：docDateFrom 的访问器。 
    *   @see 数据类型：java.util.Date
    */
    
    public java.util.Date getDocDateFrom() {
        return this.docDateFrom;
    }
    
    public void setDocDateFrom(java.util.Date value) {
        this.docDateFrom = value;
    }
    
    /**
     * Date equality compares millisecond instants, so two Date objects for the same instant count
     * as unchanged, while a change of even one millisecond marks the object.
     */
    public void setDocDateFromCmp(java.util.Date value) {
        if (this.docDateFrom != null) {
            if (!this.docDateFrom.equals(value)) {
                this.docDateFrom = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docDateFrom = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   属性：docDateTo 的访问器。 
    *   @see 数据类型：java.util.Date
    */
    
    public java.util.Date getDocDateTo() {
        return this.docDateTo;
    }
    
    public void setDocDateTo(java.util.Date value) {
        this.docDateTo = value;
    }
    
    /**
     * Same change rule for the end date of the range.
     */
    public void setDocDateToCmp(java.util.Date value) {
        if (this.docDateTo != null) {
            if (!this.docDateTo.equals(value)) {
                this.docDateTo = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docDateTo = value;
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
        return this.regStatus;
    }
    
    public void setRegStatus(java.lang.Integer value) {
        this.regStatus = value;
    }
    
    /**
     * Same change rule for the status.
     */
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
    *   属性：docOrder 的访问器。 
    *   @see 数据类型：java.lang.Integer
    */
    
    public java.lang.Integer getDocOrder() {
        return this.docOrder;
    }
    
    public void setDocOrder(java.lang.Integer value) {
        this.docOrder = value;
    }
    
    /**
     * Same change rule for docOrder; since it is a key field, a change here also alters the result
     * of equals.
     */
    public void setDocOrderCmp(java.lang.Integer value) {
        if (this.docOrder != null) {
            if (!this.docOrder.equals(value)) {
                this.docOrder = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docOrder = value;
                this.setEntitySyncType(3);
            }
        }
    }
    
    /**
    *   重载equals方法，比较主键字段
    */
    
    @Override
    public boolean equals(Object obj) {
        // Equality rests on envId, monDocId and docOrder, so rows with different date ranges or
        // registration data still compare equal. Objects of different subclasses of this type can
        // also be equal. A null or foreign obj fails instanceof and yields false.
        AbstractMonDocumentDocDateVo c;
        if (obj instanceof AbstractMonDocumentDocDateVo) {
            c = (AbstractMonDocumentDocDateVo)obj;
            // == is true when both sides are null or are the same Integer object, and otherwise
            // equals decides. With monDocId 1000 held in two separate Integer objects, == is false
            // but equals is true. A null on one side only gives false.
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonDocId() == c.getMonDocId())||(this.getMonDocId() != null && this.getMonDocId().equals(c.getMonDocId()))) {
                    if ((this.getDocOrder() == c.getDocOrder())||(this.getDocOrder() != null && this.getDocOrder().equals(c.getDocOrder()))) {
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
        // Checks envId, monDocId, both dates and docOrder, in that order, stopping at the first
        // mismatch. Registration fields are skipped, so objects differing only in regUser still
        // return true. Objects that differ only in docDateTo return false here while equals still
        // returns true.
        AbstractMonDocumentDocDateVo c;
        if (obj instanceof AbstractMonDocumentDocDateVo) {
            c = (AbstractMonDocumentDocDateVo)obj;
            if ((this.getEnvId() == c.getEnvId())||(this.getEnvId() != null && this.getEnvId().equals(c.getEnvId()))) {
                if ((this.getMonDocId() == c.getMonDocId())||(this.getMonDocId() != null && this.getMonDocId().equals(c.getMonDocId()))) {
                    if ((this.getDocDateFrom() == c.getDocDateFrom())||(this.getDocDateFrom() != null && this.getDocDateFrom().equals(c.getDocDateFrom()))) {
                        if ((this.getDocDateTo() == c.getDocDateTo())||(this.getDocDateTo() != null && this.getDocDateTo().equals(c.getDocDateTo()))) {
                            if ((this.getDocOrder() == c.getDocOrder())||(this.getDocOrder() != null && this.getDocOrder().equals(c.getDocOrder()))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached when obj is not of this type or when any of the five compared fields differs.
        return false;
    }
}
