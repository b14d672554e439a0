/*
 * Wraps a JFreeChart and its value dataset as a counter-type indicator, and holds the fonts,
 * colors and sizes that CounterPlot reads when it draws. CounterPlot switches on the two INDICATOR
 * codes to pick the value font name and style; any other code falls back to the counter settings.
 * addZone passes each zone to whichever plot the chart holds, so zones can only be added once the
 * chart has its plot.
 */
package biz.lanrevik.apia.utils.charts.indicatorcharts.countercharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.IndicatorChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.CounterPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.TrafficLightPlot;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;

/**
 * Indicator chart of counter type. Two kinds exist: {@link #INDICATOR_COUNTER} and
 * {@link #INDICATOR_TRAFFIClIGHT1}.
 * <p>
 * Zones (name, min, max and color) can be added with
 * {@link #addZone(String, double, double, Color)}; on a counter plot the value is
 * drawn in the color of the zone it falls in.
 */
public class CounterChart extends IndicatorChart {

	public static final int INDICATOR_TRAFFIClIGHT1 = 1;
	public static final int INDICATOR_COUNTER = 2;
	public static final String COUNTER_VALUE_FONT_NAME = LanrevikChart.FONT;
	/**
	 * Starting value font size for a default CounterPlot. drawValueLabel lowers it for a single
	 * draw when the label is wide: a label 62 px or wider drops it to 55.
	 */
	public static final int COUNTER_VALUE_FONT_SIZE = 125;
	public static final int COUNTER_VALUE_FONT_STYLE = Font.PLAIN;
	public static final String COUNTER_TRAFFIClIGHT1_VALUE_FONT_NAME = LanrevikChart.FONT;
	public static final int COUNTER_TRAFFICLIGHT1_VALUE_FONT_SIZE = 150;
	public static final int COUNTER_TRAFFICLIGHT1_VALUE_FONT_STYLE = Font.BOLD;
	public static final Color COUNTER_TRAFFICLIGHT1_DEFAULT_BACKG_COLOR = Color.WHITE;
	public static final Color COUNTER_TRAFFIClIGHT1_EXTERNAL_BORDER_COLOR = Color.GRAY;
	public static final float COUNTER_TRAFFIClIGHT1_EXTERNAL_BORDER_ANCHOR = 2.2f;
	public static final Color COUNTER_TRAFFIClIGHT1_VALUE_COLOR = Color.BLACK;
	public static final String COUNTER_TRAFFIClIGHT1_REFRESH_MSG_FONT_NAME = LanrevikChart.FONT;
	public static final int COUNTER_TRAFFICLIGHT1_REFRESH_MSG_FONT_SIZE = 15;
	public static final int COUNTER_TRAFFICLIGHT1_REFRESH_MSG_FONT_STYLE = Font.PLAIN;
	public static final Color COUNTER_TRAFFIClIGHT1_REFRESH_MSG_COLOR = Color.BLACK;
	public static final boolean COUNTER_TRAFFICLIGHT1_SEE_BORDER = true;
	public static final Color COUNTER_TRAFFICLIGHT1_BORDER_COLOR = Color.LIGHT_GRAY;
	public static final float COUNTER_TRAFFICLIGHT1_BORDER_WIDTH = (float) 4;

	public CounterChart(JFreeChart chart, DefaultValueDataset dataset) {
		super(chart, dataset);
	}

	public void addZone(String name, double min, double max, Color color) throws Exception {
		// For a plot of any other type this call does nothing. On a CounterPlot the bounds are
		// boxed to Double, and a null color or a min not below max throws
		// IllegalArgumentException.
		if (chart.getPlot() instanceof CounterPlot)
			((CounterPlot) chart.getPlot()).addZone(name, min, max, color);
		else if (chart.getPlot() instanceof TrafficLightPlot)
			((TrafficLightPlot) chart.getPlot()).addZone(name, min, max, color);
	}
}
