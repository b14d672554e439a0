/*
 * Version record of a document, adding only a serial version id to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocVersionVo;

public class DocVersionVo extends AbstractDocVersionVo {
	private static final long serialVersionUID = -5049965816570323233L;
}
