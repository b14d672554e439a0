package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.indicatorcharts.thermometercharts.ThermometerChart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Redraws a ThermometerPlot with fixed pixel geometry: a tube 40 px wide, an 80 px bulb, an outer
 * and an inner outline 5 px apart, and three coloured sub-ranges split at lowLimit and midLimit.
 */
public class CustomThermometerPlot extends ThermometerPlot
{

    /** The default subtitle font. */
    static final Font DEFAULT_SUBTITLE_FONT =
            new Font("Dialog", Font.BOLD, 11);

    /** The subtitle of the thermometer */
    private String subTitle;

    /** The font for the subtitle */
    private Font subTitleFont;

    /** Size of font for the displayed value */
    private int valueFontSize;

    /** Color of the displayed value */
    private Color valueColor;

    /** Display the value as a percentage */
    private boolean showPercent;

    /** Position for the value: 1=right of the tube 2=left of the tube 3=below the bulb */
    private int valuePosition;

    /** Draw the outline of the plot area */
    private boolean outlined;

    /** Upper level for low sub-range */
    private int lowLimit;

    /** Upper level for mid sub-range */
    private int midLimit;

    /** Upper level for high sub-range */
    private int highLimit;

    /** Color for low sub-range */
    private Color lowColor;

    /** Color for mid sub-range */
    private Color midColor;

    /** Color for high sub-range */
    private Color highColor;

    /** Flag for displaying markers at the level of each sub-range. */
    private boolean showMarkers = true;

    /** Stroke for the sub-range markers */
    private transient Stroke markerStroke = new BasicStroke(2.0f);

    /** Formatter for value displayed in indicator */
    private NumberFormat valueFormat = new DecimalFormat();

    /**
     * Creates a Thermometer Plot
     * @param dataset                   The values to be displayed
     * @param valueFontSize             Font size for value display
     * @param valueColor                Color for value display
     * @param showPercent               Append a percent sign to the displayed value
     * @param outlined                  Draw the outline of the plot area
     * @param lowLimit                  Upper limit for sub-range 1
     * @param midLimit                  Upper limit for sub-range 2
     * @param highLimit                 Upper limit for sub-range 3
     * @param lowColor                  Color for sub-range 1
     * @param midColor                  Color for sub-range 2
     * @param highColor                 Color for sub-range 3
     */
    public CustomThermometerPlot(ValueDataset dataset,
                                 int valueFontSize, Color valueColor,
                                 boolean showPercent, boolean outlined,
                                 int lowLimit, int midLimit, int highLimit,
                                 Color lowColor, Color midColor, Color highColor)
    {
        super(dataset);
        this.subTitleFont = DEFAULT_SUBTITLE_FONT;
        this.valueFontSize = valueFontSize;
        this.valueColor = valueColor;
        this.showPercent = showPercent;
        this.valuePosition = 1;
        this.outlined = outlined;
        this.lowLimit = lowLimit;
        this.midLimit = midLimit;
        this.highLimit = highLimit;
        // A null sub-range colour falls back to green, yellow or red, so the marker and mercury
        // paints used in draw are never null.
        this.lowColor =  (lowColor == null) ? Color.green : lowColor;
        this.midColor =  (midColor == null) ? Color.yellow : midColor;
        this.highColor =  (highColor == null) ? Color.red : highColor;
    }

    /**
     * Draws the indicator on a Java2D graphics device (such as the screen or a
     * printer).
     *
     * @param g2  the graphics device.
     * @param area  the plot area.
     * @param anchor  an anchor point in the plot area.
     * @param parentState the state from the parent plot, if there is one.
     * @param info  if supplied, this info object will be populated with
     *              entity information.
     */
    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor,
                     PlotState parentState, PlotRenderingInfo info)
    {

        // Declare shapes that we will use to draw the thermometer and the value
        RoundRectangle2D tubeOutline = new RoundRectangle2D.Double();
        RoundRectangle2D tubeOutlineInner = new RoundRectangle2D.Double();
        RoundRectangle2D tubeLevel = new RoundRectangle2D.Double();
        Ellipse2D bulbOutline = new Ellipse2D.Double();
        Ellipse2D bulbOutlineInner = new Ellipse2D.Double();
        Shape offlineShape = null;
        Shape offlineBulbShape = null;

        if (info != null)
        {
            info.setPlotArea(area);
        }

        RectangleInsets insets = getInsets();
        // trim shrinks area in place, so the background, the outline and the units-text bound all
        // use the trimmed area. The rendering info was given the area before this trim.
        insets.trim(area);

        drawBackground(g2, area);

        // The clone keeps the padding trim from also shrinking area, which the background, outline
        // and units text still use.
        Rectangle2D interior = (Rectangle2D) area.clone();
        getPadding().trim(interior);

        // Calculate axis range etc
        int middle = (int)(interior.getX() + interior.getWidth()/2); // Centre line
        int baseY = (int)(interior.getY() + interior.getHeight()/2); // Vertical centre of the plot
        // Fixed offsets: top sits 40 px below the interior top and bottom sits 80 px above the
        // interior bottom, leaving room for the 80 px bulb. With an interior from y=0 to y=300,
        // top is 40, bottom is 220 and the bulb spans 220 to 300. Values map onto rangeRect, which
        // runs from top to bottom.
        int top = (int)(interior.getMinY() + 40); // Top of thermometer
        int bottom = (int)(interior.getMaxY() - 80); // Top of bulb
        Rectangle2D.Double rangeRect = new Rectangle2D.Double(middle - 20, top
                , 20, bottom - top); // The range rect around the tube where we are plotting
        // Draw the bulb outline
        bulbOutline.setFrame(middle - 40, bottom, 80, 80);
        // Draw the tube
        tubeOutline.setRoundRect(middle - 20, interior.getMinY(), 40, bottom + 80 - top, 40, 40);
        // Merge the tube and bulb into a single shape.
        Area shape = new Area(bulbOutline);
        // The tube starts at the interior top with height bottom + 80 - top. Because top is minY +
        // 40, the tube ends at bottom + 40, the bulb centre, so the union forms one outline.
        shape.add(new Area(tubeOutline));
        // Now draw the inner bulb and inner tube
        bulbOutlineInner.setFrame(middle - 40 + 5, bottom + 5, 70, 70);
        // The inner shapes are inset 5 px on every side, which leaves a 5 px wall between the two
        // outlines.
        tubeOutlineInner.setRoundRect(middle - 20 + 5, interior.getMinY() + 5, 30, bottom + 80 - 10 - top, 30, 30);
        // Merge them
        Area innerShape = new Area(bulbOutlineInner);
        innerShape.add(new Area(tubeOutlineInner));
        // If a value to display has been provided then calculate the rectangle for the current value
        // and plot it
        if (getDataset() != null && getDataset().getValue() != null)
        {
            // Get value
            double dataValue = getDataset().getValue().doubleValue();
            // Convert data value to a vertical level in the tube
            double vLevel = getRangeAxis().valueToJava2D(dataValue, rangeRect, RectangleEdge.LEFT);
            // A width of 30 matches the inner tube, so the level fills it wall to wall; bOffset
            // centres it on the middle line.
            int bWidth = 30;
            int bOffset = (middle - (bWidth / 2));
            int bCurve = bWidth / 2;
            int tMin = (int) Math.round(vLevel);
            // A value above the axis maximum would map above the tube. It is clamped to the inner
            // tube top, and the larger curve rounds the level to match.
            if (tMin < 5 + interior.getMinY())
            {
                tMin = (int) (5 + interior.getMinY());
                bCurve = 40;
            }
            // the level of the value display is calculated and a roundangle drawn to fill the tube to the
            // calculated level
            Area vShape = new Area(bulbOutlineInner);
            // The level runs down from tMin to the bulb centre. When tMin is at or below the
            // centre, only the inner bulb is filled.
            if (tMin < bottom + 40)
            {
                tubeLevel.setRoundRect(bOffset, tMin, bWidth, bottom + 40 - tMin, bCurve, bCurve);
                vShape.add(new Area(tubeLevel));
            }
            // The fill colour depends on the sub-range of the value only when sub-range paint is
            // enabled; otherwise the mercury paint is used.
            g2.setPaint(selectMercuryPaint());
            g2.fill(vShape);
            // If markers are enabled then draw one at each sub-range level beside the tube to help the user
            // locate the current value on the scale

            if (showMarkers)
            {
                g2.setStroke(markerStroke);
                Range range = this.getRangeAxis().getRange();
                // Draw the first marker this will be at the origin (value = 0.0) and uses the
                // first colour specified
                double markerStart = 0.0;
                // Markers sit 2 px right of the tube wall and are 10 px long. They are drawn at 0,
                // lowLimit and midLimit, each in the colour of the sub-range starting there;
                // highLimit gets no marker.
                double xStart = middle + 20 + 2;
                double yStart = getRangeAxis().valueToJava2D(markerStart, rangeRect, RectangleEdge.LEFT);
                double xEnd = xStart + 10.0;
                Line2D.Double line = new Line2D.Double(xStart, yStart, xEnd, yStart);
                g2.setPaint(lowColor);
                g2.draw(line);

                //Draw the second marker at the low limit. It uses the
                //second colour
                markerStart = lowLimit;
                xStart = middle + 20 + 2;
                yStart = getRangeAxis().valueToJava2D(markerStart, rangeRect, RectangleEdge.LEFT);
                xEnd = xStart + 10.0;
                line = new Line2D.Double(xStart, yStart, xEnd, yStart);
                g2.setPaint(midColor);
                g2.draw(line);

                //Draw the third marker at the mid limit. It uses the
                //third colour
                markerStart = midLimit;
                xStart = middle + 20 + 2;
                yStart = getRangeAxis().valueToJava2D(markerStart, rangeRect, RectangleEdge.LEFT);
                xEnd = xStart + 10.0;
                line = new Line2D.Double(xStart, yStart, xEnd, yStart);
                g2.setPaint(highColor);
                g2.draw(line);
            }

            // Now check to see if an axis should be drawn and if so then draw it
            if (getRangeAxis() != null && getAxisLocation() != 0)
            {
                // The axis strip is 10 px wide, widened by 40 px when value lines are shown. Axis
                // location 0 draws no axis, 1 draws it on the right and any other value on the
                // left.
                int left = 10;
                if (getShowValueLines())
                {
                    left += 40;
                }
                double xx = 0.0;

                switch (getAxisLocation())
                {
                    case 1:
                        xx = middle + 20;
                        Rectangle2D.Double temp2 = new Rectangle2D.Double(xx, top, left, bottom - top + 1);
                        getRangeAxis().draw(g2, xx, area, temp2, RectangleEdge.RIGHT, null);
                        break;
                    default:
                        xx = middle - 20;
                        Rectangle2D.Double temp1 = new Rectangle2D.Double(xx, top, left,
                                bottom - top + 1);
                        getRangeAxis().draw(g2, xx, area, temp1, RectangleEdge.LEFT, null);
                        break;
                }
            }

            // if a subtitle has been provided then draw it onto the chart
            if (getSubTitle() != null && !"".equals(getSubTitle()))
            {
                // The x position roughly centres the text at 2 px per character less 5 px. The y
                // position is 5 px below the bulb centre, and drawSubTitle adds another 15.
                drawSubTitle(g2, middle - getSubTitle().length() * 2 - 5, bottom + 40 + 5);
            }

            // format the text of the value, appending a percent sign if required
            String sValue = valueFormat.format(dataValue);
            if (showPercent)
            {
                sValue += "%";
            }
            // scale the font for the value if there is a lot of text.
            int configuredFontSize = valueFontSize;
            if (sValue.length() == 6 && (valueFontSize > 20))
            {
                // Caps the font by text length: 6 chars gives 16, 5 gives 18, 4 gives 20, 3 gives
                // 25, 2 gives 35 and 1 gives 40. Strings of 7 or more chars keep their size. For
                // example, "12.5%" at size 30 becomes 18. The field is restored once the value is
                // drawn, so later draws start again from the configured size.
                valueFontSize = 16;
            }
            if (sValue.length() == 5 && (valueFontSize > 20))
            {
                valueFontSize = 18;
            }
            if (sValue.length() == 4 && (valueFontSize > 20))
            {
                valueFontSize = 20;
            }
            if (sValue.length() == 3 && (valueFontSize > 25))
            {
                valueFontSize = 25;
            }
            if (sValue.length() == 2 && (valueFontSize > 35))
            {
                valueFontSize = 35;
            }
            if (sValue.length() == 1 && (valueFontSize > 40))
            {
                valueFontSize = 40;
            }
            FontMetrics fm = g2.getFontMetrics();
            // Get x and y for the location of the output text depending on the position property
            int cpX = middle;
            int cpY = baseY;
            switch (valuePosition)
            {
                case 1: // right of the tube
                    // Position 1: 20 px tube half-width, plus a 5 px gap, plus 10 px clear of the
                    // marker ticks. The y position stays at the vertical centre of the plot.
                    cpX = middle + 20 + 5 + 10;
                    break;
                case 2: // left of the tube
                    cpX = middle - 20 - 5 - fm.stringWidth(sValue);
                    break;
                case 3: // below the bulb
                    // Position 3 draws under the bulb, on the same baseline as the subtitle area.
                    cpX = middle - (fm.stringWidth(sValue) / 2) - (valueFontSize - 10);
                    cpY = bottom + 40 + 5;
                    break;
                default:
                    break;
            }
            g2.setFont(new Font(ThermometerChart.THERMOMETER_VALUE_FONT_NAME, Font.BOLD, valueFontSize));
            g2.setPaint(valueColor);
            // draw the value
            g2.drawString(sValue,cpX,cpY);
            valueFontSize = configuredFontSize;
        }

        // Draw the units
        g2.setPaint(getThermometerPaint());
        g2.setFont(getValueFont());
        // Get coordinates to draw the text
        int cpX = middle - 20 - 10 - g2.getFontMetrics().stringWidth(UNITS[getUnits()]);
        if (cpX > area.getMinX())
        {
            g2.drawString(UNITS[getUnits()], cpX, (int) (area.getMinY() + 20));
        }

        // Draw the outlines of the tube and the bulb
        g2.setStroke(getThermometerStroke());
        // Outlines, like the units text, are drawn whether or not a value exists. They are drawn
        // last so they sit on top of the mercury fill.
        g2.draw(shape);
        g2.draw(innerShape);
        // If requested then outline the area of the chart ready for use in a chart panel
        if (outlined)
        {
            drawOutline(g2, area);
        }

    }

    /**
     * Draw the subtitle of the thermometer
     * @param g2        The graphics context to use
     * @param x         The horizontal location of the text to be drawn
     * @param y         The vertical location of the text to be drawn
     */
    private void drawSubTitle(Graphics2D g2, int x, int y)
    {
        // set the font for the subtitle
        g2.setFont(getSubTitleFont());
        g2.setPaint(Color.BLACK);
        // Draw the subtitle
        g2.drawString(getSubTitle(), x, y+15);
    }

    /*
     * Selects the paint to use for the chart based on the value provided
     */
    private Paint selectMercuryPaint()
    {
        // by default just return the user selected or initial paint
        Paint myPaint = getMercuryPaint();
        if (getUseSubrangePaint())
        {
            // the option to change colour according to value has been selected
            // so return the paint depending on which sub-range the value falls into
            double dataValue = getDataset().getValue().doubleValue();
            // The limits are inclusive upper bounds. With lowLimit 30 and midLimit 70, a value of
            // 30 is low, 50 is mid, and 71 is high. highLimit is not consulted.
            if (dataValue <= lowLimit)
            {
                myPaint = lowColor;
            }
            else if (dataValue <= midLimit)
            {
                myPaint = midColor;
            }
            else
            {
                myPaint = highColor;
            }
        }

        return myPaint;
    }

    /**
     * Sets the formatter for the displayed value
     *
     * @param format    formatter used to display the value that the indicator is showing; ignored locally if null
     */
    @Override
    public void setValueFormat(NumberFormat format)
    {
        // A null format leaves the formatter used by draw unchanged, but it is still passed to the
        // superclass.
        if (format != null)
        {
            valueFormat = format;
            notifyListeners(new PlotChangeEvent(this));
        }
        super.setValueFormat(format);
    }

    /**
     * Get the subtitle
     * @return   The subtitle
     */
    public String getSubTitle()
    {
        return subTitle;
    }

    /**
     * Set the subtitle
     * @param subTitle The new subtitle
     */
    public void setSubTitle(String subTitle)
    {
        // Unlike setValueFormat, this setter sends no PlotChangeEvent, so the new subtitle appears
        // only at the next redraw.
        this.subTitle = subTitle;
    }

    /**
     * Get the subtitle font
     * @return  The subtitle font
     */
    public Font getSubTitleFont()
    {
        return subTitleFont;
    }

    /**
     * Set the subtitle font
     * @param subTitleFont The new subtitle font
     */
    public void setSubTitleFont(Font subTitleFont)
    {
        this.subTitleFont = subTitleFont;
    }

}
