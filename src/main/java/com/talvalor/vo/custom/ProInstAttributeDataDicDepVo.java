/*
 * Adds to the instance-attribute value object the three parts of a process-instance name and a
 * process name. getEntityIdentification passes the three parts to
 * ProInstanceVo.getEntityIdentification. toString shows that result followed by the process name.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;

public class ProInstAttributeDataDicDepVo extends ProInstAttributeVo
{

    private static final long serialVersionUID = 6641380488786538935L;

    private String proInstNamePre;

    /**
     * Boxed Integer, so an unset number reaches the identification rule as null.
     */
    private Integer proInstNameNum;

    private String proInstNamePos;

    private String proName;

    /**
     * Builds nothing itself. The combining rule lives in ProInstanceVo, so the result matches
     * ProToCancelVo.getProcessIdentification for the same three parts.
     */
    public String getEntityIdentification()
    {
        return ProInstanceVo.getEntityIdentification(this.getProInstNamePre(), this.getProInstNameNum(),
                this.getProInstNamePos());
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

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * With identification X and process "Hire", the text is "X (Hire)". A null process name prints
     * as "(null)".
     */
    public String toString() {
        String info = this.getEntityIdentification() + " ("+this.getProName() +")";
        return info;
    }

}
