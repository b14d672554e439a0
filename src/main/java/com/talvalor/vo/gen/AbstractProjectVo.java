/*
 * Holds one project record: a numeric id, name, title, description, prefix, environment id, and
 * registration user, status and date. Each field has two setters. The plain setter always assigns.
 * The Cmp setter assigns only when the new value differs from the stored one, and then calls
 * setEntitySyncType(3) on the BasicVo base, so a record filled through Cmp setters shows whether
 * anything changed. equals treats two objects as one record when both envId and prjId match.
 * isSame also compares the descriptive fields but never the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProjectVo extends BasicVo {

	// Constructor
	public AbstractProjectVo() {
		super();
	}
	
    /**
     * One half of the record key, with envId; both equals and isSame compare it.
     */
    private Integer prjId;
    public Integer getPrjId() {
        return prjId;
    }

    public void setPrjId(Integer value) {
        this.prjId = value;
    }

    /**
     * Compares with equals rather than ==, so two Integer objects holding the same number count as
     * unchanged. Example: stored 5 and value 5 leaves the field and the sync type alone. Stored 5
     * and value 7 stores 7 and marks type 3. Stored 5 and value null also counts as a change,
     * stores null and marks type 3. Stored null and value null does nothing.
     */
    public void setPrjIdCmp(Integer value) {
        if(prjId != null) {
            if(!prjId.equals(value)) {
                prjId = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.prjId = value;
                setEntitySyncType(3);
            }
        }
    }

    private String prjName;
    public String getPrjName() {
        return prjName;
    }

    public void setPrjName(String value) {
        this.prjName = value;
    }

    /**
     * Follows the same compare-then-mark rule through String.equals, so only a change in
     * characters triggers the sync mark. Replacing "abc" with a different String object that also
     * holds "abc" is not a change.
     */
    public void setPrjNameCmp(String value) {
        if(prjName != null) {
            if(!prjName.equals(value)) {
                prjName = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.prjName = value;
                setEntitySyncType(3);
            }
        }
    }

    private String prjTitle;
    public String getPrjTitle() {
        return prjTitle;
    }

    public void setPrjTitle(String value) {
        this.prjTitle = value;
    }

    public void setPrjTitleCmp(String value) {
        if(prjTitle != null) {
            if(!prjTitle.equals(value)) {
                prjTitle = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.prjTitle = value;
                setEntitySyncType(3);
            }
        }
    }

    private String prjDesc;
    public String getPrjDesc() {
        return prjDesc;
    }

    public void setPrjDesc(String value) {
        this.prjDesc = value;
    }

    public void setPrjDescCmp(String value) {
        if(prjDesc != null) {
            if(!prjDesc.equals(value)) {
                prjDesc = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.prjDesc = value;
                setEntitySyncType(3);
            }
        }
    }

    private String prjPrefix;
    public String getPrjPrefix() {
        return prjPrefix;
    }

    public void setPrjPrefix(String value) {
        this.prjPrefix = value;
    }

    public void setPrjPrefixCmp(String value) {
        if(prjPrefix != null) {
            if(!prjPrefix.equals(value)) {
                prjPrefix = value;;
                setEntitySyncType(3);
            }
        }else {
            if(value != null) {
                this.prjPrefix = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Second key field: equals needs prjId and envId to match, so the same prjId under two
     * environments gives two distinct records.
     */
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
     * Its getter overrides a method declared on BasicVo, so base-class code can read the status
     * without knowing this subclass.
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

    /**
     * Date.equals compares the millisecond time value, so passing a different Date object for the
     * same instant to setRegDateCmp does not mark the record.
     */
    private Date regDate;
    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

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
     * Each key check is a null-safe equality test: it returns false only when the references
     * differ and either this side is null or equals fails. Both null passes and one null fails.
     * Two distinct Integer objects holding 1000 pass, because once != is true, equals decides. Any
     * subclass instance can match, and a null argument fails the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AbstractProjectVo) {
            AbstractProjectVo cmp = (AbstractProjectVo)obj;
            // VO键值一致，判定为一个VO
            if(getEnvId() != cmp.getEnvId() && (getEnvId() == null || !(getEnvId() != null && getEnvId().equals(cmp.getEnvId()))))
                return false;
            if(getPrjId() != cmp.getPrjId() && (getPrjId() == null || !(getPrjId() != null && getPrjId().equals(cmp.getPrjId()))))
                return false;

            return true;
        }
        return false;
    }

    /**
     * Applies the same null-safe test per field as equals and returns false at the first mismatch,
     * checking prjId, name, title, description, prefix and then envId. regUser, regStatus and
     * regDate are never read, so objects that differ only in those are still the same.
     */
    @Override
    public boolean isSame(Object obj) {
        if(obj instanceof AbstractProjectVo) {
            AbstractProjectVo cmp = (AbstractProjectVo)obj;
            // 除登记信息外的属性都相等才能判定为相同的VO
            if(getPrjId() != cmp.getPrjId() && (getPrjId() == null || !(getPrjId() != null && getPrjId().equals(cmp.getPrjId()))))
                return false;
            if(getPrjName() != cmp.getPrjName() && (getPrjName() == null || !(getPrjName() != null && getPrjName().equals(cmp.getPrjName()))))
                return false;
            if(getPrjTitle() != cmp.getPrjTitle() && (getPrjTitle() == null || !(getPrjTitle() != null && getPrjTitle().equals(cmp.getPrjTitle()))))
                return false;
            if(getPrjDesc() != cmp.getPrjDesc() && (getPrjDesc() == null || !(getPrjDesc() != null && getPrjDesc().equals(cmp.getPrjDesc()))))
                return false;
            if(getPrjPrefix() != cmp.getPrjPrefix() && (getPrjPrefix() == null || !(getPrjPrefix() != null && getPrjPrefix().equals(cmp.getPrjPrefix()))))
                return false;
            if(getEnvId() != cmp.getEnvId() && (getEnvId() == null || !(getEnvId() != null && getEnvId().equals(cmp.getEnvId()))))
                return false;

            return true;
        }
        return false;
    }

}
