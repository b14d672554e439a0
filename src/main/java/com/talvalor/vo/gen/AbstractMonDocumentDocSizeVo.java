/*
 * Holds a size range row for a document: envId, monDocId, a minimum and maximum size, an order and
 * registration fields. Getters and plain setters only read and write the fields. The Cmp setters
 * store a value only when it differs from the current one and then call setEntitySyncType(3).
 * equals identifies a row by envId, monDocId and docOrder, while isSame also needs docSizeMin and
 * docSizeMax to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentDocSizeVo extends BasicVo {

    private Integer envId;
    private Integer monDocId;
    /**
     * Both bounds are stored exactly as passed; no setter here compares them with each other.
     */
    private Integer docSizeMin;
    private Integer docSizeMax;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    /**
     * docOrder is declared after the registration fields but is the third part of the key read by
     * both equals and isSame.
     */
    private Integer docOrder;

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Trace: with envId 3, passing 3 does nothing; passing 4 stores it and marks the object with
     * sync type 3; passing null stores null and marks it. With envId null and value null, nothing
     * happens. The other Cmp setters repeat this for their own fields.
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

    public Integer getDocSizeMin() {
        return docSizeMin;
    }

    public void setDocSizeMin(Integer value) {
        this.docSizeMin = value;
    }

    /**
     * A bound changed here marks the object for sync even though equals ignores the bounds, so the
     * row keeps its identity while its content differs.
     */
    public void setDocSizeMinCmp(Integer value) {
        if (docSizeMin != null) {
            if (!docSizeMin.equals(value)) {
                this.docSizeMin = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docSizeMin = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getDocSizeMax() {
        return docSizeMax;
    }

    public void setDocSizeMax(Integer value) {
        this.docSizeMax = value;
    }

    public void setDocSizeMaxCmp(Integer value) {
        if (docSizeMax != null) {
            if (!docSizeMax.equals(value)) {
                this.docSizeMax = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docSizeMax = value;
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

    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    /**
     * The registration fields are marked when changed, yet neither comparison reads them.
     */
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

    public Integer getDocOrder() {
        return docOrder;
    }

    public void setDocOrder(Integer value) {
        this.docOrder = value;
    }

    /**
     * Changing docOrder alters the equality key, so the object may stop equalling objects it
     * matched before.
     */
    public void setDocOrderCmp(Integer value) {
        if (docOrder != null) {
            if (!docOrder.equals(value)) {
                this.docOrder = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.docOrder = value;
                setEntitySyncType(3);
            }
        }
    }


    /**
     * Matches on envId, monDocId and docOrder using (a == b) || (a != null && a.equals(b)): two
     * nulls match, null against a value does not. For example (1, 10, 2) equals (1, 10, 2)
     * whatever the size bounds, but (1, 10, null) does not equal (1, 10, 2). A null argument or
     * another type returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractMonDocumentDocSizeVo) {
            AbstractMonDocumentDocSizeVo abstractEntity = (AbstractMonDocumentDocSizeVo) object;
            return (getEnvId() == abstractEntity.getEnvId() || getEnvId() != null &&
                    getEnvId().equals(abstractEntity.getEnvId())) &&
                    (getMonDocId() == abstractEntity.getMonDocId() || getMonDocId() != null &&
                            getMonDocId().equals(abstractEntity.getMonDocId())) &&
                    (getDocOrder() == abstractEntity.getDocOrder() || getDocOrder() != null &&
                            getDocOrder().equals(abstractEntity.getDocOrder()));
        }
        return false;
    }

    /**
     * Adds docSizeMin and docSizeMax to the three key fields, so (1, 10, 2) with bounds 0..5
     * equals, but is not the same as, (1, 10, 2) with bounds 0..6.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractMonDocumentDocSizeVo) {
            AbstractMonDocumentDocSizeVo abstractEntity = (AbstractMonDocumentDocSizeVo) object;
            return (getEnvId() == abstractEntity.getEnvId() || getEnvId() != null &&
                    getEnvId().equals(abstractEntity.getEnvId())) &&
                    (getMonDocId() == abstractEntity.getMonDocId() || getMonDocId() != null &&
                            getMonDocId().equals(abstractEntity.getMonDocId())) &&
                    (getDocSizeMin() == abstractEntity.getDocSizeMin() || getDocSizeMin() != null &&
                            getDocSizeMin().equals(abstractEntity.getDocSizeMin())) &&
                    (getDocSizeMax() == abstractEntity.getDocSizeMax() || getDocSizeMax() != null &&
                            getDocSizeMax().equals(abstractEntity.getDocSizeMax())) &&
                    (getDocOrder() == abstractEntity.getDocOrder() || getDocOrder() != null &&
                            getDocOrder().equals(abstractEntity.getDocOrder()));
        }
        return false;
    }


}
