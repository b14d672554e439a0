/*
 * Pairs an attribute name with a value of any type. Both are given to the constructor and can be
 * replaced later through the setters.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class BusEntUCVo implements Serializable {
	
	private static final long serialVersionUID = -7242628855483801390L;
	
	private String attribute;
	/**
	 * Typed as Object, so a reader must cast it to whatever type the writer stored.
	 */
	private Object value;
	
	public BusEntUCVo(String attribute, Object value){
		this.attribute = attribute;
		this.value = value;
	}
	
	public String getAttribute(){
		return this.attribute;
	}
	
	public void setAttribute(String attribute){
		this.attribute = attribute;
	}
	
	public Object getValue(){
		return this.value;
	}
	
	public void setValue(Object value){
		this.value = value;
	}
}
