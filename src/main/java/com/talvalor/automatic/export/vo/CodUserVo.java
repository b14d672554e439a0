/*
 * Adds only a serialization version and a regDate field with a plain getter and setter to its
 * generated base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodUserVo;

import java.util.Date;

public class CodUserVo extends AbstractCodUserVo {

	
	private static final long serialVersionUID = -2923296087071368784L;
	
	private Date regDate;

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

}
