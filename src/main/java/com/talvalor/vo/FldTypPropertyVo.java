/*
 * Concrete value object that adds only a serialVersionUID to the members it inherits from
 * AbstractFldTypPropertyVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFldTypPropertyVo;

public class FldTypPropertyVo extends AbstractFldTypPropertyVo{

	private static final long serialVersionUID = -6630951604013226183L;
	
	
	
	
	
}
