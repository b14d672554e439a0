/*
 * Adds only a serial version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDbDocEncriptionVo;

public class DbDocEncriptionVo extends AbstractDbDocEncriptionVo {
	
	private static final long serialVersionUID = -2155662624242641015L;

}
