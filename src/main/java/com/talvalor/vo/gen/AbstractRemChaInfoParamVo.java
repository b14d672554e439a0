/*
 * Holds eight fields of one record, keyed by remChaInfoParId, on top of the state BasicVo
 * provides. Every field has a plain setter that always assigns and a Cmp setter. The Cmp setter
 * assigns only when the value really differs, then calls the inherited setEntitySyncType(3).
 * Running a full set of Cmp calls with unchanged values therefore leaves the sync type as it was.
 * equals matches two objects by remChaInfoParId alone, while isSame compares the five
 * non-registration fields, so two objects can be equal yet not the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRemChaInfoParamVo extends BasicVo {

    
    // Default constructor
    public AbstractRemChaInfoParamVo() {
    }
    

    
    /**
     * Checked by isSame but not by equals.
     */
    private Integer envId; 

    /**
     * The only field equals looks at; two objects that both hold null here count as equal.
     */
    private Integer remChaInfoParId; 

    private Integer remChaId; 

    private String remChaInfoParIde; 

    private String remChaInfoParValue; 

    /**
     * regUser, regStatus and regDate are skipped by both equals and isSame.
     */
    private String regUser; 

    private Integer regStatus; 

    private Date regDate; 

    
    /**
     * Returns {@link #envId}.
     */
    public Integer getEnvId() {
        return this.envId;
    }

    /**
     * Set {@link #envId}.
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * Change-aware setter. When a value is stored, Integer.equals decides: stored 5 with argument
     * 5 does nothing, while argument 7 stores 7 and calls setEntitySyncType(3). Passing null over
     * a stored value also counts as a change, because equals(null) is false, so null is stored and
     * the sync type is set.
     */
    public void setEnvIdCmp(Integer envId) {
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                this.setEntitySyncType(3);
            }

        } else {
            // Null over null is no change, so the sync type is left alone.
            if (envId == null) {
                return;
            } else {
                // The first non-null value after null is always treated as a change.
                this.envId = envId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaInfoParId}.
     */
    public Integer getRemChaInfoParId() {
        return this.remChaInfoParId;
    }

    /**
     * Set {@link #remChaInfoParId}.
     */
    public void setRemChaInfoParId(Integer remChaInfoParId) {
        this.remChaInfoParId = remChaInfoParId;
    }

    /**
     * Same rule as setEnvIdCmp; because this is the key equals uses, a change here also changes
     * which objects this one equals.
     */
    public void setRemChaInfoParIdCmp(Integer remChaInfoParId) {
        if (this.remChaInfoParId != null) {
            if (!this.remChaInfoParId.equals(remChaInfoParId)) {
                this.remChaInfoParId = remChaInfoParId;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaInfoParId == null) {
                return;
            } else {
                this.remChaInfoParId = remChaInfoParId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaId}.
     */
    public Integer getRemChaId() {
        return this.remChaId;
    }

    /**
     * Set {@link #remChaId}.
     */
    public void setRemChaId(Integer remChaId) {
        this.remChaId = remChaId;
    }

    public void setRemChaIdCmp(Integer remChaId) {
        if (this.remChaId != null) {
            if (!this.remChaId.equals(remChaId)) {
                this.remChaId = remChaId;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaId == null) {
                return;
            } else {
                this.remChaId = remChaId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaInfoParIde}.
     */
    public String getRemChaInfoParIde() {
        return this.remChaInfoParIde;
    }

    /**
     * Set {@link #remChaInfoParIde}.
     */
    public void setRemChaInfoParIde(String remChaInfoParIde) {
        this.remChaInfoParIde = remChaInfoParIde;
    }

    /**
     * String.equals is exact, so a difference only in case or whitespace still counts as a change
     * and sets sync type 3.
     */
    public void setRemChaInfoParIdeCmp(String remChaInfoParIde) {
        if (this.remChaInfoParIde != null) {
            if (!this.remChaInfoParIde.equals(remChaInfoParIde)) {
                this.remChaInfoParIde = remChaInfoParIde;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaInfoParIde == null) {
                return;
            } else {
                this.remChaInfoParIde = remChaInfoParIde;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaInfoParValue}.
     */
    public String getRemChaInfoParValue() {
        return this.remChaInfoParValue;
    }

    /**
     * Set {@link #remChaInfoParValue}.
     */
    public void setRemChaInfoParValue(String remChaInfoParValue) {
        this.remChaInfoParValue = remChaInfoParValue;
    }

    public void setRemChaInfoParValueCmp(String remChaInfoParValue) {
        if (this.remChaInfoParValue != null) {
            if (!this.remChaInfoParValue.equals(remChaInfoParValue)) {
                this.remChaInfoParValue = remChaInfoParValue;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaInfoParValue == null) {
                return;
            } else {
                this.remChaInfoParValue = remChaInfoParValue;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #regUser}.
     */
    public String getRegUser() {
        return this.regUser;
    }

    /**
     * Set {@link #regUser}.
     */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public void setRegUserCmp(String regUser) {
        if (this.regUser != null) {
            if (!this.regUser.equals(regUser)) {
                this.regUser = regUser;
                this.setEntitySyncType(3);
            }

        } else {
            if (regUser == null) {
                return;
            } else {
                this.regUser = regUser;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #regStatus}.
     */
    @Override
    public Integer getRegStatus() {
        // Marked @Override, so this field supplies the getRegStatus that the BasicVo hierarchy
        // declares.
        return this.regStatus;
    }

    /**
     * Set {@link #regStatus}.
     */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                this.setEntitySyncType(3);
            }

        } else {
            if (regStatus == null) {
                return;
            } else {
                this.regStatus = regStatus;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #regDate}.
     */
    public Date getRegDate() {
        return this.regDate;
    }

    /**
     * Set {@link #regDate}.
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Date.equals compares millisecond instants. A new Date for the same instant is no change,
     * while one a millisecond later is stored and sets the sync type. The caller's Date object
     * itself is kept, not a copy, so later changes the caller makes to it show up here.
     */
    public void setRegDateCmp(Date regDate) {
        if (this.regDate != null) {
            if (!this.regDate.equals(regDate)) {
                this.regDate = regDate;
                this.setEntitySyncType(3);
            }

        } else {
            if (regDate == null) {
                return;
            } else {
                this.regDate = regDate;
                this.setEntitySyncType(3);
            }
        }

    }

    
    
    

    /**
     * Identity rests only on remChaInfoParId. The reference test first lets equal references pass,
     * including both null. Otherwise a null id on this side fails, and a non-null id falls back to
     * Integer.equals. Example: ids 1000 and 1000 in separate Integer objects fail the != test but
     * pass equals, so the result is true; ids 4 and null give false in either order.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractRemChaInfoParamVo) {
            AbstractRemChaInfoParamVo abstractObj = (AbstractRemChaInfoParamVo) obj;

            if (this.getRemChaInfoParId() != abstractObj.getRemChaInfoParId()) {
                if (this.getRemChaInfoParId() == null) {
                    return false;
                } else if (this.getRemChaInfoParId() != null && !this.getRemChaInfoParId().equals(abstractObj.getRemChaInfoParId())) {
                    return false;
                }
            }
            

            // Reached when the ids match by value or are both null.
            return true;
        }

        // null and objects outside this class hierarchy are never equal; instances of two
        // different subclasses can be.
        return false;

    }

    /**
     * Content comparison: envId, remChaInfoParId, remChaId, remChaInfoParIde and
     * remChaInfoParValue are checked in that order under the same null rule as equals. The first
     * mismatch returns false without looking at the rest.
     */
    @Override
    public boolean isSame(Object obj) {
        if (obj instanceof AbstractRemChaInfoParamVo) {
            AbstractRemChaInfoParamVo abstractObj = (AbstractRemChaInfoParamVo) obj;

            if (this.getEnvId() != abstractObj.getEnvId()) {
                if (this.getEnvId() == null) {
                    return false;
                } else if (this.getEnvId() != null && !this.getEnvId().equals(abstractObj.getEnvId())) {
                    return false;
                }
            }
            if (this.getRemChaInfoParId() != abstractObj.getRemChaInfoParId()) {
                if (this.getRemChaInfoParId() == null) {
                    return false;
                } else if (this.getRemChaInfoParId() != null && !this.getRemChaInfoParId().equals(abstractObj.getRemChaInfoParId())) {
                    return false;
                }
            }
            if (this.getRemChaId() != abstractObj.getRemChaId()) {
                if (this.getRemChaId() == null) {
                    return false;
                } else if (this.getRemChaId() != null && !this.getRemChaId().equals(abstractObj.getRemChaId())) {
                    return false;
                }
            }
            if (this.getRemChaInfoParIde() != abstractObj.getRemChaInfoParIde()) {
                if (this.getRemChaInfoParIde() == null) {
                    return false;
                } else if (this.getRemChaInfoParIde() != null && !this.getRemChaInfoParIde().equals(abstractObj.getRemChaInfoParIde())) {
                    return false;
                }
            }
            if (this.getRemChaInfoParValue() != abstractObj.getRemChaInfoParValue()) {
                if (this.getRemChaInfoParValue() == null) {
                    return false;
                } else if (this.getRemChaInfoParValue() != null && !this.getRemChaInfoParValue().equals(abstractObj.getRemChaInfoParValue())) {
                    return false;
                }
            }
            

            // Registration fields are never checked, so objects differing only in regUser,
            // regStatus or regDate are the same here.
            return true;
        }

        return false;

    }

 }
