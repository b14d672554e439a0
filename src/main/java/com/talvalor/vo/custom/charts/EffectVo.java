/*
 * Holds the settings of one effect and serializes them into a self-closing effect element. Each
 * nullable field becomes an attribute only when it is set. Attributes are written in a fixed
 * order: type, at, enabled, duration, direction, minimumElementDuration, elementOffset,
 * verticalFocus, horizontalFocus, relativeTo. SerieVo collects these objects and wraps their XML
 * in an effects element.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class EffectVo implements Serializable {

	private static final long serialVersionUID = 2593128808598777984L;

	private String type;
	/**
	 * Duration, elementOffset and minimumElementDuration are boxed so that null can mean unset and
	 * the attribute is skipped; a set value is printed through Double's toString.
	 */
	private Double duration;
	private Double elementOffset;
	private Double minimumElementDuration;
	private String at;
	private String direction;
	private String verticalFocus;
	private String horizontalFocus;
	private String relativeTo;
	/**
	 * A primitive, so it defaults to false and is never left out of the XML.
	 */
	private boolean enabled;

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public Double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public Double getElementOffset() {
		return elementOffset;
	}

	public void setElementOffset(Double elementOffset) {
		this.elementOffset = elementOffset;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getHorizontalFocus() {
		return horizontalFocus;
	}

	public void setHorizontalFocus(String horizontalFocus) {
		this.horizontalFocus = horizontalFocus;
	}

	public Double getMinimumElementDuration() {
		return minimumElementDuration;
	}

	public void setMinimumElementDuration(Double minimumElementDuration) {
		this.minimumElementDuration = minimumElementDuration;
	}

	public String getRelativeTo() {
		return relativeTo;
	}

	public void setRelativeTo(String relativeTo) {
		this.relativeTo = relativeTo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVerticalFocus() {
		return verticalFocus;
	}

	public void setVerticalFocus(String verticalFocus) {
		this.verticalFocus = verticalFocus;
	}
	
	public String toXml() {
		String xml = "<" + "effect";
		if (this.getType() != null) {
			xml += " " + "type" + "=\"" + this.getType() + "\"";
		}
		if (this.getAt() != null) {
			xml += " " + "at" + "=\"" + this.getAt() + "\"";
		}
		// Written without a null check, between at and the optional timing attributes, so the
		// attribute order differs from the field order. An effect with nothing set renders as
		// <effect enabled="false"/>.
		xml += " " + "enabled" + "=\"" + this.isEnabled() + "\"";
		if (this.getDuration() != null) {
			xml += " " + "duration" + "=\"" + this.getDuration()
					+ "\"";
		}
		if (this.getDirection() != null) {
			xml += " " + "direction" + "=\"" + this.getDirection()
					+ "\"";
		}
		// Example: a minimumElementDuration of 250 and an elementOffset of 20 produce
		// minimumElementDuration="250.0" elementOffset="20.0", in that order.
		if (this.getMinimumElementDuration() != null) {
			xml += " " + "minimumElementDuration" + "=\"" + this.getMinimumElementDuration()
					+ "\"";
		}
		if (this.getElementOffset() != null) {
			xml += " " + "elementOffset" + "=\"" + this.getElementOffset()
					+ "\"";
		}
		if (this.getVerticalFocus() != null) {
			xml += " " + "verticalFocus" + "=\"" + this.getVerticalFocus()
					+ "\"";
		}
		if (this.getHorizontalFocus() != null) {
			xml += " " + "horizontalFocus" + "=\"" + this.getHorizontalFocus()
					+ "\"";
		}
		if (this.getRelativeTo() != null) {
			xml += " " + "relativeTo" + "=\"" + this.getRelativeTo()
					+ "\"";
		}
		xml += "/>";
		return xml;
	}

}
