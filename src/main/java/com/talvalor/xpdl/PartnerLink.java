package com.talvalor.xpdl;

/**
 * A partner link of an XPDL process, with its type and the roles of both partners as read from
 * the file.
 */
public class PartnerLink {

	private String id;
	private String name;
	private String typeId;
	private Object myRole;
	private Object partnerRole;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setMyRole(Object myRole) {
		this.myRole = myRole;
	}

	public void setPartnerRole(Object partnerRole) {
		this.partnerRole = partnerRole;
	}
}
