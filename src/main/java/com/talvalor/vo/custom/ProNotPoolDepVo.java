/*
 * Value object on BasicVo carrying a process's name and id, its version id and its environment's
 * name, reached only through getters and setters. Compared with ProElementDepVo, it has no task
 * name, environment id, label key or toString.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

public class ProNotPoolDepVo extends BasicVo {
    private static final long serialVersionUID = 2958468199653830715L;

    private String proName;

    private String envName;

    private Integer proId;

    private Integer proVerId;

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
}
