/*
 * Holds six values (envId, mesModActTypeId, mesModActTypeLabel, regUser, regStatus and regDate) on
 * top of BasicVo. Each has a getter and a plain setter, plus a Cmp setter that assigns and calls
 * setEntitySyncType(3) only if the new value differs, null-aware, from the stored one. equals
 * rests on mesModActTypeId alone, while isSame compares envId, the id and the label in that order.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMesModActionTypeVo extends BasicVo {
    private Integer envId;
    private Integer mesModActTypeId;
    private String mesModActTypeLabel;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractMesModActionTypeVo() {
    }

    public Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.envId = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getMesModActTypeId() {
        return this.mesModActTypeId;
    }

    public void setMesModActTypeId(Integer value) {
        this.mesModActTypeId = value;
    }

    /**
     * Stored 3 with value 3 leaves the object unmarked. Stored 3 with value 4, or stored null with
     * value 4, stores 4 and sets sync type 3.
     */
    public void setMesModActTypeIdCmp(Integer value) {
        if (this.mesModActTypeId != null) {
            if (!this.mesModActTypeId.equals(value)) {
                this.mesModActTypeId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActTypeId = value;
            this.setEntitySyncType(3);
        }

    }

    public String getMesModActTypeLabel() {
        return this.mesModActTypeLabel;
    }

    public void setMesModActTypeLabel(String value) {
        this.mesModActTypeLabel = value;
    }

    /**
     * Label changes are flagged here and also matter to isSame, though not to equals.
     */
    public void setMesModActTypeLabelCmp(String value) {
        if (this.mesModActTypeLabel != null) {
            if (!this.mesModActTypeLabel.equals(value)) {
                this.mesModActTypeLabel = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActTypeLabel = value;
            this.setEntitySyncType(3);
        }

    }

    public String getRegUser() {
        return this.regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    /**
     * regUser, regStatus and regDate can mark the object as changed, yet neither equals nor isSame
     * compares them.
     */
    public void setRegUserCmp(String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.regUser = value;
            this.setEntitySyncType(3);
        }

    }

    /**
     * Overrides a supertype getter, so callers going through that type read this class's
     * regStatus.
     */
    @Override
    public Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.regStatus = value;
            this.setEntitySyncType(3);
        }

    }

    public Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    public void setRegDateCmp(Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.regDate = value;
            this.setEntitySyncType(3);
        }

    }

    /**
     * Two objects with the same mesModActTypeId are equal whatever their label or envId, and two
     * with null ids are equal as well.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMesModActionTypeVo) {
            AbstractMesModActionTypeVo vo = (AbstractMesModActionTypeVo) o;
            // Reference inequality alone would split equal boxed ids outside the small Integer
            // cache range, so the equals fallback is what settles a real mismatch.
            if (this.getMesModActTypeId() != vo.getMesModActTypeId()
                    && (this.getMesModActTypeId() == null || this.getMesModActTypeId() != null && !this.getMesModActTypeId().equals(vo.getMesModActTypeId()))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false at whichever of envId or mesModActTypeId differs first. Otherwise it returns
     * whether the labels are the same reference or equal strings.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMesModActionTypeVo) {
            AbstractMesModActionTypeVo vo = (AbstractMesModActionTypeVo) o;
            if (this.getEnvId() != vo.getEnvId()
                    && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            } else if (this.getMesModActTypeId() != vo.getMesModActTypeId()
                    && (this.getMesModActTypeId() == null || this.getMesModActTypeId() != null && !this.getMesModActTypeId().equals(vo.getMesModActTypeId()))) {
                return false;
            } else {
                return this.getMesModActTypeLabel() == vo.getMesModActTypeLabel()
                        || this.getMesModActTypeLabel() != null && this.getMesModActTypeLabel() == null
                        || this.getMesModActTypeLabel() != null && this.getMesModActTypeLabel().equals(vo.getMesModActTypeLabel());
            }
        } else {
            return false;
        }
    }
}
