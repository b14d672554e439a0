/*
 * Role mapping value object adding only a no-argument constructor to its base.
 */
package com.talvalor.vo;

public class RolMappingVo extends com.talvalor.vo.gen.AbstractRolMappingVo  {

	private static final long serialVersionUID = 2055823526310059562L;

	public RolMappingVo (){
		super();
	}
	
}
