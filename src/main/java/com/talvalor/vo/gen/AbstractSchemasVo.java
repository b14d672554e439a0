/*
 * Holds one schema record's fields for subclasses of BasicVo. Plain setters only assign, while the
 * Cmp setters assign only on a real change and then call setEntitySyncType(3), so loading equal
 * values through them leaves the sync type alone. equals treats schemaId as the sole identity,
 * whereas isSame compares the descriptive fields. dbConId and flagType have only plain setters, so
 * changing them never touches the sync type.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSchemasVo extends BasicVo {

    /**
     * Sole key compared by equals, so two objects whose schemaId is null both count as equal.
     */
    private Integer schemaId;
    private String schemaName;
    private String schemaDesc;
    private Integer dbConId;
    private Integer envId;
    private String flagType;
    private String regUser;
    private Date regDate;

    public Integer getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(Integer value) {
        this.schemaId = value;
    }

    /**
     * Null-aware change check. Stored 7 and value 7 leaves the state alone. Stored 7 and value
     * null assigns null and sets the sync type, because 7.equals(null) is false. Stored null and
     * value 7 assigns and sets it. Both null does nothing.
     */
    public void setSchemaIdCmp(Integer value) {
        if (this.schemaId != null) {
            if (!this.schemaId.equals(value)) {
                this.schemaId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.schemaId = value;
            setEntitySyncType(3);
        }
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String value) {
        this.schemaName = value;
    }

    /**
     * String.equals compares content, so a different String object holding the same characters is
     * not a change.
     */
    public void setSchemaNameCmp(String value) {
        if (this.schemaName != null) {
            if (!this.schemaName.equals(value)) {
                this.schemaName = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.schemaName = value;
            setEntitySyncType(3);
        }
    }

    public String getSchemaDesc() {
        return schemaDesc;
    }

    public void setSchemaDesc(String value) {
        this.schemaDesc = value;
    }

    public void setSchemaDescCmp(String value) {
        if (this.schemaDesc != null) {
            if (!this.schemaDesc.equals(value)) {
                this.schemaDesc = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.schemaDesc = value;
            setEntitySyncType(3);
        }
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    public void setRegUserCmp(String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    /**
     * Date.equals compares the millisecond instant, so a separate Date at the same time is not a
     * change.
     */
    public void setRegDateCmp(Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

    @Override
    public boolean equals(Object object) {
        // Null and objects of any other type fail instanceof and return false.
        if (object instanceof AbstractSchemasVo) {
            AbstractSchemasVo vo = (AbstractSchemasVo) object;
            // The != test only catches the same reference or both null. Boxed Integers such as 500
            // built separately are usually different objects, so they fall through to equals and
            // still match. A null on this side with a non-null on the other returns false.
            if (this.getSchemaId() != vo.getSchemaId())
                if (this.getSchemaId() == null || (this.getSchemaId() != null && !this.getSchemaId().equals(vo.getSchemaId())))
                    return false;
        } else
            return false;
        return true;
    }

    @Override
    public boolean isSame(Object object) {
        // Overrides BasicVo's isSame. regUser, regDate and dbConId are left out, so two records
        // differing only in those still count as the same. flagType is compared even though it has
        // no Cmp setter.
        if (object instanceof AbstractSchemasVo) {
            AbstractSchemasVo vo = (AbstractSchemasVo) object;
            if (this.getSchemaId() != vo.getSchemaId())
                if (this.getSchemaId() == null || (this.getSchemaId() != null && !this.getSchemaId().equals(vo.getSchemaId())))
                    return false;

            if (this.getSchemaName() != vo.getSchemaName())
                if (this.getSchemaName() == null || (this.getSchemaName() != null && !this.getSchemaName().equals(vo.getSchemaName())))
                    return false;

            if (this.getSchemaDesc() != vo.getSchemaDesc())
                if (this.getSchemaDesc() == null || (this.getSchemaDesc() != null && !this.getSchemaDesc().equals(vo.getSchemaDesc())))
                    return false;

            if (this.getEnvId() != vo.getEnvId())
                if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
                    return false;

            if (this.getFlagType() != vo.getFlagType())
                if (this.getFlagType() == null || (this.getFlagType() != null && !this.getFlagType().equals(vo.getFlagType())))
                    return false;
        } else
            return false;
        return true;
    }

    public Integer getDbConId() {
        return dbConId;
    }

    public void setDbConId(Integer value) {
        this.dbConId = value;
    }

    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String value) {
        this.flagType = value;
    }

}
