/*
 * Holds one parameter record's thirteen fields, all nullable, behind getters, plain setters and
 * Cmp setters. Each Cmp setter writes only when the new value differs by a null-safe equals test,
 * then calls the inherited setEntitySyncType(3); the plain setters write without that call. equals
 * treats envId, busClaId and busClaParId as the record's identity. isSame compares those plus
 * busClaParName, busClaParDesc, busClaParIndex, busClaParType, busClaParLength, busClaParInOut and
 * flags. regUser, regStatus and regDate are carried but compared by neither method.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusClaParameterVo
    extends BasicVo
{
    /**
     * Every field is boxed, so any of them may be null, and two nulls compare as equal throughout.
     */
    private Integer envId;
    private Integer busClaId;
    private Integer busClaParId;
    private String busClaParName;
    private String busClaParDesc;
    private Integer busClaParIndex;
    private String busClaParType;
    private Integer busClaParLength;
    private String busClaParInOut;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String flags;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Assigns directly, with no comparison and no call to setEntitySyncType.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Trace with envId 2: value 2 changes nothing. Value 5 stores 5 and calls
     * setEntitySyncType(3). Value null stores null and also makes that call, because
     * 2.equals(null) is false.
     */
    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) {
            if (!(this.envId.equals(value))) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        } else {
            // Reached only when envId is null. A null value is then ignored, while a non-null one
            // is stored and marks the object.
            if (value != null) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusClaId() {
        return busClaId;
    }

    public void setBusClaId(Integer value) {
        this.busClaId = value;
    }

    public void setBusClaIdCmp(Integer value) {
        if (this.busClaId != null) {
            if (!(this.busClaId.equals(value))) {
                this.busClaId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusClaParId() {
        return busClaParId;
    }

    public void setBusClaParId(Integer value) {
        this.busClaParId = value;
    }

    public void setBusClaParIdCmp(Integer value) {
        if (this.busClaParId != null) {
            if (!(this.busClaParId.equals(value))) {
                this.busClaParId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getBusClaParName() {
        return busClaParName;
    }

    public void setBusClaParName(String value) {
        this.busClaParName = value;
    }

    /**
     * busClaParName is outside the equals identity, so renaming through this setter marks the
     * object and can change isSame but not equals.
     */
    public void setBusClaParNameCmp(String value) {
        if (this.busClaParName!= null) {
            if (!(this.busClaParName.equals(value))) {
                this.busClaParName = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParName = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getBusClaParDesc() {
        return busClaParDesc;
    }

    public void setBusClaParDesc(String value) {
        this.busClaParDesc = value;
    }

    public void setBusClaParDescCmp(String value) {
        if (this.busClaParDesc!= null) {
            if (!(this.busClaParDesc.equals(value))) {
                this.busClaParDesc = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParDesc = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusClaParIndex() {
        return busClaParIndex;
    }

    public void setBusClaParIndex(Integer value) {
        this.busClaParIndex = value;
    }

    /**
     * Integer.equals compares values, so passing a new Integer that holds the same number counts
     * as no change even though the references differ.
     */
    public void setBusClaParIndexCmp(Integer value) {
        if (this.busClaParIndex != null) {
            if (!(this.busClaParIndex.equals(value))) {
                this.busClaParIndex = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParIndex = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getBusClaParType() {
        return busClaParType;
    }

    public void setBusClaParType(String value) {
        this.busClaParType = value;
    }

    public void setBusClaParTypeCmp(String value) {
        if (this.busClaParType!= null) {
            if (!(this.busClaParType.equals(value))) {
                this.busClaParType = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParType = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusClaParLength() {
        return busClaParLength;
    }

    public void setBusClaParLength(Integer value) {
        this.busClaParLength = value;
    }

    /**
     * A length of 0 is a real value here, distinct from null: going from null to 0 stores 0 and
     * calls setEntitySyncType(3).
     */
    public void setBusClaParLengthCmp(Integer value) {
        if (this.busClaParLength != null) {
            if (!(this.busClaParLength.equals(value))) {
                this.busClaParLength = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParLength = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getBusClaParInOut() {
        return busClaParInOut;
    }

    public void setBusClaParInOut(String value) {
        this.busClaParInOut = value;
    }

    public void setBusClaParInOutCmp(String value) {
        if (this.busClaParInOut!= null) {
            if (!(this.busClaParInOut.equals(value))) {
                this.busClaParInOut = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParInOut = value;
                this.setEntitySyncType(3);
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
     * regUser is compared by neither equals nor isSame, so a change here marks the object without
     * affecting either comparison.
     */
    public void setRegUserCmp(String value) {
        if (this.regUser!= null) {
            if (!(this.regUser.equals(value))) {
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

    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value) {
        if (this.regStatus != null) {
            if (!(this.regStatus.equals(value))) {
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

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    /**
     * Date equality is by millisecond value, so a different Date object for the same instant
     * counts as no change.
     */
    public void setRegDateCmp(Date value) {
        if (this.regDate != null) {
            if (!(this.regDate.equals(value))) {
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

    public String getFlags() {
        return flags;
    }

    public void setFlags(String value) {
        this.flags = value;
    }

    /**
     * flags is the last field isSame checks, so a change stored here alone is enough to make
     * isSame false against an unchanged copy.
     */
    public void setFlagsCmp(String value) {
        if (this.flags!= null) {
            if (!(this.flags.equals(value))) {
                this.flags = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.flags = value;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Compares only the identity fields and stops at the first one that differs. A field fails
     * when the references differ and either this side is null or its equals returns false.
     * Example: with envId 1 and busClaId 10 on both sides, busClaParId 3 against 4 gives false.
     * With 3 against 3 held in different Integer objects, equals overrides the reference mismatch
     * and the result is true.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractBusClaParameterVo) {
            AbstractBusClaParameterVo vo;
            vo = ((AbstractBusClaParameterVo) o);
            // The closing ! negates the busClaParId mismatch test, so a match there yields true.
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBusClaId()!= vo.getBusClaId())&&((getBusClaId() == null)||((getBusClaId() != null)&&(!getBusClaId().equals(vo.getBusClaId())))))?false:!(((getBusClaParId()!= vo.getBusClaParId())&&((getBusClaParId() == null)||((getBusClaParId() != null)&&(!getBusClaParId().equals(vo.getBusClaParId()))))))));
        }
        return false;
    }

    /**
     * Runs the same per-field test as equals over ten fields, from envId through busClaParInOut
     * and then flags, and returns false at the first mismatch.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractBusClaParameterVo) {
            AbstractBusClaParameterVo vo;
            vo = ((AbstractBusClaParameterVo) o);
            // Every field except the last sits behind ?false:, so evaluation stops at the first
            // difference and later getters are not called.
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBusClaId()!= vo.getBusClaId())&&((getBusClaId() == null)||((getBusClaId() != null)&&(!getBusClaId().equals(vo.getBusClaId())))))?false:(((getBusClaParId()!= vo.getBusClaParId())&&((getBusClaParId() == null)||((getBusClaParId() != null)&&(!getBusClaParId().equals(vo.getBusClaParId())))))?false:(((getBusClaParName()!= vo.getBusClaParName())&&((getBusClaParName() == null)||((getBusClaParName() != null)&&(!getBusClaParName().equals(vo.getBusClaParName())))))?false:(((getBusClaParDesc()!= vo.getBusClaParDesc())&&((getBusClaParDesc() == null)||((getBusClaParDesc() != null)&&(!getBusClaParDesc().equals(vo.getBusClaParDesc())))))?false:(((getBusClaParIndex()!= vo.getBusClaParIndex())&&((getBusClaParIndex() == null)||((getBusClaParIndex() != null)&&(!getBusClaParIndex().equals(vo.getBusClaParIndex())))))?false:(((getBusClaParType()!= vo.getBusClaParType())&&((getBusClaParType() == null)||((getBusClaParType() != null)&&(!getBusClaParType().equals(vo.getBusClaParType())))))?false:(((getBusClaParLength()!= vo.getBusClaParLength())&&((getBusClaParLength() == null)||((getBusClaParLength() != null)&&(!getBusClaParLength().equals(vo.getBusClaParLength())))))?false:(((getBusClaParInOut()!= vo.getBusClaParInOut())&&((getBusClaParInOut() == null)||((getBusClaParInOut() != null)&&(!getBusClaParInOut().equals(vo.getBusClaParInOut())))))?false:!((getFlags()!= vo.getFlags())&&((getFlags() == null)||((getFlags() != null)&&(!getFlags().equals(vo.getFlags()))))))))))))));
        }
        // A null argument or an object of another type fails instanceof, so the answer is false
        // without comparing any field.
        return false;
    }

}
