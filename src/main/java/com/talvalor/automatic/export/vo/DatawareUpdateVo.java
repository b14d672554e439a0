/*
 * Caps the inherited dataware object text at 50 characters whenever it is read.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractDatawareUpdateVo;

public class DatawareUpdateVo extends AbstractDatawareUpdateVo {

	private static final long serialVersionUID = -1363395765598882840L;


	@Override
	public String getDatawareObject() {
		// A 60-character value comes back as its first 50 characters; null and shorter values pass
		// through unchanged.
		String str = super.getDatawareObject();
		if( str == null ) return null;
			return str.length() > 50 ? str.substring(0, 50) : str;
	}
}
