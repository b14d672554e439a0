/*
 * Holds one notification message setting for an environment and event, and builds default texts
 * from LabelManager keys made from the event code. The event constructor stores a default message
 * and clears fromDb. setTskNotMessageCmp compares incoming text with the current text, picks the
 * sync type from fromDb, and resets it to 0 when isEmpty finds the default message with no
 * subject. lblSet and langId choose the label set and language for these lookups.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskNotMessageVo;
import com.st.util.labels.LabelManager;

/**
 * Class to control the default messages. If the entity is not in the db, the 
 * fromDb attribute differentiates between a INSERT or UPDATE. Additionally a 
 * getDefaultMessage method retrieves the default message according the
 * notification event.
 */
public class TskNotMessageVo extends AbstractTskNotMessageVo {

  private static final long serialVersionUID = 420937584021722277L;
  
  /**
   * Event codes stored in tskNotEvent; getDefaultMessage appends the code to "lblTskNotMesTxt", so
   * "C" looks up "lblTskNotMesTxtC".
   */
  public static String NOTIFICATION_EVENT_ASIGN = "C";
  
  public static String NOTIFICATION_EVENT_COMPLEAT = "E";
  
  public static String NOTIFICATION_EVENT_ALERT = "A";
  
  public static String NOTIFICATION_EVENT_OVERDUE = "O";
  
  public static String NOTIFICATION_EVENT_RELEASE = "R";
  
  public static String NOTIFICATION_EVENT_ACQUIRED = "Q";
  
  public static String NOTIFICATION_EVENT_REASIGN = "S";
  
  public static String NOTIFICATION_EVENT_ELEVATE = "V";
  
  public static String NOTIFICATION_EVENT_DELEGATE = "D";
  
  /**
   * This code is handled apart from the others: its default message uses the key "msgPerDatIng",
   * and neither subject builder adds an event label for it.
   */
  public static String NOTIFICATION_MESSAGE_ON_CLOSE = "M";
  
  /**
   * True for objects made with the no-argument constructor; the event constructor clears it, and
   * setTskNotMessageCmp reads it to choose sync type 3 or 1.
   */
  private boolean fromDb = true;
  
  /**
   * Kept so isEmpty can rebuild the same default message the constructor stored.
   */
  private Integer lblSet     = null;
  private Integer langId   = null;
  
  /**
   * setTskNotEvent must run before getDefaultMessage, which builds its key from the event; the
   * lookup takes the arguments directly because lblSet and langId are stored only afterwards.
   */
  public TskNotMessageVo(String tskNotEvent, Integer envId, Integer lblSet, Integer langId) {
    setEnvId(envId);
    setTskNotEvent(tskNotEvent);
    setTskNotSubject("");
    setTskNotMessage(getDefaultMessage(lblSet, langId));
    setLblSet(lblSet);
    setLangId(langId);
    fromDb = false;
  }
  
  public TskNotMessageVo() {
    
  }
  
  /**
   * Without an environment id the result is false. Example: a constructor-built object with
   * untouched message and subject returns true, and any non-empty subject makes it false.
   */
  public boolean isEmpty() {
    if (getEnvId() != null)
      return getDefaultMessage(getLblSet(), getLangId()).equals(getTskNotMessage()) && ("".equals(getTskNotSubject()) || getTskNotSubject() == null);
    
      return false;
  }
  
  public String getDefaultMessage(Integer lblSet, Integer langId) {
    String key = "";
    
    if (NOTIFICATION_MESSAGE_ON_CLOSE.equals(getTskNotEvent())) 
      key = "msgPerDatIng";
    else
      key = "lblTskNotMesTxt" + getTskNotEvent();
    
    // A non-null label set selects the three-argument lookup even when langId is null; otherwise
    // the single-argument form is used.
    return (lblSet != null) ? LabelManager.getName(lblSet, langId, key) : LabelManager.getName(key);
  }
  
  public String getDefaultMessage(String key) {
    // Here the caller's key goes first and the event-specific key is the second argument; the "M"
    // code gets no special key.
    return (LabelManager.getName(key, "lblTskNotMesTxt" + getTskNotEvent()));
  }
  
  @Override
  public void setTskNotMessageCmp(String msg) {
    // Message and sync type change only when the new text differs or no message was set; passing a
    // null message over existing text stores null.
    if (getTskNotMessage() != null) {
      if (!getTskNotMessage().equals(msg)) {
        setTskNotMessage(msg);
        setEntitySyncType(fromDb ? 3 : 1);
      }
    } else {
      setTskNotMessage(msg);
      setEntitySyncType(fromDb ? 3 : 1);
    }
    
    // Runs on every call, so default text with no subject ends with sync type 0 even after the
    // branch above set 3 or 1.
    setEntitySyncType((isEmpty()) ? 0 : getEntitySyncType());
  }
  
  /**
   * Return the default subject: the notification e-mail label followed by the event label.
   */
  public String getDefaultSubject(Integer lblSet, Integer langId) {
    // Both lblSet and langId must be non-null for the set-specific lookup; if either is null the
    // global label is used.
    String ret = (lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblNotEmail") : LabelManager.getName("lblNotEmail");
    
    // Appends a space and the event's label for nine codes; "M" or any other code appends nothing.
    // Example: event "O" gives the lblNotEmail text, a space, then the lblEveTskOver text.
    ret += (NOTIFICATION_EVENT_ASIGN.equals(getTskNotEvent()))   ?   ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAsi") : " " + LabelManager.getName("lblEveTskAsi")) :
           (NOTIFICATION_EVENT_COMPLEAT.equals(getTskNotEvent()))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskCom") : " " + LabelManager.getName("lblEveTskCom")) :
           (NOTIFICATION_EVENT_ACQUIRED.equals(getTskNotEvent()))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAcq") : " " + LabelManager.getName("lblEveTskAcq")) :
          (NOTIFICATION_EVENT_RELEASE.equals(getTskNotEvent())) ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskRel") : " " + LabelManager.getName("lblEveTskRel")) :
          (NOTIFICATION_EVENT_ALERT.equals(getTskNotEvent()))    ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAla") : " " + LabelManager.getName("lblEveTskAla")) :
          (NOTIFICATION_EVENT_OVERDUE.equals(getTskNotEvent()))   ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskOver") : " " + LabelManager.getName("lblEveTskOver")) : 
           (NOTIFICATION_EVENT_REASIGN.equals(getTskNotEvent()))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskRea") : " " + LabelManager.getName("lblEveTskRea")) :
           (NOTIFICATION_EVENT_ELEVATE.equals(getTskNotEvent()))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskEle") : " " + LabelManager.getName("lblEveTskEle")) :
           (NOTIFICATION_EVENT_DELEGATE.equals(getTskNotEvent())) ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskDel") : " " + LabelManager.getName("lblEveTskDel")) : "";                                  
      
    return ret; 
  }
  
  /**
   * Same chain as getDefaultSubject but with the event passed in, so no instance is needed; both
   * chains must list the same codes and keys to agree.
   */
  public static String getDefaultSubjectStatic(Integer lblSet, Integer langId, String tskNotEvent) {
	String ret = (lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblNotEmail") : LabelManager.getName("lblNotEmail");
	    
	ret += (NOTIFICATION_EVENT_ASIGN.equals(tskNotEvent))   ?   ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAsi") : " " + LabelManager.getName("lblEveTskAsi")) :
	       (NOTIFICATION_EVENT_COMPLEAT.equals(tskNotEvent))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskCom") : " " + LabelManager.getName("lblEveTskCom")) :
	       (NOTIFICATION_EVENT_ACQUIRED.equals(tskNotEvent))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAcq") : " " + LabelManager.getName("lblEveTskAcq")) :
	       (NOTIFICATION_EVENT_RELEASE.equals(tskNotEvent)) ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskRel") : " " + LabelManager.getName("lblEveTskRel")) :
	       (NOTIFICATION_EVENT_ALERT.equals(tskNotEvent))    ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskAla") : " " + LabelManager.getName("lblEveTskAla")) :
	       (NOTIFICATION_EVENT_OVERDUE.equals(tskNotEvent))   ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskOver") : " " + LabelManager.getName("lblEveTskOver")) : 
	       (NOTIFICATION_EVENT_REASIGN.equals(tskNotEvent))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskRea") : " " + LabelManager.getName("lblEveTskRea")) :
	       (NOTIFICATION_EVENT_ELEVATE.equals(tskNotEvent))  ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskEle") : " " + LabelManager.getName("lblEveTskEle")) :
	       (NOTIFICATION_EVENT_DELEGATE.equals(tskNotEvent)) ? ((lblSet != null && langId != null) ? " " + LabelManager.getName(lblSet, langId, "lblEveTskDel") : " " + LabelManager.getName("lblEveTskDel")) : "";                                  
	      
      return ret;
    }

  
  public boolean isFromDb() {
    return fromDb;
  }
  public void setFromDb(boolean fromDb) {
    this.fromDb = fromDb;
  }
  public Integer getLblSet() {
    return lblSet;
  }

  public void setLblSet(Integer lblSet) {
    this.lblSet = lblSet;
  }

  public Integer getLangId() {
    return langId;
  }

  public void setLangId(Integer langId) {
    this.langId = langId;
  }

}
