/*
 * Adds only a serialization version to its generated AbstractCodProtaskVo base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodProtaskVo;

public class CodProtaskVo extends AbstractCodProtaskVo {

	
	private static final long serialVersionUID = 3369282816624095265L;

}
