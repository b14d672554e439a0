/*
 * Holds a source row for a document: envId and monDocId, five further ids (busEntId, proId, tskId,
 * attId, frmId), an order and registration fields. Each field has a getter, a plain setter that
 * assigns without side effects, and a Cmp setter that assigns only when the value really changes
 * and then calls setEntitySyncType(3). equals treats envId, monDocId and docOrder as the identity.
 * isSame also requires all five ids to match, and the registration fields appear in neither
 * comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentDocSourceVo extends BasicVo {

    private Integer envId;
    private Integer monDocId;
    /**
     * Each of these five ids may be null, and only isSame compares them; a null matches only
     * another null.
     */
    private Integer busEntId;
    private Integer proId;
    private Integer tskId;
    private Integer attId;
    private Integer frmId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    /**
     * docOrder is declared after the registration fields and is the third part of the equality
     * key, next to envId and monDocId.
     */
    private Integer docOrder;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Assigns without calling setEntitySyncType, so the sync state is left as it was; use the Cmp
     * form when the change must be tracked.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Trace: with envId 4, passing 4 leaves everything as is; passing 9 stores 9 and calls
     * setEntitySyncType(3); passing null stores null and also marks it, since 4.equals(null) is
     * false. With envId null and value null, nothing happens. Each later Cmp setter repeats these
     * steps for its own field.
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

    public Integer getBusEntId() {
        return busEntId;
    }

    public void setBusEntId(Integer value) {
        this.busEntId = value;
    }

    /**
     * A change here marks the object even though equals ignores busEntId, so a changed row still
     * equals its old copy while isSame no longer holds.
     */
    public void setBusEntIdCmp(Integer value) {
        if (busEntId != null) {
            if (!busEntId.equals(value)) {
                this.busEntId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busEntId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer value) {
        this.proId = value;
    }

    public void setProIdCmp(Integer value) {
        if (proId != null) {
            if (!proId.equals(value)) {
                this.proId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.proId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getTskId() {
        return tskId;
    }

    public void setTskId(Integer value) {
        this.tskId = value;
    }

    public void setTskIdCmp(Integer value) {
        if (tskId != null) {
            if (!tskId.equals(value)) {
                this.tskId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.tskId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getAttId() {
        return attId;
    }

    public void setAttId(Integer value) {
        this.attId = value;
    }

    public void setAttIdCmp(Integer value) {
        if (attId != null) {
            if (!attId.equals(value)) {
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

    public Integer getFrmId() {
        return frmId;
    }

    public void setFrmId(Integer value) {
        this.frmId = value;
    }

    public void setFrmIdCmp(Integer value) {
        if (frmId != null) {
            if (!frmId.equals(value)) {
                this.frmId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.frmId = value;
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

    /**
     * String.equals is case-sensitive, so replacing "abc" with "ABC" counts as a change and is
     * marked.
     */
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

    /**
     * Dates are compared by getTime(), so a new Date holding the same millisecond is not marked.
     */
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
     * Changing docOrder changes the identity used by equals, so the object may stop equalling
     * others it matched before.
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
     * Each key uses (a == b) || (a != null && a.equals(b)), where && binds tighter than ||: two
     * nulls match, null against a value fails. A null argument or another type fails instanceof
     * and returns false. The values are read through the getters, so subclass overrides take part
     * in the comparison.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractMonDocumentDocSourceVo) {
            AbstractMonDocumentDocSourceVo abstractEntity = (AbstractMonDocumentDocSourceVo) object;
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
     * Requires the three key fields plus busEntId, proId, tskId, attId and frmId to match. For
     * example, two rows (1, 10, order 2), one with tskId 5 and one with tskId null, are equal but
     * not the same: null == 5 is false, and the null check or 5.equals(null) fails whichever side
     * holds the null.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractMonDocumentDocSourceVo) {
            AbstractMonDocumentDocSourceVo abstractEntity = (AbstractMonDocumentDocSourceVo) object;
            return (getEnvId() == abstractEntity.getEnvId() || getEnvId() != null &&
                    getEnvId().equals(abstractEntity.getEnvId())) &&
                    (getMonDocId() == abstractEntity.getMonDocId() || getMonDocId() != null &&
                            getMonDocId().equals(abstractEntity.getMonDocId())) &&
                    (getBusEntId() == abstractEntity.getBusEntId() || getBusEntId() != null &&
                            getBusEntId().equals(abstractEntity.getBusEntId())) &&
                    (getProId() == abstractEntity.getProId() || getProId() != null &&
                            getProId().equals(abstractEntity.getProId())) &&
                    (getTskId() == abstractEntity.getTskId() || getTskId() != null &&
                            getTskId().equals(abstractEntity.getTskId())) &&
                    (getAttId() == abstractEntity.getAttId() || getAttId() != null &&
                            getAttId().equals(abstractEntity.getAttId())) &&
                    (getFrmId() == abstractEntity.getFrmId() || getFrmId() != null &&
                            getFrmId().equals(abstractEntity.getFrmId())) &&
                    (getDocOrder() == abstractEntity.getDocOrder() || getDocOrder() != null &&
                            getDocOrder().equals(abstractEntity.getDocOrder()));
        }
        return false;
    }


}
