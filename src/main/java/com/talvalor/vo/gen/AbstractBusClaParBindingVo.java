/*
 * Holds the fields of one binding record as nullable values. Each field has a getter, a plain
 * setter that only stores, and a Cmp setter that stores a differing value and then calls the
 * inherited setEntitySyncType(3). equals identifies a record by envId, busClaId, busClaParId and
 * busClaParBndId. isSame also compares attId, busClaParBndType and busClaParBndValue. regUser,
 * regStatus and regDate take part in neither comparison, so changing them through the Cmp setters
 * marks the object without affecting equals or isSame.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusClaParBindingVo
    extends BasicVo
{
    /**
     * equals checks the first four fields in this order and stops at the first one that differs.
     */
    private Integer envId;
    private Integer busClaId;
    private Integer busClaParId;
    private Integer busClaParBndId;
    private Integer attId;
    private String busClaParBndType;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String busClaParBndValue;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Assigns even an unchanged value and never calls setEntitySyncType; setEnvIdCmp is the
     * variant that marks the object.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * The outer branch splits on the current value so that equals is never called on null. Worked
     * case: with envId 3 and value null, 3.equals(null) is false, so null is stored and the object
     * is marked.
     */
    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) {
            if (!(this.envId.equals(value))) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        } else {
            // When both the stored value and the argument are null nothing happens, so repeated
            // null calls never reach setEntitySyncType.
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

    /**
     * Calling this twice with 12 stores and marks on the first call only if busClaParId was not
     * already 12; the second call then does nothing.
     */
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

    public Integer getBusClaParBndId() {
        return busClaParBndId;
    }

    public void setBusClaParBndId(Integer value) {
        this.busClaParBndId = value;
    }

    public void setBusClaParBndIdCmp(Integer value) {
        if (this.busClaParBndId != null) {
            if (!(this.busClaParBndId.equals(value))) {
                this.busClaParBndId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParBndId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getAttId() {
        return attId;
    }

    public void setAttId(Integer value) {
        this.attId = value;
    }

    /**
     * attId is not part of the equals key. A change here marks the object, yet equals still
     * returns true against an otherwise identical object that holds the old attId.
     */
    public void setAttIdCmp(Integer value) {
        if (this.attId != null) {
            if (!(this.attId.equals(value))) {
                this.attId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.attId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getBusClaParBndType() {
        return busClaParBndType;
    }

    public void setBusClaParBndType(String value) {
        this.busClaParBndType = value;
    }

    /**
     * Strings are compared with equals, not ==, so an equal value built at runtime counts as
     * unchanged.
     */
    public void setBusClaParBndTypeCmp(String value) {
        if (this.busClaParBndType!= null) {
            if (!(this.busClaParBndType.equals(value))) {
                this.busClaParBndType = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParBndType = value;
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

    public String getBusClaParBndValue() {
        return busClaParBndValue;
    }

    public void setBusClaParBndValue(String value) {
        this.busClaParBndValue = value;
    }

    /**
     * busClaParBndValue is compared by isSame, so a change stored here can turn isSame from true
     * to false against an unchanged copy.
     */
    public void setBusClaParBndValueCmp(String value) {
        if (this.busClaParBndValue!= null) {
            if (!(this.busClaParBndValue.equals(value))) {
                this.busClaParBndValue = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busClaParBndValue = value;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Each field is tested null-safely. It mismatches when this side is null but the other is not,
     * or when this side's equals returns false; identical references, including two nulls, pass.
     * Example: busClaId null on both sides passes. busClaId 4 against null fails because
     * 4.equals(null) is false, and the method then returns false without looking at the later ids.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractBusClaParBindingVo) {
            AbstractBusClaParBindingVo vo;
            vo = ((AbstractBusClaParBindingVo) o);
            // The final ! turns the busClaParBndId mismatch test into the result, so a match on
            // that last id yields true.
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBusClaId()!= vo.getBusClaId())&&((getBusClaId() == null)||((getBusClaId() != null)&&(!getBusClaId().equals(vo.getBusClaId())))))?false:(((getBusClaParId()!= vo.getBusClaParId())&&((getBusClaParId() == null)||((getBusClaParId() != null)&&(!getBusClaParId().equals(vo.getBusClaParId())))))?false:!(((getBusClaParBndId()!= vo.getBusClaParBndId())&&((getBusClaParBndId() == null)||((getBusClaParBndId() != null)&&(!getBusClaParBndId().equals(vo.getBusClaParBndId())))))))));
        }
        return false;
    }

    /**
     * Checks attId, busClaParBndType and busClaParBndValue in that order after the four ids. Two
     * objects can therefore be equal yet not the same when one of those three fields differs.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractBusClaParBindingVo) {
            AbstractBusClaParBindingVo vo;
            vo = ((AbstractBusClaParBindingVo) o);
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBusClaId()!= vo.getBusClaId())&&((getBusClaId() == null)||((getBusClaId() != null)&&(!getBusClaId().equals(vo.getBusClaId())))))?false:(((getBusClaParId()!= vo.getBusClaParId())&&((getBusClaParId() == null)||((getBusClaParId() != null)&&(!getBusClaParId().equals(vo.getBusClaParId())))))?false:(((getBusClaParBndId()!= vo.getBusClaParBndId())&&((getBusClaParBndId() == null)||((getBusClaParBndId() != null)&&(!getBusClaParBndId().equals(vo.getBusClaParBndId())))))?false:(((getAttId()!= vo.getAttId())&&((getAttId() == null)||((getAttId() != null)&&(!getAttId().equals(vo.getAttId())))))?false:(((getBusClaParBndType()!= vo.getBusClaParBndType())&&((getBusClaParBndType() == null)||((getBusClaParBndType() != null)&&(!getBusClaParBndType().equals(vo.getBusClaParBndType())))))?false:!((getBusClaParBndValue()!= vo.getBusClaParBndValue())&&((getBusClaParBndValue() == null)||((getBusClaParBndValue() != null)&&(!getBusClaParBndValue().equals(vo.getBusClaParBndValue())))))))))));
        }
        // A null or unrelated argument fails the instanceof test and yields false.
        return false;
    }

}
