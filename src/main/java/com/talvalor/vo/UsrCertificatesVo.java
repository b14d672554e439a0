/*
 * Adds only a serialization version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrCertificatesVo;

public class UsrCertificatesVo extends AbstractUsrCertificatesVo {

	private static final long serialVersionUID = 6535703708665664253L;

}
