package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class MediaTypesTagsVo {

    private String type;
    private String typeName;
    private String labelSet;

    /**
     * typeName is not set here. It is worked out each time it is read.
     */
    public MediaTypesTagsVo(String type, String labelSet) {
	this.type = type;
	this.labelSet = labelSet;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
		// Only "J" and "X" have label keys. Any other type gives "" with no label lookup. A null
		// type throws here.
		String lbl = "";
		if(type.equals("J"))
			lbl = "lblJson";
		else if (type.equals("X"))
			lbl = "lblXml";
		// The result overwrites whatever setTypeName stored, so a set value never survives a read.
		typeName = (!lbl.equals(""))? LabelManager.getName(labelSet, lbl) : "";
        return typeName;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    
}
