/*
 * Value object for a scheduler cube row that adds only a serial version id to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractSchCubeVo;

public class SchCubeVo extends AbstractSchCubeVo 
{
	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------	
	private static final long 			serialVersionUID	= -550835752218128726L;
}
