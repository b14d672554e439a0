package biz.lanrevik.apia.utils.charts.xycharts;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

/**
 * Line chart on a CategoryPlot (ChartFactory.createLineChart), with the XYChart defaults.
 */
public class LineChart extends XYChart {

    public LineChart(JFreeChart jfreechart) {
        super(jfreechart);
    }

    /**
     * The XYChart defaults, then lines two points wide with their points shown.
     */
    @Override
    public void setApiaDefaultFormat() {
        super.setApiaDefaultFormat();

        LineAndShapeRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setBaseStroke(new BasicStroke(2.0f));
            renderer.setBaseShapesVisible(true);
        }
    }

    /**
     * Shows the points of the lines, filled and outlined in the given color (for instance when
     * there is one category only and no line can be drawn).
     */
    public void setLinePointsColor(Color color) {
        LineAndShapeRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.setBaseShapesVisible(true);
            renderer.setUseFillPaint(true);
            renderer.setBaseFillPaint(color);
            renderer.setUseOutlinePaint(true);
            renderer.setBaseOutlinePaint(color);
        }
    }

    private LineAndShapeRenderer getRenderer() {
        CategoryPlot plot = chart.getCategoryPlot();
        CategoryItemRenderer r = plot.getRenderer();
        return r instanceof LineAndShapeRenderer ? (LineAndShapeRenderer) r : null;
    }
}
