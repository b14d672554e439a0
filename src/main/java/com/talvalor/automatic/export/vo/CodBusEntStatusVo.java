/*
 * Adds only a serialization version to its generated AbstractCodBusEntStatusVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodBusEntStatusVo;

public class CodBusEntStatusVo extends AbstractCodBusEntStatusVo {

	private static final long serialVersionUID = 8035569842501276329L;
}
