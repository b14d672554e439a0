/*
 * Holds one message model as a value object: environment ID, model ID, name, description and three
 * registration fields. Each field has a plain getter and setter, plus a Cmp setter that writes and
 * calls the inherited setEntitySyncType(3) only when the incoming value differs, null included.
 * Loading code can use the plain setters without marking anything, while editing code uses the Cmp
 * setters. equals compares only mesModId. isSame compares the environment, the ID, the name and
 * the description, and skips the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Base value object for message models.
 * 
 */

public abstract class AbstractMessageModelVo extends BasicVo {

    private Integer envId;

    private Integer mesModId;

    private String mesModName;

    private String mesModDescription;

    private String regUser;

    private Integer regStatus;

    private java.util.Date regDate;

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Null-aware change check. With envId 4, setEnvIdCmp(4) does nothing and setEnvIdCmp(5) stores
     * and marks. With envId null, only a non-null argument is stored and marked.
     */
    public void setEnvIdCmp(Integer value) {
        if (envId != null) {
            if (!envId.equals(value)) {
                envId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    /**
     * Unique ID
     * 
     */
    public Integer getMesModId() {
        return mesModId;
    }

    /**
     * Unique ID
     * 
     */
    public void setMesModId(Integer mesModId) {
        this.mesModId = mesModId;
    }

    /**
     * The parameter shares the field's name, so this.mesModId is the stored value and mesModId is
     * the new one. Without the this. prefix, the test would compare the argument with itself.
     */
    public void setMesModIdCmp(Integer mesModId) {
        if (this.mesModId != null) {
            if (!this.mesModId.equals(mesModId)) {
                this.mesModId = mesModId;
                setEntitySyncType(3);
            }
        } else if (mesModId != null) {
            this.mesModId = mesModId;
            setEntitySyncType(3);
        }
    }

    /**
     * Name of the message model
     * 
     */
    public String getMesModName() {
        return mesModName;
    }

    /**
     * Name of the message model
     * 
     */
    public void setMesModName(String text) {
        this.mesModName = text;
    }

    /**
     * String.equals makes the name check exact and case-sensitive. Writing "Orders" over "orders"
     * stores the value and marks the object.
     */
    public void setMesModNameCmp(String text) {
        if (mesModName != null) {
            if (!mesModName.equals(text)) {
                mesModName = text;
                setEntitySyncType(3);
            }
        } else if (text != null) {
            this.mesModName = text;
            setEntitySyncType(3);
        }
    }

    /**
     * Description of the message model
     * 
     */
    public String getMesModDescription() {
        return mesModDescription;
    }

    /**
     * Description of the message model
     * 
     */
    public void setMesModDescription(String mesModDescription) {
        this.mesModDescription = mesModDescription;
    }

    /**
     * Same shadowing as the model ID setter: the this. prefix picks the stored description.
     * Writing null over a stored description clears it and marks the object.
     */
    public void setMesModDescriptionCmp(String mesModDescription) {
        if (this.mesModDescription != null) {
            if (!this.mesModDescription.equals(mesModDescription)) {
                this.mesModDescription = mesModDescription;
                setEntitySyncType(3);
            }
        } else if (mesModDescription != null) {
            this.mesModDescription = mesModDescription;
            setEntitySyncType(3);
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String text) {
        this.regUser = text;
    }

    public void setRegUserCmp(String text) {
        if (regUser != null) {
            if (!regUser.equals(text)) {
                regUser = text;
                setEntitySyncType(3);
            }
        } else if (text != null) {
            this.regUser = text;
            setEntitySyncType(3);
        }
    }

    /**
     * Overrides a getter declared above this class through BasicVo, so callers that hold the base
     * type get this object's regStatus.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        } else if (regStatus != null) {
            this.regStatus = regStatus;
            setEntitySyncType(3);
        }
    }

    public java.util.Date getRegDate() {
        return regDate;
    }

    public void setRegDate(java.util.Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Date.equals compares the millisecond instant, so a different Date object for the same moment
     * does not mark the object.
     */
    public void setRegDateCmp(java.util.Date regDate) {
        if (this.regDate != null) {
            if (!this.regDate.equals(regDate)) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        } else if (regDate != null) {
            this.regDate = regDate;
            setEntitySyncType(3);
        }
    }

    /**
     * Two objects are equal as long as their unique identifiers are equal.
     * 
     * @param obj Object to be compared
     * @return true if the argument has the same identifier; false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Null, or any object that is not an AbstractMessageModelVo, gives false.
        if (obj instanceof AbstractMessageModelVo) {
            AbstractMessageModelVo objectToCompare = (AbstractMessageModelVo) obj;

            // A plain != on Integer compares references, so the value check after && decides
            // whenever this ID is set. Traced: 10 against a separate 10 stays equal, 10 against 11
            // returns false, null against 10 returns false, and null against null stays equal. So
            // two models whose IDs are both null compare equal.
            if ((this.getMesModId() != objectToCompare.getMesModId())
                    && ((this.getMesModId() == null) || (this.getMesModId() != null && !this.getMesModId().equals(
                            objectToCompare.getMesModId())))) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Checks the equality of all fields except the registration fields.
     * 
     * @param obj Object to be compared
     * @return true if both objects have the same values for those fields, false otherwise
     */
    @Override
    public boolean isSame(Object obj) {
        if (obj instanceof AbstractMessageModelVo) {
            AbstractMessageModelVo objectToCompare = (AbstractMessageModelVo) obj;

            // Each check returns false at the first field that differs, using the same null-safe
            // test as equals. regUser, regStatus and regDate are never compared.
            if ((this.getEnvId() != objectToCompare.getEnvId())
                    && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(
                            objectToCompare.getEnvId())))) {
                return false;
            }
            if ((this.getMesModId() != objectToCompare.getMesModId())
                    && ((this.getMesModId() == null) || (this.getMesModId() != null && !this.getMesModId().equals(
                            objectToCompare.getMesModId())))) {
                return false;
            }
            if ((this.getMesModName() != objectToCompare.getMesModName())
                    && ((this.getMesModName() == null) || (this.getMesModName() != null && !this.getMesModName()
                            .equals(objectToCompare.getMesModName())))) {
                return false;
            }
            // Descriptions are compared in full, and a null description matches only another null,
            // so null against an empty string is a difference.
            if ((this.getMesModDescription() != objectToCompare.getMesModDescription())
                    && ((this.getMesModDescription() == null) || (this.getMesModDescription() != null && !this
                            .getMesModDescription().equals(objectToCompare.getMesModDescription())))) {
                return false;
            }

            return true;
        }
        return false;
    }

}
