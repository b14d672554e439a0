package biz.lanrevik.apia.utils.charts;

import biz.lanrevik.apia.utils.ChartUtils;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.st.util.labels.LabelManager;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/* 
 * Parent class for all Charts in the Apia System
 * This class handles formatting, sizing and other styling necessities for charts used in the Apia System
 */
public class LanrevikChart {

    //constants
    public static Color COLOR_TURQUOISE = new Color(64, 148, 171); 
    public static Color COLOR_RED = new Color(176, 72, 70);                
    public static Color COLOR_GRAY = new Color(48, 48, 48);
    public static Color COLOR_APIA_GRAY = new Color(230,230,230);
    public static Color COLOR_ORANGE = new Color(255,158,2);
    
    public static String FONT = "Tahoma";
    protected JFreeChart chart = null;
    /**
     * Shared by every chart and refilled by each constructor, so entries stored under the built-in
     * names are replaced the next time any LanrevikChart is built. Entries under other names are
     * kept.
     */
    private static HashMap<String, Color[]> colorSchemas = new HashMap<String, Color[]>(8);
    private String colorSchema = "turquoise";
    private LegendTitle legend;
    /**
     * Each setPlotColors call adds to this and nothing here clears it, so a second call also sees
     * the colors from the first. setColorsUsed replaces the whole collection.
     */
    private Collection<Color> colorsUsed = new ArrayList<Color>();

    /**
     * Constructor for a LanrevikChart
     * Sets the jFreeChart passed in to this object's chart variable
     * @param chart the JFreeChart to be used in this chart
     */
    public LanrevikChart(JFreeChart chart) {

        // This runs on every construction and rewrites the static map with new arrays under the
        // same nine names.
        this.chart = chart;

        // Init default color schemas
        initColorSchemas();

    }

    /**
     * Ensures Formatting Consistency across Jfree Charts utilized within the Apia Engineering
     * System
     */
    public void setApiaDefaultFormat() {

        this.setTitle("");
        this.setBackgroundColor(Color.WHITE);
        // setNoDataMessage goes through getCategoryPlot, so this default format only works when
        // the chart's plot is a CategoryPlot.
        this.setNoDataMessage("No data to display");
        this.setAntiAlias(true);
        this.setTextAntiAlias(true);
        RectangleInsets insets = new RectangleInsets(0.0, 0.0, 0.0, 0.0);
        this.setPadding(insets);
        
        //used to format the legends
        this.getChart().getPlot().setBackgroundPaint(Color.WHITE);
        BlockBorder noBorder = new BlockBorder(new Color(255,255,255));
        // The legend is styled and saved in this.legend before it is taken off the chart, so
        // callers can add it back through getLegend. If the chart has no legend, the previously
        // saved one stays.
        LegendTitle legend = getChart().getLegend();
        if (legend != null) {
            legend.setBorder(noBorder);
            legend.setItemFont(ChartUtils.LEGEND_DEFAULT_FONT);
            legend.setItemPaint(ChartUtils.TEXT_DEFAULT_COLOR);
            legend.setHorizontalAlignment(ChartUtils.LEGEND_DEFAULT_ALIGNMENT);
            this.legend = legend;
        }
        
        // This runs even when no legend was found, so after this call the chart never shows a
        // legend.
        this.removeLegend();

    }

    /**
     * Sets the title of this chart to the text passed in with the Font passed in.
     *
     * @param text the title text for the chart
     * @param font the font the title text will be displayed in
     */
    public void setChartTitleFont(String text, Font font) {

        TextTitle titleName = new TextTitle(text);
        titleName.setFont(font);
        chart.setTitle(titleName);

    }

    /**
     * Pass in a font for the legend
     * @param font the font to be set to the legend
     */
    public void setLegendFont(Font font) {

        // Only the first legend is changed. A chart without a legend is left as it is.
        LegendTitle legend = chart.getLegend(0);

        if (legend != null) {
            legend.setItemFont(font);
        }

    }

    /**
     * Sets the text passed in as a subtitle for the chart
     * @param text the text to be the subtitle of the chart
     */
    public void setChartSubtitle(String text) {

        TextTitle subtitle = new TextTitle(text);
        chart.addSubtitle(subtitle);

    }

    /**
     * Sets the text only subtitle, text, for the chart. The font used will be
     * the passed in font.
     *
     * @param text the text that will be set as a subtitle
     * @param font the font of the subtitle
     * @param position the position on the subtitle (top, bottom, etc.)
     * @param alignment the alignment of the subtitle (center, left or right)
     */
    public void setChartCustomSubtitle(String text, Font font, RectangleEdge position, HorizontalAlignment alignment) {

        TextTitle titleName = new TextTitle(text);
        titleName.setFont(font);
        titleName.setPosition(position);
        titleName.setHorizontalAlignment(alignment);
        chart.addSubtitle(titleName);

    }

    /**
     * Sets the background color of the chart bar to the RGB value of the Hex
     * number that is passed in
     * @param hex the hex value of the desired background color
     */
    public void setBackgroundColor(String hex) {

        // Expects "#RRGGBB". The first character is skipped and three two-digit hex pairs are
        // read, so "#FF8000" gives 255, 128, 0. A shorter string throws
        // StringIndexOutOfBoundsException and non-hex digits throw NumberFormatException.
        // Characters after the seventh are ignored.
        int r = Integer.parseInt(hex.substring(1, 3), 16);
        int g = Integer.parseInt(hex.substring(3, 5), 16);
        int b = Integer.parseInt(hex.substring(5, 7), 16);

        this.chart.setBackgroundPaint(new Color(r, g, b));

    }

    /**
     * Sets the passed in color as the background of this chart
     * @param color the color to set the background of the chart to
     */
    public void setBackgroundColor(Color color) {

        this.chart.setBackgroundPaint(color);

    }

    /**
     * Sets the tick units to integers for the range axis of the category plot
     */
    public void setTickUnitToInteger() {
        
        // Requires a CategoryPlot whose range axis is a NumberAxis. Any other plot or axis fails
        // the cast.
        NumberAxis rangeAxis = (NumberAxis) this.chart.getCategoryPlot().getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        
    }

    /**
     * Sets a message that appears when a chart's dataset is empty.
     * @param message the message that appears when chart's dataset is empty
     */
    public void setNoDataMessage(String message) {

        // The plot must be a CategoryPlot.
        this.chart.getCategoryPlot().setNoDataMessage(message);

    }

    /**
     * Sets the antialias for the entire chart
     * @param antialias boolean for if the antialias should be set
     */
    public void setAntiAlias(boolean antialias) {

        this.chart.setAntiAlias(antialias);

    }

    /**
     * Sets the text in the chart to antialias
     * @param antialias the boolean for whether or not to antialias
     */
    public void setTextAntiAlias(boolean antialias) {

        this.chart.setTextAntiAlias(antialias);

    }

    /**
     * sets a border around the chart as visible
     * @param visible the boolean for whether or not the border is visible
     */
    public void setBorderVisible(boolean visible) {

        this.chart.setBorderVisible(visible);

    }

    /**
     * Adds a buffer zone around the graphic inside the chart
     * @param insets the object that indicates padding on the chart
     */
    public void setPadding(RectangleInsets insets) {

        this.chart.setPadding(insets);

    }

    /**
     * Removes legend from chart
     */
    public void removeLegend() {

        this.chart.removeLegend();
    }

    /**
     * Sets the title of the chart to title
     * @param title the title of the chart that will appear at the top of the chart
     */
    public void setTitle(String title) {

        chart.setTitle(title);

    }

    /**
     * Return this object's JFreeChart
     * @return the JFreeChart of this object
     */
    public JFreeChart getChart() {

        return this.chart;

    }

    /**
     * Return all of the schemas available to plot a chart
     * @return the list of all color schemas
     */
    public static HashMap<String, Color[]> getColorSchemas() {
        // Returns the live shared map, not a copy, so changes show up in every chart.
        return colorSchemas;
    }

    /**
     * The name is not checked here. setPlotColors falls back to "turquoise" when the name is not
     * in the map.
     */
    public void setColorSchema(String colorSchema) {
        this.colorSchema = colorSchema;
    }

    public String getColorSchema() {
        return colorSchema;
    }

    /**
     * Sets the plot colors using a different color for different sections; only works with pie plots
     * @param keys the section keys to color
     */
    public void setPlotColors(Collection<Comparable> keys) {

        // Set series colors
        Plot plot = this.chart.getPlot();

        // Get the right series color
        Color[] colorArray = getColorSchemas().get(getColorSchema());
        if (colorArray == null) {
            colorArray = getColorSchemas().get("turquoise");
        }

        // i is the index into the schema array. It starts at -1 so the first key gets index 0.
        // firstColor holds the index given to the first key, and lastRandomIndex holds the last
        // randomly picked index.
        int i = -1;
        int lastRandomIndex = -1;
        int firstColor = -1;
        if (keys != null) {

            // Keys one to eight take indices 0 to 7 in order. Once i is 7, every further key gets
            // a random index, so with 17 colors key nine can get any index from 0 to 16. A null
            // key collection assigns nothing.
            for (Comparable k : keys) {
                // after the first colors, pick the next index at random
                if (i >= 7) {
                    do {

                        // Math.random() is in [0, 1), so truncating the product gives 0 to length
                        // minus 1. The pick is redrawn only when all five conditions hold at once.
                        i = Double.valueOf(Math.random() * colorArray.length).intValue();

                    } while (
                            lastRandomIndex != -1 && Math.abs(i - lastRandomIndex) <= 2 
                            && getColorsUsed().contains(colorArray[i]) 
                            && CollectionUtil.size(getColorsUsed()) == CollectionUtil.size(keys)
                            && firstColor == i);


                    lastRandomIndex = i;
                } else {
                    i++;
                    // Wrapping matters only for schemas with fewer than eight colors. With the
                    // seven "vivid" colors, i runs 0 to 6 and then back to 0, never reaches 7, and
                    // the colors repeat in order instead of being picked at random.
                    if (i == colorArray.length) {
                        i = 0;
                    }
                }
                // The color is recorded for every key, even when the plot is not a pie plot and
                // nothing gets painted.
                getColorsUsed().add(colorArray[i]);
                if (firstColor == -1) {
                    firstColor = i;
                }

                // Fill and outline get the same color, so a section's outline does not stand out
                // from its fill.
                if (plot instanceof PiePlot) {
                    ((PiePlot) plot).setSectionPaint(k, colorArray[i]);
                    ((PiePlot) plot).setSectionOutlinePaint(k, colorArray[i]);
                } else if (plot instanceof PiePlot3D) {
                    ((PiePlot3D) plot).setSectionPaint(k, colorArray[i]);
                    ((PiePlot3D) plot).setSectionOutlinePaint(k, colorArray[i]);
                }

            }

        }
    }

    /**
     * This method populates the <code>colorSchemas</code> property.
     */
    private void initColorSchemas() {

        Color[] turquoise = {
            new Color(44, 108, 124),
            new Color(48, 116, 135),
            new Color(53, 126, 145),
            new Color(56, 133, 154),
            new Color(60, 140, 162),
            new Color(64, 148, 171),
            new Color(67, 154, 178),
            new Color(69, 160, 185),
            new Color(73, 167, 192),
            new Color(87, 173, 198),
            new Color(114, 182, 203),
            new Color(132, 189, 208),
            new Color(148, 195, 212),
            new Color(163, 202, 217),
            new Color(175, 208, 221),
            new Color(187, 214, 225),
            new Color(198, 221, 230)
        };  

        Color[] blue = {
            new Color(46, 79, 118),
            new Color(52, 88, 130),
            new Color(56, 95, 140),
            new Color(61, 101, 149),
            new Color(64, 107, 157),
            new Color(68, 113, 165),
            new Color(71, 117, 173),
            new Color(75, 122, 180),
            new Color(78, 127, 187),
            new Color(105, 141, 193),
            new Color(126, 155, 199),
            new Color(145, 167, 205),
            new Color(161, 179, 210),
            new Color(173, 188, 215),
            new Color(186, 198, 221),
            new Color(198, 207, 226),
            new Color(209, 216, 231)};

        Color[] red = {
            new Color(120, 47, 45),
            new Color(132, 52, 50),
            new Color(142, 57, 55),
            new Color(152, 61, 59),
            new Color(159, 65, 62),
            new Color(168, 69, 66),
            new Color(176, 72, 70),
            new Color(183, 76, 73),
            new Color(190, 79, 76),
            new Color(195, 105, 103),
            new Color(201, 127, 125),
            new Color(207, 145, 144),
            new Color(212, 161, 160),
            new Color(217, 173, 173),
            new Color(222, 186, 186),
            new Color(227, 198, 197),
            new Color(232, 209, 209)};

        Color[] green = {
            new Color(97, 117, 53),
            new Color(106, 128, 59),
            new Color(115, 138, 64),
            new Color(122, 148, 69),
            new Color(128, 155, 73),
            new Color(135, 163, 77),
            new Color(141, 171, 81),
            new Color(147, 178, 84),
            new Color(153, 185, 88),
            new Color(163, 191, 111),
            new Color(173, 197, 131),
            new Color(183, 203, 148),
            new Color(191, 209, 164),
            new Color(199, 214, 175),
            new Color(207, 220, 188),
            new Color(215, 225, 199),
            new Color(222, 230, 210)};

        Color[] violet = {
            new Color(79, 60, 101),
            new Color(87, 67, 111),
            new Color(94, 72, 119),
            new Color(101, 78, 127),
            new Color(106, 82, 134),
            new Color(112, 87, 141),
            new Color(116, 91, 148),
            new Color(121, 95, 154),
            new Color(126, 99, 160),
            new Color(140, 118, 169),
            new Color(154, 137, 178),
            new Color(167, 153, 187),
            new Color(178, 167, 195),
            new Color(188, 178, 202),
            new Color(198, 190, 210),
            new Color(207, 201, 217),
            new Color(216, 211, 224)};

        Color[] orange = {
            new Color(156, 93, 40),
            new Color(171, 103, 45),
            new Color(184, 111, 49),
            new Color(196, 117, 53),
            new Color(206, 124, 57),
            new Color(217, 130, 60),
            new Color(227, 137, 63),
            new Color(235, 142, 66),
            new Color(244, 148, 69),
            new Color(245, 158, 99),
            new Color(245, 169, 122),
            new Color(246, 179, 142),
            new Color(247, 189, 158),
            new Color(247, 197, 171),
            new Color(248, 205, 184),
            new Color(248, 213, 197),
            new Color(249, 221, 208)};

        Color[] grey = {
            new Color(48, 48, 48),
            new Color(78, 78, 78),
            new Color(96, 96, 96),
            new Color(105, 105, 105),
            new Color(145, 145, 145),
            new Color(168, 168, 168),
            new Color(188, 188, 188),
            new Color(216, 216, 216),
            new Color(231, 231, 231)
        };

        Color[] vivid = {
            new Color(51, 106, 171),
            new Color(164, 48, 45),
            new Color(126, 158, 56),
            new Color(105, 75, 142),
            new Color(47, 158, 188),
            new Color(30, 76, 139),
            new Color(225, 122, 35)
        };
        
        Color[] orange_kb = {
            new Color(255, 235, 204),
            new Color(255, 225, 179),
            new Color(255, 215, 153),
            new Color(255, 205, 128),
            new Color(255, 194, 102),
            new Color(255, 184, 77),
            new Color(255, 174, 51),
            new Color(255, 164, 26),
            new Color(255, 153, 0),
            new Color(255, 128, 0)
        };

        // Add schemas in list
        colorSchemas.put("turquoise", turquoise);   
        colorSchemas.put("blue", blue);
        colorSchemas.put("red", red);
        colorSchemas.put("green", green);
        colorSchemas.put("violet", violet);
        colorSchemas.put("orange", orange);
        colorSchemas.put("grey", grey);
        colorSchemas.put("vivid", vivid);
        colorSchemas.put("orange_kb", orange_kb);
    }

    /**
     * Unknown or null names, and "orange_kb", return the turquoise label, which matches the
     * turquoise fallback in setPlotColors.
     */
    public static String getColorName(String colorSchema) {
        if ("blue".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaB");
        } else if ("green".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaG");
        } else if ("grey".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaE");
        } else if ("orange".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaO");
        } else if ("red".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaR");
        } else if ("turquoise".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaT");
        } else if ("violet".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaV");
        } else if ("vivid".equals(colorSchema)) {
            return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaI");
        }

        return LabelManager.getName("pnl3AbstractUserWorkResumeSchemaT");

    }

    public LegendTitle getLegend() {
        return legend;
    }

    public void setLegend(LegendTitle legend) {
        this.legend = legend;
    }

    public Collection<Color> getColorsUsed() {
        return colorsUsed;
    }

    public void setColorsUsed(Collection<Color> colorsUsed) {
        this.colorsUsed = colorsUsed;
    }
}
