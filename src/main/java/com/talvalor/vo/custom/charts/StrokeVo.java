/*
 * Holds a stroke's id, colour and weight, and renders them as a self-closing stroke element that
 * includes each attribute only when its value is non-null.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class StrokeVo implements Serializable {

	private static final long serialVersionUID = 6104097489202799239L;

	private String id;
	private String color;
	private Double weight;

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String toXml() {
		String xml = "<" + "stroke";
		if (this.getId() != null) {
			xml += " " + "id" + "=\"" + this.getId() + "\"";
		}
		if (this.getColor() != null) {
			xml += " " + "color" + "=\"" + this.getColor() + "\"";
		}
		if (this.getWeight() != null) {
			// Weight is a Double, so a value of 2 is written as weight="2.0"; a stroke with every
			// field null yields just <stroke/>.
			xml += " " + "weight" + "=\"" + this.getWeight() + "\"";
		}
		xml += "/>";
		return xml;
	}

}
