/*
 * Value object for environment documents, adding nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvDocumentVo;

public class EnvDocumentVo extends AbstractEnvDocumentVo{	
	private static final long serialVersionUID = -6761273161726058467L;
	
	public EnvDocumentVo() {
	}
}
