/*
 * Waterfall chart on a category plot; its default format and orientation setter behave as
 * BarChart's.
 */
package biz.lanrevik.apia.utils.charts.xycharts;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;

public class WaterfallChart extends BarChart {

    public WaterfallChart(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @Override
    public void setApiaDefaultFormat() {
        super.setApiaDefaultFormat();
    }

    @Override
    public void setOrientation(PlotOrientation orientation) {
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setOrientation(orientation);
    }

    @Override
    public void setLabelsInclination(double angle) {
        CategoryPlot p = chart.getCategoryPlot();
        org.jfree.chart.axis.CategoryAxis x = p.getDomainAxis();
        // Because XYChart's default format calls setLabelsInclination, this override runs then,
        // tilting category labels down by π/6 radians on vertical plots.
        x.setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(angle));
    }
}
