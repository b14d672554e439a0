package biz.lanrevik.apia.utils.charts.indicatorcharts.thermometercharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.IndicatorChart;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.general.DefaultValueDataset;

/**
 * An indicator chart for thermometers, with three coloured zones.
 */
public class ThermometerChart extends IndicatorChart {
	public static final String THERMOMETER_VALUE_FONT_NAME		= LanrevikChart.FONT;
	public static final int    THERMOMETER_VALUE_FONT_SIZE 		= 14;
	public static final int    THERMOMETER_VALUE_FONT_STYLE 	= Font.BOLD;
	public static final Color  THERMOMETER_VALUE_COLOR			= Color.WHITE;
	
	public ThermometerChart(JFreeChart chart, DefaultValueDataset dataset) {
		super(chart, dataset);
	}
	
	/**
	 * Agrega un color a las zonas del termometro acumulativo
	 * @param maxZone1
	 * @param maxZone2
	 * @param maxZone3
	 * @param zone1Color
	 * @param zone2Color
	 * @param zone3Color
	 * @throws Exception
	 */
	public void addZones(double maxZone1, double maxZone2, double maxZone3, Color zone1Color, Color zone2Color, Color zone3Color) throws Exception{
		// The chart's plot must be a ThermometerPlot; any other plot throws ClassCastException.
		// Zone 1 starts at the plot's lower bound.
		ThermometerPlot plot = (ThermometerPlot)chart.getPlot();

		//Agregando color a la zona 1 si se paso uno
		plot.setSubrangeInfo(0, plot.getLowerBound(), maxZone1);
		// A null colour keeps the plot's current paint for that zone.
		if(zone1Color!=null)
			plot.setSubrangePaint(0, zone1Color);

		//Agregando color a la zona 2 si se paso uno
		if(maxZone2<=maxZone1)
			throw new Exception("maxZone2 must be grater than maxZone1");
		// Zone 1 is already applied when a later check throws, so a failed call leaves some zones
		// changed.
		plot.setSubrangeInfo(1, maxZone1, maxZone2);
		if(zone2Color!=null)
			plot.setSubrangePaint(1, zone2Color);

		//Agregando color a la zona 3 si se paso uno
		if(maxZone3<=maxZone2)
			throw new Exception("maxZone3 must be grater than maxZone2");
		// The zones are contiguous. Limits 50, 80 and 100 give lower–50, 50–80 and 80–100.
		plot.setSubrangeInfo(2, maxZone2, maxZone3);
		if(zone3Color!=null)
			plot.setSubrangePaint(2, zone3Color);
	}
}
