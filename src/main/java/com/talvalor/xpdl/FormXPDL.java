package com.talvalor.xpdl;

import com.talvalor.vo.FormVo;

import java.util.Collection;

/**
 * A form read from an XPDL file while importing it, with the documents that go with it.
 */
public class FormXPDL {

	private FormVo frmVo;
	private Collection documents;

	public FormXPDL(FormVo frmVo, Collection documents) {
		this.frmVo = frmVo;
		this.documents = documents;
	}

	public FormVo getFrmVo() {
		return frmVo;
	}

	public Collection getDocuments() {
		return documents;
	}
}
