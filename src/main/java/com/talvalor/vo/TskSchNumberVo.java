/*
 * Extends the generated record with two extra package-visible fields, a new id and an original
 * selection date kept as a String, each with plain accessors.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchNumberVo;

public class TskSchNumberVo extends AbstractTskSchNumberVo {

	Integer newTskSchId = null;
	String  origSelDate = null;

	public Integer getNewTskSchId() {
		return newTskSchId;
	}

	public void setNewTskSchId(Integer newTskSchId) {
		this.newTskSchId = newTskSchId;
	}

	public String getOrigSelDate() {
		return origSelDate;
	}

	public void setOrigSelDate(String origSelDate) {
		this.origSelDate = origSelDate;
	}
}
