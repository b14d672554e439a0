/*
 * Accumulates count, sum, minimum and maximum of the times passed to process, and keeps exceeded
 * entries in two stores: an insertion-ordered list for undated ones and a date-sorted map for
 * dated ones. Each store is created only when its first entry arrives.
 */
package com.talvalor.vo.analyzer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class simulates a struct with all the data possible to get in the pools log lines
 */
public class DataTimeVo {
    private int count=0;
    /**
     * -1.0 marks that no value has been seen yet; getMin and getMax return it until process is
     * first called.
     */
    private double min=-1.0;
    private double max=-1.0;
    private double sum=0.0;
    private SortedMap<Date, DataExcededVo> sortedExceded = null;
    private Collection<DataExcededVo> excededList = null;
    
    
    private void incrementCount()
    {
        count++;
    }
    
    private void addToSum(double t)
    {
        sum += t;
    }
    
    private void updateMax(double t)
    {
        if (max == -1.0 || max < t)
            max = t;
    }
    
    private void updateMin(double t)
    {
        if (min == -1.0 || min > t)
            min = t;
    }
    
    /**
     * Returns 0.0 with no samples; after 100, 200 and 300 it gives 600 / 3 = 200.
     */
    public double getAvg()
    {
        if (count==0)
            return 0.0;
        return sum / count;
    }
    
    public void process(double t)
    {
        incrementCount();
        addToSum(t);
        updateMax(t);
        updateMin(t);
    }
    
    /**
     * A dated entry replaces any earlier entry with the same Date, so only the last one per date
     * is kept and counted.
     */
    public void addExceded(DataExcededVo vo)
    {
        if (vo.getDate()==null)
    	{
        	if (excededList == null)
        		excededList = new ArrayList<DataExcededVo>();
        	
        	excededList.add(vo);
    	}
    	else
    	{
    		if (sortedExceded == null)
    			sortedExceded = new TreeMap<Date, DataExcededVo>();
    		
    		sortedExceded.put(vo.getDate(), vo);
    	}
    }
    
    public int getExcededCount()
    {
    	int count = 0;
    	
    	if (sortedExceded!=null)
    		count += sortedExceded.size();
    	
    	if (excededList!=null)
    		count += excededList.size();
    	
    	return count;
    }
    
    /**
     * Builds a new list: undated entries in the order they were added, then dated ones in
     * ascending date order.
     */
    public Collection<DataExcededVo> getExceded()
    {
    	Collection<DataExcededVo> exs = new ArrayList<DataExcededVo>();
    	
    	if (excededList!=null)
    	{
    		exs.addAll(excededList);
    	}
    		
    	if (sortedExceded!=null)
    	{
    		exs.addAll(sortedExceded.values());
    	}
    	
    	return exs;
    }
    
    //Getters and Setters
    public int getCount() {
        return count;
    }
    public double getMax() {
        return max;
    }
    public double getMin() {
        return min;
    }
    
    
}
