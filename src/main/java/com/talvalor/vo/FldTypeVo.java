package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFldTypeVo;

/**
 * Value object para el tipo de atributo
 */
public class FldTypeVo extends AbstractFldTypeVo implements IFldType{

	/**
	 * Keep unchanged; a different value rejects previously serialized objects.
	 */
	private static final long serialVersionUID = -6967751453533441803L;

	public static final int ATTRIBUTE_REQUIRED = 1;


}
