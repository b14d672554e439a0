/*
 * Holds sixteen nullable fields in an abstract base class. equals and hashCode depend only on
 * entityDwColumnId, so two instances with the same id are equal whatever else they hold. isSame
 * compares fourteen fields: every field except regUser and regDate. Fourteen fields have a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only on a real change. entMapId
 * and envId have only a getter and a plain setter, declared after isSame, so setting them never
 * calls setEntitySyncType.
 */
package com.talvalor.vo.gen;

/**
 * VO AbstractEntityDwColumnVo
 *
 */
public abstract class AbstractEntityDwColumnVo extends BasicVo {

    /**
     * This is the only field used by equals and hashCode. Two instances whose ids are both null
     * count as equal and both hash to 0.
     */
    private java.lang.Integer entityDwColumnId;
    private java.lang.Integer entityId;
    /**
     * isSame compares this field, but equals does not, and no Cmp setter exists for it.
     */
    private java.lang.Integer entMapId;
    private java.lang.Integer attId;
    private java.lang.String attType;
    private java.lang.Integer dwType;
    private java.lang.String dwName;
    private java.lang.String lvlTimeFlag;
    private java.lang.String agregator;
    private java.lang.String format;
    private java.lang.String formula;
    private java.lang.String type;
    private java.lang.Integer visibility;
    /**
     * Like entMapId, this field is set only through a plain setter. isSame compares it last.
     */
    private java.lang.Integer envId;
    /**
     * regUser and regDate are the only two fields that isSame skips.
     */
    private java.lang.String regUser;
    private java.util.Date regDate;

    

    public java.lang.Integer getEntityDwColumnId() {
        return this.entityDwColumnId;
    }

    public void setEntityDwColumnId(java.lang.Integer value) {
        this.entityDwColumnId = value;
    }

    /**
     * Changing the id here marks the object and also changes its equals identity and hashCode. An
     * instance stored in a hash set or map under the old id will not be found under the new one.
     */
    public void setEntityDwColumnIdCmp(java.lang.Integer value) {
        if (this.entityDwColumnId != null) {
            if (!this.entityDwColumnId.equals(value)) {
                this.entityDwColumnId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.entityDwColumnId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getEntityId() {
        return this.entityId;
    }

    public void setEntityId(java.lang.Integer value) {
        this.entityId = value;
    }

    /**
     * The null branch matters for fresh instances. The first non-null assignment through this
     * setter always counts as a change and marks the object.
     */
    public void setEntityIdCmp(java.lang.Integer value) {
        if (this.entityId != null) {
            if (!this.entityId.equals(value)) {
                this.entityId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.entityId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getAttId() {
        return this.attId;
    }

    public void setAttId(java.lang.Integer value) {
        this.attId = value;
    }

    /**
     * Example: current 12 and value 12 means no assignment and no call. Current 12 and value null
     * sets the field to null and calls setEntitySyncType(3).
     */
    public void setAttIdCmp(java.lang.Integer value) {
        if (this.attId != null) {
            if (!this.attId.equals(value)) {
                this.attId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.attId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getAttType() {
        return this.attType;
    }

    public void setAttType(java.lang.String value) {
        this.attType = value;
    }

    /**
     * Strings compare by content and case. Replacing "A" with an equal "A" is not a change, but
     * replacing "A" with "a" is.
     */
    public void setAttTypeCmp(java.lang.String value) {
        if (this.attType != null) {
            if (!this.attType.equals(value)) {
                this.attType = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.attType = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getDwType() {
        return this.dwType;
    }

    public void setDwType(java.lang.Integer value) {
        this.dwType = value;
    }

    /**
     * Integer.equals compares int values, so distinct Integer objects holding the same number
     * count as no change.
     */
    public void setDwTypeCmp(java.lang.Integer value) {
        if (this.dwType != null) {
            if (!this.dwType.equals(value)) {
                this.dwType = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.dwType = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getDwName() {
        return this.dwName;
    }

    public void setDwName(java.lang.String value) {
        this.dwName = value;
    }

    public void setDwNameCmp(java.lang.String value) {
        if (this.dwName != null) {
            if (!this.dwName.equals(value)) {
                this.dwName = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.dwName = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getLvlTimeFlag() {
        return this.lvlTimeFlag;
    }

    public void setLvlTimeFlag(java.lang.String value) {
        this.lvlTimeFlag = value;
    }

    /**
     * Same change test as the other Cmp setters. A flag value set to the text it already holds
     * does not mark the object.
     */
    public void setLvlTimeFlagCmp(java.lang.String value) {
        if (this.lvlTimeFlag != null) {
            if (!this.lvlTimeFlag.equals(value)) {
                this.lvlTimeFlag = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.lvlTimeFlag = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getAgregator() {
        return this.agregator;
    }

    public void setAgregator(java.lang.String value) {
        this.agregator = value;
    }

    public void setAgregatorCmp(java.lang.String value) {
        if (this.agregator != null) {
            if (!this.agregator.equals(value)) {
                this.agregator = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.agregator = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getFormat() {
        return this.format;
    }

    public void setFormat(java.lang.String value) {
        this.format = value;
    }

    public void setFormatCmp(java.lang.String value) {
        if (this.format != null) {
            if (!this.format.equals(value)) {
                this.format = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.format = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getFormula() {
        return this.formula;
    }

    public void setFormula(java.lang.String value) {
        this.formula = value;
    }

    public void setFormulaCmp(java.lang.String value) {
        if (this.formula != null) {
            if (!this.formula.equals(value)) {
                this.formula = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.formula = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getType() {
        return this.type;
    }

    public void setType(java.lang.String value) {
        this.type = value;
    }

    /**
     * The field named type is a plain String. It is compared by isSame like any other attribute
     * here and has no role in equals.
     */
    public void setTypeCmp(java.lang.String value) {
        if (this.type != null) {
            if (!this.type.equals(value)) {
                this.type = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.type = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getVisibility() {
        return this.visibility;
    }

    public void setVisibility(java.lang.Integer value) {
        this.visibility = value;
    }

    /**
     * Going from null to a number marks the object. Setting a value equal to the current one, even
     * through a different Integer object, does not.
     */
    public void setVisibilityCmp(java.lang.Integer value) {
        if (this.visibility != null) {
            if (!this.visibility.equals(value)) {
                this.visibility = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.visibility = value;
                setEntitySyncType(3);
            }
        }
    }
    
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
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.util.Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(java.util.Date value) {
        this.regDate = value;
    }

    /**
     * A change here calls setEntitySyncType(3) but never affects equals, hashCode or isSame, since
     * regDate is excluded from all three. The stored reference is the Date passed in.
     */
    public void setRegDateCmp(java.util.Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
    }
    
    /**
     * Only the id is compared. Any instance of this type, including different subclasses, with id
     * 4 equals any other with id 4, even if every other field differs. A null argument fails
     * instanceof and returns false.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof AbstractEntityDwColumnVo)
        {
            AbstractEntityDwColumnVo castOther = (AbstractEntityDwColumnVo)other;
            return 
                (this.getEntityDwColumnId() == castOther.getEntityDwColumnId() || this.getEntityDwColumnId() != null && this.getEntityDwColumnId().equals(castOther.getEntityDwColumnId()) );        }
        else return false;
    }

    /**
     * Integer.hashCode is the int value itself, so id 42 hashes to 42 and a null id hashes to 0.
     * This matches equals, which also looks only at the id.
     */
    @Override
    public int hashCode() {
        return this.getEntityDwColumnId() == null ? 0 : this.getEntityDwColumnId().hashCode();
    }

    /**
     * Compares fields in order with the null-aware test per field, and && stops at the first
     * mismatch. For example, the same id and entityId but dwName "x" against "y" makes this false
     * while equals is still true.
     */
    @Override
    public boolean isSame(Object other) {
        if (other instanceof AbstractEntityDwColumnVo)
        {
            AbstractEntityDwColumnVo castOther = (AbstractEntityDwColumnVo)other;
            return 
                (this.getEntityDwColumnId() == castOther.getEntityDwColumnId() || this.getEntityDwColumnId() != null && this.getEntityDwColumnId().equals(castOther.getEntityDwColumnId()) )                && (this.getEntityId() == castOther.getEntityId() || this.getEntityId() != null && this.getEntityId().equals(castOther.getEntityId()) )                && (this.getEntMapId() == castOther.getEntMapId() || this.getEntMapId() != null && this.getEntMapId().equals(castOther.getEntMapId()) )                && (this.getAttId() == castOther.getAttId() || this.getAttId() != null && this.getAttId().equals(castOther.getAttId()) )                && (this.getAttType() == castOther.getAttType() || this.getAttType() != null && this.getAttType().equals(castOther.getAttType()) )                && (this.getDwType() == castOther.getDwType() || this.getDwType() != null && this.getDwType().equals(castOther.getDwType()) )                && (this.getDwName() == castOther.getDwName() || this.getDwName() != null && this.getDwName().equals(castOther.getDwName()) )                && (this.getLvlTimeFlag() == castOther.getLvlTimeFlag() || this.getLvlTimeFlag() != null && this.getLvlTimeFlag().equals(castOther.getLvlTimeFlag()) )                && (this.getAgregator() == castOther.getAgregator() || this.getAgregator() != null && this.getAgregator().equals(castOther.getAgregator()) )                && (this.getFormat() == castOther.getFormat() || this.getFormat() != null && this.getFormat().equals(castOther.getFormat()) )                && (this.getFormula() == castOther.getFormula() || this.getFormula() != null && this.getFormula().equals(castOther.getFormula()) )                && (this.getType() == castOther.getType() || this.getType() != null && this.getType().equals(castOther.getType()) )                && (this.getVisibility() == castOther.getVisibility() || this.getVisibility() != null && this.getVisibility().equals(castOther.getVisibility()) )                && (this.getEnvId() == castOther.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()) );        }
        else return false;
    }

    public java.lang.Integer getEntMapId() {
        return this.entMapId;
    }

    /**
     * Assigns without calling setEntitySyncType. No Cmp variant exists for this field.
     */
    public void setEntMapId(java.lang.Integer value) {
        this.entMapId = value;
    }

    public java.lang.Integer getEnvId() {
        return this.envId;
    }

    /**
     * Like setEntMapId, this is a plain assignment with no setEntitySyncType call, even though
     * isSame compares envId.
     */
    public void setEnvId(java.lang.Integer value) {
        this.envId = value;
    }

}
