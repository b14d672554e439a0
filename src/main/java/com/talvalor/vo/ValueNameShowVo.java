/*
 * Holds a pair of value and display name. As a Comparator it orders pairs by name alone and
 * ignores the value.
 */
package com.talvalor.vo;

import java.io.Serializable;
import java.util.Comparator;

public class ValueNameShowVo implements Serializable, Comparator<ValueNameShowVo>{
	private static final long serialVersionUID = 7770544313447161055L;
	private String value;
	private String name;
	
	
	public ValueNameShowVo(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compare(ValueNameShowVo vo1, ValueNameShowVo vo2) {
		return vo1.getName().compareTo(vo2.getName());
	}
	
	
}
