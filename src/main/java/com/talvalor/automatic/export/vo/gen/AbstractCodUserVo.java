/*
 * Holds two string properties, a login id and a name, on top of BasicVo. Each has a plain setter
 * that only stores the value, and a Cmp setter that stores it and calls setEntitySyncType(3) only
 * when the value really changes. So a run of Cmp calls with unchanged data leaves the sync type as
 * it was. isSame compares both properties by value, with null matching only null.
 */
package com.talvalor.automatic.export.vo.gen;

public abstract class AbstractCodUserVo extends com.talvalor.vo.gen.BasicVo {

    // (사용자 로그인 아이디 속성)
    private String usrLogin;
    
    // (사용자 명 속성)
    private String usrName;
    
    
    ///////////////////////////////////////////////////////
    // (사용자 로그인 아이디 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public String getUsrLogin() {
        return this.usrLogin;
    }
    
    public void setUsrLogin(String pUsrLogin) {
        this.usrLogin = pUsrLogin;
    }
    
    /**
     * With usrLogin "kim", passing "kim" does nothing, while passing "lee" or null stores the
     * argument and sets sync type 3. With usrLogin null, only a non-null argument is stored and
     * flagged, so null over null counts as no change.
     */
    public void setUsrLoginCmp(String pUsrLogin) {    
        if (this.usrLogin != null) {    
            if ( ! this.usrLogin.equals(pUsrLogin)) {    
                this.usrLogin = pUsrLogin;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pUsrLogin != null) {    
                this.usrLogin = pUsrLogin;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (사용자 명 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public String getUsrName() {
        return this.usrName;
    }
    
    public void setUsrName(String pUsrName) {
        this.usrName = pUsrName;
    }
    
    /**
     * Same steps as setUsrLoginCmp; both setters raise the one sync type on this object, so a
     * change to either property marks it.
     */
    public void setUsrNameCmp(String pUsrName) {    
        if (this.usrName != null) {    
            if ( ! this.usrName.equals(pUsrName)) {    
                this.usrName = pUsrName;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pUsrName != null) {    
                this.usrName = pUsrName;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    
    public boolean equals(Object pVo) {
        if (pVo instanceof AbstractCodUserVo) {
            AbstractCodUserVo compVo = (AbstractCodUserVo)pVo;
            return true;
        }
        return false;
    }
    
    public boolean isSame(Object pVo) {
        if (pVo instanceof AbstractCodUserVo) {
            AbstractCodUserVo compVo = (AbstractCodUserVo)pVo;
            // The != test first lets equal references pass, including both null. Otherwise a null
            // on this side, or a value that equals() rejects, returns false.
            if (this.getUsrLogin() != compVo.getUsrLogin()) if (this.getUsrLogin() == null || (this.getUsrLogin() != null && ! this.getUsrLogin().equals(compVo.getUsrLogin()))) return false;
            if (this.getUsrName() != compVo.getUsrName()) if (this.getUsrName() == null || (this.getUsrName() != null && ! this.getUsrName().equals(compVo.getUsrName()))) return false;
			return true;
        }
        return false;
    }
                            
                                            
}
