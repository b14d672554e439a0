/*
 * Holds one application parameter row: an identifier, a value and registration fields, on top of
 * BasicVo. Each field has a plain setter and a Cmp setter. The Cmp setter assigns only when the
 * new value differs and then calls setEntitySyncType(3), so copying values in through the Cmp
 * setters marks the object only when something changed. equals matches on the identifier alone,
 * while isSame also compares the value.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractApplicationParameterVo extends BasicVo
{
	
	private String appParamIde;
    private String appParamValue;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

 	

	public String getAppParamIde()
	{
		return appParamIde;
	}

	public void setAppParamIde(String appParamIde)
	{
		this.appParamIde = appParamIde;
	}
	
	/**
	 * Null-safe change test. If current and new are both null, or both "a", nothing happens. If
	 * the current value is "a" and the new one is null, null is assigned and the sync type is set,
	 * because equals(null) is false.
	 */
	public void setAppParamIdeCmp(String appParamIde)
    {
        if(  this.appParamIde != null )
        {
            if( !this.appParamIde.equals(appParamIde) )
            {
                this.appParamIde = appParamIde;
                setEntitySyncType( 3 );
            }
        }
        else
            if( appParamIde != null )
            {
                this.appParamIde = appParamIde;
                setEntitySyncType( 3 );
            }
    }
	public String getAppParamValue()
	{
		return appParamValue;
	}

	public void setAppParamValue(String appParamValue)
	{
		this.appParamValue = appParamValue;
	}
	
	/**
	 * Same change-only rule as the identifier. Comparison is case-sensitive, so "X" replacing "x"
	 * counts as a change.
	 */
	public void setAppParamValueCmp(String appParamValue)
    {
        if(  this.appParamValue != null )
        {
            if( !this.appParamValue.equals(appParamValue) )
            {
                this.appParamValue = appParamValue;
                setEntitySyncType( 3 );
            }
        }
        else
            if( appParamValue != null )
            {
                this.appParamValue = appParamValue;
                setEntitySyncType( 3 );
            }
    }
	public String getRegUser()
	{
		return regUser;
	}

	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}
	
	public void setRegUserCmp(String regUser)
    {
        if(  this.regUser != null )
        {
            if( !this.regUser.equals(regUser) )
            {
                this.regUser = regUser;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regUser != null )
            {
                this.regUser = regUser;
                setEntitySyncType( 3 );
            }
    }
	
	public Integer getRegStatus()
	{
		return regStatus;
	}

	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}
	
	/**
	 * Integer equality is by value, so passing 5 when 5 is already held does not set the sync
	 * type.
	 */
	public void setRegStatusCmp(Integer regStatus)
    {
        if(  this.regStatus != null )
        {
            if( !this.regStatus.equals(regStatus) )
            {
                this.regStatus = regStatus;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regStatus != null )
            {
                this.regStatus = regStatus;
                setEntitySyncType( 3 );
            }
    }
	
	public Date getRegDate()
	{
		return regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}
	
	/**
	 * Date equality compares millisecond values, so two instances for the same moment count as
	 * unchanged.
	 */
	public void setRegDateCmp(Date regDate)
    {
        if(  this.regDate != null )
        {
            if( !this.regDate.equals(regDate) )
            {
                this.regDate = regDate;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regDate != null )
            {
                this.regDate = regDate;
                setEntitySyncType( 3 );
            }
    }
		
	/**
	 * The == test covers the case where both identifiers are null. The value and registration
	 * fields play no part in equality.
	 */
	public boolean equals(Object obj)
    {
        if( obj instanceof AbstractApplicationParameterVo )
        {
            AbstractApplicationParameterVo tmp = (AbstractApplicationParameterVo)obj;
            return( ((this.getAppParamIde() == tmp.getAppParamIde()) || ((this.getAppParamIde() != null) && (this.getAppParamIde().equals(tmp.getAppParamIde())))) && true );
        }

        return false;
    }
	
	/**
	 * Compares the identifier and the value with the same null-safe test, ignoring the
	 * registration fields; a parameter whose value changed is equal under equals but not the same
	 * here.
	 */
	public boolean isSame(Object obj)
    {
        if( obj instanceof AbstractApplicationParameterVo )
        {
            AbstractApplicationParameterVo tmp = (AbstractApplicationParameterVo)obj;
            return( ((this.getAppParamIde() == tmp.getAppParamIde()) || ((this.getAppParamIde() != null) && (this.getAppParamIde().equals(tmp.getAppParamIde())))) && ((this.getAppParamValue() == tmp.getAppParamValue()) || ((this.getAppParamValue() != null) && (this.getAppParamValue().equals(tmp.getAppParamValue())))) && true );
        }

        return false;
    }
}
