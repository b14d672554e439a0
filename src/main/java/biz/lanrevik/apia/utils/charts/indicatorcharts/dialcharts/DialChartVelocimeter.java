package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.GradientPaintTransformType;

/**
 * Velocimeter dial. Zones are added as layers on the chart's plot, which must be a DialPlot, and
 * the style ids below select the default colours.
 */
public class DialChartVelocimeter extends DialChart
{
	/* ************************************************************** */
	/* ******************* Variables and Constants ****************** */
	/* ************************************************************** */	
	/*Values of the parameter LOOK_AND_FEEL and the associated used colors */
	public static final int DIAL_CHART_VELOCIMETER_CUSTOM = 0;
	/**
	 * Style ids 1 to 4 each have their own pointer and background colours. Id 0 (custom) and any
	 * unknown id get the white style's colours from the getters below.
	 */
	public static final int DIAL_CHART_VELOCIMETER_BLUE   = 1;
	public static final int DIAL_CHART_VELOCIMETER_RED    = 2;
	public static final int DIAL_CHART_VELOCIMETER_GRAY   = 3;
	public static final int DIAL_CHART_VELOCIMETER_WHITE  = 4;
	
	/* Internal graphic elements */
	/* * External Border * */
	public static final Color DIAL_CHART_VELOCIMETER_EXTERNAL_BORDER_COLOR = COLOR_APIA_GRAY;
	public static final float DIAL_CHART_VELOCIMETER_EXTERNAL_BORDER_ANCHOR = 0.5F;
	
	/* * Internal Circle * */
	public static final double DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_SIZE = .09;
	public static final float DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_BORDER_STROKE = 0.8F;
	public static final Color DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_BORDER_COLOR = new Color(130, 130, 130);
	public static final Color DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_FILL_COLOR = new Color(180, 180, 180);
	
	/* Scale Values */
	public static final int DIAL_CHART_VELOCIMETER_SCALE_VALUES_DECIMAL_UNIT = 0;
	
	/* Ticks Labels Customization */
	public static final String DIAL_CHART_VELOCIMETER_SCALE_TICKS_FONT_NAME = LanrevikChart.FONT;
	public static final int DIAL_CHART_VELOCIMETER_SCALE_TICKS_FONT_STYLE = Font.PLAIN;
	public static final int DIAL_CHART_VELOCIMETER_SCALE_TICKS_FONT_SIZE = 12;
	public static final boolean DIAL_CHART_VELOCIMETER_SCALE_VIEW_SCALE = true;
	public static final boolean DIAL_CHART_VELOCIMETER_SCALE_VIEW_TICKS = true;
	
	/* Value displayed over the chart */
	public static final String DIAL_CHART_VELOCIMETER_VALUE_FONT_NAME = LanrevikChart.FONT;
	public static final int DIAL_CHART_VELOCIMETER_VALUE_FONT_STYLE = Font.BOLD;
	public static final Color DIAL_CHART_VELOCIMETER_VALUE_COLOR = Color.BLACK;
	public static final int DIAL_CHART_VELOCIMETER_VALUE_FONT_SIZE = 14;
	
	/* Refresh Message */
	public static final Font DIAL_CHART_VELOCIMETER_REFRESH_MSG_FONT = new Font(LanrevikChart.FONT, Font.BOLD, 11);
	/**
	 * The ints widen to floats, so this is black at 0.5 alpha, that is, half transparent.
	 */
	public static final Color DIAL_CHART_VELOCIMETER_REFRESH_MSG_COLOR = new Color(0,0,0,(float)0.5);
	
	/*Specific Configuration */
	/* * Blue * */
	public static final Color DIAL_CHART_VELOCIMETER_BLUE_POINTER_COLOR = COLOR_ORANGE;
	public static final Color DIAL_CHART_VELOCIMETER_BLUE_BACKGROUND_COLOR = COLOR_TURQUOISE;
	public static final int DIAL_CHART_VELOCIMETER_BLUE_VALUE_FONT_SIZE = 14;
	
	/* * Red * */
	public static final Color DIAL_CHART_VELOCIMETER_RED_POINTER_COLOR = COLOR_ORANGE;
	public static final Color DIAL_CHART_VELOCIMETER_RED_BACKGROUND_COLOR = COLOR_RED;
	public static final int DIAL_CHART_VELOCIMETER_RED_VALUE_FONT_SIZE = 14;
	
	/* * Gray * */
	public static final Color DIAL_CHART_VELOCIMETER_GRAY_POINTER_COLOR = COLOR_ORANGE;
	public static final Color DIAL_CHART_VELOCIMETER_GRAY_BACKGROUND_COLOR = Color.GRAY;
	public static final int DIAL_CHART_VELOCIMETER_GRAY_VALUE_FONT_SIZE = 14;
	
	/* * White * */
	public static final Color DIAL_CHART_VELOCIMETER_WHITE_POINTER_COLOR = COLOR_ORANGE;
	public static final Color DIAL_CHART_VELOCIMETER_WHITE_BACKGROUND_COLOR = Color.WHITE;
	public static final int DIAL_CHART_VELOCIMETER_WHITE_VALUE_FONT_SIZE = 14;
	
	/* ************************************************************** */
	/* ******************* Dial Chart Default Style ***************** */
	/* ************************************************************** */
	
	/* SubTitle */
	public static Font SUBTITLE_FONT = new Font(LanrevikChart.FONT, Font.BOLD, 11);
	/**
	 * These fields are public static but not final, so a change made anywhere applies to every
	 * velocimeter built afterwards.
	 */
	public static double SUBTITLE_RADIUS = .2 ;
	public static Color POINTER_COLOR = new Color(44,108,124);

	/* Background Color Gradient In Plot */
	public static Color BACKG_START_COLOR = new Color(255,255,255);
	public static Color BACKG_END_COLOR = new Color(44,108,124);
	public static GradientPaintTransformType BACKG_ORIENTATION = GradientPaintTransformType.CENTER_VERTICAL;

	/* Number Maximum and Minimum of Radial Ticks marks */
	public static double MAX_INC = 10; //Maximum number of values to display in dial scale ticks
	public static int MIN_INC = 4; //Minimum number of values to display in dial scale ticks

	/* Value Parameters*/
	public static Font VALUE_FONT = new Font(LanrevikChart.FONT, Font.BOLD, 14);
	public static double VALUE_DIST = .7 ;//Distance of the digital dial to the center of the dial chart
	public static int VALUE_FORMAT = 0 ;//Number of decimals to be show in the dial chart
	public static Color VALUE_COLOR = Color.BLACK;

	/* Zone-Scale */
	public static double ZONE_SCALE_INNER_RADIUS = .52;
	public static double ZONE_SCALE_OUTER_RADIUS = .55;

	/* Ticks font */
	public static Font TICKS_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 8);

	/* Number Format */
	public int valueFormat;

	/* ************************************************************** */
	/* *********************** CONSTRUCTOR ************************** */
	/* ************************************************************** */
	/**
	 * Creates a new instance of the general dial chart indicator
	 * @param chart the associated chart
	 * @param dataSet the indicator value record
	 */
	public DialChartVelocimeter(JFreeChart chart, DefaultValueDataset dataSet)
	{
		super(chart, dataSet);
	}

	/* ************************************************************** */
	/* ********************** LOCAL METHODS ************************* */
	/* ************************************************************** */
	/* Set The Range Zones*/
	public void setZones (Collection<StandardDialRange> zones, Double min, Double max)
	{
		// Throws ClassCastException if the chart's plot is not a DialPlot.
		DialPlot plot = (DialPlot)chart.getPlot();

		// min and max are radii of the zone band, not data values. Null gives the thin default
		// band from 0.52 to 0.55.
		if (min==null)
			min=ZONE_SCALE_INNER_RADIUS;

		if (max==null)
			max=ZONE_SCALE_OUTER_RADIUS;

		// A null collection adds nothing. Every zone gets the same radii, overriding any it
		// already had, and each call adds the zones as new layers without removing any.
		if (zones!=null)
		{
			for (StandardDialRange zone: zones)
			{
				zone.setInnerRadius(min);
				zone.setOuterRadius(max);
				plot.addLayer(zone);
			}
		}
	}
	
	/**
	 * Returns the default pointer color depending on the style. 
	 * @param LOOK_AND_FEEL the graphic style of the velocimeter
	 * @return the default color depending of the style
	 */
	public static Color getPointerColor(int LOOK_AND_FEEL)
	{
		Color pointerColor = null;
		
		// Style 0 and unknown ids fall to the default branch. The pointer colour is the same
		// orange in every branch.
		switch (LOOK_AND_FEEL)
		{
			case DIAL_CHART_VELOCIMETER_BLUE:
				pointerColor = DIAL_CHART_VELOCIMETER_BLUE_POINTER_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_RED: 
				pointerColor = DIAL_CHART_VELOCIMETER_RED_POINTER_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_GRAY: 
				pointerColor = DIAL_CHART_VELOCIMETER_GRAY_POINTER_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_WHITE:
				pointerColor = DIAL_CHART_VELOCIMETER_WHITE_POINTER_COLOR;
				break;
			// Default color
			default:
				pointerColor = DIAL_CHART_VELOCIMETER_WHITE_POINTER_COLOR;
				break;
		}
		
		return pointerColor;
	}
	
	/**
	 * Returns the default closed zone background color depending on the style. 
	 * @param LOOK_AND_FEEL the graphic style of the velocimeter
	 * @return the default color depending of the style
	 */
	public static Color getBackgroundColor(int LOOK_AND_FEEL)
	{
		Color closedZoneColor = null;
		
		// Style 0 and unknown ids get the white background.
		switch (LOOK_AND_FEEL)
		{
			case DIAL_CHART_VELOCIMETER_BLUE:
				closedZoneColor = DIAL_CHART_VELOCIMETER_BLUE_BACKGROUND_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_RED: 
				closedZoneColor = DIAL_CHART_VELOCIMETER_RED_BACKGROUND_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_GRAY: 
				closedZoneColor = DIAL_CHART_VELOCIMETER_GRAY_BACKGROUND_COLOR;
				break;
			case DIAL_CHART_VELOCIMETER_WHITE:
				closedZoneColor = DIAL_CHART_VELOCIMETER_WHITE_BACKGROUND_COLOR;
				break;
			// Default color
			default:
				closedZoneColor = DIAL_CHART_VELOCIMETER_WHITE_BACKGROUND_COLOR;
				break;
		}
		
		return closedZoneColor;
	}
}
