/*
 * Pairs a notification event code with a language code and resolves the event's localized display
 * name from LabelManager each time getTypeName is called.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class NotificationsEventVo {

    /**
     * Holds one of the NotificationVo event codes. It must be non-null before getTypeName, which
     * calls equals on it.
     */
    private String type;
    private String typeName;
    private String langCode;

    public NotificationsEventVo(String pType, String pLangCode){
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
     * Maps the code to a label key through an equals chain, so for example "V" maps to
     * lblEveTskOver. Unmatched codes, "B" included, keep the lblEveBusClaGen default. The resolved
     * name overwrites typeName, so a value given to setTypeName lasts only until the next call.
     */
    public String getTypeName() {
        String zLabel = "lblEveBusClaGen";

        if(type.equals(NotificationVo.EVENT_PROCESS_CREATE)){
           zLabel =  "lblEveProCre";
        }else if(type.equals(NotificationVo.EVENT_PROCESS_END)){
            zLabel =  "lblEveProEnd";
        }else if(type.equals(NotificationVo.EVENT_PROCESS_ALERT)){
            zLabel =  "lblEveProAlert";
        }else if(type.equals(NotificationVo.EVENT_PROCESS_OVERDUE)){
            zLabel =  "lblEveProOver";
        }else if(type.equals(NotificationVo.EVENT_TASK_ASIGNED)){
            zLabel =  "lblEveTskAsi";
        }else if(type.equals(NotificationVo.EVENT_TASK_COMPLEAT)){
            zLabel =  "lblEveTskCom";
        }else if(type.equals(NotificationVo.EVENT_TASK_ACQUIRED)){
            zLabel =  "lblEveTskAcq";
        }else if(type.equals(NotificationVo.EVENT_TASK_RELEASE)){
            zLabel =  "lblEveTskRel";
        }else if(type.equals(NotificationVo.EVENT_TASK_ALARM)){
            zLabel =  "lblEveTskAla";
        }else if(type.equals(NotificationVo.EVENT_TASK_OVERDUE)){
            zLabel =  "lblEveTskOver";
        }else if(type.equals(NotificationVo.EVENT_TASK_REASIGN)){
            zLabel =  "lblEveTskRea";
        }else if(type.equals(NotificationVo.EVENT_TASK_ELEVATE)){
            zLabel =  "lblEveTskEle";
        }else if(type.equals(NotificationVo.EVENT_TASK_DELEGATE)){
            zLabel =  "lblEveTskDel";
        }else if(type.equals(NotificationVo.EVENT_SCHEDULER_ERROR)){
            zLabel =  "lblEveSchError";
        }
        
        this.typeName = LabelManager.getName(langCode, zLabel);
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
