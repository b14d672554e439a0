/*
 * Extends its base with a title held only here and with numeric source type codes.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonDocumentDocSourceVo;

public class MonDocumentDocSourceVo extends AbstractMonDocumentDocSourceVo
{
	private static final long serialVersionUID = -5538792742804311105L;

	/**
	 * Source type codes, numbered 1 to 5 with no gaps.
	 */
	public static final int TYPE_TSK = 1;
	public static final int TYPE_PRO = 2;
	public static final int TYPE_ENT = 3;
	public static final int TYPE_ATT = 4;
	public static final int TYPE_FRM = 5;
	
	/**
	 * Kept outside the inherited fields and set only through setDocSourceTitle.
	 */
	private String docSourceTitle;
	
	/** 
	 * @return Returns the docSourceTitle.
	 */
	public String getDocSourceTitle() 
	{
		return docSourceTitle;
	}
	/** 
	 * @param docSourceTitle The docSourceTitle to set.
	 */
	public void setDocSourceTitle(String docSourceTitle) 
	{
		this.docSourceTitle = docSourceTitle;
	}
}
