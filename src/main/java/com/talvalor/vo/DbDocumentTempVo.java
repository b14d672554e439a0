/*
 * Carries one document's bytes under an environment id and document id, together with the
 * registering user, status and date.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

public class DbDocumentTempVo extends BasicVo {
	
	private static final long serialVersionUID = -7765959075796091217L;

	private Integer envId;
	private Integer docId;
	/**
	 * The getter and setter pass this array itself, with no copy, so changes made through either
	 * reference show up in both.
	 */
	private byte[] docData;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public byte[] getDocData() {
		return docData;
	}
	public void setDocData(byte[] docData) {
		this.docData = docData;
	}
	public Integer getDocId() {
		return docId;
	}
	public void setDocId(Integer docId) {
		this.docId = docId;
	}
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}


}
