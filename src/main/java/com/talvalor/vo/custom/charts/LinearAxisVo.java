/*
 * Holds a numeric axis's title and range and renders them as one self-closing linearAxis element,
 * omitting any attribute whose value is null.
 */
package com.talvalor.vo.custom.charts;

import java.io.Serializable;

public class LinearAxisVo implements Serializable {

	private static final long serialVersionUID = 6147738495687719208L;

	private String title;
	/**
	 * Boxed so that null means unset. Nothing checks minimum, maximum and interval against each
	 * other, so any combination is written exactly as given.
	 */
	private Double minimum;
	private Double maximum;
	private Double interval;

	public Double getInterval() {
		return interval;
	}

	public void setInterval(Double interval) {
		this.interval = interval;
	}

	public Double getMaximum() {
		return maximum;
	}

	public void setMaximum(Double maximum) {
		this.maximum = maximum;
	}

	public Double getMinimum() {
		return minimum;
	}

	public void setMinimum(Double minimum) {
		this.minimum = minimum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String toXml() {
		String xml = "<" + "linearAxis";
		if (this.getTitle() != null) {
			xml += " " + "title" + "=\"" + this.getTitle() + "\"";
		}
		if (this.getMinimum() != null) {
			xml += " " + "minimum" + "=\"" + this.getMinimum() + "\"";
		}
		if (this.getMaximum() != null) {
			xml += " " + "maximum" + "=\"" + this.getMaximum() + "\"";
		}
		// Example: minimum 0, maximum 100 and interval 10 with no title give <linearAxis
		// minimum="0.0" maximum="100.0" interval="10.0"/>.
		if (this.getInterval() != null) {
			xml += " " + "interval" + "=\"" + this.getInterval() + "\"";
		}
		xml += "/>";
		return xml;
	}

}
