/*
 * Serializable holder for a pool type code, a label set id and a selection flag; getTypeName turns
 * the code into a localized name.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

import java.io.Serializable;

public class PoolTypeVo implements Serializable
{
	
	private static final long serialVersionUID = -8739469126263129508L;

	private Integer type;
	private String typeName;
	private String labelSetId;
	private boolean selected;
	
	public PoolTypeVo(Integer type,String labelSetId,boolean selected)
	{
		this.type = type;
		this.labelSetId = labelSetId;
		this.selected = selected;
	}
	/**
	 * Recomputes the name on every call. Type 0 maps to lblPoolReg, and null or any other value
	 * maps to lblPoolGen, looked up in labelSetId. The result overwrites typeName, so a value
	 * given to setTypeName is never returned.
	 */
	public String getTypeName()
	{
		// por defecto : Autogenerado
		String typName = "lblPoolGen";
		
		// si tipo es 0 : Definido por el usuario
		if( type!= null && type.intValue() == 0)
		{
			typName = "lblPoolReg";
		}
		
		this.typeName = LabelManager.getName(labelSetId,typName);
		return typeName;
	}
	public Integer getType()
	{
		return type;
	}
	public void setType(Integer type)
	{
		this.type = type;
	}
	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}


	public boolean getSelected()
	{
		return selected;
	}


	public boolean isSelected()
	{
		return selected;
	}


	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

}
