package com.talvalor.vo.gen;

import java.util.Date;

//--------------------------------------------------
// User Registration
//--------------------------------------------------
public abstract class AbstractUsersVo extends BasicVo {
	//--- USR_LOGIN
	private String usrLogin;
	//--- USR_PASSWORD
	private String usrPassword;
	//--- USR_NAME
	private String usrName;
	//--- USR_EMAIL
	private String usrEmail;
	//--- USR_COMMENTS
	private String usrComments;
	//--- USR_FLAGS
	private String usrFlags;
	//--- USR_LAST_PWD_CHANGE
	private Date usrLastPwdChange;
	//--- USR_LAST_USR_LOGIN
	private Date usrLastUsrLogin;
	//--- USR_LOGIN_COUNT
	private Integer usrLoginCount;
	//--- USR_BLOCK_DESC
	private String usrBlockDesc;
	//--- USR_STYLE
	private String usrStyle;
	//--- USR_CERT_ID
	private String usrCertId;
	//--- REG_USER
	private String regUser;
	//--- REG_STATUS
	private Integer regStatus;
	//--- REG_DATE
	private Date regDate;
	//--- USR_IMAGE
	private byte[] usrImage;
	//--- USR_LONG_LOGIN
	private String usrLongLogin;

	//---------------------------------------
	/**
	 *  Get USR_LOGIN field
	 */
	public String getUsrLogin() {
		return this.usrLogin;
	}

	/**
	 *  Set USR_LOGIN field
	 * 
	 *  @param newUsrLogin
	 */
	public void setUsrLogin(String newUsrLogin) {
		// Assigns without comparing and without touching the sync type.
		this.usrLogin = newUsrLogin;
	}

	/**
	 *  Set USR_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLogin
	 */
	public void setUsrLoginCmp(String newUsrLogin) {
		// The Cmp setters all follow one rule. A stored non-null value is replaced and the entity
		// is marked with sync type 3 only when equals reports a difference. A stored null is
		// replaced only by a non-null argument. Null to null is never a change.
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
	 *  Get USR_PASSWORD field
	 */
	public String getUsrPassword() {
		return this.usrPassword;
	}

	/**
	 *  Set USR_PASSWORD field
	 * 
	 *  @param newUsrPassword
	 */
	public void setUsrPassword(String newUsrPassword) {
		this.usrPassword = newUsrPassword;
	}

	/**
	 *  Set USR_PASSWORD field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrPassword
	 */
	public void setUsrPasswordCmp(String newUsrPassword) {
		// String.equals is case-sensitive, so a value that differs only in letter case counts as a
		// change and marks the entity.
		if (this.usrPassword != null) {
			if (!this.usrPassword.equals(newUsrPassword)) {
				this.usrPassword = newUsrPassword;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrPassword != null) {
			this.usrPassword = newUsrPassword;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_NAME field
	 */
	public String getUsrName() {
		return this.usrName;
	}

	/**
	 *  Set USR_NAME field
	 * 
	 *  @param newUsrName
	 */
	public void setUsrName(String newUsrName) {
		this.usrName = newUsrName;
	}

	/**
	 *  Set USR_NAME field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrName
	 */
	public void setUsrNameCmp(String newUsrName) {
		if (this.usrName != null) {
			if (!this.usrName.equals(newUsrName)) {
				this.usrName = newUsrName;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrName != null) {
			this.usrName = newUsrName;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_EMAIL field
	 */
	public String getUsrEmail() {
		return this.usrEmail;
	}

	/**
	 *  Set USR_EMAIL field
	 * 
	 *  @param newUsrEmail
	 */
	public void setUsrEmail(String newUsrEmail) {
		this.usrEmail = newUsrEmail;
	}

	/**
	 *  Set USR_EMAIL field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrEmail
	 */
	public void setUsrEmailCmp(String newUsrEmail) {
		if (this.usrEmail != null) {
			if (!this.usrEmail.equals(newUsrEmail)) {
				this.usrEmail = newUsrEmail;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrEmail != null) {
			this.usrEmail = newUsrEmail;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_COMMENTS field
	 */
	public String getUsrComments() {
		return this.usrComments;
	}

	/**
	 *  Set USR_COMMENTS field
	 * 
	 *  @param newUsrComments
	 */
	public void setUsrComments(String newUsrComments) {
		this.usrComments = newUsrComments;
	}

	/**
	 *  Set USR_COMMENTS field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrComments
	 */
	public void setUsrCommentsCmp(String newUsrComments) {
		if (this.usrComments != null) {
			if (!this.usrComments.equals(newUsrComments)) {
				this.usrComments = newUsrComments;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrComments != null) {
			this.usrComments = newUsrComments;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_FLAGS field
	 */
	public String getUsrFlags() {
		return this.usrFlags;
	}

	/**
	 *  Set USR_FLAGS field
	 * 
	 *  @param newUsrFlags
	 */
	public void setUsrFlags(String newUsrFlags) {
		this.usrFlags = newUsrFlags;
	}

	/**
	 *  Set USR_FLAGS field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrFlags
	 */
	public void setUsrFlagsCmp(String newUsrFlags) {
		if (this.usrFlags != null) {
			if (!this.usrFlags.equals(newUsrFlags)) {
				this.usrFlags = newUsrFlags;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrFlags != null) {
			this.usrFlags = newUsrFlags;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_LAST_PWD_CHANGE field
	 */
	public Date getUsrLastPwdChange() {
		return this.usrLastPwdChange;
	}

	/**
	 *  Set USR_LAST_PWD_CHANGE field
	 * 
	 *  @param newUsrLastPwdChange
	 */
	public void setUsrLastPwdChange(Date newUsrLastPwdChange) {
		this.usrLastPwdChange = newUsrLastPwdChange;
	}

	/**
	 *  Set USR_LAST_PWD_CHANGE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLastPwdChange
	 */
	public void setUsrLastPwdChangeCmp(Date newUsrLastPwdChange) {
		if (this.usrLastPwdChange != null) {
			if (!this.usrLastPwdChange.equals(newUsrLastPwdChange)) {
				this.usrLastPwdChange = newUsrLastPwdChange;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrLastPwdChange != null) {
			this.usrLastPwdChange = newUsrLastPwdChange;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_LAST_USR_LOGIN field
	 */
	public Date getUsrLastUsrLogin() {
		return this.usrLastUsrLogin;
	}

	/**
	 *  Set USR_LAST_USR_LOGIN field
	 * 
	 *  @param newUsrLastUsrLogin
	 */
	public void setUsrLastUsrLogin(Date newUsrLastUsrLogin) {
		this.usrLastUsrLogin = newUsrLastUsrLogin;
	}

	/**
	 *  Set USR_LAST_USR_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLastUsrLogin
	 */
	public void setUsrLastUsrLoginCmp(Date newUsrLastUsrLogin) {
		if (this.usrLastUsrLogin != null) {
			if (!this.usrLastUsrLogin.equals(newUsrLastUsrLogin)) {
				this.usrLastUsrLogin = newUsrLastUsrLogin;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrLastUsrLogin != null) {
			this.usrLastUsrLogin = newUsrLastUsrLogin;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_LOGIN_COUNT field
	 */
	public Integer getUsrLoginCount() {
		return this.usrLoginCount;
	}

	/**
	 *  Set USR_LOGIN_COUNT field
	 * 
	 *  @param newUsrLoginCount
	 */
	public void setUsrLoginCount(Integer newUsrLoginCount) {
		this.usrLoginCount = newUsrLoginCount;
	}

	/**
	 *  Set USR_LOGIN_COUNT field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLoginCount
	 */
	public void setUsrLoginCountCmp(Integer newUsrLoginCount) {
		// Integer.equals compares values, so a different Integer object holding the same count,
		// for example 1000, leaves the entity unmarked.
		if (this.usrLoginCount != null) {
			if (!this.usrLoginCount.equals(newUsrLoginCount)) {
				this.usrLoginCount = newUsrLoginCount;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrLoginCount != null) {
			this.usrLoginCount = newUsrLoginCount;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_BLOCK_DESC field
	 */
	public String getUsrBlockDesc() {
		return this.usrBlockDesc;
	}

	/**
	 *  Set USR_BLOCK_DESC field
	 * 
	 *  @param newUsrBlockDesc
	 */
	public void setUsrBlockDesc(String newUsrBlockDesc) {
		this.usrBlockDesc = newUsrBlockDesc;
	}

	/**
	 *  Set USR_BLOCK_DESC field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrBlockDesc
	 */
	public void setUsrBlockDescCmp(String newUsrBlockDesc) {
		if (this.usrBlockDesc != null) {
			if (!this.usrBlockDesc.equals(newUsrBlockDesc)) {
				this.usrBlockDesc = newUsrBlockDesc;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrBlockDesc != null) {
			this.usrBlockDesc = newUsrBlockDesc;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_STYLE field
	 */
	public String getUsrStyle() {
		return this.usrStyle;
	}

	/**
	 *  Set USR_STYLE field
	 * 
	 *  @param newUsrStyle
	 */
	public void setUsrStyle(String newUsrStyle) {
		this.usrStyle = newUsrStyle;
	}

	/**
	 *  Set USR_STYLE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrStyle
	 */
	public void setUsrStyleCmp(String newUsrStyle) {
		if (this.usrStyle != null) {
			if (!this.usrStyle.equals(newUsrStyle)) {
				this.usrStyle = newUsrStyle;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrStyle != null) {
			this.usrStyle = newUsrStyle;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_CERT_ID field
	 */
	public String getUsrCertId() {
		return this.usrCertId;
	}

	/**
	 *  Set USR_CERT_ID field
	 * 
	 *  @param newUsrCertId
	 */
	public void setUsrCertId(String newUsrCertId) {
		this.usrCertId = newUsrCertId;
	}

	/**
	 *  Set USR_CERT_ID field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertId
	 */
	public void setUsrCertIdCmp(String newUsrCertId) {
		if (this.usrCertId != null) {
			if (!this.usrCertId.equals(newUsrCertId)) {
				this.usrCertId = newUsrCertId;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertId != null) {
			this.usrCertId = newUsrCertId;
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
		// This overrides a BasicVo method, so callers holding a BasicVo reference read this field.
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

	/**
	 *  Get USR_IMAGE field
	 */
	public byte[] getUsrImage() {
		return this.usrImage;
	}

	/**
	 *  Set USR_IMAGE field
	 * 
	 *  @param newUsrImage
	 */
	public void setUsrImage(byte[] newUsrImage) {
		this.usrImage = newUsrImage;
	}

	/**
	 *  Set USR_IMAGE field, marking the entity as updated (sync type 3) when the array reference changes
	 * 
	 *  @param newUsrImage
	 */
	public void setUsrImageCmp(byte[] newUsrImage) {
		if (this.usrImage != null) {
			if (!this.usrImage.equals(newUsrImage)) {
				this.usrImage = newUsrImage;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrImage != null) {
			this.usrImage = newUsrImage;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_LONG_LOGIN field
	 */
	public String getUsrLongLogin() {
		return this.usrLongLogin;
	}

	/**
	 *  Set USR_LONG_LOGIN field
	 * 
	 *  @param newUsrLongLogin
	 */
	public void setUsrLongLogin(String newUsrLongLogin) {
		this.usrLongLogin = newUsrLongLogin;
	}

	/**
	 *  Set USR_LONG_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrLongLogin
	 */
	public void setUsrLongLoginCmp(String newUsrLongLogin) {
		if (this.usrLongLogin != null) {
			if (!this.usrLongLogin.equals(newUsrLongLogin)) {
				this.usrLongLogin = newUsrLongLogin;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrLongLogin != null) {
			this.usrLongLogin = newUsrLongLogin;
			this.setEntitySyncType(3);
		}
	}

	//---------------------------------------
	@Override
	public boolean equals(Object obj) {
		// equals treats USR_LOGIN alone as identity. Two users with the same login but a different
		// name, email or password are equal, and two users whose logins are both null are equal
		// too.
		if (obj instanceof AbstractUsersVo){
			AbstractUsersVo vocast = (AbstractUsersVo)obj;
			// The != test compares references first. Equal strings held in distinct objects fall
			// through to String.equals, which then decides. One null side returns false.
			if ((this.getUsrLogin() != vocast.getUsrLogin() )
						&& ((this.getUsrLogin() == null) || (this.getUsrLogin() != null && !this.getUsrLogin().equals(vocast.getUsrLogin())))){
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isSame(Object obj) {
		// isSame compares every field except REG_USER, REG_STATUS and REG_DATE. A change to the
		// registration data alone leaves isSame true.
		if (obj instanceof AbstractUsersVo){
			AbstractUsersVo vocast = (AbstractUsersVo)obj;
			if ((this.getUsrLogin() != vocast.getUsrLogin() )
						&& ((this.getUsrLogin() == null) || (this.getUsrLogin() != null && !this.getUsrLogin().equals(vocast.getUsrLogin())))){
				return false;
			}
			if ((this.getUsrPassword() != vocast.getUsrPassword() )
						&& ((this.getUsrPassword() == null) || (this.getUsrPassword() != null && !this.getUsrPassword().equals(vocast.getUsrPassword())))){
				return false;
			}
			if ((this.getUsrName() != vocast.getUsrName() )
						&& ((this.getUsrName() == null) || (this.getUsrName() != null && !this.getUsrName().equals(vocast.getUsrName())))){
				return false;
			}
			if ((this.getUsrEmail() != vocast.getUsrEmail() )
						&& ((this.getUsrEmail() == null) || (this.getUsrEmail() != null && !this.getUsrEmail().equals(vocast.getUsrEmail())))){
				return false;
			}
			if ((this.getUsrComments() != vocast.getUsrComments() )
						&& ((this.getUsrComments() == null) || (this.getUsrComments() != null && !this.getUsrComments().equals(vocast.getUsrComments())))){
				return false;
			}
			if ((this.getUsrFlags() != vocast.getUsrFlags() )
						&& ((this.getUsrFlags() == null) || (this.getUsrFlags() != null && !this.getUsrFlags().equals(vocast.getUsrFlags())))){
				return false;
			}
			if ((this.getUsrLastPwdChange() != vocast.getUsrLastPwdChange() )
						&& ((this.getUsrLastPwdChange() == null) || (this.getUsrLastPwdChange() != null && !this.getUsrLastPwdChange().equals(vocast.getUsrLastPwdChange())))){
				return false;
			}
			if ((this.getUsrLastUsrLogin() != vocast.getUsrLastUsrLogin() )
						&& ((this.getUsrLastUsrLogin() == null) || (this.getUsrLastUsrLogin() != null && !this.getUsrLastUsrLogin().equals(vocast.getUsrLastUsrLogin())))){
				return false;
			}
			// Two distinct Integer objects holding the same count, for example 1000, fail the !=
			// test on references. The equals fallback then makes them match, so equal counts still
			// compare the same.
			if ((this.getUsrLoginCount() != vocast.getUsrLoginCount() )
						&& ((this.getUsrLoginCount() == null) || (this.getUsrLoginCount() != null && !this.getUsrLoginCount().equals(vocast.getUsrLoginCount())))){
				return false;
			}
			if ((this.getUsrBlockDesc() != vocast.getUsrBlockDesc() )
						&& ((this.getUsrBlockDesc() == null) || (this.getUsrBlockDesc() != null && !this.getUsrBlockDesc().equals(vocast.getUsrBlockDesc())))){
				return false;
			}
			if ((this.getUsrStyle() != vocast.getUsrStyle() )
						&& ((this.getUsrStyle() == null) || (this.getUsrStyle() != null && !this.getUsrStyle().equals(vocast.getUsrStyle())))){
				return false;
			}
			if ((this.getUsrCertId() != vocast.getUsrCertId() )
						&& ((this.getUsrCertId() == null) || (this.getUsrCertId() != null && !this.getUsrCertId().equals(vocast.getUsrCertId())))){
				return false;
			}
			if ((this.getUsrImage() != vocast.getUsrImage() )
						&& ((this.getUsrImage() == null) || (this.getUsrImage() != null && !java.util.Arrays.equals(this.getUsrImage(), vocast.getUsrImage())))){
				return false;
			}
			if ((this.getUsrLongLogin() != vocast.getUsrLongLogin() )
						&& ((this.getUsrLongLogin() == null) || (this.getUsrLongLogin() != null && !this.getUsrLongLogin().equals(vocast.getUsrLongLogin())))){
				return false;
			}
			return true;
		}
		return false;
	}

}
