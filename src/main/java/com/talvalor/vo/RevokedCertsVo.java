/*
 * Revoked certificate value object adding only a no-argument constructor to its base.
 */
package com.talvalor.vo;

public class RevokedCertsVo extends com.talvalor.vo.gen.AbstractRevokedCertsVo  {

	private static final long serialVersionUID = 438045970154596717L;

	public RevokedCertsVo() {
		super();
	}

}
