/*
 * Adds only a serialization version to its generated AbstractCodEnvironmentVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodEnvironmentVo;

public class CodEnvironmentVo extends AbstractCodEnvironmentVo {

	
	private static final long serialVersionUID = -6578064361956611250L;

}
