/*
 * Holds a property value attached to a form, with a dirty flag that setValue raises on every write
 * and unsetAjaxDirty lowers.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmPropertyVo;

import java.util.Date;

public class FrmPropertyVo extends AbstractFrmPropertyVo {
    
    private static final long serialVersionUID = 6177352430685890654L;
    private PropertyVo propertyVo;
    private String prpType;
    private boolean ajaxDirty = false;
    
    /**
     * Number takes precedence over string and date; an empty string is returned when none is set.
     */
    public String getValue() {
        if (getFrmPrpNumValue() != null)
            return getFrmPrpNumValue().toString();
        else if (getFrmPrpStrValue()!= null)
            return getFrmPrpStrValue();
        else if (getFrmPrpDteValue()!= null)
            return getFrmPrpDteValue().toString();
        else
            return "";
    }
    
    /**
     * Only String, Long and Date are stored, each in its own slot without clearing the others; any
     * other type, including null, changes nothing but still marks the property dirty. After
     * setting a Long and then a String, getValue still returns the number.
     */
    public void setValue(Object value) {
        if (value instanceof String){
        	setFrmPrpStrValue((String) value);
        }
        if (value instanceof Long){
        	setFrmPrpNumValue((Long) value);
        }
        if (value instanceof Date){
        	setFrmPrpDteValue((Date) value);
        }
        
        //AJAX DIRTY FLAG
        this.ajaxDirty = true;
    }
    
    //AJAX
    public void unsetAjaxDirty(){
    	this.ajaxDirty = false;
    }
    //AJAX
    public boolean getAjaxDirty(){
    	return this.ajaxDirty;
    }
    	
    /**
     * Null when no PropertyVo is attached.
     */
    public String getPrpName() {
        if(propertyVo!=null){
            return propertyVo.getPrpName();
        }else{
            return null;
        }
    }
    public String getPrpType() {
        return prpType;
    }

    public void setPrpType(String prpType) {
        this.prpType = prpType;
    }

	public PropertyVo getPropertyVo() {
		return propertyVo;
	}

	public void setPropertyVo(PropertyVo propertyVo) {
		this.propertyVo = propertyVo;
	}

   
}
