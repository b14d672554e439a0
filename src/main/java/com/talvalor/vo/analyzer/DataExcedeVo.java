package com.talvalor.vo.analyzer;

/**
 * This object is filled with the values included for the exceeded lines
 *
 */
public class DataExcedeVo 
{
    /**
     * Unlike DataExcededVo there is no date here, so these entries have no ordering by time.
     */
    private String key;
    private double time;
    
    //Only getters and setters

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

}
