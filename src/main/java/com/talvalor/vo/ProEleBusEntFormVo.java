/*
 * Extends the generated base class with a form name held only in this object, and getLblDeps
 * returns a fixed label key.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleBusEntFormVo;

public class ProEleBusEntFormVo extends AbstractProEleBusEntFormVo
{

	// <code>  		
	private static final long serialVersionUID = -6942507105093731585L;
	
	private String frmName;

	public String getFrmName() {
		return frmName;
	}

	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}

	/**
	 * Return the deploybale identifier
	 * 
	 * @return Deployable identifier
	 */
	public String getLblDeps()
	{
		return "sbtDepProEleBusEntFor";
	}
	// </code>

}
