/*
 * Business entity variant that only overrides the dependency label, always returning the key
 * sbtDepInsBusEnt.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusEntityVo;

public class BusEntInstDepVo  extends BusEntityVo 
{

	private static final long serialVersionUID = 8704252481598418553L;

	public BusEntInstDepVo(){
		super();
	}	
		
	@Override
	public String getLblDeps(){
		return "sbtDepInsBusEnt";
	}
}
