/*
 * Adds only a serialization version to its generated AbstractCodBusEntityVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodBusEntityVo;

public class CodBusEntityVo extends AbstractCodBusEntityVo {

	private static final long serialVersionUID = -27329733903079178L;

}
