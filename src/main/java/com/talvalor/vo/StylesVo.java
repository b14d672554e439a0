/*
 * Concrete subclass of AbstractStylesVo that adds only a fixed serialVersionUID.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractStylesVo;

public class StylesVo extends AbstractStylesVo {
	private static final long serialVersionUID = -3644477900827581098L;

}
