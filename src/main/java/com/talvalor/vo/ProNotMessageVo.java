/*
 * Notification message value object holding an event code, environment, subject and message text,
 * with default texts fetched from LabelManager by label keys built from the event code. The
 * four-argument constructor builds an unsaved message preset to its default text.
 * setProNotMessageCmp changes the text and records an entity sync type, which is reset to 0 while
 * the message is still the default and the subject is blank.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProNotMessageVo;
import com.st.util.labels.LabelManager;

public class ProNotMessageVo extends AbstractProNotMessageVo {

	
	private static final long serialVersionUID = 4804185722318946884L;

	public static String  NOTIFICATION_EVENT_CREATE  = "C";
	public static String  NOTIFICATION_EVENT_END  = "E";
	public static String  NOTIFICATION_EVENT_ALERT  = "A";
	public static String  NOTIFICATION_EVENT_OVERDUE  = "O";

	/**
	 * Stays true for objects made by the no-argument constructor and is cleared by the
	 * four-argument one; setProNotMessageCmp then picks sync type 3 or 1 from it.
	 */
	private boolean fromDb=true;
	private Integer lblSet=null;
	private Integer langId=null;
	
	public ProNotMessageVo(String proNotEvent,Integer envId,Integer lblSet, Integer langId){
		
		setEnvId(envId);
		// The event must be set before the default message is built, since getDefaultMessage forms
		// its label key from getProNotEvent.
		setProNotEvent(proNotEvent);
		setProNotSubject("");
		setProNotMessage(getDefaultMessage(lblSet,langId));
		
		setLblSet(lblSet);
		setLangId(langId);
		
		fromDb=false;
	}
	
	public ProNotMessageVo(){
		
	}
	
	/**
	 * Returns false whenever envId is null; otherwise true only when the message equals the
	 * default for the stored lblSet and langId and the subject is null or empty.
	 */
	public boolean isEmpty(){
		
		if (getEnvId() !=null)
			return getDefaultMessage(getLblSet(),getLangId()).equals(getProNotMessage()) && ( "".equals(getProNotSubject()) || getProNotSubject()==null);
		return false;
	}
	
	/**
	 * Looks up "lblProNotMesTxt" plus the event code, so event "C" reads key "lblProNotMesTxtC";
	 * langId is used only when lblSet is non-null.
	 */
	public String getDefaultMessage(Integer lblSet,Integer langId) {
		if (lblSet != null)
			return LabelManager.getName(lblSet,langId,"lblProNotMesTxt" + getProNotEvent());
		return LabelManager.getName("lblProNotMesTxt" + getProNotEvent());
	}

	/**
	 * Returns the "lblNotEmail" label, then a space and an event label when the event matches one
	 * of the four NotificationVo process events, else nothing more; unlike getDefaultMessage, the
	 * set-and-language lookup needs both lblSet and langId non-null.
	 */
	public String getDefaultSubject(Integer lblSet,Integer langId) {
		return ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblNotEmail"): LabelManager.getName("lblNotEmail")) + (
				NotificationVo.EVENT_PROCESS_CREATE.equals(getProNotEvent()) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProCre"): LabelManager.getName("lblEveProCre")):
					NotificationVo.EVENT_PROCESS_END.equals(getProNotEvent()) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProEnd"): LabelManager.getName("lblEveProEnd")):
						NotificationVo.EVENT_PROCESS_ALERT.equals(getProNotEvent()) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProAlert"): LabelManager.getName("lblEveProAlert")):
							NotificationVo.EVENT_PROCESS_OVERDUE.equals(getProNotEvent()) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProOver"): LabelManager.getName("lblEveProOver")) : ""
						);
	}
	
	/**
	 * Same result as getDefaultSubject, with the event passed in rather than read from this
	 * object.
	 */
	public static String getDefaultSubjectStatic(Integer lblSet, Integer langId, String proNotEvent) {
		return ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblNotEmail"): LabelManager.getName("lblNotEmail")) + (
				NotificationVo.EVENT_PROCESS_CREATE.equals(proNotEvent) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProCre"): LabelManager.getName("lblEveProCre")):
					NotificationVo.EVENT_PROCESS_END.equals(proNotEvent) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProEnd"): LabelManager.getName("lblEveProEnd")):
						NotificationVo.EVENT_PROCESS_ALERT.equals(proNotEvent) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProAlert"): LabelManager.getName("lblEveProAlert")):
							NotificationVo.EVENT_PROCESS_OVERDUE.equals(proNotEvent) ? " " + ((lblSet != null && langId != null) ? LabelManager.getName(lblSet, langId, "lblEveProOver"): LabelManager.getName("lblEveProOver")) : ""
						);
	}
	
	
	@Override
	public void setProNotMessageCmp(String proNotMessage)
	{
		// Writes only on a real change, so an equal value leaves the sync type as it was.
		if (this.getProNotMessage() != null) 
		{
			if (!this.getProNotMessage().equals(proNotMessage)){
				this.setProNotMessage(proNotMessage);
				setEntitySyncType(fromDb? 3 : 1);
			}
		}
		else 
		{
			if (proNotMessage != null) 
			{
				this.setProNotMessage(proNotMessage);
				setEntitySyncType(fromDb? 3 : 1);
			}
		}
		// Runs even when nothing changed, so a default message with a blank subject always ends
		// with sync type 0.
		setEntitySyncType(isEmpty()?0:getEntitySyncType());
	}

	/**
	 * @return the fromDb
	 */
	public boolean isFromDb() {
		return fromDb;
	}

	/**
	 * @param fromDb the fromDb to set
	 */
	public void setFromDb(boolean fromDb) {
		this.fromDb = fromDb;
	}

	/**
	 * @return the lblSet
	 */
	public Integer getLblSet() {
		return lblSet;
	}

	/**
	 * @param lblSet the lblSet to set
	 */
	public void setLblSet(Integer lblSet) {
		this.lblSet = lblSet;
	}

	/**
	 * @return the langId
	 */
	public Integer getLangId() {
		return langId;
	}

	/**
	 * @param langId the langId to set
	 */
	public void setLangId(Integer langId) {
		this.langId = langId;
	}

	
	
	
}
