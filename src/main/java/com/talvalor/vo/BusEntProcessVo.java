/*
 * Extends the generated entity-process value object with three String properties (process name,
 * process title and entity name), and fixes both its dependency label and its string form.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntProcessVo;

@SuppressWarnings("serial")
public class BusEntProcessVo extends AbstractBusEntProcessVo {
	
    private static final long serialVersionUID = 6704953033948215718L;
	
    private String proName;
    private String proTitle;
    
    private String entName;
    
    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}
	/**
	 * Always returns the same label, whatever the field values are.
	 */
	@Override
	public String getLblDeps() {
		
		return "lblEntAso";
	}
	
    /**
     * The string form is the entity name alone, not the process name or title.
     */
    @Override
    public String toString(){
    	return this.getEntName();
    }

    
}
