/*
 * Records one revoked certificate as a serial number and a revocation date. The Cmp setters write
 * and call the inherited setEntitySyncType(3) only when the value changes. equals matches on
 * serialNumber alone, while isSame also requires the same revocationDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRevokedCertsVo extends BasicVo 
{
	private String serialNumber;
	private Date revocationDate;


	public String getSerialNumber()
	{
		 return serialNumber;
	}

	public void setSerialNumber(String value)
	{
		 this.serialNumber = value;
	}

	public void setSerialNumberCmp(String value)
	{
		if (this.serialNumber != null) {
			if (!this.serialNumber.equals(value)) {
				this.serialNumber = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.serialNumber = value;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRevocationDate()
	{
		 return revocationDate;
	}

	public void setRevocationDate(Date value)
	{
		 this.revocationDate = value;
	}

	/**
	 * Dates are compared by instant through Date.equals, so a distinct object holding the same
	 * time causes no write and no mark.
	 */
	public void setRevocationDateCmp(Date value)
	{
		if (this.revocationDate != null) {
			if (!this.revocationDate.equals(value)) {
				this.revocationDate = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.revocationDate = value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * The serial number is the only identity field. A second entry with the same serial but a
	 * different date is equal, two null serials match, and a null serial against a value does not.
	 */
	@Override
	public boolean equals(Object obj)
	{
		 if ((obj instanceof AbstractRevokedCertsVo)){
			AbstractRevokedCertsVo cmp = (AbstractRevokedCertsVo) obj;
 
			if (this.getSerialNumber() != cmp.getSerialNumber() 
				&& (this.getSerialNumber() == null || (this.getSerialNumber() != null && !this.getSerialNumber().equals(cmp.getSerialNumber())))) { return false; }

			return true;
		}  
		return false;
	}
 
	@Override
	public boolean isSame(Object obj)
	{
		 if ((obj instanceof AbstractRevokedCertsVo)){
			AbstractRevokedCertsVo cmp = (AbstractRevokedCertsVo) obj;
 
			if (this.getSerialNumber() != cmp.getSerialNumber() 
				&& (this.getSerialNumber() == null || (this.getSerialNumber() != null && !this.getSerialNumber().equals(cmp.getSerialNumber())))) { return false; }
			if (this.getRevocationDate() != cmp.getRevocationDate() 
				&& (this.getRevocationDate() == null || (this.getRevocationDate() != null && !this.getRevocationDate().equals(cmp.getRevocationDate())))) { return false; }

			return true;
		}  
		return false;
	}

}
