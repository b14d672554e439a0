package com.talvalor.vo.analyzer;

import java.util.Date;

/**
 * This object is filled with the values included for the exceeded lines
 *
 */
public class DataExcededVo 
{
    private String realKey;
    private double realTime;
    /**
     * Decides where DataTimeVo.addExceded stores the entry: null goes to an unordered list, and a
     * non-null date goes to a map sorted by date.
     */
    private Date date;
    
    //Only getters and setters

    public String getRealKey() {
        return realKey;
    }

    public void setRealKey(String realKey) {
        this.realKey = realKey;
    }

    public double getRealTime() {
        return realTime;
    }

    public void setRealTime(double realTime) {
        this.realTime = realTime;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
