/*
 * Adds only a serialization version to its generated AbstractCodTskStatusVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodTskStatusVo;

public class CodTskStatusVo extends AbstractCodTskStatusVo {

	private static final long serialVersionUID = 8235934182199116150L;
}
