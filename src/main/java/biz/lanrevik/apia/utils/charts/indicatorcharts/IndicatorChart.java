package biz.lanrevik.apia.utils.charts.indicatorcharts;

import biz.lanrevik.apia.utils.charts.LanrevikChart;

import java.util.LinkedList;
import java.util.Queue;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.PieDataset;

/**
 * IndicatorChart extends LanrevikChart for indicator charts backed either by
 * a value dataset or by a pie dataset.
 */
public class IndicatorChart extends LanrevikChart {

    
    public static final int NUMBER_FORMAT_INTEGER = 0;
    public static final int NUMBER_FORMAT_NUMBER = 1;
    public static final int NUMBER_FORMAT_PERCENT = 2;
    /**
     * This field is static, so each value-dataset constructor replaces it for all instances.
     * setValue and setDataSetValue use the dataset given to this instance.
     */
    public static DefaultValueDataset dataset;
    private DefaultValueDataset valueDataset;
    public static PieDataset pieDataset;
    /**
     * Queue of points on which chart has to "step".
     */
    public static Queue<Integer> qe = new LinkedList<Integer>();
    /**
     * Indicator Chart backed by a value dataset.
     * @param chart this chart
     * @param ds dataset
     */
    public IndicatorChart(JFreeChart chart, DefaultValueDataset ds) {
 
        super(chart);
        dataset = ds;
        valueDataset = ds;
    }

    /**
     * Creates new chart backed by a pie dataset
     * @param chart this chart
     * @param pieDs pie dataset
     */
    public IndicatorChart(JFreeChart chart, PieDataset pieDs) {
         super(chart);
         pieDataset = pieDs;
    }
    
    /**
     * Queues every value between the current dataset value and the target
     * @param target the value to step towards
     */
    public void setValue(Integer target){
       Integer oldValue = null;
       Integer newValue = target;
        // A non-Integer value is taken as a Double and truncated, so 4.9 gives 4. A null value or
        // null target throws NullPointerException.
        if (valueDataset.getValue() instanceof Integer) {
            oldValue = (Integer) valueDataset.getValue();
        } else {
            oldValue = ((Double) valueDataset.getValue()).intValue();
        }
        if(oldValue < newValue){
            // Adds both ends, inclusive, to the static qe. Going from 3 to 6 adds 3, 4, 5, 6.
            // Going from 6 to 3 adds 6, 5, 4, 3. Equal values add nothing. The dataset itself
            // stays unchanged.
            int i = oldValue;                  
            while(i <= newValue){                
                qe.add(i);
                i++;
            }
        }else if(oldValue > newValue){
            int j = oldValue;                  
            while(j >= newValue){                
                qe.add(j);
                j--;
            }            
        }
                
    }


    /**
    * Sets the dataset value directly
    * @param target the new value of the dataset
    */
    public void setDataSetValue(Integer target){
        // This skips qe and replaces the value at once.
        valueDataset.setValue(target);
       
    }
}
