/*
 * Holds the value of one property on a form or on one of its fields, with form and field
 * references used for display and for choosing a dependency label key.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmFldPropertyVo;

public class FrmFldPropertyVo extends AbstractFrmFldPropertyVo{

    private static final long serialVersionUID = -7833623341246567475L;
    
    private FormVo formVo;
    private FrmFieldVo frmFieldVo;
    private String frmName;
    private boolean ajaxDirty = false;
    private String prpType;
    private String prpName;
    

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }
    

    
    /**
     * Returns the first non-null of the number, string and date values in that order, or an empty
     * string, so a property holding both a number and a string reports the number.
     */
    public String getValue() {
        if (getFrmFldPrpNumValue() != null)
            return getFrmFldPrpNumValue().toString();
        else if (getFrmFldPrpStrValue() != null)
            return getFrmFldPrpStrValue();
        else if (getFrmFldPrpDteValue() != null)
            return getFrmFldPrpDteValue().toString();
        else
            return "";
    }




	public String getPrpType() {
        return prpType;
    }

    public void setPrpType(String prpType) {
        this.prpType = prpType;
    }

   
    public FormVo getFormVo() {
		return formVo;
	}

	public FrmFieldVo getFrmFieldVo() {
		return frmFieldVo;
	}

	public void setFormVo(FormVo formVo) {
		this.formVo = formVo;
	}

	public void setFrmFieldVo(FrmFieldVo frmFieldVo) {
		this.frmFieldVo = frmFieldVo;
	}
	
	public String getPrpName() {
        return prpName;
    }

    public void setPrpName(String prpName) {
        this.prpName = prpName;
    }
    
	/**
	 * Expects formVo to be set; the field's attribute name is appended only when a field is
	 * attached, giving "title - attName".
	 */
	public String toString(){
		String label = getFormVo().getFrmTitle();
		if(getFrmFieldVo()!=null){
			label +=" - "+getFrmFieldVo().getAttName();
		}
		return label;
	}

	/**
	 * Field-level properties get one label key and form-level properties the other.
	 */
	public String getLblDeps() {
		if(getFrmFieldVo()!=null){
			return "sbtDepConAtt";
		}else
			return "sbtDepFrm";
	}
    
	//AJAX
    public void setAjaxDirty(boolean ajaxDirty) {
		this.ajaxDirty = ajaxDirty;
	}

	public boolean isAjaxDirty() {
		return ajaxDirty;
	}
	
}
