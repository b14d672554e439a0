/*
 * Adds only a serialization version and a regDate field with a plain getter and setter to its
 * generated base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodProcessVo;

import java.util.Date;

public class CodProcessVo extends AbstractCodProcessVo {

	private static final long serialVersionUID = -6170276242839179216L;
	
	private Date regDate;

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

}
