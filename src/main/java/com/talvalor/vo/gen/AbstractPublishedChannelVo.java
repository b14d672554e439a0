/*
 * Holds one published channel: an environment id, its own id, a traChaId reference, a port number,
 * a status string and registration fields. Plain setters always assign. Cmp setters assign and
 * call setEntitySyncType(3) on BasicVo only when the value differs. equals and hashCode both rely
 * on pubChaId alone, so they stay consistent. isSame compares every field except regUser,
 * regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPublishedChannelVo extends BasicVo {

	// Constructor
	public AbstractPublishedChannelVo() {
		super();
	}
	
    private Integer envId;
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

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
     * Key for both equals and hashCode. Changing it with either setter while the object is held in
     * a HashSet or as a HashMap key changes its hash, and later lookups for that object would miss
     * it.
     */
    private Integer pubChaId;
    public Integer getPubChaId() {
        return pubChaId;
    }

    public void setPubChaId(Integer value) {
        this.pubChaId = value;
    }

    /**
     * Stored 4 and value 4 does nothing. Stored 4 and value 9 stores 9 and marks type 3. Stored 4
     * and value null stores null and marks type 3. Stored null and value null does nothing.
     */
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

    private Integer traChaId;
    public Integer getTraChaId() {
        return traChaId;
    }

    public void setTraChaId(Integer value) {
        this.traChaId = value;
    }

    public void setTraChaIdCmp(Integer value) {
        if(traChaId != null) {
            if(!traChaId.equals(value)) {
                traChaId = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.traChaId = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Held as an Integer with no range check; isSame compares it by value, not by reference.
     */
    private Integer pubChaPort;
    public Integer getPubChaPort() {
        return pubChaPort;
    }

    public void setPubChaPort(Integer value) {
        this.pubChaPort = value;
    }

    public void setPubChaPortCmp(Integer value) {
        if(pubChaPort != null) {
            if(!pubChaPort.equals(value)) {
                pubChaPort = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaPort = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Free text compared with String.equals, so a difference only in letter case counts as a
     * change in both setPubChaStatusCmp and isSame.
     */
    private String pubChaStatus;
    public String getPubChaStatus() {
        return pubChaStatus;
    }

    public void setPubChaStatus(String value) {
        this.pubChaStatus = value;
    }

    public void setPubChaStatusCmp(String value) {
        if(pubChaStatus != null) {
            if(!pubChaStatus.equals(value)) {
                pubChaStatus = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.pubChaStatus = value;
                setEntitySyncType(3);
            }
        }
    }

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
     * Overrides a getter declared on BasicVo so base-class code can read it.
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
     * Date.equals compares millisecond values, so the same instant in a new Date object does not
     * mark the record.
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
     * Null-safe test on pubChaId only: both null passes, one null fails, and two distinct Integer
     * objects holding 500 pass through equals.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AbstractPublishedChannelVo) {
            AbstractPublishedChannelVo cmp = (AbstractPublishedChannelVo)obj;
            // VO键值一致，判定为一个VO
            if(getPubChaId() != cmp.getPubChaId() && (getPubChaId() == null || !(getPubChaId() != null && getPubChaId().equals(cmp.getPubChaId()))))
                return false;

            return true;
        }
        return false;
    }

    /**
     * Returns 0 for a null pubChaId and otherwise the Integer's hash, which is its int value, so
     * pubChaId 42 hashes to 42. Because equals uses the same single field, equal objects always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return getPubChaId() == null ? 0 : getPubChaId().hashCode();
    }

    /**
     * Compares envId, pubChaId, traChaId, port and status in that order with the null-safe test,
     * returning false at the first difference. For example, the same ids with port 8080 against
     * 8081 fail at the fourth check.
     */
    @Override
    public boolean isSame(Object obj) {
        if(obj instanceof AbstractPublishedChannelVo) {
            AbstractPublishedChannelVo cmp = (AbstractPublishedChannelVo)obj;
            // 除登记信息外的属性都相等才能判定为相同的VO
            if(getEnvId() != cmp.getEnvId() && (getEnvId() == null || !(getEnvId() != null && getEnvId().equals(cmp.getEnvId()))))
                return false;
            if(getPubChaId() != cmp.getPubChaId() && (getPubChaId() == null || !(getPubChaId() != null && getPubChaId().equals(cmp.getPubChaId()))))
                return false;
            if(getTraChaId() != cmp.getTraChaId() && (getTraChaId() == null || !(getTraChaId() != null && getTraChaId().equals(cmp.getTraChaId()))))
                return false;
            if(getPubChaPort() != cmp.getPubChaPort() && (getPubChaPort() == null || !(getPubChaPort() != null && getPubChaPort().equals(cmp.getPubChaPort()))))
                return false;
            if(getPubChaStatus() != cmp.getPubChaStatus() && (getPubChaStatus() == null || !(getPubChaStatus() != null && getPubChaStatus().equals(cmp.getPubChaStatus()))))
                return false;

            return true;
        }
        return false;
    }

}
