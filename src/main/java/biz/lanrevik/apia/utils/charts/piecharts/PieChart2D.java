/*
 * Pie chart that adds nothing to PieChart's shared pie formatting.
 */
package biz.lanrevik.apia.utils.charts.piecharts;

import org.jfree.chart.JFreeChart;

public class PieChart2D extends PieChart {

    public PieChart2D(JFreeChart jfreechart) {
        super(jfreechart);
    }
}
