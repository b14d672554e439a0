/*
 * Concrete subclass of the generated base, adding only a serialVersionUID.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntRelatedVo;

@SuppressWarnings("serial")
public class BusEntRelatedVo extends AbstractBusEntRelatedVo {
	
	private static final long serialVersionUID = -1868756872602248521L;
	
}
