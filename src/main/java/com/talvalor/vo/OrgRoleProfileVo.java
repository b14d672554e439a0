/*
 * Extends the generated org-role-profile record with a ProfileVo reference that is set and read
 * only through its own accessors.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOrgRoleProfileVo;

public class OrgRoleProfileVo extends AbstractOrgRoleProfileVo {
    
    private static final long serialVersionUID = -3373544421183599285L;
    private ProfileVo profileVo;
    
    
    public ProfileVo getProfileVo() {
        return profileVo;
    }
    public void setProfileVo(ProfileVo profileVo) {
        this.profileVo = profileVo;
    }
}
