/*
 * Adds only a serialization version to its generated AbstractCodDurTypeVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodDurTypeVo;

public class CodDurTypeVo extends AbstractCodDurTypeVo {

	
	private static final long serialVersionUID = 4247501190561485088L;

}
