/*
 * Holds a pairing of schemaId and cubeId plus a regDate on top of BasicVo. Each field has a
 * getter, a plain setter that only assigns, and a Cmp setter that stores a differing value and
 * then calls the inherited setEntitySyncType(3). equals and isSame run the same null-aware test on
 * schemaId and cubeId only, so regDate never affects either result.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSchCubeVo extends BasicVo
{

	private Integer schemaId;

	private Integer cubeId;

	private Date regDate;

	public Integer getSchemaId()
	{
		return this.schemaId;
	}

	public void setSchemaId(Integer schemaId)
	{
		this.schemaId = schemaId;
	}

	/**
	 * A null current value with a non-null argument counts as a change, while null to null does
	 * not. A non-null value replaced by null is stored and flagged, because Integer.equals(null)
	 * is false.
	 */
	public void setSchemaIdCmp(Integer schemaId)
	{
		if (this.schemaId != null)
		{
			if (!this.schemaId.equals(schemaId))
			{
				this.schemaId = schemaId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schemaId != null)
			{
				this.schemaId = schemaId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getCubeId()
	{
		return this.cubeId;
	}

	public void setCubeId(Integer cubeId)
	{
		this.cubeId = cubeId;
	}

	public void setCubeIdCmp(Integer cubeId)
	{
		if (this.cubeId != null)
		{
			if (!this.cubeId.equals(cubeId))
			{
				this.cubeId = cubeId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (cubeId != null)
			{
				this.cubeId = cubeId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate()
	{
		return this.regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}

	public void setRegDateCmp(Date regDate)
	{
		if (this.regDate != null)
		{
			if (!this.regDate.equals(regDate))
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regDate != null)
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof AbstractSchCubeVo)
		{
			AbstractSchCubeVo vo = (AbstractSchCubeVo) o;

			// Fails when the references differ and either this side is null or the values are
			// unequal. Two nulls pass.
			if (this.getSchemaId() != vo.getSchemaId() && (this.getSchemaId() == null || this.getSchemaId() != null && !this.getSchemaId().equals(vo.getSchemaId())))
			{
				return false;
			}

			if (this.getCubeId() != vo.getCubeId() && (this.getCubeId() == null || this.getCubeId() != null && !this.getCubeId().equals(vo.getCubeId())))
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Same two checks in the same order as equals, so both methods return the same result for any
	 * argument.
	 */
	@Override
	public boolean isSame(Object o)
	{
		if (o instanceof AbstractSchCubeVo)
		{
			AbstractSchCubeVo vo = (AbstractSchCubeVo) o;

			if (this.getSchemaId() != vo.getSchemaId() && (this.getSchemaId() == null || this.getSchemaId() != null && !this.getSchemaId().equals(vo.getSchemaId())))
			{
				return false;
			}

			if (this.getCubeId() != vo.getCubeId() && (this.getCubeId() == null || this.getCubeId() != null && !this.getCubeId().equals(vo.getCubeId())))
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}

	}
}
