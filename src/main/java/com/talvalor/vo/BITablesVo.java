/*
 * Concrete value object that adds only a no-argument constructor and a fixed serialVersionUID to
 * AbstractBiTablesVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBiTablesVo;

public class BITablesVo extends AbstractBiTablesVo{

	public BITablesVo() {
		super();
	}

	private static final long serialVersionUID = 1387114763071913179L;

}
