/*
 * Adds a serialization version and a placeholder pair, id 0 with text n/a, to its generated base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodClaTreeVo;

public class CodClaTreeVo extends AbstractCodClaTreeVo {

	private static final long serialVersionUID = 1406118892584724293L;

	public static final int NA_ID = 0;
	
	public static final String NA_TEXT = "n/a";
	
}
