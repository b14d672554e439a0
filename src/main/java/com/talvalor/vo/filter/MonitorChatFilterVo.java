package com.talvalor.vo.filter;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter for the chat monitor.
 * 
 */
public class MonitorChatFilterVo extends BasicFilterVo{

	/**
	 * Holds the chat search values only. No SQL is built from them here.
	 */
	private static final long serialVersionUID = -7282777556550113410L;
	
	private Date from;
	private Date to;
	private String subject;
	private String participant;
	private String message;
	
	/**
	 * Index 0 is from, 1 is to, 2 is subject, 3 is participant and 4 is message. Any other index
	 * yields null, not an empty string.
	 */
	public Object getFilterFieldValue(int cual){
		switch(cual){
		case 0:
			return from;
		case 1:
			return to;
		case 2:
			return subject;
		case 3:
			return participant;
		case 4: 
			return message;
		default:
			return null;
		}
	}
	
	public String getSQLFilter(){
		// Always null, so callers must not append it to a query.
		return null;
	}
	
	public String getSQLOrder(){
		return null;
	}
	
	public void clearFilter(){
		from = null;
		to = null;
		subject = null;
		participant = null;
		message = null;
	}
	
	public void init(HttpServletRequest r){ 
	}
	
	public void setFilter(HttpServletRequest r){
		from = getParDate(r, "txtFrom");
		to = getParDate(r, "txtTo");
		subject = getParString(r, "txtSubject");
		// The participant is replaced only when the request carries that parameter. A form without
		// the field keeps the previous participant.
		if (r.getParameter("txtParticipant") != null){
			participant = getParString(r, "txtParticipant");
		}
		message = getParString(r, "txtMsg");
	}
	
	/**
	 * Gets the from.
	 * 
	 * @return Returns Date
	 */
	public Date getFrom() {
		return from;
	}
	/**
	 * Sets the from.
	 * 
	 * @param aFrom The from to set
	 */
	public void setFrom(Date aFrom) {
		this.from = aFrom;
	}
	/**
	 * Gets the to.
	 * 
	 * @return Returns Date
	 */
	public Date getTo() {
		return to;
	}
	/**
	 * Sets the to.
	 * 
	 * @param aTo The to to set
	 */
	public void setTo(Date aTo) {
		this.to = aTo;
	}
	
	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}


	/**
	 * @return the participant
	 */
	public String getParticipant() {
		return participant;
	}

	/**
	 * @param participant the participant to set
	 */
	public void setParticipant(String participant) {
		this.participant = participant;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}



}
