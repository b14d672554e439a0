package com.talvalor.xpdl;

/**
 * A data field of a process read from an XPDL file: the attribute it becomes, with its type and
 * initial value.
 */
public class AttributeXPDL {

	private Integer id;
	private String name;
	private String type;
	private Object value;

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}
}
