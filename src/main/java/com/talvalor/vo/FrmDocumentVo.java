/*
 * Form document value object that adds only a serialization id to its superclass.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmDocumentVo;

public class FrmDocumentVo extends AbstractFrmDocumentVo {

	private static final long serialVersionUID = 5413435330760579149L;
}
