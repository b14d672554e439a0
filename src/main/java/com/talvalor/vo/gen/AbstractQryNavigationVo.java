/*
 * Holds one navigation link between queries, keyed by environment, query, action and target query
 * ids, plus a flag string and registration data. Each xxxCmp setter compares the new value with
 * the current one in a null-aware way. Only when they differ does it store the value and call
 * setEntitySyncType(3) from BasicVo; plain setters never mark. equals and hashCode both use the
 * four id keys, and isSame also requires matching qryNavFlags. regUser, regStatus and regDate are
 * compared by none of them.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractQryNavigationVo extends BasicVo
{
    /**
     * envId, qryId, qryActId and qryToId together form the identity compared by equals and
     * hashCode.
     */
    private Integer envId;
    private Integer qryId;
    private Integer qryActId;
    private Integer qryToId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String qryNavFlags;

    public Integer getEnvId() { return envId; }
    public void setEnvId(Integer value) { envId = value; }
    /**
     * With envId 5, passing 5 changes nothing, while passing 8 or null stores it and marks the
     * sync type. With envId null, only a non-null value stores and marks. The other Cmp setters
     * behave alike.
     */
    public void setEnvIdCmp(Integer value) {
        if (envId!=null) {
            if (!envId.equals(value)) { envId = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { envId = value; setEntitySyncType(3); }
        }
    }

    public Integer getQryId() { return qryId; }
    public void setQryId(Integer value) { qryId = value; }
    public void setQryIdCmp(Integer value) {
        if (qryId!=null) {
            if (!qryId.equals(value)) { qryId = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryId = value; setEntitySyncType(3); }
        }
    }

    public Integer getQryActId() { return qryActId; }
    public void setQryActId(Integer value) { qryActId = value; }
    public void setQryActIdCmp(Integer value) {
        if (qryActId!=null) {
            if (!qryActId.equals(value)) { qryActId = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryActId = value; setEntitySyncType(3); }
        }
    }

    public Integer getQryToId() { return qryToId; }
    public void setQryToId(Integer value) { qryToId = value; }
    public void setQryToIdCmp(Integer value) {
        if (qryToId!=null) {
            if (!qryToId.equals(value)) { qryToId = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryToId = value; setEntitySyncType(3); }
        }
    }

    public String getRegUser() { return regUser; }
    public void setRegUser(String value) { regUser = value; }
    public void setRegUserCmp(String value) {
        if (regUser!=null) {
            if (!regUser.equals(value)) { regUser = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { regUser = value; setEntitySyncType(3); }
        }
    }

    /**
     * Overrides a getter declared in BasicVo, so calls through a BasicVo reference return this
     * field.
     */
    @Override
    public Integer getRegStatus() { return regStatus; }
    public void setRegStatus(Integer value) { regStatus = value; }
    public void setRegStatusCmp(Integer value) {
        if (regStatus!=null) {
            if (!regStatus.equals(value)) { regStatus = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { regStatus = value; setEntitySyncType(3); }
        }
    }

    public Date getRegDate() { return regDate; }
    public void setRegDate(Date value) { regDate = value; }
    public void setRegDateCmp(Date value) {
        if (regDate!=null) {
            if (!regDate.equals(value)) { regDate = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { regDate = value; setEntitySyncType(3); }
        }
    }

    public String getQryNavFlags() { return qryNavFlags; }
    public void setQryNavFlags(String value) { qryNavFlags = value; }
    /**
     * An unchanged flag string, including null replaced by null, leaves the sync type as it was.
     */
    public void setQryNavFlagsCmp(String value) {
        if (qryNavFlags!=null) {
            if (!qryNavFlags.equals(value)) { qryNavFlags = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryNavFlags = value; setEntitySyncType(3); }
        }
    }


    @Override
    public boolean equals(Object obj) {
        // Accepts any subclass instance; a null or other-typed obj returns false.
        if ( obj instanceof AbstractQryNavigationVo) {
            AbstractQryNavigationVo vo = (AbstractQryNavigationVo)obj;
            // These brace-less ifs nest, each condition guarding the next, so true needs envId,
            // qryId, qryActId and qryToId all to match; otherwise control falls to return false. A
            // pair matches when both are null, are the same instance, or this side is non-null and
            // equals the other. Integer instances outside the boxing cache still match through
            // equals.
            if (getEnvId() == vo.getEnvId() || (getEnvId() != null && getEnvId() != null && getEnvId().equals(vo.getEnvId())))

            if (getQryId() == vo.getQryId() || (getQryId() != null && getQryId() != null && getQryId().equals(vo.getQryId())))

            if (getQryActId() == vo.getQryActId() || (getQryActId() != null && getQryActId() != null && getQryActId().equals(vo.getQryActId())))

            if (getQryToId() == vo.getQryToId() || (getQryToId() != null && getQryToId() != null && getQryToId().equals(vo.getQryToId())))

            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four keys as equals, so equal instances share a hash.
        int result = getEnvId() != null ? getEnvId().hashCode() : 0;
        // With keys 1, 2, 3 and 4 (an Integer hashes to its value), result starts at 1, then
        // 31*1+2 = 33, 31*33+3 = 1026 and 31*1026+4 = 31810. A null key contributes 0 at its step.
        result = 31 * result + (getQryId() != null ? getQryId().hashCode() : 0);
        result = 31 * result + (getQryActId() != null ? getQryActId().hashCode() : 0);
        result = 31 * result + (getQryToId() != null ? getQryToId().hashCode() : 0);
        return result;
    }

	@Override
	public boolean isSame(Object obj) {
		if ( obj instanceof AbstractQryNavigationVo) {
			AbstractQryNavigationVo vo = (AbstractQryNavigationVo)obj;
            // Same chain as equals with qryNavFlags as a fifth required match. Because equals
            // ignores the flags, two links whose only difference is their flags are equal yet not
            // the same.
            if (getEnvId() == vo.getEnvId() || (getEnvId() != null && getEnvId() != null && getEnvId().equals(vo.getEnvId())))

            if (getQryId() == vo.getQryId() || (getQryId() != null && getQryId() != null && getQryId().equals(vo.getQryId())))

            if (getQryActId() == vo.getQryActId() || (getQryActId() != null && getQryActId() != null && getQryActId().equals(vo.getQryActId())))

            if (getQryToId() == vo.getQryToId() || (getQryToId() != null && getQryToId() != null && getQryToId().equals(vo.getQryToId())))

            if (getQryNavFlags() == vo.getQryNavFlags() || (getQryNavFlags() != null && getQryNavFlags() != null && getQryNavFlags().equals(vo.getQryNavFlags())))

			return true;
		}
		return false;
	}
}
