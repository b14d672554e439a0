/*
 * Holds ten fields of one record keyed by remAppId on top of BasicVo: seven content fields and
 * three registration fields. Plain setters always assign. Each Cmp setter assigns only on a real
 * change and then calls the inherited setEntitySyncType(3), so refreshing through Cmp setters
 * marks the object only when some value differs. equals compares remAppId alone, while isSame
 * compares all seven content fields. A record with the same id but a new port is therefore equal
 * yet not the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRemoteApplicationVo extends BasicVo {

    
    // Default constructor
    public AbstractRemoteApplicationVo() {
    }
    

    
    /**
     * Key for equals; also the first field isSame compares.
     */
    private Integer remAppId; 

    private String remAppNameCode; 

    private String remAppIpHost; 

    /**
     * No range check is made; any Integer, including negative values or null, is stored as given.
     */
    private Integer remAppPortHost; 

    /**
     * Compared by value in isSame like the other Integers; no set of allowed values is enforced
     * here.
     */
    private Integer remAppIsApia; 

    private String remAppCtxHost; 

    /**
     * Compared with exact String.equals in isSame, so any change in its text, even trailing
     * whitespace, makes two objects differ.
     */
    private String remAppCertificate; 

    /**
     * This and the two registration fields after it are left out of both equals and isSame.
     */
    private String regUser; 

    private Integer regStatus; 

    private Date regDate; 

    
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

    /**
     * Changing the key through this setter sets sync type 3 like any other field, and also changes
     * the result of equals against other objects.
     */
    public void setRemAppIdCmp(Integer remAppId) {
        if (this.remAppId != null) {
            if (!this.remAppId.equals(remAppId)) {
                this.remAppId = remAppId;
                this.setEntitySyncType(3);
            }

        } else {
            // Null over null is the only path that returns without a comparison; the stored value
            // stays null and the sync type is untouched.
            if (remAppId == null) {
                return;
            } else {
                this.remAppId = remAppId;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppNameCode}.
     */
    public String getRemAppNameCode() {
        return this.remAppNameCode;
    }

    /**
     * Set {@link #remAppNameCode}.
     */
    public void setRemAppNameCode(String remAppNameCode) {
        this.remAppNameCode = remAppNameCode;
    }

    /**
     * Example: with "A" stored, argument "a" differs under String.equals, so "a" is stored and
     * setEntitySyncType(3) is called. Argument "A" leaves everything as it was.
     */
    public void setRemAppNameCodeCmp(String remAppNameCode) {
        if (this.remAppNameCode != null) {
            if (!this.remAppNameCode.equals(remAppNameCode)) {
                this.remAppNameCode = remAppNameCode;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppNameCode == null) {
                return;
            } else {
                this.remAppNameCode = remAppNameCode;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppIpHost}.
     */
    public String getRemAppIpHost() {
        return this.remAppIpHost;
    }

    /**
     * Set {@link #remAppIpHost}.
     */
    public void setRemAppIpHost(String remAppIpHost) {
        this.remAppIpHost = remAppIpHost;
    }

    public void setRemAppIpHostCmp(String remAppIpHost) {
        if (this.remAppIpHost != null) {
            if (!this.remAppIpHost.equals(remAppIpHost)) {
                this.remAppIpHost = remAppIpHost;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppIpHost == null) {
                return;
            } else {
                this.remAppIpHost = remAppIpHost;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppPortHost}.
     */
    public Integer getRemAppPortHost() {
        return this.remAppPortHost;
    }

    /**
     * Set {@link #remAppPortHost}.
     */
    public void setRemAppPortHost(Integer remAppPortHost) {
        this.remAppPortHost = remAppPortHost;
    }

    /**
     * Integer.equals compares values, so a different Integer object carrying the same number, say
     * a fresh 8080 against a stored 8080, is no change.
     */
    public void setRemAppPortHostCmp(Integer remAppPortHost) {
        if (this.remAppPortHost != null) {
            if (!this.remAppPortHost.equals(remAppPortHost)) {
                this.remAppPortHost = remAppPortHost;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppPortHost == null) {
                return;
            } else {
                this.remAppPortHost = remAppPortHost;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppIsApia}.
     */
    public Integer getRemAppIsApia() {
        return this.remAppIsApia;
    }

    /**
     * Set {@link #remAppIsApia}.
     */
    public void setRemAppIsApia(Integer remAppIsApia) {
        this.remAppIsApia = remAppIsApia;
    }

    public void setRemAppIsApiaCmp(Integer remAppIsApia) {
        if (this.remAppIsApia != null) {
            if (!this.remAppIsApia.equals(remAppIsApia)) {
                this.remAppIsApia = remAppIsApia;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppIsApia == null) {
                return;
            } else {
                this.remAppIsApia = remAppIsApia;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppCtxHost}.
     */
    public String getRemAppCtxHost() {
        return this.remAppCtxHost;
    }

    /**
     * Set {@link #remAppCtxHost}.
     */
    public void setRemAppCtxHost(String remAppCtxHost) {
        this.remAppCtxHost = remAppCtxHost;
    }

    public void setRemAppCtxHostCmp(String remAppCtxHost) {
        if (this.remAppCtxHost != null) {
            if (!this.remAppCtxHost.equals(remAppCtxHost)) {
                this.remAppCtxHost = remAppCtxHost;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppCtxHost == null) {
                return;
            } else {
                this.remAppCtxHost = remAppCtxHost;
                this.setEntitySyncType(3);
            }
        }

    }

    
    /**
     * Returns {@link #remAppCertificate}.
     */
    public String getRemAppCertificate() {
        return this.remAppCertificate;
    }

    /**
     * Set {@link #remAppCertificate}.
     */
    public void setRemAppCertificate(String remAppCertificate) {
        this.remAppCertificate = remAppCertificate;
    }

    /**
     * Clearing the stored certificate by passing null counts as a change, since equals(null) is
     * false, and so it sets the sync type.
     */
    public void setRemAppCertificateCmp(String remAppCertificate) {
        if (this.remAppCertificate != null) {
            if (!this.remAppCertificate.equals(remAppCertificate)) {
                this.remAppCertificate = remAppCertificate;
                this.setEntitySyncType(3);
            }

        } else {
            if (remAppCertificate == null) {
                return;
            } else {
                this.remAppCertificate = remAppCertificate;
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
        // Marked @Override, so this field answers the getRegStatus declared higher in the BasicVo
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
     * Compared by instant through Date.equals; the argument object itself is stored, so mutating
     * it afterwards alters this field without going through any setter.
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
     * Decides by remAppId only. Equal references, both null included, pass. A null id on this side
     * fails against a non-null one, and otherwise Integer.equals decides. Ids 1000 and 1000 in
     * separate Integer objects fail the reference test but pass equals, giving true.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractRemoteApplicationVo) {
            AbstractRemoteApplicationVo abstractObj = (AbstractRemoteApplicationVo) obj;

            if (this.getRemAppId() != abstractObj.getRemAppId()) {
                if (this.getRemAppId() == null) {
                    return false;
                } else if (this.getRemAppId() != null && !this.getRemAppId().equals(abstractObj.getRemAppId())) {
                    return false;
                }
            }
            

            // Reached when the ids match by value or are both null, so two objects with no id are
            // equal.
            return true;
        }

        // null and objects outside this class hierarchy always give false.
        return false;

    }

    /**
     * Compares remAppId, remAppNameCode, remAppIpHost, remAppPortHost, remAppIsApia, remAppCtxHost
     * and remAppCertificate in that order, each under the same null rule as equals. It stops at
     * the first difference.
     */
    @Override
    public boolean isSame(Object obj) {
        if (obj instanceof AbstractRemoteApplicationVo) {
            AbstractRemoteApplicationVo abstractObj = (AbstractRemoteApplicationVo) obj;

            if (this.getRemAppId() != abstractObj.getRemAppId()) {
                if (this.getRemAppId() == null) {
                    return false;
                } else if (this.getRemAppId() != null && !this.getRemAppId().equals(abstractObj.getRemAppId())) {
                    return false;
                }
            }
            if (this.getRemAppNameCode() != abstractObj.getRemAppNameCode()) {
                if (this.getRemAppNameCode() == null) {
                    return false;
                } else if (this.getRemAppNameCode() != null && !this.getRemAppNameCode().equals(abstractObj.getRemAppNameCode())) {
                    return false;
                }
            }
            if (this.getRemAppIpHost() != abstractObj.getRemAppIpHost()) {
                if (this.getRemAppIpHost() == null) {
                    return false;
                } else if (this.getRemAppIpHost() != null && !this.getRemAppIpHost().equals(abstractObj.getRemAppIpHost())) {
                    return false;
                }
            }
            // Example: ports 8080 and 8081 fail here and return false before the last three fields
            // are looked at.
            if (this.getRemAppPortHost() != abstractObj.getRemAppPortHost()) {
                if (this.getRemAppPortHost() == null) {
                    return false;
                } else if (this.getRemAppPortHost() != null && !this.getRemAppPortHost().equals(abstractObj.getRemAppPortHost())) {
                    return false;
                }
            }
            if (this.getRemAppIsApia() != abstractObj.getRemAppIsApia()) {
                if (this.getRemAppIsApia() == null) {
                    return false;
                } else if (this.getRemAppIsApia() != null && !this.getRemAppIsApia().equals(abstractObj.getRemAppIsApia())) {
                    return false;
                }
            }
            if (this.getRemAppCtxHost() != abstractObj.getRemAppCtxHost()) {
                if (this.getRemAppCtxHost() == null) {
                    return false;
                } else if (this.getRemAppCtxHost() != null && !this.getRemAppCtxHost().equals(abstractObj.getRemAppCtxHost())) {
                    return false;
                }
            }
            if (this.getRemAppCertificate() != abstractObj.getRemAppCertificate()) {
                if (this.getRemAppCertificate() == null) {
                    return false;
                } else if (this.getRemAppCertificate() != null && !this.getRemAppCertificate().equals(abstractObj.getRemAppCertificate())) {
                    return false;
                }
            }
            

            // All seven content fields matched; regUser, regStatus and regDate play no part in the
            // result.
            return true;
        }

        // A null or unrelated argument is never the same.
        return false;

    }

 }
