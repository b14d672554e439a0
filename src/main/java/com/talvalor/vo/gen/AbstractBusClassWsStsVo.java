package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract VO class for an entity table.
 *
 */
public abstract class AbstractBusClassWsStsVo extends BasicVo
{


    
    /**
     * One row of the entity table. envId and busClaId form the key that equals compares. isSame
     * compares the key plus the connection and credential fields. It leaves out regUser, regStatus
     * and regDate.
     */
    private Integer envId;
    
    private Integer busClaId;
    
    private String keystorePath;
    
    private String keystorePwd;
    
    private String truststorePath;
    
    private String truststorePwd;
    
    private String keystoreAlias;
    
    private String issuer;
    
    private String policyname;
    
    private String roleName;
    
    private String username;
    
    private String service;
    
    private String url;
    
    private String wsaddressingAction;
    
    private String wsaddressingTo;
    
    private String regUser;
    
    private Integer regStatus;
    
    private Date regDate;


    /**
     * Get the value of envId
     *
     * @return the value of envId
     */
    public Integer getEnvId() {
        return this.envId;
    }

    /**
     * Set the value of envId
     *
     * @param newVal new value of envId
     */
    public void setEnvId(Integer newVal) {
        // Plain setters assign without touching the sync type. A value loaded this way is not
        // marked as modified.
        this.envId = newVal;
    }

    /**
     * Set the Modified value of envId
     *
     * @param newVal new Modified value of envId
     */
    public void setEnvIdCmp(Integer newVal) {
        // Cmp setters write only on a real change, and only then call setEntitySyncType(3). An
        // equal value, or null onto null, leaves the field and the sync type as they were. A
        // non-null value replaced by null counts as a change, because equals(null) is false.
        if (envId != null) {
            if (!envId.equals(newVal)) {
                envId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            envId = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of busClaId
     *
     * @return the value of busClaId
     */
    public Integer getBusClaId() {
        return this.busClaId;
    }

    /**
     * Set the value of busClaId
     *
     * @param newVal new value of busClaId
     */
    public void setBusClaId(Integer newVal) {
        this.busClaId = newVal;
    }

    /**
     * Set the Modified value of busClaId
     *
     * @param newVal new Modified value of busClaId
     */
    public void setBusClaIdCmp(Integer newVal) {
        if (busClaId != null) {
            if (!busClaId.equals(newVal)) {
                busClaId = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            busClaId = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of keystorePath
     *
     * @return the value of keystorePath
     */
    public String getKeystorePath() {
        return this.keystorePath;
    }

    /**
     * Set the value of keystorePath
     *
     * @param newVal new value of keystorePath
     */
    public void setKeystorePath(String newVal) {
        this.keystorePath = newVal;
    }

    /**
     * Set the Modified value of keystorePath
     *
     * @param newVal new Modified value of keystorePath
     */
    public void setKeystorePathCmp(String newVal) {
        if (keystorePath != null) {
            if (!keystorePath.equals(newVal)) {
                keystorePath = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            keystorePath = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of keystorePwd
     *
     * @return the value of keystorePwd
     */
    public String getKeystorePwd() {
        return this.keystorePwd;
    }

    /**
     * Set the value of keystorePwd
     *
     * @param newVal new value of keystorePwd
     */
    public void setKeystorePwd(String newVal) {
        this.keystorePwd = newVal;
    }

    /**
     * Set the Modified value of keystorePwd
     *
     * @param newVal new Modified value of keystorePwd
     */
    public void setKeystorePwdCmp(String newVal) {
        if (keystorePwd != null) {
            if (!keystorePwd.equals(newVal)) {
                keystorePwd = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            keystorePwd = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of truststorePath
     *
     * @return the value of truststorePath
     */
    public String getTruststorePath() {
        return this.truststorePath;
    }

    /**
     * Set the value of truststorePath
     *
     * @param newVal new value of truststorePath
     */
    public void setTruststorePath(String newVal) {
        this.truststorePath = newVal;
    }

    /**
     * Set the Modified value of truststorePath
     *
     * @param newVal new Modified value of truststorePath
     */
    public void setTruststorePathCmp(String newVal) {
        if (truststorePath != null) {
            if (!truststorePath.equals(newVal)) {
                truststorePath = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            truststorePath = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of truststorePwd
     *
     * @return the value of truststorePwd
     */
    public String getTruststorePwd() {
        return this.truststorePwd;
    }

    /**
     * Set the value of truststorePwd
     *
     * @param newVal new value of truststorePwd
     */
    public void setTruststorePwd(String newVal) {
        this.truststorePwd = newVal;
    }

    /**
     * Set the Modified value of truststorePwd
     *
     * @param newVal new Modified value of truststorePwd
     */
    public void setTruststorePwdCmp(String newVal) {
        if (truststorePwd != null) {
            if (!truststorePwd.equals(newVal)) {
                truststorePwd = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            truststorePwd = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of keystoreAlias
     *
     * @return the value of keystoreAlias
     */
    public String getKeystoreAlias() {
        return this.keystoreAlias;
    }

    /**
     * Set the value of keystoreAlias
     *
     * @param newVal new value of keystoreAlias
     */
    public void setKeystoreAlias(String newVal) {
        this.keystoreAlias = newVal;
    }

    /**
     * Set the Modified value of keystoreAlias
     *
     * @param newVal new Modified value of keystoreAlias
     */
    public void setKeystoreAliasCmp(String newVal) {
        if (keystoreAlias != null) {
            if (!keystoreAlias.equals(newVal)) {
                keystoreAlias = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            keystoreAlias = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of issuer
     *
     * @return the value of issuer
     */
    public String getIssuer() {
        return this.issuer;
    }

    /**
     * Set the value of issuer
     *
     * @param newVal new value of issuer
     */
    public void setIssuer(String newVal) {
        this.issuer = newVal;
    }

    /**
     * Set the Modified value of issuer
     *
     * @param newVal new Modified value of issuer
     */
    public void setIssuerCmp(String newVal) {
        if (issuer != null) {
            if (!issuer.equals(newVal)) {
                issuer = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            issuer = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of policyname
     *
     * @return the value of policyname
     */
    public String getPolicyname() {
        return this.policyname;
    }

    /**
     * Set the value of policyname
     *
     * @param newVal new value of policyname
     */
    public void setPolicyname(String newVal) {
        this.policyname = newVal;
    }

    /**
     * Set the Modified value of policyname
     *
     * @param newVal new Modified value of policyname
     */
    public void setPolicynameCmp(String newVal) {
        if (policyname != null) {
            if (!policyname.equals(newVal)) {
                policyname = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            policyname = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of roleName
     *
     * @return the value of roleName
     */
    public String getRoleName() {
        return this.roleName;
    }

    /**
     * Set the value of roleName
     *
     * @param newVal new value of roleName
     */
    public void setRoleName(String newVal) {
        this.roleName = newVal;
    }

    /**
     * Set the Modified value of roleName
     *
     * @param newVal new Modified value of roleName
     */
    public void setRoleNameCmp(String newVal) {
        if (roleName != null) {
            if (!roleName.equals(newVal)) {
                roleName = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            roleName = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of username
     *
     * @return the value of username
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * Set the value of username
     *
     * @param newVal new value of username
     */
    public void setUsername(String newVal) {
        this.username = newVal;
    }

    /**
     * Set the Modified value of username
     *
     * @param newVal new Modified value of username
     */
    public void setUsernameCmp(String newVal) {
        if (username != null) {
            if (!username.equals(newVal)) {
                username = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            username = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of service
     *
     * @return the value of service
     */
    public String getService() {
        return this.service;
    }

    /**
     * Set the value of service
     *
     * @param newVal new value of service
     */
    public void setService(String newVal) {
        this.service = newVal;
    }

    /**
     * Set the Modified value of service
     *
     * @param newVal new Modified value of service
     */
    public void setServiceCmp(String newVal) {
        if (service != null) {
            if (!service.equals(newVal)) {
                service = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            service = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of url
     *
     * @return the value of url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Set the value of url
     *
     * @param newVal new value of url
     */
    public void setUrl(String newVal) {
        this.url = newVal;
    }

    /**
     * Set the Modified value of url
     *
     * @param newVal new Modified value of url
     */
    public void setUrlCmp(String newVal) {
        if (url != null) {
            if (!url.equals(newVal)) {
                url = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            url = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of wsaddressingAction
     *
     * @return the value of wsaddressingAction
     */
    public String getWsaddressingAction() {
        return this.wsaddressingAction;
    }

    /**
     * Set the value of wsaddressingAction
     *
     * @param newVal new value of wsaddressingAction
     */
    public void setWsaddressingAction(String newVal) {
        this.wsaddressingAction = newVal;
    }

    /**
     * Set the Modified value of wsaddressingAction
     *
     * @param newVal new Modified value of wsaddressingAction
     */
    public void setWsaddressingActionCmp(String newVal) {
        if (wsaddressingAction != null) {
            if (!wsaddressingAction.equals(newVal)) {
                wsaddressingAction = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            wsaddressingAction = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of wsaddressingTo
     *
     * @return the value of wsaddressingTo
     */
    public String getWsaddressingTo() {
        return this.wsaddressingTo;
    }

    /**
     * Set the value of wsaddressingTo
     *
     * @param newVal new value of wsaddressingTo
     */
    public void setWsaddressingTo(String newVal) {
        this.wsaddressingTo = newVal;
    }

    /**
     * Set the Modified value of wsaddressingTo
     *
     * @param newVal new Modified value of wsaddressingTo
     */
    public void setWsaddressingToCmp(String newVal) {
        if (wsaddressingTo != null) {
            if (!wsaddressingTo.equals(newVal)) {
                wsaddressingTo = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            wsaddressingTo = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regUser
     *
     * @return the value of regUser
     */
    public String getRegUser() {
        return this.regUser;
    }

    /**
     * Set the value of regUser
     *
     * @param newVal new value of regUser
     */
    public void setRegUser(String newVal) {
        this.regUser = newVal;
    }

    /**
     * Set the Modified value of regUser
     *
     * @param newVal new Modified value of regUser
     */
    public void setRegUserCmp(String newVal) {
        if (regUser != null) {
            if (!regUser.equals(newVal)) {
                regUser = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regUser = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regStatus
     *
     * @return the value of regStatus
     */
    @Override
    public Integer getRegStatus() {
        // Declared with @Override, so calls made through the supertype read this class's
        // regStatus.
        return this.regStatus;
    }

    /**
     * Set the value of regStatus
     *
     * @param newVal new value of regStatus
     */
    public void setRegStatus(Integer newVal) {
        this.regStatus = newVal;
    }

    /**
     * Set the Modified value of regStatus
     *
     * @param newVal new Modified value of regStatus
     */
    public void setRegStatusCmp(Integer newVal) {
        // Registration fields still flag the sync type when changed through their Cmp setter, even
        // though isSame ignores them.
        if (regStatus != null) {
            if (!regStatus.equals(newVal)) {
                regStatus = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regStatus = newVal;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Get the value of regDate
     *
     * @return the value of regDate
     */
    public Date getRegDate() {
        // Returns the stored Date object itself. Changing it in place skips setRegDateCmp and its
        // sync type call.
        return this.regDate;
    }

    /**
     * Set the value of regDate
     *
     * @param newVal new value of regDate
     */
    public void setRegDate(Date newVal) {
        this.regDate = newVal;
    }

    /**
     * Set the Modified value of regDate
     *
     * @param newVal new Modified value of regDate
     */
    public void setRegDateCmp(Date newVal) {
        // Date.equals compares the millisecond instant. A different Date object holding the same
        // time is not a change.
        if (regDate != null) {
            if (!regDate.equals(newVal)) {
                regDate = newVal;
                this.setEntitySyncType(3);
            } 
        } else if (newVal != null) {
            regDate = newVal;
            this.setEntitySyncType(3);
        }
    }


    /**
     * The equals method to compare the unique keys to determine if the values of the unique fields are same.
     *
     */
    @Override
    public boolean equals(Object o) {
        
        // Only envId and busClaId decide equality. Two rows with the same pair but a different
        // url, username or password are still equal. Any subclass instance can pass this test;
        // anything else, including null, gives false.
        if(o instanceof AbstractBusClassWsStsVo) {
        
        AbstractBusClassWsStsVo rvo = (AbstractBusClassWsStsVo) o;
            // A null-safe compare. The reference test lets two nulls, or the same object, through.
            // Otherwise a null here, or a failed equals, means not equal. For example, 5 against a
            // separate Integer 5 fails the reference test but matches in equals, while null
            // against 5 returns false.
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            // The same null-safe test on the second key field; both keys must match before true is
            // returned.
            if ( this.getBusClaId() != rvo.getBusClaId() && (  this.getBusClaId() == null ||  this.getBusClaId() != null && !this.getBusClaId().equals(rvo.getBusClaId()) ) ) {
            return false;
        }
        return true;
        }
        return false;
    }

    /**
     * The isSame method to compare the values of two objects, apart from the registration fields, and return boolean stating if they are same.
     *
     */
    @Override
    public boolean isSame(Object o) {
        
        // Null or an unrelated type is never the same.
        if(!(o instanceof AbstractBusClassWsStsVo)) {
            return false;
        }
        
        AbstractBusClassWsStsVo rvo = (AbstractBusClassWsStsVo) o;
        
            // isSame checks every field except regUser, regStatus and regDate. A row that differs
            // only in those still counts as the same. Both key fields are included, so isSame
            // being true implies equals is true.
            if ( this.getEnvId() != rvo.getEnvId() && (  this.getEnvId() == null ||  this.getEnvId() != null && !this.getEnvId().equals(rvo.getEnvId()) ) ) {
            return false;
        }
            if ( this.getBusClaId() != rvo.getBusClaId() && (  this.getBusClaId() == null ||  this.getBusClaId() != null && !this.getBusClaId().equals(rvo.getBusClaId()) ) ) {
            return false;
        }
            // Checks stop at the first mismatch, and their order does not change the result.
            if ( this.getKeystorePath() != rvo.getKeystorePath() && (  this.getKeystorePath() == null ||  this.getKeystorePath() != null && !this.getKeystorePath().equals(rvo.getKeystorePath()) ) ) {
            return false;
        }
            // Passwords are compared as plain strings. A changed keystore or truststore password
            // alone makes isSame false.
            if ( this.getKeystorePwd() != rvo.getKeystorePwd() && (  this.getKeystorePwd() == null ||  this.getKeystorePwd() != null && !this.getKeystorePwd().equals(rvo.getKeystorePwd()) ) ) {
            return false;
        }
            if ( this.getTruststorePath() != rvo.getTruststorePath() && (  this.getTruststorePath() == null ||  this.getTruststorePath() != null && !this.getTruststorePath().equals(rvo.getTruststorePath()) ) ) {
            return false;
        }
            if ( this.getTruststorePwd() != rvo.getTruststorePwd() && (  this.getTruststorePwd() == null ||  this.getTruststorePwd() != null && !this.getTruststorePwd().equals(rvo.getTruststorePwd()) ) ) {
            return false;
        }
            if ( this.getKeystoreAlias() != rvo.getKeystoreAlias() && (  this.getKeystoreAlias() == null ||  this.getKeystoreAlias() != null && !this.getKeystoreAlias().equals(rvo.getKeystoreAlias()) ) ) {
            return false;
        }
            if ( this.getIssuer() != rvo.getIssuer() && (  this.getIssuer() == null ||  this.getIssuer() != null && !this.getIssuer().equals(rvo.getIssuer()) ) ) {
            return false;
        }
            if ( this.getPolicyname() != rvo.getPolicyname() && (  this.getPolicyname() == null ||  this.getPolicyname() != null && !this.getPolicyname().equals(rvo.getPolicyname()) ) ) {
            return false;
        }
            if ( this.getRoleName() != rvo.getRoleName() && (  this.getRoleName() == null ||  this.getRoleName() != null && !this.getRoleName().equals(rvo.getRoleName()) ) ) {
            return false;
        }
            if ( this.getUsername() != rvo.getUsername() && (  this.getUsername() == null ||  this.getUsername() != null && !this.getUsername().equals(rvo.getUsername()) ) ) {
            return false;
        }
            if ( this.getService() != rvo.getService() && (  this.getService() == null ||  this.getService() != null && !this.getService().equals(rvo.getService()) ) ) {
            return false;
        }
            if ( this.getUrl() != rvo.getUrl() && (  this.getUrl() == null ||  this.getUrl() != null && !this.getUrl().equals(rvo.getUrl()) ) ) {
            return false;
        }
            if ( this.getWsaddressingAction() != rvo.getWsaddressingAction() && (  this.getWsaddressingAction() == null ||  this.getWsaddressingAction() != null && !this.getWsaddressingAction().equals(rvo.getWsaddressingAction()) ) ) {
            return false;
        }
            if ( this.getWsaddressingTo() != rvo.getWsaddressingTo() && (  this.getWsaddressingTo() == null ||  this.getWsaddressingTo() != null && !this.getWsaddressingTo().equals(rvo.getWsaddressingTo()) ) ) {
            return false;
        }
        return true;
    }

}
