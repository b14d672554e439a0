/*
 * Represents a named role and renders it as a Role XML element wrapping the XML of each of its
 * schema grants, in the collection's iteration order.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class RoleInfoVo implements Serializable {

	private String name;
	/**
	 * The constructor and setter store the given collection itself rather than a copy. The
	 * no-argument constructor starts with an empty list.
	 */
	private Collection<SchemaGrantInfoVo> schemasGrant;

	public RoleInfoVo() {
		this.schemasGrant = new ArrayList<SchemaGrantInfoVo>();
	}

	public RoleInfoVo(String name, Collection<SchemaGrantInfoVo> schemasGrant) {
		this.name = name;
		this.schemasGrant = schemasGrant;
	}

	public String toXml() {
		String xml = "<Role name=\"" + getName() + "\">";
		// A null collection yields an empty Role element rather than an exception.
		if (getSchemasGrant() != null) {
			for (SchemaGrantInfoVo vo : getSchemasGrant()) {
				xml += vo.toXml();
			}
		}
		xml += "</Role>";
		return xml;
	}

	/**
	 * Equality uses only the name; schema grants are not compared.
	 */
	public boolean equals(Object o) {
		if (o instanceof RoleInfoVo) {
			RoleInfoVo vo = (RoleInfoVo) o;
			if ((this.getName() == null && vo.getName() != null) || (this.getName() != null && !this.getName().equals(vo.getName()))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection<SchemaGrantInfoVo> getSchemasGrant() {
		return schemasGrant;
	}

	public void setSchemasGrant(Collection<SchemaGrantInfoVo> schemasGrant) {
		this.schemasGrant = schemasGrant;
	}
}
