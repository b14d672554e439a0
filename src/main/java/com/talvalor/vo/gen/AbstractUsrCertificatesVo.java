package com.talvalor.vo.gen;

import java.util.Date;

//--------------------------------------------------
// users certificates
//--------------------------------------------------
public abstract class AbstractUsrCertificatesVo extends BasicVo {
	//--- USR_CERT_ID
	private Integer usrCertId;
	//--- USR_CERT_LOGIN
	private String usrCertLogin;
	//--- USR_CERT_PRIV_K
	private String usrCertPrivK;
	//--- USR_CERT_CERTIFICATE
	private String usrCertCertificate;
	//--- USR_CERT_STATUS
	private String usrCertStatus;
	//--- USR_CERT_DATE
	private Date usrCertDate;

	//---------------------------------------
	/**
	 *  Get USR_CERT_ID field
	 */
	public Integer getUsrCertId() {
		// The key is an Integer, not the String used for USR_CERT_ID in AbstractUsersVo. Code that
		// moves the value between the two types must convert it.
		return this.usrCertId;
	}

	/**
	 *  Set USR_CERT_ID field
	 * 
	 *  @param newUsrCertId
	 */
	public void setUsrCertId(Integer newUsrCertId) {
		this.usrCertId = newUsrCertId;
	}

	/**
	 *  Set USR_CERT_ID field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertId
	 */
	public void setUsrCertIdCmp(Integer newUsrCertId) {
		// The Cmp setters here follow the same rule. Only a value change marks the entity with
		// sync type 3. Null to null is never a change, and a non-null value changed to null is
		// one.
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
	 *  Get USR_CERT_LOGIN field
	 */
	public String getUsrCertLogin() {
		return this.usrCertLogin;
	}

	/**
	 *  Set USR_CERT_LOGIN field
	 * 
	 *  @param newUsrCertLogin
	 */
	public void setUsrCertLogin(String newUsrCertLogin) {
		this.usrCertLogin = newUsrCertLogin;
	}

	/**
	 *  Set USR_CERT_LOGIN field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertLogin
	 */
	public void setUsrCertLoginCmp(String newUsrCertLogin) {
		if (this.usrCertLogin != null) {
			if (!this.usrCertLogin.equals(newUsrCertLogin)) {
				this.usrCertLogin = newUsrCertLogin;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertLogin != null) {
			this.usrCertLogin = newUsrCertLogin;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_CERT_PRIV_K field
	 */
	public String getUsrCertPrivK() {
		return this.usrCertPrivK;
	}

	/**
	 *  Set USR_CERT_PRIV_K field
	 * 
	 *  @param newUsrCertPrivK
	 */
	public void setUsrCertPrivK(String newUsrCertPrivK) {
		this.usrCertPrivK = newUsrCertPrivK;
	}

	/**
	 *  Set USR_CERT_PRIV_K field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertPrivK
	 */
	public void setUsrCertPrivKCmp(String newUsrCertPrivK) {
		// String.equals decides change here, so any difference in characters, including letter
		// case or whitespace, marks the entity.
		if (this.usrCertPrivK != null) {
			if (!this.usrCertPrivK.equals(newUsrCertPrivK)) {
				this.usrCertPrivK = newUsrCertPrivK;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertPrivK != null) {
			this.usrCertPrivK = newUsrCertPrivK;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_CERT_CERTIFICATE field
	 */
	public String getUsrCertCertificate() {
		return this.usrCertCertificate;
	}

	/**
	 *  Set USR_CERT_CERTIFICATE field
	 * 
	 *  @param newUsrCertCertificate
	 */
	public void setUsrCertCertificate(String newUsrCertCertificate) {
		this.usrCertCertificate = newUsrCertCertificate;
	}

	/**
	 *  Set USR_CERT_CERTIFICATE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertCertificate
	 */
	public void setUsrCertCertificateCmp(String newUsrCertCertificate) {
		if (this.usrCertCertificate != null) {
			if (!this.usrCertCertificate.equals(newUsrCertCertificate)) {
				this.usrCertCertificate = newUsrCertCertificate;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertCertificate != null) {
			this.usrCertCertificate = newUsrCertCertificate;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_CERT_STATUS field
	 */
	public String getUsrCertStatus() {
		return this.usrCertStatus;
	}

	/**
	 *  Set USR_CERT_STATUS field
	 * 
	 *  @param newUsrCertStatus
	 */
	public void setUsrCertStatus(String newUsrCertStatus) {
		this.usrCertStatus = newUsrCertStatus;
	}

	/**
	 *  Set USR_CERT_STATUS field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertStatus
	 */
	public void setUsrCertStatusCmp(String newUsrCertStatus) {
		if (this.usrCertStatus != null) {
			if (!this.usrCertStatus.equals(newUsrCertStatus)) {
				this.usrCertStatus = newUsrCertStatus;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertStatus != null) {
			this.usrCertStatus = newUsrCertStatus;
			this.setEntitySyncType(3);
		}
	}

	/**
	 *  Get USR_CERT_DATE field
	 */
	public Date getUsrCertDate() {
		return this.usrCertDate;
	}

	/**
	 *  Set USR_CERT_DATE field
	 * 
	 *  @param newUsrCertDate
	 */
	public void setUsrCertDate(Date newUsrCertDate) {
		this.usrCertDate = newUsrCertDate;
	}

	/**
	 *  Set USR_CERT_DATE field, marking the entity as updated (sync type 3) when the value changes
	 * 
	 *  @param newUsrCertDate
	 */
	public void setUsrCertDateCmp(Date newUsrCertDate) {
		if (this.usrCertDate != null) {
			if (!this.usrCertDate.equals(newUsrCertDate)) {
				this.usrCertDate = newUsrCertDate;
				this.setEntitySyncType(3);
			}
		}
		else if (newUsrCertDate != null) {
			this.usrCertDate = newUsrCertDate;
			this.setEntitySyncType(3);
		}
	}

	//---------------------------------------
	@Override
	public boolean equals(Object obj) {
		// equals uses only USR_CERT_ID as identity. Two certificate records with null ids compare
		// equal whatever their other fields hold.
		if (obj instanceof AbstractUsrCertificatesVo){
			AbstractUsrCertificatesVo vocast = (AbstractUsrCertificatesVo)obj;
			// Equal ids held in distinct Integer objects, for example two holding 500, fail the
			// reference test but match through Integer.equals.
			if ((this.getUsrCertId() != vocast.getUsrCertId() )
						&& ((this.getUsrCertId() == null) || (this.getUsrCertId() != null && !this.getUsrCertId().equals(vocast.getUsrCertId())))){
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isSame(Object obj) {
		// isSame compares all six fields, key included. A change to any one of them, even status
		// or date alone, makes it return false.
		if (obj instanceof AbstractUsrCertificatesVo){
			AbstractUsrCertificatesVo vocast = (AbstractUsrCertificatesVo)obj;
			if ((this.getUsrCertId() != vocast.getUsrCertId() )
						&& ((this.getUsrCertId() == null) || (this.getUsrCertId() != null && !this.getUsrCertId().equals(vocast.getUsrCertId())))){
				return false;
			}
			if ((this.getUsrCertLogin() != vocast.getUsrCertLogin() )
						&& ((this.getUsrCertLogin() == null) || (this.getUsrCertLogin() != null && !this.getUsrCertLogin().equals(vocast.getUsrCertLogin())))){
				return false;
			}
			if ((this.getUsrCertPrivK() != vocast.getUsrCertPrivK() )
						&& ((this.getUsrCertPrivK() == null) || (this.getUsrCertPrivK() != null && !this.getUsrCertPrivK().equals(vocast.getUsrCertPrivK())))){
				return false;
			}
			if ((this.getUsrCertCertificate() != vocast.getUsrCertCertificate() )
						&& ((this.getUsrCertCertificate() == null) || (this.getUsrCertCertificate() != null && !this.getUsrCertCertificate().equals(vocast.getUsrCertCertificate())))){
				return false;
			}
			if ((this.getUsrCertStatus() != vocast.getUsrCertStatus() )
						&& ((this.getUsrCertStatus() == null) || (this.getUsrCertStatus() != null && !this.getUsrCertStatus().equals(vocast.getUsrCertStatus())))){
				return false;
			}
			// Dates match by Date.equals, which compares the held time, not the object reference.
			if ((this.getUsrCertDate() != vocast.getUsrCertDate() )
						&& ((this.getUsrCertDate() == null) || (this.getUsrCertDate() != null && !this.getUsrCertDate().equals(vocast.getUsrCertDate())))){
				return false;
			}
			return true;
		}
		return false;
	}

}
