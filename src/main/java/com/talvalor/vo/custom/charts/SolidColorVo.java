/*
 * Holds a fill colour with an optional id and alpha, and renders it as a self-closing solidColor
 * element that includes only the non-null attributes.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class SolidColorVo implements Serializable {

	private static final long serialVersionUID = -6813393662354333475L;

	private String id;
	private String color;
	private Double alpha;

	public Double getAlpha() {
		return alpha;
	}

	public void setAlpha(Double alpha) {
		this.alpha = alpha;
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
		String xml = "<" + "solidColor";
		if (this.getId() != null) {
			xml += " " + "id" + "=\"" + this.getId() + "\"";
		}
		if (this.getColor() != null) {
			xml += " " + "color" + "=\"" + this.getColor() + "\"";
		}
		if (this.getAlpha() != null) {
			// Alpha is printed through Double's toString, so 0.5 gives alpha="0.5" and 1 gives
			// alpha="1.0". With every field null, the result is <solidColor/>.
			xml += " " + "alpha" + "=\"" + this.getAlpha() + "\"";
		}
		xml += "/>";
		return xml;
	}

}
