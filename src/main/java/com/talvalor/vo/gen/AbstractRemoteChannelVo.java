/*
 * Holds nine fields of one record keyed by remChaId on top of BasicVo. It carries ids named
 * remAppId and traChaId, a port and an environment string, and the three registration fields.
 * Plain setters always assign. Cmp setters assign only when the value differs from the stored one,
 * then call the inherited setEntitySyncType(3). equals uses remChaId alone, while isSame compares
 * the six non-registration fields, so changing the port keeps two objects equal but no longer the
 * same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRemoteChannelVo extends BasicVo {

    
    // Default constructor
    public AbstractRemoteChannelVo() {
    }
    

    
    /**
     * Compared by isSame only, not by equals.
     */
    private Integer envId; 

    /**
     * Key for equals; a null key matches only another null key.
     */
    private Integer remChaId; 

    /**
     * Same name and type as the key of AbstractRemoteApplicationVo; only isSame compares it here.
     */
    private Integer remAppId; 

    private Integer traChaId; 

    /**
     * Stored as given with no range check; compared by value in isSame.
     */
    private Integer remChaPort; 

    private String remChaEnvironment; 

    /**
     * This and the two fields after it are outside both equals and isSame.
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
     * Compare-then-mark setter: stored 3 and argument 3 changes nothing, argument 4 stores 4 and
     * calls setEntitySyncType(3), and argument null over a stored value stores null and also sets
     * the sync type.
     */
    public void setEnvIdCmp(Integer envId) {
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                this.setEntitySyncType(3);
            }

        } else {
            // Both null: returns early, so the sync type is not touched.
            if (envId == null) {
                return;
            } else {
                this.envId = envId;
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

    /**
     * Changing the key here sets the sync type and also changes the outcome of equals with other
     * objects.
     */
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
     * Returns {@link #remAppId}.
     */
    public Integer getRemAppId() {
        return this.remAppId;
    }

    /**
     * Set {@link #remAppId}.
     */
    public void setRemAppId(Integer remAppId) {
        this.remAppId = remAppId;
    }

    public void setRemAppIdCmp(Integer remAppId) {
        if (this.remAppId != null) {
            if (!this.remAppId.equals(remAppId)) {
                this.remAppId = remAppId;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppId == null) {
                return;
            } else {
                this.remAppId = remAppId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #traChaId}.
     */
    public Integer getTraChaId() {
        return this.traChaId;
    }

    /**
     * Set {@link #traChaId}.
     */
    public void setTraChaId(Integer traChaId) {
        this.traChaId = traChaId;
    }

    public void setTraChaIdCmp(Integer traChaId) {
        if (this.traChaId != null) {
            if (!this.traChaId.equals(traChaId)) {
                this.traChaId = traChaId;
                this.setEntitySyncType(3);
            }

        } else {
            if (traChaId == null) {
                return;
            } else {
                this.traChaId = traChaId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaPort}.
     */
    public Integer getRemChaPort() {
        return this.remChaPort;
    }

    /**
     * Set {@link #remChaPort}.
     */
    public void setRemChaPort(Integer remChaPort) {
        this.remChaPort = remChaPort;
    }

    /**
     * Integer.equals compares numeric value, so a fresh Integer holding the same port is no change
     * even though it is a different object.
     */
    public void setRemChaPortCmp(Integer remChaPort) {
        if (this.remChaPort != null) {
            if (!this.remChaPort.equals(remChaPort)) {
                this.remChaPort = remChaPort;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaPort == null) {
                return;
            } else {
                this.remChaPort = remChaPort;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remChaEnvironment}.
     */
    public String getRemChaEnvironment() {
        return this.remChaEnvironment;
    }

    /**
     * Set {@link #remChaEnvironment}.
     */
    public void setRemChaEnvironment(String remChaEnvironment) {
        this.remChaEnvironment = remChaEnvironment;
    }

    /**
     * Exact String.equals: a difference only in letter case still counts as a change and sets the
     * sync type.
     */
    public void setRemChaEnvironmentCmp(String remChaEnvironment) {
        if (this.remChaEnvironment != null) {
            if (!this.remChaEnvironment.equals(remChaEnvironment)) {
                this.remChaEnvironment = remChaEnvironment;
                this.setEntitySyncType(3);
            }

        } else {
            if (remChaEnvironment == null) {
                return;
            } else {
                this.remChaEnvironment = remChaEnvironment;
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
        // Marked @Override, so this field answers the getRegStatus declared in the BasicVo
        // hierarchy.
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
     * Date.equals compares instants; the caller's Date object is stored as is, so later changes to
     * that object show through this field.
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
     * Equal by remChaId alone. Matching references, including both null, skip the inner checks. A
     * null id here against a non-null one returns false, and otherwise Integer.equals decides. For
     * example, 1000 and 1000 in distinct Integer objects fail != but pass equals, so true.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractRemoteChannelVo) {
            AbstractRemoteChannelVo abstractObj = (AbstractRemoteChannelVo) obj;

            // Reference inequality alone does not mean a mismatch; the value test inside settles
            // it.
            if (this.getRemChaId() != abstractObj.getRemChaId()) {
                if (this.getRemChaId() == null) {
                    return false;
                } else if (this.getRemChaId() != null && !this.getRemChaId().equals(abstractObj.getRemChaId())) {
                    return false;
                }
            }
            

            return true;
        }

        // null and objects outside this class hierarchy are never equal.
        return false;

    }

    /**
     * Checks envId, remChaId, remAppId, traChaId, remChaPort and remChaEnvironment in that order
     * under the same null rule as equals, returning false at the first mismatch.
     */
    @Override
    public boolean isSame(Object obj) {
        if (obj instanceof AbstractRemoteChannelVo) {
            AbstractRemoteChannelVo abstractObj = (AbstractRemoteChannelVo) obj;

            if (this.getEnvId() != abstractObj.getEnvId()) {
                if (this.getEnvId() == null) {
                    return false;
                } else if (this.getEnvId() != null && !this.getEnvId().equals(abstractObj.getEnvId())) {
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
            if (this.getRemAppId() != abstractObj.getRemAppId()) {
                if (this.getRemAppId() == null) {
                    return false;
                } else if (this.getRemAppId() != null && !this.getRemAppId().equals(abstractObj.getRemAppId())) {
                    return false;
                }
            }
            // Example: traChaId 2 against null returns false here, before remChaPort and
            // remChaEnvironment are compared.
            if (this.getTraChaId() != abstractObj.getTraChaId()) {
                if (this.getTraChaId() == null) {
                    return false;
                } else if (this.getTraChaId() != null && !this.getTraChaId().equals(abstractObj.getTraChaId())) {
                    return false;
                }
            }
            if (this.getRemChaPort() != abstractObj.getRemChaPort()) {
                if (this.getRemChaPort() == null) {
                    return false;
                } else if (this.getRemChaPort() != null && !this.getRemChaPort().equals(abstractObj.getRemChaPort())) {
                    return false;
                }
            }
            if (this.getRemChaEnvironment() != abstractObj.getRemChaEnvironment()) {
                if (this.getRemChaEnvironment() == null) {
                    return false;
                } else if (this.getRemChaEnvironment() != null && !this.getRemChaEnvironment().equals(abstractObj.getRemChaEnvironment())) {
                    return false;
                }
            }
            

            // All six content fields matched; registration fields play no part.
            return true;
        }

        return false;

    }

 }
