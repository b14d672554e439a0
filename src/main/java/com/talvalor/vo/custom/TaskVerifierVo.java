/*
 * Extends the process verifier record with one task instance's timing and alert data. This covers
 * ready and end dates, maximum and alert durations, the acquiring user, warning and overdue
 * markers, and a flag string. The alert-flag and overdue-date accessors are overridden to use this
 * class's own fields. getTskFlagValue reads single positions of tskFlags through TaskVo's helper.
 * The constants give letter codes for notification channel combinations and positions within the
 * flag string.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.TaskVo;

import java.util.Date;

public class TaskVerifierVo extends ProcessVerifierVo{
	private static final long serialVersionUID = -166059967297293631L;

	/**
	 * One-letter codes for notification channels: single channels use E, M and C, and combinations
	 * use B, N, V and X.
	 */
	public  static final String TASK_NOT_TYPE_EMAIL 					= "E";
	public  static final String TASK_NOT_TYPE_MESSAGE 				= "M";
	public  static final String TASK_NOT_TYPE_CHAT 					= "C";
	public  static final String TASK_NOT_TYPE_EMAIL_MESSAGE 			= "B";
	public  static final String TASK_NOT_TPYE_EMAIL_CHAT 				= "N";
	public  static final String TASK_NOT_TYPE_MESSAGE_CHAT 			= "V";
	public  static final String TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT 		= "X";
	
	/**
	 * Index positions within tskFlags, passed to getTskFlagValue; positions 3 and 4 have no
	 * constant here.
	 */
	public static final int TSK_POS_NOTIFICAR_USER_ENTIDAD= 0; 
	public static final int TSK_POS_NOTIFICAR_INSTANCIADOR= 1; 
	public static final int TSK_POS_NOTIFICAR_USER_TAREA  = 2; 
	public static final int TSK_POS_FLAG_LIB_TSK	  = 5;

	/**
	 * Both alert flags start false on every new instance.
	 */
	private boolean sendAlertWarning = false;
	private boolean sendAlertOverdue = false;
    
	//Informacion del TASK
	private Integer tskId;
	private Integer tskMaxDuration;
	private Integer tskAlertDuration;
	private String tskAlertType;
	private String tskFlags;
	private Date proEleInstDateReady;
	private Date proEleInstDateEnd;
	private String proEleInstUserAcquired;
	private Integer proEleInstAlertWarn;
	private Integer proEleInstAlertOver;
	private Integer proEleInstId;
	private Integer tskGruReasign;
	private Integer proEleId;
	
	private Integer proEvtId;
	private Date proInstWarnDate;
	private Date proInstOverdueDate;
	
	/**
	 * Passes the whole tskFlags string and the index to TaskVo.getFlagValue, so index should be
	 * one of the TSK_POS constants.
	 */
	public boolean getTskFlagValue(int index) {
		return TaskVo.getFlagValue(getTskFlags(), index);
	}
	
	public Integer getProEleId() {
		return proEleId;
	}

	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}
	

	public Integer getProEleInstAlertOver() {
		return proEleInstAlertOver;
	}

	public void setProEleInstAlertOver(Integer proEleInstAlertOver) {
		this.proEleInstAlertOver = proEleInstAlertOver;
	}

	public Integer getProEleInstAlertWarn() {
		return proEleInstAlertWarn;
	}

	public void setProEleInstAlertWarn(Integer proEleInstAlertWarn) {
		this.proEleInstAlertWarn = proEleInstAlertWarn;
	}

	public Date getProEleInstDateEnd() {
		return proEleInstDateEnd;
	}

	public void setProEleInstDateEnd(Date proEleInstDateEnd) {
		this.proEleInstDateEnd = proEleInstDateEnd;
	}

	public Date getProEleInstDateReady() {
		return proEleInstDateReady;
	}

	public void setProEleInstDateReady(Date proEleInstDateReady) {
		this.proEleInstDateReady = proEleInstDateReady;
	}

	public Integer getProEleInstId() {
		return proEleInstId;
	}

	public void setProEleInstId(Integer proEleInstId) {
		this.proEleInstId = proEleInstId;
	}

	public String getProEleInstUserAcquired() {
		return proEleInstUserAcquired;
	}

	public void setProEleInstUserAcquired(String proEleInstUserAcquired) {
		this.proEleInstUserAcquired = proEleInstUserAcquired;
	}

	public Integer getProEvtId() {
		return proEvtId;
	}

	public void setProEvtId(Integer proEvtId) {
		this.proEvtId = proEvtId;
	}

	/**
	 * Like the other overridden accessors, this reads and writes only this class's own field and
	 * never calls the superclass.
	 */
	@Override
	public boolean isSendAlertOverdue() {
		return this.sendAlertOverdue;
	}

	@Override
	public void setSendAlertOverdue(boolean sendAlertOverdue) {
		this.sendAlertOverdue  = sendAlertOverdue;
	}

	@Override
	public boolean isSendAlertWarning() {
		return sendAlertWarning;
	}

	@Override
	public void setSendAlertWarning(boolean sendAlertWarning) {
		this.sendAlertWarning = sendAlertWarning;
	}

	public Integer getTskAlertDuration() {
		return tskAlertDuration;
	}

	public void setTskAlertDuration(Integer tskAlertDuration) {
		this.tskAlertDuration = tskAlertDuration;
	}

	public String getTskAlertType() {
		return tskAlertType;
	}

	public void setTskAlertType(String tskAlertType) {
		this.tskAlertType = tskAlertType;
	}

	public String getTskFlags() {
		return tskFlags;
	}

	public void setTskFlags(String tskFlags) {
		this.tskFlags = tskFlags;
	}

	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public Integer getTskMaxDuration() {
		return tskMaxDuration;
	}

	public void setTskMaxDuration(Integer tskMaxDuration) {
		this.tskMaxDuration = tskMaxDuration;
	}

	@Override
	public Date getProInstOverdueDate() {
		return proInstOverdueDate;
	}

	@Override
	public void setProInstOverdueDate(Date proInstOverdueDate) {
		this.proInstOverdueDate = proInstOverdueDate;
	}

	public Date getProInstWarnDate() {
		return proInstWarnDate;
	}

	public void setProInstWarnDate(Date proInstWarnDate) {
		this.proInstWarnDate = proInstWarnDate;
	}

	/**
	 * Setter placed before its getter; both only store and return the value.
	 */
	public void setTskGruReasign(Integer tskGruReasign) {
		this.tskGruReasign = tskGruReasign;
	}

	public Integer getTskGruReasign() {
		return tskGruReasign;
	}
	
	
	
}
