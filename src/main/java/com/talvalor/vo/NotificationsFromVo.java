/*
 * Pairs a notification source code with a language code and resolves the source's localized name
 * through LabelManager each time getTypeName is called.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class NotificationsFromVo {

    private String type;
    private String typeName;
    private String langCode;

    public NotificationsFromVo(String pType, String pLangCode){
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
     * "P", "T" and "B" map to lblPro, lblTask and lblBusClass. Every other code, including
     * scheduler "S" and widget "W", gets lblSch. The result overwrites typeName, and type must be
     * non-null.
     */
    public String getTypeName() {
        String zLabel = "lblSch";
        if(type.equals(NotificationVo.NOTIFICATION_FROM_PROCESS)){
            zLabel = "lblPro";
        }else if(type.equals(NotificationVo.NOTIFICATION_FROM_TASK)){
            zLabel = "lblTask";
        }else if(type.equals(NotificationVo.NOTIFICATION_FROM_BUSCLASS)){
            zLabel = "lblBusClass";
        }
        this.typeName = LabelManager.getName(langCode, zLabel);
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
