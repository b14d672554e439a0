package com.talvalor.documentation.common.vo;

import com.talvalor.vo.AttributeVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Extends AttributeVo with a form field id, a field type name and a list of property strings.
 */
public class FrmFieldVo extends AttributeVo{

    private static final long serialVersionUID = 1851070730044060126L;

    private Integer frmFldId;
    private String fldTypName;
    private Collection<String> frmFldProperties;

    /**
     * add a form field property
     * @param p_frmFldProperty property
     */
    public void addFrmFldProperties(String p_frmFldProperty){
        // The list is created even when the property is null. Nulls are never added, while
        // duplicates and insertion order are kept.
        if( frmFldProperties == null ) frmFldProperties = new ArrayList<String>();
        if( p_frmFldProperty != null ) frmFldProperties.add(p_frmFldProperty);
    }
    /**
     * get frm fld id
     *
     */
    public Integer getFrmFldId() {
        return frmFldId;
    }

    /**
     * set frm fld id
     * @param frmFldId The frmFldId to set.
     */
    public void setFrmFldId(Integer frmFldId) {
        this.frmFldId = frmFldId;
    }
    /**
     * Returns null until addFrmFldProperties has been called at least once.
     */
    public Collection<String> getFrmFldProperties(){
        return frmFldProperties;
    }
    /**
     * @return Returns the fldTypName.
     */
    public String getFldTypName() {
        return fldTypName;
    }
    /**
     * @param fldTypName The fldTypName to set.
     */
    public void setFldTypName(String fldTypName) {
        this.fldTypName = fldTypName;
    }
}
