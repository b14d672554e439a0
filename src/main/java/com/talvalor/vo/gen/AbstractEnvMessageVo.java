/*
 * Abstract value object on BasicVo holding an environment id, a message id, message text, an
 * optional start and end date, an Integer named envMsgAllPools and registration user, status and
 * date. Plain setters assign unconditionally. Each Cmp setter stores a value and calls
 * setEntitySyncType(3) only when it differs from the current one, null included. equals treats
 * envId plus envMsgId as the identity. isSame additionally compares the text, both dates and
 * envMsgAllPools, which makes it the check for whether the content itself changed.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractEnvMessageVo extends BasicVo {
	public AbstractEnvMessageVo(){
		super();
	}
	private Integer envId;
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer aValue) {
		this.envId= aValue;
	}
	/**
	 * With envId 2, passing 2 does nothing, and passing 9 stores 9 and sets the sync type to 3.
	 * Passing null clears the field and flags it. A null argument while the field is already null
	 * is ignored.
	 */
	public void setEnvIdCmp(Integer aValue) {
		if (envId!=null) {
			if (!envId.equals(aValue)) {
				envId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envId=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer envMsgId;
	public Integer getEnvMsgId() {
		return envMsgId;
	}
	public void setEnvMsgId(Integer aValue) {
		this.envMsgId= aValue;
	}
	public void setEnvMsgIdCmp(Integer aValue) {
		if (envMsgId!=null) {
			if (!envMsgId.equals(aValue)) {
				envMsgId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgId=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private String envMsgText;
	public String getEnvMsgText() {
		return envMsgText;
	}
	public void setEnvMsgText(String aValue) {
		this.envMsgText= aValue;
	}
	/**
	 * String.equals decides: text differing only in case or trailing spaces still counts as a
	 * change and flags the object.
	 */
	public void setEnvMsgTextCmp(String aValue) {
		if (envMsgText!=null) {
			if (!envMsgText.equals(aValue)) {
				envMsgText=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgText=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Date envMsgDateFrom;
	public Date getEnvMsgDateFrom() {
		return envMsgDateFrom;
	}
	public void setEnvMsgDateFrom(Date aValue) {
		this.envMsgDateFrom= aValue;
	}
	/**
	 * Date.equals compares the millisecond value, so re-setting the same instant through a new
	 * Date object neither assigns nor flags.
	 */
	public void setEnvMsgDateFromCmp(Date aValue) {
		if (envMsgDateFrom!=null) {
			if (!envMsgDateFrom.equals(aValue)) {
				envMsgDateFrom=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgDateFrom=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private String regUser;
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String aValue) {
		this.regUser= aValue;
	}
	public void setRegUserCmp(String aValue) {
		if (regUser!=null) {
			if (!regUser.equals(aValue)) {
				regUser=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regUser=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer regStatus;
	/**
	 * Overrides a supertype method, so calls through the supertype read this regStatus field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer aValue) {
		this.regStatus= aValue;
	}
	public void setRegStatusCmp(Integer aValue) {
		if (regStatus!=null) {
			if (!regStatus.equals(aValue)) {
				regStatus=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regStatus=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Date regDate;
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date aValue) {
		this.regDate= aValue;
	}
	public void setRegDateCmp(Date aValue) {
		if (regDate!=null) {
			if (!regDate.equals(aValue)) {
				regDate=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regDate=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer envMsgAllPools;
	public Integer getEnvMsgAllPools() {
		return envMsgAllPools;
	}
	public void setEnvMsgAllPools(Integer aValue) {
		this.envMsgAllPools= aValue;
	}
	/**
	 * Follows the same rule as the other Cmp setters. The field is compared only in isSame, so
	 * changing it never affects equals.
	 */
	public void setEnvMsgAllPoolsCmp(Integer aValue) {
		if (envMsgAllPools!=null) {
			if (!envMsgAllPools.equals(aValue)) {
				envMsgAllPools=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgAllPools=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Date envMsgDateTo;
	public Date getEnvMsgDateTo() {
		return envMsgDateTo;
	}
	public void setEnvMsgDateTo(Date aValue) {
		this.envMsgDateTo= aValue;
	}
	/**
	 * The setters store envMsgDateFrom and envMsgDateTo independently and do not check their order
	 * relative to each other.
	 */
	public void setEnvMsgDateToCmp(Date aValue) {
		if (envMsgDateTo!=null) {
			if (!envMsgDateTo.equals(aValue)) {
				envMsgDateTo=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgDateTo=aValue;
				setEntitySyncType(3);
			}
		}
	}
	//========== End attributes section ================
	@Override
	public boolean equals(Object obj) {
		// Matches any instance of this class or a subclass, and rejects null. Each key passes when
		// both sides hold the same reference, including both null. Otherwise this side must be
		// non-null and equal to the other. For example, envId 10/envMsgId 4 against 10/4 returns
		// true even when the Integer objects differ.
		if (obj instanceof AbstractEnvMessageVo) {
			AbstractEnvMessageVo rhs = (AbstractEnvMessageVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgId()!=rhs.getEnvMsgId()) {
				if ( this.getEnvMsgId()==null || (this.getEnvMsgId()!=null && !this.getEnvMsgId().equals(rhs.getEnvMsgId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj) {
		// Stricter than equals: after the two key fields it also requires the text, the from date,
		// envMsgAllPools and the to date to match, so an edited message is equal to its earlier
		// copy but not the same.
		if (obj instanceof AbstractEnvMessageVo) {
			AbstractEnvMessageVo rhs = (AbstractEnvMessageVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgId()!=rhs.getEnvMsgId()) {
				if ( this.getEnvMsgId()==null || (this.getEnvMsgId()!=null && !this.getEnvMsgId().equals(rhs.getEnvMsgId())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgText()!=rhs.getEnvMsgText()) {
				if ( this.getEnvMsgText()==null || (this.getEnvMsgText()!=null && !this.getEnvMsgText().equals(rhs.getEnvMsgText())) ) {
					return false;
				} 
			}
			// Date comparison goes through equals, so two distinct Date objects for one instant
			// pass, while a null date on either side alone fails.
			if (this.getEnvMsgDateFrom()!=rhs.getEnvMsgDateFrom()) {
				if ( this.getEnvMsgDateFrom()==null || (this.getEnvMsgDateFrom()!=null && !this.getEnvMsgDateFrom().equals(rhs.getEnvMsgDateFrom())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgAllPools()!=rhs.getEnvMsgAllPools()) {
				if ( this.getEnvMsgAllPools()==null || (this.getEnvMsgAllPools()!=null && !this.getEnvMsgAllPools().equals(rhs.getEnvMsgAllPools())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgDateTo()!=rhs.getEnvMsgDateTo()) {
				if ( this.getEnvMsgDateTo()==null || (this.getEnvMsgDateTo()!=null && !this.getEnvMsgDateTo().equals(rhs.getEnvMsgDateTo())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
}
