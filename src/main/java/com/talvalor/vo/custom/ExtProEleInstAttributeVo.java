/*
 * Adds a name, a label and a type to a process element instance attribute. It also carries two
 * flags, one marking a pending change and one marking that the value must be synchronized.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleInstAttributeVo;

public class ExtProEleInstAttributeVo extends ProEleInstAttributeVo
{
	private static final long serialVersionUID = -5850072197032334160L;
	
	private String attName;
	private String attLabel;
	private String attType;
	private boolean mustSync;
	private boolean dirty;
		
	public ExtProEleInstAttributeVo()
	{
		super();
		// Runs after the parent constructor, so each new attribute starts out not dirty; mustSync
		// relies on Java's default of false.
		this.dirty = false;
	}
		
	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------
	public String getAttLabel(){ return this.attLabel; }
	public void setAttLabel(String attLabel){this.attLabel = attLabel;	}

	public String getAttName(){	return this.attName; }
	public void setAttName(String attName){	this.attName = attName; }

	public String getAttType(){	return attType;	}
	public void setAttType(String attType){	this.attType = attType;	}
	
	public boolean isDirty(){ return this.dirty; }
	public void setDirty(boolean dirty){ this.dirty = dirty; }
	//$GETTERS_SETTERS_END$

	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------
	public boolean isMustSync(){ return this.mustSync; }
	public void setMustSync(boolean mustSync){ this.mustSync=mustSync; }
	//$GETTERS_SETTERS_END$
}
