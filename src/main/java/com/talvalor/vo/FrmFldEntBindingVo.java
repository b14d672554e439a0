/*
 * Adds an attribute name, which toString returns, and a fixed dependency label key to the
 * entity-binding base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmFldEntBindingVo;

public class FrmFldEntBindingVo extends AbstractFrmFldEntBindingVo {

	private static final long serialVersionUID = 2665879570479852084L;
	
	private String attName;

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }
	
    public String toString(){
    	return getAttName();
    }
    
	public String getLblDeps(){
		return "sbtDepConBnd";
	}
}
