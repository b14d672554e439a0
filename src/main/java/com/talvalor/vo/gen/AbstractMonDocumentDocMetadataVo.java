/*
 * Holds one metadata row tied to a document: four integer keys, a value that can be text, a number
 * or a date range, and registration fields. Each field has a getter, a plain setter that only
 * assigns, and a Cmp setter that assigns only on a real change and then calls the inherited
 * setEntitySyncType(3), so callers that need the change tracked must use the Cmp form. equals
 * compares just the four key identifiers, while isSame also compares the four value fields.
 * Neither comparison looks at regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentDocMetadataVo extends BasicVo {

    /**
     * First of the four identifiers that together form the key read by equals; monDocId, docTypeId
     * and docTypeMetadataId complete it.
     */
    private Integer envId;
    private Integer monDocId;
    private Integer docTypeId;
    private Integer docTypeMetadataId;
    /**
     * The text, number and date range slots are compared by isSame but not by equals, so two
     * objects with the same keys and different values are equal yet not the same.
     */
    private String docMetadataValueStr;
    private Double docMetadataValueNum;
    private Date docMetadataValueDteFrom;
    private Date docMetadataValueDteTo;
    /**
     * The registration fields are outside both equals and isSame, so changing them through a Cmp
     * setter marks the object for sync without changing either comparison.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Plain assignment leaves the sync type untouched; use it when the new value should not count
     * as a change, and the Cmp form when it should.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Null-aware change check. With envId 7, passing 7 does nothing; passing 8 stores 8 and calls
     * setEntitySyncType(3); passing null stores null and marks it too, because 7.equals(null) is
     * false. With envId null, only a non-null value is stored and marked, so null over null is a
     * no-op. Every other Cmp setter here repeats these steps for its own field.
     */
    public void setEnvIdCmp(Integer value) {
        if (envId != null) {
            if (!envId.equals(value)) {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getMonDocId() {
        return monDocId;
    }

    public void setMonDocId(Integer value) {
        this.monDocId = value;
    }

    public void setMonDocIdCmp(Integer value) {
        if (monDocId != null) {
            if (!monDocId.equals(value)) {
                this.monDocId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.monDocId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(Integer value) {
        this.docTypeId = value;
    }

    public void setDocTypeIdCmp(Integer value) {
        if (docTypeId != null) {
            if (!docTypeId.equals(value)) {
                this.docTypeId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docTypeId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getDocTypeMetadataId() {
        return docTypeMetadataId;
    }

    public void setDocTypeMetadataId(Integer value) {
        this.docTypeMetadataId = value;
    }

    public void setDocTypeMetadataIdCmp(Integer value) {
        if (docTypeMetadataId != null) {
            if (!docTypeMetadataId.equals(value)) {
                this.docTypeMetadataId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docTypeMetadataId = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getDocMetadataValueStr() {
        return docMetadataValueStr;
    }

    public void setDocMetadataValueStr(String value) {
        this.docMetadataValueStr = value;
    }

    /**
     * String.equals is case-sensitive, so replacing "abc" with "ABC" counts as a change and is
     * marked.
     */
    public void setDocMetadataValueStrCmp(String value) {
        if (docMetadataValueStr != null) {
            if (!docMetadataValueStr.equals(value)) {
                this.docMetadataValueStr = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docMetadataValueStr = value;
                setEntitySyncType(3);
            }
        }
    }

    public Double getDocMetadataValueNum() {
        return docMetadataValueNum;
    }

    public void setDocMetadataValueNum(Double value) {
        this.docMetadataValueNum = value;
    }

    /**
     * Double.equals compares bit patterns, so NaN over NaN counts as unchanged, while 0.0 over
     * -0.0 counts as a change and is marked.
     */
    public void setDocMetadataValueNumCmp(Double value) {
        if (docMetadataValueNum != null) {
            if (!docMetadataValueNum.equals(value)) {
                this.docMetadataValueNum = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docMetadataValueNum = value;
                setEntitySyncType(3);
            }
        }
    }

    public Date getDocMetadataValueDteFrom() {
        return docMetadataValueDteFrom;
    }

    public void setDocMetadataValueDteFrom(Date value) {
        this.docMetadataValueDteFrom = value;
    }

    /**
     * Date.equals compares getTime() values, so a different Date instance holding the same
     * millisecond is treated as unchanged and is not marked.
     */
    public void setDocMetadataValueDteFromCmp(Date value) {
        if (docMetadataValueDteFrom != null) {
            if (!docMetadataValueDteFrom.equals(value)) {
                this.docMetadataValueDteFrom = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docMetadataValueDteFrom = value;
                setEntitySyncType(3);
            }
        }
    }

    public Date getDocMetadataValueDteTo() {
        return docMetadataValueDteTo;
    }

    public void setDocMetadataValueDteTo(Date value) {
        this.docMetadataValueDteTo = value;
    }

    public void setDocMetadataValueDteToCmp(Date value) {
        if (docMetadataValueDteTo != null) {
            if (!docMetadataValueDteTo.equals(value)) {
                this.docMetadataValueDteTo = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docMetadataValueDteTo = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    public void setRegUserCmp(String value) {
        if (regUser != null) {
            if (!regUser.equals(value)) {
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

    /**
     * Overrides an inherited member, so code reading regStatus through the base type gets this
     * class's field.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value) {
        if (regStatus != null) {
            if (!regStatus.equals(value)) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    public void setRegDateCmp(Date value) {
        if (regDate != null) {
            if (!regDate.equals(value)) {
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
     * A null argument or one of another type fails instanceof and yields false. The fields are
     * read through the getters, so a subclass that overrides a getter changes what equals
     * compares.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractMonDocumentDocMetadataVo) {
            AbstractMonDocumentDocMetadataVo abstractEntity = (AbstractMonDocumentDocMetadataVo) object;
            // Because && binds tighter than ||, each group reads as (a == b) || (a != null &&
            // a.equals(b)): two nulls match, but null against 5 fails on both halves, whichever
            // side holds the null.
            return (getEnvId() == abstractEntity.getEnvId() || getEnvId() != null &&
                    getEnvId().equals(abstractEntity.getEnvId())) &&
                    (getMonDocId() == abstractEntity.getMonDocId() || getMonDocId() != null &&
                            getMonDocId().equals(abstractEntity.getMonDocId())) &&
                    (getDocTypeId() == abstractEntity.getDocTypeId() || getDocTypeId() != null &&
                            getDocTypeId().equals(abstractEntity.getDocTypeId())) &&
                    (getDocTypeMetadataId() == abstractEntity.getDocTypeMetadataId() ||
                            getDocTypeMetadataId() != null &&
                                    getDocTypeMetadataId().equals(abstractEntity.getDocTypeMetadataId()));
        }
        return false;
    }

    /**
     * Stricter than equals: the four keys plus the text, number and both date values must all
     * match under the same null-aware rule. The number uses Double.equals and the dates
     * Date.equals, as in the Cmp setters.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractMonDocumentDocMetadataVo) {
            AbstractMonDocumentDocMetadataVo abstractEntity = (AbstractMonDocumentDocMetadataVo) object;
            return (getEnvId() == abstractEntity.getEnvId() || getEnvId() != null &&
                    getEnvId().equals(abstractEntity.getEnvId())) &&
                    (getMonDocId() == abstractEntity.getMonDocId() || getMonDocId() != null &&
                            getMonDocId().equals(abstractEntity.getMonDocId())) &&
                    (getDocTypeId() == abstractEntity.getDocTypeId() || getDocTypeId() != null &&
                            getDocTypeId().equals(abstractEntity.getDocTypeId())) &&
                    (getDocTypeMetadataId() == abstractEntity.getDocTypeMetadataId() ||
                            getDocTypeMetadataId() != null &&
                                    getDocTypeMetadataId().equals(abstractEntity.getDocTypeMetadataId())) &&
                    (getDocMetadataValueStr() == abstractEntity.getDocMetadataValueStr() ||
                            getDocMetadataValueStr() != null &&
                                    getDocMetadataValueStr().equals(abstractEntity.getDocMetadataValueStr())) &&
                    (getDocMetadataValueNum() == abstractEntity.getDocMetadataValueNum() ||
                            getDocMetadataValueNum() != null &&
                                    getDocMetadataValueNum().equals(abstractEntity.getDocMetadataValueNum())) &&
                    (getDocMetadataValueDteFrom() == abstractEntity.getDocMetadataValueDteFrom() ||
                            getDocMetadataValueDteFrom() != null &&
                                    getDocMetadataValueDteFrom().equals(abstractEntity.getDocMetadataValueDteFrom())) &&
                    (getDocMetadataValueDteTo() == abstractEntity.getDocMetadataValueDteTo() ||
                            getDocMetadataValueDteTo() != null &&
                                    getDocMetadataValueDteTo().equals(abstractEntity.getDocMetadataValueDteTo()));
        }
        return false;
    }


}
