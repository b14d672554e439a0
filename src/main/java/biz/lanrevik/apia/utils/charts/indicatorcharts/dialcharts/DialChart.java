package biz.lanrevik.apia.utils.charts.indicatorcharts.dialcharts;

import biz.lanrevik.apia.utils.charts.indicatorcharts.IndicatorChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.data.general.DefaultValueDataset;

/**
 * 
 * A {@link DialChart} is a representation of an indicator as a dial where a pointer move to the actual value of the indicator. It is implemented using the {@link org.jfree.chart.plot.dial.DialPlot} class provided by the JFreeChart library.   
 * 
 *
 */
public class DialChart extends IndicatorChart
{	
	/* ************************************************************** */
	/* ******************* Variables and Constants ****************** */
    /* ************************************************************** */	
	/**
	 * The dial plot of the indicator.
	 */
	protected DialPlot dialplot;
    
	/* ************************************************************** */
	/* *********************** CONSTRUCTOR ************************** */
    /* ************************************************************** */
    /**
     * Creates a new instance of the general dial chart indicator
     * @param chart the associated chart
     * @param dataSet the indicator value record
     */
	public DialChart(JFreeChart chart, DefaultValueDataset dataSet)
    {
    	// A new, empty DialPlot is created but not attached to the chart. The subclasses read
    	// chart.getPlot() for their own work.
    	super(chart, dataSet);
    	dialplot = new DialPlot();
    }
	
	/* ************************************************************** */
	/* *********************** GET AND SET ************************** */
    /* ************************************************************** */
    
    /**
     * Gets the dial plot.
     * @return the dial plot
     */
    public DialPlot getDialplot()
    {
        return dialplot;
    }

    /**
     * Sets the dial plot.
     * @param dialplot the new dial plot
     */
    public void setDialplot(DialPlot dialplot)
    {
        // Replaces the field only; the plot held by the chart is left unchanged.
        this.dialplot = dialplot;
    }
    
}
