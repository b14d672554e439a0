/*
 * Pie chart that requires a PiePlot3D and adds darker slice sides after the shared pie defaults.
 */
package biz.lanrevik.apia.utils.charts.piecharts;

import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;

public class PieChart3D extends PieChart {

    public PieChart3D(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setApiaDefaultFormat(Collection<Comparable> values) {
        super.setApiaDefaultFormat(values);
        setDarkedSides();
    }

    public void setDarkedSides() {
        // A plot that is not a PiePlot3D throws ClassCastException here, after the other defaults
        // are already applied.
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setDarkerSides(true);
    }

}
