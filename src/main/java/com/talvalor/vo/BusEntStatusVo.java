/*
 * Extends the generated status value object with a language number, and makes the status name its
 * string form and a fixed string its dependency label.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntStatusVo;

@SuppressWarnings("serial")
public class BusEntStatusVo extends AbstractBusEntStatusVo {
	
	private static final long serialVersionUID = 2264840577251633348L;
	
	private Integer language;

	public void setLanguage(Integer language) {
		this.language = language;
	}

	public Integer getLanguage() {
		return language;
	}
		
	@Override
	public String toString(){
		return this.getEntStaName();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepSta";
	}
}
