/*
 * Represents an access grant on a schema and renders it as a SchemaGrant XML element. The element
 * carries the access attribute and wraps the XML of each cube grant in iteration order.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SchemaGrantInfoVo implements Serializable {

	private String access;
	private Collection<CubeGrantInfoVo> cubesGrant;

	/**
	 * The no-argument constructor grants "all" access with no cube grants. The other constructor
	 * keeps the given collection by reference.
	 */
	public SchemaGrantInfoVo() {
		this.cubesGrant = new ArrayList<CubeGrantInfoVo>();
		this.access = "all";
	}

	public SchemaGrantInfoVo(String access, Collection<CubeGrantInfoVo> cubesGrant) {
		this.access = access;
		this.cubesGrant = cubesGrant;
	}

	public String toXml() {
		String xml = "<SchemaGrant access=\"" + getAccess() + "\">";
		// A null cube collection still yields matching opening and closing SchemaGrant tags.
		if (getCubesGrant() != null) {
			for (CubeGrantInfoVo vo : getCubesGrant()) {
				xml += vo.toXml();
			}
		}
		xml += "</SchemaGrant>";
		return xml;
	}

	public boolean equals(Object o) {
		return false;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public Collection<CubeGrantInfoVo> getCubesGrant() {
		return cubesGrant;
	}

	public void setCubesGrant(Collection<CubeGrantInfoVo> cubesGrant) {
		this.cubesGrant = cubesGrant;
	}
}
