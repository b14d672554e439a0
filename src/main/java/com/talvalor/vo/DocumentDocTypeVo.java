/*
 * Serializable pair of a document type code and its display name, filled through the constructor
 * and changeable through setters.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class DocumentDocTypeVo implements Serializable {
	
    private static final long serialVersionUID = 7770544315547161055L;

    private String docType;
    private String docTypeName;
    
    
	/**
	 * No no-argument constructor is declared, so both values must be given on creation; either may
	 * be null.
	 */
	public DocumentDocTypeVo(String docType, String docTypeName) {
		this.docType = docType;
		this.docTypeName = docTypeName;
	}
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public String getDocTypeName() {
		return docTypeName;
	}
	public void setDocTypeName(String docTypeName) {
		this.docTypeName = docTypeName;
	}
    
    
    
}
