package com.talvalor.documentation.common.vo;

import com.talvalor.vo.AttributeVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Description: business entity attribute vo
 */

public class BusEntAttributeVo extends AttributeVo{

    private static final long serialVersionUID = -7722883923670324214L;

    private Collection<String> frmNames;

    /**
     * add a form name
     * @param p_frmName form name
     */
    public void addFrmName(String p_frmName){
        // The list is created even for a null name, so getFrmNames() is null only before the first
        // call. Nulls are never stored; duplicates are.
        if( frmNames == null ) frmNames = new ArrayList<String>();
        if( p_frmName != null ) frmNames.add(p_frmName);
    }
    /**
     * get frm name collection
     * @return collection
     */
    public Collection<String> getFrmNames(){
        return frmNames;
    }
}
