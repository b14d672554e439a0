/*
 * Holds a list of charts plus an optional container width and height. It renders them as one
 * charts_container element wrapping each chart's own XML, optionally preceded by an XML
 * declaration.
 */
package com.talvalor.vo.custom.charts;

import com.talvalor.Parameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Contenedor de graficos y sus dimensiones.
 */
public class ChartsDataVo implements Serializable {

	private static final long serialVersionUID = 449672300765619000L;
	
	private Collection<ChartDataVo> charts;
	private Integer width;
	private Integer height;

	public ChartsDataVo() {
		charts = new ArrayList<ChartDataVo>();
	}
	
	/**
	 * 
	 * @param width
	 * @param height
	 */
	public ChartsDataVo(Integer width, Integer height) {
		// Calls the no-argument constructor first, so the charts list is created before the sizes
		// are set.
		this();
		this.width = width;
		this.height = height;
	}

	/**
	 * getCharts Method.
	 */
	public Collection<ChartDataVo> getCharts() {
		return charts;
	}
	
	/**
	 * setCharts Method.
	 */
	public void setCharts(Collection<ChartDataVo> charts) {
		this.charts = charts;
	}

	/**
	 * getHeight Method.
	 */
	public Integer getHeight() {
		return height;
	}

	/**
	 * setHeight Method.
	 */
	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * getWidth Method.
	 */
	public Integer getWidth() {
		return width;
	}

	/**
	 * setWidth Method.
	 */
	public void setWidth(Integer width) {
		this.width = width;
	}
	
	/**
	 * toXml
	 * 
	 * @return String
	 */
	public String toXml(boolean withDocType){
		
		String xml = "";
		
		if (withDocType) {
			// The encoding label in the declaration comes from Parameters.APP_ENCODING.
			xml = "<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING
					+ "\"?>";
		}
		
		xml += "<" + ChartTagsDef.TAG_CHARTS_CONTAINER;
		
		// For example, new ChartsDataVo(800, null).toXml(false) with no charts yields
		// <charts_container width="800"></charts_container>; the height attribute is dropped
		// because it is null.
		if (getWidth() != null) {
			xml += " " + ChartTagsDef.TAG_CHARTS_CONTAINER_WIDTH + "=\"" + getWidth() + "\"";
		}
		
		if (getHeight() != null) {
			xml += " " + ChartTagsDef.TAG_CHARTS_CONTAINER_HEIGHT + "=\"" + getHeight() + "\"";
		}
		
		xml += ">";
		
		// A null or empty chart list leaves the container empty; otherwise charts appear in the
		// list's iteration order.
		if (getCharts() != null && getCharts().size() > 0) {
			for (ChartDataVo chart : getCharts()) {
				xml += chart.toXml();
			}
		}

		xml += "</" + ChartTagsDef.TAG_CHARTS_CONTAINER + ">";

		return xml;
	}
}
