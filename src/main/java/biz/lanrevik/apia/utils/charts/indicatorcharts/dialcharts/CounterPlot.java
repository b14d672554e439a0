package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.indicatorcharts.countercharts.CounterChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.ValueDataset;
import org.jfree.io.SerialUtilities;
import org.jfree.text.TextUtilities;
import org.jfree.ui.TextAnchor;
import org.jfree.util.ObjectUtilities;
import org.jfree.util.PaintUtilities;

/**
 * A plot that shows the value of a {@link ValueDataset} as a counter, drawn
 * inside a rectangle or an ellipse.
 */
public class CounterPlot extends Plot implements Serializable, Cloneable {

	private static final long serialVersionUID = 1543441478130835410L;
	/**
	 * Values for counterShape. draw handles only these two; any other value draws no frame, but
	 * the value is still drawn.
	 */
	public static final int COUNTER_SHAPE_RECTANGLE = 1;
	public static final int COUNTER_SHAPE_ROUND = 2;

	/** The default background paint. */
	static final Paint DEFAULT_DIAL_BACKGROUND_PAINT = Color.black;

	/** The default value font. */
	static final Font DEFAULT_VALUE_FONT = new Font("SansSerif", Font.BOLD, 96);

	/** The default value paint. */
	static final Paint DEFAULT_VALUE_PAINT = new Color(Integer.parseInt("bd", 16), Integer.parseInt("bb", 16),
			Integer.parseInt("bb", 16), 255);

	public static final float DEFAULT_RECTANGLE_SIZE = 10f;
	public static final float DEFAULT_CIRCLE_SIZE = 10f;
	public static final float DEFAULT_BORDER_SIZE = 3f;

	/** The default label font. */
	public static final Font DEFAULT_LABEL_FONT = new Font("SansSerif", Font.BOLD, 10);

	static final Font DEFAULT_SUBTITLE_FONT = new Font("Dialog", Font.BOLD, 11);

	/** The subtitle and how it is drawn. */
	private String subTitle;
	private Font subTitleFont = DEFAULT_SUBTITLE_FONT;
	private Paint subTitleColor = Color.BLACK;

	/** The dataset for the plot. */
	private ValueDataset dataset;

	/** The paint used to draw the value label. */
	private transient Paint valuePaint = DEFAULT_VALUE_PAINT;

	/**
	 * When true, draw makes the frame 20 px shorter to leave room for the subtitle. The
	 * constructor sets it only from a non-empty subTitle argument; that argument is also stored as
	 * the subtitle itself.
	 */
	private boolean withTitle;

	private int counterShape;

	/** The number format used to format the value label. */
	private NumberFormat valueLabelFormat = NumberFormat.getInstance();

	/** The paint used to outline the dial window. */
	private transient Paint dialOutlinePaint;

	/** The paint used for the dial background. */
	private transient Paint dialBackgroundPaint = DEFAULT_DIAL_BACKGROUND_PAINT;

	/**
	 * Zones stored in a {@link Collection}.
	 */
	private Collection<C_Zone> zones = null;

	/**
	 * Starts at the constructor value. drawValueLabel lowers it for a long label and restores it
	 * once the label is drawn.
	 */
	private int valueFontSize;
	private int indicatorType;
	private boolean seeBorder;
	private boolean showPercent;

	/**
	 * The resourceBundle for the localization.
	 */
	protected static ResourceBundle localizationResources = ResourceBundle
			.getBundle("org.jfree.chart.plot.LocalizationBundle");

	/**
	 * No dataset, counter kind, no subtitle, font size 125, border shown, no percent sign.
	 */
	public CounterPlot() {
		this(null, CounterChart.INDICATOR_COUNTER, null, CounterChart.COUNTER_VALUE_FONT_SIZE, true, false);
	}

	public CounterPlot(ValueDataset dataset, int indicatorType, String subTitle, int valueFontSize, boolean seeBorder,
			boolean showPercent) {

		withTitle = subTitle != null && !"".equals(subTitle);
		this.subTitle = subTitle;
		// Registers this plot as a listener on the dataset and fires a change event.
		setDataset(dataset);
		// default counter shape is a rectangle
		counterShape = COUNTER_SHAPE_RECTANGLE;

		this.valueFontSize = valueFontSize;
		this.indicatorType = indicatorType;
		this.seeBorder = seeBorder;
		this.showPercent = showPercent;
	}

	/**
	 * Returns the paint used to draw the value label.
	 * 
	 * @return The paint (never <code>null</code>).
	 * 
	 * @see #setValuePaint(Paint)
	 */
	public Paint getValuePaint() {
		return valuePaint;
	}

	/**
	 * Sets the paint used to draw the value label and sends a
	 * {@link PlotChangeEvent} to all registered listeners.
	 * 
	 * @param paint
	 *            the paint (<code>null</code> not permitted).
	 * 
	 * @see #getValuePaint()
	 */
	public void setValuePaint(Paint paint) {
		if (paint == null) {
			throw new IllegalArgumentException("Null 'paint' argument.");
		}
		this.valuePaint = paint;
		notifyListeners(new PlotChangeEvent(this));
	}

	// ****************************************************************************
	// * DIAL PROPERTIES
	// ****************************************************************************

	/**
	 * Returns the paint used to fill the interior of the dial.
	 * 
	 * @return The paint.
	 * 
	 * @see #setDialBackgroundPaint(Paint)
	 */
	public Paint getDialBackgroundPaint() {
		return this.dialBackgroundPaint;
	}

	public NumberFormat getValueabelFormat() {
		return valueLabelFormat;
	}

	public void setValueLabelFormat(NumberFormat format) {
		if (format == null) {
			throw new IllegalArgumentException("Null 'format' argument.");
		}
		this.valueLabelFormat = format;
		notifyListeners(new PlotChangeEvent(this));
	}

	/**
	 * Sets the paint for the dial background and sends a
	 * {@link PlotChangeEvent} to all registered listeners.
	 * 
	 * @param paint
	 *            the paint (<code>null</code> permitted).
	 * 
	 * @see #getDialBackgroundPaint()
	 */
	public void setDialBackgroundPaint(Paint paint) {
		this.dialBackgroundPaint = paint;
		notifyListeners(new PlotChangeEvent(this));
	}

	/**
	 * Returns the paint used to outline the dial window.
	 * 
	 * @return The paint.
	 * 
	 * @see #setDialOutlinePaint(Paint)
	 */
	public Paint getDialOutlinePaint() {
		return this.dialOutlinePaint;
	}

	/**
	 * Adds a zone with the given name, bounds and color.
	 * 
	 * @param name
	 *            The name of the zone
	 * @param min
	 *            The starting value of the zone
	 * @param max
	 *            The ending value of the zone
	 * @param color
	 *            The color of values inside the zone
	 */
	public void addZone(String name, Double min, Double max, Color color) {
		if (min == null) {
			throw new IllegalArgumentException("Null 'min' argument.");
		}
		if (max == null) {
			throw new IllegalArgumentException("Null 'max' argument.");
		}
		// Equal bounds are rejected. Zones are closed at both ends (see zoneColor), so zones that
		// touch share their boundary value, and the zone added first wins there.
		if (min >= max) {
			throw new IllegalArgumentException("'max' argument must be grater than 'min' argument");
		}

		if (color == null) {
			throw new IllegalArgumentException("Null 'color' argument.");
		}
		// Created on the first zone; until then zoneColor sees null and uses the default value
		// paint.
		if (zones == null)
			zones = new ArrayList<C_Zone>();

		zones.add(new C_Zone(name, min, max, color));
		notifyListeners(new PlotChangeEvent(this));
	}

	/**
	 * Sets the paint used to outline the dial window and sends a
	 * {@link PlotChangeEvent} to all registered listeners.
	 * 
	 * @param paint
	 *            the paint (<code>null</code> permitted).
	 * 
	 * @see #getDialOutlinePaint()
	 */
	public void setDialOutlinePaint(Paint paint) {
		this.dialOutlinePaint = paint;
		notifyListeners(new PlotChangeEvent(this));
	}

	/**
	 * Returns the dataset for the plot.
	 * 
	 * @return The dataset (possibly <code>null</code>).
	 * 
	 * @see #setDataset(ValueDataset)
	 */
	public ValueDataset getDataset() {
		return this.dataset;
	}

	/**
	 * Sets the dataset for the plot and sends a {@link PlotChangeEvent} to all
	 * registered listeners.
	 * 
	 * @param dataset
	 *            the dataset (<code>null</code> permitted).
	 * 
	 * @see #getDataset()
	 */
	public void setDataset(ValueDataset dataset) {

		// if there is an existing dataset, remove the plot from the list of
		// change listeners...
		ValueDataset existing = this.dataset;
		// Unregisters from the old dataset so that its changes no longer reach this plot.
		if (existing != null) {
			existing.removeChangeListener(this);
		}
		// set the new dataset, and register the chart as a change listener...
		this.dataset = dataset;
		if (dataset != null) {
			setDatasetGroup(dataset.getGroup());
			dataset.addChangeListener(this);
		}

		// send a dataset change event to self...
		DatasetChangeEvent event = new DatasetChangeEvent(this, dataset);
		// Fired even when the new dataset is null, so listeners redraw without a value.
		datasetChanged(event);

	}

	// ****************************************************************************
	// * DRAWING SUPPORT
	// ****************************************************************************

	/* (non-Javadoc)
	 * @see org.jfree.chart.plot.Plot#draw(java.awt.Graphics2D, java.awt.geom.Rectangle2D, java.awt.geom.Point2D, org.jfree.chart.plot.PlotState, org.jfree.chart.plot.PlotRenderingInfo)
	 */
	public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState state, PlotRenderingInfo info) {

		if (info != null) {
			info.setPlotArea(area);
		}

		// For an area at (0,0) sized 200x150: w = 180, h = 130 (110 with a title), and the frame
		// starts at (10,10).
		double h = area.getHeight() - 20.0;
		if (withTitle)
			h -= 20.0;

		double w = area.getWidth() - 20.0;

		Rectangle2D.Double frame = new Rectangle2D.Double(area.getX() + 10.0, area.getY() + 10.0, w, h);

		if (counterShape == COUNTER_SHAPE_RECTANGLE) {

			g2.setPaint(CounterChart.COUNTER_TRAFFICLIGHT1_DEFAULT_BACKG_COLOR);
			g2.fill(frame);

			if (seeBorder) {
				g2.setPaint(LanrevikChart.COLOR_APIA_GRAY);
				g2.setStroke(new BasicStroke(4.0f));
				// Outlines the same frame as the fill, with coordinates cut to int.
				g2.drawRect(Double.valueOf(area.getX()).intValue() + 10, Double.valueOf(area.getY()).intValue() + 10,
						Double.valueOf(w).intValue(), Double.valueOf(h).intValue());
			}

		} else if (counterShape == COUNTER_SHAPE_ROUND) {
			Ellipse2D ellipse = new Ellipse2D.Double();
			ellipse.setFrame(frame);
			// The round shape is only outlined, in the current paint; it is not filled.
			g2.draw(ellipse);
		}

		// Reset on every draw, so a color set through setSubTitleColor never reaches the subtitle.
		subTitleColor = Color.BLACK;

		// The insets and the 4 px margin shrink the caller's area in place. This happens after the
		// frame is drawn, so they affect only where the subtitle goes; the value stays centered on
		// the frame.
		getInsets().trim(area);

		area.setRect(area.getX() + 4.0, area.getY() + 4.0, area.getWidth() - 8.0, area.getHeight() - 8.0);

		double outerMargin = 6.0;

		double meterX = area.getX() + outerMargin / 2.0;
		double meterY = area.getY() + outerMargin / 2.0;
		double meterW = area.getWidth() - outerMargin;
		double meterH = area.getHeight() - outerMargin;
		// For a 192x142 area: meterW = 186, meterH = 136, and the radius is 68, giving a 136 px
		// square centered in the area.
		double meterD = Math.min(meterW, meterH);
		double meterR = meterD / 2.0;

		// square centered in the usable area, used to place the subtitle
		Rectangle2D.Double dial = new Rectangle2D.Double((meterX + meterX + meterW) / 2.0 - meterR,
				(meterY + meterY + meterH) / 2.0 - meterR,
				2.0 * meterR,
				2.0 * meterR
		);

		ValueDataset dataset = getDataset();
		if (dataset != null) {
			if (getSubTitle() != null && !"".equals(getSubTitle())) {
				// Drawn 70 px below the center of the square.
				drawSubtitle(g2, dial);
			}
			Number value = dataset.getValue();
			// The label is drawn only for a non-null value, which drawValueLabel relies on when it
			// picks the zone color.
			if (value != null) {
				drawValueLabel(g2, frame);
			}
		}

	}

	/**
	 * Draws the value label.
	 * 
	 * @param g2
	 *            the graphics device.
	 * @param area
	 *            the plot area (in Java2D space).
	 */
	protected void drawValueLabel(Graphics2D g2, Rectangle2D area) {

		String valueLabel = "No value";
		if (dataset != null) {

			Number n = dataset.getValue();
			if (n != null) {
				// The percent sign is added without scaling, so 45 shows as "45%".
				valueLabel = valueLabelFormat.format(n.doubleValue());
				if (showPercent)
					valueLabel += "%";
			}
		}

		// shrink the font size for wider labels
		FontMetrics fm = g2.getFontMetrics();
		int stringWidth = fm.stringWidth(valueLabel);
		int configuredFontSize = valueFontSize;

		if (stringWidth >= 62 && valueFontSize > 55) {
			valueFontSize = 55;
		} else if (stringWidth >= 52 && stringWidth < 62 && valueFontSize > 70) {
			valueFontSize = 70;
		} else if (stringWidth >= 42 && stringWidth < 52 && valueFontSize > 80) {
			valueFontSize = 80;
		} else if (stringWidth >= 32 && stringWidth < 42 && valueFontSize > 90) {
			valueFontSize = 90;
		} else if (stringWidth >= 22 && stringWidth < 32 && valueFontSize > 100) {
			valueFontSize = 100;
		} else if (stringWidth >= 11 && stringWidth < 22 && valueFontSize > 110) {
			valueFontSize = 110;
		} else if (stringWidth >= 1 && stringWidth < 11 && valueFontSize > 180) {
			valueFontSize = 180;
		}
		g2.setFont(new Font(valueFontName(), valueFontStyle(), valueFontSize));
		// dataset and its value must be non-null here; draw checks both before calling.
		g2.setPaint(zoneColor(dataset.getValue().doubleValue()));

		TextUtilities.drawAlignedString(valueLabel, g2, (float) area.getCenterX(), (float) area.getCenterY(),
				TextAnchor.CENTER);
		valueFontSize = configuredFontSize;

	}

	/**
	 * Draws the subtitle of the type of data inside the Meter.
	 * 
	 * @param g2
	 *            the graphics device.
	 * @param area
	 *            the plot area (in Java2D space).
	 */
	protected void drawSubtitle(Graphics2D g2, Rectangle2D area) {

		g2.setFont(getSubTitleFont());
		g2.setPaint(getSubTitleColor());

		TextUtilities.drawAlignedString(getSubTitle(), g2, (float) area.getCenterX(),
				(float) area.getCenterY() + 70, TextAnchor.CENTER);
	}

	// ****************************************************************************
	// * OTHER METHODS
	// ****************************************************************************

	/**
	 * Returns a short string description of the plot type.
	 * 
	 * @return A short string identifying the plot type.
	 */
	public String getPlotType() {
		return localizationResources.getString("Meter_Plot");
	}

	/**
	 * Zooms in on an axis - does nothing.
	 * 
	 * @param percent
	 *            the zoom factor.
	 */
	public void zoom(double percent) {
		// we don't support zooming in on a meter chart
	}

	// ****************************************************************************
	// * JFREECHART METHODS
	// ****************************************************************************

	/**
	 * Tests an object for equality with this instance.
	 * 
	 * @param obj
	 *            the object to test (<code>null</code> permitted).
	 * 
	 * @return <code>true</code> if the object is equal to this instance.
	 */
	@Override
	public boolean equals(Object obj) {

		// (1) reference equality
		if (obj == this) {
			// Only the superclass state, dial paints, value paint and number format are compared.
			// Zones, subtitle, shape, kind and font size are not.
			return true;
		}

		// (2) instanceof
		if (!(obj instanceof CounterPlot)) {
			return false;
		}

		// (3) superclass
		if (!super.equals(obj)) {
			return false;
		}
		CounterPlot that = (CounterPlot) obj;

		// (4) dial values
		if (!PaintUtilities.equal(this.dialOutlinePaint, that.dialOutlinePaint))
			return false;
		if (!PaintUtilities.equal(this.dialBackgroundPaint, that.dialBackgroundPaint))
			return false;

		// (5) value paint and format
		if (!PaintUtilities.equal(this.valuePaint, that.valuePaint))
			return false;
		if (!ObjectUtilities.equal(this.valueLabelFormat, that.valueLabelFormat))
			return false;

		return true;
	}

	/**
	 * Provides serialization support.
	 * 
	 * @param stream
	 *            the output stream.
	 * 
	 * @throws IOException
	 *             if there is an I/O error.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();

		// dialOutlinePaint is transient and not written, so it is null after deserialization.
		SerialUtilities.writePaint(this.dialBackgroundPaint, stream);

		SerialUtilities.writePaint(this.valuePaint, stream);

	}

	/**
	 * Provides serialization support.
	 * 
	 * @param stream
	 *            the input stream.
	 * 
	 * @throws IOException
	 *             if there is an I/O error.
	 * @throws ClassNotFoundException
	 *             if there is a classpath problem.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();

		this.dialBackgroundPaint = SerialUtilities.readPaint(stream);

		this.valuePaint = SerialUtilities.readPaint(stream);

		// Registers the plot again as a listener of the dataset that was read back.
		if (this.dataset != null) {
			this.dataset.addChangeListener(this);
		}
	}

	/**
	 * Creates an independent copy of the plot.
	 * 
	 * @return The cloned plot.
	 * 
	 * @throws CloneNotSupportedException
	 *             this class will not throw this exception, but subclasses (if
	 *             any) might.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		CounterPlot clone = (CounterPlot) super.clone();

		// Copied so that the clone and the original do not share one NumberFormat. The zones
		// collection is not copied and stays shared.
		clone.valueLabelFormat = (NumberFormat) this.valueLabelFormat.clone();

		if (clone.dataset != null) {
			// The clone listens to the same dataset as the original.
			clone.dataset.addChangeListener(clone);
		}
		return clone;
	}

	/**
	 * A named value range with the color used for values inside it.
	 */
	public class C_Zone implements Serializable {
		/**
		 * A non-static inner class, so each zone keeps a reference to its plot. Its setters send
		 * no change event.
		 */
		String name;
		double min, max;
		Color color;

		/**
		 * Creates a new zone.
		 */
		public C_Zone(String name, double min, double max, Color color) {
			this.name = name;
			this.min = min;
			this.max = max;
			this.color = color;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getMin() {
			return min;
		}

		public void setMin(double min) {
			this.min = min;
		}

		public double getMax() {
			return max;
		}

		public void setMax(double max) {
			this.max = max;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}
	}

	private String valueFontName() {
		// Unknown kinds fall back to the counter font.
		switch (indicatorType) {
		case CounterChart.INDICATOR_COUNTER:
			return CounterChart.COUNTER_VALUE_FONT_NAME;
		case CounterChart.INDICATOR_TRAFFIClIGHT1:
			return CounterChart.COUNTER_TRAFFIClIGHT1_VALUE_FONT_NAME;
		default:
			return CounterChart.COUNTER_VALUE_FONT_NAME;
		}
	}

	private int valueFontStyle() {
		switch (indicatorType) {
		case CounterChart.INDICATOR_COUNTER:
			return CounterChart.COUNTER_VALUE_FONT_STYLE;
		case CounterChart.INDICATOR_TRAFFIClIGHT1:
			return CounterChart.COUNTER_TRAFFICLIGHT1_VALUE_FONT_STYLE;
		default:
			return CounterChart.COUNTER_VALUE_FONT_STYLE;
		}
	}

	/**
	 * Gets the color of the first zone containing the value, or the default
	 * value paint if none does.
	 */
	private Color zoneColor(double value) {
		// Scans zones in insertion order; both bounds count as inside.
		if (getZones() != null) {
			for (C_Zone zone : getZones()) {
				if (value >= zone.getMin() && value <= zone.getMax())
					return zone.getColor();
			}
		}
		return (Color) DEFAULT_VALUE_PAINT;
	}

	public Collection<C_Zone> getZones() {
		return zones;
	}

	public boolean isWithTitle() {
		return withTitle;
	}

	public void setWithTitle(boolean withTitle) {
		this.withTitle = withTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public Font getSubTitleFont() {
		return subTitleFont;
	}

	public int getCounterShape() {
		return counterShape;
	}

	/**
	 * Sends a change event, unlike the subtitle and title setters.
	 */
	public void setCounterShape(int counterShape) {
		this.counterShape = counterShape;
		notifyListeners(new PlotChangeEvent(this));
	}

	public Paint getSubTitleColor() {
		return subTitleColor;
	}

	public void setSubTitleColor(Paint subTitleColor) {
		this.subTitleColor = subTitleColor;
	}
}
