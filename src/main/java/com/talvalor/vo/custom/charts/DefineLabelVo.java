/*
 * Carries the settings of one label definition and renders them as a single self-closing
 * defineLabel element, leaving out any attribute whose value is null.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class DefineLabelVo implements Serializable {

	private static final long serialVersionUID = 5330233259264509522L;

	private String place;
	private String token;
	private String operation;
	/**
	 * A primitive, so it has no unset state; an instance whose setter was never called renders
	 * enabled="false".
	 */
	private boolean enabled;
	private Double rotation;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Double getRotation() {
		return rotation;
	}

	public void setRotation(Double rotation) {
		this.rotation = rotation;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String toXml() {
		String xml = "<" + "defineLabel";
		if (this.getOperation() != null) {
			xml += " " + "operation" + "=\"" + this.getOperation() + "\"";
		}
		if (this.getPlace() != null) {
			xml += " " + "place" + "=\"" + this.getPlace() + "\"";
		}
		if (this.getToken() != null) {
			xml += " " + "token" + "=\"" + this.getToken() + "\"";
		}
		// This attribute has no null check, unlike the others. The element therefore always
		// carries at least enabled, for example <defineLabel enabled="false"/> when nothing else
		// is set.
		xml += " " + "enabled" + "=\"" + this.isEnabled() + "\"";
		// Rotation is printed through Double's toString, so a value of 45 appears as
		// rotation="45.0".
		if (this.getRotation() != null) {
			xml += " " + "rotation" + "=\"" + this.getRotation() + "\"";
		}
		xml += "/>";
		return xml;
	}

}
