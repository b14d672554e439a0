/*
 * Adds only a serialization version to its generated AbstractCodProStatusVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodProStatusVo;

public class CodProStatusVo extends AbstractCodProStatusVo {

	
	private static final long serialVersionUID = -6445832880416102796L;

}
