/*
 * Adds only a serialization version to the generated parent.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProXpdlMapVo;

public class ProXpdlMapVo extends AbstractProXpdlMapVo {

	private static final long serialVersionUID = 5008203967856943818L;
	
}
