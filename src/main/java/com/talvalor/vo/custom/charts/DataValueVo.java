/*
 * Holds one name and value pair and renders it as a self-closing dataValue element, escaping both
 * strings and omitting either attribute when it is null.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class DataValueVo implements Serializable {

	private static final long serialVersionUID = 6630471571404313605L;
	
	private String name;
	private String value;

	public DataValueVo() {
		super();
	}
	
	/**
	 * 
	 * @param name
	 * @param value
	 */
	public DataValueVo(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	/**
	 * getName Method.
	 */
	public String getName() {
		return name;
	}

	/**
	 * setName Method.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getValue Method.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * setValue Method.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	public String toXml(){
		String xml = "<" + ChartTagsDef.TAG_CHART_DATA_VALUE;
		 
		if (getName() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_DATA_VALUE_NAME + "=\"" + escapeXml(getName()) + "\"";
		}
		
		if (getValue() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_DATA_VALUE_VALUE + "=\"" + escapeXml(getValue()) + "\"";
		}
		
		xml += "/>";
		
		return xml;
	}

	/**
	 * Ampersands are replaced first so the entities added by later replacements are not escaped
	 * again; for example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. The text must be non-null,
	 * which toXml checks before calling.
	 */
	private static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
