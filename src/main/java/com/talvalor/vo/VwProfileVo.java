/*
 * Adds only a serialization version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractVwProfileVo;

public class VwProfileVo extends AbstractVwProfileVo {
	
	private static final long serialVersionUID = 6995595167364000055L;

}
