/*
 * Serializable error message holding a message string, its parameter strings and a label flag that
 * starts true.
 */
package com.talvalor.vo;

import java.io.Serializable;
import java.util.Collection;

public class ErrMessageVo implements Serializable {
	private static final long serialVersionUID = -4165226766493828264L;
	
	private String msg;
	private Collection<String> params;
	private boolean label = true;
	
	public String getMsg() {
		return msg;
	}
	
	public Collection<String> getParams() {
		return params;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setParams(Collection<String> params) {
		this.params = params;
	}
	
	@Override
	public boolean equals(Object other) {
		if(other instanceof ErrMessageVo){
		ErrMessageVo that = (ErrMessageVo) other;
		//Comparing msg
		if(!(this.getMsg() != null && this.getMsg().equals(that.getMsg()))){
			 return false;
		}
		//Comparing params
		if(!(this.getParams() != null && this.getParams().equals(that.getParams()))){
			 return false;
		}
		return true;
		}
		return false;
	}

	public boolean isLabel() {
		return label;
	}

	public void setLabel(boolean label) {
		this.label = label;
	}
	
}
