/*
 * Role value object whose toString shows the role name and whose getLblDeps returns the fixed key
 * sbtDepRol.
 */
package com.talvalor.vo;

public class RoleVo extends com.talvalor.vo.gen.AbstractRoleVo  {

	private static final long serialVersionUID = -9207402274958367096L;

	public RoleVo(){
		super();
	}
	
    public String toString()  {
        return this.getRolName();
    }
    
    /**
	 * @see com.talvalor.vo.gen.AbstractRoleVo#getLblDeps()
	 */
	public String getLblDeps() {
		return "sbtDepRol";
	}
    
    

}
