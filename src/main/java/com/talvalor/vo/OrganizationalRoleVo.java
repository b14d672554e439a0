package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOrganizationalRoleVo;

import java.util.Collection;

/**
 * Adds the role's pool and profile collections to the fields of the base class.
 */
public class OrganizationalRoleVo extends AbstractOrganizationalRoleVo
{

	// <code> 	  		
	private static final long serialVersionUID = -7818068533444356128L;

	// instance and class variables
	private Collection<OrgRolePoolVo> orgRolePools;

	private Collection<OrgRoleProfileVo> orgRoleProfiles;

	// getters and setters
	public Collection<OrgRolePoolVo> getOrgRolePools()
	{
		return orgRolePools;
	}

	public void setOrgRolePools(Collection<OrgRolePoolVo> orgOrgRolePools)
	{
		this.orgRolePools = orgOrgRolePools;
	}

	public Collection<OrgRoleProfileVo> getOrgRoleProfiles()
	{
		return orgRoleProfiles;
	}

	public void setOrgRoleProfiles(
			Collection<OrgRoleProfileVo> orgOrgRoleProfiles)
	{
		this.orgRoleProfiles = orgOrgRoleProfiles;
	}

	// comparators

	/**
	 * Compare two vo of this type using the natural key of the entity (default
	 * value)
	 * 
	 * @param another
	 *            the compared entity
	 */
	public int compareToSort(OrganizationalRoleVo another)
	{
		// Orders by role name. A role whose name is null always compares as -1, ahead of any other
		// role, and another is not read.
		if (this.getOrgRoleName() != null)
		{
			if (another.getOrgRoleName() == null)
			{
				return 1;
			}
			return this.getOrgRoleName().compareTo(another.getOrgRoleName());
		}

		return -1;
	}
	// </code>

}
