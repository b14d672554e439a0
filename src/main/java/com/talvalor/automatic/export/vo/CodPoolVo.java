/*
 * Adds a regDate field with a plain getter and setter to its generated base, plus NA_ID 1 as a
 * placeholder id, unlike CodClaTreeVo's 0.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodPoolVo;

import java.util.Date;

public class CodPoolVo extends AbstractCodPoolVo {

	private static final long serialVersionUID = 1580259744253196407L;

	private Date regDate;
	
	public static final int NA_ID = 1;

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	
}
