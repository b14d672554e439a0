/*
 * Adds the status name, for display, to the entity event status data; it stays null until
 * setStaName is called.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntEvtStatusVo;

public class BusEntEvtStatusVo extends AbstractBusEntEvtStatusVo {
    private static final long serialVersionUID = -3536946086807633591L;
    private String staName;

    /**
     * @return name of status
     */
    public String getStaName() {
        return staName;
    }

    public void setStaName(String staName_) {
        this.staName = staName_;
    }
}
