/*
 * Organizational unit value object that adds a pool name and a collection of unit admin objects to
 * the generated base class; toString returns the unit name, and getLblDeps returns a fixed label
 * key.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractOrganizationalUnitVo;

import java.util.Collection;

public class OrganizationalUnitVo extends AbstractOrganizationalUnitVo
{

	// <code>  		
	private static final long serialVersionUID = 471862325493601040L;

	private String poolName;

	private Collection<OrgUnitAdminsVo> orgUnitAdmins;

	public String getPoolName()
	{
		return poolName;
	}

	public void setPoolName(String poolName)
	{
		this.poolName = poolName;
	}

	public Collection<OrgUnitAdminsVo> getOrgUnitAdmins()
	{
		return orgUnitAdmins;
	}

	public void setOrgUnitAdmins(Collection<OrgUnitAdminsVo> orgUnitAdmins)
	{
		this.orgUnitAdmins = orgUnitAdmins;
	}

	@Override
	public String toString() {
		return getOrgUnitName();
	}
	
	@Override
	public String getLblDeps() {
		return "mnuOrgUnit";
	}
	// </code>

}
