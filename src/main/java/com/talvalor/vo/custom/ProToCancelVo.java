/*
 * Value object describing one process instance and its business-entity instance: names, titles,
 * ids and three-part names for both sides, plus a process action string, a user name and the
 * instance creation date. Two derived getters turn each side's three name parts into one
 * identification. getProcessIdentification goes through ProInstanceVo, and getEntityIdentification
 * goes through BusEntInstanceVo. Neither result is stored; each call recomputes it from the
 * current parts, so changing a part changes the next result.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

public class ProToCancelVo extends BasicVo
{
    private static final long serialVersionUID = -2161511567702002705L;

    // Proceso
    private String proName;

    private String proAction;

    /**
     * Kept apart from proName; no method here derives one from the other.
     */
    private String proTitle;

    private Integer proInstId;

    /**
     * The getter returns the same mutable Date object, so changing that object later changes this
     * instance's value too.
     */
    private Date proInstCreateDate;
    
    /**
     * getProcessIdentification reads this and the next two fields in the order Pre, Num, Pos.
     */
    private String proInstNamePre;

    /**
     * Boxed Integer, so a missing number is passed to ProInstanceVo as null.
     */
    private Integer proInstNameNum;

    private String proInstNamePos;
    
    // Entidad de negocios

    private String busEntName;

    private String busEntTitle;

    /**
     * Id of the entity instance, held separately from the three name parts that the identification
     * uses.
     */
    private Integer busEntInstId;
    
    /**
     * getEntityIdentification reads this and the next two fields in the order Pre, Num, Pos.
     */
    private String busEntInstNamePre;

    private Integer busEntInstNameNum;

    private String busEntInstNamePos;
    
    
    // Otros
    private String proUserName;
    
    /**
     * Delegates to ProInstanceVo's static rule, so process identifications built here match those
     * built elsewhere from the same three parts.
     */
    public String getProcessIdentification()
    {
        return ProInstanceVo.getEntityIdentification(this.getProInstNamePre(), this.getProInstNameNum(), this.getProInstNamePos());
    }

    /**
     * This covers the business-entity side, although ProInstAttributeDataDicDepVo uses the same
     * method name for a process-instance name. Here the process form is getProcessIdentification.
     */
    public String getEntityIdentification()
    {
        return BusEntInstanceVo.getEntityIdentification(this.getBusEntInstNamePre(), this.getBusEntInstNameNum(), this.getBusEntInstNamePos());
    }

    public Date getProInstCreateDate()
    {
        return proInstCreateDate;
    }

    public Integer getProInstId()
    {
        return proInstId;
    }

    public Integer getProInstNameNum()
    {
        return proInstNameNum;
    }

    public String getProInstNamePos()
    {
        return proInstNamePos;
    }

    public String getProInstNamePre()
    {
        return proInstNamePre;
    }

    public void setProInstCreateDate(Date proInstCreateDate)
    {
        this.proInstCreateDate = proInstCreateDate;
    }

    public void setProInstId(Integer proInstId)
    {
        this.proInstId = proInstId;
    }

    public void setProInstNameNum(Integer proInstNameNum)
    {
        this.proInstNameNum = proInstNameNum;
    }

    public void setProInstNamePos(String proInstNamePos)
    {
        this.proInstNamePos = proInstNamePos;
    }

    public void setProInstNamePre(String proInstNamePre)
    {
        this.proInstNamePre = proInstNamePre;
    }

    public String getProUserName() {
        return proUserName;
    }

    public void setProUserName(String proUserName) {
        this.proUserName = proUserName;
    }

    public String getProName() {
        return proName;
    }

    /**
     * Returned as stored; the class gives the string no fixed set of values.
     */
    public String getProAction() {
        return proAction;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProAction(String proAction) {
        this.proAction = proAction;
    }

    public Integer getBusEntInstNameNum()
    {
        return busEntInstNameNum;
    }

    public String getBusEntInstNamePos()
    {
        return busEntInstNamePos;
    }

    public String getBusEntInstNamePre()
    {
        return busEntInstNamePre;
    }

    public void setBusEntInstNameNum(Integer busEntInstNameNum)
    {
        this.busEntInstNameNum = busEntInstNameNum;
    }

    public void setBusEntInstNamePos(String busEntInstNamePos)
    {
        this.busEntInstNamePos = busEntInstNamePos;
    }

    public void setBusEntInstNamePre(String busEntInstNamePre)
    {
        this.busEntInstNamePre = busEntInstNamePre;
    }

    public Integer getBusEntInstId()
    {
        return busEntInstId;
    }

    public void setBusEntInstId(Integer busEntInstId)
    {
        this.busEntInstId = busEntInstId;
    }

    public String getProTitle()
    {
        return proTitle;
    }

    public void setProTitle(String proTitle)
    {
        this.proTitle = proTitle;
    }

    public String getBusEntName()
    {
        return busEntName;
    }

    public void setBusEntName(String busEntName)
    {
        this.busEntName = busEntName;
    }

    public String getBusEntTitle()
    {
        return busEntTitle;
    }

    public void setBusEntTitle(String busEntTitle)
    {
        this.busEntTitle = busEntTitle;
    }

}
