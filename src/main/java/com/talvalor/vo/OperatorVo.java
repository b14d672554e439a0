/*
 * Operator record that adds integer type codes 1 to 5 to its generated base: XOR, AND, OR,
 * first-true and all-true.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOperatorVo;

public class OperatorVo extends AbstractOperatorVo {

	private static final long serialVersionUID = -160011661610827953L;

	public static final int OPE_TYPE_XOR = 1;
	public static final int OPE_TYPE_AND = 2;
	public static final int OPE_TYPE_OR = 3;
	public static final int OPE_TYPE_FIRST_TRUE = 4;
	public static final int OPE_TYPE_ALL_TRUE = 5;
}
