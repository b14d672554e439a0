/*
 * Adds only a serialVersionUID to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractPrfFuncionalityVo;

public class PrfFuncionalityVo extends AbstractPrfFuncionalityVo
{

	// <code>  		
	private static final long serialVersionUID = 1790916848511124408L;
	// </code>

}
