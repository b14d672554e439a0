/*
 * Holds twelve values for a subclass, from envId and mesModActParId through mesModActParDatatype
 * to regUser, regStatus and regDate, on top of BasicVo. Every field has a getter, a plain setter
 * and a Cmp setter. A Cmp setter stores a value only when it differs from the current one and then
 * calls setEntitySyncType(3), so it is the route that records changes. equals treats
 * mesModActParId as the only identity. isSame walks nine fields in a fixed order and stops at the
 * first difference, and it skips regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMesModActionParameterVo extends BasicVo {
    private Integer envId;
    private Integer mesModActParId;
    private Integer mesModActionId;
    private Integer mesModParTypeId;
    private String mesModActParNameDest;
    private Integer mesModDatSrcId;
    private String mesModActParNameOri;
    /**
     * Held as Integer rather than boolean, so the Cmp setter and isSame compare it by numeric
     * value, and null acts as a separate third state.
     */
    private Integer mesModActParIsOut;
    private String mesModActParDatatype;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractMesModActionParameterVo() {
    }

    public Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Pattern shared by every Cmp setter here. Stored 10 with value 10 changes nothing. Stored 10
     * with value null stores null and marks sync type 3. Stored null with value 5 stores 5 and
     * marks it too. The plain setter never marks the object, so the choice between the two decides
     * whether a change is flagged.
     */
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

    public Integer getMesModActParId() {
        return this.mesModActParId;
    }

    public void setMesModActParId(Integer value) {
        this.mesModActParId = value;
    }

    /**
     * Changing the id through either setter also changes what equals matches on, since equals
     * looks at this field alone.
     */
    public void setMesModActParIdCmp(Integer value) {
        if (this.mesModActParId != null) {
            if (!this.mesModActParId.equals(value)) {
                this.mesModActParId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActParId = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getMesModActionId() {
        return this.mesModActionId;
    }

    public void setMesModActionId(Integer value) {
        this.mesModActionId = value;
    }

    public void setMesModActionIdCmp(Integer value) {
        if (this.mesModActionId != null) {
            if (!this.mesModActionId.equals(value)) {
                this.mesModActionId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActionId = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getMesModParTypeId() {
        return this.mesModParTypeId;
    }

    public void setMesModParTypeId(Integer value) {
        this.mesModParTypeId = value;
    }

    public void setMesModParTypeIdCmp(Integer value) {
        if (this.mesModParTypeId != null) {
            if (!this.mesModParTypeId.equals(value)) {
                this.mesModParTypeId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModParTypeId = value;
            this.setEntitySyncType(3);
        }

    }

    public String getMesModActParNameDest() {
        return this.mesModActParNameDest;
    }

    public void setMesModActParNameDest(String value) {
        this.mesModActParNameDest = value;
    }

    /**
     * A name that differs only in letter case counts as a change, because String.equals is
     * case-sensitive.
     */
    public void setMesModActParNameDestCmp(String value) {
        if (this.mesModActParNameDest != null) {
            if (!this.mesModActParNameDest.equals(value)) {
                this.mesModActParNameDest = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActParNameDest = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getMesModDatSrcId() {
        return this.mesModDatSrcId;
    }

    public void setMesModDatSrcId(Integer value) {
        this.mesModDatSrcId = value;
    }

    public void setMesModDatSrcIdCmp(Integer value) {
        if (this.mesModDatSrcId != null) {
            if (!this.mesModDatSrcId.equals(value)) {
                this.mesModDatSrcId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModDatSrcId = value;
            this.setEntitySyncType(3);
        }

    }

    public String getMesModActParNameOri() {
        return this.mesModActParNameOri;
    }

    public void setMesModActParNameOri(String value) {
        this.mesModActParNameOri = value;
    }

    /**
     * Same rule as the destination name. Setting an origin name equal in content to the stored one
     * leaves the sync type as it was.
     */
    public void setMesModActParNameOriCmp(String value) {
        if (this.mesModActParNameOri != null) {
            if (!this.mesModActParNameOri.equals(value)) {
                this.mesModActParNameOri = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActParNameOri = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getMesModActParIsOut() {
        return this.mesModActParIsOut;
    }

    public void setMesModActParIsOut(Integer value) {
        this.mesModActParIsOut = value;
    }

    /**
     * Stored 0 with value 1 is a change. Stored 1 with value 1 is not, even when the two Integer
     * objects are distinct, because the comparison uses equals.
     */
    public void setMesModActParIsOutCmp(Integer value) {
        if (this.mesModActParIsOut != null) {
            if (!this.mesModActParIsOut.equals(value)) {
                this.mesModActParIsOut = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActParIsOut = value;
            this.setEntitySyncType(3);
        }

    }

    public String getMesModActParDatatype() {
        return this.mesModActParDatatype;
    }

    public void setMesModActParDatatype(String value) {
        this.mesModActParDatatype = value;
    }

    public void setMesModActParDatatypeCmp(String value) {
        if (this.mesModActParDatatype != null) {
            if (!this.mesModActParDatatype.equals(value)) {
                this.mesModActParDatatype = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mesModActParDatatype = value;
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
     * regUser still triggers the sync mark when it changes, even though isSame and equals both
     * ignore it.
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
     * A supertype declares this getter, so code that reads the status through that type gets this
     * field.
     */
    @Override
    public Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    /**
     * As with regUser, a status change is flagged here but affects neither equals nor isSame.
     */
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

    /**
     * Date.equals compares millisecond values, so a new Date for the same instant is not treated
     * as a change.
     */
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
     * Only mesModActParId decides equality. Two records with the same id but different names,
     * types or envId compare equal, and two records with null ids compare equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMesModActionParameterVo) {
            AbstractMesModActionParameterVo vo = (AbstractMesModActionParameterVo) o;
            // The != test is a reference check. For equal ids held in different Integer objects,
            // such as 500 and a separately boxed 500, the equals call keeps them from being judged
            // different.
            if (this.getMesModActParId() != vo.getMesModActParId()
                    && (this.getMesModActParId() == null || this.getMesModActParId() != null && !this.getMesModActParId().equals(vo.getMesModActParId()))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Content check in the order envId, mesModActParId, mesModActionId, mesModParTypeId,
     * mesModActParNameDest, mesModDatSrcId, mesModActParNameOri, mesModActParIsOut and finally
     * mesModActParDatatype. The first mismatch returns false without looking further.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMesModActionParameterVo) {
            AbstractMesModActionParameterVo vo = (AbstractMesModActionParameterVo) o;
            // Each branch returns false when the two values are different references and either
            // this side is null or its equals rejects the other side, so null matches only null.
            if (this.getEnvId() != vo.getEnvId()
                    && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            } else if (this.getMesModActParId() != vo.getMesModActParId()
                    && (this.getMesModActParId() == null || this.getMesModActParId() != null && !this.getMesModActParId().equals(vo.getMesModActParId()))) {
                return false;
            } else if (this.getMesModActionId() != vo.getMesModActionId()
                    && (this.getMesModActionId() == null || this.getMesModActionId() != null && !this.getMesModActionId().equals(vo.getMesModActionId()))) {
                return false;
            } else if (this.getMesModParTypeId() != vo.getMesModParTypeId()
                    && (this.getMesModParTypeId() == null || this.getMesModParTypeId() != null && !this.getMesModParTypeId().equals(vo.getMesModParTypeId()))) {
                return false;
            } else if (this.getMesModActParNameDest() != vo.getMesModActParNameDest()
                    && (this.getMesModActParNameDest() == null || this.getMesModActParNameDest() != null && !this.getMesModActParNameDest().equals(vo.getMesModActParNameDest()))) {
                return false;
            } else if (this.getMesModDatSrcId() != vo.getMesModDatSrcId()
                    && (this.getMesModDatSrcId() == null || this.getMesModDatSrcId() != null && !this.getMesModDatSrcId().equals(vo.getMesModDatSrcId()))) {
                return false;
            } else if (this.getMesModActParNameOri() != vo.getMesModActParNameOri()
                    && (this.getMesModActParNameOri() == null || this.getMesModActParNameOri() != null && !this.getMesModActParNameOri().equals(vo.getMesModActParNameOri()))) {
                return false;
            } else if (this.getMesModActParIsOut() != vo.getMesModActParIsOut()
                    && (this.getMesModActParIsOut() == null || this.getMesModActParIsOut() != null && !this.getMesModActParIsOut().equals(vo.getMesModActParIsOut()))) {
                return false;
            } else {
                // The last field decides the result: true when both datatypes are the same
                // reference (both null included) or equal strings.
                return this.getMesModActParDatatype() == vo.getMesModActParDatatype()
                        || this.getMesModActParDatatype() != null && this.getMesModActParDatatype() == null
                        || this.getMesModActParDatatype() != null && this.getMesModActParDatatype().equals(vo.getMesModActParDatatype());
            }
        } else {
            return false;
        }
    }
}
