/*
 * Adds only a serialization version to its generated AbstractCodProTypeVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodProTypeVo;

public class CodProTypeVo extends AbstractCodProTypeVo {

	
	private static final long serialVersionUID = -7808012744079169486L;

}
