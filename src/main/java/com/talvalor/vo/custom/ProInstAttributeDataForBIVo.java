/*
 * Plain holder, with no base class and not Serializable, for one attribute value of a process
 * instance, keyed by environment, instance and attribute ids. The value can sit in any of three
 * typed fields: number, string or date.
 */
package com.talvalor.vo.custom;

import java.util.Date;

public class ProInstAttributeDataForBIVo
{

    private Integer envId;

    private Integer proInstId;

    private Integer attId;

    /**
     * Boxed Double, so an absent number is null rather than 0. The class does not check which of
     * the three value fields is filled.
     */
    private Double numValue;

    private String strValue;

    /**
     * The getter returns the same mutable Date object that was stored.
     */
    private Date dteValue;

    public Integer getAttId()
    {
        return attId;
    }

    public void setAttId(Integer attId)
    {
        this.attId = attId;
    }

    public Date getDteValue()
    {
        return dteValue;
    }

    public void setDteValue(Date dteValue)
    {
        this.dteValue = dteValue;
    }

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer envId)
    {
        this.envId = envId;
    }

    public Double getNumValue()
    {
        return numValue;
    }

    public void setNumValue(Double numValue)
    {
        this.numValue = numValue;
    }

    public Integer getProInstId()
    {
        return proInstId;
    }

    public void setProInstId(Integer proInstId)
    {
        this.proInstId = proInstId;
    }

    public String getStrValue()
    {
        return strValue;
    }

    public void setStrValue(String strValue)
    {
        this.strValue = strValue;
    }


}
