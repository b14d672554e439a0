/*
 * Holds one business entity instance as a mutable value object: its environment and instance ids,
 * a parent id, three name parts, creator data, an image byte array, a status id, generic attribute
 * slots (ten strings, eight doubles, six dates and one extra string) and registration user, status
 * and date. Every field has a plain setter that only assigns and a Cmp setter that assigns only
 * when the new value differs from the current one, then calls the inherited setEntitySyncType(3);
 * loading through the Cmp setters therefore flags the object only on a real change. equals treats
 * two objects as equal when envId and busEntInstId match, while isSame compares every field except
 * regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Arrays;
import java.util.Date;

/**
 * Declared abstract, so only subclasses are instantiated; setEntitySyncType comes from BasicVo,
 * and BasicVo or its supertypes also declare getRegStatus, equals and isSame, which this class
 * overrides.
 */
public abstract class AbstractBusEntInstanceVo extends BasicVo
{
	/**
	 * Together with busEntInstId, the only field equals reads, so the pair acts as the identity of
	 * the object.
	 */
	private java.lang.Integer envId;
	private java.lang.Integer busEntInstId;
	private java.lang.Integer busEntId;
	/**
	 * The three name parts (a string, an integer and a string) are stored and compared one by one;
	 * no method here joins them.
	 */
	private java.lang.String busEntInstNamePos;
	private java.lang.Integer busEntInstNameNum;
	private java.lang.String busEntInstNamePre;
	private java.lang.String busEntInstCreateUser;
	/**
	 * Held as a java.util.Date, so its Cmp setter and isSame compare it with Date.equals, which
	 * compares the millisecond time and not the object reference.
	 */
	private java.util.Date busEntInstCreateData;
	/**
	 * The getter and setter hand over the array reference itself, so a caller that changes the
	 * returned array changes this object's state without going through a Cmp setter and without
	 * raising the sync flag.
	 */
	private byte[] busEntInstImage;
	private java.lang.Integer entStaId;
	/**
	 * Generic string slots; values are stored as given, with no length, format or emptiness check.
	 */
	private java.lang.String attValue1;
	private java.lang.String attValue2;
	private java.lang.String attValue3;
	private java.lang.String attValue4;
	private java.lang.String attValue5;
	/**
	 * Generic numeric slots held as boxed Double, so each can be null; the Cmp setters and isSame
	 * compare them with Double.equals.
	 */
	private java.lang.Double attValueNum1;
	private java.lang.Double attValueNum2;
	private java.lang.Double attValueNum3;
	/**
	 * Generic date slots held as references to mutable Date objects, not copies.
	 */
	private java.util.Date attValueDte1;
	private java.util.Date attValueDte2;
	private java.util.Date attValueDte3;
	/**
	 * A further string slot, compared in isSame like the other string slots.
	 */
	private java.lang.String attValueCmb;
	/**
	 * The three registration fields have Cmp setters like every other field, but isSame does not
	 * compare them.
	 */
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;
	/**
	 * The second group of string slots, declared after the registration fields but handled exactly
	 * like attValue1 to attValue5.
	 */
	private java.lang.String attValue6;
	private java.lang.String attValue7;
	private java.lang.String attValue8;
	private java.lang.String attValue9;
	private java.lang.String attValue10;
	/**
	 * The second group of numeric slots, handled exactly like attValueNum1 to attValueNum3.
	 */
	private java.lang.Double attValueNum4;
	private java.lang.Double attValueNum5;
	private java.lang.Double attValueNum6;
	private java.lang.Double attValueNum7;
	private java.lang.Double attValueNum8;
	/**
	 * The second group of date slots, handled exactly like attValueDte1 to attValueDte3.
	 */
	private java.util.Date attValueDte4;
	private java.util.Date attValueDte5;
	private java.util.Date attValueDte6;
	
	
	//GETT AND SETS
	//The ...Cmp setters call setEntitySyncType(3) only when the value actually changes
	
	
	public Integer getEnvId()
	{
		return envId;
	}

	/**
	 * Assigns without touching the sync type, so it suits filling a fresh object where no change
	 * should be recorded; use the Cmp variant to record an edit.
	 */
	public void setEnvId(Integer value)
	{
		this.envId = value;
	}

	/**
	 * Worked cases: field 5 and value 5 leaves everything as is; field 5 and value 7 stores 7 and
	 * flags; field null and value null does nothing; field 5 and value null stores null and flags,
	 * because equals(null) is false.
	 */
	public void setEnvIdCmp (Integer value)
	{
		// The null check on the current value picks the branch, since calling equals on a null
		// field would throw a NullPointerException.
		if (this.envId != null)
		{
			// Integer.equals compares the numbers, so a different Integer object holding the same
			// number counts as unchanged.
			if (this.envId.equals(value) == false)
			{
				this.envId = value;
				// The flag is raised only after the assignment, and no method in this class lowers
				// it again, so repeated changes keep setting the same value 3.
				setEntitySyncType(3);
			}
		}
		else
		{
			// With the field null, only a non-null value counts as a change; null over null leaves
			// both the field and the sync type untouched.
			if (value != null)
			{
				this.envId = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Integer getBusEntInstId()
	{
		return busEntInstId;
	}

	public void setBusEntInstId(Integer value)
	{
		this.busEntInstId = value;
	}

	/**
	 * Changing busEntInstId through this setter also changes what equals reports for this object,
	 * since the id is one of the two fields equals reads.
	 */
	public void setBusEntInstIdCmp (Integer value)
	{
		if (this.busEntInstId != null)
		{
			if (this.busEntInstId.equals(value) == false)
			{
				this.busEntInstId = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstId = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Integer getBusEntId()
	{
		return busEntId;
	}

	public void setBusEntId(Integer value)
	{
		this.busEntId = value;
	}

	public void setBusEntIdCmp (Integer value)
	{
		if (this.busEntId != null)
		{
			if (this.busEntId.equals(value) == false)
			{
				this.busEntId = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntId = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getBusEntInstNamePos()
	{
		return busEntInstNamePos;
	}

	public void setBusEntInstNamePos(String value)
	{
		this.busEntInstNamePos = value;
	}

	/**
	 * String.equals is case-sensitive and exact, so "abc" replaced by "ABC" is flagged, and an
	 * empty string replacing null is flagged as well.
	 */
	public void setBusEntInstNamePosCmp (String value)
	{
		if (this.busEntInstNamePos != null)
		{
			if (this.busEntInstNamePos.equals(value) == false)
			{
				this.busEntInstNamePos = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstNamePos = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Integer getBusEntInstNameNum()
	{
		return busEntInstNameNum;
	}

	public void setBusEntInstNameNum(Integer value)
	{
		this.busEntInstNameNum = value;
	}

	public void setBusEntInstNameNumCmp (Integer value)
	{
		if (this.busEntInstNameNum != null)
		{
			if (this.busEntInstNameNum.equals(value) == false)
			{
				this.busEntInstNameNum = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstNameNum = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getBusEntInstNamePre()
	{
		return busEntInstNamePre;
	}

	public void setBusEntInstNamePre(String value)
	{
		this.busEntInstNamePre = value;
	}

	public void setBusEntInstNamePreCmp (String value)
	{
		if (this.busEntInstNamePre != null)
		{
			if (this.busEntInstNamePre.equals(value) == false)
			{
				this.busEntInstNamePre = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstNamePre = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getBusEntInstCreateUser()
	{
		return busEntInstCreateUser;
	}

	public void setBusEntInstCreateUser(String value)
	{
		this.busEntInstCreateUser = value;
	}

	public void setBusEntInstCreateUserCmp (String value)
	{
		if (this.busEntInstCreateUser != null)
		{
			if (this.busEntInstCreateUser.equals(value) == false)
			{
				this.busEntInstCreateUser = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstCreateUser = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getBusEntInstCreateData()
	{
		return busEntInstCreateData;
	}

	public void setBusEntInstCreateData(Date value)
	{
		this.busEntInstCreateData = value;
	}

	/**
	 * Two distinct Date objects holding the same instant count as unchanged, so no flag is raised;
	 * a Date one millisecond later is a change.
	 */
	public void setBusEntInstCreateDataCmp (Date value)
	{
		if (this.busEntInstCreateData != null)
		{
			if (this.busEntInstCreateData.equals(value) == false)
			{
				this.busEntInstCreateData = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.busEntInstCreateData = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public byte[] getBusEntInstImage()
	{
		return busEntInstImage;
	}

	public void setBusEntInstImage(byte[] value)
	{
		this.busEntInstImage = value;
	}

	/**
	 * Uses Arrays.equals instead of equals, because equals on arrays compares references and would
	 * flag every new array even when its bytes match.
	 */
	public void setBusEntInstImageCmp (byte[] value)
	{
		if (this.busEntInstImage != null)
		{
			// Arrays.equals compares length and each byte, so {1, 2} replacing a different array
			// {1, 2} is no change, while {1, 2, 3} is; a null value returns false here, so
			// clearing the image is flagged.
			if (Arrays.equals(this.busEntInstImage, value) == false)
			{
				this.busEntInstImage = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			// With no image stored, any non-null array, even an empty one, counts as a change.
			if (value != null)
			{
				this.busEntInstImage = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Integer getEntStaId()
	{
		return entStaId;
	}

	public void setEntStaId(Integer value)
	{
		this.entStaId = value;
	}

	public void setEntStaIdCmp (Integer value)
	{
		if (this.entStaId != null)
		{
			if (this.entStaId.equals(value) == false)
			{
				this.entStaId = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.entStaId = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue1()
	{
		return attValue1;
	}

	public void setAttValue1(String value)
	{
		this.attValue1 = value;
	}

	public void setAttValue1Cmp (String value)
	{
		if (this.attValue1 != null)
		{
			if (this.attValue1.equals(value) == false)
			{
				this.attValue1 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue1 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue2()
	{
		return attValue2;
	}

	public void setAttValue2(String value)
	{
		this.attValue2 = value;
	}

	public void setAttValue2Cmp (String value)
	{
		if (this.attValue2 != null)
		{
			if (this.attValue2.equals(value) == false)
			{
				this.attValue2 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue2 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue3()
	{
		return attValue3;
	}

	public void setAttValue3(String value)
	{
		this.attValue3 = value;
	}

	public void setAttValue3Cmp (String value)
	{
		if (this.attValue3 != null)
		{
			if (this.attValue3.equals(value) == false)
			{
				this.attValue3 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue3 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue4()
	{
		return attValue4;
	}

	public void setAttValue4(String value)
	{
		this.attValue4 = value;
	}

	public void setAttValue4Cmp (String value)
	{
		if (this.attValue4 != null)
		{
			if (this.attValue4.equals(value) == false)
			{
				this.attValue4 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue4 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue5()
	{
		return attValue5;
	}

	public void setAttValue5(String value)
	{
		this.attValue5 = value;
	}

	public void setAttValue5Cmp (String value)
	{
		if (this.attValue5 != null)
		{
			if (this.attValue5.equals(value) == false)
			{
				this.attValue5 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue5 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum1()
	{
		return attValueNum1;
	}

	public void setAttValueNum1(Double value)
	{
		this.attValueNum1 = value;
	}

	/**
	 * Double.equals compares bit patterns, so 0.0 replaced by -0.0 is flagged as a change, while
	 * NaN replaced by NaN is not.
	 */
	public void setAttValueNum1Cmp (Double value)
	{
		if (this.attValueNum1 != null)
		{
			if (this.attValueNum1.equals(value) == false)
			{
				this.attValueNum1 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum1 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum2()
	{
		return attValueNum2;
	}

	public void setAttValueNum2(Double value)
	{
		this.attValueNum2 = value;
	}

	public void setAttValueNum2Cmp (Double value)
	{
		if (this.attValueNum2 != null)
		{
			if (this.attValueNum2.equals(value) == false)
			{
				this.attValueNum2 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum2 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum3()
	{
		return attValueNum3;
	}

	public void setAttValueNum3(Double value)
	{
		this.attValueNum3 = value;
	}

	public void setAttValueNum3Cmp (Double value)
	{
		if (this.attValueNum3 != null)
		{
			if (this.attValueNum3.equals(value) == false)
			{
				this.attValueNum3 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum3 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte1()
	{
		return attValueDte1;
	}

	public void setAttValueDte1(Date value)
	{
		this.attValueDte1 = value;
	}

	public void setAttValueDte1Cmp (Date value)
	{
		if (this.attValueDte1 != null)
		{
			if (this.attValueDte1.equals(value) == false)
			{
				this.attValueDte1 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte1 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte2()
	{
		return attValueDte2;
	}

	public void setAttValueDte2(Date value)
	{
		this.attValueDte2 = value;
	}

	public void setAttValueDte2Cmp (Date value)
	{
		if (this.attValueDte2 != null)
		{
			if (this.attValueDte2.equals(value) == false)
			{
				this.attValueDte2 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte2 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte3()
	{
		return attValueDte3;
	}

	public void setAttValueDte3(Date value)
	{
		this.attValueDte3 = value;
	}

	public void setAttValueDte3Cmp (Date value)
	{
		if (this.attValueDte3 != null)
		{
			if (this.attValueDte3.equals(value) == false)
			{
				this.attValueDte3 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte3 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValueCmb()
	{
		return attValueCmb;
	}

	public void setAttValueCmb(String value)
	{
		this.attValueCmb = value;
	}

	/**
	 * Works like the other string Cmp setters: exact, case-sensitive comparison, with null and
	 * empty string treated as different values.
	 */
	public void setAttValueCmbCmp (String value)
	{
		if (this.attValueCmb != null)
		{
			if (this.attValueCmb.equals(value) == false)
			{
				this.attValueCmb = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueCmb = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getRegUser()
	{
		return regUser;
	}

	public void setRegUser(String value)
	{
		this.regUser = value;
	}

	/**
	 * Raises the sync flag on a change even though isSame ignores this field, so the two ways of
	 * detecting a change can disagree here.
	 */
	public void setRegUserCmp (String value)
	{
		if (this.regUser != null)
		{
			if (this.regUser.equals(value) == false)
			{
				this.regUser = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.regUser = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	/**
	 * Returns the field declared in this class, so it reads whatever the setters of this class
	 * last stored.
	 */
	@Override
	public Integer getRegStatus()
	{
		return regStatus;
	}

	public void setRegStatus(Integer value)
	{
		this.regStatus = value;
	}

	/**
	 * Same comparison as the other Integer setters; a change here is flagged although isSame does
	 * not compare regStatus.
	 */
	public void setRegStatusCmp (Integer value)
	{
		if (this.regStatus != null)
		{
			if (this.regStatus.equals(value) == false)
			{
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getRegDate()
	{
		return regDate;
	}

	public void setRegDate(Date value)
	{
		this.regDate = value;
	}

	/**
	 * Flags a change of registration date even though isSame ignores it; two objects differing
	 * only in regDate stay isSame.
	 */
	public void setRegDateCmp (Date value)
	{
		if (this.regDate != null)
		{
			if (this.regDate.equals(value) == false)
			{
				this.regDate = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.regDate = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue6()
	{
		return attValue6;
	}

	public void setAttValue6(String value)
	{
		this.attValue6 = value;
	}

	public void setAttValue6Cmp (String value)
	{
		if (this.attValue6 != null)
		{
			if (this.attValue6.equals(value) == false)
			{
				this.attValue6 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue6 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue7()
	{
		return attValue7;
	}

	public void setAttValue7(String value)
	{
		this.attValue7 = value;
	}

	public void setAttValue7Cmp (String value)
	{
		if (this.attValue7 != null)
		{
			if (this.attValue7.equals(value) == false)
			{
				this.attValue7 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue7 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue8()
	{
		return attValue8;
	}

	public void setAttValue8(String value)
	{
		this.attValue8 = value;
	}

	public void setAttValue8Cmp (String value)
	{
		if (this.attValue8 != null)
		{
			if (this.attValue8.equals(value) == false)
			{
				this.attValue8 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue8 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue9()
	{
		return attValue9;
	}

	public void setAttValue9(String value)
	{
		this.attValue9 = value;
	}

	public void setAttValue9Cmp (String value)
	{
		if (this.attValue9 != null)
		{
			if (this.attValue9.equals(value) == false)
			{
				this.attValue9 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue9 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public String getAttValue10()
	{
		return attValue10;
	}

	public void setAttValue10(String value)
	{
		this.attValue10 = value;
	}

	/**
	 * Same pattern as the other string slots; any string, including an empty one, is stored as
	 * given.
	 */
	public void setAttValue10Cmp (String value)
	{
		if (this.attValue10 != null)
		{
			if (this.attValue10.equals(value) == false)
			{
				this.attValue10 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValue10 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum4()
	{
		return attValueNum4;
	}

	public void setAttValueNum4(Double value)
	{
		this.attValueNum4 = value;
	}

	/**
	 * Same Double comparison as attValueNum1: 1.0 replacing 1.0 does nothing, while 1.0 replacing
	 * null stores the value and flags.
	 */
	public void setAttValueNum4Cmp (Double value)
	{
		if (this.attValueNum4 != null)
		{
			if (this.attValueNum4.equals(value) == false)
			{
				this.attValueNum4 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum4 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum5()
	{
		return attValueNum5;
	}

	public void setAttValueNum5(Double value)
	{
		this.attValueNum5 = value;
	}

	public void setAttValueNum5Cmp (Double value)
	{
		if (this.attValueNum5 != null)
		{
			if (this.attValueNum5.equals(value) == false)
			{
				this.attValueNum5 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum5 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum6()
	{
		return attValueNum6;
	}

	public void setAttValueNum6(Double value)
	{
		this.attValueNum6 = value;
	}

	public void setAttValueNum6Cmp (Double value)
	{
		if (this.attValueNum6 != null)
		{
			if (this.attValueNum6.equals(value) == false)
			{
				this.attValueNum6 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum6 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum7()
	{
		return attValueNum7;
	}

	public void setAttValueNum7(Double value)
	{
		this.attValueNum7 = value;
	}

	public void setAttValueNum7Cmp (Double value)
	{
		if (this.attValueNum7 != null)
		{
			if (this.attValueNum7.equals(value) == false)
			{
				this.attValueNum7 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum7 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Double getAttValueNum8()
	{
		return attValueNum8;
	}

	public void setAttValueNum8(Double value)
	{
		this.attValueNum8 = value;
	}

	public void setAttValueNum8Cmp (Double value)
	{
		if (this.attValueNum8 != null)
		{
			if (this.attValueNum8.equals(value) == false)
			{
				this.attValueNum8 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueNum8 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte4()
	{
		return attValueDte4;
	}

	public void setAttValueDte4(Date value)
	{
		this.attValueDte4 = value;
	}

	/**
	 * When a caller changes the Date it already holds in this field and passes the same object
	 * back, equals sees the same instance and returns true, so no flag is raised.
	 */
	public void setAttValueDte4Cmp (Date value)
	{
		if (this.attValueDte4 != null)
		{
			if (this.attValueDte4.equals(value) == false)
			{
				this.attValueDte4 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte4 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte5()
	{
		return attValueDte5;
	}

	public void setAttValueDte5(Date value)
	{
		this.attValueDte5 = value;
	}

	public void setAttValueDte5Cmp (Date value)
	{
		if (this.attValueDte5 != null)
		{
			if (this.attValueDte5.equals(value) == false)
			{
				this.attValueDte5 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte5 = value;
				setEntitySyncType(3);
			}
		}

	}
	
	
	
	
	public Date getAttValueDte6()
	{
		return attValueDte6;
	}

	public void setAttValueDte6(Date value)
	{
		this.attValueDte6 = value;
	}

	/**
	 * Last of the Cmp setters; any new field added to this class needs its own Cmp setter and an
	 * entry in isSame to take part in change detection.
	 */
	public void setAttValueDte6Cmp (Date value)
	{
		if (this.attValueDte6 != null)
		{
			if (this.attValueDte6.equals(value) == false)
			{
				this.attValueDte6 = value;
				setEntitySyncType(3);
			}
		}
		else
		{
			if (value != null)
			{
				this.attValueDte6 = value;
				setEntitySyncType(3);
			}
		}

	}




	/** This method return true if cmpVo has the same envId and busEntInstId. Ignore BasicVo properties*/
	@Override
	public boolean equals(Object cmpVo)
	{
	// Since && binds tighter than ||, this reads as identity or (instanceof and both id checks);
	// instanceof is evaluated first and is false for null, so the casts cannot fail and
	// equals(null) returns false. Each id matches when both are the same reference or both are
	// null (==), or when equals agrees: envId 1 with busEntInstId null on both sides is equal,
	// while null against 4 is not.
	return this == cmpVo || cmpVo instanceof AbstractBusEntInstanceVo
		
		//PROPERTIES
		&& (getEnvId()  == ((AbstractBusEntInstanceVo)cmpVo).getEnvId()  || getEnvId()  != null && getEnvId().equals(((AbstractBusEntInstanceVo)cmpVo).getEnvId()))
		&& (getBusEntInstId()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstId()  || getBusEntInstId()  != null && getBusEntInstId().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstId()))
;
	}

	/** This method return true if cmpVo contains the same values. */
	@Override
	public boolean isSame(Object cmpVo)
	{
	// Applies the same null-tolerant test to each field in turn and stops at the first mismatch;
	// the image goes through Arrays.equals, so equal bytes in different arrays match. Example: a
	// null image against {1} fails both the reference test and the null check, so the result is
	// false. regUser, regStatus and regDate are not compared, so objects that differ only in those
	// fields still count as the same.
	return this == cmpVo || cmpVo instanceof AbstractBusEntInstanceVo
		//PROPERTIES
		&& (getEnvId()  == ((AbstractBusEntInstanceVo)cmpVo).getEnvId()  || getEnvId()  != null && getEnvId().equals(((AbstractBusEntInstanceVo)cmpVo).getEnvId()))
		&& (getBusEntInstId()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstId()  || getBusEntInstId()  != null && getBusEntInstId().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstId()))
		&& (getBusEntId()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntId()  || getBusEntId()  != null && getBusEntId().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntId()))
		&& (getBusEntInstNamePos()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNamePos()  || getBusEntInstNamePos()  != null && getBusEntInstNamePos().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNamePos()))
		&& (getBusEntInstNameNum()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNameNum()  || getBusEntInstNameNum()  != null && getBusEntInstNameNum().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNameNum()))
		&& (getBusEntInstNamePre()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNamePre()  || getBusEntInstNamePre()  != null && getBusEntInstNamePre().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstNamePre()))
		&& (getBusEntInstCreateUser()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstCreateUser()  || getBusEntInstCreateUser()  != null && getBusEntInstCreateUser().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstCreateUser()))
		&& (getBusEntInstCreateData()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstCreateData()  || getBusEntInstCreateData()  != null && getBusEntInstCreateData().equals(((AbstractBusEntInstanceVo)cmpVo).getBusEntInstCreateData()))
		&& (getBusEntInstImage()  == ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstImage()  || getBusEntInstImage()  != null && Arrays.equals(getBusEntInstImage(), ((AbstractBusEntInstanceVo)cmpVo).getBusEntInstImage()))
		&& (getEntStaId()  == ((AbstractBusEntInstanceVo)cmpVo).getEntStaId()  || getEntStaId()  != null && getEntStaId().equals(((AbstractBusEntInstanceVo)cmpVo).getEntStaId()))
		&& (getAttValue1()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue1()  || getAttValue1()  != null && getAttValue1().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue1()))
		&& (getAttValue2()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue2()  || getAttValue2()  != null && getAttValue2().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue2()))
		&& (getAttValue3()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue3()  || getAttValue3()  != null && getAttValue3().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue3()))
		&& (getAttValue4()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue4()  || getAttValue4()  != null && getAttValue4().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue4()))
		&& (getAttValue5()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue5()  || getAttValue5()  != null && getAttValue5().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue5()))
		&& (getAttValueNum1()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum1()  || getAttValueNum1()  != null && getAttValueNum1().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum1()))
		&& (getAttValueNum2()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum2()  || getAttValueNum2()  != null && getAttValueNum2().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum2()))
		&& (getAttValueNum3()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum3()  || getAttValueNum3()  != null && getAttValueNum3().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum3()))
		&& (getAttValueDte1()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte1()  || getAttValueDte1()  != null && getAttValueDte1().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte1()))
		&& (getAttValueDte2()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte2()  || getAttValueDte2()  != null && getAttValueDte2().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte2()))
		&& (getAttValueDte3()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte3()  || getAttValueDte3()  != null && getAttValueDte3().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte3()))
		&& (getAttValueCmb()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueCmb()  || getAttValueCmb()  != null && getAttValueCmb().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueCmb()))
		&& (getAttValue6()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue6()  || getAttValue6()  != null && getAttValue6().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue6()))
		&& (getAttValue7()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue7()  || getAttValue7()  != null && getAttValue7().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue7()))
		&& (getAttValue8()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue8()  || getAttValue8()  != null && getAttValue8().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue8()))
		&& (getAttValue9()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue9()  || getAttValue9()  != null && getAttValue9().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue9()))
		&& (getAttValue10()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValue10()  || getAttValue10()  != null && getAttValue10().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValue10()))
		&& (getAttValueNum4()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum4()  || getAttValueNum4()  != null && getAttValueNum4().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum4()))
		&& (getAttValueNum5()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum5()  || getAttValueNum5()  != null && getAttValueNum5().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum5()))
		&& (getAttValueNum6()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum6()  || getAttValueNum6()  != null && getAttValueNum6().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum6()))
		&& (getAttValueNum7()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum7()  || getAttValueNum7()  != null && getAttValueNum7().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum7()))
		&& (getAttValueNum8()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueNum8()  || getAttValueNum8()  != null && getAttValueNum8().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueNum8()))
		&& (getAttValueDte4()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte4()  || getAttValueDte4()  != null && getAttValueDte4().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte4()))
		&& (getAttValueDte5()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte5()  || getAttValueDte5()  != null && getAttValueDte5().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte5()))
		&& (getAttValueDte6()  == ((AbstractBusEntInstanceVo)cmpVo).getAttValueDte6()  || getAttValueDte6()  != null && getAttValueDte6().equals(((AbstractBusEntInstanceVo)cmpVo).getAttValueDte6()))
;
	}


}
