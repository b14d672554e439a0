/*
 * Holds a one-letter tag type and a language, and resolves the type to a localized name when the
 * name is asked for.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class WebServiceSendTagsVo {

	private String type;
	private String typeName;
	private String language;

    public WebServiceSendTagsVo(String typeId, String lang) {
    	type = typeId;
    	language = lang;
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
		// type must not be null, since equals is called on it; a code other than G, S or N leaves
		// the key empty.
		String labelName = "";
		if (type.equals("G"))
        	labelName = "lblWSTagUseGlobal";
        else if (type.equals("S"))
        	labelName = "lblWSTagSend";
        else if (type.equals("N"))
        	labelName = "lblWSTagDontSend";
		// An empty key skips the lookup and yields an empty name; each call overwrites typeName,
		// replacing any value given earlier through setTypeName.
		typeName = (!labelName.equals("") ? LabelManager.getName(language, labelName) : "");
		return typeName;
	}

	/**
	 * @param typeName the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
