/*
 * Applies pie-chart styling by reading the plot from the inherited chart field on every call and
 * changing it in place, so each setter takes effect at once and a later call overrides an earlier
 * one. setApiaDefaultFormat runs the base defaults, optionally colors slices from the given
 * values, then sets direction, outline, shape, label generator, label paints and font, and centers
 * the legend. setStartAngle, setDirection and setForegroundAlpha test for PiePlot3D and then
 * PiePlot, and leave other plot types untouched instead of throwing; since PiePlot3D is a PiePlot,
 * both branches apply the same setting.
 */
package biz.lanrevik.apia.utils.charts.piecharts;

import biz.lanrevik.apia.framework.splash.panels.AbstractUserWorkResumeChartExecutionClass;
import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.util.Rotation;

/**
 * Pie-specific formatting over a LanrevikChart. Most setters cast the plot to PiePlot and throw
 * ClassCastException on any other plot type.
 */
public class PieChart extends LanrevikChart {

    public PieChart(JFreeChart jfreechart) {
        super(jfreechart);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setApiaDefaultFormat(Collection<Comparable> values) {
        // Base defaults run first, so every pie setting below is applied after them and wins
        // wherever both touch the same property.
        super.setApiaDefaultFormat();

        // A null collection only skips slice coloring; all label, outline and legend settings
        // below still apply.
        if (values != null) {
            setPlotColors(values);
        }
        setDirection(Rotation.CLOCKWISE);
        setOutlinePaint(Color.WHITE);
        setCircular(true);
        // This generator stays until setFigureLabelFormat, setFigureLabelPercentage or
        // setLabelGenerator replaces it; calling one of those before this method loses its effect.
        setLabelGenerator(new AbstractUserWorkResumeChartExecutionClass.MyLabelGenerator());
        setLabelBackgroundPaint(new Color(255, 255, 255));
        setLabelOutlinePaint(new Color(255, 255, 255));
        setLabelShadowPaint(new Color(255, 255, 255));
        // One grey, RGB 174,174,174, is shared by the label text and the lines linking labels to
        // slices.
        Color grey254 = new Color(174, 174, 174);
        setLabelLettersColor(grey254);
        setLabelLinkColor(grey254);
        setLabelFont(new Font(FONT, Font.PLAIN, 9));
        // A chart built without a legend returns null here, so the alignment step is skipped
        // rather than failing.
        if (getLegend() != null) {
            getLegend().setHorizontalAlignment(HorizontalAlignment.CENTER);
        }
    }

    @Override
    public void setNoDataMessage(String noDataMessage) {
        // setNoDataMessage is defined on Plot, so this works for any plot type without a cast.
        chart.getPlot().setNoDataMessage(noDataMessage);
    }

    public void setStartAngle(double startingAngle) {
        Plot plot = chart.getPlot();
        if (plot instanceof PiePlot3D) {
            PiePlot3D pie = (PiePlot3D) plot;
            pie.setStartAngle(startingAngle);
        } else if (plot instanceof PiePlot) {
            PiePlot pie = (PiePlot) plot;
            pie.setStartAngle(startingAngle);
        }
    }

    public void setDirection(Rotation rotation) {
        Plot plot = chart.getPlot();
        if (plot instanceof PiePlot3D) {
            PiePlot3D pie = (PiePlot3D) plot;
            pie.setDirection(rotation);
        } else if (plot instanceof PiePlot) {
            PiePlot pie = (PiePlot) plot;
            pie.setDirection(rotation);
        }
    }

    public void setForegroundAlpha(float alpha) {
        Plot plot = chart.getPlot();
        if (plot instanceof PiePlot3D) {
            PiePlot3D pie = (PiePlot3D) plot;
            pie.setForegroundAlpha(alpha);
        } else if (plot instanceof PiePlot) {
            PiePlot pie = (PiePlot) plot;
            pie.setForegroundAlpha(alpha);
        }
    }

    public void setFigureLabelFont(Font font) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(font);
    }

    public void setFigureLabelFormat(String format) {
        PiePlot plot = (PiePlot) chart.getPlot();
        // {0} is the section key and {2} its percentage, formatted by the given DecimalFormat
        // pattern; with "0.0%", a slice of 25 out of 200 reads "Key= 12.5%".
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                "{0}= {2}",
                NumberFormat.getNumberInstance(),
                new DecimalFormat(format)));
    }

    public void setFigureLabelPercentage() {
        PiePlot plot = (PiePlot) chart.getPlot();
        // Same key-and-percentage label, using the locale's percent format, which shows whole
        // percents: a slice of 50 out of 200 reads "Key= 25%".
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator(
                "{0}= {2}",
                NumberFormat.getNumberInstance(),
                NumberFormat.getPercentInstance()));
    }

    public void setShadowPaint(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        if (plot instanceof PiePlot3D) {
            PiePlot3D pie = (PiePlot3D) plot;
            pie.setShadowPaint(color);
        } else if (plot instanceof PiePlot) {
            plot.setShadowPaint(color);
        }
    }

    public void setLegendPercentageDisplay() {
        PiePlot plot = (PiePlot) chart.getPlot();
        // Legend entries become the key followed by the percentage in parentheses, e.g.
        // "Key(25%)".
        plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator(
                "{0}({2})"));
    }

    public void setOutlinePaint(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setOutlinePaint(color);
    }

    public void setCircular(boolean bool) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setCircular(bool);
    }

    public void setLabelGenerator(PieSectionLabelGenerator labelGenerator) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelGenerator(labelGenerator);
    }

    public void setLabelBackgroundPaint(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelBackgroundPaint(color);
    }

    public void setLabelOutlinePaint(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelOutlinePaint(color);
    }

    public void setLabelShadowPaint(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelShadowPaint(color);
    }

    /**
     * Maps to the plot's label paint, which colors the label text.
     */
    public void setLabelLettersColor(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelPaint(color);
    }

    public void setLabelLinkColor(Color color) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelLinkPaint(color);
    }

    public void setLabelFont(Font font) {
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(font);
    }

}
