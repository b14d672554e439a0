/*
 * Turns a read-state code into a localized yes or no name for a given language.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class NotificationsHasReadVo {

    private String type;
    private String typeName;
    private String langCode;


    public NotificationsHasReadVo(String pType, String pLangCode){
        this.type = pType;
        this.langCode = pLangCode;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Only "0" maps to lblNo, and any other non-null code, such as "1" or "", maps to lblYes. The
     * label replaces typeName on each call.
     */
    public String getTypeName() {
        String zLabel = "lblYes";  
        if(type.equals("0")){ 
            zLabel = "lblNo";
        }
        this.typeName = LabelManager.getName(langCode, zLabel);
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
