/*
 * Pairs a connection type code with its display name; both can be changed after construction
 * through the setters.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class DbConnectionTypeVo  implements Serializable{

	private static final long serialVersionUID = 7770544315547261055L;

	private String type;
	private String typeName;

	public DbConnectionTypeVo(String type, String typeName) {
		super();
		this.type = type;
		this.typeName = typeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}




}
