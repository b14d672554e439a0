/*
 * Holds one parameter entry tied to a published channel: an environment id, its own numeric id,
 * the channel id, an identifier string, a value, a share value, and registration user, status and
 * date. Every field has a plain setter and a Cmp setter. The Cmp form stores the value and calls
 * setEntitySyncType(3) on BasicVo only when the value actually differs. equals keys on
 * pubChaInfParId alone. isSame compares envId, the two ids and the three strings, and skips the
 * registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPubChaInfoParameterVo extends BasicVo {

	// Constructor
	public AbstractPubChaInfoParameterVo() {
		super();
	}
	
    /**
     * isSame compares this field but equals does not, so two entries with the same pubChaInfParId
     * in different environments are equal yet not the same.
     */
    private Integer envId;
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * The change test uses equals, so a stored 2 replaced by another Integer holding 2 leaves the
     * sync type untouched. A stored 2 replaced by null counts as a change and marks type 3. A null
     * replaced by null does nothing.
     */
    public void setEnvIdCmp(Integer value) {
        if(envId != null) {
            if(!envId.equals(value)) {
                envId = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * The only field equals checks; isSame checks it too.
     */
    private Integer pubChaInfParId;
    public Integer getPubChaInfParId() {
        return pubChaInfParId;
    }

    public void setPubChaInfParId(Integer value) {
        this.pubChaInfParId = value;
    }

    public void setPubChaInfParIdCmp(Integer value) {
        if(pubChaInfParId != null) {
            if(!pubChaInfParId.equals(value)) {
                pubChaInfParId = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaInfParId = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * The channel this entry belongs to; only isSame compares it.
     */
    private Integer pubChaId;
    public Integer getPubChaId() {
        return pubChaId;
    }

    public void setPubChaId(Integer value) {
        this.pubChaId = value;
    }

    public void setPubChaIdCmp(Integer value) {
        if(pubChaId != null) {
            if(!pubChaId.equals(value)) {
                pubChaId = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaId = value;
                setEntitySyncType(3);
            }
        }
    }

    private String pubChaInfoParIde;
    public String getPubChaInfoParIde() {
        return pubChaInfoParIde;
    }

    public void setPubChaInfoParIde(String value) {
        this.pubChaInfoParIde = value;
    }

    public void setPubChaInfoParIdeCmp(String value) {
        if(pubChaInfoParIde != null) {
            if(!pubChaInfoParIde.equals(value)) {
                pubChaInfoParIde = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaInfoParIde = value;
                setEntitySyncType(3);
            }
        }
    }

    private String pubChaInfoParValue;
    public String getPubChaInfoParValue() {
        return pubChaInfoParValue;
    }

    public void setPubChaInfoParValue(String value) {
        this.pubChaInfoParValue = value;
    }

    public void setPubChaInfoParValueCmp(String value) {
        if(pubChaInfoParValue != null) {
            if(!pubChaInfoParValue.equals(value)) {
                pubChaInfoParValue = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaInfoParValue = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Kept separate from pubChaInfoParValue and compared on its own in isSame, so a change to
     * either string alone makes isSame false.
     */
    private String pubChaInfoParShareValue;
    public String getPubChaInfoParShareValue() {
        return pubChaInfoParShareValue;
    }

    public void setPubChaInfoParShareValue(String value) {
        this.pubChaInfoParShareValue = value;
    }

    public void setPubChaInfoParShareValueCmp(String value) {
        if(pubChaInfoParShareValue != null) {
            if(!pubChaInfoParShareValue.equals(value)) {
                pubChaInfoParShareValue = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaInfoParShareValue = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * The registration fields' Cmp setters still mark type 3 on change, even though isSame ignores
     * them. A change only to regUser, regStatus or regDate is therefore flagged for sync but
     * leaves isSame true.
     */
    private String regUser;
    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    public void setRegUserCmp(String value) {
        if(regUser != null) {
            if(!regUser.equals(value)) {
                regUser = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a getter declared on BasicVo, which lets base-class code read the status.
     */
    private Integer regStatus;
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value) {
        if(regStatus != null) {
            if(!regStatus.equals(value)) {
                regStatus = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
    }

    private Date regDate;
    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    /**
     * Date.equals compares millisecond values, so the same instant held in a new Date object is no
     * change.
     */
    public void setRegDateCmp(Date value) {
        if(regDate != null) {
            if(!regDate.equals(value)) {
                regDate = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Null-safe key test: both null passes, one null fails, and distinct Integer objects with the
     * same number pass through equals. A null argument or an object of an unrelated class returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AbstractPubChaInfoParameterVo) {
            AbstractPubChaInfoParameterVo cmp = (AbstractPubChaInfoParameterVo)obj;
            // VO键值一致，判定为一个VO
            if(getPubChaInfParId() != cmp.getPubChaInfParId() && (getPubChaInfParId() == null || !(getPubChaInfParId() != null && getPubChaInfParId().equals(cmp.getPubChaInfParId()))))
                return false;

            return true;
        }
        return false;
    }

    /**
     * Checks fields in order, envId first, and stops at the first difference with the same
     * null-safe test as equals. For example, matching ids but pubChaInfoParValue "a" against "b"
     * fail at the fifth check. regUser, regStatus and regDate are never read.
     */
    @Override
    public boolean isSame(Object obj) {
        if(obj instanceof AbstractPubChaInfoParameterVo) {
            AbstractPubChaInfoParameterVo cmp = (AbstractPubChaInfoParameterVo)obj;
            // 除登记信息外的属性都相等才能判定为相同的VO
            if(getEnvId() != cmp.getEnvId() && (getEnvId() == null || !(getEnvId() != null && getEnvId().equals(cmp.getEnvId()))))
                return false;
            if(getPubChaInfParId() != cmp.getPubChaInfParId() && (getPubChaInfParId() == null || !(getPubChaInfParId() != null && getPubChaInfParId().equals(cmp.getPubChaInfParId()))))
                return false;
            if(getPubChaId() != cmp.getPubChaId() && (getPubChaId() == null || !(getPubChaId() != null && getPubChaId().equals(cmp.getPubChaId()))))
                return false;
            if(getPubChaInfoParIde() != cmp.getPubChaInfoParIde() && (getPubChaInfoParIde() == null || !(getPubChaInfoParIde() != null && getPubChaInfoParIde().equals(cmp.getPubChaInfoParIde()))))
                return false;
            if(getPubChaInfoParValue() != cmp.getPubChaInfoParValue() && (getPubChaInfoParValue() == null || !(getPubChaInfoParValue() != null && getPubChaInfoParValue().equals(cmp.getPubChaInfoParValue()))))
                return false;
            if(getPubChaInfoParShareValue() != cmp.getPubChaInfoParShareValue() && (getPubChaInfoParShareValue() == null || !(getPubChaInfoParShareValue() != null && getPubChaInfoParShareValue().equals(cmp.getPubChaInfoParShareValue()))))
                return false;

            return true;
        }
        return false;
    }

}
