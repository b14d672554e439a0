package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrPwdHistoryVo;

public class UsrPwdHistoryVo extends AbstractUsrPwdHistoryVo {

	/**
	 * Adds only a serialization version to the generated base class.
	 */
	private static final long serialVersionUID = -651057296978692306L;

}
