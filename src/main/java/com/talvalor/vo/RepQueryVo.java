/*
 * Report query value object adding only a no-argument constructor to its generated base.
 */
package com.talvalor.vo;

public class RepQueryVo extends com.talvalor.vo.gen.AbstractRepQueryVo {

	private static final long serialVersionUID = -4724884648176418154L;

	public RepQueryVo() {
		super();
	}

	
}
