/*
 * Describes access to one hierarchy and renders it as a HierarchyGrant XML element. The element's
 * body is the concatenated toXml() output of each contained MemberGrantInfoVo, in iteration order.
 * A no-argument instance starts with access "all" and an empty member list, while the full
 * constructor stores whatever collection it is given, including null. Equality compares only the
 * hierarchy name.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class HierarchyGrantInfoVo implements Serializable{

	private String hierarchy;
	private String access;
	private String rollupPolicy;
	private String topLevel;
	private String bottomLevel;
	/**
	 * Child grants written between the opening and closing tags; toXml skips this collection when
	 * it is null.
	 */
	private Collection<MemberGrantInfoVo> membersGrant;

	public HierarchyGrantInfoVo(){
		this.membersGrant = new ArrayList<MemberGrantInfoVo>();
		this.access="all";
	}
	
	public HierarchyGrantInfoVo(String hierarchy, String access,
			String rollupPolicy, String topLevel, String bottomLevel,
			Collection<MemberGrantInfoVo> membersGrant) {
		this.hierarchy = hierarchy;
		this.access = access;
		this.rollupPolicy = rollupPolicy;
		this.topLevel = topLevel;
		this.bottomLevel = bottomLevel;
		this.membersGrant = membersGrant;
	}
	
	/**
	 * hierarchy and access are concatenated without a null check, so an unset value appears as the
	 * text null. rollupPolicy is lowercased, so "PARTIAL" becomes rollupPolicy="partial". topLevel
	 * and bottomLevel are copied as given and left out when null.
	 */
	public String toXml(){
		String xml = "<HierarchyGrant hierarchy"+
		"=\""+getHierarchy()+"\""+" access"+
		"=\""+getAccess()+"\"";
		if (getRollupPolicy()!=null)
			xml += " rollupPolicy"+
			"=\""+getRollupPolicy().toLowerCase()+"\"";
		if (getTopLevel()!=null)
			xml += " topLevel"+
			"=\""+getTopLevel()+"\"";
		if (getBottomLevel()!=null)
			xml += " bottomLevel"+
			"=\""+getBottomLevel()+"\"";
		// The tag is closed with > and paired with an explicit closing tag even when there are no
		// member grants, so the output has the form <HierarchyGrant ...></HierarchyGrant>.
		xml += ">";
		if (getMembersGrant() != null){
			for(MemberGrantInfoVo member: getMembersGrant()){
				xml += member.toXml();
			}
		}
		xml += "</HierarchyGrant>";
		
		return xml;
	}
	
	/**
	 * Matches on the hierarchy name only, with null equal to null; access, policy and levels don't
	 * affect equality.
	 */
	public boolean equals(Object obj){
		if (obj instanceof HierarchyGrantInfoVo){
			HierarchyGrantInfoVo other = (HierarchyGrantInfoVo)obj;
			return (getHierarchy() == null ? other.getHierarchy() == null
					: getHierarchy().equals(other.getHierarchy()));
		}
		else {
			return false;
		}		
	}		
	
	public String getHierarchy() {
		return hierarchy;
	}
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	public String getRollupPolicy() {
		return rollupPolicy;
	}
	public void setRollupPolicy(String rollupPolicy) {
		this.rollupPolicy = rollupPolicy;
	}
	public String getTopLevel() {
		return topLevel;
	}
	public void setTopLevel(String topLevel) {
		this.topLevel = topLevel;
	}
	public String getBottomLevel() {
		return bottomLevel;
	}
	public void setBottomLevel(String bottomLevel) {
		this.bottomLevel = bottomLevel;
	}

	public Collection<MemberGrantInfoVo> getMembersGrant() {
		return membersGrant;
	}

	public void setMembersGrant(Collection<MemberGrantInfoVo> membersGrant) {
		this.membersGrant = membersGrant;
	}
	
}
