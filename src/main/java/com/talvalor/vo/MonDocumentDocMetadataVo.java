package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonDocumentDocMetadataVo;

/**
 * Type and name are extra fields, not part of the parent, and stay null until set.
 */
public class MonDocumentDocMetadataVo extends AbstractMonDocumentDocMetadataVo
{
	private static final long serialVersionUID = -677874546999786959L;

	private String docMetadataType;
	private String docMetadataName;
	
	/** 
	 * @return Returns the docMetadataName.
	 */
	public String getDocMetadataName() 
	{
		return docMetadataName;
	}
	/** 
	 * @param docMetadataName The docMetadataName to set.
	 */
	public void setDocMetadataName(String docMetadataName) 
	{
		this.docMetadataName = docMetadataName;
	}
	/** 
	 * @return Returns the docMetadataType.
	 */
	public String getDocMetadataType() 
	{
		return docMetadataType;
	}
	/** 
	 * @param docMetadataType The docMetadataType to set.
	 */
	public void setDocMetadataType(String docMetadataType) 
	{
		this.docMetadataType = docMetadataType;
	}
}
