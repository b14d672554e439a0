package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Holds only style constants for the scale-type dial; the constructor just delegates to DialChart.
 */
public class DialChartScale extends DialChart
{
	/* ************************************************************** */
	/* ******************* Variables and Constants ****************** */
	/* ************************************************************** */	
	
	/* ************* Dial Chart Default Style Configuration *********** */
	/* Background colour configurations */
	public static final Color DIAL_CHART_SCALE_BACKGROUND_COLOR = Color.WHITE;
	
	/* External border */
	public static final Color DIAL_CHART_SCALE_EXTERNAL_BORDER_COLOR = LanrevikChart.COLOR_APIA_GRAY;
	public static final float DIAL_CHART_SCALE_EXTERNAL_BORDER_ANCHOR = 0.1F;

	/* Value shown in the centre of the gauge */
	public static final String DIAL_CHART_SCALE_VALUE_FONT_NAME = LanrevikChart.FONT;
	/**
	 * The value font is kept as separate name, size and style values rather than as a single Font.
	 */
	public static final int DIAL_CHART_SCALE_VALUE_FONT_SIZE = 14;
	public static final int DIAL_CHART_SCALE_VALUE_FONT_STYLE = Font.PLAIN;
	public static final Color DIAL_CHART_SCALE_VALUE_COLOR = Color.GRAY;

	/**
	 * Refresh message font and colour; plain style here, where the other dial types use bold.
	 */
	public static final Font DIAL_CHART_SCALE_REFRESH_MSG_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 11);
	public static final Color DIAL_CHART_SCALE_REFRESH_MSG_COLOR = Color.BLACK;
	
	/* Ticks customization (labels) */
	public static final String DIAL_CHART_SCALE_TICKS_FONT_NAME = LanrevikChart.FONT;
	public static final int DIAL_CHART_SCALE_TICKS_FONT_STYLE = Font.PLAIN;
	public static final int DIAL_CHART_SCALE_TICKS_FONT_SIZE = 11;
	
	/* Pointer customization */
	public static final Color DIAL_CHART_SCALE_POINTER_COLOR = COLOR_RED;
	
	/* ************************************************************** */
	/* *********************** CONSTRUCTOR ************************** */
	/* ************************************************************** */
	/**
	 * Creates a new instance of the general dial chart indicator
	 * @param chart the associated chart
	 * @param dataSet the indicator value record
	 */
	public DialChartScale(JFreeChart chart, DefaultValueDataset dataSet)
	{
		super(chart, dataSet);
	}
}
