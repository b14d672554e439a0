/*
 * Describes one permission on a document folder; the two constructors set either a user login or a
 * pool id, and poolName is kept alongside.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocFolderPermissionVo;

public class DocFolderPermissionVo extends AbstractDocFolderPermissionVo {
	
	private static final long serialVersionUID = -149678785184533105L;
    private String poolName = null;

    public DocFolderPermissionVo() {}
	public DocFolderPermissionVo(String usrLogin) {
		setUsrLogin(usrLogin);
	}
	
	public DocFolderPermissionVo(Integer poolId) {
		setPoolId(poolId);
	}
	
    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

}
