/*
 * Adds only a serialization version and a regDate field with a plain getter and setter to its
 * generated base.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodTaskVo;

import java.util.Date;

public class CodTaskVo extends AbstractCodTaskVo {

	private static final long serialVersionUID = 1405727117428381046L;
	
	private Date regDate;

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}	

}
