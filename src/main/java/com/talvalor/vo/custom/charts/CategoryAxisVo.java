/*
 * Holds a category axis definition and renders it as one self-closing categoryAxis element; the
 * title, categoryField and id attributes each appear only when the value is non-null.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class CategoryAxisVo implements Serializable {

	private static final long serialVersionUID = -5420360945844083760L;

	private String title;
	private String categoryField;
	private String id;

	public String getCategoryField() {
		return categoryField;
	}
	public void setCategoryField(String categoryField) {
		this.categoryField = categoryField;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Attributes come out in title, categoryField, id order. For example, title "Month",
	 * categoryField "m" and a null id give <categoryAxis title="Month" categoryField="m"/>.
	 */
	public String toXml(){
		String xml = "<" + ChartTagsDef.TAG_CHART_CATEGORY_AXIS;
		 
		if (getTitle() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_CATEGORY_AXIS_TITLE + "=\"" + getTitle() + "\"";
		}
		
		if (getCategoryField() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_CATEGORY_AXIS_CAT_FIELD + "=\"" + getCategoryField() + "\"";
		}
		
		if (getId() != null) {
			xml += " " + ChartTagsDef.TAG_CHART_CATEGORY_AXIS_ID + "=\"" + getId() + "\"";
		}
		
		xml += "/>";
		
		return xml;
	}
}
