/*
 * Notification record that extends its generated base with extra fields, single-letter source and
 * event codes, and builders for plain-text email content. Each of the three static
 * generateInformation overloads assembles a CRLF-separated report. It combines labels resolved by
 * LabelManager.getName for a company and language with values read from scheduler, process, task
 * and business-entity objects. getEmailMessage appends whatever notInformation holds after the
 * message text, and getEmailSubject turns the event code into a localized subject unless an
 * explicit subject is set. The message and subject setters cap text at 1000 characters.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractNotificationVo;
import com.st.util.labels.LabelManager;

import java.util.Date;

public class NotificationVo extends AbstractNotificationVo {

    private static final long serialVersionUID = -5605850528275804525L;

    /**
     * Source codes are matched with equals against stored values. "S" also appears as
     * EVENT_TASK_REASIGN and "B" as EVENT_BUSCLASS_GENERATED, so a letter only has meaning once it
     * is known whether it is a source or an event.
     */
    public static String NOTIFICATION_FROM_PROCESS = "P";
    public static String NOTIFICATION_FROM_TASK = "T";
    public static String NOTIFICATION_FROM_BUSCLASS   = "B";
    public static String NOTIFICATION_FROM_SCHEDULER  = "S";
    public static String NOTIFICATION_FROM_WIDGET     = "W";


    /**
     * Process event codes. getEmailSubject and NotificationsEventVo.getTypeName turn each of them
     * into a label key.
     */
    public static String EVENT_PROCESS_CREATE  = "C";
    public static String EVENT_PROCESS_END = "E";
    public static String EVENT_PROCESS_ALERT = "A";
    public static String EVENT_PROCESS_OVERDUE = "O";

    /**
     * Task event codes share no letter with the process, scheduler or business-class event codes,
     * so one event field can hold any of them without ambiguity.
     */
    public static String EVENT_TASK_ASIGNED    = "G";
    public static String EVENT_TASK_COMPLEAT   = "M";
    public static String EVENT_TASK_ACQUIRED   = "Q";
    public static String EVENT_TASK_RELEASE    = "R";
    public static String EVENT_TASK_ALARM      = "L";
    public static String EVENT_TASK_OVERDUE    = "V";
    public static String EVENT_TASK_REASIGN    = "S";
    public static String EVENT_TASK_ELEVATE    = "T";
    public static String EVENT_TASK_DELEGATE   = "D";

    /**
     * getEmailSubject has no branch for this code, so a scheduler-error subject is only the
     * lblNotEmail prefix.
     */
    public static String EVENT_SCHEDULER_ERROR = "H";
    
    /**
     * NotificationsEventVo uses this code's label, lblEveBusClaGen, as the fallback for any code
     * it does not match.
     */
    public static String EVENT_BUSCLASS_GENERATED = "B";


    /**
     * These fields live only in this subclass, beside the generated ones. When notSubject is
     * non-empty, it replaces the computed email subject.
     */
    private Integer     notUsrShow;
    private String notInformation;
    private String notSubject;
    private String usrLogin;
    private boolean alreadyRead;

    
    /**
     * Builds the report for a scheduled business-class activity. It starts with a timestamp line,
     * then lists the schedule name, a stopped flag, the last execution and the periodicity. After
     * that come the class name and executable, and then each parameter with its bound value.
     * pSchActVo, its business class and its status must be non-null, because the code calls
     * getters on the class and intValue on the status.
     */
    public static String generateInformation(Integer pIdComp, Integer pIdLang, SchBusClaActivityVo pSchActVo){
        StringBuffer zBuffer = new StringBuffer();
        BusClassVo zBusClassVo = pSchActVo.getBusClassVo();
        
        // Both disabled statuses count as stopped. The flag prints as "true" or "false" through
        // string concatenation, and any other status prints false.
        boolean zStoped = false;
        if(SchBusClaActivityVo.STATUS_DISABLED == pSchActVo.getSchActStatus().intValue()){
            zStoped = true;
        }else if( SchBusClaActivityVo.STATUS_ERROR_DISABLED ==  pSchActVo.getSchActStatus().intValue()){
            zStoped = true;
        }
        
        // new Date() prints through Date.toString in the JVM default time zone, so the time shown
        // is when the text was built, not when the activity last ran.
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot1")+ " " + new Date() + " " + LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot2") + ".\r\n");
        
        zBuffer.append("\r\n" + LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot3") + ":\r\n");
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot4") + ": " + pSchActVo.getSchName() + "\r\n");
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot5") + ": " + zStoped + "\r\n");
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot6") + ": " + pSchActVo.getLastExecution() + "\r\n");
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot7") + ": " + pSchActVo.getPeriodicity() + "\r\n");
        
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot8") + ": " + zBusClassVo.getBusClaName() + "\r\n");
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot9") + ": " + zBusClassVo.getBusClaExecutable() + "\r\n");

        // The whole parameter block, heading included, is left out when the list is null or empty.
        if(zBusClassVo.getBusClaParams() != null && zBusClassVo.getBusClaParams().size() > 0){
            zBuffer.append("\r\n" + LabelManager.getName(pIdComp, pIdLang, "lblNotSchNot10") + "\r\n");
            for(BusClaParameterVo zParamVo:zBusClassVo.getBusClaParams()){
                // An unbound parameter prints an empty value, while a binding whose value is null
                // prints "{null}", so the two cases can be told apart. For example, parameter x
                // bound to null gives "x: {null}".
                String zValue = "";
                if(zParamVo.getBusClaParBinding() != null){
                    zValue = zParamVo.getBusClaParBinding().getBusClaParBndValue();
                }
                if(zValue == null) zValue = "{null}";
                zBuffer.append(zParamVo.getBusClaParName() + ": " + zValue + "\r\n");
            }
        }

        
        return zBuffer.toString();
    }

    /**
     * Process report: two blank lines, the process block, two more blank lines, then the
     * business-entity block. pProcessVo and pProInstanceVo must be non-null, while either entity
     * argument may be null.
     */
    public static String generateInformation(Integer pIdComp, Integer pIdLang, ProInstanceVo pProInstanceVo, 
            ProcessVo pProcessVo, BusEntInstanceVo pBusEntInstanceVo, BusEntityVo pBusEntityVo){

        final StringBuffer zBuffer = new StringBuffer();
        final String zBreakLine = "\r\n";

        zBuffer.append(zBreakLine);
        zBuffer.append(zBreakLine);

        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProData") + ": " + zBreakLine);
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProName") + ": " + pProcessVo.getProTitle() + zBreakLine);
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProDesc") + ": " + pProcessVo.getProDesc() + zBreakLine);
        // Type "A" appends lblTipProAut and "M" appends lblTipProMan. Any other value, null
        // included, leaves the text after the colon empty.
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProType") + ": ");
        if("A".equals(pProcessVo.getProType())){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblTipProAut"));    
        }else if("M".equals(pProcessVo.getProType())){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblTipProMan"));
        }
        zBuffer.append(zBreakLine);
        
        // The action label comes from comparing against the ProcessVo action constants. A value
        // that matches none of them leaves the line empty after the colon.
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProAction") + ": ");
        if(ProcessVo.PROCESS_ACTION_CREATION.equals(pProcessVo.getProAction())){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProCre"));    
        }else if(ProcessVo.PROCESS_ACTION_CANCEL.equals(pProcessVo.getProAction())){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProCan"));
        }else if(ProcessVo.PROCESS_ACTION_CREATION.equals(pProcessVo.getProAction())){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProAlt"));
        }
        zBuffer.append(zBreakLine);
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProUsrCre") + ": " + pProInstanceVo.getProInstCreateUser() + zBreakLine);
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProStart") + ": " + pProInstanceVo.getProInstCreateDate() + zBreakLine);
        // While the instance is still open, the overdue date is printed only when a creation date
        // exists and the maximum duration is positive. With a duration of 0 or null, no end line
        // appears at all. Once the instance has ended, the actual end date is printed instead.
        if(pProInstanceVo.getProInstEndDate() == null){
            if(pProInstanceVo.getProInstCreateDate() != null && pProcessVo.getProMaxDuration() != null && pProcessVo.getProMaxDuration().intValue() > 0){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProEndSho") + ": " + pProInstanceVo.getProInstOverdueDate() + zBreakLine);
            }
        }else{
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProEnd") + ": " + pProInstanceVo.getProInstEndDate() + zBreakLine);
        }
        // The warning date line appears only when a warning date is set.
        if(pProInstanceVo.getProInstWarnDate() != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProAleOn") + ": " + pProInstanceVo.getProInstWarnDate() + zBreakLine);
        }
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProInst") + ": " + pProInstanceVo.getInstanceIdentification() + zBreakLine);
        zBuffer.append(zBreakLine);
        zBuffer.append(zBreakLine);

        // The entity heading prints even when both entity arguments are null. The instance line
        // gets no trailing break, so it ends the text.
        zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntData") + zBreakLine);

        if(pBusEntityVo != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntName") + ": " + pBusEntityVo.getBusEntName() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntDesc") + ": " + pBusEntityVo.getBusEntDesc() + zBreakLine);
        }

        if(pBusEntInstanceVo != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntInst") + ": " + pBusEntInstanceVo.getEntityIdentification());
        }

        return  zBuffer.toString();
    }


    /**
     * A non-null, non-empty notSubject is returned unchanged. Otherwise the lblNotEmail label is
     * followed directly, with no separator added, by the label for getNotEvent() chosen by the
     * nested conditionals. A null or unmatched event adds "", because each constant's equals
     * returns false for it. For example, code "H" yields the prefix alone.
     */
    public String getEmailSubject(Integer pIdComp, Integer pIdLang){
        
        if(notSubject != null && !"".equals(notSubject)){
            return notSubject;
        }else{
            return LabelManager.getName(pIdComp, pIdLang, "lblNotEmail") +
                
            (NotificationVo.EVENT_PROCESS_CREATE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveProCre")
            : (NotificationVo.EVENT_PROCESS_END.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveProEnd")
            : (NotificationVo.EVENT_PROCESS_ALERT.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveProAlert")
            : (NotificationVo.EVENT_PROCESS_OVERDUE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveProOver")
            
            : (NotificationVo.EVENT_TASK_ASIGNED.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskAsi")
            : (NotificationVo.EVENT_TASK_COMPLEAT.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskCom")
            : (NotificationVo.EVENT_TASK_ACQUIRED.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskAcq")
            : (NotificationVo.EVENT_TASK_RELEASE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskRel")
            : (NotificationVo.EVENT_TASK_ALARM.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskAla")
            : (NotificationVo.EVENT_TASK_OVERDUE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskOver")
            : (NotificationVo.EVENT_TASK_REASIGN.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskRea")
            : (NotificationVo.EVENT_TASK_ELEVATE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskEle")
            : (NotificationVo.EVENT_TASK_DELEGATE.equals(getNotEvent()) ? LabelManager.getName(pIdComp, pIdLang, "lblEveTskDel")
            : 

            "")))))))))))) );

        }
    }
    
    /**
     * Joins notMessage with notInformation, placing two CRLF pairs between them. When the
     * information is null, the message is returned as it is, even if it is null.
     */
    public String getEmailMessage(){
        String zMessage = getNotMessage(); 
        if(getNotInformation() != null){
            zMessage = zMessage + "\r\n\r\n" + getNotInformation();
        }
        return zMessage;
    }


    /**
     * Task-aware report with optional task, process and entity sections. Each section appears only
     * when its main argument is non-null. A non-null pTaskVo requires a non-null pProEleInstanceVo
     * and task id, a non-null pProcess requires pProInstance, and a non-null pBusEntityVo requires
     * pBusInstanceVo.
     */
    public static String generateInformation(Integer pIdComp, Integer pIdLang, ProInstanceVo pProInstance, ProcessVo pProcess, 
                ProEleInstanceVo pProEleInstanceVo, TaskVo pTaskVo, BusEntInstanceVo pBusInstanceVo, BusEntityVo pBusEntityVo){

        final StringBuffer zBuffer = new StringBuffer();
        final String zBreakLine = "\r\n";

        zBuffer.append(zBreakLine);
        zBuffer.append(zBreakLine);

        if(pTaskVo != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskData") + zBreakLine);
            // The task id goes in parentheses after the title, so title Review with id 42 prints
            // as "Review (42)" after the label.
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskTitle") + ": " + pTaskVo.getTskTitle() + " (" + pTaskVo.getTskId().toString() + ")" + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskDesc") + ": " + pTaskVo.getTskDesc() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskStart") + ": " + pProEleInstanceVo.getProEleInstDateReady() + zBreakLine);
            // The overdue date prints whenever the task has no end date. This block does not apply
            // the maximum-duration check used for processes.
            if(pProEleInstanceVo.getProEleInstDateEnd() == null){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskEndSho") + ": " + pProEleInstanceVo.getProInstOverdueDate() + zBreakLine);
            }else{
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskEnd") + ": " + pProEleInstanceVo.getProEleInstDateEnd() + zBreakLine);
            }
            // The acquiring user line appears only when the task has been acquired.
            if(pProEleInstanceVo.getProEleInstUserAcquired() != null){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailTskUsrAcq") + ": " + pProEleInstanceVo.getProEleInstUserAcquired() + zBreakLine);    
            }
            zBuffer.append(zBreakLine);
            zBuffer.append(zBreakLine);
        }


        // This is the same process block as the two-entity overload, except that the heading has
        // no colon and the warning date line is left out.
        if(pProcess != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProData") + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProName") + ": " + pProcess.getProTitle() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProDesc") + ": " + pProcess.getProDesc() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProType") + ": ");
            if("A".equals(pProcess.getProType())){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblTipProAut"));    
            }else if("M".equals(pProcess.getProType())){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblTipProMan"));
            }
            zBuffer.append(zBreakLine);
            
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProAction") + ": ");
            if(ProcessVo.PROCESS_ACTION_CREATION.equals(pProcess.getProAction())){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProCre"));    
            }else if(ProcessVo.PROCESS_ACTION_CANCEL.equals(pProcess.getProAction())){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProCan"));
            }else if(ProcessVo.PROCESS_ACTION_CREATION.equals(pProcess.getProAction())){
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "lblAccProAlt"));
            }
            zBuffer.append(zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProUsrCre") + ": " + pProInstance.getProInstCreateUser() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProStart") + ": " + pProInstance.getProInstCreateDate() + zBreakLine);
            if(pProInstance.getProInstEndDate() == null){
                if(pProInstance.getProInstCreateDate() != null && pProcess.getProMaxDuration() != null && pProcess.getProMaxDuration().intValue() > 0){
                    zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProEndSho") + ": " + pProInstance.getProInstOverdueDate() + zBreakLine);
                }
            }else{
                zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProEnd") + ": " + pProInstance.getProInstEndDate() + zBreakLine);
            }
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailProInst") + ": " + pProInstance.getInstanceIdentification() + zBreakLine);
            zBuffer.append(zBreakLine);
            zBuffer.append(zBreakLine);
        }


        // Here the heading and the instance line print only when an entity is given. The instance
        // line ends the text without a break.
        if(pBusEntityVo != null){
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntData") + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntName") + ": " + pBusEntityVo.getBusEntName() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntDesc") + ": " + pBusEntityVo.getBusEntDesc() + zBreakLine);
            zBuffer.append(LabelManager.getName(pIdComp, pIdLang, "aleMailBusEntInst") + ": " + pBusInstanceVo.getEntityIdentification());
        }

        return  zBuffer.toString();
    }    

    /**
     * Keeps the first 1000 characters before handing the message to the base setter, so a
     * 1500-character message keeps characters 0 to 999. Null passes through unchanged.
     */
    @Override
    public void setNotMessage(String pNotMessage){
        if(pNotMessage != null && pNotMessage.length() > 1000){
            super.setNotMessage(pNotMessage.substring(0, 1000));
        }else{
            super.setNotMessage(pNotMessage);
        }
    }
    /**
     * Applies the same 1000-character cap, but stores the result in this class. getEmailSubject
     * treats null and "" alike, so either value drops the override.
     */
    public void setNotSubject(String pNotSubject){
        if(pNotSubject != null && pNotSubject.length() > 1000){
            this.notSubject = pNotSubject.substring(0, 1000);
        }else{
            this.notSubject = pNotSubject;
        }
    }

    /**
     * Only the message counts here: the subject and the information are not checked.
     */
    public boolean isEmpty(){
        return(getNotMessage() == null || getNotMessage().length() == 0 );
    }


    public Integer getNotUsrShow() {
        return notUsrShow;
    }
    public void setNotUsrShow(Integer notShowUser) {
        this.notUsrShow = notShowUser;
    }
    public String getNotInformation() {
        return notInformation;
    }
    public void setNotInformation(String notInformation) {
        this.notInformation = notInformation;
    }
    public String getUsrLogin() {
        return usrLogin;
    }
    public void setUsrLogin(String usrLogin) {
        this.usrLogin = usrLogin;
    }
    /**
     * alreadyRead is a primitive and starts false until it is set.
     */
    public boolean isAlreadyRead() {
        return alreadyRead;
    }
    public void setAlreadyRead(boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }
}
