/*
 * Adds to the business-entity status value object an event name and a condition string. Both are
 * plain text held as given and reached only through getters and setters.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusEntStatusVo;

public class ProTskBusEntStatusVo extends BusEntStatusVo {
    private static final long serialVersionUID = 5489610163556917176L;

    
    private String evtName;
    
    private String proTskBusEntStaCond;

    public String getEvtName() {
        return evtName;
    }

    public void setEvtName(String evtName) {
        this.evtName = evtName;
    }

    public String getProTskBusEntStaCond() {
        return proTskBusEntStaCond;
    }

    public void setProTskBusEntStaCond(String proTskBusEntStaCond) {
        this.proTskBusEntStaCond = proTskBusEntStaCond;
    }

}
