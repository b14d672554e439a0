/*
 * Styles charts whose plot is a JFreeChart CategoryPlot. setApiaDefaultFormat runs the base
 * defaults, assigns series colors, tilts labels on vertical plots, then sets axis tick and label
 * fonts and paints from ChartUtils constants. setPlotColors picks colors from a base-class scheme
 * and records each choice via getColorsUsed, which its probe loop consults, so series prefer
 * colors not yet recorded. The remaining methods are single setters on the category plot or its
 * domain axis.
 */
package biz.lanrevik.apia.utils.charts.xycharts;

import biz.lanrevik.apia.utils.ChartUtils;
import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;

public class XYChart extends LanrevikChart {

    public XYChart(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @Override
    public void setApiaDefaultFormat() {
        super.setApiaDefaultFormat();

        setPlotColors();

        CategoryPlot plot = chart.getCategoryPlot();

        // Only vertical plots get tilted category labels: π/6 radians is 30 degrees, passed to
        // setLabelsInclination, which WaterfallChart overrides.
        if (plot.getOrientation() == PlotOrientation.VERTICAL) {
            double angle = Math.PI / 6;
            setLabelsInclination(angle);
        }

        CategoryAxis x = plot.getDomainAxis();
        x.setTickLabelFont(ChartUtils.TICKS_X_DEFAULT_FONT);
        x.setTickLabelPaint(ChartUtils.TEXT_DEFAULT_COLOR);

        ValueAxis y = plot.getRangeAxis();
        y.setTickLabelFont(ChartUtils.TICKS_Y_DEFAULT_FONT);
        y.setTickLabelPaint(ChartUtils.TEXT_DEFAULT_COLOR);
        y.setLabelPaint(ChartUtils.TEXT_DEFAULT_COLOR);
        y.setLabelFont(ChartUtils.LABEL_X_FONT);
        x.setLabelPaint(ChartUtils.TEXT_DEFAULT_COLOR);
        x.setLabelFont(ChartUtils.LABEL_Y_FONT);
    }

    public void setPlotColors() {
        Plot plot = chart.getPlot();
        Color[] color = null;
        if (plot instanceof CategoryPlot) {
            CategoryPlot p = chart.getCategoryPlot();
            // The color array comes from the base class's schemes keyed by the selected scheme
            // name; an unknown name falls back to the "turquoise" scheme.
            color = getColorSchemas().get(getColorSchema());
            if (color == null) {
                color = getColorSchemas().get("turquoise");
            }
            // One color per dataset row, that is per series index i passed to setSeriesPaint
            // below.
            int verticalItems = p.getDataset().getRowCount();
            int index = 0;
            for (int i = 0; i < verticalItems; i++) {
                if (index >= color.length) {
                    index = 0;
                }
                Color c = color[index];

                // j caps the probe at one full lap; if every scheme color is already used, the
                // loop returns to its starting color and reuses it.
                int j = 0;

                // skip colors already taken by other series
                while (getColorsUsed().contains(c) && j < color.length) {
                    index = (index + 1) % color.length;
                    c = color[index];
                    j++;
                }
                getColorsUsed().add(c);

                CategoryItemRenderer r = p.getRenderer();
                // WaterfallBarRenderer is a BarRenderer, so it must be tested first; it gets the
                // same color for first, last, positive and negative bars. Other renderers get no
                // paint, but the color is still recorded as used.
                if (r instanceof WaterfallBarRenderer) {
                    ((WaterfallBarRenderer) r).setDrawBarOutline(false);
                    ((WaterfallBarRenderer) r).setFirstBarPaint(c);
                    ((WaterfallBarRenderer) r).setNegativeBarPaint(c);
                    ((WaterfallBarRenderer) r).setSeriesPaint(i, c);
                    ((WaterfallBarRenderer) r).setPositiveBarPaint(c);
                    ((WaterfallBarRenderer) r).setLastBarPaint(c);
                } else if (r instanceof BarRenderer) {
                    ((BarRenderer) r).setDrawBarOutline(false);
                    ((BarRenderer) r).setSeriesPaint(i, c);
                } else if (r instanceof LineAndShapeRenderer) {
                    ((LineAndShapeRenderer) r).setSeriesPaint(i, c);
                }
                // A stride of 5 spreads consecutive series across the scheme. With 12 colors and
                // none used: series 0 gets 0, series 1 gets 5, series 2 gets 10, then 15 resets to
                // 0, which is taken, so series 3 probes to 1 and the next starts at 6.
                index += 5;
            }
        }
    }

    public void setPlotBackgroundColor(String color) {
        CategoryPlot plot = chart.getCategoryPlot();
        // Expects "#RRGGBB": the first character is skipped and each pair is read as hex, so
        // "#FF8000" gives 255, 128, 0; a shorter string throws StringIndexOutOfBoundsException and
        // non-hex digits throw NumberFormatException.
        int r = Integer.parseInt(color.substring(1, 3), 16);
        int g = Integer.parseInt(color.substring(3, 5), 16);
        int b = Integer.parseInt(color.substring(5, 7), 16);
        plot.setBackgroundPaint(new Color(r, g, b));
    }

    public void setLabelsInclination(double angle) {
        CategoryPlot p = chart.getCategoryPlot();
        org.jfree.chart.axis.CategoryAxis x = p.getDomainAxis();
        x.setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(angle));
    }

    public void setPlotBackgroundColor(Color color) {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(color);
    }

    public void setPlotBackgroundAlpha(float alpha) {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundAlpha(alpha);
    }

    public void showGridLines() {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setRangeGridlinesVisible(true);
    }

    public void hideGridLines() {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setRangeGridlinesVisible(false);
    }

    /**
     * Rotates category labels upward by angle radians, the opposite direction to
     * setLabelsInclination.
     */
    public void setLabelsRotation(double angle) {
        CategoryPlot p = chart.getCategoryPlot();
        org.jfree.chart.axis.CategoryAxis x = p.getDomainAxis();
        x.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(angle));
    }

    public static void main(String[] args) {
    }
}
