/*
 * Concrete type over its generated base, adding only a serial version id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDshWidgetVo;

public class DshWidgetVo extends AbstractDshWidgetVo {

	private static final long serialVersionUID = -8973830445822810188L;
	
}
