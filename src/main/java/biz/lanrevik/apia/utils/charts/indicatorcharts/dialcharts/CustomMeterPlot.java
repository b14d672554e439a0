/*
 * Draws a meter dial with MeterPlot's drawing helpers but its own layout, value label and needle.
 * draw trims the plot area and fits a square dial inside it. It then clips to a slightly larger
 * working square and paints, in order, the background arc, optional ticks, an outline arc over the
 * whole range, each interval arc, the subtitle, the value label and, for in-range values, the
 * needle. Dataset, value font, paint and label format live in this class's own fields. The label
 * format starts null, so setValueLabelFormat must be called before a non-null value is drawn.
 */
package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Iterator;

import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.general.ValueDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.TextAnchor;

public class CustomMeterPlot extends MeterPlot {

	private static final long serialVersionUID = -279432672802619145L;

	/** The default subtitle font. */
	static final Font DEFAULT_SUBTITLE_FONT = new Font("Dialog", Font.BOLD, 11);

	/** The dataset for the plot. */
	private ValueDataset valueDataset;
	private String subTitle;
	private Font subTitleFont;
	private Font valueFont;
	/** The paint used to draw the value label. */
	private transient Paint valuePaint;
	private NumberFormat valueLabelFormat;
	private boolean showPercent;
	private boolean showTicks;

	/**
	 * Creates the custom speedometer.
	 * 
	 * @param valueDataset
	 * @param valueFont
	 * @param valuePaint
	 * @param showPercent
	 * @param showTicks
	 */
	public CustomMeterPlot(ValueDataset valueDataset, Font valueFont, Paint valuePaint, boolean showPercent,
			boolean showTicks) {

		super(valueDataset);
		this.valueDataset = valueDataset;
		this.subTitleFont = DEFAULT_SUBTITLE_FONT;
		this.valueFont = valueFont;
		this.valuePaint = valuePaint;
		this.showPercent = showPercent;
		this.showTicks = showTicks;
	}

	@Override
	public void draw(Graphics2D g2, Rectangle2D plotArea, Point2D anchor, PlotState parentState,
			PlotRenderingInfo info) {

		if (info != null) {
			info.setPlotArea(plotArea);
		}

		getInsets().trim(plotArea);

		plotArea.setRect(plotArea.getX() + 4.0, plotArea.getY() + 4.0, plotArea.getWidth() - 8.0,
				plotArea.getHeight() - 8.0);

		// The background is painted only when the border flag is set, the same flag that draws the
		// outline at the end.
		if (getDrawBorder()) {
			drawBackground(g2, plotArea);
		}

		double meterAngle = getMeterAngle();
		double outerMargin = 6.0;
		double backMargin = 8.0;
		double solid_angle_height_prop = 0.8;
		double meterX = plotArea.getX() + outerMargin / 2.0;
		double meterY = plotArea.getY() + outerMargin / 2.0;
		double meterW = plotArea.getWidth() - outerMargin;
		// For dials of 180 degrees or less that are not circles, 0.8 of the plot height is added,
		// which lowers the dial centre so its upper half fills the area. Example: a 300x200 area
		// gives meterW 294 and meterH 194 + 160 = 354, so the width sets radius 147.
		double meterH = plotArea.getHeight() - outerMargin
				+ ((meterAngle <= 180 && getDialShape() != DialShape.CIRCLE) ? plotArea.getHeight()
						/ (1.0 / solid_angle_height_prop) : 0.0);
		double radius = Math.min(meterW, meterH) / 2.0;
		Rectangle2D.Double dialArea = new Rectangle2D.Double((meterX + meterX + meterW) / 2.0 - radius,
				(meterY + meterY + meterH) / 2.0 - radius, 2.0 * radius, 2.0 * radius);
		// Four pixels larger than the dial on every side. All dial drawing is clipped to it, and
		// the background arc fills it.
		Rectangle2D.Double workingArea = new Rectangle2D.Double(dialArea.getX() - backMargin / 2.0,
				dialArea.getY() - backMargin / 2.0, dialArea.getWidth() + backMargin, dialArea.getHeight()
						+ backMargin);
		double xx = dialArea.getCenterX();
		double yy = dialArea.getCenterY();

		ValueDataset d = getDataset();
		if (d != null) {
			double lower = getRange().getLowerBound();
			double upper = getRange().getUpperBound();

			// Clip and composite are saved here and restored at the end, so later drawing by the
			// chart is neither cut nor faded.
			Shape savedClip = g2.getClip();
			g2.clip(workingArea);

			Composite originalComposite = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getForegroundAlpha()));

			// A null background paint leaves the dial unfilled.
			if (getDialBackgroundPaint() != null) {
				fillArc(g2, workingArea, lower, upper, getDialBackgroundPaint(), true);
			}

			if (showTicks) {
				drawTicks(g2, dialArea, lower, upper);
			}

			// outline arc over the whole range
			MeterInterval interval = new MeterInterval("", getRange(), getDialOutlinePaint(),
					new BasicStroke(1.0f), null);

			drawArcForInterval(g2, dialArea, interval);

			Iterator intervalIt = getIntervals().iterator();
			while (intervalIt.hasNext()) {
				MeterInterval mi = (MeterInterval) intervalIt.next();
				drawArcForInterval(g2, dialArea, mi);
			}

			if (getSubTitle() != null) {
				if (!"".equals(getSubTitle())) {
					drawSubtitle(g2, dialArea);
				}
			}

			Number n = d.getValue();
			if (n != null) {

				double value = n.doubleValue();

				// The label is drawn even when the value lies outside the range; only the needle
				// depends on the range check below.
				drawValueLabel(g2, dialArea);

				if (getRange().contains(value)) {

					g2.setPaint(getNeedlePaint());
					g2.setStroke(new BasicStroke(2.0f));
					// The needle reaches 18 px past the dial edge, but the clip to workingArea
					// cuts it at that square's edge.
					double radius2 = dialArea.getWidth() / 2.0 + 3.0;

					radius2 += 15.0;

					double v1 = valueToAngle(value);
					// Angles are in degrees, and the y offset is subtracted because screen y grows
					// downward, so 90 degrees points straight up.
					double x1 = xx + radius2 * Math.cos(Math.PI * (v1 / 180.0));
					double y1 = yy - radius2 * Math.sin(Math.PI * (v1 / 180.0));

					Polygon p = new Polygon();
					// The needle is a triangle whose 5 px base lies across it. The base is
					// vertical for needles pointing mostly left or right and horizontal otherwise;
					// for example, 90 degrees gives a base from xx-2.5 to xx+2.5.
					if (((v1 > 135.0) && (v1 < 225.0)) || ((v1 < 45.0) && (v1 > -45.0))) {

						double startY = yy - 2.5;
						double endY = yy + 2.5;
						p.addPoint((int) xx, (int) startY);
						p.addPoint((int) xx, (int) endY);
					} else {
						double startX = xx - 2.5;
						double endX = xx + 2.5;
						p.addPoint((int) startX, (int) yy);
						p.addPoint((int) endX, (int) yy);
					}
					p.addPoint((int) x1, (int) y1);

					g2.fill(p);

					// Hub disc, 10 px wide, centred on the dial.
					g2.fill(new Ellipse2D.Double(xx - 5, yy - 5, 10, 10));
				}
			}

			g2.setClip(savedClip);
			g2.setComposite(originalComposite);
		}

		if (getDrawBorder()) {
			drawOutline(g2, plotArea);
		}

	}

	/**
	 * The subtitle's top sits 30 px below the dial centre, under the value label that starts 10 px
	 * below it. It is drawn in the value paint.
	 */
	protected void drawSubtitle(Graphics2D g2, Rectangle2D area) {

		g2.setFont(getSubTitleFont());
		g2.setPaint(getValuePaint());

		TextUtilities.drawAlignedString(getSubTitle(), g2, (float) area.getCenterX(),
				(float) area.getCenterY() + 10 + 20, TextAnchor.TOP_CENTER);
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

		g2.setFont(valueFont);
		g2.setPaint(valuePaint);

		String valueLabel = "No value";
		float x = (float) area.getCenterX();
		float y = (float) area.getCenterY() + 10;

		// Reads this class's own dataset. With no dataset or a null value the label reads "No
		// value"; with showPercent, a formatted 42 becomes 42%.
		if (valueDataset != null) {

			Number n = valueDataset.getValue();
			if (n != null) {
				valueLabel = valueLabelFormat.format(n.doubleValue());
				if (showPercent)
					valueLabel += "%";
			}
		}

		TextUtilities.drawAlignedString(valueLabel, g2, x, y, TextAnchor.TOP_CENTER);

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

	public void setSubTitleFont(Font subTitleFont) {
		this.subTitleFont = subTitleFont;
	}

	/**
	 * Returns the dataset for the plot.
	 * 
	 * @return The dataset (possibly <code>null</code>).
	 * 
	 * @see #setDataset(ValueDataset)
	 */
	public ValueDataset getDataset() {
		return this.valueDataset;
	}

	/**
	 * Stores only this class's field, which both draw and drawValueLabel read.
	 */
	public void setDataset(ValueDataset dataset) {
		this.valueDataset = dataset;
	}

	public Font getValueFont() {
		return valueFont;
	}

	public void setValueFont(Font valueFont) {
		this.valueFont = valueFont;
	}

	/**
	 * Returns the paint used to draw the value label.
	 * 
	 * @return The paint.
	 * 
	 * @see #setValuePaint(Paint)
	 */
	public Paint getValuePaint() {
		return valuePaint;
	}

	/**
	 * Sets the paint used to draw the value label.
	 * 
	 * @param paint
	 *            the paint.
	 * 
	 * @see #getValuePaint()
	 */
	public void setValuePaint(Paint paint) {

		this.valuePaint = paint;
	}

	public NumberFormat getValueLabelFormat() {
		return valueLabelFormat;
	}

	public void setValueLabelFormat(NumberFormat valueLabelFormat) {
		this.valueLabelFormat = valueLabelFormat;
	}

}
