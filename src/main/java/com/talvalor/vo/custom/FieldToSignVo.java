/*
 * Carries fldId, index, frmId and a sign flag in public fields that the constructor fills and
 * callers read or overwrite directly.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

public class FieldToSignVo extends BasicVo {

	private static final long serialVersionUID = 4771266035412888581L;
	public int fldId;
	public int index;
	public int frmId;
	
	public boolean sign;
	
	public FieldToSignVo(int fldId,int index, int frmId, boolean sign){
		super();
		this.fldId = fldId;
		this.index = index;
		this.frmId = frmId;
		this.sign = sign;
	}
	
}
