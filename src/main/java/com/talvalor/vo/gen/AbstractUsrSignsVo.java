/*
 * Holds a signature record of fourteen fields, each with a getter, a plain setter and a Cmp
 * setter. The Cmp setter assigns and calls setEntitySyncType(3) only when the new value differs
 * from the stored one. The plain setters never mark the object, so values filled in through them
 * leave the sync type unchanged. equals matches only on envId and usrSignId, while isSame compares
 * every field. Two records can therefore be equal yet not the same.
 */
package com.talvalor.vo.gen;

public abstract class AbstractUsrSignsVo extends BasicVo
{
	/**
	 * envId together with usrSignId forms the identity that equals checks. Every other field
	 * counts only in isSame.
	 */
	private Integer envId;
	private Integer usrSignId;
	private Integer usrCertId;
	private String usrSignLogin;
	private java.util.Date usrSignDate;
	private String usrSignSignature;
	private Integer usrSignInstanceId;
	private String usrSignInstanceType;
	private Integer usrSignObjId;
	private String usrSignIsForm;
	private String usrSignPublicKey;
	private String usrSignSerialNumber;
	private String usrSignPkcs7;
	private String usrSignAlg;
/**	
** Методы доступа к полям
**/
	public Integer getEnvId()
	{
		return envId;
	}
	public void setEnvId(Integer newEnvId)
	{
		envId = newEnvId;
	}
	public void setEnvIdCmp(Integer newEnvId)
	{
		// The guard returns early on equal values or on null against null. For example, a stored
		// 1000 and a new Integer 1000 in a separate object are equal, so nothing is assigned or
		// marked. A stored null against a new 5 assigns and marks.
		if (this.envId!=null) {if (this.envId.equals(newEnvId)) return;} else if (newEnvId==null) return;
		this.envId = newEnvId;
		// Plain setters such as setEnvId skip this call, so only the Cmp setters record a change.
		setEntitySyncType (3);
	}
	public Integer getUsrSignId()
	{
		return usrSignId;
	}
	public void setUsrSignId(Integer newUsrSignId)
	{
		usrSignId = newUsrSignId;
	}
	public void setUsrSignIdCmp(Integer newUsrSignId)
	{
		if (this.usrSignId!=null) {if (this.usrSignId.equals(newUsrSignId)) return;} else if (newUsrSignId==null) return;
		this.usrSignId = newUsrSignId;
		setEntitySyncType (3);
	}
	public Integer getUsrCertId()
	{
		return usrCertId;
	}
	public void setUsrCertId(Integer newUsrCertId)
	{
		usrCertId = newUsrCertId;
	}
	public void setUsrCertIdCmp(Integer newUsrCertId)
	{
		if (this.usrCertId!=null) {if (this.usrCertId.equals(newUsrCertId)) return;} else if (newUsrCertId==null) return;
		this.usrCertId = newUsrCertId;
		setEntitySyncType (3);
	}
	public String getUsrSignLogin()
	{
		return usrSignLogin;
	}
	public void setUsrSignLogin(String newUsrSignLogin)
	{
		usrSignLogin = newUsrSignLogin;
	}
	public void setUsrSignLoginCmp(String newUsrSignLogin)
	{
		// String.equals is case-sensitive, so changing "a" to "A" counts as a change and marks the
		// object.
		if (this.usrSignLogin!=null) {if (this.usrSignLogin.equals(newUsrSignLogin)) return;} else if (newUsrSignLogin==null) return;
		this.usrSignLogin = newUsrSignLogin;
		setEntitySyncType (3);
	}
	public java.util.Date getUsrSignDate()
	{
		return usrSignDate;
	}
	public void setUsrSignDate(java.util.Date newUsrSignDate)
	{
		usrSignDate = newUsrSignDate;
	}
	public void setUsrSignDateCmp(java.util.Date newUsrSignDate)
	{
		// Date.equals compares millisecond values, so a new Date object for the same instant is
		// not a change and leaves the mark alone.
		if (this.usrSignDate!=null) {if (this.usrSignDate.equals(newUsrSignDate)) return;} else if (newUsrSignDate==null) return;
		this.usrSignDate = newUsrSignDate;
		setEntitySyncType (3);
	}
	public String getUsrSignSignature()
	{
		return usrSignSignature;
	}
	public void setUsrSignSignature(String newUsrSignSignature)
	{
		usrSignSignature = newUsrSignSignature;
	}
	public void setUsrSignSignatureCmp(String newUsrSignSignature)
	{
		if (this.usrSignSignature!=null) {if (this.usrSignSignature.equals(newUsrSignSignature)) return;} else if (newUsrSignSignature==null) return;
		this.usrSignSignature = newUsrSignSignature;
		setEntitySyncType (3);
	}
	public Integer getUsrSignInstanceId()
	{
		return usrSignInstanceId;
	}
	public void setUsrSignInstanceId(Integer newUsrSignInstanceId)
	{
		usrSignInstanceId = newUsrSignInstanceId;
	}
	public void setUsrSignInstanceIdCmp(Integer newUsrSignInstanceId)
	{
		if (this.usrSignInstanceId!=null) {if (this.usrSignInstanceId.equals(newUsrSignInstanceId)) return;} else if (newUsrSignInstanceId==null) return;
		this.usrSignInstanceId = newUsrSignInstanceId;
		setEntitySyncType (3);
	}
	public String getUsrSignInstanceType()
	{
		return usrSignInstanceType;
	}
	public void setUsrSignInstanceType(String newUsrSignInstanceType)
	{
		usrSignInstanceType = newUsrSignInstanceType;
	}
	public void setUsrSignInstanceTypeCmp(String newUsrSignInstanceType)
	{
		if (this.usrSignInstanceType!=null) {if (this.usrSignInstanceType.equals(newUsrSignInstanceType)) return;} else if (newUsrSignInstanceType==null) return;
		this.usrSignInstanceType = newUsrSignInstanceType;
		setEntitySyncType (3);
	}
	public Integer getUsrSignObjId()
	{
		return usrSignObjId;
	}
	public void setUsrSignObjId(Integer newUsrSignObjId)
	{
		usrSignObjId = newUsrSignObjId;
	}
	public void setUsrSignObjIdCmp(Integer newUsrSignObjId)
	{
		if (this.usrSignObjId!=null) {if (this.usrSignObjId.equals(newUsrSignObjId)) return;} else if (newUsrSignObjId==null) return;
		this.usrSignObjId = newUsrSignObjId;
		setEntitySyncType (3);
	}
	public String getUsrSignIsForm()
	{
		return usrSignIsForm;
	}
	public void setUsrSignIsForm(String newUsrSignIsForm)
	{
		usrSignIsForm = newUsrSignIsForm;
	}
	public void setUsrSignIsFormCmp(String newUsrSignIsForm)
	{
		if (this.usrSignIsForm!=null) {if (this.usrSignIsForm.equals(newUsrSignIsForm)) return;} else if (newUsrSignIsForm==null) return;
		this.usrSignIsForm = newUsrSignIsForm;
		setEntitySyncType (3);
	}
	public String getUsrSignPublicKey()
	{
		return usrSignPublicKey;
	}
	public void setUsrSignPublicKey(String newUsrSignPublicKey)
	{
		usrSignPublicKey = newUsrSignPublicKey;
	}
	public void setUsrSignPublicKeyCmp(String newUsrSignPublicKey)
	{
		if (this.usrSignPublicKey!=null) {if (this.usrSignPublicKey.equals(newUsrSignPublicKey)) return;} else if (newUsrSignPublicKey==null) return;
		this.usrSignPublicKey = newUsrSignPublicKey;
		setEntitySyncType (3);
	}
	public String getUsrSignSerialNumber()
	{
		return usrSignSerialNumber;
	}
	public void setUsrSignSerialNumber(String newUsrSignSerialNumber)
	{
		usrSignSerialNumber = newUsrSignSerialNumber;
	}
	public void setUsrSignSerialNumberCmp(String newUsrSignSerialNumber)
	{
		if (this.usrSignSerialNumber!=null) {if (this.usrSignSerialNumber.equals(newUsrSignSerialNumber)) return;} else if (newUsrSignSerialNumber==null) return;
		this.usrSignSerialNumber = newUsrSignSerialNumber;
		setEntitySyncType (3);
	}
	public String getUsrSignPkcs7()
	{
		return usrSignPkcs7;
	}
	public void setUsrSignPkcs7(String newUsrSignPkcs7)
	{
		usrSignPkcs7 = newUsrSignPkcs7;
	}
	public void setUsrSignPkcs7Cmp(String newUsrSignPkcs7)
	{
		if (this.usrSignPkcs7!=null) {if (this.usrSignPkcs7.equals(newUsrSignPkcs7)) return;} else if (newUsrSignPkcs7==null) return;
		this.usrSignPkcs7 = newUsrSignPkcs7;
		setEntitySyncType (3);
	}
	public String getUsrSignAlg()
	{
		return usrSignAlg;
	}
	public void setUsrSignAlg(String newUsrSignAlg)
	{
		usrSignAlg = newUsrSignAlg;
	}
	public void setUsrSignAlgCmp(String newUsrSignAlg)
	{
		if (this.usrSignAlg!=null) {if (this.usrSignAlg.equals(newUsrSignAlg)) return;} else if (newUsrSignAlg==null) return;
		this.usrSignAlg = newUsrSignAlg;
		setEntitySyncType (3);
	}
/**	
** Методы equals и isSame
**/
	@Override
	public boolean equals (final Object o)
	{
		// instanceof is false for null, so equals(null) returns false. Any subclass of this type
		// passes, so objects of two different concrete subclasses with matching keys compare
		// equal.
		if (o instanceof AbstractUsrSignsVo)
		{
			final AbstractUsrSignsVo vo = (AbstractUsrSignsVo)o;
			// The != test catches only identical references or both null. Otherwise a null on this
			// side fails at once, and a non-null value falls to Integer.equals. For example, two
			// distinct Integer objects holding 1000 differ by reference but pass equals, so
			// checking continues.
			if (getEnvId()!=vo.getEnvId() && (getEnvId()==null || (getEnvId()!=null && !getEnvId().equals(vo.getEnvId())))) return false;
			// equals stops here, so differences in usrCertId or any later field do not affect it.
			if (getUsrSignId()!=vo.getUsrSignId() && (getUsrSignId()==null || (getUsrSignId()!=null && !getUsrSignId().equals(vo.getUsrSignId())))) return false;
			return true;
		}
		else return false;
	}
	@Override
	public boolean isSame (final Object o)
	{
		// isSame walks all fourteen fields in declaration order and returns false at the first
		// mismatch.
		if (o instanceof AbstractUsrSignsVo)
		{
			final AbstractUsrSignsVo vo = (AbstractUsrSignsVo)o;
			// The first two checks repeat the ones in equals, so isSame true always implies equals
			// true.
			if (getEnvId()!=vo.getEnvId() && (getEnvId()==null || (getEnvId()!=null && !getEnvId().equals(vo.getEnvId())))) return false;
			if (getUsrSignId()!=vo.getUsrSignId() && (getUsrSignId()==null || (getUsrSignId()!=null && !getUsrSignId().equals(vo.getUsrSignId())))) return false;
			if (getUsrCertId()!=vo.getUsrCertId() && (getUsrCertId()==null || (getUsrCertId()!=null && !getUsrCertId().equals(vo.getUsrCertId())))) return false;
			if (getUsrSignLogin()!=vo.getUsrSignLogin() && (getUsrSignLogin()==null || (getUsrSignLogin()!=null && !getUsrSignLogin().equals(vo.getUsrSignLogin())))) return false;
			// Dates are compared by their millisecond values, not by reference.
			if (getUsrSignDate()!=vo.getUsrSignDate() && (getUsrSignDate()==null || (getUsrSignDate()!=null && !getUsrSignDate().equals(vo.getUsrSignDate())))) return false;
			if (getUsrSignSignature()!=vo.getUsrSignSignature() && (getUsrSignSignature()==null || (getUsrSignSignature()!=null && !getUsrSignSignature().equals(vo.getUsrSignSignature())))) return false;
			if (getUsrSignInstanceId()!=vo.getUsrSignInstanceId() && (getUsrSignInstanceId()==null || (getUsrSignInstanceId()!=null && !getUsrSignInstanceId().equals(vo.getUsrSignInstanceId())))) return false;
			if (getUsrSignInstanceType()!=vo.getUsrSignInstanceType() && (getUsrSignInstanceType()==null || (getUsrSignInstanceType()!=null && !getUsrSignInstanceType().equals(vo.getUsrSignInstanceType())))) return false;
			if (getUsrSignObjId()!=vo.getUsrSignObjId() && (getUsrSignObjId()==null || (getUsrSignObjId()!=null && !getUsrSignObjId().equals(vo.getUsrSignObjId())))) return false;
			// Strings compare case-sensitively, so "a" and "A" are a mismatch here.
			if (getUsrSignIsForm()!=vo.getUsrSignIsForm() && (getUsrSignIsForm()==null || (getUsrSignIsForm()!=null && !getUsrSignIsForm().equals(vo.getUsrSignIsForm())))) return false;
			if (getUsrSignPublicKey()!=vo.getUsrSignPublicKey() && (getUsrSignPublicKey()==null || (getUsrSignPublicKey()!=null && !getUsrSignPublicKey().equals(vo.getUsrSignPublicKey())))) return false;
			if (getUsrSignSerialNumber()!=vo.getUsrSignSerialNumber() && (getUsrSignSerialNumber()==null || (getUsrSignSerialNumber()!=null && !getUsrSignSerialNumber().equals(vo.getUsrSignSerialNumber())))) return false;
			if (getUsrSignPkcs7()!=vo.getUsrSignPkcs7() && (getUsrSignPkcs7()==null || (getUsrSignPkcs7()!=null && !getUsrSignPkcs7().equals(vo.getUsrSignPkcs7())))) return false;
			// For example, two records with the same envId and usrSignId that differ only here are
			// equal by equals but not the same by isSame.
			if (getUsrSignAlg()!=vo.getUsrSignAlg() && (getUsrSignAlg()==null || (getUsrSignAlg()!=null && !getUsrSignAlg().equals(vo.getUsrSignAlg())))) return false;
			return true;
		}
		else return false;
	}
}
