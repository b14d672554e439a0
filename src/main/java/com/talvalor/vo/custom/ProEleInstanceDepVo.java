/*
 * Adds to the element-instance value object display names for the task, the process and the
 * environment, plus the process name split into three parts. toString joins these into one line,
 * using text fetched from LabelManager to prefix the process and task parts.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleInstanceVo;
import com.st.util.labels.LabelManager;

public class ProEleInstanceDepVo extends ProEleInstanceVo
{
    private static final long serialVersionUID = 1122535062595114959L;

    private String tskName;
    
    private String proName;
    
    private String proNamePre;

    private String proNameNum;

    private String proNamePos;

    private String envName;

    public String getTskName() {
        return tskName;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }
    
    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }
    
    public String getProNameNum() {
        return proNameNum;
    }

    public String getProNamePos() {
        return proNamePos;
    }

    public String getProNamePre() {
        return proNamePre;
    }

    public void setProNameNum(String proNameNum) {
        this.proNameNum = proNameNum;
    }

    public void setProNamePos(String proNamePos) {
        this.proNamePos = proNamePos;
    }

    public void setProNamePre(String proNamePre) {
        this.proNamePre = proNamePre;
    }

    public String getEnvName() {
        return envName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    /**
     * Of the three name parts, only proNameNum goes into the text, in parentheses. With env
     * "Prod", process "Hire", number "12" and task "Approve", the result is "Prod - P: Hire (12) -
     * T: Approve", where P and T are whatever LabelManager returns for lblPro and lblTask. A null
     * field prints as "null".
     */
    public String toString() {
        String proName = LabelManager.getName("lblPro") + ": " + this.getProName() + " ("+this.getProNameNum()+")";
        String tskName = LabelManager.getName("lblTask") + ": " + this.getTskName();
        return this.getEnvName() + " - " + proName + " - " + tskName;
    }

}
