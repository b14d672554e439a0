/*
 * 3D bar chart whose default format is exactly BarChart's, adding no settings of its own.
 */
package biz.lanrevik.apia.utils.charts.xycharts;

import org.jfree.chart.JFreeChart;

public class BarChart3D extends BarChart {

    public BarChart3D(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @Override
    public void setApiaDefaultFormat() {
        super.setApiaDefaultFormat();
    }
    
}
