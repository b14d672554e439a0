/*
 * Extends the generated panel-form value object with two plain String properties, a form name and
 * an entity name, each read and set through simple accessors.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntPanelFormVo;

@SuppressWarnings("serial")
public class BusEntPanelFormVo extends AbstractBusEntPanelFormVo  {
    
    private String frmName;
    
    private String busEntName;

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }    

	public String getBusEntName() {
		return busEntName;
	}

	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}
    
}
