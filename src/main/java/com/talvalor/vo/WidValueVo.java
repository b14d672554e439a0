/*
 * Adds only a fixed serialization version to the inherited value object.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidValueVo;

public class WidValueVo extends AbstractWidValueVo {

	private static final long serialVersionUID = 3696385368025633181L;
	
	
}
