/*
 * Represents one member-level access grant and renders it as a self-closing MemberGrant XML
 * element with member and access attributes.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class MemberGrantInfoVo implements Serializable {

	private String member;
	private String access;

	/**
	 * The no-argument constructor defaults access to "all", while the two-argument constructor
	 * takes access as given, including null.
	 */
	public MemberGrantInfoVo() {
		this.access = "all";
	}

	public MemberGrantInfoVo(String member, String access) {
		this.member = member;
		this.access = access;
	}

	public String toXml() {
		String xml = "<MemberGrant member=\"" + getMember() + "\" access=\"" + getAccess() + "\"/>";
		return xml;
	}

	/**
	 * Equality depends on the member alone, so two grants of the same member with different access
	 * compare equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof MemberGrantInfoVo) {
			MemberGrantInfoVo vo = (MemberGrantInfoVo) o;
			if ((this.getMember() == null && vo.getMember() != null) || (this.getMember() != null && !this.getMember().equals(vo.getMember()))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}
}
