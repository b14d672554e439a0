/*
 * Adds only a fixed serialization version to the inherited property object.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidPropertiesVo;

public class WidPropertiesVo extends AbstractWidPropertiesVo {

	private static final long serialVersionUID = 8970308684434197331L;

}
