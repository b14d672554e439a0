package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidSqlVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WidSqlVo extends AbstractWidSqlVo {
	
	/**
	 * Starts empty rather than null, so callers can read or compare it without a null check.
	 */
	private String fullSentence="";
	
	public String getFullSentence() {
	    return this.fullSentence;
	}
	
	public void setFullSentence(String fullSentence) {
		this.fullSentence = fullSentence;
	}
	
}
