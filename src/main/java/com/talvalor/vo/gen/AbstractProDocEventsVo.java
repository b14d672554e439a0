/*
 * Holds a record keyed by envId, proId and evtId, plus an evtDoc text and registration fields
 * (user, status and date), for concrete subclasses to extend. Each field pairs a plain setter that
 * only assigns with a Cmp setter. The Cmp setter assigns only when the value actually differs and
 * then calls setEntitySyncType(3) from BasicVo. equals matches records on the three ids, while
 * isSame also requires the same evtDoc, so two records whose evtDoc alone differs are equal but
 * not the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProDocEventsVo extends BasicVo{
	/**
	 * envId, proId and evtId are the three fields that both equals and isSame compare.
	 */
	private Integer envId;
	private Integer proId;
	private Integer evtId;
	/**
	 * Left out of equals but compared by isSame.
	 */
	private String evtDoc;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	
	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId( Integer value ) {
		this.envId = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setEnvIdCmp(Integer value){
		// A change to null also counts: from 7 to null, 7.equals(null) is false, so the field
		// becomes null and setEntitySyncType(3) runs; null to null changes nothing.
		if(this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.envId = value;
				setEntitySyncType(3);
			}
		}
	}
	public Integer getProId() {
		return this.proId;
	}

	public void setProId( Integer value ) {
		this.proId = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setProIdCmp(Integer value){
		if(this.proId != null) {
			if (!this.proId.equals(value)) {
				this.proId = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.proId = value;
				setEntitySyncType(3);
			}
		}
	}
	public Integer getEvtId() {
		return this.evtId;
	}

	public void setEvtId( Integer value ) {
		this.evtId = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setEvtIdCmp(Integer value){
		if(this.evtId != null) {
			if (!this.evtId.equals(value)) {
				this.evtId = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.evtId = value;
				setEntitySyncType(3);
			}
		}
	}
	public String getEvtDoc() {
		return this.evtDoc;
	}

	public void setEvtDoc( String value ) {
		this.evtDoc = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setEvtDocCmp(String value){
		// String.equals is case-sensitive, so going from "a" to "A" counts as a change and marks
		// the entity.
		if(this.evtDoc != null) {
			if (!this.evtDoc.equals(value)) {
				this.evtDoc = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.evtDoc = value;
				setEntitySyncType(3);
			}
		}
	}
	public String getRegUser() {
		return this.regUser;
	}

	public void setRegUser( String value ) {
		this.regUser = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setRegUserCmp(String value){
		if(this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.regUser = value;
				setEntitySyncType(3);
			}
		}
	}
	/**
	 * Overrides the inherited getRegStatus, so callers holding only the supertype read this field.
	 */
	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus( Integer value ) {
		this.regStatus = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setRegStatusCmp(Integer value){
		if(this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}
	}
	public Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate( Date value ) {
		this.regDate = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setRegDateCmp(Date value){
		// Date.equals compares the millisecond time, so a new Date object holding the same instant
		// does not mark the entity.
		if(this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.regDate = value;
				setEntitySyncType(3);
			}
		}
	}
	@Override
	public boolean equals(Object obj){
		// Any subclass instance passes here; null and unrelated types fall through to false.
		if ( obj instanceof AbstractProDocEventsVo ){
			AbstractProDocEventsVo vo = (AbstractProDocEventsVo)obj;
			// Each id check fails when the references differ and either this id is null while the
			// other is not, or the values differ by equals. For example, 5 vs 5 passes, null vs 5
			// fails, and 5 vs null fails through 5.equals(null).
			if ( this.getEnvId() != vo.getEnvId() && ( this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals( vo.getEnvId() ) ) ) {
				return false;
			}
			if ( this.getProId() != vo.getProId() && ( this.getProId() == null || this.getProId() != null && !this.getProId().equals( vo.getProId() ) ) ) {
				return false;
			}
			if ( this.getEvtId() != vo.getEvtId() && ( this.getEvtId() == null || this.getEvtId() != null && !this.getEvtId().equals( vo.getEvtId() ) ) ) {
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * Overrides the inherited isSame with a stricter test than equals.
	 */
	@Override
	public boolean isSame(Object obj){
		if ( obj instanceof AbstractProDocEventsVo ){
			AbstractProDocEventsVo vo = (AbstractProDocEventsVo)obj;
			if ( this.getEnvId() != vo.getEnvId() && ( this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals( vo.getEnvId() ) ) ) {
				return false;
			}
			if ( this.getProId() != vo.getProId() && ( this.getProId() == null || this.getProId() != null && !this.getProId().equals( vo.getProId() ) ) ) {
				return false;
			}
			if ( this.getEvtId() != vo.getEvtId() && ( this.getEvtId() == null || this.getEvtId() != null && !this.getEvtId().equals( vo.getEvtId() ) ) ) {
				return false;
			}
			// The same null-safe rule applied to evtDoc: "x" vs "y" returns false here even when
			// all three ids match.
			if ( this.getEvtDoc() != vo.getEvtDoc() && ( this.getEvtDoc() == null || this.getEvtDoc() != null && !this.getEvtDoc().equals( vo.getEvtDoc() ) ) ) {
				return false;
			}
			return true;
		}
		return false;
	}
}
