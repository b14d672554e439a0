/*
 * Adds the one-letter duration status codes O, A and V, which DwProTaskVo.procesInformation stores
 * as the task duration status id beside its own English labels.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodDurStatusVo;

public class CodDurStatusVo extends AbstractCodDurStatusVo {


	private static final long serialVersionUID = 7521572222590952573L;
	
	public static final String DURATION_STATUS_ON_DATE = "O";
	public static final String DURATION_STATUS_ON_ALARM = "A";
	public static final String DURATION_STATUS_ON_OVERDUE = "V";
}
