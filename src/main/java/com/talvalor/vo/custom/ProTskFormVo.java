/*
 * Adds to the form value object the settings for the form's use in a task: a type code, a
 * read-only value, a multiply string, a condition string and an extra id.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.FormVo;

public class ProTskFormVo extends FormVo
{


    private static final long serialVersionUID = 7082246640133361146L;

    /**
     * Codes "E" and "P" are meant for proTskFrmType. The setter does not check its argument, so
     * any string, including null, can be stored there.
     */
    public static final String FRM_TYPE_BUS_ENTITY = "E";

    public static final String FRM_TYPE_PROCESS = "P"; 
    
    private Integer proTskFrmStpeId;

    private String proTskFrmType;

    /**
     * Kept as a boxed Integer rather than a boolean, so it can be null or any number. The class
     * does not define which numbers count as read-only.
     */
    private Integer proTskFrmReadonly;

    private String proTskFrmMultiply;

    /**
     * Stored and returned as raw text; nothing here parses or evaluates it.
     */
    private String proTskFrmCond;


    public String getProTskFrmCond() {
        return proTskFrmCond;
    }

    public void setProTskFrmCond(String proTskFrmCond) {
        this.proTskFrmCond = proTskFrmCond;
    }

    public String getProTskFrmMultiply() {
        return proTskFrmMultiply;
    }

    public void setProTskFrmMultiply(String proTskFrmMultiply) {
        this.proTskFrmMultiply = proTskFrmMultiply;
    }

    public Integer getProTskFrmReadonly() {
        return proTskFrmReadonly;
    }

    public void setProTskFrmReadonly(Integer proTskFrmReadonly) {
        this.proTskFrmReadonly = proTskFrmReadonly;
    }

    public Integer getProTskFrmStpeId() {
        return proTskFrmStpeId;
    }

    public void setProTskFrmStpeId(Integer proTskFrmStpeId) {
        this.proTskFrmStpeId = proTskFrmStpeId;
    }

    public String getProTskFrmType() {
        return proTskFrmType;
    }
    
    public void setProTskFrmType(String proTskFrmType) {
        this.proTskFrmType = proTskFrmType;
    }

}
