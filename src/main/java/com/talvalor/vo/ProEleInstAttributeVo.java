/*
 * Attribute value object for a process element instance that adds only a no-argument constructor
 * delegating to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleInstAttributeVo;

public class ProEleInstAttributeVo extends AbstractProEleInstAttributeVo {
	private static final long serialVersionUID = 3219380952599683996L;

	public ProEleInstAttributeVo(){
		super();
	};

};
