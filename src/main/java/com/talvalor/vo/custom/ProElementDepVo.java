/*
 * Flat value object on BasicVo. It holds the ids of a process, its version and its environment,
 * the process and environment names, and a task name.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

public class ProElementDepVo extends BasicVo
{


    private static final long serialVersionUID = 8085214155840898221L;

    private String tskName;

    private String proName;

    private String envName;

    /**
     * Boxed Integers, so an id that was never set is null rather than 0.
     */
    private Integer proId;

    private Integer proVerId;


    private Integer envId;


    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    public String getEnvName() {
        return envName;
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getTskName() {
        return tskName;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public Integer getProVerId() {
        return proVerId;
    }

    public void setProVerId(Integer proVerId) {
        this.proVerId = proVerId;
    }

    /**
     * Returns the fixed key "sbtDepPro" on every call, whatever the fields hold.
     */
    public String getLblDeps() {
        return "sbtDepPro";
    }


    /**
     * Same layout as ProEleInstanceDepVo's text but without a parenthesised number: environment,
     * labelled process name and labelled task name joined by " - ". A null field prints as "null".
     */
    public String toString() {
        String proName = LabelManager.getName("lblPro") + ": " + this.getProName();
        String tskName = LabelManager.getName("lblTask") + ": " + this.getTskName();
        return this.getEnvName() + " - " + proName + " - " + tskName;
    }

}
