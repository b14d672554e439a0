/*
 * Describes one property bound to a column and renders it as the opening tag of a Property XML
 * element. The column is lowercased when the target database is POSTGRES. The formatter attribute
 * is included only when set. Equality depends on the name alone.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;

public class PropertyInfoVo implements Serializable {

	private static final long serialVersionUID = 6516102709037121658L;
	private String name;
	private String column;
	private String formatter;

	public PropertyInfoVo() {
	}

	public PropertyInfoVo(String name, String column, String formatter) {
		this.name = name;
		this.column = column;
		this.formatter = formatter;
	}

	/**
	 * Unlike the formatter, the column attribute is always written, and under POSTGRES getColumn
	 * is dereferenced for lowercasing, so the column must be set before calling in that case. The
	 * result ends with ">" and holds no closing tag.
	 */
	public String toXml() {
		String xml = "<Property name=\"" + getName() + "\"";
		
		if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
			xml += " column=\"" + getColumn().toLowerCase() + "\"";
		} else {
			xml += " column=\"" + getColumn() + "\"";
		}
		if (getFormatter() != null) {
			xml += " formatter=\"" + getFormatter() + "\"";
		}
		xml += ">";
		return xml;
	}

	/* Builds the xml for the given DBMS; when null, the configured one is used. */
	public String toXml(String dbImplementation) {
		String xml = "<Property name=\"" + getName() + "\"";
		
		// A null argument falls back to the configured implementation, matching toXml(). Otherwise
		// only the exact string "POSTGRES" triggers lowercasing, so column "Region" becomes
		// "region".
		if(dbImplementation == null) {
			if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)){
				xml += " column=\"" + getColumn().toLowerCase() + "\"";
			} else {
				xml += " column=\"" + getColumn() + "\"";
			}
		} else {
			if("POSTGRES".equals(dbImplementation)){
				xml += " column=\"" + getColumn().toLowerCase() + "\"";
			} else {
				xml += " column=\"" + getColumn() + "\"";
			}
		}
		if (getFormatter() != null) {
			xml += " formatter=\"" + getFormatter() + "\"";
		}
		xml += ">";
		return xml;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getFormatter() {
		return formatter;
	}

	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	/**
	 * Two properties with the same name, or both with null names, are equal whatever their column
	 * and formatter.
	 */
	public boolean equals(Object o) {
		if (o instanceof PropertyInfoVo) {
			PropertyInfoVo vo = (PropertyInfoVo) o;
			if ((this.getName() == null && vo.getName() != null) || (this.getName() != null && !this.getName().equals(vo.getName()))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
