/*
 * Holds a record keyed by prfId and fncId, plus registration fields (user, status and date), for
 * concrete subclasses to extend. Each field has a plain setter that only assigns. Each also has a
 * Cmp setter that assigns only on a real change and then calls setEntitySyncType(3), inherited
 * from BasicVo, so callers use the Cmp form when the change must be recorded. equals and isSame
 * both decide identity from prfId and fncId alone and ignore the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPrfFuncionalityVo extends BasicVo{
	/**
	 * prfId and fncId together form the identity that equals and isSame check.
	 */
	private Integer prfId;
	private Integer fncId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	
	public Integer getPrfId() {
		return this.prfId;
	}

	public void setPrfId( Integer value ) {
		this.prfId = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setPrfIdCmp(Integer value){
		// A change to null also counts: from 5 to null, 5.equals(null) is false, so the field is
		// cleared and the entity marked; from null to null nothing happens.
		if(this.prfId != null) {
			if (!this.prfId.equals(value)) {
				this.prfId = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.prfId = value;
				setEntitySyncType(3);
			}
		}
	}
	public Integer getFncId() {
		return this.fncId;
	}

	public void setFncId( Integer value ) {
		this.fncId = value;
	}

	/**
	 * Atribui o valor e marca a entidade como alterada quando ele muda
	 */
	public void setFncIdCmp(Integer value){
		if(this.fncId != null) {
			if (!this.fncId.equals(value)) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null){
				this.fncId = value;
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
		// Any subclass instance passes this check; null and unrelated types return false.
		if ( obj instanceof AbstractPrfFuncionalityVo ){
			AbstractPrfFuncionalityVo vo = (AbstractPrfFuncionalityVo)obj;
			// The reference test skips identical references, including both null. Otherwise a null
			// id here against a non-null one fails, and boxed ids such as 1000 held in two
			// distinct Integer objects still match through equals.
			if ( this.getPrfId() != vo.getPrfId() && ( this.getPrfId() == null || this.getPrfId() != null && !this.getPrfId().equals( vo.getPrfId() ) ) ) {
				return false;
			}
			if ( this.getFncId() != vo.getFncId() && ( this.getFncId() == null || this.getFncId() != null && !this.getFncId().equals( vo.getFncId() ) ) ) {
				return false;
			}
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj){
		// Applies the same key rule as equals, so the two give the same answer for this type.
		if ( obj instanceof AbstractPrfFuncionalityVo ){
			AbstractPrfFuncionalityVo vo = (AbstractPrfFuncionalityVo)obj;
			if ( this.getPrfId() != vo.getPrfId() && ( this.getPrfId() == null || this.getPrfId() != null && !this.getPrfId().equals( vo.getPrfId() ) ) ) {
				return false;
			}
			if ( this.getFncId() != vo.getFncId() && ( this.getFncId() == null || this.getFncId() != null && !this.getFncId().equals( vo.getFncId() ) ) ) {
				return false;
			}
			return true;
		}
		return false;
	}
}
