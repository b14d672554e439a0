/*
 * Extends the generated permitted-document-type record with a document type name, kept as a plain
 * field beside the generated ones.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocTypePermittedVo;

public class DocTypePermittedVo extends AbstractDocTypePermittedVo {
	private static final long serialVersionUID = -6786189565412936627L;

	private String docTypeName;

	public String getDocTypeName() {
		return docTypeName;
	}

	public void setDocTypeName(String docTypeName) {
		this.docTypeName = docTypeName;
	}
	

}
