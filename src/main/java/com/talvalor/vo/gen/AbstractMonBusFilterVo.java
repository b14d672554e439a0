/*
 * Holds one filter record of eleven fields as a value object built on BasicVo, with a plain setter
 * and a change-tracking "Cmp" setter for each field. Cmp setters store a value only when it
 * differs from the current one, null included, and then pass 3 to the inherited setEntitySyncType.
 * Plain setters assign without marking anything. equals matches on envId, monBusId and monBusFilId
 * only. isSame adds the five text fields name, title, type, value and flags, and neither method
 * compares regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonBusFilterVo extends BasicVo {
    /**
     * Fields are null until set, and both comparison methods accept null on either side without
     * throwing.
     */
    private Integer envId;
    private Integer monBusId;
    private Integer monBusFilId;
    private String monBusFilName;
    private String monBusFilTitle;
    private String monBusFilType;
    private String monBusFilValue;
    private String monBusFilFlags;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public AbstractMonBusFilterVo() {
        super();
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer param) {
        this.envId = param;
    }
    
    /**
     * With envId 3, passing 3 leaves the object untouched; passing 5 stores 5 and flags. With
     * envId null, passing null does nothing, and any non-null value is stored and flagged.
     */
    public void setEnvIdCmp(Integer param) {
        if (this.envId != null) {
            if(!this.envId.equals(param)) {
                this.envId = param;
                // The flag is set only inside a branch that has just changed the field, so an
                // unchanged value never marks the object.
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.envId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getMonBusId() {
        return monBusId;
    }

    public void setMonBusId(Integer param) {
        this.monBusId = param;
    }
    
    /**
     * The same rule as setEnvIdCmp applied to monBusId; overwriting 8 with null clears the field
     * and flags, because Integer.equals(null) is false.
     */
    public void setMonBusIdCmp(Integer param) {
        if (this.monBusId != null) {
            if(!this.monBusId.equals(param)) {
                this.monBusId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getMonBusFilId() {
        return monBusFilId;
    }

    public void setMonBusFilId(Integer param) {
        this.monBusFilId = param;
    }
    
    /**
     * This field is the third key in equals, so changing it through either setter can change which
     * objects compare equal.
     */
    public void setMonBusFilIdCmp(Integer param) {
        if (this.monBusFilId != null) {
            if(!this.monBusFilId.equals(param)) {
                this.monBusFilId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilId = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusFilName() {
        return monBusFilName;
    }

    public void setMonBusFilName(String param) {
        this.monBusFilName = param;
    }
    
    /**
     * String.equals is exact and case-sensitive, so "Total" and "total" differ and the second one
     * is stored and flagged.
     */
    public void setMonBusFilNameCmp(String param) {
        if (this.monBusFilName != null) {
            if(!this.monBusFilName.equals(param)) {
                this.monBusFilName = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilName = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusFilTitle() {
        return monBusFilTitle;
    }

    public void setMonBusFilTitle(String param) {
        this.monBusFilTitle = param;
    }
    
    /**
     * Text compared by content, not identity: a different String object with the same characters
     * is treated as unchanged.
     */
    public void setMonBusFilTitleCmp(String param) {
        if (this.monBusFilTitle != null) {
            if(!this.monBusFilTitle.equals(param)) {
                this.monBusFilTitle = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilTitle = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusFilType() {
        return monBusFilType;
    }

    public void setMonBusFilType(String param) {
        this.monBusFilType = param;
    }
    
    /**
     * The same null-aware check as the other Cmp setters; once a type is stored, setting it again
     * to the same text is a no-op.
     */
    public void setMonBusFilTypeCmp(String param) {
        if (this.monBusFilType != null) {
            if(!this.monBusFilType.equals(param)) {
                this.monBusFilType = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilType = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusFilValue() {
        return monBusFilValue;
    }

    public void setMonBusFilValue(String param) {
        this.monBusFilValue = param;
    }
    
    /**
     * The value text is compared as a whole string with no trimming, so a trailing space counts as
     * a change.
     */
    public void setMonBusFilValueCmp(String param) {
        if (this.monBusFilValue != null) {
            if(!this.monBusFilValue.equals(param)) {
                this.monBusFilValue = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilValue = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusFilFlags() {
        return monBusFilFlags;
    }

    public void setMonBusFilFlags(String param) {
        this.monBusFilFlags = param;
    }
    
    /**
     * Flags are kept as one string and compared whole, so any difference in content or character
     * order is a change.
     */
    public void setMonBusFilFlagsCmp(String param) {
        if (this.monBusFilFlags != null) {
            if(!this.monBusFilFlags.equals(param)) {
                this.monBusFilFlags = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusFilFlags = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String param) {
        this.regUser = param;
    }
    
    /**
     * regUser takes no part in equals or isSame, so changing it flags the object without affecting
     * either comparison.
     */
    public void setRegUserCmp(String param) {
        if (this.regUser != null) {
            if(!this.regUser.equals(param)) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a supertype accessor, so callers that see the object as BasicVo read this field.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer param) {
        this.regStatus = param;
    }
    
    public void setRegStatusCmp(Integer param) {
        if (this.regStatus != null) {
            if(!this.regStatus.equals(param)) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date param) {
        this.regDate = param;
    }
    
    /**
     * Date.equals compares instants: a new Date for the same millisecond is treated as unchanged,
     * and a Date one millisecond later is stored and flagged.
     */
    public void setRegDateCmp(Date param) {
        if (this.regDate != null) {
            if(!this.regDate.equals(param)) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        }
    }
    
    /**
     * Key comparison on three Integer fields. For each key the == test passes both-null or the
     * same object, a null only on this side fails, and otherwise equals decides. The text fields
     * and reg fields are ignored, so filters that differ only in name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMonBusFilterVo) {
            AbstractMonBusFilterVo vo = (AbstractMonBusFilterVo) o;

            // The empty branch is a match; control falls through to the next key check.
            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getMonBusId() == vo.getMonBusId()) {
            } else if ((this.getMonBusId() == null) || ((this.getMonBusId() != null) && !this.getMonBusId().equals(vo.getMonBusId()))) {
                return false;
            }
            if (this.getMonBusFilId() == vo.getMonBusFilId()) {
            } else if ((this.getMonBusFilId() == null) || ((this.getMonBusFilId() != null) && !this.getMonBusFilId().equals(vo.getMonBusFilId()))) {
                return false;
            }
            

            // Reached only after all three keys have matched.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the three keys plus all five text fields, so two filters with the same keys but
     * titles "A" and "B" are equal but not the same.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMonBusFilterVo) {
            AbstractMonBusFilterVo vo = (AbstractMonBusFilterVo) o;

            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getMonBusId() == vo.getMonBusId()) {
            } else if ((this.getMonBusId() == null) || ((this.getMonBusId() != null) && !this.getMonBusId().equals(vo.getMonBusId()))) {
                return false;
            }
            if (this.getMonBusFilId() == vo.getMonBusFilId()) {
            } else if ((this.getMonBusFilId() == null) || ((this.getMonBusFilId() != null) && !this.getMonBusFilId().equals(vo.getMonBusFilId()))) {
                return false;
            }
            // Strings use the same three-way test as the Integer keys; content equality comes from
            // String.equals.
            if (this.getMonBusFilName() == vo.getMonBusFilName()) {
            } else if ((this.getMonBusFilName() == null) || ((this.getMonBusFilName() != null) && !this.getMonBusFilName().equals(vo.getMonBusFilName()))) {
                return false;
            }
            if (this.getMonBusFilTitle() == vo.getMonBusFilTitle()) {
            } else if ((this.getMonBusFilTitle() == null) || ((this.getMonBusFilTitle() != null) && !this.getMonBusFilTitle().equals(vo.getMonBusFilTitle()))) {
                return false;
            }
            if (this.getMonBusFilType() == vo.getMonBusFilType()) {
            } else if ((this.getMonBusFilType() == null) || ((this.getMonBusFilType() != null) && !this.getMonBusFilType().equals(vo.getMonBusFilType()))) {
                return false;
            }
            if (this.getMonBusFilValue() == vo.getMonBusFilValue()) {
            } else if ((this.getMonBusFilValue() == null) || ((this.getMonBusFilValue() != null) && !this.getMonBusFilValue().equals(vo.getMonBusFilValue()))) {
                return false;
            }
            // Last check before success; the reg fields stay out of this comparison too.
            if (this.getMonBusFilFlags() == vo.getMonBusFilFlags()) {
            } else if ((this.getMonBusFilFlags() == null) || ((this.getMonBusFilFlags() != null) && !this.getMonBusFilFlags().equals(vo.getMonBusFilFlags()))) {
                return false;
            }
            

            return true;
        } else {
            return false;
        }
    }
}
