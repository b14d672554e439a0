/*
 * Gathers ring-chart look settings as final defaults, mirrored by mutable static fields seeded
 * from them, and forwards its constructor arguments to RingChart. CustomRingPlot seeds its own
 * instance fields from the value font name, the value colour and MAX_VALUE here, copying them when
 * each plot is created.
 */
package biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.HorizontalAlignment;

public class CustomRingChart extends RingChart {
	//Carga por defecto
	public static final boolean				RING_CHART_SHOW_TITLE 			= false;
	public static final String				RING_CHART_TITLE_FONT_NAME		= LanrevikChart.FONT;
	public static final int 				RING_CHART_TITLE_FONT_STYLE		= Font.BOLD;
	public static final Color				RING_CHART_TITLE_COLOR			= new Color(240,240,240);
	public static final int					RING_CHART_TITLE_FONT_SIZE 		= 26;
	public static final HorizontalAlignment	RING_CHART_TITLE_ALIGNMENT		= HorizontalAlignment.CENTER;
	public static final Color				RING_CHART_BACKGROUND_COLOR		= Color.DARK_GRAY;
	public static final Color 				RING_CHART_ZONE_1_COLOR			= Color.ORANGE;
	public static final Color 				RING_CHART_ZONE_2_COLOR			= new Color(100, 100, 100);
	public static final double				RING_CHART_RING_ANCHOR			= 0.07;
	public static final boolean	 			RING_CHART_SHOW_VALUE			= true;
	public static final String			 	RING_CHART_VALUE_FONT_NAME		= LanrevikChart.FONT;
	public static final int 				RING_CHART_VALUE_FONT_STYLE		= Font.BOLD;
	public static final Color				RING_CHART_VALUE_COLOR			= Color.ORANGE;
	public static final Color				RING_CHART_NO_VALUE_COLOR		= new Color(255,255,255);
	public static final int					RING_CHART_VALUE_FONT_SIZE 		= 24;
	public static final int					RING_CHART_VALUE_CANT_DECIMALS 	= 0;		//0-> Solo integer, 1-> 1 decimal,2->2 decimales
	public static final int					RING_CHART_VALUE_FORMAT 		= 2;		//0-> None, 1-> Numero, 2-> Porciento
	public static final Font  				RING_CHART_REFRESH_MSG_FONT 	= new Font(LanrevikChart.FONT, Font.BOLD, 11);
	/**
	 * The float constructor gives alpha 0.5, so this is half-transparent black.
	 */
	public static final Color				RING_CHART_REFRESH_MSG_COLOR 	= new Color(0, 0, 0, 0.5f);
	
	//Atributos que le daran caracteristicas al dibujo
	public static Color BACKG_COLOR 		= RING_CHART_BACKGROUND_COLOR;
	/**
	 * Unlike the constants above, these statics are writable and shared by every instance in the
	 * JVM, so assigning one changes what every later reader sees.
	 */
	public static Color ZONE_1_COLOR 		= RING_CHART_ZONE_1_COLOR;
	public static Color ZONE_2_COLOR 		= RING_CHART_ZONE_2_COLOR;
	public static double RING_ANCHOR 		= RING_CHART_RING_ANCHOR;
	public static boolean VALUE_SHOW 		= RING_CHART_SHOW_VALUE;
	public static int VALUE_FONT_SIZE 		= RING_CHART_VALUE_FONT_SIZE;
	public static String VALUE_FONT_NAME 	= RING_CHART_VALUE_FONT_NAME;
	public static Color VALUE_FONT_COLOR 	= RING_CHART_VALUE_COLOR;
	/**
	 * Uses the same codes as the constant above; in CustomRingPlot a type of 0 also forces
	 * whole-number text whatever the decimal count.
	 */
	public static int VALUE_FORMAT 		= RING_CHART_VALUE_FORMAT;
	public static boolean TITLE_SHOW 		= RING_CHART_SHOW_TITLE;
	public static int TITLE_FONT_SIZE 		= RING_CHART_TITLE_FONT_SIZE;
	public static String TITLE_FONT_NAME 	= RING_CHART_TITLE_FONT_NAME;
	public static Color TITLE_FONT_COLOR 	= RING_CHART_TITLE_COLOR;
	public static HorizontalAlignment TITLE_ALIGNMENT = RING_CHART_TITLE_ALIGNMENT;
	public static int MIN_VALUE 			= 0;
	/**
	 * CustomRingPlot copies this into its maxValue at construction, so changing it afterwards
	 * affects only plots built later.
	 */
	public static int MAX_VALUE 			= 100;

	/**
	 * Holds no state of its own; all its styling lives in the statics above.
	 */
	public CustomRingChart(JFreeChart chart, PieDataset Dataset) {
		super(chart, Dataset);
	}
}
