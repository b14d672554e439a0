/*
 * Entity document data that adds nothing to its base type.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntDocumentVo;

public class BusEntDocumentVo extends AbstractBusEntDocumentVo {
	private static final long serialVersionUID = -3665464451280647968L;

}
