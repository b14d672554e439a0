/*
 * Keeps envId and usrLogin plus three reg fields on top of BasicVo state. Each field has a getter,
 * a plain setter and a Cmp setter. The Cmp setter assigns and calls setEntitySyncType(3) only when
 * the new value differs from the current one. equals and isSame both compare envId and usrLogin
 * and nothing else, so they always return the same result. regUser, regStatus and regDate never
 * influence either comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractEnvUserVo extends BasicVo {


    private Integer envId;
    /**
     * This is compared with String.equals, which is case-sensitive, so "Ab" and "ab" count as
     * different logins in every comparison and Cmp setter.
     */
    private String usrLogin; 
    private String regUser; 
    private Integer regStatus; 
    private Date regDate; 
    

    public Integer getEnvId () {
        return envId;
    }

    public void setEnvId (Integer value) {
        this.envId = value;
    }
    
    /**
     * A change is any difference, including to or from null. Null over null, or 9 over 9, is
     * skipped and the sync type is left alone.
     */
    public void setEnvIdCmp (Integer value) {
        
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.envId = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public String getUsrLogin () {
        return usrLogin;
    }

    public void setUsrLogin (String value) {
        this.usrLogin = value;
    }
    
    /**
     * "x" over "x" is no change. "x" over "X" assigns and marks the sync type, and so does null
     * over "x".
     */
    public void setUsrLoginCmp (String value) {
        
        if (this.usrLogin != null) {
            if (!this.usrLogin.equals(value)) {
                this.usrLogin = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.usrLogin = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public String getRegUser () {
        return regUser;
    }

    public void setRegUser (String value) {
        this.regUser = value;
    }
    
    public void setRegUserCmp (String value) {
        
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regUser = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    /**
     * This overrides the BasicVo getter, so BasicVo-typed code reads this field.
     */
    @Override
    public Integer getRegStatus () {
        return regStatus;
    }

    public void setRegStatus (Integer value) {
        this.regStatus = value;
    }
    
    public void setRegStatusCmp (Integer value) {
        
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regStatus = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    
    public Date getRegDate () {
        return regDate;
    }

    public void setRegDate (Date value) {
        this.regDate = value;
    }
    
    /**
     * Date.equals compares instants, so a distinct Date for the same moment is not a change. The
     * reference passed in is stored directly.
     */
    public void setRegDateCmp (Date value) {
        
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        } else { 
            if (value != null) {
                this.regDate = value;
                ((BasicVo) this).setEntitySyncType(3);
            }
        }
    }
    

    /**
     * Each field passes on a reference match or two nulls, fails when this side is null and the
     * other is not, and otherwise defers to equals. For example, envId 1 with login "ab" equals
     * envId 1 with login "ab" but not envId 1 with login "AB".
     */
    @Override
    public boolean equals(Object o) {

        // A null argument, or a non-subclass, yields false.
        if (!(o instanceof AbstractEnvUserVo)) {

            return false;
        }

        AbstractEnvUserVo vo = (AbstractEnvUserVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }


        if (getUsrLogin() != vo.getUsrLogin() &&
                        (getUsrLogin() == null || (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())))) {
            return false;
        }


        return true;
    }
    
    /**
     * This compares the same two fields as equals in the same order, so the results always match.
     */
    @Override
    public boolean isSame(Object o) {

        if (!(o instanceof AbstractEnvUserVo)) {

            return false;
        }

        AbstractEnvUserVo vo = (AbstractEnvUserVo) o;

        if (getEnvId() != vo.getEnvId() &&
                        (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
            return false;
        }

        if (getUsrLogin() != vo.getUsrLogin() &&
                        (getUsrLogin() == null || (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())))) {
            return false;
        }

        
        // Both envId and usrLogin matched or were null on both sides.
        return true;
    }
}
