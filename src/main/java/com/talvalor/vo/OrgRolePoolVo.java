/*
 * Extends the generated org-role-pool record with a PoolVo reference that is set and read only
 * through its own accessors.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOrgRolePoolVo;

public class OrgRolePoolVo extends AbstractOrgRolePoolVo {

    private static final long serialVersionUID = 7996782373967590133L;
    private PoolVo poolVo;
    
    
    public PoolVo getPoolVo() {
        return poolVo;
    }
    public void setPoolVo(PoolVo poolVo) {
        this.poolVo = poolVo;
    }
    
}
