/*
 * Static factory that builds JFreeChart charts from datasets and styling arguments and wraps each
 * result in one of the application's chart classes (line, bar, pie, waterfall, ring, dial,
 * counter, traffic light, thermometer). Most indicator builders follow the same steps: create the
 * plot, apply frame, scale, colors and fonts, choose a number format from valueType (0 integer, 1
 * decimal, 2 percentage) and decimals, then wrap the chart. Shared state lives in mutable static
 * fields: the axis and legend fonts, which createDefaultFonts recomputes from
 * Parameters.DEFAULT_CHART_TEXT_SIZE, and a static chart that generateValue feeds random values
 * into. Hex color helpers and a demo main round out the class.
 */
package biz.lanrevik.apia.utils;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.countercharts.CounterChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.CounterPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.CustomMeterPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.CustomThermometerPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.DialChartOxford;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.DialChartScale;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.DialChartVelocimeter;
import biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts.TrafficLightPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts.CustomRingChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts.CustomRingPlot;
import biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts.RingChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.thermometercharts.ThermometerChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.utils.CustomDialValueIndicator;
import biz.lanrevik.apia.utils.charts.piecharts.PieChart2D;
import biz.lanrevik.apia.utils.charts.piecharts.PieChart3D;
import biz.lanrevik.apia.utils.charts.xycharts.BarChart2D;
import biz.lanrevik.apia.utils.charts.xycharts.BarChart3D;
import biz.lanrevik.apia.utils.charts.xycharts.LineChart;
import biz.lanrevik.apia.utils.charts.xycharts.WaterfallChart;

import com.talvalor.Parameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Random;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.plot.dial.ArcDialFrame;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.StandardGradientPaintTransformer;

/**
 * Utility class that contains different methods for generating different types
 * of charts. The following methods are implemented: <br>
 * - getLineChart <br>
 * - getBarChart2D <br>
 * - getBarChart3D <br>
 * - getPieChart2D <br>
 * - getPieChart3D <br>
 * - getDialChartVelocimeter <br>
 * - getDialChartScale <br>
 * - getDialChartOxford <br>
 * - getThermometerChart <br>
 * - getCounterChart <br>
 * - getTrafficLightChart <br>
 * - getWaterfallChart <br>
 * - getRingChart <br>
 */
public class ChartUtils {

	/**
	 * Startup defaults that match a base text size of 9: X ticks 10, Y ticks 9, X label 11, Y
	 * label 10, legend 10. They hold until createDefaultFonts replaces them.
	 */
	public static Font TICKS_X_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 10);
	public static Font TICKS_Y_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 9);
	public static Font LABEL_X_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 11);
	public static Font LABEL_Y_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 10);
	public static Font LEGEND_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, 10);
	
	/**
	 * Rebuilds every default font from the configured base size with the same offsets as the field
	 * defaults. With a base of 12, X ticks become 13, Y ticks 12, X label 14, Y label 13 and
	 * legend 13. New Font objects are assigned, so fonts already passed to existing charts keep
	 * their old size. Call this before building charts that should use the new sizes, e.g.
	 * getPieChart3D reads LEGEND_DEFAULT_FONT.
	 */
	public static void createDefaultFonts() {
		TICKS_X_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, Parameters.DEFAULT_CHART_TEXT_SIZE + 1);
		TICKS_Y_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, Parameters.DEFAULT_CHART_TEXT_SIZE);
		LABEL_X_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, Parameters.DEFAULT_CHART_TEXT_SIZE + 2);
		LABEL_Y_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, Parameters.DEFAULT_CHART_TEXT_SIZE + 1);
		LEGEND_DEFAULT_FONT = new Font(LanrevikChart.FONT, Font.PLAIN, Parameters.DEFAULT_CHART_TEXT_SIZE + 1);
	}
	

	public static final HorizontalAlignment LEGEND_DEFAULT_ALIGNMENT = HorizontalAlignment.RIGHT;
	public static final Color TEXT_DEFAULT_COLOR = new Color(174, 174, 174);
	
	/**
	 * Overlays two XY datasets on one date axis: dataset1 is drawn as bars at renderer index 0,
	 * and dataset2 as lines at index 1. The title and axis labels are fixed text.
	 */
	public static JFreeChart createOverlaidChart(XYDataset dataset1, XYDataset dataset2) {
	    DateAxis xAxis = new DateAxis("Fecha");
	    xAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
	    NumberAxis yAxis = new NumberAxis("Value");
	    // A margin of 0.2 trims 20% from each bar's width so that neighbouring bars are spaced
	    // apart.
	    XYBarRenderer barRenderer = new XYBarRenderer(0.2);
	    XYPlot plot = new XYPlot(dataset1, xAxis, yAxis, barRenderer);
	    StandardXYItemRenderer lineRenderer = new StandardXYItemRenderer();
	    // Index 1 must get both a dataset and a renderer. Otherwise the second series has no
	    // renderer to draw it.
	    plot.setDataset(1, dataset2);
	    plot.setRenderer(1, lineRenderer);
	    // FORWARD draws index 0 first, so the line series is painted over the bars.
	    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
	    plot.setOrientation(PlotOrientation.VERTICAL);
	    return new JFreeChart("Overlaid Plot Example", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}


	/*
	 * COLORS AND CONSTANTS
	 * 
	 * Predefined color schemas
	 */
	public static final String COLOR_TURQUOISE = "turquoise";
	public static final String COLOR_BLUE = "blue";
	public static final String COLOR_RED = "red";
	public static final String COLOR_GREEN = "green";
	public static final String COLOR_VIOLET = "violet";
	public static final String COLOR_ORANGE = "orange";
	public static final String COLOR_GREY = "grey";
	public static final String COLOR_VIVID = "vivid";
	public static final String COLOR_ORANGE_KB = "orange_kb";

	/**
	 * Color schema names are plain strings, e.g. the demo passes "green" to setColorSchema. The
	 * default schema is turquoise.
	 */
	public static final String COLOR_DEFAULT = COLOR_TURQUOISE;

	/**
	 * Keys that identify the graph chart kinds: pie, horizontal/vertical bars in 2D or 3D, and
	 * lines.
	 */
	public static final String CHART_PIE_2D = "pie2D";
	public static final String CHART_PIE_3D = "pie3D";
	public static final String CHART_BAR_H_2D = "barH2D";
	public static final String CHART_BAR_H_3D = "barH3D";
	public static final String CHART_BAR_V_2D = "barV2D";
	public static final String CHART_BAR_V_3D = "barV3D";
	public static final String CHART_LINES = "lines";

	/**
	 * Integer codes for the indicator chart kinds.
	 */
	public static final int IND_DIAL_CHART_VELOCIMETER = 1;
	public static final int IND_DIAL_CHART_SCALE = 2;
	public static final int IND_DIAL_CHART_OXFORD = 3;
	public static final int IND_THERMOMETER = 4;
	public static final int IND_COUNTER = 5;
	public static final int IND_TRAFFIC_LIGHT = 6;
	/**
	 * Subtype codes reuse the values 1 to 3 that the indicator codes also use, so the two sets
	 * must be read separately.
	 */
	public static final int IND_SUBTYPE_PIE = 1;
	public static final int IND_SUBTYPE_CHORD = 2;
	public static final int IND_SUBTYPE_CIRCLE = 3;

	/*
	 * GRAPHS (LINES, BARS AND PIES CHARTS)
	 * 
	 * Lines chart
	 */

	public static LineChart getLineChart(DefaultCategoryDataset data, String title, String categoryAxisLabel, String valueAxisLabel, boolean showLegend) throws Exception {

		// Always a vertical plot, with tooltips on and URLs off. Only the legend flag comes from
		// the caller.
		JFreeChart chart = ChartFactory.createLineChart(title, categoryAxisLabel, valueAxisLabel, data, PlotOrientation.VERTICAL, showLegend, true, false);
		LineChart c = new LineChart(chart);

		return c;

	}

	/*
	 * Pie charts
	 */

	public static PieChart2D getPieChart2D(DefaultPieDataset piedataset, String title, boolean showLegend) throws Exception {
		// Tooltips and URLs are always off, and the legend follows showLegend.
		JFreeChart chart = ChartFactory.createPieChart(title, piedataset, showLegend, false, false);
		PieChart2D c = new PieChart2D(chart);
		return c;
	}

	public static PieChart3D getPieChart3D(DefaultPieDataset piedataset, String title, boolean showLegend) throws Exception {

		JFreeChart chart = ChartFactory.createPieChart3D(title, piedataset, showLegend, false, false);

		PieChart3D c = new PieChart3D(chart);

		// The title is forced to a 6-point font, whatever the base text size.
		chart.getTitle().setFont(new Font("Arial Unicode MS", Font.PLAIN, 6));
		// When showLegend is true, the factory's only subtitle is the legend, so each subtitle is
		// cast to LegendTitle. With no legend the loop runs zero times. The legend items take the
		// default legend size in a fixed font family.
		for (int i = 0; i < chart.getSubtitleCount(); i++) {
			LegendTitle legendTitle = (LegendTitle) chart.getSubtitle(i);
			legendTitle.setItemFont(new Font("Arial Unicode MS", Font.PLAIN, LEGEND_DEFAULT_FONT.getSize()));

		}
		
		return c;

	}

	/*
	 * Bars chart
	 */

	/**
	 * Creates a bar chart with default settings.
	 * 
	 * @param data . the data for the chart.
	 * @param title . the chart title.
	 * @param categoryAxisLabel . the label for the category axis.
	 * @param valueAxisLabel . the label for the value axis.
	 * @param orientation . the orientation (horizontal or vertical).
	 * @param legend . create a legend?
	 * @param tooltips . generate tooltips?
	 * @param urls . generate URLs?
	 * @return BarChart2D
	 */
	public static BarChart2D getBarChart2D(CategoryDataset data, String title, String categoryAxisLabel, String valueAxisLabel, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls)
			throws Exception {

		// Every flag goes straight through to the factory. The caller therefore picks the
		// orientation and the legend/tooltip/URL options here, unlike getLineChart.
		JFreeChart chart = ChartFactory.createBarChart(title, categoryAxisLabel, valueAxisLabel, data, orientation, legend, tooltips, urls);

		BarChart2D c = new BarChart2D(chart);
		return c;

	}

	/**
	 * Creates a bar 3D chart with default settings.
	 * 
	 * @param data . the data for the chart.
	 * @param title . the chart title.
	 * @param categoryAxisLabel . the label for the category axis.
	 * @param valueAxisLabel . the label for the value axis.
	 * @param orientation . the plot orientation (horizontal or vertical).
	 * @param legend . add a legend?
	 * @param tooltips . generate tooltips?
	 * @param urls . generate URLs?
	 * @return BarChart3D
	 * @see ChartFactory#createBarChart3D(String, String, String, CategoryDataset, PlotOrientation, boolean, boolean, boolean)
	 */
	public static BarChart3D getBarChart3D(CategoryDataset data, String title, String categoryAxisLabel, String valueAxisLabel, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls)
			throws Exception {

		JFreeChart chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, data, orientation, legend, tooltips, urls);

		BarChart3D c = new BarChart3D(chart);
		return c;
	}

	/**
     * Creates a waterfall chart using the dataset provided.
     *
     * @param dataset  the dataset (<code>null</code> not permitted).
     * @param title  the chart title (<code>null</code> permitted).
     * @param categoryAxisLabel  the label for the category axis (<code>null</code> permitted).
     * @param valueAxisLabel  the label for the value axis (<code>null</code> permitted).
     * @param orientation  the orientation of the plot (horizontal or vertical)
     *                     (<code>null</code> NOT permitted).
     * @param createLegend  a flag indicating whether or not a legend should be created
     *                      for the chart.
     * @param tooltips  configure chart to generate tooltips?
     * @param urls  configure chart to generate URLs?
     *
     * @return A waterfall plot containing the data from the given dataset.
     */
	public static WaterfallChart getWaterfallChart(CategoryDataset dataset, String title, String categoryAxisLabel, String valueAxisLabel, PlotOrientation orientation, boolean createLegend, boolean tooltips, boolean urls)
			throws Exception {

		// Same pass-through as the bar builders, wrapped as a WaterfallChart.
		JFreeChart chart = ChartFactory.createWaterfallChart(title, categoryAxisLabel, valueAxisLabel, dataset, orientation, createLegend, tooltips, urls);

		WaterfallChart c = new WaterfallChart(chart);

		return c;

	}

	/**
	 * Draws value as a share of valueMax in a two-section ring. Section "A" is the filled part and
	 * "B" the rest, scaled so that the two add up to 360. The center text, title and section
	 * paints are set from the arguments, and the plot background, outlines, labels and shadow are
	 * switched off.
	 */
	public static RingChart getRingChart(double value, double valueMax, boolean showCenterText, String centerTextFontName, int centerTextFontConst, int centerTextFontSize, Color centerTextFontColor, int cantDecimals,
			int valueType, boolean showTitle, String title, HorizontalAlignment alignment, Color paint, String titleFontName, int titleFontConst, int titleFontSize, Color sectionPaintA, Color sectionPaintB,
			double depth) throws Exception {
		// create dataset
		DefaultPieDataset dataset = new DefaultPieDataset();
		// A value of exactly zero is replaced by 1e-8, so section A always holds a small positive
		// value rather than zero.
		if (value == 0) {
			value = 0.00000001;
		}
		// Example: value 66.898 and valueMax 100 give A = 66.898·360/100 = 240.8328 and B =
		// 119.1672. A value above valueMax makes B negative.
		dataset.setValue("A", (value * 360) / valueMax);
		dataset.setValue("B", 360 - ((value * 360) / valueMax));

		// create and set up the plot
		CustomRingPlot plot = new CustomRingPlot(dataset);

		// The center text settings and valueMax go to the plot, so the plot can show the value
		// itself instead of the scaled 0–360 section sizes.
		plot.setShowCenterTextValue(showCenterText);
		plot.setCenterTextFontName(centerTextFontName);
		plot.setCenterTextFontStyle(centerTextFontConst);
		plot.setCenterTextFontSize(centerTextFontSize);
		plot.setCenterTextFontColor(centerTextFontColor);
		plot.setMaxValue(valueMax);
		plot.setCantDecimals(cantDecimals);
		plot.setValueType(valueType);

		// create and return the ring chart
		boolean legend = false;
		// With showTitle false the chart gets an empty title, and the title styling below is
		// skipped.
		String titleChart = "";
		if (showTitle) {
			titleChart = title;
		}

		JFreeChart chart = new JFreeChart(titleChart, JFreeChart.DEFAULT_TITLE_FONT, plot, legend);
		// Both gradient ends are white, so the chart background is a flat white whatever the chart
		// size.
		GradientPaint plotbg = new GradientPaint(new Point(0, 0), Color.WHITE, new Point(200, 200), Color.WHITE);
		chart.setBackgroundPaint(plotbg);

		if (showTitle) {
			TextTitle t = chart.getTitle();
			t.setHorizontalAlignment(alignment);
			t.setPaint(paint);
			t.setFont(new Font(titleFontName, titleFontConst, titleFontSize));
		}

		// The section keys must match the "A" and "B" keys used in the dataset, or these paints
		// are not applied.
		plot.setSectionPaint("A", sectionPaintA);
		plot.setSectionPaint("B", sectionPaintB);
		plot.setSectionDepth(depth);

		// A null plot background lets the chart's white background show through.
		plot.setBackgroundPaint(null);
		plot.setOutlineVisible(false);
		// A null label generator removes the section labels, so the only text inside the ring is
		// the optional center value.
		plot.setLabelGenerator(null);
		plot.setSectionOutlinesVisible(false);
		plot.setShadowPaint(null);

		// The dataset is passed along with the chart, so the wrapper can update section values
		// later.
		RingChart c = new CustomRingChart(chart, dataset);
		return c;
	}

	/*
	 * DIAL CHARTS
	 */

	public static DialChartVelocimeter getDialChartVelocimeter(Integer id, DefaultValueDataset data, double minValue, double maxValue, int valueType, String dataUpdateErrorMessage, Color colorPointer, Color colorBackg,
			int decimals, int fontSize, int ticksFontSize) {
		// The dataset must hold a value, or doubleValue throws NullPointerException. The value is
		// clamped into [minValue, maxValue]: with 0..100, a value of 130 becomes 100 and −5
		// becomes 0.
		double value = data.getValue().doubleValue();
		value = Math.min(maxValue, value);
		value = Math.max(value, minValue);
		DefaultValueDataset valueSubTitle = new DefaultValueDataset(value);

		// create plot
		DialPlot plot = new DialPlot();
		// Dataset 0 keeps the raw value and dataset 1 the clamped copy. The pointer below reads
		// index 1, so the needle never leaves the scale.
		plot.setDataset(0, data);
		plot.setDataset(1, valueSubTitle);
		plot.setBackground(new DialBackground());

		StandardDialFrame dfEsf = new StandardDialFrame();
		dfEsf.setForegroundPaint(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_EXTERNAL_BORDER_COLOR);
		dfEsf.setStroke(new BasicStroke(0.5f));
		plot.setDialFrame(dfEsf);

		// The error message is drawn on the dial only when it is non-null and non-empty.
		if ((dataUpdateErrorMessage != null) && (!"".equals(dataUpdateErrorMessage))) {
			DialTextAnnotation annotation1 = new DialTextAnnotation(dataUpdateErrorMessage);
			annotation1.setFont(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_REFRESH_MSG_FONT);
			annotation1.setPaint(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_REFRESH_MSG_COLOR);
			annotation1.setRadius(DialChartVelocimeter.SUBTITLE_RADIUS);
			plot.addLayer(annotation1);
		}

		// The scale starts at −120° and sweeps −300° (clockwise). The constructor's major
		// increment is replaced on the next lines.
		StandardDialScale scale = new StandardDialScale(minValue, maxValue, -120, -300, DialChartVelocimeter.MAX_INC, DialChartVelocimeter.MIN_INC);
		scale.setVisible(true);

		// Ten equal major steps span the range: 0..100 gives an increment of 10, and 50..250 gives
		// 20.
		double majorTickIncrement = (maxValue - minValue) / (double) 10;
		scale.setMajorTickIncrement(majorTickIncrement);
		scale.setMinorTickCount(DialChartVelocimeter.MIN_INC);
		scale.setTickRadius(0.88);
		scale.setTickLabelOffset(0.15);
		scale.setTickLabelsVisible(true);
		scale.setTickLabelFont(new Font(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_SCALE_TICKS_FONT_NAME, Font.PLAIN, ticksFontSize));
		// Tick labels are black at 50% alpha, and their formatter drops all decimals.
		scale.setTickLabelPaint(new Color(0.0f, 0.0f, 0.0f, 0.5f));
		scale.setTickLabelFormatter(new DecimalFormat("#,##0"));
		plot.addScale(0, scale);

		// Pointer(1) binds the needle to dataset index 1, the clamped value.
		DialPointer.Pointer pointer = new DialPointer.Pointer(1);
		pointer.setFillPaint(colorPointer);
		pointer.setOutlinePaint(colorPointer);
		plot.addPointer(pointer);

		// Paint
		GradientPaint gp = new GradientPaint(new Point(), Color.WHITE, new Point(), colorBackg);
		DialBackground db = new DialBackground(gp);
		// Both gradient points are the origin. The transformer re-maps the gradient across the
		// dial's bounds in BACKG_ORIENTATION, so those coordinates do not matter. This background
		// replaces the plain one set earlier.
		db.setGradientPaintTransformer(new StandardGradientPaintTransformer(DialChartVelocimeter.BACKG_ORIENTATION));
		plot.setBackground(db);

		// value type 2 is a percentage
		boolean isPercentage = valueType == 2;
		// Type 2 is the only type flagged as a percentage.
		CustomDialValueIndicator dvi = new CustomDialValueIndicator(id, 0, isPercentage, 1);
		dvi.setFont(new Font(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_VALUE_FONT_NAME, Font.BOLD, fontSize));
		dvi.setRadius(DialChartVelocimeter.VALUE_DIST);
		dvi.setPaint(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_VALUE_COLOR);

		// Types other than 0, 1 and 2 leave the indicator's own format unchanged. For decimal and
		// percentage, 0 to 2 decimals pick a pattern, and any other count falls back to no
		// decimals.
		switch (valueType) {
		case 0: // integer
			dvi.setNumberFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				dvi.setNumberFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				dvi.setNumberFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				dvi.setNumberFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				dvi.setNumberFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;
		}
		// The indicator layer is added after the pointer, so it is painted above the needle.
		plot.addLayer(dvi);

		DialCap dc = new DialCap();
		// The cap is a small center disc (radius 0.09 of the dial) drawn over the needle's pivot.
		dc.setRadius(0.09);
		dc.setOutlinePaint(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_BORDER_COLOR);
		dc.setFillPaint(DialChartVelocimeter.DIAL_CHART_VELOCIMETER_INTERNAL_CIRCLE_FILL_COLOR);
		dc.setOutlineStroke(new BasicStroke(0.8f));
		plot.setCap(dc);
		// The empty title and opaque white background keep the chart free of a heading.
		JFreeChart ch = new JFreeChart("", plot);
		ch.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		// The plot reference is stored separately so the wrapper can reach the DialPlot directly.
		DialChartVelocimeter c = new DialChartVelocimeter(ch, data);
		c.setDialplot(plot);
		return c;
	}

	public static DialChartOxford getDialChartOxford(DefaultValueDataset valueData, String title, String valueSubTitle, boolean showLegend, double fromMeter, double toMeter, int valueType, int decimals, int valueFontSize,
			Color colorNeedles) throws Exception {
		boolean isPercentage = valueType == 2;
		// The plot gets the value font and color at construction, and percentage mode only for
		// type 2.
		CustomMeterPlot plot = new CustomMeterPlot(
				valueData,
				new Font(DialChartOxford.DIAL_CHART_OXFORD_VALUE_FONT_NAME, Font.BOLD, valueFontSize),
				DialChartOxford.DIAL_CHART_OXFORD_VALUE_COLOR,
				isPercentage,
				false);
		plot.setNeedlePaint(colorNeedles);
		// The range is taken as given. With 0..50, the tick size below becomes (50 − 0)/10 = 5, so
		// ten intervals are drawn over the 260° meter arc.
		plot.setRange(new Range(fromMeter, toMeter));
		plot.setDialBackgroundPaint(java.awt.Color.white);
		plot.setDialOutlinePaint(LanrevikChart.COLOR_APIA_GRAY);
		plot.setDialShape(DialShape.PIE);
		plot.setMeterAngle(260);
		plot.setDrawBorder(false);
		double increment = (toMeter - fromMeter) / (double) 10;
		plot.setTickLabelsVisible(true);
		plot.setTickLabelFont(DialChartOxford.DIAL_CHART_OXFORD_TICKS_VALUES_FONT);
		plot.setTickLabelPaint(DialChartOxford.DIAL_CHART_OXFORD_TICKS_VALUES_COLOR);
		plot.setTickSize(increment);
		plot.setTickPaint(DialChartOxford.DIAL_CHART_OXFORD_TICKS_COLOR);
		plot.setSubTitle(valueSubTitle);
		plot.setValuePaint(DialChartOxford.DIAL_CHART_OXFORD_VALUE_COLOR);
		// This value font uses LanrevikChart.FONT, which may differ from the font family passed to
		// the constructor above.
		plot.setValueFont(new Font(LanrevikChart.FONT, Font.BOLD, valueFontSize));

		// Same format choice as the velocimeter: type 0 is an integer, types 1 and 2 use 0 to 2
		// decimals, and any other count gets no decimals. Other types keep the plot's existing
		// format.
		switch (valueType) {
		case 0: // integer
			plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				plot.setValueLabelFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;
		}
		// A null title becomes the empty string before the chart is built.
		if (title == null) {
			title = "";
		}
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, showLegend);
		chart.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		DialChartOxford c = new DialChartOxford(chart, valueData);
		return c;

	}

	public static CounterChart getCounterChart(DefaultValueDataset valueData, String title, String valueSubTitle, int selectedCounter, int valueType, int decimals, int valueFontSize, boolean showAlarmBorder)
			throws Exception {

		// Percentage mode is on only for type 2. The title is passed to the plot as given, before
		// the null check below.
		CounterPlot plot = new CounterPlot(valueData, 2, title, valueFontSize, showAlarmBorder, (valueType == 2));
		plot.setSubTitle(valueSubTitle);
		// selectedCounter chooses which counter shape the plot draws.
		plot.setCounterShape(selectedCounter);

		switch (valueType) {
		case 0: // integer
			plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				plot.setValueLabelFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;
		}

		if (title == null) {
			title = "";
		}
		// The legend flag is always true, unlike getDialChartOxford, which lets the caller choose.
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		chart.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));

		CounterChart c = new CounterChart(chart, valueData);

		return c;

	}

	public static CounterChart getTrafficLightChart(DefaultValueDataset valueData, String title, String valueSubTitle, int valueType, int decimals, int valueFontSize, Color valueColor, boolean showAlarmBorder)
			throws Exception {
		// The traffic light is built on its own plot type but wrapped in a CounterChart, so
		// callers handle it like a counter.
		TrafficLightPlot plot = new TrafficLightPlot(
				valueData,
				title,
				valueSubTitle,
				valueFontSize,
				(valueType == 2),
				showAlarmBorder);
		// The border color and a 2.2-unit width are fixed, and only the value paint comes from the
		// caller.
		plot.setBorderColor(CounterChart.COUNTER_TRAFFIClIGHT1_EXTERNAL_BORDER_COLOR);
		plot.setBorderWidth(2.2f);
		plot.setValuePaint(valueColor);

		switch (valueType) {
		case 0: // integer
			plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				plot.setValueLabelFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				plot.setValueLabelFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				plot.setValueLabelFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;
		}

		if (title == null) {
			title = "";
		}
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		chart.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));

		CounterChart c = new CounterChart(chart, valueData);
		return c;

	}

	public static ThermometerChart getThermometerChart(DefaultValueDataset valueData, String title, String valueSubTitle, Color valueColor, Double minValue, Double maxValue, int valueType, int decimals,
			int valueFontSize, Color valueColor1, boolean showAlarmBorder, int markerValueSize, int markerValueStyle, int markerValueFontSize, Color markerValueColor, Color markerValueBorderColor,
			Color markerValueLineColor) throws Exception {

		// Both bounds are required and are checked before any plot is built.
		if (minValue == null) {
			throw new Exception("minValue can't be null");
		}
		if (maxValue == null) {
			throw new Exception("maxValue can't be null");
		}

		CustomThermometerPlot plot = new CustomThermometerPlot(
				valueData,
				valueFontSize,
				valueColor1,
				(valueType == 2),
				showAlarmBorder,
				markerValueSize,
				markerValueStyle,
				markerValueFontSize,
				markerValueColor,
				markerValueBorderColor,
				markerValueLineColor);

		// Same format choice as the other indicators, with an explicit default that leaves types
		// other than 0 to 2 unchanged.
		switch (valueType) {
		case 0: // integer
			plot.setValueFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				plot.setValueFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				plot.setValueFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				plot.setValueFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				plot.setValueFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;

		default:
			break;
		}
		plot.setSubTitle(valueSubTitle);

		if (title == null) {
			title = "";
		}
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		chart.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));

		// This check runs after the chart is built, so equal bounds (e.g. 10 and 10) throw and the
		// chart is thrown away.
		if (minValue >= maxValue) {
			throw new Exception("maxValue must be grater than minValue");
		}
		plot.setLowerBound(minValue);
		plot.setUpperBound(maxValue);
		// no units shown
		plot.setUnits(0);
		plot.setThermometerStroke(new BasicStroke(2.0f));

		// valueColor paints the thermometer body and falls back to light gray. valueColor1 was
		// already handed to the plot's constructor for the value text.
		if (valueColor == null) {
			valueColor = Color.LIGHT_GRAY;
		}

		plot.setThermometerPaint(valueColor);

		ThermometerChart c = new ThermometerChart(chart, valueData);
		return c;

	}

	public static DialChartScale getDialChartScale(Integer id, DefaultValueDataset valueData, String title, String dataUpdateErrorMessage, Double fromMeter, Double toMeter, int valueType, int largeAxisFontSize,
			int smallAxisFontSize, int decimals, Color colorNeedle) throws Exception {
		// The view (x 0.21, y 0, width 0.58, height 0.3) is a fraction of the dial's full frame.
		// It shows only the top band, where the 60°–120° arc and the scale lie.
		DialPlot plot = new DialPlot();
		double x = 0.21;
		double y = 0;
		double width = 0.58;
		double height = 0.3;
		plot.setView(x, y, width, height);
		plot.setDataset(valueData);

		// border of the dial range
		ArcDialFrame frame = new ArcDialFrame(60, 60);
		// The frame is an arc band from 60° to 120° between radius 0.60 and 0.90 of the dial.
		frame.setInnerRadius(0.60);
		frame.setOuterRadius(0.90);
		frame.setForegroundPaint(DialChartScale.DIAL_CHART_SCALE_EXTERNAL_BORDER_COLOR);
		frame.setStroke(new BasicStroke(0.1f));
		plot.setDialFrame(frame);

		// color of the dial range
		DialBackground b = new DialBackground(DialChartScale.DIAL_CHART_SCALE_BACKGROUND_COLOR);
		// The background is added as a layer instead of through setBackground, so it is painted in
		// layer order with the other items.
		plot.addLayer(b);

		// scale text
		boolean isPercentage = valueType == 2;
		// The constructor gets percentage mode only for type 2. The format below follows the same
		// valueType/decimals rules as the other builders.
		CustomDialValueIndicator dvi1 = new CustomDialValueIndicator(id, 0, isPercentage, 2);
		dvi1.setFont(new Font(DialChartScale.DIAL_CHART_SCALE_VALUE_FONT_NAME, Font.PLAIN, largeAxisFontSize));
		dvi1.setRadius(0.69);
		dvi1.setPaint(DialChartScale.DIAL_CHART_SCALE_VALUE_COLOR);

		switch (valueType) {
		case 0: // integer
			dvi1.setNumberFormat(NumberFormat.getIntegerInstance());
			break;

		case 1: // decimal
		case 2: // percentage
			switch (decimals) {
			case 0:
				dvi1.setNumberFormat(NumberFormat.getIntegerInstance());
				break;
			case 1:
				dvi1.setNumberFormat(new DecimalFormat("#,##0.0"));
				break;
			case 2:
				dvi1.setNumberFormat(new DecimalFormat("#,##0.00"));
				break;
			default:
				dvi1.setNumberFormat(new DecimalFormat("#,##0"));
				break;
			}
			break;
		}
		plot.addLayer(dvi1);

		// scale info
		double valueMayTick = (toMeter - fromMeter) / 4;
		// Unboxing fromMeter and toMeter throws NullPointerException if either is null. The scale
		// sweeps from 115° by −50° to 65°, inside the frame arc. With 0..200 the major tick is 50,
		// so labels read 0, 50, 100, 150 and 200, with 4 minor ticks between each pair.
		StandardDialScale scale = new StandardDialScale(fromMeter, toMeter, 115, -50, valueMayTick, 4);
		scale.setTickRadius(0.88);
		scale.setTickLabelOffset(0.07);
		scale.setTickLabelFormatter(new DecimalFormat("#,##0"));
		scale.setTickLabelFont(new Font(DialChartScale.DIAL_CHART_SCALE_TICKS_FONT_NAME, Font.PLAIN, smallAxisFontSize));
		plot.addScale(0, scale);

		// pin
		DialPointer.Pin pin = new DialPointer.Pin();
		// The pin reaches radius 0.82, just inside the tick radius of 0.88.
		pin.setRadius(0.82);
		pin.setPaint(colorNeedle);
		plot.addLayer(pin);

		if ((dataUpdateErrorMessage != null) && (!"".equals(dataUpdateErrorMessage))) {
			DialTextAnnotation annotation2 = new DialTextAnnotation(dataUpdateErrorMessage);
			annotation2.setFont(DialChartScale.DIAL_CHART_SCALE_REFRESH_MSG_FONT);
			annotation2.setPaint(DialChartScale.DIAL_CHART_SCALE_REFRESH_MSG_COLOR);
			// The error text sits at the top center, at 90° and radius 0.7.
			annotation2.setRadius(0.7);
			annotation2.setAngle(90);
			plot.addLayer(annotation2);
		}

		JFreeChart chart = new JFreeChart(plot);
		chart.setBackgroundPaint(new Color(1.0f, 1.0f, 1.0f, 1.0f));

		// A title is set only when it is non-null and non-empty.
		if ((title != null) && (!"".equals(title))) {
			chart.setTitle(title);
		}

		DialChartScale c = new DialChartScale(chart, valueData);
		return c;
	}

	/**
	 * Demo that builds a green line chart with item labels, then shows a ring chart in a window.
	 */
	public static void main(String[] args) {
		try {
			int width = 210;
			int height = 230;
			
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();

			dataset.addValue(1, "PRUEBA", "01/02/2032");
			dataset.addValue(2, "PRUEBA", "02/02/2032");
			dataset.addValue(3, "PRUEBA", "03/02/2032");
			// The category key "02/02/2032" repeats, so this replaces the earlier value 2. The
			// series is left with 1, 3 and 3.
			dataset.addValue(3, "PRUEBA", "02/02/2032");
			LineChart lc = ChartUtils.getLineChart(dataset, "LINEAS", "EJE X", "EJE Y", true);
			lc.setColorSchema("green");
			// createLineChart uses a LineAndShapeRenderer, so this cast holds for charts from
			// getLineChart.
			LineAndShapeRenderer renderer = (LineAndShapeRenderer)lc.getChart().getCategoryPlot().getRenderer();
			renderer.setBaseItemLabelGenerator(new CustomLabelGenerator());
			renderer.setBaseItemLabelsVisible(true);
			renderer.setStroke(new BasicStroke(2.0f));
			
			width = 390;
			height = 410;
			
			double meter = 66.898;
			double maxValue = (double) 100;
			boolean showCenterTextValue = true;
			
			String centerTextFontName = LanrevikChart.FONT;
			int centerTextFontConst = Font.BOLD;
			int centerTextFontSize = 24;
			Color centerTextFontColor = new Color(100, 100, 100);
			int cantDecimals = 0;
			
			// percentage
			int valueType = 2;
			
			boolean showTitle = false;
			String title = "Prueba 1";
			
			HorizontalAlignment alignment = HorizontalAlignment.CENTER;
			Color titlePaint = new Color(240, 240, 240);
			String titleFontName = LanrevikChart.FONT;
			int titleFontConst = Font.BOLD;
			int titleFontSize = 26;
			
			Color sectionPaintA = Color.ORANGE;
			Color sectionPaintB = new Color(100, 100, 100);
			double depth = 0.07;
			Color plotbg = Color.DARK_GRAY;

			// 66.898 of 100 is shown as a percentage with 0 decimals. The ring sections come out
			// as 240.83 and 119.17.
			RingChart guide = ChartUtils.getRingChart(meter, maxValue, showCenterTextValue, centerTextFontName, centerTextFontConst, centerTextFontSize, 
					centerTextFontColor, cantDecimals, valueType, showTitle, title, alignment, titlePaint, titleFontName, 
					titleFontConst, titleFontSize, sectionPaintA, sectionPaintB, depth);

			ChartFrame guideframe = new ChartFrame("Example", guide.getChart());
			guideframe.setSize(width, height);
			guideframe.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Thread subclass that only sets the thread name. Its run body is empty, so a started
	 * instance ends at once.
	 */
	static class ValuesGenerator extends Thread {

		public ValuesGenerator(String name) {
			super(name);
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Expects "#RRGGBB", with the hex pairs at positions 1–3, 3–5 and 5–7. "#FF8000" yields
	 * "rgb(255,128,0)". A shorter string throws StringIndexOutOfBoundsException, and non-hex
	 * characters throw NumberFormatException.
	 */
	public static String getRGBColor(String HEX) {
		int colorRed = Integer.parseInt(HEX.substring(1, 3), 16);
		int colorGreen = Integer.parseInt(HEX.substring(3, 5), 16);
		int colorBlue = Integer.parseInt(HEX.substring(5, 7), 16);
		return "rgb(" + colorRed + "," + colorGreen + "," + colorBlue + ")";
	}

	/**
	 * Turns two hex characters into 0–255, with the first argument as the high digit.
	 * hexToInt('1', 'F') gives 1·16 + 15 = 31.
	 */
	public static int hexToInt(char digit2, char digit1) {
		int result = 0;
		// Characters below 'A' (65) are taken as digits ('0' is 48). Otherwise 55 is subtracted,
		// so 'A' maps to 10 and 'F' to 15.
		if (digit1 < 65) {
			result = digit1 - 48;
		} else {
			result = digit1 - 55;
		}
		result += (digit2 < 65 ? digit2 - 48 : digit2 - 55) * 16;
		return result;
	}

	/**
	 * The chart that generateValue updates. It stays null until some caller assigns it.
	 */
	public static LanrevikChart chart;

	public static void generateValue() {
		// Gives a value from 0 to 99. A new Random is seeded with the current milliseconds each
		// time, so two calls in the same millisecond return the same value.
		int value = new Random((new Date()).getTime()).nextInt(100);
		// Only the five listed wrapper types get the value. A null chart or any other type, such
		// as a ring chart, is left unchanged.
		if (chart instanceof DialChartVelocimeter) {
			((DialChartVelocimeter) ChartUtils.chart).setValue(value);
		} else if (chart instanceof DialChartScale) {
			((DialChartScale) ChartUtils.chart).setValue(value);
		} else if (chart instanceof DialChartOxford) {
			((DialChartOxford) ChartUtils.chart).setValue(value);
		} else if (chart instanceof ThermometerChart) {
			((ThermometerChart) ChartUtils.chart).setValue(value);
		} else if (chart instanceof CounterChart) {
			((CounterChart) ChartUtils.chart).setValue(value);
		}
	}
}
