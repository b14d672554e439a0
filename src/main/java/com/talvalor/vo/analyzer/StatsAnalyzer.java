/*
 * Counts occurrences for one date: the constructor fixes the date with a zero count, and increment
 * adds one on each call.
 */
package com.talvalor.vo.analyzer;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * This value object is the sumary data log of the analyzer
 *
 */
public class StatsAnalyzer extends BasicVo
{
private static final long serialVersionUID = 2664170158224347828L;

    private Date date;
    private int count = 0;
    
    public StatsAnalyzer(Date date){
        this.date = date;
        this.count = 0;
    }
    
    public void increment()
    {
        count++;
    }
    
   
    public int getCount() {
        return count;
    }
    
    /**
     * Compares against a Date rather than another StatsAnalyzer: true only when obj is a Date
     * equal to this date, and false whenever this date is null.
     */
    @Override
    public boolean equals(Object obj)
    {
    	if(obj == null || !(obj instanceof Date) || this.date == null)
		{
			return false;
		}
		else
		{
			Date objDate = (Date)obj;
			return this.date.equals(objDate);
		}
    }
}
