package com.talvalor.xpdl;

/**
 * Position and look of a node or connector of an XPDL diagram: the corner, size and colours of a
 * node, the start and end points of a connector and the lane it lies in. A coordinate or size not
 * known is -1.
 */
public class GraphicsInfo {

	private double x = -1;
	private double y = -1;
	private double width = -1;
	private double height = -1;
	private double xi = -1;
	private double yi = -1;
	private double xf = -1;
	private double yf = -1;
	private String laneId;
	private String borderColor;
	private String fillColor;

	private static double orUnknown(Double value) {
		return value != null ? value.doubleValue() : -1;
	}

	public double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = orUnknown(x);
	}

	public double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = orUnknown(y);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = orUnknown(width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = orUnknown(height);
	}

	/** X of the start point of a connector. */
	public double getXi() {
		return xi;
	}

	public void setXi(double xi) {
		this.xi = xi;
	}

	/** Y of the start point of a connector. */
	public double getYi() {
		return yi;
	}

	public void setYi(double yi) {
		this.yi = yi;
	}

	/** X of the end point of a connector. */
	public double getXf() {
		return xf;
	}

	public void setXf(double xf) {
		this.xf = xf;
	}

	/** Y of the end point of a connector. */
	public double getYf() {
		return yf;
	}

	public void setYf(double yf) {
		this.yf = yf;
	}

	public void setLaneId(String laneId) {
		this.laneId = laneId;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}
}
