package biz.lanrevik.apia.utils.charts.indicatorcharts.ringcharts;

import biz.lanrevik.apia.utils.charts.indicatorcharts.IndicatorChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.data.general.PieDataset;

/**
 * An indicator chart over a pie dataset. Each instance starts with its own empty DialPlot.
 */
public class RingChart extends IndicatorChart {
	/*
	 * Objeto que se utilizara para dibujar procedimiento principal de contador
	 */
	protected DialPlot dialplot=new DialPlot();
	
	/**
	 * Crea una nueva instance de la clase
	 * @param finalchart gráfico a represenatar
	 * @param dataset informacion usada en el gráfico
	 */
	public RingChart(JFreeChart finalchart, PieDataset dataset) {
		super(finalchart, dataset);
	}

	/**
	 * @return dialplot
	 */
	public DialPlot getDialplot() {
		return dialplot;
	}

	/**
	 * @param dialplot
	 */
	public void setDialplot(DialPlot dialplot) {
		// This replaces the reference as given, so null is accepted.
		this.dialplot = dialplot;
	}

}
