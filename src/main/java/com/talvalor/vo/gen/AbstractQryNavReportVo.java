/*
 * Holds one report entry's keys (environment, query and report ids), a download string and
 * registration data, with plain setters and change-detecting setters. Each xxxCmp setter compares
 * the new value with the current one in a null-aware way. Only when they differ does it store the
 * value and call setEntitySyncType(3) inherited from BasicVo; the plain setters store without
 * marking. equals compares the three id keys, while isSame also compares qryRepDownload; regUser,
 * regStatus and regDate take part in neither.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractQryNavReportVo extends BasicVo
{
    /**
     * envId, qryId and qryRepId are the identity keys compared by both equals and isSame.
     */
    private Integer envId;
    private Integer qryId;
    private Integer qryRepId;
    private String qryRepDownload;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public Integer getEnvId() { return envId; }
    public void setEnvId(Integer value) { envId = value; }
    /**
     * Marks the entity only on a real change. With envId 5, passing 5 leaves everything untouched,
     * while passing 7 or null stores it and marks. With envId null, passing null does nothing and
     * passing 7 stores and marks. The other Cmp setters follow the same pattern.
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

    public Integer getQryRepId() { return qryRepId; }
    public void setQryRepId(Integer value) { qryRepId = value; }
    public void setQryRepIdCmp(Integer value) {
        if (qryRepId!=null) {
            if (!qryRepId.equals(value)) { qryRepId = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryRepId = value; setEntitySyncType(3); }
        }
    }

    public String getQryRepDownload() { return qryRepDownload; }
    public void setQryRepDownload(String value) { qryRepDownload = value; }
    public void setQryRepDownloadCmp(String value) {
        if (qryRepDownload!=null) {
            if (!qryRepDownload.equals(value)) { qryRepDownload = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { qryRepDownload = value; setEntitySyncType(3); }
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
     * Overrides a getter declared in BasicVo, so a call through a BasicVo reference returns this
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
    /**
     * Date.equals compares millisecond values, so a different Date instance for the same instant
     * does not mark the entity.
     */
    public void setRegDateCmp(Date value) {
        if (regDate!=null) {
            if (!regDate.equals(value)) { regDate = value; setEntitySyncType(3); }
        } else {
            if (value!=null) { regDate = value; setEntitySyncType(3); }
        }
    }


    @Override
    public boolean equals(Object obj) {
        // A null obj or one of another type fails instanceof and returns false.
        if ( obj instanceof AbstractQryNavReportVo) {
            AbstractQryNavReportVo vo = (AbstractQryNavReportVo)obj;
            // The three ifs have no braces and nest, each guarding the next, so return true is
            // reached only when envId, qryId and qryRepId all match; any mismatch falls through to
            // return false. == catches both-null and same-instance pairs, otherwise equals
            // decides. A null on this side with a value on the other counts as a mismatch.
            if (getEnvId() == vo.getEnvId() || (getEnvId() != null && getEnvId() != null && getEnvId().equals(vo.getEnvId())))

            if (getQryId() == vo.getQryId() || (getQryId() != null && getQryId() != null && getQryId().equals(vo.getQryId())))

            if (getQryRepId() == vo.getQryRepId() || (getQryRepId() != null && getQryRepId() != null && getQryRepId().equals(vo.getQryRepId())))

            return true;
        }
        return false;
    }

	@Override
	public boolean isSame(Object obj) {
		if ( obj instanceof AbstractQryNavReportVo) {
			AbstractQryNavReportVo vo = (AbstractQryNavReportVo)obj;
            // Same nested chain as equals, with qryRepDownload as a fourth required match, so two
            // entries with equal keys but different download strings are equal yet not the same.
            if (getEnvId() == vo.getEnvId() || (getEnvId() != null && getEnvId() != null && getEnvId().equals(vo.getEnvId())))

            if (getQryId() == vo.getQryId() || (getQryId() != null && getQryId() != null && getQryId().equals(vo.getQryId())))

            if (getQryRepId() == vo.getQryRepId() || (getQryRepId() != null && getQryRepId() != null && getQryRepId().equals(vo.getQryRepId())))

            if (getQryRepDownload() == vo.getQryRepDownload() || (getQryRepDownload() != null && getQryRepDownload() != null && getQryRepDownload().equals(vo.getQryRepDownload())))

			return true;
		}
		return false;
	}
}
