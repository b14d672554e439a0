/*
 * Holds one timer record's fields as nullable values and gives each field a getter and two
 * setters. The plain setter only stores the value. The Cmp setter stores a value only when it
 * differs from the current one, then calls the inherited setEntitySyncType(3), so a Cmp call that
 * changes nothing leaves that call unmade. equals matches on getEnvId, getBpmnTimerProInstId and
 * getBpmnTimerProEleInstId. isSame also compares getBpmnTimerEndDate and getBpmnTimerType. Neither
 * method reads regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBpmnTimerVo
    extends BasicVo
{
    /**
     * The fields are boxed types, so each can hold null, and the Cmp setters and both comparisons
     * treat two nulls as equal.
     */
    private Integer envId;
    private Integer bpmnTimerProInstId;
    private Integer bpmnTimerProEleInstId;
    private Date bpmnTimerEndDate;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String bpmnTimerType;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Stores the value with no comparison and never calls setEntitySyncType, unlike setEnvIdCmp
     * below.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Null-safe change check. With envId 7, passing 7 does nothing, while passing 8 or null stores
     * it and calls setEntitySyncType(3). With envId null, only a non-null value is stored and
     * marks the object.
     */
    public void setEnvIdCmp(Integer value) {
        if (this.envId != null) {
            if (!(this.envId.equals(value))) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        } else {
            // When both the stored value and the argument are null, the method ends here without
            // calling setEntitySyncType.
            if (value != null) {
                this.envId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBpmnTimerProInstId() {
        return bpmnTimerProInstId;
    }

    public void setBpmnTimerProInstId(Integer value) {
        this.bpmnTimerProInstId = value;
    }

    /**
     * Same change rule as setEnvIdCmp. Integer.equals compares values, so a different Integer
     * object holding the same number counts as no change.
     */
    public void setBpmnTimerProInstIdCmp(Integer value) {
        if (this.bpmnTimerProInstId != null) {
            if (!(this.bpmnTimerProInstId.equals(value))) {
                this.bpmnTimerProInstId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.bpmnTimerProInstId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBpmnTimerProEleInstId() {
        return bpmnTimerProEleInstId;
    }

    public void setBpmnTimerProEleInstId(Integer value) {
        this.bpmnTimerProEleInstId = value;
    }

    public void setBpmnTimerProEleInstIdCmp(Integer value) {
        if (this.bpmnTimerProEleInstId != null) {
            if (!(this.bpmnTimerProEleInstId.equals(value))) {
                this.bpmnTimerProEleInstId = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.bpmnTimerProEleInstId = value;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getBpmnTimerEndDate() {
        return bpmnTimerEndDate;
    }

    public void setBpmnTimerEndDate(Date value) {
        this.bpmnTimerEndDate = value;
    }

    /**
     * Date.equals compares millisecond instants, so a separate Date for the same moment leaves
     * both the field and setEntitySyncType alone.
     */
    public void setBpmnTimerEndDateCmp(Date value) {
        if (this.bpmnTimerEndDate != null) {
            if (!(this.bpmnTimerEndDate.equals(value))) {
                this.bpmnTimerEndDate = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.bpmnTimerEndDate = value;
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
     * A String change is judged by equals, so case counts: going from "a" to "A" stores the new
     * value and calls setEntitySyncType(3).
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

    public String getBpmnTimerType() {
        return bpmnTimerType;
    }

    public void setBpmnTimerType(String value) {
        this.bpmnTimerType = value;
    }

    /**
     * Last Cmp setter. Setting bpmnTimerType from null to null leaves the object unmarked.
     */
    public void setBpmnTimerTypeCmp(String value) {
        if (this.bpmnTimerType!= null) {
            if (!(this.bpmnTimerType.equals(value))) {
                this.bpmnTimerType = value;
                this.setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.bpmnTimerType = value;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * A field mismatches when the references differ and either this side is null or its equals
     * fails; two nulls count as a match. Trace: envId 1000 on both sides, held in two Integer
     * objects, differs by reference, but equals returns true, so the check moves on to
     * getBpmnTimerProInstId.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractBpmnTimerVo) {
            AbstractBpmnTimerVo vo;
            vo = ((AbstractBpmnTimerVo) o);
            // The ternary chain returns false at the first mismatching field. The last field's
            // mismatch test is negated directly instead of going through ?false:.
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBpmnTimerProInstId()!= vo.getBpmnTimerProInstId())&&((getBpmnTimerProInstId() == null)||((getBpmnTimerProInstId() != null)&&(!getBpmnTimerProInstId().equals(vo.getBpmnTimerProInstId())))))?false:!(((getBpmnTimerProEleInstId()!= vo.getBpmnTimerProEleInstId())&&((getBpmnTimerProEleInstId() == null)||((getBpmnTimerProEleInstId() != null)&&(!getBpmnTimerProEleInstId().equals(vo.getBpmnTimerProEleInstId()))))))));
        }
        return false;
    }

    /**
     * Compares the same three ids as equals, then getBpmnTimerEndDate and getBpmnTimerType. Two
     * timers that differ only in regUser, regStatus or regDate still count as the same.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractBpmnTimerVo) {
            AbstractBpmnTimerVo vo;
            vo = ((AbstractBpmnTimerVo) o);
            return (((getEnvId()!= vo.getEnvId())&&((getEnvId() == null)||((getEnvId() != null)&&(!getEnvId().equals(vo.getEnvId())))))?false:(((getBpmnTimerProInstId()!= vo.getBpmnTimerProInstId())&&((getBpmnTimerProInstId() == null)||((getBpmnTimerProInstId() != null)&&(!getBpmnTimerProInstId().equals(vo.getBpmnTimerProInstId())))))?false:(((getBpmnTimerProEleInstId()!= vo.getBpmnTimerProEleInstId())&&((getBpmnTimerProEleInstId() == null)||((getBpmnTimerProEleInstId() != null)&&(!getBpmnTimerProEleInstId().equals(vo.getBpmnTimerProEleInstId())))))?false:(((getBpmnTimerEndDate()!= vo.getBpmnTimerEndDate())&&((getBpmnTimerEndDate() == null)||((getBpmnTimerEndDate() != null)&&(!getBpmnTimerEndDate().equals(vo.getBpmnTimerEndDate())))))?false:!((getBpmnTimerType()!= vo.getBpmnTimerType())&&((getBpmnTimerType() == null)||((getBpmnTimerType() != null)&&(!getBpmnTimerType().equals(vo.getBpmnTimerType())))))))));
        }
        // Any argument that is not an AbstractBpmnTimerVo gives false, and so does null, because
        // instanceof rejects null.
        return false;
    }

}
