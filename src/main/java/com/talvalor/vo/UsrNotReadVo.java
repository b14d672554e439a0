/*
 * Adds only a serialization version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrNotReadVo;

public class UsrNotReadVo extends AbstractUsrNotReadVo {

	private static final long serialVersionUID = -5072676407278830415L;

}
