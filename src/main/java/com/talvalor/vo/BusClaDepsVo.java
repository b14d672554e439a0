/*
 * Mutable holder for a type string and a name, with plain accessors and no validation. Both fields
 * start null.
 */
package com.talvalor.vo;

public class BusClaDepsVo {

	private String type;
	private String name;
	
	public BusClaDepsVo() {
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}	

}
