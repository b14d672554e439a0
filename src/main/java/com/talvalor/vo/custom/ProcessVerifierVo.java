/*
 * Serializable holder for one process instance as read alongside its process's settings: ids,
 * maximum and alert durations, alert type, a flag string, creation, end, alert and overdue dates,
 * and the instance's alert state. The two boolean fields start false and change only through their
 * setters. All data fields are protected, so subclasses can read them without the accessors.
 * getProFlagValue reads one position of proFlags through ProcessVo.getFlagValue.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProcessVo;

import java.io.Serializable;
import java.util.Date;

public class ProcessVerifierVo implements Serializable 
{
	private static final long serialVersionUID = -7287824510482513372L;
	
	/**
	 * Three distinct int codes: 0, 1 and 2. No method in this class compares any field against
	 * them.
	 */
	public static final int ELE_INST_ALERT_DO = 0;
	
	public static final int ELE_INST_ALERT_NONE = 1;
	
	public static final int ELE_INST_ALERT_SENDED = 2;
	
	public static final int FLAG_LIB_TASKS = 6;

	/**
	 * Single-letter String codes, "A" and "D". No setter checks its argument against them.
	 */
	public static final String VERIFIER_ACTION_TYPE_WARNING = "A";
	
	public static final String VERIFIER_ACTION_TYPE_OVERDUE = "D";
	
	/**
	 * Both flags start false on every new instance and change only through their setters.
	 */
	protected boolean sendAlertWarning = false;

	protected boolean sendAlertOverdue = false;
	
	protected Integer envId;
	
	protected Integer proId;
	
	protected Integer proVerId;
	
	/**
	 * Boxed Integers, so an unset duration is null rather than 0. This class fixes no unit for
	 * them.
	 */
	protected Integer proMaxDuration;
	
	protected Integer proAlertDuration;

	protected String proAlertType;
	
	protected String proFlags;
	
	protected Integer proInstId;
	
	protected String proInstCreateUser;

	protected Date proInstCreateDate;

	protected Date proInstEndDate;
		
	/**
	 * Held as boxed Integers, so null is possible alongside any code value.
	 */
	protected Integer proInstAlertWarn;
	
	protected Integer proInstAlertOver;
	
	protected Integer proGruReasign;
	
	protected Integer busEntInstId;
	
	protected Integer busEntId;
	
	/**
	 * The getters return the same mutable Date objects that were stored, not copies.
	 */
	protected Date proInstAlertDate;

	protected Date proInstOverdueDate;

	
	/**
	 * Passes proFlags and the index straight to ProcessVo.getFlagValue. What happens for a null
	 * flag string or an index past its end is decided by that method, not here.
	 */
	public boolean getProFlagValue(int index) {
		return ProcessVo.getFlagValue(this.getProFlags(), index);
	}

	
	public Integer getBusEntId() {
		return busEntId;
	}
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}
	public Integer getBusEntInstId() {
		return busEntInstId;
	}
	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	public Integer getProAlertDuration() {
		return proAlertDuration;
	}
	public void setProAlertDuration(Integer proAlertDuration) {
		this.proAlertDuration = proAlertDuration;
	}
	public String getProAlertType() {
		return proAlertType;
	}
	public void setProAlertType(String proAlertType) {
		this.proAlertType = proAlertType;
	}
	public String getProFlags() {
		return proFlags;
	}
	public void setProFlags(String proFlags) {
		this.proFlags = proFlags;
	}
	public Integer getProId() {
		return proId;
	}
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	public Integer getProInstAlertOver() {
		return proInstAlertOver;
	}
	public void setProInstAlertOver(Integer proInstAlertOver) {
		this.proInstAlertOver = proInstAlertOver;
	}
	public Integer getProInstAlertWarn() {
		return proInstAlertWarn;
	}
	public void setProInstAlertWarn(Integer proInstAlertWarn) {
		this.proInstAlertWarn = proInstAlertWarn;
	}
	public Date getProInstCreateDate() {
		return proInstCreateDate;
	}
	public void setProInstCreateDate(Date proInstCreateDate) {
		this.proInstCreateDate = proInstCreateDate;
	}
	public String getProInstCreateUser() {
		return proInstCreateUser;
	}
	public void setProInstCreateUser(String proInstCreateUser) {
		this.proInstCreateUser = proInstCreateUser;
	}
	public Date getProInstEndDate() {
		return proInstEndDate;
	}
	public void setProInstEndDate(Date proInstEndDate) {
		this.proInstEndDate = proInstEndDate;
	}
	public Integer getProInstId() {
		return proInstId;
	}
	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}
	public Integer getProMaxDuration() {
		return proMaxDuration;
	}
	public void setProMaxDuration(Integer proMaxDuration) {
		this.proMaxDuration = proMaxDuration;
	}
	public Integer getProVerId() {
		return proVerId;
	}
	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;
	}
	public boolean isSendAlertOverdue() {
		return sendAlertOverdue;
	}
	public void setSendAlertOverdue(boolean sendAlertOverdue) {
		this.sendAlertOverdue = sendAlertOverdue;
	}
	public boolean isSendAlertWarning() {
		return sendAlertWarning;
	}
	public void setSendAlertWarning(boolean sendAlertWarning) {
		this.sendAlertWarning = sendAlertWarning;
	}
	
	public Date getProInstAlertDate() {
		return proInstAlertDate;
	}
	public void setProInstAlertDate(Date proInstAlertDate) {
		this.proInstAlertDate = proInstAlertDate;
	}
	public Date getProInstOverdueDate() {
		return proInstOverdueDate;
	}
	public void setProInstOverdueDate(Date proInstOverdueDate) {
		this.proInstOverdueDate = proInstOverdueDate;
	}
	public Integer getProGruReasign() {
		return proGruReasign;
	}
	public void setProGruReasign(Integer proGruReasign) {
		this.proGruReasign = proGruReasign;
	}
	
	
}
