package com.talvalor.vo.gen;

import java.util.Date;

//--------------------------------------------------
// User Substitute Rights
//--------------------------------------------------
public abstract class AbstractUsersSubstitutesVo extends BasicVo {
	//--- USR_LOGIN
	private String usrLogin;
	//--- USR_SUBSTITUTE_LOGIN
	private String usrSubstituteLogin;
	//--- START_DATE
	private Date startDate;
	//--- END_DATE
	private Date endDate;
	//--- REG_USER
	private String regUser;
	//--- REG_STATUS
	private Integer regStatus;
	//--- REG_DATE
	private Date regDate;

	//---------------------------------------
	/**
	 *  Get USR_LOGIN field
	 */
	public String getUsrLogin() {
		// Every getter returns the stored reference as it is and never substitutes a default, so
		// callers must handle null.
		return this.usrLogin;
	}

	/**
	 *  Set USR_LOGIN field
	 * 
	 *  @param newUsrLogin
	 */
	public void setUsrLogin(String newUsrLogin) {
		// Plain setters never mark the entity. Use the Cmp variant when the change has to be
		// tracked through the sync type.
		this.usrLogin = newUsrLogin;
	}

	/**
	 *  Set USR_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLogin
	 */
	public void setUsrLoginCmp(String newUsrLogin) {
		// The comparison runs before the assignment, so setting an equal value leaves the sync
		// type alone. Only a real change marks the entity with sync type 3, and that includes a
		// change to null.
		if (this.usrLogin != null) {
			if (!this.usrLogin.equals(newUsrLogin)) {
				this.usrLogin = newUsrLogin;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrLogin != null) {
			this.usrLogin = newUsrLogin;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_SUBSTITUTE_LOGIN field
	 */
	public String getUsrSubstituteLogin() {
		return this.usrSubstituteLogin;
	}

	/**
	 *  Set USR_SUBSTITUTE_LOGIN field
	 * 
	 *  @param newUsrSubstituteLogin
	 */
	public void setUsrSubstituteLogin(String newUsrSubstituteLogin) {
		this.usrSubstituteLogin = newUsrSubstituteLogin;
	}

	/**
	 *  Set USR_SUBSTITUTE_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrSubstituteLogin
	 */
	public void setUsrSubstituteLoginCmp(String newUsrSubstituteLogin) {
		if (this.usrSubstituteLogin != null) {
			if (!this.usrSubstituteLogin.equals(newUsrSubstituteLogin)) {
				this.usrSubstituteLogin = newUsrSubstituteLogin;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrSubstituteLogin != null) {
			this.usrSubstituteLogin = newUsrSubstituteLogin;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get START_DATE field
	 */
	public Date getStartDate() {
		return this.startDate;
	}

	/**
	 *  Set START_DATE field
	 * 
	 *  @param newStartDate
	 */
	public void setStartDate(Date newStartDate) {
		this.startDate = newStartDate;
	}

	/**
	 *  Set START_DATE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newStartDate
	 */
	public void setStartDateCmp(Date newStartDate) {
		// Date.equals compares the held time, so a different Date object with the same time counts
		// as unchanged and does not mark the entity.
		if (this.startDate != null) {
			if (!this.startDate.equals(newStartDate)) {
				this.startDate = newStartDate;
				this.setEntitySyncType(3);
			}
		}
		else if (newStartDate != null) {
			this.startDate = newStartDate;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get END_DATE field
	 */
	public Date getEndDate() {
		return this.endDate;
	}

	/**
	 *  Set END_DATE field
	 * 
	 *  @param newEndDate
	 */
	public void setEndDate(Date newEndDate) {
		this.endDate = newEndDate;
	}

	/**
	 *  Set END_DATE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newEndDate
	 */
	public void setEndDateCmp(Date newEndDate) {
		if (this.endDate != null) {
			if (!this.endDate.equals(newEndDate)) {
				this.endDate = newEndDate;
				this.setEntitySyncType(3);
			}
		}
		else if (newEndDate != null) {
			this.endDate = newEndDate;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get REG_USER field
	 */
	public String getRegUser() {
		return this.regUser;
	}

	/**
	 *  Set REG_USER field
	 * 
	 *  @param newRegUser
	 */
	public void setRegUser(String newRegUser) {
		this.regUser = newRegUser;
	}

	/**
	 *  Set REG_USER field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newRegUser
	 */
	public void setRegUserCmp(String newRegUser) {
		if (this.regUser != null) {
			if (!this.regUser.equals(newRegUser)) {
				this.regUser = newRegUser;
				this.setEntitySyncType(3);
			}
		}
		else if (newRegUser != null) {
			this.regUser = newRegUser;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get REG_STATUS field
	 */
	@Override
	public Integer getRegStatus() {
		// This overrides a BasicVo method, so callers holding a BasicVo reference get this class's
		// REG_STATUS field.
		return this.regStatus;
	}

	/**
	 *  Set REG_STATUS field
	 * 
	 *  @param newRegStatus
	 */
	public void setRegStatus(Integer newRegStatus) {
		this.regStatus = newRegStatus;
	}

	/**
	 *  Set REG_STATUS field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newRegStatus
	 */
	public void setRegStatusCmp(Integer newRegStatus) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(newRegStatus)) {
				this.regStatus = newRegStatus;
				this.setEntitySyncType(3);
			}
		}
		else if (newRegStatus != null) {
			this.regStatus = newRegStatus;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get REG_DATE field
	 */
	public Date getRegDate() {
		return this.regDate;
	}

	/**
	 *  Set REG_DATE field
	 * 
	 *  @param newRegDate
	 */
	public void setRegDate(Date newRegDate) {
		this.regDate = newRegDate;
	}

	/**
	 *  Set REG_DATE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newRegDate
	 */
	public void setRegDateCmp(Date newRegDate) {
		if (this.regDate != null) {
			if (!this.regDate.equals(newRegDate)) {
				this.regDate = newRegDate;
				this.setEntitySyncType(3);
			}
		}
		else if (newRegDate != null) {
			this.regDate = newRegDate;
			this.setEntitySyncType(3);
		}
	}

	//---------------------------------------
	@Override
	public boolean equals(Object obj) {
		// Any subclass instance passes this check. A null argument or another type returns false.
		if (obj instanceof AbstractUsersSubstitutesVo){
			AbstractUsersSubstitutesVo vocast = (AbstractUsersSubstitutesVo)obj;
			// Each test is a null-safe comparison. The same reference or both null passes, only
			// one null fails, and otherwise equals decides. Identity is login, substitute login,
			// start date and end date. REG_USER, REG_STATUS and REG_DATE are ignored.
			if ((this.getUsrLogin() != vocast.getUsrLogin() )
						&& ((this.getUsrLogin() == null) || (this.getUsrLogin() != null && !this.getUsrLogin().equals(vocast.getUsrLogin())))){
				return false;
			}
			if ((this.getUsrSubstituteLogin() != vocast.getUsrSubstituteLogin() )
						&& ((this.getUsrSubstituteLogin() == null) || (this.getUsrSubstituteLogin() != null && !this.getUsrSubstituteLogin().equals(vocast.getUsrSubstituteLogin())))){
				return false;
			}
			if ((this.getStartDate() != vocast.getStartDate() )
						&& ((this.getStartDate() == null) || (this.getStartDate() != null && !this.getStartDate().equals(vocast.getStartDate())))){
				return false;
			}
			if ((this.getEndDate() != vocast.getEndDate() )
						&& ((this.getEndDate() == null) || (this.getEndDate() != null && !this.getEndDate().equals(vocast.getEndDate())))){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * isSame checks exactly the same four fields as equals, so in this class the two always give
	 * the same result.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractUsersSubstitutesVo){
			AbstractUsersSubstitutesVo vocast = (AbstractUsersSubstitutesVo)obj;
			if ((this.getUsrLogin() != vocast.getUsrLogin() )
						&& ((this.getUsrLogin() == null) || (this.getUsrLogin() != null && !this.getUsrLogin().equals(vocast.getUsrLogin())))){
				return false;
			}
			if ((this.getUsrSubstituteLogin() != vocast.getUsrSubstituteLogin() )
						&& ((this.getUsrSubstituteLogin() == null) || (this.getUsrSubstituteLogin() != null && !this.getUsrSubstituteLogin().equals(vocast.getUsrSubstituteLogin())))){
				return false;
			}
			if ((this.getStartDate() != vocast.getStartDate() )
						&& ((this.getStartDate() == null) || (this.getStartDate() != null && !this.getStartDate().equals(vocast.getStartDate())))){
				return false;
			}
			if ((this.getEndDate() != vocast.getEndDate() )
						&& ((this.getEndDate() == null) || (this.getEndDate() != null && !this.getEndDate().equals(vocast.getEndDate())))){
				return false;
			}
			return true;
		}
		return false;
	}

}
