/*
 * Value object for form document events that adds only a serialization id to its superclass.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmDocEventsVo;

public class FrmDocEventsVo extends AbstractFrmDocEventsVo  {
	
	private static final long serialVersionUID = 2505811108560578526L;
}
