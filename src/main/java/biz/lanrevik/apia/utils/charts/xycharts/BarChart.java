/*
 * Adds grey range gridlines on top of XYChart's default format and lets callers switch the
 * category plot between vertical and horizontal orientation.
 */
package biz.lanrevik.apia.utils.charts.xycharts;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;

public class BarChart extends XYChart {

    public BarChart(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @Override
    public void setApiaDefaultFormat() {
        super.setApiaDefaultFormat();

        CategoryPlot plot = getChart().getCategoryPlot();
        if (plot != null) {
            // Set after XYChart's defaults, so this is the last gridline paint applied.
            plot.setRangeGridlinePaint(Color.GRAY);
        }
    }

    public void setOrientation(PlotOrientation orientation) {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setOrientation(orientation);
    }
}
