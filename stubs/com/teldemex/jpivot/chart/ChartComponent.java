/*
 * Replaces com.teldemex.jpivot.chart.ChartComponent (JPivot/WCF, the OLAP table, chart and
 * navigator web components, served by no registry under this package). Part of a plain stand-in:
 * the components keep their settings; nothing is rendered.
 */
package com.teldemex.jpivot.chart;

/**
 * The chart of the OLAP view page and its settings.
 */
public class ChartComponent {

	private boolean visible = true;
	private boolean drillThroughEnabled;
	private int chartType;
	private String chartTitle;
	private String fontName;
	private String horizAxisLabel;
	private String vertAxisLabel;
	private String axisFontName;
	private String axisTickFontName;
	private boolean showLegend;
	private String legendFontName;
	private boolean showSlicer;
	private String slicerFontName;
	private int chartHeight;
	private int chartWidth;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDrillThroughEnabled() {
		return drillThroughEnabled;
	}

	public void setDrillThroughEnabled(boolean drillThroughEnabled) {
		this.drillThroughEnabled = drillThroughEnabled;
	}

	public int getChartType() {
		return chartType;
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getHorizAxisLabel() {
		return horizAxisLabel;
	}

	public void setHorizAxisLabel(String horizAxisLabel) {
		this.horizAxisLabel = horizAxisLabel;
	}

	public String getVertAxisLabel() {
		return vertAxisLabel;
	}

	public void setVertAxisLabel(String vertAxisLabel) {
		this.vertAxisLabel = vertAxisLabel;
	}

	public String getAxisFontName() {
		return axisFontName;
	}

	public void setAxisFontName(String axisFontName) {
		this.axisFontName = axisFontName;
	}

	public String getAxisTickFontName() {
		return axisTickFontName;
	}

	public void setAxisTickFontName(String axisTickFontName) {
		this.axisTickFontName = axisTickFontName;
	}

	public boolean getShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public String getLegendFontName() {
		return legendFontName;
	}

	public void setLegendFontName(String legendFontName) {
		this.legendFontName = legendFontName;
	}

	public boolean isShowSlicer() {
		return showSlicer;
	}

	public void setShowSlicer(boolean showSlicer) {
		this.showSlicer = showSlicer;
	}

	public String getSlicerFontName() {
		return slicerFontName;
	}

	public void setSlicerFontName(String slicerFontName) {
		this.slicerFontName = slicerFontName;
	}

	public int getChartHeight() {
		return chartHeight;
	}

	public void setChartHeight(int chartHeight) {
		this.chartHeight = chartHeight;
	}

	public int getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(int chartWidth) {
		this.chartWidth = chartWidth;
	}
}
