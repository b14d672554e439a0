/*
 * Adds only a serialization version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrSignsVo;

public class UsrSignsVo extends AbstractUsrSignsVo {

	private static final long serialVersionUID = 6356470457349287862L;

}
