/*
 * Value object for entity instance relations, adding nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEntityInstanceRelationsVo;

public class EntityInstanceRelationsVo extends AbstractEntityInstanceRelationsVo {

	private static final long serialVersionUID = -6528697877192943413L;
	
	public EntityInstanceRelationsVo() {
	}
	
}
