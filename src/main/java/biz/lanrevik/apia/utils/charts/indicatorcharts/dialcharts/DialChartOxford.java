/*
 * Holds default fonts, colours and tick settings for one dial style, and adds coloured zones to
 * the chart's meter plot. addZone reads the plot from the chart passed to the constructor, so that
 * chart's plot must already be a MeterPlot with its range set before any zone is added.
 */
package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;

public class DialChartOxford extends DialChart
{
	/* ************************************************************** */
	/* ******************* Variables and Constants ****************** */
	/* ************************************************************** */	
	
	/* ************* Dial Chart Default Style Configuration *********** */
	public static final Font DIAL_CHART_OXFORD_TICKS_VALUES_FONT = new Font(LanrevikChart.FONT, Font.BOLD, 10);
	public static final Color DIAL_CHART_OXFORD_TICKS_VALUES_COLOR = Color.GRAY;
	public static final Color DIAL_CHART_OXFORD_TICKS_COLOR = LanrevikChart.COLOR_APIA_GRAY;
	public static final double DIAL_CHART_OXFORD_TICKS_SIZE = 5F;
	public static final boolean DIAL_CHART_OXFORD_TICKS_VISIBLE = false;
	
	public static final String DIAL_CHART_OXFORD_VALUE_FONT_NAME = LanrevikChart.FONT;
	public static final int DIAL_CHART_OXFORD_VALUE_FONT_STYLE = Font.BOLD;
	public static final int DIAL_CHART_OXFORD_VALUE_FONT_SIZE = 14;
	public static final Color DIAL_CHART_OXFORD_VALUE_COLOR = Color.BLACK;
	
	public static final Font DIAL_CHART_OXFORD_REFRESH_MSG_FONT = new Font(LanrevikChart.FONT, Font.BOLD, 11);
	
	/* ************************************************************** */
	/* *********************** CONSTRUCTOR ************************** */
	/* ************************************************************** */
	/**
	 * Creates a new instance of the general dial chart indicator
	 * @param chart the associated chart
	 * @param dataSet the indicator value record
	 */
	public DialChartOxford(JFreeChart chart, DefaultValueDataset dataSet)
	{
		super(chart, dataSet);
	}
	
	public void addZone(String label, double min, double max, Color color) throws Exception
	{
		// The cast throws a ClassCastException if the chart holds another kind of plot, such as a
		// DialPlot.
		MeterPlot meterPlot = (MeterPlot)chart.getPlot();

		// Both bounds are checked inclusively: with a plot range of 0 to 100, a zone from 0 to 100
		// passes, while -5 to 50 fails here and 50 to 120 fails at the next check.
		if(	meterPlot.getRange().getLowerBound() > min)
			throw new Exception ("minValue must be grater than the min value of the indicator");

		if(	meterPlot.getRange().getUpperBound() < max)
			throw new Exception ("maxValue must be lower than the max value of the indicator");

		// Each zone is outlined in light grey with a 2-pixel stroke and filled with the given
		// colour; intervals accumulate, so calling again with the same label adds a second zone.
		meterPlot.addInterval(new MeterInterval(label, new Range(min, max), Color.lightGray, new BasicStroke(2f), color));
	}
}
