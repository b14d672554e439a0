/*
 * Holds one document permission entry: a permission type code, plus a pool name and a user name
 * kept beside the generated fields. Two entries are equal when their permission types match and
 * then, if this entry has a user login, their logins match; otherwise their pool ids must match.
 * An entry is therefore keyed by either a user or a pool.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocPermissionVo;

public class DocPermissionVo extends AbstractDocPermissionVo {
    
    private static final long serialVersionUID = -8055132197850333867L;
    
    /**
     * Permission type codes that DocumentVo compares its derived user permission and allow-all
     * value against.
     */
    public static final String DOC_PER_TYPE_READ = "R";
    public static final String DOC_PER_TYPE_MODIFY = "M";
    public static final String DOC_PER_TYPE_NONE = "-";
    
    private String poolName;
    private String usrName;
    
    /**
     * The login check wins: the pool id is compared only when this entry has no login, and in that
     * case the other entry's login is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractDocPermissionVo)) return false;
        AbstractDocPermissionVo p = (AbstractDocPermissionVo)obj;
        // Null-safe comparison. Equal references, including both null, pass; otherwise this side
        // must be non-null and equal to the other side.
        if ((getDocPerType() != p.getDocPerType()) && ((getDocPerType() == null ) || (getDocPerType()!= null && !getDocPerType().equals(p.getDocPerType()) ))) 	return false;
        if (getUsrLogin() != null) {
            if ((getUsrLogin() != p.getUsrLogin()) && ((getUsrLogin() == null ) || (getUsrLogin()!= null && !getUsrLogin().equals(p.getUsrLogin()) ))) 	return false; 
        } else {
            if ((getPoolId() != p.getPoolId()) && ((getPoolId() == null ) || (getPoolId()!= null && !getPoolId().equals(p.getPoolId()) ))) 	return false;
        }	     
        return true;
    }
    
    @Override
    public boolean isSame(Object obj) {
        if (!(obj instanceof AbstractDocPermissionVo)) return false; 
        
        AbstractDocPermissionVo p = (AbstractDocPermissionVo)obj;
        if (!equals(p)) return false;
        if ((getDocPerType() != p.getDocPerType()) && ((getDocPerType() == null ) || (getDocPerType()!= null && !getDocPerType().equals(p.getDocPerType())))) return false;
        
        return true;
    } 
    
    
    public String getPoolName() {
        return poolName;
    }
    
    public void setPoolName(String newPoolName) {
        poolName = newPoolName;
    }
    
    public String getUsrName() {
        return usrName;
    }
    
    
    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }
}
