/*
 * Concrete value object that adds only a serialVersionUID to the members it inherits from
 * AbstractFldTypEventVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFldTypEventVo;

public class FldTypEventVo extends AbstractFldTypEventVo{

	private static final long serialVersionUID = -5787700207751629217L;
	
	
	
	
}
