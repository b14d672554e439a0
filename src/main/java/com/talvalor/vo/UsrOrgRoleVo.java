/*
 * Adds only a serialization version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrOrgRoleVo;

public class UsrOrgRoleVo extends AbstractUsrOrgRoleVo {
	
	private static final long serialVersionUID = 8652071787935846565L;

}
